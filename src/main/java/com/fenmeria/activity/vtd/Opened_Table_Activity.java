/*
 * Shows one SQLite table from DatabaseHelper_vtd as a grid of text cells under a separate header
 * row, and lets the user set any cell to a new value or to null through two chained dialogs.
 * onCreate reads the table name from AppData, builds the drawer menu and calls createTable. Saving
 * an edit calls updateDatabase and then rebuilds the whole grid with createTable. updateDatabase
 * stores each cell's value before its first edit in initialValues, and createTable compares
 * against that map to highlight changed cells and set haveAnyChanging. Back, the exit action and
 * drawer navigation each ask to save when haveAnyChanging is set, and saving copies the helper's
 * "copy.db" file over AppData.databasePath.
 */
package com.fenmeria.activity.vtd;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.fenmeria.R;
import com.fenmeria.model.AppData;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The activity is its own drawer listener, so onNavigationItemSelected receives the table names
 * that createMenu puts in the drawer.
 */
public class Opened_Table_Activity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener  {
    public static final Logger LOGGER = LoggerFactory.getLogger(Opened_Table_Activity.class);
    public String chosenTableName;
    /**
     * Recomputed by every createTable run: reset to false and set to true only when a cell's
     * current value differs from its recorded initial value. It therefore reflects the database as
     * of the last rebuild.
     */
    public boolean haveAnyChanging;
    /**
     * Taken from the SELECT * cursor; the same index i reads columnTypes[i], the cells of a row
     * and the "row-column" keys of initialValues.
     */
    public String[] columnNames;
    public String[] columnTypes;
    public TableLayout table;
    public TableLayout headerTable;
    /**
     * After createTable this holds the cells of the last row built, one per column, and is used as
     * the width reference when aligning the header. If the table has no rows its entries stay
     * null, which is what the childrenTextViews[0] checks test.
     */
    public TextView[] childrenTextViews;
    public TextView[] headerTextViews;
    public DatabaseHelper_vtd dataBaseHelper;
    /**
     * Keys are "rowIndex-columnIndex", e.g. "3-1" for the fourth row and second column. Each value
     * is the cell's text before its first edit, or the marker "vtd%null&value" when it was null,
     * because a Hashtable cannot store null values. A new map is made only in onCreate and when
     * another table is opened.
     */
    public Hashtable initialValues;
    public NavigationView navigationView;

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    public final void createTable() {
        haveAnyChanging = false;

        String columnName;
        String columnType;

        // Both layouts are emptied first; because this runs again after every save, skipping this
        // would add a second copy of every row.
        table.removeAllViews();
        TextView tableNameTV = findViewById(R.id.text_tableName);
        tableNameTV.setText(chosenTableName);
        headerTable.removeAllViews();
        TableRow trHeader = new TableRow(this);
        TextView header;
        // Only the column names of this cursor are used, so one row is enough.
        String headerQuery = "SELECT * FROM " + chosenTableName + " LIMIT 1";
        Cursor headerCursor = dataBaseHelper.db.rawQuery(headerQuery, null);
        columnNames = headerCursor.getColumnNames();
        String[] types = new String[dataBaseHelper.getColumnCount(chosenTableName)];
        Cursor typeCursor = dataBaseHelper.db.rawQuery("PRAGMA table_info(" + chosenTableName + ")", null);
        int typeColumnIndex = typeCursor.getColumnIndexOrThrow("type");
        int typeIndex = 0;
        while (typeCursor.moveToNext()) {
            types[typeIndex] = typeCursor.getString(typeColumnIndex);
            typeIndex++;
        }
        typeCursor.close();
        columnTypes = types;
        headerTextViews = new TextView[columnNames.length];
        headerCursor.moveToPosition(0);
        for(int i=0; i < columnNames.length; i++) {
            header = new TextView(this);
            columnName = columnNames[i];
            // The header reads as the name at 50 px followed by the type in parentheses at 25 px,
            // e.g. "AGE" then " (INTEGER)".
            SpannableString span = new SpannableString(columnName);
            span.setSpan( new AbsoluteSizeSpan(50), 0, columnName.length(), 0);
            columnType = " ("+columnTypes[i]+")";
            SpannableString span2 = new SpannableString(columnType);
            span2.setSpan( new AbsoluteSizeSpan(25), 0, columnType.length(), 0);
            header.setText(TextUtils.concat(span, span2));
            header.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            header.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
            header.setPadding(15,15,15,15);
            trHeader.addView(header);
            headerTextViews[i] = header;
        }
        headerCursor.close();
        trHeader.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.vtd_row_middle));
        headerTable.addView(trHeader);
        TextView tv;
        childrenTextViews = new TextView[columnNames.length];

        // Rows are numbered in the order this query returns them, and updateDatabase finds an
        // edited row again by running the same query and moving to that number.
        String selectQuery = "SELECT * FROM " + chosenTableName;

        Cursor cursor = null;
        int rowIndex=0;
        int columnIndex;
        boolean rowDark = true;
        try {
            // This local array shadows the field of the same name; both receive the same new
            // TextViews for every row, so the field ends up with the last row's cells.
            TextView[] childrenTextViews = new TextView[columnNames.length];
            cursor = dataBaseHelper.db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                TableRow newRow = new TableRow(this);
                for (int i=0; i<childrenTextViews.length; i++){
                    tv = new TextView(this);
                    childrenTextViews[i] = tv;
                    this.childrenTextViews[i] = tv;
                }
                // Keeps the raw values, with null still null, for the initialValues comparison;
                // the displayed text turns null into the word "null".
                String[] values = new String[columnNames.length];
                for (columnIndex = 0; columnIndex < childrenTextViews.length; columnIndex++) {
                    // Get the column value.
                    String value;
                    // An IMAGE_DATA cell, or any other cell holding a blob, is shown as the word
                    // BLOB instead of being read as a string; a null blob still shows as null.
                    if(columnNames[columnIndex].equals("IMAGE_DATA")
                            || cursor.getType(cursor.getColumnIndex(columnNames[columnIndex])) == Cursor.FIELD_TYPE_BLOB) {
                        if(cursor.getBlob(cursor.getColumnIndex(columnNames[columnIndex])) == null) {
                            value = null;
                        } else {
                            value = "BLOB";
                        }
                    } else {
                        value = cursor.getString(cursor.getColumnIndex(columnNames[columnIndex]));
                    }
                    values[columnIndex] = value;
                    boolean state_columnNull = false;
                    // A null cell shows a red "null", and state_columnNull tells updateDatabase to
                    // record the null marker rather than the displayed word.
                    if(value == null) {
                        state_columnNull = true;
                        value = "null";
                        childrenTextViews[columnIndex].setTextColor(Color.RED);
                    }
                    childrenTextViews[columnIndex].setText(value);

                    // Built when the row is built, so the dialog shows the value as displayed
                    // then, e.g. the vtd_dialog_chosen text followed by " 'AGE=42'".
                    String message =
                        getResources().getString(R.string.vtd_dialog_chosen) +
                            " '"+ columnNames[columnIndex] + "=" + value +"'";
                    // Lambdas can capture only effectively final locals, and columnIndex and
                    // rowIndex keep changing in the loops, so each cell's handler gets its own
                    // fixed copies.
                    final String finalValue = value;
                    boolean finalState_columnNull = state_columnNull;
                    int finalColumnIndex1 = columnIndex;
                    int finalRowIndex1 = rowIndex;
                    // First dialog: shows the chosen column=value with Cancel and an Edit button.
                    // setCancelable(false) means only a button can close it.
                    childrenTextViews[columnIndex].setOnClickListener(view -> {
                        Dialog dialog = new Dialog(Opened_Table_Activity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.vtd_dialog_textview_button_button);
                        try{
                            // getWindow() may return null, so the transparent background is set
                            // only when a window exists.
                            if (dialog.getWindow() != null) {
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            }
                        }
                        catch(Exception ex){ LOGGER.error("Error while setting dialog background: "+ex.getMessage()); }

                        TextView text = dialog.findViewById(R.id.dialog_textview);
                        text.setText(message);

                        Button btnCancel = dialog.findViewById(R.id.dialog_btn_cancel);
                        btnCancel.setOnClickListener(cancelView -> dialog.dismiss());

                        Button btnOK = dialog.findViewById(R.id.dialog_btn_ok);
                        btnOK.setText(R.string.vtd_dialog_edit);
                        // Edit opens a second dialog with the column's schema, an input field and
                        // a null checkbox. The first dialog is dismissed only after the second is
                        // shown.
                        btnOK.setOnClickListener(editView -> {
                            Dialog dialog2 = new Dialog(Opened_Table_Activity.this);
                            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog2.setCancelable(false);
                            dialog2.setContentView(R.layout.vtd_dialog_edittext_button_button);
                            try{
                                if (dialog2.getWindow() != null) {
                                    dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                }
                            }
                            catch(Exception ex){ LOGGER.error("Error while setting dialog background: "+ex.getMessage()); }

                            TextView title = dialog2.findViewById(R.id.dialog_textview_title);
                            title.setPaintFlags(title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            TextView text2 = dialog2.findViewById(R.id.dialog_textview);

                            // Describe the chosen column from the table schema.
                            String columnInfo = "";
                            // The name match below ignores case. The text built for a match looks
                            // like "\nname: AGE\ntype: INTEGER\nNOT NULL", and the loop stops at
                            // the first matching column.
                            String chosenColumnName = columnNames[finalColumnIndex1];
                            Cursor infoCursor = dataBaseHelper.db.rawQuery("PRAGMA table_info(" + chosenTableName + ")", null);
                            int nameIndex = infoCursor.getColumnIndexOrThrow("name");
                            int infoTypeIndex = infoCursor.getColumnIndexOrThrow("type");
                            int notNullIndex = infoCursor.getColumnIndexOrThrow("notnull");
                            int defaultIndex = infoCursor.getColumnIndexOrThrow("dflt_value");
                            int pkIndex = infoCursor.getColumnIndexOrThrow("pk");
                            while (infoCursor.moveToNext()) {
                                String name = infoCursor.getString(nameIndex);
                                if (!name.equalsIgnoreCase(chosenColumnName)) {
                                    continue;
                                }
                                String type = infoCursor.getString(infoTypeIndex);
                                String notNull = infoCursor.getString(notNullIndex);
                                String defaultValue = infoCursor.getString(defaultIndex);
                                String primaryKey = infoCursor.getString(pkIndex);
                                columnInfo = "\nname: " + name + "\ntype: " + type;
                                // pk is "0" for a column outside the primary key and its 1-based
                                // position in the key otherwise, so any other value marks a key
                                // column.
                                if (!primaryKey.equals("0")) {
                                    columnInfo = columnInfo + "\nPRIMARY KEY";
                                }
                                // notnull is "1" for a NOT NULL column and "0" otherwise;
                                // dflt_value is null when the column has no default.
                                if (notNull.equals("1")) {
                                    columnInfo = columnInfo + "\nNOT NULL";
                                }
                                if (defaultValue != null) {
                                    columnInfo = columnInfo + "\nDEFAULT=" + defaultValue + " ";
                                }
                                if (dataBaseHelper.isUnique(chosenTableName, name)) {
                                    columnInfo = columnInfo + "\nUNIQUE";
                                }
                                break;
                            }
                            infoCursor.close();

                            text2.setText("current value: '" + finalValue + "'"+
                                columnInfo + "\n");

                            EditText editText = dialog2.findViewById(R.id.dialog_edittext);

                            int edtTextEnum;
                            // The match is exact and case-sensitive. Only "INTEGER" gets the
                            // signed decimal number keyboard and only "DATETIME" the date-time
                            // input; every other type, including "integer" in lower case, gets
                            // plain text. edtTextEnum records which case applied.
                            switch (columnTypes[finalColumnIndex1]) {
                                case "INTEGER":
                                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                    edtTextEnum = 1;
                                    break;
                                case "DATETIME":
                                    editText.setInputType(InputType.TYPE_CLASS_DATETIME);
                                    edtTextEnum = 2;
                                    break;
                                default:
                                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                                    edtTextEnum = 0;
                            }

                            CheckBox checkBox = dialog2.findViewById(R.id.dialog_checkBox);
                            // Checking the box empties the field; unchecking it does not bring the
                            // old text back.
                            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                if(isChecked) {
                                    editText.setText("");
                                }
                            });

                            Button btnCancel2 = dialog2.findViewById(R.id.dialog_btn_cancel);
                            btnCancel2.setOnClickListener(cancelEditView -> dialog2.dismiss());

                            Button btnOK2 = dialog2.findViewById(R.id.dialog_btn_ok);
                            btnOK2.setOnClickListener(saveEditView -> {
                                // With the box checked, null is passed as the new value, which
                                // makes updateDatabase write SQL NULL whatever is in the field.
                                if(checkBox.isChecked()) {
                                    updateDatabase(finalValue, finalRowIndex1, null,
                                        finalState_columnNull, finalColumnIndex1);
                                } else {
                                    String editTextValue = editText.getText().toString();
                                    // Empty input is refused for INTEGER and DATETIME columns with
                                    // a toast, and the dialog stays open. For other types an empty
                                    // string is written as the new value.
                                    if(editTextValue.equals("")) {
                                        if(edtTextEnum == 1 || edtTextEnum == 2) {
                                            Toast.makeText(getApplicationContext(), "Lütfen bir değer giriniz!", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                    updateDatabase(finalValue, finalRowIndex1, editTextValue,
                                        finalState_columnNull, finalColumnIndex1);
                                }
                                // The grid is rebuilt from the database so the new value and its
                                // highlight appear. This happens even when updateDatabase failed
                                // and showed its error dialog.
                                createTable();
                                dialog2.dismiss();
                            });
                            dialog2.show();
                            dialog.dismiss();
                        });

                        dialog.show();
                    });
                }

                // Second pass over the same row: cells get uniform size and padding, and rows
                // alternate dark and light starting with dark on row 0.
                for(columnIndex = 0; columnIndex < childrenTextViews.length; columnIndex++) {
                    tv = childrenTextViews[columnIndex];
                    tv.setTextSize(15);
                    tv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                    tv.setPadding(15,15,15,15);
                    if(rowDark) {
                        tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.vtd_row_dark));
                    } else {
                        tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.vtd_row_light));
                    }
                    // For example, row 2, column 0 is looked up as "2-0".
                    if(initialValues.containsKey(rowIndex + "-" + columnIndex)) {
                        String initialValue = (String) initialValues.get(rowIndex + "-" + columnIndex);
                        String currentValue = values[columnIndex];
                        // A cell counts as unchanged if both values are null or both are equal.
                        // Editing a cell back to its first value therefore removes its highlight,
                        // because the first recorded value is never overwritten.
                        if((initialValue.equals("vtd%null&value") && currentValue == null) || initialValue.equals(currentValue)) {
                            // do not change anything
                        } else {
                            // Even row numbers are the dark rows, since rowDark starts true, so
                            // the changed colour is chosen to match the row's shade.
                            haveAnyChanging = true;
                            if(rowIndex % 2 == 0) {
                                tv.setBackgroundColor(ContextCompat.getColor(
                                    getApplicationContext(),
                                    R.color.vtd_row_changed_dark_background));
                            } else {
                                tv.setBackgroundColor(ContextCompat.getColor(
                                    getApplicationContext(),
                                    R.color.vtd_row_changed_light_background));
                            }

                            // The cell text gets "   //initial value: X" appended in the
                            // changed-text colour, where X is the recorded value.
                            SpannableString cv = new SpannableString(tv.getText());
                            SpannableString span;
                            String initialText = "   //initial value: "+ initialValues.get(rowIndex + "-" + columnIndex);
                            span = new SpannableString(initialText);
                            span.setSpan( new ForegroundColorSpan(
                                ContextCompat.getColor(
                                    getApplicationContext(),
                                    R.color.vtd_row_changed_dark_text)),
                                0, initialText.length(), 0);
                            // The null marker is not shown raw. The text "   //initial value:
                            // null" is 24 characters long: all of it gets the changed-text colour,
                            // and characters 20 to 24, the word "null", get a null colour chosen
                            // by row parity.
                            switch((String) Objects.requireNonNull(initialValues.get(rowIndex + "-" + columnIndex))){
                                case "vtd%null&value":
                                    String nullInitialText = "   //initial value: null";
                                    span = new SpannableString(nullInitialText);
                                    span.setSpan(new ForegroundColorSpan(
                                        ContextCompat.getColor(getApplicationContext(),
                                            R.color.vtd_row_changed_dark_text)),
                                        0, 24, 0);
                                    if(rowIndex % 2 == 0) {
                                        span.setSpan(new ForegroundColorSpan(
                                            ContextCompat.getColor(getApplicationContext(),
                                                R.color.vtd_row_changed_dark_null)),
                                            20, 24, 0);
                                    } else {
                                        span.setSpan(new ForegroundColorSpan(
                                            ContextCompat.getColor(getApplicationContext(),
                                                R.color.vtd_row_changed_light_null)),
                                            20, 24, 0);
                                    }
                                    break;
                                default:
                                    break;
                            }

                            tv.setText(TextUtils.concat(cv, span));
                        }
                    }
                    newRow.addView(tv);
                }
                // The row counter and the dark/light flag advance together, once per result row.
                table.addView(newRow);
                rowIndex++;
                rowDark = !rowDark;
            }
        } catch (Throwable t) {
            // The error is logged and rethrown, while finally still closes the cursor.
            LOGGER.error("Error: while creating table. " + t.getMessage());
            throw t;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The field array is filled only inside the row loop, so a null first entry means the
        // table has no rows and there is nothing to align.
        if(this.childrenTextViews[0] == null) {
            return;
        }
        // Widths are read after 100 ms because getWidth() returns 0 until layout has run. Each
        // column takes the larger of its header and last-row cell widths for both, e.g. 200 px and
        // 140 px give 200 px to each. The header and the data are separate TableLayouts and would
        // otherwise size their columns independently.
        new Handler().postDelayed(() -> {
            // Match header column widths to the data columns.
            for (int i = 0; i < headerTextViews.length; i++) {
                int width = Math.max(headerTextViews[i].getWidth(), this.childrenTextViews[i].getWidth());
                headerTextViews[i].setWidth(width);
                this.childrenTextViews[i].setWidth(width);
            }
        }, 100);
    }

    /**
     * Updates one cell by finding its row again. It reruns SELECT * on the table, moves to
     * rowIndex and matches every column of that row in the WHERE clause, so rows identical in all
     * columns are all matched. It then records the cell's first value in initialValues. Everything
     * runs in one transaction; on any failure the transaction ends uncommitted and an error dialog
     * is shown. editTextValue null means write NULL.
     */
    public final void updateDatabase(String value, int rowIndex, String editTextValue, boolean stateColumnNull, int columnIndex) {
        Cursor rowCursor = null;
        try {
            // The transaction is committed only by setTransactionSuccessful before endTransaction.
            // Ending it without that call, as the catch block does, rolls the update back.
            dataBaseHelper.db.beginTransaction();

            String selectQuery = "SELECT * FROM " + chosenTableName;
            rowCursor = dataBaseHelper.db.rawQuery(selectQuery, null);
            StringBuilder whereClause = new StringBuilder(" WHERE ");
            ArrayList<Object> whereArgs = new ArrayList<>();
            // get all columns for satisfy unique row.
            rowCursor.moveToPosition(rowIndex);
            String tempValue, tempColumnClause;
            for(String columnName : columnNames) {
                    int tempIndex = rowCursor.getColumnIndex(columnName);
                    // Blob cells are bound as byte arrays and other cells as strings. A null cell
                    // becomes " IS NULL" with no bound argument, because "=?" never matches a
                    // NULL. For example, ID=7, NAME=null, AGE=42 gives " WHERE ID=? AND NAME IS
                    // NULL AND AGE=?" with arguments "7" and "42".
                    Object tempArg = rowCursor.getType(tempIndex) == Cursor.FIELD_TYPE_BLOB
                        ? rowCursor.getBlob(tempIndex) : rowCursor.getString(tempIndex);
                    tempColumnClause = tempArg == null ? " IS NULL" : "=?";
                    if(tempArg != null) {
                        whereArgs.add(tempArg);
                    }
                    whereClause.append(columnName)
                        .append(tempColumnClause)
                        .append(" AND ");
            }
            // Removes the trailing " AND ", which is 5 characters.
            whereClause = new StringBuilder(whereClause.substring(0, whereClause.length() - 5));
            if(editTextValue != null) {
                // The new value goes first because its "?" in SET comes before those in WHERE.
                // Continuing the example, setting AGE to 43 runs "UPDATE T SET AGE=? WHERE ..."
                // with "43", "7", "42".
                whereArgs.add(0, editTextValue);
                selectQuery = "UPDATE " + chosenTableName + " SET " + columnNames[columnIndex] + "=? " + whereClause;
                dataBaseHelper.db.execSQL(selectQuery, whereArgs.toArray());
            } else {
                // Concatenating null adds the text "null", giving "SET AGE=null", the SQL NULL
                // literal; only the WHERE arguments are bound.
                selectQuery = "UPDATE " + chosenTableName + " SET " + columnNames[columnIndex] + "=" + null + " " + whereClause;

                dataBaseHelper.db.execSQL(selectQuery, whereArgs.toArray());
            }
            rowCursor.close();

            // If initialValues has not key, put it. else do not put (means we have already have initial value).
            if(!initialValues.containsKey(rowIndex + "-" + columnIndex)) {
                // value is the text the cell displayed, so a non-null blob is recorded as "BLOB",
                // the same text createTable puts in values[] for the comparison.
                if(stateColumnNull) {
                    initialValues.put(rowIndex + "-" + columnIndex, "vtd%null&value");
                } else {
                    initialValues.put(rowIndex + "-" + columnIndex, value);
                }
            }

            dataBaseHelper.db.setTransactionSuccessful();
            dataBaseHelper.db.endTransaction();
        } catch (Throwable t) {
            // Rolls back an open transaction and closes the cursor before the error dialog is
            // built. initialValues stays unchanged unless the failure came after its put.
            if (dataBaseHelper.db != null && dataBaseHelper.db.inTransaction()) {
                dataBaseHelper.db.endTransaction();
            }
            if (rowCursor != null) {
                rowCursor.close();
            }
            LOGGER.error("db error. update: " + t.getMessage());
            Dialog d = new Dialog(Opened_Table_Activity.this);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setCancelable(false);
            d.setContentView(R.layout.vtd_dialog_textview_button_button);
            try {
                if (d.getWindow() != null) {
                    d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            catch(Exception ex){
                LOGGER.error("Error while setting dialog background: "+ex.getMessage()); }

            TextView tv = d.findViewById(R.id.dialog_textview);
            String msg = "Error while updating database. You can see deteails below:\n"+t;
            SpannableString span = new SpannableString(msg);
            // The first 58 characters are exactly the first sentence up to the colon, so only that
            // part is underlined and the exception text below is not.
            span.setSpan( new UnderlineSpan(), 0, 58, 0);
            tv.setText(span);

            Button btnCancel = d.findViewById(R.id.dialog_btn_cancel);
            // The error dialog offers a single OK button.
            btnCancel.setVisibility(View.GONE);
            Button btnOK = d.findViewById(R.id.dialog_btn_ok);
            btnOK.setText(R.string.vtd_dialog_ok);
            btnOK.setOnClickListener(view -> d.dismiss());

            d.show();
        }
        // Header alignment is also posted here, after both success and failure.
        if(childrenTextViews[0] == null) {
            return;
        }
        new Handler().postDelayed(() -> {
            // Match header column widths to the data columns.
            for (int i = 0; i < headerTextViews.length; i++) {
                int width = Math.max(headerTextViews[i].getWidth(), childrenTextViews[i].getWidth());
                headerTextViews[i].setWidth(width);
                childrenTextViews[i].setWidth(width);
            }
        }, 100);
    }

    /**
     * The helper must exist before createMenu and createTable, which both query its db.
     * initialValues must be created before createTable, which reads it.
     */
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vtd_activity_opened_table);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.vtd_navigation_drawer_open, R.string.vtd_navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        dataBaseHelper = new DatabaseHelper_vtd(getApplicationContext());
        createMenu(navigationView, dataBaseHelper);
        chosenTableName = AppData.vtd_chosenTableName;

        table = findViewById(R.id.table);
        headerTable = findViewById(R.id.header_table);

        initialValues = new Hashtable();
        createTable();
    }

    /**
     * The first drawer item is the "DATABASE" header added by createMenu. Choosing it clears the
     * chosen table and closes this screen. Any other title opens that table: the old connection is
     * closed and a new helper made, the menu is rebuilt so the checked item moves, and
     * initialValues is reset because its row-column keys belong to the old table.
     */
    @SuppressLint("SetTextI18n")
    public final void actionOfNavigationItemClick(String title) {
        if(navigationView.getMenu().getItem(0).getTitle().toString().equals(title)) {
            AppData.vtd_chosenTableName = "";
            finish();
        } else {
            AppData.vtd_chosenTableName = title;
            dataBaseHelper.db.close();
            dataBaseHelper = new DatabaseHelper_vtd(getApplicationContext());
            createMenu(navigationView, dataBaseHelper);

            chosenTableName = AppData.vtd_chosenTableName;
            initialValues = new Hashtable();
            createTable();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Edits are made on the copy. Choosing not to save leaves the file at AppData.databasePath
     * untouched. A failed copy is shown and returns false, so the screen stays open.
     */
    public final boolean saveDatabase() {
        // Copy the working copy back over the original database file.
        try (InputStream input = new FileInputStream(dataBaseHelper.DB_PATH + "copy.db");
             OutputStream output = new FileOutputStream(AppData.databasePath)) {
            // Copies in 1024-byte chunks until read reports end of stream.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            // The explicit closes run before try-with-resources closes the streams again; a second
            // close of a closed stream has no effect under the Closeable contract.
            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            DatabaseHelper_vtd.LOGGER.error("Error in writeDatabase: " + e.getMessage());
            Toast.makeText(getApplicationContext(), "Error while saving database: " + e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * An open drawer is closed first. Otherwise, with unsaved changes, a dialog offers No, which
     * leaves without saving, or Yes, which saves first. If saving fails, the dialog stays up and
     * the screen stays open.
     */
    @Override
    public final void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (haveAnyChanging) {
                Dialog d = new Dialog(Opened_Table_Activity.this);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setCancelable(false);
                d.setContentView(R.layout.vtd_dialog_textview_button_button);
                try{
                    if (d.getWindow() != null) {
                        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
                catch(Exception ex){ LOGGER.error("Error while setting dialog background: "+ex.getMessage()); }

                TextView tv = d.findViewById(R.id.dialog_textview);
                tv.setText(R.string.vtd_dialog_save_changes);

                Button btnNo = d.findViewById(R.id.dialog_btn_cancel);
                btnNo.setText(R.string.vtd_dialog_no);
                btnNo.setOnClickListener(view -> {
                    d.dismiss();
                    finish();
                    super.onBackPressed();
                });
                Button btnYes = d.findViewById(R.id.dialog_btn_ok);
                btnYes.setText(R.string.vtd_dialog_yes);
                btnYes.setOnClickListener(view -> {
                    if (!saveDatabase()) {
                        return;
                    }
                    super.onBackPressed();
                    finish();
                    d.dismiss();
                });
                d.show();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Fills the toolbar menu from R.menu.vtd_settings; returning true lets it be shown.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vtd_settings, menu);
        return true;
    }

    /**
     * action_settings is consumed and does nothing. action_exit sets
     * Opened_Database_Activity.closeFromTableActivity before finishing, after the same save prompt
     * as Back when there are unsaved changes.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        } else if (id == R.id.action_exit) {
            if (haveAnyChanging) {
                Dialog d = new Dialog(Opened_Table_Activity.this);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setCancelable(false);
                d.setContentView(R.layout.vtd_dialog_textview_button_button);
                try{
                    if (d.getWindow() != null) {
                        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
                catch(Exception ex){ LOGGER.error("Error while setting dialog background: "+ex.getMessage()); }

                TextView tv = d.findViewById(R.id.dialog_textview);
                tv.setText(R.string.vtd_dialog_save_changes);

                Button btnNo = d.findViewById(R.id.dialog_btn_cancel);
                btnNo.setText(R.string.vtd_dialog_no);
                btnNo.setOnClickListener(view -> {
                    Opened_Database_Activity.closeFromTableActivity = true;
                    finish();
                    d.dismiss();
                });
                Button btnYes = d.findViewById(R.id.dialog_btn_ok);
                btnYes.setText(R.string.vtd_dialog_yes);
                btnYes.setOnClickListener(view -> {
                    if (!saveDatabase()) {
                        return;
                    }
                    Opened_Database_Activity.closeFromTableActivity = true;
                    finish();
                    d.dismiss();
                });
                d.show();
            } else {
                Opened_Database_Activity.closeFromTableActivity = true;
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * When the shared static flag is set, this screen finishes as soon as it resumes; the flag is
     * not cleared here.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if(Opened_Database_Activity.closeFromTableActivity) {
            finish();
        }
    }

    /**
     * Closes the helper's connection before the activity is torn down.
     */
    @Override
    public final void onDestroy() {
        if (dataBaseHelper != null) {
            dataBaseHelper.db.close();
        }
        super.onDestroy();
    }

    /**
     * The item's text is the table name or the header text that actionOfNavigationItemClick
     * compares against. With unsaved changes, switching waits on the save prompt, and a failed
     * save keeps the dialog open and the current table. Returning true marks the item as handled.
     */
    @Override
    public final boolean onNavigationItemSelected(@NonNull MenuItem item) {
        String title = item.toString();
        if (haveAnyChanging) {
            Dialog d = new Dialog(Opened_Table_Activity.this);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setCancelable(false);
            d.setContentView(R.layout.vtd_dialog_textview_button_button);
            try{
                if (d.getWindow() != null) {
                    d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            catch(Exception ex){ LOGGER.error("Error while setting dialog background: "+ex.getMessage()); }

            TextView tv = d.findViewById(R.id.dialog_textview);
            tv.setText(R.string.vtd_dialog_save_changes);

            Button btnNo = d.findViewById(R.id.dialog_btn_cancel);
            btnNo.setText(R.string.vtd_dialog_no);
            btnNo.setOnClickListener(view -> {
                actionOfNavigationItemClick(title);
                d.dismiss();
            });
            Button btnYes = d.findViewById(R.id.dialog_btn_ok);
            btnYes.setText(R.string.vtd_dialog_yes);
            btnYes.setOnClickListener(view -> {
                if (!saveDatabase()) {
                    return;
                }
                actionOfNavigationItemClick(title);
                d.dismiss();
            });
            d.show();
        } else {
            actionOfNavigationItemClick(title);
        }
        return true;
    }

    /**
     * Rebuilds the drawer: a header item "DATABASE   version: N", where N is the database's
     * getVersion(), then a submenu of table names with the current one checked. The first name
     * from getTableNames() is skipped. That makes submenu position i-1 for list index i: with the
     * list [a, b, c] and c chosen, i is 2 and submenu item 1 is checked.
     * AppData.vtd_chosenTableName must be one of the listed names.
     */
    public final void createMenu(NavigationView navigationView, DatabaseHelper_vtd dataBaseHelper) {
        Menu menu = navigationView.getMenu();
        // Cleared first so calling this again after a table switch does not add the items twice.
        menu.clear();

        SpannableString span;
        String title = "DATABASE";
        span = new SpannableString(title);
        String versionText = "   version: " + dataBaseHelper.db.getVersion();
        SpannableString span2 = new SpannableString(versionText);
        span2.setSpan( new ForegroundColorSpan(
            ContextCompat.getColor(getApplicationContext(),
                R.color.vtd_row_changed_dark_text)),
            0, versionText.length(), 0);

        menu.add(TextUtils.concat(span, span2));
        title = getString(R.string.vtd_navigation_drawer_submenu_title);
        span = new SpannableString(title);
        span.setSpan( new ForegroundColorSpan(
            ContextCompat.getColor(getApplicationContext(),
                R.color.vtd_submenu_title)), 0, title.length(), 0);
        SubMenu subMenu = menu.addSubMenu(span);
        int chosenTableIndex = -1;
        ArrayList<String> arrayList = dataBaseHelper.getTableNames();
        for(int i=1; i<arrayList.size(); i++) {
            subMenu.add(arrayList.get(i));
            if(AppData.vtd_chosenTableName.equals(arrayList.get(i))) {
                chosenTableIndex = i;
            }
        }
        MenuItem menuItem = subMenu.getItem(chosenTableIndex-1);
        menuItem.setCheckable(true).setChecked(true);
        // Redraws the drawer view so the new items and check mark appear.
        navigationView.invalidate();
    }
}
