package com.fenmeria.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.work.ListenableFutureRunnable
import com.fenmeria.R
import com.fenmeria.BuildConfig
import com.fenmeria.activity.login.LoginInteractor
import com.fenmeria.activity.login.LoginPresenter
import com.fenmeria.activity.market.ServiceMarketActivity
import com.fenmeria.activity.report.ReportFragmentClickListener
import com.fenmeria.cloud.CloudUpgradeActivity
import com.fenmeria.cloud.CreateAccountActivity
import com.fenmeria.cloud.LoginRemoteUser
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.loginObservers.CarouselPickerObserver
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.User
import com.fenmeria.services.PreferenceServiceImpl
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.util.ReviewRatingClickListener
import com.fenmeria.util.SecurityUtil
import com.fenmeria.util.UserManager
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The login screen. The users this edition may switch to are shown in a carousel; picking one
 * asks for its password unless it has none or the user chose to be remembered. A correct login
 * records the user and opens the main screen of the user's role.
 */
class LoginActivity : BaseActivity(), CarouselPickerObserver {

    @JvmField
    var loginPresenter: LoginPresenter? = null

    // The problem or suggestion text of the last report sent from this screen.
    @JvmField
    var sorunOneriMsg: String? = null

    @JvmField
    var progressDialog: ProgressDialog? = null

    // The users shown in the carousel, in carousel order.
    @JvmField
    var arrangedUserList: ArrayList<User>? = null

    @JvmField
    var selectedUserName: String? = null

    @JvmField
    var selectedUserCode: Int = 0

    lateinit var carouselPicker: ViewPager
    lateinit var llPassword1: LinearLayout
    lateinit var btnLogin: Button
    lateinit var txtPassword: EditText
    lateinit var cbRemember: CheckBox
    lateinit var txtSelectedUser: TextView
    lateinit var btnCloud: Button

    lateinit var userService: UserService
    lateinit var settingsService: SettingsServiceImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mInstance = this
        stringResources = resources
        setContentView(R.layout.activity_login)

        val component = AppData.mainApplication.component!!
        userService = component.userService
        settingsService = component.settingsService as SettingsServiceImpl

        // The presenter carries the interactor that loads the stored settings into AppData.
        loginPresenter = LoginPresenter(LoginInteractor(), 0)
        try {
            ListenableFutureRunnable(this, 19).run()
        } catch (t: Throwable) {
            log.error("LoginActivity -> initDefaultSettings error -> $t")
        }

        // A cloud upgrade that is still due has to finish before anyone logs in.
        if (settingsService.getValue("cloudUpdateRequired") == "true") {
            log.info("LoginActivity -> cloudUpdateRequired -> CloudUpgradeActivity")
            startActivity(Intent(this, CloudUpgradeActivity::class.java))
            finish()
            return
        }

        carouselPicker = findViewById(R.id.carouselPicker)
        llPassword1 = findViewById(R.id.llPassword1)
        btnLogin = findViewById(R.id.btnLogin)
        txtPassword = findViewById(R.id.edtPassword)
        cbRemember = findViewById(R.id.cbRemember)
        txtSelectedUser = findViewById(R.id.txtSelectedUser)
        btnCloud = findViewById(R.id.btnCloud)

        txtPassword.hint = getStringResources().getString(R.string.password)
        cbRemember.text = getStringResources().getString(R.string.remember_me)
        btnLogin.text = getStringResources().getString(R.string.login)
        btnCloud.text = getStringResources().getString(R.string.cloud_account)

        AppData.mCarouselObserver.clear()
        AppData.mCarouselObserver.add(this)

