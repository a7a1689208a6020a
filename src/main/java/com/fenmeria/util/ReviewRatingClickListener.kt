/*
 * Handles clicks for many unrelated dialogs and pickers through one View.OnClickListener. The
 * integer classId given at construction picks a branch of onClick, and each branch casts the
 * untyped owner, callback, first, second and third slots back to the concrete types it expects.
 * Each construction must therefore pair a classId with arguments of matching types in matching
 * slots, or the cast in onClick throws ClassCastException at click time. The branches cover a link
 * button, problem-or-suggestion reports, password changes, an online-store domain check, product
 * notes, stock-alert resets, QR settings, order deletion and editing, and customer picker views.
 */
package com.fenmeria.util

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.util.Patterns
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.FragmentActivity
import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.R
import com.fenmeria.activity.CashierUserActivity
import com.fenmeria.activity.KitchenUserActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityTask
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.activity.WaiterUserActivity
import com.fenmeria.activity.WaiterUserActivityTask
import com.fenmeria.activity.kitchen.KitchenSettingsFragmentOrderSelectListener
import com.fenmeria.activity.onlineorders.OnlineSettingsActivity
import com.fenmeria.activity.quickorder.OrderCartItem
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.quickorder.QuickOrderFragmentNoteCallback
import com.fenmeria.activity.quickorder.QuickOrderInteractor
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.activity.tableorders.TableOrdersInteractor.OnProcessFinishedListener
import com.fenmeria.activity.tableorders.TableOrdersPresenter
import com.fenmeria.activity.usermanagement.UserManagementSettings
import com.fenmeria.activity.usermanagement.UserManagementSettingsTask
import com.fenmeria.cloud.models.DomainRequest
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.cloud.repositories.OnlineMarketRepository
import com.fenmeria.cloud.repositories.OnlineMarketRepositoryDomainCheckHandler
import com.fenmeria.cloud.repositories.OnlineMarketRepositoryFailureListener
import com.fenmeria.cloud.services.FirebaseSyncRepositorySuccessListener
import com.fenmeria.model.AppData
import com.fenmeria.model.CloudOperation
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.Order
import com.fenmeria.model.TableModel
import com.fenmeria.services.PreferenceServiceImpl
import com.fenmeria.util.currency.CurrencyListAdapter
import com.fenmeria.util.customerutil.CustomerPicker
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/**
 * All six fields are vals filled once in a constructor, so an instance runs the same branch on
 * every click. Branches that close their dialog do so only after their own checks pass, so the
 * same listener may fire several times on one button.
 */
class ReviewRatingClickListener : View.OnClickListener {
    /**
     * Branch selector for onClick: 0 to 15 each have a branch, and any other value falls to the
     * else branch, which expects a CustomerPicker layout in the slots.
     */
    private val classId: Int
    /**
     * The object a branch works on. Depending on classId this is an activity, fragment,
     * interactor, picker or note callback; it is cast back in onClick.
     */
    private val owner: Any?
    private val callback: KeyEvent.Callback?
    private val first: Any?
    private val second: Any?
    private val third: Any?

    constructor(activity: AppCompatActivity, sorumsg: EditText, eM: IntArray, Dlg: AlertDialog, review: CheckBox, classId: Int) {
        // Slot layout for report dialogs: the message EditText goes in first, the type array in
        // second and the review CheckBox in third, matching what branches 1, 3, 5, 6, 7 and 14
        // read. classId still decides which activity type owner is cast to.
        this.classId = classId
        this.owner = activity
        this.first = sorumsg
        this.second = eM
        // AlertDialog implements KeyEvent.Callback through Dialog, which is why a dialog can be
        // stored in the callback slot.
        this.callback = Dlg
        this.third = review
    }

    /**
     * Fixes classId to 10, the stock-alert reset branch, which reads the meal list from first, the
     * activity from second and the order id from third.
     */
    constructor(adapter: QuickOrderInteractor, orderItems: List<*>, dialog: AlertDialog, activity2: Activity, orderId: String) {
        this.classId = 10
        this.owner = adapter
        this.first = orderItems
        this.callback = dialog
        this.second = activity2
        this.third = orderId
    }

