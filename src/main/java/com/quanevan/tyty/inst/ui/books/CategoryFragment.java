/*
 * Shows one category's content and lets the user add, delete, reorder, collect and share items in
 * it. A page request goes from loadPage to requestPapers and then to onPapersLoaded, which turns
 * each returned Paper into an SShare for the paging callback. bindCell then draws each cell for
 * the inherited showType and routes its clicks. Content added on other screens arrives over the
 * event bus registered in initFragmentViews. It is sent to the server one item at a time, last
 * item first, and the grid then reloads. category2 must be non-null before initFragmentViews,
 * onSharesReceived or any add, delete or sort call, because all of them dereference it.
 */
package com.quanevan.tyty.inst.ui.books;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.ShareResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ShareActionHelper;
import com.quanevan.tyty.inst.ui.books.add.SelectAddToCategory;
import com.quanevan.tyty.inst.ui.select.SelectActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity_H;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.bookopen.BookOpener;
import app.data.NamedList;
import app.handler.Callback;
import app.helper.ViewStyleHelper;
import app.selrotro.BookCache;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.ui.cell.BookItemHolder;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import tracking.ClickTracker;
import resource.SkinUtils;
import review.EventCodes;
import ui.cell.Cell;

/**
 * Lists the shares of one category in a paged grid. The fragment is its own cell model, so
 * loadData and bindCell here supply and draw every cell. Pages come from the paid-book service
 * when paid_book_type is set, otherwise from the category's papers.
 */
public class CategoryFragment extends BookBaseFragment implements ui.paging.CellModel<SShare> {
    /**
     * Category being listed and edited. Its id goes with every add, sort and delete request and is
     * matched against event-bus messages.
     */
    protected LSCategory category2;
    /**
     * Compared with category2.title in onSharesReceived to choose between addBookShares and
     * addTextbookShares.
     */
    public final String textbookButtonTitle = SkinUtils.getString(R.string.button_tbxjc);
    public final String className2 = getClass().getSimpleName();
    private ShareActionHelper presenter;
    /**
     * Read from the paid_book_type argument. When it is non-empty, requestPapers uses it ahead of
     * category2.
     */
    private String paidBookType;
    /**
     * Ids of shares collected in eCollect mode. It only grows, since nothing in this class removes
     * from it, and bindCell checks it to show the sent icon.
     */
    private List<String> selectedIds = new ArrayList<>();

    public CategoryFragment()
    {
        super(false, false);
    }

