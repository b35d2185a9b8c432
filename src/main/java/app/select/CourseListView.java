/*
 * Shows a paged, searchable list of courses for one series and hands a picked course back to the
 * calling activity. With seriesMode false it loads the given seriesId under a title header with an
 * embedded search bar. With seriesMode true it first fetches every series, shows one tab per
 * series and starts on the first. The PagedListView calls back into loadPage and bindCell, and
 * loadPage reads the seriesId and keyword fields. Search, tab selection and clearing therefore
 * change those fields and then call resetAndLoad to refetch from the first page.
 */
package app.select;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.common.tools.ConfigManager;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.qpinst.ui.select.media.SelectOpwCourseActivity_V;

import app.callbacks2.ShareCallback;
import app.course.filter2.SeriesFilter;
import app.device.SizeUtils;
import app.search2.SearchBarHelper;
import app.search2.SearchListener;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.BookCell;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabMenuTitleFragment;
import app.util.DefaultIconRes;

import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

import ui.cell.Cell;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

/**
 * 课程分组课程展示.
 */

public class CourseListView extends RightBaseFragment2 implements PagedLoader<CourseResponse.Course>, CellRenderer<CourseResponse.Course>, SearchListener {
    /**
     * Created in onRootViewReady and set to null in release2. onSearch and onTabSelected
     * dereference it without a check, so they only work between those two calls.
     */
    public PagedListView<CourseResponse.Course, ListView> listPresenter;
    PullToRefreshListView listView;
    public String seriesTitle, keyword;
    public boolean seriesMode; // 列表模式 true:series列表
    private final iActivityListenerCreator listenerCreator; // 用于跳转课程详情页面
    private String seriesId; // seriesid
    public List<CourseResponse.Course> courses = new ArrayList<>(); // course 列表
    protected ShareCallback hostInfo;
    public eShowType showType = eShowType.eNormal; // 当前状态.
    /**
     * Built from seriesList in the same order, so tab index i names seriesList.get(i);
     * onTabSelected depends on this.
     */
    private String[] seriesTitles;
    private List<SeriesResponse.Series> seriesList;
    /**
     * Only created when seriesMode is false. In series mode the tabbed header is a separate local
     * TabMenuTitleFragment.
     */
    private HeaderTitleFragment host;
    private int selectedTab;

    public CourseListView(BaseActivity activity, String seriesId, String seriesTitle, boolean seriesMode, String keyword, ShareCallback hostInfo, iActivityListenerCreator listenerCreator) {
        super(activity);
        this.seriesId = seriesId;
        this.seriesTitle = seriesTitle;
        this.seriesMode = seriesMode;
        this.keyword = keyword;
        this.hostInfo = hostInfo;
        this.listenerCreator = listenerCreator;
    }

    private void showSearchInput() {
        SearchBarHelper helper = new SearchBarHelper();
        helper.bindEmbeddedSearchBar(host, true, SkinUtils.getString(R.string.description_qsrkbmc), this);
    }

    /**
     * 加载系列课程
     */
    private void loadSeriesCourses() {
        // Falls back to the configured series-courses title when the caller passed none.
        if (TextUtils.isEmpty(seriesTitle)) {
            seriesTitle = ConfigManager.getItemTitle(eMainItemActionType.seriesCourses);
        }

        // host must already be set; onRootViewReady assigns it just before this call.
        addHeaderView(host);
        showSearchInput();
        // Loads the first page directly, so listPresenter must already exist.
        listPresenter.loadNextPage();
    }

    @Override
    public void onCleared() {
        // With an active keyword, clearing drops it and restarts paging from the first page
        // without it. With no keyword, only a refresh is done.
        if (!TextUtils.isEmpty(keyword)) {
            keyword = null;
            listPresenter.resetAndLoad();
        } else {
            if (this.listPresenter != null) {
                this.listPresenter.onRefresh();
            }
        }
    }

    @Override
    public void release2() {
        super.release2();
        // After this, listPresenter is null, so later search or tab callbacks and the keyword
        // branch of onCleared would dereference null.
        if (listPresenter != null) {
            listPresenter.onReady();
            listPresenter = null;
        }
        if (this.listView != null) {
            listView = null;
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // The list view and presenter are created before either mode path runs, because both paths
        // start a load through listPresenter.
        listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // 20 is the page size that comes back to loadPage as pageSize.
        listPresenter = new PagedListView<>(getBaseActivity(), this, this, listView, 20);

        // seriesMode false means one known series. seriesMode true fetches the series list
        // asynchronously, and the first page loads only after it arrives in onSeriesLoaded.
        if (!seriesMode) {
            host = new HeaderTitleFragment();
            loadSeriesCourses();
        } else {
            requestSeries();
        }

        listView.setListPadding(32, 0, 32, 0);
        listPresenter.setItemSelectListener((position, course) -> onCourseClick(position, course));
        listPresenter.showEmptyStateWithText(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.message_course_zwccxl_tips), "", SkinUtils.getColor(R.color.ls_color_light), R.dimen.font_text_t5);
    }

