/*
 * Builds and runs a right-side filter panel for a student list held by an IntentionStudentsView,
 * reading and writing that view's filter strings directly as the user taps tabs or picks dates,
 * ages, a source or a class. show() inflates the panel and binds its tab views into two FilterItem
 * lists. It then highlights the tabs that match the stored filters, wires every control, and dims
 * the activity window until the panel closes. Date, age, source and class choices open their own
 * dialogs or nested popups, whose callbacks store the value into filterData and redraw the
 * matching field through setFieldText. Save checks the age range and only then asks the view to
 * reload via refreshData, while Revert empties every filter string and repaints the panel.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.vod.common.utils.ToastUtil;
import com.quanevan.service.social.model.SEnrollSource;
import com.quanevan.service.user.model.EnumItemBean;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.AdapterSelectGradeGroup;
import com.quanevan.tyty.inst.customView.GradeSelectDialog;
import com.zhy.autolayout.AutoLinearLayout;

import app.coursemodel.CourseData;
import app.coursemodel.CourseItem;

import pickerdialog.DatePickerDialogs;
import pickerdialog.DatePickerViews;
import pickerdialog.PickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import choice.ChoiceItem;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.galrodex.FilterOption;

/**
 * Holds no filter state of its own: every choice is written straight into filterData, so picks
 * made before the panel is dismissed without Save stay in the view but the list is not reloaded.
 */
public class IntentionFilterPopup2 {
    private Activity activity;
    private ColorFilterTextView saveView;
    private ColorFilterTextView revertView;
    /**
     * Shared filter model and anchor: its string fields are read to preset the panel and written
     * by every picker, and its root view positions each popup.
     */
    private IntentionStudentsView filterData;
    private ColorFilterTextView studentFromView;
    private ColorFilterTextView startDateView;
    private ColorFilterTextView endDateView;
    private ColorFilterTextView minAgeView;
    private ColorFilterTextView maxAgeView;
    private ColorFilterTextView selectClassView;
    /**
     * Reassigned by whichever nested popup (source or class) was opened last, so it only ever
     * points at that popup's back button.
     */
    private AutoLinearLayout backLayout;
    private RecyclerView gradeListView;
    private RecyclerView sourceListView;
    private TextView titleView;
    /**
     * Set inside showSourcePopup; filterPopList reads it, so filtering works only after that popup
     * has been built.
     */
    private EditText searchEditText;
    private TextView sourceTagView;
    /**
     * Ages 1 to 99 in order, so an age's list index is always age minus one; rebuilt by
     * fillAgeOptions on each show.
     */
    private List<ChoiceItem<Integer>> ageOptions;

    /**
     * Pairs a tab view with the code string written into filterData when that tab is tapped and
     * compared against filterData when the panel opens.
     */
    public class FilterItem {
        public FilterItem(ColorFilterTextView v, String t) {
            view = v;
            value = t;
        }

        ColorFilterTextView view;
        String value;
    }

    /**
     * typeItems feed channelFilter and statusItems feed searchType; both are cleared and refilled
     * in bindViews on every show.
     */
    private List<FilterItem> typeItems = new ArrayList<>();
    private List<FilterItem> statusItems = new ArrayList<>();

    /**
     * Only stores references; no views exist until show() inflates the layout.
     */
    public IntentionFilterPopup2(Activity act, IntentionStudentsView view) {
        activity = act;
        filterData = view;
    }

    /**
     * Narrows the given option list by the text in searchEditText and hands the result to the
     * adapter; an empty search box restores the full list.
     */
    private void filterPopList(AdapterIntentionPopList adapterPopListPop, List<FilterOption> list, View v) {
        ClickTracker.onClick(v);
        String title = searchEditText.getText().toString();
        if (!TextUtils.isEmpty(title)) {
            adapterPopListPop.setData(filterBySearch(list, title.toString()));
        } else {
            adapterPopListPop.setData(list);
        }
    }

