/*
 * Saves six whole-number amounts typed into a dialog as the stored keyboard amounts, then closes
 * the dialog. onClick first parses every field. It stops at the first field that is not an integer
 * and marks it with an error, which leaves the dialog open and saves nothing. Only when all six
 * fields parse does it overwrite the stored entries, pairing field i with the i-th entry of the
 * service's list by id. A failure while saving goes to the interactor, and the dialog still
 * closes.
 */
package com.fenmeria.util.customerutil;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.android.billingclient.api.zzcv;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.quickorder.QuickOrderInteractor;
import com.fenmeria.model.KeyboardAmount;

import java.util.ArrayList;

/**
 * The confirm button of the quick amount settings of the cash keyboard: stores the six typed
 * amounts (whole numbers) over the six quick amount buttons, in their order, and closes the
 * dialog. The keyboard shows them the next time it opens on a field.
 */
public final class CustomerPicker$$ExternalSyntheticLambda4 implements View.OnClickListener {
    public final QuickOrderInteractor interactor;
    public final EditText[] amountFields;
    public final zzcv quickOrderPresenter;
    public final AlertDialog dialog;

    public CustomerPicker$$ExternalSyntheticLambda4(QuickOrderInteractor interactor, EditText amountField1,
                                                    EditText amountField2, EditText amountField3,
                                                    EditText amountField4, EditText amountField5,
                                                    EditText amountField6, zzcv quickOrderPresenter,
                                                    AlertDialog dialog) {
        this.interactor = interactor;
        // The order here decides which stored amount each field overwrites: field i goes to list
        // entry i.
        this.amountFields = new EditText[]{amountField1, amountField2, amountField3, amountField4, amountField5,
                amountField6};
        this.quickOrderPresenter = quickOrderPresenter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        int[] amounts = new int[amountFields.length];
        for (int i = 0; i < amountFields.length; i++) {
            try {
                // Text is trimmed before parsing. Empty text, a decimal such as "2.5", or a value
                // outside the int range throws and ends the click.
                amounts[i] = Integer.parseInt(amountFields[i].getText().toString().trim());
            } catch (NumberFormatException e) {
                amountFields[i].setError(LoginActivity.getStringResources().getString(R.string.numbererror));
                return;
            }
        }
        try {
            ArrayList<KeyboardAmount> keyboardAmountList = interactor.keyboardAmountService.getKeyboardAmountList();
            // The loop stops at the shorter of the two lists. With four stored entries, fields
            // five and six are parsed but not saved; with more than six entries, the extra ones
            // keep their values.
            for (int i = 0; i < amounts.length && i < keyboardAmountList.size(); i++) {
                // Each update keeps the stored entry's id and replaces only its amount.
                interactor.keyboardAmountService.update(new KeyboardAmount(keyboardAmountList.get(i).getId(), amounts[i]));
            }
        } catch (Exception e) {
            interactor.sendCommonException(e);
        }
        // This also runs after a save error, so the dialog closes even when not every amount was
        // stored.
        dialog.dismiss();
    }
}
