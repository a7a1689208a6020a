/*
 * Empty interface that RecordDbOperationDaoImpl implements; it declares no methods.
 */
package com.fenmeria.dao;

public interface RecordDbOperationDao {


}
