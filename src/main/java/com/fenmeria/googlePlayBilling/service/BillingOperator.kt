/*
 * Wraps one shared Google Play BillingClient behind a singleton. It connects the client, queries a
 * fixed set of subscription products and the user's subscription purchases, launches the purchase
 * flow, and turns confirmed purchases into locally stored subscriptions. Each query method fills a
 * BillingResponse and returns a CompletableFutureCompat, which the billing or Retrofit callback
 * completes later. The companion object holds the singleton, the BillingClient and the observer
 * methods, so every caller shares them. Purchases made through launchFlowParam come back in the
 * listener built in getInstance, which hands them to startProductPay to be acknowledged and then
 * stored by the waiter or admin handling.
 */
package com.fenmeria.googlePlayBilling.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

import com.google.common.collect.ImmutableList
import com.google.firebase.analytics.FirebaseAnalytics
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.adminObservers.ServiceBillingObservable
import com.fenmeria.adminObservers.ServiceBillingObserver
import com.fenmeria.cloud.dagger.AppComponent
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.googlePlayBilling.CompletableFutureCompat
import com.fenmeria.googlePlayBilling.listeners.BillingListener
import com.fenmeria.googlePlayBilling.model.BillingProduct
import com.fenmeria.googlePlayBilling.model.BillingResponse
import com.fenmeria.googlePlayBilling.model.PurchaseFull
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.playDeveloperApi.AuthInterceptor
import com.fenmeria.playDeveloperApi.PlayStoreService
import com.fenmeria.services.SettingsService
import com.fenmeria.services.SettingsServiceImpl

import java.util.ArrayList
import java.util.concurrent.Executors

import javax.inject.Inject

import okhttp3.OkHttpClient

import org.simpleframework.xml.core.PersistenceException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Instances come only from getBillingOperatorInstance because the constructor is private. All
 * billing calls go through the companion's shared mBillingClient rather than through a
 * per-instance field.
 */
class BillingOperator private constructor(context: Context?, activity: Activity) {
    /**
     * The value is assigned in init from the application component, not by an injector acting on
     * this object. It is also passed to getInstance, so the purchase listener keeps the first
     * operator's service for the life of the client.
     */
    @Inject
    lateinit var settingsService: SettingsService

    init {
        val component: AppComponent? = AppData.mainApplication.component
        // The cast requires the component to be the generated DaggerAppComponent. Any other
        // AppComponent implementation throws ClassCastException here, before the client is built.
        val service: SettingsService? = if (component != null) {
            (component as DaggerAppComponent).getSettingsService()
        } else {
            null
        }
        // A null component leaves service null, and this !! then throws. The operator therefore
        // cannot be created before the application has its component.
        settingsService = service!!
        // getInstance builds a client only when none exists. The context and activity given here
        // reach the purchase listener only if no client was created earlier; otherwise the
        // existing client is returned unchanged.
        mBillingClient = getInstance(context, activity, settingsService)
    }

    /**
     * Ends the shared client's connection and reports the outcome at once, without a future. The
     * companion field keeps the ended client, so later getInstance calls return this same object
     * rather than building a new one.
     */
    fun closeConnectionBillingClient(): BillingResponse {
        val mResponse = BillingResponse()
        try {
            val m = mBillingClient!!
            m.endConnection()
            mResponse.result = true
            mResponse.message = "closeConnectionBillingClient işlemi başarılı"
            mResponse.errorOccured = false
            return mResponse
        } catch (ex: java.lang.Exception) {
            // Both branches leave errorOccured false. A failure shows only as result false and a
            // message prefixed with Hata, so callers must read result rather than errorOccured.
            mResponse.result = false
            mResponse.message = "Hata : " + ex.message
            mResponse.errorOccured = false
            return mResponse
        }
    }

