package com.quanevan.tyty.inst.ui.course.adapter.schedule;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;

import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.tyty.common.tools.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callback2.ArrangeTimeCallback;
import course.schedule.CourseArrangeController;
import course.schedule.ScheduleItemOptions;
import tracking.ClickTracker;

/**
 * The rows of the schedule form that ScheduleItemBuilder builds. Each item's getPosition value is
 * its view type: 1, 3 and 4 are rows that show a value and open a picker, 2 a choice between two
 * options, 6 an editable number, 7 a fixed value and 8 an empty spacer. The item's selected index
 * is the tag the host's ArrangeTimeCallback gets: a tap on a checkable row calls onViewClick, the
 * remove mark of a required row that has a value calls onRemoved, and a new choice calls
 * onSelected. The row's placeholder is an action label beside the value: on the course row (tag 1)
 * it creates a course (tag 26), on the class row (tag 3) it opens the class menu (tag 27).
 */
public class ScheduleCourseAdapterV2 extends RecyclerView.Adapter<ScheduleCourseAdapterV2.RowHolder> {

    private static final int TAG_COURSE = 1;
    private static final int TAG_CREATE_COURSE = 26;
    private static final int TAG_CLASS_MENU = 27;
    private static final int TAG_COURSE_CODE = 6;
    private static final int TAG_CLASS_PERIOD = 7;
    private static final int TAG_LESSON_COUNT = 21;

    private final Context context;
    private final List<ScheduleItemOptions> items = new ArrayList<>();

    public ScheduleCourseAdapterV2(Context context, List<ScheduleItemOptions> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /** Replaces all rows; the list is copied, so it must be handed in again after it changes. */
    public void setItems(List<ScheduleItemOptions> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getPosition();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(context, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        holder.bind(items.get(position));
    }

    private static ArrangeTimeCallback callbackOf(ScheduleItemOptions item) {
        ScheduleToCourseV2Activity.PresenterProvider host = item.getHost();
        return host != null ? host.getMenuListener() : null;
    }

    private static CourseArrangeController controllerOf(ScheduleItemOptions item) {
        ScheduleToCourseV2Activity.PresenterProvider host = item.getHost();
        return host != null ? host.getPresenter() : null;
    }

    /** The calendar's dates in date order, or the weekly picks, each with its weekday and times. */
    private static String timesOf(ScheduleItemOptions item) {
        CourseArrangeController controller = controllerOf(item);
        if (controller == null) {
            return null;
        }
        List<ArrangeTime> times = new ArrayList<>();
        if (item.getPosition() == 3) {
            times.addAll(controller.getCalendarSchedule().getArrangeTimes());
            Collections.sort(times);
        } else {
            for (List<ArrangeTime> group : controller.getRegularSchedule().getArrangeTimeGroups()) {
                times.addAll(group);
            }
        }
        StringBuilder text = new StringBuilder();
        for (ArrangeTime time : times) {
            text.append(text.length() > 0 ? "\n" : "").append(time.lectureDate != null ? time.lectureDate + " " : "")
                    .append(DateUtils.getChineseWeekdayByNumber(time.weekday)).append(' ')
                    .append(time.startTime, 0, 5).append(" - ").append(time.endTime, 0, 5);
        }
        return text.toString();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        private final int viewType;
        private final TextView titleView;
        private final TextView valueView;
        private final TextView actionView;
        private final TextView removeView;
        private final TextView footerView;
        private final RadioGroup optionGroup;
        private final EditText inputView;
        private ScheduleItemOptions item;
        private boolean binding;

        RowHolder(Context context, int viewType) {
            super(new LinearLayout(context));
            this.viewType = viewType;
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            root.setPadding(padding, padding / 2, padding, padding / 2);

            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER_VERTICAL);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            titleView = new TextView(context);
            line.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            valueView = new TextView(context);
            valueView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            optionGroup = new RadioGroup(context);
            optionGroup.setOrientation(RadioGroup.HORIZONTAL);
            optionGroup.setGravity(Gravity.END);
            inputView = new EditText(context);
            inputView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            if (viewType == 2) {
                for (int i = 0; i < 2; i++) {
                    RadioButton button = new RadioButton(context);
                    button.setId(View.generateViewId());
                    optionGroup.addView(button);
                }
                line.addView(optionGroup, fill);
                optionGroup.setOnCheckedChangeListener((group, checkedId) -> onOptionChecked(group, checkedId));
            } else if (viewType == 6) {
                inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                inputView.setSingleLine(true);
                line.addView(inputView, fill);
                inputView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        onInputChanged(s.toString());
                    }
                });
            } else {
                line.addView(valueView, fill);
            }

