/*
 * Shows a dialog where the user names an option group, sets a maximum and minimum selection count
 * and builds a list of named options with optional extra prices, then writes the result into the
 * shared menu held in AppData. The working option list is the shared AppData.menuOptionsSelected:
 * the add/edit panel appends to it or edits entries in place, and refreshAdapter rebinds the list
 * view to it. OK validates the input, builds a menu item and either appends it with the next free
 * position or copies its fields onto the item at position pos when updating. It then reorders the
 * whole menu through sortMenuItems and notifies menuContentListener. Cancel and a successful OK
 * both clear the shared working lists and reset AppData.updateMenuItem, so the next dialog starts
 * empty.
 */
package com.fenmeria.activity.menumanagement;

import static net.yslibrary.android.keyboardvisibilityevent.util.UIUtil.hideKeyboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.fenmeria.R;
import com.fenmeria.cashObserver.MenuOptionDeleteObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Menu;
import com.fenmeria.util.DecimalDigitsInputFilter;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.NoScrollListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Registered in AppData.mMenuOptionDeleteObservers from onCreateView until onDestroyView, and
 * handed to every list adapter as its onPropSelectedListener.
 */
public class MenuOptionContentFragment extends DialogFragment implements MenuOptionDeleteObserver {
    /**
     * Its tag picks the panel mode: "Add" creates a new option, and any other tag edits
     * menu_optionUpdate in place.
     */
    public Button btnAddoption;
    /**
     * txtMust holds the maximum selection count and txtMustmin the minimum; both are read back
     * with Integer.parseInt by the counters and by OK, so they must always hold integer text.
     */
    public TextView txtMust, txtMustmin;
    /**
     * Renamed and repriced in place by the edit branch of btnAddoption's handler, so it must be
     * non-null whenever that button's tag is not "Add".
     */
    public Menu.Menu_Item.Menu_Options menu_optionUpdate;

    /**
     * lloption is the add/edit option panel; llMain and llButtons are hidden while it is open and
     * shown again when it closes.
     */
    public ConstraintLayout lloption, llMain, llButtons;

    public RadioButton rbtnadd, rbtndelete;
    public TextInputEditText txtoptionname, txtOptionPrice, txtTitle;

    /**
     * Defaults stay in place unless arguments are read in onCreateView; menuId is copied onto
     * every new item and option, and menuItemId onto every new option.
     */
    public long menuId = -1, menuItemId = -1;
    /**
     * Compared against Constants.MenuOperation descriptions to choose between adding a menu
     * option, adding a meal option or updating an item.
     */
    public String action = "";
    /**
     * For adds this becomes the new item's connected position, the item it hangs under; for
     * updates it is the position of the item being replaced.
     */
    public int pos = -1;
    /**
     * A one-element array so the click lambdas can change it while the field stays final; it holds
     * a MenuItemType code that is stamped onto each new option and onto the saved item.
     */
    public final int[] selection = {0};

    /**
     * Called with AppData.menu after a successful OK; when null the call is skipped.
     */
    public MenuContentListener menuContentListener;

    public ImageView imgdecrease, imgincrease, imgaddoption, imgincreasemin, imgdecreasemin;

