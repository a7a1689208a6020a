/*
 * Applies Firestore snapshots to local state. classId picks one of fourteen branches. Each branch
 * reads the QuerySnapshot or DocumentSnapshot passed in as p1 and copies its fields into model
 * objects. Those objects are handed to the repository's services, or written straight into SQLite
 * through AppData.dbHelper. Branches 0 to 11 walk every document of a query and call
 * repository.refreshSyncDatenew after each one. Branch 12 and the default branch handle a single
 * document and refresh once, and only when that document has data. Each refresh reads the shared
 * atomicRef and counterRef cells at call time, so it sees whatever values other code has placed in
 * them.
 */
package com.fenmeria.cloud.repositories

import android.content.ContentValues
import android.content.Context
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.dao.OrderDaoImpl
import com.fenmeria.dao.PocketOrderDaoImpl
import com.fenmeria.dao.RezervationDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.Payment_Type
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.PrinterSelectionModel
import com.fenmeria.model.RestaurantData
import com.fenmeria.model.Rezervation
import com.fenmeria.model.SaleTax
import com.fenmeria.model.SystemStatus
import com.fenmeria.model.UnitType
import com.fenmeria.model.UserLicense
import com.fenmeria.model.User_Auth
import com.fenmeria.services.CloudOperationServiceImpl
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.util.Util
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref

/**
 * A callback that keeps its context in constructor fields. Invoking it runs the branch selected by
 * classId. The Ref cells are shared with whoever builds the callback, so each refresh reads their
 * current element rather than a copy taken at construction.
 */
