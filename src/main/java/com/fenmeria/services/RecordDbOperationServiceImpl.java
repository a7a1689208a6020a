package com.fenmeria.services;

/**
 * The record operations themselves are read and written by their callers through the database.
 */
public final class RecordDbOperationServiceImpl implements RecordDbOperationService {
}
