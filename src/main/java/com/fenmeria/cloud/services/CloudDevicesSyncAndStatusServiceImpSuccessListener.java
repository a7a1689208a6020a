/*
 * One OnSuccessListener serves two unrelated callbacks selected by classId, with the three Object
 * slots holding different types in each case. For classId 0 the result is a Firestore
 * DocumentSnapshot of the device user, copied into AppData.deviceCloudUserData through
 * ConnectedUserBuilder; otherwise it is the list of sign-in providers for an account, used to
 * steer a FirebaseUI social sign-in handler. Callers must pass objects matching the chosen case,
 * since each slot is cast and a mismatch throws ClassCastException.
 */
package com.fenmeria.cloud.services;

import com.firebase.ui.auth.FirebaseUiException;
import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.Resource;
import com.firebase.ui.auth.viewmodel.idp.SocialProviderResponseHandler;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.firestore.DocumentSnapshot;
import com.fenmeria.cloud.models.ConnectedUserBuilder;
import com.fenmeria.cloud.services.interfaces.CloudServicesResultListener;
import com.fenmeria.model.AppData;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Shared success listener: classId 0 reads the device user data from Firestore,
 * any other classId handles the providers found for the signed-in account.
 */
public final class CloudDevicesSyncAndStatusServiceImpSuccessListener implements OnSuccessListener {

    /**
     * With classId 0 these hold the service, the device ID and the result listener; otherwise the
     * provider handler, the IdpResponse and the AuthCredential.
     */
    public final Object first, second, third;
    
    public final int classId;

    /**
     * The argument order is first, then classId, then second and third.
     */
    public CloudDevicesSyncAndStatusServiceImpSuccessListener(Object first, int classId, Object second, Object third) {

        this.classId = classId;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onSuccess(Object o) {
        switch (classId) {
            case 0: {
                CloudDevicesSyncAndStatusServiceImp imp = (CloudDevicesSyncAndStatusServiceImp) first;
                String deviceID = (String) second;
                CloudServicesResultListener listener = (CloudServicesResultListener) third;
                DocumentSnapshot document = (DocumentSnapshot) o;
                imp.log.info("CloudDevicesSyncAndStatusServiceImp -> getDeviceUserStatusData : > addOnSuccessListener()");
                ConnectedUserBuilder.Builder connectedUserBuilder = new ConnectedUserBuilder.Builder();
                if (document.exists()) {
                    Map<String, Object> dataMap = document.getData();

                    // lastPoint follows the safeGet rule, empty when missing, but without the
                    // warning.
                    String lastPoint = "";
                    if (dataMap.get("lastPoint") != null) {
                        lastPoint = dataMap.get("lastPoint").toString();
                    }

                    // Text and count fields come from the document, while every date field and
                    // lastSyncDateMillis are set to the current time rather than read from stored
                    // values.
                    connectedUserBuilder.deviceId(deviceID)
                            .systemLanguage(imp.safeGet("systemLanguage", dataMap))
                            .authName(imp.safeGet("authName", dataMap))
                            .authImage(imp.safeGet("authImage", dataMap))
                            .authUId(imp.safeGet("authUId", dataMap))
                            .country(imp.safeGet("country", dataMap))
                            .deviceName(imp.safeGet("deviceName", dataMap))
                            .deviceModel(imp.safeGet("deviceModel", dataMap))
                            .lastPoint(lastPoint)
                            .purchaseTrial(imp.safeParseInt("purchaseTrial", dataMap))
                            .apkVersion(imp.safeGet("apkVersion", dataMap))
                            .apkCompileTime_v2(new Date())
                            .firstInstallTime_v2(new Date())
                            .dbVersion(imp.safeGet("dbVersion", dataMap))
                            .screenResolution(imp.safeGet("screenResolution", dataMap))
                            .orderCount(imp.safeParseInt("orderCount", dataMap))
                            .lastActiveTime(new Date(System.currentTimeMillis()))
                            .lastOrderTime(new Date())
                            .lastSyncDate(new Date(System.currentTimeMillis()))
                            .lastSyncDateMillis(System.currentTimeMillis());

                    // A found document replaces the global user data and reports true; a missing
                    // one clears it to null and reports false.
                    AppData.deviceCloudUserData = connectedUserBuilder.build();
                    listener.onSuccessListener(true);
                } else {
                    AppData.deviceCloudUserData = null;
                    listener.onSuccessListener(false);
                }
                break;
            }
            default: {
                SocialProviderResponseHandler provider = (SocialProviderResponseHandler) first;
                IdpResponse response = (IdpResponse) second;
                AuthCredential credential = (AuthCredential) third;
                List<String> providers = (List<String>) o;

                // A list holding the response's own provider type leads to handleMergeFailure with
                // the credential, an empty list sets a FirebaseUiException failure, and otherwise
                // the first listed provider starts the welcome-back linking flow: for providers
                // [p1, p2] not matching the response, p1 is used.
                if (providers.contains(response.getProviderType())) {
                    provider.handleMergeFailure(credential);
                } else if (providers.isEmpty()) {
                    provider.setResult(Resource.forFailure(
                            new FirebaseUiException(3, "No supported providers.")));
                } else {
                    provider.startWelcomeBackFlowForLinking(providers.get(0), response);
                }
                break;
            }
        }
    }
}
