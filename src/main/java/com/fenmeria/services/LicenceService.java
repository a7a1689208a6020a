/*
 * Declares no methods; LicenceServiceImpl implements it.
 */
package com.fenmeria.services;

public interface LicenceService {
}
