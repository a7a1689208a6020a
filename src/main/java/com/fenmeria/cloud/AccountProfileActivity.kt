/*
 * Shows the account profile screen: the Firebase user's name, email and photo, the stored master
 * mail, and the app user's role and name. onCreate gets the services from the application
 * component and fills the views only when a Firebase user is signed in. It wires the password and
 * change-user buttons to AccountProfileClickListener, then prunes the user list by flavor and role
 * to decide whether switching user is possible. Logout goes through a confirm dialog whose OK
 * handler signs out and passes completion to AccountProfileCompleteListener, which calls back into
 * isMyServiceRunning and the settingsService field. checkUserPassword is also called again after a
 * password change, so the button label follows the stored password.
 */
package com.fenmeria.cloud

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.R
import com.fenmeria.activity.CashierUserActivity
import com.fenmeria.activity.KitchenUserActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityHelper
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.activity.WaiterUserActivity
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsService
import com.fenmeria.services.UserService
import com.fenmeria.util.GuiUtilDismissClickListener
import com.fenmeria.util.ScreenOrientationManager

import de.hdodenhof.circleimageview.CircleImageView

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The listener classes in this package read the public log, services, auth objects and
 * mGoogleSignInClient directly, so onCreate must have assigned every lateinit field before any of
 * those listeners runs.
 */
class AccountProfileActivity : Activity() {

    /**
     * Shared with the listener classes, which write their own log lines through owner.log or
     * target.log.
     */
    val log: Logger = LoggerFactory.getLogger(AccountProfileActivity::class.java)!!

    lateinit var imgPhoto: CircleImageView
    lateinit var txtAccountName: TextView
    lateinit var txtAccountEmail: TextView
    lateinit var txt_connected_email: TextView
    lateinit var tvUserRole: TextView
    lateinit var tvUserName: TextView
    lateinit var btnPassword: Button
    lateinit var btnChangeUser: Button
    /**
     * auth and fireBaseAuth hold the same FirebaseAuth.getInstance() object; the logout confirm
     * checks currentUser on fireBaseAuth and signs out through auth.
     */
    lateinit var auth: FirebaseAuth
    lateinit var fireBaseAuth: FirebaseAuth
    /**
     * Built at the end of onCreate; the logout confirm calls signOut on it and waits for that task
     * to complete before clearing local data.
     */
    lateinit var mGoogleSignInClient: GoogleSignInClient

    lateinit var settingsService: SettingsService
    lateinit var userService: UserService

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Each !! throws NullPointerException if the application component or the service has not
        // been set up yet, so this screen cannot open before that.
        settingsService = AppData.mainApplication.component!!.settingsService!!
        userService = AppData.mainApplication.component!!.userService!!
        AppData.mainApplication.component!!.cloudOperationService!!
        setContentView(R.layout.activity_user_info)
        ScreenOrientationManager.setScreenOrientaion(this)
        actionBar!!.setDisplayShowTitleEnabled(true)
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar!!.setHomeButtonEnabled(true)
        actionBar!!.setHomeAsUpIndicator(R.drawable.set_home_as_up_indicator_00a1)
        actionBar!!.setTitle(LoginActivity.stringResources.getString(R.string.user_info))
        imgPhoto = findViewById(R.id.img_account_image)
        txtAccountName = findViewById(R.id.txt_account_name)
        txtAccountEmail = findViewById(R.id.txt_account_email)
        txt_connected_email = findViewById(R.id.txt_connected_email)
        tvUserRole = findViewById(R.id.tvUserRole)
        tvUserName = findViewById(R.id.tvUserName)
        btnPassword = findViewById(R.id.btnPassword)
        btnChangeUser = findViewById(R.id.btnChangeUser)
        auth = FirebaseAuth.getInstance()
        fireBaseAuth = FirebaseAuth.getInstance()

