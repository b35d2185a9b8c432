/*
 * Shows a dialog page with a student's monthly study clock-in calendar, summary counts, and
 * optional note and share header buttons. onRootViewReady inflates the layout, binds the views,
 * starts on today's month and wires month navigation. Each month change the calendar reports
 * updates the title and forward arrow, then calls loadClockRecords. That request marks the signed
 * days and fills the stat text views. On the first success it looks the views up through
 * initStatsViews, and later it only updates them; the firstLoad flag tracks which path runs.
 * Sharing requests a share record for the selected month and hands it to ShareUtils.
 */
package app.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SShareStudyClockRecord;
import com.quanevan.service.social.model.ShareStudyClockRecordResponse;
import com.quanevan.service.social.model.StudyClockRecordResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.CustomCalendarView.DaySignCalendarView;
import com.zhy.autolayout.AutoRelativeLayout;

import app.share.ShareUtils;
import app.ui.fragment.HeaderBar;
import app.ui.fragment.HeaderTitleFragment;

import user.select.UserBoundDialog;
import user.select.UserProvider;

import java.util.Calendar;
import java.util.HashSet;

import resource.SkinUtils;

import tracking.ClickTracker;

public class StudyClockPage extends UserBoundDialog {
    private String studentId;
    DaySignCalendarView calendarView;
    private TextView dateTv;
    private AutoRelativeLayout preMonthContainer;
    private AutoRelativeLayout nextMonthContainer;
    private ImageView nextMonthArrow;
    /**
     * Today's year and month (1-12), captured once when the root view is ready; together they cap
     * forward navigation.
     */
    private int currentYear;
    private int currentMonth;
    /**
     * Month the calendar currently shows, 1-based; each record and share request sends it as
     * strings.
     */
    private int selectedYear;
    private int selectedMonth;

    /**
     * Stays true until the first successful record load has looked up the stat text views;
     * updateStats needs those views set, so initStatsViews must run before it.
     */
    private boolean firstLoad = true;
    private TextView studyDaysTv;
    private TextView lessonsTv;
    private TextView practiceTv;
    private TextView todayMinutesTv;
    private String userId;
    private boolean showShareButtons;

    public StudyClockPage(BaseActivity context, String studentId, UserProvider userProvider) {
        super(context, userProvider);
        this.studentId = studentId;
    }

    /**
     * Looks up the stat text views and clears firstLoad, so later loads go straight to
     * updateStats, then fills in the values.
     */
    private void initStatsViews(int studyDays, int totalLessons, int totalPractice, int seconds) {
        this.firstLoad = false;

        this.studyDaysTv = (TextView) findView3(R.id.study_days_tv);
        this.lessonsTv = (TextView) findView3(R.id.study_lesson_tv);
        this.practiceTv = (TextView) findView3(R.id.study_lesson_tv);
        this.todayMinutesTv = (TextView) findView3(R.id.today_study_minutes_tv);

        updateStats(studyDays, totalLessons, totalPractice, seconds);
    }

    /**
     * Shows the practice total when the subject config has practice and the lesson total
     * otherwise; the other count is ignored. Requires the views bound by initStatsViews.
     */
    private void updateStats(int studyDays, int totalLessons, int totalPractice, int seconds) {
        studyDaysTv.setText(String.valueOf(studyDays));
        if (AppBootstrap.subjectModelConfig.hasPractice) {
            practiceTv.setText(String.valueOf(totalPractice));
        } else {
            lessonsTv.setText(String.valueOf(totalLessons));
        }
        todayMinutesTv.setText(String.valueOf(seconds));
    }

