/*
 * Broadcast receiver whose behaviour is chosen by the id passed to its constructor; ids 1 and 2
 * share one path. On each broadcast it reads the network state once and passes that single value
 * to every observer in AppData.mInternetConnectionObservers.
 */
package com.fenmeria.util.printer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenmeria.cashObserver.InternetConnectionObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.util.Util;

import java.util.ArrayList;

/**
 * Receiver of the internet connectivity services (classId 1 InternetConnectivityService, 2
 * InternetConnectivityServiceJobIntent): on a broadcast it checks the network and tells every
 * connection observer the state.
 */
public final class InternetConnectivityReceiver extends BroadcastReceiver {
    public final int $r8$classId;

    public InternetConnectivityReceiver(int classId) {
        this.$r8$classId = classId;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch ($r8$classId) {
            case 1:
            case 2: {
                boolean connected = Util.isNetworkActive(context);
                // Iterating over a copy means an observer that adds or removes observers during
                // its callback does not change this loop.
                for (InternetConnectionObserver observer : new ArrayList<>(AppData.mInternetConnectionObservers)) {
                    observer.onConnectionStateChanged(connected);
                }
                break;
            }
            default:
                // Any other id fails at the first broadcast, not when the receiver is constructed.
                throw new IllegalStateException("InternetConnectivityReceiver has no receiver for id " + $r8$classId);
        }
    }
}
