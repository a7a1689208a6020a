// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.viewmodel.idp.SocialProviderResponseHandler$$ExternalSyntheticLambda3): reports a failure as the step's outcome.
package com.firebase.ui.auth.viewmodel.idp;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.Resource;
import com.google.android.gms.tasks.OnFailureListener;

public final class SocialProviderResponseHandler$$ExternalSyntheticLambda3 implements OnFailureListener {
    private final SocialProviderResponseHandler handler;
    private final int classId;

    public SocialProviderResponseHandler$$ExternalSyntheticLambda3(SocialProviderResponseHandler handler, int classId) {
        this.handler = handler;
        this.classId = classId;
    }

    @Override
    public void onFailure(Exception e) {
        handler.setResult(Resource.<IdpResponse>forFailure(e));
    }
}
