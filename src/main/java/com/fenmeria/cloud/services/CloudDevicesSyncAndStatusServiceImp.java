/*
 * Writes this device's sync and connection state to Firestore under the master account's
 * CONNECTED_USERS document and tracks snapshot listener registrations so they can be removed. The
 * constructor takes the Firestore and FirebaseAuth instances and reads OrderService and
 * SettingsService from AppData.mainApplication.component. Sync times written to Firestore come
 * from AppData.lastSyncDateMillis, which updateDeviceLocalSyncTime refreshes through SyncCheck, so
 * that call has to come first for the writes to carry the new time. Results return through
 * CloudServicesResultListener callbacks, and the separate listener classes use safeGet and
 * safeParseInt to read documents.
 */
package com.fenmeria.cloud.services;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.SetOptions;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.repositories.SyncCheck;
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.SettingsService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("Duplicates")
public final class CloudDevicesSyncAndStatusServiceImp {

    /**
     * The listener classes log through this field of the instance they hold.
     */
    public final Logger log = LoggerFactory.getLogger(CloudDevicesSyncAndStatusServiceImp.class);

    public final FirebaseFirestore firestore;

    public final FirebaseAuth fireauth;

    public final OrderService orderService;

    public final SettingsService settingsService;


    /**
     * Maps a caller-chosen integer key to an active Firestore listener; stopListening detaches and
     * drops an entry by that key.
     */
    public final HashMap<Integer, ListenerRegistration> listenerRegistrationList;

    public CloudDevicesSyncAndStatusServiceImp() {
        firestore = FirebaseFirestore.getInstance();
        fireauth = FirebaseAuth.getInstance();

        AppComponent component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        orderService = component.getOrderService();
        AppComponent settingsComponent = AppData.mainApplication.component;
        Objects.requireNonNull(settingsComponent);
        settingsService = settingsComponent.getSettingsService();

        listenerRegistrationList = new HashMap<>();
    }

    // -----------------------------------Upadate Cloud Data------------------------------------

    public final void updateDeviceLocalSyncTime(Long lastSyncTimeMillis) {
        log.info("CloudDevicesSyncAndStatusServiceImp -> updateDeviceLocalSyncTime -> time: " + lastSyncTimeMillis);
        AppData.mainApplication.getApplicationContext();
        // SyncCheck adds the stored cloud offset and persists the result; a null argument throws
        // NullPointerException when unboxed for setSyncTime.
        SyncCheck.getInstance().setSyncTime(lastSyncTimeMillis);
    }

