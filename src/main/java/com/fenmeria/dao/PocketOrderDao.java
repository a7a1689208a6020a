/*
 * Empty interface that PocketOrderDaoImpl implements; it declares no methods.
 */
package com.fenmeria.dao;

public interface PocketOrderDao {


}
