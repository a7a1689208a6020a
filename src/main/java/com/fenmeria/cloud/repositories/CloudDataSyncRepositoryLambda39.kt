/*
 * Serves as a one-argument callback with two modes, chosen by its constructor. For a menu, it
 * takes a finished upload, fetches the download URL, sets it on the menu and in Firestore, and
 * then calls CloudDataSyncRepositoryLambda259. For a meal, it stores downloaded image bytes,
 * appends the image to the shared list, saves the meal locally and counts it. When the shared
 * counter equals limit, it marks the meal image stage as completed and starts the menu image
 * stage.
 */
package com.fenmeria.cloud.repositories

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.storage.UploadTask
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import kotlin.jvm.internal.Ref

/**
 * The primary constructor builds the meal mode; menu stays null, and invoke checks for that null.
 */
class CloudDataSyncRepositoryLambda39(private val image: Meal.MealImage?, private val list: ArrayList<Meal.MealImage>?, private val meal: Meal?, private val repository: CloudDataSyncRepository, private val ref: Ref.IntRef, private val limit: Int) : Function1<Any?, Unit> {
    private var menu: Menu? = null
    private var reference: DocumentReference? = null
    private var menuList: ArrayList<*>? = null

    // Callback for an uploaded menu image
    constructor(menu: Menu, reference: DocumentReference, ref: Ref.IntRef, list: ArrayList<*>, repository: CloudDataSyncRepository, limit: Int) : this(null, null, null, repository, ref, limit) {
        this.menu = menu
        this.reference = reference
        this.menuList = list
    }

    override fun invoke(p1: Any?) {
        // A non-null menu selects the upload-URL path.
        val menu = menu
        if (menu != null) {
            val reference = reference!!
            val menuList = menuList!!
            (p1 as UploadTask.TaskSnapshot).metadata!!.reference!!.downloadUrl.addOnSuccessListener {
                val imgUrl = it.toString()
                menu.imgURl = imgUrl
                menu.imgData = null
                // Only the imgURl field of document MENU/<menu.id> is updated.
                val task = reference.collection(Constants.TableName.MENU.description).document(menu.id.toString()).update("imgURl", imgUrl)
                val lambda = CloudDataSyncRepositoryLambda259(ref, menuList, repository, menu, limit, 0)
                task.addOnSuccessListener {
                    lambda(it)
                }.addOnFailureListener(CloudDataSyncRepositoryLambda19(repository, menu, 2))
            }
            // Returning here keeps menu mode away from the meal code below.
            return
        }
        val image = image!!
        val meal = meal!!
        val list = list!!
            // The list is shared between calls, so it grows with each image and becomes the meal's
            // full image list each time.
            image.imgData = p1 as ByteArray?
            list.add(image)
            meal.mealImagesList = list
            repository.log.info("SuccessFull -> getMealsFromCloudForImages ->" + meal.mealName)
            (repository.mealService as MealServiceImpl).update(meal, Constants.DataOperationAction.CLOUD.action)// o an foto eklenince meal mealserviceden tekrar update ediliyor içerisine data eklendi alınıyor ve güncelleniyor
            // ref counts images across every callback sharing it; with limit 4, the fourth call
            // finishes the stage, and only the exact match triggers it.
            ref.element += 1
            if (ref.element == limit) {//bütün mealler alındı ise, mealler bittiğinde durumu local db'ye kaydet, bir sonraki kademeye yaz.
                (repository.settingsService as SettingsServiceImpl).insertOrUpdate("getMealImageState", "Completed")
                (repository.settingsService as SettingsServiceImpl).insertOrUpdate("getMenuImageState", "InProgress")
                repository.getMenusFromCloudForImages()//meallerden sonra menüler alınıyor
                repository.log.info("SuccessFull -> getMealsFromCloudForImages")
            }
    }
}
