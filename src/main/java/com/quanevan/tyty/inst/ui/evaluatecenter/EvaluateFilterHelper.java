/*
 * Drives a filter popup with two criteria, a teacher and a start/end date range. getFilterItems
 * builds rows from the current selection, and their click callbacks open a searchable teacher
 * picker or a date dialog that write into the shared fields selectedTeacher, startDate and
 * endDate. The picker pages teachers through loadPage, using the keyword stored by onSearch.
 * onReverted clears the selection, and the listener only sees the values when onSaved runs.
 */
package com.quanevan.tyty.inst.ui.evaluatecenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aliyun.vod.common.utils.ToastUtil;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.evaluatecenter.TeacherListResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.evaluatecenter.adapter.FilterItem;

import pickerdialog.DatePickerDialogs;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

public class EvaluateFilterHelper implements FilterPopup.FilterListener, PagedLoader, SearchPopup.SearchTextListener {
    private EvaluateReportListPage host;
    private BaseActivity activity;
    private SearchPopup teacherPicker;
    /**
     * Holds the rows from the latest getFilterItems call; onReverted resets these same objects.
     */
    private List<FilterItem> items = new ArrayList<>();
    private String keyword = "";
    private SUser selectedTeacher;
    /**
     * Both start as null and become empty strings after onReverted; TextUtils.isEmpty treats the
     * two alike where emptiness is tested.
     */
    private String startDate, endDate;
    private FilterConfirmListener listener;

    interface FilterConfirmListener {
        void onConfirm(SUser selectedTeacher, String startDate, String endDate);
    }

    public EvaluateFilterHelper(EvaluateReportListPage host, FilterConfirmListener listener) {
        this.host = host;
        this.activity = host.getContext2();
        this.listener = listener;
        // One picker is reused for every teacher row click. This object is both its page loader
        // and its search listener, so loadPage queries with the keyword last passed to onSearch.
        this.teacherPicker = new SearchPopup<>(activity, this, this);
    }

    @Override
    public void onReverted() {
        // Empties both dates and resets each row built so far; the cleared values reach the host
        // only on the next onSaved.
        startDate = "";
        endDate = "";
        for (int i = 0; i < items.size(); i++) {
            FilterItem filterItem = items.get(i);
            selectedTeacher = null;
            filterItem.reset();
        }
    }

    @Override
    public List<FilterItem> getFilterItems() {
        items.clear();
        // A teacher account gets a fixed row with its own nickname and no click handler, so the
        // picker is never offered and selectedTeacher is not set for such a user.
        if (AppBootstrap.userSession.isTeacherUser()) {
            FilterItem selfItem = FilterItem.createSelfItem(SkinUtils.getString(R.string.description_l_shi), AppBootstrap.userSession.profile.nickname, "", true, null);
            items.add(selfItem);
        } else {
            // The row shows the chosen teacher's name, or an empty value with the hint string when
            // none is chosen yet.
            FilterItem teacherItem = FilterItem.createTeacherItem(SkinUtils.getString(R.string.description_l_shi),
                    selectedTeacher != null ? selectedTeacher.getShowName() : "",
                    SkinUtils.getString(R.string.button_qxzls),
                    new FilterItem.TeacherClickListener() {
                        @Override
                        public void onClick(TextView tv) {
                            showTeacherPicker(tv);
                        }
                    });
            items.add(teacherItem);
        }
        // The date listeners read startDate and endDate at click time, so each dialog opens on the
        // latest accepted value rather than the one present when the row was built.
        FilterItem dateRange = FilterItem.createDateItem(startDate, endDate, new FilterItem.DateClickListener() {
            @Override
            public void onStartClick(TextView tv) {
                showDatePicker(startDate, true, tv);
            }

            @Override
            public void onEndClick(TextView tv) {
                showDatePicker(endDate, false, tv);
            }
        });
        items.add(dateRange);
        return items;
    }

