/*
 * Produces a new UserLicenseServiceImp on every get(); nothing is cached, and a null AppModule
 * from the constructor makes get() throw NullPointerException before construction.
 */
package com.fenmeria.cloud.dagger;

import com.fenmeria.services.UserLicenseServiceImp;

import java.util.Objects;

import javax.inject.Provider;

public final class AppModule_ProvideUserLicenseServiceFactory implements Provider  {
    public final AppModule module;

    public AppModule_ProvideUserLicenseServiceFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return new UserLicenseServiceImp();
    }
}
