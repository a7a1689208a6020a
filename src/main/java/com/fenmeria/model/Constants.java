/*
 * Gathers the app-wide fixed values in one place: the text keys under which settings are stored
 * and read back, printer type names, store and web page links, folder paths on the device, and
 * enums that pair each named state, table, role or action with the integer or string code that is
 * stored or sent. Most members are constants that callers get inlined, but a group of plain static
 * fields holds cloud account values of the current session and some limits and counts that other
 * code may change at run time. Static initialisation has an order rule: the folder paths need
 * MainApplication.appContext to be set before the class is first loaded, and every enum built from
 * LoginActivity.getStringResources() reads its text from the resources at the moment that enum is
 * first used. Several enums come in pairs, one holding the stored code and a twin holding the
 * shown text, matched by constant name; no code here links the two, so a constant added to one
 * needs its partner added by hand.
 */
package com.fenmeria.model;

import android.graphics.Color;
import android.os.Environment;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.MainApplication;

import java.util.Objects;

/**
 * Holds no instance state: every field is static and every nested type is static, so members are
 * reached through the class name and nothing here is created per caller.
 */
public class Constants {

    public static String TINK_ASSOCIATED_DATE = "Rorder37915";
    public static String ENCODED_AWS_ACCESS_KEY = "w719JoTHmjdmh8GRbH8Hx6PhnvBGevCkHMiWn5YvGYPJCAOvp8iFcdLxuz6GrjRgX8ZbG7I2skwBr3B9JxFmw1sNmgS7UqWUsjO=";
    public static String ENCODED_AWS_SECRET_KEY = "bX7CmMUYZEgWsSY7gpKPrtTzk7yKUrEVgjpRixWUdLK8VZFvh2WJqAUbneQOqGRmGO4RifiWTcVCer/WikSZhiXRTnFxSmtXqnORP9GCd1e8bSjFGrTZXaLyozM7BZnnHS==";
    public static String ENCODED_YOUTUBE_API_KEY = "Lkpmw64ONNXcWnCId5E3GWJ4JCGSq4avHCuXhHqTtqMCEBGDI5MOzv8UA2BODewNd7qfUMTbwd7UcMJCMlVuj3vBa0Szh9nDibPVijjPlhh9ttQGvmEZbFZQSM/WwNIvUgWF";
    /**
     * Store page addresses. Being static final with literal values, they are compile-time
     * constants, so callers get the text inlined, unlike the non-final fields above, which are
     * read from this class at run time.
     */
    public static final String BUPOS_PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.bupos";
    public static final String REPOS_PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.fenmeria";
    public static final String REPOS_WAITER_PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.reposwaiter";
    public static final String REPOS_KITCHEN_PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.reposkitchen";
    public static final String AYPOS_PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.aypos";
    public static final String REPOS_WEB_URL = "http://restaurant-pos.example/";
    public static final String BUPOS_WEB_URL = "http://market-pos.example/";
    public static final String REPOS_INSTAGRAM_URL = "https://www.instagram.com/example.restaurant.app/";
    public static final String BUPOS_INSTAGRAM_URL = "https://www.instagram.com/example.market.app/";
    /**
     * An app-scheme link paired with the web address of the same page just below it, so a caller
     * has a second form to use when the first cannot be opened. The BUPOS pair holds the same two
     * values as the REPOS pair.
     */
    public static final String REPOS_FACEBOOK_URL = "fb://page/123456789012345";
    public static final String REPOS_FACEBOOK_WEB_URL = "https://www.facebook.com/Example-Pos-123456789012345/";
    public static final String BUPOS_FACEBOOK_URL = "fb://page/123456789012345";
    public static final String BUPOS_FACEBOOK_WEB_URL = "https://www.facebook.com/Example-Pos-123456789012345/";
    /**
     * Preference keys whose stored text equals the constant name. Renaming a constant keeps saved
     * data only if its string stays the same, since the string, not the name, is what lands in
     * storage.
     */
    public static final String PRINTER_MESSAGE = "PRINTER_MESSAGE";
    public static final String PRINTER_CUT_OPTION = "PRINTER_CUT_OPTION";
    public static final String PRINTER_CUT_OPTION_KITCHEN = "PRINTER_CUT_OPTION_KITCHEN";
    public static final String IS_PRINTER_MSG_CENTERED = "IS_PRINTER_MSG_CENTERED";
    public static final String IS_KVKK_ACCEPTED = "IS_KVKK_ACCEPTED";
    public static final String Purchase_Trial_Count = "Purchase_Trial_Count";
    public static final String DEFAULT_MENU = "DEFAULT_MENU";
    public static final String CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN = "CLOUD_CONNECTION_DIALOG_NEVER_SHOW_AGAIN";
    /**
     * Boolean columns are stored as the text "1" and "0"; compare against these two constants,
     * because any other text, such as "true", matches neither and counts as neither state.
     */
    public static final String DB_TRUE_VALUE = "1";
    public static final String DB_FALSE_VALUE = "0";
    public static final int WAITER_ORDER_LIMIT = 1;
    /**
     * One switch per payment kind (cash, card, ticket), each kept under its own key so they can be
     * turned on and off independently.
     */
    public static final String CONFIG_PARAM_CASH_PAYMENT_ENABLE = "CONFIG_PARAM_CASH_PAYMENT_ENABLE";
    public static final String CONFIG_PARAM_CREDITCARD_PAYMENT_ENABLE = "CONFIG_PARAM_CREDITCARD_PAYMENT_ENABLE";
    public static final String CONFIG_PARAM_TICKET_PAYMENT_ENABLE = "CONFIG_PARAM_TICKET_PAYMENT_ENABLE";
    public static final String CASH_CHARSET_OPTION = "CASH_CHARSET_OPTION";
    public static final String KITCHEN_CHARSET_OPTION = "KITCHEN_CHARSET_OPTION";
    public static final String KEY_INDICATOR_COLOR = "indicator_color";
    public static final String KEY_DIVIDER_COLOR = "divider_color";
    /**
     * Shares the text "title" with KEY_TABLE_NAME, so both constants address the same entry when
     * used in one bundle or map; putting a table name and a title into the same one would
     * overwrite one with the other.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_TAB_INDEX = "tabIndex";
    public static final int PRINTER_PAGE_SIZE_NORMAL = 48;
    public static final int PRINTER_PAGE_SIZE_SMALL = 33;
    /**
     * The key text drops the CONFIG_PARAM_ prefix that the constant name carries, so a stored key
     * cannot be rebuilt from the constant name; always go through the constant.
     */
    public static final String CONFIG_PARAM_CASH_REGISTER_MAX_DISCOUNT_LEVEL = "CASH_REGISTER_MAX_DISCOUNT_LEVEL";
    public static final String CONFIG_PARAM_CASH_REGISTER_CANCEL_ORDER_ENABLE = "CASH_REGISTER_CANCEL_ORDER_ENABLE";
    public static final String CONFIG_PARAM_CASH_REGISTER_MODIFY_ORDER_ENABLE = "CASH_REGISTER_MODIFY_ORDER_ENABLE";
    public static final String CONFIG_PARAM_CASH_REGISTER_DISCOUNT_ENABLE = "CASH_REGISTER_DISCOUNT_ENABLE";
    public static final String CONFIG_PARAM_CASH_REGISTER_VIEW_ORDERS_ENABLE = "CASH_REGISTER_VIEW_ORDERS_ENABLE";
    /**
     * The table-order cancel and modify switches are separate keys from the plain order ones
     * above, so the two kinds of order can be allowed or blocked on their own.
     */
    public static final String CONFIG_PARAM_CASH_REGISTER_CANCEL_TABLE_ORDER_ENABLE = "CASH_REGISTER_CANCEL_TABLE_ORDER_ENABLE";
    public static final String CONFIG_PARAM_CASH_REGISTER_MODIFY_TABLE_ORDER_ENABLE = "CASH_REGISTER_MODIFY_TABLE_ORDER_ENABLE";
    public static final String CONFIG_PARAM_CASH_REGISTER_SMS = "CASH_REGISTER_SMS";
    /**
     * The key text ends with a space, so code that reads or writes this setting must use the
     * constant; a hand-typed key without the trailing space names a different, empty entry. The
     * limit key below and ONLINE_ORDER_COUNT follow the same rule.
     */
    public static final String CONFIG_PARAM_CASH_REGISTER_SMS_COUNT = "CASH_REGISTER_SMS_COUNT ";
    public static final String CONFIG_PARAM_CASH_REGISTER_SMS_LIMIT = "CASH_REGISTER_SMS_LIMIT ";
    public static final String CONFIG_PARAM_CASH_REGISTER_SMS_VERIFIED = "CASH_REGISTER_SMS_VERIFIED";
    public static final String CONFIG_PARAM_IMMERSE_MODE_ENABLE = "CONFIG_PARAM_IMMERSE_MODE_ENABLE";
    /**
     * Bluetooth settings are kept per printer role, one pair of keys for the cash printer and one
     * for the kitchen printer, so each role can point at a different device.
     */
    public static final String CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_CASH = "CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_CASH";
    public static final String CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_CASH = "CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_CASH";
    /**
     * The key text leaves out the CONFIG_PARAM_ prefix, unlike the Bluetooth keys around it; the
     * kitchen type key does the same.
     */
    public static final String CONFIG_PARAM_PRINTER_TYPE_CASH = "PRINTER_TYPE_CASH";
    public static final String CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_KITCHEN = "CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_KITCHEN";
    public static final String CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_KITCHEN = "CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_KITCHEN";
    public static final String CONFIG_PARAM_PRINTER_TYPE_KITCHEN = "PRINTER_TYPE_KITCHEN";
    /**
     * Ethernet printer settings, again one set of address, port and code page per role.
     */
    public static final String CONFIG_PARAM_ETH_PRINTER_IP_ADDR_CASH = "ETH_PRINTER_IP_ADDR_CASH";
    public static final String CONFIG_PARAM_ETH_PRINTER_IP_PORT_CASH = "ETH_PRINTER_IP_PORT_CASH";
    public static final String CONFIG_PARAM_ETH_PRINTER_CODE_PAGE_CASH = "ETH_PRINTER_CODE_PAGE_CASH";
    public static final String CONFIG_PARAM_ETH_PRINTER_IP_ADDR_KITCHEN = "ETH_PRINTER_IP_ADDR_KITCHEN";
    public static final String CONFIG_PARAM_ETH_PRINTER_IP_PORT_KITCHEN = "ETH_PRINTER_IP_PORT_KITCHEN";
    /**
     * The key text has a double underscore before CODE, as the USB code page keys below do, while
     * the cash Ethernet key has a single one; key strings must be copied exactly rather than built
     * from a pattern.
     */
    public static final String CONFIG_PARAM_ETH_PRINTER_CODE_PAGE_KITCHEN = "ETH_PRINTER__CODE_PAGE_KITCHEN";
    public static final String CONFIG_PARAM_SMS_OPTION = "CONFIG_PARAM_SMS_OPTION";
    /**
     * Holds the same text as SELECTED_SMS_OPTION, so both constants read and write one stored
     * entry.
     */
    public static final String CONFIG_PARAM_SMS_OPTION_SELECTED = "CONFIG_PARAM_SMS_OPTION_SELECTED";
    public static final String CONFIG_PARAM_USB_PRINTER_CODE_PAGE_CASH = "USB_PRINTER__CODE_PAGE_CASH";
    public static final String CONFIG_PARAM_USB_PRINTER_CODE_PAGE_KITCHEN = "USB_PRINTER__CODE_PAGE_KITCHEN";
    /**
     * Like the SMS count and limit keys, the text ends with a space that is part of the stored
     * key.
     */
    public static final String ONLINE_ORDER_COUNT = "ONLINE_ORDER_COUNT ";
    public static final String QR_ORDER_TYPE = "QR_ORDER_TYPE";
    public static final String QR_TABLE_INFO = "QR_TABLE_INFO";
    public static final String QR_SHOW_TABLE_NAME = "QR_SHOW_TABLE_NAME";
    public static final String QR_DONT_SHOW_TABLE_NAME = "QR_DONT_SHOW_TABLE_NAME";
    /**
     * The key for the chosen QR print size; QR_SIZE_SELECTION.STORED_KEY refers to it.
     */
    public static final String QR_SIZE = "QR_SIZE";
    /**
     * Values stored under QR_SIZE, the paper size names A5, A6 and A7.
     */
    public static final String QR_SIZE_A5 = "A5";
    public static final String QR_SIZE_A6 = "A6";
    public static final String QR_SIZE_A7 = "A7";
    /**
     * Settings keys written by the cash register settings screen. Most are the preference keys
     * themselves; the others are the keys LoginInteractor reads back at login.
     */
    public static final String DECIMAL_DIGITS = "decimal_preference";
    /**
     * Same text as GlobalSettingsName.isSymbolOnLeft, so the local key and the global setting name
     * agree letter for letter.
     */
    public static final String IS_SYMBOL_ON_LEFT = "isSymbolOnLeft";
    public static final String NOTIFICATION_KITCHEN_TO_WAITER_SETTINGS = "notification_kitchen_to_waiter";
    /**
     * Holds the same text as ORDER_SUMMARY_DIALOG_NEVER_SHOW_AGAIN, so both constants address one
     * stored entry.
     */
    public static final String ORDER_SUMMARY_INFO_TYPE = "ORDER_SUMMARY_DIALOG_NEVER_SHOW_AGAIN";
    /**
     * Same text as CONFIG_PARAM_SMS_OPTION_SELECTED; either constant reaches the same value.
     */
    public static final String SELECTED_SMS_OPTION = "CONFIG_PARAM_SMS_OPTION_SELECTED";
    /**
     * Waiting-order SMS selection lives under its own key, separate from the general SMS option
     * above.
     */
    public static final String SELECTED_WAITING_ORDER_SMS_OPTION = "SMS_SELECTION";
    public static final String SMS_SETTINGS_SELECTION = "smssettings";
    /**
     * Keys written in lower case with underscores, unlike the upper-case keys above; the case is
     * part of the key and must match exactly.
     */
    public static final String SW_KEYBOARD_SOURCE_SETTINGS = "switch_keyboard";
    public static final String USE_ANDROID_DEFAULT_KEYBOARD = "USE_ANDROID_DEFAULT_KEYBOARD";
    public static final String SW_SETTINGS_CONTENT_COURIER_SMS = "switch_info_courier_sms";
    public static final String SW_SETTINGS_CONTENT_CUSTOMER_SMS = "switch_info_customer_sms";
    /**
     * The key under which the chosen QR print size is stored.
     */
    public static final class QR_SIZE_SELECTION {
        /**
         * Initialised from QR_SIZE at compile time, so STORED_KEY and QR_SIZE always give the same
         * text and a change to QR_SIZE carries over here.
         */
        public static final String STORED_KEY = QR_SIZE;
    }
    /**
     * Largest image download accepted from the cloud storage, 100 MB.
     */
    public static final long MAX_BYTES_100MB = 100L * 1024L * 1024L;
    /**
     * Cloud account values of a remote login, copied from the cloud user document and kept for
     * the session. CURRENT_MAIL is the account the device is signed in with.
     */
    public static String CLOUD_MAIL = "";
    /**
     * Non-final static fields: they start with the values shown and are overwritten at run time by
     * other code, and every reader sees the latest write because the fields are shared across the
     * whole process.
     */
    public static String CLOUD_PATTERN = "";
    public static String CURRENT_MAIL = "";
    public static String DEVICE_NAME = "";
    /**
     * The field names in FireStoreCollections and SettingName match these fields one for one in
     * text, so one value can be moved from a cloud document to settings under the same name.
     */
    public static String FIREBASE_INSTALL_REFERRER = "";
    public static String FIREBASE_PASSWORD = "";
    public static String RELEASE_APK_KEY_SHA1 = "";
    public static int FIREBASE_VERSION = 0;
    /**
     * Held apart from CURRENT_MAIL; no code here keeps the two in step, so each must be written
     * where it changes.
     */
    public static String currentGoogleAccountEmail = "";
    public static String currentGoogleAccountName = "";
    /**
     * The key text is LAST_CLOUD_ARCHIVE_ORDER_ID, not the constant name, so the stored entry must
     * be looked up through this constant.
     */
    public static final String LAST_CLOUD_ORDER_ID = "LAST_CLOUD_ARCHIVE_ORDER_ID";
    public static final String ONLINE_TABLE_ORDER_OPEN = "ONLINE_TABLE_ORDER_OPEN";
    public static final String ONLINE_TABLE_ORDER_SHOW_MENU = "ONLINE_TABLE_ORDER_SHOW_MENU";
    public static final String LAST_CLOUD_ORDER_GET_STATE = "LAST_CLOUD_ORDER_GET_STATE";
    /**
     * The cash drawer choice is stored as one of the three sentences below, so comparisons must
     * match the full text exactly, including case and spaces.
     */
    public static final String CASH_DRAWER_OPTION = "CASH_DRAWER_OPTION";
    public static final String CASH_DRAWER_OPTION_NONE = "Cash Drawer Disable";
    public static final String CASH_DRAWER_OPTION_CASH = "Cash Drawer Enable For Only Cash Payment";
    public static final String CASH_DRAWER_OPTION_ALL = "Cash Drawer Enable For All Payment";
    public static final String PRINT_FONT_SIZE_CASH = "PRINT_FONT_SIZE_CASH";
    public static final String PRINT_FONT_SIZE_KITCHEN= "PRINT_FONT_SIZE_KITCHEN";
    /**
     * Font size choices, each stored as its own name as text, so the stored value and the constant
     * name are the same.
     */
    public static final String TXT_4SQUARE = "TXT_4SQUARE";
    public static final String TXT_2HEIGHT = "TXT_2HEIGHT";
    public static final String TXT_2WIDTH = "TXT_2WIDTH";
    public static final String TXT_SMALL = "TXT_SMALL";
    public static final String TXT_NORMAL = "TXT_NORMAL";
    public static final int PICKFILE_RESULT_CODE = 1;
    public static final String DEBUG_MAIL = "DEBUG_MAIL";
    public static final String PRINTER_ORDER_NUMBER_INITIAL_VALUE = "PRINTER_ORDER_NUMBER_INITIAL_VALUE";
    public static final String PRINTER_USE_SINGLE_LINE = "PRINTER_USE_SINGLE_LINE";
    public static final String ORDER_SUMMARY_DIALOG_NEVER_SHOW_AGAIN = "ORDER_SUMMARY_DIALOG_NEVER_SHOW_AGAIN";
    /**
     * Print triggers kept per event (order, payment, request) and per printer role, so each
     * combination is a separate switch.
     */
    public static final String PRINT_WHEN_ORDER_KITCHEN = "PRINT_WHEN_ORDER_KITCHEN";
    public static final String PRINT_WHEN_ORDER_CASH = "PRINT_WHEN_ORDER_CASH";
    public static final String PRINT_WHEN_PAYMENT_KITCHEN = "PRINT_WHEN_PAYMENT_KITCHEN";
    public static final String PRINT_WHEN_PAYMENT_CASH = "PRINT_WHEN_PAYMENT_CASH";
    /**
     * The key text repeats the constant name letter for letter, including its spelling, so it must
     * be written through the constant to match saved data.
     */
    public static final String PRINT_WHEN_REQUESETED_CASH = "PRINT_WHEN_REQUESETED_CASH";
    public static final String PRINT_WHEN_REQUESETED_KITCHEN = "PRINT_WHEN_REQUESETED_KITCHEN";
    public static final String SCALE_ENABLED = "SCALE_ENABLED";
    public static final String PRINT_TABLE_ORDER_SELECTION_CASH = "PRINT_TABLE_ORDER_SELECTION_CASH";
    public static final String PRINT_TABLE_ORDER_SELECTION_KITCHEN = "PRINT_TABLE_ORDER_SELECTION_KITCHEN";
    public static final String WAITER_KITCHEN_ENABLED = "WAITER_KITCHEN_ENABLED";
    /**
     * Printer type values for the cash printer; each ends in _Cash so a cash choice never shares
     * text with a kitchen choice. Separators differ from entry to entry, a space in "Bluetooth
     * Printer_Cash" but underscores in "Serial_Printer_Cash", so compare against the constants,
     * never against rebuilt text.
     */
    public static final String PRINTER_TYPE_NONE_CASH = "NO Printer_Cash";
    public static final String PRINTER_TYPE_BLUETOOTH_CASH = "Bluetooth Printer_Cash";
    public static final String PRINTER_TYPE_ETHERNET_CASH = "Ethernet Printer_Cash";
    public static final String PRINTER_TYPE_SERIAL_CASH = "Serial_Printer_Cash";
    public static final String PRINTER_TYPE_USB_CASH = "USB Printer_Cash";
    public static final String PRINTER_TYPE_DIRECT_CASH = "Direct Printer_Cash";
    /**
     * Kitchen counterparts, each ending in _Kitchen. There is no serial type for the kitchen side,
     * and the Bluetooth entry uses underscores where its cash twin uses a space.
     */
    public static final String PRINTER_TYPE_NONE_KITCHEN = "NO Printer_Kitchen";
    public static final String PRINTER_TYPE_BLUETOOTH_KITCHEN = "Bluetooth_Printer_Kitchen";
    public static final String PRINTER_TYPE_ETHERNET_KITCHEN = "Ethernet Printer_Kitchen";
    public static final String PRINTER_TYPE_USB_KITCHEN = "USB Printer_Kitchen";
    public static final String PRINTER_TYPE_DIRECT_KITCHEN = "Direct Printer_Kitchen";
    /**
     * The printer types set when a USB printer is picked as the default one.
     */
    public static final String PRINTER_CASH = PRINTER_TYPE_USB_CASH;
    /**
     * Both aliases are compile-time constants set to the USB type texts, so PRINTER_CASH equals
     * PRINTER_TYPE_USB_CASH by equals and by ==, the literals being interned.
     */
    public static final String PRINTER_KITCHEN = PRINTER_TYPE_USB_KITCHEN;
    /**
     * Final limits; callers get 100, 10 and 50 inlined at compile time.
     */
    public static final int ORDERSIZELIMITNORMAL = 100;
    public static final int DEVORDERSIZELIMITNORMAL = 10;
    public static final int ONLINEORDERSIZELIMIT = 50;
    /**
     * Unlike the limits above these are not final, so other code may change them at run time; they
     * start at 100, 0 and 0.
     */
    public static int ORDERSIZELIMITPLAYSTOREWITHOUTGIFT = 100;
    public static int ORDERSIZELIMITPLAYSTORE = 0;
    public static int ORDERSIZELIMITGIFT = 0;
    /**
     * Evaluated once, when the class is first loaded. Objects.requireNonNull throws if
     * MainApplication.appContext is still null then; the error surfaces as
     * ExceptionInInitializerError, and every later use of the class fails with
     * NoClassDefFoundError. Reading any field here that is not a compile-time constant, such as
     * CURRENT_MAIL or a DIRECTORY_ path, triggers that loading, so the application context must be
     * set first. The path is the app's own external files folder with /REPOS appended.
     */
    public static final String DIRECTORY_MAIN = Objects.requireNonNull(MainApplication.appContext).getExternalFilesDir(null) + "/REPOS";
    /**
     * The public Documents folder with /REPOS appended. Generated reports and database backups are
     * placed under this shared folder, while logs, images and problem reports go under
     * DIRECTORY_MAIN in the app's own folder.
     */
    public static final String DIRECTORY_MAIN_PUBLIC = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + "/REPOS";
    public static final String DIRECTORY_REPORT_PROBLEM = DIRECTORY_MAIN + "/reportProblem";
    public static final String DIRECTORY_GENERATED_REPORTS = DIRECTORY_MAIN_PUBLIC + "/generatedReports";
    /**
     * For example, with a public Documents folder of /storage/emulated/0/Documents this gives
     * /storage/emulated/0/Documents/REPOS/databaseBackup.
     */
    public static final String DIRECTORY_DATABASE_BACKUPS = DIRECTORY_MAIN_PUBLIC + "/databaseBackup";
    /**
     * Static initialisers run top to bottom, so each path may only build on paths declared above
     * it. The Constants. prefix does not change that order; a qualified reference to a path
     * declared further down would compile and read null, giving text that starts with "null".
     */
    public static final String DIRECTORY_LOG_FILES = Constants.DIRECTORY_MAIN + "/logs";
    /**
     * Nested under the log folder, giving <app files>/REPOS/logs/excell; the error folder below is
     * a sibling under logs.
     */
    public static final String DIRECTORY_EXCELL_FILES = DIRECTORY_LOG_FILES + "/excell";
    public static final String DIRECTORY_IMAGE_FILES = DIRECTORY_MAIN + "/Images";
    public static final String DIRECTORY_LOG_ERROR_FILES = Constants.DIRECTORY_LOG_FILES + "/errors";
    /**
     * Non-final, so other code may change them at run time; VOTE_INITIAL_ORDER near the end of the
     * class holds the matching starting values.
     */
    public static int VOTE_REPOS_BUPOS_INCREASE_COUNT = 50;
    public static int VOTE_KITCHEN_WAITER_INCREASE_COUNT = 50;
    /**
     * Fixed to MEAL for the whole app. Since isMEAL and isMENU ignore the constant they are called
     * on, calling them on this field tests only the argument.
     */
    public static final ProductType productType = ProductType.MEAL;
    // Blue palette for report charts
    public static final int[] Report_Chart_Colors_Blues = {
            Color.rgb(204, 229, 255),
            Color.rgb(102, 178, 255),
            Color.rgb(51, 153, 255),
            Color.rgb(0, 102, 204),
            Color.rgb(0, 76, 153),
            Color.rgb(0, 255, 255),
            Color.rgb(0, 153, 153)
    };
    /**
     * The same folder name that the DIRECTORY_ paths append, but written as a separate literal, so
     * changing one does not change the other.
     */
    public static final String APPLICATION_DIRECTORY_IN_FLASH = "REPOS";
    public static final String DEFAULT_PAYMENT_TYPE = "DEFAULT_PAYMENT_TYPE";
    public static final String KEY_MERGE_TABLE_ID= "mergeTable";
    /**
     * Shares the text "title" with KEY_TITLE, so the table name and a title key collide in one
     * bundle or map.
     */
    public static final String KEY_TABLE_NAME= "title";

