/*
 * Supplies the rows and callbacks for a filter popup hosted by a fragment: a teacher row, or a
 * fixed self row for teacher accounts, plus a date range row. Row clicks open a searchable teacher
 * picker, fed page by page from the teacher service, or a date dialog. Results are written into
 * selectedTeacher, startDate and endDate. Those fields are handed to the FilterConfirmListener
 * only when onSaved runs, and onReverted empties them first if the user resets.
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

import app.ui.fragment.RightBaseFragment2;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import pickerdialog.DatePickerDialogs;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EvaluateFilterPresenter implements FilterPopup.FilterListener, PagedLoader, SearchPopup.SearchTextListener {
    private RightBaseFragment2 host;
    private BaseActivity activity;
    private SearchPopup teacherPicker;
    /**
     * Reused across calls. getFilterItems clears and refills it, so callers should not keep rows
     * from an earlier call.
     */
    private List<FilterItem> items = new ArrayList<>();
    /**
     * Starts empty, so pages requested before any onSearch call use an empty keyword.
     */
    private String keyword = "";
    private SUser selectedTeacher;
    /**
     * Null until a pick or a reset; onReverted sets both to empty strings.
     */
    private String startDate, endDate;
    private FilterConfirmListener listener;

    public interface FilterConfirmListener {
        void onConfirm(SUser selectedTeacher, String startDate, String endDate);
    }

    public EvaluateFilterPresenter(RightBaseFragment2 host, FilterConfirmListener listener) {
        this.host = host;
        this.activity = host.getContext2();
        this.listener = listener;
        // Built once and shared by every teacher row click; this object serves as its loader and
        // search listener.
        this.teacherPicker = new SearchPopup<>(activity, this, this);
    }

    @Override
    public void onReverted() {
        // Dates are cleared before the rows reset, so the next getFilterItems call rebuilds the
        // date row empty.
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
        // Rebuilding on each call keeps the rows in step with the fields.
        items.clear();
        // Only non-teacher accounts can choose a teacher; a teacher account sees its own nickname
        // in a row without a click listener.
        if (AppBootstrap.userSession.isTeacherUser()) {
            FilterItem selfItem = FilterItem.createSelfItem(SkinUtils.getString(R.string.description_l_shi), AppBootstrap.userSession.profile.nickname, "", true, null);
            items.add(selfItem);
        } else {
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
        // The anonymous listeners read the fields when clicked, not when this row is created.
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
        // The chosen item's payload is cast to SUser, and the label takes the item's text in the
        // theme colour; selecting nothing changes neither.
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
        // Success needs both a true result from ErrorHandler.handleError and a non-null teacher
        // list. Any other outcome reports a null list with a ServiceResult wrapping the exception.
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
     * The parameter shadows the startDate field and carries the clicked end's current value, which
     * may be the end date.
     */
    private void showDatePicker(String startDate, boolean isStart, TextView tvDate) {
        if (!TextUtils.isEmpty(startDate)) {
            // a year-month value starts on the first day of the month
            if (startDate.length() < 10) startDate += "-01";
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.dateOnlyFormatter.parseDateOnly(startDate));
            // Calendar.MONTH is zero-based, and that value is handed to the dialog unchanged.
            DatePickerDialogs.pickDateWithInitial(activity, "",
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), (picker, view) -> onDatePicked(tvDate, isStart, picker, view));
        } else {
            // An empty or null stored date opens the dialog with no initial value; the pick still
            // goes through applyDate.
            DatePickerDialogs.pickDate(activity, "",
                    (picker, view) -> onEndDatePicked(tvDate, isStart, picker, view));
        }
    }

    private void onDatePicked(TextView tvDate, boolean isStart, Date calendar, View p) {
        // The yyyy-MM-dd pattern yields the ten-character form that showDatePicker parses without
        // padding.
        String dateStr = DateUtils.dateOnlyFormatter.formatDateWithPattern(calendar, "yyyy-MM-dd");
        applyDate(tvDate, dateStr, isStart);
    }

    private void onEndDatePicked(TextView tvDate, boolean isStart, Date calendar, View p) {
        String dateStr = DateUtils.dateOnlyFormatter.formatDateWithPattern(calendar, "yyyy-MM-dd");
        applyDate(tvDate, dateStr, isStart);
    }

    /**
     * A null TextView is ignored; an empty date falls back to the placeholder in the light colour.
     */
    private void setDateText(TextView tv, String placeHolder, String date) {
        if (tv != null) {
            tv.setText(TextUtils.isEmpty(date) ? placeHolder : date);
            SkinUtils.setTextColor(tv, TextUtils.isEmpty(date) ? R.color.ls_color_light : R.color.ls_color_theme);
        }
    }

    /**
     * Each end is checked against the other with DateUtils.isEarlierDate. A flagged pick only
     * raises a toast, while an accepted one updates both the field and its label.
     */
    private void applyDate(TextView tvDate, String dateStr, boolean isStart) {
        if (isStart) {
            if (DateUtils.isEarlierDate(endDate, dateStr)) {
                ToastUtil.showToast(activity, SkinUtils.getString(R.string.message_start_date_biger_alert));
            } else {
                startDate = dateStr;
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
        // Nothing is validated here; the listener receives whatever the fields hold, including
        // null or empty values.
        listener.onConfirm(selectedTeacher, startDate, endDate);
    }
}
