/*
 * Binds SWorkcell rows in two forms chosen by view type. Type 0 is a single task with a cover and
 * a check icon, and any other type, registered here as 3, is a template set with a cover and a
 * task count. Both forms then get a title, a 1-based index and a remark line. The selectMode flag
 * switches between showing the index number and showing the check icon.
 */
package com.quanevan.tyty.inst.ui.homework.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;

import java.util.List;

import resource.SkinUtils;

public class TaskTemplateSelectAdapter extends BaseMultiItemQuickAdapter<SWorkcell, BaseViewHolder> {

    private CollectionHomeworkAdapter.CheckChangedListener selectListener;

    /**
     * When true, the index number shows and the check icon hides; when false, the reverse. A
     * change applies only to rows bound afterwards.
     */
    private boolean selectMode = false;

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Type 3 uses the collection layout and type 0 uses the single-homework layout.
     */
    public TaskTemplateSelectAdapter(@Nullable List<SWorkcell> data) {
        super(data);
        addItemType(3, R.layout.homework_collectiion_item);
        addItemType(0, R.layout.homework_item);
    }

    private void bindTemplate(BaseViewHolder holder, SWorkcell workcell) {
        ImageView iv_cover = holder.getView(R.id.iv_cover);
        ImageUtils.loadImageWithPlaceholder(workcell.snapshotUrl, 0, R.drawable.ls_task_template_set_icon, iv_cover, iv_cover.getContext());

        TextView count = holder.getView(R.id.tv_temples_count);
        // The count is concatenated into a String because TextView.setText with an int argument
        // would treat the number as a resource id.
        count.setText("" + workcell.workcellCount);
    }

    private void bindWorkcell(BaseViewHolder holder, SWorkcell workcell) {
        ImageView iv_cover = holder.getView(R.id.iv_cover);

        ImageUtils.loadImageWithPlaceholder(workcell.snapshotUrl, 0, R.drawable.ls_check_in_activity_cover, iv_cover, iv_cover.getContext());

        ImageView select_item_checkBox = holder.getView(R.id.select_item_checkBox);

        // The check icon is hidden in select mode, where the index number replaces it.
        select_item_checkBox.setVisibility(selectMode ? View.GONE : View.VISIBLE);

        // The icon reflects the item's checked flag; this adapter does not change that flag.
        SkinUtils.setImageResource(select_item_checkBox, workcell.checked ? R.drawable.icon_square_select : R.drawable.bg_delete_item_unselect);

    }

    @Override
    protected void convert(BaseViewHolder holder, SWorkcell workcell) {

        // 0 为任务，其余为任务模版
        int itemViewType = holder.getItemViewType();
        // Only type 0 is bound as a task, and every other view type is bound as a template set.
        if (itemViewType == 0) {
            bindWorkcell(holder, workcell);
        } else {
            bindTemplate(holder, workcell);
        }
        // Both layouts must contain the title, index and description views bound below.
        TextView homeWorkTitle = holder.getView(R.id.homework_title);
        homeWorkTitle.setText(workcell.title);

        TextView index_tv = holder.getView(R.id.index_tv);
        holder.o(R.id.index_tv);
        index_tv.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // The index is stored from 0, so an index of 0 is shown as "1".
        index_tv.setText("" + (workcell.index + 1));

        TextView 描述 = holder.getView(R.id.homework_desc_tv);

        // TextUtils.isEmpty returns true for both null and empty text, so a missing remark is
        // shown as "-" after the description prefix.
        String remark = TextUtils.isEmpty(workcell.remark) ? "-" : workcell.remark;
        描述.setText(String.format("%s%s", SkinUtils.getString(R.string.description_b_zhu_sub), remark));

        holder.F(R.id.assign, false);
        holder.F(R.id.homework_edit_container, false);
    }

    public void setSelectListener(CollectionHomeworkAdapter.CheckChangedListener l) {
        this.selectListener = l;
    }
}
