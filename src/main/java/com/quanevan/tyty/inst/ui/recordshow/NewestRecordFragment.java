package com.quanevan.tyty.inst.ui.recordshow;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import callback.PairCallback;

import java.util.ArrayList;
import java.util.List;

import app.session.PagedLoader;

/**
 * The newest works (shares) of a media type in a grid, loaded page by page through the loader the
 * screen gives; the grid asks for the next page when its last cell shows. A tap on a work hands
 * it to onShareSelected.
 */
public class NewestRecordFragment extends Fragment {

    private static final int PAGE_SIZE = 20;

    /** The grid of works; the screen sets its column count. */
    public GridView gridView;
    /** Hears the work tapped, as (true, share). */
    public PairCallback<Boolean, Object> onShareSelected;

    private final List<SShare> shares = new ArrayList<>();
    private PagedLoader<SShare> loader;
    private eQueryMeidaType mediaType;
    private boolean selectable;
    private boolean loading;
    private boolean hasMore = true;
    private int generation;
    private BaseAdapter adapter;

    /** selectable: the works are picked from the grid; mediaType: the kind of works shown. */
    public void init(boolean selectable, eQueryMeidaType mediaType) {
        this.selectable = selectable;
        this.mediaType = mediaType;
    }

    public void setLoader(PagedLoader<SShare> loader) {
        this.loader = loader;
        if (gridView != null) {
            refresh();
        }
    }

    /** Loads the works again from the first page. */
    public void refresh() {
        shares.clear();
        hasMore = true;
        loading = false;
        generation++;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadNextPage();
    }

    private void loadNextPage() {
        if (loader == null || loading || !hasMore) {
            return;
        }
        loading = true;
        final int start = shares.size();
        final int gen = generation;
        loader.loadPage(start, PAGE_SIZE, (list, result) -> {
            if (gen != generation) {
                return;
            }
            loading = false;
            if (list != null) {
                shares.addAll(list);
                hasMore = list.size() >= PAGE_SIZE;
            } else {
                hasMore = false;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        gridView = new GridView(inflater.getContext());
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return shares.size();
            }

            @Override
            public Object getItem(int position) {
                return shares.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setText(shares.get(position).title);
                if (position == shares.size() - 1) {
                    loadNextPage();
                }
                return cell;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (onShareSelected != null) {
                onShareSelected.onResult(true, shares.get(position));
            }
        });
        if (loader != null && shares.isEmpty()) {
            loadNextPage();
        }
        return gridView;
    }
}
