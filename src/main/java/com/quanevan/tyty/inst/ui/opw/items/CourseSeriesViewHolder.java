/*
 * Shows one course-series entry: an icon loaded from the series photo URL, plus three spacer views
 * whose visibility follows showBorder, with the leading spacer shown only at the first position.
 */
package com.quanevan.tyty.inst.ui.opw.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

public class CourseSeriesViewHolder extends ViewHolderBase {

    private final ImageView seriesIcon;

    private final View emptyZone;

    private final View emptyRight;

    private final View emptyLeft;

    public CourseSeriesViewHolder(ViewGroup itemView, int k) {
        super(R.layout.item_course_series_layout, itemView, k);
        seriesIcon = findView(R.id.iv_course_series_icon);
        emptyZone = findView(R.id.view_empty_zone);
        emptyRight = findView(R.id.view_empty_right);
        emptyLeft = findView(R.id.view_empty_left);
    }

    /**
     * Replaces the icon's layout params with new ones of the given width and height, so params set
     * earlier are not carried over.
     */
    public void setIconSize(int width, int height) {
        AutoLinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(width, height);
        seriesIcon.setLayoutParams(layoutParams);
    }

    public void bindSeries(int position, SeriesResponse.Series series, boolean showBorder) {
        // The leading spacer needs both position 0 and a border; e.g. with showBorder true,
        // position 0 gets all three spacers and position 2 gets only the left and right ones.
        if (position == 0 && showBorder) {
            emptyZone.setVisibility(View.VISIBLE);
        } else {
            emptyZone.setVisibility(View.GONE);
        }
        if (showBorder) {
            emptyRight.setVisibility(View.VISIBLE);
        } else {
            emptyRight.setVisibility(View.GONE);
        }
        if (showBorder) {
            emptyLeft.setVisibility(View.VISIBLE);
        } else {
            emptyLeft.setVisibility(View.GONE);
        }
        loadIcon(series.getSeriesPhotoUrl());
    }

    /**
     * Passes the URL, the icon view and a default drawable to the shared image loader in
     * AppGlobals.
     */
    public void loadIcon(String url) {
        AppGlobals.contentObserver.displayImage(url, seriesIcon, R.drawable.btn_opw_entrance_default);
    }
}
