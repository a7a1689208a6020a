package com.fenmeria.services;

import static org.junit.Assert.assertEquals;

import com.fenmeria.AppSession;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.StockHistoryModel;
import java.util.ArrayList;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stock: a stock entry changes the meal's stock and leaves a line in its stock history. */
@RunWith(RobolectricTestRunner.class)
public class StockTest {

    @Test
    public void aStockEntryChangesTheStockAndWritesHistory() {
        AppSession.device();
        MealServiceImpl meals = (MealServiceImpl) AppData.mainApplication.component.getMealService();
        StockHistoryServiceImpl history = AppData.mainApplication.component.getStockHistoryService();
        Meal soup = meals.getMeal(5L);
        // As the stock form's save does for one meal.
        soup.setStockNumber(40);
        meals.updateStockInfo(soup, Constants.DataOperationAction.LOCALDB.getAction());
        history.insert(new StockHistoryModel(-1L, soup.getId(), 40, new Date()), Constants.DataOperationAction.LOCALDB.getAction());

        assertEquals(Integer.valueOf(40), meals.getMeal(5L).getStockNumber());
        ArrayList<StockHistoryModel> lines = history.getStockHistoryList(5L);
        assertEquals(1, lines.size());
        assertEquals(40, lines.get(0).getStockQuantity());
    }
}
