package com.fenmeria.services;

import com.fenmeria.model.KeyboardAmount;
import com.fenmeria.model.ReposException;

import java.util.ArrayList;

/**
 * The quick cash amounts shown on the payment keyboard (KEYBOARD_CASH_VALUES).
 */
public interface KeyboardAmountService {
    ArrayList getKeyboardAmountList() throws ReposException;

    void update(KeyboardAmount keyboardAmount);
}
