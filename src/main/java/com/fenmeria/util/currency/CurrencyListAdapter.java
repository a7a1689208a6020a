/*
 * Renders list rows of one of three kinds, chosen by adapterType: currencies, languages or
 * customers. All of them read items from the untyped currencies list and cast them to the matching
 * model. Each branch inflates its row layout only when no recycled view is passed. It then caches
 * the row's child views in a holder stored as the view's tag, so later binds skip the lookups. The
 * activity constructor is the only one that sets the list and the inflater, and it always selects
 * customer rows.
 */
package com.fenmeria.util.currency;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenmeria.R;
import com.fenmeria.model.Customer;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.customerutil.CustomerListAdapter$Cell;
import com.fenmeria.util.language.LanguageList;
import com.fenmeria.util.language.LanguageListAdapter$Cell;

import java.util.ArrayList;
import java.util.List;

public final class CurrencyListAdapter extends BaseAdapter {

    // 0: currencies, 1: languages, otherwise customers
    public final int adapterType;
    /**
     * Holds the items for whichever kind adapterType selects, not only currencies; getCount
     * returns its size.
     */
    public List currencies;

    public CurrencyListAdapter(int adapterType) {
        this.adapterType = adapterType;
    }

  public CurrencyListAdapter(FragmentActivity activity, ArrayList currencies) {
        // 2 matches neither case, so this adapter always takes the default customer branch.
        this.adapterType = 2;
        this.currencies = currencies;
     inflater=(LayoutInflater)LayoutInflater.from(
             (FragmentActivity)

              activity);
    }

    /**
     * Set only by the activity constructor; every getView branch uses it to inflate new rows.
     */
    public LayoutInflater inflater;
    public int getCount() {
        return currencies.size();
    }
    public Object getItem(int i) {
        return null;
    }
    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        switch (adapterType) {
            case 0: {
                ExtendedCurrency currency=(ExtendedCurrency) currencies .get(i);
                CurrencyListAdapter$Cell cell=null;

                // A recycled view is reused as is; only a null view causes a new inflate.
                if(view==null)
                    view = inflater.inflate(R.layout.currency_row, null);

                if(view!=null) {
                    // A null tag means a freshly inflated row, so its holder is built once and
                    // stored; rebinding a recycled row takes the holder from the tag.
                    if(view.getTag() == null) {
                        cell =  new CurrencyListAdapter$Cell();
                        cell.textView =(TextView) view
                                .findViewById(R.id.row_title);

                        cell.row_symb=(TextView) view.findViewById(R.id.row_symb);
                        view.setTag(cell);
                    }
                    else
                        cell  = (CurrencyListAdapter$Cell)view.getTag();
                }

                cell.textView.setText(currency.code);
                // The symbol is wrapped in brackets, e.g. "$" gives "( $ )".
                cell.row_symb.setText("( " + currency.symbol+" )");
                return view;
            }
            case 1: {
                LanguageList language=(LanguageList) currencies .get(i);
                LanguageListAdapter$Cell cell=null;

                if(view==null)
                    view = inflater.inflate(R.layout.lang_row, null);

                if(view!=null) {
                    if(view.getTag() == null) {
                        cell =  new LanguageListAdapter$Cell();
                        cell.name =(TextView) view.findViewById(R.id.row_title);
                        cell.flag=(ImageView) view.findViewById(R.id.row_flag);
                        view.setTag(cell);
                    }
                    else
                        cell  = (LanguageListAdapter$Cell)view.getTag();
                }

                cell.name.setText(language.name);
                // language.flag is used as a drawable resource id and set as the row's background.
                cell.flag.setBackgroundResource(language.flag);
                return view;
            }
            default: {
                Customer customer=(Customer) currencies .get(i);
                CustomerListAdapter$Cell cell=null;

                // The tablet flag is checked only when inflating, so recycled rows keep the layout
                // they were created with.
                if(view==null) {
                    if (!ScreenOrientationManager.isScreenSetForTablet)
                        view = inflater.inflate(R.layout.customer_row, null);
                    else
                        view = inflater.inflate(R.layout.customer_row_big, null);
                }

                if(view!=null) {
                    if(view.getTag() == null) {
                        cell =  new CustomerListAdapter$Cell();
                        cell.textView =(TextView) view.findViewById(R.id.row_title);
                        cell.row_symb=(TextView) view.findViewById(R.id.row_symb);
                        view.setTag(cell);
                    }
                    else
                        cell  = (CustomerListAdapter$Cell)view.getTag();
                }

                cell.textView.setText(customer.getName());
                // Country code and phone are joined after a plus sign, e.g. 44 and 1234 give "(
                // +441234 )".
                cell.row_symb.setText("( +" + customer.getCountryCode() + customer.getPhone() + " )");
                return view;
            }
        }
    }
}
