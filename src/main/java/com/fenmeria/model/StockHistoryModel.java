/*
 * Serializable record of a meal's stock quantity at one point in time, filled through the full
 * constructor or through setters after the empty one.
 */
package com.fenmeria.model;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape and
 * changing the fields changes it.
 */
public class StockHistoryModel implements Serializable {
	private long id;
	private long mealId;
	private int stockQuantity;
	private Date stockUpdateDate;

	public StockHistoryModel() {
		super();
	}

	public long getId() {
		return id;
	}

	public long getMealId() {
		return mealId;
	}

	public int getStockQuantity() {
		return stockQuantity;
	}

	public Date getStockUpdateDate() {
		return stockUpdateDate;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMealId(long mealId) {
		this.mealId = mealId;
	}

	public void setStockQuantity(int stockQuantity) {
		this.stockQuantity = stockQuantity;
	}

	public void setStockUpdateDate(Date stockUpdateDate) {
		this.stockUpdateDate = stockUpdateDate;
	}

	@Override
	public String toString() {
		// The text is labelled StockHistoryChangeModel and uses snake-case field names, not this
		// class's own name and fields.
		return "StockHistoryChangeModel{" +
				"id=" + id +
				", meal_Id=" + mealId +
				", stock_quatity=" + stockQuantity +
				", stock_update_date=" + stockUpdateDate +
				'}';
	}

	public StockHistoryModel(long id, long mealId, int stockQuantity, Date stockUpdateDate) {
		this.id = id;
		this.mealId = mealId;
		this.stockQuantity =stockQuantity;
		this.stockUpdateDate = stockUpdateDate;
	}

}
