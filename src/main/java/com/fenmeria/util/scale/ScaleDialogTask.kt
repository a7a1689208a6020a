/*
 * Bundles unrelated jobs into one Runnable whose classId selects a branch that casts target and
 * acts on it. The branches refresh the scale dialog text, show non-cancelable connection-error
 * alerts with OK and retry buttons, dismiss a dialog, log out to the login screen, align table
 * column widths, clear the chat input, start a cloud image upload, reconcile waiter subscriptions
 * against local records or Play billing, mark tables for due reservations and abort a drag. run
 * does its work on whatever thread invokes it, so callers post the UI branches through
 * runOnUiThread or similar, as ScaleDialog does for id 0. Each caller must pair an id with the
 * matching target type.
 */
package com.fenmeria.util.scale

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.tableorders.ChangeTableFragment
import com.fenmeria.activity.tableorders.ChangeTableClickListener
import com.fenmeria.activity.tableorders.MergeTableFragment
import com.fenmeria.activity.tableorders.MergeTableDialogClickListener
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.activity.usermanagement.UserManagementFragment
import com.fenmeria.activity.vtd.Opened_Database_Activity
import com.fenmeria.activity.vtd.Opened_Table_Activity
import com.fenmeria.chat.ChatActivity
import com.fenmeria.cloud.repositories.CloudDataSyncRepository
import com.fenmeria.cloud.repositories.CloudDataSyncRepositoryTask
import com.fenmeria.googlePlayBilling.model.BillingProduct
import com.fenmeria.googlePlayBilling.service.BillingOperator
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.PlayStoreManager
import com.fenmeria.model.Rezervation
import com.fenmeria.services.PlayStoreWaiterControllerService
import com.fenmeria.services.PreferenceServiceImpl
import com.fenmeria.services.RestaurantDataServiceImpl
import com.fenmeria.services.RezervationControllerService
import com.fenmeria.services.RezervationControllerServiceJobIntent
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.Util
import com.sothree.slidinguppanel.ViewDragHelper
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Runnable that dispatches on classId; target must be the type that case casts to, or the cast
 * throws ClassCastException. Any id outside 0 to 13 throws IllegalArgumentException.
 */
