package com.fenmeria.model;

/**
 * Payment Type Model Represents All The Payments Options That Is Selectable by user to pay for Order
 */
public class Payment_Type {

    /**
     * Unlike the other models, this class is not Serializable.
     */
    private long id; //Primary Key
    private String name; //Payment Name
    private int enabled;
    private int onlineEnabled;


    /**
     * Leaves id, enabled and onlineEnabled at 0 and name at null until set.
     */
    public Payment_Type() {
    }

    public int getEnabled() {
        return enabled;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The id doubles as the payment code stored on orders and payments.
     */
    public long getCode() {
        return id;
    }

    public int getOnlineEnabled() {
        return onlineEnabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnlineEnabled(int onlineEnabled) {
        this.onlineEnabled = onlineEnabled;
    }


    /**
     * Arguments follow the field declaration order.
     */
    public Payment_Type(
            long id,
            String name,
            int enabled,
            int onlineEnabled
    ) {
        this.id = id;
        this.name = name;
        this.enabled = enabled;
        this.onlineEnabled = onlineEnabled;
    }
}
