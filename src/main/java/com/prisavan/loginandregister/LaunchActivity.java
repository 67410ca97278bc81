/*
 * Routes app start. With no network it opens MainActivity with offlineTag and finishes. Otherwise
 * it requests the boot ad list, and on success or failure opens AdvertisementOneActivity. That
 * screen gets the raw response and a target of "main" or "login", chosen from the saved
 * login_state.
 */
package com.prisavan.loginandregister;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.utils.HttpHelper;
import com.prisavan.utils.NetworkUtil;
import com.prisavan.utils.PrefsStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页：获取启动广告后打开广告页，已登录时目标为主界面，否则为登录页；
 * 没有网络时直接以离线模式打开主界面
 */
public class LaunchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked first so that an offline start never waits on a request.
        if (!NetworkUtil.isConnected(context)) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("offlineTag", true);
            startActivity(intent);
            finish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("pageType", "0");
        params.put("market", App.market);
        params.put("uid", App.getUser(context).getUid());
        // Both outcomes lead to openAdvertisement, so the launch screen always moves on. An error
        // passes null as the banner.
        HttpHelper.request(context, requestTag, App.baseUrl + "/userInfo/getAdList", "获取启动广告", params,
                this::openAdvertisement, error -> openAdvertisement(null));
    }

    /**
     * @param banner 广告列表的 JSON，获取失败时为 null
     */
    private void openAdvertisement(String banner) {
        boolean isLoggedIn = new PrefsStore(context, null, Context.MODE_PRIVATE).getBoolean("login_state", false);
        Intent intent = new Intent(context, AdvertisementOneActivity.class);
        intent.putExtra("act", isLoggedIn ? "main" : "login");
        intent.putExtra("banner", banner);
        startActivity(intent);
        // finish removes the launch screen, so Back does not return to it.
        finish();
    }
}