open class ScaleDialogTask(
    private val target: Any,
    private val classId: Int
): Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                // Needs a weight already stored by onDataChanged, since weight!! throws when it is
                // null.
                val target = target as ScaleDialog
                val weightText = (LoginActivity.getStringResources().getString(R.string.totalwieght) + " :\n"
                        + Util.FormatDecimal(target.weight!!.toDouble()) + " KG ")
                val priceText = (LoginActivity.getStringResources().getString(R.string.TotalPrice) + " \n"
                        + Util.formatPriceWithCurrencySymbol(
                    AppData.currentSelectedProductPrice * target.weight!!.toDouble()
                ))
                // The price line is shown only for a positive product price; a zero price shows
                // weight alone, for example weight 1.250 at price 2.0 adds a total of 2.5.
                if (AppData.currentSelectedProductPrice > 0.0) {
                    target.mTime!!.setText(weightText + "\n" + priceText)
                } else {
                    target.mTime!!.setText(weightText)
                }
            }

            1 -> {
                val target = target as ChangeTableFragment
                AlertDialog.Builder(target.requireContext())
                    .setTitle(target.getString(R.string.activity_main_connecterr))
                    .setMessage(target.getString(R.string.connection_error_message))
                    .setCancelable(false).apply {
                        // The listener gets 0 for the OK button and 1 for the retry button, and
                        // what each does is up to ChangeTableClickListener.
                        setPositiveButton(target.getString(R.string.ok), ChangeTableClickListener(target, 0))
                        setNegativeButton(target.getString(R.string.tryagain), ChangeTableClickListener(target, 1))
                    }.create().apply {
                        // Showing a dialog on a finishing or destroyed activity fails to attach
                        // its window, so the alert is built but silently skipped then.
                        if (target.requireActivity().let { !it.isFinishing && !it.isDestroyed }) show()
                    }
            }

            2 ->{
                val target = target as MergeTableFragment
                AlertDialog.Builder(target.requireContext())
                    .setTitle(target.getString(R.string.activity_main_connecterr))
                    .setMessage(target.getString(R.string.connection_error_message))
                    .setCancelable(false).apply {
                        // Same alert and guard as id 1, with MergeTableDialogClickListener
                        // receiving 0 for OK and 1 for retry.
                        setPositiveButton(target.getString(R.string.ok), MergeTableDialogClickListener(target, 0))
                        setNegativeButton(target.getString(R.string.tryagain), MergeTableDialogClickListener(target, 1))
                    }.create().apply {
                        if (target.requireActivity().let { !it.isFinishing && !it.isDestroyed }) show()
                    }
            }

            3 -> {
                val target = target as Dialog
                target.dismiss()
            }

            4 -> {
                val target = target as UserManagementFragment
                UserManagementFragment.log.apply {
                    // Both flags are set before the preference write, so they stay set even when
                    // that write fails.
                    AppData.changeUser = true
                    AppData.isLogoutForAdmin = true
                    try {
                        info("Settings Auto_login to false... ")
                        // Stores false under remember_ plus the username; any failure is logged
                        // and swallowed so the switch to the login screen still runs.
                        PreferenceServiceImpl(0).put(target.requireActivity(),
                            "remember_" + AppData.user.username, "false", null)
                    } catch (Ignored: Throwable) {
                        info("Settings Auto_login to false is failed.")
                    }
                }
                // Finishing the current activity after starting the login screen keeps Back from
                // returning to user management.
                target.startActivity(Intent(target.activity, LoginActivity::class.java))
                target.requireActivity().finish()
            }

            5 -> { // Opened_Database_Activity.java
                val target = target as Opened_Database_Activity
                // Widens whichever side is narrower: header 120 with content 80 sets the content
                // to 120, content 150 sets the header to 150; childrenTextViews must be at least
                // as long as headerTextViews.
                for (i in target.headerTextViews.indices) {
                    val headerWidth: Int = target.headerTextViews[i].getWidth()
                    val contentWidth: Int = target.childrenTextViews[i].getMeasuredWidth()
                    if (contentWidth < headerWidth) {
                        target.childrenTextViews[i].setWidth(headerWidth)
                    } else {
                        target.headerTextViews[i].setWidth(contentWidth)
                    }
                }
            }

            6 -> { // Opened_Table_Activity.java
                val target = target as Opened_Table_Activity
                // Loops over the children instead, so headerTextViews must be at least as long as
                // childrenTextViews.
                for (i in target.childrenTextViews.indices) {
                    val headerWidth: Int = target.headerTextViews[i].getWidth()
                    val contentWidth: Int = target.childrenTextViews[i].getMeasuredWidth()
                    if (contentWidth < headerWidth) {
                        target.childrenTextViews[i].setWidth(headerWidth)
                    } else {
                        target.headerTextViews[i].setWidth(contentWidth)
                    }
                }
            }

            7 -> {
                val target = target as ChatActivity
                val binding = target.binding
                binding.messageEditText.setText("")
            }

            8 -> {
                val target = target as CloudDataSyncRepository
                try {
                    (target.getSettingsService() as SettingsServiceImpl).insertOrUpdate("InitRestImageState",
                        "InProgress")
                    target.uploadRestImagesToCloud((target.getRestaurantService() as RestaurantDataServiceImpl).getData())
                } catch (e: Throwable) {
                    target.log.info("startUploadImages Error ->" + e.message)
                }
            }

            9 -> {
                val target = target as CloudDataSyncRepositoryTask
                // Runs the task synchronously on the current thread.
                target.run()
            }

            10 -> {
                val target = target as PlayStoreWaiterControllerService
                // The whole reconciliation is skipped while the shared flag reports the service as
                // running.
                if (!AppData.isPlayStoreServiceRuning.get()) {
                    var isNewSubscriptionExist = false
                    // When local records exist for this lookup type, billing is not queried at all
                    // and only the stored end dates decide.
                    if (target.subscriptionManagementService.playStoreManagerService!!.getPlayStoreManagerListByType(
                            Constants.SubscriptionType.TURKUAZ_WAITER.code
                        )!!.size > 0
                    ) {
                        val subscriptionList =
                            target.subscriptionManagementService.playStoreManagerService!!.getPlayStoreManagerListByType(
                                Constants.SubscriptionType.TURKUAZ_WAITER.code
                            )
                        var currentPlayStoreManager: PlayStoreManager? = null
                        val now = Calendar.getInstance()
                        // The first record whose end date is later than now counts as current; for
                        // example an end date one day ahead selects it and stops the loop.
                        for (playStoreManager in subscriptionList!!) {
                            if (playStoreManager!!.purchaseEndDate.time > now.timeInMillis) {
                                currentPlayStoreManager = playStoreManager
                                break
                            }
                        }
                        if (currentPlayStoreManager != null) {
                            target.setAllSubscriptionData()
                        } else {
                            // Without a current record, all users lose the waiter subscription and
                            // every waiter subscription record is deleted.
                            target.subscriptionManagementService.unsetSubscribeAllUser(Constants.SubscriptionType.WAITER.code)
                            target.subscriptionManagementService.deletAllSubscription(Constants.SubscriptionType.WAITER.code)
                        }
                        // Out-of-date records are pruned in both outcomes.
                        target.subscriptionManagementService.deleteOutofDateSubscription(Constants.SubscriptionType.WAITER.code)
                    } else {
                        val context = AppData.context
                        val activity = AppData.activity
                        // With no local records, Play billing is asked; AppData.context and
                        // AppData.activity must both be set, or billingOperator!! throws.
                        val billingOperator: BillingOperator? =
                            if (context != null && activity != null) {
                                BillingOperator.getBillingOperatorInstance(context, activity)
                            } else {
                                null
                            }
                        target.billingOperator = billingOperator!!
                        val billingResponseFuture =
                            billingOperator.startBillingClientConnection(
                                AppData.context,
                                AppData.activity
                            )
                        // Each get() blocks the calling thread until the future completes; a
                        // connection error only prints its message and nothing else changes.
                        if (billingResponseFuture.get()!!.errorOccured!!) println(billingResponseFuture.get()!!.message)
                        else if (billingResponseFuture.get()!!.result == true) {
                            val waiterBillingProductsDataFuture =
                                target.billingOperator!!.getBillingWaiterProductList()
                            if (!waiterBillingProductsDataFuture!!.get()!!.errorOccured!!) {
                                val billingProductList =
                                    waiterBillingProductsDataFuture.get()!!.result as List<BillingProduct?>?
                                val onBillingProductList: MutableList<BillingProduct?> =
                                    ArrayList()
                                // Only products whose id is one of the four waiter product ids are
                                // kept.
                                for (billingProduct in billingProductList!!) {
                                    val productDetails = billingProduct!!.productDetails!!
                                    val productId = productDetails.productId
                                    if (productId == Constants.ReposSubScriptions.WAITER_1.description || productId == Constants.ReposSubScriptions.WAITER_2.description || productId == Constants.ReposSubScriptions.WAITER_3.description || productId == Constants.ReposSubScriptions.WAITER_5.description) {
                                        onBillingProductList.add(billingProduct)
                                    }
                                }
                                val onBillingProductWithPurList: MutableList<BillingProduct?> =
                                    ArrayList()
                                // Of those, only products with at least one purchase go on.
                                for (billingProduct in onBillingProductList) {
                                    if (billingProduct!!.productPurchaseList!!.size > 0) {
                                        onBillingProductWithPurList.add(billingProduct)
                                    }
                                }
                                if (!onBillingProductWithPurList.isEmpty()) {
                                    for (billingProduct in onBillingProductWithPurList) {
                                        // Only the first purchase of each product and its first
                                        // product id are used.
                                        val purchase =
                                            billingProduct!!.productPurchaseList?.get(0)
                                        val purchasedEmail = billingProduct.purchasedEmail
                                        val purchaseTime =
                                            purchase?.purchaseTime
                                                .toString()
                                                .toLong()
                                        val productId = purchase?.products?.get(0).toString()
                                        val transactionId = purchase?.orderId
                                        val isAutoUpdate = purchase != null && purchase.isAutoRenewing
                                        // An existing subscription is updated only when
                                        // isSubscriptionNeedUpdate reports a change, while an
                                        // unknown one is inserted; both mark
                                        // isNewSubscriptionExist.
                                        if (target.subscriptionManagementService
                                                .isSubscriptionExist(productId)
                                        ) {
                                            if (target.subscriptionManagementService
                                                    .isSubscriptionNeedUpdate(productId, purchasedEmail, transactionId, isAutoUpdate)
                                            ) {
                                                target.subscriptionManagementService.updateSubscription(
                                                    productId, purchasedEmail,
                                                    purchaseTime, transactionId,
                                                    Constants.SubscriptionType.WAITER.code,
                                                    isAutoUpdate
                                                )
                                                isNewSubscriptionExist = true
                                            }
                                        } else {
                                            target.subscriptionManagementService.insertSubscription(
                                                productId, purchasedEmail,
                                                purchaseTime, transactionId,
                                                Constants.SubscriptionType.WAITER.code
                                            )
                                            isNewSubscriptionExist = true
                                        }
                                    }
                                    target.setAllSubscriptionData()
                                } else {
                                    // With no purchased waiter products, an active local
                                    // subscription is kept and reloaded; otherwise all users are
                                    // unsubscribed and the records deleted.
                                    if (target.subscriptionManagementService.isActiveSubscriptionExist(Constants.SubscriptionType.WAITER.code)) {
                                        target.setAllSubscriptionData()
                                    } else {
                                        target.subscriptionManagementService.unsetSubscribeAllUser(Constants.SubscriptionType.WAITER.code)
                                        target.subscriptionManagementService.deletAllSubscription(Constants.SubscriptionType.WAITER.code)
                                    }
                                }
                                // Out-of-date records are pruned only when this run inserted or
                                // updated nothing.
                                if (!isNewSubscriptionExist) target.subscriptionManagementService.deleteOutofDateSubscription(Constants.SubscriptionType.WAITER.code)
                            }
                        }
                    }
                }
            }

            11 -> {
                val target = target as RezervationControllerService
                target.log.apply {
                    info(Thread.currentThread().name + " RezervationControllerService  Start. Time = " + Date())

                    // Each reservation already past is set with false and each starting within 30
                    // minutes, 1,800,000 ms, with true; one 20 minutes ahead gives 1,200,000 and
                    // is marked, one 40 minutes ahead is left alone.
                    for (rezervation: Rezervation in (target.rezervationService).rezervationList!!) {
                        val currentTimeMillis = System.currentTimeMillis()
                        val time = rezervation.date!!.time
                        if (currentTimeMillis > time) {
                            val controlRezerveTable = AppData.controlRezerveTable
                            if (controlRezerveTable != null) {
                                (controlRezerveTable as TableOrdersFragment).setRezerveTable(rezervation, false)
                            }
                        } else if (time - currentTimeMillis < 1800000L) {
                            val controlRezerveTable = AppData.controlRezerveTable
                            if (controlRezerveTable != null) {
                                (controlRezerveTable as TableOrdersFragment).setRezerveTable(rezervation, true)
                            }
                        }
                    }
                    info(Thread.currentThread().name + " RezervationControllerService  End. Time = " + Date())
                }
            }

            12 -> {
                val target = target as RezervationControllerServiceJobIntent
                for (rezervation: Rezervation in (target.rezervationService).rezervationList!!) {
                    System.currentTimeMillis()
                    rezervation.date!!.time
                }
            }

            13 -> {
                val target = target as ViewDragHelper
                // The served helper's setDragState is not public; abort() ends any settling and
                // sets the idle state the same way.
                target.abort()
            }
            // Ids 14 and up were runnables of the grpc library's own internals, which the served
            // library keeps to itself; none is built here.
            else -> throw IllegalArgumentException("ScaleDialogTask has no task for id " + classId)
        }
    }
}
