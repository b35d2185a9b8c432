/*
 * Lists the shares of a class group, or of one content inside it, in a pull-to-refresh list
 * (portrait app) or grid, and handles taps on them. The fragment is handed to the pager as its
 * cell model. loadPage picks one of three service calls by contentId and media type, cell views
 * come from the ShareCell source, and bindCell wires their click handlers. An action type of none,
 * add or delete, set by computeActionType and the toggle methods, decides what a tap does and
 * which button a cell shows. Opening a courseware group outside collect mode pushes a nested
 * instance onto the host, with this one as its close listener.
 */
package app.classcontent;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import app.select.IndexViewAttacher;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.CoursewareListResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.CoursewareCollectContentActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.books.PaperShareHelper;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.footer.FooterBar;
import app.handler.Callback;
import app.permission.Permissions;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.helper.ViewStyleHelper;
import app.ui.cell.BookItemHolder;
import app.ui.cell.SharedMediaCell;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.util.EventLogger;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import ui.listener.ChatStateListener;
import ui.paging.CellModel;
import ui.paging.PagedListView;
import ui.paging.Refreshable;
import ui.subview.PageNavigator;
import ui.subview.SubviewCollection;
import review.EventCodes;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Cell class, cell views and cell filling are delegated to source; this class only adds the
 * per-mode click handling on top.
 */
public class SharePickerFragment extends RightBaseFragment2 implements CellModel<SShare>, ChatStateListener {

    /**
     * Null until onRootViewReady and again after release2. toggleDeleteMode, toggleAddMode, onStop
     * and confirmDeleteShare use it without a null check, so they need it to be set.
     */
    public PagedListView<SShare, GridView> pager;
    private SGroupInfo groupInfo;
    private ShareCell source;
    /**
     * Starts as the no-book text and is replaced by updateEmptyMessage according to the source's
     * media type.
     */
    private String emptyMessage = SkinUtils.getString(R.string.nodata_message_header_no_teaching_book_in_class_yet);
    private EventLogger tracker;
    private boolean editMode;
    private IndexViewAttacher selector;
    /**
     * In collect mode the grid gets five columns, and courseware groups open in the
     * collect-content activity instead of a nested page.
     */
    private boolean collectMode;
    private app.classcontent.Refreshable callback;
    /**
     * IDs of shares added successfully through addShareToList. In the non-portrait layout,
     * bindCell shows the add button on any cell whose ID is in here.
     */
    private List<String> selectedIds = new ArrayList<String>();
    private PullToRefreshAdapterViewBase pullToRefreshView;
    /**
     * One of none, add or delete. It is written by computeActionType, toggleDeleteMode and
     * toggleAddMode, and bindCell and onItemSelected read it on every bind and tap.
     */
    public PhotoWithActionCell.eActionType actionType;
    private MessageDialog dialog;
    /**
     * When non-empty, this page shows one content's coursewares instead of the group's media. It
     * gets a titled header with a close button, loads its first page at once and turns the refresh
     * loader off.
     */
    private String contentId;
    /**
     * host and parentListener are set only by the second constructor, so the first one leaves them
     * null.
     */
    private SubviewCollection host;
    private ChatStateListener parentListener;
    private String title;

    /**
     * Leaves contentId null, so the page lists group contents and builds no header with a close
     * button.
     */
    public SharePickerFragment(final BaseActivity activity, SGroupInfo groupInfo, ShareCell source, boolean collectMode) {
        super(activity);
        this.groupInfo = groupInfo;
        this.source = source;
        this.collectMode = collectMode;
    }

    /**
     * Used by openCollectContent for the nested courseware page. parentListener gets the opening
     * fragment, whose onStateChanged closes the host.
     */
    public SharePickerFragment(final BaseActivity activity, SGroupInfo groupInfo, ShareCell source, boolean collectMode, String contentId, String title, SubviewCollection host, ChatStateListener parentListener) {
        super(activity);
        this.groupInfo = groupInfo;
        this.source = source;
        this.collectMode = collectMode;
        this.contentId = contentId;
        this.host = host;
        this.parentListener = parentListener;
        this.title = title;
    }