    /**
     * Its bottom margin switches between 5dp while the option panel is open and 75dp while the
     * button bar is visible.
     */
    public NestedScrollView llNestedScroll;
    public NoScrollListView contentList;
    @Override
    public final void dismiss() {
        // Shown as a dialog it dismisses normally; used as a plain fragment without a dialog it
        // pops the back stack instead.
        if (getDialog() != null) {
            super.dismiss();
        } else {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before super.onCreateDialog so the dialog created there takes this
        // theme.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogTheme);
        return super.onCreateDialog(savedInstanceState);
    }

    public static MenuOptionContentFragment newInstance(long menuId, long menuItemId, String action, int pos) {
        MenuOptionContentFragment fragment = new MenuOptionContentFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("menuId", menuId);
        bundle.putLong("menuItemId", menuItemId);
        bundle.putString("action", action);
        bundle.putInt("pos", pos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The window exists by onStart, so the size can be set here; WRAP_CONTENT both ways sizes
        // the dialog to its layout.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final void onDestroyView() {
        // Removes this fragment from the shared observer list so the list holds no reference once
        // the view is gone.
        AppData.mMenuOptionDeleteObservers.remove(this);
        super.onDestroyView();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        AppData.mainApplication.component.getMealCategoryService();
        AppData.mainApplication.component.getMealService();
        AppData.mainApplication.component.getMenuService();
        AppData.mainApplication.component.getPropertyService();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_create_menu_content_option, null);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Arguments are read only when a dialog exists; otherwise the fields keep their
            // defaults of -1 and "".
            if (getDialog() != null) {
                menuId = arguments.getLong("menuId");
                menuItemId = arguments.getLong("menuItemId");
                action = arguments.getString("action");
                pos = arguments.getInt("pos");

                // A missing action becomes "" so the later action.equals calls cannot throw.
                if (action == null) action = "";
            }
        }

        // Back presses and outside touches do not close the dialog, which leaves Cancel and OK as
        // the ways out; both of them clear the shared working lists.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        Objects.requireNonNull(getDialog()).setCanceledOnTouchOutside(false);

        new MenuNewOptionContentAdapter().isUserInput = false;

        // Clearing first leaves this instance as the only registered observer.
        AppData.mMenuOptionDeleteObservers.clear();
        AppData.mMenuOptionDeleteObservers.add(this);

        txtTitle = view.findViewById(R.id.txtTitle);
        txtMust = view.findViewById(R.id.txtMust);

        RadioGroup radioGroup1 = view.findViewById(R.id.radiotype);

        contentList = view.findViewById(R.id.contentList);
        imgdecrease = view.findViewById(R.id.imgdecrease);
        imgincrease = view.findViewById(R.id.imgincrease);

        LinearLayout lladdoption = view.findViewById(R.id.lladdoption);

        imgaddoption = view.findViewById(R.id.imgaddoption);

        imgdecreasemin = view.findViewById(R.id.imgdecreasemin);
        imgincreasemin = view.findViewById(R.id.imgincreasemin);
        txtMustmin = view.findViewById(R.id.txtMustmin);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        Button btnOk = view.findViewById(R.id.btnOk);
        rbtnadd = view.findViewById(R.id.rbtnadd);
        rbtndelete = view.findViewById(R.id.rbtndelete);

        llMain = view.findViewById(R.id.llMain);
        llNestedScroll = view.findViewById(R.id.llNestedScroll);
        llButtons = view.findViewById(R.id.llButtons);
        lloption = view.findViewById(R.id.lloption);

        txtoptionname = view.findViewById(R.id.txtoptionname);

        txtOptionPrice = view.findViewById(R.id.txtOptionPrice);
        // Limits the price field to AppData.decimalDigits digits after the separator.
        txtOptionPrice.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(AppData.decimalDigits)});

        Button btnCancelOption = view.findViewById(R.id.btnCancelOption);
        btnAddoption = view.findViewById(R.id.btnAddoption);
        // Start values are max 1 and min 0; update mode overwrites both further down.
        txtMust.setText("1");
        txtMustmin.setText("0");

        // Picks the starting type from the action; an update reuses the edited item's type, and
        // any other action leaves 0.
        if (action.equals(Constants.MenuOperation.ADD_MENU_OPTION.getDescription())) {
            selection[0] = Constants.MenuItemType.MENU_OPTION_SELECTION_ADD.getCode();
        } else if (action.equals(Constants.MenuOperation.ADD_MEAL_OPTION.getDescription())) {
            selection[0] = Constants.MenuItemType.MEAL_OPTION_SELECTION_ADD.getCode();
        } else if (action.equals(Constants.MenuOperation.UPDATE_ITEM.getDescription())) {
            selection[0] = AppData.updateMenuItem.getType();
        }

        btnCancel.setOnClickListener(v -> {
            // Discards the working lists, the input text and the item being edited without
            // touching AppData.menu.
            AppData.menuProducts.clear();
            AppData.menuOptionsSelected.clear();
            AppData.menuItems.clear();
            txtoptionname.setText("");
            txtOptionPrice.setText("");

            AppData.updateMenuItem = new Menu.Menu_Item();

            hideKeyboard(requireActivity());

            Objects.requireNonNull(getDialog()).dismiss();
        });

        btnOk.setOnClickListener(v -> {

            // Each failed check shows its own message and sets cancel, so several problems can be
            // reported in one press while nothing is saved.
            boolean cancel = false;
            hideKeyboard(requireActivity());
            txtTitle.setError(null);

            String menuTitle = txtTitle.getText().toString();

            if (menuTitle.equals("")) {
                txtTitle.setError(getString(R.string.hintcontentName));
                cancel = true;
            }

            if (AppData.menuOptionsSelected.isEmpty()) {
                GuiUtil.showAlert(getActivity(), getString(R.string.erroraddmenuoption));
                cancel = true;
            }

            // Example: a minimum of 2 with one option added fails here.
            if (AppData.menuOptionsSelected.size() < Integer.parseInt(txtMustmin.getText().toString())) {
                GuiUtil.showAlert(getActivity(), getString(R.string.erroraddmenuoptioncount_2));
                cancel = true;
            }

            if (!cancel) {
                // An item without an id is built fresh with menuItemId -1; the update path below
                // keeps the target's own id because it never copies menuItemId.
                if (menuItemId == -1) {
                    Menu.Menu_Item menuItem = new Menu.Menu_Item();
                    menuItem.setMenuId(menuId);
                    menuItem.setName(txtTitle.getText().toString());
                    menuItem.setMenuItemId(-1);
                    menuItem.setType(selection[0]);
                    menuItem.setMaxSelection(Integer.parseInt(txtMust.getText().toString()));
                    menuItem.setMinSelection(Integer.parseInt(txtMustmin.getText().toString()));
                    // New items hang under pos; an update keeps the parent of the item being
                    // edited.
                    if (!action.equals(Constants.MenuOperation.UPDATE_ITEM.getDescription()))
                        menuItem.setConnectedItemPos(pos);
                    else
                        menuItem.setConnectedItemPos(AppData.updateMenuItem.getConnectedItemPos());
                    // A new item goes one past the highest existing position, e.g. positions 0, 1
                    // and 4 give 5, and an empty or null list gives 1; sortMenuItems renumbers
                    // everything afterwards.
                    int newItemPos = 0;
                    if (!action.equals(Constants.MenuOperation.UPDATE_ITEM.getDescription())) {
                        if (AppData.menu.getMenuItemList() != null && AppData.menu.getMenuItemList().size() > 0) {
                            List<Integer> posList = new ArrayList<>();
                            for (Menu.Menu_Item menuItem1 : AppData.menu.getMenuItemList()) {
                                posList.add(menuItem1.getPosition());
                            }
                            newItemPos = Collections.max(posList);
                        }
                        menuItem.setPosition(newItemPos + 1);
                    } else {
                        // Keeping pos lets the update loop below find the original item by
                        // position.
                        menuItem.setPosition(pos);
                    }
                    // A copy, so clearing AppData.menuOptionsSelected further down does not empty
                    // the saved item's options.
                    menuItem.setMenuOptionsList(new ArrayList<>(AppData.menuOptionsSelected));
                    AppData.menuItems.add(menuItem);
                    // Items already waiting in AppData.menuItems are added along with the new one.
                    List<Menu.Menu_Item> menuItemList = new ArrayList<>(AppData.menuItems);
                    if (AppData.menu.getMenuItemList() != null) {
                        // An update copies the fields onto every item at position pos instead of
                        // replacing the object, so the existing item keeps its menuItemId.
                        if (action.equals(Constants.MenuOperation.UPDATE_ITEM.getDescription())) {
                            for (Menu.Menu_Item menuItem2 : AppData.menu.getMenuItemList()) {
                                if (menuItem2.getPosition() == pos) {
                                    menuItem2.setMenuId(menuItem.getMenuId());
                                    menuItem2.setName(menuItem.getName());
                                    menuItem2.setConnectedItemPos(menuItem.getConnectedItemPos());
                                    menuItem2.setPosition(menuItem.getPosition());
                                    menuItem2.setMenuProductsList(menuItem.getMenuProductsList());
                                    menuItem2.setMenuOptionsList(menuItem.getMenuOptionsList());
                                    menuItem2.setMaxSelection(menuItem.getMaxSelection());
                                    menuItem2.setMinSelection(menuItem.getMinSelection());
                                    menuItem2.setType(menuItem.getType());
                                }
                            }
                        } else {
                            // Adds append to the existing list; a menu with no list gets this one
                            // as its list.
                            AppData.menu.getMenuItemList().addAll(menuItemList);
                        }
                    } else {
                        AppData.menu.setMenuItemList(menuItemList);
                    }
                    Menu menu = AppData.menu;
                    // Runs after the insert or update so the new item is placed and numbered with
                    // the rest.
                    menu.setMenuItemList(sortMenuItems(menu));
                    // Working state is cleared before the listener runs, so it sees the final menu
                    // with nothing pending.
                    AppData.menuProducts.clear();
                    AppData.menuItems.clear();
                    AppData.menuOptionsSelected.clear();

                    AppData.updateMenuItem = new Menu.Menu_Item();

                    if (menuContentListener != null) menuContentListener.onSelectionComplete(AppData.menu);

                    Objects.requireNonNull(getDialog()).dismiss();
                } else {
                    Menu.Menu_Item menuItem = new Menu.Menu_Item();
                    menuItem.setMenuId(menuId);
                    menuItem.setName(txtTitle.getText().toString());
                    menuItem.setMenuItemId(-1);
                    menuItem.setType(selection[0]);
                    menuItem.setMaxSelection(Integer.parseInt(txtMust.getText().toString()));
                    menuItem.setMinSelection(Integer.parseInt(txtMustmin.getText().toString()));
                    if (!action.equals(Constants.MenuOperation.UPDATE_ITEM.getDescription()))
                        menuItem.setConnectedItemPos(pos);
                    else
                        menuItem.setConnectedItemPos(AppData.updateMenuItem.getConnectedItemPos());
                    int newItemPos = 0;
                    if (!action.equals(Constants.MenuOperation.UPDATE_ITEM.getDescription())) {
                        if (AppData.menu.getMenuItemList() != null && AppData.menu.getMenuItemList().size() > 0) {
                            List<Integer> posList = new ArrayList<>();
                            for (Menu.Menu_Item menuItem1 : AppData.menu.getMenuItemList()) {
                                posList.add(menuItem1.getPosition());
                            }
                            newItemPos = Collections.max(posList);
                        }
                        menuItem.setPosition(newItemPos + 1);
                    } else {
                        menuItem.setPosition(pos);
                    }
                    menuItem.setMenuOptionsList(new ArrayList<>(AppData.menuOptionsSelected));
                    AppData.menuItems.add(menuItem);
                    List<Menu.Menu_Item> menuItemList = new ArrayList<>(AppData.menuItems);
                    if (AppData.menu.getMenuItemList() != null) {
                        if (action.equals(Constants.MenuOperation.UPDATE_ITEM.getDescription())) {
                            for (Menu.Menu_Item menuItem2 : AppData.menu.getMenuItemList()) {
                                if (menuItem2.getPosition() == pos) {
                                    menuItem2.setMenuId(menuItem.getMenuId());
                                    menuItem2.setName(menuItem.getName());
                                    menuItem2.setConnectedItemPos(menuItem.getConnectedItemPos());
                                    menuItem2.setPosition(menuItem.getPosition());
                                    menuItem2.setMenuProductsList(menuItem.getMenuProductsList());
                                    menuItem2.setMenuOptionsList(menuItem.getMenuOptionsList());
                                    menuItem2.setMaxSelection(menuItem.getMaxSelection());
                                    menuItem2.setMinSelection(menuItem.getMinSelection());
                                    menuItem2.setType(menuItem.getType());
                                }
                            }
                        } else {
                            AppData.menu.getMenuItemList().addAll(menuItemList);
                        }
                    } else {
                        AppData.menu.setMenuItemList(menuItemList);
                    }
                    Menu menu = AppData.menu;
                    menu.setMenuItemList(sortMenuItems(menu));
                    AppData.menuProducts.clear();
                    AppData.menuItems.clear();
                    AppData.menuOptionsSelected.clear();

                    AppData.updateMenuItem = new Menu.Menu_Item();

                    if (menuContentListener != null) menuContentListener.onSelectionComplete(AppData.menu);

                    Objects.requireNonNull(getDialog()).dismiss();
                }

                // Reached only when validation passed.
                txtoptionname.setText("");
                txtOptionPrice.setText("");
            }
        });

        // Switches the option type between adding and removing, keeping its menu or meal kind
        radioGroup1.setOnCheckedChangeListener((group, checkedId) -> {
            // Example: with MEAL_OPTION_SELECTION_ADD selected, checking delete gives
            // MEAL_OPTION_SELECTION_DELETE. The listener is registered before update mode calls
            // setChecked, so that call also runs through here.
            boolean isMealOption = selection[0] == Constants.MenuItemType.MEAL_OPTION_SELECTION_ADD.getCode()
                    || selection[0] == Constants.MenuItemType.MEAL_OPTION_SELECTION_DELETE.getCode();
            if (checkedId == R.id.rbtnadd) {
                selection[0] = isMealOption
                        ? Constants.MenuItemType.MEAL_OPTION_SELECTION_ADD.getCode()
                        : Constants.MenuItemType.MENU_OPTION_SELECTION_ADD.getCode();
            } else if (checkedId == R.id.rbtndelete) {
                selection[0] = isMealOption
                        ? Constants.MenuItemType.MEAL_OPTION_SELECTION_DELETE.getCode()
                        : Constants.MenuItemType.MENU_OPTION_SELECTION_DELETE.getCode();
            }
        });

        // While AppData.menuProducts has entries, the maximum stops once it equals the number of
        // selected options, e.g. 3 options and a max of 3 stay at 3; with no products it grows
        // without limit.
        imgincrease.setOnClickListener(v -> {
            int max = Integer.parseInt(txtMust.getText().toString());
            if (AppData.menuProducts.size() > 0) {
                if (max != AppData.menuOptionsSelected.size()) {
                    txtMust.setText(String.valueOf(max + 1));
                }
            } else {
                txtMust.setText(String.valueOf(max + 1));
            }
        });

        // The maximum never drops below 1, and the minimum is pulled down to keep min <= max: max
        // 3 and min 3 become 2 and 2, while max 3 and min 2 only change the max.
        imgdecrease.setOnClickListener(v -> {
            int max = Integer.parseInt(txtMust.getText().toString());
            int min = Integer.parseInt(txtMustmin.getText().toString());
            if (max > 1)
                txtMust.setText(String.valueOf((max - 1)));

            if (min >= max) {
                txtMustmin.setText(txtMust.getText().toString());
            }
        });

        // The minimum can rise only up to the maximum, e.g. max 2 and min 2 stay at 2.
        imgincreasemin.setOnClickListener(v -> {
            int max = Integer.parseInt(txtMust.getText().toString());
            int min = Integer.parseInt(txtMustmin.getText().toString());
            if (max > min)
                txtMustmin.setText(String.valueOf((min + 1)));
        });

        // The minimum never drops below 0.
        imgdecreasemin.setOnClickListener(v -> {
            int min = Integer.parseInt(txtMustmin.getText().toString());
            if (min > 0)
                txtMustmin.setText(String.valueOf((min - 1)));
        });

        // The whole row forwards its click to the icon, so both open the panel.
        lladdoption.setOnClickListener(v -> imgaddoption.performClick());

        // Opens the panel in create mode; the button bar is hidden, so the scroll area's bottom
        // margin shrinks to 5dp.
        imgaddoption.setOnClickListener(v -> {
            btnAddoption.setTag("Add");
            llMain.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) llNestedScroll.getLayoutParams();
            // Converts dp to pixels for the current screen, e.g. 5dp at density 2.0 gives 10px.
            int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            params1.setMargins(params1.leftMargin, params1.topMargin, params1.rightMargin, bottomMargin);
            llNestedScroll.setLayoutParams(params1);
            llButtons.setVisibility(View.GONE);
            lloption.setVisibility(View.VISIBLE);
        });

        // Closes the panel without changing the option list, restores the 75dp margin and clears
        // the inputs.
        btnCancelOption.setOnClickListener(v -> {
            llMain.setVisibility(View.VISIBLE);
            llButtons.setVisibility(View.VISIBLE);
            lloption.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) llNestedScroll.getLayoutParams();
            int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, getResources().getDisplayMetrics());
            params1.setMargins(params1.leftMargin, params1.topMargin, params1.rightMargin, bottomMargin);
            llNestedScroll.setLayoutParams(params1);
            txtoptionname.setText("");
            txtOptionPrice.setText("");
            hideKeyboard(requireActivity());
        });

        btnAddoption.setOnClickListener(v -> {
            hideKeyboard(requireActivity());

            // Create mode rejects a name that exactly matches an existing option, case included.
            if (btnAddoption.getTag().equals("Add")) {
                if (!checkIsOptionExist(txtoptionname.getText().toString())) {
                    Menu.Menu_Item.Menu_Options menu_option = new Menu.Menu_Item.Menu_Options();
                    menu_option.setMenuId(menuId);
                    menu_option.setMenuOptionId(-1);
                    menu_option.setMenuItemId(menuItemId);
                    menu_option.setName(txtoptionname.getText().toString());
                    // An empty price means no extra charge; otherwise a comma becomes a dot and
                    // the value is stored times 100, e.g. "2,50" gives 250.0. A parse failure
                    // focuses the price field and returns, leaving the panel open and nothing
                    // added.
                    if (txtOptionPrice.getText().toString().equals("")) {
                        menu_option.setExtraPrice(0);
                    } else {
                        try {
                            menu_option.setExtraPrice(Double.parseDouble(txtOptionPrice.getText().toString().replace(",", ".")) * 100.0);
                        } catch (NumberFormatException e) {
                            txtOptionPrice.requestFocus();
                            return;
                        }
                    }
                    // The option takes the type selected right now; switching the radio buttons
                    // later does not retype options already added.
                    menu_option.setType(selection[0]);
                    AppData.menuOptionsSelected.add(menu_option);
                } else {
                    GuiUtil.showAlert(getActivity(), getString(R.string.erroraddmenuoption2));
                }

            } else {
                // Edit mode allows a duplicate name only when it is the option's own unchanged
                // name.
                if (checkIsOptionExist(txtoptionname.getText().toString()) && !txtoptionname.getText().toString().equals(menu_optionUpdate.getName())) {
                    GuiUtil.showAlert(getActivity(), getString(R.string.erroraddmenuoption2));
                } else {
                    menu_optionUpdate.setName(txtoptionname.getText().toString());
                    if (txtOptionPrice.getText().toString().equals("")) {
                        menu_optionUpdate.setExtraPrice(0);
                    } else {
                        try {
                            menu_optionUpdate.setExtraPrice(Double.parseDouble(txtOptionPrice.getText().toString().replace(",", ".")) * 100.0);
                        } catch (NumberFormatException e) {
                            txtOptionPrice.requestFocus();
                            return;
                        }
                    }
                }
            }
            // Every outcome except a price parse failure rebinds the list and closes the panel,
            // including the duplicate-name alert.
            refreshAdapter(contentList);
            llMain.setVisibility(View.VISIBLE);
            llButtons.setVisibility(View.VISIBLE);
            lloption.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) llNestedScroll.getLayoutParams();
            int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, getResources().getDisplayMetrics());
            params1.setMargins(params1.leftMargin, params1.topMargin, params1.rightMargin, bottomMargin);
            llNestedScroll.setLayoutParams(params1);
            txtoptionname.setText("");
            txtOptionPrice.setText("");
        });

        // Update mode fills the form from AppData.updateMenuItem; the checked radio button resets
        // selection to add or delete while keeping the menu or meal kind.
        if (action.equals(Constants.MenuOperation.UPDATE_ITEM.getDescription())) {
            Menu.Menu_Item menuItem = AppData.updateMenuItem;
            txtTitle.setText(menuItem.getName());
            txtMust.setText(String.valueOf(menuItem.getMaxSelection()));
            txtMustmin.setText(String.valueOf(menuItem.getMinSelection()));
            if (menuItem.getType() == Constants.MenuItemType.MENU_OPTION_SELECTION_ADD.getCode() || menuItem.getType() == Constants.MenuItemType.MEAL_OPTION_SELECTION_ADD.getCode()) {
                rbtnadd.setChecked(true);
            } else {
                rbtndelete.setChecked(true);
            }
            // Appends the edited item's options to the shared list, which Cancel or OK left empty
            // last time.
            AppData.menuOptionsSelected.addAll(menuItem.getMenuOptionsList());
            refreshAdapter(contentList);
        } else {
            refreshAdapter(contentList);
        }

        return view;
    }

    public final void refreshAdapter(ListView listView) {

        // Each call makes a new adapter bound to the shared list itself, so it shows the current
        // contents of AppData.menuOptionsSelected.
        MenuNewOptionContentAdapter adapter = new MenuNewOptionContentAdapter();
        adapter.isUserInput = false;
        adapter.mContext = requireContext();
        adapter.menuOptionsList = AppData.menuOptionsSelected;
        adapter.onPropSelectedListener = this;
        listView.setAdapter(adapter);

    }

    /**
     * A linear scan with exact, case-sensitive matching; an empty list gives false.
     */
    public static Boolean checkIsOptionExist(String name) {
        for (Menu.Menu_Item.Menu_Options options : AppData.menuOptionsSelected) {
            if (name.equals(options.getName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns a new flat list of clones. Each top-level item (connected position -1) that is not a
     * promo gets the next position and is followed straight away by its children: items whose
     * connected position equals the parent's old position and whose options list is not null, each
     * renumbered and pointed at the parent's new position. Promo top-level items come last, and
     * items that match no parent are left out. Example: A(0,-1), P promo(1,-1), B(2,-1), C(3,
     * child of 2) become A0, B1, C2 under 1, P3.
     */
    public static ArrayList sortMenuItems(Menu menu) {
        List<Menu.Menu_Item> menuItems = menu.getMenuItemList();
        ArrayList newMenuItems = new ArrayList();

        List<Menu.Menu_Item> menuItemsOption = menu.getMenuItemList();

        int newItemPos = 0;

        List<Menu.Menu_Item> promoItems = new ArrayList<>();

        for (Menu.Menu_Item menuItem : menuItems) {
            if (menuItem.getConnectedItemPos() == -1) {
                if (menuItem.getType() != Constants.MenuItemType.PROMO_MEAL_SELECTION.getCode()) {
                    Menu.Menu_Item newItem = null;
                    try {
                        // Renumbering clones leaves the source positions unchanged, so children
                        // can still be matched against their parent's old position during the
                        // pass.
                        newItem = menuItem.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    newItem.setPosition(newItemPos);
                    newItemPos++;
                    newMenuItems.add(newItem);

                    for (Menu.Menu_Item childItem : menuItemsOption) {
                        if (menuItem.getMenuItemId() != -1) {
                            if (menuItem.getPosition() == childItem.getConnectedItemPos() && childItem.getMenuOptionsList() != null) {
                                Menu.Menu_Item newChildItem = null;
                                try {
                                    newChildItem = childItem.clone();
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                                newChildItem.setPosition(newItemPos);
                                // The child now points at its parent's new position instead of the
                                // old one.
                                newChildItem.setConnectedItemPos(newItem.getPosition());
                                newItemPos++;
                                newMenuItems.add(newChildItem);
                            }
                        } else {
                            if (menuItem.getPosition() == childItem.getConnectedItemPos() && childItem.getMenuOptionsList() != null) {
                                Menu.Menu_Item newChildItem = null;
                                try {
                                    newChildItem = childItem.clone();
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                                newChildItem.setPosition(newItemPos);
                                newChildItem.setConnectedItemPos(newItem.getPosition());
                                newItemPos++;
                                newMenuItems.add(newChildItem);
                            }
                        }

                    }
                } else {
                    promoItems.add(menuItem);
                }
            }
        }
        // Promo items keep their original order and are numbered after all other items.
        for (Menu.Menu_Item menuItem : promoItems) {
            Menu.Menu_Item newItem = null;
            try {
                newItem = menuItem.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            newItem.setPosition(newItemPos);
            newItemPos++;
            newMenuItems.add(newItem);
        }
        return newMenuItems;
    }
}
