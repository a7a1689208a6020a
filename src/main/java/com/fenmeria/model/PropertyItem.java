/*
 * Represents a named, positioned group within a meal that holds a list of Property options. It can
 * be built with or without that list. clone gives a shallow copy of the group.
 */
package com.fenmeria.model;

import java.io.Serializable;
import java.util.List;

public class PropertyItem implements Serializable, Cloneable {
    private long id;
    private long mealId;
    private String name;
    private int type;
    private int position;
    /**
     * The getter returns this same List and the setter stores the caller's List, so edits made
     * through either reference affect this object.
     */
    private List<Property> propertyList;

    /**
     * propertyList is left null here, so code that iterates it must handle null.
     */
    public PropertyItem(long id, long mealId, String name, int type, int position) {
        this.id = id;
        this.mealId = mealId;
        this.name = name;
        this.type = type;
        this.position = position;
    }

    public PropertyItem(long id, long mealId, String name, int type, int position, List<Property> propertyList) {
        this.id = id;
        this.mealId = mealId;
        this.name = name;
        this.type = type;
        this.position = position;
        this.propertyList = propertyList;
    }

    public PropertyItem() {
    }

    public long getId() {
        return id;
    }

    public long getMealId() {
        return mealId;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public List<Property> getPropertyList() {
        return propertyList;
    }

    public int getType() {
        return type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMealId(long mealId) {
        this.mealId = mealId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPropertyList(List<Property> propertyList) {
        this.propertyList = propertyList;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * propertyList is not printed, so two groups with different options can produce the same
     * string.
     */
    public String toString() {
        return "PropertyItem{" + "id=" + id + ", meal_id=" + mealId + ", name='" + name + '\'' + ", type=" + type + ", position=" + position + '}';
    }

    /**
     * super.clone copies fields one by one, so the clone shares the same propertyList with the
     * original. Because the class implements Cloneable, Object.clone does not throw here, though
     * the checked exception is still declared.
     */
    @Override
    public PropertyItem clone() throws CloneNotSupportedException {
        return (PropertyItem)super.clone();
    }
}
