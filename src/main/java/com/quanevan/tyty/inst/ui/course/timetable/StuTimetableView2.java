/*
 * Shows the signed-in user's lectures as a scrolling list of cards, either for one day or for a
 * range starting at a chosen day, and opens playback, live rooms, homework, remarks and course
 * details from those cards. Loading runs as a chain: the binder's refresh calls loadPage, which
 * refreshes the user info, then loadLectures requests the timetable, and onLecturesLoaded filters
 * the result, records the first row of each day and hands the list back for bindHolder. Cards for
 * today are collected into activeItems while binding, and a one-second countdown rebinds their
 * status as long as the loaded day is today. A 30-second reload timer runs from setup and again
 * from onPause until onStart3, and its reloads set loadingPaused, which hides the loading view and
 * stops the list from jumping to the next unfinished lecture.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.LectureBooksResponse;
import com.quanevan.service.social.model.course.LecturesResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eLiveLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.OverScrollLayout;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.RemarkDetailWebActivity;
import com.quanevan.tyty.inst.app.AppInitializer;
import com.quanevan.tyty.inst.ui.course.HistoryCourseActivity;
import com.quanevan.tyty.inst.ui.course.PaperDialog;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.LectureBookOpener;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.presenter.CourseListPresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.tyty.inst.ui.course.remark.RemarkActivity;
import com.quanevan.tyty.inst.ui.manage.WelveViaActivity;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tracking.ClickTracker;

import app.handler.Callback;
import app.helper.ClickThrottle;
import app.helper.NickNameDisplay;
import app.helper.ScrollFadeHelper;
import app.helper.StringUtils2;
import app.helper.ViewStyleHelper;
import app.lecture2.SurplusLessonManager;
import app.permission.Permissions;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.trtc.LiveRoomJoiner;
import app.version.VersionSwitch;
import callback.BooleanFinishListener;
import media.listener.MediaPlayerListenerAdapter;
import resource.SkinUtils;
import logging.Logger2;
import ui.paging.GridListDefaultView;
import ui.paging.ViewHolderBinder;
import ui.subview.LayoutSubview;

/**
 * Acts as its own page loader and row binder: onRootViewReady passes this object twice to the
 * binder's setup, so the binder calls loadPage, createHolder and bindHolder here.
 */
public class StuTimetableView2 extends LayoutSubview<BaseView, CourseListPresenter> implements PagedLoader<SLecture>, ViewHolderBinder<SLecture, StuTimetableViewHolder2> {
    protected AutoLinearLayout headerContainer;
    protected AutoRelativeLayout tableContainer;
    private ScrollFadeHelper stickyHeader;
    protected ImageView returnTopView;
    protected RecyclerView recyclerView;
    /**
     * Day the timetable request starts from and the base for filterDate; loadLectures resets it to
     * today on the very first load, and onDateChanged replaces it.
     */
    protected String currentDate = DateUtils.dateOnlyFormatter.formatToday(true);
    /**
     * Ticks once a second to rebind the status of today's cards; it exists only after a load whose
     * currentDate is today and is cancelled before any new one is made.
     */
    private CountDownTimer countDownTimer;
    /**
     * A java.util.Timer runs its task on its own thread, so every reload it triggers is posted
     * back to the main looper before touching views.
     */
    private Timer reloadTimer;
    /**
     * One slot per lecture id for cards that start today, filled by bindHolder and read by the
     * countdown tick; it is cleared whenever the day changes or a background reload starts, and
     * set to null in release2.
     */
    protected List<LectureSlot> activeItems = new ArrayList<>();
    protected boolean firstLoad = true;
    protected boolean editable = true;
    public boolean compactMode;
    /**
     * Lecture kind sent with every timetable request; refreshLectures replaces it only when given
     * a non-null value.
     */
    public eLiveLectureType liveLectureType = eLiveLectureType.teacherLecture;
    /**
     * Menu titles line up with filterDays by index: the chosen index gives the number of days
     * added to currentDate to form filterDate. For example index 1 adds 29 days, and index 2 adds
     * 0, which leaves filterDate empty.
     */
    private String[] sheetMenuTitles = {SkinUtils.getString(R.string.button_sheet_menu_jqt), SkinUtils.getString(R.string.button_sheet_menu_ygy), SkinUtils.getString(R.string.button_sheet_menu_jt)};
    private int[] filterDays = {6, 29, 0};
    /**
     * Starts at 2, so compact mode, which never shows the menu, always queries with an empty
     * filterDate; the full mode switches to 0 during setup.
     */
    private int filterIndex = 2;
    /**
     * Passed as the end bound of the timetable request; stays empty when the selected entry adds 0
     * days.
     */
    protected String filterDate = "";

    /**
     * False when the user session is in simple mode; then the over-scroll gesture and the sticky
     * header are not set up and the first row hides its header layout.
     */
    protected boolean showFilterMenu = true;
    private OverScrollLayout overScrollLayout;

    private RecyclerViewBinder<SLecture, StuTimetableViewHolder2> binder;
    protected GridListDefaultView timetableView;
    /**
     * Set from the size of the last loaded list: true only when exactly one lecture came back,
     * whatever its date; bindHolder then hides the connecting line on every card.
     */
    protected boolean singleLectureToday = false;
    /**
     * Maps an "MM/dd" day key to the index of the first lecture of that day in the current list,
     * so bindHolder can show the day title only on that row. It is cleared at the start of every
     * load result.
     */
    HashMap<String, Integer> dateIndexMap = new HashMap<>();