    /**
     * Codes equal the ordinals, MENU 0 and MEAL 1, so values()[code] also finds the constant for a
     * stored code.
     */
    public enum ProductType {MENU(0), MEAL(1);
        private final int type;
        ProductType(int type) {
            this.type = type;
        }
        public int getCode() { return type;}

        /**
         * The result depends only on the argument, never on the constant the method is called on:
         * ProductType.MENU.isMEAL(1) returns true, and ProductType.MEAL.isMEAL(0) returns false.
         */
        public boolean isMEAL(int type) {
            return type == ProductType.MEAL.getCode();
        }
        /**
         * Same rule as isMEAL: MEAL.isMENU(0) is true, because 0 is MENU's code.
         */
        public boolean isMENU(int type) { return type == ProductType.MENU.getCode(); }

    }
    /**
     * Each text is read from the resources once, when this enum is first used, so it stays in the
     * language in effect at that moment. LoginActivity.getStringResources() must return resources
     * before then, or the enum fails to initialise. The constants match BusinessTypesCode by name
     * and by position.
     */
    public enum BusinessTypesName {
        MARKET(LoginActivity.getStringResources().getString(R.string.market)), BUFFET(LoginActivity.getStringResources().getString(R.string.buffet)),
        CANTEEN(LoginActivity.getStringResources().getString(R.string.canteen)), GREENGROCER(LoginActivity.getStringResources().getString(R.string.greengrocer)),
        NUTS_SHOP(LoginActivity.getStringResources().getString(R.string.nuts_shop)), WATER_SALES_DEALER(LoginActivity.getStringResources().getString(R.string.water_sales_dealer)),
        BUTCHER(LoginActivity.getStringResources().getString(R.string.butcher)), DELICATESSEN(LoginActivity.getStringResources().getString(R.string.delicatessen)),
        STATIONERY(LoginActivity.getStringResources().getString(R.string.stationery)), SHOE_SHOP(LoginActivity.getStringResources().getString(R.string.shoe_shop)),
        CLOTHING_STORE(LoginActivity.getStringResources().getString(R.string.clothing_store)), FLORIST(LoginActivity.getStringResources().getString(R.string.florist)),
        GIFT_STORE(LoginActivity.getStringResources().getString(R.string.gift_store)), OTHER(LoginActivity.getStringResources().getString(R.string.other));
        private final String desc;
        BusinessTypesName(String desc){this.desc = desc;}
        public String getDescription() {return desc;}

    }
    /**
     * Codes run 0 to 13 in declaration order and equal the ordinals, and BusinessTypesName lists
     * the same names in the same order, so BusinessTypesName.values()[code] gives the text for a
     * stored code; for example, code 6 gives BUTCHER.
     */
    public enum BusinessTypesCode {
        MARKET(0), BUFFET(1),
        CANTEEN(2), GREENGROCER(3),
        NUTS_SHOP(4), WATER_SALES_DEALER(5),
        BUTCHER(6), DELICATESSEN(7),
        STATIONERY(8), SHOE_SHOP(9),
        CLOTHING_STORE(10), FLORIST(11),
        GIFT_STORE(12), OTHER(13);
        private final int code;
        BusinessTypesCode(int code){this.code = code;}
        public int getCode() {return code;}

    }
    /**
     * The texts equal the constant names except PRINTER_NUMBER_STATE, whose text is
     * "PrinterNumberState".
     */
    public enum PrinterNumberState {
        PRINTER_NUMBER_STATE("PrinterNumberState"), DEFAULT("DEFAULT"), ADJUSTABLE("ADJUSTABLE");
        private final String desc;
        PrinterNumberState(String desc){this.desc = desc;}
        public String getDescription() {return desc;}
    }
    /**
     * Codes 0 to 2 equal the ordinals.
     */
    public enum CloudDataIdGetType{
        FIRST_ID(0), LAST_ID(1), TIMEOUT_STATE(2);
        private final int code;
        CloudDataIdGetType(int code){this.code = code;}
        public int getCode() {return code;}
    }
    /**
     * Each text equals the constant name, so name() and getDescription() give the same string;
     * renaming a constant without its text would split the two.
     */
    public  enum LastCloudOrderGetState{
        AVAILABLE_ORDER_DATA("AVAILABLE_ORDER_DATA"), NOT_AVAILABLE_ORDER_DATA("NOT_AVAILABLE_ORDER_DATA"), ALL_ORDER_DATA_COMPLETED("ALL_ORDER_DATA_COMPLETED");
        private final String desc;
        LastCloudOrderGetState(String desc){this.desc = desc;}
        public String getDescription() {return desc;}
    }
    /**
     * Codes start at 1 and skip 5, so they do not follow the ordinals: UPLOAD_TO_CLOUD_1 has
     * ordinal 3 and code 4, and SYNCHRONIZED_LOCAL_TO_CLOUD has ordinal 4 and code 6. Find a state
     * from a stored code by comparing getCode(), not through values()[code].
     */
    public enum SynchorizedActionState  {
        INIT(1),
        CREATE_LOCAL_DB_AND_UPLOAD(2),
        UPLOAD_TO_CLOUD(3),
        UPLOAD_TO_CLOUD_1(4),
        SYNCHRONIZED_LOCAL_TO_CLOUD(6),
        DOWNLOAD_FROM_CLOUD_1(7),
        DOWNLOAD_FROM_CLOUD_2(8),
        DOWNLOAD_FROM_CLOUD_3(9),
        DOWNLOAD_FROM_CLOUD_4(10),
        DOWNLOAD_FROM_CLOUD_5(11),
        DOWNLOAD_FROM_CLOUD_6(12);
        /**
         * Held as a boxed Number, so getCode() returns an Integer object. Compare with intValue()
         * or equals, not ==. setCode replaces the code of the shared constant, so every reader of
         * that state sees the new one.
         */
        private Number code;
        SynchorizedActionState(int val){
            code = val;
        }
        public Number getCode() {return code;}
        /**
         * Accepts any Number, so a caller may store a Long or a Double; readers that call
         * intValue() get the value truncated, 6.7 becoming 6. The new code lasts as long as the
         * process, because the enum constant itself is changed.
         */
        public void setCode(Number code) {this.code = code;}
    }
    /**
     * Each code equals the constant name, so a stored code can be turned back into a constant with
     * valueOf.
     */
    public enum ProgressState  {
        OnWaiting("OnWaiting"),
        Interrupted("Interrupted"),
        InProgress("InProgress"),
        Completed("Completed"),
        Failure("Failure");
        private final String code;
        ProgressState(String code){
            this.code = code;
        }
        public String getCode() {return code;}
    }
    /**
     * As with ProgressState, each action text equals the constant name.
     */
    public enum DataOperationAction  {
        LOCALDB("LOCALDB"), CLOUD("CLOUD"), INIT("INIT"), ALLDB("ALLDB");
        private final String action;
        DataOperationAction(String state){
            action = state;
        }
        public String getAction() {return action;}
    }
    /**
     * Codes run 1 to 6 in order, one above the ordinal, so values()[code - 1] maps a code back to
     * its report type.
     */
    public enum ReportTypes {
        PAYMENT_TYPES(1), DATE_BASED(2), CRITICAL_STOCK(3), MOST_SALED(4), MOST_PROFIT(5), USER_BASED(6);
        private final int type;
        ReportTypes(int type){
            this.type = type;
        }
        public int getType() {return type;}
    }
    /**
     * Each colour is read once through Resources.getColor when the enum is first used, so a later
     * change of theme or resources is not picked up.
     */
    public enum Colors {
        BLUE(LoginActivity.getStringResources().getColor(R.color.login_text_color)),
        WHITE(LoginActivity.getStringResources().getColor(R.color.White)),
        LT_BLUE(LoginActivity.getStringResources().getColor(R.color.RowSelection)),
        GREEN(LoginActivity.getStringResources().getColor(R.color.reposgreen));
        private final int colorCode;
        Colors(int color){
            this.colorCode = color;
        }
        public int getColorCode() {return colorCode;}
    }
    /**
     * Codes are 0 and 1 in order, matching the ordinals.
     */
    public enum ExpenseNotificationStatus {
        DISABLED(0), ENABLED(1);
        private final int notificationStatus;
        ExpenseNotificationStatus(int notificationStatus){this.notificationStatus = notificationStatus;}
        public int getNotificationStatus() {return notificationStatus;}
    }
    /**
     * Each status carries both its shown text and its colour, both read from the resources when
     * the enum is first used.
     */
    public enum ExpensePaymentStatus {
        UNKNOWN(LoginActivity.getStringResources().getString(R.string.unknown), LoginActivity.getStringResources().getColor(R.color.Gray)),
        TO_BE_PAID(LoginActivity.getStringResources().getString(R.string.to_be_paid), LoginActivity.getStringResources().getColor(R.color.login_text_color)),
        PAID(LoginActivity.getStringResources().getString(R.string.paid), LoginActivity.getStringResources().getColor(R.color.green_button_quick_order)),
        DELAYED(LoginActivity.getStringResources().getString(R.string.delayed), LoginActivity.getStringResources().getColor(R.color.Red));
        private final String desc;
        private final int color;
        ExpensePaymentStatus(String desc, int color){
            this.desc = desc;
            this.color = color;
        }
        public int getColor() {return color;}
        public String getDescription() {return desc;}
    }
    /**
     * Codes run 1 to 3, one above the ordinal.
     */
    public enum ScreenSaverMode {
        FIRST_PAIR_OF_APPS(1),SECOND_PAIR_OF_APPS(2), SOCIAL_MEDIA(3);
        private final int screenSaverMode;
        ScreenSaverMode(int screenSaverMode){this.screenSaverMode = screenSaverMode;}
        public int getCode() {return screenSaverMode;}
    }
    /**
     * Texts equal the constant names.
     */
    public enum CustomerOperation {
        ADD_ADDRESS("ADD_ADDRESS"),UPDATE_ADDRESS("UPDATE_ADDRESS"),DELETE_ADDRESS("DELETE_ADDRESS");
        private final String desc;
        CustomerOperation(String desc){this.desc = desc;}
        public String getDescription() {return desc;}
    }
    /**
     * Codes 0 to 5 equal the ordinals.
     */
    public enum MenuItemType {
        MEAL_SELECTION(0), PROMO_MEAL_SELECTION(1), MEAL_OPTION_SELECTION_ADD(2), MEAL_OPTION_SELECTION_DELETE(3), MENU_OPTION_SELECTION_ADD(4), MENU_OPTION_SELECTION_DELETE(5);
        private final int code;
        MenuItemType(int code) {this.code = code;}
        public int getCode() {return code;}
    }
    /**
     * Texts equal the constant names.
     */
    public enum MenuOperation {
        UPDATE_ITEM("UPDATE_ITEM"),DELETE_ITEM("DELETE_ITEM"),ADD_MEAL_OPTION("ADD_MEAL_OPTION"),ADD_MEAL_PROMO_OPTION("ADD_MEAL_PROMO_OPTION"),ADD_MENU_OPTION("ADD_MENU_OPTION"),ADD_ITEM_OPTION("ADD_ITEM_OPTION");
        private final String desc;
        MenuOperation(String desc){this.desc = desc;}
        public String getDescription() {return desc;}
    }
    /**
     * Codes run 0 to 7 in order, but GATEAWAY_ORDER has ordinal 8 and code 10, so values()[code]
     * breaks for it; find a type by comparing getCode().
     */
    public enum OrderType {
        REST_POCKET_ORDER(0), POCKET_ORDER(1), REST_ORDER(2), TABLE_ORDER(3), ONLINE_ORDER(4),INSERT_MONEY_ORDER(5),ONLINE_CASHIER_ORDER(6), REMOTE_ORDER(7), GATEAWAY_ORDER(10);
        private final int code;
        OrderType(int code) {this.code = code;}
        public int getCode() {return code;}
    }
    /**
     * Codes 0 and 1 equal the ordinals.
     */
    public enum QuestionnaireFirebaseSaveState {
        NOT_SAVED(0), SAVED(1) ;
        private final int saveState;
        QuestionnaireFirebaseSaveState(int state) {this.saveState = state;}
        public int getCode() { return saveState;}
    }


    
    /**
     * Codes are not unique: AUTO_OPENER_SERVICE_1, INTERNET_CONNECTIVITY_1 and
     * REZERVATION_SERVICE_1 all carry 1, REPOS_ONLINE_SYSTEM_SERVICE_M_4,
     * SAVE_CLOUD_DATA_SERVICE_M_2 and PLAY_STORE_SERVICE_M_4 all carry 104, and
     * PLAY_STORE_SERVICE_3 and PLAY_STORE_WAITER_3 share 3. A code therefore cannot be mapped back
     * to a single constant.
     */
    public enum NotificationID {
        /**
         * A constant may take its code from another only if that one is declared earlier in the
         * list, since constants are built in order; INTERNET_CONNECTIVITY_1 already exists when
         * REZERVATION_SERVICE_1 reads it. Referring to a later constant would find it still null
         * and fail while the enum initialises.
         */
        AUTO_OPENER_SERVICE_1(1), INTERNET_CONNECTIVITY_1(1), REZERVATION_SERVICE_1(INTERNET_CONNECTIVITY_1.getCode()),
        GET_CLOUD_DATA_99(99),
        GET_CLOUD_DATA_2(2),
        GET_CLOUD_DATA_M_2(102),
        GET_CLOUD_DATA_M_98(198),
        GET_CLOUD_DATA_W_97(297),
        GET_CLOUD_DATA_K_96(396),
        REPOS_ONLINE_SYSTEM_SERVICE_3(3),
        REPOS_ONLINE_SYSTEM_SERVICE_M_4(104),
        REPOS_ONLINE_SYSTEM_SERVICE_W_6(206),
        REPOS_ONLINE_SYSTEM_SERVICE_K_5(305),
        SAVE_CLOUD_DATA_SERVICE_2(4),
        SAVE_CLOUD_DATA_SERVICE_M_2(104),
        /**
         * Takes its code from REPOS_ONLINE_SYSTEM_SERVICE_3, so it is 3, and it follows any change
         * to that constant's code.
         */
        PLAY_STORE_SERVICE_3(REPOS_ONLINE_SYSTEM_SERVICE_3.getCode()),
        PLAY_STORE_SERVICE_M_4(REPOS_ONLINE_SYSTEM_SERVICE_M_4.getCode()),
        PLAY_STORE_WAITER_3(REPOS_ONLINE_SYSTEM_SERVICE_3.getCode());