    protected void showSeriesTabs(boolean showHeader) {
        if (showHeader) {
            TabMenuTitleFragment host = new TabMenuTitleFragment();
            addOtherHeaderView(host);
            new SearchBarHelper().bindEmbeddedSearchBar(host, true, SkinUtils.getString(R.string.description_qsrkbmc), this);
            // Tab titles and the click listener are added only for two or more series. With
            // exactly one series, the menu gets padding but no tabs, and the list shows that
            // series.
            if (seriesTitles != null && seriesTitles.length > 0) {
                TabMenu tabMenu = host.getTabMenu();
                tabMenu.setPadding(SizeUtils.scaleHeight(32), 0, 0, 0);
                if (seriesTitles.length > 1) {
                    tabMenu.setSubTabPortStyle();
                    tabMenu.addTitles(seriesTitles);
                    tabMenu.setOnItemClickListener((view, index) -> onTabSelected(tabMenu, view, index));
                }
            }

            // Loads the first page for seriesId, which onSeriesLoaded set to the first series just
            // before calling this.
            listPresenter.resetAndLoad();
        }
    }


    private boolean onCourseClick(int position, CourseResponse.Course course) {
        // The course screen reports back through finishWithResult. The presenter receives false
        // for every click.
        SelectOpwCourseActivity_V.startActivity(getBaseActivity(), course.getCourseId(), listenerCreator, (resultCode, data) -> finishWithResult(resultCode, data));
        return false;
    }

    private void finishWithResult(int resultCode, Intent data) {
        // The incoming resultCode is not forwarded. Whenever data is non-null, the host gets
        // RESULT_OK with that data and finishes; null data leaves the picker open.
        if (data != null) {
            getBaseActivity().setResult(BaseActivity.RESULT_OK, data);
            getBaseActivity().finish();
        }
    }

    private void requestSeries() {
        // 请求系列课表
        ServiceRegistry.ticketService.listCourseSeriesPage(0, 0,((response, exception) -> onSeriesLoaded(response, exception)));
    }

    private void onSeriesLoaded(SeriesResponse response, Exception exception) {
        // Proceeds only when the error handler accepts the response and it holds at least one
        // series. Otherwise no tabs are shown and no courses load.
        if(ErrorHandler.handleErrorWithPromptE(getBaseActivity(), response, exception)
                && response.getSeriesList() != null
                && response.getSeriesList().size() > 0) {
            seriesList = SeriesFilter.filterSeries(response.getSeriesList());
            // SeriesFilter may remove every entry; then the method stops here and the list stays
            // empty with no tabs.
            if (seriesList == null || seriesList.size() == 0) {
                return;
            }
            // The first remaining series is the initial selection, matching tab index 0.
            seriesId = seriesList.get(0).getSeriesId();
            seriesTitle = seriesList.get(0).getSeriesTitle();
            List<String> titles = new ArrayList<>();
            for (SeriesResponse.Series item : seriesList) {
                titles.add(item.getSeriesTitle());
            }
            seriesTitles = titles.toArray(new String[0]);
            showSeriesTabs(true);
        }
    }

    private void onTabSelected(TabMenu tabMenu, View view, int index) {
        // The tab is highlighted even when seriesList is empty, but the selection and reload only
        // happen when series exist.
        tabMenu.setSelectedIndex(index);
        if(seriesList == null || seriesList.size() == 0)
            return;
        selectedTab = index;
        seriesTitle = seriesList.get(index).getSeriesTitle();
        seriesId = seriesList.get(index).getSeriesId();
        listPresenter.resetAndLoad();
    }

    @Override
    public Class<?> getCellClass() {
        return BookCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookCell.inflateCell(getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {
        // Only cells whose tag is a Cell react; visibility is mapped to selectability.
        if (cell.getTag() instanceof Cell) {
            ((Cell) cell.getTag()).setSelectable(visible);
        }
    }

    @Override
    public void bindCell(int index, View cell, CourseResponse.Course item) {
        BookCell bookCell = (BookCell) cell.getTag();
        bookCell.bind(index, item, false);
        bookCell.deleteBtn.setVisibility(View.INVISIBLE);
        bookCell.indexView.setVisibility(View.INVISIBLE);
        // The collect button shows only in eCollect or eShare. showType starts as eNormal and is
        // never changed inside this class, so by default delete, index and collect are all hidden.
        bookCell.collectBtn.setVisibility(showType == eShowType.eCollect || showType == eShowType.eShare ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void loadPage(int start, int pageSize, ListCallback<CourseResponse.Course> listCallback) {

        // start and pageSize come from the presenter; the current seriesId and keyword select
        // which courses the page holds.
        ServiceRegistry.ticketService.listCourseWithLock(seriesId, start, pageSize, keyword, true, (response, exception) -> onCoursesLoaded(listCallback, response, exception));
    }

    private void onCoursesLoaded(ListCallback<CourseResponse.Course> listCallback, CourseResponse response, Exception exception) {
        // On success the course list goes to the presenter with no error. On failure the presenter
        // gets null data and a ServiceResult wrapping the exception.
        if (ErrorHandler.handleErrorWithPromptE(getBaseActivity(), response, exception)) {

            listCallback.onDataLoaded(response.getCourseList(), null);
        } else {
            listCallback.onDataLoaded(null, new ServiceResult(exception));
        }
    }

    @Override
    public void onSearch(String keyword) {
        // The keyword is stored before resetting, so the reloaded first page reads it in loadPage.
        this.keyword = keyword;
        listPresenter.resetAndLoad();
    }
}
