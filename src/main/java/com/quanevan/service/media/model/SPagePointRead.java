package com.quanevan.service.media.model;

import java.io.Serializable;
import java.util.List;

public class SPagePointRead implements Serializable {
    public boolean showPointReadIndex;
    public boolean showCheckbox;
    public String pageIndex;
    public List<SPointReadItem> items;

    public java.util.List<com.quanevan.service.media.model.SPointReadItem> getItems() {
        return items;
    }

    /** The item at the given place, or null when there is none. */
    public SPointReadItem getItemAtIndex(int index) {
        return items != null && index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
