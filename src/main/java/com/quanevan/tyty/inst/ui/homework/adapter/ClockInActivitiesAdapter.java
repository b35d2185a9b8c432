/*
 * Binds a mixed list of shared assignments in which type 1 rows are section titles and type 2 rows
 * are activity cards. On a card, the divider, the four counters and the options area show only
 * while the status is ongoing. The progress bar shows completed days over total days while
 * ongoing, 0 while publishing and 100 for every other status. Two helpers turn the share-user list
 * into a display name and an "and N" count label, both judged by the first user only.
 */
package com.quanevan.tyty.inst.ui.homework.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.ePersonalType;
import com.quanevan.service.social.model.eTeamType;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.user.model.WorkCellShareUsers;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoConstraintLayout;

import java.util.List;

import app.helper.TimeUtils;
import resource.SkinUtils;

public class ClockInActivitiesAdapter extends BaseMultiItemQuickAdapter<SShareAssignment, BaseViewHolder> {

    private Activity activity;

    public ClockInActivitiesAdapter(Activity activity, List<SShareAssignment> data) {
        super(data);
        // These type keys must match the values SShareAssignment.getItemType returns, or rows get
        // no matching layout.
        addItemType(1, R.layout.cell_clock_in_activities_item_title);
        addItemType(2, R.layout.cell_clock_in_activities_item_details);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, SShareAssignment item) {
        switch (item.getItemType()) {
            case 1:
                TextView tvState = helper.getView(R.id.tv_state);
                tvState.setText(item.title);
                break;
            case 2:
                TextView tvTitle = helper.getView(R.id.tv_title);
                TextView tvClassInfo = helper.getView(R.id.tv_class_info);
                TextView tvClassNum = helper.getView(R.id.tv_class_num);
                TextView tvTime = helper.getView(R.id.tv_time);
                ImageView ivCover = helper.getView(R.id.iv_cover);
                View viewLine = helper.getView(R.id.view_line);
                // The divider turns INVISIBLE rather than GONE, so it keeps its space when hidden,
                // unlike the counters.
                viewLine.setVisibility(item.workcellStatus == eWorkcellStatus.ongoing ? View.VISIBLE : View.INVISIBLE);
                TextView tvCompleteNum = helper.getView(R.id.tv_complete_num);
                // Each count is concatenated with a unit string and is shown only while the status
                // is ongoing.
                tvCompleteNum.setText(item.doneCount+SkinUtils.getString(R.string.description_ren));
                tvCompleteNum.setVisibility(item.workcellStatus == eWorkcellStatus.ongoing ? View.VISIBLE : View.GONE);
                TextView tvProgressNum = helper.getView(R.id.tv_progress_num);
                tvProgressNum.setText(item.doingCount+SkinUtils.getString(R.string.description_ren));
                tvProgressNum.setVisibility(item.workcellStatus == eWorkcellStatus.ongoing ? View.VISIBLE : View.GONE);
                TextView tvCommentNum = helper.getView(R.id.tv_comment_num);
                tvCommentNum.setVisibility(item.workcellStatus == eWorkcellStatus.ongoing ? View.VISIBLE : View.GONE);
                tvCommentNum.setText(item.noCommentCount+SkinUtils.getString(R.string.description_ren));
                TextView tvCheckNum = helper.getView(R.id.tv_check_num);
                tvCheckNum.setVisibility(item.workcellStatus == eWorkcellStatus.ongoing ? View.VISIBLE : View.GONE);
                tvCheckNum.setText(item.noCheckCount+SkinUtils.getString(R.string.description_ren));
                AutoConstraintLayout clOptions = helper.getView(R.id.cl_options);
                clOptions.setVisibility(item.workcellStatus == eWorkcellStatus.ongoing ? View.VISIBLE : View.GONE);
                ProgressBar progressBar = helper.getView(R.id.progress_bar);
                progressBar.setProgressDrawable(SkinUtils.getDrawable((R.drawable.clock_in_activities_progressbar_horizontal)));
                tvTitle.setText(item.title);
                tvClassInfo.setText(getUserDisplayName(item.workcellShareUsers));
                tvClassNum.setText(getUserCountLabel(item.workcellShareUsers));
                tvTime.setText(TimeUtils.formatDateRange(item.startDateTime, item.endDateTime));
                if (item.workcellStatus == eWorkcellStatus.ongoing) {
                    try {
                        // Example: totalDays "10" and completedDays "3" give 3 / 10 * 100 = 30; a
                        // null or non-numeric string throws and the bar falls back to 0.
                        double totalDays = Double.parseDouble(item.totalDays);
                        double doingDays = Double.parseDouble(item.completedDays);
                        int progress = (int) (doingDays / totalDays*100);
                        progressBar.setProgress(progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressBar.setProgress(0);
                    }
                } else if (item.workcellStatus == eWorkcellStatus.publishing) {
                    progressBar.setProgress(0);
                } else {
                    progressBar.setProgress(100);
                }
                // Falls back to the default cover drawable when snapshotUrl gives no image.
                ImageUtils.loadImageWithPlaceholder(item.snapshotUrl, 0, R.drawable.ls_check_in_activity_cover, ivCover, helper.itemView.getContext());
                break;
        }
    }

    public String getUserDisplayName(List<WorkCellShareUsers> workCellShareUsers) {
        // Only the first user decides the label; a null or empty list gives "-".
        if (workCellShareUsers != null && workCellShareUsers.size() > 0) {
            if (ePersonalType.personal == workCellShareUsers.get(0).personalType) {
                // Personal sharing shows the user's nickname, group sharing shows the team name,
                // and any other first entry gives "-".
                return workCellShareUsers.get(0).user.nickname;
            } else if (eTeamType.group == workCellShareUsers.get(0).teamType) {
                return workCellShareUsers.get(0).teamName;
            }
        }
        return "-";
    }

    public String getUserCountLabel(List<WorkCellShareUsers> workCellShareUsers) {
        // Needs more than one user, so a single sharer gets an empty label; three personal users
        // give the "deng" text plus "(" + the user-count text formatted with 3 + ")".
        if (workCellShareUsers != null && workCellShareUsers.size() > 1) {
            if (ePersonalType.personal == workCellShareUsers.get(0).personalType) {
                return SkinUtils.getString(R.string.description_deng) + "(" + String.format(SkinUtils.getString(R.string.title_department_user_count), workCellShareUsers.size()) + ")";
            } else if (eTeamType.group == workCellShareUsers.get(0).teamType) {
                return SkinUtils.getString(R.string.description_deng) + "(" + String.format(SkinUtils.getString(R.string.title_department_group_count), workCellShareUsers.size()) + ")";
            }
        }
        return "";
    }
}
