/*
 * Feeds an expandable list whose groups are Menu.Menu_Item objects from menuItemList and whose
 * children are the MenuContentShow entries that menuItemChild maps each group object to. Each
 * child row shows a radio button or a check box, chosen by the group item's minimum and maximum
 * selection limits. Its checked state is rebuilt on every bind from the shared
 * AppData.menuContentShowList. Meal and promo meal entries take their labels from mealService and
 * other entries use their own name, each followed by an optional extra price. Group headers show
 * the item name, a promotion prefix where it applies, and the selection limits.
 */
package com.fenmeria.activity.quickorder;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.LoginRemoteUserLambda15;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Menu;
import com.fenmeria.model.MenuContentShow;
import com.fenmeria.services.MealService;
import com.fenmeria.services.MealServiceImpl;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.MenuServiceImpl;
import com.fenmeria.util.ReviewRating$$ExternalSyntheticLambda5;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;

import java.util.HashMap;
import java.util.List;

public final class OrderProductMenuDialogAdapter extends BaseExpandableListAdapter {
    public Context _context;
    /**
     * Group objects in display order; getGroupView casts each one to Menu.Menu_Item.
     */
    public List menuItemList;
    /**
     * Maps each group object to a List of MenuContentShow children; a group without an entry makes
     * getChild and getChildrenCount throw on the null list.
     */
    public HashMap menuItemChild;
    /**
     * Must be a MenuServiceImpl, because each child bind casts it to fetch the menu item that
     * holds the selection limits.
     */
    public MenuService menuService;
    /**
     * Must be a MealServiceImpl, because meal and promo meal labels cast it to look up meal names.
     */
    public MealService mealService;

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // The group object itself is the map key, so its equals and hashCode decide which child
        // list is returned.
        return ((List) this.menuItemChild.get(this.menuItemList.get(groupPosition))).get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        final MenuContentShow menuContentShow = (MenuContentShow) getChild(groupPosition, childPosition);

