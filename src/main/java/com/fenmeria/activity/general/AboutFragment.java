/*
 * Builds an information screen from app, device, storage and company data, plus order and SMS
 * counters, with titles, links and limits chosen by the build flavor. Tapping the background five
 * times opens a password dialog. A correct entry stores a "showingSecretButton" flag in the
 * "settings" preferences and reveals hidden buttons: one opens a database screen, one edits
 * subscription switches, one toggles developer flags and two throw test exceptions. onCreateView
 * reads that flag on every inflation, so the buttons come back on later visits until a long press
 * on the database, notify or cloud button clears it. The shared view, preferences and editor
 * fields connect these steps, and every listener method needs view to be inflated first.
 */
package com.fenmeria.activity.general;

import static com.fenmeria.model.Constants.FlavorType.BUPOS;
import static com.fenmeria.model.Constants.FlavorType.BUPOS_PLAY_STORE;
import static com.fenmeria.model.Constants.FlavorType.KITCHEN;
import static com.fenmeria.model.Constants.FlavorType.REMOTE;
import static com.fenmeria.model.Constants.FlavorType.REPOS;
import static com.fenmeria.model.Constants.FlavorType.REPOS_PLAY_STORE;
import static com.fenmeria.model.Constants.FlavorType.WAITER;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.vtd.Opened_Database_Activity;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.services.SubscriptionManagementService;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Subscription;
import com.fenmeria.model.User;
import com.fenmeria.services.LicenceService;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SubscriptionServiceImpl;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hosts the info screen and its hidden maintenance buttons. It implements IOnBackPressed but adds
 * no back handling of its own.
 */
public class AboutFragment extends Fragment implements IOnBackPressed {
    public final Logger log = LoggerFactory.getLogger(AboutFragment.class);

    /**
     * Counts background taps toward the five needed to open the password dialog. Both onResume and
     * setRelativaLayoutListener reset it, so only taps within one visit add up.
     */
    public int clickNum;
    /**
     * Assigned in onCreateView and null before that. Every set*Listeners method calls findViewById
     * on it, so none of them may run earlier.
     */
    public View view = null;
    public SharedPreferences sharedPreferences;
    /**
     * Each listener reassigns this from sharedPreferences.edit() just before it writes, so no
     * pending edit is shared between handlers.
     */
    public SharedPreferences.Editor editor;
    public final SettingsService settingsService;
    public final RestaurantDataService service;
    public final SubscriptionServiceImpl subscriptionService;

    /**
     * Pulls the services from the application-wide component. requireNonNull makes construction
     * fail with a NullPointerException if AppData.mainApplication.component has not been built
     * yet.
     */
    public AboutFragment() {
        final AppComponent appComponent = AppData.mainApplication.component;
        Objects.requireNonNull(appComponent);
        settingsService = appComponent.getSettingsService();
        final AppComponent appComponent2 = AppData.mainApplication.component;
        Objects.requireNonNull(appComponent2);
        LicenceService licenceService = appComponent2.getLicenceService();
        final AppComponent appComponent3 = AppData.mainApplication.component;
        Objects.requireNonNull(appComponent3);
        service = appComponent3.getRestaurantDataService();
        final AppComponent appComponent4 = AppData.mainApplication.component;
        Objects.requireNonNull(appComponent4);
        subscriptionService = (SubscriptionServiceImpl) appComponent4.getSubscriptionService();
    }


