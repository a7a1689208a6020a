package com.fenmeria.yemeksepeti.models;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;

/**
 * State names used by the Yemeksepeti service for orders and restaurants.
 */
public class YS_Constants {

    /**
     * Each description equals its constant's name. These strings are passed to getOrdersWithState and
     * matched against Orders.state.
     */
    public enum OrderState {
            Accepted("Accepted"),
            Rejected("Rejected"),
            Cancelled("Cancelled"),
            OnDelivery("OnDelivery"),
            Delivered("Delivered"),
            New("New");

            private final String code;

            OrderState(final String code) {
                this.code = code;
            }

            public String getDescription() {
                return code;
            }

    }

    /**
     * Each description equals its constant's name.
     */
    public enum RestaurantState {
        Open("Open"),
        Closed("Closed"),
        HugeDemand("HugeDemand");

        private final String code;

        RestaurantState(final String code) {
            this.code = code;
        }

        public String getDescription() {
            return code;
        }

        /**
         * The text shown for a state name as the service reports it: opened, closed or busy. A
         * name that is no RestaurantState is shown as it is.
         */
        public static String getRestaurantState(String state) {
            if (Open.getDescription().equals(state))
                return LoginActivity.getStringResources().getString(R.string.ysRestSateOpened);
            else if (Closed.getDescription().equals(state))
                return LoginActivity.getStringResources().getString(R.string.ysRestSateClosed);
            else if (HugeDemand.getDescription().equals(state))
                return LoginActivity.getStringResources().getString(R.string.busy);
            return state;
        }

    }
}
