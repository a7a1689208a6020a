/*
 * Callers pass each entity with the millis key of its stored cloud operation and a
 * FirebaseSyncCallback. The per-table methods choose the table name and document id, then hand off
 * to writeDocument, deleteCloudData or a merge write. Each of these looks up the operation,
 * refuses to write without a signed-in Firebase user and builds the master account path through
 * dbTables. On success it moves on to sendCloudOperationToCloud, which decides whether the
 * operation is also posted for other devices. The shared state read here is the settings rows
 * mastermail and timeDifferenceOnCloud, AppData.masterMail and AppData.cloudActiveDeviceCount.
 * Apart from that, fetchWaitingOperations reads unsent operations from SQLite, runOperationsInList
 * uploads them and clearCloudOperationsFromCloud prunes old posted operations.
 */
package com.fenmeria.cloud.services

import android.database.sqlite.SQLiteDatabase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.repositories.FirebaseSyncCallback
import com.fenmeria.cloud.repositories.UploadWaitingDataListener
import com.fenmeria.cloud.repositories.WaitingDataCallback
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.Customer
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.Expense
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.Menu
import com.fenmeria.model.MenuHistory
import com.fenmeria.model.Order
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.PlayStoreManager
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.PrinterSelectionModel
import com.fenmeria.model.RecordOrder
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.Rezervation
import com.fenmeria.model.SaleTax
import com.fenmeria.model.StockHistoryModel
import com.fenmeria.model.SystemStatus
import com.fenmeria.model.TableCategory
import com.fenmeria.model.TableModel
import com.fenmeria.model.UnitType
import com.fenmeria.model.User
import com.fenmeria.model.UserHistory
import com.fenmeria.model.UserLicense
import com.fenmeria.model.User_Auth
import com.fenmeria.services.CloudOperationService
import com.fenmeria.services.SettingsService
import com.fenmeria.util.DeviceUtils
import java.text.SimpleDateFormat
import java.util.Date
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Writes local changes to the master account's cloud tables under
 * VERSION/USERS/<masterMail>/DB_TABLES/<table>/<id>. Each write belongs to the stored cloud
 * operation found by operationTimeMillis. After a successful write the operation is posted to
 * CLOUD_SYNC_OPERATIONS when other devices are active, so they pick the change up, and the callback
 * gets the operation; a failed write hands the operation and the exception to the callback.
 */
class CloudOperationsFirebaseSyncServiceImp {

    val log: Logger = LoggerFactory.getLogger(CloudOperationsFirebaseSyncServiceImp::class.java)

    /**
     * Default Firestore instance; every cloud path below starts from it, through dbTables for
     * table data or directly for cloud users.
     */
    val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()

    /**
     * Nullable: without the component or this service, findOperation returns null, so callbacks
     * get a null operation and sendCloudOperationToCloud reports success without posting anything.
     */
    val cloudOperationService: CloudOperationService? = AppData.mainApplication.component?.cloudOperationService

    /**
     * Asserted non-null, so constructing this class throws NullPointerException when the component
     * or its settings service is missing.
     */
    val settingsService: SettingsService = AppData.mainApplication.component!!.settingsService!!

    /**
     * Computed once at construction, which needs MainApplication.appContext to be set first; it is
     * stamped on every operation posted to CLOUD_SYNC_OPERATIONS.
     */
    private val deviceId: String = DeviceUtils.getInstance(MainApplication.appContext!!).generateUniqueID()

