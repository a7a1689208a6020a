/*
 * Handles the confirm, cancel and reset buttons of several dialogs through one
 * View.OnClickListener whose constructors each store a different set of widgets and objects. Each
 * constructor packs its arguments into the shared fields owner, host, firstExtra, secondExtra and
 * the three text fields, and onClick casts them back according to classId, so the classId passed
 * in must match the constructor used. When the sign-out constructors set activity and auth, a
 * click signs out of Firebase and Google and hands the finish to
 * CreateAccountActivityCompleteListener. Otherwise the click saves new account details, sends a
 * join-us mail, or clears a discount.
 */
package com.fenmeria.cloud

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.zzcv
import com.google.firebase.auth.FirebaseAuth
import com.hbb20.CountryCodePicker
import com.fenmeria.R
import com.fenmeria.activity.CashierUserActivity
import com.fenmeria.activity.CashierUserActivityOutline
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityOutline
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.activity.SplashCloudCheckActivity
import com.fenmeria.activity.quickorder.QuickOrderInteractor
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.activity.tableorders.TableOrdersInteractor.OnProcessFinishedListener
import com.fenmeria.activity.tableorders.TableOrdersPresenter
import com.fenmeria.activity.usermanagement.UserManagementSettings
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.RestaurantData
import com.fenmeria.util.GuiUtil

// Shared click listener; classId selects which dialog's confirm/reset button it serves.
class CreateAccountActivityClickListener : View.OnClickListener {

    /**
     * Picks the onClick branch. With the sign-out constructors, 0 and 1 differ only in log text
     * and follow-up id, and any other value resets the business type. Elsewhere, 0 is the account
     * form, 1 cashier mail, 2 service mail, 3 quick-order reset, 4 table-order reset, and any
     * other value user-management mail.
     */
    @JvmField var classId: Int = 0
    /**
     * The three text fields are set only by the form, mail and discount constructors. The sign-out
     * branches never read them, which is why they can stay uninitialised there.
     */
    lateinit var firstText: EditText
    lateinit var secondText: EditText
    lateinit var thirdText: EditText
    /**
     * Holds a different object per constructor: the activity, a CountryCodePicker, another
     * activity, or an interactor. onClick casts it to the type its classId expects, and a mismatch
     * throws ClassCastException.
     */
    @JvmField val owner: Any
    /**
     * Typed as KeyEvent.Callback because both Activity and View implement it, so it can hold
     * either the activity or the name CheckBox.
     */
    @JvmField val host: KeyEvent.Callback
    @JvmField val dialog: AlertDialog
    /**
     * firstExtra and secondExtra carry, depending on the constructor, the FirebaseAuth, the master
     * mail string, the address and number CheckBoxes, or a result listener and a second dialog.
     */
    @JvmField val firstExtra: Any
    @JvmField val secondExtra: Any
    // Set only by the sign-out constructors; onClick runs the sign-out branches while they are set.
    private var activity: CreateAccountActivity? = null
    /**
     * Non-null only alongside activity; the pair together selects the sign-out half of onClick.
     */
    private var auth: FirebaseAuth? = null

    /**
     * Sign-out constructor with classId left at 0. owner, host and both extras are filled only to
     * satisfy the non-null vals; the sign-out branches use activity and auth instead.
     */
    constructor(activity: CreateAccountActivity,
                auth: FirebaseAuth,
                dialog: AlertDialog,
                ) {
        this.activity = activity
        this.auth = auth
        this.owner = activity
        this.host = activity
        this.dialog = dialog
        this.firstExtra = auth
        this.secondExtra = auth
    }
    /**
     * Same as above, but cownt picks between the two cancel variants (0 or 1) and the reset
     * variant (any other value).
     */
    constructor(activity: CreateAccountActivity,
                auth: FirebaseAuth,
                dialog: AlertDialog,
                cownt : Int
    ) : this(activity, auth, dialog) {
        classId = cownt
    }

