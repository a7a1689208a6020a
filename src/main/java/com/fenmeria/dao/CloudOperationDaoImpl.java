package com.fenmeria.dao;

import com.fenmeria.util.LoggerUtil;

/**
 * Holds the logger for CLOUD_OPERATIONS access.
 */
public final class CloudOperationDaoImpl implements CloudOperationDao {

    public static final LoggerUtil logger = new LoggerUtil(CloudOperationDaoImpl.class);

    public CloudOperationDaoImpl() {
    }
}
