/*
 * Holds no members, and each provider factory only calls getClass() on its instance.
 */
package com.fenmeria.cloud.dagger;

public final class AppModule {}