    public StuTimetableView2(BaseActivity context, boolean compactMode) {
        super(context, R.layout.subview_stu_timetable);
        this.compactMode = compactMode;
        this.showFilterMenu = !AppBootstrap.userSession.isSimpleMode() ? true : false;
    }

    /**
     * Walks the list once to fill dateIndexMap and to collect the lectures whose start falls
     * today, stores that collection in the in-memory cache, and returns the same list unchanged.
     * The loop body ends in a return, so it runs a single pass. Lectures with an empty startTime
     * are neither indexed nor collected, and a null or empty list returns at once without touching
     * the cache.
     */
    private List<SLecture> saveUnfinishedLectures(List<SLecture> lectures) {
        if (lectures != null && lectures.size() != 0) {
            List<SLecture> kLectureIds = new ArrayList<>();
            int index = 0;

            while (true) {
                for (int size = lectures.size(); index < size; ++index) {
                    SLecture lecture = lectures.get(index);
                    if (!TextUtils.isEmpty(lecture.startTime)) {
                        recordDateIndex(lectures.get(index).startTime, index);
                        if (PaperDialog.isTodayByDate(lecture.startTime)) {
                            kLectureIds.add(lecture);
                        }
                    }
                }

                // Stores the lecture objects themselves; when nothing starts today an empty list
                // overwrites whatever an earlier load left there.
                AppBootstrap.appRuntime.memoryCache.put("kUnFinishCourseNumber", kLectureIds);
                return lectures;

            }


        } else {
            return lectures;
        }
    }

    @Override
    protected CourseListPresenter createPresenter() {
        return new CourseListPresenter();
    }

