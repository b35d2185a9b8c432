/*
 * Builds a right-side filter panel for the recycle-bin student list. Choices are written straight
 * into the shared RecycleBinStudentList state as the user makes them. show() inflates the panel,
 * then initViews creates one delete-reason button per entry in AppBootstrap.appRuntime.roleItems,
 * restoreSelection redraws the saved reason and labels, and bindClickListeners wires every
 * control, in that order, because the later steps read the views and filterItems that initViews
 * fills. Create-date and delete-date ranges go through a date picker and applyDate. Enroll source
 * and deleting user come from a second list popup, and Save calls applyFilter and closes the
 * panel, which restores the window alpha.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.vod.common.utils.ToastUtil;
import com.quanevan.service.social.model.DeleteUser;
import com.quanevan.service.social.model.SEnrollSource;
import com.quanevan.service.user.model.EnumItemBean;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import pickerdialog.DatePickerDialogs;
import pickerdialog.DatePickerViews;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.device.SizeUtils;

import tracking.ClickTracker;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import app.galrodex.FilterOption;
import app.galrodex.RecycleBinStudentList;

/**
 * Keeps the panel's views so labels can be redrawn, and the shared filterState that callers read
 * after Save.
 */
public class RecycleBinClueSwitchPopUtil {

    /**
     * Pairs one delete-reason button with the type string stored in filterState.deleteReasonType
     * when it is tapped; updateItemStyles finds the tapped item by comparing this view reference
     * with ==.
     */
    public class FilterItem {
        public FilterItem(ColorFilterTextView view, String type) {
            this.view = view;
            this.type = type;
        }

        ColorFilterTextView view;
        String type;
    }

    /**
     * Filled by initViews in the same order as the buttons are added to deleteReasonGrid; read by
     * restoreSelection, reset and the item click handlers.
     */
    private List<FilterItem> filterItems = new ArrayList<>();
    private Activity activity;
    /**
     * Shared with the caller: holds the selected ids, titles and yyyy-MM-dd date strings, supplies
     * the root view both popups anchor to, and runs applyFilter on Save.
     */
    private RecycleBinStudentList filterState;
    /**
     * These four fields belong to the nested select popup and are replaced each time
     * showSelectPopup inflates a new one.
     */
    private AutoLinearLayout backLayout;
    private TextView listTitleView;
    private RecyclerView popList;
    private EditText searchEdit;
    private ColorFilterTextView studentFromView;// 学生来源
    private ColorFilterTextView createStartDateView;// 创建开始时间
    private ColorFilterTextView createEndDateView;// 创建结束时间
    private ColorFilterTextView saveView;// 保存
    private ColorFilterTextView revertView;// 还原
    private TextView sourceTagView;// 招生来源

    // 删除
    private ColorFilterTextView deletePersonView;// 删除人
    private GridLayout deleteReasonGrid;// 删除原因
    private ColorFilterTextView deleteStartDateView;// 删除开始时间
    private ColorFilterTextView deleteEndDateView;// 删除结束时间

    /**
     * Only stores references; no view exists until show() inflates the panel.
     */
    public RecycleBinClueSwitchPopUtil(Activity activity, RecycleBinStudentList filterState) {
        this.activity = activity;
        this.filterState = filterState;
    }


    /**
     * Keeps, in their original order, the options whose name contains key as a case-sensitive
     * substring; for example key "ab" keeps "Cab" but drops "AB".
     */
    private List<FilterOption> filterOptions(List<FilterOption> selectList, String key) {
        List<FilterOption> retList = new ArrayList<>();
        for (int i = 0; i < selectList.size(); i++) {
            if (selectList.get(i).name.contains(key))
                retList.add(selectList.get(i));
        }
        return retList;
    }

