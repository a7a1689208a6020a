/*
 * Handles the confirm click for two unrelated dialogs. The class id picks the dialog, and only the
 * two public constructors set it: 0 for editing a sale tax, 1 for showing a table or menu QR code.
 * The private constructor stores each caller's arguments in eight untyped slots, and onClick casts
 * them back, so each slot's type depends on which constructor filled it. The sale tax path checks
 * the dialog inputs, saves the tax and refreshes the fragment. The QR path builds an ordering URL
 * from the stored online domain and hands it to the interactor.
 */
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
 * What each slot holds depends on the id. For 0, input is the name field, layoutView the rate
 * field, data the tax, extra the tax type, dialog the edit dialog and last the outer dialog. For
 * 1, input is the auth holder, layoutView the domain layout, data the table map, extra the table
 * spinner, dialog the preview dialog and last the activity.
 */
class SaleTaxOrTableQrClickListener private constructor(private val classId : Int, private val owner : Any, private val input : Any, private val layoutView : View, private val data : Serializable, private val extra : Any, private val dialog : AlertDialog, private val last : Any?) : View.OnClickListener {
    constructor(fragment: CashUserSettingsFragment, txtMenuDesc: EditText, txtRate: EditText, taxObject: SaleTax, type: AtomicInteger, dialog: AlertDialog, alertDialog: AlertDialog) : this(0, fragment, txtMenuDesc, txtRate, taxObject, type, dialog, alertDialog)

    constructor(interactor: TableOrdersInteractor, mAuth: AtomicReference<FirebaseAuth?>, onlineMarketDomainLayout: LinearLayout, tableModelsMap: HashMap<Int, TableModel?>, spTable: Spinner, context: FragmentActivity?, dlgPreview: AlertDialog) : this(1, interactor, mAuth, onlineMarketDomainLayout, tableModelsMap, spTable, dlgPreview, context)

