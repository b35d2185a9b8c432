/*
 * Adds an option list, a setter for the selected value and a title to BaseAdapter.
 */
package com.quanevan.tyty.common.customView;

import android.widget.BaseAdapter;

public abstract class StringOptionAdapter extends BaseAdapter {
    public abstract String[] getOptions();
    public abstract void setSelectedValue(String value);
    public abstract String getTitle();
}
