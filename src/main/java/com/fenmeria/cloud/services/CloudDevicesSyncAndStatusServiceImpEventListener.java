/*
 * Firestore document snapshot listener that reports the device's state string to a
 * CloudServicesResultListener, or passes the exception to its failure callback.
 */
package com.fenmeria.cloud.services;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener;
import com.fenmeria.model.Constants;

import java.util.Map;

public final class CloudDevicesSyncAndStatusServiceImpEventListener implements EventListener {

    public final CloudDevicesSyncAndStatusServiceImp imp;
    public final CloudServicesResultListener listener;

    public CloudDevicesSyncAndStatusServiceImpEventListener(CloudDevicesSyncAndStatusServiceImp imp, CloudServicesResultListener listener) {

        this.imp = imp;
        this.listener = listener;
    }

    @Override
    public final void onEvent(Object o, FirebaseFirestoreException e) {
        // On error the cast value is never used; the early return passes only the exception on.
        DocumentSnapshot snapshot = (DocumentSnapshot) o;
        if (e != null) {
            imp.log.error("CloudDevicesSyncAndStatusServiceImp -> listenDeviceStatusState -> addSnapshotListener ERROR");
            listener.onFailureListener(e);
            return;
        }

        // A missing document is reported as ADD_OR_UPDATE through the success callback, not as a
        // failure.
        if (snapshot != null && snapshot.exists()) {
            Map<String, Object> dataMap = snapshot.getData();
            // Null data gives an empty string, while a document lacking the state field passes
            // null on; the cast throws ClassCastException if state is stored as a non-string.
            String state = dataMap != null ? (String) dataMap.get("state") : "";
            imp.log.info("CloudDevicesSyncAndStatusServiceImp -> listenDeviceStatusState -> addSnapshotListener state : " + state);
            listener.onSuccessListener(state);
        } else {
            imp.log.error("CloudDevicesSyncAndStatusServiceImp -> listenDeviceStatusState -> addSnapshotListener data not exist");
            listener.onSuccessListener(Constants.ConnectedDeviceState.ADD_OR_UPDATE.getState());
        }
    }
}