        arrangedUserList = arrangeUsers(userService.getUserList())
        carouselPicker.adapter = UserCarouselAdapter(arrangedUserList!!)
        carouselPicker.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val user = arrangedUserList!![position]
                changeUser(user.roleCode, user.username)
            }
        })

        btnLogin.setOnClickListener { login() }
        btnCloud.setOnClickListener { openCloudAccount() }
        findViewById<View>(R.id.btnReportProblem).setOnClickListener { showReportDialog() }

        // The last user who logged in on this device is offered first.
        val lastUser = UserManager.getInstance(this).user
        var position = 0
        for (i in arrangedUserList!!.indices) {
            if (lastUser != null && arrangedUserList!![i].id == lastUser.id) {
                position = i
            }
        }
        if (arrangedUserList!!.isNotEmpty()) {
            carouselPicker.currentItem = position
            val user = arrangedUserList!![position]
            changeUser(user.roleCode, user.username)
        } else {
            btnLogin.isEnabled = false
        }
        if (savedInstanceState == null) openNotification(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openNotification(intent)
    }

    /** A tapped push notification (FirebaseMsgService) opens what its "Message" names: the market or its website. */
    private fun openNotification(intent: Intent) {
        when (intent.getStringExtra("Message")) {
            "Notification_Market", "Notification_FreeSub" -> startActivity(Intent(this, ServiceMarketActivity::class.java))
            "Notification_Web" -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("website"))))
        }
    }

    /**
     * Keeps the users this edition may log in with, in the same way as the account screen's user
     * switch: single-role editions keep only their role, couriers never log in here, and passive
     * users are left out.
     */
    private fun arrangeUsers(userList: ArrayList<User>): ArrayList<User> {
        val iterator = userList.iterator()
        while (iterator.hasNext()) {
            val user = iterator.next()
            if (user.enabled == 0 || user.roleCode == Constants.RoleCode.COURIER.description) {
                iterator.remove()
                continue
            }
            if (BuildConfig.FLAVOR == Constants.FlavorType.REPOS_PLAY_STORE.description || BuildConfig.FLAVOR == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                if (user.roleCode == Constants.RoleCode.SERVICE.description && settingsService.getValue("USER_ROLE") == "Cashier") {
                    iterator.remove()
                } else if (user.roleCode == Constants.RoleCode.ADMIN.description || user.roleCode == Constants.RoleCode.WAITER.description
                    || user.roleCode == Constants.RoleCode.KITCHEN.description || user.roleCode == Constants.RoleCode.REMOTE.description) {
                    iterator.remove()
                }
            } else if (BuildConfig.FLAVOR == Constants.FlavorType.BUPOS.description || BuildConfig.FLAVOR == Constants.FlavorType.REPOS.description) {
                if (user.roleCode == Constants.RoleCode.SERVICE.description && AppData.isServiceEnable == "false") {
                    iterator.remove()
                } else if (user.roleCode == Constants.RoleCode.WAITER.description || user.roleCode == Constants.RoleCode.KITCHEN.description
                    || user.roleCode == Constants.RoleCode.REMOTE.description) {
                    iterator.remove()
                }
            } else if (BuildConfig.FLAVOR == Constants.FlavorType.WAITER.description) {
                if (user.roleCode != Constants.RoleCode.WAITER.description) iterator.remove()
            } else if (BuildConfig.FLAVOR == Constants.FlavorType.KITCHEN.description) {
                if (user.roleCode != Constants.RoleCode.KITCHEN.description) iterator.remove()
            } else if (BuildConfig.FLAVOR == Constants.FlavorType.REMOTE.description) {
                if (user.roleCode != Constants.RoleCode.REMOTE.description) iterator.remove()
            }
        }
        return userList
    }

    /**
     * Selects the user. The password row is shown when the user has a password and has not chosen
     * to be remembered on this device.
     */
    fun changeUser(roleCode: Int, userName: String) {
        selectedUserName = userName
        selectedUserCode = roleCode
        txtSelectedUser.text = userName
        txtPassword.setText("")
        txtPassword.error = null
        val user = userService.getUserWithNameAndRole(roleCode, userName)
        val remembered = PreferenceServiceImpl(0).get(this, "remember_$userName") == "true"
        if (user != null && user.password != "" && !remembered) {
            llPassword1.visibility = View.VISIBLE
        } else {
            llPassword1.visibility = View.GONE
        }
    }

    /**
     * Checks the typed password against the stored hash. A wrong password is refused with an error
     * on the field and nobody is logged in.
     */
    private fun login() {
        val user = userService.getUserWithNameAndRole(selectedUserCode, selectedUserName) ?: return
        if (llPassword1.visibility == View.VISIBLE) {
            val hashedPass = SecurityUtil.getHash(txtPassword.text.toString(), "SHA-256", "_56%rdr")
            if (user.password != hashedPass) {
                log.info("LoginActivity -> login refused -> " + user.username)
                txtPassword.error = getStringResources().getString(R.string.wrongPassword)
                return
            }
            if (cbRemember.isChecked) {
                PreferenceServiceImpl(0).put(this, "remember_" + user.username, "true", null)
            }
        }
        AppData.user = user
        UserManager.getInstance(this).writeUser(user.id)
        log.info("LoginActivity -> login -> " + user.username + " role " + user.roleCode)
        startActivity(Intent(this, mainScreenOf(user.roleCode)))
        finish()
    }

    /**
     * The main screen of each role. Admin, service, courier and remote users share the service
     * screen.
     */
    private fun mainScreenOf(roleCode: Int): Class<*> = when (roleCode) {
        Constants.RoleCode.CASH_REGISTER.description -> CashierUserActivity::class.java
        Constants.RoleCode.WAITER.description -> WaiterUserActivity::class.java
        Constants.RoleCode.KITCHEN.description -> KitchenUserActivity::class.java
        else -> ServiceUserActivity::class.java
    }

    private fun iconOf(roleCode: Int): Int = when (roleCode) {
        Constants.RoleCode.CASH_REGISTER.description -> R.drawable.pos
        Constants.RoleCode.WAITER.description -> R.drawable.waiter
        Constants.RoleCode.KITCHEN.description -> R.drawable.kitchen2
        else -> R.drawable.backoffice
    }

    /**
     * The cloud account of this device: the waiter and kitchen editions log in as a remote user,
     * the others create or open a business account.
     */
    private fun openCloudAccount() {
        if (BuildConfig.FLAVOR == Constants.FlavorType.WAITER.description || BuildConfig.FLAVOR == Constants.FlavorType.KITCHEN.description
            || BuildConfig.FLAVOR == Constants.FlavorType.REMOTE.description) {
            startActivity(Intent(this, LoginRemoteUser::class.java))
        } else {
            startActivity(Intent(this, CreateAccountActivity::class.java))
        }
    }

    /**
     * Asks for a problem or a suggestion; the send button hands it to LoginActivityTask.
     */
    private fun showReportDialog() {
        val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_reportproblem, null)
        dialogBuilder.setView(dialogView)
        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnOK = dialogView.findViewById<Button>(R.id.confirm_button)
        val edtError = dialogView.findViewById<EditText>(R.id.txterror)
        val rg = dialogView.findViewById<RadioGroup>(R.id.radiomail)
        val btnCancel = dialogView.findViewById<Button>(R.id.btncancel)
        val cbxOpenChat = dialogView.findViewById<CheckBox>(R.id.cbxOpenChat)
        txtMessage.text = getStringResources().getString(R.string.reporterrortitle)
        btnOK.text = getStringResources().getString(R.string.ok)
        btnCancel.text = getStringResources().getString(R.string.cancel)
        // 0 marks a problem, 1 a suggestion.
        val kind = intArrayOf(0)
        rg.setOnCheckedChangeListener { _, checkedId ->
            kind[0] = if (checkedId == R.id.radioMail1) 0 else 1
        }
        val alertDialog = dialogBuilder.create()
        btnOK.setOnClickListener(ReviewRatingClickListener(this, edtError, kind, alertDialog, cbxOpenChat, 5))
        btnCancel.setOnClickListener { alertDialog.dismiss() }
        alertDialog.show()
    }

    override fun onDestroy() {
        AppData.mCarouselObserver.remove(this)
        super.onDestroy()
    }

    /**
     * One page per user: the user's name and role. Tapping a page selects that user.
     */
    private inner class UserCarouselAdapter(private val users: List<User>) : PagerAdapter() {

        override fun getCount(): Int = users.size

        // A carousel: several users side by side.
        override fun getPageWidth(position: Int): Float = 0.25f

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val user = users[position]
            val view = LayoutInflater.from(this@LoginActivity).inflate(R.layout.item_login_user, container, false)
            view.findViewById<TextView>(R.id.txtUserName).text = user.username
            view.findViewById<TextView>(R.id.txtUserRole).text = user.role
            view.findViewById<ImageView>(R.id.imgUser).setImageResource(iconOf(user.roleCode))
            // ids 0 to 17 are the report screen's own clicks; a User target selects that user.
            view.setOnClickListener(ReportFragmentClickListener(user, 18))
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    companion object {

        @JvmField
        val log: Logger = LoggerFactory.getLogger(LoginActivity::class.java)

        /**
         * The last login screen created; screens use it as a context for themes and fonts.
         */
        lateinit var mInstance: LoginActivity

        private var cachedResources: Resources? = null

        /**
         * The resources strings, colors and drawables are read from: those of the login screen
         * once it exists, the application's before that.
         */
        @JvmStatic
        var stringResources: Resources
            @JvmName("stringResourcesValue")
            get() = cachedResources ?: MainApplication.appContext.resources
            set(value) {
                cachedResources = value
            }

        @JvmStatic
        fun getStringResources(): Resources = stringResources

        /**
         * The message of the exception, or its class name when it has none.
         */
        @JvmStatic
        fun getExceptionMessage(e: Throwable): String = e.message ?: e.javaClass.name
    }
}
