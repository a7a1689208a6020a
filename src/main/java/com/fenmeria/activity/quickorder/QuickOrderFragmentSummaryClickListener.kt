package com.fenmeria.activity.quickorder

import android.view.View
import com.fenmeria.model.AppData
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu

/**
 * Buttons of the order summary. 0 picks the sale tax; 1 and 2 (edit) open the product dialog for
 * the cart line selected in the summary; 3 and 4 (delete) remove that line from the cart.
 */
class QuickOrderFragmentSummaryClickListener(private val fragment: QuickOrderFragment, private val classId: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (classId) {
            0 -> {
                QuickOrderFragment.logger.userAction("Satis vergisi tiklandi")
                (fragment.quickOrderPresenter.zzb as QuickOrderInteractor).selectSaleTax(fragment)
            }
            1, 2 -> {
                val item = AppData.selectedItemFromCart ?: return
                val position = AppData.ORDER_CART_ITEM_LIST.indexOf(item)
                if (position < 0) return
                val itemId = if (item.orderProduct.type == 1) (item.orderProduct.`object` as Meal).id
                else (item.orderProduct.`object` as Menu).menuId
                OrderProductDialog.newInstance(itemId, item.orderProduct.type, position)
                    .show(fragment.requireActivity().supportFragmentManager, "ORDER_PRODUCT")
            }
            else -> {
                val item = AppData.selectedItemFromCart ?: return
                fragment.quickOrderCartPresenter.numeratorProcess(item, 0.0)
            }
        }
    }
}
