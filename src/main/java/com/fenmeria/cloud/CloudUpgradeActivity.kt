/*
 * Shown while the locally stored cloud app version is checked against the built-in value "216",
 * this screen either reports that an upgrade is needed or, when the versions match, confirms
 * internet access and starts the cloud data sync. When the stored version is older, a Firestore
 * snapshot listener waits for later changes to the account's cloud version document; a change
 * leads to a read of the interface version, and a mismatch saves it and reopens login. When the
 * versions match, a background thread probes connectivity and then, on the UI thread, shows a
 * non-cancelable spinner and starts GetCloudDataServiceForeground. Sync progress comes back
 * through onDataChangedFromCloudRefresh, which updates the spinner text per table and, on "DONE",
 * stores completion flags, restarts OnlineSystemServiceForeground and opens login. onDestroy
 * removes the Firestore listener and this observer from AppData.mCloudUserRefreshObservers.
 */
package com.fenmeria.cloud

import android.app.ActivityManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cashObserver.CloudUserRefreshObserver
import com.fenmeria.cloud.services.GetCloudDataServiceForeground
import com.fenmeria.cloud.services.OnlineSystemServiceForeground
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.PaymentService
import com.fenmeria.services.RestaurantDataService
import com.fenmeria.services.SettingsService
import com.fenmeria.util.GuiUtil

import java.net.URL

