/*
 * Shows a restaurant's name, average preparation time, courier availability and open or closed
 * state, and lets the user change the last three. onCreate registers the activity as the sole
 * entry in AppData.mCashGetirSettingsAsyncObservers and calls init. init checks the network and
 * login on a worker thread, then calls onDataChangedFromGetirAsync on the UI thread, which fetches
 * the restaurant and paints the views. Switch clicks go through changeSwitchState and the time
 * dialog sends its own request; each sends an update, refetches the restaurant and redraws.
 * Network calls run on plain threads and every view change is posted back with runOnUiThread.
 */
package com.fenmeria.getir.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.CashGetirSettingsASyncObserver;
import com.fenmeria.cashObserver.SettingsObserver;
import com.fenmeria.getir.dbmodels.GetirRestaurant;
import com.fenmeria.getir.dbmodels.GetirRestaurantUpdateReq;
import com.fenmeria.getir.util.GetirConstants;
import com.fenmeria.getir.util.GetirUtil;
import com.fenmeria.model.AppData;
import com.fenmeria.model.SettingsDAO;
import com.fenmeria.model.SettingsVO;
import com.fenmeria.services.GetirProcessService;
import com.fenmeria.services.GetirService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SystemStatusService;
import com.fenmeria.util.GuiUtil;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.fenmeria.getir.util.GetirUtil.loginGetir;

public class GetirSettings extends AppCompatActivity implements CashGetirSettingsASyncObserver {


    public static final Logger log = LoggerFactory.getLogger(GetirSettings.class);

    public SwitchMaterial switchSaveCustomer;
    /**
     * The label text of this switch, not its checked state, decides what the next click sends. The
     * label is rewritten each time the restaurant is fetched.
     */
    public SwitchMaterial switchRestState;
    /**
     * Same rule as the restaurant switch: a label equal to the busy string makes the next click
     * request availability (1); any other label requests 0.
     */
    public SwitchMaterial switchCourState;
    public TextView txtInfo;
    public TextView txtresttime;

    /**
     * Spinner shared by init, onDataChangedFromGetirAsync and onDestroy. changeSwitchState and the
     * time dialog use their own local spinners, so they never replace this one.
     */
    public ProgressDialog progressDialog;

    @Inject
    public SettingsService settingsService;
    @Inject
    public GetirService getirService;
    @Inject
    public SystemStatusService systemStatusService;

