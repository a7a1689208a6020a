package com.fenmeria.util.printer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract public class SerialPrinterUtil {
    public static final Logger log = LoggerFactory.getLogger(SerialPrinterUtil.class);
    /**
     * One worker thread runs submitted print tasks one at a time, in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
