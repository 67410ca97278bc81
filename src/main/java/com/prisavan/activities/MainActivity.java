/*
 * Hosts the app's bottom tab bar and swaps one content fragment at a time into main_content_fl.
 * onCreate reads the launch intent and takes one of two paths. The offline path shows tab 6
 * directly. The online path loads a HomeSelectCourse from the intent, from the cached
 * "App_category" JSON, or through SelectSubjectActivity.loadCategories, whose reply arrives in
 * handleMessage. setupMainTabs then builds mainBarItems from the template id, settles the start
 * tag and current course, calls switchFragment and finally checkPendingJump. Much of the state is
 * static here or on App (App.pendingTab, App.currentTab, App.pendingCourseId) and is read and
 * cleared across onResume, setupMainTabs and switchFragment. Static helpers fetch ads at most once
 * per page name through consumeTabVisibility and show them only while this activity is alive.
 */
package com.prisavan.activities;

import adapter.MainBarAdapter;

import ads.AdDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.MainBarList;
import com.prisavan.fragments.BkktMyFragment;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.HomeLiveModuleFragment;
import com.prisavan.fragments.HomeVideoModuleFragment;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.MyQuestionsFragment;
import com.prisavan.fragments.PublicClassFragment;
import com.prisavan.fragments.QuestionBankCourseFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.MyBKTKFragment;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.FeaturedCourseOneFragment;
import com.prisavan.fragments.module.MineFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.MTowMineFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.utils.HttpHelper;
import com.prisavan.utils.JumpHelper;
import com.prisavan.utils.ListUtils;
import com.prisavan.utils.LogWriter;
import com.prisavan.utils.NetworkUtil;
import com.prisavan.utils.PageTypeUtil;
import com.prisavan.utils.PrefsStore;
import com.prisavan.view.CustomDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.MyScrollView;
import com.prisavan_teacher.BuildConfig;
import com.prisavan_teacher.R;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import manager.AppStateManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：根据底部导航栏切换内容 Fragment（容器 main_content_fl），
 * 并负责广告弹窗、通知权限引导弹窗等。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout homeBarLayout;
    private LinearLayout myBarLayout;
    /**
     * Assigned only by switchFragment's tab 1 in the default template branch, and read by
     * showNoticeDialog to push the notification-permission state.
     */
    public static HomeFragment homeFragment;
    public static ClassFragment classFragment;
    public static MyClassFragment myClassFragment;
    public ModuleHomeFragment1 moduleHomeFragment;
    private FeaturedCourseFragment featuredCourseFragment;
    private FeaturedCourseOneFragment featuredCourseOneFragment;
    private MyFragment myFragment;
    private BkktMyFragment bkktMyFragment;
    private MineFragment mineFragment;
    public LiveFragmentNew liveFragment;

    /**
     * Static and recreated each time setupMainBar runs; checkClassTabbarWithType updates its red
     * dot only when it is non-null, so a reply that arrives before the first bar is built is
     * ignored.
     */
    public static MainBarAdapter mainBarAdapter;
    private FrameLayout contentLayout;
    private ImageView selectedIcon;
    private TextView selectedLabel;
    private LinearLayout selectedBarLayout;

    /**
     * Shared category data: course list, template id, category id and server tab list. It is set
     * from the intent, the cached JSON, a handler message or the network, and getTemplateId
     * replaces a null value with an empty instance whose template id is 0.
     */
    public static HomeSelectCourse homeSelectCourse;
    /**
     * Restored in onCreate from the "default_course" JSON in the per-user prefs, then possibly
     * replaced by setupMainTabs or by the courseId extra; switchFragment's tab 1 serializes it
     * into the home fragment's arguments.
     */
    public static HomeSelectCourse.CourseListBean currentCourse;
    /**
     * Filled by setupMainTabs from homeSelectCourse, where the first entry, or the one whose id
     * matches the categoryId argument, becomes the current course.
     */
    private List<HomeSelectCourse.CourseListBean> courseList;

    /**
     * Static so that code outside this class can reach it; bindViews assigns it, and onNewIntent
     * makes it visible again before reloading tabs.
     */
    public static LinearLayout menuLayout;

    /**
     * Static and made visible only on the offline path of onCreate; bindViews must run first
     * because it is what assigns this field.
     */
    public static LinearLayout offlineLayout;

    /**
     * Read from the launch intent's "tag" extra, with 2 as the default.
     */
    public int launchTag;
    public static int lastTag = 0;
    /**
     * These screen metrics are written once in onCreate from the default display and kept static
     * so that other screens can read them without their own DisplayMetrics lookup.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int screenWidthDp = 0;
    public static int screenHeightDp = 0;
    public static int screenDensityDpi = 0;
    public static float density = 0;
    /**
     * Default (unnamed) prefs store; it is created only on the online path of onCreate, so it
     * stays null in offline mode.
     */
    public PrefsStore defaultPrefs;
    /**
     * Per-user store named "user_" plus the uid, holding the "default_course" JSON for that
     * account.
     */
    private PrefsStore userPrefs;
    private RecyclerView mainBarRecycler;
    /**
     * Taken from the "categoryId" and "courseId" extras of the latest intent; handleMessage passes
     * pendingCourseId on as the course id to match when pendingTag is not -1.
     */
    private String pendingCategoryId;
    private String pendingCourseId;
    private int currentIndex = Integer.MIN_VALUE;
    /**
     * -1 means that handleMessage should build the default tabs; any other value is passed to
     * setupMainTabs and then reset to -1.
     */
    private int pendingTag = -1;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; onBackPressed exits
     * only when the next press comes within 2000 ms of it.
     */
    private long lastBackPressTime = 0;

    /**
     * Tab definitions for the bar; each item's type is a numeric string that is parsed and used as
     * the switchFragment index, so every type must be an integer. setupMainTabs may replace the
     * list object with the server's own list.
     */
    public List<MainBarList> mainBarItems = new ArrayList<>();
    /**
     * Set from the "redDot" field of the findClassTabbar reply ("1" means true, any other value or
     * no field means false) and pushed into mainBarAdapter.
     */
    private boolean hasRedDot = false;

    /* 错误计数器 */
    private int retryCount = 0;

    /* 标记集合 */
    public static Map<String, Boolean> tabVisibility = new HashMap<String, Boolean>() {
        {
            put("首页", true);
            put("考点练习", true);
            put("历年真题", true);
            put("模拟测试", true);
            put("每日一练", true);
            put("考前押题", true);
            put("高频题库", true);
            put("章节课", true);
            put("精选", true);
            put("我的", true);
            put("推广中心", true);
            put("题库", true);
            put("热卖", true);
            put("学习", true);
            put("发现", true);
        }
    };

    public static boolean isEnable = true;

    public static boolean adEnabled = true;

    /**
     * Set to true in onResume and to false only in onDestroy; onPause does not clear it.
     */
    public static boolean isResumed = false;

    /**
     * Set to true on every onCreate; the flag is static, so it keeps that value for the rest of
     * the process.
     */
    public static boolean hasLaunched = false;

    /**
     * Order matters here: metrics and the saved course come first, then bindViews must run before
     * any view field is used, and only then are the tabs built. The courseId extra is applied
     * last, after the tabs, so it can override whatever course setupMainTabs picked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setUserId(App.getUser(context).getUid());
        setContentView(R.layout.com_main_layout);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = this.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensityDpi = dm.densityDpi;
        density = dm.density;
        // Pixels divided by density and truncated to an int; for example a 1080 px width at
        // density 3.0 gives 360 dp, and at density 2.75 it gives 392 dp (392.7 truncated).
        screenWidthDp = (int) (screenWidth / density);
        screenHeightDp = (int) (screenHeight / density);
        // The prefs file name depends on the uid, so each account keeps its own default course; a
        // uid of 42, for example, uses the file "user_42".
        String prefsName = "user_" + App.getUser(context).getUid();
        userPrefs = new PrefsStore(context, prefsName, Context.MODE_PRIVATE);
        String currentCourseData = userPrefs.getString("default_course", "");
        currentCourse = new Gson().fromJson(currentCourseData,
                HomeSelectCourse.CourseListBean.class);
        Intent intent = getIntent();
        launchTag = intent.getIntExtra("tag", 2);
        hasLaunched = true;

        // The extra is copied into the global App.isOffline, which switchFragment later reads to
        // decide whether to highlight the fixed home and my bar views.
        boolean isOffline = intent.getBooleanExtra("offlineTag", false);
        App.isOffline = isOffline;
        // A showtag of 1, which is also the default, tells setupMainTabs to open whichever tab
        // comes first in the bar rather than a fixed tab.
        int showTag = intent.getIntExtra("showtag", 1);

        if (App.isOffline) {
            // 离线模式
            bindViews();
            offlineLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(offlineLayout, View.VISIBLE);
            // The offline path reuses the App instance's category data and opens tab 6 directly;
            // it builds no RecyclerView bar and starts no background tasks.
            homeSelectCourse = App.getInstance().homeSelectCourse;
            switchFragment(6);
        } else {
            // 在线模式
            defaultPrefs = new PrefsStore(context, null, Context.MODE_PRIVATE);
            String categoryData = intent.getStringExtra("homeSelectCourse");
            homeSelectCourse = new Gson().fromJson(categoryData, HomeSelectCourse.class);
            // bindViews has to run before loadHomeCourses or setupDefaultTabs, because
            // setupMainBar sets a layout manager and adapter on mainBarRecycler.
            bindViews();
            // These background tasks are stopped again in onDestroy; the extra set starts only
            // when App.extraTasksEnabled is true.
            App.getInstance().startTasks();
            if (App.extraTasksEnabled) {
                App.getInstance().startExtraTasks();
            }
            App.getInstance().setMainActivity(this);
            // The intent data is used only when it has courses and a non-empty bar list; otherwise
            // loadHomeCourses is used, which reads the cache or fetches the categories.
            if (homeSelectCourse == null || ListUtils.isEmpty(homeSelectCourse.getCourseList()) || homeSelectCourse.isEmptyBarList()) {
                loadHomeCourses(showTag);
            } else {
                setupDefaultTabs(showTag);
            }
            if (App.getInstance().gioBindEnabled) {
                uploadGioMessage();
            }
        }

        pendingCategoryId = intent.getStringExtra("categoryId");
        pendingCourseId = intent.getStringExtra("courseId");
        // This applies only when a categoryId extra exists and the current course differs from the
        // requested courseId. The loop does not stop at its first match, so if ids repeat, the
        // last matching course wins.
        if (!TextUtils.isEmpty(pendingCategoryId) && homeSelectCourse != null && homeSelectCourse.getCourseList() != null
                && (currentCourse == null || !currentCourse.getId().equals(pendingCourseId))) {
            // 通过pendingCourseId找到对应的科目，并设为currentCourse
            List<HomeSelectCourse.CourseListBean> courseList = homeSelectCourse.getCourseList();
            for (HomeSelectCourse.CourseListBean course : courseList) {
                if (TextUtils.equals(pendingCourseId, course.getId())) {
                    currentCourse = course;
                }
            }
        }
    }

    /**
     * setIntent makes later getIntent calls, such as the "isClass" read in switchFragment tab 2,
     * see this new intent's extras.
     */
    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        setIntent(intent);
        int showTag = intent.getIntExtra("showtag", 1);
        menuLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(menuLayout, View.VISIBLE);

        String categoryData = intent.getStringExtra("homeSelectCourse");
        // The parsed intent data is stored here, but loadHomeCourses then replaces
        // homeSelectCourse with the cached "App_category" JSON whenever that cache is not empty.
        homeSelectCourse = new Gson().fromJson(categoryData, HomeSelectCourse.class);
        pendingCategoryId = intent.getStringExtra("categoryId");
        pendingCourseId = intent.getStringExtra("courseId");

        // When App.pendingTab is 9528 the show tag is forced to 9528 too. switchFragment then maps
        // that to content tab 5, and setupMainTabs skips restoring the saved default course.
        if (App.pendingTab == 9528) {
            showTag = 9528;
        }
        loadHomeCourses(showTag);
    }


    /**
     * Undoes the task start-up done in onCreate and unregisters the download listener; isResumed
     * goes back to false only here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isResumed = false;
        App.getInstance().stopTasks();
        App.getInstance().stopExtraTasks();
        Beta.unregisterDownloadListener();
    }

    /**
     * Because categoryId is the fixed string "1218", which contains no comma, the cache branch is
     * the one that runs. If "App_category" is cached, the tabs are built right away from it;
     * otherwise the categories are fetched with this activity's handler, and the work continues in
     * handleMessage.
     */
    public void loadHomeCourses(int showTag) {
        final String categoryId = "1218";
        boolean hasComma = categoryId.contains(",");
        if (!hasComma) {
            String cachedJson = new PrefsStore(context, null, Context.MODE_PRIVATE).getString("App_category", null);
            boolean isEmpty = TextUtils.isEmpty(cachedJson);
            if (isEmpty) {
                // The reply is delivered to handleMessage, which caches it under "App_category"
                // and builds the tabs; this call does not build any tabs itself.
                SelectSubjectActivity.loadCategories(context, handler, categoryId);
            } else {
                homeSelectCourse = new Gson().fromJson(cachedJson, HomeSelectCourse.class);
                setupDefaultTabs(showTag);
            }
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("sessionid", App.getUser(context).getSessionid());
            params.put("uid", App.getUser(context).getUid());
            params.put("market", App.market);
            showLoading(false);
            HttpHelper.request(context, requestTag, App.baseUrl + "/exam/findUserInterestCourse", "【首页】第四步_获取首页顶部选择的考试及科目", params, response -> {
                hideLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("errcode");
                    if (code == 0) {
                        JSONArray courseListArr = json.optJSONArray("courseList");
                        if (courseListArr.length() > 0) {
                            for (int i = 0; i < courseListArr.length(); i++) {
                                JSONObject item = courseListArr.getJSONObject(i);
                                String courseId = item.optString("id");
                                if (App.getInstance().currentCourse != null && !TextUtils.isEmpty(App.getInstance().currentCourse.getId()) && courseId.equals(App.getInstance().currentCourse.getId())) {
                                    if (item.has("isMember")) {
                                        if (item.optString("isMember").equals("1")) {
                                            App.isMember = true;
                                            App.memberCourseId = courseId;
                                        } else {
                                            App.isMember = false;
                                            App.memberCourseId = "";
                                        }
                                    }
                                }
                            }
                        }

                        JSONObject examObj = json.optJSONObject("interestExam");
                        homeSelectCourse = new Gson().fromJson(examObj.toString(), HomeSelectCourse.class);
                        homeSelectCourse.setIsShowUnit(json.optInt("isShowUnit"));
                        JSONArray tabbarArr = json.optJSONArray("appTabbarList");
                        if (tabbarArr != null && tabbarArr.length() > 0) {
                            mainBarItems.clear();
                            for (int i = 0; i < tabbarArr.length(); i++) {
                                MainBarList barItem = new Gson().fromJson(tabbarArr.opt(i).toString(), MainBarList.class);
                                mainBarItems.add(barItem);
                            }
                            homeSelectCourse.setAppTabbarList(mainBarItems);
                        }

                        boolean hasListShow = true;
                        if (categoryId.contains(",")) {
                            String examId = String.valueOf(homeSelectCourse.getCategoryId());
                            String[] arr = categoryId.split(",");
                            for (String s : arr) {
                                if (s.equals(examId)) {
                                    hasListShow = true;
                                    break;
                                }
                                hasListShow = false;
                            }
                        }
                        if (!hasListShow && categoryId.contains(",")) {
                            // This build's APPLICATION_ID is not "com.bkquestionbank", so
                            // SelectExaminActivity is the one started.
                            Intent intent = "com.bkquestionbank".equals(BuildConfig.APPLICATION_ID) ? new Intent(context, SelectExaminTwoActivity.class) : new Intent(context, SelectExaminActivity.class);
                            startActivity(intent);
                        } else {
                            handler.post(() -> {
                                setupDefaultTabs(showTag);
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                hideLoading();
                showToast(R.string.network_error);
            });
            return;
        }
    }

    /**
     * Called from onResume when App.pendingTab is 9527. A reply of isShow "1" opens
     * SelectSubjectActivity for App.pendingClassCourse if one is set and then clears it; with no
     * pending course it only clears pendingTab. Any other isShow value shows a dialog and clears
     * pendingTab. When errcode is non-zero or isShow is missing, nothing changes, so pendingTab
     * keeps 9527 for the next onResume.
     */
    public void checkClassTabbar(String categoryId) {
        Map<String, String> params = new HashMap<>();
        params.put("market", App.market);
        params.put("categoryId", categoryId);
        showLoading(false);
        HttpHelper.request(context, requestTag, App.baseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", params, response -> {
            hideLoading();
            try {
                JSONObject json = new JSONObject(response);
                int code = json.optInt("errcode");
                if (code == 0 && json.has("isShow")) {
                    if (json.optString("isShow").equals("1")) {
                        List<HomeSelectCourse.CourseListBean> courses = new ArrayList<>();
                        if (App.pendingClassCourse != null) {
                            courses.add(App.pendingClassCourse);
                            // The single pending course is wrapped in a list. It is cleared right
                            // after the start call so that a later onResume cannot open the same
                            // course a second time.
                            SelectSubjectActivity.start(context, courses, categoryId, 0, -2);
                            App.pendingClassCourse = null;
                        } else {
                            App.pendingTab = -1;
                        }
                    } else {
                        // The first button opens the customer-service chat only when the network
                        // is connected, using the uid as the SDK token and the nickname and
                        // username as profile fields; otherwise it shows a network-error toast.
                        // The second button only hides the loading view.
                        showTipDialog(null, "暂无班级学习功能模块，如有疑问请联系客服",
                                "联系客服", new CustomDialog.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClick(int action, View view) {
                                        if (NetworkUtil.isConnected(MainActivity.this)) {
                                            String sdkToken = App.getUser(context).getUid();
                                            Map<String, String> userMap = new HashMap<>();
                                            userMap.put("sdk_token", sdkToken);
                                            userMap.put("nick_name", App.getUser(context).getNickname());
                                            userMap.put("cellphone", App.getUser(context).getUsername());
                                            userMap.put("description", "用户");
                                            UdeskConfig.Builder conf = new UdeskConfig.Builder();
                                            conf.setdefaultUserInfo(userMap);
                                            UdeskSDKManager.getInstance().entryChat(context, conf.build(), sdkToken);
                                        } else {
                                            hideLoading();
                                            showToast(R.string.network_error);
                                        }
                                    }
                                },
                                "我知道了", new CustomDialog.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClick(int action, View view) {
                                        hideLoading();
                                    }
                                });
                        App.pendingTab = -1;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            hideLoading();
            showToast(R.string.network_error);
        });
    }

    /**
     * setupMainBar calls this with type "8" each time the bar is rebuilt. Only the redDot field of
     * the reply is used, and only when errcode is 0.
     */
    public void checkClassTabbarWithType(String categoryId, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("market", App.market);
        params.put("categoryId", categoryId);
        params.put("type", type);
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());
        showLoading(false);
        HttpHelper.request(context, requestTag, App.baseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", params, response -> {
            hideLoading();
            try {
                JSONObject json = new JSONObject(response);
                int code = json.optInt("errcode");
                if (code == 0) {
                    if (json.has("redDot") &&
                            "1".equals(json.optString("redDot"))) {
                        hasRedDot = true;
                    } else {
                        hasRedDot = false;
                    }
                    // 更新底部导航栏红点显示
                    if (mainBarAdapter != null) {
                        mainBarAdapter.setRedDot(hasRedDot);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            hideLoading();
            showToast(R.string.network_error);
        });
    }

    /**
     * The grid gets one column per tab so all tabs fit on a single row: 3 items give a span count
     * of 3, 4 items a span count of 4. The size check also avoids a span count of 0, which
     * GridLayoutManager rejects.
     */
    public void setupMainBar(int showTag, boolean isVisitor, boolean isCourseData) {
        if (mainBarItems != null && mainBarItems.size() > 0) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mainBarItems.size());
            mainBarRecycler.setLayoutManager(gridLayoutManager);
            RecyclerView.RecycledViewPool pool = mainBarRecycler.getRecycledViewPool();
            // Allows up to 10 recycled item views of view type 0, enough for every tab in the bar
            // to be recycled.
            pool.setMaxRecycledViews(0, 10);
            mainBarRecycler.setRecycledViewPool(pool);
            mainBarAdapter = new MainBarAdapter(showTag, context, mainBarItems, getTemplateId(), isVisitor, isCourseData);
            mainBarRecycler.setAdapter(mainBarAdapter);
            checkClassTabbarWithType(String.valueOf(homeSelectCourse.getCategoryId()), "8");
            mainBarAdapter.setOnItemClickListener(new MainBarAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // A tap re-creates the content only when the tapped tab's type differs from
                    // App.currentTab, so tapping the active tab does nothing here. The type string
                    // is parsed on each tap, which throws NumberFormatException if it is not
                    // numeric.
                    if (App.currentTab !=
                            Integer.valueOf(mainBarItems.get(position).getType())) {
                        mainBarAdapter.setSelectedType(Integer.valueOf(mainBarItems.get(position).getType()));
                        switchFragment(Integer.valueOf(mainBarItems.get(position).getType()));
                    }
                }

                @Override
                public void onScrollToTop(View tabView) {
                    // Looks up whichever fragment is in the content container now, and scrolls it
                    // to the top only when its view has a home_scrollview.
                    Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
                    MyScrollView homeScrollView = contentFragment.getView().findViewById(R.id.home_scrollview);
                    if (homeScrollView != null) {
                        homeScrollView.fullScroll(View.FOCUS_UP);
                    }
                }
            });
        } else {
            showToast(R.string.unknown_error);
        }
    }

    /**
     * Builds the bar as a non-visitor with isCourseData false; index is both the tab to mark as
     * selected and the tag passed to the adapter.
     */
    public void setupMainBarDefault(int index) {
        setupMainBar(index, false, false);
    }
    public MainBarAdapter getMainBarAdapter() {
        return mainBarAdapter;
    }

    /**
     * With no category data or an empty course list, this opens SelectExaminActivity instead of
     * building tabs. Templates 1, 3 and 4 use fixed tabs defined in this method, and any other
     * template uses the server's appTabbarList. The method then settles the start tag, picks the
     * current course, switches the content and checks for a pending jump.
     */
    private void setupMainTabs(int tag, String categoryId) {
        if (homeSelectCourse == null || ListUtils.isEmpty(homeSelectCourse.getCourseList())) {
            LogWriter.error("VolleyHttpUtil", "-----------homeSelectCourse is null or homeSelectCourse.getCourseList() is null");
            Intent intent = new Intent(context, SelectExaminActivity.class);
            startActivity(intent);
        } else {
            int templateId = getTemplateId();
            switch (templateId) {
                case 1:
                    mainBarItems.clear();
                    // MainBarList takes an icon selector, a title and a numeric type, and the type
                    // is the switchFragment index; for example, template 3's "学习" opens tab 15.
                    mainBarItems.add(new MainBarList(R.drawable.main_homebar_selector1, "学习", 1));
                    mainBarItems.add(new MainBarList(R.drawable.main_icon_study_selector1, "精选", 4));
                    mainBarItems.add(new MainBarList(R.drawable.main_mybar_selector1, "我的", 6));
                    break;
                case 3:
                    mainBarItems.clear();
                    mainBarItems.add(new MainBarList(R.drawable.main_icon_find_selector, "发现", 1));
                    mainBarItems.add(new MainBarList(R.drawable.main_icon_study_selector, "学习", 15));
                    mainBarItems.add(new MainBarList(R.drawable.main_icon_hot_sale_selector, "热卖", 4));
                    mainBarItems.add(new MainBarList(R.drawable.main_icon_my_selector, "我的", 6));
                    break;
                case 4:
                    mainBarItems.clear();
                    mainBarItems.add(new MainBarList(R.drawable.main_homebar_selector3, "首页", 1));
                    mainBarItems.add(new MainBarList(R.drawable.main_icon_tiku_selector, "题库", 19));
                    mainBarItems.add(new MainBarList(R.drawable.main_mybar_selector3, "我的", 6));
                    break;
                default:
                    // The list object from homeSelectCourse replaces mainBarItems here rather than
                    // being copied, so later changes to mainBarItems also change
                    // homeSelectCourse's tab list.
                    mainBarItems = homeSelectCourse.getAppTabbarList();
                    break;
            }

            // A null list means the server returned no tab list. loadHomeCourses(1) is retried at
            // most twice: retryCount goes 0, then 1, then 2, and after that only an error toast is
            // shown.
            if (mainBarItems == null) {
                if (retryCount < 2) {
                    retryCount++;
                    loadHomeCourses(1);
                } else {
                    showToast(R.string.unknown_error);
                }
            } else {
                if (mainBarItems.size() > 0) {
                    // A tag of 1 means the first tab in the bar. Any other tag is kept only if it
                    // matches a tab type. isExist becomes true only when the loop reaches the last
                    // item without a match, and in that case the tag falls back to the first tab's
                    // type.
                    if (tag == 1) {
                        tag = Integer.parseInt(mainBarItems.get(0).getType());
                    } else {
                        boolean isExist = false;
                        for (int i = 0; i < mainBarItems.size(); i++) {
                            if (tag == Integer.parseInt(mainBarItems.get(i).getType())) {
                                break;
                            }

                            // With types [1, 15, 4, 6], a tag of 4 breaks out at i = 2 and stays
                            // 4. A tag of 9528 never matches, so isExist is set at i = 3 and the
                            // tag becomes 1.
                            if (i == mainBarItems.size() - 1) {
                                isExist = true;
                            }
                        }

                        if (isExist) {
                            tag = Integer.parseInt(mainBarItems.get(0).getType());
                        }
                    }
                    setupMainBarDefault(tag);
                } else {
                    showToast(R.string.unknown_error);
                }

                // The chosen category data is published to App, where switchFragment's tabs 11, 12
                // and 13 read the category id.
                App.getInstance().homeSelectCourse = homeSelectCourse;
                courseList = homeSelectCourse.getCourseList();
                int courseIndex = 0;
                // A categoryId of "0" (passed by setupDefaultTabs) or an empty one means no
                // preference, so the course at index 0 is used. Otherwise the first course whose
                // id equals the argument is chosen; with courses [a, b, c] and an argument equal
                // to b's id, the index is 1.
                boolean useCategory = !TextUtils.isEmpty(categoryId) && !"0".equals(categoryId);
                if (useCategory) {
                    for (int i = 0; i < courseList.size(); i++) {
                        if (categoryId.equals(courseList.get(i).getId())) {
                            courseIndex = i;
                            break;
                        }
                    }
                }
                // The course list is known to be non-empty here because of the check at the top of
                // the method, so index 0 always exists.
                HomeSelectCourse.CourseListBean item = courseList.get(courseIndex);
                currentCourse = item;
                App.getInstance().currentCourse = item;
                String prefsName = "user_" + App.getUser(context).getUid();
                PrefsStore prefs = new PrefsStore(context, prefsName, Context.MODE_PRIVATE);
                String currentCourseData = prefs.getString("default_course", null);
                // A saved default course overrides the one chosen above, but only when its id is
                // still in the course list and the tag is not 9528. The saved bean itself becomes
                // current, not the matching list entry.
                if (!TextUtils.isEmpty(currentCourseData) && tag != 9528) {
                    HomeSelectCourse.CourseListBean courseInfo = new Gson().fromJson(currentCourseData, HomeSelectCourse.CourseListBean.class);
                    List<HomeSelectCourse.CourseListBean> localList = homeSelectCourse.getCourseList();

                    for (HomeSelectCourse.CourseListBean bean : localList) {
                        if (bean.getId().equals(courseInfo.getId())) {
                            currentCourse = courseInfo;
                            App.getInstance().currentCourse = currentCourse;
                            break;
                        }
                    }
                }
                // The listed tags open the tab with the same number. Any other value, such as 3,
                // falls to the default and opens tab 1, except 9528, which opens tab 5.
                switch (tag) {
                    case 1:
                        switchFragment(1);
                        break;
                    case 2:
                        switchFragment(2);
                        break;
                    case 4:
                        switchFragment(4);
                        break;
                    case 5:
                        switchFragment(5);
                        break;
                    case 6:
                        switchFragment(6);
                        break;
                    case 7:
                        switchFragment(7);
                        break;
                    case 8:
                        switchFragment(8);
                        break;
                    case 9:
                        switchFragment(9);
                        break;
                    case 10:
                        switchFragment(10);
                        break;
                    case 11:
                        switchFragment(11);
                        break;
                    case 12:
                        switchFragment(12);
                        break;
                    case 13:
                        switchFragment(13);
                        break;
                    case 19:
                        switchFragment(19);
                        break;
                    case 15:
                        switchFragment(15);
                        break;
                    default:
                        if (tag == 9528) {
                            switchFragment(5);
                        } else {
                            switchFragment(1);
                        }
                        break;
                }
                // Runs after the fragment transaction has been committed, so any pending jump
                // opens on top of a screen that already has its content.
                checkPendingJump();
            }
        }
    }

    /**
     * The jump fires only when jumping is enabled, "login_state" is true, the user is not a
     * visitor, and a saved JumpParam exists. Jumping is disabled before the jump starts, so each
     * saved jump is used at most once.
     */
    private void checkPendingJump() {
        boolean hasPermission = AppStateManager.getInstance().isJumpEnabled(this);
        if (hasPermission) {
            PrefsStore prefs = new PrefsStore(context, null, Context.MODE_PRIVATE);
            boolean isLoggedIn = prefs.getBoolean("login_state", false);
            if (isLoggedIn && !App.isVisitor) {
                JumpParam pendingParam = AppStateManager.getInstance().getJumpParam(context);
                if (pendingParam != null) {
                    AppStateManager.getInstance().setJumpEnabled(context, false);
                    JumpHelper.getInstance().jump(context, pendingParam);
                }
            }
        }
    }

    /**
     * A categoryId of "0" makes setupMainTabs pick the first course, unless a saved default course
     * overrides it.
     */
    private void setupDefaultTabs(int tag) {
        setupMainTabs(tag, "0");
    }

    @Override
    protected void handleMessage(Message msg) {
        // Only messages with what 1824 are handled here and the rest go to the superclass. Their
        // obj is cast to HomeSelectCourse, and a 1824 message with a null obj is dropped without
        // building tabs.
        if (msg.what != 1824) {
            super.handleMessage(msg);
        } else if (msg.obj != null) {
            homeSelectCourse = (HomeSelectCourse) msg.obj;

            // The fetched categories are saved as JSON under "App_category" in the default store,
            // where loadHomeCourses reads them, before tabs are built.
            PrefsStore.PrefsEditor editor = new PrefsStore(context, null, Context.MODE_PRIVATE).edit();
            String categoryJson = new Gson().toJson(homeSelectCourse);
            editor.putString("App_category", categoryJson);
            editor.apply();
            if (pendingTag == -1) {
                setupDefaultTabs(1);
            } else {
                setupMainTabs(pendingTag, pendingCourseId);
                pendingTag = -1;
            }
        }
    }


    /**
     * 读取并消费某个页面的一次性显示标记：
     * 首次返回 true 并置为 false；App.resetAdFlags 为 true 时先把所有标记重置为 true。
     *
     * @param tabName 页面名称（标记集合中的 Key）
     * @return 本次是否允许显示，不在集合中时返回 false
     */
    public static boolean consumeTabVisibility(String tabName) {
        // Page names that are not in the map always give false, so loadAdList skips the request
        // for them. The reset runs before the lookup, which means the call that performs a reset
        // itself returns true.
        if (!tabVisibility.containsKey(tabName)) {
            return false;
        }
        if (App.resetAdFlags) {
            for (String key : tabVisibility.keySet()) {
                tabVisibility.put(key, true);
            }
            App.resetAdFlags = false;
        }
        // Scanning the keys gives the same result as a direct get on tabName. The first call for a
        // page returns its stored flag and leaves false behind, so "首页" returns true once and then
        // false until the next reset.
        for (String key : tabVisibility.keySet()) {
            if (key.equals(tabName)) {
                boolean result = tabVisibility.get(key);
                tabVisibility.put(key, false);
                return result;
            }
        }

        return false;
    }

    /**
     * 拉取广告列表（/userInfo/getAdList）。
     * 非强制刷新时，每个页面只通过 consumeTabVisibility 请求一次；
     * 返回列表不为空时弹出广告弹窗。
     */
    public static void loadAdList(String type, String categoryId, String courseId, String version,
                                  String key,
                                  Context context) {
        // The converted page name is used for the one-shot flag and as the request tag, while the
        // raw key is what gets sent as the pageType parameter.
        String pageType = PageTypeUtil.toPageName(key);
        Map<String, String> params = new HashMap<>(16);
        params.put("type", type);
        params.put("market", App.market);
        params.put("categoryid", categoryId);
        params.put("courseid", courseId);
        params.put("uid", App.getUser(context).getUid());
        params.put("version", version);
        params.put("pageType", key);
        // While App.adListChanged is set, one request is forced with isChange "1" and the flag is
        // cleared; that request does not use up the page's one-shot flag.
        if (App.adListChanged) {
            params.put("isChange", "1");
            App.adListChanged = false;
        } else {
            if (!consumeTabVisibility(pageType)) {
                return;
            }
            params.put("isChange", "0");
        }

        HttpHelper.request(context, pageType, App.baseUrl + "/userInfo/getAdList", "【首页】获取广告列表", params,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        int code = json.optInt("errcode");
                        if (code == 0) {
                            ADMData data = new Gson().fromJson(response, ADMData.class);
                            // The dialog is shown only when errcode is 0 and the list has items;
                            // showAdDialog then checks again that MainActivity is alive.
                            if (data != null && data.getList().size() > 0) {
                                showAdDialog(data.getList(), context);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    // Network failures are shown as a short toast on the context passed in, which
                    // may be a different screen than this activity.
                    Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                });
    }

    /**
     * 记录广告事件（/userInfo/addAdRecord）。
     *
     * @param id 广告ID
     * @param event 事件类型
     * @param pageType 广告所在页面
     * @param context 上下文
     * @param requestTag 请求标记
     */
    public static void reportAdEvent(String id, String event, String pageType, Context context,
                                     String requestTag) {
        // Sends one ad event per call. The success listener parses the JSON body and catches
        // JSONException, and a failed request shows a network-error toast.
        Map<String, String> params = new HashMap<>(16);
        params.put("market", App.market);
        params.put("uid", App.getUser(context).getUid());
        params.put("id", id);
        params.put("event", event);
        params.put("pageType", pageType);

        HttpHelper.request(context, requestTag, App.baseUrl + "/userInfo/addAdRecord", "添加广告记录", params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.optInt("errcode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, error -> {
                    Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                });
    }

    /**
     * Every view field that other methods use is assigned here, so this must run before
     * switchFragment, setupMainBar or onNewIntent touch menuLayout, offlineLayout or
     * mainBarRecycler. The fixed home and my bars send their clicks to onClick.
     */
    private void bindViews() {
        menuLayout = findViewById(R.id.main_menu);
        mainBarRecycler = findViewById(R.id.mainbar_rv);
        contentLayout = findViewById(R.id.main_content_fl);
        offlineLayout = findViewById(R.id.offline_ll);
        homeBarLayout = findViewById(R.id.main_homebar_ll);
        myBarLayout = findViewById(R.id.main_mybar_ll);
        homeBarLayout.setOnClickListener(this);
        myBarLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // A pending tab of 9527 starts the class check and leaves the value for checkClassTabbar
        // to clear. 9528 is kept untouched for setupMainTabs and switchFragment to use. Any other
        // pending tab is opened right away and then cleared.
        if (App.pendingTab != -1) {
            if (App.pendingTab == 9527) {
                if (App.pendingCategory != null && App.pendingCategory.getCategoryId() != null) {
                    checkClassTabbar(App.pendingCategory.getCategoryId());
                }
            } else if (App.pendingTab == 9528) {
                // 保留待切换的标记，不做处理
            } else {
                switchFragment(App.pendingTab);
                App.pendingTab = -1;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each call builds a new fragment and replaces the container's content; existing instances are
     * never reused. A pending App.pendingTab overrides the index, and 9528 maps to tab 5. An index
     * with no case, such as 14, commits an empty transaction and leaves the current content and
     * App.currentTab as they are.
     */
    public void switchFragment(int index) {
        int fragmentIndex = index;
        if (App.pendingTab != -1) {
            fragmentIndex = App.pendingTab;
        }
        if (App.pendingTab == 9528) {
            fragmentIndex = 5;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (fragmentIndex) {
            case 1:
                App.currentTab = 1;
                Bundle homeBundle = new Bundle();
                // The current course goes to the default-template home fragment and to template 1
                // as JSON in "courseListBean"; the template 3 and 4 home fragments receive no
                // arguments.
                String currentCourseJson = new Gson().toJson(currentCourse);
                homeBundle.putString("courseListBean", currentCourseJson);
                if (getTemplateId() == 1) {
                    moduleHomeFragment = new ModuleHomeFragment1();
                    moduleHomeFragment.setArguments(homeBundle);
                    VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, moduleHomeFragment,
                            ft.replace(R.id.main_content_fl, moduleHomeFragment));
                } else if (getTemplateId() == 3) {
                    FindFragment findFragment = new FindFragment();
                    VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, findFragment,
                            ft.replace(R.id.main_content_fl, findFragment));
                } else if (getTemplateId() == 4) {
                    HomeFragmentTwo homeFragmentTwo = new HomeFragmentTwo();
                    VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, homeFragmentTwo,
                            ft.replace(R.id.main_content_fl, homeFragmentTwo));
                } else {
                    homeFragment = new HomeFragment();
                    homeFragment.setArguments(homeBundle);
                    VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, homeFragment,
                            ft.replace(R.id.main_content_fl, homeFragment));
                }
                // In offline mode there is no RecyclerView bar, so the fixed home bar views are
                // marked as selected instead.
                if (App.isOffline) {
                    setSelectedBarItem(R.id.main_homebar_ll, R.id.main_homebar_iv, R.id.main_homebar_tv);
                }
                break;
            case 2:
                App.currentTab = 2;
                classFragment = new ClassFragment();
                Bundle classBundle = new Bundle();
                classBundle.putInt("isClass", getIntent().getIntExtra("isClass", 0));
                classFragment.setArguments(classBundle);
                VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, classFragment,
                        ft.replace(R.id.main_content_fl, classFragment));
                break;
            case 3:
                // Tab 3 opens a separate activity rather than a fragment, so App.currentTab stays
                // the same and the transaction is committed empty.
                Intent intent = new Intent(this, FreeCollarActivity.class);
                intent.putExtra("categoryId", homeSelectCourse.getCategoryId());
                startActivity(intent);
                break;
            case 4:
                App.currentTab = 4;
                Bundle featuredBundle = new Bundle();
                // App.pendingCourseId is passed on once and then reset to -1, so later visits to
                // this tab get no preselected course.
                if (App.pendingCourseId != -1) {
                    featuredBundle.putInt("courseId", App.pendingCourseId);
                    App.pendingCourseId = -1;
                }
                // The fragment's title is the title of the bar item with type "4", or "购买" when no
                // such item exists; tab 10 below uses the same lookup.
                String btnLabel = "购买";
                if (mainBarItems != null && mainBarItems.size() > 0) {
                    for (int i = 0; i < mainBarItems.size(); i++) {
                        if (String.valueOf(4).equals(mainBarItems.get(i).getType())) {
                            btnLabel = mainBarItems.get(i).getTitle();
                            break;
                        }
                    }
                }
                featuredBundle.putString("title", btnLabel);
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(featuredBundle);
                    VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, featuredCourseOneFragment,
                            ft.replace(R.id.main_content_fl, featuredCourseOneFragment));
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(featuredBundle);
                    VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, featuredCourseTowFragment,
                            ft.replace(R.id.main_content_fl, featuredCourseTowFragment));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(featuredBundle);
                    VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, featuredCourseFragment,
                            ft.replace(R.id.main_content_fl, featuredCourseFragment));
                }
                break;
            case 5:
                App.currentTab = 5;
                myClassFragment = new MyClassFragment();
                VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, myClassFragment,
                        ft.replace(R.id.main_content_fl, myClassFragment));
                break;
            case 6:
                App.currentTab = 6;
                if (getTemplateId() == 1) {
                    mineFragment = new MineFragment();
                    VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, mineFragment,
                            ft.replace(R.id.main_content_fl, mineFragment));
                } else if (getTemplateId() == 3) {
                    MTowMineFragment mTowMineFragment = new MTowMineFragment();
                    VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, mTowMineFragment,
                            ft.replace(R.id.main_content_fl, mTowMineFragment));
                } else if (getTemplateId() == 4) {
                    MyBKTKFragment myBKTKFragment = new MyBKTKFragment();
                    VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, myBKTKFragment,
                            ft.replace(R.id.main_content_fl, myBKTKFragment));
                } else if (isBkclassroomApp()) {
                    bkktMyFragment = new BkktMyFragment();
                    VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, bkktMyFragment,
                            ft.replace(R.id.main_content_fl, bkktMyFragment));
                } else {
                    myFragment = new MyFragment();
                    VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, myFragment,
                            ft.replace(R.id.main_content_fl, myFragment));
                }
                if (App.isOffline) {
                    setSelectedBarItem(R.id.main_mybar_ll, R.id.main_mybar_iv, R.id.main_mybar_tv);
                }
                break;
            case 7:
                App.currentTab = 7;
                LiveFragmentNew fragment = new LiveFragmentNew();
                VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, fragment,
                        ft.replace(R.id.main_content_fl, fragment));
                break;
            case 8:
                App.currentTab = 8;
                MyQuestionsFragment questionsFragment = MyQuestionsFragment.newInstance(false);
                VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, questionsFragment,
                        ft.replace(R.id.main_content_fl, questionsFragment));
                break;
            case 9:
                App.currentTab = 9;
                PublicClassFragment publicClassFragment = new PublicClassFragment();
                VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, publicClassFragment,
                        ft.replace(R.id.main_content_fl, publicClassFragment));
                break;
            case 10:
                App.currentTab = 10;
                Bundle bxBundle = new Bundle();
                if (App.pendingCourseId != -1) {
                    bxBundle.putInt("courseId", App.pendingCourseId);
                    App.pendingCourseId = -1;
                }
                String bxTitle = "购买";
                if (mainBarItems != null && mainBarItems.size() > 0) {
                    for (int i = 0; i < mainBarItems.size(); i++) {
                        if (String.valueOf(4).equals(mainBarItems.get(i).getType())) {
                            bxTitle = mainBarItems.get(i).getTitle();
                            break;
                        }
                    }
                }
                bxBundle.putString("title", bxTitle);
                if (getTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(bxBundle);
                    VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, featuredCourseOneFragment,
                            ft.replace(R.id.main_content_fl, featuredCourseOneFragment));
                } else if (getTemplateId() == 3) {
                    FeaturedCourseTowFragment featuredCourseTowFragment = new FeaturedCourseTowFragment();
                    featuredCourseTowFragment.setArguments(bxBundle);
                    VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, featuredCourseTowFragment,
                            ft.replace(R.id.main_content_fl, featuredCourseTowFragment));
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(bxBundle);
                    VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, featuredCourseFragment,
                            ft.replace(R.id.main_content_fl, featuredCourseFragment));
                }
                break;
            case 11:
                App.currentTab = 11;
                Bundle videoBundle = new Bundle();
                // Tabs 11 and 12 pass App.pendingCourseId without resetting it, and tabs 11 to 13
                // read the category id from App's homeSelectCourse, so that must already be set,
                // which setupMainTabs does.
                videoBundle.putInt("courseId", App.pendingCourseId);
                videoBundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeVideoModuleFragment videoFragment = new HomeVideoModuleFragment();
                videoFragment.setArguments(videoBundle);
                VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, videoFragment,
                        ft.replace(R.id.main_content_fl, videoFragment));
                break;
            case 12:
                App.currentTab = 12;
                Bundle qbBundle = new Bundle();
                qbBundle.putInt("courseId", App.pendingCourseId);
                qbBundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                QuestionBankCourseFragment questionBankCourseFragment = new QuestionBankCourseFragment();
                questionBankCourseFragment.setArguments(qbBundle);
                VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, questionBankCourseFragment,
                        ft.replace(R.id.main_content_fl, questionBankCourseFragment));
                break;
            case 13:
                App.currentTab = 13;
                Bundle liveBundle = new Bundle();
                liveBundle.putString("categoryId", String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                HomeLiveModuleFragment liveModuleFragment = new HomeLiveModuleFragment();
                liveModuleFragment.setArguments(liveBundle);
                VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, liveModuleFragment,
                        ft.replace(R.id.main_content_fl, liveModuleFragment));
                break;
            case 15:
                App.currentTab = 15;
                StudyFragment studyFragment = new StudyFragment();
                VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, studyFragment, ft.replace(R.id.main_content_fl, studyFragment));

                break;
            case 19:
                App.currentTab = 19;
                QuestionBankFragment questionBankFragment = new QuestionBankFragment();
                VdsAgent.onFragmentTransactionReplace(ft, R.id.main_content_fl, questionBankFragment, ft.replace(R.id.main_content_fl, questionBankFragment));

                break;
        }
        // FragmentTransaction.commit throws IllegalStateException once the activity's state has
        // been saved, so this method has to run before onSaveInstanceState, including when it is
        // called from network callbacks.
        ft.commit();

        // After a pending tab has been shown, the bar is rebuilt with that tab selected and the
        // pending value is cleared. For 9528, the content is tab 5 and the bar is built with 9528
        // as its show tag.
        if (App.pendingTab != -1) {
            setupMainBarDefault(App.pendingTab);
            App.pendingTab = -1;
        }
    }

    /**
     * Clears the selected state on the previously highlighted bar, icon and label, then looks up
     * and selects the new ones. The three ids must exist in the current layout.
     */
    public void setSelectedBarItem(int barId, int iconId, int labelId) {
        if (selectedBarLayout != null) {
            selectedBarLayout.setSelected(false);
        }
        if (selectedIcon != null) {
            selectedIcon.setSelected(false);
        }
        if (selectedLabel != null) {
            selectedLabel.setSelected(false);
        }
        selectedBarLayout = findViewById(barId);
        selectedIcon = findViewById(iconId);
        selectedLabel = findViewById(labelId);
        selectedBarLayout.setSelected(true);
        selectedIcon.setSelected(true);
        selectedLabel.setSelected(true);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Only the fixed home and my bar views use this listener, and they lead to tabs 1 and 6.
        VdsAgent.onClick(this, view);
        int viewId = view.getId();
        if (viewId == R.id.main_homebar_ll) {
            switchFragment(1);
        } else if (viewId == R.id.main_mybar_ll) {
            switchFragment(6);
        }
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // A second press within 2000 ms exits. For example, presses at t = 0 and t = 1500 exit,
        // but presses at t = 0 and t = 2500 show the toast again and restart the window from 2500.
        if (currentTime - lastBackPressTime > 2000) {
            CustomToast toast = CustomToast.make(getApplicationContext(),
                    "再按一次退出程序", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            lastBackPressTime = currentTime;
        } else {
            // Exit order: app state is notified first, then the default back handling runs, then
            // the player resources are released, and the app exit and finish() come last.
            AppStateManager.getInstance().onExit(context);
            super.onBackPressed();
            VodSite.release();
            App.exitApp();
            finish();
        }
    }

    @Override
    public void resetState() {
        super.resetState();
    }

    /**
     * 在 MainActivity 存活时弹出广告弹窗，列表为空或 context 为空时不显示。
     */
    public static void showAdDialog(List<ADMData.ListBean> list, Context context) {
        // Returns without showing anything for an empty list, a null context, or when no live
        // MainActivity exists, so ads never open over other screens after this one is gone.
        if (list == null || list.size() <= 0) {
            return;
        }
        if (context == null) {
            return;
        }
        if (!App.isActivityAlive(MainActivity.class)) {
            return;
        }
        AdDialog adDialog = new AdDialog(context, list);
        adDialog.show();
        VdsAgent.showDialog(adDialog);
    }
    /**
     * 显示通知权限引导弹窗（不可取消）：
     * 关闭按钮关闭弹窗，前往按钮打开系统通知设置页；
     * 同时根据系统通知开关和本地记录同步首页的通知状态。
     */
    public void showNoticeDialog() {
        // Window attributes are set before the content. requestWindowFeature has to come before
        // setContentView, which here happens only at the end of the method.
        final Dialog noticeDialog = new Dialog(context, R.style.dialog_style);
        Window dialogWindow = noticeDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
            dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(dialogParams);
        }
        noticeDialog.setCancelable(false);
        noticeDialog.setCanceledOnTouchOutside(false);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_notification_msg, null);
        // Closing the dialog also tells AppStateManager that the prompt was closed; the dialog
        // cannot be cancelled any other way.
        dialogView.findViewById(R.id.close_iv).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            noticeDialog.dismiss();
            AppStateManager.getInstance().onNoticeClosed(context);
        });
        View goView = dialogView.findViewById(R.id.btn_go);
        goView.setSelected(true);
        goView.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            noticeDialog.dismiss();
            Intent intent = new Intent();
            // The settings intent depends on the API level. Android 8.0 and up gets the app
            // notification page with EXTRA_APP_PACKAGE, 5.0 to 7.1 gets the same action with
            // "app_package" and "app_uid" extras, and older versions get the app details page for
            // this package's URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        // Keeps the stored "isOpenNoticeAuthority" value in step with the system setting.
        // Notifications on with a stored "0" sends "1" to homeFragment; notifications off with a
        // stored "1" sends "0". When nothing is stored, neither update runs.
        PrefsStore prefsStore = new PrefsStore(context, null, Context.MODE_PRIVATE);
        String openNoticeAuthority = prefsStore.getString("isOpenNoticeAuthority", "");
        boolean isOpen = isNotificationEnabled(this);
        if (isOpen && !TextUtils.isEmpty(openNoticeAuthority)) {
            if ("0".equals(openNoticeAuthority)) {
                homeFragment.updateNoticeAuthority("1");
            }
        } else {
            if ("1".equals(openNoticeAuthority)) {
                homeFragment.updateNoticeAuthority("0");
            }
        }

        noticeDialog.setContentView(dialogView);
        noticeDialog.show();
        VdsAgent.showDialog(noticeDialog);
    }


    /**
     * 检测系统通知是否开启，检测出错时视为未开启。
     */
    public boolean isNotificationEnabled(Context context) {
        // Any exception from the compat check gives false, so the caller treats notifications as
        // off.
        boolean isOpen = false;
        try {
            isOpen = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpen;
    }

    public int getTemplateId() {

        // Has a side effect: a null homeSelectCourse is replaced by an empty one with template 0,
        // which selects the default branches in setupMainTabs and switchFragment.
        if (homeSelectCourse == null) {
            homeSelectCourse = new HomeSelectCourse();
            homeSelectCourse.setTemplateId(0);
        }
        return homeSelectCourse.getTemplateId();
    }

    /**
     * This build's APPLICATION_ID is not "com.bkclassroom", so this returns false and
     * switchFragment's tab 6 uses MyFragment in the default template.
     */
    public static boolean isBkclassroomApp() {
        return "com.bkclassroom".equals(BuildConfig.APPLICATION_ID);
    }


    /**
     * None of these ids is this build's APPLICATION_ID, so this returns false.
     */
    public static boolean isSupportedApp() {
        return "com.bkquestionbank_abuilding".equals(BuildConfig.APPLICATION_ID)
                || "cn.bkw_cpa".equals(BuildConfig.APPLICATION_ID)
                || "cn.bkw_builderstw".equals(BuildConfig.APPLICATION_ID)
                || "cn.bkw_fund".equals(BuildConfig.APPLICATION_ID)
                || "com.bkquestionbank_teacher".equals(BuildConfig.APPLICATION_ID)
                || "cn.bkw_futures".equals(BuildConfig.APPLICATION_ID)
                || "com.bkquestionbank_institute".equals(BuildConfig.APPLICATION_ID)
                || "cn.bkw_bank".equals(BuildConfig.APPLICATION_ID)
                || "com.bkquestionbank_bankrecruit".equals(BuildConfig.APPLICATION_ID)
                || "cn.bkw_securities".equals(BuildConfig.APPLICATION_ID)
                || "cn.bkw_middle_accounts".equals(BuildConfig.APPLICATION_ID)
                || "cn.bkw_middle_economists".equals(BuildConfig.APPLICATION_ID)
                || "cn.bkw_account_sub".equals(BuildConfig.APPLICATION_ID)
                || "cn.bkw_Junior_accountant".equals(BuildConfig.APPLICATION_ID)
                || "cn.bkw_fire_control".equals(BuildConfig.APPLICATION_ID)
                || "cn.manufacturing_cost".equals(BuildConfig.APPLICATION_ID)
                || "com.prisavan_health".equals(BuildConfig.APPLICATION_ID);
    }

    /**
     * None of these ids is this build's APPLICATION_ID, so this returns false.
     */
    public static boolean isCloudApp() {
        return "com.cloudquestionbank_erjian".equals(BuildConfig.APPLICATION_ID)
                || "com.cloudquestionbank_junioraccountant".equals(BuildConfig.APPLICATION_ID)
                || "com.cloudquestionbank_fund".equals(BuildConfig.APPLICATION_ID)
                || "com.cloudquestionbank_teacher".equals(BuildConfig.APPLICATION_ID)
                || "com.cloudquestionbank_health".equals(BuildConfig.APPLICATION_ID)
                || "com.cloudquestionbank_meconomist".equals(BuildConfig.APPLICATION_ID)
                || "com.cloudquestionbank_futures".equals(BuildConfig.APPLICATION_ID)
                || "com.cloudquestionbank_institute".equals(BuildConfig.APPLICATION_ID)
                || "com.cloudquestionbank_abuilding".equals(BuildConfig.APPLICATION_ID)
                || "com.cloudquestionbank_bank".equals(BuildConfig.APPLICATION_ID)
                || "com.cloudquestionbank_bankrecruit".equals(BuildConfig.APPLICATION_ID)
                || "com.cloudquestionbank_security".equals(BuildConfig.APPLICATION_ID)
                || "com.cloudquestionbank_maccounting".equals(BuildConfig.APPLICATION_ID)
                || "com.cloudquestionbank_registaccountant".equals(BuildConfig.APPLICATION_ID)
                || "cn.yutk_fire".equals(BuildConfig.APPLICATION_ID);
    }

    /**
     * None of these ids is this build's APPLICATION_ID, so this returns false.
     */
    public static boolean isTfkingApp() {
        return "com.tfking_teacher".equals(BuildConfig.APPLICATION_ID)
                || "com.tfking_junioraccountant".equals(BuildConfig.APPLICATION_ID)
                || "com.tfking_fund".equals(BuildConfig.APPLICATION_ID)
                || "com.tfking_meconomist".equals(BuildConfig.APPLICATION_ID)
                || "com.tfking_health".equals(BuildConfig.APPLICATION_ID)
                || "com.tfking_institute".equals(BuildConfig.APPLICATION_ID)
                || "com.cqwgquestionbank_firetfw".equals(BuildConfig.APPLICATION_ID)
                || "com.prisavan_registaccountanttfw".equals(BuildConfig.APPLICATION_ID)
                || "com.prisavan_abuildingtfw".equals(BuildConfig.APPLICATION_ID)
                || "com.tfking_bank".equals(BuildConfig.APPLICATION_ID)
                || "com.tfking_securities".equals(BuildConfig.APPLICATION_ID)
                || "com.tfking_erjian".equals(BuildConfig.APPLICATION_ID)
                || "com.tfking_futures".equals(BuildConfig.APPLICATION_ID)
                || "com.tfking_maccounting".equals(BuildConfig.APPLICATION_ID)
                || "com.tfking_bankrecruit".equals(BuildConfig.APPLICATION_ID);
    }

    /**
     * Always returns false.
     */
    public static boolean isDisabledApp() {
        return false;
    }

    /**
     * Called from onCreate only when App's gioBindEnabled is set. is_visitor is sent as "1" or "0"
     * and platform as "2"; the success handler does nothing with the reply, and errors only
     * dismiss the progress view.
     */
    private void uploadGioMessage() {
        Map<String, String> params = new HashMap<>(8);
        params.put("phone_uuid", App.getPhoneUuid(context));
        params.put("userid", App.getUser(context).getUid());
        params.put("package_name", BuildConfig.APPLICATION_ID);
        params.put("market", App.market);
        params.put("is_visitor", App.isVisitor ? "1" : "0");
        params.put("platform", "2");
        HttpHelper.request(context, requestTag, App.baseUrl + "/index/addGIOMsg", "添加gio绑定信息", params,
                response -> {
                    onGioSuccess(response);
                }, error -> handleGioError(error));
    }

    private static void onGioSuccess(String response) {
    }

    private void handleGioError(VolleyError error) {
        dismissGioProgress();
    }
}
