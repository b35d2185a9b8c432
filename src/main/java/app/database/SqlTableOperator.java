/*
 * Runs inserts, updates, deletes and queries against one table through the helper that
 * DatabaseManager.open supplies, and forwards schema create, upgrade and downgrade callbacks to
 * the table. Each data method first checks the availability gate; when it is missing or reports
 * false, the method returns -1 or null, or does nothing, without touching the database. Writes and
 * query execution hold one static lock shared by all instances, so access is serialized across
 * every table, not just this one.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.quanevan.common.R;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.SchemaListener;
import com.quanevan.common.db.common.TableBase;
import com.quanevan.common.db.common.WhereBuilder;

import resource.SkinUtils;

import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.function.Function;

public class SqlTableOperator implements SchemaListener {
    private static Object LOCK = new Object();

    private TableBase table;
    private SQLiteOpenHelper helper=null;
    private DatabaseManager.Availability availability;

    public SqlTableOperator(TableBase table, DatabaseManager.Availability availability) {
        this.table = table;
        this.availability = availability;
    }

    /**
     * A null builder passes a null selection, which Android's SQLiteDatabase.delete treats as
     * deleting every row; the count of deleted rows is returned.
     */
    public int deleteByCondition(WhereBuilder whereBuilder) {
        if (availability != null && availability.isAvailable()) {
            synchronized (LOCK) {
                return helper.getWritableDatabase().delete(table.TABLE_NAME,
                        whereBuilder != null ? whereBuilder.buildSelection() : null,
                        whereBuilder != null ? whereBuilder.getSelectionArgs() : null);
            }
        } else {
            return -1;
        }
    }

    /**
     * Returns the deleted row count. An Exception is logged and, like any other Throwable, turns
     * into -1, so -1 means either unavailable or failed.
     */
    public int deleteRaw(String whereClause, String[] whereArgs) {
        if (availability != null && availability.isAvailable()) {
            synchronized (LOCK) {
                try {
                    return helper.getWritableDatabase()
                            .delete(table.TABLE_NAME,  whereClause,
                                     whereArgs);
                } catch (Exception e) {
                    Log.i("SQLLiteOpertator", e.toString());
                } catch (Throwable e) {
                    return -1;
                }
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Same null rule as deleteByCondition: a null builder queries every row.
     */
    public Cursor queryByCondition(String[] columns, WhereBuilder whereBuilder, String sortOrder) {
        if (whereBuilder != null)
            return queryRaw(columns, whereBuilder.buildSelection(), whereBuilder.getSelectionArgs(), sortOrder);
        else
            return queryRaw(columns, null, null, sortOrder);
    }

    /**
     * Returns an open cursor that the caller must close, or null when unavailable or when the
     * query throws; the lock covers running the query, not reading the cursor afterwards.
     */
    public Cursor queryRaw(String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        if (availability != null && availability.isAvailable()) {
            SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
            sqLiteQueryBuilder.setTables(table.TABLE_NAME);

            // If no sort order is specified use the default
            String orderBy;
            // TextUtils.isEmpty covers both null and "", so either one sorts by the id column
            // ascending.
            if (TextUtils.isEmpty(sortOrder)) {
                orderBy = table._ID + " ASC";
            } else {
                orderBy = sortOrder;
            }

            synchronized (LOCK) {
                try {
                    Cursor cursor = sqLiteQueryBuilder.query(helper
                                    .getReadableDatabase(),
                            // The database to query
                            columns,
                            // The columns to return from the query
                            selection,
                            // The columns for the where clause
                            selectionArgs,
                            // The values for the where clause
                            null,
                            // don't group the rows
                            null,
                            // don't filter by row groups
                            orderBy // The sort order
                    );
                    return cursor;
                } catch (SQLiteDiskIOException diskIOException) {
                    ToastUtils.showToast(AppRuntime.instance.context,
                            SkinUtils.getString(R.string.message_tst_phone_has_no_storage_release_restart));
                    return null;
                } catch (Throwable e) {
                    return null;
                }
            }

        } else {
            return null;
        }
    }

    /**
     * The rows that the selection finds, in the order of queryRaw, each made from the cursor by the
     * reader; on a failure, the rows read before it.
     */
    public <T> ArrayList<T> queryRows(String selection, String[] selectionArgs, String sortOrder, Function<Cursor, T> reader) {
        ArrayList<T> rows = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryRaw(null, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // list stays empty.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    rows.add(reader.apply(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, so the cursor from queryRaw is closed even when
            // the reader throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    /** The first row that the selection finds, made from the cursor by the reader; null when none or on a failure. */
    public <T> T queryFirstRow(String selection, String[] selectionArgs, Function<Cursor, T> reader) {
        Cursor cursor = null;
        try {
            cursor = queryRaw(null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return reader.apply(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Maps the entity to column values, then picks insert or update. An id already in the values
     * is used, otherwise table.queryId looks one up, and a negative id means insert. Returns the
     * new row id from insert (-1 when the insert fails), the existing id after an update, or -1
     * when unavailable.
     */
    public long saveOrUpdate(Object source) {
        if (availability != null && availability.isAvailable()) {
            ContentValues values = EntityMapper.toContentValues(source, this.table.getEnumAsString());
            long replacedId;
            synchronized (LOCK) {
                SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
                long id = table.getId(values);
                if (id < 0) {
                    id = table.queryId(sqLiteDatabase, values);
                }

                table.removeID(values);
                if (id < 0) {
                    replacedId = sqLiteDatabase.insert(table.TABLE_NAME, null, values);
                } else {
                    String where = table._ID + "=?";
                    // update2 takes LOCK again while this thread already holds it; Java monitors
                    // are reentrant, so this does not block.
                    this.update2(values, where, new String[]{String.valueOf(id)});
                    replacedId = id;
                }
            }
            return replacedId;
        } else {
            return -1;
        }
    }

    /**
     * Returns the updated row count, or -1 when unavailable.
     */
    public int update2(ContentValues contentValues, String whereClause, String[] whereArgs) {
        if (availability != null && availability.isAvailable()) {
            synchronized (LOCK) {
                return helper.getWritableDatabase().update(table.TABLE_NAME, contentValues, whereClause, whereArgs);
            }
        } else {
            return -1;
        }
    }

    /**
     * The table name, field name and where selection are formatted into the SQL text; only the new
     * value and the where arguments are bound. String.valueOf turns a null value into the text
     * "null", not SQL NULL.
     */
    public void updateField(String updateField, String updateFieldValue, WhereBuilder where) {
        if (availability != null && availability.isAvailable()) {
            String sql = String.format("UPDATE %s SET %s = ? where %s", table.TABLE_NAME, updateField, where.buildSelection());
            // The new value is bound ahead of the where arguments
            String[] whereArgs = where.getSelectionArgs();
            // Example: a where of "a = ? AND b = ?" with args {x, y} binds {value, x, y}, matching
            // the placeholders' order in the SQL.
            Object[] bindArgs = new Object[whereArgs != null ? whereArgs.length + 1 : 1];
            bindArgs[0] = String.valueOf(updateFieldValue);
            if (whereArgs != null) {
                System.arraycopy(whereArgs, 0, bindArgs, 1, whereArgs.length);
            }
            synchronized (LOCK) {
                helper.getWritableDatabase().execSQL(sql, bindArgs);
            }
        }
    }

    /**
     * Same as updateField, but with a caller-supplied where clause and arguments; a null argument
     * array binds only the new value.
     */
    public void updateFieldRaw(String updateField, String updateFieldValue, String whereClause, String[] whereArgs) {
        if (availability != null && availability.isAvailable()) {
            String sql = String.format("UPDATE %s SET %s = ? where %s", table.TABLE_NAME, updateField, whereClause);
            // The new value is bound ahead of the where arguments
            Object[] bindArgs = new Object[whereArgs != null ? whereArgs.length + 1 : 1];
            bindArgs[0] = String.valueOf(updateFieldValue);
            if (whereArgs != null) {
                System.arraycopy(whereArgs, 0, bindArgs, 1, whereArgs.length);
            }
            synchronized (LOCK) {
                helper.getWritableDatabase().execSQL(sql, bindArgs);
            }
        }
    }

    /**
     * These callbacks come from the DbOpenHelper built in DatabaseManager.open, which receives
     * this operator as a SchemaListener; each one is passed to the table unchanged.
     */
    @Override
    public void onUpgradeTable(SQLiteDatabase db, int oldVer, int newVer) {
        table.upgradeTable(db, oldVer, newVer);
    }

    @Override
    public void onCreateTable(SQLiteDatabase db) {
        table.createTable(db);
    }

    @Override
    public void onDowngradeTable(SQLiteDatabase db, int oldVer, int newVer) {
        table.downgradeTable(db, oldVer, newVer);
    }

    /**
     * Called by DatabaseManager.open; until then helper is null and the data methods cannot reach
     * a database.
     */
    public void setHelper(SQLiteOpenHelper helper) {
        this.helper = helper;
    }
}
