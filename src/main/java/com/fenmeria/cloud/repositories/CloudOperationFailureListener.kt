/*
 * Turns a failed Firestore task into a log entry, then hands the pending cloud operation back to
 * the repository. An instance is built for each task from the repository, the local id of the
 * operation and an integer variant, and onFailure switches on the variant only to choose the label
 * written to the log. Each branch takes the same path:
 * LoginInteractorHelpers.logFailureAndGetService gets the exception, the repository's logger, the
 * label and the repository. Its returned service is cast to CloudOperationServiceImpl, the
 * operation is reloaded from it by id, and repository.setOperationStateUnSent receives that
 * operation with a reason string. The listener keeps no state beyond its three constructor values,
 * so one instance reports on one operation only.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.fenmeria.activity.login.LoginInteractorHelpers
import com.fenmeria.services.CloudOperationServiceImpl

/**
 * Failure listener for cloud write tasks: logs the failed operation and marks the
 * cloud operation with [operationId] as unsent again. [variant] selects the operation.
 */
class CloudOperationFailureListener(
    @JvmField val repository: CloudDataOperationRepository,
    @JvmField val operationId: Long,
    @JvmField val variant: Int
) : OnFailureListener {

    /**
     * The exception is passed to the helper twice, as its first and third arguments. If the helper
     * returns a service that is not a CloudOperationServiceImpl, the cast throws
     * ClassCastException and setOperationStateUnSent is never reached for this operation.
     */
    override fun onFailure(e: Exception) {
        // Values 0 to 28 each pick a fixed label, and any other value, negatives included, lands
        // in else. For example, variant 12 with operationId 42 logs the failure under
        // insertUpdateOrder, reloads operation 42 and passes it on with reason fail. The operation
        // is looked up again when the failure arrives, not captured when the task started.
        when (variant) {
            0 -> {
                // Variant 0 covers global settings. Labels are string literals here, so what the
                // log shows depends only on these literals and on the variant the caller chose.
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdateGlobalSettings", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            1 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertMenuHistory", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            2 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdateCourierOrder", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            3 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertTableHistory", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            4 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdateLendingOrder", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            5 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdateUserAuth", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "false")
                return
            }
            6 -> {
                // PlaySubscriptionSyncTask registers variant 6 for a failed delete of the
                // subscription manager document.
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdatePlaySubscription", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            7 -> {
                // This is the same insertUpdateMenu label that MenuSetSuccessCallback logs on
                // success, so the success and the failure of a menu write appear under one name.
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdateMenu", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            8 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertCustomerHistory", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            9 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdateRecordOrder", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            10 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdateExpense", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            11 -> {
                // This is the failure side of a cloud delete. DeleteSuccessCallback logs success
                // under the same deleteCloudData label and sends the operation to the confirm step
                // instead.
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "deleteCloudData", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            12 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdateOrder", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            13 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdateTableCategory", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            14 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertMealHistory", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            15 -> {
                // Variant 15 and variant 24 below both log under insertUpdateTable and otherwise
                // make the same call.
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdateTable", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            16 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdateUnitType", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            17 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdateRezervation", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            18 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdateUser", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            19 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdateSystemStatus", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            20 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdateMealStock", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            21 -> {
                // PlaySubscriptionSyncTask registers variant 21 for a failed set of the
                // subscription manager document. It shares its label with variant 6, the delete
                // case.
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdatePlaySubscription", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            22 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUserHistory", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "false")
                return
            }
            23 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdateCustomer", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            24 -> {
                // Uses the same label and reason as variant 15.
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdateTable", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            25 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertOrUpdatePrinterSelection", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            26 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdateStockHistory", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            27 -> {
                // Variants 27 and 28 share the updateRestData label and the reason string, so they
                // take identical paths through this listener.
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "updateRestData", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            28 -> {
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "updateRestData", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
            else -> {
                // Fallback for every variant not matched above. It still reloads the operation and
                // hands it on, logging under insertUpdateUserLicense, so a caller that passes an
                // unlisted number gets no error, only this label in the log.
                repository.setOperationStateUnSent((LoginInteractorHelpers.logFailureAndGetService(e, repository.logger, e, "insertUpdateUserLicense", repository) as CloudOperationServiceImpl).getCloudOperationById(operationId), "fail")
                return
            }
        }
    }
}