    /**
     * Always returns false and performs no back action of its own.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loaded before the try block so the field is set even if inflation fails, because the
        // listener methods read it later.
        sharedPreferences = requireActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Wraps the whole setup. Any failure is logged and shown through Util.getErrorAndShowMsg,
        // and the view is still returned, possibly only partly filled, or null if inflation itself
        // threw.
        try {
            view = inflater.inflate(R.layout.fragment_about_fragment, container, false);

            // The flag survives restarts, so a screen unlocked once shows its hidden buttons again
            // on the next visit without the password.
            if (sharedPreferences.getBoolean("showingSecretButton", false)) {

                setSecretButtonListeners();
                setNotifyButtonListeners();
                setCloudButtonListeners();
                setErrorButtonListeners();

            } else {
                setRelativaLayoutListener();
            }

            TextView version = (TextView) view.findViewById(R.id.edt_about_version);
            TextView buildDate = (TextView) view.findViewById(R.id.edt_about_compile_date);

            TextView firstBuildDate = (TextView) view.findViewById(R.id.edt_first_compile_time);


            TextView dbVersion = (TextView) view.findViewById(R.id.edt_dao_version);

            TextView deviceName = (TextView) view.findViewById(R.id.edt_device_name);
            TextView deviceModel = (TextView) view.findViewById(R.id.edt_device_model);

            TextView osVersion = (TextView) view.findViewById(R.id.edt_android_version);
            TextView ipAddress = (TextView) view.findViewById(R.id.edt_Ip_Adress);

            TextView screenResolution = (TextView) view.findViewById(R.id.edt_screen_resulations);

            TextView storageInfo = (TextView) view.findViewById(R.id.edt_storage);

            TextView companyName = (TextView) view.findViewById(R.id.edt_company_name);
            TextView companyAddress = (TextView) view.findViewById(R.id.edt_company_adress);
            TextView companyTelNo = (TextView) view.findViewById(R.id.edt_company_telephone);
            TextView companyWorkingHours = (TextView) view.findViewById(R.id.edt_company_workinghour);
            TextView companyContactInfo = (TextView) view.findViewById(R.id.edt_company_contact);
            TextView companyWebSite = (TextView) view.findViewById(R.id.edt_company_website);

            TextView orderSize = (TextView) view.findViewById(R.id.edt_order_number);

            TextView connectedUserName = (TextView) view.findViewById(R.id.txtconnectedusers);

            TextView ourWebSite = (TextView) view.findViewById(R.id.about_our_website);
            TextView smsNumber = (TextView) view.findViewById(R.id.edt_sms_number);
            TextView smsNumberTitle = (TextView) view.findViewById(R.id.tv_sms_number);
            TextView orderNumber = (TextView) view.findViewById(R.id.tvOrderNumber);

            ConstraintLayout connectedUserLayout = (ConstraintLayout) view.findViewById(R.id.llconnectedUser);
            ConstraintLayout smsNumberLayout = (ConstraintLayout) view.findViewById(R.id.llnumberSms);
            ConstraintLayout orderNumberLayout = (ConstraintLayout) view.findViewById(R.id.llnumberOrders);
            TextView title1 = (TextView) view.findViewById(R.id.tvtitle1);
            TextView title2 = (TextView) view.findViewById(R.id.tvtitle2);

            // Refreshes the shared restaurant data from the service, because the company fields
            // below read AppData.restaurantData rather than a local copy.
            AppData.restaurantData = service.getData();

            long orderSizeInt = settingsService.getOrderCount();
            long orderSizeWaiter = settingsService.getWaiterOrderCount();

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Width and height come from the system-wide metrics, while the dpi appended later
            // comes from this fragment's own resources.
            int width = Resources.getSystem().getDisplayMetrics().widthPixels;
            int height = Resources.getSystem().getDisplayMetrics().heightPixels;

            // Each flavor check compares the literal with a FlavorType description. Only a flavor
            // whose description equals it selects that branch's text.
            if ("reposPlay".equals(BUPOS.getDescription()) || "reposPlay".equals(BUPOS_PLAY_STORE.getDescription())) {
                smsNumberTitle.setText(LoginActivity.getStringResources().getString(R.string.smscountmarketpos));
            } else {
                smsNumberTitle.setText(LoginActivity.getStringResources().getString(R.string.smscount));
            }

            if ("reposPlay".equals(WAITER.getDescription())) {
                orderNumber.setText(getString(R.string.Order_Number_Waiter));
            } else {
                orderNumber.setText(getString(R.string.Order_Number));
            }

            String deviceLocName = android.os.Build.DEVICE;

            // use the Bluetooth name when it is readable, otherwise the build device name
            BluetoothAdapter myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (myBluetoothAdapter != null) {
                // On newer Android versions, reading the adapter name needs BLUETOOTH_CONNECT.
                // Without the grant, the Build.DEVICE default set above stays in place.
                int hasBTPermission = ContextCompat.checkSelfPermission(AuthUI.getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT);
                if (hasBTPermission == PackageManager.PERMISSION_GRANTED) {
                    deviceLocName = myBluetoothAdapter.getName();
                }
            }

            // Hidden up front for every flavor. The waiter and kitchen branches hide it again
            // together with the other rows they drop.
            connectedUserLayout.setVisibility(View.GONE);
            // Sets the two title lines and hides flavor-specific rows. If no branch matches, the
            // titles keep whatever the layout defines.
            if ("reposPlay".equals(BUPOS.getDescription()) || "reposPlay".equals(BUPOS_PLAY_STORE.getDescription()) || "reposPlay".equals(REMOTE.getDescription())) {
                title1.setText("MarketPOS©");
                title2.setText(R.string.AboutNameBupos);
            } else if ("reposPlay".equals(REPOS.getDescription()) || "reposPlay".equals(REPOS_PLAY_STORE.getDescription())) {
                title1.setText("RePOS©");
                title2.setText(R.string.AboutNameRepos);
            } else if ("reposPlay".equals(WAITER.getDescription())) {
                title1.setText("RePOS Waiter©");
                title2.setText(R.string.AboutNameRepos);
                connectedUserLayout.setVisibility(View.GONE);
                smsNumberLayout.setVisibility(View.GONE);
            } else if ("reposPlay".equals(KITCHEN.getDescription())) {
                title1.setText("RePOS Kitchen©");
                title2.setText(R.string.AboutNameRepos);
                connectedUserLayout.setVisibility(View.GONE);
                orderNumberLayout.setVisibility(View.GONE);
                smsNumberLayout.setVisibility(View.GONE);
            }

            // The app version and, further down, the database version are fixed literals and must
            // be edited by hand when either changes.
            version.setText(" : v1.04.95d");
            buildDate.setText(" : " + AppData.compileTime);

            buildDate.setText(" : " + AppData.compileTime);
            firstBuildDate.setText(" : " + AppData.installTime);
            dbVersion.setText(" : 82");
            deviceName.setText(" : " + deviceLocName);
            deviceModel.setText(" : " + Build.MANUFACTURER + " - " + Build.MODEL);
            osVersion.setText(" : " + android.os.Build.VERSION.RELEASE);
            ipAddress.setText(" : " + AppData.localIPAddress);
            screenResolution.setText(" : " + width + "x" + height + ", " + displayMetrics.densityDpi + "dpi");

            String availText = LoginActivity.getStringResources().getString(R.string.mealTableEmpty);
            // Free space on the data partition is the available block count times the block size.
            // For example, 1,000,000 available blocks of 4096 bytes give 4,096,000,000 bytes,
            // which formatSize renders as "3.81 GB".
            File path = Environment.getDataDirectory();
            StatFs stats = new StatFs(path.getPath());
            long availWarpBlockSize = stats.getBlockSize();
            long availBlockCount = stats.getAvailableBlocks();
            String sizeAvailable = formatSize(availBlockCount * availWarpBlockSize);

            String freeText = LoginActivity.getStringResources().getString(R.string.Total);
            // A second StatFs on the same directory supplies the total block count. That count
            // times the block size gives the capacity shown after the free space.
            path = Environment.getDataDirectory();
            stats = new StatFs(path.getPath());
            availWarpBlockSize = stats.getBlockSize();
            long totalBlockCount = stats.getBlockCount();
            String total = formatSize(totalBlockCount * availWarpBlockSize);

            storageInfo.setText(" : " + availText + ": " + sizeAvailable + " " + freeText + ": " + total);
            companyName.setText(" : " + AppData.restaurantData.getName());
            // The phone layout shows the address without the " : " prefix. The tablet layout keeps
            // the prefix like the other rows.
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                companyAddress.setText(AppData.restaurantData.getAdress());
            } else {
                companyAddress.setText(" : " + AppData.restaurantData.getAdress());
            }
            companyTelNo.setText(" : " + AppData.restaurantData.getPhoneNumber());
            companyWorkingHours.setText(" : " + AppData.restaurantData.getWorkinghours());
            companyWebSite.setText(" : " + AppData.restaurantData.getWebSite());

            // Shows the used SMS count against AppData.SMS_LIMIT as "count / limit".
            smsNumber.setText(" : " + AppData.smsCount + " / " + AppData.SMS_LIMIT);

            // The device language picks the link variant: "tr" selects the Turkish path, and any
            // other language the default one. The flavor picks which of the two sites is linked.
            String language = Locale.getDefault().getLanguage();
            if ("reposPlay".equals(BUPOS.getDescription()) || "reposPlay".equals(BUPOS_PLAY_STORE.getDescription())) {
                if (language.equals("tr")) {
                    ourWebSite.setText(Html.fromHtml("<a href=http://app-two.vendor.example/tr//>app-two.vendor.example/tr<a>"));
                } else {
                    ourWebSite.setText(Html.fromHtml("<a href=http://app-two.vendor.example//>app-two.vendor.example<a>"));
                }
            } else {
                if (language.equals("tr")) {
                    ourWebSite.setText(Html.fromHtml("<a href=http://app-one.vendor.example/tr//>app-one.vendor.example/tr<a>"));
                } else {
                    ourWebSite.setText(Html.fromHtml("<a href=http://app-one.vendor.example//>app-one.vendor.example<a>"));
                }
            }

            // Picks the contact mail link by flavor, and falls back to the general address when
            // neither flavor group matches.
            if ("reposPlay" == REPOS_PLAY_STORE.getDescription() || "reposPlay" == REPOS.getDescription()) {
                companyContactInfo.setText(Html.fromHtml("<a href=mailto:info@shop-one.example>info@shop-one.example<a>"));
            } else if ("reposPlay" == BUPOS_PLAY_STORE.getDescription() || "reposPlay" == BUPOS.getDescription()) {
                companyContactInfo.setText(Html.fromHtml("<a href=mailto:info@shop-two.example>info@shop-two.example<a>"));
            } else {
                companyContactInfo.setText(Html.fromHtml("<a href=mailto:contact@vendor.example>contact@vendor.example<a>"));
            }

            // Without LinkMovementMethod the anchors from Html.fromHtml would render but would not
            // respond to taps.
            ourWebSite.setMovementMethod(LinkMovementMethod.getInstance());
            companyContactInfo.setMovementMethod(LinkMovementMethod.getInstance());

            // Some flavors show the order count against a fixed 100. The waiter flavor drops the
            // limit once it passes 100: 150 shows " : 150", while 40 shows " : 40 / 100". Every
            // other flavor asks whether an active ADMIN subscription exists.
            if ("reposPlay".equals(BUPOS.getDescription()) || "reposPlay".equals(REPOS.getDescription())) {
                orderSize.setText(" : " + orderSizeInt + " / 100");
            } else if ("reposPlay".equals(WAITER.getDescription())) {
                if (orderSizeWaiter > 100L) {
                    orderSize.setText(" : " + orderSizeWaiter);
                } else {
                    orderSize.setText(" : " + orderSizeWaiter + " / 100");
                }
            } else {
                boolean isAdminSubscription = false;
                // Any error from the subscription check is only logged. isAdminSubscription then
                // stays false, so the count is shown with the Play Store limit.
                try {
                    isAdminSubscription = new SubscriptionManagementService().isActiveSubscriptionExist(
                            Constants.SubscriptionType.ADMIN.getCode());
                } catch (Throwable e) {
                    log.error("OrderNumber -> Subscription check error", e);
                }
                // With an active admin subscription the count is shown bare. Otherwise it is shown
                // as " : count / ORDERSIZELIMITPLAYSTORE".
                if (isAdminSubscription) {
                    orderSize.setText(" : " + orderSizeInt);
                } else {
                    orderSize.setText(" : " + orderSizeInt + " / " + Constants.ORDERSIZELIMITPLAYSTORE);
                }
            }

            if ("reposPlay".equals(REPOS_PLAY_STORE.getDescription()) || "reposPlay".equals(REPOS.getDescription())) {
                // An empty activeUsers map shows the no-connected-user message instead of an
                // entry.
                if (AppData.activeUsers.size() == 0) {
                    connectedUserName.setText(LoginActivity.getStringResources().getString(R.string.noconnecteduser));
                } else {
                    for (Map.Entry<String, User> set : AppData.activeUsers.entrySet()) {
                        User aboutUser = set.getValue();
                        String aboutIp = set.getKey();
                        connectedUserName.setText("IP : " + aboutIp + " " + LoginActivity.getStringResources().getString(R.string.username) + " : " + aboutUser.getUsername());
                    }
                }
            }

        } catch (Throwable e) {
            // Util.getErrorAndShowMsg builds the logged text and shows the message in the
            // activity.
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(e, getActivity()));
        }

        return view;
    }

    /**
     * Clears taps left over from before the fragment was paused, so the five-tap count starts
     * fresh on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        clickNum = 0;
    }


    /**
     * Reveals the cloud button. A click opens a two-item checklist of developer flags, and a long
     * press hides the button, clears the unlock flag and re-arms the tap counter.
     */
    public void setCloudButtonListeners() {

        Button button = (Button) view.findViewById(R.id.btncloud);
        button.setVisibility(View.VISIBLE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                try {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

                    // The list only fixes the array sizes. Index 0 is the dev-user flag and index
                    // 1 is the dev-timeout flag, as the loop below assigns.
                    List<Boolean> devs = new ArrayList<>();
                    devs.add(AppData.isDevUser);
                    devs.add(AppData.isDevTimeoutActive);

                    CharSequence[] stringList = new CharSequence[devs.size()];
                    final boolean[] checkedItems = new boolean[devs.size()];

                    for (int i = 0; i < devs.size(); i++) {
                        if (i == 1) {
                            checkedItems[i] = AppData.isDevTimeoutActive;
                            stringList[i] = "DEV_TIMEOUT_ACTIVE (5dk)";
                        } else {
                            checkedItems[i] = AppData.isDevUser;
                            stringList[i] = "DEV_USER_WEB";
                        }
                    }

                    // Each toggle updates checkedItems and the matching AppData flag, then saves
                    // the item's label as the key with "true" or "false" as the value.
                    alertDialog.setMultiChoiceItems(stringList, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            checkedItems[which] = isChecked;

                            try {
                                log.info("dev dev");
                                // Turning the dev user on sets the base order limit to 10, and
                                // turning it off sets it back to 100. Because
                                // ORDERSIZELIMITPLAYSTORE adds ORDERSIZELIMITGIFT to that base, a
                                // gift of 50 would give a limit of 60 or 150.
                                if (which == 0) {
                                    AppData.isDevUser = isChecked;
                                    if (isChecked) {
                                        Constants.ORDERSIZELIMITPLAYSTOREWITHOUTGIFT = 10;
                                    } else {
                                        Constants.ORDERSIZELIMITPLAYSTOREWITHOUTGIFT = 100;
                                    }
                                    Constants.ORDERSIZELIMITPLAYSTORE = Constants.ORDERSIZELIMITPLAYSTOREWITHOUTGIFT + Constants.ORDERSIZELIMITGIFT;
                                    Bundle params = new Bundle();
                                    params.putBoolean("state", true);
                                    // Sends a "dev_user" analytics event whenever item 0 is
                                    // toggled, with the "state" parameter set to true.
                                    FirebaseAnalytics.getInstance(requireContext()).logEvent("dev_user", params);

                                } else {
                                    AppData.isDevTimeoutActive = isChecked;
                                }

                                // save the choice to the settings
                                settingsService.insertOrUpdate(stringList[which].toString(), String.valueOf(checkedItems[which]));

                            } catch (Throwable e) {
                                // Failures while applying or saving a toggle are only printed, so
                                // the checkbox can show a state that was not stored.
                                e.printStackTrace();
                            }
                        }
                    });

                    // OK only closes the dialog, since every change was already applied when it
                    // was clicked. setCancelable(false) means OK is the only way out.
                    alertDialog.setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
                    });

                    AlertDialog dialog = alertDialog.create();
                    dialog.setCancelable(false);
                    dialog.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        // The long press clears the persisted flag, detaches the click handler, hides this button
        // and re-arms the background tap listener. Other hidden buttons stay visible until the
        // view is next built. Returning false reports the long press as not consumed.
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                log.info("Button.setOnLongClickListener:setCloudButtonListeners->btncloud");
                editor = sharedPreferences.edit();
                editor.putBoolean("showingSecretButton", false);
                editor.apply();
                button.setOnClickListener(null);
                button.setVisibility(View.INVISIBLE);
                setRelativaLayoutListener();
                return false;
            }
        });
    }

    /**
     * Makes both error buttons visible. They have no long-press handler, so they disappear only
     * when the view is rebuilt with the flag cleared.
     */
    public void setErrorButtonListeners() {

        log.info("AboutFragment -> setErrorButtonListeners");
        Button buttonIndexError = (Button) view.findViewById(R.id.btnIndexOutError);
        Button buttonNullPointer = (Button) view.findViewById(R.id.btnNullPointerError);

        buttonIndexError.setVisibility(View.VISIBLE);
        buttonNullPointer.setVisibility(View.VISIBLE);

        buttonIndexError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.info("AboutFragment -> setErrorButtonListeners secret_button_index");
                // deliberately throws IndexOutOfBoundsException to test error reporting
                List<String> buluyor = new ArrayList<>();
                // Index 5 on an empty list always throws, because any index is out of range on an
                // empty list.
                int ef = 5;
                buluyor.get(ef);
            }
        });

        buttonNullPointer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.info("AboutFragment -> setErrorButtonListeners secret_button_null");
                // deliberately throws NullPointerException to test error reporting
                Button null_poninter = null;
                null_poninter.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Marks the session as super user in AppData and settings every time it runs, which includes
     * each onCreateView while the unlock flag is set. It then wires the subscription checklist
     * button.
     */
    public void setNotifyButtonListeners() {

        AppData.isSuperUser = "true";
        try {
            // Failure to save SUPER_USER is only printed, so the AppData flag can be "true" while
            // the stored setting is not.
            settingsService.insertOrUpdate("SUPER_USER", "true");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Button button = (Button) view.findViewById(R.id.btnNotify);
        button.setVisibility(View.VISIBLE);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                try {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);

                    // Fetches the subscription list each time the dialog opens. Each item's value
                    // becomes a checkbox through Boolean.parseBoolean, so anything other than
                    // "true" (case-insensitive), including null, shows as unchecked.
                    List<Subscription> subList = subscriptionService.getSubList();
                    CharSequence[] stringList = new CharSequence[subList.size()];
                    boolean[] checkedItems = new boolean[subList.size()];

                    for (int i = 0; i < subList.size(); i++) {
                        Subscription item = subList.get(i);
                        checkedItems[i] = Boolean.parseBoolean(item.getValue());
                        stringList[i] = item.getName();
                    }

                    alertDialog.setMultiChoiceItems(stringList, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            checkedItems[which] = isChecked;

                            try {
                                // Saves each toggle immediately, keyed by the subscription name
                                // shown in the list.
                                subscriptionService.insertOrUpdate(stringList[which].toString(), String.valueOf(checkedItems[which]));
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    alertDialog.setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
                    });

                    AlertDialog dialog = alertDialog.create();
                    dialog.setCancelable(false);
                    dialog.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                log.info("Button.setOnLongClickListener:setNotifyButtonListeners->btnNotify");
                editor = sharedPreferences.edit();
                editor.putBoolean("showingSecretButton", false);
                editor.apply();
                button.setOnClickListener(null);
                button.setVisibility(View.INVISIBLE);
                setRelativaLayoutListener();
                return false;
            }
        });
    }

    /**
     * Resets the tap counter and listens for taps on the root layout. It is used on first
     * inflation while the screen is locked, and again after any long press re-locks it.
     */
    public void setRelativaLayoutListener() {

        clickNum = 0;

        ConstraintLayout aboutRelativeLayout = (ConstraintLayout) view.findViewById(R.id.about_linearLayout);
        aboutRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reads the flag fresh on every tap, so once unlocked, further background taps do
                // nothing, even though this listener stays attached.
                SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
                boolean isSecretButtonActive = sharedPreferences.getBoolean("showingSecretButton", false);
                if (!isSecretButtonActive) {
                    clickNum++;
                    // From the fifth tap on, every tap opens a new password dialog, because the
                    // counter is never reset here.
                    if (clickNum >= 5) {
                        try {
                            editor = sharedPreferences.edit();
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_DeviceDefault_Dialog));

                            View promptsView;
                            LayoutInflater li = LayoutInflater.from(getActivity());
                            // The dialog layout follows the tablet setting, like the address row
                            // above.
                            if (!ScreenOrientationManager.isScreenSetForTablet) {
                                promptsView = li.inflate(R.layout.dialog_secret_place, null);
                            } else {
                                promptsView = li.inflate(R.layout.dialog_secret_place_tablet, null);
                            }

                            Button okButton = (Button) promptsView.findViewById(R.id.btnOk);
                            Button cancelButton = (Button) promptsView.findViewById(R.id.btnCancel);
                            EditText password = (EditText) promptsView.findViewById(R.id.text_password);

                            alertDialogBuilder.setTitle(LoginActivity.getStringResources().getString(R.string.About_EnterPassword));
                            alertDialogBuilder.setView(promptsView);
                            AlertDialog alertDialog = alertDialogBuilder.create();

                            okButton.setOnClickListener(v -> {
                                try {
                                    // On a match, the dialog closes, the flag is saved, and all
                                    // four button groups appear at once without rebuilding the
                                    // view. On a mismatch, a toast is shown and the dialog stays
                                    // open for another try.
                                    if (password.getText().toString().equals("PASSWORD_PLACEHOLDER")) {
                                        alertDialog.dismiss();
                                        editor.putBoolean("showingSecretButton", true);
                                        editor.apply();
                                        log.info("Entered Password for about:onCreateView:setRelativaLayoutListener->aboutRelativeLayout");
                                        //secret_button functions are in method named setSecretButtonListeners
                                        //being called from here
                                        setSecretButtonListeners();
                                        setNotifyButtonListeners();
                                        setCloudButtonListeners();
                                        setErrorButtonListeners();
                                    } else {
                                        Toast.makeText(getActivity(), LoginActivity.getStringResources().getString(R.string.About_Error_Text), Toast.LENGTH_LONG).show();
                                    }
                                } catch (Throwable e) {
                                    log.error("okButton error: " + Util.getErrorAndShowMsg(e, getActivity()));
                                }
                            });

                            // Cancel just closes the dialog. The counter stays at five or more, so
                            // the next tap reopens it.
                            cancelButton.setOnClickListener(v -> alertDialog.cancel());

                            alertDialog.show();

                        } catch (Throwable e) {
                            log.error("showPasswordDialog error: " + Util.getErrorAndShowMsg(e, getActivity()));
                        }


                    } else if (clickNum > 2) {
                        // Taps three and four show how many taps remain: the third tap shows 2 and
                        // the fourth shows 1. Taps one and two give no feedback.
                        Toast.makeText(
                                getActivity(),
                                (5 - clickNum) + " " + getString(R.string.About_Cont_Text),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });
    }

    /**
     * Reveals the database button. A click starts Opened_Database_Activity, and a long press
     * re-locks the screen the same way as the cloud button.
     */
    public void setSecretButtonListeners() {
        Button button = (Button) view.findViewById(R.id.secret_button);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                log.info("Button.setOnClickListener:setSecretButtonListeners->secret_button");
                Intent homeIntent = new Intent(getActivity(), Opened_Database_Activity.class);
                startActivity(homeIntent);
            }
        });
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                log.info("Button.setOnLongClickListener:setSecretButtonListeners->secret_button");
                editor = sharedPreferences.edit();
                editor.putBoolean("showingSecretButton", false);
                editor.apply();
                button.setOnClickListener(null);
                button.setVisibility(View.INVISIBLE);
                setRelativaLayoutListener();
                return false;
            }
        });
    }

    /**
     * Divides by 1024 per step and picks the largest unit whose value is strictly above 1. Exactly
     * 1024 bytes gives 1.0 KB, which fails that test, so the result is "1024 B". 1536 gives "1.50
     * KB", 2048 gives "2 KB", and 0 gives "0 B".
     */
    public static String formatSize(long size) {
        double tebiBytes = (size / 1024.0) / 1024.0 / 1024.0 / 1024.0;
        double gigaBytes = (size / 1024.0) / 1024.0 / 1024.0;
        double megaBytes = (size / 1024.0) / 1024.0;
        double kiloBytes = size / 1024.0;

        // Fractional values get two decimals and whole values none. DecimalFormat rounds half-even
        // by default, so 1.005 may come out as "1.00" or "1.01" depending on its binary value.
        NumberFormat formatter = new DecimalFormat("0.00");
        NumberFormat intFormatter = new DecimalFormat("0");

        if (tebiBytes > 1) {
            return isDouble(tebiBytes) ? formatter.format(tebiBytes).concat(" TB") : intFormatter.format(tebiBytes).concat(" TB");
        } else if (gigaBytes > 1) {
            return isDouble(gigaBytes) ? formatter.format(gigaBytes).concat(" GB") : intFormatter.format(gigaBytes).concat(" GB");
        } else if (megaBytes > 1) {
            return isDouble(megaBytes) ? formatter.format(megaBytes).concat(" MB") : intFormatter.format(megaBytes).concat(" MB");
        } else if (kiloBytes > 1) {
            return isDouble(kiloBytes) ? formatter.format(kiloBytes).concat(" KB") : intFormatter.format(kiloBytes).concat(" KB");
        } else {
            return isDouble(size) ? formatter.format(size).concat(" B") : intFormatter.format(size).concat(" B");
        }
    }

    /**
     * True when the value has a nonzero fractional part. A long byte count passed in is always
     * whole, so the bytes branch always uses the integer format.
     */
    public static boolean isDouble(double doubleValue) {
        return doubleValue % 1 != 0;
    }
}
