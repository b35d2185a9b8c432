package com.quanevan.tyty.inst.ui.attainment.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.device.SizeUtils;

/**
 * The book lists of the attainment screens: each cell is a cover picture with a badge in its
 * corner and the title under it. The cells are built in code.
 */
abstract class CoverCellAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    static final int COVER_ID = View.generateViewId();
    static final int BADGE_ID = View.generateViewId();
    static final int TITLE_ID = View.generateViewId();

    private static final int COVER_WIDTH = 200;
    private static final int COVER_HEIGHT = 260;

    CoverCellAdapter(List<T> data) {
        super(0, data);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout coverFrame = new FrameLayout(parent.getContext());
        ImageView cover = new ImageView(parent.getContext());
        cover.setId(COVER_ID);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverFrame.addView(cover, new FrameLayout.LayoutParams(SizeUtils.scaleWidth(COVER_WIDTH), SizeUtils.scaleWidth(COVER_HEIGHT)));
        TextView badge = new TextView(parent.getContext());
        badge.setId(BADGE_ID);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(0xCC000000);
        badge.setGravity(Gravity.CENTER);
        int padding = SizeUtils.scaleWidth(6);
        badge.setPadding(padding, 0, padding, 0);
        coverFrame.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        cell.addView(coverFrame);

        TextView title = new TextView(parent.getContext());
        title.setId(TITLE_ID);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(Color.DKGRAY);
        cell.addView(title, new LinearLayout.LayoutParams(SizeUtils.scaleWidth(COVER_WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT));
        return createBaseViewHolder(cell);
    }

    /** Shows the cover (a grey box without one), the title and the badge (hidden when null). */
    protected void bindCell(BaseViewHolder holder, String coverUrl, String title, String badge) {
        ImageView cover = holder.getView(COVER_ID);
        if (TextUtils.isEmpty(coverUrl)) {
            Glide.with(cover).clear(cover);
            cover.setImageDrawable(null);
            cover.setBackgroundColor(Color.LTGRAY);
        } else {
            Glide.with(cover).load(coverUrl).into(cover);
        }
        holder.setText(TITLE_ID, title != null ? title : "");
        TextView badgeView = holder.getView(BADGE_ID);
        badgeView.setText(badge);
        badgeView.setVisibility(badge != null ? View.VISIBLE : View.GONE);
    }
}
