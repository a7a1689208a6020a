// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.ui.email.EmailLinkFragment): the "check your email" step.
package com.firebase.ui.auth.ui.email;

import android.view.View;

import com.firebase.ui.auth.ui.InvisibleFragmentBase;

public class EmailLinkFragment extends InvisibleFragmentBase {
    /** The screen that hosts the step. */
    public Object mListener;
    public View mTopLevelView;
}