    /**
     * Clears all nine filter fields to empty strings, which setLabel shows as placeholders, and
     * unhighlights every reason button; the list itself is only refiltered when Save calls
     * applyFilter.
     */
    public void reset() {
        filterState.enrollSourceId = "";
        filterState.enrollSourceTitle = "";
        filterState.createStartDate = "";
        filterState.createEndDate = "";
        filterState.deleteUserName = "";
        filterState.deleteUserId = "";
        filterState.deleteStartDate = "";
        filterState.deleteEndDate = "";
        filterState.deleteReasonType = "";
        updateItemStyles(null, filterItems, true);
        refreshLabels();
    }

    /**
     * Changes the alpha of the whole activity window: show() sets 0.5 to dim the page behind the
     * panel and the dismiss listener sets it back to 1.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    // 初始化界面
    private void initViews(View view) {
        // All label views must be found here before refreshLabels or any click handler uses them.
        studentFromView = (ColorFilterTextView) view.findViewById(R.id.cftvStudentFrom) ;
        createStartDateView = (ColorFilterTextView) view.findViewById(R.id.cftvCreateStartDate);
        createEndDateView = (ColorFilterTextView) view.findViewById(R.id.cftvCreateEndDate);


        deletePersonView = (ColorFilterTextView) view.findViewById(R.id.cftvDeletePersion);
        deleteReasonGrid = (GridLayout) view.findViewById(R.id.glDeleteReason);
        deleteStartDateView = (ColorFilterTextView) view.findViewById(R.id.cftvDeleteStartDate);
        deleteEndDateView = (ColorFilterTextView) view.findViewById(R.id.cftvDeleteEndDate);
        revertView = (ColorFilterTextView) view.findViewById(R.id.cftvRevert);
        saveView = (ColorFilterTextView) view.findViewById(R.id.cftvSave);

        sourceTagView = view.findViewById(R.id.tv_source_tag);
        sourceTagView.setText(SkinUtils.getString(R.string.button_xyly));
        // The title of an item of type "invalidStudent" is overwritten in this shared list itself,
        // so the new title stays in AppBootstrap.appRuntime.roleItems after the panel closes.
        List<EnumItemBean> deleteList = AppBootstrap.appRuntime.roleItems;
        for (int index = 0; index < deleteList.size(); index++) {
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            ColorFilterTextView button = new ColorFilterTextView(activity);

            if ("invalidStudent".equals(deleteList.get(index).type)) deleteList.get(index).title = "失效客户";

            button.setHeight(SizeUtils.scaleWidth(56));
            button.setWidth(SizeUtils.scaleHeight(200));
            layoutParams.topMargin = SizeUtils.scaleHeight(20);

            // Items at odd indexes (1, 3, 5 …) get right gravity in their grid cell, while even
            // indexes keep the default.
            if (index % 2 != 0) {
                layoutParams.setGravity(Gravity.RIGHT);
            }
            SkinUtils.setViewBackgroundDrawable(button ,  R.drawable.bg_edit_text_sex_land);
            button.setText(deleteList.get(index).title);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, R.dimen.text_content_small_font));
            SkinUtils.setTextColor(button ,  R.color.ls_warning_fliter_color);
            // Only registers the button here; bindItemClicks attaches its click handler later,
            // from bindClickListeners.
            filterItems.add(new FilterItem(button, deleteList.get(index).type));
            deleteReasonGrid.addView(button, layoutParams);
        }
    }


    /**
     * With a stored date the picker opens on it, otherwise on the picker's default; either way the
     * chosen date goes to applyDate as yyyy-MM-dd. isEnrollPicker picks the create range (true) or
     * delete range (false), and isStartDate picks the bound.
     */
    private void showDatePicker(boolean isEnrollPicker, String dateText, boolean isStartDate) {
        if(!TextUtils.isEmpty(dateText)){
            // Text shorter than ten characters gets "-01" appended so that a year-month value such
            // as "yyyy-MM" can be parsed as the first day of that month.
            if(dateText.length() < 10){
                dateText += "-01";
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.dateOnlyFormatter.parseDate(dateText));
            // Calendar.MONTH is zero-based and is passed on unchanged along with year and day.
            DatePickerDialogs.showWithDate(activity, "", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                    new DatePickerViews.OnDateSelectListener() {
                        @Override
                        public void onDateSelected(Date date, View v) {

                            final String dateStr = DateUtils.dateOnlyFormatter.formatDate(date, "yyyy-MM-dd");
                            applyDate(isEnrollPicker, dateStr, isStartDate);
                        }
                    });
        }else {
            DatePickerDialogs.show(activity, "", new DatePickerViews.OnDateSelectListener() {
                @Override
                public void onDateSelected(Date date, View v) {
                    final String dateStr = DateUtils.dateOnlyFormatter.formatDate(date, "yyyy-MM-dd");
                    applyDate(isEnrollPicker, dateStr, isStartDate);
                }
            });
        }



    }

