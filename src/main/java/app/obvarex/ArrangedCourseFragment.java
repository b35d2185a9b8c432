/*
 * Shows a pull-to-refresh list of the courses arranged for one group, loaded page by page from the
 * ticket service. The fragment is both the page loader and the cell renderer for a PagedListView.
 * The pager calls loadPage, the result comes back through onCoursesLoaded, and each course is then
 * drawn by bindCourseView. onRootViewReady must run first, since it creates the pager that
 * refreshList and release2 use. A tap on a row opens the course detail screen.
 */
package app.obvarex;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.LectureStatusHelper;
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailActivityV2;
import app.course.view.CourseProgressHolder;
import app.helper.SpanHelper;
import app.device.SizeUtils;
import app.version.VersionSwitch;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import ui.header.HeaderBarTitle;
import ui.paging.PagedListView;
import ui.paging.CellRenderer;
import app.session.PagedLoader;
import app.session.ListCallback;
import app.session.ServiceResult;
import resource.SkinUtils;

public class ArrangedCourseFragment extends RightBaseFragment2 implements PagedLoader<SArrangedCourse>, CellRenderer<SArrangedCourse> {

    private PagedListView<SArrangedCourse, ListView> pager;
    private String groupId;
    private final String hint;
    /**
     * Only the four-argument constructor sets this, so the other constructor leaves it false. It
     * picks the header style in onRootViewReady.
     */
    private boolean isPaging;

    public ArrangedCourseFragment(BaseActivity context, String groupId, String hint) {
        super(context);
        this.groupId = groupId;
        this.hint = hint;
    }

    public ArrangedCourseFragment(BaseActivity context, String groupId, String hint, boolean isPaging) {
        super(context);
        this.groupId = groupId;
        this.hint = hint;
        this.isPaging = isPaging;
    }

    /**
     * Returns the whole-number share of done lectures out of the total, for the progress bar. For
     * example, number "8" and doneNumber "3" give 3*100/8 = 37, because integer division drops the
     * fraction. A total that is zero or negative gives 0, which avoids dividing by zero. A field
     * that does not parse as a number is caught and also gives 0.
     */
    private int percentDone(SArrangedCourse course) {
        int percent = 0;
        try {
            int number = Integer.parseInt(course.number);
            if (number > 0) {
                int done = Integer.parseInt(course.doneNumber);
                percent = done * 100 / number;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return percent;
    }


    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // When not paging, the title is a HeaderTitleFragment built from the hint. When paging, a
        // HeaderBarTitle is used instead, and clicking it finishes the hosting activity.
        if(!isPaging){
            HeaderTitleFragment headerTitleFragment = new HeaderTitleFragment();
            headerTitleFragment.setTitle(hint);
            this.addHeaderView(headerTitleFragment);
        }else {
            HeaderBarTitle headerBarTitle = new HeaderBarTitle(hint);
            this.addHeaderView(headerBarTitle);
            headerBarTitle.setClickListener(() -> finishActivity());
        }
        PullToRefreshListView contentView = (PullToRefreshListView) this.createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        contentView.getRefreshableView().setPadding(SizeUtils.scaleHeight(22),SizeUtils.scaleWidth(10),SizeUtils.scaleHeight(22),0);
        // Clipping is turned off so rows can scroll through the padded area instead of being cut
        // off at the padding edge.
        contentView.getRefreshableView().setClipToPadding(false);
        contentView.getRefreshableView().setDivider(null);

        // The fragment is passed twice, once as the PagedLoader that supplies pages and once as
        // the CellRenderer that builds and binds rows.
        pager = new PagedListView<>(getContext2(), this, this, contentView, 20);
        pager.setItemSelectListener((position, item) -> openCourseDetail(position, item));
        pager.loadNextPage();

        pager.showEmptyStateWithDesc(VersionSwitch.pickIntByMode(R.drawable.ls_default_teaching_material_icon,
                R.drawable.ls_default_teaching_material_icon_portrait),
                SkinUtils.getString( R.string.nodata_message_header_no_course_infomation_yet), "");

        // This registered task resets the pager and loads again. refreshList ignores the call once
        // release2 has cleared the pager.
        addPendingTask(41, (interval, taskData) -> refreshList(interval, taskData));
    }

    public void finishActivity() {
        activity.finish();
    }

    private void refreshList(int interval, Object taskData) {
        if (pager != null) {
            pager.resetAndLoad();
        }
    }

    @Override
    public void release2() {
        // The pager is cleared here so any refresh that arrives later sees null and does nothing.
        if (pager != null) {
            pager.onReady();
            pager = null;
        }
        super.release2();
    }


    @Override
    public Class<?> getCellClass() {
        return CourseProgressHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return CourseProgressHolder.buildView(LayoutInflater.from(getContext2()), parent);
    }

    @Override
    public void bindCell(int index, View cellView, SArrangedCourse course) {
        bindCourseView(cellView, course);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, final ListCallback<SArrangedCourse> callback) {
        // The callback is passed on to onCoursesLoaded, which completes the page either with data
        // or with an error.
        ServiceRegistry.ticketService.listGroupArrangementsPage(groupId, pageIndex, pageSize, (response, error) -> onCoursesLoaded(callback, response, error));
    }

    private void onCoursesLoaded(final ListCallback<SArrangedCourse> callback, ArrangedCourseResponse response, Exception e) {
        // If the checker accepts the response, the page gets response.courses. Otherwise the page
        // gets a null list and a ServiceResult wrapping the exception, which may itself be null.
        if (ResponseChecker.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString( R.string.description_hqsj))) {
            callback.onDataLoaded(response.courses, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(e));
        }
    }

    private void bindCourseView(View cellView, SArrangedCourse course) {
        CourseProgressHolder holder = (CourseProgressHolder) cellView.getTag();

        holder.titleView.setText(course.title);
        // A missing group, or a group with no title, shows as an empty string.
        holder.targetView.setText(course.group != null && course.group.title != null ? course.group.title : "");
        holder.memberCountView.setText(String.valueOf(course.studentNumber));

        try {
            int color = R.color.ls_new_color_assist;
            // Completion is compared as text. For example, "8" and "8" give green, "3" with total
            // "8" gives the theme color, and "0" or an empty value gives the assist color. If
            // doneNumber does not parse, the catch below skips setting the completed text, and the
            // progress bar and status are still set.
            if(!TextUtils.isEmpty(course.doneNumber) && course.doneNumber.equals(course.number)){
                color = R.color.ls_new_color_green;
            }else if(!TextUtils.isEmpty(course.doneNumber) && Integer.parseInt(course.doneNumber) > 0) {
                color = R.color.ls_color_theme;
            }

            // The text reads "done/total", and the done part is drawn in the chosen color.
            holder.completedView.setText(SpanHelper.colorFirst(course.doneNumber + "/" + course.number,
                    course.doneNumber, SkinUtils.getColor(color)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        holder.progressBar.setProgressDrawable(SkinUtils.getDrawable(R.drawable.student_level_progressbartwo));
        holder.progressBar.setProgress(percentDone(course));
        holder.statusView.setText(LectureStatusHelper.getCourseStatusText(course.status));
    }

    private boolean openCourseDetail(int position, SArrangedCourse course) {
        CourseDetailActivityV2.launch(getContext2(), course);
        return false;
    }

}
