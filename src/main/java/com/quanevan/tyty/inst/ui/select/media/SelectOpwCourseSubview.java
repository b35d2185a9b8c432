/*
 * Lists the lessons of one course unit and, on a tap, hands the chosen lesson back to whichever
 * selection flow created the screen. loadPage feeds the unit's lessons to the PagedListView and
 * keeps its callback. When message 132 arrives, loadUnitsFromServer fetches the course again and
 * pushes the matching unit's fresh lessons through that same callback. Tapping a lesson fills a
 * result Intent through the Parameter object in listenerCreator, then either finishes with
 * RESULT_OK or starts the activity named by the "from_live_type" extra. The lock overlay on
 * unavailable lessons opens a goods-detail page built from the lesson's SourceHelper.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.social.model.offlineCourse.SourceHelper;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.activity.exchangeCode.SuperExchangeBase;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.SelectContent;
import com.quanevan.tyty.inst.ui.opw.ui.SelectBookToOPW;

import ui.cell.Cell;
import ui.cell.ItemSelectListener;
import app.ui.fragment.SearchListFragment;
import app.ui.cell.MediaGridCell;
import app.handler.Callback;
import ui.header.LegacyHeaderToolbar;
import app.lecture2.ActiveCodeHelper;
import logging.Logger2;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import resource.SkinUtils;
import app.session.ListCallback;
import app.session.PagedLoader;
import tracking.ClickTracker;
import app.util.ToastUtils;

public class SelectOpwCourseSubview extends SearchListFragment implements
        PagedLoader<CourseBookListResponse.Units.CourseLesson>,
        CellRenderer<CourseBookListResponse.Units.CourseLesson> {

    public PagedListView<CourseBookListResponse.Units.CourseLesson, GridView> cellAdapter;
    private CourseBookListResponse.Units units;
    private iActivityListenerCreator listenerCreator;
    private String snapshotUrl;
    /**
     * Set on every loadPage call and reused by onUnitsLoaded; it stays null until the list has
     * asked for a page.
     */
    ListCallback<CourseBookListResponse.Units.CourseLesson> loadCallback;
    /**
     * Passed unchanged as the first argument of listCourseBooks when the lessons are reloaded.
     */
    private String fromActivityType;
    private LegacyHeaderToolbar pagerHelper;


    public SelectOpwCourseSubview(BaseActivity context, iActivityListenerCreator listenerCreator,
                                  CourseBookListResponse.Units units, String url, String fromActivityType) {
        super(context);
        this.units = units;
        snapshotUrl = url;
        this.listenerCreator = listenerCreator;
        this.fromActivityType = fromActivityType;
    }

    /**
     * Same as the other constructor but forwards compact to the base fragment's constructor.
     */
    public SelectOpwCourseSubview(BaseActivity context, iActivityListenerCreator listenerCreator,
                                  CourseBookListResponse.Units units, String url, String fromActivityType, boolean compact) {
        super(context, compact);
        this.units = units;
        snapshotUrl = url;
        this.listenerCreator = listenerCreator;
        this.fromActivityType = fromActivityType;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // units must be non-null at this point because its title labels the header.
        pagerHelper = new LegacyHeaderToolbar(getContext2(), units.getTitle(), compactMode);
        addHeaderView(pagerHelper);

        // Portrait builds use a list and others a grid; both feed the same PagedListView.
        iRightBaseViewListener.eContentStyle style = AppBootstrap.isPortraitApp()
                ? iRightBaseViewListener.eContentStyle.ePullToRefreshList
                : iRightBaseViewListener.eContentStyle.ePullToRefreshGrid;
        PullToRefreshAdapterViewBase pullToRefreshAdapterView = createContentView2(style);

        cellAdapter = new PagedListView<>(getContext2(), this, this, pullToRefreshAdapterView, -1);
        cellAdapter.setItemSelectListener(new ItemSelectListener<CourseBookListResponse.Units.CourseLesson>() {
            @Override
            public boolean onItemSelected(int position, CourseBookListResponse.Units.CourseLesson item) {
                return onLessonClick(position, item);
            }
        });
        cellAdapter.loadNextPage();

        // 132: wisdom content was activated, reload the lessons
        addPendingTask(132, new Callback() {
            @Override
            public void onMessage(int what, Object arg1) {
                Logger2.log("wisdom", "SelectOpwCourseSubview NOTIFY_WISDOM_ACTIVE_SUCCESS 刷新数据");
                loadUnitsFromServer(fromActivityType);
            }
        });
    }

    /**
     * Every tap, locked or not, selects and returns the lesson; false goes back to PagedListView
     * in every case.
     */
    private boolean onLessonClick(int position, CourseBookListResponse.Units.CourseLesson courseLesson) {
        openSelectedLesson(courseLesson);
        return false;
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public void bindCell(int index, View cellView, CourseBookListResponse.Units.CourseLesson item) {
        if (cellView.getTag() instanceof MediaGridCell) {
            final MediaGridCell cell = (MediaGridCell) cellView.getTag();

            if (!TextUtils.isEmpty(item.getSnapshotUrl())) {
                cell.setImageUrl(item.getSnapshotUrl());
            } else {
                // Lessons with no snapshot of their own use the URL given to the constructor.
                cell.setImageUrl(snapshotUrl);
            }
            // The overlay shows on unavailable lessons, and its click goes to the active-code flow
            // rather than onLessonClick.
            cell.lockContainer.setVisibility(item.isAvailable() ? View.INVISIBLE : View.VISIBLE);
            cell.lockContainer.setOnClickListener(view -> onLessonActiveCodeClick(item, view));
            cell.titleBottom.setText(item.getTitle());
        }
    }

    @Override
    public View createCellView(ViewGroup parent) {
        try {
            return MediaGridCell.createMediaCell(getLayoutInflater2(), parent, compactMode);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        if (cellView.getTag() instanceof Cell) {
            ((Cell) cellView.getTag()).setSelectable(visible);
        }
    }

    @Override
    public void loadPage(int page, int from, ListCallback<CourseBookListResponse.Units.CourseLesson> callback) {
        // Stored so that a later server reload can replace the shown lessons without the list
        // asking again; page and from are ignored because the whole unit is returned at once.
        loadCallback = callback;

        if (units == null) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_whqdc), Toast.LENGTH_SHORT).show();
            callback.onDataLoaded(null, null);
        } else {
            callback.onDataLoaded(units.getCourseLessons(), null);
        }
    }

    private void loadUnitsFromServer(String url) {
        ServiceRegistry.ticketService.listCourseBooks(url, 0, 0, (response, ex) -> {
            onUnitsLoaded(response, ex);
        });
    }

    /**
     * Returns silently on a null or empty unit list. Otherwise only the first unit whose title
     * equals this tab's unit title is delivered, and TextUtils.equals treats two null titles as
     * equal. Example: for this unit titled Unit 2 and a response of [Unit 1, Unit 2], the lessons
     * at index 1 go to loadCallback and the loop stops.
     */
    private void onUnitsLoaded(CourseBookListResponse response, Exception ex) {
        if (ErrorHandler.handleErrorWithPromptE(getContext2(), response, ex)) {
            if (response.getUnits() == null) {
                return;
            }
            if (response.getUnits().size() == 0) {
                return;
            }
            // Only the returned unit whose title matches this tab's unit goes through loadCallback.
            for (int i = 0; i < response.getUnits().size(); i++) {
                CourseBookListResponse.Units units1 = response.getUnits().get(i);
                if (units != null && TextUtils.equals(units.getTitle(), units1.getTitle())) {
                    loadCallback.onDataLoaded(units1.getCourseLessons(), null);
                    break;
                }
            }
        }
    }

    /**
     * Each recognised Parameter type receives the lesson, with share cleared (and lesson too for
     * SelectBookToOPW), and its created listener then writes the Intent. A null or unmatched
     * creator leaves the Intent empty, but the screen still finishes or redirects.
     */
    private void openSelectedLesson(CourseBookListResponse.Units.CourseLesson courseLesson) {
        if (getContext2() != null) {
            Intent data = new Intent();
            if (listenerCreator != null) {
                if (listenerCreator instanceof SelectBookToOnlineLive.Parameter) {
                    SelectBookToOnlineLive.Parameter param = (SelectBookToOnlineLive.Parameter) listenerCreator;
                    param.courseLesson = courseLesson;
                    param.share = null;
                    param.create(getContext2().getHostActivity2()).onIntentResult(data);
                } else if (listenerCreator instanceof SelectContent.Parameter) {
                    SelectContent.Parameter param = (SelectContent.Parameter) listenerCreator;
                    param.courseLesson = courseLesson;
                    param.create(getContext2().getHostActivity2()).onIntentResult(data);
                } else if (listenerCreator instanceof SelectAgcMusicCourse.Parameter) {
                    SelectAgcMusicCourse.Parameter param = (SelectAgcMusicCourse.Parameter) listenerCreator;
                    param.courseLesson = courseLesson;
                    param.create(getContext2().getHostActivity2()).onIntentResult(data);
                } else if (listenerCreator instanceof SelectBookToOPW.Parameter) {
                    SelectBookToOPW.Parameter param = (SelectBookToOPW.Parameter) listenerCreator;
                    param.courseLesson = courseLesson;
                    param.lesson = null;
                    param.share = null;
                    param.create(getContext2().getHostActivity2()).onIntentResult(data);
                }
            }

            // Without a from_live_type extra, the result goes straight back to the caller. With
            // one, the static redirect fields on SelectBookActivity_H are set, and
            // SelectContentActivity_H starts the class named by that extra with the same Intent.
            String PATH = getContext2().getIntent().getStringExtra("from_live_type");
            if (TextUtils.isEmpty(PATH)) {
                getContext2().setResult(Activity.RESULT_OK, data);
                getContext2().finish();
            } else {
                SelectBookActivity_H.redirectActivityName = getContext2().getClass().getName();
                String fromActity = getContext2().getIntent().getStringExtra("from_activity_name");
                LSLogUtils.e("fromActivity = " + fromActity);
                SelectBookActivity_H.newIntentReceived = false;
                SelectContentActivity_H.startClassByName(getContext2(), PATH, fromActity, data);
            }

        }
    }

    private void onLessonActiveCodeClick(CourseBookListResponse.Units.CourseLesson item, View view) {
        ClickTracker.onClick(view);
        // Lessons without a SourceHelper ignore the tap. The market URL comes from the lesson's
        // paidBookType, and the contentId, content type and srcCode go with it to the goods-detail
        // page.
        if (item.getSourceHelper() != null) {
            SourceHelper sourceHelper = item.getSourceHelper();
            String paidBookType = sourceHelper.getLesson().paidBookType;
            String wisdomGoodsUrl = SuperExchangeBase.getMarketOrderUrl(paidBookType, getContext2());
            String contentId = sourceHelper.getContentId();
            String contentSrc = sourceHelper.getLesson().srcCode;
            Logger2.log("Course Active Code", "url = " + wisdomGoodsUrl);
            ActiveCodeHelper.openGoodsDetail(getContext2(), contentId, sourceHelper.getContentType(), paidBookType, wisdomGoodsUrl, contentSrc);
        }
    }
}
