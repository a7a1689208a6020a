/*
 * Acts as a failure listener shared by several cloud inserts, with classId choosing the branch.
 * Cases 0 to 5 each treat target as the repository, pass the exception and a method name to
 * LoginInteractorErrorLogger, cast the returned service to CloudOperationServiceImpl, load
 * operation id from it and mark that operation unsent with reason "fail". Any other classId treats
 * target as a PersistentConnectionImpl and passes id and the exception to recordFailedRequest.
 */
package com.fenmeria.cloud.repositories

import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.database.connection.PersistentConnectionImpl
import com.fenmeria.activity.login.LoginInteractorErrorLogger
import com.fenmeria.services.CloudOperationServiceImpl

/**
 * target and id change meaning with classId: they are a repository and an operation id for 0 to 5,
 * and a connection plus the value recordFailedRequest receives otherwise.
 */
class CloudDataOperationRepositoryExternalSyntheticLambda7(val target: Any, val id: Long, val classId: Int) : OnFailureListener {

    override fun onFailure(exc: Exception) {
        when (classId) {
            0 -> {
                val repository = target as CloudDataOperationRepository
                // Cases 0 to 5 differ only in the method name string. A target of the wrong type
                // throws ClassCastException at the cast.
                repository.setOperationStateUnSent((LoginInteractorErrorLogger.logExceptionAndGetService(exc, repository.logger, exc, "insertUpdateOrderArchive", repository) as CloudOperationServiceImpl).getCloudOperationById(id), "fail")
            }
            1 -> {
                val repository = target as CloudDataOperationRepository
                repository.setOperationStateUnSent((LoginInteractorErrorLogger.logExceptionAndGetService(exc, repository.logger, exc, "insertMealHistory", repository) as CloudOperationServiceImpl).getCloudOperationById(id), "fail")
            }
            2 -> {
                val repository = target as CloudDataOperationRepository
                repository.setOperationStateUnSent((LoginInteractorErrorLogger.logExceptionAndGetService(exc, repository.logger, exc, "insertPocketOrder", repository) as CloudOperationServiceImpl).getCloudOperationById(id), "fail")
            }
            3 -> {
                val repository = target as CloudDataOperationRepository
                repository.setOperationStateUnSent((LoginInteractorErrorLogger.logExceptionAndGetService(exc, repository.logger, exc, "insertUpdateMeal", repository) as CloudOperationServiceImpl).getCloudOperationById(id), "fail")
            }
            4 -> {
                val repository = target as CloudDataOperationRepository
                repository.setOperationStateUnSent((LoginInteractorErrorLogger.logExceptionAndGetService(exc, repository.logger, exc, "insertUpdatePaymentType", repository) as CloudOperationServiceImpl).getCloudOperationById(id), "fail")
            }
            5 -> {
                val repository = target as CloudDataOperationRepository
                repository.setOperationStateUnSent((LoginInteractorErrorLogger.logExceptionAndGetService(exc, repository.logger, exc, "insertUpdateSaleTax", repository) as CloudOperationServiceImpl).getCloudOperationById(id), "fail")
            }
            else -> PersistentConnectionImpl.recordFailedRequest(target as PersistentConnectionImpl, id, exc)
        }
    }
}
