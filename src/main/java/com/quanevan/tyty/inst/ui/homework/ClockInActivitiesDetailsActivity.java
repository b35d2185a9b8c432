/*
 * Shows one check-in assignment passed in through the Intent: its header, a horizontal strip of
 * every day from start to end, and per-day counts plus a student grid fetched from the comment
 * service. onCreate reads the extras, binds views and calls initView, which builds the day list,
 * picks a default day and calls onDateSelected. Every day change, pull-to-refresh, urge result,
 * check result or registered callback goes through loadDetails with the shared selectDate, which
 * resets the counters, requests that day's details and hands them to bindDetailsModel. The two
 * switches push on/off toggles to the server through onCheckedChanged.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.ListEmptyView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.AssignmentsDetailsModel;
import com.quanevan.service.social.model.CheckWorkcellResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.ShareRankingResponse;
import com.quanevan.service.social.model.eShareUrlType;
import com.quanevan.service.social.model.eToggleStatus;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.manager.CenterLayoutManager;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.tools.DateFormatter2;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.common.ui.base.RecyclerViewItemSpacingDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;
import com.quanevan.tyty.inst.ui.group.homework.OnKeyCheckWorkcellListActivity;
import com.quanevan.tyty.inst.ui.group.homework.status.CheckHomeworkDetailActivity;
import com.quanevan.tyty.inst.ui.homework.adapter.ClockInActivitiesTimeAdapter;
import com.quanevan.tyty.inst.ui.homework.adapter.ClockInActivitiesUserAdapter;
import com.quanevan.tyty.inst.ui.homework.dialog.ClockinDetailsDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.autolayout.AutoCardView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.share.ShareUtils;

import app.helper.NickNameDisplay;
import app.helper.TimeUtils;
import app.helper.ViewStyleHelper;

import app.device.SizeUtils;
import app.util.ClickThrottle;
import app.handler.Callback;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 打卡活颗 明细
 */
public class ClockInActivitiesDetailsActivity extends BaseActivity implements OnRefreshListener, CompoundButton.OnCheckedChangeListener {

