package retrofit2;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Platform calls of API 26 and later kept out of their callers, so that older devices never load
 * them.
 */
public abstract /* synthetic */ class Platform$$ExternalSyntheticApiModelOutline0 {
    /**
     * The notification channel of the internet connectivity service; its id and name are the
     * channel id that the service's notification uses.
     */
    public static /* synthetic */ NotificationChannel newConnectivityChannel() {
        return new NotificationChannel("ConnectedDeviceServiceChannel", "ConnectedDeviceServiceChannel",
                NotificationManager.IMPORTANCE_DEFAULT);
    }
}
