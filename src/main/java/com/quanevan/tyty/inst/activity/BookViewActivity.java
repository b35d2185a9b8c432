/*
 * Shows a book's lessons, or a daily task's sections, as category tabs with a list of lesson cards
 * below, and opens, plays, records, exercises or shares the chosen lesson. readIntent builds
 * bookInfo from a stored BookModel when a mediaId is given, otherwise from the cached DailyTask,
 * then calls initView to wire the views. The activity is itself the PagedLoader and
 * ViewHolderBinder of lessonBinder: loadPage supplies the items of the page at categoryIndex and
 * bindHolder sets up each card. The shared fields categoryIndex, lessonIndex, selectedLessonIndex
 * and lessonSelected decide which tab and card are highlighted, so they are set before the list or
 * tabs are refreshed. Locked lessons are caught by handleLockedLesson, which leads to exchange or
 * purchase flows and reloads the book when they succeed.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import adapter.HorizontalListBinder;
import app.attainment.AttainmentBookDetailDialog;
import app.bookopen.BookOpener;
import callback.BooleanFinishListener;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.ContentBase;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.StoryInfoResponse;
import com.quanevan.service.media.model.eInComeEnum;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SUserUsageRecord;
import com.quanevan.service.social.model.UserRecordResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.common.activity.exchangeCode.SuperExchangeBase;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.LoadingDialog.BookLoadingProgress;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.BookViewInfo;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewPages;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eBookViewType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookContents;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskBase;
import com.quanevan.tyty.common.model.bookview.task.DailyTaskGroups;
import com.quanevan.tyty.common.model.bookview.task.TaskSection;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.provider.table.BookRow;
import com.quanevan.tyty.common.provider.table.SelroTroRow;
import com.quanevan.tyty.common.provider.table.eSelroTroType;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.LSDividerItemDecoration;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.CacheManager2;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.customView.LSHorizontalScrollView;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;
import com.quanevan.tyty.inst.ui.books.HaiMaBookHelper;
import com.quanevan.tyty.inst.ui.books.PublicMetrialActivity;
import com.quanevan.tyty.inst.ui.books.dub.DubingActivity;
import com.quanevan.tyty.inst.ui.books.dub.VideoDubbingActivity;
import com.quanevan.tyty.inst.ui.books.lessonlist.LessonViewHolder;
import com.quanevan.tyty.inst.ui.books.solving.OfficeWebViewActivity;
import com.quanevan.tyty.inst.ui.books.solving.WebPlayerActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.coursemodel.CourseLabels;
import app.coursemodel.CourseOption;
import app.dialog5.AutoCompleteSearchDialog;
import download2.ProbeResult;
import download2.ResultCallback;
import review.EventCodes;
import app.exchange.BookShowLauncher;
import app.exchange.ExchangeCodeHelper;
import app.exchange.LessonOpener;
import app.guide.GuideManager;
import app.handler.Callback;
import app.helper.ClickThrottle;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import holder.Holder;

import java.util.ArrayList;
import java.util.List;

import ui.paging.CellRenderer;
import ui.paging.ViewHolderBinder;
import app.music.playlist.PlaylistPresenter;
import app.download.ProgressUpdater;
import resource.SkinUtils;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.share.ContentShare;
import app.share.ShareGroupOption;
import app.share.ShareItem;
import app.share.ShareUtils;
import tracking.ClickTracker;
import app.util.PermissionHelper;
import app.util.TaskWaiter;
import app.util.ToastUtils;

/**
 * Implementing PagedLoader and ViewHolderBinder lets lessonBinder, set up in refreshLessonList
 * with this activity as loader and binder, call back into loadPage, createHolder and bindHolder.
 */
public class BookViewActivity extends BaseActivity implements PagedLoader<BookViewItem>, ViewHolderBinder<BookViewItem, LessonViewHolder> {

    /**
     * Lesson id sent by submitLearningRecord. It is set on every card tap and from a String
     * payload of message 154. While it is null or empty, submitLearningRecord does nothing.
     */
    private String pendingLessonId;
    /**
     * Either a BookContents or a DailyTaskGroups. Almost every method reads it, so it must be
     * assigned before initView runs; readIntent finishes the activity instead when neither source
     * is available.
     */
    BookViewInfo bookInfo;
    /**
     * 是否来自帮他人作答
     */
    boolean helpBook = false;
    /**
     * 是否来自预览模式
     */
    boolean previewMode = false;
    /**
     * 任务书，是否还有剩余天数
     */
    boolean taskRemainDays = true;
    // 是否有语音评测
    eVoiceAssessType voiceAssessType = eVoiceAssessType.none;
    /**
     * book page
     */
    int categoryIndex = 0;
    /**
     * book item
     */
    int lessonIndex = 0;
    /**
     * 已经学习过的内容
     */
    int recordedCategoryIndex = -1;
    int recordedLessonIndex = -1;
    /**
     * 用於識別，當前課程是否是被主動選擇的 -1 是初始狀態
     */
    private int selectedLessonIndex = -1;
    private boolean lessonSelected;
    private TextView titleView;
    private String mediaId;
    private String initialLessonId;
    private TextView copyrightView;
    private ColorFiltButton searchButton;
    private ColorFiltButton shareButton;
    private AutoRelativeLayout exchangeContainer;
    private TextView exchangeView;
    private AutoRelativeLayout saleContainer;
    private TextView saleView;
    private ColorFiltButton collectButton;
    private AutoRelativeLayout nameContainer;
    /**
     * Read from the intent extra "kChangeAsynMetrial". bindTopButtons needs it, together with a
     * role or book-type condition, before it shows the change-book button.
     */
    private boolean changeMaterialEnabled;
    /**
     * Paid-book type string from the intent. isSpecialBook, isAttainmentBook, isHulalaBook and
     * isChampionBook all decide from it.
     */
    private String paidBookType;
    /**
     * May be null when the intent has no "kBindType" extra. bindHolder checks it for null before
     * comparing it when it decides canPlay and the play button's direct-video path.
     */
    private eBindType bindType;
    private TextView categoryTypeView;
    private AutoLinearLayout listLayout;

    /**
     * The record is submitted after super.onBackPressed, so the request is sent while the activity
     * is already closing. Its result is handled through getHostActivity in the service callback.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (AppBootstrap.appSettings.isOfflineMode()) {
            submitLearningRecord();
        }
    }

    /**
     * The layout has to be set first, because readIntent can call initView at once, and initView
     * looks up views by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessonlist);
        readIntent(getIntent());
    }

    /**
     * Releases the tab binder and drops the lessonLoader reference. lessonBinder is left as it is.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (categoryBinder != null) {
            categoryBinder.release();
        }
        lessonLoader = null;
    }

    /**
     * Selection indexes are reset before the new intent is read, so indexes from the previous book
     * cannot point into the new book's pages. readIntent may then set them again from an
     * InitTaskElement extra.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resetSelection();
        readIntent(intent);
    }

    /**
     * Only the current selection is cleared. lessonSelected and the recorded indexes keep their
     * values.
     */
    private void resetSelection () {
        categoryIndex = 0;
        lessonIndex = 0;
        selectedLessonIndex = -1;
    }

    private void onTaskUpdated(BVCustomTask bookViewTaskBase) {
    }

