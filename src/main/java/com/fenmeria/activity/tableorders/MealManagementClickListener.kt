/*
 * Handles clicks on the meal-management screen in one of two modes, chosen by the constructor that
 * ran and kept in classId. Mode 1 closes a confirmation dialog and asks the fragment to update or
 * delete every meal in the cart list. Mode 2 marks a tapped meal row as selected and sends that
 * meal to the admin observers. onClick casts the untyped owner, payload and extra fields back, so
 * each must hold the type its constructor stored.
 */
package com.fenmeria.activity.tableorders

import android.app.AlertDialog
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.mealmanagement.MealManagementFragment
import com.fenmeria.activity.mealmanagement.MealManagementListAdapter
import com.fenmeria.activity.quickorder.OrderProduct
import com.fenmeria.adminObservers.AdminObserver
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal

class MealManagementClickListener : View.OnClickListener {
    /**
     * Set to 1 by the dialog constructor and 2 by the row constructor; any other value makes
     * onClick do nothing.
     */
    private var classId: Int

    private lateinit var owner: Any

    private var number: Int = 0

    private lateinit var payload: Any

    private lateinit var extra: Any

    constructor(mealManagementFragment: MealManagementFragment, alertDialog: AlertDialog, progressType: Int, cartList: List<Meal>) {
        this.classId = 1
        this.owner = mealManagementFragment
        this.number = progressType
        this.payload = alertDialog
        this.extra = cartList
    }

    constructor(mealManagementListAdapter: MealManagementListAdapter, orderProduct: OrderProduct, holder: MealManagementListAdapter.Holder, position: Int) {
        this.classId = 2
        this.owner = mealManagementListAdapter
        this.number = position
        this.payload = orderProduct
        this.extra = holder
    }

    override fun onClick(v: View?) {
        when (classId) {
            1 -> {
                val fragment = owner as MealManagementFragment
                val dialog = payload as AlertDialog
                val cartList = extra as List<Meal>
                dialog.dismiss()
                // Only UPDATEALLMEALS picks update, and every other code falls through to delete.
                // The dialog is dismissed first, so it stays closed even if the operation throws.
                if (number == Constants.ProgressType.UPDATEALLMEALS.code) {
                    fragment.operationAllMeals(Constants.ProgressType.UPDATEALLMEALS.code,cartList)
                } else {
                    fragment.operationAllMeals(Constants.ProgressType.DELALLMEALS.code,cartList)
                }
            }
            2 -> {
                val adapter = owner as MealManagementListAdapter
                val orderProduct = payload as OrderProduct
                val holder = extra as MealManagementListAdapter.Holder
                try {
                    // A tap selects only while no delete operations are queued and checkAll is
                    // off. Otherwise the selection is reset to -1.
                    if (AppData.delOperations.isEmpty() && !MealManagementFragment.checkAll){
                        val meal = orderProduct.`object` as Meal
                        holder.llAdminMealListCell.background = ResourcesCompat.getDrawable(LoginActivity.stringResources, R.drawable.selection_rectangle, MainApplication.appContext.theme)
                        adapter.selectedMealpos = number
                        adapter.notifyDataSetChanged()
                        // Each observer is called in its own try, so one that throws or is not an
                        // AdminObserver does not stop the rest.
                        AppData.mAdminObservers.forEach { observer ->
                            try {
                                (observer as AdminObserver).onDataChanged(meal)
                            } catch (ex: Throwable) {
                                ex.printStackTrace()
                            }
                        }
                    }else{
                        adapter.selectedMealpos = -1
                        adapter.notifyDataSetChanged()
                    }
                } catch (ex: Throwable) {
                    // Catches a failed cast, such as an orderProduct whose object is not a Meal,
                    // and prints it instead of failing the click.
                    ex.printStackTrace()
                }
            }
        }
    }
}
