/*
 * Tests of the meal detail screen, each opening the back office as a service user. The screen is
 * either built from the intent the add button records or opened with a "mealId" extra, where the
 * id is taken from a query on MEAL by name. That query uses get(0), so the meals "Lentil soup" and
 * "Steaktartaralaturca" must already exist. The tests cover name validation, adding priced
 * options, refusing another meal's name, refusing a bad price, deleting a group, opening a card
 * and saving a cropped image. addOption fills the option dialog, and tapInShownDialog clicks a
 * view in whichever dialog holds it.
 */
package com.fenmeria.activity.mealmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.BackOffice;
import com.fenmeria.activity.ServiceUserActivity;
import com.fenmeria.model.Constants;
import com.yalantis.ucrop.UCropActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Meals: a new meal is refused without a name, then saved, opened again and given an option group with one priced option; a card opens its meal. */
@RunWith(RobolectricTestRunner.class)
public class AddMealWithOptionTest {

    @Test
    public void aNewMealIsSavedWithAnOption() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        BackOffice.drawer(screen, R.id.nav_meal_management);
        AppSession.tap(screen, R.id.fabAddMeal);
        MealDetailActivity add = Robolectric.buildActivity(MealDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // Only the price is set, so the first click must be refused.
        add.txtMealPrice.setText("85");
        add.btnAddRemoveItems.performClick();
        // The refusal is shown as an error on the name field.
        assertEquals("Enter the meal's name", add.txtMealName.getError().toString());
        add.txtMealName.setText("Lentil Soup");
        // With a name present, the same click saves the meal.
        add.btnAddRemoveItems.performClick();

        // PRICE=8500 shows the typed 85 stored in hundredths; the "ID=" prefix is cut off, so
        // "ID=42" becomes "42".
        String id = AppSession.rows("SELECT ID FROM MEAL WHERE MEAL_NAME=? AND PRICE=8500", "Lentil Soup").get(0).substring("ID=".length());
        // Reopening with the id loads the saved meal for editing.
        Intent open = new Intent(screen, MealDetailActivity.class).putExtra("mealId", Long.parseLong(id));
        MealDetailActivity edit = Robolectric.buildActivity(MealDetailActivity.class, open).setup().get();
        edit.getMealContentView().findViewById(R.id.btnAddcontent).performClick();
        AppSession.idle();
        ((EditText) AppSession.view(edit, R.id.txtOptionName)).setText("Extras");
        ((EditText) AppSession.view(edit, R.id.etOptionName)).setText("Lemon");
        // The options choice is made before the option's price is typed.
        AppSession.tap(edit, R.id.rbAddOptions);
        ((EditText) AppSession.view(edit, R.id.etOptionPrice)).setText("1.5");
        AppSession.tap(edit, R.id.btnOk);
        // The new group shows before the update stores it.
        assertEquals(1, ((ExpandableListView) edit.getMealContentView().findViewById(R.id.listSection)).getExpandableListAdapter().getGroupCount());
        // Stores the edited meal together with its option group.
        edit.btnMultiFunction.performClick();

        // One PROPERTY_ITEM row holds the group's name.
        assertEquals(List.of("NAME=Extras"), AppSession.rows("SELECT NAME FROM PROPERTY_ITEM WHERE MEAL_ID=?", id));
        // The typed 1.5 is kept in hundredths, as the product dialog and the order read it.
        assertEquals(List.of("PROPERTY_NAME=Lemon PRICE=150"), AppSession.rows("SELECT PROPERTY_NAME, PRICE FROM PROPERTY WHERE MEAL_ID=?", id));
    }

    @Test
    public void anEditedMealWithANewBarcodeMayNotTakeAnotherMealsName() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        String id = AppSession.rows("SELECT ID FROM MEAL WHERE MEAL_NAME=?", "Steaktartaralaturca").get(0).substring("ID=".length());
        MealDetailActivity edit = Robolectric.buildActivity(MealDetailActivity.class, new Intent(screen, MealDetailActivity.class).putExtra("mealId", Long.parseLong(id))).setup().get();
        // The name of another existing meal, together with a new barcode.
        edit.txtMealName.setText("Lentil soup");
        edit.txtQrCode.setText("8690000000017");
        // Recorded intents are cleared, so any activity the save starts would be the only one
        // seen.
        shadowOf(edit).clearNextStartedActivities();
        edit.btnMultiFunction.performClick();

        // Still exactly one meal with that name, so the edit was not stored under it.
        assertEquals(1, AppSession.rows("SELECT ID FROM MEAL WHERE MEAL_NAME=?", "Lentil soup").size());
        // the screen stays open with the user's edits
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void anOptionPriceThatIsNoNumberIsRefused() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        String id = AppSession.rows("SELECT ID FROM MEAL WHERE MEAL_NAME=?", "Lentil soup").get(0).substring("ID=".length());
        MealDetailActivity edit = Robolectric.buildActivity(MealDetailActivity.class, new Intent(screen, MealDetailActivity.class).putExtra("mealId", Long.parseLong(id))).setup().get();
        ExpandableListView groups = edit.getMealContentView().findViewById(R.id.listSection);
        // The group count before the attempt; a refused price must leave it unchanged.
        int before = groups.getExpandableListAdapter().getGroupCount();
        edit.getMealContentView().findViewById(R.id.btnAddcontent).performClick();
        AppSession.idle();
        ((EditText) AppSession.view(edit, R.id.txtOptionName)).setText("Extras");
        ((EditText) AppSession.view(edit, R.id.etOptionName)).setText("Lemon");
        AppSession.tap(edit, R.id.rbAddOptions);
        ((EditText) AppSession.view(edit, R.id.etOptionPrice)).setText(".");
        // "." cannot be read as a number, so confirming must add no group.
        AppSession.tap(edit, R.id.btnOk);

