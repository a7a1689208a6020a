/*
 * Keeps the quick-order payment totals in step while amounts are typed, with one watcher per input
 * field chosen by classId. onTextChanged handles the cash, credit and ticket pairs of integer and
 * decimal fields. Ids 0 to 10 plus any other id (the cash decimal field) call
 * checkTextChangeListener for full-payment fields and checkTextChangeListenerPartial for partial
 * ones, then log the amount. afterTextChanged acts only for id 0 and for ids outside 0 to 10,
 * where a typed 'E' marker is stripped and the keyboard is dismissed. All shared state lives on
 * the fragment and its companion object; the watcher keeps only its two constructor values.
 */
package com.fenmeria.activity.quickorder

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

// One watcher class for several payment fields; classId selects the field being watched.
class QuickOrderTextWatcher(
    private val fragment: QuickOrderFragment,
    private val classId: Int
) : TextWatcher {


    /**
     * For id 0, an 'E' anywhere in the text ends cash entry: the field is rewritten without any
     * 'E' and the keyboard is closed. Ids 1 to 10 do nothing here, and any other id works on the
     * cash decimal field in the else branch.
     */
    override fun afterTextChanged(s: Editable) {
        when (this.classId) {

            0 -> {
                run {
                    // Only the first character of this array is compared, so the loop looks for a
                    // single 'E'. It stops at the first match, which is enough because replace
                    // then removes every 'E' at once.
                    val endChars = "E".toCharArray()
                    val amountChars = s.toString().toCharArray()
                    val length = amountChars.size
                    var i = 0
                    while (true) {
                        if (i >= length) {
                            break
                        } else if (amountChars[i] == endChars[0]) {
                            // Writes the received text without its 'E' into tvCashPaymentAmount,
                            // e.g. "125E" becomes "125". If this watcher is attached to that
                            // field, the rewrite fires its callbacks again, and the second scan
                            // finds no 'E' and stops.
                            fragment.tvCashPaymentAmount.setText(s.toString().replace("E", ""))
                            fragment.closeCustomOrDefaultKeyboard()
                            break
                        } else {
                            i++
                        }
                    }
                    // Returns whether or not an 'E' was found; without a match the text is left as
                    // typed.
                    return
                }
            }

            // These fields need no handling after a change
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10 -> {}

            else -> {
                // This branch reads tvCashPaymentAmountDecimal directly rather than s, so it acts
                // on that field whichever view the watcher is attached to.
                val characters = fragment.tvCashPaymentAmountDecimal.text.toString().toCharArray()
                for (character in characters) {
                    if (character == 'E') {
                        val tvCashPaymentAmountDecimal: EditText = fragment.tvCashPaymentAmountDecimal
                        tvCashPaymentAmountDecimal.setText(tvCashPaymentAmountDecimal.text.toString().replace("E", ""))
                        fragment.keyboard.visibility = View.GONE
                        // A lone character left after stripping is padded with "0", so "5E"
                        // becomes "5" and then "50". Two or more remaining characters are kept,
                        // and an empty result stays empty.
                        if (fragment.tvCashPaymentAmountDecimal.text.toString().length == 1) {
                            fragment.tvCashPaymentAmountDecimal.setText(fragment.tvCashPaymentAmountDecimal.text.toString() + "0")
                        }
                        // Hiding the keyboard and clearing focus ends decimal entry. The loop then
                        // breaks, since replace has already removed every 'E'.
                        fragment.tvCashPaymentAmountDecimal.clearFocus()
                        break
                    }
                }
                // The decimal part holds at most three characters
                if (s.toString().length > 3) {
                    // Keeps the first three characters of s and drops the rest, e.g. "1234"
                    // becomes "123". The result goes to tvCashPaymentAmountDecimal even though the
                    // length was measured on s.
                    fragment.tvCashPaymentAmountDecimal.setText(s.toString().substring(0, 3))
                }
            }
        }
    }


    /**
     * Nothing to do before a change; only the during and after callbacks react.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }


    /**
     * Each branch checks the tag of the field named by its id. A non-null tag skips both the
     * recalculation and the log, so text set while the tag is non-null causes no recount. Every
     * call passes the integer field, the decimal field, a payment number (1 for the cash pair, 2
     * for credit, 3 for ticket) and the total, change and remaining views.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        when (this.classId) {
            0 -> {
                if (fragment.tvCashPaymentAmount.tag == null) {
                    fragment.checkTextChangeListener(
                        fragment.tvCashPaymentAmount,
                        fragment.tvCashPaymentAmountDecimal,
                        1,
                        fragment.tvTotalPayment,
                        fragment.tvChangePayment,
                        fragment.tvRemainPayment
                    )
                    // The logged amount is read from the companion object after the call returns,
                    // so it shows whatever state the recalculation left behind.
                    QuickOrderFragment.log.debug("QuickOrderFragment-> tvCashPaymentAmount:" + QuickOrderFragment.cashPaymentAmount)
                }
                return
            }

            // Ids 1 and 2 are the credit integer and decimal fields. Both recompute with identical
            // arguments and differ only in which field's tag guards the call.
            1 -> {
                if (fragment.tvCreditPaymentAmount.tag == null) {
                    fragment.checkTextChangeListener(
                        fragment.tvCreditPaymentAmount,
                        fragment.tvCreditPaymentAmountDecimal,
                        2,
                        fragment.tvTotalPayment,
                        fragment.tvChangePayment,
                        fragment.tvRemainPayment
                    )
                    QuickOrderFragment.log.debug("QuickOrderFragment-> tvCreditPaymentAmount:" + QuickOrderFragment.creditPaymentAmount)
                }
                return
            }

            2 -> {
                if (fragment.tvCreditPaymentAmountDecimal.tag == null) {
                    fragment.checkTextChangeListener(
                        fragment.tvCreditPaymentAmount,
                        fragment.tvCreditPaymentAmountDecimal,
                        2,
                        fragment.tvTotalPayment,
                        fragment.tvChangePayment,
                        fragment.tvRemainPayment
                    )
                    QuickOrderFragment.log.debug("QuickOrderFragment-> tvCreditPaymentAmountDecimal:" + QuickOrderFragment.creditPaymentAmount)
                    return
                }
                return
            }

            // Ids 3 and 4 are the ticket pair, passed with payment number 3, and follow the same
            // pattern as the credit pair.
            3 -> {
                if (fragment.tvTicketPaymentAmount.tag == null) {
                    fragment.checkTextChangeListener(
                        fragment.tvTicketPaymentAmount,
                        fragment.tvTicketPaymentAmountDecimal,
                        3,
                        fragment.tvTotalPayment,
                        fragment.tvChangePayment,
                        fragment.tvRemainPayment
                    )
                    QuickOrderFragment.log.debug("QuickOrderFragment-> tvTicketPaymentAmount:" + QuickOrderFragment.ticketPaymentAmount)
                }
                return
            }

            4 -> {
                if (fragment.tvTicketPaymentAmountDecimal.tag == null) {
                    fragment.checkTextChangeListener(
                        fragment.tvTicketPaymentAmount,
                        fragment.tvTicketPaymentAmountDecimal,
                        3,
                        fragment.tvTotalPayment,
                        fragment.tvChangePayment,
                        fragment.tvRemainPayment
                    )
                    QuickOrderFragment.log.debug("QuickOrderFragment-> tvTicketPaymentAmountDecimal:" + QuickOrderFragment.ticketPaymentAmount)
                    return
                }
                return
            }

            // Ids 5 to 10 repeat the cash, credit and ticket pairs for the partial-payment fields.
            // They call checkTextChangeListenerPartial with the partial total, change and
            // remaining views, and they log amounts read from fragment instance properties rather
            // than the companion object.
            5 -> {
                if (fragment.tvCashPaymentAmountPartial.tag == null) {
                    fragment.checkTextChangeListenerPartial(
                        fragment.tvCashPaymentAmountPartial,
                        fragment.tvCashPaymentAmountDecimalPartial,
                        1,
                        fragment.tvTotalPaymentPartial,
                        fragment.tvChangePaymentPartial,
                        fragment.tvRemainPaymentPartial
                    )
                    QuickOrderFragment.log.debug("QuickOrderFragment-> tvCashPaymentAmountPartial:" + fragment.cashPaymentAmountPartial)
                }
                return
            }

            6 -> {
                if (fragment.tvCashPaymentAmountDecimalPartial.tag == null) {
                    fragment.checkTextChangeListenerPartial(
                        fragment.tvCashPaymentAmountPartial,
                        fragment.tvCashPaymentAmountDecimalPartial,
                        1,
                        fragment.tvTotalPaymentPartial,
                        fragment.tvChangePaymentPartial,
                        fragment.tvRemainPaymentPartial
                    )
                    QuickOrderFragment.log.debug("QuickOrderFragment-> tvCashPaymentAmountDecimalPartial:" + fragment.cashPaymentAmountPartial)
                }
                return
            }

            7 -> {
                if (fragment.tvCreditPaymentAmountPartial.tag == null) {
                    fragment.checkTextChangeListenerPartial(
                        fragment.tvCreditPaymentAmountPartial,
                        fragment.tvCreditPaymentAmountDecimalPartial,
                        2,
                        fragment.tvTotalPaymentPartial,
                        fragment.tvChangePaymentPartial,
                        fragment.tvRemainPaymentPartial
                    )
                    QuickOrderFragment.log.debug("QuickOrderFragment-> tvCreditPaymentAmountPartial:" + fragment.creditPaymentAmountPartial)
                }
                return
            }

            8 -> {
                if (fragment.tvCreditPaymentAmountDecimalPartial.tag == null) {
                    fragment.checkTextChangeListenerPartial(
                        fragment.tvCreditPaymentAmountPartial,
                        fragment.tvCreditPaymentAmountDecimalPartial,
                        2,
                        fragment.tvTotalPaymentPartial,
                        fragment.tvChangePaymentPartial,
                        fragment.tvRemainPaymentPartial
                    )
                    QuickOrderFragment.log.debug("QuickOrderFragment-> tvCreditPaymentAmountPartial:" + fragment.creditPaymentAmountPartial)
                }
                return
            }

            9 -> {
                if (fragment.tvTicketPaymentAmountPartial.tag == null) {
                    fragment.checkTextChangeListenerPartial(
                        fragment.tvTicketPaymentAmountPartial,
                        fragment.tvTicketPaymentAmountDecimalPartial,
                        3,
                        fragment.tvTotalPaymentPartial,
                        fragment.tvChangePaymentPartial,
                        fragment.tvRemainPaymentPartial
                    )
                    QuickOrderFragment.log.debug("QuickOrderFragment-> tvTicketPaymentAmountPartial:" + fragment.ticketPaymentAmountPartial)
                }
                return
            }

            10 -> {
                if (fragment.tvTicketPaymentAmountDecimalPartial.tag == null) {
                    fragment.checkTextChangeListenerPartial(
                        fragment.tvTicketPaymentAmountPartial,
                        fragment.tvTicketPaymentAmountDecimalPartial,
                        3,
                        fragment.tvTotalPaymentPartial,
                        fragment.tvChangePaymentPartial,
                        fragment.tvRemainPaymentPartial
                    )
                    QuickOrderFragment.log.debug("QuickOrderFragment-> tvTicketPaymentAmountDecimalPartial:" + fragment.ticketPaymentAmountPartial)
                }
                return
            }

            else -> if (fragment.tvCashPaymentAmountDecimal.tag == null) {
                // Any id outside 0 to 10 is treated as the cash decimal field. It recomputes with
                // the same arguments as id 0 but is guarded by the decimal field's tag instead of
                // the integer field's.
                fragment.checkTextChangeListener(
                    fragment.tvCashPaymentAmount,
                    fragment.tvCashPaymentAmountDecimal,
                    1,
                    fragment.tvTotalPayment,
                    fragment.tvChangePayment,
                    fragment.tvRemainPayment
                )
                QuickOrderFragment.log.debug("QuickOrderFragment-> tvCashPaymentAmountDecimal:" + QuickOrderFragment.cashPaymentAmount)
            }
        }
    }
}
