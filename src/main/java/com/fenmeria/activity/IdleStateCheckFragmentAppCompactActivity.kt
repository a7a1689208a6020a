package com.fenmeria.activity

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.work.ListenableFutureRunnable
import com.google.android.material.navigation.NavigationView
import com.fenmeria.R
import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.customermanagement.CustomerManagementFragment
import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment
import com.fenmeria.activity.general.AboutFragment
import com.fenmeria.activity.general.CashRegisterScreenSaver
import com.fenmeria.activity.general.HelpFragment
import com.fenmeria.activity.general.TableRezervationFragment
import com.fenmeria.activity.kitchen.KitchenSettingsFragment
import com.fenmeria.activity.market.ServiceMarketActivity
import com.fenmeria.activity.mealmanagement.MealManagementFragment
import com.fenmeria.activity.menumanagement.MenuManagementFragment
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.report.ReportFragment
import com.fenmeria.activity.settings.CashUserSettingsFragment
import com.fenmeria.activity.stockmanagement.StockStatusFragment
import com.fenmeria.activity.tablemanagement.TableManagementFragment
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.activity.usermanagement.UserManagementFragment
import com.fenmeria.activity.vtd.Opened_Database_Activity
import com.fenmeria.activity.waiter.WaiterSettingsFragment
import com.fenmeria.cashObserver.CloudSyncActivityObserver
import com.fenmeria.cloud.AccountProfileActivity
import com.fenmeria.cloud.LoginRemoteUserLambda15
import com.fenmeria.chat.ChatActivity
import com.fenmeria.getir.activity.CashRegisterGetir
import com.fenmeria.model.AppData
import com.fenmeria.model.User
import com.fenmeria.services.GetirProcessService
import com.fenmeria.services.InternetConnectivityService
import com.fenmeria.services.PaymentExpireService
import com.fenmeria.services.PlayStoreControllerService
import com.fenmeria.services.RezervationControllerService
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.services.UserService
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.ReviewRatingClickListener
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.yemeksepeti.activity.YemekSepetiFragment

/**
 * Base of the role screens. It hosts the screens of the app as fragments in frame_container under
 * a toolbar (imgMenu opens the drawer, txtTitle names the shown screen), opens the screen saver
 * after the user has not touched it for the time stored under "editText_time" in the "settings"
 * preferences (five minutes by default), and offers the problem report, the password change and the
 * cloud account change dialogs that every role screen has.
 */
open class IdleStateCheckFragmentAppCompactActivity : BaseActivity(), CloudSyncActivityObserver {

    @JvmField
    var progressDialog: ProgressDialog? = null

    // The problem or suggestion text of the last report sent from this screen.
    @JvmField
    var sorunOneriMsg: String? = null

    lateinit var settingsService: SettingsServiceImpl
    lateinit var userService: UserService

    // The logged-in user as the password dialog checks it.
    lateinit var usercurrent: User

    lateinit var drawerLayout: DrawerLayout
    lateinit var navigationView: NavigationView
    lateinit var txtTitle: TextView

    private val idleHandler = Handler(Looper.getMainLooper())

    // Runs startIdleState when the wait ends.
    private val idleRunnable = ListenableFutureRunnable(this, 17)

    /**
     * Reads the services and the user, and sets up the toolbar and the drawer of the layout.
     */
    protected fun initHost(layoutId: Int, drawerMenuId: Int) {
        ScreenOrientationManager.setScreenOrientaion(this)
        setContentView(layoutId)
        val component = AppData.mainApplication.component!!
        settingsService = component.settingsService as SettingsServiceImpl
        userService = component.userService
        usercurrent = AppData.user

        txtTitle = findViewById(R.id.txtTitle)
        drawerLayout = findViewById(R.id.drawer_layout)
        navigationView = findViewById(R.id.nav_view)
        navigationView.inflateMenu(drawerMenuId)
        for ((itemId, titleId) in DRAWER_TITLES) {
            navigationView.menu.findItem(itemId)?.title = LoginActivity.getStringResources().getString(titleId)
        }
        navigationView.setNavigationItemSelectedListener { item ->
            drawerLayout.closeDrawer(GravityCompat.START)
            onDrawerItemSelected(item)
        }
        findViewById<ImageView>(R.id.imgMenu).setOnClickListener { drawerLayout.openDrawer(GravityCompat.START) }
        navigationView.getHeaderView(0).findViewById<TextView>(R.id.txtUserInfo).text = usercurrent.username + " (" + usercurrent.role + ")"

        AppData.mCloudSyncActivityObservers.remove(this)
        AppData.mCloudSyncActivityObservers.add(this)
        startService(Intent(this, InternetConnectivityService::class.java))
    }

