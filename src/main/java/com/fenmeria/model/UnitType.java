/*
 * Serializable pair of a numeric id and a unit name, with plain accessors, a toString showing
 * both, and a modifiedTime stamp kept apart from the constructors.
 */
package com.fenmeria.model;

import java.io.Serializable;

public class UnitType implements Serializable {

    private long      id;
    private String   unitName;

    public UnitType() {
    }

    public UnitType(long id, String unitName) {
        this.id = id;
        this.unitName = unitName;
    }

    public long getId() {
        return id;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    @Override
    public String toString() {
        // modifiedTime is not printed here; it stays 0 unless set through its setter, since
        // neither constructor takes it.
        return "UnitType{" +
                "id=" + id +
                ", unitName='" + unitName + '\'' +
                '}';
    }

    /**
     * Change time of the cloud copy in epoch millis, as read back from the cloud store.
     */
    private long modifiedTime;

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
