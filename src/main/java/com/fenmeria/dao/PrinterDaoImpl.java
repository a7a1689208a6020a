/*
 * Implements the empty PrinterDao and holds only two static loggers, one SLF4J logger and one
 * LoggerUtil.
 */
package com.fenmeria.dao;

import com.fenmeria.util.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PrinterDaoImpl implements PrinterDao {

    public static final Logger log = LoggerFactory.getLogger(PrinterDaoImpl.class) ;
    public static final LoggerUtil logger = new LoggerUtil(PrinterDaoImpl.class);



}
