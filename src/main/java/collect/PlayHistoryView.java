/*
 * Shows the user's recently played lessons in a horizontal list and plays the tapped one.
 * onRootViewReady wires up the list and requests the history. onLessonsLoaded stores the lessons
 * in a field shared with the click handler and toggles an empty-state group. A tap loads the
 * lesson's book by media id, and playFromLesson flattens the book's pages into a playlist filtered
 * by video support, finds the tapped lesson's position and starts the multi-player there.
 */
package collect;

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
import app.device.SizeUtils;
import ui.subview.LayoutSubview;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryView extends LayoutSubview {

    public PlayHistoryView(BaseActivity context) {
        super(context, R.layout.subview_content_play_history);
    }


    @Override
    protected void onRootViewReady() {
        RecyclerView recyclerView = (RecyclerView) findView3(R.id.rv_collect_content);
        emptyGroup = (Group) findView3(R.id.group_no_content);
        // lessons is still null here; the adapter receives real data only in onLessonsLoaded.
        adapter = new BookPlayHistoryAdapter(lessons);
        recyclerView.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(30), SizeUtils.scaleWidth(0)));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext2(), LinearLayoutManager.HORIZONTAL, false));
        loadLessons();
        // Registers a task with id 113 that reloads the list whenever it runs.
        addPendingTask(113, this::onRefresh);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads lessons at click time, so after a reload the position refers to the new list.
        AppBootstrap.dataManager.loadBook(getContext2(), lessons.get(position).mediaId, (success, bookModel) -> playFromLesson(position, success, bookModel));
    }

    private void onRefresh(int id, Object args) {
        loadLessons();
    }


    private void loadLessons() {
        getContext2().showLoadingOnUi();
        ServiceRegistry.exerciseService.getHistoryPlaySimpleLessons((simpleLessonResponse, e) -> onLessonsLoaded(simpleLessonResponse, e));
    }

    private Group emptyGroup;
    private List<SSimpleLesson> lessons;
    private BookPlayHistoryAdapter adapter;

    /**
     * Loading is dismissed before the result check, so it also closes on errors; on failure the
     * previous lessons and adapter data stay in place.
     */
    private void onLessonsLoaded(SimpleLessonResponse response, Exception e) {
        getContext2().dismissLoading();

        if (ErrorHandler.handleResponse(getContext2(), response, e, "", false, true)) {
            lessons = response.simpleLessons;
            if (lessons != null && lessons.size() > 0) {
                adapter.setNewData(lessons);
                emptyGroup.setVisibility(View.GONE);
            } else {
                // Null or empty data is still passed to the adapter, replacing the previous list,
                // and the empty-state group is shown.
                adapter.setNewData(lessons);
                emptyGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing when the book fails to load. Every page item must be a PhotoShowBookView and
     * every playlist entry a BVStoryBook, because both casts are unchecked.
     */
    private void playFromLesson(int position, boolean success, BookModel bookModel) {
        if (success) {
            List myBooks = new ArrayList<>();
            BookContents contents = new BookContents(bookModel);

            // stays -1 when the clicked lesson is not in the playable list
            int defaultIndex = -1;

            // Items are kept in page order. Without video support any item that has video is left
            // out; with it, every item is kept. For example, items A (with video), B and C with no
            // video support give the playlist B, C, and tapping C's lesson sets defaultIndex to 1.
            for (int i = 0; i < contents.getPageCount(); i++) {
                BookViewPages page = contents.getPage(i);
                if (page != null) {
                    for (int j = 0; j < page.getCount(); j++) {
                        BookViewItem item = (PhotoShowBookView) page.getItem(j);
                        if (item != null) {
                            if (!AppBootstrap.appSettings.isVideoSupported() && !item.hasVideo()) {
                                myBooks.add(item);
                            } else if (AppBootstrap.appSettings.isVideoSupported()) {
                                myBooks.add(item);
                            }

                            // defaultIndex becomes the playlist position of the clicked lesson,
                            // set only when the item was added to the playlist.
                            if ((AppBootstrap.appSettings.isVideoSupported() || !item.hasVideo())
                                    && lessons.get(position).lessonId.equals(contents.getPage(i).getItem(j).getLessonId())) {
                                // A later item with the same lesson id overwrites an earlier
                                // match, so the last match wins.
                                defaultIndex = myBooks.size() - 1;
                            }
                        }
                    }
                }
            }

            // Clamped only for reading progress: if the lesson was not found, progress comes from
            // the first playlist item while -1 is still passed to startPlay.
            int index = Math.max(defaultIndex, 0);
            int lastReadPage = 0;
            // Guards against an empty playlist, in which case playback starts with lastReadPage 0.
            if (index < myBooks.size()) {
                lastReadPage = ((BVStoryBook) myBooks.get(index)).getProgress();
            }
            MultiPlayerActivity.startPlay(getContext2(), myBooks, lessons.get(position).mediaId, defaultIndex, lastReadPage);
        }
    }
}
