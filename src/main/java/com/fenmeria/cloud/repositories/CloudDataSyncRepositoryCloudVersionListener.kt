/*
 * Listens to snapshots of the cloud version document. When its lastCloudVersion differs from the
 * locally stored value, it fetches the cloud interface settings document and wraps a
 * CloudDataSyncRepositoryLambda26 with classId 9 as the success listener; that callback's default
 * branch checks interface_version.
 */
package com.fenmeria.cloud.repositories

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants

/**
 * Watches the cloud version document and re-reads the cloud interface settings when the version changes.
 */
class CloudDataSyncRepositoryCloudVersionListener(private val repository: CloudDataSyncRepository) : EventListener<DocumentSnapshot> {
    override fun onEvent(snapshot: DocumentSnapshot?, error: FirebaseFirestoreException?) {
      // Errors and missing snapshots are dropped without logging.
      if ((error != null) || (snapshot == null)) {
        return
      }

      val data: Map<String, Any>? = snapshot.getData()
      if (data != null) {
        // Converting through Long turns a stored number such as 42 into "42"; a missing or
        // non-numeric field makes toLong throw.
        val cloudv: String = data["lastCloudVersion"].toString().toLong().toString()
        if (cloudv != repository.getSettingsService().getValue("lastCloudVersion")) {
          (repository.db.collection(Constants.FireStoreCollections.VERSION.getDescription())
              .document(Constants.FireStoreCollections.USERS.getDescription())
              .collection(AppData.masterMail)
              .document(Constants.FireStoreCollections.DB_TABLES.getDescription())
              .collection(Constants.FireStoreCollections.SETTINGS.getDescription())
              .document(Constants.FireStoreCollections.CLOUD_INTERFACE.getDescription()).get()).addOnSuccessListener(
            DegerlendirmeRepositoryLambda1(CloudDataSyncRepositoryLambda26(repository, 9), 6))
        }
      }
    }
}