    /**
     * Does nothing when source is null. Media types not listed keep the message already held.
     * Example: show_lesson_agc with contentId set first takes the story text, which is then
     * replaced by the teacher-share text.
     */
    private void updateEmptyMessage() {
        if(null != source) {
            switch (source.getMediaType()) {
                case book:
                    emptyMessage = SkinUtils.getString(R.string.nodata_message_header_no_teaching_book_in_class_yet);
                    break;
                case examinationPaper:
                    emptyMessage = SkinUtils.getString(R.string.nodata_message_header_no_paper_in_class_yet);
                    break;
                case show_lesson_agc:
                    emptyMessage = SkinUtils.getString(R.string.nodata_message_header_no_teaching_story_in_class_yet);
                    if (!TextUtils.isEmpty(contentId)) {//班级内多媒体的内容
                        emptyMessage = SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share);
                    }
                    break;
            }
        }
    }

    /**
     * The portrait app uses BookItemHolder cells with swipe actions and returns early; the other
     * path uses PhotoWithActionCell. In both, edit mode shows a 1-based index, so position 0 is
     * labelled 1.
     */
    @Override
    public void bindCell(final int position, final View cellView, final SShare entity) {
        if (AppBootstrap.isPortraitApp()) {
            source.updateCell(position, cellView, entity);
            final BookItemHolder holder = (BookItemHolder) cellView.getTag();
            if (editMode) {
                selector.attachIndex(cellView, position + 1);
            } else {
                selector.hideIndex(cellView);
            }
            holder.cellActionDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // The swipe is reset before acting, so the row closes before the delete dialog
                    // or the add request starts.
                    holder.swipeConsumer.reset();
                    confirmDeleteShare(entity);
                }
            });
            holder.cellActionCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    holder.swipeConsumer.reset();
                    addShareToList(entity);
                }
            });
            // Only a ShareCellPresenter source gets the lock and content handlers below, which
            // route to the presenter's own item handling.
            if (source instanceof ShareCellPresenter) {
                ShareCellPresenter presenter = (ShareCellPresenter) source;
                holder.lockViewContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        source.bindShare(entity);
                    }
                });
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // Outside edit mode, a folder opens through bindShare and a courseware
                        // group with no action opens as collect content. Anything else goes to
                        // presenter.onItemClicked.
                        if (!editMode) {
                            if (entity.isFolder()) {
                                source.bindShare(entity);
                                return;
                            } else {
                                if (entity.isCoursewareGroup() && actionType == PhotoWithActionCell.eActionType.none) {
                                    openCollectContent(entity);
                                    return;
                                }
                            }
                            presenter.onItemClicked(cellView, entity);
                        } else {
                            source.bindShare(entity);
                        }
                    }
                });
            } else {
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (!editMode) {
                            source.bindShare(entity);
                        } else {
                            // In edit mode a tap toggles the page's delete mode rather than
                            // opening the item.
                            toggleDeleteMode();
                        }
                    }
                });
            }
            return;
        }
        source.updateCell(position, cellView, entity);
        final PhotoWithActionCell holder = (PhotoWithActionCell) cellView.getTag();
        if (editMode) {
            selector.attachIndex(cellView, position + 1);
        } else {
            selector.hideIndex(cellView);
        }
        // The action button is hidden for folders and when the action type is none. Otherwise it
        // shows a plus icon for add or a delete icon for delete.
        if (actionType != PhotoWithActionCell.eActionType.none && !entity.isFolder()) {
            holder.actionButton.setVisibility(View.VISIBLE);
            if (actionType == PhotoWithActionCell.eActionType.add) {
                setViewBackground(holder.actionButton, R.drawable.ls_plus_btn);
            } else if (actionType == PhotoWithActionCell.eActionType.delete) {
                setViewBackground(holder.actionButton, R.drawable.ls_icon_material_delete);
            }

        } else {
            holder.actionButton.setVisibility(View.GONE);
        }
        // Re-marks shares added earlier, because a recycled cell view may be bound to a share
        // already in selectedIds. The scan is linear in the number of added IDs on every bind.
        for (int i = 0; i < selectedIds.size(); ++i) {
            if (entity.getID().equals(selectedIds.get(i))) {
                holder.showActionButton(PhotoWithActionCell.eActionType.add);
            }
        }
        if (source instanceof ShareCellPresenter) {
            ShareCellPresenter presenter = (ShareCellPresenter) source;
            // The same tag was cast to PhotoWithActionCell above, so a presenter's cell tag must
            // be both types or a ClassCastException is thrown.
            SharedMediaCell holder2 = (SharedMediaCell) cellView.getTag();

            // The more icon is visible only when the action type is none, the item is neither a
            // folder nor a courseware group, and the presenter reports at least one option for it.
            if (entity.isFolder() || (entity.isCoursewareGroup() && actionType == PhotoWithActionCell.eActionType.none)) {
                holder2.moreIcon.setVisibility(View.GONE);
            } else if (actionType != PhotoWithActionCell.eActionType.delete && actionType != PhotoWithActionCell.eActionType.add) {
                if (presenter.hasAnyOption(entity)) {
                    holder2.moreIcon.setVisibility(View.VISIBLE);
                } else {
                    holder2.moreIcon.setVisibility(View.GONE);
                }
            } else holder2.moreIcon.setVisibility(View.GONE);
            holder2.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    presenter.showOptionsMenu(cellView, entity);
                }
            });

            holder2.lockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    source.bindShare(entity);
                }
            });

            holder2.childLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // Any playing sound is stopped on every tap, before the mode branches run.
                    AppBootstrap.soundManager.stopAll();
                    if (!editMode) {
                        if (entity.isFolder()) {
                            // In add or delete mode a tap on a folder does nothing, so folders are
                            // never added or deleted from here.
                            if (actionType == PhotoWithActionCell.eActionType.none) {
                                source.bindShare(entity);
                            }

                            return;
                        } else {
                            if (entity.isCoursewareGroup() && actionType == PhotoWithActionCell.eActionType.none) {
                                openCollectContent(entity);
                                return;
                            }
                        }
                        if (actionType == PhotoWithActionCell.eActionType.delete) {
                            confirmDeleteShare(entity);
                        } else if (actionType == PhotoWithActionCell.eActionType.add) {
                            addShareToList(entity);
                        } else {
                            presenter.onItemClicked(cellView, entity);
                        }
                    } else {
                        source.bindShare(entity);
                    }

                }
            });
        }
    }

    /**
     * Builds the titled header for a nested page. The portrait app uses the header's close button
     * and other layouts add an image button. Either one calls parentListener.onStateChanged, which
     * needs parentListener to be set, as only the second constructor does.
     */
    private void setupActionButton() {
        HeaderTitleFragment headerTitleFragment = new HeaderTitleFragment(title);
        addHeaderView(headerTitleFragment);
        View button = AppBootstrap.isPortraitApp() ? headerTitleFragment.showCloseButton() : headerTitleFragment
                .addImageButton(R.drawable.ls_close_chat_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                parentListener.onStateChanged();
            }
        });
    }

    // Only the group's creator may delete, and only in the portrait app
    private PhotoWithActionCell.eActionType computeActionType() {
        // Reads groupInfo.creator, so the group info must carry a creator.
        if (AppBootstrap.isPortraitApp()) {
            return Permissions.isCurrentUser(groupInfo.creator.userId) ? PhotoWithActionCell.eActionType.delete : PhotoWithActionCell.eActionType.none;
        }
        return PhotoWithActionCell.eActionType.none;
    }

    @Override
    public void onRootViewReady() {
        super.onRootViewReady();
        // Set before the pager exists, so the first bind already sees the right action type; no
        // refresh is needed here.
        this.actionType = computeActionType();

        if (!TextUtils.isEmpty(contentId)) setupActionButton();
        if (AppBootstrap.isPortraitApp()) {
            FooterBar bottomBarFragment = new FooterBar();
            addBottomView(bottomBarFragment);
            // The footer add button exists only in the portrait app, and it acts only in edit
            // mode.
            bottomBarFragment.addDefaultButton().setOnClickListener(this::onAddClick);
        }
        // A list for the portrait app and a grid otherwise. Both are pull-to-refresh views, hence
        // the cast.
        pullToRefreshView = (PullToRefreshAdapterViewBase) createContentView(AppBootstrap.isPortraitApp() ? iRightBaseViewListener.eContentStyle.ePullToRefreshList : iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        ViewStyleHelper.applyTypefaceRecursive(getContext2(), pullToRefreshView);
        // The column count is fixed only for a grid in collect mode; a list is left as it is.
        if (pullToRefreshView instanceof PullToRefreshGridView && collectMode) {
            ((PullToRefreshGridView) pullToRefreshView).getRefreshableView().setNumColumns(5);
        }
        // Pages are requested 20 items at a time through loadPage.
        pager = new PagedListView<SShare, GridView>(activity, this, pullToRefreshView, 20);
        selector = new IndexViewAttacher();
        tracker = EventLogger.forContext(getContext2());
        tracker.reportLabel(ToolStrings.textbook);

        // The empty message is recomputed before it is shown, so the empty state matches the
        // source's media type.
        updateEmptyMessage();
        pager.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, emptyMessage, "");
        // A nested page loads its first page at once. A top-level page loads when onFocusChanged
        // reports ready, which resets and reloads the pager.
        if (!TextUtils.isEmpty(contentId)) {
            pager.setRefreshLoaderEnabled(false);
            pager.loadNextPage();
        }

        // Both pending tasks, 77 and EventCodes.refreshList, reset the pager and reload it from
        // the first page.
        addPendingTask(77, new Callback() {
            @Override
            public void onMessage(int code, Object data) {
                refreshList();
            }
        });

        addPendingTask(EventCodes.refreshList, new Callback() {
            @Override
            public void onMessage(int code, Object data) {
                refreshList();
            }
        });
    }

    private void onAddClick(View view) {
        ClickTracker.onClick(view);
        if (isEditMode()) {
            refresh();
        }
    }

    /**
     * Re-derives the action type, then makes sure the stored callback is refreshed both when the
     * source reports a successful finish and when pending task 66 fires.
     */
    public void refresh() {
        updateActionMode();
        source.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success && callback != null) {
                    callback.refresh();
                }
            }
        });
        addPendingTask(66, new Callback() {
            @Override
            public void onMessage(int code, Object data) {
                if (callback != null) {
                    callback.refresh();
                }
            }
        });
        tracker.reportLabel(ToolStrings.refreshTextbook);
    }

    /**
     * Called by a nested page's close button, since the nested page gets this fragment as its
     * parentListener; it closes the host if there is one.
     */
    @Override
    public void onStateChanged() {
        if (null != host) {
            host.close();
        }
    }

    /**
     * Null-checked, so it does nothing once release2 has dropped the pager.
     */
    public void refreshList() {
        if (pager != null) {
            pager.resetAndLoad();
        }
    }

    /**
     * Releases the source, lets the pager finish and then clears it, which turns the null-checked
     * refreshList and onFocusChanged into no-ops. The stored callback is dropped as well.
     */
    @Override
    public void release2() {
        if (null != source) {
            source.release();
        }
        if (pager != null) {
            pager.onReady();
            pager = null;
        }
        callback = null;
        super.release2();
    }

    /**
     * Returns false on every path. The portrait app delegates to onSimpleItemClick. Elsewhere,
     * folders are skipped in delete and add mode, and with no action the item opens through
     * bindShare.
     */
    @Override
    public boolean onItemSelected(int tag, SShare item) {
        if (AppBootstrap.isPortraitApp()) {
            onSimpleItemClick(tag, item);
            return false;
        }
        if (!editMode) {
            if (actionType == PhotoWithActionCell.eActionType.delete) {
                if (!item.isFolder()) {
                    confirmDeleteShare(item);
                }
            } else if (actionType == PhotoWithActionCell.eActionType.add) {
                if (!item.isFolder()) {
                    addShareToList(item);
                }
            } else {
                source.bindShare(item);
            }
        } else {
            toggleDeleteMode();
        }
        return false;
    }

    /**
     * Outside edit mode every item, folder or not, goes to source.bindShare; in edit mode a tap
     * toggles delete mode.
     */
    private void onSimpleItemClick(int tag, SShare info) {
        if (!editMode) {
            if (info.isFolder()) {
                source.bindShare(info);
            } else {
                source.bindShare(info);
            }
        } else {
            toggleDeleteMode();
        }
    }

    /**
     * Becoming ready reloads from the first page. The pager's adapter flag follows readiness
     * either way.
     */
    @Override
    public void onFocusChanged(boolean ready) {
        super.onFocusChanged(ready);
        if (pager != null) {
            if (ready) {
                pager.resetAndLoad();
            }
            pager.updateAdapterFlag(ready);
        }
    }

    /**
     * Each stop resets and reloads the list, so pager must be set, that is, after onRootViewReady
     * and before release2.
     */
    @Override
    public void onStop() {
        super.onStop();
        pager.resetAndLoad();
    }

    /**
     * Asks for confirmation with the share's title. On confirm it deletes through the share
     * service and, on success, reloads the list from the first page.
     */
    void confirmDeleteShare(final SShare share) {
        dialog = new MessageDialog(getContext2());
        String txt = String.format(SkinUtils.getString(R.string.message_dig_delete_enq_s), share.title);
        dialog.setTitleText(String.format(SkinUtils.getString(R.string.title_t_shi))).setMessage(txt);
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                // A share with an empty shareId is deleted by its mediaId. For example, shareId ""
                // with mediaId "m1" sends "m1".
                ServiceRegistry.shareService.deleteShare(TextUtils.isEmpty(share.shareId) ? share.mediaId : share.shareId, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse responseObject, Exception exception) {
                        if (ErrorHandler.handleErrorWithMessage(getContext2(), responseObject, exception, String.format(SkinUtils.getString(R.string.message_dig_delete_enq_s), source.getTitle()))) {
                            pager.resetAndLoad();
                        }
                    }
                });
            }
        });
        dialog.show();
        tracker.reportLabel(ToolStrings.deleteCoursewareTextbook);
    }

    /**
     * Three sources: a content's coursewares when contentId is set, shares of the group for
     * examination papers, and group contents for every other media type.
     */
    @Override
    public void loadPage(int page, int count, final ListCallback<SShare> callback) {

        if (!TextUtils.isEmpty(contentId)) {//班级内多媒体的内容
            ServiceRegistry.lessonService.listCoursewares(contentId, "", page, count, new ResponseCallback<CoursewareListResponse>() {
                @Override
                public void onResult(CoursewareListResponse response, Exception exception) {
                    if (ErrorHandler.handleError(getContext2(), response, exception)) {
                        List<SShare> shares = new ArrayList<SShare>();
                        // A null or empty courseware list still gives an empty, non-null list, so
                        // the pager gets a successful load with no items.
                        if (null != response.coursewares && response.coursewares.size() > 0) {
                            for (int i = 0; i < response.coursewares.size(); i++) {
                                shares.add(response.coursewares.get(i).toShare());
                            }
                        }

                        callback.onDataLoaded(shares, null);
                    } else {
                        // On failure the pager gets null data together with a ServiceResult built
                        // from the exception.
                        callback.onDataLoaded(null, new ServiceResult(exception));
                    }
                }
            });
        } else {
            // Examination papers are queried as shares of the group. Every other media type goes
            // through getGroupContents, with each paper converted to a share.
            if (null != source && source.getMediaType() == eQueryMeidaType.examinationPaper) {
                ServiceRegistry.shareService.queryShares(groupInfo.id, source.getMediaType(), page, count, null, new ResponseCallback<SharesResponse>() {
                    @Override
                    public void onResult(SharesResponse responseObject, Exception exception) {
                        if (ErrorHandler.handleErrorWithMessage(activity, responseObject, exception, SkinUtils.getString(R.string.message_tst_get_course))) {
                            // Shares from this query are passed on as returned, with no
                            // conversion.
                            callback.onDataLoaded(responseObject.shares, null);
                        } else {
                            callback.onDataLoaded(null, new ServiceResult(responseObject, exception));
                        }
                    }
                });
            } else {
                ServiceRegistry.schoolService.getGroupContents(groupInfo.id, source.getMediaType(), page, count, "", new ResponseCallback<PapersResponse>() {
                    @Override
                    public void onResult(PapersResponse responseObject, Exception exception) {
                        if (ErrorHandler.handleErrorWithMessage(activity, responseObject, exception, SkinUtils.getString(R.string.message_tst_get_course))) {
                            // Each paper becomes a share; a null or empty paper list yields an
                            // empty list.
                            List<SShare> shares = new ArrayList<SShare>();
                            if (null != responseObject.papers && responseObject.papers.size() > 0) {
                                for (Paper paper : responseObject.papers) {
                                    shares.add(paper.toShare());
                                }
                            }

                            callback.onDataLoaded(shares, null);
                        } else {
                            callback.onDataLoaded(null, new ServiceResult(responseObject, exception));
                        }
                    }
                });
            }
        }

    }

    /**
     * Switches between delete and none, so add also goes to delete. Example: add becomes delete
     * and delete becomes none. The pager refresh rebinds the visible cells with the new mode.
     */
    public void toggleDeleteMode() {
        this.actionType = this.actionType == PhotoWithActionCell.eActionType.delete ? PhotoWithActionCell.eActionType.none : PhotoWithActionCell.eActionType.delete;
        pager.refresh();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Leaves edit mode; the cells go back to the action the user's rights allow. */
    public void resetEditMode() {
        editMode = false;
        updateActionMode();
    }

    /** The host's add button: in edit mode it reloads the shares, like this page's own button. */
    public void onAddClicked() {
        if (isEditMode()) {
            refresh();
        }
    }


    /**
     * Switches between add and none, so delete also goes to add, then rebinds the cells.
     */
    public void toggleAddMode() {
        this.actionType = this.actionType == PhotoWithActionCell.eActionType.add ? PhotoWithActionCell.eActionType.none : PhotoWithActionCell.eActionType.add;
        pager.refresh();
    }

    /**
     * Refreshes only when the rights-based type differs from the current one. For example, after
     * toggleAddMode for a group creator, it switches add back to delete and refreshes.
     */
    public void updateActionMode() {
        if (this.actionType == computeActionType()) {
            return;
        }
        this.actionType = computeActionType();
        if (pager != null) {
            pager.refresh();
        }
    }

    /**
     * On success the share's ID is recorded and the list is rebound, so the add mark appears on
     * that cell. On failure nothing changes.
     */
    private void addShareToList(SShare share) {
        PaperShareHelper helper = new PaperShareHelper(getContext2());
        helper.addToCollection(share, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    selectedIds.add(share.getID());
                    pager.refresh();
                }
            }
        });
    }

    /**
     * In collect mode the collect-content activity opens and any result reloads the list.
     * Otherwise host is cast to PageNavigator, so it must be one, and a nested page for the
     * group's media is pushed onto it.
     */
    private void openCollectContent(SShare entity) {
        if (collectMode) {
            CoursewareCollectContentActivity.launch(getContext2(), new CoursewareCollectContentActivity.CourswareParameter(entity.mediaId, entity.title, entity.snapshotUrl, false, true, true), new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    refreshList();
                }
            });
        } else {
            ShareCellPresenter presenter = new ShareCellPresenter(getContext2(), groupInfo.getID(), groupInfo.title, (PageNavigator) host, SharePickerFragment.this);
            // This fragment is the child's parentListener, so the child's close button calls
            // onStateChanged here, which closes the host.
            SharePickerFragment subview = new SharePickerFragment(getContext2(), groupInfo, presenter, false, entity.mediaId, entity.title, host, SharePickerFragment.this);
            // The callback calls the child's pager.refresh, so it must only run after the child's
            // onRootViewReady has created that pager.
            presenter.setRefreshCallback(subview.createRefreshCallback());
            host.addSubview(subview);
        }
    }

    /**
     * The stored callback is what refresh's finish listener and task 66 call.
     */
    public void setCallback(app.classcontent.Refreshable callback) {
        this.callback = callback;
    }

    /** The host screen reloads all its tabs whenever this one has reloaded. */
    public void setRefreshable(Refreshable host) {
        // Wraps the paging Refreshable's onRefresh as this package's Refreshable, so refresh's
        // listeners reach it.
        setCallback(host::onRefresh);
    }

    /**
     * The returned callback refreshes this fragment's own pager, so it needs pager to be set when
     * it runs.
     */
    public Refreshable<SShare> createRefreshCallback() {
        return new Refreshable<SShare>() {
            @Override
            public void onRefresh() {
                pager.refresh();
            }
        };
    }

    /**
     * Cell class and cell views both come from the source, so bindCell's tag casts depend on the
     * source's cell type.
     */
    @Override
    public Class<?> getCellClass() {
        return source.getCellClass();
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return source.createView(parent);
    }

    /**
     * Visibility changes of cells are not acted on.
     */
    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }
}
