/*
 * Serves homework task screens through a BaseActivity and a TaskTypeChooser. It builds picker
 * options (week numbers 1 to 7, one entry per task type, and counts 1 to a maximum), shows pickers
 * and message dialogs, and formats highlighted count text. showCountInfo computes a page count,
 * caches it in count, and getCount returns it afterwards. checkExamCount asks commentService
 * whether exams or watched videos exist for a task setting and reports through a
 * BooleanFinishListener, with loading shown until the reply arrives.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.LessonExamCountResponse;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.List;

import choice.ChoiceItem;

import pickerdialog.PickerDialog;
import pickerdialog.DatePickerDialogs;

import resource.SkinUtils;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;

public class TaskCountHelper {
    private BaseActivity activity;
    private TaskTypeChooser typeProvider;

    /**
     * Last result of buildPageSpan; stays 0 until showCountInfo runs with a positive total.
     */
    private int count;

    /**
     * Each entry is built from (i, i + 1, text of i + 1) for i from 0 to 6.
     */
    private List<ChoiceItem<Integer>> weekOptions;
    /**
     * One entry per type from typeProvider, with the index used as both of the first two arguments
     * and the type name as label.
     */
    private List<ChoiceItem<Integer>> courseOptions;

    public TaskCountHelper(BaseActivity activity, TaskTypeChooser typeProvider) {
        this.activity = activity;
        this.typeProvider = typeProvider;

        // typeProvider must be assigned before initCourseOptions, which reads its types.
        initWeekOptions();
        initCourseOptions();
    }

    private void initWeekOptions() {
        if (weekOptions == null) {
            weekOptions = new ArrayList<>();
        }

        for (int i = 0; i < 7; i++) {
            int j = i + 1;
            weekOptions.add(new ChoiceItem<>(i, j, j + ""));
        }
    }

    private void initCourseOptions() {
        if (courseOptions == null) {
            courseOptions = new ArrayList<>();
        }
        for (int i = 0; i < typeProvider.getTypes().length; i++) {
            courseOptions.add(new ChoiceItem<>(i, i, typeProvider.getTypeNameAt(i)));
        }

    }



    /**
     * showCountInfo passes groupSize as startWeek and times as endWeek. For example, with total
     * 25, groupSize 10 and times 2: 25 / 10 = 2.5, which rounds up to 3, and 3 × 2 = 6. That 6 is
     * stored in count and formatted. The double cast keeps the fraction; integer division would
     * give 2 and so 4.
     */
    private SpannableString buildPageSpan(int totalCount, int startWeek, int endWeek) {
        // 总数按第二个参数分组向上取整，再乘以第三个参数
        count = (int) Math.ceil((double) totalCount / startWeek) * endWeek;
        return buildCountMessage(count);
    }

    private SpannableString buildCountMessage(int count) {
        SpanHelper helper = new SpanHelper();
        // Fills the count into the resource string and highlights its digits in the stress colour
        // at the scaled normal content size.
        return helper.highlightText(String.format(SkinUtils.getString(R.string.description_gxylxstwc_enq_s), count), String.valueOf(count), SkinUtils.getColor(R.color.text_stress_color), ViewStyleHelper.getScaledDimen(activity, R.dimen.text_content_normal_font));
    }

    private SpannableString buildLimitMessage(int width) {
        SpanHelper helper = new SpanHelper();
        // Appends a comma after the formatted text and, unlike buildCountMessage, takes the colour
        // from the activity's resources rather than SkinUtils.
        return helper.highlightText(String.format(SkinUtils.getString(R.string.description_gxzlspkw_enq_s) + ",", width), String.valueOf(width), activity.getResources().getColor(R.color.text_stress_color), ViewStyleHelper.getScaledDimen(activity, R.dimen.text_content_normal_font));
    }

    /**
     * 检查是否有考试或视频
     */
    public void checkExamCount(STaskSetting taskSetting, BooleanFinishListener listener, eTaskType workcellTtpe) {
        // The loading indicator is dismissed first in either callback, before the reply is judged.
        activity.showLoadingOnUi();
        // Exam type queries getExamCount; every other type queries getWatchVideoCount. Both
        // replies carry examCount. The listener gets false only when the request succeeds with
        // examCount 0; a failed request, whose message ErrorHandler shows, yields true.
        if (workcellTtpe == eTaskType.exam) {
            ServiceRegistry.commentService.getExamCount(taskSetting, new ResponseCallback<LessonExamCountResponse>() {
                @Override
                public void onResult(LessonExamCountResponse resp, Exception ex) {
                    activity.dismissLoading();
                    // resp is only dereferenced after handleErrorWithMessage returns true.
                    if (ErrorHandler.handleErrorWithMessage(activity, resp, ex, SkinUtils.getString(R.string.tst_q_qiu))) {
                        if (resp.examCount == 0) {
                            listener.onFinish(false);
                        } else {
                            listener.onFinish(true);
                        }
                    } else {
                        listener.onFinish(true);
                    }
                }
            });
        } else {
            ServiceRegistry.commentService.getWatchVideoCount(taskSetting, new ResponseCallback<LessonExamCountResponse>() {
                @Override
                public void onResult(LessonExamCountResponse resp, Exception ex) {
                    activity.dismissLoading();
                    if (ErrorHandler.handleErrorWithMessage(activity, resp, ex, SkinUtils.getString(R.string.tst_q_qiu))) {
                        if (resp.examCount == 0) {
                            listener.onFinish(false);
                        } else {
                            listener.onFinish(true);
                        }
                    } else {
                        listener.onFinish(true);
                    }
                }
            });
        }
    }

    /**
     * Returns an empty string for a null workcell and the name of workcell.taskType when
     * taskSettings is null. Otherwise it joins the distinct names in first-seen order with commas;
     * for example, settings of types A, B, A give "A,B".
     */
    public String getTaskTypeNames(SWorkcell workcell) {
        StringBuilder builder = new StringBuilder();
        if (workcell != null) {
            if (workcell.taskSettings == null) {
                return typeProvider.getTypeName(workcell.taskType);
            }
            List<String> names = new ArrayList<>();
            for (int i = 0; i < workcell.taskSettings.size(); i++) {
                String name = typeProvider.getTypeName(workcell.taskSettings.get(i).taskType);
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
            for (int i = 0; i < names.size(); i++) {
                builder.append(names.get(i));
                if (i != names.size() - 1) {
                    builder.append(",");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Options run from 1 to maxCount, so a maxCount of 0 or less shows an empty list. Only the
     * first column is filled, and the callback receives first.getValue().
     */
    public void showCountPicker(int maxCount, ValueCallback2<Integer> callback) {
        List<ChoiceItem<Integer>> options = new ArrayList<>();
        for (int i = 0; i < maxCount; i++) {
            int j = i + 1;
            options.add(new ChoiceItem<>(i, j, j + ""));
        }
        new DatePickerDialogs<Integer, ChoiceItem<Integer>>(activity).setOnSelectListener(new PickerDialog.PickerListener<Integer, ChoiceItem<Integer>>() {
            @Override
            public void onPicked(ChoiceItem<Integer> first, ChoiceItem<Integer> second, ChoiceItem<Integer> third, View view) {
                callback.onValue(first.getValue());
            }
        }).show(options, null, null, 0, "");
    }

    /**
     * Reuses the prebuilt 1 to 7 week options in a single column.
     */
    public void showWeekPicker(ValueCallback2<Integer> callback) {
        new DatePickerDialogs<Integer, ChoiceItem<Integer>>(activity).setOnSelectListener(new PickerDialog.PickerListener<Integer, ChoiceItem<Integer>>() {
            @Override
            public void onPicked(ChoiceItem<Integer> first, ChoiceItem<Integer> second, ChoiceItem<Integer> third, View view) {
                callback.onValue(first.getValue());
            }
        }).show(weekOptions, null, null, 0, "");
    }

    /**
     * A total of 0 or less leaves both views untouched, and count keeps its previous value.
     * Otherwise limitView shows the total and countView the computed page count.
     */
    public void showCountInfo(int totalCount, int groupSize, int times, TextView limitView, TextView countView) {
        if (totalCount <= 0) {
            return;
        }
        limitView.setText(buildLimitMessage(totalCount));
        countView.setText(buildPageSpan(totalCount, groupSize, times));
    }




    /**
     * Both this and getTaskTypeTitle return typeProvider's name for the type.
     */
    public String getTaskTypeLabel(eTaskType type) {
        return typeProvider.getTypeName(type);
    }

    public String getTaskTypeTitle(eTaskType type) {
        return typeProvider.getTypeName(type);
    }

    /**
     * A disabled view stays visible at half opacity but stops taking clicks; enabling restores
     * full opacity and clickability.
     */
    public void setEnabledAlpha(boolean enabled, View view) {
        if (enabled) {
            view.setClickable(true);
            view.setAlpha(1f);
        } else {
            view.setClickable(false);
            view.setAlpha(0.5f);
        }
    }

    /**
     * 没有视频或考试时的弹窗
     */
    public void showNoTaskDialog(int position, eTaskType taskType, BooleanFinishListener listener) {
        // Exam type shows the no-exam message and any other type the no-video message; dismissing
        // either one reports false to the listener.
        if (taskType == eTaskType.exam) {
            MessageDialog.showTitleDialog(activity, SkinUtils.getString(R.string.message_dig_task_no_exam), SkinUtils.getString(R.string.button_zdl), new MessageDialog.ActionListener() {
                @Override
                public void onClick() {
                    listener.onFinish(false);
                }
            });
        } else {
            MessageDialog.showTitleDialog(activity, SkinUtils.getString(R.string.message_dig_task_no_video), SkinUtils.getString(R.string.button_zdl), new MessageDialog.ActionListener() {
                @Override
                public void onClick() {
                    listener.onFinish(false);
                }
            });
        }
    }



    /**
     * Value cached by the latest showCountInfo with a positive total.
     */
    public int getCount() {
        return count;
    }


}
