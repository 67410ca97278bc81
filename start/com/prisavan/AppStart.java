/*
 * Walks the app from launch as a user would, against the local BackendServer, printing each screen
 * reached and then the backend's request log. Unless the login property is "false", it stores a
 * logged-in user first. AppDriver yields the screens in order: the launcher, the boot-ad screen,
 * then whatever the ad screen starts once its countdown has run.
 */
package com.prisavan;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import backend.BackendServer;

import com.prisavan.activities.MainActivity;
import com.prisavan.bean.MainBarList;
import com.prisavan.loginandregister.LaunchActivity;
import com.prisavan_teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: runs the app as a user would here, under Robolectric, against the backend stand-in,
 * and prints each screen reached. See the README: with -Dlogin=false it starts with no stored login.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        BackendServer backend = new BackendServer();
        // Set before the launcher starts, so the app's requests go to the local server.
        App.baseUrl = backend.getBaseUrl();
        // Any value other than "false", including no property at all, stores a login.
        if (!"false".equals(System.getProperty("login"))) {
            AppDriver.logIn();
        }
        AppDriver driver = new AppDriver();
        Activity screen = driver.start(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        print(screen);
        screen = driver.next();
        print(screen);
        // the boot-ad countdown
        driver.advance(Duration.ofSeconds(6));
        // After the countdown this is the main screen when logged in; any other screen is printed
        // without waiting.
        screen = driver.next();
        if (screen instanceof MainActivity) {
            MainActivity main = (MainActivity) screen;
            // Waits up to 10 s for the home content fragment and for at least three backend
            // requests, so the printout shows the loaded screen; the false that waitFor returns on
            // timeout is not checked.
            driver.waitFor(() -> content(main) != null && backend.requestLog.size() >= 3);
        }
        print(screen);
        System.out.println("backend requests:");
        for (String line : backend.requestLog) {
            System.out.println("  " + line);
        }
        // Stops the HTTP server with no delay for exchanges still open.
        backend.stop();
    }

    private static Fragment content(MainActivity main) {
        // The fragment in the main screen's content container, or null before one has been added.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    private static void print(Activity screen) {
        System.out.println("screen: " + screen.getClass().getSimpleName());
        if (screen instanceof MainActivity) {
            MainActivity main = (MainActivity) screen;
            StringBuilder bar = new StringBuilder();
            for (MainBarList item : main.mainBarItems) {
                bar.append(' ').append(item.getTitle());
            }
            System.out.println("  bottom bar:" + bar);
            Fragment fragment = content(main);
            // A screen with no content fragment yet prints "none"; otherwise it prints the
            // fragment's class and its arguments Bundle.
            System.out.println("  fragment: " + (fragment == null ? "none"
                    : fragment.getClass().getSimpleName() + " " + fragment.getArguments()));
        }
    }
}