    /**
     * Compares the class name of each running service with serviceClass's name and returns true on
     * the first match, false when none match. Integer.MAX_VALUE asks for as many entries as the
     * system will list.
     */
    public final boolean isMyServiceRunning(final Class<?> serviceClass) {
        final ActivityManager manager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks portrait only when the stored screen size is below the stored limit; larger
        // screens keep their free orientation.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.fragment_getir_settings);

        // The services are read from the application component here, so they are set before init()
        // and the click handlers below use them.
        getirService = AppData.mainApplication.component.getGetirService();
        settingsService = AppData.mainApplication.component.getSettingsService();
        systemStatusService = AppData.mainApplication.component.getSystemStatusService();


        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The framework action bar is checked apart from the support bar set just above, and is
        // touched only when it exists.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(LoginActivity.getStringResources().getString(R.string.getirsettings));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.set_home_as_up_indicator_007f);


        final Button btnChangeTime = findViewById(R.id.btnchangetime);
        final Button btnExit = findViewById(R.id.btnExit);


        txtInfo = findViewById(R.id.txtInfo);
        txtresttime = findViewById(R.id.txtresttime);

        switchSaveCustomer = findViewById(R.id.switchSaveCustomer);
        switchRestState = findViewById(R.id.switchRestState);
        switchCourState = findViewById(R.id.switchCourState);


        new GetirUtil(this);

        // Clearing before adding leaves this activity as the only observer in the shared list, so
        // earlier screens stop getting callbacks. onDestroy removes it again.
        final ArrayList<CashGetirSettingsASyncObserver> mCashGetirSettingsAsyncObservers = AppData.mCashGetirSettingsAsyncObservers;
        mCashGetirSettingsAsyncObservers.clear();
        mCashGetirSettingsAsyncObservers.add(this);


        // init only starts a thread and shows a spinner; the views are filled later on the UI
        // thread, after the listeners below are already attached.
        init();


        // Only the exact string "true" shows the switch as on; any other stored text shows it off
        // with a gray thumb.
        if (AppData.isSaveGetirCustomer.equals("true")) {
            switchSaveCustomer.getThumbDrawable().setColorFilter(ContextCompat.
                    getColor(this, R.color.login_text_color), PorterDuff.Mode.SRC_IN);
            switchSaveCustomer.setChecked(true);
        } else {
            switchSaveCustomer.getThumbDrawable().setColorFilter(ContextCompat.
                    getColor(this, R.color.Gray), PorterDuff.Mode.SRC_IN);
            switchSaveCustomer.setChecked(false);
        }


        // Flips the stored customer-saving setting synchronously on the UI thread. The switch is
        // disabled during the read and write so a second tap cannot start a second flip.
        switchSaveCustomer.setOnClickListener(v -> {
            switchSaveCustomer.setEnabled(false);


            final SettingsDAO settingsDAO = (SettingsDAO) settingsService.findOne("issavegetircustomer");
            final SettingsVO settingsVO;


            // The current value is re-read from the settings store instead of the switch. Stored
            // "true" becomes "false"; any other stored text becomes "true".
            if (settingsDAO.getIssavegetircustomer().equals("true"))
                settingsVO = new SettingsVO("issavegetircustomer", "false");
            else
                settingsVO = new SettingsVO("issavegetircustomer", "true");

            final int resupdate = settingsService.updateSettings(settingsVO);

            // Observers hear about the change only when updateSettings returns exactly 1.
            if (resupdate == 1) {
                ArrayList<SettingsObserver> mSettingsObservers = AppData.mSettingsObservers;
                for (final SettingsObserver mCreditCardObserver : mSettingsObservers) {
                    mCreditCardObserver.onDataChanged(settingsVO.getIssavegetircustomer());
                }
            }

            switchSaveCustomer.setEnabled(true);

        });

        // The switch stays disabled until changeSwitchState re-enables it on every outcome:
        // success, failure or offline.
        switchCourState.setOnClickListener(v -> {
            switchCourState.setEnabled(false);

            if (switchCourState.getText().equals(LoginActivity.getStringResources().getString(R.string.busy))) {
                changeSwitchState(true, true);
            } else {
                changeSwitchState(true, false);
            }


        });

        switchRestState.setOnClickListener(v -> {
            switchRestState.setEnabled(false);

            // A label reading closed sends the OPEN code; any other label sends CLOSED.
            if (switchRestState.getText().equals(LoginActivity.getStringResources().getString(R.string.ysRestSateClosed))) {
                changeSwitchState(false, true);
            } else {
                changeSwitchState(false, false);
            }


        });


        btnExit.setOnClickListener(v -> finish());


        // Opens a dialog asking for a new average preparation time in minutes. Only a whole number
        // that fits in an int is sent.
        btnChangeTime.setOnClickListener(v -> {
            final Dialog dialog = new Dialog(GetirSettings.this);
            dialog.setContentView(R.layout.dialog_getir_resttime);
            dialog.setTitle(LoginActivity.getStringResources().getString(R.string.getirsettings));


            final EditText editText = dialog.findViewById(R.id.txtMin);

            final Button btnUpdate = dialog.findViewById(R.id.btnUpdate);

            final Button btnCancel = dialog.findViewById(R.id.btnCancel);

            btnCancel.setOnClickListener(v1 -> dialog.dismiss());

            btnUpdate.setOnClickListener(v12 -> {
                final String minStr = editText.getText().toString();

                // An empty field shows an alert and leaves the dialog open so the user can retry.
                if (StringUtils.isEmpty(minStr)) {
                    GuiUtil.showAlert(GetirSettings.this, LoginActivity.getStringResources().getString(R.string.getirwrongresttime), false);
                } else {
                    // The pattern \d+ allows only the digits 0 to 9, so "-5", "1.5" and " 15" are
                    // all rejected before parsing. "0" passes and is sent as is.
                    if (!minStr.matches("\\d+")) {

                        GuiUtil.showAlert(GetirSettings.this, LoginActivity.getStringResources().getString(R.string.getirwrongresttime), false);


                    } else {
                        final int minutes;
                        // Digits alone can still overflow an int; for example "99999999999" throws
                        // here, shows the same alert and keeps the dialog open.
                        try {
                            minutes = Integer.parseInt(minStr);
                        } catch (final NumberFormatException e) {
                            GuiUtil.showAlert(GetirSettings.this, LoginActivity.getStringResources().getString(R.string.getirwrongresttime), false);
                            return;
                        }
                        // The dialog closes only once a valid number exists, so rejected input
                        // never loses the dialog.
                        dialog.dismiss();
                        if (GuiUtil.isOnline(GetirSettings.this)) {
                            final ProgressDialog progressDialog = new ProgressDialog(GetirSettings.this);
                            progressDialog.setTitle(LoginActivity.getStringResources().getString(R.string.sub3));
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.show();
                            progressDialog.setCancelable(false);
                            final Thread thread = new Thread(() -> {
                                final GetirRestaurantUpdateReq getirRestaurantUpdateReq = new GetirRestaurantUpdateReq();
                                // The request carries only the preparation time; other restaurant
                                // fields are not set on it.
                                getirRestaurantUpdateReq.setAveragepreparationtime(minutes);

                                // A non-null update result counts as success. The restaurant is
                                // then refetched so the label shows the server's value rather than
                                // the typed one. On a null result only the spinner is dismissed
                                // and the old time stays on screen.
                                if (getirService.updateRestaurant(getirRestaurantUpdateReq) != null) {
                                    final GetirRestaurant getirRestaurant = getirService.getRestaurantInfo();
                                    GetirSettings.this.runOnUiThread(() -> {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        if (getirRestaurant != null) {
                                            txtresttime.setText(String.valueOf(getirRestaurant.averagepreparationtime));
                                        }
                                    });
                                } else {
                                    GetirSettings.this.runOnUiThread(() -> {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    });


                                }
                            });
                            thread.start();
                        } else {
                            GuiUtil.showAlert(GetirSettings.this, LoginActivity.getStringResources().
                                            getString(R.string.noInternet) + LoginActivity.getStringResources().getString(R.string.getirnoprocessinternet),
                                    false);
                        }
                    }
                }

            });

            dialog.show();


        });


    }

