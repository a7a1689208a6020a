package com.fenmeria.cloud.dagger;

/**
 * Declares no members; the factory reaches dependencies by casting the component to
 * DaggerAppComponent.
 */
public interface AppComponent {
}
