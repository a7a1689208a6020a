/*
 * Empty interface that PrinterSelectionDaoImpl implements; it declares no methods.
 */
package com.fenmeria.dao;

public interface PrinterSelectionDao {

}
