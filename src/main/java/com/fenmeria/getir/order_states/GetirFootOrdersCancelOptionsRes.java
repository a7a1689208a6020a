/*
 * Gson model of one order cancel option. Gson fills the private fields from the JSON keys named in
 * @SerializedName, and the class offers only getters, so values come from parsing alone.
 * AppData.getirFootOrdersCancelledResList holds a list of these.
 */
package com.fenmeria.getir.order_states;

import com.google.gson.annotations.SerializedName;

/**
 * One cancel reason of an order: its id, the message to show and the reason text in Turkish and
 * English.
 */
public class GetirFootOrdersCancelOptionsRes {

    @SerializedName("id")
    private String id;
    @SerializedName("message")
    private String message;
    @SerializedName("reason")
    private Reason reason;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public Reason getReason() {
        return reason;
    }

    /**
     * Only the Turkish text has a getter; the English text appears only in toString.
     */
    public static class Reason {
        @SerializedName("tr")
        private String tr;
        @SerializedName("en")
        private String en;

        public String getTr() {
            return tr;
        }

        @Override
        public String toString() {
            return "Reason{" +
                    "tr='" + tr + '\'' +
                    ", en='" + en + '\'' +
                    '}';
        }
    }

    /**
     * A missing reason key leaves reason null, and the string then shows "reason=null".
     */
    @Override
    public String toString() {
        return "GetirFootOrdersCancelOptionsRes{" +
                "id='" + id + '\'' +
                ", message='" + message + '\'' +
                ", reason=" + reason +
                '}';
    }
}