        private final int code;
        NotificationID(int code) {this.code = code;}
        public int getCode() {return code;}
    }
    /**
     * String codes grouped by hundreds: RePOS channels are in the 100s, MarketPOS in the 200s,
     * waiter in the 300s and kitchen in the 400s.
     */
    public enum NotificationChannelsID {
        // RePOS channel IDs
        REPOS_NOTIFICATIONUTIL("100"), REPOS_CLOUD_DATA_SYNC("101"),
        REPOS_SAVE_CLOUD_DATA_SERVICE("102"), REPOS_PLAY_STORE_CONTROLLER("103"),
        REPOS_ONLINE_SYSTEM_SERVICE("104"), REPOS_PLAY_STORE_WAITER("105"),REPOS_CHAT_DATA_SERVICE("106"),REPOS_GET_CLOUD_DATA_SERVICE("107"),
        // MarketPOS channel IDs
        MARKETPOS_NOTIFICATIONUTIL("200"), MARKETPOS_CLOUD_DATA_SYNC("201"),
        MARKETPOS_SAVE_CLOUD_DATA_SERVICE("202"), MARKETPOS_PLAY_STORE_CONTROLLER("203"),
        MARKETPOS_ONLINE_SYSTEM_SERVICE("204"), MARKETPOS_PLAY_STORE_WAITER("205"),MARKETPOS_CHAT_DATA_SERVICE("206"),
        // Waiter channel IDs
        WAITER_ONLINE_SYSTEM_SERVICE("304"),
        // Kitchen channel IDs
        KITCHEN_ONLINE_SYSTEM_SERVICE("404");

