/*
 * Maps the checked button of a sale-tax type radio group onto a shared AtomicInteger, so the
 * dialog that owns the group can read the chosen type code when it is confirmed.
 */
package com.fenmeria.activity.settings

import android.widget.RadioGroup

import com.fenmeria.R
import com.fenmeria.model.Constants

import java.util.concurrent.atomic.AtomicInteger

class CashUserSettingsFragmentCheckedChangeListener(private val value: AtomicInteger, private val classId: Int) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(radioGroup: RadioGroup, checkID: Int) {
        // Both branches map the two buttons the same way, so classId does not change the stored
        // code.
        when (classId) {
            0 -> {
                // A check ID other than these two leaves the previous code in value.
                if (checkID == R.id.rbtnAdded) {
                    value.set(Constants.SaleTaxType.ADDED_TO_PRICE.code)
                } else if (checkID == R.id.rbtnInclude) {
                    value.set(Constants.SaleTaxType.INCLUDED_IN_PRICE.code)
                }
            }
            else -> {
                if (checkID == R.id.rbtnAdded) {
                    value.set(Constants.SaleTaxType.ADDED_TO_PRICE.code)
                } else if (checkID == R.id.rbtnInclude) {
                    value.set(Constants.SaleTaxType.INCLUDED_IN_PRICE.code)
                }
            }
        }

    }
}
