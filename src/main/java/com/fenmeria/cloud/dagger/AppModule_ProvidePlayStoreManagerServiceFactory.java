/*
 * Each get() call null-checks the AppModule held since construction, throwing NullPointerException
 * if it is absent, and returns a new PlayStoreManagerServiceImpl as Object, so callers must cast
 * it.
 */
package com.fenmeria.cloud.dagger;

import com.fenmeria.services.PlayStoreManagerServiceImpl;

import java.util.Objects;

import javax.inject.Provider;

public final class AppModule_ProvidePlayStoreManagerServiceFactory implements Provider  {
    public final AppModule module;

    public AppModule_ProvidePlayStoreManagerServiceFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return new PlayStoreManagerServiceImpl();
    }
}
