/*
 * Shows the user's lesson play history in a horizontal list and replays a chosen lesson. The
 * history is fetched on every onStart and replaces lessons, which the click handler indexes by
 * adapter position. A tap loads the lesson's book through dataManager and flattens its pages into
 * one list of playable items, filtered by the video setting. It then finds where the tapped lesson
 * sits in that list and its saved progress, and launches MultiPlayerActivity there.
 */
package com.quanevan.tyty.inst.ui.attainment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.tyty.common.activity.MultiPlayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewPages;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookContents;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.attainment.adapter.BookPlayHistoryAdapter;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.device.SizeUtils;
import resource.SkinUtils;
import ui.header.TabHeader;

import java.util.ArrayList;
import java.util.List;

//播放历史
public class PlayHistoryActivity extends ViewBaseActivity {
    private RecyclerView recyclerView;
    private Group emptyGroup;
    private BookPlayHistoryAdapter adapter;
    /**
     * Null until the first history load succeeds; onHistoryLoaded replaces it with the server's
     * list, which may itself be null.
     */
    private List<SSimpleLesson> lessons;

    /**
     * Called from onStart, so the history is re-fetched each time the screen becomes visible.
     */
    private void loadHistory() {
        activity.showLoadingOnUi();
        ServiceRegistry.exerciseService.getHistoryPlaySimpleLessons((response, e) -> onHistoryLoaded(response, e));
    }

    private void initAdapter() {
        adapter = new BookPlayHistoryAdapter(lessons);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(30), SizeUtils.scaleWidth(0)));
        // Horizontal, non-reversed layout; the divider uses a scaled width of 30 and 0.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            onItemClick(adapter1, view, position);
        });
    }

    /**
     * A missing or empty list shows the no-content group and leaves the adapter's data as it was.
     */
    private void onHistoryLoaded(SimpleLessonResponse response, Exception exception) {
        activity.dismissLoading();
        if (ErrorHandler.handleResponse(getHostActivity(), response, exception, "", false, true)) {
            lessons = response.simpleLessons;
            if (lessons != null && lessons.size() > 0) {
                adapter.setNewData(lessons);
                emptyGroup.setVisibility(View.GONE);
            } else {
                emptyGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The tapped lesson's mediaId picks the book, and playback begins in the load callback.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AppBootstrap.dataManager.loadBook(getHostActivity(), lessons.get(position).mediaId, (success, book) -> {
            startPlayback(position, success, book);
        });
    }

    /**
     * Does nothing when the book failed to load. Items are walked page by page, item by item, in
     * book order. Example: with video off and items A, B (with video) and C, the list holds A and
     * C. A tapped lesson matching C then gives pageIndex 1; with no match it stays -1.
     */
    private void startPlayback(int position, boolean success, BookModel book) {
        if (success) {
            List bookViewItems = new ArrayList<>();
            BookContents bookContents = new BookContents(book);
            int pageIndex = -1;
            for (int i = 0; i < bookContents.getPageCount(); i++) {
                BookViewPages page = bookContents.getPage(i);
                if (page != null) {
                    for (int j = 0; j < page.getCount(); j++) {
                        BookViewItem bookViewItem = (PhotoShowBookView) page.getItem(j);
                        if (bookViewItem != null) {
                            // lessons with video are only listed when video playback is allowed
                            if (AppBootstrap.appSettings.isVideoAllowed() || bookViewItem.hasVideo()) {
                                if (AppBootstrap.appSettings.isVideoAllowed()) {
                                    bookViewItems.add(bookViewItem);
                                }
                            } else {
                                bookViewItems.add(bookViewItem);
                            }

                            if (lessons.get(position).lessonId.equals(bookContents.getPage(i).getItem(j).getLessonId())) {
                                pageIndex = bookViewItems.size() - 1;
                            }
                        }
                    }
                }
            }

            // A pageIndex of -1 reads progress from the first item instead. An empty list leaves
            // progress at 0, because 0 is not below size 0.
            int progressIndex = Math.max(pageIndex, 0);
            int progress = 0;
            if (progressIndex < bookViewItems.size()) {
                progress = ((BVStoryBook) bookViewItems.get(progressIndex)).getProgress();
            }

            // pageIndex goes through unclamped, so it may be -1, together with the progress read
            // above.
            MultiPlayerActivity.launch(getHostActivity(), bookViewItems, lessons.get(position).mediaId, pageIndex, progress);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabHeader header = new TabHeader(SkinUtils.getString(R.string.description_title_bfls));
        setHeaderWithBinder(header);
        setContentLayout(R.layout.activity_play_history);
        recyclerView = (RecyclerView) findView2(R.id.rv_play_history);
        emptyGroup = (Group) findView2(R.id.group_no_content);
        initAdapter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadHistory();
    }

    public static void launch(BaseActivity activity) {
        Intent intent = new Intent(activity, PlayHistoryActivity.class);
        activity.startActivity(intent);
    }
}
