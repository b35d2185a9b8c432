/*
 * Shows the classes picked so far as a one-column list and lets the user remove rows or open a
 * group picker for more, then hands the selection back to the caller. onCreate builds a
 * GroupMapHolder in one of two ways. If launched from a class, it comes from a JSON extra;
 * otherwise it is seeded from the default groups of a SelectClassConfig. The holder's
 * orderedGroups map is the one source for both the displayed rows and the result. finish is
 * overridden, so every path that closes the screen returns RESULT_OK with that map as a GroupList
 * plus the whole holder.
 */
package com.quanevan.tyty.qpinst.ui.select;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;
import com.quanevan.tyty.inst.ui.group.list.GroupMapHolder;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.select.group.GroupList;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.qpinst.ui.group.list.GroupListActivityNewPort;

import app.group.select.ClassGroupSource;

import ui.header.HeaderBarTitle;

import java.util.ArrayList;

import app.device.SizeUtils;

import resource.SkinUtils;

import app.cell.GroupCell;

import ui.paging.PagedListView;
import ui.paging.CellRenderer;

import app.session.PagedLoader;
import app.session.ListCallback;

import app.helper.SpanHelper;

import tracking.ClickTracker;

/**
 * 通用选择班级页面
 * */
public class CommonSelectedClassesActivity extends ViewBaseActivityPort implements PagedLoader<SGroupInfo>, CellRenderer<SGroupInfo> {
    /**
     * Paging is switched off, so the rows are always set as a full list copied from orderedGroups
     * after each change.
     */
    private PagedListView<SGroupInfo, GridView> gridAdapter;
    /**
     * Read from the "key_extra_from_class" extra, which startWithConfig never sets, so that entry
     * point always takes the config branch. It decides where the selection comes from and whether
     * Add just closes the screen.
     */
    private boolean fromClass;
    /**
     * Shared by onCreate, removal, the picker result and finish. orderedGroups is keyed by group
     * id, so putting the same id twice leaves one entry.
     */
    GroupMapHolder selection;
    /**
     * Only assigned when fromClass is false; onAddClicked reads it only in that same branch.
     */
    private SelectClassConfig classConfig;
    private ClassGroupSource classSelector;
    private GroupUserSelector selectionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setParentBackgroundColor(R.color.ls_new_color_bg);
        String groupId = getIntent().getStringExtra("key_extra_group_id");
        fromClass = getIntent().getBooleanExtra("key_extra_from_class", false);
        if (fromClass) {
            // The holder is the one serialized by startWithGroup, which only puts it when the
            // caller passed a non-null holder.
            selection = IntentUtils.getJsonExtraByClass(getIntent(), GroupMapHolder.class);
        } else {
            classConfig = (SelectClassConfig) getIntent().getSerializableExtra("kSelectClassConfig");
            classSelector = new ClassGroupSource(this, true);
            classSelector.setConfig(classConfig);
            selection = new GroupMapHolder();
            // Seeds the selection from the config's default groups; id keys collapse duplicates,
            // so two defaults with id "g1" show as one row.
            if (classSelector.config.getDefSelectGroupList() != null) {
                for (SGroupInfo group : classSelector.config.getDefSelectGroupList()) {
                    selection.orderedGroups.put(group.id, group);
                }
            }
        }
        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.title_yxbj), true));

        PullToRefreshGridView gridView = createPullToRefreshGrid();
        gridView.getRefreshableView().setNumColumns(1);
        // Vertical padding with clipToPadding off lets rows scroll through the padded top and
        // bottom areas instead of being cut at them.
        gridView.getRefreshableView().setPadding(0, SizeUtils.scaleWidth(10), 0, SizeUtils.scaleWidth(112));
        gridView.getRefreshableView().setClipToPadding(false);
        gridView.getRefreshableView().setVerticalSpacing(SizeUtils.scaleWidth(8));
        gridAdapter = new PagedListView<>(this, this, this, gridView, -1);
        gridAdapter.disablePullAndListeners();
        // A new list is handed over, so later edits to orderedGroups reach the grid only through
        // the next setItems call.
        gridAdapter.setItems(new ArrayList<>(selection.orderedGroups.values()));

        SelectUserParameter param = new SelectUserParameter(SelectUserParameterBase.eSelectorType.eAssignTaskDelegate);
        // An empty or absent group id leaves the assign parameter unset.
        if (!TextUtils.isEmpty(groupId)) {
            // 设置要选择用户的groupId
            param.setAssignParam(null, groupId, null, -1, null);
        }
        selectionHelper = new GroupUserSelector(getHostActivity(), param, new GroupUserSelector.SelectionCallback() {
            @Override
            public void onSelected(UserGroupList userGroup) {
                if (null != userGroup) {
                    Intent result = new Intent();
                    UserGroupList retUserList = new UserGroupList(userGroup.users);
                    IntentUtils.putJsonExtra(result, retUserList);
                    setResult(RESULT_OK, result);
                    finish();
                }
            }

            @Override
            public void onSelectionDone(String groupId, UserGroupList userGroup) {

            }
        });

        addBottomBar();
    }

    /**
     * The bottom bar has two buttons. Confirm only calls finish, because the result itself is
     * written by the overridden finish.
     */
    private void addBottomBar() {
        View view = inflateBottomLayout(R.layout.include_add_classes_bottom_layout);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        ((ColorFiltButton) view.findViewById(R.id.btn_add)).setOnClickListener(this::onAddClicked);
        ((ColorFiltButton) view.findViewById(R.id.btn_confirm)).setOnClickListener(this::onConfirmClicked);
    }

    /**
     * Left empty because pulling and paging are disabled and all rows are supplied through
     * setItems.
     */
    @Override
    public void loadPage(int position, int count, ListCallback<SGroupInfo> callback) {

    }

    /**
     * Binds only views whose tag is a GroupCell. The count label reads "<label><count>/<max>", and
     * the count string is what colorFirst is given to color green. For example, userCount "12"
     * with studentMaxCount 40 gives "<label>12/40".
     */
    @Override
    public void bindCell(int position, View cell, SGroupInfo className) {
        if (cell.getTag() instanceof GroupCell) {
            GroupCell groupCell = (GroupCell) cell.getTag();
            groupCell.bind(position, className, false);
            SpannableString spanString = SpanHelper.colorFirst(String.format("%s%s/%s",
                    SkinUtils.getString(R.string.description_class_usercount),
                    AppBootstrap.isQiPei() ? userCountOf(className) : className.studentCount,
                    className.studentMaxCount),
                    AppBootstrap.isQiPei() ? userCountOf(className) : className.studentCount,
                    SkinUtils.getColor(R.color.ls_new_color_green));
            groupCell.classNumberText.setText(spanString);
            // The listener captures this row's group, so tapping removes exactly that entry even
            // after the list is rebuilt.
            groupCell.selectButton.setOnClickListener(v -> onRemoveClicked(className, v));
        }
    }

    /**
     * Falls back to "0" when the group is null or its userCount is empty, so the label never shows
     * a blank count. A group with userCount "" is shown as "0".
     */
    private String userCountOf(SGroupInfo group) {
        String userCount = "0";
        if (null == group || TextUtils.isEmpty(group.userCount)) {
            return userCount;
        }
        return group.userCount;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return GroupCell.createView34(inflater, parent);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }

    @Override
    public Class<?> getCellClass() {
        return GroupCell.class;
    }

    /**
     * Only a RESULT_OK with non-null data replaces the selection. The map is cleared and refilled
     * from the returned GroupList, then finish passes it straight on to this screen's caller. Any
     * other result leaves the selection and the screen as they were.
     */
    private void onSelectResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            selection.orderedGroups.clear();
            GroupList groupList = IntentUtils.getJsonExtraByClass(data, GroupList.class);
            for (SGroupInfo group : groupList.groupInfoList) {
                selection.orderedGroups.put(group.id, group);
            }
            finish();
        }
    }

    private void onAddClicked(View view) {
        ClickTracker.onClick(view);
        if (fromClass) {
            finish();
        } else {
            // Stores the current rows as the config's default group list before the config is
            // passed to the group list screen.
            classConfig.setDefSelectGroupList(new ArrayList<>(selection.orderedGroups.values()));
            iActivityListenerCreator activityListenerCreator =
                    (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
            GroupListActivityNewPort.startForTask(getHostActivity(),
                    activityListenerCreator,
                    SkinUtils.getString(R.string.title_xzbj),
                    classConfig,
                    false,
                    this::onSelectResult);
        }
    }

    private void onConfirmClicked(View view) {
        ClickTracker.onClick(view);
        finish();
    }

    private void onRemoveClicked(SGroupInfo groupInfo, View view) {
        ClickTracker.onClick(view);
        removeSelectedGroup(groupInfo);
    }

    /**
     * Removes the row, then updates the other two maps. If the id is in groupsById, it is dropped
     * from both groupsById and pendingGroups. Otherwise it is added to pendingGroups unless
     * already there. For example, removing "g1" that is absent from groupsById and pendingGroups
     * leaves pendingGroups holding "g1".
     */
    private void removeSelectedGroup(SGroupInfo groupInfo) {
        selection.orderedGroups.remove(groupInfo.id);
        if (selection.groupsById.containsKey(groupInfo.id)) {
            selection.groupsById.remove(groupInfo.id);
            selection.pendingGroups.remove(groupInfo.id);
        } else if (!selection.pendingGroups.containsKey(groupInfo.id)) {
            selection.pendingGroups.put(groupInfo.id, groupInfo);
            selection.groupsById.remove(groupInfo.id);
        }
        gridAdapter.setItems(new ArrayList<>(selection.orderedGroups.values()));
    }

    /**
     * setResult must come before super.finish for the caller to receive it. Both the plain
     * GroupList and the full holder are attached.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        GroupList groupList = new GroupList(new ArrayList<>(selection.orderedGroups.values()));
        IntentUtils.putJsonExtra(intent, groupList);
        IntentUtils.putJsonExtra(intent, selection);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Opens the screen with an existing holder. The holder extra is written only when non-null,
     * and fromClass picks which branch onCreate takes.
     */
    public static void startWithGroup(ActivityResultDispatcher dispatcher, GroupMapHolder selectedGroup, String groupId, boolean fromClass, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(dispatcher.getActivity(), CommonSelectedClassesActivity.class);
        if (selectedGroup != null) {
            IntentUtils.putJsonExtra(intent, selectedGroup);
        }
        intent.putExtra("key_extra_group_id", groupId);
        intent.putExtra("key_extra_from_class", fromClass);
        dispatcher.startForResult(intent, resultCallback);
    }

    /*
     * config:  班级选择器配置
     * selectGroupListenerCreator: 班级选择回调
     * */
    public static void startWithConfig(ActivityResultDispatcher dispatcher,
                                       SelectClassConfig config,
                                       iActivityListenerCreator<GroupSelectListener> selectGroupListenerCreator,
                                       String groupId,
                                       ActivityResultDispatcher.ResultCallback resultCallback) {
        // Mutates the caller's config, setting its listener creator and hiding the enjoy button,
        // before it is put into the intent as a Serializable extra.
        Intent intent = new Intent(dispatcher.getActivity(), CommonSelectedClassesActivity.class);
        intent.putExtra("key_extra_group_id", groupId);
        config.setSelectGroupListenerCreator(selectGroupListenerCreator);
        config.setmShowEnjoyBtn(false);
        intent.putExtra("kSelectClassConfig", config);
        dispatcher.startForResult(intent, resultCallback);
    }
}
