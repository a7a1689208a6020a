/*
 * Shows a meal's name and formatted price in a dialog fragment. The edit button opens
 * MealDetailActivity for that meal, and the close button only dismisses the dialog. newInstance
 * packs the meal, operation type and card flag into the arguments, and onCreateView reads back
 * only the meal.
 */
package com.fenmeria.activity.mealmanagement

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.fenmeria.R
import com.fenmeria.model.Meal
import com.fenmeria.util.Util

/**
 * Small dialog for a tapped meal on the meal management screen: its name and prices, with a
 * button that opens the meal in MealDetailActivity.
 */
class MealDetailActionModalFragment : DialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance(meal: Meal, operationType: MealOperationType, isCard: Boolean): MealDetailActionModalFragment {
            val args = Bundle()
            // putSerializable requires Meal to be Serializable, and onCreateView casts the value
            // back to Meal.
            args.putSerializable("meal", meal)
            // The operation type is stored by its enum name and is not read back in this class.
            args.putString("operationType", operationType.name)
            args.putBoolean("isCard", isCard)
            val fragment = MealDetailActionModalFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val meal = requireArguments().getSerializable("meal") as Meal
        val rootView = inflater.inflate(R.layout.fragment_meal_detail_action_modal, container, false)
        rootView.findViewById<TextView>(R.id.tvModalName).text = meal.mealName
        rootView.findViewById<TextView>(R.id.tvModalPrice).text = Util.formatPriceWithCurrencySymbol(meal.price)
        rootView.findViewById<Button>(R.id.btnModalEdit).setOnClickListener {
            val intent = Intent(requireActivity(), MealDetailActivity::class.java)
            // The detail screen receives only the meal's id and categoryId as extras, not the meal
            // object.
            intent.putExtra("mealId", meal.id)
            intent.putExtra("categoryId", meal.categoryId)
            dismiss()
            startActivity(intent)
        }
        rootView.findViewById<Button>(R.id.btnModalClose).setOnClickListener { dismiss() }
        return rootView
    }
}
