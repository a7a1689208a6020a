package com.fenmeria.services;

/**
 * Has no members, so nothing here reads or writes any data.
 */
public final class RecordDbOperationServiceImpl {
}
