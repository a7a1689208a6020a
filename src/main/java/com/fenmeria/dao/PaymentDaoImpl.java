/*
 * Implements the empty PaymentDao interface with no methods, holding two static loggers and a
 * public date format field that nothing here assigns.
 */
package com.fenmeria.dao;

import com.fenmeria.util.LoggerUtil;

import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PaymentDaoImpl  implements PaymentDao {


    public static final Logger log = LoggerFactory.getLogger(PaymentDaoImpl.class);
    public static final LoggerUtil logger = new LoggerUtil(PaymentDaoImpl.class);
    public SimpleDateFormat dateFormat;


}
