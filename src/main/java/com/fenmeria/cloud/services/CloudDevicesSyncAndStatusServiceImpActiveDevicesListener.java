/*
 * Firestore query snapshot listener that counts the documents whose state field equals UPTODATE
 * and reports the count to a CloudServicesResultListener, forwarding errors to its failure
 * callback.
 */
package com.fenmeria.cloud.services;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener;
import com.fenmeria.model.Constants;

import java.util.Objects;

public final class CloudDevicesSyncAndStatusServiceImpActiveDevicesListener implements EventListener {

    public final CloudDevicesSyncAndStatusServiceImp outer;
    public final CloudServicesResultListener listener;

    public CloudDevicesSyncAndStatusServiceImpActiveDevicesListener(CloudDevicesSyncAndStatusServiceImp outer, CloudServicesResultListener listener) {

        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public final void onEvent(Object o, FirebaseFirestoreException e) {
        // The cast comes before the error check; a null snapshot passes the cast, and the early
        // return below keeps it from being read.
        QuerySnapshot snaphot = (QuerySnapshot) o;
        if (e != null) {
            outer.log.error("CloudDevicesSyncAndStatusServiceImp -> getActiveDevicesCount -> addSnapshotListener ERROR");
            listener.onFailureListener(e);
            return;
        }

        outer.log.info("CloudDevicesSyncAndStatusServiceImp -> getActiveDevicesCount -> Counter For Start");

        int counter = 0;
        // The count restarts at zero on every event; a missing state field reads as null, which
        // Objects.equals treats as no match, so states UPTODATE, TIMEOUT and missing count 1.
        for (DocumentSnapshot document : snaphot.getDocuments()) {
            if (Objects.equals(document.get("state"), Constants.ConnectedDeviceState.UPTODATE.getState())) {
                counter++;
            }
        }

        outer.log.info("CloudDevicesSyncAndStatusServiceImp -> getActiveDevicesCount -> -> Counter For End : Counter : " + counter);
        listener.onSuccessListener(counter);
    }
}
