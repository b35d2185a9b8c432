/*
 * Shows the current session user's most recent study records on the home training screen, and lets
 * the user open, delete or refresh them. Records are fetched lazily once the view is ready,
 * trimmed to four and handed to RecentStudyAdapter. The adapter renders either a single
 * placeholder row, up to three swipeable record rows, or three rows plus a "view more" footer. Row
 * clicks flow back through RecentStudyListener into the fragment, and openRecord picks a reader
 * from the paid book type and the open type. Deleting a record, returning from the books or
 * user-center screens, and a studyRecordChanged bus event all lead to the same reload path.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.android.swipe.SmartSwipe;
import com.billy.android.swipe.SmartSwipeWrapper;
import com.billy.android.swipe.SwipeConsumer;
import com.quanevan.common.UI.fragment.BaseDelayFragment2;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SUserUsageRecord;
import com.quanevan.service.social.model.UserRecordResponse;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.widget.DefDividerItemDecoration;
import com.quanevan.tyty.inst.ui.base.BaseRecyclerAdapter;
import com.quanevan.tyty.inst.ui.books.HaiMaBookActivity;
import com.quanevan.tyty.inst.ui.ngbook.NGMainActivity_V2;
import com.quanevan.tyty.qpinst.activity.UserCenterPortActivity;
import com.quanevan.tyty.qpinst.ui.attainment.IntoBookActivityPort;
import com.quanevan.tyty.qpinst.ui.books.BooksActivityPort;

import app.bookopen.BookOpener;
import app.exchange.BookShowLauncher;
import callback.BooleanFinishListener;
import review.EventCodes;
import app.handler.Callback;
import com.billy.android.swipe.listener.SwipeListener;
import app.device.SizeUtils;
import resource.SkinUtils;
import com.billy.android.swipe.consumer.SlidingConsumer;
import app.util.ToastUtils;
import tracking.ClickTracker;

import java.util.List;

public class HomeTrainingRecentStudyFragment extends BaseDelayFragment2 {

    private RecyclerView recyclerView;

    /**
     * Latest fetched records, at most four, or null when the service returned none. It is the
     * subList view of the response list, not a separate copy.
     */
    private List<SUserUsageRecord> records;

    /**
     * Holds the event-bus callback registered in onLazyViewCreated. onDestroyView clears it.
     */
    private Callback studyRecordListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_page_recyclerview, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        initRecyclerView();
        return view;
    }

    @Override
    public void onDestroyView() {
        studyRecordListener = null;
        super.onDestroyView();
    }

    @Override
    public void onLazyViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onLazyViewCreated(view, savedInstanceState);
        loadRecentRecords();
        // The method reference is assigned to studyRecordListener in the same expression, so the
        // field holds exactly the instance passed to the bus. Registration comes after the first
        // load is requested.
        AppBootstrap.appRuntime.eventBus.register(EventCodes.studyRecordChanged, studyRecordListener = this::onRefreshEvent);
    }

    private void initRecyclerView() {
        recyclerView.setNestedScrollingEnabled(false);
        ((LinearLayout.LayoutParams) recyclerView.getLayoutParams()).setMargins(SizeUtils.scaleHeight(32), 0, 0, 0);
        recyclerView.setClipToPadding(false);
        // Every callback plays the click sound before it delegates to the fragment method that
        // does the work.
        RecentStudyAdapter adapter = new RecentStudyAdapter(new RecentStudyListener() {
            @Override
            public void onLookAroundClick() {
                AppBootstrap.soundManager.playClickSound();
                launchBooksActivity();
            }

            @Override
            public void onViewMoreClick() {
                AppBootstrap.soundManager.playClickSound();
                launchUserCenter();
            }

            @Override
            public void onRecordClick(SUserUsageRecord record) {
                AppBootstrap.soundManager.playClickSound();
                openRecord(record);
            }

            @Override
            public void onDeleteClick(SUserUsageRecord record) {
                AppBootstrap.soundManager.playClickSound();
                deleteRecord(record);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DefDividerItemDecoration divider = new DefDividerItemDecoration(
                getBaseActivity(),
                SkinUtils.getColor(R.color.ls_new_color_line),
                1, 2
        );
        recyclerView.addItemDecoration(divider);
    }

    private void deleteRecord(SUserUsageRecord record) {
        // Sends the session user id with the record's media id and content type. The row is not
        // removed locally; the list is rebuilt by the reload in onDeleteResponse.
        ServiceRegistry.albumService.getUsageRecordsByContent(AppBootstrap.userSession.institution.userId, record.mediaId, record.contentType, this::onDeleteResponse);
    }

    private void onDeleteResponse(ServiceResponse response, Exception e) {
        // The reload runs only when handleErrorWithMessage returns true. Otherwise the handler is
        // given the failure message string and the list stays as it is.
        if (ErrorHandler.handleErrorWithMessage(getActivity(), response, e, SkinUtils.getString(R.string.description_scmtydjl)))
            loadRecentRecords();
    }

    private void loadRecentRecords() {
        // Requests page 0 with size 4, which is as many as the adapter uses: three shown rows,
        // plus a fourth that only decides whether the footer appears.
        ServiceRegistry.albumService.getAllUsageRecords(AppBootstrap.userSession.institution.userId, 0, 4, this::onRecordsLoaded);
    }

    private void onRecordsLoaded(UserRecordResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getActivity(), response, e, SkinUtils.getString(R.string.description_hqydjl))) {
            if (response.records != null && !response.records.isEmpty()) {
                // Example: seven records returned gives subList(0, 4), the first four. Two records
                // returned gives subList(0, 2).
                records = response.records.subList(0, Math.min(response.records.size(), 4));
            } else {
                records = null;
            }
        }
        // Runs even when the call failed. In that case the previous records are pushed again and
        // the list is redrawn unchanged.
        refreshAdapter();
    }

    private void refreshAdapter() {
        RecentStudyAdapter adapter = (RecentStudyAdapter) recyclerView.getAdapter();
        if (adapter != null) adapter.setItems(records);
    }

    /**
     * Public entry point, also used by the bus callback. It does the same thing as
     * loadRecentRecords.
     */
    public void refreshRecords() {
        loadRecentRecords();
    }

    private void onLessonLoaded(boolean loadSuccess) {
        // The reading notifier fires whether or not the lesson loaded.
        AppBootstrap.appSettings.readingNotifier.onReadFinished(getActivity());
    }

    protected void openStudyRecord(SUserUsageRecord record) {
        // Default opening path for records that no branch in openRecord claims. It passes
        // lessonCount with eLoadStoryType.noRecord, and onLessonLoaded runs when the opener
        // finishes.
        BookOpener.openBookDefault(getBaseActivity(), record.mediaId, record.lessonCount, eLoadStoryType.noRecord, null, null,
                this::onLessonLoaded);
    }

    private void openRecord(SUserUsageRecord record) {
        // Attainment book types take priority over every other rule, including openType. The null
        // check on attainmentBookType keeps contains from being called on a null set.
        if (!TextUtils.isEmpty(record.paidBookType) && PaidBookTypeConstant.attainmentBookType != null && PaidBookTypeConstant.attainmentBookType.contains(record.paidBookType)) {
            IntoBookActivityPort.start(getActivity(), record.mediaId, record.mediaTitle);
            return;
        }

        // Only records whose openType is open and whose paidBookType is non-empty reach the
        // special readers. Every other record falls through to openStudyRecord.
        if (record.openType == eOpenType.open) {
            String paidBookType = record.paidBookType;
            if (!TextUtils.isEmpty(paidBookType)) {
                if (paidBookType.equals("Hmketang_Book")) {
                    // The Paper is built from the record alone, with contentId and mediaId both
                    // set to the record's mediaId. It is loaded first, and the reader starts in
                    // onPaperDownloaded.
                    Paper paper = new Paper();
                    paper.contentId = paper.mediaId = record.mediaId;
                    paper.contentType = eContentType.EduBook;
                    paper.openType = eOpenType.open;
                    new BookShowLauncher(getBaseActivity()).loadBookForPaper(paper, (isSuccess, book) -> onPaperDownloaded(paper, isSuccess, book));
                    return;
                }

                if (paidBookType.equals("Champion_Book") || paidBookType.equals("Hulala_Book")) {
                    // Either config flag enables both Champion and Hulala books. bindType is then
                    // chosen from the type string.
                    if (AppBootstrap.subjectModelConfig.hasChampionBook() || AppBootstrap.subjectModelConfig.isHasHulala()) {
                        eBindType bindType = "Champion_Book".equals(paidBookType) ? eBindType.Champion_Book : eBindType.Hulala_Book;
                        // The finish listener is empty, so nothing further happens here after the
                        // open attempt.
                        BookOpener.openBookWithBind(getBaseActivity(), record.mediaId, 0, eLoadStoryType.noRecord, null, null, true, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                            }
                        }, paidBookType, bindType);
                    } else {
                        // Shown when neither flag is set. The return below skips the
                        // openStudyRecord fallback.
                        ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_open_fail_content_error), 1);
                    }
                    return;
                }

                // Clown Reading House books open in the National Geographic reader
                if ("ClownReadingHouse".equals(paidBookType)) {
                    paidBookType = "NationalGeographic";
                }
                // Every other non-empty paid book type, including the remapped one, goes to the NG
                // reader with bookmark origin and the record's lesson id.
                NGMainActivity_V2.startActivityForContent(getBaseActivity(), record.mediaId, eContentType.EduBook, record.lessonId, eActiveOrigin.bookMark, paidBookType, record.mediaTitle,
                        null);
                return;
            }
        }

        openStudyRecord(record);
    }

    private void onPaperDownloaded(Paper paper, boolean loadSuccess, BookModel book) {
        // On success the paper opens in HaiMaBookActivity with paidBook origin, and its opened
        // callback ignores the result.
        if(loadSuccess) {
            HaiMaBookActivity.start(getBaseActivity(), paper, eActiveOrigin.paidBook, bookOpened -> {
            });
        }else {
            //加载失败
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
        }
    }

    private void launchBooksActivity() {
        BooksActivityPort.startForResult(getBaseActivity(), this::onBooksActivityResult);
    }

    /**
     * Reloads on every return from the books screen. requestCode and data are ignored.
     */
    private void onBooksActivityResult(int requestCode, Intent data) {
        loadRecentRecords();
    }

    private void launchUserCenter() {
        UserCenterPortActivity.startForResult(getBaseActivity(), UserCenterPortActivity.eOpenTag.studyRecord, this::onUserCenterResult);
    }

    /**
     * Same as the books-screen return: a reload whatever the result.
     */
    private void onUserCenterResult(int requestCode, Intent data) {
        loadRecentRecords();
    }

    /**
     * Bus callback for studyRecordChanged. The code and data arguments are ignored.
     */
    private void onRefreshEvent(int code, Object data) {
        refreshRecords();
    }

    /**
     * Row actions that the adapter forwards to the fragment. The fragment's implementation lives
     * in initRecyclerView.
     */
    public interface RecentStudyListener {
        void onLookAroundClick();

        void onViewMoreClick();

        void onRecordClick(SUserUsageRecord record);

        void onDeleteClick(SUserUsageRecord record);
    }

    /**
     * Inner, non-static class, so it needs a fragment instance and reaches the fragment's members.
     * View type 1 is the placeholder, 2 is the footer, and anything returned by super is a record
     * row.
     */
    public class RecentStudyAdapter extends BaseRecyclerAdapter<SUserUsageRecord, RecyclerView.ViewHolder> {

        private final RecentStudyListener listener;

        public RecentStudyAdapter(RecentStudyListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemViewType(int position) {
            // Checked first, so the single placeholder row that getItemCount reports for an empty
            // list gets type 1.
            if (items.isEmpty()) {
                return 1;
            }
            // Trace: with four records getItemCount is 4, so position 3 is the footer. With three
            // records the count is 3 and the last position is 2, which fails position > 2 and
            // stays a record row.
            if (position > 2 && position == (getItemCount() - 1)) {
                return 2;
            }
            return super.getItemViewType(position);
        }

        // One placeholder row when empty; at most three records plus a footer otherwise
        @Override
        public int getItemCount() {
            int count = super.getItemCount();
            if (count == 0) {
                return 1;
            }
            if (count < 4) {
                return count;
            }
            // For four records this gives 3 + 1 = 4. The fourth record is never drawn; it only
            // makes the footer appear. Any larger count also gives 4.
            return Math.min(3, count) + 1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Placeholder and footer holders carry no record data, so only record rows are bound.
            // Their positions here run from 0 to 2.
            if (holder instanceof RecordHolder) {
                ((RecordHolder) holder).bind(getItem(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new NoDataHolder(parent);
            }
            if (viewType == 2) {
                return new FooterHolder(parent);
            }
            // Any type other than 1 or 2 inflates the record row layout.
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.study_book_item_layout_port, parent, false);
            return new RecordHolder(root);
        }

        class RecordHolder extends RecyclerView.ViewHolder implements SwipeListener {

            private TextView titleView;
            private TextView lectureCountView;
            private RoundImageView coverView;
            private View actionLayout;
            private ColorFiltButton deleteButton;
            private View contentLayout;
            private TextView lastStudyView;
            private TextView timeView;
            public SlidingConsumer swipeConsumer;

            public RecordHolder(@NonNull View itemView) {
                super(itemView);
                // The last-study and time rows are made visible for this list, since bind fills
                // both of them.
                itemView.findViewById(R.id.ll_last_study).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_time).setVisibility(View.VISIBLE);
                titleView = itemView.findViewById(R.id.base_title_bottom);
                lectureCountView = itemView.findViewById(R.id.tv_lecture_total);
                coverView = itemView.findViewById(R.id.base_cover);
                actionLayout = itemView.findViewById(R.id.action_layout);
                deleteButton = itemView.findViewById(R.id.cell_action_del);
                contentLayout = itemView.findViewById(R.id.content_layout);
                lastStudyView = itemView.findViewById(R.id.tv_last_study);
                timeView = itemView.findViewById(R.id.tv_time);
                // The consumer is cached in the item view's tag. Wrapping happens only when the
                // tag is empty, so a view that already carries a consumer is not wrapped again.
                swipeConsumer = (SlidingConsumer) itemView.getTag();
                if (swipeConsumer == null) {
                    swipeConsumer = new SlidingConsumer();
                    itemView.setTag(swipeConsumer);
                    // actionLayout becomes the drawer revealed by sliding contentLayout. Scrim
                    // color 0 is fully transparent, so no tint is drawn over the content. This
                    // holder receives the swipe callbacks.
                    SmartSwipe.wrap(contentLayout)
                            .addConsumer(swipeConsumer)
                            .setDrawerView(actionLayout)
                            .setScrimColor(0)
                            .addListener(this)
                            .enable();
                }
            }

            public void bind(SUserUsageRecord record) {
                // Every field is rewritten on each bind because holders are recycled across
                // records.
                AppBootstrap.contentObserver.displayImage(record.mediaCover, coverView);
                titleView.setText(record.mediaTitle);
                lectureCountView.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), record.lessonCount));
                lastStudyView.setText(record.lessonTitle);
                try {
                    // An empty modifyDate shows "--". If formatting throws, the stack trace is
                    // printed and timeView keeps whatever text it had before.
                    if (!TextUtils.isEmpty(record.modifyDate)) {
                        String str = DateUtils.dateTimeFormatter.format(record.modifyDate);
                        timeView.setText(str);
                    } else {
                        timeView.setText("--");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both click listeners are replaced on each bind so they capture the current
                // record. The drawer is closed before the delete request goes out.
                deleteButton.setOnClickListener(v -> {
                    ClickTracker.onClick(v);
                    swipeConsumer.close();
                    listener.onDeleteClick(record);
                });
                contentLayout.setOnClickListener(v -> {
                    ClickTracker.onClick(v);
                    listener.onRecordClick(record);
                });
            }

            @Override
            public void onSwipeProcess(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction, boolean settling, float progress) {

            }

            @Override
            public void onConsumerAttachedToWrapper(SmartSwipeWrapper wrapper, SwipeConsumer consumer) {

            }

            @Override
            public void onSwipeStateChanged(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int state, int direction, float progress) {

            }

            @Override
            public void onSwipeStart(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction) {

            }

            @Override
            public void onSwipeClosed(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction) {
                // actionLayout is visible only while the drawer is open, and is hidden again once
                // it closes.
                actionLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSwipeOpened(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction) {
                actionLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onConsumerDetachedFromWrapper(SmartSwipeWrapper wrapper, SwipeConsumer consumer) {

            }

            @Override
            public void onSwipeRelease(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction, float progress, float xVelocity, float yVelocity) {

            }
        }

        /**
         * Footer row. Its view-more button leads to onViewMoreClick, which opens the user center
         * at its studyRecord tag.
         */
        class FooterHolder extends RecyclerView.ViewHolder {

            private View viewMoreButton;

            public FooterHolder(ViewGroup parent) {
                // The ViewGroup constructor inflates the footer layout and delegates to the view
                // constructor.
                this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_home_training_footer, parent, false));
            }

            public FooterHolder(@NonNull View itemView) {
                super(itemView);
                viewMoreButton = itemView.findViewById(R.id.view_more);
                viewMoreButton.setOnClickListener(this::handleViewMore);
            }

            private void handleViewMore(View v) {
                ClickTracker.onClick(v);
                listener.onViewMoreClick();
            }
        }

        /**
         * Placeholder row shown when there are no records. Its look-around button leads to
         * onLookAroundClick, which opens the books screen.
         */
        class NoDataHolder extends RecyclerView.ViewHolder {

            public NoDataHolder(ViewGroup parent) {
                this(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_training_no_data_layout, parent, false));
            }

            public NoDataHolder(@NonNull View itemView) {
                super(itemView);
                itemView.findViewById(R.id.btn_look_around).setOnClickListener(this::handleLookAround);
            }

            private void handleLookAround(View v) {
                ClickTracker.onClick(v);
                listener.onLookAroundClick();
            }
        }
    }

}
