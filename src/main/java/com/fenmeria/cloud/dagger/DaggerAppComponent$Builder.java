/*
 * Assembles a DaggerAppComponent. The caller supplies one AppModule through appModule(...), then
 * build() creates the component and fills each of its public provider fields. Every provider
 * except factoryProvider wraps a module-backed factory in DoubleCheck, so within one component
 * each of those bindings is created at most once and then reused. factoryProvider is left
 * unwrapped and is built from the settings service provider instead of the module. The required
 * order is appModule(...) then build(), and each build() yields a separate component with its own
 * cached instances.
 */
package com.fenmeria.cloud.dagger;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent$Builder {
  /**
   * Stays null until appModule(...) is called. build() checks it and passes this same instance to
   * every module-backed factory, so all providers of one component share one module.
   */
  private AppModule appModule;

  /**
   * The int argument is never read; this public constructor only forwards to the private
   * no-argument one, which does no work.
   */
  public DaggerAppComponent$Builder(int i) {
    this();
  }

  private DaggerAppComponent$Builder() {
  }

  /**
   * Rejects null through Dagger's Preconditions.checkNotNull, which throws NullPointerException,
   * so a null module fails here rather than in build(). A second call replaces the stored module,
   * and returning this lets the call chain straight into build().
   */
  public DaggerAppComponent$Builder appModule(AppModule appModule) {
    Preconditions.checkNotNull(appModule);
    this.appModule = appModule;
    return this;

  }

  /**
   * Validates that a module was supplied, then wires every provider field of a new component.
   * DoubleCheck defers each creation until the first get() on its wrapper, so no service is
   * created here.
   */
  public AppComponent build() {

    // Calling build() before appModule(...) fails with IllegalStateException. The message reads,
    // for example, "com.fenmeria.cloud.dagger.AppModule must be set".
    if (appModule == null) {
      throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
    }
    // The component starts empty and its public fields are assigned below; until build() returns,
    // its getters would find null fields.
    DaggerAppComponent component = new DaggerAppComponent();
    // The chained assignment stores the cached settings provider both in the component field and
    // in a local, because the next line needs that exact provider object. DoubleCheck.provider
    // makes the first get() create the value, and every later get() on the same wrapper returns
    // it.
    Provider settingsServiceProvider = component.providegetSettingsServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 20));
    // Built from the settings provider rather than appModule, and not wrapped in DoubleCheck. It
    // depends on the local declared above, so these two lines must keep their order.
    component.factoryProvider = new AppModule_UserLicenseDaoFactory(settingsServiceProvider, 6);
    // From here on each field gets its own DoubleCheck wrapper around a factory built from
    // appModule plus an integer. The same factory class and module repeat on many lines, so the
    // integer is the only thing telling those factories apart. For example,
    // ProvidegetSurveyDaoFactory takes 20 for the settings service and 19 for the settings DAO.
    // Copying a line without changing its integer gives two fields built identically.
    component.providegetSettingsDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 19));
    component.providegetSubscriptionServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 24));
    component.providegetSubscriptionDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 23));
    component.providegetUserServiceProvider = DoubleCheck.provider(new AppModule_UserLicenseDaoFactory(appModule, 5));
    component.providegetUserDaoProvider = DoubleCheck.provider(new AppModule_UserLicenseDaoFactory(appModule, 4));
    component.providegetMealServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 21));
    component.providegetMealDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 0));
    component.providegetMealCategoryServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 20));
    component.providegetMealCategoryDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 19));
    component.providegetUnitTypeServiceProvider = DoubleCheck.provider(new AppModule_UserLicenseDaoFactory(appModule, 3));
    component.provideUnitTypeDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 6));
    component.providegetPropertyServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 9));
    component.providegetPropertyDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 8));
    component.providegetOrderServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 27));
    component.providegetOrderDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 26));
    component.providegetSystemStatusServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 27));
    component.providegetSystemStatusDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 26));
    component.providegetPrinterServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 7));
    component.providegetPrinterDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 6));
    component.providegetRestaurantDataServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 16));
    component.providegetRestaurantDataDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 15));
    component.providegetPocketOrderServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 4));
    component.providegetPocketOrderDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 3));
    component.providegetStockHistoryServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 22));
    component.providegetStockHistoryDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 21));
    component.providegetCustomerServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 13));
    component.providegetCustomerDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 12));
    component.providegetReportServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 14));
    component.providegetLicenceServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 18));
    component.providegetPreferenceServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 5));
    component.providegetTableCategoryServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 29));
    component.providegetTableCategoryDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 28));
    // Within AppModule_UserLicenseDaoFactory, the module-backed lines use the integers 0 to 5. The
    // value 6 appears only in the settings-provider form near the top.
    component.providegetTableServiceProvider = DoubleCheck.provider(new AppModule_UserLicenseDaoFactory(appModule, 2));
    component.providegetTableDaoProvider = DoubleCheck.provider(new AppModule_UserLicenseDaoFactory(appModule, 1));
    component.providegetPlayStoreHistoryServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 2));
    component.providegetPlayStoreHistoryDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 1));
    component.providegetMenuServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 23));
    component.providegetMenuDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 22));
    component.providegetRecordDbOperationServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 11));
    component.providegetRecordDbOperationDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 10));
    component.providegetExpenseServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 15));
    component.providegetExpenseDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 14));
    component.providegetRezervationServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 18));
    component.providegetRezervationDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 17));
    component.providegetOnlineSyncTableServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 25));
    component.providegetOnlineSyncTableDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 24));
    component.providegetPaymentServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 29));
    component.providegetPaymentDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 28));
    component.providegetSurveyServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 25));
    component.providegetSurveyDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 0));
    component.providegetReportCloudTableServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 13));
    component.providegetReportCloudTableDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetSurveyDaoFactory(appModule, 12));
    component.providegetKeyboardAmountServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 17));
    component.providegetKeyboardAmountDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 16));
    component.providegetAdSettingsServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 10));
    component.providegetAdSettingsDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 9));
    // The field names providegeCloudOperationServiceProvider and, below,
    // providegeGetirServiceProvider lack a t. They must match the declarations in
    // DaggerAppComponent exactly, or these assignments will not compile.
    component.providegeCloudOperationServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 8));
    component.providegetCloudOperationDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 11));
    component.getBusinessTypeSelectionServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 1));
    component.providePlayStoreManagerServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 4));
    component.PlayStoreManagerDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 2));
    component.provideUserLicenseServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 7));
    component.UserLicenseDaoProvider = DoubleCheck.provider(new AppModule_UserLicenseDaoFactory(appModule, 0));
    component.providePrinterSelectionServiceProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 5));
    component.PrinterSelectionDaoProvider = DoubleCheck.provider(new AppModule_ProvidegetMealDaoFactory(appModule, 3));
    // This factory takes the module alone, with no integer, and the result is still cached by
    // DoubleCheck like the other module-backed providers.
    component.providegeGetirServiceProvider = DoubleCheck.provider(new AppModule_ProvidegeGetirServiceFactory(appModule));
    // The builder keeps its module after returning, so a second build() call creates another
    // component whose DoubleCheck caches are independent of this one's.
    return component;
  }

}
