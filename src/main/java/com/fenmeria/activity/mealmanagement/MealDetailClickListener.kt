/*
 * Handles every click on the meal-detail screen through a single listener type, branching on the
 * integer given at construction to print, close, scan a barcode, add options or images, copy, add,
 * update or delete a meal. Each branch reads the form fields, flags and services the
 * MealDetailActivity exposes, and writes its results back through mealService and the activity's
 * openMealDetail or finishActivity. The activity's copyMeal field holds the saved meal being
 * edited; it is null until a meal exists, and adding or copying sets it.
 * AppData.meal.propertyItems is where an unsaved meal's options are collected, and the update path
 * saves from it.
 */
package com.fenmeria.activity.mealmanagement

import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.hardware.Camera
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.MealDetailCameraPermissionListener
import com.fenmeria.activity.MealDetailDialogCancelListener
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.PropertyItem
import com.fenmeria.util.GuiUtil
import com.fenmeria.util.Util
import com.fenmeria.util.barcodeScanner.BarcodeReaderActivity

/**
 * One instance is created per view, each with its own classId, so the same class serves as the
 * listener for many buttons of MealDetailActivity.
 */
class MealDetailClickListener(private val activity: MealDetailActivity, private val classId: Int): View.OnClickListener {
    // classId selects which of the activity's click handlers this listener runs
    override fun onClick(view: View?) {
        // An unmatched classId, anything other than 0 to 9, falls through to the update branch at
        // the end, which acts only when btnMultiFunction is tagged "UpdateItem".
        when (classId) {
            0->{
                activity.printBarcode()
            }
            1->{
                activity.finishActivity()
            }
            2->{
                activity.printBarcode()
            }
            3->{
                // android.hardware.Camera reports the device's camera count; with zero cameras the
                // scanner is never started and an alert is shown instead.
                if (Camera.getNumberOfCameras() > 0) {
                    val intent = BarcodeReaderActivity.getLaunchIntent(activity)
                    // The scan result comes back to the activity under
                    // BARCODE_READER_ACTIVITY_REQUEST, so that request code must match what the
                    // activity expects in its result handling.
                    activity.startActivityForResult(intent, activity.BARCODE_READER_ACTIVITY_REQUEST)
                } else {
                    GuiUtil.showAlert(activity,
                        LoginActivity.getStringResources().getString(R.string.noCamera))
                }
            }
            4->{
                if (Camera.getNumberOfCameras() > 0) {
                    val intent = BarcodeReaderActivity.getLaunchIntent(activity)
                    activity.startActivityForResult(intent, activity.BARCODE_READER_ACTIVITY_REQUEST)
                } else {
                    GuiUtil.showAlert(activity,
                        LoginActivity.getStringResources().getString(R.string.noCamera))
                }
            }
            5->{
                activity.log.info("Button.setOnClickListener: btnAddcontent")
                // Opens MealOptionFragment as a dialog, and its listener later adds the chosen
                // option to whichever meal is being edited.
                var fm = activity.supportFragmentManager
                val ft = fm.beginTransaction()
                var mealOption: MealOptionFragment
                // A non-null copyMeal means the meal is already saved, so its real id goes to the
                // fragment and chosen options are added to copyMeal; otherwise the options go to
                // AppData.meal.
                if(activity.copyMeal != null){
                    var mealId = activity.copyMeal!!.id
                    val action = Constants.MenuOperation.ADD_MEAL_OPTION.description
                    mealOption = MealOptionFragment()
                    val bundle = Bundle()
                    bundle.putLong("mealId", mealId)
                    // The value -1 is passed for propItemId and pos here, and for mealId in the
                    // other branch, where no matching id or position exists.
                    bundle.putLong("propItemId", -1)
                    bundle.putString("action", action)
                    bundle.putInt("pos", -1)
                    mealOption.arguments = bundle
                    // Both overloads reopen the detail view on copyMeal so the screen shows its
                    // current options; only the PropertyItem overload adds the item first.
                    mealOption.menuContentListener = object: MenuContentListener {
                        override fun selectedItem(mealId: Long,item: PropertyItem) {
                            activity.copyMeal!!.propertyItems.add(item)
                            activity.openMealDetail(activity.copyMeal!!)
                        }
                        override fun selectedItem(mealId: Long,ob: Any?) {
                            activity.openMealDetail(activity.copyMeal!!)
                        }}
                }else{
                    val action = Constants.MenuOperation.ADD_MEAL_OPTION.description
                    mealOption = MealOptionFragment()
                    val bundle = Bundle()
                    bundle.putLong("mealId", -1)
                    bundle.putLong("propItemId", -1)
                    bundle.putString("action", action)
                    bundle.putInt("pos", -1)
                    mealOption.arguments = bundle
                    // Options chosen while no meal is saved are kept in
                    // AppData.meal.propertyItems, which the update branch later passes into the
                    // Meal it saves.
                    mealOption.menuContentListener = object: MenuContentListener {
                        override fun selectedItem(mealId: Long,item: PropertyItem) {
                            AppData.meal.propertyItems.add(item)
                            activity.openMealDetail(AppData.meal)
                        }
                        override fun selectedItem(mealId: Long,ob: Any?) {
                            activity.openMealDetail(AppData.meal)
                        }}
                }
                // The fragment is shown under the tag "MealOption" on a transaction begun from the
                // activity's supportFragmentManager.
                mealOption.show(ft, "MealOption");
            }
            6->{
                // Simulates a tap on imgMealAddNewImage, so whatever listener that view has
                // registered runs instead of any code here.
                activity.imgMealAddNewImage.performClick()
            }
            7->{
                activity.log.info("Button.setOnClickListener: imgMealAddNewImage")
                // The add-image dialog is reached only after camera permission is known; while
                // CAMERA is denied, each entry of PERMISSION_CAMERA is checked in turn.
                if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // The first permission still missing shows a non-cancelable explanation dialog
                    // whose OK button goes to MealDetailCameraPermissionListener, then returns, so
                    // only one dialog appears per click.
                    for (permission in activity.PERMISSION_CAMERA) {
                        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                            val builder = AlertDialog.Builder(activity)
                            builder.setMessage("""
            ${LoginActivity.getStringResources().getString(R.string.mealMan3)}
            ${LoginActivity.getStringResources().getString(R.string.mealMan4)}
            ${LoginActivity.getStringResources().getString(R.string.mealMan5)}
            """.trimIndent())
                                .setCancelable(false)
                                .setPositiveButton(LoginActivity.getStringResources().getString(R.string.ok),
                                    MealDetailCameraPermissionListener(activity, 6))
                            builder.create().show()
                            return
                        }
                    }
                    // This copy of the add-image dialog runs when CAMERA is denied but no entry of
                    // PERMISSION_CAMERA is missing; it wires the same three buttons with codes 3,
                    // 4 and 26.
                    val dialogBuilder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                    val inflater: LayoutInflater = activity.layoutInflater
                    val dialogView = inflater.inflate(R.layout.dialog_addimage, null)
                    dialogBuilder.setView(dialogView)
                    val cameraBtn = dialogView.findViewById<Button>(R.id.btntakepic)
                    val galleryBtn = dialogView.findViewById<Button>(R.id.btnpickgallery)
                    val cancelBtn = dialogView.findViewById<Button>(R.id.btncancel)
                    val alert = dialogBuilder.create()
                    // The two button handlers take activity and alert in opposite argument orders
                    // and with different codes, so both must stay as written.
                    cameraBtn.setOnClickListener(
                        MealDetailActivityExternalSyntheticLambda14(activity, alert, 3)
                    )
                    cancelBtn.setOnClickListener(MealDetailDialogCancelListener(alert, 26))
                    galleryBtn.setOnClickListener(
                        MealDetailActivityExternalSyntheticLambda14(alert, activity, 4)
                    )
                    alert.show()
                    return
                }
                // With CAMERA granted, the dialog_addimage layout is inflated and its
                // take-picture, gallery and cancel buttons are wired with codes 5, 6 and 27.
                val dialogBuilder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                val inflater: LayoutInflater = activity.layoutInflater
                val dialogView = inflater.inflate(R.layout.dialog_addimage, null)
                dialogBuilder.setView(dialogView)
                val cameraBtn = dialogView.findViewById<Button>(R.id.btntakepic)
                val galleryBtn = dialogView.findViewById<Button>(R.id.btnpickgallery)
                val cancelBtn = dialogView.findViewById<Button>(R.id.btncancel)
                val alert = dialogBuilder.create()
                cameraBtn.setOnClickListener(
                    MealDetailActivityExternalSyntheticLambda14(activity, alert, 5)
                )
                cancelBtn.setOnClickListener(MealDetailDialogCancelListener(alert, 27))
                galleryBtn.setOnClickListener(
                    MealDetailActivityExternalSyntheticLambda14(alert, activity, 6)
                )
                alert.show()
                return
            }
            8->{
                // Copies the open meal as a new local record, together with its option items,
                // their property lists and its images.
                activity.log.info("Button.setOnClickListener: btnCopyMeal")
                try{
                    // With copyMeal null nothing happens; otherwise the copy is built by changing
                    // copyMeal itself in place before it is inserted.
                    activity.copyMeal?.let {
                        val propertyItemList: ArrayList<PropertyItem> = activity.propertyService.getPropertyItemList(it.id)
                        for(x in propertyItemList){
                            val propertyList = activity.propertyService.getPropertyListWithItem(x.id)
                            for(y in propertyList){
                                // Every id and foreign key is reset to -1 so the insert writes new
                                // rows instead of pointing at the source meal's rows.
                                y.id = -1
                                y.mealId = -1
                                y.propItemId = -1
                            }
                            x.propertyList = propertyList
                            // x.id and x.mealId are reset after x.id has been used to load the
                            // property list above, so that order must be kept.
                            x.id = -1
                            x.mealId = -1
                        }
                        val mealImageList: ArrayList<Meal.MealImage> = activity.mealService.getMealImageList(it.id)
                        for(x in mealImageList){
                            x.mealId = -1
                            x.id = -1
                        }
                        it.propertyItems = propertyItemList
                        it.mealImagesList = mealImageList
                        it.id = -1
                        // A millisecond suffix keeps the copy's name distinct from the source,
                        // e.g. "Soup" becomes "Soup-123456", so getMealId below can find the new
                        // row by name.
                        it.mealName = it.mealName + "-" + System.currentTimeMillis().toString()
                        // The barcode is cleared so the copy does not share the source meal's QR
                        // value.
                        it.mealQr = ""
                        activity.mealService.insert(it, Constants.DataOperationAction.LOCALDB.action)
                        // Reads back the id the insert assigned, since the inserted object still
                        // carries -1.
                        val mealId = activity.mealService.getMealId(it.mealName)
                        Toast.makeText(
                            activity,
                            LoginActivity.getStringResources().getString(R.string.AlertMealCopied),
                            Toast.LENGTH_SHORT
                        ).show()
                        val meal = activity.mealService.getMeal(mealId)
                        // From here on copyMeal is the new copy, so later option and copy clicks
                        // act on it rather than on the source.
                        activity.copyMeal = meal
                        activity.openMealDetail(meal!!)
                    }
                }catch(e: Throwable){
                    // Any failure during the copy is only printed; the screen stays on the meal as
                    // it was.
                    e.printStackTrace()
                }
            }
            9->{
                onAddRemoveItemsClick(view)
            }
            else->{
                activity.log.info(
                    "AdminMealFragment -> btnMultiFunction.setOnClickListener -> " +
                            "tag: " + activity.btnMultiFunction.tag
                )
                // Updates the meal with id mealIdUpdate, and runs only when the multi-function
                // button carries the tag "UpdateItem".
                if (activity.btnMultiFunction.tag == "UpdateItem") {
                    // Old errors are cleared first so that only the fields still empty on this
                    // click show a message.
                    activity.txtMealName.error = null
                    activity.txtMealPrice.error = null

                    if (activity.txtMealName.text.toString() == "") {
                        activity.txtMealName.error =
                            LoginActivity.getStringResources().getString(R.string.MealManagement_Error1)
                    }

                    if (activity.txtMealPrice.text.toString() == "") {
                        activity.txtMealPrice.error =
                            LoginActivity.getStringResources().getString(R.string.hintmenuPrice)
                    }

                    // Saving needs both fields non-empty; a name or price made only of spaces
                    // still passes this check.
                    if (activity.txtMealName.text.toString().length > 0 &&
                        activity.txtMealPrice.text.toString().length > 0
                    ) {
                        // The flags start false, so if a lookup below throws they stay false and
                        // the save still runs.
                        var nameTaken: Boolean = false
                        var barcodeTaken: Boolean = false
                        try {

                            val mealForUpdate: Meal = activity
                                .mealService
                                .getMeal(activity.mealIdUpdate)
                            // nameTaken is set when the typed name is registered under an id other
                            // than mealIdUpdate.
                            val mealIdExist = activity.mealService.getMealId(activity.txtMealName.text.toString())
                            // barcodeValueSent is the QR stored on the meal that has the typed
                            // barcode, and is left empty when the field is empty or no meal
                            // matches.
                            val barcodeMeal: Meal? = activity.mealService.getMealFromBarcode(activity.txtQrCode.text.toString())
                            var barcodeValueSent = ""
                            if(activity.txtQrCode.text.toString() != "") barcodeValueSent = barcodeMeal?.mealQr ?: ""

                            if (mealIdExist != -1L && mealIdExist != activity.mealIdUpdate) {
                                nameTaken = true
                                GuiUtil.showAlert(activity,
                                    LoginActivity.getStringResources().getString(R.string.MealManagement_Alert1)
                                )
                            }

                            // The barcode counts as taken only when it matches case-insensitively
                            // another meal's QR: with "ABC" typed, meal 7 storing "abc" and meal 5
                            // being updated, the flag is set.
                            if (activity.txtQrCode.text.toString() == "") {
                                barcodeTaken = false
                            }else if(activity.txtQrCode.text.toString().equals(barcodeValueSent, true) &&
                                barcodeMeal!!.id != activity.mealIdUpdate){
                                barcodeTaken = true

                                GuiUtil.showAlert(activity,
                                    LoginActivity.getStringResources().getString(R.string.MealManagement_Alert2)
                                )
                            }
                        } catch (e: Throwable) {
                            // Errors from the duplicate checks are printed and logged, and
                            // execution continues to the save.
                            e.printStackTrace()
                            activity.log.error("AdminMealFragment -> btnMultiFunction.setOnClickListener -> error -> " + e)
                        }
                        // A clash of either name or barcode has already shown an alert, so the
                        // meal is left unsaved.
                        if (!nameTaken && !barcodeTaken) {
                            try {

                                // Commas are turned into points so that both decimal marks parse:
                                // "12,50" becomes "12.50" and then 12.5.
                                val price: Double = activity
                                    .txtMealPrice
                                    .text
                                    .toString()
                                    .replace(",", ".")
                                    .toDouble()
                                // The discount and purchase price are optional: an empty field
                                // gives 0.0, while text that is not a number throws and is handled
                                // by the catch below.
                                val discountPrice: Double = if (activity
                                        .txtMealDiscountPrice
                                        .text
                                        .toString()
                                        .replace(",", ".") == ""
                                )
                                    0.0
                                else
                                    activity.txtMealDiscountPrice
                                        .text
                                        .toString()
                                        .replace(",", ".")
                                        .toDouble()
                                val purchasePrice: Double = if (activity.txtMealPurchasePriceStock
                                        .text
                                        .toString()
                                        .replace(",", ".") == ""
                                )
                                    0.0
                                else
                                    activity.txtMealPurchasePriceStock
                                        .text
                                        .toString()
                                        .replace(",", ".")
                                        .toDouble()

                                // An empty time gives 0; any other text must parse as a whole
                                // number or the save stops in the catch.
                                val time: Int = if (activity.txtMealTime.text.toString() == "")
                                    0
                                else
                                    activity.txtMealTime.text.toString().toInt()
                                val mealName: String = activity.txtMealName.text.toString()
                                val mealQr: String = activity.txtQrCode.text.toString()
                                // The spinner's selection wins; with nothing selected the
                                // activity's selectedUnitType is used and must not be null.
                                val unitType: String =
                                    if (activity.spnUnitType.selectedItem != null)
                                        activity.spnUnitType.selectedItem.toString()
                                    else
                                        activity.selectedUnitType!!
                                activity.log.info("selectedUnitType onUpdate (s1)-> " + activity.selectedUnitType)

                                // The stored meal is read again to take its stockNumber and
                                // criticalStockNumber, so the update keeps the stock values the
                                // form doesn't edit.
                                val mealForUpdate: Meal = activity
                                    .mealService
                                    .getMeal(activity.mealIdUpdate)
                                // The two printer checkboxes map to one code: both checked gives
                                // 3, kitchen only 2, cash only 1 and neither 0.
                                val printer: Int = if (activity.chkPrinterCash.isChecked &&
                                    activity.chkPrinterKitchen.isChecked
                                ) {
                                    3
                                } else if (!activity.chkPrinterCash.isChecked && activity.chkPrinterKitchen.isChecked) {
                                    2
                                } else if (activity.chkPrinterCash.isChecked && !activity.chkPrinterKitchen.isChecked) {
                                    1
                                } else {
                                    0
                                }

                                // The ask-price field is inverted: the checkbox checked stores 0
                                // and unchecked stores 1.
                                val meal = Meal(
                                    activity.mealIdUpdate ,
                                    mealName ,
                                    price,
                                    activity.childMealCategoryId ,
                                    null ,
                                    if (activity.chkEnabled.isChecked) 1 else 0 ,
                                    1 ,
                                    null ,
                                    mealForUpdate.stockNumber ,
                                    mealQr,
                                    purchasePrice,
                                    mealForUpdate.criticalStockNumber ,
                                    unitType,
                                    printer,
                                    0,
                                    activity.txtMealDesc.text.toString(),
                                    if(activity.chkEnabledonline.isChecked) 1 else 0,
                                    discountPrice,
                                    time,
                                    if(activity.chkAskPrice.isChecked) 0 else 1,
                                    AppData.meal.propertyItems
                                )
                                // Images come from AppData.meal rather than from the form, just as
                                // the option items passed to the constructor do.
                                meal.mealImagesList = AppData.meal.mealImagesList
                                activity.mealService.update(
                                    meal ,
                                    Constants.DataOperationAction.LOCALDB.action
                                )
                                // Removes the first entry equal to the edit label from
                                // unitTypeList3; the break ends the for-each right after removal,
                                // since removing while the loop continues would break its
                                // iterator.
                                for(o in activity.unitTypeList3){
                                    if (o == LoginActivity.getStringResources().getString(R.string.vtd_dialog_edit)){
                                        activity.unitTypeList3.remove(o)
                                        break
                                    }
                                }
                                // The activity closes only after a successful update; a parse or
                                // service error lands in the catch and leaves the form open.
                                activity.finishActivity()
                            } catch (e: Throwable) {
                                activity.log.error(
                                    "btnAddRemoveItems error. " +
                                    Util.getErrorAndShowMsg(e, activity)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Adds a new meal when btnAddRemoveItems is tagged "AddItem" and deletes the current one when
     * it is tagged "DeleteSelectedItem"; any other tag does nothing, and the view argument is not
     * read.
     */
    private fun onAddRemoveItemsClick(btnAdd: View?) {
        activity.log.info("Button.setOnClickListener:showDialog->btnAddRemoveItems")
        // The tag is set elsewhere by the activity, and here it chooses between creating a meal
        // and deleting one.
        if (activity.btnAddRemoveItems.tag.toString() == "AddItem") {
            activity.txtMealName.error = null
            activity.txtMealPrice.error = null

            if (activity.txtMealName.text.toString() == "") {
                activity.txtMealName.error =
                    LoginActivity.getStringResources().getString(R.string.MealManagement_Error1)
            }

            if (activity.txtMealPrice.text.toString() == "") {
                activity.txtMealPrice.error =
                    LoginActivity.getStringResources().getString(R.string.hintmenuPrice)
            }

            // The same two required-field checks as the update path run before any lookup.
            if (activity.txtMealName.text.toString().length > 0 &&
                activity.txtMealPrice.text.toString().length > 0
            ) {
                var nameTaken: Boolean = false
                var barcodeTaken: Boolean = false
                try {
                    // Unlike the update path, any existing id for the name is a clash, because the
                    // new meal has no id of its own yet.
                    val mealIdExist: Long = activity
                        .mealService
                        .getMealId(activity.txtMealName.text.toString())
                    val barcodeMeal: Meal? = activity
                        .mealService
                        .getMealFromBarcode(activity.txtQrCode.text.toString())

                    if (mealIdExist != -1L) {
                        nameTaken = true

                        GuiUtil.showAlert(activity,
                                LoginActivity.getStringResources().getString(R.string.MealManagement_Alert1))
                    }

                    // Any meal that owns the typed barcode blocks the add, and an empty barcode
                    // field never does.
                    if (barcodeMeal != null && activity.txtQrCode.text.toString() != "") {
                        barcodeTaken = true

                        GuiUtil.showAlert(activity,
                            LoginActivity.getStringResources().getString(R.string.MealManagement_Alert2))
                    }

                } catch (e: Throwable) {
                    // A lookup error is only printed, so both flags stay false and the insert is
                    // attempted.
                    e.printStackTrace()
                }
                if (!nameTaken && !barcodeTaken) {
                    try {

                        val price: Double = activity
                            .txtMealPrice
                            .text
                            .toString()
                            .replace(",", ".")
                            .toDouble()
                        val discountPrice: Double = if (activity
                                .txtMealDiscountPrice
                                .text
                                .toString()
                                .replace(",", ".")
                                .equals("")
                        )
                            0.0
                        else
                            activity.txtMealDiscountPrice
                                .text
                                .toString()
                                .replace(",", ".")
                                .toDouble()
                        val purchasePrice: Double = if (activity.txtMealPurchasePriceStock.text.toString()
                                .replace(",", ".") == ""
                        )
                            0.0
                        else
                            activity.txtMealPurchasePriceStock.text.toString()
                                .replace(",", ".")
                                .toDouble()

                        val time: Int = if (activity.txtMealTime.text.toString() == "")
                            0
                        else
                            activity.txtMealTime.text.toString().toInt()
                        // Line breaks are removed from the barcode, so "123\n" is stored as "123".
                        val mealQr: String = activity.txtQrCode.text.toString().replace("\n".toRegex(), "")
                        val printer: Int = if (activity.chkPrinterCash.isChecked && activity.chkPrinterKitchen.isChecked) {
                            3
                        } else if (!activity.chkPrinterCash.isChecked && activity.chkPrinterKitchen.isChecked) {
                            2
                        } else if (activity.chkPrinterCash.isChecked && !activity.chkPrinterKitchen.isChecked) {
                            1
                        } else {
                            0
                        }
                        // When no unit type was chosen earlier, the spinner's current selection is
                        // stored into the activity, so it is set before the Meal uses it.
                        if(activity.selectedUnitType == null){
                            activity.selectedUnitType = activity.spnUnitType.selectedItem.toString()
                        }
                        // The new meal is built with id 0 and null stock values; the real id is
                        // read back after the insert.
                        val meal = Meal(
                            0 ,
                            activity.txtMealName.text.toString() ,
                            price,
                            activity.childMealCategoryId ,
                            null ,
                            if (activity.chkEnabled.isChecked) 1 else 0 ,
                            1 ,
                            null ,
                            null ,
                            mealQr,
                            purchasePrice,
                            null ,
                            activity.selectedUnitType,
                            printer,
                            0,
                            activity.txtMealDesc.text.toString(),
                            if(activity.chkEnabledonline.isChecked) 1 else 0,
                            discountPrice,
                            time,
                            if(activity.chkAskPrice.isChecked) 0 else 1
                        )
                        // The images picked before the first save are files; each is stored
                        // as an image row of the new meal, in the order picked.
                        meal.mealImagesList = activity.mealImageList.mapIndexed { index, file ->
                            Meal.MealImage(-1L, -1L, (file as java.io.File).readBytes(), index)
                        }
                        // The meal is written to the local database, with its images and the
                        // fields collected above.
                        activity.mealService.insert(
                            meal ,
                            Constants.DataOperationAction.LOCALDB.action
                        )

                        Toast.makeText(
                            activity,
                            LoginActivity.getStringResources().getString(R.string.MealManagement_Toast2),
                            Toast.LENGTH_SHORT
                        ).show()

                        // Looks the meal up by its name to get the saved record with its id, which
                        // works because names were checked to be unique above.
                        val savedMeal = activity.mealService
                            .getMeal(activity.mealService.getMealId(meal.mealName))
                        activity.copyMeal = savedMeal
                        activity.openMealDetail(savedMeal!!)
                        // Once a saved meal exists, the tab bar is shown and paging is enabled, so
                        // the other pages can act on copyMeal starting from page 0.
                        activity.lltab.visibility = View.VISIBLE
                        activity.cashRegisterViewPager.isUserInputEnabled = true
                        activity.cashRegisterViewPager.setCurrentItem(0, false)
                    } catch (e: Throwable) {
                        activity.log.error(
                            "btnAddRemoveItems error. " +
                            Util.getErrorAndShowMsg(e, activity)
                        )
                    }
                }
            }
        }
        else if (activity.btnAddRemoveItems.tag.toString() == "DeleteSelectedItem") {

            // Name of a menu that already contains this meal, if any
            val readableDatabase = AppData.dbHelper.readableDatabase
            // The meal id is bound through the placeholder, and only the first row matters: it
            // names one menu that holds the meal.
            val cursor = readableDatabase.rawQuery(
                "SELECT M.MENU_NAME FROM MENU M JOIN MENU_PRODUCTS MP ON M.ID = MP.MENU_ID WHERE MP.MEAL_ID = ?",
                arrayOf(activity.mealIdUpdate.toString())
            )
            // The cursor is read and closed before any alert so it is not left open on the early
            // returns below.
            val associatedMenuName: String? = if (cursor.moveToFirst()) cursor.getString(0) else null
            cursor.close()

            val orders = activity
                .orderService
                .getOrderItemListByProductId(activity.mealIdUpdate)

            // Order items that reference the meal block deletion first, so a meal that is both
            // ordered and in a menu gets the order alert.
            if (orders.size > 0) {
                GuiUtil.showAlert(activity,
                        LoginActivity.getStringResources().getString(R.string.meal_delete_alert))
                return
            }

            // A meal still listed in a menu cannot be deleted, and the alert names that menu.
            if (associatedMenuName != null) {
                GuiUtil.showAlert(activity,
                        "Bu ürün \"$associatedMenuName\" isimli menüye kayıtlıdır.")
                return
            }

            // Only a meal with no orders and no menu reaches this confirm dialog, whose message
            // starts with the meal's name.
            val dialogBuilder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            val inflater: LayoutInflater = activity.layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_2button, null)
            dialogBuilder.setView(dialogView)

            val mMessage = dialogView.findViewById<TextView>(R.id.txtMessage)
            val confirmButton = dialogView.findViewById<Button>(R.id.confirm_button)
            val cancelButton = dialogView.findViewById<Button>(R.id.cancel_button)
            confirmButton.text = LoginActivity.getStringResources().getString(R.string.ok)
            cancelButton.text = LoginActivity.getStringResources().getString(R.string.cancel)
            mMessage.text =
                "${activity.txtMealName.text} ${LoginActivity.getStringResources().getString(R.string.MealManagement_Alert3)}"

            val alert = dialogBuilder.create()
            // Deletion itself is left to the confirm button's handler, created with code 7; cancel
            // only goes to MealDetailDialogCancelListener.
            confirmButton.setOnClickListener(
                MealDetailActivityExternalSyntheticLambda14(activity, alert, 7)
            )
            cancelButton.setOnClickListener(MealDetailDialogCancelListener(alert, 28))
            alert.show()
        }
    }
}
