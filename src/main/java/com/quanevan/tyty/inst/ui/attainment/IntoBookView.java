/*
 * Shows the lessons of one book in a horizontal list that scrolls items to the centre, and lets
 * the user play an unlocked lesson or buy the book when a locked one is tapped. Each refresh first
 * asks the album service for the user's usage record, then loads the book, flattens its lesson
 * groups into the books list, marks the lesson matching the first record as selected and scrolls
 * it to the centre. refreshBooks starts this chain; it runs once the root view is ready, again on
 * activity callback 115 and after a successful exchange. srcCode and books are filled by that load
 * and read later by purchaseBook and the click listener.
 */
package com.quanevan.tyty.inst.ui.attainment;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.activity.MultiPlayerActivity;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.common.activity.exchangeCode.SuperExchangeBase;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.manager.CenterLayoutManager;
import com.quanevan.tyty.common.model.bookview.BookViewLesson;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookContents;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.book.LessonGroup;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.attainment.adapter.IntoBookAdapter;

import app.exchange.BookShowLauncher;
import app.device.SizeUtils;
import app.helper.ClickThrottle;
import download2.ResultCallback;
import resource.SkinUtils;
import ui.subview.LayoutSubview;

import java.util.ArrayList;

/**
 * A LayoutSubview inflated from subview_into_book; recyclerView, bookAdapter and layoutManager are
 * assigned only in onRootViewReady, so they are null before it runs.
 */
public class IntoBookView extends LayoutSubview {

    private final String contentId;

    /**
     * Lessons from the last successful load, in page order and then item order; each load replaces
     * it with a new list, and positions from the click listener index into it.
     */
    private ArrayList<BVStoryBook> books;
    private IntoBookAdapter bookAdapter;
    /**
     * Index in books of the lesson to highlight, or -1 for none; the scroll uses Math.max(0,
     * selectedIndex), so -1 centres the first item.
     */
    private int selectedIndex = -1;
    private RecyclerView recyclerView;
    private CenterLayoutManager layoutManager;
    /**
     * The book's srcCode from the last load; while it is empty, purchaseBook fetches it from the
     * media service instead.
     */
    private String srcCode;
    private final IntoBookActivity.TitleListener listener;

    public IntoBookView(BaseActivity context, String contentId, IntoBookActivity.TitleListener listener) {
        super(context, R.layout.subview_into_book);

        this.contentId = contentId;
        this.listener = listener;
    }

    /**
     * Opens the exchange-code screen for this book as EduBook content. If a load has already set
     * srcCode, it is used at once; otherwise a loading view shows while getMedia fetches it, and
     * the launch happens only when the error handler accepts the response. Either path refreshes
     * the list after a successful exchange.
     */
    public void purchaseBook() {
        final Paper paper = new Paper();
        paper.contentId = contentId;
        paper.contentType = eContentType.EduBook;

        if (!TextUtils.isEmpty(srcCode)) {
            paper.srcCode = srcCode;
            ExchangeCodeActivity_V2.launch(getContext2(), paper, eActiveOrigin.paidBook, this::onStoryExchangeDone);
        } else {
            showLoadingView();
            ServiceRegistry.questionService.getMedia(contentId, null, (response, exception) -> {
                if (ErrorHandler.handleErrorInActivity(response, exception,
                        SkinUtils.getString(R.string.description_hqsj))) {
                    paper.srcCode = response.media.srcCode;
                    ExchangeCodeActivity_V2.launch(getContext2(), paper, eActiveOrigin.paidBook, this::onMediaExchangeDone);
                }
            });
        }
    }

