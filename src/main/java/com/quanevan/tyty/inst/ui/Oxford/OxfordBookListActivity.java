/*
 * Shows one course's lessons as a horizontal book list, with a study-progress counter, a validity
 * notice and buttons for code exchange and purchase. onCreate reads a CourseParam from the intent,
 * and initView wires the views, then gets the book list either from that param or from
 * CourseLoader and hands it to bindBookList. bindBookList builds the adapter and then asks the
 * ticket service for lesson stats, whose reply updates item statuses and the progress text and
 * scrolls the list. bookListResponse, statResponse, adapter and currentLessonId are shared by
 * these callbacks, so views and adapter must exist before any reply arrives. A successful exchange
 * clears the cached response, reloads the list and sets result 1 for the caller.
 */
package com.quanevan.tyty.inst.ui.Oxford;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.StatUserCourseLessonStep;
import com.quanevan.service.social.model.course.StatUserCourseLessonsResponse;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.common.activity.exchangeCode.SuperExchangeBase;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.SoundPlayerManager;
import com.quanevan.tyty.inst.ui.opw.beans.CourseParam;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.exchange.BookShowLauncher;
import app.helper.ClickThrottle;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.lesson.CourseLoader;
import app.lesson.StudyHistoryManager;
import app.lesson.WorkcellTaskPresenter;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import download2.ResultCallback;
import lecture.LessonData;
import tracking.ClickTracker;
import resource.SkinUtils;

import java.util.List;

public class OxfordBookListActivity extends BaseActivity {


    /* id */
    private String courseId;
    /* title */
    private String courseTitle;
    /* groupinfo */
    private SGroupInfo groupInfo;
    /* bg */
    private String backgroundPhotoUrl;
    /**
     * Lesson last opened in this course, read from StudyHistoryManager and updated on each lesson
     * click; when empty, scrolling targets the first lesson not yet done instead.
     */
    private String currentLessonId;
    /**
     * Cached book list; null makes loadBookList fetch from CourseLoader. findFirstLesson requires
     * it to be non-null.
     */
    private CourseBookListResponse bookListResponse;
    private String seriesId;
    private String seriesTitle;
    private CourseParam courseParam;
    /* 折叠按钮 */
    private ColorFiltButton foldButton;
    private ColorFiltImageView assignImageView;
    private WorkcellTaskPresenter taskManager;
    private RecyclerView recyclerView;
    private AutoRelativeLayout validityContainer;
    private TextView validityText;
    private AutoLinearLayout progressContainer;
    private TextView progressText;
    /**
     * Studied count from the previous updateProgress call, used as the baseline for deciding
     * whether to show the toast.
     */
    private int lastStudiedCount = 0;
    /**
     * Null until the first stats request succeeds; updateProgress does nothing while it is null.
     */
    private StatUserCourseLessonsResponse statResponse;

    private OxfordBookListAdapter adapter;

    /**
     * Only items with itemType 1 are checked, the ones carrying a courseLesson. With
     * currentLessonId "L3" the list scrolls to the item whose lesson id is "L3"; with no stored id
     * it scrolls to the first item whose status is not done. If nothing matches, the list stays
     * where it is.
     */
    private void scrollToTarget(List<CourseBookListResponse.OxfordBookItem> oxfordBookList) {
        if (oxfordBookList == null) {
            return;
        }

        for (int i = 0; i < oxfordBookList.size(); i++) {
            CourseBookListResponse.OxfordBookItem item = oxfordBookList.get(i);
            if (item.itemType == 1) {
                if(!TextUtils.isEmpty(currentLessonId)) {
                    if(item.courseLesson.getId().equals(currentLessonId)) {
                        recyclerView.smoothScrollToPosition(i);
                        return;
                    }
                }else {
                    if(item.status != eLectureStatus.done) {
                        recyclerView.smoothScrollToPosition(i);
                        return;
                    }
                }
            }
        }


    }

