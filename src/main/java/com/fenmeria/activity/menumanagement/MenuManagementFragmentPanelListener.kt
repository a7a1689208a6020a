package com.fenmeria.activity.menumanagement

import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.LoginActivityHelper
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.util.slidinguppanel.PanelState


class MenuManagementFragmentPanelListener(
    private val fragment: MenuManagementFragment
) {
    /**
     * On collapse, the panel re-enables touch, clears the form and rebuilds the list adapter from
     * the service's menuList, so saved changes appear. On expand, the info bar is restyled and
     * hidden, and touch is disabled.
     */
    fun onPanelStateChanged(panelState: PanelState) {
        if (panelState == PanelState.COLLAPSED) {
            fragment.mLayout.setTouchEnabled(true)
            fragment.cleanScreen()
            val adapter =
                MenuFragmentAdapter(
                    fragment.requireContext(),
                    (fragment.menuService as MenuServiceImpl).menuList
                )
            fragment.listView.adapter = adapter
        }
        if (panelState == PanelState.EXPANDED) {
            fragment.llInfo.background = ResourcesCompat.getDrawable(
                LoginActivity.getStringResources(), R.drawable.white_rectangle,
                fragment.requireContext().theme
            )
            LoginActivityHelper.setTextColorRes(fragment.info, R.color.login_text_color)
            // The add-new prompt is set only when no menu is selected; otherwise the existing text
            // stays.
            if (fragment.menuselected == null) {
                LoginActivityHelper.setTextRes(fragment.info, R.string.addnewMenu)
            }
            fragment.llInfo.visibility = View.GONE
            fragment.mLayout.setTouchEnabled(false)
        }
        // fragmentPos is 22 only when collapsed. Every other state, including expanded, sets 1000.
        if (panelState == PanelState.COLLAPSED) {
            AppData.fragmentPos = Constants.DISPLAY_VIEW_MENU_MAN
        } else {
            AppData.fragmentPos = Constants.DISPLAY_NOTHING
        }
    }
}
