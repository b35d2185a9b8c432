/*
 * Shows a searchable, paged table of arranged courses, where each row gives the user, course
 * title, class, progress and completed class periods. The fragment serves as both the page loader
 * and the cell renderer for a PagedListView. onRootViewReady builds the header columns, creates
 * the list and loads the first page. Later searches store a keyword and reset the list, which
 * calls loadPage again with that keyword. A header search bar exists only in portrait apps.
 */
package app.elsadex;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.KeyboardUtils;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailStudentActivityV2;

import app.device.SizeUtils;
import app.helper.NickNameDisplay;
import app.helper.SpanHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.HeaderBar;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import resource.SkinUtils;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import tracking.ClickTracker;

/**
 * 安排课程搜索
 *
 */
public class ArrangedCourseSearchFragment extends RightBaseFragment2 implements PagedLoader<SArrangedCourse>, CellRenderer<SArrangedCourse> {

    /**
     * Passed to the service by loadPage. It is still null for the first page requested in
     * onRootViewReady, because no search has run yet.
     */
    private String keyword;

    /**
     * Created in onRootViewReady, so search must not run before that method has finished.
     */
    private PagedListView<SArrangedCourse, ListView> courseList;

    EditText searchInput;

    public ArrangedCourseSearchFragment(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * In layouts other than portrait, no search bar is added and searchInput stays null. The hint
     * reuses the prompt string that onSearchAction shows for an empty query.
     */
    private void initSearchBar() {
        if (AppBootstrap.isPortraitApp()) {
            HeaderBar headerBar = new HeaderTitleFragment();
            addHeaderView(headerBar);
            searchInput = headerBar.addDefaultSearchBar(SkinUtils.getString(R.string.description_qsryhmhsjhjxss),
                    (v) -> onSearchClick(v));
            searchInput.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
        }
    }

    /**
     * The bar's button clears any typed text and reloads with an empty keyword, which brings back
     * the unfiltered list.
     */
    private void onSearchClick(View view) {
        ClickTracker.onClick(view);
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            searchInput.setText("");
        }
        search("");
        searchInput.clearFocus();
    }

    /**
     * Searches with the trimmed text, so "  math " searches "math". Input that is empty or only
     * whitespace shows a toast and leaves the list unchanged. Returning true consumes the editor
     * action in both cases.
     */
    private boolean onSearchAction(final TextView v, final int actionId, final KeyEvent event) {
        if (TextUtils.getTrimmedLength(searchInput.getText().toString()) > 0) {
            searchInput.clearFocus();
            search(searchInput.getText().toString().trim());
            KeyboardUtils.hideKeyboard(searchInput);
        } else {
            showLongToast(SkinUtils.getString(R.string.description_qsryhmhsjhjxss));
        }
        return true;
    }

