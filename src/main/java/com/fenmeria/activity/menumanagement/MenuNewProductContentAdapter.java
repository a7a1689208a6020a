/*
 * Shows meals grouped under their categories in an expandable list, each child with a checkbox and
 * an extra-price field, and keeps AppData.menuProducts in step with the checkboxes. Groups come
 * from _listDataHeader, and children come from _listDataChild keyed by the same MealCategory.
 * Binding a child reads the meal's name through MealService. The row is checked, with its stored
 * price shown and locked, when menuProducts holds its meal id. Checking adds a product entry with
 * the typed price in hundredths for AppData.selectedMenuId and selectedMenuItemId; unchecking
 * removes every entry for that meal and unlocks the field.
 */
package com.fenmeria.activity.menumanagement;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeria.R;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Menu;
import com.fenmeria.services.MealService;
import com.fenmeria.util.DecimalDigitsInputFilter;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class MenuNewProductContentAdapter extends BaseExpandableListAdapter {

    /**
     * Taken from the application's Dagger component at construction and used here only to look up
     * a meal by id.
     */
    public final MealService mealService;
    public final Context _context;
    public final ArrayList<MealCategory> _listDataHeader; // header titles
    // child data in format of header title, child title
    public final HashMap<MealCategory, List<Meal>> _listDataChild;

    public MenuNewProductContentAdapter(
            Context context, ArrayList<MealCategory> listDataHeader, HashMap<MealCategory, List<Meal>> listChildData) {
        AppComponent component = AppData.mainApplication.component;
        mealService = component.getMealService();
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Resolves the group's header object, then indexes that category's meal list.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(
            int groupPosition,
            final int childPosition,
            boolean isLastChild,
            View convertView,
            ViewGroup parent) {

        final Meal meal = (Meal) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater =
                    (LayoutInflater)
                            this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.menu_product_sub_item, null);
        }

        final TextView lblListItem = convertView.findViewById(R.id.lblListItem);
        final EditText txtExtraPrice = convertView.findViewById(R.id.txtExtraPrice);
        txtExtraPrice.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(AppData.decimalDigits)});

        final CheckBox cbx = convertView.findViewById(R.id.cbx);

        final LinearLayout llextraprice = convertView.findViewById(R.id.llextraprice);
        final LinearLayout lledit = convertView.findViewById(R.id.lledit);

        // The edit control is hidden on product rows.
        lledit.setVisibility(View.GONE);
        long mealId = meal.getId();
        // The name shown comes from the meal fetched by id, not from the Meal object held in the
        // list.
        final Meal map_meal = mealService.getMeal(mealId);
        lblListItem.setText(map_meal.getMealName());
        // Default price text follows the decimal setting: 0 digits gives "0", 2 gives "0.00", and
        // any other value gives "0.000".
        if(AppData.decimalDigits==0)
        {txtExtraPrice.setText("0");}
        else if(AppData.decimalDigits==2)
        {txtExtraPrice.setText("0.00");}
        else
        {txtExtraPrice.setText("0.000");}


        txtExtraPrice.setEnabled(true);
        txtExtraPrice.setAlpha(1.0f);

        // Reset first because a recycled view keeps the previous row's check state.
        cbx.setChecked(false);
        // A product with this meal id checks the box, dims and locks the field and shows its
        // stored price (350 shows as 3.5); the last match wins if several exist.
        for (Menu.Menu_Item.Menu_Products _products : AppData.menuProducts) {
            if (_products.getMealId() == meal.getId()) {
                cbx.setChecked(true);
                txtExtraPrice.setEnabled(false);
                txtExtraPrice.setAlpha(0.5f);
                txtExtraPrice.setText(
                        Util.FormatDecimal(_products.getExtraPrice() / 100.0));
            }
        }

        cbx.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // CompoundButton toggles before calling the listener, so isChecked already
                        // gives the new state.
                        if (cbx.isChecked()) {
                            txtExtraPrice.setEnabled(false);
                            txtExtraPrice.setAlpha(0.5f);

                            // Empty or unparsable text leaves 0; no comma replacement happens
                            // here, so "2,50" stores 0 while "2.50" stores 250.0.
                            double extraPrice = 0;
                            try {
                                extraPrice =
                                        Double.parseDouble(txtExtraPrice.getText().toString()) * 100;
                            } catch (Exception e) {
                            }

                            // The entry carries the meal id, the selected menu and menu item ids
                            // and the price in hundredths.
                            AppData.menuProducts.add(
                                    new Menu.Menu_Item.Menu_Products(
                                            meal.getId(),
                                            AppData.selectedMenuId,
                                            0,
                                            AppData.selectedMenuItemId,
                                            extraPrice,
                                            0));
                        } else {
                            // Every entry for this meal id is removed through the iterator, which
                            // allows removal during the loop.
                            Iterator<Menu.Menu_Item.Menu_Products> it = AppData.menuProducts.iterator();
                            while (it.hasNext()) {
                                Menu.Menu_Item.Menu_Products _products = it.next();

                                if (_products.getMealId() == meal.getId()) {
                                    it.remove();
                                }
                            }
                            txtExtraPrice.setEnabled(true);
                            txtExtraPrice.setAlpha(1.0f);
                        }
                    }
                });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A category with no list in the map counts as having no children.
        if (this._listDataChild.get(this._listDataHeader.get(groupPosition)) != null) {

            return this
                    ._listDataChild
                    .get(this._listDataHeader.get(groupPosition))
                    .size();
        } else {
            return 0;
        }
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
        // Group ids are plain positions.
        return groupPosition;
    }

    @Override
    public View getGroupView(
            int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MealCategory headerTitle = (MealCategory) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater =
                    (LayoutInflater)
                            this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.menu_content_header, null);
        }

        TextView lblListHeader = convertView.findViewById(R.id.itemTitle);
        // The header shows the category's name.
        lblListHeader.setText(headerTitle.getCategoryName());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
