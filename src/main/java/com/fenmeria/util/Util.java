/*
 * Static helpers shared by the app's screens and services: number and price formatting, date and
 * build/install time text, error-to-text conversion with toasts, notifications and dialogs,
 * network and process checks, and small touch feedback. The formatting helpers read the global
 * settings in AppData (decimal digits, currency code or symbol and its side), and several helpers
 * use MainApplication.appContext, so both must be set up before those calls. Many helpers log a
 * failure as getErrorMsg text and then rethrow it, so the caller still sees the error.
 * redirectToLogin chains several steps: it clears the stored login settings, resets AppData, opens
 * LoginActivity and stops the foreground online service if it is running.
 */
package com.fenmeria.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Debug;
import android.widget.Toast;
import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;


import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.cloud.services.OnlineSystemServiceForeground;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.ReposException;
import com.fenmeria.getir.order_states.GetirFootOrdersCancelOptionsRes;
import com.fenmeria.services.SettingsServiceImpl;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static members; callers use the methods directly without an instance.
 */
public final class Util {
    /**
     * Public, so other classes can log through the same logger.
     */
    public static final Logger log = LoggerFactory.getLogger(Util.class);
    /**
     * A single MemoryInfo that getRemaningToPrivateMemoryUsed refills in place on every call, so
     * all callers share and overwrite the same object.
     */
    public static final Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();

    static {
        // Runs once, when the class is first loaded, so the Crashlytics instance is obtained
        // before any helper is used.
        FirebaseCrashlytics.getInstance();
    }

