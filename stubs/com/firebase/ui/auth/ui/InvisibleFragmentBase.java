// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.ui.InvisibleFragmentBase): a sign-in step fragment with a progress overlay.
package com.firebase.ui.auth.ui;

import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public abstract class InvisibleFragmentBase extends Fragment {
    /** When the progress overlay was last shown, in uptime milliseconds; 0 when hidden. */
    public long mLastShownTime;
    public ProgressBar mProgressBar;
    public FrameLayout mFrameLayout;
}
