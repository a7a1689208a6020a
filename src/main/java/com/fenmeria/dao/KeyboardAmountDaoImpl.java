package com.fenmeria.dao;

import com.fenmeria.util.LoggerUtil;

/**
 * Holds only a logger and defines no data access.
 */
public final class KeyboardAmountDaoImpl implements KeyboardAmountDao {

    // region Class Variables
    public static final LoggerUtil logger = new LoggerUtil(KeyboardAmountDaoImpl.class);
    // endregion
    // region Constructors
    public KeyboardAmountDaoImpl() {
    }
    // endregion
}