import javax.inject.Inject
import javax.net.ssl.HttpsURLConnection

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CloudUpgradeActivity : AppCompatActivity(), CloudUserRefreshObserver {
    /**
     * Despite the annotation, onCreate assigns this from AppData.mainApplication.component; the !!
     * there throws if the component or service is null.
     */
    @Inject
    lateinit var restaurantDataService: RestaurantDataService

    @Inject
    lateinit var paymentService: PaymentService

    @Inject
    lateinit var settingsService: SettingsService

    /**
     * Created in onCreate before any network check, so onDataChangedFromCloudRefresh can call it
     * on any status; it is lateinit and throws if used before onCreate.
     */
    lateinit var progressDialog: ProgressDialog

    val log: Logger = LoggerFactory.getLogger(CloudUpgradeActivity::class.java)

    /**
     * Matches running services by fully qualified class name against every entry ActivityManager
     * reports, returning true on the first match and false on an empty list.
     */
    fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE))
            if (serviceClass.name == service.service.className)
                return true
        return false
    }

    /**
     * Guards the Firestore listener: set to true just before it is registered so the first
     * snapshot only records state, then cleared once a snapshot carries data.
     */
    var isFirstCheck = false
    /**
     * Kept so onDestroy can stop snapshot callbacks; it stays null unless the older-version branch
     * finds a signed-in user.
     */
    var versionListener: ListenerRegistration? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These assignments must come before the version check, which reads settingsService.
        restaurantDataService = AppData.mainApplication.component!!.restaurantDataService!!
        paymentService = AppData.mainApplication.component!!.paymentService!!
        settingsService = AppData.mainApplication.component!!.settingsService!!
        setContentView(R.layout.activity_cloud_upgrade)
        val tvWelcome = findViewById<TextView>(R.id.txtWelcome)
        val ivSplash = findViewById<ImageView>(R.id.SplashScreenImage)
        val tvInfo = findViewById<TextView>(R.id.txtInfo)
        // The welcome text and splash image are chosen by which flavor constant's description
        // equals "reposPlay"; the branches are tried in order and the first match wins, with the
        // market-pos text as fallback.
        if (Constants.FlavorType.REPOS_PLAY_STORE.description == "reposPlay" || Constants.FlavorType.REPOS.description == "reposPlay") {
            tvWelcome.text = """
                    ${LoginActivity.getStringResources().getString(R.string.login_1)}
                    ${LoginActivity.getStringResources().getString(R.string.login_2)}
                    ${LoginActivity.getStringResources().getString(R.string.login_3)}
                    """.trimIndent()
            ivSplash.setBackgroundResource(R.drawable.mobilerestoranlogin)
        } else if (Constants.FlavorType.WAITER.description == "reposPlay") {
            tvWelcome.text = LoginActivity.getStringResources().getString(R.string.login_clouduser3)
            ivSplash.setBackgroundResource(R.drawable.waiter)
        } else if (Constants.FlavorType.KITCHEN.description == "reposPlay") {
            tvWelcome.text = LoginActivity.getStringResources().getString(R.string.login_clouduser4)
            ivSplash.setBackgroundResource(R.drawable.kitchen2)
        } else {
            tvWelcome.text = """
                    ${LoginActivity.getStringResources().getString(R.string.loginmarketpos_1)}
                    ${LoginActivity.getStringResources().getString(R.string.login_2)}
                    ${LoginActivity.getStringResources().getString(R.string.loginmarketpos_3)}
                    """.trimIndent()
            ivSplash.setBackgroundResource(R.drawable.uptodate)
        }
        // Firebase must be initialized here, before FirebaseAuth and FirebaseFirestore are used
        // below.
        FirebaseApp.initializeApp(this)

            tvInfo.text = ""

            // Registers this activity for sync progress, which arrives through
            // onDataChangedFromCloudRefresh.
            GetCloudDataServiceForeground().registerObserver(this)
            progressDialog = ProgressDialog(this)

            // Stays 1 when the internet probe succeeds; any failed step sets it to 0, which later
            // selects the error alert over the sync spinner.
            var networkControl = 1
            // Three cases follow: stored "215" gives 216 > 215 and the listener path; stored "220"
            // shows upgradeerror; stored "216" runs the connectivity check and sync. Both values
            // go through toInt, so a non-numeric stored value throws NumberFormatException.
            if ("216" != settingsService.getValue("cloudappversion")) {
                //upgrade needed
                if ("216".toInt() > settingsService.getValue("cloudappversion").toInt()) {
                    tvInfo.text = LoginActivity.getStringResources().getString(R.string.upgradeerrorwaiterkitchen)
                    isFirstCheck = true
                    // With no signed-in user only the info text is shown and no listener is
                    // registered.
                    val mAuth = FirebaseAuth.getInstance()
                    if (mAuth.currentUser != null) {
                        val currentUser = mAuth.currentUser
                        // Forces a token refresh; the returned task is not awaited, so the query
                        // below does not depend on it.
                        currentUser!!.getIdToken(true)
                        // masterMail becomes a collection id in the document path
                        // VERSION/USERS/<masterMail>/DB_TABLES/SETTINGS/CLOUD_VERSION.
                        AppData.masterMail = settingsService.getValue("mastermail")
                        val db = FirebaseFirestore.getInstance()
                        val query = db.collection(Constants.FireStoreCollections.VERSION.description).document(Constants.FireStoreCollections.USERS.description)
                            .collection(AppData.masterMail).document(Constants.FireStoreCollections.DB_TABLES.description)
                            .collection(Constants.FireStoreCollections.SETTINGS.description)
                            .document(Constants.FireStoreCollections.CLOUD_VERSION.description)
                        // The first snapshot only records the current state; later changes trigger the interface version check
                        versionListener = query.addSnapshotListener { document, e ->
                            if (e != null) {
                                // Errors are dropped without touching isFirstCheck.
                                return@addSnapshotListener
                            }
                            if (document != null) {
                                val dd = document.data
                                if (dd != null) {
                                    if (!isFirstCheck) {
                                        // The value passes through toLong before the string
                                        // compare, so a stored "42" matches a remote 42 whether it
                                        // arrives as a number or as a string.
                                        val state = dd["lastCloudVersion"].toString().toLong()
                                        if (state.toString() != settingsService.getValue("lastCloudVersion")) {
                                            // Reads the sibling CLOUD_INTERFACE document once,
                                            // only when lastCloudVersion differs from the locally
                                            // stored one.
                                            val queryinner = db.collection(Constants.FireStoreCollections.VERSION.description)
                                                .document(Constants.FireStoreCollections.USERS.description)
                                                .collection(AppData.masterMail)
                                                .document(Constants.FireStoreCollections.DB_TABLES.description)
                                                .collection(Constants.FireStoreCollections.SETTINGS.description)
                                                .document(Constants.FireStoreCollections.CLOUD_INTERFACE.description)

                                            // Runs asynchronously after the snapshot callback has
                                            // returned; failures of this read have no listener and
                                            // are ignored.
                                            queryinner.get().addOnSuccessListener { documentlocal ->
                                                val ddver = documentlocal.data
                                                if (ddver != null) {
                                                    val statever = ddver["interface_version"] as String
                                                    val ver = settingsService.getValue("cloudappversion")
                                                    // A matching interface_version only records
                                                    // UPTODATE status. A differing one saves the version
                                                    // and reopens login.
                                                    if (statever == ver) {
                                                        AppData.cloudstatus = Constants.ConnectedDeviceState.UPTODATE.state
                                                        settingsService.insertOrUpdate("cloudstatus", Constants.ConnectedDeviceState.UPTODATE.state)
                                                    } else {
                                                        // Saving the remote interface version before opening
                                                        // login means the next version check compares
                                                        // against that value.
                                                        settingsService.insertOrUpdate("cloudappversion", statever)
                                                        val intent = Intent(this, LoginActivity::class.java)
                                                        // NEW_TASK starts login in a new task when needed;
                                                        // this activity itself is not finished here.
                                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                                        startActivity(intent)
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Sits inside the null-data check, so a snapshot without data
                                    // leaves the flag set and the next snapshot with data is still
                                    // treated as the first.
                                    isFirstCheck = false
                                }
                            }
                        }
                    }
                } else {
                    // Reached when the stored version is numerically above 216; no listener or
                    // sync is started.
                    tvInfo.text = LoginActivity.getStringResources().getString(R.string.upgradeerror)
                }
            } else {
                // Below API 29 any connected network counts; from 29 on, only the active network's
                // INTERNET capability counts. A null capability set gives false.
                var hasConnection = false
                val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                if (Build.VERSION.SDK_INT < 29) {
                    val netInfos = cm!!.allNetworkInfo
                    for (ni in netInfos) {
                        if (ni.isConnected) hasConnection = true
                    }
                } else {
                    val network = cm!!.activeNetwork
                    val networkCapabilities = cm.getNetworkCapabilities(network)
                    hasConnection = networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
                }
                // The HTTP probe blocks, so it runs on a plain thread; networkControl is changed
                // in the thread and read later in the same thread's runOnUiThread block, after all
                // writes.
                Thread {
                if (hasConnection) {
                    var urlc: HttpsURLConnection? = null
                    try {
                        // The generate_204 endpoint answers with an empty 204 when the internet is
                        // reachable.
                        urlc = URL("https://clients3.google.com/generate_204").openConnection() as HttpsURLConnection
                        urlc.setRequestProperty("User-Agent", "Android")
                        urlc.setRequestProperty("Connection", "close")
                        // Only the connect phase gets a 1000 ms timeout; exceeding it throws and
                        // lands in the catch below.
                        urlc.connectTimeout = 1000
                        urlc.connect()
                        // Both conditions are needed: for example, a 200 page from a captive
                        // portal, or a 204 with a body, marks the network as unavailable.
                        val success = urlc.responseCode == 204 && urlc.contentLength == 0
                        if (!success) {
                            networkControl = 0
                        }
                        urlc.disconnect()
                    } catch (e: Exception) {
                        // Any exception, including a timeout or TLS failure, is logged and treated
                        // as no connection.
                        urlc?.disconnect();log.error("InternetConnection Lost ->" + e.message)
                        networkControl = 0
                    }
                } else {
                    log.info("InternetConnection Lost")
                    networkControl = 0
                }

                // Dialogs and service starts must happen on the UI thread.
                runOnUiThread {
                if (networkControl != 0) {
                    progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.checkSyncData))
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    progressDialog.show()
                    // Not cancelable, so only the "DONE" status dismisses the spinner.
                    progressDialog.setCancelable(false)
                    // From Android O on, background starts go through startForegroundService;
                    // either way the sync service is started only if not already reported running,
                    // so reopening this screen does not start a second one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!isMyServiceRunning(GetCloudDataServiceForeground::class.java))
                            startForegroundService(Intent(this, GetCloudDataServiceForeground::class.java))
                    } else {
                        if (!isMyServiceRunning(GetCloudDataServiceForeground::class.java))
                            startService(Intent(this, GetCloudDataServiceForeground::class.java))
                    }

                } else {
                    // Shown instead of the spinner when the device check or the HTTP probe failed;
                    // no sync service is started.
                    GuiUtil.showAlert(
                        this, LoginActivity.getStringResources().getString(R.string.etherneterror),
                        false
                    )
                }
                }
                }.start()
            }
    }

    /**
     * Receives sync progress: "DONE" finishes the flow, a known table name sets the spinner
     * message, and any other status, including null, changes nothing.
     */
    override fun onDataChangedFromCloudRefresh(status: String?) {
        log.info("onDataChangedFromCloudRefresh ->$status")
        if (status == "DONE") {
            // isFinishing is checked so the dialog is not dismissed while the activity is already
            // closing.
            if (progressDialog.isShowing && !isFinishing)
                progressDialog.dismiss()
            // These flags record a completed, up-to-date sync in both memory and settings before
            // the online service starts.
            settingsService.insertOrUpdate("CloudUpdateState", Constants.ProgressState.Completed.code)
            AppData.cloudstatus = Constants.ConnectedDeviceState.UPTODATE.state
            settingsService.insertOrUpdate("cloudstatus", Constants.ConnectedDeviceState.UPTODATE.state)
            settingsService.insertOrUpdate("cloudUpdateRequired", "false")

            // A running OnlineSystemServiceForeground is stopped first, then one is started only
            // if none is still reported running.
            if (isMyServiceRunning(OnlineSystemServiceForeground::class.java))
                stopService(Intent(this, OnlineSystemServiceForeground::class.java))

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java))
                    startForegroundService(Intent(this, OnlineSystemServiceForeground::class.java))
            } else {
                if (!isMyServiceRunning(OnlineSystemServiceForeground::class.java))
                    startService(Intent(this, OnlineSystemServiceForeground::class.java))
            }

            // Opens login after the services are handled; this activity is not finished here.
            startActivity(Intent(this, LoginActivity::class.java))
        } else if (status == Constants.TableName.MEAL.description)
            // Several tables share a message: every history table shows syncHistories and every
            // order table shows syncOrders.
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncMeals))
        else if (status == Constants.TableName.MEAL_CATEGORY.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncMealCateg))
        else if (status == Constants.TableName.MEAL_HISTORY.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
        else if (status == Constants.TableName.MENU.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncMenus))
        else if (status == Constants.TableName.MENU_HISTORY.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
        else if (status == Constants.TableName.MEALTABLE.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncTables))
        else if (status == Constants.TableName.TABLECATEGORY.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncTableCat))
        else if (status == Constants.TableName.MEAL_TABLE_HISTORY.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
        else if (status == Constants.TableName.USER.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncUsers))
        else if (status == Constants.TableName.USER_AUTHORIZATIONS.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncUserAuth))
        else if (status == Constants.TableName.USER_HISTORY.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
        else if (status == Constants.TableName.CUSTOMERS.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncCustomers))
        else if (status == Constants.TableName.CUSTOMER_HISTORY.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncHistories))
        else if (status == Constants.TableName.ORDER.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if (status == Constants.TableName.POCKET_ORDERS.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if (status == Constants.TableName.LENDING_ORDERS.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if (status == Constants.TableName.COURIER_ORDERS.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if (status == Constants.TableName.RECORD_ORDERS.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if (status == Constants.TableName.ARCHIVE_ORDERS.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if (status == Constants.TableName.ARCHIVE_POCKET_ORDERS.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncOrders))
        else if (status == Constants.TableName.EXPENSES.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncExpenses))
        else if (status == Constants.TableName.ARCHIVE_EXPENSES.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncExpenses))
        else if (status == Constants.TableName.RESTAURANT_DATA.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncRestData))
        else if (status == Constants.TableName.REZERVATION.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncRezervation))
        else if (status == Constants.TableName.PAYMENT_TYPE.description)
            // Payment types, sale tax, unit types, stock history and system status all show
            // syncSettings.
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
        else if (status == Constants.TableName.SALE_TAX.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
        else if (status == Constants.TableName.UNIT_TYPE.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
        else if (status == Constants.TableName.STOCK_HISTORY.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
        else if (status == Constants.TableName.SYSTEM_STATUS.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncSettings))
        else if (status == Constants.TableName.USER_LICENSE.description)
            progressDialog.setMessage(LoginActivity.getStringResources().getString(R.string.syncUserLicense))
    }

    /**
     * Removing the Firestore listener and this observer before super.onDestroy stops callbacks
     * from reaching a destroyed activity and its dismissed dialog.
     */
    override fun onDestroy() {
        versionListener?.remove()
        AppData.mCloudUserRefreshObservers.remove(this)
        super.onDestroy()
    }
}
