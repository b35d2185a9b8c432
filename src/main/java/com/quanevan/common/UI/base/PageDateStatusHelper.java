package com.quanevan.common.UI.base;

import android.text.TextUtils;

/**
 * The state of a list page: the search keyword in force (searchKey and keyword are the same
 * text under its two names) and whether the page is being edited or sorted.
 */
public class PageDateStatusHelper {

    public String searchKey;
    public String keyword;
    public boolean editMode;
    public boolean sortMode;

    public void setSearchKey(String key) {
        searchKey = keyword = TextUtils.isEmpty(key) ? null : key;
    }

    public void setKeyword(String key) {
        setSearchKey(key);
    }

    public void setSearchText(String key) {
        setSearchKey(key);
    }

    public void startSearch(String key) {
        setSearchKey(key);
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getKeyword() {
        return keyword;
    }

    public void clearSearch() {
        setSearchKey(null);
    }

    public void clearSearchKey() {
        clearSearch();
    }

    /** A keyword is in force. */
    public boolean isSearching() {
        return searchKey != null;
    }

    public boolean isSearchMode() {
        return isSearching();
    }

    public boolean isSearchActive() {
        return isSearching();
    }

    public boolean hasPendingSearch() {
        return isSearching();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isSortMode() {
        return sortMode;
    }

    /** Neither searching, editing nor sorting. */
    public boolean isNormalMode() {
        return !isSearching() && !editMode && !sortMode;
    }

    /** The alphabet index shows only over the full, unfiltered list. */
    public boolean shouldShowIndex() {
        return isNormalMode();
    }

    /** Back to the normal, unfiltered page. */
    public void reset() {
        setSearchKey(null);
        editMode = false;
        sortMode = false;
    }
}
