/*
 * Pairs a foldable week or month calendar with a LectureListPresenter for the chosen day. Each
 * date change reloads the lecture list for that date, updates the month label and asks the server
 * which dates on the visible page have lectures, so CalendarDayPainter can mark them. Buttons jump
 * to today, fold or unfold the calendar, and page back or forward. release2 releases the presenter
 * before the base subview.
 */
package app.timetable;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserLecturesDateResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.necer.calendar.BaseCalendar;
import com.necer.calendar.EmuiCalendar;
import com.necer.enumeration.CalendarState;
import com.necer.enumeration.DateChangeBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.device.SizeUtils;
import app.calendar.listener.CalendarDateListener;
import app.schedule.DataListView;

import tracking.ClickTracker;

import org.joda.time.LocalDate;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

public class LessonCalendarView extends LayoutSubview{
    private TextView    monthText;

    /**
     * Holds the dates that currently carry a mark. It is replaced only when a load returns at
     * least one date.
     */
    private List<String> lectureDates = new ArrayList<>();
    private CalendarDayPainter calendarPainter;
    private DataListView lectureList;
    private EmuiCalendar calendar;

    public LessonCalendarView(BaseActivity baseActivity) {
        super(baseActivity, R.layout.subview_all_timetable_port);

    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // lecture list
        lectureList = new LectureListPresenter(getContext2(), false);
        PullToRefreshListView listView = (PullToRefreshListView) findView3(R.id.list);
        lectureList.setListView(listView);
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setPadding(SizeUtils.scaleHeight(22), 0,SizeUtils.scaleHeight(22),0);

        ((View) findView3(R.id.homeworklist_backtoday)).setOnClickListener(v->onBackToTodayClick(v));
        ImageView foldIcon = (ImageView)findView3(R.id.calendar_fold);
        foldIcon.setOnClickListener(v->onFoldClick(foldIcon, v));
        View lastWeek = (View) findView3(R.id.homeworklist_lastweek_btn);
        View nextWeek = (View) findView3(R.id.homeworklist_next_week_btn);
        lastWeek.setOnClickListener(v->onLastWeekClick(v));
        nextWeek.setOnClickListener(v->onNextWeekClick(v));


        monthText = (TextView) findView3(R.id.calendar_month);
        calendar = (EmuiCalendar) findView3(R.id.homeworklist_calendar_view);
        calendarPainter = new CalendarDayPainter(getContext2(), calendar);
        calendar.setCalendarPainter(calendarPainter);
        calendar.setWeekHoldEnable(true);

        calendar.setOnCalendarChangedListener(new CalendarDateListener() {
            @Override
            public void onDateChanged(BaseCalendar baseCalendar, int year, int month, LocalDate localDate, DateChangeBehavior dateChangeBehavior) {

                // LocalDate.toString gives the ISO yyyy-MM-dd form, which the presenter sends as
                // selectedDate.
                onDateSelected(localDate.toString());

                // Characters 5 to 7 of the ISO string are the two month digits. For a date in
                // March this gives 03, so the label reads year-03.
                monthText.setText(year+"-"+localDate.toString().substring(5,7));

                loadLessonDates();
            }
        });

        // The rotation follows the calendar's current state. The date range is then reloaded,
        // because folding changes the visible page.
        calendar.setOnCalendarStateChangedListener(state -> onCalendarStateChanged(foldIcon, state));

        // Posting defers the first date-range load until after the view setup has run.
        calendar.post(()->onCalendarReady());
    }

    @Override
    public void release2() {
        lectureList.release();

        super.release2();
    }

    private void onBackToTodayClick(View view) {
        ClickTracker.onClick(view);
        calendar.toToday();
    }

    private void onFoldClick(ImageView foldIcon, View view) {
        ClickTracker.onClick(view);
        // The icon angles here match the ones onCalendarStateChanged sets, so both paths leave the
        // icon in the same state.
        if (calendar.getCalendarState() == CalendarState.WEEK) {
            calendar.toMonth();
            foldIcon.setRotation(0);
        }else{
            calendar.toWeek();
            foldIcon.setRotation(180);
        }
    }

    private void onLastWeekClick(View view) {
        ClickTracker.onClick(view);
        calendar.toLastPager();
    }

    private void onNextWeekClick(View view) {
        ClickTracker.onClick(view);
        calendar.toNextPager();
    }

    protected void onDateSelected(String date) {
        lectureList.showEmptyMessage(date);
    }

    private void onCalendarStateChanged(ImageView foldIcon, CalendarState state) {
        if (calendar.getCalendarState() == CalendarState.WEEK) {
            foldIcon.setRotation(180);
        }else{
            foldIcon.setRotation(0);
        }

        loadLessonDates();
    }


    private void onCalendarReady() {
        loadLessonDates();
    }

    private void loadLessonDates() {
        // The range runs from the first to the last date of the visible page, whether that page
        // shows a week or a month.
        String dateFrom = calendar.getCurrPagerDateList().get(0).toString();
        String dateTo = calendar.getCurrPagerDateList().get(calendar.getCurrPagerDateList().size()-1).toString();
        AppBootstrap.appSettings.progressDialog.show();
        ServiceRegistry.ticketService.getUserTimetable(dateFrom, dateTo, this::onLessonDatesLoaded);
    }

    private void onLessonDatesLoaded(UserLecturesDateResponse dateResponse, Exception e) {
        // The progress dialog is dismissed on every response, so each show in loadLessonDates is
        // paired with a dismiss.
        AppBootstrap.appSettings.progressDialog.dismiss();

        if (ErrorHandler.handleErrorInActivity(dateResponse,e, SkinUtils.getString(R.string.message_tst_get_has_lesson_dates))){
            // A null or empty date array leaves the previous marks in place.
            if (null != dateResponse.lectureDates && 0 < dateResponse.lectureDates.length){
                if (null != lectureDates){
                    lectureDates.clear();
                }
                lectureDates.addAll(Arrays.asList(dateResponse.lectureDates));
                applyLessonDates();
            }
        }
    }

    private void applyLessonDates() {
        // With no dates, the painter keeps whatever it was given last.
        if (null == lectureDates || 0 == lectureDates.size()){return;}

        calendarPainter.setMarkedDates(lectureDates);
    }
}