        private final String code;
        NotificationChannelsID(String code) {this.code = code;}
        public String getCode() {return code;}
        /**
         * Every code here is a string of digits, so parseInt never throws for these constants; for
         * example, "104" gives 104.
         */
        public int getCodeInt() {return Integer.parseInt(code);}
    }
    /**
     * CASH_AND_KITCHEN_PRINTER is 3, the sum of CASH_PRINTER 1 and KITCHEN_PRINTER 2; NONE is 0.
     */
    public enum MealPrinterSelection {
        NONE(0), CASH_PRINTER(1), KITCHEN_PRINTER(2), CASH_AND_KITCHEN_PRINTER(3);
        private final int code;
        MealPrinterSelection(int code) {this.code = code;}
        public int getCode() {return code;}
    }
    /**
     * Texts equal the constant names.
     */
    public enum NotificationWarnAction   {
        CHAT_NOTIFICATION("CHAT_NOTIFICATION"), CLOUD_OP_NOTIFICATION("CLOUD_OP_NOTIFICATION");
        private final String desc;
        NotificationWarnAction(String value){
            desc = value;
        }
        public String getDescription() {return desc;}
    }
    /**
     * Eight charset codes, each text equal to its constant name, so valueOf turns a stored code
     * back into a constant.
     */
    public enum PrinterCharsetOptionCode   {
        LATIN("LATIN"),TR("TR"),RU("RU"),AR("AR"),TH("TH"),EL("EL"),AZ("AZ"),ZH("ZH");
        private final String desc;
        PrinterCharsetOptionCode(String value){
            desc = value;
        }
        public String getDescription() {return desc;}
    }
    /**
     * CANCEL is -1 and the rest run 0 to 2, so codes are one below the ordinals; values()[code]
     * fails for CANCEL, so look constants up by getCode().
     */
    public enum CourierStateActionType {
        CANCEL(-1),PREPARE_ORDER(0),SEND_TO_DISTRIBUTION(1),COMPLETE_ORDER(2);
        private final int code;
        CourierStateActionType(int val){
            code = val;
        }
        public int getCode() {return code;}
    }
    /**
     * Codes 0 to 7 equal the ordinals.
     */
    public enum OrderActionType {
        QUICK_ORDER(0), UPDATE(1), TABLE_QUICK_ORDER(2), TABLE_UPDATE(3), MERGE(4), ONLINE_ORDER_UPDATE(5), TABLE_ORDER_ADD(6), PACKAGE_ORDER_UPDATE(7);
        private final int code;
        OrderActionType(int type){
            code = type;
        }
        public int getCode() {return code;}
    }
    /**
     * Codes 0 to 5 equal the ordinals.
     */
    public enum OrderSortType {
        DEFAULT(0), ORDER_ID(1), TABLE(2), DURATION(3), STATE(4), PAYMENT(5);
        private final int code;
        OrderSortType(int sortType){
            code = sortType;
        }
        public int getCode() {return code;}
    }
    /**
     * Declared out of code order, REMOTE 7 first and CASH_REGISTER 1 near the end, so neither
     * ordinals nor list position map to codes. getDescription returns the int code. Role holds the
     * same seven names, so the shown text is found by name.
     */
    public enum RoleCode {
        REMOTE(7), COURIER(6), KITCHEN(5), ADMIN(3), WAITER(4), CASH_REGISTER(1), SERVICE(2);