    /**
     * Builds the full catalogue for display. It queries ten subscription product ids, wraps each
     * returned ProductDetails in a BillingProduct, then attaches the user's matching purchases
     * obtained from getPurchaseList. The returned future completes with the BillingProduct list on
     * success, or with an empty list and the lookup's message when the purchase lookup reports an
     * error.
     */
    fun getBillingProductList(): CompletableFutureCompat {
        val mResponse = BillingResponse()
        val mBillingMethodsListener = CompletableFutureCompat()
        // This list is local to each call. The billing callback fills it, and the executor task
        // reads and extends it afterwards.
        val list: ArrayList<BillingProduct?> = ArrayList<BillingProduct?>()
        try {
            val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(
                    ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(Constants.ReposSubScriptions.MONTHLY.description)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(Constants.ReposSubScriptions.MONTHLY3X.description)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(Constants.ReposSubScriptions.MONTHLY6X.description)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(Constants.ReposSubScriptions.YEARLY.description)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(Constants.ReposSubScriptions.WAITER_1.description)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(Constants.ReposSubScriptions.WAITER_2.description)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(Constants.ReposSubScriptions.WAITER_3.description)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(Constants.ReposSubScriptions.WAITER_5.description)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(Constants.BuPOSSubScriptions.MONTHLY.description)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(Constants.BuPOSSubScriptions.YEARLY.description)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    )
                )
                .build()
            // The lambda runs later on the billing client's callback, so the method normally
            // returns the future before any of the code inside has run.
            mBillingClient!!.queryProductDetailsAsync(
                queryProductDetailsParams
            ) { billingResult: BillingResult,
                productDetailsList: List<ProductDetails?> ->
                mResponse.setResult(null)
                // These defaults describe a failure, and only the OK branch goes on to replace
                // them. A non-OK response code falls through without completing the future from
                // this callback.
                mResponse.errorOccured = true
                mResponse.setMessage(billingResult.debugMessage)
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    for (x in productDetailsList.indices) {
                        val mProduct = BillingProduct()
                        // offerIndexId is the position in the list the library returned, not in
                        // the request. For example, if three of the ten requested products come
                        // back, they get 0, 1 and 2 in returned order.
                        mProduct.setOfferIndexId(x)
                        // The purchase list starts empty so the matching loop below can append to
                        // it with a plain add.
                        mProduct.setProductPurchaseList(java.util.ArrayList<Purchase?>())
                        mProduct.setProductDetails(productDetailsList[x])
                        list.add(mProduct)
                    }
                    // Each call creates a new single-thread executor. This moves the
                    // getPurchaseList call and the reads of its future off the billing callback.
                    val executor = Executors.newSingleThreadExecutor()
                    executor.execute {
                        val future = getPurchaseList()
                        // getPurchaseList sets a null result only on its error paths. The null
                        // check below then skips matching rather than failing.
                        val mPurchaseFull = (future.get() as BillingResponse).result as PurchaseFull?
                        if ((future.get() as BillingResponse).errorOccured != true) {
                            for (i in list.indices) {
                                if (mPurchaseFull != null) {
                                    // A purchase is matched by its first product id only. Example:
                                    // purchases whose first ids are B and C, checked against
                                    // products A, B and C, add one purchase to B's list and one to
                                    // C's, and none to A's.
                                    for (mPurchase in mPurchaseFull.purchaseList!!) if (mPurchase.products[0] == list.get(i)!!.productDetails!!.productId) list.get(i)!!.productPurchaseList!!.add(
                                        mPurchase
                                    )
                                    // Every product gets the same email, whether or not a purchase
                                    // matched it. If the email is null, toString yields the text
                                    // null.
                                    list.get(i)!!.purchasedEmail = mPurchaseFull.email.toString()
                                }
                            }

                            mResponse.setMessage("İşlem Başarılı")
                            mResponse.errorOccured = false
                            // On success the result is the list of BillingProduct, and
                            // errorOccured is false.
                            mResponse.setResult(list)
                            mBillingMethodsListener.complete(mResponse)
                        } else {
                            mResponse.setMessage((future.get() as BillingResponse).message)
                            mResponse.errorOccured = true
                            // The error result is an empty list rather than null, so a caller that
                            // reads the result without checking errorOccured can still iterate it.
                            mResponse.setResult(java.util.ArrayList<BillingProduct>())
                            mBillingMethodsListener.complete(mResponse)
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            mResponse.setResult(null)
            mResponse.errorOccured = true
            mResponse.setMessage(e.message)
            mBillingMethodsListener.complete(mResponse)
            // The future is completed with the error before the exception is wrapped and rethrown.
            // A caller that receives the PersistenceException never gets this future back.
            throw PersistenceException("${e.message}")
        }

        return mBillingMethodsListener
    }

    /**
     * Same flow as getBillingProductList, limited to the four waiter ids. Its purchases come from
     * getWaiterPurchaseList, which involves no Play Developer API request.
     */
    fun getBillingWaiterProductList(): CompletableFutureCompat {
        val mResponse = BillingResponse()
        val mBillingMethodsListener = CompletableFutureCompat()
        val list: ArrayList<BillingProduct?> = ArrayList<BillingProduct?>()
        try {
            val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(
                    ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(Constants.ReposSubScriptions.WAITER_1.description)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(Constants.ReposSubScriptions.WAITER_2.description)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(Constants.ReposSubScriptions.WAITER_3.description)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(Constants.ReposSubScriptions.WAITER_5.description)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    )
                )
                .build()
            mBillingClient!!.queryProductDetailsAsync(
                queryProductDetailsParams
            ) { billingResult: BillingResult,
                productDetailsList: List<ProductDetails?> ->
                mResponse.setResult(null)
                mResponse.errorOccured = true
                mResponse.setMessage(billingResult.debugMessage)
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    for (x in productDetailsList.indices) {
                        val mProduct = BillingProduct()
                        mProduct.setOfferIndexId(x)
                        mProduct.setProductPurchaseList(java.util.ArrayList<Purchase?>())
                        mProduct.setProductDetails(productDetailsList[x])
                        list.add(mProduct)
                    }
                    val executor = Executors.newSingleThreadExecutor()
                    executor.execute {
                        val future = getWaiterPurchaseList()
                        val mPurchaseFull =
                            (future.get() as BillingResponse).result as PurchaseFull?
                        if (!(future.get() as BillingResponse).errorOccured!!) {
                            for (i in list.indices) {
                                // The !! relies on getWaiterPurchaseList, which sets a
                                // PurchaseFull on every path that reports errorOccured false. An
                                // error therefore never reaches this line.
                                for (mPurchase in mPurchaseFull!!.purchaseList!!) {
                                    if (mPurchase.products[0] == (list.get(i)!!.productDetails!!.productId)) {
                                        list.get(i)!!.productPurchaseList!!.add(
                                            mPurchase
                                        )
                                    }
                                }
                                // The email is copied to every product. getWaiterPurchaseList sets
                                // it to empty text when there are no purchases and otherwise
                                // leaves PurchaseFull's own value in place.
                                list.get(i)!!.purchasedEmail = mPurchaseFull.email.toString()
                            }
                            mResponse.setMessage("İşlem Başarılı")
                            mResponse.errorOccured = false
                            mResponse.setResult(list)
                            mBillingMethodsListener.complete(mResponse)
                        } else {
                            mResponse.setMessage((future.get() as BillingResponse).message)
                            mResponse.errorOccured = true
                            mResponse.setResult(java.util.ArrayList<BillingProduct>())
                            mBillingMethodsListener.complete(mResponse)
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            mResponse.setResult(null)
            mResponse.errorOccured = true
            mResponse.setMessage(e.message)
            mBillingMethodsListener.complete(mResponse)
            throw PersistenceException("${e.message}")
        }

        return mBillingMethodsListener
    }

    /**
     * Queries the six non-waiter subscription ids: MONTHLY, MONTHLY3X, MONTHLY6X and YEARLY from
     * one family, and YEARLY and MONTHLY from the other. It completes with the library's
     * ProductDetails list as is, with no BillingProduct wrapping or purchase matching.
     */
    fun getProductList(): CompletableFutureCompat {
        val mResponse = BillingResponse()
        val mBillingMethodsListener = CompletableFutureCompat()
        try {
            val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(
                    ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(Constants.ReposSubScriptions.MONTHLY.description)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(Constants.ReposSubScriptions.MONTHLY3X.description)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(Constants.ReposSubScriptions.MONTHLY6X.description)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(Constants.ReposSubScriptions.YEARLY.description)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(Constants.BuPOSSubScriptions.YEARLY.description)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(Constants.BuPOSSubScriptions.MONTHLY.description)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    )
                )
                .build()
            mBillingClient!!.queryProductDetailsAsync(
                queryProductDetailsParams,
                ProductDetailsResponseListener { billingResult: BillingResult, productDetailsList: List<ProductDetails?> ->
                    mResponse.result = null
                    mResponse.errorOccured = true
                    mResponse.message = billingResult.debugMessage
                    // msg holds the debug message, so the OK branch ends with the same message the
                    // response started with.
                    val msg = mResponse.message
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        mResponse.result = productDetailsList
                        mResponse.errorOccured = false
                        mResponse.message = msg
                    }
                    // Unlike the two BillingProduct methods, this completes the future for every
                    // response code. A non-OK code therefore arrives as errorOccured true with a
                    // null result.
                    mBillingMethodsListener.complete(mResponse)
                })
        } catch (e: java.lang.Exception) {
            mResponse.result = null
            mResponse.errorOccured = true
            mResponse.message = e.message
            mBillingMethodsListener.complete(mResponse)
            throw PersistenceException("${e.message}")
        }
        return mBillingMethodsListener
    }

    /**
     * Lists every subscription purchase the client reports, not only waiter ones, and completes
     * with a PurchaseFull. Filtering by product id is left to the caller, as
     * getBillingWaiterProductList does.
     */
    fun getWaiterPurchaseList(): CompletableFutureCompat {
        val mBillingMethodsListener = CompletableFutureCompat()
        val mPurchaseList = java.util.ArrayList<Purchase>()
        val mPurchaseFull: PurchaseFull = PurchaseFull()
        val mResponse = BillingResponse()
        try {
            mBillingClient!!.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                    .build()
            ) { billingResult: BillingResult, list: List<Purchase> ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    mPurchaseList.addAll(list)
                    // With no purchases, the list is set to a fresh empty list and the email to
                    // empty text. With purchases, only the list is set.
                    if (mPurchaseList.size == 0) {
                        mPurchaseFull.purchaseList = java.util.ArrayList<Purchase>()
                        mPurchaseFull.email = ""
                        mResponse.setResult(mPurchaseFull)
                        mResponse.setMessage("İşlem Başarlı")
                        mResponse.errorOccured = false
                        mBillingMethodsListener.complete(mResponse)
                    } else {
                        mPurchaseFull.purchaseList = mPurchaseList
                        mResponse.setResult(mPurchaseFull)
                        mResponse.setMessage("İşlem Başarlı")
                        mResponse.errorOccured = false
                        mBillingMethodsListener.complete(mResponse)
                    }
                } else {
                    // A non-OK code completes with a null result, so callers must check
                    // errorOccured before casting the result to PurchaseFull.
                    mResponse.setResult(null)
                    mResponse.setMessage("Hata : " + billingResult.debugMessage)
                    mResponse.errorOccured = true
                    mBillingMethodsListener.complete(mResponse)
                }
            }
        } catch (ex: java.lang.Exception) {
            // An exception here completes the future with the error and is not rethrown, unlike in
            // the product query methods.
            mResponse.setResult(null)
            mResponse.setMessage("Hata : " + ex.message)
            mResponse.errorOccured = true
            mBillingMethodsListener.complete(mResponse)
        }
        return mBillingMethodsListener
    }

