/*
 * Tracks string keys in two sets, selected and unselected; markSelected and markUnselected move a
 * key between them, so it sits in at most one. Items are read by position through ArraySet index
 * access. Removing an unselected item by index is refused for the default key and for the pinned
 * key.
 */
package app.cydanex;

import android.text.TextUtils;

import androidx.collection.ArraySet;

public class StringSelection {
    private String defaultKey;
    private ArraySet<String> selectedItems;
    private ArraySet<String> unselectedItems;
    private String pinnedKey;

    public StringSelection(String defaultKey) {
        selectedItems = new ArraySet<>();
        unselectedItems = new ArraySet<>();
        this.defaultKey = defaultKey;
    }

    public String getSelectedAt(int index) {
        if (index < 0 || index >= selectedItems.size()) {
            return null;
        }
        // The position follows ArraySet's own ordering, not the order in which items were added.
        return selectedItems.valueAt(index);
    }

    public void markSelected(String item) {
        unselectedItems.remove(item);
        selectedItems.add(item);
    }

    public void markUnselected(String item) {
        selectedItems.remove(item);
        unselectedItems.add(item);
    }

    public String getUnselectedAt(int index) {
        if (index < 0 || index >= unselectedItems.size()) {
            return null;
        }
        return unselectedItems.valueAt(index);
    }

    public String removeUnselectedAt(int index) {
        String item = getUnselectedAt(index);
        // Out-of-range indexes and null, empty, default or pinned entries all return an empty
        // string. The caller therefore learns that nothing was removed, but not which of these
        // cases applied.
        if (!TextUtils.isEmpty(item) && !item.equals(defaultKey) && !item.equals(pinnedKey)) {
            return unselectedItems.removeAt(index);
        }

        return "";
    }

    public int getUnselectedCount() {
        return unselectedItems.size();
    }

    public boolean isUnselected(String item){
        return unselectedItems.contains(item);
    }

    public boolean isSelected(String item) {
        return selectedItems.contains(item);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public void setPinnedKey(String key) {
        // When the pinned key is null, only the default key stays protected, because equals
        // against null is false for any non-null item.
        pinnedKey = key;
    }
}
