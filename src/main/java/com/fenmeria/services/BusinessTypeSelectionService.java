package com.fenmeria.services;

/**
 * Declares no methods.
 */
public interface BusinessTypeSelectionService {
}
