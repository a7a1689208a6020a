package com.fenmeria.activity.settings

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.tableorders.TableOrdersInteractor
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.SaleTax
import com.fenmeria.model.TableModel
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * One listener for two dialogs. classId selects how the untyped slots are cast back in onClick, so
 * each constructor must fill them in the order onClick reads them.
 */
class SaleTaxOrTableQrClickListener private constructor(private val classId : Int, private val owner : Any, private val input : Any, private val layoutView : View, private val data : Serializable, private val extra : Any, private val dialog : AlertDialog, private val last : Any?) : View.OnClickListener {
    /**
     * Slots for the sale-tax dialog: input is the name field, layoutView the rate field, data the
     * tax being edited, extra its type, and last the outer dialog.
     */
    constructor(CashUserSettingsFragment_salesTaxInteractor: CashUserSettingsFragment, txtMenuDesc_salesTaxInteractor: EditText, txtRate_salesTaxInteractor: EditText, taxObject_salesTaxInteractor: SaleTax, type_salesTaxInteractor: AtomicInteger, dialog: AlertDialog, alertDialog_salesTaxInteractor: AlertDialog) : this(0, CashUserSettingsFragment_salesTaxInteractor, txtMenuDesc_salesTaxInteractor, txtRate_salesTaxInteractor, taxObject_salesTaxInteractor, type_salesTaxInteractor, dialog, alertDialog_salesTaxInteractor)

    /**
     * Slots for the table QR dialog: the preview dialog goes into dialog and the activity into
     * last, unlike their order in this constructor's parameters.
     */
    constructor(CashUserSettingsFragment_tableOrdersInteractor: TableOrdersInteractor, mAuth: AtomicReference<FirebaseAuth?>, onlineMarketDomainLayout: LinearLayout, tableModelsMap: HashMap<Int, TableModel?>, spTable: Spinner, context: FragmentActivity?, dlgPreview: AlertDialog) : this(1, CashUserSettingsFragment_tableOrdersInteractor, mAuth, onlineMarketDomainLayout, tableModelsMap, spTable, dlgPreview, context)

