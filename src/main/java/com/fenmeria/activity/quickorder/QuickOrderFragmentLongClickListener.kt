/*
 * Handles long presses on quick-order views, with the action picked by the integer given at
 * construction. Id 0 and every unlisted id clear the keypad entry and, when the cart is empty,
 * restore the white style on all keypad buttons. Ids 1 and 2 both open external payment selection,
 * and ids 3 and 4 pass the long press on to the two meal plug views. Every branch returns true,
 * which tells Android the long press was consumed, so no normal click follows it.
 */
package com.fenmeria.activity.quickorder

import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.cloud.dagger.MainApplication

class QuickOrderFragmentLongClickListener(
    private val fragment: QuickOrderFragment,
    private val classId: Int
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        when (classId) {
            0 -> {
                QuickOrderFragment.logger.userAction("Hizli Erisim Tusu UZUN tiklandi")
                fragment.specialButtonString.clear()
                fragment.btnSpecial.text = ""
                // btnSpecialOS and the buttonsOS list are touched only when not in landscape, and
                // the two checks are kept together.
                if (!QuickOrderFragment.isOrientationLandscape())
                    fragment.btnSpecialOS.text = ""
                // Button styles are reset only while AppData's cart list is empty; with items in
                // the cart, only the entry text is cleared.
                if (AppData.ORDER_CART_ITEM_LIST.size == 0) {
                    for (b in fragment.buttons) {
                        b.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, MainApplication.get().theme)
                        b.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    }
                    if (!QuickOrderFragment.isOrientationLandscape()) {
                        for (b in fragment.buttonsOS) {
                            b.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, MainApplication.get().theme)
                            b.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                        }
                    }
                }
                return true
            }
            1 -> {
                fragment.quickOrderPresenter.selectExternalPayment(fragment.requireActivity())
                return true
            }
            4 -> {
                // Ids 3 and 4 only trigger the long-press handlers of llMealPlugPartial and
                // llMealPlug, so the behaviour lives in whatever listener those views hold.
                fragment.llMealPlug.performLongClick()
                return true
            }
            3 -> {
                fragment.llMealPlugPartial.performLongClick()
                return true
            }
            2 -> {
                fragment.quickOrderPresenter.selectExternalPayment(fragment.requireActivity())
                return true
            }
            else -> {
                // Same steps as id 0, so any id not matched above clears the keypad entry.
                fragment.specialButtonString.clear()
                fragment.btnSpecial.text = ""
                if (!QuickOrderFragment.isOrientationLandscape())
                    fragment.btnSpecialOS.text = ""
                if (AppData.ORDER_CART_ITEM_LIST.size == 0) {
                    for (b in fragment.buttons) {
                        b.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, MainApplication.get().theme)
                        b.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    }
                    if (!QuickOrderFragment.isOrientationLandscape()) {
                        for (b in fragment.buttonsOS) {
                            b.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, MainApplication.get().theme)
                            b.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                        }
                    }
                }
                return true
            }
        }
    }
}