    /**
     * Like getWaiterPurchaseList, but a non-empty result also triggers a Play Developer API
     * request for each purchase before completing. The future is completed from those request
     * callbacks, not from the billing callback.
     */
    fun getPurchaseList(): CompletableFutureCompat {
        val mBillingMethodsListener = CompletableFutureCompat()
        val mPurchaseList = java.util.ArrayList<Purchase>()
        val mPurchaseFull: PurchaseFull = PurchaseFull()
        val mResponse = BillingResponse()
        // The Retrofit callbacks capture this variable and copy it into PurchaseFull.email when
        // they complete.
        var email = ""

        try {
            mBillingClient!!.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                    .build()
            ) { billingResult: BillingResult, list: List<Purchase> ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    mPurchaseList.addAll(list)
                    if (mPurchaseList.size == 0) {
                        mPurchaseFull.purchaseList = java.util.ArrayList<Purchase>()
                        mPurchaseFull.email = ""
                        mResponse.setResult(mPurchaseFull)
                        mResponse.setMessage("İşlem Başarlı")
                        mResponse.errorOccured = false
                        mBillingMethodsListener.complete(mResponse)
                    } else {
                        // Each purchase sends its own request. Each request's callback completes
                        // the same future with the same shared response object, so two purchases
                        // lead to two completions.
                        for (mPurchase in mPurchaseList) {
                            // A new Retrofit client with an AuthInterceptor on its OkHttp client
                            // is built for each purchase in the loop.
                            val retrofit = Retrofit.Builder()
                                .baseUrl("https://www.googleapis.com/androidpublisher/v3/")
                                .addConverterFactory(GsonConverterFactory.create())
                                .client(
                                    OkHttpClient.Builder()
                                        .addInterceptor(AuthInterceptor())
                                        .build()
                                )
                                .build()
                            try {
                                val apiService =
                                    retrofit.create<PlayStoreService>(PlayStoreService::class.java)
                                // The request is keyed by the purchase's package name, its first
                                // product id and its purchase token.
                                apiService.getProductPurchase(
                                    mPurchase.packageName,
                                    mPurchase.products[0],
                                    mPurchase.purchaseToken
                                )
                                    .enqueue(object : Callback<Any> {
                                        // A network failure still reports errorOccured false along
                                        // with the full purchase list. Only the message differs
                                        // from the success path.
                                        override fun onFailure(call: Call<Any>, t: Throwable) {
                                            mPurchaseFull.purchaseList = mPurchaseList
                                            mPurchaseFull.email = email
                                            mResponse.setResult(mPurchaseFull)
                                            mResponse.setMessage("İşlem Başarısız")
                                            mResponse.errorOccured = false
                                            mBillingMethodsListener.complete(mResponse)
                                        }

                                        override fun onResponse(
                                            call: Call<Any>,
                                            apiResponse: Response<Any>
                                        ) {
                                            // A successful response with a null body sets the
                                            // email to the text null. An unsuccessful response
                                            // logs the token and leaves the email as it was, and
                                            // both cases then complete with the purchase list.
                                            if (apiResponse.isSuccessful) {
                                                // A non-null body cannot be read as a purchase response
                                                if (apiResponse.body() != null) {
                                                    throw ClassCastException()
                                                }
                                                email = "null"
                                            } else {
                                                log.error("Purchase Token : " + mPurchase.purchaseToken)
                                            }
                                            mPurchaseFull.purchaseList = mPurchaseList
                                            mPurchaseFull.email = email
                                            mResponse.setResult(mPurchaseFull)
                                            mResponse.setMessage("İşlem Başarlı")
                                            mResponse.errorOccured = false
                                            mBillingMethodsListener.complete(mResponse)
                                        }
                                    })
                            } catch (e: java.lang.Exception) {
                                // This catch covers only errors raised while creating the service
                                // or enqueueing the call, not those thrown later inside the
                                // callbacks.
                                log.error("getProductPurchase Error : ", e)
                                mResponse.setResult(null)
                                mResponse.setMessage("Hata : " + e.cause)
                                mResponse.errorOccured = true
                                mBillingMethodsListener.complete(mResponse)
                            }
                        }
                    }
                } else {
                    mResponse.setResult(null)
                    mResponse.setMessage("Hata : " + billingResult.debugMessage)
                    mResponse.errorOccured = true
                    mBillingMethodsListener.complete(mResponse)
                }
            }
        } catch (ex: java.lang.Exception) {
            mResponse.setResult(null)
            mResponse.setMessage("Hata : " + ex.message)
            mResponse.errorOccured = true
            mBillingMethodsListener.complete(mResponse)
        }

        return mBillingMethodsListener
    }

    /**
     * Opens the Play purchase screen for one product, using the token of its first subscription
     * offer. The future's result is the BillingResult returned by launchBillingFlow. The purchase
     * outcome arrives later in the listener set in getInstance.
     */
    fun launchFlowParam(
        activity: Activity?,
        mBillingProduct: BillingProduct?,
        offerIndex: Int
    ):
            CompletableFutureCompat {
        val mResponse = BillingResponse()
        val mBillingMethodsListener = CompletableFutureCompat()
        try {
            val productDetailsParamsList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(mBillingProduct!!.productDetails!!)
                    .setOfferToken(mBillingProduct.productDetails!!.subscriptionOfferDetails!!
                        .get(0).offerToken)
                    .build()
            )

            val billingFlowParams: BillingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()
            // activity must be non-null, or the !! throws and the catch below handles it.
            val responseCode = mBillingClient!!.launchBillingFlow(activity!!, billingFlowParams)

            mResponse.setResult(responseCode)
            mResponse.errorOccured = false
            mBillingMethodsListener.complete(mResponse)
            return mBillingMethodsListener
        } catch (e: java.lang.Exception) {
            mResponse.setResult(null)
            mResponse.setMessage(e.message)
            mResponse.errorOccured = true
            mBillingMethodsListener.complete(mResponse)
            // The future is completed with the error and then a PersistenceException is thrown, as
            // in the query methods.
            throw PersistenceException("${e.message}")
        }
    }

    /**
     * Connects the shared client if it is not ready. The future completes with result true once
     * setup reports OK, or right away when the client is already ready.
     */
    fun startBillingClientConnection(context: Context?, activity: Activity?): CompletableFutureCompat {
        val mResponse = BillingResponse()
        val mBillingMethodsListener = CompletableFutureCompat()
        try {
            if (!mBillingClient!!.isReady()) {
                mBillingClient!!.startConnection(object : BillingClientStateListener {
                    // Only an OK setup result completes the future from this callback. Other codes
                    // leave completion to onBillingServiceDisconnected, if it is called.
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            mResponse.result = true
                            mResponse.setMessage(billingResult.debugMessage)
                            mResponse.errorOccured = false
                            mBillingMethodsListener.complete(mResponse)
                        }
                    }

                    // A disconnect reports result false but errorOccured false, so callers must
                    // read result to tell it apart from success.
                    override fun onBillingServiceDisconnected() {
                        mResponse.setResult(false)
                        mResponse.setMessage("onBillingServiceDisconnected")
                        mResponse.errorOccured = false
                        mBillingMethodsListener.complete(mResponse)
                    }
                })
            } else {
                mResponse.result = true
                mResponse.setMessage("İşlem Başarılı")
                mResponse.errorOccured = false
                mBillingMethodsListener.complete(mResponse)
            }
        } catch (e: java.lang.Exception) {
            mResponse.setResult(false)
            mResponse.setMessage("Hata : " + e.message)
            mResponse.errorOccured = false
            mBillingMethodsListener.complete(mResponse)
            // The future has already been completed with the error before the exception is
            // rethrown as a PersistenceException.
            throw PersistenceException("${e.message}")
        }

        return mBillingMethodsListener
    }

    /**
     * Holds the state shared by the whole process: the singleton, the BillingClient and the
     * logger. The observer methods operate on AppData.mServiceBillingObservers.
     */
    companion object : ServiceBillingObservable {
        private var listener: BillingListener? = null

        // A static reference to BillingOperator
        // used for making Singleton
        @Volatile
        private var mbillingOperator: BillingOperator? = null

        // A reference to BillingClient
        @Volatile
        private var mBillingClient: BillingClient? = null

        /**
         * Returns the BillingOperator singleton, creating it on first use
         * with the given Context and Activity.
         * @param uActivity Context
         * @param mActivity Activity
         * @return BillingOperator
         */
        @Synchronized
        fun getBillingOperatorInstance(
            uActivity: Context,
            mActivity: Activity
        ): BillingOperator {
            // Because the method is @Synchronized, at most one operator is created. The arguments
            // matter only on the first call, and later calls return the existing operator whatever
            // they pass.
            if (BillingOperator.mbillingOperator == null) {
                BillingOperator.mbillingOperator = BillingOperator(uActivity, mActivity)


            }
            return mbillingOperator!!
        }


        /**
         * Get the instance of the BillingClient or create new
         * Billing Client using the Builder
         * @return BillingClient
         */
        @Synchronized
        fun getInstance(uActivity: Context?, mActivity: Activity?, mSettingService: SettingsService): BillingClient {
            // The client is built only once. Its purchase listener captures mActivity and
            // mSettingService from this first call, so activities or services passed later never
            // reach it.
            if (mBillingClient == null) {
                mBillingClient = BillingClient
                    .newBuilder(uActivity!!)
                    .setListener { result, list ->
                        val responseCode = result.responseCode
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            if (list != null) {
                                for (purchase in list) {
                                    // A pending purchase is only logged here. It is not
                                    // acknowledged and not stored.
                                    if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                                        log.info("purchase.purchaseState == PENDING")
                                    } else if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                        startProductPay(purchase, mActivity, mSettingService)
                                        // The break stops at the first PURCHASED entry, so later
                                        // purchases in the same update are not handled. Example:
                                        // for PENDING, PURCHASED, PURCHASED, the first is logged,
                                        // the second goes to startProductPay and the third is
                                        // skipped.
                                        break
                                    }
                                }
                            }
                        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            log.info("BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED")
                        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                            log.info("BillingClient.BillingResponseCode.USER_CANCELED")
                            // A cancel is recorded as a subscription_dismiss analytics event with
                            // state true. This requires the captured activity to be non-null.
                            val bundle = Bundle()
                            bundle.putBoolean("state", true)
                            FirebaseAnalytics.getInstance(mActivity!!)
                                .logEvent("subscription_dismiss", bundle)
                        }
                    }
                    .enablePendingPurchases()
                    .build()
            }
            return mBillingClient!!
        }

        /**
         * The logger is shared by instance methods, companion methods and the billing and Retrofit
         * callbacks.
         */
        val log: Logger = LoggerFactory.getLogger(
            BillingOperator::class.java
        )

        /**
         * Calls onBillingChanged with the given value on each observer in AppData's list, on the
         * caller's thread.
         */
        fun notifyObservers(b: Boolean?) {
            for (observer in AppData.mServiceBillingObservers) {
                observer.onBillingChanged(b)
            }
        }


        /**
         * The list is cleared before the add, so at most one observer is registered at a time and
         * each registration replaces the previous one.
         */
        override fun registerObserver(observer: ServiceBillingObserver) {
            AppData.mServiceBillingObservers.clear()
            AppData.mServiceBillingObservers.add(observer)
        }

        fun removeObserver(observer: ServiceBillingObserver) {
            AppData.mServiceBillingObservers.remove(observer)
        }

        fun setListener(myListener: BillingListener) {
            BillingOperator.listener = myListener
        }

        /**
         * Acknowledgement result of a waiter subscription purchase; handled as handleWaiterPayment.
         */
        fun handleAcknowledgePurchaseResponse(
            purchase: Purchase,
            mActivity: Activity?,
            service: SubscriptionManagementService,
            billingResult: BillingResult
        ) {
            handleWaiterPayment(purchase, mActivity, service, billingResult)
        }

        /**
         * Runs from the acknowledgement callback. A non-OK acknowledgement result does nothing: no
         * record is stored, no event is logged and no screen opens.
         */
        private fun handleWaiterPayment(
            purchase: Purchase,
            mActivity: Activity?,
            service: SubscriptionManagementService,
            billingResult: BillingResult
        ) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val product = purchase.products
                log.info("purchase.purchaseState == PURCHASED Complated : " + product[0])
                val bundle = Bundle()
                bundle.putBoolean("state", true)
                // mActivity must be non-null here, and it is also used below to start the next
                // screen.
                FirebaseAnalytics.getInstance(mActivity!!).logEvent("subscription_confirmed", bundle)

                val purchaseTime =
                    purchase.purchaseTime.toString().toLong()
                val productId = (purchase.products[0] as String).toString()
                // The order id, not the purchase token, is what gets passed to the subscription
                // service as the token when checking, updating or inserting.
                val purchaseToken = purchase.orderId
                val isAutoRenew = purchase.isAutoRenewing

                //Waiter
                if (service.isSubscriptionExist(productId)) {
                    // An existing record is updated only when isSubscriptionNeedUpdate reports a
                    // change. A missing record is inserted without the auto-renew flag, because
                    // insertSubscription takes no such argument.
                    if (service.isSubscriptionNeedUpdate(productId, "", purchaseToken, isAutoRenew)) {
                        service.updateSubscription(
                            productId,
                            "",
                            purchaseTime,
                            purchaseToken,
                            Constants.SubscriptionType.WAITER.code,
                            isAutoRenew
                        )
                    }
                } else {
                    service.insertSubscription(
                        productId,
                        "",
                        purchaseTime,
                        purchaseToken,
                        Constants.SubscriptionType.WAITER.code
                    )
                }

                // This runs after every confirmed waiter purchase, whether the record was
                // inserted, updated or left unchanged.
                service.startAutoAssignSubscriptionsForWaiter()

                val i = Intent(mActivity, ServiceUserActivity::class.java)
                // The waiter state flag is set before the activity starts. The SUB_TYPE extra
                // carries the WAITER code to ServiceUserActivity.
                AppData.waiterSubscriptionState.set(true)
                i.putExtra("SUB_TYPE", Constants.SubscriptionType.WAITER.code)
                mActivity.startActivity(i)
            }
        }

        /**
         * Admin counterpart of handleWaiterPayment. It applies the same storage rules with the
         * ADMIN code, then writes the SUBSCRIBERS_PLAYSTORE setting and subscribes all users
         * instead of auto-assigning waiters. It does not touch the waiter state flag.
         */
        private fun handleAdminPayment(
            purchase: Purchase,
            mActivity: Activity?,
            br: SubscriptionManagementService,
            settingsService: SettingsService,
            billingResult: BillingResult
        ) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val product = purchase.products
                log.info("purchase.purchaseState == PURCHASED Complated : " + product[0])
                val bundle = Bundle()
                bundle.putBoolean("state", true)
                FirebaseAnalytics.getInstance(mActivity!!).logEvent("subscription_confirmed", bundle)

                val purchaseTime =
                    purchase.purchaseTime.toString().toLong()
                val productId = (purchase.products[0] as String).toString()
                val purchaseToken = purchase.orderId
                val isAutoRenew = purchase.isAutoRenewing

                if (br.isSubscriptionExist(productId)) {
                    if (br.isSubscriptionNeedUpdate(productId, "", purchaseToken, isAutoRenew)) {
                        br.updateSubscription(
                            productId,
                            "",
                            purchaseTime,
                            purchaseToken,
                            Constants.SubscriptionType.ADMIN.code,
                            isAutoRenew
                        )
                    }
                } else {
                    br.insertSubscription(
                        productId,
                        "",
                        purchaseTime,
                        purchaseToken,
                        Constants.SubscriptionType.ADMIN.code
                    )
                }

                (settingsService as SettingsServiceImpl).insertOrUpdate("SUBSCRIBERS_PLAYSTORE", "true")
                // The settings write just above casts to SettingsServiceImpl, so any other
                // SettingsService implementation throws ClassCastException before this call runs.
                br.setSubscribeAllUser(Constants.SubscriptionType.ADMIN.code, productId)
                val i = Intent(mActivity, ServiceUserActivity::class.java)
                i.putExtra("SUB_TYPE", Constants.SubscriptionType.ADMIN.code)
                mActivity.startActivity(i)
            }
        }

        /**
         * Entry point for a PURCHASED update. It sets the Play Store service flag, creates a new
         * SubscriptionManagementService and acknowledges the purchase. In the acknowledgement
         * callback it stores the purchase as a waiter or admin subscription, chosen by the
         * purchase's first product id.
         */
        fun startProductPay(purchase: Purchase, activity: Activity?, settingsService: SettingsService) {
            log.info("purchase.purchaseState == PURCHASED Start -> Type : " + purchase.products[0])
            // The flag is set before the product id is checked. Nothing in this class sets it back
            // to false.
            AppData.isPlayStoreServiceRuning.set(true)
            val br = SubscriptionManagementService()
            // The four waiter ids take the waiter path. Acknowledging first means
            // handleWaiterPayment only runs once the acknowledgement result is known.
            if (purchase.products[0] == Constants.ReposSubScriptions.WAITER_1.description
                || purchase.products[0] == Constants.ReposSubScriptions.WAITER_2.description
                || purchase.products[0] == Constants.ReposSubScriptions.WAITER_3.description
                || purchase.products[0] == Constants.ReposSubScriptions.WAITER_5.description
            ) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                mBillingClient!!.acknowledgePurchase(
                    acknowledgePurchaseParams
                ) { billingResult: BillingResult ->
                    handleWaiterPayment(purchase, activity, br, billingResult)
                }
            } else if (purchase.products[0] == Constants.ReposSubScriptions.YEARLY.description
                || purchase.products[0] == Constants.BuPOSSubScriptions.YEARLY.description
                || purchase.products[0] == Constants.ReposSubScriptions.MONTHLY.description
                || purchase.products[0] == Constants.BuPOSSubScriptions.MONTHLY.description
            ) {
                // Yearly and monthly ids from both families take the admin path. MONTHLY3X,
                // MONTHLY6X and any other id match neither branch, so such a purchase is neither
                // acknowledged nor stored here.
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                mBillingClient!!.acknowledgePurchase(
                    acknowledgePurchaseParams
                ) { billingResult: BillingResult ->
                    handleAdminPayment(purchase, activity, br, settingsService, billingResult)
                }
            }
        }
    }
}
