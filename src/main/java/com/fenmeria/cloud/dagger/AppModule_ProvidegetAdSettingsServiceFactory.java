/*
 * Each get() builds a separate AdSettingsServiceImpl, returned as a plain Object because the
 * Provider is raw, after confirming the stored AppModule is not null.
 */
package com.fenmeria.cloud.dagger;

import com.fenmeria.services.AdSettingsServiceImpl;

import java.util.Objects;

import javax.inject.Provider;

public final class AppModule_ProvidegetAdSettingsServiceFactory implements Provider  {
    public final AppModule module;

    public AppModule_ProvidegetAdSettingsServiceFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return new AdSettingsServiceImpl();
    }
}
