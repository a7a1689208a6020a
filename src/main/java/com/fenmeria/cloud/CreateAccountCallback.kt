/*
 * Routes the result of a cloud call to one of five handlers, picked by the kind integer given at
 * construction. arg0 to arg2 carry each handler's context, and the handler casts them back to its
 * own types. Kinds 0 and 1 take a Firestore QuerySnapshot of user documents for the account
 * activity. Depending on the documents found, they open an existing business, start new-account
 * setup, prompt the user, or show an alert and sign out. Kind 2 decides from a remote-log
 * DocumentSnapshot whether to send a remote log report. Kind 3 writes seven ordered query results
 * into the local database and then calls downloadFromCloud_4, and every other kind starts a
 * one-time time fetch for an upload.
 */
package com.fenmeria.cloud

import android.app.AlertDialog
import android.provider.Settings
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.fenmeria.R
import com.fenmeria.activity.CashierUserActivityHelper
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityHelper
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.services.GetCloudDataServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.CourierOrder
import com.fenmeria.model.Expense
import com.fenmeria.model.LendingOrder
import com.fenmeria.model.Order
import com.fenmeria.model.PocketOrder
import com.fenmeria.model.PrinterSelectionModel
import com.fenmeria.model.RecordOrder
import com.fenmeria.model.ReposException
import com.fenmeria.s3.UploadService
import com.fenmeria.s3.UploadServiceTimeListener
import com.fenmeria.services.ReportProblemService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.fenmeria.util.timeutil.TimeUtil
import java.util.ArrayList
import kotlin.jvm.internal.Ref

