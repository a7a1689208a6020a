package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import androidx.core.content.res.ResourcesCompat;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.Constants;
import com.fenmeria.model.PlayStoreHistory;
import com.fenmeria.model.ReposException;
import com.fenmeria.model.UnitType;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.SecurityUtil;
import com.fenmeria.util.Util;
import java.util.ArrayList;

/**
 * Static seed helpers that write starting rows into the SQLiteDatabase passed in. They all use
 * insertOrThrow, so a failed insert throws SQLException instead of returning -1 as insert would.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public static final LoggerUtil logger = new LoggerUtil(DatabaseHelper.class);

    /**
     * Inserts the single default business-profile row. Calling it twice inserts a second row
     * unless the table forbids it.
     */
    public static void initRestData(SQLiteDatabase db) {
        ContentValues cvec = new ContentValues();
        // The branch is chosen by which flavor's description equals "reposPlay". The else branch
        // takes every flavor not listed, so exactly one RESTAURANT_DATA row is always inserted.
        if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) ||
                "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) ||
                "reposPlay".equals(Constants.FlavorType.WAITER.getDescription()) ||
                "reposPlay".equals(Constants.FlavorType.KITCHEN.getDescription())) {
            cvec.clear();
            cvec.put("NAME", "RePos İşletme");
            // LoginActivity.getStringResources() and MainApplication.appContext must already be
            // usable when this runs. Strings and drawables are read through them.
            cvec.put("ADRESS", "ACME YAZILIM A.Ş. / " + LoginActivity.getStringResources().getString(R.string.addressturkuaz));
            cvec.put("PHONE", "555 000 00 00");
            cvec.put("WORKING_HOURS", "08:00-19:00");
            cvec.put("WEBSITE", "http://cafe.example/");
            cvec.put("IMAGE_DATA",
                    setImageToDBPNG(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                            R.drawable.repos_logo_final, MainApplication.appContext.getTheme())));
            cvec.put("ONLINE_BANNER",
                    setImageToDBPNG(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                            R.drawable.defaultbanner, MainApplication.appContext.getTheme())));
            cvec.put("WHATSAPP", "555 000 00 00");
            cvec.put("INSTAGRAM", "cafedemo.app");
            cvec.put("COUNTRY_CODE", "90");
            cvec.put("MAIL", "info@cafe.example");
        } else {
            cvec.clear();
            cvec.put("NAME", "MarketPOS Market/Büfe");
            cvec.put("ADRESS", "ACME YAZILIM A.Ş. / " + LoginActivity.getStringResources().getString(R.string.addressturkuaz));
            cvec.put("PHONE", "555 000 00 00");
            cvec.put("WORKING_HOURS", "08:00-19:00");
            cvec.put("WEBSITE", "http://shop.example/");
            cvec.put("IMAGE_DATA",
                    setImageToDBPNG(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                            R.drawable.marketpos_logo, MainApplication.appContext.getTheme())));
            cvec.put("ONLINE_BANNER",
                    setImageToDBPNG(ResourcesCompat.getDrawable(LoginActivity.getStringResources(),
                            R.drawable.marketposbanner, MainApplication.appContext.getTheme())));
            cvec.put("WHATSAPP", "555 000 00 00");
            cvec.put("INSTAGRAM", "shopdemo.app");
            cvec.put("COUNTRY_CODE", "90");
            cvec.put("MAIL", "info@shop.example");
        }
        db.insertOrThrow("RESTAURANT_DATA", null, cvec);
        cvec.clear();
    }

    /**
     * Seeds subscription rows only for the two Play Store flavors, keyed to this device's Android
     * ID.
     */
    public static void initSubscriptions(SQLiteDatabase db) {
        ContentValues cvec = new ContentValues();
        if ("reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            cvec.clear();
            {
                ArrayList<PlayStoreHistory> subScriptions = new ArrayList<>();
                try {
                    // If getAndroidId throws, the list is still empty, so no subscription rows are
                    // written. The exception is printed and not rethrown. A SQLException from the
                    // insert loop is not caught here and does propagate.
                    String accountId = SecurityUtil.getAndroidId(MainApplication.appContext);
                            // Four plans priced in TRY. For example, 12 months at 550.00 against
                            // 12 × 54.00 = 648.00 when paid monthly.
                            subScriptions.add(new PlayStoreHistory(0, "1 Aylık Abonelik", Constants.ReposSubScriptions.MONTHLY.getDescription(), accountId, "-", 54.00, 0, "TRY", 0.00, String.valueOf(30)));
                    subScriptions.add(new PlayStoreHistory(0, "3 Aylık Abonelik", Constants.ReposSubScriptions.MONTHLY3X.getDescription(), accountId, "-", 155.00, 0, "TRY", 0.00, String.valueOf(30)));
                    subScriptions.add(new PlayStoreHistory(0, "6 Aylık Abonelik", Constants.ReposSubScriptions.MONTHLY6X.getDescription(), accountId, "-", 300.00, 0, "TRY", 0.00, String.valueOf(30)));
                    subScriptions.add(new PlayStoreHistory(0, "12 Aylık Abonelik", Constants.ReposSubScriptions.YEARLY.getDescription(), accountId, "-", 550.00, 0, "TRY", 0.00, String.valueOf(30)));

                    for (PlayStoreHistory ur : subScriptions) {
                        cvec.clear();
                        // Every plan above is built with id 0, so ID is never put and the table
                        // supplies it.
                        if (ur.getId() != 0) {
                            cvec.put("ID", ur.getId());
                        }
                        cvec.put("ITEM_TITLE", ur.getItemTitle());
                        cvec.put("ITEM_NAME", ur.getItemName());
                        cvec.put("DEVICE_ID", ur.getDeviceId());
                        cvec.put("ITEM_DETAIL", ur.getItemDetail());
                        cvec.put("ITEM_PRICE", ur.getItemPrice());
                        cvec.put("PURCHASE_STATUS", ur.getPurchasedStatus());
                        cvec.put("CURRENCY", ur.getCurrency());
                        cvec.put("PRO_PRICE", ur.getCurrency());
                        cvec.put("FREE_TRIAL_DAY", ur.getFreeTrialDay());
                        db.insertOrThrow("PLAYSTORE_HISTORY", null, cvec);
                        cvec.clear();
                    }
                } catch (ReposException e) {
                    e.printStackTrace();
                }
            }
        } else if ("reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
            cvec.clear();
            {
                ArrayList<PlayStoreHistory> subScriptions = new ArrayList<>();
                try {
                    String accountId = SecurityUtil.getAndroidId(MainApplication.appContext);
                            subScriptions.add(new PlayStoreHistory(0, "1 Aylık Abonelik", Constants.BuPOSSubScriptions.MONTHLY.getDescription(), accountId, "-", 54.00, 0, "TRY", 0.00, String.valueOf(30)));
                    subScriptions.add(new PlayStoreHistory(0, "3 Aylık Abonelik", Constants.BuPOSSubScriptions.MONTHLY3X.getDescription(), accountId, "-", 155.00, 0, "TRY", 0.00, String.valueOf(30)));
                    subScriptions.add(new PlayStoreHistory(0, "6 Aylık Abonelik", Constants.BuPOSSubScriptions.MONTHLY6X.getDescription(), accountId, "-", 300.00, 0, "TRY", 0.00, String.valueOf(30)));
                    subScriptions.add(new PlayStoreHistory(0, "12 Aylık Abonelik", Constants.BuPOSSubScriptions.YEARLY.getDescription(), accountId, "-", 550.00, 0, "TRY", 0.00, String.valueOf(30)));

                    for (PlayStoreHistory ur : subScriptions) {
                        cvec.clear();
                        if (ur.getId() != 0) {
                            cvec.put("ID", ur.getId());
                        }
                        cvec.put("ITEM_TITLE", ur.getItemTitle());
                        cvec.put("ITEM_NAME", ur.getItemName());
                        cvec.put("DEVICE_ID", ur.getDeviceId());
                        cvec.put("ITEM_DETAIL", ur.getItemDetail());
                        cvec.put("ITEM_PRICE", ur.getItemPrice());
                        cvec.put("PURCHASE_STATUS", ur.getPurchasedStatus());
                        cvec.put("CURRENCY", ur.getCurrency());
                        cvec.put("PRO_PRICE", ur.getCurrency());
                        cvec.put("FREE_TRIAL_DAY", ur.getFreeTrialDay());
                        db.insertOrThrow("PLAYSTORE_HISTORY", null, cvec);
                        cvec.clear();
                    }
                } catch (ReposException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void initTax(SQLiteDatabase db) {
        ContentValues cvec = new ContentValues();
        cvec.clear();
        // One enabled tax row at 8 percent, typed as included in price.
        cvec.put("NAME", LoginActivity.getStringResources().getString(R.string.kdv));
        cvec.put("PERCENT", 8);
        cvec.put("TYPE", Constants.SaleTaxType.INCLUDED_IN_PRICE.getCode());
        cvec.put("ENABLE", 1);
        db.insertOrThrow("SALE_TAX", null, cvec);
    }

    public static void initUnitTypes(SQLiteDatabase db) {
        ContentValues cvec = new ContentValues();
        // Unit sets differ by flavor: two units for the first group and six for the second. A
        // flavor in neither group gets no UNIT_TYPE rows.
        if ("reposPlay".equals(Constants.FlavorType.BUPOS.getDescription()) ||
                "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ||
                "reposPlay".equals(Constants.FlavorType.REMOTE.getDescription())) {
            cvec.clear();

            {
                ArrayList<UnitType> unitsTypes = new ArrayList<>();
                unitsTypes.add(new UnitType(0L, LoginActivity.getStringResources().getString(R.string.Piece)));
                unitsTypes.add(new UnitType(0L, LoginActivity.getStringResources().getString(R.string.Kilogram)));

                for (UnitType ur : unitsTypes) {
                    cvec.clear();
                    // Units are all built with id 0, so ID is always left out.
                    if (ur.getId() != 0) {
                        cvec.put("ID", ur.getId());
                    }
                    cvec.put("UNIT_TYPE_NAME", ur.getUnitName());
                    db.insertOrThrow("UNIT_TYPE", null, cvec);
                    cvec.clear();
                }
            }
        } else if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) ||
                "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) ||
                "reposPlay".equals(Constants.FlavorType.WAITER.getDescription()) ||
                "reposPlay".equals(Constants.FlavorType.KITCHEN.getDescription())) {
            cvec.clear();
            {
                ArrayList<UnitType> unitsTypes = new ArrayList<>();
                unitsTypes.add(new UnitType(0L, LoginActivity.getStringResources().getString(R.string.Piece)));
                unitsTypes.add(new UnitType(0L, LoginActivity.getStringResources().getString(R.string.Portion)));
                unitsTypes.add(new UnitType(0L, LoginActivity.getStringResources().getString(R.string.Gram)));
                unitsTypes.add(new UnitType(0L, LoginActivity.getStringResources().getString(R.string.Kilogram)));
                unitsTypes.add(new UnitType(0L, LoginActivity.getStringResources().getString(R.string.Plate)));
                unitsTypes.add(new UnitType(0L, LoginActivity.getStringResources().getString(R.string.perHour)));

                for (UnitType ur : unitsTypes) {
                    cvec.clear();
                    if (ur.getId() != 0) {
                        cvec.put("ID", ur.getId());
                    }
                    cvec.put("UNIT_TYPE_NAME", ur.getUnitName());
                    db.insertOrThrow("UNIT_TYPE", null, cvec);
                    cvec.clear();
                }
            }
        }
    }

    /**
     * Must run after USER has been filled, since it only copies rows already there.
     */
    public static void initUserLicanseData(SQLiteDatabase db) {
        ContentValues cvec = new ContentValues();
        try {
            // Copies every user except 'master' into USER_LICENSE. The user's ID is reused as both
            // ID and USER_ID, so an ID already present in USER_LICENSE makes insertOrThrow throw.
            // The ORDER BY only fixes insert order.
            try (Cursor cursor = db.rawQuery("SELECT ID, USER_NAME, PASSWORD, ROLE, ENABLED ,PHONE , COUNTRY_CODE ,MAIL FROM USER WHERE USER_NAME <> 'master' ORDER BY USER_NAME", null)) {
                while (cursor.moveToNext()) {
                    // getColumnIndex returns -1 for a column missing from the SELECT. The three
                    // read here are all listed in it.
                    long id = cursor.getLong(cursor.getColumnIndex("ID"));
                    String userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
                    int role = cursor.getInt(cursor.getColumnIndex("ROLE"));

                    cvec.clear();
                    cvec.put("ID", id);
                    cvec.put("USER_ID", id);
                    cvec.put("USER_NAME", userName);
                    cvec.put("USER_ROLE_CODE", role);
                    // Every copied user starts with an active license and an empty SKU.
                    cvec.put("SUBSCRIPTION_MANAGER_SKU", "");
                    cvec.put("LICENSE_ACTIVE", 1);

                    db.insertOrThrow("USER_LICENSE", null, cvec);
                }
            }
        } catch (Throwable e) {
            String errorMsg = Util.getErrorMsg(e);
            logger.recordException("initUserLicanseData db error. getUserList in initUserLicanseData()", errorMsg, e);
            throw e;
        }
    }
}
