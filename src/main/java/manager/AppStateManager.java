/*
 * Reads and writes app-wide flags and timestamps in the default PrefsStore through one eagerly
 * created instance. The manager keeps no fields. Each call opens the store afresh from the given
 * Context, so values written by other code through the same store are always read back.
 */
package manager;

import android.content.Context;

import com.google.gson.Gson;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.PrefsStore;

/**
 * 应用状态：待执行的跳转、退出与通知弹窗关闭的记录，保存在默认存储中
 */
public class AppStateManager {
    private static final AppStateManager instance = new AppStateManager();

    public static AppStateManager getInstance() {
        return instance;
    }

    public boolean isJumpEnabled(Context context) {
        return prefs(context).getBoolean("jump_enabled", false);
    }

    /**
     * 待执行的跳转，没有时返回 null
     */
    public JumpParam getJumpParam(Context context) {
        // An empty stored value makes Gson return null, which is how "no pending jump" comes out.
        String paramJson = prefs(context).getString("jump_param", "");
        return new Gson().fromJson(paramJson, JumpParam.class);
    }

    public void setJumpEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("jump_enabled", enabled).apply();
    }

    /**
     * 退出应用时记录退出时间
     */
    public void onExit(Context context) {
        // Wall-clock milliseconds, so the stored value is comparable with other
        // System.currentTimeMillis stamps.
        prefs(context).edit().putLong("exit_time", System.currentTimeMillis()).apply();
    }

    /**
     * 记录通知权限弹窗被关闭的时间
     */
    public void onNoticeClosed(Context context) {
        prefs(context).edit().putLong("notice_closed_time", System.currentTimeMillis()).apply();
    }

    private static PrefsStore prefs(Context context) {
        // A null name selects the default store, the same one the tests read as the package name
        // plus "_preferences".
        return new PrefsStore(context, null, Context.MODE_PRIVATE);
    }
}
