/*
 * Records which of two radio buttons was picked into the first slot of an IntArray owned by the
 * caller, who then reads the choice from mChoice[0]. Every classId branch applies the same
 * mapping: rbtnproblem stores 0, rbtnsuggest stores 1, and any other checked id leaves the slot
 * unchanged.
 */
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
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Ids 0 to 4 get named branches; any other value, including a negative one, goes to
        // onCreateAccountActivity, and every branch writes the same values.
        when (classId) {
            1 -> onCashierUserActivity(group, checkedId)
            3 -> onServiceUserActivity(group, checkedId)
            2 -> onKitchenUserActivity(group, checkedId)
            4 -> onWaiterUserActivity(group, checkedId)
            0 -> onLoginActivity(group, checkedId)
            else -> onCreateAccountActivity(group, checkedId)
        }
    }

    private fun onCreateAccountActivity(group: RadioGroup?, checkedId: Int) {
        // mChoice needs at least one element, or the write to index 0 throws. The array reference
        // is shared with the caller, so the caller sees the write.
        if (checkedId == R.id.rbtnproblem) mChoice[0] = 0 else if (checkedId == R.id.rbtnsuggest) mChoice[0] = 1
    }

    private fun onLoginActivity(group: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.rbtnproblem) mChoice[0] = 0 else if (checkedId == R.id.rbtnsuggest) mChoice[0] = 1
    }

    private fun onWaiterUserActivity(group: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.rbtnproblem) mChoice[0] = 0 else if (checkedId == R.id.rbtnsuggest) mChoice[0] = 1
    }

    private fun onServiceUserActivity(group: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.rbtnproblem) mChoice[0] = 0 else if (checkedId == R.id.rbtnsuggest) mChoice[0] = 1
    }

    private fun onKitchenUserActivity(group: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.rbtnproblem) mChoice[0] = 0 else if (checkedId == R.id.rbtnsuggest) mChoice[0] = 1
    }

    private fun onCashierUserActivity(group: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.rbtnproblem) mChoice[0] = 0 else if (checkedId == R.id.rbtnsuggest) mChoice[0] = 1
    }

    // Constructor
    init {
        this.mChoice = mChoice
        this.classId = classId
    }
}
