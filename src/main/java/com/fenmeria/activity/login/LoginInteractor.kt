/*
 * Loads the app's startup configuration. It reads many keys from the settings store into static
 * fields of AppData and Constants, and for most keys that are absent it assigns a default and
 * writes it back with insertOrUpdate, so later launches read the stored value. inject must run
 * first because it fills the lateinit service fields from the application's Dagger component;
 * initDefaultSettings calls it and then walks device, locale, printer, SMS, review, payment and
 * online-order settings in a fixed order. Small restore helpers each normalise one key. Some steps
 * catch any Throwable and continue, but unguarded parses throw out and stop the remaining steps.
 */
package com.fenmeria.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build

import androidx.core.content.res.ResourcesCompat

import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.ReposException
import com.fenmeria.model.SmsUtil
import com.fenmeria.services.AdSettingsServiceImpl
import com.fenmeria.services.CallPopupService
import com.fenmeria.services.PaymentServiceImpl
import com.fenmeria.services.PreferenceService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.RestaurantDataServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.SubscriptionServiceImpl
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.FirebaseUtil
import com.fenmeria.util.PhoneCodes
import com.fenmeria.util.Util
import com.fenmeria.util.printer.Printer

import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.Objects

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Holds no state of its own apart from four service references. Every result lands in the shared
 * static AppData and Constants objects, so calling initDefaultSettings a second time reads the
 * store again and overwrites those fields.
 */
class LoginInteractor() {

    /**
     * Assigned only by inject, so reading it before inject throws
     * UninitializedPropertyAccessException. Here it is used only for the AD_START_ORDER_COUNT
     * state.
     */
    lateinit var adSettingsService: AdSettingsServiceImpl
    /**
     * Set by inject and used here only as an argument to FirebaseUtil.getFirebasePayments, which
     * runs for the flavor-gated block and only when a Firebase user is signed in.
     */
    lateinit var paymentService: PaymentServiceImpl
    /**
     * Declared with the interface type, but every use casts it to RestaurantDataServiceImpl, both
     * to read data and to update the restaurant country code.
     */
    lateinit var service: RestaurantDataService
    /**
     * Every access casts this to SettingsServiceImpl, so a component that supplied another
     * implementation would throw ClassCastException at the first settings read. getValue returning
     * null is how this class detects a missing key throughout.
     */
    lateinit var settingsService: SettingsService

    /**
     * Runs the whole startup load on the calling thread and needs a live Activity, because it
     * reads SharedPreferences, the database path and fonts, and may start CallPopupService. Order
     * matters where later steps read fields set earlier: isDevUser feeds the order-size limits and
     * the vote count, ORDERSIZELIMITGIFT feeds ORDERSIZELIMITPLAYSTORE, issupportsms feeds
     * selectedSmsOption, and onlinerestaurantDomain feeds isOnlineOrderActive.
     */
    fun initDefaultSettings(activity: Activity) {
        // Must come first, because every settingsService, service and paymentService access below
        // depends on the fields it assigns.
        inject()

        // Taken from the default locale, for example US for en_US. It is not stored in the
        // settings store.
        AppData.country = Locale.getDefault().country
        // Currency.getInstance throws IllegalArgumentException when the default locale has no
        // supported ISO 3166 country, for example an empty one. The device ID lines run first in
        // this try, so a currency failure does not skip generating currentDeviceId.
        try {
            val deviceUtils = DeviceUtils.instance
            val appContext = MainApplication.appContext
            AppData.currentDeviceId = DeviceUtils(appContext).generateUniqueID()
            AppData.symbollocale = Currency.getInstance(Locale.getDefault()).symbol
        } catch (e: NullPointerException) {
            // This path also catches a NullPointerException raised by the device-ID lines, since
            // they share the try. In that case the currency lookup is skipped, the en_US symbol is
            // used, and currentDeviceId keeps its earlier value.
            AppData.symbollocale = Currency.getInstance(Locale("en", "US")).symbol

        } catch (e: IllegalArgumentException) {
            // Under an en_US default display locale this fallback symbol is $. It can be replaced
            // later by the currency step near the end, which either reads the stored symbollocale
            // or recomputes it.
            AppData.symbollocale = Currency.getInstance(Locale("en", "US")).symbol

        }

        // Looks up the phone code by the same locale country as AppData.country, not by any stored
        // setting.
        AppData.phoneCode = PhoneCodes.getPhone(Locale.getDefault().country)

        try {
            if ((settingsService as SettingsServiceImpl).getValue("DEV_USER_WEB") != null) {
                // Boolean.parseBoolean returns true only for the text true, ignoring case, so
                // stored text such as 1 or yes reads as false. An absent key is seeded with false.
                AppData.isDevUser = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("DEV_USER_WEB"))
            } else {
                AppData.isDevUser = false
                (settingsService as SettingsServiceImpl).insertOrUpdate("DEV_USER_WEB", "false")
            }
        } catch (t: Throwable) {
            AppData.isDevUser = false
            // printStackTrace writes to standard error, not to the slf4j logger used elsewhere in
            // this class, so these failures do not show up in the class log.
            t.printStackTrace()
        }

