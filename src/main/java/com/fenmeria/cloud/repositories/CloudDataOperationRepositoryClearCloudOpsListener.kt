/*
 * Handles the asynchronous results of cloud sync housekeeping, choosing its action by the classId
 * given at construction. Id 0 receives the stored cloud operations and starts one Firestore delete
 * per entry, each reporting back through a new id 1 listener. Those listeners share
 * AppData.forDeleteCloudOperationCount and release AppData.clearCloudOperationFromCloudLock once
 * it runs out. Id 2 chains into a device status update handled by id 4, which then calls
 * checkIsAllUsersUpdate, while id 3 only logs.
 */
package com.fenmeria.cloud.repositories

import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.util.Util

class CloudDataOperationRepositoryClearCloudOpsListener(private val repository: CloudDataOperationRepository, private val classId: Int) : CloudServicesResultListener {

    override fun onFailureListener(e: Exception) {
        when (classId) {
            0 -> repository.log.error("CloudDataOperationRepository -> clearCloudOps -> onFailureListener -> Error : " + Util.getErrorMsg(e))
            1 -> {
                // A failed delete still counts as finished, so a failure cannot keep the lock
                // closed; the lock opens when this decrement brings the count to zero.
                repository.log.info("CloudDataOperationRepository -> deleteCloudOperations -> onSuccessListener -> onFailureListener -> Count : ${AppData.forDeleteCloudOperationCount.decrementAndGet()} Error -> ${Util.getErrorMsg(e)}")
                if (0 == AppData.forDeleteCloudOperationCount.get()) {
                    repository.log.info("CloudDataOperationRepository -> deleteCloudOperations -> open lock")
                    AppData.clearCloudOperationFromCloudLock.set(false)
                }
            }
            2 -> repository.log.error("CloudDataOperationRepository -> updateCloudSyncTimeMain -> onFailureListener -> Error : " + Util.getErrorMsg(e))
            3 -> repository.log.error("CloudDataOperationRepository -> updateConnectedDeviceDataTimeout -> onFailureListener -> Error : " + Util.getErrorMsg(e))
            else -> repository.log.error("CloudDataOperationRepository -> updateDeviceCloudStatus -> onFailureListener -> Error : " + Util.getErrorMsg(e))
        }
    }

    override fun onSuccessListener(o: Any?) {
        when (classId) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val cloudOperationsList = o as List<CloudOperation>
                repository.log.info("CloudDataOperationRepository -> clearCloudOps -> onSuccessListener -> List Size : ${cloudOperationsList.size}")
                if (cloudOperationsList.size > 0) {
                    // Set before any delete starts, so every completion counts down from the full
                    // size; e.g. 3 operations set 3, and the third callback reaches 0 and opens
                    // the lock.
                    AppData.forDeleteCloudOperationCount.set(cloudOperationsList.size)
                    for (cloudOperation in cloudOperationsList) {
                        repository.log.info("CloudDataOperationRepository -> deleteCloudOperations -> onSuccessListener -> count ${AppData.forDeleteCloudOperationCount.get()}")
                        val cloudOperationFirebaseService = repository.cloudOperationFirebaseService
                        // Each delete gets its own id 1 listener; all of them share the single
                        // AppData counter rather than any state of their own.
                        val deleteListener = CloudDataOperationRepositoryClearCloudOpsListener(repository, 1)
                        val operationTimeMillis = cloudOperation.operationTimeMillis
                        // Operations newer than the last sync should not be deleted yet; only reported
                        if (operationTimeMillis > AppData.lastSyncDateMillis.get()) {
                            cloudOperationFirebaseService.log.error("CloudOperationsFirebaseSyncServiceImp -> error deleteCloudOperationFromCloud -> operationId : " + operationTimeMillis + " synTimemillis -> " + AppData.lastSyncDateMillis.get())
                        }
                        cloudOperationFirebaseService.log.info("CloudOperationsFirebaseSyncServiceImp -> deleteCloudOperationFromCloud -> operationId : {}", operationTimeMillis)
                        // Targets VERSION/USERS/masterMail/DB_TABLES/CLOUD_SYNC_OPERATIONS, with
                        // the operation's time in milliseconds as its document id.
                        cloudOperationFirebaseService.firestore.collection(Constants.FireStoreCollections.VERSION.description)
                            .document(Constants.FireStoreCollections.USERS.description)
                            .collection(AppData.masterMail)
                            .document(Constants.FireStoreCollections.DB_TABLES.description)
                            .collection(Constants.FireStoreCollections.CLOUD_SYNC_OPERATIONS.description)
                            .document(operationTimeMillis.toString()).delete()
                            .addOnSuccessListener { deleteListener.onSuccessListener(true) }
                            .addOnFailureListener { deleteListener.onFailureListener(it) }
                    }
                } else {
                    // With nothing to delete no callback will arrive, so the lock must be released
                    // here or it would stay set.
                    repository.log.info("CloudDataOperationRepository -> clearCloudOps -> open lock")
                    AppData.clearCloudOperationFromCloudLock.set(false)
                }
            }
            // Counts down one finished delete; the one that reaches zero or below releases the
            // lock.
            1 -> if (AppData.forDeleteCloudOperationCount.decrementAndGet() <= 0) {
                repository.log.info("CloudDataOperationRepository -> deleteCloudOperations -> open lock")
                AppData.clearCloudOperationFromCloudLock.set(false)
            }
            2 -> {
                repository.log.info("CloudDataOperationRepository -> updateCloudSyncTimeMain -> onSuccessListener -> State : $o")
                repository.log.info("CloudDataOperationRepository -> updateCloudSyncTimeMain -> updateDeviceCloudStatus : ${AppData.lastSyncDateMillis.get()}")
                // Marks this device UPTODATE once the sync time is stored; the result returns to a
                // listener with id 4, handled by the else branch.
                repository.cloudDevicesSyncAndStatus.updateDeviceCloudStatusState(CloudDataOperationRepositoryClearCloudOpsListener(repository, 4), repository.deviceId, Constants.ConnectedDeviceState.UPTODATE.state)
            }
            3 -> repository.log.info("CloudDataOperationRepository -> updateConnectedDeviceDataTimeout -> onSuccessListener")
            else -> {
                repository.log.info("CloudDataOperationRepository -> updateDeviceCloudStatus -> onSuccessListener -> State : $o")
                // The all-users check runs only after this device's status has been written.
                repository.checkIsAllUsersUpdate()
            }
        }
    }
}
