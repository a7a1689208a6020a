/*
 * Declares no methods and serves only as the type that OnlineSyncTableDaoImpl implements.
 */
package com.fenmeria.dao;

public interface OnlineSyncTableDao {

}
