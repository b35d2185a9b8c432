/*
 * Shows pen colors given as strings. Each one is drawn in a RoundImageView with a black stroke of
 * width 1, and the swatch whose parsed value equals selectedColor gets img_bg_select set to true.
 * Selection is by color value rather than position, so two entries with the same color are both
 * marked. The constructor taking a layout sets the zhihui style, and in both styles convert runs
 * the same steps.
 */
package com.quanevan.tyty.inst.ui.brushes.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.pen.PenManager;
import com.quanevan.tyty.inst.R;

public final class BoardColorAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int selectedColor;
    private PenManager.eStyleUsageTag styleUsageTag = PenManager.eStyleUsageTag.board;

    public BoardColorAdapter() {
        super(R.layout.item_board_select_color);
    }

    @SuppressLint({"ResourceAsColor", "ResourceType"})
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void convert(BaseViewHolder bh, String color) {
        if (color == null) {
            return;
        }
        if (bh == null) {
            return;
        }
        // Color.parseColor throws IllegalArgumentException on a string it cannot read. Every item
        // must therefore be a form such as #RRGGBB, #AARRGGBB or a color name that Android knows.
        int colorValue = Color.parseColor(color);

        // 涂鸦 或 智绘配置菜单
        if (styleUsageTag == PenManager.eStyleUsageTag.board) {
            ((RoundImageView) bh.u(R.id.img_bg))
                    .setBackgroundAndStokeColor(colorValue, R.color.black, 1);
            // The comparison is on the full int including alpha. For example, "#FF0000" parses to
            // 0xFFFF0000 and matches a selectedColor of 0xFFFF0000, while 0xFF0000 without alpha
            // does not match.
            if (selectedColor == colorValue) {
                bh.z(R.id.img_bg_select, true);
            } else {
                bh.z(R.id.img_bg_select, false);
            }

        } else {
            // 智绘
            ((RoundImageView) bh.u(R.id.img_bg))
                    .setBackgroundAndStokeColor(colorValue, R.color.black, 1);
            if (selectedColor == colorValue) {
                bh.z(R.id.img_bg_select, true);
            } else {
                bh.z(R.id.img_bg_select, false);
            }
        }


    }

    public final void setSelectedColor(int selectedColor) {
        // Every row is rebound so the swatch that was marked before loses its mark.
        this.selectedColor = selectedColor;
        notifyDataSetChanged();
    }

    public BoardColorAdapter(int layoutResId) {
        super(layoutResId);
        styleUsageTag = PenManager.eStyleUsageTag.zhihui;
    }
}
