/*
 * Grid cell that inflates item_book_grid and shows one category title per cell.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import ui.cell.Cell;

public class BookGridHolder implements Cell {
    public AutoRelativeLayout itemContainer;
    public TextView titleView;

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_book_grid, viewGroup, false);
        // The found views go onto a fresh holder set as the view's tag, not onto this instance.
        // bind writes to this instance's own titleView, so bind must be called on the holder taken
        // from the tag.
        BookGridHolder holder = new BookGridHolder();
        holder.itemContainer = view.findViewById(R.id.item_container);
        holder.titleView = view.findViewById(R.id.book_title_tv);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bind(int i, Object o, boolean b) {
        // o must be an LSCategory; any other type fails this cast.
        LSCategory category = (LSCategory) o;
        titleView.setText(category.title);
    }

    @Override
    public void setSelectable(boolean b) {

    }
}
