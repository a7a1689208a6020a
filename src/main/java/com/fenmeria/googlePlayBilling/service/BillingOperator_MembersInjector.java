/*
 * Implements Dagger's MembersInjector for BillingOperator. It holds a Provider of SettingsService,
 * and on each injectMembers call it fetches one instance and writes it straight into the target's
 * settingsService field. That field must therefore be reachable from this package.
 */
package com.fenmeria.googlePlayBilling.service;

import com.fenmeria.services.SettingsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BillingOperator_MembersInjector implements MembersInjector<BillingOperator> {
  private final Provider<SettingsService> settingsServiceProvider;

  public BillingOperator_MembersInjector(Provider<SettingsService> settingsServiceProvider) {
    this.settingsServiceProvider = settingsServiceProvider;
  }

  public static MembersInjector<BillingOperator> create(
      Provider<SettingsService> settingsServiceProvider) {
    return new BillingOperator_MembersInjector(settingsServiceProvider);
  }

  @Override
  public void injectMembers(BillingOperator instance) {
    // Calls the provider once per injection, so whether every BillingOperator shares one
    // SettingsService depends on the provider's scope.
    injectSettingsService(instance, settingsServiceProvider.get());
  }

  public static void injectSettingsService(BillingOperator instance,
      SettingsService settingsService) {
    instance.settingsService = settingsService;
  }
}