    /**
     * The keyword is stored before the reset so that the reloaded pages use it. The list's state
     * display is enabled only when the keyword is empty.
     */
    private void search(String key) {
        keyword = key;
        courseList.resetAndLoad();
        courseList.setStateEnabled(TextUtils.isEmpty(key));
    }
    @Override
    public void onRootViewReady() {
        super.onRootViewReady();
        initSearchBar();

        // Each header column takes its weight from PeriodHeaderHolder, the same holder that the
        // rows use. The label of the fifth column depends on the layout. applyHeaderPadding runs
        // after all five columns exist.
        createPaddedTextViewFromRes(R.string.description_x_yuan, PeriodHeaderHolder.getColumnWeights()[0]);
        createPaddedTextViewFromRes(R.string.description_b_ji_ban, PeriodHeaderHolder.getColumnWeights()[1]);
        createPaddedTextViewFromRes(R.string.description_k_cheng, PeriodHeaderHolder.getColumnWeights()[2]);
        createPaddedTextViewFromRes(R.string.description_jdj, PeriodHeaderHolder.getColumnWeights()[3]);
        createPaddedTextViewFromRes(AppBootstrap.isPortraitApp() ? R.string.description_k_hao :
                R.string.description_kkks, PeriodHeaderHolder.getColumnWeights()[4]);
        applyHeaderPadding();

        PullToRefreshListView refreshListView = (PullToRefreshListView) createContentView
                (iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Portrait builds also get a white list background, horizontal padding on the inner list
        // and a visible divider under the header.
        if (AppBootstrap.isPortraitApp()) {
            refreshListView.setBackgroundResource(R.color.ls_color_white);
            refreshListView.getRefreshableView().setPadding(SizeUtils.scaleHeight(32), 0, SizeUtils.scaleWidth(32),
                    0);
            getDividerBelowListHeader().setVisibility(View.VISIBLE);
        }
        // Pages hold 20 items and pull-to-refresh is disabled. The first page is requested right
        // away, with a null keyword.
        courseList = new PagedListView<>(getBaseActivity(), this, this, refreshListView, 20);
        courseList.setRefreshLoaderEnabled(false);
        courseList.loadNextPage();
        courseList.setItemSelectListener((int index, SArrangedCourse course) -> onCourseClick(index, course));
        courseList.showHomeworkEmpty(R.drawable.ls_default_teaching_material_icon,
                R.string.nodata_message_header_no_member_course_infomation_yet,
                R.string.nodata_message_content_no_member_course_infomation_yet);
    }

    /**
     * Opens the student detail screen for the tapped course, so course.user must be non-null.
     * Returns false.
     */
    private boolean onCourseClick(int index, final SArrangedCourse course) {
        CourseDetailStudentActivityV2.start(getBaseActivity(), course, course.user.userId);
        return false;
    }

    @Override
    public Class<?> getCellClass() {
        return PeriodHeaderHolder.class;
    }

    @Override
    public View createCellView(ViewGroup viewGroup) {
        return new PeriodHeaderHolder().createView(getInflater(), viewGroup);
    }

    @Override
    public void bindCell(int index, View cell, SArrangedCourse course) {
        // The cell's tag holds the holder that createCellView set up. A missing group shows as
        // empty text.
        PeriodHeaderHolder holder = (PeriodHeaderHolder) cell.getTag();
        holder.headerNameView.setText(NickNameDisplay.userDisplayName(course.user));
        holder.headerDeductedView.setText(course.title);
        holder.headerTotalView.setText(course.group != null ? course.group.title : "");
        // Progress reads "done/number". In portrait the done part is coloured green: with
        // doneNumber "3" and number "10", the text "3/10" has character range 0 to 1 (just "3")
        // coloured.
        if (AppBootstrap.isPortraitApp()) {
            holder.headerSurplusView.setText(SpanHelper.colorRange(
                    String.format("%s/%s", course.doneNumber, course.number), 0, course.doneNumber.length(),
                    SkinUtils.getColor(R.color.ls_new_color_green)));
        } else {
            holder.headerSurplusView.setText(String.format("%s/%s", course.doneNumber, course.number));
        }
        // The decimal input filters are applied again on every bind, before the completed class
        // periods are set.
        holder.headerAmountView.setFilters(NumberInputUtils.createDecimalFilters());
        holder.headerAmountView.setText(course.getDoneClassPeriod());
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {

    }

    /**
     * Sends three empty filter strings plus the keyword, page index and size. On success the
     * callback gets response.courses. On failure the error handler shows its message and the
     * callback gets a null list with a ServiceResult wrapping the exception.
     */
    @Override
    public void loadPage(int index, int size, final ListCallback<SArrangedCourse> listCallback) {
        ServiceRegistry.ticketService.listInstUserArrangements(
                "", "", "",
                keyword, index, size,
                new ResponseCallback<ArrangedCourseResponse>() {
                    @Override
                    public void onResult(ArrangedCourseResponse response, Exception e) {
                        if (ErrorHandler.handleErrorWithMessage(getBaseActivity(), response, e,
                                SkinUtils.getString(R.string.tst_q_qiu))) {
                            listCallback.onDataLoaded(response.courses, null);
                        } else {
                            listCallback.onDataLoaded(null, new ServiceResult(e));
                        }
                    }
                });
    }

}
