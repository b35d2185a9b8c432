package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import ui.adapter.AvatarAdapterBase;

/**
 * A sideways scrolling row of item views made by an adapter: the row is the scroll view's one
 * child, a tap on an item is handed to the listener with its position, and one item can be shown
 * selected.
 */
public class MHorizontalScrollView extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private AvatarAdapterBase adapter;
    private OnItemClickListener onItemClickListener;
    private int selectedPosition = -1;

    public MHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    /** Shows the adapter's items, replacing the ones shown before. */
    public void setAdapter(AvatarAdapterBase adapter) {
        this.adapter = adapter;
        refresh();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Builds the row again from the adapter; the row is made when the view has none. */
    public void refresh() {
        ViewGroup row = getRow();
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final int position = i;
            View itemView = adapter.createItemView(i, null, row);
            itemView.setSelected(i == selectedPosition);
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
            row.addView(itemView);
        }
    }

    /** Shows the item at position selected and scrolls it into view. */
    public void setSelection(int position) {
        selectedPosition = position;
        ViewGroup row = getRow();
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setSelected(i == position);
        }
        if (position >= 0 && position < row.getChildCount()) {
            final View item = row.getChildAt(position);
            post(() -> smoothScrollTo(item.getLeft(), 0));
        }
    }

    /** Drops the adapter, the listener and the item views. */
    public void destroy() {
        adapter = null;
        onItemClickListener = null;
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ((ViewGroup) getChildAt(0)).removeAllViews();
        }
    }

    private ViewGroup getRow() {
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            return (ViewGroup) getChildAt(0);
        }
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return row;
    }
}
