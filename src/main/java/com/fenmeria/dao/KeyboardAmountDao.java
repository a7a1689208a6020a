/*
 * Declares the KeyboardAmountDao interface, which has no members.
 */
package com.fenmeria.dao;

public interface KeyboardAmountDao {
}
