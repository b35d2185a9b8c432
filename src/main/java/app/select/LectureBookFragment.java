/*
 * Shows a grid of papers from the lecture books arranged for one subject. The class acts as both
 * the loader and the cell renderer for a PagedListView. Tapping a locked paper that is not a book
 * opens it through PaidBookLauncher and refreshes the grid in place if the lock result is true.
 * Otherwise the paper goes to the host: in multi-select mode its share is toggled and its
 * selection key recorded, and in single-select mode it is sent as one share. With a null host,
 * taps on unlocked papers do nothing.
 */
package app.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.course.LectureBooksResponse;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.tyty.common.app.AppHolder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;

import app.bookopen.PaidBookLauncher;
import app.callbacks2.ShareCallback;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.BookItemHolder;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class LectureBookFragment extends RightBaseFragment2 implements PagedLoader<Paper>, CellRenderer<Paper> {
    /**
     * Sent with every load request to pick the arranged lecture books.
     */
    private String subjectId;
    protected ShareCallback host;
    private PagedListView<Paper, GridView> gridPresenter;
    /**
     * Holds keys in the form contentId_type, which are added or removed as multi-select toggles
     * succeed.
     */
    private List<String> selectedKeys = new ArrayList<>();

    public LectureBookFragment(BaseActivity activity, String subjectId, ShareCallback host) {
        super(activity);
        this.subjectId = subjectId;
        this.host = host;
    }

    /**
     * compactMode goes to the base class; here it suppresses the header title and selects the
     * compact cell layout.
     */
    public LectureBookFragment(BaseActivity activity, String subjectId, boolean compactMode, ShareCallback host) {
        super(activity, compactMode);
        this.subjectId = subjectId;
        this.host = host;
    }

    /**
     * For example, contentId "p7" with a type whose string form is T gives "p7_T".
     */
    private String buildSelectionKey(String contentId, eContentType type) {
        return String.format("%s_%s", contentId, String.valueOf(type));
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Each cell view is built by BookItemHolder, which uses compactMode to pick its layout.
        return BookItemHolder.createItemView(getContext2().getLayoutInflater(), parent, compactMode);
    }

    @Override
    public void bindCell(int position, View convertView, Paper item) {
        BookItemHolder holder = (BookItemHolder) convertView.getTag();
        holder.bind(position, item, false);
        holder.updatePaperVoiceAssess(item);
        if (host != null) {
            if (SelectBookActivity_H.applyExamVisibility(host.getSelectType(), holder.canTestView))
                holder.bookHasExercise.setVisibility(item.hasExam ? View.VISIBLE : View.INVISIBLE);
            else if (SelectBookActivity_H.applyVideoVisibility(host.getSelectType(), holder.canTestView))
                holder.bookHasVideo.setVisibility(item.hasVideo ? View.VISIBLE : View.INVISIBLE);
        }
        holder.deleteBtn.setVisibility(View.GONE);
        holder.indexView.setVisibility(View.GONE);
        holder.collectBtn.setVisibility(View.GONE);
        holder.childLayout.setOnClickListener(new PaperClickListener(this,item));
    }

    @Override
    public void setCellVisible(View cell, boolean visibleToUser) {

    }

    @Override
    public void loadPage(int pageIndex, int pageSize, final ListCallback<Paper> listCallback) {

        ServiceRegistry.ticketService.getArrangedLectureBooks(this.subjectId, new ResponseCallback<LectureBooksResponse>() {
            @Override
            public void onResult(LectureBooksResponse response, Exception e) {

                if (ErrorHandler.handleErrorWithPromptE(LectureBookFragment.this.getContext2(), response, e)) {
                    if (response.lectureBookArr != null) {
                        List paperList = new ArrayList<>();
                        for (SLectureBook book : response.lectureBookArr) {
                            paperList.add(book.papers);
                        }
                        listCallback.onDataLoaded(paperList, null);
                    } else
                        listCallback.onDataLoaded(null, null);
                } else
                    listCallback.onDataLoaded(null, new ServiceResult(e));
            }
        });
    }



    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        if (!this.compactMode)
            this.addHeaderView(new HeaderTitleFragment(R.string.title_show_lecturebooks_skjc));
        PullToRefreshGridView gridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        gridPresenter = new PagedListView<>(getContext2(), this, this, gridView, -1);
        gridPresenter.loadNextPage();
    }

    /**
     * Holds the fragment and the paper it was bound to, so each cell's tap acts on its own item.
     */
    class PaperClickListener implements View.OnClickListener {
        final LectureBookFragment fragment;
        final Paper paper;

        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            AppHolder.soundManager.playClickSound();
            // The lock path applies only to papers that are not books; locked books fall through
            // to the share path.
            if ((!eContentType.isBook(paper)) && paper.isLock) {
                PaidBookLauncher.openPaper(fragment.activity, paper, eActiveOrigin.other, true, new LockCheckCallback(this));
            } else {

                if (fragment.host != null) {
                    if (fragment.host.isMultiSelect()) {
                        fragment.host.onShareToggled(paper.toShare(), new SelectToggleCallback(this));
                    } else {
                        // For the two series-course types, lessonId is copied from contentId
                        // before the share is built.
                        if (paper.contentType == eContentType.SeriesCourseLecture || paper.contentType == eContentType.SeriesCourseContent) {
                            paper.lessonId = paper.contentId;
                        }
                        fragment.host.onShareToggled(paper.toShare(true), null);
                    }
                }
            }
        }

        /**
         * Refreshes the grid, keeping its scroll position, only when the finish flag is true.
         */
        class LockCheckCallback implements BooleanFinishListener {
            final PaperClickListener listener;

            @Override
            public void onFinish(boolean bookLocked) {
                if (bookLocked) {
                    listener.fragment.gridPresenter.refreshKeepPosition();
                }
            }

            LockCheckCallback(PaperClickListener listener) {
                this.listener = listener;
            }
        }

        /**
         * Toggles the paper's key on success: the first success adds it, the next removes it. The
         * grid is then refreshed.
         */
        class SelectToggleCallback implements BooleanFinishListener {
            final PaperClickListener listener;

            @Override
            public void onFinish(boolean success) {
                if (success) {
                    String id = fragment.buildSelectionKey(paper.contentId, paper.contentType);
                    if (fragment.selectedKeys.contains(id)) {
                        fragment.selectedKeys.remove(id);
                    } else {
                        fragment.selectedKeys.add(id);
                    }
                    fragment.gridPresenter.onRefresh();
                }
            }

            SelectToggleCallback(PaperClickListener listener) {
                this.listener = listener;
            }
        }

        PaperClickListener(LectureBookFragment fragment, Paper paper) {
            this.fragment = fragment;
            this.paper = paper;
        }
    }
}
