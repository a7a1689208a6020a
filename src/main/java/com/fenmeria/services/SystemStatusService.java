package com.fenmeria.services;

import com.fenmeria.model.ReposException;
import com.fenmeria.model.SystemStatus;

/**
 * The state of the business day (SYSTEM_STATUS).
 */
public interface SystemStatusService {
    SystemStatus getSystemStatus() throws ReposException;
}