    private ListEmptyView emptyView;
    private TextView tv_date;
    private TextView tv_complete;
    private TextView tv_inspect;
    private TextView tv_card_replacement;
    private TextView tv_comment;
    private RecyclerView recycleView_student;
    private RecyclerView recycleView_time;
    private AutoLinearLayout layout_right;
    private ClockInActivitiesTimeAdapter timeAdapter;
    private ClockInActivitiesUserAdapter userAdapter;
    /**
     * Assignment read from the "shareAssignment" extra; most handlers read its id, dates and
     * status, and initView skips the header when it is null.
     */
    private SShareAssignment shareAssignment;
    private ImageView iv_cover;
    private TextView tv_title;
    private TextView tv_class_info;
    private TextView tv_time_tip;
    private ProgressBar progress_bar;
    private TextView tv_progress;
    /**
     * Currently shown day as text; set first from the assignment date and then by every
     * loadDetails call, and read by reload, the poster, the check flow and isTodaySelected.
     */
    private String selectDate;
    private SmartRefreshLayout refreshLayout;
    private String classInfo;
    /**
     * Stored from the "num" extra; no method shown here reads it.
     */
    private String num;
    private boolean bIsPersonal;
    /**
     * Number of share targets; when above 1 a suffix string is appended after classInfo in the
     * header.
     */
    private int mShareUsersSize;
    private AutoLinearLayout layout_take;
    private TextView tv_take;
    private TextView tv_hai_bao;
    private ImageView iv_take;
    private Switch sw_ai_review;
    private Switch sw_automatic_inspection;
    private AutoCardView layout_car_details;
    private ImageView iv_clock_in_details;
    /**
     * Index of the selected day in the time strip, used to number the day passed to the poster
     * screen.
     */
    private int selectPo;
    private AutoCardView layout_rank;
    private CenterLayoutManager centerLayoutManager;
    private ViewGroup card_view;
    private TextView tv_class_tip;
    private TextView tv_mum_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_in_activities_details);

        // These extra keys must match the ones written by start(); a missing number or boolean
        // falls back to 0 or false.
        shareAssignment = (SShareAssignment) getIntent().getSerializableExtra("shareAssignment");
        classInfo = getIntent().getStringExtra("classInfo");
        num = getIntent().getStringExtra("num");
        mShareUsersSize = getIntent().getIntExtra("shareUsersSize",0);
        bIsPersonal = getIntent().getBooleanExtra("isPersonal",false);

        // Empty view for the student grid; it is attached only after the first details response so
        // the grid does not show it while the first request is still pending.
        emptyView = new ListEmptyView(this);
        emptyView.setImage(R.drawable.ls_word_default_teaching_material_icon);
        emptyView.setHeader(R.string.nodata_message_header_no_data_yet);


        tv_date = (TextView) findView2(R.id.tv_date);
        iv_cover = (ImageView) findView2(R.id.iv_cover);
        ImageView iv_top_arrows = (ImageView) findView2(R.id.iv_top_arrows);
        SkinUtils.setImage(iv_top_arrows, R.drawable.arrows);

        tv_title = (TextView) findView2(R.id.tv_title);
        tv_title.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        tv_class_tip = (TextView) findView2(R.id.tv_class_tip);
        tv_class_info = (TextView) findView2(R.id.tv_class_info);

        tv_hai_bao = (TextView) findView2(R.id.tv_hai_bao);
        tv_hai_bao.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        layout_take = (AutoLinearLayout) findView2(R.id.ll_du_cu);
        tv_take = (TextView) findView2(R.id.tv_du_cu);
        iv_take = (ImageView) findView2(R.id.iv_du_cu);

        tv_mum_tip = (TextView) findView2(R.id.tv_mum_tip);
        tv_time_tip = (TextView) findView2(R.id.tv_time_tip);
        progress_bar = (ProgressBar) findView2(R.id.progress_bar);
        progress_bar.setProgressDrawable(SkinUtils.getDrawable(R.drawable.clock_in_activities_progressbar_horizontal2));
        tv_progress = (TextView) findView2(R.id.tv_progress);

        layout_right = (AutoLinearLayout) findView2(R.id.layout_right);
        recycleView_student = (RecyclerView) findView2(R.id.recycleView_student);
        tv_complete = (TextView) findView2(R.id.tv_complete);
        tv_card_replacement = (TextView) findView2(R.id.tv_card_replacement);
        tv_comment = (TextView) findView2(R.id.tv_comment);
        tv_inspect = (TextView) findView2(R.id.tv_inspect);
        layout_rank = (AutoCardView) findView2(R.id.layout_rank);

        sw_ai_review = (Switch) findView2(R.id.sw_ai_review);
        // The thumb and track drawables are sized with scaleX, giving a 68 by 38 track and a 38
        // thumb in scaled units for both switches.
        sw_ai_review.setThumbDrawable(ViewStyleHelper.createCheckedDrawable(AppBootstrap.appRuntime.dimenScaler.scaleX(38)));
        sw_ai_review.setTrackDrawable(ViewStyleHelper.createCheckedRectDrawable(AppBootstrap.appRuntime.dimenScaler.scaleX(68),AppBootstrap.appRuntime.dimenScaler.scaleX(38)));
        sw_automatic_inspection = (Switch) findView2(R.id.sw_automatic_inspection);
        sw_automatic_inspection.setThumbDrawable(ViewStyleHelper.createCheckedDrawable(AppBootstrap.appRuntime.dimenScaler.scaleX(38)));
        sw_automatic_inspection.setTrackDrawable(ViewStyleHelper.createCheckedRectDrawable(AppBootstrap.appRuntime.dimenScaler.scaleX(68),AppBootstrap.appRuntime.dimenScaler.scaleX(38)));

        layout_car_details = (AutoCardView) findView2(R.id.layout_car_details);

        iv_clock_in_details = (ImageView) findView2(R.id.iv_clock_in_details);
        SkinUtils.setImage(iv_clock_in_details, R.drawable.ls_icon_share);

        refreshLayout = (SmartRefreshLayout) findView2(R.id.smart_refresh);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);

        card_view = (ViewGroup) findView2(R.id.card_view);

        recycleView_time = (RecyclerView) findView2(R.id.recycleView_time);
        centerLayoutManager = new CenterLayoutManager(getHostActivity(),RecyclerView.HORIZONTAL,false);
        recycleView_time.setLayoutManager(centerLayoutManager);
        // The adapter starts with no data; initView fills it with the day list.
        timeAdapter = new ClockInActivitiesTimeAdapter(null);
        recycleView_time.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(24),SizeUtils.scaleWidth(0)));
        recycleView_time.setAdapter(timeAdapter);

        // initView must run after the time adapter exists because it fills that adapter and
        // selects a day.
        initView();

        recycleView_student.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(20),SizeUtils.scaleWidth(20)));
        recycleView_student.addItemDecoration(new RecyclerViewItemSpacingDivider(true, AppBootstrap.appRuntime.dimenScaler.scaleX(20)));
        // The student adapter is created here but attached to its RecyclerView only once the right
        // panel has a measured width.
        userAdapter = new ClockInActivitiesUserAdapter(null);

        layout_right.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The column count needs a real width, so layouts reporting width 0 are ignored
                // until one is positive.
                if (layout_right.getWidth() > 0){
                    // Columns equal the panel width minus 68 scaled units, divided by 196 scaled
                    // units per cell; with scaleX returning its input and a 1000 px panel, (1000 -
                    // 68) / 196 gives 4 columns.
                    int rowCount =  (layout_right.getWidth() - AppBootstrap.appRuntime.dimenScaler.scaleX(68)) / AppBootstrap.appRuntime.dimenScaler.scaleX(196);
                    recycleView_student.setLayoutManager(new GridLayoutManager(getHostActivity(), rowCount));
                    recycleView_student.setAdapter(userAdapter);
                    // Removing the listener makes the grid set up happen once, so later layouts do
                    // not replace the layout manager or reattach the adapter.
                    layout_right.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });


        // Listeners are wired last, after both adapters and all views exist.
        initListener();

    }

    /**
     * Fills the header from the assignment, sets the progress bar by status, then builds the day
     * strip and loads the default day.
     */
    private void initView() {
        if (shareAssignment != null) {
            ImageUtils.loadImageWithPlaceholder(shareAssignment.snapshotUrl,0,R.drawable.ls_check_in_activity_cover,iv_cover,ClockInActivitiesDetailsActivity.this);
            tv_title.setText(shareAssignment.title);
            tv_class_tip.setText(SkinUtils.getString(bIsPersonal ? R.string.description_stu_sub : R.string.description_class_sub));
            // With mShareUsersSize of 3 the class info gets the suffix string appended; with 0 or
            // 1 it is shown alone.
            tv_class_info.setText(classInfo + (mShareUsersSize >1 ? SkinUtils.getString(R.string.description_deng) : ""));

            // selectDate must be set before updateUrgeButton, which decides through
            // isTodaySelected.
            selectDate = shareAssignment.date;

            // Passing true leaves the urge button disabled and dimmed on today, and it is always
            // disabled on other days; the label is then reset on the next line while the enabled
            // state and alpha stay.
            updateUrgeButton(true);
            tv_take.setText(SkinUtils.getString(R.string.button_du_cu));

            try{
                // Total headcount is completed plus undone, so "12" and "3" show 15; a non-numeric
                // value throws, the exception is printed and the text stays as in the layout.
                tv_mum_tip.setText(SkinUtils.getString(R.string.description_class_usercount) + (Integer.parseInt(shareAssignment.completedNum) + Integer.parseInt(shareAssignment.undoneNum)) + SkinUtils.getString(R.string.description_ren));
            }catch (Exception e){
                e.printStackTrace();
            }
            tv_time_tip.setText(TimeUtils.formatDateRange(shareAssignment.startDateTime, shareAssignment.endDateTime));

            // Ongoing assignments show completed over total days, not-started ones show zero, and
            // every other status is treated as finished with a full bar.
            if (shareAssignment.workcellStatus == eWorkcellStatus.ongoing) {
                try {
                    double totalDays = Double.parseDouble(shareAssignment.totalDays);
                    double completeDays = Double.parseDouble(shareAssignment.completedDays);
                    // With completedDays "3" and totalDays "10" the ratio is 0.3, so the bar gets
                    // 30.
                    double progress = completeDays / totalDays;
                    progress_bar.setProgress((int)(progress * 100));
                    // These cards are shown only after both numbers parse; a parse failure jumps
                    // to the catch and leaves them as in the layout.
                    layout_car_details.setVisibility(View.VISIBLE);
                    layout_rank.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    progress_bar.setProgress((int) 0);
                }
                tv_progress.setText(shareAssignment.completedDays + "/" + shareAssignment.totalDays);
            } else if (shareAssignment.workcellStatus == eWorkcellStatus.publishing) {
                progress_bar.setProgress((int) 0);
                tv_progress.setText("0/" + shareAssignment.totalDays);
            } else {
                layout_car_details.setVisibility(View.VISIBLE);
                layout_rank.setVisibility(View.VISIBLE);
                progress_bar.setProgress((int) 100);
                tv_progress.setText(shareAssignment.totalDays + "/" + shareAssignment.totalDays);
            }
        }

        // When shareAssignment is null, buildDateList catches the resulting exception and returns
        // an empty list, so this block and chooseSelectedIndex are skipped.
        List<String> list = buildDateList();
        if (list != null && list.size() > 0) {

            int index = chooseSelectedIndex(list);

            // Data is set before onDateSelected and scrollToIndex so the chosen index exists in
            // the adapter.
            timeAdapter.setNewData(list);
            onDateSelected(index, list.get(index));
            scrollToIndex(index);
        }


    }

    /**
     * Picks the default day by status: the adapter's today position while ongoing, index 0 before
     * it starts, and the last index otherwise; for ongoing the adapter's selectTodayPosition
     * decides the index.
     */
    private int chooseSelectedIndex(List<String> list) {
        int index = 0;
        if (shareAssignment.workcellStatus == eWorkcellStatus.ongoing) { // 进行中 ，默认选择 今日
            index = timeAdapter.selectTodayPosition(list);
        } else if (shareAssignment.workcellStatus == eWorkcellStatus.publishing) {
            // 未开始，选择 第一日
        } else { // 已结束，选择 最后一日
            if (list.size() > 0) {
                // A finished assignment with 5 days selects index 4, and the adapter is told so
                // that the highlight matches.
                index = list.size() - 1;
                timeAdapter.setSelectedPosition(index);
            }
        }
        return index;
    }

    /**
     * Records the index for the poster's day number and loads that day's details.
     */
    private void onDateSelected(int position, String date) {
        selectPo = position;
        loadDetails(date);
    }

    /**
     * scrollToPosition brings the item into range immediately and smoothScrollToPosition then
     * animates it through the CenterLayoutManager; any exception is printed and ignored.
     */
    private void scrollToIndex(int position) {
        try {
            recycleView_time.scrollToPosition(position);
            recycleView_time.smoothScrollToPosition(position);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * b means the class was already urged for the day; only on today does it choose between the
     * alternate disabled label and the enabled default one.
     */
    private void updateUrgeButton(boolean b) {
        if (isTodaySelected()) {
            tv_take.setText(SkinUtils.getString(b ? R.string.button_yi_du_cu : R.string.button_du_cu));
            ViewStyleHelper.setAlphaByStateValue(layout_take,!b, 0.4f);
            // The button is enabled only when today is selected and b is false.
            layout_take.setEnabled(b == false);
        }else{
            tv_take.setText(SkinUtils.getString(R.string.button_du_cu));
            ViewStyleHelper.setAlphaByStateValue(layout_take,false, 0.4f);
            // Any day other than today, or a selectDate that fails to parse, leaves the button
            // disabled at reduced alpha.
            layout_take.setEnabled(false);
        }

    }

    /**
     * Sends the new auto-evaluate toggle for this assignment; the loading indicator covers the
     * request and a failure response's message is shown as a toast.
     */
    private void setAiReview(boolean open) {
        showLoadingOnUi();
        ServiceRegistry.commentService.setAutoEvaluate(shareAssignment.id, open ? eToggleStatus.on : eToggleStatus.off, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                dismissLoading();
                // The empty message string is passed to handleResponse, and a failed response's
                // message is shown as a long toast below.
                boolean success = ErrorHandler.handleResponse(getHostActivity(), response, e, "", false, true);
                if (!success && response != null){
                    showLongToast(response.message);
                }
            }
        });
    }
    /**
     * Same request and result handling as setAiReview, but for the automatic check toggle.
     */
    private void setAutoCheck(boolean open) {
        showLoadingOnUi();
        ServiceRegistry.commentService.setAutoCheck(shareAssignment.id, open ? eToggleStatus.on : eToggleStatus.off, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                dismissLoading();
                boolean success = ErrorHandler.handleResponse(getHostActivity(), response, e, "", false, true);
                if (!success && response != null){
                    showLongToast(response.message);
                }
            }
        });
    }

    /**
     * Lists one formatted entry per day from the start date to the end date inclusive, so a start
     * and end three days apart yield four entries.
     */
    private List<String> buildDateList() {
        List<String> list = new ArrayList<>();
        try {
            Calendar calendarStart = DateUtils.dateOnlyFormatter.parseCalendar(shareAssignment.startDateTime);
            Calendar calendarEnd = DateUtils.dateOnlyFormatter.parseCalendar(shareAssignment.endDateTime);
            // before or equals keeps the end day itself in the list; if the start is after the end
            // the list stays empty.
            while (calendarStart.before(calendarEnd) || calendarStart.equals(calendarEnd)) {

                String month = TimeUtils.formatDay(calendarStart.getTime());
                // Days whose formatted text is empty are skipped, so list indices can differ from
                // day offsets from the start.
                if (!TextUtils.isEmpty(month))
                    list.add(month);
                calendarStart.add(Calendar.DATE, 1);
            }
        } catch (Exception e) {
            // A parse failure or null assignment is printed and the days collected so far are
            // returned.
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Launch helper; its extra keys are the ones onCreate reads back.
     */
    public static void start(Context context, SShareAssignment shareAssignment, String classInfo,String num,int shareUsersSize,boolean isPersonal) {
        Intent intent = new Intent(context, ClockInActivitiesDetailsActivity.class);
        intent.putExtra("shareAssignment", shareAssignment);
        intent.putExtra("classInfo", classInfo);
        intent.putExtra("num", num);
        intent.putExtra("isPersonal", isPersonal);
        intent.putExtra("shareUsersSize", shareUsersSize);
        context.startActivity(intent);
    }
    /**
     * Any exception from parsing selectDate counts as not today.
     */
    private boolean isTodaySelected() {
        try {
            return DateUtils.DayFormatter.isSameDayDefault(selectDate);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Central reload path used by day clicks, refresh, reload() and initView; it updates
     * selectDate first so the other handlers see the same day.
     */
    private void loadDetails(String date) {
        selectDate = date;
        // 海报入口只在已发布且日期有效时显示
        if (shareAssignment.workcellStatus != eWorkcellStatus.publishing && TimeUtils.isDateReached(date, "yyyy-MM-dd")) {
            tv_hai_bao.setVisibility(View.VISIBLE);
            iv_clock_in_details.setVisibility(View.VISIBLE);
        } else {
            tv_hai_bao.setVisibility(View.GONE);
            iv_clock_in_details.setVisibility(View.GONE);
        }

        // Placeholder counts are written before the request so the previous day's numbers do not
        // stay visible while loading.
        resetDetailsViews(date);
        if (shareAssignment != null) {
            showLoadingOnUi();

            ServiceRegistry.commentService.getAssignmentsDetails(shareAssignment.id, date, new ResponseCallback<AssignmentsDetailsModel>() {
                @Override
                public void onResult(AssignmentsDetailsModel data, Exception e) {
                    // On a failed request the placeholders from resetDetailsViews stay, but the
                    // empty view, refresh completion and loading dismissal still run.
                    if (ErrorHandler.handleErrorAndShow(ClockInActivitiesDetailsActivity.this, data, e, SkinUtils.getString(R.string.tst_q_qiu), false)) {
                        bindDetailsModel(data, date);
                    }
                    // The empty view is attached only once, on the first response, whether or not
                    // it succeeded.
                    if (userAdapter.getEmptyView() == null){
                        userAdapter.setEmptyView(emptyView);
                    }
                    // Ending the refresh here stops the pull-to-refresh spinner started by
                    // onRefresh.
                    refreshLayout.finishRefresh();
                    dismissLoading();
                }
            });
        }
    }

    /**
     * Writes each counter label with a blank value; the today-or-future check picks the same label
     * form used later by bindDetailsModel.
     */
    private void resetDetailsViews(String date) {
        tv_date.setText(TimeUtils.getWeekdayCnShort(date));
        // %S upper-cases both arguments; with a blank value only the label text is affected.
        tv_complete.setText(String.format("%S%S", SkinUtils.getString(R.string.description_ywc_sub), " "));
        //如果当前选择的时间是今天或者大于今天则显示进行中否则显示待补卡数量
        if (isTodaySelected() || com.quanevan.tyty.common.tools.DateUtils.isFutureDate(date)) {
            tv_card_replacement.setText(SkinUtils.getString(R.string.description_jxz) + "：" + " ");
        } else {
            tv_card_replacement.setText(String.format(SkinUtils.getString(R.string.description_task_unfinish_num), " "));
        }
        tv_comment.setText(String.format("%S%S", SkinUtils.getString(R.string.description_to_be_commented_sub), " "));
        tv_inspect.setText(String.format("%S%S", SkinUtils.getString(R.string.description_check_sub), " "));
    }

    /**
     * Fills the counters, student grid, urge button and switches from one day's response;
     * data.share must be present since it is dereferenced throughout.
     */
    private void bindDetailsModel(AssignmentsDetailsModel data, String date) {
        tv_date.setText(TimeUtils.getWeekdayCnShort(date));
        tv_complete.setText(String.format("%S%S", SkinUtils.getString(R.string.description_ywc_sub), TextUtils.isEmpty(data.share.doneCount) ? " " : data.share.doneCount));
        // 如果当前选择的时间是今天或者大于今天则显示进行中否则显示待补卡数量
        if (isTodaySelected() || com.quanevan.tyty.common.tools.DateUtils.isFutureDate(date)) {
            tv_card_replacement.setText(SkinUtils.getString(R.string.description_jxz) + "：" + (TextUtils.isEmpty(data.share.doingCount) ? " " : data.share.doingCount));
        } else {
            tv_card_replacement.setText(String.format(SkinUtils.getString(R.string.description_task_unfinish_num), countUnfinished(data.share)));
        }
        tv_comment.setText(String.format("%S%S", SkinUtils.getString(R.string.description_to_be_commented_sub), TextUtils.isEmpty(data.share.noCommentCount) ? " " : data.share.noCommentCount));
        tv_inspect.setText(String.format("%S%S", SkinUtils.getString(R.string.description_check_sub), TextUtils.isEmpty(data.share.noCheckCount) ? " " : data.share.noCheckCount));
        // Replaces the grid contents with this day's users.
        userAdapter.setNewData(data.share.allUsers);


        if (shareAssignment.workcellStatus == eWorkcellStatus.ongoing) {
            // Counts as urged when urgeWorkcellDate is set and not before today; only ongoing
            // assignments update the button here.
            updateUrgeButton(!TextUtils.isEmpty(data.share.urgeWorkcellDate) && !com.quanevan.tyty.common.tools.DateUtils.dateOnlyFormatter.isBeforeToday(data.share.urgeWorkcellDate));
        }
        sw_ai_review.setEnabled(true);
        sw_automatic_inspection.setEnabled(true);
        sw_ai_review.setChecked(data.share.autoEvaluate);
        sw_automatic_inspection.setChecked(data.share.autoCheck);

        // On the first bind the listener is attached only after setChecked, so showing the loaded
        // state does not send a toggle request.
        sw_automatic_inspection.setOnCheckedChangeListener(this);
        sw_ai_review.setOnCheckedChangeListener(this);
    }

    /**
     * Sum of not-started, doing, not-commented and not-checked counts; "2", "1", "0" and "3" give
     * 6, and any non-numeric or null value gives 0.
     */
    private int countUnfinished(SShare data) {
        int count = 0;
        try {
            count = Integer.parseInt(data.noStartCount) + Integer.parseInt(data.doingCount) + Integer.parseInt(data.noCommentCount) + Integer.parseInt(data.noCheckCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    private void initListener() {

        // Tapping a day highlights it and loads its details; fast repeat taps are dropped by
        // ClickThrottle.
        timeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                if (ClickThrottle.isFastClick(view)) {
                    return;
                }
                AppBootstrap.soundManager.playClick();
                timeAdapter.selectPosition(position);
                // The date text is read after selectPosition so the loaded day matches the
                // highlighted one.
                final String item = timeAdapter.getData().get(position);
                onDateSelected(position, item);
            }
        });
        findView2(R.id.header_base_btn).setOnClickListener(v -> onBackClick(v));

        layout_take.setOnClickListener(v -> onUrgeClick(v));

        findView2(R.id.ll_check).setOnClickListener(v -> onCheckClick(v));
        // Opens one student's task for the highlighted day; the date comes from the time adapter
        // rather than selectDate.
        userAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        SShare.AssignmentsUser dataItem = (SShare.AssignmentsUser) userAdapter.getData().get(position);
                        String date = timeAdapter.getData().get(timeAdapter.getSelectedPosition());
                        // The task type passed is always serial, whatever the assignment's own
                        // workcellType.
                        TaskDetailActivity_H.start(getHostActivity(), eWorkcellType.serial, tv_title.getText().toString(),shareAssignment.id, dataItem.userId, date);
                    }
                });
        findView2(R.id.cl_task_details).setOnClickListener(v -> onTaskDetailClick(v));
        tv_title.setOnClickListener(v -> onShareClick(v));
        layout_car_details.setOnClickListener(v -> onDetailsClick(v));

        tv_hai_bao.setOnClickListener(v -> onPosterClick(v));
        findView2(R.id.layout_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                RankDetailsActivity.launch(ClockInActivitiesDetailsActivity.this,shareAssignment);
            }
        });

        // Callbacks registered under 147 reload the selected day; the message content and code are
        // ignored.
        registerCallbacks(new Callback() {
            @Override
            public void onMessage(int what, Object message) {
                reload();
            }
        },147);
    }

    /**
     * Requests the share title for the selected day; the result opens the share flow in
     * onShareRankingLoaded.
     */
    private void onPosterClick(View view) {
        ClickTracker.onClick(view);
        showLoadingOnUi();
        ServiceRegistry.albumService.getShareTaskTitle(shareAssignment.id, selectDate, (data, e) -> onShareRankingLoaded(data, e));
    }

    /**
     * Blocks checking when the assignment ended too long ago or when the day in question is too
     * old, then asks the server to check the day's work.
     */
    private void onCheckClick(View view) {
        ClickTracker.onClick(view);
        AppBootstrap.soundManager.playClick();

        if (shareAssignment == null) return;
        getHostActivity().showLoadingOnUi();

        // A value of -7 or lower from daysFromDate for the end date shows the overdue toast and
        // stops before any request.
        if (DateUtils.dateOnlyFormatter.daysFromDate(shareAssignment.endDateTime) <= -7) {
            showLongToast(SkinUtils.getString(R.string.message_tst_seven_day_of_homework_overdue));
            getHostActivity().dismissLoading();
            return;
        }
        // Serial assignments test the selected day; other types test today's start text, so for
        // them this branch depends only on the current day.
        if (DateUtils.dateOnlyFormatter.daysFromDate(shareAssignment.workcellType == eWorkcellType.serial ? selectDate : DateUtils.dateOnlyFormatter.getTodayStartText()) <= -7) {
            showLongToast(SkinUtils.getString(R.string.message_tst_seven_day_of_homework_overdue));
            getHostActivity().dismissLoading();
            return;
        }

        // The date is sent only for serial assignments; other types pass null.
        ServiceRegistry.commentService.checkShareWorkcell(shareAssignment.id, shareAssignment.workcellType == eWorkcellType.serial ? selectDate : null,
                (response, e) -> onCheckResult(response, e));
    }

    /**
     * Handles the check response: with no records left it reloads and reports that, otherwise it
     * opens the list of records to confirm.
     */
    private void onCheckResult(CheckWorkcellResponse data, Exception e) {
        getHostActivity().dismissLoading();
        if (ErrorHandler.handleResponse(getHostActivity(), data, e, "", false, false)) {
            // 需要继续批阅
            if (Integer.parseInt(data.recordCount) <= 0) {
                reload();
                showLongToast(SkinUtils.getString(R.string.message_new_job_has_been_check));
                return;
            }
            showLongToast(SkinUtils.getString(R.string.message_finish_check_homework_please_confirm_score));
            // Serial assignments pass the selected day and others pass an empty string; returning
            // from that screen reloads the day through onStartCheckResult.
            OnKeyCheckWorkcellListActivity.start(getHostActivity(), shareAssignment.id, shareAssignment.workcellType == eWorkcellType.serial ? selectDate : "", (resultCode, data1) -> onStartCheckResult(resultCode, data1));
        } else if (data != null) {
            showLongToast(data.message);
        }
    }

    private void onShareClick(View view) {
        ClickTracker.onClick(view);
        if (shareAssignment == null) return;
        new ClockinDetailsDialog(this, shareAssignment).show();
    }


    private void onDetailsClick(View view) {
        ClickTracker.onClick(view);
        openTaskDetail();
    }

    /**
     * Builds the DataItem for the homework detail screen; item.user is dereferenced, so it must be
     * present.
     */
    private DataItem buildDataItem(SShareAssignment item) {
        // The join time is the start date for every status except ongoing, where it is null.
        String joinTime = eWorkcellStatus.ongoing != item.workcellStatus ? item.startDateTime : null;
        DataItem dataItem = new DataItem(item.id, item.title, item.workcellType, item.date, item.endDateTime, joinTime,
                NickNameDisplay.userDisplayName(item.user),
                item.user.userId, item.completedNum, item.undoneNum)
                .withMediaId(item.mediaId).withCoverUrl(item.snapshotUrl)
                .withDuration(item.totalDays).withDesc(item.desc);
        dataItem.setHasSupportLateTask(item.hasSupportLateTask);
        dataItem.setStartDate(item.startDateTime);

        // Expired assignments request their end date and all others request today's date;
        // onTaskDetailClick then overwrites this with the highlighted day.
        if (eWorkcellStatus.expired == item.workcellStatus) {
            dataItem.requestDate = item.endDateTime;
        } else {
            dataItem.requestDate = com.quanevan.tyty.common.tools.DateFormatter2.formatToday("yyyy-MM-dd");
        }
        return dataItem;
    }

    private void openTaskDetail() {
        ClockInDetailsActivity.start(this,shareAssignment);
    }

    /**
     * Reloads the current day, keeping the highlighted strip entry unchanged.
     */
    private void reload() {
        loadDetails(selectDate);
    }

    /**
     * On success, passes the returned title, subtitle and snapshot with the selected day to the
     * share helper, whose callback opens the poster screen.
     */
    private void onShareRankingLoaded(ShareRankingResponse data, Exception e) {
        dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), data, e, SkinUtils.getString(R.string.description_hqsj))) {
            ShareUtils.shareRankingByParams(getHostActivity(),shareAssignment.id, data.title, data.subtitle, data.snapshotUrl, eShareUrlType.task_ranking_share,selectDate, shareAssignment.totalDays,
                    shareAssignment.startDateTime, shareAssignment.endDateTime, true, (withPoster) -> openPoster(withPoster));
        }
    }

    private void openPoster(boolean withPoster) {
        // The day number is the strip index plus one, so the third entry gives day 3.
        ClockInRankingPosterActivity.startDailyPoster(getHostActivity(),shareAssignment.id,shareAssignment.title,(selectPo + 1),selectDate,shareAssignment.totalDays,shareAssignment.startDateTime,shareAssignment.endDateTime);
    }


    /**
     * Does nothing until the day list has entries, since it reads the highlighted entry from the
     * adapter.
     */
    private void onTaskDetailClick(View v) {
        ClickTracker.onClick(v);
        if (timeAdapter.getData() != null && timeAdapter.getData().size() > 0) {

            // This local selectDate is the highlighted strip entry and hides the field of the same
            // name inside this method.
            String selectDate = timeAdapter.getData().get(timeAdapter.getSelectedPosition());
            DataItem dataItem = buildDataItem(shareAssignment);
            dataItem.requestDate = selectDate;
            CheckHomeworkDetailActivity.start(getHostActivity(), dataItem,null);
        }
    }

    /**
     * A non-null response's message is shown whether or not it succeeded; only success reloads,
     * which lets bindDetailsModel re-evaluate the urge button.
     */
    private void onUrgeResult(ServiceResponse data, Exception e) {
        if (data != null) {
            showLongToast(data.message);
        }
        if (ErrorHandler.handleResponse(getHostActivity(), data, e, "", false, false)) {
            reload();
        }
    }

    private void onUrgeClick(View view) {
        ClickTracker.onClick(view);
        AppBootstrap.soundManager.playClick();

        if (shareAssignment == null) return;

        // Only the assignment id is sent; both other arguments are null.
        ServiceRegistry.commentService.urgeWorkcellV2(null,shareAssignment.id,null,(response, e) -> onUrgeResult(response, e));
    }

    /**
     * The result code and Intent are ignored; the day is always reloaded so counts reflect the
     * confirmed checks.
     */
    private void onStartCheckResult(int resultCode, Intent data) {
        reload();
    }

    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        finish();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout event) {
        loadDetails(selectDate);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ClickTracker.onCheckedChanged(buttonView,isChecked);
        int id = buttonView.getId();
        boolean open = isChecked;
        if (id == R.id.sw_ai_review){
            setAiReview(open);
        }else if (id == R.id.sw_automatic_inspection) {
            setAutoCheck(open);
        }
    }
}
