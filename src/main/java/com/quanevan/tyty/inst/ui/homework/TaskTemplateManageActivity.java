/*
 * Shows a paged list of templates for one move, sort or delete action. TaskTemplateManagePresenter
 * reads the intent, loads pages, tracks checked items and performs the action. Page loads go
 * through the PageLoader, which calls loadPage, and the presenter answers through the
 * ShareAssignmentView methods such as showWorkcells. In sort mode the confirm and lock buttons are
 * hidden, item taps do not check anything, and rows can be dragged or renumbered through an index
 * dialog. Other modes let items be checked and then confirmed, and the lock button toggles a text
 * filter that reloads from the first page.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.ListEmptyView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.eWorkcellSource;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.widget.DefDividerItemDecoration;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.homework.adapter.TaskTemplateSelectAdapter;
import com.quanevan.tyty.inst.ui.homework.dialog.CollectionMoveDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import callback.BooleanFinishListener;

import ui.header.HeaderBaseView;
import ui.header.HeaderBarTitle;

import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import homework.view.ShareAssignmentView;

import app.homework3.WorkcellReorderHelper;

import app.helper.ViewStyleHelper;

import app.util.ClickThrottle;
import app.util.ToastUtils;

import app.widget.PageLoader;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 作业模板管理页面
 * <p>
 * 支持移动、排序、删除模式
 * <p>
 * 架构说明:
 * - 继承 {@link ViewBaseActivity} 以复用 MVP 架构
 * - Presenter: {@link TaskTemplateManagePresenter} 处理业务逻辑
 * - View: {@link ShareAssignmentView} 定义数据展示行为
 */
