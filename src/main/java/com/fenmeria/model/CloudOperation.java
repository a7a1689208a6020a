/*
 * Mutable record of one operation on an item of a named table. It carries integer type and state
 * codes, a Date, a separate millisecond time and a device identifier. The three overloaded
 * constructors fill progressively fewer fields and leave the rest at Java defaults. None of them
 * sets deviceID, which only setDeviceID assigns.
 */
package com.fenmeria.model;

import java.util.Date;

public class CloudOperation {



    private long id;
    private String tableName;
    private long itemId;
    private int operationType;
    private int operationState;
    private Date operationTime;
    /**
     * Stored independently of operationTime, and nothing here keeps the two in step, so callers
     * that read both must set both.
     */
    private long operationTimeMillis;
    /**
     * Left null by every constructor; only setDeviceID assigns it.
     */
    private String deviceID;

    /**
     * Leaves every field at its default: zero for numbers and null for tableName, operationTime
     * and deviceID.
     */
    public CloudOperation() { }

    public String getDeviceID() {
        return deviceID;
    }

    public long getId() {
        return this.id;
    }

    public long getItemId() {
        return this.itemId;
    }

    public int getOperationState() {
        return this.operationState;
    }

    public Date getOperationTime() {
        return this.operationTime;
    }

    public long getOperationTimeMillis() {
        return this.operationTimeMillis;
    }

    public int getOperationType() {
        return this.operationType;
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setOperationState(int operationState) {
        this.operationState = operationState;
    }

    public void setOperationTime(Date operationTime) {
        this.operationTime = operationTime;
    }

    public void setOperationTimeMillis(long operationTimeMillis) {
        this.operationTimeMillis = operationTimeMillis;
    }

    public void setOperationType(int operationType) {

        this.operationType = operationType;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public String toString() {
        // Omits operationTime and deviceID and prints only the millisecond time, so a record built
        // without millis shows operationTimeMillis=0 even when a Date was given.
        return "CloudOperation{id=" + this.id + ", tableName='" + this.tableName + '\'' + ", itemId=" + this.itemId + ", operationType=" + this.operationType + ", operationState=" + this.operationState + ", operationTimeMillis=" + this.operationTimeMillis + '}';
    }

    public CloudOperation(long id, String tableName, long itemId, int operationType, int operationState, Date operationTime, long operationTimeMillis) {


        this.id = id;
        this.tableName = tableName;
        this.itemId = itemId;
        this.operationType = operationType;
        this.operationState = operationState;
        this.operationTime = operationTime;
        this.operationTimeMillis = operationTimeMillis;


    }


    /**
     * Sets the Date but leaves operationTimeMillis at 0, so the two time fields disagree until
     * setOperationTimeMillis is called.
     */
    public CloudOperation(long id, String tableName, long itemId, int operationType, int operationState, Date operationTime) {


        this.id = id;
        this.tableName = tableName;
        this.itemId = itemId;
        this.operationType = operationType;
        this.operationState = operationState;
        this.operationTime = operationTime;
    }

    /**
     * Leaves operationTime null and operationTimeMillis at 0, so a caller must set a time before
     * relying on either field.
     */
    public CloudOperation(long id, String tableName, long itemId, int operationType, int operationState) {


        this.id = id;
        this.tableName = tableName;
        this.itemId = itemId;
        this.operationType = operationType;
        this.operationState = operationState;

    }

}
