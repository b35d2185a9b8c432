package com.quanevan.common.db.sqllite;

import com.quanevan.common.db.common.TableBase;

/**
 * A table of the app's SQLite database: its name and columns come from the subclass, which also
 * says how a row finds its existing id.
 */
public abstract class SQLLiteTabbleBase extends TableBase {

    public SQLLiteTabbleBase(String tableName, boolean enumAsString) {
        super(tableName, enumAsString);
    }

    /**
     * Whether an upgrade from fromVersion to toVersion passes the schema change made in version:
     * the database was older than it and ends at it or later.
     */
    protected boolean isIncludeChange(int version, int fromVersion, int toVersion) {
        return fromVersion < version && toVersion >= version;
    }
}
