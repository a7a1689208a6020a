/*
 * Implements PlayStoreHistoryService with an empty class that holds no state.
 */
package com.fenmeria.services;

public final class PlayStoreHistoryServiceImpl implements PlayStoreHistoryService {
}
