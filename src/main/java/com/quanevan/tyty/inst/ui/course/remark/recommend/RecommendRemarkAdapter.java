/*
 * Binds the flat row list of the remark picker, where group headers, remark rows and separator
 * rows each get their own layout by item type. Header rows flip their own arrow flag and expand or
 * collapse their sub items in place. Remark rows show a check mark from the model's selected flag
 * and pass clicks to a single listener, which is left to change the selection.
 */
package com.quanevan.tyty.inst.ui.course.remark.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.social.model.TextBookAreaModel;
import com.quanevan.service.social.model.remark.RecommendRemarkDet;
import com.quanevan.service.social.model.remark.SRecommendRemark;
import com.quanevan.tyty.inst.R;

import java.util.List;

import helper.TextHelper;

import resource.SkinUtils;

import tracking.ClickTracker;

public class RecommendRemarkAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Receives the tapped remark row's model; the adapter itself never changes that model's
     * selected flag.
     */
    interface RemarkSelectListener {
        void onRemarkSelected(RecommendRemarkDet remarkDet);
    }

    private RemarkSelectListener listener;

    public RecommendRemarkAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TextBookAreaModel.TYPE_GROUP, R.layout.item_text_book_area_group);
        addItemType(TextBookAreaModel.TYPE_ITEM, R.layout.item_text_book_area_item);
        // Separator rows use this type, and convert binds nothing for them.
        addItemType(TextBookAreaModel.TYPE_Lint, R.layout.item_text_book_area_line);

    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        if (holder.getItemViewType() == TextBookAreaModel.TYPE_GROUP) {
            final SRecommendRemark group = (SRecommendRemark) item;
            final ImageView ivExpand = holder.getView(R.id.iv_icon);
            ivExpand.setColorFilter(SkinUtils.getColor(R.color.ls_color_black));
            // The arrow turns 180 degrees while the group's pull-down flag is set, and returns to
            // 0 when it is cleared.
            ivExpand.setRotation(group.isPullDown ? 180 : 0);
            final TextView title = holder.getView(R.id.cftvRemarkGroupTitle);
            title.setText(TextHelper.formatText(group.getCategoryName()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    group.isPullDown = !group.isPullDown;
                    // A group with no sub items cannot expand, so only its own row is redrawn to
                    // turn the arrow; otherwise the row is collapsed or expanded based on its
                    // current expanded state.
                    if (group.getSubItems() == null || group.getSubItems().size() == 0) {
                        notifyItemChanged(holder.getLayoutPosition());
                    } else {
                        if (group.isExpanded()) {
                            collapse(holder.getLayoutPosition());
                        } else {
                            expand(holder.getLayoutPosition());
                        }
                    }
                }
            });
        }
        if (holder.getItemViewType() == TextBookAreaModel.TYPE_ITEM) {
            final RecommendRemarkDet detail = (RecommendRemarkDet) item;
            final TextView title = holder.getView(R.id.cftvRemark);
            title.setText(detail.getContent());
            ImageView ivCheck = holder.getView(R.id.ivRemarkSelect);
            // The check image follows the model's isSelected flag, so a changed selection only
            // shows after the row is bound again.
            SkinUtils.setImageResource(ivCheck, detail.isSelected ? R.drawable.ls_need_agree_pravicy_selected : R.drawable.ls_need_agree_pravicy_normal);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (listener != null) {
                        listener.onRemarkSelected(detail);
                    }
                }
            });
        }

    }


    public void setListener(RemarkSelectListener listener) {
        this.listener = listener;
    }
}
