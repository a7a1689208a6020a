package com.fenmeria.googlePlayBilling.model;

/**
 * Outcome of one billing call: the result object (a flag, a list or a PurchaseFull, depending on
 * the call), a message and whether an error occurred.
 */
public class BillingResponse {

    private Object result;
    private String message;
    private Boolean errorOccured;

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getErrorOccured() {
        return errorOccured;
    }

    public void setErrorOccured(Boolean errorOccured) {
        this.errorOccured = errorOccured;
    }
}
