package com.fenmeria.cashObserver;

/**
 * Told when a notification was created from a cloud operation.
 */
public interface NotificationWarnObserver {
    /**
     * Called after a notification was created for a cloud operation.
     */
    void onNotificationCreatedFromCloudOperation();
}
