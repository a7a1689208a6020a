/*
 * Serializable record tying a license to a user: its own id, the user's id, name and role code, a
 * subscription SKU string and an integer active flag. Constructors and setters store values
 * unchanged, and modifiedTime can be set only through its setter.
 */
package com.fenmeria.model;

import java.io.Serializable;

public class UserLicense implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private long id;
	private long userId;
	private String userName;
	private int userRoleCode;
	private String subscriptionManagerSku;
	private int licenseActive;

	public UserLicense() {
	}
		
	public long getId() {
		return id;
	}

	public int getLicenseActive() {
		return licenseActive;
	}

	public String getSubscriptionManagerSku() {
		return subscriptionManagerSku;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public int getUserRoleCode() {
		return userRoleCode;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLicenseActive(int licenseActive) {
		this.licenseActive = licenseActive;
	}

	public void setSubscriptionManagerSku(String subscriptionManagerSku) {
		this.subscriptionManagerSku = subscriptionManagerSku;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserRoleCode(int userRoleCode) {
		this.userRoleCode = userRoleCode;
	}

	@Override
	public String toString() {
		// Prints every field except modifiedTime; userName and the SKU are not quoted, so a null
		// shows as the bare word null.
		return "UserLicense{" +
				"id=" + id +
				", userId=" + userId +
				", userName=" + userName +
				", userRoleCode=" + userRoleCode +
				", subscriptionManagerSku=" + subscriptionManagerSku +
				", licenseActive=" + licenseActive +
				'}';
	}

	/**
	 * The user's name and role code are held in fields of their own next to userId, so later
	 * changes to a User object do not reach an existing UserLicense unless these setters are
	 * called.
	 */
	public UserLicense(long id, long userId, String userName, int userRoleCode, String subscriptionManagerSku, int licenseActive) {
		this.id = id;
		this.userId = userId;
		this.userName = userName;
		this.userRoleCode = userRoleCode;
		this.subscriptionManagerSku = subscriptionManagerSku;
		this.licenseActive = licenseActive;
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
