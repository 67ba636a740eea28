/*
 * Reports whether an active network exists and is connected. With no active network,
 * getActiveNetworkInfo returns null and the result is false.
 */
package fenlelin.RLib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 端末の状態を調べるクラス
 */
public class RDeviceManager {

    /**
     * @return ネットワークに接続されていればtrue
     */
    public static boolean isNetWorkConnected(Context csContext) {
        ConnectivityManager cm = (ConnectivityManager)csContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
