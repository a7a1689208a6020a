/*
 * Empty interface that PropertyDaoImpl implements; it declares no methods.
 */
package com.fenmeria.dao;

public interface PropertyDao {





}
