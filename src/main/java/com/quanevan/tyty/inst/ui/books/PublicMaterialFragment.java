/*
 * Shows a paged grid of SShare books for one category and acts as the presenter's BookDetailView,
 * leaving loading, selection and mode state to PublicMetrialPrsenter. onRootViewReady builds
 * header buttons in initButtons, creates the grid with pages of 20, starts either the first page
 * or a category load, then wires listeners in bindButtons. That order matters because bindButtons
 * uses buttons that only initButtons creates. Button clicks switch the presenter between collect,
 * share and search modes and refresh the list; bindCell reads those modes and selections to draw
 * each cell's marker. The category menu waits for its tags through showTags when it is asked for
 * too early.
 */
package com.quanevan.tyty.inst.ui.books;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelRegistry;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.VisibilityToggler;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import callback.BooleanFinishListener;

import java.util.List;

import app.ui.cell.BookItemHolder;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.share.ShareUtils;

import app.helper.ViewStyleHelper;

import app.bookopen.BookOpener;

import ui.cell.Cell;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;

import app.util.DefaultIconRes;
import app.util.ToastUtils;

import app.callbacks2.ShareCallback;

/**
 * As PagedLoader it forwards page requests to the presenter, as CellRenderer it builds
 * BookItemHolder cells, and as BookDetailView it receives the presenter's results.
 */
public class PublicMaterialFragment extends RightBaseFragment2<BookDetailView, PublicMetrialPrsenter> implements PagedLoader<SShare>, CellRenderer<SShare>, BookDetailView {

    PullToRefreshGridView pullRefreshGrid;
    public PagedListView<SShare, GridView> listController;
    protected BookActionHelper shareHelper;
    private LSSheetMenu sheetMenu;
    public SheetMenuControllerView sheetMenuView;
    /**
     * Set when showSheetMenu is called before showTags has built the menu; showTags clears it and
     * replays the request with pendingAnchor.
     */
    private boolean pendingShow;
    private View pendingAnchor;

    /**
     * Null when the batch-mode constructor is used, so every use is null-checked.
     */
    protected ShareCallback contentSource;

    /**
     * Which of these exist depends on the initButtons branch taken; any can be null except
     * lockButton, which every branch assigns.
     */
    public ColorFiltButton lockButton, collectButton, shareButton, confirmButton;
    /**
     * Created only for managers or operators when public operate is enabled.
     */
    ColorFiltButton editButton = null;
    /**
     * Assigned only in the sync-selector branch of initButtons; category selection and showError
     * write their title through it.
     */
    private HeaderTitleFragment buttonFactory;
    /**
     * Created only outside sync-selector mode, so search and onCleared check it for null.
     */
    public VisibilityToggler buttonGroup;

    /**
     * ensurePresenter must run before any presenter field is written. This constructor sets batch
     * mode and bind type and leaves contentSource null.
     */
    public PublicMaterialFragment(BaseActivity context, String categoryId, boolean isBatchMode, String bookType, eBindType bindType) {
        super(context);
        ensurePresenter();
        presenter.categoryId = categoryId;
        presenter.isBatchMode = isBatchMode;
        presenter.bookType = bookType;
        presenter.bindType = bindType;
    }

    /**
     * Same as the next constructor but passes the compact flag to the base class, which exposes it
     * as compactMode.
     */
    public PublicMaterialFragment(BaseActivity context, String categoryId, String categoryTitle, boolean isSyncSelector, boolean isSearchingFlag, String bookType, ShareCallback contentSource, boolean compact) {
        super(context, compact);
        ensurePresenter();
        presenter.categoryId = categoryId;
        presenter.categoryTitle = categoryTitle;
        presenter.isSyncSelected = isSyncSelector;
        presenter.bookType = bookType;
        this.contentSource = contentSource;

        presenter.isSearchingFlag = isSearchingFlag;
    }

    public PublicMaterialFragment(BaseActivity context, String categoryId, String categoryTitle, boolean isSyncSelector, boolean isSearchingFlag, String bookType, ShareCallback contentSource) {
        super(context);
        ensurePresenter();
        presenter.categoryId = categoryId;
        presenter.categoryTitle = categoryTitle;
        presenter.isSyncSelected = isSyncSelector;
        presenter.bookType = bookType;
        this.contentSource = contentSource;

        presenter.isSearchingFlag = isSearchingFlag;
    }


