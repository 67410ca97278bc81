/*
 * Holds process-wide state. This includes static flags and pending values that pages read and
 * write, the base URL loaded in onCreate, and a list of live activities kept current by lifecycle
 * callbacks. isActivityAlive and exitApp read that list through the instance set in onCreate, so
 * they depend on onCreate having run. User info and the device id come from the default
 * PrefsStore. startTasks and stopTasks create and release a single network listener.
 */
package com.prisavan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.UserInfo;
import com.prisavan.utils.LogWriter;
import com.prisavan.utils.NetworkChangeReceiver;
import com.prisavan.utils.PrefsStore;
import com.prisavan_teacher.R;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 应用入口：保存全局状态，跟踪存活的 Activity，并启动后台任务。
 */
public class App extends Application {
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static App instance;

    /**
     * 后台接口地址，onCreate 时从设置 base_url 读取
     */
    public static String baseUrl;
    /**
     * 渠道
     */
    public static String market = "official";

    /**
     * 回到主界面时待切换的标签，-1 表示没有；9527 检查班级，9528 切到班级页
     */
    public static int pendingTab = -1;
    /**
     * 待传给购买页的科目id，-1 表示没有
     */
    public static int pendingCourseId = -1;
    public static int currentTab;
    public static HomeSelectCourse pendingCategory;
    public static HomeSelectCourse.CourseListBean pendingClassCourse;

    /**
     * 是否展示启动广告
     */
    public static boolean showBootAd = true;
    public static boolean bootAdShown;
    public static boolean isOffline;
    public static boolean isVisitor;
    public static boolean isMember;
    public static String memberCourseId = "";

    /**
     * 为 true 时，下次读取页面广告标记前全部重置
     */
    public static boolean resetAdFlags;
    /**
     * 广告列表有变化时强制请求一次
     */
    public static boolean adListChanged;
    public static boolean extraTasksEnabled = false;

    public HomeSelectCourse homeSelectCourse;
    public HomeSelectCourse.CourseListBean currentCourse;
    /**
     * 是否上传 GIO 绑定信息
     */
    public boolean gioBindEnabled = true;

    private final List<Activity> liveActivities = new ArrayList<>();
    private MainActivity mainActivity;
    private NetworkChangeReceiver networkReceiver;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance and the static helpers work for the rest of startup.
        instance = this;
        x.Ext.init(this);
        baseUrl = getString(R.string.base_url);
        // Activities are added when created and removed when destroyed, so the list holds those
        // not yet destroyed, in creation order.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                liveActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                liveActivities.remove(activity);
            }
        });
    }

    /**
     * 当前登录用户，未登录时各字段为空
     */
    public static UserInfo getUser(Context context) {
        // With nothing saved this is the empty string. Gson returns null for it, and the fallback
        // below then gives a UserInfo with empty fields.
        String userJson = new PrefsStore(context, null, Context.MODE_PRIVATE).getString("userInfo", "");
        UserInfo user = new Gson().fromJson(userJson, UserInfo.class);
        return user == null ? new UserInfo() : user;
    }

    /**
     * 设备标识，首次调用时生成并保存
     */
    public static String getPhoneUuid(Context context) {
        PrefsStore prefsStore = new PrefsStore(context, null, Context.MODE_PRIVATE);
        String uuid = prefsStore.getString("phone_uuid", "");
        // Only a call that finds nothing saved generates a UUID; later calls return the stored
        // one.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PrefsStore.PrefsEditor editor = prefsStore.edit();
            editor.putString("phone_uuid", uuid);
            editor.apply();
        }
        return uuid;
    }

    /**
     * 是否有该类型的 Activity 尚未销毁
     */
    public static boolean isActivityAlive(Class<? extends Activity> activityClass) {
        for (Activity activity : instance.liveActivities) {
            // Requires an exact class match, so a subclass of activityClass does not count.
            if (activity.getClass() == activityClass) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭所有存活的 Activity
     */
    public static void exitApp() {
        // Loops over a copy so that removals made by onActivityDestroyed cannot alter the list
        // being iterated.
        for (Activity activity : new ArrayList<>(instance.liveActivities)) {
            activity.finish();
        }
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * 启动后台任务：监听网络变化并写入日志
     */
    public void startTasks() {
        // The guard keeps repeated calls from creating a second receiver. stopTasks unregisters it
        // and clears the field, so a later startTasks builds a new one.
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver(this,
                    type -> LogWriter.info("App", "网络类型变化: " + type));
        }
    }

    public void stopTasks() {
        if (networkReceiver != null) {
            networkReceiver.unregister();
            networkReceiver = null;
        }
    }

    /**
     * 本应用没有额外任务，extraTasksEnabled 为 false
     */
    public void startExtraTasks() {
    }

    public void stopExtraTasks() {
    }
}
