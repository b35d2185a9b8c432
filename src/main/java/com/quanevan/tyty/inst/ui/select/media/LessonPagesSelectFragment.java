/*
 * Shows the pages of one lesson's resources as a grid and lets the user check whole pages, or
 * individual point-read items on them through a preview screen. The fragment serves as both the
 * loader and the cell renderer of its PagedListView. loadPage fetches pages from the exercise
 * service and wraps them into assetsList, and bindCell draws each one. Toolbar buttons and preview
 * results change the check state, then refresh the grid. Finishing reads the host's checked-pages
 * map and may first show a confirm dialog. It then either caches the map under "checkedPages" and
 * finishes the activity, or, in auto mode, hands the checked pages to the callback.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.LessonPageCell;
import app.ui.fragment.SearchListFragment;
import app.util.ToastUtils;
import app.version.VersionSwitch;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.CheckedPagesMapExpress;
import com.quanevan.service.media.model.LessonAssets;
import com.quanevan.service.media.model.PagePointReadItemArgus;
import com.quanevan.service.media.model.PagesResponse;
import com.quanevan.service.media.model.SLessonAssets;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.KidsSetting;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.CacheManager2;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.cell.Cell;
import ui.header.LegacyHeaderToolbar;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment passes itself to pageListView as both loader and renderer, so the list calls back
 * into loadPage, createCellView, bindCell and setCellVisible.
 */
public class LessonPagesSelectFragment extends SearchListFragment implements PagedLoader<LessonAssets>, CellRenderer<LessonAssets> {

    /**
     * Created in onRootViewReady; the preview and toggle callbacks call onRefresh on it, so they
     * assume the root view is already built.
     */
    public PagedListView<LessonAssets, GridView> pageListView;
    /**
     * Wrapped pages from the latest successful load, null until then. Each load replaces the list
     * with that response's pages, and preview results write into it by content index.
     */
    private List<LessonAssets> assetsList = null;
    private String lessonTitle;                     // 列表为空页面显示的文本内容
    /**
     * Null when built through the auto-select constructor; isReadOrRecordMode then relies on
     * autoSelect instead.
     */
    private eTaskType taskType;                     // 当前页面上一个界面选择的任务类型
    public String lessonId;
    private LessonPagesSelectCallback callback;     // 结果返回接口
    private boolean autoSelect = false;             // 自动选中选择的内容
    /**
     * Content positions to re-check after loading when autoSelect is set; they are matched against
     * the contentIndex of preselectedItems.
     */
    private Integer[] preselectedIndexes;
    private List<PagePointReadItemArgus> preselectedItems;

    /**
     * Supplied by the host. getCheckedPagesMap gates the finish button and is mutated and cached
     * on finish, getSelectedTitles decides whether a confirm dialog appears, and submitSelection
     * receives the checked pages in auto mode.
     */
    public interface LessonPagesSelectCallback {
        void submitSelection(List<LessonAssets> checkedAssets);
        List<String> getSelectedTitles();
        Map<String, List<LessonAssets>> getCheckedPagesMap();
    }

    /**
     * Normal mode: autoSelect stays false, and the task type decides whether the preview opens in
     * read/record mode.
     */
    public LessonPagesSelectFragment(BaseActivity context, SSimpleLesson lesson, eTaskType taskType, LessonPagesSelectCallback callback) {
        super(context);
        this.lessonId = lesson.lessonId;
        this.lessonTitle = lesson.title;
        this.callback = callback;
        this.taskType = taskType;
    }

    // 清空所有选中项
    private void clearSelections(List<LessonAssets> checkedAssets) {
        // 删除所有选中的项
        if (checkedAssets != null && checkedAssets.size() > 0) {
            // Calls clearSelectItems on each page; a null or empty list is left untouched.
            for (LessonAssets asset : checkedAssets) {
                asset.clearSelectItems();
            }
        }
    }

    // 检查所有项
    private List<LessonAssets> checkAll(List<LessonAssets> assetList, boolean isCheckedAll) {
        // Sets every page fully checked or unchecked and returns a new list of the same objects in
        // the same order, so assigning it back to assetsList keeps the loaded pages.
        List<LessonAssets> checkedAll = new ArrayList<>();
        for (LessonAssets asset : assetList) {
            asset.setAllChecked(isCheckedAll);
            checkedAll.add(asset);
        }
        return checkedAll;
    }

