/*
 * Keeps one checked RadioButton among all RadioButtons reachable from the grid's children,
 * tracking the choice by view id in checkedId. When a child is added, attach gives each button an
 * id, takes over a button that arrives checked, and installs the shared childListener. A tap then
 * reaches setCheckedId, which unchecks the previous button and notifies the group listener. Checks
 * and unchecks made by the group itself run with protectFromCheckedChange set, so they are not
 * handled a second time.
 */
package com.fenmeria.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.RadioButton;

/**
 * A RadioGroup laid out as a grid: of the RadioButtons placed in it (at any depth) one at most is
 * checked. A RadioGroup can only stack its buttons in one line.
 */
public class RadioGridGroup extends GridLayout {

    /**
     * Told when the checked button of the group changes.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGridGroup group, int checkedId);
    }

    /**
     * Id of the checked button, or NO_ID; only setCheckedId and attach change it.
     */
    private int checkedId = View.NO_ID;
    /**
     * True only around setChecked calls made by the group itself; while it is set, childListener
     * returns at once and does not re-enter setCheckedId.
     */
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener onCheckedChangeListener;
    /**
     * Shared by every attached button: a check makes that button the choice, while an uncheck
     * matters only for the button currently chosen and clears the choice to NO_ID.
     */
    private final CompoundButton.OnCheckedChangeListener childListener = (buttonView, isChecked) -> {
        if (protectFromCheckedChange) {
            return;
        }
        if (isChecked) {
            setCheckedId(buttonView.getId());
        } else if (buttonView.getId() == checkedId) {
            setCheckedId(View.NO_ID);
        }
    };

    public RadioGridGroup(Context context) {
        super(context);
        init();
    }

    public RadioGridGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadioGridGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                attach(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // Only a direct RadioButton child has its listener removed; buttons inside a
                // removed nested layout keep childListener.
                if (child instanceof RadioButton) {
                    ((RadioButton) child).setOnCheckedChangeListener(null);
                }
            }
        });
    }

    /**
     * Walks nested ViewGroups depth first, so buttons wrapped in layouts join the group as they
     * are at the moment the child is added.
     */
    private void attach(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // The group tracks and finds buttons by id, so a button without one gets a generated
            // id.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            if (button.isChecked()) {
                // a button inflated checked becomes the checked one of the group
                protectFromCheckedChange = true;
                // A button chosen earlier is unchecked silently, and the listener is not told of
                // this choice made at inflation.
                if (checkedId != View.NO_ID && checkedId != button.getId()) {
                    setCheckedStateForView(checkedId, false);
                }
                protectFromCheckedChange = false;
                checkedId = button.getId();
            }
            button.setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attach(group.getChildAt(i));
            }
        }
    }

    /**
     * Example: with button 5 checked, setCheckedId(7) stores 7, silently unchecks 5 and calls the
     * listener with 7; setting the same id again notifies nobody.
     */
    private void setCheckedId(int id) {
        int previous = checkedId;
        checkedId = id;
        if (previous != View.NO_ID && previous != id) {
            protectFromCheckedChange = true;
            setCheckedStateForView(previous, false);
            protectFromCheckedChange = false;
        }
        if (onCheckedChangeListener != null && previous != id) {
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            ((RadioButton) checkedView).setChecked(checked);
        }
    }

    /**
     * Checks the button with this id (unchecking the one checked before); -1 (NO_ID) clears the
     * selection.
     */
    public void check(int id) {
        // Checking the current button again does nothing; check(NO_ID) with nothing checked
        // reaches setCheckedId, which sees no change and stays quiet.
        if (id != View.NO_ID && id == checkedId) {
            return;
        }
        if (id != View.NO_ID) {
            protectFromCheckedChange = true;
            setCheckedStateForView(id, true);
            protectFromCheckedChange = false;
        }
        setCheckedId(id);
    }

    /**
     * The id of the checked button, or -1 (NO_ID) when none is checked.
     */
    public int getCheckedCheckableImageButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }
}