class CloudDataSyncRepositoryLambda71(
    private val repository: CloudDataSyncRepository,
    private val dateRef: Ref.ObjectRef<Date>,
    private val atomicRef: Ref.ObjectRef<AtomicLong>,
    private val syncType: Int,
    private val counterRef: Ref.IntRef,
    private val classId: Int
) : (Any?) -> Unit {

    /**
     * p1 must be a QuerySnapshot when classId is 0 to 11, and a DocumentSnapshot otherwise; any
     * other type fails the cast with ClassCastException before anything is written. An exception
     * thrown while handling one document leaves invoke at once. Later documents in the same
     * snapshot are then neither written nor followed by a refresh.
     */
    override fun invoke(p1: Any?) {
        when(classId) {
            // Reservations skip the service layer. They are written directly into the REZERVATION
            // table, keyed by the id stored in the cloud document.
            0 -> {
                (p1 as QuerySnapshot).forEach { doc ->
                    val map = doc.data
                    repository.log.info("rezervationData ->" + doc.data)
                    // date must hold a Timestamp. A missing key casts null to Timestamp and
                    // throws, and a value of another type throws ClassCastException.
                    val date = (map["date"] as Timestamp).toDate()
                    // Numbers go through toString before parsing, so a stored 17L and a stored
                    // "17" both become 17. A missing key gives the text "null", and a stored 17.0
                    // gives "17.0"; both make toLong throw NumberFormatException.
                    val rezervation = Rezervation(
                        (map["id"].toString()).toLong(),
                        (map["customerHistoryId"].toString()).toLong(),
                        (map["tableHistoryId"].toString()).toLong(),
                        (map["note"] as String),
                        date
                    )
                    // Rows pulled from the cloud carry the CLOUD action value. That value decides,
                    // in the check below, whether an upload record is queued.
                    val action = Constants.DataOperationAction.CLOUD.action
                    // The cast to RezervationDaoImpl reaches getRezervation and
                    // cloudOperationService. If the service holds another implementation, the cast
                    // throws.
                    val rezervationDao = repository.rezervationService.rezervationDao as RezervationDaoImpl
                    val writableDatabase = AppData.dbHelper.writableDatabase
                    val values = ContentValues()
                    // Dates are saved as text in the device's local zone at second precision. A
                    // time of 09:30:15.250 keeps only 09:30:15. The same Timestamp therefore turns
                    // into different text on devices set to different zones.
                    val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    format.timeZone = TimeZone.getDefault()
                    try {
                        values.clear()
                        values.put("ID", rezervation.id)
                        values.put("CUSTOMER_HISTORY_ID", rezervation.customerHistoryId)
                        values.put("TABLE_HISTORY_ID", rezervation.tableHistoryId)
                        values.put("NOTE", rezervation.note)
                        var dateText: String? = null
                        // A null date leaves dateText null, so DATE is written as SQL NULL instead
                        // of formatted text.
                        if (rezervation.date != null) {
                            dateText = format.format(rezervation.date)
                        }
                        values.put("DATE", dateText)
                        // update changes only an existing row with the same ID. When the
                        // reservation is not stored locally, no row matches and nothing is
                        // inserted. The returned row count is ignored.
                        writableDatabase.update(
                            "REZERVATION",
                            values,
                            "ID=?",
                            arrayOf(rezervation.id.toString())
                        )
                        // Only local changes are queued for upload to the cloud
                        if (action == Constants.DataOperationAction.LOCALDB.action) {
                            val operationRepository = CloudDataOperationRepository()
                            // The queue entry starts with id -1 and the WAITING state. Its Date
                            // and its numeric timestamp are both read from the current clock.
                            val operation = CloudOperation(
                                -1L,
                                Constants.TableName.REZERVATION.description,
                                rezervation.id,
                                Constants.CloudOperationType.UPDATE.code,
                                Constants.CloudOperationState.WAITING.code,
                                Date(System.currentTimeMillis()),
                                System.currentTimeMillis()
                            )
                            // insert returns the id of the stored operation. That id links the
                            // reservation, read back from the database after the update, to its
                            // queue entry.
                            val operationId =
                                (rezervationDao.cloudOperationService as CloudOperationServiceImpl).insert(operation)
                            operationRepository.insertUpdateRezervation(
                                rezervationDao.getRezervation(rezervation.id),
                                operationId
                            )
                        }
                    } catch (e: Throwable) {
                        // The error is recorded and then rethrown, which ends invoke for the rest
                        // of the snapshot.
                        RezervationDaoImpl.logger.recordException("db error. insert: ", Util.getErrorMsg(e), e)
                        throw e
                    }

                    // The refresh runs after every reservation document, including ones whose
                    // update matched no local row.
                    repository.refreshSyncDatenew(
                        atomicRef.element,
                        syncType,
                        counterRef.element
                    )
                }
            }
            // User licenses are saved through userLicenseService.update with the CLOUD action.
            // Every field below is read unconditionally from the document.
            1 -> {
                (p1 as QuerySnapshot).forEach { doc ->
                    val userLicense = UserLicense()
                    val map = doc.data
                    repository.log.info("userLicenseData ->" + doc.data)
                    userLicense.id = (map["id"].toString()).toLong()
                    userLicense.userId =(
                        (map["userId"].toString()).toLong()
                    )
                    // userName is cast directly, so a missing value throws instead of defaulting.
                    userLicense.userName = (map["userName"] as String)
                    userLicense.userRoleCode = (
                        (map["userRoleCode"].toString()).toInt()
                    )
                    // toString on a missing value yields the literal text "null", and that text is
                    // what gets stored as the SKU.
                    userLicense.subscriptionManagerSku = (map["subscriptionManagerSku"].toString())
                    userLicense.licenseActive = (
                        (map["licenseActive"].toString()).toInt()
                    )
                    repository.userLicenseService.update(
                        userLicense,
                        Constants.DataOperationAction.CLOUD.action
                    )

                    repository.refreshSyncDatenew(
                        atomicRef.element,
                        syncType,
                        counterRef.element
                    )
                }
            }
            // Printer selections go through insertOrUpdateSelection, so the service decides
            // whether the row is new or replaces an existing one.
            2 -> {
                (p1 as QuerySnapshot).forEach { doc ->
                    val printer = PrinterSelectionModel()
                    val map = doc.data
                    repository.log.info("printerData ->" + doc.data)

                    printer.id = (map["id"].toString()).toLong()
                    printer.userId =(
                        (map["userId"].toString()).toLong()
                    )
                    printer.type = (
                        (map["type"].toString()).toInt()
                    )
                    // deviceId, connectedDeviceId, deviceName and selectedPrinterType all use
                    // toString. A missing key therefore stores the text "null" rather than
                    // throwing.
                    printer.deviceId = (map["deviceId"].toString())
                    printer.connectedDeviceId = (map["connectedDeviceId"].toString())
                    printer.connectedUserId =(
                        (map["connectedUserId"].toString()).toLong()
                    )
                    printer.deviceName = (map["deviceName"].toString())
                    printer.selectedPrinterType = (map["selectedPrinterType"].toString())
                    // selectedTime is the only optional field here. When it is absent, the model
                    // gets null instead of failing the Timestamp cast.
                    if (map["selectedTime"] != null) {
                        printer.selectedTime = (map["selectedTime"] as Timestamp).toDate()
                    }
                    else {
                        printer.selectedTime = null
                    }

                    repository.printerSelectionService.insertOrUpdateSelection(
                        printer,
                        Constants.DataOperationAction.CLOUD.action
                    )
                    repository.refreshSyncDatenew(
                        atomicRef.element,
                        syncType,
                        counterRef.element
                    )
                }
            }
            // Authorisation rows need id, enabled, authCode and userId, all parsed from text. Any
            // of them missing makes the parse throw.
            3 -> {
                (p1 as QuerySnapshot).forEach { doc ->
                    val userAuth = User_Auth()
                    val map = doc.data
                    repository.log.info("userAuthData ->" + doc.data)

                    userAuth.id = (map["id"].toString()).toLong()
                    userAuth.enabled = (
                        (map["enabled"].toString()).toInt()
                    )
                    userAuth.authCode = (
                        (map["authCode"].toString()).toInt()
                    )
                    userAuth.userId =(
                        (map["userId"].toString()).toLong()
                    )
                    repository.userService.updateAuth(
                        userAuth,
                        Constants.DataOperationAction.CLOUD.action
                    )
                    repository.refreshSyncDatenew(
                        atomicRef.element,
                        syncType,
                        counterRef.element
                    )
                }
            }
            // Pocket orders arrive from the cloud but are applied only to orders this device
            // already holds.
            4 -> {
                (p1 as QuerySnapshot).forEach { doc ->
                    val pocketOrder = PocketOrder()
                    val map = doc.data
                    repository.log.info("pocketOrderData ->" + doc.data)
                    var pocketOrderId = (map["id"].toString()).toLong()
                    // An id with no local pocket order is skipped without an insert. The refresh
                    // below still runs for that document.
                    if ((repository.pocketOrderService.pocketOrderDao as PocketOrderDaoImpl).getPocketOrder(pocketOrderId) != null) {
                        pocketOrder.id = (
                                (map["id"].toString()).toLong()
                        )
                        pocketOrder.customerHistoryId = (
                                (map["customerHistoryId"].toString()).toLong()
                                )
                        pocketOrder.orderId = (
                                (map["orderId"].toString()).toLong()
                                )
                        // messenger and status are cast directly to String, so a missing value
                        // throws and ends the snapshot.
                        pocketOrder.messenger = (map["messenger"] as String)
                        pocketOrder.status = (map["status"] as String)
                        pocketOrder.selectedAddress = (
                                (map["selectedAddress"].toString()).toLong()
                                )
                        pocketOrder.selectedPhone = (
                                (map["selectedPhone"].toString()).toInt()
                                )
                        repository.pocketOrderService.update(
                            pocketOrder,
                            Constants.DataOperationAction.CLOUD.action
                        )
                    }
                    repository.refreshSyncDatenew(
                        atomicRef.element,
                        syncType,
                        counterRef.element
                    )
                }
            }
            // Lending orders carry id, orderId, customerHistoryId, state and debt. debt is parsed
            // as a Double, so a stored 12L becomes 12.0.
            5 -> {
                (p1 as QuerySnapshot).forEach { doc ->
                    val lendingOrder = LendingOrder()
                    val map = doc.data
                    repository.log.info("lendingOrderData ->" + doc.data)

                    lendingOrder.id = (map["id"].toString()).toLong()
                    lendingOrder.orderId = (
                        (map["orderId"].toString()).toLong()
                    )
                    lendingOrder.customerHistoryId = (
                        (map["customerHistoryId"].toString()).toLong()
                    )
                    lendingOrder.state = (
                        (map["state"].toString()).toInt()
                    )
                    lendingOrder.debt = (
                        (map["debt"].toString()).toDouble()
                    )
                    repository.orderService.updateLendingOrder(
                    lendingOrder,
                    Constants.DataOperationAction.CLOUD.action
                    )

                    repository.refreshSyncDatenew(
                        atomicRef.element,
                        syncType,
                        counterRef.element
                    )
                }
            }
            // Record orders reuse LendingOrder and updateLendingOrder. customerHistoryId and debt
            // are not read from the document, so they keep whatever values LendingOrder() starts
            // with.
            6 -> {
                (p1 as QuerySnapshot).forEach { doc ->
                    val lendingOrder = LendingOrder()
                    val map = doc.data
                    repository.log.info("recordOrderData ->" + doc.data)

                    lendingOrder.id = (map["id"].toString()).toLong()
                    lendingOrder.orderId = (
                        (map["orderId"].toString()).toLong()
                    )
                    lendingOrder.state = (
                        (map["state"].toString()).toInt()
                    )
                    repository.orderService.updateLendingOrder(
                    lendingOrder,
                    Constants.DataOperationAction.CLOUD.action
                    )

                    repository.refreshSyncDatenew(
                        atomicRef.element,
                        syncType,
                        counterRef.element
                    )
                }
            }
            // Courier orders update only the ORDER_ID and USER_HISTORY_ID columns of an existing
            // COURIER_ORDER row that matches the cloud id.
            7 -> {
                (p1 as QuerySnapshot).forEach { doc ->
                    val courierOrder = CourierOrder()
                    val map = doc.data
                    repository.log.info("courierOrderData ->" + doc.data)

                    courierOrder.id = (map["id"].toString()).toLong()
                    courierOrder.orderId = (
                        (map["orderId"].toString()).toLong()
                    )
                    courierOrder.userHistoryId = (
                        (map["userHistoryId"].toString()).toLong()
                    )
                    val action = Constants.DataOperationAction.CLOUD.action
                    // Both casts must hold to reach orderDao. A different service or DAO
                    // implementation throws before any write happens.
                    val orderDao = (repository.orderService as OrderServiceImpl).orderDao as OrderDaoImpl
                    val writableDatabase = AppData.dbHelper.writableDatabase
                    val values = ContentValues()
                    try {
                        values.put("ORDER_ID", courierOrder.orderId)
                        values.put("USER_HISTORY_ID", courierOrder.userHistoryId)
                        // As with reservations, a courier order missing locally matches no row and
                        // is not inserted.
                        writableDatabase.update(
                            "COURIER_ORDER",
                            values,
                            "ID=?",
                            arrayOf(courierOrder.id.toString())
                        )
                        // Only local changes are queued for upload to the cloud
                        if (action == Constants.DataOperationAction.LOCALDB.action) {
                            val operationRepository = CloudDataOperationRepository()
                            // The queue entry is built the same way as the reservation entry
                            // above, with id -1, WAITING state and the current clock, under the
                            // COURIER_ORDERS table name.
                            val operation = CloudOperation(
                                -1L,
                                Constants.TableName.COURIER_ORDERS.description,
                                courierOrder.id,
                                Constants.CloudOperationType.UPDATE.code,
                                Constants.CloudOperationState.WAITING.code,
                                Date(System.currentTimeMillis()),
                                System.currentTimeMillis()
                            )
                            val operationId =
                                (orderDao.cloudOperationService as CloudOperationServiceImpl).insert(operation)
                            operationRepository.insertUpdateCourierOrder(
                                orderDao.getCourierOrder(courierOrder.id),
                                operationId
                            )
                        }
                    } catch (e: Throwable) {
                        // The failure is logged with its message only and rethrown, so later
                        // courier documents in this snapshot are skipped.
                        OrderDaoImpl.log.error("db error. updateCourierOrder: " + Util.getErrorMsg(e))
                        throw e
                    }

                    repository.refreshSyncDatenew(
                        atomicRef.element,
                        syncType,
                        counterRef.element
                    )
                }
            }
            // Restaurant profile data: most text fields are optional, but id and countryCode are
            // required.
            8 -> {
                (p1 as QuerySnapshot).forEach { doc ->
                    val restaurantData = RestaurantData()
                    val map = doc.data
                    repository.log.info("restCloudData ->" + doc.data)
                    // id is parsed as an Int. A value outside the Int range, such as 3000000000,
                    // makes toInt throw.
                    restaurantData.id = (
                        (map["id"].toString()).toInt()
                    )
                    // Absent optional fields fall back to an empty string. A present value that is
                    // not a String still fails the cast.
                    restaurantData.adress =
                            (if (map["adress"] != null) map["adress"] else "") as String
                    restaurantData.name =
                            (if (map["name"] != null) map["name"] else "") as String
                    // countryCode has no fallback. A missing value casts null to String and
                    // throws.
                    restaurantData.countryCode = (map["countryCode"] as String)
                    restaurantData.phoneNumber =
                            (if (map["phoneNumber"] != null) map["phoneNumber"] else "") as String
                    restaurantData.instagram =
                            (if (map["instagram"] != null) map["instagram"] else "") as String
                    restaurantData.whatsapp =
                            (if (map["whatsapp"] != null) map["whatsapp"] else "") as String
                    restaurantData.webSite =
                            (if (map["webSite"] != null) map["webSite"] else "") as String
                    restaurantData.workinghours =
                            (if (map["workinghours"] != null) map["workinghours"] else "") as String
                    restaurantData.mail = (if (map["mail"] != null) map["mail"] else "") as String
                    // banner and imgRest are never taken from the document. The model passed to
                    // update carries null for both.
                    restaurantData.banner = null
                    restaurantData.imgRest = null

                    repository.restaurantService.update(
                        restaurantData,
                        Constants.DataOperationAction.CLOUD.action
                    )
                    repository.refreshSyncDatenew(
                        atomicRef.element,
                        syncType,
                        counterRef.element
                    )
                }
            }
            // Payment types need id, enabled and name. name is cast directly, while enabled
            // accepts either a number or numeric text.
            9 -> {
                (p1 as QuerySnapshot).forEach { doc ->
                    val paymentType = Payment_Type()
                    val map = doc.data
                    repository.log.info("paymentTypeData ->" + doc.data)

                    paymentType.id = (map["id"].toString()).toLong()
                    paymentType.enabled = (
                        (map["enabled"].toString()).toInt()
                    )
                    paymentType.name = (map["name"] as String)
                    repository.settingsService.updatePaymentType(
                    paymentType,
                    Constants.DataOperationAction.CLOUD.action
                    )
                    repository.refreshSyncDatenew(
                        atomicRef.element,
                        syncType,
                        counterRef.element
                    )
                }
            }
            // Sale taxes are saved with the CLOUD action. percent is parsed as a Double, so a
            // stored 8L becomes 8.0 and "8.5" becomes 8.5.
            10 -> {
                (p1 as QuerySnapshot).forEach { doc ->
                    val saleTax = SaleTax()
                    val map = doc.data
                    repository.log.info("saleTaxData ->" + doc.data)
                    
                    // name goes through toString, so a missing name is stored as the text "null".
                    saleTax.id = (map["id"].toString()).toLong()
                    saleTax.name = (map["name"].toString())
                    saleTax.percent = (
                        (map["percent"].toString()).toDouble()
                    )
                    saleTax.type = (
                        (map["type"].toString()).toInt()
                    )
                    saleTax.enable = (
                        (map["enable"].toString()).toInt()
                    )
                    repository.settingsService.updateSaleTax(
                        saleTax,
                        Constants.DataOperationAction.CLOUD.action
                    )
                    repository.refreshSyncDatenew(
                        atomicRef.element,
                        syncType,
                        counterRef.element
                    )
                }
            }
            // Unit names are updated by first fetching the local unit for the cloud id and then
            // passing it to update together with the new name.
            11 -> {
                (p1 as QuerySnapshot).forEach { doc ->
                    val unitType = UnitType()
                    val map = doc.data
                    repository.log.info("unitTypeData ->" + doc.data)

                    unitType.id = (map["id"].toString()).toLong()
                    unitType.unitName = (map["unitName"] as String)
                    // getName is looked up with the same id parsed above. What it returns for an
                    // unknown id is passed straight on to update.
                    var localType =
                        repository.unitTypeService.getName((map["id"].toString()).toLong())
                    repository.unitTypeService.update(
                        localType,
                        (map["unitName"] as String),
                        Constants.DataOperationAction.CLOUD.action
                    )
                    repository.refreshSyncDatenew(
                        atomicRef.element,
                        syncType,
                        counterRef.element
                    )
                }
            }
            // Branch 12 reads one settings document. Each key is optional; when present, it
            // usually updates the matching AppData field and is stored through
            // settingsService.insertOrUpdate.
            12 -> {
                val map = (p1 as DocumentSnapshot).data
                // A document that does not exist has no data, so nothing is applied and no refresh
                // runs.
                if (map != null) {
                    if (map["symbollocale"] != null) {
                        // Values are cast to String, so a setting stored in the cloud as a real
                        // boolean or number fails the cast and throws.
                        AppData.symbollocale = (map["symbollocale"] as String)
                        repository.settingsService.insertOrUpdate(
                            "symbollocale",
                            (map["symbollocale"]) as String
                        )
                    }
                    if (map["currencyCode"] != null) {
                        AppData.currencyCode = (map["currencyCode"] as String)
                        repository.settingsService.insertOrUpdate(
                            "currencyCode",
                            (map["currencyCode"]) as String
                        )
                    }
                    if (map["isCashEnable"] != null) {
                        // parseBoolean returns true only for "true" in any letter case. "TRUE"
                        // gives true, while "yes" or "1" give false. The raw text is still what
                        // gets stored.
                        AppData.isCashEnable = java.lang.Boolean.parseBoolean(map["isCashEnable"] as String)
                        repository.settingsService.insertOrUpdate(
                            "CONFIG_PARAM_CASH_PAYMENT_ENABLE",
                            (map["isCashEnable"]) as String
                        )
                    }
                    if (map["isCreditCardEnable"] != null) {
                        AppData.isCreditCardEnable = java.lang.Boolean.parseBoolean(map["isCreditCardEnable"] as String)
                        repository.settingsService.insertOrUpdate(
                            "CONFIG_PARAM_CREDITCARD_PAYMENT_ENABLE",
                            (map["isCreditCardEnable"]) as String
                        )
                    }
                    if (map["isTicketEnable"] != null) {
                        AppData.isTicketEnable = java.lang.Boolean.parseBoolean(map["isTicketEnable"] as String)
                        repository.settingsService.insertOrUpdate(
                            "CONFIG_PARAM_TICKET_PAYMENT_ENABLE",
                            (map["isTicketEnable"]) as String
                        )
                    }
                    if (map["maxDiscountLevel"] != null) {
                        // Unlike the other settings, maxDiscountLevel goes through toString, so a
                        // stored 15L and a stored "15" both become 15. It is saved back as "15".
                        val maxDiscountLevel = (map["maxDiscountLevel"].toString()).toInt()
                        AppData.cashRegisterDiscountLevel = maxDiscountLevel
                        repository.settingsService.insertOrUpdate(
                            "CASH_REGISTER_MAX_DISCOUNT_LEVEL",
                            java.lang.String.valueOf(maxDiscountLevel)
                        )
                    }
                    if (map["printerMsg"] != null) {
                        AppData.printerMsg = (map["printerMsg"] as String)
                        repository.settingsService.insertOrUpdate(
                            "PRINTER_MESSAGE",
                            (map["printerMsg"]) as String
                        )
                    }
                    if (map["printerUseSingleLine"] != null) {
                            AppData.printerUseSingleLine = (map["printerUseSingleLine"] as String)
                            repository.settingsService.insertOrUpdate(
                                "PRINTER_USE_SINGLE_LINE",
                                (map["printerUseSingleLine"]) as String
                            )
                    }
                    if (map["isPrinterMessageCentered"] != null) {
                        AppData.isPrinterMessageCentered = java.lang.Boolean.parseBoolean(map["isPrinterMessageCentered"] as String)
                        repository.settingsService.insertOrUpdate(
                            "IS_PRINTER_MSG_CENTERED",
                            (map["isPrinterMessageCentered"]) as String
                        )
                    }
                    if (map["decimal_preference"] != null) {
                        val decimalPreference = (map["decimal_preference"]) as String
                        // "true" maps to 2 decimal digits and "false" to 0. Any other text must be
                        // an integer: "3" gives 3, and non-numeric text throws before the
                        // preference is stored.
                        if (decimalPreference.equals("true")) {
                            AppData.decimalDigits = 2
                        } else if (decimalPreference.equals("false")) {
                            AppData.decimalDigits = 0
                        } else {
                            AppData.decimalDigits = decimalPreference.toInt()
                        }
                        repository.settingsService.insertOrUpdate(
                            "decimal_preference",
                            decimalPreference
                        )
                    }

                    if (map["isSaleTaxEnable"] != null) {
                        AppData.isSaleTaxEnable = java.lang.Boolean.parseBoolean(map["isSaleTaxEnable"] as String)
                        // The sale tax switches are also mirrored into the "settings"
                        // SharedPreferences. When appContext is null, prefs and mySettings stay
                        // null and only the database copy is written.
                        val prefs = MainApplication.appContext?.getSharedPreferences("settings",
                            Context.MODE_PRIVATE
                        )
                        val mySettings = prefs?.edit()
                        if (mySettings != null) {
                            mySettings.putBoolean("switch_saletax", AppData.isSaleTaxEnable)
                        }
                        // apply commits the edit to memory at once and writes it to disk in the
                        // background, so this call does not block on disk.
                        mySettings?.apply()

                        repository.settingsService.insertOrUpdate(
                            "isSaleTaxEnable",
                            (map["isSaleTaxEnable"]) as String
                        )
                    }
                    if (map["isSaleTaxAutomatic"] != null) {
                        AppData.isSaleTaxAutomatic = java.lang.Boolean.parseBoolean(map["isSaleTaxAutomatic"] as String)
                        val prefs = MainApplication.appContext?.getSharedPreferences("settings",
                            Context.MODE_PRIVATE
                        )
                        val mySettings = prefs?.edit()
                        if (mySettings != null) {
                            mySettings.putBoolean(
                                "switch_saletax_autoadded",
                                AppData.isSaleTaxAutomatic
                            )
                        }
                        mySettings?.apply()

                        repository.settingsService.insertOrUpdate(
                            "isSaleTaxAutomatic",
                            (map["isSaleTaxAutomatic"]) as String
                        )
                    }
                    if (map["isSaleTaxDeletable"] != null) {
                        AppData.isSaleTaxDeletable = java.lang.Boolean.parseBoolean(map["isSaleTaxDeletable"] as String)
                        val prefs = MainApplication.appContext?.getSharedPreferences("settings",
                            Context.MODE_PRIVATE
                        )
                        val mySettings = prefs?.edit()
                        if (mySettings != null) {
                            mySettings.putBoolean(
                                "switch_saletax_deletable",
                                AppData.isSaleTaxDeletable
                            )
                        }
                        mySettings?.apply()
                        repository.settingsService.insertOrUpdate(
                            "isSaleTaxDeletable",
                            (map["isSaleTaxDeletable"]) as String
                        )
                    }
                    if (map["notificationWaiterAll"] != null) {
                        AppData.notificationWaiterAll = java.lang.Boolean.parseBoolean(map["notificationWaiterAll"] as String)
                        repository.settingsService.insertOrUpdate(
                            "notificationWaiterAll",
                            (map["notificationWaiterAll"]) as String
                        )
                    }
                    if (map["notificationWaiterRelated"] != null) {
                        AppData.notificationWaiterRelated = java.lang.Boolean.parseBoolean(map["notificationWaiterRelated"] as String)
                        repository.settingsService.insertOrUpdate(
                            "notificationWaiterRelated",
                            (map["notificationWaiterRelated"]) as String
                        )
                    }
                    if (map["isDayEndOnMaster"] != null) {
                        AppData.isDayEndOnMaster = java.lang.Boolean.parseBoolean(map["isDayEndOnMaster"] as String)
                        repository.settingsService.insertOrUpdate(
                            "isDayEndOnMaster",
                            (map["isDayEndOnMaster"]) as String
                        )
                    }
                    // webLanguage and systemLanguage are only stored. No AppData field is changed
                    // for them.
                    if (map["webLanguage"] != null) {
                        repository.settingsService.insertOrUpdate(
                            "webLanguage",
                            (map["webLanguage"]) as String
                        )
                    }
                    if (map["systemLanguage"] != null) {
                        repository.settingsService.insertOrUpdate(
                            "systemLanguage",
                            (map["systemLanguage"]) as String
                        )
                    }
                    if (map["onlineOrders"] != null) {
                        // onlineOrders is kept as text in AppData, not parsed into a boolean.
                        AppData.isOnlineOrderActive = (map["onlineOrders"] as String)
                        repository.settingsService.insertOrUpdate(
                            "ONLINE_ORDERS",
                            (map["onlineOrders"]) as String
                        )
                    }
                    if (map["onlineRestaurantState"] != null) {
                        AppData.onlinerestaurantState = map["onlineRestaurantState"] as String
                        repository.settingsService.insertOrUpdate(
                            "ONLINE_RESTAURANT_STATE",
                            (map["onlineRestaurantState"]) as String
                        )
                    }
                    if (map["onlineRestaurantDomain"] != null) {
                        AppData.onlinerestaurantDomain =
                            (map["onlineRestaurantDomain"] as String)
                        repository.settingsService.insertOrUpdate(
                            "ONLINE_RESTAURANT_DOMAIN",
                            (map["onlineRestaurantDomain"]) as String
                        )
                    }
                    if (map["qrOrderType"] != null) {
                        AppData.qrOrderType =
                            (map["qrOrderType"] as String)
                        repository.settingsService.insertOrUpdate(
                            "QR_ORDER_TYPE",
                            (map["qrOrderType"]) as String
                        )
                    }
                    // The order number start value and the order number type are stored only. The
                    // type is saved under the key taken from Constants.PrinterNumberState.
                    if (map["orderNumberStartValue"] != null) {
                        repository.settingsService.insertOrUpdate(
                            "PRINTER_ORDER_NUMBER_INITIAL_VALUE",
                            (map["orderNumberStartValue"]) as String
                        )
                    }
                    if (map["orderNumberType"] != null) {
                        repository.settingsService.insertOrUpdate(
                            Constants.PrinterNumberState.PRINTER_NUMBER_STATE.description,
                            (map["orderNumberType"]) as String
                        )
                    }
                    if (map["isSymbolOnLeft"] != null) {
                        AppData.isSymbolOnLeft = java.lang.Boolean.parseBoolean(map["isSymbolOnLeft"] as String)
                        repository.settingsService.insertOrUpdate(
                            "isSymbolOnLeft",
                            (map["isSymbolOnLeft"]) as String
                        )
                    }
                    // Refresh runs once for the whole settings document, after every present key
                    // has been applied.
                    repository.refreshSyncDatenew(
                        atomicRef.element,
                        syncType,
                        counterRef.element
                    )
                }
            }
            else -> {
                // Any classId above 12 treats p1 as the system status document.
                val map = (p1 as DocumentSnapshot).data
                if (map != null) {
                    val systemStatus = SystemStatus()
                    repository.log.info("systemStatusData ->" + map)
                    // startOfDay and endOfDay are optional. let runs only for a present value, so
                    // a missing key leaves the field null.
                    systemStatus.startOfDay = map["startOfDay"]?.let { (map["startOfDay"] as Timestamp).toDate() }
                    systemStatus.endOfDay = map["endOfDay"]?.let { (map["endOfDay"] as Timestamp).toDate() }
                    // userId is required. A missing value becomes the text "null" and makes toLong
                    // throw before setSystemStatus runs.
                    systemStatus.userId = (
                            (map["userId"].toString()).toLong()
                            )
                    repository.systemStatusService.setSystemStatus(systemStatus)
                    repository.refreshSyncDatenew(
                        atomicRef.element,
                        syncType,
                        counterRef.element
                    )
                }
            }
        }
    }
}
