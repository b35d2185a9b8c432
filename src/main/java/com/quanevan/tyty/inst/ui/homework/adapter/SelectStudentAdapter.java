/*
 * Binds GroupUserMode rows in three forms. Type 1 is a title row with a remove icon that shows
 * only when the item allows it. Types 2 and 3 share one detail layout: type 3 shows a shortened
 * group title with a member count, and type 2 shows the user's nickname. Every remove control
 * passes its item to the RemoveListener given to the constructor.
 */
package com.quanevan.tyty.inst.ui.homework.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.user.model.GroupUserMode;
import com.quanevan.tyty.inst.R;

import java.util.List;

import tracking.ClickTracker;
import resource.SkinUtils;

/**
 *
 * 学生列表 有的 组员 有的 班级 全局
 *
 */

public class SelectStudentAdapter extends BaseMultiItemQuickAdapter<GroupUserMode, BaseViewHolder> {


    /**
     * This may be null; both remove paths check it before calling.
     */
    private RemoveListener removeListener;

    /**
     * Types 2 and 3 share one layout, and convert tells them apart by item type.
     */
    public SelectStudentAdapter(List<GroupUserMode> data, RemoveListener removeListener) {
        super(data);
        addItemType(1, R.layout.item_related_group_user);//标题行
        addItemType(2, R.layout.item_related_group_user_detail);
        addItemType(3, R.layout.item_related_group_user_detail);
        this.removeListener = removeListener;
    }

    /**
     * Used by the title row's remove icon; it records the click before notifying the listener.
     */
    private void onRemoveClick(GroupUserMode item, View view) {
        ClickTracker.onClick(view);
        if (removeListener != null) removeListener.onRemove(item);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupUserMode item) {

        switch (item.getItemType()) {
            case 1:
                // 标题行
                TextView tv_group = helper.getView(R.id.tv_name);
                tv_group.setText(item.groupTitle);
                ImageView iv_remove = helper.getView(R.id.iv_remove);
                // The click handler is attached even when the icon is hidden, but a GONE view
                // receives no clicks.
                iv_remove.setVisibility(item.showRemove() ? View.VISIBLE : View.GONE);
                iv_remove.setOnClickListener((view) -> onRemoveClick(item, view));
                break;
            case 2:
            case 3:
                // 详情行（group 与 user 共用一套UI）
                TextView tv_name = helper.getView(R.id.tv_name);
                // Unlike the title row, the detail row's unbind control is always wired up, with
                // no showRemove check.
                View ctv_unbinding = helper.getView(R.id.ctv_unbinding);
                ctv_unbinding.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        if(removeListener!=null){
                            removeListener.onRemove(item);
                        }
                    }
                });

                if (3 == item.getItemType()) {
                    String groupTitle = item.groupTitle;
                    // Titles longer than 10 characters are cut to 10 and get "..", so a
                    // 12-character title keeps its first 10 characters plus the two dots. Type 3
                    // rows need a non-null groupTitle here.
                    if(groupTitle.length()>10){
                        groupTitle = groupTitle.substring(0,10) + "..";
                    }
                    // The member count comes from item.num, formatted with a string resource and
                    // placed in full-width parentheses.
                    groupTitle += "（" + String.format(SkinUtils.getString(R.string.title_department_user_count), item.num) + "）";
                    tv_name.setText(groupTitle);
                } else {
                    tv_name.setText(item.nickname);
                }
                break;
        }

    }

    public interface RemoveListener {
        void onRemove(GroupUserMode group);

    }
}
