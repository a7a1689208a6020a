package com.fenmeria.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * One expense row of EXPENSES / ARCHIVE_EXPENSES. typecode is the position of type in the expense
 * type list; paymentStatus and notificationStatus hold ExpensePaymentStatus and
 * ExpenseNotificationStatus ordinals. modifiedTime is the cloud copy's change time in millis.
 */
@Getter
@Setter
public class Expense implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private double amount;
    private Date date;
    private String note;
    private String type;
    private int typecode;
    private int paymentStatus;
    private int notificationStatus;
    private long modifiedTime;

    public Expense() {
    }

    /**
     * Arguments follow the field declaration order.
     */
    public Expense(long id, String name, double amount, Date date, String note, String type, int typecode,
                   int paymentStatus, int notificationStatus) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.date = date;
        this.note = note;
        this.type = type;
        this.typecode = typecode;
        this.paymentStatus = paymentStatus;
        this.notificationStatus = notificationStatus;
    }

    /**
     * A new expense with id 0, so that the insert gives its row a new id.
     */
    public Expense(String name, double amount, Date date, String note, String type, int typecode,
                   int paymentStatus, int notificationStatus) {
        this(0L, name, amount, date, note, type, typecode, paymentStatus, notificationStatus);
    }
}
