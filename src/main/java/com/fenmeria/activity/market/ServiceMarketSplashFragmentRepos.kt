/*
 * Loads the Play subscription products on a background coroutine, shows them in a grid, and starts
 * the Play purchase of a product handed back through the market observers. onCreateView registers
 * this fragment as AppData.marketFragment and as the only market observer. It then connects the
 * billing operator, fetches the products and switches to the main thread to attach the adapter
 * from createAdapter. onDataChanged depends on billingOperator having been set by that load, and
 * onDestroyView removes the fragment from the observers.
 */
package com.fenmeria.activity.market

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.adminObservers.ServiceMarketObserver
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.googlePlayBilling.model.BillingProduct
import com.fenmeria.googlePlayBilling.service.BillingOperator
import com.fenmeria.model.AppData
import com.fenmeria.util.GuiUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The subscription market of the RePOS editions: loads the Play subscription products and lists
 * them. A product chosen in the list arrives through onDataChanged and its Play purchase starts.
 */
open class ServiceMarketSplashFragmentRepos : Fragment(), ServiceMarketObserver {
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(ServiceMarketSplashFragmentRepos::class.java)
    }

    /**
     * This is assigned only inside the load coroutine, so onDataChanged must not run before that
     * assignment. Reading a lateinit property before it is set throws.
     */
    lateinit var billingOperator: BillingOperator
    /**
     * This stays null until the products are attached. Other screens reach it through
     * AppData.marketFragment; for example, ServiceBuPosMarketActivity passes it on when it buys.
     */
    var adapter: BaseAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_service_market, container, false)
        val gridView = rootView.findViewById<GridView>(R.id.gridview)
        val progressBar = rootView.findViewById<ProgressBar>(R.id.progressBar)
        AppData.marketFragment = this
        // Clearing the list before adding this fragment makes it the only market observer, so a
        // chosen product reaches this fragment alone.
        AppData.mServiceMarketObserver.clear()
        AppData.mServiceMarketObserver.add(this)
        val activity = requireActivity()
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                billingOperator = BillingOperator.getBillingOperatorInstance(activity.applicationContext, activity)
                // The connection counts only when errorOccured is false and result is true. A null
                // outcome or any other value falls through to the error alert below.
                val connection = billingOperator.startBillingClientConnection(activity.applicationContext, activity).get()
                if (connection != null && connection.errorOccured == false && connection.result == true) {
                    val products = billingOperator.getBillingProductList().get()
                    if (products != null && products.errorOccured == false) {
                        @Suppress("UNCHECKED_CAST")
                        val productList = ArrayList((products.result as List<BillingProduct?>).filterNotNull())
                        // Views may be changed only on the main thread, so the coroutine switches
                        // to it before attaching the adapter.
                        withContext(Dispatchers.Main) {
                            adapter = createAdapter(productList)
                            gridView.adapter = adapter
                            progressBar.visibility = View.GONE
                        }
                        // Returning here skips the error alert, so the alert appears only when
                        // connecting or loading the products did not succeed.
                        return@launch
                    }
                }
                withContext(Dispatchers.Main) {
                    progressBar.visibility = View.GONE
                    GuiUtil.showAlert(activity, LoginActivity.getStringResources().getString(R.string.somethingwentwrong))
                }
            } catch (e: Exception) {
                // An exception thrown before either main-thread block is only logged. In that case
                // the progress bar stays visible and no alert is shown.
                log.error("market products error " + e.message)
            }
        }
        return rootView
    }

    /** The product list of this edition. */
    protected open fun createAdapter(productList: ArrayList<BillingProduct>): BaseAdapter {
        // ServiceMarketSplashFragmentBuPos overrides this to return its own adapter, and
        // onCreateView uses whichever adapter is returned.
        val component = AppData.mainApplication.component as DaggerAppComponent
        return ServiceRePosPlayStoreSubscriptionAdapter(requireActivity(), productList, SubscriptionManagementService(), component.playStoreManagerService)
    }

    override fun onDataChanged(product: BillingProduct) {
        log.info("market purchase " + product.productDetails.productId)
        // This uses the billingOperator set during loading. requireActivity throws if the fragment
        // is no longer attached.
        billingOperator.launchFlowParam(requireActivity(), product, 0)
    }

    override fun onDestroyView() {
        // The fragment is removed before its view is torn down, so later product choices are no
        // longer sent to it.
        AppData.mServiceMarketObserver.remove(this)
        super.onDestroyView()
    }
}
