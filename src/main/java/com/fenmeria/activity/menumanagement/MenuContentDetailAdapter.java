/*
 * Binds an expandable list in which each group is a Menu.Menu_Item and its children are the
 * MenuContentShow entries stored in the map under that same group object. Group rows show the item
 * title, its selection limits, and edit, delete and option controls. Clicking a control sends the
 * item and an operation description to every observer in AppData.mAdminMenuItemObservers through
 * notifyObservers. Child rows show a name, looked up through MealService for the meal-selection
 * types, plus an optional extra-price suffix. The header list and child map are the caller's own
 * objects, so every header must stay a key in the map.
 */
package com.fenmeria.activity.menumanagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.adminObservers.AdminMenuItemObserver;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Menu;
import com.fenmeria.model.MenuContentShow;
import com.fenmeria.services.MealService;
import com.fenmeria.util.Util;

import java.util.HashMap;
import java.util.List;

public final class MenuContentDetailAdapter extends BaseExpandableListAdapter {
    /**
     * Groups in display order; each element is cast to Menu.Menu_Item when its row is drawn and
     * also serves as its key into _listDataChild.
     */
    public List _listDataHeader; // header titles
    // child data in format of header title, child title
    public HashMap _listDataChild;
    public Context _context;
    public MealService mealService;

    /**
     * Leaves every field null, so the adapter must not be attached to a list until the fields are
     * assigned.
     */
    public MenuContentDetailAdapter() {
    }

    public MenuContentDetailAdapter(Context context, List listDataHeader,
                                    HashMap listChildData) {
        // Taken from the application component held in AppData; getChildView uses it to turn a
        // meal id into a display name.
        mealService = AppData.mainApplication.component.getMealService();

        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    /**
     * Calls the observers one after another. A Throwable from one is printed and swallowed so the
     * ones after it still receive the event.
     */
    public static void notifyObservers(Menu.Menu_Item trggEvent, String methodName) {
        for (AdminMenuItemObserver observer : AppData.mAdminMenuItemObservers) {
            try {
                observer.onDataChanged(trggEvent, methodName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Two-step lookup: the header at groupPosition is the map key, and its child list is then
        // indexed by childPosition. A header with no map entry makes the cast list null and throws
        // NullPointerException.
        Object objHeader = this._listDataHeader.get(groupPosition);
        return ((List) this._listDataChild.get(objHeader)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Assumes every child list holds only MenuContentShow objects; anything else fails this
        // cast.
        final MenuContentShow child = (MenuContentShow) getChild(groupPosition, childPosition);

        // Inflates only when no recycled row is supplied; a recycled row has its text fully
        // rewritten below.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.menu_content_sub_item_ondetail, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);


        // For meal-selection and promo-meal-selection content, the shown name comes from the meal
        // service by meal id. Every other content type uses the child's own name.
        String itemName = (child.getContentType() == Constants.MenuItemType.MEAL_SELECTION.getCode() || child.getContentType() == Constants.MenuItemType.PROMO_MEAL_SELECTION.getCode()) ?
                mealService.getMealName(child.getMealId()) :
                child.getName();
        // When the meal lookup gives null or an empty string, the child's own name is used
        // instead.
        if (itemName == null || itemName.isEmpty()) {
            itemName = child.getName();
        }
        // The extra price is kept in hundredths, e.g. 250 is divided by 100d to give 2.5 before
        // formatting, then the currency symbol is appended inside the brackets. Zero or negative
        // prices show the name alone.
        if (child.getExtraPrice() > 0) {
            txtListChild.setText(itemName + " ( +" + Util.FormatDecimal(child.getExtraPrice() / 100d) + " " + AppData.symbollocale + " )");
        } else {
            txtListChild.setText(itemName);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Object objHeader = this._listDataHeader.get(groupPosition);
        return ((List) this._listDataChild.get(objHeader)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // The group object is assumed to be a Menu.Menu_Item; the listeners below capture this
        // final reference.
        final Menu.Menu_Item item = (Menu.Menu_Item) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.menu_content_header_ondetail, null);
        }

        LinearLayout llrow = convertView.findViewById(R.id.llrow);
        TextView itemTitle = convertView.findViewById(R.id.itemTitle);
        TextView txtInfo = convertView.findViewById(R.id.txtInfo);

        final LinearLayout llEdit = convertView.findViewById(R.id.lledit);
        ImageView imgEdit = convertView.findViewById(R.id.imgedit);
        final LinearLayout llDelete = convertView.findViewById(R.id.lldelete);
        ImageView imgDelete = convertView.findViewById(R.id.imgdelete);
        final LinearLayout llOption = convertView.findViewById(R.id.lloption);
        ImageView imgOption = convertView.findViewById(R.id.imgoption);


        // Both meal types get the blue border, but only plain meal selection shows the option
        // control. INVISIBLE rather than GONE keeps the row layout the same width for every type.
        if (item.getType() == Constants.MenuItemType.MEAL_SELECTION.getCode()) {
            llrow.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big, MainApplication.appContext.getTheme()));
            llOption.setVisibility(View.VISIBLE);
        } else if (item.getType() == Constants.MenuItemType.PROMO_MEAL_SELECTION.getCode()) {
            llrow.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_blue_checkbox_big, MainApplication.appContext.getTheme()));
            llOption.setVisibility(View.INVISIBLE);
        } else {
            llrow.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.border_flu, MainApplication.appContext.getTheme()));
            llOption.setVisibility(View.INVISIBLE);
        }


        if (item.getType() == Constants.MenuItemType.MEAL_SELECTION.getCode()) {
            itemTitle.setText(item.getName());
        } else if (item.getType() == Constants.MenuItemType.PROMO_MEAL_SELECTION.getCode()) {
            itemTitle.setText("(" + LoginActivity.getStringResources
                    ().getString(R.string.promotion) + ") " + item.getName());
        } else {
            itemTitle.setText(item.getName());
        }

        // A minimum of 0 shows only the maximum, equal limits show only the minimum, and anything
        // else shows both. E.g. 2 and 2 gives Minimum: 2, while 1 and 3 gives Minimum: 1 /
        // Maximum: 3. Labels come from string resources.
        if (item.getMinSelection() == 0) {
            txtInfo.setText(LoginActivity.getStringResources().getString
                    (R.string.Maximum) + ": " + item.getMaxSelection());
        } else if (item.getMinSelection() == item.getMaxSelection()) {
            txtInfo.setText(LoginActivity.getStringResources().getString
                    (R.string.Minimum) + ": " + item.getMinSelection());
        } else {
            txtInfo.setText(LoginActivity.getStringResources().getString
                    (R.string.Minimum) + ": " + item.getMinSelection() + " / " +
                    LoginActivity.getStringResources().getString(R.string.Maximum) + ": " + item.getMaxSelection());
        }

        // Listeners are replaced on every bind, so a recycled header always reports the item it
        // currently shows, not the one it was inflated for.
        llEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String methodName = Constants.MenuOperation.UPDATE_ITEM.getDescription();
                notifyObservers(item, methodName);
            }
        });

        // The icon forwards to its container with performClick, so tapping either one sends the
        // same single notification.
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llEdit.performClick();
            }
        });

        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String methodName = Constants.MenuOperation.DELETE_ITEM.getDescription();
                notifyObservers(item, methodName);
            }
        });

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llDelete.performClick();
            }
        });

        llOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String methodName = Constants.MenuOperation.ADD_ITEM_OPTION.getDescription();
                notifyObservers(item, methodName);
            }
        });

        imgOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llOption.performClick();
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change whenever the header list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver click events for child rows.
        return true;
    }
}
