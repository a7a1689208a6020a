package com.fenmeria.dao;

/**
 * Declares no methods; ExpenseDaoImpl implements it.
 */
public interface ExpenseDao {
}
