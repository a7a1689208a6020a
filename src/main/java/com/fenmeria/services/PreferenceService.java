package com.fenmeria.services;

public interface PreferenceService {
}
