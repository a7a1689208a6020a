package com.fenmeria.util;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Menu;
import com.fenmeria.model.MenuContentShow;

import java.util.Iterator;

/**
 * Radio button of a single-choice menu item in the menu options dialog (classId 6): the tapped
 * option replaces any option chosen before in the same menu item, and the list is redrawn so the
 * other radio buttons of the item show unchecked.
 */
public final class ReviewRating$$ExternalSyntheticLambda5 implements View.OnClickListener {
    private final Object target;
    private final Object first;
    private final Object second;
    private final Object third;
    private final int classId;

    public ReviewRating$$ExternalSyntheticLambda5(Object target, Object first, Object second, Object third, int classId) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
        this.classId = classId;
    }

    @Override
    public final void onClick(View view) {
        switch (classId) {
            case 6: {
                BaseExpandableListAdapter adapter = (BaseExpandableListAdapter) target;
                RadioButton radioButton = (RadioButton) first;
                Menu.Menu_Item menuItem = (Menu.Menu_Item) second;
                MenuContentShow menuContentShow = (MenuContentShow) third;
                Iterator<MenuContentShow> iterator = AppData.menuContentShowList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getMenuItemId() == menuItem.getMenuItemId()) {
                        iterator.remove();
                    }
                }
                AppData.menuContentShowList.add(menuContentShow);
                radioButton.setChecked(true);
                adapter.notifyDataSetChanged();
                break;
            }
            default:
                throw new IllegalStateException("ReviewRating$$ExternalSyntheticLambda5 has no listener for id " + classId);
        }
    }
}
