/*
 * Lets the user build one content group of a menu, with a title, a maximum and minimum number of
 * selections and a set of products picked from meal categories and their meals. It works on shared
 * static state in AppData: the products being picked (menuProducts), pending items (menuItems),
 * the item being edited (updateMenuItem) and the menu itself (menu). On confirmation it builds a
 * Menu_Item, appends it to AppData.menu or overwrites the item at the same position, then
 * renumbers the whole item list through sortMenuItems. It then clears the pending state and hands
 * the menu to the optional menuContentListener.
 */
package com.fenmeria.activity.menumanagement;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fenmeria.R;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Menu;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.fenmeria.services.MealService;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.NoScrollExListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

@SuppressWarnings({"unchecked", "RedundantSuppression", "FieldCanBeLocal"})
public class MenuProductContentFragment extends DialogFragment {
    // Stays -1 unless arguments are read; it is stamped onto the new item and onto every picked
    // product.
    public long menuId = -1;
    // -1 sends the OK handler into its first branch, and during an update it chooses which restore
    // branch runs.
    public long menuItemId = -1;
    // Position of the item being updated; the OK handler finds the item to overwrite by matching
    // this position, not by id.
    public int pos = -1;
    // Compared with the UPDATE_ITEM description; any other value, including the empty string it
    // falls back to, is treated as a new item.
    public String action = "";
    public NoScrollExListView contentList;
    public TextView txtMust, txtMustmin;
    public EditText txtTitle;
    // Stored as the item's type; a value of 1 allows a minimum selection of 0, any other value
    // keeps the minimum at 1 or more.
    public int selection = -1;
    public ImageView imgdecrease, imgincrease, imgdecreasemin, imgincreasemin;
    public MenuContentListener menuContentListener;
    public MealCategoryServiceImpl mealCategoryService;
    public MealService mealService;

    // Packs the four values into the argument bundle so they survive fragment re-creation;
    // onCreateView reads them back only when the fragment has a dialog.
    public static MenuProductContentFragment newInstance(long menuId, long menuItemId, String action, int pos) {
        MenuProductContentFragment fragment = new MenuProductContentFragment();
        Bundle args = new Bundle();
        args.putLong("menuId", menuId);
        args.putLong("menuItemId", menuItemId);
        args.putString("action", action);
        args.putInt("pos", pos);
        fragment.setArguments(args);
        return fragment;
    }

