/*
 * Serializable holder that pairs a numeric id and a table name with a nullable Integer state;
 * every field can be changed through setters and is printed by toString.
 */
package com.fenmeria.model;

import java.io.Serializable;

public final class CloudCheckTable implements Serializable {


    /**
     * identifier of this entry
     */
    private int id = 0;

    /**
     * name of the table
     */
    private String tableName = "";

    /**
     * state of the table
     */
    private Integer state = 0;

    /**
     * Stores the arguments as given, so a null tableName or state replaces the field defaults of
     * an empty string and zero.
     */
    public CloudCheckTable(int id, String tableName, Integer state) {
        this.id = id;
        this.tableName = tableName;
        this.state = state;
    }

    public final int getId() {
        return id;
    }

    public final Integer getState() {
        return state;
    }

    public final String getTableName() {
        return tableName;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setState(Integer state) {
        this.state = state;
    }

    public final void setTableName(String tableName) {
        this.tableName = tableName;
    }



    @Override
    public String toString() {
        // The printed text starts with OnlineSyncTable rather than the class name, so log searches
        // must use that prefix.
        return "OnlineSyncTable(id=" + this.id + ", tableName=" + this.tableName + ", state=" + this.state + ")";
    }

}
