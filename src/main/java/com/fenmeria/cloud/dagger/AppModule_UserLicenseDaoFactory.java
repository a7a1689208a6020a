package com.fenmeria.cloud.dagger;

import com.fenmeria.dao.TableDao;
import com.fenmeria.dao.TableDaoImpl;
import com.fenmeria.dao.UnitTypeDao;
import com.fenmeria.dao.UserDao;
import com.fenmeria.dao.UserDaoImpl;
import com.fenmeria.dao.UserLicenseDaoImp;
import com.fenmeria.model.AppData;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.TableServiceImpl;
import com.fenmeria.services.UnitTypeServiceImpl;
import com.fenmeria.services.UserServiceImpl;
import com.fenmeria.services.YemekSepetiServiceImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds one of seven object types, chosen by id. Ids 0 to 5 are built with the module; id 6 is
 * built with the settings service provider and yields a YemekSepetiServiceImpl that reads its
 * settings through it.
 */
public final class AppModule_UserLicenseDaoFactory implements Factory<Object> {
  public final AppModule module;
  public final Provider settingsServiceProvider;
  // Selects which object get() builds
  public final int id;

  public AppModule_UserLicenseDaoFactory(AppModule appModule, int i) {
    this.module = appModule;
    this.settingsServiceProvider = null;
    this.id = i;
  }

  public AppModule_UserLicenseDaoFactory(Provider settingsServiceProvider, int i) {
    this.module = null;
    this.settingsServiceProvider = settingsServiceProvider;
    this.id = i;
  }

  private static DaggerAppComponent component() {
    return (DaggerAppComponent) AppData.mainApplication.component;
  }

  @Override
  public Object get() {
    switch (id) {
      case 0:
        module.getClass();
        UserLicenseDaoImp _object0 = new UserLicenseDaoImp();
        _object0.cloudOperationService = component().getCloudOperationService();
        return _object0;

      case 1:
        module.getClass();
        TableDaoImpl _object1 = new TableDaoImpl();
        _object1.cloudOperationService = component().getCloudOperationService();
        return _object1;

      case 2:
        module.getClass();
        TableServiceImpl _object2 = new TableServiceImpl();
        _object2.tableDao = (TableDao) component().providegetTableDaoProvider.get();
        return _object2;

      case 3:
        module.getClass();
        UnitTypeServiceImpl _object3 = new UnitTypeServiceImpl();
        _object3.unitTypeDao = (UnitTypeDao) component().provideUnitTypeDaoProvider.get();
        return _object3;

      case 4:
        module.getClass();
        UserDaoImpl _object4 = new UserDaoImpl();
        _object4.cloudOperationService = component().getCloudOperationService();
        return _object4;

      case 5:
        module.getClass();
        UserServiceImpl _object5 = new UserServiceImpl();
        _object5.userDao = (UserDao) component().providegetUserDaoProvider.get();
        return _object5;

      // Also reached for 6 and any other id; a factory built with a module has no settings
      // provider, so reaching it that way fails with NullPointerException.
      default:
        YemekSepetiServiceImpl _object6 = new YemekSepetiServiceImpl();
        _object6.settingsService = (SettingsService) settingsServiceProvider.get();
        return _object6;
    }
  }
}
