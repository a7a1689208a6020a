/*
 * One View.OnKeyListener, given a fragment and a classId, handles back and scanner keys for
 * several screens, and each branch casts the fragment to the type its id expects. Ids 0 to 2 and
 * else handle the back key on ACTION_DOWN by clicking the screen's own back or cancel button, and
 * only while a detail area or an expanded sliding panel is showing. Id 3, for the quick-order
 * screen, does the same and also collects characters from a hardware barcode scanner into
 * fragment.barcode; on Enter it looks up the meal and adds it to the cart. Every branch returns
 * false, so the key is never consumed and the system's own handling still runs.
 */
package com.fenmeria.activity.report

import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.fenmeria.R
import com.fenmeria.activity.activeorders.ActiveOrdersFragment
import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment
import com.fenmeria.activity.quickorder.QuickOrderFragment
import com.fenmeria.activity.tableorders.TableOrdersFragment
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.services.MealServiceImpl
import com.sothree.slidinguppanel.SlidingUpPanelLayout

// Shared key listener; classId selects which fragment's back-key / barcode handling runs.
class ReportFragmentKeyListener(private val fragment: Fragment, val classId: Int) : View.OnKeyListener {
    /**
     * event is force-unwrapped in every branch, so a null event throws NullPointerException before
     * any key is handled.
     */
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        when (classId) {
            0 -> {
                // The cast also smart-casts fragment for the rest of the branch; if the fragment
                // is of another type, it throws ClassCastException.
                fragment as ReportFragment
                if (event!!.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_BACK -> {
                            // With a detail report open, back acts like tapping btnBack; from the
                            // card grid it only records the position, and returning false lets the
                            // normal back handling run.
                            if (fragment.llReportDetail.visibility== View.VISIBLE) {
                                fragment.btnBack.performClick()
                            } else {
                                AppData.fragmentPos = Constants.DISPLAY_VIEW_ITEM_REPORT
                            }
                        }
                    }
                }
                return false
            }
            1 ->{
                fragment as ActiveOrdersFragment
                if (event!!.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_BACK -> {
                            // Back closes the panel through the cancel button only when the
                            // sliding panel is expanded; when it is collapsed, nothing is done
                            // here.
                            if (fragment!!.mLayout!!.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                                fragment.btnCancelActive!!.performClick()
                            }
                        }
                    }
                }
                return false
            }
            2 ->{
                fragment as ExpenseManagementFragment
                if (event!!.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_BACK -> {
                            if (fragment!!.mLayout!!.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                                fragment.btnCancel!!.performClick()
                            }
                        }
                    }
                }
                return false
            }
            3 ->{
                fragment as QuickOrderFragment
                val instance = QuickOrderFragment.log
                // The back handling runs only in portrait: an expanded panel uses imgBtnBack, and
                // a collapsed panel with llpos4 visible uses btnbackPaymentScreen.
                if (!QuickOrderFragment.isOrientationLandscape()) {
                    if (fragment!!.mLayout!!.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        if (event!!.action == KeyEvent.ACTION_DOWN) {
                            when (keyCode) {
                                KeyEvent.KEYCODE_BACK -> {
                                    fragment.imgBtnBack.performClick()
                                }
                            }
                        }
                    } else {
                        if (!QuickOrderFragment.isOrientationLandscape()) {
                            if (fragment!!.llpos4.visibility == View.VISIBLE) {
                                if (fragment.mLayout!!.panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                                    if (event!!.action == KeyEvent.ACTION_DOWN) {
                                        when (keyCode) {
                                            KeyEvent.KEYCODE_BACK -> {
                                                fragment.btnbackPaymentScreen.performClick()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                instance.info("dispatchKeyEvent")


                // Collect characters from a hardware barcode scanner until Enter is released
                if (!fragment.isKeyboardOpen) {
                    // Each key-up with a printable character is appended; keys such as Shift
                    // report unicodeChar 0 and are skipped. Enter adds a line break, which is
                    // stripped on the next step.
                    if (event!!.action == KeyEvent.ACTION_UP && event!!.unicodeChar != 0) {
                        fragment.barcode += event!!.unicodeChar.toChar()
                        instance.info("dispatchKeyEvent barcode -> " + fragment.barcode)
                    }

                    // Enter ends the scan: line breaks are removed and the collected text is
                    // looked up as one code.
                    if (event!!.action == KeyEvent.ACTION_UP && event!!.keyCode == KeyEvent.KEYCODE_ENTER) {
                        fragment.barcode = fragment.barcode!!.replace("\n", "").replace("\r", "")
                        instance.info("dispatchKeyEvent barcode -> " + fragment.barcode)

                        // A 13-character code starting with "2" is cut to its first 7 characters,
                        // so "2123456789012" is looked up as "2123456"; other 13-character codes
                        // are used in full.
                        if (fragment.barcode!!.length == 13) {
                            if (fragment.barcode!!.startsWith("2")) {
                                // 13-digit codes starting with "2" are looked up by their first 7 digits
                                fragment.barcode = fragment.barcode!!.substring(0, 7)
                                // The MealServiceImpl cast and the lookup both sit inside the try.
                                // Any Throwable is printed and barcode is cleared, so the next
                                // scan starts from empty text.
                                try {
                                    val meal: Meal? = (fragment.mealService as MealServiceImpl).getMealFromBarcode(fragment.barcode)
                                    if (meal != null) {
                                        fragment.quickOrderCartPresenter.addItemFromBarcode(meal)
                                    } else {
                                        Toast.makeText(fragment.context, fragment.barcode + " " + fragment.getString(R.string.barcodenoMeal), Toast.LENGTH_SHORT).show()
                                    }
                                    fragment.barcode = ""
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                    fragment.barcode = ""
                                }
                            } else {
                                try {
                                    // A 13-character code not starting with "2" is looked up
                                    // unchanged; a hit is added to the cart, a miss shows the code
                                    // with the not-found message, and barcode is reset in both
                                    // cases.
                                    val meal: Meal? = (fragment.mealService as MealServiceImpl).getMealFromBarcode(fragment.barcode)
                                    if (meal != null) {
                                        fragment.quickOrderCartPresenter.addItemFromBarcode(meal)
                                    } else {
                                        Toast.makeText(fragment.context, fragment.barcode + " " + fragment.getString(R.string.barcodenoMeal), Toast.LENGTH_SHORT).show()
                                    }
                                    fragment.barcode = ""
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                    fragment.barcode = ""
                                }
                            }
                        } else {
                            // Codes of any other length, such as an 8-digit code, are looked up
                            // whole, with the same add, toast and reset steps.
                            try {
                                val meal: Meal? = (fragment.mealService as MealServiceImpl).getMealFromBarcode(fragment.barcode)
                                if (meal != null) {
                                    fragment.quickOrderCartPresenter.addItemFromBarcode(meal)
                                } else {
                                    Toast.makeText(fragment.context, fragment.barcode + " " + fragment.getString(R.string.barcodenoMeal), Toast.LENGTH_SHORT).show()
                                }
                                fragment.barcode = ""
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                fragment.barcode = ""
                            }
                        }
                    }
                }
                return false
            }
            else ->{
                // Any classId other than 0 to 3 expects a TableOrdersFragment.
                fragment as TableOrdersFragment
                if (event!!.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_BACK -> {
                            // A null mLayout skips handling; with the panel expanded, the table
                            // view (llTableRight) is checked before the payment view, so
                            // btnCancelActive takes priority over btnTableCancelPayment.
                            if (fragment!!.mLayout != null) {
                                if (fragment.mLayout!!.panelState == SlidingUpPanelLayout.PanelState.EXPANDED && fragment.llTableRight.visibility == View.VISIBLE) {
                                    fragment.btnCancelActive!!.performClick()
                                } else if (fragment.mLayout!!.panelState == SlidingUpPanelLayout.PanelState.EXPANDED && fragment.llTablePayment.visibility == View.VISIBLE) {
                                    fragment.btnTableCancelPayment.performClick()
                                }
                            }
                        }
                    }
                }
                return false
            }
        }
    }

}
