/*
 * Replays a batch of queued CloudOperation records against the cloud. Each entry's table name
 * selects a branch, the current local row is loaded by item id, and that row goes with the
 * operation id to one CloudDataOperationRepository created for the batch. Entries whose local row
 * is gone are deleted from the local queue, and these skips and the caught upload errors pass the
 * operation id to repository.checkUploadWaitingDataListSize. Most delete operations go straight to
 * deleteCloudData without a local lookup. AppData.uploadWaitingDataToCloudLock is cleared here
 * only on a failed query or an empty batch, and every id of a non-empty batch first goes into
 * AppData.uploadWaitingDataToCloudCount.
 */
package com.fenmeria.cloud.repositories

import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.dao.MealCategoryDaoImpl
import com.fenmeria.dao.MealDaoImpl
import com.fenmeria.dao.MenuDaoImpl
import com.fenmeria.dao.PlayStoreManagerDaoImpl
import com.fenmeria.dao.PocketOrderDaoImpl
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
import com.fenmeria.services.CloudOperationServiceImpl
import com.fenmeria.services.CustomerServiceImpl
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.services.PrinterSelectionServiceImpl
import com.fenmeria.services.RestaurantDataServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.TableServiceImpl
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.Util

import java.io.UnsupportedEncodingException

/**
 * Listener for uploading waiting data to cloud
 *
 * @see CloudDataSyncRepository.uploadWaitingDataToCloud
 */
class UploadWaitingDataListener(private val repository: CloudDataSyncRepository) : CloudServicesResultListener {
    /**
     * Runs when the query for waiting operations fails. The text from Util.getErrorMsg is logged,
     * then the shared upload lock is set back to false so a later upload run is not held off.
     * Nothing is retried, deleted or counted here, so every queued operation stays exactly where
     * it was.
     */
    override fun onFailureListener(e: Exception) {
        repository.log.error(
            "CloudDataOperationRepository -> uploadWaitingDataToCloud -> onFailureListener -> Error : "
                    + Util.getErrorMsg(e)
        )
        repository.log.info("CloudDataOperationRepository -> uploadWaitingDataToCloud -> Error-> open lock")
        // Unlock the function
        AppData.uploadWaitingDataToCloudLock.set(false)
    }

    /**
     * Untyped entry point required by CloudServicesResultListener. The payload must be a non-null
     * List. A null or any other type makes the cast throw before any logging, and in that case the
     * lock is not touched, because it is only cleared inside the branches of the overload below.
     */
    override fun onSuccessListener(o: Any?) {
        // The argument's static type is List<*>, so this call resolves to the overload below and
        // does not recurse into this method.
        onSuccessListener(o as List<*>)
    }

