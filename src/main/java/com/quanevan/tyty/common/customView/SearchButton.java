package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search button of a list header. After a search it shows the cancel icon and isSearched is
 * set; cancelling shows the search icon again.
 */
public class SearchButton extends ColorFiltImageView {

    public boolean isSearched;

    public SearchButton(Context context) {
        super(context);
    }

    public SearchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Marks a search as made, showing iconRes. */
    public void setIsSearched(int iconRes) {
        isSearched = true;
        setImageResource(iconRes);
    }

    public void setIsSearched() {
        setIsSearched(android.R.drawable.ic_menu_close_clear_cancel);
    }

    /** Marks the search as cancelled, showing iconRes. */
    public void setCancelSearch(int iconRes) {
        isSearched = false;
        setImageResource(iconRes);
    }

    public void setCancellSearch() {
        setCancelSearch(android.R.drawable.ic_menu_search);
    }
}
