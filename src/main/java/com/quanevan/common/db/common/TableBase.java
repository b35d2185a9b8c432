/*
 * Base class for one SQLite table. Subclasses register columns with addColun, and those columns
 * become a CREATE TABLE IF NOT EXISTS statement after a leading _id INTEGER PRIMARY KEY.
 * createTable drops the table and builds it again. upgradeTable and downgradeTable only create it
 * when it is missing. recreateTable and the alterAddCol overloads change the layout of an existing
 * table. mEnumAsString is only stored here and read back through getEnumAsString.
 */
package com.quanevan.common.db.common;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;

public abstract class TableBase implements BaseColumns {

    private ArrayList<Column> mColumns = new ArrayList<>();

    public final String DEFAULT_SORT_ORDER = "_id ASC";

    public final String TABLE_NAME;

    protected boolean mEnumAsString = false;

    public TableBase(String tableName,boolean enumAsString) {
        this.TABLE_NAME = tableName;
        this.mEnumAsString = enumAsString;
    }

    /**
     * Columns must be registered before this runs, or the table gets only _id. Example: columns
     * age (number, with default) and name (text, without) give "CREATE TABLE IF NOT EXISTS T (_id
     * INTEGER PRIMARY KEY , age INTEGER DEFAULT 0 , name TEXT NOT NULL );".
     */
    private void createTableIfNotExist(SQLiteDatabase db) {

        //建表语句

        StringBuilder sb = new StringBuilder();

        sb.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (_id INTEGER PRIMARY KEY ");

        for (Column column : mColumns) {
            sb.append(", ");
            sb.append(column.columnName);
            sb.append(" ");
            sb.append(column.sqlType);
            if (column.hasDefault) {
                sb.append(" DEFAULT " + column.defaultValue + " ");
            }else
            {
                sb.append(" NOT NULL ");
            }
        }

        sb.append(");");

        String sql = sb.toString();

        db.execSQL(sql);
    }

    /**
     * The Column object supplies only the INTEGER type; the given number replaces its default.
     * Errors, such as adding a column that already exists, are printed and ignored.
     */
    protected void alterAddCol(SQLiteDatabase mDB, String col_name,int defaultValue) {

        Column cl = new Column(col_name, Column.EType.number, true);

        String sql = String.format("ALTER TABLE %s ADD %s %s DEFAULT %d",
                TABLE_NAME, cl.columnName, cl.sqlType,defaultValue);

        try {
            mDB.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } // end catch()

    }

    public void createTable(SQLiteDatabase db)
    {
        // Dropping first means any existing rows are lost.
        dropTable(db);

        createTableIfNotExist(db);

    }

    public long getId(ContentValues v) {
        Long id = v.getAsLong(_ID);
        // Returns -1 when _id is missing or getAsLong can't produce a value.
        return id != null ? id : -1;
    }


    /**
     * Each pair is (column in the new table, expression selected from the old table). Example:
     * [(a,x),(b,y)] gives "insert into T (a,b) select x,y from T_tmp". With no pairs, select *
     * needs the same column count and order in both tables. Any failure is only logged, and the
     * old table gets its own name back.
     */
    public void recreateTable(SQLiteDatabase db,ArrayList<Pair<String,String>> oldcol2newcolwithoutdefaulttype)
    {

       boolean renamed = false;
       try {

           db.execSQL(String.format("alter table %s rename  to %s_tmp",TABLE_NAME,TABLE_NAME));
           // Set only after the rename succeeds, so the catch block restores the old table only if
           // it was actually renamed.
           renamed = true;

           // The new table is built from the current mColumns, so the new layout must be
           // registered before this call.
           createTableIfNotExist(db);

           StringBuilder oldcols = new StringBuilder();
           StringBuilder newcols = new StringBuilder();

           if(oldcol2newcolwithoutdefaulttype!=null && oldcol2newcolwithoutdefaulttype.size()>0) {
               Pair<String, String> next = oldcol2newcolwithoutdefaulttype.get(0);
               oldcols.append("(");
               oldcols.append(next.first);
               newcols.append(next.second);

               for (int i = 1; i < oldcol2newcolwithoutdefaulttype.size(); i++) {
                   Pair<String, String> pair = oldcol2newcolwithoutdefaulttype.get(i);
                   oldcols.append(String.format(",%s", pair.first));
                   newcols.append(String.format(",%s", pair.second));
               }

               oldcols.append(")");
           }else
           {
               oldcols.append("");
               newcols.append("*");
           }

           String sql = String.format("insert into %s "
                   + "%s select %s from %s_tmp", TABLE_NAME,
                   oldcols.toString(), newcols.toString(), TABLE_NAME);
           Log.i("TableBase",sql);

           db.execSQL(sql);
           db.execSQL(String.format("drop table %s_tmp",TABLE_NAME));
        } catch (Exception ex) {
            ex.printStackTrace();
            if (renamed) {
                // Drops the half-built new table so the rename back doesn't clash with it; an
                // exception thrown here goes to the caller.
                db.execSQL(String.format("drop table if exists %s", TABLE_NAME));
                db.execSQL(String.format("alter table %s_tmp rename to %s", TABLE_NAME, TABLE_NAME));
            }
        }

    }

    public void removeID(ContentValues cv)
    {
        cv.remove(_ID);
    }

    /**
     * The default text is inserted as written, so a string literal must carry its own quotes.
     * Example: "'x'" gives "ALTER TABLE T ADD col TEXT DEFAULT 'x' ". Both null and empty give
     * DEFAULT NULL.
     */
    protected  void alterAddCol(SQLiteDatabase mDB, String col_name, String defaultvalue) {
        Column cl = new Column(col_name, Column.EType.text, defaultvalue!=null);
        String sql = String.format("ALTER TABLE %s ADD %s %s ",TABLE_NAME,cl.columnName,cl.sqlType);
        if(defaultvalue!=null)
        {
            if(defaultvalue.isEmpty())
            {
                sql +="DEFAULT NULL ";
            }else
            {
                sql +="DEFAULT "+defaultvalue + " ";
            }

        }else
        {
            sql += "DEFAULT NULL ";
        }

        try {
            mDB.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public abstract long queryId(SQLiteDatabase db, ContentValues cv);

    public void addColun(String columnName,Column.EType type,boolean hasDefault)
    {
        this.mColumns.add(new Column(columnName,type,hasDefault));
    }

    public void downgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTableIfNotExist(db);
    }

    public void dropTable(SQLiteDatabase db)
    {
        db.execSQL("DROP TABLE IF"
                + " EXISTS "  + TABLE_NAME);
    }

    public boolean getEnumAsString() {
        return mEnumAsString;
    }

    /**
     * Because of IF NOT EXISTS, an existing table keeps its old columns; adding columns takes
     * alterAddCol or recreateTable.
     */
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTableIfNotExist(db);
    }
}
