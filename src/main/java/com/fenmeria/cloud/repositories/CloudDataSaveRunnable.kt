/*
 * Sends one local record to Firestore, or first to Firebase Storage for the menu and restaurant
 * image cases, on behalf of CloudDataOperationRepository, whose db, sync callbacks and observable
 * fields it uses throughout. run chooses a branch by classId and casts item to that branch's model
 * type. It continues only when FirebaseAuth has a signed-in user. Every branch then calls
 * refreshTokenAndGetSettings and stores the "mastermail" setting in the shared AppData.masterMail.
 * It then builds the path VERSION collection, USERS entry for that mail, DB_TABLES document, under
 * which each entity type has its own collection. Most branches hand success to a per-entity
 * repository sync method with requestId; on failure they clear the request's attempt flag and post
 * requestId to an observable field.
 */
package com.fenmeria.cloud.repositories

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import com.fenmeria.activity.getFireStoreCollection
import com.fenmeria.activity.getFireStoreDocument
import com.fenmeria.activity.login.refreshTokenAndGetSettings
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.Customer
import com.fenmeria.model.CustomerHistory
import com.fenmeria.model.Expense
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.MealCategory
import com.fenmeria.model.MealHistory
import com.fenmeria.model.MealTableHistory
import com.fenmeria.model.Menu
import com.fenmeria.model.MenuHistory
import com.fenmeria.model.Payment_Type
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
import com.fenmeria.model.UserHistory
import com.fenmeria.model.UserLicense
import com.fenmeria.model.User_Auth
import com.fenmeria.services.SettingsServiceImpl
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Calendar

// Writes one entity to the master account's cloud tables; classId selects the entity type.
class CloudDataSaveRunnable(private val repository: CloudDataOperationRepository, private val item: Any?, private val requestId: Long, private val classId: Int) : Runnable {

