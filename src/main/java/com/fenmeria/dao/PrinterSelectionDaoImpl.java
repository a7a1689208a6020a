/*
 * Implements the empty PrinterSelectionDao and has only two static loggers, SLF4J and LoggerUtil,
 * plus a public CloudOperationService field.
 */
package com.fenmeria.dao;

import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PrinterSelectionDaoImpl implements PrinterSelectionDao {

    public static final   Logger log = LoggerFactory.getLogger(PrinterSelectionDaoImpl.class);
    public static final LoggerUtil logger = new LoggerUtil(PrinterSelectionDaoImpl.class);
    public CloudOperationService cloudOperationService;



}
