package com.fenmeria.cloud.repositories

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.fenmeria.cloud.services.CloudOperationsFirebaseSyncServiceImp
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Menu
import com.fenmeria.model.RestaurantData
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.LoggerUtil
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.UnsupportedEncodingException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CloudDataSyncRepository(@JvmField val context: Context, @JvmField val logger: LoggerUtil) {
    @JvmField
    val log: Logger = LoggerFactory.getLogger(CloudDataSyncRepository::class.java)

    @JvmField
    var db: FirebaseFirestore = FirebaseFirestore.getInstance()

    /**
     * Must be assigned before uploadWaitingDataToCloud runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cloudOperationFirebaseService: CloudOperationsFirebaseSyncServiceImp

    /**
     * Marks UpdateMenuImageState as InProgress before any check, then starts with the first menu
     * of the list.
     */
    fun uploadMenuImagesToCloudSingle(menus: ArrayList<Menu>) {
        (settingsService as SettingsServiceImpl).insertOrUpdate("UpdateMenuImageState", "InProgress")
        val mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null && menus.isNotEmpty()) {
            val currentUserId: String = AppData.masterMail
            val usersCollectionReference = db.collection(Constants.FireStoreCollections.VERSION.description).document(currentUserId).collection(Constants.FireStoreCollections.USERS.description)
            val currentDocReference = usersCollectionReference.document(Constants.FireStoreCollections.DB_TABLES.description)
            db = FirebaseFirestore.getInstance()
            // Number of menus handled so far, shared with the upload callbacks
            var menuIndex = 0
            // Only menus[0] is handled in this call. While more menus remain, the list is passed
            // on to uploadMenuImagesToCloud.
            val menu = menus[0]
            if (menu.imgData != null) {
                try {
                    val foregroundOnlyStorageRef = FirebaseStorage.getInstance().reference
                    val bitmap = BitmapFactory.decodeByteArray(menu.imgData, 0, menu.imgData.size)
                    val baos = ByteArrayOutputStream()
                    // JPEG at quality 50 re-encodes the image with loss before upload.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                    // The same string is stored as the weblink after the upload, so the storage
                    // path and the document field match. Example: menu id 12 gives
                    // "<masterMail>/<MENU description>/12".
                    val downPath = currentUserId + "/" + Constants.TableName.MENU.description + "/" + menu.id.toString()
                    val imgRef = foregroundOnlyStorageRef.child(downPath)
                    val uploadTask = imgRef.putStream(ByteArrayInputStream(baos.toByteArray()))
                    uploadTask
                            .addOnSuccessListener {
                                log.info("SuccessFull -> uploadMenuImagesToCloud -> onSuccess " + menu.menuName)
                                menuIndex++
                                currentDocReference.update(Constants.CloudOperation.menuImageWeblink, AppData.masterMail + "/" + Constants.TableName.MENU.description + "/" + menu.id.toString())
                                        .addOnSuccessListener {
                                            log.info("Done update uploadMenuImagesToCloud : ")
                                            // menuIndex is at most 1 here, so this completes the
                                            // state only for a one-element list.
                                            if (menuIndex == menus.size) {
                                                log.info("SuccessFull -> ALL uploadMenuImagesToCloud")
                                                (settingsService as SettingsServiceImpl).insertOrUpdate("UpdateMenuImageState", "Completed")
                                            } else {
                                                uploadMenuImagesToCloud(menus, 2)
                                            }
                                        }
                                        .addOnFailureListener { e ->
                                            (settingsService as SettingsServiceImpl).insertOrUpdate("UpdateMenuImageState", "Completed")
                                            log.error("Error uploadMenuImagesToCloud", e)
                                            // The counter goes back to 0 before the list is handed
                                            // on after a failed link update.
                                            menuIndex = 0
                                            uploadMenuImagesToCloud(menus, 3)
                                        }
                            }
                            .addOnFailureListener { e ->
                                log.error("Error updating -> uploadMenuImagesToCloud: ", e)
                                (settingsService as SettingsServiceImpl).insertOrUpdate("UpdateMenuImageState", "Completed")
                                log.error("-> Error uploadMenuImagesToCloud -> Menu Image : " + menu.menuName, e)
                            }
                } catch (e: UnsupportedEncodingException) {
                    log.error("printStackTrace(): ", e.printStackTrace())
                }
            } else if (++menuIndex == menus.size) {
                log.info("SuccessFull -> ALL uploadMenuImagesToCloud")
                (settingsService as SettingsServiceImpl).insertOrUpdate("UpdateMenuImageState", "Completed")
            } else {
                log.info("SuccessFull -> uploadMenuImagesToCloud -> No Image " + menu.menuName)
                uploadMenuImagesToCloud(menus, 1)
            }
        }
        // An empty list skips the block above, so the state is finished here. This check runs
        // whether or not a user is signed in.
        if (menus.isEmpty()) {
            (settingsService as SettingsServiceImpl).insertOrUpdate("UpdateMenuImageState", "Completed")
        }
    }

    /**
     * Order is: restaurant image, then its link, then banner, then banner link, then the queued
     * operations. Each step starts only after the previous upload succeeds.
     */
    fun uploadRestImagesToCloud(restaurantData: RestaurantData) {
        val mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null) {
            val currentUserId: String = AppData.masterMail
            val usersCollectionReference = db.collection(Constants.FireStoreCollections.VERSION.description).document(currentUserId).collection(Constants.FireStoreCollections.USERS.description)
            val currentDocReference = usersCollectionReference.document(Constants.FireStoreCollections.DB_TABLES.description)
            db = FirebaseFirestore.getInstance()
            val foregroundOnlyStorageRef = FirebaseStorage.getInstance().reference
            if (restaurantData.imgRest != null) {
                try {
                    val bitmap = BitmapFactory.decodeByteArray(restaurantData.imgRest, 0, restaurantData.imgRest.size)
                    val baos = ByteArrayOutputStream()
                    // PNG is lossless, so Android ignores the quality argument of 50 here.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
                    val downPath = currentUserId + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + "Rest_Image" + "/" + restaurantData.id.toString()
                    val imgRef = foregroundOnlyStorageRef.child(downPath)
                    val uploadTask = imgRef.putStream(ByteArrayInputStream(baos.toByteArray()))
                    uploadTask.addOnSuccessListener {
                        // This link update is not awaited: the banner step starts whatever its
                        // outcome.
                        currentDocReference.collection(Constants.TableName.RESTAURANT_DATA.description).document(restaurantData.id.toString())
                                .update(Constants.CloudOperation.restImageWeblink, currentUserId + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + "Rest_Image" + "/" + restaurantData.id.toString())
                        if (restaurantData.banner != null) {
                            val bannerBitmap = BitmapFactory.decodeByteArray(restaurantData.banner, 0, restaurantData.banner.size)
                            val bannerBaos = ByteArrayOutputStream()
                            bannerBitmap.compress(Bitmap.CompressFormat.PNG, 50, bannerBaos)
                            val bannerPath = currentUserId + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + "Rest_Banner" + "/" + restaurantData.id.toString()
                            val bannerRef = foregroundOnlyStorageRef.child(bannerPath)
                            bannerRef.putStream(ByteArrayInputStream(bannerBaos.toByteArray()))
                                    .addOnSuccessListener {
                                        currentDocReference
                                                .collection(Constants.TableName.RESTAURANT_DATA.description).document(restaurantData.id.toString())
                                                .update(Constants.CloudOperation.restBannerWeblink, bannerPath)
                                                .addOnSuccessListener { uploadWaitingDataToCloud() }
                                                .addOnFailureListener { e ->
                                                    log.error("Error updating -> uploadRestImagesToCloud: ", e)
                                                }
                                    }
                                    .addOnFailureListener { e ->
                                        log.error("Error updating -> uploadRestImagesToCloud 0: ", e)
                                    }
                        } else {
                            // set writes the whole object, so the banner fields are cleared first
                            // so the stored document records no banner.
                            restaurantData.banner = null
                            restaurantData.bannerWeblink = ""
                            currentDocReference
                                    .collection(Constants.TableName.RESTAURANT_DATA.description)
                                    .document(restaurantData.id.toString())
                                    .set(restaurantData)
                                    .addOnSuccessListener { uploadWaitingDataToCloud() }
                                    .addOnFailureListener { e ->
                                        log.error("Error updating -> uploadRestImagesToCloud 1: ", e)
                                    }
                        }
                    }.addOnFailureListener { e: Exception? ->
                        log.error("Error updating -> uploadRestImagesToCloud 3: ", e)
                    }
                    // Returning here keeps the no-image path below from running, since that path
                    // clears imgRest.
                    return
                } catch (e: UnsupportedEncodingException) {
                    log.error("printStackTrace(): ", e.printStackTrace())
                    return
                }
            }
            // Reached only when imgRest is null. The link is cleared so that a later whole-object
            // set records no image.
            restaurantData.imgRest = null
            restaurantData.imgWebLink = ""
            if (restaurantData.banner != null) {
                val bitmap = BitmapFactory.decodeByteArray(restaurantData.banner, 0, restaurantData.banner.size)
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
                val downPath = currentUserId + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + "Rest_Banner" + "/" + restaurantData.id.toString()
                val imgRef = foregroundOnlyStorageRef.child(downPath)
                val uploadTask = imgRef.putStream(ByteArrayInputStream(baos.toByteArray()))
                uploadTask
                        .addOnSuccessListener {
                            currentDocReference
                                    .collection(Constants.TableName.RESTAURANT_DATA.description)
                                    .document(restaurantData.id.toString())
                                    .update(Constants.CloudOperation.restBannerWeblink, AppData.masterMail + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + "Rest_Banner" + "/" + restaurantData.id.toString())
                                    .addOnSuccessListener { uploadWaitingDataToCloud() }
                                    .addOnFailureListener { e ->
                                        log.error("Error updating -> uploadRestImagesToCloud: ", e)
                                    }
                        }
                        .addOnFailureListener { e ->
                            log.error("Error updating -> uploadRestImagesToCloud 0: ", e)
                        }
                // Returning here skips the whole-object set below; only the banner link field is
                // updated.
                return
            }
            // set replaces the document with this object, so both image and banner are recorded as
            // absent.
            restaurantData.banner = null
            restaurantData.bannerWeblink = ""
            currentDocReference
                    .collection(Constants.TableName.RESTAURANT_DATA.description)
                    .document(restaurantData.id.toString())
                    .set(restaurantData)
                    .addOnSuccessListener { uploadWaitingDataToCloud() }
                    .addOnFailureListener { e ->
                        log.error("Error updating -> uploadRestImagesToCloud 2: ", e)
                    }
        }
    }

    /**
     * Same flow as uploadRestImagesToCloud, preceded by marking UpdateRestImageState as
     * InProgress.
     */
    fun uploadRestImagesToCloudSingle(restaurantData: RestaurantData) {
        (settingsService as SettingsServiceImpl).insertOrUpdate("UpdateRestImageState", "InProgress")
        val mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser != null) {
            val currentUserId: String = AppData.masterMail
            val usersCollectionReference = db.collection(Constants.FireStoreCollections.VERSION.description).document(currentUserId).collection(Constants.FireStoreCollections.USERS.description)
            val currentDocReference = usersCollectionReference.document(Constants.FireStoreCollections.DB_TABLES.description)
            db = FirebaseFirestore.getInstance()
            val foregroundOnlyStorageRef = FirebaseStorage.getInstance().reference
            if (restaurantData.imgRest != null) {
                try {
                    val bitmap = BitmapFactory.decodeByteArray(restaurantData.imgRest, 0, restaurantData.imgRest.size)
                    val baos = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
                    val downPath = currentUserId + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + "Rest_Image" + "/" + restaurantData.id.toString()
                    val imgRef = foregroundOnlyStorageRef.child(downPath)
                    val uploadTask = imgRef.putStream(ByteArrayInputStream(baos.toByteArray()))
                    uploadTask.addOnSuccessListener {
                        currentDocReference.collection(Constants.TableName.RESTAURANT_DATA.description).document(restaurantData.id.toString())
                                .update(Constants.CloudOperation.restImageWeblink, currentUserId + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + "Rest_Image" + "/" + restaurantData.id.toString())
                        if (restaurantData.banner != null) {
                            val bannerBitmap = BitmapFactory.decodeByteArray(restaurantData.banner, 0, restaurantData.banner.size)
                            val bannerBaos = ByteArrayOutputStream()
                            bannerBitmap.compress(Bitmap.CompressFormat.PNG, 50, bannerBaos)
                            val bannerPath = currentUserId + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + "Rest_Banner" + "/" + restaurantData.id.toString()
                            val bannerRef = foregroundOnlyStorageRef.child(bannerPath)
                            bannerRef.putStream(ByteArrayInputStream(bannerBaos.toByteArray()))
                                    .addOnSuccessListener {
                                        currentDocReference
                                                .collection(Constants.TableName.RESTAURANT_DATA.description).document(restaurantData.id.toString())
                                                .update(Constants.CloudOperation.restBannerWeblink, bannerPath)
                                                .addOnSuccessListener { uploadWaitingDataToCloud() }
                                                .addOnFailureListener { e ->
                                                    log.error("Error updating -> uploadRestImagesToCloud: ", e)
                                                }
                                    }
                                    .addOnFailureListener { e ->
                                        log.error("Error updating -> uploadRestImagesToCloud 0: ", e)
                                    }
                        } else {
                            restaurantData.banner = null
                            restaurantData.bannerWeblink = ""
                            currentDocReference
                                    .collection(Constants.TableName.RESTAURANT_DATA.description)
                                    .document(restaurantData.id.toString())
                                    .set(restaurantData)
                                    .addOnSuccessListener { uploadWaitingDataToCloud() }
                                    .addOnFailureListener { e ->
                                        log.error("Error updating -> uploadRestImagesToCloud 1: ", e)
                                    }
                        }
                    }.addOnFailureListener { e: Exception? ->
                        log.error("Error updating -> uploadRestImagesToCloud 3: ", e)
                    }
                    return
                } catch (e: UnsupportedEncodingException) {
                    log.error("printStackTrace(): ", e.printStackTrace())
                    return
                }
            }
            restaurantData.imgRest = null
            restaurantData.imgWebLink = ""
            if (restaurantData.banner != null) {
                val bitmap = BitmapFactory.decodeByteArray(restaurantData.banner, 0, restaurantData.banner.size)
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
                val downPath = currentUserId + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + "Rest_Banner" + "/" + restaurantData.id.toString()
                val imgRef = foregroundOnlyStorageRef.child(downPath)
                val uploadTask = imgRef.putStream(ByteArrayInputStream(baos.toByteArray()))
                uploadTask
                        .addOnSuccessListener {
                            currentDocReference
                                    .collection(Constants.TableName.RESTAURANT_DATA.description)
                                    .document(restaurantData.id.toString())
                                    .update(Constants.CloudOperation.restBannerWeblink, AppData.masterMail + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + "Rest_Banner" + "/" + restaurantData.id.toString())
                                    .addOnSuccessListener { uploadWaitingDataToCloud() }
                                    .addOnFailureListener { e ->
                                        log.error("Error updating -> uploadRestImagesToCloud: ", e)
                                    }
                        }
                        .addOnFailureListener { e ->
                            log.error("Error updating -> uploadRestImagesToCloud 0: ", e)
                        }
                return
            }
            restaurantData.banner = null
            restaurantData.bannerWeblink = ""
            currentDocReference
                    .collection(Constants.TableName.RESTAURANT_DATA.description)
                    .document(restaurantData.id.toString())
                    .set(restaurantData)
                    .addOnSuccessListener { uploadWaitingDataToCloud() }
                    .addOnFailureListener { e ->
                        log.error("Error updating -> uploadRestImagesToCloud 2: ", e)
                    }
        }
    }

    fun uploadWaitingDataToCloud() {
        // Logs the lock value before it is checked, so skipped calls still show in the log.
        logger.method("uploadWaitingDataToCloud", "start -> Lock -> " + AppData.uploadWaitingDataToCloudLock.get(), false)

        val mAuth: FirebaseAuth = FirebaseAuth.getInstance()
        // With no signed-in user this returns before the lock is touched.
        if (mAuth.currentUser == null) {
            return
        }

        if (AppData.uploadWaitingDataToCloudLock.get()) {
            return
        }
        // Every exit after this point has to go through callback, which is what clears the lock.
        // Returning directly would leave it set and make every later call return at the check
        // above.
        AppData.uploadWaitingDataToCloudLock.set(true)
        val service = cloudOperationFirebaseService
        // Every path through this callback, success or failure, clears the lock.
        val callback = object : WaitingDataCallback {
            override fun onSuccessListener(fOperations: java.util.ArrayList<Menu>) {
                if (fOperations.isNotEmpty()) {
                    log.info("UploadWaitingDataToCloud -> success list is not empty")
                    // The lock stays set until runOperationsInList reports back through this inner
                    // callback.
                    cloudOperationFirebaseService.runOperationsInList(fOperations, object : WaitingDataCallback {
                        override fun onSuccessListener(fOperations: java.util.ArrayList<Menu>) {
                            log.info("UploadWaitingDataToCloud -> runOperationsInList success")
                            AppData.uploadWaitingDataToCloudLock.set(false)
                        }

                        override fun onFailureListener(e: Exception) {
                            log.error("FAIL -> runOperationsInList")
                            AppData.uploadWaitingDataToCloudLock.set(false)
                        }
                    })
                } else {
                    log.info("UploadWaitingDataToCloud -> success list is empty")
                    AppData.uploadWaitingDataToCloudLock.set(false)
                }
            }

            override fun onFailureListener(exception: Exception) {
                log.error("FAIL -> createListForSendingOperation")
                AppData.uploadWaitingDataToCloudLock.set(false)
            }
        }

        val serviceLog = service.log
        serviceLog.info("createListForSendingOperation -> limit : {}", 100)
        // Reported through the callback rather than a bare return, so the lock taken above is
        // released.
        if (service.cloudOperationService == null) {
            callback.onFailureListener(IllegalStateException("cloudOperationService is null"))
            return
        }
        val writableDatabase: SQLiteDatabase = AppData.dbHelper.writableDatabase
        try {
            // Both deletes are committed together or not at all.
            writableDatabase.beginTransaction()
            writableDatabase.execSQL("DELETE FROM CLOUD_OPERATIONS WHERE OPERATION_STATE = ?",
                    arrayOf<Any>(Constants.CloudOperationState.COMPLETED))
            // Drops older unsent operations so only the latest one per item and table remains
            writableDatabase.execSQL("DELETE FROM CLOUD_OPERATIONS WHERE (ITEM_ID, TABLE_NAME) IN (    SELECT ITEM_ID, TABLE_NAME FROM (        SELECT ITEM_ID, TABLE_NAME        FROM CLOUD_OPERATIONS        WHERE OPERATION_STATE = ?          AND OPERATION_TYPE != ?          AND TABLE_NAME NOT IN (?, ?)        GROUP BY ITEM_ID, TABLE_NAME    ) ) AND (ITEM_ID, OPERATION_TIME_MILLIS, TABLE_NAME) NOT IN (    SELECT ITEM_ID, MAX(OPERATION_TIME_MILLIS), TABLE_NAME    FROM CLOUD_OPERATIONS    WHERE OPERATION_STATE = ?    GROUP BY ITEM_ID, TABLE_NAME )",
                    arrayOf<Any>(Constants.CloudOperationState.UNSEND, 1, "SETTINGS", "SYSTEM_STATUS", Constants.CloudOperationState.UNSEND))
            writableDatabase.setTransactionSuccessful()
        } catch (e: Exception) {
            serviceLog.error("DB cleanup error", e)
            callback.onFailureListener(e)
            return
        } finally {
            // Without setTransactionSuccessful this rolls both deletes back. It also runs when the
            // catch block returns.
            writableDatabase.endTransaction()
        }
        val list = try {
            // Runs only after the transaction has closed, so it reads the table after cleanup.
            service.fetchWaitingOperations(writableDatabase)
        } catch (e: Exception) {
            serviceLog.error("Fetch waiting operations error", e)
            callback.onFailureListener(e)
            return
        }
        serviceLog.info("createListForSendingOperation -> success size: {}", list.size)
        callback.onSuccessListener(list)
    }

    fun vibrate() {
        // A stored 0 means no time has been set yet. The first call sets the next allowed time 5
        // seconds ahead, so that call does not vibrate.
        if (AppData.lastSyncDateForVibrate.get() == 0L) AppData.lastSyncDateForVibrate.set(System.currentTimeMillis() + 5000)
        // Allows at most one vibration per 5 seconds. Example: a call at t=6000 with a stored 5000
        // vibrates and stores 11000, and a call at t=8000 is then skipped.
        if (AppData.lastSyncDateForVibrate.get() < System.currentTimeMillis()) {
            AppData.lastSyncDateForVibrate.set(System.currentTimeMillis() + 5000)
            (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).also {
                // VibrationEffect exists only from API 26; older releases use the deprecated
                // duration overload.
                if (Build.VERSION.SDK_INT >= 26) {
                    val v = VibrationEffect.createOneShot(1000L, VibrationEffect.DEFAULT_AMPLITUDE)
                    // Stops any vibration still running so the new one-second pulse starts
                    // cleanly.
                    it.cancel()
                    it.vibrate(v)
                } else {
                    @Suppress("DEPRECATION")
                    it.vibrate(1000L)
                }
            }
        }
    }
}
