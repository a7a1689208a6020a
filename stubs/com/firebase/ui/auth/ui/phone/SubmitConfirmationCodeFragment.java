// Stand-in for FirebaseUI Auth (com.firebase.ui.auth.ui.phone.SubmitConfirmationCodeFragment): the confirmation code step, with its resend countdown.
package com.firebase.ui.auth.ui.phone;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SubmitConfirmationCodeFragment extends Fragment {
    private static final long TICK_INTERVAL_MILLIS = 500;

    private long mMillisUntilFinished = 60000;
    public TextView mCountDownTextView;
    public TextView mResendCodeTextView;

    /** One tick of the countdown: shows the seconds left, and the resend link once it runs out. */
    public void processCountdownTick() {
        mMillisUntilFinished -= TICK_INTERVAL_MILLIS;
        if (mMillisUntilFinished <= 0) {
            mCountDownTextView.setText("");
            mCountDownTextView.setVisibility(View.GONE);
            mResendCodeTextView.setVisibility(View.VISIBLE);
        } else {
            mCountDownTextView.setText(String.valueOf((mMillisUntilFinished + 999) / 1000));
        }
    }
}
