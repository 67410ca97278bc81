/*
 * Base for the Robolectric tests. Before each test it starts a BackendServer, points App.baseUrl
 * at it and resets the App and MainActivity statics, which would otherwise carry over between
 * tests in the same sandbox. After each test it stops the server. The helpers read what the server
 * logged, in lines of the form "path {key=value, ...}", and start MainActivity until its first
 * fragment is in place. They also tap views and read the last toast.
 */
package com.prisavan;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import backend.BackendServer;

import com.prisavan.activities.MainActivity;
import com.prisavan.utils.LogWriter;
import com.prisavan.utils.PrefsStore;
import com.prisavan_teacher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Starts the backend stand-in for each test and resets the statics that outlive a test in
 * Robolectric's sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected BackendServer backend;
    /**
     * AppDriver is used by the subclasses to run or wait on the main looper, and it also logs a
     * user in through a static call.
     */
    protected final AppDriver driver = new AppDriver();

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new BackendServer();
        // Every request the app makes in a test goes to this test's own server, whose log starts
        // empty.
        App.baseUrl = backend.getBaseUrl();
        App.pendingTab = -1;
        App.pendingCourseId = -1;
        App.currentTab = 0;
        App.showBootAd = true;
        App.resetAdFlags = false;
        App.adListChanged = false;
        App.pendingCategory = null;
        App.pendingClassCourse = null;
        MainActivity.hasLaunched = false;
        MainActivity.homeSelectCourse = null;
        MainActivity.currentCourse = null;
        MainActivity.homeFragment = null;
        // Makes every named tab visible again, since an earlier test may have hidden some.
        MainActivity.tabVisibility.replaceAll((name, shown) -> true);
        LogWriter.debugEnabled = false;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected PrefsStore prefs() {
        // Mode 0 equals Context.MODE_PRIVATE, so this is the same default store that
        // AppStateManager uses.
        return new PrefsStore(app, null, 0);
    }

    /**
     * MainActivity started, shown and with its first fragment in place.
     */
    protected ActivityController<MainActivity> startMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Some starts finish the activity without showing a page, so the wait also ends when the
        // activity is finishing.
        driver.waitFor(() -> content(controller.get()) != null || controller.get().isFinishing());
        return controller;
    }

    protected ActivityController<MainActivity> startMain() {
        return startMain(new Intent(app, MainActivity.class));
    }

    protected static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    /**
     * Keeps the cached exam of category 1218 in the default store, as the app does.
     */
    protected void cacheCategory(String examJson) {
        prefs().edit().putString("App_category", examJson).apply();
    }

    /**
     * The last matching line wins. Example: "/exam/findClassTabbar {type=8}" is cut after the
     * path, the space and "{", and before "}", which leaves "type=8" and gives {type=8}.
     */
    protected Map<String, String> lastRequest(String path) {
        String found = null;
        for (String line : backend.requestLog) {
            // The trailing space keeps "/a" from matching a logged "/ab" line.
            if (line.startsWith(path + " ")) {
                found = line;
            }
        }
        return found == null ? null : parse(found.substring(path.length() + 2, found.length() - 1));
    }

    protected long requests(String path) {
        return backend.requestLog.stream().filter(line -> line.startsWith(path + " ")).count();
    }

    private static Map<String, String> parse(String body) {
        // A TreeMap keeps the keys sorted, so maps compare by content no matter the logged order.
        Map<String, String> params = new java.util.TreeMap<>();
        for (String pair : body.split(", ")) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return params;
    }

    /**
     * A finger's tap at the centre of the view.
     */
    protected static void tap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Down at 0 ms and up at 10 ms at the same point, so the finger moves 0 px, which is below
        // any touch slop and counts as a click on RootAdsViewPager.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The cast matches CustomToast, whose view is a single TextView.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }
}
