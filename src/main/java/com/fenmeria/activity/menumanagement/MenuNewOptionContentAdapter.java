/*
 * Lists menu options as rows with a name, an editable extra price and edit and delete controls,
 * binding each row from menuOptionsList and the shared AppData.menuOptionsSelected list. Prices
 * are held in hundredths and shown divided by 100. The single isUserInput flag decides whether
 * price text changes are written back: a touch on any price field sets it, while binding, edit and
 * delete clear it. A typed price replaces every selected entry with the same name. The edit
 * control hands the option to the owning fragment's form. Delete removes the option by name and
 * asks each registered delete observer to refresh its list.
 */
package com.fenmeria.activity.menumanagement;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeria.R;
import com.fenmeria.cashObserver.MenuOptionDeleteObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Menu;
import com.fenmeria.util.DecimalDigitsInputFilter;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MenuNewOptionContentAdapter extends BaseAdapter {
    public static final Logger log = LoggerFactory.getLogger(MenuNewOptionContentAdapter.class);
    /**
     * Raw list whose elements are cast to Menu.Menu_Item.Menu_Options; its size is the row count,
     * and a row's position is its index here.
     */
    public List menuOptionsList;
    public Context mContext;
    /**
     * Fragment whose option form the edit control fills; when it is null, edit clicks do nothing.
     */
    public MenuOptionContentFragment onPropSelectedListener;
    /**
     * Boxed flag shared by every row; the text watcher unboxes it, so it needs a value before any
     * price text changes.
     */
    public Boolean isUserInput;

    public int getCount() {
        return menuOptionsList.size();
    }

    /**
     * Always returns null, so an option is read from menuOptionsList by position rather than
     * through this method.
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            // Tablets get the larger row layout; a recycled view keeps whichever layout it was
            // first inflated with.
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                convertView = mInflater.inflate(R.layout.menu_content_sub_item, null);
            } else {
                convertView = mInflater.inflate(R.layout.menu_content_sub_item_big, null);
            }
        }

        final Menu.Menu_Item.Menu_Options options =
                (Menu.Menu_Item.Menu_Options) menuOptionsList.get(position);

        final TextView lblListItem = convertView.findViewById(R.id.lblListItem);
        final EditText txtExtraPrice = convertView.findViewById(R.id.txtExtraPrice);
        // The filter is rebuilt from AppData.decimalDigits on every bind, so a recycled field
        // picks up the current setting.
        txtExtraPrice.setFilters(new InputFilter[]{
                new DecimalDigitsInputFilter(AppData.decimalDigits)});

        final LinearLayout llextraprice = convertView.findViewById(R.id.llextraprice);
        final LinearLayout lledit = convertView.findViewById(R.id.lledit);
        final ImageView imgedit = convertView.findViewById(R.id.imgedit);

        final LinearLayout lldelete = convertView.findViewById(R.id.lldelete);
        final ImageView imgdelete = convertView.findViewById(R.id.imgdelete);

        lblListItem.setText(options.getName());

        // The shared flag is cleared while binding so that the setText calls below write nothing
        // back, then restored.
        final Boolean wasUserInput = isUserInput;
        isUserInput = false;

        // Stored in hundredths: an extraPrice of 1250 is passed to Util.FormatDecimal as 12.5.
        txtExtraPrice.setText(Util.FormatDecimal(options.getExtraPrice() / 100.0));
        txtExtraPrice.setEnabled(true);
        txtExtraPrice.setAlpha(1.0f);

        // Tagging at bind time lets the watcher find the row this view shows now, not the row it
        // was first created for.
        txtExtraPrice.setTag(R.id.txtExtraPrice, position);

        // A selected entry with the same name overrides the list price; if several match, the last
        // one's price stays.
        for (final Menu.Menu_Item.Menu_Options _options : AppData.menuOptionsSelected) {
            if (_options.getName().equals(options.getName())) {
                txtExtraPrice.setText(Util.FormatDecimal(_options.getExtraPrice() / 100.0));
            }
        }
        isUserInput = wasUserInput;

        lledit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (onPropSelectedListener != null) {
                    // Clearing the flag stops row price changes from being written back until a
                    // price field is touched again.
                    isUserInput = false;

                    // Switch the fragment into edit mode for this option
                    MenuOptionContentFragment fragment = onPropSelectedListener;
                    // The "Update" tag and menu_optionUpdate carry the option being edited; the
                    // list and buttons hide and the option form shows. The price is prefilled raw
                    // through String.valueOf, so 250 appears as "2.5" rather than through
                    // Util.FormatDecimal.
                    fragment.btnAddoption.setTag("Update");
                    fragment.menu_optionUpdate = options;
                    fragment.llMain.setVisibility(View.GONE);
                    fragment.llButtons.setVisibility(View.GONE);
                    fragment.lloption.setVisibility(View.VISIBLE);
                    fragment.txtoptionname.setText(options.getName());
                    fragment.txtOptionPrice.setText(String.valueOf(options.getExtraPrice() / 100.0));
                }
            }
        });
        imgedit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The icon forwards to the layout so both targets run the same edit handler.
                lledit.performClick();
            }
        });

        txtExtraPrice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isUserInput = true;
                // Returning false leaves the touch unconsumed, so the field still gains focus and
                // places the cursor.
                return false;
            }

        });
        txtExtraPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One flag serves all rows. Only typing sets it, and binding clears it around its
                // setText calls, so those write nothing back.
                if (isUserInput) {
                    // Stays 0 if parsing fails, so clearing the field or entering unparsable text
                    // writes a price of 0.
                    double extraPrice = 0;
                    try {
                        // Commas become dots and spaces are dropped before parsing: "12,50" parses
                        // as 12.5 and is stored as 1250.0.
                        extraPrice =
                                Double.parseDouble(
                                                txtExtraPrice
                                                        .getText()
                                                        .toString()
                                                        .replace(",", ".")
                                                        .replace(" ", ""))
                                        * 100;
                    } catch (Exception e) {
                    }
                    // This bound position indexes menuOptionsList; the selection is matched by
                    // that option's name.
                    int varRowIndex = (int) txtExtraPrice.getTag(R.id.txtExtraPrice);
                    final Menu.Menu_Item.Menu_Options _options1 =
                            (Menu.Menu_Item.Menu_Options) menuOptionsList.get(varRowIndex);
                    // An indexed loop lets set swap each match in place; every entry with the
                    // row's name gets the new price, not just the first.
                    for (int idx = 0; idx < AppData.menuOptionsSelected.size(); idx++) {
                        final Menu.Menu_Item.Menu_Options _selected =
                                AppData.menuOptionsSelected.get(idx);

                        if (_selected
                                .getName()
                                .equals(
                                        _options1
                                                .getName())) {
                            // Each name match is replaced with its own ids, name and type and
                            // the new price.
                            AppData.menuOptionsSelected.set(
                                    idx,
                                    new Menu.Menu_Item.Menu_Options(
                                            _selected.getMenuOptionId(),
                                            _selected.getMenuItemId(),
                                            _selected.getMenuId(),
                                            _selected.getName(),
                                            extraPrice,
                                            _selected.getType()));
                        }
                    }
                }
            }
        });

        lldelete.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        isUserInput = false;
                        // Every selected entry sharing this option's name is dropped; removing
                        // through the iterator avoids the ConcurrentModificationException that
                        // removing from the list during a for-each would raise.
                        for (final Iterator<Menu.Menu_Item.Menu_Options> iterator =
                                        AppData.menuOptionsSelected.iterator();
                                iterator.hasNext(); ) {
                            final Menu.Menu_Item.Menu_Options _options = iterator.next();
                            if (_options.getName().equals(options.getName())) {
                                // Remove the current element from the iterator and the list.
                                iterator.remove();
                            }
                        }

                        // Each observer is cast to MenuOptionContentFragment, the same name filter
                        // runs again on the shared list, and the fragment then redraws from its
                        // contentList.
                        for (final MenuOptionDeleteObserver menuOptionDeleteObserver :
                                AppData.mMenuOptionDeleteObservers) {

                            MenuOptionContentFragment fragment =
                                    (MenuOptionContentFragment) menuOptionDeleteObserver;
                            for (final Iterator<Menu.Menu_Item.Menu_Options> iterator =
                                            AppData.menuOptionsSelected.iterator();
                                    iterator.hasNext(); ) {
                                if (iterator.next().getName().equals(options.getName())) {
                                    iterator.remove();
                                }
                            }
                            fragment.refreshAdapter(fragment.contentList);
                        }
                    }
                });


        imgdelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The icon forwards to the layout so both targets run the same delete handler.
                lldelete.performClick();
            }
        });

        return convertView;
    }
}