    // 服务器返回的数据结构和客户端打点资源类封装
    private List<LessonAssets> sListToList(List<SLessonAssets> sList) {
        // Wraps each server asset into a LessonAssets, keeping the order; the input must be
        // non-null.
        List<LessonAssets> list = new ArrayList<>();
        for (SLessonAssets sAssets : sList) {
            LessonAssets assets = new LessonAssets(sAssets);
            list.add(assets);
        }
        return list;
    }

    // 查看全部选中项
    private void onPreviewEditClick(final TextView reddotTv, View view) {
        ClickTracker.onClick(view);

        // 判断条件：必须选了页面才能查看
        List<LessonAssets> checkedAssets = filterCheckedOrNull(assetsList);
        // Nothing loaded (null) and nothing checked (empty) both end in the same toast.
        if (checkedAssets == null || checkedAssets.size() == 0) {
            ToastUtils.showResToast(getContext2(), R.string.message_tst_not_selecte_lesson);
            return;
        }

        // Previews only the checked pages, starting at the first, whereas a grid tap previews
        // every loaded page from the tapped position.
        openPreview(checkedAssets, isReadOrRecordMode(), 0);
        // The red dot shows until the first successful open; hiding it sets isClickedPreOrEditBtn
        // and saves the setting so it stays hidden on later visits.
        if(reddotTv.getVisibility() == View.VISIBLE) {
            reddotTv.setVisibility(View.GONE);
            KidsSetting kidsSetting = AppBootstrap.kidsSetting;
            kidsSetting.isClickedPreOrEditBtn = true;
            kidsSetting.save();
        }
    }

    // 是否已经有选中项
    public boolean hasCheckedAssets() {
        // True as soon as one loaded page reports hasChecked; false when nothing is loaded.
        boolean hasCheck = false;
        if (assetsList == null || assetsList.size() == 0)
            return false;
        else {
            for (LessonAssets lessonAssets : assetsList) {
                if (lessonAssets.hasChecked()) {
                    hasCheck = true;
                    break;
                }
            }
        }
        return hasCheck;
    }

    // 获取选中
    public List<LessonAssets> getCheckedAssets() {
        // Null when nothing has loaded yet, otherwise a new list of the checked pages, which may
        // be empty.
        return filterCheckedOrNull(assetsList);
    }

    @Override
    protected void onRootViewReady() {
        // 初始化页面上所有控件
        super.onRootViewReady();
        // Builds the header: a preview/edit button with a first-use red dot, then select-all,
        // clear and finish text buttons.
        LegacyHeaderToolbar toolbar = new LegacyHeaderToolbar(getContext2(), SkinUtils.getString(R.string.select_lesson_pages));

        //定制预览/编辑按钮
        View headerView = getContext2().getLayoutInflater().inflate(R.layout.header_btn_layout, null);
        Button previewAndEditBtn = (Button) headerView.findViewById(R.id.header_btn);
        previewAndEditBtn.setText(SkinUtils.getString(R.string.button_preview_and_edit));
        final TextView reddotTv = headerView.findViewById(R.id.header_btn_reddot_only);
        // Red dot visibility follows the saved flag, which onPreviewEditClick sets.
        if(AppBootstrap.kidsSetting.isClickedPreOrEditBtn){
            reddotTv.setVisibility(View.GONE);
        } else {
            reddotTv.setVisibility(View.VISIBLE);
        }
        ImageUtils.setBackgroundWithPadding(previewAndEditBtn, VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent, R.drawable.ls_qp_shape_solid_radius_10));
        previewAndEditBtn.setOnClickListener((view)-> onPreviewEditClick(reddotTv, view));
        toolbar.addView(headerView);

        View btnAllSelected = toolbar.addTextButtonWithWidth(R.string.button_all_selected, R.dimen.spinner_2_length_w); // 全选
        View btnClean = toolbar.addTextButtonWithWidth(R.string.button_q_kong, R.dimen.spinner_2_length_w);            // 清空选择
        View btnFinish = toolbar.addTextButtonWithWidth(R.string.button_w_cheng, R.dimen.spinner_2_length_w);          // 完成

