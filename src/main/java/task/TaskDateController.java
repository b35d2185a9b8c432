/*
 * Does two jobs. Static helpers send a list of STaskSetting to the comment service one item at a
 * time: each service callback removes the head of the list and starts the next call, carrying the
 * latest accepted response forward, and the caller's callback receives it once the list is empty.
 * Because of this, the caller's list is emptied as a side effect. Instance methods open date
 * pickers, check the picked date against the start date and today, and report accepted dates to
 * the DateCallback host.
 */
package task;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ErrorMessages;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import app.util.ToastUtils;
import callback.ValueCallback2;
import pickerdialog.DatePickerDialogs;
import resource.SkinUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TaskDateController {
    /**
     * May be null. Every notification checks it first and skips the call when it is.
     */
    final DateCallback dateHost;

    public TaskDateController(DateCallback dateHost) {
        this.dateHost = dateHost;
    }

    public static void submitTaskSettings(BaseActivity baseActivity, String workcellId, final List<STaskSetting> submitList, WorkcellResponse initialResponse, ValueCallback2<WorkcellResponse> additionalCallback) {
        // A null or empty list completes at once with initialResponse. Otherwise one create call
        // per item runs in sequence, so a list of 3 makes three service calls and then invokes
        // additionalCallback once.
        if (submitList == null || submitList.size() == 0) {
            additionalCallback.onValue(initialResponse);
        } else {
            STaskSetting item = submitList.get(0);
            ServiceRegistry.commentService.createTaskSetting(workcellId, item, (updatedResponse, error) -> onSettingSaved(initialResponse, baseActivity, submitList, workcellId, additionalCallback, updatedResponse, error));
        }
    }

    public static String getDateAfterDays(int day) {
        // Today shifted by day days, formatted date-only. 0 gives today, 7 gives a week ahead, and
        // a negative value gives a past day.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.add(Calendar.DATE, day);
        return DateUtils.dateOnlyFormatter.formatCalendar(startCalendar);
    }

    private static void onSettingSaved(WorkcellResponse initialResponse, BaseActivity baseActivity, List<STaskSetting> submitList, String workcellId, ValueCallback2<WorkcellResponse> additionalCallback, WorkcellResponse updatedResponse, Exception exception) {
        // When the handler returns false, updatedResponse is replaced by the response carried so
        // far, so a failed item does not discard the earlier result.
        if (!ErrorHandler.handleErrorWithMessage(baseActivity, updatedResponse, exception, "")) {
            updatedResponse = initialResponse;
        }

        // The head is removed whether or not the save succeeded, so a failed setting is skipped
        // rather than retried. Without this removal the same item would be sent again and again.
        submitList.remove(0);
        submitTaskSettings(baseActivity, workcellId, submitList, updatedResponse, additionalCallback);
    }

    private void onEndDatePicked(String startDate, Context context, boolean allowPastDate, Date date, View unused) {
        // Date-only text, so a pick is compared by day and not by time.
        String resultDate = DateUtils.dateOnlyFormatter.formatDateText(date);

        if(!TextUtils.isEmpty(startDate)) {
            // Here valid is true when the end falls before the start, and that case is rejected.
            // An empty startDate skips this check.
            boolean valid = DateUtils.dateOnlyFormatter.isBefore(resultDate, startDate);
            if (valid) {
                ToastUtils.showToast(context, SkinUtils.getString(R.string.message_tst_end_must_greater_start_setagain));
                return;
            }
        }

        if (!allowPastDate) {
            // Unless past dates are allowed, an end before the start of today is rejected with a
            // toast and not reported.
            boolean valid = DateUtils.dateOnlyFormatter.isBefore(resultDate, DateUtils.dateOnlyFormatter.getTodayStartText());
            if (valid) {
                ToastUtils.showToast(context, SkinUtils.getString(R.string.message_tst_end_must_greater_today_setagain));
                return;
            }
        }

        if(dateHost != null) {
            dateHost.onDateChanged(resultDate);
        }
    }

    /**
     * diff is the day span of the range before the pick. The new start is rejected if it is in the
     * past and past dates are not allowed. Otherwise the host gets the new start plus an end that
     * is kept, or moved when it now falls before the start.
     */
    private  void onStartDatePicked(boolean allowPastDate, Context context, String currentEndDate, int diff, Date date, View unused) {
        String resultStartDate = DateUtils.dateOnlyFormatter.formatDateText(date);
        if (!allowPastDate) {
            boolean valid = DateUtils.dateOnlyFormatter.isBefore(resultStartDate, DateUtils.dateOnlyFormatter.getTodayStartText());
            if (valid) {
                ToastUtils.showToast(context, SkinUtils.getString(R.string.message_tst_start_must_greater_than_today_again));
                return;
            }
        }
        String updateEndDate = currentEndDate;

        // 如果：开始日期晚于结束日期，则更新结束日期
        if (DateUtils.dateOnlyFormatter.isBefore(currentEndDate, resultStartDate)) {
            // The end moves to the new start plus the old span. Example: with an old span of 5
            // days and a new start after the old end, the end becomes the new start plus 5 days.
            updateEndDate = DateUtils.dateOnlyFormatter.addDaysText(resultStartDate, diff);
        }

        if(dateHost != null) {
            dateHost.onDateRangeChanged(resultStartDate, updateEndDate);
        }
    }

    private static void onTaskSettingSaved(WorkcellResponse initialResponse, BaseActivity baseActivity, List<STaskSetting> submitList, String workcellId, ValueCallback2<WorkcellResponse> additionalCallback, WorkcellResponse updatedResponse, Exception exception) {
        // Same chaining as onSettingSaved, but the handler is given a message resource and the
        // chain continues through saveTaskSettings.
        if (!ErrorHandler.handleErrorWithMessage(baseActivity, updatedResponse, exception, SkinUtils.getString(R.string.description_gxzy))) {
            updatedResponse = initialResponse;
        }

        submitList.remove(0);
        saveTaskSettings(baseActivity, workcellId, submitList, updatedResponse, additionalCallback);
    }

    private static void onWorkcellSettingSaved(WorkcellResponse initialResponse, BaseView base, List<STaskSetting> submitList, String workcellId, ValueCallback2<WorkcellResponse> additionalCallback, WorkcellResponse updatedResponse, Exception exception) {
        // Same chaining again, but errors go through ErrorMessages against a BaseView instead of
        // an activity.
        if (!ErrorMessages.handleResultWithDesc(base, updatedResponse, exception, SkinUtils.getString(R.string.description_gxzy))) {
            updatedResponse = initialResponse;
        }

        submitList.remove(0);
        saveWorkcellSettings(base, workcellId, submitList, updatedResponse, additionalCallback);
    }

    public static void saveTaskSettings(BaseActivity baseActivity, String workcellId, final List<STaskSetting> submitList, WorkcellResponse initialResponse, ValueCallback2<WorkcellResponse> additionalCallback) {
        // Updates existing settings by item.id instead of creating them. Unlike
        // submitTaskSettings, submitList must be non-null.
        if (submitList.size() == 0) {
            additionalCallback.onValue(initialResponse);
        } else {
            STaskSetting item = submitList.get(0);
            ServiceRegistry.commentService.updateTaskSetting(workcellId, item.id, item, (updatedResponse, error) -> onTaskSettingSaved(initialResponse, baseActivity, submitList, workcellId, additionalCallback, updatedResponse, error));
        }
    }

    public static void saveWorkcellSettings(BaseView base, String workcellId, final List<STaskSetting> submitList, WorkcellResponse initialResponse, ValueCallback2<WorkcellResponse> additionalCallback) {
        // Same sequence as saveTaskSettings, driven by a BaseView, which lets it run without an
        // activity.
        if (submitList.size() == 0) {
            additionalCallback.onValue(initialResponse);
        } else {
            STaskSetting item = submitList.get(0);
            ServiceRegistry.commentService.updateTaskSetting(workcellId, item.id, item, (updatedResponse, error) -> onWorkcellSettingSaved(initialResponse, base, submitList, workcellId, additionalCallback, updatedResponse, error));
        }
    }

    /**
     * Both ends are day offsets from today. For example, (0, 6) reports today through six days
     * ahead.
     */
    public void notifyDateRange(int startDay, int endDay) {
        String startDate = getDateAfterDays(startDay);
        String endDate = getDateAfterDays(endDay);
        if(dateHost != null) {
            dateHost.onDateRangeChanged(startDate, endDate);
        }
    }

    public void showEndDatePicker(Context context, String startDate, String oriEndDate, boolean allowPastDate) {
        // Today stays the initial selection if oriEndDate fails to parse. The error is only
        // printed.
        Calendar defaultDate = Calendar.getInstance();

        try {
            defaultDate = DateUtils.dateOnlyFormatter.parseCalendar(oriEndDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Calendar.MONTH is zero-based, matching the Calendar.JANUARY and DECEMBER bounds. The
        // selectable range is fixed from 1900 to 2099.
        DatePickerDialogs.show(context, "", 1900, Calendar.JANUARY, 1, 2099, Calendar.DECEMBER, 31, defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DAY_OF_MONTH), (date, view) -> this.onEndDatePicked(startDate, context, allowPastDate, date, view));
    }

    public void showStartDatePicker(Context context, String oriStartDate, String endDate, boolean allowPastDate) {
        Calendar defaultDate = Calendar.getInstance();

        try {
            defaultDate = DateUtils.dateOnlyFormatter.parseCalendar(oriStartDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 已有日期区间
        int diff = DateUtils.dateOnlyFormatter.daysBetween(oriStartDate, endDate);
        // diff is computed once, before the picker opens, and the lambda captures it, so the span
        // always comes from the dates as they stood when the picker was shown.
        DatePickerDialogs.show(context, "", 1900, Calendar.JANUARY, 1, 2099, Calendar.DECEMBER, 31, defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DAY_OF_MONTH), (date, view) -> this.onStartDatePicked(allowPastDate, context, endDate, diff, date, view));
    }
}
