/*
 * Drives the launch flow end to end: the launcher opens a boot-ad screen first, and after the
 * six-second countdown the next screen depends on the stored login and on connectivity. The first
 * test logs in and checks the main screen's bottom bar and its first fragment; the second checks
 * the logged-out route and then the offline route, which starts the main screen without asking for
 * ads.
 */
package com.prisavan.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.prisavan.AppDriver;
import com.prisavan.AppTestBase;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.MainBarList;
import com.prisavan.fragments.HomeFragment;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class LaunchActivityTest extends AppTestBase {

    @Test
    public void loggedInTheLauncherReachesTheMainScreenOfCategory1218() {
        AppDriver.logIn();
        driver.start(new Intent(app, LaunchActivity.class));
        AdvertisementOneActivity ads = driver.next();
        // The "act" extra tells the ad screen where to go once it ends; it is "main" here because
        // a logged-in user was stored.
        assertEquals("main", ads.getIntent().getStringExtra("act"));
        // Moving the main looper's clock six seconds runs the ad countdown out, so the ad screen
        // starts its successor.
        driver.advance(Duration.ofSeconds(6));
        MainActivity main = driver.next();
        assertTrue(driver.waitFor(() -> content(main) != null));

        List<String> titles = new ArrayList<>();
        // Each entry becomes title:type, so the check covers the bar's order and each item's type
        // together.
        for (MainBarList item : main.mainBarItems) {
            titles.add(item.getTitle() + ":" + item.getType());
        }
        assertEquals(List.of("首页:1", "班级:2", "精品课:4", "问答:8", "我的:6"), titles);
        assertTrue(content(main) instanceof HomeFragment);
        // The home fragment receives its course list as a JSON string argument; this checks that
        // course 301 reached it.
        assertTrue(content(main).getArguments().getString("courseListBean").contains("\"id\":\"301\""));
    }

    @Test
    public void withoutLoginTheLoginScreenAndWithoutNetworkTheOfflineMainScreen() {
        driver.start(new Intent(app, LaunchActivity.class));
        driver.next();
        driver.advance(Duration.ofSeconds(6));
        assertTrue(driver.next() instanceof ChooseLoginModeActivity);

        // With no active network the launcher takes the offline route.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Ad-list requests so far; the same count afterwards means the offline launch asked for no
        // ads.
        long asked = requests("/userInfo/getAdList");
        driver.start(new Intent(app, LaunchActivity.class));
        // Read from the shadow instead of driver.next(), so the main screen's intent is only
        // inspected and the activity is not created.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("offlineTag", false));
        assertEquals(asked, requests("/userInfo/getAdList"));
    }
}
