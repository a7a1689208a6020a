package com.fenmeria.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenmeria.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The permission screen the splash screen opens when permissions the app needs are missing: it
 * asks for them and goes on to the login screen whatever the user answers (the features that need
 * a refused permission then stay off).
 */
public class PermissionUtil extends AppCompatActivity {
    public static final Logger log = LoggerFactory.getLogger(PermissionUtil.class);
    public static final int REQUEST_CODE_PERMISSIONS = 1001;

    /**
     * The permissions asked for at start: the public Documents folder (logs, backups, reports)
     * needs the storage permissions up to Android 9; later versions need none here.
     */
    public static String[] getRequiredPermissions() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[0];
    }

    public static boolean hasPermissions(Context context) {
        for (String permission : getRequiredPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> missing = new ArrayList<>();
        for (String permission : getRequiredPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            startLogin();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            for (int i = 0; i < permissions.length; i++) {
                log.info("permission " + permissions[i] + " granted: "
                        + (grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED));
            }
            startLogin();
        }
    }

    private void startLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
