/*
 * Grid cell for a Paper. createView inflates the item layout and stores a fresh holder in the
 * view's tag. bind fills that holder's views with the cover, a title split over two lines, a
 * bought marker and a continue marker. bind uses the views that createView set up, so it has to be
 * called on the holder taken from the tag.
 */
package com.quanevan.tyty.inst.ui.books;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import ui.cell.Cell;

public class HaiMaBookCellHolder implements Cell {

    public ImageView coverImage;
    public ImageView continueImage;
    public TextView titleText;
    public TextView subtitleText;
    public TextView boughtText;
    public AutoRelativeLayout container;

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_haima, viewGroup, false);

        // A new holder rather than this, so each inflated view owns its own view references; the
        // creating instance's fields are left unset.
        HaiMaBookCellHolder cellListener = new HaiMaBookCellHolder();
        cellListener.coverImage = (ImageView) view.findViewById(R.id.haima_item_imgv);
        cellListener.continueImage = (ImageView) view.findViewById(R.id.haima_item_continue);
        cellListener.titleText = (TextView) view.findViewById(R.id.haima_item_title_tv);
        cellListener.subtitleText = (TextView) view.findViewById(R.id.haima_item_title_sub_tv);
        cellListener.boughtText = (TextView) view.findViewById(R.id.haima_item_bought_tv);
        cellListener.container = (AutoRelativeLayout) view.findViewById(R.id.haima_item_container);

        view.setTag(cellListener);

        return view;
    }

    @Override
    public void bind(int i, Object o, boolean b) {
        Paper paper = (Paper) o;
        AppBootstrap.contentObserver.displayImage(paper.snapshotUrl, coverImage, R.drawable.ls_haima_img);
        // The title is split on single spaces. "Unit 3" gives the title "Unit" and the subtitle
        // "3". "A B C" shows only "A" and "B". A title with no space, or an empty one, goes whole
        // into the title line and the subtitle is cleared.
        if (!TextUtils.isEmpty(paper.title) && paper.title.split(" ").length > 1) {
            String[] split = paper.title.split(" ");
            titleText.setText(split[0]);
            subtitleText.setText(split[1]);
        } else {
            titleText.setText(paper.title);
            subtitleText.setText("");
        }

        // The bought label is shown only for active papers.
        if (paper.isActive) {
            boughtText.setVisibility(View.VISIBLE);
        } else {
            boughtText.setVisibility(View.GONE);
        }

        // The continue marker appears when this paper's content id equals the last opened one
        // stored in dataManager, which StoryBookGridFragment sets when a book is opened. equals is
        // called on the stored id, so it must not be null.
        if (AppBootstrap.dataManager.getLastOpenedContentId().equals(paper.getContentId())) {
            continueImage.setVisibility(View.VISIBLE);
        } else {
            continueImage.setVisibility(View.GONE);
        }
    }
}
