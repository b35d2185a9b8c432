/*
 * Shows the user's favourite books as a short list: at most three rows plus a "view more" footer,
 * or a single empty-state row when there are none. A MediaPager held in collectLoader fetches the
 * favourites from local or remote storage, and each successful page is pushed into
 * MineStarAdapter. Row taps either route paid book types to their own screens or build an action
 * menu from the book's type and the app settings. Swipe-to-delete asks for confirmation, deletes
 * the favourite, updates it through the question service and reloads. Any dataChanged event on the
 * app event bus, and the return from any screen this list opens, resets the pager and reloads.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.fragment.BaseDelayFragment2;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.widget.DefDividerItemDecoration;
import com.quanevan.tyty.inst.ui.base.BaseRecyclerAdapter;
import com.quanevan.tyty.inst.ui.books.HaiMaBookActivity;
import com.quanevan.tyty.inst.ui.ngbook.NGMainActivity;
import com.quanevan.tyty.qpinst.activity.UserCenterPortActivity;
import com.quanevan.tyty.qpinst.ui.books.BooksActivityPort;

import app.bookopen.BookOpener;
import paging.MediaPager;
import dialog.MessageDialog;
import app.handler.Callback;
import resource.SkinUtils;
import review.EventCodes;
import com.billy.android.swipe.consumer.SlidingConsumer;
import tracking.ClickTracker;
import app.util.ToastUtils;

public class HomeTrainingMineStarFragment extends BaseDelayFragment2{

    /**
     * Inflates the shared recycler page layout and sets up the list at once, so the adapter exists
     * before onDelayViewCreated starts the first load and refreshAdapter can find it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         View v = inflater.inflate(R.layout.layout_page_recyclerview, container, false);
         recyclerView = v.findViewById(R.id.recycler_view);
         initRecyclerView();
        return v;
    }

    /**
     * Drops the fragment's reference to the event-bus callback when its view is torn down.
     */
    @Override
    public void onDestroyView() {
        dataChangeListener = null;
        super.onDestroyView();
    }

    /**
     * Starts the first favourites load, then subscribes to dataChanged events. The lambda is
     * stored in dataChangeListener so the fragment keeps a handle on what it registered.
     */
    @Override
    public void onDelayViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onDelayViewCreated(view, savedInstanceState);
        loadCollectData();

        AppBootstrap.appRuntime.eventBus.register((EventCodes.dataChanged), dataChangeListener = (code, o) -> onDataChanged(code, o));
    }

    /**
     * Creates the pager on the first call. After that, it only resets the existing pager and
     * reloads from its first page, so repeated refreshes reuse one loader.
     */
    public void refreshData() {
        if (collectLoader == null) {
            loadCollectData();
        } else {
            refreshCollect();
        }
    }

    /**
     * Does nothing until loadCollectData has created the pager. reset() before loadNextPage()
     * makes the reload start over from the first page.
     */
    public void refreshCollect() {
        if (null != collectLoader) {
            collectLoader.reset();
            collectLoader.loadNextPage();
        }
    }

    /**
     * Set in onCreateView. It is read back in refreshAdapter to reach the adapter.
     */
    private RecyclerView recyclerView;
    /**
     * Null until loadCollectData runs. Its dataList is the source of rows, and row positions index
     * into it directly.
     */
    private MediaPager collectLoader;
    private Callback dataChangeListener;

    /**
     * Every listener action stops the sound manager before it navigates or opens a dialog. Nested
     * scrolling is turned off. The divider takes its colour from the current skin and is inset 32
     * on the left.
     */
    private void initRecyclerView() {
        recyclerView.setNestedScrollingEnabled(false);
        final MineStarAdapter adapter = new MineStarAdapter(new  MineStarListener(){

            @Override
            public void onLookAround() {
                AppBootstrap.soundManager.stop();
                openBooksPage();
            }

            @Override
            public void onViewMore() {
                AppBootstrap.soundManager.stop();
                openUserCenter();
            }

            @Override
            public void onItemClick(View itemView, BookModel book) {
                AppBootstrap.soundManager.stop();

                onBookClick(itemView, book);
            }


            @Override
            public void onItemDelete(int position, BookModel book) {
                AppBootstrap.soundManager.stop();
                showDeleteDialog(position, book.getCurrentMediaId(), book.getTitle());
            }
        });
        recyclerView.setAdapter(adapter);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        DefDividerItemDecoration mDividerItemDecoration = new DefDividerItemDecoration(
                getBaseActivity(),
                SkinUtils.getColor(R.color.ls_new_color_line),
                1, 2);
        mDividerItemDecoration.setInsets(32, 0, 0, 0);
        recyclerView.addItemDecoration(mDividerItemDecoration);
    }

    /**
     * Caps the list at three book rows. With n favourites, getItemCount gives 1 for n = 0 (empty
     * row), n for n = 1 to 3, and 4 for n ≥ 4 (three books plus a footer). For example, n = 10
     * gives positions 0–2 as books and position 3 as the footer.
     */
    class MineStarAdapter extends BaseRecyclerAdapter<BookModel, RecyclerView.ViewHolder> {
        private final MineStarListener listener;

        public MineStarAdapter(MineStarListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            int itemCount = super.getItemCount();
            if(itemCount == 0){  //为空
                return 1;
            }else if(itemCount < 4){
                return itemCount;
            }else{
                return Math.min(3, itemCount) + 1;
            }
        }

        /**
         * View type 1 is the empty row and type 2 is the footer. The footer can only sit at
         * position 3, because position > 2 and the last row together only occur when there are
         * four or more items. With exactly three items, position 2 is last but stays a book row.
         */
        @Override
        public int getItemViewType(int position) {
            if(items.isEmpty()){   //空
                return 1;
            }else if(position > 2 && position == getItemCount() - 1){
                return 2;
            }else{
                return super.getItemViewType(position);
            }
        }

        /**
         * Only book rows need binding. The empty and footer holders wire their buttons once, in
         * their constructors.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BookViewHolder) {
                BookModel bookModel = super.getItem(position);
                ((BookViewHolder) holder).bindData(bookModel);
            }
        }

        /**
         * Picks the holder from the view type computed in getItemViewType. Any type other than 1
         * or 2 inflates a book row.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            if(viewType == 1){
                return new EmptyViewHolder(parent);
            }else if(viewType == 2){
                return new FooterViewHolder(parent);
            }else{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_book_item_layout_port, parent, false);
                return new BookViewHolder(view);
            }

        }


        /**
         * Book row with a swipe-revealed delete action. The content layout takes taps, and the
         * action layout acts as the right-side drawer.
         */
        class BookViewHolder extends RecyclerView.ViewHolder {

            private RoundImageView coverImage;
            private TextView titleText;
            private TextView descText;
            private TextView lectureCountText;
            public SlidingConsumer swipeHelper;
            private View actionLayout;
            private ColorFiltButton deleteButton;
            private View contentLayout;


            public BookViewHolder(@NonNull View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.base_title_bottom);
                descText = itemView.findViewById(R.id.base_title_desc);
                lectureCountText = itemView.findViewById(R.id.tv_lecture_total);
                coverImage = itemView.findViewById(R.id.base_cover);
                actionLayout = itemView.findViewById(R.id.action_layout);
                deleteButton = itemView.findViewById(R.id.cell_action_del);
                contentLayout = itemView.findViewById(R.id.content_layout);
                // The SlidingConsumer is kept in the item view's tag. The content layout is
                // wrapped only when no consumer is stored there yet, so one view never gets a
                // second swipe wrapper.
                swipeHelper = (SlidingConsumer) itemView.getTag();
                if (swipeHelper == null) {
                    itemView.setTag(swipeHelper = new SlidingConsumer());
                    // attach the swipe consumer to the content view, with the action layout revealed on swipe
                    com.billy.android.swipe.SmartSwipe.wrap(contentLayout)
                            .addConsumer(swipeHelper)
                            .setRightDrawerView(actionLayout)
                            .setScrimColor(0)
                            .q();
                }
            }

            /**
             * Listeners are set again on each bind because a recycled holder shows a different
             * BookModel. Otherwise the old book would be captured. The description view is hidden
             * when the text is empty, and its null check lets layouts without it still bind.
             */
            public void bindData(BookModel bookModel) {
                AppBootstrap.contentObserver.displayImage(bookModel.getCoverUrl(), coverImage);
                titleText.setText(bookModel.getBookRow().title);
                if (descText != null) {
                    if (TextUtils.isEmpty(bookModel.getDesc())) {
                        descText.setVisibility(View.GONE);
                    } else {
                        descText.setText(bookModel.getDesc());
                        descText.setVisibility(View.VISIBLE);
                    }
                }
                // The lecture count is the book's extra value, formatted into the skin's count
                // string.
                lectureCountText.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), bookModel.getExtraValue()));
                deleteButton.setOnClickListener(v -> {
                    ClickTracker.onClick(v);
                    // Closes the open swipe drawer before the dialog appears. getAdapterPosition()
                    // gives the row's current index, which matches the index in the pager's
                    // dataList.
                    swipeHelper.reset();
                    listener.onItemDelete(getAdapterPosition(), bookModel);
                });
                contentLayout.setOnClickListener(v -> {
                    ClickTracker.onClick(v);
                    listener.onItemClick(itemView, bookModel);
                });
            }
        }

        /**
         * Footer shown as row 3 when there are more than three favourites. Its button leads to the
         * full list.
         */
        class FooterViewHolder extends RecyclerView.ViewHolder{

            private View viewMoreButton;

            public FooterViewHolder(ViewGroup parent) {
                this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_home_training_footer, parent, false));
            }

            public FooterViewHolder(@NonNull View itemView) {
                super(itemView);
                viewMoreButton = itemView.findViewById(R.id.view_more);
                viewMoreButton.setOnClickListener(v -> {
                    ClickTracker.onClick(v);
                    listener.onViewMore();
                });
            }
        }

        /**
         * The single row shown when there are no favourites. It sets its own message and offers a
         * button to browse books.
         */
        class EmptyViewHolder extends RecyclerView.ViewHolder{

            private TextView titleView;
            private View lookAroundButton;

            public EmptyViewHolder(ViewGroup parent) {
                this(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_training_no_data_layout, parent, false));
            }

            public EmptyViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.title);
                titleView.setText(SkinUtils.getString(R.string.sale_not_message_collection));
                lookAroundButton = itemView.findViewById(R.id.btn_look_around);
                lookAroundButton.setOnClickListener(v -> {
                    ClickTracker.onClick(v);
                    listener.onLookAround();
                });
            }
        }
    }

    /**
     * 底部完整列表
     */
    private void openUserCenter() {
        // Opens the user centre on its starred-content tab. Whatever result comes back, the
        // favourites are reloaded, since items may have been changed there.
        UserCenterPortActivity.start(getBaseActivity(), UserCenterPortActivity.eOpenTag.starContent,
                (resultCode, data) -> refreshCollect());
    }

    /**
     * 发现更多
     */
    private void openBooksPage(){
        // Browsing books can add favourites, so the result callback triggers a reload.
        BooksActivityPort.start((BaseActivity)getActivity(), ((resultCode, data) -> onBooksResult(resultCode, data)));
    }

    /**
     * The result code and data are not inspected. Returning from the books page always reloads the
     * list.
     */
    private void onBooksResult(int resultCode, Intent data) {
        refreshCollect();
    }

    /**
     * Local mode and online mode use different pager sources with the same callback and query (all
     * book types, favourites). Only the first page is requested here. Later pages come only
     * through refreshCollect, which starts from the first page again.
     */
    private void loadCollectData() {
        if (AppBootstrap.appSettings.isLocalMode()) {
            collectLoader = AppBootstrap.dataManager.loadLocalFavorites(getActivity(), (isSuccess, readCache) -> onCollectLoaded(isSuccess, readCache), eBookType.all, eMyMediaQueryType.favorites, () -> null);
        } else {
            collectLoader = AppBootstrap.dataManager.loadRemoteFavorites(getActivity(), (isSuccess, readCache) -> onCollectLoaded(isSuccess, readCache), eBookType.all, eMyMediaQueryType.favorites, () -> null);
        }
        collectLoader.loadNextPage();
    }

    /**
     * Replaces the adapter contents with everything the pager currently holds. It skips the update
     * if no adapter is set.
     */
    private void refreshAdapter(){
        final MineStarAdapter mineStarAdapter = (MineStarAdapter) recyclerView.getAdapter();
        if (null != mineStarAdapter) {
            mineStarAdapter.setItems(collectLoader.dataList.getItems());
        }
    }

    private void onCollectLoaded(boolean bSuccess, boolean readCache) {
        if (bSuccess) {
            refreshAdapter();
            // The favourites dot is refreshed only after a successful load. A failure shows
            // a toast and leaves the list as it was.
            AppBootstrap.appRuntime.trackerHelper.favReddot.refresh();
        } else {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_get_my_collect_fail));
        }
    }

    /**
     * A book with open type "open" and a non-empty paid type goes straight to that type's screen
     * and never reaches the action menu. Big Cat and HaiMaKnight types pass their own type to
     * NGMainActivity. ClownReadingHouse and NationalGeographic both pass "NationalGeographic".
     * Champion and Hulala share one opener, and string equality picks the bind type. Any other
     * paid type matches no case, so the click ends with nothing opened.
     */
    private void onBookClick(View view, final BookModel book) {
        if (book.getOpenType() == com.quanevan.service.social.model.eOpenType.open && !TextUtils.isEmpty(book.getPaidBookType()) ) {
            final String paidBookType = book.getPaidBookType();
            switch (paidBookType) {
                case "Big_Cat_Grading":
                case "Big_Cat_Spelling":
                case "HaiMaKnight_G1":
                case "HaiMaKnight":
                    NGMainActivity.start(getBaseActivity(), book.getMediaId(), eContentType.EduBook, null, eActiveOrigin.favoriteOpus, paidBookType, null);
                    break;
                case "Hmketang_Book":
                    HaiMaBookActivity.startWithMediaId(getBaseActivity(), book.getMediaId(), eContentType.EduBook, eActiveOrigin.favoriteOpus
                            , bSuccess -> {
                            });
                    break;
                case "Champion_Book":
                case "Hulala_Book":
                    BookOpener.openBookWithBind(getBaseActivity(), book.getMediaId(), 0, eLoadStoryType.noRecord, null, null, true
                            , bSuccess -> {
                            }, book.getPaidBookType(), "Champion_Book".equals(book.getPaidBookType()) ? eBindType.Champion_Book : eBindType.Hulala_Book);
                    break;
                case "ClownReadingHouse":
                case "NationalGeographic":
                    NGMainActivity.start(getBaseActivity(), book.getMediaId(), eContentType.EduBook, null, eActiveOrigin.favoriteOpus, "NationalGeographic", null);
                    break;
            }
            return;
        }

        // The menu anchor is looked up inside the row's content layout. showBookActions then
        // narrows it to the more icon.
        View anchorView = view.findViewById(R.id.content_layout);
        showBookActions(anchorView, book);
    }

    /**
     * Opened from the read menu item. It uses the Play show type with no open state.
     */
    private void playBook(BookModel book, View view) {
        ClickTracker.onClick(view);
        openBook(book, eBVShowType.Play, null);
    }

    /**
     * Opened from the play menu item. It uses the Exam show type in play state, unlike the
     * exercise item, which uses the exam state.
     */
    private void playExam(BookModel book, View view) {
        ClickTracker.onClick(view);
        openBook(book, eBVShowType.Exam, eOpenType.play);
    }

    private void recordBook(BookModel book, View view) {
        ClickTracker.onClick(view);
        openBook(book, eBVShowType.Record, null);
    }

    private void examBook(BookModel book, View view) {
        ClickTracker.onClick(view);
        openBook(book, eBVShowType.Exam, eOpenType.exam);
    }

    private void dubBook(BookModel book, View view) {
        ClickTracker.onClick(view);
        openBook(book, eBVShowType.VideoDubbing, null);
    }

    private void practiseBook(BookModel book, View view) {
        ClickTracker.onClick(view);
        openBook(book, eBVShowType.Practise, null);
    }

    /**
     * Works out which actions the book supports. If the extra value is above 1 or the book type is
     * missing, every flag stays false. Example: a video book with extra value 0 and the extra flag
     * set gets canPlay and canExam. Whether that is enough to show the menu is decided by
     * BookOpener.hasMultipleOptions. Otherwise the book opens directly with no show type.
     */
    private void showBookActions(View anchorView, BookModel bookModel) {
        boolean canRead = false;
        boolean canRecord = false;
        boolean canPlay = false;
        boolean canExam = false;
        boolean canDub = false;

        int iType = bookModel.getExtraValue();
        if (iType > 1 || bookModel.getBookType() == null) {
            canExam = false;
        } else {
            switch (bookModel.getBookType()){
                case slide:
                    // For slides, read and record share one rule: allowed when the covers are
                    // incomplete or the first cover has pictures. Play requires complete covers
                    // and a video on the first cover.
                    canRead = !bookModel.hasCompleteCovers() || bookModel.getFirstCover().hasPictures();
                    canRecord = !bookModel.hasCompleteCovers() || bookModel.getFirstCover().hasPictures();
                    canPlay = bookModel.hasCompleteCovers() && bookModel.getFirstCover().hasVideo();
                    canExam = bookModel.hasExtraFlag();
                    break;
                case video:
                case audio:
                    canPlay = true;
                    canExam = bookModel.hasExtraFlag();
                    break;
                case dubbing_video:
                    canDub = true;
                    canPlay = true;
                    canExam = bookModel.hasExtraFlag();
                    break;
            }
        }
        // Shadowing counts only toward whether the menu appears. The practice menu item itself is
        // decided by a separate condition in showMoreMenu.
        final boolean canShadowing = !AppBootstrap.isQiPei() && AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isAdvancedUser();

        if(AppBootstrap.isQiPei()){
            canRecord = false;
            canExam = false;
            canDub = false;
        }else {
            // Outside QiPei mode, a readable book is always recordable, the same as canRecord =
            // canRead || canRecord.
            canRecord = canRead ? canRead : canRecord;
        }
        boolean bShowMoreMenu = BookOpener.hasMultipleOptions(canRead, canRecord, canPlay, canExam, canDub, canShadowing);
        if (bShowMoreMenu) {
            showMoreMenu(anchorView.findViewById(R.id.more_icon), bookModel, canRead, canRecord, canExam, canPlay, canDub);
        } else {
            openBook(bookModel, null, null);
        }
    }

    /**
     * Menu items are added in a fixed order: read, play, record, exercise, dub, practice. Labels
     * change for science-classified subjects with a logged-in user, and for advanced users.
     * Practice is offered when practice is enabled, the user is not advanced, the subject is not
     * sync material and the book cannot be dubbed. The menu is 260 wide for English and 220
     * otherwise.
     */
    private void showMoreMenu(View anchorView, BookModel bookModel, boolean canRead, boolean canRecord, boolean canExam, boolean canPlay, boolean canDub) {
        SheetMenuPopupHelper.SheetMenuPopupBuilder moreMenuBuilder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
        if (canRead) {
            int readResId = AppBootstrap.subjectModelConfig.isScienceClassify() && AppBootstrap.userSession.isLoggedIn() ?
                    R.string.cell_button_study : R.string.button_y_du;
            moreMenuBuilder.addItemResource(readResId, v -> playBook(bookModel, v));
        }
        if (canPlay) {
            moreMenuBuilder.addItemResource(R.string.button_play, v -> playExam(bookModel, v));
        }
        if (canRecord) {
            moreMenuBuilder.addItemResource(AppBootstrap.userSession.isAdvancedUser() ? R.string.button_jiang_jie : R.string.button_ly, v -> recordBook(bookModel, v));
        }
        if (canExam) {
            int readResId = AppBootstrap.subjectModelConfig.isScienceClassify() && AppBootstrap.userSession.isLoggedIn() ?
                    R.string.cell_button_make_dowork : R.string.button_cell_bottom_exercise;
            moreMenuBuilder.addItemResource(readResId, v -> examBook(bookModel, v));
        }
        if (canDub) {
            moreMenuBuilder.addItemResource(R.string.button_dub, v -> dubBook(bookModel, v));
        }

        if (AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isAdvancedUser() && !AppBootstrap.subjectModelConfig.isSyncMaterial && !canDub) {
            moreMenuBuilder.addItemResource(R.string.button_practice, v -> practiseBook(bookModel, v));
        }
        moreMenuBuilder.setStyle(LSSheetMenuPort.Style.itemStyle);
        moreMenuBuilder.setAnchorWidth(AppBootstrap.kidsSetting.language == eLan.en ? 260 : 220);
        moreMenuBuilder.setActivityAndAnchor(getBaseActivity(), anchorView);
        moreMenuBuilder.showDefault();
    }

    /**
     * Every open path goes through here with the book's media id and extra value and the no-record
     * load type. When the story closes, the favourites are reloaded.
     */
    private void openBook(BookModel book, eBVShowType showType, eOpenType examOrPlayState) {
        BookOpener.openBookDefault(getBaseActivity(), book.getMediaId(), book.getExtraValue(), eLoadStoryType.noRecord, showType, examOrPlayState, bSuccess -> onStoryClosed(bSuccess));
    }

    private void onStoryClosed(boolean bSuccess) {
        refreshCollect();
    }

    /**
     * Shows a full-screen, title-less confirmation with the book name in the message. Only the
     * confirm button starts the deletion. The cancel button just closes the dialog.
     */
    private void showDeleteDialog(int position, String id, String name) {
        MessageDialog dialog = new MessageDialog(getBaseActivity());
        setDialogFullScreen(dialog);
        dialog.setTitleVisibility(View.GONE);
        dialog.setMessage(String.format(SkinUtils.getString(R.string.message_dig_delete_enq_s), name));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), v -> onDeleteConfirmed(position, id, v));
        dialog.show();
    }

    private void onDeleteConfirmed(int position, String id, View v) {
        doDeleteCollect(position, id);
    }

    /**
     * The first callback's result is ignored through ignoreResult. Only the boolean from the
     * second callback decides whether the deletion continues.
     */
    private void doDeleteCollect(int position, String id) {
        AppBootstrap.dataManager.deleteCollect(id, false, true, (b, sr) -> ignoreResult(b, sr), (bSuccess) -> onDeleteCollect(position, id, bSuccess));
    }

    /**
     * A failed delete stops here with no message. In online mode the row is removed from the pager
     * and the adapter refreshed right away, before the favourite update runs. Local mode waits for
     * that update's result.
     */
    private void onDeleteCollect(int position, String id, boolean bSuccess) {
        if (bSuccess) {
            if (!AppBootstrap.appSettings.isLocalMode()) {
                collectLoader.dataList.removeAt(position);
                refreshAdapter();
            }
            ServiceRegistry.questionService.updateFavorite(id, (serviceResponse, e) -> onDeleteCollectResult(position, serviceResponse, e));
        }
    }

    private void onDeleteCollectResult(int position, ServiceResponse sr, Exception e) {
        // The row is removed (in local mode) and the list reloaded only when the error handler reports no error.
        // Otherwise it shows the delete-failed message.
        if (ErrorHandler.handleErrorWithMessage(getActivity(), sr, e, SkinUtils.getString(R.string.message_delete_collect_book))) {
            removeCollectItem(position);
        }
    }

    /**
     * Goes with onDeleteCollect: online mode has already removed the row, so only local mode
     * removes it here, and each mode removes it once. The reload then runs in both modes.
     */
    private void removeCollectItem(int position) {
        if (AppBootstrap.appSettings.isLocalMode()) {
            collectLoader.dataList.removeAt(position);
        }
        refreshCollect();
    }

    /**
     * Must run before show(). It stretches the dialog window to the full screen and makes the
     * status and navigation bars translucent.
     */
    private void setDialogFullScreen(Dialog dialog) {
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /**
     * Empty handler for the first result callback of deleteCollect.
     */
    private static void ignoreResult(boolean bSuccess, ServiceResponse sr) {
    }

    /**
     * The event code and payload are not inspected. Every dataChanged event triggers a full
     * refresh.
     */
    private void onDataChanged(int code, Object data) {
        refreshData();
    }

    /**
     * User actions raised by the adapter's rows, footer and empty view. The fragment handles each
     * one and stops sound playback first.
     */
    public interface MineStarListener {
        void onLookAround();

        void onViewMore();

        void onItemClick(View itemView, BookModel book);

        void onItemDelete(int position, BookModel book);
    }
}
