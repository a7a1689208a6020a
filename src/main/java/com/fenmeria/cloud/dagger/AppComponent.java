/*
 * Declares the accessors through which the rest of the application gets its services, with one
 * getter for each service type. AppModule_ProvidegetMealDaoFactory casts the component to
 * DaggerAppComponent and calls these getters while it builds DAOs and services, so one getter can
 * be reached while another object is still being assembled. Some getters return interface types
 * and others return concrete Impl classes, so callers of the latter depend on that exact class.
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

/**
 * The services the application reaches through AppData.mainApplication.component. DaggerAppComponent
 * is the one implementation.
 */
public interface AppComponent {
    BusinessTypeSelectionService getBusinessTypeSelectionService();

    /**
     * The factory calls this while building the meal, printer-selection, unit-type, customer, menu
     * and order DAOs, and stores the result in each one's cloudOperationService field.
     */
    CloudOperationService getCloudOperationService();

    CustomerService getCustomerService();

    ExpenseServiceImpl getExpenseService();

    GetirService getGetirService();

    KeyboardAmountServiceImpl getKeyboardAmountService();

    LicenceService getLicenceService();

    /**
     * Fills the mealCategoryService field of MealDaoImpl and BusinessTypeSelectionServiceImpl when
     * the factory builds them.
     */
    MealCategoryServiceImpl getMealCategoryService();

    /**
     * Fills the mealService field of BusinessTypeSelectionServiceImpl and OrderDaoImpl during
     * their construction.
     */
    MealService getMealService();

    MenuService getMenuService();

    OnlineSyncTableServiceImpl getOnlineSyncTableService();

    OrderService getOrderService();

    PaymentServiceImpl getPaymentService();

    PlayStoreHistoryService getPlayStoreHistoryService();

    PlayStoreManagerServiceImpl getPlayStoreManagerService();

    PocketOrderServiceImpl getPocketOrderService();

    PrinterSelectionService getPrinterSelectionService();

    PropertyService getPropertyService();

    RecordDbOperationServiceImpl getRecordDbOperationService();

    /**
     * Has the same return type as getRestaurantService, so callers can reach RestaurantDataService
     * under either name.
     */
    RestaurantDataService getRestaurantDataService();

    RestaurantDataService getRestaurantService();

    RezervationServiceImpl getRezervationService();

    /**
     * Supplies the settingsService field of BusinessTypeSelectionServiceImpl and OrderDaoImpl.
     */
    SettingsService getSettingsService();

    /**
     * OrderDaoImpl takes its stockHistoryService field from this getter when the factory builds
     * it.
     */
    StockHistoryServiceImpl getStockHistoryService();

    SubscriptionServiceImpl getSubscriptionService();

    SurveyServiceImpl getSurveyService();

    SystemStatusServiceImpl getSystemStatusService();

    TableCategoryServiceImpl getTableCategoryService();

    TableService getTableService();

    UnitTypeServiceImpl getUnitTypeService();

    UserLicenseServiceImp getUserLicenseService();

    /**
     * Fills the userService field of OrderDaoImpl when the factory builds it.
     */
    UserService getUserService();

    YemekSepetiService getYemekSepetiService();
}