    /**
     * The DB_TABLES document of the master account. The stored master mail is read first, so a
     * write always targets the master account current at call time.
     */
    private fun dbTables(): DocumentReference {
        // A null or empty stored mail leaves AppData.masterMail as it was, so the path then uses
        // whatever value was set earlier.
        if (settingsService.getValue("mastermail") != null && settingsService.getValue("mastermail") != "") {
            AppData.masterMail = settingsService.getValue("mastermail")
        }
        // For master mail M the result is VERSION/USERS/M/DB_TABLES, where each table is a
        // subcollection keyed by record id; the segment names are the descriptions of the
        // Constants entries.
        return firestore.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description)
            .collection(AppData.masterMail)
            .document(Constants.FireStoreCollections.DB_TABLES.description)
    }

    /**
     * Returns null when the service is absent; otherwise the operation is looked up with the
     * millis value passed as its id.
     */
    private fun findOperation(operationTimeMillis: Long): CloudOperation? =
        cloudOperationService?.getCloudOperationById(operationTimeMillis)

    /**
     * Replaces the document <table>/<documentId> with data. Without a signed-in user nothing is
     * written and the callback gets the failure.
     */
    private fun writeDocument(
        table: String,
        documentId: String,
        data: Any,
        operationTimeMillis: Long,
        callback: FirebaseSyncCallback
    ) {
        // The lookup comes before the sign-in check, so even the early failure hands the operation
        // to the callback.
        val cloudOperation = findOperation(operationTimeMillis)
        // Not signed in: the failure is reported synchronously, before any Firestore call is made.
        if (FirebaseAuth.getInstance().currentUser == null) {
            callback.onFailure(cloudOperation, IllegalStateException("No signed-in cloud user"))
            return
        }
        log.info("CloudOperationsFirebaseSyncServiceImp -> writeDocument -> table: {} id: {}", table, documentId)
        // set without merge replaces the whole document, so fields missing from data disappear
        // from the cloud copy; success goes on to sendCloudOperationToCloud instead of calling the
        // callback directly.
        dbTables().collection(table).document(documentId).set(data)
            .addOnSuccessListener { sendCloudOperationToCloud(cloudOperation, callback) }
            .addOnFailureListener { e ->
                log.error("CloudOperationsFirebaseSyncServiceImp -> writeDocument -> table: $table id: $documentId", e)
                // The failure is logged with table and id before the callback gets the operation
                // that was looked up before the write.
                callback.onFailure(cloudOperation, e)
            }
    }

    /**
     * With more than one active device the operation is stamped with the cloud time and this
     * device's id and written to CLOUD_SYNC_OPERATIONS under that time. The callback then gets the
     * operation; a failed post reaches onFailure, so the operation is kept for the next upload.
     */
    private fun sendCloudOperationToCloud(cloudOp: CloudOperation?, callback: FirebaseSyncCallback) {
        // Posting is skipped when the operation is null or at most one device is active; with a
        // count of 1, only this device, onSuccess fires right after the table write.
        if (cloudOp == null || AppData.cloudActiveDeviceCount.get() <= 1) {
            callback.onSuccess(cloudOp)
            return
        }
        log.info("CloudOperationsFirebaseSyncServiceImp -> sendCloudOperationToCloud -> operation local ->  : $cloudOp")
        // A missing offset is stored as 0 first, so the read below finds a row.
        if (settingsService.getValue("timeDifferenceOnCloud") == null) {
            settingsService.insertOrUpdate("timeDifferenceOnCloud", "0")
        }
        // Cloud time is the local clock plus the stored offset: offset 1500 at local time
        // 1,000,000 gives 1,001,500, used both as the document id and as the operation's millis.
        val operationTimeMillis = settingsService.getValue("timeDifferenceOnCloud").toLong() + System.currentTimeMillis()
        // This changes the caller's operation object, so the callback later sees the stamped cloud
        // time and device id rather than the stored local millis.
        cloudOp.setOperationTimeMillis(operationTimeMillis)
        cloudOp.setDeviceID(deviceId)
        dbTables().collection(Constants.FireStoreCollections.CLOUD_SYNC_OPERATIONS.description)
            .document(operationTimeMillis.toString())
            .set(cloudOp)
            .addOnSuccessListener { callback.onSuccess(cloudOp) }
            .addOnFailureListener { e -> callback.onFailure(cloudOp, e) }
    }

    /**
     * Deletes tableName/itemId under the master tables, with the same operation lookup, sign-in
     * check and hand-off to sendCloudOperationToCloud as writeDocument; Firestore also reports
     * success when the document does not exist.
     */
    fun deleteCloudData(tableName: String, itemId: Long, operationTimeMillis: Long, callback: FirebaseSyncCallback) {
        val cloudOperation = findOperation(operationTimeMillis)
        if (FirebaseAuth.getInstance().currentUser == null) {
            callback.onFailure(cloudOperation, IllegalStateException("No signed-in cloud user"))
            return
        }
        log.info("CloudOperationsFirebaseSyncServiceImp -> deleteCloudData -> table: {} id: {}", tableName, itemId)
        dbTables().collection(tableName).document(itemId.toString()).delete()
            .addOnSuccessListener { sendCloudOperationToCloud(cloudOperation, callback) }
            .addOnFailureListener { e -> callback.onFailure(cloudOperation, e) }
    }

    /**
     * Removes the user's cloud user entry, the role slot document under VERSION/CLOUD_USERS/<mail>.
     * Users without a mail have no entry.
     */
    fun deleteCloudUserData(user: User) {
        val mail = user.mail
        // No mail or no signed-in user returns silently; this method has no callback, so the
        // outcome only appears in the log.
        if (mail.isNullOrEmpty() || FirebaseAuth.getInstance().currentUser == null) return
        // The role code picks the document id: a WAITER user removes document 3, while a null or
        // unknown role code removes 5.
        val slot = when (user.roleCode) {
            Constants.RoleCode.SERVICE.description, Constants.RoleCode.ADMIN.description -> 1
            Constants.RoleCode.CASH_REGISTER.description -> 2
            Constants.RoleCode.WAITER.description -> 3
            Constants.RoleCode.KITCHEN.description -> 4
            else -> 5
        }
        // This path sits under VERSION/CLOUD_USERS, outside the master account's DB_TABLES, so
        // dbTables and the master mail play no part.
        firestore.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.CLOUD_USERS.description)
            .collection(mail)
            .document(slot.toString())
            .delete()
            .addOnSuccessListener { log.info("CloudOperationsFirebaseSyncServiceImp -> deleteCloudUserData -> {}", user.id) }
            .addOnFailureListener { e -> log.error("CloudOperationsFirebaseSyncServiceImp -> deleteCloudUserData", e) }
    }

    /**
     * Current and archived orders are both keyed by order id, in ORDER here and ARCHIVE_ORDERS
     * below, so the same object can be written to either table.
     */
    fun insertUpdateOrderOnCloud(order: Order, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.ORDER.description, order.id.toString(), order, operationTimeMillis, callback)

    fun insertUpdateOrderArchiveOnCloud(order: Order, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.ARCHIVE_ORDERS.description, order.id.toString(), order, operationTimeMillis, callback)

    /**
     * The document is written without the image bytes; the images are uploaded to storage by the
     * image sync. The bytes are put back on the object once the write has been started.
     */
    fun insertUpdateRestaurantDataOnCloud(restaurantData: RestaurantData, type: Int, operationTimeMillis: Long, callback: FirebaseSyncCallback) {
        log.info("CloudOperationsFirebaseSyncServiceImp -> insertUpdateRestaurantDataOnCloud -> type: {}", type)
        val imgRest = restaurantData.imgRest
        val banner = restaurantData.banner
        restaurantData.imgRest = null
        restaurantData.banner = null
        try {
            writeDocument(Constants.TableName.RESTAURANT_DATA.description, restaurantData.id.toString(), restaurantData, operationTimeMillis, callback)
        } finally {
            // The finally block also restores the images when writeDocument returns early for a
            // missing user or throws.
            restaurantData.imgRest = imgRest
            restaurantData.banner = banner
        }
    }

    fun insertUpdateMenuOnCloud(menu: Menu, withImage: Boolean, operationTimeMillis: Long, callback: FirebaseSyncCallback) {
        // The bytes are cleared on the caller's menu itself and not put back, so after a call
        // without image the passed object keeps imgData null.
        if (!withImage) menu.imgData = null
        writeDocument(Constants.TableName.MENU.description, menu.id.toString(), menu, operationTimeMillis, callback)
    }

    /**
     * A stock change only updates the stock fields of the meal document; otherwise the whole
     * meal is written.
     */
    fun insertUpdateMealOnCloud(meal: Meal, onlyStock: Boolean, operationTimeMillis: Long, callback: FirebaseSyncCallback) {
        if (!onlyStock) {
            writeDocument(Constants.TableName.MEAL.description, meal.id.toString(), meal, operationTimeMillis, callback)
            return
        }
        // This path repeats the lookup and sign-in check of writeDocument because it needs
        // SetOptions.merge, which writeDocument does not use.
        val cloudOperation = findOperation(operationTimeMillis)
        if (FirebaseAuth.getInstance().currentUser == null) {
            callback.onFailure(cloudOperation, IllegalStateException("No signed-in cloud user"))
            return
        }
        val stock = hashMapOf<String, Any?>(
            "stockNumber" to meal.stockNumber,
            "criticalStockNumber" to meal.criticalStockNumber,
            "stockAlert" to meal.stockAlert
        )
        // Merge touches only these three fields: for meal 7 the other fields of MEAL/7 stay as
        // they are, and a missing document is created holding just these three.
        dbTables().collection(Constants.TableName.MEAL.description).document(meal.id.toString())
            .set(stock, SetOptions.merge())
            .addOnSuccessListener { sendCloudOperationToCloud(cloudOperation, callback) }
            .addOnFailureListener { e -> callback.onFailure(cloudOperation, e) }
    }

    fun insertUpdateMealCategoryOnCloud(mealCategory: MealCategory, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.MEAL_CATEGORY.description, mealCategory.id.toString(), mealCategory, operationTimeMillis, callback)

    /**
     * The document id is tableId, not an id field; the history tables below use historyId and
     * table categories use tableCategoryId.
     */
    fun insertUpdateTableOnCloud(tableModel: TableModel, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.MEALTABLE.description, tableModel.tableId.toString(), tableModel, operationTimeMillis, callback)

    fun insertUpdateRezervationOnCloud(rezervation: Rezervation, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.REZERVATION.description, rezervation.id.toString(), rezervation, operationTimeMillis, callback)

    fun insertUpdateSaleTaxOnCloud(saleTax: SaleTax, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.SALE_TAX.description, saleTax.id.toString(), saleTax, operationTimeMillis, callback)

    /**
     * Sets one field of the SETTINGS/GLOBAL_SETTINGS document, keeping the others.
     */
    fun updateGlobalSettings(name: String, value: String, operationTimeMillis: Long, callback: FirebaseSyncCallback) {
        val cloudOperation = findOperation(operationTimeMillis)
        if (FirebaseAuth.getInstance().currentUser == null) {
            callback.onFailure(cloudOperation, IllegalStateException("No signed-in cloud user"))
            return
        }
        // Merging a one-entry map sets only the field called name: setting a to b leaves every
        // other global setting in place, and a missing document is created.
        dbTables().collection(Constants.FireStoreCollections.SETTINGS.description)
            .document(Constants.FireStoreCollections.GlOBAL_SETTINGS.description)
            .set(hashMapOf(name to value), SetOptions.merge())
            .addOnSuccessListener { sendCloudOperationToCloud(cloudOperation, callback) }
            .addOnFailureListener { e -> callback.onFailure(cloudOperation, e) }
    }

    fun insertUpdateUserAuthOnCloud(userAuth: User_Auth, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.USER_AUTHORIZATIONS.description, userAuth.id.toString(), userAuth, operationTimeMillis, callback)

    fun insertTableHistoryOnCloud(mealTableHistory: MealTableHistory, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.MEAL_TABLE_HISTORY.description, mealTableHistory.historyId.toString(), mealTableHistory, operationTimeMillis, callback)

    fun insertMealHistoryOnCloud(mealHistory: MealHistory, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.MEAL_HISTORY.description, mealHistory.historyId.toString(), mealHistory, operationTimeMillis, callback)

    fun insertMenuHistoryOnCloud(menuHistory: MenuHistory, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.MENU_HISTORY.description, menuHistory.historyId.toString(), menuHistory, operationTimeMillis, callback)

    fun insertUserHistoryOnCloud(userHistory: UserHistory, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.USER_HISTORY.description, userHistory.historyId.toString(), userHistory, operationTimeMillis, callback)

    fun insertUpdateCustomerOnCloud(customer: Customer, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.CUSTOMERS.description, customer.id.toString(), customer, operationTimeMillis, callback)

    fun insertCustomerHistoryOnCloud(customerHistory: CustomerHistory, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.CUSTOMER_HISTORY.description, customerHistory.historyId.toString(), customerHistory, operationTimeMillis, callback)

    fun insertUpdateStockHistoryOnCloud(stockHistory: StockHistoryModel, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.STOCK_HISTORY.description, stockHistory.id.toString(), stockHistory, operationTimeMillis, callback)

    fun insertUpdatePaymentTypeOnCloud(paymentType: Payment_Type, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.PAYMENT_TYPE.description, paymentType.id.toString(), paymentType, operationTimeMillis, callback)

    fun insertUpdateTableCategoryOnCloud(tableCategory: TableCategory, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.TABLECATEGORY.description, tableCategory.tableCategoryId.toString(), tableCategory, operationTimeMillis, callback)

    fun insertUpdatePocketOrderOnCloud(pocketOrder: PocketOrder, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.POCKET_ORDERS.description, pocketOrder.id.toString(), pocketOrder, operationTimeMillis, callback)

    fun insertUpdateCourierOrderOnCloud(courierOrder: CourierOrder, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.COURIER_ORDERS.description, courierOrder.id.toString(), courierOrder, operationTimeMillis, callback)

    fun insertUpdateLendingOrderOnCloud(lendingOrder: LendingOrder, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.LENDING_ORDERS.description, lendingOrder.id.toString(), lendingOrder, operationTimeMillis, callback)

    fun insertUpdateExpenseOnCloud(expense: Expense, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.EXPENSES.description, expense.id.toString(), expense, operationTimeMillis, callback)

    fun insertUpdateUnitTypeOnCloud(unitType: UnitType, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.UNIT_TYPE.description, unitType.id.toString(), unitType, operationTimeMillis, callback)

    /**
     * The collection name here is a literal string, not a Constants.TableName description like the
     * other tables.
     */
    fun insertUpdateSubscriptionManagerOnCloud(playStoreManager: PlayStoreManager, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument("play_subscription_manager", playStoreManager.id.toString(), playStoreManager, operationTimeMillis, callback)

    fun insertUpdatePrinterSelectionOnCloud(model: PrinterSelectionModel, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.PRINTER_SELECTION.description, model.id.toString(), model, operationTimeMillis, callback)

    /**
     * The system status is one document with the fixed id "1".
     */
    fun insertUpdateSystemStatusOnCloud(systemStatus: SystemStatus, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.SYSTEM_STATUS.description, "1", systemStatus, operationTimeMillis, callback)

    fun insertUpdateRecordOrderOnCloud(recordOrder: RecordOrder, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.RECORD_ORDERS.description, recordOrder.id.toString(), recordOrder, operationTimeMillis, callback)

    fun insertUpdateUserLicenseOnCloud(userLicense: UserLicense, operationTimeMillis: Long, callback: FirebaseSyncCallback) =
        writeDocument(Constants.TableName.USER_LICENSE.description, userLicense.id.toString(), userLicense, operationTimeMillis, callback)

    /**
     * Deletes the CLOUD_SYNC_OPERATIONS documents older than cloudOpMilliseconds. The callback gets
     * onSuccess once every delete has been started, or the failure of the query.
     */
    fun clearCloudOperationsFromCloud(cloudOpMilliseconds: Long, callback: CloudOperationService.OperationCallback) {
        log.info("CloudOperationsFirebaseSyncServiceImp -> clearCloudOperationsFromCloud -> before: {}", cloudOpMilliseconds)
        // Without a signed-in user no query is made and the callback fails at once.
        if (FirebaseAuth.getInstance().currentUser == null) {
            callback.onFailure(IllegalStateException("No signed-in cloud user"))
            return
        }
        // whereLessThan is strict: with cutoff 5000, an operation posted at 5000 stays and one at
        // 4999 is removed.
        dbTables().collection(Constants.FireStoreCollections.CLOUD_SYNC_OPERATIONS.description)
            .whereLessThan("operationTimeMillis", cloudOpMilliseconds)
            .get()
            .addOnSuccessListener { snapshot ->
                for (document in snapshot.documents) {
                    // Each delete is started without waiting and without a listener, so a failed
                    // delete is not reported, and onSuccess does not mean the documents are gone.
                    document.reference.delete()
                }
                log.info("CloudOperationsFirebaseSyncServiceImp -> clearCloudOperationsFromCloud -> count: {}", snapshot.size())
                // onSuccess carries null and also fires when the query matched nothing.
                callback.onSuccess(null)
            }
            .addOnFailureListener { e -> callback.onFailure(e) }
    }

    /**
     * Reads up to 100 unsent cloud operations, oldest first.
     */
    fun fetchWaitingOperations(db: SQLiteDatabase): java.util.ArrayList<CloudOperation> {
        val list = java.util.ArrayList<CloudOperation>()
        // The pattern has no time zone, so OPERATION_TIME is read in the device's default zone; a
        // value that does not match gives a null time instead of failing the read.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Both arguments are bound as strings, the UNSEND state code and the row limit; ordering
        // by millis returns the 100 oldest unsent rows when more are waiting.
        db.rawQuery(
            "SELECT ID, TABLE_NAME, ITEM_ID, OPERATION_TYPE, OPERATION_STATE, OPERATION_TIME, OPERATION_TIME_MILLIS FROM CLOUD_OPERATIONS WHERE OPERATION_STATE = ? ORDER BY OPERATION_TIME_MILLIS LIMIT ?",
            arrayOf(Constants.CloudOperationState.UNSEND.code.toString(), "100")
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val operation = CloudOperation()
                operation.setId(cursor.getLong(0))
                operation.setTableName(cursor.getString(1))
                operation.setItemId(cursor.getLong(2))
                operation.setOperationType(cursor.getInt(3))
                operation.setOperationState(cursor.getInt(4))
                val time = cursor.getString(5)
                operation.setOperationTime(if (time != null) try { format.parse(time) } catch (e: Exception) { null } else null)
                operation.setOperationTimeMillis(cursor.getLong(6))
                list.add(operation)
            }
        }
        // Empty when nothing is waiting; use closes the cursor even when reading a row throws.
        return list
    }

    /**
     * Sends each waiting operation through UploadWaitingDataListener, which uploads the local record
     * of the operation or drops the operation when the record is gone.
     */
    fun runOperationsInList(operations: java.util.ArrayList<CloudOperation>, callback: WaitingDataCallback) {
        try {
            // A new CloudDataSyncRepository is built on every call, which needs
            // MainApplication.appContext to be set.
            UploadWaitingDataListener(CloudDataSyncRepository(MainApplication.appContext!!)).onSuccessListener(operations)
            // Success only means the listener call returned without throwing, and the same list is
            // passed on; only exceptions thrown during that call reach onFailureListener.
            callback.onSuccessListener(operations)
        } catch (e: Exception) {
            log.error("CloudOperationsFirebaseSyncServiceImp -> runOperationsInList", e)
            callback.onFailureListener(e)
        }
    }
}
