/*
 * Raw Provider that returns a fresh LicenceServiceImpl per get() once the stored AppModule passes
 * Objects.requireNonNull, which throws NullPointerException for a null module.
 */
package com.fenmeria.cloud.dagger;

import com.fenmeria.services.LicenceServiceImpl;

import java.util.Objects;

import javax.inject.Provider;

public final class AppModule_ProvidegetLicenceServiceFactory implements Provider  {
    public final AppModule module;

    public AppModule_ProvidegetLicenceServiceFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return new LicenceServiceImpl();
    }
}
