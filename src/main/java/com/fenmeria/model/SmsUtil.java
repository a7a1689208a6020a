/*
 * Builds the courier message for a delivery order and sends it, and answers the SIM and country
 * questions the SMS settings depend on. inject must run before sendSMSCourier, because that method
 * reads the order through the services inject takes from the app's component. sendSMSCourier hands
 * the finished text to sendMessage, which picks the channel from AppData.selectedSmsOption: the
 * HTTP gateway task, a WhatsApp view intent, or the device's own SmsManager. The two AsyncTask
 * classes do their network reads on a background thread and report or store the outcome on the
 * main thread.
 */
package com.fenmeria.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.services.PocketOrderServiceImpl;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SettingsServiceImpl;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * SMS helpers: the courier message for a delivery order, sending through the device, NetGSM or
 * WhatsApp, and the SIM / country lookups the SMS settings depend on.
 */
public class SmsUtil {

    /**
     * The logger is static, so the static nested tasks can log without an SmsUtil instance.
     */
    public static final Logger log = LoggerFactory.getLogger(SmsUtil.class);

    /**
     * Both services stay null until inject runs.
     */
    public PocketOrderServiceImpl pocketOrderService;
    public SettingsService settingsService;

    public SmsUtil() {
    }

    /**
     * AppData.mainApplication must already be set, and its component must be a DaggerAppComponent,
     * or this cast throws ClassCastException.
     */
    public void inject() {
        DaggerAppComponent component = (DaggerAppComponent) AppData.mainApplication.component;
        pocketOrderService = component.getPocketOrderService();
        settingsService = component.getSettingsService();
    }

    /**
     * Tells the courier which delivery order to take: restaurant, customer, phone and address of
     * the stored pocket order, sent to user's phone through the selected SMS option.
     */
    public void sendSMSCourier(Activity activity, User user, long orderId) {
        try {
            PocketOrder pocketOrder = pocketOrderService.getPocketOrderFromOrderId(orderId);
            // If any of the three is missing, the method ends without sending or logging anything.
            if (pocketOrder == null || pocketOrder.getCustomerHistory() == null
                    || pocketOrder.getCustomerAddressHistory() == null) {
                return;
            }
            StringBuilder message = new StringBuilder();
            // For order 42 the text is the restaurant name, the localized order label with ": 42",
            // the customer name, the address phone and the address, each on its own line. The
            // restaurant line is dropped when AppData.restaurantData is null.
            if (AppData.restaurantData != null) {
                message.append(AppData.restaurantData.getName()).append("\n");
            }
            message.append(LoginActivity.getStringResources().getString(R.string.pocketOrderdetail)).append(": ")
                    .append(orderId).append("\n")
                    .append(pocketOrder.getCustomerHistory().getName()).append("\n")
                    .append(pocketOrder.getCustomerAddressHistory().getPhone()).append("\n")
                    .append(pocketOrder.getCustomerAddressHistory().getAddress());
            // The text goes to the given user's phone, not the customer's. A null user throws here
            // and is caught below.
            sendMessage(activity, user.getPhone(), message.toString());
        } catch (Throwable e) {
            // Catching Throwable keeps any failure, including services that inject never set, from
            // reaching the caller. Only the message text is logged, not the stack trace.
            log.error("sendSMSCourier error. " + e.getMessage());
        }
    }

    /**
     * Any option code other than the gateway or WhatsApp code, including an unset one, falls
     * through to sending from the device.
     */
    private void sendMessage(Activity activity, String phone, String message) {
        if (AppData.selectedSmsOption == Constants.SMSOption.NETGSM.getCode()) {
            // The gateway call is network I/O, so it runs in an AsyncTask off the main thread. The
            // caller never gets its outcome; a failure shows only as a toast.
            new AsyncTaskNetGSM(message, phone, activity).execute();
        } else if (AppData.selectedSmsOption == Constants.SMSOption.WHATSAPP.getCode()) {
            // The chat link takes the number without its plus sign, so "+90123" becomes "90123".
            // Uri.encode escapes the spaces and newlines in the text.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://wa.me/" + phone.replace("+", "") + "?text=" + Uri.encode(message)));
            activity.startActivity(intent);
        } else {
            // divideMessage splits text longer than one SMS into parts, which the multipart send
            // delivers together. No sent or delivery intents are passed, so the result is never
            // reported back.
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendMultipartTextMessage(phone, null, smsManager.divideMessage(message), null, null);
        }
    }

