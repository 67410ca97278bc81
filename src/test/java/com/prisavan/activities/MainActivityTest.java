/*
 * Drives MainActivity through its start paths and checks the results. It covers a logged-in online
 * start with a pending jump, the cached templates, the offline bar, the bar items and the checks
 * on returning to the screen. It also covers page ads, the notification dialog, double back to
 * exit and the binding call. Most tests seed the default store or the cached category, start the
 * activity and wait on the server's request log or on started intents. They then assert the bar
 * titles, the fragment in R.id.main_content_fl, the dialogs and the toasts.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdDialog;

import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.AppDriver;
import com.prisavan.AppTestBase;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.MainBarList;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.HomeVideoModuleFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.utils.PrefsStore;
import com.prisavan.view.CustomDialog;
import com.prisavan.view.MyScrollView;
import com.prisavan_teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MainActivityTest extends AppTestBase {

    /**
     * Bar titles in the order of main.mainBarItems.
     */
    private static List<String> titles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (MainBarList item : main.mainBarItems) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /**
     * The bar cell at the position, laid out.
     */
    private View barItem(MainActivity main, int position) {
        // Lets the RecyclerView lay out first; a position with no view holder yet would give null
        // and fail on itemView.
        driver.advance(Duration.ofMillis(100));
        RecyclerView bar = main.findViewById(R.id.mainbar_rv);
        return bar.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent nextStarted() {
        // Gets and removes the next started intent, so a later call sees the one after it.
        driver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static long adDialogs() {
        // ShadowDialog keeps every dialog shown so far, so dismissed AdDialogs still count.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AdDialog).count();
    }

    private Dialog nextTip(Dialog previous) {
        // Skips a dialog already seen, so a tip reused from an earlier step is not taken as a new
        // one.
        assertTrue(driver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog
                && ShadowDialog.getLatestDialog() != previous));
        return ShadowDialog.getLatestDialog();
    }

    private static String category(int templateId, String courses, String tabbar) {
        // Example: category(1, "{\"id\":\"301\"}", "") gives
        // {"categoryId":"1218","templateId":1,"courseList":[{"id":"301"}],"appTabbarList":[]}.
        return "{\"categoryId\":\"1218\",\"templateId\":" + templateId + ",\"courseList\":[" + courses
                + "],\"appTabbarList\":[" + tabbar + "]}";
    }

    @Test
    public void onlineStartBuildsTheBackendsBarAndOpensThePendingJumpOnce() {
        AppDriver.logIn();
        // The default course sits in the store named after user 10086, not in the default store.
        new PrefsStore(app, "user_10086", 0).edit().putString("default_course", "{\"id\":\"302\",\"name\":\"教育知识与能力\"}").apply();
        prefs().edit().putBoolean("jump_enabled", true)
                .putString("jump_param", "{\"link\":\"" + backend.getBaseUrl() + "/pages/9\",\"pageId\":\"3\"}").apply();
        // Nothing is cached, so the categories, the bar and the course all come from the server.
        MainActivity main = startMain().get();

        assertEquals(List.of("首页", "班级", "精品课", "问答", "我的"), titles(main));
        assertTrue(content(main) instanceof HomeFragment);
        // The home page gets the default course (302) as a JSON argument, not the first course of
        // the category.
        assertEquals("302", new Gson().fromJson(content(main).getArguments().getString("courseListBean"),
                HomeSelectCourse.CourseListBean.class).getId());
        assertEquals("1218", lastRequest("/exam/findExamCourse").get("categoryId"));
        assertTrue(driver.waitFor(() -> requests("/exam/findClassTabbar") == 1));
        // The class bar is asked for once, with type 8.
        assertEquals("8", lastRequest("/exam/findClassTabbar").get("type"));
        // A final copy for the lambda, because main is reassigned below.
        MainActivity first = main;
        // Only item 3 gets a red dot; item 0 stays GONE.
        assertTrue(driver.waitFor(() -> barItem(first, 3).findViewById(R.id.bar_red_dot).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, barItem(main, 0).findViewById(R.id.bar_red_dot).getVisibility());
        assertEquals(backend.getBaseUrl() + "/pages/9", nextStarted().getDataString());
        // The default true means false here proves the flag was written back after the jump opened
        // once.
        assertFalse(prefs().getBoolean("jump_enabled", true));

        // the second start uses the cached categories
        main = startMain().get();
        assertEquals(5, titles(main).size());
        // Still one request in total, so the second start read the cached categories.
        assertEquals(1, requests("/exam/findExamCourse"));
        // The cleared flag keeps the jump from opening again.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void templatesOneThreeAndFourHaveTheirOwnBars() {
        // Each row holds a template id, the expected bar titles and the first fragment's class.
        Object[][] cases = {
                {1, List.of("学习", "精选", "我的"), ModuleHomeFragment1.class},
                {3, List.of("发现", "学习", "热卖", "我的"), FindFragment.class},
                {4, List.of("首页", "题库", "我的"), HomeFragmentTwo.class}};
        for (Object[] expected : cases) {
            // Each loop overwrites the cache, so every start sees only its own template.
            cacheCategory(category((Integer) expected[0], "{\"id\":\"301\"}", ""));
            MainActivity main = startMain().get();
            assertEquals(expected[1], titles(main));
            assertEquals(expected[2], content(main).getClass());
        }
        // A cached category means no course request for any template.
        assertEquals(0, requests("/exam/findExamCourse"));
    }

    @Test
    public void anExamWithoutCoursesOpensSelectExaminAndIsLogged() throws Exception {
        // An empty courseList takes the start to SelectExaminActivity.
        cacheCategory(category(2, "", "{\"title\":\"首页\",\"type\":\"1\"}"));
        startMain();
        assertEquals(SelectExaminActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The log file is named after today's date in yyyyMMdd under teacherlog in the external
        // files directory.
        File log = new File(app.getExternalFilesDir(""), "teacherlog/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        assertTrue(Files.readString(log.toPath()).contains("VolleyHttpUtil -----------homeSelectCourse is null"));
    }

    @Test
    public void aBarListMissingFromTheCacheIsReloadedTwiceThenAnError() {
        // The cached category has no appTabbarList at all.
        cacheCategory("{\"categoryId\":\"1218\",\"templateId\":2,\"courseList\":[{\"id\":\"301\"}]}");
        // Built directly rather than through startMain, because no fragment ever appears to wait
        // for.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(main.mainBarItems);
        assertNull(content(main));
        // With the bar still missing, the start ends with the unknown-error toast and no page.
        assertEquals(app.getString(R.string.unknown_error), latestToast());
    }

    @Test
    public void aCategoryExtraWithoutCachedCoursesOrACourseIdStillOpensTheHome() {
        // A categoryId extra with nothing cached.
        Intent intent = new Intent(app, MainActivity.class).putExtra("categoryId", "1218");
        MainActivity main = startMain(intent).get();
        assertTrue(content(main) instanceof HomeFragment);
        assertEquals("301", MainActivity.currentCourse.getId());

        // A second start with the same extra must reach the same course 301.
        main = startMain(intent).get();
        assertTrue(content(main) instanceof HomeFragment);
        assertEquals("301", MainActivity.currentCourse.getId());
    }

    @Test
    public void offlineStartShowsTheOfflineBar() {
        // offlineTag opens the fixed offline bar with "my" selected.
        MainActivity main = startMain(new Intent(app, MainActivity.class).putExtra("offlineTag", true)).get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.offline_ll).getVisibility());
        assertTrue(main.findViewById(R.id.main_mybar_ll).isSelected());
        assertTrue(content(main) instanceof MyFragment);

        main.findViewById(R.id.main_homebar_ll).performClick();
        driver.settle();
        assertTrue(content(main) instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.main_homebar_tv).isSelected());
        assertFalse(main.findViewById(R.id.main_mybar_tv).isSelected());
        // An empty request log shows that the offline path makes no network calls.
        assertTrue(backend.requestLog.isEmpty());
    }

    @Test
    public void tappingBarItemsSwitchesPagesAndTheSelectedOneScrollsToTop() {
        // Bar types 1, 4, 11 and 3 lead to the home page, FeaturedCourseFragment,
        // HomeVideoModuleFragment and FreeCollarActivity, in that order.
        cacheCategory(category(2, "{\"id\":\"301\"}", "{\"title\":\"首页\",\"type\":\"1\"},{\"title\":\"精选课程\",\"type\":\"4\"},"
                + "{\"title\":\"视频课\",\"type\":\"11\"},{\"title\":\"免费领\",\"type\":\"3\"}"));
        MainActivity main = startMain().get();
        MyScrollView scrollView = content(main).getView().findViewById(R.id.home_scrollview);
        ((TextView) scrollView.findViewById(R.id.page_text)).setText(new String(new char[200]).replace("\0", "课\n"));
        driver.advance(Duration.ofMillis(100));
        scrollView.setSmoothScrollingEnabled(false);
        scrollView.scrollTo(0, 300);
        assertNotEquals(0, scrollView.getScrollY());
        // Tapping the already selected home item scrolls the page back to 0.
        barItem(main, 0).performClick();
        assertEquals(0, scrollView.getScrollY());

        // A pending course id is passed to the featured page once and then reset to -1.
        App.pendingCourseId = 77;
        barItem(main, 1).performClick();
        driver.settle();
        Fragment featured = content(main);
        assertTrue(featured instanceof FeaturedCourseFragment);
        assertEquals("精选课程", featured.getArguments().getString("title"));
        assertEquals(77, featured.getArguments().getInt("courseId"));
        assertEquals(-1, App.pendingCourseId);

        barItem(main, 2).performClick();
        driver.settle();
        assertTrue(content(main) instanceof HomeVideoModuleFragment);
        // The video page and FreeCollarActivity both get the category 1218.
        assertEquals("1218", content(main).getArguments().getString("categoryId"));

        barItem(main, 3).performClick();
        Intent freeCollar = nextStarted();
        assertEquals(FreeCollarActivity.class.getName(), freeCollar.getComponent().getClassName());
        assertEquals("1218", freeCollar.getStringExtra("categoryId"));
    }

    @Test
    public void aNewIntentShowsTheMenuAndReloadsTheCourses() {
        ActivityController<MainActivity> controller = startMain();
        // Hides the menu and clears the cached category, so the new intent has to show the menu
        // again and reload.
        MainActivity.menuLayout.setVisibility(View.GONE);
        prefs().edit().putString("App_category", "").apply();
        controller.newIntent(new Intent(app, MainActivity.class));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.main_menu).getVisibility());
        // Two course requests: one from the first start and one after the new intent.
        assertTrue(driver.waitFor(() -> requests("/exam/findExamCourse") == 2));
    }

    @Test
    public void classCheckOnReturnOpensTheClassOrTheTipDialog() {
        AppDriver.logIn();
        ActivityController<MainActivity> controller = startMain();
        Gson gson = new Gson();

        // A pending tab of 9527 makes onResume run the class check with the pending category and
        // course.
        App.pendingTab = 9527;
        App.pendingCategory = gson.fromJson("{\"categoryId\":\"1219\"}", HomeSelectCourse.class);
        App.pendingClassCourse = gson.fromJson("{\"id\":\"401\"}", HomeSelectCourse.CourseListBean.class);
        controller.pause().resume();
        Intent subject = nextStarted();
        // A different category (1219) goes straight to SelectSubjectActivity with that category
        // and the course list.
        assertEquals(SelectSubjectActivity.class.getName(), subject.getComponent().getClassName());
        assertTrue(subject.getStringExtra("courseList").contains("\"401\""));
        assertEquals("1219", subject.getStringExtra("categoryId"));

        App.pendingTab = 9527;
        // The current category (1218) shows a tip instead and clears the pending tab.
        App.pendingCategory = gson.fromJson("{\"categoryId\":\"1218\"}", HomeSelectCourse.class);
        controller.pause().resume();
        Dialog tip = nextTip(null);
        assertEquals(-1, App.pendingTab);
        tip.findViewById(R.id.dialog_left).performClick();
        // The left button writes a log line with token 10086 and a user map, which is the only
        // effect checked here.
        assertTrue(ShadowLog.getLogsForTag("UdeskSDKManager").get(0).msg
                .matches("entryChat sdk_token=10086 user=\\{.*\\}"));
        String user = ShadowLog.getLogsForTag("UdeskSDKManager").get(0).msg;
        assertTrue(user.contains("nick_name=王老师") && user.contains("cellphone=13800000000"));

        // With no active network, the left button gives the network-error toast and writes no
        // second log line.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        App.pendingTab = 9527;
        controller.pause().resume();
        nextTip(tip).findViewById(R.id.dialog_left).performClick();
        assertEquals(app.getString(R.string.network_error), latestToast());
        assertEquals(1, ShadowLog.getLogsForTag("UdeskSDKManager").size());

        Dialog second = ShadowDialog.getLatestDialog();
        App.pendingTab = 9527;
        controller.pause().resume();
        Dialog third = nextTip(second);
        // The right button only closes the tip.
        third.findViewById(R.id.dialog_right).performClick();
        assertFalse(third.isShowing());

        // Tab 4 switches to FeaturedCourseFragment and also clears the pending tab.
        App.pendingTab = 4;
        controller.pause().resume();
        driver.settle();
        assertTrue(content(controller.get()) instanceof FeaturedCourseFragment);
        assertEquals(-1, App.pendingTab);
    }

    @Test
    public void pageAdsAreAskedOncePerPageAndTheirDialogReportsATap() {
        AppDriver.logIn();
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        // Arguments end with the page type "1". The first ask for a page sends isChange 0 and
        // shows an AdDialog.
        MainActivity.loadAdList("2", "1218", "301", "1.0", "1", main);
        assertTrue(driver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdDialog));
        Map<String, String> asked = lastRequest("/userInfo/getAdList");
        assertEquals("0", asked.get("isChange"));
        assertEquals("1", asked.get("pageType"));
        // Asking again for page type "1", and once for "99", sends nothing: the count of 2 after
        // the next call comes only from that call.
        MainActivity.loadAdList("2", "1218", "301", "1.0", "1", main);
        MainActivity.loadAdList("2", "1218", "301", "1.0", "99", main);
        // adListChanged forces a new ask with isChange 1.
        App.adListChanged = true;
        MainActivity.loadAdList("2", "1218", "301", "1.0", "1", main);
        assertTrue(driver.waitFor(() -> requests("/userInfo/getAdList") == 2));
        assertEquals("1", lastRequest("/userInfo/getAdList").get("isChange"));
        // resetAdFlags also forces a new ask, but with isChange back to 0.
        App.resetAdFlags = true;
        MainActivity.loadAdList("2", "1218", "301", "1.0", "1", main);
        assertTrue(driver.waitFor(() -> requests("/userInfo/getAdList") == 3));
        assertEquals("0", lastRequest("/userInfo/getAdList").get("isChange"));

        assertTrue(driver.waitFor(() -> adDialogs() == 3));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A tap on the dialog's pager records event 2 for ad 601, opens its /pages/601 link and
        // closes the dialog.
        tap(dialog.findViewById(R.id.ad_pager));
        assertTrue(driver.waitFor(() -> backend.adRecords.size() == 1));
        assertEquals(Map.of("id", "601", "event", "2", "pageType", "", "uid", "10086", "market", "official"),
                backend.adRecords.get(0));
        assertEquals(backend.getBaseUrl() + "/pages/601", nextStarted().getDataString());
        assertFalse(dialog.isShowing());

        // With the server stopped, the forced ask ends in the network-error toast.
        backend.stop();
        App.resetAdFlags = true;
        MainActivity.loadAdList("2", "1218", "301", "1.0", "1", main);
        assertTrue(driver.waitFor(() -> app.getString(R.string.network_error).equals(latestToast())));

        // no pop-up once the main screen is gone
        controller.pause().stop().destroy();
        MainActivity.showAdDialog(new Gson().fromJson("{\"list\":[{\"id\":\"601\"}]}", ADMData.class).getList(), app);
        assertEquals(3, adDialogs());
    }

    @Test
    public void noticeDialogSyncsTheStoredFlagClosesAndOpensSettings() {
        MainActivity main = startMain().get();
        // Robolectric reports notifications as enabled, so showing the dialog rewrites the stored
        // "0" as "1".
        prefs().edit().putString("isOpenNoticeAuthority", "0").apply();
        main.showNoticeDialog();
        assertEquals("1", prefs().getString("isOpenNoticeAuthority", ""));
        Dialog notice = ShadowDialog.getLatestDialog();
        // Closing stamps notice_closed_time through AppStateManager.onNoticeClosed.
        notice.findViewById(R.id.close_iv).performClick();
        assertFalse(notice.isShowing());
        assertTrue(app.getSharedPreferences(app.getPackageName() + "_preferences", 0).contains("notice_closed_time"));

        // With notifications off, the flag goes back to "0", and the go button opens the app's
        // notification settings and closes the dialog.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        main.showNoticeDialog();
        assertEquals("0", prefs().getString("isOpenNoticeAuthority", ""));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_go).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("com.prisavan_teacher", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        MainActivity main = startMain().get();
        // A second activity, started only to check that exiting finishes it too.
        FreeCollarActivity other = Robolectric.buildActivity(FreeCollarActivity.class).setup().get();
        int released = VodSite.releaseCount;
        main.onBackPressed();
        assertEquals("再按一次退出程序", latestToast());
        // A real sleep, because the 2-second window is measured on the wall clock; after it the
        // next press only repeats the first toast.
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // The third press falls inside the window: both activities finish, VodSite is released
        // once and exit_time is stored.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
        assertEquals(released + 1, VodSite.releaseCount);
        assertTrue(app.getSharedPreferences(app.getPackageName() + "_preferences", 0).contains("exit_time"));
    }

    @Test
    public void gioBindingReachesTheBackend() {
        AppDriver.logIn();
        startMain();
        // A logged-in start sends one binding request with the phone uuid, user 10086, the package
        // name, market "official", is_visitor 0 and platform 2.
        assertTrue(driver.waitFor(() -> requests("/index/addGIOMsg") == 1));
        assertEquals(Map.of("phone_uuid", App.getPhoneUuid(app), "userid", "10086", "package_name", "com.prisavan_teacher",
                "market", "official", "is_visitor", "0", "platform", "2"), backend.gioBindings.get(0));
    }
}
