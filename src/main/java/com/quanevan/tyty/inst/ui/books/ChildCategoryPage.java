/*
 * Shows one subject's child categories in a four-column grid and opens a category's books when it
 * is tapped. PagedListView calls loadPage, which maps the action type to a category key and
 * fetches the whole list in a single request. A null action type, or one outside the three handled
 * cases, returns without calling the callback. A tapped cell searches that category's papers: more
 * than one opens the sections screen, exactly one opens directly through openShare, and none does
 * nothing.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.RightBaseFragment2;
import app.bookopen.BookOpener;
import app.selrotro.BookCache;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

public class ChildCategoryPage extends RightBaseFragment2 implements PagedLoader<LSCategory>, CellRenderer<LSCategory> {
    private eMainItemActionType actionType;
    /**
     * Built in the constructor, so it is ready before any cell can be tapped.
     */
    private BookActionHelper shareOpener;
    /**
     * Created in onRootViewReady with a page size of 0.
     */
    private PagedListView<LSCategory, GridView> gridLoader;

    public ChildCategoryPage(BaseActivity activity, eMainItemActionType actionType) {
        super(activity);
        this.actionType = actionType;
        shareOpener = new BookActionHelper(getContext2());
    }


    @Override
    public View createCellView(ViewGroup parent) {
        // bindCell reads the BookGridHolder back from getTag(), so the view from createView must
        // carry it as its tag.
        BookGridHolder holder = new BookGridHolder();
        return holder.createView(getLayoutInflater2(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return BookGridHolder.class;
    }

    @Override
    public void setCellVisible(View cellView, boolean bVisible) {

    }

    @Override
    public void bindCell(int position, View cellView, final LSCategory category) {
        BookGridHolder holder = (BookGridHolder) cellView.getTag();
        holder.bind(position, category, false);
        // The listener is set again on every bind, so a recycled view always captures the category
        // it currently shows.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                ServiceRegistry.schoolService.searchPapers(eSearchType.book, category.id, null, 0, 0, new ResponseCallback<PapersResponse>() {
                    @Override
                    public void onResult(PapersResponse response, Exception ex) {
                        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.message_tst_get_book))) {

                            if (response.papers != null) {
                                // With more than one paper, the list is copied into an ArrayList
                                // for launchSections.
                                if (response.papers.size() > 1) {
                                    ArrayList<Paper> lsBooks = new ArrayList<Paper>(response.papers);
                                    ChildrenSectionsActivity.launchSections(getContext2(), actionType, category.title, lsBooks);
                                }

                                else if (response.papers.size() == 1) {
                                    // With exactly one paper it opens directly, and a null entry
                                    // is skipped; an empty list opens nothing.
                                    Paper book = response.papers.get(0);
                                    if (null != book) {
                                        SShare share = book.toShare();
                                        openShare(share);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    private void openShare(SShare share) {
        BVStoryBook storyBook = BookCache.toStoryBook(share);

        boolean hasRecordFunction = share.showPlayRecord(AppBootstrap.subjectModelConfig.isMeHasAgcSpeech() && AppBootstrap.userSession.isRecordAllowed());
        // Recording from the cache requires the book to be not yet downloaded or to have pictures;
        // recording from the web requires it to be not downloaded or user-recordable.
        boolean allowRecordOnCache = hasRecordFunction && (!storyBook.isDownloaded() || storyBook.hasPictures());
        boolean allowRecordOnWeb = hasRecordFunction && (!storyBook.isDownloaded() || storyBook.canUserRecord());
        boolean allowExercise = share.showExam();
        boolean allowVideo = BookCache.isVideoShareable(share, storyBook);
        boolean allowAudio = BookCache.isDubbingShareable(share, storyBook);
        boolean allowPractice = AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isPracticeRestricted();

        // Handle multiple lessons
        if (share.lessonCount > 1) {
            shareOpener.openShare(share, false);
            return;
        }

        boolean hasMultipleOptions = BookOpener.hasMultipleOptions(allowRecordOnCache, allowRecordOnWeb, allowVideo, allowExercise, allowAudio, allowPractice);

        // With a single option the book opens with true. With several options it opens in Play
        // mode only when it is not downloaded or has pictures; for example, a downloaded book
        // without pictures and several options opens nothing.
        if (!hasMultipleOptions) {
            shareOpener.openShare(share, true);
        } else {
            // Open in play mode only when the book is not downloaded or has pictures
            if (!storyBook.isDownloaded() || storyBook.hasPictures()) {
                shareOpener.openShareWithType(share, eBVShowType.Play, null);
            }
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        PullToRefreshGridView refreshGridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        refreshGridView.getRefreshableView().setNumColumns(4);
        // loadNextPage starts the first and only category request.
        gridLoader = new PagedListView<>(getContext2(), this, this, refreshGridView, 0);
        gridLoader.loadNextPage();
    }

    @Override
    public void loadPage(int startIndex, final int wantedCount, final ListCallback<LSCategory> callback) {
        // startIndex and wantedCount are ignored, because each call fetches the full list.
        if (actionType != null) {
            switch (actionType) {
                case Chinese:
                    loadCategories("Child_Chinese", callback);
                    break;
                case English:
                    loadCategories("Child_English", callback);
                    break;
                case Mentalarithmetic:
                    loadCategories("Child_Mentalarithmetic", callback);
                    break;
            }
        }
    }

    private void loadCategories(String key, final ListCallback<LSCategory> callback) {
        ServiceRegistry.shareService.getChildCategories(0,0, key, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onResult(CategoriesResponse response, Exception error) {
                if ( ErrorHandler.handleErrorWithMessage(getContext2(), response, error, SkinUtils.getString(R.string.message_tst_hqfl))){
                    List<LSCategory> categoryList = response.categories;
                    // A successful response with a null list is reported as an empty list.
                    if (categoryList == null) {
                        categoryList = new ArrayList<LSCategory>();
                    }
                    callback.onDataLoaded(categoryList, null);
                } else {
                    // On failure the error comes from the response when there is one, otherwise
                    // from the exception.
                    if (response != null) {
                        callback.onDataLoaded(null, new ServiceResult(response));
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(error));
                    }
                }
            }
        });
    }
}