    /**
     * Opens the category menu when the finger lifts. It returns false so the touch is not consumed
     * and other handlers still see it.
     */
    public View.OnTouchListener createTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    showSheetMenu(v);
                }
                return false;
            }
        };
    }

    /**
     * Used as the sheet menu's click listener: it hides the confirm button, shows lockButton again
     * and resets presenter state.
     */
    private void onToolbarClick(View v) {
        ClickTracker.onClick(v);
        setViewShown(confirmButton, false);
        setViewShown(lockButton, true);
        reloadContent();
    }

    private void reloadContent() {
        presenter.resetState();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        initButtons();
        pullRefreshGrid = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Pages are requested 20 items at a time, and each request comes back to loadPage.
        listController = new PagedListView<>(getContext2(), this, this, pullRefreshGrid, 20);
        // Sync selectors load their categories first, while other modes fetch the first page
        // straight away.
        if (!presenter.isSyncSelected) {
            listController.loadNextPage();
        } else {
            presenter.loadCategories();
        }
        shareHelper = new BookActionHelper(getContext2());

        // Each item selection goes through onItemSelected, which picks batch, selector or plain
        // click handling.
        listController.setItemSelectListener((i, o) -> onItemSelected(i, o));

        listController.showEmptyStateWithText(DefaultIconRes.getDefaultIconRes(101),
                SkinUtils.getString(R.string.nodata_message_header_no_content_for_this_category),
                "", SkinUtils.getColor(R.color.ls_new_color_main), R.dimen.font_text_t2);
        // Must follow initButtons, because the listeners are attached to buttons created there.
        bindButtons();
    }

    /**
     * Lays out the header buttons in one of three ways: managers or operators, other users, or
     * sync selectors. updateButtons then hides what the content config or book type rules out.
     */
    private void initButtons() {
        if (!presenter.isSyncSelected) {
            HeaderTitleFragment headerTitleFragment = new HeaderTitleFragment(compactMode);
            addHeaderView(headerTitleFragment);

            buttonGroup = new VisibilityToggler();
            // Managers and operators get an optional edit button plus search and confirm buttons.
            // The confirm button starts hidden until share mode shows it.
            if (AppBootstrap.userSession.hasManageRight() || AppBootstrap.userSession.hasOperateRight()) {
                if (AppBootstrap.subjectModelConfig.hasPublicOperate) {
                    editButton = headerTitleFragment.addButton(SkinUtils.getString(R.string.button_rhbj));
                    // The edit button shows only when this is not product 11 and no bookType was
                    // given; onCleared applies the same rule again.
                    editButton.setVisibility(!AppBootstrap.isProduct11() && (presenter.bookType) == null ? View.VISIBLE : View.GONE);
                    editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            // The edit button only opens an explanation message and changes no
                            // state.
                            MessageDialog.showMessageDialog(getContext2(), SkinUtils.getString(R.string.message_dig_public_content_manage_explain), "", SkinUtils.getString(com.quanevan.tyty.common.R.string.button_wzdl_le), null);
                        }
                    });
                }
                lockButton = headerTitleFragment.addButton(SkinUtils.getString(R.string.button_s_suo));
                confirmButton = headerTitleFragment.addButton(SkinUtils.getString(R.string.button_q_ding));
                confirmButton.setVisibility(View.GONE);

                // With favourite content enabled, a sheet menu holds collect and share as menu
                // items instead of separate buttons.
                if (AppBootstrap.subjectModelConfig.hasFavContent) {
                    sheetMenuView = headerTitleFragment.addSheetMenuWithHeight(ViewStyleHelper.getDimenPixelOffset(getContext2(), R.dimen.spinner_4_length_w));
                    // buttonGroup holds the views that a lesson search hides and onCleared
                    // restores.
                    buttonGroup.setViews(sheetMenuView);
                } else {
                    collectButton = headerTitleFragment.addButton(SkinUtils.getString(R.string.button_s_cang));
                    shareButton = headerTitleFragment.addButton(SkinUtils.getString(R.string.button_f_xiang));
                    // Share stays hidden unless sharing books is enabled in strict mode.
                    setViewShown(shareButton, SubjectModelRegistry.isShareBooksEnabledStrict());
                    buttonGroup.setViews(shareButton, collectButton);
                }
            } else {
                // Other users get search and collect, and share with confirm only when the session
                // can share books.
                lockButton = headerTitleFragment.addButton(SkinUtils.getString(R.string.button_s_suo));
                collectButton = headerTitleFragment.addButton(SkinUtils.getString(R.string.button_s_cang));


                if (AppBootstrap.userSession.canShareBooks()) {
                    shareButton = headerTitleFragment.addButton(SkinUtils.getString(R.string.button_f_xiang));
                    setViewShown(shareButton, SubjectModelRegistry.isShareBooksEnabledStrict());
                    confirmButton = headerTitleFragment.addButton(SkinUtils.getString(R.string.button_q_ding));
                    confirmButton.setVisibility(View.GONE);
                    buttonGroup.setViews(shareButton, collectButton);
                } else {
                    buttonGroup.setViews(collectButton);
                }
            }

            // In batch mode the title depends on whether bookType is Champion_Book or Hulala_Book,
            // and collecting is hidden.
            if (presenter.isBatchMode) {
                headerTitleFragment.setTitle(SkinUtils.getString("Champion_Book".equals(presenter.bookType) || "Hulala_Book".equals(presenter.bookType) ? R.string.title_select_champion_book : R.string.title_xztbjc));
                if (collectButton != null) {
                    collectButton.setVisibility(View.GONE);
                }
            }

        } else {

            // Sync selectors get only lockButton, so confirm, collect, share and buttonGroup stay
            // null.
            presenter.resolveDefaultTitle();

            buttonFactory = new HeaderTitleFragment(compactMode);
            addHeaderView(buttonFactory);
            lockButton = buttonFactory.addButton(SkinUtils.getString(R.string.button_s_suo));
        }
        updateButtons();
    }

    /**
     * Hides collect and the sheet menu when favourite content is off. For Champion_Book or
     * Hulala_Book it also hides share, search and the sheet menu, whatever branch created them.
     */
    private void updateButtons() {
        if (collectButton != null && !AppBootstrap.subjectModelConfig.hasFavContent) {
            collectButton.setVisibility(View.GONE);
        }
        if (sheetMenuView != null && !AppBootstrap.subjectModelConfig.hasFavContent) {
            sheetMenuView.setVisibility(View.GONE);
        }
        if ("Champion_Book".equals(presenter.bookType) || "Hulala_Book".equals(presenter.bookType)) {
            setViewShown(shareButton, false);
            setViewShown(lockButton, false);
            if (sheetMenuView != null) {
                sheetMenuView.setVisibility(View.GONE);
            }
        }
    }

    private void bindButtons() {
        final PublicMaterialFragment fragment = this;
        // lockButton is non-null here because every initButtons branch assigns it, and it opens
        // the search dialog.
        lockButton.setOnClickListener((this::onInputClick));
        if (!presenter.isSyncSelected) {
            // This condition matches the initButtons branch that built sheetMenuView, so
            // confirmButton exists and collectButton does not.
            if ((AppBootstrap.userSession.hasManageRight() || AppBootstrap.userSession.hasOperateRight()) && AppBootstrap.subjectModelConfig.hasFavContent) {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        presenter.shareSelected();
                    }
                });

                SheetMenuDialog.SheetMenuBuilder menuBuilder = new SheetMenuDialog.SheetMenuBuilder();
                menuBuilder.addItemWithFlag(SkinUtils.getString(R.string.button_s_cang), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // Entering collect mode hides confirm and search, then redraws the cells
                        // with collect markers.
                        setViewShown(confirmButton, false);
                        setViewShown(lockButton, false);
                        presenter.toggleCollectMode();
                        listController.onRefresh();
                    }
                });

                if (SubjectModelRegistry.isShareBooksEnabledStrict()) {
                    menuBuilder.addItemWithFlag(SkinUtils.getString(R.string.button_f_xiang), true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            // Share mode shows confirm so the chosen shares can be sent with
                            // shareSelected.
                            setViewShown(confirmButton, true);
                            setViewShown(lockButton, false);
                            presenter.toggleShareMode();
                            listController.onRefresh();
                        }
                    });
                }

                // The offset is 5 units scaled on the Y axis, and the menu is anchored to
                // sheetMenuView.
                menuBuilder.setClickListener(v -> fragment.onToolbarClick(v))
                        .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleY(5))
                        .setTitle(SkinUtils.getString(R.string.button_c_zuo))
                        .setTitleRes(ViewStyleHelper.getDimenPixelOffset(getContext2(), R.dimen.spinner_5_length_w))
                        .setActivityAndAnchor(getContext2(), sheetMenuView)
                        .build();
            } else {
                // Toggles collect mode and swaps the label between cancel and collect. lockButton
                // uses INVISIBLE rather than GONE, so it keeps its place in the header.
                collectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        presenter.toggleCollectMode();
                        setTextResource(collectButton, presenter.isCollectMode() ? R.string.button_q_xiao : R.string.button_s_cang);

                        if (presenter.isCollectMode()) {
                            lockButton.setVisibility(View.INVISIBLE);
                        } else {
                            lockButton.setVisibility(View.VISIBLE);
                        }

                        listController.onRefresh();
                    }
                });

                if (shareButton != null) {
                    shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            // Toggling share mode also toggles confirm. Confirm starts disabled
                            // each time until setActionEnabled turns it on.
                            presenter.toggleShareMode();
                            setTextResource(shareButton, presenter.isShareMode() ? R.string.button_q_xiao : R.string.button_f_xiang);

                            if (presenter.isShareMode()) {
                                lockButton.setVisibility(View.INVISIBLE);
                            } else {
                                lockButton.setVisibility(View.VISIBLE);
                            }

                            confirmButton.setVisibility(presenter.isShareMode() ? View.VISIBLE : View.GONE);//图书分享不能收藏
                            ViewStyleHelper.setViewEnabled(confirmButton, false);
                            // Collect is hidden in share mode or without favourite content. When
                            // it reappears, its label is reset and the presenter's chosen shares
                            // are cleared.
                            collectButton.setVisibility(presenter.isShareMode() || !AppBootstrap.subjectModelConfig.hasFavContent ? View.GONE : View.VISIBLE);
                            if (collectButton.getVisibility() == View.VISIBLE) {
                                SkinUtils.setText(collectButton, R.string.button_s_cang);
                                presenter.clearShares();
                            }

                            listController.onRefresh();
                        }
                    });
                }

                // Null for users without share rights, since confirm is only created alongside
                // share in that branch.
                if (confirmButton != null) {
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            presenter.shareSelected();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void showTags(String[] array) {
        // The menu is rebuilt on each call, so newer tags replace older ones.
        sheetMenu = new LSSheetMenu(activity, array);
        if (pendingShow) {
            pendingShow = false;
            showSheetMenu(pendingAnchor);
        }
    }

    /**
     * Positions the category menu below its anchor, falling back to pendingShow when the tags have
     * not arrived yet.
     */
    private void showSheetMenu(View v) {
        if (sheetMenu == null) {
            // The menu is shown once its tags arrive in showTags
            pendingShow = true;
            pendingAnchor = v;
            return;
        }
        int screenHeight = ViewStyleHelper.getScreenSize(getContext2())[1];
        int[] location = new int[2];
        v.getLocationInWindow(location);
        // This is the space from the anchor's top to the screen bottom, kept at no less than six
        // item heights. For example, a 1920 screen with the anchor at 1700 gives 220; with
        // 80-pixel items that is raised to 480.
        int targetY = screenHeight - location[1];
        sheetMenu.setSelectedIndex(presenter.selectedCategoryIndex);
        if (targetY < sheetMenu.getItemHeight() * 6) {
            targetY = sheetMenu.getItemHeight() * 6;
        }

        if (compactMode) {
            sheetMenu.applyCompactStyle();
            sheetMenu.showAt(v, targetY);
        } else {
            // The non-compact menu uses a width of 250 units scaled on the X axis.
            sheetMenu.show(v, AppBootstrap.appRuntime.dimenScaler.scaleX(250), 0, 5, true, targetY);
        }
        // The listener is reattached on each show. A pick updates the presenter's category, sets
        // the header title and reloads from the first page.
        sheetMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickTracker.onItemClick(parent, view, position, id);
                presenter.selectCategory(position);
                buttonFactory.setTitle(presenter.categoryTitle);
                listController.resetAndLoad();
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Cells are built by BookItemHolder, which stores itself as the view's tag; bindCell and
        // setCellVisible read that tag.
        return BookItemHolder.createItemView(getLayoutInflater2(), parent, compactMode);
    }

    @Override
    public void bindCell(int position, View view, SShare data) {
        BookItemHolder holder = (BookItemHolder) view.getTag();
        holder.bind(position, data, false);
        // The exam check comes first, so for a given select type at most one of the exam or video
        // indicators is updated.
        holder.updateShareVoiceAssess(data);
        if (contentSource != null) {
            if (SelectBookActivity_H.applyExamVisibility(contentSource.getSelectType(), holder.canTestView)) {
                holder.bookHasExercise.setVisibility(data.hasExam ? View.VISIBLE : View.INVISIBLE);
            } else if (SelectBookActivity_H.applyVideoVisibility(contentSource.getSelectType(), holder.canTestView)) {
                holder.bookHasVideo.setVisibility(data.hasVideo ? View.VISIBLE : View.INVISIBLE);
            }
        }

        // Delete and index views are never used here, so they are always hidden.
        holder.deleteBtn.setVisibility(View.INVISIBLE);
        holder.indexView.setVisibility(View.INVISIBLE);
        // The marker is visible only in collect or share mode; the branches below pick its icon.
        holder.collectBtn.setVisibility(presenter.showType == eShowType.eCollect || presenter.showType == eShowType.eShare ? View.VISIBLE : View.INVISIBLE);

        if (presenter.showType == eShowType.eCollect) {
            // It starts with the plus icon and switches to the send icon when the item's ID is in
            // selectedIds. The loop only ever sets the same icon again after a match.
            SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_plus_btn);

            for (int i = 0; i < presenter.selectedIds.size(); i++) {
                if (data.getID().equals(presenter.selectedIds.get(i))) {
                    SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_icon_send);
                }
            }
        } else if (presenter.showType == eShowType.eShare) {
            // In multi-select, chosen items show the plus icon and the rest hide the marker. In
            // single-select, every item shows the unselected send icon and the chosen one shows
            // the filled icon.
            if (contentSource != null && contentSource.isMultiSelect()) {
                if (presenter.selectedShares.contains(data)) {
                    SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_plus_btn);
                } else {
                    holder.collectBtn.setVisibility(View.INVISIBLE);
                }
            } else {
                SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_icon_send_n);
                if (presenter.selectedShares.contains(data)) {
                    SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_icon_send);
                }
            }
        }
    }

    private void onInputClick(View v) {
        ClickTracker.onClick(v);
        showInputDialog();
    }

    /**
     * lockButton doubles as the cancel button, so while a search is active a click clears it
     * instead of opening a dialog.
     */
    protected void showInputDialog() {
        if (presenter.isSearching) {
            onCleared();
            return;
        }
        // Unless isSearchingFlag is set, the dialog also lets the user pick a search type, and
        // only lesson searches hide the grouped buttons.
        if (!presenter.isSearchingFlag) {
            SearchTypeDialog searchTypeDialog = new SearchTypeDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String title) {
                    // Empty input is ignored and leaves the current list and button state as they
                    // are.
                    if (!TextUtils.isEmpty(title)) {
                        //取消按钮
                        presenter.isSearching = true;
                        //隐藏编辑按钮
                        if (editButton != null) {
                            editButton.setVisibility(View.GONE);
                        }
                        // A lesson search hides the grouped buttons and turns off pull-to-refresh
                        // until onCleared restores them.
                        if (buttonGroup != null && presenter.searchType == eSearchType.lesson) {//如果是教案隐藏掉其他的按钮
                            buttonGroup.hideViews();
                            listController.setRefreshLoaderEnabled(false);
                        }

                        // Restyles lockButton as a cancel button, which the next click turns back
                        // through onCleared.
                        LiveContentSubview.styleCancelButton(lockButton, compactMode);
                        presenter.search(title);
                    }
                }
            });
            // Type changes reach the presenter before confirm, so search uses the last type
            // picked.
            searchTypeDialog.setSearchTypeListener(new SearchTypeDialog.OnSearchTypeChangedListener() {
                @Override
                public void onSearchTypeChanged(eSearchType searchtype) {
                    presenter.setSearchType(searchtype);
                }
            });
            searchTypeDialog.show();
        } else {
            // The plain dialog searches only and leaves the edit button and buttonGroup untouched.
            new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String title) {
                    if (!TextUtils.isEmpty(title)) {
                        //取消按钮
                        presenter.isSearching = true;
                        LiveContentSubview.styleCancelButton(lockButton, compactMode);
                        presenter.search(title);

                    }
                }
            }).show();
        }
    }

    @Override
    public void onCleared() {
        if (editButton != null) {
            editButton.setVisibility(!AppBootstrap.isProduct11() && (presenter.bookType) == null ? View.VISIBLE : View.GONE);
        }
        presenter.isSearching = false;
        presenter.setSearchType(eSearchType.book);
        presenter.search("");

        // Refresh is turned back on only where buttonGroup exists, because that is the only case
        // where a lesson search could have turned it off.
        if (buttonGroup != null) {
            buttonGroup.restoreViews();
            listController.setRefreshLoaderEnabled(true);
        }

        if(lockButton != null){
            LiveContentSubview.styleSearchButton(lockButton, compactMode);
        }
    }

    @Override
    public void loadPage(int destStart, int pageSize, ListCallback<SShare> loadCallback) {
        presenter.loadPapers(destStart, pageSize, loadCallback);
    }

    @Override
    public void showShareInfo(SShare share) {
        // Adds the item through BookActionHelper, and only a successful add reaches onShareResult
        // to record it.
        shareHelper.addToCollection(share, success -> onShareResult(share, success));
    }

    @Override
    public void showShareStatus(SShare share, boolean show) {
        shareHelper.openShare(share, show);
    }

    @Override
    public void startBookView(SShare share, eLoadStoryType loadStoryType, eBVShowType showType, eOpenType openType, String extra, eBindType bindType) {
        BookOpener.openBook(getContext2(), share, loadStoryType, showType, openType, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (!success) {
                    ToastUtils.makeText(getContext2(), SkinUtils.getString(R.string.message_tst_download_book_fail), 0).show();
                }
                getContext2().finish();
            }
        }, extra, bindType);
    }

    @Override
    public void hideLoading() {
        listController.onRefresh();
    }

    @Override
    public void shareContent(eContentType contentType, eBookType contentSubTag, boolean asExistBook, List<ShareParamter> shareParamters, String text) {
        ShareUtils.shareBookList(getContext2(), null, null, false, shareParamters, text);
    }

    @Override
    public void clearSelection() {
        listController.resetAndLoad();
    }

    /**
     * Batch mode adds the item directly. Sync selectors with a content source delegate to it, and
     * in multi-select the item is added only after the callback reports success. Every other case
     * goes to the presenter's onItemClick. The method always returns false.
     */
    private boolean onItemSelected(int index, SShare share) {
        if (presenter.isBatchMode) {
            presenter.addShare(share);
        } else {
            if (contentSource != null && presenter.isSyncSelected) {

                //当前操作可以多选
                if (contentSource.isMultiSelect()) {
                    presenter.setShowType(eShowType.eShare);

                    contentSource.onShareToggled(share, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                presenter.addShare(share);
                                //更新选中状态
                                listController.onRefresh();
                            }
                        }
                    });

                } else {
                    contentSource.onShareToggled(share, null);
                }

            } else {
                presenter.onItemClick(index, share);
            }

        }
        return false;
    }

    /**
     * Records the collected ID and refreshes so bindCell shows the new marker.
     */
    private void onShareResult(SShare share, boolean success) {
        if (success) {
            presenter.collectId(share);

            listController.onRefresh();
        }
    }

    @Override
    public void setCellVisible(View view, boolean visible) {
        if (view.getTag() instanceof Cell) {
            Cell cell = (Cell) view.getTag();
            cell.setSelectable(visible);
        }
    }

    @Override
    public void showError(String error) {
        buttonFactory.setTitle(error);
    }

    @Override
    public void setActionEnabled(boolean enabled) {
        if (confirmButton != null) {
            ViewStyleHelper.setViewEnabled(confirmButton, enabled);
        }
    }

    @Override
    protected PublicMetrialPrsenter createPresenter() {
        return new PublicMetrialPrsenter();
    }

    @Override
    public void release2() {
        super.release2();
        if (listController != null) {
            listController.onReady();
            listController = null;
        }
        if (pullRefreshGrid != null) {
            pullRefreshGrid = null;
        }
        if (sheetMenuView != null) {
            sheetMenuView = null;
        }
        if (shareHelper != null) {
            shareHelper = null;
        }
    }
}
