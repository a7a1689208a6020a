package com.fenmeria.activity.vtd;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.fenmeria.R;
import com.fenmeria.cloud.LoginRemoteUserLambda15;
import com.fenmeria.util.scale.ScaleDialogTask;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Database viewer: lists the tables of a working copy of the app database. A click on a table
 * name shows its columns and offers to open the table in Opened_Table_Activity.
 */
public class Opened_Database_Activity extends AppCompatActivity {
    public static final Logger LOGGER = LoggerFactory.getLogger(Opened_Database_Activity.class);
    // Set by Opened_Table_Activity when the user exits the viewer from a table.
    public static boolean closeFromTableActivity;
    public DatabaseHelper_vtd db;
    public TableLayout table;
    public TableLayout headerTable;
    public TextView[] headerTextViews;
    public TextView[] childrenTextViews;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeFromTableActivity = false;
        setContentView(R.layout.vtd_activity_opened_database);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        db = new DatabaseHelper_vtd(getApplicationContext());
        table = findViewById(R.id.table);
        headerTable = findViewById(R.id.header_table);
        createTable();
    }

    public final void createTable() {
        TextView databaseNameTV = findViewById(R.id.text_databaseName);
        databaseNameTV.setText("DATABASE   version: " + db.db.getVersion());
        headerTable.removeAllViews();
        table.removeAllViews();
        TableRow trHeader = new TableRow(this);
        TextView header = new TextView(this);
        header.setText(R.string.tableName);
        header.setPadding(15, 15, 15, 15);
        trHeader.addView(header);
        headerTextViews = new TextView[]{header};
        trHeader.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.vtd_row_middle));
        headerTable.addView(trHeader);

        ArrayList<String> tableNames = db.getTableNames();
        childrenTextViews = new TextView[1];
        // Starts at 1 like the table screen's menu, so the first name is left out.
        for (int i = 1; i < tableNames.size(); i++) {
            String tableName = tableNames.get(i);
            TableRow row = new TableRow(this);
            TextView tv = new TextView(this);
            tv.setText(tableName);
            tv.setTextSize(15);
            tv.setPadding(15, 15, 15, 15);
            if (i % 2 == 1) {
                tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.vtd_row_dark));
            } else {
                tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.vtd_row_light));
            }
            // Case 27 shows the table's columns and a button that opens the table.
            tv.setOnClickListener(new LoginRemoteUserLambda15(27, this, tableName));
            row.addView(tv);
            table.addView(row);
            childrenTextViews[0] = tv;
        }
        if (childrenTextViews[0] == null) {
            return;
        }
        // Case 5 lines the header column up with the data column once both are measured.
        new Handler().postDelayed(new ScaleDialogTask(this, 5), 100);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vtd_settings, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        } else if (id == R.id.action_exit) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (closeFromTableActivity) {
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        if (db != null) {
            db.db.close();
        }
        super.onDestroy();
    }
}
