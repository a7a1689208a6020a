/*
 * Empty interface that PrinterDaoImpl implements; it declares no methods.
 */
package com.fenmeria.dao;

public interface PrinterDao {



}