    /**
     * Shown only for an active lesson that has a validDate; otherwise the container is hidden.
     */
    private void showValidity(SSimpleLesson lesson) {
        if (lesson != null && !TextUtils.isEmpty(lesson.validDate) && lesson.isActive) {
            validityContainer.setVisibility(View.VISIBLE);

            DateUtils.DateFormatter formatter = DateUtils.dateOnlyFormatter;

            // The +1 counts the end date itself, so when daysBetween gives 2 from today's start to
            // validDate, the text shows 3 days.
            int days = formatter.daysBetween(formatter.getTodayStartText(), lesson.validDate) + 1;
            String content = SkinUtils.getString(R.string.description_kcyxqsy);
            content = String.format(content, days);
            // The day count inside the formatted text is coloured with the stress colour.
            SpannableString spannableString = SpanHelper.colorFirst(content, String.valueOf(days), SkinUtils.getColor(R.color.text_stress_color));
            validityText.setText(spannableString);
        } else {
            validityContainer.setVisibility(View.GONE);
        }

    }


    /**
     * The caller's callback receives this activity's result, which is 1 after a successful
     * exchange.
     */
    public static void start3(BaseActivity activity, CourseParam courseParam, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, OxfordBookListActivity.class);
        intent.putExtra("courseParam", courseParam);

        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Folded (selected) shows the assign icon and the fold drawable; unfolded hides the icon and
     * shows the unfold drawable.
     */
    private void updateFoldState(boolean isFolded) {
        assignImageView.setVisibility(isFolded ? View.VISIBLE : View.GONE);
        foldButton.setBackground(SkinUtils.getDrawable(isFolded ? R.drawable.ls_lecture_work_fold_btn : R.drawable.ls_lecture_work_unfold_btn));
    }

