/*
 * Finds a row's primary key by matching column values taken from a ContentValues. Both methods
 * select only the key column and return it from the first matching row, or -1 if nothing matches.
 * With no ordering given, which row comes first is not defined.
 */
package com.quanevan.common.db.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

public class QueryHelper {

    public static long queryIdByValue(SQLiteDatabase dbs, String tableName, String pkName
            , String colName, ContentValues cv) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tableName);

        final String[] resultColumn = {
                pkName};

        // The value is bound through the ? placeholder, and getAsString turns a non-string value
        // into text.
        qb.appendWhere(colName + "=?");

        final String[] values = {
                cv.getAsString(colName)};

        Cursor cursorId = null;
        try {

            cursorId = qb.query(dbs, resultColumn,
                    null,
                    values,
                    null, null,
                    null);

            if (cursorId.getCount() == 0) {
                return -1;
            }
            cursorId.moveToFirst();
            long id = cursorId.getLong(0);
            return id;
        } finally {

            if (cursorId != null) {
                cursorId.close();
            }
        }

    }

    public static long queryIdByValues(SQLiteDatabase dbs, String tableName, String pkName
            , String[] colNames, ContentValues cv) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tableName);

        final String[] resultColumn = {
                pkName};

        WhereBuilder whereBuilder = new WhereBuilder();
        for (String col : colNames) {
            // Every value is bound as text via String.valueOf, so a key missing from cv is bound
            // as the text "null".
            whereBuilder.addStringCondition(col, String.valueOf(cv.get(col)));
        }

        qb.appendWhere(whereBuilder.buildSelection());


        final String[] values = whereBuilder.getSelectionArgs();
        // Clearing here does not affect values, because toArray has already copied the arguments
        // into a new array.
        whereBuilder.clear();
        Cursor cursorId = qb.query(dbs, resultColumn,
                null,
                values,
                null, null,
                null);

        if (cursorId.getCount() == 0) {
            cursorId.close();
            return -1;
        }
        cursorId.moveToFirst();
        long id = cursorId.getLong(0);

        cursorId.close();
        return id;


    }

}
