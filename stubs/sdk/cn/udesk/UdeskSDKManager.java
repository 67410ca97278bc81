package cn.udesk;

import android.content.Context;
import android.util.Log;

import cn.udesk.config.UdeskConfig;

/**
 * Stand-in for the Udesk customer-service chat SDK (not served here). No chat is rebuilt: entering
 * the chat logs the token and the user info it was given.
 */
public class UdeskSDKManager {
    private static final UdeskSDKManager instance = new UdeskSDKManager();

    public static UdeskSDKManager getInstance() {
        return instance;
    }

    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        Log.i("UdeskSDKManager", "entryChat sdk_token=" + sdkToken + " user=" + config.defaultUserInfo);
    }
}
