/*
 * Shows the shares of one category as a paged list that can be edited, sorted, collected from and
 * opened. Pages come from loadPage through requestPapers, which picks paid papers, a category
 * search or an empty reply, and each Paper becomes an SShare. Content chosen elsewhere arrives as
 * a CATEGORY_CONTENT_ADDED event. It is posted one item at a time, from the last list index down
 * to zero, through AddShareCallback or AddOpusCallback. Those call addShareAt or addOpusAt again
 * until the index drops below zero and the list reloads. Removals, reorders and added content also
 * mark the host activity's result with the category id. category3 must be set before initContent
 * runs.
 */
package com.quanevan.tyty.qpinst.ui.books;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.ShadowLayout.AutoShadowLayout;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.add.SelectAddToCategory;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity_H;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;
import com.quanevan.tyty.qpinst.ui.books.add.Add2AllQPActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.selrotro.BookCache;
import app.bookopen.BookOpener;
import category.dialog.CategoryManageListener;
import category.dialog.CourseButtonHelper;
import category.dialog.CourseInfoProvider;
import app.ui.cell.BookItemHolder;
import app.data.NamedList;
import app.device.SizeUtils;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import app.category.EmptyCourseView;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import resource.SkinUtils;
import review.EventCodes;
import tracking.ClickTracker;
import app.util.ToastUtils;
import app.util.Vibration;
import app.helper.ViewStyleHelper;

public class OpenCourseCategoryFragment extends BookBaseQPFragment implements PagedLoader<SShare>, CourseInfoProvider {


    /**
     * The listed category. readArguments fills it from the "category" argument only while it is
     * still null. Paging, removal, reordering and the add callbacks all use its id.
     */
    protected LSCategory category3;
    /**
     * Compared with category3.title by the add callbacks. A category with this title gets a second
     * post of type all instead of a reorder.
     */
    public final String allBooksTitle = SkinUtils.getString(R.string.button_tbxjc);
    CategoryManageListener presenter;
    public final String className = getClass().getSimpleName();
    private OpenCourseCategoryAdapter categoryAdapter;
    /**
     * When non-empty, requestPapers loads paid papers of this type instead of searching category3.
     */
    private String paidBookType;  // 老师已经购买的教材
    /**
     * Set by requestAutoClick and cleared on the first page that returns papers, so the footer is
     * clicked once per request.
     */
    private boolean pendingAutoClick;  // 是否需要自动点击footer选项
    /**
     * An ID is appended after each successful collect. In collect mode bindItem checks this list
     * to swap the star for the sent icon. Nothing in this class removes entries.
     */
    private List<String> collectedIds = new ArrayList<>(); //收藏的id
    /**
     * Returned by getInitialCount and checked in onCreateView, where a value above zero fixes the
     * list height. It starts at 0.
     */
    int loadState = 0;

