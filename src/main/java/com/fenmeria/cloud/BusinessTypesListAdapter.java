/*
 * Lists business types as single-choice radio rows and writes the chosen type's code and name into
 * static AppData fields. selectedPosition tracks the one checked row. A click either selects a new
 * row or, on the row already checked, clears the choice, and then notifyDataSetChanged rebinds
 * every row. Rows at position 13 and beyond also show a free-text field, whose text is kept in
 * otherTxt and becomes the type name while OTHER is chosen.
 */
package com.fenmeria.cloud;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;

import com.fenmeria.R;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;

import java.util.ArrayList;

public final class BusinessTypesListAdapter extends ArrayAdapter<Constants.BusinessTypesName> {
    public final LayoutInflater inflater;
    /**
     * -1 means no row is checked; clicking the checked row sets it back to -1.
     */
    public int selectedPosition = -1;
    /**
     * One value shared by all rows, since the adapter holds a single copy.
     */
    public String otherTxt = "";

    public BusinessTypesListAdapter(Context ctx, ArrayList<Constants.BusinessTypesName> items) {
        super(ctx, 0, items);
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every visible setting below has to be set again on each bind.
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.activity_business_types_list_adapter, parent, false);
        }
        Constants.BusinessTypesName currentItem = getItem(position);
        RadioButton radioButton = row.findViewById(R.id.radioButton);
        EditText txtOther = row.findViewById(R.id.txtOther);
        // Unless the stored type is OTHER, every bind clears the free-text field and otherTxt.
        if (!(AppData.businessType == Constants.BusinessTypesCode.OTHER.getCode())){
            txtOther.setText("");
            otherTxt = "";
        }
        // Visibility is reset on every bind, so a recycled row does not keep a text field from its
        // earlier position.
        txtOther.setVisibility(View.GONE);
        radioButton.setText(currentItem.getDescription());
        // Position 13 is the OTHER case in the click switch. Positions past 13 also show the field
        // but fall to the default case.
        if(position >= 13){
            txtOther.setVisibility(View.VISIBLE);
        }

        // The typed name is kept in otherTxt; while "other" is the chosen type it is also the
        // business type name.
        if (txtOther.getTag() instanceof TextWatcher) {
            // A recycled EditText still carries the watcher from its last bind. Removing it
            // through the tag keeps exactly one watcher on each field.
            txtOther.removeTextChangedListener((TextWatcher) txtOther.getTag());
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An edit in any row's field overwrites the one shared otherTxt.
                otherTxt = s.toString();
                if (AppData.businessType == Constants.BusinessTypesCode.OTHER.getCode()) {
                    AppData.businessTypeName = otherTxt;
                }
            }
        };
        txtOther.addTextChangedListener(watcher);
        // Storing the watcher in the tag lets the next bind of this view find it and remove it.
        txtOther.setTag(watcher);
        // The checked state is recomputed from selectedPosition on every bind, which is how a new
        // selection unchecks the old row.
        radioButton.setChecked(position == selectedPosition);
        // The listener captures this bind's position; the next bind replaces it.
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Clicking a different row selects it; clicking the checked row runs the clearing
                // branch below.
                if (position != selectedPosition) {
                    selectedPosition = position;
                    // List order must match this switch, since the code is chosen by index. For
                    // example, position 4 gives NUTS_SHOP and the name "NUTS SHOP".
                    switch (position){
                        case 0: {
                            AppData.businessType = Constants.BusinessTypesCode.MARKET.getCode();
                            AppData.businessTypeName = "MARKET";
                            break; }
                        case 1: {
                            AppData.businessType = Constants.BusinessTypesCode.BUFFET.getCode();
                            AppData.businessTypeName = "BUFFET";
                            break;
                        }
                        case 2: {
                            AppData.businessType = Constants.BusinessTypesCode.CANTEEN.getCode();
                            AppData.businessTypeName = "CANTEEN";
                            break;
                        }
                        case 3: {
                            AppData.businessType = Constants.BusinessTypesCode.GREENGROCER.getCode();
                            AppData.businessTypeName = "GREENGROCER";
                            break;
                        }
                        case 4: {
                            AppData.businessType = Constants.BusinessTypesCode.NUTS_SHOP.getCode();
                            AppData.businessTypeName = "NUTS SHOP";
                            break;
                        }
                        case 5: {
                            AppData.businessType = Constants.BusinessTypesCode.WATER_SALES_DEALER.getCode();
                            AppData.businessTypeName = "WATER SALES DEALER";
                            break;
                        }
                        case 6: {
                            AppData.businessType = Constants.BusinessTypesCode.BUTCHER.getCode();
                            AppData.businessTypeName = "BUTCHER";
                            break;
                        }
                        case 7: {
                            AppData.businessType = Constants.BusinessTypesCode.DELICATESSEN.getCode();
                            AppData.businessTypeName = "DELICATESSEN";
                            break;
                        }
                        case 8: {
                            AppData.businessType = Constants.BusinessTypesCode.STATIONERY.getCode();
                            AppData.businessTypeName = "STATIONERY";
                            break;
                        }
                        case 9: {
                            AppData.businessType = Constants.BusinessTypesCode.SHOE_SHOP.getCode();
                            AppData.businessTypeName = "SHOE SHOP";
                            break;
                        }
                        case 10: {
                            AppData.businessType = Constants.BusinessTypesCode.CLOTHING_STORE.getCode();
                            AppData.businessTypeName = "CLOTHING STORE";
                            break;
                        }
                        case 11: {
                            AppData.businessType = Constants.BusinessTypesCode.FLORIST.getCode();
                            AppData.businessTypeName = "FLORIST";
                            break;
                        }
                        case 12: {
                            AppData.businessType = Constants.BusinessTypesCode.GIFT_STORE.getCode();
                            AppData.businessTypeName = "GIFT STORE";
                            break;
                        }
                        case 13: {
                            AppData.businessType = Constants.BusinessTypesCode.OTHER.getCode();
                            // Either way the name ends up as the typed text, which is empty when
                            // nothing has been typed.
                            if(otherTxt.equals("")){
                                AppData.businessTypeName = "";
                            }else{
                                AppData.businessTypeName = otherTxt;
                            }

                            break;
                        }
                        default: {
                            // Positions with no case clear the type, as a deselect does.
                            AppData.businessType = -1;
                            AppData.businessTypeName = "";
                            break;
                        }
                    }
                    // Rebinding all rows unchecks the row that was checked before.
                    notifyDataSetChanged();
                } else {
                    // A second click on the checked row clears both the type and the selection.
                    AppData.businessTypeName = "";
                    AppData.businessType = -1;
                    selectedPosition = -1;
                    notifyDataSetChanged();
                }
            }
        });

        return row;
    }

}
