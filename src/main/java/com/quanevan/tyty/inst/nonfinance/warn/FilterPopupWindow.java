/*
 * A right-side popup for building a warning filter: toggles for the overload flag and for the
 * informed or uninformed reminder state, and pickers for a teacher, a class and a tracer. The
 * caller creates it, calls restoreFilter to copy in an existing filter and the candidate users,
 * groups and tracers, and then shows it. Each click edits the popup's private SWarningFilter and
 * restyles the matching view, and each picker is a SelectListPopup built from the stored lists.
 * Reset clears both the filter and the views, while confirm hands the filter to OnFilterListener
 * and dismisses.
 */
package com.quanevan.tyty.inst.nonfinance.warn;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SIntendTracers;
import com.quanevan.service.social.model.SWarningFilter;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.warn.SelectListPopup;
import com.quanevan.tyty.inst.ui.warn.eWarningReminder;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.helper.StringUtils2;
import tracking.ClickTracker;

public class FilterPopupWindow extends PopupWindow {
    /**
     * Set only after the delegating constructor returns; it is the context for the picker popups.
     */
    private Activity activity;
    /**
     * Picker popups are shown at this view; when it is null they are built but not displayed.
     */
    private View anchorView;
    /**
     * May be null, in which case confirm only dismisses.
     */
    private OnFilterListener listener;

    // 预警筛选
    private TextView overloadView;
    private TextView uninformedView;
    private TextView informedView;

    // 按老师筛选
    private TextView teacherView;
    // 按班级筛选
    private TextView classView;
    // 按跟进人筛选
    private TextView tracerView;

    // 重置筛选
    private TextView resetView;
    // 确认筛选
    private TextView filterView;

    /* 用户列表 */
    private final ArrayList<SUser> users = new ArrayList<>();
    /* 班级列表 */
    private final ArrayList<SGroupInfo> groups = new ArrayList<>();
    /* 跟进人列表 */
    private final List<SIntendTracers.SIntendTracer> tracers = new ArrayList<>();

    /**
     * Edited in place by every click handler. restoreFilter overwrites its data from the caller's
     * filter, and this instance is what confirm passes on.
     */
    private SWarningFilter filter = new SWarningFilter();

