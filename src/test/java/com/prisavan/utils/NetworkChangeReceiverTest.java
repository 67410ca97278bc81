/*
 * Checks NetworkChangeReceiver both as the main screen uses it and on its own. The main screen
 * registers one receiver on the application while it lives and removes it when destroyed, and a
 * connectivity broadcast in between is logged under the App tag. On its own, the receiver reads
 * the mobile and wifi infos from ConnectivityManager on each onReceive and passes a network type
 * to its callback. Unregistering twice, or unregistering a receiver built without arguments, must
 * not throw.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prisavan.AppTestBase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangeReceiverTest extends AppTestBase {

    /**
     * Counts the receivers of this class registered on the application, which shows whether the
     * main screen added or removed one.
     */
    private long registered() {
        return shadowOf(app).getRegisteredReceivers().stream()
                .map(wrapper -> (BroadcastReceiver) wrapper.getBroadcastReceiver())
                .filter(receiver -> receiver instanceof NetworkChangeReceiver).count();
    }

    /**
     * The detailed and the coarse state are set to agree, connected or disconnected, so the
     * receiver sees the same answer whichever of the two it checks.
     */
    private static NetworkInfo info(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /**
     * Sets the active network and both per-type infos together; a null mobile or wifi argument
     * leaves that type with no info.
     */
    private void setNetwork(NetworkInfo mobile, NetworkInfo wifi, NetworkInfo active) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(active);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    @Test
    public void theMainScreenRegistersItWhileOnlineAndItsChangesAreLogged() {
        // startMain brings the main screen up online, which is when it registers its receiver.
        ActivityController<?> main = startMain();
        assertEquals(1, registered());
        LogWriter.debugEnabled = true;
        NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, true);
        setNetwork(info(ConnectivityManager.TYPE_MOBILE, false), wifi, wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        driver.settle();
        // TYPE_WIFI is 1, so the logged line for this change ends in ": 1".
        assertTrue(ShadowLog.getLogsForTag("App").get(0).msg.endsWith(": 1"));

        // Destroying the main screen must unregister its receiver, leaving none registered.
        main.pause().stop().destroy();
        assertEquals(0, registered());
    }

    @Test
    public void itReportsMobileWifiOrNoneAndNothingWithoutEitherInfo() {
        List<Integer> reported = new ArrayList<>();
        NetworkChangeReceiver receiver = new NetworkChangeReceiver(app, reported::add);
        NetworkInfo mobile = info(ConnectivityManager.TYPE_MOBILE, true);
        NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, true);
        // Cases in order: connected mobile reports TYPE_MOBILE; connected wifi reports TYPE_WIFI;
        // both disconnected with no active network reports -1; a missing wifi info or a missing
        // mobile info still reports the other, connected one; with both infos missing nothing is
        // reported, even though wifi is active. That is why six broadcasts give five entries.
        setNetwork(mobile, info(ConnectivityManager.TYPE_WIFI, false), mobile);
        // An empty intent is enough, because the receiver reads the state from
        // ConnectivityManager, not from the broadcast.
        receiver.onReceive(app, new Intent());
        setNetwork(info(ConnectivityManager.TYPE_MOBILE, false), wifi, wifi);
        receiver.onReceive(app, new Intent());
        setNetwork(info(ConnectivityManager.TYPE_MOBILE, false), info(ConnectivityManager.TYPE_WIFI, false), null);
        receiver.onReceive(app, new Intent());
        setNetwork(mobile, null, mobile);
        receiver.onReceive(app, new Intent());
        setNetwork(null, wifi, wifi);
        receiver.onReceive(app, new Intent());
        setNetwork(null, null, wifi);
        receiver.onReceive(app, new Intent());
        assertEquals(List.of(ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, -1,
                ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI), reported);

        // Neither a second unregister nor unregistering a receiver made with the no-argument
        // constructor, which was never registered, may throw.
        receiver.unregister();
        receiver.unregister();
        new NetworkChangeReceiver().unregister();
    }
}