        private final int code;
        RoleCode(int code) {this.code = code;}
        public int getDescription() {return code;}
    }
    /**
     * Texts come from the resources at first use; REMOTE's text comes from a resource named
     * differently from the other roles'.
     */
    public enum Role {
        KITCHEN(LoginActivity.getStringResources().getString(R.string.KitchenDB)), ADMIN(LoginActivity.getStringResources().getString(R.string.AdminDB)),
        WAITER(LoginActivity.getStringResources().getString(R.string.WaiterDB)), CASH_REGISTER(LoginActivity.getStringResources().getString(R.string.CashDB)),
        SERVICE(LoginActivity.getStringResources().getString(R.string.ServiceDB)), COURIER(LoginActivity.getStringResources().getString(R.string.CourierDB)),
        REMOTE(LoginActivity.getStringResources().getString(R.string.salestaff));

        private final String desc;
        Role(String desc) {
            this.desc = desc;
        }
        public String getDescription() {
            return desc;
        }
    }
    /**
     * Codes run 1 to 11 in order, one above the ordinal.
     */
    public enum ProgressType {
        DELALLMEALS(1),UPDATEALLMEALS(2),UPDATEALLSTOCKMEALS(3),ALLCHECKITEM(4),REPORT(5),
        REPORTCARD1(6),REPORTCARD2(7),REPORTCARD3(8),REPORTCARD4(9),REPORTCARD5(10),REPORTCARD6(11);
        private final int code;
        ProgressType(int type){code = type;}
        public int getCode() {return code;}
    }
    /**
     * Codes run 1 to 19 without gaps, one above the ordinal.
     */
    public enum CloudRequestType {
        INSERT_TABLE_ORDER(1),UPDATE_TABLE_ORDER(2),DELETE_TABLE_ORDER(3),
        PAYMENT(4),MERGE(5),SPLIT(6),CHANGE(7),
        QUICKORDER_INSERT(8),QUICKORDER_UPDATE(9),QUICKORDER_DELETE(10),
        DISCOUNT(11),MERGETABLEORDERS(12),REQUESTEDPAYMENT(13),
        KITCHEN_UPDATE_SINGLE(14), KITCHEN_UPDATE_ALL(15),
        USER_PASSWORD_UPDATE(16), TAX_CLEAR(17), TAX_SELECTED(18),
        DELETE_TABLE_ORDER_SINGLE(19);
        private final int code;
        CloudRequestType(int type){code = type;}
        public int getCode() {return code;}
    }
    /**
     * Codes have gaps: there is no 5, and after INSERT_POCKET_ORDER 15 the list jumps to BUSY 20,
     * so look actions up by getCode().
     */
    public enum Action {
        INSERT(1), UPDATE(2), DELETE(3), INSERT_AFTER_ORDER_COMPLETED(4),
        CHANGE_TABLE_NO(6), ADD_PAYMENT(7), SET_PAYMENT(8),DISCOUNT(9),VERIFY_PAYMENT(10),READY(11),
        UPSERT(12),RESET_DISCOUNT(13), PARTIAL_PAYMENT(14),INSERT_POCKET_ORDER(15), BUSY(20), MERGE(21),
        LINKED(22);
        private final int code;
        Action(int action){code = action;}
        public int getCode() {return code;}
    }
    /**
     * Codes 0 to 2 equal the ordinals.
     */
    public enum MealTableActionCode {
        NONE(0), WAITER_ALERT(1), REQUESTEDPAYMENT(2);
        private final int code;
        MealTableActionCode(int code) {this.code = code;}
        public int getCode() {return code;}
    }
    /**
     * Codes 0 to 10 equal the ordinals; MealTableStatus has text for only the first four.
     */
    public enum MealTableStatusCode {
        EMPTY(0), ORDER_RECIEVE(1), ORDER_COMPLETE(2), LINKED(3), REZERVE(4), ONLINE(5), REQUESTEDPAYMENT(6), LOCKED(7), PARTIAL_READY(8), READY(9), WAITER_ALERT(10);
        private final int code;
        MealTableStatusCode(int code) {this.code = code;}
        public int getCode() {return code;}
    }
    /**
     * LINKED's text is a fixed literal rather than a resource, so unlike the other three it stays
     * the same whatever language the app uses.
     */
    public enum MealTableStatus {
        EMPTY(LoginActivity.getStringResources().getString(R.string.mealTableEmpty)), ORDER_RECIEVE(LoginActivity.getStringResources().getString(R.string.Order_Recieved)),
        ORDER_COMPLETE(LoginActivity.getStringResources().getString(R.string.mealTableOrderComplete)),LINKED("Bağlı");

        private final String desc;
        MealTableStatus(String desc) {
            this.desc = desc;
        }
        public String getDescription() {
            return desc;
        }
    }
    /**
     * Codes are longs; CASH to MULTINET run 1 to 5 and LENDING jumps to 99.
     */
    public enum PaymentTypeCode {
        CASH(1), CREDIT_CARD(2), MEAL_PLUG(3), SODEKSO(4), MULTINET(5), LENDING(99);
        private final long code;
        PaymentTypeCode(long code) {
            this.code = code;
        }

        public long getCode() {
            return code;
        }
    }
    /**
     * Matched to PaymentTypeCode by name. SODEKSO and MULTINET have fixed literal texts, so they
     * do not change with the app language, while the other four come from resources.
     */
    public enum PaymentType {
        CASH(LoginActivity.getStringResources().getString(R.string.Cash)), CREDIT_CARD(LoginActivity.getStringResources().getString(R.string.Credit_Card)), MEAL_PLUG(LoginActivity.getStringResources().getString(R.string.Meal_Ticket)),
        SODEKSO("Sodekso"), MULTINET("Multinet"), LENDING(LoginActivity.getStringResources().getString(R.string.tick));
        private final String desc;
        PaymentType(String desc) {
            this.desc = desc;
        }