    /**
     * Delegates to the four-argument constructor, so views and listeners are bound before
     * activity, anchorView and listener are assigned; the handlers read those fields only when
     * clicked. The popup wraps its width, fills the parent's height and is focusable.
     */
    public FilterPopupWindow(Activity activity, View anchorView, OnFilterListener listener) {
        this(activity.getLayoutInflater().inflate(R.layout.pop_filter_warning_nf, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        this.anchorView = anchorView;
        this.listener = listener;
    }

    // region 事件绑定
    private void bindViews(View view) {
        // Every id must exist in pop_filter_warning_nf, because a missing one leaves a null field
        // that bindListeners then dereferences.
        overloadView = view.findViewById(R.id.tv_overload);
        uninformedView = view.findViewById(R.id.tv_uninformed);
        informedView = view.findViewById(R.id.tv_informed);

        teacherView = view.findViewById(R.id.tv_select_teacher);
        classView = view.findViewById(R.id.tv_select_class);
        tracerView = view.findViewById(R.id.tv_select_tracer);
        resetView = view.findViewById(R.id.tv_reset);
        filterView = view.findViewById(R.id.tv_filter);
    }

    /**
     * Must run after bindViews, since it dereferences every field that method sets.
     */
    private void bindListeners() {
        overloadView.setOnClickListener(this::onOverloadClicked);
        uninformedView.setOnClickListener(this::onUninformedClicked);
        informedView.setOnClickListener(this::onInformedClicked);

        teacherView.setOnClickListener(this::onTeacherClicked);
        classView.setOnClickListener(this::onClassClicked);
        tracerView.setOnClickListener(this::onTracerClicked);
        resetView.setOnClickListener(this::onResetClicked);
        filterView.setOnClickListener(this::onConfirmClicked);
    }
    // endregion

    // region 功能实现
    private void onOverloadClicked(View view) {
        ClickTracker.onClick(view);
        // Toggles the flag: an unset value becomes "1" and anything else becomes "0". The style
        // then follows whether StringUtils2.isUnset counts the new value as unset.
        filter.superUp = StringUtils2.isUnset(filter.superUp) ? "1" : "0";
        updateFilterStyle(overloadView, StringUtils2.isUnset(filter.superUp) ? false : true);
    }

    private void onUninformedClicked(View view) {
        ClickTracker.onClick(view);
        // Uninformed and informed exclude each other, so choosing one restyles the other as
        // unselected. Neither button deselects itself; only reset turns both off.
        filter.remind = eWarningReminder.UNINFORMED.value;
        updateFilterStyle(informedView, false);
        updateFilterStyle(uninformedView, true);
    }

    private void onInformedClicked(View view) {
        ClickTracker.onClick(view);
        filter.remind = eWarningReminder.INFORMED.value;
        updateFilterStyle(informedView, true);
        updateFilterStyle(uninformedView, false);
    }

    private void onTeacherClicked(View view) {
        ClickTracker.onClick(view);
        showTeacherPicker();
    }

    private void showTeacherPicker() {
        // Rebuilt from users on each click, so it holds whatever restoreFilter appended. Without a
        // restoreFilter call the picker is empty.
        List<SelectListPopup.SelectItem> items = new ArrayList<>();
        for (SUser user : this.users) {
            // userId becomes the key that onTeacherSelected stores as filter.teacherId, and
            // nickname becomes the label shown in teacherView.
            items.add(new SelectListPopup.SelectItem(user.userId, user.nickname));
        }
        SelectListPopup popup = new SelectListPopup(activity);
        popup.showWithTitle(SkinUtils.getString(R.string.title_xzls), items, this::onTeacherSelected);
        if (anchorView != null) popup.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
    }

    private void onClassClicked(View view) {
        ClickTracker.onClick(view);
        showClassPicker();
    }

    private void showClassPicker() {
        List<SelectListPopup.SelectItem> items = new ArrayList<>();
        for (SGroupInfo groupInfo : this.groups) {
            // id and title become filter.classId and filter.className through onClassSelected.
            items.add(new SelectListPopup.SelectItem(groupInfo.id, groupInfo.title));
        }
        SelectListPopup popup = new SelectListPopup(activity);
        popup.showWithTitle(SkinUtils.getString(R.string.title_xzbj), items, this::onClassSelected);
        if (anchorView != null) popup.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
    }

    private void onTracerClicked(View view) {
        ClickTracker.onClick(view);
        showTracerPicker();
    }

    private void showTracerPicker() {
        List<SelectListPopup.SelectItem> items = new ArrayList<>();
        for (SIntendTracers.SIntendTracer tracer : this.tracers) {
            // tracerId and tracerName become filter.tracerId and filter.tracerName; the list
            // passed in by NFWarningListActivity can begin with its entry whose id is "-1".
            items.add(new SelectListPopup.SelectItem(tracer.tracerId, tracer.tracerName));
        }
        SelectListPopup popup = new SelectListPopup(activity);
        popup.showWithTitle(SkinUtils.getString(R.string.title_xzgjr), items, this::onTracerSelected);
        if (anchorView != null) popup.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
    }

    private void onResetClicked(View view) {
        ClickTracker.onClick(view);
        // Clears the model first and then restores every view to its unselected look, so the model
        // and the UI agree.
        filter.resetFilter();
        resetFilterViews();
    }

    private void onConfirmClicked(View view) {
        ClickTracker.onClick(view);
        if (listener != null) {
            // Passes the popup's own filter object, a copy of the one given to restoreFilter, so
            // the caller gets the edits only on confirm.
            listener.onFilterConfirmed(filter);
        }
        // Dismisses even without a listener, in which case the edits reach no one.
        dismiss();
    }
    // endregion

    // region items click
    private void onTeacherSelected(SelectListPopup.SelectItem item) {
        // Keeps the key and the label together, so restoreFilter can show the name again when this
        // filter is passed back in.
        filter.teacherId = item.key;
        filter.teacherName = item.label;

        // 修改界面样式及数据
        teacherView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        teacherView.setText(item.label);
    }

    private void onClassSelected(SelectListPopup.SelectItem item) {
        filter.classId = item.key;
        filter.className = item.label;

        // 修改界面样式及数据
        classView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        classView.setText(item.label);
    }

    private void onTracerSelected(SelectListPopup.SelectItem item) {
        filter.tracerId = item.key;
        filter.tracerName = item.label;

        // 修改界面样式及数据
        tracerView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        tracerView.setText(item.label);
    }
    // endregion

    // region 功能函数
    private void updateFilterStyle(TextView tv, boolean selected) {
        // When selected, the view gets the theme background with white text; otherwise it gets the
        // plain background with the filter text color.
        if (selected) {
            SkinUtils.setViewBackground(tv, R.drawable.bg_s_theme_color_c_25);
            SkinUtils.setTextColor(tv, R.color.ls_color_white);
        } else {
            SkinUtils.setViewBackground(tv, R.drawable.bg_edit_text_sex_land);
            SkinUtils.setTextColor(tv, R.color.ls_warning_fliter_color);
        }
    }

    /**
     * Touches only views, so the caller must reset the model itself. Picker texts return to their
     * prompt strings in the light color.
     */
    private void resetFilterViews() {
        // 重置超限
        updateFilterStyle(overloadView, false);
        // 重置未通知
        updateFilterStyle(uninformedView, false);
        // 重置已通知
        updateFilterStyle(informedView, false);

        // 清空负责老师
        teacherView.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
        teacherView.setText(SkinUtils.getString(R.string.button_qxzls));

        // 清空班级
        classView.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
        classView.setText(SkinUtils.getString(R.string.message_tst_pls_select_class));

        // 清空按跟进人筛选
        tracerView.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
        tracerView.setText(SkinUtils.getString(R.string.button_qxzgjr));
    }
    // endregion

    // region Public
    public void restoreFilter(ArrayList<SUser> users, ArrayList<SGroupInfo> groups,
                              List<SIntendTracers.SIntendTracer> tracers, SWarningFilter filter) {
        // A null filter keeps the empty one from the field, and all views keep their layout
        // defaults. A given filter is copied, so the caller's own object changes only on confirm.
        if (filter != null) {
            // copyData2TempFilter writes the argument's data into this popup's filter, and the
            // later reads of this.filter rely on that step coming first.
            filter.copyData2TempFilter(this.filter);
            updateFilterStyle(overloadView, StringUtils2.isUnset(filter.superUp) ? false : true);
            // Each reminder button is selected only when remind equals its value; any other value,
            // including null, leaves it unselected.
            updateFilterStyle(informedView, eWarningReminder.INFORMED.value.equals(this.filter.remind));
            updateFilterStyle(uninformedView, eWarningReminder.UNINFORMED.value.equals(this.filter.remind));

            // Picker labels are replaced only for non-empty names; otherwise the view keeps its
            // layout text.
            if (!TextUtils.isEmpty(this.filter.teacherName)) {
                teacherView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                teacherView.setText(this.filter.teacherName);
            }
            if (!TextUtils.isEmpty(this.filter.className)) {
                classView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                classView.setText(this.filter.className);
            }
            if (!TextUtils.isEmpty(this.filter.tracerName)) {
                tracerView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                tracerView.setText(this.filter.tracerName);
            }
        }

        // Appends rather than replaces, so a second call on the same popup duplicates entries.
        // ArrayList.addAll throws NullPointerException for a null list.
        this.users.addAll(users);
        this.groups.addAll(groups);
        this.tracers.addAll(tracers);
    }
    // endregion

    public FilterPopupWindow(View contentView, int width, int height, boolean focusable) {
        // Binding happens here, so both constructors end with wired views.
        super(contentView, width, height, focusable);
        bindViews(contentView);
        bindListeners();
    }

    // region 接口
    public interface OnFilterListener {
        /**
         * Called from the confirm click handler before the popup dismisses.
         */
        void onFilterConfirmed(SWarningFilter filter);
    }
    // endregion
}
