/*
 * Shows the waiter subscriptions that can be bought through Google Play in a grid, and offers a
 * help dialog with email, phone and WhatsApp contacts. onCreate first picks a phone or tablet
 * layout and wires the help button. It then registers this activity as the only
 * waiter-subscription observer in AppData. Finally, on an IO coroutine, it opens the billing
 * connection, fetches the waiter product list, keeps only the four listed waiter plans and binds
 * them to the grid adapter. Purchases go through BillingInteractor, which uses the billingOperator
 * assigned by that coroutine, so it can only work after that assignment.
 */
package com.fenmeria.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenmeria.BuildConfig
import com.fenmeria.R
import com.fenmeria.activity.market.ServiceRePosPlayStoreSubscriptionWaiterAdapter
import com.fenmeria.adminObservers.ServiceWaiterSubsObserver
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.googlePlayBilling.model.BillingProduct
import com.fenmeria.googlePlayBilling.service.BillingOperator
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Constants.FlavorType
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.ScreenOrientationManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.slf4j.LoggerFactory

/**
 * Implements ServiceWaiterSubsObserver so that onCreate can place this instance in
 * AppData.mServiceWaiterObserver.
 */
class WaiterPlaySubscriptionAcitivity: AppCompatActivity(), ServiceWaiterSubsObserver {

    lateinit var gridView: GridView
    lateinit  var fbtnhelp: FloatingActionButton
    /**
     * Assigned only inside the IO coroutine in onCreate; reading it earlier, as makePurchase does,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var billingOperator: BillingOperator

    /** Starts Play purchases through this screen's billing connection. */
    inner class BillingInteractor {
        /**
         * Passes 0 as the third argument of launchFlowParam for every product, with the given
         * activity hosting the purchase flow.
         */
        fun makePurchase(activity: Activity, product: BillingProduct) {
            billingOperator.launchFlowParam(activity, product, 0)
        }
    }

    var billingInteractor: BillingInteractor? = BillingInteractor()

    val log = LoggerFactory.getLogger(WaiterPlaySubscriptionAcitivity::class.java)
    /**
     * Both lookups use !!, so constructing the activity throws if the application component or
     * either service is not set yet.
     */
    private val appComponent = AppData.mainApplication.component!!.userService!!
    private val userLicenseAppComponent = AppData.mainApplication.component!!.userLicenseService!!
    private val serviceSubscriptionManagementService = SubscriptionManagementService()

