/*
 * Builds the view for one book row whose content layout slides aside to reveal a right-hand action
 * drawer. The static inflate method does all the work: it inflates the given layout, fills a new
 * holder with the row's child views, sets their starting visibility, and attaches a SmartSwipe
 * sliding consumer. It then stores the holder as the view's tag so later code can reach the
 * children. createView only forwards to it with the sliding portrait layout and a null exclusive
 * group.
 */
package com.quanevan.tyty.qpinst.ui.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.billy.android.swipe.SmartSwipe;
import com.billy.android.swipe.SwipeConsumerExclusiveGroup;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import ui.cell.Cell;
import com.billy.android.swipe.consumer.SlidingConsumer;

public class BooksItemHolder implements Cell {
    public View actionLayout;
    public View contentLayout;
    public View collectAction;
    public View deleteAction;
    public SlidingConsumer swipeConsumer;

    TextView topTitle = null;
    TextView bottomTitle = null;
    TextView descText = null;
    TextView lectureTotal = null;
    ImageView avatar = null;

    ImageView cover = null;
    ImageView contentFlag = null;
    View grayView;
    AutofitTextView ageRangeText;
    TextView canTestText = null;
    ImageView moreIcon = null;

    ColorFiltImageView deleteButton = null;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflate(inflater, parent, R.layout.books_item_layout_sliding_port, null);
    }

    @Override
    public void bind(int index, Object item, boolean asSubview) {

    }

    @Override
    public void setSelectable(boolean enabled) {

    }


    public static View inflate(LayoutInflater inflater, ViewGroup parent, int resource, SwipeConsumerExclusiveGroup onSwipeFinishListener) {

        // attachToRoot is false, so the row comes back unattached for its parent to add, while the
        // parent still supplies the layout params.
        View view = inflater.inflate(resource, parent, false);

        // The fields are filled on a fresh holder, not on the instance createView was called on,
        // so callers reach the holder only through the view's tag.
        BooksItemHolder holder = new BooksItemHolder();
        holder.topTitle = (TextView) view.findViewById(R.id.base_title_top);
        holder.bottomTitle = (TextView) view.findViewById(R.id.base_title_bottom);
        holder.descText = (TextView) view.findViewById(R.id.base_title_desc);
        holder.lectureTotal = (TextView) view.findViewById(R.id.tv_lecture_total);
        holder.avatar = (ImageView) view.findViewById(R.id.base_avatar);
        holder.cover = (ImageView) view.findViewById(R.id.base_cover);
        holder.grayView = view.findViewById(R.id.gray_view);
        holder.deleteButton = view.findViewById(R.id.delete_btn);
        holder.ageRangeText = view.findViewById(R.id.age_range_tv);
        holder.contentFlag = view.findViewById(R.id.books_content_flag);
        holder.canTestText = view.findViewById(R.id.can_test_view);
        holder.moreIcon = view.findViewById(R.id.more_icon);

        // These calls use the looked-up views directly, so the layout must contain delete_btn,
        // base_avatar, base_title_top, base_cover and books_content_flag, or inflate throws a
        // NullPointerException.
        holder.deleteButton.setVisibility(View.GONE);
        holder.avatar.setVisibility(View.GONE);
        holder.topTitle.setVisibility(View.GONE);

        holder.cover.setVisibility(View.VISIBLE);
        holder.contentFlag.setVisibility(View.GONE);

        holder.actionLayout = view.findViewById(R.id.action_layout);
        holder.contentLayout = view.findViewById(R.id.content_layout);
        holder.collectAction = view.findViewById(R.id.cell_action_collect);
        holder.deleteAction = view.findViewById(R.id.cell_action_del);


        // contentLayout becomes the sliding surface and actionLayout the drawer on its right; a
        // scrim color of 0 is fully transparent, so nothing darkens the content while it slides.
        holder.swipeConsumer = new SlidingConsumer();
        SmartSwipe.wrap(holder.contentLayout)
                .addConsumer(holder.swipeConsumer)
                .setRightDrawerView(holder.actionLayout)
                .setScrimColor(0)
                .q();
        view.setTag(holder);

        return view;
    }
}
