/*
 * Implements the method-less LicenceService and holds only an SLF4J logger named after the class.
 */
package com.fenmeria.services;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LicenceServiceImpl implements LicenceService {
    public static final Logger log = LoggerFactory.getLogger(LicenceServiceImpl.class);
}
