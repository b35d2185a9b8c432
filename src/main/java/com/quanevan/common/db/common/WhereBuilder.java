/*
 * Collects column-equals-value conditions in two parallel lists that the add methods keep in step.
 * buildSelection writes one placeholder per column after a leading "1 = 1", so an empty builder
 * still gives a valid clause. getSelectionArgs returns the values in the same order, so read both
 * before calling clear. Example: a=5 and b=x give "1 = 1 and a = ?  and b = ? " with args ["5",
 * "x"].
 */
package com.quanevan.common.db.common;

import java.util.ArrayList;

public class WhereBuilder {
    private ArrayList<String> values = new ArrayList<String>();
    private ArrayList<String> columnNames = new ArrayList<String>();

    public WhereBuilder() {

    }

    public WhereBuilder addCondition(String columnName, Object value) {
        columnNames.add(columnName);
        values.add(String.valueOf(value));
        return this;
    }

    public WhereBuilder addStringCondition(String columnName, String value) {
        columnNames.add(columnName);
        values.add(value);
        return this;
    }

    public void clear() {
        if (this.values != null) {
            this.values.clear();
        }
        if (this.columnNames != null) {
            this.columnNames.clear();
        }
    }

    public String buildSelection() {
        StringBuilder builder = new StringBuilder();
        builder.append("1 = 1");

        for (String columnName : this.columnNames) {
            builder.append(" and ");
            builder.append(columnName);
            builder.append(" = ? ");
        }

        return builder.toString();
    }

    public String[] getSelectionArgs() {

        return this.values.toArray(new String[this.values.size()]);
    }
}
