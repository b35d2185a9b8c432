/*
 * An immutable-by-API key/value pair whose key is compared by matchesKey.
 */
package model.catalog;

import android.text.TextUtils;

public class CatalogItem {

    private String key;
    private String value;

    public CatalogItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public boolean matchesKey(String key) {
        // A null or empty argument is rejected before equals is called, so null never throws.
        if (!TextUtils.isEmpty(key) && key.equals(this.key)) {
            return true;
        }
        return false;
    }

    public String getValue() {
        return value;
    }
}
