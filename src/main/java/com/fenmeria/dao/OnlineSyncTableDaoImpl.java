/*
 * Implements the empty OnlineSyncTableDao interface, holding only a static LoggerUtil and no
 * methods.
 */
package com.fenmeria.dao;

import com.fenmeria.util.LoggerUtil;

public final class OnlineSyncTableDaoImpl implements OnlineSyncTableDao {
    public static final LoggerUtil logger = new LoggerUtil(OnlineSyncTableDaoImpl.class);

}
