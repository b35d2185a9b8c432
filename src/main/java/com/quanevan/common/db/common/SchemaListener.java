/*
 * Per-table schema hooks that DbOpenHelper calls, with the open database, from its create, upgrade
 * and downgrade callbacks.
 */
package com.quanevan.common.db.common;

import android.database.sqlite.SQLiteDatabase;

public interface SchemaListener {

    void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion);

    void onCreateTable(SQLiteDatabase db);

    void onDowngradeTable(SQLiteDatabase db, int oldVersion, int newVersion);
}
