/*
 * Drives the start-up ad screen with the intent the launcher builds, whose "banner" JSON lists
 * three ads with ids 501 to 503. It checks the page dots and the one-second skip countdown, how a
 * skip or a tap is reported to the server and the screen that each "act" opens. It also covers hot
 * starts that show one ad each in turn and starts with no ads. Targets are read by popping
 * Robolectric's started-intent queue.
 */
package com.prisavan.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prisavan.App;
import com.prisavan.AppDriver;
import com.prisavan.AppTestBase;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.view.RootAdsViewPager;
import com.prisavan_teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;

public class AdvertisementOneActivityTest extends AppTestBase {

    /**
     * The intent that the launcher opens this screen with (act "main" when logged in).
     */
    private Intent fromLauncher() {
        // LaunchActivity decides the act and the banner; its started intent is reused as this
        // screen's intent.
        driver.start(new Intent(app, LaunchActivity.class));
        driver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private AdvertisementOneActivity show(Intent intent) {
        AdvertisementOneActivity screen = Robolectric.buildActivity(AdvertisementOneActivity.class, intent).setup().get();
        driver.settle();
        return screen;
    }

    private Class<?> nextTarget() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // null means nothing was started. A component-less intent, such as a VIEW link, is marked
        // as Intent.class; otherwise the target class is given.
        return next == null ? null : next.getComponent() == null ? Intent.class : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static int shownAd(AdvertisementOneActivity screen, int count) {
        RootAdsViewPager pager = screen.findViewById(R.id.root_ad_pager);
        // The pager item is reduced modulo the ad count; for example, item 7 with 3 ads means ad
        // 1.
        return pager.getCurrentItem() % count;
    }

    private void assertDots(AdvertisementOneActivity screen, int selected) {
        LinearLayout dots = screen.findViewById(R.id.root_ad_pager_indicator);
        // Dots are told apart by whether their drawable shares the selected shape's constant
        // state.
        Drawable.ConstantState selectedState = screen.getDrawable(R.drawable.shape_rootads_point_selected).getConstantState();
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals("dot " + i, i == selected, dots.getChildAt(i).getBackground().getConstantState() == selectedState);
        }
    }

