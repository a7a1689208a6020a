/*
 * Picks one of thirty DAO or service objects by the id fixed at construction, and builds a new one
 * on each get() call. For many ids the new object's public fields are filled from the
 * application-wide Dagger component, either through a service getter such as
 * getCloudOperationService() or through a provider field whose result is cast to the DAO
 * interface. The component is looked up through AppData on every call, so get() depends on the
 * application having stored it first. Any id other than 0 to 28 falls through to the table
 * category service.
 */
package com.fenmeria.cloud.dagger;

import com.fenmeria.dao.PlayStoreHistoryDaoImpl;
import com.fenmeria.dao.PocketOrderDao;
import com.fenmeria.dao.PocketOrderDaoImpl;
import com.fenmeria.dao.PrinterDao;
import com.fenmeria.dao.PrinterDaoImpl;
import com.fenmeria.dao.PropertyDao;
import com.fenmeria.dao.PropertyDaoImpl;
import com.fenmeria.dao.RecordDbOperationDaoImpl;
import com.fenmeria.dao.ReportCloudTableDaoImpl;
import com.fenmeria.dao.RestaurantDataDao;
import com.fenmeria.dao.RestaurantDataDaoImpl;
import com.fenmeria.dao.RezervationDaoImpl;
import com.fenmeria.dao.SettingsDao;
import com.fenmeria.dao.SettingsDaoImpl;
import com.fenmeria.dao.StockHistoryDao;
import com.fenmeria.dao.StockHistoryDaoImpl;
import com.fenmeria.dao.SubscriptionDao;
import com.fenmeria.dao.SubscriptionDaoImpl;
import com.fenmeria.dao.SurveyDao;
import com.fenmeria.dao.SurveyDaoImpl;
import com.fenmeria.dao.SystemStatusDao;
import com.fenmeria.dao.SystemStatusDaoImpl;
import com.fenmeria.dao.TableCategoryDao;
import com.fenmeria.dao.TableCategoryDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.services.PlayStoreHistoryServiceImpl;
import com.fenmeria.services.PocketOrderServiceImpl;
import com.fenmeria.services.PreferenceServiceImpl;
import com.fenmeria.services.PrinterServiceImpl;
import com.fenmeria.services.PropertyServiceImpl;
import com.fenmeria.services.RecordDbOperationServiceImpl;
import com.fenmeria.services.ReportCloudTableServiceImpl;
import com.fenmeria.services.ReportServiceImpl;
import com.fenmeria.services.RestaurantDataServiceImpl;
import com.fenmeria.services.RezervationServiceImpl;
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.services.StockHistoryServiceImpl;
import com.fenmeria.services.SubscriptionServiceImpl;
import com.fenmeria.services.SurveyServiceImpl;
import com.fenmeria.services.SystemStatusServiceImpl;
import com.fenmeria.services.TableCategoryServiceImpl;

import dagger.internal.Factory;

/**
 * Builds one of thirty object types, chosen by id, like AppModule_ProvidegetMealDaoFactory. The
 * DAOs and services get their dependencies from the component at the time get() runs.
 */
public final class AppModule_ProvidegetSurveyDaoFactory implements Factory<Object> {
  /**
   * Used only through module.getClass() in get(), which throws NullPointerException when a null
   * module was passed; nothing else is read from it.
   */
  public final AppModule module;
  // Selects which object get() builds
  public final int id;

  /**
   * Neither argument is checked here. A null module fails later in get(), and an id above 29 is
   * built as if it were 29.
   */
  public AppModule_ProvidegetSurveyDaoFactory(AppModule appModule, int i) {
    this.id = i;
    this.module = appModule;
  }

  /**
   * Reads the component again on every call through AppData.mainApplication, which
   * MainApplication.onCreate sets before it builds the component. Until component is assigned,
   * this returns null and the getter or provider call that follows throws NullPointerException.
   */
  private static DaggerAppComponent component() {
    return (DaggerAppComponent) AppData.mainApplication.component;
  }