        try {
            // The key contains spaces and parentheses and must be matched character for character
            // wherever else it is read or written.
            if ((settingsService as SettingsServiceImpl).getValue("DEV_TIMEOUT_ACTIVE (5dk)") != null) {
                AppData.isDevTimeoutActive = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("DEV_TIMEOUT_ACTIVE (5dk)"))
            } else {
                AppData.isDevTimeoutActive = false
                (settingsService as SettingsServiceImpl).insertOrUpdate("DEV_TIMEOUT_ACTIVE (5dk)", "false")
            }
        } catch (t: Throwable) {
            AppData.isDevTimeoutActive = false
            t.printStackTrace()
        }

        // Runs only when the literal reposPlay equals the description of the BUPOS or REPOS flavor
        // constant. For every other flavor the service flag, the Firebase fetches and these expiry
        // dates are skipped.
        if ("reposPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.REPOS.getDescription())) {
            try {
                if ((settingsService as SettingsServiceImpl).getValue("IS_SERVICE_ENABLE") != null) {
                    // Kept as text rather than parsed. An absent key stores false and uses it in
                    // memory.
                    AppData.isServiceEnable = (settingsService as SettingsServiceImpl).getValue("IS_SERVICE_ENABLE")
                } else {
                    // On an absent key the text false is assigned before the write, so the field
                    // is set even if insertOrUpdate then throws into the catch below.
                    AppData.isServiceEnable = "false"
                    (settingsService as SettingsServiceImpl).insertOrUpdate("IS_SERVICE_ENABLE", "false")
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }

            // The Firebase fetches run only with a signed-in user. They are given paymentService
            // and settingsService, so inject must already have filled those fields.
            if (FirebaseAuth.getInstance().currentUser != null) {
                FirebaseUtil.getPackagesFromFirebase()
                FirebaseUtil.getFirebasePayments(activity, paymentService, settingsService)
                FirebaseUtil.getFirebaseCurrency()
            }

            try {
                if ((settingsService as SettingsServiceImpl).getValue("EXPIRE_DATE") != null) {
                    // Each date is parsed with the pattern yyyy/MM/dd HH:mm:ss in the default
                    // locale and time zone. A ParseException on one key jumps to the catch and
                    // skips the later keys in this block, so bad EXPIRE_DATE text leaves the
                    // online-order and debt dates unset.
                    AppData.expireDate = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse((settingsService as SettingsServiceImpl).getValue("EXPIRE_DATE"))
                }
                if ((settingsService as SettingsServiceImpl).getValue("EXPIRE_DATE_ONLINE_ORDER") != null) {
                    AppData.expireDateOnlineOrder = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse((settingsService as SettingsServiceImpl).getValue("EXPIRE_DATE_ONLINE_ORDER"))
                }
                if ((settingsService as SettingsServiceImpl).getValue("DEBT_EXPIRE_DATE") != null) {
                    // An absent key is not seeded here, so debtEndDate keeps whatever AppData
                    // already held.
                    AppData.debtEndDate = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse((settingsService as SettingsServiceImpl).getValue("DEBT_EXPIRE_DATE"))
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }


        // This block runs for every flavor. EXPIRE_DATE is parsed here again, which gives the same
        // result as the flavor block for the same stored text, and ALERT_DATE is parsed once more
        // further down.
        try {
            if ((settingsService as SettingsServiceImpl).getValue("EXPIRE_DATE") != null) {
                AppData.expireDate = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse((settingsService as SettingsServiceImpl).getValue("EXPIRE_DATE"))
            }
            if ((settingsService as SettingsServiceImpl).getValue("ALERT_DATE") != null) {
                AppData.lastAlertDate = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse((settingsService as SettingsServiceImpl).getValue("ALERT_DATE"))
            }
            // OLD_SUB is only seeded with false and is not loaded into AppData in this method.
            if ((settingsService as SettingsServiceImpl).getValue("OLD_SUB") == null) {
                (settingsService as SettingsServiceImpl).insertOrUpdate("OLD_SUB", "false")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // The stored domain is written back unchanged. An absent key becomes empty text in both
        // memory and the store, so the key always exists after this step. The field is read from
        // the store again later, just before the online-order check.
        if ((settingsService as SettingsServiceImpl).getValue("ONLINE_RESTAURANT_DOMAIN") != null) {
            val value = (settingsService as SettingsServiceImpl).getValue("ONLINE_RESTAURANT_DOMAIN")
            AppData.onlinerestaurantDomain = value
            (settingsService as SettingsServiceImpl).insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", value)
        } else {
            AppData.onlinerestaurantDomain = ""
            (settingsService as SettingsServiceImpl).insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", "")
        }

        // kvkkaccepted is a text flag kept apart from the boolean IS_KVKK_ACCEPTED handled further
        // down. The two keys are seeded independently and can disagree.
        if ((settingsService as SettingsServiceImpl).getValue("kvkkaccepted") != null) {
            val value = (settingsService as SettingsServiceImpl).getValue("kvkkaccepted")
            AppData.kvkkaccepted = value
            (settingsService as SettingsServiceImpl).insertOrUpdate("kvkkaccepted", value)
        } else {
            AppData.kvkkaccepted = "false"
            (settingsService as SettingsServiceImpl).insertOrUpdate("kvkkaccepted", "false")
        }

        // INIT_ONLINE is read but never seeded. When it is absent, isOnlineOrderInit keeps
        // whatever AppData already holds.
        if ((settingsService as SettingsServiceImpl).getValue("INIT_ONLINE") != null)
            AppData.isOnlineOrderInit = (settingsService as SettingsServiceImpl).getValue("INIT_ONLINE")


        // Seed-only keys: each is written with 0 when absent and is not loaded into AppData here.
        if ((settingsService as SettingsServiceImpl).getValue("SendReportEnable") == null)
            (settingsService as SettingsServiceImpl).insertOrUpdate("SendReportEnable", "0")
        if ((settingsService as SettingsServiceImpl).getValue("COMMERCE_REPOS") == null)
            (settingsService as SettingsServiceImpl).insertOrUpdate("COMMERCE_REPOS", "0")
        if ((settingsService as SettingsServiceImpl).getValue("COMMERCE_AYPOS") == null)
            (settingsService as SettingsServiceImpl).insertOrUpdate("COMMERCE_AYPOS", "0")

        // Seeded from the current constant and then, at the end of this group, parsed back into
        // the constant, so a stored value overrides the one in Constants. Non-numeric stored text
        // throws NumberFormatException, which nothing catches, and that ends initDefaultSettings
        // at that point.
        if ((settingsService as SettingsServiceImpl).getValue("ORDERSIZELIMITGIFT") == null)
            (settingsService as SettingsServiceImpl).insertOrUpdate("ORDERSIZELIMITGIFT", Constants.ORDERSIZELIMITGIFT.toString())

        if ((settingsService as SettingsServiceImpl).getValue("VOTE_NO_START_TIME") == null)
            (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_NO_START_TIME", "0")
        // Seeded with the current time in epoch milliseconds, so it records the first launch that
        // reaches this step. Later launches do not move it.
        if ((settingsService as SettingsServiceImpl).getValue("IS_PREMIUM_OBTAINED_CONTROL_TIME") == null)
            (settingsService as SettingsServiceImpl).insertOrUpdate("IS_PREMIUM_OBTAINED_CONTROL_TIME", System.currentTimeMillis().toString())
        if ((settingsService as SettingsServiceImpl).getValue("PREMIUM_NO_START_TIME") == null)
            (settingsService as SettingsServiceImpl).insertOrUpdate("PREMIUM_NO_START_TIME", "0")
        if ((settingsService as SettingsServiceImpl).getValue("PREMIUM_IS_STATE") == null)
            (settingsService as SettingsServiceImpl).insertOrUpdate("PREMIUM_IS_STATE", "0")
        if ((settingsService as SettingsServiceImpl).getValue("PREMIUM_REVIEW_STATE") == null)
            (settingsService as SettingsServiceImpl).insertOrUpdate("PREMIUM_REVIEW_STATE", "0")
        if ((settingsService as SettingsServiceImpl).getValue("ORDERSIZELIMITGIFT") == null)
            (settingsService as SettingsServiceImpl).insertOrUpdate("ORDERSIZELIMITGIFT", Constants.ORDERSIZELIMITGIFT.toString())
        if ((settingsService as SettingsServiceImpl).getValue("ORDERSIZELIMITGIFT") != null)
            // For example, a stored 20 sets the gift limit to 20, and that value then feeds
            // ORDERSIZELIMITPLAYSTORE below.
            Constants.ORDERSIZELIMITGIFT = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("ORDERSIZELIMITGIFT"))


        if ((settingsService as SettingsServiceImpl).getValue("CASH_PRINTER_LENGTH") != null) {
            // The stored print length is parsed without a guard. Only the write of the default is
            // wrapped in a try, so a bad stored value propagates out of the method.
            AppData.printLenghtCash = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("CASH_PRINTER_LENGTH"))
        } else {
            AppData.printLenghtCash = 33
            try {
                (settingsService as SettingsServiceImpl).insertOrUpdate("CASH_PRINTER_LENGTH", "33")
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        if ((settingsService as SettingsServiceImpl).getValue("KITCHEN_PRINTER_LENGTH") != null) {
            // The same pattern as the cash length: the stored value is parsed unguarded, and the
            // default is both assigned and stored when the key is absent.
            AppData.printLenghtKitchen = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("KITCHEN_PRINTER_LENGTH"))
        } else {
            AppData.printLenghtKitchen = 33
            try {
                (settingsService as SettingsServiceImpl).insertOrUpdate("KITCHEN_PRINTER_LENGTH", "33")
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        if (AppData.isDevUser)
            // Depends on isDevUser loaded earlier in this method: dev users get a base of 10,
            // everyone else 100.
            Constants.ORDERSIZELIMITPLAYSTOREWITHOUTGIFT = 10
        else
            Constants.ORDERSIZELIMITPLAYSTOREWITHOUTGIFT = 100

        // Worked example: a non-dev user with a gift limit of 20 gets 100 + 20 = 120, and a dev
        // user with the same gift gets 10 + 20 = 30.
        Constants.ORDERSIZELIMITPLAYSTORE = Constants.ORDERSIZELIMITPLAYSTOREWITHOUTGIFT + Constants.ORDERSIZELIMITGIFT
        if ((settingsService as SettingsServiceImpl).getValue("isUseRestLogo") != null)
            AppData.isUseRestLogo = (settingsService as SettingsServiceImpl).getValue("isUseRestLogo")

        if ((settingsService as SettingsServiceImpl).getValue("IS_PRINTER_MSG_CENTERED") == null)
            (settingsService as SettingsServiceImpl).insertOrUpdate("IS_PRINTER_MSG_CENTERED", "true")
        // The key is seeded with true when absent and then read back in every case, so the field
        // always mirrors the stored text.
        AppData.isPrinterMessageCentered = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("IS_PRINTER_MSG_CENTERED"))


        if ((settingsService as SettingsServiceImpl).getValue("IS_KVKK_ACCEPTED") == null)
            (settingsService as SettingsServiceImpl).insertOrUpdate("IS_KVKK_ACCEPTED", "false")
        // The same seed-then-read pattern, so isKvkkAccepted is false until IS_KVKK_ACCEPTED holds
        // true.
        AppData.isKvkkAccepted = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("IS_KVKK_ACCEPTED"))


        AppData.initializeVariables(activity)

        // restaurantData is read from the concrete RestaurantDataServiceImpl. Its countryCode is
        // checked further down and may be filled in and saved.
        AppData.restaurantData = (service as RestaurantDataServiceImpl).data

        try {
            // Both timestamps share one try, so if getCompileTime throws ReposException,
            // installTime is not assigned either.
            val fts = Util.getCompileTime()
            AppData.compileTime = fts
            val time = Util.getInstallTime(activity)
            AppData.installTime = time

        } catch (e: ReposException) {
            e.printStackTrace()
        }

        // getDatabasePath only resolves the file location in the app's private storage. It does
        // not open or create the database.
        AppData.databasePath = activity.getDatabasePath(AppData.dbName)

        try {
            if ((settingsService as SettingsServiceImpl).getValue("CONFIG_STATE_DATE") == null)
                (settingsService as SettingsServiceImpl).insertOrUpdate("CONFIG_STATE_DATE", Date(System.currentTimeMillis()).toString())


            if ((settingsService as SettingsServiceImpl).getValue("ALERT_DATE") != null) {
                AppData.lastAlertDate = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse((settingsService as SettingsServiceImpl).getValue("ALERT_DATE"))
            }

            if ((settingsService as SettingsServiceImpl).getValue("ISALERTED") != null) {
                // ISALERTED and ISALERTED_ONLINEORDER are read only when present. Absent keys
                // leave the AppData defaults and are not seeded.
                AppData.isAlerted = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("ISALERTED"))
            }

            if ((settingsService as SettingsServiceImpl).getValue("ISALERTED_ONLINEORDER") != null) {
                AppData.isAlertedOnlineOrderExpired = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("ISALERTED_ONLINEORDER"))
            }

        } catch (t: Throwable) {
            t.printStackTrace()
        }



        AppData.EthPrinterIpAddressCash = (settingsService as SettingsServiceImpl).getValue("ETH_PRINTER_IP_ADDR_CASH")
        // The cash printer address is reset to its default both when the key is absent and when it
        // holds empty text, and the default is stored in either case. The log line in the else
        // branch reports a restore even when the empty value was just replaced.
        if (Objects.isNull(AppData.EthPrinterIpAddressCash)) {
            AppData.EthPrinterIpAddressCash = "10.2.32.111"
            (settingsService as SettingsServiceImpl).insertOrUpdate("ETH_PRINTER_IP_ADDR_CASH", AppData.EthPrinterIpAddressCash)
            log.info("EthPrinterIpAddressCash set to DEFAULT (" + AppData.EthPrinterIpAddressCash + ")")
        } else {
            if (AppData.EthPrinterIpAddressCash.isEmpty()) {
                AppData.EthPrinterIpAddressCash = "10.2.32.111"
                (settingsService as SettingsServiceImpl).insertOrUpdate("ETH_PRINTER_IP_ADDR_CASH", AppData.EthPrinterIpAddressCash)
            }
            log.info("EthPrinterIpAddressCash(" + AppData.EthPrinterIpAddressCash + ") restored form DB")
        }

        AppData.EthPrinterCodePageCash = (settingsService as SettingsServiceImpl).getValue("ETH_PRINTER_CODE_PAGE_CASH")
        // Only an absent code-page key is defaulted. Empty stored text is kept as it is, unlike
        // the address and port keys.
        if (Objects.isNull(AppData.EthPrinterCodePageCash)) {
            AppData.EthPrinterCodePageCash = "39"
            (settingsService as SettingsServiceImpl).insertOrUpdate("ETH_PRINTER_CODE_PAGE_CASH", AppData.EthPrinterCodePageCash!!)
            log.info("EthPrinterCodePageCash set to DEFAULT (" + AppData.EthPrinterCodePageCash + ")")
        } else {
            log.info("EthPrinterCodePageCash(" + AppData.EthPrinterCodePageCash + ") restored form DB")
        }

        AppData.cashDrawerOption = (settingsService as SettingsServiceImpl).getValue("CASH_DRAWER_OPTION")
        // Only an absent key gets the default option text. Any stored text, including empty text,
        // is used as it is.
        if (Objects.isNull(AppData.cashDrawerOption)) {
            AppData.cashDrawerOption = "Cash Drawer Disable"
            (settingsService as SettingsServiceImpl).insertOrUpdate("CASH_DRAWER_OPTION", AppData.cashDrawerOption!!)
            log.info("CASH_DRAWER_OPTION set to DEFAULT (" + AppData.cashDrawerOption + ")")
        } else {
            log.info("CASH_DRAWER_OPTION(" + AppData.cashDrawerOption + ") restored form DB")
        }

        // The printer charset depends only on the default language, and the choice overwrites
        // CASH_CHARSET_OPTION and KITCHEN_CHARSET_OPTION on every call, so a value stored
        // elsewhere does not survive the next run. For example, tr selects TR and de falls through
        // to LATIN.
        val language = Locale.getDefault().language

        if (language.equals("tr")) {
            AppData.charsetOptionCash = Constants.PrinterCharsetOptionCode.TR.getDescription()
            AppData.charsetOptionKitchen = Constants.PrinterCharsetOptionCode.TR.getDescription()
        } else if (language.equals("ar")) {
            AppData.charsetOptionCash = Constants.PrinterCharsetOptionCode.AR.getDescription()
            AppData.charsetOptionKitchen = Constants.PrinterCharsetOptionCode.AR.getDescription()
        } else if (language.equals("ru")) {
            AppData.charsetOptionCash = Constants.PrinterCharsetOptionCode.RU.getDescription()
            AppData.charsetOptionKitchen = Constants.PrinterCharsetOptionCode.RU.getDescription()
        } else if (language.equals("th")) {
            AppData.charsetOptionCash = Constants.PrinterCharsetOptionCode.TH.getDescription()
            AppData.charsetOptionKitchen = Constants.PrinterCharsetOptionCode.TH.getDescription()
        } else if (language.equals("el")) {
            AppData.charsetOptionCash = Constants.PrinterCharsetOptionCode.EL.getDescription()
            AppData.charsetOptionKitchen = Constants.PrinterCharsetOptionCode.EL.getDescription()
        } else if (language.equals("az")) {
            AppData.charsetOptionCash = Constants.PrinterCharsetOptionCode.AZ.getDescription()
            AppData.charsetOptionKitchen = Constants.PrinterCharsetOptionCode.AZ.getDescription()
        } else if (language.contains("zh")) {
            AppData.charsetOptionCash = Constants.PrinterCharsetOptionCode.ZH.getDescription()
            AppData.charsetOptionKitchen = Constants.PrinterCharsetOptionCode.ZH.getDescription()
        } else {
            AppData.charsetOptionCash = Constants.PrinterCharsetOptionCode.LATIN.getDescription()
            AppData.charsetOptionKitchen = Constants.PrinterCharsetOptionCode.LATIN.getDescription()
        }

        (settingsService as SettingsServiceImpl).insertOrUpdate("CASH_CHARSET_OPTION", AppData.charsetOptionCash!!)
        // Logged as DEFAULT every time, because the charset is always recomputed from the language
        // rather than restored.
        log.info("CASH_CHARSET_OPTION set to DEFAULT (" + AppData.charsetOptionCash + ")")

        (settingsService as SettingsServiceImpl).insertOrUpdate("KITCHEN_CHARSET_OPTION", AppData.charsetOptionKitchen!!)
        log.info("KITCHEN_CHARSET_OPTION set to DEFAULT (" + AppData.charsetOptionKitchen + ")")

        (settingsService as SettingsServiceImpl).insertOrUpdate("systemLanguage", language)
        // systemLanguage is rewritten on every launch, but webLanguage is seeded only once, so a
        // later change of device language updates the former and leaves the latter alone.
        if ((settingsService as SettingsServiceImpl).getValue("webLanguage") == null)
            (settingsService as SettingsServiceImpl).insertOrUpdate("webLanguage", language)

        if ((settingsService as SettingsServiceImpl).getValue("PRINT_TABLE_ORDER_SELECTION_KITCHEN") != null) {
            // These integer keys are neither guarded nor seeded. Absent keys leave the AppData
            // defaults, and non-numeric text throws out of the method.
            AppData.tableprintselectionKitchen = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("PRINT_TABLE_ORDER_SELECTION_KITCHEN"))
        }
        if ((settingsService as SettingsServiceImpl).getValue("DEFAULT_MENU") != null)
            AppData.defaultMenu = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("DEFAULT_MENU"))

        if ((settingsService as SettingsServiceImpl).getValue("Purchase_Trial_Count") != null)
            AppData.purchasetrialcount = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("Purchase_Trial_Count"))

        if ((settingsService as SettingsServiceImpl).getValue("PRINT_TABLE_ORDER_SELECTION_CASH") != null) {
            AppData.tableprintselectionCash = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("PRINT_TABLE_ORDER_SELECTION_CASH"))
        }

        AppData.debugMail = (settingsService as SettingsServiceImpl).getValue("DEBUG_MAIL")
        if (AppData.debugMail == null)
            // debugMail falls back to empty text in memory only; nothing is stored for an absent
            // key.
            AppData.debugMail = ""


        // The kitchen code-page key contains a double underscore. Any other reader or writer must
        // use exactly the same string.
        AppData.EthPrinterCodePageKitchen = (settingsService as SettingsServiceImpl).getValue("ETH_PRINTER__CODE_PAGE_KITCHEN")
        if (Objects.isNull(AppData.EthPrinterCodePageKitchen)) {
            AppData.EthPrinterCodePageKitchen = "39"
            (settingsService as SettingsServiceImpl).insertOrUpdate("ETH_PRINTER__CODE_PAGE_KITCHEN", AppData.EthPrinterCodePageKitchen!!)
            log.info("EthPrinterCodePageKitchen set to DEFAULT (" + AppData.EthPrinterCodePageKitchen + ")")
        } else {
            log.info("EthPrinterCodePageKitchen(" + AppData.EthPrinterCodePageKitchen + ") restored form DB")
        }

        AppData.EthPrinterIpAddressKitchen = (settingsService as SettingsServiceImpl).getValue("ETH_PRINTER_IP_ADDR_KITCHEN")
        if (Objects.isNull(AppData.EthPrinterIpAddressKitchen)) {
            AppData.EthPrinterIpAddressKitchen = "10.2.32.111"
            (settingsService as SettingsServiceImpl).insertOrUpdate("ETH_PRINTER_IP_ADDR_KITCHEN", AppData.EthPrinterIpAddressKitchen!!)
            log.info("EthPrinterIpAddressKitchen set to DEFAULT (" + AppData.EthPrinterIpAddressKitchen + ")")
        } else {
            // The kitchen address follows the cash rule: absent or empty text is replaced by the
            // default and stored.
            if (AppData.EthPrinterIpAddressKitchen.isEmpty()) {
                AppData.EthPrinterIpAddressKitchen = "10.2.32.111"
                (settingsService as SettingsServiceImpl).insertOrUpdate("ETH_PRINTER_IP_ADDR_KITCHEN", AppData.EthPrinterIpAddressKitchen!!)
            }
            log.info("EthPrinterIpAddressKitchen(" + AppData.EthPrinterIpAddressKitchen + ") restored form DB")
        }


        AppData.EthPrinterIpPortCash = (settingsService as SettingsServiceImpl).getValue("ETH_PRINTER_IP_PORT_CASH")
        // Ports default to 9100 when absent or empty, stored the same way as the addresses. They
        // stay text in AppData.
        if (Objects.isNull(AppData.EthPrinterIpPortCash)) {
            AppData.EthPrinterIpPortCash = "9100"
            (settingsService as SettingsServiceImpl).insertOrUpdate("ETH_PRINTER_IP_PORT_CASH", AppData.EthPrinterIpPortCash!!)
            log.info("EthPrinterIpPortCash set to DEFAULT (" + AppData.EthPrinterIpPortCash + ")")
        } else {
            if (AppData.EthPrinterIpPortCash.isEmpty()) {
                AppData.EthPrinterIpPortCash = "9100"
                (settingsService as SettingsServiceImpl).insertOrUpdate("ETH_PRINTER_IP_PORT_CASH", AppData.EthPrinterIpPortCash!!)
            }
            log.info("EthPrinterIpPortCash(" + AppData.EthPrinterIpPortCash + ") restored form DB")
        }


        AppData.EthPrinterIpPortKitchen = (settingsService as SettingsServiceImpl).getValue("ETH_PRINTER_IP_PORT_KITCHEN")
        if (Objects.isNull(AppData.EthPrinterIpPortKitchen)) {
            AppData.EthPrinterIpPortKitchen = "9100"
            (settingsService as SettingsServiceImpl).insertOrUpdate("ETH_PRINTER_IP_PORT_KITCHEN", AppData.EthPrinterIpPortKitchen!!)
            log.info("EthPrinterIpPortKitchen set to DEFAULT (" + AppData.EthPrinterIpPortKitchen + ")")
        } else {
            if (AppData.EthPrinterIpPortKitchen.isEmpty()) {
                AppData.EthPrinterIpPortKitchen = "9100"
                (settingsService as SettingsServiceImpl).insertOrUpdate("ETH_PRINTER_IP_PORT_KITCHEN", AppData.EthPrinterIpPortKitchen!!)
            }
            log.info("EthPrinterIpPortKitchen(" + AppData.EthPrinterIpPortKitchen + ") restored form DB")
        }

        AppData.printerTypeCash = (settingsService as SettingsServiceImpl).getValue("PRINTER_TYPE_CASH")
        // Printer types are defaulted only when absent, using separate default text for cash and
        // kitchen.
        if (Objects.isNull(AppData.printerTypeCash)) {
            AppData.printerTypeCash = "NO Printer_Cash"
            (settingsService as SettingsServiceImpl).insertOrUpdate("PRINTER_TYPE_CASH", AppData.printerTypeCash!!)
            log.info("printerTypeCash Type set to DEFAULT (" + AppData.printerTypeCash + ")")
        } else {
            log.info("printerTypeCash(" + AppData.printerTypeCash + ") restored form DB")
        }


        AppData.printerTypeKitchen = (settingsService as SettingsServiceImpl).getValue("PRINTER_TYPE_KITCHEN")
        if (Objects.isNull(AppData.printerTypeKitchen)) {
            AppData.printerTypeKitchen = "NO Printer_Kitchen"
            (settingsService as SettingsServiceImpl).insertOrUpdate("PRINTER_TYPE_KITCHEN", AppData.printerTypeKitchen!!)
            log.info("printerTypeKitchen Type set to DEFAULT (" + AppData.printerTypeKitchen + ")")
        } else {
            log.info("printerTypeKitchen(" + AppData.printerTypeKitchen + ") restored form DB")
        }

        // The parsed result is not kept, but non-numeric stored port text throws
        // NumberFormatException here and stops the rest of initDefaultSettings before the printer
        // objects are created.
        Integer.parseInt(AppData.EthPrinterIpPortCash!!)
        // Each call creates a new Printer, replacing any instance AppData held before.
        AppData.printerCash = Printer()

        Integer.parseInt(AppData.EthPrinterIpPortKitchen!!)
        AppData.printerKitchen = Printer()

        if ((settingsService as SettingsServiceImpl).getValue("SMS_SELECTION") == null) {
            AppData.pocketOrdersmsselection =1
            (settingsService as SettingsServiceImpl).insertOrUpdate("SMS_SELECTION", 1.toString() + "")
        } else {
            // A stored SMS selection is parsed unguarded, and an absent one is seeded with 1.
            AppData.pocketOrdersmsselection = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("SMS_SELECTION"))
        }


        // sendMessageEnable is restored only when a SIM is available. Otherwise it keeps its
        // current AppData value and CONFIG_PARAM_SMS_OPTION is not touched.
        if (SmsUtil.isSimAvailable(activity)) {
            AppData.issupportsms = true
            log.info("issupportsms -> true")
            log.info("sendMessageEnable is restoring.")
            AppData.sendMessageEnable = restoreBoolConfigParameterEnableFromDB(activity)
        }

        try {
            if ((settingsService as SettingsServiceImpl).getValue("CONFIG_PARAM_SMS_OPTION_SELECTED") != null) {
                AppData.selectedSmsOption = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("CONFIG_PARAM_SMS_OPTION_SELECTED"))
            } else {

                // The default SMS option when none is stored: with SMS support it is 0 whatever
                // the country; without it, it is 1 when the locale country is TR and 2 otherwise.
                // The result is stored, so this choice is made only once.
                if (AppData.issupportsms) {
                    if (Locale.getDefault().country.equals("TR")) {
                        AppData.selectedSmsOption = 0
                    } else {
                        AppData.selectedSmsOption = 0
                    }
                } else {
                    if (Locale.getDefault().country.equals("TR")) {
                        AppData.selectedSmsOption = 1
                    } else {
                        AppData.selectedSmsOption = 2
                    }
                }

                (settingsService as SettingsServiceImpl).insertOrUpdate("CONFIG_PARAM_SMS_OPTION_SELECTED", AppData.selectedSmsOption.toString() + "")
            }
            // Logged whether the option was read or freshly chosen. A parse failure skips this log
            // and goes to the catch.
            log.info("CONFIG_PARAM_SMS_OPTION_SELECTED is restoring.")
        } catch (t: Throwable) {
            t.printStackTrace()
        }



        try {
            if ((settingsService as SettingsServiceImpl).getValue("CASH_REGISTER_SMS_COUNT ") != null) {
                // The key ends with a trailing space, so other code must use the identical string.
                // When the key is absent, the current in-memory count is stored as its initial
                // value.
                AppData.smsCount = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("CASH_REGISTER_SMS_COUNT "))
            } else {
                (settingsService as SettingsServiceImpl).insertOrUpdate("CASH_REGISTER_SMS_COUNT ", AppData.smsCount.toString() + "")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            if ((settingsService as SettingsServiceImpl).getValue("statFastOrderTime") != null) {
                // Stored timing statistics replace the AppData fields. Absent keys are seeded from
                // the current AppData values, so the first run persists whatever those fields
                // started with.
                AppData.statFastOrderTime = java.lang.Long.parseLong((settingsService as SettingsServiceImpl).getValue("statFastOrderTime"))
            } else {
                (settingsService as SettingsServiceImpl).insertOrUpdate("statFastOrderTime", AppData.statFastOrderTime.toString() + "")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            if ((settingsService as SettingsServiceImpl).getValue("statavgOrderTime") != null) {
                AppData.statavgOrderTime = java.lang.Long.parseLong((settingsService as SettingsServiceImpl).getValue("statavgOrderTime"))
            } else {
                (settingsService as SettingsServiceImpl).insertOrUpdate("statavgOrderTime", AppData.statavgOrderTime.toString() + "")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            if ((settingsService as SettingsServiceImpl).getValue("CASH_REGISTER_SMS_LIMIT ") != null) {
                // The SMS limit is only read. No default is written, so an absent key leaves
                // AppData.SMS_LIMIT unchanged.
                AppData.SMS_LIMIT = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("CASH_REGISTER_SMS_LIMIT "))
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        if ((settingsService as SettingsServiceImpl).getValue("REVIEW_STATE") == null) {
            AppData.reviewState = 0
            (settingsService as SettingsServiceImpl).insertOrUpdate("REVIEW_STATE", 0.toString() + "")
        } else {
            // A stored review state is parsed unguarded, and an absent one is seeded with 0 in
            // both memory and the store.
            AppData.reviewState = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("REVIEW_STATE"))
        }

        if ((settingsService as SettingsServiceImpl).getValue("NEXT_REVIEW_COUNT") == null) {
            AppData.nextreviewcount = 0
            (settingsService as SettingsServiceImpl).insertOrUpdate("NEXT_REVIEW_COUNT", 0.toString())
        } else {
            // The same pattern as REVIEW_STATE. Bad text here throws NumberFormatException out of
            // the method.
            AppData.nextreviewcount = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("NEXT_REVIEW_COUNT"))
        }


        if ((settingsService as SettingsServiceImpl).getValue("VOTE_ORDER_COUNT") == null) {
            // The vote order count is seeded once, with a code chosen by flavor group and
            // isDevUser. If none of the flavor descriptions matches the literal, nothing is stored
            // and the check runs again on the next launch. The count is not loaded into AppData
            // here.
            if ("reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) || "reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) ||
                "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) || "reposPlay".equals(Constants.FlavorType.BUPOS.getDescription())) {

                if (AppData.isDevUser) {
                    (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_ORDER_COUNT", Constants.VOTE_INITIAL_ORDER.REPOS_BUPOS_DEV.getCode().toString())
                } else {
                    (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_ORDER_COUNT", Constants.VOTE_INITIAL_ORDER.REPOS_BUPOS.getCode().toString())
                }


            } else if ("reposPlay".equals(Constants.FlavorType.WAITER.getDescription()) || "reposPlay".equals(Constants.FlavorType.KITCHEN.getDescription())) {
                if (AppData.isDevUser) {
                    (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_ORDER_COUNT", Constants.VOTE_INITIAL_ORDER.WAITER_KITCHEN_DEV.getCode().toString())
                } else {
                    (settingsService as SettingsServiceImpl).insertOrUpdate("VOTE_ORDER_COUNT", Constants.VOTE_INITIAL_ORDER.WAITER_KITCHEN.getCode().toString())
                }


            }
        }


        if ((settingsService as SettingsServiceImpl).getValue("subcomshowordercount") == null) {
            // On first seeding the anchor is orderCount when it is above 102, otherwise 102. For
            // example, orderCount 150 gives 150 and then 160, 170 up to 220 for the seven steps,
            // while orderCount 40 or exactly 102 gives 102 and then 112 up to 172.
            if ((settingsService as SettingsServiceImpl).orderCount > 102) {
                // Math.toIntExact throws ArithmeticException if orderCount exceeds the int range.
                // Below API 24 this branch assigns nothing, so the anchor keeps its earlier
                // AppData value and the seven steps are computed from that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    AppData.subcomshowordercount = Math.toIntExact((settingsService as SettingsServiceImpl).orderCount)
            } else {
                AppData.subcomshowordercount = 102

            }
            AppData.subcom1showordercount = AppData.subcomshowordercount + 10
            AppData.subcom2showordercount = AppData.subcomshowordercount + 20
            AppData.subcom3showordercount = AppData.subcomshowordercount + 30
            AppData.subcom4showordercount = AppData.subcomshowordercount + 40
            AppData.subcom5showordercount = AppData.subcomshowordercount + 50
            AppData.subcom6showordercount = AppData.subcomshowordercount + 60
            AppData.subcom7showordercount = AppData.subcomshowordercount + 70

            (settingsService as SettingsServiceImpl).insertOrUpdate("subcomshowordercount", AppData.subcomshowordercount.toString())
            (settingsService as SettingsServiceImpl).insertOrUpdate("subcom1showordercount", AppData.subcom1showordercount.toString())
            (settingsService as SettingsServiceImpl).insertOrUpdate("subcom2showordercount", AppData.subcom2showordercount.toString())
            (settingsService as SettingsServiceImpl).insertOrUpdate("subcom3showordercount", AppData.subcom3showordercount.toString())
            (settingsService as SettingsServiceImpl).insertOrUpdate("subcom4showordercount", AppData.subcom4showordercount.toString())
            (settingsService as SettingsServiceImpl).insertOrUpdate("subcom5showordercount", AppData.subcom5showordercount.toString())
            (settingsService as SettingsServiceImpl).insertOrUpdate("subcom6showordercount", AppData.subcom6showordercount.toString())
            (settingsService as SettingsServiceImpl).insertOrUpdate("subcom7showordercount", AppData.subcom7showordercount.toString())
        } else {
            // Once the anchor key exists, all eight keys are expected. A missing step key passes
            // null to Integer.parseInt, which throws NumberFormatException out of the method.
            AppData.subcomshowordercount = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("subcomshowordercount"))
            AppData.subcom1showordercount = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("subcom1showordercount"))
            AppData.subcom2showordercount = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("subcom2showordercount"))
            AppData.subcom3showordercount = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("subcom3showordercount"))
            AppData.subcom4showordercount = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("subcom4showordercount"))
            AppData.subcom5showordercount = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("subcom5showordercount"))
            AppData.subcom6showordercount = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("subcom6showordercount"))
            AppData.subcom7showordercount = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("subcom7showordercount"))
        }




        try {
            if ((settingsService as SettingsServiceImpl).getValue("SCALE_ENABLED") != null) {
                // The scale flag uses the common boolean pattern: parse when present, otherwise
                // false in memory and in the store.
                AppData.isScaleEnabled = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("SCALE_ENABLED"))
            } else {
                AppData.isScaleEnabled = false
                (settingsService as SettingsServiceImpl).insertOrUpdate("SCALE_ENABLED", false.toString())
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        log.info("isCashRegisterSMSVerification is restoring.")
        try {
            if ((settingsService as SettingsServiceImpl).getValue("CASH_REGISTER_SMS_VERIFIED") != null) {
                // The verification flag is false until the store holds true. An absent key is
                // seeded with false.
                AppData.isCashRegisterSMSVerified = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("CASH_REGISTER_SMS_VERIFIED"))
            } else {
                AppData.isCashRegisterSMSVerified = false
                (settingsService as SettingsServiceImpl).insertOrUpdate("CASH_REGISTER_SMS_VERIFIED", "false")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }


        log.info("cashRegisterDiscountLevel is restoring.")
        // See restoreConfigParameterFromDB: an absent or unparsable value yields 5.
        AppData.cashRegisterDiscountLevel = restoreConfigParameterFromDB(activity)

        log.info("isImmerseModeEnable is restoring.")
        // See restoreBoolConfigParameterFromDB: anything other than the stored text 1 yields
        // false.
        AppData.isImmerseModeEnable = restoreBoolConfigParameterFromDB(activity)

        AppData.bluetoothprinterdiviceaddressCash = (settingsService as SettingsServiceImpl).getValue("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_CASH")
        // Bluetooth addresses and names default to empty text in memory only; nothing is written
        // for absent keys.
        if (Objects.isNull(AppData.bluetoothprinterdiviceaddressCash)) AppData.bluetoothprinterdiviceaddressCash = ""

        AppData.bluetoothprinterdiviceNameCash = (settingsService as SettingsServiceImpl).getValue("CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_CASH")
        if (Objects.isNull(AppData.bluetoothprinterdiviceNameCash)) AppData.bluetoothprinterdiviceNameCash = ""

        AppData.bluetoothprinterdiviceaddressKitchen = (settingsService as SettingsServiceImpl).getValue("CONFIG_PARAM_PRINTER_BLUETOOTH_ADD_KITCHEN")
        if (Objects.isNull(AppData.bluetoothprinterdiviceaddressKitchen)) AppData.bluetoothprinterdiviceaddressKitchen = ""

        AppData.bluetoothprinterdiviceNameKitchen = (settingsService as SettingsServiceImpl).getValue("CONFIG_PARAM_PRINTER_BLUETOOTH_NAME_KITCHEN")
        if (Objects.isNull(AppData.bluetoothprinterdiviceNameKitchen)) AppData.bluetoothprinterdiviceNameKitchen = ""

        if ((settingsService as SettingsServiceImpl).getValue("usbCashProductId") != null) {
            // USB vendor and product IDs are parsed only when present, without a guard. Absent
            // keys leave the AppData defaults.
            AppData.usbCashProductId = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("usbCashProductId"))
        }
        if ((settingsService as SettingsServiceImpl).getValue("usbCashVendorId") != null) {
            AppData.usbCashVendorId = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("usbCashVendorId"))
        }
        if ((settingsService as SettingsServiceImpl).getValue("usbKitchenVendorId") != null) {
            AppData.usbKitchenVendorId = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("usbKitchenVendorId"))
        }
        if ((settingsService as SettingsServiceImpl).getValue("usbKitchenProductId") != null) {
            AppData.usbKitchenProductId = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("usbKitchenProductId"))
        }
        if ((settingsService as SettingsServiceImpl).getValue("usbScaleProductId") != null) {
            AppData.usbScaleProductId = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("usbScaleProductId"))
        }
        if ((settingsService as SettingsServiceImpl).getValue("usbScaleVendorId") != null) {
            AppData.usbScaleVendorId = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("usbScaleVendorId"))
        }
        // The upgrade flags are only seeded with false here and are not loaded into AppData.
        if ((settingsService as SettingsServiceImpl).getValue("cloudUpgradeRequired") == null) {
            (settingsService as SettingsServiceImpl).insertOrUpdate("cloudUpgradeRequired", false.toString())
        }
        if ((settingsService as SettingsServiceImpl).getValue("localUpgradeRequired") == null) {
            (settingsService as SettingsServiceImpl).insertOrUpdate("localUpgradeRequired", false.toString())
        }

        val preferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
        // The caller-ID switch lives in the SharedPreferences file settings, not in the settings
        // store. When it is on, CallPopupService is started and callReceiverState records that.
        if (preferences.getBoolean("switch_caller_id", false)) {
            activity.startService(Intent(activity, CallPopupService::class.java))
            AppData.callReceiverState = true
        } else {
            AppData.callReceiverState = false
        }



        // Each payment toggle key is normalised to true or false text and defaults to enabled.
        AppData.isCashEnable = restoreBoolConfigParameterPaymentTypeFromDB(activity, "CONFIG_PARAM_CASH_PAYMENT_ENABLE")
        AppData.isCreditCardEnable = restoreBoolConfigParameterPaymentTypeFromDB(activity, "CONFIG_PARAM_CREDITCARD_PAYMENT_ENABLE")
        AppData.isTicketEnable = restoreBoolConfigParameterPaymentTypeFromDB(activity, "CONFIG_PARAM_TICKET_PAYMENT_ENABLE")

        try {
            // When the stored ad state is 0, it is set to the current order count, so it records
            // the order count at the first launch that finds the state at 0.
            if (adSettingsService.getState("AD_START_ORDER_COUNT") == 0)
                adSettingsService.insertOrUpdate((settingsService as SettingsServiceImpl).orderCount.toInt(), "AD_START_ORDER_COUNT")
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            // Print-trigger defaults when a key is absent: cash prints on request only and kitchen
            // prints on order only; every other trigger starts false. The REQUESETED spelling is
            // part of the key names and must be matched exactly.
            if ((settingsService as SettingsServiceImpl).getValue("PRINT_WHEN_ORDER_CASH") != null) {
                AppData.isPrintEnableWhenOrderCash = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("PRINT_WHEN_ORDER_CASH"))
            } else {
                AppData.isPrintEnableWhenOrderCash = false
                (settingsService as SettingsServiceImpl).insertOrUpdate("PRINT_WHEN_ORDER_CASH", "false")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            if ((settingsService as SettingsServiceImpl).getValue("PRINT_WHEN_REQUESETED_CASH") != null) {
                AppData.isPrintEnableWhenRequestedCash = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("PRINT_WHEN_REQUESETED_CASH"))
            } else {
                AppData.isPrintEnableWhenRequestedCash = true
                (settingsService as SettingsServiceImpl).insertOrUpdate("PRINT_WHEN_REQUESETED_CASH", "true")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            if ((settingsService as SettingsServiceImpl).getValue("PRINT_WHEN_PAYMENT_CASH") != null) {
                AppData.isPrintEnableWhenPaymentCash = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("PRINT_WHEN_PAYMENT_CASH"))
            } else {
                AppData.isPrintEnableWhenPaymentCash = false
                (settingsService as SettingsServiceImpl).insertOrUpdate("PRINT_WHEN_PAYMENT_CASH", "false")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            if ((settingsService as SettingsServiceImpl).getValue("PRINT_WHEN_ORDER_KITCHEN") != null) {
                AppData.isPrintEnableWhenOrderKitchen = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("PRINT_WHEN_ORDER_KITCHEN"))
            } else {
                AppData.isPrintEnableWhenOrderKitchen = true
                (settingsService as SettingsServiceImpl).insertOrUpdate("PRINT_WHEN_ORDER_KITCHEN", "true")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            if ((settingsService as SettingsServiceImpl).getValue("PRINT_WHEN_REQUESETED_KITCHEN") != null) {
                AppData.isPrintEnableWhenRequestedKitchen = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("PRINT_WHEN_REQUESETED_KITCHEN"))
            } else {
                AppData.isPrintEnableWhenRequestedKitchen = false
                (settingsService as SettingsServiceImpl).insertOrUpdate("PRINT_WHEN_REQUESETED_KITCHEN", "false")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            if ((settingsService as SettingsServiceImpl).getValue("PRINT_WHEN_PAYMENT_KITCHEN") != null) {
                AppData.isPrintEnableWhenPaymentKitchen = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("PRINT_WHEN_PAYMENT_KITCHEN"))
            } else {
                AppData.isPrintEnableWhenPaymentKitchen = false
                (settingsService as SettingsServiceImpl).insertOrUpdate("PRINT_WHEN_PAYMENT_KITCHEN", "false")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }


        try {
            // Each customer and order SMS flag defaults to true when absent and is stored as such.
            if ((settingsService as SettingsServiceImpl).getValue("isSendSMSWhenCustomerAdded") != null) {
                AppData.isSendSMSWhenCustomerAdded = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("isSendSMSWhenCustomerAdded"))
            } else {
                AppData.isSendSMSWhenCustomerAdded = true
                (settingsService as SettingsServiceImpl).insertOrUpdate("isSendSMSWhenCustomerAdded", "true")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            if ((settingsService as SettingsServiceImpl).getValue("isSymbolOnLeft") != null) {
                // isSymbolOnLeft defaults to false when absent, so the symbol position is whatever
                // the false case means to its readers until someone sets it.
                AppData.isSymbolOnLeft = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("isSymbolOnLeft"))
            } else {
                AppData.isSymbolOnLeft = false
                (settingsService as SettingsServiceImpl).insertOrUpdate("isSymbolOnLeft", "false")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // Loaded between the customer SMS flags and the order SMS flags. The helper relies on
        // settingsService, which inject has already set.
        initNotificationsForWaiterKitchen()

        try {
            if ((settingsService as SettingsServiceImpl).getValue("isSendSMSWhenOrderAccepted") != null) {
                AppData.isSendSMSWhenOrderAccepted = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("isSendSMSWhenOrderAccepted"))
            } else {
                AppData.isSendSMSWhenOrderAccepted = true
                (settingsService as SettingsServiceImpl).insertOrUpdate("isSendSMSWhenOrderAccepted", "true")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            if ((settingsService as SettingsServiceImpl).getValue("isSendSMSWhenOrderOnDelivery") != null) {
                AppData.isSendSMSWhenOrderOnDelivery = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("isSendSMSWhenOrderOnDelivery"))
            } else {
                AppData.isSendSMSWhenOrderOnDelivery = true
                (settingsService as SettingsServiceImpl).insertOrUpdate("isSendSMSWhenOrderOnDelivery", "true")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            if ((settingsService as SettingsServiceImpl).getValue("isSendSMSWhenOrderCanceled") != null) {
                AppData.isSendSMSWhenOrderCanceled = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("isSendSMSWhenOrderCanceled"))
            } else {
                AppData.isSendSMSWhenOrderCanceled = true
                (settingsService as SettingsServiceImpl).insertOrUpdate("isSendSMSWhenOrderCanceled", "true")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }


        AppData.printerMsg = (settingsService as SettingsServiceImpl).getValue("PRINTER_MESSAGE")
        if (Objects.isNull(AppData.printerMsg)) {
            // The default printer message is the localized string from LoginActivity's static
            // resources at first launch. Because it is stored, a later change of device language
            // does not change the saved message.
            AppData.printerMsg = LoginActivity.getStringResources().getString(R.string.EthernetPrinter_Alert8)
            (settingsService as SettingsServiceImpl).insertOrUpdate("PRINTER_MESSAGE", AppData.printerMsg)
        }

        AppData.printerUseSingleLine = (settingsService as SettingsServiceImpl).getValue("PRINTER_USE_SINGLE_LINE")
        if (Objects.isNull(AppData.printerUseSingleLine)) {
            // Stored as the text true, not parsed into a boolean here.
            AppData.printerUseSingleLine = "true"
            (settingsService as SettingsServiceImpl).insertOrUpdate("PRINTER_USE_SINGLE_LINE", AppData.printerUseSingleLine)
        }

        // Both the key and its default come from PrinterNumberState descriptions. The value is
        // only seeded and is not loaded into AppData here.
        if ((settingsService as SettingsServiceImpl).getValue(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.getDescription()) == null) {
            (settingsService as SettingsServiceImpl).insertOrUpdate(Constants.PrinterNumberState.PRINTER_NUMBER_STATE.getDescription(), Constants.PrinterNumberState.DEFAULT.getDescription())
        }

        if ((settingsService as SettingsServiceImpl).getValue("PRINTER_ORDER_NUMBER_INITIAL_VALUE") == null) {
            AppData.printerOrderNumberInitialValue = 0
            (settingsService as SettingsServiceImpl).insertOrUpdate("PRINTER_ORDER_NUMBER_INITIAL_VALUE", 0.toString())
        } else {
            // Parsed as a Long without a guard, so non-numeric stored text throws out of the
            // method.
            AppData.printerOrderNumberInitialValue = java.lang.Long.parseLong((settingsService as SettingsServiceImpl).getValue("PRINTER_ORDER_NUMBER_INITIAL_VALUE"))
        }

        if ((settingsService as SettingsServiceImpl).getValue("PRINTER_CUT_OPTION") == null) {
            // Cut is enabled by default for cash, and the kitchen key below follows the same rule.
            AppData.printCutEnableCash = true
            (settingsService as SettingsServiceImpl).insertOrUpdate("PRINTER_CUT_OPTION", "true")
        } else {
            AppData.printCutEnableCash = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("PRINTER_CUT_OPTION"))
        }

        if ((settingsService as SettingsServiceImpl).getValue("ORDER_SUMMARY_DIALOG_NEVER_SHOW_AGAIN") == null) {
            (settingsService as SettingsServiceImpl).insertOrUpdate("ORDER_SUMMARY_DIALOG_NEVER_SHOW_AGAIN", "0")
            AppData.orderSummarySelectionVal = 0
        } else {
            try {
                // This is the only integer key whose parse failure is handled locally: bad text is
                // replaced with 0 in both the store and memory, and the error is logged.
                AppData.orderSummarySelectionVal = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("ORDER_SUMMARY_DIALOG_NEVER_SHOW_AGAIN"))
            } catch (t: Throwable) {
                (settingsService as SettingsServiceImpl).insertOrUpdate("ORDER_SUMMARY_DIALOG_NEVER_SHOW_AGAIN", "0")
                AppData.orderSummarySelectionVal = 0
                log.info("LoginInteractor -> orderSummarySelectionVal error -> " + t.toString())
            }

        }

        if ((settingsService as SettingsServiceImpl).getValue("PRINTER_CUT_OPTION_KITCHEN") == null) {
            AppData.printCutEnableKitchen = true
            (settingsService as SettingsServiceImpl).insertOrUpdate("PRINTER_CUT_OPTION_KITCHEN", "true")
        } else {
            AppData.printCutEnableKitchen = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("PRINTER_CUT_OPTION_KITCHEN"))
        }

        if ((settingsService as SettingsServiceImpl).getValue("switch_PrintNoteCash") == null) {
            // Order notes print by default on both printers until the stored switch text is
            // something other than true.
            AppData.allowOrderNoteCash = true
            (settingsService as SettingsServiceImpl).insertOrUpdate("switch_PrintNoteCash", "true")
        } else {
            AppData.allowOrderNoteCash = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("switch_PrintNoteCash"))
        }
        if ((settingsService as SettingsServiceImpl).getValue("switch_PrintNoteKitchen") == null) {
            AppData.allowOrderNoteKitchen = true
            (settingsService as SettingsServiceImpl).insertOrUpdate("switch_PrintNoteKitchen", "true")
        } else {
            AppData.allowOrderNoteKitchen = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("switch_PrintNoteKitchen"))
        }

        preferences.edit()

        // These switches are read straight from SharedPreferences with their own defaults and are
        // not copied into the settings store.
        AppData.isPrintBusinessInfoCash = preferences.getBoolean("switch_PrintBusinessInfoCash", false)
        AppData.printEngCharsCash = preferences.getBoolean("switch_language", true)

        AppData.isPrintBusinessInfoKitchen = preferences.getBoolean("switch_PrintBusinessInfoKitchen", false)
        AppData.printEngCharsKitchen = preferences.getBoolean("switch_language_kitchen", true)

        AppData.useOrderContentCourierSMS = preferences.getBoolean("switch_info_courier_sms", false)
        AppData.useOrderContentCustomerSMS = preferences.getBoolean("switch_info_customer_sms", false)


        AppData.minusStokState = preferences.getBoolean("switch_stockstate", false)

        AppData.isDoublePrintCash = preferences.getBoolean("switch_double_print", false)
        AppData.isDoublePrintKitchen = preferences.getBoolean("switch_double_print_kitchen", false)
        AppData.isDoublePrintCashWait = preferences.getBoolean("switch_double_print_wait", false)
        AppData.isDoublePrintKitchenWait = preferences.getBoolean("switch_double_print_kitchen_wait", false)
        // The sale-tax values read from preferences here are overridden below whenever the
        // settings store already holds isSaleTaxEnable, isSaleTaxAutomatic or isSaleTaxDeletable.
        AppData.isSaleTaxEnable = preferences.getBoolean("switch_saletax", false)
        AppData.isSaleTaxAutomatic = preferences.getBoolean("switch_saletax_autoadded", true)
        AppData.isSaleTaxDeletable = preferences.getBoolean("switch_saletax_deletable", true)

        if ((settingsService as SettingsServiceImpl).getValue("decimal_preference") != null) {
            // Decimal digits default to 2 and are stored. Stored text is parsed without a guard.
            AppData.decimalDigits = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("decimal_preference"))
        } else {
            AppData.decimalDigits = 2
            (settingsService as SettingsServiceImpl).insertOrUpdate("decimal_preference", 2.toString())
        }


        if ((settingsService as SettingsServiceImpl).getValue("isSaleTaxEnable") != null) {
            // The store value wins. When it is absent, the SharedPreferences switch value is used
            // and copied into the store, so from then on a change to the switch alone no longer
            // affects this field.
            AppData.isSaleTaxEnable = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("isSaleTaxEnable"))
        } else {
            AppData.isSaleTaxEnable = preferences.getBoolean("switch_saletax", false)
            if(AppData.isSaleTaxEnable) (settingsService as SettingsServiceImpl).insertOrUpdate("isSaleTaxEnable", "true") else (settingsService as SettingsServiceImpl).insertOrUpdate("isSaleTaxEnable", "false")
        }

        if ((settingsService as SettingsServiceImpl).getValue("isSaleTaxAutomatic") != null) {
            AppData.isSaleTaxAutomatic = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("isSaleTaxAutomatic"))
        } else {
            AppData.isSaleTaxAutomatic = preferences.getBoolean("switch_saletax_autoadded", true)
            if(AppData.isSaleTaxAutomatic) (settingsService as SettingsServiceImpl).insertOrUpdate("isSaleTaxAutomatic", "true") else (settingsService as SettingsServiceImpl).insertOrUpdate("isSaleTaxAutomatic", "false")
        }

        if ((settingsService as SettingsServiceImpl).getValue("isSaleTaxDeletable") != null) {
            AppData.isSaleTaxDeletable = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("isSaleTaxDeletable"))
        } else {
            AppData.isSaleTaxDeletable = preferences.getBoolean("switch_saletax_deletable", true)
            if(AppData.isSaleTaxDeletable) (settingsService as SettingsServiceImpl).insertOrUpdate("isSaleTaxDeletable", "true") else (settingsService as SettingsServiceImpl).insertOrUpdate("isSaleTaxDeletable", "false")
        }
        // Boolean.parseBoolean returns false for an absent key, so the screen saver stays off
        // until switch_screen_saver holds true. Nothing is seeded.
        AppData.enableScreenSaver = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("switch_screen_saver"))

        try {
            // The literal text null counts as unset. With no Firebase user, that literal is
            // stored, so the next launch asks Firebase again; with a user, the account email is
            // stored and reused from then on.
            if ((settingsService as SettingsServiceImpl).getValue("GOOGLE_ACCOUNT") != null && !(settingsService as SettingsServiceImpl).getValue("GOOGLE_ACCOUNT").equals("null")) {
                AppData.googleAccount = (settingsService as SettingsServiceImpl).getValue("GOOGLE_ACCOUNT")
                log.info("LoginActivity -> GOOGLE_ACCOUNT-> getValue ->" + AppData.googleAccount.toString())
            } else {
                val firebaseAuth = FirebaseAuth.getInstance()
                if (firebaseAuth.currentUser != null) {
                    log.info("LoginActivity -> GOOGLE_ACCOUNT-> (1)")
                    AppData.googleAccount = firebaseAuth.currentUser!!.email
                } else {
                    log.info("LoginActivity -> GOOGLE_ACCOUNT-> (2)")
                    AppData.googleAccount = "null"
                }
                (settingsService as SettingsServiceImpl).insertOrUpdate("GOOGLE_ACCOUNT", AppData.googleAccount)
                log.info("LoginActivity -> GOOGLE_ACCOUNT-> insertOrUpdate ->" + AppData.googleAccount.toString())
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // The domain is read again from the store, after its earlier normalisation, so the
        // online-order check below sees the persisted value.
        AppData.onlinerestaurantDomain = (settingsService as SettingsServiceImpl).getValue("ONLINE_RESTAURANT_DOMAIN")
        if (Objects.isNull(AppData.onlinerestaurantDomain)) {
            AppData.onlinerestaurantDomain = ""
            (settingsService as SettingsServiceImpl).insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", "")
        }

        try {
            if ((settingsService as SettingsServiceImpl).getValue("ONLINE_ORDERS") != null) {
                AppData.isOnlineOrderActive = (settingsService as SettingsServiceImpl).getValue("ONLINE_ORDERS")
                // An ONLINE_ORDERS value is forced to false and stored whenever the domain is
                // empty, so online orders stay off until a domain exists.
                if (AppData.onlinerestaurantDomain.equals("")) {
                    AppData.isOnlineOrderActive = "false"
                    (settingsService as SettingsServiceImpl).insertOrUpdate("ONLINE_ORDERS", "false")
                }
            } else {
                AppData.isOnlineOrderActive = "false"
                (settingsService as SettingsServiceImpl).insertOrUpdate("ONLINE_ORDERS", "false")
            }
            log.info("LoginActivity -> ONLINE_ORDERS isOnlineOrderActive ->" + AppData.isOnlineOrderActive.toString())
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            if ((settingsService as SettingsServiceImpl).getValue("ONLINE_ORDER_COUNT ") != null) {
                // This key also ends with a trailing space. When absent it is seeded with 0, but
                // the in-memory count is left unchanged.
                AppData.OnlineOrderCount = Integer.parseInt((settingsService as SettingsServiceImpl).getValue("ONLINE_ORDER_COUNT "))
            } else {
                (settingsService as SettingsServiceImpl).insertOrUpdate("ONLINE_ORDER_COUNT ", "0")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        AppData.qrOrderType = (settingsService as SettingsServiceImpl).getValue("QR_ORDER_TYPE")
        // The QR and font-size keys below each take fixed default text when absent and store it.
        // Empty stored text is kept.
        if (Objects.isNull(AppData.qrOrderType)) {
            AppData.qrOrderType = "ONLINE_TABLE_ORDER_SHOW_MENU"
            (settingsService as SettingsServiceImpl).insertOrUpdate("QR_ORDER_TYPE", "ONLINE_TABLE_ORDER_SHOW_MENU")
        }

        AppData.qrSize = (settingsService as SettingsServiceImpl).getValue("QR_SIZE")
        if (Objects.isNull(AppData.qrSize)) {
            AppData.qrSize = "A5"
            (settingsService as SettingsServiceImpl).insertOrUpdate("QR_SIZE", "A5")
        }

        AppData.qrTableName = (settingsService as SettingsServiceImpl).getValue("QR_TABLE_INFO")
        if (Objects.isNull(AppData.qrTableName)) {
            AppData.qrTableName = "QR_DONT_SHOW_TABLE_NAME"
            (settingsService as SettingsServiceImpl).insertOrUpdate("QR_TABLE_INFO", "QR_DONT_SHOW_TABLE_NAME")
        }

        AppData.printFontSizeCash = (settingsService as SettingsServiceImpl).getValue("PRINT_FONT_SIZE_CASH")
        if (Objects.isNull(AppData.printFontSizeCash)) {
            AppData.printFontSizeCash = "TXT_NORMAL"
            (settingsService as SettingsServiceImpl).insertOrUpdate("PRINT_FONT_SIZE_CASH", "TXT_NORMAL")
        }

        AppData.printFontSizeKitchen = (settingsService as SettingsServiceImpl).getValue("PRINT_FONT_SIZE_KITCHEN")
        if (Objects.isNull(AppData.printFontSizeKitchen)) {
            AppData.printFontSizeKitchen = "TXT_NORMAL"
            (settingsService as SettingsServiceImpl).insertOrUpdate("PRINT_FONT_SIZE_KITCHEN", "TXT_NORMAL")
        }


        try {
            if ((settingsService as SettingsServiceImpl).getValue("currencyCode") != null) {
                // When currencyCode is stored, the symbol comes from the stored symbollocale key
                // and replaces the locale-derived symbol set at the start; that symbol may be null
                // if only the code was ever stored.
                AppData.currencyCode = (settingsService as SettingsServiceImpl).getValue("currencyCode")
                AppData.symbollocale = (settingsService as SettingsServiceImpl).getValue("symbollocale")
            } else {
                try {
                    // With no stored code, the currency is derived from the default locale and
                    // falls back to en_US, as in the first step. Under an en_US locale this yields
                    // USD and $, and both are then stored.
                    AppData.currencylocale = Currency.getInstance(Locale.getDefault())
                } catch (e: NullPointerException) {
                    AppData.currencylocale = Currency.getInstance(Locale("en", "US"))
                } catch (e: IllegalArgumentException) {
                    AppData.currencylocale = Currency.getInstance(Locale("en", "US"))
                }

                AppData.symbollocale = AppData.currencylocale!!.symbol
                AppData.currencyCode = AppData.currencylocale!!.currencyCode
                (settingsService as SettingsServiceImpl).insertOrUpdate("currencyCode", AppData.currencyCode)
                (settingsService as SettingsServiceImpl).insertOrUpdate("symbollocale", AppData.symbollocale)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            if ((settingsService as SettingsServiceImpl).getValue("countryCode") != null) {
                AppData.countryCode = (settingsService as SettingsServiceImpl).getValue("countryCode")
            } else {
                // A missing countryCode starts SmsUtil.AsyncTaskGetLang only when there is an
                // active, connected network. Without one nothing happens, and the lookup runs
                // again on the next launch.
                val connectivityManager = AppData.mainApplication!!.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = connectivityManager.activeNetworkInfo
                if (networkInfo != null && networkInfo.isConnected) {
                    SmsUtil.AsyncTaskGetLang(activity, settingsService).execute()
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        if (AppData.restaurantData.countryCode == null || AppData.restaurantData.countryCode == "") {
            // The restaurant country is filled from SmsUtil.getUserCountry, or from the locale
            // country when that returns null, and is saved through the service with the INIT
            // action.
            AppData.restaurantData.setCountryCode(SmsUtil.getUserCountry(activity) ?: Locale.getDefault().country)
            (service as RestaurantDataServiceImpl).update(AppData.restaurantData, Constants.DataOperationAction.INIT.getAction())
        }

        if ((settingsService as SettingsServiceImpl).getValue("orientation_mode_tablet") != null) {
            // The tablet orientation flag defaults to false and is stored.
            AppData.isTabletMode = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("orientation_mode_tablet"))
        } else {
            AppData.isTabletMode = false
            (settingsService as SettingsServiceImpl).insertOrUpdate("orientation_mode_tablet", "false")
        }

        try {
            if ((settingsService as SettingsServiceImpl).getValue("city") != null) {
                AppData.city = (settingsService as SettingsServiceImpl).getValue("city")
            } else {
                // The same network check and task as the country step. If both countryCode and
                // city are absent, the task is started twice in one call.
                val connectivityManager = AppData.mainApplication!!.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = connectivityManager.activeNetworkInfo
                if (networkInfo != null && networkInfo.isConnected) {
                    SmsUtil.AsyncTaskGetLang(activity, settingsService).execute()
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            // The selectable list is loaded into AppData before the default lookup and is used to
            // find the lending state of a stored default.
            AppData.paymentTypeList = (settingsService as SettingsServiceImpl).paymentTypeListSelectable

            if ((settingsService as SettingsServiceImpl).getValue("DEFAULT_PAYMENT_TYPE") != null) {
                AppData.payment_type = (settingsService as SettingsServiceImpl).getValue("DEFAULT_PAYMENT_TYPE")
                // The stored default's code is resolved by name, and the selectable list is
                // scanned for the matching id. The lending flag is true when that type's
                // getEnabled() equals 3. If no id matches, the flag is neither changed nor stored.
                AppData.payment_code = (settingsService as SettingsServiceImpl).getPaymentTypeCode(AppData.payment_type!!)

                for (pt in AppData.paymentTypeList!!) {
                    if (pt.id == AppData.payment_code) {
                        if (pt.getEnabled()==3) {
                            AppData.isPaymentTypeLending = true
                            (settingsService as SettingsServiceImpl).insertOrUpdate("isPaymentTypeLending", "true")
                        } else {
                            AppData.isPaymentTypeLending = false
                            (settingsService as SettingsServiceImpl).insertOrUpdate("isPaymentTypeLending", "false")
                        }
                        break
                    }
                }

            } else {

                val paymentTypeList = (settingsService as SettingsServiceImpl).paymentTypeList


                // With no stored default and a REPOS, REPOS_PLAY_STORE, WAITER or KITCHEN
                // description matching the literal, the first entry of the full list becomes the
                // default and lending is false. An empty list stores no default, so this branch
                // runs again next launch.
                if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "reposPlay".equals(
                        Constants.FlavorType.REPOS_PLAY_STORE.getDescription()
                    ) || "reposPlay".equals(Constants.FlavorType.WAITER.getDescription()) || "reposPlay".equals(
                        Constants.FlavorType.KITCHEN.getDescription()
                    )
                ) {

                    if (paymentTypeList.size > 0) {
                        AppData.payment_type = (paymentTypeList[0] as Payment_Type).getName()
                        (settingsService as SettingsServiceImpl).insertOrUpdate("DEFAULT_PAYMENT_TYPE", AppData.payment_type)
                        AppData.payment_code = (settingsService as SettingsServiceImpl).getPaymentTypeCode(AppData.payment_type!!)

                    }

                    AppData.isPaymentTypeLending = false
                    (settingsService as SettingsServiceImpl).insertOrUpdate("isPaymentTypeLending", "false")

                } else {

                    // For other flavors, the first type whose getEnabled() is 3 becomes the
                    // default and sets lending to true. If none exists, no default is stored, the
                    // lending flag is untouched, and the scan repeats on the next launch.
                    for (pt in paymentTypeList) {
                        if ((pt as Payment_Type).getEnabled()==3) {
                            AppData.payment_type = pt.getName()
                            (settingsService as SettingsServiceImpl).insertOrUpdate("DEFAULT_PAYMENT_TYPE", AppData.payment_type)
                            AppData.payment_code = (settingsService as SettingsServiceImpl).getPaymentTypeCode(AppData.payment_type!!)
                            AppData.isPaymentTypeLending = true
                            (settingsService as SettingsServiceImpl).insertOrUpdate("isPaymentTypeLending", "true")
                            break
                        }
                    }

                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        AppData.onlinerestaurantState = (settingsService as SettingsServiceImpl).getValue("ONLINE_RESTAURANT_STATE")
        if (Objects.isNull(AppData.onlinerestaurantState)) {
            // The online restaurant state defaults to Closed when absent. Empty stored text is
            // kept.
            AppData.onlinerestaurantState = "Closed"
            (settingsService as SettingsServiceImpl).insertOrUpdate("ONLINE_RESTAURANT_STATE", "Closed")
        }

        // The bold font is loaded from resources on every call and replaces any typeface held in
        // AppData.
        AppData.typeface = ResourcesCompat.getFont(activity, R.font.gothambold)

        // The waiter and kitchen switch is loaded only when the literal matches the
        // REPOS_PLAY_STORE or REPOS description. For other flavors isWaiterKitchenEnabled keeps
        // its AppData value.
        if ("reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) ||
            "reposPlay".equals(Constants.FlavorType.REPOS.getDescription())) {

            try {
                if ((settingsService as SettingsServiceImpl).getValue("WAITER_KITCHEN_ENABLED") != null) {
                    AppData.isWaiterKitchenEnabled = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("WAITER_KITCHEN_ENABLED"))
                } else {
                    AppData.isWaiterKitchenEnabled = false
                    (settingsService as SettingsServiceImpl).insertOrUpdate("WAITER_KITCHEN_ENABLED", "false")
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Loads the waiter and kitchen notification flags, seeding each absent key with its own
     * default: insert, update and request waiter notifications, complete-kitchen and
     * waiter-related start false, and the rest start true. Every key shares one try, so a failure
     * on one key skips all the keys after it, which keep their AppData values. It needs inject to
     * have run.
     */
    fun initNotificationsForWaiterKitchen() {
        try {
            if ((settingsService as SettingsServiceImpl).getValue("notificationOnInsertWaiter") != null) {
                // Each flag follows one pattern: parse the stored text with Boolean.parseBoolean,
                // or assign the default in memory and then store it.
                AppData.notificationOnInsertWaiter = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("notificationOnInsertWaiter"))
            } else {
                AppData.notificationOnInsertWaiter = false
                (settingsService as SettingsServiceImpl).insertOrUpdate("notificationOnInsertWaiter", "false")
            }

            if ((settingsService as SettingsServiceImpl).getValue("notificationOnUpdateWaiter") != null) {
                AppData.notificationOnUpdateWaiter = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("notificationOnUpdateWaiter"))
            } else {
                AppData.notificationOnUpdateWaiter = false
                (settingsService as SettingsServiceImpl).insertOrUpdate("notificationOnUpdateWaiter", "false")
            }

            if ((settingsService as SettingsServiceImpl).getValue("notificationOnRequestWaiter") != null) {
                AppData.notificationOnRequestWaiter = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("notificationOnRequestWaiter"))
            } else {
                AppData.notificationOnRequestWaiter = false
                (settingsService as SettingsServiceImpl).insertOrUpdate("notificationOnRequestWaiter", "false")
            }

            if ((settingsService as SettingsServiceImpl).getValue("notificationOnReadyPartial") != null) {
                AppData.notificationOnReadyPartial = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("notificationOnReadyPartial"))
            } else {
                AppData.notificationOnReadyPartial = true
                (settingsService as SettingsServiceImpl).insertOrUpdate("notificationOnReadyPartial", "true")
            }

            if ((settingsService as SettingsServiceImpl).getValue("notificationOnReadyAll") != null) {
                AppData.notificationOnReadyAll = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("notificationOnReadyAll"))
            } else {
                AppData.notificationOnReadyAll = true
                (settingsService as SettingsServiceImpl).insertOrUpdate("notificationOnReadyAll", "true")
            }

            if ((settingsService as SettingsServiceImpl).getValue("notificationOnInsertKitchen") != null) {
                AppData.notificationOnInsertKitchen = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("notificationOnInsertKitchen"))
            } else {
                AppData.notificationOnInsertKitchen = true
                (settingsService as SettingsServiceImpl).insertOrUpdate("notificationOnInsertKitchen", "true")
            }

            if ((settingsService as SettingsServiceImpl).getValue("notificationOnUpdateKitchen") != null) {
                AppData.notificationOnUpdateKitchen = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("notificationOnUpdateKitchen"))
            } else {
                AppData.notificationOnUpdateKitchen = true
                (settingsService as SettingsServiceImpl).insertOrUpdate("notificationOnUpdateKitchen", "true")
            }

            if ((settingsService as SettingsServiceImpl).getValue("notificationOnCompleteKitchen") != null) {
                AppData.notificationOnCompleteKitchen = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("notificationOnCompleteKitchen"))
            } else {
                AppData.notificationOnCompleteKitchen = false
                (settingsService as SettingsServiceImpl).insertOrUpdate("notificationOnCompleteKitchen", "false")
            }

            // notificationWaiterAll and notificationWaiterRelated are separate keys with separate
            // defaults. Nothing here stops both from being true at once.
            if ((settingsService as SettingsServiceImpl).getValue("notificationWaiterAll") != null) {
                AppData.notificationWaiterAll = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("notificationWaiterAll"))
            } else {
                AppData.notificationWaiterAll = true
                (settingsService as SettingsServiceImpl).insertOrUpdate("notificationWaiterAll", "true")
            }

            if ((settingsService as SettingsServiceImpl).getValue("notificationWaiterRelated") != null) {
                AppData.notificationWaiterRelated = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("notificationWaiterRelated"))
            } else {
                AppData.notificationWaiterRelated = false
                (settingsService as SettingsServiceImpl).insertOrUpdate("notificationWaiterRelated", "false")
            }

            // Sound, vibration and detail default to on when their keys are absent.
            if ((settingsService as SettingsServiceImpl).getValue("notificationWithSound") != null) {
                AppData.notificationWithSound = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("notificationWithSound"))
            } else {
                AppData.notificationWithSound = true
                (settingsService as SettingsServiceImpl).insertOrUpdate("notificationWithSound", "true")
            }

            if ((settingsService as SettingsServiceImpl).getValue("notificationWithVibration") != null) {
                AppData.notificationWithVibration = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("notificationWithVibration"))
            } else {
                AppData.notificationWithVibration = true
                (settingsService as SettingsServiceImpl).insertOrUpdate("notificationWithVibration", "true")
            }

            if ((settingsService as SettingsServiceImpl).getValue("notificationWithDetail") != null) {
                AppData.notificationWithDetail = java.lang.Boolean.parseBoolean((settingsService as SettingsServiceImpl).getValue("notificationWithDetail"))
            } else {
                AppData.notificationWithDetail = true
                (settingsService as SettingsServiceImpl).insertOrUpdate("notificationWithDetail", "true")
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }

    /**
     * Fetches services from the application's component, which must be a DaggerAppComponent or a
     * ClassCastException follows. A null mainApplication throws NullPointerException at the first
     * !!, and a null component fails requireNonNull. Only four of the services fetched are stored
     * in this object's fields.
     */
    fun inject() {
        val component = AppData.mainApplication!!.component
        Objects.requireNonNull(component)
        // settingsService is assigned first, and every settings read in this class depends on it.
        settingsService = (component as DaggerAppComponent).settingsService
        val component1 = AppData.mainApplication!!.component
        Objects.requireNonNull(component1)
        (component1 as DaggerAppComponent).orderService
        val component2 = AppData.mainApplication!!.component
        Objects.requireNonNull(component2)
        // The restaurant service kept for reading restaurantData and for updating its country
        // code.
        service = (component2 as DaggerAppComponent).restaurantDataService
        val component3 = AppData.mainApplication!!.component
        Objects.requireNonNull(component3)
        (component3 as DaggerAppComponent).userService
        val component4 = AppData.mainApplication!!.component
        Objects.requireNonNull(component4)
        val preferenceService = (component4 as DaggerAppComponent).providegetPreferenceServiceProvider.get() as PreferenceService
        val component5 = AppData.mainApplication!!.component
        Objects.requireNonNull(component5)
        (component5 as DaggerAppComponent).playStoreHistoryService
        val component6 = AppData.mainApplication!!.component
        Objects.requireNonNull(component6)
        (component6 as DaggerAppComponent).recordDbOperationService
        val component7 = AppData.mainApplication!!.component
        Objects.requireNonNull(component7)
        val subscriptionService = (component7 as DaggerAppComponent).providegetSubscriptionServiceProvider.get() as SubscriptionServiceImpl
        val component8 = AppData.mainApplication!!.component
        Objects.requireNonNull(component8)
        // The payment service handed to the Firebase payment fetch.
        paymentService = (component8 as DaggerAppComponent).paymentService
        val component9 = AppData.mainApplication!!.component
        Objects.requireNonNull(component9)
        (component9 as DaggerAppComponent).printerSelectionService
        (AppData.mainApplication!!.component as DaggerAppComponent).tableService
        (AppData.mainApplication!!.component as DaggerAppComponent).surveyService
        (AppData.mainApplication!!.component as DaggerAppComponent).restaurantDataService
        // The ad settings service comes from a provider and is cast to AdSettingsServiceImpl. It
        // is assigned last, so it is ready only after the whole method completes.
        adSettingsService = (AppData.mainApplication!!.component as DaggerAppComponent).providegetAdSettingsServiceProvider.get() as AdSettingsServiceImpl

    }


    /**
     * Normalises CONFIG_PARAM_SMS_OPTION to 1 or 0 and returns it as a boolean: null or unknown
     * text gives true and stores 1, and 0 gives false. On any exception the error is logged and
     * the current value is returned, which is true unless a branch has already set false.
     */
    fun restoreBoolConfigParameterEnableFromDB(activity: Activity): Boolean {
        var value = true

        try {
            val tempVal = (settingsService as SettingsServiceImpl).getValue("CONFIG_PARAM_SMS_OPTION")

            if (tempVal == null) {
                value = true

                (settingsService as SettingsServiceImpl).insertOrUpdate("CONFIG_PARAM_SMS_OPTION", "1")
                log.info("Param is NULL so set to DEFAULT (true)")
                // A null value returns here, so the final restore log line is not written for a
                // freshly seeded key.
                return value
            } else if (tempVal.equals("1")) {
                value = true

                (settingsService as SettingsServiceImpl).insertOrUpdate("CONFIG_PARAM_SMS_OPTION", "1")
            } else if (tempVal.equals("0")) {
                value = false

                (settingsService as SettingsServiceImpl).insertOrUpdate("CONFIG_PARAM_SMS_OPTION", "0")
            } else {
                // For example, stored text such as yes is treated as unknown, returns true, and is
                // overwritten with 1 in the store.
                value = true

                (settingsService as SettingsServiceImpl).insertOrUpdate("CONFIG_PARAM_SMS_OPTION", "1")
                log.info("Param is UNKNOWN set to DEFAULT (true)")
            }

            log.info("Param($value) restored form DB")
        } catch (t: Throwable) {
            // The error is logged through slf4j with only the exception message; the stack trace
            // is not included.
            log.error(StringBuilder("Initialize error. ").append(t.message).toString())
        }

        return value
    }

    /**
     * Reads CONFIG_PARAM_IMMERSE_MODE_ENABLE: only the stored text 1 gives true. Null or unknown
     * text gives false and stores 0, while a stored 0 or 1 is left untouched. The default on
     * exceptions is false.
     */
    fun restoreBoolConfigParameterFromDB(activity: Activity): Boolean {
        var value = false

        try {
            val tempVal = (settingsService as SettingsServiceImpl).getValue("CONFIG_PARAM_IMMERSE_MODE_ENABLE")

            if (tempVal == null) {
                value = false

                (settingsService as SettingsServiceImpl).insertOrUpdate("CONFIG_PARAM_IMMERSE_MODE_ENABLE", "0")
                log.info("Param is NULL so set to DEFAULT (false)")
                return value
            } else if (tempVal.equals("1")) {
                value = true
            } else if (tempVal.equals("0")) {
                value = false
            } else {
                // For example, stored text such as true is not 1, so it returns false and is
                // overwritten with 0.
                value = false

                (settingsService as SettingsServiceImpl).insertOrUpdate("CONFIG_PARAM_IMMERSE_MODE_ENABLE", "0")
                log.info("Param is UNKNOWN set to DEFAULT (false)")
            }

            log.info("Param($value) restored form DB")
        } catch (t: Throwable) {
            log.error(StringBuilder("Initialize error. ").append(t.message).toString())
        }

        return value
    }

    /**
     * Normalises the payment toggle stored under the given key. The comparison is exact and
     * case-sensitive, so TRUE is treated as unknown, returns true and is rewritten as true. Null
     * also gives true and is seeded; only the exact text false disables the toggle.
     */
    fun restoreBoolConfigParameterPaymentTypeFromDB(activity: Activity, paymentType: String): Boolean {
        var value = true

        try {
            val tempVal = (settingsService as SettingsServiceImpl).getValue(paymentType)

            if (tempVal == null) {
                value = true

                (settingsService as SettingsServiceImpl).insertOrUpdate(paymentType, "true")
                log.info("Param is NULL so set to DEFAULT (true)")
                // Returns early for a freshly seeded key, so the restore log line is skipped, as
                // in the other helpers.
                return value
            } else if (tempVal.equals("true")) {
                value = true

                (settingsService as SettingsServiceImpl).insertOrUpdate(paymentType, "true")
            } else if (tempVal.equals("false")) {
                value = false

                (settingsService as SettingsServiceImpl).insertOrUpdate(paymentType, "false")
            } else {
                value = true

                (settingsService as SettingsServiceImpl).insertOrUpdate(paymentType, "true")
                log.info("Param is UNKNOWN set to DEFAULT (true)")
            }

            log.info("Param($value) restored form DB")
        } catch (t: Throwable) {
            log.error(StringBuilder("Initialize error. ").append(t.message).toString())
        }

        return value
    }

    /**
     * Reads CASH_REGISTER_MAX_DISCOUNT_LEVEL as an integer, defaulting to 5. For example, 15
     * returns 15 and -3 returns -3, since parseInt applies no range check. Text that does not
     * parse, such as abc, is logged and returns 5, and the stored text is left unchanged.
     */
    fun restoreConfigParameterFromDB(activity: Activity): Int {
        var value = 5

        try {
            val tempVal = (settingsService as SettingsServiceImpl).getValue("CASH_REGISTER_MAX_DISCOUNT_LEVEL")

            if (tempVal == null) {
                // Only the null case writes the default. The catch path never writes, so
                // unparsable text stays in the store.
                value = 5
                (settingsService as SettingsServiceImpl).insertOrUpdate("CASH_REGISTER_MAX_DISCOUNT_LEVEL", Integer.toString(value))
                log.info("Param is NULL, set to DEFAULT (5)")
            } else {
                value = Integer.parseInt(tempVal)
                log.info("Param($value) restored form DB")
            }
        } catch (t: Throwable) {
            log.error(StringBuilder("Initialize error. ").append(t.message).toString())
        }

        return value
    }

    companion object {

        @JvmField
        val log: Logger = LoggerFactory.getLogger(LoginInteractor::class.java)
    }

}
