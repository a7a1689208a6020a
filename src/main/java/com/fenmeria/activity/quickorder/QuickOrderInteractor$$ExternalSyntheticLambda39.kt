package com.fenmeria.activity.quickorder

import android.content.DialogInterface
import com.android.billingclient.api.zzcv
import com.fenmeria.model.AppData
import com.fenmeria.model.Payment_Type
import com.fenmeria.services.SettingsServiceImpl

/**
 * Payment type list of the ticket payment (classId 0): the chosen type becomes the default
 * payment type, a lending type (enabled 3) sets the lending flag, and the payment labels of the
 * order screen show its name.
 */
class `QuickOrderInteractor$$ExternalSyntheticLambda39`(
    private val interactor: QuickOrderInteractor,
    private val classId: Int,
    private val paymentTypes: HashMap<Int, Payment_Type>,
    private val presenter: zzcv
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val paymentType = paymentTypes[which] ?: return
        interactor.log.info("payment type selected ({}): {}", classId, paymentType.name)
        val settingsService = interactor.settingsService as SettingsServiceImpl
        AppData.payment_type = paymentType.name
        AppData.payment_code = paymentType.id
        settingsService.insertOrUpdate("DEFAULT_PAYMENT_TYPE", paymentType.name)
        AppData.isPaymentTypeLending = paymentType.enabled == 3
        settingsService.insertOrUpdate("isPaymentTypeLending", AppData.isPaymentTypeLending.toString())
        val fragment = presenter.zza as QuickOrderFragment
        fragment.txtTicketPayment.text = paymentType.name
        fragment.txtTicketPaymentPartial.text = paymentType.name
    }
}