    public final void addOrUpdateConnectedUsersMainStatusState(CloudServicesResultListener listener) {
        log.info("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateConnectedUsersMainStatusState");
        // Path VERSION / USERS / masterMail / CONNECTED_USERS, so AppData.masterMail selects which
        // account's document is written.
        DocumentReference docRef =
                firestore
                        .collection(Constants.FireStoreCollections.VERSION.getDescription())
                        .document(Constants.FireStoreCollections.USERS.getDescription())
                        .collection(AppData.masterMail)
                        .document(Constants.FireStoreCollections.CONNECTED_USERS.getDescription());
        Map<String, Object> connectedUsersFirestoreMap = new HashMap<>();
        // The same sync time is stored twice, as a Firestore timestamp and as raw millis, and
        // operationCount is reset to 0 on every call.
        connectedUsersFirestoreMap.put("lastSyncDate", new Date(AppData.lastSyncDateMillis.get()));
        connectedUsersFirestoreMap.put("lastSyncDateMillis", AppData.lastSyncDateMillis.get());
        connectedUsersFirestoreMap.put("operationCount", 0);
        // set() with merge creates the document when it does not exist yet. A failure reaches
        // listener.onFailureListener.
        docRef.set(connectedUsersFirestoreMap, SetOptions.merge())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        log.info("CloudDevicesSyncAndStatusServiceImp -> addOrUpdateConnectedUsersMainStatusState -> addOnSuccessListener()");
                        listener.onSuccessListener(true);
                    }
                })
                .addOnFailureListener(e -> listener.onFailureListener(e));
    }

    public final void updateDeviceCloudStatusState(CloudServicesResultListener listener, String deviceID, String status) {
        log.info("CloudDevicesSyncAndStatusServiceImp -> updateDeviceCloudStatusState -> deviceID : " + deviceID + " status : " + status);

        // A signed-in Firebase user is required; without one requireNonNull throws before anything
        // is written.
        FirebaseUser firebaseUser = Objects.requireNonNull(fireauth.getCurrentUser());
        final String mail = firebaseUser.getEmail();

        DocumentReference docRef =
                firestore
                        .collection(Constants.FireStoreCollections.VERSION.getDescription())
                        .document(Constants.FireStoreCollections.USERS.getDescription())
                        .collection(AppData.masterMail)
                        .document(Constants.FireStoreCollections.CONNECTED_USERS.getDescription())
                        .collection(Constants.FireStoreCollections.STATUS.getDescription())
                        .document(deviceID);

        // Only ADD_OR_UPDATE uses set with merge, which creates the device document if needed; the
        // other statuses use update, which Firestore rejects when the document does not exist, and
        // that failure reaches listener.onFailureListener.
        Map<String, Object> connectedDeviceUpdateFirestoreMap = new HashMap<>();

        // TIMEOUT writes only the state; ADD_OR_UPDATE writes the UPTODATE state plus user mail
        // and sync time; any other status writes mail and sync time and leaves state untouched. A
        // null status throws NullPointerException here.
        if (status.equals(Constants.ConnectedDeviceState.TIMEOUT.getState())) {
            connectedDeviceUpdateFirestoreMap.put("state", Constants.ConnectedDeviceState.TIMEOUT.getState());
        } else if (status.equals(Constants.ConnectedDeviceState.ADD_OR_UPDATE.getState())) {
            connectedDeviceUpdateFirestoreMap.put("state", Constants.ConnectedDeviceState.UPTODATE.getState());
            connectedDeviceUpdateFirestoreMap.put("userMail", mail);
            connectedDeviceUpdateFirestoreMap.put("lastSyncDate", new Date(AppData.lastSyncDateMillis.get()));
            connectedDeviceUpdateFirestoreMap.put("lastSyncDateMillis", AppData.lastSyncDateMillis.get());
        } else {
            connectedDeviceUpdateFirestoreMap.put("userMail", mail);
            connectedDeviceUpdateFirestoreMap.put("lastSyncDate", new Date(AppData.lastSyncDateMillis.get()));
            connectedDeviceUpdateFirestoreMap.put("lastSyncDateMillis", AppData.lastSyncDateMillis.get());
        }

        (status.equals(Constants.ConnectedDeviceState.ADD_OR_UPDATE.getState())
                ? docRef.set(connectedDeviceUpdateFirestoreMap, SetOptions.merge())
                : docRef.update(connectedDeviceUpdateFirestoreMap))
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        log.info("CloudDevicesSyncAndStatusServiceImp -> updateDeviceCloudStatusState : > addOnSuccessListener()");
                        listener.onSuccessListener(true);
                    }
                })
                .addOnFailureListener(e -> listener.onFailureListener(e));
    }

    /**
     * Missing or null fields become an empty string with a warning; any other value goes through
     * toString, so a stored 42 becomes "42".
     */
    public final String safeGet(String key, Map<String, Object> dataMap) {
        Object value = dataMap.get(key);
        if (value == null) {
            log.warn("Firestore field missing or null: " + key);
            return "";
        }
        return value.toString();
    }

    /**
     * A missing field gives 0 silently and an unparsable one gives 0 with an error log. A stored
     * 12 or "12" gives 12, but a double 3.0 prints as "3.0", fails parsing and gives 0.
     */
    public final int safeParseInt(String key, Map<String, Object> dataMap) {
        try {
            Object value = dataMap.get(key);
            return value != null ? Integer.parseInt(value.toString()) : 0;
        } catch (NumberFormatException e) {
            log.error("Invalid number format for key: " + key + " -> " + dataMap.get(key));
            return 0;
        }
    }

    public final void stopListening(Integer key) {
        log.info("CloudDevicesSyncAndStatusServiceImp -> stopListening -> key : " + key);
        // An unknown key does nothing; for a known key the Firestore listener is detached first
        // and then the entry removed, so the key can be reused.
        if (listenerRegistrationList.get(key) != null) {
            Objects.requireNonNull(listenerRegistrationList.get(key)).remove();
            listenerRegistrationList.remove(key);
        }
    }

}
