/*
 * Builds its view from the Menu packed by newInstance. Only the menu argument is read back;
 * operationType and isCard are stored but not read here.
 */
package com.fenmeria.activity.mealmanagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenmeria.R
import com.fenmeria.model.Menu
import com.fenmeria.util.Util

/**
 * Panel for a tapped menu on the meal management screen: the menu's name, price and the items it
 * is made of. Menus themselves are edited on the menu management screen.
 */
class MenuDetailActionModalFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(menu: Menu, operationType: MenuOperationType, isCard: Boolean): MenuDetailActionModalFragment {
            val args = Bundle()
            args.putSerializable("menu", menu)
            args.putString("operationType", operationType.name)
            args.putBoolean("isCard", isCard)
            val fragment = MenuDetailActionModalFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val menu = requireArguments().getSerializable("menu") as Menu
        val rootView = inflater.inflate(R.layout.fragment_meal_detail_action_modal, container, false)
        rootView.findViewById<TextView>(R.id.tvModalName).text = menu.menuName
        // The first line is the price with its currency symbol, then one "- name" line follows per
        // item, e.g. the price and then a line "- Soup".
        val items = StringBuilder(Util.formatPriceWithCurrencySymbol(menu.menuPrice))
        if (menu.menuItemList != null) {
            for (item in menu.menuItemList) items.append("\n- ").append(item.name)
        }
        rootView.findViewById<TextView>(R.id.tvModalPrice).text = items.toString()
        // The edit button is always hidden here.
        rootView.findViewById<Button>(R.id.btnModalEdit).visibility = View.GONE
        // Close pops the top entry of the parent fragment manager's back stack.
        rootView.findViewById<Button>(R.id.btnModalClose).setOnClickListener { parentFragmentManager.popBackStack() }
        return rootView
    }
}