            actionView = new TextView(context);
            actionView.setPadding(padding / 2, 0, 0, 0);
            actionView.setOnClickListener(this::onActionClick);
            line.addView(actionView);

            removeView = new TextView(context);
            removeView.setText("\u00d7");
            removeView.setPadding(padding / 2, 0, 0, 0);
            removeView.setOnClickListener(this::onRemoveClick);
            line.addView(removeView);

            footerView = new TextView(context);
            footerView.setGravity(Gravity.END);
            root.addView(footerView);

            itemView.setOnClickListener(this::onRowClick);
            if (viewType == 8) {
                line.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
            }
        }

        void bind(ScheduleItemOptions item) {
            this.item = item;
            if (viewType == 8) {
                return;
            }
            binding = true;
            String title = item.getTitle() != null ? item.getTitle() : "";
            titleView.setText(TextUtils.isEmpty(item.getSubtitle()) ? title : title + " (" + item.getSubtitle() + ")");

            // the time rows (3: the calendar's, 4: the weekly one) show the times picked, one a line
            boolean timeRow = viewType == 3 || viewType == 4;
            String value = timeRow ? timesOf(item) : item.getHint();
            boolean hasValue = !TextUtils.isEmpty(value);
            valueView.setText(hasValue ? value : item.getTip());
            valueView.setTextColor(hasValue ? Color.BLACK : Color.GRAY);
            valueView.setSingleLine(!item.isMultiline() && !timeRow);
            valueView.setEllipsize(item.isMultiline() || timeRow ? null : TextUtils.TruncateAt.END);

            if (viewType == 2) {
                String[] options = item.getOptions();
                for (int i = 0; i < optionGroup.getChildCount(); i++) {
                    RadioButton button = (RadioButton) optionGroup.getChildAt(i);
                    button.setText(options != null && i < options.length ? options[i] : "");
                    button.setEnabled(item.isEditable());
                }
                // A maxCount of 0 checks the first option, any other value the second.
                optionGroup.check(optionGroup.getChildAt(item.getMaxCount() == 0 ? 0 : 1).getId());
            } else if (viewType == 6) {
                inputView.setText(item.getHint());
                inputView.setHint(item.getTip());
                inputView.setEnabled(item.isEditable());
            }

            actionView.setText(item.getPlaceholder());
            actionView.setVisibility(TextUtils.isEmpty(item.getPlaceholder()) ? View.GONE : View.VISIBLE);
            removeView.setVisibility(item.isRequired() && hasValue && viewType != 6 ? View.VISIBLE : View.GONE);
            footerView.setText(item.getFooter());
            footerView.setVisibility(TextUtils.isEmpty(item.getFooter()) ? View.GONE : View.VISIBLE);
            itemView.setEnabled(item.isCheckable());
            binding = false;
        }

        private void onRowClick(View v) {
            ClickTracker.onClick(v);
            ArrangeTimeCallback callback = item != null ? callbackOf(item) : null;
            if (callback != null && item.isCheckable() && viewType != 2 && viewType != 8) {
                callback.onViewClick(v, item.getSelectedIndex());
            }
        }

        private void onActionClick(View v) {
            ClickTracker.onClick(v);
            ArrangeTimeCallback callback = item != null ? callbackOf(item) : null;
            if (callback != null) {
                callback.onViewClick(v, item.getSelectedIndex() == TAG_COURSE ? TAG_CREATE_COURSE : TAG_CLASS_MENU);
            }
        }

        private void onRemoveClick(View v) {
            ClickTracker.onClick(v);
            ArrangeTimeCallback callback = item != null ? callbackOf(item) : null;
            if (callback != null) {
                callback.onRemoved(item.getSelectedIndex());
            }
        }

        private void onOptionChecked(RadioGroup group, int checkedId) {
            if (binding || item == null) {
                return;
            }
            int index = group.indexOfChild(group.findViewById(checkedId));
            item.setMaxCount(index);
            ArrangeTimeCallback callback = callbackOf(item);
            if (callback != null) {
                callback.onSelected(item.getSelectedIndex());
            }
        }

        /** The lesson count rows keep the controller's number, the class period row its period. */
        private void onInputChanged(String text) {
            if (binding || item == null) {
                return;
            }
            item.setHint(text);
            CourseArrangeController controller = controllerOf(item);
            if (controller == null) {
                return;
            }
            int tag = item.getSelectedIndex();
            if (tag == TAG_COURSE_CODE || tag == TAG_LESSON_COUNT) {
                controller.setNumber(text);
            } else if (tag == TAG_CLASS_PERIOD) {
                controller.setClassPeriod(text);
            }
        }
    }
}