    public CategoryFragment(boolean showAddButton) {
        super(false, showAddButton);
    }
    /**
     * Refreshes the grid while keeping the scroll position, unlike stopLoading, which calls
     * resetAndLoad.
     */
    public void refreshList() {
        gridAdapter.refreshKeepPosition();
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookItemHolder.createDefaultView(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public boolean onItemSelected(int position, SShare cellData) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Requests one page and hands the reply to onPapersLoaded, which answers the paging callback
     * exactly once on every path.
     */
    @Override
    public void loadPage(int pageIndex, int pageSize, app.session.ListCallback<SShare> listCallback) {
        requestPapers(pageIndex,pageSize, (response, ex) ->{
             onPapersLoaded(listCallback, response, ex);
        });
    }

    /**
     * Success needs two things: ErrorHandler must accept the reply, and papers must be non-null.
     * Each Paper is then converted with toShare, in order, and the list is passed with a null
     * error. Otherwise the list is null and the ServiceResult is built from the response if there
     * is one, else from the exception. So an accepted reply without papers is reported through a
     * ServiceResult, not as an empty list.
     */
    private void onPapersLoaded(ListCallback<SShare> listCallback, PapersResponse response, Exception ex) {

        List<SShare> shareList = new ArrayList<>();
        if (ErrorHandler.handleErrorWithMessage(getActivity(), response, ex, SkinUtils.getString(R.string.message_tst_get_book)))
        {
            if (response.papers != null) {
                for (Paper paper: response.papers)
                {
                    shareList.add(paper.toShare());
                }
                listCallback.onDataLoaded(shareList, null);
                return;
            }
        }
        if (response != null){
            listCallback.onDataLoaded(null, new ServiceResult(response));
        }
        else{
            listCallback.onDataLoaded(null, new ServiceResult(ex));
        }
    }

    /**
     * Picks the source in order. A non-empty paidBookType queries paid books. Otherwise category2
     * is searched with the inherited searchType and searchKeyword. If neither is set, the handler
     * is called at once with a null response and a null exception.
     */
    private void requestPapers(int pageIndex,int pageSize,ServiceCallback<PapersResponse> handler){
        if (paidBookType != null && !TextUtils.isEmpty(paidBookType)) {
            ServiceRegistry.shareService.getPaidBooks(paidBookType, pageIndex, pageSize, handler);
        }
        else if (category2 != null) {
            ServiceRegistry.schoolService.searchPapers(searchType, category2.id, searchKeyword, pageIndex, pageSize, handler);
        }
        else {
            handler.onResult(null,null);
        }
    }

    /**
     * Entry point for shares arriving from the event bus, and a null list is ignored. Both add
     * methods walk the list from the last index down, so the start index is size minus one. An
     * empty list starts at -1, which only reloads the grid.
     */
    public void onSharesReceived(List<SShare> remainShares) {

        if (remainShares == null)
            return;

        // category2 and its title must be non-null here. A category titled like the textbook
        // button goes to addBookShares, and every other category goes to addTextbookShares.
        if (category2.title.equals(this.textbookButtonTitle)) {
            addBookShares(remainShares, remainShares.size() - 1);
        } else {
            addTextbookShares(remainShares, remainShares.size() - 1);
        }
    }

    /**
     * Adds shares one request at a time, recursing from each callback with index - 1, so requests
     * never overlap and run from the last element to the first. For three shares the indices are
     * 2, 1, 0, and then -1 reloads the grid and hides the loading view. The adapter check repeats
     * on every step, so the chain stops quietly once the adapter is null.
     */
    public void addTextbookShares(List<SShare> shares, int index) {
        if (gridAdapter == null)
            return;

        if (index < 0) {
            gridAdapter.resetAndLoad();
            showLoading(false);
        } else {
            showLoading(true);
            // Dubbing categories re-share the media: EduBook and EduBookURL content uses share
            // type all, and any other content uses product_category. Other categories link the
            // existing shareId at position "0" instead.
            if(category2.isDubbing){
                ShareOption.eShareType eShareType =(shares.get(index).contentType == eContentType.EduBook || shares.get(index).contentType == eContentType.EduBookURL)?
                        ShareOption.eShareType.all:ShareOption.eShareType.product_category;
                ServiceRegistry.shareService.shareToCategory(shares.get(index).mediaId, category2.id, eShareType, "0", shares.get(index).contentType, "0",
                        new ServiceCallback<ShareResponse>() {
                            @Override
                            public void onResult(ShareResponse shareResponse, Exception e1) {
                                ErrorHandler.handleErrorWithMessage(getActivity(), shareResponse, e1, SkinUtils.getString(R.string.message_tst_add_textbook));
                                // The next share is added whatever this result was; a failure
                                // shows a message.
                                addTextbookShares(shares, index - 1);
                            }
                        });
            }else {
                ServiceRegistry.shareService.addShareToCategory(category2.id, shares.get(index).shareId, "0",
                        new ServiceCallback<ServiceResponse>() {
                            @Override
                            public void onResult(ServiceResponse shareResponse, Exception e1) {
                                ErrorHandler.handleErrorWithMessage(getActivity(), shareResponse, e1, SkinUtils.getString(R.string.message_tst_add_textbook));
                                addTextbookShares(shares, index - 1);
                            }
                        });
            }
        }
    }

    /**
     * Uses the same last-to-first chain as addTextbookShares. Every share goes through
     * shareToCategory with share type all and a null fourth argument. The chain moves to the next
     * index whatever the result, so a failed item gets only the message from ErrorHandler.
     */
    public void addBookShares(List<SShare> shares, int index) {
        if (gridAdapter == null)
            return;

        if (index < 0) {
            gridAdapter.resetAndLoad();
            showLoading(false);
        } else {
            showLoading(true);
            final SShare share = shares.get(index);
            ServiceRegistry.shareService.shareToCategory(share.mediaId, category2.id, ShareOption.eShareType.all, null, share.contentType, "0",
                    new ServiceCallback<ShareResponse>() {
                        @Override
                        public void onResult(ShareResponse shareResponse, Exception e1) {
                            if (ErrorHandler.handleErrorWithMessage(getActivity(), shareResponse, e1, SkinUtils.getString(R.string.message_tst_add_textbook))) {
                                addBookShares(shares, index - 1);
                            } else {
                                addBookShares(shares, index - 1);
                            }
                        }
                    });
        }
    }

    /**
     * Sends media items with the same last-to-first chain but stops at the first failure. A toast
     * names the failed item's title, the grid reloads, and the lower-index items are not sent.
     * Items sent before the failure are not undone.
     */
    public void addMediaItems(List<SMedia> shares, int index) {
        if (gridAdapter == null)
            return;

        if (index < 0) {
            gridAdapter.resetAndLoad();
            showLoading(false);
        } else {
            showLoading(true);
            final SMedia share = shares.get(index);
            ServiceRegistry.shareService.shareToCategory(share.mediaId, category2.id, ShareOption.eShareType.all, null, share.contentType, "0",
                    new ServiceCallback<ShareResponse>() {
                        @Override
                        public void onResult(ShareResponse shareResponse, Exception e1) {
                            if (ErrorHandler.handleErrorWithMessage(getActivity(), shareResponse, e1, SkinUtils.getString(R.string.message_tst_add_content))) {
                                addMediaItems(shares, index - 1);
                            } else {
                                ToastUtils.makeToast(getActivity(), String.format(SkinUtils.getString(R.string.message_tst_add_contents_fail_enqs), shares.get(index).title), Toast.LENGTH_SHORT).show();
                                gridAdapter.resetAndLoad();
                                showLoading(false);
                            }
                        }
                    });
        }
    }

    /**
     * Reloads the grid through resetAndLoad when an adapter exists. It does not change the loading
     * indicator.
     */
    public void stopLoading() {
        if (gridAdapter != null)
            gridAdapter.resetAndLoad();
    }

    /**
     * A category2 that is already set is kept, and only a null one is read from the category
     * argument. paid_book_type defaults to null when absent, which makes requestPapers fall back
     * to the category.
     */
    @Override
    protected void readArguments() {
        super.readArguments();

        if (category2 == null) {
            category2 = (LSCategory) getArguments().getSerializable("category");
        }
        paidBookType = getArguments().getString("paid_book_type", null);
    }

    @Override
    public void initFragmentViews() {
        // Only a NamedList whose name equals this category's id is handled. The type of its first
        // item decides the path for the whole list: SMedia goes to addMediaItems and SShare goes
        // to onSharesReceived. Empty lists and other types are ignored.
        bookHelper = AppBootstrap.appRuntime.eventBus.register(EventCodes.CATEGORY_CONTENT_ADDED, new Callback() {
            @Override
            public void onMessage(int event_code, Object oj) {
                if (oj instanceof NamedList) {
                    NamedList namedListing = (NamedList) oj;
                    if (namedListing.name.equals(category2.id)) {
                        if (namedListing.items != null && namedListing.items.size() > 0) {
                            if (namedListing.items.get(0) instanceof SMedia) {
                                addMediaItems(namedListing.items, namedListing.items.size() - 1);
                            } else if (namedListing.items.get(0) instanceof SShare) {
                                onSharesReceived(namedListing.items);
                            }
                        }
                    }
                }
            }
        });

        // bindCell calls this in eNormal mode to set each cell's share icon.
        presenter = new ShareActionHelper(getBaseActivity());

        // Registering this fragment as the data provider is what routes paging to loadData and
        // cell drawing to bindCell.
        setDataProvider(this);
        // Both calls dereference category2, so it must be set by now.
        setCategory(category2);
        setTitle(category2.title);
    }

    /**
     * Asks for a new 1-based position and shows the current one as position + 1. SortInputListener
     * checks the entry, converts it back to 0-based and sends it.
     */
    public void showSortDialog(final String shareId, final int position) {
        InputDialog dialog = new InputDialog(getBaseActivity(),
                SkinUtils.getString(R.string.button_p_xu), "",
                String.format(SkinUtils.getString(R.string.message_dia_show_now_serialNum_input_new_textbook_num_enq_s),
                        position + 1), new SortInputListener(this, shareId, position));
        dialog.show();
    }

    /**
     * Draws one cell for the current showType. The delete and index views appear only in their own
     * modes, and the collect button appears in both eCollect and eShare. The click listener is set
     * again on every bind so that it captures this cell's share and position.
     */
    @Override
    public void bindCell(final int position, final View v, final SShare sShare) {
        final BookItemHolder holder = (BookItemHolder) v.getTag();
        final SShare bookShare = sShare;
        final int index = position;
        holder.bind(index, bookShare, false);
        holder.deleteBtn.setVisibility(showType == eShowType.eDelete ? View.VISIBLE : View.INVISIBLE);
        holder.indexView.setVisibility(showType == eShowType.eSort ? View.VISIBLE : View.INVISIBLE);
        holder.collectBtn.setVisibility(showType == eShowType.eCollect || showType == eShowType.eShare ? View.VISIBLE : View.INVISIBLE);

        // The plus icon is set first and then replaced by the sent icon if the share's id is in
        // selectedIds, so a bound view never keeps an icon from an earlier share.
        if (showType == eShowType.eCollect) {
            SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_plus_btn);
            for (int i = 0; i < selectedIds.size(); i++) {
                if (sShare.getID().equals(selectedIds.get(i))) {
                    SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_icon_send);
                }
            }
        } else if (showType == eShowType.eShare) {
            if (this.selectedShares.contains(sShare)) {
                SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_icon_send);
            } else {
                SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_icon_send_n);
            }
        }

        holder.updateShareVoiceAssess(sShare);

        if (showType == eShowType.eDelete) {
            if (this.selectedShares.contains(bookShare)) {
                SkinUtils.setImageResource(holder.deleteBtn, R.drawable.ls_icon_send);
            } else {
                SkinUtils.setImageResource(holder.deleteBtn, R.drawable.ls_icon_send_n);
            }
        }

        // The label is 1-based, so position 0 shows 1.
        holder.indexView.setText(String.valueOf(position + 1));

        // Only normal mode gets the more icon from the presenter. Every other mode hides it with
        // GONE.
        if (showType == eShowType.eNormal) {
            presenter.updateShareIcon(sShare, v, holder.moreIcon);
        } else {
            holder.moreIcon.setVisibility(View.GONE);
        }

        holder.childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                AppBootstrap.soundManager.playClickSound();
                // eMove has no case here, so a click in that mode only records the click and plays
                // the sound.
                switch (showType) {
                    case eDelete: {
                        toggleSelect(sShare);
                    }
                    break;
                    case eSort: {
                        showSortDialog(sShare.shareId, position);
                    }
                    break;
                    case eCollect: {
                        // The id is stored only after a successful add. onRefresh then redraws the
                        // cells so that bindCell shows the sent icon.
                        dialogController.addToCollection(sShare, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    selectedIds.add(sShare.getID());
                                    gridAdapter.onRefresh();
                                }
                            }
                        });
                    }
                    break;
                    case eShare: {
                        toggleSelect(sShare);
                    }
                    break;
                    case eNormal: {
                        handleShareClick(sShare, v);
                    }
                    break;
                }
            }
        });

        // eMove, eShare and eSort disable the more icon. In eDelete its state follows the delete
        // button's visibility, which the code above sets to VISIBLE in that mode.
        if (showType == eShowType.eMove || showType == eShowType.eShare || showType == eShowType.eSort) {
            ViewStyleHelper.setViewEnabledState(holder.moreIcon, false);
        } else if (showType == eShowType.eDelete) {
            ViewStyleHelper.setViewEnabledState(holder.moreIcon, holder.deleteBtn.getVisibility() != View.VISIBLE);
        } else if (showType == eShowType.eNormal) {
            ViewStyleHelper.setViewEnabledState(holder.moreIcon, true);
        }
    }

    /**
     * Works out which ways the share can be opened, then chooses the dialog call. canView gates
     * listening and speaking. A book that is not downloaded counts as able to do both. A
     * downloaded book needs pictures to listen and user recording to speak.
     */
    private void handleShareClick(final SShare share, View v) {
        boolean canListen = false;
        boolean canSpeech = false;
        boolean canVideo = false;
        boolean canExam = false;
        boolean canDub = false;
        boolean canPractice = false;

        BVStoryBook book = BookCache.toStoryBook(share);
        boolean canView = share.showPlayRecord(AppBootstrap.subjectModelConfig.isMeHasAgcSpeech() && AppBootstrap.userSession.isSpeechEnabled());

        //听的
            if (canView && (!book.isDownloaded() || book.hasPictures())) {
                canListen = true;
            }
        //说的
        if (canView && (!book.isDownloaded() || book.canUserRecord())) {
            canSpeech = true;
        }

        canExam = share.showExam();

        canVideo = BookCache.isVideoShareable(share, book);

        canDub = BookCache.isDubbingShareable(share, book);

        if (AppBootstrap.subjectModelConfig.hasPractice) {
            canPractice = !AppBootstrap.userSession.isPracticeRestricted();
        }

        // A share with more than one lesson goes to openShare with false. A single-lesson share
        // with several options opens in Play mode, unless it is downloaded audio without pictures,
        // in which case nothing happens. A share with a single option goes to openShare with true.
        // The lesson-search branch differs only in sending book-type shares with several options
        // to openShare with false.
        if (searching && searchType == eSearchType.lesson) {

            if (share.lessonCount > 1) {
                dialogController.openShare(share, false);
            } else if (BookOpener.hasMultipleOptions(canListen, canSpeech, canVideo, canExam, canDub, canPractice)) {
                if (share.bookType == eBookType.book) {
                    dialogController.openShare(share, false);
                } else if (book.isDownloaded() && !book.hasPictures()) {
                    //只有音频
                } else {
                    dialogController.openShareWithType(share, eBVShowType.Play, null);
                }
            } else {
                dialogController.openShare(share, true);
            }

        } else {
            if (share.lessonCount > 1) {
                dialogController.openShare(share, false);
            } else if (BookOpener.hasMultipleOptions(canListen, canSpeech, canVideo, canExam, canDub, canPractice)) {
                if (book.isDownloaded() && !book.hasPictures()) {
                    //只有音频
                } else {
                    dialogController.openShareWithType(share, eBVShowType.Play, null);
                }
            } else {
                dialogController.openShare(share, true);
            }
        }
    }

    /**
     * Deletes the iterator's shares one at a time, each started from the previous callback, with
     * the progress dialog shown around each request. selectable also acts as the run's success
     * flag: this method only ever clears it, so the final toast reports full success only if it
     * was true at the start and no delete failed. After the last item the state is reset and the
     * grid reloaded.
     */
    @Override
    public void deleteSelected(final Iterator<SShare> iterator) {
        if (iterator.hasNext()) {
            SShare share = iterator.next();
            AppBootstrap.appSettings.progressDialog.show();
            dialogController.deleteTextbook(category2.id, share, new BookActionHelper.ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    if (!success) {
                        selectable = false;
                    }
                    AppBootstrap.appSettings.progressDialog.dismiss();
                    deleteSelected(iterator);
                }
            });
        } else {
            ToastUtils.makeToast(getActivity(),
                    selectable ? SkinUtils.getString(R.string.message_alt_delete_book_success) :
                            SkinUtils.getString(R.string.message_alt_delete_some_book_failed), Toast.LENGTH_SHORT).show();
            resetState();
            stopLoading();
        }
    }

    /**
     * Without myMaterialLibrary it opens SelectActivity and returns to normal mode right away,
     * without waiting for a result. With it, it opens the music-course selector for this category
     * and resets and refreshes only when that returns RESULT_OK with data.
     */
    @Override
    public void onAddAction() {
        String dialogTitle;
        // The add-to-category title gets its own dialog text. Dubbing categories get text
        // formatted with the textbook button label and the title. All others get text formatted
        // with the title.
        if (this.title.equals(SkinUtils.getString(SelectAddToCategory.TITLE_RES))) {
            dialogTitle = SkinUtils.getString(R.string.title_cgljcktjnr);
        } else if(this.category2.isDubbing) {
            dialogTitle =String.format(SkinUtils.getString(R.string.title_czzjcsppy_enq_s), SkinUtils.getString(R.string.button_zzjc),this.title);
        }else{
            dialogTitle = String.format(SkinUtils.getString(R.string.title_cxyqbnrtj_enq_s), this.title);
        }
        // The evaluation-library flag comes from matching the fragment's title against that
        // resource string.
        boolean isEvaluateLib = this.title.equals(SkinUtils.getString(R.string.title_cpnr));
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
            SelectAddToCategory.SelectBookBundle para = new SelectAddToCategory.SelectBookBundle(dialogTitle,
                    this.title.equals(SkinUtils.getString(SelectAddToCategory.TITLE_RES)),
                    isEvaluateLib,
                    this.category2.id, title,this.category2);

            SelectActivity.launch(this.getActivity(), para, title);
            this.showType = eShowType.eNormal;
            this.gridAdapter.onRefresh();
        } else {
            SelectMusicCoursePresenter.Parameter par = new SelectMusicCoursePresenter.Parameter(true,
                    "eFromArea",false,false);
            par.setCategoryId(this.category2.id);
            SelectMusicCourseActivity_H.start(this.getBaseActivity().getHostActivity2(), true,
                    SelectAgcMusicCourse.newListenFromCreator(false,true,"eFromArea"), par,
                    new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK && data != null) {
                                showType = eShowType.eNormal;
                                refreshList();
                            }
                        }
                    });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the fragment's own title row after the base view is built and applies the default
        // padding.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        this.setTitleVisible(false);
        setDefaultPadding();
        return v;
    }

    /**
     * Only cells whose tag is a Cell are affected, and "visible" is applied as selectability, not
     * as View visibility.
     */
    @Override
    public void setCellVisible(View cellView, boolean visible) {
        Object tag = cellView.getTag();
        if (tag instanceof Cell){
            ((Cell)tag).setSelectable(visible);
        }
    }
}
