/*
 * Runs a two-step phone check by SMS inside a settings dialog, and AppData.isSmsWaiting decides
 * which step a click runs. While the flag is true, a click checks the phone number, stores a
 * random code and the prefixed number in AppData, and sends the code by SMS. It then swaps the
 * phone layout for the code layout and clears the flag. While the flag is false, a click compares
 * the typed code. A match marks the register as verified, stores the SMS option and saves the new
 * phone number, while a mismatch sets the flag again.
 */
package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.ListPreference
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.SmsUtil
import java.security.SecureRandom
import kotlin.math.pow

class SmsVerifyClickListener(private val fragment : CashUserSettingsFragment, private val txtPhone : EditText, private val txtDesc : TextView, private val txtPrefix : TextView, private val verifysmsLayout : LinearLayout, private val codesmsLayout : LinearLayout, private val txtCode : EditText, private val alertDialog : AlertDialog, private val smsOption : ListPreference, private val classId : Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        CashUserSettingsFragment.log.info("Button.setOnClickListener:SmsVerify->btnVerify")
        if (AppData.isSmsWaiting) {
            // A number needs at least 10 characters. Otherwise an error is shown and the flag
            // stays true, so the next click tries sending again.
            if (txtPhone.text.toString() != "" && txtPhone.text.toString().length >= 10) {
                txtDesc.text = LoginActivity.stringResources!!.getString(R.string.settingsalertsms4)
                val max = 10.0.pow(5.0).toInt()
                // six-digit code between 100000 and 999999
                AppData.smsVerificationCode = SecureRandom().nextInt(9 * max) + max
                // phoneUpdate keeps the prefix plus the number, while the SMS itself goes to the
                // number without the prefix.
                AppData.phoneUpdate = txtPrefix.text.toString() + txtPhone.text.toString()
                // Both branches build the same message and differ only in the string resource. The
                // branch depends on whether the literal "reposPlay" equals either flavor's
                // description.
                if("reposPlay".equals(Constants.FlavorType.BUPOS.description) || "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)){
                    val builder = StringBuilder()
                    builder.append(" ")
                    builder.append(LoginActivity.stringResources!!.getString(R.string.verifyMessagemarketpos))
                    // In Kotlin "\\n" is a backslash followed by n, not a line break. The code is
                    // appended right after the link text with no separator.
                    builder.append("\\nhttp://app.example")
                    builder.append(AppData.smsVerificationCode)
                    SmsUtil.AsyncTaskNetGSM(builder.toString(), txtPhone.text.toString(), fragment.activity).execute()
                } else {
                    val builder = StringBuilder()
                    builder.append(" ")
                    builder.append(LoginActivity.stringResources!!.getString(R.string.verifyMessage))
                    builder.append("\\nhttp://app.example")
                    builder.append(AppData.smsVerificationCode)
                    SmsUtil.AsyncTaskNetGSM(builder.toString(), txtPhone.text.toString(), fragment.activity).execute()
                }
                verifysmsLayout.visibility = View.GONE
                codesmsLayout.visibility = View.VISIBLE
                AppData.isSmsWaiting = false
            } else {
                txtPhone.error = LoginActivity.stringResources!!.getString(R.string.PhoneError)
                AppData.isSmsWaiting = true
            }
        } else {
            // The match is an exact string match, so spaces around a correct code make it fail.
            if (txtCode.text.toString() == AppData.smsVerificationCode.toString()) {
                // Both id branches dismiss the dialog and clear the flag, only in a different
                // order.
                if (classId == 0) {
                    alertDialog.dismiss()
                    AppData.isSmsWaiting = false
                } else {
                    AppData.isSmsWaiting = false
                    alertDialog.dismiss()
                }
                AppData.isCashRegisterSMSVerified = true
                AppData.selectedSmsOption = Constants.SMSOption.NETGSM.code
                fragment.storeConfigParameterPaymenTypesToDB("CASH_REGISTER_SMS_VERIFIED", AppData.isCashRegisterSMSVerified)
                // The restaurant data is reloaded from the service first, so only the phone number
                // differs from what is stored.
                AppData.restaurantData = fragment.restaurantDataService.data
                AppData.restaurantData!!.phoneNumber = AppData.phoneUpdate
                if("reposPlay".equals(Constants.FlavorType.BUPOS.description) || "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)){
                    smsOption.summary = LoginActivity.stringResources!!.getString(R.string.smssettings2Verifiedmarketpos)
                } else {
                    smsOption.summary = LoginActivity.stringResources!!.getString(R.string.smssettings2Verified)
                }
                // Each save has its own try block, so a failure is printed and skipped and the
                // next step still runs.
                try {
                    fragment.insertOrUpdate("CONFIG_PARAM_SMS_OPTION_SELECTED", AppData.selectedSmsOption.toString())
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                try {
                    // The banner is read again from the service just before the update.
                    AppData.restaurantData!!.banner = fragment.restaurantDataService.data.banner
                    fragment.restaurantDataService.update(AppData.restaurantData, Constants.DataOperationAction.LOCALDB.action)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } else {
                // Setting the flag makes the next click take the sending step again. That step
                // creates and sends a new code for the number still in the field.
                AppData.isSmsWaiting = true
                txtDesc.setTextColor(LoginActivity.stringResources!!.getColor(R.color.DarkRed))
                txtDesc.text = LoginActivity.stringResources!!.getString(R.string.settingsalertsms5)
            }
        }
    }

}
