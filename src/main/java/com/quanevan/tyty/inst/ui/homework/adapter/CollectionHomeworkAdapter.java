/*
 * Renders a list of SWorkcell rows in two layouts: view type 0 for a single homework and type 1
 * for a homework collection. convert binds the type-specific parts first, then the title and
 * ranking badge that both layouts share. Four mode flags (select, ranking, delete,
 * actions-hidden), plus actionsEnabled and operationAllowed, are read at bind time. Together they
 * decide which of the check area, publish-state badge and action row show. setSelectMode and
 * setRankingMode refresh every row, while the other setters only store their flag, so it takes
 * effect on the next bind. Tapping a homework row's check area flips item.checked on the data item
 * and notifies the CheckChangedListener.
 */
package com.quanevan.tyty.inst.ui.homework.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.ePubTempStatus;
import com.quanevan.service.social.model.ePubWorkcellTypeEnum;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.HomeworkAssignHelper;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import tracking.ClickTracker;
import resource.SkinUtils;

public class CollectionHomeworkAdapter extends BaseMultiItemQuickAdapter<SWorkcell, BaseViewHolder> {
    /**
     * Notified after each check toggle; when null, toggles still update item.checked.
     */
    private CheckChangedListener listener;
    /**
     * In select mode the check area shows and the state badge and action row hide; leaving it
     * clears every checked flag.
     */
    private boolean selectMode = false;
    private boolean actionsHidden = false;
    /**
     * 排行榜模式
     */
    private boolean rankingMode = false;
    /***
     * 删除作业模式
     */
    private boolean deleteMode=false;

    /**
     * When true, any active mode or actionsHidden hides a homework row's action row; when false,
     * that row depends only on the session's canOperate and operationAllowed.
     */
    private boolean actionsEnabled = true;
    private boolean operationAllowed = false;
    /**
     * Used by bindPublishState through this.helper, because the binding methods' BaseViewHolder
     * parameter is also named helper and shadows this field.
     */
    private  HomeworkAssignHelper helper;

    public CollectionHomeworkAdapter(@Nullable List<SWorkcell> data, HomeworkAssignHelper helper) {
        super(data);
        this.helper = helper;
        // The library picks the layout from the item type each SWorkcell reports: 1 is a
        // collection and 0 is a single homework.
        addItemType(1, R.layout.collection_homework_item_layout);
        addItemType(0, R.layout.collection_homework_work_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, SWorkcell item) {
        // Any view type other than 0 is bound as a collection.
        if (helper.getItemViewType() == 0) {// 作业
            bindWorkItem(helper, item);
        } else {// 作业合集
            bindCollectorItem(helper, item);
        }
        helper.o(R.id.ll_action);
        // Bound after the type-specific step, so both layouts must contain tv_title, fl_ranking,
        // tv_ranking and ll_action.
        TextView tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setText(item.title);

        int fl_ranking = R.id.fl_ranking;
        FrameLayout rankingView = helper.getView(fl_ranking);
        helper.o(fl_ranking);
        rankingView.setVisibility(rankingMode ? View.VISIBLE : View.GONE);//显示是否是排行榜
        TextView tvRanking = helper.getView(R.id.tv_ranking);
        // The addition runs before string concatenation, so the zero-based index 4 shows "5".
        tvRanking.setText(item.index + 1 + "");
    }



    private void bindWorkItem(BaseViewHolder helper, final SWorkcell item) {
        ImageView ivImage = helper.getView(R.id.cover_image);
        ImageUtils.loadImageWithPlaceholder(item.snapshotUrl, 0,
                R.drawable.ls_check_in_activity_cover, ivImage, ivImage.getContext());
        bindPublishState(helper, item);

        TextView tvGrade = helper.getView(R.id.tv_class);
        // Hidden first so that a recycled row does not keep the previous item's grade when this
        // item has none.
        tvGrade.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.grade)) {
            tvGrade.setVisibility(View.VISIBLE);
            tvGrade.setText(item.grade);
        }

