package com.fenmeria.cloud

import android.widget.RadioGroup

import com.fenmeria.R

// OnCheckedChangeListener Interface
class LoginRemoteUserOnCheckedChangeListener
// Constructor
constructor(mChoice: IntArray, classId: Int) : RadioGroup.OnCheckedChangeListener {

    // Instance Varialbe
    private var mChoice: IntArray
    private var classId = 0

    // onCheckedChanged method for implementation of interface OnCheckedChangeListener
    // The chosen value is 0 for a problem and 1 for a suggestion
    override fun onCheckedChanged(grp: RadioGroup, i: Int) {
        // All six handlers apply the same rule, so classId does not change the result. The choice
        // is written to mChoice[0] of the caller's own array, which must have at least one
        // element.
        when (classId) {
            1 -> onCashierUserActivity(grp, i)
            3 -> onServiceUserActivity(grp, i)
            2 -> onKitchenUserActivity(grp, i)
            4 -> onWaiterUserActivity(grp, i)
            0 -> onLoginActivity(grp, i)
            else -> onCreateAccountActivity(grp, i)
        }
    }

    private fun onCreateAccountActivity(grp: RadioGroup?, i: Int) {
        // Any other checked id leaves the previous choice unchanged. This includes -1, which the
        // group reports when it is cleared.
        if (i == R.id.rbtnproblem) mChoice[0] = 0 else if (i == R.id.rbtnsuggest) mChoice[0] = 1
    }

    private fun onLoginActivity(grp: RadioGroup?, i: Int) {
        if (i == R.id.rbtnproblem) mChoice[0] = 0 else if (i == R.id.rbtnsuggest) mChoice[0] = 1
    }

    private fun onWaiterUserActivity(grp: RadioGroup?, i: Int) {
        if (i == R.id.rbtnproblem) mChoice[0] = 0 else if (i == R.id.rbtnsuggest) mChoice[0] = 1
    }

    private fun onServiceUserActivity(grp: RadioGroup?, i: Int) {
        if (i == R.id.rbtnproblem) mChoice[0] = 0 else if (i == R.id.rbtnsuggest) mChoice[0] = 1
    }

    private fun onKitchenUserActivity(grp: RadioGroup?, i: Int) {
        if (i == R.id.rbtnproblem) mChoice[0] = 0 else if (i == R.id.rbtnsuggest) mChoice[0] = 1
    }

    private fun onCashierUserActivity(grp: RadioGroup?, i: Int) {
        if (i == R.id.rbtnproblem) mChoice[0] = 0 else if (i == R.id.rbtnsuggest) mChoice[0] = 1
    }

    // Constructor
    init {
        this.mChoice = mChoice
        this.classId = classId
    }
}
