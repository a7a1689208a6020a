package com.fenmeria.activity.quickorder

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.fenmeria.model.AppData
import com.fenmeria.util.Util

/**
 * Keeps the two discount fields in step while the user types into one of them. 0: the percentage
 * was typed, the amount follows (price * percentage / 100). 1: the amount was typed, the
 * percentage follows. Only the field with focus writes into the other, so the two watchers do not
 * feed each other.
 */
class DiscountTextWatcher(
    private val interactor: QuickOrderInteractor,
    private val source: EditText,
    private val other: EditText,
    private val classId: Int
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        if (!source.hasFocus()) {
            return
        }
        val value = s.toString().replace(",", ".").toDoubleOrNull()
        if (value == null || AppData.price <= 0.0) {
            other.setText("")
            return
        }
        when (classId) {
            0 -> other.setText(Util.FormatDecimal(AppData.price * value / 100.0))
            else -> other.setText(Util.FormatDecimal(value * 100.0 / AppData.price))
        }
        interactor.log.debug("discount field {} changed", classId)
    }
}
