/*
 * Keeps the phone form panel of ExpenseManagementFragment in step with its state. Dragging by
 * touch is allowed only while it is COLLAPSED or DRAGGING, so an expanded panel closes through the
 * form's buttons, back or a keyboard change. Collapsing resets the form with cleanScreen, hides
 * the keyboard and shows the add circle; expanding restyles the header and hides the circle.
 */
package com.fenmeria.activity.expensemanagement

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.content.res.ResourcesCompat

import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.MainApplication
import com.fenmeria.model.AppData
import com.sothree.slidinguppanel.SlidingUpPanelLayout

class ExpenseManagementFragmentPanelSlideListener(private val mfragment: ExpenseManagementFragment):SlidingUpPanelLayout.PanelSlideListener {
    override fun onPanelSlide(panel: View?, slideOffset: Float) {

    }

    override fun onPanelStateChanged(
        panel: View?,
        previousState: SlidingUpPanelLayout.PanelState?,
        newState: SlidingUpPanelLayout.PanelState?
    ) {
        // Every other state, such as EXPANDED, ANCHORED or HIDDEN, turns touch dragging off.
        if (newState === SlidingUpPanelLayout.PanelState.COLLAPSED || newState === SlidingUpPanelLayout.PanelState.DRAGGING) {
            mfragment.mLayout.setTouchEnabled(true)
        } else {
            mfragment.mLayout.setTouchEnabled(false)
        }
        if (newState === SlidingUpPanelLayout.PanelState.COLLAPSED) {
            mfragment.cleanScreen()
            val view = mfragment.requireActivity().currentFocus
            if (view != null) {
                val imm =
                    mfragment.activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
            AppData.fragmentPos = 15
            mfragment.imgAddCircle.visibility = View.VISIBLE
        } else if (newState === SlidingUpPanelLayout.PanelState.EXPANDED) {
            mfragment.llInfo.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(),
                R.drawable.white_rectangle, MainApplication.appContext.theme
            )
            mfragment.infoStock.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
            AppData.fragmentPos = 1000
            mfragment.imgAddCircle.visibility = View.GONE
        } else {
            AppData.fragmentPos = 1000
        }
    }
}