  /**
   * Each call builds a new object of the chosen type. component() is called once for each field
   * that needs a dependency, not once per get().
   */
  @Override
  public Object get() {
    switch (id) {
      case 0:
        // Acts only as a null check on module, repeated in every case.
        module.getClass();
        return new SurveyDaoImpl();

      case 1:
        module.getClass();
        return new PlayStoreHistoryDaoImpl();

      case 2:
        module.getClass();
        return new PlayStoreHistoryServiceImpl();

      case 3:
        module.getClass();
        // The DAO is returned only after its three service fields are filled, each from a separate
        // getter on the component.
        PocketOrderDaoImpl _object3 = new PocketOrderDaoImpl();
        _object3.orderService = component().getOrderService();
        _object3.customerService = component().getCustomerService();
        _object3.cloudOperationService = component().getCloudOperationService();
        return _object3;

      case 4:
        module.getClass();
        PocketOrderServiceImpl _object4 = new PocketOrderServiceImpl();
        // The provider's result is cast to PocketOrderDao, and a provider yielding another type
        // would throw ClassCastException here. The services in cases 7, 9, 16, 20, 22, 24, 25, 27
        // and the default take their DAO the same way.
        _object4.pocketOrderDao = (PocketOrderDao) component().providegetPocketOrderDaoProvider.get();
        return _object4;

      case 5:
        module.getClass();
        // 0 is Context.MODE_PRIVATE, the mode the preferences file is opened with.
        return new PreferenceServiceImpl(0);

      case 6:
        module.getClass();
        return new PrinterDaoImpl();

      case 7:
        module.getClass();
        PrinterServiceImpl _object7 = new PrinterServiceImpl();
        _object7.printerDao = (PrinterDao) component().providegetPrinterDaoProvider.get();
        return _object7;

      case 8:
        module.getClass();
        return new PropertyDaoImpl();

      case 9:
        module.getClass();
        PropertyServiceImpl _object9 = new PropertyServiceImpl();
        _object9.propertyDao = (PropertyDao) component().providegetPropertyDaoProvider.get();
        return _object9;

      case 10:
        module.getClass();
        return new RecordDbOperationDaoImpl();

      case 11:
        module.getClass();
        return new RecordDbOperationServiceImpl();

      case 12:
        module.getClass();
        return new ReportCloudTableDaoImpl();

      case 13:
        module.getClass();
        return new ReportCloudTableServiceImpl();

      case 14:
        module.getClass();
        // The report service is the only object here wired with the expense and meal services,
        // next to the order service.
        ReportServiceImpl _object14 = new ReportServiceImpl();
        _object14.orderService = component().getOrderService();
        _object14.expenseService = component().getExpenseService();
        _object14.mealService = component().getMealService();
        return _object14;

      case 15:
        module.getClass();
        RestaurantDataDaoImpl _object15 = new RestaurantDataDaoImpl();
        // Cases 15, 17, 19, 21 and 28 build DAOs whose single injected field is the cloud
        // operation service.
        _object15.cloudOperationService = component().getCloudOperationService();
        return _object15;

      case 16:
        module.getClass();
        RestaurantDataServiceImpl _object16 = new RestaurantDataServiceImpl();
        _object16.dao = (RestaurantDataDao) component().providegetRestaurantDataDaoProvider.get();
        return _object16;

      case 17:
        module.getClass();
        RezervationDaoImpl _object17 = new RezervationDaoImpl();
        _object17.cloudOperationService = component().getCloudOperationService();
        return _object17;

      case 18:
        module.getClass();
        // The service takes its DAO from the component in its own constructor.
        return new RezervationServiceImpl();

      case 19:
        module.getClass();
        SettingsDaoImpl _object19 = new SettingsDaoImpl();
        _object19.cloudOperationService = component().getCloudOperationService();
        return _object19;

      case 20:
        module.getClass();
        SettingsServiceImpl _object20 = new SettingsServiceImpl();
        _object20.settingsDao = (SettingsDao) component().providegetSettingsDaoProvider.get();
        return _object20;

      case 21:
        module.getClass();
        StockHistoryDaoImpl _object21 = new StockHistoryDaoImpl();
        _object21.cloudOperationService = component().getCloudOperationService();
        return _object21;

      case 22:
        module.getClass();
        StockHistoryServiceImpl _object22 = new StockHistoryServiceImpl();
        _object22.stockHistoryDao = (StockHistoryDao) component().providegetStockHistoryDaoProvider.get();
        return _object22;

      case 23:
        module.getClass();
        return new SubscriptionDaoImpl();

      case 24:
        module.getClass();
        SubscriptionServiceImpl _object24 = new SubscriptionServiceImpl();
        _object24.subscriptionDao = (SubscriptionDao) component().providegetSubscriptionDaoProvider.get();
        return _object24;

      case 25:
        module.getClass();
        SurveyServiceImpl _object25 = new SurveyServiceImpl();
        _object25.surveyDao = (SurveyDao) component().providegetSurveyDaoProvider.get();
        return _object25;

      case 26:
        module.getClass();
        SystemStatusDaoImpl _object26 = new SystemStatusDaoImpl();
        // Only this DAO takes the settings service; the order service is otherwise set only in
        // cases 3 and 14.
        _object26.orderService = component().getOrderService();
        _object26.settingsService = component().getSettingsService();
        _object26.cloudOperationService = component().getCloudOperationService();
        return _object26;

      case 27:
        module.getClass();
        SystemStatusServiceImpl _object27 = new SystemStatusServiceImpl();
        _object27.systemStatusDao = (SystemStatusDao) component().providegetSystemStatusDaoProvider.get();
        return _object27;

      case 28:
        module.getClass();
        TableCategoryDaoImpl _object28 = new TableCategoryDaoImpl();
        _object28.cloudOperationService = component().getCloudOperationService();
        return _object28;

      // Also reached for 29 and any id outside 0 to 29.
      default:
        // module is checked here too, so an unknown id on a factory built without a module fails
        // with NullPointerException before the service is built.
        module.getClass();
        TableCategoryServiceImpl _object29 = new TableCategoryServiceImpl();
        _object29.tableCategoryDao = (TableCategoryDao) component().providegetTableCategoryDaoProvider.get();
        return _object29;
    }
  }
}
