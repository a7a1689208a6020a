/*
 * Static one-line helpers, each forwarding to a single Android framework call, most of them from
 * newer platform levels: typed startForeground, notification delegates, view inspection and TLS
 * session tickets. The startForeground overloads differ only in the foreground-service type passed
 * for each service class.
 */
package com.fenmeria.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.net.ssl.SSLSockets;
import android.view.View;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;

import java.util.concurrent.Executor;

import javax.net.ssl.SSLSocket;

public abstract /* synthetic */ class AutoOpenerService$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ void clearNotificationDelegate(NotificationManager notificationManager) {
        // Clears the notification delegate, the opposite of setGmsNotificationDelegate below.
        notificationManager.setNotificationDelegate(null);
    }

    /**
     * Registers the int property named iconPadding for the given attribute id and returns the
     * property id that the mapper assigns.
     */
    public static /* synthetic */ int mapIconPadding(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapInt("iconPadding", i);
    }

    public static /* synthetic */ InspectionCompanion.UninitializedPropertyMapException newUninitializedPropertyMapException() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    public static /* synthetic */ void setTransitionVisibility(int i, View view) {
        view.setTransitionVisibility(i);
    }

    /**
     * Hands notification delegation to the fixed package string, and clearNotificationDelegate
     * undoes it by passing null.
     */
    public static /* synthetic */ void setGmsNotificationDelegate(NotificationManager notificationManager) {
        notificationManager.setNotificationDelegate("com.google.android.gms");
    }

    public static /* synthetic */ void startForeground(TransferService transferService, int i, Notification notification) {
        transferService.startForeground(i, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }

    /**
     * Combines the data-sync and connected-device types, the same flags that
     * AutoOpenerService.onStartCommand passes directly on Android Q and later.
     */
    public static /* synthetic */ void startForeground(AutoOpenerService autoOpenerService, int i, Notification notification) {
        autoOpenerService.startForeground(i, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC | ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
    }

    public static /* synthetic */ void startForeground(InternetConnectivityService internetConnectivityService, int i, Notification notification) {
        internetConnectivityService.startForeground(i, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
    }

    public static /* synthetic */ void startForeground(RezervationControllerService rezervationControllerService, int i, Notification notification) {
        rezervationControllerService.startForeground(i, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }

    /**
     * Turns on TLS session tickets for this socket, so later handshakes can resume the session.
     */
    public static /* synthetic */ void setUseSessionTickets(SSLSocket sSLSocket) {
        SSLSockets.setUseSessionTickets(sSLSocket, true);
    }

    /**
     * The helper takes the connection before the flags and executor, but forwards them in the
     * framework's order: intent, flags, executor, connection.
     */
    public static /* synthetic */ boolean bindService(Context context, Intent intent, ServiceConnection serviceConnection, int i, Executor executor) {
        return context.bindService(intent, i, executor, serviceConnection);
    }
}
