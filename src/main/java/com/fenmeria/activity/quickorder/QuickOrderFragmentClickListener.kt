/*
 * Handles clicks from many quick-order screen views in one listener class, where the integer given
 * at construction picks the action run in onClick. Many ids forward to a fragment method or fire
 * another view's click, so several buttons share one behaviour. The other ids validate the keypad
 * quantity entry, open settings, help or a courier picker, switch between the order panel and the
 * barcode scanner, and change the person count. State is shared through the fragment's public
 * views and fields and through the global AppData object, whose selectedItemFromCart, fragmentPos,
 * isSingleScan and personCount are read or written here.
 */
package com.fenmeria.activity.quickorder

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.Camera
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.fenmeria.R
import com.fenmeria.activity.CashierUserActivity
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.ServiceUserActivity
import com.fenmeria.activity.WaiterUserActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.User
import com.fenmeria.services.UserServiceImpl
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.barcodeScanner.BarcodeReaderActivity
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import com.fenmeria.cloud.dagger.MainApplication

/**
 * classId is fixed per instance, so each view needs its own listener built with the id of the
 * action it should trigger. Any id not matched in onClick, including negative ones, falls to the
 * last branch and clicks paket1.
 */
class QuickOrderFragmentClickListener(
    private val fragment: QuickOrderFragment,
    private val classId: Int
) : View.OnClickListener {

    /**
     * The clicked view v is never read; only classId decides what happens.
     */
    override fun onClick(v: View) {
        when (classId) {
            0 -> {
                QuickOrderFragment.logger.userAction("Manuel Yazdir tiklandi")
                fragment.printManual(Constants.PrinterType.CASH.code)
            }
            1 -> {
                QuickOrderFragment.logger.userAction("Hizli Erisim Tusu '.' tiklandi")
                // Clicks btnDot first so its own handler updates its look, then copies that
                // background and text colour onto btnDotOS so both dot buttons stay styled alike.
                fragment.btnDot.performClick()
                fragment.btnDotOS.background = fragment.btnDot.background
                fragment.btnDotOS.setTextColor(fragment.btnDot.textColors)
            }
            2 -> {
                // A quantity with more than one dot is not a valid number
                var notDouble = false
                var counter = 0
                val str = fragment.btnSpecialOS.text.toString()
                // Counts every dot in the entry. For example, "1.2.3" reaches counter 2 at the
                // second dot and sets notDouble, while "1.5" stays at 1.
                for (i in 0 until str.length) {
                    if (str[i] == '.') {
                        counter++
                        if (counter > 1) {
                            notDouble = true
                        }
                    }
                }
                // Rejects text ending in a dot ("2."), text with two or more dots, and empty text.
                // It then clears both the buffer and the shown text, resets the special and dot
                // buttons to the white style, and shows a number error toast.
                if (fragment.btnSpecialOS.text.toString().endsWith(".") || notDouble || fragment.btnSpecialOS.text.toString().equals("")) {
                    fragment.specialButtonString.clear()
                    fragment.btnSpecialOS.text = ""
                    fragment.btnSpecialOS.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, MainApplication.get().theme)
                    fragment.btnSpecialOS.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    fragment.btnDotOS.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.white_rectangle_with_corners_summary_big, MainApplication.get().theme)
                    fragment.btnDotOS.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                    Toast.makeText(fragment.context, fragment.resources.getString(R.string.numbererror), Toast.LENGTH_SHORT).show()
                } else {
                    // Accepted text such as "1.5" is parsed to 1.5 and applied to the selected
                    // cart item. Without a selected item, the keypad is cleared instead.
                    if (AppData.selectedItemFromCart != null) {
                        val quantity = java.lang.Double.parseDouble(fragment.btnSpecialOS.text.toString())
                        val cartItem = AppData.selectedItemFromCart
                        // The warning check gets the item's zayi and ikram quantities summed,
                        // before numeratorProcess changes the item.
                        fragment.showIfNeedIkramZayiWarn(cartItem!!.zayiquantity + cartItem.ikramquantity)
                        fragment.quickOrderCartPresenter.numeratorProcess(AppData.selectedItemFromCart!!, quantity)
                    } else {
                        fragment.clearButton()
                    }
                    // Either branch of a valid entry leaves the special button in the blue style
                    // with white text.
                    fragment.btnSpecialOS.background = ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_rectangle_with_corners_summary_big, MainApplication.get().theme)
                    fragment.btnSpecialOS.setTextColor(Color.WHITE)
                }
            }
            3 -> fragment.txtKurye.performClick()
            4 -> {
                QuickOrderFragment.logger.userAction("Ayarlara git tiklandi")
                // Picks the settings host by role code: cash register and waiter roles get their
                // own activities, and every other role goes to ServiceUserActivity. Each intent
                // carries the extra goSettings = 1.
                if (AppData.user.getRoleCode() == Constants.RoleCode.CASH_REGISTER.description) {
                    val intent = Intent(fragment.requireActivity(), CashierUserActivity::class.java)
                    intent.putExtra("goSettings", 1)
                    fragment.requireActivity().startActivity(intent)
                } else if (AppData.user.getRoleCode() == Constants.RoleCode.WAITER.description) {
                    val intent = Intent(fragment.requireActivity(), WaiterUserActivity::class.java)
                    intent.putExtra("goSettings", 1)
                    fragment.requireActivity().startActivity(intent)
                } else {
                    val intent = Intent(fragment.requireActivity(), ServiceUserActivity::class.java)
                    intent.putExtra("goSettings", 1)
                    fragment.requireActivity().startActivity(intent)
                }
            }
            5 -> {
                QuickOrderFragment.logger.userAction("Yardim tiklandi")
                // The help page depends on two things: whether the constant compares equal to a
                // flavor description, and the device language. Turkish ("tr") gets a Turkish page
                // path. Any other language gets the English page with its code appended as the
                // lang query parameter, e.g. "de" gives ?lang=de.
                var webLink: String
                val locale = Locale.getDefault().language

                if ("reposPlay" == Constants.FlavorType.WAITER.description ||
                    "reposPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description
                ) {
                    webLink = if (locale == "tr") {
                        "https://restaurant-help.example/tr/yardim-merkezi/" +
                            "terazi-entegrasyonu-nasil-yapilir-ve-kullanilir/"
                    } else {
                        "https://restaurant-help.example/en-help-center/how-to-integrate-and-use-scales/?lang=$locale"
                    }
                } else {
                    webLink = if (locale == "tr") {
                        "https://market-help.example/tr/yardim-merkezi/" +
                            "android-terazi-sistem-entegrasyonu-nasil-kullanilir/"
                    } else {
                        "https://market-help.example/help-center/how-to-use-android-scale-system-integration/?lang=$locale"
                    }
                }

                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(webLink))
                // If no app can open the link, ActivityNotFoundException is caught and only
                // logged, so the click does nothing visible.
                try {
                    fragment.requireActivity().startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    QuickOrderFragment.log.error(e.message)
                }

            }
            6 -> fragment.txtKurye.performClick()
            7 -> {
                val quickOrderPresenter = fragment.quickOrderPresenter
                val activity = fragment.requireActivity()
                val userService = fragment.userService
                // userMap keys match positions in usernames: the courier at list position 0 is
                // stored under key 0, and so on. This lets the dialog listener turn the clicked
                // row index back into a User.
                val userMap = HashMap<Int, User>()
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(LoginActivity.getStringResources().getString(R.string.Hint_Customer_Courier))
                val usernames = ArrayList<String>()
                val roleCode = Constants.RoleCode.COURIER.description
                var index = 0
                // userService must be a UserServiceImpl at runtime, since otherwise the cast
                // throws ClassCastException.
                for (user in (userService as UserServiceImpl).getUserList(roleCode)) {
                    usernames.add(user.username)
                    userMap[index] = user
                    index++
                }
                // The listener receives mode 1 along with the map and the presenter. An empty
                // courier list shows a dialog with a title and no rows.
                builder.setItems(usernames.toTypedArray(), QuickOrderInteractorDialogListener(userMap, quickOrderPresenter, 1))
                builder.create().show()
            }
            8 -> fragment.setSingleScan()
            9 -> fragment.setMultiScan()
            // Ids 10, 11 and 18 all toggle the flash, ids 14, 15 and 17 all call setTimer, and 12
            // and 13 both click llScannerBack.
            10 -> fragment.setflashOpen()
            11 -> fragment.setflashOpen()
            12 -> fragment.llScannerBack.performClick()
            13 -> fragment.llScannerBack.performClick()
            14 -> fragment.setTimer()
            15 -> fragment.setTimer()
            16 -> {
                QuickOrderFragment.logger.userAction("Mutfaktan yazdir tiklandi")
                fragment.printManual(Constants.PrinterType.KITCHEN.code)
            }
            17 -> fragment.setTimer()
            18 -> fragment.setflashOpen()
            19 -> fragment.llSingleScan.performClick()
            20 -> fragment.llMultiScan.performClick()
            21 -> {
                // Releases the camera preview only if one exists before hiding the scanner and
                // showing the order panel again.
                if (fragment.mPreview != null) {
                    fragment.mPreview!!.release()
                }
                fragment.llBarcodeScanner.visibility = View.GONE
                fragment.llpos1.visibility = View.VISIBLE

                // Records which screen is active in AppData.fragmentPos by order action type.
                // Table quick order, update and add give 1001. Online order update gives 1002.
                // Plain or package order update gives 1003. Any other type gives 8.
                if (fragment.order_action_type == Constants.OrderActionType.TABLE_QUICK_ORDER.code || fragment.order_action_type == Constants.OrderActionType.TABLE_UPDATE.code || fragment.order_action_type == Constants.OrderActionType.TABLE_ORDER_ADD.code) {
                    AppData.fragmentPos = 1001
                } else if (fragment.order_action_type == Constants.OrderActionType.ONLINE_ORDER_UPDATE.code) {
                    AppData.fragmentPos = 1002
                } else if (fragment.order_action_type == Constants.OrderActionType.UPDATE.code || fragment.order_action_type == Constants.OrderActionType.PACKAGE_ORDER_UPDATE.code) {
                    AppData.fragmentPos = 1003
                } else {
                    AppData.fragmentPos = 8
                }
            }
            22 -> {
                // Both scanner ids first check that the device reports at least one camera and
                // show a no-camera alert otherwise.
                if (Camera.getNumberOfCameras() > 0) {
                    fragment.initFlash()
                    // Launches the full-screen barcode reader with request code 1208, which the
                    // fragment's result handling has to match.
                    fragment.startActivityForResult(BarcodeReaderActivity.getLaunchIntent(fragment.requireActivity()), 1208)
                } else {
                    GuiUtil.showAlert(fragment.requireActivity(), fragment.getString(R.string.noCamera))
                }
            }
            23 -> {
                if (Camera.getNumberOfCameras() > 0) {
                    fragment.initFlash()
                    // The scan mode and the view swap are applied before camera permission is
                    // known. fragmentPos 1000 marks the inline scanner as active even if
                    // permission is then refused.
                    if (AppData.isSingleScan) {
                        fragment.setSingleScan()
                    } else {
                        fragment.setMultiScan()
                    }
                    fragment.llpos1.visibility = View.GONE
                    fragment.llBarcodeScanner.visibility = View.VISIBLE
                    AppData.fragmentPos = 1000
                    fragment.permissionStatus = fragment.requireActivity().getSharedPreferences("permissionStatus", Context.MODE_PRIVATE)
                    // Permission flow when the camera is not yet granted. If the system wants a
                    // rationale, a dialog uses listener modes 1 and 2. Otherwise, if the stored
                    // flag shows the permission was asked before, a dialog uses modes 3 and 4.
                    // Otherwise the permission is requested directly with code 101.
                    if (ContextCompat.checkSelfPermission(fragment.requireActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.requireActivity(), Manifest.permission.CAMERA)) {
                            val alertDialogBuilder = AlertDialog.Builder(fragment.activity)
                            alertDialogBuilder.setTitle(LoginActivity.getStringResources().getString(R.string.grant_permission))
                            alertDialogBuilder.setMessage(LoginActivity.getStringResources().getString(R.string.permission_camera))
                            alertDialogBuilder.setPositiveButton(R.string.grant, QuickOrderPermissionListener(fragment, 1))
                            alertDialogBuilder.setNegativeButton(android.R.string.cancel, QuickOrderPermissionListener(fragment, 2))
                            alertDialogBuilder.show()
                        } else if (fragment.permissionStatus!!.getBoolean(Manifest.permission.CAMERA, false)) {
                            val alertDialogBuilder = AlertDialog.Builder(fragment.requireActivity())
                            alertDialogBuilder.setTitle(LoginActivity.getStringResources().getString(R.string.grant_permission))
                            alertDialogBuilder.setMessage(LoginActivity.getStringResources().getString(R.string.permission_camera))
                            alertDialogBuilder.setPositiveButton(R.string.grant, QuickOrderPermissionListener(fragment, 3))
                            alertDialogBuilder.setNegativeButton(R.string.cancel, QuickOrderPermissionListener(fragment, 4))
                            alertDialogBuilder.show()
                        } else {
                            fragment.requestPermissions(arrayOf(Manifest.permission.CAMERA), 101)
                        }
                        // The stored flag is set to true after any of the three paths, so a later
                        // click with no rationale shown takes the second dialog instead of a
                        // direct request.
                        val editor: SharedPreferences.Editor = fragment.permissionStatus!!.edit()
                        editor.putBoolean(Manifest.permission.CAMERA, true)
                        editor.apply()
                    } else {
                        // With permission already held, proceedAfterPermission runs before the
                        // camera source is started.
                        fragment.proceedAfterPermission()
                        fragment.startCameraSource()
                    }
                } else {
                    GuiUtil.showAlert(fragment.requireActivity(), fragment.getString(R.string.noCamera))
                }
            }
            24 -> fragment.edtSearch.performClick()
            25 -> {
                // The person count has no upper bound here.
                AppData.personCount++
                fragment.txtPersonCount.setText("" + AppData.personCount)
            }
            26 -> {
                // Decrements only from 1 or more, so the count never goes below 0: 1 becomes 0,
                // and further clicks at 0 change nothing.
                if (AppData.personCount >= 1) {
                    AppData.personCount--
                    fragment.txtPersonCount.setText("" + AppData.personCount)
                }
            }
            27 -> fragment.llpersonadd.performClick()
            28 -> fragment.llpersondelete.performClick()
            else -> fragment.paket1.performClick()
        }
    }
}
