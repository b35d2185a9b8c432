/*
 * RecyclerView adapter for the numbered strip of dubbing items. Each cell shows its 1-based
 * position, an optional score badge, and a highlight when it is the selected position.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.media.model.SDubItem;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoFrameLayout;
import resource.SkinUtils;

import java.util.List;

public class VideoDubbingTopItemAdapter extends BaseQuickAdapter<SDubItem, BaseViewHolder> {

    /**
     * Starts at the first item; an index outside the list highlights none.
     */
    private int selectedPosition = 0;

    public void setSelectedPosition(int index) {
        selectedPosition = index;
        // Rebinds every cell, since both the old and new selected cells need restyling.
        notifyDataSetChanged();
    }

    public VideoDubbingTopItemAdapter(@Nullable List<SDubItem> data) {
        super(R.layout.item_top_viode_dubbing, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SDubItem item) {
        TextView tvIndex = helper.getView(R.id.tv_index);
        TextView tvScore = helper.getView(R.id.tv_score);
        AutoFrameLayout layoutIndex = helper.getView(R.id.layout_index);
        tvIndex.setText(String.valueOf(helper.getAdapterPosition() + 1));

        // Scores of zero or below hide the badge. Positive scores pick a band with 80 and 60 as
        // the lower bounds, so 85 is high, 70 is mid and 45 is low.
        if (item.scores > 0) {
            if (item.scores >= 80) {            //高等
                SkinUtils.setViewBackgroundDrawable(tvScore, R.drawable.bg_video_dubbing_top_item_score_high);
            } else if (item.scores >= 60) {     //中等
                SkinUtils.setViewBackgroundDrawable(tvScore, R.drawable.bg_video_dubbing_top_item_score_mid);
            } else {                              //低等
                SkinUtils.setViewBackgroundDrawable(tvScore, R.drawable.bg_video_dubbing_top_item_score_min);
            }
            tvScore.setText(String.valueOf(item.scores));

            tvScore.setVisibility(View.VISIBLE);
        } else {
            tvScore.setVisibility(View.GONE);
        }


        if (helper.getAdapterPosition() == selectedPosition) {
            SkinUtils.setViewBackgroundDrawable(layoutIndex, R.drawable.ls_dub_record_ing_index_bg);
            tvIndex.setTextColor(Color.parseColor("#E8805F"));
        } else {

            // Unselected cells get a background based on whether the item has audio, and they get
            // light text only once the item has a positive score.
            SkinUtils.setViewBackgroundDrawable(layoutIndex, item.isAudio() ? R.drawable.ls_dub_record_index_bg : R.drawable.ls_dub_record_empty_index_bg);
            tvIndex.setTextColor(Color.parseColor(item.scores > 0 ? "#FBF5D7" : "#E8805F"));
        }
    }
}