    /**
     * Fixes classId to 13, whose branch reads the dialog from callback, the selected order from
     * first, the listener from second and the activity from third.
     */
    constructor(adapter: TableOrdersInteractor, dialog: AlertDialog, selectedOrder: Order?, onProcessFinishedListener: OnProcessFinishedListener, activity: FragmentActivity, tableModel: TableModel) {
        this.classId = 13
        this.owner = adapter
        this.callback = dialog
        this.first = selectedOrder
        this.second = onProcessFinishedListener
        this.third = activity
    }

    /**
     * The only constructor that can put a non-dialog into callback, which branch 15 (an
     * ImageButton) and the else branch (an EditText) need. Both are Views, and View implements
     * KeyEvent.Callback.
     */
    constructor(owner: Any?, callback: KeyEvent.Callback?, first: Any?, second: Any?, third: Any?, classId: Int) {
        this.classId = classId
        this.owner = owner
        this.callback = callback
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Same slots as the general form but with the dialog last. Branches 0, 2, 4, 8, 9, 11 and 12
     * read callback as an AlertDialog, so this form or the general one can build them.
     */
    constructor(owner: Any?, first: Any?, second: Any?, third: Any?, dialog: AlertDialog, classId: Int) {
        this.classId = classId
        this.owner = owner
        this.first = first
        this.second = second
        this.third = third
        this.callback = dialog
    }

    // classId selects which of the dialog click handlers below runs
    override fun onClick(v: View) {
        // Every slot is read with an unchecked cast inside its branch, so a wrongly built listener
        // fails only when clicked, not when constructed.
        when (this.classId) {
            // Link dialog: the dialog closes for any button. Only a button whose tag equals "Url"
            // then opens the address in a Custom Tab, launched from the ReviewRating's activity.
            0 -> {
                val rating = owner as ReviewRating
                val mDialog = callback as AlertDialog
                val button = first as MaterialButton
                val intent = second as CustomTabsIntent
                val url = third as String
                mDialog.dismiss()
                // Kotlin == on the tag tolerates null, so an untagged button just closes the
                // dialog.
                if (button.tag == "Url") {
                    // Adds the default locale's language as a lang query parameter joined with
                    // "?". For example, on a German locale the address gets "?lang=de" appended.
                    intent.launchUrl(rating.activity, Uri.parse("$url?lang=${Locale.getDefault().language}"))
                }
            }

            // Cashier screen report flow: it validates the text, builds the message, closes the
            // input dialog and hands sending to a background task while a spinner is shown.
            1 -> {
                val activity = owner as CashierUserActivity
                val text = first as EditText
                val eM = second as IntArray
                val mDialog = callback as AlertDialog
                val review = third as CheckBox
                // An empty message keeps the dialog open and marks the field with an error. Text
                // made only of spaces is not empty and passes.
                if (text.text.toString() == "") {
                    text.error = LoginActivity.getStringResources().getString(R.string.reporterrormsg)
                } else {
                    // The raw text is stored on the activity, separate from the headed
                    // cloudMessage that the task receives.
                    activity.sorunOneriMsg = text.text.toString()
                    val cloudMessage: String
                    // eM[0] holds the report kind chosen in the dialog. 0 puts the problem heading
                    // first and any other value the suggestion heading, each followed by a blank
                    // line. For example, kind 0 with "Printer stuck" gives the problem string, two
                    // newlines, then "Printer stuck".
                    if (eM[0] == 0) {
                        cloudMessage = LoginActivity.getStringResources().getString(R.string.problem) + "\n\n" + text.text.toString()
                    } else {
                        cloudMessage = LoginActivity.getStringResources().getString(R.string.suggestion) + "\n\n" + text.text.toString()
                    }
                    // The input dialog is dismissed before the spinner is created, so only the
                    // spinner stays on screen while the task runs.
                    mDialog.dismiss()
                    val rootView = activity.window.decorView.rootView
                    val progressDialog = ProgressDialog(activity)
                    // The spinner is stored on the activity so it can be reached through the
                    // activity later. This branch never dismisses it itself.
                    activity.progressDialog = progressDialog
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.serviceMarketProgressDialog))
                    progressDialog.show()
                    // The last argument differs per screen: 1 here, 2 in the kitchen branch, 3 in
                    // the service branch and 0 in the waiter branch. eM and the review CheckBox
                    // are passed to the task unchanged.
                    WaiterUserActivityTask(activity, rootView, cloudMessage, review, eM, 1).start()
                }
            }

            // Cashier change-password dialog: it clears old errors, checks each field and saves
            // only when every check passes. Any failed check leaves the dialog open with field
            // errors.
            2 -> {
                val activity = owner as CashierUserActivity
                val oldPassword = first as EditText
                val newPassword = second as EditText
                val confirmPassword = third as EditText
                val mDialog = callback as AlertDialog
                val log = CashierUserActivity.log
                try {
                    log.info("Button.setOnClickListener:showChangePasswordDialog->btnVerify")
                    // Errors are cleared first, so a repeated click shows only the problems that
                    // still remain.
                    oldPassword.error = null
                    newPassword.error = null
                    confirmPassword.error = null
                    var err1 = false
                    var err2 = false
                    var err3 = false
                    // When the stored password is empty, the old-password field is skipped
                    // entirely and err1 stays false.
                    if (activity.usercurrent.password != "") {
                        if (oldPassword.text.toString() == "") {
                            oldPassword.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass1)
                            err1 = true
                        } else {
                            // The typed old password is run through SecurityUtil.getHash and
                            // compared with usercurrent.password, so the stored value must be in
                            // that same hashed form for a match.
                            val hashedPass = SecurityUtil.getHash(oldPassword.text.toString(), "SHA-256", "_56%rdr")
                            if (activity.usercurrent.password != hashedPass) {
                                oldPassword.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass2)
                                err1 = true
                            }
                        }
                    }
                    // Empty new and confirm fields set their own flags. These flags only matter
                    // when the two fields are equal (see the mismatch check below).
                    if (newPassword.text.toString() == "") {
                        newPassword.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass3)
                        err2 = true
                    }
                    if (confirmPassword.text.toString() == "") {
                        confirmPassword.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass4)
                        err3 = true
                    }

                    // The mismatch check overrides the empty-field messages. For example, new
                    // "abc" with an empty confirm shows the mismatch message on both fields. When
                    // both fields are empty they match, so the empty-field messages stay and
                    // nothing is saved.
                    if (newPassword.text.toString() != confirmPassword.text.toString()) {
                        newPassword.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass5)
                        confirmPassword.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass5)
                    } else if (err2 || err1 || err3) {
                        /** do nothing **/
                    } else {
                        try {
                            // Passes the typed new password to userService.update for the local
                            // database and the user in AppData.user.
                            activity.userService.update(AppData.user, newPassword.text.toString(), Constants.DataOperationAction.LOCALDB.action)
                            // Stores "false" under "remember_" plus the username. For example,
                            // user cashier1 gets the key remember_cashier1.
                            PreferenceServiceImpl(0).put(activity, "remember_" + AppData.user.username, "false", null)
                            activity.invalidateOptionsMenu()
                        } catch (ex: Throwable) {
                            log.error("showChangePasswordDialog btnAddRemoveItems error. " + Util.getErrorAndShowMsg(ex, activity))
                            GuiUtil.showAlert(activity, ex.message)
                        }
                        // When immersive mode is on, it is re-applied to the content root before
                        // the dialog closes.
                        if (AppData.isImmerseModeEnable) {
                            GuiUtil.enableImmerseMode(activity.findViewById<View>(android.R.id.content)!!.rootView)
                        }
                        mDialog.dismiss()
                    }
                } catch (ex: Throwable) {
                    log.error("showChangePasswordDialog btnAddRemoveItems error. " + Util.getErrorAndShowMsg(ex, activity))
                }
            }

            // Kitchen screen copy of the report flow in branch 1. It passes 2 as the task's last
            // argument.
            3 -> {
                val activity = owner as KitchenUserActivity
                val text = first as EditText
                val eM = second as IntArray
                val mDialog = callback as AlertDialog
                val review = third as CheckBox
                if (text.text.toString() == "") {
                    text.error = LoginActivity.getStringResources().getString(R.string.reporterrormsg)
                } else {
                    activity.sorunOneriMsg = text.text.toString()
                    val cloudMessage: String
                    if (eM[0] == 0) {
                        cloudMessage = LoginActivity.getStringResources().getString(R.string.problem) + "\n\n" + text.text.toString()
                    } else {
                        cloudMessage = LoginActivity.getStringResources().getString(R.string.suggestion) + "\n\n" + text.text.toString()
                    }
                    mDialog.dismiss()
                    val rootView = activity.window.decorView.rootView
                    val progressDialog = ProgressDialog(activity)
                    activity.progressDialog = progressDialog
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.serviceMarketProgressDialog))
                    progressDialog.show()
                    WaiterUserActivityTask(activity, rootView, cloudMessage, review, eM, 2).start()
                }
            }

            // Kitchen screen copy of the password change in branch 2, with the same checks and
            // order, logging through KitchenUserActivity.log.
            4 -> {
                val activity = owner as KitchenUserActivity
                val oldPassword = first as EditText
                val newPassword = second as EditText
                val confirmPassword = third as EditText
                val mDialog = callback as AlertDialog
                val log = KitchenUserActivity.log
                try {
                    log.info("Button.setOnClickListener:showChangePasswordDialog->btnVerify")
                    oldPassword.error = null
                    newPassword.error = null
                    confirmPassword.error = null
                    var err1 = false
                    var err2 = false
                    var err3 = false
                    if (activity.usercurrent.password != "") {
                        if (oldPassword.text.toString() == "") {
                            oldPassword.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass1)
                            err1 = true
                        } else {
                            val hashedPass = SecurityUtil.getHash(oldPassword.text.toString(), "SHA-256", "_56%rdr")
                            if (activity.usercurrent.password != hashedPass) {
                                oldPassword.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass2)
                                err1 = true
                            }
                        }
                    }
                    if (newPassword.text.toString() == "") {
                        newPassword.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass3)
                        err2 = true
                    }
                    if (confirmPassword.text.toString() == "") {
                        confirmPassword.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass4)
                        err3 = true
                    }

                    if (newPassword.text.toString() != confirmPassword.text.toString()) {
                        newPassword.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass5)
                        confirmPassword.error = LoginActivity.getStringResources().getString(R.string.ErrorChangePass5)
                    } else if (err2 || err1 || err3) {
                        /** do nothing **/
                    } else {
                        try {
                            activity.userService.update(AppData.user, newPassword.text.toString(), Constants.DataOperationAction.LOCALDB.action)
                            PreferenceServiceImpl(0).put(activity, "remember_" + AppData.user.username, "false", null)
                            activity.invalidateOptionsMenu()
                        } catch (ex: Throwable) {
                            log.error("showChangePasswordDialog btnAddRemoveItems error. " + Util.getErrorAndShowMsg(ex, activity))
                            GuiUtil.showAlert(activity, ex.message)
                        }
                        if (AppData.isImmerseModeEnable) {
                            GuiUtil.enableImmerseMode(activity.findViewById<View>(android.R.id.content)!!.rootView)
                        }
                        mDialog.dismiss()
                    }
                } catch (ex: Throwable) {
                    log.error("showChangePasswordDialog btnAddRemoveItems error. " + Util.getErrorAndShowMsg(ex, activity))
                }
            }

            // Login screen report flow. Unlike the other screens it starts a LoginActivityTask,
            // which takes no screen number.
            5 -> {
                val activity = owner as LoginActivity
                val text = first as EditText
                val eM = second as IntArray
                val mDialog = callback as AlertDialog
                val review = third as CheckBox
                if (text.text.toString() == "") {
                    text.error = LoginActivity.getStringResources().getString(R.string.reporterrormsg)
                } else {
                    activity.sorunOneriMsg = text.text.toString()
                    val cloudMessage: String
                    if (eM[0] == 0) {
                        cloudMessage = LoginActivity.getStringResources().getString(R.string.problem) + "\n\n" + text.text.toString()
                    } else {
                        cloudMessage = LoginActivity.getStringResources().getString(R.string.suggestion) + "\n\n" + text.text.toString()
                    }
                    mDialog.dismiss()
                    val rootView = activity.window.decorView.rootView
                    val progressDialog = ProgressDialog(activity)
                    activity.progressDialog = progressDialog
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.serviceMarketProgressDialog))
                    progressDialog.show()
                    LoginActivityTask(activity, rootView, cloudMessage, review, eM).start()
                }
            }

            // Service screen report flow. It passes 3 to WaiterUserActivityTask.
            6 -> {
                val activity = owner as ServiceUserActivity
                val text = first as EditText
                val eM = second as IntArray
                val mDialog = callback as AlertDialog
                val review = third as CheckBox
                if (text.text.toString() == "") {
                    text.error = LoginActivity.getStringResources().getString(R.string.reporterrormsg)
                } else {
                    activity.sorunOneriMsg = text.text.toString()
                    val cloudMessage: String
                    if (eM[0] == 0) {
                        cloudMessage = LoginActivity.getStringResources().getString(R.string.problem) + "\n\n" + text.text.toString()
                    } else {
                        cloudMessage = LoginActivity.getStringResources().getString(R.string.suggestion) + "\n\n" + text.text.toString()
                    }
                    mDialog.dismiss()
                    val rootView = activity.window.decorView.rootView
                    val progressDialog = ProgressDialog(activity)
                    activity.progressDialog = progressDialog
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.serviceMarketProgressDialog))
                    progressDialog.show()
                    WaiterUserActivityTask(activity, rootView, cloudMessage, review, eM, 3).start()
                }
            }

            // Waiter screen report flow. It passes 0 to WaiterUserActivityTask.
            7 -> {
                val activity = owner as WaiterUserActivity
                val text = first as EditText
                val eM = second as IntArray
                val mDialog = callback as AlertDialog
                val review = third as CheckBox
                if (text.text.toString() == "") {
                    text.error = LoginActivity.getStringResources().getString(R.string.reporterrormsg)
                } else {
                    activity.sorunOneriMsg = text.text.toString()
                    val cloudMessage: String
                    if (eM[0] == 0) {
                        cloudMessage = LoginActivity.getStringResources().getString(R.string.problem) + "\n\n" + text.text.toString()
                    } else {
                        cloudMessage = LoginActivity.getStringResources().getString(R.string.suggestion) + "\n\n" + text.text.toString()
                    }
                    mDialog.dismiss()
                    val rootView = activity.window.decorView.rootView
                    val progressDialog = ProgressDialog(activity)
                    activity.progressDialog = progressDialog
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.serviceMarketProgressDialog))
                    progressDialog.show()
                    WaiterUserActivityTask(activity, rootView, cloudMessage, review, eM, 0).start()
                }
            }

            // Online-store domain dialog: the user edits only the middle part, shown between a
            // fixed prefix label and suffix label. The full address is checked before the name is
            // looked up in Firestore.
            8 -> {
                val fragment = owner as OnlineSettingsActivity.SettingsFragment
                val prefixView = first as TextView
                val domainText = second as EditText
                val suffixView = third as TextView
                val mDialog = callback as AlertDialog
                val log = OnlineSettingsActivity.log
                // Logs the joined address before any validation.
                log.info("URL ->" + prefixView.text.toString() + domainText.text.toString() + suffixView.text.toString())
                prefixView.text.toString()
                domainText.text.toString()
                suffixView.text.toString()
                val url2 = domainText.text.toString()
                // Empty input keeps the dialog open with a field error. Every later failure closes
                // the dialog first and shows an alert instead.
                if (domainText.text.toString() == "") {
                    domainText.error = LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert2)
                } else {
                    mDialog.dismiss()
                    // Only lowercase letters, digits, hyphen and underscore pass. For example,
                    // "my-shop" passes, while "My Shop" fails on the capital letter and the space.
                    if (!url2.matches("""^[-a-z0-9_]*$""".toRegex())) {
                        log.info("URL -> not matches")
                        GuiUtil.showAlert(fragment.requireContext(), LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert2) + "\n" + LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert3))
                    } else {
                        val urlWeb = prefixView.text.toString() + domainText.text.toString() + suffixView.text.toString()
                        // The joined prefix, name and suffix must also match Android's
                        // Patterns.WEB_URL before any network work starts.
                        if (Patterns.WEB_URL.matcher(urlWeb).matches()) {
                            // Records the name being checked in AppData before the lookup begins.
                            AppData.checkDomain = url2
                            val context = fragment.requireContext()
                            val repo = OnlineMarketRepository(context)
                            val domainName = domainText.text.toString()
                            val mainName = suffixView.text.toString()
                            val auth = FirebaseAuth.getInstance()
                            // Without a signed-in Firebase user this branch does nothing more. The
                            // dialog is already closed and no alert is shown.
                            if (auth.currentUser != null) {
                                val progressDialog = ProgressDialog(context)
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                                progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.onlineMarketdomainCheck))
                                progressDialog.show()
                                // Reads the android_id secure setting as the request's device id.
                                // The !! below throws if it is null.
                                val deviceId = Settings.Secure.getString(context.contentResolver, "android_id")
                                // Saves AppData.onlinerestaurantDomain under
                                // ONLINE_RESTAURANT_DOMAIN before the lookup runs.
                                repo.settingsService.insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", AppData.onlinerestaurantDomain)
                                val mail: String?
                                if (repo.settingsService.getValue("mastermail") != "" && repo.settingsService.getValue("mastermail") != null) {
                                    mail = repo.settingsService.getValue("mastermail")
                                } else {
                                    mail = auth.currentUser!!.email
                                }
                                val requests = HashMap<Int, DomainRequest>()
                                val builder = DomainRequest.Builder()
                                // Builds one request with id 1 and version "v2", stored under key
                                // 1 in the map given to the success handler.
                                builder.id(1).deviceId(deviceId!!).email(mail!!).domainName(domainName).domainVersion("v2")
                                requests[1] = builder.build()
                                // A mutable boolean box, created as false and handed to the
                                // domain-check handler along with the request map.
                                val domainFound = Ref.BooleanRef()
                                repo.db = FirebaseFirestore.getInstance()
                                // Queries the id subcollection under the typed name in
                                // _ORGANIZATIONS. Both handlers receive the progress dialog, so
                                // this branch leaves closing it to them.
                                repo.db.collection("_ORGANIZATIONS").document(domainName).collection("id").get()
                                    .addOnSuccessListener(FirebaseSyncRepositorySuccessListener(OnlineMarketRepositoryDomainCheckHandler(repo, domainName, domainFound, progressDialog, requests, mainName), 2))
                                    .addOnFailureListener(OnlineMarketRepositoryFailureListener(repo, progressDialog, 0))
                            }
                        } else {
                            log.info("URL -> not valid")
                            GuiUtil.showAlert(fragment.requireContext(), LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert2) + "\n" + LoginActivity.getStringResources().getString(R.string.onlineMarketdomainalert3))
                        }
                    }
                }
            }

            // Product note dialog: it stores the trimmed note on the cart item, copies it to the
            // matching order item, refreshes the list and closes.
            9 -> {
                val noteCallback = owner as QuickOrderFragmentNoteCallback
                val noteText = first as EditText
                val cartItem = second as OrderCartItem
                val orderItems = third as List<*>?
                val mDialog = callback as AlertDialog
                QuickOrderFragment.logger.userAction("Urune Not Ekle tiklandi")
                val note = noteText.text.toString().trim()
                // Trimming means a note made only of spaces is stored as an empty string.
                cartItem.productNote = note
                if (orderItems != null) {
                    @Suppress("UNCHECKED_CAST")
                    for (orderItem in orderItems as List<Order.OrderItem>) {
                        val product = cartItem.orderProduct.`object`
                        if (product is Meal) {
                            if (orderItem.itemId == product.id) {
                                // On the order item the note goes into productOrigin, while the
                                // cart item holds it in productNote.
                                orderItem.productOrigin = note
                                break
                            }
                        }
                    }
                } else {
                    // A null list is only logged. The cart item keeps the note, and the list below
                    // is still refreshed.
                    Log.e("OrderItemUpdate", "orderItems listesi null, g\u00fcncelleme yap\u0131lamad\u0131.")
                }
                // Refreshes the whole list so the edited row shows its note.
                noteCallback.fragment.adapter.notifyDataSetChanged()
                mDialog.dismiss()
            }

            // Clears the stock alert on each listed meal, saves each one to the local database,
            // then runs the double-print check for the order.
            10 -> {
                val interactor = owner as QuickOrderInteractor
                val meals = first as List<*>
                val mDialog = callback as AlertDialog
                val activity = second as Activity
                val orderId = third as String?
                @Suppress("UNCHECKED_CAST")
                for (meal in meals as List<Meal>) {
                    // The value is set in memory before the save. A failed save for one meal is
                    // printed and skipped, so the remaining meals are still saved.
                    meal.stockAlert = 0
                    try {
                        interactor.mealService.updateStockInfo(meal, Constants.DataOperationAction.LOCALDB.action)
                    } catch (ex: Throwable) {
                        ex.printStackTrace()
                    }
                }
                mDialog.dismiss()
                // Runs after the dialog closes. orderId is read with a nullable cast and may be
                // null.
                QuickOrderInteractor.checkForDoublePrint(activity, orderId)
            }

            // QR settings dialog: the three AtomicReference slots hold the choices made in the
            // dialog. Each choice is copied into AppData and saved as a local setting.
            11 -> {
                val interactor = owner as TableOrdersInteractor
                val mDialog = callback as AlertDialog
                val orderTypeRef = first as AtomicReference<*>
                val qrSizeRef = second as AtomicReference<*>
                val tableNameRef = third as AtomicReference<*>
                mDialog.dismiss()
                // Each choice is set on AppData before its save, so a failed save still leaves the
                // new value in memory.
                val qrOrderType = orderTypeRef.get() as String?
                AppData.qrOrderType = qrOrderType
                try {
                    interactor.settingsService.insertOrUpdate("QR_ORDER_TYPE", qrOrderType)
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
                // Only the order type is also sent to the cloud. A WAITING UPDATE operation on the
                // settings table is stored locally, and its id goes with the global-settings
                // write.
                val repository = CloudDataOperationRepository()
                // The object is built with -1L as its first value. The id used afterwards is the
                // one returned by cloudOperationService.insert.
                val operation = CloudOperation(-1L, Constants.TableName.SETTINGS.description,
                    Constants.GlobalSettings.qrOrderType.code.toLong(),
                    Constants.CloudOperationType.UPDATE.code,
                    Constants.CloudOperationState.WAITING.code, Date(System.currentTimeMillis()),
                    System.currentTimeMillis())
                // This call is outside any try, so an exception here stops the branch before QR
                // size and table info are saved.
                val operationId = interactor.cloudOperationService.insert(operation)
                repository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.qrOrderType.getName(), AppData.qrOrderType, operationId)
                val qrSize = qrSizeRef.get() as String?
                AppData.qrSize = qrSize
                try {
                    interactor.settingsService.insertOrUpdate("QR_SIZE", qrSize)
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
                val qrTableName = tableNameRef.get() as String?
                AppData.qrTableName = qrTableName
                try {
                    interactor.settingsService.insertOrUpdate("QR_TABLE_INFO", qrTableName)
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }

            // Delete-order confirmation: it marks the order deleted with a completion time,
            // deletes it locally, frees its table and resets the table screen.
            12 -> {
                val interactor = owner as TableOrdersInteractor
                val order = first as Order
                val listener = second as OnProcessFinishedListener
                val tableModel = third as TableModel
                val mDialog = callback as AlertDialog
                try {
                    order.completed = Date(System.currentTimeMillis())
                    order.orderState = Constants.OrderState.DELETED.code
                    val action = Constants.DataOperationAction.LOCALDB
                    // After the delete, the cart list is rebuilt from the order with the tag
                    // "DeleteOrder" and the listener.
                    interactor.orderService.delete(order, action.action)
                    interactor.createOrderCartItemListFromOrder(order, listener, "DeleteOrder")
                    try {
                        // Table reset failures are caught here, so the screen below is still
                        // cleared. On success the table becomes EMPTY with master table 0 and
                        // order id -1.
                        interactor.cleanLinkedTable(tableModel)
                        tableModel.statusCode = Constants.MealTableStatusCode.EMPTY.code
                        tableModel.masterTableId = 0L
                        tableModel.orderId = -1L
                        interactor.tableService.update(tableModel, action.action)
                    } catch (ex: Throwable) {
                        ex.printStackTrace()
                    }
                    // The listener must be a TableOrdersPresenter. Any other type makes this cast
                    // throw into the outer catch, leaving the dialog open.
                    val tableOrdersView = (listener as TableOrdersPresenter).tableOrdersView
                    tableOrdersView.llDiscountLine.visibility = View.INVISIBLE
                    tableOrdersView.llGuestNumber.visibility = View.INVISIBLE
                    // Hides the discount and guest-number lines, rebuilds the top payment area,
                    // then clears the screen.
                    tableOrdersView.createTabletPaymentScreenTop()
                    tableOrdersView.clearScreen()
                    // Dismissed only when everything above succeeded. An exception anywhere in the
                    // try skips it.
                    mDialog.dismiss()
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }

            // Edit-order popup: it closes, then opens a chooser listing the selected order's
            // summary with a cancel button.
            13 -> {
                val interactor = owner as TableOrdersInteractor
                val mDialog = callback as AlertDialog
                val selectedOrder = first as Order?
                val listener = second as OnProcessFinishedListener
                val activity = third as FragmentActivity
                interactor.log.info("TableOrdersFragment-> btnPopupEdit.setOnClickListener")
                mDialog.dismiss()
                // With no selected order the popup closes and nothing else happens.
                if (selectedOrder != null) {
                    val orders = HashMap<Int, Order>()
                    val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                    builder.setTitle(LoginActivity.getStringResources().getString(R.string.selectordertoedit))
                    SimpleDateFormat("kk:mm:ss").timeZone = TimeZone.getDefault()
                    val summaries = ArrayList<String>()
                    summaries.add(interactor.getOrderSummary(selectedOrder))
                    // Key 0 pairs with the single summary at position 0, so the tapped row's
                    // position maps to this order in the map given to the select listener.
                    orders[0] = selectedOrder
                    builder.setItems(summaries.toTypedArray(), KitchenSettingsFragmentOrderSelectListener(orders, listener))
                    builder.setNegativeButton(LoginActivity.getStringResources().getString(R.string.cancel)) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    }
                    builder.create().show()
                }
            }

            // User-management report flow. It logs the confirm click first and starts
            // UserManagementSettingsTask, which takes no screen number.
            14 -> {
                val settings = owner as UserManagementSettings
                val text = first as EditText
                val eM = second as IntArray
                val mDialog = callback as AlertDialog
                val review = third as CheckBox
                UserManagementSettings.logger.click("confirm")
                if (text.text.toString() == "") {
                    text.error = LoginActivity.getStringResources().getString(R.string.reporterrormsg)
                } else {
                    settings.sorunOneriMsg = text.text.toString()
                    val cloudMessage: String
                    if (eM[0] == 0) {
                        cloudMessage = LoginActivity.getStringResources().getString(R.string.problem) + "\n\n" + text.text.toString()
                    } else {
                        cloudMessage = LoginActivity.getStringResources().getString(R.string.suggestion) + "\n\n" + text.text.toString()
                    }
                    mDialog.dismiss()
                    val rootView = settings.window.decorView.rootView
                    val progressDialog = ProgressDialog(settings)
                    settings.progressDialog = progressDialog
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.serviceMarketProgressDialog))
                    progressDialog.show()
                    UserManagementSettingsTask(settings, rootView, cloudMessage, review, eM).start()
                }
            }

            // Customer picker: switches back to the customer list view, rebuilding the selection
            // as a full copy of customerList.
            15 -> {
                val picker = owner as CustomerPicker
                val hiddenButton = callback as ImageButton
                val shownButton = first as ImageButton
                val searchText = second as EditText
                val titleView = third as TextView
                val customerList = picker.customerList
                // A new list sized to customerList, then filled, so adding or removing entries in
                // selectedCustomerList leaves customerList itself unchanged.
                picker.selectedCustomerList = ArrayList(customerList.size)
                picker.selectedCustomerList.addAll(customerList)
                // A new adapter is set on both the picker and its list view, so both refer to the
                // rebuilt list.
                val adapter = CurrencyListAdapter(picker.activity, picker.selectedCustomerList)
                picker.adapter = adapter
                picker.mlistViewCustomer.adapter = adapter
                // Hides the button in callback, shows the one in first, shows the search box and
                // customer list, and hides the address list.
                hiddenButton.visibility = View.GONE
                shownButton.visibility = View.VISIBLE
                searchText.visibility = View.VISIBLE
                picker.mlistViewCustomer.visibility = View.VISIBLE
                titleView.text = LoginActivity.getStringResources().getString(R.string.selectCustomer)
                picker.mlistViewCustomerAddress.visibility = View.GONE
            }

            else -> {
                // New-customer form: it handles every classId outside 0 to 15. It hides the search
                // box, customer list, the button in first and the address list, then shows the
                // form layout and sets the title.
                val picker = owner as CustomerPicker
                val searchText = callback as EditText
                val button = first as ImageButton
                val newCustomerLayout = second as LinearLayout
                val titleView = third as TextView
                searchText.visibility = View.GONE
                picker.mlistViewCustomer.visibility = View.GONE
                button.visibility = View.GONE
                picker.mlistViewCustomerAddress.visibility = View.GONE
                newCustomerLayout.visibility = View.VISIBLE
                titleView.text = LoginActivity.getStringResources().getString(R.string.newcustomer)
            }
        }
    }
}
