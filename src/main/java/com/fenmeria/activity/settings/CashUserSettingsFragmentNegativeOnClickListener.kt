package com.fenmeria.activity.settings

import android.content.DialogInterface
import androidx.preference.ListPreference
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants.FlavorType

/**
 * Cancel button of the SMS verification dialog. The SMS option stays selected but unverified, so
 * the summary says so and the next verification starts again at the phone step.
 */
class CashUserSettingsFragmentNegativeOnClickListener(
    private val classId: Int,
    private val preference: ListPreference
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        CashUserSettingsFragment.log.info("SmsVerify cancelled ($classId)")
        AppData.isSmsWaiting = true
        if ("reposPlay" == FlavorType.BUPOS.description || "reposPlay" == FlavorType.BUPOS_PLAY_STORE.description) {
            preference.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Unverifiedmarketpos)
        } else {
            preference.summary = LoginActivity.getStringResources().getString(R.string.smssettings2Unverified)
        }
        dialog.dismiss()
    }
}
