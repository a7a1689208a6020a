/*
 * Serializable description of a table category: id, name, position and the change time of the
 * cloud copy. It is built empty, with id and name, or with id, name and position.
 */
package com.fenmeria.model;

import java.io.Serializable;

public class TableCategory implements Serializable {
	private long tableCategoryId;
	private String tableCategoryName;
	/**
	 * An int with no range check, so negative or duplicate positions are accepted.
	 */
	private int tableCategoryPosition;

	public TableCategory() {
		super();
	}

	public long getTableCategoryId() {
		return tableCategoryId;
	}

	public String getTableCategoryName() {
		return tableCategoryName;
	}

	public int getTableCategoryPosition() {
		return tableCategoryPosition;
	}

	public void setTableCategoryId(long tableCategoryId) {
		this.tableCategoryId = tableCategoryId;
	}

	public void setTableCategoryName(String tableCategoryName) {
		this.tableCategoryName = tableCategoryName;
	}

	public void setTableCategoryPosition(int tableCategoryPosition) {
		this.tableCategoryPosition = tableCategoryPosition;
	}

	/**
	 * Prints id, name and position only; modifiedTime is left out.
	 */
	@Override
	public String toString() {
		return "TableCategory{" +
				"tableCategoryId=" + tableCategoryId +
				", tableCategoryName='" + tableCategoryName + '\'' +
				", tableCategoryPosition=" + tableCategoryPosition +
				'}';
	}

	public TableCategory(long tableCategoryId, String tableCategoryName, int tableCategoryPosition) {
		this.tableCategoryId = tableCategoryId;
		this.tableCategoryName = tableCategoryName;
		this.tableCategoryPosition = tableCategoryPosition;
	}

	/**
	 * Id and name only; position and modifiedTime stay 0.
	 */
	public TableCategory(long tableCategoryId, String tableCategoryName) {
		this.tableCategoryId = tableCategoryId;
		this.tableCategoryName = tableCategoryName;
	}

    /**
     * Change time of the cloud copy in epoch millis, as read back from the cloud store.
     */
    private long modifiedTime;

    public long getModifiedTime() {
        return modifiedTime;
    }

    /**
     * Plain long millis, 0 until set; nothing in this class compares it with another time.
     */
    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