    /**
     * The checks that run in the background while a cashier or service user works: payment
     * expiry, reservation reminders, the store subscription and, once Getir is logged in, its orders.
     */
    protected fun startCashServices() {
        startService(Intent(this, PaymentExpireService::class.java))
        startService(Intent(this, RezervationControllerService::class.java))
        startService(Intent(this, PlayStoreControllerService::class.java))
        AppData.GetirRestaurantSecretKey = settingsService.getValue("GetirRestaurantSecretKey") ?: ""
        if (AppData.GetirRestaurantSecretKey != "") startService(Intent(this, GetirProcessService::class.java))
    }

    /**
     * The role screen opens the screen of the drawer item; true when the item was handled.
     */
    protected open fun onDrawerItemSelected(item: MenuItem): Boolean = false

    /**
     * Opens the screen of a drawer item; the items of the role screens all lead here.
     */
    protected fun openItem(itemId: Int) {
        val item = navigationView.menu.findItem(itemId) ?: return
        navigationView.setCheckedItem(itemId)
        onDrawerItemSelected(item)
    }

    /**
     * The screens a drawer item can open: fragments in frame_container and the screens that are
     * activities of their own. The shared items of openCommonItem come last.
     */
    protected fun openScreenItem(item: MenuItem, reportClassId: Int): Boolean {
        val title = item.title.toString()
        when (item.itemId) {
            R.id.nav_quick_order -> showFragment(QuickOrderFragment(), title)
            R.id.nav_table_orders -> showFragment(TableOrdersFragment(), title)
            R.id.nav_active_orders -> showFragment(ActiveOrdersFragment(), title)
            R.id.nav_online_orders -> showFragment(OnlineOrdersFragment(), title)
            R.id.nav_yemeksepeti -> showFragment(YemekSepetiFragment(), title)
            R.id.nav_getir -> showFragment(CashRegisterGetir(), title)
            R.id.nav_reservations -> showFragment(TableRezervationFragment(), title)
            R.id.nav_reports -> showFragment(ReportFragment(), title)
            R.id.nav_menu_management -> showFragment(MenuManagementFragment(), title)
            R.id.nav_meal_management -> showFragment(MealManagementFragment(), title)
            R.id.nav_stock -> showFragment(StockStatusFragment(), title)
            R.id.nav_expenses -> showFragment(ExpenseManagementFragment(), title)
            R.id.nav_customers -> showFragment(CustomerManagementFragment(), title)
            R.id.nav_tables -> showFragment(TableManagementFragment(), title)
            R.id.nav_users -> showFragment(UserManagementFragment(), title)
            R.id.nav_settings -> showFragment(CashUserSettingsFragment(), title)
            R.id.nav_waiter_settings -> showFragment(WaiterSettingsFragment(), title)
            R.id.nav_kitchen_settings -> showFragment(KitchenSettingsFragment(), title)
            R.id.nav_about -> showFragment(AboutFragment(), title)
            R.id.nav_help -> showFragment(HelpFragment(), title)
            R.id.nav_database -> startActivity(Intent(this, Opened_Database_Activity::class.java))
            R.id.nav_market -> startActivity(Intent(this, ServiceMarketActivity::class.java))
            else -> return openCommonItem(item, reportClassId)
        }
        return true
    }

    /**
     * Shows the fragment in frame_container and its title in the toolbar.
     */
    open fun showFragment(fragment: Fragment, title: String) {
        txtTitle.text = title
        supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit()
    }

