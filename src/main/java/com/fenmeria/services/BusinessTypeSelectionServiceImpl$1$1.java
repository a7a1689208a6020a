package com.fenmeria.services;

import android.content.ContentValues;

import com.google.android.gms.tasks.OnSuccessListener;
import com.fenmeria.model.Meal;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Called once per successful image download. When the shared list size reaches the meal count, all
 * collected images are written to MEAL_IMAGES.
 */
public final class BusinessTypeSelectionServiceImpl$1$1
  implements OnSuccessListener {
  public final BusinessTypeSelectionServiceImpl$1 this$0;
  public final Meal.MealImage val$mealImage;
  public final ArrayList val$mealImageList;

  public BusinessTypeSelectionServiceImpl$1$1(final BusinessTypeSelectionServiceImpl$1 this$0,
                                                final Meal.MealImage mealImage, final ArrayList val$mealImageList) {
    this.this$0 = this$0;
    this.val$mealImage = mealImage;
    this.val$mealImageList = val$mealImageList;
  }

  @Override
  public final void onSuccess(Object imgData) {
    this.val$mealImage.setImgData((byte[])imgData);
    // The stored image keeps the downloaded bytes with an empty URL.
    this.val$mealImage.setImgUrl("");
    this.val$mealImageList.add(this.val$mealImage);
    if (this.val$mealImageList.size() == ((MealServiceImpl)this.this$0.impl.mealService).getMealList().size()) {
      Iterator iterator = this.val$mealImageList.iterator();
      Meal.MealImage mealImage;

      while (iterator.hasNext()) {
        mealImage = (Meal.MealImage) iterator.next();
        ContentValues values = new ContentValues();
        values.clear();
        values.put("MEAL_ID", mealImage.getMealId());
        values.put("IMAGE_DATA", mealImage.getImgData());
        values.put("POSITION", mealImage.getPosition());
        // insertOrThrow throws on the first failed row. Later rows are not inserted and the
        // setting below is not written.
        this.this$0.sqLiteDatabase.insertOrThrow("MEAL_IMAGES", null, values);
        values.clear();
      }

      ((SettingsServiceImpl) this.this$0.impl.settingsService).insertOrUpdate("InitMealImageState", "OnWaiting");
    }

  }
}
