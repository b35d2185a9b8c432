package com.quanevan.tyty.qpinst.activity.main.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.task.TaskUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import app.helper.NickNameDisplay;
import app.imageload.ImageUtils;
import app.imageload.LoadCallback;
import resource.SkinUtils;

import java.util.List;

/**
 * @ClassName TodoTaskAdapter
 * @Description 待办任务 列表 适配器
 */
public class TodoTaskAdapter extends BaseQuickAdapter<SShare, BaseViewHolder> {

    /**
     * Drawable used both when no snapshot URL exists and as the placeholder while a snapshot
     * loads.
     */
    int placeholderRes = R.drawable.tobe_down_task_portrait;

    public TodoTaskAdapter(@Nullable List<SShare> data) {
        super(R.layout.todo_task_cell, data);
    }

    private void loadCover(ImageView cover, String snapshotUrl) {
        // Null and empty URLs skip network loading entirely and show the placeholder resource.
        if (snapshotUrl == null || snapshotUrl.isEmpty()) {
            AppBootstrap.contentObserver.displayResource(cover, placeholderRes, false);
            return;
        }

        AppBootstrap.contentObserver.loadImage(snapshotUrl, cover, false, placeholderRes, new LoadCallback() {
            @Override
            public void onLoadStart() {
                // The callback instance itself is handed to ImageUtils.discard as soon as the load
                // starts.
                ImageUtils.discard(this);
            }

            @Override
            public void onFinish(boolean successful) {

            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, SShare item) {
        // Called per visible row by BaseQuickAdapter; every field is rewritten so recycled rows
        // carry nothing over.
        helper.setText(R.id.title, item.title);

        ImageView cover = helper.getView(R.id.cover);
        loadCover(cover, item.snapshotUrl);

        helper.B(R.id.iv_task_type_tag, TaskUtils.labelTypeIconRes(item.labelType));

        String startDate = DateUtils.dateOnlyFormatter.formatDateWithDash(item.startDateTime);
        String endDate = DateUtils.dateOnlyFormatter.formatDateWithDash(item.endDateTime);
        // An empty or null formatted end date shows only the start date; otherwise both are shown
        // as "start - end".
        if (endDate == null || endDate.equals("")) {
            helper.setText(R.id.tv_start_end_date, String.format("%s", startDate));
        } else {
            helper.setText(R.id.tv_start_end_date, String.format("%s - %s", startDate, endDate));
        }
        helper.setText(R.id.teacher_tv, NickNameDisplay.userDisplayName(item.user));

        // Tasks whose start date is today or earlier count as started and get the warning dot.
        if (DateUtils.dateOnlyFormatter.isNotAfterToday(item.startDateTime)) {
            helper.setImageDrawable(R.id.point_view, SkinUtils.getDrawable(R.drawable.circle_warn_bg));

            // daysBetween is evaluated twice with the same inputs; a value of 0, from an invalid
            // range or a passed end, also falls in this branch and shows 0.
            if (daysBetween(item.startDateTime, item.endDateTime) < 7) {
                helper.setText(R.id.timer_day, daysBetween(item.startDateTime, item.endDateTime) + SkinUtils.getString(R.string.description_thdq));
                helper.F(R.id.tag, true);
            } else {
                helper.F(R.id.tag, false);
            }
        } else {

            // Tasks starting after today show the not-started dot and text instead of a day count.
            helper.setImageDrawable(R.id.point_view, SkinUtils.getDrawable(R.drawable.circle_no_warn_bg));
            helper.setText(R.id.timer_day, SkinUtils.getString(R.string.description_wks));
            helper.F(R.id.tag, true);
        }

    }

    /**
     * Counts the calendar days from today up to big, including both ends, and returns 0 when the
     * range check fails; small is used only in that check.
     */
    public int daysBetween(String small, String big) {
        if (!DateUtils.dateOnlyFormatter.isDateRangeValid(small, big)) {
            return 0;
        }
        // Counts from today's start, not from small: if the end is two days away the formatter
        // gives 2 and the result is 3.
        String sd = DateUtils.dateOnlyFormatter.getTodayStartText();
        String bd = big;
        int dayCount = DateUtils.dateOnlyFormatter.daysBetween(sd, bd);
        // A past end date gives a negative count, which is clamped to 0; for example -5 becomes
        // max(-4, 0) = 0.
        return Math.max(dayCount + 1, 0);
    }
}
