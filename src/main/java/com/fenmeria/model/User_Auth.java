/*
 * Links a user id to one integer authorization code with an enabled flag, as a serializable record
 * that has an id of its own.
 */
package com.fenmeria.model;

import java.io.Serializable;

public class User_Auth implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private long id;
	private long userId;
	/**
	 * Held as a raw int; this class does not check it against any set of codes.
	 */
	private int authCode;
	private int enabled;

	public User_Auth() {
	}

	public int getAuthCode() {
		return authCode;
	}

	public int getEnabled() {
		return enabled;
	}

	public long getId() {
		return id;
	}

	public long getUserId() {
		return userId;
	}

	public void setAuthCode(int authCode) {
		this.authCode = authCode;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "User_Auth{" +
				"id=" + id +
				", userId=" + userId +
				", authCode=" + authCode +
				", enabled=" + enabled +
				'}';
	}
	
	public User_Auth(long id, long userId, int authCode, int enabled) {
		this.id = id;
		this.userId = userId;
		this.authCode = authCode;
		this.enabled = enabled;
	}

	/**
	 * Leaves id at its default 0, so callers either set it later with setId or use the
	 * four-argument form to carry one.
	 */
	public User_Auth(long userId, int authCode, int enabled) {
		this.userId = userId;
		this.authCode = authCode;
		this.enabled = enabled;
	}

}
