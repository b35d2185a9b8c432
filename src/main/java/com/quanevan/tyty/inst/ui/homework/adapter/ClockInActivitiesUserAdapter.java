/*
 * Binds assignment participants to rows showing an avatar, a display name, the mobile number or
 * else the username, and a status badge. The badge's color and text come from the assignment
 * status. A not-started assignment has its badge set up but hidden. A doing assignment shows a
 * completion percent built by calculateProgressPercent from the task counts.
 */
package com.quanevan.tyty.inst.ui.homework.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRadiusCardView;

import java.math.RoundingMode;
import java.util.List;

import app.util.AppUtils;
import resource.SkinUtils;

public class ClockInActivitiesUserAdapter extends BaseQuickAdapter<SShare.AssignmentsUser, BaseViewHolder> {


    public ClockInActivitiesUserAdapter(@Nullable List<SShare.AssignmentsUser> data) {
        super(R.layout.cell_clock_in_activities_item_user, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SShare.AssignmentsUser item) {
        AutoRadiusCardView layoutState = helper.getView(R.id.layout_state);
        ImageView iv_photo = helper.getView(R.id.iv_photo);
        ImageUtils.loadCircleImage(item.photoUrl, R.drawable.ls_head, iv_photo, helper.itemView.getContext());
        ((TextView) helper.getView(R.id.tv_name)).setText(item.getShowName());
        ((TextView) helper.getView(R.id.tv_phone)).setText(TextUtils.isEmpty(item.mobile) ? item.userName : item.mobile);
        TextView stateView = helper.getView(R.id.tv_state);
        // Statuses outside these five branches leave the badge as the recycled holder last had it.
        if (item.assignmentStatus == eTaskStatus.no_start) {
            SkinUtils.setViewBackgroundDrawable(stateView, R.color.ls_new_color_yellow);
            stateView.setText(eTaskStatus.getStatusName(item.assignmentStatus));
            stateView.setVisibility(View.GONE);
        } else if (item.assignmentStatus == eTaskStatus.doing) {
            SkinUtils.setViewBackgroundDrawable(stateView, R.color.ls_color_theme_blue);
            // The badge reads the in-progress label followed by the percent and a "%" sign; a
            // failed calculation shows 0%.
            stateView.setText(SkinUtils.getString(R.string.description_jxz) + " " + calculateProgressPercent(item.totalTaskCount, item.doneTaskCount, item.checkedTaskCount, item.noCommentTaskCount, item.commentedTaskCount)+"%");
            stateView.setVisibility(View.VISIBLE);
        } else if (item.assignmentStatus == eTaskStatus.no_check) {
            SkinUtils.setViewBackgroundDrawable(stateView, R.color.text_stress_color);
            stateView.setText(eTaskStatus.getStatusName(item.assignmentStatus));
            stateView.setVisibility(View.VISIBLE);
        } else if (item.assignmentStatus == eTaskStatus.no_comment) {
            SkinUtils.setViewBackgroundDrawable(stateView, R.color.text_stress_color);
            SkinUtils.setText(stateView, R.string.description_ddp);
            stateView.setVisibility(View.VISIBLE);
        } else if (item.assignmentStatus == eTaskStatus.done) {
            SkinUtils.setViewBackgroundDrawable(stateView, R.color.ls_new_color_green);
            SkinUtils.setText(stateView, R.string.button_ywc);
            stateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the done, checked, no-comment and commented counts, skipping empty ones, divides by the
     * total, and passes the ratio to AppUtils.toPercent with 2 digits and HALF_UP rounding.
     * Example: total "10" with counts "2", "1", "0" and "1" gives 4 / 10 = 0.4. An empty or
     * non-numeric total throws, and the method returns 0.
     */
    private int calculateProgressPercent(String totalTaskCount, String doneTaskCount, String checkedTaskCount, String noCommentTaskCount, String commentedTaskCount) {
        try {
            double doneCount = 0;
            if (!TextUtils.isEmpty(doneTaskCount)) {
                doneCount += Double.parseDouble(doneTaskCount);
            }
            if (!TextUtils.isEmpty(checkedTaskCount)) {
                doneCount += Double.parseDouble(checkedTaskCount);
            }
            if (!TextUtils.isEmpty(noCommentTaskCount)) {
                doneCount += Double.parseDouble(noCommentTaskCount);
            }
            if (!TextUtils.isEmpty(commentedTaskCount)) {
                doneCount += Double.parseDouble(commentedTaskCount);
            }
            double percentFloat = doneCount / Double.parseDouble(totalTaskCount);
            return AppUtils.toPercent(percentFloat, 2, RoundingMode.HALF_UP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
