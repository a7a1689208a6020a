/*
 * Completion callback for a query of meal-image documents. For each document it builds a
 * Meal.MealImage from the id, mealId and position fields. When imgUrl is not empty, it starts a
 * Firebase Storage download whose success goes to
 * BusinessTypeSelectionServiceImageDownloadListener. All downloads from one query share a single
 * list.
 */
package com.fenmeria.services;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.fenmeria.model.Meal;

import java.util.ArrayList;

public final class BusinessTypeSelectionServiceMealImagesListener implements OnCompleteListener {
  public final BusinessTypeSelectionServiceImpl service;
  /**
   * Folder segment in the storage path. For dbPath shop1, mealId 5 and id 12, the path is
   * MARKETPOS/shop1/5/12.
   */
  public final String dbPath;
  public final SQLiteDatabase sqLiteDatabase;

  public BusinessTypeSelectionServiceMealImagesListener(final BusinessTypeSelectionServiceImpl service,
                                              final String dbPath, final SQLiteDatabase sqLiteDatabase) {
    this.service = service;
    this.dbPath = dbPath;
    this.sqLiteDatabase = sqLiteDatabase;
  }

  public final void onComplete(Task task) {
    if (task.isSuccessful()) {
      ArrayList mealImageList = new ArrayList();

      for (QueryDocumentSnapshot snapshot : (QuerySnapshot) task.getResult()) {
        BusinessTypeSelectionServiceImpl.log.info("BusinessTypeSelectionService -> setMealImages SUCCESS");
        final Meal.MealImage mealImage = new Meal.MealImage();
        // Each field is parsed from its toString form, so both stored numbers and numeric strings
        // are accepted.
        mealImage.setId(Long.parseLong(snapshot.getData().get("id").toString()));
        mealImage.setMealId(Long.parseLong(snapshot.getData().get("mealId").toString()));
        mealImage.setPosition(Integer.parseInt(snapshot.getData().get("position").toString()));
        if (!snapshot.getData().get("imgUrl").toString().isEmpty()) {
          // getBytes with Long.MAX_VALUE sets no size limit. The downloads complete
          // asynchronously, not within this loop.
          FirebaseStorage.getInstance().getReference().child("MARKETPOS/" + this.dbPath + "/" + mealImage.getMealId()
                  + "/" + mealImage.getId()).getBytes(Long.MAX_VALUE).addOnSuccessListener(new BusinessTypeSelectionServiceImageDownloadListener(this, mealImage, mealImageList));
        }
      }

    } else {
      BusinessTypeSelectionServiceImpl.log.error("BusinessTypeSelectionService -> setMealImages *ERROR");
    }
  }
}
