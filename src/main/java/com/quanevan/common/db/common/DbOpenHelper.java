/*
 * An SQLiteOpenHelper that forwards each schema callback to every SchemaListener in the list, in
 * list order, so each table handles its own create, upgrade and downgrade. SQLiteOpenHelper calls
 * these callbacks when the database is first opened: onCreate for a new file, and upgrade or
 * downgrade when the stored version differs from the one given here.
 */
package com.quanevan.common.db.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class DbOpenHelper extends SQLiteOpenHelper {

    private List<SchemaListener> migrations;

    public DbOpenHelper(Context context, List<SchemaListener> migrations, String name, int version) {
        super(context, name, null, version);

        this.migrations = migrations;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (SchemaListener listener : migrations) {
            listener.onCreateTable(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (SchemaListener listener : migrations) {
            listener.onDowngradeTable(db, oldVersion, newVersion);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (SchemaListener listener : migrations) {
            listener.onUpgradeTable(db, oldVersion, newVersion);
        }
    }
}
