/*
 * Reports connectivity from the active network's state; a missing ConnectivityManager or no active
 * network counts as offline.
 */
package com.torlaro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HReaderNetUtils {

    /**
     * 当前是否连着网络
     */
    public static boolean isConnectNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // isConnected reflects the link state, not whether any server is reachable.
        return info != null && info.isConnected();
    }
}
