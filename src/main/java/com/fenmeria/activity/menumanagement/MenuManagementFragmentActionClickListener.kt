package com.fenmeria.activity.menumanagement

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.fenmeria.R
import com.fenmeria.activity.MenuDeleteConfirmListener
import com.fenmeria.activity.CashierUserActivityHelper
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.MenuManagementCameraPermissionListener
import com.fenmeria.activity.LoginActivityHelper
import com.fenmeria.activity.report.ReportFragmentExternalSyntheticLambda19
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.MenuServiceImpl
import com.fenmeria.services.OrderServiceImpl
import com.fenmeria.util.GuiUtil

import java.io.ByteArrayOutputStream
import java.util.HashMap
import java.util.Locale

/**
 * Handles clicks on the views of the menu screen. classId is chosen per view, and any value
 * outside 0–7 only clears the screen.
 */
class MenuManagementFragmentActionClickListener(
    private val fragment: MenuManagementFragment,
    private val classId: Int
) : View.OnClickListener {
    // classId tells which view of the menu screen was clicked
    override fun onClick(view: View) {
        when (classId) {
            // Codes 0 and 5 forward the tap to the image views' own click handlers, for delete and
            // add.
            0 -> fragment.imgMenuDelete.performClick()
            1 -> {
                // Opens the help page in a Custom Tab, styled with the app's login text colour and
                // white.
                val intent = CustomTabsIntent.Builder()
                    .addDefaultShareMenuItem()
                    .setToolbarColor(
                        LoginActivity.getStringResources().getColor(R.color.login_text_color)
                    )
                    .setSecondaryToolbarColor(
                        LoginActivity.getStringResources().getColor(R.color.White)
                    )
                    .setShowTitle(true)
                    .build()
                try {
                    // The page language is the device locale's language code, e.g. "de" on a
                    // German device.
                    intent.launchUrl(
                        fragment.requireContext(),
                        Uri.parse("https://www.vendor.example/help/create-menu?lang=" + Locale.getDefault().language)
                    )
                } catch (ex: ActivityNotFoundException) {
                    // If no app can show the page, the error is only logged and the user sees no
                    // message.
                    MenuManagementFragment.log.error(ex.message)
                }
            }

            2 -> {
                HashMap<Any, Any>()
                val dialogBuilder = AlertDialog.Builder(
                    fragment.requireContext(), R.style.AlertDialogTheme
                )
                val inflater =
                    fragment.layoutInflater
                val dialogView = inflater.inflate(R.layout.dialog_menucontenttype, null)
                dialogBuilder.setView(dialogView)
                val btnMealSelction =
                    dialogView.findViewById<Button>(R.id.btnMealSelection)
                val btnPromotionSelction =
                    dialogView.findViewById<Button>(R.id.btnPromotionSelection)
                val btnOptionSelection =
                    dialogView.findViewById<Button>(R.id.btnOptionSelection)

                // Listeners are attached after create() because each needs this dialog instance to
                // dismiss it.
                val alertDialog = dialogBuilder.create()

                // Codes 7, 8 and 9 make the dialog listener select content types 0, 1 and 2.
                btnMealSelction.setOnClickListener(
                    MenuManagementFragmentDialogClickListener(fragment, alertDialog, 7)
                )
                btnPromotionSelction.setOnClickListener(
                    MenuManagementFragmentDialogClickListener(fragment, alertDialog, 8)
                )
                btnOptionSelection.setOnClickListener(
                    MenuManagementFragmentDialogClickListener(fragment, alertDialog, 9)
                )

                alertDialog.show()
            }

            3 -> {
                // When CAMERA is not granted, each permission in PERMISSION_CAMERA is checked. The
                // first missing one shows a non-cancelable explanation, with OK routed to dialog
                // listener code 7. The method then returns without offering the image dialog.
                if (ContextCompat.checkSelfPermission(
                        fragment.activity!!,
                        Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    for (str in MenuManagementFragment.PERMISSION_CAMERA) {
                        if (ContextCompat.checkSelfPermission(
                                fragment.activity!!,
                                str
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            val dialog =
                                AlertDialog.Builder(fragment.activity)
                            dialog.setMessage(
                                LoginActivity.getStringResources()
                                    .getString(R.string.menuperm) + "\n" + LoginActivity.getStringResources()
                                    .getString(R.string.mealMan4) + "\n" + LoginActivity.getStringResources()
                                    .getString(R.string.mealMan5)
                            ).setCancelable(false).setPositiveButton(
                                LoginActivity.getStringResources().getString(R.string.ok),
                                MenuManagementCameraPermissionListener(fragment, 7)
                            )
                            val alert = dialog.create()
                            alert.show()
                            return
                        }
                    }
                    // This point is reached only when every permission in PERMISSION_CAMERA is
                    // granted while CAMERA is not. Codes 3/4 behave the same as 5/6 in the dialog
                    // listener; only the cancel codes (8 vs 9) differ.
                    val dialogBuilder = AlertDialog.Builder(
                        fragment.requireContext(), R.style.AlertDialogTheme
                    )
                    val inflater =
                        fragment.layoutInflater
                    val dialogView = inflater.inflate(R.layout.dialog_addimage, null)
                    dialogBuilder.setView(dialogView)
                    val takepic = dialogView.findViewById<Button>(R.id.btntakepic)
                    val pickgallery =
                        dialogView.findViewById<Button>(R.id.btnpickgallery)
                    val cancel = dialogView.findViewById<Button>(R.id.btncancel)
                    val alertDialog = dialogBuilder.create()
                    // The !! throws NullPointerException if dialog_addimage lacks one of these
                    // buttons.
                    takepic!!.setOnClickListener(
                        MenuManagementFragmentDialogClickListener(fragment, alertDialog, 3)
                    )
                    cancel!!.setOnClickListener(ReportFragmentExternalSyntheticLambda19(alertDialog, 8))
                    pickgallery!!.setOnClickListener(
                        MenuManagementFragmentDialogClickListener(fragment, alertDialog, 4)
                    )
                    alertDialog.show()
                } else {
                    val dialogBuilder = AlertDialog.Builder(
                        fragment.requireContext(), R.style.AlertDialogTheme
                    )
                    val inflater =
                        fragment.layoutInflater
                    val dialogView = inflater.inflate(R.layout.dialog_addimage, null)
                    dialogBuilder.setView(dialogView)
                    val takepic = dialogView.findViewById<Button>(R.id.btntakepic)
                    val pickgallery =
                        dialogView.findViewById<Button>(R.id.btnpickgallery)
                    val cancel = dialogView.findViewById<Button>(R.id.btncancel)
                    val alertDialog = dialogBuilder.create()
                    takepic!!.setOnClickListener(
                        MenuManagementFragmentDialogClickListener(fragment, alertDialog, 5)
                    )
                    cancel!!.setOnClickListener(ReportFragmentExternalSyntheticLambda19(alertDialog, 9))
                    pickgallery!!.setOnClickListener(
                        MenuManagementFragmentDialogClickListener(fragment, alertDialog, 6)
                    )
                    alertDialog.show()
                }
            }

            4 -> {
                // Both image setters are cleared, so imgMenu.drawable becomes null. Add then
                // stores no image data, and update clears the stored image data.
                fragment.imgMenu.setImageDrawable(null)
                fragment.imgMenu.setImageBitmap(null)
                fragment.layoutImageRemove.visibility = View.GONE
                fragment.layoutImageAdd.visibility = View.VISIBLE
            }

            5 -> fragment.imgMenuAdd.performClick()
            6 -> {

                // The tag on btnVerify selects add or delete. It is compared to literal strings,
                // so any other tag makes this click do nothing.
                if (fragment.btnVerify.tag == "Add Menu") {
                    fragment.txtName.error = null
                    fragment.txtPrice.error = null
                    // Validation collects every problem into one message instead of stopping at
                    // the first. Each empty field also gets its own error marker.
                    var error = false
                    val errormessage = StringBuilder("")
                    if (CashierUserActivityHelper.textEquals(fragment.txtName, "")) {
                        fragment.txtName.error = LoginActivity.getStringResources()
                            .getString(R.string.hintmenuName)
                        errormessage.append(
                            LoginActivity.getStringResources().getString(R.string.hintmenuName)
                        ).append("\n")
                        error = true
                    }
                    if (CashierUserActivityHelper.textEquals(fragment.txtPrice, "")) {
                        fragment.txtPrice.error = LoginActivity.getStringResources()
                            .getString(R.string.hintmenuPrice)
                        errormessage.append(
                            LoginActivity.getStringResources().getString(R.string.hintmenuPrice)
                        ).append("\n")
                        error = true
                    }
                    // A menu must hold at least one item, and a null list counts as empty.
                    if (AppData.menu.menuItemList == null || AppData.menu.menuItemList.size < 1) {
                        LoginActivityHelper.appendResourceString(errormessage, "\n", R.string.erroraddmenu)
                        error = true
                    }
                    if (!error) {
                        AppData.menu.setMenuName(fragment.txtName.text.toString())
                        AppData.menu.setDescription(fragment.txtDesc.text.toString())
                        AppData.menu.setMenuPrice(fragment.txtPrice.text.toString().toDouble())
                        if (fragment.chkEnabled.isChecked) {
                            AppData.menu.setEnabled(1)
                        } else {
                            AppData.menu.setEnabled(0)
                        }
                        if (fragment.chkEnabledonline.isChecked) {
                            AppData.menu.setOnline_enabled(1)
                        } else {
                            AppData.menu.setOnline_enabled(0)
                        }
                        // Prepare time and discount price are optional. Empty fields leave the
                        // values already on AppData.menu unchanged.
                        if (!CashierUserActivityHelper.textEquals(fragment.txtPrepareTime, "")) {
                            AppData.menu.setPrepare_time(fragment.txtPrepareTime.text.toString().toInt())
                        }
                        if (!CashierUserActivityHelper.textEquals(fragment.txtDiscountPrice, "")) {
                            AppData.menu.setDiscountPrice(fragment.txtDiscountPrice.text.toString().toDouble())
                        }
                        AppData.menu.setCategoryId(fragment.childMealCategoryId)
                        // The unit type is always the localized "Piece" string.
                        AppData.menu.setUnitTypeName(LoginActivity.getStringResources().getString(R.string.Piece))

                        if (fragment.imgMenu.drawable != null) {
                            // The cast assumes a BitmapDrawable; any other drawable type throws
                            // ClassCastException.
                            val bitmap: Bitmap? =
                                (fragment.imgMenu.drawable as BitmapDrawable).bitmap
                            if (bitmap != null) {
                                val stream = ByteArrayOutputStream()
                                // JPEG at quality 50 on a 0–100 scale. The resulting bytes are
                                // what gets stored as image data.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream)
                                val img = stream.toByteArray()
                                AppData.menu.setImgData(img)
                            }
                        }

                        (fragment.menuService as MenuServiceImpl).insert(
                            AppData.menu,
                            Constants.DataOperationAction.LOCALDB.action
                        )
                        fragment.cleanScreen()
                    } else {
                        GuiUtil.showAlert(fragment.requireActivity(), errormessage.toString())
                    }
                } else if (fragment.btnVerify.tag == "Delete Menu") {
                    // Deletion is refused while any order item references this menu id, looked up
                    // as a product id.
                    if ((fragment.orderService as OrderServiceImpl).getOrderItemListByProductId(
                            AppData.menu.menuId
                        ).size > 0
                    ) LoginActivityHelper.showAlert(
                        R.string.meal_delete_alert,
                        fragment.requireContext()
                    ) else {
                        val menu = AppData.menu
                        val dialogBuilder = AlertDialog.Builder(
                            fragment.context, R.style.AlertDialogTheme
                        )
                        val inflater =
                            fragment.layoutInflater
                        val dialogView = inflater.inflate(R.layout.dialog_2button, null)
                        dialogBuilder.setView(dialogView)
                        val txtMessage =
                            dialogView.findViewById<TextView>(R.id.txtMessage)
                        val confirm =
                            dialogView.findViewById<Button>(R.id.confirm_button)
                        val cancel =
                            dialogView.findViewById<Button>(R.id.cancel_button)

                        confirm.text =
                            LoginActivity.getStringResources().getString(R.string.ok)
                        cancel.text =
                            LoginActivity.getStringResources().getString(R.string.cancel)
                        // The message is the menu name, a space, then the localized delete prompt.
                        txtMessage.text =
                            menu.menuName + " " + fragment.getString(R.string.alertdeletemenu)
                        val alertDialog = dialogBuilder.create()
                        confirm.setOnClickListener(
                            MenuDeleteConfirmListener(fragment, 22, menu, alertDialog)
                        )
                        cancel.setOnClickListener(ReportFragmentExternalSyntheticLambda19(alertDialog, 10))
                        alertDialog.show()
                    }
                }
            }

            // This update path repeats the add validation. It differs only in clearing image data
            // when there is no drawable or bitmap, and in calling update instead of insert.
            7 -> {
                fragment.txtName.error = null
                fragment.txtPrice.error = null
                var error = false
                val errormessage = StringBuilder("")
                if (CashierUserActivityHelper.textEquals(fragment.txtName, "")) {
                    fragment.txtName.error = LoginActivity.getStringResources()
                        .getString(R.string.hintmenuName)
                    errormessage.append(
                        LoginActivity.getStringResources().getString(R.string.hintmenuName)
                    ).append("\n")
                    error = true
                }
                if (CashierUserActivityHelper.textEquals(fragment.txtPrice, "")) {
                    fragment.txtPrice.error = LoginActivity.getStringResources()
                        .getString(R.string.hintmenuPrice)
                    errormessage.append(
                        LoginActivity.getStringResources().getString(R.string.hintmenuPrice)
                    ).append("\n")
                    error = true
                }
                if (AppData.menu.menuItemList == null || AppData.menu.menuItemList.size < 1) {
                    LoginActivityHelper.appendResourceString(errormessage, "\n", R.string.erroraddmenu)
                    error = true
                }
                if (!error) {
                    AppData.menu.setMenuName(fragment.txtName.text.toString())
                    AppData.menu.setDescription(fragment.txtDesc.text.toString())
                    AppData.menu.setMenuPrice(fragment.txtPrice.text.toString().toDouble())
                    if (fragment.chkEnabled.isChecked) {
                        AppData.menu.setEnabled(1)
                    } else {
                        AppData.menu.setEnabled(0)
                    }
                    if (fragment.chkEnabledonline.isChecked) {
                        AppData.menu.setOnline_enabled(1)
                    } else {
                        AppData.menu.setOnline_enabled(0)
                    }
                    if (!CashierUserActivityHelper.textEquals(fragment.txtPrepareTime, "")) {
                        AppData.menu.setPrepare_time(fragment.txtPrepareTime.text.toString().toInt())
                    }
                    if (!CashierUserActivityHelper.textEquals(fragment.txtDiscountPrice, "")) {
                        AppData.menu.setDiscountPrice(fragment.txtDiscountPrice.text.toString().toDouble())
                    }

                    AppData.menu.setCategoryId(fragment.childMealCategoryId)
                    AppData.menu.setUnitTypeName(LoginActivity.getStringResources().getString(R.string.Piece))

                    if (fragment.imgMenu.drawable != null) {
                        val bitmap: Bitmap? =
                            (fragment.imgMenu.drawable as BitmapDrawable).bitmap
                        if (bitmap != null) {
                            val stream = ByteArrayOutputStream()
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream)
                            val img = stream.toByteArray()
                            AppData.menu.setImgData(img)
                        } else {
                            AppData.menu.setImgData(null)
                        }
                    } else {
                        AppData.menu.setImgData(null)
                    }

                    (fragment.menuService as MenuServiceImpl).update(
                        AppData.menu,
                        Constants.DataOperationAction.LOCALDB.action
                    )
                    fragment.cleanScreen()
                } else {
                    GuiUtil.showAlert(fragment.requireActivity(), errormessage.toString())
                }
            }

            else -> {
                fragment.cleanScreen()
            }
        }
    }
}
