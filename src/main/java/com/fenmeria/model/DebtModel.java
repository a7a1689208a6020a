/*
 * Holds one debt record as plain fields: an amount, start and expiry dates kept as unparsed
 * strings, an integer state and an id, filled through the constructors or the setters.
 */
package com.fenmeria.model;

public class DebtModel {
	private double amount;
	private String startDate;
	private int state;
	private int id;
	private String expireDate;


	public DebtModel() {
		super();
	}

	
	


	public double getAmount() {
		return amount;
	}

	public String getExpireDate() {
		return expireDate;
	}


	public int getId() {
		return id;
	}

	public String getStartDate() {
		return startDate;
	}

	public int getState() {
		return state;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Arguments run id, amount, startDate, expireDate, state, so the two date strings sit side by
	 * side and swapping them still compiles.
	 */
	public DebtModel(int id, double amount, String startDate, String expireDate, int state) {
		super();
		this.id = id;
		this.amount = amount;
		this.startDate = startDate;
		this.state = state;
		this.expireDate = expireDate;
	}

	/**
	 * Leaves id at 0 and expireDate null; callers must set them afterwards if they need them.
	 */
	public DebtModel(double amount, String startDate, int state) {
		super();
		this.amount = amount;
		this.startDate = startDate;
		this.state = state;
	}
	
	
	
}