    /**
     * Explains how the study clock-in works in a message dialog with a single button and no click
     * handler.
     */
    public void showClockNote() {
        MessageDialog.showMessageDialog(getContext2(),
                SkinUtils.getString(R.string.message_dig_study_clock_note_way),
                SkinUtils.getString(R.string.message_dig_study_clock_start_time_note),
                SkinUtils.getString(com.quanevan.tyty.common.R.string.button_g_bi), null);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // The header buttons appear only if showShareButtons is set before the root view becomes
        // ready.
        if (this.showShareButtons) {
            showShareMenu();
        }

        // The study clock layout must be inflated into the container stub before the findView3
        // lookups below can find its views.
        inflateContainerStub(R.layout.subview_study_clock);

        TextView tvLeft = (TextView) findView3(R.id.tv_left);
        tvLeft.setText(SkinUtils.getString(R.string.description_jcxxtst_enq_s));
        TextView tvCenter = (TextView) findView3(R.id.tv_center);
        tvCenter.setText(SkinUtils.getString(R.string.description_ljxxkwp_enq_s));
        TextView tvRight = (TextView) findView3(R.id.tv_right);
        tvRight.setText(SkinUtils.getString(R.string.description_jrxxfz_enq_s));
        TextView tvNumb = (TextView) findView3(R.id.tv_numb);
        tvNumb.setText(SkinUtils.getString(R.string.description_pian));

        dateTv = (TextView) findView3(R.id.calendar_date);
        preMonthContainer = (AutoRelativeLayout) findView3(R.id.calendar_pre_month_container);
        nextMonthContainer = (AutoRelativeLayout) findView3(R.id.calendar_next_month_container);
        nextMonthArrow = (ImageView) findView3(R.id.calendar_next_month);
        calendarView = (DaySignCalendarView) findView3(R.id.study_clock_calendarview);

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1-12 to compare with the month the
        // calendar listener reports; for example, 2 becomes 3.
        currentMonth = calendar.get(Calendar.MONTH) + 1;

        // Starting on today's month means the next-month button stays blocked until the user steps
        // back.
        selectedYear = currentYear;
        selectedMonth = currentMonth;

        calendarView.setDateListener(new DaySignCalendarView.DateChangeListener() {
            @Override
            public void onDateChanged(int year, int month) {
                // No navigation beyond the current month
                if (currentYear == year && currentMonth == month) {
                    // At today's month the forward arrow is hidden and given the ash icon; any
                    // earlier month shows it with the date arrow icon.
                    nextMonthArrow.setVisibility(View.GONE);
                    SkinUtils.setImageResource(nextMonthArrow, R.drawable.ls_ash_right_arrow_icon);
                } else {
                    nextMonthArrow.setVisibility(View.VISIBLE);
                    SkinUtils.setImageResource(nextMonthArrow, R.drawable.ls_date_right_arrow_icon);
                }

                // Stored before loading because loadClockRecords and shareClockRecord read
                // selectedYear and selectedMonth.
                selectedYear = year;
                selectedMonth = month;
                dateTv.setText(String.format(SkinUtils.getString(R.string.description_nian_yue_enq_2s), String.valueOf(selectedYear), String.valueOf(selectedMonth)));

                loadClockRecords();
            }
        });

        preMonthContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Going back has no limit here; the calendar reports the new month through its
                // listener, which reloads the records.
                calendarView.showPreviousMonth();
            }
        });

        nextMonthContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Blocks moving past today's month. In the current year with current month 5, a
                // selected month of 5 returns early while 4 advances; any later year also returns.
                if (selectedYear > currentYear || (selectedYear == currentYear && selectedMonth >= currentMonth)) {
                    return;
                }
                calendarView.showNextMonth();
            }
        });
    }

    /**
     * Adds a header bar with a note button that opens showClockNote and a share button that calls
     * shareClockRecord; ClickTracker records each click first.
     */
    public void showShareMenu() {

        final HeaderBar headerBar = new HeaderTitleFragment(this.userId);
        this.addHeaderView(headerBar);

        View note = headerBar.addTextButton(SkinUtils.getString( R.string.button_s_ming));
        View share = headerBar.addTextButton(SkinUtils.getString(R.string.button_f_xiang));

        note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                showClockNote();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                shareClockRecord();
            }
        });
    }

    /**
     * Shows the global loading dialog, requests the selected month's clock records, and dismisses
     * the dialog on any result before checking it.
     */
    public void loadClockRecords() {
        AppBootstrap.appSettings.loadingDialog.show();
        ServiceRegistry.albumService.getStudyClockRecords(studentId, String.valueOf(selectedYear), String.valueOf(selectedMonth), new ResponseCallback<StudyClockRecordResponse>() {
            @Override
            public void onResult(StudyClockRecordResponse o, Exception cause) {
                AppBootstrap.appSettings.loadingDialog.dismiss();
                if (ErrorHandler.handleResponse(getContext2(), o, cause, SkinUtils.getString(R.string.message_tst_get_study_clock_record), false, true)) {
                    HashSet<String> records = new HashSet<>();

                    // Dates go into a set of signed days, and the calendar receives that set only
                    // when at least one date came back.
                    if (o.dates != null && o.dates.length > 0) {
                        for (String date : o.dates) {
                            records.add(date);
                        }
                        calendarView.setSignRecords(records);
                    }
                    if (firstLoad) {
                        // Integer division turns today's duration into whole minutes, so 125
                        // becomes 2; firstLoad decides whether to bind the views first or only
                        // update them.
                        initStatsViews(o.learnDays, o.totalLessons, o.totalAgcNum, o.today.learnTimeDur / 60);
                    } else {
                        updateStats(o.learnDays, o.totalLessons, o.totalAgcNum, o.today.learnTimeDur / 60);
                    }
                }
            }
        });
    }

    /**
     * Reports whether no record load has succeeded yet.
     */
    public boolean isFirstLoad() {
        return firstLoad;
    }

    /**
     * Requests share data for the selected month without a loading dialog. When ErrorHandler
     * accepts the result, it passes the share id, title, description, snapshot URL and the
     * response id to ShareUtils.
     */
    public void shareClockRecord() {
        ServiceRegistry.albumService.getShareSignInRecords(studentId, String.valueOf(selectedYear), String.valueOf(selectedMonth), null, new ResponseCallback<ShareStudyClockRecordResponse>() {
            @Override
            public void onResult(ShareStudyClockRecordResponse o, Exception cause) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), o, cause, SkinUtils.getString(R.string.message_tst_get_share_clock_record))) {
                    BaseActivity activity = getContext2();
                    SShareStudyClockRecord dataInfo = o.dataInfo;
                    ShareUtils.shareRecord(activity, dataInfo.id, dataInfo.title, dataInfo.description, dataInfo.snapshotUrl, o.id);
                }
            }
        });

    }
}
