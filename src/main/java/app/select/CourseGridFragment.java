/*
 * Shows a paged grid of courses from one series, with a header title, a search button that toggles
 * between keyword filtering and clearing it, and a series picker menu. onRootViewReady builds the
 * header and grid, then either loads the first page directly or, when autoLoad is set, first
 * fetches the series list; onSeriesLoaded then switches to the first series and reloads.
 * PagedListView calls back into loadPage, createCellView and bindCell, and the current seriesId
 * and keyword go into every page request. Tapping a course opens a course selection screen, and
 * its result is handed to the hosting activity or to a listener registered for the launching
 * screen.
 */
package app.select;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;
import com.quanevan.service.social.model.offlineCourse.CourseResponse.Course;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.VisibilityToggler;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener.eContentStyle;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectOpwCourseActivity_H;
import com.quanevan.tyty.inst.ui.select.media.dialog.SelectBookDialogActivity;
import com.quanevan.tyty.inst.ui.select.media.dialog.SelectOpwCourseDialogActivity;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import app.course.filter2.SeriesFilter;

import java.util.ArrayList;
import java.util.List;

import app.ui.cell.BookItemHolder;

import app.helper.ViewStyleHelper;

import ui.cell.Cell;

import ui.paging.PagedListView;
import ui.paging.CellRenderer;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.callbacks2.ShareCallback;

import app.util.DefaultIconRes;

import resource.SkinUtils;

import tracking.ClickTracker;

public class CourseGridFragment extends RightBaseFragment2 implements PagedLoader<Course>,CellRenderer<Course> {
    public List<Course> items = new ArrayList<Course>();
    public eShowType showType = eShowType.eNormal;
    public String seriesTitle;
    /**
     * Only used by clearFilter, which skips restoring views and re-enabling pull-to-refresh while
     * this is null.
     */
    public VisibilityToggler loader;
    /**
     * True while a keyword search is active; showKeywordDialog reads it to decide whether the
     * search button clears the filter or prompts for a keyword.
     */
    public boolean filtering;
    public ColorFiltButton filterButton;
    PullToRefreshGridView gridView;
    public PagedListView<Course, GridView> listHelper;
    public boolean autoLoad;

    protected ShareCallback shareHelper;

    private String seriesId;
    /**
     * Position in seriesList of the series being shown, highlighted when the series menu opens.
     */
    private int selectedIndex;
    private List<SeriesResponse.Series> seriesList;
    private String[] seriesTitles;
    private LSSheetMenu seriesMenu;
    /**
     * Set when the menu is asked for before the series list has arrived, so onSeriesLoaded can
     * open it later at pendingAnchor.
     */
    private boolean pendingMenu;
    private View pendingAnchor;
    private HeaderTitleFragment topBar;
    /**
     * Sent with every page request; clearFilter sets it back to null.
     */
    public String keyword;

    private final iActivityListenerCreator listenerCreator;

    public CourseGridFragment(BaseActivity activity, String seriesId, String seriesTitle, boolean autoLoad, String title, ShareCallback shareHelper, iActivityListenerCreator listenerCreator) {
        super(activity);
        this.seriesId = seriesId;
        this.seriesTitle = seriesTitle;
        this.autoLoad = autoLoad;
        this.shareHelper = shareHelper;
        this.listenerCreator = listenerCreator;
    }

    /**
     * Same as the other constructor, but passes compactMode to the base class, which then picks
     * the compact cell layout and menu style.
     */
    public CourseGridFragment(BaseActivity activity, String seriesId, String seriesTitle, boolean autoLoad, String title, ShareCallback shareHelper, iActivityListenerCreator listenerCreator, boolean compactMode) {
        super(activity, compactMode);
        this.seriesId = seriesId;
        this.seriesTitle = seriesTitle;
        this.autoLoad = autoLoad;
        this.shareHelper = shareHelper;
        this.listenerCreator = listenerCreator;
    }


    private void onSeriesLoaded(SeriesResponse seriesResponse, Exception e) {
        // listHelper is null before onRootViewReady and after release2, so a series response
        // arriving then is dropped.
        if (listHelper == null) {
            return;
        }
        // handleErrorWithPromptE is treated as returning true on success; on failure or an empty
        // list, the fragment keeps its current series and has no menu.
        if (!ErrorHandler.handleErrorWithPromptE(getContext2(), seriesResponse, e) || !(seriesResponse.getSeriesList() != null && seriesResponse.getSeriesList().size() > 0)) {
            return;
        }
        seriesList = SeriesFilter.filterSeries((seriesResponse.getSeriesList()));
        if (seriesList == null || seriesList.size() == 0) {
            return;
        }
        // The first series after filtering becomes the active one, matching selectedIndex, which
        // starts at 0.
        seriesId = seriesList.get(0).getSeriesId();
        seriesTitle = seriesList.get(0).getSeriesTitle();
        topBar.setTitle(seriesTitle);
        // Starts again from the first page so the grid shows only courses of the new seriesId.
        listHelper.resetAndLoad();

        List<String> series = new ArrayList<String>();
        for (SeriesResponse.Series tempSeries : seriesList) {
            series.add(tempSeries.getSeriesTitle());
        }
        seriesTitles = new String[0];
        // Passing a zero-length array makes toArray allocate one of the right size.
        seriesTitles = series.toArray(seriesTitles);
        seriesMenu = new LSSheetMenu(activity, seriesTitles);

        // The deferred menu is opened only when the app is not portrait-only; otherwise the
        // request stays pending.
        if (pendingMenu && !AppBootstrap.isPortraitApp()) {
            pendingMenu = false;
            showSeriesMenu(pendingAnchor);
        }
    }


