package com.quanevan.tyty.inst.ui.evaluatecenter;

import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import app.session.PagedLoader;
import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * A picker with a search box over a paged list: each change of the text goes to the search
 * listener and the list loads again from its first page; scrolling to the end loads the next page.
 * A tapped row goes to the select listener and closes the picker.
 */
public class SearchPopup<T extends SearchOptionItem> {

    public interface SearchTextListener {
        void onSearch(String key);
    }

    public interface ItemSelectListener {
        void onItemSelected(SearchOptionItem item);
    }

    private static final int PAGE_SIZE = 20;

    private final SearchTextListener searchListener;
    private final PagedLoader<T> loader;
    private final List<T> items = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final TextView titleView;
    private final EditText searchEdit;
    private final PopupWindow popupWindow;
    private ItemSelectListener selectListener;
    private boolean loading;
    private boolean hasMore = true;
    /** Counts the loads, so a page that arrives after a newer search began is dropped. */
    private int loadGeneration;

    public SearchPopup(BaseActivity activity, SearchTextListener searchListener, PagedLoader<T> loader) {
        this.searchListener = searchListener;
        this.loader = loader;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(SkinUtils.getColor(R.color.white));
        titleView = new TextView(activity);
        root.addView(titleView);
        searchEdit = new EditText(activity);
        searchEdit.setSingleLine(true);
        root.addView(searchEdit);
        ListView listView = new ListView(activity);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, texts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onRowClick(view, position));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                SearchPopup.this.searchListener.onSearch(s.toString());
                reload();
            }
        });

        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void show(View parent, String title, String hint, ItemSelectListener listener) {
        this.selectListener = listener;
        titleView.setText(title);
        searchEdit.setHint(hint);
        reload();
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private void onRowClick(View view, int position) {
        ClickTracker.onClick(view);
        if (selectListener != null && position < items.size()) {
            selectListener.onItemSelected(items.get(position));
        }
        popupWindow.dismiss();
    }

    private void reload() {
        loadGeneration++;
        items.clear();
        texts.clear();
        adapter.notifyDataSetChanged();
        loading = false;
        hasMore = true;
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        final int generation = loadGeneration;
        loader.loadPage(items.size(), PAGE_SIZE, (list, result) -> {
            if (generation != loadGeneration) {
                return;
            }
            loading = false;
            if (list == null) {
                hasMore = false;
                return;
            }
            hasMore = list.size() >= PAGE_SIZE;
            for (T item : list) {
                items.add(item);
                texts.add(item.getText());
            }
            adapter.notifyDataSetChanged();
        });
    }
}