    override fun onClick(view: View)
    {
        when(classId)
        {
            0 -> {
                val CashUserSettingsFragment_salesTaxInteractor = owner as CashUserSettingsFragment
                val txtMenuDesc_salesTaxInteractor = input as EditText
                val txtRate_salesTaxInteractor = layoutView as EditText
                val taxObject_salesTaxInteractor = data as SaleTax
                val type_salesTaxInteractor = extra as AtomicInteger
                val alertDialog_salesTaxInteractor = last as AlertDialog
                var isError_salesTaxInteractor = false
                if (txtMenuDesc_salesTaxInteractor.text.toString() == "") {
                    txtMenuDesc_salesTaxInteractor.error = LoginActivity.stringResources!!.getString(R.string.hintmenuDesc)
                    isError_salesTaxInteractor = true
                }
                if (txtRate_salesTaxInteractor.text.toString() == "") {
                    txtRate_salesTaxInteractor.error = LoginActivity.stringResources!!.getString(R.string.hintRate)
                    isError_salesTaxInteractor = true
                } else if (txtRate_salesTaxInteractor.text.toString().toDoubleOrNull() == 0.0) {
                    txtRate_salesTaxInteractor.error = LoginActivity.stringResources!!.getString(R.string.hintRate2)
                    isError_salesTaxInteractor = true
                } else if (txtRate_salesTaxInteractor.text.toString().toDoubleOrNull() == null) {
                    txtRate_salesTaxInteractor.error = LoginActivity.stringResources!!.getString(R.string.hintRate)
                    isError_salesTaxInteractor = true
                }
                // getSaleTaxList reads a new list from the database, so removing the edited tax
                // below changes only this copy.
                @Suppress("UNCHECKED_CAST")
                val saleTaxList = CashUserSettingsFragment_salesTaxInteractor.settingsService.saleTaxList as ArrayList<SaleTax>
                // the edited tax itself must not count as a duplicate name
                for (m in saleTaxList) {
                    if (taxObject_salesTaxInteractor.name == m.name) {
                        saleTaxList.remove(m)
                        break
                    }
                }
                // Only names other than the edited tax's old name count as duplicates.
                for (m in saleTaxList) {
                    if (txtMenuDesc_salesTaxInteractor.text.toString() == m.name) {
                        txtMenuDesc_salesTaxInteractor.error = LoginActivity.stringResources!!.getString(R.string.saletaxDescError)
                        isError_salesTaxInteractor = true
                        break
                    }
                }
                if (!isError_salesTaxInteractor) {
                    taxObject_salesTaxInteractor.name = txtMenuDesc_salesTaxInteractor.text.toString()
                    // Empty, zero and rates that are not a number are rejected above, so valueOf
                    // receives a number here.
                    taxObject_salesTaxInteractor.percent = java.lang.Double.valueOf(txtRate_salesTaxInteractor.text.toString())
                    taxObject_salesTaxInteractor.type = type_salesTaxInteractor.get()
                    CashUserSettingsFragment_salesTaxInteractor.settingsService.updateSaleTax(taxObject_salesTaxInteractor, Constants.DataOperationAction.LOCALDB.action)
                    // The edit dialog closes before the defaults are reloaded. The outer dialog
                    // closes last.
                    dialog.dismiss()
                    CashUserSettingsFragment_salesTaxInteractor.configDefaultSaleTaxes()
                    CashUserSettingsFragment_salesTaxInteractor.selectSaleTax()
                    alertDialog_salesTaxInteractor.dismiss()
                }
            }
            else -> {
                val CashUserSettingsFragment_tableOrdersInteractor = owner as TableOrdersInteractor
                @Suppress("UNCHECKED_CAST")
                val mAuth = input as AtomicReference<FirebaseAuth?>
                val onlineMarketDomainLayout = layoutView as LinearLayout
                @Suppress("UNCHECKED_CAST")
                val tableModelsMap = data as HashMap<Int, TableModel?>
                val spTable = extra as Spinner
                val context = last as FragmentActivity?
                val selectedLanguage_tableOrdersInteractor = Locale.getDefault().language
                // A fresh FirebaseAuth instance is put into the shared reference. With no
                // signed-in user, the click does nothing.
                mAuth.set(FirebaseAuth.getInstance())
                if (mAuth.get()!!.currentUser != null) {
                    // The saved domain replaces AppData's value only when one is stored.
                    if (CashUserSettingsFragment_tableOrdersInteractor.settingsService.getValue("ONLINE_RESTAURANT_DOMAIN") != null) {
                        AppData.onlinerestaurantDomain = CashUserSettingsFragment_tableOrdersInteractor.settingsService.getValue("ONLINE_RESTAURANT_DOMAIN")
                    }
                    // A per-table link is built only while the domain layout is visible and the
                    // order type is "ONLINE_TABLE_ORDER_OPEN". Otherwise the general menu link is
                    // built.
                    if (onlineMarketDomainLayout.visibility == View.VISIBLE && AppData.qrOrderType.equals("ONLINE_TABLE_ORDER_OPEN")) {
                        val onlinerestaurantDomain = AppData.onlinerestaurantDomain
                        if (onlinerestaurantDomain != null && onlinerestaurantDomain != "" && mAuth.get()!!.currentUser != null) {
                            // Tables are keyed by spinner position. If no table is found, no QR is
                            // shown, but the dialog is still dismissed.
                            val currentTable_tableOrdersInteractor = tableModelsMap[spTable.selectedItemPosition]
                            if (currentTable_tableOrdersInteractor != null) {
                                val url_tableOrdersInteractor: String
                                if (AppData.isDevUser) {
                                    if("reposPlay".equals(Constants.FlavorType.BUPOS.description) || "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)){
                                        url_tableOrdersInteractor = StringBuilder("https://").append(onlinerestaurantDomain.replace(".store-b.example", "").replace("www.", "")).append(".dev.store-b.example/table/").append(currentTable_tableOrdersInteractor.tableId).toString()
                                    } else {
                                        url_tableOrdersInteractor = StringBuilder("https://").append(onlinerestaurantDomain.replace(".store-a.example", "").replace("www.", "")).append(".dev.store-a.example/table/").append(currentTable_tableOrdersInteractor.tableId).toString()
                                    }
                                } else {
                                    url_tableOrdersInteractor = "https://" + onlinerestaurantDomain.replace("www.", "") + "/table/" + currentTable_tableOrdersInteractor.tableId
                                }
                                // The order type is read again only after the URL has been chosen.
                                AppData.qrOrderType = CashUserSettingsFragment_tableOrdersInteractor.settingsService.getValue("QR_ORDER_TYPE")
                                CashUserSettingsFragment_tableOrdersInteractor.showDialogTableOrderQr(context!!, url_tableOrdersInteractor, currentTable_tableOrdersInteractor)
                            }
                            dialog.dismiss()
                            return
                        }
                    }else{
                        val onlinerestaurantDomain = AppData.onlinerestaurantDomain
                        if (onlinerestaurantDomain != null && onlinerestaurantDomain != "" && mAuth.get()!!.currentUser != null) {
                            // Here the table may be null and is passed on as it is, because the
                            // menu link does not depend on it.
                            val currentTable_tableOrdersInteractor = tableModelsMap[spTable.selectedItemPosition]
                            val url_tableOrdersInteractor: String
                            if (AppData.isDevUser) {
                                var partOne=""
                                var partTwo=""
                                if("reposPlay".equals(Constants.FlavorType.BUPOS.description) || "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)){
                                    partOne=onlinerestaurantDomain.replace(".store-b.example", "").replace("www.", "")
                                    partTwo=".dev.store-b.example/menu/"
                                } else {
                                    partOne=onlinerestaurantDomain.replace(".store-a.example", "").replace("www.", "")
                                    partTwo=".dev.store-a.example/menu/"
                                }
                                url_tableOrdersInteractor = "https://" + partOne + partTwo
                            } else {
                                url_tableOrdersInteractor = "https://" + onlinerestaurantDomain.replace("www.", "") + "/menu/"
                            }
                            AppData.qrOrderType = CashUserSettingsFragment_tableOrdersInteractor.settingsService.getValue("QR_ORDER_TYPE")
                            CashUserSettingsFragment_tableOrdersInteractor.showDialogTableOrderQr(context!!, url_tableOrdersInteractor, currentTable_tableOrdersInteractor)
                            dialog.dismiss()
                            return
                        }
                    }
                    // Reached only when no domain is set. Every path with a domain returns before
                    // this line.
                    Toast.makeText(context, LoginActivity.stringResources!!.getString(R.string.onlineMarketdomainalert), Toast.LENGTH_SHORT).show()
                }
            }
        }

    }


}
