/*
 * Binds SWorkcell rows for a move dialog, with the layout set fixed by the isTaskTemplate flag
 * given to the constructor. Task-template lists map types 2 and 3 to one shared layout, and
 * homework lists map type 2 to a group layout and type 1 to an item layout. convert fills the
 * cover and title for types 1 and 3 and sets the check icon on every non-null row from
 * item.checked, which this adapter only reads.
 */
package com.quanevan.tyty.inst.ui.homework.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;

import java.util.List;

public class CollectionMoveDialogAdapter extends BaseMultiItemQuickAdapter<SWorkcell, BaseViewHolder> {
    /**
     * Chooses the layouts, the cover placeholder and whether the set tag is filled.
     */
    private boolean isTaskTemplate=false;

    public CollectionMoveDialogAdapter(List<SWorkcell> data, boolean isTaskTemplate) {
        super(data);
        this.isTaskTemplate=isTaskTemplate;
        if (isTaskTemplate){
            int collection_task_template_move_group_item_layout = R.layout.collection_task_template_move_group_item_layout;
            addItemType(2, collection_task_template_move_group_item_layout);
            addItemType(3, collection_task_template_move_group_item_layout);
        }else {
            addItemType(2, R.layout.collection_homework_move_group_item_layout);
            addItemType(1, R.layout.collection_homework_move_item_layout);
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, SWorkcell item) {
        // Null items leave the recycled view as it was.
        if (item == null) {
            return;
        }

        if (helper.getItemViewType() == 1 || helper.getItemViewType() == 3) {// 作业/作业任务模版
            bindMoveItem(helper, item);
            TextView tvTitle = helper.getView(R.id.tv_title);
            tvTitle.setText(item.title);
        }

        final ImageView ivCheck = helper.getView(R.id.iv_move_check);
        // Reflects item.checked only; no click handling is attached here, so the check state must
        // be changed elsewhere and the list refreshed.
        SkinUtils.setImageResource(ivCheck, item.checked ? R.drawable.ls_check_yes : R.drawable.ls_check_no_enable);
    }

    private void bindMoveItem(BaseViewHolder helper, final SWorkcell item) {
        ImageView ivImage = helper.getView(R.id.iv_cover);
        // Task-template rows fall back to the template-set icon, and homework rows to the
        // collector cover.
        ImageUtils.loadImageWithPlaceholder(item.snapshotUrl, 0,
                isTaskTemplate? R.drawable.ls_task_template_set_icon:R.drawable.ls_clock_in_collector_default_cover, ivImage, ivImage.getContext());
        // Only homework layouts get the set tag text.
        if (!isTaskTemplate){
            TextView tvTag = helper.getView(R.id.tv_tag); // 作业集
            SkinUtils.setText(tvTag, R.string.title_clock_in_set);
        }

    }

}