    /**
     * Country of the SIM card, or of the mobile network when the SIM gives none, upper case (for
     * example "TR"). Null when neither is known.
     */
    public static String getUserCountry(Context context) {
        // The catch also covers a null TelephonyManager; that case and any lookup error both end
        // in null.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = tm.getSimCountryIso();
            // Only a two-letter code is accepted, so an empty SIM country moves on to the network
            // check.
            if (simCountry != null && simCountry.length() == 2) {
                return simCountry.toUpperCase(Locale.ENGLISH);
            }
            // CDMA phones skip the network country, so a CDMA phone with no SIM country gets null.
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    return networkCountry.toUpperCase(Locale.ENGLISH);
                }
            }
        } catch (Exception e) {
            log.error("getUserCountry error. " + e.getMessage());
        }
        return null;
    }

    /**
     * True when a ready SIM card is in the device, so SMS can go out from the device itself.
     */
    public static boolean isSimAvailable(Context context) {
        // Any state other than READY, such as absent or PIN required, gives false.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Sends one SMS through the NetGSM HTTP service with the account stored in the settings
     * (NETGSM_USERCODE, NETGSM_PASSWORD, NETGSM_HEADER) and shows the outcome.
     */
    public static class AsyncTaskNetGSM extends AsyncTask<Void, Void, String> {
        private final String message;
        private final String phone;
        private final Activity activity;

        public AsyncTaskNetGSM(String message, String phone, Activity activity) {
            this.message = message;
            this.phone = phone;
            this.activity = activity;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The connection is declared outside the try so that finally can disconnect it on both
            // success and failure.
            HttpURLConnection connection = null;
            try {
                // Each setting goes through String.valueOf, so a null value is sent as the text
                // "null" rather than throwing.
                SettingsServiceImpl settings = (SettingsServiceImpl) ((DaggerAppComponent) AppData.mainApplication.component).getSettingsService();
                // Every part is URL-encoded as UTF-8, so spaces, '&' and non-ASCII letters in the
                // message cannot break the query. For example, a space becomes '+'.
                String query = "usercode=" + URLEncoder.encode(String.valueOf(settings.getValue("NETGSM_USERCODE")), "UTF-8")
                        + "&password=" + URLEncoder.encode(String.valueOf(settings.getValue("NETGSM_PASSWORD")), "UTF-8")
                        + "&gsmno=" + URLEncoder.encode(phone, "UTF-8")
                        + "&message=" + URLEncoder.encode(message, "UTF-8")
                        + "&msgheader=" + URLEncoder.encode(String.valueOf(settings.getValue("NETGSM_HEADER")), "UTF-8");
                connection = (HttpURLConnection) new URL("https://api.netgsm.com.tr/sms/send/get?" + query).openConnection();
                // The 15-second connect and read limits keep the background thread from waiting
                // forever on a stalled network.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    // Only the first line of the reply is read; onPostExecute checks its status
                    // prefix.
                    return reader.readLine();
                }
            } catch (Exception e) {
                log.error("AsyncTaskNetGSM error. " + e.getMessage());
                // Null stands for no reply, and onPostExecute treats it as not sent.
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // NetGSM answers "00 <job id>" (or "01"/"02") for an accepted message.
            boolean sent = result != null && (result.startsWith("00") || result.startsWith("01") || result.startsWith("02"));
            log.info("AsyncTaskNetGSM result -> " + result);
            // Success is only logged. The toast appears only on failure, and only when there is an
            // activity to show it on.
            if (activity != null && !sent) {
                Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.couldconnect), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks up the country code and city of the current network connection and stores them as
     * the countryCode and city settings.
     */
    public static class AsyncTaskGetLang extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Both fields are handed in by the caller, because this static class has no SmsUtil
         * instance to reach the injected service through.
         */
        private final Activity activity;
        private final SettingsService settingsService;

        public AsyncTaskGetLang(Activity activity, SettingsService settingsService) {
            this.activity = activity;
            this.settingsService = settingsService;
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL("https://ipapi.co/json/").openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // The lines are joined with no separator before parsing; JSON does not need the
                // line breaks.
                StringBuilder body = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        body.append(line);
                    }
                }
                // A body that is not JSON throws JSONException, which the catch turns into null.
                return new JSONObject(body.toString());
            } catch (Exception e) {
                log.error("AsyncTaskGetLang error. " + e.getMessage());
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // A failed lookup or a missing activity stores nothing.
            if (result == null || activity == null) {
                return;
            }
            // optString with an empty default turns a missing key into "", which the checks below
            // skip, so a missing value never overwrites a stored one.
            String countryCode = result.optString("country_code", "");
            String city = result.optString("city", "");
            if (!countryCode.isEmpty()) {
                // AppData holds the value for the running app, and the setting keeps it across
                // restarts.
                AppData.countryCode = countryCode;
                settingsService.insertOrUpdate("countryCode", countryCode);
            }
            if (!city.isEmpty()) {
                AppData.city = city;
                settingsService.insertOrUpdate("city", city);
            }
        }
    }
}
