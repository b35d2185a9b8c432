/*
 * Describes one column for TableBase's CREATE TABLE statement. number maps to INTEGER and text to
 * TEXT. When a default is requested, the default is 0 for number and NULL for text; otherwise
 * defaultValue stays null.
 */
package com.quanevan.common.db.common;

public class Column {
    public enum EType {
        number, text
    }

    public boolean hasDefault;

    public String columnName;
    public String sqlType;
    public String defaultValue;

    public Column(String columnName, EType type, boolean hasDefault) {

        this.columnName = columnName;

        switch (type) {
            case number: {

                sqlType = "INTEGER";
                if (hasDefault)
                    defaultValue = "0";
                break;
            }
            case text: {

                sqlType = "TEXT";
                if (hasDefault)
                    defaultValue = "NULL";

                break;
            }
        }

        this.hasDefault = hasDefault;
    }

}