        final ImageView ivCheck = helper.getView(R.id.iv_move_check);
        AutoRelativeLayout rlMoveCheck = helper.getView(R.id.rl_move_check);
        // Delete mode reuses the check area, so checked flags mark items for deletion as well as
        // for selection.
        rlMoveCheck.setVisibility(selectMode || deleteMode? View.VISIBLE : View.GONE); //删除模式也显示
        SkinUtils.setImageResource(ivCheck, item.checked ? R.drawable.ls_check_yes : R.drawable.ls_check_no_enable);
        rlMoveCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The image is chosen from the value before the flip, so it already shows the new
                // state; the listener gets no arguments, so callers read the flags from the data
                // list.
                SkinUtils.setImageResource(ivCheck, item.checked ? R.drawable.ls_check_no_enable : R.drawable.ls_check_yes);
                item.checked = !item.checked;
                if (null != listener) {
                    listener.onCheckedChanged();
                }
            }
        });

        ViewGroup llAction = helper.getView(R.id.ll_action);
        if (actionsEnabled) {
            llAction.setVisibility(selectMode || actionsHidden ||rankingMode||deleteMode? View.GONE : View.VISIBLE);
        } else {
            // Outside actionsEnabled mode the active modes have no effect here; e.g. canOperate
            // true with operationAllowed false still hides the row.
            llAction.setVisibility(AppBootstrap.userSession.canOperate() && operationAllowed ? View.VISIBLE : View.GONE);
        }
    }

    private void bindCollectorItem(BaseViewHolder helper, final SWorkcell item) {
        ImageView ivImage = helper.getView(R.id.cover_image);
        ImageUtils.loadImageWithPlaceholder(item.snapshotUrl, 0,
                R.drawable.ls_clock_in_collector_default_cover, ivImage, ivImage.getContext());

        TextView tvTag = helper.getView(R.id.tv_tag); // 作业集
        TextView tvNumber = helper.getView(R.id.tv_temples_count); // 包含作业数目
        SkinUtils.setText(tvTag, R.string.title_clock_in_set);
        // Shows the count as plain text, e.g. 3 becomes "3".
        tvNumber.setText(item.inCollectorWorkcellCount + "");
        bindPublishState(helper, item);

        CardView cv = helper.getView(R.id.card_view);
        cv.setCardBackgroundColor(SkinUtils.getColor(R.color.transparent));

        ViewGroup llAction = helper.getView(R.id.ll_action);
        // Collections always follow the mode flags and ignore actionsEnabled and operationAllowed.
        llAction.setVisibility(selectMode || actionsHidden || rankingMode || deleteMode? View.GONE : View.VISIBLE);
    }

    private void bindPublishState(BaseViewHolder helper, final SWorkcell item) {
        int ll_state = R.id.ll_state;
        ViewGroup llState = helper.getView(ll_state);
        // A collection gets the highlighted background only when it holds at least one homework; a
        // single homework gets it only when this.helper reports no missing content.
        if (item.pubWorkcellType == ePubWorkcellTypeEnum.workcellCollector) {
            SkinUtils.setViewBackgroundDrawable(llState, item.inCollectorWorkcellCount > 0 ? R.drawable.work_group_publish_state_bg : R.drawable.round_ls_color_light_bg);
        } else {
            SkinUtils.setViewBackgroundDrawable(llState, !this.helper.isContentMissing(item) ? R.drawable.work_publish_state_bg : R.drawable.round_ls_color_light_bg);
        }

        TextView tvState = helper.getView(R.id.tv_state);

        // The badge shows only for unpublished items while no mode is active: save gives the
        // distribute label, modify the edit-and-distribute label, and publishError the
        // redistribute label; any other status hides it.
        if (item.pubTempStatus != ePubTempStatus.publish && !selectMode && !rankingMode && !deleteMode) {
            llState.setVisibility(View.VISIBLE);

            if (item.pubTempStatus == ePubTempStatus.save) {
                SkinUtils.setText(tvState, R.string.button_distribute);
            } else if (item.pubTempStatus == ePubTempStatus.modify) {
                SkinUtils.setText(tvState, R.string.button_edit_distribute);
            } else if (item.pubTempStatus == ePubTempStatus.publishError) {
                SkinUtils.setText(tvState, R.string.button_redistribution);
            } else {
                llState.setVisibility(View.GONE);
            }
        } else {
            llState.setVisibility(View.GONE);
        }

        helper.o(ll_state);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;

        // Clearing on exit means the next selection starts with nothing checked.
        if (!selectMode) {
            for (SWorkcell item : getData()) {
                item.checked = false;
            }
        }

        notifyDataSetChanged();
    }

    public void setRankingMode(boolean isRanking){
        rankingMode = isRanking;
        this.notifyDataSetChanged();
    }

    public void setDeleteMode(boolean isDelete){
        this.deleteMode = isDelete;
    }

    /**
     * actionsHidden is not counted, so this is true only while select, ranking or delete mode is
     * on.
     */
    public boolean isBusy() {
        return selectMode || rankingMode || deleteMode;
    }

    public void setListener(CheckChangedListener listener) {
        this.listener = listener;
    }

    public interface CheckChangedListener {
        void onCheckedChanged();
    }

    public void setActionsEnabled(boolean actionsEnabled) {
        this.actionsEnabled = actionsEnabled;
    }

    public void setActionsHidden(boolean actionsHidden) {
        this.actionsHidden = actionsHidden;
    }

    public void setOperationAllowed(boolean operationAllowed) {
        this.operationAllowed = operationAllowed;
    }
}
