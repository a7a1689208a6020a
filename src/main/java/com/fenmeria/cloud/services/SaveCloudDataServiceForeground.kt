package com.fenmeria.cloud.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.IBinder
import android.provider.Settings

import androidx.core.app.NotificationCompat

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.BuildConfig
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.models.CloudGlobalSettings
import com.fenmeria.cloud.models.CloudUserBuilder
import com.fenmeria.cloud.models.ConnectedDeviceBuilder
import com.fenmeria.cloud.models.ConnectedUserBuilder
import com.fenmeria.cloud.models.DomainRequest
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.dao.MealDaoImpl
import com.fenmeria.dao.OnlineSyncTableDaoImpl
import com.fenmeria.dao.TableDaoImpl
import com.fenmeria.dao.UserDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.ConnectedDeviceState
import com.fenmeria.model.Constants.DataOperationAction
import com.fenmeria.model.Constants.FireStoreCollections
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.Constants.NotificationChannelsID
import com.fenmeria.model.Constants.NotificationID
import com.fenmeria.model.Constants.PrinterNumberState
import com.fenmeria.model.Constants.ProgressState
import com.fenmeria.model.Constants.RoleCode
import com.fenmeria.model.Constants.SynchorizedActionState
import com.fenmeria.model.Constants.TableName
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.OnlineSyncTable
import com.fenmeria.model.Property
import com.fenmeria.model.PropertyItem
import com.fenmeria.model.TableModel
import com.fenmeria.model.UserHistory
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.CustomerService
import com.fenmeria.services.ExpenseServiceImpl
import com.fenmeria.services.MealCategoryServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuService
import com.fenmeria.services.OnlineSyncTableServiceImpl
import com.fenmeria.services.OrderService
import com.fenmeria.services.PocketOrderServiceImpl
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.RezervationServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.StockHistoryServiceImpl
import com.fenmeria.services.SystemStatusServiceImpl
import com.fenmeria.services.TableCategoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.UnitTypeServiceImpl
import com.fenmeria.services.UserLicenseServiceImp
import com.fenmeria.services.UserService
import com.fenmeria.util.DeviceUtils
import com.fenmeria.util.Util
import com.fenmeria.util.getSmallIconForNotification

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * A started service only, since onBind returns null; each start runs onStartCommand, which fills
 * the lateinit fields before any other method can use them.
 */
class SaveCloudDataServiceForeground : Service() {

    /**
     * Every lateinit service field below is assigned only in onStartCommand from
     * AppData.mainApplication.component; reading one before that call throws
     * UninitializedPropertyAccessException, so all other methods depend on onStartCommand having
     * run first.
     */
    lateinit var restaurantService: RestaurantDataService

    lateinit var tableService: TableService
    lateinit var mealService: MealService

    lateinit var tableCategoryService: TableCategoryServiceImpl
    lateinit var mealCategoryService: MealCategoryServiceImpl
    lateinit var customerService: CustomerService
    lateinit var userService: UserService
    lateinit var orderService: OrderService
    lateinit var rezervationService: RezervationServiceImpl
    lateinit var expenseService: ExpenseServiceImpl
    lateinit var settingsService: SettingsService

    lateinit var systemStatusService: SystemStatusServiceImpl

    /**
     * Holds the most recent notification built by showMessage or showProgress; each call replaces
     * it and reposts it under the same flavor-specific ID.
     */
    lateinit var notification: Notification

    /**
     * Shared Firestore handle, reassigned to FirebaseFirestore.getInstance() in addSyncTables,
     * addTableDataToCloud, the cloud-user steps and addCloudGlobalSettings.
     * addDataToCloudWithBatch, addDomainToCloud and the first use in addCloudGlobalSettings read
     * it before any assignment in the same call, so an earlier method must already have set it.
     */
    lateinit var db: FirebaseFirestore

    lateinit var pocketOrderService: PocketOrderServiceImpl

    lateinit var cloudOperationService: CloudOperationService

    lateinit var menuService: MenuService

    lateinit var onlineSyncTableService: OnlineSyncTableServiceImpl
    lateinit var unitTypeService: UnitTypeServiceImpl
    lateinit var stockHistoryService: StockHistoryServiceImpl
    lateinit var userLicenseService: UserLicenseServiceImp

    /**
     * Built in onStartCommand with this service as context; the UPDATE_ACTION write in
     * onStartCommand and all of uploadToCloud1 go through its db, log, context, settingsService
     * and orderService rather than this class's own fields.
     */
    lateinit var cloudDataSyncRepository: CloudDataSyncRepository


