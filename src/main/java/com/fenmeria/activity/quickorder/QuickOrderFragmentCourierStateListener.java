package com.fenmeria.activity.quickorder;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.services.UserServiceImpl;
import com.fenmeria.util.courierutil.CourierStatePicker;

/**
 * The courier state picker's listener for the order on the quick order screen. Each choice closes
 * the picker. Cancel does nothing more; complete takes the payment; prepare and send to
 * distribution store the order as a courier order with the chosen courier.
 */
public final class QuickOrderFragmentCourierStateListener {
    public final QuickOrderFragment fragment;
    public final CourierStatePicker picker;

    public QuickOrderFragmentCourierStateListener(QuickOrderFragment fragment, CourierStatePicker picker) {
        this.fragment = fragment;
        this.picker = picker;
    }

    public void onStateSelected(int actionType, User courier) {
        picker.dismiss();
        if (actionType == Constants.CourierStateActionType.CANCEL.getCode()) {
            return;
        }
        if (actionType == Constants.CourierStateActionType.COMPLETE_ORDER.getCode()) {
            fragment.btnCompleteOrder.performClick();
            return;
        }
        fragment.kurye = courier;
        if (courier != null) {
            AppData.courierid = ((UserServiceImpl) fragment.userService).getMaxUserHistroyId(courier.getId());
            fragment.setPocketMessenger(courier.getUsername());
        }
        fragment.quickOrderPresenter.insertCourierOrder(fragment.getOrderData(), fragment.requireActivity(), actionType);
    }
}
