package com.fenmeria.services;

/**
 * The service type under which the component hands out RecordDbOperationServiceImpl.
 */
public interface RecordDbOperationService {
}