    // 当前选中标签的背景色
    private void refreshItemStates(View tab, List<FilterItem> items, boolean clear) {
        // With clear set, every tab gets the plain style regardless of tab; otherwise the tab
        // matched by reference gets the highlighted style and all others the plain one, so passing
        // null with clear false also leaves all tabs plain.
        for (int i = 0; i < items.size(); i++) {
            if (clear) {
                SkinUtils.setViewBackground(items.get(i).view, R.drawable.bg_edit_text_sex_land);
                SkinUtils.setTextColor(items.get(i).view, R.color.ls_warning_fliter_color);
            } else {
                // Identity comparison: tab must be the very view instance stored in the list, as
                // passed by the click listener or syncSelections.
                if (items.get(i).view == tab) {      //选中背景色
                    SkinUtils.setViewBackground(items.get(i).view, R.drawable.bg_s_theme_color_c_25);
                    SkinUtils.setTextColor(items.get(i).view, R.color.ls_color_white);
                } else {
                    SkinUtils.setViewBackground(items.get(i).view, R.drawable.bg_edit_text_sex_land);
                    SkinUtils.setTextColor(items.get(i).view, R.color.ls_warning_fliter_color);
                }
            }
        }
    }

    // 添加监听
    private void bindItemClicks(List<FilterItem> items, int type) {
        // index is copied into a final local so each listener reads its own item's value rather
        // than the loop variable.
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            items.get(i).view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    // The type code picks which filterData field the tapped tab's value goes to; a
                    // type matching neither constant only repaints the tabs.
                    if (type == CluePopUtil.sixthIndex) {
                        filterData.channelFilter = items.get(index).value;
                    } else if (type == CluePopUtil.fourthIndex) {
                        filterData.searchType = items.get(index).value;
                    }
                    refreshItemStates(view, items, false);
                }
            });
        }
    }

    // 更新筛选部分TextView
    private void refreshFieldTexts() {
        // 来源
        setFieldText(studentFromView, SkinUtils.getString(R.string.description_select), filterData.sourceTitle);

        // 创建日期区间
        setFieldText(startDateView, SkinUtils.getString(R.string.description_ksrq), filterData.levelFilter);
        // Start date is kept in levelFilter and end date in gradeFilter; setDate and
        // showDatePicker rely on the same pairing.
        setFieldText(endDateView, SkinUtils.getString(R.string.description_jsrq), filterData.gradeFilter);

        // 年龄区间
        String strMinAge = TextUtils.isEmpty(filterData.stateFilter) ? "" : String.format(SkinUtils.getString(R.string.description_sui_enq_s), filterData.stateFilter);
        setFieldText(minAgeView, SkinUtils.getString(R.string.description_zxnl), strMinAge);

        String strMaxAge = TextUtils.isEmpty(filterData.sortFilter) ? "" : String.format(SkinUtils.getString(R.string.description_sui_enq_s), filterData.sortFilter);
        setFieldText(maxAgeView, SkinUtils.getString(R.string.description_zdnl), strMaxAge);

        // 选择班级
        setFieldText(selectClassView, SkinUtils.getString(R.string.description_select), filterData.regionFilter);
    }

    /**
     * Null views are skipped, so this is harmless before bindViews has run.
     */
    private void setFieldText(TextView view, String defaultTitle, String realTitle) {
        if (view != null) {
            String title = TextUtils.isEmpty(realTitle) ? defaultTitle : realTitle;
            view.setText(title);
            // Color signals whether a real value is set: light for the placeholder, theme color
            // for a stored value.
            SkinUtils.setTextColor(view, TextUtils.isEmpty(realTitle) ? R.color.ls_color_light : R.color.ls_color_theme);
        }
    }

    /**
     * Opens the picker on age minus one, matching ageOptions; for example a stored "5" selects
     * index 4, whose value is 5, and an empty age falls back to "1", which is index 0.
     */
    private void showAgePicker(final boolean isMinAge, String age) {
        new DatePickerDialogs<Integer, ChoiceItem<Integer>>(activity).setOnSelectListener(
                new PickerDialog.PickerListener<Integer, ChoiceItem<Integer>>() {
                    @Override
                    public void onPicked(ChoiceItem<Integer> selectedOption, ChoiceItem<Integer> selectedOption1, ChoiceItem<Integer> selectedOption2, View v) {
                        if (isMinAge) {
                            filterData.stateFilter = selectedOption.getValue().toString();
                            setFieldText(minAgeView, SkinUtils.getString(R.string.description_zxnl), selectedOption.getLabel());
                        } else {
                            filterData.sortFilter = selectedOption.getValue().toString();
                            setFieldText(maxAgeView, SkinUtils.getString(R.string.description_zdnl), selectedOption.getLabel());
                        }
                        // Only warns with a toast; the picked age is already stored, and the
                        // return value is ignored here because Save is where an invalid range is
                        // blocked.
                        isAgeRangeValid();
                    }
                }
        ).show(ageOptions, null, null, Integer.parseInt(TextUtils.isEmpty(age) ? "1" : age) - 1, "");
    }

    /**
     * Rejects a pick that would cross the other end of the range, showing a toast and leaving both
     * the stored value and the field text unchanged.
     */
    private void setDate(String date, boolean isStart) {
        if (isStart) {
            // For a start date, the stored end date (gradeFilter) is compared against the new
            // date, and the start date is kept only when that check is false.
            if (DateUtils.isEarlierDate(filterData.gradeFilter, date)) {
                ToastUtil.showToast(activity, SkinUtils.getString(R.string.message_start_date_biger_alert));
            } else {
                filterData.levelFilter = date;
                setFieldText(startDateView, SkinUtils.getString(R.string.description_ksrq), filterData.levelFilter);
            }
        } else {
            // For an end date, the new date is compared against the stored start date
            // (levelFilter).
            if (DateUtils.isEarlierDate(date, filterData.levelFilter)) {
                ToastUtil.showToast(activity, SkinUtils.getString(R.string.message_end_date_lesser_alert));
            } else {
                filterData.gradeFilter = date;
                setFieldText(endDateView, SkinUtils.getString(R.string.description_jsrq), filterData.gradeFilter);
            }
        }
    }

    /**
     * Returns true while either bound is empty, so a single-sided age range always passes.
     */
    private boolean isAgeRangeValid() {
        if (TextUtils.isEmpty(filterData.stateFilter) || TextUtils.isEmpty(filterData.sortFilter)) {
            return true;
        }
        // Both strings come from ageOptions values, so parseInt sees plain integers; equal ages
        // pass, and only min greater than max fails.
        if (Integer.parseInt(filterData.stateFilter) > Integer.parseInt(filterData.sortFilter)) {
            ToastUtil.showToast(activity, SkinUtils.getString(R.string.message_age_alert_min));
            return false;
        }
        return true;
    }

    //按搜索文字过滤
    private List<FilterOption> filterBySearch(List<FilterOption> items, String title) {
        // Keeps options whose name contains title as a case-sensitive substring, in original
        // order; an empty input list yields an empty list.
        List<FilterOption> tmpList = new ArrayList<>();
        for (int index = 0, count = items.size(); index < count; index++) {
            if (items.get(index).name.contains(title)) {
                tmpList.add(items.get(index));
            }
        }
        return tmpList;
    }

    /**
     * 选择来源Popup
     */
    private void showSourcePopup() {
        // Nested full-height popup for choosing a source; it is opened over the filter panel and
        // does not change window alpha.
        View listView = this.activity.getLayoutInflater().inflate(R.layout.pop_select_list, null);
        PopupWindow popWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        AdapterIntentionPopList sourceAdapter = new AdapterIntentionPopList(this.activity, new AdapterIntentionPopList.OnSourceSelectListener() {
            @Override
            public void onItemSelected(String id, String name, String title) {
                // Selection dismisses first, then stores both the id and the display title, and
                // shows the title in the source field.
                popWindow.dismiss();
                filterData.sourceId = id;
                filterData.sourceTitle = title;
                setFieldText(studentFromView, SkinUtils.getString(R.string.button_qxzzsly), filterData.sourceTitle);
            }
        });

        List<FilterOption> filterOptions = new ArrayList<>();
        backLayout = listView.findViewById(R.id.llBack);
        titleView = listView.findViewById(R.id.cftvListTitle);
        AutoLinearLayout llSearchContainer = listView.findViewById(R.id.search_container);
        searchEditText = listView.findViewById(R.id.etContentText);
        // The search row and its button are hidden, so the source list is shown unfiltered.
        llSearchContainer.setVisibility(View.GONE);
        sourceListView = listView.findViewById(R.id.rvPopList);
        ColorFiltImageView searchBtn = listView.findViewById(R.id.search_sure_btn);
        searchBtn.setVisibility(View.GONE);

        searchBtn.setOnClickListener(v -> filterPopList(sourceAdapter, filterOptions, v));

        SkinUtils.setText(titleView, R.string.button_xzxyly);

        // Every enroll source from the app runtime becomes an unselected option, using id as code
        // and title as name.
        for (SEnrollSource source : AppBootstrap.appRuntime.enrollSource.data) {
            FilterOption option = new FilterOption(source.id, source.title, false);
            filterOptions.add(option);
        }

        sourceAdapter.setData(filterOptions);
        sourceListView.setAdapter(sourceAdapter);
        // Anchored to the right edge of the list view's root, the same placement used by the main
        // panel and the class popup.
        popWindow.showAtLocation(this.filterData.getRootView(), Gravity.RIGHT, 0, 0);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                popWindow.dismiss();
            }
        });

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 显示DatePicker的方法
     */
    private void showDatePicker(String date, final boolean isStart) {
        // An empty date opens the picker at today; otherwise the picker starts at the stored date.
        if (!TextUtils.isEmpty(date)) {
            // A shorter value such as yyyy-MM gets a day suffix so it has the ten characters
            // dateOnlyFormatter expects.
            if (date.length() < 10) {
                date += "-01";
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.dateOnlyFormatter.toDate(date));
            // Calendar.MONTH is zero-based and is passed through unchanged, so the picker must
            // take a zero-based month.
            DatePickerDialogs.showDatePicker(
                    this.activity,
                    "",
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    new DatePickerViews.OnDateSelectListener() {
                        @Override
                        public void onDateSelected(Date item, View v) {
                            // Both branches format the pick as yyyy-MM-dd before handing it to
                            // setDate, keeping stored dates parseable the next time the picker
                            // opens.
                            String date = DateUtils.dateOnlyFormatter.formatDate(item, "yyyy-MM-dd");
                            setDate(date, isStart);
                        }
                    });
        } else {
            DatePickerDialogs.showDatePickerNow(
                    this.activity,
                    "",
                    new DatePickerViews.OnDateSelectListener() {
                        @Override
                        public void onDateSelected(Date item, View v) {
                            String date = DateUtils.dateOnlyFormatter.formatDate(item, "yyyy-MM-dd");

                            setDate(date, isStart);
                        }
                    });
        }
    }

    /**
     * 设置PopupWindow所在界面透明度
     *
     * @param f 透明度
     */
    public void setWindowAlpha(float f) {
        // Window alpha is applied to the whole activity window; show() sets 0.5 to dim it and the
        // dismiss listener restores 1.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = f;
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * This clears every stored filter and the on-screen selections. The list is not reloaded until
     * Save calls refresh on the list.
     */
    public void resetFilters() {
        // Every string is set to empty rather than null, which syncSelections and setFieldText
        // need, since they call equals and isEmpty on these fields.
        filterData.sourceId = "";
        filterData.sourceTitle = "";
        filterData.levelFilter = "";
        filterData.gradeFilter = "";
        filterData.stateFilter = "";
        filterData.sortFilter = "";
        filterData.channelFilter = "";
        filterData.reserveFilter = "";
        filterData.timeFilter = "";
        filterData.regionFilter = "";
        filterData.subjectName = "";
        filterData.subjectId = "";
        filterData.searchType = "";
        // Passing clear true drops the highlight from every tab in both groups.
        refreshItemStates(null, typeItems, true);
        refreshItemStates(null, statusItems, true);
        refreshFieldTexts();
    }

    /**
     * Must run in this order: views are bound before syncSelections reads them, and listeners are
     * attached before the popup is shown.
     */
    public void show() {
        CluePopUtil.getInstance().init(activity);

        View view = activity.getLayoutInflater().inflate(R.layout.pop_common_clue_switch, null);
        // Each call inflates a fresh layout, so all view fields and both FilterItem lists are
        // rebound to the new views.
        bindViews(view);

        PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // Repaints tabs and field texts from filterData so a reopened panel shows the filters
        // already stored.
        syncSelections();
        bindClickListeners(popWindow);

        popWindow.setBackgroundDrawable(new ColorDrawable(SkinUtils.getColor(R.color.ls_color_black)));
        popWindow.showAtLocation(filterData.getRootView(), Gravity.RIGHT, 0, 0);
        // Dims the activity behind the panel; the dismiss listener below is the only place that
        // restores full opacity.
        setWindowAlpha(0.5f);

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the panel closes, whether by Save, outside touch or back, so the
                // window never stays dimmed.
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Status tabs take their value from mapping their visible text through levelNames, and type
     * tabs from their index in the view's genderNames.
     */
    private void bindViews(View view) {
        // Clearing prevents views from an earlier show from being kept alongside the newly
        // inflated ones.
        typeItems.clear();
        statusItems.clear();

        for (int i = 0; i < CluePopUtil.tabViewIds.length; i++) {
            ColorFilterTextView tab = view.findViewById(CluePopUtil.tabViewIds[i]);
            String title = tab.getText().toString();
            // The tab's displayed text is the lookup key, so a tab whose text does not match a
            // level name gets whatever mapOptionToCode returns for a miss.
            String value = AppUtils.mapOptionToCode(title, CluePopUtil.levelNames);
            statusItems.add(new FilterItem(tab, value));
        }
        String[] genderNames = filterData.genderNames;
        for (int j = 0; j < CluePopUtil.genderViewIds.length; j++) {
            ColorFilterTextView tab = view.findViewById(CluePopUtil.genderViewIds[j]);
            // Type tabs store a position-derived index string, which is what channelFilter is
            // compared against in syncSelections.
            String index = AppUtils.mapOptionToIndex(tab.getText().toString(), genderNames);
            typeItems.add(new FilterItem(tab, index));
        }

        studentFromView = view.findViewById(R.id.cftvStudentFrom);
        startDateView = view.findViewById(R.id.cftvCreateStartDate);
        endDateView = view.findViewById(R.id.cftvCreateEndDate);
        minAgeView = view.findViewById(R.id.cftvMinAge);
        maxAgeView = view.findViewById(R.id.cftvMaxAge);
        selectClassView = view.findViewById(R.id.cftvSelectClass);
        revertView = view.findViewById(R.id.cftvRevert);
        saveView = view.findViewById(R.id.cftvSave);
        sourceTagView = view.findViewById(R.id.tv_source_tag);
        sourceTagView.setText(SkinUtils.getString(R.string.button_xyly));
        // In that app mode, the class selection block (all_grade) is hidden from the panel.
        if (AppBootstrap.isQiPei()) {
            view.findViewById(R.id.all_grade).setVisibility(View.GONE);
        }
    }

    /**
     * Creates the list once and then refills it, so the same list instance is reused across shows.
     */
    private void fillAgeOptions() {
        if (ageOptions == null) {
            ageOptions = new ArrayList<>();
        }
        ageOptions.clear();
        // Value and key are both the age number, and the label is the formatted age string shown
        // in the picker and the field.
        for (int i = 1; i < 100; i++)
            ageOptions.add(new ChoiceItem<Integer>(i, i, String.format(SkinUtils.getString(R.string.description_sui_enq_s), i)));
    }

    /**
     * Highlights at most the tabs whose value equals the stored filter; with an empty filter and
     * no tab valued empty, every tab stays plain.
     */
    private void syncSelections() {
        for (int i = 0; i < typeItems.size(); i++) {
            // channelFilter and searchType must be non-null here, because equals is called on them
            // directly.
            if (filterData.channelFilter.equals(typeItems.get(i).value)) {
                refreshItemStates(typeItems.get(i).view, typeItems, false);
            }
        }

        for (int i = 0; i < statusItems.size(); i++) {
            if (filterData.searchType.equals(statusItems.get(i).value)) {
                refreshItemStates(statusItems.get(i).view, statusItems, false);
            }
        }

        refreshFieldTexts();
    }

    /**
     * Age options are filled before any age listener can open the picker that reads them.
     */
    private void bindClickListeners(PopupWindow popWindow) {
        fillAgeOptions();

        // Type tabs write channelFilter and status tabs write searchType, mirroring the
        // comparisons in syncSelections.
        bindItemClicks(typeItems, CluePopUtil.sixthIndex);
        bindItemClicks(statusItems, CluePopUtil.fourthIndex);

        studentFromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showSourcePopup();
            }
        });

        // Each date field reopens the picker on its own stored value, so an empty value starts at
        // today.
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showDatePicker(filterData.levelFilter, true);
            }
        });

        // The end date picker passes false, which sends the result to gradeFilter through setDate.
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showDatePicker(filterData.gradeFilter, false);
            }
        });

        // Age pickers open on the stored age, and the boolean routes the result to stateFilter
        // (min) or sortFilter (max).
        minAgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showAgePicker(true,filterData.stateFilter);
            }
        });

        maxAgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showAgePicker(false, filterData.sortFilter);
            }
        });

        selectClassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showGradePopup();
            }
        });

        revertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                resetFilters();
            }
        });

        // Save is the only path that reloads the list; an invalid age range keeps the panel open
        // after the toast.
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (!isAgeRangeValid()) {
                    return;
                }
                // The view reloads from the filter fields already written by the pickers and tabs,
                // so nothing is copied here.
                filterData.refreshData();
                popWindow.dismiss();
            }
        });
    }

    /**
     * Turns the runtime's teaching items into two-level CourseData groups for the class picker and
     * stores the chosen child into three filter fields.
     */
    private void showGradePopup() {
        List<EnumItemBean> list = AppBootstrap.appRuntime.teachingItems;
        ArrayList<CourseData> dataList = new ArrayList<>();

        // Groups map title to title, type to subtitle and id to id; each item's child list must be
        // non-null.
        for (int i = 0; i < list.size(); i++) {
            CourseData course = new CourseData();
            course.setTitle(list.get(i).title);
            course.setSubtitle(list.get(i).type);
            course.setId(list.get(i).id);

            ArrayList<CourseItem> items = new ArrayList<>();

            for (int j = 0; j < list.get(i).child.size(); j++) {
                CourseItem item = new CourseItem();
                item.setSubtitle(list.get(i).child.get(j).title);
                item.setDetail(list.get(i).child.get(j).type);
                // Child fields are shifted: title goes to subtitle, type to detail, and id to
                // title, so the listener below reads the id back through getTitle.
                item.setTitle(list.get(i).child.get(j).id);
                items.add(item);
            }
            course.setItems(items);
            dataList.add(course);
        }

        View listView = this.activity.getLayoutInflater().inflate(R.layout.pop_select_grade, null);

        PopupWindow popWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // The stored reserveFilter (the child id) is handed to the adapter, which can use it to
        // mark the current class.
        AdapterSelectGradeGroup adapterPop = new AdapterSelectGradeGroup(this.activity, dataList, filterData.reserveFilter);
        backLayout = listView.findViewById(R.id.llBack);
        gradeListView = listView.findViewById(R.id.rvSelectGradeGroup);
        gradeListView.setAdapter(adapterPop);
        gradeListView.setLayoutManager(new LinearLayoutManager(activity));
        adapterPop.setListener(new GradeSelectDialog.GradeSelectListener() {
            @Override
            public void onGradeSelected(CourseItem item) {
                // reserveFilter receives the child id, timeFilter its type, and regionFilter its
                // title, which is the text shown in the class field.
                filterData.reserveFilter = item.getTitle();
                filterData.timeFilter = item.getDetail();
                filterData.regionFilter = item.getSubtitle();

                setFieldText(selectClassView, SkinUtils.getString(R.string.description_select), filterData.regionFilter);
                popWindow.dismiss();
            }
        });

        // Shown over the filter panel; its back button and a selection both dismiss it without
        // touching the panel's dimming.
        popWindow.showAtLocation(this.filterData.getRootView(), Gravity.RIGHT, 0, 0);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                popWindow.dismiss();
            }
        });

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }
}
