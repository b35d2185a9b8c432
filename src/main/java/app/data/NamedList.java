/*
 * Pairs a display name with a list of items and an optional tag; the two-argument constructor
 * leaves tag null. The list is stored by reference, not copied.
 */
package app.data;

import java.util.List;

public class NamedList<DATA_TYPE> {

    public String name;
    public List<DATA_TYPE> items;
    public String tag;

    public NamedList(String name, List<DATA_TYPE> items) {
        this.name = name;
        this.items = items;
    }

    public NamedList(String name, List<DATA_TYPE> items, String tag) {
        this.name = name;
        this.items = items;
        this.tag = tag;
    }
}
