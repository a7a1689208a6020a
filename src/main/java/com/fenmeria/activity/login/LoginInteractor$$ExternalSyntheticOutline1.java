package com.fenmeria.activity.login;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.User;

import java.util.ArrayList;

/**
 * Outlined steps of the order and payment builders; each method is the step of
 * LoginInteractorSyntheticHelpers with the same parameters.
 */
public final class LoginInteractor$$ExternalSyntheticOutline1 {

    private LoginInteractor$$ExternalSyntheticOutline1() {
    }

    /**
     * A new option row builder with its id and order item id set.
     */
    public static Order.OrderItem.OrderItemOptionBuilder m(long id, long orderItemId) {
        return LoginInteractorSyntheticHelpers.INSTANCE.newOrderItemOption(id, orderItemId);
    }

    /**
     * A new order item builder with its order id and order item id set.
     */
    public static Order.OrderItemBuilder m_2(long orderId, long orderItemId) {
        return LoginInteractorSyntheticHelpers.INSTANCE.newOrderItem(orderId, orderItemId);
    }

    public static Order.PaymentBuilder m(Constants.PaymentTypeCode paymentTypeCode, Order.PaymentBuilder builder, long orderId) {
        return LoginInteractorSyntheticHelpers.INSTANCE.setPaymentTypeAndOrder(paymentTypeCode, builder, orderId);
    }

    public static Order.PaymentBuilder m(User user, Order.PaymentBuilder builder, double amount) {
        return LoginInteractorSyntheticHelpers.INSTANCE.setPaymentUserAmount(user, builder, amount);
    }

    /**
     * Builds the payment with the given id and adds it to the list.
     */
    @SuppressWarnings("unchecked")
    public static void m(Order.PaymentBuilder builder, long id, ArrayList payments) {
        LoginInteractorSyntheticHelpers.INSTANCE.addPayment(builder, id, payments);
    }

    public static View m(FragmentActivity activity, int layoutId, ViewGroup parent, AlertDialog.Builder builder) {
        return LoginInteractorSyntheticHelpers.INSTANCE.inflateDialogView(activity, layoutId, parent, builder);
    }

    /**
     * Appends the amount in the decimal format, then the suffix.
     */
    public static void m(double value, StringBuilder sb, String suffix) {
        LoginInteractorSyntheticHelpers.INSTANCE.appendFormattedDecimal(value, sb, suffix);
    }

    public static int m(TextView view) {
        return LoginInteractorSyntheticHelpers.INSTANCE.parseIntFromText(view);
    }

    /**
     * A transaction that is already on the back stack.
     */
    public static FragmentTransaction m(FragmentManager manager) {
        return LoginInteractorSyntheticHelpers.INSTANCE.createBackStackRecord(manager);
    }
}
