/*
 * Click handler that moves the create-account screen from login to business-type selection and
 * then to the address dialog. Id 1 runs on sign-in: after the consent-tag and first-login checks
 * it either shows the business-type list and binds the confirm button to a new instance with id 2,
 * or stores a fixed business name and opens the address dialog at once. Ids 0 and 2 validate the
 * selection held in AppData, save it through settingsService, hide the selection panel, apply type
 * defaults and open openRequestAdresInfoDialog.
 */
package com.fenmeria.cloud

import android.view.View
import android.widget.Toast

import com.google.firebase.auth.FirebaseAuth
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.GuiUtil

import java.util.ArrayList
import java.util.Arrays

/**
 * info and auth are only carried to openRequestAdresInfoDialog, and id 1 passes them unchanged to
 * the confirm listener it creates.
 */
class CreateAccountActivityExternalSyntheticLambda28(
    val activity: CreateAccountActivity,
    val info: String,
    val auth: FirebaseAuth,
    val classId: Int
) : View.OnClickListener {
    override fun onClick(view: android.view.View) {
        val createAccountActivity = activity
        when (classId) {
            0 ->{
                // AppData is read at click time; -1 means no type is chosen, so Confirm only shows
                // the business_type_selection alert until the selection changes it.
                if (AppData.businessType == -1)
                    GuiUtil.showAlert(
                        createAccountActivity,
                        LoginActivity.getStringResources()
                            .getString(R.string.business_type_selection)
                    )
                else if (AppData.businessType == Constants.BusinessTypesCode.OTHER.code) {
                    // For the OTHER type the stored name must differ from the empty string,
                    // otherwise a Customer_Error toast is shown and nothing is saved.
                    if (!AppData.businessTypeName.equals("")) {
                        createAccountActivity.settingsService
                            .insertOrUpdate("BUSINESS_NAME", AppData.businessTypeName)
                        createAccountActivity.clBusinessTypeContent.visibility = View.GONE
                        createAccountActivity.businessTypeSelectionService
                            .setDefaultDataForSelectedType(AppData.businessType)
                        createAccountActivity.openRequestAdresInfoDialog(info, auth)
                    } else {
                        Toast.makeText(
                            createAccountActivity.applicationContext,
                            LoginActivity.getStringResources().getString(R.string.Customer_Error),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    // Any non-OTHER type saves AppData.businessTypeName as BUSINESS_NAME without
                    // the empty-name check applied to OTHER.
                    createAccountActivity.clBusinessTypeContent.visibility = View.GONE
                    createAccountActivity.businessTypeSelectionService
                        .setDefaultDataForSelectedType(AppData.businessType)
                    createAccountActivity.settingsService
                        .insertOrUpdate("BUSINESS_NAME", AppData.businessTypeName)
                    createAccountActivity.openRequestAdresInfoDialog(info, auth)
                }
            }

            1 -> {
                // Only the exact tag "false", set by the new-account click handler, blocks sign-in
                // with the consent alert.
                if (createAccountActivity.btnSignIn.getTag() == "false")
                    GuiUtil.showAlert(
                        createAccountActivity,
                        LoginActivity.getStringResources().getString(R.string.error_kvkk)
                    )
                else
                    if (createAccountActivity.settingsService.getValue("isUserFirstLogin") == "true") {

                        // Reached only when the isUserFirstLogin setting is the string "true",
                        // else the click does nothing; selection runs when the literal "reposPlay"
                        // equals the BUPOS or BUPOS_PLAY_STORE description.
                        if ("reposPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "reposPlay".equals(
                                Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()
                            )
                        ) {
                            // Clearing the shared selection first keeps a choice left from an
                            // earlier visit from passing the -1 check in id 2.
                            AppData.businessType = -1
                            AppData.businessTypeName = ""
                            createAccountActivity.clLoginContent.visibility = View.GONE
                            createAccountActivity.clBusinessTypeContent.visibility =
                                View.VISIBLE
                            createAccountActivity.businessTypeSelectionService
                            // The list holds every BusinessTypesName constant in declaration
                            // order; listViewBusinessTypes is force-unwrapped, so a null view
                            // throws NullPointerException.
                            val businessTypesList = ArrayList<Constants.BusinessTypesName>(
                                Arrays.asList(
                                    *Constants.BusinessTypesName.values()
                                )
                            )
                            val businessTypesAdapter = BusinessTypesListAdapter(
                                createAccountActivity,
                                businessTypesList
                            )
                            createAccountActivity.listViewBusinessTypes!!.adapter =
                                businessTypesAdapter
                            // Each first-login sign-in rebinds Confirm, replacing its previous
                            // listener; id 2 is handled by the else branch below.
                            createAccountActivity.btnConfirmBusinessType.setOnClickListener(
                                CreateAccountActivityExternalSyntheticLambda28(
                                    createAccountActivity,
                                    info,
                                    auth,
                                    2
                                )
                            )
                        } else {
                            // Other flavors skip selection: BUSINESS_NAME is fixed to "REPOS" and
                            // the address dialog opens straight from the hidden login panel.
                            createAccountActivity.settingsService.insertOrUpdate(
                                "BUSINESS_NAME",
                                "REPOS"
                            )
                            createAccountActivity.clLoginContent.visibility = View.GONE
                            createAccountActivity.openRequestAdresInfoDialog(info, auth)
                        }
                    }
            }
            else -> {
                // Same checks as id 0, reached from the confirm button; here the empty OTHER name
                // gets a fixed literal toast instead of the Customer_Error resource.
                if (AppData.businessType == -1)
                    GuiUtil.showAlert(
                        createAccountActivity,
                        LoginActivity.getStringResources()
                            .getString(R.string.business_type_selection)
                    )
                else if (AppData.businessType == Constants.BusinessTypesCode.OTHER.code) {
                    if (!AppData.businessTypeName.equals("")) {
                        createAccountActivity.settingsService
                            .insertOrUpdate("BUSINESS_NAME", AppData.businessTypeName)
                        createAccountActivity.clBusinessTypeContent.visibility = View.GONE
                        createAccountActivity.businessTypeSelectionService
                            .setDefaultDataForSelectedType(AppData.businessType)
                        createAccountActivity.openRequestAdresInfoDialog(info, auth)
                    } else {
                        Toast.makeText(
                            createAccountActivity.applicationContext,
                            "Lütfen Bir İşletme Tipi Yazınız",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    createAccountActivity.settingsService
                        .insertOrUpdate("BUSINESS_NAME", AppData.businessTypeName)
                    createAccountActivity.clBusinessTypeContent.visibility = View.GONE
                    createAccountActivity.businessTypeSelectionService
                        .setDefaultDataForSelectedType(AppData.businessType)
                    createAccountActivity.openRequestAdresInfoDialog(info, auth)
                }
            }
        }
    }
}
