/*
 * Checks Yemeksepeti credentials from a login screen and, on success, stores the returned
 * restaurants and opens the user's role screen. The activity picks a layout and orientation by
 * screen size, fills its view fields and attaches click listeners. YSLoginAsync does the check in
 * three stages: onPreExecute shows a blocking spinner, doInBackground makes a SOAP
 * GetRestaurantList call and saves the parsed restaurants, and onPostExecute acts on the returned
 * status string. The task holds the activity only through a weak reference and skips UI work once
 * the activity is gone or finishing.
 */
package com.fenmeria.yemeksepeti

import android.app.ActivityManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.fenmeria.R
import com.fenmeria.activity.CashierUserActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.dao.YemekSepetiDaoImpl
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.CustomerService
import com.fenmeria.services.MealCategoryService
import com.fenmeria.services.MealService
import com.fenmeria.services.OnlineSyncTableService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.TableService
import com.fenmeria.util.GuiUtil
import com.fenmeria.yemeksepeti.models.YS_Restaurants

import java.lang.ref.WeakReference

import javax.inject.Inject

import org.ksoap2.SoapEnvelope
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE
import org.kxml2.kdom.Element
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Login screen for Yemeksepeti. Every lateinit field must be assigned in onCreate before any
 * listener or task reads it.
 */
class LoginYS : FragmentActivity() {

    @JvmField
    val log: Logger = LoggerFactory.getLogger(LoginYS::class.java)

    @Inject
    lateinit var restaurantDataService: RestaurantDataService

    @Inject
    lateinit var settingsService: SettingsService

    @Inject
    lateinit var mealService: MealService

    @Inject
    lateinit var mealCategoryService: MealCategoryService

    @Inject
    lateinit var customerService: CustomerService

    @Inject
    lateinit var tableService: TableService

    @Inject
    lateinit var onlineSyncTableService: OnlineSyncTableService


    lateinit var btnLogin: Button

    lateinit var txtUserName: EditText

    lateinit var txtPassword: EditText

    lateinit var txttitle: TextView


    lateinit var llSettings: LinearLayout
    lateinit var imgSettings: ImageButton
    lateinit var imgBack: ImageButton

    /**
     * After the default back handling, opens a screen chosen by role. Only a roleCode equal to
     * CASH_REGISTER's description goes to CashierUserActivity; every other value, including an
     * unknown role, goes to ServiceUserActivity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (AppData.user.roleCode == Constants.RoleCode.CASH_REGISTER.description) {
            val intent = Intent(applicationContext, CashierUserActivity::class.java)
            startActivity(intent)
        } else {
            val intent = Intent(applicationContext, ServiceUserActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These service fields are lateinit, so they must be set here, before anything in this
        // activity uses them.
        restaurantDataService = AppData.mainApplication.component.restaurantDataService
        settingsService = AppData.mainApplication.component.settingsService
        mealService = AppData.mainApplication.component.mealService
        mealCategoryService = AppData.mainApplication.component.mealCategoryService
        customerService = AppData.mainApplication.component.customerService
        tableService = AppData.mainApplication.component.tableService
        onlineSyncTableService = AppData.mainApplication.component.onlineSyncTableService


        // A screenSize below screenSizeLimit gets the compact layout. A size equal to or above the
        // limit counts as large and gets the big layout.
        if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
            setContentView(R.layout.activity_login_yemeksepeti)
        } else {
            setContentView(R.layout.activity_login_yemeksepeti_big)
        }

        actionBar?.title = ""

        // Uses the same comparison as the layout choice, so compact layouts always run in portrait
        // and big layouts in landscape.
        requestedOrientation = if (AppData.screenSize.toDouble() < AppData.screenSizeLimit.toDouble()) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }


        // Each cast assumes the chosen layout defines this id with this view type; a mismatch
        // throws here.
        btnLogin = findViewById<View>(R.id.btnLogin) as Button

        txtUserName = findViewById<View>(R.id.txtUserName) as EditText

        txtPassword = findViewById<View>(R.id.txtPassword) as EditText

        txttitle = findViewById<View>(R.id.txttitle) as TextView

        llSettings = findViewById<View>(R.id.llSettings) as LinearLayout
        imgSettings = findViewById<View>(R.id.imgSettings) as ImageButton
        imgBack = findViewById<View>(R.id.imgBack) as ImageButton


        txttitle.setText(LoginActivity.getStringResources().getString(R.string.loginYS))
        // Developer accounts get the test credentials pre-filled
        if (AppData.isDevUser) {
            txtUserName.setText("testuser")
        }

        if (AppData.isDevUser) {
            txtPassword.setText("YOUR_PASSWORD")
        }


        // Each listener gets this activity as its argument.
        btnLogin.setOnClickListener(LoginClickListener(this))

        llSettings.setOnClickListener(SettingsLayoutClickListener(this))
        imgSettings.setOnClickListener(SettingsImageClickListener(this))

        imgBack.setOnClickListener(BackClickListener(this))


    }

    companion object {
        /**
         * Background task that runs the credential check. It takes no meaningful Int parameters
         * and returns one of three status strings: "OK", "NoConnection" or "ERROR".
         */
        class YSLoginAsync(context: LoginYS) : AsyncTask<Int, String, String>() {
            var activityReference: WeakReference<LoginYS>
            /**
             * Reading context after the activity has been collected throws, because of the !!. The
             * callbacks therefore check activityReference before they touch context.
             */
            var context: LoginYS
                get() = activityReference.get()!!
                set(value) {
                    activityReference = WeakReference(value)
                }
            /**
             * Assigned only in onPreExecute when the activity is alive; onPostExecute dismisses
             * it.
             */
            lateinit var progressDialog: ProgressDialog


