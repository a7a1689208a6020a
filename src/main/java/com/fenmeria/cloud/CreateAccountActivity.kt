/*
 * Drives the cloud sign-in screen. It picks a startup layout from the stored cloud status,
 * collects consent, runs Google sign-in through Firebase Auth, then reads the signed-in email's
 * user documents in Firestore to decide whether an existing business can be opened. On a match,
 * openExistBusiness records the master mail and role in settings, starts SplashCloudCheckActivity
 * and shows a blocking progress dialog. The activity registers itself as the only cloud-refresh
 * observer, so onDataChangedFromCloudRefresh updates that dialog for each synced table and, on
 * "DONE", restarts the online service and returns to LoginActivity. Settings keys such as
 * cloudstatus, getCloudDataType, mastermail and USER_ROLE are the state it shares with the rest of
 * the app, and the Sign In button's tag carries the consent state.
 */
package com.fenmeria.cloud

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.hbb20.CountryCodePicker
import com.fenmeria.R
import com.fenmeria.activity.BusWrapper
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivity.Companion.getStringResources
import com.fenmeria.activity.SplashCloudCheckActivity
import com.fenmeria.activity.login.LoginInteractor
import com.fenmeria.cashObserver.CloudUserRefreshObserver
import com.fenmeria.chat.MyOpenDocumentContract
import com.fenmeria.cloud.services.GetCloudDataServiceForeground
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.databinding.ActivityCreateAccountBinding
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.DataOperationAction
import com.fenmeria.model.Constants.TableName
import com.fenmeria.services.BusinessTypeSelectionService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import com.fenmeria.util.webviewdialog.WebviewDialog
import com.squareup.otto.Bus

import java.util.Locale

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Implements CloudUserRefreshObserver so that sync progress reaches it, and View.OnClickListener
 * for the Google button, which is the only view onCreate gives this activity as its click
 * listener.
 */
class CreateAccountActivity() : AppCompatActivity(), CloudUserRefreshObserver, View.OnClickListener {
    /**
     * Assigned from the application component at the start of onCreate, before any view or
     * listener can reach them; the !! there throws if the component or a service is missing.
     */
    lateinit var restaurantDataService: RestaurantDataService
    lateinit var settingsService: SettingsService
    lateinit var businessTypeSelectionService: BusinessTypeSelectionService
    /**
     * Built in onCreate with an ID-token request. signIn launches its intent, and the failure and
     * cancel paths call signOut on it so the next attempt does not reuse the previous Google
     * session.
     */
    lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Its tag holds "true" or "false" to mirror the consent checkbox; onClick refuses to sign in
     * while the tag is "false".
     */
    lateinit var btnSignIn: Button
    /**
     * Each startup branch of onCreate sets its own click handler; in the timeout branch its label
     * changes and it becomes the continue button.
     */
    lateinit var btnBack: Button
    lateinit var btnNewRePos: Button
    lateinit var btnExistRePos: Button
    lateinit var btnConfirmBusinessType: Button
    lateinit var llLoginTypes: LinearLayout
    lateinit var llLoginGoogle: LinearLayout
    lateinit var clLoginContent: ConstraintLayout
    lateinit var clBusinessTypeContent: LinearLayout
    lateinit var listViewBusinessTypes: ListView
    lateinit var llSettings: LinearLayout
    lateinit var imgSettings: ImageButton

    lateinit var llkvk: LinearLayout
    lateinit var txtLoginInfo: TextView

    /**
     * openExistBusiness shows it as non-cancelable, and onDataChangedFromCloudRefresh either
     * replaces its message or dismisses it as sync reports arrive.
     */
    lateinit var progressDialog: ProgressDialog
    lateinit var mailIntent: Intent

    lateinit var splashScreenImage: ImageView
    var toolbar: Toolbar? = null
    lateinit var edtPhone: EditText
    lateinit var edtRestaurantName: EditText
    lateinit var txtWelcome: TextView
    lateinit var llRestPhone: LinearLayout
    /**
     * Bound to edtPhone in onCreate, so its fullNumber joins the selected country code with the
     * typed number.
     */
    var ccp: CountryCodePicker? = null
    lateinit var cbxkvkk: CheckBox

    val log: Logger = LoggerFactory.getLogger(CreateAccountActivity::class.java)
    var busWrapper: BusWrapper? = null

    lateinit var auth: FirebaseAuth
    /**
     * Set to "exist" or "new" by the two choice buttons and "" before either is used. checkUser
     * writes a missing remoteMail only for "exist", and the long press on settings passes this
     * value to openExistBusiness.
     */
    var loginType = ""
    /**
     * These mirror the last text typed into the name and phone fields, and onClick requires both
     * to be non-empty when the phone row is shown.
     */
    var restaurantInput: String = ""
    var phoneInput: String = ""

    val handler: Handler = object : Handler(Looper.getMainLooper()) {}

    /**
     * Both launchers are registered in onCreate, which AndroidX requires before the activity is
     * started. The first runs the Firebase sign-in and then checkUser; the second feeds
     * firebaseAuthWithGoogleTest.
     */
    lateinit var googleSignInLauncher: ActivityResultLauncher<Any>
    lateinit var googleSignInTestLauncher: ActivityResultLauncher<Any>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        restaurantDataService = AppData.mainApplication.component!!.restaurantDataService!!
        AppData.mainApplication.component!!.paymentService!!
        settingsService = AppData.mainApplication.component!!.settingsService!!
        businessTypeSelectionService = AppData.mainApplication.component!!.businessTypeSelectionService!!
        val binding = ActivityCreateAccountBinding.inflate(layoutInflater)
        // If the orientation helper throws, the screen falls back to portrait and
        // AppData.screenSize is forced to a fixed value so later size checks still have a number.
        try {
            LoginActivity.log.info("AppData.screenSize CreateAccount Activity ->" + AppData.screenSize)
            ScreenOrientationManager.setScreenOrientaion(this)
            LoginActivity.log.info("SUCCESS AppData.screenSize CreateAccount Activity ->" + AppData.screenSize)
        } catch (e: Exception) {
            LoginActivity.log.info("ERROR AppData.screenSize CreateAccount Activity ->" + AppData.screenSize + e.message)
            AppData.screenSize = 6.0
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_create_account)