    @Test
    public void twoAdsPageOnTheirOwnAndTheCountdownOpensTheTarget() {
        AppDriver.logIn();
        Intent intent = fromLauncher();
        JsonObject banner = JsonParser.parseString(intent.getStringExtra("banner")).getAsJsonObject();
        // Drops the third ad, leaving two.
        banner.getAsJsonArray("list").remove(2);
        intent.putExtra("banner", banner.toString());
        AdvertisementOneActivity screen = show(intent);
        RootAdsViewPager pager = screen.findViewById(R.id.root_ad_pager);
        TextView skip = screen.findViewById(R.id.id_jump);

        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.root_ad_pager_indicator)).getChildCount());
        assertEquals("跳过5s", skip.getText().toString());
        // Images are loaded when every pager child has a drawable and there is at least one child.
        assertTrue("images loaded", driver.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
                    return false;
                }
            }
            return pager.getChildCount() > 0;
        }));
        assertTrue(backend.requestLog.contains("/images/ad1.png {}"));
        int shown = shownAd(screen, 2);
        assertDots(screen, shown);
        // Every 2 s the pager moves one ad on and the countdown drops by two: the label goes from
        // 5s to 3s, then to 1s.
        driver.advance(Duration.ofSeconds(2));
        assertEquals((shown + 1) % 2, shownAd(screen, 2));
        assertDots(screen, (shown + 1) % 2);
        assertEquals("跳过3s", skip.getText().toString());
        driver.advance(Duration.ofSeconds(2));
        assertEquals("跳过1s", skip.getText().toString());
        assertNull(nextTarget());

        // At 5 s the countdown opens MainActivity and the screen finishes.
        driver.advance(Duration.ofSeconds(1));
        assertEquals(MainActivity.class, nextTarget());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachActOpensItsTarget() {
        String course = "{\"categoryId\":\"1219\",\"templateId\":1,\"isShowUnit\":0,\"courseList\":[{\"id\":\"401\",\"name\":\"x\"}]}";
        String[] acts = {"main", "login", "selectExamin", "selectSubject"};
        Class<?>[] targets = {MainActivity.class, ChooseLoginModeActivity.class, SelectExaminActivity.class, SelectSubjectActivity.class};
        for (int i = 0; i < acts.length; i++) {
            Intent intent = new Intent(app, AdvertisementOneActivity.class)
                    .putExtra("act", acts[i]).putExtra("banner", "{\"errcode\":0,\"list\":[]}")
                    .putExtra("homeSelectCourse", course);
            driver.start(intent);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(targets[i], classOf(next));
            // Only the main target gets the homeSelectCourse extra.
            assertEquals(i == 0 ? course : null, next.getStringExtra("homeSelectCourse"));
        }
    }

    @Test
    public void skipReportsTheShownAdAndOpensTheTarget() {
        AppDriver.logIn();
        AdvertisementOneActivity screen = show(fromLauncher());
        // Assumes the ids follow the ad order, so ad index 2 means "503".
        String shown = "50" + (shownAd(screen, 3) + 1);
        screen.findViewById(R.id.id_jump).performClick();

        assertEquals(MainActivity.class, nextTarget());
        assertTrue(driver.waitFor(() -> backend.adRecords.size() == 1));
        Map<String, String> record = backend.adRecords.get(0);
        assertEquals(shown, record.get("id"));
        // A skip is reported as event 3 for the shown ad and the user.
        assertEquals("3", record.get("event"));
        assertEquals("10086", record.get("uid"));
    }

    @Test
    public void tappingAnAdReportsItOpensItsLinkAndTheTargetOnReturn() throws InterruptedException {
        AppDriver.logIn();
        Intent intent = fromLauncher();
        org.robolectric.android.controller.ActivityController<AdvertisementOneActivity> controller =
                Robolectric.buildActivity(AdvertisementOneActivity.class, intent).setup();
        AdvertisementOneActivity screen = controller.get();
        // Pages on until the first ad (id 501) is shown.
        while (shownAd(screen, 3) != 0) {
            driver.advance(Duration.ofSeconds(2));
        }
        tap(screen.findViewById(R.id.root_ad_pager));
        driver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && backend.adRecords.size() == 1);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(backend.getBaseUrl() + "/pages/501", link.getDataString());
        assertEquals("501", backend.adRecords.get(0).get("id"));
        assertEquals("2", backend.adRecords.get(0).get("event"));
        // After opening the link the screen waits, even past the countdown, until the user comes
        // back; onResume then opens the target.
        driver.advance(Duration.ofSeconds(6));
        assertNull("waits for the user", nextTarget());
        controller.pause().resume();
        assertEquals(MainActivity.class, nextTarget());

        // page id 16 moves on at once
        screen = show(intent);
        // The second ad (id 502) finishes the screen right away after its tap.
        while (shownAd(screen, 3) != 1) {
            driver.advance(Duration.ofSeconds(2));
        }
        tap(screen.findViewById(R.id.root_ad_pager));
        driver.waitFor(() -> backend.adRecords.size() == 2);
        assertEquals("502", backend.adRecords.get(1).get("id"));
        assertTrue(screen.isFinishing());

        // not logged in: no record, the target at once
        prefs().edit().putBoolean("login_state", false).putString("userInfo", "").apply();
        // Leftover intents from the steps above would otherwise be read as this step's target.
        shadowOf(app).clearNextStartedActivities();
        screen = show(new Intent(intent).putExtra("act", "login"));
        tap(screen.findViewById(R.id.root_ad_pager));
        assertEquals(ChooseLoginModeActivity.class, nextTarget());
        // A real wait gives a late record request time to reach the server before the count is
        // checked.
        Thread.sleep(300);
        assertEquals(2, backend.adRecords.size());
    }

    @Test
    public void hotStartShowsOneAdPerStartInTurn() {
        AppDriver.logIn();
        Intent intent = fromLauncher();
        // A hot start shows one ad per start, moving on in turn and wrapping from ad3 back to ad1.
        MainActivity.hasLaunched = true;
        String[] expected = {"ad1", "ad2", "ad3", "ad1"};
        for (String image : expected) {
            int before = backend.requestLog.size();
            AdvertisementOneActivity screen = show(intent);
            RootAdsViewPager pager = screen.findViewById(R.id.root_ad_pager);
            assertTrue(driver.waitFor(() -> backend.requestLog.size() > before));
            assertEquals("/images/" + image + ".png {}", backend.requestLog.get(backend.requestLog.size() - 1));
            assertEquals(1, pager.getAdapter().getCount());
            assertEquals(View.GONE, screen.findViewById(R.id.root_ad_pager_indicator).getVisibility());
            // Action 0 is ACTION_DOWN; with a single page the pager does not intercept, so it
            // cannot be dragged.
            assertFalse(pager.onInterceptTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 0, 0, 0)));
        }
    }

    @Test
    public void withoutAdsTheTargetOpensAtOnceAndBackIsIgnored() {
        AppDriver.logIn();
        Intent intent = fromLauncher();
        // With no banner extra the target opens at once, and no timer opens it a second time.
        driver.start(new Intent(app, AdvertisementOneActivity.class).putExtra("act", "main"));
        assertEquals(MainActivity.class, nextTarget());
        driver.advance(Duration.ofSeconds(6));
        assertNull(nextTarget());

        // With the boot ad turned off, even a launcher intent with ads goes straight to the
        // target.
        App.showBootAd = false;
        driver.start(intent);
        assertEquals(MainActivity.class, nextTarget());
        driver.advance(Duration.ofSeconds(6));

        App.showBootAd = true;
        AdvertisementOneActivity screen = show(intent);
        // Back is ignored while the ads are shown, so the screen does not finish.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        assertNotNull(screen);
    }
}
