/*
 * Shows a pull-to-refresh grid of courses for the oxford interesting reading item, acting as its
 * own loader and renderer. onRootViewReady adds a title header and the grid, then requests the
 * first page. Tapping a course hands it to CourseCallback. If the callback reports true, the
 * callback fills a result Intent and the activity finishes with RESULT_OK.
 */
package app.select;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.callbacks2.CourseCallback;
import app.lesson.CourseLoader;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.BookItemHolder;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import tracking.ClickTracker;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.List;

public class OxfordCourseListPage extends RightBaseFragment2 implements PagedLoader<CourseResponse.Course>, CellRenderer<CourseResponse.Course> {

    private PagedListView<CourseResponse.Course, GridView> listHelper;
    private List<CourseResponse.Course> courses = new ArrayList<>();
    protected CourseCallback callback;

    public OxfordCourseListPage(BaseActivity activity, CourseCallback callback) {
        super(activity);
        this.callback = callback;
    }

    /**
     * Returns silently if the page has no context. The callback must fill the Intent before
     * setResult, because the Intent is passed as the activity result.
     */
    private void finishWithResult() {
        if (getContext2() == null) {
            return;
        }
        Intent intent = new Intent();
        this.callback.onIntentResult(intent);
        getContext2().setResult(Activity.RESULT_OK, intent);
        getContext2().finish();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        addHeaderView(new HeaderTitleFragment(MainDataHelper.getItemTitle(eMainItemActionType.oxfordInterestingReadingCourse)));
        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // The page size given here is -1. loadPage ignores both offset and size and fetches the
        // whole course list on every request.
        listHelper = new PagedListView<>(getContext2(), this, this, pullToRefreshGridView, -1);
        listHelper.loadNextPage();
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookItemHolder.createDefaultView(getContext2().getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean isVisible) {

    }

    @Override
    public void bindCell(int position, View cell, CourseResponse.Course course) {
        BookItemHolder itemHolder = (BookItemHolder) cell.getTag();
        itemHolder.setImageUrl(course.getPhotoUrl());
        itemHolder.titleBottom.setText(course.getCourseTitle());

        // Course cells hide the delete, index and collect controls.
        itemHolder.deleteBtn.setVisibility(View.GONE);
        itemHolder.indexView.setVisibility(View.GONE);
        itemHolder.collectBtn.setVisibility(View.GONE);

        // A new listener is set on every bind. This replaces any earlier listener on a recycled
        // view, so a tap always refers to the course bound last.
        itemHolder.childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                AppBootstrap.soundManager.playClickSound();
                if (callback != null) {
                    callback.onCourseLoaded(course, result -> {


                        // Only a true result closes the page; false or a missing result leaves it
                        // open.
                        if (result) OxfordCourseListPage.this.finishWithResult();


                    });
                }
            }
        });
    }

    @Override
    public void loadPage(int pageOffset, int pageSize, final ListCallback<CourseResponse.Course> paperList) {
        // Courses are requested by the enum constant's name. No paging values are sent.
        CourseLoader.getInstance().loadCourses(getContext2(), eMainItemActionType.oxfordInterestingReadingCourse.toString(), new com.quanevan.service.common.ServiceCallback<CourseResponse>() {
            @Override
            public void onResult(CourseResponse result, Exception ex) {

                // When the error handler accepts the response, the course list is delivered with
                // no error. A missing list is delivered as null data, which still counts as
                // success. Otherwise null data goes out with a ServiceResult wrapping the
                // exception.
                if (ErrorHandler.handleErrorWithPromptE(getContext2(), result, ex)) {

                    if (result.getCourseList() != null) {

                        paperList.onDataLoaded(result.getCourseList(), null);

                    } else {

                        paperList.onDataLoaded(null, null);

                    }

                } else {

                    paperList.onDataLoaded(null, new ServiceResult(ex));
                }

            }
        });
    }

}