    /**
     * The drawer items every role screen shares; false for any other item.
     */
    protected fun openCommonItem(item: MenuItem, reportClassId: Int): Boolean {
        // The password item is only in the cashier (report 1, password 2) and kitchen (report 3,
        // password 4) drawers.
        when (item.itemId) {
            R.id.nav_account -> startActivity(Intent(this, AccountProfileActivity::class.java))
            R.id.nav_chat -> startActivity(Intent(this, ChatActivity::class.java))
            R.id.nav_report_problem -> showReportDialog(reportClassId)
            R.id.nav_change_password -> showChangePasswordDialog(reportClassId + 1)
            R.id.nav_rate -> OpenOutsidePageRunnable(this, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))).run()
            R.id.nav_logout -> {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
            else -> return false
        }
        return true
    }

    /**
     * Asks for a problem or a suggestion; the send button hands it to ReviewRatingClickListener
     * with the role screen's classId (cashier 1, kitchen 3, service 6, waiter 7).
     */
    /** The mail to the support address that the report dialogs fill in and send. */
    fun reportCustomMail(): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@vendor.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.workUsMenuTitle))
        return intent
    }

    fun showReportDialog(classId: Int) {
        val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_reportproblem, null)
        dialogBuilder.setView(dialogView)
        val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
        val btnOK = dialogView.findViewById<Button>(R.id.confirm_button)
        val edtError = dialogView.findViewById<EditText>(R.id.txterror)
        val rg = dialogView.findViewById<RadioGroup>(R.id.radiomail)
        val btnCancel = dialogView.findViewById<Button>(R.id.btncancel)
        val cbxOpenChat = dialogView.findViewById<CheckBox>(R.id.cbxOpenChat)
        txtMessage.text = LoginActivity.getStringResources().getString(R.string.reporterrortitle)
        btnOK.text = LoginActivity.getStringResources().getString(R.string.ok)
        btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
        // 0 marks a problem, 1 a suggestion.
        val kind = intArrayOf(0)
        rg.setOnCheckedChangeListener { _, checkedId ->
            kind[0] = if (checkedId == R.id.radioMail1) 0 else 1
        }
        val alertDialog = dialogBuilder.create()
        btnOK.setOnClickListener(ReviewRatingClickListener(this, edtError, kind, alertDialog, cbxOpenChat, classId))
        btnCancel.setOnClickListener { alertDialog.dismiss() }
        alertDialog.show()
    }

    /**
     * Sets or changes the logged-in user's password; the OK button hands the three fields to
     * ReviewRatingClickListener with the role screen's classId (cashier 2, kitchen 4).
     */
    fun showChangePasswordDialog(classId: Int) {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val view = layoutInflater.inflate(R.layout.dialog_change_password_material, null)
        builder.setView(view)
        val llCurrentPass = view.findViewById<View>(R.id.llCurrentPass)
        val txtCurrentPassword = view.findViewById<EditText>(R.id.txtCurrentPassword)
        val txtNewPassword = view.findViewById<EditText>(R.id.txtNewPassword)
        val txtNewPassword2 = view.findViewById<EditText>(R.id.txtNewPassword2)
        val btnVerify = view.findViewById<Button>(R.id.confirm_button)
        val btnCancel = view.findViewById<Button>(R.id.cancel_button)
        view.findViewById<View>(R.id.btnmidle).visibility = View.GONE
        val txtMessage = view.findViewById<TextView>(R.id.txtMessage)
        view.findViewById<TextView>(R.id.tvNewPassword).text = LoginActivity.getStringResources().getString(R.string.Hint_New_Password)
        view.findViewById<TextView>(R.id.tvNewPassword2).text = LoginActivity.getStringResources().getString(R.string.Hint_New_Password_Repeat)
        btnVerify.text = LoginActivity.getStringResources().getString(R.string.ok)
        btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
        usercurrent = userService.getUserWithNameAndRole(AppData.user.roleCode, AppData.user.username) ?: AppData.user
        if (usercurrent.password == "") {
            llCurrentPass.visibility = View.GONE
            txtMessage.text = LoginActivity.getStringResources().getString(R.string.SetPassword)
        } else {
            llCurrentPass.visibility = View.VISIBLE
            txtMessage.text = LoginActivity.getStringResources().getString(R.string.ChangePassword)
        }
        builder.setCancelable(false)
        val dialog = builder.create()
        btnVerify.setOnClickListener(ReviewRatingClickListener(owner = this, first = txtCurrentPassword, second = txtNewPassword, third = txtNewPassword2, dialog = dialog, classId = classId))
        btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * The LoginRemoteUserLambda15 case that handles a change of the cloud account on this role
     * screen.
     */
    protected open val cloudAccountChangeClassId: Int = 0

    /**
     * A change of the cloud account (updated, mail changed or deleted) is shown in a dialog whose
     * button sends the user back to the login screen.
     */
    override fun onDataChangedFromCloudSync(batch: String?) {
        if (batch != "CurrentUserSyncUpdate" && batch != "CurrentUserSyncUpdateMailChanged"
            && batch != "CurrentUserSyncDelete" && batch != "CurrentUserSyncDeleteMailLogged") {
            return
        }
        runOnUiThread {
            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            val dialogView = layoutInflater.inflate(R.layout.dialog_2button, null)
            builder.setView(dialogView)
            val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
            val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
            dialogView.findViewById<View>(R.id.cancel_button).visibility = View.GONE
            txtMessage.text = LoginActivity.getStringResources().getString(
                if (batch == "CurrentUserSyncUpdate") R.string.checkSyncData else R.string.currentUserSyncDelete)
            btnConfirm.text = LoginActivity.getStringResources().getString(R.string.ok)
            builder.setCancelable(false)
            btnConfirm.setOnClickListener(LoginRemoteUserLambda15(cloudAccountChangeClassId, this, batch))
            builder.create().show()
        }
    }

    /**
     * A back press goes to the shown fragment first; a fragment that handles it keeps the screen.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
            return
        }
        val fragment = supportFragmentManager.findFragmentById(R.id.frame_container)
        if (fragment is IOnBackPressed && fragment.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * True when a service of the class runs in this app.
     */
    protected fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        restartIdleTimer()
    }

    override fun onResume() {
        super.onResume()
        restartIdleTimer()
    }

    override fun onPause() {
        super.onPause()
        idleHandler.removeCallbacks(idleRunnable)
    }

    override fun onDestroy() {
        AppData.mCloudSyncActivityObservers.remove(this)
        super.onDestroy()
    }

    fun restartIdleTimer() {
        idleHandler.removeCallbacks(idleRunnable)
        val idleTime = getSharedPreferences("settings", MODE_PRIVATE).getLong("editText_time", 300000L)
        idleHandler.postDelayed(idleRunnable, idleTime)
    }

    /**
     * Opens the screen saver when it is switched on and this screen is still in front.
     */
    fun startIdleState() {
        if (AppData.enableScreenSaver && !isFinishing) {
            startActivity(Intent(this, CashRegisterScreenSaver::class.java))
        }
    }

    companion object {
        // The title of every drawer item of the role screens.
        private val DRAWER_TITLES = mapOf(
            R.id.nav_quick_order to R.string.quick_Order,
            R.id.nav_table_orders to R.string.drawer_table_orders,
            R.id.nav_active_orders to R.string.Orders,
            R.id.nav_online_orders to R.string.onlineorder,
            R.id.nav_yemeksepeti to R.string.loginYS,
            R.id.nav_getir to R.string.drawer_getir,
            R.id.nav_reservations to R.string.drawer_reservations,
            R.id.nav_reports to R.string.drawer_reports,
            R.id.nav_menu_management to R.string.menu,
            R.id.nav_meal_management to R.string.MEALS,
            R.id.nav_stock to R.string.drawer_stock,
            R.id.nav_expenses to R.string.expenses,
            R.id.nav_customers to R.string.drawer_customers,
            R.id.nav_tables to R.string.drawer_tables,
            R.id.nav_users to R.string.drawer_users,
            R.id.nav_settings to R.string.drawer_settings,
            R.id.nav_waiter_settings to R.string.drawer_settings,
            R.id.nav_kitchen_settings to R.string.drawer_settings,
            R.id.nav_kitchen_orders to R.string.kitchen,
            R.id.nav_database to R.string.drawer_database,
            R.id.nav_market to R.string.market,
            R.id.nav_account to R.string.cloud_account,
            R.id.nav_chat to R.string.drawer_chat,
            R.id.nav_report_problem to R.string.reportProblem1,
            R.id.nav_change_password to R.string.ChangePassword,
            R.id.nav_about to R.string.drawer_about,
            R.id.nav_help to R.string.drawer_help,
            R.id.nav_rate to R.string.drawer_rate,
            R.id.nav_logout to R.string.drawer_logout
        )
    }
}
