/*
 * Shows a dialog with live scale readings and, on confirm, hands the last accepted weight to the
 * quick-order screen. onCreateDialog registers the fragment in AppData.mScaleObserver and builds
 * the view, so readings start arriving through onDataChanged. That method filters each reading,
 * stores it in weight and posts ScaleDialogTask id 0 to the UI thread, which rewrites the mTime
 * text. weight survives recreation through onSaveInstanceState and onViewCreated, and onDestroy
 * takes the fragment out of the observer list.
 */
package com.fenmeria.util.scale

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.quickorder.QuickOrderScaleListener
import com.fenmeria.cashObserver.ScaleObserver
import com.fenmeria.model.AppData
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.Util
import java.util.regex.Matcher
import java.util.regex.Pattern

class ScaleDialog : DialogFragment(), ScaleObserver {
    var mTime: TextView? = null
    /**
     * Last reading that passed the onDataChanged filter, a five-character string such as 1.250,
     * and null until the first one arrives.
     */
    var weight: String? = null
    /**
     * Set from outside; when it stays null the OK button only dismisses the dialog.
     */
    var listener: QuickOrderScaleListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        UsbPermissionReceiver(requireActivity())
        AppData.mScaleObserver.add(this)
        val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(getActivity())
        // Tablet screens get the larger layout; both must contain txtMessage, confirm_button and
        // cancel_button.
        val dialogView: View = if (!ScreenOrientationManager.isScreenSetForTablet) getLayoutInflater().inflate(
            R.layout.dialog_scale,
            null
        ) else getLayoutInflater().inflate(R.layout.dialog_scale_big, null)
        mTime = dialogView.findViewById<TextView>(R.id.txtMessage)
        val buttonOK = dialogView.findViewById<Button>(R.id.confirm_button)
        val buttonCancel = dialogView.findViewById<Button>(R.id.cancel_button)
        buttonOK.text = LoginActivity.getStringResources()
            .getString(R.string.confirm)
        buttonCancel.text = LoginActivity.getStringResources()
            .getString(R.string.cancel)
        // scaleamount is assigned even when no reading arrived yet (as ""); the button text and
        // click only happen for a non-null weight, and a weight of exactly "0" fills the text
        // without clicking.
        buttonOK.setOnClickListener { // Weight var
            if (listener != null) {
                val scaleValue = weight
                //Tarti miqdar quick order ekraninda set edilir
                listener!!.fragment.scaleamount = scaleValue ?: ""
                if (scaleValue != null) {
                    listener!!.fragment.btnSpecial.setText(scaleValue)
                    if (!listener!!.fragment.scaleamount
                            .equals("0")
                    ) listener!!.fragment.btnSpecial.callOnClick()
                }
            }
            getDialog()!!.dismiss()
        }
        buttonCancel.setOnClickListener { getDialog()!!.dismiss() }
        alertDialogBuilder.setView(dialogView)
        return alertDialogBuilder.create()
    }

    override fun onDataChanged(mString: String?) {
        // Readings shorter than five characters are dropped before any parsing.
        if (mString != null && mString.length >= 5) {
            // Keeps only digits and dots, so a reading like ST,GS  1.250kg becomes 1.250.
            var weight = mString.replace("[^\\d.]".toRegex(), "")
            weight = if (weight.length >= 5) weight.substring(0, 5) else weight
            // The pattern accepts a digit, one more character and three digits, such as 1.250;
            // longer digit runs such as 001.2 from 001.2500 fail and are ignored.
            val p: Pattern =
                Pattern.compile("\\d{1}.\\d{3}")
            val m: Matcher = p.matcher(weight)
            val trimmedWeight = weight.replace(" ", "")
            if (trimmedWeight.length == 5 && m.matches()) {
                this.weight = weight
                // The weight is stored even when the fragment is detached, but the text refresh is
                // posted only while it is added, because requireActivity throws otherwise.
                if (isAdded()) requireActivity().runOnUiThread(ScaleDialogTask(this, 0))
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("WEIGHT", weight)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A saved state implies a stored weight, since weight!! throws when none was saved; with
        // price 4.0 and weight 1.250 the price line shows 5.0.
        if (savedInstanceState != null) {
            weight = savedInstanceState.getString("WEIGHT")
            var weightText = (LoginActivity.getStringResources().getString(R.string.totalwieght) + " :\n"
                    + Util.FormatDecimal(weight!!.toDouble()) + " KG ")
            val priceText: String = (LoginActivity.getStringResources().getString(R.string.TotalPrice) + " \n"
                    + Util.formatPriceWithCurrencySymbol(
                AppData.currentSelectedProductPrice * weight!!.toDouble()
            ))
            if (AppData.currentSelectedProductPrice > 0.0) weightText = weightText + "\n" + priceText
            mTime!!.setText(weightText)
        }
    }

    override fun onDestroy() {
        // Unregistering here stops further readings from reaching a destroyed fragment.
        AppData.mScaleObserver.remove(this)
        super.onDestroy()
    }
}
