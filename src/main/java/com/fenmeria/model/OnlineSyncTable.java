/*
 * Pairs a table name with an id and an update time, all set by the only constructor and changeable
 * later through setters.
 */
package com.fenmeria.model;

import java.io.Serializable;
import java.util.Date;

/**
 * this class just keeps tableName and Update Time
 */

public final class OnlineSyncTable implements Serializable {
    private int id;
    private String tableName;
    /**
     * The Date is kept by reference, and getUpdateTime returns that same instance, so a caller
     * that mutates it also changes this object's time.
     */
    private Date updateTime;

    /**
     * As the only constructor, it makes every caller supply all three values, though a null name
     * or time is still accepted.
     */
    public OnlineSyncTable(int id, String tableName, Date updateTime) {
        this.id = id;
        this.tableName = tableName;
        this.updateTime = updateTime;
    }

    public final int getId() {
        return id;
    }

    public final String getTableName() {
        return tableName;
    }

    public final Date getUpdateTime() {
        return updateTime;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public final void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "OnlineSyncTable(" +
                "id=" + id +
                ", tableName=" + tableName +
                ", updateTime=" + updateTime +
                ')';
    }
}
