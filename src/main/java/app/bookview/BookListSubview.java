/*
 * Lists a book's lessons in a RecyclerView and selects and centres one of them, with group header
 * rows only when the book has more than one group. Once the root view is ready, onRootViewReady
 * installs the centring layout manager, lets the subclass create the adapter, then picks a start
 * lesson from the book id and lesson id text, going through locateLesson and the subclass's
 * loadLessons. buildItemList turns the groups into adapter rows, drops null books and, with video
 * off, books with video, and adds an exam row after each book that has one. categoryIndex and
 * storyIndex are shared by locating, resetting and selecting.
 */
package app.bookview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.manager.CenterLayoutManager;
import com.quanevan.tyty.common.model.bookview.BookViewInfo;
import com.quanevan.tyty.common.model.bookview.BookViewPages;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookContents;
import com.quanevan.tyty.common.model.bookview.book.LessonGroup;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.newBookDetail.BookViewContentAdapter;
import com.quanevan.tyty.qpinst.ui.newBookDetail.BookViewPortActivity;

import java.util.ArrayList;
import java.util.List;

import callback.BooleanFinishListener;
import ui.subview.LayoutSubview;

/**
 * Subclasses supply the adapter through initAdapter, the lesson loading through loadLessons, and
 * onBookSelected.
 */
public abstract class BookListSubview extends LayoutSubview {
    BookViewInfo bookModel;
    protected RecyclerView recyclerView;
    protected BookViewContentAdapter adapter;
    BookViewContentAdapter.BookItemClickListener itemClickListener;
    /**
     * Page index and item index of the current lesson, used by selectBook and updateSelection;
     * both start at 0.
     */
    int categoryIndex = 0;
    int storyIndex = 0;
    /**
     * Stays -1 until locateLesson finds a match, then holds that item's index within its page.
     */
    protected int lessonIndex = -1;
    int savedCategoryIndex = -1;
    int savedStoryIndex = -1;
    private BookViewPortActivity.PortListener portListener;
    private String bookId;
    private String lessonIdText;
    private View bgView;

    public BookListSubview(BaseActivity context, BookViewInfo _bookModel, String _bookId, String _lessonName, BookViewContentAdapter.BookItemClickListener _itemClickListener) {
        super(context, R.layout.book_list_subview);
        bookModel = _bookModel;
        bookId = _bookId;
        lessonIdText = _lessonName;
        itemClickListener = _itemClickListener;
    }

    /**
     * Reports true at once for a null list, an empty list or a null first entry; otherwise the
     * first book's checkLessonCache decides when and what to report.
     */
    private void checkCacheThen(List<BVStoryBook> books, final BooleanFinishListener booleanFinishListener) {
        if (books == null) {
            booleanFinishListener.onFinish(true);
        } else {
            if (books.size() > 0 && books.get(0) != null) {
                books.get(0).checkLessonCache(booleanFinishListener);
            } else {
                booleanFinishListener.onFinish(true);
            }
        }
    }

    /**
     * Attaches the books as the group's sub items and appends the group, so the group lands in
     * items at the time the callback runs.
     */
    private static void appendCategory(LessonGroup group, List<BVStoryBook> books, List<MultiItemEntity> items, boolean finished) {
        group.setSubItems(books);
        items.add(group);
    }

    /**
     * Does nothing without a book id or when video is disabled. For example, "12" locates lesson
     * 12 and loads without the default, while "abc" or a null text loads with the default.
     */
    private void loadInitialLesson() {
        if (this.bookId != null) {
            if (AppBootstrap.appSettings.isVideoEnabled()) {
                if (this.lessonIdText != null)
                    try {
                        this.locateLesson(Integer.parseInt(this.lessonIdText));
                        this.loadLessons(this.bookId, false);
                    } catch (NumberFormatException e) {
                        this.loadLessons(this.bookId, true);
                        e.printStackTrace();
                    }
                else {
                    this.loadLessons(this.bookId, true);
                }
            }
        }
    }

    /**
     * Compares ids as strings, so lessonId 7 matches an item whose lesson id is "7". The break
     * leaves only the inner loop, so a match on a later page replaces an earlier one.
     */
    private void locateLesson(int lessonId) {
        boolean notFound = false;


        for (int page = 0; page < this.bookModel.getPageCount(); ++page) {
            for (int i = 0; i < this.bookModel.getPage(page).getCount(); ++i) {
                if (String.valueOf(lessonId).equals(this.bookModel.getPage(page).getItem(i).getLessonId())) {
                    this.categoryIndex = page;
                    this.storyIndex = i;
                    this.lessonIndex = this.storyIndex;
                    break;
                }
            }
        }

        // lessonIndex is not reset here, so it is still -1 only if no item has matched in this
        // call or an earlier one.
        if (this.lessonIndex < 0) {
            notFound = true;
        }

        // Whether a match was found is passed as selectBook's third argument; when it is false,
        // selectBook only refreshes the rows.
        this.selectBook(this.categoryIndex, this.storyIndex, notFound);
    }

