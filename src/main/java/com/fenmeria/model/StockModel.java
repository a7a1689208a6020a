/*
 * Mutable stock settings for one Meal: display name, purchase price, barcode, active flag,
 * critical stock number and current quantity. The three constructors take a meal alone, every
 * field, or a name alone, leaving the rest at Java defaults.
 */
package com.fenmeria.model;

public class StockModel {
	private Meal meal;
	private String stockName;
	private double purchasePrice;
	private String barcode;
	private boolean isActive;
	/**
	 * Nothing here compares criticalStockNumber with stockQuantity; both are plain ints that are 0
	 * unless set.
	 */
	private int criticalStockNumber;
	private int stockQuantity;

	/**
	 * Only the meal is set: stockName and barcode are null, the numbers are 0 and isActive is
	 * false.
	 */
	public StockModel(Meal meal) {
		super();
		this.meal = meal;
	}


	public String getBarcode() {
		return barcode;
	}

	public int getCriticalStockNumber() {
		return criticalStockNumber;
	}

	public Meal getMeal() {
		return meal;
	}

	public double getPurchasePrice() {
		return purchasePrice;
	}

	public String getStockName() {
		return stockName;
	}

	public int getStockQuantity() {
		return stockQuantity;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public void setCriticalStockNumber(int criticalStockNumber) {
		this.criticalStockNumber = criticalStockNumber;
	}

	public void setMeal(Meal meal) {
		this.meal = meal;
	}

	public void setPurchasePrice(double purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public void setStockQuantity(int stockQuantity) {
		this.stockQuantity = stockQuantity;
	}

	@Override
	public String toString() {
		// Embeds the Meal's own toString, or the text null when no meal was set, as with the
		// name-only constructor.
		return "StockModel{" +
				"meal=" + meal +
				", stockName='" + stockName + '\'' +
				", purchasePrice=" + purchasePrice +
				", barcode='" + barcode + '\'' +
				", isActive=" + isActive +
				", criticalStockNumber=" + criticalStockNumber +
				", stockQuantity=" + stockQuantity +
				'}';
	}

	public StockModel( Meal meal, String stockName, double purchasePrice, String barcode, boolean isActive, int criticalStockNumber, int stockQuantity) {
		this.meal = meal;
		this.stockName = stockName;
		this.purchasePrice = purchasePrice;
		this.barcode = barcode;
		this.isActive = isActive;
		this.criticalStockNumber = criticalStockNumber;
		this.stockQuantity = stockQuantity;
	}

	/**
	 * Name only: meal stays null, so callers of getMeal must handle that.
	 */
	public StockModel(String stockName) {
		this.stockName = stockName;
	}
}
