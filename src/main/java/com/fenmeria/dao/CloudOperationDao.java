package com.fenmeria.dao;

/**
 * Declares no methods; CloudOperationDaoImpl implements it.
 */
public interface CloudOperationDao {
}
