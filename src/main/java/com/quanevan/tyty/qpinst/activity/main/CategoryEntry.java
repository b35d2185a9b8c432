/*
 * Holds a count and a display name, optionally paired with a category; the two-argument
 * constructor leaves the category null.
 */
package com.quanevan.tyty.qpinst.activity.main;

import com.quanevan.service.social.model.LSCategory;

public class CategoryEntry {
    public int count;
    public String name;
    public LSCategory category;

    public CategoryEntry(int count, String name) {
        this(count, name, null);
    }

    public CategoryEntry(int count, String name, LSCategory category) {
        this.count = count;
        this.name = name;
        this.category = category;
    }
}
