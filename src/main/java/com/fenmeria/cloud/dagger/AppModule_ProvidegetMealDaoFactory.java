package com.fenmeria.cloud.dagger;

import com.google.firebase.firestore.FirebaseFirestore;
import com.fenmeria.dao.AdSettingsDao;
import com.fenmeria.dao.AdSettingsDaoImpl;
import com.fenmeria.dao.CloudOperationDao;
import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.CustomerDao;
import com.fenmeria.dao.CustomerDaoImpl;
import com.fenmeria.dao.ExpenseDao;
import com.fenmeria.dao.ExpenseDaoImpl;
import com.fenmeria.dao.KeyboardAmountDao;
import com.fenmeria.dao.KeyboardAmountDaoImpl;
import com.fenmeria.dao.MealCategoryDao;
import com.fenmeria.dao.MealCategoryDaoImpl;
import com.fenmeria.dao.MealDao;
import com.fenmeria.dao.MealDaoImpl;
import com.fenmeria.dao.MenuDao;
import com.fenmeria.dao.MenuDaoImpl;
import com.fenmeria.dao.OnlineSyncTableDao;
import com.fenmeria.dao.OnlineSyncTableDaoImpl;
import com.fenmeria.dao.OrderDao;
import com.fenmeria.dao.OrderDaoImpl;
import com.fenmeria.dao.PaymentDao;
import com.fenmeria.dao.PaymentDaoImpl;
import com.fenmeria.dao.PlayStoreManagerDao;
import com.fenmeria.dao.PlayStoreManagerDaoImpl;
import com.fenmeria.dao.PrinterSelectionDao;
import com.fenmeria.dao.PrinterSelectionDaoImpl;
import com.fenmeria.dao.UnitTypeDaoImpl;
import com.fenmeria.dao.UserLicenseDao;
import com.fenmeria.model.AppData;
import com.fenmeria.services.AdSettingsServiceImpl;
import com.fenmeria.services.BusinessTypeSelectionServiceImpl;
import com.fenmeria.services.CloudOperationServiceImpl;
import com.fenmeria.services.CustomerServiceImpl;
import com.fenmeria.services.ExpenseServiceImpl;
import com.fenmeria.services.KeyboardAmountServiceImpl;
import com.fenmeria.services.LicenceServiceImpl;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.fenmeria.services.MealServiceImpl;
import com.fenmeria.services.MenuServiceImpl;
import com.fenmeria.services.OnlineSyncTableServiceImpl;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.services.PaymentServiceImpl;
import com.fenmeria.services.PlayStoreManagerServiceImpl;
import com.fenmeria.services.PrinterSelectionServiceImpl;
import com.fenmeria.services.UserLicenseServiceImp;

import dagger.internal.Factory;

import java.text.SimpleDateFormat;

/**
 * Builds one of thirty object types, chosen by id. get() returns Object, so every caller casts to
 * the type it expects, and a mismatched id surfaces as a ClassCastException at that cast, not
 * here.
 */
public final class AppModule_ProvidegetMealDaoFactory implements Factory<Object> {
  public final AppModule module;
  // Selects which object get() builds
  public final int id;


  /**
   * The id is stored unchecked. Values 0 to 28 select a case, and every other value, negative or
   * large, falls through to the PaymentServiceImpl default.
   */
  public AppModule_ProvidegetMealDaoFactory(AppModule appModule, int i) {

    this.id=i;
    this.module = appModule;
  }

