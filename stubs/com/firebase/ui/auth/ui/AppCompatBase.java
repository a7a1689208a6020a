// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.ui.AppCompatBase): a sign-in screen that shows its steps as fragments.
package com.firebase.ui.auth.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public abstract class AppCompatBase extends HelperActivityBase {
    /** Shows fragment in the screen's content, optionally animated and undoable with back. */
    public void switchFragment(Fragment fragment, String tag, boolean withTransition, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (withTransition) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        transaction.replace(android.R.id.content, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
