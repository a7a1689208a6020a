// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.ui.email.TroubleSigningInFragment): the "trouble signing in?" step; takes the email under "extra_email".
package com.firebase.ui.auth.ui.email;

import androidx.fragment.app.Fragment;

public class TroubleSigningInFragment extends Fragment {
}
