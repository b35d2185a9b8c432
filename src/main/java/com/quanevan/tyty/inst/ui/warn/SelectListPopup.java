/*
 * A searchable pick-list popup: callers hand it a list of items and a listener, it shows their
 * labels in a RecyclerView, and tapping a row reports that item and closes the popup. Each show
 * method first copies the items into allItems and stores the listener, then setupViews finds the
 * views, sets the title, hint and search visibility, and builds a new adapter over allItems.
 * bindBackClick must come after setupViews, because backLayout is only assigned there. The search
 * button filters the adapter's list by label and leaves allItems untouched.
 */
package com.quanevan.tyty.inst.ui.warn;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

public class SelectListPopup extends PopupWindow {

    private final Activity activity;
    private final View contentView;
    private EditText searchInput;
    private AutoLinearLayout backLayout;
    /**
     * A new adapter is built on every setup, and the search button swaps which list it points at.
     */
    private ItemAdapter adapter;
    /**
     * Cleared and refilled on every show call, so a second show on the same instance lists only
     * the new items.
     */
    private final List<SelectItem> allItems = new ArrayList<>();
    /**
     * Replaced on every show call; if it is null, a row tap is only tracked and the popup stays
     * open.
     */
    private OnItemSelectListener listener;

    /**
     * Only label is displayed and searched; key and subtitle travel back to the listener unchanged
     * inside the chosen item.
     */
    public static class SelectItem {
        public String key;
        public String subtitle;
        public String label;

        public SelectItem(String key, String label) {
            this.key = key;
            this.label = label;
        }

        public SelectItem(String key, String subtitle, String label) {
            this.key = key;
            this.subtitle = subtitle;
            this.label = label;
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(SelectItem item);
    }

    /**
     * Inflates the layout with no parent and uses wrap-content width, match-parent height and a
     * focusable window, so the search field can take keyboard input.
     */
    public SelectListPopup(Activity activity) {
        this(activity, activity.getLayoutInflater().inflate(R.layout.pop_select_list, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    /**
     * Types 1 to 4 each pick a title and hint string; any other type gives empty strings, which
     * leaves the title blank and keeps the layout's own hint.
     */
    public void showByType(int type, List<SelectItem> items, OnItemSelectListener onItemSelectListener) {
        String title = titleFor(type);
        String hint = hintFor(type);
        allItems.clear();
        allItems.addAll(items);
        this.listener = onItemSelectListener;
        setupViews(contentView, title, hint, false);
        bindBackClick();
    }

    /**
     * Passes no hint, so the search field keeps whatever hint it already had; hideSearch sets the
     * search row to GONE.
     */
    public void showWithOptions(String title, List<SelectItem> items, boolean hideSearch, OnItemSelectListener onItemSelectListener) {
        allItems.clear();
        allItems.addAll(items);
        this.listener = onItemSelectListener;
        setupViewsNoHint(contentView, title, hideSearch);
        bindBackClick();
    }

    /**
     * The activity is kept for hiding the keyboard and for inflating list rows.
     */
    public SelectListPopup(Activity activity, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.activity = activity;
        this.contentView = contentView;
    }

    private void bindBackClick() {
        backLayout.setOnClickListener(this::onCancelClick);
    }

    private void setupViewsNoHint(View contentView, String title, boolean hideSearch) {
        setupViews(contentView, title, null, hideSearch);
    }

    public void showWithTitle(String title, List<SelectItem> items, OnItemSelectListener onItemSelectListener) {
        showWithOptions(title, items, false, onItemSelectListener);
    }

    private String hintFor(int type) {
        switch (type) {
            case 1:
                return SkinUtils.getString(R.string.message_tst_please_input_course_name);
            case 2:
                return SkinUtils.getString(R.string.description_qsrlsmc);
            case 3:
                return SkinUtils.getString(R.string.description_qsrbjmc);
            case 4:
                return SkinUtils.getString(R.string.textinput_qsrgjrxm);
            default:
                return "";
        }
    }

    private String titleFor(int type) {
        switch (type) {
            case 1:
                return SkinUtils.getString(R.string.title_select_course);
            case 2:
                return SkinUtils.getString(R.string.title_xzls);
            case 3:
                return SkinUtils.getString(R.string.title_xzbj);
            case 4:
                return SkinUtils.getString(R.string.title_xzgjr);
            default:
                return "";
        }
    }

    private void setupViews(View contentView, String title, String hint, boolean hideSearch) {
        AutoLinearLayout closeButton = (AutoLinearLayout) contentView.findViewById(R.id.llBack);
        this.backLayout = closeButton;
        TextView titleView = (TextView) contentView.findViewById(R.id.cftvListTitle);
        AutoLinearLayout searchContainer = (AutoLinearLayout) contentView.findViewById(R.id.search_container);
        this.searchInput = (EditText) contentView.findViewById(R.id.etContentText);
        ColorFiltImageView searchButton = (ColorFiltImageView) contentView.findViewById(R.id.search_sure_btn);
        searchButton.setOnClickListener(this::onSearchClick);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rvPopList);
        titleView.setText(title);
        // An empty or null hint is skipped rather than cleared, so reusing the popup can leave the
        // previous call's hint in place.
        if (!TextUtils.isEmpty(hint)) {
            searchInput.setHint(hint);
        }
        searchContainer.setVisibility(hideSearch ? android.view.View.GONE : android.view.View.VISIBLE);
        adapter = new ItemAdapter();
        // The adapter is given allItems itself, not a copy, so the next show call's clear and
        // addAll change what it lists.
        adapter.setItems(allItems);
        recyclerView.setAdapter(adapter);
    }

    private void onCancelClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    /**
     * Filtering only happens on this click, not as the user types. An empty field restores the
     * full list; otherwise the list is filtered by a case-sensitive substring match, so "ab"
     * matches "Lab" and "abc" but not "AB".
     */
    private void onSearchClick(View view) {
        ClickTracker.onClick(view);
        ViewStyleHelper.hideKeyboard(activity, searchInput);
        String targetName = searchInput.getText().toString();
        if (!TextUtils.isEmpty(targetName)) {
            List<SelectItem> filterItems = filterItems(allItems, targetName.toString());
            adapter.setItems(filterItems);
        } else {
            adapter.setItems(allItems);
        }
    }

    private List<SelectItem> filterItems(List<SelectItem> items, String pattern) {
        List<SelectItem> res = new ArrayList<>();
        for (SelectItem item : items) {
            // Items with a null label never match a search, but they still appear in the
            // unfiltered list.
            if (item.label != null && item.label.contains(pattern)) {
                res.add(item);
            }
        }
        return res;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ColorFilterTextView contentView;

        public ItemViewHolder(View view) {
            super(view);
            contentView = (ColorFilterTextView) view.findViewById(R.id.cftvContentText);
        }

        public void bind(SelectItem item) {
            contentView.setText(item.label);
            // A new click listener is set on every bind because recycled holders are reused for
            // different items.
            contentView.setOnClickListener(v -> onItemClick(item, v));
        }

        private void onItemClick(SelectItem item, View view) {
            ClickTracker.onClick(view);
            if (listener != null) {
                listener.onItemSelected(item);
                dismiss();
            }
        }
    }

    class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private List<SelectItem> items;

        public void setItems(List<SelectItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Reports zero before setItems has first been called, when items is still null.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // Inflates with the parent but attachToRoot false, so the row gets its layout params
            // without being added to the list by hand.
            return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_intention_pop_list, parent, false));
        }
    }
}
