/*
 * Builds and shows a right-anchored filter popup whose selections are written straight into the
 * public search fields of an IntentionStudentListView. When the popup is reopened, those fields
 * are read back to redraw the current choices. show() inflates the layout, and initViews fills
 * three FilterItem chip lists. searchConditionFunction then highlights the chips and texts that
 * match the stored fields, and bindClickListeners wires the chips, the sub-popups (tracer list,
 * enroll source list, course picker, date pickers), reset and save. initViews must run before the
 * other two steps, because both read the lists and view fields it assigns.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.vod.common.utils.ToastUtil;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.IntendTracerResponse;
import com.quanevan.service.social.model.SEnrollSource;
import com.quanevan.service.social.model.SIntendTracers;
import com.quanevan.service.user.model.EnumItemBean;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.AdapterSelectGradeGroup;
import com.quanevan.tyty.inst.customView.GradeSelectDialog;
import com.zhy.autolayout.AutoLinearLayout;

import app.coursemodel.CourseData;
import app.coursemodel.CourseItem;
import app.device.SizeUtils;
import app.galrodex.FilterOption;
import app.helper.ViewStyleHelper;
import pickerdialog.DatePickerDialogs;
import pickerdialog.DatePickerViews;
import resource.SkinUtils;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Each instance is tied to one activity and one list view. The chip lists and view fields are
 * rebuilt on every show() call, because initViews clears the lists and looks the views up in a
 * freshly inflated layout.
 */
public class IntentionFilterPopup {

    /**
     * Follow-status chips from the layout. Tapping one stores its value in searchTracer.
     */
    private List<FilterItem> followItems = new ArrayList<>();
    /**
     * Level chips from the layout. Tapping one stores its value in searchName.
     */
    private List<FilterItem> tabItems = new ArrayList<>();
    /**
     * Stage chips created at runtime from readItems. Tapping one stores the item's type string in
     * searchStatus.
     */
    private List<FilterItem> stageItems = new ArrayList<>();

    /**
     * Assigned by initViews from the pop_clue_switch layout, so they stay null until show() has
     * run. commonCheckFunction returns early on a null view for this reason.
     */
    private ColorFilterTextView studentFromView;
    private ColorFilterTextView selectFollowView;//当前追踪人
    private ColorFilterTextView selectClassView;
    private ColorFilterTextView startDateView;//开始时间
    private ColorFilterTextView endDateView;//结束时间
    private ColorFilterTextView revertView;//重置
    private ColorFilterTextView saveView;//保存
    private GridLayout traceStageGrid;

    /**
     * These four are reassigned every time a list or course sub-popup opens. onSearch reads
     * contentEditText, so it always refers to the most recently opened list popup.
     */
    private AutoLinearLayout backLayout;
    private AutoLinearLayout selectFollowLayout;
    private TextView listTitleView;
    private EditText contentEditText;
    private RecyclerView popListView;
    /**
     * Looked up in show() only so they can be hidden in the lite edition.
     */
    private TextView ycjTextView;
    private View lineView;
    private AutoLinearLayout gradeLayout;
    private TextView sourceTagView;

    private Activity activity;

    private IntentionStudentListView studentListView;

    /**
     * Only stores the references. No view is inflated until show() is called.
     */
    public IntentionFilterPopup(Activity activity, IntentionStudentListView intentionStudentListView) {
        this.activity = activity;
        this.studentListView = intentionStudentListView;
    }

    /**
     * 对按钮设值
     */
    private void commonCheckFunction(ColorFilterTextView cftv, String str, String mStr) {
        // When mStr is null or empty, the placeholder str is shown in the light color; otherwise
        // the value is shown in the theme color. For example, searchLevel "" shows the
        // placeholder, while a non-empty level name is shown highlighted.
        if (cftv == null) {
            return;
        }
        cftv.setText(TextUtils.isEmpty(mStr) ? str : mStr);
        SkinUtils.setTextColor(cftv, TextUtils.isEmpty(mStr) ? R.color.ls_color_light : R.color.ls_color_theme);
    }

