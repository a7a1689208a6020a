package com.fenmeria.activity.market

import com.fenmeria.activity.WaiterPlaySubscriptionAcitivity
import com.fenmeria.activity.report.ReportFragmentClickListener
import com.fenmeria.model.AppData

/**
 * Starts the Play purchase of a waiter subscription from its product id; the product is looked up
 * in the waiter subscription screen's list and bought through that screen.
 */
object PlayStoreSubscriptionActions {
    @JvmStatic
    fun startPurchasingProduct(productId: Any) {
        for (observer in AppData.mServiceWaiterObserver) {
            val activity = observer as WaiterPlaySubscriptionAcitivity
            val adapter = activity.gridView.adapter as? ServiceRePosPlayStoreSubscriptionWaiterAdapter ?: continue
            val product = adapter.billingProductList.firstOrNull { it.productDetails.zzc == productId } ?: continue
            ReportFragmentClickListener(product, 7).onClick(activity.gridView)
            return
        }
    }
}
