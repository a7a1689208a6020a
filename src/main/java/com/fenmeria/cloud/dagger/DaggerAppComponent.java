/*
 * Exposes the application's services through the AppComponent interface, reading them from public
 * Provider fields that DaggerAppComponent$Builder.build() fills. Each getter calls get() on one
 * field and casts the raw Object result to the declared return type. Because build() wraps nearly
 * every field in DoubleCheck, repeated calls to a getter on one component return the same
 * instance; getYemekSepetiService reads the one unwrapped field. Fields are null until build()
 * sets them, so a component created any other way fails with NullPointerException on its first
 * getter call.
 */
package com.fenmeria.cloud.dagger;

import com.fenmeria.services.BusinessTypeSelectionService;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.CustomerService;
import com.fenmeria.services.ExpenseServiceImpl;
import com.fenmeria.services.GetirService;
import com.fenmeria.services.KeyboardAmountServiceImpl;
import com.fenmeria.services.LicenceService;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.fenmeria.services.MealService;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.OnlineSyncTableServiceImpl;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PaymentServiceImpl;
import com.fenmeria.services.PlayStoreHistoryService;
import com.fenmeria.services.PlayStoreManagerServiceImpl;
import com.fenmeria.services.PocketOrderServiceImpl;
import com.fenmeria.services.PrinterSelectionService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.RecordDbOperationServiceImpl;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.RezervationServiceImpl;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.StockHistoryServiceImpl;
import com.fenmeria.services.SubscriptionServiceImpl;
import com.fenmeria.services.SurveyServiceImpl;
import com.fenmeria.services.SystemStatusServiceImpl;
import com.fenmeria.services.TableCategoryServiceImpl;
import com.fenmeria.services.TableService;
import com.fenmeria.services.UnitTypeServiceImpl;
import com.fenmeria.services.UserLicenseServiceImp;
import com.fenmeria.services.UserService;
import com.fenmeria.services.YemekSepetiService;

import javax.inject.Provider;

