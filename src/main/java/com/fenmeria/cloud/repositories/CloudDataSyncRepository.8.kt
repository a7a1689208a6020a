package com.fenmeria.cloud.repositories

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.storage.FirebaseStorage
import com.fenmeria.cloud.services.CloudDevicesSyncAndStatusServiceImp
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.model.Order
import com.fenmeria.model.Restaurant
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.LoggerUtil
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import org.slf4j.Logger

class CloudDataSyncRepository(
    val context: Context,
    val log: Logger,
    val logger: LoggerUtil,
    var db: FirebaseFirestore,
) {

    lateinit var cloudDevicesSyncAndStatus: CloudDevicesSyncAndStatusServiceImp

    /**
     * Notifies every observer registered in AppData.mNotificationWarnObservers, in list order, on
     * the calling thread.
     */
    fun notifyObserverNotificationWarn() {
        log.info("notifyObserverNotificationWarn ")
        for (obs in AppData.mNotificationWarnObservers) {
            obs.onNotificationCreatedFromCloudOperation()
        }
    }

    /**
     * Forwards the changed order, its previous value and the kitchen id to every waiter observer.
     * notifyObserversKitchen does the same for kitchen observers.
     */
    fun notifyObservers(
        updatedOrder: Order,
        oldOrder: Order,
        currentKitchenID: Int
    ) {
        log.info("mWaiterActionObservers Size -> " + AppData.mWaiterActionObservers.size)
        for (obs in AppData.mWaiterActionObservers) {
            obs.onDataChangedFromCloud(updatedOrder, oldOrder, currentKitchenID)
        }
    }

    fun notifyObserversKitchen(
        updatedOrder: Order,
        oldOrder: Order,
        currentKitchenID: Int
    ) {
        log.info("mKitchenActionObservers Size -> " + AppData.mKitchenActionObservers.size)
        for (obs in AppData.mKitchenActionObservers) {
            obs.onDataChangedFromCloud(updatedOrder, oldOrder, currentKitchenID)
        }
    }

    /**
     * Plays the notification sound at most once every 5 s. The first call only arms the gate 5 s
     * ahead and stays silent. A call at t = 0 sets the gate to 5000. Calls before t = 5000 are
     * ignored, and a call at t = 6000 plays and moves the gate to 11000.
     */
    fun playBeep() {
        if (AppData.lastSyncDateForPlayBeep.get() == 0L) {
            AppData.lastSyncDateForPlayBeep.set(System.currentTimeMillis() + 5000)
        }
        if (AppData.lastSyncDateForPlayBeep.get() < System.currentTimeMillis()) {
            AppData.lastSyncDateForPlayBeep.set(System.currentTimeMillis() + 5000)
            val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            var r = MediaPlayer()
            try {
                r.setDataSource(context, notification)
                r.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
                r.prepare()
                // A freshly prepared player is not playing, so normally this branch is skipped and
                // the same player is started.
                if (r.isPlaying) {
                    r.stop()
                    r.release()
                    r = MediaPlayer()
                }
                r.setVolume(1.0f, 1.0f)
                r.start()
            } catch (e: IOException) {
                e.printStackTrace()
                log.error("printStackTrace(): ", "kotlin.Unit")
            }
        }
    }

    /**
     * lastSyncDateMillis must not be null; the !! below throws otherwise. The sync flag is cleared
     * and the device sync time is pushed only when fromBatch equals empty. Any other pair only
     * logs.
     */
    fun refreshSyncDatenew(
        lastSyncDateMillis: AtomicLong?,
        fromBatch: Int,
        empty: Int
    ) {
        logger.flowMethodObject(
            "refreshSyncDatenew",
            "Size -> $fromBatch CheckSize -> $empty",
            CloudOperation::class.java,
            lastSyncDateMillis!!.get(),
            false
        )
        if (fromBatch == empty) {
            AppData.isLastSyncDateMillisOperationStarted.set(false)
            cloudDevicesSyncAndStatus.updateDeviceLocalSyncTime(lastSyncDateMillis.get())
            logger.method(
                "CloudDataSyncRepository",
                "start -> LastSyncTimeMillis : " + AppData.lastSyncDateMillis.get(),
                false
            )
            // Runs after the local sync time update is issued, so the status write follows it.
            cloudDevicesSyncAndStatus.addOrUpdateConnectedUsersMainStatusState { }
        }
    }

    /**
     * Sets getRestImageState to InProgress, then downloads each restaurant image from Storage into
     * its Firestore document. A failed restaurant query, or a restaurant without an image, sets
     * the state to Completed.
     */
    fun startGetImages() {

        (getSettingsService() as SettingsServiceImpl).insertOrUpdate("getRestImageState", "InProgress")

        val masterMail: String = AppData.masterMail
        val usersCollectionRef: CollectionReference = db.collection(Constants.FireStoreCollections.VERSION.description)
            .document(Constants.FireStoreCollections.USERS.description)
            .collection(masterMail)
        val dbTablesDocRef: DocumentReference =
            usersCollectionRef.document(Constants.FireStoreCollections.DB_TABLES.description)
        // Ref.IntRef gives the callbacks a shared mutable counter.
        val imgCounter = Ref.IntRef()
        imgCounter.element = 0
        // Create a storage reference from our app
        val storageRef = FirebaseStorage.getInstance().reference
        val restaurantTask: Task<QuerySnapshot> =
            dbTablesDocRef.collection(Constants.TableName.RESTAURANT_DATA.description).get()
        restaurantTask.addOnSuccessListener { querySnapshot ->
            for (documentSnapshot in querySnapshot) {
                val res = documentSnapshot.toObject(Restaurant::class.java)
                if (res.getRestImage() != null) {
                    var restaurantImagesRef = storageRef.child(
                        masterMail + "/" + Constants.TableName.RESTAURANT_DATA.description + "/" + res.id
                    )
                    // getBytes fails if the object is larger than the given limit, and then no
                    // success callback runs.
                    restaurantImagesRef.getBytes(Constants.MAX_BYTES_100MB).addOnSuccessListener(
                        OnSuccessListener<ByteArray?> { bytes ->
                            res.setRestImg(bytes)

                            // Writes the downloaded bytes back into the restaurant document as
                            // Rest_Image.
                            documentSnapshot.reference
                                .update("Rest_Image", bytes)
                                .addOnSuccessListener({

                                    // Only the first successful write checks currentJob. Later
                                    // writes only increment the counter.
                                    imgCounter.element++
                                    if (imgCounter.element == 1) {
                                        if ((getSettingsService() as SettingsServiceImpl).getOneByKey("currentJob")
                                                .getVal() == "Completed"
                                        ) {
                                            (getSettingsService() as SettingsServiceImpl).insertOrUpdate("getRestImageState", "Completed")
                                        }
                                    }

                                })
                        })
                } else {
                    (getSettingsService() as SettingsServiceImpl).insertOrUpdate("getRestImageState", "Completed")
                }
            }
        }
            .addOnFailureListener { e ->
                log.debug("No such document", e.message.toString())
                (getSettingsService() as SettingsServiceImpl).insertOrUpdate("getRestImageState", "Completed")
            }
    }

    /**
     * Uploads meal images one meal at a time. The next meal starts only from the success callback
     * of the current one, so index is the position of the meal being uploaded. After the last meal
     * it marks the meal state Completed and starts the menu upload at index 0. If no user is
     * signed in and the list is not empty, nothing runs and no state changes.
     */
    fun uploadMealImagesToCloud(list: ArrayList<Meal>, index: Int) {
        if (FirebaseAuth.getInstance().currentUser != null && !list.isEmpty()) {
            val masterMail: String = AppData.masterMail
            val usersCollectionRef: CollectionReference = db.collection(Constants.FireStoreCollections.VERSION.description)
                .document(Constants.FireStoreCollections.USERS.description)
                .collection(masterMail)
            val dbTablesDocRef: DocumentReference =
                usersCollectionRef.document(Constants.FireStoreCollections.DB_TABLES.description)
            db = FirebaseFirestore.getInstance()
            // Starts at index, so after one increment it equals index + 1. With 3 meals and index
            // 2 it reaches 3 == list.size, which ends the chain.
            var imgCounter = Ref.IntRef()
            imgCounter.element = index
            val meal = list[index]
            // check for data null and empty
            if (meal.mealImagesList != null && meal.mealImagesList.size > 0
            ) {
                // Counts this meal's finished uploads. The chain moves on only when every image of
                // the meal has succeeded. A failed upload only logs, so the chain stops there and
                // the state keeps its last value.
                val imageCount = Ref.IntRef()
                val storageRef = FirebaseStorage.getInstance().reference
                // Loop image list
                for (image in meal.mealImagesList) {
                    if (image.imgData != null) {
                        // Reduce quality of image
                        val baos = ByteArrayOutputStream()
                        val bitmap = BitmapFactory.decodeByteArray(image.imgData, 0, image.imgData.size)
                        // Re-encodes as JPEG at quality 50 before upload. decodeByteArray returns
                        // null for bytes it cannot decode, so imgData must hold a decodable image.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                        // Storage path is masterMail/MEAL/mealId/imageId, one object per image.
                        val mImagesRef = storageRef.child(
                            masterMail + "/" + Constants.TableName.MEAL.description + "/" + meal.id + "/" + image.id
                        )
                        val uploadTask = mImagesRef.putStream(ByteArrayInputStream(baos.toByteArray()))
                        // Task listeners run on the main thread, so these plain counters are never
                        // updated concurrently.
                        uploadTask.addOnSuccessListener { //upload completed!
                            imageCount.element = imageCount.element + 1
                            if (imageCount.element == meal.mealImagesList.size) {
                                // All images uploaded to cloud.
                                imgCounter.element++
                                if (imgCounter.element == list.size) {
                                    log.info("SuccessFull -> ALL uploadMealImagesToCloud")
                                    (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMealImageState", "Completed")
                                    (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMenuImageState", "InProgress")
                                    uploadMenuImagesToCloud((getMenuService() as MenuServiceImpl).getMenuList(), 0)
                                } else {
                                    uploadMealImagesToCloud(list, imgCounter.element)
                                }
                            }
                        }.addOnFailureListener { //fail error
                            log.error(
                                "uploadMealImagesToCloud Error -> " + meal.mealName,
                                "Meal FireStore Insert Error MealId -> ${meal.id}"
                            )
                        }
                    } else {
                        // Meal image data null, move to next meal
                        imgCounter.element++
                        if (imgCounter.element == list.size) {
                            log.info("SuccessFull -> ALL uploadMealImagesToCloud")
                            (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMealImageState", "Completed")
                            (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMenuImageState", "InProgress")
                            uploadMenuImagesToCloud((getMenuService() as MenuServiceImpl).getMenuList(), 0)
                        } else {
                            log.info("SuccessFull -> uploadMealImagesToCloud -> No Image " + meal.mealName)
                            uploadMealImagesToCloud(list, index + 1)
                        }
                    }
                }
            } else {
                // No Images uploaded to cloud for meal move to next meal
                imgCounter.element++
                if (imgCounter.element == list.size) {
                    log.info("SuccessFull -> ALL uploadMealImagesToCloud")
                    (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMealImageState", "Completed")
                    (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMenuImageState", "InProgress")
                    uploadMenuImagesToCloud((getMenuService() as MenuServiceImpl).getMenuList(), 0)
                } else {
                    log.info("SuccessFull -> uploadMealImagesToCloud -> No Image " + meal.mealName)
                    uploadMealImagesToCloud(list, imgCounter.element)
                }
            }
        }
        // Empty Data set on start no meal to Upload
        if (list.isEmpty()) {
            (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMealImageState", "Completed")
            (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMenuImageState", "InProgress")
            // An empty list counts as a finished meal upload, so the menu upload still starts.
            uploadMenuImagesToCloud((getMenuService() as MenuServiceImpl).getMenuList(), 0)
        }
    }

    /**
     * Handles only list[0]. With more than one meal, it continues through uploadMealImagesToCloud
     * from index 1. That path finishes with the Init meal and menu states and the menu upload, not
     * with UpdateMealImageState.
     */
    fun uploadMealImagesToCloudSingle(list: ArrayList<Meal>) {
        (getSettingsService() as SettingsServiceImpl).insertOrUpdate("UpdateMealImageState", "InProgress")
        if (FirebaseAuth.getInstance().currentUser != null && !list.isEmpty()) {
            val masterMail: String = AppData.masterMail
            val usersCollectionRef: CollectionReference = db.collection(Constants.FireStoreCollections.VERSION.description)
                .document(Constants.FireStoreCollections.USERS.description)
                .collection(masterMail)
            val dbTablesDocRef: DocumentReference =
                usersCollectionRef.document(Constants.FireStoreCollections.DB_TABLES.description)
            db = FirebaseFirestore.getInstance()
            val imgCounter = Ref.IntRef()
            imgCounter.element = 0
            val meal = list[0]
            // check for data null and empty
            if (meal.mealImagesList != null && meal.mealImagesList.size > 0
            ) {
                val imageCount = Ref.IntRef()
                val storageRef = FirebaseStorage.getInstance().reference
                // Loop image list
                for (image in meal.mealImagesList) {
                    val baos = ByteArrayOutputStream()
                    // Every image here must have non-null, decodable imgData. Unlike the
                    // multi-meal upload, there is no null check.
                    val bitmap = BitmapFactory.decodeByteArray(image.imgData, 0, image.imgData.size)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                    val mImagesRef = storageRef.child(
                        masterMail + "/" + Constants.TableName.MEAL.description + "/" + meal.id + "/" + image.id
                    )
                    val uploadTask = mImagesRef.putStream(ByteArrayInputStream(baos.toByteArray()))
                    uploadTask.addOnSuccessListener { //upload completed!
                        imageCount.element = imageCount.element + 1
                        if (imageCount.element == meal.mealImagesList.size) {
                            // All images uploaded to cloud.
                            imgCounter.element++
                            if (imgCounter.element == list.size) {
                                log.info("SuccessFull -> ALL uploadMealImagesToCloud")
                                (getSettingsService() as SettingsServiceImpl).insertOrUpdate("UpdateMealImageState", "Completed")
                            } else {
                                uploadMealImagesToCloud(list, imgCounter.element)
                            }
                        }
                    }.addOnFailureListener { //fail error
                        log.error(
                            "uploadMealImagesToCloud Error -> " + meal.mealName,
                            "Meal FireStore Insert Error MealId -> ${meal.id}"
                        )
                    }
                }
            } else {
                // No images for meal
                imgCounter.element++
                if (imgCounter.element == list.size) {
                    log.info("SuccessFull -> ALL uploadMealImagesToCloud")
                    (getSettingsService() as SettingsServiceImpl).insertOrUpdate("UpdateMealImageState", "Completed")
                } else {
                    log.info("SuccessFull -> uploadMealImagesToCloud -> No Image " + meal.mealName)
                    uploadMealImagesToCloud(list, imgCounter.element)
                }
            }
        }
        // Empty Data set on start no meal to Upload
        if (list.isEmpty()) {
            (getSettingsService() as SettingsServiceImpl).insertOrUpdate("UpdateMealImageState", "Completed")
        }
    }

    /**
     * Uploads menu images one menu at a time, with the same chaining as the meal upload. After the
     * last menu, or on an empty list, it sets InitMenuImageState to Completed and calls
     * addUpdateActionComleted.
     */
    fun uploadMenuImagesToCloud(list: ArrayList<Menu>, index: Int) {
        if (FirebaseAuth.getInstance().currentUser != null && !list.isEmpty()) {
            val masterMail: String = AppData.masterMail
            val usersCollectionRef: CollectionReference = db.collection(Constants.FireStoreCollections.VERSION.description)
                .document(Constants.FireStoreCollections.USERS.description)
                .collection(masterMail)
            val dbTablesDocRef: DocumentReference =
                usersCollectionRef.document(Constants.FireStoreCollections.DB_TABLES.description)
            db = FirebaseFirestore.getInstance()
            var imgCounter = Ref.IntRef()
            imgCounter.element = index
            val menu = list[index]
            // A menu without image data is skipped, and the chain continues with the next index.
            if (menu.imgData != null) {
                try {
                    val storageRef = FirebaseStorage.getInstance().reference
                    val baos = ByteArrayOutputStream()
                    val bitmap = BitmapFactory.decodeByteArray(menu.imgData, 0, menu.imgData.size)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                    // Storage path is masterMail/MENU/menuId, so one image per menu, and
                    // re-uploading replaces it.
                    val mImagesRef = storageRef.child(
                        masterMail + "/" + Constants.TableName.MENU.description + "/" + menu.id
                    )
                    val uploadTask = mImagesRef.putStream(ByteArrayInputStream(baos.toByteArray()))
                    uploadTask.addOnSuccessListener { //upload completed!
                        imgCounter.element++
                        if (imgCounter.element == list.size) {
                            log.info("SuccessFull -> ALL uploadMenuImagesToCloud")
                            (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMenuImageState", "Completed")
                            addUpdateActionComleted()
                        } else {
                            uploadMenuImagesToCloud(list, imgCounter.element)
                        }
                    }.addOnFailureListener { //fail error
                        log.error(
                            "uploadMenuImagesToCloud Error -> " + menu.menuName,
                            "Menu FireStore Insert Error PicName -> ${menu.id}"
                        )
                    }
                } catch (ex: UnsupportedEncodingException) {
                    // Only UnsupportedEncodingException is caught here. Other exceptions from
                    // decoding or compressing propagate to the caller.
                    ex.printStackTrace()
                    log.error("printStackTrace(): ", "kotlin.Unit")
                }
            } else {
                imgCounter.element++
                if (imgCounter.element == list.size) {
                    log.info("SuccessFull -> ALL uploadMenuImagesToCloud")
                    (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMenuImageState", "Completed")
                    addUpdateActionComleted()
                } else {
                    log.info("SuccessFull -> uploadMenuImagesToCloud -> No Image " + menu.menuName)
                    uploadMenuImagesToCloud(list, imgCounter.element)
                }
            }
        }
        // Empty Data set on start no menu to Upload
        if (list.isEmpty()) {
            (getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitMenuImageState", "Completed")
            addUpdateActionComleted()
        }
    }
}
