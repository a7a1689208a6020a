package com.fenmeria.activity.quickorder

import android.view.View

/**
 * Focus listener of the payment amount fields: the field that gets the focus is marked as the
 * active payment. 0 cash, 1 card, 2 ticket, 3 cash decimal, 4 partial cash, 5 partial card,
 * 6 partial ticket.
 */
class QuickOrderFragmentExternalSyntheticLambda46(private val fragment: QuickOrderFragment, private val classId: Int) :
    View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            return
        }
        when (classId) {
            0, 3 -> fragment.setViewOnFocusCash()
            1 -> fragment.setViewOnFocusCredit()
            2 -> fragment.setViewOnFocusTicket()
            4 -> fragment.setViewOnFocusCashPartial()
            5 -> fragment.setViewOnFocusCreditPartial()
            else -> fragment.setViewOnFocusTicketPartial()
        }
    }
}
