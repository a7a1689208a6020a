/*
 * Holds one dining table's state as a serializable bean: identity, name and detail, category,
 * linked master table and current order, plus integer codes for status, previous status,
 * enablement, reservation, order type and action state. Setters and constructors store only raw
 * codes. The status and previous-status texts are computed on read by matching those codes against
 * Constants.MealTableStatusCode and returning the matching Constants.MealTableStatus description.
 * getActive derives its flag from the same status code, so changing statusCode changes all the
 * derived reads at once.
 */
package com.fenmeria.model;

import java.io.Serializable;

public class TableModel implements Serializable {

    private final long serialVersionUID = 1L;
    private long tableId;
    /**
     * Raw status code that getStatus and getActive compare against Constants.MealTableStatusCode
     * values; this class enforces no range on it.
     */
    private int statusCode;
    private int isEnabled;
    private String tableName;
    private String tableDetail;
    private String prevStatus;
    private int prevStatusCode;
    private long masterTableId;
    private long orderId;
    private long tableCategoryId;
    private int actionState;
    private int rezervationStatus;
    private int tableordertype;



    public TableModel() {
    }

    public int getActionState() {
        return actionState;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Integer getIsEnabled() {
        return isEnabled;
    }

    public long getMasterTableId() {
        return masterTableId;
    }

    public long getOrderId() {
        return orderId;
    }

    /**
     * Maps prevStatusCode to text for the EMPTY, ORDER_RECIEVE and ORDER_COMPLETE codes and writes
     * that text into the prevStatus field as a side effect; for any other code, the stored
     * prevStatus is returned unchanged (the value from setPrevStatus, or null on a new instance).
     */
    public String getPrevStatus() {
        if (getPrevStatusCode() == Constants.MealTableStatusCode.EMPTY.getCode())
            prevStatus = Constants.MealTableStatus.EMPTY.getDescription();
        else if (getPrevStatusCode() == Constants.MealTableStatusCode.ORDER_RECIEVE.getCode())
            prevStatus = Constants.MealTableStatus.ORDER_RECIEVE.getDescription();
        if (getPrevStatusCode() == Constants.MealTableStatusCode.ORDER_COMPLETE.getCode())
            prevStatus = Constants.MealTableStatus.ORDER_COMPLETE.getDescription();
        return prevStatus;
    }

    public int getPrevStatusCode() {
        return prevStatusCode;
    }

    public int getRezervationStatus() {
        return rezervationStatus;
    }

    /**
     * Unlike getPrevStatus, this works on a local that starts as the empty string, so an unmatched
     * code yields "" and no field is written; it also maps the LINKED code.
     */
    public String getStatus() {
        String status="";
        if (getStatusCode() == Constants.MealTableStatusCode.EMPTY.getCode())
            status = Constants.MealTableStatus.EMPTY.getDescription();
        else if (getStatusCode() == Constants.MealTableStatusCode.ORDER_RECIEVE.getCode())
            status = Constants.MealTableStatus.ORDER_RECIEVE.getDescription();
        // These checks are plain ifs after the first else-if pair, so if two constants shared a
        // code, the description from the later check would win.
        if (getStatusCode() == Constants.MealTableStatusCode.ORDER_COMPLETE.getCode())
            status = Constants.MealTableStatus.ORDER_COMPLETE.getDescription();
        if (getStatusCode() == Constants.MealTableStatusCode.LINKED.getCode())
            status = Constants.MealTableStatus.LINKED.getDescription();
        return status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * 1 while the table is in use, 0 when it is empty; derived from statusCode on each call, like
     * the status text.
     */
    public int getActive() {
        // Example: a table whose statusCode equals the EMPTY code returns 0, while one holding the
        // ORDER_RECIEVE code, or any code not in the constants, returns 1.
        return getStatusCode() == Constants.MealTableStatusCode.EMPTY.getCode() ? 0 : 1;
    }

    public long getTableCategoryId() {
        return tableCategoryId;
    }

    public String getTableDetail() {
        return tableDetail;
    }

    public long getTableId() {
        return tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public int getTableordertype() {
        return tableordertype;
    }

    public void setActionState(int actionState) {
        this.actionState = actionState;
    }

    public void setIsEnabled(int isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setMasterTableId(long masterTableId) {
        this.masterTableId = masterTableId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    /**
     * Text stored here is replaced on the next getPrevStatus call whenever prevStatusCode matches
     * one of the mapped codes.
     */
    public void setPrevStatus(String prevStatus) {
        this.prevStatus = prevStatus;
    }

    public void setPrevStatusCode(int prevStatusCode) {
        this.prevStatusCode = prevStatusCode;
    }

    public void setRezervationStatus(int rezervationStatus) {
        this.rezervationStatus = rezervationStatus;
    }

    /**
     * Because neither getStatus nor getActive caches its result, a new code shows up in both on
     * their next call.
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setTableCategoryId(long tableCategoryId) {
        this.tableCategoryId = tableCategoryId;
    }

    public void setTableDetail(String tableDetail) {
        this.tableDetail = tableDetail;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTableordertype(int tableordertype) {
        this.tableordertype = tableordertype;
    }

    /**
     * Prints the prevStatus field as currently stored, which stays null until getPrevStatus or
     * setPrevStatus fills it; prevStatusCode, actionState, rezervationStatus and tableordertype
     * are not included.
     */
    @Override
    public String toString() {
        return "TableModel{" +
                "tableId=" + tableId +
                ", statusCode='" + statusCode + '\'' +
                ", isEnabled=" + isEnabled +
                ", tableName='" + tableName + '\'' +
                ", tableDetail='" + tableDetail + '\'' +
                ", prevStatus='" + prevStatus + '\'' +
                ", masterTableId=" + masterTableId +
                ", orderId=" + orderId +
                ", tableCategoryId=" + tableCategoryId +
                '}';
    }

    /**
     * All constructors take prevStatusCode rather than previous-status text, so prevStatus stays
     * null until getPrevStatus resolves a mapped code; this form leaves tableordertype and
     * rezervationStatus at 0.
     */
    public TableModel(long tableId, int statusCode, int isEnabled, String tableName, String tableDetail, int prevStatusCode, long masterTableId, long orderId, long tableCategoryId, int actionState) {
        this.tableId = tableId;
        this.statusCode = statusCode;
        this.isEnabled = isEnabled;
        this.tableName = tableName;
        this.tableDetail = tableDetail;
        this.prevStatusCode = prevStatusCode;
        this.masterTableId = masterTableId;
        this.orderId = orderId;
        this.tableCategoryId = tableCategoryId;
        this.actionState = actionState;
    }

    /**
     * Adds tableordertype, passed just before actionState; rezervationStatus stays 0.
     */
    public TableModel(long tableId, int statusCode, int isEnabled, String tableName, String tableDetail, int prevStatusCode, long masterTableId, long orderId, long tableCategoryId, int tableordertype, int actionState) {
        this.tableId = tableId;
        this.statusCode = statusCode;
        this.isEnabled = isEnabled;
        this.tableName = tableName;
        this.tableDetail = tableDetail;
        this.prevStatusCode = prevStatusCode;
        this.masterTableId = masterTableId;
        this.orderId = orderId;
        this.tableCategoryId = tableCategoryId;
        this.tableordertype = tableordertype;
        this.actionState = actionState;
    }

    /**
     * Full form: rezervationStatus and then tableordertype sit between tableCategoryId and
     * actionState, and since all three are ints, a call with them swapped still compiles.
     */
    public TableModel(long tableId, int statusCode, int isEnabled, String tableName, String tableDetail, int prevStatusCode, long masterTableId, long orderId, long tableCategoryId, int rezervationStatus, int tableordertype, int actionState) {
        this.tableId = tableId;
        this.statusCode = statusCode;
        this.isEnabled = isEnabled;
        this.tableName = tableName;
        this.tableDetail = tableDetail;
        this.prevStatusCode = prevStatusCode;
        this.masterTableId = masterTableId;
        this.orderId = orderId;
        this.tableCategoryId = tableCategoryId;
        this.rezervationStatus = rezervationStatus;
        this.tableordertype = tableordertype;
        this.actionState = actionState;
    }


}
