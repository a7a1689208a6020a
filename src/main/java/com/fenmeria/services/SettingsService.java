package com.fenmeria.services;

/**
 * Declares no members, so this type adds no contract.
 */
public interface SettingsService {
}