    /**
     * Only starts the Storage or Firestore task and returns; nothing here waits on it. The outcome
     * reaches the rest of the app only through the repository calls made inside the listeners,
     * after run has finished.
     */
    override fun run() {
        // classId 0 to 23 each pick one model type. Any other value, including negatives, falls to
        // the else branch, which treats item as a TableCategory. For example, classId 24 and
        // classId -1 both write to TABLECATEGORY.
        when (classId) {
            // MenuHistory rows go to MENU_HISTORY and are keyed by historyId rather than id.
            0 -> {
                // The as cast is checked only at run time. A null item, or one of another type
                // than classId implies, throws here before any auth or network work starts.
                val history = item as MenuHistory
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                // With no signed-in user the branch does nothing. No listener is registered, no
                // observer hears about requestId, and the attempt flag is left as it was. The same
                // holds in every branch below.
                if (user != null) {
                    // refreshTokenAndGetSettings receives the auth instance, true and the
                    // repository. Its result is cast to SettingsServiceImpl, so any other return
                    // type throws before the write.
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    // AppData.masterMail is global and is overwritten on every run. The path built
                    // next uses this value, so the tables written are the ones named by the
                    // mastermail setting. Anything else reading AppData.masterMail afterwards also
                    // sees it.
                    AppData.masterMail = settings.getValue("mastermail")
                    // The Firestore instance comes from the repository, so every branch writes
                    // through the same db the repository uses.
                    val firestore = repository.db
                    // The entity collection hangs off the DB_TABLES document. The string
                    // "document(...)" is passed as it stands. set replaces the whole document with
                    // that id, so resending the same record overwrites it rather than adding a
                    // copy. For example, historyId 42 always lands in document "42".
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.MENU_HISTORY.description)
                        .document(history.historyId.toString())
                        .set(history)
                        .addOnSuccessListener { repository.firebaseMenuHistoryEntitySync(history, requestId) }
                        .addOnFailureListener {
                            // setAttempFalse clears the attempt flag for this requestId, so the
                            // request is not left marked as in progress after the write fails.
                            repository.setAttempFalse(requestId)
                            // Observers of mActivateListen receive the requestId of the failed
                            // write. On success the record instead goes to
                            // firebaseMenuHistoryEntitySync together with the same requestId.
                            repository.mActivateListen.value = requestId
                        }
                }
            }
            // MealCategory rows go to MEAL_CATEGORY under their id. Success runs
            // firebaseMealCategoryEntitySync; failure clears the flag and posts to
            // mActivateListen, as branch 0 does.
            1 -> {
                val category = item as MealCategory
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    // The mastermail value is re-read on every run, so a settings change between
                    // two requests moves later writes to the new account's tables.
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.MEAL_CATEGORY.description)
                        .document(category.id.toString())
                        .set(category)
                        .addOnSuccessListener { repository.firebaseMealCategoryEntitySync(category, requestId) }
                        .addOnFailureListener {
                            // The same two-step failure handling as branch 0: clear the flag
                            // first, then post the requestId.
                            repository.setAttempFalse(requestId)
                            repository.mActivateListen.value = requestId
                        }
                }
            }
            // StockHistoryModel rows go to STOCK_HISTORY under their id. Success runs
            // firebaseStockHistoryEntitySync.
            2 -> {
                val category = item as StockHistoryModel
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.STOCK_HISTORY.description)
                        .document(category.id.toString())
                        .set(category)
                        .addOnSuccessListener { repository.firebaseStockHistoryEntitySync(category, requestId) }
                        .addOnFailureListener {
                            // A failed stock-history write is reported through mActivateListen,
                            // like branches 0 and 1.
                            repository.setAttempFalse(requestId)
                            repository.mActivateListen.value = requestId
                        }
                }
            }
            // UnitType rows go to UNIT_TYPE under their id. Success runs
            // firebaseUnitTypeEntitySync; failure posts to mActivateListen.
            3 -> {
                val category = item as UnitType
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.UNIT_TYPE.description)
                        .document(category.id.toString())
                        .set(category)
                        .addOnSuccessListener { repository.firebaseUnitTypeEntitySync(category, requestId) }
                        .addOnFailureListener {
                            repository.setAttempFalse(requestId)
                            repository.mActivateListen.value = requestId
                        }
                }
            }
            // PocketOrder rows go to POCKET_ORDERS under their id. Success runs
            // firebasePocketOrderEntitySync.
            4 -> {
                val order = item as PocketOrder
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.POCKET_ORDERS.description)
                        .document(order.id.toString())
                        .set(order)
                        .addOnSuccessListener { repository.firebasePocketOrderEntitySync(order, requestId) }
                        .addOnFailureListener {
                            repository.setAttempFalse(requestId)
                            // Unlike branches 0 to 3, a failed pocket-order write posts requestId
                            // to mToastMessageUserLoggedOut instead of mActivateListen. Observers
                            // of the other field are not told about it.
                            repository.mToastMessageUserLoggedOut.value = requestId
                        }
                }
            }
            // Rezervation rows go to REZERVATION under their id. Success runs
            // firebaseRezervationEntitySync; failure posts to mActivateListen.
            5 -> {
                val category = item as Rezervation
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.REZERVATION.description)
                        .document(category.id.toString())
                        .set(category)
                        .addOnSuccessListener { repository.firebaseRezervationEntitySync(category, requestId) }
                        .addOnFailureListener {
                            repository.setAttempFalse(requestId)
                            repository.mActivateListen.value = requestId
                        }
                }
            }
            // SaleTax rows go to SALE_TAX under their id. Success runs firebaseSaleTaxEntitySync.
            6 -> {
                val order = item as SaleTax
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.SALE_TAX.description)
                        .document(order.id.toString())
                        .set(order)
                        .addOnSuccessListener { repository.firebaseSaleTaxEntitySync(order, requestId) }
                        .addOnFailureListener {
                            repository.setAttempFalse(requestId)
                            // Failure here goes to mToastMessageUserLoggedOut, matching the
                            // pocket-order branch.
                            repository.mToastMessageUserLoggedOut.value = requestId
                        }
                }
            }
            // Menu is the first branch with two paths. When imgData holds bytes, the image is
            // uploaded to Storage first. Otherwise the menu document is written directly to MENU
            // under its id.
            7 -> {
                val menu = item as Menu
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db

                        // The DB_TABLES document is kept in a variable because both paths need it:
                        // the upload path passes it to firebaseUploadPhotoSync, and the plain path
                        // writes MENU under it.
                        val collection = getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        // With image bytes present, only the Storage upload starts here. Any
                        // Firestore write of the menu is left to firebaseUploadPhotoSync, which
                        // receives the document, the menu, requestId and true.
                        if (menu.imgData != null) {
                            val mainstorageReference = FirebaseStorage.getInstance().reference
                            // imgData must hold bytes BitmapFactory can decode. decodeByteArray
                            // returns null otherwise, and the compress call on the next lines
                            // would then throw.
                            val bmp = BitmapFactory.decodeByteArray(menu.imgData, 0, menu.imgData!!.size)
                            val baos = ByteArrayOutputStream()
                            // The image is re-encoded as JPEG at quality 50 whatever its source
                            // format, so the stored object is always JPEG.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                            // The Storage key is masterMail, then the MENU table name, then
                            // menu.id, separated by slashes. A later upload for the same menu id
                            // and account therefore replaces the earlier image.
                            val user_child = mainstorageReference.child(AppData.masterMail + "/" + Constants.TableName.MENU.description + "/" + menu.id)
                            // putStream reads from an in-memory copy of the compressed bytes, so
                            // nothing is written to disk before the upload.
                            val uploadTask = user_child.putStream(ByteArrayInputStream(baos.toByteArray()))
                            // The upload's success does not call firebaseMenuEntitySync here; that
                            // call appears only on the path without an image.
                            uploadTask.addOnSuccessListener { repository.firebaseUploadPhotoSync(collection, menu, requestId, true) }
                                .addOnFailureListener {
                                    // On upload failure the attempt flag is cleared, observers are
                                    // notified and the error text is posted, paired with true.
                                    repository.setAttempFalse(requestId)
                                    repository.mActivateListen.value = requestId
                                    // The error text is posted after the flag is cleared and
                                    // mActivateListen is told. Observers of both fields therefore
                                    // see this request fail.
                                    repository.mToastMessageCloudError.value = Pair(it.localizedMessage,true)
                                }
                        } else {
                            // With no image the menu is written as is. On success
                            // firebaseMenuEntitySync is called with null as its third argument.
                            collection.collection(Constants.TableName.MENU.description)
                                .document(menu.id.toString())
                                .set(menu)
                                .addOnSuccessListener { repository.firebaseMenuEntitySync(menu, requestId, null) }
                                .addOnFailureListener {
                                    // A failed plain menu write clears the flag and posts to
                                    // mActivateListen, without any error text.
                                    repository.setAttempFalse(requestId)
                                    repository.mActivateListen.value = requestId
                                }
                        }
                }
            }
            // Payment_Type rows go to PAYMENT_TYPE under their id. Success runs
            // firebasePaymentTypeEntitySync; failure posts to mToastMessageUserLoggedOut.
            8 -> {
                val order = item as Payment_Type
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.PAYMENT_TYPE.description)
                        .document(order.id.toString())
                        .set(order)
                        .addOnSuccessListener { repository.firebasePaymentTypeEntitySync(order, requestId) }
                        .addOnFailureListener {
                            repository.setAttempFalse(requestId)
                            repository.mToastMessageUserLoggedOut.value = requestId
                        }
                }
            }
            // Customer rows go to CUSTOMERS under their id. Success runs
            // firebaseCustomersEntitySync; failure posts to mActivateListen.
            9 -> {
                val category = item as Customer
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.CUSTOMERS.description)
                        .document(category.id.toString())
                        .set(category)
                        .addOnSuccessListener { repository.firebaseCustomersEntitySync(category, requestId) }
                        .addOnFailureListener {
                            repository.setAttempFalse(requestId)
                            repository.mActivateListen.value = requestId
                        }
                }
            }
            // TableModel rows live in MEALTABLE keyed by tableId. This is the only branch that can
            // read the cloud document before writing it.
            10 -> {
                val category = item as TableModel
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                        // Kept as a variable because the kitchen path writes both to MEALTABLE and
                        // to PERIOD under this document.
                        val collection = getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        // The build flavor is compared with the kitchen flavor
                        if ("reposPlay" == Constants.FlavorType.KITCHEN.description) {
                            // On the kitchen path the table document is fetched first, so that an
                            // existing table gets field updates instead of a full overwrite.
                            val documentReference = collection.collection(Constants.TableName.MEALTABLE.description).document(category.tableId.toString())
                            // The fetch's success listener does the writing. Nothing after this
                            // call runs on the kitchen path until the read completes.
                            documentReference
                                .get()
                                .addOnSuccessListener { snapshot ->
                                    if (snapshot != null) {
                                        // A missing document has null data, so it falls to the
                                        // else branch, and so does a document with no active
                                        // field. Either way the whole TableModel is then written
                                        // with set.
                                        if (snapshot.data?.get("active") != null) {
                                            // Only active values 0 and 1 are handled. Any other
                                            // value leaves the cloud document unchanged, posts
                                            // nothing and never calls firebaseTablesEntitySync.
                                            when (category.active) {
                                                0 -> {
                                                    // Closing a table, active 0, resets its session
                                                    // fields with fourteen separate update calls. None
                                                    // of them has a listener, so their results are not
                                                    // reported back to the repository.
                                                    snapshot.reference.update("active", 0)
                                                    snapshot.reference.update("tableStatus", 0)
                                                    snapshot.reference.update("otherId", 0)
                                                    snapshot.reference.update("customerName", "")
                                                    snapshot.reference.update("tableTotal", 0.0)
                                                    snapshot.reference.update("remainder", 0.0)
                                                    snapshot.reference.update("numberOfGuests", 0)
                                                    snapshot.reference.update("region", 0)
                                                    snapshot.reference.update("creditcardNo", "")
                                                    snapshot.reference.update("entryMailId", "")
                                                    snapshot.reference.update("orderDate", "")
                                                    snapshot.reference.update("startTime", "")
                                                    snapshot.reference.update("endTime", "")
                                                    snapshot.reference.update("profileId", 0)
                                                    // The current year, as text, is the PERIOD document
                                                    // id. The year document's totalFinishTable is set
                                                    // after incrementing the repository's counter: 4
                                                    // becomes 5 in memory and 5 is written. topTotal
                                                    // takes repository.totalTable. Firestore's update
                                                    // fails when that year document does not exist, and
                                                    // no listener is attached here.
                                                    val calendar = Calendar.getInstance()
                                                    // sectionId is read from the fetched snapshot and
                                                    // cast to String?. A missing field posts null, and a
                                                    // non-string value makes the cast throw.
                                                    repository.mUpdateTableCloudActivation.value =
                                                        snapshot["sectionId"] as String?
                                                    collection
                                                        .collection(Constants.TableName.PERIOD.description)
                                                        .document(calendar[Calendar.YEAR].toString())
                                                        .update(
                                                            "totalFinishTable", ++repository.totalFinishTable,
                                                            "topTotal", repository.totalTable
                                                        )
                                                }
                                                // Reopening a table, active 1, changes only the
                                                // active flag. The other session fields keep
                                                // whatever the cloud document already holds.
                                                1 -> snapshot.reference.update("active", 1)
                                            }
                                        } else {
                                            // The full TableModel is written when the cloud copy
                                            // has no active field. Only a failure listener is
                                            // attached, so firebaseTablesEntitySync is not called
                                            // on this path.
                                            snapshot.reference.set(category)
                                                .addOnFailureListener {
                                                    // A failed full write is reported just like a failed
                                                    // read below: flag cleared, requestId posted to
                                                    // mActivateListen.
                                                    repository.setAttempFalse(requestId)
                                                    repository.mActivateListen.value = requestId
                                                }
                                        }
                                    }
                                }
                                .addOnFailureListener {
                                    // A failed read of the table document clears the flag and
                                    // notifies mActivateListen, the same as a failed write.
                                    repository.setAttempFalse(requestId)
                                    repository.mActivateListen.value = requestId
                                }
                        } else {
                            // Outside the kitchen path the table document is overwritten directly,
                            // and firebaseTablesEntitySync follows on success.
                            collection.collection(Constants.TableName.MEALTABLE.description)
                                .document(category.tableId.toString())
                                .set(category)
                                .addOnSuccessListener { repository.firebaseTablesEntitySync(category, requestId) }
                                .addOnFailureListener {
                                    repository.setAttempFalse(requestId)
                                    repository.mActivateListen.value = requestId
                                }
                        }
                }
            }
            // MealHistory rows go to MEAL_HISTORY keyed by historyId. Success runs
            // firebaseMealHistory; failure posts to mToastMessageUserLoggedOut.
            11 -> {
                val order = item as MealHistory
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.MEAL_HISTORY.description)
                        .document(order.historyId.toString())
                        .set(order)
                        .addOnSuccessListener { repository.firebaseMealHistory(order, requestId) }
                        .addOnFailureListener {
                            repository.setAttempFalse(requestId)
                            repository.mToastMessageUserLoggedOut.value = requestId
                        }
                }
            }
            // MealTableHistory rows go to MEAL_TABLE_HISTORY keyed by historyId. Success runs
            // firebaseTableHistory; failure posts to mActivateListen.
            12 -> {
                val order = item as MealTableHistory
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.MEAL_TABLE_HISTORY.description)
                        .document(order.historyId.toString())
                        .set(order)
                        .addOnSuccessListener { repository.firebaseTableHistory(order, requestId) }
                        .addOnFailureListener {
                            repository.setAttempFalse(requestId)
                            repository.mActivateListen.value = requestId
                        }
                }
            }
            // SystemStatus always goes to document "1", so there is one status document per master
            // account and each run replaces it in full.
            13 -> {
                val category = item as SystemStatus
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.SYSTEM_STATUS.description)
                        .document("1")
                        .set(category)
                        .addOnSuccessListener { repository.firebaseSystemStatusEntitySync(category, requestId) }
                        .addOnFailureListener {
                            repository.setAttempFalse(requestId)
                            // A failed status write is the only case that posts requestId to
                            // mButtonActivation.
                            repository.mButtonActivation.value = requestId
                        }
                }
            }
            // RecordOrder rows go to RECORD_ORDERS under their id. Success runs
            // firebaseRecordOrderEntitySync; failure posts to mToastMessageUserLoggedOut.
            14 -> {
                val order = item as RecordOrder
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.RECORD_ORDERS.description)
                        .document(order.id.toString())
                        .set(order)
                        .addOnSuccessListener { repository.firebaseRecordOrderEntitySync(order, requestId) }
                        .addOnFailureListener {
                            repository.setAttempFalse(requestId)
                            repository.mToastMessageUserLoggedOut.value = requestId
                        }
                }
            }
            // CustomerHistory rows go to CUSTOMER_HISTORY keyed by historyId. Success runs
            // firebaseCustomerHistoryEntitySync; failure posts to mActivateListen.
            15 -> {
                val order = item as CustomerHistory
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.CUSTOMER_HISTORY.description)
                        .document(order.historyId.toString())
                        .set(order)
                        .addOnSuccessListener { repository.firebaseCustomerHistoryEntitySync(order, requestId) }
                        .addOnFailureListener {
                            repository.setAttempFalse(requestId)
                            repository.mActivateListen.value = requestId
                        }
                }
            }
            // LendingOrder rows go to LENDING_ORDERS under their id. Success runs
            // firebaseLendingOrderEntitySync; failure posts to mToastMessageUserLoggedOut.
            16 -> {
                val order = item as LendingOrder
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.LENDING_ORDERS.description)
                        .document(order.id.toString())
                        .set(order)
                        .addOnSuccessListener { repository.firebaseLendingOrderEntitySync(order, requestId) }
                        .addOnFailureListener {
                            repository.setAttempFalse(requestId)
                            repository.mToastMessageUserLoggedOut.value = requestId
                        }
                }
            }
            // PrinterSelectionModel rows go to PRINTER_SELECTION under their id. Success runs
            // firebasePrinterSelectionEntitySync; failure posts to mToastMessageUserLoggedOut.
            17 -> {
                val category = item as PrinterSelectionModel
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.PRINTER_SELECTION.description)
                        .document(category.id.toString())
                        .set(category)
                        .addOnSuccessListener { repository.firebasePrinterSelectionEntitySync(category, requestId) }
                        .addOnFailureListener {
                            repository.setAttempFalse(requestId)
                            repository.mToastMessageUserLoggedOut.value = requestId
                        }
                }
            }
            // Expense rows go to EXPENSES under their id. Success runs firebaseExpense; failure
            // posts to mActivateListen.
            18 -> {
                val category = item as Expense
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.EXPENSES.description)
                        .document(category.id.toString())
                        .set(category)
                        .addOnSuccessListener { repository.firebaseExpense(category, requestId) }
                        .addOnFailureListener {
                            repository.setAttempFalse(requestId)
                            repository.mActivateListen.value = requestId
                        }
                }
            }
            // RestaurantData never reaches Firestore directly in this branch. It either uploads
            // imgRest or, when that is null, the banner, and the follow-up writes happen in
            // repository calls.
            19 -> {
                val category = item as RestaurantData
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    // This document is passed to firebaseUploadRestorePhotoSync and
                    // updatePhotoBannerLink, which receive it as their place to write under.
                    val collection = getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                    // One Storage root reference serves both the image key and the banner key, and
                    // it is also passed to firebaseUploadRestorePhotoSync.
                    val mainstorageReference = FirebaseStorage.getInstance().reference
                    // When imgRest is present, only that image is uploaded and banner is not
                    // looked at in this run. If imgRest and banner are both null, nothing is sent
                    // and no callback or notification fires.
                    if (category.imgRest != null) {
                        // As with menus, the bytes must decode to a Bitmap before the JPEG quality
                        // 50 re-encode.
                        val bmp = BitmapFactory.decodeByteArray(category.imgRest, 0, category.imgRest!!.size)
                        val baos = ByteArrayOutputStream()
                        bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                        // The image key is masterMail, the RESTAURANT_DATA table name, Rest_Image
                        // and the restaurant id, so a new upload for the same id and account
                        // replaces the old image.
                        val user_child = mainstorageReference.child(AppData.masterMail + "/" + Constants.TableName.RESTAURANT_DATA.description + "/Rest_Image/" + category.id)
                        val uploadTask = user_child.putStream(ByteArrayInputStream(baos.toByteArray()))
                        // AppData.masterMail is read when the listener fires, not when the upload
                        // started, so a change made to it in between is what gets passed. The last
                        // argument is false, where the menu upload passes true.
                        uploadTask.addOnSuccessListener { repository.firebaseUploadRestorePhotoSync(AppData.masterMail, mainstorageReference, collection, category, requestId, false) }
                            .addOnFailureListener {
                                // Like the menu upload, a failed restaurant upload also clears
                                // the attempt flag before posting the error.
                                repository.setAttempFalse(requestId)
                                // Neither restaurant upload path posts requestId to
                                // mActivateListen on failure; observers get only the error text
                                // paired with true.
                                repository.mToastMessageCloudError.value = Pair(it.localizedMessage,true)
                            }
                    } else {
                        // These assignments change the RestaurantData object itself. Anyone
                        // holding the same object sees imgWebLink emptied, even if the banner
                        // upload that follows fails.
                        category.imgRest = null
                        category.imgWebLink = ""
                        // Reached only when there is no restaurant image; a null banner here means
                        // the branch ends without any upload.
                        if (category.banner != null) {
                            val bmp = BitmapFactory.decodeByteArray(category.banner, 0, category.banner!!.size)
                            val baos = ByteArrayOutputStream()
                            bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                            // The banner key differs from the image key only in using the
                            // Rest_Banner folder.
                            val user_banner = mainstorageReference.child(AppData.masterMail + "/" + Constants.TableName.RESTAURANT_DATA.description + "/Rest_Banner/" + category.id)
                            val uploadTask = user_banner.putStream(ByteArrayInputStream(baos.toByteArray()))
                            // updatePhotoBannerLink is called as soon as the upload succeeds,
                            // before the download URL is known. The URL arrives later in the
                            // nested listener.
                            uploadTask.addOnSuccessListener { snapshot ->
                                repository.updatePhotoBannerLink(collection, category, requestId, false)
                                // The download URL is a second asynchronous request with only a
                                // success listener, so if it fails nothing is posted. Its result
                                // is stored in the global AppData.restaurantData, which must be
                                // non-null by then or the !! throws.
                                snapshot.storage.downloadUrl.addOnSuccessListener { uri2 ->
                                    AppData.restaurantData!!.linkBanner = uri2.toString()
                                    // The local copy is updated after the banner link has been set
                                    // on AppData.restaurantData, not on category.
                                    repository.updateRestDataLocally(category, requestId)
                                    // Pair("banner", true) tells observers of mToastUploadMessage
                                    // which upload finished. It fires only after the download URL
                                    // is resolved.
                                    repository.mToastUploadMessage.value = Pair("banner",true)
                                }
                            }.addOnFailureListener {
                                repository.setAttempFalse(requestId)
                                // Banner failure posts the storage error text, just as the
                                // restaurant image path does.
                                repository.mToastMessageCloudError.value = Pair(it.localizedMessage,true)
                            }
                        }
                    }
                }
            }
            // UserLicense rows go to USER_LICENSE under their id. Success runs
            // firebaseUserLicenseEntitySync; failure posts to mToastMessageUserLoggedOut.
            20 -> {
                val category = item as UserLicense
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.USER_LICENSE.description)
                        .document(category.id.toString())
                        .set(category)
                        .addOnSuccessListener { repository.firebaseUserLicenseEntitySync(category, requestId) }
                        .addOnFailureListener {
                            repository.setAttempFalse(requestId)
                            repository.mToastMessageUserLoggedOut.value = requestId
                        }
                }
            }
            // User_Auth rows go to USER_AUTHORIZATIONS under their id. Success runs
            // firebaseUserAuthEntitySync; failure posts to mToastMessageUserLoggedOut.
            21 -> {
                val category = item as User_Auth
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.USER_AUTHORIZATIONS.description)
                        .document(category.id.toString())
                        .set(category)
                        .addOnSuccessListener { repository.firebaseUserAuthEntitySync(category, requestId) }
                        .addOnFailureListener {
                            repository.setAttempFalse(requestId)
                            repository.mToastMessageUserLoggedOut.value = requestId
                        }
                }
            }
            // CourierOrder rows go to COURIER_ORDERS under their id. Success runs
            // firebaseCourierOrderEntitySync; failure posts to mToastMessageUserLoggedOut.
            22 -> {
                val order = item as CourierOrder
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.COURIER_ORDERS.description)
                        .document(order.id.toString())
                        .set(order)
                        .addOnSuccessListener { repository.firebaseCourierOrderEntitySync(order, requestId) }
                        .addOnFailureListener {
                            repository.setAttempFalse(requestId)
                            repository.mToastMessageUserLoggedOut.value = requestId
                        }
                }
            }
            // UserHistory rows go to USER_HISTORY keyed by historyId. Success runs
            // firebaseUserHistoryEntitySync; failure posts to mToastMessageUserLoggedOut.
            23 -> {
                val order = item as UserHistory
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.USER_HISTORY.description)
                        .document(order.historyId.toString())
                        .set(order)
                        .addOnSuccessListener { repository.firebaseUserHistoryEntitySync(order, requestId) }
                        .addOnFailureListener {
                            repository.setAttempFalse(requestId)
                            repository.mToastMessageUserLoggedOut.value = requestId
                        }
                }
            }
            else -> {
                // Every classId outside 0 to 23 lands here, so an unexpected id paired with a
                // non-TableCategory item throws on this cast.
                val category = item as TableCategory
                val fAuth = FirebaseAuth.getInstance()
                val user = fAuth.currentUser
                if (user != null) {
                    val settings = refreshTokenAndGetSettings(fAuth, true, repository) as SettingsServiceImpl
                    AppData.masterMail = settings.getValue("mastermail")
                    val firestore = repository.db
                    getFireStoreDocument(Constants.FireStoreCollections.DB_TABLES, getFireStoreCollection(Constants.FireStoreCollections.USERS, firestore.collection(Constants.FireStoreCollections.VERSION.description), AppData.masterMail), "document(...)")
                        .collection(Constants.TableName.TABLECATEGORY.description)
                        .document(category.tableCategoryId.toString())
                        .set(category)
                        .addOnSuccessListener { repository.firebaseTableCategoryEntitySync(category, requestId) }
                        .addOnFailureListener {
                            repository.setAttempFalse(requestId)
                            // A failed category write is reported through mActivateListen, after
                            // the attempt flag is cleared.
                            repository.mActivateListen.value = requestId
                        }
                }
            }
        }
    }
}