    /**
     * Processes one batch in list order. The table name picks a branch, then the operation type
     * picks the action. A type code that a branch does not list is passed over: nothing is
     * uploaded, the queued entry is not deleted and the list-size check is not called. Trace for
     * [op 10: MEAL/INSERT, item 7; op 11: MENU/DELETE, item 3]: ids 10 and 11 are registered, meal
     * 7 is loaded and sent with insertUpdateMeal(meal, 10), then deleteCloudData(menu table name,
     * 3, 11) runs.
     */
    fun onSuccessListener(cloudoperationlist: List<*>) {
        // An empty list is the only success case handled at the top level. It goes to the else
        // branch at the very end, which releases the lock because no operation will be uploaded or
        // reported.
        if (cloudoperationlist.isNotEmpty()) {
            // The size logged here equals the number of ids the registration loop is about to add,
            // so it can be compared with the count collection when reading logs.
            repository.logger.method(
                "uploadWaitingDataToCloud",
                "createListForSendingOperation Size -> " + cloudoperationlist.size, false
            )

            // A separate first pass adds every id to AppData.uploadWaitingDataToCloudCount before
            // any upload starts. The whole batch is therefore registered before any branch below
            // calls checkUploadWaitingDataListSize with one of those ids. The cast to
            // Iterable<CloudOperation> is unchecked: an element of another type fails with
            // ClassCastException only when it is read as a CloudOperation, and ids already added
            // stay in the collection.
            for (operation in cloudoperationlist as Iterable<CloudOperation>) {
                AppData.uploadWaitingDataToCloudCount.add(operation.id)
            }
            // One repository instance is shared by every operation in the batch, so all uploads,
            // archive uploads and cloud deletes below go through the same object. It is created
            // only after every id has been registered.
            val cloudDataOperationRepository = CloudDataOperationRepository()
            // Second pass over the same list, in the same order. Each operation is handled on its
            // own. A missing local row deletes the queued entry, and a caught exception is logged
            // while the entry is kept. After a successful repository call, this class does nothing
            // further with the entry.
            for (operation in cloudoperationlist as Iterable<CloudOperation>) {
                // Every operation is logged with its table name and item id before dispatch. Even
                // an entry whose table name matches no branch leaves this trace, although nothing
                // else happens to it.
                repository.logger.flowMethodObject(
                    "uploadWaitingDataToCloud",
                    "Table Name -> " + operation.getTableName() + " Item Id -> " + operation.getItemId(),
                    CloudOperation::class.java, operation.getId(), false
                )
                // Dispatch compares the stored table name with each Constants.TableName
                // description string. The comparison is exact string equality. A name equal to
                // none of them skips the entry, which leaves it in the local queue and its id in
                // the count collection.
                when (operation.getTableName()) {
                    // For meals, INSERT, UPDATE and UPDATE_STOCk all send the full current meal
                    // through insertUpdateMeal. The cloud therefore receives the latest local
                    // state of the row, not only the change that queued the operation.
                    Constants.TableName.MEAL.getDescription() -> {
                        // get meal info
                        val meal: Meal? = (repository.mealService as MealServiceImpl).getMeal(operation.getItemId())
                        // The meal is fetched once, before the type is checked, so it is fetched
                        // for DELETE as well even though that path never reads it. A null result
                        // means no local meal exists for the item id.
                        when (operation.getOperationType()) {
                            // INSERT with a meal present uploads it. The try catches Throwable, so
                            // even runtime errors from the upload are logged and the loop moves on
                            // to the next operation instead of ending the batch.
                            Constants.CloudOperationType.INSERT.getCode() -> if (meal != null) {
                                try {
                                    // The log pairs meal.id with the operation id, which links the
                                    // uploaded meal to the queued entry that caused the upload.
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "MEAL Insert Item Id -> " + meal.id,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    // On success nothing else happens in this branch. The queued
                                    // entry is neither deleted here nor reported to the list-size
                                    // check; the operation id is only handed to insertUpdateMeal.
                                    cloudDataOperationRepository.insertUpdateMeal(meal, operation.getId())
                                } catch (e: Throwable) {
                                    // A failed upload is recorded under a label naming the table
                                    // and the action, and the queued entry is kept. Only the
                                    // list-size check follows, not the service delete used for
                                    // missing rows.
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud MEAL Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    // This is the same list-size call as in the missing-meal path,
                                    // so for this listener both a failed insert and a discarded
                                    // one end with the id reported.
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                // If the meal was removed locally after the operation was queued,
                                // there is nothing to send. The queued entry itself is then
                                // removed through CloudOperationServiceImpl.delete, which is
                                // reached by casting the service.
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "MEAL Insert Item null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                // The id is reported only after the local delete has returned.
                                // This path has no try/catch, so if delete throws, this line is
                                // not reached and the exception leaves the method.
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            // UPDATE uses the same insertUpdateMeal call as INSERT. Whether the
                            // cloud record is created or replaced is decided inside that method,
                            // so an update queued for a meal the cloud never received is still
                            // sent.
                            Constants.CloudOperationType.UPDATE.getCode() -> if (meal != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "MEAL Update Item Id -> " + meal.id,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    cloudDataOperationRepository.insertUpdateMeal(meal, operation.getId())
                                } catch (e: Throwable) {
                                    // The failure label names the action, "MEAL Update". This
                                    // keeps insert, update and stock-update errors apart in the
                                    // recorded exceptions, even though all three call the same
                                    // method.
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud MEAL Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                // A pending update for a meal that no longer exists locally is
                                // discarded the same way as an insert: the queue entry is deleted,
                                // then the id is reported.
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "MEAL Update Item null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            // UPDATE_STOCk has its own type code but sends the whole meal exactly
                            // as UPDATE does. Apart from the log and exception labels, the two
                            // paths are identical.
                            Constants.CloudOperationType.UPDATE_STOCk.getCode() -> if (meal != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "MEAL Update Stock Item Id -> " + meal.id,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    cloudDataOperationRepository.insertUpdateMeal(meal, operation.getId())
                                } catch (e: Throwable) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud MEAL Update Stock",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "MEAL Update Stock Item null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                // The discard handling matches the other meal types, so a missing
                                // meal never reaches the cloud under any of the three upload
                                // codes.
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            // Meal deletes ignore the meal loaded above and send only the table
                            // name, item id and operation id. The delete therefore goes out
                            // whether or not the row still exists locally.
                            Constants.CloudOperationType.DELETE.getCode() -> {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "MEAL Delete Item Id -> " + operation.getItemId(),
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                // No try/catch surrounds this call. An exception from
                                // deleteCloudData leaves onSuccessListener, and the remaining
                                // operations of the batch are not processed. The list-size check
                                // is not called here on either outcome.
                                cloudDataOperationRepository.deleteCloudData(
                                    operation.getTableName(), operation
                                        .getItemId(), operation.getId()
                                )
                            }
                        }
                    }
                    // Meal categories are read directly from MealCategoryDaoImpl by casting the
                    // service's DAO. As in the meal branch, the lookup happens before the type
                    // check, so it also runs for DELETE.
                    Constants.TableName.MEAL_CATEGORY.getDescription() -> {
                        // get mealCategory Info
                        val mealCategory: MealCategory? = (repository.mealCategoryService.mealCategoryDao as MealCategoryDaoImpl).
                        getMealCategoryWithId(operation.getItemId())
                        // Unlike the meal branch, the category insert and update calls are not
                        // wrapped in try/catch. An exception from insertUpdateMealCategory ends
                        // this method at this operation, and later entries in the list are not
                        // processed.
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> if (mealCategory != null) {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "MEAL_CATEGORY Insert Item Id -> " + mealCategory.id,
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                // Insert and update both go through insertUpdateMealCategory with
                                // the same arguments; only the log label tells them apart.
                                cloudDataOperationRepository.insertUpdateMealCategory(mealCategory, operation.getId())
                            } else {
                                // A category that cannot be found turns the queued insert into a
                                // deleted queue entry, followed by the list-size check.
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "MEAL_CATEGORY Item null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                // The service delete of the queued entry is not caught here
                                // either, so an error from that call also ends the batch at this
                                // operation.
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.UPDATE.getCode() -> if (mealCategory != null) {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "MEAL_CATEGORY Update Item Id -> " + mealCategory.id,
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                cloudDataOperationRepository.insertUpdateMealCategory(mealCategory, operation.getId())
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "MEAL_CATEGORY Update null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            // Category deletes use the generic deleteCloudData keyed on the
                            // category table name and item id, and they never consult the category
                            // loaded above.
                            Constants.CloudOperationType.DELETE.getCode() -> {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "MEAL_CATEGORY Delete Item Id -> " + operation.getItemId(),
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                // Nothing after this call reports the id, so the outcome of a
                                // category delete is left entirely to deleteCloudData.
                                cloudDataOperationRepository.deleteCloudData(
                                    operation.getTableName(), operation
                                        .getItemId(), operation.getId()
                                )
                            }
                        }
                    }
                    // Meal history rows are looked up through getMealHistoryWithHID on
                    // MealDaoImpl, which is reached by casting both the meal service and its DAO.
                    // If either cast fails, it throws before the operation type is examined.
                    Constants.TableName.MEAL_HISTORY.getDescription() -> {
                        // get mealHistory model from mealHistory table
                        val mealHistory: MealHistory? = ((repository.mealService as MealServiceImpl)
                            .mealDao as MealDaoImpl)
                            .getMealHistoryWithHID(operation.getItemId())
                        // Only INSERT is handled for meal history. An UPDATE or DELETE code queued
                        // for this table matches no case and is passed over; the per-operation log
                        // line above is its only trace.
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> if (mealHistory != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "MEAL_HISTORY Insert Item Id -> " + mealHistory.historyId,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    // The history upload sits inside a Throwable catch, so the
                                    // loop continues to the next operation after logging any
                                    // failure.
                                    cloudDataOperationRepository.insertMealHistory(mealHistory, operation.getId())
                                } catch (e: Throwable) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud MEAL_HISTORY Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    // After a failure the history entry stays queued, and only the
                                    // id is reported.
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                // A history row that no longer exists is dropped from the queue,
                                // the same way as a missing meal.
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "MEAL_HISTORY Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                        }
                    }
                    // Menus are loaded through MenuServiceImpl.getMenu with the item id, before
                    // the type is checked.
                    Constants.TableName.MENU.getDescription() -> {
                        // get menu model from menu table
                        val menu: Menu? = (repository.menuService as MenuServiceImpl).getMenu(operation.getItemId())
                        // Clears the image data on the loaded menu before any upload, so the
                        // object sent by insertUpdateMenu carries no image. The ?. operator skips
                        // the assignment when no menu was found, which leaves that case to the
                        // null checks below.
                        menu?.imgData = (null)
                        // The menu branch follows the meal pattern. INSERT and UPDATE upload
                        // through insertUpdateMenu with Throwable caught, a missing menu deletes
                        // the queued entry, and DELETE goes to deleteCloudData.
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> if (menu != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "MENU Insert Item Id -> " + menu.id,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    cloudDataOperationRepository.insertUpdateMenu(menu, operation.getId())
                                } catch (e: Throwable) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud MENU Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "MENU Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            // UPDATE sends the same image-cleared menu object as INSERT.
                            Constants.CloudOperationType.UPDATE.getCode() -> if (menu != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "MENU Update Item Id -> " + menu.id,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    cloudDataOperationRepository.insertUpdateMenu(menu, operation.getId())
                                } catch (e: Throwable) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud MENU Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "MENU Update null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            // Menu deletes never read the loaded menu, so clearing its image above
                            // has no effect on this path.
                            Constants.CloudOperationType.DELETE.getCode() -> {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "MENU Delete Item Id -> " + operation.getItemId(),
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                cloudDataOperationRepository.deleteCloudData(
                                    operation.getTableName(), operation
                                        .getItemId(), operation.getId()
                                )
                            }
                        }
                    }
                    // Menu history is fetched through getMenuHistoryWithHID on MenuDaoImpl, which
                    // is reached from the cast menu service. Like the other history tables, it
                    // accepts only INSERT.
                    Constants.TableName.MENU_HISTORY.getDescription() -> {
                        // get menuhistory from dao
                        val menuHistory: MenuHistory? = ((repository.menuService as MenuServiceImpl)
                            .menuDao as MenuDaoImpl)
                            .getMenuHistoryWithHID(operation.getItemId())
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> if (menuHistory != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "MENU_HISTORY Insert Item Id -> " + menuHistory.historyId,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    // insertMenuHistory receives the history row and the operation
                                    // id. Any Throwable from it is logged and the id reported, and
                                    // the queued entry is not removed.
                                    cloudDataOperationRepository.insertMenuHistory(menuHistory, operation.getId())
                                } catch (e: Throwable) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud MENU_HISTORY Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "MENU_HISTORY Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                        }
                    }
                    // Restaurant tables are loaded by item id through TableServiceImpl.getTable.
                    // They are uploaded with insertUpdateTable for both INSERT and UPDATE, with
                    // Throwable caught around each call.
                    Constants.TableName.MEALTABLE.getDescription() -> {
                        // get table model
                        val table: TableModel? = (repository.tableService as TableServiceImpl).getTable(operation.getItemId())
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> if (table != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "MEALTABLE Insert Item Id -> " + table.tableId,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    // The whole table model is sent, and INSERT and UPDATE use
                                    // exactly the same call.
                                    cloudDataOperationRepository.insertUpdateTable(table, operation.getId())
                                } catch (e: Throwable) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud MEALTABLE Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                // A table that is missing locally when the batch runs has its
                                // queued entry deleted instead of being uploaded.
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "MEALTABLE Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.UPDATE.getCode() -> if (table != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "MEALTABLE Update Item Id -> " + table.tableId,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    cloudDataOperationRepository.insertUpdateTable(table, operation.getId())
                                } catch (e: Throwable) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud MEALTABLE Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud", "MEALTABLE Update null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            // Table deletes go straight to the cloud by table name and item id,
                            // whatever getTable returned.
                            Constants.CloudOperationType.DELETE.getCode() -> {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "MEALTABLE Delete Item Id -> " + operation.getItemId(),
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                cloudDataOperationRepository.deleteCloudData(
                                    operation.getTableName(), operation
                                        .getItemId(), operation.getId()
                                )
                            }
                        }
                    }
                    // The table category service is used through its declared type, without the
                    // implementation cast that most other branches need.
                    Constants.TableName.TABLECATEGORY.getDescription() -> {
                        // get table category model
                        val tableCategory: TableCategory? = repository.tableCategoryService
                            .getTableCategory(operation.getItemId())
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> if (tableCategory != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "TABLECATEGORY Insert Item Id -> " + tableCategory.tableCategoryId,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    // The INSERT path catches Throwable around
                                    // insertUpdateTableCategory, so any error is logged and the
                                    // batch continues.
                                    cloudDataOperationRepository.insertUpdateTableCategory(tableCategory, operation.getId())
                                } catch (e: Throwable) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud TABLECATEGORY Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "TABLECATEGORY Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            // The UPDATE path catches only UnsupportedEncodingException, while the
                            // INSERT path above catches Throwable. Any other exception during a
                            // category update leaves the method, and the rest of the batch is not
                            // processed.
                            Constants.CloudOperationType.UPDATE
                                .getCode() -> if (tableCategory != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "TABLECATEGORY Update Item Id -> " + tableCategory.tableCategoryId,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    // The call is the same as on the INSERT path; only the
                                    // exception type caught around it differs.
                                    cloudDataOperationRepository.insertUpdateTableCategory(tableCategory, operation.getId())
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud TABLECATEGORY Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    // Only an UnsupportedEncodingException reaches this logging
                                    // and report; other errors bypass both.
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "TABLECATEGORY Update null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            // Category deletes send the generic cloud delete regardless of the
                            // local lookup result.
                            Constants.CloudOperationType.DELETE.getCode() -> {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud", "TABLECATEGORY Delete Item Id -> " + operation.getItemId(),
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                cloudDataOperationRepository.deleteCloudData(
                                    operation.getTableName(), operation
                                        .getItemId(), operation.getId()
                                )
                            }
                        }
                    }
                    // Table history is read through TableServiceImpl.getTableHistoryWithHID, and
                    // only INSERT is handled. From this branch to the end of the dispatch, every
                    // upload catch is limited to UnsupportedEncodingException, so other exception
                    // types raised by an upload leave the method.
                    Constants.TableName.MEAL_TABLE_HISTORY.getDescription() -> {
                        // get table history model
                        val mealTableHistory: MealTableHistory? = (repository.tableService as TableServiceImpl)
                            .getTableHistoryWithHID(operation.getItemId())
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> if (mealTableHistory != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "MEAL_TABLE_HISTORY Insert Item Id -> " + mealTableHistory.historyId,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    cloudDataOperationRepository.insertTableHistory(mealTableHistory, operation.getId())
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud MEAL_TABLE_HISTORY Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "MEAL_TABLE_HISTORY Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                        }
                    }
                    // Users are loaded through UserServiceImpl.getUser. INSERT and UPDATE both
                    // send the whole user via insertUpdateUser with the operation id.
                    Constants.TableName.USER.getDescription() -> {
                        // get user info
                        val user: User? = (repository.userService as UserServiceImpl).getUser(operation.getItemId())
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> if (user != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "USER Insert Item Id -> " + user.id,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    cloudDataOperationRepository.insertUpdateUser(user, operation.getId())
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud USER Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                // A user missing locally has the queued insert removed from the
                                // queue and the id reported.
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "USER Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.UPDATE.getCode() -> if (user != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "USER Update Item Id -> " + user.id,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    cloudDataOperationRepository.insertUpdateUser(user, operation.getId())
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud USER Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "USER Update null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            // User deletion is the only delete on an otherwise generic table that
                            // looks at local data. The user is fetched again by the same item id,
                            // and the cloud call chosen depends on whether that row still exists
                            // with a mail address.
                            Constants.CloudOperationType.DELETE.getCode() -> {
                                // get user info
                                val delUser: User? = (repository.userService as UserServiceImpl).getUser(operation.getItemId())
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "USER Delete Item Id -> " + operation.getItemId(),
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                // Rule: a user present locally whose mail is neither null nor ""
                                // goes to deleteCloudUserData. A missing user or a blank mail
                                // falls back to deleteCloudData with the table name, item id and
                                // operation id. Example: if item 9 is found with a mail set,
                                // deleteCloudUserData(user 9) is called. If item 9 is no longer
                                // present, deleteCloudData(user table name, 9, op id) is called.
                                if (delUser != null && delUser.getMail() != null && delUser.getMail() != "") {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "USER Delete emailCheck(true) -> " + delUser.getId(),
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    // deleteCloudUserData receives only the user object. Unlike
                                    // every other cloud call in this listener, it is not given the
                                    // operation id.
                                    cloudDataOperationRepository.deleteCloudUserData(delUser)
                                } else {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "USER Delete emailCheck(false) -> " + operation.getItemId(),
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    // Without a usable mail, the user is deleted through the same
                                    // generic path as the other tables.
                                    cloudDataOperationRepository.deleteCloudData(
                                        operation.getTableName(), operation
                                            .getItemId(), operation.getId()
                                    )
                                }
                            }
                        }
                    }
                    // User authorization rows come from UserServiceImpl.getUserAuth by item id.
                    // Insert and update share insertUpdateUserAuth.
                    Constants.TableName.USER_AUTHORIZATIONS.getDescription() -> {
                        // get user authorization info
                        val userAuth: User_Auth? = (repository.userService as UserServiceImpl)
                            .getUserAuth(operation.getItemId())
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> if (userAuth != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "USER_AUTHORIZATIONS Insert Item Id -> " + userAuth.id,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    // Authorization insert and update send the same object through
                                    // the same call; the type only changes the log and exception
                                    // labels.
                                    cloudDataOperationRepository.insertUpdateUserAuth(userAuth, operation.getId())
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud USER_AUTHORIZATIONS Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "USER_AUTHORIZATIONS Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.UPDATE.getCode() -> if (userAuth != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "USER_AUTHORIZATIONS Update Item Id -> " + userAuth.id,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    cloudDataOperationRepository.insertUpdateUserAuth(userAuth, operation.getId())
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud USER_AUTHORIZATIONS Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "USER_AUTHORIZATIONS Update null",
                                    CloudOperation::class.java,
                                    operation.getId(),
                                    false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }

                            // Authorization deletes do not look at the local row.
                            Constants.CloudOperationType.DELETE.getCode() -> {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "USER_AUTHORIZATIONS Delete Item Id -> " + operation.getItemId(),
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                cloudDataOperationRepository.deleteCloudData(operation.tableName, operation.itemId, operation.id)
                            }
                        }
                    }
                    // User history is read through getUserHistoryWithHID. As with the other
                    // history tables, only INSERT is handled.
                    Constants.TableName.USER_HISTORY.getDescription() -> {
                        // get user history object
                        val userHistory: UserHistory? = (repository.userService as UserServiceImpl)
                            .getUserHistoryWithHID(operation.getItemId())
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> if (userHistory != null) {
                                try {
                                    repository
                                        .logger
                                        .flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "USER_HISTORY Insert Item Id -> " + userHistory.historyId,
                                            CloudOperation::class.java, operation.getId(), false
                                        )

                                    cloudDataOperationRepository.insertUserHistory(userHistory, operation.getId())
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud USER_HISTORY Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "USER_HISTORY Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                        }
                    }
                    // Customers are loaded through CustomerServiceImpl.getCustomer by item id.
                    // INSERT and UPDATE both call insertUpdateCustomer.
                    Constants.TableName.CUSTOMERS.getDescription() -> {
                        // get customer object
                        val customer: Customer? = (repository.customerService as CustomerServiceImpl)
                            .getCustomer(operation.getItemId())
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> if (customer != null) {
                                try {
                                    repository
                                        .logger
                                        .flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "CUSTOMERS Insert Item Id -> " + customer.id,
                                            CloudOperation::class.java, operation.getId(), false
                                        )

                                    cloudDataOperationRepository.insertUpdateCustomer(
                                        customer,
                                        operation.id
                                    )
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud CUSTOMERS Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "CUSTOMERS Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.UPDATE.getCode() -> if (customer != null) {
                                try {
                                    repository
                                        .logger
                                        .flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "CUSTOMERS Update Item Id -> " + customer.id,
                                            CloudOperation::class.java, operation.getId(), false
                                        )

                                    cloudDataOperationRepository.insertUpdateCustomer(customer, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud CUSTOMERS Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "CUSTOMERS Update null",
                                    CloudOperation::class.java,
                                    operation.getId(),
                                    false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            // Customer deletes use the generic cloud delete without a local
                            // lookup.
                            Constants.CloudOperationType.DELETE.getCode() -> {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "CUSTOMERS Delete Item Id -> " + operation.getItemId(),
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                cloudDataOperationRepository.deleteCloudData(
                                    operation.getTableName(), operation
                                        .getItemId(), operation.getId()
                                )
                            }
                        }
                    }
                    // Customer history rows are fetched through getCustomerHistoryWithHID, and
                    // INSERT is the only handled type.
                    Constants.TableName.CUSTOMER_HISTORY.getDescription() -> {
                        val customerHistory: CustomerHistory? = (repository.customerService as CustomerServiceImpl)
                            .getCustomerHistoryWithHID(operation.getItemId())
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> if (customerHistory != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "CUSTOMER_HISTORY Insert Item Id -> " + customerHistory.historyId,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    cloudDataOperationRepository.insertCustomerHistory(
                                        customerHistory,
                                        operation.getId()
                                    )
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud CUSTOMER_HISTORY Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "CUSTOMER_HISTORY Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                        }
                    }
                    // Orders can live in the active or the archive tables. INSERT and the whole
                    // UPDATE family therefore try the active order first, then the archive with
                    // the same item id, before treating the entry as missing.
                    Constants.TableName.ORDER.getDescription() -> {
                        // get order object
                        var order: Order? = (repository.orderService as OrderServiceImpl).getOrder(operation.getItemId())
                        // check operation type
                        when (operation.getOperationType()) {
                            // Example for item 42. If getOrder(42) returns an order with id 42,
                            // its items, edit history and payments are attached and it is sent
                            // with insertUpdateOrder. If it returns null or an order with id 0,
                            // getArchiveOrder(42) is tried, and an archive order with id 42 is
                            // sent with insertUpdateOrderArchive. If that too is null or has id 0,
                            // the queued entry is deleted.
                            Constants.CloudOperationType.INSERT.getCode() -> {
                                // if order object is not null
                                if (order != null && order.id != 0L) {
                                    // The order object is filled in place with its item list, edit
                                    // history and payments before upload, so one call sends the
                                    // order together with those child lists. The edit history is
                                    // looked up from the order object; the other two lists are
                                    // looked up by order id.
                                    try {
                                        // get orderItem list
                                        order.setOrderItemList((repository.orderService as OrderServiceImpl)
                                            .getOrderItemListByOrderId(order.id))
                                        // get editHistory info
                                        order.setEditHistoryList(
                                            (repository.orderService as OrderServiceImpl)
                                                .getOrderEditHistoryList(order)
                                        )
                                        // get payment list
                                        order.setPaymentList(
                                            (repository.orderService as OrderServiceImpl).getOrderPaymentList(order.id)
                                        )
                                        repository.logger.flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "ORDER Insert Item Id -> " + order.id,
                                            CloudOperation::class.java, operation.getId(), false
                                        )
                                        // insert or update cloud order table
                                        cloudDataOperationRepository.insertUpdateOrder(order, operation.id)
                                    } catch (e: UnsupportedEncodingException) {
                                        // An UnsupportedEncodingException from the child lookups
                                        // or from the upload lands here, because all of them share
                                        // one try.
                                        repository.logger.recordException(
                                            "uploadWaitingDataToCloud ORDER Insert",
                                            Util.getErrorMsg(e), e
                                        )
                                        // After such a failure the queued order is kept, and the
                                        // id is reported without any deletion.
                                        repository.checkUploadWaitingDataListSize(operation.getId())
                                    }
                                } else {
                                    // The archive fallback reassigns the order variable, which is
                                    // why it is declared with var. The active result is no longer
                                    // needed once it has been found null or with id 0.
                                    try {
                                        // get archive order
                                        order = (repository.orderService as OrderServiceImpl).getArchiveOrder(operation.getItemId())
                                        // if order is not null
                                        if (order != null && order.id != 0L) {
                                            // get archive orderItem list
                                            order.setOrderItemList(
                                                (repository.orderService as OrderServiceImpl).getArchieveOrderItemList(order.id)
                                            )
                                            // get archive payment list
                                            order.setPaymentList(
                                                (repository.orderService as OrderServiceImpl).getArchiveOrderPaymentListByOrder(
                                                    order.id
                                                )
                                            )
                                            // Archive orders get their item list and payments from
                                            // the archive methods (getArchieveOrderItemList and
                                            // getArchiveOrderPaymentListByOrder) but no edit
                                            // history list, unlike active orders. They go to
                                            // insertUpdateOrderArchive instead of
                                            // insertUpdateOrder.
                                            repository.logger.flowMethodObject(
                                                "uploadWaitingDataToCloud",
                                                "ARCHIVE_ORDER Insert Item Id -> " + order.id,
                                                CloudOperation::class.java, operation.getId(), false
                                            )
                                            // insert or update archive order cloud table
                                            cloudDataOperationRepository.insertUpdateOrderArchive(order, operation.id)
                                        } else {
                                            // The queued order entry is deleted only when both the
                                            // active lookup and the archive lookup fail.
                                            repository.logger.flowMethodObject(
                                                "uploadWaitingDataToCloud",
                                                "ORDER Insert null",
                                                CloudOperation::class.java, operation.getId(), false
                                            )
                                            (repository.cloudOperationService as CloudOperationServiceImpl).delete(
                                                operation.getId()
                                            )
                                            // After this report the archive path ends; there is no
                                            // third place to look for the order.
                                            repository.checkUploadWaitingDataListSize(operation.getId())
                                        }
                                    } catch (e: UnsupportedEncodingException) {
                                        // This catch covers the archive lookup, its child lookups
                                        // and the archive upload. An encoding failure in any of
                                        // them keeps the queued entry and only reports the id.
                                        repository.logger.recordException(
                                            "uploadWaitingDataToCloud ARCHIVE_ORDER Insert",
                                            Util.getErrorMsg(e), e
                                        )
                                        repository.checkUploadWaitingDataListSize(operation.getId())
                                    }
                                }
                            }
                            // The plain UPDATE code and the four order-item codes share one path.
                            // The full order is reloaded with its children and sent again, so the
                            // variant that queued the entry does not change what is uploaded.
                            Constants.CloudOperationType.UPDATE.getCode(),
                            Constants.CloudOperationType.UPDATE_ORDER_ITEM.getCode(),
                            Constants.CloudOperationType.UPDATE_ORDER_ITEM_ALL.getCode(),
                            Constants.CloudOperationType.UPDATE_ORDER_ITEM_ZERO.getCode(),
                            Constants.CloudOperationType.UPDATE_ORDER_ITEM_ALL_ZERO.getCode() ->
                                if (order != null && order.id != 0L) {
                                // This update path repeats the INSERT enrichment step by step. Any
                                // change to what an uploaded order contains has to be made in both
                                // places to keep inserts and updates consistent.
                                try {
                                    // get orderItem list
                                    order.setOrderItemList((repository.orderService as OrderServiceImpl)
                                        .getOrderItemListByOrderId(order.id))
                                    // get editHistory info
                                    order.setEditHistoryList(
                                        (repository.orderService as OrderServiceImpl).getOrderEditHistoryList(order)
                                    )
                                    // get payment list
                                    order.setPaymentList(
                                        (repository.orderService as OrderServiceImpl).getOrderPaymentList(order.id)
                                    )
                                    repository
                                        .logger
                                        .flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "ORDER Update Item Id -> " + order.id,
                                            CloudOperation::class.java, operation.getId(), false
                                        )
                                    // insert or update on cloud order table
                                    cloudDataOperationRepository.insertUpdateOrder(order, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud ORDER Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                // The update fallback to the archive is identical to the INSERT
                                // fallback apart from the log labels.
                                try {
                                    // get order from archiveorder
                                    order = (repository.orderService as OrderServiceImpl).getArchiveOrder(operation.getItemId())
                                    // if order is not null
                                    if (order != null && order.id != 0L) {
                                        // get archive orderItem list
                                        order.setOrderItemList(
                                            (repository.orderService as OrderServiceImpl).getArchieveOrderItemList(order.id)
                                        )
                                        // get archive payment list
                                        order.setPaymentList(
                                            (repository.orderService as OrderServiceImpl).getArchiveOrderPaymentListByOrder(
                                                order.id
                                            )
                                        )
                                        // insert or update cloud order archive table
                                        repository.logger.flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "ARCHIVE_ORDER Update Item Id -> " + order.id,
                                            CloudOperation::class.java, operation.getId(), false
                                        )
                                        cloudDataOperationRepository.insertUpdateOrderArchive(order, operation.id)
                                    } else {
                                        repository.logger.flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "ORDER Update null",
                                            CloudOperation::class.java, operation.getId(), false
                                        )
                                        (repository.cloudOperationService as CloudOperationServiceImpl).delete(
                                            operation.getId()
                                        )
                                        repository.checkUploadWaitingDataListSize(operation.getId())
                                    }
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud ARCHIVE_ORDER Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            }

                            // Order deletes go to the generic cloud delete with the order table
                            // name. They do not check whether the order sits in the active table
                            // or the archive table.
                            Constants.CloudOperationType.DELETE.getCode() -> {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "ORDER Delete Item Id -> " + operation.getItemId(),
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                cloudDataOperationRepository.deleteCloudData(
                                    operation.getTableName(), operation
                                        .getItemId(), operation.getId()
                                )
                            }
                        }
                    }
                    // Pocket orders follow the order pattern with an archive fallback, but the
                    // active row is read straight from PocketOrderDaoImpl. Both the active and the
                    // archived forms are sent with insertPocketOrder, and no child lists are
                    // attached here.
                    Constants.TableName.POCKET_ORDERS.getDescription() -> {
                        // Same functions with order
                        // get pocket order
                        val pocketOrder: PocketOrder? = (repository.pocketOrderService.pocketOrderDao as PocketOrderDaoImpl).
                        getPocketOrder(operation.getItemId())
                        when (operation.getOperationType()) {
                            // A pocket order that is null or has id 0 counts as missing from the
                            // active table and triggers the archive lookup.
                            Constants.CloudOperationType.INSERT.getCode() -> if (pocketOrder != null && pocketOrder.id != 0L) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "POCKET_ORDERS Insert Item Id -> " + pocketOrder.id,
                                        CloudOperation::class.java, operation.getId(), false
                                    )

                                    // The active pocket order is uploaded as loaded, without
                                    // separately fetched child lists, unlike the active order path
                                    // above.
                                    cloudDataOperationRepository.insertPocketOrder(pocketOrder, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud POCKET_ORDERS Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                try {
                                    // For INSERT the archive is searched with the item id treated
                                    // as an archive id. The result already comes back as a
                                    // PocketOrder, so it can use the same upload call.
                                    val archivePocketOrderAsPocketOrder = repository.pocketOrderService.getArchivePocketOrderAsPocketOrderByArchiveId(
                                        operation.getItemId()
                                    )
                                    // A non-null archive result with id 0 is treated the same as
                                    // no result, matching the id-zero rule applied to active
                                    // pocket orders.
                                    if (archivePocketOrderAsPocketOrder != null && archivePocketOrderAsPocketOrder.id != 0L) {
                                        repository
                                            .logger
                                            .flowMethodObject(
                                                "uploadWaitingDataToCloud",
                                                "ARCHIVE_POCKET_ORDERS Insert Item Id -> " + archivePocketOrderAsPocketOrder.id,
                                                CloudOperation::class.java, operation.getId(), false
                                            )

                                        // The archived pocket order goes through the same
                                        // insertPocketOrder call as an active one.
                                        cloudDataOperationRepository.insertPocketOrder(
                                            archivePocketOrderAsPocketOrder,
                                            operation.id
                                        )
                                    } else {
                                        // Reached only when neither the active table nor the
                                        // archive has the pocket order; the queued entry is then
                                        // deleted.
                                        repository.logger.flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "POCKET_ORDERS Insert null",
                                            CloudOperation::class.java, operation.getId(), false
                                        )
                                        (repository.cloudOperationService as CloudOperationServiceImpl).delete(
                                            operation.getId()
                                        )
                                        repository.checkUploadWaitingDataListSize(operation.getId())
                                    }
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud ARCHIVE_POCKET_ORDERS Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            }
                            // UPDATE tries the active pocket order first, exactly as INSERT does.
                            Constants.CloudOperationType.UPDATE.getCode() -> if (pocketOrder != null && pocketOrder.id != 0L) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "POCKET_ORDERS Update Item Id -> " + pocketOrder.id,
                                        CloudOperation::class.java, operation.getId(), false
                                    )

                                    cloudDataOperationRepository.insertPocketOrder(pocketOrder, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud POCKET_ORDERS Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                try {
                                    // For UPDATE the archive lookup uses
                                    // getArchivePocketOrderFromOrderId with the same item id, a
                                    // different service method from the INSERT fallback. Both
                                    // lookups must return a non-null object with a non-zero id
                                    // before anything is uploaded.
                                    val pOrder: PocketOrder? =
                                        repository.pocketOrderService.getArchivePocketOrderFromOrderId(operation.getItemId())
                                    if (pOrder != null && pOrder.id != 0L) {
                                        repository.logger.flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "ARCHIVE_POCKET_ORDERS Update Item Id -> " + pOrder.id,
                                            CloudOperation::class.java, operation.getId(), false
                                        )
                                        // The result of the order-id lookup is sent with
                                        // insertPocketOrder, the same call used for active pocket
                                        // orders and for those archived on INSERT.
                                        cloudDataOperationRepository.insertPocketOrder(pOrder, operation.id)
                                    } else {
                                        repository.logger.flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "POCKET_ORDERS Update null",
                                            CloudOperation::class.java, operation.getId(), false
                                        )
                                        (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                        repository.checkUploadWaitingDataListSize(operation.getId())
                                    }
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud ARCHIVE_POCKET_ORDERS Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            }
                            Constants.CloudOperationType.DELETE.getCode() -> {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "POCKET_ORDERS Delete Item Id -> " + operation.getItemId(),
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                // Pocket order deletes go out by table name and item id only, with
                                // no archive check.
                                cloudDataOperationRepository.deleteCloudData(
                                    operation.getTableName(), operation
                                        .getItemId(), operation.getId()
                                )
                            }
                        }
                    }
                    // Lending orders come from OrderServiceImpl.getLendingOrder and follow the
                    // plain insert, update and delete pattern, with no archive fallback.
                    Constants.TableName.LENDING_ORDERS.getDescription() -> {

                        // get lending order
                        val lendingOrder: LendingOrder? = (repository.orderService as OrderServiceImpl)
                            .getLendingOrder(operation.getItemId())
                        when (operation.getOperationType()) {
                            // A lending order counts as missing only when it is null. There is no
                            // id-zero test here, unlike orders and pocket orders, so a lending
                            // order with id 0 would still be uploaded.
                            Constants.CloudOperationType.INSERT.getCode() -> if (lendingOrder != null) {
                                try {
                                    repository
                                        .logger
                                        .flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "LENDING_ORDERS Insert Item Id -> " + lendingOrder.id,
                                            CloudOperation::class.java, operation.getId(), false
                                        )

                                    cloudDataOperationRepository.insertUpdateLendingOrder(lendingOrder, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud LENDING_ORDERS Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "LENDING_ORDERS Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.UPDATE.getCode() -> if (lendingOrder != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "LENDING_ORDERS Update Item Id -> " + lendingOrder.id,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    cloudDataOperationRepository.insertUpdateLendingOrder(lendingOrder, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud LENDING_ORDERS Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "LENDING_ORDERS Update null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.DELETE.getCode() -> {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "LENDING_ORDERS Delete Item Id -> " + operation.getItemId(),
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                cloudDataOperationRepository.deleteCloudData(
                                    operation.getTableName(), operation
                                        .getItemId(), operation.getId()
                                )
                            }
                        }
                    }
                    // Record orders come from OrderServiceImpl.getRecordOrder and have no archive
                    // fallback. Like lending orders, they are treated as missing only when null.
                    Constants.TableName.RECORD_ORDERS.getDescription() -> {
                        // get record order
                        val recordOrder: RecordOrder? = (repository.orderService as OrderServiceImpl)
                            .getRecordOrder(operation.getItemId())
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> if (recordOrder != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "RECORD_ORDERS Insert Item Id -> " + recordOrder.id,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    // Insert and update of record orders call
                                    // insertUpdateRecordOrder with the same two arguments.
                                    cloudDataOperationRepository.insertUpdateRecordOrder(recordOrder, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud RECORD_ORDERS Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "RECORD_ORDERS Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.UPDATE.getCode() -> if (recordOrder != null) {
                                try {
                                    repository
                                        .logger
                                        .flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "RECORD_ORDERS Update Item Id -> " + recordOrder.id,
                                            CloudOperation::class.java, operation.getId(), false
                                        )

                                    cloudDataOperationRepository.insertUpdateRecordOrder(
                                        recordOrder,
                                        operation.id
                                    )
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud RECORD_ORDERS Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "RECORD_ORDERS Update null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.DELETE.getCode() -> {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "RECORD_ORDERS Delete Item Id -> " + operation.getItemId(),
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                cloudDataOperationRepository.deleteCloudData(
                                    operation.getTableName(),
                                    operation.getItemId(),
                                    operation.getId()
                                )
                            }
                        }
                    }
                    // Courier orders are loaded through OrderServiceImpl.getCourierOrder. Like
                    // lending and record orders, they have no archive fallback and no id-zero
                    // test.
                    Constants.TableName.COURIER_ORDERS.getDescription() -> {
                        val courierOrder: CourierOrder? = (repository.orderService as OrderServiceImpl)
                            .getCourierOrder(operation.getItemId())
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> if (courierOrder != null) {
                                try {
                                    repository
                                        .logger
                                        .flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "COURIER_ORDERS Insert Item Id -> " + courierOrder.id,
                                            CloudOperation::class.java, operation.getId(), false
                                        )

                                    cloudDataOperationRepository.insertUpdateCourierOrder(
                                        courierOrder,
                                        operation.id
                                    )
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud COURIER_ORDERS Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "COURIER_ORDERS Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.UPDATE.getCode() -> if (courierOrder != null) {
                                try {
                                    repository
                                        .logger
                                        .flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "COURIER_ORDERS Update Item Id -> " + courierOrder.id,
                                            CloudOperation::class.java,
                                            operation.getId(),
                                            false
                                        )
                                    cloudDataOperationRepository.insertUpdateCourierOrder(
                                        courierOrder,
                                        operation.id
                                    )
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud COURIER_ORDERS Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "COURIER_ORDERS Update null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.DELETE.getCode() -> {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "COURIER_ORDERS Delete Item Id -> " + operation.getItemId(),
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                cloudDataOperationRepository.deleteCloudData(
                                    operation.getTableName(), operation
                                        .getItemId(), operation.getId()
                                )
                            }
                        }
                    }
                    // Expenses are read through expenseService.getExpenseInfo without an
                    // implementation cast. Insert and update share insertUpdateExpense, and delete
                    // is generic.
                    Constants.TableName.EXPENSES.getDescription() -> {
                        val expense: Expense? =
                            repository.expenseService.getExpenseInfo(operation.getItemId())
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> if (expense != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "EXPENSES Insert Item Id -> " + expense.id,
                                        CloudOperation::class.java, operation.getId(), false
                                    )

                                    cloudDataOperationRepository.insertUpdateExpense(expense, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud EXPENSES Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "EXPENSES Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.UPDATE.getCode() -> if (expense != null) {
                                try {
                                    repository
                                        .logger
                                        .flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "EXPENSES Update Item Id -> " + expense.id,
                                            CloudOperation::class.java,
                                            operation.getId(),
                                            false
                                        )
                                    cloudDataOperationRepository.insertUpdateExpense(expense, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud EXPENSES Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "EXPENSES Update null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.DELETE.getCode() -> {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "EXPENSES Delete Item Id -> " + operation.getItemId(),
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                cloudDataOperationRepository.deleteCloudData(
                                    operation.getTableName(), operation
                                        .getItemId(), operation.getId()
                                )
                            }
                        }
                    }
                    // Restaurant data is a single record. getData() takes no argument, so the
                    // operation's item id plays no part, and only UPDATE is handled.
                    Constants.TableName.RESTAURANT_DATA.getDescription() -> {
                        val data = (repository.restaurantService as RestaurantDataServiceImpl)
                            .getData()
                        when (operation.getOperationType()) {
                            // The result of getData() is used without a null check, and this
                            // branch has no path that deletes the queued entry. An encoding
                            // failure only reports the id.
                            Constants.CloudOperationType.UPDATE.getCode() -> try {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "RESTAURANT_DATA Update Item Id -> " + data.id,
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                // updateRestData receives the whole restaurant data object
                                // together with the operation id.
                                cloudDataOperationRepository.updateRestData(data, operation.id)
                            } catch (e: UnsupportedEncodingException) {
                                repository.logger.recordException(
                                    "uploadWaitingDataToCloud RESTAURANT_DATA Update",
                                    Util.getErrorMsg(e), e
                                )
                                // Since there is no missing-row path here, this report after an
                                // encoding failure is the only place in the restaurant data branch
                                // that calls the list-size check.
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                        }
                    }
                    // Payment types are loaded by id through
                    // SettingsServiceImpl.getPaymentTypeWithId. Insert and update share
                    // insertUpdatePaymentType.
                    Constants.TableName.PAYMENT_TYPE.getDescription() -> {
                        val paymentType: Payment_Type? =
                            (repository.settingsService as SettingsServiceImpl).getPaymentTypeWithId(operation.getItemId())
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> if (paymentType != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "PAYMENT_TYPE Insert Item Id -> " + paymentType.id,
                                        CloudOperation::class.java, operation.getId(), false
                                    )

                                    cloudDataOperationRepository.insertUpdatePaymentType(paymentType, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud PAYMENT_TYPE Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "PAYMENT_TYPE Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.UPDATE.getCode() -> if (paymentType != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "PAYMENT_TYPE Update Item Id -> " + paymentType.id,
                                        CloudOperation::class.java,
                                        operation.getId(),
                                        false
                                    )
                                    cloudDataOperationRepository.insertUpdatePaymentType(paymentType, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud PAYMENT_TYPE Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "PAYMENT_TYPE update null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            // Payment type deletes go through the generic path, without a local
                            // lookup.
                            Constants.CloudOperationType.DELETE.getCode() -> {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "PAYMENT_TYPE Delete Item Id -> " + operation.getItemId(),
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                cloudDataOperationRepository.deleteCloudData(
                                    operation.getTableName(), operation
                                        .getItemId(), operation.getId()
                                )
                            }
                        }
                    }
                    // Reservations come from rezervationService.getRezervation without a cast.
                    // Insert and update share insertUpdateRezervation.
                    Constants.TableName.REZERVATION.getDescription() -> {
                        val rezervation: Rezervation? = repository.rezervationService
                            .getRezervation(operation.getItemId())
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> if (rezervation != null) {
                                try {
                                    repository
                                        .logger
                                        .flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "REZERVATION Insert Item Id -> " + rezervation.id,
                                            CloudOperation::class.java, operation.getId(), false
                                        )
                                    cloudDataOperationRepository.insertUpdateRezervation(rezervation, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud REZERVATION Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "REZERVATION Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.UPDATE.getCode() -> if (rezervation != null) {
                                try {
                                    repository
                                        .logger
                                        .flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "REZERVATION Update Item Id -> " + rezervation.id,
                                            CloudOperation::class.java, operation.getId(), false
                                        )
                                    cloudDataOperationRepository.insertUpdateRezervation(rezervation, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud REZERVATION Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "REZERVATION Update null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.DELETE.getCode() -> {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "REZERVATION Delete Item Id -> " + operation.getItemId(),
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                cloudDataOperationRepository.deleteCloudData(
                                    operation.getTableName(), operation
                                        .getItemId(), operation.getId()
                                )
                            }
                        }
                    }
                    // Sale taxes are loaded through SettingsServiceImpl.getSaleTaxID with the item
                    // id. Insert and update share insertUpdateSaleTax.
                    Constants.TableName.SALE_TAX.getDescription() -> {
                        val saleTax: SaleTax? = (repository.settingsService as SettingsServiceImpl)
                            .getSaleTaxID(operation.getItemId())
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> if (saleTax != null) {
                                try {
                                    repository
                                        .logger
                                        .flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "SALE_TAX Insert Item Id -> " + saleTax.id,
                                            CloudOperation::class.java, operation.getId(), false
                                        )
                                    cloudDataOperationRepository.insertUpdateSaleTax(saleTax, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud SALE_TAX Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "SALE_TAX Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.UPDATE.getCode() -> if (saleTax != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "SALE_TAX Update Item Id -> " + saleTax.id,
                                        CloudOperation::class.java,
                                        operation.getId(),
                                        false
                                    )
                                    cloudDataOperationRepository.insertUpdateSaleTax(saleTax, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud SALE_TAX Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "SALE_TAX Update null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.DELETE.getCode() -> {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "SALE_TAX Delete Item Id -> " + operation.getItemId(),
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                cloudDataOperationRepository.deleteCloudData(
                                    operation.getTableName(), operation
                                        .getItemId(), operation.getId()
                                )
                            }
                        }
                    }
                    // Unit types are read through unitTypeService.getUnitType. Insert and update
                    // share insertUpdateUnitType, and delete is generic.
                    Constants.TableName.UNIT_TYPE.getDescription() -> {
                        val unitType: UnitType? = repository.unitTypeService.getUnitType(operation.getItemId())
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> if (unitType != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "UNIT_TYPE Insert Item Id -> " + unitType.id,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    cloudDataOperationRepository.insertUpdateUnitType(unitType, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud UNIT_TYPE Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "UNIT_TYPE Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            // The extra block around this if does not change behaviour; the
                            // handling matches the INSERT case above.
                            Constants.CloudOperationType
                                .UPDATE
                                .getCode() -> {
                                if (unitType != null) {
                                    try {
                                        repository
                                            .logger
                                            .flowMethodObject(
                                                "uploadWaitingDataToCloud",
                                                "UNIT_TYPE Update Id -> " + unitType.id,
                                                CloudOperation::class.java, operation.getId(), false
                                            )
                                        cloudDataOperationRepository.insertUpdateUnitType(unitType, operation.id)
                                    } catch (e: UnsupportedEncodingException) {
                                        repository.logger.recordException(
                                            "uploadWaitingDataToCloud UNIT_TYPE Update",
                                            Util.getErrorMsg(e), e
                                        )
                                        repository.checkUploadWaitingDataListSize(operation.getId())
                                    }
                                } else {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud", "UNIT_TYPE Update null",
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            }
                            Constants.CloudOperationType.DELETE.getCode() -> {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud", "UNIT_TYPE Delete Item Id -> " + operation.getItemId(),
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                cloudDataOperationRepository.deleteCloudData(
                                    operation.getTableName(), operation
                                        .getItemId(), operation.getId()
                                )
                            }
                        }
                    }
                    // Settings entries carry a key in the item id. It is converted with toInt(),
                    // turned into a setting name by repository.getGlobalSettingsName, and that
                    // name is used to read the stored value. Example: item id 5 becomes 5, the
                    // name for key 5 is resolved and its value is read; a null value drops the
                    // queued entry.
                    Constants.TableName.SETTINGS.getDescription() -> {
                        val value: String? = (repository.settingsService as SettingsServiceImpl).getValue(
                            repository.getGlobalSettingsName(
                                operation.getItemId().toInt()
                            )
                        )
                        // Only UPDATE is handled for settings. The name is resolved again for the
                        // log and once more for the upload, so there are three lookups in all for
                        // one operation.
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.UPDATE.getCode() -> if (value != null) {
                                try {
                                    repository
                                        .logger
                                        .flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "SETTINGS Update Item Id -> " + repository.getGlobalSettingsName(
                                                operation
                                                    .itemId.toInt()
                                            ),
                                            CloudOperation::class.java, operation.getId(), false
                                        )

                                    // The cloud call receives the setting name, the local value
                                    // found above and the operation id. The value sent is
                                    // therefore the one that passed the null check.
                                    cloudDataOperationRepository.insertUpdateGlobalSettings(
                                        repository.getGlobalSettingsName(
                                            operation.getItemId().toInt()
                                        ), value, operation.id
                                    )
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud SETTINGS Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                // A setting with no stored value has its queued entry deleted, so
                                // no upload is attempted with a null value.
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "SETTINGS Update null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                        }
                    }
                    // The system status is read from a property without any item id, so the
                    // operation's item id is unused. UPDATE and DAYEND both upload the whole
                    // status with insertUpdateSystemStatus.
                    Constants.TableName.SYSTEM_STATUS.getDescription() -> {
                        val systemStatus: SystemStatus? = repository.systemStatusService.systemStatus
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.UPDATE.getCode() -> if (systemStatus != null) {
                                try {
                                    // The value logged in the item-id slot is the endOfDay field,
                                    // because no item id is used to find this record.
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "SYSTEM_STATUS Update Item Id -> " + systemStatus.endOfDay,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    // Status updates send the object read from the property,
                                    // together with the operation id.
                                    cloudDataOperationRepository.insertUpdateSystemStatus(systemStatus, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud SYSTEM_STATUS Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "SYSTEM_STATUS Update null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            // DAYEND differs from UPDATE only in its log labels; the same object
                            // and the same call are used.
                            Constants.CloudOperationType.DAYEND.getCode() -> if (systemStatus != null) {
                                try {
                                    repository
                                        .logger
                                        .flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "SYSTEM_STATUS Dayend Item Id -> " + systemStatus.endOfDay,
                                            CloudOperation::class.java, operation.getId(), false
                                        )
                                    cloudDataOperationRepository.insertUpdateSystemStatus(systemStatus, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud SYSTEM_STATUS Dayend",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "SYSTEM_STATUS Dayend null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                        }
                    }
                    // Stock history rows are fetched through stockHistoryService.getStockHistory.
                    // Only INSERT and DELETE are handled, so an UPDATE code for this table is
                    // passed over.
                    Constants.TableName.STOCK_HISTORY.getDescription() -> {
                        val stockHistoryModel: StockHistoryModel? = repository
                            .stockHistoryService.getStockHistory(operation.getItemId())
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> if (stockHistoryModel != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "STOCK_HISTORY Insert Item Id -> " + stockHistoryModel.id,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    // The loaded stock history row is sent with
                                    // insertUpdateStockHistory.
                                    cloudDataOperationRepository.insertUpdateStockHistory(stockHistoryModel, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud STOCK_HISTORY Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "STOCK_HISTORY Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.DELETE.getCode() -> {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "STOCK_HISTORY Delete Item Id -> " + operation.getItemId(),
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                cloudDataOperationRepository.deleteCloudData(
                                    operation.getTableName(), operation
                                        .getItemId(), operation.getId()
                                )
                            }
                        }
                    }
                    // Subscription manager records come from
                    // PlayStoreManagerDaoImpl.getPlayStoreManagerById, which is reached by casting
                    // the service's DAO.
                    Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.getDescription() -> {
                        val playSubscriptionManagerObject: PlayStoreManager? = (repository
                            .playStoreManagerService.playStoreManagerDao as PlayStoreManagerDaoImpl)
                            .getPlayStoreManagerById(operation.getItemId())
                        when (operation.getOperationType()) {
                            // Insert and update of the subscription record share
                            // insertUpdatePlaySubscription.
                            Constants.CloudOperationType.INSERT.getCode() -> if (playSubscriptionManagerObject != null) {
                                try {
                                    repository
                                        .logger
                                        .flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "PLAY_SUBSCRIPTION_MANAGER Insert Item Id -> " + playSubscriptionManagerObject.id,
                                            CloudOperation::class.java, operation.getId(), false
                                        )
                                    cloudDataOperationRepository.insertUpdatePlaySubscription(playSubscriptionManagerObject, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud PLAY_SUBSCRIPTION_MANAGER Insert",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "PLAY_SUBSCRIPTION_MANAGER Insert null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.UPDATE.getCode() -> if (playSubscriptionManagerObject != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "PLAY_SUBSCRIPTION_MANAGER Update Item Id -> " + playSubscriptionManagerObject.id,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    cloudDataOperationRepository.insertUpdatePlaySubscription(playSubscriptionManagerObject, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud PLAY_SUBSCRIPTION_MANAGER Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "PLAY_SUBSCRIPTION_MANAGER Update null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            // Unlike the generic deletes elsewhere, this DELETE needs the local
                            // record. The loaded object is passed to deletePlaySubscription; if it
                            // cannot be found, the queued entry is deleted without any cloud call.
                            Constants.CloudOperationType.DELETE.getCode() -> if (playSubscriptionManagerObject != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "PLAY_SUBSCRIPTION_MANAGER Delete Item Id -> " + playSubscriptionManagerObject.id,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    // deletePlaySubscription gets the loaded object and the
                                    // operation id, not a table name and item id.
                                    cloudDataOperationRepository.deletePlaySubscription(
                                        playSubscriptionManagerObject,
                                        operation.id
                                    )
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud PLAY_SUBSCRIPTION_MANAGER Delete",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                // A subscription delete for a record not found locally never
                                // reaches the cloud; the queued entry is simply removed.
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "PLAY_SUBSCRIPTION_MANAGER Delete null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                        }
                    }
                    // User licenses are read through userLicenseService.getUserLicense. Insert and
                    // update share insertUpdateUserLicense, and delete is generic.
                    Constants.TableName.USER_LICENSE.getDescription() -> {
                        // get user licence object from user license service
                        val userLicense: UserLicense? = repository.userLicenseService.getUserLicense(
                            operation.getItemId()
                        )
                        when (operation.getOperationType()) {
                            Constants.CloudOperationType.INSERT.getCode() -> {
                                // The INSERT case wraps its if in a block, but its behaviour is
                                // the same as the unwrapped UPDATE case below.
                                if (userLicense != null) {
                                    try {
                                        repository.logger.flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "USER_LICENSE Insert Item Id -> " + userLicense.id,
                                            CloudOperation::class.java, operation.getId(), false
                                        )

                                        cloudDataOperationRepository.insertUpdateUserLicense(userLicense, operation.id)
                                    } catch (e: UnsupportedEncodingException) {
                                        repository.logger.recordException(
                                            "uploadWaitingDataToCloud USER_LICENSE Insert",
                                            Util.getErrorMsg(e), e
                                        )
                                        repository.checkUploadWaitingDataListSize(operation.getId())
                                    }
                                } else {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "USER_LICENSE Insert null",
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            }
                            Constants.CloudOperationType.UPDATE.getCode() -> if (userLicense != null) {
                                try {
                                    repository.logger.flowMethodObject(
                                        "uploadWaitingDataToCloud",
                                        "USER_LICENSE Update Item Id -> " + userLicense.id,
                                        CloudOperation::class.java, operation.getId(), false
                                    )
                                    cloudDataOperationRepository.insertUpdateUserLicense(userLicense, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud USER_LICENSE Update",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "USER_LICENSE Update null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                            Constants.CloudOperationType.DELETE.getCode() -> {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "USER_LICENSE Delete Item Id -> " + operation.getItemId(),
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                cloudDataOperationRepository.deleteCloudData(
                                    operation.getTableName(), operation
                                        .getItemId(), operation.getId()
                                )
                            }
                        }
                    }
                    // Printer selections are loaded through
                    // PrinterSelectionServiceImpl.getSelectionById.
                    Constants.TableName.PRINTER_SELECTION.getDescription() -> {
                        val printerSelectionModel: PrinterSelectionModel? = (repository.printerSelectionService as PrinterSelectionServiceImpl)
                            .getSelectionById(operation.getItemId())
                        when (operation.getOperationType()) {
                            // This table uses the single INSERT_OR_UPDATE code instead of separate
                            // INSERT and UPDATE codes. Any other code queued for it, including
                            // DELETE, is passed over.
                            Constants.CloudOperationType.INSERT_OR_UPDATE.getCode() -> if (printerSelectionModel != null) {
                                try {
                                    repository
                                        .logger
                                        .flowMethodObject(
                                            "uploadWaitingDataToCloud",
                                            "PRINTER_SELECTION InsertOrUpdate Item Id -> " + printerSelectionModel.id,
                                            CloudOperation::class.java, operation.getId(), false
                                        )
                                    // insertOrUpdatePrinterSelection is the only upload call for
                                    // this table.
                                    cloudDataOperationRepository.insertOrUpdatePrinterSelection(printerSelectionModel, operation.id)
                                } catch (e: UnsupportedEncodingException) {
                                    repository.logger.recordException(
                                        "uploadWaitingDataToCloud PRINTER_SELECTION InsertOrUpdate",
                                        Util.getErrorMsg(e), e
                                    )
                                    repository.checkUploadWaitingDataListSize(operation.getId())
                                }
                            } else {
                                repository.logger.flowMethodObject(
                                    "uploadWaitingDataToCloud",
                                    "PRINTER_SELECTION InsertOrUpdate null",
                                    CloudOperation::class.java, operation.getId(), false
                                )
                                (repository.cloudOperationService as CloudOperationServiceImpl).delete(operation.getId())
                                repository.checkUploadWaitingDataListSize(operation.getId())
                            }
                        }
                    }
                }
            }
        } else {
            // Empty batch: no id was registered and no branch ran, so nothing in this method would
            // call the list-size check. The lock is therefore released here directly.
            repository.logger.method("uploadWaitingDataToCloud", "open Lock list size 0", false)
            // This line and onFailureListener are the only two places in this class that set the
            // lock.
            AppData.uploadWaitingDataToCloudLock.set(false)
        }
    }
}
