/*
 * A named, titled list of CatalogItem entries that can be searched by key.
 */
package model.catalog;

import java.util.ArrayList;
import java.util.List;

public class Catalog {
    private String name;
    private String title;

    public List<CatalogItem> items;

    public Catalog(String name, String title) {
        this.name = name;
        this.title = title;

        this.items = new ArrayList<>();
    }

    /**
     * Scans in order and returns the first item whose key equals name, so duplicate keys resolve
     * to the earliest item. items is public and can be nulled, in which case the result is null.
     */
    public CatalogItem findItemByName(String name) {
        if (items != null) {
            for (CatalogItem item : items) {
                if (item.matchesKey(name)) {
                    return item;
                }
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
