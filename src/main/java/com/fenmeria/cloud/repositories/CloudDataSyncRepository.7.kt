package com.fenmeria.cloud.repositories

import android.database.Cursor
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.FireStoreCollections
import com.fenmeria.model.Constants.TableName
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.CustomerService
import com.fenmeria.services.MealCategoryServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.OrderService
import com.fenmeria.services.PlayStoreManagerServiceImpl
import com.fenmeria.services.PocketOrderServiceImpl
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.SystemStatusServiceImpl
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.UnitTypeServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.util.LoggerUtil
import kotlin.math.abs
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CloudDataSyncRepository {

    private val log: Logger = LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
    val logger: LoggerUtil = LoggerUtil()
    private var db: FirebaseFirestore = FirebaseFirestore.getInstance()

    /**
     * These services are lateinit and must be assigned before any method that uses them is called.
     * Otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var mealService: MealService
    lateinit var mealCategoryService: MealCategoryServiceImpl
    lateinit var customerService: CustomerService
    lateinit var tableService: TableService
    lateinit var restaurantService: RestaurantDataService
    lateinit var userService: UserService
    lateinit var settingsService: SettingsService
    lateinit var tableCategoryService: TableCategoryServiceImpl
    lateinit var orderService: OrderService
    lateinit var pocketOrderService: PocketOrderServiceImpl
    lateinit var cloudOperationService: CloudOperationService
    lateinit var menuService: MenuService
    lateinit var unitTypeService: UnitTypeServiceImpl
    lateinit var systemStatusService: SystemStatusServiceImpl
    lateinit var playStoreManagerService: PlayStoreManagerServiceImpl

    fun getMealsFromCloudForImages() {
        val masterMail: String = AppData.masterMail
        val version = db.collection(FireStoreCollections.VERSION.description)
        // The Firestore path is VERSION / USERS / <masterMail> / DB_TABLES / <table name>, so each
        // master account has its own per-table documents.
        val userRef = version.document(FireStoreCollections.USERS.description).collection(masterMail)
        val dbTablesNames = userRef.document(FireStoreCollections.DB_TABLES.description)
        var index = 0

        // The query completes asynchronously, so this method returns before the check or the fetch
        // has run.
        dbTablesNames.collection(TableName.MEAL.description).get()
            .addOnSuccessListener {
                // index is never changed, so this only checks whether the first document's "index"
                // field is 0. The listener expects at least one document whose "index" reads as an
                // integer.
                if (index == it.documents[0]["index"].toString().toInt()) {
                    // already updated
                    log.info("CloudDataSyncRepository -> getMealsFromCloudForImages -> Meal collection already updated")
                } else {
                    log.info("CloudDataSyncRepository -> getMealsFromCloudForImages -> call service to get meals from cloud")
                    // Only the size of the result is used here; the call is made to fetch the
                    // meals for their images.
                    val mealsFromCloud = mealService.getMealsFromCloud()
                    log.info("CloudDataSyncRepository -> getMealsFromCloudForImages -> ${mealsFromCloud.size} items is fetched to download images")
                }
            }
            .addOnFailureListener {
                log.info("CloudDataSyncRepository -> getMealsFromCloudForImages -> Failed on getting mealCollection info from db")
            }
    }

    fun getMenusFromCloudForImages() {
        val masterMail: String = AppData.masterMail
        val version = db.collection(FireStoreCollections.VERSION.description)
        val userRef = version.document(FireStoreCollections.USERS.description).collection(masterMail)
        val dbTablesNames = userRef.document(FireStoreCollections.DB_TABLES.description)
        var index = 0

        dbTablesNames.collection(TableName.MENU.description).get()
            .addOnSuccessListener {
                if (index == it.documents[0]["index"].toString().toInt()) {
                    // already updated
                    log.info("CloudDataSyncRepository -> getMenusFromCloudForImages -> Menu collection already updated")
                } else {
                    log.info("CloudDataSyncRepository -> getMenusFromCloudForImages -> call service to get menus from cloud")
                    // Only the size is used; reading menusFromCloud is what fetches the menus for
                    // their images.
                    val menusFromCloud = menuService.menusFromCloud
                    log.info("CloudDataSyncRepository -> getMenusFromCloudForImages -> ${menusFromCloud.size} items is fetched to download images")
                }
            }
            .addOnFailureListener {
                log.info("CloudDataSyncRepository -> getMenusFromCloudForImages -> Failed on getting menu info from db")
            }
    }

    /**
     * Table names not listed below fall back to the MEAL table. A null itemId is passed as the
     * text "null" in the selection argument.
     */
    fun isDataExists(table: String, itemId : Long?) : Boolean {
        val db = AppData.dbHelper.writableDatabase
        var resultCursor: Cursor? = null
        when (table) {
            TableName.MEAL.description -> {
                resultCursor = db.query("MEAL", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.MEAL_CATEGORY.description -> {
                resultCursor = db.query("MEAL_CATEGORY", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            // History tables are keyed by HID, not ID.
            TableName.MEAL_HISTORY.description -> {
                resultCursor = db.query("MEAL_HISTORY", arrayOf("HID"), "HID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.STOCK_HISTORY.description -> {
                resultCursor = db.query("STOCK_HISTORY", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.MENU.description -> {
                resultCursor = db.query("MENU", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.MENU_HISTORY.description -> {
                resultCursor = db.query("MENU_HISTORY", arrayOf("HID"), "HID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.MEALTABLE.description -> {
                resultCursor = db.query(
                    "MEAL_TABLE",
                    arrayOf("ID"),
                    "ID=?",
                    arrayOf("$itemId"),
                    null,
                    null,
                    null,
                    "1"
                )
            }
            TableName.TABLECATEGORY.description -> {
                resultCursor = db.query(
                    "TABLE_CATEGORY",
                    arrayOf("ID"),
                    "ID=?",
                    arrayOf("$itemId"),
                    null,
                    null,
                    null,
                    "1"
                )
            }
            TableName.MEAL_TABLE_HISTORY.description -> {
                resultCursor = db.query("MEAL_TABLE_HISTORY", arrayOf("HID"), "HID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.USER.description -> {
                resultCursor = db.query("USER", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.USER_AUTHORIZATIONS.description -> {
                resultCursor = db.query("USER_AUTHORIZATIONS", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.USER_HISTORY.description -> {
                resultCursor = db.query("USER_HISTORY", arrayOf("HID"), "HID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.CUSTOMERS.description -> {
                resultCursor = db.query("CUSTOMERS", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.CUSTOMER_HISTORY.description -> {
                resultCursor = db.query("CUSTOMER_HISTORY", arrayOf("HID"), "HID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            // Some SQL table names differ from their TableName constants, for example ORDER maps
            // to ORDERS and COURIER_ORDERS maps to COURIER_ORDER.
            TableName.ORDER.description -> {
                resultCursor = db.query("ORDERS", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.POCKET_ORDERS.description -> {
                resultCursor = db.query("POCKET_ORDERS", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.LENDING_ORDERS.description -> {
                resultCursor = db.query("LENDING_ORDERS", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.COURIER_ORDERS.description -> {
                resultCursor = db.query("COURIER_ORDER", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.RECORD_ORDERS.description -> {
                resultCursor = db.query("RECORD_ORDER", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            // Archived orders are looked up by ORDER_ID rather than ID.
            TableName.ARCHIVE_ORDERS.description -> {
                resultCursor = db.query("ARCHIVE_ORDERS", arrayOf("ORDER_ID"), "ORDER_ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.ARCHIVE_POCKET_ORDERS.description -> {
                resultCursor = db.query("ARCHIVE_POCKET_ORDERS", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.EXPENSES.description -> {
                resultCursor = db.query("EXPENSES", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.ARCHIVE_EXPENSES.description -> {
                resultCursor = db.query("ARCHIVE_EXPENSES", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.RESTAURANT_DATA.description -> {
                resultCursor = db.query("RESTAURANT_DATA", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.REZERVATION.description -> {
                resultCursor = db.query("REZERVATION", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.PAYMENT_TYPE.description -> {
                resultCursor = db.query("PAYMENT_TYPE", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.SALE_TAX.description -> {
                resultCursor = db.query("SALE_TAX", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.UNIT_TYPE.description -> {
                resultCursor = db.query("UNIT_TYPE", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.CLOUD_OPERATIONS.description -> {
                resultCursor = db.query("CLOUD_OPERATIONS", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.PLAY_SUBSCRIPTION_MANAGER.description -> {
                resultCursor = db.query("PLAY_SUBSCRIPTION_MANAGER", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            TableName.USER_LICENSE.description -> {
                resultCursor = db.query("USER_LICENSE", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
            }
            else -> resultCursor = db.query("MEAL", arrayOf("ID"), "ID=?", arrayOf("$itemId"), null, null, null, "1")
        }
        // Every query is limited to "1", so the count is either 0 or 1.
        val isExists = resultCursor.count > 0

        log.info("CloudDataSyncRepository -> isDataExists table -> $table itemId -> $itemId isExist -> $isExists")

        // The cursor is closed on every path through the when block, because each branch assigns
        // one.
        resultCursor.close()

        return isExists
    }

    /**
     * The stored cloud offset is added to the local clock, so both times are compared on the
     * cloud's clock. Because of abs, an item that far in the future also counts as timed out.
     * Example: offset 5000, local now 1_000_000, itemTime 1_003_000, interval 10_000 gives
     * |1_005_000 - 1_003_000| = 2000, so the result is false.
     */
    fun isNotificationTimeout(itemTime: Long, intervalMillis: Long): Boolean {
        // settingsService must be a SettingsServiceImpl here, and the setting's value must parse
        // as a Long.
        val currentTime = if ((settingsService as SettingsServiceImpl).getValue("timeDifferenceOnCloud") != null) {
            System.currentTimeMillis() + (settingsService as SettingsServiceImpl).getValue("timeDifferenceOnCloud")!!.toLong()
        } else {
            System.currentTimeMillis()
        }
        return abs(currentTime - itemTime) > intervalMillis
    }
}