    /**
     * Account-form constructor. classId is fixed at 0, and because activity and auth stay null the
     * click reaches the form branch rather than the sign-out one.
     */
    constructor(nameText: EditText, addressText: EditText, phoneText: EditText, picker: CountryCodePicker, activity: CreateAccountActivity, dialog: AlertDialog, masterMail: String, auth: FirebaseAuth) {
        classId = 0
        this.firstText = nameText
        this.secondText = addressText
        this.thirdText = phoneText
        this.owner = picker
        this.host = activity
        this.dialog = dialog
        this.firstExtra = masterMail
        this.secondExtra = auth
    }
    /**
     * Join-us mail constructor. classId must be 1 (cashier), 2 (service) or a value outside 0–4
     * (user management); 0, 3 or 4 would cast these arguments to the wrong types.
     */
    constructor(activity: AppCompatActivity, nameBox: CheckBox, nameText: EditText, addressBox: CheckBox, addressText: EditText, numberBox: CheckBox, numberText: EditText, dialog: AlertDialog, classId: Int) {
        this.classId = classId
        this.owner = activity
        this.host = nameBox
        this.firstText = nameText
        this.firstExtra = addressBox
        this.secondText = addressText
        this.secondExtra = numberBox
        this.thirdText = numberText
        this.dialog = dialog
    }
    /**
     * Discount-reset constructor, used with classId 3 (quick order) or 4 (table orders). Here
     * dialog is the dialog holding the button, and secondDialog is dismissed alongside it.
     */
    constructor(owner: Any, firstText: EditText, secondText: EditText, thirdText: EditText, activity: Activity, listener: Any, dialog: AlertDialog, secondDialog: AlertDialog, classId: Int) {
        this.classId = classId
        this.owner = owner
        this.firstText = firstText
        this.secondText = secondText
        this.thirdText = thirdText
        this.host = activity
        this.firstExtra = listener
        this.dialog = dialog
        this.secondExtra = secondDialog
    }

