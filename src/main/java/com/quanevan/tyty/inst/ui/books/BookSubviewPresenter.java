/*
 * Runs a book shelf list whose click and batch behaviour depends on showType: normal opening,
 * sharing, sorting, deleting or collecting. Share and delete modes build a selection in
 * selectedPapers, collect mode records confirmed share ids, and onBatchAction then hands the
 * selection to the view. Deletion walks the selection one paper per deleteNext call, and the last
 * call reports the result and resets to normal mode. Pages load through either a private search
 * API or PaperListUtils, adapted to a ListCallback by PaperSearchCallback. The add methods share
 * one list item with the service and, on success, ask the view to show the list with the position
 * lowered by one.
 */
package com.quanevan.tyty.inst.ui.books;

import android.text.TextUtils;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorMessages;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.ShareResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.PaperListUtils;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import resource.SkinUtils;

import app.bookopen.BookOpener;

import app.selrotro.BookCache;

import app.session.ListCallback;
import app.session.ServiceResult;

public class BookSubviewPresenter extends BasePresenter<BookShelfView> {

    public boolean isSelectMode, isLessonSearch;

    public String searchKeyword;

    /**
     * Chooses what onPaperClick does; resetSelection sets it back to eNormal.
     */
    public eShowType showType = eShowType.eNormal;

    public eSearchType searchType = eSearchType.book;

    public String title;

    public String keyword;
    public boolean isPrivateSearch;


    /**
     * Read once when a delete run ends to pick the success or partial-failure message, then set
     * back to true for the next run.
     */
    public boolean deleteSucceeded = true;


    /**
     * selectedIds collects share ids confirmed in collect mode; selectedPapers holds the papers
     * toggled in share or delete mode.
     */
    public List<String> selectedIds = new ArrayList<>();
    public List<Paper> selectedPapers = new ArrayList<>();

    /**
     * Set back to -1 whenever loadPapers is asked for the first page (position 0).
     */
    public int lastPosition = -1;

