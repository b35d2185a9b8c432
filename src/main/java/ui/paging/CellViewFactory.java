/*
 * Creates row views and binds them by position alone or by position with the row's data.
 */
package ui.paging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 更加简化的CellFactory，不再需要cellClass的标识
 */
public interface CellViewFactory<T> {
    View createView(LayoutInflater inflater, ViewGroup parent);

    void onBindView(int position, View view);

    void onBindData(int position, View cell, T data);
}