        public String getDescription() {
            return desc;
        }
    }
    /**
     * Each type carries both a resource text and a code; codes 0 to 11 equal the ordinals, with
     * ALL last at 11.
     */
    public enum ExpenseTypes {
        YEVMIYE(LoginActivity.getStringResources().getString(R.string.wage),0), ELECTRIC_BILL(LoginActivity.getStringResources().getString(R.string.electric_bill),1),
        WATER_BILL(LoginActivity.getStringResources().getString(R.string.water_bill),2), GAS_BILL(LoginActivity.getStringResources().getString(R.string.gas_bill),3),
        INTERNET_BILL(LoginActivity.getStringResources().getString(R.string.ethernet_bill),4), SHOP_CONTRIBUTION(LoginActivity.getStringResources().getString(R.string.shop_cont),5),
        SHOP_RENT(LoginActivity.getStringResources().getString(R.string.shop_rent),6), EQUIPMENT(LoginActivity.getStringResources().getString(R.string.equipment),7),
        CONSUMABLES(LoginActivity.getStringResources().getString(R.string.consumables),8), DISH(LoginActivity.getStringResources().getString(R.string.dish),9),
        OTHERS(LoginActivity.getStringResources().getString(R.string.others),10), ALL(LoginActivity.getStringResources().getString(R.string.All),11);
        private final String desc;
        private final int code;
        ExpenseTypes(String desc,int type) {
            this.desc = desc;
            this.code = type;
        }
        public int getCode() { return code; }
        public String getDescription() { return desc; }
    }
    /**
     * Mixes resource texts with fixed English literals (PHONE_CALL, ONLINE_ORDER, SELECTED_ALL),
     * so only some texts follow the app language.
     */
    public enum StockOperaiton {
        SELECTED(LoginActivity.getStringResources().getString(R.string.stockOperationSelected)), MULTI_SELECTED(LoginActivity.getStringResources().getString(R.string.stockOperationMultiSelection)),
        ALL_MULTI_SELECTED(LoginActivity.getStringResources().getString(R.string.stockOperationAllMultiSelected)), PHONE_CALL("Phone Call"),
        ONLINE_ORDER("Online Order"), CLEAR(LoginActivity.getStringResources().getString(R.string.stockOperationClear)),
        SELECTED_ALL("Selected All");
        private final String code;
        StockOperaiton(String code) {
            this.code = code;
        }
        public String getDescription() {return code;}
    }
    /**
     * Codes come in pairs, odd for increasing and even for decreasing: TIME_INC 1 and TIME_DEC 2,
     * ORDERNO_INC 7 and ORDERNO_DEC 8.
     */
    public enum SortingType {
        TIME_INC(1),TIME_DEC(2),ORDERSTATE_INC(3),ORDERSTATE_DEC(4),
        AMOUNT_INC(5),AMOUNT_DEC(6),ORDERNO_INC(7),ORDERNO_DEC(8);
        private final int code;
        SortingType(int type){
            code = type;
        }
        public int getCode() {return code;}

    }
    /**
     * Codes 1 and 2, one above the ordinal.
     */
    public enum SaleTaxType {
        ADDED_TO_PRICE(1), INCLUDED_IN_PRICE(2);

        private final int code;
        SaleTaxType(int code) {this.code = code;}
        public int getCode() {return code;}
    }
    /**
     * Codes 1 to 4, one above the ordinal.
     */
    public enum LendingState {
        NEW(1), PAID(2), PARTIAL_PAID(3), DELETED(4);
        private final int code;
        LendingState(int code) {this.code = code;}
        public int getCode() {return code;}
    }
    /**
     * DISCOUNT_REMOVED 24 is declared before codes 21 to 23, so list order differs from code
     * order. The text twin OrderDetail names MERGE as MERGED and has no entry for COMPLETED, so a
     * lookup by name finds text for most codes but not those two.
     */
    public enum OrderDetailCode {
        ORDER_COMPLETED(1), DELETED(2),EDITED(3),ORDERING(4),MERGE(5),LINKED(6),
        ACCEPTED(7),REJECTED(8),PREPARING(9),ONDELIVERY(10),DELIVIRED(11),ORDER_CREATED(12),ORDER_ADDED(13),
        ASK_BILL(14),
        IKRAM_ADDED(15), IKRAM_EDITED(16), ZAYI_ADDED(17), ZAYI_EDITED(18),
        DISCOUNT_ADDED(19), DISCOUNT_EDITED(20),DISCOUNT_REMOVED(24),
        SCHEDULED_AS_LENDING(21), LENDING_PAID(22), PARTIAL_PAID(23), COMPLETED(25);

        private final int code;
        OrderDetailCode(int code) {
            this.code = code;
        }
        public int getCode() { return code; }
    }
    /**
     * Texts come from resources read at first use.
     */
    public enum OrderDetail {
        ORDER_COMPLETED(LoginActivity.getStringResources().getString(R.string.orderDetailCompleted)), DELETED(LoginActivity.getStringResources().getString(R.string.orderDetailCancel)),
        EDITED(LoginActivity.getStringResources().getString(R.string.orderDetailUpdated)),
        ORDERING(LoginActivity.getStringResources().getString(R.string.orderDetailOrdered)),MERGED(LoginActivity.getStringResources().getString(R.string.orderStateMerged)),
        LINKED(LoginActivity.getStringResources().getString(R.string.orderStateLinked)),ACCEPTED(LoginActivity.getStringResources().getString(R.string.orderStateAccepted)),
        REJECTED(LoginActivity.getStringResources().getString(R.string.orderStateRejected)),PREPARING(LoginActivity.getStringResources().getString(R.string.orderStatePreparing)),
        ONDELIVERY(LoginActivity.getStringResources().getString(R.string.orderStateOnDelivery)),DELIVIRED(LoginActivity.getStringResources().getString(R.string.orderStateDelivered)),
        ORDER_CREATED(LoginActivity.getStringResources().getString(R.string.orderDetailCreated)),ORDER_ADDED(LoginActivity.getStringResources().getString(R.string.orderDetailAdded)),
        ASK_BILL(LoginActivity.getStringResources().getString(R.string.orderDetailAskBill)),
        IKRAM_ADDED(LoginActivity.getStringResources().getString(R.string.orderDetailIkramAdded)), IKRAM_EDITED(LoginActivity.getStringResources().getString(R.string.orderDetailIkramEdited)),
        ZAYI_ADDED(LoginActivity.getStringResources().getString(R.string.orderDetailZayiAdded)),ZAYI_EDITED(LoginActivity.getStringResources().getString(R.string.orderDetailZayiEdited)),
        DISCOUNT_ADDED(LoginActivity.getStringResources().getString(R.string.orderDetailDiscountAdded)), DISCOUNT_EDITED(LoginActivity.getStringResources().getString(R.string.orderDetailDiscountEdited)),
        DISCOUNT_REMOVED(LoginActivity.getStringResources().getString(R.string.orderDetailDiscountRemoved)),
        SCHEDULED_AS_LENDING(LoginActivity.getStringResources().getString(R.string.orderDetailScheduledOnLending)),LENDING_PAID(LoginActivity.getStringResources().getString(R.string.orderDetailLendingPaid)),
        PARTIAL_PAID(LoginActivity.getStringResources().getString(R.string.partialpayment));
        private final String code;
        OrderDetail(String code) {
            this.code = code;
        }
        public String getDescription() { return code; }
    }
    /**
     * Store product ids as dotted text; the app compares these strings, so they must stay as
     * written.
     */
    public enum ReposSubScriptions {
        MONTHLY("repos.full.subscriptions.monthly"),MONTHLY3X("repos.full.subscriptions.3xmonthly"),MONTHLY6X("repos.full.subscriptions.6xmonthly") , YEARLY("repos.full.subscriptions.yearly"),
        WAITER_1("repos.waiter.1u.full.sub.monthly"),WAITER_2("repos.waiter.2u.full.sub.monthly"),WAITER_3("repos.waiter.3u.full.sub.monthly"),WAITER_5("repos.waiter.5u.full.sub.monthly");
        private final String code;
        ReposSubScriptions(String code) {
            this.code = code;
        }
        public String getDescription() { return code; }
    }
    /**
     * Product ids for the second app, same pattern as the subscription ids above.
     */
    public enum BuPOSSubScriptions {
        MONTHLY("mapos.full.subscriptions.monthly"),MONTHLY3X("mapos.full.subscriptions.3xmonthly"),MONTHLY6X("mapos.full.subscriptions.6xmonthly"), YEARLY("mapos.full.subscriptions.yearly");
        private final String code;
        BuPOSSubScriptions(String code) {
            this.code = code;
        }
        public String getDescription() { return code; }
    }
    /**
     * getCodeString gives the code as text, for example UNSEND gives "3".
     */
    public enum CloudOperationState {
        WAITING(0), UPLOADED(1), COMPLETED(2), UNSEND(3);
        private final int code;
        CloudOperationState(int code) {this.code = code;}
        public int getCode() {return code;}
        public String getCodeString() {return String.valueOf(code);}
    }
    /**
     * Texts equal the constant names except decimalPreference, whose text is "decimal_preference",
     * the same text as DECIMAL_DIGITS. GlobalSettings holds the same names with int codes.
     */
    public enum GlobalSettingsName {
        currencyCode("currencyCode"), symbollocale("symbollocale"), useDecimalPart("useDecimalPart"), decimalPreference("decimal_preference"),isSaleTaxEnable("isSaleTaxEnable"),
        isSaleTaxAutomatic("isSaleTaxAutomatic"),isSaleTaxDeletable("isSaleTaxDeletable"),printerMsg("printerMsg"),isPrinterMessageCentered("isPrinterMessageCentered"),
        notificationWaiterAll("notificationWaiterAll"), notificationWaiterRelated("notificationWaiterRelated"), maxDiscountLevel("maxDiscountLevel"),
        isCashEnable("isCashEnable"), isCreditCardEnable("isCreditCardEnable"), isTicketEnable("isTicketEnable"),isDayEndOnMaster("isDayEndOnMaster"),webLanguage("webLanguage"),
        systemLanguage("systemLanguage"),onlineOrders("onlineOrders"),onlineRestaurantDomain("onlineRestaurantDomain"),
        onlineRestaurantState("onlineRestaurantState"),qrOrderType("qrOrderType"),printerUseSingleLine("printerUseSingleLine"),orderNumberType("orderNumberType"),orderNumberStartValue("orderNumberStartValue"),
        isSymbolOnLeft("isSymbolOnLeft");

