package com.fenmeria.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.SaleTax;
import com.fenmeria.util.Util;
import com.fenmeria.util.courierutil.CourierTakePayment;

import java.util.List;

/**
 * Item listener selected by classId. 3 applies the sale tax tapped in the courier payment's tax
 * list to the order being paid.
 */
public final class ServiceUserActivity$$ExternalSyntheticLambda14 implements AdapterView.OnItemClickListener {

    private final Object target;
    private final Object first;
    private final Object second;
    private final int classId;

    public ServiceUserActivity$$ExternalSyntheticLambda14(Object target, Object first, Object second, int classId) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.classId = classId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (classId == 3) {
            CourierTakePayment courierTakePayment = (CourierTakePayment) target;
            List<SaleTax> saleTaxList = (List<SaleTax>) first;
            AlertDialog dialog = (AlertDialog) second;
            SaleTax saleTax = saleTaxList.get(position);
            Order order = courierTakePayment.myorder;

            // An earlier tax is taken off the total first, as the remove button does. Totals are
            // kept in hundredths.
            if (courierTakePayment.orderTaxAmount > 0) {
                order.setTotalAmount(order.getTotalAmount() - (courierTakePayment.orderTaxAmount * 100));
            }
            double income = order.getTotalAmount() / 100.0;
            double taxAmount = Util.FormatDecimalDouble(saleTax.getPercent() * (income / 100));
            // A tax added to the price raises the total; an included tax is stored negative and
            // leaves the total as it is.
            boolean addedToPrice = saleTax.getType() == Constants.SaleTaxType.ADDED_TO_PRICE.getCode();
            Order.Tax tax = new Order.TaxBuilder()
                    .amount((addedToPrice ? taxAmount : -taxAmount) * 100)
                    .taxName(saleTax.getName())
                    .percentage(saleTax.getPercent())
                    .build();
            order.setTax(tax);
            if (addedToPrice) {
                order.setTotalAmount(order.getTotalAmount() + (taxAmount * 100));
            }
            courierTakePayment.orderMainAmount = order.getTotalAmount() / 100.0;
            courierTakePayment.orderTax = tax;
            courierTakePayment.initTaxInfo();
            courierTakePayment.setPaymentInfo();
            dialog.dismiss();
        }
    }
}