    /**
     * isCourier chooses which setting to change; status true means available or open. Every path
     * re-enables both switches, since the caller disabled one of them before calling.
     */
    private void changeSwitchState(final boolean isCourier, final boolean status) {
        if (GuiUtil.isOnline(GetirSettings.this)) {
            final ProgressDialog progressDialog = new ProgressDialog(GetirSettings.this);
            progressDialog.setTitle(LoginActivity.getStringResources().getString(R.string.sub3));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);

            final Thread thread = new Thread(() -> {

                final GetirRestaurantUpdateReq getirRestaurantUpdateReq = new GetirRestaurantUpdateReq();

                // Courier availability is sent as 1 or 0; restaurant state is sent as the OPEN or
                // CLOSED code. Each request carries only the one field that changed.
                if (isCourier) {
                    getirRestaurantUpdateReq.setIscourieravailable(status ? 1 : 0);
                } else {
                    getirRestaurantUpdateReq.setStatus(status ? GetirConstants.RestaurantState.OPEN.getCode() : GetirConstants.RestaurantState.CLOSED.getCode());
                }

                // After a non-null update result, the restaurant is refetched and only the switch
                // named by isCourier is repainted. Its new label drives the next click. If the
                // refetch returns null, both switches are re-enabled but keep their old look.
                if (getirService.updateRestaurant(getirRestaurantUpdateReq) != null) {
                    final GetirRestaurant getirRestaurant = getirService.getRestaurantInfo();
                    GetirSettings.this.runOnUiThread(() -> {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        switchRestState.setEnabled(true);
                        switchCourState.setEnabled(true);
                        if (getirRestaurant != null) {
                            if (isCourier) {
                                if (getirRestaurant.iscourieravailable == 1) {
                                    switchCourState.getThumbDrawable().setColorFilter(ContextCompat.
                                            getColor(GetirSettings.this, R.color.login_text_color), PorterDuff.Mode.SRC_IN);
                                    switchCourState.setChecked(true);
                                    switchCourState.setText(LoginActivity.getStringResources().getString(R.string.available));
                                } else {
                                    switchCourState.getThumbDrawable().setColorFilter(ContextCompat.
                                            getColor(GetirSettings.this, R.color.Gray), PorterDuff.Mode.SRC_IN);
                                    switchCourState.setChecked(false);
                                    switchCourState.setText(LoginActivity.getStringResources().getString(R.string.busy));
                                }
                            } else {
                                if (getirRestaurant.status == GetirConstants.RestaurantState.OPEN.getCode()) {
                                    switchRestState.getThumbDrawable().setColorFilter(ContextCompat.
                                            getColor(GetirSettings.this, R.color.login_text_color), PorterDuff.Mode.SRC_IN);
                                    switchRestState.setChecked(true);
                                    switchRestState.setText(LoginActivity.getStringResources().getString(R.string.ysRestSateOpened));
                                } else {
                                    switchRestState.getThumbDrawable().setColorFilter(ContextCompat.
                                            getColor(GetirSettings.this, R.color.Gray), PorterDuff.Mode.SRC_IN);
                                    switchRestState.setChecked(false);
                                    switchRestState.setText(LoginActivity.getStringResources().getString(R.string.ysRestSateClosed));
                                }
                            }

                        }
                    });
                } else {
                    // On a failed update the changed switch is set back to !status. For example, a
                    // tap on a busy courier switch sends status true; on failure the switch is
                    // unchecked again, matching its unchanged busy label.
                    GetirSettings.this.runOnUiThread(() -> {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        switchRestState.setEnabled(true);
                        switchCourState.setEnabled(true);
                        (isCourier ? switchCourState : switchRestState).setChecked(!status);
                    });


                }
            });

            thread.start();
        } else {
            // Offline, nothing is sent: the switches are re-enabled and reset as on a failed
            // update, and an alert explains the missing connection.
            switchRestState.setEnabled(true);
            switchCourState.setEnabled(true);
            (isCourier ? switchCourState : switchRestState).setChecked(!status);
            GuiUtil.showAlert(GetirSettings.this, LoginActivity.getStringResources().
                            getString(R.string.noInternet) + LoginActivity.getStringResources().getString(R.string.getirnoprocessinternet),
                    false);
        }

    }


    /**
     * Cancels a spinner still held in the field before replacing it, so at most one of these
     * blocks the screen. The result is "SUCCESS" when GetirProcessService already runs or after
     * loginGetir succeeds, and "FAIL" when offline or the login fails.
     */
    public final void init() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();

        }

        progressDialog = new ProgressDialog(GetirSettings.this);
        progressDialog.setTitle(LoginActivity.getStringResources().getString(R.string.sub3));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);

        // The network check, the service lookup and the login all run off the UI thread. Every
        // outcome posts back to dismiss the spinner and report a result.
        final Thread thread = new Thread(() -> {


            if (GuiUtil.isOnline(GetirSettings.this)) {


                // No login happens while the service runs; the views are then filled as after a
                // successful login.
                final boolean isServiceRunning = isMyServiceRunning(GetirProcessService.class);

                if (!isServiceRunning) {


                    // loginGetir is called with this activity and the service; its boolean picks
                    // which result string is reported.
                    if (loginGetir(getirService, GetirSettings.this)) {

                        GetirSettings.this.runOnUiThread(() -> {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }


                            onDataChangedFromGetirAsync("SUCCESS");

                        });

                    } else {
                        GetirSettings.this.runOnUiThread(() -> {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            onDataChangedFromGetirAsync("FAIL");
                        });
                    }
                } else {
                    GetirSettings.this.runOnUiThread(() -> {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        onDataChangedFromGetirAsync("SUCCESS");
                    });
                }
            } else {
                // Offline, no login is tried and "FAIL" is reported, which still leads to one
                // fetch attempt and an error alert.
                GetirSettings.this.runOnUiThread(() -> {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    onDataChangedFromGetirAsync("FAIL");
                });
            }


        });
        thread.start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the activity from the shared list stops later callbacks from reaching a
        // destroyed screen. Cancelling the field spinner keeps it from outliving the activity's
        // window.
        AppData.mCashGetirSettingsAsyncObservers.remove(this);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();

        }
    }

    /**
     * Returns true without adding items, so the toolbar shows only the home arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        final int id = item.getItemId();
        // The toolbar's up arrow closes this screen the same way the exit button does.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDataChangedFromGetirAsync(final String status) {


        // Callbacks that arrive once the activity is finishing are ignored. "OK" restarts the
        // whole init cycle, "SUCCESS" fetches and paints, and any other status, including "FAIL",
        // takes the last branch.
        if (!isFinishing()) {
            if (status.equals("OK")) {
                init();
            } else if (status.equals("SUCCESS")) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();

                }

                // A fresh spinner replaces the one just dismissed, and the field keeps pointing to
                // it so onDestroy can cancel it.
                progressDialog = new ProgressDialog(GetirSettings.this);
                progressDialog.setTitle(LoginActivity.getStringResources().getString(R.string.sub3));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);

                final Thread thread = new Thread(() -> {

                    final GetirRestaurant getirRestaurant = getirService.getRestaurantInfo();

                    GetirSettings.this.runOnUiThread(() -> {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();

                        }

                        // A null restaurant leaves every view as it was; the spinner has already
                        // been dismissed above.
                        if (getirRestaurant == null) {
                            return;
                        }
                        txtInfo.setText(getirRestaurant.name);
                        txtresttime.setText(String.valueOf(getirRestaurant.averagepreparationtime));

                        // Only the value 1 counts as available; any other value shows the busy
                        // label, which makes the next click request 1.
                        if (getirRestaurant.iscourieravailable == 1) {
                            switchCourState.getThumbDrawable().setColorFilter(ContextCompat.
                                    getColor(GetirSettings.this, R.color.login_text_color), PorterDuff.Mode.SRC_IN);
                            switchCourState.setChecked(true);
                            switchCourState.setText(LoginActivity.getStringResources().getString(R.string.available));
                        } else {
                            switchCourState.getThumbDrawable().setColorFilter(ContextCompat.
                                    getColor(GetirSettings.this, R.color.Gray), PorterDuff.Mode.SRC_IN);
                            switchCourState.setChecked(false);
                            switchCourState.setText(LoginActivity.getStringResources().getString(R.string.busy));
                        }


                        // Only the OPEN code shows as opened; any other code shows the closed
                        // label, which makes the next click send OPEN.
                        if (getirRestaurant.status == GetirConstants.RestaurantState.OPEN.getCode()) {
                            switchRestState.getThumbDrawable().setColorFilter(ContextCompat.
                                    getColor(GetirSettings.this, R.color.login_text_color), PorterDuff.Mode.SRC_IN);
                            switchRestState.setChecked(true);
                            switchRestState.setText(LoginActivity.getStringResources().getString(R.string.ysRestSateOpened));
                        } else {
                            switchRestState.getThumbDrawable().setColorFilter(ContextCompat.
                                    getColor(GetirSettings.this, R.color.Gray), PorterDuff.Mode.SRC_IN);

                            switchRestState.setChecked(false);
                            switchRestState.setText(LoginActivity.getStringResources().getString(R.string.ysRestSateClosed));
                        }


                    });


                });

                thread.start();


            } else {
                // Failure still tries one fetch, so the views can show the last known state; the
                // spinner is dismissed first and no new one is shown.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();

                }
                // This fetch runs on a worker thread; the views are filled on the UI thread.
                final Thread thread = new Thread(() -> {
                final GetirRestaurant getirRestaurant = getirService.getRestaurantInfo();
                GetirSettings.this.runOnUiThread(() -> {
                if (getirRestaurant != null) {
                txtInfo.setText(getirRestaurant.name);
                txtresttime.setText(String.valueOf(getirRestaurant.averagepreparationtime));

                if (getirRestaurant.iscourieravailable == 1) {
                    switchCourState.getThumbDrawable().setColorFilter(ContextCompat.
                            getColor(GetirSettings.this, R.color.login_text_color), PorterDuff.Mode.SRC_IN);
                    switchCourState.setChecked(true);
                    switchCourState.setText(LoginActivity.getStringResources().getString(R.string.available));
                } else {
                    switchCourState.getThumbDrawable().setColorFilter(ContextCompat.
                            getColor(GetirSettings.this, R.color.Gray), PorterDuff.Mode.SRC_IN);
                    switchCourState.setChecked(false);
                    switchCourState.setText(LoginActivity.getStringResources().getString(R.string.busy));
                }


                if (getirRestaurant.status == GetirConstants.RestaurantState.OPEN.getCode()) {
                    switchRestState.getThumbDrawable().setColorFilter(ContextCompat.
                            getColor(GetirSettings.this, R.color.login_text_color), PorterDuff.Mode.SRC_IN);
                    switchRestState.setChecked(true);
                    switchRestState.setText(LoginActivity.getStringResources().getString(R.string.ysRestSateOpened));
                } else {
                    switchRestState.getThumbDrawable().setColorFilter(ContextCompat.
                            getColor(GetirSettings.this, R.color.Gray), PorterDuff.Mode.SRC_IN);

                    switchRestState.setChecked(false);
                    switchRestState.setText(LoginActivity.getStringResources().getString(R.string.ysRestSateClosed));
                }
                }
                // The error alert is shown whether or not the fetch returned data. Inside the
                // lambda, this still refers to the activity.
                GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.getirprocesserror), false);
                });
                });
                thread.start();

            }
        }


    }
}
