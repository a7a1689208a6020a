package com.fenmeria.cloud.repositories

import android.content.Context
import android.provider.Settings
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.LoggerUtil
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.TimeZone
import org.slf4j.Logger
import org.slf4j.LoggerFactory

// Wires up the services from the application component and configures Firestore.
class CloudDataSyncRepository(val context: Context) {

    val log: Logger = LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
    val logger = LoggerUtil(CloudDataSyncRepository::class.java)
    var db: FirebaseFirestore = FirebaseFirestore.getInstance()

    init {
        FirebaseDatabase.getInstance()
        // Fails early when the device id cannot be read
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)!!
    }

    var channelId = Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.code

    /**
     * Each service is pulled from the application component with !!, so construction throws a
     * ClassCastException if the component is not a DaggerAppComponent and a NullPointerException
     * if it or the service is null. Property initializers and init blocks run top to bottom, so
     * the first missing service in this order is the one reported.
     */
    val mealService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.mealService!!
    val mealCategoryService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.mealCategoryService!!
    val customerService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.customerService!!
    val tableService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.tableService!!

    /**
     * This only checks that the service resolves. The value is not kept, so construction fails if
     * it is null.
     */
    init {
        (AppData.mainApplication.component as DaggerAppComponent?)!!.onlineSyncTableService!!
    }

    val restaurantService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.restaurantDataService!!
    val propertyService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.propertyService!!
    val userService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.userService!!
    val settingsService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.settingsService!!
    val tableCategoryService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.tableCategoryService!!
    val rezervationService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.rezervationService!!
    val orderService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.orderService!!
    val pocketOrderService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.pocketOrderService!!
    val cloudOperationService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.cloudOperationService!!
    val menuService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.menuService!!
    val expenseService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.expenseService!!
    val printerSelectionService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.printerSelectionService!!
    val unitTypeService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.unitTypeService!!
    val systemStatusService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.systemStatusService!!
    val stockHistoryService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.stockHistoryService!!
    val playStoreManagerService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.playStoreManagerService!!
    val userLicenseService =
        (AppData.mainApplication.component as DaggerAppComponent?)!!.userLicenseService!!
    /**
     * These are created directly instead of coming from the component, so each repository gets its
     * own instances.
     */
    val subscriptionManagementService = SubscriptionManagementService()
    val cloudDevicesSyncAndStatus = CloudDevicesSyncAndStatusServiceImp()
    val cloudOperationFirebaseService = CloudOperationsFirebaseSyncServiceImp()

    init {
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val settings = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(true)
            .build()
        // Firestore accepts new settings only before the instance is first used and throws once it
        // has been. This must run before any read or write through db. Persistence keeps a local
        // cache so reads and queued writes work offline.
        db.firestoreSettings = settings
        format.timeZone = TimeZone.getDefault()
    }

    // Maps a global settings code to its key name; unknown codes give an empty string
    private fun getGlobalSettingsName(settingCode: Int): String {
        // Each branch returns the constant's own name. For example,
        // Constants.GlobalSettings.currencyCode.code gives "currencyCode". If two constants share
        // a code, the earlier branch wins. A new setting needs a branch here, or it maps to "".
        return when (settingCode) {
            Constants.GlobalSettings.currencyCode.code -> "currencyCode"
            Constants.GlobalSettings.symbollocale.code -> "symbollocale"
            Constants.GlobalSettings.useDecimalPart.code -> "useDecimalPart"
            Constants.GlobalSettings.isSaleTaxEnable.code -> "isSaleTaxEnable"
            Constants.GlobalSettings.isSaleTaxAutomatic.code -> "isSaleTaxAutomatic"
            Constants.GlobalSettings.isSaleTaxDeletable.code -> "isSaleTaxDeletable"
            Constants.GlobalSettings.printerMsg.code -> "printerMsg"
            Constants.GlobalSettings.printerUseSingleLine.code -> "printerUseSingleLine"
            Constants.GlobalSettings.isPrinterMessageCentered.code -> "isPrinterMessageCentered"
            Constants.GlobalSettings.notificationWaiterAll.code -> "notificationWaiterAll"
            Constants.GlobalSettings.notificationWaiterRelated.code -> "notificationWaiterRelated"
            Constants.GlobalSettings.maxDiscountLevel.code -> "maxDiscountLevel"
            Constants.GlobalSettings.isCashEnable.code -> "isCashEnable"
            Constants.GlobalSettings.isCreditCardEnable.code -> "isCreditCardEnable"
            Constants.GlobalSettings.isTicketEnable.code -> "isTicketEnable"
            Constants.GlobalSettings.isDayEndOnMaster.code -> "isDayEndOnMaster"
            Constants.GlobalSettings.webLanguage.code -> "webLanguage"
            Constants.GlobalSettings.systemLanguage.code -> "systemLanguage"
            Constants.GlobalSettings.onlineOrders.code -> "onlineOrders"
            Constants.GlobalSettings.onlineRestaurantDomain.code -> "onlineRestaurantDomain"
            Constants.GlobalSettings.onlineRestaurantState.code -> "onlineRestaurantState"
            Constants.GlobalSettings.qrOrderType.code -> "qrOrderType"
            Constants.GlobalSettings.orderNumberType.code -> "orderNumberType"
            Constants.GlobalSettings.orderNumberStartValue.code -> "orderNumberStartValue"
            Constants.GlobalSettings.isSymbolOnLeft.code -> "isSymbolOnLeft"
            Constants.GlobalSettings.decimalPreference.code -> "decimalPreference"
            else -> ""
        }
    }

}
