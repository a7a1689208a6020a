/*
 * Pushes one meal to Firestore on a worker thread. classId chooses between a full write and a
 * stock-only update. Both paths first refresh settings to get the master mail, store it in
 * AppData, and build the account's Firestore root from it. For a full write with images, each
 * image is re-encoded and uploaded to Firebase Storage, and per-image listeners handle what
 * follows. Without images, the meal document is written directly. The direct write and the stock
 * update both end in InsertMealSuccessLambda, which sends the cloud operation with this id for
 * sync.
 */
package com.fenmeria.cloud.repositories

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.fenmeria.activity.LoginActivityHelpers
import com.fenmeria.activity.login.LoginInteractorHelpers
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.services.SettingsServiceImpl
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlin.jvm.internal.Ref

/**
 * classId 0 selects the full write and any other value selects the stock update. id is the cloud
 * operation id passed into every listener.
 */
class MealSyncRunnable(private val repository: CloudDataOperationRepository, private val meal: Meal, private val id: Long, private val classId: Int) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val mAuth = FirebaseAuth.getInstance()
                // With no signed-in user nothing is written and no listener runs, so the cloud
                // operation is not sent.
                if (mAuth.currentUser != null) {
                    // mastermail is kept in AppData, where other code such as
                    // ProfileUploadCallback reads it. The !! on the next line throws if the
                    // setting is absent.
                    val mastermail = (LoginInteractorHelpers.refreshTokenAndGetSettings(mAuth, true, repository) as SettingsServiceImpl).getValue("mastermail")
                    AppData.masterMail = mastermail
                    val db = LoginActivityHelpers.collectionDocument(Constants.FireStoreCollections.DB_TABLES, LoginActivityHelpers.documentCollection(Constants.FireStoreCollections.USERS, repository.db.collection(Constants.FireStoreCollections.VERSION.description), mastermail!!), "document(...)")
                    val storageRef: StorageReference = FirebaseStorage.getInstance().reference

                    if (meal.mealImagesList != null && meal.mealImagesList.size > 0) {
                        // One counter object is shared by every image's success and failure
                        // listener, so each listener sees the others' updates.
                        val progress = Ref.IntRef()
                        for (image in meal.mealImagesList) {
                            val bitmap = BitmapFactory.decodeByteArray(image.imgData, 0, image.imgData.size)
                            val baos = ByteArrayOutputStream()
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                            // For example, meal id 7 and image id 3 give the path
                            // <mastermail>/<meal table name>/7/3, so uploading the same image
                            // again replaces the stored file.
                            val iReference = storageRef.child("$mastermail/${Constants.TableName.MEAL.description}/${meal.id}/${image.id}")
                            iReference.putStream(ByteArrayInputStream(baos.toByteArray())).addOnSuccessListener(CloudDataSyncRepositorySuccessListener(CloudDataOperationRepositoryUploadListener(image, progress, meal, db, repository, id, 0), 13)).addOnFailureListener(CloudDataOperationRepositoryMealImageErrorListener(repository, progress, meal, id, 0))
                        }
                    } else {
                        // An empty list is replaced by null, so the stored meal document holds
                        // null instead of an empty image list.
                        meal.mealImagesList = null
                        db.collection(Constants.TableName.MEAL.description).document(meal.id.toString()).set(meal).addOnSuccessListener(CloudDataSyncRepositorySuccessListener(InsertMealSuccessLambda(repository, id), 14)).addOnFailureListener(CloudOperationFailureListener(repository, id, 3))
                    }

                }
            }
            else -> {
                val mAuth: FirebaseAuth = FirebaseAuth.getInstance()
                if (mAuth.currentUser != null) {
                    val mastermail = (LoginInteractorHelpers.refreshTokenAndGetSettings(mAuth, true, repository) as SettingsServiceImpl).getValue("mastermail")
                    AppData.masterMail = mastermail
                    val db = LoginActivityHelpers.collectionDocument(Constants.FireStoreCollections.DB_TABLES, LoginActivityHelpers.documentCollection(Constants.FireStoreCollections.USERS, repository.db.collection(Constants.FireStoreCollections.VERSION.description), mastermail!!), "document(...)").collection(Constants.TableName.MEAL.description)
                    // Only the three stock fields change and the other meal fields in Firestore
                    // stay as they are. A Firestore update on a missing document fails and goes to
                    // the failure listener with code 20.
                    db.document(meal.id.toString()).update(mapOf(Pair("stockNumber", meal.stockNumber), Pair("stockAlert", meal.stockAlert), Pair("criticalStockNumber", meal.criticalStockNumber)))
                            .addOnSuccessListener(SuccessListenerDispatcher(InsertMealSuccessLambda(repository, id), 27))
                            .addOnFailureListener(CloudOperationFailureListener(repository, id, 20))
                }
            }
        }
    }
}
