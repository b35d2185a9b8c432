/*
 * Cell holder for a recently studied media record. The static inflaters build the row view and
 * store a holder with its cover and title views in the view's tag. bind fills those views when it
 * is handed a SUserUsageRecord, and createView is the Cell entry point that routes to the
 * recent-study layout.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SUserUsageRecord;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;

import app.ui.cell.BaseViewHolder2;
import ui.cell.Cell;

public class RecentStudyItemHolder extends BaseViewHolder2 implements Cell {

    RoundImageView coverImage;
    TextView titleView;

    public static View inflateRecentView(LayoutInflater layoutInflater, ViewGroup parent, int layoutId) {
        View view = layoutInflater.inflate(layoutId, parent, false);
        RecentStudyItemHolder holder = new RecentStudyItemHolder();
        holder.coverImage = (RoundImageView) view.findViewById(R.id.iv_cover);
        holder.titleView = (TextView) view.findViewById(R.id.tv_title);
        // The tag carries the holder, so code that has only the row view can reach its cover and
        // title views without looking them up again.
        view.setTag(holder);
        return view;
    }

    private void bindRecord(SUserUsageRecord record) {
        titleView.setText(record.mediaTitle);
        // Image loading is handed to the shared content observer, with the record's cover and the
        // target view.
        AppBootstrap.contentObserver.loadImage(record.mediaCover, coverImage);
    }

    @Override
    public void bind(int parentIndex, Object data, boolean selectable) {
        // Any other data type is ignored, which leaves whatever the row showed before.
        if (data instanceof SUserUsageRecord) {
            bindRecord((SUserUsageRecord) data);
        }
    }

    public static View createRecentView(LayoutInflater layoutInflater, ViewGroup parent) {
        return inflateRecentView(layoutInflater, parent, R.layout.item_mine_recent_study);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
        return createRecentView(layoutInflater, parent);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

}
