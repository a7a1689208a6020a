package com.fenmeria.cloud.repositories

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.gson.Gson
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.CostumerHistory
import com.fenmeria.model.Customer
import com.fenmeria.model.Dayend
import com.fenmeria.model.Expense
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MealTable
import com.fenmeria.model.Menu
import com.fenmeria.model.MenuHistory
import com.fenmeria.model.OncePrinterSelection
import com.fenmeria.model.Order
import com.fenmeria.model.PaymentType
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.RecordOrder
import com.fenmeria.model.Restaurant
import com.fenmeria.model.Rezervation
import com.fenmeria.model.SaleTax
import com.fenmeria.model.Settings
import com.fenmeria.model.StockHistory
import com.fenmeria.model.TableCategory
import com.fenmeria.model.TableHistory
import com.fenmeria.model.TrendyolCourierOrder
import com.fenmeria.model.UnitType
import com.fenmeria.model.User
import com.fenmeria.model.UserAuthorizationsDTO
import com.fenmeria.model.UserHistory
import com.fenmeria.model.UserLicense
import com.fenmeria.services.CustomerService
import com.fenmeria.services.ExpenseServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.MenuService
import com.fenmeria.services.OrderService
import com.fenmeria.services.RezervationServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.services.StockHistoryServiceImpl
import com.fenmeria.services.TableService
import com.fenmeria.services.UserLicenseServiceImp
import com.fenmeria.services.UserService
import com.fenmeria.util.LoggerUtil
import java.util.Date
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CloudDataSyncRepository {

    @JvmField
    val log: Logger = LoggerFactory.getLogger(CloudDataSyncRepository::class.java)
    @JvmField
    val logger: LoggerUtil

    @JvmField
    val customerService: CustomerService
    @JvmField
    val mealService: MealService
    @JvmField
    val orderService: OrderService
    @JvmField
    val menuService: MenuService
    @JvmField
    val settingsService: SettingsService
    @JvmField
    val tableService: TableService
    @JvmField
    val userService: UserService
    /**
     * These four services are lateinit. Reading one before it is assigned throws
     * UninitializedPropertyAccessException, and when that happens inside a success listener the
     * try in the sync handler does not see it.
     */
    lateinit var rezervationService: RezervationServiceImpl
    lateinit var expenseService: ExpenseServiceImpl
    lateinit var stockHistoryService: StockHistoryServiceImpl
    lateinit var userLicenseService: UserLicenseServiceImp


    companion object {

     /**
      * Takes one cloud operation and routes it by table name and operation type
      * to the matching Firestore query and local service call.
      */
     @JvmStatic
     fun `getCloudOperationsListRealTime$lambda$182$lambda$180`(
        repository: CloudDataSyncRepository,
        logg: String,
        logg2: String,
        logg3: String,
        logg4: Long,
        tableName: String,
        operationType: Int,
        itemId: Long,
        functionCounter: Ref.ObjectRef<Any?>,
        cloudDocument: DocumentReference,
        modifiedTime: Ref.ObjectRef<Any?>,
        dayEnd: Int,
        cloudStatus: Ref.IntRef,
        auth: FirebaseAuth,
        dummy: String,
        error: FirebaseFirestoreException?
        ) {

            // The in-memory status is loaded from settings only while it is still the empty
            // string. Once set, it is not re-read here, so a later change to the stored value does
            // not reach AppData through this line.
            if (AppData.cloudstatus == "" && repository.getSettingsService().getValue("cloudstatus") != null) {
                AppData.cloudstatus = repository.getSettingsService().getValue("cloudstatus")
            }

            // itemExist decides whether the operation is applied (false) or only logged and
            // counted (true). From sync version 27 on, it is false exactly when logg differs from
            // logg2. Below 27, a non-empty logg is compared with logg3. Otherwise the
            // CLOUD_OPERATIONS table is queried for logg4, which is a local lookup on every call.
            var itemExist = true
            if (AppData.syncVersion >= 27) {
                if (logg != logg2) itemExist = false
            } else {
                itemExist = if (logg != "") logg == logg3 else {
                    repository.isDataExists(Constants.TableName.CLOUD_OPERATIONS.description, logg4)
                }
            }

            // Same logger as repository.log. It is used by the DAYEND branch and by the catch
            // below.
            val log = repository.log

            // The status is logged on every call, before the empty or TIMEOUT return, so skipped
            // calls still leave a trace.
            repository.logger.method("getCloudOperationsListRealTime", "CloudStatus -> " + AppData.cloudstatus, false)


            // This return comes after the existence check, so on older sync versions the local
            // lookup has already run. Nothing is written and the counter is not advanced, so
            // operations that arrive while the status is empty or TIMEOUT are neither applied nor
            // counted.
            if (AppData.cloudstatus == "" || AppData.cloudstatus == Constants.ConnectedDeviceState.TIMEOUT.state) return


            if (itemExist == false) {

                // functionCounter must hold an AtomicLong. This cast and the one in the else
                // branch sit outside the try below, so a ClassCastException here is not caught by
                // it.
                repository.logger.flowMethodObject(
                    "getCloudOperationsListRealTime",
                    "cloudOperation TableName -> ${tableName} Operation Type -> ${operationType} Item Id -> ${itemId}",
                    CloudOperation::class.java,
                    (functionCounter.element as AtomicLong).get(), false
                )


                // This try only covers code that runs before the method returns. The success and
                // failure listeners run later, once the Firestore read completes. An exception
                // thrown inside a listener body is not caught here, and it skips that branch's
                // counter refresh.
                try {

                    if (tableName == Constants.TableName.MEAL.description) {

                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.MEAL.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {

                                    // A meal insert is written only when no cloud document has
                                    // this id yet, and the row is built from the JSON in dummy
                                    // rather than from Firestore. If a matching document already
                                    // exists, nothing is written and the counter does not move.
                                    if (it.isEmpty) {
                                        val meal = Gson().fromJson(dummy, Meal::class.java)

                                        repository.getMealService().create(meal!!, Constants.DataOperationAction.CLOUD.action)

                                        // modifiedTime is a shared ref. It receives the applied
                                        // item's time before the counter refresh. Date(long) reads
                                        // meal.modifiedTime as milliseconds since the epoch.
                                        modifiedTime.element = Date(meal.modifiedTime)
                                        // functionCounter.element and cloudStatus.element are read
                                        // when the listener runs, not when this method was called.
                                        // Any change made to those shared refs in between is what
                                        // gets passed on.
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                        // The notification carries meal.id from the payload rather
                                        // than itemId. The two differ whenever the payload's id is
                                        // not the operation's item id.
                                        notifySyncObservers(
                                            meal.id,
                                            Constants.TableName.MEAL.description
                                        )
                                    }

                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT MEAL Error -> " + it.message, error)
                                }

                            // Each query branch returns right after starting its read. The write,
                            // timestamp and counter refresh happen later in the listener, so this
                            // method returns before the change is applied.
                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.MEAL.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {

                                    // The update needs at least one matching cloud document, yet
                                    // it still writes the dummy payload through create, the same
                                    // call the insert uses.
                                    if (it.documents.size > 0) {
                                        val meal = Gson().fromJson(dummy, Meal::class.java)

                                        repository.getMealService().create(meal!!, Constants.DataOperationAction.CLOUD.action)

                                        modifiedTime.element = Date(meal.modifiedTime)

                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                        notifySyncObservers(meal.id, Constants.TableName.MEAL.description)
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE MEAL Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            // A delete needs no cloud read. The local delete, refresh and
                            // notification run at once, inside the try, so an exception from
                            // delete skips the refresh.
                            repository.getMealService().delete(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )

                            notifySyncObservers(itemId, Constants.TableName.MEAL.description)

                            return

                        }
                    } else if (tableName == Constants.TableName.MEAL_CATEGORY.description) {
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.MEAL_CATEGORY.description)
                                .whereEqualTo("id", itemId).get().addOnSuccessListener {

                                    if (!it.isEmpty) {

                                        // Unlike MEAL, a category insert requires the cloud
                                        // document to exist and takes its data from the first
                                        // match. Any further documents with the same id are
                                        // ignored.
                                        val mealCategory = it.documents[0].toObject(MealCategory::class.java)!!

                                        repository.getMealCategoryService().create(mealCategory)

                                        // java.sql.Date extends java.util.Date, so the shared ref
                                        // still holds a Date built from the same millisecond
                                        // value.
                                        modifiedTime.element = java.sql.Date(mealCategory.modifiedTime)

                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                        notifySyncObservers(
                                            itemId,
                                            Constants.TableName.MEAL_CATEGORY.description
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT MEAL_CATEGORY Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {

                            cloudDocument.collection(Constants.TableName.MEAL_CATEGORY.description)
                                .whereEqualTo("id", itemId).get().addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val mealCategory = it.documents[0].toObject(MealCategory::class.java)!!

                                        // The category update goes through update(mealCategory,
                                        // false), while its insert uses create. Most other tables
                                        // reuse create for updates.
                                        repository.getMealCategoryService().update(mealCategory, false)

                                        modifiedTime.element = java.sql.Date(mealCategory.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                        notifySyncObservers(
                                            itemId,
                                            Constants.TableName.MEAL_CATEGORY.description
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE MEAL_CATEGORY Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {


                            // Meal categories are deleted by name, so the name is looked up first.
                            // If no local category has this id, nothing is deleted or notified,
                            // but the counter below still advances.
                            val mealCategoryName = repository.getMealCategoryService().getName(itemId)
                            mealCategoryName?.let {

                                repository.getMealCategoryService().delete(mealCategoryName, Constants.DataOperationAction.CLOUD.action)

                                notifySyncObservers(
                                    itemId,
                                    Constants.TableName.MEAL_CATEGORY.description
                                )
                            }


                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )
                            return
                        }
                    } else if (tableName == Constants.TableName.MEAL_HISTORY.description) {

                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            // History rows are matched on historyId rather than id. Only INSERT is
                            // handled, so any other operation type for this table falls through
                            // with no refresh.
                            cloudDocument.collection(Constants.TableName.MEAL_HISTORY.description)
                                .whereEqualTo("historyId", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (!it.isEmpty) {

                                        val mealHistory = it.documents[0].toObject(MealHistory::class.java)!!
                                        repository.mealHistoryService!!.create(mealHistory, Constants.DataOperationAction.CLOUD.action)

                                        // History entries copy their time field into the shared
                                        // ref as it is, with no Date wrapping, and send no sync
                                        // notification.
                                        modifiedTime.element = mealHistory.time
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT MEAL_HISTORY Error -> " + it.message, error)
                                }


                            return
                        }
                    } else if (tableName == Constants.TableName.MENU.description) {


                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            // Menus are keyed by menuId. As with MEAL, the insert runs only when
                            // no cloud document matches, and the data comes from dummy.
                            cloudDocument.collection(Constants.TableName.MENU.description)
                                .whereEqualTo("menuId", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (it.isEmpty) {

                                        val menu = Gson().fromJson(dummy, Menu::class.java)
                                        repository.getMenuService().create(menu, Constants.DataOperationAction.CLOUD.action)

                                        modifiedTime.element = Date(menu.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                        // The menu notification uses menu.id from the payload,
                                        // while the query above matched on menuId.
                                        notifySyncObservers(menu.id, Constants.TableName.MENU.description)
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT MENU Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.MENU.description)
                                .whereEqualTo("menuId", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (it.documents.size > 0) {

                                        val menu = Gson().fromJson(dummy, Menu::class.java)
                                        repository.getMenuService().create(menu, Constants.DataOperationAction.CLOUD.action)

                                        modifiedTime.element = Date(menu.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                        notifySyncObservers(menu.id, Constants.TableName.MENU.description)

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE MENU Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            repository.getMenuService().delete(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )

                            notifySyncObservers(itemId, Constants.TableName.MENU.description)

                            return
                        }
                    } else if (tableName == Constants.TableName.MENU_HISTORY.description) {

                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.MENU_HISTORY.description)
                                .whereEqualTo("historyId", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (!it.isEmpty) {

                                        val menuHistory = it.documents[0].toObject(MenuHistory::class.java)!!
                                        repository.menuHistoryService!!.create(menuHistory, Constants.DataOperationAction.CLOUD.action)

                                        modifiedTime.element = menuHistory.time
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )
                                    }

                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT MENU_HISTORY Error -> " + it.message, error)
                                }


                            return
                        }
                    } else if (tableName == Constants.TableName.MEALTABLE.description) {


                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            // Tables are matched on tableId, and the update reuses create with the
                            // cloud copy.
                            cloudDocument.collection(Constants.TableName.MEALTABLE.description)
                                .whereEqualTo("tableId", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (!it.isEmpty) {

                                        val mealTable = it.documents[0].toObject(MealTable::class.java)!!
                                        repository.getTableService().create(mealTable, Constants.DataOperationAction.CLOUD.action)

                                        modifiedTime.element = Date(mealTable.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                        notifySyncObservers(
                                            itemId,
                                            Constants.TableName.MEALTABLE.description
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT MEALTABLE Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.MEALTABLE.description)
                                .whereEqualTo("tableId", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (it.documents.size > 0) {

                                        val mealTable = it.documents[0].toObject(MealTable::class.java)!!
                                        repository.getTableService().create(mealTable, Constants.DataOperationAction.CLOUD.action)

                                        modifiedTime.element = Date(mealTable.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                        notifySyncObservers(
                                            itemId,
                                            Constants.TableName.MEALTABLE.description
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE MEALTABLE Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            repository.getTableService().delete(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )

                            notifySyncObservers(itemId, Constants.TableName.MEALTABLE.description)

                            return
                        }
                    } else if (tableName == Constants.TableName.TABLECATEGORY.description) {


                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            // Table categories are matched on tableCategoryId, and the update
                            // reuses create.
                            cloudDocument.collection(Constants.TableName.TABLECATEGORY.description)
                                .whereEqualTo("tableCategoryId", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (!it.isEmpty) {

                                        val tableCategory = it.documents[0].toObject(TableCategory::class.java)!!
                                        repository.getTableCategoryService().create(tableCategory)

                                        modifiedTime.element = Date(tableCategory.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                        notifySyncObservers(itemId, Constants.TableName.TABLECATEGORY.description)
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT TABLECATEGORY Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.TABLECATEGORY.description)
                                .whereEqualTo("tableCategoryId", itemId)
                                .get()
                                .addOnSuccessListener { it ->
                                    if (it.documents.size > 0) {

                                        val tableCategory = it.documents[0].toObject(TableCategory::class.java)!!
                                        repository.getTableCategoryService().create(tableCategory)

                                        modifiedTime.element = Date(tableCategory.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                        notifySyncObservers(itemId, Constants.TableName.TABLECATEGORY.description)
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE TABLECATEGORY Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            // Table categories are also deleted by name. An id with no local name
                            // deletes and notifies nothing but still advances the counter.
                            val tableCategoryName = repository.getTableCategoryService().getTableCategoryName(itemId)
                            tableCategoryName?.let {

                                repository.getTableCategoryService().delete(tableCategoryName, Constants.DataOperationAction.CLOUD.action)

                                notifySyncObservers(
                                    itemId,
                                    Constants.TableName.MEALTABLE.description
                                )
                            }

                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.MEAL_TABLE_HISTORY.description) {

                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.MEAL_TABLE_HISTORY.description)
                                .whereEqualTo("historyId", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (!it.isEmpty) {
                                        val tableHistory = it.documents[0].toObject(TableHistory::class.java)!!
                                        repository.tableHistoryService!!.create(tableHistory)

                                        modifiedTime.element = tableHistory.time

                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )
                                    }

                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT MEAL_TABLE_HISTORY Error -> " + it.message, error)
                                }


                            return
                        }
                    } else if (tableName == Constants.TableName.USER.description) {

                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.USER.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val user = it.documents[0].toObject(User::class.java)!!
                                        repository.getUserService().createUser(user, Constants.DataOperationAction.CLOUD.action)

                                        modifiedTime.element = Date(user.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                        notifySyncObservers(itemId, Constants.TableName.USER.description)
                                        // A new user raises both the per-item notification and the
                                        // UpdateUserAuthorization activity event.
                                        notifySyncActivityObservers("UpdateUserAuthorization")

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT USER Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {

                            cloudDocument.collection(Constants.TableName.USER.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val user = it.documents[0].toObject(User::class.java)!!
                                        repository.getUserService().createUser(user, Constants.DataOperationAction.CLOUD.action)

                                        modifiedTime.element = Date(user.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                        // A user update sends no per-item notification. It raises
                                        // UpdateCurrentUser only when the changed user's non-empty
                                        // mail equals the signed-in account's email. With nobody
                                        // signed in, currentUser?.email is null and never matches.
                                        if (user.mail != null && user.mail.length > 0 && user.mail == auth.currentUser?.email) {
                                            notifySyncActivityObservers("UpdateCurrentUser")
                                        }

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE USER Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            // The user is read before the delete so that its mail is still
                            // available for the checks below.
                            val userFind = repository.getUserService().getUser(itemId)
                            repository.getUserService().delete(itemId, Constants.DataOperationAction.CLOUD.action)

                            notifySyncObservers(itemId, Constants.TableName.USER.description)

                            // The mail match is tried first, and lastUserIdLogged is compared only
                            // when the mails differ. A user with no mail raises neither event.
                            // Example: deleting itemId 12 while lastUserIdLogged holds "12", under
                            // a different mail, raises CurrentUserSyncDelete.
                            if (userFind != null && userFind.mail != null) {
                                if (userFind.mail == auth.currentUser!!.email) {
                                    notifySyncActivityObservers("CurrentUserSyncDeleteMailLogged")
                                } else if (repository.getSettingsService().getValue("lastUserIdLogged") != null && itemId == repository.getSettingsService().getValue(
                                        "lastUserIdLogged"
                                    ).toLong()
                                ) {
                                    notifySyncActivityObservers("CurrentUserSyncDelete")
                                }
                            }

                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.USER_AUTHORIZATIONS.description) {
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.USER_AUTHORIZATIONS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val userAuthorizationsDTO = it.documents[0].toObject(UserAuthorizationsDTO::class.java)!!
                                        repository.getUserService().UserAuthorizationscreate(userAuthorizationsDTO)

                                        modifiedTime.element = Date(userAuthorizationsDTO.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                        // Only the authorization insert raises
                                        // UpdateUserAuthorization. Update and delete change local
                                        // data without any notification.
                                        notifySyncActivityObservers("UpdateUserAuthorization")

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT USER_AUTHORIZATIONS Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {

                            cloudDocument.collection(Constants.TableName.USER_AUTHORIZATIONS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val userAuthorizationsDTO = it.documents[0].toObject(UserAuthorizationsDTO::class.java)!!
                                        repository.getUserService().UserAuthorizationscreate(userAuthorizationsDTO)

                                        modifiedTime.element = Date(userAuthorizationsDTO.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE USER_AUTHORIZATIONS Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            repository.getUserService().deleteUserAuthWithId(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.USER_HISTORY.description) {

                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.USER_HISTORY.description)
                                .whereEqualTo("historyId", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val userHistory = it.documents[0].toObject(UserHistory::class.java)!!
                                        repository.userHistoryService!!.create(userHistory)

                                        modifiedTime.element = userHistory.time
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT USER_HISTORY Error -> " + it.message, error)
                                }


                            return
                        }
                    } else if (tableName == Constants.TableName.CUSTOMERS.description) {

                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.CUSTOMERS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val customer = it.documents[0].toObject(Customer::class.java)!!
                                        repository.getCustomerService().createCustomer(customer, Constants.DataOperationAction.CLOUD.action)

                                        modifiedTime.element = Date(customer.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                        notifySyncObservers(
                                            itemId,
                                            Constants.TableName.CUSTOMERS.description
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT CUSTOMERS Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.CUSTOMERS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (it.documents.size > 0) {

                                        val customer = it.documents[0].toObject(Customer::class.java)!!
                                        repository.getCustomerService().createCustomer(customer, Constants.DataOperationAction.CLOUD.action)

                                        modifiedTime.element = Date(customer.modifiedTime)
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                        notifySyncObservers(
                                            itemId,
                                            Constants.TableName.CUSTOMERS.description
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE CUSTOMERS Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            repository.getCustomerService().delete(itemId, Constants.DataOperationAction.CLOUD.action)

                            // The customer delete notifies before advancing the counter, while
                            // most other deletes refresh first.
                            notifySyncObservers(itemId, Constants.TableName.CUSTOMERS.description)

                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.CUSTOMER_HISTORY.description) {

                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.CUSTOMER_HISTORY.description)
                                .whereEqualTo("historyId", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val customerHistory = it.documents[0].toObject(CostumerHistory::class.java)!!
                                        repository.costumerHistoryService!!.create(customerHistory)

                                        modifiedTime.element = customerHistory.time
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT CUSTOMER_HISTORY Error -> " + it.message, error)
                                }


                            return
                        }
                    } else if (tableName == Constants.TableName.ORDER.description) {

                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.ORDER.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (!it.isEmpty) {

                                        val order = it.documents[0].toObject(Order::class.java)!!

                                        repository.getOrderService().create(order)

                                        modifiedTime.element = order.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                        notifySyncObservers(itemId, Constants.TableName.ORDER.description)

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT ORDER Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code || operationType == Constants.CloudOperationType.UPDATE_ORDER_ITEM.code
                            || operationType == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ALL.code || operationType == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ZERO.code
                            || operationType == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ALL_ZERO.code
                        ) {

                            cloudDocument.collection(Constants.TableName.ORDER.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (it.documents.size > 0) {

                                        // UPDATE and the four order-item variants all merge the
                                        // same way. The local order's items are kept and the cloud
                                        // order's items are appended after them, with no matching
                                        // or removal. Example: 3 local items plus 2 cloud items
                                        // are saved as one order with 5. If the order is not
                                        // stored locally, only the cloud items remain.
                                        val currentOrder = repository.getOrderService().findById(itemId)

                                        val currentItemList = ArrayList<com.fenmeria.util.OrderItem>()

                                        if (currentOrder != null && currentOrder.orderItemList != null)
                                            currentItemList.addAll(currentOrder.orderItemList)

                                        val order = it.documents[0].toObject(Order::class.java)!!

                                        currentItemList.addAll(order.orderItemList)

                                        order.orderItemList = currentItemList
                                        // The merged item list is written through create, the same
                                        // call the insert uses.
                                        repository.getOrderService().create(order)

                                        modifiedTime.element = order.modifiedTime

                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                        notifySyncObservers(itemId, Constants.TableName.ORDER.description)

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE ORDER Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            // DELETE calls deleteOrder while CLEAR calls deleteOrderOnDb. Both run
                            // without a cloud read and then notify ORDER observers.
                            repository.getOrderService().deleteOrder(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )

                            notifySyncObservers(itemId, Constants.TableName.ORDER.description)

                            return
                        } else if (operationType == Constants.CloudOperationType.CLEAR.code) {

                            repository.getOrderService().deleteOrderOnDb(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )

                            notifySyncObservers(itemId, Constants.TableName.ORDER.description)

                            return
                        }
                    } else if (tableName == Constants.TableName.POCKET_ORDERS.description) {


                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.POCKET_ORDERS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    // Pocket, lending, record and courier orders are written
                                    // without any sync notification. Only the counter and shared
                                    // time change.
                                    if (!it.isEmpty) {

                                        val pocketOrder = it.documents[0].toObject(PocketOrder::class.java)!!

                                        repository.getPocketOrderService().create(pocketOrder)

                                        modifiedTime.element = pocketOrder.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT POCKET_ORDERS Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.POCKET_ORDERS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val pocketOrder = it.documents[0].toObject(PocketOrder::class.java)!!

                                        repository.getPocketOrderService().create(pocketOrder)

                                        modifiedTime.element = pocketOrder.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE POCKET_ORDERS Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            // The pocket-order delete takes only the id, with no data operation
                            // action.
                            repository.getPocketOrderService().deletePocketOrder(itemId)

                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.LENDING_ORDERS.description) {


                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.LENDING_ORDERS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        // Lending orders are written from the first matching cloud
                                        // document, and the data comes from Firestore rather than
                                        // dummy.
                                        val lendingOrder = it.documents[0].toObject(LendingOrder::class.java)!!

                                        repository.lendingOrderService!!.create(lendingOrder)

                                        modifiedTime.element = lendingOrder.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT LENDING_ORDERS Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.LENDING_ORDERS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val lendingOrder = it.documents[0].toObject(LendingOrder::class.java)!!

                                        repository.lendingOrderService!!.create(lendingOrder)

                                        modifiedTime.element = lendingOrder.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE LENDING_ORDERS Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            // The lending-order delete goes through
                            // OrderService.deleteLendingOrder, not the service that created the
                            // row.
                            repository.getOrderService().deleteLendingOrder(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.RECORD_ORDERS.description) {


                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.RECORD_ORDERS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val recordOrder = it.documents[0].toObject(RecordOrder::class.java)!!

                                        repository.recordOrderService!!.save(recordOrder)

                                        modifiedTime.element = recordOrder.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT RECORD_ORDERS Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.RECORD_ORDERS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val recordOrder = it.documents[0].toObject(RecordOrder::class.java)!!

                                        repository.recordOrderService!!.save(recordOrder)

                                        modifiedTime.element = recordOrder.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE RECORD_ORDERS Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            // The record-order delete also goes through OrderService, while
                            // inserts and updates use recordOrderService.save.
                            repository.getOrderService().deleteRecordOrder(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.COURIER_ORDERS.description) {


                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.COURIER_ORDERS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val trendyolCourierOrder = it.documents[0].toObject(TrendyolCourierOrder::class.java)!!

                                        repository.trendyolCourierOrderService!!.create(trendyolCourierOrder)

                                        modifiedTime.element = trendyolCourierOrder.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT COURIER_ORDERS Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.COURIER_ORDERS.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val trendyolCourierOrder = it.documents[0].toObject(TrendyolCourierOrder::class.java)!!

                                        repository.trendyolCourierOrderService!!.create(trendyolCourierOrder)

                                        modifiedTime.element = trendyolCourierOrder.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE COURIER_ORDERS Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            // The courier-order delete goes through
                            // OrderService.deleteCourierOrder, not the service that created the
                            // row.
                            repository.getOrderService().deleteCourierOrder(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.EXPENSES.description) {


                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.EXPENSES.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val expense = it.documents[0].toObject(Expense::class.java)!!

                                        // Expenses notify observers on insert, update and delete
                                        // alike.
                                        repository.expenseService.create(expense, Constants.DataOperationAction.CLOUD.action)

                                        modifiedTime.element = expense.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                        notifySyncObservers(itemId, Constants.TableName.EXPENSES.description)
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT EXPENSES Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.EXPENSES.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val expense = it.documents[0].toObject(Expense::class.java)!!

                                        repository.expenseService.create(expense, Constants.DataOperationAction.CLOUD.action)

                                        modifiedTime.element = expense.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                        notifySyncObservers(
                                            itemId,
                                            Constants.TableName.EXPENSES.description
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE EXPENSES Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            repository.expenseService.delete(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )

                            notifySyncObservers(itemId, Constants.TableName.EXPENSES.description)

                            return
                        }
                    } else if (tableName == Constants.TableName.RESTAURANT_DATA.description) {


                        // Restaurant data accepts only UPDATE. An insert or delete for this table
                        // falls through without advancing the counter.
                        if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.RESTAURANT_DATA.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val restaurant = it.documents[0].toObject(Restaurant::class.java)!!

                                        repository.restaurantService!!.create(restaurant)

                                        modifiedTime.element = restaurant.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE RESTAURANT_DATA Error -> " + it.message, error)
                                }

                            return
                        }
                    } else if (tableName == Constants.TableName.REZERVATION.description) {


                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.REZERVATION.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val rezervation = it.documents[0].toObject(Rezervation::class.java)!!

                                        // Reservations are written with save for both insert and
                                        // update, and send no notification.
                                        repository.rezervationService.save(rezervation, Constants.DataOperationAction.CLOUD.action)

                                        modifiedTime.element = rezervation.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT REZERVATION Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.REZERVATION.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val rezervation = it.documents[0].toObject(Rezervation::class.java)!!

                                        repository.rezervationService.save(rezervation, Constants.DataOperationAction.CLOUD.action)

                                        modifiedTime.element = rezervation.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE REZERVATION Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            repository.rezervationService.delete(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.PAYMENT_TYPE.description) {


                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.PAYMENT_TYPE.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val paymentType = it.documents[0].toObject(PaymentType::class.java)!!

                                        // Payment types use separate create and updatePaymentType
                                        // calls for insert and update.
                                        repository.getSettingsService().createPaymentType(paymentType)

                                        modifiedTime.element = paymentType.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT PAYMENT_TYPE Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.PAYMENT_TYPE.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val paymentType = it.documents[0].toObject(PaymentType::class.java)!!

                                        repository.getSettingsService().updatePaymentType(paymentType)

                                        modifiedTime.element = paymentType.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE PAYMENT_TYPE Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            repository.getSettingsService().deletePaymentType(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.SALE_TAX.description) {


                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.SALE_TAX.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val saleTax = it.documents[0].toObject(SaleTax::class.java)!!

                                        // Sale taxes use separate create and updateSaleTax calls
                                        // for insert and update.
                                        repository.getSettingsService().createSaleTax(saleTax)

                                        modifiedTime.element = saleTax.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT SALE_TAX Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.SALE_TAX.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val saleTax = it.documents[0].toObject(SaleTax::class.java)!!

                                        repository.getSettingsService().updateSaleTax(saleTax)

                                        modifiedTime.element = saleTax.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE SALE_TAX Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            repository.getSettingsService().deleteSaleTax(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.UNIT_TYPE.description) {


                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.UNIT_TYPE.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val unitType = it.documents[0].toObject(UnitType::class.java)!!
                                        // Unit type insert and update both go through create.
                                        repository.getUnitTypeService().create(unitType)

                                        modifiedTime.element = unitType.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT UNIT_TYPE Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.UNIT_TYPE.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val unitType = it.documents[0].toObject(UnitType::class.java)!!
                                        repository.getUnitTypeService().create(unitType)

                                        modifiedTime.element = unitType.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE UNIT_TYPE Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            // The unit type is deleted by the name found for itemId, looked up
                            // just before the delete.
                            repository.getUnitTypeService().delete(repository.getUnitTypeService().getName(itemId), Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.SETTINGS.description) {


                        if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            // Settings come from one fixed document rather than a match on itemId,
                            // so any SETTINGS update reloads the whole global object. exists() is
                            // the emptiness test here because this is a document read, not a
                            // query.
                            cloudDocument.collection(Constants.TableName.SETTINGS.description)
                                .document(Constants.FireStoreCollections.GlOBAL_SETTINGS.description)
                                .get()
                                .addOnSuccessListener {

                                    if (it.exists()) {
                                        val settings = it.toObject(Settings::class.java)!!

                                        repository.getSettingsService().createSettings(settings)

                                        modifiedTime.element = settings.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE SETTINGS Error -> " + it.message, error)
                                }

                            return
                        }
                    } else if (tableName == Constants.TableName.SYSTEM_STATUS.description) {


                        if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            // System status is the single document with id "1". UPDATE loads it as
                            // Settings, while the DAYEND branch below reads the same document as a
                            // Dayend.
                            cloudDocument.collection(Constants.TableName.SYSTEM_STATUS.description)
                                .document("1")
                                .get()
                                .addOnSuccessListener {

                                    if (it.exists()) {

                                        val settings = it.toObject(Settings::class.java)!!

                                        repository.getSettingsService().createSettings(settings)

                                        modifiedTime.element = settings.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE SYSTEM_STATUS Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DAYEND.code) {

                            log.info("CloudOperationType -> DAYEND Procesing")

                            cloudDocument.collection(Constants.TableName.SYSTEM_STATUS.description)
                                .document("1")
                                .get()
                                .addOnSuccessListener {

                                    if (it.exists()) {

                                        val dayend = it.toObject(Dayend::class.java)!!
                                        // Dayend.time is wrapped as milliseconds since the epoch
                                        // for the shared ref.
                                        repository.dayEndService!!.create(dayend)

                                        modifiedTime.element = Date(dayend.time)
                                        // For DAYEND, the value passed on as the day end is itemId
                                        // narrowed to Int, not the dayEnd argument. toInt keeps
                                        // only the low 32 bits, so an itemId of 4294967297 passes
                                        // 1.
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            itemId.toInt(),
                                            cloudStatus.element
                                        )


                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.DAYEND SYSTEM_STATUS Error -> " + it.message, error)
                                }

                            return
                        }
                    } else if (tableName == Constants.TableName.STOCK_HISTORY.description) {

                        // Stock history handles only INSERT and DELETE. An UPDATE for this table
                        // falls through without a refresh.
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.STOCK_HISTORY.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val stockHistory = it.documents[0].toObject(StockHistory::class.java)!!

                                        repository.stockHistoryService.create(stockHistory)

                                        modifiedTime.element = stockHistory.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT STOCK_HISTORY Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            // Stock history rows are deleted by id through deleteWithID.
                            repository.stockHistoryService.deleteWithID(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.description) {
                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            // The query result is never read. The listener only stamps the current
                            // time, advances the counter and notifies, so INSERT, UPDATE and
                            // DELETE behave alike once the read succeeds. A failed read leaves the
                            // counter unchanged.
                            cloudDocument.collection(Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.description)
                                .get()
                                .addOnSuccessListener {
                                    // Date() is the device's current time, not a time taken from
                                    // the cloud data.
                                    modifiedTime.element = Date()
                                    repository.refreshSyncDatenew(
                                        (functionCounter.element as AtomicLong),
                                        dayEnd,
                                        cloudStatus.element
                                    )

                                    notifySyncObservers(itemId, Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.description)
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT PLAY_SUBSCRIPTION_MANAGER Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {
                            cloudDocument.collection(Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.description)
                                .get()
                                .addOnSuccessListener {
                                    modifiedTime.element = Date()
                                    repository.refreshSyncDatenew(
                                        (functionCounter.element as AtomicLong),
                                        dayEnd,
                                        cloudStatus.element
                                    )

                                    notifySyncObservers(itemId, Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.description)
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE PLAY_SUBSCRIPTION_MANAGER Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {
                            cloudDocument.collection(Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.description)
                                .get()
                                .addOnSuccessListener {
                                    modifiedTime.element = Date()
                                    repository.refreshSyncDatenew(
                                        (functionCounter.element as AtomicLong),
                                        dayEnd,
                                        cloudStatus.element
                                    )

                                    notifySyncObservers(itemId, Constants.TableName.PLAY_SUBSCRIPTION_MANAGER.description)
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.DELETE PLAY_SUBSCRIPTION_MANAGER Error -> " + it.message, error)
                                }

                            return
                        }
                    } else if (tableName == Constants.TableName.USER_LICENSE.description) {

                        if (operationType == Constants.CloudOperationType.INSERT.code) {
                            cloudDocument.collection(Constants.TableName.USER_LICENSE.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (!it.isEmpty) {

                                        val userLicense = it.documents[0].toObject(UserLicense::class.java)!!
                                        // License insert and update both go through create with
                                        // the cloud copy.
                                        repository.userLicenseService.create(userLicense)

                                        modifiedTime.element = userLicense.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )
                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT ${Constants.TableName.USER_LICENSE.name} Error -> " + it.message, error)
                                }

                            return
                        } else if (operationType == Constants.CloudOperationType.UPDATE.code) {

                            cloudDocument.collection(Constants.TableName.USER_LICENSE.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {

                                    if (it.documents.size > 0) {

                                        val userLicense = it.documents[0].toObject(UserLicense::class.java)!!
                                        repository.userLicenseService.create(userLicense)

                                        modifiedTime.element = userLicense.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.UPDATE ${Constants.TableName.USER_LICENSE.name} Error -> " + it.message, error)
                                }


                            return
                        } else if (operationType == Constants.CloudOperationType.DELETE.code) {

                            repository.userLicenseService.delete(itemId, Constants.DataOperationAction.CLOUD.action)

                            repository.refreshSyncDatenew(
                                (functionCounter.element as AtomicLong),
                                dayEnd,
                                cloudStatus.element
                            )

                            return
                        }
                    } else if (tableName == Constants.TableName.PRINTER_SELECTION.description) {


                        // Printer selection uses the single INSERT_OR_UPDATE code. A plain INSERT
                        // or UPDATE for this table falls through without a refresh.
                        if (operationType == Constants.CloudOperationType.INSERT_OR_UPDATE.code) {


                            cloudDocument.collection(Constants.TableName.PRINTER_SELECTION.description)
                                .whereEqualTo("id", itemId)
                                .get()
                                .addOnSuccessListener {
                                    if (it.documents.size > 0) {

                                        val oncePrinterSelections = it.documents[0].toObject(OncePrinterSelection::class.java)!!

                                        // Where the selection is stored depends on the device
                                        // role. A POS machine uses the ticket printer service and
                                        // wins if both flags are set. Otherwise a KDS machine uses
                                        // the KDS printer service, and a V2 KDS also writes the
                                        // screen settings. A device that is neither stores nothing
                                        // but still advances the counter.
                                        if (AppData.isPOSMachine) repository.ticketPrinterSelectionService!!.create(oncePrinterSelections)
                                        else if (AppData.isKDSMachine) {
                                            repository.kdsPrinterSelectionService!!.create(oncePrinterSelections)
                                            if (AppData.isKDSMachineV2) repository.kdsScreenSettingService!!.create(oncePrinterSelections)
                                        }

                                        modifiedTime.element = oncePrinterSelections.modifiedTime
                                        repository.refreshSyncDatenew(
                                            (functionCounter.element as AtomicLong),
                                            dayEnd,
                                            cloudStatus.element
                                        )

                                    }
                                }.addOnFailureListener {
                                    repository.log.info("CloudOperationType.INSERT_OR_UPDATE PRINT Error -> " + it.message, error)
                                }


                            return
                        }
                    } else {
                        // Unknown table: only move the sync counter forward
                        repository.refreshSyncDatenew(
                            (functionCounter.element as AtomicLong),
                            dayEnd,
                            cloudStatus.element
                        )
                        return
                    }
                } catch (e: Throwable) {
                    log.info(
                        "getCloudOperationsListRealTime Error -> " + e.message
                    )
                    return
                }


            } else {

                // An operation that already exists is logged as "myOperation" and only advances
                // the counter. Nothing is written locally.
                repository.logger.flowMethodObject(
                    "getCloudOperationsListRealTime",
                    "myOperation TableName -> ${tableName} Operation Type -> ${operationType} Item Id -> ${itemId}",
                    CloudOperation::class.java, (functionCounter.element as AtomicLong).get(), false
                )

                repository.refreshSyncDatenew(
                    (functionCounter.element as AtomicLong),
                    dayEnd,
                    cloudStatus.element
                )
            }

        }
    }
}
