/*
 * Raw Provider that creates a new BusinessTypeSelectionServiceImpl on every get() call, after
 * Objects.requireNonNull throws NullPointerException if the AppModule given to the constructor was
 * null.
 */
package com.fenmeria.cloud.dagger;

import com.fenmeria.services.BusinessTypeSelectionServiceImpl;

import java.util.Objects;

import javax.inject.Provider;

public final class AppModule_GetBusinessTypeSelectionServiceFactory implements Provider {
    public final AppModule module;

    public AppModule_GetBusinessTypeSelectionServiceFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return new BusinessTypeSelectionServiceImpl();
    }
}