    /**
     * Opens a full-height list over the panel: isEnrollPopup true lists enroll sources, false
     * lists deleting users. Tapping a row dismisses the list, stores the row's id and title in
     * filterState and updates that field's label at once.
     */
    private void showSelectPopup(boolean isEnrollPopup) {
        final View contentView = this.activity.getLayoutInflater().inflate(R.layout.pop_select_list, null);
        final PopupWindow popupWindow;
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        final AdapterIntentionPopList adapter = new AdapterIntentionPopList(activity, new AdapterIntentionPopList.OnPopItemSelectListener() {
            @Override
            public void onItemSelected(String id, String name, String title) {
                popupWindow.dismiss();
                if (isEnrollPopup) {
                    filterState.enrollSourceId = id;
                    filterState.enrollSourceTitle = title;
                    setLabel(studentFromView, SkinUtils.getString(R.string.button_xzxyly), filterState.enrollSourceTitle);
                } else {
                    filterState.deleteUserId = id;
                    filterState.deleteUserName = title;
                    setLabel(deletePersonView, SkinUtils.getString(R.string.button_szscr), filterState.deleteUserName);
                }
            }
        } );

        // Created empty before the search listener captures it and filled further down, before the
        // popup is shown.
        List<FilterOption> showList = new ArrayList<>();

        backLayout = (AutoLinearLayout) contentView.findViewById(R.id.llBack);
        listTitleView = (TextView) contentView.findViewById(R.id.cftvListTitle);
        AutoLinearLayout searchLayout = (AutoLinearLayout) contentView.findViewById(R.id.search_container);
        searchEdit = (EditText) contentView.findViewById(R.id.etContentText);
        searchLayout.setVisibility(View.GONE);
        popList = (RecyclerView) contentView.findViewById(R.id.rvPopList);
        ColorFiltImageView searchSureView = (ColorFiltImageView) contentView.findViewById(R.id.search_sure_btn);
        // Non-empty search text narrows the adapter to matching options through filterOptions;
        // empty text puts the full showList back.
        searchSureView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            String content = searchEdit.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                adapter.setData(filterOptions(showList, content.toString()));
            } else {
                adapter.setData(showList);
            }
        });
        SkinUtils.setText(listTitleView, isEnrollPopup ? R.string.button_xzzsly : R.string.button_szscr);
        if (isEnrollPopup) {
            List<SEnrollSource> sourceList = AppBootstrap.appRuntime.enrollSource.data;
            // With no sources the method logs and returns before showAtLocation, so no list
            // appears and the field keeps its value.
            if (sourceList == null || sourceList.size() == 0) {
                LSLogUtils.d("RecycleBinClueSwitchPopUtil :[Global.var.enrollSourceResponse.data] 招生来源空");
                return;
            }
            for (SEnrollSource temp : sourceList) {
                showList.add(new FilterOption(temp.id, temp.title, false));
            }
        } else {
            List<DeleteUser> deleteList = AppBootstrap.appRuntime.deletedUsers;
            // Same early return for an empty or null deleted-user list.
            if (deleteList == null || deleteList.size() == 0) {
                LSLogUtils.d("RecycleBinClueSwitchPopUtil :[Global.var.deleteUserList] 删除人列表空");
                return;
            }
            for (DeleteUser temp : deleteList) {
                showList.add(new FilterOption(temp.id, temp.nickname, false));
            }
        }
        adapter.setData(showList);
        popList.setAdapter(adapter);
        // Anchored at the right edge of filterState's root view, so it lies over the filter panel.
        popupWindow.showAtLocation(filterState.getRootView(), Gravity.RIGHT, 0, 0);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * With reset true every item gets the plain style; otherwise only the item whose view is the
     * same object as clickItem is highlighted and all others are set plain, so at most one reason
     * looks selected.
     */
    private void updateItemStyles(View clickItem, List<FilterItem> list, boolean reset) {
        for (int index = 0; index < list.size(); index++) {
            if (reset) {// 重置
                SkinUtils.setViewBackground(list.get(index).view, R.drawable.bg_edit_text_sex_land);
                SkinUtils.setTextColor(list.get(index).view, R.color.ls_warning_fliter_color);
            } else {
                if (list.get(index).view == clickItem) {// 点击了，就选中
                    SkinUtils.setViewBackground(list.get(index).view, R.drawable.bg_s_theme_color_c_25);
                    SkinUtils.setTextColor(list.get(index).view, R.color.ls_color_white);
                } else {// 未点击，则取消选中
                    SkinUtils.setViewBackground(list.get(index).view, R.drawable.bg_edit_text_sex_land);
                    SkinUtils.setTextColor(list.get(index).view, R.color.ls_warning_fliter_color);
                }
            }
        }
    }

    /**
     * Each handler stores its item's type in filterState.deleteReasonType and restyles the group;
     * tapping the already selected item keeps it selected, as there is no toggle-off.
     */
    private void bindItemClicks(List<FilterItem> list) {
        for (int index = 0; index < list.size(); index++) {
            final int position = index;
            list.get(index).view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // position is the copied loop index, so each listener reads its own item
                    // rather than the final loop value.
                    filterState.deleteReasonType = list.get(position).type;
                    updateItemStyles(v, list, false);
                }
            });
        }
    }

    /**
     * Redraws all six text fields from filterState; fields with no value show their placeholder
     * string.
     */
    private void refreshLabels(){
        setLabel(studentFromView, SkinUtils.getString(R.string.description_select), filterState.enrollSourceTitle);
        setLabel(createStartDateView, SkinUtils.getString(R.string.description_ksrq), filterState.createStartDate);
        setLabel(createEndDateView, SkinUtils.getString(R.string.description_jsrq), filterState.createEndDate);

        setLabel(deletePersonView, SkinUtils.getString(R.string.button_delete_persion), filterState.deleteUserName);
        setLabel(deleteStartDateView, SkinUtils.getString(R.string.description_ksrq), filterState.deleteStartDate);
        setLabel(deleteEndDateView, SkinUtils.getString(R.string.description_jsrq), filterState.deleteEndDate);
    }

    /**
     * Null or empty selected shows defLabel in the light color; any value shows itself in the
     * theme color; a null textView is skipped.
     */
    private void setLabel(ColorFilterTextView textView, String defLabel, String selected) {
        if (textView != null) {
            textView.setText(TextUtils.isEmpty(selected) ? defLabel : selected);
            SkinUtils.setTextColor(textView , TextUtils.isEmpty(selected)? R.color.ls_color_light: R.color.ls_color_theme);
        }
    }

    /**
     * Must run after initViews, because it dereferences every field view and reads filterItems.
     */
    private void bindClickListeners(PopupWindow popupWindow) {
        bindItemClicks(filterItems);

        studentFromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showSelectPopup(true);
            }
        });

        createStartDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The current value is passed so the picker opens on it; true and true mean the
                // create range's start bound.
                showDatePicker(true, filterState.createStartDate, true);
            }
        });
        createEndDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showDatePicker(true, filterState.createEndDate, false);
            }
        });

        deletePersonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showSelectPopup(false);
            }
        });

        deleteStartDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showDatePicker(false, filterState.deleteStartDate, true);
            }
        });
        deleteEndDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showDatePicker(false, filterState.deleteEndDate, false);
            }
        });

        revertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Reset only clears state and styles; the panel stays open.
                reset();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // applyFilter runs before dismiss, so the list is refiltered with the values
                // chosen here; dismissing also fires the listener that restores the window alpha.
                filterState.applyFilter();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * A new start is refused with a toast when DateUtils.isEarlierDate(stored end, new date)
     * returns true; for a new end the arguments are swapped, (new date, stored start). Each check
     * compares the picked value with the other bound of the same range, and a refused date leaves
     * state and label unchanged.
     */
    private void applyDate(boolean isEnrollDate, String dateStr, boolean isStartDate){
        if (isEnrollDate) {
            if (isStartDate) {
                if (DateUtils.isEarlierDate(filterState.createEndDate, dateStr)) {// 比较开始
                    ToastUtil.showToast(activity, SkinUtils.getString(R.string.message_start_date_biger_alert));
                } else {
                    filterState.createStartDate = dateStr;
                    setLabel(createStartDateView, SkinUtils.getString(R.string.description_ksrq), filterState.createStartDate);
                }
            } else {
                if (DateUtils.isEarlierDate(dateStr, filterState.createStartDate)) {// 比较结束
                    ToastUtil.showToast(activity, SkinUtils.getString(R.string.message_end_date_lesser_alert));
                } else {
                    filterState.createEndDate = dateStr;
                    setLabel(createEndDateView, SkinUtils.getString(R.string.description_jsrq), filterState.createEndDate);
                }
            }
        } else {
            // Same checks as above, applied to the delete-date range fields.
            if (isStartDate) {
                if (DateUtils.isEarlierDate(filterState.deleteEndDate, dateStr)) {// 比较开始
                    ToastUtil.showToast(activity, SkinUtils.getString(R.string.message_start_date_biger_alert));
                } else {
                    filterState.deleteStartDate = dateStr;
                    setLabel(deleteStartDateView, SkinUtils.getString(R.string.description_ksrq), filterState.deleteStartDate);
                }
            } else {
                if (DateUtils.isEarlierDate(dateStr, filterState.deleteStartDate)) {// 比较结束
                    ToastUtil.showToast(activity, SkinUtils.getString(R.string.message_end_date_lesser_alert));
                } else {
                    filterState.deleteEndDate = dateStr;
                    setLabel(deleteEndDateView, SkinUtils.getString(R.string.description_jsrq), filterState.deleteEndDate);
                }
            }
        }
    }

    /**
     * Each call inflates a new panel with new views; dismissing it restores the window alpha.
     */
    public void show() {
        CluePopUtil.getInstance().init(activity);
        final View contentView = this.activity.getLayoutInflater().inflate(R.layout.pop_recycle_bin_clue_switch, null);
        initViews(contentView);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Must follow initViews, since it reads filterItems and the label views to show the state
        // kept from an earlier session.
        restoreSelection();
        bindClickListeners(popupWindow);
        // The popup is given a black ColorDrawable as its background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(SkinUtils.getColor(R.color.ls_color_black)));
        popupWindow.showAtLocation(filterState.getRootView(), Gravity.RIGHT, 0, 0);
        setWindowAlpha(0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Highlights the button whose type equals the stored deleteReasonType, compared with the
     * null-safe TextUtils.equals; if several items match, the last one stays highlighted because
     * each updateItemStyles call sets all the others plain.
     */
    private void restoreSelection(){
        for (int index = 0; index < filterItems.size(); index++) {
            if (TextUtils.equals(filterState.deleteReasonType, filterItems.get(index).type)) {
                updateItemStyles(filterItems.get(index).view, filterItems, false);
            }
        }
        refreshLabels();
    }
}
