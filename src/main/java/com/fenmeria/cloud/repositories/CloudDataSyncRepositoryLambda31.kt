/*
 * Serves as a one-argument callback with two modes, chosen by the constructor that built it. If
 * restaurant data is set, it stores a downloaded banner and then either starts the restaurant
 * image download or saves the restaurant as having no image. Otherwise it treats its argument as a
 * finished meal image upload and fetches that file's download URL. Both modes share the IntRef
 * counter passed in and compare it with a target count, so only the call that reaches the target
 * starts the next step: the meal image fetch, or the Firestore write of the meal's image list.
 */
package com.fenmeria.cloud.repositories

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.fenmeria.activity.SplashCloudCheckActivityLambda26
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.RestaurantData
import com.fenmeria.services.RestaurantDataServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import kotlin.jvm.internal.Ref

/**
 * The primary constructor builds the meal upload mode; the restaurant fields stay null, and invoke
 * checks for that null.
 */
class CloudDataSyncRepositoryLambda31(private val image: Meal.MealImage?, private val ref: Ref.IntRef, private val meal: Meal?, private val reference: DocumentReference?,
                                      private val ref1: Ref.IntRef?, private val list: ArrayList<Meal.MealImage>?, private val repository: CloudDataSyncRepository) : Function1<Any?, Unit> {
    /**
     * A non-null data selects the banner mode in invoke.
     */
    private var data: RestaurantData? = null
    private var map: Map<String, Any?>? = null
    private var path: String? = null
    private var storageReference: StorageReference? = null
    private var snapshot: QuerySnapshot? = null

    // Callback for a downloaded restaurant banner
    constructor(data: RestaurantData, map: Map<String, Any?>, path: String, storageReference: StorageReference,
                repository: CloudDataSyncRepository, ref: Ref.IntRef, snapshot: QuerySnapshot) : this(null, ref, null, null, null, null, repository) {
        // These fields are set only by the secondary constructor.
        this.data = data
        this.map = map
        this.path = path
        this.storageReference = storageReference
        this.snapshot = snapshot
    }

    /**
     * In banner mode p1 must be a ByteArray or null; in upload mode it must be an
     * UploadTask.TaskSnapshot, and any other type throws ClassCastException.
     */
    override fun invoke(p1: Any?) {
        val data = data
        if (data != null) {
            val map = map!!
            val snapshot = snapshot!!
            // A null argument is accepted and leaves the banner null.
            data.banner = p1 as ByteArray?
            if (map["imgWebLink"] != null) {
                // An empty link counts as no image and goes to the same save-and-count path as a
                // missing key.
                if ((map["imgWebLink"] as String) != "") {
                    // The storage path is path + "/" + the restaurant table description +
                    // "/Rest_Image/" + the restaurant id; Long.MAX_VALUE puts no size limit on the
                    // bytes read.
                    val task = storageReference!!.child(path + "/" + Constants.TableName.RESTAURANT_DATA.description + "/Rest_Image/" + data.id).getBytes(Long.MAX_VALUE)
                    val lambda = CloudDataSyncRepositoryRestImageDownloadListener(data, repository, ref, snapshot)
                    task.addOnSuccessListener {
                        lambda(it)
                    }.addOnFailureListener(CloudDataSyncRepositoryErrorListener(repository, 9))
                } else {
                    // Restaurants without an image still increment the counter, so it can reach
                    // the snapshot size; with 3 restaurants, 2 downloading and 1 without an image,
                    // the third count to finish starts the meal stage.
                    data.imgRest = null
                    (repository.restaurantService as RestaurantDataServiceImpl).update(data, Constants.DataOperationAction.CLOUD.action)
                    ref.element += 1
                    // The check is for equality, so only the call that makes the count exactly
                    // equal to the snapshot size advances the stage.
                    if (ref.element == snapshot.size()) {
                        (repository.settingsService as SettingsServiceImpl).insertOrUpdate("getRestImageState", "Completed")
                        (repository.settingsService as SettingsServiceImpl).insertOrUpdate("getMealImageState", "InProgress")
                        repository.getMealsFromCloudForImages()
                        repository.log.info("SuccessFull -> getRestFromCloudForImages")
                    }
                }
            } else {
                // The key is absent, so the stored link is cleared before saving.
                data.imgWebLink = null
                (repository.restaurantService as RestaurantDataServiceImpl).update(data, Constants.DataOperationAction.CLOUD.action)
                ref.element += 1
                if (ref.element == snapshot.size()) {
                    (repository.settingsService as SettingsServiceImpl).insertOrUpdate("getRestImageState", "Completed")
                    (repository.settingsService as SettingsServiceImpl).insertOrUpdate("getMealImageState", "InProgress")
                    repository.getMealsFromCloudForImages()
                    repository.log.info("SuccessFull -> getRestFromCloudForImages")
                }
            }
            // Returning here keeps banner mode away from the upload code below.
            return
        }
        // Upload mode needs every meal-side argument; `!!` throws NullPointerException if any is
        // null.
        val image = image!!
        val meal = meal!!
        val reference = reference!!
        val ref1 = ref1!!
        val list = list!!
        (p1 as UploadTask.TaskSnapshot).metadata!!.reference!!.downloadUrl.addOnSuccessListener {
            val imgUrl = it.toString()
            image.imgUrl = imgUrl
            // The bytes are dropped once a URL exists, so the saved image carries only its link.
            image.imgData = null
            // ref counts this meal's images that have a URL; with 3 images, the third URL triggers
            // one write of the whole list.
            ref.element += 1
            if (ref.element == meal.mealImagesList.size) {
                // The full mealImagesList replaces the field in document MEAL/<meal.id> under the
                // given reference.
                val task = reference.collection(Constants.TableName.MEAL.description).document(meal.id.toString()).update("mealImagesList", meal.mealImagesList)
                val lambda = SplashCloudCheckActivityLambda26(ref1, list, repository, meal, 1)
                task.addOnSuccessListener {
                    lambda(it)
                }.addOnFailureListener {
                    repository.log.info("Error -> uploadMealImagesToCloud->" + meal.mealName + " Exception : " + it)
                }
            }
        }.addOnFailureListener {
            repository.log.info("Error -> uploadMealImagesToCloud->" + meal.mealName + " Exception : " + it)
        }
    }
}
