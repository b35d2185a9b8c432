package com.quanevan.tyty.inst.ui.opw.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.inst.R;

import java.util.List;

import lecture.SelectableItem;
import resource.SkinUtils;

/**
 * The rows of the lesson flow popup (LessonFlowPopup): a header row for each step (item type 1)
 * and a row with the snapshot and number of each procedure (item type 0). The selected procedure
 * is highlighted.
 */
public class NewProcedureAdapter extends BaseMultiItemQuickAdapter<SelectableItem, BaseViewHolder> {
    public static final int TYPE_PROCEDURE = 0;
    public static final int TYPE_STEP = 1;

    public NewProcedureAdapter(List<SelectableItem> data) {
        super(data);
        addItemType(TYPE_PROCEDURE, R.layout.lesson_flow_view_holder);
        addItemType(TYPE_STEP, R.layout.lesson_flow_view_holder);
    }

    @Override
    protected void convert(BaseViewHolder holder, SelectableItem item) {
        TextView indexView = holder.getView(R.id.lesson_flow_index);
        ImageView imageView = holder.getView(R.id.lesson_flow_imgv);
        View rootLayout = holder.getView(R.id.lesson_flow_root_layout);
        if (holder.getItemViewType() == TYPE_STEP) {
            // LessonFlowPopup puts a step's title in the subtitle.
            indexView.setText(item.getSubtitle());
            imageView.setVisibility(View.GONE);
            rootLayout.setBackground(SkinUtils.getDrawable(R.drawable.transparent_bg));
            return;
        }
        // A procedure row: LessonFlowPopup gives the snapshot url as title and the 1-based place
        // in its step as the third text.
        indexView.setText(item.getIconUrl());
        imageView.setVisibility(View.VISIBLE);
        Glide.with(imageView.getContext()).load(item.getTitle()).placeholder(R.drawable.ls_book_default).into(imageView);
        rootLayout.setBackground(SkinUtils.getDrawable(item.isSelected() ? R.drawable.shape_dialog_tab_seleted_bg : R.drawable.transparent_bg));
    }
}