        // Back no longer closes the activity. It returns the screen to the new/existing choice and
        // resets getCloudDataType to GET_FULL.
        this.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                setItemsToInitState()
            }
        })
        // Initialized before FirebaseAuth.getInstance below, which needs the default Firebase app.
        FirebaseApp.initializeApp(this)
        GetCloudDataServiceForeground()

        // Clearing first leaves this activity as the only cloud-refresh observer; onDestroy
        // removes it again.
        AppData.mCloudUserRefreshObservers.clear()
        AppData.mCloudUserRefreshObservers.add(this)

        toolbar = findViewById(R.id.toolbar)
        // An empty title keeps text off the action bar while the bar still hosts the options menu.
        toolbar!!.setTitle("")
        setSupportActionBar(toolbar)
        auth = FirebaseAuth.getInstance()
        // This edition signs in to the business's own account: its slot "1" holds the admin's role name.
        AppData.RoleName = Constants.Role.ADMIN.description
        btnSignIn = findViewById(R.id.google)
        btnBack = findViewById(R.id.getLoginTypesBack)
        btnNewRePos = findViewById(R.id.newRePos)
        btnExistRePos = findViewById(R.id.existRePos)
        llLoginTypes = findViewById(R.id.llLoginTypes)
        llLoginGoogle = findViewById(R.id.llLoginGoogle)
        clLoginContent = findViewById(R.id.clLoginContent)
        clBusinessTypeContent = findViewById(R.id.clBusinessTypeContent)
        listViewBusinessTypes = findViewById(R.id.listViewBusinessTypes)
        btnConfirmBusinessType = findViewById(R.id.btnConfirmBusinessType)
        // The business-type panel starts hidden, and the back handlers set below hide it again.
        clBusinessTypeContent.visibility = View.GONE
        llkvk = findViewById(R.id.llkvk)
        txtLoginInfo = findViewById(R.id.txtLoginInfo)
        // Clicks on the Google button go to onClick, which checks consent and the optional fields
        // before calling signIn.
        btnSignIn.setOnClickListener(this)
        splashScreenImage = findViewById(R.id.splashScreenImage)
        edtPhone = findViewById(R.id.edt_phone)
        edtRestaurantName = findViewById(R.id.edt_firebase_login_restaurant_name)
        txtWelcome = findViewById(R.id.txtWelcome)
        llSettings = findViewById(R.id.llSettings)
        imgSettings = findViewById(R.id.imgSettings)
        val llRestName = findViewById<View>(R.id.llRestName) as LinearLayout
        llRestPhone = findViewById(R.id.llRestPhone) as LinearLayout
        ccp = findViewById(R.id.ccp) as CountryCodePicker
        val txtKvk = findViewById<View>(R.id.txtKvk) as TextView

        cbxkvkk = findViewById(R.id.cbxkvkk) as CheckBox
        progressDialog = ProgressDialog(this)

        // requestIdToken is what makes account.idToken available later for
        // GoogleAuthProvider.getCredential; without it no Firebase credential could be built.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getStringResources().getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        //CHECK WHEN ERROR CAME FROM NETWORK REQUEST -> TIMEOUT
        if (settingsService.getValue("cloudstatus") != null && settingsService.getValue("cloudstatus") == Constants.ConnectedDeviceState.TIMEOUT.state)
        {
            // With a stored TIMEOUT status the user is treated as an existing-business login.
            // Consent is pre-checked, the Google button and the type choice are hidden, and back
            // becomes a continue button that reopens the business as admin with an empty master
            // mail.
            loginType = "exist"
            cbxkvkk.isChecked = true
            btnSignIn.tag = "true"

            // GET_FOR_TIMEOUT selects the mode of the later cloud fetch. setItemsToInitState and
            // setItemsToLoginState overwrite it with GET_FULL, so pressing system back in this
            // state changes the mode.
            settingsService.insertOrUpdate("getCloudDataType", Constants.GetCloudDataType.GET_FOR_TIMEOUT.description)
            txtLoginInfo.visibility = View.GONE
            txtWelcome.visibility = View.GONE
            llLoginGoogle.visibility = View.VISIBLE
            btnSignIn.visibility = View.GONE
            llkvk.visibility = View.GONE
            llLoginTypes.visibility = View.GONE
            btnBack.setText(R.string.continueButton)
            btnBack.setOnClickListener { view ->
                openExistBusiness(auth, "admin", "")
            }

        }
        //CHECK WHEN THE USER NO LONGER EXISTS -> SIGN OUT
        else if (settingsService.getValue("userExistState") != null && settingsService.getValue("userExistState") == "NO_USER_EXIST")
        {
            // When the stored state says the user no longer exists, the Firebase and Google
            // sessions are both dropped so that the next sign-in asks for an account again. This
            // branch does not call setItemsToInitState, so the layout keeps its initial
            // visibilities.
            auth.signOut()
            mGoogleSignInClient.signOut().addOnCompleteListener(this) {
            }

            // After the sign-out, back only swaps the business-type panel for the login content.
            btnBack.setOnClickListener { view ->
                clLoginContent.visibility = View.VISIBLE
                clBusinessTypeContent.visibility = View.GONE
            }
        }
        else
        {
            // On a normal start the welcome text and the new/existing choice are shown.
            setItemsToInitState()

            // Back resets the view to the choice and hides the business-type panel.
            btnBack.setOnClickListener { view ->
                setItemsToInitState()
                clLoginContent.visibility = View.VISIBLE
                clBusinessTypeContent.visibility = View.GONE
            }
        }

        // LinkMovementMethod makes the anchor in the HTML clickable, and the device language is
        // appended to the link as a query parameter.
        txtKvk.setMovementMethod(LinkMovementMethod.getInstance())
        txtKvk.setText(Html.fromHtml("<a href=http://vendor.example/kvkk-aydinlatma-metni?lang=" + Locale.getDefault().getLanguage() + ">" + getStringResources().getString(R.string.kvkktext2) + "<a>"))
        txtKvk.setOnClickListener { }
        // The flavor string is compared with each FlavorType description to pick the welcome text,
        // splash image and button labels. A flavor that matches none of the listed ones gets the
        // texts of the last branch.
        if ("reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "reposPlay" == Constants.FlavorType.REPOS.description) {
            val login_1 = getStringResources().getString(R.string.login_1)
            val login_2 = getStringResources().getString(R.string.login_2)
            val login_3 = getStringResources().getString(R.string.login_3)
            // trimIndent strips the shared indentation and the blank first and last lines. When
            // none of the three strings contains a newline, the result is those strings joined by
            // newlines, for example "A\nB\nC".
            txtWelcome.text = """
                  $login_1
                  $login_2
                  $login_3
                  """.trimIndent()
            splashScreenImage.setBackgroundResource(R.drawable.splash_screen_image_0409)
            btnNewRePos.setText(R.string.createNewRePos)
            btnExistRePos.setText(R.string.loginExistRePos)
        }
        else if ("reposPlay" == Constants.FlavorType.WAITER.description ) {
            txtWelcome.setText(R.string.login_clouduser3)
            splashScreenImage.setBackgroundResource(R.drawable.splash_screen_image_049b)
            // The waiter and kitchen flavors hide the new/existing choice and the info text.
            llLoginTypes.visibility = View.GONE
            txtLoginInfo.visibility = View.GONE
        }
        else if ("reposPlay" == Constants.FlavorType.KITCHEN.description ) {
            txtWelcome.setText(R.string.login_clouduser4)
            splashScreenImage.setBackgroundResource(R.drawable.splash_screen_image_0317)
            llLoginTypes.visibility = View.GONE
            txtLoginInfo.visibility = View.GONE
        }
        else {
            val loginmarketpos_1 = getStringResources().getString(R.string.loginmarketpos_1)
            val login_2 = getStringResources().getString(R.string.login_2)
            val loginmarketpos_3 = getStringResources().getString(R.string.loginmarketpos_3)
            txtWelcome.text = """
                  $loginmarketpos_1
                  $login_2
                  $loginmarketpos_3
                  """.trimIndent()
            splashScreenImage.setBackgroundResource(R.drawable.splash_screen_image_0340)
            btnNewRePos.setText(R.string.createNewMarketPos)
            btnExistRePos.setText(R.string.loginExistMarketPos)

        }
        // Consent starts unset here, whichever branch ran above. From this point on, the checkbox
        // listener keeps the tag equal to the checked state.
        btnSignIn.tag = "false"
        cbxkvkk.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) btnSignIn.tag = "true" else btnSignIn.tag = "false"
        }

        restaurantDataService.getData()
        // Tapping the settings icon only hides the Google button.
        imgSettings.setOnClickListener { view ->
            btnSignIn.visibility = View.GONE
        }
        llSettings.setOnClickListener { view ->
            startActivity(Intent(this, LoginActivity::class.java))
        }
        // A long press opens the business directly with the current loginType. That value is "",
        // "exist" or "new" here and never "admin", so openExistBusiness takes the cashier branch
        // with an empty master mail.
        llSettings.setOnLongClickListener { view ->
            openExistBusiness(auth, loginType, "")
            true
        }
        // For an existing business the screen switches to the consent row and Google button, and
        // sign-in waits for that button.
        btnExistRePos.setOnClickListener { view ->
            loginType = "exist"
            setItemsToLoginState()
        }
        // For a new business consent is cleared and signIn runs at once; signIn itself does not
        // read the consent tag.
        btnNewRePos.setOnClickListener { view ->
            loginType = "new"
            cbxkvkk.setChecked(false)
            btnSignIn.tag = "false"
            signIn()
        }
        // The name and phone rows start hidden and empty. The texts are cleared before the
        // watchers are attached, so these setText calls trigger no updates.
        llRestName.visibility = View.GONE
        llRestPhone.visibility = View.GONE
        edtRestaurantName.setText("")
        edtPhone.setText("")
        edtRestaurantName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            // Every non-empty change writes the name straight into the local restaurant record.
            // Clearing the field writes nothing, so restaurantInput and the stored name keep their
            // last non-empty value.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (charSequence != null && charSequence.isNotEmpty()) {
                    val data = restaurantDataService.getData()
                    data.name = charSequence.toString()
                    restaurantInput = charSequence.toString()
                    val action = DataOperationAction.LOCALDB.action
                    restaurantDataService.update(data, action)
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        edtPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            // Unlike the name watcher, an empty field resets phoneInput to "", which makes
            // onClick's required-field check fail.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (charSequence != null && charSequence.isNotEmpty()) {
                    phoneInput = charSequence.toString()
                } else {
                    phoneInput = ""
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        // Registering the field lets the picker combine its selected code with the typed number in
        // fullNumber, which onClick uses to derive the country code.
        ccp!!.registerCarrierNumberEditText(edtPhone)
        // A stored code such as "90" is parsed to 90 to preselect the picker. A stored value that
        // is not numeric makes toInt throw NumberFormatException.
        if (restaurantDataService.getData().countryCode != null) {
            val countryCode: String = restaurantDataService.getData().countryCode
            ccp!!.setCountryForPhoneCode(countryCode.toInt())
        }

        // The stored status decides a one-off alert: TIMEOUT and UPGRADED_VERSION each show their
        // own message, and any other or missing value shows nothing.
        if (settingsService.getValue("cloudstatus") != null && settingsService.getValue("cloudstatus") == Constants.ConnectedDeviceState.TIMEOUT.state)
        {
            GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.timeouterror))
        }
        else if (settingsService.getValue("cloudstatus") != null && settingsService.getValue("cloudstatus") == Constants.ConnectedDeviceState.UPGRADED_VERSION.state)
        {
            GuiUtil.showAlert(this, LoginActivity.getStringResources().getString(R.string.upgradeerror))
        }

        // The web announcement shows only when the flag is exactly "false". The flag is set to
        // "true" before the dialog shows, so it appears once, and an unset flag never shows it.
        // Only two flavors have a page; for any other flavor the flag is just set.
        if (settingsService.getValue("isCloudAdShowed") != null &&  settingsService.getValue("isCloudAdShowed") == "false") {
            settingsService.insertOrUpdate("isCloudAdShowed", "true")

            if ("reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description ) {
                val language = Locale.getDefault().language
                // Turkish devices get the localized page, and all others get the general page with
                // their language code appended.
                var adsurl = if (language == "tr") {
                    "https://app1.vendor.example/tr/2022/07/20/sizin-icin-yenilendik/"
                } else {
                    "https://app1.vendor.example/blog/2022/07/14/we-are-renewed-for-you?lang=$language"
                }
                val webViewDialog = WebviewDialog(this, adsurl)
                webViewDialog.show()
            }
                else if ("reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description)
            {
                val language = Locale.getDefault().language
                val adsurl: String
                if (language == "tr") {
                    adsurl = "https://app2.vendor.example/tr/2022/07/29/sizin-icin-yenilendik/"
                } else {
                    adsurl = "http://app2.vendor.example/blog/2022/07/29/sizin-icin-yenilendik?lang=$language"
                }
                val webViewDialog = WebviewDialog(this, adsurl)
                webViewDialog.show()
            }
        }

        // Each activity gets its own Otto bus. onStart and onStop register on it and unregister
        // from it, so busWrapper must be set here, before onStart runs.
        val bus = Bus()
        this.busWrapper = BusWrapper(bus)

        googleSignInLauncher = registerForActivityResult(
            MyOpenDocumentContract(2)
        ) { result -> val activityResult = result as ActivityResult
            // A canceled result or one without data does nothing, and the user stays on the
            // current view.
            if (activityResult.resultCode == RESULT_OK) {
                if(activityResult.data != null)
                {
                    val task = GoogleSignIn.getSignedInAccountFromIntent(activityResult.data)
                    try {
                        // Google Sign In was successful, authenticate with Firebase
                        val account = task.getResult(ApiException::class.java)
                        log.info("SAM -> firebaseAuthWithGoogle" + account.id)
                        // The Google ID token becomes a Firebase credential, and checkUser looks
                        // up the user's documents only after Firebase accepts it.
                        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
                        // Passing the activity scopes the listener to it, so the listener is
                        // removed when the activity stops.
                        auth.signInWithCredential(credential).addOnCompleteListener(this) { signInTask ->
                            if (signInTask.isSuccessful) {
                                checkUser()
                            } else {
                                GuiUtil.showAlert(this, getStringResources().getString(R.string.authentication_failed))
                                // After a Firebase failure the Google session is also cleared, so
                                // the next attempt does not silently reuse the same account.
                                mGoogleSignInClient.signOut()
                            }
                        }
                    } catch (e: ApiException) {
                        // Google Sign In failed, update UI appropriately
                        log.info("SAM ->  Google sign in failed", e);
                        GuiUtil.showAlert(this, getStringResources().getString(R.string.authentication_failed))
                    }
                }
            }
        }
        // Results are handled as above, except that a successful account goes to
        // firebaseAuthWithGoogleTest, which queries a fixed test collection instead of the
        // signed-in email.
        googleSignInTestLauncher = registerForActivityResult(
            MyOpenDocumentContract(2)
        ) { result -> val activityResult = result as ActivityResult
            if (activityResult.resultCode == RESULT_OK) {
                if(activityResult.data != null)
                {
                    val task = GoogleSignIn.getSignedInAccountFromIntent(activityResult.data)
                    try {
                        // Google Sign In was successful, authenticate with Firebase
                        val account = task.getResult(ApiException::class.java)
                        firebaseAuthWithGoogleTest(account)
                    } catch (e: ApiException) {
                        // Google Sign In failed, update UI appropriately
                        Log.w("ContentValues", "Google sign in failed", e)
                        GuiUtil.showAlert(this, getStringResources().getString(R.string.authentication_failed))

                    }
                }
            }
        }
    }
    /**
     * Shows the welcome text and the new/existing choice, and hides the consent row, the Google
     * row and the info text. It also writes GET_FULL to getCloudDataType, which replaces
     * GET_FOR_TIMEOUT when it runs after the timeout start.
     */
    fun setItemsToInitState()
    {
        settingsService.insertOrUpdate("getCloudDataType", Constants.GetCloudDataType.GET_FULL.description)
        this.txtLoginInfo.visibility = View.GONE
        this.txtWelcome.visibility = View.VISIBLE
        this.llLoginGoogle.visibility = View.GONE
        this.llkvk.visibility = View.GONE
        this.llLoginTypes.visibility = View.VISIBLE
    }
    /**
     * The counterpart of setItemsToInitState for the existing-business path: it shows the info
     * text, consent row and Google row, hides the welcome text and type choice, and likewise
     * writes GET_FULL.
     */
    fun setItemsToLoginState()
    {
        settingsService.insertOrUpdate("getCloudDataType", Constants.GetCloudDataType.GET_FULL.description)
        this.txtLoginInfo.visibility = View.VISIBLE
        this.txtWelcome.visibility = View.GONE
        this.llLoginGoogle.visibility = View.VISIBLE
        this.llkvk.visibility = View.VISIBLE
        this.llLoginTypes.visibility = View.GONE
    }
    /**
     * Checks the network first, then Google Play services. SUCCESS launches the Google account
     * picker through googleSignInLauncher, and the result arrives in the callback registered in
     * onCreate. Missing, outdated or disabled services get the Play services error dialog, while
     * any other code, or no network, shows an alert instead.
     */
    fun signIn() {
        if(Util.isNetworkActive(applicationContext))
        {

            var googleApiAvailability = GoogleApiAvailability.getInstance();
            var resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
            when(resultCode){
                ConnectionResult.SUCCESS ->{log.info("Google Play Hizmetleri Kontrol -> SUCCESS")
                   val signInIntent = mGoogleSignInClient.signInIntent
                        googleSignInLauncher.launch(signInIntent)

                }
                ConnectionResult.SERVICE_MISSING,ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,ConnectionResult.SERVICE_DISABLED -> {
                    log.info("Google Play Hizmetleri Kontrol -> MISSING | VERSION_UPDATE_REQUIRED | DISABLED")
                    // getErrorDialog returns a dialog that leads the user to install, update or
                    // enable Play services.
                    var dialog = googleApiAvailability.getErrorDialog(this, resultCode, 1234);
                    dialog!!.show();
                }
                else ->  {
                    log.info("Google Play Hizmetleri Kontrol -> HATA")
                    GuiUtil.showAlert(this, getStringResources().getString(R.string.googleplayapierror ))

                }
            }


        }
        else
        {
            GuiUtil.showAlert(this, getStringResources().getString(R.string.etherneterror ))
        }
    }
    /**
     * Stores mailStr as the master mail in AppData and settings. It sets USER_ROLE to "Admin" only
     * when loginType is exactly "admin" and to "Cashier" for any other value; otherwise the two
     * branches do the same work. Callers are checkUser, which passes "admin" or "cashier" by
     * document id, the timeout continue button, which passes "admin" with an empty mail, the long
     * press on settings and updateUITest.
     */
    fun openExistBusiness(auth: FirebaseAuth, loginType: String, mailStr: String)
    {
        log.info("CreateAccount *openExistBusiness Run")

        if(loginType == "admin")
        {
            AppData.masterMail = mailStr
            settingsService.insertOrUpdate("mastermail", AppData.masterMail)
            settingsService.insertOrUpdate("USER_ROLE", "Admin")
            log.info("ALEX(Create Account Activity) -> SplashCloudCheckActivity Çağırıldı")

            // The welcome toast appears only when Firebase has a current user, because the button
            // paths reach this method without signing in first.
            if(auth.currentUser != null)
            {
                var welcomeMessage = getString(R.string.cloudWelcome) + " " + auth.getCurrentUser()!!.displayName
                Toast.makeText(this, welcomeMessage, Toast.LENGTH_SHORT).show()
            }
            startActivity(Intent(this, SplashCloudCheckActivity::class.java))
            // The progress dialog is shown after the splash activity starts. It is non-cancelable
            // and stays until onDataChangedFromCloudRefresh receives "DONE", replacing its message
            // table by table until then.
            progressDialog.setMessage(getString(R.string.checkSyncData))
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog.show()
            progressDialog.setCancelable(false)
        }
        else
        {
            AppData.masterMail = mailStr
            settingsService.insertOrUpdate("mastermail", AppData.masterMail)
            settingsService.insertOrUpdate("USER_ROLE", "Cashier")
            log.info("ALEX(Create Account Activity) -> SplashCloudCheckActivity Çağırıldı")

            if(auth.currentUser != null)
            {
                var welcomeMessage = getString(R.string.cloudWelcome) + " " + auth.getCurrentUser()!!.displayName
                Toast.makeText(this, welcomeMessage, Toast.LENGTH_SHORT).show()
            }
            startActivity(Intent(this, SplashCloudCheckActivity::class.java))
            progressDialog.setMessage(getString(R.string.checkSyncData))
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog.show()
            progressDialog.setCancelable(false)
        }
    }

    /**
     * Removing this instance keeps the shared observer list from calling into a destroyed
     * activity.
     */
    override fun onDestroy() {
        AppData.mCloudUserRefreshObservers.remove(this)
        super.onDestroy()
    }

    /**
     * Handles the report-bug and about items. Each opens a custom dialog and returns true, and any
     * other id is logged and passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        if (id == R.id.main_menu_action_item_report_bug) {
            log.info("main_menu_action_item_report_bug selected.")
            val dialogBuilder = AlertDialog.Builder(this,  R.style.Theme_AppCompat_DayNight_Dialog_Alert)
            val dialogView: View = getLayoutInflater().inflate(R.layout.dialog_reportproblem,  null);
            dialogBuilder.setView(dialogView)
            val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
            val btnOK = dialogView.findViewById<Button>(R.id.confirm_button)
            val edtError = dialogView.findViewById<EditText>(R.id.txterror)
            val rg = dialogView.findViewById<RadioGroup>(R.id.radiomail)
            val btnCancel = dialogView.findViewById<Button>(R.id.btncancel)
            val llOpenChat = dialogView.findViewById<LinearLayout>(R.id.cbxOpenChat_Layout)
            val cbxOpenChat = dialogView.findViewById<CheckBox>(R.id.cbxOpenChat)
            llOpenChat.visibility = View.GONE
            btnOK.setText(getStringResources().getString(R.string.ok));
            btnCancel.setText(getStringResources().getString(R.string.cancel));
            txtMessage.setText(getStringResources().getString(R.string.reporterrortitle))
            // A one-element array holds the checked radio id so the click lambda reads the latest
            // choice; 0 means no radio has been checked yet.
            val mailSelected = intArrayOf(0)
            val alertDialog= dialogBuilder.create()
            alertDialog.setCancelable(false)
            rg.setOnCheckedChangeListener { radioGroup, checkedId ->
                mailSelected[0] = checkedId

            }
            btnOK.setOnClickListener(View.OnClickListener { v ->
                val mailStr: String
                var subjectStr: String
                var mailAdress: String
                // Radio mail 1 selects the support address, and any other checked id selects the
                // alternative. The zero check below still rejects the case where nothing is
                // selected.
                mailAdress = if (mailSelected[0] == R.id.radioMail1) {
                    "support@vendor.example"
                } else {
                    "tester1@mail.example"
                }
                if (mailSelected[0] == 0) {
                    Toast.makeText(this, getString(R.string.ErrorSendAdress), Toast.LENGTH_SHORT)
                        .show()
                    return@OnClickListener

                }
                // A blank message is refused with a toast, and the dialog stays open.
                if (!TextUtils.isEmpty(edtError.getText().toString())) {
                    mailStr = edtError.getText().toString()
                } else {
                    Toast.makeText(this, getString(R.string.ErrorSendMessage), Toast.LENGTH_SHORT)
                        .show()
                    return@OnClickListener
                }
                // The subject joins a report tag, the user mail in brackets, a product tag chosen
                // by flavor, a store tag chosen by flavor and the app version, with no separators
                // beyond the spaces inside the literals.
                subjectStr = "[REPORT]["
                subjectStr += AppData.GeneralChatMessageUserMail +"]"

                if ("reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "reposPlay" == Constants.FlavorType.REPOS.description) {
                    subjectStr += "[RePOS] [Cloud User]"
                } else {
                    subjectStr += "[MarketPOS] [Cloud User]"
                }
                subjectStr += if ("reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description)
                {
                    " Google Play "
                } else
                {
                    " Tycoon "
                }
                subjectStr += Util.getAppVersion(this)
                // ACTION_SENDTO with a mailto URI limits the handlers to mail apps. The recipient
                // in the URI follows the radio choice, while EXTRA_EMAIL always carries the
                // support address.
                mailIntent = Intent(
                    Intent.ACTION_SENDTO,
                    Uri.parse("mailto:$mailAdress") // only email apps should handle this
                )
                mailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@vendor.example"))
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectStr)
                mailIntent.putExtra(Intent.EXTRA_TEXT, mailStr)
                // The dialog is dismissed before the chooser opens, so it is gone when the user
                // returns.
                alertDialog.dismiss()
                startActivity(Intent.createChooser(mailIntent, "Send mail"))
            })
            btnCancel.setOnClickListener { v ->
                alertDialog.dismiss()

            }

            alertDialog.show()
            return true
        }
        // Builds the about text as HTML. The link depends on the flavor group and the device
        // language, and the body adds the product name, the version, the database version and the
        // compile time.
        if (id == R.id.main_menu_action_item_about) {
            log.info("main_menu_action_item_about selected.")
            log.info("LoginActivity-> AboutDialog")
            try {
                val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                val dialogView: View = getLayoutInflater().inflate(R.layout.dialog_1button, null)
                dialogBuilder.setView(dialogView)
                val txtMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
                val btnOK = dialogView.findViewById<Button>(R.id.confirm_button)
                btnOK.setText(AppData.getStringRes(R.string.ok))
                val language = Locale.getDefault().language
                val adress: String
                adress =
                    if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                        if (language == "tr") {
                            "<a href=http://app2.vendor.example/tr//>app2.vendor.example/tr<a>"
                        } else {
                            "<a href=http://app2.vendor.example//>app2.vendor.example<a>"
                        }
                    } else {
                        if (language == "tr") {
                            "<a href=http://app1.vendor.example/tr//>app1.vendor.example/tr<a>"
                        } else {
                            "<a href=http://app1.vendor.example//>app1.vendor.example<a>"
                        }
                    }
                val htmlFile: String?
                if ("reposPlay" == Constants.FlavorType.BUPOS.description || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                    htmlFile = "<html><body><b>MarketPOS&#169 </b> " + getString(R.string.AboutNameBupos) + "<br>" + adress + "<br><br>" +  getString(
                        R.string.Version
                    ) + ":v1.04.95d<br>" + getString(R.string.Database_Version) + ":82<br>" + getString(
                        R.string.Compile_Time
                    ) + ":"+ AppData.compileTime +"<br> </body> </html>"
                }
                else if ("reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description || "reposPlay" == Constants.FlavorType.REPOS.description) {
                    htmlFile = "<html><body><b>RePOS&#169 </b> " + getString(R.string.AboutNameRepos) + "<br>" + adress + "<br><br>" + getString(
                        R.string.Version
                    ) + ":v1.04.95d<br>" + getString(R.string.Database_Version) + ":82<br>" + getString(
                        R.string.Compile_Time
                    ) + ":"+ AppData.compileTime +"<br> </body> </html>"
                }
                else {
                    htmlFile = null
                }
                txtMessage.setText(
                    Html.fromHtml(
                        htmlFile
                    )
                )
                val alertDialog = dialogBuilder.create()
                btnOK.setOnClickListener { v -> alertDialog.dismiss() }
                alertDialog.show()
                return true
            } catch (e: Throwable) {
                LoginActivity.log.error("AboutDialog error. " + Util.getErrorAndShowMsg(e, this))
                return true
            }
        }
        // Unknown ids fall through to the default handling.
        log.error("UNHANDELED itemId(" + item.itemId + ")")
        return super.onOptionsItemSelected(item)
    }

    /**
     * Opens a non-cancelable dialog that asks for the business name, address and phone, with the
     * country picker preset from AppData.countryCode when that is non-empty. Saving is delegated
     * to CreateAccountActivityClickListener, which receives the fields, this activity, the dialog,
     * accountType and auth. Cancel signs out of Firebase and Google before closing, so a cancelled
     * form leaves no active session.
     */
    fun openRequestAdresInfoDialog(accountType: String, auth: FirebaseAuth) {
        LoginActivity.log.info("CreateAccount-> CreateNew RePos/MarketPos Account  *openRequestAdresInfoDialog");
        try {

            val dialogBuilder = AlertDialog.Builder(this,  R.style.AlertDialogTheme)
            val dialogView: View =  getLayoutInflater().inflate(R.layout.activity_request_restaurant_info,     null);
            dialogBuilder.setView(dialogView)
            val edtRestaurant =
                dialogView.findViewById(R.id.edt_firebase_login_restaurant_name) as EditText
            val edtAdress =
                dialogView.findViewById(R.id.edt_firebase_login_restaurant_address) as EditText
            val edtPhone =
                dialogView.findViewById(R.id.edt_phone) as EditText
            val btnOk = dialogView.findViewById(R.id.btn_save) as Button
            val btnCancel = dialogView.findViewById(R.id.btn_cancel) as Button
            val ccp =
                dialogView.findViewById(R.id.ccpPhone) as CountryCodePicker
            val alertDialog = dialogBuilder.create()

            alertDialog.setCancelable(false)

            if (AppData.countryCode != "") {
                ccp.setCountryForNameCode(AppData.countryCode)
            }
            btnOk.setOnClickListener(CreateAccountActivityClickListener(edtRestaurant, edtAdress, edtPhone, ccp, this, alertDialog, accountType, auth))
            btnCancel.setOnClickListener {
                auth.signOut()
                mGoogleSignInClient.signOut()
                alertDialog.dismiss()
            }
            alertDialog.show()
        } catch (e: Throwable) {
            LoginActivity.log.error("AboutDialog error. " + Util.getErrorAndShowMsg(e, this))
        }
    }

    /**
     * Only the Google button is wired here. With the phone row hidden, only consent is checked
     * before signIn. With the row shown, the name and phone must both be non-empty and consent
     * must be given, and the entered data is saved to the local restaurant record before signIn
     * runs.
     */
    override fun onClick(view: View?)
    {
        if (llRestPhone.visibility == View.GONE) {
            if (btnSignIn.tag == "false") {
                GuiUtil.showAlert(this, getStringResources().getString(R.string.error_kvkk))
                return
            }
            signIn()
        }
        else
        {
            if(phoneInput == "" || restaurantInput == "")
            {
                GuiUtil.showAlert(this, getStringResources().getString(R.string.Customer_Error))
            }
            else
            {
                if (btnSignIn.tag == "false") {
                    GuiUtil.showAlert(this, getStringResources().getString(R.string.error_kvkk))
                    return
                }

                val data = restaurantDataService.getData()
                data.phoneNumber = phoneInput
                data.name = restaurantInput
                // The country code is whatever remains of fullNumber after the typed number is
                // removed. For example, fullNumber 441234567890 with phoneInput 1234567890 gives
                // 44. This depends on phoneInput appearing inside fullNumber exactly as typed.
                data.countryCode = ccp!!.fullNumber.replace(phoneInput, "")
                val action = DataOperationAction.LOCALDB.action
                restaurantDataService.update(data, action)
                signIn()
            }
        }
    }
 /**
  * Runs after Firebase accepts the Google credential. It applies default settings through
  * LoginInteractor, then reads the collection named after the user's email under the VERSION
  * collection's CLOUD_USERS document. If documents exist, the first one decides: its roleName must
  * equal AppData.RoleName or a permission alert is shown. An empty collection is handed to
  * CreateAccountCallback. Only a success listener is attached, so a failed query shows nothing.
  */
 fun checkUser()
    {
        log.info("CreateAccountActivity -> *checkUser LoginType =  " + loginType)
        var usersRef: Query
        val auth = FirebaseAuth.getInstance()
        val firestore = FirebaseFirestore.getInstance()
        if(auth.currentUser != null)
        {
            val loginInteractor =LoginInteractor()

            loginInteractor.initDefaultSettings(this)
            val emailAdress = auth.currentUser!!.email.toString()
            log.info("CreateAccountActivity -> checkUser query Start -> " + emailAdress)
            usersRef = firestore.collection(Constants.FireStoreCollections.VERSION.description).document(
                Constants.FireStoreCollections.CLOUD_USERS.description).collection(emailAdress)
            usersRef.get().addOnSuccessListener { querySnapshot ->
                if (!querySnapshot.isEmpty)
                {
                    log.info("CreateAccountActivity -> checkUser query Succeed MASTER Exist USER document Exist")
                    // Only the first document is read, and its remoteMail, when present, becomes
                    // the master mail passed on.
                    val doc = querySnapshot.documents[0]
                    var masterMail = ""
                    if (doc["remoteMail"] != null) masterMail = doc["remoteMail"].toString()

                    // With loginType "exist" and no remoteMail on the document, a master mail is
                    // derived and written back; any other loginType leaves masterMail as it was
                    // read.
                    if (AppData.isCashReg) {
                        if (loginType == "exist") {
                            if (masterMail == "") {
                                log.info("CreateAccountActivity -> checkUser query Succeed Userdocument Exist but masterMail test 2")
                                if (auth.currentUser == null) return@addOnSuccessListener
                                // Every dot in the user's email becomes @, so an email with one
                                // dot before the @ and one in the domain ends up with three @
                                // signs. That string is both the new master mail and the id of the
                                // document whose remoteMail is updated. The write is not awaited
                                // before the business opens.
                                val email = auth.currentUser!!.email!!.replace(".", "@")
                                masterMail = email
                                FirebaseFirestore.getInstance().collection(Constants.FireStoreCollections.VERSION.description).document(
                                    Constants.FireStoreCollections.CLOUD_USERS.description).collection(emailAdress).document(email).update("remoteMail", email)
                            }
                        }
                    } else {
                        if (loginType == "exist") {
                            if (masterMail == "") {
                                log.info("CreateAccountActivity -> checkUser query Succeed Userdocument Exist but masterMail test 3")
                                if (auth.currentUser == null) return@addOnSuccessListener
                                val email = auth.currentUser!!.email!!.replace(".", "@")
                                masterMail = email
                                FirebaseFirestore.getInstance().collection(Constants.FireStoreCollections.VERSION.description).document(
                                    Constants.FireStoreCollections.CLOUD_USERS.description).collection(emailAdress).document(email).update("remoteMail", email)
                            }
                        }
                    }
                    // roleName is cast to String?, so a missing field gives null and fails the
                    // match below.
                    val userRole = doc["roleName"] as String?
                    log.info("CreateAccountActivity -> checkUser query Succeed mastermail: " + masterMail + " role: " + userRole)
                    if(userRole == AppData.RoleName)
                    {
                        // Document id "1" opens the business as admin, and any other id opens it
                        // as cashier.
                        openExistBusiness(auth, if (doc.id == "1") "admin" else "cashier", masterMail)

                    }
                    else
                    {
                        //SHOW ERROR AND SIGNOUT
                        GuiUtil.showAlert(this, getString(R.string.PermissionError_1) + " " + userRole + " " + getString(R.string.PermissionError_2) + " " + AppData.RoleName + " " + getString(R.string.PermissionError_3))
                    }
                }
                else
                {
                    // When no document exists for this email, the empty snapshot goes to
                    // CreateAccountCallback together with this activity, 0 and the email.
                    CreateAccountCallback(this, 0, emailAdress, auth).invoke(querySnapshot)
                }
            }
        }
    }

    /**
     * The cloud refresh process calls this through the observer list. "DONE" closes the dialog,
     * stops or starts OnlineSystemServiceForeground as needed and moves to LoginActivity. Each
     * known table name only changes the dialog's message, and any other value is ignored.
     */
    override fun onDataChangedFromCloudRefresh(refreshType:String?) {
        log.info("onDataChangedFromCloudRefresh ->" + refreshType)
        if(refreshType == "DONE")
        {
            // The dismiss is skipped when the dialog is not showing or the activity is finishing.
            if (progressDialog!!.isShowing() && !isFinishing) {
                progressDialog!!.dismiss()
            }
            // A running online service is stopped first. The non-update path below starts it again
            // if it is no longer reported as running.
            if(isMyServiceRunning())
            {
                val getCloudIntent = Intent(this, OnlineSystemServiceForeground::class.java)
                stopService(getCloudIntent)
            }
            // When CloudMustUpdate is "true", cloudUpdateRequired is marked and the screen goes to
            // LoginActivity without starting the service or marking the update completed.
            if(settingsService.getValue("CloudMustUpdate") == "true")
            {
                settingsService.insertOrUpdate("cloudUpdateRequired", "true")
                startActivity(Intent(this, LoginActivity::class.java))
            }
            else
            {
                if(!isMyServiceRunning())
                {
                    log.info("OnlineSystemServiceForeground startService onDataChangedFromCloudRefresh")

                    val getCloudIntent = Intent(this, OnlineSystemServiceForeground::class.java)
                    startService(getCloudIntent)
                }
                // The Completed state is stored before LoginActivity starts.
                settingsService.insertOrUpdate("CloudUpdateState", Constants.ProgressState.Completed.code)
                startActivity(Intent(this, LoginActivity::class.java))
            }


        }
        else if(refreshType == TableName.MEAL.description)
        {
            // Several tables share one message: the history, order, expense and settings-type
            // tables each map to a common text.
            progressDialog!!.setMessage(getString(R.string.syncMeals))
        }
        else if(refreshType == TableName.MEAL_CATEGORY.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncMealCateg))
        }
        else if(refreshType == TableName.MEAL_HISTORY.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncHistories))
        }
        else if(refreshType == TableName.MENU.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncMenus))
        }
        else if(refreshType == TableName.MENU_HISTORY.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncHistories))
        }
        else if(refreshType == TableName.MEALTABLE.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncTables))
        }
        else if(refreshType == TableName.TABLECATEGORY.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncTableCat))
        }
        else if(refreshType == TableName.MEAL_TABLE_HISTORY.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncHistories))
        }
        else if(refreshType == TableName.USER.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncUsers))
        }
        else if(refreshType == TableName.USER_AUTHORIZATIONS.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncUserAuth))
        }
        else if(refreshType == TableName.USER_HISTORY.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncHistories))
        }
        else if(refreshType == TableName.CUSTOMERS.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncCustomers))
        }
        else if(refreshType == TableName.CUSTOMER_HISTORY.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncHistories))
        }
        else if(refreshType == TableName.ORDER.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncOrders))
        }
        else if(refreshType == TableName.POCKET_ORDERS.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncOrders))
        }
        else if(refreshType == TableName.LENDING_ORDERS.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncOrders))
        }
        else if(refreshType == TableName.COURIER_ORDERS.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncOrders))
        }
        else if(refreshType == TableName.RECORD_ORDERS.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncOrders))
        }
        else if(refreshType == TableName.ARCHIVE_ORDERS.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncOrders))
        }
        else if(refreshType == TableName.ARCHIVE_POCKET_ORDERS.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncOrders))
        }
        else if(refreshType == TableName.EXPENSES.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncExpenses))
        }
        else if(refreshType == TableName.ARCHIVE_EXPENSES.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncExpenses))
        }
        else if(refreshType == TableName.RESTAURANT_DATA.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncRestData))
        }
        else if(refreshType == TableName.REZERVATION.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncRezervation))
        }
        else if(refreshType == TableName.PAYMENT_TYPE.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncSettings))
        }
        else if(refreshType == TableName.SALE_TAX.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncSettings))
        }
        else if(refreshType == TableName.UNIT_TYPE.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncSettings))
        }
        else if(refreshType == TableName.STOCK_HISTORY.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncSettings))
        }
        else if(refreshType == TableName.SYSTEM_STATUS.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncSettings))
        }
        else if(refreshType == TableName.USER_LICENSE.description)
        {
            progressDialog!!.setMessage(getString(R.string.syncUserLicense))
        }
    }

    /**
     * Scans the running services for OnlineSystemServiceForeground by class name. On recent
     * Android releases getRunningServices reports only the caller's own services, which is enough
     * here because the service checked belongs to this app.
     */
    fun isMyServiceRunning(): Boolean {
        var manager: ActivityManager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (OnlineSystemServiceForeground::class.java.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Registration lasts only while the activity is visible, and onStop undoes it, so each
     * register is paired with one unregister.
     */
    override fun onStart() {
        busWrapper!!.bus.register(this)
        super.onStart()
    }

    override fun onStop() {
        busWrapper!!.bus.unregister(this)
        super.onStop()
    }

    /**
     * Inflates the cloud_user menu, whose items onOptionsItemSelected handles.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu

        getMenuInflater().inflate(R.menu.cloud_user, menu)
        return true
    }

    /**
     * Exchanges the Google ID token for a Firebase credential and passes the current user, or null
     * on failure, to updateUITest.
     */
    fun firebaseAuthWithGoogleTest(account: GoogleSignInAccount) {
        Log.d("ContentValues", "firebaseAuthWithGoogleTest:" + account.id!!)
        val credential: AuthCredential = GoogleAuthProvider.getCredential(account.idToken, null)
        auth.signInWithCredential(credential)
            .addOnCompleteListener(
                this
            ) { task ->
                if (task.isSuccessful) {
                    // Sign in success, update UI with the signed-in user's information
                    Log.d(ContentValues.TAG, "signInWithCredential:success");
                    val user = auth.currentUser
                    updateUITest(user);
                } else {
                    // If sign in fails, display a message to the user.
                    Log.w(ContentValues.TAG, "signInWithCredential:failure", task.exception);

                    updateUITest(null);
                }
            }

    }
    /**
     * A test path that follows checkUser, except that the collection queried is a fixed test
     * address chosen by flavor rather than the signed-in email. A null user gets a toast, an empty
     * collection does nothing, and otherwise the first document's roleName must match
     * AppData.RoleName.
     */
    fun updateUITest(user: FirebaseUser?) {
        if (user != null)
        {
            log.info("CreateAccountActivity -> *checkUserTest")
            var usersRef: Query
            val auth = FirebaseAuth.getInstance()
            val firestore = FirebaseFirestore.getInstance()
            if(auth.currentUser != null)
            {
                val loginInteractor = LoginInteractor()
                loginInteractor.initDefaultSettings(this)
                // A fixed collection name replaces the signed-in email on this path, and the
                // second name is used for the two listed flavors.
                var emailAdress = "tester1@mail.example"
                if ("reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description|| "reposPlay" == Constants.FlavorType.BUPOS.description) {
                    emailAdress = "tester2@mail.example"
                }
                usersRef = firestore.collection(Constants.FireStoreCollections.VERSION.description).document(
                    Constants.FireStoreCollections.CLOUD_USERS.description).collection(emailAdress)
                usersRef.get().addOnSuccessListener { querySnapshot ->
                    if (!querySnapshot.isEmpty)
                    {
                        log.info("CreateAccountActivity -> checkUser query Succeed MASTER Exist USER document Exist")
                        val doc = querySnapshot.documents[0]
                        var masterMail = ""
                        if (doc["remoteMail"] != null) masterMail = doc["remoteMail"].toString()
                        if (AppData.isCashReg) {
                            if (loginType == "exist") {
                                if (masterMail == "") {
                                    log.info("CreateAccountActivity -> checkUser query Succeed Userdocument Exist but masterMail test 2")
                                    if (auth.currentUser == null) return@addOnSuccessListener
                                    // The same dot-to-@ derivation as in checkUser, written back
                                    // under the test collection.
                                    val email = auth.currentUser!!.email!!.replace(".", "@")
                                    masterMail = email
                                    FirebaseFirestore.getInstance().collection(Constants.FireStoreCollections.VERSION.description).document(
                                        Constants.FireStoreCollections.CLOUD_USERS.description).collection(emailAdress).document(email).update("remoteMail", email)
                                }
                            }
                        } else {
                            if (loginType == "exist") {
                                if (masterMail == "") {
                                    log.info("CreateAccountActivity -> checkUser query Succeed Userdocument Exist but masterMail test 3")
                                    if (auth.currentUser == null) return@addOnSuccessListener
                                    val email = auth.currentUser!!.email!!.replace(".", "@")
                                    masterMail = email
                                    FirebaseFirestore.getInstance().collection(Constants.FireStoreCollections.VERSION.description).document(
                                        Constants.FireStoreCollections.CLOUD_USERS.description).collection(emailAdress).document(email).update("remoteMail", email)
                                }
                            }
                        }
                        val userRole = doc["roleName"] as String?
                        log.info("CreateAccountActivity -> checkUser query Succeed mastermail: " + masterMail + " role: " + userRole)
                        if(userRole == AppData.RoleName)
                        {
                            // Here the role name itself is passed as loginType, so
                            // openExistBusiness takes the admin branch only if that name is
                            // exactly "admin"; any other value stores Cashier.
                            openExistBusiness(auth, userRole!!, masterMail)

                        }
                        else
                        {
                            //SHOW ERROR AND SIGNOUT
                            GuiUtil.showAlert(this, getString(R.string.PermissionError_1) + " " + userRole + " " + getString(R.string.PermissionError_2) + " " + AppData.RoleName + " " + getString(R.string.PermissionError_3))
                        }
                    }
                }
            }
        } else {
            // A failed or missing Firebase user only produces this toast, and the screen stays as
            // it is.
            Toast.makeText(this, getString(R.string.cloudLoginToast), Toast.LENGTH_SHORT).show()


        }

    }

}
