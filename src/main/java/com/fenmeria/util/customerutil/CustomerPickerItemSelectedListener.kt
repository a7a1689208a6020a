/*
 * Watches a spinner of expense types whose last entry is defaultText. Choosing that entry opens a
 * dialog that cannot be dismissed by tapping outside. A new, non-empty name is inserted just
 * before the defaultText entry and selected. An empty or existing name selects the matching entry
 * instead, and Cancel selects the first entry. The fragment's expenseTypes list must be the list
 * behind the spinner's adapter, because the new name is added there before the adapter is
 * notified.
 */
package com.fenmeria.util.customerutil

import android.app.AlertDialog
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.expensemanagement.ExpenseManagementFragment

/**
 * The expense type spinner: picking its last entry (defaultText, "add a new type") asks for the
 * new type's name, puts it before that entry and selects it. Cancelling goes back to the first
 * type.
 */
class CustomerPickerItemSelectedListener(
    private val fragment: ExpenseManagementFragment,
    private val defaultText: String
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Choosing any real type does nothing here; only the defaultText entry opens the dialog.
        if (parent.getItemAtPosition(position) != defaultText) {
            return
        }
        val context = fragment.requireContext()
        val editText = EditText(context)
        editText.hint = defaultText
        AlertDialog.Builder(context, R.style.AlertDialogTheme)
            .setTitle(defaultText)
            .setView(editText)
            .setCancelable(false)
            .setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok)) { dialog, _ ->
                val name = editText.text.toString().trim()
                if (name.isEmpty() || fragment.expenseTypes.contains(name)) {
                    // For an existing name, indexOf finds its entry. An empty name gives -1, which
                    // coerceAtLeast turns into 0, the first type.
                    fragment.spnExpenseType.setSelection(fragment.expenseTypes.indexOf(name).coerceAtLeast(0))
                } else {
                    // This is the position of defaultText, the last entry. With ["Food", "Rent",
                    // defaultText], size 3 gives index 2, so "Gas" lands at 2 and defaultText
                    // moves to 3.
                    val index = fragment.expenseTypes.size - 1
                    fragment.expenseTypes.add(index, name)
                    @Suppress("UNCHECKED_CAST")
                    (parent.adapter as ArrayAdapter<String>).notifyDataSetChanged()
                    // Selecting the new entry does not reopen the dialog, because that entry is no
                    // longer defaultText.
                    fragment.spnExpenseType.setSelection(index)
                }
                dialog.dismiss()
            }
            .setNegativeButton(LoginActivity.getStringResources().getString(R.string.cancel)) { dialog, _ ->
                fragment.spnExpenseType.setSelection(0)
                dialog.dismiss()
            }
            .show()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
