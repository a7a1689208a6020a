package com.fenmeria.activity.market;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * Network checks before a purchase: a connection must exist and be fast enough for the Play
 * purchase screen.
 */
public final class Connectivity {
    private Connectivity() {
    }

    private static NetworkCapabilities capabilities(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || cm.getActiveNetwork() == null) return null;
        return cm.getNetworkCapabilities(cm.getActiveNetwork());
    }

    public static boolean isConnected(Context context) {
        NetworkCapabilities caps = capabilities(context);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** Wi-Fi and Ethernet count as fast; mobile data needs about 1 Mbit/s downstream. */
    public static boolean isConnectedFast(Context context) {
        NetworkCapabilities caps = capabilities(context);
        if (caps == null) return false;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return true;
        return caps.getLinkDownstreamBandwidthKbps() >= 1000;
    }
}