/**
 * Declares no constructor, so build() uses the implicit public no-argument one, which leaves every
 * field null.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Fields are public and non-final so the builder in this package can assign them after
   * construction. They use the raw Provider type, which is why each getter needs a cast.
   * Reassigning a field later changes what its getter returns.
   */
  public Provider PlayStoreManagerDaoProvider;
  public Provider PrinterSelectionDaoProvider;
  public Provider UserLicenseDaoProvider;
  /**
   * Typed as the concrete factory rather than Provider. It is built from the settings provider
   * instead of the module.
   */
  public AppModule_UserLicenseDaoFactory factoryProvider;
  public Provider getBusinessTypeSelectionServiceProvider;
  public Provider providePlayStoreManagerServiceProvider;
  public Provider providePrinterSelectionServiceProvider;
  public Provider provideUnitTypeDaoProvider;
  public Provider provideUserLicenseServiceProvider;
  /**
   * Spelled providege without the t; getCloudOperationService reads this field, not
   * providegetCloudOperationDaoProvider.
   */
  public Provider providegeCloudOperationServiceProvider;
  public Provider providegetAdSettingsDaoProvider;
  public Provider providegetAdSettingsServiceProvider;
  public Provider providegetCloudOperationDaoProvider;
  public Provider providegetCustomerDaoProvider;
  public Provider providegetCustomerServiceProvider;
  public Provider providegetExpenseDaoProvider;
  public Provider providegetExpenseServiceProvider;
  public Provider providegetKeyboardAmountDaoProvider;
  public Provider providegetKeyboardAmountServiceProvider;
  public Provider providegetLicenceServiceProvider;
  public Provider providegetMealCategoryDaoProvider;
  public Provider providegetMealCategoryServiceProvider;
  public Provider providegetMealDaoProvider;
  public Provider providegetMealServiceProvider;
  public Provider providegetMenuDaoProvider;
  public Provider providegetMenuServiceProvider;
  public Provider providegetOnlineSyncTableDaoProvider;
  public Provider providegetOnlineSyncTableServiceProvider;
  public Provider providegetOrderDaoProvider;
  public Provider providegetOrderServiceProvider;
  public Provider providegetPaymentDaoProvider;
  public Provider providegetPaymentServiceProvider;
  public Provider providegetPlayStoreHistoryDaoProvider;
  public Provider providegetPlayStoreHistoryServiceProvider;
  public Provider providegetPocketOrderDaoProvider;
  public Provider providegetPocketOrderServiceProvider;
  public Provider providegetPreferenceServiceProvider;
  public Provider providegetPrinterDaoProvider;
  public Provider providegetPrinterServiceProvider;
  public Provider providegetPropertyDaoProvider;
  public Provider providegetPropertyServiceProvider;
  public Provider providegetRecordDbOperationDaoProvider;
  public Provider providegetRecordDbOperationServiceProvider;
  public Provider providegetReportCloudTableDaoProvider;
  public Provider providegetReportCloudTableServiceProvider;
  public Provider providegetReportServiceProvider;
  public Provider providegetRestaurantDataDaoProvider;
  public Provider providegetRestaurantDataServiceProvider;
  public Provider providegetRezervationDaoProvider;
  public Provider providegetRezervationServiceProvider;
  public Provider providegetSettingsDaoProvider;
  public Provider providegetSettingsServiceProvider;
  public Provider providegetStockHistoryDaoProvider;
  public Provider providegetStockHistoryServiceProvider;
  public Provider providegetSubscriptionDaoProvider;
  public Provider providegetSubscriptionServiceProvider;
  public Provider providegetSurveyDaoProvider;
  public Provider providegetSurveyServiceProvider;
  public Provider providegetSystemStatusDaoProvider;
  public Provider providegetSystemStatusServiceProvider;
  public Provider providegetTableCategoryDaoProvider;
  public Provider providegetTableCategoryServiceProvider;
  public Provider providegetTableDaoProvider;
  public Provider providegetTableServiceProvider;
  public Provider providegetUnitTypeServiceProvider;
  public Provider providegetUserDaoProvider;
  public Provider providegetUserServiceProvider;
  /**
   * Set by build() from a factory that takes only the module; getGetirService reads it.
   */
  public Provider providegeGetirServiceProvider;

  @Override
  public final BusinessTypeSelectionService getBusinessTypeSelectionService() {
    // The cast is unchecked at compile time because the field is a raw Provider. If the bound
    // factory yields another type, ClassCastException is thrown here at the call, not during
    // build(). This provider was built from ProvidegetMealDaoFactory with the integer 1.
    return (BusinessTypeSelectionService) getBusinessTypeSelectionServiceProvider.get();
  }

  @Override
  public final CloudOperationService getCloudOperationService() {
    return (CloudOperationService) providegeCloudOperationServiceProvider.get();
  }

  @Override
  public final CustomerService getCustomerService() {
    return (CustomerService) providegetCustomerServiceProvider.get();
  }

  @Override
  public final ExpenseServiceImpl getExpenseService() {
    // The return type is the concrete ExpenseServiceImpl, so the cast checks against that class
    // rather than an interface.
    return (ExpenseServiceImpl) providegetExpenseServiceProvider.get();
  }

  @Override
  public final GetirService getGetirService() {
    return (GetirService) providegeGetirServiceProvider.get();
  }

  @Override
  public final KeyboardAmountServiceImpl getKeyboardAmountService() {
    return (KeyboardAmountServiceImpl) providegetKeyboardAmountServiceProvider.get();
  }

  @Override
  public final LicenceService getLicenceService() {
    return (LicenceService) providegetLicenceServiceProvider.get();
  }

  @Override
  public final MealCategoryServiceImpl getMealCategoryService() {
    // The provider read here was built in build() from ProvidegetMealDaoFactory with the integer
    // 20, not from a factory named after meal categories.
    return (MealCategoryServiceImpl) providegetMealCategoryServiceProvider.get();
  }

  @Override
  public final MealService getMealService() {
    return (MealService) providegetMealServiceProvider.get();
  }

  @Override
  public final MenuService getMenuService() {
    // Built from ProvidegetMealDaoFactory with 23; the matching DAO provider uses 22 from the same
    // factory class.
    return (MenuService) providegetMenuServiceProvider.get();
  }

  @Override
  public final OnlineSyncTableServiceImpl getOnlineSyncTableService() {
    return (OnlineSyncTableServiceImpl) providegetOnlineSyncTableServiceProvider.get();
  }

  @Override
  public final OrderService getOrderService() {
    // Built from ProvidegetMealDaoFactory with 27. ProvidegetSurveyDaoFactory also takes 27, for
    // the system status service, so both the class and the integer are needed to find a binding.
    return (OrderService) providegetOrderServiceProvider.get();
  }

  @Override
  public final PaymentServiceImpl getPaymentService() {
    return (PaymentServiceImpl) providegetPaymentServiceProvider.get();
  }

  @Override
  public final PlayStoreHistoryService getPlayStoreHistoryService() {
    return (PlayStoreHistoryService) providegetPlayStoreHistoryServiceProvider.get();
  }

  @Override
  public final PlayStoreManagerServiceImpl getPlayStoreManagerService() {
    // This field name starts with provide rather than provideget, a second naming pattern to keep
    // straight when editing these getters.
    return (PlayStoreManagerServiceImpl) providePlayStoreManagerServiceProvider.get();
  }

  @Override
  public final PocketOrderServiceImpl getPocketOrderService() {
    return (PocketOrderServiceImpl) providegetPocketOrderServiceProvider.get();
  }

  @Override
  public final PrinterSelectionService getPrinterSelectionService() {
    return (PrinterSelectionService) providePrinterSelectionServiceProvider.get();
  }

  @Override
  public final PropertyService getPropertyService() {
    return (PropertyService) providegetPropertyServiceProvider.get();
  }

  @Override
  public final RecordDbOperationServiceImpl getRecordDbOperationService() {
    return (RecordDbOperationServiceImpl) providegetRecordDbOperationServiceProvider.get();
  }

  @Override
  public final RestaurantDataService getRestaurantDataService() {
    return (RestaurantDataService) providegetRestaurantDataServiceProvider.get();
  }

  /**
   * Reads the same field as getRestaurantDataService, so for one component both getters return the
   * one cached instance.
   */
  @Override
  public final RestaurantDataService getRestaurantService() {
    return (RestaurantDataService) providegetRestaurantDataServiceProvider.get();
  }

  @Override
  public final RezervationServiceImpl getRezervationService() {
    return (RezervationServiceImpl) providegetRezervationServiceProvider.get();
  }

  @Override
  public final SettingsService getSettingsService() {
    // The provider read here is the same object build() passed to factoryProvider, so anything
    // that factory takes from it sees this cached settings service.
    return (SettingsService) providegetSettingsServiceProvider.get();
  }

  @Override
  public final StockHistoryServiceImpl getStockHistoryService() {
    return (StockHistoryServiceImpl) providegetStockHistoryServiceProvider.get();
  }

  @Override
  public final SubscriptionServiceImpl getSubscriptionService() {
    return (SubscriptionServiceImpl) providegetSubscriptionServiceProvider.get();
  }

  @Override
  public final SurveyServiceImpl getSurveyService() {
    // Built from ProvidegetSurveyDaoFactory with 25, while the survey DAO provider uses 0 from the
    // same class.
    return (SurveyServiceImpl) providegetSurveyServiceProvider.get();
  }

  @Override
  public final SystemStatusServiceImpl getSystemStatusService() {
    return (SystemStatusServiceImpl) providegetSystemStatusServiceProvider.get();
  }

  @Override
  public final TableCategoryServiceImpl getTableCategoryService() {
    return (TableCategoryServiceImpl) providegetTableCategoryServiceProvider.get();
  }

  @Override
  public final TableService getTableService() {
    // Built from AppModule_UserLicenseDaoFactory with the integer 2.
    return (TableService) providegetTableServiceProvider.get();
  }

  @Override
  public final UnitTypeServiceImpl getUnitTypeService() {
    return (UnitTypeServiceImpl) providegetUnitTypeServiceProvider.get();
  }

  @Override
  public final UserLicenseServiceImp getUserLicenseService() {
    // Reads provideUserLicenseServiceProvider, whose name has no get. The cast targets the class
    // UserLicenseServiceImp as spelled.
    return (UserLicenseServiceImp) provideUserLicenseServiceProvider.get();
  }

  @Override
  public final UserService getUserService() {
    // Built from AppModule_UserLicenseDaoFactory with 5, the user DAO provider with 4.
    return (UserService) providegetUserServiceProvider.get();
  }

  @Override
  public final YemekSepetiService getYemekSepetiService() {
    // factoryProvider is not wrapped in DoubleCheck, so every call builds a new service.
    return (YemekSepetiService) factoryProvider.get();
  }

}