    // Rebuilds the menu's item list with positions renumbered from 0. Each top-level item is
    // followed by the items connected to it, and promo meal selections come last. Example: A(pos
    // 5, top), B(pos 3, top, promo), C(pos 7, connected to 5, has options), D(pos 9, top) become
    // A(0), C(1, connected to 0), D(2), B(3).
    public static ArrayList sortMenuItems(Menu menu) {
        List<Menu.Menu_Item> menuItemResults = menu.getMenuItemList();
        final ArrayList<Menu.Menu_Item> menuItems = new ArrayList<>(); //Real Sorted Menu Items without Option View Change
        final List<Menu.Menu_Item> clonedMenuItems = menu.getMenuItemList();//Menu Items Without Sort to Check Options
        ArrayList<Menu.Menu_Item> mealSelection = new ArrayList<>();//Meal Selection

        // Single running counter, so positions in the result are consecutive and follow the output
        // order exactly.
        int counter = 0;
        for (Menu.Menu_Item menuItem : menuItemResults) {
            if (menuItem.getConnectedItemPos() == -1) {//Take All 1.Categories
                if (menuItem.getType() != Constants.MenuItemType.PROMO_MEAL_SELECTION.getCode()) { //Not Promo Meal Selection

                    //Item Tab Connected Items
                    Menu.Menu_Item clonedMainItem = null;
                    try {
                        clonedMainItem = menuItem.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    // Cloning means the new position does not change the original item, which is
                    // still matched by its old position below.
                    clonedMainItem.setPosition(counter);
                    counter++;
                    menuItems.add(clonedMainItem);

                    //Check For Connected Options
                    for (Menu.Menu_Item clonedMenuItem : clonedMenuItems) {
                        // The saved and unsaved cases use the same rule: an item is taken when its
                        // connected position equals this main item's original position and it has
                        // a non-null options list. Connected items without options are left out of
                        // the result. If two top-level items share a position, a matching item is
                        // copied under each of them.
                        if (menuItem.getMenuItemId() != -1) {
                            if (menuItem.getPosition() == clonedMenuItem.getConnectedItemPos()) { //Connect as Item, Option, Right Item  but take Only Options
                                if (clonedMenuItem.getMenuOptionsList() != null) {
                                    Menu.Menu_Item clonedMenuOption = null;
                                    try {
                                        clonedMenuOption = clonedMenuItem.clone();
                                    } catch (CloneNotSupportedException e) {
                                        e.printStackTrace();
                                    }
                                    clonedMenuOption.setPosition(counter);
                                    // Re-points the copy at the main item's new position, so
                                    // parent links stay valid after renumbering.
                                    clonedMenuOption.setConnectedItemPos(clonedMainItem.getPosition());
                                    counter++;
                                    menuItems.add(clonedMenuOption);
                                }
                            }
                        } else {
                            if (menuItem.getPosition() == clonedMenuItem.getConnectedItemPos()) { //Connect as Right Item  but take Only Options
                                if (clonedMenuItem.getMenuOptionsList() != null) {
                                    Menu.Menu_Item clonedMenuOption = null;
                                    try {
                                        clonedMenuOption = clonedMenuItem.clone();
                                    } catch (CloneNotSupportedException e) {
                                        e.printStackTrace();
                                    }
                                    clonedMenuOption.setPosition(counter);
                                    clonedMenuOption.setConnectedItemPos(clonedMainItem.getPosition());
                                    counter++;
                                    menuItems.add(clonedMenuOption);
                                }
                            }
                        }
                    }
                } else {
                    // Promo meal selections are held back so they get the highest positions, after
                    // every regular item and its connected items.
                    mealSelection.add(menuItem);
                }
            }
        }

        //Meal Selection
        for (Menu.Menu_Item menuItem : mealSelection) {

            // Items here are top-level by construction and get no connected items attached.
            Menu.Menu_Item clonedMainItem = null;
            try {
                clonedMainItem = menuItem.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            clonedMainItem.setPosition(counter);
            counter++;
            menuItems.add(clonedMainItem);

        }

        // Items whose connected position matches no top-level item do not appear in the returned
        // list.
        return menuItems;
    }

    @Override
    public void dismiss() {
        // When shown as a dialog it closes normally; when embedded without a dialog it pops the
        // activity's back stack instead.
        if (getDialog() != null) {
            super.dismiss();
        } else {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style must be set before super creates the dialog, because the dialog is built with
        // the theme set here.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogTheme);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart has shown the dialog, so the window exists and can be sized to
        // fit its content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both services are used later to load every meal category and its meals for the product
        // list.
        mealCategoryService = AppData.mainApplication.component.getMealCategoryService();
        mealService = AppData.mainApplication.component.getMealService();
        AppData.mainApplication.component.getMenuService();
        // Inflated with a null parent, so the layout's root parameters are not applied; onStart
        // sizes the window instead.
        View view = inflater.inflate(R.layout.dialog_create_menu_content_product, null);


        Bundle bundle = getArguments();
        // Arguments are read only when a dialog exists, otherwise the fields keep their defaults.
        if (bundle != null && getDialog() != null) {
            menuId = bundle.getLong("menuId");
            menuItemId = bundle.getLong("menuItemId");
            action = bundle.getString("action");
            pos = bundle.getInt("pos");
            // newInstance stores no "selection" key, and Bundle.getInt yields 0 for a key that is
            // absent.
            selection = bundle.getInt("selection");

            // Guards the later action.equals calls from a null action.
            if (action == null) {
                action = "";
            }
        }

        // Both cancel paths are disabled, so the dialog closes only through the two buttons and
        // the shared state is always reset by one of them.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtMust = view.findViewById(R.id.txtMust);
        contentList = view.findViewById(R.id.contentList);
        imgdecrease = view.findViewById(R.id.imgdecrease);
        imgincrease = view.findViewById(R.id.imgincrease);
        imgdecreasemin = view.findViewById(R.id.imgdecreasemin);
        imgincreasemin = view.findViewById(R.id.imgincreasemin);
        txtMustmin = view.findViewById(R.id.txtMustmin);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        Button btnOk = view.findViewById(R.id.btnOk);

        //Update Selection Texts
        if (selection == 1) {
            // Defaults before any restore: max 1 and min 0 when selection is 1, otherwise max 1
            // and min 1. An update overwrites both below.
            txtMust.setText("1");
            txtMustmin.setText("0");
        } else {
            txtMust.setText("1");
            txtMustmin.setText("1");
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops all pending picks and the edited item so the next dialog starts empty;
                // AppData.menu is left unchanged.
                AppData.menuProducts.clear();
                AppData.menuItems.clear();
                AppData.updateMenuItem = new Menu.Menu_Item();
                UIUtil.hideKeyboard(requireActivity());
                getDialog().dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UIUtil.hideKeyboard(requireActivity());
                boolean error = false;
                txtTitle.setError(null);

                // Both checks always run, so a missing title and an empty product list can be
                // reported together.
                if (txtTitle.getText().toString().equals("")) {
                    error = true;
                    txtTitle.setError(getString(R.string.hintcontentName));
                }
                // The dialog gives no other way to fill AppData.menuProducts, so the adapter's
                // list must fill it while the dialog is open.
                if (AppData.menuProducts.size() < 1) {
                    GuiUtil.showAlert(getActivity(), getString(R.string.erroraddmenuproduct));
                    error = true;
                }
                if (!error) {
                    if (menuItemId == -1) {//New Menu OR Save menu items to get the parent offset //NEW Connected Items
                        Menu.Menu_Item menuItem = new Menu.Menu_Item();
                        menuItem.setMenuId(menuId);
                        menuItem.setName(txtTitle.getText().toString());
                        menuItem.setMenuItemId(-1);
                        menuItem.setType(selection);
                        menuItem.setMaxSelection(Integer.parseInt(txtMust.getText().toString()));
                        menuItem.setMinSelection(Integer.parseInt(txtMustmin.getText().toString()));
                        menuItem.setConnectedItemPos(-1);//MainItem Only Connected

                        // New items go after the current highest position, or to position 1 when
                        // the menu has no items; an update keeps pos so the overwrite below can
                        // find the item.
                        if (!action.equals(Constants.MenuOperation.UPDATE_ITEM.getDescription())) {//NEW
                            // Example: existing positions 0, 1 and 4 give maxPosition 4, so the
                            // new item gets position 5 until sortMenuItems renumbers it.
                            int maxPosition = 0;
                            if (AppData.menu.getMenuItemList() != null) {
                                ArrayList<Integer> menuPositions = new ArrayList<>();
                                for (Menu.Menu_Item animal : AppData.menu.getMenuItemList()) {
                                    menuPositions.add(animal.getPosition());
                                }
                                if (menuPositions.size() != 0) {
                                    maxPosition = Collections.max(menuPositions);
                                }
                            }
                            menuItem.setPosition(maxPosition + 1);
                        } else {//Update
                            menuItem.setPosition(pos);//Update Position
                        }
                        // Every picked product gets this menu's id before it is attached.
                        for (Menu.Menu_Item.Menu_Products products : AppData.menuProducts) {
                            products.setMenuId(menuId);
                        }
                        // The copy keeps the item's products intact when AppData.menuProducts is
                        // cleared a few steps later.
                        menuItem.setMenuProductsList(new ArrayList<>(AppData.menuProducts));
                        // The snapshot taken next also survives the clear of AppData.menuItems,
                        // and it becomes the menu's list when the menu has none.
                        AppData.menuItems.add(menuItem);//All Items
                        //Connect Items
                        ArrayList<Menu.Menu_Item> menuItems = new ArrayList<>(AppData.menuItems);
                        // Three cases: update overwrites fields in place, new appends the
                        // snapshot, and a menu with no list takes the snapshot as its list.
                        if (AppData.menu.getMenuItemList() != null) {
                            if (action.equals(Constants.MenuOperation.UPDATE_ITEM.getDescription())) { //Update
                                for (Menu.Menu_Item animal : AppData.menu.getMenuItemList()) {
                                    if (animal.getPosition() == pos) {
                                        // Every item at position pos is overwritten, but its menu
                                        // item id is not copied, so the stored item keeps its id.
                                        animal.setMenuId(menuItem.getMenuId());
                                        animal.setName(menuItem.getName());
                                        animal.setConnectedItemPos(menuItem.getConnectedItemPos());
                                        animal.setPosition(menuItem.getPosition());//Same
                                        animal.setMenuProductsList(menuItem.getMenuProductsList());
                                        animal.setMenuOptionsList(menuItem.getMenuOptionsList());
                                        animal.setMaxSelection(menuItem.getMaxSelection());
                                        animal.setMinSelection(menuItem.getMinSelection());
                                        animal.setType(menuItem.getType());
                                    }
                                }
                            } else { //New
                                // The new item has connected position -1, so sortMenuItems treats
                                // it as top-level and keeps it.
                                AppData.menu.getMenuItemList().addAll(menuItems);//Database Items + Current Items
                            }
                        } else { //First
                            AppData.menu.setMenuItemList(menuItems);//Current Items
                        }
                        // Renumbers every position from 0. An item whose type equals the promo
                        // meal selection code moves to the end.
                        AppData.menu.setMenuItemList(sortMenuItems(AppData.menu));//Sort AppData.menu Items and Sort Later all at the first time

                        // Reset happens before the listener call, so the listener sees cleared
                        // pending state and only the merged AppData.menu.
                        AppData.menuProducts.clear();
                        AppData.menuItems.clear();
                        AppData.updateMenuItem = new Menu.Menu_Item();
                        if (menuContentListener != null) {
                            menuContentListener.onSelectionComplete(AppData.menu);
                        }
                        // Closes through the dialog directly, not through this fragment's dismiss
                        // override.
                        getDialog().dismiss();
                    } else {//Option

                        //NEW
                        Menu.Menu_Item menuItem = new Menu.Menu_Item();
                        // Uses the same build, position, merge, sort and reset steps as the branch
                        // above, so changes to one usually belong in both.
                        menuItem.setMenuId(menuId);
                        menuItem.setName(txtTitle.getText().toString());
                        menuItem.setMenuItemId(-1);
                        menuItem.setType(selection);
                        menuItem.setMaxSelection(Integer.parseInt(txtMust.getText().toString()));
                        menuItem.setMinSelection(Integer.parseInt(txtMustmin.getText().toString()));
                        menuItem.setConnectedItemPos(-1);//MainItem Only Connected

                        if (!action.equals(Constants.MenuOperation.UPDATE_ITEM.getDescription())) {//NEW
                            int maxPosition = 0;
                            if (AppData.menu.getMenuItemList() != null) {
                                ArrayList<Integer> menuPositions = new ArrayList<>();
                                for (Menu.Menu_Item animal : AppData.menu.getMenuItemList()) {
                                    menuPositions.add(animal.getPosition());
                                }
                                if (menuPositions.size() != 0) {
                                    maxPosition = Collections.max(menuPositions);
                                }
                            }
                            menuItem.setPosition(maxPosition + 1);
                        } else {//Update
                            menuItem.setPosition(pos);//Update Position
                        }

                        for (Menu.Menu_Item.Menu_Products products : AppData.menuProducts) {
                            products.setMenuId(menuId);
                        }
                        menuItem.setMenuProductsList(new ArrayList<>(AppData.menuProducts));
                        AppData.menuItems.add(menuItem);//All Items
                        //Connect Items
                        ArrayList<Menu.Menu_Item> menuItems = new ArrayList<>(AppData.menuItems);
                        if (AppData.menu.getMenuItemList() != null) {
                            if (action.equals(Constants.MenuOperation.UPDATE_ITEM.getDescription())) { //Update
                                for (Menu.Menu_Item animal : AppData.menu.getMenuItemList()) {
                                    if (animal.getPosition() == pos) {
                                        animal.setMenuId(menuItem.getMenuId());
                                        animal.setName(menuItem.getName());
                                        animal.setConnectedItemPos(menuItem.getConnectedItemPos());
                                        animal.setPosition(menuItem.getPosition());//Same
                                        animal.setMenuProductsList(menuItem.getMenuProductsList());
                                        animal.setMenuOptionsList(menuItem.getMenuOptionsList());
                                        animal.setMaxSelection(menuItem.getMaxSelection());
                                        animal.setMinSelection(menuItem.getMinSelection());
                                        animal.setType(menuItem.getType());
                                    }
                                }
                            } else { //New
                                AppData.menu.getMenuItemList().addAll(menuItems);//Database Items + Current Items
                            }
                        } else { //First
                            AppData.menu.setMenuItemList(menuItems);//Current Items
                        }
                        // Positions are compacted here as well, so pos values from before this
                        // call may no longer match the same items.
                        AppData.menu.setMenuItemList(sortMenuItems(AppData.menu));//Sort AppData.menu Items
                        //END NEW


                        AppData.menuProducts.clear();
                        // Clearing the shared lists is safe because the item holds its own product
                        // copy and the menu holds the snapshot.
                        AppData.menuItems.clear();
                        AppData.updateMenuItem = new Menu.Menu_Item();
                        if (menuContentListener != null) {
                            menuContentListener.onSelectionComplete(AppData.menu);
                        }
                        getDialog().dismiss();
                    }
                }
            }
        });


        imgincrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is read back from the text view on each click, so the text view is the
                // only store for the limit.
                int max = Integer.parseInt(txtMust.getText().toString());
                // Once products exist the maximum stops at their count, for example 3 products
                // stop it at 3; with none picked yet it has no upper limit.
                if (AppData.menuProducts.size() > 0) {//If menu products added limit increase
                    if (max != AppData.menuProducts.size()) {
                        txtMust.setText(String.valueOf(max + 1));
                    }
                } else {
                    txtMust.setText(String.valueOf(max + 1));
                }
            }
        });

        imgdecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares against the maximum from before the decrease, so the minimum is pulled
                // down whenever it reached that old value.
                int max = Integer.parseInt(txtMust.getText().toString());
                int min = Integer.parseInt(txtMustmin.getText().toString());

                // The maximum never goes below 1.
                if (max != 1) {
                    txtMust.setText(String.valueOf(max - 1));
                }
                // Keeps min no higher than max. Example: max 3 and min 3 become max 2 and min 2;
                // max 1 and min 1 stay unchanged.
                if (min >= max) {
                    txtMustmin.setText(txtMust.getText().toString());
                }
            }
        });

        imgincreasemin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int max = Integer.parseInt(txtMust.getText().toString());
                int min = Integer.parseInt(txtMustmin.getText().toString());
                // The minimum can rise only while it is below the maximum, so it never exceeds it.
                if (max > min) {
                    txtMustmin.setText(String.valueOf(min + 1));
                }
            }
        });

        imgdecreasemin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int min = Integer.parseInt(txtMustmin.getText().toString());
                // The floor matches the defaults set at creation: 0 when selection is 1, otherwise
                // 1.
                if (selection == 1) {
                    if (min > 0) {
                        txtMustmin.setText(String.valueOf(min - 1));
                    }
                } else {
                    if (min > 1) {
                        txtMustmin.setText(String.valueOf(min - 1));
                    }
                }
            }
        });


        // Runs after the listeners are attached; they read the text views at click time, so values
        // restored here are what the buttons work from.
        if (action.equals(Constants.MenuOperation.UPDATE_ITEM.getDescription())) {
            // Both update branches restore the same fields from AppData.updateMenuItem; this one
            // covers an item that already has an id.
            if (menuItemId != -1) {//Update
                //Update Item
                Menu.Menu_Item menuItemResult = AppData.updateMenuItem;//All Data global
                // Overwrites the selection defaults set earlier with the stored title, maximum and
                // minimum.
                txtTitle.setText(menuItemResult.getName());
                txtMust.setText(String.valueOf(menuItemResult.getMaxSelection()));
                txtMustmin.setText(String.valueOf(menuItemResult.getMinSelection()));

                // Repoints the shared product list at the stored item's list, so the OK check and
                // later edits work on those products.
                AppData.menuProducts = menuItemResult.getMenuProductsList();
                ArrayList<MealCategory> mainMealCategories = new ArrayList<>();
                HashMap<MealCategory, List<Meal>> mainMealsByMealCategory = new HashMap<>();
                // Loads every category and makes one meal query per category. The list and map
                // give the expandable adapter its groups and children.
                ArrayList<MealCategory> mealCategoryResults = (ArrayList<MealCategory>) mealCategoryService.getMealCategoryList();

                for (MealCategory mealCategory : mealCategoryResults) {
                    List<Meal> mealResults = mealService.getMealList(mealCategory.getId());
                    mainMealsByMealCategory.put(mealCategory, mealResults);
                    mainMealCategories.add(mealCategory);
                }

                MenuNewProductContentAdapter menuNewProductContentAdapter = new MenuNewProductContentAdapter(requireContext(), mainMealCategories, mainMealsByMealCategory);
                contentList.setAdapter(menuNewProductContentAdapter);


            } else {//NEW Connected Menu Item Update
                // This branch restores the title, maximum, minimum and products.
                Menu.Menu_Item menuItemResult = AppData.updateMenuItem;//All Data global
                // Used for an item edited before it was saved, with menuItemId still -1. The
                // loading steps are the same as in the branch above.
                txtTitle.setText(menuItemResult.getName());
                txtMust.setText(String.valueOf(menuItemResult.getMaxSelection())); //Max
                txtMustmin.setText(String.valueOf(menuItemResult.getMinSelection())); //Min


                //Products
                AppData.menuProducts = menuItemResult.getMenuProductsList();
                ArrayList<MealCategory> mainMealCategories = new ArrayList<>();
                HashMap<MealCategory, List<Meal>> mainMealsByMealCategory = new HashMap<>();
                ArrayList<MealCategory> mealCategoryResults = (ArrayList<MealCategory>) mealCategoryService.getMealCategoryList();
                for (MealCategory mealCategory : mealCategoryResults) {
                    List<Meal> mealResults = mealService.getMealList(mealCategory.getId());
                    mainMealsByMealCategory.put(mealCategory, mealResults);
                    mainMealCategories.add(mealCategory);
                }
                MenuNewProductContentAdapter menuNewProductContentAdapter = new MenuNewProductContentAdapter(requireContext(), mainMealCategories, mainMealsByMealCategory);
                contentList.setAdapter(menuNewProductContentAdapter);
            }
        } else {//NEW
            // A new item starts with no restored fields and with the product list that is already
            // in AppData.menuProducts.
            ArrayList<MealCategory> mainMealCategories = new ArrayList<>();
            HashMap<MealCategory, List<Meal>> mainMealsByMealCategory = new HashMap<>();
            ArrayList<MealCategory> mealCategoryResults = (ArrayList<MealCategory>) mealCategoryService.getMealCategoryList();
            for (MealCategory mealCategory : mealCategoryResults) {
                List<Meal> mealResults = mealService.getMealList(mealCategory.getId());
                mainMealsByMealCategory.put(mealCategory, mealResults);
                mainMealCategories.add(mealCategory);
            }
            // The same category and meal loading as in both update branches.
            MenuNewProductContentAdapter menuNewProductContentAdapter = new MenuNewProductContentAdapter(requireContext(), mainMealCategories, mainMealsByMealCategory);
            contentList.setAdapter(menuNewProductContentAdapter);

        }
        // The view has its listeners attached and its list adapter set in every branch before it
        // is returned.
        return view;
    }
}
