/*
 * Validates and saves one new sale tax from a form, then pops back to the screen beneath.
 * onCreateView wires everything locally: the two text fields, an AtomicInteger holding the chosen
 * tax type that the radio group's listener receives, and the Cancel and OK handlers. OK runs every
 * check before it decides, so each wrong field shows its error at once, and only an error-free
 * form is inserted into settingsService through the local database action.
 */
package com.fenmeria.activity.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.SaleTax
import com.fenmeria.services.SettingsServiceImpl
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Screen that adds one sale tax: a unique name, a non-zero rate and whether the tax is added to
 * or included in the price. Saving or cancelling returns to the settings list.
 */
class SaleTaxAddFragment : Fragment() {
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(SaleTaxAddFragment::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        log.info("SaleTaxAddFragment-> onCreateView")
        val settingsService = AppData.mainApplication.component.settingsService as SettingsServiceImpl
        val rootView = inflater.inflate(R.layout.saletax_add, container, false)
        val desc = rootView.findViewById<EditText>(R.id.txtDesc)
        val rate = rootView.findViewById<EditText>(R.id.txtRate)
        val radioGroup = rootView.findViewById<RadioGroup>(R.id.radiotype)
        // A mutable holder rather than a plain Int, so the listener can change it and the OK
        // handler reads the value current at click time; if the choice is never changed, the tax
        // is saved as added to the price.
        val type = AtomicInteger(Constants.SaleTaxType.ADDED_TO_PRICE.code)
        radioGroup.setOnCheckedChangeListener(CashUserSettingsFragmentCheckedChangeListener(type, 1))
        rootView.findViewById<Button>(R.id.btnCancel).setOnClickListener { parentFragmentManager.popBackStack() }
        rootView.findViewById<Button>(R.id.btnOk).setOnClickListener {
            // All checks below run even after one fails, so an empty name, a bad rate and a
            // duplicate name are flagged together.
            var isError = false
            if (desc.text.toString() == "") {
                desc.error = LoginActivity.getStringResources().getString(R.string.hintmenuDesc)
                isError = true
            }
            if (rate.text.toString() == "") {
                rate.error = LoginActivity.getStringResources().getString(R.string.hintRate)
                isError = true
            } else if ((rate.text.toString().toDoubleOrNull() ?: 0.0) == 0.0) {
                rate.error = LoginActivity.getStringResources().getString(R.string.hintRate2)
                isError = true
            }
            // Names are compared exactly, so "Tax A" and "tax a" are treated as different taxes.
            for (saleTax in settingsService.saleTaxList) {
                if (desc.text.toString() == saleTax.name) {
                    desc.error = LoginActivity.getStringResources().getString(R.string.saletaxDescError)
                    isError = true
                    break
                }
            }
            if (!isError) {
                settingsService.insertSaleTax(
                    SaleTax(-1, desc.text.toString(), java.lang.Double.valueOf(rate.text.toString()), type.get(), 0),
                    Constants.DataOperationAction.LOCALDB.action
                )
                log.info("SaleTaxAddFragment-> sale tax added: " + desc.text)
                parentFragmentManager.popBackStack()
            }
        }
        return rootView
    }
}