    /**
     * Picks the data source: a mediaId loads that book, otherwise a cached DailyTask builds task
     * groups, otherwise the activity finishes. The flags read here stay fixed until the next
     * intent arrives.
     */
    private void readIntent(Intent intent) {
        mediaId = intent.getStringExtra("mediaId");
        initialLessonId = intent.getStringExtra("lessonId");
        // Read from CacheManager2 under the key "DailyTask" before the branch, but only used when
        // no mediaId was given.
        DailyTask dailyTask = (DailyTask) CacheManager2.getInstance().get("DailyTask");
        helpBook = intent.getBooleanExtra("kIsHelpBook", false);
        previewMode = intent.getBooleanExtra("IsPreviewMode", false);
        taskRemainDays = intent.getBooleanExtra("kTaskRemainDays", true);
        boolean bHideTaskPage = intent.getBooleanExtra("kIsUnAsigned", false);
        changeMaterialEnabled = intent.getBooleanExtra("kChangeAsynMetrial", false);
        paidBookType = intent.getStringExtra("kPaidBookType");
        bindType = (eBindType) intent.getSerializableExtra("kBindType");
        // A mediaId that dataManager does not know finishes the activity and returns before
        // initView, so no view is wired.
        if (mediaId != null) {
            BookModel book = AppBootstrap.dataManager.findBook(mediaId);
            if (book == null) {
                finish();
                return;
            }
            this.bookInfo = new BookContents(book);
            this.voiceAssessType = this.bookInfo.getVoiceAssessType();
        } else if (dailyTask != null) {
            this.voiceAssessType = eVoiceAssessType.ok;
            DailyTaskGroups groups = new DailyTaskGroups(dailyTask, previewMode, bHideTaskPage, false);
            TaskElement startTaskElement = (TaskElement) intent.getSerializableExtra("InitTaskElement");
            // Finds the first section whose task type matches the start element, then the first
            // task in it for which isSameTask is true. The outer break ends the search after that
            // first type match, even when no task in it matches. For example, with section types
            // [A, B, B], a start element of type B and a match at item 2 of section 1, the result
            // is categoryIndex 1, lessonIndex 2 and selectedLessonIndex 2, and section 2 is never
            // checked.
            if (startTaskElement != null) {
                for (int i = 0; i < groups.getPageCount(); i++) {
                    TaskSection section = groups.getPage(i);
                    if (section != null && section.getTaskType() == startTaskElement.task.taskType) {
                        this.categoryIndex = i;
                        for (int j = 0; j < section.getCount(); j++) {
                            BookViewTaskBase task = (BookViewTaskBase) section.getItem(j);
                            if (task != null && task.isSameTask(startTaskElement)) {
                                this.lessonIndex = j;
                                this.selectedLessonIndex = j;
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            this.bookInfo = groups;
        } else {
            finish();
            return;
        }
        // Teachers opening a media book that is not dubbing_video first get the guide images
        // downloaded, and initView waits for the listener. The listener calls initView whether or
        // not the download succeeded. Task mode and students call initView at once.
        if (this.mediaId != null && this.bookInfo.getBookType() != eBookType.dubbing_video) {
            // 配音课件不需要指导
            if (AppBootstrap.userSession.isTeacher()) {
                GuideManager.downloadGuideImagesSilently(getHostActivity(), "promptBook", new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean bSuccess) {
                        initView();
                    }
                });
            } else {
                initView();
            }
        } else {
            initView();
        }

    }

    /**
     * The order matters. bindTopButtons and buildLessonItems only read intent state.
     * setupCategoryTabs creates categoryBinder, which later selection code needs. findLessonViews
     * must come before setupHeaderAndButtons, because that method uses titleView and lessonsView
     * and calls refreshLessonList, which creates lessonBinder on lessonsView.
     */
    private void initView() {

        bindTopButtons();
        buildLessonItems();
        setupCategoryTabs();
        findLessonViews();
        setupEmptyViews();
        showNoDataView();
        hideWorkDetail();
        setupHeaderAndButtons();

        // In offline mode with a book, the list shows loading while usage records are fetched. A
        // numeric lessonId from the intent is selected first, and records are loaded with
        // requestFocus false, so they only mark the last studied lesson. A value such as "12a"
        // throws NumberFormatException and falls back to focusing the last studied lesson.
        if (this.mediaId != null && AppBootstrap.appSettings.isOfflineMode()) {
            if (lessonBinder != null) {
                lessonBinder.setShowLoading(true);
            }
            if (this.initialLessonId != null) {
                try {
                    selectLessonById(Integer.parseInt(this.initialLessonId));
                    loadUserRecords(mediaId, false);
                } catch (NumberFormatException e) {
                    loadUserRecords(mediaId, true);
                    e.printStackTrace();
                }

            } else {
                loadUserRecords(mediaId, true);
            }
        }

        // On message 92 the list shows loading again and the records are reloaded with focus.
        registerCallback(92, new Callback() {
            @Override
            public void onMessage(int what, Object object) {
                if (lessonBinder != null) {
                    lessonBinder.setShowLoading(true);
                }
                loadUserRecords(mediaId, true);
            }
        });
        // On message 154, a String payload becomes the lesson to report next. Loading is turned
        // off and the records are reloaded with focus.
        registerCallback(154, new Callback() {
            @Override
            public void onMessage(int what, Object object) {
                if (object instanceof String) {
                    pendingLessonId = (String) object;
                }
                if (lessonBinder != null) {
                    lessonBinder.setShowLoading(false);
                }
                loadUserRecords(mediaId, true);
            }
        });
    }

    private void hideWorkDetail() {
        ((ColorFilterTextView) findViewById(R.id.lessonlist_workds_detail)).setVisibility(View.GONE);
    }

    /**
     * 是否是提分型或 AmuseLearn 类书籍
     */
    private boolean isSpecialBook() {
        // Special books show a validity date in the title and exchange and sale buttons instead of
        // the share button.
        return isAttainmentBook() || PaidBookTypeConstant.isAmuseLearn(paidBookType);
    }

    private boolean isAttainmentBook() {
        return PaidBookTypeConstant.isAttainmentType(paidBookType);
    }

    /**
     * Runs from initView and again on every tab tap, so it looks up the header views and sets
     * their listeners again each time. With zero pages it hides the title and list and returns
     * before any button is set up, so searchButton, shareButton and the containers stay
     * unassigned.
     */
    private void setupHeaderAndButtons() {
        int count = bookInfo.getPageCount();
        if (count == 0) {
            titleView.setVisibility(View.INVISIBLE);
            lessonsView.setVisibility(View.INVISIBLE);
            return;
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        if (isSpecialBook()) {
            // For special books, the value from getPaidBookId is passed as the validity string. An
            // empty value gives the plain title.
            String validDate = bookInfo.getPaidBookId();
            setTitleWithDuration(titleView, validDate);
        } else {
            titleView.setText(bookInfo.getTitle());
        }

        if (bookInfo.isExplainable()) {
            copyrightView.setVisibility(View.VISIBLE);
        }
        searchButton = (ColorFiltButton) findViewById(R.id.lessonlist_search);
        shareButton = (ColorFiltButton) findViewById(R.id.lessonlist_share);
        exchangeContainer = (AutoRelativeLayout) findViewById(R.id.lessonlist_exchange_container);
        exchangeView = (TextView) findViewById(R.id.tv_lessonlist_exchange);
        saleContainer = (AutoRelativeLayout) findViewById(R.id.lessonlist_sale_container);
        saleView = (TextView) findViewById(R.id.tv_lessonlist_sale);
        collectButton = (ColorFiltButton) findViewById(R.id.lessonlist_collect);
        nameContainer = (AutoRelativeLayout) findViewById(R.id.rll_list_item_name);

        // 配音课件不展示左侧名称栏
        if (bookInfo.getBookType() == eBookType.dubbing_video) {
            nameContainer.setVisibility(View.GONE);
        } else {
            nameContainer.setVisibility(View.VISIBLE);
        }


        // INVISIBLE keeps the button's layout space while hiding it.
        searchButton.setVisibility(AppBootstrap.isProduct7Independent() ? View.INVISIBLE : View.VISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // Searches the flattened lessonItems. For an accepted option, the label's code and
                // description hold the page and item indexes written by buildLessonItems. For
                // example, code "2" and description "5" select page 2, item 5 with focus, then the
                // tab strip is redrawn and tab 2 selected before the dialog is dismissed. No
                // option gives a toast: one asks for input when the text is empty, the other names
                // the text that was not found.
                AutoCompleteSearchDialog.showSearch(getHostActivity(), lessonItems, SkinUtils.getString(R.string.description_qsrkwmcjxs), new AutoCompleteSearchDialog.SearchAcceptListener() {

                    @Override
                    public void onSearchAccept(CourseOption option, String text, AutoCompleteSearchDialog.DismissCallback dismissCallback) {
                        if (option == null) {
                            if (TextUtils.isEmpty(text)) {
                                ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_input_bookName), Toast.LENGTH_SHORT).show();
                            } else {
                                ToastUtils.makeToast(getHostActivity(), String.format(SkinUtils.getString(R.string.message_tst_book_nonexistence_text_enq_s), text), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            lessonSelected = true;
                            CourseLabels lables = (CourseLabels) option.data;
                            categoryIndex = Integer.valueOf(lables.code);
                            lessonIndex = Integer.valueOf(lables.description);
                            selectedLessonIndex = lessonIndex;
                            refreshLessonList(true);
                            categoryBinder.refresh();
                            categoryBinder.selectItem(categoryIndex);
                            dismissCallback.onDismiss();
                        }
                    }
                });
            }
        });
        // Only teachers get a share listener. Its visibility is only changed when offline mode is
        // on. Each tap switches viewMode between normal (0) and share (1) and changes the button
        // label. If viewMode is 2, a tap sets it to 1. Refreshing rebinds the rows, so
        // bindLessonStates shows or hides the share icons.
        if (AppBootstrap.userSession.isTeacher()) {
            if (AppBootstrap.appSettings.isOfflineMode()) {
                if (isChampionBook()) {
                    shareButton.setVisibility(View.GONE);
                } else if (isHulalaBook()) {
                    shareButton.setVisibility(View.GONE);
                } else {
                    shareButton.setVisibility(AppBootstrap.subjectModelConfig.hasShareBooks() ? View.VISIBLE : View.GONE);
                }
            }
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (viewMode == 1) { // sharemode
                        SkinUtils.setText(shareButton, R.string.button_f_xiang);
                        viewMode = 0; // normalmode
                        lessonBinder.refresh();
                    } else {
                        viewMode = 1; // sharemode
                        SkinUtils.setText(shareButton, R.string.button_q_xiao);
                        lessonBinder.refresh();
                    }
                }
            });
        }

