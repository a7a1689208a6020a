package com.fenmeria.yemeksepeti.models;

/**
 * Each description equals its constant's name. These strings are passed to getOrdersWithState and
 * matched against Orders.state.
 */
public enum YS_Constants$OrderState {
        Accepted("Accepted"),
        Rejected("Rejected"),
        Cancelled("Cancelled"),
        OnDelivery("OnDelivery"),
        Delivered("Delivered"),
        New("New");

        private final String code;

        YS_Constants$OrderState(final String code) {
            this.code = code;
        }

        public String getDescription() {
            return code;
        }

}
