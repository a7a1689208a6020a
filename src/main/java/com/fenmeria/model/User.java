/*
 * Carries a user account record: id, name, password, integer role code, enabled flag, contact
 * fields and time stamps, which setters and constructors store unchanged. getRole derives the role
 * text on read by matching roleCode against the Constants.RoleCode entries and caching the
 * matching Constants.Role description in the role field. toStringforShow reads localized text
 * through LoginActivity's static resource accessor, so that accessor must be usable at call time.
 */
package com.fenmeria.model;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;

import java.io.Serializable;

public class User implements Serializable{

	private static final long serialVersionUID = 1L;

	private long id;
	private String username;
	private String password;
	private int roleCode;
	private int enabled;
	private long lastConnectedTime;
	private String role;
	private String phone;
	private String country_code;
	private String mail;
	
	public User() {
	}
	
	public String getCountry_code() {
		return country_code;
	}

	public int getEnabled() {
		return enabled;
	}

	public long getId() {
		return id;
	}

	public long getLastConnectedTime() {
		return lastConnectedTime;
	}

	public String getMail() {
		return mail;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Checks roleCode, in order, against CASH_REGISTER, SERVICE, ADMIN, KITCHEN, WAITER, COURIER
	 * and REMOTE, each through that RoleCode constant's getDescription(), and stops at the first
	 * match. With no match, the role field keeps whatever setRole or an earlier call left, which
	 * is null on a new instance.
	 */
	public String getRole() {
		if (getRoleCode() == Constants.RoleCode.CASH_REGISTER.getDescription())
			role = Constants.Role.CASH_REGISTER.getDescription();
		else if (getRoleCode() == Constants.RoleCode.SERVICE.getDescription())
			role = Constants.Role.SERVICE.getDescription();
		else if (getRoleCode() == Constants.RoleCode.ADMIN.getDescription())
			role = Constants.Role.ADMIN.getDescription();
		else if (getRoleCode() == Constants.RoleCode.KITCHEN.getDescription())
			role = Constants.Role.KITCHEN.getDescription();
		else if (getRoleCode() == Constants.RoleCode.WAITER.getDescription())
			role = Constants.Role.WAITER.getDescription();
		else if (getRoleCode() == Constants.RoleCode.COURIER.getDescription())
			role = Constants.Role.COURIER.getDescription();
		else if (getRoleCode() == Constants.RoleCode.REMOTE.getDescription())
			role = Constants.Role.REMOTE.getDescription();
		return role;
	}

	public int getRoleCode() {
		return roleCode;
	}

	public String getUsername() {
		return username;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLastConnectedTime(long lastConnectedTime) {
		this.lastConnectedTime = lastConnectedTime;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * A value set here is overwritten by the next getRole call whenever roleCode matches one of
	 * the known codes.
	 */
	public void setRole(String role) {
		this.role = role;
	}

	public void setRoleCode(int roleCode) {
		this.roleCode = roleCode;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String toString() {
		// Shows only username and roleCode, leaving out the password and contact fields.
		return "User [username=" + username + ", rolecode=" + roleCode + "]";
	}

	public String toStringforShow() {
		// The result holds the localized username label followed by a newline; no instance field
		// enters it.
		String toStringforShow =
				""
						+ LoginActivity.getStringResources().getString(R.string.username)
						+"\n";

		return toStringforShow;
	}


	/**
	 * lastConnectedTime, role, the contact fields and modifiedTime keep their defaults of 0 or
	 * null.
	 */
	public User(long id, String username, String password, int roleCode, int enabled) {
		this.id = id;
		this.username = username;
		this.setPassword(password);
		this.enabled = enabled;
		this.roleCode = roleCode;
	}

	/**
	 * phone comes before country_code in this parameter list, and both are Strings, so a call with
	 * them swapped still compiles.
	 */
	public User(long id, String username, String password, int roleCode, int enabled, String phone, String country_code, String mail) {
		this.id = id;
		this.username = username;
		this.setPassword(password);
		this.enabled = enabled;
		this.roleCode = roleCode;
		this.country_code = country_code;
		this.phone = phone;
		this.mail = mail;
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