        // Special books hide the share button even for teachers and show exchange and sale
        // entries. The font uses dimen t4 for the Chinese UI language and t6 otherwise, applied in
        // pixels.
        if (isSpecialBook()) {
            shareButton.setVisibility(View.GONE);
            exchangeContainer.setVisibility(View.VISIBLE);
            exchangeContainer.setOnClickListener(this::openExchangeCode);
            exchangeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(exchangeView.getContext(),
                    AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t6));
            saleContainer.setVisibility(View.VISIBLE);
            // hasMall and bookPurchased are taken once and captured by the sale lambda. Later
            // changes only take effect when this method runs again.
            boolean hasMall = AppBootstrap.subjectModelConfig.hasShoppingMall() && !AppBootstrap.subjectModelConfig.hasAiChinese();
            boolean bookPurchased = AppBootstrap.userSession.isBookPurchased();
            // The sale label is used only when sale is enabled, a mall is present and the book is
            // not bought. Otherwise the buy description is shown.
            saleView.setText(SkinUtils.getString(AppBootstrap.userSession.isSaleEnabled() && hasMall && !bookPurchased ? R.string.button_sale : R.string.description_buy));
            saleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(saleView.getContext(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t6));
            saleContainer.setOnClickListener(v -> openMall(hasMall, bookPurchased, v));
        }

        bookInfo.getPage(categoryIndex);
        // Passing false only scrolls to a preselected lesson and does not focus it.
        refreshLessonList(false);
    }

    /**
     * Starts code exchange for this book as an EduBook. Only a successful exchange reloads the
     * book, which updates the validity title.
     */
    private void openExchangeCode(View view) {
        ClickTracker.onClick(view);
        Paper paper = new Paper();
        paper.contentId = mediaId;
        paper.contentType = eContentType.EduBook;
        ExchangeCodeActivity_V2.launch(BookViewActivity.this, paper, eActiveOrigin.paidBook, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                if (isSuccess) {
                    reloadBook();
                }
            }
        });
    }

    /**
     * Returns early when ClickThrottle.tryClick() refuses the click. The book is loaded to get its
     * srcCode, and the active URL is built with the flag hasMall && !buy. The mall result is
     * ignored, and a failed load shows a long toast.
     */
    private void openMall(boolean hasMall, boolean buy, View view) {
        ClickTracker.onClick(view);
        if (!ClickThrottle.tryClick()) return;
        BookShowLauncher launcher = new BookShowLauncher(getHostActivity());
        Paper paper = new Paper();
        paper.mediaId = mediaId;
        paper.contentType = eContentType.EduBook;
        launcher.loadBookForPaper(paper, new ResultCallback<BookModel>() {
            @Override
            public void onResult(boolean success, BookModel data) {
                if (success && data != null) {
                    String srcCode = data.getBookRow().srcCode;
                    String url = SuperExchangeBase.getActiveUrl(hasMall && !buy, BookViewActivity.this.getApplicationContext(), paidBookType, srcCode);
                    MallActivity.startWithUrl(getHostActivity(), url, "", new ActivityResultDispatcher.ResultCallback() {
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

    /**
     * Unlocks every item on the page whose media id equals the given one. mediaId must not be
     * null, because equals is called on it. A missing page leaves everything unchanged.
     */
    private void unlockLessonsByMedia(int categoryIndex, String mediaId) {
        BookViewPages page = bookInfo.getPage(categoryIndex);
        if (page == null) return;
        for (int j = 0; j < page.getCount(); j++) {
            BookViewItem item = page.getItem(j);
            if (mediaId.equals(item.getMediaId())) {
                item.unlock();
            }
        }
    }

    /**
     * A null paper finishes the activity and never calls the callback. A book unknown to
     * dataManager is replaced by a placeholder BookModel built from a new BookRow with the current
     * user and the media id, so loadBook still has a model to fill. The useCache flag of the paper
     * is passed through.
     */
    private void loadBook(Paper paper, final ResultCallback<BookModel> callback) {
        if (paper == null) {
            finish();
            return;
        }
        BookModel book = AppBootstrap.dataManager.findBook(paper.mediaId);
        if (book == null) {
            BookRow row = new BookRow();
            row.userId = AppBootstrap.userSession.profile.userId;
            row.mediaId = paper.mediaId;
            book = new BookModel(row, row.mediaId);
        }
        AppBootstrap.dataManager.loadBook(book, paper.useCache, this, new ResultCallback<BookModel>() {

            @Override
            public void onResult(boolean success, final BookModel book) {
                callback.onResult(success, book);
            }
        });
    }

    /**
     * Forces a fresh load with useCache false. A failure shows a long toast. A success only
     * rewrites the title for special books, using the row's validDate. The lesson list is not
     * rebuilt here.
     */
    private void reloadBook() {
        Paper paper = new Paper();
        paper.mediaId = paper.contentId = mediaId;
        paper.contentType = eContentType.EduBook;
        paper.useCache = false;
        loadBook(paper, new ResultCallback<BookModel>() {
            @Override
            public void onResult(boolean success, BookModel data) {
                if (!success) {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
                } else {
                    if (isSpecialBook()) {
                        setTitleWithDuration(titleView, data.getBookRow().validDate);
                    }
                }
            }
        });
    }

    /**
     * Steps: lock check, then lessonManager.tryLock, which must accept the item or the method
     * returns silently, then the permission check, a progress dialog, the download, and opening
     * the right screen. After tryLock succeeds, every result path calls unlock, and the download
     * callback also hides the progress dialog before it checks that the activity is still alive.
     */
    private void openLesson(final BookViewItem item, final eBVShowType type) {
        if (handleLockedLesson(item)) {
            return;
        }
        // 无法打开则直接返回
        if (!AppBootstrap.appSettings.lessonManager.tryLock(item)) {
            return;
        }
        // A null type falls back to the item's default show type for the download and the picture
        // show.
        final eBVShowType realType = type == null ? item.defaultShowType() : type;
        PermissionHelper.instance.ensureLessonReady(activity, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean bSuccess) {
                if (!bSuccess) {
                    AppBootstrap.appSettings.lessonManager.unlock(item);
                    ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.common.R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
                    return;
                }

                final BookLoadingProgress progress = new BookLoadingProgress(activity);
                progress.show();

                downloadAndShowLesson(item, realType, progress.getUpdater(), new ResultCallback<SShow>() {
                    @Override
                    public void onResult(boolean finished, SShow showDetails) {
                        AppBootstrap.appSettings.lessonManager.unlock(item);
                        progress.hide();
                        if (!BookViewActivity.this.isActivityAlive()) {
                            return;
                        }
                        if (finished) {
                            if (item instanceof PhotoShowBookView) {
                                PhotoShowBookView photoBookView = (PhotoShowBookView) item;
                                if (bookInfo.getBookType() != null) {
                                    // Chooses the screen by book type: audio opens the audio
                                    // player; dubbing_video opens the dubbing screen for Play and
                                    // the video dubbing screen with the Dubbing content type for
                                    // VideoDubbing. Other types try office, link, pictures and
                                    // video in that order. For example, an item with both pictures
                                    // and video opens the picture show.
                                    switch (bookInfo.getBookType()) {
                                        case audio:
                                            AudioPlayingActivity.launch(activity, photoBookView, true);
                                            break;
                                        case dubbing_video:
                                            if (type == eBVShowType.Play) {
                                                DubingActivity.launch(activity, photoBookView.asParameter());
                                            } else if (type == eBVShowType.VideoDubbing) {
                                                BVPhotoshowParameter parameter = photoBookView.asParameter();
                                                parameter.setContentType(eContentType.Dubbing);
                                                VideoDubbingActivity.launch(activity, parameter);
                                            }
                                            break;
                                        default:
                                            if (item.hasOffice()) {
                                                OfficeWebViewActivity.start(activity, photoBookView);
                                            } else if (item.hasLinkUrl()) {
                                                WebPlayerActivity.start(activity, photoBookView);
                                            } else if (item.hasPictures()) {
                                                // With a known book type the picture show is started
                                                // with the book's mediaId. When the type is null,
                                                // startShowView is used instead.
                                                BookOpener.startPhotoShowWithLessonId(BookViewActivity.this.activity, BookViewActivity.this.mediaId, photoBookView, realType, showDetails, false, helpBook, false, voiceAssessType, true, false);
                                            } else if (item.hasVideo()) {
                                                playCurrentVideo();
                                            }
                                            break;
                                    }
                                } else {
                                    if (item.hasOffice()) {
                                        OfficeWebViewActivity.start(activity, photoBookView);
                                    } else if (item.hasLinkUrl()) {
                                        WebPlayerActivity.start(activity, photoBookView);
                                    } else if (item.hasPictures()) {
                                        BookOpener.startShowView(BookViewActivity.this.activity, photoBookView, realType, showDetails, false, helpBook, false, voiceAssessType, true);
                                    } else if (item.hasVideo()) {
                                        playCurrentVideo();
                                    }
                                }
                            } else if (item instanceof BVCustomTask) {
                                BVCustomTask bookViewTaskBase = (BVCustomTask) item;
                                onTaskUpdated(bookViewTaskBase);
                            }
                            // 离线模式下记录最近打开的课件
                            if (AppBootstrap.appSettings.isOfflineMode()) {
                                recordedCategoryIndex = categoryIndex;
                                recordedLessonIndex = lessonIndex;
                            }
                            if (lessonBinder != null) {
                                lessonBinder.refresh();
                            }
                        } else {
                            ToastUtils.makeToast(BookViewActivity.this, SkinUtils.getString(R.string.message_tst_book_open_fail_try_later), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // Message 79 redraws the lesson list.
        registerCallback(79, new Callback() {
            @Override
            public void onMessage(int what, Object object) {
                if (lessonBinder != null) {
                    lessonBinder.refresh();
                }
            }
        });
    }

    /**
     * Uses a TaskWaiter to join the story download with an optional show fetch, then posts the
     * result to the main handler so openLesson's UI work runs on the main thread. The show handle
     * is only created for a PhotoShowBookView opened with Play in offline mode. It is always
     * finished with true and keeps whatever data arrived. Online, the show comes at once from a
     * stored audio row, if one exists. showDetails may be null when it reaches the callback.
     */
    private void downloadAndShowLesson(final BookViewItem item, final eBVShowType type, final ProgressUpdater progressUpdater, final ResultCallback<SShow> callback) {
        final TaskWaiter bookLoader = new TaskWaiter("downloadStory");
        final Holder<SShow> showDetails = new Holder<>();

        if (item instanceof PhotoShowBookView && type == eBVShowType.Play) {
            if (AppBootstrap.appSettings.isOfflineMode()) {
                final BooleanFinishListener _showLoader = bookLoader.newWaitHandle("waitShow");
                AppBootstrap.downloadManager.downloadShow(item.getLessonId(), ((PhotoShowBookView) item).getContentType(), progressUpdater, new ResultCallback<SShow>() {
                    @Override
                    public void onResult(boolean success, SShow data) {
                        showDetails.setValue(data);
                        _showLoader.onFinish(true);
                    }
                });
            } else {
                SelroTroRow row = AppBootstrap.downloadManager.findAudioRow(eSelroTroType.EduShow, ((PhotoShowBookView) item).getExplainationId());
                if (row != null) {
                    showDetails.setValue(row.toShow());
                }
            }
        }

        final BooleanFinishListener _downloadLoader = bookLoader.newWaitHandle("waitStory");
        // The first flag tells the item whether the book is a dubbing video. The result of this
        // download alone is passed to the story handle.
        item.downloadStroy(bookInfo.getBookType() == eBookType.dubbing_video, eLoadStoryType.welveVia, progressUpdater, new ResultCallback<BookViewItem>() {
            @Override
            public void onResult(boolean success, BookViewItem studyItem) {
                _downloadLoader.onFinish(success);
            }
        });
        bookLoader.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(final boolean bSuccess) {
                AppBootstrap.appRuntime.mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onResult(bSuccess, showDetails.value);
                    }
                });
            }
        });
    }

    /**
     * Created lazily in refreshLessonList. Callbacks that can run before the first header setup
     * check it for null.
     */
    private RecyclerViewBinder<BookViewItem, LessonViewHolder> lessonBinder;
    private HorizontalListBinder<String> categoryBinder;
    PlaylistPresenter lessonLoader;
    private RecyclerView lessonsView;
    /**
     * Only the share button changes it here, between 0 and 1. Mode 2 is read by bindLessonStates
     * and the share icon handler.
     */
    private int viewMode = 0; // 0 :normal, 1:sharemode, 2:recordedOnly
    private TextView listLineView;

    private void setupEmptyViews() {
    }

    /**
     * Compares String.valueOf(lessonId) with each item's lessonId. For example, a stored id "007"
     * never matches 7, because "7" is compared. The break only leaves the inner loop, so later
     * pages are still scanned. When a match leaves selectedLessonIndex above -1, the lesson is
     * highlighted with focus and its tab is selected, which needs categoryBinder to exist already.
     */
    private void selectLessonById(int lessonId) {
        for (int i = 0; i < bookInfo.getPageCount(); i++) {
            for (int j = 0; j < bookInfo.getPage(i).getCount(); j++) {
                if (String.valueOf(lessonId).equals(bookInfo.getPage(i).getItem(j).getLessonId())) {
                    categoryIndex = i;
                    lessonIndex = j;
                    selectedLessonIndex = j;
                    break;
                }
            }
        }

        if (selectedLessonIndex > -1) {
            lessonSelected = true;
            refreshLessonList(true);
            categoryBinder.refresh();
            categoryBinder.selectItem(categoryIndex);
        }
    }

    private List<CourseOption> lessonItems;

    /**
     * Flattens all pages into search options. label.name holds the lesson id, and code and
     * description hold the page and item indexes as strings. For example, page 1 item 3 gives code
     * "1" and description "3", which the search handler parses back.
     */
    private void buildLessonItems() {
        lessonItems = new ArrayList<>();
        for (int i = 0; i < bookInfo.getPageCount(); i++) {
            for (int j = 0; j < bookInfo.getPage(i).getCount(); j++) {
                CourseOption option = new CourseOption();
                option.title = bookInfo.getPage(i).getItem(j).getTitle();
                CourseLabels label = new CourseLabels();
                label.name = bookInfo.getPage(i).getItem(j).getLessonId();
                label.code = String.valueOf(i);
                label.description = String.valueOf(j);
                option.data = label;
                lessonItems.add(option);
            }
        }
    }

    /**
     * Back submits the pending record in offline mode, then finishes. The change-book entry
     * appears only when changeMaterialEnabled is true and the user is a student with sync
     * material, or the book passes isChampionBook or isHulalaBook.
     */
    private void bindTopButtons() {
        ColorFiltImageView lessonlistBackBtn = (ColorFiltImageView) findViewById(R.id.lessonlist_back_btn);
        lessonlistBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (AppBootstrap.appSettings.isOfflineMode()) {
                    submitLearningRecord();
                }
                finish();
            }
        });
        if (changeMaterialEnabled &&
                ((AppBootstrap.userSession.isStudent() && AppBootstrap.subjectModelConfig.isSyncMaterial) || isChampionBook() ||
                        isHulalaBook())) {

            ColorFilterTextView change_book_tv = (ColorFilterTextView) findView2(R.id.change_book_tv);
            change_book_tv.setVisibility(View.VISIBLE);
            change_book_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    PublicMetrialActivity.start(getHostActivity(), false, paidBookType, bindType);
                }
            });
        }
    }

    /**
     * Needs the subject config flag, a non-null institution extended config with its own flag, and
     * an exact paidBookType match. A null extended config gives false.
     */
    private boolean isHulalaBook() {
        if (AppBootstrap.subjectModelConfig.hasHulala && AppBootstrap.userSession.institution.instExtendConfig != null && AppBootstrap.userSession.institution.instExtendConfig.hasHulala) {
            if ("Hulala_Book".equals(paidBookType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same three conditions as isHulalaBook, with the champion flags and type string.
     */
    private boolean isChampionBook() {
        if (AppBootstrap.subjectModelConfig.hasChampionBook && AppBootstrap.userSession.institution.instExtendConfig != null && AppBootstrap.userSession.institution.instExtendConfig.hasChampion) {
            if ("Champion_Book".equals(paidBookType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the binder on first use, then refreshes. The click listener is set again on every
     * call. A card tap sets the pending lesson, submits it in offline mode, rejects positions over
     * the open limit and locked lessons, and then chooses: Listen goes to onPlayLessonAt, dubbing
     * video books open Play, attainment books with available audio open the audio player, and
     * anything else opens with the default type.
     */
    private void refreshLessonList(boolean requestFocus) {
        if (lessonBinder == null) {
            lessonBinder = new RecyclerViewBinder<BookViewItem, LessonViewHolder>(this, lessonsView, new LSDividerItemDecoration(0, 0, 0), 1, 1);
            lessonBinder.setup(this, this, -1);
            lessonBinder.refresh();
        } else {
            lessonBinder.refresh();
        }

        lessonBinder.setOnItemClickListener(new RecyclerAdapterBase.OnItemClickListener<BookViewItem, LessonViewHolder>() {
            @Override
            public void onItemClick(LessonViewHolder holder, int index, final BookViewItem item) {
                pendingLessonId = item.getLessonId();

                if (AppBootstrap.appSettings.isOfflineMode()) {
                    submitLearningRecord();
                }
                if (isOverOpenLimit(index)) {
                    showLongToast(SkinUtils.getString(R.string.description_online_readrecord_view_limit));
                    return;
                }
                if (handleLockedLesson(item)) {
                    return;
                }

                lessonIndex = index;
                pendingLessonId = item.getLessonId();
                if (item.defaultShowType() == eBVShowType.Listen) {
                    onPlayLessonAt(index);
                } else if (bookInfo.getBookType() == eBookType.dubbing_video) {
                    openLesson(item, eBVShowType.Play);
                } else if (isAttainmentBook() && isAudioAvailable(item)) {
                    AudioPlayingActivity.launch(activity, (PhotoShowBookView) item, true);
                } else {
                    openLesson(item, null);
                }

                lessonSelected = false;
                // A tapped card loses the selected background at once, without waiting for a
                // rebind.
                SkinUtils.setViewBackground(holder.root, R.drawable.new_card_bg);
            }
        });
        // requestFocus false only scrolls to the selected position. true selects it.
        if (selectedLessonIndex >= 0) {
            if (!requestFocus) {
                lessonBinder.scrollToPosition(selectedLessonIndex, true);
            } else {
                lessonBinder.selectPosition(selectedLessonIndex, true);
            }
        }
    }

    /**
     * With zero pages the list is hidden and no message handlers are registered, so later messages
     * cannot refresh a list that does not exist.
     */
    private void findLessonViews() {
        titleView = (TextView) findView2(R.id.lessonlist_title_tv);
        titleView.setTypeface(ViewStyleHelper.getDefaultTypeface(this));
        copyrightView = (TextView) findView2(R.id.lessonlist_copyright_tv);
        lessonsView = (RecyclerView) findView2(R.id.lessonlist_lessons_view);
        listLayout = (AutoLinearLayout) findView2(R.id.ll_list);
        listLineView = (TextView) findView2(R.id.list_line);

        // 配音课件显示分割线
        if (bookInfo.getBookType() == eBookType.dubbing_video) {
            listLineView.setVisibility(View.VISIBLE);
        } else {
            listLineView.setVisibility(View.GONE);
        }

        if (bookInfo.getPageCount() == 0) {
            lessonsView.setVisibility(View.INVISIBLE);
            return;
        }

        // 更新任务书完成状态
        registerCallback(EventCodes.TASK_ELEMENT, new Callback() {
            @Override
            public void onMessage(int what, Object object) {
                BookViewPages page = bookInfo.getPage(categoryIndex);
                if (page == null) return;
                for (int i = 0; i < page.getCount(); i++) {
                    if (!(page.getItem(i) instanceof BookViewTaskBase)) continue;
                    if (!(object instanceof TaskElement)) continue;
                    TaskElement task = (TaskElement) object;
                    BookViewTaskBase base = (BookViewTaskBase) page.getItem(i);
                    if (base == null || task == null) continue;
                    if (base.isSameTask(task)) {
                        base.updateAnswer(task);
                        if (lessonBinder != null) {
                            lessonBinder.refresh();
                        }
                        if (i == lessonIndex) {
                            break;
                        }
                    }
                }
            }
        });

        // Message 32 rebinds all rows.
        registerCallback(32, new Callback() {
            @Override
            public void onMessage(int what, Object object) {
                lessonBinder.refresh();
            }
        });

        // 解锁对应 mediaId 的课件
        registerCallback(77, new Callback() {
            @Override
            public void onMessage(int what, Object object) {
                if (!(object instanceof String[])) {
                    return;
                }
                if (getHostActivity() == null) return;
                if (!getHostActivity().isActivityAlive()) {
                    return;
                }
                String[] mediaIds = (String[]) object;
                if (mediaIds == null) return;
                for (String mediaId : mediaIds) {
                    int pageCount = bookInfo.getPageCount();
                    for (int i = 0; i < pageCount; i++) {
                        unlockLessonsByMedia(i, mediaId);
                    }
                    lessonBinder.refresh();
                }
            }
        });
    }

    /**
     * The empty text is shown only when there are no pages. Preview mode swaps the text whether or
     * not it is visible.
     */
    private void showNoDataView() {
        TextView nodata = (TextView) findViewById(R.id.bookview_nodata);
        setSkinText(nodata, R.string.description_ndqmyzy);
        nodata.setVisibility(bookInfo.getPageCount() > 0 ? View.INVISIBLE : View.VISIBLE);
        if (previewMode) {
            nodata.setText(SkinUtils.getString(R.string.message_alt_no_works_please_add));
        }
        ViewStyleHelper.applyTypeface(this, nodata);
    }

    /**
     * The type label is hidden, but its text is still set to the task or unit wording from the
     * view type. Each tab cell shows a page title. The selected tab gets white text on the theme
     * background, the others black on white.
     */
    private void setupCategoryTabs() {
        LSHorizontalScrollView categoryContainer = (LSHorizontalScrollView) findViewById(R.id.lessonlist_category_container);
        categoryTypeView = (TextView) findView2(R.id.lessonlist_category_type_view);
        categoryTypeView.setVisibility(View.GONE);
        if (bookInfo.getViewType() == eBookViewType.task) {
            categoryTypeView.setText(SkinUtils.getString(R.string.description_zylx));
        } else {
            categoryTypeView.setText(SkinUtils.getString(R.string.description_d_yuan));
        }
        categoryBinder = new HorizontalListBinder<String>(categoryContainer, new CellRenderer<String>() {
            private TextView categoryText;
            private View typeContainer;
            private final int blackColor = SkinUtils.getColor(R.color.black_text_color_2);
            private final int whiteColor = SkinUtils.getColor(R.color.ls_color_white);

            @Override
            public View createCellView(ViewGroup parent) {
                View view = getLayoutInflater().inflate(R.layout.cell_category, parent, false);
                typeContainer = view.findViewById(R.id.type_container);
                categoryText = (TextView) view.findViewById(R.id.category_child);
                view.setTag(this);
                return view;
            }

            @Override
            public void bindCell(final int position, View view, String data) {
                if (data == null) {
                    return;
                }

                categoryText.setTextColor(position == categoryIndex ? whiteColor : blackColor);
                if (position == categoryIndex) {
                    SkinUtils.setTextColor(categoryText, R.color.ls_color_white);
                    typeContainer.setBackground(SkinUtils.getDrawable(R.drawable.name_bg_theme));
                } else {
                    SkinUtils.setTextColor(categoryText, R.color.ls_color_black);
                    typeContainer.setBackground(SkinUtils.getDrawable(R.drawable.name_bg_white));
                }

                categoryText.setText(data);
                // Tapping a tab's text clears the card selection, moves to the first lesson of
                // that page, and reruns setupHeaderAndButtons. Because selectedLessonIndex is -1,
                // refreshLessonList neither scrolls nor selects.
                categoryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        selectedLessonIndex = -1;
                        lessonIndex = 0;
                        categoryIndex = position;
                        lessonSelected = false;
                        setupHeaderAndButtons();
                        categoryBinder.refresh();
                    }
                });
            }

            @Override
            public Class<?> getCellClass() {
                return this.getClass();
            }

            @Override
            public void setCellVisible(View cell, boolean bVisible) {
            }
        });

        // The binder-level click only switches the page and refreshes. It does not reset
        // lessonIndex or selectedLessonIndex.
        categoryBinder.setOnItemClickListener(new HorizontalListBinder.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, int position, String data) {
                categoryIndex = position;
                categoryBinder.refresh();
                lessonSelected = false;
                if (lessonBinder != null) {
                    lessonBinder.refresh();
                }
            }
        });

        // One title per page in page order, so a tab position equals its page index.
        List<String> dataList = new ArrayList<>();
        for (int i = 0; i < bookInfo.getPageCount(); i++) {
            dataList.add(bookInfo.getPage(i).getTitle());
        }
        categoryBinder.setData(dataList);
    }

    private BookViewPages getCurrentPages() {
        return bookInfo.getPage(categoryIndex);
    }

    /**
     * Ignores the paging arguments and returns the whole current page. Null items are skipped, and
     * items with video are kept only in offline mode. For example, an online page of [audio,
     * video, pictures] yields [audio, pictures]. If the first result is a BVStoryBook, delivery
     * waits for its cache check and then runs on the UI thread; otherwise the callback runs at
     * once.
     */
    @Override
    public void loadPage(int nPageIndex, int nPageCount, final ListCallback<BookViewItem> callback) {
        final List<BookViewItem> datas = new ArrayList<>();
        BookViewPages page = getCurrentPages();
        if (page != null) {
            for (int i = 0; i < page.getCount(); i++) {
                final BookViewItem item = page.getItem(i);
                if (item == null) {
                    continue;
                }
                if (AppBootstrap.appSettings.isOfflineMode() || !item.hasVideo()) {
                    datas.add(item);
                } else if (AppBootstrap.appSettings.isOfflineMode()) {
                    datas.add(item);
                }
            }
        }
        if (datas.size() > 0 && datas.get(0) != null && datas.get(0) instanceof BVStoryBook) {
            BVStoryBook bvItem = (BVStoryBook) datas.get(0);
            bvItem.checkLessonCache(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    runOnUiThread(() -> callback.onDataLoaded(datas, null));
                }
            });
        } else {
            callback.onDataLoaded(datas, null);
        }
    }

    /**
     * Expects a page at categoryIndex. playCurrentVideo is its only caller here.
     */
    private BookViewItem getCurrentLesson() {
        return bookInfo.getPage(categoryIndex).getItem(lessonIndex);
    }

    @Override
    public LessonViewHolder createHolder(ViewGroup parent, int viewType_ignore) {
        LessonViewHolder holder = new LessonViewHolder(parent, viewType_ignore);
        return holder;
    }

    /**
     * The card's item comes from lessonBinder at this position. The passed not_used item is also
     * read, for its lock state, media flags, recording ability and examine flag.
     */
    @Override
    public void bindHolder(LessonViewHolder holder, final int position, BookViewItem not_used) {

        final BookViewItem item = lessonBinder.getItem(position);

        holder.bind(position, item, bookInfo.getViewType() != eBookViewType.task);

        // A locked lesson gets the gray details background and no new click listener.
        if (item.hasLessonDetails()) {
            holder.detailBtn.setVisibility(View.VISIBLE);
            if (not_used.isLocked()) {
                holder.detailBtn.setBackground(SkinUtils.getDrawable(R.drawable.old_attainment_gray_detail));
            } else {
                holder.detailBtn.setOnClickListener((v) -> showLessonDetails(item, v));
                holder.detailBtn.setBackground(SkinUtils.getDrawable(R.drawable.old_attainment_detail));
            }
        } else {
            holder.detailBtn.setVisibility(View.GONE);
        }

        // The limit badge appears only past the free open count, and tapping it repeats the limit
        // message.
        holder.readLimitBtn.setVisibility(isOverOpenLimit(position) ? View.VISIBLE : View.GONE);
        holder.readLimitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                showLongToast(SkinUtils.getString(R.string.description_online_readrecord_view_limit));
            }
        });
        // INVISIBLE keeps the lock icon's space, so the card layout does not shift between locked
        // and unlocked rows.
        holder.lockIcon.setVisibility(not_used.isLocked() ? View.VISIBLE : View.INVISIBLE);
        holder.lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                handleLockedLesson(not_used);
            }
        });
        // Builds "position+1/count" and splits it at the first slash, so the index is black and
        // the "/count" part light. For example, position 2 on a 10-item page gives "3/10", colored
        // as "3" and "/10".
        String progressTitle = String.format("%d/%d", position + 1, bookInfo.getPage(categoryIndex).getCount());
        String[] progressTitles = progressTitle.split("[/]", 2);
        holder.indexText.setText(SpanHelper.colorBetween(progressTitle, progressTitles[0], "/" + progressTitles[1], SkinUtils.getColor(R.color.ls_color_black), SkinUtils.getColor(R.color.ls_color_light)));
        holder.titleText.setText(item.getTitle());
        holder.titleText.setText(item.getTitle());

        // Practice needs the practice feature, a student and a book that is not a dubbing video.
        boolean practiseEnabled = AppBootstrap.subjectModelConfig.hasPractice && AppBootstrap.userSession.isStudent() && bookInfo.getBookType() != eBookType.dubbing_video;
        // Only book and slide types can be dubbed. dubbing_video is added further down with |=.
        boolean dubbingEnabled = bookInfo.getBookType() == eBookType.book || bookInfo.getBookType() == eBookType.slide;
        boolean canDub = false;
        boolean canPlay = false;
        // With practice enabled, play needs audio, pictures or video, a book that is not an exam,
        // and a non-help session. Dubbing needs a dubbable type, a recordable item, a permitted
        // role and a non-help session. Dubbing videos turn both on. For example, an exam book with
        // audio gets canPlay false.
        if (AppBootstrap.subjectModelConfig.hasPractice) {

            canPlay = not_used.hasAudio() || not_used.hasPictures() || not_used.hasVideo();
            canPlay &= bookInfo.getBookType() != eBookType.exam;
            canPlay &= !helpBook;
            canDub = dubbingEnabled & not_used.canUserRecord();
            canDub &= (AppBootstrap.userSession.isTeacher() || AppBootstrap.subjectModelConfig.isSpeechClass()
                    || (AppBootstrap.userSession.isStudent() && AppBootstrap.subjectModelConfig.hasRecordingWork));
            canDub &= !helpBook;
            canDub |= bookInfo.getBookType() == eBookType.dubbing_video;
            canPlay |= bookInfo.getBookType() == eBookType.dubbing_video;
        } else {
            // Without practice, play is allowed for book or slide items with audio or pictures, or
            // with video when bindType is an enabled champion or hulala binding. Otherwise only
            // dubbing videos can play.
            if (dubbingEnabled && (not_used.hasAudio() || not_used.hasPictures())) {
                canPlay = true && !helpBook;
            } else if (dubbingEnabled && not_used.hasVideo()
                    && (this.bindType != null && (this.bindType == eBindType.Champion_Book && AppBootstrap.subjectModelConfig.hasChampionBook()
                    || this.bindType == eBindType.Hulala_Book && AppBootstrap.subjectModelConfig.isHasHulala()))) {
                canPlay = true && !helpBook;
            } else {
                canPlay = bookInfo.getBookType() == eBookType.dubbing_video;
            }


            canDub = dubbingEnabled && not_used.canUserRecord()
                    // 这些角色都具备录音权限 -- 老师，跟读课件，有录音权限的学生
                    && (AppBootstrap.userSession.isTeacher() || AppBootstrap.subjectModelConfig.isSpeechClass()
                    || (AppBootstrap.userSession.isStudent() && AppBootstrap.subjectModelConfig.hasRecordingWork))
                    // 不是帮作答
                    && !helpBook;
            canDub |= bookInfo.getBookType() == eBookType.dubbing_video;
        }

        // The exercise button appears for BVStoryBook items that have an examine and only outside
        // product7 independent mode.
        final boolean showExam = not_used instanceof BVStoryBook && not_used.hasExamine() && !AppBootstrap.isProduct7Independent();
        bindLessonStates(holder, item, canPlay, canDub, practiseEnabled, showExam);

        // For a champion or hulala binding with either feature on, the video plays directly and no
        // lock or download flow runs after the lock check. Otherwise Listen items go to
        // onPlayLessonAt and others open with Play. The position and pending lesson are recorded
        // after the action starts.
        holder.playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if (handleLockedLesson(item)) {
                    return;
                }
                if (bindType != null && (bindType == eBindType.Champion_Book || bindType == eBindType.Hulala_Book) && (AppBootstrap.subjectModelConfig.hasChampionBook() || AppBootstrap.subjectModelConfig.isHasHulala())) {
                    ((BookViewItem) item).playVideo(BookViewActivity.this, null);
                } else {
                    if (item.defaultShowType() == eBVShowType.Listen) {
                        onPlayLessonAt(position);
                    } else {
                        openLesson(item, eBVShowType.Play);
                    }
                }

                lessonIndex = position;
                pendingLessonId = item.getLessonId();
                lessonSelected = false;
                SkinUtils.setViewBackground(holder.root, R.drawable.new_card_bg);
            }
        });

        // Evaluation is shown only when the book's assessment is ok, the user and institution
        // allow it, the item's assessment equals the book's, and AiChinese is off.
        final boolean showEvalute = voiceAssessType == eVoiceAssessType.ok && AppBootstrap.userSession.isVoiceAssessEnabled()
                && AppBootstrap.userSession.institution.canEvaluate() && voiceAssessType == item.getVoiceAssess() && !AppBootstrap.subjectModelConfig.hasAiChinese();
        holder.evaluateBtn.setVisibility(showEvalute ? View.VISIBLE : View.GONE);

        // No lock check here, because openLesson runs handleLockedLesson first. Dubbing videos use
        // VideoDubbing, others use Record.
        holder.recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                lessonIndex = position;
                pendingLessonId = item.getLessonId();
                if (bookInfo.getBookType() == eBookType.dubbing_video) {
                    openLesson(item, eBVShowType.VideoDubbing);
                } else {
                    openLesson(item, eBVShowType.Record);
                }
                lessonSelected = false;
                SkinUtils.setViewBackground(holder.root, R.drawable.new_card_bg);
            }
        });
        holder.practiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if (handleLockedLesson(item)) {
                    return;
                }
                final BaseActivity activity = getHostActivity();
                // The practice result only redraws the list, so practised marks update after
                // returning.
                BookActionHelper.openLessonBook(activity, (BVStoryBook) item, item.getMediaId(), item.getLessonId(), ((BVStoryBook) item).canJudgeSmtDone(), new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (lessonBinder != null) {
                            lessonBinder.refresh();
                        }
                    }
                });
            }
        });
        // The exam label changes only for science-classified students. The practice label is
        // always reset.
        if (AppBootstrap.subjectModelConfig.isScienceClassify() && AppBootstrap.userSession.isStudent()) {
            holder.examBtn.setText(SkinUtils.getString(R.string.cell_button_make_dowork));
        }
        holder.practiceBtn.setText(SkinUtils.getString(R.string.button_practice));
        holder.examBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (handleLockedLesson(item)) {
                    return;
                }
                if (item instanceof BVStoryBook && item.hasExamine()) {
                    String examUrl = item.getExamUrl();
                    // Teachers and students get different exam URLs, both told whether the lesson
                    // is already exercised, and the income parameter for material exercises is
                    // appended. A result code of 10 marks the lesson exercised and redraws the
                    // list.
                    String examFullUrl = AppBootstrap.userSession.isTeacher() ? ExamUrlUtils.buildExamUrl(examUrl, true, item.isExercised()) : ExamUrlUtils.buildStudentExamUrl(examUrl, item.isExercised());

                    examFullUrl += ExamUrlUtils.buildIncomeParam(eInComeEnum.MATERIALS_EXERCISE);
                    ExerciseActivity.launch(getHostActivity2(), new ExerciseActivity.Parameter(examFullUrl, eContentType.Exam), new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            if (10 == resultCode) {
                                AppBootstrap.userManager.markExercised(item.getLessonId(), true);
                                if (lessonBinder != null) {
                                    lessonBinder.refresh();
                                }
                            }
                        }
                    });
                }
            }
        });

        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if (handleLockedLesson(item)) {
                    return;
                }
                // Recorded status only counts in mode 2. Every share offers the group option built
                // here.
                final boolean isRecorded = (viewMode == 2 && (((BookViewItem) item).isRecorded() || ((BookViewItem) item).hasExplaination()));
                final boolean isSharemode = viewMode == 1;
                final List<ShareItem> options = new ArrayList<>();
                options.add(new ShareGroupOption(SkinUtils.getString(R.string.description_b_ji_ban), eContentType.EduLesson, item.getLessonId(), item.getTitle()));
                if (isRecorded || isSharemode) {
                    if (item instanceof PhotoShowBookView) {
                        if (viewMode == 1) {
                            // In share mode, a video-only item has its size checked first. Sharing
                            // inside is allowed below 150 MiB, which is 157286400 bytes. For
                            // example, a 200 MiB video (209715200 bytes) gets canShareInside false
                            // and the warning formatted with 150.
                            if (item.hasVideo() && !item.hasPictures() && !item.hasAudio()) {
                                AppBootstrap.storageManager.probeUrl(item.getVideoUrl(), new ResultCallback<ProbeResult>() {
                                    @Override
                                    public void onResult(boolean success, ProbeResult result) {
                                        String warning = String.format(SkinUtils.getString(R.string.message_tst_video_too_large_to_share_enq), 150);
                                        boolean canShareInside = result.contentLength < 150 * 1024 * 1024;
                                        boolean canShareOutside = item.canShareOutside();
                                        ShareUtils.shareLessonList(getHostActivity(), mediaId, item.getLessonId(), item.getTitle(), item.getCoverUrl(), options, canShareOutside, canShareInside, warning);
                                    }
                                });
                            } else {
                                // Other items can be shared outside only when the item allows it
                                // and has audio or pictures.
                                boolean canShareOutside = item.canShareOutside() && (item.hasAudio() || item.hasPictures());
                                ShareUtils.shareLessonListSimple(getHostActivity(), mediaId, item.getLessonId(), item.getTitle(), item.getCoverUrl(), options, canShareOutside);
                            }
                        } else if (viewMode == 2) {
                            // In mode 2, teachers share their explanation show and others share
                            // their recorded story.
                            if (AppBootstrap.userSession.isTeacher()) {
                                openExplanationShow(item);
                            } else {
                                openStoryPlayback(item);
                            }
                        }
                    }
                } else {
                    ((BookViewItem) item).playVideo(BookViewActivity.this, null);
                    lessonIndex = position;
                    pendingLessonId = item.getLessonId();
                }
            }
        });

        holder.mediaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (handleLockedLesson(item)) {
                    return;
                }
                // Attainment books with available audio open the audio player. Everything else
                // plays the video.
                if (isAttainmentBook() && isAudioAvailable(item)) {
                    AudioPlayingActivity.launch(activity, (PhotoShowBookView) item, true);
                } else {
                    item.playVideo(BookViewActivity.this, null);
                }
                lessonIndex = position;
                pendingLessonId = item.getLessonId();
                lessonSelected = false;
                SkinUtils.setViewBackground(holder.root, R.drawable.new_card_bg);
            }
        });

        // The highlight needs both conditions, so a card tap, which sets lessonSelected to false,
        // removes it on the next bind.
        if (selectedLessonIndex == position && lessonSelected) {
            SkinUtils.setViewBackground(holder.root, R.drawable.new_card_bg_select);
        } else {
            SkinUtils.setViewBackground(holder.root, R.drawable.new_card_bg);
        }

        // Offline mode marks the recorded lesson on its page. Online mode hides the exercise
        // button, which overrides bindLessonStates.
        if (AppBootstrap.appSettings.isOfflineMode()) {
            if (recordedCategoryIndex == categoryIndex && recordedLessonIndex == position) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
        } else {
            holder.exerciseBtn.setVisibility(View.GONE);
        }

    }

    /**
     * 课件被点击时处理锁定状态
     *
     * @param lesson
     * @return true 课件处于锁定状态, 阻止继续打开, 否则走正常流程
     */
    private boolean handleLockedLesson(BookViewItem lesson) {
        if (isLessonLocked(lesson)) {// 锁控制
            // Locked open_2 lessons go by the book's paid type: NG-like books go to optional
            // exchange, the one literal type go to the code helper, and other types go to the
            // purchase dialog. Other locked lessons always get the purchase dialog. Each case
            // returns true so the caller stops.
            if (lesson.getOpenType() == eOpenType.open_2) {
                if (PaidBookTypeConstant.likeNGBook(bookInfo.getPaidBookType())) { // NG书
                    LessonOpener.openBookWithOptionalExchange(getHostActivity(), lesson, true, eActiveOrigin.other, true, bookInfo.getPaidBookType(),
                            this::onExchangeDone);
                } else if ("Hmketang_Book".equals(bookInfo.getPaidBookType())) {
                    HaiMaBookHelper.openBookWithCode(getHostActivity(), lesson, true, eActiveOrigin.other, true, this::onPurchaseDone);
                } else {
                    showPurchaseDialog(lesson);
                }
            } else {
                showPurchaseDialog(lesson);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 兑换完成动作
     *
     * @param success
     */
    private void onExchangeDone(boolean success) {
        if (success) {
            reloadBook();
        }
    }

    /**
     * 兑换完成动作
     *
     * @param success
     */
    private void onPurchaseDone(boolean success) {
        if (success) {
            reloadBook();
        }
    }

    /**
     * Both icons start as GONE. In normal mode the media icon shows for available video (not
     * dubbing video) or attainment audio. In the other modes the share icon shows for share mode
     * or recorded items in mode 2, otherwise for available video. hasDubOrExam is set only from
     * hasDub.
     */
    private void bindLessonStates(LessonViewHolder holder, BookViewItem item, boolean hasPlay, boolean hasDub, boolean hasPractice, boolean hasExam) {
        boolean hasDubOrExam = false;
        if (hasDub) {
            hasDubOrExam = true;
        }
        // 分享图标
        holder.shareIcon.setVisibility(View.GONE);
        // 播放图片
        holder.mediaIcon.setVisibility(View.GONE);
        // 普通模式
        if (viewMode == 0) {
            if (bookInfo.getBookType() != eBookType.dubbing_video && isVideoAvailable(item)) {
                SkinUtils.setBackgroundRes(holder.mediaIcon, R.drawable.ls_book_frame_video);
                holder.mediaIcon.setVisibility(View.VISIBLE);
            } else if (isAttainmentBook() && isAudioAvailable(item)) {
                SkinUtils.setBackgroundRes(holder.mediaIcon, R.drawable.ls_book_frame_audio);
                holder.mediaIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mediaIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            boolean isStudentRecorded = (!AppBootstrap.userSession.isTeacher()) && item.isRecorded();
            boolean isTeacherRecorded = (AppBootstrap.userSession.isTeacher()) && item.isRecorded();
            if ((viewMode == 2 && (isStudentRecorded || isTeacherRecorded)) || (viewMode == 1) // 分享模式
            ) {
                holder.shareIcon.setVisibility(View.VISIBLE);
                SkinUtils.setBackgroundRes(holder.shareIcon, R.drawable.ls_share_btn);
            } else if (isVideoAvailable(item)) {
                SkinUtils.setBackgroundRes(holder.mediaIcon, R.drawable.ls_book_frame_video);
                holder.mediaIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mediaIcon.setVisibility(View.INVISIBLE);
            }
        }

        // Attainment books never show the audio button or record mark from these flags.
        holder.audioBtn.setVisibility(hasPlay && !isAttainmentBook() ? View.VISIBLE : View.GONE);
        holder.readMark.setVisibility(item.isReaded() ? View.VISIBLE : View.INVISIBLE);
        holder.recordMark.setVisibility(hasDub && !isAttainmentBook() ? View.VISIBLE : View.GONE);

        // Sync-material students never see the record mark. The same rule hides the practise
        // button further down.
        if (AppBootstrap.subjectModelConfig.isSyncMaterial && AppBootstrap.userSession.isStudent()) {
            holder.recordMark.setVisibility(View.GONE);
        }


        // Dubbing videos label the button as dub and mark dubbed items. Other books label it as
        // explanation for teachers outside preview mode, otherwise as recording, and the dubbed
        // mark follows isRecorded.
        if (hasDub) {
            if (bookInfo.getBookType() == eBookType.dubbing_video) {
                SkinUtils.setText(holder.recordBtn, R.string.button_dub);
                holder.dubbedMark.setVisibility(item.isDubbinged() ? View.VISIBLE : View.INVISIBLE);
            } else {
                if (item.isRecorded()) {
                    if (AppBootstrap.userSession.isTeacher() && !previewMode) {
                        SkinUtils.setText(holder.recordBtn, R.string.button_jiang_jie);
                    } else {
                        SkinUtils.setText(holder.recordBtn, R.string.button_ly);
                    }
                    holder.dubbedMark.setVisibility(View.VISIBLE);
                } else {
                    if (AppBootstrap.userSession.isTeacher() && !previewMode) {
                        SkinUtils.setText(holder.recordBtn, R.string.button_jiang_jie);
                    } else {
                        SkinUtils.setText(holder.recordBtn, R.string.button_ly);
                    }
                    holder.dubbedMark.setVisibility(View.INVISIBLE);
                }
            }
        }
        holder.exerciseBtn.setVisibility(hasExam ? View.VISIBLE : View.GONE);
        holder.exercisedMark.setVisibility(hasExam && item.isExercised() ? View.VISIBLE : View.GONE);
        holder.practiseBtn.setVisibility(hasPractice ? View.VISIBLE : View.GONE);

        if (AppBootstrap.subjectModelConfig.isSyncMaterial && AppBootstrap.userSession.isStudent()) {
            holder.practiseBtn.setVisibility(View.GONE);
        }

        holder.practisedMark.setVisibility(item.isPractised() ? View.VISIBLE : View.GONE);
        if (bookInfo.getBookType() == eBookType.dubbing_video) {

            SkinUtils.setText(holder.playBtn, R.string.button_play);
        }

        // Counts dub, exam and practice actions. Exactly one, outside attainment books, forces the
        // audio button visible even when hasPlay is false. Zero with hasPlay hides it. For
        // example, hasPlay true and no other action gives 0, so the button set visible above is
        // hidden.
        int btnsAmount = 0;
        if (hasDubOrExam) {
            btnsAmount++;
        }
        if (hasExam) {
            btnsAmount++;
        }
        if (hasPractice) {
            btnsAmount++;
        }
        if (btnsAmount == 1 && !isAttainmentBook()) {
            holder.audioBtn.setVisibility(View.VISIBLE);
        }
        if (btnsAmount == 0 && hasPlay) {
            holder.audioBtn.setVisibility(View.GONE);
        }


    }

    /**
     * Offline mode counts any video as available. Otherwise the video must already be downloaded.
     */
    private boolean isVideoAvailable(BookViewItem item) {
        if (item.hasVideo()) {// 有视频
            if (AppBootstrap.appSettings.isOfflineMode()) { // 离线模式
                return true;
            } else {
                return item.isVideoDownloaded();
            }
        }
        return false;
    }

    /**
     * Same rule for audio: offline accepts it as present, otherwise it must be downloaded.
     */
    private boolean isAudioAvailable(BookViewItem item) {
        if (item.hasAudio()) {// 有音频
            if (AppBootstrap.appSettings.isOfflineMode()) { // 离线模式
                return true;
            } else {
                return item.isAudioDownloaded();
            }
        }
        return false;
    }

    private void onPlayLessonAt(int index) {

    }

    /**
     * Plays the lesson at categoryIndex and lessonIndex, not the item passed to openLesson, so
     * lessonIndex must already point at it. Callers set it before they call openLesson.
     */
    private void playCurrentVideo() {
        getCurrentLesson().playVideo(this, null);
    }

    private void showPurchaseDialog(final BookViewItem item) {
        // The dialog click starts exchange for this book with the item's open type. A successful
        // exchange reloads the book.
        ExchangeCodeHelper.showExchangeCodeOrRun(getHostActivity(), true, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                Paper paper = new Paper();
                paper.contentId = mediaId;
                paper.contentType = eContentType.EduBook;
                paper.openType = item.getOpenType();
                ExchangeCodeActivity_V2.launch(activity, paper, eActiveOrigin.other, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isSuccess) {
                        if (isSuccess) {
                            reloadBook();
                        }
                    }
                });
            }
        });
    }

    private boolean isLessonLocked(BookViewItem item) {
        return item.isLocked();
    }

    /**
     * Positions are zero-based. For example, with maxBookOpenCount 3, positions 3 and up are over
     * the limit. Outside product7 independent mode nothing is limited.
     */
    private boolean isOverOpenLimit(int index) {
        // 超出免费打开教材数
        if (AppBootstrap.isProduct7Independent()) {
            if (index > AppBootstrap.kidsSetting.maxBookOpenCount - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the pending lesson id through getUsageRecordsByUser. When ErrorHandler accepts the
     * response, event 25 is posted with no payload.
     */
    private void submitLearningRecord() {
        if (TextUtils.isEmpty(pendingLessonId)) {
            return;
        }

        ServiceRegistry.albumService.getUsageRecordsByUser(pendingLessonId, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                if (ErrorHandler.handleResponse(getHostActivity(), response, e, SkinUtils.getString(R.string.description_scydjl), false, false)) {
                    AppBootstrap.appRuntime.eventBus.post(25, null);
                }
            }
        });
    }

    /**
     * 加载用户学习记录, requestFocus 为 true 时定位到最近学习的课件
     */
    private void loadUserRecords(String mediaId, boolean requestFocus) {
        ServiceRegistry.albumService.getUsageRecord(AppBootstrap.userSession.profile.userId, mediaId, eContentType.EduBook, new ResponseCallback<UserRecordResponse>() {
            @Override
            public void onResult(UserRecordResponse response, Exception e) {
                if (ErrorHandler.handleResponse(getHostActivity(), response, e, SkinUtils.getString(R.string.description_hqkwxh), false, false)) {
                    if (response != null) {
                        List<SUserUsageRecord> records = response.records;
                        if (records != null && records.size() > 0) {
                            // Only the first record is used. Its lessonId is parsed as an int and
                            // turned back into a string, so a non-numeric id throws. The break
                            // only leaves the inner loop.
                            int lessonId = Integer.valueOf(response.records.get(0).lessonId);
                            for (int i = 0; i < bookInfo.getPageCount(); i++) {
                                for (int j = 0; j < bookInfo.getPage(i).getCount(); j++) {
                                    if (String.valueOf(lessonId).equals(bookInfo.getPage(i).getItem(j).getLessonId())) {
                                        recordedCategoryIndex = i;
                                        recordedLessonIndex = j;
                                        if (requestFocus) {
                                            categoryIndex = i;
                                            lessonIndex = j;
                                            selectedLessonIndex = j;
                                        }
                                        break;
                                    }
                                }
                            }
                            // This also runs with requestFocus false when an earlier selection
                            // already set selectedLessonIndex. It then reapplies that selection
                            // and redraws the recorded mark.
                            if (selectedLessonIndex > -1) {
                                categoryBinder.refresh();
                                categoryBinder.selectItem(categoryIndex);
                                refreshLessonList(true);
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * Shows the lesson's details in a dialog after the click is tracked.
     */
    private void showLessonDetails(BookViewItem item, View v) {
        ClickTracker.onClick(v);
        AttainmentBookDetailDialog dialog = new AttainmentBookDetailDialog(getHostActivity(), item.getLessonDetails());
        dialog.show();
    }

    /**
     * An empty validDate gives the plain title. Otherwise the formatted date is appended in
     * full-width parentheses, and everything after the title is styled white at the small content
     * size. For example, the title "Math" styles only the parenthesized suffix.
     */
    private void setTitleWithDuration(TextView titleView, String validDate) {
        if (TextUtils.isEmpty(validDate)) {
            this.titleView.setText(bookInfo.getTitle());
        } else {
            String title = bookInfo.getTitle();
            String fullTitle = title + "（" + getString(R.string.title_sub_dqkcyxqz, DateUtils.formatChineseDate(validDate)) + "）";
            titleView.setText(SpanHelper.sizeAndColorFirst(fullTitle, fullTitle.substring(title.length()), Color.WHITE, ViewStyleHelper.getScaledDimenPx(getHostActivity(), R.dimen.text_content_small_font)));
        }
    }

    /**
     * 获取讲解并分享
     */
    private void openExplanationShow(BookViewItem item) {
        // Shares the lesson's explanation show by its show id as EduShow. A successful response
        // without show details only dismisses the loading. A failed response shows the
        // no-explanation toast.
        showLoadingOnUi();
        ServiceRegistry.questionService.getShowDetail(item.getLessonId(), item.getLessonContentType(), null, new ResponseCallback<GetShowDetailResponse>() {

            @Override
            public void onResult(GetShowDetailResponse response, Exception e) {
                dismissLoading();
                if (response != null && response.isSucess()) {
                    SShow showDetail = response.showDetails;
                    if (showDetail != null) {
                        String showId = showDetail.id;
                        ShareUtils.shareEduShow(getHostActivity(), showId, item.getLessonId(), item.getLessonContentType(), item.getTitle(), item.getCoverUrl(), AppBootstrap.userSession.profile.nickname, eContentType.EduShow, null, AppBootstrap.subjectModelConfig.isHasAchievement());
                    }
                } else {
                    showLongToast(SkinUtils.getString(R.string.message_tst_no_explanation_yet));
                }
            }
        });
    }

    private void openStoryPlayback(BookViewItem item) {
        // Shares the recorded story by the story's media id as EduStory with the recording
        // description. This local mediaId hides the field of the same name. A failed response
        // shows the no-recording toast.
        showLoadingOnUi();
        ServiceRegistry.questionService.getStoryInfo(item.getLessonId(), null, new ResponseCallback<StoryInfoResponse>() {
            @Override
            public void onResult(StoryInfoResponse response, Exception e) {
                dismissLoading();
                if (response != null && response.isSucess()) {
                    ContentBase story = response.story;
                    if (story != null) {
                        String mediaId = story.mediaId;
                        ShareUtils.shareEduShow(getHostActivity(), mediaId, item.getLessonId(), item.getLessonContentType(), item.getTitle(), item.getCoverUrl(), AppBootstrap.userSession.profile.nickname, eContentType.EduStory, SkinUtils.getString(ContentShare.DESCRIPTION_L_YIN), AppBootstrap.subjectModelConfig.isHasAchievement());
                    }
                } else {
                    showLongToast(SkinUtils.getString(R.string.message_tst_no_recording_yet));
                }
            }
        });
    }

}
