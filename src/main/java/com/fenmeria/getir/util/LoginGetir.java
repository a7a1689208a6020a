/*
 * Runs the Getir login form. onCreate fills both key fields from settings. login() then puts the
 * typed restaurant key into AppData and saves the app key at once. It then runs the blocking
 * GetirUtil.loginGetir on a new thread behind a spinner the user cannot dismiss. On the UI thread
 * afterwards it either stores the restaurant key and starts GetirProcessService, or clears the
 * AppData key and shows an alert.
 */
package com.fenmeria.getir.util;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.services.GetirProcessService;
import com.fenmeria.services.GetirService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.util.GuiUtil;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Login screen of the Getir integration. It takes the app and restaurant secret keys, logs in with
 * GetirUtil.loginGetir on a worker thread, starts GetirProcessService and closes once that succeeds. The keys are kept in the
 * settings ("GetirAppSecretKey", "GetirRestaurantSecretKey") and filled in again next time.
 */
public class LoginGetir extends AppCompatActivity {

    public static final Logger log = LoggerFactory.getLogger(LoginGetir.class);

    @Inject
    public SettingsService settingsService;
    @Inject
    public GetirService getirService;

    public EditText txtAppSecretKey;
    public EditText txtRestaurantSecretKey;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_getir);

        // login() depends on both services, so these assignments must stay ahead of the click
        // listener being set.
        settingsService = AppData.mainApplication.component.getSettingsService();
        getirService = AppData.mainApplication.component.getGetirService();

        txtAppSecretKey = findViewById(R.id.txtAppSecretKey);
        txtRestaurantSecretKey = findViewById(R.id.txtRestaurantSecretKey);
        Button btnLogin = findViewById(R.id.btnLogin);

        // getValue gives null when nothing was saved, and the fields are then left empty.
        String appSecretKey = settingsService.getValue("GetirAppSecretKey");
        String restaurantSecretKey = settingsService.getValue("GetirRestaurantSecretKey");
        if (appSecretKey != null)
            txtAppSecretKey.setText(appSecretKey);
        if (restaurantSecretKey != null)
            txtRestaurantSecretKey.setText(restaurantSecretKey);

        btnLogin.setOnClickListener(v -> login());
    }

    /**
     * A failed login leaves AppData.GetirRestaurantSecretKey empty, so the orders screen asks for
     * the keys again.
     */
    public final void login() {
        // Trimmed so stray spaces from typing or pasting are not sent or saved.
        final String restaurantSecretKey = txtRestaurantSecretKey.getText().toString().trim();
        // The restaurant key reaches AppData before the login runs but reaches settings only after
        // success. The app key on the next line is saved whether or not the login works.
        AppData.GetirRestaurantSecretKey = restaurantSecretKey;
        settingsService.insertOrUpdate("GetirAppSecretKey", txtAppSecretKey.getText().toString().trim());

        progressDialog = new ProgressDialog(LoginGetir.this);
        progressDialog.setTitle(LoginActivity.getStringResources().getString(R.string.sub3));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user cannot touch the form while the worker thread is still
        // running.
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread(() -> {
            // Runs off the UI thread because the call returns only when the login has finished.
            // Its boolean decides which branch runs below.
            final boolean success = GetirUtil.loginGetir(getirService, LoginGetir.this);
            log.info("LoginGetir -> loginGetir -> " + success);
            // Dismissing the dialog, starting the service, finishing and alerting all touch the
            // UI, so they are posted back to the main thread.
            runOnUiThread(() -> {
                // Skips the dismiss if the dialog is already gone.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (success) {
                    // Uses the trimmed value captured before the thread started, so edits made to
                    // the field during the login are not saved.
                    settingsService.insertOrUpdate("GetirRestaurantSecretKey", restaurantSecretKey);
                    startService(new Intent(LoginGetir.this, GetirProcessService.class));
                    finish();
                } else {
                    // Undoes the assignment made before the login, so AppData holds an empty key
                    // again.
                    AppData.GetirRestaurantSecretKey = "";
                    GuiUtil.showAlert(LoginGetir.this, LoginActivity.getStringResources().getString(R.string.getirprocesserror), false);
                }
            });
        }).start();
    }
}
