// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.ui.phone.CheckPhoneNumberFragment): the phone number step.
package com.firebase.ui.auth.ui.phone;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

public class CheckPhoneNumberFragment extends Fragment {
    public TextInputLayout mPhoneInputLayout;
}
