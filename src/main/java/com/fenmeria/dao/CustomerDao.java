package com.fenmeria.dao;

/**
 * Declares no methods; CustomerDaoImpl implements it.
 */
public interface CustomerDao {
}