        private final String name;
        GlobalSettingsName(String name) {this.name = name;}
        public String getName() {return name;}
    }
    /**
     * Codes run 1 to 26, but decimalPreference is 25 while it is fourth in GlobalSettingsName, so
     * match the two enums by name, never by position.
     */
    public enum GlobalSettings {
        currencyCode(1), symbollocale(2), useDecimalPart(3), isSaleTaxEnable(4), isSaleTaxAutomatic(5), isSaleTaxDeletable(6),printerMsg(7), isPrinterMessageCentered(8),
        notificationWaiterAll(9), notificationWaiterRelated(10), maxDiscountLevel(11),isCashEnable(12), isCreditCardEnable(13), isTicketEnable(14), isDayEndOnMaster(15),
        webLanguage(16),systemLanguage(17),onlineOrders(18),onlineRestaurantDomain(19),onlineRestaurantState(20),qrOrderType(21),printerUseSingleLine(22),
        orderNumberType(23),orderNumberStartValue(24),decimalPreference(25), isSymbolOnLeft(26);
        private final int code;
        GlobalSettings(int code) {this.code = code;}
        public int getCode() {return code;}
    }
    /**
     * Texts equal the constant names.
     */
    public enum GetCloudDataType {
        GET_FOR_TIMEOUT("GET_FOR_TIMEOUT"),GET_FULL("GET_FULL");
        private final String desc;
        GetCloudDataType(String desc){this.desc = desc;}
        public String getDescription() {return desc;}
    }
    /**
     * Texts equal the constant names.
     */
    public enum ConnectedDeviceState {
        UPTODATE("UPTODATE"), UPGRADED_VERSION("UPGRADED_VERSION"),ADD_OR_UPDATE("ADD_OR_UPDATE"), TIMEOUT("TIMEOUT");
        private final String state;
        ConnectedDeviceState(String state){this.state = state;}
        public String getState() {return state;}
    }
    /**
     * Codes 0 to 4 equal the ordinals.
     */
    public enum SubscriptionType {
        ADMIN(0), WAITER(1), KITCHEN(2),TURKUAZ_ADMIN(3),TURKUAZ_WAITER(4);
        private final int code;
        SubscriptionType(int code) {this.code = code;}
        public int getCode() {return code;}
    }
    /**
     * Codes 0 to 3 equal the ordinals.
     */
    public enum DatabaseImprovedTypes {
        LOCAL_DB_FIXED(0), CLOUD_DB_FIXED(1), CLOUD_USERS_FIXED(2), DB_UNCORRECTABLE(3);
        private final int code;
        DatabaseImprovedTypes(int code) {this.code = code;}
        public int getCode() {return code;}
    }
    /**
     * Texts mostly equal the constant names, with exceptions: VERSION and DATABASE_TYPES begin
     * with an underscore, WAITER_KITCHEN_INTERFACE's text is "WATER_KITCHEN_INTERFACE", and
     * WAITER_LICENCE shares "DB_TABLES" with DB_TABLES, so both address one collection. Always go
     * through getDescription.
     */
    public enum FireStoreCollections {
        VERSION("_V2"),DATABASE_TYPES("_DATABASE_TYPES"),USERS("USERS"),DB_TABLES("DB_TABLES"),
        CLOUD_USERS("CLOUD_USERS"),INFO("INFO"),SETTINGS("SETTINGS"),GlOBAL_SETTINGS("GlOBAL_SETTINGS"),
        CLOUD_SETTINGS("CLOUD_SETTINGS"),SYNC_TABLES("SYNC_TABLES"),
        CONNECTED_USERS("CONNECTED_USERS"),
        CLOUD_SYNC_OPERATIONS("CLOUD_SYNC_OPERATIONS"),
        DATABASE_IMPROVED("DATABASE_IMPROVED"), DATABASE_IMPROVED_DEVICES("DATABASE_IMPROVED_DEVICES"),
        CLOUD_VERSION("CLOUD_VERSION"),
        LOCAL_VERSION("LOCAL_VERSION"),
        CLOUD_INTERFACE("CLOUD_INTERFACE"),
        REMOTE_LOG_REQUEST("REMOTE_LOG_REQUEST"),
        WAITER_KITCHEN_INTERFACE("WATER_KITCHEN_INTERFACE"),
        REMOTE_LOG_RESPONSE("REMOTE_LOG_RESPONSE"),
        STATUS("STATUS"),
        SYNCHORIZED_ACTION_STATE("SYNCHORIZED_ACTION_STATE"),
        USER_HISTORY("USER_HISTORY"),
        WAITER_LICENCE("DB_TABLES"),
        WAITER_TABLES("WAITER_TABLES"),
        ORDERS("ORDERS"),
        /**
         * Fields of a cloud user document.
         */
        CLOUD_MAIL("CLOUD_MAIL"), CLOUD_PATTERN("CLOUD_PATTERN"), FIREBASE_APP_ID("FIREBASE_APP_ID"),
        /**
         * These field names match the SettingName texts of the same constant names.
         */
        FIREBASE_INSTALL_REFERRER("FIREBASE_INSTALL_REFERRER"), FIREBASE_PASSWORD("FIREBASE_PASSWORD"),
        FIREBASE_VERSION("FIREBASE_VERSION"), RELEASE_APK_KEY_SHA1("RELEASE_APK_KEY_SHA1");

        private final String desc;
        FireStoreCollections(String desc){this.desc = desc;}
        public String getDescription() {return desc;}
    }
    /**
     * Codes run 1 to 11 without gaps, one above the ordinal.
     */
    public enum CloudOperationType {
        INSERT(1), UPDATE(2), DELETE(3), UPDATE_ORDER_ITEM(4),UPDATE_ORDER_ITEM_ALL(5), DAYEND(6),
        UPDATE_STOCk(7), UPDATE_ORDER_ITEM_ZERO(8), UPDATE_ORDER_ITEM_ALL_ZERO(9), CLEAR(10), INSERT_OR_UPDATE(11);
        private final int code;
        CloudOperationType(int code) {this.code = code;}
        public int getCode() {return code;}
    }
    /**
     * Every constant here also exists in TableName with the same text, so
     * TableName.valueOf(ui.name()) always succeeds. Texts equal the names except MEALTABLE
     * "MEAL_TABLE", TABLECATEGORY "TABLE_CATEGORY" and ORDER "ORDERS".
     */
    public enum TableNameForUI {
        MEAL("MEAL"), MEAL_CATEGORY("MEAL_CATEGORY"), MENU("MENU"), MEALTABLE("MEAL_TABLE"), TABLECATEGORY("TABLE_CATEGORY"), USER("USER"), CUSTOMERS("CUSTOMERS"),
        ORDER("ORDERS"), POCKET_ORDERS("POCKET_ORDERS"), LENDING_ORDERS("LENDING_ORDERS"), EXPENSES("EXPENSES"), RESTAURANT_DATA("RESTAURANT_DATA"),UNIT_TYPE("UNIT_TYPE"),
        REZERVATION("REZERVATION"), PAYMENT_TYPE("PAYMENT_TYPE"), SYSTEM_STATUS("SYSTEM_STATUS"), SALE_TAX("SALE_TAX"), PRINTER_SELECTION("PRINTER_SELECTION");
        private final String name;
        TableNameForUI(String name){this.name = name;}
        public String getDescription() {return name;}
    }
    /**
     * The same three texts differ from their constant names here as in TableNameForUI; use
     * getDescription for the stored table name.
     */
    public enum TableName {
        MEAL("MEAL"), MEAL_CATEGORY("MEAL_CATEGORY"), MEAL_HISTORY("MEAL_HISTORY"), STOCK_HISTORY("STOCK_HISTORY"), ARCHIEVE_STOCK_HISTORY("ARCHIEVE_STOCK_HISTORY"),
        MENU("MENU"), MENU_HISTORY("MENU_HISTORY"), MEALTABLE("MEAL_TABLE"), TABLECATEGORY("TABLE_CATEGORY"), MEAL_TABLE_HISTORY("MEAL_TABLE_HISTORY") ,
        USER("USER"), USER_AUTHORIZATIONS("USER_AUTHORIZATIONS") ,USER_HISTORY("USER_HISTORY"), CUSTOMERS("CUSTOMERS"), CUSTOMER_HISTORY("CUSTOMER_HISTORY"),
        ORDER("ORDERS"), POCKET_ORDERS("POCKET_ORDERS"),RECORD_ORDERS("RECORD_ORDERS"),COURIER_ORDERS("COURIER_ORDERS"),LENDING_ORDERS("LENDING_ORDERS"),
        ARCHIVE_ORDERS("ARCHIVE_ORDERS"),ARCHIVE_POCKET_ORDERS("ARCHIVE_POCKET_ORDERS"),EXPENSES("EXPENSES"),ARCHIVE_EXPENSES("ARCHIVE_EXPENSES"),
        RESTAURANT_DATA("RESTAURANT_DATA"), UNIT_TYPE("UNIT_TYPE"), REZERVATION("REZERVATION"),PAYMENT_TYPE("PAYMENT_TYPE"),
        SYSTEM_STATUS("SYSTEM_STATUS"), SALE_TAX("SALE_TAX"), PRINTER_SELECTION("PRINTER_SELECTION"), PAYMENT_HISTORY("PAYMENT_HISTORY"),
        PLAYSTORE_HISTORY("PLAYSTORE_HISTORY"), DEBT("DEBT"), PLAY_SUBSCRIPTION_MANAGER("PLAY_SUBSCRIPTION_MANAGER"),YS_ORDERS("YS_ORDERS"),
        YS_OPTIONS("YS_OPTIONS"),YS_PROMOTIONS("YS_PROMOTIONS"),YS_PRODUCTS("YS_PRODUCTS"),YS_PAYMENT_METHODS("YS_PAYMENT_METHODS"),
        YS_RESTAURANTS("YS_RESTAURANTS"),YS_COMMENTS("YS_COMMENTS"),ARCHIVE_YS_COMMENTS("ARCHIVE_YS_COMMENTS"),ARCHIVE_YS_ORDERS("ARCHIVE_YS_ORDERS"),
        GETIR_ORDER("GETIR_ORDER"),GETIR_RESTAURANT("GETIR_RESTAURANT"),ARCHIEVE_GETIR_ORDER("ARCHIEVE_GETIR_ORDER"),
        CLOUD_REQUESTS("CLOUD_REQUESTS"),ONLINE_SYNC_TABLE("ONLINE_SYNC_TABLE"),SYNC_TABLES("SYNC_TABLES"),CLOUD_OPERATIONS("CLOUD_OPERATIONS"),
        SURVEY("SURVEY"), SUBSCRIPTIONS("SUBSCRIPTIONS"), KEYBOARD_CASH_VALUES("KEYBOARD_CASH_VALUES"), AD_SETTINGS("AD_SETTINGS"),
        QUESTIONNAIRE("QUESTIONNAIRE"), PROCESS_STATUS("PROCESS_STATUS"), ARCHIVE_PROCESS_STATUS("ARCHIVE_PROCESS_STATUS"),
        ONLINE_PAYMENT_HISTORY("ONLINE_PAYMENT_HISTORY"),REPORT_CLOUD_TABLE("REPORT_CLOUD_TABLE"),
        RECORD_DB_OPERATION("RECORD_DB_OPERATION"), REMOTE_USERS("REMOTE_USERS"), REMOTE_USER_ORDERS("REMOTE_USER_ORDERS"),SETTINGS("SETTINGS"),ORDER_TABLE("ORDER_TABLE"), PROPERTY("PROPERTY"),
        USER_LICENSE("USER_LICENSE"), PERIOD("PERIOD");

