// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an entry of a sectioned list, either a section header or an item.
package com.chad.library.adapter.base.entity;

/**
 * A header carries its title in header; an item carries its value in t.
 */
public abstract class SectionEntity<T> {

    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