        assertEquals(before, groups.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void aDeletedLastOptionStaysGoneWhenAnotherIsAdded() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        String id = AppSession.rows("SELECT ID FROM MEAL WHERE MEAL_NAME=?", "Steaktartaralaturca").get(0).substring("ID=".length());
        Intent open = new Intent(screen, MealDetailActivity.class).putExtra("mealId", Long.parseLong(id));
        MealDetailActivity edit = Robolectric.buildActivity(MealDetailActivity.class, open).setup().get();
        // A group is added and then stored, giving the meal one option group to delete.
        addOption(edit, "Extras");
        edit.btnMultiFunction.performClick();
        // Rebuilt from the same intent, so the groups come from the database rather than from the
        // earlier screen.
        edit = Robolectric.buildActivity(MealDetailActivity.class, open).setup().get();
        ExpandableListView groups = edit.getMealContentView().findViewById(R.id.listSection);
        // getGroupView with no view to reuse builds the first group's row, and its delete icon is
        // clicked, followed by the confirm button.
        groups.getExpandableListAdapter().getGroupView(0, false, null, groups).findViewById(R.id.imgDeleteGroup).performClick();
        AppSession.tap(edit, R.id.confirm_button);
        addOption(edit, "Sauces");

        // Only the new group shows; the deleted one did not come back.
        assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
        edit.btnMultiFunction.performClick();
        // The stored rows also hold only the new group.
        assertEquals(List.of("NAME=Sauces"), AppSession.rows("SELECT NAME FROM PROPERTY_ITEM WHERE MEAL_ID=?", id));
    }

    @Test
    public void aTappedMealCardOpensItsModal() {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        BackOffice.drawer(screen, R.id.nav_meal_management);
        // Advancing the main looper's clock by one second runs delayed posts, so the cards are
        // shown before one is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppSession.tap(screen, "Lentil soup");
        // The modal must show the tapped meal's name.
        assertEquals("Lentil soup", ((TextView) screen.findViewById(R.id.tvModalName)).getText().toString());
    }

    /** A gallery image goes from the image source dialog through the cropper and is saved with the meal. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedImageIsCroppedAndSavedWithTheMeal() throws Exception {
        ServiceUserActivity screen = BackOffice.open("Service Deniz", Constants.RoleCode.SERVICE);
        BackOffice.drawer(screen, R.id.nav_meal_management);
        AppSession.tap(screen, R.id.fabAddMeal);
        MealDetailActivity add = Robolectric.buildActivity(MealDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        add.txtMealName.setText("Pide");
        add.txtMealPrice.setText("120");
        add.btnAddRemoveItems.performClick();
        // the saved meal stays open with its Images tab
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        add.imgMealAddNewImage.performClick();
        add.onRequestPermissionsResult(add.getPERMISSION_CAMERA_REQUEST_CODE(), add.getPERMISSION_CAMERA(), new int[]{PackageManager.PERMISSION_GRANTED});
        tapInShownDialog(R.id.btnpickgallery);
        // A 300×200 single-colour PNG is written to the cache folder to act as the picked image.
        File png = new File(add.getCacheDir(), "meal.png");
        Bitmap picked = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picked.eraseColor(0xFFC87828);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery request the dialog started is answered with RESULT_OK and the file's URI, as
        // a gallery app would.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The screen then starts the cropper for a result; the cropper is built from that intent.
        Intent cropping = shadowOf(add).getNextStartedActivityForResult().intent;
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropping).setup().get();
        AppSession.tap(crop, "Crop");
        // The cropper's result code and intent are handed back to the meal screen.
        shadowOf(add).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        tapInShownDialog(R.id.btnYes);
        // The assertion reads the first two bytes of the stored image; FFD8 is the JPEG
        // start-of-image marker, while a PNG would begin with 89 50.
        AppSession.tap(add, "Update");

        // The meal keeps the cropper's JPEG (quality 50, as the meal screen asks), not the picked PNG, after its Update too.
        assertEquals(List.of("H=FFD8"), AppSession.rows("SELECT hex(substr(IMAGE_DATA, 1, 2)) H FROM MEAL_IMAGES I JOIN MEAL M ON M.ID=I.MEAL_ID WHERE M.MEAL_NAME=?", "Pide"));
    }

    /**
     * Fills the option dialog with the given group name and the option "Lemon" and confirms,
     * without choosing options or typing a price; nothing is stored until btnMultiFunction is
     * clicked.
     */
    private static void addOption(MealDetailActivity edit, String group) {
        edit.getMealContentView().findViewById(R.id.btnAddcontent).performClick();
        AppSession.idle();
        ((EditText) AppSession.view(edit, R.id.txtOptionName)).setText(group);
        ((EditText) AppSession.view(edit, R.id.etOptionName)).setText("Lemon");
        AppSession.tap(edit, R.id.btnOk);
    }

    /** Taps the view of a shown dialog (the meal screen's image dialogs are not the one ShadowDialog reports as latest). */
    private static void tapInShownDialog(int id) {
        // Clicks the view in every showing dialog that has the id, not just in the first one
        // found, then idles so the clicks' work runs.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) d.findViewById(id).performClick();
        AppSession.idle();
    }
}