    /**
     * Opens the mall page for this book, ignoring taps that ClickThrottle rejects. The book is
     * loaded by mediaId, and the URL is built from the active flag, its paid book type and
     * srcCode; the mall's result callback does nothing. A failed load or a null model shows a
     * toast instead.
     */
    public void openMallForBook(boolean active) {
        if (ClickThrottle.tryClick()) {
            BookShowLauncher launcher = new BookShowLauncher(getContext2());
            Paper paper = new Paper();
            paper.mediaId = contentId;
            paper.contentType = eContentType.EduBook;
            launcher.loadBookForPaper(paper, new ResultCallback<BookModel>() {
                @Override
                public void onResult(boolean success, BookModel bookModel) {
                    if (success && null != bookModel) {
                        String srcCode = bookModel.getBookRow().srcCode;
                        String url = SuperExchangeBase.getActiveUrl(active, getContext2().getApplicationContext(), bookModel.getBookRow().paidBookType,
                                srcCode);
                        MallActivity.startWithUrl(getContext2(), url, "", new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                            }
                        });
                    } else {
                        showLongToast("获取书籍信息失败");
                    }
                }
            });
        }

    }

    @Override
    protected void onRootViewReady() {
        recyclerView = (RecyclerView) findView3(R.id.rv_into_book);
        recyclerView.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(30), SizeUtils.scaleWidth(0)));
        // The adapter starts with whatever books holds now; loadBooks later hands it each new list
        // through setNewData.
        bookAdapter = new IntoBookAdapter(books);
        recyclerView.setAdapter(bookAdapter);
        layoutManager = new CenterLayoutManager(getContext2(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Loading starts only after the adapter and layout manager exist, since loadBooks writes
        // into both.
        refreshBooks();

        // reload the books when the activity fires callback 115
        getContext2().registerCallback(115, this::onRefreshEvent);

        bookAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // A locked lesson sends the tap to purchase instead of playback.
            if (books.get(position).isLocked()) {
                purchaseBook();
            } else {
                // Playback starts from the tapped lesson's stored progress and gets the whole list
                // plus the tapped position.
                int startTime = position < books.size() ?
                        books.get(position).getProgress() : 0;
                MultiPlayerActivity.startDefault(getContext2(), books, contentId, position, startTime);
            }
        });
    }

    /**
     * Reports whether the user has a usage record for this book and, if so, the lessonId of the
     * first record parsed as an int. An error rejected by the handler, a null response or an empty
     * record list all give (false, -1).
     */
    private void loadUsageRecord(final ResultCallback<Integer> callback) {
        ServiceRegistry.albumService.getUsageRecord(AppBootstrap.userSession.profile.userId,
                contentId, eContentType.EduBook, (response, exception) -> {
                    boolean hande = ErrorHandler.handleResponse(getContext2(), response, exception,
                            SkinUtils.getString(R.string.description_hqkwxh), false, false);

                    int lessonId = -1;
                    if (hande) {
                        if (null != response && null != response.records && response.records.size() > 0) {
                            lessonId = Integer.parseInt(response.records.get(0).lessonId);
                            callback.onResult(true, lessonId);
                            return;
                        }
                    }

                    callback.onResult(false, lessonId);
                });

    }

    private void onStoryExchangeDone(boolean success) {
        if (success)
            refreshBooks();
    }

    private void onMediaExchangeDone(boolean success) {
        if (success)
            refreshBooks();
    }

    /**
     * Rebuilds books from the loaded model: each page is read as a LessonGroup and each item as a
     * BVStoryBook, skipping nulls. With selectLesson false, selectedIndex is set to -1 as lessons
     * are added; with it true, the lesson whose id equals String.valueOf(lessonId) is selected,
     * e.g. lessonId 42 matching "42" on the third lesson added gives index 2. A failed load
     * changes nothing.
     */
    private void loadBooks(boolean selectLesson, Integer lessonId) {
        AppBootstrap.dataManager.loadBook(this.getContext2(), this.contentId, (success, bookModel) -> {
            if (success) {
                books = new ArrayList<>();
                srcCode = bookModel.getBookRow().srcCode;
                BookContents bookContents = new BookContents(bookModel);
                for (int i = 0; i < bookContents.getPageCount(); i++) {
                    LessonGroup lessonGroup = (LessonGroup) bookContents.getPage(i);
                    if (lessonGroup != null) {
                        for (int j = 0; j < lessonGroup.getCount(); j++) {
                            BookViewLesson lesson = (BVStoryBook) lessonGroup.getItem(j);
                            if (lesson != null) {
                                books.add((BVStoryBook) lesson);
                                if (!selectLesson)
                                    selectedIndex = -1;
                                else {
                                    String lessonIdString = lesson.getLessonId();
                                    if (String.valueOf(lessonId).equals(lessonIdString)) {
                                        selectedIndex = books.size() - 1;
                                    }
                                }
                            }
                        }
                    }
                }
                // The title shows the first lesson's valid date; an empty book leaves it
                // unchanged.
                if (!books.isEmpty())
                    listener.onTitle(books.get(0).getValidDate());
                // The selection is passed before the data swap, and the scroll comes last, once
                // the adapter holds the new list.
                bookAdapter.setSelectedIndex(selectedIndex);
                bookAdapter.setNewData(books);
                layoutManager.scrollToCenter(recyclerView, Math.max(0, selectedIndex));
            }
        });
    }

    private void onRefreshEvent(int resultCode, Object data) {
        refreshBooks();
    }

    public void refreshBooks() {
        // The usage record's success flag becomes selectLesson, so a lesson is highlighted only
        // when a record exists.
        loadUsageRecord((selectLesson, lessonId) -> loadBooks(selectLesson, lessonId));
    }
}
