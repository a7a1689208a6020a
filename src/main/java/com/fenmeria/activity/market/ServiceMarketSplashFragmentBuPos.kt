/*
 * Supplies the BuPOS product cards to the inherited market screen. The parent loads the Play
 * products and then calls createAdapter on the main thread, and this override returns a
 * ServiceBuPosPlayStoreSubscriptionAdapter instead of the RePOS adapter.
 */
package com.fenmeria.activity.market

import android.widget.BaseAdapter
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.googlePlayBilling.model.BillingProduct
import com.fenmeria.model.AppData

/** The subscription market of the BuPOS editions, with the BuPOS product cards. */
class ServiceMarketSplashFragmentBuPos : ServiceMarketSplashFragmentRepos() {
    override fun createAdapter(productList: ArrayList<BillingProduct>): BaseAdapter {
        val component = AppData.mainApplication.component as DaggerAppComponent
        // The adapter is filled field by field after it is constructed, so all four fields are set
        // before the grid receives it.
        val buPosAdapter = ServiceBuPosPlayStoreSubscriptionAdapter()
        buPosAdapter.mContext = requireActivity()
        buPosAdapter.billingProductList = productList
        buPosAdapter.playStoreManagerService = component.playStoreManagerService
        buPosAdapter.subscriptionManagementService = SubscriptionManagementService()
        return buPosAdapter
    }
}