            init {
                activityReference = WeakReference(context)
            }


            override fun onPreExecute() {
                val activity = activityReference.get()
                // If the activity is gone or finishing, no dialog is created.
                if (activity == null || activity.isFinishing) return


                progressDialog = ProgressDialog(context)
                progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.serviceMarketProgressDialog))

                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)

                progressDialog.show()
                // The dialog is made non-cancelable so the user cannot dismiss the spinner while
                // the call is in progress.
                progressDialog.setCancelable(false)
            }


            /**
             * Shows only the first progress value as a short toast. Any further values are
             * ignored.
             */
            override fun onProgressUpdate(vararg text: String?) {
                val activity = activityReference.get()
                if (activity == null || activity.isFinishing) return

                Toast.makeText(activity, text.firstOrNull(), Toast.LENGTH_SHORT)
                    .show()
            }


            // Checks the Yemeksepeti credentials by requesting the restaurant list
            override fun doInBackground(vararg params: Int?): String {
                YemekSepetiUtil.log.info("checkAuth -> Started")
                var isOK = "false"
                val list = ArrayList<YS_Restaurants>()

                // Connectivity is read from the application context, not the activity, so this
                // step does not depend on the weak reference.
                val connMgr = AppData.mainApplication.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = connMgr.activeNetworkInfo
                val isConnected = networkInfo != null && networkInfo.isConnected
                if (isConnected) {
                    YemekSepetiUtil.log.info("checkAuth -> Network avaible")
                    // The call uses a SOAP 1.1 envelope with the standard XML Schema and SOAP
                    // encoding namespaces. Setting dotNet to true tells ksoap2 to serialize in the
                    // style that .NET services expect.
                    val envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
                    envelope.xsd = "http://www.w3.org/2001/XMLSchema"
                    envelope.enc = "http://schemas.xmlsoap.org/soap/encoding/"
                    envelope.xsi = "http://www.w3.org/2001/XMLSchema-instance"
                    envelope.dotNet = true

                    val androidHttpTransport = HttpTransportSE(YemekSepetiUtil.getServiceURL())

                    // This list is always empty. It is passed only as the headers argument of
                    // call.
                    val header = ArrayList<Element>()

                    val soap = SoapObject("http://tempuri.org/", "GetRestaurantList")

                    // The SOAP header array holds one element, the header built by
                    // YemekSepetiUtil.buildAuthHeader.
                    envelope.headerOut = arrayOfNulls<Element>(1)
                    envelope.headerOut[0] = YemekSepetiUtil.buildAuthHeader()


                    envelope.setOutputSoapObject(soap)

                    try {
                        androidHttpTransport.call("http://tempuri.org/GetRestaurantList", envelope, header)

                        // The response is read along the path GetRestaurantListResult → diffgram →
                        // RestaurantList, and each child of RestaurantList is treated as one
                        // restaurant. If any level is missing or bodyIn is not a SoapObject, the
                        // list stays empty.
                        val result = envelope.bodyIn

                        if (result is SoapObject) {

                            if (result.hasProperty("GetRestaurantListResult")) {
                                val orderHistoryNode: SoapObject = result.getProperty("GetRestaurantListResult") as SoapObject
                                if (orderHistoryNode.hasProperty("diffgram")) {

                                    val orderHistoryDiffGram: SoapObject = orderHistoryNode.getProperty("diffgram") as SoapObject
                                    if (orderHistoryDiffGram.hasProperty("RestaurantList")) {

                                        val RestaurantListObj: SoapObject = orderHistoryDiffGram.getProperty("RestaurantList") as SoapObject
                                        for (i in 0 until RestaurantListObj.propertyCount) {
                                            // Every child is cast to SoapObject; a child of
                                            // another type throws and is handled by the catch
                                            // below.
                                            val RestaurantListObj_Restaurants: SoapObject = RestaurantListObj.getProperty(i) as SoapObject

                                            val ys_restaurant = YS_Restaurants()

                                            if (RestaurantListObj_Restaurants.hasProperty("CatalogName")) {
                                                ys_restaurant.CatalogName = RestaurantListObj_Restaurants.getPropertyAsString("CatalogName")
                                            }
                                            if (RestaurantListObj_Restaurants.hasProperty("CategoryName")) {
                                                ys_restaurant.CategoryName = RestaurantListObj_Restaurants.getPropertyAsString("CategoryName")
                                            }
                                            if (RestaurantListObj_Restaurants.hasProperty("DisplayName")) {
                                                ys_restaurant.DisplayName = RestaurantListObj_Restaurants.getPropertyAsString("DisplayName")
                                            }

                                            if (RestaurantListObj_Restaurants.hasProperty("ServiceTime")) {
                                                val _ServiceTime = RestaurantListObj_Restaurants.getPropertyAsString("ServiceTime")
                                                ys_restaurant.ServiceTime = _ServiceTime.toInt()
                                            }
                                            if (RestaurantListObj_Restaurants.hasProperty("Speed")) {
                                                val _Speed = RestaurantListObj_Restaurants.getPropertyAsString("Speed")
                                                ys_restaurant.Speed = _Speed.toDouble()
                                            }
                                            if (RestaurantListObj_Restaurants.hasProperty("Serving")) {
                                                val _Serving = RestaurantListObj_Restaurants.getPropertyAsString("Serving")
                                                ys_restaurant.Serving = _Serving.toDouble()
                                            }
                                            if (RestaurantListObj_Restaurants.hasProperty("Flavour")) {
                                                val _Flavour = RestaurantListObj_Restaurants.getPropertyAsString("Flavour")
                                                ys_restaurant.Flavour = _Flavour.toDouble()
                                            }

                                            list.add(ys_restaurant)

                                        }

                                    }
                                }
                            }
                        }
                        // A successful call that yields zero restaurants leaves isOK as "false",
                        // so it is reported as "ERROR". Restaurants are saved only when at least
                        // one was parsed, with a new YemekSepetiDaoImpl created for each item.
                        if (list.size > 0) {
                            isOK = "true"
                            list.forEach { YemekSepetiDaoImpl().insertOrUpdateRestaurant(it) }
                        }
                    } catch (e: Throwable) {
                        YemekSepetiUtil.log.info("Error -> checkAuth " + e.toString())
                        e.printStackTrace()
                        isOK = "false"
                    }
                } else {
                    isOK = "NoConnection"
                }
                // Maps the internal flag to the result: "true" becomes "OK", "NoConnection" stays
                // "NoConnection", and "false" becomes "ERROR".
                return if (isOK == "false") "ERROR" else if (isOK == "NoConnection") "NoConnection" else "OK"
            }


            /**
             * Returns true when the running-services list reported by ActivityManager contains an
             * entry whose class name equals serviceClass's name. It uses context, so it must only
             * be called while the activity is alive.
             */
            fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                for (service in activityManager.getRunningServices(Integer.MAX_VALUE)) {
                    if (serviceClass.name == service.service.className) {
                        return true
                    }
                }
                return false
            }

            override fun onPostExecute(result: String?) {
                val message: String? = result

                val activity = activityReference.get()
                // If the activity is gone or finishing, the result is dropped. The dialog is not
                // dismissed and no navigation happens.
                if (activity == null || activity.isFinishing) return
                progressDialog.dismiss()
                if (message == "OK") {
                    // Restarts the foreground service. A running instance is stopped first, so the
                    // start below begins from a stopped service.
                    if (isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                        context.stopService(Intent(context, OnlineSystemServiceForeground::class.java))
                    }

                    // On Android O and later, the service must be started with
                    // startForegroundService; earlier versions use startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                            context.startForegroundService(Intent(context, OnlineSystemServiceForeground::class.java))
                        }
                    } else {
                        if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java)) {
                            context.startService(Intent(context, OnlineSystemServiceForeground::class.java))
                        }
                    }


                    // Chooses the target screen by role in the same way as onBackPressed, and adds
                    // the extra loginys with the value 1.
                    if (AppData.user.roleCode == Constants.RoleCode.CASH_REGISTER.description) {
                        val intent = Intent(context, CashierUserActivity::class.java)
                        intent.putExtra("loginys", 1)
                        context.startActivity(intent)
                    } else {
                        val intent = Intent(context, ServiceUserActivity::class.java)
                        intent.putExtra("loginys", 1)
                        context.startActivity(intent)
                    }
                } else if (message == "NoConnection") {
                    // With no connection, the stored Yemeksepeti username and password in AppData
                    // are cleared before the network-error alert is shown.
                    AppData.YSPassword = ""
                    AppData.YSUserName = ""
                    GuiUtil.showAlert(context, LoginActivity.getStringResources().getString(R.string.etherneterror), false)
                } else {
                    // Any other result, in practice "ERROR" or null, also clears the stored
                    // Yemeksepeti credentials and shows a fixed login-failure alert.
                    AppData.YSPassword = ""
                    AppData.YSUserName = ""
                    GuiUtil.showAlert(context, "Giriş Başarısız.. \nYemeksepeti Giriş Bilgilerinizi Kontrol Ediniz..", false)
                }
            }
        }
    }


}
