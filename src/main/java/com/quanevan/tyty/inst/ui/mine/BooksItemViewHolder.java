/*
 * Inflates a book cell layout, finds its child views into a new holder, sets their starting
 * visibility and stores the holder as the root view's tag. The instance createView picks one of
 * two layout ids with VersionSwitch.pickIntByFlag and passes it to the static createView, which
 * does the inflation. bind and setSelectable are empty, so nothing here fills the views with book
 * data.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;

import ui.cell.Cell;
import app.version.VersionSwitch;

public class BooksItemViewHolder implements Cell {

    TextView bottomTitle = null;
    TextView descText;
    TextView lectureTotal = null;
    ImageView avatar = null;
    ImageView cover = null;
    ImageView contentFlag = null;
    AutofitTextView ageRange;
    TextView canTestView = null;
    ImageView moreIcon = null;
    /** The cell's content container; a cell shows its cover, title and this area together. */
    View infoView;
    /** The line above the title, for the book's subtitle; null in a layout that has none. */
    TextView subtitleView;

    /**
     * Inflates with attachToRoot false, so the caller attaches the returned view. All ids are
     * looked up in the common R class except base_title_desc, which comes from the inst module's
     * R. The layout must contain delete_btn, base_avatar, base_cover and books_content_flag,
     * because their setVisibility calls below would throw a NullPointerException if any lookup
     * returned null.
     */
    public static View createView(LayoutInflater inflater, ViewGroup container, int layout) {
        View view = null;
        view = inflater.inflate(layout, container, false);
        BooksItemViewHolder holder = new BooksItemViewHolder();
        holder.bottomTitle = (TextView) view.findViewById(R.id.base_title_bottom);
        holder.descText = (TextView) view.findViewById(com.quanevan.tyty.inst.R.id.base_title_desc);
        holder.lectureTotal = (TextView) view.findViewById(R.id.tv_lecture_total);
        holder.avatar = (ImageView) view.findViewById(R.id.base_avatar);
        holder.cover = (ImageView) view.findViewById(R.id.base_cover);
        holder.grayView = view.findViewById(R.id.gray_view);
        holder.deleteButton = (ColorFiltImageView) view.findViewById(R.id.delete_btn);
        holder.ageRange = (AutofitTextView) view.findViewById(R.id.age_range_tv);
        holder.contentFlag = (ImageView) view.findViewById(R.id.books_content_flag);
        holder.canTestView = (TextView) view.findViewById(R.id.can_test_view);
        holder.moreIcon = (ImageView) view.findViewById(R.id.more_icon);
        holder.infoView = view.findViewById(R.id.base_simple_item_content_container);
        holder.subtitleView = (TextView) view.findViewById(R.id.base_title_top);

        holder.deleteButton.setVisibility(View.GONE);
        holder.avatar.setVisibility(View.GONE);
        holder.cover.setVisibility(View.VISIBLE);
        holder.contentFlag.setVisibility(View.GONE);

        // The holder goes into the tag so later code can reach the child views without calling
        // findViewById again.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bind(int position, Object data, boolean isSelected) {

    }

    @Override
    public void setSelectable(boolean canSelect) {

    }

    View grayView;
    ColorFiltImageView deleteButton = null;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Both layout ids must contain every id that the static createView looks up.
        return createView(inflater, container, VersionSwitch.pickIntByFlag(com.quanevan.tyty.inst.R.layout.books_item_layout, com.quanevan.tyty.inst.R.layout.books_item_layout_port));
    }
}
