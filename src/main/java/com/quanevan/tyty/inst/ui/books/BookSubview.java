/*
 * Shows a paged, pull-to-refresh grid of Paper items (books and folders) and handles search, play
 * menus, sharing, deleting and reordering for them. The presenter holds the list state: show type,
 * keyword, search flags, selected papers and lastPosition. PagedListView drives the grid by
 * calling loadPage, createCellView and bindCell on this class. onRootViewReady builds the toolbar,
 * the grid adapter and shareService, then subscribes to ADD_CONTENT events; release2 undoes this,
 * so code that uses those objects only works between the two calls. Tapping a folder pushes a
 * child BookSubview onto the shared SubviewCollection, and the child later calls this one's
 * onStateChanged to pop itself.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.VisibilityToggler;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.FunctionButtonPanel;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.List;

import app.ui.cell.BookItemHolder;

import ui.listener.ChatStateListener;

import app.handler.Callback;
import app.handler.CallbackHandle;

import app.share.ShareUtils;

import review.EventCodes;

import ui.subview.SubviewCollection;

import app.callbacks2.ShareCallback;

import app.selrotro.BookCache;

import ui.cell.Cell;

import app.data.NamedList;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;

import resource.SkinUtils;

import tracking.ClickTracker;

public class BookSubview extends RightBaseFragment2<BookShelfView, BookSubviewPresenter> implements PagedLoader<Paper>, CellRenderer<Paper>, ChatStateListener, BookShelfView  {

    /**
     * Gets onStateChanged when the close or retry control is tapped. For a folder subview opened
     * by PaperClickListener this is the parent BookSubview.
     */
    private ChatStateListener actionListener;
    /**
     * The sheet menu and the text captured with it; refreshList compares the two.
     */
    public SheetMenuControllerView sheetMenu;
    public String sheetMenuText;
    /**
     * Toggles between search and cancel-search. It may come from a constructor, or setupToolbar
     * replaces it with a header button when isOwnerView is set.
     */
    public ColorFiltButton lockButton;
    /**
     * Subview stack: onStateChanged pops from it and PaperClickListener pushes folder subviews
     * onto it through getActionHost.
     */
    private SubviewCollection listener;
    /**
     * Read only in setupToolbar, so setOfflineMode must run before onRootViewReady to have any
     * effect.
     */
    private boolean offlineMode;
    /**
     * ADD_CONTENT subscription made in onRootViewReady; release2 cancels it so events stop
     * reaching a released view.
     */
    protected CallbackHandle eventSubscription;
    PullToRefreshGridView refreshGrid;
    /**
     * Null before onRootViewReady and after release2, which is why most callers check it first.
     */
    public PagedListView<Paper, GridView> pagedAdapter;
    /**
     * Created in onRootViewReady and nulled in release2. Several methods call it without a null
     * check, so they may only run between those two calls.
     */
    protected BookActionHelper shareService;
    private String contentTypeKey;
    private boolean isOwnerView;
    /**
     * When set, tapping an item selects it instead of opening it, selection badges and buttons are
     * drawn, and the more icon stays hidden.
     */
    protected ShareCallback selectionHost;
    /**
     * Views that are hidden during a lesson search and restored by onCleared.
     */
    private VisibilityToggler pickHelper;
    private boolean selectMode;
    private  HeaderTitleFragment toolbar;

    /**
     * Adds a header only for the independent product build or an owner view. Only an owner view
     * gets a lock button and close controls, and the close button appears only when there is an
     * action listener and a non-empty keyword, as with a nested folder.
     */
    private void setupToolbar() {
        if (AppBootstrap.isProduct7Independent() || isOwnerView) {
            this.addHeaderView((this.toolbar = new HeaderTitleFragment(this.presenter.title, false, this.compactMode)));
            if (this.isOwnerView) {
                // Runs before onRootViewReady attaches the lock-button click handler, so this
                // header button also gets the search behaviour.
                this.lockButton = this.toolbar.addTextButton(SkinUtils.getString(R.string.button_s_suo));
                if (this.offlineMode) {
                    this.showOfflineIcon();
                } else if (null != this.actionListener && !TextUtils.isEmpty(this.presenter.keyword)) {
                    this.toolbar.addImageButton(R.drawable.ls_close_chat_btn).setOnClickListener(view -> {
                        BookSubview.this.onDialogCloseClick(view);
                    });
                }
            }
        }
    }

    /**
     * When the listener is a parent BookSubview, its onStateChanged pops this subview from the
     * SubviewCollection.
     */
    private void onDialogCloseClick(View view){
        ClickTracker.onClick(view);
        if (null != actionListener)
            actionListener.onStateChanged();
    }

    /**
     * The offline close and retry controls both only forward onStateChanged, the same as the
     * dialog close button.
     */
    private void onOfflineCloseClick(View view){
        ClickTracker.onClick(view);
        if (null != actionListener)
            actionListener.onStateChanged();
    }
    private void onOfflineRetryClick(View view){
        ClickTracker.onClick(view);
        if (null != actionListener)
            actionListener.onStateChanged();
    }
    /**
     * The show* flags come from onPlayButtonClick and choose which buttons the panel shows. Every
     * handler opens the share through shareService, so it needs onRootViewReady to have run.
     */
    private void showPlayMenu(final SShare share, View anchorView, final BVStoryBook storyBook, boolean showRead, boolean showRecord, boolean showTest, boolean showVideo, boolean showDub) {
        int[] location = new int[2];
        // location[0] and location[1] become the window x and y of the anchor, where the panel is
        // placed.
        anchorView.getLocationInWindow(location);

        final FunctionButtonPanel panel = new FunctionButtonPanel(showRead, showRecord, showTest, showVideo, showDub);
        panel.createDialog(getParentActivity(), R.layout.dialog_select_function,
                location[0],
                location[1],
                AppBootstrap.appRuntime.dimenScaler.scaleX(227),
                AppBootstrap.appRuntime.dimenScaler.scaleY(367));

        panel.setReadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // 离线状态下不能观看录音绘本
                if (!storyBook.isDownloaded() || storyBook.hasPictures())
                    shareService.openShareWithType(share, eBVShowType.Play, null);
                panel.dismissDialog();
            }
        }).setRecordClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // 离线状态下：禁止打开录音权限的书都不显示录音
                if (!storyBook.isDownloaded() || storyBook.canUserRecord())
                    shareService.openRecordedShare(share, eBVShowType.Record, null);
                panel.dismissDialog();
            }
        }).setExamClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                shareService.openShareWithType(share, eBVShowType.Exam, eOpenType.exam);
                panel.dismissDialog();
            }
        }).setVideoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                shareService.openShareWithType(share, eBVShowType.Exam, eOpenType.play);
                panel.dismissDialog();
            }
        }).setDubbingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                shareService.openShareWithType(share, eBVShowType.VideoDubbing, null);
                panel.dismissDialog();
            }
        }).setPracticeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                BVStoryBook bvStoryBook = storyBook;
                // If the smart answers cannot be judged done, a new book is built from a
                // LessonCover with noRecord loading, so the lesson opens without earlier
                // recordings; enterAnswerList is false in that case.
                boolean enterAnswerList = storyBook.canJudgeSmtDone();
                if (!enterAnswerList){
                    LessonCover cover = new LessonCover(share);
                    bvStoryBook = new BVStoryBook(cover, share.contentType, null, eLoadStoryType.noRecord, null,false);
                }
                BookActionHelper.openLessonBookForRecord(getParentActivity(), bvStoryBook, share.mediaId, share.lessonId, enterAnswerList, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int requestCode, Intent data) {

                    }
                });
            }
        }).showDialog();
    }

    /**
     * Confirming with empty text does nothing. Otherwise it enters lesson-search mode, so the next
     * lock-button tap clears the search through onCleared instead of opening this dialog again.
     */
    private void showSearchDialog() {
        SearchTypeDialog dialog = new SearchTypeDialog(this.getParentActivity(), SkinUtils.getString(R.string.button_s_suo),
                "",
                SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String value) {
                if (!TextUtils.isEmpty(value)) {
                    presenter.isLessonSearch = true;
                    // The pick-helper views are hidden only when the lesson search type was
                    // chosen, not for a book search.
                    if(BookSubview.getPickHelper(BookSubview.this)!= null && presenter.searchType == eSearchType.lesson){
                        BookSubview.getPickHelper(BookSubview.this).hideViews();
                    }
                    LiveContentSubview.styleCancelButton(lockButton, compactMode);
                    presenter.setSearchKeyword(value);
                }
            }
        });
        // The chosen search type is stored on the presenter right away and is in force when
        // onConfirm sets the keyword.
        dialog.setSearchTypeListener(new SearchTypeDialog.OnSearchTypeChangedListener() {
            @Override
            public void onSearchTypeChanged(eSearchType d) {
                presenter.searchType  = d;
            }
        });
        dialog.show();
    }

    /**
     * Turns the back button into a close icon and makes the title a retry target; both only call
     * onStateChanged on actionListener. Any exception while restyling is printed and swallowed, so
     * it cannot abort onRootViewReady.
     */
    private void showOfflineIcon() {
        try {
            if ((null != toolbar)
             && null != toolbar.getBackButtonView()) {
                toolbar.getBackButtonView().setVisibility(View.VISIBLE);
                toolbar.getBackButtonView().setBackground(SkinUtils.getDrawable(R.drawable.icon_offline_dialog_back));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Width and height are both scaled with scaleX, so the 42-unit icon stays square
                // on any aspect ratio.
                layoutParams.width =  AppBootstrap.appRuntime.dimenScaler.scaleX(42);
                layoutParams.height=  AppBootstrap.appRuntime.dimenScaler.scaleX(42);
                layoutParams.gravity=  Gravity.CENTER_VERTICAL;
                layoutParams.setMargins(0, 0, 0, 0);
                toolbar.getBackButtonView().setLayoutParams(layoutParams);
                toolbar.getBackButtonView().setOnClickListener(view->{
                    BookSubview.this.onOfflineCloseClick(view);
                });
                toolbar.getTitleView().setOnClickListener(view->{
                    BookSubview.this.onOfflineRetryClick(view);
                });
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 构造方法
     *
     * @param parentActivity 父activity
     */
    /** The activity this page is shown in. */
    public BaseActivity getParentActivity() {
        return getContext2();
    }

    /**
     * Delegates with a null keyword, which leaves the presenter keyword untouched, and with select
     * mode off.
     */
    public BookSubview(BaseActivity parentActivity,ColorFiltButton _lockButton) {
        this(parentActivity,_lockButton,null,false);
    }
    public BookSubview(BaseActivity parentActivity,ColorFiltButton _lockButton,String keyword) {
        this(parentActivity,_lockButton,keyword,false);
    }
    /**
     * ensurePresenter must run before any presenter field is set here. Without this constructor's
     * keyword, contentTypeKey defaults to "0".
     */
    public BookSubview(BaseActivity parentActivity,ColorFiltButton _lockButton,String keyword,boolean _isSelectMode) {
        super(parentActivity);
        this.ensurePresenter();
        this.lockButton = _lockButton;
        contentTypeKey = "0";
        if(keyword != null){
            this.presenter.keyword = keyword;
        }
        this.presenter.isPrivateSearch = this.selectMode;
        this.presenter.isSelectMode = _isSelectMode;
    }

    /**
     * Main constructor for folder and host use. It does not set lockButton, so the button exists
     * only if setupToolbar creates one for an owner view.
     */
    public BookSubview(BaseActivity parentActivity,
                       String contentTypeKey,
                       String title,
                       boolean isOwnerView,
                       ShareCallback selectionHost,
                       SubviewCollection listener,
                       ChatStateListener actionListener) {
        super(parentActivity);
        this.ensurePresenter();
        this.contentTypeKey = contentTypeKey;
        this.presenter.title = title;
        this.isOwnerView = isOwnerView;
        this.selectionHost = selectionHost;
        this.listener = listener;
        this.actionListener = actionListener;
    }

    /**
     * Sets select mode on top of the delegated constructor.
     */
    public BookSubview(BaseActivity parentActivity,
                       String contentTypeKey,
                       String title,
                       boolean isOwnerView,
                       boolean isSelectMode,
                       ShareCallback selectionHost,
                       SubviewCollection listener,
                       ChatStateListener actionListener) {
        this(parentActivity,contentTypeKey,title,isOwnerView,selectionHost,listener,actionListener);
        this.presenter.isSelectMode = isSelectMode;
    }
    /**
     * compactMode is set after delegation. It must be in place before onRootViewReady, because the
     * header and every cell read it.
     */
    public BookSubview(BaseActivity parentActivity,
                       String contentTypeKey,
                       String title,
                       boolean isOwnerView,
                       boolean isSelectMode,
                       ShareCallback selectionHost,
                       SubviewCollection listener,
                       ChatStateListener actionListener,
                       boolean _compactMode) {
        this(parentActivity,contentTypeKey,title,isOwnerView,isSelectMode,selectionHost,listener,actionListener);
        this.compactMode = _compactMode;
    }
    public BookSubview(BaseActivity parentActivity,
                       String contentTypeKey,
                       String title,
                       boolean isOwnerView,
                       boolean isSelectMode,
                       ShareCallback selectionHost,
                       SubviewCollection listener,
                       ChatStateListener actionListener,
                       String keyword,
                       boolean _compactMode) {
        // Unlike the first keyword constructor, this assigns the keyword even when it is null.
        this(parentActivity,contentTypeKey,title,isOwnerView,isSelectMode,selectionHost,listener,actionListener);
        this.presenter.keyword = keyword;
        this.compactMode = _compactMode;
    }
    /**
     * Package-level accessors used by PaperClickListener and by the anonymous listeners in this
     * class.
     */
    static VisibilityToggler getPickHelper(BookSubview self){
        return self.pickHelper;
    }

    static SubviewCollection getActionHost(BookSubview self) {
        return self.listener;
    }

    public eShowType getShowType(){
        return presenter.showType;
    }
    /**
     * Forwards to shareService; valid only once the root view is ready.
     */
    @Override
    public void updateShareState(SShare share, boolean isSucceed) {
         shareService.openShare(share,isSucceed);
    }

    @Override
    public void showPaperDetail(Paper paper) {
        // Opens the single category named by the paper's contentId and title, passing the current
        // selectMode.
        AllMetrialsActivity.startSingleCategory(this.getParentActivity(),this.selectMode,paper.contentId,paper.title);
    }

    /**
     * Shows a confirmation dialog. Only the confirm button calls presenter.deleteSelected; the
     * cancel button just closes the dialog.
     */
    @Override
    public void hideLoading() {
        MessageDialog dialog = new MessageDialog(getParentActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessageText(SkinUtils.getString(R.string.message_dia_delete_select_book));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteSelected();
            }
        });
        dialog.show();
    }

    /**
     * Acts as the parent of a nested folder subview: popping the SubviewCollection removes the top
     * subview. Does nothing without a collection.
     */
    @Override
    public void onStateChanged() {
        if(this.listener != null)
            this.listener.popSubview();
    }

    public void refreshPresenter() {
        presenter.resetSelection();
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    /**
     * The text is stored at this moment so refreshList can tell when the menu label has changed.
     */
    public void setSheetMenu(SheetMenuControllerView sheetMenu, String sheetMenuText) {
        this.sheetMenu = sheetMenu;
        this.sheetMenuText = sheetMenuText;
    }

    // Re-selects the sheet menu when it no longer shows its original text.
    @Override
    public void refreshList() {
        if (this.sheetMenu != null && !this.sheetMenu.getText().equals(this.sheetMenuText)) {
            // Simulates a tap on the menu so it runs its own selection logic again.
            this.sheetMenu.callOnClick();
        }
    }

    /**
     * 播放课件
     * @param share 共享对象
     * @param anchorView 锚点
     */
    public void onPlayButtonClick(final SShare share, View anchorView) {
        BVStoryBook storyBook = BookCache.toStoryBook(share);
        // Play and record are possible only when the subject config has speech and the user
        // session has speech enabled; both flags go into share.showPlayRecord.
        boolean showPlayRecord = share.showPlayRecord(AppBootstrap.subjectModelConfig.isMeHasAgcSpeech() && (AppBootstrap.userSession.isSpeechEnabled()));

        // A downloaded book without pictures gets no read button, while a book that is not
        // downloaded always gets one if play-record is allowed. Record follows the same pattern
        // with canUserRecord.
        boolean showRead = showPlayRecord && (!storyBook.isDownloaded() || storyBook.hasPictures());
        boolean showRecord = showPlayRecord && (!storyBook.isDownloaded() || storyBook.canUserRecord());

        boolean showTest = share.showExam();
        boolean showVideo = BookCache.isVideoShareable(share, storyBook);
        boolean showDub = BookCache.isDubbingShareable(share, storyBook);
        if (AppBootstrap.subjectModelConfig.hasPractice) {
            AppBootstrap.userSession.isPracticeLeftOut();
        }

        showPlayMenu(share, anchorView, storyBook, showRead, showRecord, showTest, showVideo, showDub);
    }

    public  void reloadData(){
        if(this.presenter != null) this.presenter.onBatchAction();
    }

    @Override
    public void clearSelection() {
        if (null != this.pagedAdapter)
            this.pagedAdapter.refreshKeepPosition();
    }

    /**
     * Leaves search mode. The search type goes back to book; a lesson search is cleared by
     * resetting the presenter keyword, while any other state only refreshes the grid. The lock
     * button then gets back its search text and style.
     */
    @Override
    public void onCleared() {
            this.presenter.searchType = eSearchType.book;
            if(this.presenter.isLessonSearch){
                this.presenter.setSearchKeyword(null);
            }else
                onLoadComplete();
            this.presenter.isLessonSearch = false;
            if(BookSubview.this.pickHelper != null)
                BookSubview.this.pickHelper.restoreViews();
            if(BookSubview.this.lockButton != null){
                SkinUtils.setText(BookSubview.this.lockButton, R.string.button_s_suo);
                LiveContentSubview.styleSearchButton(BookSubview.this.lockButton, BookSubview.this.compactMode);
            }

    }

    @Override
    public void onLoadComplete() {
        if (null != this.pagedAdapter) {
            this.pagedAdapter.onRefresh();
        }

    }

    // Remembers the index of the first non-folder item, used for sort numbering.
    @Override
    public void showEmptyState() {
        // Runs only while lastPosition is -1, so the index is computed once. For [folder, folder,
        // book], lastPosition becomes 2. If every item is a folder it stays -1, and bindCell hides
        // the sort index. pagedAdapter is used without a null check here.
        if (this.presenter.lastPosition == -1 && this.pagedAdapter.getData() != null && this.pagedAdapter.getData().size() > 0) {
            for (int i = 0; i < this.pagedAdapter.getData().size(); i++) {
                if (!((Paper) this.pagedAdapter.getData().get(i)).isFolder()) {
                    this.presenter.lastPosition = i;
                    return;
                }
            }
        }
    }

    @Override
    public void showShareDialog(SShare share) {
        // The global loading dialog is dismissed inside the callback, after the delete result
        // arrives.
        AppBootstrap.appSettings.loadingDialog.show();
        // deleteSelected runs whether or not this share was removed; a failure only clears
        // deleteSucceeded.
        this.shareService.deleteShare("0", share, new BookActionHelper.ResultCallback() {
            @Override
            public void onResult(boolean succeeded) {
                if (!succeeded) {
                    presenter.deleteSucceeded = false;
                }
                AppBootstrap.appSettings.loadingDialog.dismiss();
                presenter.deleteSelected();
            }
        });
    }

    /**
     * Order matters: the toolbar may create lockButton before the click handler is attached, and
     * the adapter must exist before the first page load and before any events arrive.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        this.setupToolbar();
        this.refreshGrid = (PullToRefreshGridView) this.getContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // This class serves as both loader and cell renderer, with a page size of 20.
        this.pagedAdapter = new PagedListView<>(this.getParentActivity(), this, this, this.refreshGrid, 20);
        this.pagedAdapter.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_book_list), "");
        this.shareService = new BookActionHelper(this.getParentActivity());
        if (null != this.lockButton)
            this.lockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    BookSubview.this.onLockButtonClick();
                }
            });
        // Starts the first load, which reaches presenter.loadPapers through loadPage.
        this.pagedAdapter.loadNextPage();
        this.eventSubscription = AppBootstrap.appRuntime.eventBus.subscribe(EventCodes.ADD_CONTENT, new Callback() {
            @Override
            public void onMessage(int event, Object params) {
                if (BookSubview.this.pagedAdapter != null) {
                    if (params instanceof NamedList) {
                        NamedList list2 = (NamedList) params;
                        // Only non-empty lists named "0" are handled, and the first element's type
                        // picks the handler. Count is the last index: three items give 2.
                        if (list2.name.equals("0") && list2.items != null && list2.items.size() != 0) {
                            if (list2.items.get(0) instanceof SMedia) {
                                BookSubview.this.showMediaList(list2.items, list2.items.size() - 1);
                            } else if (list2.items.get(0) instanceof SShare) {
                                BookSubview.this.playShares(list2.items);
                            } else if (list2.items.get(0) instanceof SOpus) {
                                BookSubview.this.showOpuses(list2.items, list2.items.size() - 1);
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * Three states: in an active lesson search the tap clears it; in select mode it opens the
     * plain input dialog; otherwise it opens the dialog with a search-type choice.
     */
    protected void onLockButtonClick() {
        if (this.presenter.isLessonSearch){
             this.onCleared();
        }else if(this.presenter.isSelectMode){
            this.showSearchInput();
        }else
            this.showSearchDialog();
    }


    public void playShares(List<SShare> shareList) {
        // A null list is ignored. An empty list gives a count of -1, which makes showShares reload
        // from scratch.
        if (shareList == null) return;
        this.showShares(shareList, shareList.size() - 1);
    }

    /**
     * A negative count resets the list and reloads it. Otherwise the loading dialog is shown and
     * the presenter adds the shares up to that index. Nothing happens before the adapter exists.
     */
    @Override
    public void showShares(List<SShare> shareList, int count) {
        if (null != this.pagedAdapter) {
            if (count < 0) {
                this.pagedAdapter.resetAndLoad();
            } else {
                AppBootstrap.appSettings.loadingDialog.show();
                this.presenter.addShare(shareList, count);
            }


        }
    }

    @Override
    public void showMediaList(List<SMedia> mediaList, int count){
        if (null != this.pagedAdapter) {
            if (count < 0) {
                this.pagedAdapter.resetAndLoad();
            } else {
                AppBootstrap.appSettings.loadingDialog.show();
                this.presenter.addMedia(mediaList, count);
            }

        }
    }

    @Override
    public void showOpuses(List<SOpus> opuses, int count) {
        if (null != this.pagedAdapter) {
            if (count < 0) {
                this.pagedAdapter.resetAndLoad();
            } else {
                AppBootstrap.appSettings.loadingDialog.show();
                this.presenter.addOpus(opuses, count);
            }

        }
    }

    @Override
    public void showPapers(List<Paper> papers) {
        // A lone Agc paper is shared directly. Its sender nickname comes from user first, then
        // shareUser, and is empty if neither is set.
        if (papers != null && papers.size() == 1 && papers.get(0).contentType == eContentType.Agc) {
            Paper share = papers.get(0);
            String sender = "";
            if (share.user != null) {
                sender = share.user.nickname;
            } else if (share.shareUser != null) {
                sender = share.shareUser.nickname;
            }
            ShareUtils.shareWithoutFlags(this.getParentActivity(), sender, share.contentType, share.contentId, share.title, share.snapshotUrl, false, true, AppBootstrap.subjectModelConfig.hasShareToOther, false, share.hasVideo, true, null);
        } else {
            // Every other case shares the whole list, with each paper converted to a share
            // parameter.
            List<ShareParamter> params = new ArrayList<>();

            for (Paper shareItem : papers) {
                ShareParamter shareParam = new ShareParamter(shareItem.toShare());
                params.add(shareParam);
            }

            ShareUtils.shareBookList(this.getParentActivity(), null, null, false, params, null);
        }
    }

    @Override
    public void showMessage(String toId, int toPosition) {
        // The target position is reduced by lastPosition so that leading folders are not counted:
        // toPosition 5 with lastPosition 2 sends 3. The grid is refreshed only if the move
        // succeeded.
        this.shareService.showReorderDialog("0", toId, toPosition - this.presenter.lastPosition, new BookActionHelper.ResultCallback() {
            @Override
            public void onResult(boolean succeeded) {
                if (succeeded && null != pagedAdapter) {
                    pagedAdapter.refreshKeepPosition();
                }

            }
        });
    }

    public void setPickHelper(VisibilityToggler pickHelper) {
        this.pickHelper = pickHelper;
    }

    /**
     * After release, methods that check pagedAdapter become no-ops, but methods that use
     * shareService directly must no longer be called.
     */
    @Override
    public void release2() {
        super.release2();
        if (null != this.eventSubscription) {
            this.eventSubscription.cancel();
            this.eventSubscription = null;
        }

        if (null != this.pagedAdapter) {
            this.pagedAdapter.destroy();
            this.pagedAdapter = null;
        }

        if (null != this.refreshGrid) {
            this.refreshGrid = null;
        }

        if (null != this.shareService) {
            this.shareService = null;
        }

    }

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // bindCell reads the BookItemHolder back from the view's tag.
        return BookItemHolder.createItemView(this.getParentActivity().getLayoutInflater(), parent,this.compactMode);
    }

    @Override
    public void confirmShare(SShare share, BooleanFinishListener finishListener) {
        this.shareService.collectShare(share, finishListener);
    }

    @Override
    protected BookSubviewPresenter createPresenter() {
        return new BookSubviewPresenter();
    }

    @Override
    public void openShareBook(SShare share, eBVShowType showType, eOpenType openType) {
        this.shareService.openShareWithType(share, showType, openType);
    }

    /**
     * Called by PagedListView for each visible cell. Cell state comes entirely from
     * presenter.showType, selectedPapers, selectedIds and lastPosition, so changing any of them
     * needs a refresh to show.
     */
    @Override
    public void bindCell(final int position, View v, final Paper paper) {
        final BookItemHolder book = (BookItemHolder) v.getTag();
        book.bindItemWithOptions(position, paper, false,this.compactMode);
        book.updatePaperVoiceAssess(paper);
        if (this.selectionHost != null) {
            // The exam badge check wins, and the video badge is considered only when it does not
            // apply.
            if (SelectBookActivity_H.applyExamVisibility(this.selectionHost.getSelectType(), book.canTestView)) {
                book.bookHasExercise.setVisibility(paper.hasExam ? View.VISIBLE : View.INVISIBLE);
            } else if (SelectBookActivity_H.applyVideoVisibility(this.selectionHost.getSelectType(), book.canTestView)) {
                book.bookHasVideo.setVisibility(paper.hasVideo ? View.VISIBLE : View.INVISIBLE);
            }
        }

        if (!paper.isFolder()) {
            // Each control is visible only in its own mode: delete in eDelete, index in eSort once
            // lastPosition is known, collect in eCollect or eShare.
            book.deleteBtn.setVisibility(this.presenter.showType == eShowType.eDelete ? View.VISIBLE : View.INVISIBLE);
            book.indexView.setVisibility(this.presenter.showType == eShowType.eSort && this.presenter.lastPosition != -1 ? View.VISIBLE : View.INVISIBLE);
            book.collectBtn.setVisibility(this.presenter.showType != eShowType.eCollect && this.presenter.showType != eShowType.eShare ? View.INVISIBLE : View.VISIBLE);
            if (this.presenter.showType == eShowType.eCollect) {
                SkinUtils.setImageResource(book.collectBtn, R.drawable.ls_plus_btn);
                // Collect mode shows the plus icon unless this paper's shareId is among
                // selectedIds, in which case it shows the send icon.
                for (int i = 0; i < this.presenter.selectedIds.size(); i++) {
                    if (paper.getShareId().equals(this.presenter.selectedIds.get(i))) {
                        SkinUtils.setImageResource(book.collectBtn, R.drawable.ls_icon_send);
                    }
                }
            } else if (this.presenter.showType == eShowType.eShare) {
                // In multi-select only the papers already selected show the button. In single
                // select every paper shows it, filled when selected and empty when not.
                if (this.selectionHost != null && this.selectionHost.isMultiSelect()) {
                    if (this.presenter.selectedPapers.contains(paper)) {
                        SkinUtils.setImageResource(book.collectBtn, R.drawable.ls_plus_btn);
                        book.collectBtn.setVisibility(View.VISIBLE);
                    } else {
                        book.collectBtn.setVisibility(View.INVISIBLE);
                    }
                } else {
                    SkinUtils.setImageResource(book.collectBtn, R.drawable.ls_icon_send_n);
                    if (this.presenter.selectedPapers.contains(paper)) {
                        SkinUtils.setImageResource(book.collectBtn, R.drawable.ls_icon_send);
                    }
                }
            }

            if (this.presenter.showType == eShowType.eDelete) {
                if (this.presenter.selectedPapers.contains(paper)) {
                    SkinUtils.setImageResource(book.deleteBtn, R.drawable.ls_icon_send);
                } else {
                    SkinUtils.setImageResource(book.deleteBtn, R.drawable.ls_icon_send_n);
                }
            }

            // The number counts books only: position 4 with lastPosition 2 shows "3".
            book.indexView.setText(String.valueOf((position + 1) - this.presenter.lastPosition));
        } else {
            // GONE rather than INVISIBLE, so folder cells do not reserve space for these controls.
            book.deleteBtn.setVisibility(View.GONE);
            book.indexView.setVisibility(View.GONE);
            book.collectBtn.setVisibility(View.GONE);
        }

        // The more icon appears only in normal mode with no selection host when the presenter
        // allows a menu, and never in the QiPei build. Its listener is attached even when it is
        // hidden.
        if(AppBootstrap.isQiPei())
            book.moreIcon.setVisibility(View.GONE);
        else if (this.presenter.showType == eShowType.eNormal && this.selectionHost == null && this.presenter.canShowMenu(paper.toShare()))
            book.moreIcon.setVisibility(View.VISIBLE);
        else
            book.moreIcon.setVisibility(View.GONE);
        book.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                BookSubview.this.onPlayButtonClick(paper.toShare(), book.childLayout);
            }
        });

        // The click is routed by whether a selection host is present; see PaperClickListener.
        book.childLayout.setOnClickListener(new PaperClickListener(this,paper,position));

    }

    @Override
    public void setCellVisible(View v, boolean visible) {
        // Views whose tag is not a Cell are left alone.
        if (v.getTag() instanceof Cell) {
            ((Cell) v.getTag()).setSelectable(visible);
        }
    }

    @Override
    public void loadPage(int page, int pageSize, final ListCallback<Paper> callback) {
        // The presenter answers through the callback, which PagedListView uses to fill or extend
        // the grid.
        this.presenter.loadPapers(page, pageSize, callback);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // The presenter's private-search flag is kept in step with selectMode when a presenter
        // exists.
        if(this.presenter != null)
        this.presenter.isPrivateSearch = selectMode;
    }
    /**
     * Used in select mode. It behaves like showSearchDialog but offers no search-type choice and
     * does not hide the pick-helper views.
     */
    public void showSearchInput(){
        InputDialog dialog = new InputDialog(this.getParentActivity(), SkinUtils.getString(R.string.button_s_suo),
                "",
            SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String value) {
                if (!TextUtils.isEmpty(value)) {
                    presenter.isLessonSearch = true;
                    LiveContentSubview.styleCancelButton(lockButton, compactMode);
                    presenter.setSearchKeyword(value);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void setShowType(eShowType showType) {
        // Ignored before the grid exists or when the type is null. The refresh is needed because
        // bindCell reads the show type.
        if(this.pagedAdapter != null && showType != null) {
            this.presenter.setShowType(showType);
            this.pagedAdapter.onRefresh();
        }
    }

    /**
     * Sets the type without refreshing, so it can run before the view is ready.
     */
    public void setShowType2(eShowType showType) {
        if(this.presenter!= null)
        this.presenter.setShowType(showType);
    }
}
