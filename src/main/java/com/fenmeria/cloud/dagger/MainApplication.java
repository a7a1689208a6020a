package com.fenmeria.cloud.dagger;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;

import com.fenmeria.dao.DatabaseHelper;
import com.fenmeria.model.AppData;
import com.google.firebase.FirebaseApp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The application object. It opens the local database, builds the Dagger component and keeps the
 * application context where the rest of the code reads it (appContext, get()).
 */
public class MainApplication extends Application {

    public static final Logger log = LoggerFactory.getLogger(MainApplication.class);

    /**
     * Set in onCreate, before any activity or service of the app runs.
     */
    public static Context appContext;
    public static MainApplication instance;

    /**
     * Built once in onCreate. Services and DAOs are created lazily by its providers.
     */
    public DaggerAppComponent component;

    public String uuid;
    public String deviceBrand;
    public String deviceSDKVersion;
    public String deviceIpAddress;

    public static MainApplication get() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public DaggerAppComponent getComponent() {
        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // Where Firebase's init provider has not run yet (a test host), the default app starts here.
        FirebaseApp.initializeApp(this);
        AppData.mainApplication = this;
        AppData.context = appContext;

        // The database must exist before the component: the DAOs read AppData.dbHelper.
        AppData.dbHelper = new DatabaseHelper(this, AppData.dbName, null, AppData.dbVersion);
        AppData.databasePath = getDatabasePath(AppData.dbName);
        component = (DaggerAppComponent) new DaggerAppComponent$Builder(0).appModule(new AppModule()).build();

        uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceBrand = Build.BRAND + " " + Build.MODEL;
        deviceSDKVersion = String.valueOf(Build.VERSION.SDK_INT);
        deviceIpAddress = readIpAddress();
        log.info("MainApplication -> onCreate -> database " + AppData.dbName + " v" + AppData.dbVersion);
    }

    private String readIpAddress() {
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                return Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
            }
        } catch (Throwable t) {
            log.error("readIpAddress error. " + t.getMessage());
        }
        return "";
    }
}