        addHeaderView(toolbar);
        btnAllSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (assetsList == null || assetsList.size() == 0)
                    return;
                else {
                    // checkAll returns the same page objects, so the grid only needs a refresh,
                    // not a reload.
                    assetsList = checkAll(assetsList, true);
                    pageListView.onRefresh();
                }
            }
        });
        btnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (assetsList == null || assetsList.size() == 0)
                    return;
                else {
                    assetsList = checkAll(assetsList, false);
                    pageListView.onRefresh();
                }
            }
        });
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                //如果没有选择则不给进入预览界面
                boolean checked = false;
                // Finish proceeds only when at least one list in the host's checked-pages map is
                // non-null and non-empty. The map comes from the callback, not from assetsList.
                Map<String, List<LessonAssets>> map = callback.getCheckedPagesMap();
                for(Map.Entry<String, List<LessonAssets>> entry : map.entrySet()){
                    List<LessonAssets> value = entry.getValue();
                    if(value != null && value.size() > 0){
                        checked = true;
                        break;
                    }
                }
                if(checked == false){
                    ToastUtils.showResToast(getContext2(), R.string.message_tst_not_selecte_lesson);
                    return;
                }
                confirmSelection();
            }
        });

        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) createContentView2(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        pageListView = new PagedListView<LessonAssets, GridView>(getContext2(), this, this, pullToRefreshGridView, -1);
        // Tapping a cell opens the preview; onItemClick returns false to the list's select
        // listener.
        pageListView.setItemSelectListener((position, content) -> {
            return onItemClick(position, content);
        });
        // This starts the first loadPage. Until it returns, assetsList is null and select-all and
        // clear do nothing.
        pageListView.loadNextPage();
    }

    @Override
    public Class<?> getCellClass() {
        return LessonPageCell.class;
    }

    @Override
    public View createCellView(ViewGroup vg) {
        View v = null;
        try {
            // Returns null when inflation throws, after printing the stack trace.
            v = LessonPageCell.inflateLessonPage(getLayoutInflater2(), vg);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return v;
    }

    @Override
    public void setCellVisible(View view, boolean visible) {
        // Views whose tag is not a Cell are left as they are.
        if (view.getTag() instanceof Cell) {
            ((Cell) view.getTag()).setVisible(visible);
        }
    }

    // 恢复上次选中的内容
    public void restorePreselected(Integer[] indexes, List<PagePointReadItemArgus> items){
        // Requires assetsList to be loaded and each index to be a valid position in it. For each
        // index, the first item whose contentIndex parses to that index supplies the page's
        // selection. For example, indexes {2} with an item whose contentIndex is "2" set that
        // item's entries on page 2. If the page still has nothing checked, the whole page is
        // checked.
        if (indexes == null || indexes.length == 0)
            return;
        else {
            for (Integer index : indexes) {
                LessonAssets target = assetsList.get(index);
                if (target != null) {
                    if (items != null && items.size() > 0) {
                        for(PagePointReadItemArgus item : items){
                            // The Integer index is unboxed here, so the comparison is by value;
                            // contentIndex must parse as an integer.
                            if(index == Integer.parseInt(item.contentIndex)){
                                target.setSelectItems(item.items);
                                break;
                            }
                        }
                    }
                    // 默认选择全部
                    if (!target.hasChecked())
                        target.setAllChecked(true);
                }
            }
        }
    }

    // 页面选中逻辑处理
    private boolean onItemClick(int position, LessonAssets assets) {
        // Opens the preview on every loaded page, positioned at the tapped one.
        openPreview(assetsList, isReadOrRecordMode(), position);
        return false;
    }

    // 打开预览页面
    private void openPreview(List<LessonAssets> list, boolean isRecordOrRead, int position) {
        // 跳转到预览编辑，设置选择，返回时更新页面选中情况
        PagesPreviewActivity.start(getContext2(), list, isRecordOrRead, position, new ActivityResultDispatcher.OnResultListener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // Only RESULT_OK with a non-empty "lessonAssetsList" extra updates the grid; any
                // other result leaves the selection as it was.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle b = data.getExtras(); // 回传的Intent
                    if (b != null) {
                        List<SLessonAssets> sList = (List<SLessonAssets>) b.getSerializable("lessonAssetsList");
                        if (sList == null || sList.size() <= 0)
                            return;
                        for (SLessonAssets sAssets : sList) {
                            // Each returned entry is cast to LessonAssets and copied into the
                            // loaded page at its content index; for example, contentIndex "4"
                            // updates assetsList.get(4). The index must lie inside assetsList.
                            SLessonAssets assets = (LessonAssets)sAssets;
                            int index = Integer.parseInt(assets.getContentIndex());
                            assetsList.get(index).copyData(assets);
                        }
                        pageListView.onRefresh();
                    }
                } else
                    return;
            }
        });
    }

    /**
     * Always true in auto mode. Otherwise true only for the read, record and listen task types,
     * and false when taskType is null.
     */
    private boolean isReadOrRecordMode() {
        if(autoSelect){
            return true;
        }

        return taskType == null ?
                false : ((taskType == eTaskType.read) || (taskType == eTaskType.record) || (taskType == eTaskType.listen));
    }

    // 加载课程的页面资源
    @Override
    public void loadPage(int size, int page, ListCallback<LessonAssets> listCallback) {
        // Without a lesson id, the loader gets no data and no error.
        if (lessonId == null) {
            listCallback.onDataLoaded(null, null);
            return;
        }
        // Page size and page number come from PagedListView and are passed straight to the
        // service.
        ServiceRegistry.exerciseService.getPages(lessonId, size, page, new ResponseCallback<PagesResponse>() {
            @Override
            public void onResult(PagesResponse resp, Exception e) {
                // A true result from handleError is treated as success; otherwise the response and
                // exception go back wrapped in a ServiceResult.
                if (ErrorHandler.handleError(getContext2(), resp, e)) {
                    List<SLessonAssets> lessonAssetsList = resp.getLessonAssets();
                    // An empty page list ends loading with null data and no error, and leaves
                    // assetsList unchanged.
                    if (lessonAssetsList == null || lessonAssetsList.size() == 0) {
                        listCallback.onDataLoaded(null, null);
                        return;
                    }
                    // Replaces assetsList before restoring the preselection, because
                    // restorePreselected indexes into it.
                    assetsList = sListToList(lessonAssetsList);
                    if(autoSelect){
                        restorePreselected(preselectedIndexes, preselectedItems);
                    }
                    listCallback.onDataLoaded(assetsList, null);
                } else {
                    listCallback.onDataLoaded(null, new ServiceResult(resp, e));
                }
            }
        });
    }

    // 切换某个选项的选中状态
    private boolean toggleAssetChecked(final int position, final LessonAssets assets) {
        // Flips isAllChecked for the whole page and refreshes the grid; the returned false is not
        // used by the icon listener.
        assets.setAllChecked(!assets.isAllChecked());
        pageListView.onRefresh();
        return false;
    }

    // 数据如何跟页面内容绑定
    @Override
    public void bindCell(int position, View cellView, final LessonAssets assets) {
        // Expects the view's tag to be a LessonPageCell.
        LessonPageCell cell = (LessonPageCell) cellView.getTag();
        cell.setSendIcon(assets.hasChecked());                  // 选中状态改变
        // 选择按钮监听
        cell.getIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleAssetChecked(position, assets);
            }
        });

        cell.setImageUrl(assets.getContentUtil().getPhotoUrl());    // 图片显示
        // The title shows the one-based page number: contentIndex "0" displays "1".
        int contentIndex = Integer.parseInt(assets.getContentIndex());
        cell.getTitleView().setText(String.valueOf(contentIndex + 1));
    }

    private void onConfirmDialogClick(View view) {
        // Confirming the dialog goes down the same finish path whichever view was clicked.
        finishWithResult();
    }

    // 返回页面并带上选择好的结果
    private void finishWithResult() {
        Intent intent = new Intent();
        // 需要选中的书籍预习信息
        Map<String, List<LessonAssets>> checkedPagesMap = callback.getCheckedPagesMap();
        // For each lesson in the host's map, if every point-read item on every page is selected,
        // the item selections are cleared before caching. A list with any partly selected page is
        // kept as it is.
        for (Map.Entry<String, List<LessonAssets>> entry : checkedPagesMap.entrySet()) {
            List<LessonAssets> lessonAssetsList = entry.getValue();
            if (allItemsSelected(lessonAssetsList)) {
                clearSelections(lessonAssetsList);
            }
        }
        CheckedPagesMapExpress checkedPagesMapExpress = new CheckedPagesMapExpress(checkedPagesMap);
        // The map travels through CacheManager2 under "checkedPages"; the result Intent carries no
        // extras.
        CacheManager2.getInstance().put("checkedPages", checkedPagesMapExpress);
        // Sets the result and finishes only while the fragment still has its activity.
        if (getContext2() != null) {
            getContext2().setResult(Activity.RESULT_OK, intent);
            getContext2().finish();
        }
    }

    private void confirmSelection() {
        String doneMsgFmt = SkinUtils.getString(R.string.on_page_done_message);
        List<String> selectedTitles = this.callback.getSelectedTitles();
        // With selected titles, a dialog lists them, each wrapped in quotes with the description
        // suffix appended and separated by a space. Its confirm button leads to finishWithResult.
        if (selectedTitles != null && selectedTitles.size() > 0) {
            StringBuilder titles = new StringBuilder();
            for (String title : selectedTitles) {
                titles.append("“");
                titles.append(title);
                titles.append(SkinUtils.getString(R.string.description_k_wen));
                titles.append("” ");
            }
            // The format string is filled with a single argument: the concatenated quoted titles.
            String message = String.format(doneMsgFmt, titles.toString());
            MessageDialog.showSingleListener(getContext2(),
                    SkinUtils.getString(R.string.title_t_shi), message,
                    SkinUtils.getString(R.string.button_q_xiao),
                    SkinUtils.getString(R.string.button_c_jian), (view) -> onConfirmDialogClick(view));
        } else {
            // Auto mode hands this lesson's checked pages to the host instead of finishing, after
            // the same all-selected clearing that finishWithResult applies.
            if (autoSelect) {
                List<LessonAssets> lessonAssetsList = getCheckedAssets();
                if (allItemsSelected(lessonAssetsList)) {
                    clearSelections(lessonAssetsList);
                }
                this.callback.submitSelection(lessonAssetsList);
            } else {
                finishWithResult();
            }
        }
    }

    /**
     * Expects a non-null list; getEmptyTitle checks for null before calling.
     */
    private List<LessonAssets> filterChecked(List<LessonAssets> assets) {
        List<LessonAssets> checkedAssetsList = new ArrayList<>();
        for (LessonAssets assets1 : assets) {
            if (assets1.hasChecked()) {
                checkedAssetsList.add(assets1);
            }
        }
        return checkedAssetsList;
    }

    /**
     * Same filtering as filterChecked, but returns null for a null list, so callers can tell that
     * nothing has loaded.
     */
    private List<LessonAssets> filterCheckedOrNull(List<LessonAssets> assets) {
        if (assets == null) {
            return null;
        }
        List<LessonAssets> checkedAssetsList = new ArrayList<>();
        for (LessonAssets assets1 : assets) {
            if (assets1.hasChecked()) {
                checkedAssetsList.add(assets1);
            }
        }
        return checkedAssetsList;
    }

    /**
     * Pages without point-read items are skipped, and a null or empty list counts as all selected.
     * For example, a page with 3 items and 2 selected returns false, while 3 of 3 on every page
     * returns true.
     */
    private boolean allItemsSelected(List<LessonAssets> assets) {
        if (assets != null && assets.size() > 0) {
            for (LessonAssets lessonAssets : assets) {
                if (lessonAssets.getPointRead() != null && lessonAssets.getPointRead().getItems() != null) {
                    if (lessonAssets.getSelectItems().size() != lessonAssets.getPointRead().getItems().size()) {
                        return false;
                    }
                }

            }
        }
        return true;
    }

    /**
     * Returns the lesson title while nothing is loaded or nothing is checked, otherwise null.
     */
    public String getEmptyTitle() {
        if (assetsList == null) {
            return lessonTitle;
        }
        List<LessonAssets> checkedAssetsList = filterChecked(assetsList);
        if (checkedAssetsList.size() == 0) {
            return lessonTitle;
        }
        return null;
    }

    // 构造函数
    public LessonPagesSelectFragment(BaseActivity context, String id, String title, Integer[] Indexes, List<PagePointReadItemArgus> items, boolean auto, LessonPagesSelectCallback callback) {
        // Auto-mode constructor: taskType stays null, and the preselected indexes and items are
        // applied after each successful load.
        super(context);
        this.lessonId = id;
        this.lessonTitle = title;
        this.callback = callback;
        this.autoSelect = auto;
        this.preselectedIndexes = Indexes;
        this.preselectedItems = items;
    }
}
