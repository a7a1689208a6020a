/*
 * Lets a device sign in with a Google account, turn it into a Firebase login, and use the
 * Firestore documents stored under that account's email to decide whether the device joins the
 * account. onCreate picks which panels show from the stored cloudstatus and userExistState
 * settings and registers the result callbacks. signIn opens the Google chooser, whose result
 * passes through firebaseAuthWithGoogle into checkUser. checkUser either hands role slot documents
 * to CloudUserQueryCallback or saves device values and starts SplashCloudCheckActivity. As the
 * sole refresh observer, the activity shows sync progress and, on DONE, restarts
 * OnlineSystemServiceForeground and opens LoginActivity.
 */
package com.fenmeria.cloud

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cashObserver.CloudUserRefreshObserver
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.cloud.services.GetCloudDataServiceForeground
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.SettingsService
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.squareup.otto.Bus

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Implements CloudUserRefreshObserver so that cloud sync code holding
 * AppData.mCloudUserRefreshObservers can push status strings into onDataChangedFromCloudRefresh
 * while this screen is alive.
 */
class LoginRemoteUser : AppCompatActivity(), CloudUserRefreshObserver {

    /**
     * Assigned in onCreate from FirebaseAuth.getInstance(). Both firebaseAuthWithGoogle variants
     * use it to sign in with the Google credential, and the NO_USER_EXIST branch uses it to sign
     * out.
     */
    lateinit var auth: FirebaseAuth
    private lateinit var imgapp: ImageView
    lateinit var btnLogin: TextView
    private lateinit var btnDirectLogin: Button
    private lateinit var txttitle: TextView
    private lateinit var llLogin: FrameLayout
    lateinit var llSettings: LinearLayout
    private lateinit var imgSettings: ImageButton
    private lateinit var txtInfo: TextView
    private lateinit var txtStep2: TextView
    private var toolbar: Toolbar? = null
    /**
     * Built in onCreate with an ID token request. That token is what firebaseAuthWithGoogle passes
     * to GoogleAuthProvider, so the client must be created before signIn runs.
     */
    lateinit var mGoogleSignInClient: GoogleSignInClient
    lateinit var llplaystore: LinearLayout
    private lateinit var imgPlaystore: ImageButton
    /**
     * Key-value settings store from the application component. Every decision in this activity
     * about which panels to show, the cloud data type and the stored version goes through getValue
     * and insertOrUpdate on it.
     */
    lateinit var settingsService: SettingsService
    private lateinit var llmsg1: LinearLayout
    private lateinit var lltxtStep2: LinearLayout
    private lateinit var llDirectLogin: LinearLayout
    /**
     * Created at the end of onCreate and only registered and unregistered in onStart and onStop.
     * It has to exist before onStart, and the lifecycle order guarantees that.
     */
    private var bus: Bus? = null

    /**
     * Created in onCreate. Only onDataChangedFromCloudRefresh touches it afterwards, updating its
     * message per table and dismissing it on DONE if it is showing.
     */
    lateinit var progressDialog: ProgressDialog
    val log: Logger = LoggerFactory.getLogger(LoginRemoteUser::class.java)

    val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * The order matters here. The component services are checked first, then the layout is set,
     * and only then can the findViewById calls and the settings-driven panel setup run. The
     * launchers must also be registered here, before the activity is started.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the settings service is kept. The other getters are called for their !! checks,
        // each of which throws NullPointerException if the component or that service is missing,
        // so onCreate stops before any UI is built.
        AppData.mainApplication.component!!.getRestaurantDataService()!!
        settingsService = AppData.mainApplication.component!!.getSettingsService()!!
        AppData.mainApplication.component!!.getMealService()!!
        AppData.mainApplication.component!!.getMealCategoryService()!!
        AppData.mainApplication.component!!.getCustomerService()!!
        AppData.mainApplication.component!!.getTableService()!!
        AppData.mainApplication.component!!.getOnlineSyncTableService()!!

