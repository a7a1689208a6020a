/*
 * Shows every entry of ExtendedCurrency.CURRENCIES in a ListView built in code, with no layout
 * file, and passes the tapped entry's code and symbol to listener. The adapter and the click
 * handler read the same array, so a row's position is also the currency's index. The dialog does
 * not close itself after a pick.
 */
package com.fenmeria.util.currency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.Arrays;

/**
 * Dialog listing the currencies (code and symbol); the tapped one goes to listener.
 */
public class CurrencyPicker extends DialogFragment {

    /**
     * Receives the picked currency's code and symbol.
     */
    public interface CurrencyPickerListener {
        void onSelectCurrency(String currencyCode, String symbol);
    }

    /**
     * Set by the caller after newInstance. When it is null, a tap does nothing. It is a plain
     * field, so a fragment the system recreates starts with it null.
     */
    public CurrencyPickerListener listener;

    public static CurrencyPicker newInstance() {
        return new CurrencyPicker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(requireContext());
        CurrencyListAdapter adapter = new CurrencyListAdapter(0);
        // Arrays.asList wraps the array without copying it, so list position i is CURRENCIES[i].
        // The click handler relies on that when it indexes the array directly.
        adapter.currencies = Arrays.asList(ExtendedCurrency.CURRENCIES);
        adapter.inflater = inflater;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ExtendedCurrency currency = ExtendedCurrency.CURRENCIES[position];
            if (listener != null) {
                listener.onSelectCurrency(currency.code, currency.symbol);
            }
        });
        return listView;
    }
}
