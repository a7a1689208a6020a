/*
 * Handles clicks on summary rows by position, reading the line from AppData.ORDER_CART_ITEM_LIST.
 * A click toggles AppData.selectedItemFromCart and records the clicked meal or menu id and type.
 * It then repaints the adapter and refreshes the order info. A long click builds a note dialog in
 * code, whose OK button is handled by ReviewRatingClickListener case 9. The summary is refreshed
 * whenever that dialog closes.
 */
package com.fenmeria.activity.quickorder

import android.app.AlertDialog
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Meal
import com.fenmeria.model.Menu
import com.fenmeria.util.ReviewRatingClickListener

/**
 * Row actions of the order summary. A click selects the cart line (a second click releases it), so
 * the keypad and the edit and delete buttons act on it. A long click opens the product note
 * dialog, saved by ReviewRatingClickListener case 9.
 */
class QuickOrderSummaryListener(private val fragment: QuickOrderFragment) {

    fun onItemClick(position: Int) {
        // A position outside the list is ignored.
        val item = AppData.ORDER_CART_ITEM_LIST.getOrNull(position) ?: return
        // Clicking the selected line again clears the selection and sets both last-clicked fields
        // to -1.
        if (AppData.selectedItemFromCart === item) {
            AppData.selectedItemFromCart = null
            AppData.lastClickedMealId = -1L
            AppData.lastClickedMealType = -1
        } else {
            AppData.selectedItemFromCart = item
            // Clearing selectedItemToAddCart keeps only one kind of selection active at a time.
            AppData.selectedItemToAddCart = null
            // Type 1 holds a Meal, and its id is recorded with type 1. Any other type is cast to
            // Menu, and its menuId is recorded with type 0; a mismatched object throws
            // ClassCastException.
            if (item.orderProduct.type == 1) {
                AppData.lastClickedMealId = (item.orderProduct.`object` as Meal).id
                AppData.lastClickedMealType = 1
            } else {
                AppData.lastClickedMealId = (item.orderProduct.`object` as Menu).menuId
                AppData.lastClickedMealType = 0
            }
        }
        // The adapter is redrawn so the highlight moves. refreshOrderInfo gets the clicked line
        // even when that line was just deselected.
        fragment.quickOrderSummaryAdapter?.notifyDataSetChanged()
        fragment.refreshOrderInfo(item)
    }

    fun onItemLongClick(position: Int): Boolean {
        // Returning false for a missing line leaves the long click unconsumed.
        val item = AppData.ORDER_CART_ITEM_LIST.getOrNull(position) ?: return false
        val activity = fragment.requireActivity()
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        val noteText = EditText(activity)
        noteText.id = R.id.txtProductNote
        noteText.hint = LoginActivity.getStringResources().getString(R.string.Order_Note)
        // The current note is prefilled, and a null note shows as empty text.
        noteText.setText(item.productNote ?: "")
        val btnOk = Button(activity)
        btnOk.text = LoginActivity.getStringResources().getString(R.string.ok)
        layout.addView(noteText)
        layout.addView(btnOk)
        val dialog = AlertDialog.Builder(activity, R.style.AlertDialogTheme).setView(layout).create()
        // Along with the edited line, the handler gets AppData.ORDER_ITEMS_LIST rather than the
        // adapter's own list.
        btnOk.setOnClickListener(ReviewRatingClickListener(owner = QuickOrderFragmentNoteCallback(fragment), first = noteText,
            second = item, third = AppData.ORDER_ITEMS_LIST, dialog = dialog, classId = 9))
        // The summary is rebuilt on any dismissal, whether or not the note was saved.
        dialog.setOnDismissListener { fragment.refreshSummaryAdapter() }
        dialog.show()
        // Returning true consumes the long click, so the row's click does not also fire on
        // release.
        return true
    }
}