    override fun onClick(view: View)
    {
        // Any id other than 0 takes the QR path, but the public constructors only produce 0 or 1.
        when(classId)
        {
            0 -> {
                val fragment = owner as CashUserSettingsFragment
                val txtMenuDesc = input as EditText
                val txtRate = layoutView as EditText
                val taxObject = data as SaleTax
                val type = extra as AtomicInteger
                val alertDialog = last as AlertDialog
                // Every check below runs even after an earlier one fails, so one click can mark
                // both the name and the rate field. Nothing is saved or dismissed while isError is
                // true.
                var isError = false
                if (txtMenuDesc.text.toString() == "") {
                    txtMenuDesc.error = LoginActivity.stringResources!!.getString(R.string.hintmenuDesc)
                    isError = true
                }
                if (txtRate.text.toString() == "") {
                    txtRate.error = LoginActivity.stringResources!!.getString(R.string.hintRate)
                    isError = true
                } else if (txtRate.text.toString().toDoubleOrNull() == 0.0) {
                    txtRate.error = LoginActivity.stringResources!!.getString(R.string.hintRate2)
                    isError = true
                } else if (txtRate.text.toString().toDoubleOrNull() == null) {
                    txtRate.error = LoginActivity.stringResources!!.getString(R.string.hintRate)
                    isError = true
                }
                // getSaleTaxList reads a new list from the database, so removing the edited tax
                // below changes only this copy.
                @Suppress("UNCHECKED_CAST")
                val saleTaxList = fragment.settingsService.saleTaxList as ArrayList<SaleTax>
                // the edited tax itself must not count as a duplicate name
                for (m in saleTaxList) {
                    if (taxObject.name == m.name) {
                        saleTaxList.remove(m)
                        // The loop stops right after the removal, because going on through a list
                        // changed inside a for-each would throw ConcurrentModificationException.
                        break
                    }
                }
                // Example: saving "VAT 8" with its name unchanged passes, because its own entry
                // was removed above. Renaming it to "VAT 18" fails when another tax already has
                // that name. The comparison is exact and case-sensitive.
                for (m in saleTaxList) {
                    if (txtMenuDesc.text.toString() == m.name) {
                        txtMenuDesc.error = LoginActivity.stringResources!!.getString(R.string.saletaxDescError)
                        isError = true
                        break
                    }
                }
                if (!isError) {
                    // The caller's tax object is changed in place before it is written with the
                    // local database action.
                    taxObject.name = txtMenuDesc.text.toString()
                    // Empty, zero and rates that are not a number are rejected above, so valueOf
                    // receives a number here.
                    taxObject.percent = java.lang.Double.valueOf(txtRate.text.toString())
                    taxObject.type = type.get()
                    fragment.settingsService.updateSaleTax(taxObject, Constants.DataOperationAction.LOCALDB.action)
                    // On success the edit dialog closes first, then the fragment rebuilds and
                    // reselects its sale taxes, and the outer dialog closes last.
                    dialog.dismiss()
                    fragment.configDefaultSaleTaxes()
                    fragment.selectSaleTax()
                    alertDialog.dismiss()
                }
            }
            else -> {
                val interactor = owner as TableOrdersInteractor
                @Suppress("UNCHECKED_CAST")
                val mAuth = input as AtomicReference<FirebaseAuth?>
                val onlineMarketDomainLayout = layoutView as LinearLayout
                @Suppress("UNCHECKED_CAST")
                val tableModelsMap = data as HashMap<Int, TableModel?>
                val spTable = extra as Spinner
                val context = last as FragmentActivity?
                val selectedLanguage = Locale.getDefault().language
                // The auth instance is stored in the caller's holder, so the caller sees it too.
                // When no user is signed in, nothing else happens, not even the toast below.
                mAuth.set(FirebaseAuth.getInstance())
                if (mAuth.get()!!.currentUser != null) {
                    // A stored domain replaces the in-memory one. Without a stored domain,
                    // whatever AppData already holds is used.
                    if (interactor.settingsService.getValue("ONLINE_RESTAURANT_DOMAIN") != null) {
                        AppData.onlinerestaurantDomain = interactor.settingsService.getValue("ONLINE_RESTAURANT_DOMAIN")
                    }
                    // The per-table link is built only when the domain layout is showing and the
                    // QR order type is ONLINE_TABLE_ORDER_OPEN. Every other case gets the menu
                    // link below.
                    if (onlineMarketDomainLayout.visibility == View.VISIBLE && AppData.qrOrderType.equals("ONLINE_TABLE_ORDER_OPEN")) {
                        val onlinerestaurantDomain = AppData.onlinerestaurantDomain
                        if (onlinerestaurantDomain != null && onlinerestaurantDomain != "" && mAuth.get()!!.currentUser != null) {
                            // The map is keyed by spinner position, not by table id, so its keys
                            // must follow the spinner's item order. If no table is found, no QR is
                            // shown, but the dialog is still closed.
                            val currentTable = tableModelsMap[spTable.selectedItemPosition]
                            if (currentTable != null) {
                                val url: String
                                if (AppData.isDevUser) {
                                    if("reposPlay".equals(Constants.FlavorType.BUPOS.description) || "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.description)){
                                        url = StringBuilder("https://").append(onlinerestaurantDomain.replace(".store-b.example", "").replace("www.", "")).append(".dev.store-b.example/table/").append(currentTable.tableId).toString()
                                    } else {
                                        url = StringBuilder("https://").append(onlinerestaurantDomain.replace(".store-a.example", "").replace("www.", "")).append(".dev.store-a.example/table/").append(currentTable.tableId).toString()
                                    }
                                } else {
                                    url = "https://" + onlinerestaurantDomain.replace("www.", "") + "/table/" + currentTable.tableId
                                }
                                // The order type is read again from settings only after the check
                                // above, so that check used the value held before this click.
                                AppData.qrOrderType = interactor.settingsService.getValue("QR_ORDER_TYPE")
                                interactor.showDialogTableOrderQr(context!!, url, currentTable)
                            }
                            dialog.dismiss()
                            return
                        }
                    }else{
                        // The menu link has no table id, and currentTable may be null here; it is
                        // passed on as it is.
                        val onlinerestaurantDomain = AppData.onlinerestaurantDomain
                        if (onlinerestaurantDomain != null && onlinerestaurantDomain != "" && mAuth.get()!!.currentUser != null) {
                            val currentTable = tableModelsMap[spTable.selectedItemPosition]
                            val url: String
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
                                url = "https://" + partOne + partTwo
                            } else {
                                url = "https://" + onlinerestaurantDomain.replace("www.", "") + "/menu/"
                            }
                            AppData.qrOrderType = interactor.settingsService.getValue("QR_ORDER_TYPE")
                            interactor.showDialogTableOrderQr(context!!, url, currentTable)
                            dialog.dismiss()
                            return
                        }
                    }
                    // Reached only with a signed-in user whose domain is null or empty, because
                    // both successful paths return before this line.
                    Toast.makeText(context, LoginActivity.stringResources!!.getString(R.string.onlineMarketdomainalert), Toast.LENGTH_SHORT).show()
                }
            }
        }

    }


}
