package com.fenmeria.activity.settings

import android.content.DialogInterface
import android.hardware.usb.UsbDevice
import com.fenmeria.model.AppData
import com.fenmeria.model.Payment_Type
import com.fenmeria.services.SettingsServiceImpl
import com.fenmeria.util.scale.ScaleHelper

/**
 * Item listener of the settings list dialogs; [items] maps each row position to its object.
 * classId 1 opens the edit dialog of the picked payment type. Any other id takes the picked USB
 * device as the scale; the scale is switched on once its USB permission arrives.
 */
class CashUserSettingsFragmentLambda0(
    private val fragment: CashUserSettingsFragment,
    private val items: HashMap<Int, *>,
    private val classId: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            1 -> {
                val paymentType = items[which] as Payment_Type
                OrderSelectFragment.showEditPaymentTypeDialog(
                    fragment.requireActivity(), fragment.settingsService as SettingsServiceImpl, paymentType
                ) { fragment.refreshPaymentProcess() }
            }
            else -> {
                val usbDevice = items[which] as UsbDevice
                AppData.usbScale = usbDevice
                AppData.usbScaleProductId = usbDevice.productId
                AppData.usbScaleVendorId = usbDevice.vendorId
                // the quick order drops the helper when Settings replace it, after Settings made theirs
                if (AppData.scaleHelper == null) AppData.scaleHelper = ScaleHelper()
                AppData.scaleHelper.init()
            }
        }
    }
}
