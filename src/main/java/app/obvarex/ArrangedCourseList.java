/*
 * Shows a paged list of the courses arranged for one user, fetched from the ticket service, with a
 * row layout that depends on whether the app runs in portrait mode. The fragment is both the page
 * loader and the cell renderer of its PagedListView. The list view asks loadPage for data, then
 * uses createCellView, getCellClass and bindCell to draw rows. The portrait check in those three
 * methods must agree, because bindCell casts the view tag to the holder type that createCellView
 * built. Tapping a row opens the course detail screen, a pending task under code 41 reloads the
 * list, and release2 tears the loader down.
 */
package app.obvarex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.LectureStatusHelper;
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailActivityV2;

import app.course.list.LeaveRecordViewHolder;
import app.course.view.BookCellHolder;
import app.device.SizeUtils;
import app.handler.Callback;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.HeaderTitleFragment;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.header.HeaderBarTitle;
import ui.header.TabbarCallback;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class ArrangedCourseList extends RightBaseFragment2 implements PagedLoader<SArrangedCourse>, CellRenderer<SArrangedCourse> {

    /**
     * Created in onRootViewReady and set to null in release2; callbacks check it for null so they
     * do nothing once the fragment is released.
     */
    private PagedListView<SArrangedCourse, ListView> courseLoader;

    private String userId;
    private final String headerTitle;
    /**
     * Chooses the header style in onRootViewReady: false gives a plain title header, true gives a
     * title bar whose dismiss finishes the hosting activity.
     */
    private boolean useBackTitle;

    public ArrangedCourseList(BaseActivity activity, String userId, String headerTitle) {
        super(activity);
        this.userId = userId;
        this.headerTitle = headerTitle;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        if (!useBackTitle) {
            HeaderTitleFragment header = new HeaderTitleFragment();
            header.setTitle(headerTitle);
            addHeaderView(header);
        } else {
            HeaderBarTitle headerBar = new HeaderBarTitle(headerTitle);
            addHeaderView(headerBar);
            headerBar.setClickListener(new TabbarCallback() {
                @Override
                public void onDismiss2() {
                    activity.finish();
                }
            });
        }

        // Five column headings, in the same order as the five text fields bindCell fills; each
        // takes its width from the matching index, 0 to 4, of
        // LeaveRecordViewHolder.headerWeights().
        createPaddedTextView(SkinUtils.getString(R.string.description_k_cheng), LeaveRecordViewHolder.headerWeights()[0]);
        createPaddedTextView(SkinUtils.getString(R.string.description_b_ji_ban), LeaveRecordViewHolder.headerWeights()[1]);
        createPaddedTextView(SkinUtils.getString(R.string.description_jdj), LeaveRecordViewHolder.headerWeights()[2]);
        createPaddedTextView(SkinUtils.getString(R.string.description_xys), LeaveRecordViewHolder.headerWeights()[3]);
        createPaddedTextView(SkinUtils.getString(R.string.description_z_tai), LeaveRecordViewHolder.headerWeights()[4]);
        applyHeaderPadding();


        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        if (AppBootstrap.isPortraitApp()) {
            getDividerBelowListHeader().setVisibility(View.VISIBLE);
        }

        // The fragment passes itself twice, as the PagedLoader that supplies pages and as the
        // CellRenderer that builds and binds rows, and the first page is requested straight away.
        this.courseLoader = new PagedListView<SArrangedCourse, ListView>(getContext2(), this, this, listView, 20);
        this.courseLoader.setItemSelectListener((position, data) -> openCourse(position, data));
        this.courseLoader.loadNextPage();

        int emptyImgId = VersionSwitch.pickIntByMode(R.drawable.ls_default_teaching_material_icon, R.drawable.ls_default_teaching_material_icon_portrait);
        courseLoader.showEmptyStateWithDesc(emptyImgId, SkinUtils.getString(R.string.nodata_message_header_no_course_infomation_yet), "");

        // When code 41 is delivered, the list is reset and loaded again; the null check skips the
        // reload once release2 has cleared the loader.
        addPendingTask(41, new Callback() {
            @Override
            public void onMessage(int code, Object data) {
                if (courseLoader != null) {
                    courseLoader.resetAndLoad();
                }
            }
        });

    }

    /**
     * Portrait row: progress shows as done over total, so doneNumber 3 and number 10 read "3/10";
     * a missing group or group title shows an empty string; status gets both text and colour from
     * LectureStatusHelper, and the more-button's parent container is hidden.
     */
    private void bindCourseView(View cellView, SArrangedCourse data) {
        BookCellHolder vh = (BookCellHolder) cellView.getTag();

        vh.nameView.setText(data.title);
        vh.typeView.setText(data.doneNumber + "/" + data.number);
        vh.dateView.setText(data.group == null || data.group.title == null ? "" : data.group.title);
        vh.statusView.setText(String.valueOf(data.studentNumber));
        vh.countView.setText(LectureStatusHelper.getCourseStatusText(data.status));
        vh.countView.setTextColor(LectureStatusHelper.getCourseStatusColor(data.status));
        if (null != vh.moreButton) {
            ((View) vh.moreButton.getParent()).setVisibility(View.GONE);
        }

        SkinUtils.setViewBackground(cellView, R.drawable.bg_btn_press);
    }

    @Override
    public void bindCell(int position, View cellView, final SArrangedCourse data) {
        // Each branch casts the tag without checking, so the holder type here must match what
        // createCellView built for the same mode.
        if (AppBootstrap.isPortraitApp()) {
            bindCourseView(cellView, data);
        } else {
            // Landscape row shows the same data in LeaveRecordViewHolder fields, but sets only the
            // status text, not its colour.
            LeaveRecordViewHolder vh = (LeaveRecordViewHolder) cellView.getTag();

            vh.lectureNameView.setText(data.title);
            vh.dateView.setText(data.doneNumber + "/" + data.number);
            vh.teacherNameView.setText(data.group == null || data.group.title == null ? "" : data.group.title);
            vh.classView.setText(String.valueOf(data.studentNumber));
            vh.statusView.setText(LectureStatusHelper.getCourseStatusText(data.status));
            if (null != vh.actionButton) {
                ((View) vh.actionButton.getParent()).setVisibility(View.GONE);
            }

            SkinUtils.setViewBackground(cellView, R.drawable.bg_btn_press);
        }
    }

    private boolean openCourse(int position, SArrangedCourse data) {
        CourseDetailActivityV2.launch(getContext2(), data);
        return false;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        if (AppBootstrap.isPortraitApp()) {
            View view = BookCellHolder.buildView(LayoutInflater.from(getContext2()), parent);
            // Portrait cells get left and right padding of SizeUtils.scaleHeight(32) and none at
            // top or bottom.
            view.setPadding(SizeUtils.scaleHeight(32),0, SizeUtils.scaleHeight(32),0);
            return view;
        } else {
            return LeaveRecordViewHolder.createView13(LayoutInflater.from(getContext2()), parent);
        }
    }

    /**
     * Rows here need no change when their visibility changes.
     */
    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public void loadPage(int start, int pageSize, ListCallback<SArrangedCourse> callback) {
        // Fetches one page for userId by start offset and page size. On success the page's courses
        // go to the callback; otherwise the callback gets null data and a ServiceResult built from
        // the exception, and ErrorHandler shows the failure message.
        ServiceRegistry.ticketService.listArrangements(userId, start, pageSize, new ResponseCallback<ArrangedCourseResponse>() {
            @Override
            public void onResult(ArrangedCourseResponse response, Exception exception) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.description_hqsj))) {
                    callback.onDataLoaded(response.courses, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(exception));
                }
            }

        });
    }

    @Override
    public Class<?> getCellClass() {
        if (AppBootstrap.isPortraitApp()) {
            return BookCellHolder.class;
        } else {
            return LeaveRecordViewHolder.class;
        }
    }

    @Override
    public void release2() {
        // The loader is released before the base class and then nulled, so the pending reload
        // callback stops acting.
        if (courseLoader != null) {
            courseLoader.onReady();
            courseLoader = null;
        }
        super.release2();
    }
}