    private void showTeacherPicker(TextView tv) {
        // A null selection leaves the previous teacher and label as they were.
        teacherPicker.show(host.getRootView(), SkinUtils.getString(R.string.description_l_shi), SkinUtils.getString(R.string.description_qsrlsmc), new SearchPopup.ItemSelectListener() {
            @Override
            public void onItemSelected(SearchOptionItem item) {
                if (item != null) {
                    selectedTeacher = (SUser) item.getItem();
                    tv.setText(item.getText());
                    tv.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                }
            }
        });
    }

    @Override
    public void onSearch(String key) {
        keyword = key;
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback callback) {
        // The callback runs asynchronously. A page is delivered only when ErrorHandler.handleError
        // returns true and the response has a teacher list, with each SUser wrapped as a
        // SearchOptionItem. Otherwise the callback gets a null list and a ServiceResult built from
        // the exception.
        ServiceRegistry.examService.listTeachers(keyword, pageIndex, pageSize, new ResponseCallback<TeacherListResponse>() {
            @Override
            public void onResult(TeacherListResponse t, Exception e) {
                if (ErrorHandler.handleError(activity, t, e) && t.teachers != null) {
                    List<SearchOptionItem> data = new ArrayList<>();
                    for (SUser teacher : t.teachers) {
                        data.add(new SearchOptionItem(teacher));
                    }
                    callback.onDataLoaded(data, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(e));
                }
            }
        });
    }

    /**
     * The first parameter hides the field of the same name and holds whichever date was clicked,
     * start or end.
     */
    private void showDatePicker(String startDate, boolean isStart, TextView tvDate) {
        if (!TextUtils.isEmpty(startDate)) {
            // a year-month value starts on the first day of the month
            if (startDate.length() < 10) startDate += "-01";
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.dateOnlyFormatter.parseDateOnly(startDate));
            DatePickerDialogs.pickDateWithInitial(activity, "",
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), (picker, view) -> onDatePicked(tvDate, isStart, picker, view));
        } else {
            DatePickerDialogs.pickDate(activity, "",
                    (picker, view) -> onEndDatePicked(tvDate, isStart, picker, view));
        }
    }

    private void onDatePicked(TextView tvDate, boolean isStart, Date calendar, View p) {
        String dateStr = DateUtils.dateOnlyFormatter.formatDateWithPattern(calendar, "yyyy-MM-dd");
        applyDate(tvDate, dateStr, isStart);
    }

    private void onEndDatePicked(TextView tvDate, boolean isStart, Date calendar, View p) {
        String dateStr = DateUtils.dateOnlyFormatter.formatDateWithPattern(calendar, "yyyy-MM-dd");
        applyDate(tvDate, dateStr, isStart);
    }

    private void setDateText(TextView tv, String placeHolder, String date) {
        if (tv != null) {
            tv.setText(TextUtils.isEmpty(date) ? placeHolder : date);
            SkinUtils.setTextColor(tv, TextUtils.isEmpty(date) ? R.color.ls_color_light : R.color.ls_color_theme);
        }
    }

    /**
     * A pick is kept only if DateUtils.isEarlierDate does not flag it against the other end of the
     * range. A rejected pick shows a toast and leaves both the field and the label unchanged.
     */
    private void applyDate(TextView tvDate, String dateStr, boolean isStart) {
        if (isStart) {
            if (DateUtils.isEarlierDate(endDate, dateStr)) {
                ToastUtil.showToast(activity, SkinUtils.getString(R.string.message_start_date_biger_alert));
            } else {
                this.startDate = dateStr;
                setDateText(tvDate, SkinUtils.getString(R.string.description_ksrq), startDate);
            }
        } else {
            if (DateUtils.isEarlierDate(dateStr, startDate)) {
                ToastUtil.showToast(activity, SkinUtils.getString(R.string.message_end_date_lesser_alert));
            } else {
                endDate = dateStr;
                setDateText(tvDate, SkinUtils.getString(R.string.description_jsrq), endDate);
            }
        }
    }

    @Override
    public void onSaved() {
        // Passes the fields as they stand: null before any pick or reset, empty strings after
        // onReverted.
        listener.onConfirm(selectedTeacher, startDate, endDate);
    }
}