    override final fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This call runs before isScreenSetForTablet is read just below to choose between the
        // tablet and phone layouts.
        ScreenOrientationManager.setScreenOrientaion(this)
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            setContentView(R.layout.activity_admin_payment_waiter_activity)
        } else {
            setContentView(R.layout.activity_admin_payment_waiter_activity_tablet)
        }
        gridView = findViewById<View>(R.id.gridview) as GridView
        fbtnhelp = findViewById(R.id.fbtnhelp)
        // The help button starts hidden, and nothing in onCreate makes it visible again.
        fbtnhelp.visibility = View.GONE
        fbtnhelp.setOnClickListener {
            val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(AppData.context, R.style.AlertDialogTheme)
            val inflater = layoutInflater
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            val dialogView: View = inflater.inflate(R.layout.dialog_sub_help, null)
            dialogBuilder.setView(dialogView)
            val llcancel: LinearLayout = dialogView.findViewById(R.id.llcancelimg) as LinearLayout
            val ivcancel: ImageView = dialogView.findViewById(R.id.cancelimg) as ImageView
            val llmail: LinearLayout = dialogView.findViewById(R.id.llmail) as LinearLayout
            val txtmail: TextView = dialogView.findViewById(R.id.txtmail) as TextView
            val llphone: LinearLayout = dialogView.findViewById(R.id.llphone) as LinearLayout
            val llwhatsapp: LinearLayout = dialogView.findViewById(R.id.llwhatsapp) as LinearLayout

            // The support address shown depends on the build flavor: the REPOS pair and the BUPOS
            // pair each get their own address, and any other flavor keeps the layout's default
            // text.
            if (FlavorType.REPOS.description == BuildConfig.FLAVOR || FlavorType.REPOS_PLAY_STORE.description == BuildConfig.FLAVOR) {
                txtmail.text = "info@brand-one.example";
            } else if (FlavorType.BUPOS.description == BuildConfig.FLAVOR || FlavorType.BUPOS_PLAY_STORE.description == BuildConfig.FLAVOR) {
                txtmail.text = "info@brand-two.example";
            }

            // Created before the listeners are attached so that both cancel targets can dismiss
            // this same dialog instance.
            var b: AlertDialog = dialogBuilder.create()

            llcancel.setOnClickListener(View.OnClickListener {
                b.dismiss()
            })
            ivcancel.setOnClickListener(View.OnClickListener {
                b.dismiss()
            })
            llmail.setOnClickListener({
                //For sending email
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:")
                if (FlavorType.REPOS.description == BuildConfig.FLAVOR || FlavorType.REPOS_PLAY_STORE.description == BuildConfig.FLAVOR) {
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("info@brand-one.example"))
                } else if (FlavorType.BUPOS.description == BuildConfig.FLAVOR || FlavorType.BUPOS_PLAY_STORE.description == BuildConfig.FLAVOR) {
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("info@brand-two.example"))
                } else {
                    // Unlike the label above, the email intent has a fallback address for flavors
                    // outside both pairs.
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@vendor.example"))
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, LoginActivity.getStringResources().getString(R.string.repossub))
                // ACTION_SENDTO with a mailto: URI matches only email apps. With none installed,
                // startActivity throws ActivityNotFoundException, which becomes a toast and a log
                // line instead of a crash.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(applicationContext, R.string.noActivityFoundError, Toast.LENGTH_LONG).show()
                    log.info(e.message)
                }
            })
            llphone.setOnClickListener({
                try {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is involved.
                    val number = Uri.parse("tel:+90 555 010 00 00")
                    val callIntent = Intent(Intent.ACTION_DIAL, number)
                    startActivity(callIntent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(applicationContext, R.string.noActivityFoundError, Toast.LENGTH_LONG).show()
                    log.info(e.message)
                }
            })

            llwhatsapp.setOnClickListener {
                try {
                    // Sent as a web link with ACTION_VIEW, so whichever browser or app handles
                    // that link receives it.
                    val number = Uri.parse("https://api.whatsapp.com/send?phone=+90 555 010 00 00")
                    val callIntent = Intent(Intent.ACTION_VIEW, number)
                    startActivity(callIntent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(applicationContext, R.string.noActivityFoundError, Toast.LENGTH_LONG).show()
                    log.info(e.message)
                }
            }
            b.show()
        }

        val serviceRePosPlayStoreSubscriptionWaiterAdapter = ServiceRePosPlayStoreSubscriptionWaiterAdapter()
        // Clearing before adding leaves this activity as the only registered waiter observer, so
        // an instance registered earlier is dropped instead of kept alongside it.
        AppData.mServiceWaiterObserver.clear()
        AppData.mServiceWaiterObserver.add(this@WaiterPlaySubscriptionAcitivity)
        log.info("initiliazeInAppSubscribe")
        // Runs on Dispatchers.IO because each CompletableFuture.get() below blocks until its
        // result arrives. Any exception here, including a failed !!, is caught at the bottom and
        // only logged.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                billingOperator = BillingOperator.getBillingOperatorInstance(applicationContext, this@WaiterPlaySubscriptionAcitivity)!!
                var completableFuture = billingOperator.startBillingClientConnection(applicationContext, this@WaiterPlaySubscriptionAcitivity)
                // There are three outcomes here. errorOccured false with result true goes on to
                // load products. errorOccured false with any other result shows the generic alert.
                // errorOccured true prints the message and then shows the same alert.
                if (completableFuture.get()!!.errorOccured!! == false) {
                    if (completableFuture.get()!!.result == true) {
                        var completableFutureProductList = billingOperator.getBillingWaiterProductList()
                        // get() is called again for each check; once the future has completed, it
                        // returns the same stored value without blocking.
                        if (completableFutureProductList.get() != null) {
                            if (completableFutureProductList.get()!!.errorOccured!! == false) {
                                var productList = completableFutureProductList.get()!!.result as List<BillingProduct>
                                var filteredBillingProductList: ArrayList<BillingProduct> = ArrayList<BillingProduct>()
                                for (billingProduct in productList) {
                                    // Keeps a product only if its productDetails zzc value equals
                                    // the description of WAITER_1, WAITER_2, WAITER_3 or WAITER_5.
                                    // A null billingProduct or productDetails throws on !!, which
                                    // ends the whole setup in the outer catch.
                                    if (billingProduct?.productDetails!!.zzc == Constants.ReposSubScriptions.WAITER_1.description || billingProduct.productDetails!!.zzc == Constants.ReposSubScriptions.WAITER_2.description
                                        || billingProduct.productDetails!!.zzc == Constants.ReposSubScriptions.WAITER_3.description || billingProduct.productDetails!!.zzc == Constants.ReposSubScriptions.WAITER_5.description) {
                                        filteredBillingProductList.add(billingProduct)
                                    }
                               }
                                // Built from the filtered list, so if no product matched, the grid
                                // is given an empty adapter rather than an alert.
                                val serviceRePosPlayStoreSubscriptionWaiterAdapter = ServiceRePosPlayStoreSubscriptionWaiterAdapter(applicationContext, filteredBillingProductList)
                                try {
                                    // Wrapped in its own try so that a failure setting the adapter
                                    // is logged here and does not reach the outer catch.
                                    gridView.adapter = serviceRePosPlayStoreSubscriptionWaiterAdapter
                                } catch (e: Exception) {
                                    log.error(e.message)
                                }
                            } else {
                                GuiUtil.showAlert(applicationContext, LoginActivity.getStringResources().getString(R.string.somethingwentwrong))
                            }
                        } else {
                            GuiUtil.showAlert(applicationContext, LoginActivity.getStringResources().getString(R.string.somethingwentwrong))
                        }
                    } else {
                        GuiUtil.showAlert(applicationContext, LoginActivity.getStringResources().getString(R.string.somethingwentwrong))
                    }
                }
                else {
                    println(completableFuture.get()!!.message)
                    GuiUtil.showAlert(applicationContext, LoginActivity.getStringResources().getString(R.string.somethingwentwrong))
                }
            } catch (ie : Exception) {
                // On this path the user sees no alert; the failure shows up only in the log with
                // the exception message.
                log.error("initiliazeInAppSubscribe Error lifecycleScope ${ie.message}")
            }
        }
    }
}
