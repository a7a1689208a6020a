package com.fenmeria.dao;

import static com.fenmeria.activity.LoginActivity.getStringResources;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import androidx.core.content.res.ResourcesCompat;
import com.fenmeria.R;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;
import java.util.ArrayList;

/**
 * SQLiteOpenHelper subclass that also holds the sample-data seeding for a new database.
 * initProducts writes only through the SQLiteDatabase it is given and keeps no state between calls
 * apart from the shared logger.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared by the static seeding code; every caught seeding failure is recorded here before it
     * is rethrown.
     */
    public static final LoggerUtil logger = new LoggerUtil(DatabaseHelper.class);

    /*
     * Seeds a fresh database with the sample catalogue of the build flavour: meals, meal images,
     * meal history, property items and properties, plus menus and menu history for the REPOS flavours.
     */
    public static void initProducts(SQLiteDatabase db) {
        // One ContentValues is reused for every table. Each insert starts with clear() so that
        // columns from the previous row or table never leak into the next insert.
        ContentValues initialValues = new ContentValues();
        ArrayList<Meal> catItems;
        ArrayList<Integer> mealSeedId;

        // Only the descriptions of the flavour constants are compared with "reposPlay". When REPOS
        // or REPOS_PLAY_STORE has that description, the restaurant catalogue is seeded and the
        // method goes on to menus. Otherwise the BUPOS check below decides, and if that also fails
        // nothing at all is inserted.
        if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())) {
            // Drawable order must match catItems order one for one: the Nth drawable becomes the
            // image of the Nth meal inserted (cola to meal1, expresso to meal25, 25 entries for 25
            // meals). Adding, removing or reordering a meal without doing the same here attaches
            // images to the wrong products.
            mealSeedId = new ArrayList<>();
            mealSeedId.add(R.drawable.cola);
            mealSeedId.add(R.drawable.colabottle);
            mealSeedId.add(R.drawable.fanta);
            mealSeedId.add(R.drawable.beypazari);
            mealSeedId.add(R.drawable.mercimek);
            mealSeedId.add(R.drawable.cigkofte);
            mealSeedId.add(R.drawable.ezogelin);
            mealSeedId.add(R.drawable.patates);
            mealSeedId.add(R.drawable.pizza);
            mealSeedId.add(R.drawable.margarita);
            mealSeedId.add(R.drawable.etdoner);
            mealSeedId.add(R.drawable.tavukdoner);
            mealSeedId.add(R.drawable.hamburger);
            mealSeedId.add(R.drawable.profiterol);
            mealSeedId.add(R.drawable.sutlac);
            mealSeedId.add(R.drawable.fifa21);
            mealSeedId.add(R.drawable.pes21);
            mealSeedId.add(R.drawable.streetf);
            mealSeedId.add(R.drawable.monopoly);
            mealSeedId.add(R.drawable.chickenhamburger);
            mealSeedId.add(R.drawable.ayran);
            mealSeedId.add(R.drawable.turkishcoffee);
            mealSeedId.add(R.drawable.latte);
            mealSeedId.add(R.drawable.mocha);
            mealSeedId.add(R.drawable.expresso);

            initialValues.clear();
            catItems = new ArrayList<>();

            Meal meal1 = new Meal(0l, "Coca Cola(" + getStringResources().getString(R.string.Can) + ")"
                    , 800.00, 1l
                    , getStringResources().getString(R.string.Beverages), 1, 1, getStringResources().getString(R.string.Kitchen1)
                    , 50, "5449000000996", 5.00, null, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
            Meal meal2 = new Meal(0l, "Coca Cola(" + getStringResources().getString(R.string.Bottle) + ")"
                    , 700.00, 1l
                    , getStringResources().getString(R.string.Beverages), 1, 1, getStringResources().getString(R.string.Kitchen1)
                    , 50, "54492509", 5.00, null, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
            Meal meal3 = new Meal(0l, "Fanta(" + getStringResources().getString(R.string.Can) + ")"
                    , 800.00, 1l
                    , getStringResources().getString(R.string.Beverages), 1, 1, getStringResources().getString(R.string.Kitchen1)
                    , 50, "5449000003102", 5.00, null, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
            Meal meal4 = new Meal(0l, getStringResources().getString(R.string.MineralWater) + "(Beypazarı)"
                    , 600.00, 1l
                    , getStringResources().getString(R.string.Beverages), 1, 1, getStringResources().getString(R.string.Kitchen1)
                    , 50, "8691381000011", 3.00, null, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
            Meal meal5 = new Meal(0l, getStringResources().getString(R.string.LentilSoup)
                    , 1200.00, 2l
                    , getStringResources().getString(R.string.Entree), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , null, "", 5.00, null, getStringResources().getString(R.string.Portion), 3, 0, getStringResources().getString(R.string.description_mercimek), 1, 10.0,0,1);
            Meal meal6 = new Meal(0l, getStringResources().getString(R.string.steaktartaralaturca)
                    , 1300.00, 2l
                    , getStringResources().getString(R.string.Entree), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , null, "", 5.00, null, getStringResources().getString(R.string.Portion), 3, 0, getStringResources().getString(R.string.description_cigkofte), 1, 0.0,0,1);
            Meal meal7 = new Meal(0l, getStringResources().getString(R.string.EzogelinSoup)
                    , 1200.00, 2l
                    , getStringResources().getString(R.string.Entree), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , null, "", 5.00, null, getStringResources().getString(R.string.Portion), 3, 0, getStringResources().getString(R.string.description_ezogelin), 1, 0.0, 0,1);
            Meal meal8 = new Meal(0l, getStringResources().getString(R.string.FrenchFries)
                    , 1200.00, 2l
                    , getStringResources().getString(R.string.Entree), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , null, "", 5.00, null, getStringResources().getString(R.string.Portion), 3, 0, getStringResources().getString(R.string.description_patates), 1, 0.0,0,1);
            Meal meal9 = new Meal(0l, getStringResources().getString(R.string.MixxedPizza)
                    , 1700.00, 3l
                    , getStringResources().getString(R.string.MainCourse), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , 50, "", 10.00, null, getStringResources().getString(R.string.Portion), 3, 1, getStringResources().getString(R.string.description_karisikpizza), 1, 0.0,0,1);
            Meal meal10 = new Meal(0l, getStringResources().getString(R.string.MargaritaPizza)
                    , 1500.00, 3l
                    , getStringResources().getString(R.string.MainCourse), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , 50, "", 8.00, null, getStringResources().getString(R.string.Portion), 3, 1, "", 1, 0.0,0,1);
            Meal meal11 = new Meal(0l, getStringResources().getString(R.string.MeatDoner)
                    , 2000.00, 3l
                    , getStringResources().getString(R.string.MainCourse), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , null, "", 10.00, null, getStringResources().getString(R.string.Portion), 3, 0, getStringResources().getString(R.string.description_etdoner), 1, 16.0,0,1);
            Meal meal12 = new Meal(0l, getStringResources().getString(R.string.ChickenDoner)
                    , 1700.00, 3l
                    , getStringResources().getString(R.string.MainCourse), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , null, "", 9.00, null, getStringResources().getString(R.string.Portion), 3, 0, getStringResources().getString(R.string.description_tavukdoner), 1, 14.0,0,1);
            Meal meal13 = new Meal(0l, getStringResources().getString(R.string.hamburgersteak)
                    , 2000.00, 3l
                    , getStringResources().getString(R.string.MainCourse), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , 50, "", 10.00, null, getStringResources().getString(R.string.Portion), 3, 1, getStringResources().getString(R.string.description_hamburger), 1, 0.0, 0,1);
            Meal meal14 = new Meal(0l, getStringResources().getString(R.string.Profiterole)
                    , 1500.00, 4l
                    , getStringResources().getString(R.string.Dessert), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , 50, "", 5.00, null, getStringResources().getString(R.string.Portion), 1, 1, getStringResources().getString(R.string.description_profiterol), 1, 0.0, 0,1);
            Meal meal15 = new Meal(0l, getStringResources().getString(R.string.RicePudding)
                    , 1400.00, 4l
                    , getStringResources().getString(R.string.Dessert), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , 50, "", 5.00, null, getStringResources().getString(R.string.Portion), 1, 1, getStringResources().getString(R.string.description_sutlac), 1, 0.0 ,0,1);
            Meal meal16 = new Meal(0l, "FIFA 21"
                    , 600.00, 5l
                    , getStringResources().getString(R.string.gamescat), 1, 1, getStringResources().getString(R.string.Kitchen1)
                    , null, "", 3.00, null, getStringResources().getString(R.string.perHour), 1, 0, getStringResources().getString(R.string.priceforoneperson), 0, 0.0,0,1);
            Meal meal17 = new Meal(0l, "PES 21"
                    , 600.00, 5l
                    , getStringResources().getString(R.string.gamescat), 1, 1, getStringResources().getString(R.string.Kitchen1)
                    , null, "", 3.00, null, getStringResources().getString(R.string.perHour), 1, 0, getStringResources().getString(R.string.priceforoneperson), 0, 0.0,0,1);
            Meal meal18 = new Meal(0l, "Street Fighter V"
                    , 500.00, 5l
                    , getStringResources().getString(R.string.gamescat), 1, 1, getStringResources().getString(R.string.Kitchen1)
                    , null, "", 2.00, null, getStringResources().getString(R.string.perHour), 1, 0, getStringResources().getString(R.string.priceforoneperson), 0, 0.0,0,1);
            Meal meal19 = new Meal(0l, "Monopoly"
                    , 100.00, 5l
                    , getStringResources().getString(R.string.gamescat), 1, 1, getStringResources().getString(R.string.Kitchen1)
                    , null, "", 0.00, null, getStringResources().getString(R.string.perHour), 1, 0, "", 0, 0.0, 0,1);
            Meal meal20 = new Meal(0l, getStringResources().getString(R.string.hamburgerchicken)
                    , 1700.00, 3l
                    , getStringResources().getString(R.string.MainCourse), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , 50, "", 9.00, null, getStringResources().getString(R.string.Portion), 3, 1, getStringResources().getString(R.string.description_hamburger), 1, 0.0,0,1);
            Meal meal21 = new Meal(0l, getStringResources().getString(R.string.Ayran)
                    , 500.00, 1l
                    , getStringResources().getString(R.string.Beverages), 1, 1, getStringResources().getString(R.string.Kitchen1)
                    , 50, "", 2.00, null, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
            Meal meal22 = new Meal(0l, getStringResources().getString(R.string.TurkishCoffe)
                    , 1200.00, 7l
                    , getStringResources().getString(R.string.Coffees), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , null, "", 0.00, null, getStringResources().getString(R.string.Piece), 3, 0, "", 1, 0.0,0,1);
            Meal meal23 = new Meal(0l, getStringResources().getString(R.string.Latte)
                    , 2000.00, 7l
                    , getStringResources().getString(R.string.Coffees), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , null, "", 0.00, null, getStringResources().getString(R.string.Piece), 3, 0, "", 1, 0.0,0,1);
            Meal meal24 = new Meal(0l, getStringResources().getString(R.string.Mocha)
                    , 2200.00, 7l
                    , getStringResources().getString(R.string.Coffees), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , null, "", 0.00, null, getStringResources().getString(R.string.Piece), 3, 0, "", 1, 0.0,0,1);
            Meal meal25 = new Meal(0l, getStringResources().getString(R.string.Espresso)
                    , 1500.00, 7l
                    , getStringResources().getString(R.string.Coffees), 1, 1, getStringResources().getString(R.string.Kitchen2)
                    , null, "", 0.00, null, getStringResources().getString(R.string.Piece), 3, 0, "", 1, 0.0,0,1);
            int imgId;

            // Insertion order fixes the row IDs: with an empty MEAL table meal1 gets ID 1 and
            // meal25 gets ID 25. The image loop and the hard-coded MEAL_ID values of the property
            // items rely on that order (9 = meal9, 11 to 13 = meal11 to meal13, 16 to 18 = meal16
            // to meal18, 20 = meal20).
            catItems.add(meal1);
            catItems.add(meal2);
            catItems.add(meal3);
            catItems.add(meal4);
            catItems.add(meal5);
            catItems.add(meal6);
            catItems.add(meal7);
            catItems.add(meal8);
            catItems.add(meal9);
            catItems.add(meal10);
            catItems.add(meal11);
            catItems.add(meal12);
            catItems.add(meal13);
            catItems.add(meal14);
            catItems.add(meal15);
            catItems.add(meal16);
            catItems.add(meal17);
            catItems.add(meal18);
            catItems.add(meal19);
            catItems.add(meal20);
            catItems.add(meal21);
            catItems.add(meal22);
            catItems.add(meal23);
            catItems.add(meal24);
            catItems.add(meal25);
            for (Meal item : catItems) {
                initialValues.clear();
                // A zero ID is left out so SQLite assigns the next row ID. A nonzero ID would be
                // stored as given and could break the positional numbering the later loops rely
                // on.
                if (item.getId() != 0) initialValues.put("ID", item.getId());
                initialValues.put("MEAL_NAME", item.getMealName());
                initialValues.put("PRICE", item.getPrice());
                initialValues.put("CATEGORY_ID", item.getCategoryId());
                initialValues.put("ENABLED", item.getEnabled());
                initialValues.put("PRINTABLE", item.getPrintable());
                initialValues.put("KITCHEN_NAME", item.getKitchenName());
                initialValues.put("STOCK_NUMBER", item.getStockNumber());
                initialValues.put("BARCODE", item.getMealQr());
                initialValues.put("PURCHASE_PRICE", item.getPurchasePrice());
                initialValues.put("CRITICAL_STOCK_NUMBER", item.getCriticalStockNumber());
                initialValues.put("UNIT_TYPE_NAME", item.getUnitTypeName());
                initialValues.put("PRINTER", item.getPrinterSelection());
                initialValues.put("STOCK_ALERT", item.getStockAlert());
                initialValues.put("DESCRIPTION", item.getDescription());
                initialValues.put("ONLINE_ENABLED", item.getOnline_enabled());
                initialValues.put("DISCOUNT_PRICE", item.getDiscountPrice());
                initialValues.put("PREPARE_TIME", item.getPrepareTime());
                initialValues.put("TYPE", item.getType());
                // insertOrThrow throws android.database.SQLException on failure instead of
                // returning -1, so a rejected meal aborts the whole seed here.
                db.insertOrThrow("MEAL", null, initialValues);
                initialValues.clear();
            }
            // Counts images instead of reading inserted IDs: the first drawable gets MEAL_ID 1,
            // the second 2, and so on. These only match real meal IDs when MEAL started empty and
            // meals were inserted in catItems order.
            int mImageId = 0;
            for (Integer img : mealSeedId) {
                Drawable imgDrawable;
                imgId = img;
                // Each drawable is resolved with the application theme, so
                // MainApplication.appContext must be set before seeding runs.
                imgDrawable = ResourcesCompat.getDrawable(getStringResources(), imgId, MainApplication.appContext.getTheme()
                );

                mImageId++;
                initialValues.clear();
                initialValues.put("MEAL_ID", mImageId);
                initialValues.put("IMAGE_DATA", setImageToDB(imgDrawable));
                // Each seeded meal gets exactly one image, stored at position 0.
                initialValues.put("POSITION", 0);
                db.insertOrThrow("MEAL_IMAGES", null, initialValues);
                initialValues.clear();
            }

            Cursor cursor = null;
            try {
                // Reads back the whole MEAL table rather than the seed list, so the history rows
                // carry the IDs SQLite actually assigned. Any meal row present before seeding is
                // copied as well.
                cursor = db.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE,PURCHASE_PRICE FROM MEAL", null);
                while (cursor.moveToNext()) {
                    int meal_id = cursor.getInt(cursor.getColumnIndex("ID"));
                    String mealName = cursor.getString(cursor.getColumnIndex("MEAL_NAME"));
                    double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                    double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
                    String unitType = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                    int printerID = cursor.getInt(cursor.getColumnIndex("PRINTER"));
                    double purchasePrice = cursor.getDouble(cursor.getColumnIndex("PURCHASE_PRICE"));

                    initialValues.clear();
                    // The history row reuses the meal's ID, which ties each meal to its initial
                    // history entry.
                    initialValues.put("ID", meal_id);
                    initialValues.put("MEAL_NAME", mealName);
                    initialValues.put("PRICE", price);
                    initialValues.put("UNIT_TYPE_NAME", unitType);
                    initialValues.put("PRINTER", printerID);
                    initialValues.put("DISCOUNT_PRICE", discountPrice);
                    initialValues.put("PURCHASE_PRICE", purchasePrice);
                    db.insertOrThrow("MEAL_HISTORY", null, initialValues);
                    initialValues.clear();
                }
            } catch (Throwable e) {
                logger.recordException("initProducts db error. initmealhistory:  ", Util.getErrorMsg(e), e);
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            initialValues.clear();
            ArrayList<PropertyItem> propertyItems = new ArrayList<>();

            // Property item IDs are always written explicitly (the insert loop has no zero check),
            // because PROPERTY rows below refer to them by these fixed numbers. Meals 9, 11, 12,
            // 13 and 20 each get a selectdeleteprops item and a selectaddprops item. Meals 16 to
            // 18 get only a selectaddprops item.
            PropertyItem propertyItem1 = new PropertyItem(1l, 9l, getStringResources().getString(R.string.selectdeleteprops), 0, 0);
            PropertyItem propertyItem2 = new PropertyItem(2l, 9l, getStringResources().getString(R.string.selectaddprops), 1, 1);
            PropertyItem propertyItem3 = new PropertyItem(3l, 11l, getStringResources().getString(R.string.selectdeleteprops), 0, 0);
            PropertyItem propertyItem4 = new PropertyItem(4l, 11l, getStringResources().getString(R.string.selectaddprops), 1, 1);
            PropertyItem propertyItem5 = new PropertyItem(5l, 12l, getStringResources().getString(R.string.selectdeleteprops), 0, 0);
            PropertyItem propertyItem6 = new PropertyItem(6l, 12l, getStringResources().getString(R.string.selectaddprops), 1, 1);
            PropertyItem propertyItem7 = new PropertyItem(7l, 13l, getStringResources().getString(R.string.selectdeleteprops), 0, 0);
            PropertyItem propertyItem8 = new PropertyItem(8l, 13l, getStringResources().getString(R.string.selectaddprops), 1, 1);
            PropertyItem propertyItem9 = new PropertyItem(9l, 16l, getStringResources().getString(R.string.selectaddprops), 1, 1);
            PropertyItem propertyItem10 = new PropertyItem(10l, 17l, getStringResources().getString(R.string.selectaddprops), 1, 1);
            PropertyItem propertyItem11 = new PropertyItem(11l, 18l, getStringResources().getString(R.string.selectaddprops), 1, 1);
            PropertyItem propertyItem12 = new PropertyItem(12l, 20l, getStringResources().getString(R.string.selectdeleteprops), 0, 0);
            PropertyItem propertyItem13 = new PropertyItem(13l, 20l, getStringResources().getString(R.string.selectaddprops), 1, 1);

            propertyItems.add(propertyItem1);
            propertyItems.add(propertyItem2);
            propertyItems.add(propertyItem3);
            propertyItems.add(propertyItem4);
            propertyItems.add(propertyItem5);
            propertyItems.add(propertyItem6);
            propertyItems.add(propertyItem7);
            propertyItems.add(propertyItem8);
            propertyItems.add(propertyItem9);
            propertyItems.add(propertyItem10);
            propertyItems.add(propertyItem11);
            propertyItems.add(propertyItem12);
            propertyItems.add(propertyItem13);


            // insertOrThrow makes a conflicting fixed ID stop the seed instead of being skipped.
            for (PropertyItem item : propertyItems) {
                initialValues.clear();
                initialValues.put("ID", item.getId());
                initialValues.put("MEAL_ID", item.getMealId());
                initialValues.put("NAME", item.getName());
                initialValues.put("TYPE", item.getType());
                initialValues.put("POSITION", item.getPosition());
                db.insertOrThrow("PROPERTY_ITEM", null, initialValues);
                initialValues.clear();
            }

            initialValues.clear();
            ArrayList<Property> propsList = new ArrayList<>();
            // The trailing number on each line matches a PROPERTY_ITEM ID above. For meal 9, the
            // four free removals point to item 1 and the five priced extras point to item 2.
            // Changing an item ID above means changing these links too.
            Property prop1 = new Property(0l, 9l, getStringResources().getString(R.string.NoBologna), 0, 0.0, 0, 1l);
            Property prop2 = new Property(0l, 9l, getStringResources().getString(R.string.NoSausage), 0, 0.0, 0, 1l);
            Property prop3 = new Property(0l, 9l, getStringResources().getString(R.string.NoJambon), 0, 0.0, 0, 1l);
            Property prop4 = new Property(0l, 9l, getStringResources().getString(R.string.NoMashroom), 0, 0.0, 0, 1l);
            Property prop5 = new Property(0l, 9l, getStringResources().getString(R.string.PermasanEdge), 1, 500.00, 1, 2l);
            Property prop6 = new Property(0l, 9l, getStringResources().getString(R.string.Onion), 1, 200.00, 1, 2l);
            Property prop7 = new Property(0l, 9l, getStringResources().getString(R.string.WhiteCheese), 1, 300.00, 1, 2l);
            Property prop8 = new Property(0l, 9l, getStringResources().getString(R.string.ExtraBologna), 1, 500.00, 1, 2l);
            Property prop9 = new Property(0l, 9l, getStringResources().getString(R.string.ExtraSousage), 1, 400.00, 1, 2l);

            Property prop10 = new Property(0l, 11l, getStringResources().getString(R.string.Onion), 0, 0.0, 0, 3l);
            Property prop11 = new Property(0l, 11l, "150gr", 1, 900.00, 1, 4l);
            Property prop12 = new Property(0l, 11l, getStringResources().getString(R.string.Ayran), 1, 500.00, 1, 4l);
            Property prop13 = new Property(0l, 11l, getStringResources().getString(R.string.FrenchFriesPotato), 1, 500.00, 1, 4l);
            Property prop14 = new Property(0l, 11l, getStringResources().getString(R.string.Dessert), 1, 700.00, 1, 4l);

            Property prop15 = new Property(0l, 12l, getStringResources().getString(R.string.Onion), 0, 0.0, 0, 5l);
            Property prop16 = new Property(0l, 12l, "150gr", 1, 900.00, 1, 6l);
            Property prop17 = new Property(0l, 12l, getStringResources().getString(R.string.Ayran), 1, 500.00, 1, 6l);
            Property prop18 = new Property(0l, 12l, getStringResources().getString(R.string.FrenchFriesPotato), 1, 500.00, 1, 6l);
            Property prop19 = new Property(0l, 12l, getStringResources().getString(R.string.Dessert), 1, 700.00, 1, 6l);

            Property prop20 = new Property(0l, 13l, getStringResources().getString(R.string.Onion), 0, 0.0, 0, 7l);
            Property prop21 = new Property(0l, 13l, getStringResources().getString(R.string.NoKetchup), 0, 0.0, 0, 7l);
            Property prop22 = new Property(0l, 13l, getStringResources().getString(R.string.Ayran), 1, 500.00, 1, 8l);
            Property prop23 = new Property(0l, 13l, getStringResources().getString(R.string.FrenchFriesPotato), 1, 500.00, 1, 8l);
            Property prop24 = new Property(0l, 13l, getStringResources().getString(R.string.Dessert), 1, 700.00, 1, 8l);

            // The game options for meals 16, 17 and 18 each hang off that meal's single
            // selectaddprops item (9, 10 and 11), with extra prices 400, 900 and 1400.
            Property prop25 = new Property(0l, 16l, getStringResources().getString(R.string.gameoption2), 1, 400.00, 1, 9l);
            Property prop26 = new Property(0l, 16l, getStringResources().getString(R.string.gameoption3), 1, 900.00, 1, 9l);
            Property prop27 = new Property(0l, 16l, getStringResources().getString(R.string.gameoption4), 1, 1400.00, 1, 9l);

            Property prop28 = new Property(0l, 17l, getStringResources().getString(R.string.gameoption2), 1, 400.00, 1, 10l);
            Property prop29 = new Property(0l, 17l, getStringResources().getString(R.string.gameoption3), 1, 900.00, 1, 10l);
            Property prop30 = new Property(0l, 17l, getStringResources().getString(R.string.gameoption4), 1, 1400.00, 1, 10l);

            Property prop31 = new Property(0l, 18l, getStringResources().getString(R.string.gameoption2), 1, 400.00, 1, 11l);
            Property prop32 = new Property(0l, 18l, getStringResources().getString(R.string.gameoption3), 1, 900.00, 1, 11l);
            Property prop33 = new Property(0l, 18l, getStringResources().getString(R.string.gameoption4), 1, 1400.00, 1, 11l);

            Property prop34 = new Property(0l, 20l, getStringResources().getString(R.string.Onion), 0, 0.0, 0, 12l);
            Property prop35 = new Property(0l, 20l, getStringResources().getString(R.string.NoKetchup), 0, 0.0, 0, 12l);
            Property prop36 = new Property(0l, 20l, getStringResources().getString(R.string.Ayran), 1, 500.00, 1, 12l);
            Property prop37 = new Property(0l, 20l, getStringResources().getString(R.string.FrenchFriesPotato), 1, 500.00, 1, 13l);
            Property prop38 = new Property(0l, 20l, getStringResources().getString(R.string.Dessert), 1, 700.00, 1, 13l);


            propsList.add(prop1);
            propsList.add(prop2);
            propsList.add(prop3);
            propsList.add(prop4);
            propsList.add(prop5);
            propsList.add(prop6);
            propsList.add(prop7);
            propsList.add(prop8);
            propsList.add(prop9);
            propsList.add(prop10);
            propsList.add(prop11);
            propsList.add(prop12);
            propsList.add(prop13);
            propsList.add(prop14);
            propsList.add(prop15);
            propsList.add(prop16);
            propsList.add(prop17);
            propsList.add(prop18);
            propsList.add(prop19);
            propsList.add(prop20);
            propsList.add(prop21);
            propsList.add(prop22);
            propsList.add(prop23);
            propsList.add(prop24);
            propsList.add(prop25);
            propsList.add(prop26);
            propsList.add(prop27);
            propsList.add(prop28);
            propsList.add(prop29);
            propsList.add(prop30);
            propsList.add(prop31);
            propsList.add(prop32);
            propsList.add(prop33);
            propsList.add(prop34);
            propsList.add(prop35);
            propsList.add(prop36);
            propsList.add(prop37);
            propsList.add(prop38);

            for (Property item : propsList) {
                initialValues.clear();
                // Property IDs are left to SQLite, unlike property items; nothing else in this
                // method refers to a property by its ID.
                if (item.getId() != 0) initialValues.put("ID", item.getId());
                initialValues.put("MEAL_ID", item.getMealId());
                initialValues.put("PROPERTY_NAME", item.getPropName());
                initialValues.put("PRICEABLE", item.getPriceable());
                initialValues.put("PRICE", item.getPrice());
                initialValues.put("TYPE", item.getType());
                initialValues.put("PROP_ITEM_ID", item.getPropItemId());
                db.insertOrThrow("PROPERTY", null, initialValues);
                initialValues.clear();
            }

        } else {
            // Runs only when the REPOS check failed, comparing the BUPOS constants' descriptions
            // with the same literal. Whether or not this block runs, the method returns
            // afterwards.
            if ("reposPlay".equals(Constants.FlavorType.BUPOS.getDescription()) || "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {

                // Same positional pairing as the REPOS branch: 22 drawables for 22 meals, in
                // catItems order. Because bread, product10 and product05 come first, the cola
                // drawable here becomes the image of meal ID 4 rather than 1.
                mealSeedId = new ArrayList<>();
                mealSeedId.add(R.drawable.ekmek);
                mealSeedId.add(R.drawable.urun10);
                mealSeedId.add(R.drawable.urun05);
                mealSeedId.add(R.drawable.cola);
                mealSeedId.add(R.drawable.colabottle);
                mealSeedId.add(R.drawable.fanta);
                mealSeedId.add(R.drawable.beypazari);
                mealSeedId.add(R.drawable.domates);
                mealSeedId.add(R.drawable.biber);
                mealSeedId.add(R.drawable.salatalik);
                mealSeedId.add(R.drawable.sarimsak);
                mealSeedId.add(R.drawable.patates1);
                mealSeedId.add(R.drawable.sogan);
                mealSeedId.add(R.drawable.karpuz);
                mealSeedId.add(R.drawable.kavun);
                mealSeedId.add(R.drawable.icimsut);
                mealSeedId.add(R.drawable.seksut);
                mealSeedId.add(R.drawable.sekgunluksut);
                mealSeedId.add(R.drawable.sutas);
                mealSeedId.add(R.drawable.tostkasar);
                mealSeedId.add(R.drawable.tostsucuk);
                mealSeedId.add(R.drawable.tostkavurma);

                initialValues.clear();
                catItems = new ArrayList<>();

                // meal01 to meal03 are added before meal1, so every later variable lands three
                // places further on in the table: meal1 gets ID 4 and meal19 gets ID 22.
                Meal meal01 = new Meal(0l, getStringResources().getString(R.string.Bread)
                        , 125.00, 1l
                        , getStringResources().getString(R.string.NonBarcoded), 1, 1, getStringResources().getString(R.string.Kitchen1)
                        , 50, "", 1.00, 50, getStringResources().getString(R.string.Piece), 1, 1, "", 0, 0.0,0,1);
                Meal meal02 = new Meal(0l, getStringResources().getString(R.string.product10)
                        , 100.00, 1l
                        , getStringResources().getString(R.string.NonBarcoded), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , null, "", 0.00, null, getStringResources().getString(R.string.Piece), 1, 0, "", 0, 0.0,0,1);
                Meal meal03 = new Meal(0l, getStringResources().getString(R.string.product05)
                        , 50.00, 1l
                        , getStringResources().getString(R.string.NonBarcoded), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , null, "", 0.00, null, getStringResources().getString(R.string.Piece), 1, 0, "", 0, 0.0,0,1);
                Meal meal1 = new Meal(0l, "Coca Cola(" + getStringResources().getString(R.string.Can) + ")"
                        , 800.00, 2l
                        , getStringResources().getString(R.string.Beverage), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "5449000000996", 5.00, 50, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
                Meal meal2 = new Meal(0l, "Coca Cola(" + getStringResources().getString(R.string.Bottle) + ")"
                        , 700.00, 2l
                        , getStringResources().getString(R.string.Beverage), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "54492509", 5.00, 50, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
                Meal meal3 = new Meal(0l, "Fanta(" + getStringResources().getString(R.string.Can) + ")"
                        , 800.00, 2l
                        , getStringResources().getString(R.string.Beverage), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "5449000003102", 5.00, 50, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
                Meal meal4 = new Meal(0l, getStringResources().getString(R.string.MineralWater) + "(Beypazarı)"
                        , 600.00, 2l
                        , getStringResources().getString(R.string.Beverage), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "8691381000011", 3.00, 50, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
                Meal meal5 = new Meal(0l, getStringResources().getString(R.string.Tomato)
                        , 800.00, 3l
                        , getStringResources().getString(R.string.Greengrocer), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "", 6.00, 50, getStringResources().getString(R.string.Kilogram), 1, 1, "", 1, 6.0,0,1);
                Meal meal6 = new Meal(0l, getStringResources().getString(R.string.Pepper)
                        , 500.00, 3l
                        , getStringResources().getString(R.string.Greengrocer), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "", 3.00, 50, getStringResources().getString(R.string.Kilogram), 1, 1, "", 1, 3.0,0,1);
                Meal meal7 = new Meal(0l, getStringResources().getString(R.string.Cucumber)
                        , 700.00, 3l
                        , getStringResources().getString(R.string.Greengrocer), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "", 4.00, 50, getStringResources().getString(R.string.Kilogram), 1, 1, "", 1, 5.0,0,1);
                Meal meal8 = new Meal(0l, getStringResources().getString(R.string.Garlic)
                        , 1000.00, 3l
                        , getStringResources().getString(R.string.Greengrocer), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "", 6.00, 50, getStringResources().getString(R.string.Kilogram), 1, 1, "", 1, 8.0,0,1);
                Meal meal9 = new Meal(0l, getStringResources().getString(R.string.FrenchFriesPotato)
                        , 500.00, 3l
                        , getStringResources().getString(R.string.Greengrocer), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "", 3.00, 50, getStringResources().getString(R.string.Kilogram), 1, 1, "", 1, 4.0,0,1);
                Meal meal10 = new Meal(0l, getStringResources().getString(R.string.Onion)
                        , 600.00, 3l
                        , getStringResources().getString(R.string.Greengrocer), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "", 4.00, 50, getStringResources().getString(R.string.Kilogram), 1, 1, "", 1, 4.0,0,1);
                Meal meal11 = new Meal(0l, getStringResources().getString(R.string.Watermelon)
                        , 400.00, 3l
                        , getStringResources().getString(R.string.Greengrocer), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "", 2.00, 50, getStringResources().getString(R.string.Kilogram), 1, 1, "", 1, 2.0,0,1);
                Meal meal12 = new Meal(0l, getStringResources().getString(R.string.Melon)
                        , 750.00, 3l
                        , getStringResources().getString(R.string.Greengrocer), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "", 4.00, 50, getStringResources().getString(R.string.Kilogram), 1, 1, "", 1, 5.0,0,1);
                Meal meal13 = new Meal(0l, getStringResources().getString(R.string.Icım)
                        , 375.00, 4l
                        , getStringResources().getString(R.string.Dairyproducts), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "8692971095011", 2.00, 50, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
                Meal meal14 = new Meal(0l, getStringResources().getString(R.string.sek)
                        , 425.00, 4l
                        , getStringResources().getString(R.string.Dairyproducts), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "8692095011010", 3.00, 50, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
                Meal meal15 = new Meal(0l, getStringResources().getString(R.string.sekdaily)
                        , 425.00, 4l
                        , getStringResources().getString(R.string.Dairyproducts), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "8692095339688", 2.00, 50, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
                Meal meal16 = new Meal(0l, getStringResources().getString(R.string.sutas)
                        , 239.00, 4l
                        , getStringResources().getString(R.string.Dairyproducts), 1, 1, getStringResources().getString(R.string.Kitchen2)
                        , 50, "8690767002168", 1.00, 50, getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0,0,1);
                Meal meal17 = new Meal(0l, getStringResources().getString(R.string.CheeseToasted)
                        , 800.00, 5l
                        , getStringResources().getString(R.string.Toasts), 1, 1, getStringResources().getString(R.string.Kitchen1)
                        , null, "", 4.00, null, getStringResources().getString(R.string.Portion), 1, 0, getStringResources().getString(R.string.description_tostkasar), 1, 0.0,0,1);
                Meal meal18 = new Meal(0l, getStringResources().getString(R.string.SausageToasted)
                        , 800.00, 5l
                        , getStringResources().getString(R.string.Toasts), 1, 1, getStringResources().getString(R.string.Kitchen1)
                        , null, "", 4.00, null, getStringResources().getString(R.string.Portion), 1, 0, getStringResources().getString(R.string.description_tostsucuk), 1, 0.0,0,1);
                Meal meal19 = new Meal(0l, getStringResources().getString(R.string.RoastedToast)
                        , 1200.00, 5l
                        , getStringResources().getString(R.string.Toasts), 1, 1, getStringResources().getString(R.string.Kitchen1)
                        , null, "", 8.00, null, getStringResources().getString(R.string.Portion), 1, 0, getStringResources().getString(R.string.description_tostkavurma), 1, 0.0,0,1);
                int imgId;


                // This add order, not the variable names, decides the MEAL IDs that the image loop
                // counts through.
                catItems.add(meal01);
                catItems.add(meal02);
                catItems.add(meal03);
                catItems.add(meal1);
                catItems.add(meal2);
                catItems.add(meal3);
                catItems.add(meal4);
                catItems.add(meal5);
                catItems.add(meal6);
                catItems.add(meal7);
                catItems.add(meal8);
                catItems.add(meal9);
                catItems.add(meal10);
                catItems.add(meal11);
                catItems.add(meal12);
                catItems.add(meal13);
                catItems.add(meal14);
                catItems.add(meal15);
                catItems.add(meal16);
                catItems.add(meal17);
                catItems.add(meal18);
                catItems.add(meal19);
                for (Meal item : catItems) {
                    initialValues.clear();
                    if (item.getId() != 0) initialValues.put("ID", item.getId());
                    initialValues.put("MEAL_NAME", item.getMealName());
                    initialValues.put("PRICE", item.getPrice());
                    initialValues.put("CATEGORY_ID", item.getCategoryId());
                    initialValues.put("ENABLED", item.getEnabled());
                    initialValues.put("PRINTABLE", item.getPrintable());
                    initialValues.put("KITCHEN_NAME", item.getKitchenName());
                    initialValues.put("STOCK_NUMBER", item.getStockNumber());
                    initialValues.put("BARCODE", item.getMealQr());
                    initialValues.put("PURCHASE_PRICE", item.getPurchasePrice());
                    initialValues.put("CRITICAL_STOCK_NUMBER", item.getCriticalStockNumber());
                    initialValues.put("UNIT_TYPE_NAME", item.getUnitTypeName());
                    initialValues.put("PRINTER", item.getPrinterSelection());
                    initialValues.put("STOCK_ALERT", item.getStockAlert());
                    initialValues.put("DESCRIPTION", item.getDescription());
                    initialValues.put("ONLINE_ENABLED", item.getOnline_enabled());
                    initialValues.put("DISCOUNT_PRICE", item.getDiscountPrice());
                    initialValues.put("PREPARE_TIME", item.getPrepareTime());
                    initialValues.put("TYPE", item.getType());
                    db.insertOrThrow("MEAL", null, initialValues);
                    initialValues.clear();
                }
                // Same counter scheme as the REPOS branch: image N belongs to the Nth inserted
                // meal, assuming MEAL started empty.
                int mImageId = 0;
                for (Integer img : mealSeedId) {
                    Drawable imgDrawable;
                    imgId = img;
                    imgDrawable = ResourcesCompat.getDrawable(getStringResources(), imgId, MainApplication.appContext.getTheme()
                    );

                    mImageId++;
                    initialValues.clear();
                    initialValues.put("MEAL_ID", mImageId);
                    initialValues.put("IMAGE_DATA", setImageToDB(imgDrawable));
                    initialValues.put("POSITION", 0);
                    db.insertOrThrow("MEAL_IMAGES", null, initialValues);
                    initialValues.clear();
                }

                Cursor cursor = null;
                try {
                    // Copies every MEAL row into MEAL_HISTORY under the same ID. Failures are
                    // logged and rethrown, as in the REPOS branch.
                    cursor = db.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE,PURCHASE_PRICE FROM MEAL", null);
                    while (cursor.moveToNext()) {
                        int meal_id = cursor.getInt(cursor.getColumnIndex("ID"));
                        String mealName = cursor.getString(cursor.getColumnIndex("MEAL_NAME"));
                        double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                        double discountPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
                        String unitType = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                        int printerID = cursor.getInt(cursor.getColumnIndex("PRINTER"));
                        double purchasePrice = cursor.getDouble(cursor.getColumnIndex("PURCHASE_PRICE"));

                        initialValues.clear();
                        initialValues.put("ID", meal_id);
                        initialValues.put("MEAL_NAME", mealName);
                        initialValues.put("PRICE", price);
                        initialValues.put("UNIT_TYPE_NAME", unitType);
                        initialValues.put("PRINTER", printerID);
                        initialValues.put("DISCOUNT_PRICE", discountPrice);
                        initialValues.put("PURCHASE_PRICE", purchasePrice);
                        db.insertOrThrow("MEAL_HISTORY", null, initialValues);
                        initialValues.clear();
                    }
                } catch (Throwable e) {
                    logger.recordException("initProducts db error. initmealhistory: ", Util.getErrorMsg(e), e);
                    throw e;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                initialValues.clear();
                ArrayList<PropertyItem> propertyItems = new ArrayList<>();

                // Fixed property item IDs 1 to 6 again. The two branches never both run in one
                // call, so these cannot collide with the REPOS set.
                PropertyItem propertyItem1 = new PropertyItem(1l, 29l, getStringResources().getString(R.string.selectdeleteprops), 0, 0);
                PropertyItem propertyItem2 = new PropertyItem(2l, 29l, getStringResources().getString(R.string.selectaddprops), 1, 1);
                PropertyItem propertyItem3 = new PropertyItem(3l, 30l, getStringResources().getString(R.string.selectdeleteprops), 0, 0);
                PropertyItem propertyItem4 = new PropertyItem(4l, 30l, getStringResources().getString(R.string.selectaddprops), 1, 1);
                PropertyItem propertyItem5 = new PropertyItem(5l, 31l, getStringResources().getString(R.string.selectdeleteprops), 0, 0);
                PropertyItem propertyItem6 = new PropertyItem(6l, 31l, getStringResources().getString(R.string.selectaddprops), 1, 1);

                propertyItems.add(propertyItem1);
                propertyItems.add(propertyItem2);
                propertyItems.add(propertyItem3);
                propertyItems.add(propertyItem4);
                propertyItems.add(propertyItem5);
                propertyItems.add(propertyItem6);

                for (PropertyItem item : propertyItems) {
                    initialValues.clear();
                    initialValues.put("ID", item.getId());
                    initialValues.put("MEAL_ID", item.getMealId());
                    initialValues.put("NAME", item.getName());
                    initialValues.put("TYPE", item.getType());
                    initialValues.put("POSITION", item.getPosition());
                    db.insertOrThrow("PROPERTY_ITEM", null, initialValues);
                    initialValues.clear();
                }
                initialValues.clear();
                ArrayList<Property> propsList = new ArrayList<>();
                // Each trailing number is a property item ID from above. Free bran-bread choices
                // point to the selectdeleteprops items (1, 3, 5), and priced cheddar or sausage
                // extras point to the selectaddprops items (2, 4, 6).
                Property prop1 = new Property(0l, 29l, getStringResources().getString(R.string.doublecheddar), 1, 300.00, 1, 2l);
                Property prop2 = new Property(0l, 29l, getStringResources().getString(R.string.sausage), 1, 500.00, 1, 2l);
                Property prop3 = new Property(0l, 29l, getStringResources().getString(R.string.branbread), 0, 0.0, 0, 1l);
                Property prop4 = new Property(0l, 30l, getStringResources().getString(R.string.cheddar), 1, 300.00, 1, 4l);
                Property prop5 = new Property(0l, 30l, getStringResources().getString(R.string.branbread), 0, 0.0, 0, 3l);
                Property prop6 = new Property(0l, 31l, getStringResources().getString(R.string.cheddar), 1, 300.00, 1, 6l);
                Property prop7 = new Property(0l, 31l, getStringResources().getString(R.string.branbread), 0, 0.0, 0, 5l);

                propsList.add(prop1);
                propsList.add(prop2);
                propsList.add(prop3);
                propsList.add(prop4);
                propsList.add(prop5);
                propsList.add(prop6);
                propsList.add(prop7);

                for (Property item : propsList) {
                    initialValues.clear();
                    if (item.getId() != 0) initialValues.put("ID", item.getId());
                    initialValues.put("MEAL_ID", item.getMealId());
                    initialValues.put("PROPERTY_NAME", item.getPropName());
                    initialValues.put("PRICEABLE", item.getPriceable());
                    initialValues.put("PRICE", item.getPrice());
                    initialValues.put("TYPE", item.getType());
                    initialValues.put("PROP_ITEM_ID", item.getPropItemId());
                    db.insertOrThrow("PROPERTY", null, initialValues);
                    initialValues.clear();
                }
            }
            // menus are seeded only for the REPOS flavours
            return;
        }

        // Reached only after the REPOS branch, because the BUPOS branch returns before this point.
        initialValues.clear();
        // Menus carry explicit IDs that their items, products and options repeat as parent
        // references. The whole tree is therefore written top down, parent before children.
        ArrayList<Menu> menuItemsList = setInitialMenuData();

        for (Menu item : menuItemsList) {
            initialValues.clear();
            initialValues.put("ID", item.getMenuId());
            initialValues.put("MENU_NAME", item.getMenuName());
            initialValues.put("PRICE", item.getMenuPrice());
            initialValues.put("DESCRIPTION", item.getDescription());
            initialValues.put("IMAGE", item.getImgData());
            initialValues.put("ENABLED", item.getEnabled());
            initialValues.put("ONLINE_ENABLED", item.getOnline_enabled());
            initialValues.put("DISCOUNT_PRICE", item.getDiscountPrice());
            initialValues.put("PREPARE_TIME", item.getPrepare_time());
            initialValues.put("CATEGORY_ID", item.getCategoryId());
            initialValues.put("UNIT_TYPE_NAME", item.getUnitTypeName());
            // insert(), unlike insertOrThrow(), returns -1 on failure without throwing. The result
            // is not checked, so a rejected menu row does not stop the loop, and its item, product
            // and option rows are still written.
            db.insert("MENU", null, initialValues);

            // A null item list means a menu without items; only the MENU row is written.
            if (item.getMenuItemList() != null) {
                for (Menu.Menu_Item menuItemList : item.getMenuItemList()) {
                    initialValues.clear();
                    initialValues.put("ID", menuItemList.getMenuItemId());
                    // Menu items take the parent menu's ID, so the menu must be stored under the
                    // same ID that is read here.
                    initialValues.put("MENU_ID", item.getMenuId());
                    initialValues.put("NAME", menuItemList.getName());
                    initialValues.put("TYPE", menuItemList.getType());
                    initialValues.put("POSITION", menuItemList.getPosition());
                    initialValues.put("MAX_SELECTION", menuItemList.getMaxSelection());
                    initialValues.put("MIN_SELECTION", menuItemList.getMinSelection());
                    initialValues.put("CONNECTED_ITEM_POS", menuItemList.getConnectedItemPos());
                    db.insert("MENU_ITEM", null, initialValues);

                    // Products and options repeat both the menu ID and the menu item ID of their
                    // parents. A null list is skipped and leaves that item without products or
                    // options.
                    if (menuItemList.getMenuProductsList() != null) {
                        for (Menu.Menu_Item.Menu_Products menuProductsList : menuItemList.getMenuProductsList()) {
                            initialValues.clear();
                            initialValues.put("ID", menuProductsList.getMenuProductId());
                            initialValues.put("MENU_ID", item.getMenuId());
                            initialValues.put("MENU_ITEM_ID", menuItemList.getMenuItemId());
                            initialValues.put("MEAL_ID", menuProductsList.getMealId());
                            initialValues.put("EXTRA_PRICE", menuProductsList.getExtraPrice());
                            db.insert("MENU_PRODUCTS", null, initialValues);
                        }
                    }

                    if (menuItemList.getMenuOptionsList() != null) {
                        for (Menu.Menu_Item.Menu_Options menuOptionsList : menuItemList.getMenuOptionsList()) {
                            initialValues.clear();
                            initialValues.put("ID", menuOptionsList.getMenuOptionId());
                            initialValues.put("MENU_ID", item.getMenuId());
                            initialValues.put("MENU_ITEM_ID", menuItemList.getMenuItemId());
                            initialValues.put("OPTION_NAME", menuOptionsList.getName());
                            initialValues.put("EXTRA_PRICE", menuOptionsList.getExtraPrice());
                            initialValues.put("TYPE", menuOptionsList.getType());
                            db.insert("MENU_OPTIONS", null, initialValues);
                        }
                    }
                }
            }
        }


        // Copies every MENU row into MENU_HISTORY under the same ID. try-with-resources closes the
        // cursor whether the loop finishes or throws.
        try (Cursor cursor = db.rawQuery("SELECT ID, MENU_NAME, PRICE ,DISCOUNT_PRICE, UNIT_TYPE_NAME FROM MENU",null)) {

            int mealID = 0;
            String mealName;
            int mealPrice;
            double discountPrice;
            String unitType;

            while (cursor.moveToNext()) {
                mealID = cursor.getInt(cursor.getColumnIndex("ID"));
                mealName = cursor.getString(cursor.getColumnIndex("MENU_NAME"));
                mealPrice = cursor.getInt(cursor.getColumnIndex("PRICE"));
                discountPrice = cursor.getInt(cursor.getColumnIndex("DISCOUNT_PRICE"));
                unitType = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));

                initialValues.clear();
                initialValues.put("ID", mealID);
                initialValues.put("MENU_NAME", mealName);
                initialValues.put("PRICE", mealPrice);
                initialValues.put("UNIT_TYPE_NAME", unitType);
                initialValues.put("DISCOUNT_PRICE", discountPrice);
                db.insertOrThrow("MENU_HISTORY", null, initialValues);
                initialValues.clear();
            }
        } catch (Throwable e) {
            logger.recordException("initProducts db error. getMenuList:  ", Util.getErrorMsg(e), e);
            throw e;
        }

    }
}