    /**
     * Blank input is ignored, so filtering stays false and the button keeps its search style.
     */
    private void applyKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            filtering = true;
            LiveContentSubview.styleCancelButton(filterButton, compactMode);
            setKeyword(keyword);
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        initTopBar();

        gridView = (PullToRefreshGridView) createContentView(eContentStyle.ePullToRefreshGrid);
        // The grid loads 20 courses per page, and this fragment is both its page loader and its
        // cell renderer.
        listHelper = new PagedListView<Course, GridView>(getContext2(), this, this, gridView, 20);
        // With autoLoad the first page waits for the series list, because onSeriesLoaded replaces
        // seriesId and reloads anyway.
        if (!autoLoad) {
            listHelper.loadNextPage();
        }else {
            loadSeries();
        }
        listHelper.setItemSelectListener((position, data) -> onCourseClicked(position, data));

        listHelper.showEmptyStateWithText(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.message_course_zwccxl_tips), "", SkinUtils.getColor(R.color.ls_color_light), R.dimen.font_text_t5);

        // filterButton is created in initTopBar, so this has to run after the header is built.
        bindFilterButton();
    }

    private boolean onCourseClicked(int position, Course data) {
        // The hosting activity's class name decides the follow-up screen: a dialog host opens the
        // dialog variant, any other host opens the full-screen one.
        if (TextUtils.equals(getContext2().getClass().getName(), SelectBookDialogActivity.class.getName())) {
            SelectOpwCourseDialogActivity.launch(getContext2(), data.getCourseId(), listenerCreator, (resultCode, intent) -> onSelectResult(resultCode, intent));
        } else {
            SelectOpwCourseActivity_H.start(getContext2(), data.getCourseId(), listenerCreator, (resultCode, intent) -> onSelectDialogResult(resultCode, intent));
        }
        return false;
    }

    /**
     * Clears the loaded pages and reloads from the first page with the new keyword; requires
     * listHelper, so only valid after onRootViewReady.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        listHelper.resetAndLoad();
    }

    /**
     * Works as a toggle: while filtering, a tap clears the search instead of asking for a new
     * keyword.
     */
    protected void showKeywordDialog() {
        if (filtering) {
            clearFilter();
            return;
        }
        InputDialog dialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), keyword -> applyKeyword(keyword));
        dialog.show();
    }

    @Override
    public void bindCell(int index, View cellView, Course dataItem) {
        BookItemHolder holder = (BookItemHolder) cellView.getTag();
        holder.bind(index, dataItem, false);
        // INVISIBLE rather than GONE keeps every cell the same size while hiding the delete and
        // index views.
        holder.deleteBtn.setVisibility(View.INVISIBLE);
        holder.indexView.setVisibility(View.INVISIBLE);
        // The collect button shows only for the collect and share show types.
        holder.collectBtn.setVisibility((showType == eShowType.eCollect || showType == eShowType.eShare) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The result code is not used; only the returned Intent matters.
     */
    private  void onSelectResult(int resultCode, Intent data){
        handleActivityResult(data);
    }

    private void onSelectDialogResult(int resultCode, Intent data) {
        handleActivityResult(data);
    }

    private void handleActivityResult(Intent data) {
       // A null Intent, such as from a cancelled selection, leaves the host untouched.
       if (data != null){
           getContext2().setResult(Activity.RESULT_OK, data);
           // Forward the result to the listener registered by the launching screen, if any
           String classNmae = getContext2().getIntent().getStringExtra("from_live_type");
           LSLogUtils.d(getClass().getName() + "onActivityForResult className = " + classNmae);
           // When the launching screen registered a listener, the host stays open and the listener
           // gets RESULT_OK; without one the host finishes and returns the Intent set above.
           if (!TextUtils.isEmpty(classNmae)) {
               ActivityResultDispatcher.ResultCallback listener = SelectBookActivity_H.activityListeners.get(classNmae);
               LSLogUtils.d(getClass().getName() + "onActivityForResult listener = " + listener);
               if (listener != null) {
                   listener.onResult(Activity.RESULT_OK, data);
               }
           }else {
               getContext2().finish();
           }
       }
    }

    private void bindFilterButton() {
        filterButton.setOnClickListener(view -> onFilterButtonClick(view));
    }

    private void loadSeries() {
        ServiceRegistry.ticketService.listCourseSeriesPage(0, 0, (seriesResponse, e) -> onSeriesLoaded(seriesResponse, e));
    }

    private void onFilterButtonClick(View view) {
        // Records the click for tracking, then toggles between search and clear.
        ClickTracker.onClick(view);showKeywordDialog();
    }

    private void clearFilter() {
        // With an active keyword, setKeyword(null) reloads everything unfiltered; otherwise the
        // current list just refreshes.
        if (filtering) {
            setKeyword(null);
        } else {
            if (listHelper != null) {
                listHelper.onRefresh();
            }
        }
        filtering = false;
        if (loader != null) {
            loader.restoreViews();
            listHelper.setRefreshLoaderEnabled(true);
        }
        if (filterButton != null) {
            // Puts the button back to its search look, undoing styleCancelButton from
            // applyKeyword.
            LiveContentSubview.styleSearchButton(filterButton, compactMode);
        }
    }

    private void initTopBar() {
        // Without a series title from the caller, the header shows the app's title for the
        // series-courses item until a series loads.
        if (TextUtils.isEmpty(seriesTitle)) {
            seriesTitle = MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses);
        }
        topBar = new HeaderTitleFragment(seriesTitle, false, false);
        addHeaderView(topBar);
        filterButton = topBar.addButton(SkinUtils.getString(R.string.button_s_suo));
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookItemHolder.createItemView(getLayoutInflater2(), parent, compactMode);
    }

    @Override
    public void loadPage(int from, int pageSize, final ListCallback<Course> callback) {
        ServiceRegistry.ticketService.listCourseWithLock(seriesId, from, pageSize, keyword, true, (courseResponse, e) -> onCoursesLoaded(callback, courseResponse, e));
    }

    private void onCoursesLoaded(ListCallback callback, CourseResponse courseResponse, Exception e) {
        // On success the course list goes to the pager with no error; on failure the list is null
        // and the exception is wrapped in a ServiceResult.
        if (ErrorHandler.handleErrorWithPromptE(getContext2(), courseResponse, e)) {
            callback.onDataLoaded(courseResponse.getCourseList(), null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(e));
        }
    }

    @Override
    public void release2() {
        super.release2();
        // listHelper is nulled so async series responses that arrive later are dropped by the null
        // check in onSeriesLoaded.
        if (listHelper != null) {
            listHelper.onReady();
            listHelper = null;
        }
        if (gridView != null) {
            gridView = null;
        }
    }

    public View.OnTouchListener createMenuTouchListener() {
        // Opens the series menu when the finger lifts.
        return (view, motionEvent) -> onMenuTouch(view, motionEvent);
    }

    private boolean onMenuTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showSeriesMenu(v);
            // Returning false leaves the touch unconsumed, so the view's own touch handling still
            // runs.
            return false;
        }
        return false;
    }

    private void showSeriesMenu(View v) {
        // Series not loaded yet: remember the anchor and show once they arrive
        if (seriesMenu == null) {
            pendingAnchor = v;
            pendingMenu = true;
            return;
        }
        int[] widthHeight = ViewStyleHelper.getScreenSize(getContext2());
        int[] vLoc = new int[2];
        v.getLocationInWindow(vLoc);
        // Menu height is the space from the anchor down to the bottom of the screen, but at least
        // six rows: with a 1920 px screen, the anchor at 1700 and 80 px rows, 220 is raised to
        // 480.
        int systemHeight = widthHeight[1] - vLoc[1];
        seriesMenu.setSelectedIndex(selectedIndex);
        if (systemHeight < 6 * seriesMenu.getItemHeight()) {
            systemHeight = 6 * seriesMenu.getItemHeight();
        }

        // Compact mode drops the menu straight below the anchor; otherwise it uses a fixed width
        // scaled from 250.
        if (compactMode) {
            seriesMenu.applyCompactStyle();
            seriesMenu.showBelow(v, systemHeight);
        } else {
            seriesMenu.showAt(v, AppBootstrap.appRuntime.dimenScaler.scaleX(250), 0, 5, true, systemHeight);
        }
        // Positions match seriesList, because the menu titles were built from it in the same
        // order.
        seriesMenu.setOnItemClickListener((parent, v1, position, l) -> onSeriesSelected(parent, v1, position, l));
    }

    private void onSeriesSelected(AdapterView<?> parent, View v, int position, long id) {
        ClickTracker.onItemClick(parent, v, position, id);
        // No-op if the series list never loaded.
        if (seriesList == null || seriesList.size() == 0) {
            return;
        }
        selectedIndex = position;
        seriesTitle = seriesList.get(position).getSeriesTitle();
        seriesId = seriesList.get(position).getSeriesId();
        topBar.setTitle(seriesTitle);
        listHelper.resetAndLoad();
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        // Only tags that are Cell instances can change selectability; other cell views are left as
        // they are.
        if (cellView.getTag() instanceof Cell) {
            ((Cell) cellView.getTag()).setSelectable(visible);
        }
    }
}
