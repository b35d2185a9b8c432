/*
 * Shows the user's books as a paged pull-to-refresh grid where a tap opens, selects for sharing,
 * or asks to delete a book. onRootViewReady creates the MediaPager (the favorites or the local
 * loader, by collection mode), then the empty view, grid and adapter, then the optional header,
 * and only then loads the first page. The adapter's showType (normal, share, remove), tracked
 * alongside operaStatus, decides what a tap does. Header controls come from setupTitleBar or the
 * bind methods, both ending in setupSheetMenu. Deletion runs buildDeleteDialog, deleteBook,
 * DeleteCollectCallback, DeleteCollectListener, which call back into bookLoader, adapter and
 * deleteBookAt.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import app.bookopen.BookOpener;
import app.obvarex.ShareDubbingOption;
import callback.BooleanFinishListener;
import download2.ResultCallback;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.helper.ViewStyleHelper;
import app.selrotro.TextProvider;
import paging.MediaPager;
import ui.paging.GridListDefaultView;
import resource.SkinUtils;
import app.session.StateListener;
import app.share.MaterialShareOption;
import app.share.MultiShare;
import app.share.ShareUtils;
import tracking.ClickTracker;
import app.util.EventLogger;
import app.util.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.adapter.BookShelfAdapter;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelRegistry;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateMessages;
import com.quanevan.tyty.inst.ui.books.BooksActivity;
import com.quanevan.tyty.inst.ui.books.HaiMaBookActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.FunctionButtonPanel;
import com.quanevan.tyty.inst.ui.ngbook.NGMainActivity_V2;

import java.util.ArrayList;
import java.util.List;

public class MyBooksSubview extends RightBaseFragment2 {
    /**
     * Created in initGridView; the inner GridView it wraps holds the columns, adapter and scroll
     * paging.
     */
    private PullToRefreshGridView bookGrid;
    /**
     * Public so DeleteCollectCallback and DeleteCollectListener can redraw after a delete; it
     * stays null until onRootViewReady has run initGridView.
     */
    public BookShelfAdapter adapter;

    /**
     * Header controls, assigned by setupTitleBar (which returns early outside collection mode) or
     * by the bind methods. If neither runs they remain null.
     */
    private ColorFiltButton searchButton;
    private ColorFiltButton shareButton;
    private ColorFiltButton deleteButton;
    private SheetMenuControllerView sheetMenu;

    private String queryName = null;
    private String queryValue = null;
    private boolean queryEnabled = false;
    private String queryExtra = null;

    public boolean editable = false;

    /**
     * Kept in step with adapter.showType by the sheet menu items and the delete button; the delete
     * button toggles between delete and normal.
     */
    public eOperaStatus operaStatus =eOperaStatus.normal;

    /**
     * Rebuilt by collectShareParams. Every selected book goes into allShareParams and also into
     * exactly one of nonVideoParams or dubbingParams, so those two sizes always add up to
     * allShareParams.size().
     */
    ArrayList<ShareParamter> allShareParams = new ArrayList<>();
    ArrayList<ShareParamter> nonVideoParams = new ArrayList<>();
    List<ShareParamter> dubbingParams = new ArrayList<>();
    /**
     * Package-visible so DeleteCollectCallback can remove rows directly. It is created in
     * onRootViewReady; before that getBookCount returns 0 and refreshBooks does nothing.
     */
    MediaPager bookLoader;
    private GridListDefaultView emptyView;
    /**
     * Read lazily by the TextProvider handed to the loader, so a new keyword takes effect on the
     * next reload. searchActive decides whether the search button opens the input dialog or clears
     * the search.
     */
    private String searchKeyword = null;
    private boolean searchActive;

    /**
     * Read only once, in onRootViewReady, so setShowTitleBar has to be called before the root view
     * is ready.
     */
    private boolean showTitleBar = true;

    /**
     * Created on the first onRootViewReady; confirmRemove reports through it, so removal depends
     * on that call having happened.
     */
    private EventLogger tipHelper;
    /**
     * Handles taps coming from inside an adapter item. In share mode it toggles the selection and
     * enables the share button only while at least one book is selected. In remove mode it asks
     * for confirmation; in normal mode it does nothing here.
     */
    private BookShelfAdapter.ItemListener adapterListener = new BookShelfAdapter.ItemListener() {
        @Override
        public void onItemSelect(int position) {
            if (adapter.showType == BookShelfAdapter.SHOW_TYPE.share) {
                adapter.toggleSelected(position);
                ViewStyleHelper.setViewEnabled(shareButton, adapter.selectedBooks.size() > 0);
            } else if (adapter.showType == BookShelfAdapter.SHOW_TYPE.remove) {
                confirmRemove(position);
            }
        }

        @Override
        public void onItemDetail(int position, BookModel bookDetail, View bone) {
        }
    };

    /**
     * Picks 5 grid columns instead of 4; only the two-argument constructor sets it.
     */
    private boolean wideLayout;

    public MyBooksSubview(BaseActivity activity) {
        super(activity);
    }

    public MyBooksSubview(BaseActivity activity, boolean wideLayout) {
        super(activity);
        this.wideLayout = wideLayout;
    }

    /**
     * Returns true when any selected book is a dubbing_video. Example: selections slide,
     * dubbing_video, audio give allShareParams 3, dubbingParams 1 and nonVideoParams 2, and the
     * method returns true.
     */
    private boolean collectShareParams() {
        // Clearing first stops a second share from also carrying the entries built for an earlier
        // one.
        clearShareParams();

        boolean needDubbing = false;
        for (BookModel bookDetailItem : adapter.selectedBooks) {
            ShareParamter p = new ShareParamter(bookDetailItem);
            allShareParams.add(p);

            if (bookDetailItem.getBookType() == eBookType.dubbing_video) {
                dubbingParams.add(p);
                needDubbing = true;
            } else {
                nonVideoParams.add(p);
            }
        }

        return  needDubbing;
    }

    /**
     * The cancel button only closes the dialog. The default button deletes using the position and
     * id captured when the dialog was built, so that index must still point at the same row when
     * the user confirms.
     */
    private MessageDialog buildDeleteDialog(final int position, final String bookId, String bookName) {
        final MessageDialog dialog = new MessageDialog(getBaseActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessage(String.format(SkinUtils.getString(R.string.message_dig_delete_enq_s), bookName));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View vw) {
                deleteBook(position, bookId);
            }
        });

        return dialog;
    }

    private void onBookItemClick(AdapterView<?> parent, View view, final int position, long id) {
        ClickTracker.onItemClick(parent, view, position, id);
        // A tap at or beyond the loaded count opens BooksActivity instead of a book; for example,
        // position 3 with 3 loaded books does this. Every tap before bookLoader exists takes this
        // path too, since the count is then 0.
        if (position < getBookCount()) {
            if (adapter.showType == BookShelfAdapter.SHOW_TYPE.remove) {
                confirmRemove(position);
            } else if (adapter.showType == BookShelfAdapter.SHOW_TYPE.share) {
                adapter.toggleSelected(position);
                ViewStyleHelper.setViewEnabled(shareButton, (adapter.selectedBooks.size() > 0));
            } else {
                BookModel bookDetail = getBookAt(position);
                // For open_2 books the paid book type picks the screen; an empty paid type, like
                // every other open type, falls back to the item function menu.
                if (bookDetail.getOpenType() == eOpenType.open_2) {//开放式教材
                    String openBookType = bookDetail.getPaidBookType();
                    if (!TextUtils.isEmpty(openBookType)) {
                        // Both types share one call and differ only in the bind type passed at the
                        // end.
                        if (openBookType.equals("Champion_Book") || openBookType.equals("Hulala_Book")) {
                            BookOpener.openBookWithBind(getBaseActivity(), bookDetail.getMediaId(), 0, eLoadStoryType.noRecord,
                                    null, null, true, c -> onChampionClosed(c), bookDetail.getPaidBookType(),
                                    openBookType.equals("Champion_Book")?eBindType.Champion_Book:eBindType.Hulala_Book);
                        } else if (openBookType.equals("Hmketang_Book")) {
                            HaiMaBookActivity.startWithMediaId(activity, bookDetail.getMediaId(), eContentType.EduBook, eActiveOrigin.favoriteOpus, c -> onHaimaClosed(c));
                        } else {
                            String searchKey;
                            // Any remaining paid type opens NGMainActivity_V2 with a search key.
                            // NationalGeographic and ClownReadingHouse both map to
                            // NationalGeographic, and any other value passes itself through
                            // unchanged.
                            switch (openBookType) {
                                case "NationalGeographic":
                                case "ClownReadingHouse":
                                    searchKey = "NationalGeographic";
                                    break;
                                default:
                                    searchKey = openBookType;
                                    break;
                            }
                            NGMainActivity_V2.startActivityForContent(getBaseActivity(), bookDetail.getMediaId(), eContentType.EduBook, null, eActiveOrigin.favoriteOpus, searchKey, bookDetail.getTitle(), null);
                        }
                    } else {
                        showItemMenu(view.findViewById(R.id.base_simple_item_content_container), bookDetail);
                    }
                } else {
                    showItemMenu(view.findViewById(R.id.base_simple_item_content_container), bookDetail);
                }
            }
        } else {
            // The lambda forwards the result to onBooksActivityResult.
            startActivityForResult(new Intent(getBaseActivity(), BooksActivity.class), (requestCode, data) -> onBooksActivityResult(requestCode, data));
        }
    }
    /**
     * Works out which functions apply to the book, then either opens it directly or shows a
     * FunctionButtonPanel anchored at the tapped view.
     */
    private void showItemMenu(View bone, BookModel bookDetail) {
        boolean canPlay = false;
        boolean canExam = false;
        boolean canVideo = false;
        boolean canVoice = false;
        boolean canDubbing = false;

        // Only books with at most one lesson and a known type get any flag; a multi-lesson book
        // reaches hasMultipleOptions with all five flags false.
        if (bookDetail.getLessonCount() <= 1 && bookDetail.getBookType() != null) {
            switch (bookDetail.getBookType()) {
                case audio:
                case video:
                    canVideo = true;
                    canVoice = bookDetail.hasVoice();
                    break;

                case slide:
                    // Without complete covers, a slide book defaults to play and exam on and video
                    // off. With complete covers, each flag follows the first cover's pictures or
                    // video.
                    canPlay = bookDetail.hasCompleteCovers() ? bookDetail.getFirstCover().hasPictures() : true;
                    canExam = bookDetail.hasCompleteCovers() ? bookDetail.getFirstCover().hasPictures() : true;
                    canVideo = bookDetail.hasCompleteCovers() ? bookDetail.getFirstCover().hasVideo() : false;
                    canVoice = bookDetail.hasVoice();
                    break;

                case dubbing_video:
                    canVideo = true;
                    canDubbing = true;
                    canVoice = bookDetail.hasVoice();
                    break;
            }
        }

        //判断是否显示练一练
        boolean hasPractice = AppBootstrap.subjectModelConfig.hasPractice && (!AppBootstrap.userSession.isTeacher());
        // When only a single choice would remain, the book opens straight away with no show type
        // and no open type.
        if (!BookOpener.hasMultipleOptions(canPlay, canExam, canVideo, canVoice, canDubbing, hasPractice)) {
            openBook(bookDetail, null, null);
        } else {
            // The panel is placed at the tapped view's window coordinates, with its size scaled
            // from 250 by 367 design units.
            int[] location = new int[2];
            bone.getLocationInWindow(location);

            // The constructor takes canVoice before canVideo, which is the reverse of the order
            // hasMultipleOptions uses.
            final FunctionButtonPanel panel = new FunctionButtonPanel(canPlay, canExam, canVoice, canVideo, canDubbing);

            panel.createDialog(getBaseActivity(),
                    R.layout.dialog_select_function,
                    location[0],
                    location[1],
                    AppBootstrap.appRuntime.dimenScaler.scaleX(250),
                    AppBootstrap.appRuntime.dimenScaler.scaleY(367));

            panel.setReadClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    openBook(bookDetail, eBVShowType.Play, null);
                    panel.dismissDialog();
                }
            })
                    .setRecordClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            openBook(bookDetail, eBVShowType.Record, null);
                            panel.dismissDialog();
                        }
                    })
                    .setExamClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            openBook(bookDetail, eBVShowType.Exam,  com.quanevan.tyty.common.model.bookview.eOpenType.exam);
                            panel.dismissDialog();
                        }
                    })
                    .setVideoClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            // Video and exam both open with the Exam show type; only the open type
                            // (play versus exam) tells them apart.
                            openBook(bookDetail, eBVShowType.Exam, com.quanevan.tyty.common.model.bookview.eOpenType.play);
                            panel.dismissDialog();
                        }
                    })
                    .setDubbingClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            openBook(bookDetail, eBVShowType.VideoDubbing, null);
                            panel.dismissDialog();
                        }
                    })
                    .setPracticeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            openBook(bookDetail, eBVShowType.Practise, null);
                        }
                    })
                    .showDialog();
        }
    }

    /**
     * Whatever the outcome, the finish callback reloads the whole list from its first page, so
     * changes made while the book was open appear in the grid.
     */
    private void openBook(BookModel bookDetail, eBVShowType showType, com.quanevan.tyty.common.model.bookview.eOpenType openType) {
        BookOpener.openBookDefault(getBaseActivity(), bookDetail.getMediaId(), bookDetail.getLessonCount(), eLoadStoryType.noRecord, showType, openType, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                refreshBooks();
            }
        });
    }

    private static void onChampionClosed(boolean result) {

    }
    private static void onHaimaClosed(boolean result) {

    }
    private static void onBooksActivityResult(int requestCode, Intent data) {

    }

    private void clearShareParams() {
        nonVideoParams.clear();
        allShareParams.clear();
        dubbingParams.clear();
    }

    public enum eOperaStatus {share,delete,search, normal}

    /**
     * Called by DeleteCollectListener in collection mode. It drops the row, then refreshBooks
     * resets the loader and requests the first page again.
     */
    void deleteBookAt(int position) {
        bookLoader.dataList.removeAt(position);
        refreshBooks();
    }

    /**
     * DeleteCollectCallback receives the outcome of removeMedia and drives the rest of the removal
     * with the same position and id.
     */
    private void deleteBook(int position, String bookId) {
        AppBootstrap.dataManager.removeMedia(bookId, false, true, new ResultCallback<ServiceResponse>() {
            @Override
            public void onResult(boolean success, ServiceResponse response) {
            }
        }, new DeleteCollectCallback(this, position, bookId));
    }

    /**
     * Clears all selections and restores normal taps. operaStatus is left for the caller to set.
     */
    private void exitEditMode() {
        adapter.clearSelected();
        adapter.showType = BookShelfAdapter.SHOW_TYPE.normal;
        adapter.notifyDataSetChanged();
    }

    /**
     * With the keyword back to null, the TextProvider returns null on the next reload. The button
     * label returns to the search text.
     */
    private void resetSearch() {
        searchKeyword = null;
        searchActive = false;
        SkinUtils.setText(searchButton, R.string.button_s_suo);

        refreshBooks();
    }

    /**
     * Outside collection mode the header is not built, so the buttons stay null unless a bind
     * method supplies them.
     */
    private void setupTitleBar() {
        if(!AppBootstrap.appSettings.isCollectionMode())
            return;

        String title = SkinUtils.getString(AppBootstrap.appSettings.isCollectionMode() ? R.string.title_scnr_shou : R.string.title_yxznr);

        HeaderTitleFragment headerTitleFragment = new HeaderTitleFragment(title);
        addHeaderView(headerTitleFragment);

        searchButton = headerTitleFragment.addTextButton(SkinUtils.getString(R.string.button_s_suo));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                searchBooks();
            }
        });

        // Starts hidden; the share menu item shows it, disabled until a book is selected.
        shareButton = headerTitleFragment.addTextButton(SkinUtils.getString(R.string.button_q_ding));
        shareButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onShareClicked(MyBooksSubview.this);
            }
        });

        sheetMenu = headerTitleFragment.addSheetMenuWithHeight(getBaseActivity().getResources().getDimensionPixelOffset(R.dimen.spinner_4_length_w));
        sheetMenu.setText(R.string.button_g_li);
        setupSheetMenu();
    }

    /**
     * Does nothing without a sheet menu. The share item is added only when
     * isShareBooksEnabledStrict allows it; the delete item is always added.
     */
    private void setupSheetMenu() {
        if (sheetMenu == null)
            return;

        SheetMenuPresenter.SheetMenuBuilder sheetMenuBuilder = new SheetMenuPresenter.SheetMenuBuilder();

        if (SubjectModelRegistry.isShareBooksEnabledStrict()) {
            // Enters share mode: the share button is shown disabled, search is hidden, the menu
            // label switches and its arrow is hidden.
            sheetMenuBuilder.addItemRes(R.string.button_f_xiang, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    sheetMenu.setText(SkinUtils.getString(R.string.button_q_xiao));

                    operaStatus = eOperaStatus.share;
                    shareButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.GONE);
                    ViewStyleHelper.setViewEnabled(shareButton, false);

                    adapter.showType = BookShelfAdapter.SHOW_TYPE.share;
                    adapter.notifyDataSetChanged();

                    sheetMenu.setArrowHidden(true);
                }
            });
        }

        // Enters remove mode and hides both the share and search buttons, so a tap on a book now
        // opens the delete confirmation.
        sheetMenuBuilder.addItemRes(R.string.button_s_chu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                sheetMenu.setText(SkinUtils.getString(R.string.button_q_xiao));
                shareButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                operaStatus = eOperaStatus.delete;

                adapter.showType = BookShelfAdapter.SHOW_TYPE.remove;
                adapter.notifyDataSetChanged();
                sheetMenu.setArrowHidden(true);
            }
        })
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        shareButton.setVisibility(View.GONE);
                        searchButton.setVisibility(View.VISIBLE);

                        operaStatus = eOperaStatus.normal;
                        adapter.showType = BookShelfAdapter.SHOW_TYPE.normal;
                        adapter.clearSelected();

                        resetSearch();
                        sheetMenu.setArrowHidden(false);
                        sheetMenuBuilder.dismiss();
                        clearShareParams();
                    }
                })
                .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleY(5))
                .setTitle(SkinUtils.getString(R.string.button_g_li))
                .setActivityAndAnchor(getBaseActivity(), sheetMenu)
                .build();

        sheetMenu.setArrowUp(false);
    }

    private static void onShareClicked(MyBooksSubview parent) {
        parent.shareSelectedBooks();
    }

    /**
     * Does nothing unless at least one book is selected.
     */
    private void shareSelectedBooks() {
        if (adapter != null && adapter.selectedBooks != null && adapter.selectedBooks.size() != 0) {
            collectShareParams();

            //创建多选项数据对象
            MultiShare multipleShareData = new MultiShare(allShareParams);
            // With an institution code, teachers get group and friend sharing while other users
            // get the other-share option built from every selected book.
            if (AppBootstrap.hasInstitutionCode()) {
                if (AppBootstrap.userSession.isTeacher()) {
                    multipleShareData.addGroupShare(null ,null);
                    multipleShareData.addFriendShareBook(null);
                } else {
                    multipleShareData.addOtherShare(null, allShareParams, false);
                }

                //添加课文配音分享
                if (AppBootstrap.userSession.canShareMaterial()) {
                    MaterialShareOption materialShareOption = new MaterialShareOption(nonVideoParams);
                    materialShareOption.setShowPreview(true);
                    // The sizes differ only when some selection is a dubbing video. Example: 3
                    // selected with 1 dubbing video gives nonVideo 2 against all 3, so the flag is
                    // set.
                    if (allShareParams.size() > nonVideoParams.size()) {
                        materialShareOption.setDebbing(true);
                    }

                    // The dubbing option needs dubbing enabled in both the subject config and the
                    // institution. setNoDubbing marks that some selected book is not a dubbing
                    // video, for example 3 selected with 1 dubbing gives 3 greater than 1.
                    if (AppBootstrap.subjectModelConfig.hasDubbing && AppBootstrap.userSession.institution.hasDubbing) {
                        ShareDubbingOption option = new ShareDubbingOption(eBookType.dubbing_video, dubbingParams);
                        option.setExtraFlag(true);
                        if (allShareParams.size() > dubbingParams.size()) {
                            option.setNoDubbing(true);
                        }

                        multipleShareData.addShareItem2(materialShareOption).addShareItem2(option);
                    } else {
                        multipleShareData.addShareItem2(materialShareOption);
                    }
                }
                ShareUtils.shareBookOrTask(getBaseActivity(), multipleShareData);
            } else {
                multipleShareData.addFriendShareBook(null);
            }
        }
    }

    private int getBookCount() {
        return bookLoader != null ? bookLoader.dataList.getSize() : 0;
    }

    /**
     * No bounds check here: callers must pass an index below getBookCount().
     */
    private BookModel getBookAt(int position) {
        return bookLoader.dataList.getItem(position);
    }

    /**
     * bookLoader and emptyView must already exist, because createAdapter reads the loader's items
     * and the empty view is attached as the loader's refresh callback; onRootViewReady creates
     * both first.
     */
    private void initGridView() {
        this.bookGrid= (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        GridView mPullRefreshGrid = bookGrid.getRefreshableView();
        mPullRefreshGrid.setNumColumns(wideLayout ? 5 : 4);

        createAdapter(false);

        initItemClickListener();

        // The empty view sits in the grid's parent and, as the refresh callback, is notified of
        // the loader's results.
        emptyView.createViewIn((ViewGroup) bookGrid.getParent());
        emptyView.setVisibleFlag(true);
        bookLoader.setRefreshCallback(emptyView);
        emptyView.setImageResource(R.drawable.ls_default_collection_icon);
        if(AppBootstrap.appSettings.isCollectionMode()) {
            emptyView.setHeaderFormatted(EmptyStateMessages.noFavoriteHeader());
            emptyView.setContentFormattedAligned(true,EmptyStateMessages.noFavoriteContentMessage(),EmptyStateMessages.contentManageMessage(), EmptyStateMessages.favoriteMessage());
        }else{
            emptyView.setHeaderFormatted(SkinUtils.getString(R.string.nodata_message_header_no_downloaded_content_yet));
        }


        // Pull-down restarts paging from the first page. Pull-up does nothing here, because the
        // next pages come from the scroll listener.
        bookGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                bookLoader.reset();
                bookLoader.loadNextPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            }
        });

        bookGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the last loaded item visible, the next page is
                // requested. Example: 20 books with last visible position 19 triggers
                // loadNextPage.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (bookGrid.getRefreshableView().getLastVisiblePosition() == getBookCount() - 1) {
                        bookLoader.loadNextPage(); // 如果滚动到底，自动加载
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * The argument is not read. The adapter is built over the loader's current item list.
     */
    private void createAdapter(Boolean data) {
        adapter = new BookShelfAdapter(bookLoader.dataList.getItems(), getBaseActivity(), adapterListener);
        bookGrid.setAdapter(adapter);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // Success or failure, the pull-to-refresh indicator is always ended afterwards; a failed
        // load shows a short toast.
        final StateListener listener = new StateListener() {
            @Override
            public void onStateChanged(boolean success, boolean forward) {
                // On success the grid shows the page and favourites listeners are told, under
                // favoritesRefresh: the screens holding this list reload it on a collection change,
                // so that event here would start the next load without end.
                if (success) {
                    adapter.notifyDataSetChanged();
                    AppBootstrap.appRuntime.eventBus.post(review.EventCodes.favoritesRefresh, null);
                } else {
                    ToastUtils.makeToast(getBaseActivity(), SkinUtils.getString(R.string.message_tst_get_my_collect_fail), Toast.LENGTH_SHORT).show();
                }

                bookGrid.onRefreshComplete();
            }
        };

        // Requests every book type; narrowing the list happens only through the search keyword.
        eBookType dataType = eBookType.all;
        // Returns the current searchKeyword at each call, so a search set later still applies to
        // the next reload.
        TextProvider textProvider=new TextProvider() {
            @Override
            public String getLabel() {
                return  searchKeyword;
            }
        };
        // Both loaders get the same listener, type, favorites query and text provider; collection
        // mode decides only which loader is used.
        if(AppBootstrap.appSettings.isCollectionMode()) {
            bookLoader = AppBootstrap.dataManager.createFavoritesLoader(getBaseActivity(), listener, dataType, eMyMediaQueryType.favorites, textProvider);
        }else{
            bookLoader = AppBootstrap.dataManager.createLocalFavoritesLoader(getBaseActivity(), listener, dataType, eMyMediaQueryType.favorites, textProvider);
        }

        emptyView = new GridListDefaultView(getBaseActivity(), false);

        initGridView();

        if (showTitleBar)
            setupTitleBar();

        // Loading starts only after the grid and adapter exist, because the state listener uses
        // both.
        bookLoader.loadNextPage();

        // Guarded by the null check, so the favoriteTextbook label is reported only on the first
        // onRootViewReady.
        if (tipHelper == null)
            (tipHelper = EventLogger.forContext(getBaseActivity())).reportLabel(ToolStrings.favoriteTextbook);
    }

    /**
     * Reads the id and title at the position now and shows the dialog. The removal is logged when
     * the dialog opens, before the user confirms.
     */
    void confirmRemove(int position) {
        String bookId = getBookAt(position).getMediaId();
        String title = getBookAt(position).getTitle();
        buildDeleteDialog(position, bookId, title).show();

        // 记录删除教材的日志
        tipHelper.reportLabel(ToolStrings.removeTextbook);
    }

    /**
     * Reset followed by loadNextPage reloads from the first page; it does nothing before
     * onRootViewReady creates the loader.
     */
    public void refreshBooks() {
        if (bookLoader != null) {
            bookLoader.reset();
            bookLoader.loadNextPage();
        }
    }

    /**
     * Acts as a toggle. An active search is cleared and the list reloaded; otherwise an input
     * dialog asks for a keyword, and empty input leaves search off with no reload.
     */
    public void searchBooks() {
        if (searchActive) {
            resetSearch();
        } else {
            String title = SkinUtils.getString(R.string.button_s_suo);
            InputDialog inputDialog = new InputDialog(getBaseActivity(), title, "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String text) {
                    if (!TextUtils.isEmpty(text)) {
                        searchKeyword = text;
                        searchActive = true;
                        SkinUtils.setText(searchButton, R.string.button_q_xiao);

                        refreshBooks();
                    }
                }
            });
            inputDialog.show();
        }
    }

    public void setQueryParams(String key, String value, boolean inName, String enableKey) {
        queryName = key;
        queryValue = value;
        queryEnabled = inName;
        queryExtra = enableKey;
    }

    /**
     * Releases the empty view and drops the reference, so a repeated call skips it, then empties
     * the share lists.
     */
    @Override
    public void release2() {
        super.release2();

        if (emptyView != null) {
            emptyView.release2();
            emptyView = null;
        }

        clearShareParams();
    }

    /**
     * Each tap first clears selections, then toggles between delete and normal, swapping the
     * button label to match.
     */
    public void bindDeleteButton(ColorFiltButton deleteButton) {
        this.deleteButton = deleteButton;

        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                exitEditMode();

                if (operaStatus == eOperaStatus.delete) {
                    operaStatus = eOperaStatus.normal;
                    SkinUtils.setText(MyBooksSubview.this.deleteButton, R.string.button_s_chu);
                } else {
                    operaStatus = eOperaStatus.delete;
                    SkinUtils.setText(MyBooksSubview.this.deleteButton, R.string.button_q_xiao);
                }

                // Example: a tap while in share mode goes through the else branch to delete, so
                // the grid switches to remove taps.
                adapter.showType =  (operaStatus == eOperaStatus.delete) ? BookShelfAdapter.SHOW_TYPE.remove : BookShelfAdapter.SHOW_TYPE.normal;
                adapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Wires the search button like the header does and hands the delete button to
     * bindDeleteButton.
     */
    protected void bindSearchButtons(ColorFiltButton searchButton, ColorFiltButton deleteBtn) {
        this.searchButton = searchButton;
        SkinUtils.setText(searchButton, R.string.button_s_suo);
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                searchBooks();
            }
        });

        bindDeleteButton(deleteBtn);
    }

    /**
     * Same wiring as setupTitleBar but on views supplied from outside. The sheet menu is stored
     * before setupSheetMenu runs, because that method returns early on null.
     */
    protected void bindButtons(ColorFiltButton searchButton, ColorFiltButton shareButton, SheetMenuControllerView sheetMenu) {
        this.searchButton = searchButton;
        this.shareButton = shareButton;
        this.sheetMenu = sheetMenu;

        SkinUtils.setText(searchButton, R.string.button_s_suo);
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                searchBooks();
            }
        });

        SkinUtils.setText(shareButton, R.string.button_q_ding);
        this.shareButton.setVisibility(View.GONE);
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onShareClicked(MyBooksSubview.this);
            }
        });

        sheetMenu.setText(R.string.button_g_li);
        setupSheetMenu();
    }
    /**
     * Every grid tap is routed to onBookItemClick.
     */
    private void initItemClickListener() {
        bookGrid.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> onBookItemClick(parent, view, position, id));
    }


    /**
     * Only effective before onRootViewReady, which is where the flag is read.
     */
    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }
}
