package com.fenmeria.cloud.services.interfaces;

/**
 * Result of a cloud service call: the success value (a Boolean state, a count or a list,
 * depending on the call) or the exception that ended it.
 */
public interface CloudServicesResultListener {

    void onSuccessListener(Object data);

    void onFailureListener(Exception e);
}