  /**
   * Creates a new instance on every call, since this method keeps no cache. Dependencies are
   * assigned to fields after construction, so no constructor here can see them. Each one is
   * fetched from the component at call time, not when the factory was built.
   */
  @Override
  public Object get() {

    switch (id) {
      case 0:

        // getClass() has no effect except throwing NullPointerException when module is null, so a
        // factory built with a null module fails on its first get().
        module.getClass();
        // Cases 0, 6, 12, 22 and 26 build DAOs that reach back into the component for services.
        // The other DAO cases get nothing from the component.
        MealDaoImpl _object0 = new MealDaoImpl(); // Create the object output
        // AppData.mainApplication.component must already be set. A null component passes the cast
        // and then throws NullPointerException on the getter, and a component of any other class
        // throws ClassCastException.
        _object0.mealCategoryService=((DaggerAppComponent) AppData.mainApplication.component).getMealCategoryService();
        ((DaggerAppComponent) AppData.mainApplication.component).getOnlineSyncTableService();
        _object0.cloudOperationService=((DaggerAppComponent) AppData.mainApplication.component).getCloudOperationService();

        return _object0; // Return object with all dependencies injected

      case 1:

        module.getClass();
        // This is the only class built here that receives Firestore directly; the others receive
        // only component services or DAOs, or nothing.
        BusinessTypeSelectionServiceImpl _object1 = new BusinessTypeSelectionServiceImpl(); // Create the object output
        // getInstance() returns the default Firestore instance and throws IllegalStateException if
        // the default Firebase app has not been initialized yet.
        _object1.db= FirebaseFirestore.getInstance();
        _object1.mealService=((DaggerAppComponent) AppData.mainApplication.component).getMealService();
        _object1.mealCategoryService=((DaggerAppComponent) AppData.mainApplication.component).getMealCategoryService();
        _object1.settingsService=((DaggerAppComponent) AppData.mainApplication.component).getSettingsService();
        return _object1; // Return object with all dependencies injected

      case 2:

        module.getClass();
        PlayStoreManagerDaoImpl _object2 = new PlayStoreManagerDaoImpl(); // Create the object output

        return _object2; // Return object with all dependencies injected

      case 3:

        module.getClass();
        PrinterSelectionDaoImpl _object3 = new PrinterSelectionDaoImpl(); // Create the object output
        _object3.cloudOperationService=((DaggerAppComponent) AppData.mainApplication.component).getCloudOperationService();
        return _object3; // Return object with all dependencies injected

      case 4:

        module.getClass();
        PlayStoreManagerServiceImpl _object4= new PlayStoreManagerServiceImpl(); // Create the object output

        // Services get their DAO through a provider on the component instead of building it here.
        // The provider yields Object, so a provider bound to another type fails at this cast with
        // ClassCastException.
        _object4.playStoreManagerDao = (PlayStoreManagerDao) ((DaggerAppComponent) AppData.mainApplication.component).PlayStoreManagerDaoProvider.get(); // Inject the dependencies
        return _object4; // Return object with all dependencies injected

      case 5:

        module.getClass();
        PrinterSelectionServiceImpl  _object5= new PrinterSelectionServiceImpl(); // Create the object output

        _object5.printerSelectionDao = (PrinterSelectionDao) ((DaggerAppComponent) AppData.mainApplication.component).PrinterSelectionDaoProvider.get(); // Inject the dependencies
        return _object5; // Return object with all dependencies injected

      case 6:

        module.getClass();
        UnitTypeDaoImpl _object6 = new UnitTypeDaoImpl(); // Create the object output
        ((DaggerAppComponent) AppData.mainApplication.component).getOnlineSyncTableService();
        _object6.cloudOperationService=((DaggerAppComponent) AppData.mainApplication.component).getCloudOperationService();
        return _object6; // Return object with all dependencies injected

      case 7:

        module.getClass();
        UserLicenseServiceImp _object7= new UserLicenseServiceImp(); // Create the object output

        _object7.userLicenseDao = (UserLicenseDao) ((DaggerAppComponent) AppData.mainApplication.component).UserLicenseDaoProvider.get(); // Inject the dependencies
        return _object7; // Return object with all dependencies injected

      case 8:

        module.getClass();
        CloudOperationServiceImpl _object8= new CloudOperationServiceImpl(); // Create the object output

        _object8.cloudOperationDao = (CloudOperationDao) ((DaggerAppComponent) AppData.mainApplication.component).providegetCloudOperationDaoProvider.get(); // Inject the dependencies
        return _object8; // Return object with all dependencies injected

      case 9:

        module.getClass();
        AdSettingsDaoImpl _object9 = new AdSettingsDaoImpl(); // Create the object output

        return _object9; // Return object with all dependencies injected

      case 10:

        module.getClass();
        AdSettingsServiceImpl _object10= new AdSettingsServiceImpl(); // Create the object output

        _object10.adSettingsDao = (AdSettingsDao) ((DaggerAppComponent) AppData.mainApplication.component).providegetAdSettingsDaoProvider.get(); // Inject the dependencies
        return _object10; // Return object with all dependencies injected

      case 11:

        module.getClass();
        CloudOperationDaoImpl _object11 = new CloudOperationDaoImpl(); // Create the object output

        return _object11; // Return object with all dependencies injected

      case 12:

        module.getClass();
        CustomerDaoImpl _object12 = new CustomerDaoImpl(); // Create the object output
        ((DaggerAppComponent) AppData.mainApplication.component).getOnlineSyncTableService();
        _object12.cloudOperationService=((DaggerAppComponent) AppData.mainApplication.component).getCloudOperationService();
        return _object12; // Return object with all dependencies injected

      case 13:

        module.getClass();
        CustomerServiceImpl  _object13= new CustomerServiceImpl(); // Create the object output

        _object13.customerDao = (CustomerDao) ((DaggerAppComponent) AppData.mainApplication.component).providegetCustomerDaoProvider.get(); // Inject the dependencies
        return _object13; // Return object with all dependencies injected

      case 14:

        module.getClass();
        ExpenseDaoImpl _object14 = new ExpenseDaoImpl(); // Create the object output

        return _object14; // Return object with all dependencies injected

      case 15:

        module.getClass();
        ExpenseServiceImpl _object15= new ExpenseServiceImpl(); // Create the object output

        _object15.expenseDao = (ExpenseDao) ((DaggerAppComponent) AppData.mainApplication.component).providegetExpenseDaoProvider.get(); // Inject the dependencies
        return _object15; // Return object with all dependencies injected

      case 16:

        module.getClass();
        KeyboardAmountDaoImpl _object16 = new KeyboardAmountDaoImpl(); // Create the object output

        return _object16; // Return object with all dependencies injected

      case 17:

        module.getClass();
        KeyboardAmountServiceImpl _object17= new KeyboardAmountServiceImpl(); // Create the object output

        _object17.keyboardAmountDao = (KeyboardAmountDao) ((DaggerAppComponent) AppData.mainApplication.component).providegetKeyboardAmountDaoProvider.get(); // Inject the dependencies
        return _object17; // Return object with all dependencies injected

      case 18:

        module.getClass();
        LicenceServiceImpl _object18= new LicenceServiceImpl(); // Create the object output


        ((DaggerAppComponent) AppData.mainApplication.component).getSettingsService();
        return _object18; // Return object with all dependencies injected

      case 19:

        module.getClass();
        MealCategoryDaoImpl _object19 = new MealCategoryDaoImpl(); // Create the object output

        return _object19; // Return object with all dependencies injected

      case 20:

        module.getClass();
        MealCategoryServiceImpl  _object20= new MealCategoryServiceImpl(); // Create the object output

        _object20.mealCategoryDao = (MealCategoryDao) ((DaggerAppComponent) AppData.mainApplication.component).providegetMealCategoryDaoProvider.get(); // Inject the dependencies
        return _object20; // Return object with all dependencies injected

      case 21:

        module.getClass();
        MealServiceImpl  _object21= new MealServiceImpl(); // Create the object output

        _object21.mealDao = (MealDao) ((DaggerAppComponent) AppData.mainApplication.component).providegetMealDaoProvider.get(); // Inject the dependencies
        return _object21; // Return object with all dependencies injected

      case 22:

        module.getClass();
        MenuDaoImpl _object22 = new MenuDaoImpl(); // Create the object output
        ((DaggerAppComponent) AppData.mainApplication.component).getOnlineSyncTableService();
        _object22.cloudOperationService=((DaggerAppComponent) AppData.mainApplication.component).getCloudOperationService();
        return _object22; // Return object with all dependencies injected

      case 23:

        module.getClass();
        MenuServiceImpl  _object23= new MenuServiceImpl(); // Create the object output

        _object23.menuDao = (MenuDao) ((DaggerAppComponent) AppData.mainApplication.component).providegetMenuDaoProvider.get(); // Inject the dependencies
        return _object23; // Return object with all dependencies injected

      case 24:

        module.getClass();
        OnlineSyncTableDaoImpl _object24 = new OnlineSyncTableDaoImpl(); // Create the object output

        return _object24; // Return object with all dependencies injected

      case 25:

        module.getClass();
        OnlineSyncTableServiceImpl  _object25= new OnlineSyncTableServiceImpl(); // Create the object output

        _object25.onlineSyncTableDao = (OnlineSyncTableDao) ((DaggerAppComponent) AppData.mainApplication.component).providegetOnlineSyncTableDaoProvider.get(); // Inject the dependencies
        return _object25; // Return object with all dependencies injected

      case 26:

        module.getClass();
        OrderDaoImpl _object26 = new OrderDaoImpl(); // Create the object output

        _object26.settingsService=((DaggerAppComponent) AppData.mainApplication.component).getSettingsService();
        ((DaggerAppComponent) AppData.mainApplication.component).getRecordDbOperationService();
        _object26.stockHistoryService=((DaggerAppComponent) AppData.mainApplication.component).getStockHistoryService();
        _object26.userService=((DaggerAppComponent) AppData.mainApplication.component).getUserService();
        _object26.mealService=((DaggerAppComponent) AppData.mainApplication.component).getMealService();
        ((DaggerAppComponent) AppData.mainApplication.component).getTableService();
        ((DaggerAppComponent) AppData.mainApplication.component).getPropertyService();
        // OrderDaoImpl pulls several services from the component, and each getter runs during this
        // call, so all of them must be obtainable before an order DAO can be created.
        _object26.cloudOperationService=((DaggerAppComponent) AppData.mainApplication.component).getCloudOperationService();
        ((DaggerAppComponent) AppData.mainApplication.component).getOnlineSyncTableService();

        return _object26; // Return object with all dependencies injected

      case 27:

        module.getClass();
        OrderServiceImpl _object27= new OrderServiceImpl(); // Create the object output


        _object27.orderDao =(OrderDao) ((DaggerAppComponent) AppData.mainApplication.component).providegetOrderDaoProvider.get();
        return _object27; // Return object with all dependencies injected


      case 28:

        module.getClass();
        PaymentDaoImpl _object28 = new PaymentDaoImpl(); // Create the object output
        // Each payment DAO gets its own formatter. The fixed-width pattern with a four-digit year
        // and 24-hour HH makes formatted strings sort in the same order as the times they hold.
        _object28.dateFormat =  new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        return _object28; // Return object with all dependencies injected

      // Also reached for id 29 and for any id outside 0 to 29, so an unexpected id yields a
      // PaymentServiceImpl without any error.
      default:

        module.getClass();
        PaymentServiceImpl  _object29= new PaymentServiceImpl(); // Create the object output

        _object29.paymentDao = (PaymentDao) ((DaggerAppComponent) AppData.mainApplication.component).providegetPaymentDaoProvider.get(); // Inject the dependencies
        return _object29; // Return object with all dependencies injected

    }

  }
}
