/*
 * Feeds an expandable list whose groups are PropertyItem objects from _listDataHeader and whose
 * children are the MealContentShow entries that _listDataChild maps each group object to. Groups
 * and children are resolved by position on every call, so both collections must be filled and kept
 * in step before the list asks for counts or views. Each child row is a check box. Its ticked
 * state is rebuilt on every bind from the shared AppData.mealContentShowList by property id, and
 * its label is the property name from propertyService plus any extra price.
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
import com.fenmeria.model.MealContentShow;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.services.PropertyService;
import com.fenmeria.services.PropertyServiceImpl;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class OrderProductMealDialogAdapter extends BaseExpandableListAdapter {

    public Context _context;
    /**
     * Group objects in display order; each must be a PropertyItem, because getGroupView casts it.
     */
    public ArrayList _listDataHeader;
    /**
     * Maps each group object to a List of its MealContentShow children; a header with no entry
     * gives a null list, so getChild and getChildrenCount would throw.
     */
    public HashMap _listDataChild;
    /**
     * Must be a PropertyServiceImpl, because child labels cast it to look up property names by id.
     */
    public PropertyService propertyService;

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Resolves the position to the header object, then uses that object as the map key, so the
        // header's equals and hashCode decide which child list is found.
        return ((List) this._listDataChild.get(this._listDataHeader.get(groupPosition))).get(childPosition);
    }

    @Override

    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which fits hasStableIds returning false.
        return (long) childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        final MealContentShow mealContentShow = (MealContentShow) getChild(groupPosition, childPosition);
        // A recycled row is reused as it is; only a null view is inflated, and the tablet flag
        // picks the larger layout.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this._context.getSystemService("layout_inflater");
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                view = layoutInflater.inflate(R.layout.order_menu_content_sub_item, (ViewGroup) null);
            } else {
                view = layoutInflater.inflate(R.layout.order_menu_content_sub_item_big, (ViewGroup) null);
            }
        }
        final CheckBox cbxproperty = (CheckBox) view.findViewById(R.id.cbxSelect);
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.rdbtnSelect);
        // The layout holds both controls, but meal contents always use the check box; the tick is
        // cleared before it is recomputed so a recycled row cannot keep a stale tick.
        cbxproperty.setVisibility(View.VISIBLE);
        radioButton.setVisibility(View.GONE);
        cbxproperty.setChecked(false);
        // The row is ticked when any selected entry has the same property id, and the loop stops
        // at the first match; with an empty selection list the box stays unchecked.
        for (MealContentShow selectedContentShow : AppData.mealContentShowList) {
            if (selectedContentShow.getPropId() == mealContentShow.getPropId()) {
                cbxproperty.setChecked(true);
                break;
            }
        }
        // Extra price is held in hundredths, so 250 is passed to Util.FormatDecimal as 2.5, with
        // AppData.symbollocale placed before or after it; zero or negative prices show the name
        // alone.
        if (mealContentShow.getExtraPrice() > 0) {
            if (AppData.isSymbolOnLeft) {
                cbxproperty.setText(((PropertyServiceImpl) propertyService).getProperty(mealContentShow.getPropId()).getPropName() + " ( +" + AppData.symbollocale + " " + Util.FormatDecimal(mealContentShow.getExtraPrice() / 100.0) + " )");

            } else {
                cbxproperty.setText(((PropertyServiceImpl) propertyService).getProperty(mealContentShow.getPropId()).getPropName() + " ( +" + Util.FormatDecimal(mealContentShow.getExtraPrice() / 100.0) + " " + AppData.symbollocale + " )");
            }
        } else {
            cbxproperty.setText(((PropertyServiceImpl) propertyService).getProperty(mealContentShow.getPropId()).getPropName());
        }
        // Strike-through is applied only to ticked rows with content type 0; setting the flags to
        // 0 clears strike-through left over from a recycled row, along with any other paint flag.
        if (cbxproperty.isChecked()) {
            if (mealContentShow.getContentType() == 0) {
                cbxproperty.setPaintFlags(cbxproperty.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                cbxproperty.setPaintFlags(0);
            }
        } else {
            cbxproperty.setPaintFlags(0);
        }
        // A new listener replaces the previous one on each bind, so clicks always act on this
        // row's check box and entry.
        cbxproperty.setOnClickListener(new LoginRemoteUserLambda15(15, cbxproperty, mealContentShow));

        return view;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return ((List) this._listDataChild.get(this._listDataHeader.get(groupPosition))).size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // The cast requires every header to be a PropertyItem.
        PropertyItem propertyItem = (PropertyItem) this._listDataHeader.get(groupPosition);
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

        // Types 0 and 1 both get the blue bordered background; other types leave the background
        // untouched here.
        if (propertyItem.getType() == 0) {
            llRow.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, MainApplication.appContext.getTheme()));
        } else if (propertyItem.getType() == 1) {
            llRow.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, MainApplication.appContext.getTheme()));
        }

        itemTitle.setText(propertyItem.getName());
        return view;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
