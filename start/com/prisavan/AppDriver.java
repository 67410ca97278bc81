package com.prisavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.prisavan.utils.PrefsStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric the way Android would: each activity that the app starts is
 * created in turn, one that finishes while it is created is never shown, finished ones are
 * destroyed, and intents for other apps (a link opened) are kept in {@link #opened}.
 */
public class AppDriver {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    public final List<Intent> opened = new ArrayList<>();

    /**
     * Stores a logged-in user in the app's default store.
     */
    public static void logIn() {
        new PrefsStore(RuntimeEnvironment.getApplication(), null, 0).edit()
                .putString("userInfo", "{\"uid\":\"10086\",\"sessionid\":\"s10086\",\"nickname\":\"王老师\",\"username\":\"13800000000\"}")
                .putBoolean("login_state", true)
                .apply();
    }

    /**
     * Creates, starts and shows the activity that the intent names.
     */
    public <T extends Activity> T start(Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        controllers.add(controller);
        controller.create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        settle();
        @SuppressWarnings("unchecked")
        T activity = (T) controller.get();
        return activity;
    }

    /**
     * Waits for the next activity of this app that is started, and starts it.
     */
    public <T extends Activity> T next() {
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                throw new AssertionError("no activity was started");
            }
            if (intent.getComponent() != null) {
                return start(intent);
            }
            opened.add(intent);
        }
    }

    /**
     * Runs the main looper, in real time too (network answers arrive on other threads), until the
     * condition holds or 10 s have passed; returns the condition.
     */
    public boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            settle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        settle();
        return condition.getAsBoolean();
    }

    /**
     * Lets the given time pass on the main looper's clock.
     */
    public void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        settle();
    }

    /**
     * Runs what is due on the main looper and destroys the activities that have finished.
     */
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.close();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
