/*
 * Maps a numeric classId to a label naming which record kind and which operation failed during the
 * real-time cloud operations handling, so that a failed cloud task can be reported with a readable
 * text. An instance is built with the repository whose logger receives the report, a
 * FirebaseFirestoreException and the id. The Tasks API then calls onFailure once the task fails.
 * Each label is a fixed prefix, a record kind such as USER or MEALTABLE, and an operation such as
 * Insert, Update, Delete or InsertOrUpdate.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.fenmeria.util.Util

/**
 * Failure handler that only logs. Every branch sends repository.logger the exception that the
 * failed task delivers, its text from Util.getErrorMsg, and a label chosen by classId. Nothing is
 * rethrown or retried here.
 */
class CloudDataSyncRepositoryFailureListener(private val repository: CloudDataSyncRepository, private val firestoreException: FirebaseFirestoreException, private val classId: Int) : OnFailureListener {

    /**
     * The exception is passed twice to recordException: first as message text built by
     * Util.getErrorMsg, then as the object itself. Only classId decides the label; the type of the
     * exception is not inspected.
     */
    override fun onFailure(exception: Exception) {
        // Ids are not grouped by record kind. For example, Meal Insert is 15 while Meal Update is
        // 26, and ORDER Insert is 28 while ORDER Update has no number of its own.
        when (classId) {
            0 -> {
                repository.logger.recordException("getCloudOperationsListRealTime SYSTEM_STATUS Update", Util.getErrorMsg(exception), exception)
            }
            1 -> {
                repository.logger.recordException("getCloudOperationsListRealTime SYSTEM_STATUS DAYEND", Util.getErrorMsg(exception), exception)
            }
            2 -> {
                repository.logger.recordException("getCloudOperationsListRealTime STOCK_HISTORY Insert", Util.getErrorMsg(exception), exception)
            }
            3 -> {
                // Ids 3, 4 and 5 cover Insert, Update and Delete of PLAY_SUBSCRIPTION_MANAGER, the
                // only record kind here with a Delete label.
                repository.logger.recordException("getCloudOperationsListRealTime PLAY_SUBSCRIPTION_MANAGER Insert", Util.getErrorMsg(exception), exception)
            }
            4 -> {
                repository.logger.recordException("getCloudOperationsListRealTime PLAY_SUBSCRIPTION_MANAGER Update", Util.getErrorMsg(exception), exception)
            }
            5 -> {
                repository.logger.recordException("getCloudOperationsListRealTime PLAY_SUBSCRIPTION_MANAGER Delete", Util.getErrorMsg(exception), exception)
            }
            6 -> {
                repository.logger.recordException("getCloudOperationsListRealTime USER_LICENSE Insert", Util.getErrorMsg(exception), exception)
            }
            7 -> {
                repository.logger.recordException("getCloudOperationsListRealTime MEAL_HISTORY Insert", Util.getErrorMsg(exception), exception)
            }
            8 -> {
                repository.logger.recordException("getCloudOperationsListRealTime USER_LICENSE Update", Util.getErrorMsg(exception), exception)
            }
            9 -> {
                // Id 9 is the only combined InsertOrUpdate label, so a failure logged here does
                // not say which of the two was attempted.
                repository.logger.recordException("getCloudOperationsListRealTime PRINTER_SELECTION InsertOrUpdate", Util.getErrorMsg(exception), exception)
            }
            10 -> {
                repository.logger.recordException("getCloudOperationsListRealTime MENU Insert", Util.getErrorMsg(exception), exception)
            }
            11 -> {
                repository.logger.recordException("getCloudOperationsListRealTime MENU Update", Util.getErrorMsg(exception), exception)
            }
            12 -> {
                repository.logger.recordException("getCloudOperationsListRealTime MENU_HISTORY Insert", Util.getErrorMsg(exception), exception)
            }
            13 -> {
                repository.logger.recordException("getCloudOperationsListRealTime MEALTABLE Insert", Util.getErrorMsg(exception), exception)
            }
            14 -> {
                repository.logger.recordException("getCloudOperationsListRealTime MEALTABLE Update", Util.getErrorMsg(exception), exception)
            }
            15 -> {
                // Meal is written in mixed case here and in id 26, unlike the upper-case record
                // kinds of the other ids, so a case-sensitive search of the log by the upper-case
                // kind will miss these two.
                repository.logger.recordException("getCloudOperationsListRealTime Meal Insert", Util.getErrorMsg(exception), exception)
            }
            16 -> {
                repository.logger.recordException("getCloudOperationsListRealTime TABLECATEGORY Insert", Util.getErrorMsg(exception), exception)
            }
            17 -> {
                repository.logger.recordException("getCloudOperationsListRealTime TABLECATEGORY Update", Util.getErrorMsg(exception), exception)
            }
            18 -> {
                repository.logger.recordException("getCloudOperationsListRealTime MEAL_TABLE_HISTORY Insert", Util.getErrorMsg(exception), exception)
            }
            19 -> {
                repository.logger.recordException("getCloudOperationsListRealTime USER Insert", Util.getErrorMsg(exception), exception)
            }
            20 -> {
                repository.logger.recordException("getCloudOperationsListRealTime USER Update", Util.getErrorMsg(exception), exception)
            }
            21 -> {
                repository.logger.recordException("getCloudOperationsListRealTime USER_AUTHORIZATIONS Insert", Util.getErrorMsg(exception), exception)
            }
            22 -> {
                repository.logger.recordException("getCloudOperationsListRealTime USER_AUTHORIZATIONS Update", Util.getErrorMsg(exception), exception)
            }
            23 -> {
                repository.logger.recordException("getCloudOperationsListRealTime USER_HISTORY Insert", Util.getErrorMsg(exception), exception)
            }
            24 -> {
                repository.logger.recordException("getCloudOperationsListRealTime CUSTOMERS Insert", Util.getErrorMsg(exception), exception)
            }
            25 -> {
                repository.logger.recordException("getCloudOperationsListRealTime CUSTOMERS Update", Util.getErrorMsg(exception), exception)
            }
            26 -> {
                repository.logger.recordException("getCloudOperationsListRealTime Meal Update", Util.getErrorMsg(exception), exception)
            }
            27 -> {
                repository.logger.recordException("getCloudOperationsListRealTime CUSTOMER_HISTORY Insert", Util.getErrorMsg(exception), exception)
            }
            28 -> {
                repository.logger.recordException("getCloudOperationsListRealTime ORDER Insert", Util.getErrorMsg(exception), exception)
            }
            else -> {
                // Every id outside 0 to 28 is reported as ORDER Update, including 29, negative
                // values and any larger number. A wrong id therefore shows up in the log under
                // this label rather than failing.
                repository.logger.recordException("getCloudOperationsListRealTime ORDER Update", Util.getErrorMsg(exception), exception)
            }
        }
    }

}
