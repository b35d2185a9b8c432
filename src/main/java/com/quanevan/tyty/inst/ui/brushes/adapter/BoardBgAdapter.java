/*
 * Lists background swatches, each item an int array of colors drawn as a small rounded
 * GradientDrawable. One entry gives a solid fill and more entries give a top-to-bottom gradient. A
 * single selected position decides which row gets its img_bg_select flag set to true. It starts at
 * -1, which no row matches, so nothing is marked at first. Changing it redraws every row.
 */
package com.quanevan.tyty.inst.ui.brushes.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.inst.R;

import app.device.SizeUtils;

public final class BoardBgAdapter extends BaseQuickAdapter<int[], BaseViewHolder> {

    private int selectedPosition = -1;

    public BoardBgAdapter() {
        super(R.layout.item_board_bg);
    }

    @SuppressLint({"ResourceAsColor", "WrongConstant", "UseCompatLoadingForColorStateLists"})
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void convert(BaseViewHolder bh, int[] colors) {
        if (colors == null) {
            return;
        }
        if (bh == null) {
            return;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();    //创建drawable
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // For example, {white} gives a plain white tile, while {red, blue} fades from red at the
        // top to blue at the bottom.
        if (colors.length == 1) {
            gradientDrawable.setColor(colors[0]);
        } else {
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            gradientDrawable.setColors(colors);
        }
        gradientDrawable.setCornerRadius(SizeUtils.scaleWidth(2));
        ((ImageView) bh.u(R.id.img_bg)).setImageDrawable(gradientDrawable);
        // The match is on layout position, so the selection belongs to a slot in the list rather
        // than to a particular color array.
        if (selectedPosition == bh.getLayoutPosition()) {
            bh.z(R.id.img_bg_select, true);
        } else {
            bh.z(R.id.img_bg_select, false);
        }
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Every row is rebound because both the old and the new selected row must change.
        notifyDataSetChanged();
    }
}