    protected abstract void loadLessons(String bookId, boolean useDefault);

    /**
     * Only LessonGroup pages are filtered. Null entries are always removed; books with video are
     * removed only while video is disabled.
     */
    protected void removeUnavailableBooks(BookViewPages pages) {
        if (pages instanceof LessonGroup) {
            List<BVStoryBook> stories = ((LessonGroup) pages).getStories();
            // walk backwards so removals do not disturb the entries still to be checked
            for (int index = stories.size() - 1; index >= 0; index--) {
                BVStoryBook book = stories.get(index);

                if (book == null) {
                    stories.remove(index);
                } else {
                    if (!AppBootstrap.appSettings.isVideoEnabled()) {
                        if (book.hasVideo()) {
                            stories.remove(index);
                        }
                    }
                }
            }
        }

    }

    public void refreshAdapter() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * Requires bookModel to be a BookContents. With more than one group, items holds only the
     * group rows, with the books attached to them as sub items.
     */
    protected List<MultiItemEntity> buildItemList() {

        ArrayList<MultiItemEntity> items = new ArrayList<>();

        List<LessonGroup> jsonArray = ((BookContents) bookModel).getGroups();

        // With one group there are no header rows, so its books go straight into items.
        boolean isSingleCategory = jsonArray.size() == 1;

        for (int i = 0; i < jsonArray.size(); i++) {
            LessonGroup LessonGroup = jsonArray.get(i);
            removeUnavailableBooks(LessonGroup);
            final List<BVStoryBook> subBooks = LessonGroup.getStories();

            for (int j = 0; j < subBooks.size(); j++) {
                BVStoryBook subBook = subBooks.get(j);
                subBook.setCategoryBookIndex(i);
                subBook.setStoryBookIndex(j);
                subBook.setFirst(isSingleCategory);
                // A book with an exam is never marked last, because its exam row follows it.
                // Without exams, three books in a multi-group book give last only at j = 2; in a
                // single group all three are last.
                subBook.setLast(!subBook.hasExamine() && (isSingleCategory || j == subBooks.size() - 1));

                if (subBook.hasExamine()) {
                    Gson gson = new Gson();
                    // A Gson round trip gives the exam row its own object, so flag changes on it
                    // do not touch the book.
                    BVStoryBook examineSubBook = gson.fromJson(gson.toJson(subBook), BVStoryBook.class);
                    examineSubBook.setFirst(false);
                    // the exam entry is inserted right after its book and skipped by the loop
                    j++;
                    examineSubBook.setStoryBookIndex(j);
                    examineSubBook.setLast(true);
                    examineSubBook.setExamine(true);
                    // For books [A with exam, B], the exam copy goes in at 1 and B moves to 2. The
                    // loop bound reads the grown size, so B is still visited and gets story index
                    // 2.
                    subBooks.add(j, examineSubBook);
                }

                if (subBook.getLesson() != null && subBook.getLesson().getLessonDb() != null) {
                    subBook.getLesson().getLessonDb().bookType = bookModel.getBookType();
                }
            }

            if (isSingleCategory) {
                items.addAll(subBooks);
            } else {
                // The first group goes through checkCacheThen and is appended from its callback;
                // the other groups are appended directly, in order.
                if (i == 0) {
                    this.checkCacheThen(subBooks, finished -> {
                        appendCategory(LessonGroup, subBooks, items, finished);
                    });
                } else {
                    LessonGroup.setSubItems(subBooks);
                    items.add(LessonGroup);
                }
            }
        }

        // The listener gets the number of rows in items when this method returns, which counts
        // group rows, not their books, when there are several groups.
        if (portListener != null) {
            portListener.onSelected(items.size());
        }

        return items;
    }


    abstract void initAdapter();


    // The names the book view calls for the list steps here.

    public void reset() {
        resetIndices();
    }

    public void refresh() {
        refreshAdapter();
    }

    public void select(int pageIndex, int itemIndex) {
        scrollToPosition(pageIndex, itemIndex);
    }

    /**
     * Leaves lessonIndex as it is.
     */
    public void resetIndices() {
        this.categoryIndex = 0;
        this.storyIndex = 0;
    }