        // The tablet flag chooses the big layout. If inflating either layout throws, screenSize is
        // forced to 6 and the phone layout is used, so the views looked up below always come from
        // one of the two layouts.
        try {
            LoginActivity.log.info("AppData.screenSize LoginRemoteUser Activity ->" + AppData.screenSize);
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                setContentView(R.layout.activity_login_remote_user);
            } else {
                setContentView(R.layout.activity_login_remote_user_big);
            }
            LoginActivity.log.info("SUCCESS AppData.screenSize LoginRemoteUser Activity ->" + AppData.screenSize);
        } catch (ex: Exception) {
            LoginActivity.log.info("ERROR AppData.screenSize LoginRemoteUser Activity ->" + AppData.screenSize + ex.message);
            AppData.screenSize = 6.toDouble()
            setContentView(R.layout.activity_login_remote_user);
        }

        GetCloudDataServiceForeground()
        // Clearing before adding leaves this activity as the only observer, so refresh statuses
        // reach just this screen. onDestroy removes it again.
        AppData.mCloudUserRefreshObservers.clear()
        AppData.mCloudUserRefreshObservers.add(this)

        progressDialog = ProgressDialog(this)
        // Phone-sized screens are locked to portrait. Tablet screens keep whatever orientation the
        // system gives.
        if (!ScreenOrientationManager.isScreenSetForTablet)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        toolbar = findViewById(R.id.toolbar) as Toolbar
        toolbar!!.title = ""

        setSupportActionBar(toolbar)
        auth = FirebaseAuth.getInstance()
        btnLogin = findViewById(R.id.btnLogin) as TextView
        btnDirectLogin = findViewById(R.id.btnDirectLogin) as Button
        txttitle = findViewById(R.id.txttitle) as TextView
        llLogin = findViewById(R.id.llLogin) as FrameLayout
        llSettings = findViewById(R.id.llSettings) as LinearLayout
        imgSettings = findViewById(R.id.imgSettings) as ImageButton
        imgapp = findViewById(R.id.imgapp) as ImageView
        txtInfo = findViewById(R.id.txtInfo) as TextView
        txtStep2 = findViewById(R.id.txtStep2) as TextView
        llplaystore = findViewById(R.id.llplaystore) as LinearLayout
        imgPlaystore = findViewById(R.id.imgPlaystore) as ImageButton
        llmsg1 = findViewById(R.id.llmsg1) as LinearLayout
        lltxtStep2 = findViewById(R.id.lltxtStep2) as LinearLayout
        llDirectLogin = findViewById(R.id.llDirectLogin) as LinearLayout

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(LoginActivity.getStringResources().getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        // The flavor check compares the WAITER description with the literal shown. When they are
        // equal, the waiter logo and the waiter texts for title, info, step two and login button
        // are used; any other result gets the kitchen set.
        if (Constants.FlavorType.WAITER.getDescription().equals("reposPlay")) {
            imgapp.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.logo_waiter_500_512, MainApplication.getAppContext().theme)
            txttitle.text = LoginActivity.getStringResources().getString(R.string.login_clouduser3)
            txtInfo.text = LoginActivity.getStringResources().getString(R.string.login_clouduser5)
            txtStep2.text = LoginActivity.getStringResources().getString(R.string.login_clouduser8)
            btnLogin.text = LoginActivity.getStringResources().getString(R.string.login_clouduser10)
        } else {
            imgapp.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.logo_kitchen_500_512, MainApplication.getAppContext().theme)
            txttitle.text = LoginActivity.getStringResources().getString(R.string.login_clouduser4)
            txtInfo.text = LoginActivity.getStringResources().getString(R.string.login_clouduser6)
            txtStep2.text = LoginActivity.getStringResources().getString(R.string.login_clouduser9)
            btnLogin.text = LoginActivity.getStringResources().getString(R.string.login_clouduser11)
        }

        //cloud baglantisi kesildiginde
        if (settingsService.getValue("cloudstatus") != null && settingsService.getValue("cloudstatus") == Constants.ConnectedDeviceState.TIMEOUT.getState()) {
            // Cloud status TIMEOUT: the data type is set to GET_FOR_TIMEOUT and only the
            // direct-login panel is shown. Pressing continue calls setItemsToLoginState, which
            // switches the type back to GET_FULL and brings back the normal login panels.
            settingsService.insertOrUpdate("getCloudDataType", Constants.GetCloudDataType.GET_FOR_TIMEOUT.getDescription())
            llDirectLogin.visibility = View.VISIBLE
            llmsg1.visibility = View.GONE
            lltxtStep2.visibility = View.GONE
            llLogin.visibility = View.GONE
            txtInfo.visibility = View.GONE

            btnDirectLogin.text = LoginActivity.getStringResources().getString(R.string.continueButton)

            btnDirectLogin.setOnClickListener(View.OnClickListener {
                setItemsToLoginState()
                Toast.makeText(this, LoginActivity.getStringResources().getString(R.string.cloudLoginToast), Toast.LENGTH_SHORT).show()
            })
        } else if (settingsService.getValue("userExistState") != null && settingsService.getValue("userExistState") == "NO_USER_EXIST") {
            // When the settings say no user exists, both the Firebase session and the Google
            // account are signed out, so the next signIn starts without a cached account. The
            // panels keep the layout's default visibility and getCloudDataType is left unchanged.
            auth.signOut()
            mGoogleSignInClient.signOut().addOnCompleteListener(this, OnCompleteListener<Void> {
                    Log.d(TAG, "signOut")
                })

            btnLogin.setOnClickListener(View.OnClickListener { signIn() })
            llLogin.setOnClickListener(View.OnClickListener { signIn() })
        } else {
            // Normal case: full login state with GET_FULL, and both the login text and its frame
            // start the Google chooser.
            setItemsToLoginState()
            btnLogin.setOnClickListener(View.OnClickListener { signIn() })
            llLogin.setOnClickListener(View.OnClickListener { signIn() })
        }

        // Shows the current getCloudDataType setting when one is stored. It also calls
        // Util.getConnectivityStatus without using its result, and returns false, so the long
        // click is not reported as consumed.
        llSettings.setOnLongClickListener {
            if (settingsService.getValue("getCloudDataType") != null)
                Toast.makeText(this, "Ayar : " + settingsService.getValue("getCloudDataType"), Toast.LENGTH_SHORT).show()

            Util.getConnectivityStatus(this)
            false
        }

        llSettings.setOnClickListener(View.OnClickListener {
            if (settingsService.getValue("getCloudDataType") != null)
                Toast.makeText(this, "Ayar : " + settingsService.getValue("getCloudDataType"), Toast.LENGTH_SHORT).show()
        })

        imgSettings.setOnClickListener(View.OnClickListener {
            if (settingsService.getValue("getCloudDataType") != null)
                Toast.makeText(this, "Ayar : " + settingsService.getValue("getCloudDataType"), Toast.LENGTH_SHORT).show()
        })

        // This listener and the next two open the same non-cancelable alert, with the store
        // description as the title and a fixed store address as the message. The OK button's
        // listener is empty, so pressing it only closes the dialog.
        llmsg1.setOnClickListener(View.OnClickListener {
            val builder = AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert)
            builder.setTitle(LoginActivity.getStringResources().getString(R.string.reposPlayStoreAlertDescription))
            builder.setMessage("https://play.google.com/store/apps/details?id=com.fenmeria.waiter")
                    .setCancelable(false)
            builder.setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok), DialogInterface.OnClickListener { dialog, id -> })


            val alert = builder.create()
            alert.show()
        })
        llplaystore.setOnClickListener(View.OnClickListener {
            val builder = AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert)
            builder.setTitle(LoginActivity.getStringResources().getString(R.string.reposPlayStoreAlertDescription))
            builder.setMessage("https://play.google.com/store/apps/details?id=com.fenmeria.waiter")
                    .setCancelable(false)
            builder.setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok), DialogInterface.OnClickListener { dialog, id -> })


            val alert = builder.create()
            alert.show()
        })
        imgPlaystore.setOnClickListener(View.OnClickListener {
            val builder = AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert)
            builder.setTitle(LoginActivity.getStringResources().getString(R.string.reposPlayStoreAlertDescription))
            builder.setMessage("https://play.google.com/store/apps/details?id=com.fenmeria.waiter")
                    .setCancelable(false)
            builder.setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok), DialogInterface.OnClickListener { dialog, id -> })


            val alert = builder.create()
            alert.show()
        })

        // Runs after the panel setup so the alert appears over the prepared screen. TIMEOUT gets
        // the timeout text and UPGRADED_VERSION gets the upgrade text; any other status, or none,
        // shows no alert.
        if (settingsService.getValue("cloudstatus") != null && settingsService.getValue("cloudstatus") == Constants.ConnectedDeviceState.TIMEOUT.getState()) {
            GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.timeouterror))
        } else if (settingsService.getValue("cloudstatus") != null && settingsService.getValue("cloudstatus") == Constants.ConnectedDeviceState.UPGRADED_VERSION.getState()) {
            GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.upgradeerror))
        }

        // Handles the chooser result. getResult throws ApiException when sign-in did not succeed,
        // so the name, email and CURRENT_GOOGLE_USER setting are written only for a real account.
        // After that the account moves on to firebaseAuthWithGoogle. Cancel, failure and other
        // codes are only logged and the screen stays as it is.
        googleSignInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
                { result: ActivityResult? ->
                    var task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(result?.data);

                    try {

                        Constants.currentGoogleAccountName = task.getResult(ApiException::class.java).displayName
                        Constants.currentGoogleAccountEmail = task.getResult(ApiException::class.java).email
                        settingsService.insertOrUpdate(Constants.SettingName.CURRENT_GOOGLE_USER.getDescription(), Constants.currentGoogleAccountEmail)
                        // Google Sign In was successful, authenticate with Firebase
                        val account = task.getResult(ApiException::class.java)!!
                        Log.d(TAG, "account.id :" + account.id)

                        firebaseAuthWithGoogle(account)
                    } catch (e: ApiException) {
                        if (e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                            Log.e(TAG, "Bu kullanıcı ile firebase de yetki verilmemiş.ApiException: " + e)
                        } else if (e.statusCode == GoogleSignInStatusCodes.SIGN_IN_FAILED) {
                            Log.e(TAG, "Bu cihaz ile main e yetki verilmemiş.ApiException: " + e)
                        } else
                            Log.e(TAG, "Google sign in failed" + e)
                        // Google Sign In failed, update UI appropriately
                    }
                })


        // Same result handling as googleSignInLauncher, except that a successful account goes to
        // firebaseAuthWithGoogleTest, which only checks a fixed collection and shows toasts
        // instead of joining the device.
        googleSignInTestLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
                { result: ActivityResult? ->
                    var task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(result?.data);
                    try {

                        Constants.currentGoogleAccountName = task.getResult(ApiException::class.java).displayName
                        Constants.currentGoogleAccountEmail = task.getResult(ApiException::class.java).email
                        settingsService.insertOrUpdate(Constants.SettingName.CURRENT_GOOGLE_USER.getDescription(), Constants.currentGoogleAccountEmail)
                        // Google Sign In was successful, authenticate with Firebase
                        val account = task.getResult(ApiException::class.java)!!
                        Log.d(TAG, "account.id :" + account.id)

                        firebaseAuthWithGoogleTest(account)
                    } catch (e: ApiException) {
                        if (e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                            Log.e(TAG, "Bu kullanıcı ile firebase de yetki verilmemiş.ApiException: " + e)
                        } else if (e.statusCode == GoogleSignInStatusCodes.SIGN_IN_FAILED) {
                            Log.e(TAG, "Bu cihaz ile main e yetki verilmemiş.ApiException: " + e)
                        } else
                            Log.e(TAG, "Google sign in failed" + e)
                        // Google Sign In failed, update UI appropriately
                    }

                })

        // Created last. onStart registers the bus and onStop unregisters it, so it must not be
        // null by the time the activity starts.
        bus = Bus();
    }

    /**
     * Asks Play services for its status. SUCCESS returns true. Missing, update-required and
     * disabled show Play services' own error dialog with request code 1234 and return false. Any
     * other code shows the app's generic Play API alert and returns false.
     */
    fun isGoogleApiAvailabilityCheck(): Boolean {
        val result: Boolean

        val googleAPI = GoogleApiAvailability.getInstance()
        val playServicesAvailable = googleAPI.isGooglePlayServicesAvailable(this)

        when (playServicesAvailable) {

            ConnectionResult.SUCCESS -> {
                log.info("Google Play Hizmetleri Kontrol -> SUCCESS")
                result = true
            }
            ConnectionResult.SERVICE_MISSING,
            ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
            ConnectionResult.SERVICE_DISABLED -> {
                log.info("Google Play Hizmetleri Kontrol -> MISSING | VERSION_UPDATE_REQUIRED | DISABLED")
                val errDialog = googleAPI.getErrorDialog(this, playServicesAvailable, 1234)
                errDialog!!.show()
                result = false
            }
            else -> {
                log.info("Google Play Hizmetleri Kontrol -> HATA")
                GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.googleplayapierror))
                result = false
            }
        }

        return result
    }

    private var mailIntent: Intent? = null
    /**
     * lateinit fields declared after onCreate but assigned inside it. Launching either one before
     * onCreate has run throws UninitializedPropertyAccessException.
     */
    private lateinit var googleSignInLauncher: ActivityResultLauncher<Intent>
    lateinit var googleSignInTestLauncher: ActivityResultLauncher<Intent>

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.cloud_user, menu)
        return true
    }

    /**
     * Handles two menu items, the problem report dialog and the about dialog, and returns true for
     * each. Any other id is logged and passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.main_menu_action_item_report_bug) {
            log.info("main_menu_action_item_report_bug selected.")

            val dialogBuilder = AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
            val dialogView = layoutInflater.inflate(R.layout.dialog_reportproblem, null)
            dialogBuilder.setView(dialogView)
            val txtMessage = dialogView.findViewById(R.id.txtMessage) as TextView
            val confirmButton = dialogView.findViewById(R.id.confirm_button) as Button
            val txterror = dialogView.findViewById(R.id.txterror) as EditText
            val radiomail = dialogView.findViewById(R.id.radiomail) as RadioGroup?
            val cancelButton = dialogView.findViewById(R.id.btncancel) as Button
            val cbxOpenChat_Layout = dialogView.findViewById(R.id.cbxOpenChat_Layout) as LinearLayout
            val cbxOpenChat = dialogView.findViewById(R.id.cbxOpenChat) as CheckBox

            cbxOpenChat_Layout.visibility = View.GONE

            confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok))
            cancelButton.setText(LoginActivity.getStringResources().getString(R.string.cancel))
            txtMessage.setText(LoginActivity.getStringResources().getString(R.string.reporterrortitle))

            // A one-element array holding the chosen radio index. It stays 0 unless the radio
            // group changes, and four ids map to 0 through 3. For example, choosing the coupons
            // button sends "2".
            var selectedmail = intArrayOf(0)

            val dialog = dialogBuilder.create()
            // Not cancelable, so only the OK and cancel buttons close the report dialog.
            dialog.setCancelable(false)

            radiomail!!.setOnCheckedChangeListener { group, checkedId ->
                // checkedId is the RadioButton selected
                when (checkedId) {
                    R.id.spamports -> {
                        selectedmail[0] = 0;
                    }
                    R.id.calendarevents -> {
                        selectedmail[0] = 1;
                    }
                    R.id.coupons -> {
                        selectedmail[0] = 2;
                    }
                    R.id.shopping -> {
                        selectedmail[0] = 3;
                    }
                }
            }

            confirmButton.setOnClickListener { v ->
                if (txterror.text!!.toString() == "" || txterror.text.length < 20) {
                    Toast.makeText(this, LoginActivity.getStringResources().getString(R.string.entererrordesc), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (!Util.isNetworkAvailable(this)) {
                    Toast.makeText(this, LoginActivity.getStringResources().getString(R.string.checkHasInterner), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                Util.sendCrashLoginDatas(this, txterror.text!!.toString(), selectedmail[0].toString(), "Talep")
                dialog.dismiss()
            }

            cancelButton.setOnClickListener { v ->
                dialog.dismiss()
            }

            dialog.show()

            // handle click for reporting a bug
            return true
        }

        // Builds the about text as HTML for the waiter or kitchen flavor, whichever description
        // matches the literal. Any Throwable from building or showing it is caught and passed to
        // Util.getErrorAndShowMsg for logging.
        if (item.itemId == R.id.main_menu_action_item_about) {
            log.info("main_menu_action_item_about selected.")
            LoginActivity.log.info("LoginActivity-> AboutDialog")
            try {
                val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                val dialogView = layoutInflater.inflate(R.layout.dialog_1button, null)
                dialogBuilder.setView(dialogView)
                val txtMessage = dialogView.findViewById(R.id.txtMessage) as TextView
                val confirmButton = dialogView.findViewById(R.id.confirm_button) as Button



                confirmButton.text = MainApplication.getAppContext().getString(R.string.ok)

                val aboutUsDesc: String? =
                        if (Constants.FlavorType.WAITER.getDescription().equals("reposPlay")) {
                            ("<html>" +
                                    "<body>" +
                                    "<b>RePOS Waiter&#169 </b> " + getString(R.string.AboutNameRepos) + "<br>" +
                                    "<a href=\"http://pos-vendor.example//\">pos-vendor.example<a><br>" +
                                    "<br>" + getString(R.string.Version) + ":v1.04.95d" + "<br>" + getString(R.string.Database_Version) + ":82"
                                    + "<br>"+ getString(R.string.Compile_Time) + ":" +  AppData.compileTime
                                    + "<br>" +
                                    " </body>" +
                                    " </html>")
                        } else if (Constants.FlavorType.KITCHEN.getDescription().equals("reposPlay")) {
                            ("<html>" +
                                    "<body>" +
                                    "<b>RePOS Kitchen&#169 </b> " + getString(R.string.AboutNameRepos) + "<br>" +
                                    "<a href=\"http://pos-vendor.example//\">pos-vendor.example<a><br>" +
                                    "<br>" + getString(R.string.Version) + ":v1.04.95d" + "<br>" + getString(R.string.Database_Version) + ":82"
                                        + "<br>"+ getString(R.string.Compile_Time) + ":" +  AppData.compileTime
                                    + "<br>" +
                                    " </body>" +
                                    " </html>")
                        } else {
                            null
                        }

                // aboutUsDesc is null when neither flavor check matches.
                txtMessage.text = Html.fromHtml(aboutUsDesc)

                val dialog = dialogBuilder.create()
                confirmButton.setOnClickListener { v -> dialog.dismiss() }
                dialog.show()
            } catch (e: Throwable) {
                LoginActivity.log.info("AboutDialog error. " + Util.getErrorAndShowMsg(e, this))
            }

            return true
        }

        log.error("UNHANDELED itemId(" + item.itemId + ")")
        return super.onOptionsItemSelected(item)
    }

    /**
     * Starts the Google chooser. The result arrives in the googleSignInLauncher callback
     * registered in onCreate, so this must only run after onCreate.
     */
    fun signIn() {
        val signInIntent = mGoogleSignInClient.signInIntent
        googleSignInLauncher.launch(signInIntent)
    }

    /**
     * The default back handling runs first, then LoginActivity is started explicitly, so backing
     * out of this screen lands on the login screen.
     */
    public override fun onBackPressed() {
        super.onBackPressed();
        val returnIntent = Intent(getApplicationContext(), LoginActivity::class.java)
        startActivity(returnIntent)
    }

    /**
     * Registers before super.onStart and is paired with onStop, so each registration has exactly
     * one unregistration while the activity is visible.
     */
    public override fun onStart() {
        bus!!.register(this);
        super.onStart()
    }

    public override fun onStop() {
        bus!!.unregister(this);
        super.onStop()
    }

    /**
     * Removes this activity from the shared observer list so later sync statuses are not delivered
     * to a destroyed screen.
     */
    public override fun onDestroy() {
        AppData.mCloudUserRefreshObservers.remove(this)
        super.onDestroy()
    }

    /**
     * Builds a Firebase credential from the Google ID token requested in onCreate. The listener is
     * tied to this activity. On success the Firebase email is stored as CLOUD_MAIL and checkUser
     * runs; on failure the user sees the cloud login toast.
     */
    fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.id!!)
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, OnCompleteListener<AuthResult> { task ->
                    if (task.isSuccessful) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(TAG, "signInWithCredential:success")
                        val user = auth.currentUser
                        settingsService.insertOrUpdate(Constants.SettingName.CLOUD_MAIL.getDescription(), user!!.email)
                        checkUser()
                    } else {
                        // If sign in fails, display a message to the user.
                        Log.w(TAG, "signInWithCredential:failure", task.exception)
                        Toast.makeText(this@LoginRemoteUser, getString(R.string.cloudLoginToast), Toast.LENGTH_SHORT).show()
                    }
                })
    }


    /**
     * Same Firebase sign-in as firebaseAuthWithGoogle, but success goes to updateUITest instead of
     * checkUser, and no setting is written.
     */
    fun firebaseAuthWithGoogleTest(acct: GoogleSignInAccount) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.id!!)
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, OnCompleteListener<AuthResult> { task ->
                    if (task.isSuccessful) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(TAG, "signInWithCredential:success")
                        val user = auth.currentUser
                        updateUITest(user)
                    } else {
                        Toast.makeText(this@LoginRemoteUser, getString(R.string.cloudLoginToast), Toast.LENGTH_SHORT).show()
                        // If sign in fails, display a message to the user.
                        Log.w(TAG, "signInWithCredential:failure", task.exception)
                    }
                })
    }

    /**
     * With a signed-in user, reads every document in a fixed collection under VERSION/CLOUD_USERS
     * and only shows toasts. A pattern without "r" gives wrong_account. A version above the stored
     * one gives the upgrade message: stored 5 and document 6 shows it, equal values show nothing.
     * A null user shows the login toast.
     */
    fun updateUITest(currentUser: FirebaseUser?) {
        if (currentUser != null) {
            val auth = FirebaseAuth.getInstance()
            val firebase = FirebaseFirestore.getInstance()
            if (auth.currentUser != null) {
                val config = firebase.collection(Constants.FireStoreCollections.VERSION.getDescription())
                        .document(Constants.FireStoreCollections.CLOUD_USERS.getDescription())
                        .collection("test.account@mail.example")
                config.get().addOnSuccessListener() { task ->
                    task.forEach {
                        run {
                            val cloudPattern = it.getString(Constants.FireStoreCollections.CLOUD_PATTERN.toString())
                            // Both the !! and toInt throw if a document lacks this field or holds
                            // non-numeric text.
                            val firebaseVersion: Int = it.getString(Constants.FireStoreCollections.FIREBASE_VERSION.toString())!!.toInt()
                            if (cloudPattern == null || !cloudPattern.contains("r")) {
                                Toast.makeText(this@LoginRemoteUser, LoginActivity.getStringResources().getString(R.string.wrong_account), Toast.LENGTH_LONG).show()
                            } else {
                                if (settingsService.getValue(Constants.SettingName.FIREBASE_VERSION.getDescription()) != null) {
                                    if (firebaseVersion > settingsService.getValue(Constants.SettingName.FIREBASE_VERSION.getDescription()).toInt()) {
                                        Toast.makeText(
                                                this@LoginRemoteUser,
                                                LoginActivity.getStringResources().getString(R.string.upgradeerror),
                                                Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // If sign in fails, display a message to the device.
            Toast.makeText(this, getString(R.string.cloudLoginToast), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Scans the running services listed by ActivityManager and returns true as soon as one has the
     * class name of OnlineSystemServiceForeground. Otherwise it returns false.
     */
    private fun isMyServiceRunning(): Boolean {
        val manager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (OnlineSystemServiceForeground::class.java.getName().equals(service.service.getClassName())) {
                return true
            }
        }
        return false
    }

    /**
     * Runs after a successful Firebase sign-in. Reads every document in the collection named after
     * the signed-in email under VERSION/CLOUD_USERS. Role slot documents go to
     * CloudUserQueryCallback; device documents have their values stored in settings and in
     * Constants, then the account pattern, the version and the mail match are checked, separately
     * for each document.
     */
    fun checkUser() {
        val auth = FirebaseAuth.getInstance()
        val firebase = FirebaseFirestore.getInstance()
        if (auth.currentUser != null) {
            val user = auth.currentUser
            // Kotlin's toString on a null email gives the text "null", so the collection name and
            // CURRENT_MAIL are never null here.
            val userName = user!!.email.toString()
            // CURRENT_MAIL is set before the query, so the mail check in the loop compares against
            // the email of the account that just signed in.
            Constants.CURRENT_MAIL = userName
            val config = firebase.collection(Constants.FireStoreCollections.VERSION.getDescription())
                    .document(Constants.FireStoreCollections.CLOUD_USERS.getDescription())
                    .collection(userName)

            config.get().addOnSuccessListener() { task ->
                // Without device fields the documents are the role slots the main device writes
                // for the account's users ("3" waiter, "4" kitchen); CloudUserQueryCallback checks them.
                if (task.documents.all { it.getString(Constants.FireStoreCollections.FIREBASE_VERSION.toString()) == null })
                    // all() is true for an empty result too, so a collection with no documents
                    // also goes to CloudUserQueryCallback, with 0 as its third argument.
                    return@addOnSuccessListener CloudUserQueryCallback(this, auth, 0).invoke(task)
                // Once any document carries the version field, every document runs through this
                // loop. A document without that field throws at the !! conversion below.
                task.forEach {
                    run {
                        val name = it.getString(Constants.FireStoreCollections.CLOUD_USERS.toString())
                        val cloudMail: String? = it.getString(Constants.FireStoreCollections.CLOUD_MAIL.toString())
                        val firebasePassword = it.getString(Constants.FireStoreCollections.FIREBASE_PASSWORD.toString())
                        val cloudPattern = it.getString(Constants.FireStoreCollections.CLOUD_PATTERN.toString())
                        val firebaseInstallReferrer: String? = it.getString(Constants.FireStoreCollections.FIREBASE_INSTALL_REFERRER.toString())
                        val firebaseVersion: Int = it.getString(Constants.FireStoreCollections.FIREBASE_VERSION.toString())!!.toInt()
                        val firebaseAppId = it.getString(Constants.FireStoreCollections.FIREBASE_APP_ID.toString())
                        val release_apk_key_sha1 = it.getString(Constants.FireStoreCollections.RELEASE_APK_KEY_SHA1.toString())

                        // The root check result, the cloud version and the app id are written for
                        // every document in the loop, even when the device values below are not
                        // copied.
                        settingsService.insertOrUpdate(Constants.SettingName.DEVICE_ROOT.getDescription(), Util.isDeviceRooted())
                        Constants.FIREBASE_VERSION = firebaseVersion
                        settingsService.insertOrUpdate(Constants.SettingName.FIREBASE_VERSION.getDescription(), firebaseVersion.toString())
                        settingsService.insertOrUpdate(Constants.SettingName.FIREBASE_APP_ID.getDescription(), firebaseAppId.toString())

                        // Device values are copied into Constants and settings only while no
                        // device name is stored. On a fresh device the first document in the loop
                        // sets them, and later documents and later logins skip this block. A
                        // missing field is stored as the text "null".
                        if (settingsService.getValue(Constants.SettingName.DEVICE_NAME.getDescription()) == null) {
                            Constants.DEVICE_NAME = name.toString()
                            settingsService.insertOrUpdate(Constants.SettingName.DEVICE_NAME.getDescription(), name.toString())

                            Constants.CLOUD_MAIL = cloudMail.toString()
                            settingsService.insertOrUpdate(Constants.SettingName.CLOUD_MAIL.getDescription(), cloudMail.toString())

                            Constants.FIREBASE_PASSWORD = firebasePassword.toString()
                            settingsService.insertOrUpdate(Constants.SettingName.FIREBASE_PASSWORD.getDescription(), firebasePassword.toString())

                            Constants.CLOUD_PATTERN = cloudPattern.toString()
                            settingsService.insertOrUpdate(Constants.SettingName.CLOUD_PATTERN.getDescription(), cloudPattern.toString())

                            Constants.FIREBASE_INSTALL_REFERRER = firebaseInstallReferrer.toString()
                            settingsService.insertOrUpdate(Constants.SettingName.FIREBASE_INSTALL_REFERRER.getDescription(), firebaseInstallReferrer.toString())

                            Constants.RELEASE_APK_KEY_SHA1 = release_apk_key_sha1.toString()
                            settingsService.insertOrUpdate(Constants.SettingName.RELEASE_APK_KEY_SHA1.getDescription(), release_apk_key_sha1.toString())
                        }

                        // The account pattern must contain the letter r. Otherwise a wrong_account
                        // alert is shown and this document goes no further.
                        if (cloudPattern == null || !cloudPattern.contains("r")) {
                            GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.wrong_account))
                        } else {
                            // A newer cloud version requires the app to be upgraded first
                            if (settingsService.getValue(Constants.SettingName.FIREBASE_VERSION.getDescription()) != null) {
                                if (firebaseVersion > settingsService.getValue(Constants.SettingName.FIREBASE_VERSION.getDescription()).toInt()) {
                                    // In debug builds the upgrade alert is skipped and the loop
                                    // goes on to the mail check. In release builds the alert is
                                    // shown and only this document is abandoned.
                                    if (!com.fenmeria.BuildConfig.DEBUG) {
                                        GuiUtil.showAlertwithOrientationChange(this, LoginActivity.getStringResources().getString(R.string.upgradeerror))
                                        return@forEach
                                    }
                                }
                            }

                            // On a device that already had a stored name, the copy step above is
                            // skipped, so this compares whatever Constants.CLOUD_MAIL already held
                            // with the email that just signed in.
                            if (Constants.CLOUD_MAIL == Constants.CURRENT_MAIL) {
                                if (!Util.isNetworkAvailable(this@LoginRemoteUser)) {
                                    Toast.makeText(this@LoginRemoteUser, LoginActivity.getStringResources().getString(R.string.checkHasInterner), Toast.LENGTH_SHORT).show()
                                    // Leaves only this document. The return label acts like
                                    // continue in the loop.
                                    return@forEach
                                }
                                // As CloudUserQueryCallback does for a role slot: this device joins the account and gets its data.
                                AppData.masterMail = Constants.CLOUD_MAIL
                                settingsService.insertOrUpdate("mastermail", AppData.masterMail)
                                // The role is stored as Cashier along with the master mail before
                                // SplashCloudCheckActivity starts. This activity is not finished
                                // and stays on the back stack.
                                settingsService.insertOrUpdate("USER_ROLE", "Cashier")
                                startActivity(Intent(this@LoginRemoteUser, com.fenmeria.activity.SplashCloudCheckActivity::class.java))
                            } else {
                                GuiUtil.showAlert(this@LoginRemoteUser, LoginActivity.getStringResources().getString(R.string.wrong_account))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Status strings come from the cloud sync through the observer list. Only DONE ends the flow;
     * a table name changes the progress message, and any other value, including null, changes
     * nothing, because the null-aware equals returns false.
     */
    override fun onDataChangedFromCloudRefresh(status: String?) {
        log.info("onDataChangedFromCloudRefresh ->" + status)
        if (status == "DONE") {
            // Dismisses only when the dialog is showing and the activity is not already finishing.
            if (progressDialog.isShowing && !isFinishing)
                progressDialog.dismiss()

            // If the service is listed as running it is stopped. The second check then starts it
            // only when it no longer appears in the list of running services.
            if (isMyServiceRunning()) {
                stopService(Intent(this, OnlineSystemServiceForeground::class.java))
            }

            if (!isMyServiceRunning()) {
                log.info("OnlineSystemServiceForeground startService onDataChangedFromCloudRefresh")
                startService(Intent(this, OnlineSystemServiceForeground::class.java))
            }

            // The Completed code is written before LoginActivity opens, so the next screen reads a
            // finished update state.
            settingsService.insertOrUpdate("CloudUpdateState",
                    Constants.ProgressState.Completed.getCode())

            startActivity(Intent(this, LoginActivity::class.java))
            return
        }

        // Each check matches one table description and returns after setting the message. The
        // history tables share syncHistories.
        if (status.equals(Constants.TableName.MEAL.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncMeals))
            return
        }
        if (status.equals(Constants.TableName.MEAL_CATEGORY.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncMealCateg))
            return
        }
        if (status.equals(Constants.TableName.MEAL_HISTORY.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
            return
        }
        if (status.equals(Constants.TableName.MENU.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncMenus))
            return
        }
        if (status.equals(Constants.TableName.MENU_HISTORY.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
            return
        }
        // Tables and table categories have their own messages. Users, authorizations and customers
        // follow, each with its own text except their history tables.
        if (status.equals(Constants.TableName.MEALTABLE.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncTables))
            return
        }
        if (status.equals(Constants.TableName.TABLECATEGORY.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncTableCat))
            return
        }
        if (status.equals(Constants.TableName.MEAL_TABLE_HISTORY.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
            return
        }
        if (status.equals(Constants.TableName.USER.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncUsers))
            return
        }
        if (status.equals(Constants.TableName.USER_AUTHORIZATIONS.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncUserAuth))
            return
        }
        if (status.equals(Constants.TableName.USER_HISTORY.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
            return
        }
        if (status.equals(Constants.TableName.CUSTOMERS.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncCustomers))
            return
        }
        if (status.equals(Constants.TableName.CUSTOMER_HISTORY.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
            return
        }
        // All the order tables, live and archived, show the same syncOrders message. The two
        // expense tables share syncExpenses.
        if (status.equals(Constants.TableName.ORDER.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
            return
        }
        if (status.equals(Constants.TableName.POCKET_ORDERS.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
            return
        }
        if (status.equals(Constants.TableName.LENDING_ORDERS.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
            return
        }
        if (status.equals(Constants.TableName.COURIER_ORDERS.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
            return
        }
        if (status.equals(Constants.TableName.RECORD_ORDERS.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
            return
        }
        if (status.equals(Constants.TableName.ARCHIVE_ORDERS.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
            return
        }
        if (status.equals(Constants.TableName.ARCHIVE_POCKET_ORDERS.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
            return
        }
        if (status.equals(Constants.TableName.EXPENSES.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncExpenses))
            return
        }
        if (status.equals(Constants.TableName.ARCHIVE_EXPENSES.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncExpenses))
            return
        }
        if (status.equals(Constants.TableName.RESTAURANT_DATA.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncRestData))
            return
        }
        if (status.equals(Constants.TableName.REZERVATION.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncRezervation))
            return
        }
        // Payment types, sale tax, unit types, stock history and system status all show the
        // generic syncSettings message.
        if (status.equals(Constants.TableName.PAYMENT_TYPE.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
            return
        }
        if (status.equals(Constants.TableName.SALE_TAX.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
            return
        }
        if (status.equals(Constants.TableName.UNIT_TYPE.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
            return
        }
        if (status.equals(Constants.TableName.STOCK_HISTORY.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
            return
        }
        if (status.equals(Constants.TableName.SYSTEM_STATUS.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
            return
        }
        // User license is the last table checked. A status matching none of these descriptions
        // leaves the current message unchanged.
        if (status.equals(Constants.TableName.USER_LICENSE.getDescription())) {
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncUserLicense))
            return
        }
    }

    /**
     * Puts the screen into full login mode. getCloudDataType becomes GET_FULL, the direct-login
     * panel is hidden, and the info, step and login panels are shown. It is used by the normal
     * start path and by the timeout continue button.
     */
    fun setItemsToLoginState() {
        settingsService.insertOrUpdate("getCloudDataType", Constants.GetCloudDataType.GET_FULL.getDescription())
        llDirectLogin.visibility = View.GONE
        llmsg1.visibility = View.VISIBLE
        lltxtStep2.visibility = View.VISIBLE
        llLogin.visibility = View.VISIBLE
        txtInfo.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Tag passed to android.util.Log by the sign-in and Firebase callbacks in this class.
         */
        private const val TAG = "ContentValues"
    }
}
