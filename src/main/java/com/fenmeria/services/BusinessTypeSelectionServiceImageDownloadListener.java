/*
 * Success handler for one meal image download: it puts the downloaded bytes on the image, clears
 * its URL and adds it to the list passed in. Once that list is as long as the meal list, it
 * inserts every collected image into MEAL_IMAGES and then sets InitMealImageState to OnWaiting.
 */
package com.fenmeria.services;

import android.content.ContentValues;

import com.google.android.gms.tasks.OnSuccessListener;
import com.fenmeria.model.Meal;

import java.util.ArrayList;
import java.util.Iterator;

public final class BusinessTypeSelectionServiceImageDownloadListener
  implements OnSuccessListener {
  public final BusinessTypeSelectionServiceMealImagesListener mealImagesListener;
  public final Meal.MealImage downloadedImage;
  public final ArrayList mealImageList;

  public BusinessTypeSelectionServiceImageDownloadListener(final BusinessTypeSelectionServiceMealImagesListener mealImagesListener,
                                                final Meal.MealImage mealImage, final ArrayList mealImageList) {
    this.mealImagesListener = mealImagesListener;
    this.downloadedImage = mealImage;
    this.mealImageList = mealImageList;
  }

  @Override
  public final void onSuccess(Object imgData) {
    this.downloadedImage.setImgData((byte[])imgData);
    this.downloadedImage.setImgUrl("");
    this.mealImageList.add(this.downloadedImage);
    // Inserts run only when the count matches exactly. With 4 meals, the fourth success writes all
    // rows; a list that is already longer never matches again.
    if (this.mealImageList.size() == this.mealImagesListener.service.mealService.getMealList().size()) {
      Iterator iterator = this.mealImageList.iterator();
      Meal.MealImage mealImage;

      while (iterator.hasNext()) {
        mealImage = (Meal.MealImage) iterator.next();
        ContentValues values = new ContentValues();
        values.clear();
        values.put("MEAL_ID", mealImage.getMealId());
        values.put("IMAGE_DATA", mealImage.getImgData());
        values.put("POSITION", mealImage.getPosition());
        // A failed insert throws, so the images after it are not written and the state is not
        // changed.
        this.mealImagesListener.sqLiteDatabase.insertOrThrow("MEAL_IMAGES", null, values);
        values.clear();
      }

      this.mealImagesListener.service.settingsService.insertOrUpdate("InitMealImageState", "OnWaiting");
    }

  }
}