    public OpenCourseCategoryFragment(CategoryManageListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initContent() {
        // Subscribes onDataChanged to content-added events, which is how items picked on another
        // screen reach this list.
        bookLibrary = AppBootstrap.appRuntime.eventBus.register(EventCodes.CATEGORY_CONTENT_ADDED, this::onDataChanged); // 操作后修改列表数据

        // The adapter starts with no data; setDataSource then connects it to this fragment's
        // loadPage.
        categoryAdapter = new OpenCourseCategoryAdapter(null) {

            @Override
            void bindItem(int i, View view, SShare item) {
                final BookItemHolder tag = (BookItemHolder) view.getTag();
                tag.bind(i, item, false);
                // Edit mode shows the remove and move handles, sort mode shows the sort icon, and
                // collect or share mode shows the corner icon. Every other mode hides all of them.
                tag.removeBtn.setVisibility(showType == eShowType.eEdit ? View.VISIBLE : View.GONE);
                tag.moveBtn.setVisibility(showType == eShowType.eEdit ? View.VISIBLE : View.GONE);
                tag.sortIcon.setVisibility(showType == eShowType.eSort ? View.VISIBLE : View.GONE);
                tag.cornerIcon.setVisibility((showType == eShowType.eCollect || showType == eShowType.eShare) ? View.VISIBLE : View.GONE);
                // In collect mode the icon starts as a star and becomes the sent icon when the
                // item's ID is in collectedIds. In share mode it follows whether the item is in
                // selectedItems.
                if (showType == eShowType.eCollect) {
                    SkinUtils.setImageResource(tag.cornerIcon, R.drawable.icon_corner_star);
                    for (int j = 0; j < collectedIds.size(); j++) {
                        if (item.getID().equals(collectedIds.get(j))) {
                            SkinUtils.setImageResource(tag.cornerIcon, R.drawable.ls_icon_send_portrait);
                        }
                    }
                } else if (showType == eShowType.eShare) {
                    if (selectedItems.contains(item)) {
                        SkinUtils.setImageResource(tag.cornerIcon, R.drawable.ls_icon_send_portrait);
                    } else {
                        SkinUtils.setImageResource(tag.cornerIcon, R.drawable.ls_icon_send_n);
                    }
                }
                tag.bindStatus(item);
                tag.moreIcon.setVisibility(View.GONE);
                // After a successful collect the ID is recorded and the list is redrawn, so the
                // corner icon changes.
                tag.cellActionCollect.setOnClickListener(v -> {   //加入我的收藏
                    ClickTracker.onClick(v);
                    tag.swipeLayout.close();
                    bookLoader.collect(item, success -> {
                        if (success) {
                            collectedIds.add(item.getID());
                            binder.notifyDataChanged();
                        }
                    });
                });
                // A swipe delete also leaves sort mode before reloading. The action is visible
                // only to managers or to the user who shared the item.
                tag.cellActionDel.setOnClickListener(v -> { // 删除图书
                    ClickTracker.onClick(v);
                    tag.swipeLayout.close();
                    bookLoader.removeFromCategory(category3.id, item, success -> {
                        if (success) {
                            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_alt_delete_book_success), Toast.LENGTH_SHORT).show();
                            exitSortMode();
                            clearList();
                            updateResult();
                        }
                    });
                });
                tag.cellActionDel.setVisibility((AppBootstrap.userSession.isManager() ||
                        AppBootstrap.userSession.isCurrentUser(item.shareUser)) ? View.VISIBLE : View.GONE);

                // The edit-mode remove button reloads the list but, unlike the swipe delete, keeps
                // the current mode.
                tag.removeBtn.setOnClickListener(v -> {  // 从分类中移除
                    ClickTracker.onClick(v);
                    bookLoader.removeFromCategory(category3.id, item, success -> {
                        if (success) {
                            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_alt_delete_book_success), Toast.LENGTH_SHORT).show();
                            clearList();
                            updateResult();
                        }
                    });
                });

                // A tap's effect depends on the mode. Delete and share modes toggle selection,
                // sort mode asks for a new position, collect mode collects, and normal mode opens
                // the item. Any other mode does nothing.
                tag.childLayout.setOnClickListener(v -> {  // 打开图书
                    ClickTracker.onClick(v);
                    AppBootstrap.soundManager.playClick();
                    switch (showType) {
                        case eDelete:
                            toggleSelection(item);
                            break;
                        case eSort:
                            title(item.shareId, i);
                            break;
                        case eCollect:
                            bookLoader.collect(item, success -> {
                                if (success) {
                                    collectedIds.add(item.getID());
                                    binder.notifyDataChanged();
                                }
                            });
                            break;
                        case eShare:
                            toggleSelection(item);
                            break;
                        case eNormal:
                            openShare(item);
                            break;
                        default:
                            break;
                    }
                });