    /**
     * The upload chain logs table names, sizes, start positions and elapsed milliseconds of each
     * batch through this logger.
     */
    val log: Logger = LoggerFactory.getLogger(SaveCloudDataServiceForeground::class.java)
    /**
     * Starts the table upload. Reads ONLINE_SYNC_TABLE straight from SQLite, keys the rows by ID,
     * writes each row as its own document under DB_TABLES/SYNC_TABLES, and calls
     * createHashTableForCloud(0, list) only once every one of those writes has succeeded. With no
     * rows it goes straight to createInitUsersMail. Nothing is written when no user is signed in
     * or masterMail is empty or null.
     */
    fun addSyncTables() {
        val writableDatabase = AppData.dbHelper.writableDatabase
        val list = ArrayList<OnlineSyncTable>()
        // SimpleDateFormat without a Locale uses the default locale; stored text must match this
        // pattern exactly, or parse throws ParseException.
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        format.timeZone = TimeZone.getDefault()
        try {
            // Any exception while reading or parsing lands in the catch below and ends the loop,
            // so list keeps only the rows read before the failure and the upload continues with
            // that partial list.
            writableDatabase.rawQuery("SELECT ID, TABLE_NAME, UPDATED_TABLE_TIME FROM ONLINE_SYNC_TABLE", null).use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getInt(cursor.getColumnIndex("ID"))
                    val tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"))
                    val updatedTableTime = cursor.getString(cursor.getColumnIndex("UPDATED_TABLE_TIME"))
                    // A null UPDATED_TABLE_TIME stays null instead of being parsed.
                    list.add(OnlineSyncTable(id, tableName, if (updatedTableTime == null) null else format.parse(updatedTableTime)))
                }
            }
        } catch (e: Throwable) {
            // Read errors are recorded through OnlineSyncTableDaoImpl's logger under the
            // getSyncTableList name, then execution carries on.
            OnlineSyncTableDaoImpl.logger.recordException("getSyncTableList", Util.getErrorMsg(e), e)
        }
        // Keying by ID collapses rows that share an ID, keeping the last one read; the success
        // count below is compared with this map's size, while the later table walk uses list.
        val map = HashMap<Int, OnlineSyncTable>()
        for (onlineSyncTable in list) {
            map[onlineSyncTable.id] = onlineSyncTable
        }

        // Requires a signed-in Firebase user and a non-empty masterMail; if either is missing, or
        // masterMail is null, the method returns after reading and the progress notification from
        // onStartCommand stays up.
        if (FirebaseAuth.getInstance().currentUser != null && AppData.masterMail != "") {
            AppData.masterMail?.let {
                db = FirebaseFirestore.getInstance()
                // Path VERSION/USERS/<masterMail>/DB_TABLES; every table of this upload is written
                // below this document.
                val mailRef = db.collection(FireStoreCollections.VERSION.description)
                        .document(FireStoreCollections.USERS.description)
                        .collection(it)
                        .document(FireStoreCollections.DB_TABLES.description)
                var happenBatchError = false
                // Firestore task listeners without an executor run on the main thread, so this
                // counter is updated from one thread. It advances only on success, so a single
                // failed write keeps it below map.size and the table upload never starts.
                var countSuccesfullSendTable = 0
                for (entry in map.entries) {
                    // The document ID is the row ID; set replaces any existing document with that
                    // ID.
                    mailRef.collection("SYNC_TABLES")
                            .document((entry.value as OnlineSyncTable).id.toString())
                            .set(entry.value)
                            .addOnFailureListener {
                                log.error("Error!!! SaveCloudDataService -> addSyncTables")
                                happenBatchError = true
                                showMessage(applicationContext.getString(R.string.errorsavecloud))
                                // stopForeground(false) leaves the last notification on screen
                                // after the service leaves the foreground, so the error text stays
                                // visible once the service has stopped.
                                stopForeground(false)
                                stopSelf()
                            }.addOnSuccessListener {
                                ++countSuccesfullSendTable
                                // Example: three sync rows give three writes; the third success
                                // makes the count 3, equal to map.size, and starts the walk at
                                // position 0.
                                if (countSuccesfullSendTable == map.size) {
                                    log.info("SuccessFull -> addSyncTables Size -> (${map.size}) Success -> $countSuccesfullSendTable")
                                    // Position 0 of list, not of the map, is the first table
                                    // uploaded; the order of list sets the order of every later
                                    // step.
                                    createHashTableForCloud(0, list)
                                }
                            }
                }
                // With no rows no write was issued and no listener will fire, so this check is the
                // only way forward in the empty case.
                if (map.size == 0) {
                    log.info("SuccessFull -> addSyncTables -> Size(0)")
                    createInitUsersMail(it)

                }
            }
        }


    }

    /**
     * Builds the upload map for the table at list[position]: each case reads that table's records
     * through a service or a direct query, keys them by ID or history ID, and sets the progress
     * text. A table name matching no case leaves the map empty and the text blank, which
     * addTableDataToCloud treats as an empty table. position must be a valid index of list, or
     * list[position] throws.
     */
    fun createHashTableForCloud(position: Int, list: List<OnlineSyncTable>) {
        // Keys are mostly Long IDs; addDataToCloudWithBatch turns each key into a document ID with
        // toString, so two records with equal keys in one table end up as one document.
        val map = HashMap<Any, Any>()
        var showMessage = ""
        when (list[position].tableName) {
            TableName.MEAL.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncMeals)
                // These casts require the injected mealService to be a MealServiceImpl whose
                // mealDao is a MealDaoImpl; any other implementation throws ClassCastException
                // here.
                val mealDao = (mealService as MealServiceImpl).mealDao as MealDaoImpl
                val mealLog = MealDaoImpl.log
                val writableDatabase = AppData.dbHelper.writableDatabase
                val mealList = ArrayList<Meal>()
                try {
                    // Each meal row triggers a PROPERTY_ITEM query and each item a PROPERTY query,
                    // so the number of queries grows with meals times items.
                    writableDatabase.rawQuery("SELECT ID, MEAL_NAME, PRICE, CATEGORY_ID, ENABLED, PRINTABLE, STOCK_NUMBER, BARCODE, PURCHASE_PRICE, CRITICAL_STOCK_NUMBER, KITCHEN_NAME, UNIT_TYPE_NAME, PRINTER , STOCK_ALERT , DESCRIPTION,ONLINE_ENABLED  ,DISCOUNT_PRICE ,PREPARE_TIME, TYPE  FROM MEAL ",
                            null).use { cursor ->
                        while (cursor.moveToNext()) {
                            val id = cursor.getLong(cursor.getColumnIndex("ID"))
                            val mealName = cursor.getString(cursor.getColumnIndex("MEAL_NAME"))
                            // PRICE is stored multiplied by 100 and converted here: a stored 1250
                            // becomes 12.5. PURCHASE_PRICE and DISCOUNT_PRICE below are used as
                            // stored.
                            val price = cursor.getDouble(cursor.getColumnIndex("PRICE")) / 100.0
                            val categoryId = cursor.getLong(cursor.getColumnIndex("CATEGORY_ID"))
                            val enabled = cursor.getInt(cursor.getColumnIndex("ENABLED"))
                            val printable = cursor.getInt(cursor.getColumnIndex("PRINTABLE"))
                            val kitchenName = cursor.getString(cursor.getColumnIndex("KITCHEN_NAME"))
                            // Nullable columns are checked with isNull before reading, because
                            // getInt and getString on a NULL cell do not give a Kotlin null;
                            // STOCK_NUMBER and BARCODE stay null when empty.
                            val stockNumber: Int? = if (!cursor.isNull(cursor.getColumnIndex("STOCK_NUMBER")))
                                cursor.getInt(cursor.getColumnIndex("STOCK_NUMBER")) else null
                            val barcode: String? = if (!cursor.isNull(cursor.getColumnIndex("BARCODE")))
                                cursor.getString(cursor.getColumnIndex("BARCODE")) else null
                            // A missing purchase price defaults to 0.0 and a missing critical
                            // stock number to 50.
                            val purchasePrice = if (!cursor.isNull(cursor.getColumnIndex("PURCHASE_PRICE")))
                                cursor.getDouble(cursor.getColumnIndex("PURCHASE_PRICE")) else 0.0
                            val criticalStockNumber = if (!cursor.isNull(cursor.getColumnIndex("CRITICAL_STOCK_NUMBER")))
                                cursor.getInt(cursor.getColumnIndex("CRITICAL_STOCK_NUMBER")) else 50
                            val unitTypeName = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"))
                            val printer = cursor.getInt(cursor.getColumnIndex("PRINTER"))
                            val stockAlert = cursor.getInt(cursor.getColumnIndex("STOCK_ALERT"))
                            val description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"))
                            val onlineEnabled = cursor.getInt(cursor.getColumnIndex("ONLINE_ENABLED"))
                            val discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"))
                            val prepareTime = cursor.getInt(cursor.getColumnIndex("PREPARE_TIME"))
                            val type = cursor.getInt(cursor.getColumnIndex("TYPE"))
                            val propertyItemList = ArrayList<PropertyItem>()
                            try {
                                // Property items of this meal, matched by MEAL_ID; each item then
                                // loads its own properties by PROP_ITEM_ID.
                                writableDatabase.rawQuery("SELECT ID, MEAL_ID, NAME, TYPE, POSITION FROM PROPERTY_ITEM WHERE MEAL_ID=?",
                                        arrayOf(id.toString())).use { itemCursor ->
                                    while (itemCursor.moveToNext()) {
                                        val itemId = itemCursor.getLong(itemCursor.getColumnIndex("ID"))
                                        val itemName = itemCursor.getString(itemCursor.getColumnIndex("NAME"))
                                        val itemType = itemCursor.getInt(itemCursor.getColumnIndex("TYPE"))
                                        val itemPosition = itemCursor.getInt(itemCursor.getColumnIndex("POSITION"))
                                        val propertyList = ArrayList<Property>()
                                        try {
                                            writableDatabase.rawQuery("SELECT ID, MEAL_ID, PROPERTY_NAME, PRICEABLE, PRICE ,TYPE ,PROP_ITEM_ID FROM PROPERTY WHERE PROP_ITEM_ID=?",
                                                    arrayOf(itemId.toString())).use { propertyCursor ->
                                                while (propertyCursor.moveToNext()) {
                                                    // The property's meal ID is taken from the outer
                                                    // meal, not from the MEAL_ID column the query
                                                    // selects.
                                                    propertyList.add(Property(
                                                            propertyCursor.getLong(propertyCursor.getColumnIndex("ID")),
                                                            id,
                                                            propertyCursor.getString(propertyCursor.getColumnIndex("PROPERTY_NAME")),
                                                            propertyCursor.getInt(propertyCursor.getColumnIndex("PRICEABLE")),
                                                            propertyCursor.getDouble(propertyCursor.getColumnIndex("PRICE")),
                                                            propertyCursor.getInt(propertyCursor.getColumnIndex("TYPE")),
                                                            propertyCursor.getLong(propertyCursor.getColumnIndex("PROP_ITEM_ID"))))
                                                }
                                            }
                                        } catch (e: Throwable) {
                                            mealLog.error("db error. getPropertyList: " + Util.getErrorMsg(e))
                                            // Rethrowing sends the error to the item-level catch,
                                            // which logs and rethrows again, so it finally reaches
                                            // the meal-level catch and stops reading further
                                            // meals.
                                            throw e
                                        }
                                        propertyItemList.add(PropertyItem(itemId, id, itemName, itemType, itemPosition, propertyList))
                                    }
                                }
                            } catch (e: Throwable) {
                                mealLog.error("db error. getPropertyItemList: " + Util.getErrorMsg(e))
                                throw e
                            }
                            // The category name is looked up for every meal through the DAO's
                            // mealCategoryService.
                            val meal = Meal(id, mealName, price, categoryId, mealDao.mealCategoryService.getName(categoryId),
                                    enabled, printable, kitchenName, stockNumber, barcode, purchasePrice, criticalStockNumber,
                                    unitTypeName, printer, stockAlert, description, onlineEnabled, discountPrice, prepareTime,
                                    type, propertyItemList)
                            // Images are attached here to complete the Meal, then removed again in
                            // the loop below before upload.
                            meal.mealImagesList = mealDao.getMealImageList(id) as List<Meal.MealImage>
                            mealList.add(meal)
                        }
                    }
                } catch (e: Throwable) {
                    // A failed read keeps the meals read so far
                    mealLog.error("db error. getMealList: " + Util.getErrorMsg(e))
                    e.printStackTrace()
                }
                // Images and kitchen name are cleared on every meal before it goes into the map;
                // keys are meal IDs.
                for (meal in mealList) {
                    meal.mealImagesList = null
                    meal.kitchenName = ""
                    map[meal.id] = meal
                }
                // Writes OnWaiting only when the setting has no value, so an existing image state
                // is kept; the menu and restaurant cases below overwrite their image states every
                // time.
                if (settingsService.getValue("InitMealImageState") == null) {
                    settingsService.insertOrUpdate("InitMealImageState", "OnWaiting")
                }
            }

            TableName.MEAL_CATEGORY.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncMealCateg)
                // The cast requires mealCategoryList to be an ArrayList at runtime.
                for (mealCategory in mealCategoryService.mealCategoryList as ArrayList<MealCategory>)
                    map[mealCategory.id] = mealCategory
            }

            TableName.MEAL_HISTORY.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncHistories)
                val writableDatabase = AppData.dbHelper.writableDatabase
                val mealHistoryList = ArrayList<MealHistory>()
                try {
                    // Unlike the meal case, a read failure here is rethrown, so it leaves
                    // createHashTableForCloud and the chain stops at this table without stopping
                    // the service.
                    writableDatabase.rawQuery("SELECT HID ,ID, MEAL_NAME, PRICE,PURCHASE_PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL_HISTORY",
                            null).use { cursor ->
                        while (cursor.moveToNext()) {
                            val historyId = cursor.getLong(cursor.getColumnIndex("HID"))
                            val id = cursor.getLong(cursor.getColumnIndex("ID"))
                            val mealName = cursor.getString(cursor.getColumnIndex("MEAL_NAME"))
                            // History prices use the same scale of 100 as MEAL.PRICE: a stored 990
                            // becomes 9.9.
                            val price = cursor.getDouble(cursor.getColumnIndex("PRICE")) / 100.0
                            val unitTypeName = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"))
                            val printer = cursor.getInt(cursor.getColumnIndex("PRINTER"))
                            val discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"))
                            val purchasePrice = cursor.getDouble(cursor.getColumnIndex("PURCHASE_PRICE"))
                            mealHistoryList.add(MealHistory(historyId, id, mealName, price, discountPrice, purchasePrice, printer, unitTypeName))
                        }
                    }
                } catch (e: Throwable) {
                    MealDaoImpl.log.error("db error. getAllHistoryList: " + Util.getErrorMsg(e))
                    throw e
                }
                // Keyed by HID, so several history rows of one meal ID each become their own
                // document.
                for (mealHistory in mealHistoryList)
                    map[mealHistory.historyId] = mealHistory
            }

            TableName.MENU.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncMenus)
                val menuList = menuService.menuList
                for (menu in menuList) {
                    // Image bytes are dropped before upload; InitMenuImageState is then set to
                    // OnWaiting on every run.
                    menu.imgData = null
                    map[menu.menuId] = menu
                }
                settingsService.insertOrUpdate("InitMenuImageState", "OnWaiting")
            }

            TableName.MENU_HISTORY.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncHistories)
                for (menu in menuService.allHistoryList)
                    map[menu.historyId] = menu
            }

            TableName.MEALTABLE.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncTables)
                // The cast requires tableList to be an ArrayList at runtime.
                val list = tableService.tableList as ArrayList<TableModel>

                for (table in list)
                    map[table.tableId] = table
            }

            TableName.TABLECATEGORY.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncTableCat)
                val list = tableCategoryService.tableCategoryList
                for (table in list)
                    map[table.tableCategoryId] = table
            }

            TableName.MEAL_TABLE_HISTORY.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncHistories)
                val writableDatabase = AppData.dbHelper.writableDatabase
                val list = ArrayList<MealTableHistory>()
                try {
                    // SELECT * relies on HID, ID, TABLE_NAME and ORDER_TYPE being present;
                    // getColumnIndex returns -1 for a missing column and the read then throws into
                    // the catch, which rethrows.
                    writableDatabase.rawQuery("SELECT * FROM MEAL_TABLE_HISTORY", null).use { cursor ->
                        while (cursor.moveToNext()) {
                            val historyId = cursor.getLong(cursor.getColumnIndex("HID"))
                            val id = cursor.getLong(cursor.getColumnIndex("ID"))
                            val tableName = cursor.getString(cursor.getColumnIndex("TABLE_NAME"))
                            val orderType = cursor.getInt(cursor.getColumnIndex("ORDER_TYPE"))
                            list.add(MealTableHistory(historyId, id, tableName, orderType))
                        }
                    }
                } catch (e: Throwable) {
                    TableDaoImpl.logger.recordException("db error. getAllTableHistorties: ", Util.getErrorMsg(e), e)
                    throw e
                }
                for (table in list)
                    map[table.historyId] = table
            }

            TableName.USER.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncUsers)
                // Needs a signed-in user because of the !! below. Each user without mail, other
                // than the cash register role, gets the signed-in account's email, and that change
                // is saved locally with the CLOUD action before the user goes into the map.
                val list = userService.userList
                val auth = FirebaseAuth.getInstance()
                val MAIL = auth.currentUser!!.email.toString()
                for (table in list) {
                    if (table.mail.isNullOrEmpty() && table.roleCode != RoleCode.CASH_REGISTER.description) {
                        table.mail = MAIL
                        userService.update(table, false,
                                DataOperationAction.CLOUD.action)
                    }

                    // Every user is uploaded, including those still without mail.
                    map[table.id] = table
                }
            }

            TableName.USER_AUTHORIZATIONS.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncUserAuth)
                val list = userService.allUserAuthList
                for (table in list) {
                    map[table.id] = table
                }
            }

            TableName.USER_HISTORY.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncHistories)
                val writableDatabase = AppData.dbHelper.writableDatabase
                val list = ArrayList<UserHistory>()
                try {
                    // Same pattern as the table history read: a missing column or read error is
                    // recorded and rethrown, ending the chain at this table.
                    writableDatabase.rawQuery("SELECT * FROM USER_HISTORY", null).use { cursor ->
                        while (cursor.moveToNext()) {
                            val historyId = cursor.getLong(cursor.getColumnIndex("HID"))
                            val id = cursor.getLong(cursor.getColumnIndex("ID"))
                            val userName = cursor.getString(cursor.getColumnIndex("USER_NAME"))
                            val roleCode = cursor.getInt(cursor.getColumnIndex("ROLECODE"))
                            val mail = cursor.getString(cursor.getColumnIndex("MAIL"))
                            list.add(UserHistory(historyId, id, userName, roleCode, mail))
                        }
                    }
                } catch (e: Throwable) {
                    UserDaoImpl.logger.recordException("db error. getAllHistoryList: ", Util.getErrorMsg(e), e)
                    throw e
                }
                for (table in list)
                    map[table.historyId] = table
            }

            TableName.CUSTOMERS.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncCustomers)
                // Each customer's action field is set to completed on the in-memory object before
                // upload; no update call saves that change.
                val list = customerService.getCustomerListInfo()
                for (table in list) {
                    table.action = "completed"
                    map[table.id] = table
                }
            }

            TableName.CUSTOMER_HISTORY.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncHistories)
                val list = customerService.allHistoryList
                for (table in list)
                    map[table.historyId] = table
            }

            TableName.ORDER.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncOrders)
                val list = orderService.orderList
                for (table in list) {
                    // Each order gets its items, edit history and payments attached, three extra
                    // lookups per order, and they travel inside the order document.
                    table.orderItemList = orderService.getOrderItemListByOrderId(table.id)
                    table.editHistoryList = orderService.getOrderEditHistoryList(table)
                    table.paymentList = orderService.getOrderPaymentList(table.id)
                    map[table.id] = table
                }
            }

            TableName.POCKET_ORDERS.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncOrders)
                val list = pocketOrderService.pocketOrderList
                for (table in list) {
                    map[table.id] = table
                }
            }

            TableName.LENDING_ORDERS.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncOrders)
                val list = orderService.lendingOrderList
                for (table in list) {
                    map[table.id] = table
                }
            }

            TableName.COURIER_ORDERS.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncOrders)
                val list = orderService.courierOrderList
                for (table in list) {
                    map[table.id] = table
                }
            }

            TableName.RECORD_ORDERS.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncOrders)
                val list = orderService.recordOrderList
                for (table in list) {
                    map[table.id] = table
                }
            }

            TableName.ARCHIVE_ORDERS.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncOrders)
                // Elapsed time for loading the archive orders and their children is logged
                // together with the record count.
                val start = System.currentTimeMillis()
                val list = orderService.orderListArchive
                for (table in list) {
                    // Archive orders take items and payments from the archive lookups; this case
                    // sets no edit history.
                    table.orderItemList = orderService.getArchieveOrderItemList(table.id)
                    table.paymentList = orderService.getArchiveOrderPaymentListByOrder(table.id)
                    map[table.id] = table
                }
                val end = System.currentTimeMillis()
                log.info("ARCHIVE_ORDERS Time For " + map.size + " ->" + (end - start) + "ms")
            }

            TableName.ARCHIVE_POCKET_ORDERS.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncOrders)
                val list = pocketOrderService.archivePocketOrderList
                for (table in list) {
                    map[table.id] = table
                }
            }

            TableName.EXPENSES.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncExpenses)
                val list = expenseService.expenseList
                for (table in list) {
                    map[table.id] = table
                }
            }

            TableName.ARCHIVE_EXPENSES.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncExpenses)
                val list = expenseService.archiveExpenseList
                for (table in list) {
                    map[table.id] = table
                }
            }

            TableName.RESTAURANT_DATA.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncRestData)
                // Restaurant data is a single record stored under key 1; banner and restaurant
                // image are removed before upload and InitRestImageState is reset to OnWaiting.
                var table = restaurantService.data
                table.banner = null
                table.imgRest = null
                map[1.toLong()] = table
                settingsService.insertOrUpdate("InitRestImageState", "OnWaiting")
            }

            TableName.REZERVATION.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncRezervation)
                val list = rezervationService.rezervationList
                for (table in list) {
                    map[table.id] = table
                }
            }

            TableName.PAYMENT_TYPE.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncpaymenttypes)
                val list = settingsService.paymentTypeListAll
                for (table in list) {
                    map[table.id] = table
                }
            }

            TableName.SALE_TAX.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncSettings)
                val list = settingsService.saleTaxList
                for (table in list) {
                    map[table.id] = table
                }
            }

            TableName.UNIT_TYPE.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncSettings)
                val list = unitTypeService.getunitTypeList()
                for (table in list) {
                    map[table.id] = table
                }
            }

            TableName.SYSTEM_STATUS.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncSettings)
                val table = systemStatusService.systemStatus
                // System status is likewise one record under key 1.
                map[1.toLong()] = table
            }

            TableName.STOCK_HISTORY.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncSettings)
                val list = stockHistoryService.stockHistoryList
                for (table in list) {
                    map[table.id] = table
                }
            }

            TableName.USER_LICENSE.description -> {
                showMessage = LoginActivity.getStringResources().getString(R.string.syncUserLicense)
                val list = userLicenseService.userLicenseList
                for (table in list) {
                    map[table.id] = table
                }
            }
        }
        // Progress is the 1-based table number against showProgress's fixed maximum of 16:
        // position 3 shows 4 of 16.
        val currentTask = position + 1
        showProgress(currentTask, showMessage)
        // Control continues asynchronously: addTableDataToCloud either skips an empty map or
        // starts the batch writes, whose success listener comes back to this method with position
        // + 1.
        addTableDataToCloud(map, list, position, showMessage)

    }

    /**
     * Decides how to handle one table's map. An empty map either finishes the upload through
     * createInitUsersMail when this was the last table, or moves directly to the next position; a
     * non-empty map is written from index 0 in batches. Nothing happens without a signed-in user
     * and a non-empty masterMail.
     */
    fun addTableDataToCloud(map: HashMap<Any, Any>, tableList: List<OnlineSyncTable>, position: Int, showMessage: String) {
        if (FirebaseAuth.getInstance().currentUser != null && AppData.masterMail != "") {
            AppData.masterMail?.let {
                db = FirebaseFirestore.getInstance()
                val mailRef = db.collection(FireStoreCollections.VERSION.description)
                        .document(FireStoreCollections.USERS.description).collection(it)
                        .document(FireStoreCollections.DB_TABLES.description)
                if (map.size == 0) {
                    log.info("SuccessFull -> addTableDataToCloud ${tableList[position].tableName} Size (0)")
                    // Example: with 5 tables, position 4 is the last, so an empty final table ends
                    // the walk here.
                    if (tableList.size == position + 1) {
                        createInitUsersMail(it)
                        return
                    }
                    showProgress(position + 1, showMessage)
                    createHashTableForCloud(position + 1, tableList)

                } else {
                    // mapSize is fixed at the starting size, because addDataToCloudWithBatch
                    // removes entries from map as it sends them.
                    addDataToCloudWithBatch(0, map.size, map, tableList, position, showMessage)
                }
            }
        }
    }

    /**
     * Writes one batch of at most 500 entries from mapOfData into the table's collection, removing
     * them from the map, then on success calls itself for the rest, moves to the next table, or
     * after the last table writes the CLOUD_USERS documents and finishes. currentPos counts
     * entries of this table taken before this call; mapSize is the table's original size.
     */
    fun addDataToCloudWithBatch(currentPos: Int, mapSize: Int, mapOfData: HashMap<Any, Any>, list: List<OnlineSyncTable>, position: Int, showMessage: String) {
        log.info("addDataToCloudWithBatch Time For Started For Table -> ${list[position].tableName} Start Pos -> $currentPos")
        val startDate = System.currentTimeMillis()
        var currentPos = currentPos
        var happenBatchError = false
        val auth = FirebaseAuth.getInstance()
        val addDataMap = HashMap<Any, Any>()
        log.info("addDataToCloudWithBatch  size -> ${mapOfData.size}")
        log.info("addDataToCloudWithBatch  currentPos -> $currentPos")
        // Example with mapSize 1200: the first call takes entries until currentPos reaches 500,
        // the second until 1000, the third takes the remaining 200 and ends at 1200, which is no
        // longer below mapSize.
        val iterator = mapOfData.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            currentPos++
            // Each batch takes the entries up to the next multiple of 500
            if (currentPos % 500L == 0L) {
                addDataMap[entry.key] = entry.value as Any
                // Removing through the iterator is what makes the next call start at the first
                // unsent entry, since the same map instance is passed along.
                iterator.remove()
                break
            }
            addDataMap[entry.key] = entry.value as Any
            iterator.remove()
        }
        // If the sign-in or masterMail is gone by now, the entries already removed above are not
        // written and the chain ends here.
        if (auth.currentUser == null || AppData.masterMail == "") return
        val masterMail = AppData.masterMail ?: return
        val mailRef = db.collection(FireStoreCollections.VERSION.description)
                .document(FireStoreCollections.USERS.description)
                .collection(masterMail).document(FireStoreCollections.DB_TABLES.description)
        // Archive tables are written into the collection of their live counterpart: ARCHIVE_ORDERS
        // into ORDER, ARCHIVE_POCKET_ORDERS into POCKET_ORDERS, ARCHIVE_EXPENSES into EXPENSES;
        // document IDs still come from the record keys.
        var tableName = list[position].tableName.toString()
        if (list[position].tableName.toString() == TableName.ARCHIVE_ORDERS.description)
            tableName = TableName.ORDER.description
        else if (list[position].tableName.toString() == TableName.ARCHIVE_POCKET_ORDERS.description)
            tableName = TableName.POCKET_ORDERS.description
        else if (list[position].tableName.toString() == TableName.ARCHIVE_EXPENSES.description)
            tableName = TableName.EXPENSES.description

        // runBatch commits the whole chunk atomically, so a chunk is either fully written or not
        // written at all.
        db.runBatch { batch ->
            for (entry in addDataMap.entries) {
                batch.set(mailRef.collection(tableName).document(entry.key.toString()), entry.value)
            }
        }
                .addOnSuccessListener {
                    val endDate = System.currentTimeMillis()
                    log.info("addDataToCloudWithBatch CurrentPos-> $currentPos Time For Finished For Table ${list[position].tableName} MaxSize -> $mapSize -> ${endDate - startDate}ms")
                    // The listener sees currentPos as reached for this chunk, so the recursive
                    // call continues counting from there.
                    if (currentPos < mapSize) {
                        addDataToCloudWithBatch(currentPos, mapSize, mapOfData, list, position, showMessage)
                    } else {
                        // Last table done: the same CLOUD_USERS writes as in createInitUsersMail
                        // follow, but without first filling in missing user mails.
                        if ((list.size) == position + 1) {
                            auth.currentUser?.let {
                                // Pending cloud operations are deleted again, as at the start in
                                // onStartCommand.
                                cloudOperationService.deleteAllCloudOps()

                                val users = userService.userList
                                if (auth.currentUser == null) return@let
                                // The remote mail is the mastermail setting when it is set and
                                // non-empty, otherwise the signed-in account's email.
                                val MAIL = if (settingsService.getValue("mastermail") != "" && settingsService.getValue("mastermail") != null) {
                                    settingsService.getValue("mastermail").toString()
                                } else {
                                    auth.currentUser!!.email.toString()
                                }
                                // ANDROID_ID identifies this device inside each CloudUserBuilder.
                                val androidId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
                                val listHashMap = HashMap<Any, Any>()
                                // Users without mail are skipped; the rest are keyed by username,
                                // so two users with the same username produce a single document.
                                for (i in users) {
                                    if (i.mail.isNullOrEmpty() or i.mail.equals("")) continue
                                    else {
                                        var cloudUserBuilder = CloudUserBuilder.Builder()
                                                .deviceId(androidId)
                                                .remoteMail(MAIL)
                                                .userId(i.id)
                                                .userMail(i.mail!!)
                                                .role(i.roleCode)
                                                .roleName(i.role)
                                                .build()
                                        listHashMap[i.username] = cloudUserBuilder
                                    }
                                }
                                db = FirebaseFirestore.getInstance()
                                var currentTask = 0
                                for (entry in listHashMap.entries) {
                                    // Role groups map to fixed document IDs: SERVICE and ADMIN to
                                    // 1, CASH_REGISTER to 2, WAITER to 3, KITCHEN to 4, anything
                                    // else to 5.
                                    var taskNumber = 1
                                    if ((entry.value as CloudUserBuilder).role == RoleCode.SERVICE.description || (entry.value as CloudUserBuilder).role == RoleCode.ADMIN.description)
                                        taskNumber = 1
                                    else if ((entry.value as CloudUserBuilder).role == RoleCode.CASH_REGISTER.description)
                                        taskNumber = 2
                                    else if ((entry.value as CloudUserBuilder).role == RoleCode.WAITER.description)
                                        taskNumber = 3
                                    else if ((entry.value as CloudUserBuilder).role == RoleCode.KITCHEN.description)
                                        taskNumber = 4
                                    else
                                        taskNumber = 5

                                    // Path VERSION/CLOUD_USERS/<userMail>/<number>, so users
                                    // sharing a mail and a role group write the same document and
                                    // the last write wins.
                                    val cloudMailRef = db.collection(FireStoreCollections.VERSION.description)
                                            .document(FireStoreCollections.CLOUD_USERS.description).collection((entry.value as CloudUserBuilder).userMail)
                                            .document(taskNumber.toString())
                                    // Both listeners count completions; only the callback that
                                    // brings currentTask to listHashMap.size decides the outcome,
                                    // using happenBatchError from this call. Example: three users
                                    // with one failed write end on the error notification after
                                    // the third callback.
                                    cloudMailRef.set(entry.value)
                                            .addOnFailureListener {
                                                log.trace("Error!!! SaveCloudDataService -> initCloudUsers  ${entry.key}")
                                                happenBatchError = true
                                                ++currentTask
                                                if (currentTask == listHashMap.size) {
                                                    if (happenBatchError) {
                                                        log.info("SuccessFull -> initCloudUsers -> Size(${listHashMap.size})")
                                                        showMessage(applicationContext.getString(R.string.errorsavecloud))
                                                        stopForeground(false)
                                                        stopSelf()
                                                    } else {
                                                        log.info("SuccessFull -> initCloudUsers -> Size(${listHashMap.size})")
                                                        val simpleDate = SimpleDateFormat("yyyyMMddHHmmss")
                                                        // lastCloudVersion is stored as the current local
                                                        // time in yyyyMMddHHmmss form, a 14-digit number
                                                        // that uploadToCloud1 later reads back with toLong.
                                                        settingsService.insertOrUpdate("lastCloudVersion", simpleDate.format(System.currentTimeMillis()).toString())
                                                        stopForeground(false)
                                                        stopSelf()
                                                    }
                                                }
                                            }.addOnSuccessListener {
                                                ++currentTask
                                                if (currentTask == listHashMap.size) {
                                                    if (happenBatchError) {
                                                        log.info("SuccessFull -> initCloudUsers -> Size(${listHashMap.size})")
                                                        showMessage(applicationContext.getString(R.string.errorsavecloud))
                                                        stopForeground(false)
                                                        stopSelf()
                                                    } else {
                                                        log.info("SuccessFull -> initCloudUsers -> Size(${listHashMap.size})")
                                                        val simpleDate = SimpleDateFormat("yyyyMMddHHmmss")
                                                        settingsService.insertOrUpdate("lastCloudVersion", simpleDate.format(System.currentTimeMillis()).toString())
                                                        stopForeground(false)
                                                        stopSelf()
                                                    }
                                                }
                                            }
                                }
                            }
                        } else {
                            // Not the last table: show the next table number and build its map.
                            showProgress(position + 1, showMessage)
                            createHashTableForCloud(position + 1, list)
                        }
                    }

                }
                .addOnFailureListener {
                    // A failed batch writes nothing from this chunk; the remaining entries and
                    // tables are not attempted, and the service stops with the error notification.
                    log.error("addDataToCloudWithBatch Error!!! SyncOperation -> addDataToCloudWithBatch -> map.size ${list.size} -> ${list[position].tableName}", it.fillInStackTrace())
                    happenBatchError = true
                    showMessage(applicationContext.getString(R.string.errorsavecloud))
                    stopForeground(false)
                    stopSelf()
                }


    }

    /**
     * Finishes an upload that has nothing more to send. First, when the signed-in user has a
     * display name, each user without mail, except cash register and courier roles, gets MAIL as
     * mail and that display name as username, saved locally. Then every user with a mail is
     * written as a CLOUD_USERS document, lastCloudVersion is stored on full success, and the
     * service stops; with no such users it stops with the error notification.
     */
    fun createInitUsersMail(MAIL: String) {
        val instance = FirebaseAuth.getInstance()
        if (instance.currentUser != null) {
            // Only the presence of a display name is checked; its value becomes the username of
            // each updated user.
            val userId = instance.currentUser!!.displayName
            if (userId != null)
                for (i in userService.userList) {
                    // isNullOrEmpty already covers the empty string; both operands of or are
                    // evaluated.
                    if (i.mail.isNullOrEmpty() or i.mail.equals("")) {
                        if (i.roleCode == RoleCode.CASH_REGISTER.description || i.roleCode == RoleCode.COURIER.description) continue
                        i.username = instance.currentUser!!.displayName.toString()
                        i.mail = MAIL
                        userService.update(i, false,
                                DataOperationAction.CLOUD.action)
                    }
                }
        }
        // Read again after the updates so that users who just received a mail are included.
        val usersAll = userService.userList
        val auth = FirebaseAuth.getInstance()
        var happenBatchError = false

        if (auth.currentUser != null) {
            // This local MAIL shadows the parameter, so the parameter is used only for filling in
            // missing user mails above; the remote mail here is the mastermail setting or the
            // signed-in email.
            val MAIL: String
            MAIL = if (settingsService.getValue("mastermail") != "" && settingsService.getValue("mastermail") != null) {
                settingsService.getValue("mastermail").toString()
            } else {
                auth.currentUser!!.email.toString()
            }
            val androidId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            val listHashMap = HashMap<Any, Any>()
            for (i in usersAll) {
                if (i.mail.isNullOrEmpty() or i.mail.equals("")) continue
                else {
                    val cloudUserBuilder = CloudUserBuilder.Builder()
                            .deviceId(androidId!!)
                            .remoteMail(MAIL)
                            .userId(i.id)
                            .userMail(i.mail!!)
                            .role(i.roleCode)
                            .roleName(i.role)
                            .build()
                    listHashMap[i.username] = cloudUserBuilder
                }
            }
            db = FirebaseFirestore.getInstance()
            var currentTask = 0
            for (entry in listHashMap.entries) {
                var taskNumber = 1
                // Same role-to-document mapping as in addDataToCloudWithBatch.
                when {
                    (entry.value as CloudUserBuilder).role == RoleCode.SERVICE.description -> {
                        taskNumber = 1
                    }
                    (entry.value as CloudUserBuilder).role == RoleCode.ADMIN.description -> {
                        taskNumber = 1
                    }
                    (entry.value as CloudUserBuilder).role == RoleCode.CASH_REGISTER.description -> {
                        taskNumber = 2
                    }
                    (entry.value as CloudUserBuilder).role == RoleCode.WAITER.description -> {
                        taskNumber = 3
                    }
                    (entry.value as CloudUserBuilder).role == RoleCode.KITCHEN.description -> {
                        taskNumber = 4
                    }
                    else -> {
                        taskNumber = 5
                    }
                }

                val cloudMailRef = db.collection(FireStoreCollections.VERSION.description)
                        .document(FireStoreCollections.CLOUD_USERS.description)
                        .collection((entry.value as CloudUserBuilder).userMail)
                        .document(taskNumber.toString())
                // Success and failure both increment currentTask so the last callback, whichever
                // kind, decides: any earlier failure makes it the error path, otherwise
                // lastCloudVersion is saved before stopping.
                cloudMailRef.set(entry.value)
                        .addOnSuccessListener {
                            ++currentTask
                            if (currentTask == listHashMap.size) {
                                if (happenBatchError) {
                                    log.info("SuccessFull -> initCloudUsers -> Size(${listHashMap.size})")
                                    showMessage(applicationContext.getString(R.string.errorsavecloud))
                                    stopForeground(false)
                                    stopSelf()
                                } else {
                                    log.info("SuccessFull -> initCloudUsers -> Size(${listHashMap.size})")
                                    val simpleDate = SimpleDateFormat("yyyyMMddHHmmss")
                                    settingsService.insertOrUpdate("lastCloudVersion", simpleDate.format(System.currentTimeMillis()).toString())
                                    stopForeground(false)
                                    stopSelf()
                                }
                            }
                        }.addOnFailureListener {
                            // When the failing callback is the last one, it always ends on the
                            // error notification, since it has just set the flag.
                            log.trace("Error!!! SaveCloudDataService -> initCloudUsers")
                            happenBatchError = true
                            ++currentTask
                            if (currentTask == listHashMap.size) {
                                showMessage(applicationContext.getString(R.string.errorsavecloud))
                                stopForeground(false)
                                stopSelf()
                            }
                        }

            }
            // No user has a mail, so no write was issued and no listener will stop the service;
            // this branch stops it with the error notification.
            if (listHashMap.size == 0) {
                log.info("SuccessFull -> initCloudUsers -> Size(0)")
                happenBatchError = true
                showMessage(applicationContext.getString(R.string.errorsavecloud))
                stopForeground(false)
                stopSelf()
                return
            }
        }
    }

    /**
     * Returning null means clients cannot bind; the service is driven only through start intents.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Entry point for each start. The order matters: services are resolved before anything uses
     * them, the first progress notification puts the service in the foreground, local state is set
     * to in progress and up to date, pending cloud operations are deleted, the remote
     * UPDATE_ACTION document is set to InProgress, and only then is the requested upload started.
     * START_NOT_STICKY means the system does not restart the service after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each !! throws if the component or that service is missing, which fails the start before
        // any notification is posted.
        restaurantService = AppData.mainApplication.component!!.restaurantDataService!!
        tableService = AppData.mainApplication.component!!.tableService!!
        mealService = AppData.mainApplication.component!!.mealService!!
        mealCategoryService = AppData.mainApplication.component!!.mealCategoryService!!
        customerService = AppData.mainApplication.component!!.customerService!!
        val propertyService = AppData.mainApplication.component!!.propertyService!!
        userService = AppData.mainApplication.component!!.userService!!
        settingsService = AppData.mainApplication.component!!.settingsService!!
        tableCategoryService = AppData.mainApplication.component!!.tableCategoryService!!
        rezervationService = AppData.mainApplication.component!!.rezervationService!!
        orderService = AppData.mainApplication.component!!.orderService!!
        cloudOperationService = AppData.mainApplication.component!!.cloudOperationService!!
        pocketOrderService = AppData.mainApplication.component!!.pocketOrderService!!
        menuService = AppData.mainApplication.component!!.menuService!!
        expenseService= AppData.mainApplication.component!!.expenseService!!
        onlineSyncTableService = AppData.mainApplication.component!!.onlineSyncTableService!!
        unitTypeService= AppData.mainApplication.component!!.unitTypeService!!
        systemStatusService =AppData.mainApplication.component!!.systemStatusService!!
        stockHistoryService =AppData.mainApplication.component!!.stockHistoryService!!
        userLicenseService =AppData.mainApplication.component!!.userLicenseService!!
        // A new repository is created on every start, bound to this service.
        cloudDataSyncRepository= CloudDataSyncRepository(this)

        log.info("SaveCloudDataServiceForeground -> Starting...")
        // The intent must be non-null; extras may be null, which selects the default branch below.
        val extras = intent!!.extras
        var showMessage = LoginActivity.getStringResources().getString(R.string.checkSyncData)
        // Posting the progress notification also calls startForeground, before any long-running
        // work begins.
        showProgress(0, showMessage)
        settingsService.insertOrUpdate("CloudUpdateState", ProgressState.InProgress.code)
        val state = ConnectedDeviceState.UPTODATE
        // The device is marked UPTODATE both in settings and in AppData.cloudstatus.
        settingsService.insertOrUpdate("cloudstatus", state.state)
        AppData.cloudstatus = state.state
        cloudOperationService.deleteAllCloudOps()

        // Mark the cloud update as in progress
        val auth = FirebaseAuth.getInstance()
        if (auth.currentUser != null && AppData.masterMail != "") {
            AppData.masterMail?.let {
                cloudDataSyncRepository.db = FirebaseFirestore.getInstance()
                val updateActionMap = HashMap<String, Any>()
                updateActionMap["cloud_updateaction"] = "InProgress"
                // The start does not wait for this write, and a failure is only logged.
                cloudDataSyncRepository.db.collection(FireStoreCollections.VERSION.description)
                        .document(FireStoreCollections.USERS.description).collection(it)
                        .document(FireStoreCollections.DB_TABLES.description)
                        .collection("SETTINGS").document("UPDATE_ACTION")
                        .set(updateActionMap)
                        .addOnFailureListener { e ->
                            cloudDataSyncRepository.log.error("Error!!! UPDATE_ACTION InProgress", e)
                        }
                        .addOnSuccessListener { }
            }
        }

        if (extras != null) {
            // A missing state extra throws on !!; a value other than the two below matches no
            // branch, so nothing is uploaded and the service stays in the foreground.
            when (extras["state"]!! as String) {
                "saveCloud1" -> {
                    // saveCloud1 writes only version, device and connected-user metadata; it
                    // uploads no table data and does not stop the service.
                    AppData.synchorizedActionState = SynchorizedActionState.UPLOAD_TO_CLOUD
                    uploadToCloud1()
                }
                "saveAll" -> {
                    AppData.synchorizedActionState = SynchorizedActionState.UPLOAD_TO_CLOUD
                    // The account's data is uploaded at this app's cloud version, as uploadToCloud1 records it.
                    settingsService.insertOrUpdate("cloudappversion", "216")
                    addSyncTables()
                }
            }
        } else {
            // Without extras a full table upload runs without updating cloudappversion.
            AppData.synchorizedActionState = SynchorizedActionState.UPLOAD_TO_CLOUD
            addSyncTables()
        }
        return START_NOT_STICKY
    }

    /**
     * Writes one CloudGlobalSettings document to DB_TABLES/SETTINGS/GLOBAL_SETTINGS, built from
     * AppData flags and stored settings. Several values are forced with !! or cast with as String,
     * so a null symbollocale, printerMsg or any of the read settings throws before the write. The
     * write result is only logged.
     */
    fun addCloudGlobalSettings() {
        val auth = FirebaseAuth.getInstance()
        if (auth.currentUser != null && AppData.masterMail != "") {
            AppData.masterMail?.let {
                var MAIL: String = it
                val mailRef = db.collection(FireStoreCollections.VERSION.description)
                        .document(FireStoreCollections.USERS.description)
                        .collection(MAIL)
                        .document(FireStoreCollections.DB_TABLES.description)

                // A null currency code is sent as an empty string.
                var currency = AppData.currencyCode ?: ""
                // FlavorType.REPOS builds always use a fixed business type name; FlavorType.BUPOS
                // builds fill an empty name from the BUSINESS_NAME setting or a fixed default.
                // Other flavors keep AppData.businessTypeName as it is.
                if (BuildConfig.FLAVOR == FlavorType.REPOS_PLAY_STORE.description || BuildConfig.FLAVOR == FlavorType.REPOS.description) {
                    AppData.businessTypeName = "REPOS"
                } else if ((BuildConfig.FLAVOR == FlavorType.BUPOS_PLAY_STORE.description || BuildConfig.FLAVOR == FlavorType.BUPOS.description)
                        && AppData.businessTypeName == "") {
                    if (settingsService.getValue("BUSINESS_NAME") != null) {
                        AppData.businessTypeName = settingsService.getValue("BUSINESS_NAME")
                    } else {
                        AppData.businessTypeName = "MARKETPOS"
                    }
                }
                val symbollocale = AppData.symbollocale!!
                val settings: CloudGlobalSettings
                // Order number type, start value and symbol position are sent as fixed defaults
                // rather than read from local settings.
                settings = CloudGlobalSettings.Builder()
                        .currencyCode(currency)
                        .symbollocale(symbollocale)
                        .isCashEnable(AppData.isCashEnable.toString())
                        .isCreditCardEnable(AppData.isCreditCardEnable.toString())
                        .isTicketEnable(AppData.isTicketEnable.toString())
                        .maxDiscountLevel(AppData.cashRegisterDiscountLevel.toString())
                        .printerMsg(AppData.printerMsg!!)
                        .printerUseSingleLine(AppData.printerUseSingleLine)
                        .isPrinterMessageCentered(AppData.isPrinterMessageCentered.toString())
                        .useDecimalPart(AppData.useDecimalPart.toString())
                        .decimalPreference(AppData.decimalDigits.toString())
                        .isSaleTaxEnable(AppData.isSaleTaxEnable.toString())
                        .isSaleTaxDeletable(AppData.isSaleTaxDeletable.toString())
                        .isSaleTaxAutomatic(AppData.isSaleTaxAutomatic.toString())
                        .notificationWaiterAll(AppData.notificationWaiterAll.toString())
                        .notificationWaiterRelated(AppData.notificationWaiterRelated.toString())
                        .isDayEndOnMaster(AppData.isDayEndOnMaster.toString())
                        .webLanguage((settingsService.getValue("webLanguage") as String))
                        .systemLanguage((settingsService.getValue("systemLanguage") as String))

                        .onlineOrders((settingsService.getValue("ONLINE_ORDERS") as String))
                        .onlineRestaurantState((settingsService.getValue("ONLINE_RESTAURANT_STATE") as String))
                        .onlineRestaurantDomain((settingsService.getValue("ONLINE_RESTAURANT_DOMAIN") as String))
                        .qrOrderType((settingsService.getValue("QR_ORDER_TYPE") as String))
                        .businessTypeName(AppData.businessTypeName.toString())
                        .orderNumberType(PrinterNumberState.DEFAULT.description)
                        .orderNumberStartValue("0")
                        .isSymbolOnLeft("false")
                        .build()

                // Reassigned only after mailRef was built from the earlier db value.
                db = FirebaseFirestore.getInstance()
                val cloudMailRef = mailRef.collection(FireStoreCollections.SETTINGS.description)
                        .document(FireStoreCollections.GlOBAL_SETTINGS.description)
                cloudMailRef.set(settings)
                        .addOnSuccessListener() {
                            log.info("addCloudGlobalSettings Completed")
                        }.addOnFailureListener {
                            log.error("addCloudGlobalSettings Error")
                        }
            }
        }
    }

    /**
     * Registers the online restaurant domain under _ORGANIZATIONS/<domain>/id/1. The domain
     * parameter only names the document; the stored domainName comes from
     * AppData.onlinerestaurantDomain, which must be non-null, as must ANDROID_ID. Success and
     * failure are only logged.
     */
    fun addDomainToCloud(domain: String) {
        val auth = FirebaseAuth.getInstance()
        if (auth.currentUser != null && AppData.masterMail != "") {
            AppData.masterMail?.let {
                var MAIL: String = it
                val androidId = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
                val listHashMap = HashMap<Int, Any>()
                var domainBuilder = DomainRequest.Builder()
                        .id(1)
                        .deviceId(androidId!!)
                        .email(MAIL)
                        .domainName(AppData.onlinerestaurantDomain!!)
                        .domainVersion("v2")
                        .build()
                listHashMap[1] = domainBuilder

                db.collection("_ORGANIZATIONS")
                        .document(domain)
                        .collection("id")
                        .document("1")
                        .set(listHashMap[1]!!)
                        .addOnSuccessListener() {
                            log.info("addCloudGlobalSettings Completed")
                        }.addOnFailureListener {
                            log.error("addCloudGlobalSettings Error")
                        }
            }
        }
    }

    /**
     * Writes version, device and connected-user metadata in parallel and waits for all of it with
     * Tasks.whenAllSuccess. Each step that needs a signed-in user and masterMail adds its task
     * with !!, so the method throws NullPointerException when either is missing; only the
     * online-domain step is optional. Nothing here uploads table data or stops the service.
     */
    fun uploadToCloud1() {
        log.info("TOLGA -> uploadToCloud1 *Run")


        log.info("BARIS -> Threadler çağrılmaya başlandı")

        val tasks = ArrayList<Task<*>>()
        val updateActionCompletedResult = cloudDataSyncRepository.addUpdateActionComleted()
        tasks.add(updateActionCompletedResult!!)
        var lastCloudVersion = 0L
        val simpleDate = SimpleDateFormat("yyyyMMddHHmmss")
        // In both branches the value sent is the current time as yyyyMMddHHmmss read as a Long,
        // and the same value is stored locally; a stored value that is not numeric throws
        // NumberFormatException on toLong.
        settingsService.getValue("lastCloudVersion")?.let {
            lastCloudVersion = settingsService.getValue("lastCloudVersion")!!.toLong()
            settingsService.insertOrUpdate("lastCloudVersion", simpleDate.format(System.currentTimeMillis()).toString())
            lastCloudVersion = settingsService.getValue("lastCloudVersion")!!.toLong()
        } ?: run {
            settingsService.insertOrUpdate("lastCloudVersion", simpleDate.format(System.currentTimeMillis()).toString())
            lastCloudVersion = simpleDate.format(System.currentTimeMillis()).toLong()
        }

        val versionAuth = FirebaseAuth.getInstance()
        cloudDataSyncRepository.log.info("BARIS ->Method Latch Count : " + AppData.latch.count)
        // Path DB_TABLES/SETTINGS/CLOUD_VERSION under the master mail.
        val lastCloudVersionResult: Task<Void>? = if (versionAuth.currentUser != null && AppData.masterMail != "") {
            AppData.masterMail?.let {
                cloudDataSyncRepository.db = FirebaseFirestore.getInstance()
                val cloudVersionMap = HashMap<String, Any>()
                cloudVersionMap["lastCloudVersion"] = lastCloudVersion
                cloudDataSyncRepository.db.collection(FireStoreCollections.VERSION.description)
                        .document(FireStoreCollections.USERS.description).collection(it)
                        .document(FireStoreCollections.DB_TABLES.description)
                        .collection("SETTINGS").document("CLOUD_VERSION")
                        .set(cloudVersionMap)
            }
        } else null
        tasks.add(lastCloudVersionResult!!)

        val cloudInterfaceResult: Task<Void>? = if (FirebaseAuth.getInstance().currentUser != null && AppData.masterMail != "") {
            AppData.masterMail?.let {
                cloudDataSyncRepository.db = FirebaseFirestore.getInstance()
                val cloudInterfaceMap = HashMap<String, Any>()
                // The same interface number that onStartCommand stores as cloudappversion in the
                // saveAll branch.
                cloudInterfaceMap["interface_version"] = "216"
                cloudDataSyncRepository.db.collection(FireStoreCollections.VERSION.description)
                        .document(FireStoreCollections.USERS.description).collection(it)
                        .document(FireStoreCollections.DB_TABLES.description)
                        .collection("SETTINGS").document("CLOUD_INTERFACE")
                        .set(cloudInterfaceMap)
            }
        } else null
        tasks.add(cloudInterfaceResult!!)

        // These per-device documents live in a top-level collection named after the master mail
        // and keyed by ANDROID_ID, not under the VERSION tree.
        val waterKitchenResult: Task<Void>? = if (FirebaseAuth.getInstance().currentUser != null && AppData.masterMail != "") {
            AppData.masterMail?.let {
                val androidId = Settings.Secure.getString(cloudDataSyncRepository.context.contentResolver, Settings.Secure.ANDROID_ID)
                cloudDataSyncRepository.db = FirebaseFirestore.getInstance()
                val waterKitchenMap = HashMap<String, Any>()
                waterKitchenMap["waiterKitchenStableVersion"] = "CloudChangedToV2"
                cloudDataSyncRepository.db.collection(it).document(androidId)
                        .collection("SETTINGS").document("WATER_KITCHEN_INTERFACE")
                        .set(waterKitchenMap)
            }
        } else null
        tasks.add(waterKitchenResult!!)

        val appVersionResult: Task<Void>? = if (FirebaseAuth.getInstance().currentUser != null && AppData.masterMail != "") {
            AppData.masterMail?.let {
                val androidId = Settings.Secure.getString(cloudDataSyncRepository.context.contentResolver, Settings.Secure.ANDROID_ID)
                cloudDataSyncRepository.db = FirebaseFirestore.getInstance()
                val appVersionMap = HashMap<String, Any>()
                appVersionMap["app_version"] = "v1.04.95d"
                cloudDataSyncRepository.db.collection(it).document(androidId)
                        .collection("SETTINGS").document("VERSION")
                        .set(appVersionMap)
            }
        } else null
        tasks.add(appVersionResult!!)

        val domainAuth = FirebaseAuth.getInstance()
        // Optional step: runs only with a signed-in user and a non-empty ONLINE_RESTAURANT_DOMAIN,
        // and its task is added with ?.let, so a missing domain does not fail the method.
        val onlineOrdersDomainResult: Task<Void>? = if (domainAuth.currentUser != null
                && cloudDataSyncRepository.settingsService.getValue("ONLINE_RESTAURANT_DOMAIN") != null
                && cloudDataSyncRepository.settingsService.getValue("ONLINE_RESTAURANT_DOMAIN") != "") {
            AppData.onlinerestaurantDomain = cloudDataSyncRepository.settingsService.getValue("ONLINE_RESTAURANT_DOMAIN")
            val domain = if (BuildConfig.FLAVOR != FlavorType.BUPOS.description && BuildConfig.FLAVOR != FlavorType.BUPOS_PLAY_STORE.description) {
                AppData.onlinerestaurantDomain!!.replace(".storefront-a.example", "").replace("www.", "")
            } else {
                AppData.onlinerestaurantDomain!!.replace(".storefront-b.example", "").replace("www.", "")
            }
            // This document carries the signed-in account's email, not the master mail.
            val email = domainAuth.currentUser!!.email.toString()
            val androidId = Settings.Secure.getString(cloudDataSyncRepository.context.contentResolver, Settings.Secure.ANDROID_ID)
            val domainMap = HashMap<Int, Any>()
            domainMap[1] = DomainRequest.Builder()
                    .id(1)
                    .deviceId(androidId!!)
                    .email(email)
                    .domainName(domain)
                    .domainVersion("v2")
                    .build()
            cloudDataSyncRepository.db = FirebaseFirestore.getInstance()
            cloudDataSyncRepository.db.collection("_ORGANIZATIONS")
                    .document(domain)
                    .collection("id")
                    .document("1")
                    .set(domainMap[1]!!)
        } else null
        onlineOrdersDomainResult?.let { tasks.add(it) }

        val userAuth = FirebaseAuth.getInstance()
        // Builds one ConnectedUserBuilder for this device and writes it to
        // VERSION/USERS/<masterMail>/CONNECTED_USERS/<email>/<deviceId>.
        val userConnectedUserResult: ArrayList<Task<Void>>? = if (userAuth.currentUser != null) {
            val result = ArrayList<Task<Void>>()
            val email = userAuth.currentUser!!.email.toString()
            val authName = userAuth.currentUser!!.displayName.toString()
            val authImage = if (userAuth.currentUser!!.photoUrl != null) {
                userAuth.currentUser!!.photoUrl.toString()
            } else {
                ""
            }
            val authUId = userAuth.currentUser!!.uid
            // deviceId comes from DeviceUtils, not ANDROID_ID, so these documents use a different
            // device key from the SETTINGS documents above.
            val deviceId = DeviceUtils.getInstance(MainApplication.appContext!!).generateUniqueID()
            // AppData.masterMail is replaced by the stored mastermail setting; every later step
            // uses this reloaded value.
            AppData.masterMail = cloudDataSyncRepository.settingsService.getValue("mastermail")
            val language = Locale.getDefault().language
            // Country prefers the countryCode setting and falls back to the default locale's
            // country.
            val country = if (cloudDataSyncRepository.settingsService.getValue("countryCode") != null) {
                cloudDataSyncRepository.settingsService.getValue("countryCode")!!
            } else {
                Locale.getDefault().country!!
            }
            // Resolution is sent as width x height in pixels, for example 1080x1920.
            val widthPixels = Resources.getSystem().displayMetrics.widthPixels
            val heightPixels = Resources.getSystem().displayMetrics.heightPixels
            val orderCount = cloudDataSyncRepository.settingsService.orderCount.toInt()
            // Compile and install times are computed once and cached in AppData; only the _v2
            // values go into the document.
            if (AppData.compileTime == null) {
                AppData.compileTime = Util.getCompileTime()
            }
            if (AppData.installTime == null) {
                AppData.installTime = Util.getInstallTime(this)
            }
            if (AppData.compileTime_v2 == null) {
                AppData.compileTime_v2 = Util.getCompileTime_V2()
            }
            if (AppData.installTime_v2 == null) {
                AppData.installTime_v2 = Util.getInstallTime_V2(this)
            }
            val connectedUserMap = HashMap<String, Any>()
            connectedUserMap[deviceId] = ConnectedUserBuilder.Builder()
                    .deviceId(deviceId)
                    .systemLanguage(language!!)
                    .authName(authName)
                    .authImage(authImage)
                    .authUId(authUId)
                    .country(country)
                    .deviceName(Build.MANUFACTURER)
                    .deviceModel(Build.MODEL)
                    .purchaseTrial(AppData.purchasetrialcount)
                    .apkVersion("v1.04.95d")
                    .apkCompileTime_v2(AppData.compileTime_v2!!)
                    .firstInstallTime_v2(AppData.installTime_v2!!)
                    .dbVersion("82")
                    .lastPoint("")
                    .screenResolution("${widthPixels}x$heightPixels")
                    .orderCount(orderCount)
                    .lastActiveTime(Date(System.currentTimeMillis()))
                    .lastOrderTime(cloudDataSyncRepository.orderService.maxDate)
                    .lastSyncDate(Date(AppData.lastSyncDateMillis.get()))
                    .lastSyncDateMillis(AppData.lastSyncDateMillis.get())
                    .build()
            val connectedUserRef = cloudDataSyncRepository.db.collection(FireStoreCollections.VERSION.description)
                    .document(FireStoreCollections.USERS.description).collection(AppData.masterMail)
                    .document(FireStoreCollections.CONNECTED_USERS.description).collection(email)
                    .document(deviceId)
            // The map holds one entry, so one write task is added.
            for (entry in connectedUserMap.entries) {
                result.add(connectedUserRef.set(entry.value))
            }
            result
        } else null
        tasks.addAll(userConnectedUserResult!!)

        val deviceAuth = FirebaseAuth.getInstance()
        // Writes this device's status document at CONNECTED_USERS/STATUS/<deviceId> with state
        // UPTODATE and the last sync time.
        val deviceConnectedUserResult: ArrayList<Task<Void>>? = if (deviceAuth.currentUser != null) {
            val result = ArrayList<Task<Void>>()
            val email = deviceAuth.currentUser!!.email.toString()
            val deviceId = DeviceUtils.getInstance(MainApplication.appContext!!).generateUniqueID()
            AppData.masterMail = cloudDataSyncRepository.settingsService.getValue("mastermail")
            val connectedDeviceMap = HashMap<String, Any>()
            connectedDeviceMap[deviceId] = ConnectedDeviceBuilder.Builder()
                    .deviceId(deviceId)
                    .userMail(email)
                    .state(ConnectedDeviceState.UPTODATE.state)
                    .lastSyncDate(Date(AppData.lastSyncDateMillis.get()))
                    .lastSyncDateMillis(AppData.lastSyncDateMillis.get())
                    .build()
            val deviceStatusRef = cloudDataSyncRepository.db.collection(FireStoreCollections.VERSION.description)
                    .document(FireStoreCollections.USERS.description).collection(AppData.masterMail)
                    .document(FireStoreCollections.CONNECTED_USERS.description)
                    .collection(FireStoreCollections.STATUS.description).document(deviceId)
            for (entry in connectedDeviceMap.entries) {
                result.add(deviceStatusRef.set(entry.value))
            }
            result
        } else null
        tasks.addAll(deviceConnectedUserResult!!)

        // Written to the CONNECTED_USERS document itself; operationCount is sent as
        // FieldValue.increment(0L), a server-side increment by zero. This step has no sign-in
        // check of its own.
        val connectedUsersMap = hashMapOf(
                "lastSyncDate" to Date(AppData.lastSyncDateMillis.get()),
                "lastSyncDateMillis" to AppData.lastSyncDateMillis.get(),
                "operationCount" to FieldValue.increment(0L))
        AppData.masterMail = cloudDataSyncRepository.settingsService.getValue("mastermail")
        // Without SetOptions.merge, set replaces the document's fields with these three; its
        // subcollections are not affected.
        val connectedUsersResult = cloudDataSyncRepository.db.collection(FireStoreCollections.VERSION.description)
                .document(FireStoreCollections.USERS.description).collection(AppData.masterMail)
                .document(FireStoreCollections.CONNECTED_USERS.description)
                .set(connectedUsersMap)
        tasks.add(connectedUsersResult)

        val localVersionResult: Task<Void>? = if (FirebaseAuth.getInstance().currentUser != null && AppData.masterMail != "") {
            AppData.masterMail?.let {
                cloudDataSyncRepository.db = FirebaseFirestore.getInstance()
                val localVersionMap = HashMap<String, Any>()
                localVersionMap["app_version"] = "v1.04.95d"
                cloudDataSyncRepository.db.collection(FireStoreCollections.VERSION.description)
                        .document(FireStoreCollections.USERS.description).collection(it)
                        .document(FireStoreCollections.DB_TABLES.description)
                        .collection("SETTINGS").document("LOCAL_VERSION")
                        .set(localVersionMap)
            }
        } else null
        tasks.add(localVersionResult!!)

        // whenAllSuccess fails if any task fails; only success is observed, and only by logging,
        // so neither outcome changes state or stops the service.
        val whenAllSuccessFinished = Tasks.whenAllSuccess<Any>(tasks)
        whenAllSuccessFinished.addOnSuccessListener {
            log.info("BARIS ->Method Latch Count : ${AppData.latch.count}")
            log.info("BARIS -> Latch Await Zaman")
        }
    }


    /**
     * Posts a one-off message notification, used for the error text. It has no progress bar, is
     * auto-cancelled on tap, and reuses the progress notification's ID, so it replaces the
     * progress bar and calls startForeground again. Flavors outside the two FlavorType groups get
     * no notification.
     */
    fun showMessage(message: String) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val CHANNEL_ID = NotificationChannelsID.REPOS_SAVE_CLOUD_DATA_SERVICE.code
        // Notification channels exist from Android 8.0 (API 26); creating a channel whose ID
        // already exists does not change its importance or sound settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                    CHANNEL_ID,
                    "REPOS_SaveCloudDataService",  // this string is the channel name
                    NotificationManager.IMPORTANCE_HIGH).apply {
                setSound(null, null)
                vibrationPattern = longArrayOf(0)
                enableVibration(false)
            }
            // Register notification channel
            notificationManager.createNotificationChannel(channel)
        }

        if ((BuildConfig.FLAVOR == FlavorType.REPOS_PLAY_STORE.description || BuildConfig.FLAVOR == FlavorType.REPOS.description)) {
            notification =
                    NotificationCompat.Builder(this, CHANNEL_ID)
                            .setSmallIcon(getSmallIconForNotification())
                            .setColor(861702074)
                            .setContentTitle(applicationContext.getString(R.string.syncsavecloud))
                            .setContentText(message)
                            .setAutoCancel(true)
                            .build()

            // notify and startForeground use the same ID, so a single notification is shown and
            // updated in place.
            notificationManager.notify(NotificationID.SAVE_CLOUD_DATA_SERVICE_2.code, notification)
            startForeground(NotificationID.SAVE_CLOUD_DATA_SERVICE_2.code, notification)
            log.info("startForeground(${NotificationID.SAVE_CLOUD_DATA_SERVICE_2.code}, $CHANNEL_ID) started")

        } else if ((BuildConfig.FLAVOR == FlavorType.BUPOS_PLAY_STORE.description || BuildConfig.FLAVOR == FlavorType.BUPOS.description)) {
            notification =
                    NotificationCompat.Builder(this, CHANNEL_ID)
                            .setSmallIcon(R.drawable.bupos_appicon_v2)
                            .setColor(861702074)
                            .setContentTitle(applicationContext.getString(R.string.syncsavecloud))
                            .setAutoCancel(true)
                            .setContentText(message)
                            .build()
            notificationManager.notify(NotificationID.SAVE_CLOUD_DATA_SERVICE_M_2.code, notification)
            startForeground(NotificationID.SAVE_CLOUD_DATA_SERVICE_M_2.code, notification)
            log.info("startForeground(${NotificationID.SAVE_CLOUD_DATA_SERVICE_M_2.code}, $CHANNEL_ID) started")
        }


    }


    /**
     * Posts or updates the foreground progress notification: value out of a fixed maximum of 16,
     * silent so updates do not alert, under the same ID as showMessage. Called with 0 at start and
     * then once per table with the 1-based table number, so 4 fills four sixteenths of the bar.
     */
    fun showProgress(value: Int, message: String) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val CHANNEL_ID = NotificationChannelsID.REPOS_SAVE_CLOUD_DATA_SERVICE.code
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                    CHANNEL_ID,
                    "REPOS_SaveCloudDataService",  // this string is the channel name
                    NotificationManager.IMPORTANCE_HIGH).apply {
                setSound(null, null)
                vibrationPattern = longArrayOf(0)
                enableVibration(false)
                // No launcher badge, and on a secure lock screen only a redacted version is shown.
                setShowBadge(false)
                lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            }
            // Register notification channel
            notificationManager.createNotificationChannel(channel)
        }

        if ((BuildConfig.FLAVOR == FlavorType.REPOS_PLAY_STORE.description || BuildConfig.FLAVOR == FlavorType.REPOS.description)) {
            notification =
                    NotificationCompat.Builder(this, CHANNEL_ID)
                            .setSmallIcon(getSmallIconForNotification())
                            .setColor(861702074)
                            .setContentTitle(applicationContext.getString(R.string.syncsavecloud))
                            .setContentText(message)
                            .setSilent(true)
                            .setProgress(16, value, false)
                            .build()

            notificationManager.notify(NotificationID.SAVE_CLOUD_DATA_SERVICE_2.code, notification)
            startForeground(NotificationID.SAVE_CLOUD_DATA_SERVICE_2.code, notification)
            log.info("startForeground(${NotificationID.SAVE_CLOUD_DATA_SERVICE_2.code}, $CHANNEL_ID) started")

        } else if ((BuildConfig.FLAVOR == FlavorType.BUPOS_PLAY_STORE.description || BuildConfig.FLAVOR == FlavorType.BUPOS.description)) {
            notification =
                    NotificationCompat.Builder(this, CHANNEL_ID)
                            .setSmallIcon(R.drawable.bupos_appicon_v2)
                            .setColor(861702074)
                            .setContentTitle(applicationContext.getString(R.string.syncsavecloud))
                            .setContentText(message)
                            .setSilent(true)
                            .setProgress(16, value, false)
                            .build()
            notificationManager.notify(NotificationID.SAVE_CLOUD_DATA_SERVICE_M_2.code, notification)
            startForeground(NotificationID.SAVE_CLOUD_DATA_SERVICE_M_2.code, notification)
            log.info("startForeground(${NotificationID.SAVE_CLOUD_DATA_SERVICE_M_2.code}, $CHANNEL_ID) started")
        }


    }
}
