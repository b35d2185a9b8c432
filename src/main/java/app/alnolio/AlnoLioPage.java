/*
 * Shows a group's shared items, or the coursewares for a filter id, in a paged pull-to-refresh
 * list that asks loadPage for 20 rows at a time and calls bindCell for each row. The actionType
 * field holds the mode: none for normal taps, delete for multi-select with a confirm/cancel bar,
 * and add. Each mode change calls onRefresh so rows are bound again with the right buttons and tap
 * handlers. Row views, binding and the add flow come from the ShareCell provider. Batch delete
 * walks selectedShares one request at a time, and onRootViewReady must run first because it builds
 * the list and bottom bar.
 */
package app.alnolio;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;

import app.select.IndexViewAttacher;

import com.aliyun.vod.common.utils.ToastUtil;
import com.billy.android.swipe.SwipeConsumerExclusiveGroup;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.CoursewareListResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.CoursewareCollectContentActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.books.PaperShareHelper;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.cell.BookItemHolder;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.footer.FooterBar;
import app.classcontent.Refreshable;
import app.classcontent.ShareCell;
import app.classcontent.ShareCellPresenter;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.helper.ViewStyleHelper;
import tracking.ClickTracker;
import app.util.EventLogger;
import app.util.ToastUtils;
import app.device.SizeUtils;
import app.permission.Permissions;
import callback.BooleanFinishListener;
import dialog.MessageDialog;
import ui.listener.ChatStateListener;
import ui.paging.CellModel;
import ui.paging.PagedListView;
import ui.subview.SubviewCollection;
import review.EventCodes;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlnoLioPage extends RightBaseFragment2 implements CellModel<SShare>, ChatStateListener {

    /**
     * Items marked in delete mode; contains and remove rely on SShare equality, and exitSelection
     * empties it.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    /**
     * Null until onRootViewReady sets it to the default none.
     */
    public PhotoWithActionCell.eActionType actionType;
    private List<String> addedShareIds = new ArrayList<>();
    public PagedListView<SShare, ListView> pagedList;
    private PullToRefreshAdapterViewBase<ListView> pullToRefreshList;
    /**
     * Only the starting value; updateEmptyMessage replaces it by provider type before the empty
     * state is shown.
     */
    private String emptyMessage = SkinUtils.getString(R.string.nodata_message_header_no_teaching_book_in_class_yet);
    /**
     * Every bound row's swipe consumer joins this one group through addToExclusiveGroup.
     */
    private SwipeConsumerExclusiveGroup swipeManager = new SwipeConsumerExclusiveGroup();
    private IndexViewAttacher itemCache2;
    //视图
    private ViewStub bottomBarStub;
    private ColorFiltButton confirmButton;
    private ColorFiltButton cancelButton;

    private SGroupInfo groupInfo;
    private EventLogger tracker;

    private ColorFiltImageView headerView;
    private SubviewCollection pageListener;
    /**
     * When non-empty, loadPage lists coursewares for this id, a close header is added, the refresh
     * loader is off and the empty text changes.
     */
    private String filterId;
    private MessageDialog confirmDialog;

    private ChatStateListener eventListener;
    private ColorFiltButton addButton;
    private String conversationId;

    private Refreshable refresher;
    /**
     * 请求删除结果，全部删除成功失败
     */
    public boolean allDeleteSucceeded = true;
    private ShareCell mediaProvider;

    /**
     * Leaves filterId, conversationId, pageListener and eventListener null, so this page loads
     * group contents and adds no close header.
     */
    public AlnoLioPage(BaseActivity activity, SGroupInfo groupInfo, ShareCell mediaProvider, ColorFiltImageView headerView) {
        super(activity);
        this.groupInfo = groupInfo;
        this.mediaProvider = mediaProvider;
        this.headerView = headerView;
    }


    /**
     * 显示确认删除提示
     */
    private void showDeleteConfirmDialog() {
        // Batch-delete prompt; the confirm button starts the sequential delete of selectedShares.
        MessageDialog messageDialog = new MessageDialog(getContext2());
        messageDialog.setTitleVisibility(View.GONE);
        messageDialog.setMessage(SkinUtils.getString(R.string.message_dia_delete_select_book));
        messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_xiao));
        messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), view -> onDeleteConfirmed(view));
        messageDialog.show();
    }

    public AlnoLioPage(BaseActivity activity, SGroupInfo groupInfo, ShareCell mediaProvider, ColorFiltImageView headerView, String filterId, String conversationId, SubviewCollection pageListener, ChatStateListener eventListener) {
        super(activity);
        this.groupInfo = groupInfo;
        this.mediaProvider = mediaProvider;
        this.headerView = headerView;
        this.filterId = filterId;
        this.pageListener = pageListener;
        this.eventListener = eventListener;
        this.conversationId = conversationId;
    }

    /**
     * 左滑删除按钮点击处理
     *
     * @param share
     * @param view
     */
    private void onSwipeDeleteClicked(BookItemHolder viewHolder, SShare share, View view) {
        ClickTracker.onClick(view);
        // The swipe is closed before the confirm dialog opens, so the row goes back to its resting
        // position.
        viewHolder.swipeConsumer.close();
        confirmDeleteShare(share);
    }

    private void initChatButton() {
        HeaderTitleFragment header = new HeaderTitleFragment(conversationId);
        addHeaderView(header);
        // Portrait apps get a text button and others an image button; both route to onChatClicked,
        // which notifies eventListener.
        View textBtn = AppBootstrap.isPortraitApp() ? header.addTextButton(SkinUtils.getString(R.string.button_g_bi)) : header.addImageButton(R.drawable.ls_close_chat_btn);
        textBtn.setOnClickListener(this::onChatClicked);
    }

    /**
     * 刷新回调
     *
     * @param resultCode
     * @param data
     */
    private void onWorkDone(int resultCode, Object data) {
        // The refresher is optional and only set via setRefresher; this runs as the pending task
        // that startAddFlow registers.
        if (refresher != null) {
            refresher.refresh();
        }
    }

    /**
     * 左滑分享按钮点击处理
     *
     * @param shareItem
     * @param view
     */
    private void onSwipeShareClicked(BookItemHolder viewHolder, SShare shareItem, View view) {
        ClickTracker.onClick(view);
        viewHolder.swipeConsumer.close();
        shareToGroup(shareItem);
    }

    private void setupCell(int cellIndex, View cellView, SShare item) {
        mediaProvider.updateCell(cellIndex, cellView, item);
        // Rows come from mediaProvider.createView, so the tag is expected to be a BookItemHolder.
        BookItemHolder viewHolder = (BookItemHolder) cellView.getTag();
        // Row views are recycled, so each bind joins the group again and closes any swipe left
        // open from the item the row showed before.
        viewHolder.swipeConsumer.addToExclusiveGroup(swipeManager);
        viewHolder.swipeConsumer.close();
        boolean userHasEditPermission = canEditShare(item);
        // Only an item the user may edit, shown outside delete mode, takes the first branch.
        if (userHasEditPermission && actionType != PhotoWithActionCell.eActionType.delete) {
            viewHolder.swipeConsumer.q();
        } else {
            viewHolder.swipeConsumer.k();
        }

        // Hides the row's index view each time the row is bound.
        itemCache2.hideIndex(cellView);

        // Visible only when all three hold; for example a folder in delete mode, or another user's
        // item without permission, gets GONE.
        viewHolder.deleteBtn.setVisibility(actionType == PhotoWithActionCell.eActionType.delete && !item.isFolder() && userHasEditPermission ? View.VISIBLE : View.GONE);

        // The button icon shows whether this item is in selectedShares, so toggleSelect's
        // onRefresh updates it.
        if (actionType == PhotoWithActionCell.eActionType.delete && !item.isFolder()) {
            if (selectedShares.contains(item)) {
                SkinUtils.setImageResource(viewHolder.deleteBtn, R.drawable.ls_icon_send_portrait);
            } else {
                SkinUtils.setImageResource(viewHolder.deleteBtn, R.drawable.ls_icon_send_n);
            }
        }
        //==== IMPORTANT == 设置删除处理
        viewHolder.cellActionDel.setOnClickListener((view -> onSwipeDeleteClicked(viewHolder, item, view)));
        viewHolder.cellActionCollect.setOnClickListener((view -> onSwipeShareClicked(viewHolder, item, view)));

        // In mode none, presenter providers send the lock area to bindShare and content taps to
        // onShareItemClicked, while other providers bind on tap. Delete and add modes both turn
        // content taps into toggleSelect.
        if (actionType == PhotoWithActionCell.eActionType.none) {
            if (mediaProvider instanceof ShareCellPresenter) {
                ShareCellPresenter mediaItemHelper = (ShareCellPresenter) mediaProvider;
                viewHolder.lockViewContainer.setOnClickListener((view -> onSendClicked(item, view)));
                viewHolder.contentLayout.setOnClickListener(view -> onShareItemClicked(item, mediaItemHelper, cellView, view));
            } else {
                viewHolder.contentLayout.setOnClickListener(view -> onSendItemClicked(item, view));
            }
        } else {
            viewHolder.contentLayout.setOnClickListener(view -> onSelectClicked(item, view));
        }
    }

    /**
     * 选择处理（删除模式）
     */
    private void onSelectClicked(SShare item, View view) {
        ClickTracker.onClick(view);
        toggleSelect(item);
    }

    /**
     * Runs after each delete response; one failure keeps allDeleteSucceeded false for the rest of
     * the run, and the loop always moves on to the next item.
     */
    private void deleteNextAfter(Iterator<SShare> iterator, boolean success) {
        if (!success) {
            allDeleteSucceeded = false;
        }
        deleteNext(iterator);
    }

    /**
     * 锁定区域点击处理
     *
     * @param share
     * @param view
     */
    private void onSendClicked(SShare share, View view) {
        ClickTracker.onClick(view);
        mediaProvider.bindShare(share);
    }

    /**
     * 请求删除返回
     *
     * @param result 删除结果回调
     */
    private void onDeleteResponse(BooleanFinishListener result, ServiceResponse response, Exception e) {
        // The handler's return value is the success flag passed on; its error message is formatted
        // with the provider's title.
        boolean deleteResult = ErrorHandler.handleErrorWithMessage(getContext2(), response, e,
                String.format(SkinUtils.getString(R.string.message_dig_delete_enq_s), mediaProvider.getTitle()));
        // Each response hides the progress dialog that deleteNext showed for its request.
        AppBootstrap.appSettings.progressDialog.dismiss();
        result.onFinish(deleteResult);
    }

    /**
     * 确认删除处理（删除模式）
     *
     * @param view
     */
    private void onDeleteConfirmed(View view) {
        // The flag is reset per run; the iterator walks the live list, so selectedShares must not
        // change until the run ends or the iterator throws ConcurrentModificationException.
        allDeleteSucceeded = true;
        Iterator<SShare> iterator = selectedShares.iterator();
        deleteNext(iterator);
    }

    /**
     * 书本添加处理
     *
     * @param shareItem 当前分享项
     * @param isAdded   是否添加成功
     */
    private void onShareAdded(SShare shareItem, boolean isAdded) {
        if (isAdded) {
            // Only a successful add records the id and redraws rows.
            this.addedShareIds.add(shareItem.getID());
            pagedList.onRefresh();
        }
    }

    /**
     * 选择流程(批量删除，取消等)
     *
     * @param view
     */
    private void onConfirmClicked(View view) {
        ClickTracker.onClick(view);
        onDeleteModeConfirm();
    }

    /**
     * 选择流程（取消批量删除）
     *
     * @param view
     */
    private void onCancelClicked(View view) {
        ClickTracker.onClick(view);
        exitSelection();
    }

    private void onChatClicked(View view) {
        ClickTracker.onClick(view);
        eventListener.onStateChanged();
    }

    private void onAddButtonClicked(View view) {
        ClickTracker.onClick(view);
        // Ignores the tap unless the root view is visible.
        if (isRootVisible()) {
            startAddFlow();
        }
    }

    private void onCoursewaresLoaded(ListCallback<SShare> callback, CoursewareListResponse response, Exception e) {
        // On success each courseware becomes one share; a null or empty list still yields an empty
        // list, not null. On failure the pager gets null plus a ServiceResult built from the
        // exception.
        if (ErrorHandler.handleError(getContext2(), response, e)) {
            List<SShare> shares = new ArrayList<>();
            if (response.coursewares != null && response.coursewares.size() > 0) {
                for (int i = 0; i < response.coursewares.size(); i++) {
                    SCoursewares coursewares = response.coursewares.get(i);
                    shares.add(coursewares.toShare());
                }
            }
            callback.onDataLoaded(shares, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(e));

        }
    }

    private void onPapersLoaded(ListCallback<SShare> callback, PapersResponse response, Exception e) {
        // Same pattern as onCoursewaresLoaded, but with an error message and a ServiceResult
        // carrying the response as well.
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_get_course))) {
            List<SShare> shares = new ArrayList<>();
            if (response.papers != null && response.papers.size() > 0) {
                for (Paper paper : response.papers) {
                    shares.add(paper.toShare());
                }
            }
            callback.onDataLoaded(shares, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(response, e));
        }
    }

    private void onShareItemClicked(SShare item, ShareCellPresenter mediaItemHelper, View v, View view) {
        ClickTracker.onClick(view);
        //文件夹，展开查看子文件
        if (item.isFolder()) {
            mediaProvider.bindShare(item);
            return;
        }
        // A courseware group in mode none opens its collection screen, whose result reloads the
        // list through onCollectDone.
        if (item.isCoursewareGroup() && actionType == PhotoWithActionCell.eActionType.none) {
            openCoursewareCollect(item);
            return;
        }
        mediaItemHelper.onItemClicked(v, item);
    }

    /**
     * 打开集合课件
     * @param item
     */
    private void openCoursewareCollect(SShare item) {
        CoursewareCollectContentActivity.launch(getContext2(), new CoursewareCollectContentActivity.CourswareParameter(item.mediaId, item.title, item.snapshotUrl, false, true, true), this::onCollectDone);
    }

    private void onCollectDone(int resultCode, Intent data) {
        refreshList();
    }

    /**
     * Picks the empty text by provider type. show_lesson_agc with a filter id uses the
     * shared-content text, all reuses the paper text, and any other type keeps the current value.
     */
    private void updateEmptyMessage() {
        if (mediaProvider != null) {
            switch (mediaProvider.getMediaType()) {
                case book:
                    emptyMessage = SkinUtils.getString(R.string.nodata_message_header_no_teaching_book_in_class_yet);
                    break;
                case show_lesson_agc:
                    emptyMessage = SkinUtils.getString(R.string.nodata_message_header_no_teaching_story_in_class_yet);
                    if (!TextUtils.isEmpty(filterId)) {
                        emptyMessage = SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share);
                    }
                    break;
                case examinationPaper:
                    emptyMessage = SkinUtils.getString(R.string.nodata_message_header_no_paper_in_class_yet);
                    break;
                case all:
                    emptyMessage = SkinUtils.getString(R.string.nodata_message_header_no_paper_in_class_yet);
                    break;
                default:
                    break;
            }
        }
    }

    private void onSendItemClicked(SShare shareItem, View view) {
        ClickTracker.onClick(view);
        mediaProvider.bindShare(shareItem);
    }

    /**
     * Always returns false after handing the item to bindShare.
     */
    @Override
    public boolean onItemSelected(int index, SShare item) {
        //分享业务
        sendShare(index, item);
        return false;
    }

    public void onDeleteModeConfirm() {
        // With no selection, a toast is shown and the method returns; a delete dialog opens only
        // in delete mode.
        if (selectedShares != null && selectedShares.size() == 0) {
            ToastUtil.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_please_choose_textbook_first));
            return;
        }
        if (actionType == PhotoWithActionCell.eActionType.delete) {
            showDeleteConfirmDialog();
        }
    }

    /**
     * 切换删除模式
     */
    public void toggleDeleteMode() {
        // Leaving goes through exitSelection. Entering hides the header, shows the bottom bar,
        // hides the add button, then redraws the rows.
        if (actionType == PhotoWithActionCell.eActionType.delete) {
            exitSelection();
        } else {
            if (headerView != null) {
                setViewShown(headerView, false);
            }
            setViewShown(bottomBarStub, true);
            setViewShown(addButton, false);
            actionType = PhotoWithActionCell.eActionType.delete;
            pagedList.onRefresh();
        }
    }

    @Override
    public Class<?> getCellClass() {
        return mediaProvider.getCellClass();
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return mediaProvider.createView(parent);
    }

    @Override
    public void onRootViewReady() {
        super.onRootViewReady();
        // The mode is set before the list exists, so the first bindCell sees none; the add button
        // exists only for users with basic feature access.
        actionType = defaultActionType();
        if (!TextUtils.isEmpty(filterId)) {
            initChatButton();
        }
        if (Permissions.canAccessBasicFeature()) {
            FooterBar fooderBar = new FooterBar();
            addBottomView(fooderBar);
            addButton = fooderBar.addDefaultButton();
            addButton.setOnClickListener(this::onAddButtonClicked);
        }
        initBottomBar();
        pullToRefreshList = (PullToRefreshAdapterViewBase) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        ViewStyleHelper.applyTypefaceRecursive(getContext2(), pullToRefreshList);

        // 列表左侧间隔
        pullToRefreshList.getRefreshableView().setPadding(SizeUtils.scaleHeight(32), 0, 0, 0);
        pullToRefreshList.getRefreshableView().setClipToPadding(false);

        // A page size of 20 means loadPage is called with count 20.
        pagedList = new PagedListView<>(activity, this, pullToRefreshList, 20);
        itemCache2 = new IndexViewAttacher();
        tracker = EventLogger.forContext(getContext2());
        tracker.reportLabel(ToolStrings.textbook);
        updateEmptyMessage();
        pagedList.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, emptyMessage, "");
        // In filter mode the first page loads at once with the refresh loader off; otherwise
        // loading waits for focus or refresh calls.
        if (!TextUtils.isEmpty(filterId)) {
            pagedList.setRefreshLoaderEnabled(false);
            pagedList.loadNextPage();
        }
        // Registers list reloads for the result codes these tasks are keyed on.
        addPendingTask(77, this::onFirstLoadDone);
        addPendingTask(EventCodes.REFRESH, this::onReloadDone);

    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public void onStateChanged() {
        if (pageListener != null) {
            pageListener.onExit();
        }
    }

    public void exitSelection() {
        // The header comes back only for users that pass the feature check against the group
        // creator.
        if (headerView != null && Permissions.canAccessFeature(groupInfo.creator.userId)) {
            setViewShown(headerView, true);
        }
        actionType = PhotoWithActionCell.eActionType.none;
        setViewShown(bottomBarStub, false);
        setViewShown(addButton, true);
        if (selectedShares != null) {
            selectedShares.clear();
            // The selection is now empty, so confirm is disabled again.
            ViewStyleHelper.setViewEnabledState(confirmButton, false);
        }
        pagedList.onRefresh();
    }

    public void startAddFlow() {
        // Stops here when the guard returns false, leaving the mode and provider untouched.
        if (!OfficialVersionGuard.enforceOfficialOnSave(getContext2())) {
            return;
        }
        resetActionMode();
        // The provider runs its add flow and reports through onAddDone; with AlnoLioMediaAdapter
        // this opens its type menu first.
        mediaProvider.setCallback(this::onAddDone);
        addPendingTask(66, this::onWorkDone);
        tracker.reportLabel(ToolStrings.addTextbook);
    }

    private void onAddDone(boolean isRefresh) {
        // A refresh happens only when the provider reports true.
        if (isRefresh)
            refresher.refresh();
    }


    private void sendShare(int index, SShare item) {
        mediaProvider.bindShare(item);
    }

    /**
     * 请求删除列表中的书本
     *
     * @param iterator
     */
    public void deleteNext(Iterator<SShare> iterator) {
        // The next request is sent only from the previous response's callback, so one request runs
        // at a time. For example, with three items where the second fails, the third is still sent
        // and the final toast uses the partial-failure text.
        if (iterator.hasNext()) {
            SShare share = iterator.next();
            AppBootstrap.appSettings.progressDialog.show();
            // Prefers shareId and falls back to mediaId when shareId is null or empty.
            String deleteId = TextUtils.isEmpty(share.shareId) ? share.mediaId : share.shareId;
            deleteShare(deleteId, success -> deleteNextAfter(iterator, success));
        } else {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(allDeleteSucceeded ? R.string.message_alt_delete_book_success : R.string.message_alt_delete_some_book_failed));
            exitSelection();
            refreshList();
        }
    }

    public void resetActionMode() {
        // Returns early when already in the default mode, which avoids a needless redraw.
        if (actionType == defaultActionType()) return;
        actionType = defaultActionType();
        if (pagedList != null) {
            pagedList.onRefresh();
        }
    }

    private void refreshAfterDelete(boolean success) {
        if (success) {
            refreshList();
        }
    }

    public void refreshList() {
        if (pagedList != null) {
            pagedList.resetAndLoad();
        }
    }

    /**
     * 选择/取消选择某项书本（删除逻辑）
     *
     * @param item 当前项
     */
    public void toggleSelect(SShare item) {
        // Without edit permission a toast is shown and the selection stays unchanged.
        if (!canEditShare(item)) {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_znsczjscdnr));
            return;
        }
        if (selectedShares.contains(item)) {
            selectedShares.remove(item);
        } else {
            selectedShares.add(item);
        }
        if (confirmButton != null)
            ViewStyleHelper.setViewEnabledState(confirmButton, selectedShares.size() > 0);
        pagedList.onRefresh();
    }

    private void onDeleteClicked(SShare share, View view) {
        String deleteId = TextUtils.isEmpty(share.shareId) ? share.mediaId : share.shareId;
        // A single delete reloads the list only when it succeeds.
        deleteShare(deleteId, (this::refreshAfterDelete));

    }

    /**
     * 向服务器请求删除某项书本
     *
     * @param shareId 书本分享id
     */
    private void deleteShare(String shareId, BooleanFinishListener finishListener) {
        ServiceRegistry.shareService.deleteShare(shareId, ((response, e) -> onDeleteResponse(finishListener, response, e)));
    }

    /**
     * 事件回调：刷新列表
     */
    private void onFirstLoadDone(int resultCode, Object data) {
        refreshList();
    }

    /**
     * 确认删除操作
     *
     * @param share
     */
    void confirmDeleteShare(SShare share) {
        confirmDialog = new MessageDialog(getContext2());

        String message = String.format(SkinUtils.getString(R.string.message_dig_delete_enq_s), share.title);


        confirmDialog.setTitleVisibility(View.GONE).setMessage(message);
        confirmDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_xiao));
        confirmDialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), view -> onDeleteClicked(share, view));
        confirmDialog.show();
        // Each call makes a new dialog and keeps the latest one in confirmDialog.
        tracker.reportLabel(ToolStrings.deleteCoursewareTextbook);
    }

    /**
     * 左滑处理点击具体处理
     *
     * @param share
     */
    private void shareToGroup(SShare share) {
        PaperShareHelper shareHelper = new PaperShareHelper(getContext2());
        // The add-to-collection result goes to onShareAdded, which reloads only on success.
        shareHelper.addToCollection(share, isAdded -> onShareAdded(share, isAdded));
    }

    private PhotoWithActionCell.eActionType defaultActionType() {
        return PhotoWithActionCell.eActionType.none;
    }

    /**
     * 刷新结果处理
     *
     * @param resultCode
     * @param data
     */
    private void onReloadDone(int resultCode, Object data) {
        refreshList();
    }


    /**
     * 进行资源释放
     */
    @Override
    public void release2() {
        // The provider is released first, then the list is cleared and the refresher dropped,
        // before the base class releases.
        if (mediaProvider != null) mediaProvider.release();
        if (pagedList != null) {
            pagedList.onReady();
            pagedList = null;
        }
        refresher = null;
        super.release2();
    }

    /**
     * 书本分享
     */
    public void toggleAddMode() {
        // Switches between add and none; from delete mode it goes to add without clearing
        // selectedShares.
        actionType = actionType == PhotoWithActionCell.eActionType.add ?
                PhotoWithActionCell.eActionType.none : PhotoWithActionCell.eActionType.add;
        pagedList.onRefresh();
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if (pagedList != null) {
            // Gaining focus reloads from the start; the adapter flag is updated for both focus
            // gain and loss.
            if (focused) {
                pagedList.resetAndLoad();
            }
            pagedList.updateAdapterFlag(focused);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        pagedList.resetAndLoad();
    }

    /**
     * Adapter
     * 负责书本信息的获取
     */
    @Override
    public void loadPage(int index, int count, ListCallback<SShare> callback) {
        // Filter mode lists coursewares for filterId; otherwise group contents are fetched for the
        // provider's media type, which is all for AlnoLioMediaAdapter.
        if (!TextUtils.isEmpty(filterId)) {
            ServiceRegistry.lessonService.listCoursewares(filterId,"",index, count, ((response, e) -> onCoursewaresLoaded(callback, response, e)));
        } else {
            ServiceRegistry.schoolService.getGroupContents(groupInfo.id, mediaProvider.getMediaType(), index, count, "", (response, e) -> onPapersLoaded(callback, response, e));

        }
    }

    /**
     * 判断分享分享者是否有权限对该条信息进行操作
     * @param share
     * @return
     */
    public boolean canEditShare(SShare share) {
        // When the share has a sharer, both the group creator id and the sharer id are checked;
        // without a sharer, only the creator id is checked.
        return (share.shareUser != null ? Permissions.canAccessAnyOf(groupInfo.creator.userId, share.shareUser.userId) : Permissions.canAccessFeature(groupInfo.creator.userId));
    }


    /**
     * 构造底部视图
     */
    protected void initBottomBar() {
        bottomBarStub = inflateBottomStub(R.layout.include_commom_bottom_btn_layout);
        confirmButton = (ColorFiltButton) findView3(R.id.btn_confirm);
        cancelButton = (ColorFiltButton) findView3(R.id.btn_cancel);

        confirmButton.setOnClickListener(this::onConfirmClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);

        // The bar stays hidden with confirm disabled until toggleDeleteMode shows it and a
        // selection enables it.
        bottomBarStub.setVisibility(View.GONE);
        ViewStyleHelper.setViewEnabledState(confirmButton, false);
    }

    @Override
    public void bindCell(int index, View cellView, SShare item) {
        setupCell(index, cellView, item);
    }

    public void setRefresher(Refreshable refresher) {
        this.refresher = refresher;
    }

    public ui.paging.Refreshable<SShare> createAdapterListener() {
        // Reads pagedList when onRefresh is called, not when this object is created.
        return new ui.paging.Refreshable<SShare>() {
            @Override
            public void onRefresh() {
                pagedList.onRefresh();
            }
        };
    }
}
