/*
 * An on-screen cash keypad view that types digits into whatever InputConnection it is given and
 * turns its other keys into actions for the registered cash observers. Digit keys commit text
 * through the connection, while the six quick-amount keys add a configured amount, show it in a
 * running "a + b + c" display and pass it to each observer, which adds it to the fragment's
 * integer amount field. Delete, Close/Enter, Next and Settings become string actions for the
 * static notifyObservers, which treats every observer as a QuickOrderFragment. prev_value mirrors
 * the typed integer amount for a length limit, and setInputConnection must be called before any
 * key has an effect.
 */
package com.fenmeria.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.zzcv;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.activity.quickorder.QuickOrderInteractor;
import com.fenmeria.cashObserver.CashKeyboardObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.KeyboardAmount;
import com.fenmeria.model.ReposException;
import com.fenmeria.services.KeyboardAmountServiceImpl;
import com.fenmeria.util.customerutil.CustomerPicker$$ExternalSyntheticLambda4;

import java.util.ArrayList;

public class MyKeyboard extends LinearLayout implements View.OnClickListener {

    /**
     * Supplies the six quick amounts, read by index 0 to 5 in button order, both here and in
     * setInputConnection.
     */
    public final KeyboardAmountServiceImpl keyboardAmountService;
    /**
     * Target of committed and deleted text; while it is null, onClick ignores every key.
     */
    public InputConnection inputConnection;
    public final TextView gosterge;
    public final Button bNext;
    /**
     * Integer amount as typed or added in whole-number mode, used to cap input length; reset to 0
     * on Close/Enter and in the constructors.
     */
    public long prev_value;
    /**
     * The most recent quick amounts rendered into gosterge, capped at six by
     * addValueToGostergeList.
     */
    public ArrayList gostergeList = new ArrayList();
    public final TextView txtChange, txtRemaining;
    public final LinearLayout llRemaining, llChange, llmain;
    public final Button mButton1, mButton2, mButton3, mButton4, mButton5, mButton6, mButton7, mButton8, mButton9,
            mButton0, mButton5Fast, mButton10, mButton20, mButton50, mButton100, mButton200, mButtonDelete;
    public final Button mButtonEnter;
    public final ImageButton imgClose;
    public final ImageButton imgSettings;

    /**
     * Maps a button's view id to the text it commits (digits) or the amount it adds (quick keys);
     * the Enter id maps to "E" only when the constructor's load succeeds.
     */
    public final SparseArray keyValues = new SparseArray<>();