// One callback class for several cloud results; kind selects which handler runs
class CreateAccountCallback(
    val arg0: Any?,
    val kind: Int,
    val arg1: Any?,
    val arg2: Any?
) : (Any?) -> Any? {

    /**
     * Builds a kind-3 instance for the download service. The token goes into arg1 and the Ref
     * holder into arg2, which is the order onCloudOrdersDownloaded casts them back in. Swapping
     * them would make those casts throw a ClassCastException.
     */
    constructor(
        foreground: GetCloudDataServiceForeground,
        lastCloudDataGetType: Ref.IntRef,
        token: String
    ) : this(
        arg0 = foreground,
        kind = CLOUD_ORDERS_DOWNLOADED,
        arg1 = token,
        arg2 = lastCloudDataGetType
    )

    /**
     * Each handler returns Unit, so the Any? result is always Unit. Any kind that is not one of
     * the four companion constants, including negative values, falls through to the upload
     * handler.
     */
    override operator fun invoke(p0: Any?): Any? = when (kind) {
        CHECK_USER_QUERY_RESULT -> onCheckUserQueryResult(p0)
        CHECK_USER_TEST_RESULT -> onCheckUserTestResult(p0)
        REMOTE_LOG_RESPONSE -> onRemoteLogResult(p0)
        CLOUD_ORDERS_DOWNLOADED -> onCloudOrdersDownloaded(p0)
        else -> onUploadTimeReceived(p0)
    }

    /**
     * Expects arg0 as CreateAccountActivity, arg1 as the remote mail String, arg2 as FirebaseAuth
     * and the result as a QuerySnapshot. These casts run before the try, so a wrong type throws
     * out of invoke instead of being logged.
     */
    private fun onCheckUserQueryResult(result: Any?) {
        val activity = arg0 as CreateAccountActivity
        val logger = activity.log
        val remoteMail = arg1 as String
        val auth = arg2 as FirebaseAuth
        val querySnapshot = result as QuerySnapshot
        try {
            logger.info("CreateAccountActivity -> checkUser query Start -> $remoteMail")
            // Zero documents means no user records exist for this mail. The branch then depends
            // only on the activity's loginType.
            val verileriAl: Int = querySnapshot.size()
            if (verileriAl == 0) {
                // Only loginType "new" goes straight into setup. Any other value, including
                // "exist", shows the create-account confirmation dialog instead.
                if (activity.loginType == "new") {
                    try {
                        logger.info("CreateAccountActivity -> Cloudda Veri Yok Yeni Kullanıcı Oluşturulacak")
                        // The flag is written and then read back at once, so the check below
                        // passes whenever insertOrUpdate stored the value.
                        activity.settingsService.insertOrUpdate("isUserFirstLogin", "true")
                        val isUserFirstLogin = activity.settingsService.getValue("isUserFirstLogin")
                        if (isUserFirstLogin == "true") {
                            // Both sides of each comparison are fixed, a string literal against a
                            // flavor description, so the Constants values alone decide the branch.
                            // The first branch stores a business name, hides the login content and
                            // asks for address details. The second shows the business-type picker.
                            if ("reposPlay" != Constants.FlavorType.BUPOS.description && "reposPlay" != Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                                activity.settingsService.insertOrUpdate("BUSINESS_NAME", "REPOS")
                                activity.clLoginContent.visibility = View.GONE
                                activity.openRequestAdresInfoDialog(remoteMail, auth)
                            } else {
                                // Clears the global business type to -1 and an empty name, so no
                                // earlier selection remains in AppData when the picker opens.
                                AppData.businessType = -1
                                AppData.businessTypeName = ""
                                activity.clLoginContent.visibility = View.GONE
                                activity.clBusinessTypeContent.visibility = View.VISIBLE

                                activity.businessTypeSelectionService
                                // The spread operator turns the enum's values array into list
                                // elements, so each BusinessTypesName becomes one row, in
                                // declaration order.
                                val businessTypesList = ArrayList(listOf(*Constants.BusinessTypesName.values()))
                                var businessTypesListAdapter = BusinessTypesListAdapter(activity, businessTypesList)
                                activity.listViewBusinessTypes!!.adapter = businessTypesListAdapter
                                // The confirm listener receives the activity, mail and auth, so
                                // setup can continue with the same signed-in account once a type
                                // is picked.
                                activity.btnConfirmBusinessType.setOnClickListener(
                                    CreateAccountActivityExternalSyntheticLambda28(
                                        activity,
                                        remoteMail,
                                        auth,
                                        0
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Setup errors are logged here and not rethrown, so the outer catch does
                        // not log them a second time.
                        CashierUserActivityHelper.logError("CreateAccountActivity -> checkUser Error -> ", e, logger)
                    }
                } else {
                    // Reached when no user documents exist and loginType is not "new". The user is
                    // asked whether to create a new account.
                    try {
                        logger.info("CreateAccountActivity -> Cloudda Veri Yok Uyarı Dialogu Çalıştırılır")
                        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme) // Apply your custom theme
                        val view: View = activity.layoutInflater.inflate(R.layout.dialog_2button, null)

                        // set view to alert dialog builder
                        builder.setView(view)
                        // The dialog_2button layout supplies the message view and both buttons.
                        // Every prompt in this handler reuses the same layout.
                        val txtMessage = view.findViewById<TextView>(R.id.txtMessage)
                        val btnYes = view.findViewById<Button>(R.id.confirm_button)
                        val btnNo = view.findViewById<Button>(R.id.cancel_button)

                        // Button labels come from LoginActivity's string resources, not from the
                        // activity passed in.
                        btnYes.text = LoginActivity.getStringResources().getString(R.string.createNewAccountButton)
                        btnNo.text = LoginActivity.getStringResources().getString(R.string.cancel)

                        // The message is HTML: the mail in parentheses, a heading message, three
                        // item paragraphs and an info line. Only the heading string differs
                        // between the two flavor groups; the items and info are shared.
                        val warningMessage: String?
                        if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                            val gwtMarketMessage1 = LoginActivity.getStringResources().getString(R.string.loginWarnMessage_MarketPos1)
                            val gwtMarketMessageItem1 = LoginActivity.getStringResources().getString(R.string.loginWarnMessageItem1)
                            val gwtMarketMessageItem2 = LoginActivity.getStringResources().getString(R.string.loginWarnMessageItem2)
                            val gwtMarketMessageItem3 = LoginActivity.getStringResources().getString(R.string.loginWarnMessageItem3)
                            val gwtMarketInfoMessage = LoginActivity.getStringResources().getString(R.string.loginInfoMessage1)

                            warningMessage = "<html><body>" +
                                    "<div>(" + remoteMail + ")</div>" +
                                    "<br>" + // Add a line break to separate sections
                                    "<div>$gwtMarketMessage1</div> " + // Warning message 1 (no bullet needed)
                                    "<br>" +
                                    "<p>$gwtMarketMessageItem1</p>" + // Add message item 1 (no bullet needed)
                                    "<p>$gwtMarketMessageItem2</p>" + // Add message item 2 (no bullet needed)
                                    "<p>$gwtMarketMessageItem3</p>" + // Add message item 3 (no bullet needed)
                                    "<br>" +
                                    "<div>$gwtMarketInfoMessage</div> " + // Info message
                                    "<br> " +

                                    "</body></html>" // Close HTML tags
                        } else if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                            // Same layout as the branch above, but the heading comes from
                            // loginWarnMessage_RePos1.
                            val repPosMessage1 = LoginActivity.getStringResources().getString(R.string.loginWarnMessage_RePos1)
                            val repPosMessageItem1 = LoginActivity.getStringResources().getString(R.string.loginWarnMessageItem1)
                            val repPosMessageItem2 = LoginActivity.getStringResources().getString(R.string.loginWarnMessageItem2)
                            val repPosMessageItem3 = LoginActivity.getStringResources().getString(R.string.loginWarnMessageItem3)
                            val repPosInfoMessage = LoginActivity.getStringResources().getString(R.string.loginInfoMessage1)

                            warningMessage = "<html><body>" +
                                    "<div>(" + remoteMail + ")</div>" +
                                    "<br>" + // Add a line break to separate sections
                                    "<div>$repPosMessage1</div> " + // Warning message 1 (no bullet needed)
                                    "<br>" +
                                    "<p>$repPosMessageItem1</p>" + // Add message item 1 (no bullet needed)
                                    "<p>$repPosMessageItem2</p>" + // Add message item 2 (no bullet needed)
                                    "<p>$repPosMessageItem3</p>" + // Add message item 3 (no bullet needed)
                                    "<br>" +
                                    "<div>$repPosInfoMessage</div> " + // Info message
                                    "<br> " +

                                    "</body></html>" // Close HTML tags
                        } else {
                            warningMessage = null
                        }
                        // Html.fromHtml turns the div, p and br tags into line breaks and
                        // paragraphs inside the TextView.
                        txtMessage.text = Html.fromHtml(warningMessage)

                        // The dialog is created before the listeners are set, so the same instance
                        // can be handed to both listeners.
                        val alertDialog: AlertDialog = builder.create()
                        // The Yes listener gets the mail and auth, so account creation continues
                        // with this account.
                        btnYes.setOnClickListener(
                            CloudAccountDialogClickListener(
                                activity,
                                alertDialog,
                                remoteMail,
                                auth,
                                18
                            )
                        )
                        // The No listener gets auth and the dialog but not the mail. Its last
                        // argument is 0 here and 1 in the existing-data dialog.
                        btnNo.setOnClickListener(
                            CreateAccountActivityClickListener(
                                activity,
                                auth,
                                alertDialog,
                                0
                            )
                        )

                        // Not cancelable, so a back press or a touch outside cannot close it; one
                        // of the two buttons must be pressed.
                        alertDialog.setCancelable(false)
                        alertDialog.show()
                    } catch (e: Exception) {
                        CashierUserActivityHelper.logError("CreateAccountActivity -> checkUser Error -> ", e, logger)
                    }
                }
            } else {
                // These are Ref holders rather than plain locals because
                // AccountProfileDialogActionListener receives the holders themselves. The elements start
                // as "" so the later String casts succeed even if no matching document was seen.
                val isAdminOpen = Ref.BooleanRef()
                val remoteMail_isOpenAdmin = Ref.ObjectRef<Any>()
                remoteMail_isOpenAdmin.element = ""
                val remoteMail_NotOpenCashier = Ref.ObjectRef<Any>()
                remoteMail_NotOpenCashier.element = ""
                // The remaining role flags are plain locals because only this method reads them.
                var isCashierOpen = false
                var waiterMail = false
                var kitchenMail = false
                var courierMail = false
                // Document ids "1" to "5" each set one flag. Any other id is only logged.
                for (snapshot in querySnapshot) {
                    val message = "CLOUD_USERS -> " + snapshot.id + " => " + snapshot.data
                    logger.info(message)
                    when (snapshot.id) {
                        "1" -> {
                            isAdminOpen.element = true
                            // remoteMail must be a String. A missing field gives null, and the
                            // cast then throws into the outer catch, which ends the whole check.
                            remoteMail_isOpenAdmin.element = snapshot.data["remoteMail"] as String
                        }

                        "2" -> {
                            remoteMail_NotOpenCashier.element = snapshot.data["remoteMail"] as String
                            isCashierOpen = true
                        }

                        "3" -> {
                            // In the first flavor group the waiter flag stays false. There, a user
                            // whose only document is "3" gets no alert and no sign-out.
                            if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                                waiterMail = false
                            } else if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                                waiterMail = true
                            }
                        }

                        "4" -> {
                            // Same flavor rule as for "3": only the second group marks a kitchen
                            // user.
                            if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                                kitchenMail = false
                            } else if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                                kitchenMail = true
                            }
                        }

                        "5" -> {
                            // The courier flag is set in every flavor; only the alert text chosen
                            // later depends on the flavor.
                            courierMail = true
                        }
                    }
                }
                // An admin or cashier document takes precedence, and the waiter, kitchen and
                // courier flags are then ignored.
                if (isAdminOpen.element || isCashierOpen) {
                    // For "exist" the business opens without a prompt. When both admin and cashier
                    // documents were found, the admin mail is used.
                    if (activity.loginType == "exist") {
                        logger.info("CreateAccountActivity -> Cloudda Veri Var Oturum Açılır")
                        if (isAdminOpen.element) {
                            activity.openExistBusiness(auth, "admin", remoteMail_isOpenAdmin.element as String)
                        } else {
                            activity.openExistBusiness(auth, "cashier", remoteMail_NotOpenCashier.element as String)
                        }
                    } else {
                        // For any other login type the user is warned that data already exists and
                        // must confirm before continuing.
                        logger.info("CreateAccountActivity -> Cloudda Veri Var Uyarı Dialogu Çalışır")
                        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme) // Apply your custom theme
                        val view: View = activity.layoutInflater.inflate(R.layout.dialog_2button, null)

                        // set view to alert dialog builder
                        builder.setView(view)
                        val txtMessage = view.findViewById<TextView>(R.id.txtMessage)
                        val btnYes = view.findViewById<Button>(R.id.confirm_button)
                        val btnNo = view.findViewById<Button>(R.id.cancel_button)

                        btnYes.text = LoginActivity.getStringResources().getString(R.string.continueButton)
                        btnNo.text = LoginActivity.getStringResources().getString(R.string.cancel)

                        // The when-style if yields the HTML string directly. It has the same
                        // framing as the create prompt but only one warning part and one info
                        // part.
                        val warningMessage =
                            if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                                val gwtMarketMessageWarn2 = LoginActivity.getStringResources().getString(R.string.loginWarnMessage_MarketPos2)
                                val gwtMarketInfoMessage2 = LoginActivity.getStringResources().getString(R.string.loginInfoMessage2)

                                "<html><body>" +
                                        "<div>(" + remoteMail + ")</div>" +
                                        "<br>" + // Add a line break to separate sections
                                        "<div>$gwtMarketMessageWarn2" + // Warning message parts (no bullet needed)
                                        "<br>" +
                                        "<div>$gwtMarketInfoMessage2</div> " + // Info message part
                                        "<br> " +

                                        "</body></html>"

                            } else if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                                val repPosMessageWarn2 = LoginActivity.getStringResources().getString(R.string.loginWarnMessage_RePos2)
                                val repPosInfoMessage2 = LoginActivity.getStringResources().getString(R.string.loginInfoMessage2)

                                "<html><body>" +
                                        "<div>(" + remoteMail + ")</div>" +
                                        "<br>" + // Add a line break to separate sections
                                        "<div>$repPosMessageWarn2" + // Warning message parts (no bullet needed)
                                        "<br>" +
                                        "<div>$repPosInfoMessage2</div> " + // Info message part
                                        "<br> " +

                                        "</body></html>"
                            } else {
                                null
                            }
                        // Rendered the same way as the create prompt.
                        txtMessage.text = Html.fromHtml(warningMessage)

                        val alertDialog: AlertDialog = builder.create()
                        // The Yes listener gets the Ref holders themselves along with auth and the
                        // dialog, so it can read the flag and both mails stored by the loop.
                        btnYes.setOnClickListener(
                            AccountProfileDialogActionListener(
                                activity,
                                isAdminOpen,
                                remoteMail_isOpenAdmin,
                                auth,
                                remoteMail_NotOpenCashier,
                                alertDialog,
                                9
                            )
                        )
                        // Same No listener type as the create prompt, with last argument 1.
                        btnNo.setOnClickListener(
                            CreateAccountActivityClickListener(
                                activity,
                                auth,
                                alertDialog,
                                1
                            )
                        )

                        alertDialog.setCancelable(false)
                        alertDialog.show()
                    }
                } else {
                    // With no admin or cashier document, the first matching branch wins: waiter
                    // and kitchen together, then waiter, then kitchen, then courier. If none of
                    // the four flags is set, nothing is shown and nobody is signed out.
                    if (waiterMail && kitchenMail) {
                        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.cloud_user_waiterkitchen_alert))
                        // The null check skips the Firebase sign-out when no user is currently
                        // signed in.
                        if (auth.currentUser != null) {
                            auth.signOut()
                        }
                        // The Google sign-out runs asynchronously. Its completion listener is tied
                        // to the activity and gets a different number in each branch (5, 3, 4, 6).
                        activity.mGoogleSignInClient.signOut()
                            .addOnCompleteListener(activity, CreateAccountActivityCompleteListener<Void>(activity, 5))
                    } else if (waiterMail) {
                        // Example: documents "3" only, second flavor group: waiterMail is true and
                        // kitchenMail false, so this branch runs.
                        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.cloud_user_waiter_alert))
                        if (auth.currentUser != null) {
                            auth.signOut()
                        }
                        activity.mGoogleSignInClient.signOut()
                            .addOnCompleteListener(activity, CreateAccountActivityCompleteListener<Void>(activity, 3))
                    } else if (kitchenMail) {
                        GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.cloud_user_kitchen_alert))
                        if (auth.currentUser != null) {
                            auth.signOut()
                        }
                        activity.mGoogleSignInClient.signOut()
                            .addOnCompleteListener(activity, CreateAccountActivityCompleteListener<Void>(activity, 4))
                    } else if (courierMail) {
                        // If neither flavor group matches, no courier alert is shown, but both
                        // sign-outs still run.
                        if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.cloud_user_courier_alert_M))
                        } else if ("reposPlay" == Constants.FlavorType.REPOS.description || "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                            GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.cloud_user_courier_alert_R))
                        }
                        if (auth.currentUser != null) {
                            auth.signOut()
                        }
                        activity.mGoogleSignInClient.signOut()
                            .addOnCompleteListener(activity, CreateAccountActivityCompleteListener<Void>(activity, 6))
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, including the remoteMail String casts, ends here and is only logged.
            // The UI stays as it was when the error happened.
            CashierUserActivityHelper.logError("CreateAccountActivity -> checkUser Error -> ", e, logger)
        }
    }

    /**
     * Like the query handler, but arg1 is a Ref holder whose element is used only in the log line.
     * This handler never prompts and never signs out; with no admin or cashier document it does
     * nothing.
     */
    private fun onCheckUserTestResult(result: Any?) {
        val activity = arg0 as CreateAccountActivity
        val remoteMail_isOpenAdmin = arg1 as Ref.ObjectRef<*>
        val auth = arg2 as FirebaseAuth
        val documentSnapshot = result as QuerySnapshot
        try {
            activity.log.info("CreateAccountActivity -> checkUserTest query Start -> ${remoteMail_isOpenAdmin.element}")
            var isAdminOpen = false
            var isCashierOpen = false
            // Both mails start as empty strings, so a matched branch always passes a non-null
            // String.
            var remoteMail = ""
            var remoteMail_NotOpenCashier = ""
            for (snapshot in documentSnapshot) {
                // The same String cast rule applies: a missing remoteMail throws into this
                // method's catch.
                activity.log.info("CLOUD_USERS -> " + snapshot.id + " => " + snapshot.data)
                when (snapshot.id) {
                    "1" -> {
                        isAdminOpen = true
                        remoteMail = snapshot.data["remoteMail"] as String
                    }

                    "2" -> {
                        isCashierOpen = true
                        remoteMail_NotOpenCashier = snapshot.data["remoteMail"] as String
                    }
                }
            }
            if (isAdminOpen || isCashierOpen) {
                activity.log.info("CreateAccountActivity -> checkUserTest Oturum Açılır")
                // Admin is preferred when both documents are present, matching the query handler.
                if (isAdminOpen) {
                    activity.openExistBusiness(auth, "admin", remoteMail)
                } else {
                    activity.openExistBusiness(auth, "cashier", remoteMail_NotOpenCashier)
                }
            }
        } catch (e: Exception) {
            CashierUserActivityHelper.logError("CreateAccountActivity -> checkUserTest Error -> ", e, activity.log)
        }
    }

    /**
     * arg0 is the repository, arg1 the user document read earlier, arg2 the application id holder,
     * and the result the remote log document, which may be null.
     */
    private fun onRemoteLogResult(it: Any?) {
        val cloudDataSyncRepository = arg0 as CloudDataSyncRepository
        val documentSnapshot = arg1 as DocumentSnapshot
        val applicationId = arg2 as Ref.LongRef
        val remoteLogDocument = it as DocumentSnapshot?
        try {
            // A null document and a document without data are handled the same way: a report is
            // sent for each matching application name.
            if (remoteLogDocument?.data == null) {
                cloudDataSyncRepository.log.info("SuccessFull -> REMOTE_LOG_RESPONSE - > NO DATA -> Create Log")
                val userType = documentSnapshot.get("userType")
                val mainMail = documentSnapshot.get("mainMail")

                // listOf(...)[0] just returns the field value. It must be an ArrayList, or the
                // cast throws into the outer catch; a missing field gives null, and that cast
                // throws as well.
                val applicationNameList = listOf(documentSnapshot.get("applicationNameList"))[0] as ArrayList<*>
                for (applicationName in applicationNameList) {
                    // Only names equal to the current remote log user trigger a report. A name
                    // listed twice sends two reports.
                    if (applicationName == CloudDataSyncRepository.getRemoteLogUser()) {

                        // A new ReportProblemService is created for each matching name.
                        val reportProblemService = ReportProblemService()
                        try {
                            reportProblemService.reportProblemRemoteLog(applicationName as String, applicationId.element)
                        } catch (e: ReposException) {
                            cloudDataSyncRepository.log.error("printStackTrace(): ", e.printStackTrace())
                            // On a ReposException the in-progress flag is cleared. After a
                            // successful report, this branch leaves the flag as it was.
                            AppData.isRemoteLogInProgress.set(false)
                        }

                    }
                }
            } else {
                // The log document exists, so a report is sent only if no entry matches this
                // application on this device.
                cloudDataSyncRepository.log.info("SuccessFull -> REMOTE_LOG_RESPONSE - > is Exist App")
                val userType = documentSnapshot.get("userType")
                val mainMail = documentSnapshot.get("mainMail")

                val applicationNameList = listOf(documentSnapshot.get("applicationNameList"))[0] as ArrayList<String>
                // The non-null assertion cannot fail here, because a null document takes the first
                // branch.
                val remoteLogResponseList = listOf(remoteLogDocument!!.get("remoteLogResponseList"))[0] as ArrayList<Map<*, *>>
                for (applicationName in applicationNameList) {
                    if (applicationName == CloudDataSyncRepository.getRemoteLogUser()) {
                        // ANDROID_ID ties a match to this device. An entry counts only if it names
                        // this application and this device.
                        val androidId = Settings.Secure.getString(cloudDataSyncRepository.context.contentResolver, Settings.Secure.ANDROID_ID)
                        var isLogControlExist = false
                        for (remoteLogResponse in remoteLogResponseList) {
                            val map: Map<*, *> = remoteLogResponse
                            val responseApplicationId = map["applicationId"]
                            val deviceId = map["deviceId"]
                            // Example: entries {A, X} and {A, Y}. On device Y for application A,
                            // the second entry matches and no report is sent. On device Z neither
                            // matches, so a report goes out.
                            if (responseApplicationId == applicationName) {
                                if (androidId == deviceId) {
                                    isLogControlExist = true
                                }
                            }
                        }

                        // Several matching entries still produce only one report, because the flag
                        // only records whether at least one matched.
                        if (!isLogControlExist) {
                            cloudDataSyncRepository.log.info("checkIsLogExist -> log doesnot exist")
                            val reportProblemService = ReportProblemService()
                            try {
                                reportProblemService.reportProblemRemoteLog(applicationName, applicationId.element)
                            } catch (e: ReposException) {
                                cloudDataSyncRepository.log.error("printStackTrace(): ", e.printStackTrace())
                                AppData.isRemoteLogInProgress.set(false)
                            }
                        } else {
                            cloudDataSyncRepository.log.info("checkIsLogExist -> log exist")
                            // The flag is cleared when a log already exists, when a report fails,
                            // or on any caught error. A successful report leaves it unchanged.
                            AppData.isRemoteLogInProgress.set(false)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any other error, such as a failed cast or field read, is logged and also clears the
            // in-progress flag.
            LoginActivityHelper.logError("REMOTE_LOG_RESPONSE ->", e, cloudDataSyncRepository.log)
            AppData.isRemoteLogInProgress.set(false)
        }
    }

    /**
     * The position of each QuerySnapshot in the list decides its target: 0 orders, 1 pocket
     * orders, 2 record orders, 3 courier orders, 4 lending orders, 5 expenses, 6 printer
     * selections. Entries beyond index 6 are ignored.
     */
    private fun onCloudOrdersDownloaded(result: Any?) {
        val service = arg0 as GetCloudDataServiceForeground
        var logger = service.logger
        // The counter belongs to the service. Each step adds its document count to whatever value
        // it already held.
        var threadSafeFBReadCounter = service.threadSafeFBReadCounter
        val log = service.log
        val lastCloudDataGetType = arg2 as Ref.IntRef
        val token = arg1 as String

        // This cast runs before the try, so a result that is not a List throws out of invoke.
        val results = result as List<QuerySnapshot>
        try {
            // Steps run in list order on the calling thread. A list shorter than seven never
            // reaches index 6, so downloadFromCloud_4 is never called.
            for ((index, value) in results.withIndex()) {
                when (index) {
                    // Step - 1: Sipariş adisyonları alınır
                    0 -> {
                        var stringFromLanguages = LoginActivity.getStringResources().getString(R.string.syncOrders)
                        // Each step reports a fixed progress value: 15 for orders, rising by one
                        // per step to 20 for expenses, and 20 again for printer selections.
                        service.showProgress(15, stringFromLanguages)
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.ORDER.description)
                        // LAST_CLOUD_ORDER_GET_STATE records whether any orders were found. A
                        // TIMEOUT_STATE fetch stores null whatever the count.
                        if (value.size() == 0) {
                            log.info("SuccessFull -> getOrdersFromCloud - > NO DATA -> ${lastCloudDataGetType.element}")
                            if (lastCloudDataGetType.element != Constants.CloudDataIdGetType.TIMEOUT_STATE.code) {
                                (service.getSettingsService() as SettingsServiceImpl).insertOrUpdate("LAST_CLOUD_ORDER_GET_STATE", Constants.LastCloudOrderGetState.NOT_AVAILABLE_ORDER_DATA.description)
                            } else {
                                (service.getSettingsService() as SettingsServiceImpl).insertOrUpdate("LAST_CLOUD_ORDER_GET_STATE", null)
                            }
                        } else {
                            if (lastCloudDataGetType.element != Constants.CloudDataIdGetType.TIMEOUT_STATE.code) {
                                (service.getSettingsService() as SettingsServiceImpl).insertOrUpdate("LAST_CLOUD_ORDER_GET_STATE", Constants.LastCloudOrderGetState.AVAILABLE_ORDER_DATA.description)
                            } else {
                                (service.getSettingsService() as SettingsServiceImpl).insertOrUpdate("LAST_CLOUD_ORDER_GET_STATE", null)
                            }
                        }
                        // counter counts every document attempted, including failed ones, so the
                        // read counter reflects documents read rather than rows stored.
                        var counter = 0
                        for (document in value.documents) {
                            // Each document has its own try, so a bad document is recorded and the
                            // rest still insert.
                            try {

                                val order = document.toObject(Order::class.java) as Order

                                // Only orders pass the fetch type on; the other inserts take just
                                // the object.
                                service.insertOrderFromCloudToLocalDb(order, lastCloudDataGetType.element)
                            } catch (e: Exception) {
                                logger.recordException("Error -> insertOrderFromCloudToLocalDb", Util.getErrorMsg(e), e)
                            }
                            // The success log fires once, when counter reaches the snapshot size,
                            // that is after the last document. With zero documents it never fires.
                            counter++
                            if (counter == value.size()) {
                                log.info("SuccessFull -> getOrdersFromCloud(" + counter + "): -> ${lastCloudDataGetType.element}")
                            }
                        }
                        // Added once per step, after the loop, rather than once per document.
                        threadSafeFBReadCounter.getAndAdd(counter)
                    }
                    // Step - 2: Paket Sipariş adisyonları alınır
                    1 -> {
                        var stringFromLanguages = LoginActivity.getStringResources().getString(R.string.syncOrders)
                        service.showProgress(16, stringFromLanguages)
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.POCKET_ORDERS.description)
                        if (value.size() == 0) {
                            log.info("SuccessFull -> getPocketOrdersFromCloud - > NO DATA")
                        }
                        var counter = 0
                        for (document in value.documents) {
                            try {
                                // Pocket orders follow the same convert, insert, count pattern,
                                // with no settings write.
                                val pocketOrder = document.toObject(PocketOrder::class.java) as PocketOrder
                                service.insertPocketOrderFromCloudToLocalDb(pocketOrder)
                            } catch (e: Exception) {
                                logger.recordException("Error -> insertPocketOrderFromCloudToLocalDb", Util.getErrorMsg(e), e)
                            }
                            counter++
                            if (counter == value.size()) {
                                log.info("SuccessFull -> getPocketOrdersFromCloud($counter)")
                            }
                        }
                        threadSafeFBReadCounter.getAndAdd(counter)
                    }
                    // Step - 3: Seyir Sipariş adisyonları alınır
                    2 -> {
                        var stringFromLanguages = LoginActivity.getStringResources().getString(R.string.syncOrders)
                        service.showProgress(17, stringFromLanguages)
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.RECORD_ORDERS.description)
                        if (value.size() == 0) {
                            log.info("SuccessFull -> getRecordOrdersFromCloud - > NO DATA")
                        }
                        var counter = 0
                        for (document in value.documents) {
                            try {
                                // Record orders follow the same pattern.
                                val recordOrder = document.toObject(RecordOrder::class.java) as RecordOrder
                                service.insertRecordOrderFromCloudToLocalDb(recordOrder)
                            } catch (e: Exception) {
                                logger.recordException("Error -> insertRecordOrderFromCloudToLocalDb", Util.getErrorMsg(e), e)
                            }
                            counter++
                            if (counter == value.size()) {
                                log.info("SuccessFull -> getRecordOrdersFromCloud($counter)")
                            }
                        }
                        threadSafeFBReadCounter.getAndAdd(counter)
                    }
                    // Step - 4:  Kurye Siparişi Adisyonları alınır
                    3 -> {
                        var stringFromLanguages = LoginActivity.getStringResources().getString(R.string.syncOrders)
                        service.showProgress(18, stringFromLanguages)
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.COURIER_ORDERS.description)
                        if (value.size() == 0) {
                            log.info("SuccessFull -> getCourierOrdersFromCloud - > NO DATA")
                        }

                        var counter = 0
                        for (document in value.documents) {
                            try {

                                val courierOrder = document.toObject(CourierOrder::class.java) as CourierOrder
                                // Logs the whole converted courier order before inserting it.
                                log.info("Jordan -> Courier Order :  $courierOrder")

                                service.insertCourierOrderFromCloudToLocalDb(courierOrder)
                            } catch (e: Exception) {
                                logger.recordException("Error -> insertCourierOrderFromCloudToLocalDb", Util.getErrorMsg(e), e)
                            }
                            counter++
                            if (counter == value.size()) {
                                log.info("SuccessFull -> getCourierOrdersFromCloud($counter)")
                            }
                        }
                        threadSafeFBReadCounter.getAndAdd(counter)
                    }
                    // Step - 5:  Borç Siparişi Adisyonları alınır
                    4 -> {
                        var stringFromLanguages = LoginActivity.getStringResources().getString(R.string.syncOrders)
                        service.showProgress(19, stringFromLanguages)
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.LENDING_ORDERS.description)
                        if (value.size() == 0) {
                            log.info("SuccessFull -> getLendingOrdersFromCloud - > NO DATA")
                        }
                        var counter = 0
                        for (document in value.documents) {
                            try {
                                // Lending orders follow the same pattern.
                                val lendingOrder = document.toObject(LendingOrder::class.java) as LendingOrder
                                service.insertLendingOrderFromCloudToLocalDb(lendingOrder)
                            } catch (e: Exception) {
                                logger.recordException("Error -> insertLendingOrderFromCloudToLocalDb", Util.getErrorMsg(e), e)
                            }
                            counter++
                            if (counter == value.size()) {
                                log.info("SuccessFull -> getLendingOrdersFromCloud($counter)")
                            }
                        }
                        threadSafeFBReadCounter.getAndAdd(counter)
                    }
                    // Step - 6:  Masraflar alınır
                    5 -> {
                        var stringFromLanguages = LoginActivity.getStringResources().getString(R.string.syncExpenses)
                        service.showProgress(20, stringFromLanguages)
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.EXPENSES.description)
                        if (value.size() == 0) {
                            // getRestImageState is set to OnWaiting both when there are no
                            // expenses and after the last expense, so it ends as OnWaiting
                            // whatever the count.
                            log.info("SuccessFull -> getExpensesFromCloud - > NO DATA")
                            (service.getSettingsService() as SettingsServiceImpl).insertOrUpdate("getRestImageState", "OnWaiting")
                        }
                        var counter = 0
                        for (document in value.documents) {
                            try {
                                val expense = document.toObject(Expense::class.java) as Expense

                                service.insertExpenseFromCloudToLocalDb(expense)
                            } catch (e: Exception) {
                                logger.recordException("Error -> insertExpenseFromCloudToLocalDb", Util.getErrorMsg(e), e)
                            }
                            counter++
                            if (counter == value.size()) {
                                log.info("SuccessFull -> getExpensesFromCloud($counter)")
                                (service.getSettingsService() as SettingsServiceImpl).insertOrUpdate("getRestImageState", "OnWaiting")
                            }
                        }

                        threadSafeFBReadCounter.getAndAdd(counter)
                    }

                    // Step - 7:  Printer Select alınır
                    6 -> {
                        // Printer selection reuses the syncExpenses text and progress value 20
                        // from the expense step.
                        var stringFromLanguages = LoginActivity.getStringResources().getString(R.string.syncExpenses)
                        service.showProgress(20, stringFromLanguages)
                        GetCloudDataServiceForeground.notifyObservers(Constants.TableName.PRINTER_SELECTION.description)
                        if (value.size() == 0) {
                            // OnWaiting is written here only when there are no printer selections;
                            // unlike the expense step, it is not written after the last one.
                            log.info("SuccessFull -> getPrinterSelectionFromCloud - > NO DATA")
                            (service.getSettingsService() as SettingsServiceImpl).insertOrUpdate("getRestImageState", "OnWaiting")
                        }
                        var counter = 0
                        for (document in value.documents) {
                            try {
                                val printerSelected = document.toObject(PrinterSelectionModel::class.java) as PrinterSelectionModel

                                service.insertPrinterSelectionFromCloudToLocalDb(printerSelected)
                            } catch (e: Exception) {
                                logger.recordException("Error -> insertPrinterSelectionFromCloudToLocalDb", Util.getErrorMsg(e), e)
                            }
                            counter++
                            if (counter == value.size()) {
                                log.info("SuccessFull -> getPrinterSelectionFromCloud($counter)")

                            }
                        }
                        threadSafeFBReadCounter.getAndAdd(counter)
                    }
                    else -> {
                        // Do Nothing
                    }
                }

                // After index 6 the next stage starts with the same token. The logged counter
                // includes all seven steps plus any earlier value.
                if (index == 6) {
                    log.info("JORDAN Successfull -> downloadFromCloud_3(${threadSafeFBReadCounter.get()}) : End")
                    service.downloadFromCloud_4(token)
                }
            }

        } catch (e: Exception) {
            // An error outside the per-document try, such as a failed settings service cast or
            // showProgress call, stops the remaining steps and skips downloadFromCloud_4.
            LoginActivityHelper.logError("downloadFromCloud_3 ->", e, log)
        }
    }

    /**
     * This handler runs for every kind outside 0 to 3. arg1 is the request id, and arg2 is the
     * app name.
     */
    private fun onUploadTimeReceived(it: Any?) {
        // All three casts run unguarded: arg0 must be an UploadService, and arg1 and arg2 must be
        // Strings.
        val uploadService = arg0 as UploadService
        val requestId = arg1 as String
        val appName = arg2 as String
        val auth = FirebaseAuth.getInstance()
        // The service's auth field is replaced with the default FirebaseAuth instance before the
        // time fetch starts.
        uploadService.auth = auth
        // The already-sent text is read from the login string resources here and passed to the
        // listener.
        val successMessageForAlreadyBeenSent = LoginActivity.getStringResources().getString(R.string.reporterrorsuccessmsg)
        // fetchTimeOnce gets a listener carrying the service, request id, app name and success
        // text.
        TimeUtil.fetchTimeOnce(
            UploadServiceTimeListener(
                uploadService = uploadService,
                requestId = requestId,
                successMessageForAlreadyBeenSent = successMessageForAlreadyBeenSent,
                appName = appName
            )
        )
        // The success toast is shown as soon as fetchTimeOnce returns; nothing here waits for the
        // listener's outcome.
        LoginActivityHelper.showToast(R.string.reportProblem_success, uploadService.applicationContext, Toast.LENGTH_LONG)
    }

    /**
     * These constants name kinds 0 to 3. The upload handler has no constant and covers every other
     * value.
     */
    companion object {

        const private val CHECK_USER_QUERY_RESULT = 0

        const private val CHECK_USER_TEST_RESULT = 1

        const private val REMOTE_LOG_RESPONSE = 2

        const private val CLOUD_ORDERS_DOWNLOADED = 3
    }
}
