/*
 * Pairs an id with an amount, both boxed Integers that may be null; the class is final and
 * serializable, and its only constructor takes both values.
 */
package com.fenmeria.model;

import java.io.Serializable;

public final class KeyboardAmount implements Serializable {
	private Integer id;
	private Integer amount;


	public KeyboardAmount(final Integer id, final Integer amount) {
		this.id = id;
		this.amount = amount;
	}

	@Override
	public String toString() {
		return "KeyboardAmount(id=" + this.id + ", amount=" + this.amount + ")";
	}

	public final Integer getAmount() {
		return amount;
	}

	public final Integer getId() {
		return id;
	}

	public final void setAmount(Integer amount) {
		this.amount = amount;
	}

	public final void setId(Integer id) {
		this.id = id;
	}
}
