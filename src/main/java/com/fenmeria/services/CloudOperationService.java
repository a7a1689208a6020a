package com.fenmeria.services;

/**
 * Declares no operations.
 */
public interface CloudOperationService {

    }
