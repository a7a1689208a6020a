package com.fenmeria.getir.util;

/**
 * Status codes as the Getir service sends them: order statuses in the food-order replies and the
 * restaurant status in the restaurant reply.
 */
public class GetirConstants {

    public enum OrderStatus {
        APPROVAL_PENDING_FOR_SCHEDULED_ORDER(325),
        APPROVED_SCHEDULED_ORDER(350),
        APPROVAL_PENDING(400),
        PREPARING(500),
        PREPARED(550),
        HANDED_OVER_TO_GETIR_COURIER(600),
        COURIER_ON_THE_WAY(700),
        COURIER_REACHED_TO_CLIENT_ADDRESS(800),
        DELIVERED(900),
        CANCELLED_BY_ADMIN(1500),
        CANCELLED_BY_RESTAURANT(1600);

        private final int code;

        OrderStatus(final int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum RestaurantState {
        OPEN(100),
        CLOSED(200);

        private final int code;

        RestaurantState(final int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
