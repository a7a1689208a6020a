package com.fenmeria.activity.mealmanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.model.Constants;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Meals: a new meal is refused without a name, then saved, opened again and given an option group with one priced option; a card opens its meal. */
@RunWith(RobolectricTestRunner.class)
public class AddMealWithOptionTest {

    @Test
    public void aNewMealIsSavedWithAnOption() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        BackOffice.drawer(screen, R.id.nav_meal_management);
        AppSession.tap(screen, R.id.fabAddMeal);
        MealDetailActivity add = Robolectric.buildActivity(MealDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        add.txtMealPrice.setText("85");
        add.btnAddRemoveItems.performClick();
        assertEquals("Enter the meal's name", add.txtMealName.getError().toString());
        add.txtMealName.setText("Lentil Soup");
        add.btnAddRemoveItems.performClick();

        String id = AppSession.rows("SELECT ID FROM MEAL WHERE MEAL_NAME=? AND PRICE=8500", "Lentil Soup").get(0).substring("ID=".length());
        Intent open = new Intent(screen, MealDetailActivity.class).putExtra("mealId", Long.parseLong(id));
        MealDetailActivity edit = Robolectric.buildActivity(MealDetailActivity.class, open).setup().get();
        edit.getMealContentView().findViewById(R.id.btnAddcontent).performClick();
        AppSession.idle();
        ((EditText) AppSession.view(edit, R.id.txtOptionName)).setText("Extras");
        ((EditText) AppSession.view(edit, R.id.etOptionName)).setText("Lemon");
        AppSession.tap(edit, R.id.rbAddOptions);
        ((EditText) AppSession.view(edit, R.id.etOptionPrice)).setText("1.5");
        AppSession.tap(edit, R.id.btnOk);
        // The new group shows before the update stores it.
        assertEquals(1, ((ExpandableListView) edit.getMealContentView().findViewById(R.id.listSection)).getExpandableListAdapter().getGroupCount());
        edit.btnMultiFunction.performClick();

        assertEquals(List.of("NAME=Extras"), AppSession.rows("SELECT NAME FROM PROPERTY_ITEM WHERE MEAL_ID=?", id));
        // The typed 1.5 is kept in hundredths, as the product dialog and the order read it.
        assertEquals(List.of("PROPERTY_NAME=Lemon PRICE=150"), AppSession.rows("SELECT PROPERTY_NAME, PRICE FROM PROPERTY WHERE MEAL_ID=?", id));
    }

    @Test
    public void aTappedMealCardOpensItsModal() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        BackOffice.drawer(screen, R.id.nav_meal_management);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppSession.tap(screen, "Lentil soup");
        assertEquals("Lentil soup", ((TextView) screen.findViewById(R.id.tvModalName)).getText().toString());
    }
}
