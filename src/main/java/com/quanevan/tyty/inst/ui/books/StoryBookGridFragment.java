/*
 * Shows a fixed list of story books in a pull-to-refresh grid, acting as its own data source and
 * cell renderer. Every page request returns the whole list, and the first load starts when the
 * root view is ready. Tapping an unlocked book opens the web player, records it as last opened and
 * redraws the grid. Tapping a locked book opens the exchange-code screen for the fragment's paper
 * and calls ExchangeCallback only when the exchange succeeds.
 */
package com.quanevan.tyty.inst.ui.books;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.inst.ui.books.solving.WebPlayerActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.exchange.BookShowLauncher;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.ui.cell.LockableBookCell;
import app.ui.fragment.RightBaseFragment2;

import callback.BooleanFinishListener;

import java.util.List;

import tracking.ClickTracker;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

/**
 * 绘本类
 */
public class StoryBookGridFragment extends RightBaseFragment2 implements PagedLoader<BVStoryBook>, CellRenderer<BVStoryBook> {

    private PagedListView<BVStoryBook, GridView> gridAdapter;
    private PullToRefreshGridView gridView;
    private List<BVStoryBook> books;
    private BookShowLauncher bookShowLauncher;
    private Paper paper;
    private StoryBookGridFragment.ExchangeCallback exchangeCallback;

    /**
     * books may be null; in that case nothing is shown until setBooks supplies a list.
     */
    public StoryBookGridFragment(BaseActivity activity,List<BVStoryBook> books, Paper paper, StoryBookGridFragment.ExchangeCallback exchangeCallback) {
        super(activity);
        this.books = books;
        this.paper = paper;
        this.exchangeCallback = exchangeCallback;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        gridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        bookShowLauncher = new BookShowLauncher(activity);
        // The page size of -1 has no effect on loading, because loadPage ignores page numbers and
        // sizes.
        gridAdapter = new PagedListView<BVStoryBook, GridView>(getContext2(), this, this, gridView, -1);

        // The first load is started here, so the grid fills as soon as the view exists.
        gridAdapter.loadNextPage();
    }

    /**
     * Redraws the current cells without fetching data again, unlike setBooks, which resets and
     * reloads.
     */
    public void reload() {
        if (gridAdapter != null) {
            gridAdapter.notifyChanged();
        }
    }

    public void setBooks(List<BVStoryBook> books) {
        this.books = books;
        if (gridAdapter != null) {
            gridAdapter.resetAndLoad();
        }
    }

    public void scrollToPosition(int pos) {
        if (gridView != null) {
            gridView.getRefreshableView().smoothScrollToPosition(pos);
        }
    }

    @Override
    public void bindCell(int position, View cellView, BVStoryBook book) {
        LockableBookCell cellListener = (LockableBookCell) cellView.getTag();

        cellListener.bind(position, book, false);
        // The position number of each cell is hidden in this grid.
        cellListener.index.setVisibility(View.GONE);
        cellListener.childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // A locked book sends the user to the exchange for the whole paper, not for the
                // single book. The callback fires only when the result succeeds and a callback was
                // given.
                if (book.isLocked()) {
                    ExchangeCodeActivity_V2.launch(activity, paper, eActiveOrigin.paidBook, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (exchangeCallback != null && success) {
                                exchangeCallback.onExchanged();
                            }
                        }
                    });
                } else {
                    WebPlayerActivity.start(activity, book);
                    // After the player starts, the lesson is refreshed from the server. The paper
                    // and lesson ids are then stored as last opened, and onRefresh redraws the
                    // cells so markers based on those ids update.
                    bookShowLauncher.refreshFromServer(book.getLessonId());
                    AppBootstrap.dataManager.setLastOpenedContentId(paper.getContentId());
                    AppBootstrap.dataManager.setLastOpenedLessonId(book.getLessonId());
                    gridAdapter.onRefresh();
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return LockableBookCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return LockableBookCell.newItemView(getContext2().getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {
        //nothing
    }

    @Override
    public void loadPage(int pageNo, int pageSize, ListCallback<BVStoryBook> callback) {
        if (books != null) {
            callback.onDataLoaded(books, null);
        }
    }

    /**
     * Package-private; the owner is notified only after a successful exchange and can then reload
     * the books.
     */
    interface ExchangeCallback {
        void onExchanged();
    }
}
