/*
 * Contract for loading default data for a chosen business type, plus a setter for the florist
 * database.
 */
package com.fenmeria.services;

import android.database.sqlite.SQLiteDatabase;

public interface BusinessTypeSelectionService {

    void setDefaultDataForSelectedType(int businessTypeIndex);

    void setFloristDatabase(SQLiteDatabase db);
}
