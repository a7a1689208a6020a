package com.amazonaws.auth;

import android.database.sqlite.SQLiteDatabase;

/**
 * Outlined steps shared by the schema upgrade and the cloud operation logs: running four
 * statements in a row, and building texts from alternating parts.
 */
public final class AWS4Signer$$ExternalSyntheticOutline0 {

    private AWS4Signer$$ExternalSyntheticOutline0() {
    }

    /**
     * Runs the four statements in order on db.
     */
    public static void m(SQLiteDatabase db, String sql1, String sql2, String sql3, String sql4) {
        db.execSQL(sql1);
        db.execSQL(sql2);
        db.execSQL(sql3);
        db.execSQL(sql4);
    }

    /**
     * A new builder holding the five parts in order.
     */
    public static StringBuilder m_2(String part1, String part2, String part3, String part4, String part5) {
        StringBuilder sb = new StringBuilder();
        sb.append(part1);
        sb.append(part2);
        sb.append(part3);
        sb.append(part4);
        sb.append(part5);
        return sb;
    }

    /**
     * Appends the four parts to sb and returns the whole text.
     */
    public static String m(StringBuilder sb, String part1, String part2, String part3, String part4) {
        sb.append(part1);
        sb.append(part2);
        sb.append(part3);
        sb.append(part4);
        return sb.toString();
    }

    /**
     * The log text prefix followed by the record id, for example "MENU set -> 12".
     */
    public static String m(long id, String prefix) {
        return prefix + id;
    }
}