public class TaskTemplateManageActivity extends ViewBaseActivity<ShareAssignmentView, TaskTemplateManagePresenter>
        implements ShareAssignmentView,
        BaseQuickAdapter.i_2,
        BaseQuickAdapter.g_2,
        WorkcellReorderHelper.ReorderListener {

    // ==================== 视图组件 ====================

    // 列表相关
    private TaskTemplateSelectAdapter adapter;
    private ListEmptyView emptyView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Loads pages of 19 items, calling loadPage on refresh and on load-more. Its currentPage and
     * nextPage values are passed to the presenter.
     */
    private PageLoader<SWorkcell> listLoader;

    // 底部栏
    private View bottomSelectBar;
    /**
     * Shows the select-all state: icon_square_select when presenter.isAllChecked is true, and
     * bg_delete_item_unselect otherwise.
     */
    private ImageView selectAllIcon;

    // 按钮
    private ColorFiltButton confirmButton;
    private ColorFiltButton lockButton;

    // ========================================================================
    // 初始化方法
    // ========================================================================

    private void initHeader() {
        // Depends on presenter.readIntent, which onCreate calls before initHeader.
        String title = presenter.getActionTitle();
        HeaderBaseView header = new HeaderBarTitle(title, true);
        setHeaderWithBinder(header);

        // 锁按钮（排序模式或搜索中不显示）
        lockButton = header.addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_5_length_w);
        // Hidden in sort mode and whenever the presenter reports that a search is already active.
        lockButton.setVisibility(presenter.isSortAction() || presenter.isSearching() ? View.GONE : View.VISIBLE);
        lockButton.setOnClickListener(this::onLockClick);

        // 确认按钮（SORT 模式不显示）
        confirmButton = header.addStringButton(R.string.button_q_ding);
        confirmButton.setVisibility(presenter.isSortAction() ? View.GONE : View.VISIBLE);
        confirmButton.setOnClickListener(this::onConfirmClick);

        // Starts disabled. updateConfirmButton enables it once at least one item is checked.
        ViewStyleHelper.setViewEnabledState(confirmButton, false); // 初始禁用

    }

    private void initEmptyView() {
        emptyView = new ListEmptyView(getHostActivity());
        emptyView.setImage(R.drawable.ls_word_default_teaching_material_icon);
        emptyView.setHeader(R.string.nodata_message_header_no_data_yet);
    }

    // ========================================================================
    // 视图初始化
    // ========================================================================

    private void initView() {
        initEmptyView();
        initBottomBar();

        // 初始化列表组件
        adapter = new TaskTemplateSelectAdapter(null);
        refreshLayout = (SmartRefreshLayout) findView2(R.id.swipe_refresh_layout);
        // Page size is 19, and loadPage serves both refresh and load-more.
        listLoader = new PageLoader<>(refreshLayout, adapter, 19, this::loadPage);
        recyclerView = (RecyclerView) findView2(R.id.recycler_view);

        // 配置 RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        DefDividerItemDecoration divider = new DefDividerItemDecoration(
                getHostActivity(),
                SkinUtils.getColor(R.color.ls_new_color_line),
                1
        );
        recyclerView.addItemDecoration(divider);

        // 配置 Adapter
        adapter.setSelectMode(presenter.isSortAction());
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.p(() -> {
        });
        recyclerView.setAdapter(adapter);

        // 初始化拖拽排序 Helper
        WorkcellReorderHelper reorderHelper = new WorkcellReorderHelper();
        // Drag reordering is enabled only for SORT. Drops arrive in onReorder.
        reorderHelper.setMovable(presenter.isSortAction());
        reorderHelper.attachToRecyclerView2(recyclerView, adapter, refreshLayout);
        reorderHelper.setReorderListener(this);

        // 初始加载数据
        presenter.loadWorkcells(true, true, listLoader.currentPage, listLoader.nextPage);
    }

    // ========================================================================
    // Presenter 工厂
    // ========================================================================

    @Override
    protected TaskTemplateManagePresenter createPresenter() {
        return new TaskTemplateManagePresenter();
    }

    // ========================================================================
    // 核心功能实现
    // ========================================================================

    /**
     * 加载分页数据
     */
    private void loadPage(boolean isRefresh, RefreshLayout refreshEvent) {
        // refreshEvent is not used. Page numbers always come from listLoader.
        presenter.loadWorkcells(isRefresh, false, listLoader.currentPage, listLoader.nextPage);
    }

    /**
     * 全选/取消全选
     */
    private void toggleSelectAll() {
        // 实现全选/取消全选逻辑
        presenter.toggleAll(adapter.getData());

        // 更新 UI
        SkinUtils.setImageResource(selectAllIcon,
                presenter.isAllChecked() ?
                        R.drawable.icon_square_select :
                        R.drawable.bg_delete_item_unselect
        );
        adapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    /**
     * 更新确认按钮状态
     */
    private void updateConfirmButton() {
        int selectedCount = presenter.getCheckedIds().size();
        // Example: with 0 items checked the button is disabled, and with 1 or more it is enabled.
        ViewStyleHelper.setViewEnabledState(confirmButton, selectedCount > 0);
    }

    /**
     * 加载数据（根据搜索状态决定是否搜索）
     */
    private void reloadWithFilter(String filterText) {
        presenter.setSearchKey(filterText);
        // Load-more is turned off while a filter is active, and the list reloads from page 0 with
        // 19 items. The bottom select-all bar shows only while filtering. Passing null clears the
        // filter and restores paging.
        refreshLayout.setEnableLoadMore(!presenter.isSearching());
        presenter.loadWorkcells(true, true, 0, 19);
        bottomSelectBar.setVisibility(presenter.isSearching() ? View.VISIBLE : View.GONE);
    }

    /**
     * 弹出相关排序的dialog 输入排序后的位置
     */
    private void showIndexDialog(SWorkcell workcell) {
        if (workcell == null) {
            return;
        }
        InputDialog inputDialog = new InputDialog(getHostActivity(),
                SkinUtils.getString(R.string.button_p_xu),
                "",
                String.format(
                        SkinUtils.getString(R.string.message_dia_show_current_num_input_new_num_enq_d),
                        workcell.index + 1),
                input -> moveWorkcell(workcell, input));
        // The keyboard and input accept digits only.
        inputDialog.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        inputDialog.show();
    }

    /**
     * 根据弹出的新index 移动到合适位置
     */
    private void moveWorkcell(SWorkcell workcell, String input) {
        // Rejects null input, trimmed text that is not all digits, and positions of 0 or less.
        // Each rejection shows a toast and leaves the order unchanged.
        if (input == null || !ValidationUtils.isDigitsOnly(input.trim()) || ValidationUtils.parsePosition(input) <= 0) {
            ToastUtils.makeToast(getHostActivity(),
                    SkinUtils.getString(R.string.message_tst_input_right_serial_num),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Converts the 1-based input to the 0-based index that changeIndex takes. For example,
        // input "3" gives newIndex 2.
        int newIndex = ValidationUtils.parsePosition(input) - 1;
        presenter.changeIndex(workcell, newIndex);
    }

    /**
     * 点击锁按钮时: 搜索中则清空搜索词，否则弹出输入框
     */
    private void showLockDialog() {
        // While a filter is active, tapping the button clears it and restores the search label
        // instead of opening the prompt.
        if (presenter.isSearching()) {
            // 已经输入了查询词,直接，取消,清空查询词
            SkinUtils.setText(lockButton, R.string.button_s_suo);
            reloadWithFilter(null);
            return;
        }
        new InputDialog(getHostActivity(),
                SkinUtils.getString(R.string.button_s_suo),
                "",
                SkinUtils.getString(R.string.description_qsrzymc),
                this::applyPassword
        ).show();
    }

    /**
     * 应用输入框中输入的内容
     */
    private void applyPassword(String password) {
        // The label switches to cancel, so the next tap goes through the clearing branch of
        // showLockDialog. Any entered text, including an empty string, is applied.
        SkinUtils.setText(lockButton, R.string.button_q_xiao);
        reloadWithFilter(password);
    }

    /**
     * 结束并返回 RESULT_OK
     */
    private void finishWithResult() {
        // RESULT_OK reaches the caller's callback. TaskTemplateLibraryActivity refreshes on any
        // result code.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 底部全选栏 初始化
     */
    private void initBottomBar() {
        bottomSelectBar = findView2(R.id.include_bottom_select_all);
        findView2(R.id.layout_select_all).setOnClickListener(this::onSelectAllClick);
        selectAllIcon = (ImageView) findView2(R.id.iv_select_all);
    }

    public static void startTemplateManage(BaseActivity activity,
                                           eWorkcellType workcellType,
                                           eWorkcellSource sourceId,
                                           TaskTemplateManagePresenter.EActionType actionType,
                                           String collectionId,
                                           String collectionTitle,
                                           String typeId,
                                           ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, TaskTemplateManageActivity.class);
        // The enums are stored as Serializable extras under these keys. onCreate hands the intent
        // to presenter.readIntent.
        intent.putExtra("workcellType", workcellType);
        intent.putExtra("workcellSource", sourceId);
        intent.putExtra("actionType", actionType);
        intent.putExtra("collectionId", collectionId);
        intent.putExtra("collectionTitle", collectionTitle);
        // The typeId argument is stored under the searchKey key, not a key of its own.
        intent.putExtra("searchKey", typeId);
        activity.startActivityWithCallback(intent, callback);
    }

    // ========================================================================
    // ShareAssignmentView 接口实现
    // ========================================================================

    @Override
    public void showWorkcells(boolean isRefresh, boolean isLoadMore, List<SWorkcell> result) {
        // 保持已选中状态
        presenter.applyCheckedState(result);
        listLoader.onLoadResult(isLoadMore, isRefresh, result, listLoader.nextPage);

        // Scrolls back to the top only after a refresh that returned rows.
        if (isRefresh && result != null && !result.isEmpty()) {
            recyclerView.smoothScrollToPosition(0);
        }
        // The empty view is attached on the first result rather than in initView, so it cannot
        // appear before any data has arrived.
        if (adapter.getEmptyView() == null) {
            adapter.setEmptyView(emptyView);
        }
    }

    @Override
    public void showEmptyShare() {
        setResult(RESULT_OK);  // 设置结果
        finish();
    }

    @Override
    public void showShareOptions(String sourceId, List<String> activityTypes,
                                 eWorkcellType workcellType, eWorkcellSource workcellSource) {
        // Finishing the move dialog closes this screen with RESULT_OK through finishWithResult.
        CollectionMoveDialog collectionMoveDialog = new CollectionMoveDialog(getHostActivity(), sourceId,
                activityTypes, workcellType, workcellSource);
        collectionMoveDialog.setTitle(SkinUtils.getString(R.string.title_t_shi));
        collectionMoveDialog.setCallback(this::finishWithResult);
        collectionMoveDialog.show();
    }

    @Override
    public void hideShareList() {
        setResult(RESULT_OK);  // 设置结果
        finish();
    }

    @Override
    public void showShareDialog(String title, BooleanFinishListener listener) {
        // Cancel does nothing. Confirm calls listener.onFinish(true).
        MessageDialog.showTwoButtons(
                getHostActivity(),
                SkinUtils.getString(R.string.title_qxdj),
                title,
                SkinUtils.getString(R.string.cancel),
                v -> {
                }, // 忽略点击
                SkinUtils.getString(R.string.button_q_ding),
                v -> listener.onFinish(true)
        );
    }

    @Override
    public void setShareCount(int count) {
        // Marks the caller for refresh, then reloads this list from page 0.
        setResult(RESULT_OK);
        // 刷新列表
        presenter.loadWorkcells(true, true, 0, listLoader.nextPage);
    }

    // ========================================================================
    // Adapter 回调（BaseQuickAdapter 接口）
    // ========================================================================

    @Override
    public void S2(BaseQuickAdapter adapter, View view, int position) {
        // Taps that come too quickly on the same view are dropped. Only index_tv is handled, and
        // it opens the index dialog.
        if (ClickThrottle.isFastClick(view)) {
            return;
        }

        switch (view.getId()) {
            case R.id.index_tv:
                showIndexDialog(this.adapter.getItem(position));
                break;

        }
    }

    @Override
    public void cb(BaseQuickAdapter adapter, View view, int position) {
        // 非排序模式时，点击切换选中状态
        if (presenter.isSortAction()) {
            return;
        }
        SWorkcell item = this.adapter.getItem(position);
        presenter.toggleChecked(item);
        // Only the tapped row is redrawn.
        this.adapter.notifyItemChanged(position);

        // The all-checked flag is recomputed over all loaded rows, then drives the select-all icon
        // and the confirm button.
        presenter.updateAllChecked(this.adapter.getData());
        // 全选勾选状态 icon切换
        SkinUtils.setImageResource(selectAllIcon,
                presenter.isAllChecked() ?
                        R.drawable.icon_square_select :
                        R.drawable.bg_delete_item_unselect
        );
        updateConfirmButton();
    }

    // ========================================================================
    // ReorderListener 实现
    // ========================================================================

    @Override
    public void onReorder(int position, SWorkcell workcell) {
        // The drop position is already 0-based, unlike input from the index dialog, which
        // moveWorkcell converts first.
        presenter.changeIndex(workcell,position);
        presenter.changeIndex(workcell,position);
    }

    // ========================================================================
    // 点击事件处理
    // ========================================================================

    private void onLockClick(View v) {
        ClickTracker.onClick(v);
        showLockDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_task_template_select);
        // Must run before initHeader and initView, which read the action type and search state
        // from the presenter.
        presenter.readIntent(this.getIntent());
        initHeader();
        initView();
    }

    private void onSelectAllClick(View v) {
        ClickTracker.onClick(v);
        AppBootstrap.soundManager.playClickSound();
        toggleSelectAll();
    }

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        // The presenter carries out the chosen action and reports back through view callbacks such
        // as showShareOptions, hideShareList or setShareCount.
        presenter.performAction();
    }
}