    public MyKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        gosterge.setText("");
        prev_value = 0;
    }

    /**
     * defStyleAttr is not passed on: the superclass always receives 0.
     */
    public MyKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);

        AppComponent component = AppData.mainApplication.component;
        keyboardAmountService = ((DaggerAppComponent) component).getKeyboardAmountService();

        // The tablet flag picks the larger layout; both layouts must define every id looked up
        // below, since the fields are final and used at once.
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            LayoutInflater.from(context).inflate(R.layout.keyboard, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.keyboard_big, this, true);
        }

        mButton1 = findViewById(R.id.button_1);
        mButton2 = findViewById(R.id.button_2);
        mButton3 = findViewById(R.id.button_3);
        mButton4 = findViewById(R.id.button_4);
        mButton5 = findViewById(R.id.button_5);
        mButton6 = findViewById(R.id.button_6);
        mButton7 = findViewById(R.id.button_7);
        mButton8 = findViewById(R.id.button_8);
        mButton9 = findViewById(R.id.button_9);
        mButton0 = findViewById(R.id.button_0);
        mButton5Fast = findViewById(R.id.button_5_fast);
        mButton10 = findViewById(R.id.button_10);
        mButton20 = findViewById(R.id.button_20);
        mButton50 = findViewById(R.id.button_50);
        mButton100 = findViewById(R.id.button_100);
        mButton200 = findViewById(R.id.button_200);
        mButtonDelete = findViewById(R.id.button_delete);
        mButtonEnter = findViewById(R.id.button_enter);

        imgClose = findViewById(R.id.imgClose);
        imgSettings = findViewById(R.id.imgSettings);


        gosterge = findViewById(R.id.gosterge);

        txtChange = findViewById(R.id.txt_change);
        txtRemaining = findViewById(R.id.txt_remaining);
        llRemaining = findViewById(R.id.ll_remain);
        llChange = findViewById(R.id.ll_change);

        llmain = findViewById(R.id.llmain);
        bNext = findViewById(R.id.button_next);


        gostergeList = new ArrayList();
        mButton1.setOnClickListener(this);
        mButton2.setOnClickListener(this);
        mButton3.setOnClickListener(this);
        mButton4.setOnClickListener(this);
        mButton5.setOnClickListener(this);
        mButton6.setOnClickListener(this);
        mButton7.setOnClickListener(this);
        mButton8.setOnClickListener(this);
        mButton9.setOnClickListener(this);
        mButton0.setOnClickListener(this);
        mButton20.setOnClickListener(this);
        mButton50.setOnClickListener(this);
        mButton100.setOnClickListener(this);
        mButton200.setOnClickListener(this);
        mButtonDelete.setOnClickListener(this);
        mButtonEnter.setOnClickListener(this);

        mButton5Fast.setOnClickListener(this);
        mButton10.setOnClickListener(this);

        imgClose.setOnClickListener(this);
        imgSettings.setOnClickListener(this);
        bNext.setOnClickListener(this);

        // A click listener makes the background clickable, so taps on it are consumed and ignored
        // by onClick instead of reaching views behind the keypad.
        llmain.setOnClickListener(this);

        // The digit keys are mapped whether or not the quick amounts below load.
        keyValues.put(R.id.button_1, "1");
        keyValues.put(R.id.button_2, "2");
        keyValues.put(R.id.button_3, "3");
        keyValues.put(R.id.button_4, "4");
        keyValues.put(R.id.button_5, "5");
        keyValues.put(R.id.button_6, "6");
        keyValues.put(R.id.button_7, "7");
        keyValues.put(R.id.button_8, "8");
        keyValues.put(R.id.button_9, "9");
        keyValues.put(R.id.button_0, "0");

        // On a ReposException the quick buttons keep their layout text and get no keyValues entry,
        // so a later setInputConnection has to load them before those keys can be parsed.
        try {
            llRemaining.setVisibility(View.GONE);
            llChange.setVisibility(View.GONE);

            // The list must hold at least six amounts; entries 0 to 5 go to the 5, 10, 20, 50, 100
            // and 200 buttons in that order, whatever amounts they hold.
            ArrayList<KeyboardAmount> keyboardAmountList = keyboardAmountService.getKeyboardAmountList();

            // Label example with symbol "$": on the left this gives "$ +25", otherwise "+25 $".
            if (AppData.isSymbolOnLeft == true) {
                mButton5Fast.setText(AppData.symbollocale + " +" + (keyboardAmountList.get(0)).getAmount().toString());
                mButton10.setText(AppData.symbollocale + " +" + (keyboardAmountList.get(1)).getAmount().toString());
                mButton20.setText(AppData.symbollocale + " +" + (keyboardAmountList.get(2)).getAmount().toString());
                mButton50.setText(AppData.symbollocale + " +" + (keyboardAmountList.get(3)).getAmount().toString());
                mButton100.setText(AppData.symbollocale + " +" + (keyboardAmountList.get(4)).getAmount().toString());
                mButton200.setText(AppData.symbollocale + " +" + (keyboardAmountList.get(5)).getAmount().toString());
            } else {
                mButton5Fast.setText("+" + (keyboardAmountList.get(0)).getAmount().toString() + " " + AppData.symbollocale);
                mButton10.setText("+" + (keyboardAmountList.get(1)).getAmount().toString() + " " + AppData.symbollocale);
                mButton20.setText("+" + (keyboardAmountList.get(2)).getAmount().toString() + " " + AppData.symbollocale);
                mButton50.setText("+" + (keyboardAmountList.get(3)).getAmount().toString() + " " + AppData.symbollocale);
                mButton100.setText("+" + (keyboardAmountList.get(4)).getAmount().toString() + " " + AppData.symbollocale);
                mButton200.setText("+" + (keyboardAmountList.get(5)).getAmount().toString() + " " + AppData.symbollocale);
            }

            keyValues.put(R.id.button_5_fast, ((KeyboardAmount) keyboardAmountList.get(0)).getAmount().toString());
            keyValues.put(R.id.button_10, ((KeyboardAmount) keyboardAmountList.get(1)).getAmount().toString());
            keyValues.put(R.id.button_20, ((KeyboardAmount) keyboardAmountList.get(2)).getAmount().toString());
            keyValues.put(R.id.button_50, ((KeyboardAmount) keyboardAmountList.get(3)).getAmount().toString());
            keyValues.put(R.id.button_100, ((KeyboardAmount) keyboardAmountList.get(4)).getAmount().toString());
            keyValues.put(R.id.button_200, ((KeyboardAmount) keyboardAmountList.get(5)).getAmount().toString());
            keyValues.put(R.id.button_enter, "E");


            gosterge.setText("");
            prev_value = 0;
        } catch (ReposException e) {
            e.printStackTrace();
        }
        gosterge.setText("");
        prev_value = 0;
    }


    /**
     * Applies one action to every registered observer, each of which must be a QuickOrderFragment
     * or the cast throws. Known actions are "next", "Close", "settings" and "Delete"; any other
     * string is taken as a whole-number amount to add.
     */
    public static void notifyObservers(String s) {

        for (CashKeyboardObserver observer : AppData.mCashKeyboardObservers) {
            QuickOrderFragment fragment = (QuickOrderFragment) observer;
            switch (s) {
                // Moves focus to the decimal field and rebinds the fragment's keypad to it, which
                // also reloads the quick amounts via setInputConnection.
                case "next":
                    fragment.tvCashPaymentAmountDecimal.requestFocus();
                    fragment.keyboard.setInputConnection(fragment.tvCashPaymentAmountDecimal.onCreateInputConnection(new EditorInfo()));
                    break;
                case "Close":
                    fragment.closeCustomOrDefaultKeyboard();
                    break;
                // Builds a dialog with six fields pre-filled from the stored amounts; the confirm
                // button's listener receives the interactor, all six fields, the presenter and the
                // dialog.
                case "settings": {
                    zzcv quickOrderPresenter = fragment.quickOrderPresenter;
                    FragmentActivity activity = fragment.requireActivity();
                    QuickOrderInteractor interactor = (QuickOrderInteractor) quickOrderPresenter.zzb;
                    // inject is called before the interactor's keyboardAmountService is read
                    // below.
                    interactor.inject();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                    View dialogView = activity.getLayoutInflater()
                            .inflate(R.layout.fragment_quickorder_dialog_keyboard_settings, null);
                    builder.setView(dialogView);
                    TextView title = new TextView(activity);
                    title.setText(R.string.keyboardCustomTitle);
                    title.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
                    title.setGravity(Gravity.CENTER);
                    title.setTextSize(18.0f);
                    title.setTypeface(null, Typeface.BOLD);
                    builder.setCustomTitle(title);
                    AlertDialog dialog = builder.create();
                    EditText amountField1 = dialogView.findViewById(R.id.btnAmount1);
                    EditText amountField2 = dialogView.findViewById(R.id.btnAmount2);
                    EditText amountField3 = dialogView.findViewById(R.id.btnAmount3);
                    EditText amountField4 = dialogView.findViewById(R.id.btnAmount4);
                    EditText amountField5 = dialogView.findViewById(R.id.btnAmount5);
                    EditText amountField6 = dialogView.findViewById(R.id.btnAmount6);
                    Button btnConfirm = dialogView.findViewById(R.id.btnConfirm);
                    try {
                        ArrayList<KeyboardAmount> keyboardAmountList = interactor.keyboardAmountService.getKeyboardAmountList();
                        amountField1.setText(keyboardAmountList.get(0).getAmount().toString());
                        amountField2.setText(keyboardAmountList.get(1).getAmount().toString());
                        amountField3.setText(keyboardAmountList.get(2).getAmount().toString());
                        amountField4.setText(keyboardAmountList.get(3).getAmount().toString());
                        amountField5.setText(keyboardAmountList.get(4).getAmount().toString());
                        amountField6.setText(keyboardAmountList.get(5).getAmount().toString());
                    } catch (Exception e) {
                        interactor.sendCommonException(e);
                    }
                    btnConfirm.setOnClickListener(new CustomerPicker$$ExternalSyntheticLambda4(interactor, amountField1,
                            amountField2, amountField3, amountField4, amountField5, amountField6,
                            quickOrderPresenter, dialog));
                    dialog.show();
                    break;
                }
                case "Delete":
                    // An empty decimal field hands focus back to the integer part
                    if (fragment.tvCashPaymentAmountDecimal.hasFocus()
                            && fragment.tvCashPaymentAmountDecimal.length() == 0) {
                        // With previousTextLength at 1, the first Delete on the empty decimal
                        // field only lowers it to 0; the next Delete then moves focus back to the
                        // integer field.
                        if (fragment.previousTextLength == 1) {
                            fragment.previousTextLength--;
                        } else if (fragment.previousTextLength == 0) {
                            fragment.tvCashPaymentAmount.requestFocus();
                            fragment.tvCashPaymentAmount.requestFocusFromTouch();
                            // Rebinding the input connection sends later keys to the integer
                            // field, and the selection puts the cursor at its end so the next
                            // Delete removes its last digit.
                            fragment.keyboard.setInputConnection(fragment.tvCashPaymentAmount.onCreateInputConnection(new EditorInfo()));
                            fragment.tvCashPaymentAmount.setSelection(fragment.tvCashPaymentAmount.getText().length());
                        }
                    }
                    break;
                default:
                    // Example: an empty field with s "50" becomes "50"; a field holding "120"
                    // becomes "170". Both the field text and s must parse as int.
                    if (fragment.tvCashPaymentAmount.getText().toString().equals("")) {
                        fragment.tvCashPaymentAmount.setText(s);
                    } else {
                        int currentAmount = Integer.parseInt(fragment.tvCashPaymentAmount.getText().toString());
                        int total = Integer.parseInt(s) + currentAmount;
                        fragment.tvCashPaymentAmount.setText(String.valueOf(total));
                    }
                    fragment.tvCashPaymentAmount.setSelection(fragment.tvCashPaymentAmount.getText().length());
                    break;
            }
        }
    }

    /**
     * Removes the oldest entry when six are already held, then rebuilds the display from scratch.
     * For [10, 20, 50] the loop writes "10 + ", then "10 +  20 + ", then "10 +  20 +  50"; a
     * single entry takes the last-item branch and shows " 10".
     */
    public final void addValueToGostergeList(long value) {

        if (gostergeList.size() > 5) {
            gostergeList.remove(gostergeList.get(0));
        }

        gostergeList.add(value);

        gosterge.setText("");

        for (int i = 0; i < gostergeList.size(); i++) {
            if (i == gostergeList.size() - 1) {
                gosterge.setText(gosterge.getText() + " " + gostergeList.get(i));

            } else if (i == 0) {
                gosterge.setText(gostergeList.get(i) + " + ");
            } else {
                gosterge.setText(gosterge.getText() + " " + gostergeList.get(i) + " + ");
            }
        }
    }

    /**
     * The sign picks which row shows: positive shows the remaining amount, negative shows the
     * change as a positive number (-12.5 shows 12.5), and zero hides both.
     */
    public final void fillRemainOrChange(Double remainingAmount) {
        if (remainingAmount == 0) {
            llRemaining.setVisibility(View.GONE);
            llChange.setVisibility(View.GONE);
        } else if (remainingAmount > 0) {
            llRemaining.setVisibility(View.VISIBLE);
            llChange.setVisibility(View.GONE);
            txtRemaining.setText(Util.FormatDecimal(remainingAmount));

        } else if (remainingAmount < 0) {
            llRemaining.setVisibility(View.GONE);
            llChange.setVisibility(View.VISIBLE);
            txtChange.setText(Util.FormatDecimal(-remainingAmount));
        }

    }

    @Override
    public final void onClick(View v) {
        if (inputConnection == null) return;

        // With no selection one character before the cursor is deleted; with a selection
        // committing "" replaces it.
        if (v.getId() == R.id.button_delete) {
            CharSequence selectedText = inputConnection.getSelectedText(0);
            if (TextUtils.isEmpty(selectedText)) {
                inputConnection.deleteSurroundingText(1, 0);
                // In whole-number mode prev_value drops its last digit to match the field: 1234
                // becomes 123, and 7 becomes "" and so 0. The running quick-amount display is
                // cleared, since it no longer matches the field.
                if (AppData.isCustomKeybordAmountDecimalEnable == false) {
                    String word
                            = String.valueOf(prev_value);
                    word = word.replaceFirst(".$", "");
                    if (!(word.equals(""))) {
                        prev_value = Long.parseLong(word);
                    } else prev_value = 0;

                    gostergeList.clear();
                    gosterge.setText("");
                }
            } else {
                inputConnection.commitText("", 1);
            }
            // Refreshes the rows from the fragment's static remaining amount before observers
            // handle the Delete.
            fillRemainOrChange(QuickOrderFragment.remainingAmount);
            notifyObservers("Delete");
            return;
        } else if (v.getId() == R.id.imgClose || v.getId() == R.id.button_enter) {

            // Enter and the close icon both end entry: the running list and prev_value are reset,
            // while gosterge's text is cleared on the next setInputConnection.
            gostergeList = new ArrayList();

            notifyObservers("Close");

            prev_value = 0;
            return;
        } else if (v.getId() == R.id.llmain) {


            return;
        } else if (v.getId() == R.id.button_5_fast
                || v.getId() == R.id.button_10
                || v.getId() == R.id.button_20
                || v.getId() == R.id.button_50
                || v.getId() == R.id.button_100
                || v.getId() == R.id.button_200) {
            long hesaplamadeger;
            // Both branches take the same steps: the amount is parsed from keyValues, added to the
            // display list and added to prev_value.
            if (AppData.isCustomKeybordAmountDecimalEnable == false) {
                long tempgosterge = Integer.parseInt((String) keyValues.get(v.getId()));
                addValueToGostergeList(tempgosterge);
                hesaplamadeger = tempgosterge;

                prev_value += hesaplamadeger;
            } else {
                long tempgosterge = Integer.parseInt((String) keyValues.get(v.getId()));
                addValueToGostergeList(tempgosterge);
                hesaplamadeger = tempgosterge;
                prev_value += hesaplamadeger;
            }
            notifyObservers((String) keyValues.get(v.getId()));
            fillRemainOrChange(QuickOrderFragment.remainingAmount);
            return;


        } else if (v.getId() == R.id.imgSettings) {
            notifyObservers("settings");
            return;

        } else if (v.getId() == R.id.button_next) {
            notifyObservers("next");

            return;
        }


        // Only the digit keys reach this point, since every other registered id returned above.
        String value = (String) keyValues.get(v.getId());

        // The limit counts prev_value's digits plus the new one, so prev_value 12345678 with "9"
        // makes nine characters and is dropped. Starting from 0, "5" gives "05", which is counted
        // as two characters but parses to 5.
        String checkvalue = prev_value + value;

        if (checkvalue.length() < 9) {
            // In decimal mode prev_value is left unchanged, so the limit is checked against its
            // last whole-number value.
            if (AppData.isCustomKeybordAmountDecimalEnable == false) {
                prev_value = Long.parseLong(prev_value + value);
                gosterge.setText("");
            }
            inputConnection.commitText(value, 1);

            fillRemainOrChange(QuickOrderFragment.remainingAmount);
        }
    }

    /**
     * Each call reloads the amounts, so the quick labels and keyValues show whatever the service
     * returns at that moment. It does not set the Enter entry; Enter is handled by its view id.
     */
    public void setInputConnection(InputConnection ic) {
        inputConnection = ic;
        gosterge.setText("");
        try {
            ArrayList<KeyboardAmount> keyboardAmountList = keyboardAmountService.getKeyboardAmountList();

            if (AppData.isSymbolOnLeft == true) {
                mButton5Fast.setText(AppData.symbollocale + " +" + keyboardAmountList.get(0).getAmount().toString());
                mButton10.setText(AppData.symbollocale + " +" + keyboardAmountList.get(1).getAmount().toString());
                mButton20.setText(AppData.symbollocale + " +" + keyboardAmountList.get(2).getAmount().toString());
                mButton50.setText(AppData.symbollocale + " +" + keyboardAmountList.get(3).getAmount().toString());
                mButton100.setText(AppData.symbollocale + " +" + keyboardAmountList.get(4).getAmount().toString());
                mButton200.setText(AppData.symbollocale + " +" + keyboardAmountList.get(5).getAmount().toString());
            } else {
                mButton5Fast.setText("+" + keyboardAmountList.get(0).getAmount().toString() + " " + AppData.symbollocale);
                mButton10.setText("+" + keyboardAmountList.get(1).getAmount().toString() + " " + AppData.symbollocale);
                mButton20.setText("+" + keyboardAmountList.get(2).getAmount().toString() + " " + AppData.symbollocale);
                mButton50.setText("+" + keyboardAmountList.get(3).getAmount().toString() + " " + AppData.symbollocale);
                mButton100.setText("+" + keyboardAmountList.get(4).getAmount().toString() + " " + AppData.symbollocale);
                mButton200.setText("+" + keyboardAmountList.get(5).getAmount().toString() + " " + AppData.symbollocale);
            }

            keyValues.put(R.id.button_5_fast, keyboardAmountList.get(0).getAmount().toString());
            keyValues.put(R.id.button_10, keyboardAmountList.get(1).getAmount().toString());
            keyValues.put(R.id.button_20, keyboardAmountList.get(2).getAmount().toString());
            keyValues.put(R.id.button_50, keyboardAmountList.get(3).getAmount().toString());
            keyValues.put(R.id.button_100, keyboardAmountList.get(4).getAmount().toString());
            keyValues.put(R.id.button_200, keyboardAmountList.get(5).getAmount().toString());

        } catch (ReposException e) {
            e.printStackTrace();
        }

    }
}
