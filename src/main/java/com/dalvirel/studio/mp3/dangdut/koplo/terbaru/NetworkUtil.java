package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network checks that need no context at the call site. They read the application context the
 * app start hook stores with init; before that they report no network.
 */
final class NetworkUtil {
    private static volatile Context context;

    private NetworkUtil() {
    }

    /**
     * Stores the application context, so no activity is held.
     */
    static void init(Context context) {
        NetworkUtil.context = context.getApplicationContext();
    }

    /**
     * The stored application context, or null before init.
     */
    static Context getContext() {
        return context;
    }

    /**
     * True when the active network is connected.
     */
    static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the active network is a connected Wi-Fi network, the only kind the screens'
     * cache tasks start queued downloads on.
     */
    static boolean isDownloadEnabled() {
        NetworkInfo info = activeNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetworkInfo() {
        Context c = context;
        if (c == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }
}
