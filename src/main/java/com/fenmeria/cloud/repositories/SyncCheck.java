/*
 * Keeps the last cloud sync time both in the settings store behind SettingsService and in the
 * static AppData fields, and stores the clock offset reported by the cloud. getInstance builds one
 * shared instance from the application's component. setTimeDifference writes the offset that
 * setSyncTime reads and adds to every new sync time, while setAppSyncTime copies the stored values
 * back into AppData. Each method catches and logs its own failures rather than throwing.
 */
package com.fenmeria.cloud.repositories;

import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SettingsServiceImpl;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//Son senkronizasyon zamanını local veritabanında ve AppData üzerinde tutar.
@SuppressWarnings("Duplicates")
public final class SyncCheck implements Serializable {

    public static final Logger log = LoggerFactory.getLogger(SyncCheck.class);

    /**
     * Assigned once in getInstance; every method casts it to SettingsServiceImpl, so the component
     * must supply that implementation.
     */
    public SettingsService settingsService;

    // Singleton
    public static volatile SyncCheck syncCheck;

    //Singleton pattern
    public static SyncCheck getInstance() {
        // Double-checked locking: the outer test keeps later calls lock-free, and the test inside
        // the lock stops two threads that both saw null from building two instances.
        if (syncCheck == null) {
            synchronized (SyncCheck.class) {
                if (syncCheck == null) {
                    SyncCheck check = new SyncCheck();
                    if (syncCheck != null)
                        throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
                    AppComponent component = AppData.mainApplication.component;
                    Objects.requireNonNull(component);
                    // The cast requires the generated DaggerAppComponent; requireNonNull above
                    // throws NullPointerException when the application component does not exist
                    // yet.
                    check.settingsService = ((DaggerAppComponent) component).getSettingsService();
                    // Assigned only after settingsService is set, so through the volatile field no
                    // thread sees an instance whose service is still null.
                    syncCheck = check;
                }
            }
        }
        return syncCheck;
    }

    //Local veritabanındaki senkronizasyon zamanını belleğe yükler.
    public final void setAppSyncTime() {
        log.info("SyncCheck -> setAppSyncTime -> lastSyncDateMillis : " + ((SettingsServiceImpl) settingsService).getValue("lastSyncDateMillis"));
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // Millis are stored before the date is parsed, so a bad lastSyncDate string leaves the
            // new millis in AppData next to the old date.
            AppData.lastSyncDateMillis.set(Long.parseLong(((SettingsServiceImpl) settingsService).getValue("lastSyncDateMillis")));
            AppData.lastSyncDate = fmt.parse(((SettingsServiceImpl) settingsService).getValue("lastSyncDate"));
        } catch (Throwable e) {
            log.error("SyncCheck -> setAppSyncTime -> ERROR : " + e.getCause());
            e.printStackTrace();
        }
    }

    //Yenilenen senkronizasyon zamanı local veritabanına ve memory sınıfına yazılır.
    public final void setSyncTime(long lastSyncTimeMillis) {
        log.info("SyncCheck -> setSyncTime -> lastSyncDateMillis : " + lastSyncTimeMillis);
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // The stored cloud offset is added to the given time: 1,000,000 ms with an offset of
            // 120000 stores 1,120,000. If the offset cannot be parsed, the exception comes before
            // set runs and nothing changes.
            AppData.lastSyncDateMillis.set(lastSyncTimeMillis +
                    Long.parseLong(((SettingsServiceImpl) settingsService).getValue("timeDifferenceOnCloud")));

            ((SettingsServiceImpl) settingsService).insertOrUpdate("lastSyncDate", fmt.format(new Date(AppData.lastSyncDateMillis.get())));
            // Reading the formatted text back drops the milliseconds, so lastSyncDate is
            // second-precise while lastSyncDateMillis keeps the full value.
            AppData.lastSyncDate = fmt.parse(((SettingsServiceImpl) settingsService).getValue("lastSyncDate"));
            ((SettingsServiceImpl) settingsService).insertOrUpdate("lastSyncDateMillis", String.valueOf(AppData.lastSyncDateMillis.get()));
        } catch (Throwable e) {
            log.error("SyncCheck -> setSyncTime -> ERROR : " + e.getCause());
            e.printStackTrace();
        }
    }

    //Cloud ile sistem zamanı arasındaki fark bir dakikayı aşarsa local veritabanında saklanır, aksi halde 0 yazılır.
    public final void setTimeDifference(long cloudTimeDifference) {
        log.info("SyncCheck -> setTimeDifference -> cloudTimeDifference : " + cloudTimeDifference);
        // Only offsets beyond one minute are kept: 90000 or -90000 is stored as is, while 45000
        // and exactly 60000 store 0, so setSyncTime then adds nothing.
        try {
            // 1 dakika
            if (Math.abs(cloudTimeDifference) > 60000L) {
                ((SettingsServiceImpl) settingsService).insertOrUpdate("timeDifferenceOnCloud", String.valueOf(cloudTimeDifference));
            } else {
                ((SettingsServiceImpl) settingsService).insertOrUpdate("timeDifferenceOnCloud", "0");
            }
        } catch (Throwable e) {
            log.error("SyncCheck -> setTimeDifference -> ERROR : " + e.getCause());
            e.printStackTrace();
        }
    }

}