    @Override
    protected void onRootViewReady() {
        // Prepares the shared media component before any playback can be started from a card.
        AppInitializer.mediaInit.prepare(this.activity, true);
        // Compact mode skips the range menu, the over-scroll gesture and the header, keeping
        // filterIndex at 2.
        if (!compactMode) {
            // Matches the menu's initial selection below, so the first load covers the range of
            // the first entry.
            this.filterIndex = 0;
            AutoLinearLayout timeFilterView = (SheetMenuControllerView) findView3(R.id.time_filter_view);
            timeFilterView.setVisibility(View.VISIBLE);
            SheetMenuDialog.SheetMenuBuilder sheetMenuBuilder = new SheetMenuDialog.SheetMenuBuilder();
            // Each entry sets its index, recomputes filterDate (which also scrolls back to the
            // top) and reloads; passing null keeps the current lecture kind.
            sheetMenuBuilder.addItemWithFlag(sheetMenuTitles[0], false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    filterIndex = 0;
                    updateFilterDate();
                    refreshLectures(null);
                }
            }).addItemWithFlag(sheetMenuTitles[1], false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    filterIndex = 1;
                    updateFilterDate();
                    refreshLectures(null);
                }
            }).addItemWithFlag(sheetMenuTitles[2], false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    filterIndex = 2;
                    updateFilterDate();
                    refreshLectures(null);
                }
            }).setSelectedTitle(sheetMenuTitles[0]).setKeepOpen(true).setActivityAndAnchor(getContext2(), timeFilterView).build();
            if (this.showFilterMenu) {
                // Pulling past the critical distance opens the history or records screen through
                // onOverScroll; pulling right is switched off.
                this.overScrollLayout = (OverScrollLayout) this.findView3(R.id.ll_over_scroll);
                this.overScrollLayout.setCanPullRight(false);
                this.overScrollLayout.setCriticalValue(300);
                this.overScrollLayout.setScrollListener(this::onOverScroll);
            }
            // Must run before the binder's first refresh below, because that refresh starts
            // loadPage, which sends filterDate. The binder does not exist yet here, so no scroll
            // happens.
            updateFilterDate();
            if (this.showFilterMenu) {
                this.headerContainer = (AutoLinearLayout) findView3(R.id.stu_timetable_header_container);
                this.headerContainer.setVisibility(View.VISIBLE);
                this.headerContainer.setOnClickListener(this::onHeaderClick);
            }
        }

        this.returnTopView = (ImageView) findView3(R.id.stu_timetable_return_top);
        this.returnTopView.setOnClickListener(this::onReturnTopClick);

        this.recyclerView = (RecyclerView) findView3(R.id.stu_timetable_rc);
        this.stickyHeader = new ScrollFadeHelper();
        // Keeps up to 20 off-screen rows built and caches their drawing, so scrolling back through
        // a day's cards does not rebind them.
        this.recyclerView.setItemViewCacheSize(20);
        this.recyclerView.setDrawingCacheEnabled(true);
        this.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The binder drives paging and row creation for the recycler view; setup registers this
        // object as both its data source and its row binder.
        this.binder = new RecyclerViewBinder<>(this.getContext2(), this.recyclerView, null, 1, 1);
        this.binder.setup(this, this, -1);

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // The back-to-top button is updated only when scrolling settles: hidden while the
                // first row is the first visible one, shown otherwise.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView != null) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        returnTopView.setVisibility(firstVisibleItemPosition == 0 ? View.GONE : View.VISIBLE);
                    }
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Only in the full layout with the header shown: while row 0 is still visible, the
                // header fades according to how far that row has scrolled.
                if (!compactMode && showFilterMenu) {
                    if (firstVisibleItemPosition == 0) {
                        int offset = stickyHeader.computeOffset(layoutManager, true);
                        stickyHeader.applyScrollFade(headerContainer, offset);
                    }
                }
            }
        });
        this.tableContainer = (AutoRelativeLayout) findView3(R.id.table_container);
        // The empty view is attached hidden; onLecturesLoaded later switches it through
        // setVisibleFlag depending on whether any lecture came back.
        this.timetableView = new GridListDefaultView(this.activity, true);
        this.timetableView.attachTo(this.tableContainer);
        this.timetableView.setVisibleFlag(false);
        // Starts the first load, which runs through loadPage, loadLectures and onLecturesLoaded.
        this.binder.refresh();
        this.showEmptyView(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_course_today), "");
        // Any message of type 41 sent to the host activity reloads the list with the current
        // lecture kind.
        this.getContext2().registerCallback(41, new Callback() {
            @Override
            public void onMessage(int type, Object p) {
                refreshLectures(null);
            }
        });
        // Background reloads run from setup onward; onStart3 stops them and onPause starts them
        // again.
        this.startReloadTimer();
        // Pending task 76 reloads the list in the same way as message 41.
        this.addPendingTask(76, new Callback() {
            @Override
            public void onMessage(int i, Object o) {
                refreshLectures((null));
            }
        });
    }

    /**
     * Fills in the empty view's image, header and formatted content, with args used by the content
     * format; after release2 the view is null and the call does nothing.
     */
    private void showEmptyView(int resource, String header, String content, String... args) {
        if (this.timetableView != null) {
            this.timetableView.setTopMargin(120);
            this.timetableView.setImageResource(resource);
            this.timetableView.setHeaderFormatted(header);
            this.timetableView.setContentFormattedAligned(true, content, args);
        }
    }

    /**
     * Stops the per-second card refresh; calling it again when nothing is running has no effect.
     */
    public void cancelCountDown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }

    }

    /**
     * Clears the paused state first so this user-driven load shows its loading view and scrolls to
     * the next unfinished lecture, then recomputes the range end from the new day.
     */
    public void onDateChanged(String date) {
        setLoadingPaused(false);
        this.currentDate = date;
        this.updateFilterDate();
        refreshLectures(null);
    }

    /**
     * A non-null type switches the lecture kind for this and later loads; the reload is skipped
     * before setup and after release2, when the binder is null.
     */
    public void refreshLectures(eLiveLectureType type) {
        if (type != null) {
            this.liveLectureType = type;
        }

        if (this.binder != null) {
            setLoadingPaused(false);
            this.binder.refresh();
        }

    }

    /**
     * Derives the range end from currentDate and the selected entry. For example with filterIndex
     * 0 the value is currentDate plus 6 days; with index 2 the offset is 0 and filterDate becomes
     * empty. The list also jumps back to the top once the binder exists.
     */
    public void updateFilterDate() {
        int modifyDays = this.filterDays[this.filterIndex];
        if (modifyDays != 0) {
            this.filterDate = DateUtils.dateOnlyFormatter.addDays(this.currentDate, modifyDays);
        } else {
            this.filterDate = "";
        }

        if (this.binder != null) {
            this.binder.scrollToPosition(0, true);
        }

    }

    @Override
    public void loadPage(int start, int count, ListCallback<SLecture> callback) {
        this.showLoadingView();
        ServiceRegistry.userService.refreshUserInfo((rsp, e) -> loadLectures(callback, rsp, e));
    }

    private boolean loadingPaused = false;

    /**
     * Cancels any earlier timer so only one runs. The first run comes 30 seconds after the call,
     * then every 30 seconds. Each run clears the today slots and stops the countdown, because the
     * refresh rebinds every row and the result may start a new countdown; it also sets the paused
     * state so the reload shows no loading view and does not move the list. After release2 the
     * binder is null and the posted work does nothing.
     */
    void startReloadTimer() {
        this.cancelReloadTimer();
        this.reloadTimer = new Timer();
        this.reloadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (binder != null) {
                        activeItems.clear();
                        cancelCountDown();
                        setLoadingPaused(true);
                        binder.refresh();
                    }
                });
            }
        }, 30000L, 30000L);
    }

    /**
     * Stops future runs; a reload already posted to the main looper can still execute.
     */
    void cancelReloadTimer() {
        if (this.reloadTimer != null) {
            this.reloadTimer.cancel();
            this.reloadTimer = null;
        }

    }

    @Override
    public void showLoadingView() {
        // While loadingPaused is true (set only by the reload timer), the base showLoadingView is
        // skipped. This lets the 30-second background reloads call loadPage and loadLectures
        // without reaching it, while user-driven loads still do.
        if (loadingPaused) {
            return;
        }
        super.showLoadingView();
    }

    /**
     * The user-info response and error passed in are not read here; the timetable request runs
     * either way. The first load forces currentDate to today. When the loaded day is not today,
     * the countdown stops and the today slots are dropped before the request.
     */
    private void loadLectures(ListCallback<SLecture> callback, ServiceResponse response, Exception exception) {
        this.hideLoadingView();
        if (firstLoad) {
            currentDate = DateUtils.dateOnlyFormatter.formatToday(true);
            firstLoad = false;
        }
        showLoadingView();

        if (!PaperDialog.isSameAsToday(currentDate)) {
            this.cancelCountDown();
            this.activeItems.clear();
        }
        ServiceRegistry.ticketService.getUserTimetableSimple(AppBootstrap.userSession.profile.userId, liveLectureType, currentDate, filterDate, (rsp, e) -> onLecturesLoaded(callback, rsp, e));
    }

    /**
     * Clears the day index first because saveUnfinishedLectures rebuilds it for the new list. When
     * the error check passes, hidden lectures are dropped only if the session asks for that, and
     * the list goes to the binder. The first lecture that has not finished decides the scroll
     * target; for example with three lectures where the first two have ended and the third is
     * running, the list scrolls to row 2, and if all have ended it stays at row 0.
     */
    private void onLecturesLoaded(ListCallback<SLecture> callback, LecturesResponse response, Exception exception) {
        this.dateIndexMap.clear();
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.description_hqsj))) {
            List<SLecture> lectureList = new ArrayList<>();
            if (response.lectures != null) {
                for (SLecture lecture : response.lectures) {
                    if (AppBootstrap.userSession.shouldHideLectures() && lecture.hide()) {
                        continue;
                    } else {
                        lectureList.add(lecture);
                    }
                }
                // Must run before the list reaches the binder, because bindHolder reads
                // dateIndexMap to place the day titles.
                lectureList = saveUnfinishedLectures(lectureList);
                callback.onDataLoaded(lectureList, null);
                if (this.timetableView != null) {
                    // The empty view gets true exactly when at least one lecture is in the list.
                    this.timetableView.setVisibleFlag(lectureList.size() > 0);
                }
                if (lectureList.size() == 0) {
                    singleLectureToday = false;
                } else if (lectureList.size() == 1) {
                    singleLectureToday = true;
                } else {
                    if (this.timetableView != null) {
                        this.timetableView.setVisibleFlag(true);
                    }
                    singleLectureToday = false;
                }
                String time = AppBootstrap.appSettings.serverClock.nowText();
                // scroll to the first lecture that has not finished yet
                int position = 0;
                for (int i = 0; i < lectureList.size(); i++) {
                    SLecture lecture = lectureList.get(i);
                    // An online lecture counts as finished when its status is done or the server
                    // time is no longer before its end; other lectures count as finished only by
                    // the time comparison.
                    boolean finished = lecture.isOnline()
                            ? lecture.lectureStatus == eLectureStatus.done || !DateUtils.dateTimeFormatter.isBefore(time, lecture.endTime)
                            : !DateUtils.dateTimeFormatter.isBefore(time, lecture.endTime);
                    if (!finished) {
                        position = i;
                        break;
                    }
                }
                // Background reloads keep the user's scroll position; only loads started while not
                // paused jump to the next unfinished lecture.
                if (loadingPaused == false) {
                    recyclerView.scrollToPosition(position);
                }
            } else {
                callback.onDataLoaded(lectureList, null);
                if (this.timetableView != null) {
                    this.timetableView.setVisibleFlag(false);
                }
            }
            // The per-second refresh starts only when the loaded day is today, including when the
            // list came back without lectures.
            if (PaperDialog.isSameAsToday(currentDate) == true) {
                startItemRefresh();
            }

        } else {
            // On failure the binder gets a null list together with the error, and the empty view
            // is switched off.
            callback.onDataLoaded(null, new ServiceResult(exception));
            if (this.timetableView != null) {
                this.timetableView.setVisibleFlag(false);
            }
        }
        this.hideLoadingView();
        // Every completed load clears the paused state, which turns the binder's loading indicator
        // back on for the next user-driven load.
        this.setLoadingPaused(false);
    }

    /**
     * Runs for up to 86,400,000 ms (24 hours) in 1,000 ms steps. Each tick looks up the holder at
     * each slot's stored position and rebinds its status; slots whose row is off screen, or whose
     * activity is gone, are skipped, as are positions no longer inside the binder's count.
     */
    protected void startItemRefresh() {
        this.cancelCountDown();
        this.countDownTimer = new CountDownTimer(86400000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (activeItems != null && activeItems.size() > 0) {
                    for (int i = 0; i < activeItems.size(); i++) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(activeItems.get(i).position);
                        if (viewHolder == null || getContext2() == null || getContext2().isActivityAlive() == false) {
                            continue;
                        }
                        StuTimetableViewHolder2 holder2 = (StuTimetableViewHolder2) viewHolder;
                        if (activeItems.get(i).position < binder.getCount()) {
                            bindLectureStatus(binder.getItem(activeItems.get(i).position), holder2.periodTv, holder2.button1, holder2.clockIcon, holder2.button0, holder2.buttonContainer0);
                        }
                    }

                }
            }

            @Override
            public void onFinish() {
                // Reaching the end of the 24-hour span clears the field so a later load can start
                // a new countdown.
                cancelCountDown();
            }
        };
        this.countDownTimer.start();
    }

    /**
     * Binds the status text, the top-right label and icon and the action button of one card, using
     * the cache key that MyTimetableActivity provides.
     */
    private void bindLectureStatus(SLecture lecture, TextView periodTv, TextView topRightLabel, ImageView topRightIcon, ColorFilterTextView button0, AutoRelativeLayout buttonContainer0) {
        String cacheKey = MyTimetableActivity.getCacheKey();
        PaperDialog.bindLectureCard(this.getContext2(), lecture, periodTv, topRightLabel, topRightIcon, cacheKey, button0, buttonContainer0);
    }

    @Override
    public void bindHolder(StuTimetableViewHolder2 stuTimetableViewHolder, int position, SLecture lecture) {
        boolean isToday = PaperDialog.isTodayByDate(lecture.startTime);
        boolean isLeave = lecture.lectureUserStatus == eLectureStatus.leave;
        //标题
        if (lecture.getOpenType() == eCourseOpenType.seriesCourses) {
            stuTimetableViewHolder.titleTv.setVisibility(View.VISIBLE);
            stuTimetableViewHolder.subTitleTv.setVisibility(View.VISIBLE);
            stuTimetableViewHolder.titleTv.setText(lecture.title);
            stuTimetableViewHolder.subTitleTv.setText(lecture.courseTitle);
        } else {
            stuTimetableViewHolder.titleTv.setVisibility(TextUtils.isEmpty(lecture.courseTitle) ? View.GONE : View.VISIBLE);
            stuTimetableViewHolder.subTitleTv.setVisibility(TextUtils.isEmpty(lecture.title) || lecture.title.equals(lecture.courseTitle) ? View.GONE : View.VISIBLE);
            stuTimetableViewHolder.titleTv.setText(lecture.courseTitle);
            stuTimetableViewHolder.subTitleTv.setText(lecture.title);
        }

        //封面
        if (lecture.getOpenType() == eCourseOpenType.seriesCourses) {
            // Series courses use the separate cover view with its own frame background, and the
            // plain cover is kept invisible, not gone, so the card keeps its size.
            AppBootstrap.contentObserver.loadImage(lecture.snapshotUrl, stuTimetableViewHolder.coverImageOpw, R.drawable.img_opw_book_error);
            SkinUtils.setViewBackground(stuTimetableViewHolder.coverImageOpw, R.drawable.ls_course_opw_course_bg_cover_phone);
            stuTimetableViewHolder.coverImageOpw.setVisibility(View.VISIBLE);
            stuTimetableViewHolder.coverImage.setVisibility(View.INVISIBLE);
        } else {
            AppBootstrap.contentObserver.loadImage(lecture.snapshotUrl, stuTimetableViewHolder.coverImage, VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg, R.drawable.ls_course_default_bg_portrait));
            stuTimetableViewHolder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            stuTimetableViewHolder.coverImage.setBackground(null);
            stuTimetableViewHolder.coverImageOpw.setVisibility(View.INVISIBLE);
            stuTimetableViewHolder.coverImage.setVisibility(View.VISIBLE);
        }

        if (compactMode) {
            stuTimetableViewHolder.headerLayout.setVisibility(View.GONE);
            stuTimetableViewHolder.dayContainer.setVisibility(View.GONE);
        } else {
            // The header layout appears only on row 0 and only when the filter menu is shown.
            stuTimetableViewHolder.headerLayout.setVisibility(position == 0 && showFilterMenu ? View.VISIBLE : View.GONE);
            stuTimetableViewHolder.dayContainer.setVisibility(View.VISIBLE);
            // The day title goes only on the first row of each day. For example rows 0 and 1 on
            // one day and row 2 on the next give a map of that first day to 0 and the next day to
            // 2, so rows 0 and 2 get titles and row 1 gets an empty one. Today's rows use a fixed
            // string, others "MM/dd" plus the weekday.
            int index = getDateIndex(lecture.startTime);
            String dayTitle = "";
            if (isToday == true) {
                if (index == position) {
                    dayTitle = SkinUtils.getString(R.string.title_jrkc);
                }
            } else {
                if (index == position) {
                    dayTitle = formatDateHeader(lecture.startTime);
                }
            }
            boolean showLine = false;
            // The line above a day title shows on row 0, or when the row before it starts today.
            if (index == position) {
                if (position == 0) {
                    showLine = true;
                } else {
                    SLecture prevLecture = binder.getItem(position - 1);
                    if (isLectureToday(prevLecture)) {
                        showLine = true;
                    }
                }
            }
            stuTimetableViewHolder.bindDayLabel(dayTitle, isToday);
            stuTimetableViewHolder.setLineBackground(isToday, showLine);
            AppBootstrap.getSkinManager();
        }

        //时间
        stuTimetableViewHolder.timeTv.setText(PaperDialog.formatDateRange(lecture.startTime, lecture.endTime));
        // Offline lectures with a foreign teacher show that teacher's name when one is set; every
        // other lecture shows the main teacher.
        SUser teacher = lecture.lectureType == eLectureType.foreign_teacher_offline && lecture.foreignTeacher != null ? lecture.foreignTeacher : lecture.teacher;
        String teacherName = NickNameDisplay.userDisplayName(teacher);

        stuTimetableViewHolder.teacherTv.setText(teacherName);

        if (lecture.assistant != null) {
            stuTimetableViewHolder.subTitleTv.setVisibility(View.GONE);
            stuTimetableViewHolder.assTeacherContainer.setVisibility(View.VISIBLE);
            stuTimetableViewHolder.assTeacherTv.setText(NickNameDisplay.userDisplayName(lecture.assistant));
        } else {
            stuTimetableViewHolder.assTeacherContainer.setVisibility(View.GONE);
        }
        stuTimetableViewHolder.classTv.setText(lecture.groupName);
        // Pixel units, matching the pixel dimension returned. English
        // online lectures use font_text_t10, all others font_text_t9.
        stuTimetableViewHolder.lessonFlag.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimenDp(stuTimetableViewHolder.lessonFlag.getContext(),
                AppBootstrap.kidsSetting.language == eLan.en && lecture.isOnline() ? R.dimen.font_text_t10 : R.dimen.font_text_t9));

        stuTimetableViewHolder.lessonFlag.setText(AppUtils.getLectureTypeLabel(lecture.lectureType));
        if (lecture.lectureType.isOffline()) {
            stuTimetableViewHolder.lessonFlag.setBackground(SkinUtils.getDrawable(R.drawable.bg_color_theme_6));
        } else {
            stuTimetableViewHolder.lessonFlag.setBackground(SkinUtils.getDrawable(R.drawable.bg_course_style));
        }
        // The handlers capture this lecture and its leave status at bind time, so a reused holder
        // always acts on the lecture it shows.
        stuTimetableViewHolder.buttonContainer0.setOnClickListener((v) -> onEnterLecture(lecture, v));
        stuTimetableViewHolder.courseCardContainer.setOnClickListener((v) -> onCourseDetailClick(lecture, v));
        stuTimetableViewHolder.clockIcon.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_course_card_clock));
        stuTimetableViewHolder.button1.setOnClickListener((v) -> showLectureMenu(lecture, isLeave, stuTimetableViewHolder, v));
        stuTimetableViewHolder.button0.setOnClickListener((v) -> onActionClick(lecture, isLeave, v));

        // Today's cards get the full status binding and are registered once per lecture id for the
        // countdown. The stored position is the one from the first bind and is not updated on
        // later binds of the same lecture. Other days use the simpler binding.
        if (isToday == true) {
            stuTimetableViewHolder.periodTv.setVisibility(View.VISIBLE);
            bindLectureStatus(lecture, stuTimetableViewHolder.periodTv, stuTimetableViewHolder.button1, stuTimetableViewHolder.clockIcon, stuTimetableViewHolder.button0, stuTimetableViewHolder.buttonContainer0);
            boolean isFound = false;
            for (int i = 0; i < this.activeItems.size(); i++) {
                SLecture layout = this.activeItems.get(i).lecture;
                if (lecture.id == layout.id) {
                    isFound = true;
                }
            }
            if (isFound == false) {
                StuTimetableView2.LectureSlot activeItem = new LectureSlot();
                activeItem.lecture = lecture;
                activeItem.countdownView = stuTimetableViewHolder.periodTv;
                activeItem.actionView = stuTimetableViewHolder.button1;
                activeItem.position = position;
                activeItems.add(activeItem);
            }
        } else {
            PaperDialog.bindLectureCardSimple(lecture, MyTimetableActivity.getCacheKey(), stuTimetableViewHolder.periodTv, stuTimetableViewHolder.button1, stuTimetableViewHolder.button0, stuTimetableViewHolder.buttonContainer0);
        }

        if (singleLectureToday == true) {
            stuTimetableViewHolder.setLineVisibility(View.INVISIBLE);
        } else {
            stuTimetableViewHolder.setLineVisibility(View.VISIBLE);
        }
    }

    /**
     * A null lecture or one without a start time is not treated as today.
     */
    private boolean isLectureToday(SLecture lecture) {
        if (lecture == null || TextUtils.isEmpty(lecture.startTime)) {
            return false;
        }
        return PaperDialog.isTodayByDate(lecture.startTime);
    }

    /**
     * Keeps the first index seen for each day key, so the index always points at the earliest row
     * of that day in list order.
     */
    private void recordDateIndex(String startTime, int index) {
        String dateKey = DateUtils.dateTimeFormatter.reformat(startTime, "MM/dd");
        if (!this.dateIndexMap.containsKey(dateKey)) {
            this.dateIndexMap.put(dateKey, index);
        }
    }

    /**
     * Returns -1 for an unknown day, which never equals a row position, so such rows get no day
     * title.
     */
    private int getDateIndex(String startTime) {
        String dateKey = DateUtils.dateTimeFormatter.reformat(startTime, "MM/dd");
        if (this.dateIndexMap.containsKey(dateKey)) {
            return this.dateIndexMap.get(dateKey);
        } else {
            return -1;
        }
    }

    /**
     * Builds the day title from the "MM/dd" part of the start time and the weekday text derived
     * from its "yyyy-MM-dd" form, separated by a space.
     */
    private String formatDateHeader(String startTime) {

        return String.format("%s %s", PaperDialog.formatDate(startTime, "MM/dd"), DateUtils.getChineseWeekdayOfText(PaperDialog.formatDate(startTime, "yyyy-MM-dd")));
    }

    /**
     * Opens the player activity for one recording; the completion listener only forwards to the
     * base adapter.
     */
    private void playVideo(String videoUrl) {
        TxVideoPLayerActivity.startWithUrl(this.getContext2(), videoUrl, "", new MediaPlayerListenerAdapter() {
            @Override
            public void onCompletion() {
                super.onCompletion();
            }
        });
    }

    private void onCourseDetailClick(SLecture lecture, View view) {
        ClickTracker.onClick(view);
        AppBootstrap.soundManager.playClick();
        // The detail screen's result is routed to onCourseDetailResult.
        CourseDetailV3Activity.Companion.startForResultWithLecture(getContext2().getHostActivity2(), lecture, (resultCode, data) -> onCourseDetailResult(resultCode, data));
    }

    private void onEnterLecture(SLecture lecture, View view) {
        ClickTracker.onClick(view);
        enterLecture(lecture, view);
    }

    private void onCourseDetailResult(int resultCode, Intent data) {
        // Only an OK result reloads the list, and only while the binder still exists.
        if (resultCode == Activity.RESULT_OK && this.binder != null) {
            refreshLectures(null);
        }
    }

    /**
     * Online lectures the user is not on leave from are entered directly; offline lectures and
     * lectures on leave open the homework view in read mode.
     */
    private void onActionClick(SLecture lecture, boolean isLeave, View view) {
        ClickTracker.onClick(view);
        if (!lecture.isOffline() && !isLeave) {
            enterLecture(lecture, view);
        } else {
            openBookEditor(lecture, false);
        }
    }

    private void onHeaderClick(View v) {
        ClickTracker.onClick(v);
        this.openHistoryOrRecords();
    }

    private void onReturnTopClick(View v) {
        ClickTracker.onClick(v);
        this.binder.scrollToPosition(0, true);
    }

    /**
     * The gesture can report several times during one pull; the throttle lets only one of those
     * open the history or records screen.
     */
    private void onOverScroll(boolean b, boolean b1) {
        if (ClickThrottle.tryClick()) {
            openHistoryOrRecords();
        }
    }

    private void enterLecture(SLecture lecture, View v) {
        // Every path here needs live support, so a device without it only gets a toast.
        if (AppBootstrap.appRuntime.liveSupported == false) {
            this.showLongToastRes(R.string.message_tst_current_device_not_support_live);
            return;
        }
        // An ended lecture leads to playback: a dialog when no recording exists, direct play with
        // exactly one, and a menu labelled with the video string plus a 1-based number when there
        // are several.
        if (lecture.isLectureEnd(MyTimetableActivity.getCacheKey()) == true) {
            //回放
            if (lecture.hasRecordVideo() == false) {
                MessageDialog messageDialog = new MessageDialog(this.getContext2());
                messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
                messageDialog.setMessageText(SkinUtils.getString(R.string.message_dig_course_playback_is_generate_or_delete_canot_play));
                messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show();
            } else {
                if (lecture.records.size() == 1) {
                    playVideo(lecture.records.get(0).videoUrl);
                } else {
                    SheetMenuDialog.SheetMenuBuilder menuBuilder = new SheetMenuDialog.SheetMenuBuilder();
                    List<String> titles = new ArrayList<>();
                    for (int i = 0; i < lecture.records.size(); i++) {
                        titles.add(SkinUtils.getString(R.string.button_video) + (i + 1));
                    }
                    menuBuilder.addItems(titles, false, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                            ClickTracker.onItemClick(adapterView, view, i, id);
                            playVideo(lecture.records.get(i).videoUrl);
                        }
                    });
                    // Both offsets come from the horizontal scaler; x is the horizontal position
                    // the menu is shown at and y becomes its offset from the anchor.
                    int x = AppBootstrap.appRuntime.dimenScaler.scaleX(265);
                    int y = AppBootstrap.appRuntime.dimenScaler.scaleX(10);
                    menuBuilder.setActivityAndAnchor(getContext2(), v).setWidth(180).setOffset(y).setStyle(LSSheetMenu.Style.itemStyle).buildAndShowAt(0, x);
                }
            }
        } else {//直播
            if (AppBootstrap.appRuntime.liveSupported == false) {
                this.showLongToastRes(R.string.message_tst_current_device_not_support_live);
                return;
            } else if (AppBootstrap.userSession.institution.hasProhibitLive) {
                this.showLongToastRes(R.string.description_xxdzbgnygt);
                return;
            }
            // Joining the room happens only when the remaining-time check reports true; on return
            // from the room the list reloads without the paused state.
            SurplusLessonManager.getInstance().checkLiveTimeSimple(this.getContext2(), false, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean b) {
                    if (b == true) {
                        LiveRoomJoiner.startLiveJoin(getContext2(), lecture, (resultCode, data) -> {
                            if (binder != null) {
                                setLoadingPaused(false);
                                binder.refresh();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 点击count/菜单
     */
    private void showLectureMenu(SLecture lecture, boolean isLeave, StuTimetableViewHolder2 holder, View view) {
        ClickTracker.onClick(view);
        // The dialog helper decides which actions apply to this lecture and leave state, and each
        // callback routes to the matching opener; the play action anchors its menu to the card's
        // top-right label, not the tapped view.
        PaperDialog.dispatchCardAction(lecture, view, isLeave, new PaperDialog.CardActionListener() {
            @Override
            public void onViewReview() {
                //查看复习
                openBookEditor(lecture, false);
            }

            @Override
            public void onViewRemark() {
                // 查看评价
                openRemarkDetail(lecture);
            }

            @Override
            public void onEditBooks() {
                openBookEditor(lecture, true);
            }

            @Override
            public void onGoRemark() {
                //去评价
                RemarkActivity.launch(getContext2(), lecture);
            }

            @Override
            public void onPlayVideo() {
                // 视频
                enterLecture(lecture, holder.button1);
            }
        });
    }

    /**
     * 打开作业
     */
    private void openBookEditor(SLecture lecture, boolean forceEdit) {
        Logger2.debug("canTeach = " + (AppBootstrap.isQiPei() || AppBootstrap.userSession.isTeacher()));
        // Teachers either edit directly when forceEdit is set or first fetch the arranged books
        // and open them; everyone else opens the books through editLectureBooks without forcing
        // edit mode.
        LectureBookOpener lectureBookOpener = new LectureBookOpener();
        if (AppBootstrap.userSession.isTeacher() == true) {
            if (forceEdit == true) {
                editLectureBooks(lecture, true);
            } else {
                ServiceRegistry.ticketService.getArrangedLectureBooks(String.valueOf(lecture.id), (rsp, e1) -> onLectureBooksLoaded(lectureBookOpener, lecture, rsp, e1));
            }
        } else {
            openLectureBooks(lecture);
        }
    }

    private void editLectureBooks(SLecture lecture, boolean forceEdit) {
        // Editing is allowed for the user that Permissions accepts for the lecture's teacher, or
        // when the lecture carries editable content; the write flag also needs a group that is not
        // read-only and this view's editable flag.
        boolean canEdit = Permissions.canAccessFeatureWithUser(lecture.teacher.userId) || lecture.hasEditContent;
        ShowBooksParameter.edit(getContext2(), lecture, !StringUtils2.isReadOnlyGroup(lecture.groupId) && editable, canEdit, forceEdit);
    }

    private void openLectureBooks(SLecture lecture) {
        editLectureBooks(lecture, false);
    }

    private void onLectureBooksLoaded(LectureBookOpener lectureBookOpener, SLecture lecture, LectureBooksResponse rsp, Exception e1) {
        // A failed or empty response ends silently, without any message.
        if (e1 != null || rsp == null) {
            return;
        }
        // Only the papers of the first arranged book entry are opened; with no entries a tip is
        // shown instead.
        if (rsp.lectureBookArr.size() > 0) {
            lectureBookOpener.openPaperInLecture(activity, rsp.lectureBookArr.get(0).papers, lecture);
        } else {
            LectureDataManager.getInstance().showNoBooksTip(activity);
        }
    }

    /**
     * 查看评价
     */
    private void openRemarkDetail(SLecture lecture) {
        if (lecture == null) {
            return;
        }
        // The flag passed first is true for every lecture type other than offline and one-to-one
        // live.
        RemarkDetailWebActivity.start(this.getContext2(),
                lecture.lectureType != eLectureType.offline && lecture.lectureType != eLectureType.one_to_one_live,
                AppBootstrap.userSession.profile.userId,
                AppBootstrap.userSession.profile.nickname,
                lecture.courseTitle,
                String.valueOf(lecture.id),
                lecture.lessonIndex);
    }

    /**
     * Teachers go to the course history screen; other users go to the records screen for their own
     * user id.
     */
    public void openHistoryOrRecords() {
        if (AppBootstrap.userSession.isTeacher()) {
            HistoryCourseActivity.start(this.getContext2());
        } else {
            WelveViaActivity.start(this.getContext2(), AppBootstrap.userSession.profile.userId);
        }
    }

    @Override
    public void release2() {
        // The reload timer is cancelled first so no new reloads are scheduled; together with the
        // null binder set below, any reload already posted does nothing.
        this.cancelReloadTimer();
        this.recyclerView = null;
        if (this.timetableView != null) {
            this.timetableView.release2();
            this.timetableView = null;
        }

        // The countdown is stopped before its slots are dropped, so no tick reads a cleared list.
        this.cancelCountDown();
        if (this.activeItems != null) {
            this.activeItems.clear();
            this.activeItems = null;
        }

        if (this.binder != null) {
            this.binder = null;
        }

        super.release2();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Background reloads resume whenever this view pauses.
        this.startReloadTimer();
    }

    @Override
    public void onStart3() {
        super.onStart3();
        // Starting again stops the background reloads until the next pause.
        this.cancelReloadTimer();
    }

    /**
     * While paused the binder's own loading indicator is switched off as well, matching the
     * skipped loading view in showLoadingView.
     */
    public void setLoadingPaused(boolean paused) {
        loadingPaused = paused;
        if (binder != null) {
            binder.setShowLoading(paused == true ? false : true);
        }
    }


    /**
     * One registered card of today: the lecture, the card's countdown and action views at bind
     * time, and the adapter position the countdown tick uses to find the holder again.
     */
    public static class LectureSlot {
        public SLecture lecture;
        public TextView countdownView;
        public TextView actionView;
        public int position;
    }

    @Override
    public StuTimetableViewHolder2 createHolder(ViewGroup parent, int viewType) {
        return new StuTimetableViewHolder2(parent, viewType);
    }
}
