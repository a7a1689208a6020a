package com.fenmeria.util.courierutil;

/**
 * The courier screens' name for the SMS helper: the courier message and the ways of sending it
 * are those of com.fenmeria.model.SmsUtil.
 */
public class SmsUtil extends com.fenmeria.model.SmsUtil {
    public SmsUtil() {
        super();
    }
}