        // With no signed-in Firebase user the text views keep their layout defaults, no photo is
        // loaded and checkUserPassword is not called here.
        if (fireBaseAuth.currentUser != null) {

            val firebaseUser = fireBaseAuth.currentUser!!
            // Refreshes the shared AppData.masterMail from the "mastermail" setting before showing
            // it, so other code reading AppData sees the same value.
            AppData.masterMail = settingsService.getValue("mastermail")
            txtAccountName.text = firebaseUser.displayName
            txtAccountEmail.text = firebaseUser.email
            txt_connected_email.text = AppData.masterMail
            tvUserRole.text = AppData.user.role
            tvUserName.text = AppData.user.username
            // Runs after btnPassword is assigned, because it sets that button's label.
            checkUserPassword()
            val photoUrl = firebaseUser.photoUrl
            // The Glide request uses the application context, so its lifetime follows the
            // application rather than this activity; the result is decoded as a Drawable into the
            // circular image view.
            val requestBuilder = Glide.with(this@AccountProfileActivity.applicationContext)
                    .`as`(Drawable::class.java)
                    .load(photoUrl)

            requestBuilder.into(imgPhoto)

        }

        // The int picks the branch in AccountProfileClickListener: 0 opens the password dialog, 1
        // switches user.
        btnPassword.setOnClickListener(AccountProfileClickListener(this, 0))
        btnChangeUser.setOnClickListener(AccountProfileClickListener(this, 1))
        // The loops below remove entries in place through iterators, which avoids
        // ConcurrentModificationException; only the size left at the end is used on this screen.
        val userList = userService.userList
        val iterator = userList.iterator()
        // Each branch compares the literal "reposPlay" with a flavor description and runs only
        // when they are equal; when neither matches, this block removes nothing.
        when {
            "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description -> while (iterator.hasNext()) {
                val user = iterator.next()
                // In the play-store branch, service users are removed only when the USER_ROLE
                // setting is "Cashier", while admin, waiter, kitchen and remote users are always
                // removed.
                if (settingsService.getValue("USER_ROLE") != null
                        && settingsService.getValue("USER_ROLE") != ""
                        && settingsService.getValue("USER_ROLE") == "Cashier") {
                    if (user.roleCode == Constants.RoleCode.SERVICE.description) {
                        iterator.remove()
                    }
                }
                if (user.roleCode == Constants.RoleCode.ADMIN.description) {
                    iterator.remove()
                }
                if (user.roleCode == Constants.RoleCode.WAITER.description) {
                    iterator.remove()
                }
                if (user.roleCode == Constants.RoleCode.KITCHEN.description) {
                    iterator.remove()
                }
                if (user.roleCode == Constants.RoleCode.REMOTE.description) {
                    iterator.remove()
                }
            }
            "reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.REPOS.description -> while (iterator.hasNext()) {
                val user = iterator.next()
                // In the BUPOS and REPOS branch, service users are removed only when
                // AppData.isServiceEnable is the string "false"; admins stay, and waiter, kitchen
                // and remote users are removed.
                if (user.roleCode == Constants.RoleCode.SERVICE.description) {
                    if (AppData.isServiceEnable == "false") {
                        iterator.remove()
                    }
                }
                if (user.roleCode == Constants.RoleCode.WAITER.description) {
                    iterator.remove()
                }
                if (user.roleCode == Constants.RoleCode.KITCHEN.description) {
                    iterator.remove()
                }
                if (user.roleCode == Constants.RoleCode.REMOTE.description) {
                    iterator.remove()
                }
            }
        }
        // The waiter, kitchen and remote flavor checks below keep only users of their own role, on
        // top of any removals above.
        if ("reposPlay" == Constants.FlavorType.WAITER.description) {
            val iterator1 = userList.iterator()
            while (iterator1.hasNext()) {
                val user = iterator1.next()
                if (user.roleCode != Constants.RoleCode.WAITER.description) {
                    iterator1.remove()
                }
            }
        }
        if ("reposPlay" == Constants.FlavorType.KITCHEN.description) {
            val iterator1 = userList.iterator()
            while (iterator1.hasNext()) {
                val user = iterator1.next()
                if (user.roleCode != Constants.RoleCode.KITCHEN.description) {
                    iterator1.remove()
                }
            }
        }
        if ("reposPlay" == Constants.FlavorType.REMOTE.description) {
            val iterator1 = userList.iterator()
            while (iterator1.hasNext()) {
                val user = iterator1.next()
                if (user.roleCode != Constants.RoleCode.REMOTE.description) {
                    iterator1.remove()
                }
            }
        }
        // Courier users are removed whatever the flavor, so they never count toward the
        // change-user decision.
        val iterator1 = userList.iterator()
        while (iterator1.hasNext()) {
            val user = iterator1.next()
            if (user.roleCode == Constants.RoleCode.COURIER.description) {
                iterator1.remove()
            }
        }
        // Example: if only the current cashier is left, size is 1 and the button is dimmed to half
        // opacity and disabled; with two users it is fully opaque and enabled. An empty list also
        // takes the else branch and leaves the button enabled.
        if (userList.size == 1) {
            btnChangeUser.alpha = .5f
            btnChangeUser.isEnabled = false
        } else {
            btnChangeUser.alpha = 1f
            btnChangeUser.isEnabled = true
        }

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(LoginActivity.Companion.stringResources.getString(R.string.default_web_client_id))
                .requestEmail()
                .build()

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    /**
     * Scans the running services for OnlineSystemServiceForeground by class name;
     * AccountProfileCompleteListener uses the result to decide whether to start or stop that
     * service.
     */
    fun isMyServiceRunning(): Boolean
    {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (OnlineSystemServiceForeground::class.java.name == service.service.className)
                return true
        }
        return false
    }

    /**
     * Shows a two-button confirmation. OK goes to AccountProfileDialogClickListener case 0, which
     * does the actual sign-out; Cancel only closes the dialog through GuiUtilDismissClickListener.
     */
    fun onAccountLogoutClick(view: View) {
        val builder = AlertDialog.Builder(this,
                R.style.AlertDialogTheme)
        val viewInflated = layoutInflater.inflate(R.layout.dialog_2button, null)
        builder.setView(viewInflated)
        val dialogMessage = viewInflated.findViewById<TextView>(R.id.txtMessage)
        val btnConfirm = viewInflated.findViewById<Button>(R.id.confirm_button)
        val btnCancel = viewInflated.findViewById<Button>(R.id.cancel_button)

        btnConfirm.text = LoginActivity.Companion.stringResources.getString(R.string.ok)
        btnCancel.text = LoginActivity.Companion.stringResources.getString(R.string.cancel)
        val dialog = builder.create()
        dialogMessage.text = getString(R.string.logoutmsg)
        btnConfirm.setOnClickListener(AccountProfileDialogClickListener(this, dialog, 0))
        btnCancel.setOnClickListener(GuiUtilDismissClickListener(dialog, 12))
        dialog.show()
    }

    /**
     * Sets the password button label from the stored password: empty gives SetPassword, anything
     * else ChangePassword. If no user is found for AppData.user.username, the label is left
     * unchanged. The password dialog calls this again after saving, so the label switches from
     * SetPassword to ChangePassword after the first save.
     */
    fun checkUserPassword()
    {
        val user = userService.getUser(AppData.user.username)
        if (user != null) {
            if (user.password == "") {
                LoginActivityHelper.setButtonTextFromResource(R.string.SetPassword,
                        btnPassword)
            } else {
                LoginActivityHelper.setButtonTextFromResource(R.string.ChangePassword,
                        btnPassword)
            }
        }
    }

    /**
     * The action bar home arrow closes this screen without the role routing done in onBackPressed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // AppData.fragmentPos 0, which the change-user action also sets, just finishes this
        // screen; any other value opens the home activity for the user's role.
        if (AppData.fragmentPos == 0) {
            finish()
        } else {
            // ADMIN and SERVICE both open ServiceUserActivity; a role code that matches none of
            // these branches starts nothing.
            val roleCode = AppData.user.roleCode
            when {
                roleCode == Constants.RoleCode.CASH_REGISTER.description -> startActivity(Intent(this@AccountProfileActivity, CashierUserActivity::class.java))
                roleCode == Constants.RoleCode.ADMIN.description -> startActivity(Intent(this@AccountProfileActivity, ServiceUserActivity::class.java))
                roleCode == Constants.RoleCode.SERVICE.description -> startActivity(Intent(this@AccountProfileActivity, ServiceUserActivity::class.java))
                roleCode == Constants.RoleCode.WAITER.description -> startActivity(Intent(this@AccountProfileActivity, WaiterUserActivity::class.java))
                roleCode == Constants.RoleCode.KITCHEN.description -> startActivity(Intent(this@AccountProfileActivity, KitchenUserActivity::class.java))
            }

        }
    }
}