                // The more icon is disabled in move, share and sort modes and enabled in normal
                // mode. In delete mode it is enabled only while the remove button is hidden. Other
                // modes leave its state unchanged.
                if (showType == eShowType.eMove || showType == eShowType.eShare || showType == eShowType.eSort) {
                    ViewStyleHelper.setViewEnabledState(tag.moreIcon, false);
                } else if (showType == eShowType.eDelete) {
                    ViewStyleHelper.setViewEnabledState(tag.moreIcon, tag.removeBtn.getVisibility() != View.VISIBLE);
                } else if (showType == eShowType.eNormal) {
                    ViewStyleHelper.setViewEnabledState(tag.moreIcon, true);
                }
            }

        };
        // 获取数据源
        setDataSource(this, categoryAdapter);
        // 头部内容
        setCategory(category3);
        // The category title also serves as the keyword, which onRefresh compares against fixed
        // titles.
        setKeyword(category3.title);
    }

    @Override
    public void onRefresh() {
        // The add-to-category keyword gets a fixed title. A dubbing category formats the
        // production label with the keyword, and any other category formats the keyword alone.
        String requestTitle = keyword.equals(SkinUtils.getString(SelectAddToCategory.TITLE_RES))
                ? SkinUtils.getString(R.string.title_cgljcktjnr) : category3.isDubbing
                ? String.format(SkinUtils.getString(R.string.title_czzjcsppy_enq_s), SkinUtils.getString(R.string.button_zzjc), keyword)
                : String.format(SkinUtils.getString(R.string.title_cxyqbnrtj_enq_s), keyword);
        boolean IdCommon = keyword.equals(SkinUtils.getString(R.string.title_cpnr));  // 成品内容
        // Without a material library, the add-all screen opens for this category and the page
        // returns to normal mode at once. With a library, the material picker opens and
        // onSelectResult reloads when it reports success.
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
            new SelectAddToCategory.SelectBookBundle(requestTitle, keyword.equals(SkinUtils.getString(SelectAddToCategory.TITLE_RES)), IdCommon, category3.id, keyword, category3);
            Add2AllQPActivity.startWithCategory(getActivity(), category3.id);
            showType = eShowType.eNormal;
            binder.notifyDataChanged();
        } else {
            // 支持从素材库中添加
            SelectMusicCoursePresenter.Parameter p = new SelectMusicCoursePresenter.Parameter(true, "eFromArea", false, false);
            p.setCategoryId(category3.id);
            SelectMusicCourseActivity_H.start(this.getBaseActivity().getHostActivity2(), true, SelectAgcMusicCourse.newListenFromCreator(false, true, "eFromArea"), p, this::onSelectResult);
        }
    }

    /**
     * Only a RESULT_OK reply that carries data resets the mode and reloads; a cancelled pick
     * leaves the page as it was.
     */
    private void onSelectResult(int resultCode, Intent data){ //回调
        if (resultCode == Activity.RESULT_OK && data != null) {
            showType = eShowType.eNormal;
            refresh();
        }
    }



    //删除图书
    @Override
    public void deleteItems(Iterator<SShare> iterator) {
        // Removes the items one at a time. Each removal's callback recurses with the same
        // iterator, so the next request starts only after the previous reply. selectable doubles
        // as the outcome flag: any failed removal clears it, and it picks the final toast. An
        // empty iterator goes straight to the toast, mode exit, reload and result.
        boolean isNext = iterator.hasNext();
        if (isNext) {
            final SShare share = iterator.next();
            // Loading is shown and dismissed around each single removal, not once for the whole
            // batch.
            this.getBaseActivity().showLoading();
            bookLoader.removeFromCategory(category3.id, share, success -> {
                if (!success) {
                    selectable = false;
                }
                this.getBaseActivity().dismissLoading();
                deleteItems(iterator);
            });
        } else {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(selectable ? R.string.message_alt_delete_book_success : R.string.message_alt_delete_some_book_failed), Toast.LENGTH_SHORT).show();
            exitSortMode();
            clearList();
            updateResult();
        }
    }

    @Override
    public String getTitle() {
        return SkinUtils.getString(R.string.title_category);
    }

    @Override
    public int getCount() {
        return CourseButtonHelper.getDefaultValue(this);
    }

    @Override
    protected int getInitialCount() {
        return loadState;
    }

    @Override
    protected void setupListViews() {
        // With no keyword the list shows the image-and-text empty state; otherwise it shows the
        // course empty view.
        if (TextUtils.isEmpty(keyword)) {
            EmptyCourseView emptyView = new EmptyCourseView(getBaseActivity(), this);
            emptyView.setVisibleFlag(true);
            binder.setEmptyView(R.drawable.ls_default_teaching_material_icon_portrait, R.string.nodata_message_header_no_content_teacher_share);
        } else {
            EmptyCourseView emptyCourseView = new EmptyCourseView(getBaseActivity(), this);
            emptyCourseView.setVisibleFlag(true);
            binder.setEmptyView(emptyCourseView);
        }
    }

    @Override
    public String getSubtitle() {
        return CourseButtonHelper.getAddCourseText(this);
    }


    @Override
    protected void readArguments() {
        super.readArguments();
        // A category assigned before the arguments are read is kept.
        if (category3 == null) {
            category3 = (LSCategory) getArguments().getSerializable("category");
        }
        // Stays null when the argument is absent, which makes requestPapers search the category.
        paidBookType = getArguments().getString("paid_book_type", null);
    }

    public void refresh() {
        binder.refresh();
    }

    /**
     * The screen's manage button now acts on this page; its label shows this page's mode. The tab
     * switcher calls this before it adds the page, so the page takes the button at its first tap
     * (toggleEditMode), once its list is made.
     */
    public void attachManagerButton(BaseActivity activity, TextView managerButton) {
        SkinUtils.setText(managerButton, showType == eShowType.eEdit ? R.string.finish : R.string.button_g_li);
    }

    /**
     * After a rename the category keeps the new title, which is also the keyword the add action
     * uses.
     */
    public void updateCategoryTitle(String title) {
        category3.title = title;
        setKeyword(title);
    }

    /**
     * Only a NamedList named with this category's id triggers adding. The type of its first
     * element decides whether the whole list is posted as shares or as opuses, so the list must
     * hold one type. Any NamedList, matching or not, still marks the activity result. Events that
     * arrive after the fragment has lost its activity are ignored.
     */
    private void onDataChanged(int code, Object param) {
        if (param instanceof NamedList) {
            if (this.getBaseActivity() == null) {
                return;
            }
            NamedList namedList = (NamedList) param;
            if (namedList.name.equals(category3.id)) {
                if (namedList.items != null && namedList.items.size() != 0) {
                    if (namedList.items.get(0) instanceof SShare) {
                        addShares(namedList.items);
                    }else if (namedList.items.get(0) instanceof SOpus) {
                        // The opus path shows loading here, while addShares shows it itself. Both
                        // chains dismiss it when the index drops below zero.
                        this.getBaseActivity().showLoading();
                        // Starts at the last index. With three items the calls go to 2, 1, 0 and
                        // then -1, which reloads the list.
                        addOpusAt(namedList.items, namedList.items.size() - 1);
                    }
                }
            }
            updateResult();
        }
    }



    @Override
    public void loadPage(final int position, int limit, final ListCallback<SShare> loadCallback) {
        // A failure reports the response when there is one, otherwise the exception. On the first
        // page a failure also turns off load-more.
        requestPapers(position, limit, (response, exception) -> {
            List<SShare> bookList = new ArrayList<>();
            boolean success = ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, SkinUtils.getString(R.string.message_tst_get_book));
            if (success) {
                if (response.papers != null) {
                    // The footer click happens before the page is delivered, and only for position
                    // 0 with at least one paper.
                    if (position == 0 && response.papers.size() > 0 && pendingAutoClick) {  // 首页有数据时自动点击一次footer
                        pendingAutoClick = false;
                        if (footerView != null) {
                            footerView.performClick();
                        }
                    }
                    for (Paper paper : response.papers) {
                        bookList.add(paper.toShare());
                    }
                }
                loadCallback.onDataLoaded(bookList, null);
                // The helper is told whether this page came back empty, together with the
                // requested limit.
                if (refreshHelper != null) refreshHelper.finishLoad(true, bookList.size() == 0, limit);
            } else {
                if (response != null) {
                    loadCallback.onDataLoaded(null, new ServiceResult(response));
                } else {
                    loadCallback.onDataLoaded(null, new ServiceResult(exception));
                }
                if (position == 0) {
                    refreshLayout.setEnableLoadMore(false);
                }
                if (refreshHelper != null) refreshHelper.finishLoad(false, true, limit);
            }
        });
    }

    private void requestPapers(int position, int limit, ResponseCallback<PapersResponse> callback) {
        // A non-empty paidBookType takes priority over the category. With neither, the callback
        // gets a null response and a null exception at once, and loadPage hands both to
        // ErrorHandler.
        if (paidBookType != null && !TextUtils.isEmpty(paidBookType)) {
            ServiceRegistry.shareService.getPaidPapers(paidBookType, position, limit, callback);
        } else if (category3 != null) {
            ServiceRegistry.schoolService.searchPapers(searchType, category3.id, searchKeyword, position, limit, callback);
        } else {
            callback.onResult(null, null);
        }
    }

    /**
     * The next first page that returns data will click the footer once.
     */
    public void requestAutoClick() {
        pendingAutoClick = true;
    }

    /**
     * One step of the share-adding chain, with index counting down. Below zero the chain ends: the
     * list reloads and loading is dismissed. Otherwise the share is first posted to category "0"
     * as type all, and AddShareCallback does the category-specific follow-up before calling back
     * with index minus one. Nothing happens when binder is null.
     */
    public void addShareAt(List<SShare> shareList, int index) {
        if (this.binder != null) {
            if (index < 0) {  // 内容添加结束
                this.binder.refresh();
                this.getBaseActivity().dismissLoading();
                return;
            }

            SShare share = shareList.get(index);

            ServiceRegistry.shareService.shareToCategory(share.mediaId, "0", ShareOption.eShareType.all, null,
                    share.contentType, "0", new AddShareCallback(this, share, shareList, index));
        }
    }

    /**
     * A null list returns before loading is shown. An empty list shows loading and ends at once,
     * because the start index is -1.
     */
    public void addShares(List<SShare> shareList) {
        if (shareList == null) {
            return;
        }
        this.getBaseActivity().showLoading();
        this.addShareAt(shareList, shareList.size() - 1);
    }

    private void openShare(SShare share) {
        // Chooses how a tap opens an item from the availability of play, dubbing, exam, video,
        // video dubbing and practice. When no rule below matches, for example a downloaded book
        // without pictures, nothing opens.
        final BVStoryBook book = BookCache.toStoryBook(share);
        final boolean showPlayBtn = share.showPlayRecord(AppBootstrap.subjectModelConfig.isMeHasAgcSpeech()
                && AppBootstrap.userSession.isSpeechEnabled());
        // Play and dubbing also need a book that is not downloaded yet or, when downloaded, one
        // that has pictures or allows recording, respectively.
        final boolean showPlay = showPlayBtn && (!book.isDownloaded() || book.hasPictures());
        final boolean showDubbing = showPlayBtn && (!book.isDownloaded() || book.canUserRecord());
        final boolean showSam = share.showExam();
        final boolean showVideo = BookCache.isVideoShareable(share, book);
        final boolean showVideoDubbing = BookCache.isDubbingShareable(share, book);
        final boolean showSpecialExercise = AppBootstrap.subjectModelConfig.hasPractice
                && !AppBootstrap.userSession.isPracticeHidden();

        // Lesson searches open the detail for multi-lesson shares and for type book. Other lists
        // open the detail for EduBook content or multi-lesson shares. In both, when
        // BookOpener.hasMultipleOptions is false, the detail opens with true; otherwise the book
        // plays directly.
        if (isSearching && searchType == eSearchType.lesson) {
            if (share.lessonCount > 1) {
                bookLoader.openBookDetail(share, false);
            } else if (!BookOpener.hasMultipleOptions(showPlay, showDubbing, showVideo, showSam,
                    showVideoDubbing, showSpecialExercise)) {
                bookLoader.openBookDetail(share, true);
            } else if (share.bookType == eBookType.book) {
                bookLoader.openBookDetail(share, false);
            } else if (!book.isDownloaded() || book.hasPictures()) {
                bookLoader.openBook(share, eBVShowType.Play, null);
            }
        } else {
            if (share.contentType == eContentType.EduBook || share.lessonCount > 1) {
                bookLoader.openBookDetail(share, false);
            } else if (!BookOpener.hasMultipleOptions(showPlay, showDubbing, showVideo, showSam,
                    showVideoDubbing, showSpecialExercise)) {
                bookLoader.openBookDetail(share, true);
            } else if (!book.isDownloaded() || book.hasPictures()) {
                bookLoader.openBook(share, eBVShowType.Play, null);
            }
        }
    }

    /**
     * Opus counterpart of addShareAt. opus.id is posted to category "0" as product_category, and
     * AddOpusCallback carries the chain on at index minus one.
     */
    public void addOpusAt(List<SOpus> opusList, int index) {
        if (this.binder != null) {
            if (index < 0) {  // 内容添加结束
                this.binder.refresh();
                this.getBaseActivity().dismissLoading();
                return;
            }
            SOpus opus = opusList.get(index);
            ServiceRegistry.shareService.shareToCategory(opus.id, "0", ShareOption.eShareType.product_category, null,
                    opus.contentType, "0", new AddOpusCallback(this, opusList, index));
        }
    }

    private void onSortDone(int fromPosition, int toPosition, ServiceResponse response, Exception ex) {
        // The item moves locally only on success, so the shown order changes only after the server
        // has accepted it.
        if (ErrorHandler.handleErrorWithMessage(getActivity(), response, ex, SkinUtils.getString(R.string.description_kbpx))) {
            moveItem(fromPosition, toPosition);
            if (binder != null) {
                binder.notifyDataChanged();
            }
            updateResult();
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_successfully_modified), Toast.LENGTH_SHORT).show();
        }
    }

    //　设置图书位置
    public void title(final String shareId, final int fromPosition) {
        // The prompt shows the current position one-based, and the input is turned back to
        // zero-based before sending. For an item at fromPosition 4 the prompt shows 5, and
        // entering 2 sends position 1. Null, zero or negative input is rejected with a toast.
        InputDialog inputDialog = new InputDialog(this.getBaseActivity(), SkinUtils.getString(R.string.button_p_xu),
                "", String.format(SkinUtils.getString(R.string.message_dia_show_now_serialNum_input_new_textbook_num_enq_s), fromPosition + 1),
                content -> {
                    int value = content == null ? 0 : ValidationUtils.parsePosition(content);
                    if (value <= 0) {
                        ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_input_right_book_num), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int position = value - 1;
                    ServiceRegistry.shareService.updateShareOrder(category3.id, shareId, String.valueOf(position), (s, ex) -> {
                        onSortDone(fromPosition, position, s, ex);
                    });
                });
        inputDialog.show();
    }



    /**
     * Adapter position where the current drag began. It is reset to -1 after each reorder reply,
     * and onItemDragEnd compares against it to skip drops in place.
     */
    int dragFromPosition = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A positive loadState fixes the list height before the base view is built.
        if (loadState > 0) {
            setFixedHeight(SizeUtils.scaleWidth(774));
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(categoryAdapter);
        itemDragAndSwipeCallback.b(ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Dragging is tied to the move_btn view, which bindItem shows only in edit mode.
        categoryAdapter.enableDragItem(itemTouchHelper, R.id.move_btn, true); // 开启拖拽排序
        categoryAdapter.setOnItemDragListener(new OnItemDragListener() {

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                if (viewHolder.itemView instanceof AutoShadowLayout) {
                    ((AutoShadowLayout) (viewHolder.itemView)).setShadowHidden(true);
                    ((AutoShadowLayout) (viewHolder.itemView)).setLayoutBackground(SkinUtils.getColor(R.color.transparent));
                }
                LSLogUtils.d("结束 拖拽第" + pos + "个");
                // A drop at its start position sends no request.
                if (dragFromPosition == pos) {
                    return;
                }

                SShare course = categoryAdapter.getData().get(pos);
                // Dragging stays disabled until the reply arrives, so no second drag can start
                // while the first is unsaved. The new adapter position is sent as the zero-based
                // order.
                categoryAdapter.disableDragItem();
                ServiceRegistry.shareService.updateShareOrder(category3.id, course.shareId, String.valueOf(pos), (s, ex) -> {
                    categoryAdapter.enableDragItem(itemTouchHelper, R.id.move_btn, true);  // 重新开启拖拽
                    if (ErrorHandler.handleErrorWithMessage(getActivity(), s, ex, SkinUtils.getString(R.string.description_kbpx))) {
                        if (binder != null) {
                            binder.notifyDataChanged();
                        }
                        updateResult();
                        ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_successfully_modified), Toast.LENGTH_SHORT).show();
                    } else {
                        // On failure the list reloads from the server, which replaces the locally
                        // dragged order.
                        clearList();
                    }
                    dragFromPosition = -1;
                });
            }

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                // The start position is recorded for onItemDragEnd. The lifted item gets a shadow
                // and a background, which drag end removes.
                dragFromPosition = pos;
                Vibration.vibrate2(getActivity());
                if (viewHolder.itemView instanceof AutoShadowLayout) {
                    ((AutoShadowLayout) (viewHolder.itemView)).setShadowHidden(false);
                    ((AutoShadowLayout) (viewHolder.itemView)).setLayoutBackground(SkinUtils.getColor(R.color.ls_qipei_common_bg_color));
                }
                LSLogUtils.d("开始 拖拽第" + pos + "个");

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int pos, RecyclerView.ViewHolder target, int pos2) {
            }

        });
        return view;
    }

    /**
     * Reloads from the first page rather than clearing in place. The add, remove and reorder paths
     * use it to show the server's current state.
     */
    public void clearList() {
        if (binder != null) {
            binder.refresh();
        }
    }

    /**
     * Sets RESULT_OK with category_id on the host activity so its caller can tell this category
     * changed. Nothing happens when the fragment is detached.
     */
    private void updateResult() {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("category_id", category3.id);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
