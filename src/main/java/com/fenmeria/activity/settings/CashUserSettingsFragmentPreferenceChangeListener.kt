/*
 * Applies a change to one list preference on the cash user settings screen, and the classId given
 * at construction chooses which behaviour runs. Each branch maps the chosen entry text to a value
 * in the shared AppData object, refreshes the preference summary through LoginInteractorHelper and
 * stores the value through the fragment. Some branches also queue a CloudOperation and pass its id
 * on to a CloudDataOperationRepository write. Choosing the verified-SMS option before
 * AppData.isCashRegisterSMSVerified is true opens a phone verification dialog and hands it to
 * CashUserSettingsFragmentNetgsmPositiveButtonOnShowListener. onPreferenceChange returns true on
 * every path that finishes, so the list always keeps the entry the user picked.
 */
package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.preference.ListPreference
import androidx.preference.Preference

import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityHelper.matchesStringResource
import com.fenmeria.activity.login.LoginInteractorHelper
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants.CloudOperationState
import com.fenmeria.model.Constants.CloudOperationType
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.model.Constants.GlobalSettings
import com.fenmeria.model.Constants.GlobalSettingsName
import com.fenmeria.model.Constants.SMSOption
import com.fenmeria.model.Constants.TableName

import java.util.Date

// classId selects which list preference of the settings screen this listener handles
class CashUserSettingsFragmentPreferenceChangeListener(
    val fragment : CashUserSettingsFragment,
    val preference : ListPreference,
    val classId : Int
) : Preference.OnPreferenceChangeListener{

    /**
     * selectedValue is the entry value the list is about to take. It is compared as text against
     * string resources with matchesStringResource, so the list's entry values must match those
     * resources. A value that matches none of a branch's resources changes no AppData field, yet
     * the method still returns true.
     */
    override fun onPreferenceChange(preference: Preference, selectedValue: Any): Boolean {
        when (classId) {
            0 -> {
                // The device option needs no verification, so it is applied at once: the code goes
                // into AppData, the summary is set, and the value is written under
                // CONFIG_PARAM_SMS_OPTION_SELECTED.
                if (matchesStringResource(R.string.smssettings1, selectedValue.toString())) {

                    AppData.selectedSmsOption = SMSOption.DEVICE.getCode()
                    LoginInteractorHelper.setPreferenceSummary(R.string.smssettings1, this.preference)
                    // Any Throwable from the write is printed and swallowed. The method still
                    // returns true, with AppData and the summary already updated.
                    try {
                        fragment.insertOrUpdate("CONFIG_PARAM_SMS_OPTION_SELECTED", AppData.selectedSmsOption.toString())
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                } else if (matchesStringResource(R.string.smssettings2, selectedValue.toString()) ||
                    matchesStringResource(R.string.smssettings2marketpos, selectedValue.toString())
                ) {
                    // Both the plain and the marketpos text of the verified option lead here.
                    // Until the cash register is verified, nothing is stored on this path and the
                    // choice goes through the dialog instead.
                    if (!AppData.isCashRegisterSMSVerified) {
                        // fragment.activity!! throws if the fragment is not attached to an
                        // activity when the listener fires.
                        val alertDialogBuider = AlertDialog.Builder(fragment.activity!!, R.style.AlertDialogTheme)
                        val inflater = fragment.activity!!.getLayoutInflater()
                        // Inflated with no parent; the view becomes the dialog content through
                        // setView below.
                        val dialogView = inflater.inflate(R.layout.dialog_sms_verify, null)

                        // Each !! throws NullPointerException if dialog_sms_verify lacks that id,
                        // so the layout must contain all six views.
                        val llphone   : LinearLayout = dialogView.findViewById<LinearLayout>(R.id.llphone)!!
                        val llverify : LinearLayout = dialogView.findViewById<LinearLayout>(R.id.llverify)!!
                        val txtphone : EditText = dialogView.findViewById<EditText>(R.id.txtphone)!!
                        val txtverify : EditText = dialogView.findViewById<EditText>(R.id.txtVerify)!!
                        val tvMsg  : TextView = dialogView.findViewById<TextView>(R.id.tvMsg)!!
                        val code  : TextView = dialogView.findViewById<TextView>(R.id.code)!!

                        alertDialogBuider.setView(dialogView)
                        tvMsg.text =
                            LoginActivity.getStringResources().getString(R.string.settingsalertsms3) + "\n\n" + LoginActivity.getStringResources()
                                .getString(R.string.settingsalertsms3cont)
                        // Only the phone entry part is visible at first; llverify is hidden and
                        // handed to the show listener along with llphone.
                        llverify.setVisibility(View.GONE)

                        // The positive button gets no click listener here. The created dialog
                        // itself is passed to the show listener below along with its views.
                        alertDialogBuider.setPositiveButton(
                            LoginActivity.getStringResources().getString(R.string.alertgo),
                            null
                        )

                        // The first argument, 1 here and 0 in case 1, goes to the cancel listener
                        // together with this.preference.
                        alertDialogBuider.setNegativeButton(fragment.getString(android.R.string.cancel),
                            CashUserSettingsFragmentNegativeOnClickListener(1, this.preference))

                        // Back presses and outside touches cannot dismiss the dialog, so it closes
                        // only through its buttons; the same flag is set again on the created
                        // dialog.
                        alertDialogBuider.setCancelable(false)

                        val alertDialog = alertDialogBuider.create()
                        // Receives the dialog, its six views, the preference and the same mode
                        // number that the cancel listener got. It is attached before show() so it
                        // runs when the dialog first appears.
                        val smsVerifyShowListener = CashUserSettingsFragmentNetgsmPositiveButtonOnShowListener(fragment,
                            txtphone, tvMsg, code, llphone, llverify, txtverify, alertDialog, this.preference, 1)
                        alertDialog.setOnShowListener(smsVerifyShowListener)
                        alertDialog.setCancelable(false)
                        alertDialog.show()
                    } else {
                        // Already verified, so the option is applied straight away. The summary
                        // uses the marketpos verified text when "reposPlay" equals the description
                        // of BUPOS or BUPOS_PLAY_STORE, and the plain verified text otherwise.
                        LoginInteractorHelper.setPreferenceSummary(
                            if ("reposPlay".equals(FlavorType.BUPOS.getDescription())
                                    || "reposPlay".equals(FlavorType.BUPOS_PLAY_STORE.getDescription())
                            ) R.string.smssettings2Verifiedmarketpos  else R.string.smssettings2Verified, this.preference
                        )
                        AppData.selectedSmsOption = SMSOption.NETGSM.getCode()

                        try {
                            fragment.insertOrUpdate("CONFIG_PARAM_SMS_OPTION_SELECTED", AppData.selectedSmsOption.toString())
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                        // The flag is already true on this path; it is set again and also
                        // persisted as CASH_REGISTER_SMS_VERIFIED.
                        AppData.isCashRegisterSMSVerified = true
                        fragment.storeConfigParameterPaymenTypesToDB("CASH_REGISTER_SMS_VERIFIED", true)
                    }
                } else if (matchesStringResource(R.string.smssettings3, selectedValue.toString())) {
                    // WhatsApp needs no verification and follows the same three steps as the
                    // device option: AppData, summary, then the swallowed-failure write.
                    AppData.selectedSmsOption = SMSOption.WHATSAPP.getCode()
                    LoginInteractorHelper.setPreferenceSummary(R.string.smssettings3, this.preference)

                    try {
                        fragment.insertOrUpdate("CONFIG_PARAM_SMS_OPTION_SELECTED", AppData.selectedSmsOption.toString())
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                // Also returned while the verification dialog is still open, so the list takes the
                // new entry before verification has finished.
                return true
            }

            // Same as case 0 without the device option, so only the verified-SMS and WhatsApp
            // entries are acted on. It passes 0 instead of 1 to both dialog listeners.
            1 -> {
                if (matchesStringResource(R.string.smssettings2, selectedValue.toString()) ||
                    matchesStringResource(R.string.smssettings2marketpos, selectedValue.toString())
                ) {
                    // Builds the same dialog as case 0; only the mode number given to the cancel
                    // and show listeners differs.
                    if (!AppData.isCashRegisterSMSVerified) {
                        val alertDialogBuider = AlertDialog.Builder(fragment.activity!!, R.style.AlertDialogTheme)
                        val inflater = fragment.activity!!.getLayoutInflater()
                        val dialogView = inflater.inflate(R.layout.dialog_sms_verify, null)

                        val llphone   : LinearLayout = dialogView.findViewById(R.id.llphone)!!
                        val llverify : LinearLayout = dialogView.findViewById(R.id.llverify)!!
                        val txtphone : EditText = dialogView.findViewById(R.id.txtphone)!!
                        val txtverify : EditText = dialogView.findViewById(R.id.txtVerify)!!
                        val tvMsg  : TextView = dialogView.findViewById(R.id.tvMsg)!!
                        val code  : TextView = dialogView.findViewById(R.id.code)!!

                        alertDialogBuider.setView(dialogView)
                        tvMsg.text =
                            LoginActivity.getStringResources().getString(R.string.settingsalertsms3) + "\n\n" + LoginActivity.getStringResources()
                                .getString(R.string.settingsalertsms3cont)
                        llverify.setVisibility(View.GONE)

                        alertDialogBuider.setPositiveButton(
                            LoginActivity.getStringResources().getString(R.string.alertgo),
                            null
                        )

                        alertDialogBuider.setNegativeButton(
                            fragment.getString(android.R.string.cancel),
                            CashUserSettingsFragmentNegativeOnClickListener(0, this.preference)
                        )

                        alertDialogBuider.setCancelable(false)

                        val alertDialog = alertDialogBuider.create()
                        val smsVerifyShowListener = CashUserSettingsFragmentNetgsmPositiveButtonOnShowListener(
                            fragment, txtphone, tvMsg, code, llphone, llverify, txtverify, alertDialog, this.preference, 0
                        )
                        alertDialog.setOnShowListener(smsVerifyShowListener)
                        alertDialog.setCancelable(false)
                        alertDialog.show()
                    } else {
                        // Here AppData is set before the summary, the reverse of case 0. Both run
                        // before the write, so the end state is the same.
                        AppData.selectedSmsOption = SMSOption.NETGSM.getCode()
                        LoginInteractorHelper.setPreferenceSummary(
                            if ("reposPlay".equals(FlavorType.BUPOS.getDescription()) || "reposPlay".equals(FlavorType.BUPOS_PLAY_STORE.getDescription())
                            ) R.string.smssettings2Verifiedmarketpos else R.string.smssettings2Verified, this.preference
                        )

                        try {
                            fragment.insertOrUpdate("CONFIG_PARAM_SMS_OPTION_SELECTED", AppData.selectedSmsOption.toString())
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                        AppData.isCashRegisterSMSVerified = true
                        // Persists the verified flag after the option itself has been written.
                        fragment.storeConfigParameterPaymenTypesToDB("CASH_REGISTER_SMS_VERIFIED", true)
                    }
                } else if (matchesStringResource(R.string.smssettings3, selectedValue.toString())) {
                    // The WhatsApp entry is handled exactly as in case 0.
                    AppData.selectedSmsOption = SMSOption.WHATSAPP.getCode()
                    LoginInteractorHelper.setPreferenceSummary(R.string.smssettings3, this.preference)

                    try {
                        fragment.insertOrUpdate("CONFIG_PARAM_SMS_OPTION_SELECTED", AppData.selectedSmsOption.toString())
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                return true
            }

            2 -> {
                // selectedValue must be a String holding a decimal integer. Another type throws
                // ClassCastException, and text such as "2.5" throws NumberFormatException out of
                // the listener before any state changes.
                val decimalValue  : Int = Integer.parseInt(selectedValue as String)
                // Any parsed integer is accepted, with no range check here; only the summary
                // suffix below depends on the exact number.
                AppData.decimalDigits = decimalValue
                // getContext()!! throws if the fragment is detached.
                var prefDesc = fragment.getContext()!!.getString(R.string.decimal_preference_summary)
                // Only 0, 2 and 3 get a suffix. For example "2" sets decimalDigits to 2 and the
                // summary to "<summary>: <two-digit text>", while "1" or any other number leaves
                // the bare summary text.
                if (decimalValue == 0) {
                    prefDesc = prefDesc + ": " + fragment.getContext()!!.getString(R.string.decimal_off)
                } else if (decimalValue == 2) {
                    prefDesc = prefDesc + ": " + fragment.getContext()!!.getString(R.string.decimal_two_digits)
                } else if (decimalValue == 3) {
                    prefDesc = prefDesc + ": " + fragment.getContext()!!.getString(R.string.decimal_three_digits)
                }
                this.preference.summary = prefDesc
                // Stored locally under decimal_preference through settingsService with no try
                // block. A failure here propagates, and the cloud steps below do not run.
                fragment.settingsService.insertOrUpdate("decimal_preference", decimalValue.toString())
                var cloudOperationId :Long= -1
                // insert returns the id of the queued CloudOperation. The row names the SETTINGS
                // table and the decimalPreference code, with type UPDATE and state WAITING, and
                // takes the current time twice: once as a Date and once as milliseconds.
                cloudOperationId = fragment.cloudOperationService.insert(
                    CloudOperation(
                        -1L,
                        TableName.SETTINGS.getDescription(),
                        GlobalSettings.decimalPreference.code.toLong(),
                        CloudOperationType.UPDATE.getCode(),
                        CloudOperationState.WAITING.getCode(),
                        Date(System.currentTimeMillis()),
                        System.currentTimeMillis()
                    )
                )
                // The id returned above is passed here with the setting name and the new value, so
                // the queue insert has to run first.
                fragment.cloudDataOperationRepository.insertUpdateGlobalSettings(
                    GlobalSettingsName.decimalPreference.getName(),
                    decimalValue.toString(), cloudOperationId
                )
                return true
            }

            3 -> {
                // Each of the two entries maps to a fixed text code kept in AppData.qrOrderType
                // and stored under QR_ORDER_TYPE.
                if (matchesStringResource(R.string.qrorderoption1, selectedValue.toString())) {
                    AppData.qrOrderType = "ONLINE_TABLE_ORDER_OPEN"
                    LoginInteractorHelper.setPreferenceSummary(R.string.qrorderoption1, this.preference)
                    try {
                        fragment.insertOrUpdate("QR_ORDER_TYPE",AppData.qrOrderType)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                } else if (matchesStringResource(R.string.qrorderoption2, selectedValue.toString())) {
                    AppData.qrOrderType = "ONLINE_TABLE_ORDER_SHOW_MENU"
                    LoginInteractorHelper.setPreferenceSummary(R.string.qrorderoption2, this.preference)
                    try {
                        fragment.insertOrUpdate("QR_ORDER_TYPE",AppData.qrOrderType)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                // Case 2 and the default branch use fragment.cloudDataOperationRepository, but
                // this branch creates a new repository instance.
                val cloudDataOperationRepository = CloudDataOperationRepository()
                var cloudOperationId : Long = -1
                // Runs after the if chain, so an operation is queued even when the value matched
                // neither entry. In that case the unchanged AppData.qrOrderType is sent.
                cloudOperationId = fragment.cloudOperationService.insert(
                    CloudOperation(
                        -1L,
                        TableName.SETTINGS.getDescription(),
                        GlobalSettings.qrOrderType.code.toLong(),
                        CloudOperationType.UPDATE.getCode(),
                        CloudOperationState.WAITING.getCode(),
                        Date(System.currentTimeMillis()),
                        System.currentTimeMillis()
                    )
                )
                // Sends the qrOrderType setting with the id of the operation queued just above.
                cloudDataOperationRepository.insertUpdateGlobalSettings(
                    GlobalSettingsName.qrOrderType.getName(),
                    AppData.qrOrderType, cloudOperationId
                )
                return true
            }

            4 -> {
                // The three paper sizes are kept in AppData and stored locally under QR_SIZE. This
                // case queues no cloud operation.
                if (matchesStringResource(R.string.qrsizetype5, selectedValue.toString())) {
                    AppData.qrSize= "A5"
                    LoginInteractorHelper.setPreferenceSummary(R.string.qrsizetype5, this.preference)
                    try {
                        fragment.insertOrUpdate("QR_SIZE",AppData.qrSize)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                } else if (matchesStringResource(R.string.qrsizetype6, selectedValue.toString())) {
                    AppData.qrSize = "A6"
                    LoginInteractorHelper.setPreferenceSummary(R.string.qrsizetype6, this.preference)
                    try {
                        fragment.insertOrUpdate("QR_SIZE",AppData.qrSize)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                } else if (matchesStringResource(R.string.qrsizetype7, selectedValue.toString())) {
                    AppData.qrSize = "A7"
                    LoginInteractorHelper.setPreferenceSummary(R.string.qrsizetype7, this.preference)
                    try {
                        fragment.insertOrUpdate("QR_SIZE",AppData.qrSize)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }

                return true
            }

            5 -> {
                // setPreferenceSummaryAndIndex also receives the entry index, and the same number,
                // 0, 1 or 2 in resource order, is kept in AppData.pocketOrdersmsselection.
                if (matchesStringResource(R.string.settingpocketordersms0, selectedValue.toString())) {
                    LoginInteractorHelper.setPreferenceSummaryAndIndex(R.string.settingpocketordersms0, this.preference, 0)
                    AppData.pocketOrdersmsselection = 0
                } else if (matchesStringResource(R.string.settingpocketordersms1, selectedValue.toString())) {
                    LoginInteractorHelper.setPreferenceSummaryAndIndex(R.string.settingpocketordersms1, this.preference, 1)
                    AppData.pocketOrdersmsselection = 1
                } else if (matchesStringResource(R.string.settingpocketordersms2, selectedValue.toString())) {
                    LoginInteractorHelper.setPreferenceSummaryAndIndex(R.string.settingpocketordersms2, this.preference, 2)
                    AppData.pocketOrdersmsselection = 2
                }
                // Sits outside any try block and after the chain, so it writes the current
                // selection even when nothing matched, and a failure propagates out of the
                // listener.
                fragment.insertOrUpdate("SMS_SELECTION", AppData.pocketOrdersmsselection.toString())
                return true
            }

            6 -> {
                // The menu entry maps to 0 and the table order entry maps to 1. The value is
                // stored under DEFAULT_MENU, with no cloud operation queued.
                if (matchesStringResource(R.string.menusettings1,selectedValue.toString())) {
                    AppData.defaultMenu = 0
                    LoginInteractorHelper.setPreferenceSummary(R.string.menusettings1, this.preference)
                    try {
                        fragment.insertOrUpdate("DEFAULT_MENU",AppData.defaultMenu.toString())
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                } else if (matchesStringResource(R.string.tableOrderInfo,selectedValue.toString())) {
                    AppData.defaultMenu = 1
                    LoginInteractorHelper.setPreferenceSummary(R.string.tableOrderInfo, this.preference)
                    try {
                        fragment.insertOrUpdate("DEFAULT_MENU",AppData.defaultMenu.toString())
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                return true
            }

            else -> {
                // Handles every classId other than 0 to 6. The repository is taken from the
                // fragment, not newly created as in case 3.
                val cloudDataOperationRepository = fragment.cloudDataOperationRepository
                // The two notification flags are set as a pair: choosing all gives true and false,
                // and choosing related gives false and true. Either way, exactly one flag is true
                // afterwards.
                if (matchesStringResource(R.string.notification_waiter_all, selectedValue.toString())) {
                    AppData.notificationWaiterAll = true
                    AppData.notificationWaiterRelated = false
                    LoginInteractorHelper.setPreferenceSummary(R.string.notification_waiter_all, this.preference)
                    // Both flags are persisted locally, related first, before any cloud work
                    // starts.
                    fragment.storeConfigParameterPaymenTypesToDB("notificationWaiterRelated", AppData.notificationWaiterRelated)
                    fragment.storeConfigParameterPaymenTypesToDB("notificationWaiterAll", AppData.notificationWaiterAll)
                    var cloudOperationId : Long = -1
                    // Each flag gets its own queued operation followed by its own global-setting
                    // write, the all flag first. The cloudOperationId variable is reused for the
                    // second pair.
                    cloudOperationId = fragment.cloudOperationService.insert(
                        CloudOperation(
                            -1L,
                            TableName.SETTINGS.getDescription(),
                            GlobalSettings.notificationWaiterAll.code.toLong(),
                            CloudOperationType.UPDATE.getCode(),
                            CloudOperationState.WAITING.getCode(),
                            Date(System.currentTimeMillis()),
                            System.currentTimeMillis()
                        )
                    )
                    cloudDataOperationRepository.insertUpdateGlobalSettings(
                        GlobalSettingsName.notificationWaiterAll.getName(),
                        AppData.notificationWaiterAll.toString(),cloudOperationId
                    )


                    // The second operation carries the notificationWaiterRelated code, and its id
                    // is used only for the write just below.
                    cloudOperationId = fragment.cloudOperationService.insert(
                        CloudOperation(
                            -1L,
                            TableName.SETTINGS.getDescription(),
                            GlobalSettings.notificationWaiterRelated.code.toLong(),
                            CloudOperationType.UPDATE.getCode(),
                            CloudOperationState.WAITING.getCode(),
                            Date(System.currentTimeMillis()),
                            System.currentTimeMillis()
                        )
                    )
                    cloudDataOperationRepository.insertUpdateGlobalSettings(
                        GlobalSettingsName.notificationWaiterRelated.getName(),
                        AppData.notificationWaiterRelated.toString(),cloudOperationId
                    )

                } else if (matchesStringResource(R.string.notification_waiter_related, selectedValue.toString())) {
                    // Mirror of the branch above with the values swapped; the storage and cloud
                    // steps run in the same order.
                    AppData.notificationWaiterAll = false
                    AppData.notificationWaiterRelated = true
                    LoginInteractorHelper.setPreferenceSummary(R.string.notification_waiter_related, this.preference)
                    fragment.storeConfigParameterPaymenTypesToDB("notificationWaiterRelated", AppData.notificationWaiterRelated)
                    fragment.storeConfigParameterPaymenTypesToDB("notificationWaiterAll", AppData.notificationWaiterAll)


                    // Queues the same two operation and write pairs as the all branch, in the same
                    // order and with the same codes.
                    var cloudOperationId : Long = -1
                    cloudOperationId = fragment.cloudOperationService.insert(
                        CloudOperation(
                            -1L,
                            TableName.SETTINGS.getDescription(),
                            GlobalSettings.notificationWaiterAll.code.toLong(),
                            CloudOperationType.UPDATE.getCode(),
                            CloudOperationState.WAITING.getCode(),
                            Date(System.currentTimeMillis()),
                            System.currentTimeMillis()
                        )
                    )
                    cloudDataOperationRepository.insertUpdateGlobalSettings(
                        GlobalSettingsName.notificationWaiterAll.getName(),
                        AppData.notificationWaiterAll.toString(),cloudOperationId
                    )


                    cloudOperationId = fragment.cloudOperationService.insert(
                        CloudOperation(
                            -1L,
                            TableName.SETTINGS.getDescription(),
                            GlobalSettings.notificationWaiterRelated.code.toLong(),
                            CloudOperationType.UPDATE.getCode(),
                            CloudOperationState.WAITING.getCode(),
                            Date(System.currentTimeMillis()),
                            System.currentTimeMillis()
                        )
                    )
                    cloudDataOperationRepository.insertUpdateGlobalSettings(
                        GlobalSettingsName.notificationWaiterRelated.getName(),
                        AppData.notificationWaiterRelated.toString(),cloudOperationId
                    )



                }

                // If neither notification entry matched, nothing is stored or queued, but true is
                // still returned.
                return true
            }
        }
    }
}