        private final String desc;
        TableName(String desc){this.desc = desc;}
        public String getDescription() {return desc;}
    }
    /**
     * Texts equal the constant names.
     */
    public enum RemoteLogUser {
        REPOS("REPOS"), WAITER("WAITER"), KITCHEN("KITCHEN"),MARKETPOS("MARKETPOS");
        private final String desc;
        RemoteLogUser(String desc){this.desc = desc;}
        public String getDescription() {return desc;}
    }
    /**
     * Each chat kind maps to its own lower-case text.
     */
    public enum ChatAppType {
        CASH("messages"), WAITER("messages_waiter"), KITCHEN("messages_kitchen");
        private final String desc;
        ChatAppType(String desc){this.desc = desc;}
        public String getDescription() {return desc;}
    }
    /**
     * WAITER and KITCHEN join a fixed prefix with a word read from resources at first use; REPOS
     * and MARKETPOS are fixed texts.
     */
    public enum App_Name {
        REPOS("RePOS"), MARKETPOS("MarketPOS"), WAITER("RePOS " + LoginActivity.getStringResources().getString(R.string.Waiter)), KITCHEN("RePOS " + LoginActivity.getStringResources().getString(R.string.kitchen));
        private final String desc;
        App_Name(String desc){this.desc = desc;}
        public String getDescription() {return desc;}
    }
    /**
     * Database file names; these are the names the files carry, so changing one points the app at
     * a different file.
     */
    public enum Database_Name {
        REPOS("REPOS.db"), MARKETPOS("Bupos.db");
        private final String desc;
        Database_Name(String desc){this.desc = desc;}
        public String getDescription() {return desc;}
    }
    /**
     * Lower-case texts, the store flavours ending in Play.
     */
    public enum FlavorType {
        REPOS("repos"), BUPOS("bupos"), REPOS_PLAY_STORE("reposPlay"), BUPOS_PLAY_STORE("buposPlay"), WAITER("waiterPlay"), KITCHEN("kitchenPlay"),REMOTE("remotePlay");
        private final String desc;
        FlavorType(String desc){this.desc = desc;}
        public String getDescription() {return desc;}
    }
    /**
     * Starting values to go with the VOTE_ increase counts declared earlier; each _DEV entry is a
     * tenth of its partner (60 and 6, 20 and 2).
     */
    public enum VOTE_INITIAL_ORDER {
        REPOS_BUPOS(60),REPOS_BUPOS_DEV(6),WAITER_KITCHEN(20),WAITER_KITCHEN_DEV(2);
        private final int code;
        VOTE_INITIAL_ORDER(int code) {this.code = code;}
        public int getCode() {return code;}
    }
    /**
     * Texts name view types and differ from the constant names.
     */
    public enum ListType {
        LIST("ListView"), CARD("CardView");
        private final String desc;
        ListType(String desc){this.desc = desc;}
        public String getDescription() {return desc;}
    }
    /**
     * Codes 0 to 2 equal the ordinals.
     */
    public enum OrderTypeCustomer {
        ALL(0), LENDING(1),POCKET(2);
        private final int code;
        OrderTypeCustomer(int code){this.code = code;}
        public int getCode() {return code;}
    }
    /**
     * Declared with ONLINE first, so ONLINE has ordinal 0 but code 1; use getCode, not the
     * ordinal.
     */
    public enum TableOrderType {
        ONLINE(1), NORMAL(0);
        private final int code;
        TableOrderType(int code){this.code = code;}
        public int getCode() {return code;}
    }
    /**
     * Codes 0 and 1 equal the ordinals.
     */
    public enum PrinterType {
        CASH(0), KITCHEN(1);
        private final int code;
        PrinterType(int code){this.code = code;}
        public int getCode() {return code;}
    }
    /**
     * Codes 0 to 5 equal the ordinals.
     */
    public enum AppScreenState {
        QUICKORDER(0), TABLE_ORDER_ON_VIEW(1),TABLE_ORDER_ON_DETAIL(2), ORDERS_ON_VIEW(3), ORDERS_ON_DETAIL(4), NONE(5);
        private final int code;
        AppScreenState(int code){this.code = code;}
        public int getCode() {return code;}

    }
    /**
     * Codes run 1 to 19 without gaps, one above the ordinal.
     */
    public enum UserAuthorizations {
        REVIEW_OLD_ORDERS(1), CANCEL_ORDERS(2),EDIT_ORDERS(3),CANCEL_TABLE_ORDERS(4),EDIT_TABLE_ORDERS(5),DISCOUNT(6),
        STOCK_REVIEW(7), REPORT_REVIEW(8), EXPENSE_REVIEW(9), DAY_END_PASSWORD(10), REVIEW_OTHER_USERS_ORDERS(11), MANUAL_PRINT(12),
        DOUBLE_PRINT(13), DIRECT_PRINT(14), AUTO_PRINT_QUICKORDER(15), TABLE_ORDERS_PRINT_WHEN_ORDER(16), TABLE_ORDERS_PRINT_WHEN_REQUESTED(17), TABLE_ORDERS_PRINT_WHEN_PAYMENT(18), RECEIVE_PAYMENT(19);
        private final int code;
        UserAuthorizations(int code){this.code = code;}
        public int getCode() {return code;}
    }
    /**
     * ANY is -1 and the rest run 0 to 13, one below the ordinal, so values()[code] is off by one;
     * look states up by getCode.
     */
    public enum OrderState {
        ANY(-1), ORDER_COMPLETED(0), DELETED(1), EDITED(2), ORDER_RECIEVED(3), MERGED(4), LINKED(5), ACCEPTED(6), REJECTED(7), PREPARING(8), ONDELIVERY(9), DELIVIRED(10), PENDING(11), SENDED(12),
        COMPLETED_BUT_NOT_SERVED(13);
        private final int code;
        OrderState(int code){this.code = code;}
        public int getCode() {return code;}
    }
    /**
     * Codes 0 to 2 equal the ordinals.
     */
    public enum SMSOption {
        DEVICE(0), NETGSM(1), WHATSAPP(2);
        private final int code;
        SMSOption(int code){this.code = code;}
        public int getCode() {return code;}
    }
    /**
     * The screen codes 1000 to 1003 lie above the menu item range 0 to 32, so the two sets never
     * collide when passed through the same int.
     */
    public static final int DISPLAY_NOTHING = 1000;
    public static final int DISPLAY_TABLE_ORDERS = 1001;
    public static final int DISPLAY_ONLINE_ORDERS = 1002;
    public static final int DISPLAY_ORDER_UPDATE = 1003;
    public static final int DISPLAY_VIEW_ITEM_ORDERS = 0;
    public static final int DISPLAY_VIEW_ITEM_CHANGE_PASSWORD = 1;
    public static final int DISPLAY_VIEW_ITEM_SETTING = 2;
    public static final int DISPLAY_VIEW_ITEM_ABOUT = 3;
    public static final int DISPLAY_VIEW_ITEM_EXIT = 4;
    public static final int DISPLAY_VIEW_ITEM_REPORT = 5;
    public static final int DISPLAY_VIEW_ITEM_DAY_END = 6;
    public static final int DISPLAY_VIEW_ITEM_VERIFY_ALL_PAYMENTS = 7;
    /**
     * Menu item codes are not declared in order (9 before 8), and 18 and 20 are not used.
     */
    public static final int DISPLAY_VIEW_ADRESS_MANAGEMENT = 9;
    public static final int DISPLAY_VIEW_ITEM_QUICK_ORDERS = 8;
    public static final int DISPLAY_VIEW_ITEM_STOCK = 10;
    public static final int DISPLAY_VIEW_ITEM_TABLES_ORDER = 11;
    public static final int DISPLAY_VIEW_ITEM_HELP = 12;
    public static final int DISPLAY_VIEW_CHANGE_USER = 13;
    public static final int DISPLAY_VIEW_SYSTEM_SOLUTIONS = 14;
    public static final int DISPLAY_VIEW_EXPENSES = 15;
    public static final int DISPLAY_VIEW_REZERVATION = 16;
    public static final int DISPLAY_VIEW_ONLINE_ORDERS = 17;
    public static final int DISPLAY_VIEW_CUSTOMER_HISTORY = 19;
    public static final int DISPLAY_VIEW_MEAL_MAN = 21;
    public static final int DISPLAY_VIEW_MENU_MAN = 22;
    public static final int DISPLAY_VIEW_USER_MAN = 23;
    public static final int DISPLAY_VIEW_STOCK_MAN = 24;
    public static final int DISPLAY_VIEW_TABLE_MAN = 25;
    public static final int DISPLAY_VIEW_REST_MAN = 26;
    public static final int DISPLAY_VIEW_DB_MAN = 27;
    public static final int DISPLAY_VIEW_SUBCRIPTION = 28;
    public static final int DISPLAY_VIEW_ITEM_SETTING_ADMIN = 29;
    public static final int DISPLAY_VIEW_ITEM_SETTING_CASHIER = 30;
    public static final int DISPLAY_VIEW_ITEM_SETTING_DETAIL_CASHIER = 31;
    public static final int DISPLAY_VIEW_ITEM_SETTING_DETAIL_ADMIN = 32;

    /**
     * Getir delivery types: 1 is the platform's courier, 2 the restaurant's own.
     */
    public static final class GetirDeliveryType10Bis {
        /**
         * Plain int constants rather than an enum, so any int passes where a delivery type is
         * expected; compare against these two values.
         */
        public static final int TEN_BIS_COURIER = 1;
        public static final int RESTAURANT = 2;
    }
    /**
     * Document fields that hold the storage paths of uploaded images.
     */
    public static final class CloudOperation {
        /**
         * The field name texts differ from the constant names, for example "imgURl" with that mix
         * of cases, so they must be copied exactly to match the stored documents.
         */
        public static final String menuImageWeblink = "imgURl";
        public static final String restImageWeblink = "imgWebLink";
        public static final String restBannerWeblink = "bannerWeblink";
    }
    /**
     * Settings keys of the cloud account values of a remote login.
     */
    public enum SettingName {
        /**
         * Shares its texts with the cloud user document fields in FireStoreCollections and adds
         * CURRENT_GOOGLE_USER, DEVICE_NAME and DEVICE_ROOT, which have no field there.
         */
        CURRENT_GOOGLE_USER("CURRENT_GOOGLE_USER"), CLOUD_MAIL("CLOUD_MAIL"), CLOUD_PATTERN("CLOUD_PATTERN"),
        DEVICE_NAME("DEVICE_NAME"), DEVICE_ROOT("DEVICE_ROOT"), FIREBASE_APP_ID("FIREBASE_APP_ID"),
        FIREBASE_INSTALL_REFERRER("FIREBASE_INSTALL_REFERRER"), FIREBASE_PASSWORD("FIREBASE_PASSWORD"),
        FIREBASE_VERSION("FIREBASE_VERSION"), RELEASE_APK_KEY_SHA1("RELEASE_APK_KEY_SHA1");
        private final String desc;
        SettingName(String desc){this.desc = desc;}
        public String getDescription() {return desc;}
    }
}
