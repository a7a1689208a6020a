package com.fenmeria.dao;

import com.fenmeria.model.ReposException;
import com.fenmeria.model.SystemStatus;

/**
 * Day status storage; SystemStatusDaoImpl implements it.
 */
public interface SystemStatusDao {

    SystemStatus getSystemStatus() throws ReposException;
}