    public void scrollToPosition(int pageIndex, int itemIndex) {
        // Without an adapter nothing happens. Unlike selectBook, this never calls onBookPreview.
        BookViewContentAdapter contentAdapter = (BookViewContentAdapter) this.recyclerView.getAdapter();
        if (contentAdapter != null) {
            LessonGroup LessonGroup = (LessonGroup) this.bookModel.getPage(pageIndex);
            contentAdapter.setSelectedLessonId(LessonGroup.getItem(itemIndex).getLessonId());
            final boolean hasHeaders = this.bookModel.getPageCount() != 1;
            if (hasHeaders) {
                contentAdapter.expand(pageIndex);
            }
            // The adapter position is the group's position plus the item index. For example, a
            // group at 3 and item 2 give 5. With one page there are no group headers, so it is the
            // item index.
            final int position = (hasHeaders ? contentAdapter.getParentPosition(LessonGroup) : 0) + itemIndex;
            CenterLayoutManager airCurriculumLayoutManager = (CenterLayoutManager) this.recyclerView.getLayoutManager();
            if (airCurriculumLayoutManager != null) {
                airCurriculumLayoutManager.scrollToCenter(this.recyclerView, position);
            }

            contentAdapter.notifyDataSetChanged();
        }

    }

    /**
     * itemIndex is reused as the adapter position. For example, with two pages, a header at 4 and
     * item 1, it scrolls to 5.
     */
    protected void selectBook(int pageIndex, int itemIndex, boolean select) {
        final BookViewContentAdapter contentAdapter = (BookViewContentAdapter) this.recyclerView.getAdapter();
        if (!select) {
            if (contentAdapter != null) {
                contentAdapter.notifyDataSetChanged();
            }

        } else {
            if (contentAdapter != null) {
                LessonGroup LessonGroup = (LessonGroup) this.bookModel.getPage(pageIndex);
                final BVStoryBook book = (BVStoryBook) LessonGroup.getItem(itemIndex);
                contentAdapter.setSelectedLessonId(book.getLessonId());
                int parentPosition = 0;
                if (this.bookModel.getPageCount() != 1) {
                    parentPosition = contentAdapter.getParentPosition(LessonGroup);
                    itemIndex += parentPosition;
                    contentAdapter.expand(pageIndex);
                }

                CenterLayoutManager airCurriculumLayoutManager = (CenterLayoutManager) this.recyclerView.getLayoutManager();
                if (airCurriculumLayoutManager != null) {
                    airCurriculumLayoutManager.scrollToCenter(this.recyclerView, itemIndex);
                }

                contentAdapter.notifyDataSetChanged();
                // The book preview is reported only after the scroll and the refresh.
                this.itemClickListener.onBookPreview(book);
            }

        }
    }

    /**
     * The position goes to the adapter, but the reselection uses the stored categoryIndex and
     * storyIndex, not that position.
     */
    protected void updateSelection(int position, boolean select) {
        BookViewContentAdapter contentAdapter = (BookViewContentAdapter) this.recyclerView.getAdapter();
        if (contentAdapter != null) {
            contentAdapter.setSelectedPosition(position);
            this.selectBook(this.categoryIndex, this.storyIndex, select);
        }

    }

    @Override
    protected void onRootViewReady() {

        recyclerView = findView3(R.id.rv_course_outline);
        bgView = findView3(R.id.bg_recycler);
        CenterLayoutManager layoutManager = new CenterLayoutManager(getContext2(), 25.0f);
        recyclerView.setLayoutManager(layoutManager);
        // The layout manager and adapter must be in place before loadInitialLesson, since
        // selecting reads both from recyclerView and skips its work when the adapter is null.
        initAdapter();
        recyclerView.setAdapter(adapter);
        this.loadInitialLesson();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The background view is hidden while the list is at its top (offset 0) and shown
                // once it has scrolled down.
                int scrollY = recyclerView.computeVerticalScrollOffset();
                if (bgView != null) {
                    if (scrollY <= 0) {
                        bgView.setVisibility(View.GONE);
                    } else {
                        bgView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    protected View bindParentView(ViewGroup parentView) {
        // With a layout resource of 0 nothing is inflated, and the current rootView is returned.
        if (getLayoutRes() != 0) {
            this.parentView = parentView;
            rootView = getLayoutInflater2().inflate(getLayoutRes(), null);
            if (this.parentView != null) {
                // The index argument is MATCH_PARENT, whose value -1 makes addView append the
                // child last; the params make it fill the parent.
                this.parentView.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        return rootView;
    }

    /**
     * Must be set before buildItemList runs for the row count to be reported.
     */
    public void setPortListener(BookViewPortActivity.PortListener listener) {
        this.portListener = listener;
    }

    public abstract void onBookSelected();

    @Override
    public void release2() {
        super.release2();
    }
}
