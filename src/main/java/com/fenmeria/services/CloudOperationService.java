package com.fenmeria.services;

import com.fenmeria.model.CloudOperation;

/**
 * Local queue of cloud operations (CLOUD_OPERATIONS). An operation's id is also its time in
 * milliseconds, so the id returned by insert is the value the cloud calls pass on.
 */
public interface CloudOperationService {

    /**
     * Told once a cloud-side clean-up of operations has finished or failed.
     */
    interface OperationCallback {
        void onSuccess(CloudOperation operation);

        void onFailure(Exception e);
    }

    long insert(CloudOperation cloudOperation);

    void update(CloudOperation cloudOperation);

    void delete(long id);

    void deleteAllCloudOps();

    CloudOperation getCloudOperationById(long id);

    boolean isRequestPending(long orderId, long tableHistoryId);
}
