/*
 * Keeps the shop profile in the RESTAURANT_DATA table and returns it as a RestaurantData. getData
 * looks for the row with ID 1 and, when it is absent, calls initialize, which inserts default
 * contact details plus the bundled logo encoded as PNG. getData then reads that row back column by
 * column. initialize logs its own failures and continues, while getData logs read failures and
 * rethrows them. initialize relies on LoginActivity's resources and MainApplication's context
 * being available.
 */
package com.fenmeria.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.io.ByteArrayOutputStream;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RestaurantDataDaoImpl implements RestaurantDataDao {

    public static final Logger log = LoggerFactory.getLogger(RestaurantDataDaoImpl.class);
    public static final LoggerUtil logger = new LoggerUtil(RestaurantDataDaoImpl.class);
    public CloudOperationService cloudOperationService;


    /**
     * Inserts one row of default values without giving an ID, so the database assigns it. It does
     * not check for an existing row itself; only the check in getData keeps it from adding a
     * second row.
     */
    public static void initialize() {


        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
        ContentValues dataCV = new ContentValues();

        try {

            Resources resources = LoginActivity.getStringResources();
            Context appcontext = MainApplication.appContext;

            // Loads the logo drawable from the app resources, using the application context's
            // theme.
            Drawable drawable = ResourcesCompat.getDrawable(resources,R.drawable.repos_logo_final,appcontext.getTheme());


            dataCV.put("NAME", "Demo Shop");

            dataCV.put("ADRESS", "SAMPLE COMPANY LTD. / " +
                    "1 Example Street " +
                    "Sample District / SAMPLE CITY");
            dataCV.put("PHONE", "555 010 00 00");
            dataCV.put("WORKING_HOURS", "08:00-19:00");
            dataCV.put("WEBSITE", "http://shop.example/");
            // The drawable must be a BitmapDrawable. Another drawable type, or a null drawable,
            // throws here, and the catch below leaves the table without a row.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            byte[] imageData = null;
            // With no bitmap the IMAGE_DATA column is stored as null.
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value has no effect on the output bytes.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                imageData = stream.toByteArray();
            }
            dataCV.put("IMAGE_DATA", imageData);
            dataCV.put("WHATSAPP", "+90 555 010 00 01");
            dataCV.put("INSTAGRAM", "https://www.instagram.com/example.shop/");
            dataCV.put("COUNTRY_CODE", "90");
            dataCV.put("MAIL", "info@shop.example");
            // insertOrThrow raises SQLException when the insert fails, and the catch below handles
            // it, so nothing is written.
            db.insertOrThrow("RESTAURANT_DATA", null, dataCV);

        } catch (Throwable t) {

            // The failure is only logged. getData then finds no row and returns a RestaurantData
            // holding its default field values.
            String errorMsg = Util.getErrorMsg(t);
            logger.recordException("db error. restaurantDataInitial: ", errorMsg, t);

        }

    }

    /**
     * Returns the shop profile for ID 1, creating the default row first when none exists.
     */
    public RestaurantData getData() {
        SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();

        RestaurantData restaurantData = new RestaurantData();

        // This query only tests whether the row exists; its cursor is closed on both branches
        // before the second query.
        Cursor res = db.query("RESTAURANT_DATA", new String[]{"*"}, "id=?", new String[]{"1"}, null, null, null);
        if (res.getCount() <= 0) {
            res.close();
            initialize();
        } else {
            res.close();
        }
        try {
            // Reuses res so the finally block closes this second cursor.
            res = db.query("RESTAURANT_DATA", new String[]{"*"}, "ID =?", new String[]{"1"}, null, null, null, null);
            // Each row overwrites the same object, so if several rows matched, the last one's
            // values would be returned.
            while (res.moveToNext()) {
                restaurantData.setId(res.getInt(res.getColumnIndex("ID")));
                restaurantData.setName(res.getString(res.getColumnIndex("NAME")));
                restaurantData.setAdress(res.getString(res.getColumnIndex("ADRESS")));
                restaurantData.setPhoneNumber(res.getString(res.getColumnIndex("PHONE")));
                restaurantData.setWorkinghours(res.getString(res.getColumnIndex("WORKING_HOURS")));
                restaurantData.setWebSite(res.getString(res.getColumnIndex("WEBSITE")));
                restaurantData.setImgRest(res.getBlob(res.getColumnIndex("IMAGE_DATA")));
                // initialize does not write ONLINE_BANNER, so for a row it created this column
                // holds whatever the table gives by default.
                restaurantData.setBanner(res.getBlob(res.getColumnIndex("ONLINE_BANNER")));
                restaurantData.setWhatsapp(res.getString(res.getColumnIndex("WHATSAPP")));
                restaurantData.setInstagram(res.getString(res.getColumnIndex("INSTAGRAM")));
                restaurantData.setCountryCode(res.getString(res.getColumnIndex("COUNTRY_CODE")));
                restaurantData.setMail(res.getString(res.getColumnIndex("MAIL")));

            }
        } catch (Throwable t) {

            String errorMsg = Util.getErrorMsg(t);
            logger.recordException("db error. getRestaurantData: ", errorMsg, t);
            // Rethrown after logging; the finally block still closes the cursor.
            throw t;

        } finally {
            if (res != null) {
                res.close();
            }
        }

        // When no row was read, the object still has its default field values rather than being
        // null.
        return restaurantData;


    }


}