    override fun onClick(view: View) {
        // Copied into locals so the null checks smart-cast these mutable properties for the
        // branches below.
        val activity = activity
        val auth = auth
        if (activity != null && auth != null) when(classId){
            0->{
                activity.log.info("Dialog Cancel")
                // Both cancel variants show the same alert before signing out.
                GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.loginInfoMessage1_1))
                // Firebase sign-out runs only when someone is signed in. The Google client is
                // signed out either way, and the completion listener (8 here) then resets the
                // activity's items.
                if(auth.currentUser != null){
                    auth.signOut()
                }
                activity.mGoogleSignInClient.signOut().addOnCompleteListener(activity, CreateAccountActivityCompleteListener(activity,8))
                dialog.dismiss()
            }
            1 ->{
                activity.log.info("Cancel Dialog")
                GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.loginInfoMessage1_1))
                if(auth.currentUser != null){
                    auth.signOut()
                }
                activity.mGoogleSignInClient.signOut().addOnCompleteListener(activity, CreateAccountActivityCompleteListener(activity,7))
                dialog.dismiss()
            }
            else ->{
                // The reset variant shows no alert. It brings the login content back and clears
                // the chosen business type to an empty name and -1 before signing out, finishing
                // through listener id 9.
                activity.clLoginContent.visibility = View.VISIBLE
                AppData.businessTypeName = ""
                AppData.businessType = -1
                if(auth.currentUser != null){
                    auth.signOut()
                }
                activity.mGoogleSignInClient.signOut().addOnCompleteListener(activity, CreateAccountActivityCompleteListener(activity,9))
                dialog.dismiss()
            }

        } else when(classId) {
            0 -> {
                    val countryCodePicker = owner as CountryCodePicker
                    val activity = host as CreateAccountActivity
                    val emailStorage = firstExtra as String
                    val auth = secondExtra as FirebaseAuth
                    var resultCheck: Boolean
                    // Every field is checked even after one fails, so all empty fields show their
                    // errors at once. For example, a filled name with an empty address and phone
                    // sets resultCheck true and then false twice, and two errors appear.
                    if (this.firstText.text.toString() == "") {
                        CashierUserActivityOutline.showFieldError(this.firstText, R.string.formError3)
                        resultCheck = false
                    } else {
                        resultCheck = true
                    }
                    if (this.secondText.text.toString() == "") {
                        CashierUserActivityOutline.showFieldError(this.secondText, R.string.formError5)
                        resultCheck = false
                    }
                    if (this.thirdText.text.toString() == "") {
                        CashierUserActivityOutline.showFieldError(this.thirdText, R.string.formError2)
                        resultCheck = false
                    }
                    // Runs whether or not validation passed, and before selectedCountryCode is
                    // read below.
                    countryCodePicker.registerCarrierNumberEditText(this.thirdText)

                    if (resultCheck) {
                        // The stored restaurant record is edited in place. The single phone field
                        // fills both phoneNumber and whatsapp, and the country code comes from the
                        // picker's current selection.
                        val restaurantData: RestaurantData = activity.restaurantDataService.getData()
                        restaurantData.name = this.firstText.text.toString()
                        restaurantData.adress = this.secondText.text.toString()
                        restaurantData.phoneNumber = this.thirdText.text.toString()
                        restaurantData.whatsapp = this.thirdText.text.toString()
                        restaurantData.countryCode = countryCodePicker.selectedCountryCode
                        // The account's mail is stored before the update below uploads under it.
                        AppData.masterMail = emailStorage
                        activity.settingsService.insertOrUpdate("mastermail", AppData.masterMail)
                        activity.restaurantDataService.update(restaurantData, Constants.DataOperationAction.LOCALDB.action)
                        // Marks first login as done, so this form belongs to the first sign-in
                        // only.
                        activity.settingsService.insertOrUpdate("isUserFirstLogin", "false")
                        dialog.dismiss()

                        val log = activity.log
                        log.info("CreateAccount *openNewBusiness Run")

                        val initLoginLayout = activity.clLoginContent
                        initLoginLayout.visibility = View.VISIBLE
                        // The sync state is set before LoginActivity and the splash check start,
                        // so they see a database that must be created locally and uploaded.
                        AppData.synchorizedActionState = Constants.SynchorizedActionState.CREATE_LOCAL_DB_AND_UPLOAD

                        activity.settingsService.insertOrUpdate("USER_ROLE", "Admin")
                        // The welcome toast appears only with a signed-in Firebase user.
                        if (auth.currentUser != null) {
                            val welcome = activity.getString(R.string.cloudWelcome)
                            Toast.makeText(activity,
                                    welcome + " " + auth.currentUser!!.displayName, Toast.LENGTH_SHORT
                            ).show()
                        }
                        activity.startActivity(Intent(activity, LoginActivity::class.java))
                        // Reads the current user through activity.auth rather than the auth stored
                        // in secondExtra. If no user is signed in, the !! throws, the error is
                        // printed, GOOGLE_ACCOUNT is not saved and the flow carries on.
                        try {
                            AppData.googleAccount = activity.auth.currentUser!!.email
                            activity.settingsService.insertOrUpdate("GOOGLE_ACCOUNT", AppData.googleAccount)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                        log.info("ALEX(Create Account Activity) -> SplashCloudCheckActivity Çağırıldı")
                        // Starts after LoginActivity, so both launches are issued from this one
                        // click.
                        activity.startActivity(Intent(activity, SplashCloudCheckActivity::class.java))
                        // As the existing-account path does once its data is in: the online system starts.
                        activity.startService(Intent(activity, com.fenmeria.cloud.services.OnlineSystemServiceForeground::class.java))
                    }
            }
            1 -> {
                    val activity = owner as CashierUserActivity
                    val checkName = host as CheckBox
                    val checkAdress = firstExtra as CheckBox
                    val checkWhatsappNumber = secondExtra as CheckBox
                    val logger = CashierUserActivity.log
                    val mailBody = StringBuilder()
                    // The body opens with the joinUsMailBody text. LoginActivity.stringResources
                    // must already be set, since each !! below sits outside the try and would
                    // throw out of onClick.
                    LoginActivityOutline.appendResources(mailBody, "\n\n", R.string.joinUsMailBody)
                    // The title line and the number label both depend on whether either flavor
                    // description equals the literal "reposPlay".
                    if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                        mailBody.append("MarketPOS Work With Us(" + LoginActivity.stringResources!!.getString(R.string.workUsMenuTitle) + ")")
                        mailBody.append("\n\n")
                    } else {
                        mailBody.append("RePOS Work With Us(" + LoginActivity.stringResources!!.getString(R.string.workUsMenuTitle) + ")")
                        mailBody.append("\n\n")
                    }
                    // Each ticked box adds its label, a newline, the field text and a blank line;
                    // unticked fields are left out. With only the name ticked, the body holds the
                    // intro, the title, the name label and the name.
                    if (checkName.isChecked) {
                        mailBody.append(LoginActivity.stringResources!!.getString(R.string.joinUsDialogbody1))
                        mailBody.append("\n")
                        mailBody.append(this.firstText.text.toString())
                        mailBody.append("\n\n")
                    }
                    if (checkAdress.isChecked) {
                        mailBody.append(LoginActivity.stringResources!!.getString(R.string.joinUsDialogbody2))
                        mailBody.append("\n")
                        mailBody.append(this.secondText.text.toString())
                        mailBody.append("\n\n")
                    }
                    if (checkWhatsappNumber.isChecked) {
                        // The number label uses the _M string for the matching flavor and the _R
                        // string otherwise.
                        if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                            mailBody.append(LoginActivity.stringResources!!.getString(R.string.joinUsDialogbody3_M))
                            mailBody.append("\n")
                            mailBody.append(this.thirdText.text.toString())
                            mailBody.append("\n\n")
                        } else {
                            mailBody.append(LoginActivity.stringResources!!.getString(R.string.joinUsDialogbody3_R))
                            mailBody.append("\n")
                            mailBody.append(this.thirdText.text.toString())
                            mailBody.append("\n\n")
                        }
                    }
                    try {
                        val view = activity.window.decorView.rootView
                        // The intent from reportCustomMail is reused, but it becomes ACTION_SENDTO
                        // with a bare mailto: URI so that only mail apps offer to handle it.
                        // Assigning flags replaces any flags it already carried.
                        val emailIntent = activity.reportCustomMail()
                        emailIntent.action = Intent.ACTION_SENDTO
                        emailIntent.data = Uri.parse("mailto:")
                        emailIntent.putExtra(Intent.EXTRA_TEXT, mailBody.toString())
                        emailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(emailIntent)
                        dialog.dismiss()
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                    // Dismisses the dialog even when starting the mail app threw.
                    dialog.dismiss()
            }
            2 -> {
                    // Builds the same mail body as the cashier branch, but for ServiceUserActivity
                    // and with its own checkboxes.
                    val actv = owner as ServiceUserActivity
                    val checkName = host as CheckBox
                    val checkAdr = firstExtra as CheckBox
                    val checkNum = secondExtra as CheckBox
                    val logger = ServiceUserActivity.log
                    val mailBody = StringBuilder()
                    LoginActivityOutline.appendResources(mailBody, "\n\n", R.string.joinUsMailBody)

                    if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                        mailBody.append("MarketPOS Work With Us(" + LoginActivity.stringResources!!.getString(R.string.workUsMenuTitle) + ")")
                        mailBody.append("\n\n")
                    } else {
                        mailBody.append("RePOS Work With Us(" + LoginActivity.stringResources!!.getString(R.string.workUsMenuTitle) + ")")
                        mailBody.append("\n\n")
                    }
                    if (checkName.isChecked) {
                        mailBody.append(LoginActivity.stringResources!!.getString(R.string.joinUsDialogbody1))
                        mailBody.append("\n")
                        mailBody.append(this.firstText.text.toString())
                        mailBody.append("\n\n")
                    }
                    if (checkAdr.isChecked) {
                        mailBody.append(LoginActivity.stringResources!!.getString(R.string.joinUsDialogbody2))
                        mailBody.append("\n")
                        mailBody.append(this.secondText.text.toString())
                        mailBody.append("\n\n")
                    }
                    if (checkNum.isChecked) {
                        if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                            mailBody.append(LoginActivity.stringResources!!.getString(R.string.joinUsDialogbody3_M))
                            mailBody.append("\n")
                            mailBody.append(this.thirdText.text.toString())
                            mailBody.append("\n\n")
                        } else {
                            mailBody.append(LoginActivity.stringResources!!.getString(R.string.joinUsDialogbody3_R))
                            mailBody.append("\n")
                            mailBody.append(this.thirdText.text.toString())
                            mailBody.append("\n\n")
                        }
                    }
                    try {
                        val view = actv.window.decorView.rootView
                        val emailIntent = actv.reportCustomMail()
                        emailIntent.action = Intent.ACTION_SENDTO
                        emailIntent.data = Uri.parse("mailto:")
                        emailIntent.putExtra(Intent.EXTRA_TEXT, mailBody.toString())
                        emailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        actv.startActivity(emailIntent)
                        dialog.dismiss()
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                    dialog.dismiss()
            }
            3 -> {
                    val interactor = owner as QuickOrderInteractor
                    val activity = host as Activity
                    val listener = firstExtra as zzcv
                    val dlg = secondExtra as AlertDialog
                    val log = interactor.log
                    log.debug("Button.setOnClickListener:showDiscountDialog-btnResetDiscount.setOnClickListener->btnAddRemoveItems")
                    try {
                        // Clears the three discount inputs and the global discount amount,
                        // reference and percentage. A failure here is shown in an alert instead of
                        // stopping the reset.
                        this.firstText.setText("")
                        this.secondText.setText("")
                        this.thirdText.setText("")
                        AppData.discountAmount = 0.0
                        AppData.discountRef = ""
                        AppData.discountPerc = 0.0
                    } catch (e: Throwable) {
                        LoginActivityOutline.showExceptionAlertDialogWithMessage(e, activity, StringBuilder("btnResetDiscount error. "), log)
                    }
                    // Reports onFailSetDiscount even after a successful reset, and then closes
                    // both the button's dialog and the second dialog.
                    listener.onFailSetDiscount()
                    dialog.dismiss()
                    dlg.dismiss()
            }
            4 -> {
                    val interactor = owner as TableOrdersInteractor
                    val activity = host as Activity
                    val listener = firstExtra as OnProcessFinishedListener
                    val dlg = secondExtra as AlertDialog
                    val log = interactor.log
                    log.debug("Button.setOnClickListener:showDiscountDialog-btnResetDiscount.setOnClickListener->btnAddRemoveItems")
                    try {
                        this.firstText.setText("")
                        this.secondText.setText("")
                        this.thirdText.setText("")
                        AppData.discountAmount = 0.0
                        AppData.discountRef = ""
                        AppData.discountPerc = 0.0
                    } catch (e: Throwable) {
                        LoginActivityOutline.showExceptionAlertDialogWithMessage(e, activity, StringBuilder("btnResetDiscount error. "), log)
                    }
                    (listener as TableOrdersPresenter).onSetDiscountResult("Reset")
                    dialog.dismiss()
                    dlg.dismiss()
            }
            else -> {
                    // The fallback branch builds the same join-us mail for UserManagementSettings,
                    // after logging the confirm click.
                    val activity = owner as UserManagementSettings
                    val checkName = host as CheckBox
                    val checkAdress = firstExtra as CheckBox
                    val checkWhatsappNumber = secondExtra as CheckBox
                    UserManagementSettings.logger.click("confirm")
                    val mailBody = StringBuilder()
                    LoginActivityOutline.appendResources(mailBody, "\n\n", R.string.joinUsMailBody)
                    if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                        mailBody.append("MarketPOS Work With Us(" + LoginActivity.stringResources!!.getString(R.string.workUsMenuTitle) + ")")
                        mailBody.append("\n\n")
                    } else {
                        mailBody.append("RePOS Work With Us(" + LoginActivity.stringResources!!.getString(R.string.workUsMenuTitle) + ")")
                        mailBody.append("\n\n")
                    }
                    if (checkName.isChecked) {
                        mailBody.append(LoginActivity.stringResources!!.getString(R.string.joinUsDialogbody1))
                        mailBody.append("\n")
                        mailBody.append(this.firstText.text.toString())
                        mailBody.append("\n\n")
                    }
                    if (checkAdress.isChecked) {
                        mailBody.append(LoginActivity.stringResources!!.getString(R.string.joinUsDialogbody2))
                        mailBody.append("\n")
                        mailBody.append(this.secondText.text.toString())
                        mailBody.append("\n\n")
                    }
                    if (checkWhatsappNumber.isChecked) {
                        if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                            mailBody.append(LoginActivity.stringResources!!.getString(R.string.joinUsDialogbody3_M))
                            mailBody.append("\n")
                            mailBody.append(this.thirdText.text.toString())
                            mailBody.append("\n\n")
                        } else {
                            mailBody.append(LoginActivity.stringResources!!.getString(R.string.joinUsDialogbody3_R))
                            mailBody.append("\n")
                            mailBody.append(this.thirdText.text.toString())
                            mailBody.append("\n\n")
                        }
                    }
                    try {
                        val view = activity.window.decorView.rootView
                        val emailIntent = activity.reportCustomMail()
                        emailIntent.action = Intent.ACTION_SENDTO
                        emailIntent.data = Uri.parse("mailto:")
                        emailIntent.putExtra(Intent.EXTRA_TEXT, mailBody.toString())
                        emailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(emailIntent)
                        dialog.dismiss()
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                    dialog.dismiss()
            }
        }
    }
}
