/*
 * doWork turns two callback-based Play Billing calls into blocking steps on the worker thread:
 * connect, query subscription purchases, close the client, then match the purchased product ids
 * against the SKU of each stored subscription manager. A failed connection or a non-OK query
 * returns retry before any stored row is touched. Success is returned only after the comparison
 * loop has run.
 */
package com.fenmeria.services

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.zzcv
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlin.coroutines.resume

/**
 * Checks the Play subscriptions in the background: every stored subscription whose product Google
 * Play no longer reports as purchased is removed, so the licence checks that read the stored
 * subscriptions see it gone. Retries later when Play Billing cannot be reached.
 */
class SubscriptionCheckWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    @JvmField
    val log: Logger = LoggerFactory.getLogger(SubscriptionCheckWorker::class.java)

    override fun doWork(): Result {
        // The purchase-update listener is empty, so purchases are read only through the query
        // below.
        val billingClient = BillingClient.newBuilder(applicationContext)
            .setListener { _, _ -> }
            .enablePendingPurchases()
            .build()
        // runBlocking holds this thread until the continuation passed into the connection listener
        // resumes with a Boolean.
        val connected = runBlocking {
            suspendCancellableCoroutine<Boolean> { continuation ->
                billingClient.startConnection(zzcv(0, continuation, this@SubscriptionCheckWorker))
            }
        }
        if (!connected) {
            log.warn("SubscriptionCheckWorker -> Play Billing not reachable, retrying later")
            return Result.retry()
        }
        // A non-OK response resumes with null, which is kept apart from an OK empty list: null
        // retries, while an empty list carries on and deletes every stored subscription manager.
        val purchases = runBlocking {
            suspendCancellableCoroutine<List<Purchase>?> { continuation ->
                billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
                ) { billingResult, list ->
                    continuation.resume(if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) list else null)
                }
            }
        }
        billingClient.endConnection()
        if (purchases == null) {
            return Result.retry()
        }
        val purchasedProducts = HashSet<String>()
        for (purchase in purchases) {
            // A PENDING purchase adds nothing here, so a stored manager with that SKU is deleted
            // below.
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                purchasedProducts.addAll(purchase.products)
            }
        }
        val playStoreManagerService = AppData.mainApplication.component.getPlayStoreManagerService()
        for (manager in playStoreManagerService.getPlayStoreManagerList()) {
            if (!purchasedProducts.contains(manager.subscriptionSku)) {
                log.info("SubscriptionCheckWorker -> subscription " + manager.subscriptionSku + " no longer purchased")
                playStoreManagerService.deleteById(manager.id, Constants.DataOperationAction.LOCALDB.action)
            }
        }
        return Result.success()
    }
}
