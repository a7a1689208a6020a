package com.fenmeria.activity.market

import com.fenmeria.cloud.LoginRemoteUserLambda15
import com.fenmeria.googlePlayBilling.model.BillingProduct
import com.fenmeria.model.AppData

/**
 * The market screen of the BuPOS editions. Its product cards call purchase, which asks before
 * buying when an admin subscription is already active and otherwise starts the purchase.
 */
class ServiceBuPosMarketActivity : ServiceMarketActivity() {
    fun purchase(product: BillingProduct) {
        val fragment = AppData.marketFragment as ServiceMarketSplashFragmentRepos
        LoginRemoteUserLambda15(11, fragment.adapter, product).onClick(fragment.requireView())
    }
}