    /**
     * 设置开始日期和结束日期
     */
    private void checkDateTextFunction(String text, boolean isStartDate) {
        // The start date is kept in searchTime and the end date in searchOrigin. For a start date,
        // isEarlierDate gets the current end date first and the picked date second. When that
        // returns true, only a toast is shown and searchTime and the button text stay unchanged.
        if (isStartDate) {
            if (DateUtils.isEarlierDate(studentListView.searchOrigin, text)) {
                ToastUtil.showToast(activity, SkinUtils.getString(R.string.message_start_date_biger_alert));
            } else {
                studentListView.searchTime = text;
                commonCheckFunction(startDateView, SkinUtils.getString(R.string.description_ksrq), studentListView.searchTime);
            }
        } else {
            // For an end date, the arguments are the picked date and then the current start date.
            // When that returns true, searchOrigin is left as it was.
            if (DateUtils.isEarlierDate(text, studentListView.searchTime)) {
                ToastUtil.showToast(activity, SkinUtils.getString(R.string.message_end_date_lesser_alert));
            } else {
                studentListView.searchOrigin = text;
                commonCheckFunction(endDateView, SkinUtils.getString(R.string.description_jsrq), studentListView.searchOrigin);
            }
        }
    }//checkDateTextFunction

    /**
     * Returns a new list holding the options whose name contains keyword, in their original order;
     * the input list is not changed. The match is case-sensitive, so "Li" matches "Li Ming" but
     * not "li ming".
     */
    private List<FilterOption> filterByKeyword(List<FilterOption> mutileItemList, String keyword) {
        List<FilterOption> mutileItemOptions = new ArrayList<>();
        for (int i = 0; i < mutileItemList.size(); i++) {
            if (mutileItemList.get(i).name.contains(keyword)) {
                mutileItemOptions.add(mutileItemList.get(i));
            }
        }
        return mutileItemOptions;
    }

    /**
     * 查询条件回显
     */
    private void searchConditionFunction() {
        // Relies on searchTracer, searchName and searchStatus being non-null; resetFilters leaves
        // them as "". Each matching chip is highlighted and its siblings are reset. If several
        // chips share a value, the last one stays highlighted. If none match, the chips keep their
        // inflated style.
        for (int i = 0; i < followItems.size(); i++) {
            if (studentListView.searchTracer.equals(followItems.get(i).value)) {
                updateFilterStyles(followItems.get(i).view, followItems, false);
            }
        }

        for (int i = 0; i < tabItems.size(); i++) {
            if (studentListView.searchName.equals(tabItems.get(i).value)) {
                updateFilterStyles(tabItems.get(i).view, tabItems, false);
            }
        }

        for (int i = 0; i < stageItems.size(); i++) {
            if (studentListView.searchStatus.equals(stageItems.get(i).value)) {
                updateFilterStyles(stageItems.get(i).view, stageItems, false);
            }
        }

        //普通字段的回显
        refreshFilterTexts();
    }

