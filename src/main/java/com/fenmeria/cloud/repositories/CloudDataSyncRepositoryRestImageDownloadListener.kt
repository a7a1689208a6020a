package com.fenmeria.cloud.repositories

import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.model.Constants
import com.fenmeria.model.RestaurantData
import com.fenmeria.services.RestaurantDataServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import kotlin.jvm.internal.Ref

/**
 * Success handler for one restaurant image download.
 */
class CloudDataSyncRepositoryRestImageDownloadListener(private val data: RestaurantData, private val repository: CloudDataSyncRepository, private val ref: Ref.IntRef, private val snapshot: QuerySnapshot) : Function1<ByteArray?, Unit> {
    override fun invoke(p1: ByteArray?) {
        // The bytes are stored before the local update so the saved row carries the image.
        data.imgRest = p1
        repository.log.info("getRestFromCloudForImages Success")
        (repository.restaurantService as RestaurantDataServiceImpl).update(data, Constants.DataOperationAction.CLOUD.action)// o an foto eklenince data restaurantservisten tekrar update ediliyor içerisine data eklendi alınıyor ve güncelleniyor
        ref.element += 1
        // This counter is shared with the branches that skip the download, so the stage ends once
        // every snapshot document has been counted.
        if (ref.element == snapshot.size()) {//bütün restaurantlar alındı ise, restlar bittiğinde durumu local db'ye kaydet, bir sonraki kademeye yaz.
            (repository.settingsService as SettingsServiceImpl).insertOrUpdate("getRestImageState", "Completed")
            (repository.settingsService as SettingsServiceImpl).insertOrUpdate("getMealImageState", "InProgress")
            repository.getMealsFromCloudForImages()
            repository.log.info("SuccessFull -> getRestFromCloudForImages")
        }
    }
}
