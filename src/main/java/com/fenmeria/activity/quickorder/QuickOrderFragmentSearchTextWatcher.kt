package com.fenmeria.activity.quickorder

import android.text.Editable
import android.text.TextWatcher
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.services.MenuServiceImpl
import java.util.Locale

/**
 * Search field of the quick order screen: the enabled meals and menus whose name contains the
 * text, or whose barcode equals it, are put into AppData.searchedOrderProductList and the product
 * pages are redrawn with them. An empty text clears the search.
 */
class QuickOrderFragmentSearchTextWatcher(private val fragment: QuickOrderFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        val text = s.toString().trim().lowercase(Locale.getDefault())
        AppData.searchedOrderProductList.clear()
        if (text.isNotEmpty()) {
            fragment.edtSearch.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            for (meal in fragment.mealService.getMealList()) {
                if (meal.enabled != 0 && (meal.mealName.lowercase(Locale.getDefault()).contains(text) || text.equals(meal.mealQr, ignoreCase = true))) {
                    val product = OrderProduct()
                    product.`object` = meal
                    product.type = 1
                    AppData.searchedOrderProductList.add(product)
                }
            }
            for (menu in (AppData.mainApplication.component.menuService as MenuServiceImpl).getMenuList()) {
                if (menu.enabled != 0 && menu.menuName.lowercase(Locale.getDefault()).contains(text)) {
                    val product = OrderProduct()
                    product.`object` = menu
                    product.type = 0
                    AppData.searchedOrderProductList.add(product)
                }
            }
        }
        QuickOrderFragment.mViewPager.adapter?.notifyDataSetChanged()
    }
}
