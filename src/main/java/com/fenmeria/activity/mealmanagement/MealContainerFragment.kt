/*
 * Builds one page of the meal management pager from its arguments. The category id is looked up
 * from the title. The category's meals and the menus whose categoryId matches are then wrapped as
 * OrderProduct entries, with meals first, and handed to a list or card adapter. newInstance stores
 * the arguments that onCreateView reads back.
 */
package com.fenmeria.activity.mealmanagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.fragment.app.Fragment
import com.fenmeria.R
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * One page of the meal management pager: the meals (type 1) and menus (type 0) of the category
 * named by the "title" argument, as cards or as a list after AppData.listOrCard.
 */
class MealContainerFragment : Fragment() {
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(MealContainerFragment::class.java)

        @JvmStatic
        fun newInstance(position: Int, indicatorColor: Int, title: CharSequence): MealContainerFragment {
            // onCreateView reads only "title". The colour and tab index are stored in the
            // arguments but are not read in this class.
            val args = Bundle()
            args.putCharSequence("title", title)
            args.putInt("indicator_color", indicatorColor)
            args.putInt("tabIndex", position)
            val fragment = MealContainerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_meal_container, container, false)
        val gridView = rootView.findViewById<GridView>(R.id.gvMeals)
        try {
            val component = AppData.mainApplication.component as DaggerAppComponent
            // The title must be the category name as mealCategoryService knows it, because every
            // entry on the page is filtered by this id.
            val categoryId = component.mealCategoryService.getId(requireArguments().getCharSequence("title").toString())
            val products = ArrayList<OrderProduct>()
            @Suppress("UNCHECKED_CAST")
            for (meal in (component.mealService as MealServiceImpl).getMealList(categoryId) as List<Meal>) {
                val product = OrderProduct()
                product.type = 1
                product.`object` = meal
                products.add(product)
            }
            // All menus are loaded and filtered here, so a category with no matching menus adds
            // only its meals.
            for (menu in (component.menuService as MenuServiceImpl).getMenuList()) {
                if (menu.categoryId == categoryId) {
                    val product = OrderProduct()
                    product.type = 0
                    product.`object` = menu
                    products.add(product)
                }
            }
            // Any value other than the LIST description falls through to the card layout.
            if (AppData.listOrCard == Constants.ListType.LIST.description) {
                val adapter = MealManagementListAdapter()
                adapter.mContext = requireActivity()
                adapter.mealList = products
                gridView.numColumns = 1
                gridView.adapter = adapter
            } else {
                // Cards use 5 columns on tablet layouts and 3 otherwise, while the list layout
                // above always uses one column.
                gridView.numColumns = if (ScreenOrientationManager.isScreenSetForTablet) 5 else 3
                gridView.adapter = MealManagementCardAdapter(requireActivity(), products)
            }
        } catch (e: Throwable) {
            // The error is only logged and the page is still returned. If the failure came before
            // an adapter was set, the grid stays empty.
            log.error("MealContainerFragment-> onCreateView error. " + Util.getErrorMsg(e))
        }
        return rootView
    }
}
