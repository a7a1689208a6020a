/*
 * Builds one page of the quick order product pager. newInstance puts the category name and
 * position into the arguments. onCreateView reads the name, gets the products through getProducts
 * and shows them either in the list or in the grid, chosen by AppData.listOrCardQuickOrder.
 * getProducts returns a copy of AppData.searchedOrderProductList whenever that list is not empty,
 * so an active search replaces every category page. The adapters call onProductSelected, which
 * either adds a meal without properties straight to the cart or opens OrderProductDialog.
 */
package com.fenmeria.activity.quickorder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fenmeria.R
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.util.Util
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * One page of the quick order product pager: the enabled meals and menus of the category named by
 * the "title" argument, or the search result while a search is active, as cards or as a list
 * (AppData.listOrCardQuickOrder).
 */
class OrderProductsContentFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_quick_order_products, container, false)
        val gridView = view.findViewById<GridView>(R.id.gridview)
        val listView = view.findViewById<ListView>(R.id.listview)
        try {
            // requireArguments throws when the fragment has no arguments, for example when it was
            // not created through newInstance. The catch below then only logs, and the inflated
            // layout is returned as it is.
            val products = getProducts(requireArguments().getString("title"))
            // Any other value, null included, gives the card grid. The view that is not used is
            // set to GONE so only one of the two is ever visible.
            if (AppData.listOrCardQuickOrder == Constants.ListType.LIST.description) {
                gridView.visibility = View.GONE
                listView.visibility = View.VISIBLE
                listView.adapter = OrderProductListAdapter(requireActivity(), products)
            } else {
                listView.visibility = View.GONE
                gridView.visibility = View.VISIBLE
                gridView.numColumns = AppData.cashGridSize
                gridView.adapter = OrderProductCardAdapter(requireActivity(), products)
            }
        } catch (e: Throwable) {
            log.error("onCreateView error. " + Util.getErrorMsg(e))
        }
        return view
    }

    private fun getProducts(categoryName: String?): ArrayList<OrderProduct> {
        val products = ArrayList<OrderProduct>()
        // A non-empty search result wins over the category, so every page of the pager shows the
        // same search list until the search is cleared.
        if (AppData.searchedOrderProductList.size > 0) {
            products.addAll(AppData.searchedOrderProductList)
            return products
        }
        val component = AppData.mainApplication.component
        val categoryId = component.mealCategoryService.getId(categoryName)
        // The service already returns only this category's meals, so only the enabled flag is
        // checked. Meals come first in the result and are marked type 1.
        for (meal in component.mealService.getMealList(categoryId)) {
            if (meal.enabled != 0) {
                val product = OrderProduct()
                product.`object` = meal
                product.type = 1
                products.add(product)
            }
        }
        // The menus are fetched all at once and filtered by categoryId here. They follow the meals
        // in the result and are marked type 0.
        for (menu in (component.menuService as MenuServiceImpl).getMenuList()) {
            if (menu.enabled != 0 && menu.categoryId == categoryId) {
                val product = OrderProduct()
                product.`object` = menu
                product.type = 0
                products.add(product)
            }
        }
        return products
    }

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(OrderProductsContentFragment::class.java)

        @JvmStatic
        fun newInstance(title: String, position: Int): OrderProductsContentFragment {
            val args = Bundle()
            args.putString("title", title)
            args.putInt("position", position)
            val fragment = OrderProductsContentFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * A meal without properties goes straight into the cart of the quick order screen(s)
         * registered as no-property observers; meals with properties and menus open the product
         * dialog.
         */
        @JvmStatic
        fun onProductSelected(activity: FragmentActivity, product: OrderProduct) {
            val productObject = product.`object`
            // A null property list and an empty one are treated alike; either way the meal goes
            // straight to the cart without a dialog.
            if (productObject is Meal && (productObject.propertyItems == null || productObject.propertyItems.isEmpty())) {
                // Each registered observer gets the meal, so with two screens registered the meal
                // is added to both carts.
                for (observer in AppData.mCashOrderProductNoPropObservers) {
                    (observer as QuickOrderFragment).quickOrderCartPresenter.addItemFromBarcode(productObject)
                }
                return
            }
            // Both flags are set before the dialog is shown, so the card adapter and the list
            // adapter both see it as open.
            OrderProductCardAdapter.isDialogOpened = true
            OrderProductListAdapter.isDialogOpened = true
            // The position -1 opens the dialog for a new product, whereas the summary edit button
            // passes the cart index of an existing line.
            val itemId = if (productObject is Meal) productObject.id else (productObject as Menu).menuId
            OrderProductDialog.newInstance(itemId, product.type, -1).show(activity.supportFragmentManager, "ORDER_PRODUCT")
        }
    }
}