        // Only a null view is inflated; a recycled view is reused, and the tablet flag chooses the
        // larger layout.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this._context.getSystemService("layout_inflater");
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                view = layoutInflater.inflate(R.layout.order_menu_content_sub_item, (ViewGroup) null);
            } else {
                view = layoutInflater.inflate(R.layout.order_menu_content_sub_item_big, (ViewGroup) null);
            }
        }

        // The item is looked up by the entry's menu item id rather than taken from the group, and
        // its limits drive both the matching loop and which control is shown.
        Menu.Menu_Item menuItem = ((MenuServiceImpl) menuService).getMenuItem(menuContentShow.getMenuItemId());
        final CheckBox cbxOption = (CheckBox) view.findViewById(R.id.cbxSelect);
        final RadioButton radioButton = (RadioButton) view.findViewById(R.id.rdbtnSelect);
        // Both controls are cleared first so that a recycled row never keeps a tick from a
        // different entry.
        cbxOption.setChecked(false);
        radioButton.setChecked(false);
        // Single-choice items (max 1 and a required selection) use the radio button, others the check box
        for (MenuContentShow selectedContentShow : AppData.menuContentShowList) {
            // An entry whose menu product id is -1 is matched on menu option id, and any other
            // entry on menu product id. With min 1 and max 1 a match ticks the radio button; with
            // min 0 and max 1, or any max above 1, it ticks the check box. The loop stops at the
            // first match.
            if (menuContentShow.getMenuProductId() == -1) {
                if (menuItem.getMaxSelection() <= 1&&menuItem.getMinSelection()!=0) {
                    if (selectedContentShow.getMenuOptionId() == menuContentShow.getMenuOptionId()) {
                        radioButton.setChecked(true);
                        break;
                    }
                } else {
                    if (selectedContentShow.getMenuOptionId() == menuContentShow.getMenuOptionId()) {
                        cbxOption.setChecked(true);
                        break;
                    }
                }
            } else {
                if (menuItem.getMaxSelection() <= 1&&menuItem.getMinSelection()!=0) {
                    if (selectedContentShow.getMenuProductId() == menuContentShow.getMenuProductId()) {
                        radioButton.setChecked(true);
                        break;
                    }
                } else {
                    if (selectedContentShow.getMenuProductId() == menuContentShow.getMenuProductId()) {
                        cbxOption.setChecked(true);
                        break;
                    }
                }
            }
        }
        // Only a ticked check box can get strike-through, and only for the two delete content
        // types; all other cases reset the flags to 0, which removes strike-through left from a
        // recycled row.
        if (cbxOption.isChecked()) {
            if (menuContentShow.getContentType() == Constants.MenuItemType.MEAL_OPTION_SELECTION_DELETE.getCode() || menuContentShow.getContentType() == Constants.MenuItemType.MENU_OPTION_SELECTION_DELETE.getCode()) {
                cbxOption.setPaintFlags(cbxOption.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                cbxOption.setPaintFlags(0);
            }
        } else {
            cbxOption.setPaintFlags(0);
        }
        // Uses the same condition as the matching loop, so the control shown is the only one that
        // could have been ticked; min 0 with max 1 still shows a check box.
        if (menuItem.getMaxSelection() <= 1&&menuItem.getMinSelection()!=0) {
            cbxOption.setVisibility(View.GONE);
            radioButton.setVisibility(View.VISIBLE);
        } else {
            cbxOption.setVisibility(View.VISIBLE);
            radioButton.setVisibility(View.GONE);
        }
        // Both controls get the same text, whichever one is visible. Meal and promo meal entries
        // are named from the meal looked up by meal id, and every other type uses the entry's own
        // name.
        if (menuContentShow.getContentType() == Constants.MenuItemType.MEAL_SELECTION.getCode()) {
            // Extra price is held in hundredths, so 150 reaches Util.FormatDecimal as 1.5.
            // AppData.isSymbolOnLeft decides whether the currency symbol comes before or after the
            // number, and a price of zero or less shows the name only.
            if (menuContentShow.getExtraPrice() > 0) {
                if (AppData.isSymbolOnLeft) {
                    cbxOption.setText(((MealServiceImpl) mealService).getMeal(menuContentShow.getMealId()).getMealName() + " ( +" + AppData.symbollocale + " " + Util.FormatDecimal(menuContentShow.getExtraPrice() / 100.0) + " )");
                } else {
                    cbxOption.setText(((MealServiceImpl) mealService).getMeal(menuContentShow.getMealId()).getMealName() + " ( +" + Util.FormatDecimal(menuContentShow.getExtraPrice() / 100.0) + " " + AppData.symbollocale + " )");
                }
                if (AppData.isSymbolOnLeft) {
                    radioButton.setText(((MealServiceImpl) mealService).getMeal(menuContentShow.getMealId()).getMealName() + " ( +" + AppData.symbollocale + " " + Util.FormatDecimal(menuContentShow.getExtraPrice() / 100.0) + " )");
                } else {
                    radioButton.setText(((MealServiceImpl) mealService).getMeal(menuContentShow.getMealId()).getMealName() + " ( +" + Util.FormatDecimal(menuContentShow.getExtraPrice() / 100.0) + " " + AppData.symbollocale + " )");
                }
            } else {
                cbxOption.setText(((MealServiceImpl) mealService).getMeal(menuContentShow.getMealId()).getMealName());
                radioButton.setText(((MealServiceImpl) mealService).getMeal(menuContentShow.getMealId()).getMealName());
            }
        } else if (menuContentShow.getContentType() == Constants.MenuItemType.PROMO_MEAL_SELECTION.getCode()) {
            if (menuContentShow.getExtraPrice() > 0) {
                if (AppData.isSymbolOnLeft) {
                    cbxOption.setText(((MealServiceImpl) mealService).getMeal(menuContentShow.getMealId()).getMealName() + " ( +" + AppData.symbollocale + " " + Util.FormatDecimal(menuContentShow.getExtraPrice() / 100.0) + " )");
                    radioButton.setText(((MealServiceImpl) mealService).getMeal(menuContentShow.getMealId()).getMealName() + " ( +" + AppData.symbollocale + " " + Util.FormatDecimal(menuContentShow.getExtraPrice() / 100.0) + " )");
                } else {
                    cbxOption.setText(((MealServiceImpl) mealService).getMeal(menuContentShow.getMealId()).getMealName() + " ( +" + Util.FormatDecimal(menuContentShow.getExtraPrice() / 100.0) + " " + AppData.symbollocale + " )");
                    radioButton.setText(((MealServiceImpl) mealService).getMeal(menuContentShow.getMealId()).getMealName() + " ( +" + Util.FormatDecimal(menuContentShow.getExtraPrice() / 100.0) + " " + AppData.symbollocale + " )");
                }
            } else {
                cbxOption.setText(((MealServiceImpl) mealService).getMeal(menuContentShow.getMealId()).getMealName());
                radioButton.setText(((MealServiceImpl) mealService).getMeal(menuContentShow.getMealId()).getMealName());
            }
        } else {
            if (menuContentShow.getExtraPrice() > 0) {
                if (AppData.isSymbolOnLeft) {
                    cbxOption.setText(menuContentShow.getName() + " ( +" + AppData.symbollocale + " " + Util.FormatDecimal(menuContentShow.getExtraPrice() / 100.0) + " )");
                    radioButton.setText(menuContentShow.getName() + " ( +" + AppData.symbollocale + " " + Util.FormatDecimal(menuContentShow.getExtraPrice() / 100.0) + " )");
                } else {
                    cbxOption.setText(menuContentShow.getName() + " ( +" + Util.FormatDecimal(menuContentShow.getExtraPrice() / 100.0) + " " + AppData.symbollocale + " )");
                    radioButton.setText(menuContentShow.getName() + " ( +" + Util.FormatDecimal(menuContentShow.getExtraPrice() / 100.0) + " " + AppData.symbollocale + " )");
                }
            } else {
                cbxOption.setText(menuContentShow.getName());
                radioButton.setText(menuContentShow.getName());
            }
        }
        // A fresh listener replaces the previous one on each bind and receives this row's check
        // box and entry.
        cbxOption.setOnClickListener(new LoginRemoteUserLambda15(16, cbxOption, menuContentShow));
        // The radio listener receives this adapter, the radio button, the menu item with its
        // limits and the entry, so it has what it needs to handle the click.
        radioButton.setOnClickListener(new ReviewRating$$ExternalSyntheticLambda5(this, radioButton, menuItem, menuContentShow, 6));

        return view;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return ((List) this.menuItemChild.get(this.menuItemList.get(groupPosition))).size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return this.menuItemList.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return this.menuItemList.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // The cast requires menuItemList to hold only Menu.Menu_Item objects.
        Menu.Menu_Item menuItem = (Menu.Menu_Item) this.menuItemList.get(groupPosition);
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this._context.getSystemService("layout_inflater");
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                view = layoutInflater.inflate(R.layout.order_menu_content_header, (ViewGroup) null);
            } else {
                view = layoutInflater.inflate(R.layout.order_menu_content_header_big, (ViewGroup) null);
            }
        }

        LinearLayout llRow = (LinearLayout) view.findViewById(R.id.llrow);
        TextView itemTitle = (TextView) view.findViewById(R.id.itemTitle);
        TextView txtInfo = (TextView) view.findViewById(R.id.txtInfo);
        // Meal and promo meal selections get the blue border and every other type gets border_flu,
        // so each branch sets a background and a recycled header never keeps the previous one.
        if (menuItem.getType() == Constants.MenuItemType.MEAL_SELECTION.getCode()) {
            llRow.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, MainApplication.appContext.getTheme()));
        } else if (menuItem.getType() == Constants.MenuItemType.PROMO_MEAL_SELECTION.getCode()) {
            llRow.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, MainApplication.appContext.getTheme()));
        } else {
            llRow.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_flu, MainApplication.appContext.getTheme()));

        }

        if (menuItem.getType() == Constants.MenuItemType.MEAL_SELECTION.getCode()) {
            itemTitle.setText(menuItem.getName());
        } else if (menuItem.getType() == Constants.MenuItemType.PROMO_MEAL_SELECTION.getCode()) {
            // Promo meal headers get the localized promotion word in parentheses before the name;
            // the other types show the name unchanged.
            itemTitle.setText("(" + LoginActivity.getStringResources().getString(R.string.promotion) + ") " + menuItem.getName());
        } else {
            itemTitle.setText(menuItem.getName());
        }

        // Min 0 shows only the maximum, as the Maximum string followed by ": 3". Equal limits such
        // as 2 and 2 show only the minimum. Otherwise both are shown, for example min 1 and max 3
        // as Minimum ": 1 / " Maximum ": 3".
        if (menuItem.getMinSelection() == 0) {
            txtInfo.setText(LoginActivity.getStringResources().getString(R.string.Maximum) + ": " + menuItem.getMaxSelection());
        } else if (menuItem.getMinSelection() == menuItem.getMaxSelection()) {
            txtInfo.setText(LoginActivity.getStringResources().getString(R.string.Minimum) + ": " + menuItem.getMinSelection());
        } else {
            txtInfo.setText(LoginActivity.getStringResources().getString(R.string.Minimum) + ": " + menuItem.getMinSelection() + " / " + LoginActivity.getStringResources().getString(R.string.Maximum) + ": " + menuItem.getMaxSelection());
        }
        return view;
    }

    @Override
    public final boolean hasStableIds() {
        // Ids are positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable so the list still dispatches child clicks.
        return true;
    }
}
