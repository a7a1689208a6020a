/*
 * Declares no methods; UserLicenseDaoImp implements it as its type.
 */
package com.fenmeria.dao;

public interface UserLicenseDao {
}