    /**
     * The index constants tell bindFilterItems which search field each chip list writes to. The
     * listeners below close over pw, so this must run after the popup window is created.
     */
    private void bindClickListeners(PopupWindow pw) {
        bindFilterItems(followItems, CluePopUtil.thirdIndex);
        bindFilterItems(tabItems, CluePopUtil.fourthIndex);
        bindFilterItems(stageItems, CluePopUtil.fifthIndex);

        selectFollowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // The tracer list is fetched again on every tap and the sub-popup opens only when
                // the call succeeds. Null data or a null list still opens the popup, with no
                // entries.
                ServiceRegistry.socialService.getIntendTracers(new ResponseCallback<IntendTracerResponse>() {
                    @Override
                    public void onResult(IntendTracerResponse result, Exception e) {
                        if (ErrorHandler.handleError(activity, result, e)) {
                            ArrayList<SIntendTracers.SIntendTracer> tracers = new ArrayList<>();
                            if (result.data != null && result.data.list != null) {
                                tracers.addAll(result.data.list);
                            }
                            showListPopup(CluePopUtil.secondIndex, tracers);
                        } else {
                            // On failure, only a debug log is written and no popup appears.
                            LSLogUtils.d("ClueManageSwitchPopUtil : " + SkinUtils.getString(R.string.message_tst_get) + SkinUtils.getString(R.string.description_gjr));
                        }
                    }
                });

            }
        });

        studentFromView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // firstIndex makes showListPopup use the enroll sources held in the app runtime,
                // so no tracer list is passed.
                showListPopup(CluePopUtil.firstIndex, null);
            }
        });
        selectClassView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                showGradeGroupPopup();
            }
        });
        startDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // The stored value seeds the picker, so it opens on the current start date when
                // one is set.
                String time = studentListView.searchTime;
                showDatePicker(time, true);
            }
        });
        endDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                String text = studentListView.searchOrigin;
                showDatePicker(text, false);
            }
        });

        revertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                resetFilters();
            }
        });

        saveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // Save does not apply anything here; it calls onStop on the list view and then
                // dismisses. The dismiss listener set in show() restores the window alpha.
                studentListView.onStop();
                pw.dismiss();
            }
        });
    }

    /**
     * The follow and level chips come from fixed layout ids, and each chip's value is derived by
     * mapping its label text through the matching option array. Stage chips are built from
     * readItems in order, and the loop breaks at the first completeAudition or completePayment
     * item, or at bookingAudition in the lite edition. For types [a, b, completeAudition, c],
     * chips are made only for a and b.
     */
    private void initViews(View view) {
        followItems.clear();
        String[] optionFollowNames = CluePopUtil.clueStatusNames;
        int[] followIds = CluePopUtil.followUpViewIds;
        for (int i = 0; i < followIds.length; i++) {
            ColorFilterTextView cftv = (ColorFilterTextView) view.findViewById(followIds[i]);
            String sStr = cftv.getText().toString();
            // The chip's label text is mapped through clueStatusNames to get the stored value.
            String key = IntentUtils.mapOptionToValue(sStr, optionFollowNames);
            followItems.add(new FilterItem(cftv, key));
        }

        tabItems.clear();
        String[] levelNames = CluePopUtil.levelNames;
        int[] tabIds = CluePopUtil.tabViewIds;
        for (int i = 0; i < tabIds.length; i++) {
            ColorFilterTextView cftv = (ColorFilterTextView) view.findViewById(tabIds[i]);
            String sStr = cftv.getText().toString();
            // Same as above, but the chip label must match an entry in levelNames.
            String key = IntentUtils.mapOptionToCode(sStr, levelNames);
            tabItems.add(new FilterItem(cftv, key));
        }

        selectFollowLayout = (AutoLinearLayout) view.findViewById(R.id.llSelectFollow);
        selectFollowView = (ColorFilterTextView) view.findViewById(R.id.cftvSelectFollow);//当前追踪人
        studentFromView = (ColorFilterTextView) view.findViewById(R.id.cftvStudentFrom);
        selectClassView = (ColorFilterTextView) view.findViewById(R.id.cftvSelectClass);
        startDateView = (ColorFilterTextView) view.findViewById(R.id.cftvStartDate);//开始时间
        endDateView = (ColorFilterTextView) view.findViewById(R.id.cftvEndDate);
        revertView = (ColorFilterTextView) view.findViewById(R.id.cftvRevert);
        saveView = (ColorFilterTextView) view.findViewById(R.id.cftvSave);
        traceStageGrid = (GridLayout) view.findViewById(R.id.glTraceStage);
        // The tracer selection row is shown only when the list view reports isShowAll().
        selectFollowLayout.setVisibility(studentListView.isShowAll() ? View.VISIBLE : View.GONE);

        sourceTagView = (TextView) view.findViewById(R.id.tv_source_tag);
        sourceTagView.setText(SkinUtils.getString(R.string.button_xyly));

        stageItems.clear();
        List<EnumItemBean> itembeans = AppBootstrap.appRuntime.readItems;
        for (int index = 0; index < itembeans.size(); index++) {
            if (AppBootstrap.isLiteEdition()) {
                if ("bookingAudition".equals(itembeans.get(index).type)) {
                    break;
                }
            }
            if ("completeAudition".equals(itembeans.get(index).type) ||
                    "completePayment".equals(itembeans.get(index).type)) {
                break;
            }
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            ColorFilterTextView textView = new ColorFilterTextView(activity);
            textView.setHeight(SizeUtils.scaleWidth(56));
            textView.setWidth(SizeUtils.scaleHeight(200));
            layoutParams.topMargin = SizeUtils.scaleHeight(20);
            // Odd-indexed chips are aligned right inside their grid cell.
            if (index % 2 != 0) {
                layoutParams.setGravity(Gravity.RIGHT);
            }
            SkinUtils.setViewBackgroundDrawable(textView, R.drawable.bg_edit_text_sex_land);
            textView.setText(itembeans.get(index).title);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, R.dimen.text_content_small_font));
            SkinUtils.setTextColor(textView, R.color.ls_warning_fliter_color);
            stageItems.add(new FilterItem(textView, itembeans.get(index).type));
            // The grid comes from the layout inflated in this show() call, so chips from earlier
            // openings do not pile up.
            traceStageGrid.addView(textView, layoutParams);
        }

    }


    /**
     * 打开课程
     */
    private void showGradeGroupPopup() {

        // Copies the teachingItems tree into CourseData groups and CourseItem children. Each
        // child's title goes to the item subtitle, its type to the detail, and its id to the item
        // title. Every group's child list must be non-null for the inner loop.
        List<EnumItemBean> courselist = AppBootstrap.appRuntime.teachingItems;
        ArrayList<CourseData> listitems = new ArrayList<CourseData>();//存放学习阶段
        for (int i = 0; i < courselist.size(); i++) {
            CourseData data = new CourseData();
            data.setTitle(courselist.get(i).title);
            data.setSubtitle(courselist.get(i).type);
            data.setId(courselist.get(i).id);

            ArrayList<CourseItem> items = new ArrayList<CourseItem>();
            CourseItem item;
            for (int j = 0; j < courselist.get(i).child.size(); j++) {
                item = new CourseItem();
                item.setSubtitle(courselist.get(i).child.get(j).title);
                item.setDetail(courselist.get(i).child.get(j).type);
                item.setTitle(courselist.get(i).child.get(j).id);
                items.add(item);
            }
            data.setItems(items);

            listitems.add(data);

        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View popview = inflater.inflate(R.layout.pop_select_grade, null);
        final PopupWindow pw = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The adapter receives the current searchSource, which holds the id of the last chosen
        // child.
        AdapterSelectGradeGroup adapter = new AdapterSelectGradeGroup(activity, listitems, studentListView.searchSource, false);
        backLayout = (AutoLinearLayout) popview.findViewById(R.id.llBack);//返回
        RecyclerView recyclerView = (RecyclerView) popview.findViewById(R.id.rvSelectGradeGroup);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter.setListener(new GradeSelectDialog.GradeSelectListener() {
            @Override
            public void onGradeSelected(CourseItem item) {

                // Reverses the mapping above: child id goes to searchSource, type to searchPhone
                // and title to searchLevel. The button then shows the child title.
                studentListView.searchSource = item.getTitle();
                studentListView.searchPhone = item.getDetail();
                studentListView.searchLevel = item.getSubtitle();
                commonCheckFunction(selectClassView, SkinUtils.getString(R.string.description_select), studentListView.searchLevel);
                pw.dismiss();
            }
        });
        // Opened against the list view's root at the right edge, full height, on top of the filter
        // popup.
        pw.showAtLocation(studentListView.getRootView(), Gravity.RIGHT, 0, 0);

        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                pw.dismiss();
            }
        });
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }


    /**
     * clickTag secondIndex builds the tracer list from the fetched tracers and shows the search
     * box. Any other tag ignores tracers and lists the runtime enroll sources instead. Each option
     * starts unselected.
     */
    private void showListPopup(final int clickTag, ArrayList<SIntendTracers.SIntendTracer> tracers) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.pop_select_list, null);
        final PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        List<FilterOption> mutileItemOptions = new ArrayList<>();
        backLayout = (AutoLinearLayout) view.findViewById(R.id.llBack);//返回
        listTitleView = (TextView) view.findViewById(R.id.cftvListTitle);//标题
        AutoLinearLayout mSearchLayout = (AutoLinearLayout) view.findViewById(R.id.search_container);
        contentEditText = (EditText) view.findViewById(R.id.etContentText);
        mSearchLayout.setVisibility(clickTag == CluePopUtil.secondIndex ? View.VISIBLE : View.GONE);
        popListView = (RecyclerView) view.findViewById(R.id.rvPopList);
        final AdapterIntentionPopList mSelectAdapter = new AdapterIntentionPopList(activity, new AdapterIntentionPopList.OnItemSelectListener() {
            @Override
            public void onItemSelected(String displayName, String titleFrom, String titleValue) {
                pw.dismiss();
                // For tracers, titleValue goes to searchRegion and displayName to searchChannel,
                // and the button shows searchRegion.
                if (clickTag == CluePopUtil.secondIndex) {
                    studentListView.searchRegion = titleValue;
                    studentListView.searchChannel = displayName;
                    commonCheckFunction(selectFollowView, SkinUtils.getString(R.string.button_qxzgjr), studentListView.searchRegion);
                } else if (clickTag == CluePopUtil.firstIndex) {
                    studentListView.searchSubject = displayName;
                    studentListView.searchGrade = titleValue;
                    commonCheckFunction(studentFromView, SkinUtils.getString(R.string.button_qxzzsly), studentListView.searchGrade);
                }
            }
        });
        ColorFiltImageView mSearchButton = (ColorFiltImageView) view.findViewById(R.id.search_sure_btn);
        // The lambda holds the same list object that is filled below before the popup is shown.
        // Each search therefore filters the full option list, not the previous result.
        mSearchButton.setOnClickListener(v -> onSearch(mSelectAdapter, mutileItemOptions, v));

        SkinUtils.setText(listTitleView, clickTag == CluePopUtil.secondIndex ? R.string.button_xzgjr : R.string.button_xzxyly);

        if (clickTag == CluePopUtil.secondIndex) {
            //当前追踪
            for (SIntendTracers.SIntendTracer item : tracers) {
                // Each tracer becomes an option built from its account and name.
                mutileItemOptions.add(new FilterOption(item.tracerAccount, item.tracerName, false));
            }
        } else {
            List<SEnrollSource> enrollSources = AppBootstrap.appRuntime.enrollSource.data;
            for (SEnrollSource item : enrollSources) {
                mutileItemOptions.add(new FilterOption(item.id, item.title, false));
            }
        }
        mSelectAdapter.setData(mutileItemOptions);
        popListView.setAdapter(mSelectAdapter);
        pw.showAtLocation(studentListView.getRootView(), Gravity.RIGHT, 0, 0);

        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                pw.dismiss();
            }
        });

        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

    }


    /**
     * 打开日历控件
     */
    private void showDatePicker(String date, boolean isStartDate) {

        // A stored date shorter than ten characters gets "-01" appended, so a yyyy-MM value
        // becomes yyyy-MM-01 before parsing. The 0-based Calendar month is passed to the picker as
        // is. With no stored date, the default picker opens instead.
        if (!TextUtils.isEmpty(date)) {
            if (date.length() < 10) {
                date = date + "-01";
            }
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(DateUtils.dateOnlyFormatter.parseDate(date));
            DatePickerDialogs.showWithDate(activity, "",
                    mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH),
                    new DatePickerViews.OnDateSelectListener() {
                        @Override
                        public void onDateSelected(Date date, View v) {
                            // The picked date is formatted as yyyy-MM-dd before it is checked
                            // against the other date and stored.
                            String text = DateUtils.dateOnlyFormatter.formatDate(date, "yyyy-MM-dd");//yyyy-MM-dd
                            checkDateTextFunction(text, isStartDate);
                        }
                    });
        } else {
            DatePickerDialogs.showDefault(activity, "",
                    new DatePickerViews.OnDateSelectListener() {
                        @Override
                        public void onDateSelected(Date date, View v) {
                            String text = DateUtils.dateOnlyFormatter.formatDate(date, "yyyy-MM-dd");//yyyy-MM-dd
                            checkDateTextFunction(text, isStartDate);
                        }
                    });
        }

    }


    /**
     * Reads contentEditText, which belongs to the most recently opened list popup. An empty
     * keyword restores the full option list; any other keyword shows the filtered copy.
     */
    private void onSearch(final AdapterIntentionPopList mSelectAdapter, List<FilterOption> options, View v) {
        ClickTracker.onClick(v);
        CharSequence keyword = contentEditText.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            mSelectAdapter.setData(filterByKeyword(options, keyword.toString()));
        } else {
            mSelectAdapter.setData(options);
        }
    }

    /**
     * 修改按钮选中状态
     */
    private void updateFilterStyles(View selectedView, List<FilterItem> filterItems, boolean isReset) {
        // With isReset true, every chip gets the plain style and selectedView is ignored.
        // Otherwise the chip that is the same object as selectedView gets the theme background and
        // white text, and the rest get the plain style. A null selectedView with isReset false
        // leaves every chip plain.
        for (int i = 0; i < filterItems.size(); i++) {
            if (isReset) {
                SkinUtils.setViewBackground(filterItems.get(i).view, R.drawable.bg_edit_text_sex_land);
                SkinUtils.setTextColor(filterItems.get(i).view, R.color.ls_warning_fliter_color);
                continue;
            }
            if (filterItems.get(i).view == selectedView) {
                SkinUtils.setViewBackground(filterItems.get(i).view, R.drawable.bg_s_theme_color_c_25);
                SkinUtils.setTextColor(filterItems.get(i).view, R.color.ls_color_white);
            } else {
                SkinUtils.setViewBackground(filterItems.get(i).view, R.drawable.bg_edit_text_sex_land);
                SkinUtils.setTextColor(filterItems.get(i).view, R.color.ls_warning_fliter_color);
            }
        }
    }


    /**
     * 设置按钮监听状态
     */
    private void bindFilterItems(final List<FilterItem> items, final int type) {
        for (int i = 0; i < items.size(); i++) {
            // The loop index is copied into a final local so each listener reads the value of its
            // own chip.
            final int position = i;
            items.get(i).view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // The list's type constant decides which search field receives the chip value.
                    // A type matching none of the three only restyles the chips.
                    if (type == CluePopUtil.thirdIndex) {
                        studentListView.searchTracer = items.get(position).value;
                    } else if (type == CluePopUtil.fourthIndex) {
                        studentListView.searchName = items.get(position).value;
                    } else if (type == CluePopUtil.fifthIndex) {
                        studentListView.searchStatus = items.get(position).value;
                    }
                    updateFilterStyles(v, items, false);
                }
            });
        }
    }

    /**
     * 根据每个字段的值设置文本信息
     */
    private void refreshFilterTexts() {
        // Writes each button's text from its stored field, or its placeholder when the field is
        // empty. The class button reflects searchLevel, and the two date buttons reflect
        // searchTime and searchOrigin.
        commonCheckFunction(selectFollowView, SkinUtils.getString(R.string.button_qxzgjr), studentListView.searchRegion);
        commonCheckFunction(studentFromView, SkinUtils.getString(R.string.button_xzxyly), studentListView.searchGrade);
        commonCheckFunction(selectClassView, SkinUtils.getString(R.string.button_xznj), studentListView.searchLevel);
        commonCheckFunction(startDateView, SkinUtils.getString(R.string.description_ksrq), studentListView.searchTime);
        commonCheckFunction(endDateView, SkinUtils.getString(R.string.description_jsrq), studentListView.searchOrigin);
    }


    /**
     * Changes the alpha of the whole activity window: show() dims it to 0.5 and the dismiss
     * listener restores 1.0.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * 清空字段的值
     */
    public void resetFilters() {
        // Every field is set to "" rather than null, which the equals calls in
        // searchConditionFunction rely on. The chips and button texts are then redrawn. Nothing is
        // reloaded here; results change only through save or the list view itself.
        studentListView.searchTracer = "";
        studentListView.searchName = "";
        studentListView.searchStatus = "";
        updateFilterStyles(null, followItems, true);
        updateFilterStyles(null, tabItems, true);
        updateFilterStyles(null, stageItems, true);

        studentListView.searchGrade = "";
        studentListView.searchSubject = "";
        studentListView.searchRegion = "";
        studentListView.searchChannel = "";
        studentListView.searchTime = "";
        studentListView.searchOrigin = "";
        studentListView.searchSource = "";
        studentListView.searchLevel = "";
        studentListView.searchPhone = "";
        refreshFilterTexts();
    }

    /**
     * 展示筛选弹窗
     */
    public void show() {
        // CluePopUtil is initialised first because initViews reads its name arrays and view id
        // arrays.
        CluePopUtil.getInstance().init(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.pop_clue_switch, null);
        ycjTextView = (TextView) view.findViewById(R.id.cftvYcj);
        lineView = view.findViewById(R.id.view_line_5);
        gradeLayout = (AutoLinearLayout) view.findViewById(R.id.all_grade);
        // In the lite edition these three views are hidden; initViews also stops the stage chips
        // at bookingAudition in that edition.
        if (AppBootstrap.isLiteEdition()) {
            ycjTextView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            gradeLayout.setVisibility(View.GONE);
        }
        initViews(view);
        // The popup is focusable, which the EditText in the list sub-popup also depends on for
        // keyboard input.
        final PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //还原状态
        searchConditionFunction();

        bindClickListeners(pw);

        // A background drawable is set on the popup before it is shown.
        pw.setBackgroundDrawable(new ColorDrawable(SkinUtils.getColor(R.color.ls_color_black)));
        pw.showAtLocation(studentListView.getRootView(), Gravity.RIGHT, 0, 0);
        // The window is dimmed only after the popup is shown, and restored in onDismiss whether
        // the popup closes through save or any other way.
        setWindowAlpha(0.5F);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0F);
            }
        });
    }

    /**
     * Pairs a chip view with the value written to a search field when the chip is tapped. The same
     * value is compared against that field to restore the highlight.
     */
    public class FilterItem {

        ColorFilterTextView view;
        String value;

        public FilterItem(ColorFilterTextView view, String value) {
            this.view = view;
            this.value = value;
        }
    }


}