    /**
     * Each byte becomes two uppercase hex digits, and masking with 0xff makes negative bytes print
     * as 80–FF instead of a sign-extended value. For example, {1, -1} gives "01FF" and an empty
     * array gives "". A null array fails at bytes.length; that failure is logged and rethrown.
     */
    public static String byteArrayToHex(byte[] bytes) {
        try {
            // Capacity is exactly two characters per byte, so the builder never grows.
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format(Locale.getDefault(),"%02X", b & 0xff));
            }
            return sb.toString();
        }
        catch (Throwable e) {
            log.error("byteArrayToHex error. " + getErrorMsg(e));
            throw e;
        }
    }

    /**
     * Deletes the matching files that sit directly in path; subfolders are not searched. If path
     * does not exist or is not a directory, nothing happens. With pattern ".log", "a.log" is
     * deleted and "a.txt" is kept. The boolean result of delete is ignored, so a file that cannot
     * be removed is skipped silently after its log line. Failures such as a null pattern are
     * logged and rethrown.
     */
    public static void cleanDirectory(String path, String pattern) {
        try {
            File dir = new File(path);
            if (dir.isDirectory()) {
                // "*.*" matches every file, otherwise files are matched by their suffix
                for (File file : dir.listFiles((directory, name) -> (name == null || !name.equals(null))
                        && (pattern.equals("*.*") || name.endsWith(pattern)))) {
                    // Logged before the delete, so the log names every file that was attempted.
                    log.info(file.getName() + " > deleting...");
                    file.delete();
                }
            }
        } catch (Throwable e) {
            log.error("cleanDirectory error. " + getErrorMsg(e));
            throw e;
        }
    }

    /**
     * Builds a compact stamp in the form yyyyMMdd_HHmmss from the calendar's own fields and time
     * zone. Calendar.MONTH is zero-based, hence the +1: month field 2 becomes "03". Hour 9, minute
     * 5 and second 0 give "090500".
     */
    public static String convertCalendarToString(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // The year is added by plain string concatenation without padding, while the other five
        // parts are zero-padded to two digits.
        return year + String.format(Locale.getDefault(),"%02d", month) +
                String.format(Locale.getDefault(),"%02d", day) + "_" +
                String.format(Locale.getDefault(),"%02d", hour) +
                String.format(Locale.getDefault(),"%02d", minute) +
                String.format(Locale.getDefault(),"%02d", second);
    }


    /**
     * Puts AppData.currencyCode before or after the number, as AppData.isSymbolOnLeft says, with
     * one space between them. The number comes from FormatDecimal, so a code of "USD" on the left
     * with 2 digits in an English locale turns 1234.5 into "USD 1,234.50".
     */
    public static String formatPriceWithCurrencyCode(double data) {
        if (AppData.isSymbolOnLeft) {

            return AppData.currencyCode + " " + Util.FormatDecimal(data);
        } else {
            return Util.FormatDecimal(data) + " " + AppData.currencyCode;
        }
    }


    /**
     * Rounds half-up to AppData.decimalDigits with BigDecimal, then prints exactly that many
     * fraction digits with the default locale's grouping and decimal separator. BigDecimal.valueOf
     * starts from the double's shortest decimal text, so 2.675 rounds to 2.68; rounding the raw
     * binary double would give 2.67. With 2 digits in an English locale, 1234.5 becomes
     * "1,234.50".
     */
    public static String FormatDecimal(double deger) {
        // 1. Gerekli ayarları al
        int decimalDigits = AppData.decimalDigits;

        // 2. BigDecimal ile sayıyı yuvarla
        BigDecimal roundedValue = BigDecimal.valueOf(deger).setScale(decimalDigits, RoundingMode.HALF_UP);

        // 3. Binlik ayracını belirle
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        char groupingSeparator = symbols.getGroupingSeparator();

        // Locales whose grouping separator is a whitespace character, a no-break space or a narrow
        // no-break space all get an ordinary space, so every such locale prints its groups the
        // same way.
        if (Character.isWhitespace(groupingSeparator) || groupingSeparator == '\u00A0' || groupingSeparator == '\u202F') {
            symbols.setGroupingSeparator(' '); // Genel bir ayırıcı olarak boşluk kullan
        }

        // 4. Format oluştur
        DecimalFormat formatter = new DecimalFormat();
        // The symbols must be set on the formatter; changing the local object alone would not
        // affect its output.
        formatter.setDecimalFormatSymbols(symbols);
        formatter.setMinimumFractionDigits(decimalDigits);
        formatter.setMaximumFractionDigits(decimalDigits);
        formatter.setGroupingUsed(true);

        // The value passed here is already rounded half-up, so the formatter's own half-even
        // rounding finds nothing left to round and the half-up result stands.
        return formatter.format(roundedValue.doubleValue());
    }




    /**
     * Applies the same half-up rounding as FormatDecimal but returns a number: with 2 digits,
     * 2.675 gives 2.68; with 0 digits, 2.5 gives 3.0.
     */
    public static double FormatDecimalDouble(double deger) {
        // 1. Gerekli ayarları al
        int decimalDigits = AppData.decimalDigits;

        // 2. Sayıyı yuvarla ve double olarak döndür
        return BigDecimal.valueOf(deger)
                .setScale(decimalDigits, RoundingMode.HALF_UP)
                .doubleValue();
    }



    /**
     * Reads the "switch_Decimal" flag from the "settings" preferences on every call (true when it
     * is missing) and writes it into AppData.useDecimalPart, so each call also refreshes that
     * global flag. The English locale fixes '.' as the decimal separator on every device, and
     * applyPattern replaces the currency pattern, so no currency sign appears.
     */
    public static String FormatDecimalForQuantity(double discountAmount) {
        SharedPreferences settings = MainApplication.appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        AppData.useDecimalPart = settings.getBoolean("switch_Decimal", true);
        Locale locale = Locale.ENGLISH;
        NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
        DecimalFormat df = (DecimalFormat) nf;
        if (AppData.useDecimalPart) {
            // Two to three fraction digits: 1.5 gives "1.50" and 1.125 gives "1.125".
            df.applyPattern("#0.00#"); // Ondalık rakamlar kullanılıyorsa
        } else {
            // Up to three fraction digits with trailing zeros dropped: 2.0 gives "2" and 1.5 gives
            // "1.5".
            df.applyPattern("#0.###"); // Ondalık rakamlar kullanılmıyorsa
        }
        return df.format(discountAmount);
    }


    public static String formatPriceWithCurrencySymbol(double data) {
        if (AppData.isSymbolOnLeft) {
            return AppData.symbollocale + " " + Util.FormatDecimal(data);
        } else {
            return Util.FormatDecimal(data) + " " + AppData.symbollocale;
        }
    }

    /**
     * Builds the text placed in an input field, with no grouping. A fractional value is cut from
     * its Double.toString text instead of being rounded. A whole value is formatted with the
     * default locale's number format.
     */
    public static String FormatDecimalForInput(double discountAmount) {

        String discountAmountStr,formattedNumberStr;
        if (discountAmount % 1 != 0)
        {
            // This text always uses '.' as the decimal separator, whatever the device locale.
            discountAmountStr = String.valueOf(discountAmount);
            int curIndex = discountAmountStr.indexOf(".");

            switch (AppData.decimalDigits) {
                // Pads with zeros and keeps two fraction digits, except when the text already has
                // exactly three, which are kept. For example, 1.5 becomes "1.500" and is cut to
                // "1.50"; 1.125 becomes "1.12500", has five digits after the dot and is cut to
                // "1.125"; 1.2345 is cut to "1.23".
                case 2:
                    formattedNumberStr = discountAmountStr + "00";
                    if (formattedNumberStr.length() - curIndex - 1 == 5) {
                        formattedNumberStr = formattedNumberStr.substring(0, curIndex + 4);
                    } else {
                        formattedNumberStr = formattedNumberStr.substring(0, curIndex + 3);
                    }
                    return formattedNumberStr;
                // Pads with zeros and keeps three fraction digits, cutting any extra: 1.5 gives
                // "1.500" and 1.23456 gives "1.234".
                case 3:
                    formattedNumberStr = discountAmountStr + "000";
                    formattedNumberStr = formattedNumberStr.substring(0, curIndex + 4);
                    return formattedNumberStr;
                default:
                    // For other digit settings, only text with more than three fraction digits is
                    // cut to three; shorter text such as "1.5" is returned unchanged once the
                    // switch ends.
                    if (curIndex != -1 && discountAmountStr.length() - curIndex - 1 > 3) {
                        discountAmountStr = discountAmountStr.substring(0, curIndex + 4);
                    }

            }
            return discountAmountStr;
        }else
        {
            // Whole values get exactly decimalDigits zeros: 5.0 gives "5" for 0, "5.00" for 2 and
            // "5.000" for 3. Any other setting falls back to two digits, and the separator follows
            // the device locale.
            DecimalFormat formatDecimal = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());

            switch (AppData.decimalDigits) {
                case 0:
                    formatDecimal.applyPattern("#0");
                    break;
                case 2:
                    formatDecimal.applyPattern("#0.00");
                    break;
                case 3:
                    formatDecimal.applyPattern("#0.000");
                    break;
                default:
                    formatDecimal.applyPattern("#0.00");
                    break;
            }
            return formatDecimal.format(discountAmount);
        }
    }

    /**
     * Prints up to two fraction digits with trailing zeros dropped and no grouping. For example,
     * 3.456 gives "3.46" and 3.0 gives "3". applyPattern removes the currency sign the currency
     * instance would have added, and the separator follows the default locale.
     */
    public static String FormatDecimalReport(double deger) {
        DecimalFormat formatDecimal = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.getDefault());
        formatDecimal.applyPattern("#0.##");
        return formatDecimal.format(deger);
    }





    /**
     * Prints at most one fraction digit with the formatter's default half-even rounding, so 2.25
     * gives "2.2", 2.35 gives "2.4" and 2.0 gives "2".
     */
    public static String FormatDecimalSingle(double deger) {
        DecimalFormat formatDecimal = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.getDefault());
        formatDecimal.applyPattern("#0.#");
        return formatDecimal.format(deger);
    }



    /**
     * Returns the full printed stack trace, prefixed with a tag for the kind of throwable. If
     * building the text fails, for example when e is null, the failure is only logged and null is
     * returned.
     */
    public static String getErrorMsg(Throwable e) {
        String errorWithStack = null;
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            errorWithStack = sw.toString();
            // Order matters: IllegalArgumentException is tested before Exception because it is a
            // subclass, and would otherwise be tagged "[Exc]". Other exceptions get "[Exc]",
            // Errors get "[Err]", and any remaining throwables get "[E??]".
            if (e instanceof Error) {
                errorWithStack = "[Err]" + errorWithStack;
            } else if (e instanceof IllegalArgumentException) {
                errorWithStack = "[IArg]" + errorWithStack;

            } else if (e instanceof Exception) {
                errorWithStack = "[Exc]" + errorWithStack;
            } else if (e instanceof UnsupportedEncodingException) {
                errorWithStack = "[UEnc]" + errorWithStack;
            } else {
                errorWithStack = "[E??]" + errorWithStack;
            }

        }catch (Throwable ex)
        {
            log.error("getErrorMsg error: " + ex.getMessage());
        }
       return errorWithStack;
    }

    public static boolean isRePOSApp(){
       return "reposPlay" == Constants.FlavorType.REPOS.getDescription() ||
               "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription();
    }
    public static boolean isMarketPOSApp(){
        return "reposPlay" == Constants.FlavorType.BUPOS.getDescription() ||
                "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.getDescription();
    }



    /**
     * Formats the fixed build timestamp constant as dd.MM.yyyy HH:mm:ss in the device's default
     * time zone, so the text can differ between devices in different zones.
     */
    public static String getCompileTime(){
        String compileTime;
        try {
            // Build timestamp in milliseconds
            compileTime = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(1770641464172L));
        } catch (Throwable e) {
            log.error("getCompileTime error. " + getErrorMsg(e));
            throw e;
        }
        return compileTime;
    }

    /**
     * The same fixed instant as getCompileTime, returned as a Date for comparisons instead of
     * display text.
     */
    public static Date getCompileTime_V2(){
        Date compileTime;
        try {
            // Build timestamp in milliseconds
            compileTime = new Date(1770641464172L);
        } catch (Throwable e) {
            log.error("getCompileTime error. " + getErrorMsg(e));
            throw e;
        }
        return compileTime;
    }

    /**
     * Reads firstInstallTime of this package from the package manager and formats it as dd.MM.yyyy
     * HH:mm:ss. Any failure is logged and rethrown as a ReposException that carries the original
     * message.
     */
    public static String getInstallTime(Context context) throws ReposException {
        PackageInfo packageInfo = null;
        long installTime;
        String installDate = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            installTime = packageInfo.firstInstallTime;
            // SimpleDateFormat.format(Object) accepts a Number and treats it as milliseconds since
            // the epoch, so the long is used as is, without building a Date.
            installDate = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(installTime);
        } catch (Throwable e) {
            log.error("getCompileTime error. " + Util.getErrorMsg(e));
            throw new ReposException(e.getMessage().toString());
        }
        return installDate;
    }

    /**
     * Same lookup as getInstallTime, but returns the install instant as a Date.
     */
    public static Date getInstallTime_V2(Context context) throws ReposException {
        PackageInfo packageInfo = null;
        long installTime;
        Date installDate = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            installTime = packageInfo.firstInstallTime;
            installDate = new Date(installTime);
        } catch (Throwable e) {
            String errorLine = ("getCompileTime error. ") + Util.getErrorMsg(e);
            log.error(errorLine);
            throw new ReposException(e.getMessage().toString());
        }
        return installDate;
    }


    /**
     * Returns the full getErrorMsg text for logging, while the toast shows only the short message,
     * or the throwable's toString when it has no message. When AppData.currentDeviceId is not
     * empty, the toast starts with that id instead of the generic prefix.
     */
    public static String getErrorAndShowMsg(Throwable e, Activity activity) {
      String error = getErrorMsg(e);
      String msg = null;
      if (e.getMessage() == null) {
          msg = e.toString();
      } else {
          msg = e.getMessage();
      }
        // A failing toast, for example on a thread without a Looper, is caught and logged with the
        // original error text instead of propagating.
        try {
            if (AppData.currentDeviceId.isEmpty())
                Toast.makeText(activity, "Hata oluştu (" + msg + ")", Toast.LENGTH_LONG).show();
            else
                Toast.makeText(activity, AppData.currentDeviceId + " HATA(" + msg + ")", Toast.LENGTH_LONG).show();
        }catch (Throwable ex)
        {
            String data = "getErrorAndShowMsg error. " + error ;
            log.error(data);

        }
        return error;
    }

    /**
     * Parses the same fixed UUID text on every call; if parsing fails, the failure is logged and
     * null is returned.
     */
    public static UUID getUUID(){
        UUID uuid;
        try {
            uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        } catch (IllegalArgumentException e) {
            String errorLine = "IllegalArgumentException caught: " + getErrorMsg(e);
            log.error(errorLine);
            uuid = null;
        }
        return uuid;
    }



    /**
     * Refreshes the shared memoryInfo and returns "a/b" text, where b is total private dirty
     * memory and a is total PSS minus b. MemoryInfo reports kB, and integer division by 1000 turns
     * them into roughly megabytes. For example, a PSS of 250000 and a private dirty value of
     * 180000 give "70/180".
     */
    public static String getRemaningToPrivateMemoryUsed(){
        Debug.MemoryInfo memoryInfo = Util.memoryInfo;
        Debug.getMemoryInfo(memoryInfo);
        int anonymousMemory = memoryInfo.getTotalPss() / 1000;
        Debug.getMemoryInfo(memoryInfo);
        int nativeMem = memoryInfo.getTotalPrivateDirty() / 1000;
        Debug.getMemoryInfo(memoryInfo);
        return String.valueOf(anonymousMemory - nativeMem) + "/" + (String.valueOf(memoryInfo.getTotalPrivateDirty() / 1000));
    }

    /**
     * Returns true only if a running process name equals the package name exactly, so a process
     * named with a ":service" suffix does not count. On recent Android versions,
     * getRunningAppProcesses lists only the caller's own processes.
     */
    public static boolean isAppRunning(Context context) {
        // Eğer context null ise false döner
        if (context == null) return false;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();

        // Eğer activityManager null ise, default olarak false döndürülebilir
        if (activityManager == null) return false;

        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

        // procInfos null veya boş ise false döner
        if (procInfos == null || procInfos.isEmpty()) return false;

        for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            // Null entries and null names are skipped instead of failing the loop.
            if (processInfo != null && processInfo.processName != null && processInfo.processName.equals(packageName)) {
                return true;
            }
        }

        return false;

    }

    /**
     * Returns false for a null context, a missing ConnectivityManager, no active network, missing
     * capabilities, or any exception. Otherwise it returns true when the active network uses
     * Wi-Fi, cellular, VPN or Ethernet transport. Only the transport kind is read; other
     * capabilities of the network are not checked.
     */
    public static boolean isNetworkActive(Context context) {
        if (context == null) {
            return false;
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager == null) {
                log.error("ConnectivityManager alınamadı");
                return false;
            }

            // getActiveNetwork and getNetworkCapabilities need API 23 and the ACCESS_NETWORK_STATE
            // permission.
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) {
                log.info("Ağ yok (modern API)");
                return false;
            }

            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities == null) {
                log.info("Ağ var ama bağlantı bilgileri yok (modern API)");
                return false;
            }

            // Wi-Fi, Mobil, VPN veya Ethernet kontrolü
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {

                log.info("Aktif internet bağlantısı mevcut (modern API)");
                return true;
            }

            log.info("Ağ var ama internet erişimi yok (modern API)");
            return false;

        } catch (Exception e) {
            log.error("Bağlantı kontrolü sırasında hata oluştu", e);
            return false;
        }
    }

    /**
     * Formats a Date as yyyy-MM-dd HH:mm:ss in the default time zone. A null date makes format
     * fail; that failure is logged and rethrown.
     */
    public static String toString(java.util.Date date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        } catch (Throwable e) {
            log.error("toString error. " + getErrorMsg(e));
            throw e;
        }
    }


    /**
     * Signs the user out. First it clears the stored login and sync keys and resets AppData, so
     * LoginActivity starts from empty state. Then it opens LoginActivity and stops the foreground
     * online service if it is running. The settings service is cast to SettingsServiceImpl, so a
     * different implementation from the component would throw ClassCastException.
     */
    public static void redirectToLogin(ContextWrapper contextWrapper){
        log.info("Util -> redirectToLoginTimeout -> START");
        AppComponent appComponent = AppData.mainApplication.getComponent();
        SettingsServiceImpl settingsServiceImpl = (SettingsServiceImpl) appComponent.getSettingsService();
        // Keys are cleared either with "" or with null, as each key expects.
        settingsServiceImpl.insertOrUpdate("mastermail", "");
        settingsServiceImpl.insertOrUpdate("USER_ROLE", "");
        settingsServiceImpl.insertOrUpdate("lastCloudVersion", null);
        settingsServiceImpl.insertOrUpdate("lastSyncDateMillis", null);
        settingsServiceImpl.insertOrUpdate("synchorizedActionState", null);
        settingsServiceImpl.insertOrUpdate("adminCashUserFirstCheck", "");
        AppData.resetVariables();


        Intent intent = new Intent(contextWrapper, LoginActivity.class);
        // Required because the caller may be a service or the application context rather than an
        // Activity; starting an activity from a non-Activity context without this flag throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contextWrapper.startActivity(intent);

        ActivityManager activityManager = (ActivityManager) contextWrapper.getSystemService(Context.ACTIVITY_SERVICE);
        // On recent Android versions, getRunningServices reports only the caller's own services,
        // which is enough to find this app's service. The loop stops after the first match, so
        // stopService is sent once.
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (OnlineSystemServiceForeground.class.getName().equals(service.service.getClassName())) {
                Intent stopExistingServiceIntent = new Intent(contextWrapper, OnlineSystemServiceForeground.class);
                contextWrapper.stopService(stopExistingServiceIntent);
                break;
            }
        }
    }






    /**
     * Toast kinds for showToastMessage.
     */
    public static final int info = 0;
    public static final int error = 1;
    /**
     * Request code of the camera permission; the quick order screen waits for it.
     */
    public static final int CAMERA_PERMISSION_REQUEST = 101;

    /**
     * Resolves the id through the Resources object returned by LoginActivity.getStringResources,
     * so callers need no Context of their own.
     */
    public static String getStringResource(int resId) {
        return LoginActivity.getStringResources().getString(resId);
    }

    /**
     * A short buzz as touch feedback (40 ms).
     */
    public static void vibrateTouch() {
        Vibrator vibrator = (Vibrator) MainApplication.appContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // From API 26 a VibrationEffect one-shot is used; older devices use the plain duration
        // call. Both take the same 40 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(40);
        }
    }

    /**
     * The key click sound as touch feedback (silent when the device has touch sounds off).
     */
    public static void touchSound() {
        AudioManager audioManager = (AudioManager) MainApplication.appContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }

    /**
     * A toast of the given kind (info or error); an error is logged as well.
     */
    public static void showToastMessage(Context context, int kind, String message, int duration) {
        if (kind == error) {
            log.error("showToastMessage: " + message);
        }
        Toast.makeText(context, message, duration).show();
    }

    /**
     * Same checks and result as isNetworkActive; both names give identical answers.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isNetworkActive(context);
    }

    /**
     * The help button of a management screen: opens the help videos of this screen (a YouTube
     * search of the app's name and the screen) in the YouTube app or the browser.
     */
    public static void showWarningYoutube(Activity activity, Fragment fragment) {
        // The screen name is the fragment's simple class name with every "Fragment" removed, so a
        // class named ProductsFragment gives "Products". The query is the app name, a space and
        // that screen name.
        String screen = fragment.getClass().getSimpleName().replace("Fragment", "");
        String query = activity.getString(R.string.app_name) + " " + screen;
        // Uri.encode escapes the spaces and any non-ASCII letters of the query, so the search URL
        // stays valid. Android hands the https URL to the YouTube app or a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(query)));
        // If no app can handle the intent, ActivityNotFoundException is caught and logged, and no
        // dialog or toast appears.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            log.error("showWarningYoutube error. " + getErrorMsg(e));
        }
    }

    /**
     * Lists the order cancel reasons the online platform gave (AppData.getirFootOrdersCancelledResList)
     * under the title (the cancel question when null); a picked reason goes to the listener, when
     * there is one, with its index in that list.
     */
    public static void showRejectErrorList(Activity activity, String title, DialogInterface.OnClickListener onReasonPicked) {
        // The list is read when the dialog is built, so it must already hold the reasons; a null
        // list would fail at size().
        ArrayList<GetirFootOrdersCancelOptionsRes> reasons = AppData.getirFootOrdersCancelledResList;
        CharSequence[] items = new CharSequence[reasons.size()];
        for (int i = 0; i < reasons.size(); i++) {
            // The items are built in list order, so the 'which' index given to the listener is
            // also the position of that reason in AppData.getirFootOrdersCancelledResList.
            items[i] = reasons.get(i).getReason().getTr();
        }
        new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setTitle(title != null ? title : getStringResource(R.string.getircancelorder))
                .setItems(items, (dialog, which) -> {
                    if (onReasonPicked != null) {
                        onReasonPicked.onClick(dialog, which);
                    }
                    // The dialog is dismissed after the listener runs. The negative button has no
                    // listener and just closes the dialog.
                    dialog.dismiss();
                })
                .setNegativeButton(getStringResource(R.string.cancel), null)
                .show();
    }

    /**
     * Delegates to GuiUtil.showAlert; note that the argument order is reversed there, with the
     * context first.
     */
    public static void showErrorAlert(String message, Context context) {
        GuiUtil.showAlert(context, message);
    }

    /**
     * Sends a problem report from the login screen by e-mail: the kind and the user's address in
     * the subject, the user's text and the device data in the body.
     */
    public static void sendCrashLoginDatas(Activity activity, String text, String mail, String kind) {
        // The body has these lines: the user's text, a blank line, the address, the device maker,
        // model and Android release, the getAppVersion text, and the getUUID value. A null UUID is
        // printed as "null".
        String body = text + "\n\n" + mail + "\n" + Build.MANUFACTURER + " " + Build.MODEL
                + " Android " + Build.VERSION.RELEASE + "\n" + getAppVersion(activity)
                + "\n" + getUUID();
        // ACTION_SENDTO with a bare "mailto:" URI limits the choice to e-mail apps. The recipient
        // comes from EXTRA_EMAIL.
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, "[" + kind + "] " + mail);
        mailIntent.putExtra(Intent.EXTRA_TEXT, body);
        // When no e-mail app is installed, the exception message is both logged and shown to the
        // user in a toast.
        try {
            activity.startActivity(mailIntent);
        } catch (Exception e) {
            log.error("sendCrashLoginDatas error. " + getErrorMsg(e));
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for the camera (the barcode scanner); the answer comes back with CAMERA_PERMISSION_REQUEST.
     */
    public static void requestPermission(Activity activity) {
        // The result arrives in the activity's onRequestPermissionsResult with request code
        // CAMERA_PERMISSION_REQUEST (101), where the quick order screen checks for it.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
    }

    /**
     * "true" when the device looks rooted (a test-keys build or an su binary in a system
     * folder), otherwise "false".
     */
    public static String isDeviceRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return "true";
        }
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/data/local/su"};
        // The first path that exists ends the search with "true".
        for (String path : paths) {
            if (new File(path).exists()) {
                return "true";
            }
        }
        return "false";
    }

    /**
     * The stack trace text of the error, which is also shown in a toast (see getErrorAndShowMsg).
     */
    public static String getStackTrace(Throwable e, Activity activity) {
        // Only a second name for getErrorAndShowMsg, with the same toast and the same return
        // value.
        return getErrorAndShowMsg(e, activity);
    }

    /**
     * Shows and returns the kind of the current connection: "WIFI", "MOBILE", "ETHERNET", "OTHER"
     * or "NONE".
     */
    public static String getConnectivityStatus(Context context) {
        // A null context fails at getSystemService; a missing manager, network or capabilities
        // leaves "NONE".
        String status = "NONE";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities = network == null ? null : connectivityManager.getNetworkCapabilities(network);
            if (capabilities != null) {
                // Checked in order Wi-Fi, cellular, Ethernet, so a network with several transports
                // reports the first of these that it has; any other transport gives "OTHER".
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    status = "WIFI";
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    status = "MOBILE";
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    status = "ETHERNET";
                } else {
                    status = "OTHER";
                }
            }
        }
        // A toast is shown on every call, so the method must run on a thread with a Looper,
        // normally the main thread.
        Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
        return status;
    }

    /**
     * " v" and the installed version name with its code, e.g. " v1.04.95 (104)".
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package cannot be found, the error is logged and "" is returned, so callers
            // such as sendCrashLoginDatas simply get an empty version line.
            return " v" + packageInfo.versionName + " (" + packageInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            log.error("getAppVersion error. " + getErrorMsg(e));
            return "";
        }
    }

    /**
     * Posts the error as a notification, so the user sees it from any screen; a null context
     * means the application context.
     */
    public static void generateNotificationError(String message, Context context) {
        Context appContext = context != null ? context : MainApplication.appContext;
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "error";
        // From API 26 notifications need a channel. Creating the "error" channel again on later
        // calls changes nothing, because Android keeps the existing channel's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(channelId, "Errors", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, channelId)
                .setSmallIcon(getSmallIconForNotification())
                .setContentTitle(appContext.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);
        // The id comes from the current time in milliseconds, taken modulo Integer.MAX_VALUE, so
        // it fits in a non-negative int. Each error therefore gets its own notification instead of
        // replacing the last one, unless two are posted in the same millisecond.
        notificationManager.notify((int) (System.currentTimeMillis() % Integer.MAX_VALUE), builder.build());
    }

    /**
     * Delegates to the Kotlin helper in ViewUtilsKt, so the Java code and the Kotlin code use the
     * same small icon.
     */
    public static int getSmallIconForNotification() {
        return ViewUtilsKt.getSmallIconForNotification();
    }

    /**
     * The text of the service notification: the restaurant's name, or the app's name before the
     * restaurant data is loaded.
     */
    public static String createNotificationTitle() {
        // A null restaurantData, a null name or an empty name all fall back to the app name.
        if (AppData.restaurantData != null && AppData.restaurantData.getName() != null
                && !AppData.restaurantData.getName().isEmpty()) {
            return AppData.restaurantData.getName();
        }
        return MainApplication.appContext.getString(R.string.app_name);
    }

    /**
     * Shows the button pressed for a moment (150 ms), after delayMillis, as if it was tapped.
     */
    public static void buttonEffect(View button, int delayMillis) {
        // The Handler uses the main Looper, so setPressed always runs on the UI thread, even when
        // buttonEffect is called from another thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            button.setPressed(true);
            // The press is released 150 ms after it starts, so the whole effect ends delayMillis +
            // 150 ms after the call.
            handler.postDelayed(() -> button.setPressed(false), 150);
        }, delayMillis);
    }
}