    /**
     * Folders are ignored in every mode except normal, where they open their detail. Sort mode
     * passes the paper's shareId and list position to the view.
     */
    public void onPaperClick(int position, final Paper paper) {
        switch (showType) {
            case eShare:
                if (paper.isFolder()) {
                    return;
                }
                toggleSelect(paper);
                break;
            case eSort:
                if(paper.isFolder()){
                    return;
                }
                getView().showMessage(paper.shareId, position);
                break;
            case eDelete:
                if (paper.isFolder()) {
                    return;
                }
                toggleSelect(paper);
                break;
            case eNormal:
                if (paper.isFolder()) {
                    getView().showPaperDetail(paper);
                    return;
                }
                openShare(paper.toShare());
                break;
            case eCollect:
                if (paper.isFolder()) {
                    return;
                }
                // The id is recorded only when the user confirms, and the list then refreshes
                // through onLoadComplete.
                getView().confirmShare(paper.toShare(), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean okay) {
                        if (okay) {
                            selectedIds.add(paper.getShareId());
                            getView().onLoadComplete();
                        }
                    }
                });
                break;
        }
    }

    /**
     * An empty selection shows a hint and stops; a null list skips this check.
     */
    public void onBatchAction() {
        if (selectedPapers != null) {
            if (selectedPapers.size() == 0) {
                getView().showShortMessage(SkinUtils.getString(R.string.message_tst_please_choose_textbook_first));
                return;
            }
        }

        // Delete mode has the view confirm the deletion (its hideLoading slot of BookShelfView).
        // Share mode passes the selected papers to the view.
        if (eShowType.eDelete == showType) {
            getView().hideLoading();
        } else if (eShowType.eShare == showType) {
            getView().showPapers(selectedPapers);
        }
    }

    public void deleteSelected() {
        Iterator<Paper> iter = selectedPapers.iterator();

        deleteNext(iter);
    }

    /**
     * Each call handles at most one paper: it removes that paper through the iterator, which
     * avoids a ConcurrentModificationException on selectedPapers, and passes it to the view. Once
     * the iterator is empty, the call reports the result, resets the flag and clears the
     * selection.
     */
    public void deleteNext(Iterator<Paper> iterator) {


        if (iterator.hasNext()) {
            final Paper paper = iterator.next();

            iterator.remove();

            SShare model = paper.toShare();
            getView().showShareDialog(model);


        } else {
            getView().showShortMessage(SkinUtils.getString(deleteSucceeded ? R.string.message_alt_delete_book_success : R.string.message_alt_delete_some_book_failed));
            deleteSucceeded = true;

            resetSelection();
            getView().clearSelection();
        }
    }

    /**
     * The parameter shadows the field; a request for position 0 counts as a fresh load. Private
     * search sends searchType, keyword and searchKeyword to the paper API. Otherwise
     * PaperListUtils also gets a flag saying whether keyword is non-empty.
     */
    public void loadPapers(int lastPosition, int pageSize, ListCallback<Paper> callback) {
        if (lastPosition == 0) {
            this.lastPosition = -1;
        }

        if (isPrivateSearch) {
            ServiceRegistry.PaperApi.searchPapers(searchType, keyword, searchKeyword, lastPosition, pageSize, new PaperSearchCallback(callback));
        } else {
            PaperListUtils.loadPapers(searchType, lastPosition, pageSize, searchKeyword, !TextUtils.isEmpty(keyword), keyword, new PaperSearchCallback(callback));
        }
    }

    /**
     * Turns a PapersResponse into ListCallback results. On success it passes the papers with no
     * error and then asks an attached view to show its empty state. On failure it passes no list
     * and a ServiceResult wrapping the exception; callback is called in both cases even when the
     * view is gone.
     */
    class PaperSearchCallback implements ResponseCallback<PapersResponse> {

        ListCallback<Paper> callback;

        public PaperSearchCallback(ListCallback<Paper> callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(PapersResponse resp, Exception e) {
            if (ErrorMessages.handleResult(getView(), resp, e)) {
                callback.onDataLoaded(resp.papers, null);
                if (getView() != null) getView().showEmptyState();
            } else {
                ServiceResult sr = new ServiceResult(e);
                callback.onDataLoaded(null, sr);
            }
        }
    }

    /**
     * Checks run in order: multi-lesson shares and plain books update the share state (false or
     * true), and anything else may open in Play mode. For example, a single-lesson video opens
     * directly outside lesson search, but inside lesson search it opens only if it is not
     * downloaded or has pictures; otherwise nothing happens.
     */
    public void openShare(final SShare share) {

        BVStoryBook storyBook = BookCache.toStoryBook(share);

        // Single & evaluates both operands; the branch needs isLessonSearch and a lesson search
        // type together.
        if (isLessonSearch & searchType == eSearchType.lesson) {
            if (share.lessonCount > 1) {
                getView().updateShareState(share, false);
            } else if (share.bookType == eBookType.book) {
                getView().updateShareState(share, true);
            } else if (!storyBook.isDownloaded() || storyBook.hasPictures()) {
                getView().openShareBook(share, eBVShowType.Play, null);
            }
        } else {
            if (share.lessonCount > 1) {
                getView().updateShareState(share, false);
            } else if (share.bookType == eBookType.book) {
                getView().updateShareState(share, true);
            } else if (share.bookType == eBookType.video) {
                getView().openShareBook(share, eBVShowType.Play, null);
            } else if (!storyBook.isDownloaded() || storyBook.hasPictures()) {
                getView().openShareBook(share, eBVShowType.Play, null);
            }
        }
    }

    public void setSearchKeyword(String keyword) {
        this.searchKeyword = keyword;
        getView().clearSelection();
    }

    /**
     * Clears the selection, returns to normal mode, then refreshes the list and tells the view
     * about the reset and the new show type.
     */
    public void resetSelection() {
        if (selectedPapers != null) {
            selectedPapers.clear();
        }
        showType = eShowType.eNormal;
        getView().refreshList();
        getView().onCleared();
        getView().setShowType(showType);
    }

    /**
     * contains and remove rely on Paper equality, so a second click on an equal paper removes it.
     */
    public void toggleSelect(Paper model) {

        if (selectedPapers.contains(model)) {
            //noinspection SuspiciousMethodCalls
            selectedPapers.remove(model);
        } else {
            selectedPapers.add(model);
        }

        getView().onLoadComplete();
    }



    /**
     * Builds each option flag and asks BookOpener whether more than one is available. Record and
     * play-record options need the speech settings that produce showSendHint; their
     * download-dependent checks pass whenever the book is not downloaded.
     */
    public boolean canShowMenu(SShare share) {
        BVStoryBook storyBook = BookCache.toStoryBook(share);

        boolean showSendHint = share.showPlayRecord(AppBootstrap.subjectModelConfig.isMeHasAgcSpeech() && AppBootstrap.userSession.isSpeechEnabled());
        boolean canRecord = showSendHint && (!storyBook.isDownloaded() || storyBook.canUserRecord());
        boolean canPlayRecords = showSendHint && (!storyBook.isDownloaded() || storyBook.hasPictures());
        boolean canExam = share.showExam();
        boolean canSendDubbingActivity = BookCache.isDubbingShareable(share, storyBook);
        boolean canSendVideoActivity = BookCache.isVideoShareable(share, storyBook);

        boolean showCoursewarePractice = AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isPracticeHidden();

        return BookOpener.hasMultipleOptions(
                canPlayRecords, canRecord, canSendVideoActivity, canExam,
                canSendDubbingActivity, showCoursewarePractice
        );
    }

    public void setShowType(eShowType type) {
        this.showType = type;
    }


    /**
     * Shares the opus at position as a product category item. The loading dialog is dismissed
     * before the view check, so it closes even if the view is gone. On success the view gets
     * position - 1, for example 3 becomes 2; on failure the message names that opus's title.
     */
    public void addOpus(final List<SOpus> opuses, final int position) {
        SOpus opus = opuses.get(position);
        String shareTypeId = "0";
        ServiceRegistry.ServiceApi.shareContent(opus.id, shareTypeId, ShareOption.eShareType.product_category, null, opus.contentType, "0", new ResponseCallback<ShareResponse>() {
            @Override
            public void onResult(ShareResponse shareResponse, Exception e) {
                AppBootstrap.appSettings.loadingDialog.dismiss();
                if (getView() == null) {
                    return;
                }
                if (ErrorMessages.handleResultWithDesc(getView(), shareResponse, e, SkinUtils.getString(R.string.message_tst_add_content))) {
                    getView().showOpuses(opuses, position - 1);
                } else {
                    getView().showShortMessage(String.format(SkinUtils.getString(R.string.message_tst_add_contents_fail_enqs), opuses.get(position).title));
                }
            }
        });
    }

    /**
     * Same flow as addOpus, but shares the media id with share type all and shows the media list.
     */
    public void addMedia(final List<SMedia> medias, final int position) {
        SMedia media = medias.get(position);
        String shareTypeId = "0";
        ServiceRegistry.ServiceApi.shareContent(media.mediaId, shareTypeId, ShareOption.eShareType.all, null, media.contentType, "0", new ResponseCallback<ShareResponse>() {
            @Override
            public void onResult(ShareResponse shareResponse, Exception e) {
                AppBootstrap.appSettings.loadingDialog.dismiss();
                if (getView() == null) {
                    return;
                }
                if (ErrorMessages.handleResultWithDesc(getView(), shareResponse, e, SkinUtils.getString(R.string.message_tst_add_content))) {
                    getView().showMediaList(medias, position - 1);
                } else {
                    getView().showShortMessage(String.format(SkinUtils.getString(R.string.message_tst_add_contents_fail_enqs), medias.get(position).title));
                }
            }
        });
    }

    /**
     * Same flow for a share, sending its mediaId and contentType with share type all, then showing
     * the shares list.
     */
    public void addShare(final List<SShare> shares, final int position) {
        SShare share = shares.get(position);
        String shareTypeId = "0";
        ServiceRegistry.ServiceApi.shareContent(share.mediaId, shareTypeId, ShareOption.eShareType.all, null, share.contentType, "0", new ResponseCallback<ShareResponse>() {
            @Override
            public void onResult(ShareResponse shareResponse, Exception e) {
                AppBootstrap.appSettings.loadingDialog.dismiss();
                if (getView() == null) {
                    return;
                }
                if (ErrorMessages.handleResultWithDesc(getView(), shareResponse, e, SkinUtils.getString(R.string.message_tst_add_content))) {
                    getView().showShares(shares, position - 1);
                } else {
                    getView().showShortMessage(String.format(SkinUtils.getString(R.string.message_tst_add_contents_fail_enqs), shares.get(position).title));
                }
            }
        });
    }
}
