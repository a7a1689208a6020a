/*
 * Declares an interface with no methods, which PlayStoreHistoryServiceImpl implements.
 */
package com.fenmeria.services;

public interface PlayStoreHistoryService {
}
