package com.fenmeria.util.customerutil;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.List;

/**
 * Spinner selection that copies the picked entry's text into an edit field (class id 2: the
 * unit picked in the edit-unit dialog goes into the new name field, ready to be changed).
 */
public class CustomerPickerSelectedTextListener implements AdapterView.OnItemSelectedListener {
    public final EditText editText;
    public final List<String> names;
    public final int classId;

    public CustomerPickerSelectedTextListener(EditText editText, List<String> names, int classId) {
        this.editText = editText;
        this.names = names;
        this.classId = classId;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0 && position < names.size()) {
            editText.setText(names.get(position));
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        editText.setText("");
    }
}
