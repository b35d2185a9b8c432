/*
 * Builds and fills one list cell for an SShare item, showing its cover, title, a bought marker and
 * a continue marker. createView inflates the item layout and stores a new holder carrying the
 * found child views as the view's tag. bind then reads this instance's view fields and sets them
 * from the item.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import ui.cell.Cell;

public class AmuseItemHolder implements Cell {

    public AutoRelativeLayout container;

    public ImageView coverImage;

    public ImageView continueImage;

    public TextView titleText;

    public TextView boughtText;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Inflates with attachToRoot false so the list's parent decides layout and attaches the
        // row itself.
        View v = inflater.inflate(R.layout.item_amuse, parent, false);

        AmuseItemHolder amuseItemHolder = new AmuseItemHolder();

        amuseItemHolder.coverImage = (ImageView) v.findViewById(R.id.amuse_item_img);
        amuseItemHolder.continueImage = (ImageView) v.findViewById(R.id.amuse_item_continue);
        amuseItemHolder.titleText = (TextView) v.findViewById(R.id.amuse_item_title_tv);
        amuseItemHolder.boughtText = (TextView) v.findViewById(R.id.amuse_item_bought_tv);
        amuseItemHolder.container = (AutoRelativeLayout) v.findViewById(R.id.amuse_item_container);

        v.setTag(amuseItemHolder);

        return v;
    }

    @Override
    public void bind(int position, Object data, boolean isInScreen) {
        // data must be an SShare; any other type fails this cast with a ClassCastException.
        SShare share = (SShare) data;
        // Loads the snapshot image asynchronously, with the drawable used as the placeholder or
        // fallback.
        AppBootstrap.contentObserver.displayImage(share.snapshotUrl, coverImage, R.drawable.ls_amuse_learn);
        titleText.setText(share.title);
        boughtText.setVisibility(share.isActivate ? View.VISIBLE : View.GONE);
        // The continue marker appears only on the item whose mediaId matches the last played media
        // id; all others get GONE.
        if (AppBootstrap.dataManager.getLastPlayedMediaId().equals(share.mediaId)) {
            continueImage.setVisibility(View.VISIBLE);
        } else {
            continueImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSelectable(boolean selectable) {

    }
}
