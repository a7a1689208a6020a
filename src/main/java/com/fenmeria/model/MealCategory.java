/*
 * Holds one meal category with an id, a name, a position and a cloud change time, and can turn the
 * first three into a key-value map.
 */
package com.fenmeria.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MealCategory implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String categoryName;
    private int categoryPosition;

    public MealCategory() {
        super();
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCategoryPosition() {
        return categoryPosition;
    }

    public long getId() {
        return id;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryPosition(int categoryPosition) {
        this.categoryPosition = categoryPosition;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Builds a new HashMap on each call with keys id, categoryName and categoryPosition.
     * Autoboxing stores id as a Long and position as an Integer, a null name stays null, and
     * modifiedTime is not included. For example, id 4, name Drinks and position 2 give id=4,
     * categoryName=Drinks and categoryPosition=2, printed in HashMap's own order.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("categoryName", categoryName);
        result.put("categoryPosition", categoryPosition);
        return result;
    }

    @Override
    public String toString() {
        return "MealCategory{" +
                "id=" + id +
                ", categoryName='" + categoryName + '\'' +
                ", categoryPosition=" + categoryPosition +
                '}';
    }

    /**
     * Leaves categoryPosition at 0, so every category built this way shares position 0.
     */
    public MealCategory(long id, String categoryName) {
        super();
        this.id = id;
        this.categoryName = categoryName;
    }

    public MealCategory(long id, String categoryName, int categoryPosition) {
        super();
        this.id = id;
        this.categoryName = categoryName;
        this.categoryPosition = categoryPosition;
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
