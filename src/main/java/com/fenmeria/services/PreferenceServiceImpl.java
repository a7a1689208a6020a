package com.fenmeria.services;

public final class PreferenceServiceImpl implements PreferenceService {
}
