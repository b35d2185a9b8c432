/*
 * Shows a paged list of homework templates from the institution source, either serial or plan ones
 * as chosen at construction, and handles the actions on each row. loadPage runs the matching
 * comment-service query, and its callbacks pass each page to the list's callback and record
 * whether the first unsearched page starts with a collection. onCellAction binds every row, wiring
 * its buttons to open, edit, collect, copy, move and delete flows that go through dialogs, service
 * calls and the shared HomeworkAssignHelper. After success these flows reload the list or post
 * numbered events on the app event bus. onRootViewReady must run before any method that uses
 * adapter without a null check.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.WorkcellsResponse;
import com.quanevan.service.social.model.ePubWorkcellTypeEnum;
import com.quanevan.service.social.model.eSearchScope;
import com.quanevan.service.social.model.eWorkcellSource;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.social.model.task.gson_WorkcellCollectionUpdateArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.homework.dialog.CollectionMoveDialog;
import com.quanevan.tyty.inst.ui.homework.dialog.CreateEditTemplateFolderDialog;

import app.version.VersionSwitch;

import java.util.List;

import app.ui.cell.WorkcellItemHolder;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

import app.helper.ViewStyleHelper;

import ui.paging.CellPagedListView;
import ui.paging.GridListDefaultView;

import app.util.ToastUtils;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import ui.cell.CellActionListener;

import tracking.ClickTracker;

import app.permission.Permissions;

public class HomeworkTemplateFragment2 extends LayoutSubview implements PagedLoader<SWorkcell>, CellActionListener<SWorkcell, WorkcellItemHolder> {

    /**
     * Set to serial or plan by the constructor. It picks the query in loadPage and is passed on to
     * the edit, move and collection screens.
     */
    protected eWorkcellType workcellType;
    /**
     * Null until onRootViewReady creates it. The methods with a null check can run earlier; the
     * rest assume the view is ready.
     */
    private CellPagedListView<SWorkcell, ListView, WorkcellItemHolder> adapter;
    /**
     * Shared by every row for assigning and deleting templates. It is given canEdit, the source
     * info and the group info before the flows that use it.
     */
    private HomeworkAssignHelper actionHelper;
    /**
     * Null means no search, and isSearching tests only for null, so an empty string still counts
     * as searching. Both queries in loadPage pass it through.
     */
    protected String searchKeyword;
    /**
     * Written only by updateCollectionFlag, and read by showMoveDialog to allow or block moving.
     */
    private boolean hasCollection;
    private SGroupInfo groupInfo;
    /**
     * Passed to the edit screen on each edit click, but reaches actionHelper only once, in
     * onRootViewReady.
     */
    private boolean canEdit;

    /**
     * The layout resource is chosen by a VersionSwitch flag between the two assign layouts; the
     * helper is created here so it exists before any row is bound.
     */
    public HomeworkTemplateFragment2(boolean isSerial, BaseActivity context, SGroupInfo groupInfo) {
        super(context, VersionSwitch.pickIntByFlag(R.layout.fragment_assign, R.layout.fragment_assign_port));
        this.workcellType = isSerial ? eWorkcellType.serial : eWorkcellType.plan;
        this.groupInfo = groupInfo;
        actionHelper = HomeworkAssignHelper.newInstance();
    }

    /**
     * Paging entry called by the list view. Both queries use search scope all, source inst and a
     * null third argument, and differ only in the service method and result handler.
     */
    @Override
    public void loadPage(int startPosition, int limit, final ListCallback<SWorkcell> listCallback) {
        if (this.workcellType == eWorkcellType.serial) {
            ServiceRegistry.commentService.getSerialCollectionTemplates(searchKeyword, eSearchScope.all, null, eWorkcellSource.inst, startPosition, limit, (response, exception) -> onSerialPageLoaded(listCallback, startPosition, response, exception));
        } else {
            ServiceRegistry.commentService.getCollectionClassroomTemplates(searchKeyword, eSearchScope.all, null, eWorkcellSource.inst, startPosition, limit, (response, exception) -> onPlanPageLoaded(listCallback, startPosition, response, exception));
        }
    }

    /**
     * When the error handler reports no error, the page goes to the callback and may update
     * hasCollection. Otherwise the callback gets null data and a ServiceResult that wraps both the
     * response and the exception.
     */
    private void onSerialPageLoaded(ListCallback<SWorkcell> listCallback, int startPosition, WorkcellsResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.descrip_q_qiu))) {
            listCallback.onDataLoaded(response.workcells, null);
            updateCollectionFlag(startPosition, response.workcells);
        } else {
            listCallback.onDataLoaded(null, new ServiceResult(response, exception));
        }
    }

    /**
     * Same handling as the serial handler, kept as its own method for the plan query.
     */
    private void onPlanPageLoaded(ListCallback<SWorkcell> listCallback, int startPosition, WorkcellsResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.descrip_q_qiu))) {
            listCallback.onDataLoaded(response.workcells, null);
            updateCollectionFlag(startPosition, response.workcells);
        } else {
            listCallback.onDataLoaded(null, new ServiceResult(response, exception));
        }
    }

    /**
     * Runs on each row bind. Listeners are set again every time so that a reused holder always
     * acts on the workcell now shown in it.
     */
    @Override
    public void onCellAction(int position, final SWorkcell workcell, WorkcellItemHolder holder) {
        holder.itemView.setOnClickListener(v -> onItemClick(workcell, v));

        // A null or empty remark is shown as "-" after the prefix string.
        String customDescription = TextUtils.isEmpty(workcell.remark) ? "-" : workcell.remark;
        holder.descriptionText.setText(String.format("%s%s", SkinUtils.getString(R.string.description_b_zhu_sub), customDescription));

        // Only teacher users get the edit control; the edit column header in updateTypeHeader
        // follows the same rule.
        if (Permissions.isTeacherUser()) {
            holder.editButton.setOnClickListener(v -> onItemEditClick(workcell, v));
            holder.editContainer.setVisibility(View.VISIBLE);
        } else {
            holder.editContainer.setVisibility(View.GONE);
        }

        // The more menu is hidden only for collection rows seen by non-teachers. Every other row
        // shows it, and showWorkcellMenu builds its items.
        if (workcell.pubWorkcellType == ePubWorkcellTypeEnum.workcellCollection && !Permissions.isTeacherUser()) {
            holder.operateContainer.setVisibility(View.GONE);
        } else {
            holder.operateContainer.setVisibility(View.VISIBLE);
            holder.operateButton.setOnClickListener(view -> onMoreClick(workcell, view));
        }

        // Rows with missing content get a different assign button style, but the click still goes
        // to openWorkcell, which then shows a toast instead of assigning.
        if (actionHelper.isContentMissing(workcell)) {
            holder.assignButton.setBackground(ShapeDrawableUtils.createSolidDrawable(12, R.color.ls_my_profile_text_color12));
            holder.assignButton.setTextColor(SkinUtils.getColor(R.color.ls_color_course_place_text));
        } else {
            holder.assignButton.setBackground(ShapeDrawableUtils.createSolidDrawable(12, R.color.ls_color_task_re_upload_bg));
            holder.assignButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        }
        holder.assignButton.setOnClickListener(v -> onItemContentClick(workcell, v));
    }
    
    /**
     * A row click and an assign click both record the click and then open the workcell the same
     * way.
     */
    private void onItemClick(SWorkcell workcell, View view) {
        ClickTracker.onClick(view);
        openWorkcell(workcell, view);
    }

    /**
     * A collection opens the rename dialog in place; a single template opens the edit screen with
     * the group info and the current canEdit.
     */
    private void onItemEditClick(SWorkcell workcell, View view) {
        ClickTracker.onClick(view);
        if (workcell.pubWorkcellType == ePubWorkcellTypeEnum.workcellCollection) {
            showCollectionEditDialog(workcellType, workcell);
        } else {
            EditTaskModelActivity_H.launchForGroupArgu(getContext2(), workcell, groupInfo, canEdit, null);
        }
    }

    private void onItemContentClick(SWorkcell workcell, View view) {
        ClickTracker.onClick(view);
        openWorkcell(workcell, view);
    }

    private void onMoreClick(SWorkcell workcell, View view) {
        ClickTracker.onClick(view);
        showWorkcellMenu(view, workcell);
    }

    /**
     * Stores the keyword, switches the empty-state texts, then clears and reloads from the first
     * page. For example, "math" shows the no-results texts and null restores the default header.
     * It needs adapter to exist.
     */
    void applySearchKeyword(String keyword) {
        this.searchKeyword = keyword;

        GridListDefaultView stateView = adapter.getStateView();
        if (stateView != null) {
            if (isSearching()) {
                stateView.setHeader(R.string.description_sswjg);
                stateView.setContentFromResources(R.string.description_hggjcssb);
            } else {
                stateView.setHeader(R.string.nodata_message_header_no_teacher_share_homework_module_yet);
                stateView.setContentFormatted("");
            }
        }

        adapter.resetAndLoad();
    }

    /**
     * Clears any search. Because the keyword becomes null, the next first page can update
     * hasCollection again.
     */
    void reloadList() {
        applySearchKeyword(null);
    }

    /**
     * Passes the source details and the group set at construction to the helper used by the assign
     * flows.
     */
    void updateGroupTemplate(String fromSystem, String groupId, String groupName) {
        actionHelper.setSourceInfo(fromSystem, groupId, groupName);
        actionHelper.setGroupInfo(groupInfo);
    }

    /**
     * Call before onRootViewReady for the value to reach actionHelper's assign permission.
     */
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.resetAndLoad();
        }
    }

    /**
     * Registered for tag 49 in onRootViewReady; clears the list and loads again from the start.
     */
    private void onRefreshRequested(int tag, Object data) {
        if (adapter != null) {
            adapter.resetAndLoad();
        }
    }

    /**
     * Registered for tag 34; reloads while keeping the scroll position.
     */
    private void onReloadRequested(int tag, Object data) {
        if (adapter != null) {
            adapter.refreshKeepPosition();
        }
    }

    /**
     * Sets the column header labels and fonts. The switch then sets the type icon and title: only
     * serial shows the icon, and custom also renames the operate column.
     */
    private void updateTypeHeader(eWorkcellType type) {
        ImageView imgViewTypeImage = (ImageView) findView3(R.id.type_imgv);
        TextView txtViewTypeTitle = (TextView) findView3(R.id.type_title_tv);
        TextView txtViewOperateTitle = (TextView) findView3(R.id.operate_tv);
        TextView txtViewAssignTitle = (TextView) findView3(R.id.assign_assigntitle);
        TextView txtViewSettingTitle = (TextView) findView3(R.id.edit_tv);

        setTextResource(txtViewTypeTitle, R.string.description_z_ye);
        setTextResource(txtViewAssignTitle, R.string.description_assign);
        setTextResource(txtViewOperateTitle, R.string.description_c_zuo_cao);
        txtViewOperateTitle.setVisibility(View.VISIBLE);
        setTextResource(txtViewSettingTitle, R.string.button_b_ji_bian);
        // The edit column header is visible only to teachers, matching the edit control in each
        // row.
        txtViewSettingTitle.setVisibility(Permissions.isTeacherUser() ? View.VISIBLE : View.GONE);

        ViewStyleHelper.applyTypeface(getContext2(),
                txtViewTypeTitle,
                txtViewOperateTitle,
                txtViewAssignTitle);

        switch (type) {
            case plan:
                // INVISIBLE rather than GONE keeps the icon's space, so the header columns stay
                // aligned.
                imgViewTypeImage.setVisibility(View.INVISIBLE);
                txtViewTypeTitle.setText(SkinUtils.getString(R.string.description_zymb));
                break;
            case serial:
                imgViewTypeImage.setVisibility(View.VISIBLE);
                txtViewTypeTitle.setText(SkinUtils.getString(R.string.description_zymb));
                break;
            case custom:
                imgViewTypeImage.setVisibility(View.INVISIBLE);
                txtViewTypeTitle.setText(SkinUtils.getString(R.string.description_zdyzy));
                txtViewOperateTitle.setText(SkinUtils.getString(R.string.description_s_zhi));
                break;
        }
    }

    /**
     * The order matters: headers first, then canEdit to the helper, then the list with a page size
     * of 20 and its empty state, then the first load, and last the tag handlers, which need
     * adapter to exist.
     */
    @Override
    protected void onRootViewReady() {

        updateTypeHeader(workcellType);

        PullToRefreshListView refreshListView = (PullToRefreshListView) findView3(R.id.assign_listview);
        refreshListView.getRefreshableView().setDivider(SkinUtils.getDrawable(R.color.ls_new_color_line));
        // Copies canEdit now, so later setCanEdit calls do not change the helper.
        actionHelper.setCanAssignTask(canEdit);

        refreshListView.setDividerHeight(1);

        adapter = new CellPagedListView<>(getContext2(), this, WorkcellItemHolder.getCreator(), refreshListView, 20);
        adapter.setCellListener(this);

        // 设置加载空/服务器错误时UI内容
        adapter.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_teacher_share_homework_module_yet), "");

        adapter.loadNextPage();

        addPendingTask(49, this::onRefreshRequested);
        addPendingTask(34, this::onReloadRequested);
    }

    /**
     * Returns false before the view is ready, as well as when no rows are loaded.
     */
    public boolean hasData() {
        if (adapter == null) {
            return false;
        } else {
            return adapter.getCount() > 0;
        }
    }

    //判断是否正在搜索
    public boolean isSearching() {
        // Keyed to the field being null, not empty; see searchKeyword.
        return searchKeyword != null;
    }

    public boolean getHasCollection() {
        return hasCollection;
    }

    /**
     * On success, posts tag 34, which onRootViewReady registered for a position-keeping reload.
     */
    private void onCollectDone(ServiceResponse response, Exception exception) {
        hideLoadingView();
        if (ErrorHandler.handleErrorAndShow(getContext2(), response, exception, SkinUtils.getString(R.string.message_tst_collect), true)) {
            AppBootstrap.appRuntime.eventBus.post(34, null);
        }
    }

    /**
     * Acts only on the first page of an unsearched list and checks only the first item. For
     * example, [collection, template] sets true and an empty or null page sets false. Later pages
     * and searches leave the flag as it was.
     */
    private void updateCollectionFlag(int startPosition, List<SWorkcell> workcells) {
        if (startPosition == 0 && searchKeyword == null) {
            hasCollection = (workcells != null && workcells.size() > 0 && workcells.get(0).pubWorkcellType == ePubWorkcellTypeEnum.workcellCollection);
        }
    }

    /**
     * A no-op listener, used as the first button of the post-copy dialog so that button does
     * nothing more.
     */
    private static void ignoreClick(View view) {

    }

    /**
     * On success, reloads the list from the start and posts tag 145.
     */
    private void onDeleteResult(ServiceResponse response, Exception exception) {
        hideLoadingView();
        if (ErrorHandler.handleErrorAndShow(getContext2(), response, exception, SkinUtils.getString(R.string.message_tst_delete), true)) {
            adapter.resetAndLoad();
            AppBootstrap.appRuntime.eventBus.post(145, null);
        }
    }

    /**
     * Deletes a single collection through the batch call by passing its collectionId through
     * ObjectListUtil.wrapAsList; the spinner is hidden in onDeleteResult.
     */
    private void deleteWorkcell(final SWorkcell workcell, View view) {
        showLoadingView();
        ServiceRegistry.commentService.batchDeleteCollections(ObjectListUtil.wrapAsList(workcell.collectionId), (response, exception) -> onDeleteResult(response, exception));
    }

    /**
     * The dialog is prefilled with the collection's title, snapshot, id and remark. A save updates
     * the row locally and does not reload.
     */
    private void showCollectionEditDialog(eWorkcellType workcellType, final SWorkcell workcell) {
        CreateEditTemplateFolderDialog dialog = new CreateEditTemplateFolderDialog(getContext2(), workcell.title, workcell.snapshotUrl, workcell.collectionId, workcell.remark);
        dialog.workcellType = workcellType;
        dialog.workcellSource = eWorkcellSource.inst;

        dialog.setSaveListener(argu -> updateWorkcell(workcell, argu));

        dialog.show();
    }

    /**
     * Changes the shown object in place and redraws it, so the row shows the new values without
     * another request.
     */
    private void updateWorkcell(SWorkcell workcell, gson_WorkcellCollectionUpdateArgu.WorkcellCollectionUpdateArgu argu) {
        workcell.title = argu.title;
        workcell.snapshotUrl = argu.snapshotUrl;
        workcell.remark = argu.remark;
        adapter.notifyDataChanged();
    }

    private void onCollectClick(final SWorkcell workcell, View view) {
        ClickTracker.onClick(view);
        confirmCollectHomework(workcell.title, workcell.workcellId);
    }

    private void copyTemplate(final SWorkcell workcell, View view) {
        ClickTracker.onClick(view);

        fetchWorkcell(workcell);
    }

    /**
     * Despite the name, this asks the service to copy the template. It uses the activity's loading
     * UI, which onCopyTemplateResult dismisses.
     */
    private void fetchWorkcell(final SWorkcell workcell) {
        getContext2().showLoadingOnUi();
        ServiceRegistry.commentService.copyWorkcell(workcell.workcellId, (response, exception) -> onCopyTemplateResult(response, exception));
    }

    /**
     * On success, posts tag 34 and offers two buttons. The second switches a HeaderTopMenuActivity
     * host to page 0; any other host ignores it.
     */
    private void onCopyTemplateResult(WorkcellResponse response, Exception exception) {
        getContext2().dismissLoading();
        if (ErrorHandler.handleErrorAndShow(getContext2(), response, exception, SkinUtils.getString(R.string.button_copy_template), false)) {
            AppBootstrap.appRuntime.eventBus.post(34, null);
            MessageDialog.showTwoButtons(getContext2(), SkinUtils.getString(R.string.title_qxdj), SkinUtils.getString(R.string.description_fzcg_qwck), SkinUtils.getString(R.string.button_not_yet_check), HomeworkTemplateFragment2::ignoreClick, SkinUtils.getString(R.string.button_ljqw), this::onHeaderMenuClick);
        }
    }

    private void onHeaderMenuClick(View view) {
        if (getContext2() instanceof HeaderTopMenuActivity) {
            ((HeaderTopMenuActivity) getContext2()).switchToPage(0);
        }
    }

    /**
     * The workcell title is formatted into the message string; confirming calls collectWorkcell
     * with the id.
     */
    private void confirmCollectHomework(String title, final String workcellId) {
        MessageDialog.showSingleListener(getContext2(), SkinUtils.getString(R.string.title_collect_homework_model), String.format(SkinUtils.getString(R.string.message_confirm_favo_to_homework_find_to_setting_work_enq_s), title), SkinUtils.getString(R.string.button_q_xiao), SkinUtils.getString(R.string.button_q_ding), view -> collectWorkcell(workcellId, view));
    }

    private void collectWorkcell(String workcellId, View view) {
        showLoadingView();
        ServiceRegistry.commentService.addFavoriteWarehouse(workcellId, (response, exception) -> onCollectDone(response, exception));
    }

    private void moveWorkcell(final SWorkcell workcell, View view) {
        ClickTracker.onClick(view);

        showMoveDialog(workcell);
    }

    /**
     * Called by the helper's delete dialog. Only on true does it reload in place and post tag 49,
     * which this view also handles with a full reset.
     */
    private void refreshIfSucceeded(boolean aBoolean) {
        if (aBoolean) {
            adapter.refreshKeepPosition();
            AppBootstrap.appRuntime.eventBus.post(49, null);
        }
    }

    private void refreshAfterMove() {
        adapter.refreshKeepPosition();
    }

    /**
     * Moving is refused with a toast unless the last unsearched first page began with a
     * collection.
     */
    private void showMoveDialog(final SWorkcell workcell) {
        if (!getHasCollection()) {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_move_template_empty_collection_tip));
            return;
        }
        String title = "";
        CollectionMoveDialog moveDialog = new CollectionMoveDialog(getContext2(), title, workcell.workcellId, workcellType, eWorkcellSource.inst);
        moveDialog.setTitle(SkinUtils.getString(R.string.title_t_shi));

        // After a move, the list is reloaded in place and no bus event is posted.
        moveDialog.setCallback(this::refreshAfterMove);

        moveDialog.show();
    }

    /**
     * RESULT_OK is passed to the host activity, and the list reloads in place unless the result's
     * actionType extra equals "assignTask". RESULT_FIRST_USER switches a HeaderTopMenuActivity
     * host to page 0.
     */
    private void onAssignResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            getContext2().setResult(Activity.RESULT_OK);

            if (intent != null && TextUtils.equals("assignTask", intent.getStringExtra("actionType"))) {
                return;
            }

            adapter.refreshKeepPosition();
        } else if (resultCode == Activity.RESULT_FIRST_USER){
            if (getContext2() instanceof HeaderTopMenuActivity) {
                ((HeaderTopMenuActivity) getContext2()).switchToPage(0);
            }
        }
    }

    /**
     * A collection opens its own screen with this helper and reports back through onAssignResult.
     * A template with missing content shows a toast; any other template opens the helper's default
     * assign flow.
     */
    private void openWorkcell(final SWorkcell workcell, final View view) {
        if (workcell.pubWorkcellType == ePubWorkcellTypeEnum.workcellCollection) {
            TaskTemplateCollectionActivity.start(getContext2(), workcell.collectionId, workcell.title, workcellType, eWorkcellSource.inst, actionHelper, (resultCode, intent) -> onAssignResult(resultCode, intent));
            return;
        }

        if (actionHelper.isContentMissing(workcell)) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_edit_task_content_first), Toast.LENGTH_SHORT).show();
        } else if ((workcell.workcellType == eWorkcellType.serial) && (workcell.days != workcell.validDays)) {
            actionHelper.openAssignTaskDefault(view, getContext2(), workcell);
        } else {
            actionHelper.openAssignTaskDefault(view, getContext2(), workcell);
        }
    }

    /**
     * Non-collection rows get copy, plus collect for trial users. Teachers also get move on those
     * rows and delete on all rows. For example, a teacher on a collection row sees only delete.
     */
    private void showWorkcellMenu(final View view, final SWorkcell workcell) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        builder.setActivityAndAnchor(getContext2(), view);
        builder.setWidth(180);

        if (workcell.pubWorkcellType != ePubWorkcellTypeEnum.workcellCollection) {
            if (Permissions.isTrialUser()) {
                builder.addItem(SkinUtils.getString(R.string.button_s_cang), v -> onCollectClick(workcell, v));
            }
            builder.addItem(SkinUtils.getString(R.string.button_copy_template), v -> copyTemplate(workcell, v));
        }
        if (Permissions.isTeacherUser()) {
            if (workcell.pubWorkcellType != ePubWorkcellTypeEnum.workcellCollection) {
                builder.addItem(SkinUtils.getString(R.string.menu_text_move), v -> moveWorkcell(workcell, v));
            }
            builder.addItem(SkinUtils.getString(R.string.button_s_chu), v -> onDeleteClick(workcell, v));
        }

        builder.buildDropDownDimmed();
    }

    /**
     * Used only for collections; confirming starts the batch delete.
     */
    private void confirmDeleteWorkcell(final SWorkcell workcell) {
        final MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessage(SkinUtils.getString(R.string.message_delete_template_folder_confirm));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v -> deleteWorkcell(workcell, v));
        dialog.show();
    }

    /**
     * Collections use this view's confirm dialog and delete call. Templates use the helper's
     * delete dialog, whose result goes to refreshIfSucceeded.
     */
    private void onDeleteClick(SWorkcell workcell, View view) {
        ClickTracker.onClick(view);

        if (workcell.pubWorkcellType == ePubWorkcellTypeEnum.workcellCollection) {
            confirmDeleteWorkcell(workcell);
        } else {
            actionHelper.showDeleteDialog(getContext2(), workcell, this::refreshIfSucceeded);
        }
    }
}
