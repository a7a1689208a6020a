package com.fenmeria.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.util.ImageUtil;
import com.fenmeria.util.Util;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Seeds the local SQLite store with florist sample data: three categories, their meals, a matching
 * history row per meal, one property item with two options, then meal images fetched from
 * Firestore.
 */
public final class BusinessTypeSelectionServiceImpl implements BusinessTypeSelectionService {

    public static final Logger log = LoggerFactory.getLogger(BusinessTypeSelectionServiceImpl.class);

    public MealCategoryServiceImpl mealCategoryService;
    public MealService mealService;
    /**
     * Firestore client, distinct from the SQLiteDatabase passed into the methods. It must be set
     * before setMealImages runs.
     */
    public FirebaseFirestore db;

    @Override
    public final void setFloristDatabase(SQLiteDatabase db) {
        try {

            log.info("BusinessTypeSelectionService -> setFloristDatabase");

            ContentValues iv = new ContentValues();

            iv.clear();

            ArrayList<MealCategory> mealCategoryList = new ArrayList<>();

            // Positions 1 to 3 set display order. The category IDs are not set here, because the
            // constructor passes 0.
            mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.potted_flowers),1));
            mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.flower_bouquets),2));
            mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.design_flowers),3));

            //Kategori silinip yerine eklenir.
            mealCategoryService.deleteAllMealCategory();

            // Existing categories are deleted before this loop, so repeated calls replace the list
            // instead of adding to it.
            for (MealCategory mc : mealCategoryList) {

                iv.clear();

                // A zero ID leaves the ID column out of the insert, so the table's own default or
                // generated value applies.
                if (mc.getId() != 0L)
                    iv.put("ID", mc.getId());
                iv.put("CATEGORY_NAME", mc.getCategoryName());
                iv.put("POSITION", mc.getCategoryPosition());

                // insertOrThrow raises SQLException on a constraint failure. The outer catch
                // passes it to rethrow$, so the remaining steps are skipped.
                db.insertOrThrow("MEAL_CATEGORY", null, iv);
                iv.clear();
            }


            iv = new ContentValues();
            iv.clear();

            //Yemekler
            ArrayList<Meal> mealList = new ArrayList<>();

            // Each meal names its category by a fixed ID of 1, 2 or 3 and repeats the category's
            // display name. These IDs are not read back from the category inserts above.
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.orchid),9000,1, LoginActivity.getStringResources().getString(R.string.potted_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",15,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.lavender),2500,1, LoginActivity.getStringResources().getString(R.string.potted_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",4,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.cactus),1000,1, LoginActivity.getStringResources().getString(R.string.potted_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",2,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.bamboo),1200,1, LoginActivity.getStringResources().getString(R.string.potted_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",3,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.succulent),1000,1, LoginActivity.getStringResources().getString(R.string.potted_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",2,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.daisy),4000,1, LoginActivity.getStringResources().getString(R.string.potted_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",5,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.aloe_vera),3000,1, LoginActivity.getStringResources().getString(R.string.potted_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",8,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.tulip),3500,1, LoginActivity.getStringResources().getString(R.string.potted_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",15,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.rose),2500,1, LoginActivity.getStringResources().getString(R.string.potted_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",12,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));

            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.daisy),5000,2, LoginActivity.getStringResources().getString(R.string.flower_bouquets),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",16,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.daisy_rose),7000,2, LoginActivity.getStringResources().getString(R.string.flower_bouquets),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",12,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.clove),4000,2, LoginActivity.getStringResources().getString(R.string.flower_bouquets),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",13,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.rose),6000,2, LoginActivity.getStringResources().getString(R.string.flower_bouquets),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",18,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.orchid),4500,2, LoginActivity.getStringResources().getString(R.string.flower_bouquets),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",10,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));

            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.mini_orchid),3000,3, LoginActivity.getStringResources().getString(R.string.design_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",12,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.succulent_series),4500,3, LoginActivity.getStringResources().getString(R.string.design_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",8,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.lavender_design),5500,3, LoginActivity.getStringResources().getString(R.string.design_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",10,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.bonsai),2000,3, LoginActivity.getStringResources().getString(R.string.design_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",6,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
            mealList.add(new Meal(0,LoginActivity.getStringResources().getString(R.string.aquarium),5000,3, LoginActivity.getStringResources().getString(R.string.design_flowers),1,1, LoginActivity.getStringResources().getString(R.string.Kitchen1),50,"",15,50, LoginActivity.getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));


            //Tüm yemekler silinir
            ((MealServiceImpl) mealService).deleteAllMeals();

            // Meals are inserted only after deleteAllMeals, so MEAL holds exactly this list when
            // the history copy below reads it.
            for (Meal meal : mealList) {

                iv.clear();

                if (meal.getId() != 0L)
                    iv.put("ID", meal.getId());
                iv.put("MEAL_NAME", meal.getMealName());
                iv.put("PRICE", meal.getPrice());
                iv.put("CATEGORY_ID", meal.getCategoryId());
                iv.put("ENABLED", meal.getEnabled());
                iv.put("PRINTABLE", meal.getPrintable());
                iv.put("KITCHEN_NAME", meal.getKitchenName());
                iv.put("STOCK_NUMBER", meal.getStockNumber());
                iv.put("BARCODE", meal.getMealQr());
                iv.put("PURCHASE_PRICE", meal.getPurchasePrice());
                iv.put("CRITICAL_STOCK_NUMBER", meal.getCriticalStockNumber());
                iv.put("UNIT_TYPE_NAME", meal.getUnitTypeName());
                iv.put("PRINTER", meal.getPrinterSelection());
                iv.put("STOCK_ALERT", meal.getStockAlert());
                iv.put("DESCRIPTION", meal.getDescription());
                iv.put("ONLINE_ENABLED", meal.getOnline_enabled());
                iv.put("DISCOUNT_PRICE", meal.getDiscountPrice());
                iv.put("PREPARE_TIME", meal.getPrepareTime());
                iv.put("TYPE", meal.getType());

                db.insertOrThrow("MEAL", null, iv);
                iv.clear();
            }

            //Varsa eski yemek geçmişi silinir ve yenisi eklenir.
            ((MealServiceImpl) mealService).deleteAllHistories();

            //Yemek geçmişi eklendi.
            Cursor historyCursor = null;

            try {

                // Reads back every MEAL row to get the IDs the inserts actually produced. History
                // rows therefore reuse the meal IDs instead of getting their own.
                historyCursor = db.rawQuery("SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL", null);

                // On an empty MEAL table the loop body never runs, and MEAL_HISTORY stays empty.
                while (historyCursor.moveToNext()) {

                    // Every column looked up here is in the SELECT list, so getColumnIndex never
                    // returns -1.
                    int mealId = historyCursor.getInt(historyCursor.getColumnIndex("ID"));
                    String mealName = historyCursor.getString(historyCursor.getColumnIndex("MEAL_NAME"));
                    double mealPrice = historyCursor.getDouble(historyCursor.getColumnIndex("PRICE"));
                    double discountPrice = historyCursor.getDouble(historyCursor.getColumnIndex("DISCOUNT_PRICE"));
                    String unitTypeName = historyCursor.getString(historyCursor.getColumnIndex("UNIT_TYPE_NAME"));
                    int printer = historyCursor.getInt(historyCursor.getColumnIndex("PRINTER"));

                    iv.clear();

                    iv.put("ID", mealId);
                    iv.put("MEAL_NAME", mealName);
                    iv.put("PRICE", mealPrice);
                    iv.put("UNIT_TYPE_NAME", unitTypeName);
                    iv.put("PRINTER", printer);
                    iv.put("DISCOUNT_PRICE", discountPrice);

                    db.insertOrThrow("MEAL_HISTORY", null, iv);

                    iv.clear();
                }
            } catch (Throwable throwable) {

                log.error("db error. initmealhistory: " + Util.getErrorMsg(throwable));

                // Rethrown after logging, so the outer catch also sees the failure. The finally
                // block still closes the cursor.
                throw throwable;

            } finally {

                // historyCursor is still null if rawQuery itself threw.
                if (historyCursor != null)
                    historyCursor.close();
            }

            iv.clear();

            ArrayList<PropertyItem> propertyItemList = new ArrayList<>();

            // Explicit ID 1 and MEAL_ID 9 are fixed values, not taken from the inserts above. This
            // row is inserted before the properties that point at it through PROP_ITEM_ID 1.
            propertyItemList.add(new PropertyItem(1L, 9L, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));

            for (PropertyItem pi : propertyItemList) {

                iv.clear();

                iv.put("ID", pi.getId());
                iv.put("MEAL_ID", pi.getMealId());
                iv.put("NAME", pi.getName());
                iv.put("TYPE", pi.getType());
                iv.put("POSITION", pi.getPosition());

                db.insertOrThrow("PROPERTY_ITEM", null, iv);
                iv.clear();
            }

            iv.clear();

            ArrayList<Property> propertyList = new ArrayList<>();

            // Both options attach to meal 9 and property item 1, with no extra price.
            propertyList.add(new Property(0L, 9L, LoginActivity.getStringResources().getString(R.string.white), 1,(double) 0, 1,1L));
            propertyList.add(new Property(0L, 9L, LoginActivity.getStringResources().getString(R.string.red), 1,(double) 0, 1,1L));

            for (Property property : propertyList) {

                iv.clear();

                if (property.getId() != 0L)
                    iv.put("ID", property.getId());
                iv.put("MEAL_ID", property.getMealId());
                iv.put("PROPERTY_NAME", property.getPropName());
                iv.put("PRICEABLE", property.getPriceable());
                iv.put("PRICE", property.getPrice());
                iv.put("TYPE", property.getType());
                iv.put("PROP_ITEM_ID", property.getPropItemId());

                db.insertOrThrow("PROPERTY", null, iv);
                iv.clear();
            }

            // Returns as soon as the Firestore query starts. The MEAL image paths are written
            // later in the callback, after setFloristDatabase has finished and left its try block.
            setMealImages(db,"FLORIST");
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    public final void setMealImages(final SQLiteDatabase db, String mealType) {

        // this.db is the Firestore field. The parameter db is the SQLite handle that the callback
        // writes to.
        DocumentReference dr = this.db.collection(Constants.FireStoreCollections.DATABASE_TYPES.getDescription()).document("MARKETPOS");

        dr.collection(mealType).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {

            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {

                // A failed fetch is dropped without logging, and meals keep whatever IMAGE_PATH
                // they already had.
                if (task.isSuccessful()) {

                    ContentValues cv = new ContentValues();

                    for (QueryDocumentSnapshot document : task.getResult()) {

                        if (document.exists()) {

                            cv.clear();

                            // Document IDs must be numeric MEAL IDs. A non-numeric ID throws
                            // NumberFormatException inside the callback, where
                            // setFloristDatabase's catch cannot reach it.
                            long id = Long.parseLong(document.getId());
                            // The value is null when the document has no imagePath field, and that
                            // null is then stored in IMAGE_PATH.
                            String imagePath = (String) document.get("imagePath");

                            // The image is created before the row points at it.
                            ImageUtil.createImage(LoginActivity.getStringResources().getString(R.string.MEALS), imagePath);

                            cv.put("IMAGE_PATH", imagePath);

                            // An ID with no matching MEAL row updates nothing and raises no error.
                            db.update("MEAL", cv, "ID = ?", new String[]{String.valueOf(id)});
                        }
                    }

                    cv.clear();
                }
            }
        });
    }
}