    private void exchangeAndLoad() {
        // Nothing happens before the list is loaded or when no lesson has a source lesson.
        SSimpleLesson firstLesson = bookListResponse == null ? null : findFirstLesson();
        if (firstLesson == null) {
            return;
        }
        Paper paper = new Paper();
        // The book is identified by the media id of the first lesson that has a source lesson.
        paper.contentId = firstLesson.mediaId;
        paper.contentType = eContentType.EduBook;
        ExchangeCodeActivity_V2.launch(getHostActivity(), paper, eActiveOrigin.paidBook, new SuperExchangeBase.Parameter("OPWAutodidacticism", "课程入口", courseId, courseTitle), new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    // Clearing the cache forces loadBookList to fetch the list again, so newly
                    // unlocked lessons appear.
                    bookListResponse = null;
                    loadBookList(new ValueCallback2<CourseBookListResponse>() {
                        @Override
                        public void onValue(CourseBookListResponse coursesResponse) {
                            // The items are rebuilt from the fresh response and progress is
                            // recounted without the toast. The adapter's data is replaced rather
                            // than a new adapter being made.
                            List<CourseBookListResponse.OxfordBookItem> data = coursesResponse.toOxfordBookList(courseParam.getSeriesCoverUrl());
                            updateProgress(data, false);
                            adapter.setNewData(data);
                            showValidity(findFirstLesson());

                        }
                    });

                    // Tells the activity that launched this one, through start3's callback, that
                    // an exchange went through.
                    setResult(1);
                }
            }
        });
    }

    private void initView() {
        ImageView bg = (ImageView) findView2(R.id.iv_book_list_bg);
        AppBootstrap.contentObserver.displayImage(backgroundPhotoUrl, bg, R.drawable.ls_oxford_bg);

        findView2(R.id.iv_book_list_back).setOnClickListener(this::onBackClick);

        // The assign icon and fold button are only looked up and wired for users allowed to assign
        // tasks.
        boolean canAssignTask = AppBootstrap.userSession.canAssignTask();
        if (canAssignTask) {
            assignImageView = (ColorFiltImageView) findView2(R.id.iv_course_list_assign);
            assignImageView.setOnClickListener(this::onAssignClick);
        }

        if (canAssignTask) {
            foldButton = (ColorFiltButton) findView2(R.id.iv_course_list_action);
            foldButton.setVisibility(View.VISIBLE);
            // Starts selected, so the list opens folded with the assign icon visible.
            foldButton.setSelected(true);
            foldButton.setOnClickListener(this::onFoldClick);

            updateFoldState(foldButton.isSelected());
        }

        AutoRelativeLayout exchange = (AutoRelativeLayout) findView2(R.id.rl_book_list_exchange_container);
        TextView tvExchange = (TextView) findView2(R.id.tv_book_list_exchange);
        // Pixel units, matching the pixel value from getScaledDimen.
        // Chinese uses t4, other languages use t6.
        tvExchange.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(tvExchange.getContext(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t6));
        exchange.setOnClickListener(this::onExchangeClick);

        AutoRelativeLayout buy = (AutoRelativeLayout) findView2(R.id.rl_book_list_sale_container);
        buy.setVisibility(View.VISIBLE);
        // The sale label is used only when the mall action is visible, the subject has a shopping
        // mall and it has no AI Chinese; this flag is also passed on to build the mall URL.
        final boolean showSaleButton = MainDataHelper.isActionVisible(eMainItemActionType.mall) && AppBootstrap.subjectModelConfig.hasShoppingMall() && !AppBootstrap.subjectModelConfig.hasAiChinese();
        TextView tvSale = (TextView) findView2(R.id.tv_book_list_sale);
        // Without sale rights or without the flag above, the same button reads as "buy".
        tvSale.setText(SkinUtils.getString(AppBootstrap.userSession.isSaleEnabled() && showSaleButton ? R.string.button_sale : R.string.description_buy));
        tvSale.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(tvSale.getContext(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t6));

        buy.setOnClickListener(v -> onSaleClick(showSaleButton, v));

        progressContainer = (AutoLinearLayout) findView2(R.id.book_study_progress_container);
        progressContainer.setOnClickListener(this::onProgressClick);
        progressText = (TextView) findView2(R.id.book_study_progress_tv);

        validityContainer = (AutoRelativeLayout) findView2(R.id.rl_book_list_validity_container);
        validityText = (TextView) findView2(R.id.tv_book_list_validity);

        recyclerView = (RecyclerView) findView2(R.id.rv_book_list);

        // Book items scroll sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        ColorFiltButton title = (ColorFiltButton) findView2(R.id.iv_book_list_title);
        // The progress, validity and list views must be assigned before this call, because the
        // callback runs at once when the response came in the intent.
        loadBookList(coursesResponse -> bindBookList(title, coursesResponse));
    }

    /**
     * Walks the lesson items (itemType 1) in order and counts one as studied while each has a stat
     * record. Counting stops at the first lesson without a record. With 5 lessons and records for
     * lessons 1, 2 and 4, the result is cnt 2, all 5 and the text "2/5", and lesson 4 keeps its
     * old status.
     */
    private void updateProgress(List<CourseBookListResponse.OxfordBookItem> dataList, boolean needShowToast) {
        if (statResponse == null) {
            LSLogUtils.dAli("mStatUserCourseLessonsResponse ==null");
            return;
        }

        if (dataList == null) {
            return;
        }

        List<StatUserCourseLessonStep> statUserCourseLesson = statResponse.statUserCourseLesson;

        // An empty stats list hides the progress counter entirely.
        if (statUserCourseLesson == null || statUserCourseLesson.size() <= 0) {
            progressContainer.setVisibility(View.GONE);
            return;
        }
        int cnt = 0;
        int all = 0;
        boolean isStop = false;

        for (int i = 0; i < dataList.size(); i++) {
            CourseBookListResponse.OxfordBookItem item = dataList.get(i);
            if (item.itemType == 1) {
                all++;
                // lessons are counted as studied until the first one without a record
                if (!isStop) {
                    boolean found = false;
                    for (int j = 0; j < statResponse.statUserCourseLesson.size(); j++) {

                        StatUserCourseLessonStep step = statResponse.statUserCourseLesson.get(j);
                        if (step.getLectureId().equals(item.courseLesson.getId())) {
                            found = true;
                            // The item's status is copied from the stat record, so the adapter
                            // shows it after notifyDataSetChanged.
                            item.status = step.getStatus();
                            cnt++;
                            break;
                        }
                    }

                    if (!found) {
                        isStop = true;
                    }
                }
            }
        }

        // The toast shows only when the count rose by more than 1 since the last call, e.g. from 2
        // to 4. The first load passes false and just sets the baseline.
        if (needShowToast && (cnt - lastStudiedCount > 1)) {
            showLongToastById(R.string.message_tst_yywcdkjywntbjs);
        }
        lastStudiedCount = cnt;

        progressText.setText(cnt + "/" + all + " " + SkinUtils.getString(R.string.description_jie));
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Needs bookListResponse to be non-null. Returns the source lesson of the first course lesson,
     * in unit order, that has a sourceHelper with a lesson. Empty units and lessons without a
     * source are skipped, and null is returned if none has one.
     */
    private SSimpleLesson findFirstLesson() {

        if (bookListResponse.getUnits() == null || bookListResponse.getUnits().size() == 0) {
            return null;
        }

        for (CourseBookListResponse.Units units : bookListResponse.getUnits()) {

            List<CourseBookListResponse.Units.CourseLesson> courseLessons = units.getCourseLessons();

            if (courseLessons == null || courseLessons.size() == 0) {
                continue;
            }

            for (CourseBookListResponse.Units.CourseLesson courseLesson : courseLessons) {
                if(courseLesson.getSourceHelper() == null || courseLesson.getSourceHelper().getLesson() == null) {
                    continue;
                }
                return courseLesson.getSourceHelper().getLesson();
            }
        }

        return null;
    }

    private void readIntent(Intent intent) {
        courseParam = (CourseParam) intent.getSerializableExtra("courseParam");
        if (courseParam != null) {
            groupInfo = courseParam.getGroupInfo();
            courseId = courseParam.getCourseId();
            courseTitle = courseParam.getCourseTitle();
            backgroundPhotoUrl = courseParam.getBackgroundPhotoUrl();
            // A response passed in the param spares the network load in loadBookList.
            bookListResponse = courseParam.getResponse();
            seriesId = courseParam.getSeriesId();
            seriesTitle = courseParam.getSeriesTitle();

        }

        // The stored lesson id is keyed by course id, matching what saveCurrentLessonId writes.
        currentLessonId = StudyHistoryManager.getInstance().getLessonHistory(getApplicationContext(), courseParam.getCourseId());
    }


    /**
     * Calls back with the cached response at once, or stores the fetched response first so later
     * calls reuse it.
     */
    private void loadBookList(ValueCallback2<CourseBookListResponse> callback) {
        if (bookListResponse == null) {
            CourseLoader.getInstance().loadBookList(getHostActivity(), courseId, new ValueCallback2<CourseBookListResponse>() {
                @Override
                public void onValue(CourseBookListResponse bookResponse) {
                    bookListResponse = bookResponse;
                    callback.onValue(bookListResponse);
                }
            });
        } else {
            callback.onValue(bookListResponse);
        }
    }


    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        finish();
    }

    /**
     * The presenter is created on first use and released in resetState.
     */
    private void onAssignClick(View v) {
        ClickTracker.onClick(v);
        if (taskManager == null) {
            taskManager = new WorkcellTaskPresenter(getHostActivity());
        }
        taskManager.selectTaskType(eTaskType.lecture);
    }

    private void onFoldClick(View v) {
        ClickTracker.onClick(v);
        foldButton.setSelected(!foldButton.isSelected());
        updateFoldState(foldButton.isSelected());
    }

    private void onExchangeClick(View v) {
        ClickTracker.onClick(v);
        // ClickThrottle drops rapid repeat taps so only one exchange screen opens.
        if (ClickThrottle.tryClick()) {
            exchangeAndLoad();
        }
    }

    /**
     * Looks up the book model by the first lesson's media id and uses its srcCode to build the
     * mall URL. A failed lookup shows a toast instead. The mall's result is ignored.
     */
    private void onSaleClick(boolean showSaleButton, View v) {
        ClickTracker.onClick(v);
        if(!ClickThrottle.tryClick()){
            return;
        }

        // Same precondition as exchangeAndLoad: a loaded list with at least one source lesson.
        SSimpleLesson firstLesson = bookListResponse == null ? null : findFirstLesson();
        if (firstLesson == null) {
            return;
        }
        BookShowLauncher launcher = new BookShowLauncher(getHostActivity());
        Paper paper = new Paper();
        paper.mediaId = firstLesson.mediaId;
        paper.contentType = eContentType.EduBook;
        launcher.loadBookForPaper(paper, new ResultCallback<BookModel>() {
            @Override
            public void onResult(boolean success, BookModel bookModel) {
                if (success && bookModel != null) {
                    String code = bookModel.getBookRow().srcCode;
                    String url = SuperExchangeBase.getActiveUrl(showSaleButton, getApplicationContext(), "OPWAutodidacticism", code);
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

    private void onProgressClick(View v) {
        ClickTracker.onClick(v);
        // Scrolls to the current lesson, or to the first unfinished one.
        scrollToTarget(adapter.getData());
    }


    /**
     * Builds the adapter from the response and the series cover URL, then loads stats. Stats are
     * requested only after the adapter is set, because their callback reads adapter data.
     */
    private void bindBookList(ColorFiltButton filtButton, CourseBookListResponse response) {
        filtButton.setText(response.getCourseTitle());
        List<CourseBookListResponse.OxfordBookItem> dataList = response.toOxfordBookList(courseParam.getSeriesCoverUrl());
        adapter = new OxfordBookListAdapter(getHostActivity(), dataList);
        adapter.setContinueCourseId(currentLessonId);
        adapter.setClickListener(new OxfordBookListAdapter.OnBookItemClickListener() {
            @Override
            public void onItemClick(CourseBookListResponse.OxfordBookItem bookItem, boolean isPay) {
                if (bookItem.itemType == 1) {
                    // A lesson reported as needing payment leads to the exchange flow instead of
                    // opening it.
                    if (isPay) {
                        exchangeAndLoad();
                    } else {
                        ModuleParam param = new ModuleParam(courseParam.getSeriesId(), courseParam.getSeriesTitle(), courseParam.getCourseId(), bookItem.unitId, bookItem.courseLesson.getId());
                        param.setLectureTitle(bookItem.courseLesson.getTitle());
                        param.setCourseTitle(courseParam.getCourseTitle());
                        param.setLectureStatus(bookItem.status);
                        // The module screen opens only after the lesson data has loaded.
                        LectureDataManager.getInstance().loadLessonData(getHostActivity(), bookItem.courseLesson.getId(), true, lessonData -> openModule(param, lessonData));
                        // Sets the field and the adapter's highlighted lesson together, redraws,
                        // and persists the choice for the next visit.
                        adapter.setContinueCourseId(currentLessonId = bookItem.courseLesson.getId());
                        adapter.notifyDataSetChanged();
                        saveCurrentLessonId();
                    }
                }
            }


            // On return from the module list, stats are reloaded with the toast enabled, so
            // finishing several lessons there can trigger it.
            private void openModule(ModuleParam param, LessonData lessonData) {
                OxfordModuleListActivity.start(getHostActivity(), param, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        requestStatResponse(true);
                    }
                });
            }


        });
        recyclerView.setAdapter(adapter);
        requestStatResponse(false);
        showValidity(findFirstLesson());
    }

    @Override
    protected void resetState() {
        // The presenter exists only if the assign icon was tapped.
        if (taskManager != null) {
            taskManager.release();
        }
        super.resetState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oxford_book_list);

        // The param must be read before initView, which uses backgroundPhotoUrl and the cached
        // response.
        readIntent(getIntent());
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the course sound effect while the screen is hidden, and onResume plays it again.
        SoundPlayerManager.getInstance().pausePath("https://res.example/appRes/opw/soundEffect/courseSoundEffect10.mp3");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(!SoundPlayerManager.getInstance().isPlayingPath("https://res.example/appRes/opw/soundEffect/courseSoundEffect10.mp3")) {
            // Playback starts only when the course list's autoPlayEnabled flag is set and the same
            // path is not already playing, on a new thread.
            if(OxfordCoureseListActivity.autoPlayEnabled) {
                new Thread(() -> playSoundEffect()).start();
            }
        }
    }

    private void saveCurrentLessonId() {
        StudyHistoryManager.getInstance().saveLessonHistory(getApplicationContext(), courseId, currentLessonId);
    }

    private void requestStatResponse(boolean needShowToast) {
        // Changes to statResponse, progress and scroll position happen only when
        // ErrorHandler.handleError returns true for the reply.
        ServiceRegistry.ticketService.getLessonStats(courseId, new ResponseCallback<StatUserCourseLessonsResponse>() {
            @Override
            public void onResult(StatUserCourseLessonsResponse data, Exception e) {
                if (ErrorHandler.handleError(getHostActivity(), data, e)) {
                    statResponse = data;
                    // Progress is recounted before the redraw because it writes each item's
                    // status.
                    updateProgress(adapter.getData(), needShowToast);
                    adapter.notifyDataSetChanged();
                    scrollToTarget(adapter.getData());
                }
            }
        });

    }

    private void playSoundEffect(){
        SoundPlayerManager.getInstance().playPath(getApplicationContext(), "https://res.example/appRes/opw/soundEffect/courseSoundEffect10.mp3", null);
    }

}
