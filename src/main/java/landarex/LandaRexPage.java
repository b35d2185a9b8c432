/*
 * Page that loads a grade's and class's course history into a pull-to-refresh paged list under a
 * header row, and keeps a multi-selection of courses. It serves as its own CellModel: it creates
 * CourseCell rows, binds them with the current selection and answers page requests. Until the user
 * first toggles a row, each load preselects courses according to finishedOnly, and the first
 * toggle clears that for good. clearSelection and getSelectedCourses dereference pager, which
 * exists only from onRootViewReady until release2.
 */
package landarex;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.CourseInfoAndStateResponse;
import com.quanevan.service.social.model.course.SCourseInfoAndState;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.RightBaseFragment2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import resource.SkinUtils;

import callback3.SuccessCallback;

import ui.paging.PagedListView;
import ui.paging.CellModel;

import app.session.ListCallback;
import app.session.ServiceResult;

import app.version.VersionSwitch;

public class LandaRexPage extends RightBaseFragment2 implements CellModel<SCourseInfoAndState> {
    private List<SCourseInfoAndState> selectedCourses = new ArrayList<>();
    /**
     * A Boolean so that null can mean no automatic preselection; the first toggle sets it to null.
     */
    private Boolean finishedOnly;
    public PagedListView<SCourseInfoAndState, ListView> pager;
    private SuccessCallback<List<SCourseInfoAndState>> selectionListener;
    private SuccessCallback<SCourseInfoAndState> itemListener;
    private String classId;
    private String gradeId;

    public LandaRexPage(BaseActivity activity, boolean finishedOnly, String classId, String gradeId) {
        super(activity);
        this.finishedOnly = finishedOnly;
        this.classId = classId;
        this.gradeId = gradeId;
    }

    /**
     * Copies through a HashSet to drop duplicates, then keeps only courses the pager currently
     * holds, compared with the course's equals and hashCode; the result's order comes from the
     * set, not from the order of selection.
     */
    private void pruneSelection() {
        List<SCourseInfoAndState> filtered = new ArrayList<>(new HashSet<>(selectedCourses));
        for (SCourseInfoAndState course : selectedCourses) {
            if (!pager.getItems().contains(course)) {
                filtered.remove(course);
            }
        }
        selectedCourses = filtered;
    }

    private void addColumnHeaders() {
        // Uses CourseCell's weights in the same order so each header sits over its column; the
        // first header is blank above the checkbox.
        createPaddedTextView("", CourseCell.getColumnWeights()[0]);
        createPaddedTextViewFromRes(R.string.description_k_cheng, CourseCell.getColumnWeights()[1]);
        createPaddedTextViewFromRes(R.string.description_b_ji_ban, CourseCell.getColumnWeights()[2]);
        createPaddedTextViewFromRes(R.string.description_l_shi, CourseCell.getColumnWeights()[3]);
        createPaddedTextViewFromRes(R.string.description_course_state, CourseCell.getColumnWeights()[4]);
        createPaddedTextViewFromRes(R.string.description_jd, CourseCell.getColumnWeights()[5]);
        createPaddedTextViewFromRes(R.string.description_course_end_state, CourseCell.getColumnWeights()[6]);
    }

    public void clearSelection() {
        selectedCourses.clear();
        pager.refreshKeepPosition();
    }

    /**
     * Returns the internal list itself after pruning, so changes a caller makes reach this page.
     */
    public List<SCourseInfoAndState> getSelectedCourses() {
        pruneSelection();
        return selectedCourses;
    }

    @Override
    public void onRootViewReady() {
        super.onRootViewReady();
        addColumnHeaders();

        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        // Divider color, divider height and the bottom background are set only in portrait apps.
        if (AppBootstrap.isPortraitApp()) {
            listView.getRefreshableView().setDivider(
                    new ColorDrawable(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.list_separate_line_color, R.color.ls_new_color_line))));
            listView.getRefreshableView().setDividerHeight(AppBootstrap.appRuntime.dimenScaler.dpToPx(1));

            getListParent().setBackgroundResource(R.drawable.bg_rec_half_circle_grey_bottom);
        }

        pager = new PagedListView<>(getContext2(), this, this, listView, -1);

        pager.setItemSelectListener(this);

        // Starts the first load; loadPage then fills the rows and applies preselection.
        pager.loadNextPage();
        pager.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon,SkinUtils.getString(R.string.nodata_message_header_no_course_infomation_yet), "");
    }

    @Override
    public boolean onItemSelected(int position, SCourseInfoAndState course) {
        finishedOnly = null;
        // Toggles membership, and the listener receives the pruned list after each change.
        if (!selectedCourses.contains(course)) {
            selectedCourses.add(course);
        } else {
            selectedCourses.remove(course);
        }

        if (selectionListener != null) selectionListener.onSuccess(getSelectedCourses());

        return true;
    }

    @Override
    public void bindCell(int index, View cellView, SCourseInfoAndState data) {
        // Only views made by CourseCell.createView carry a CourseCell tag; other views are left as
        // they are.
        if (cellView.getTag() instanceof CourseCell) {
            CourseCell cell = (CourseCell) cellView.getTag();
            // The item listener is reapplied on each bind, so rows made before setItemListener
            // also receive it.
            cell.setListener(itemListener);
            cell.bind(index, data, selectedCourses.contains(data));
        }
    }

    @Override
    public void release2() {
        super.release2();

        if (pager != null) {
            pager.onReady();
            pager = null;
        }
    }

    public void setSelectionListener(SuccessCallback<List<SCourseInfoAndState>> selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setItemListener(SuccessCallback<SCourseInfoAndState> itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public Class<?> getCellClass() {
        return CourseCell.class;
    }
    @Override
    public View createCellView(ViewGroup parent) {
        return CourseCell.createView(parent.getContext());
    }
    @Override
    public void setCellVisible(View v, boolean visible) {
    }
    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<SCourseInfoAndState> callback) {
        // pageIndex and pageSize are not used; each call fetches the full course history for
        // gradeId and classId.
        ServiceRegistry.ticketService.getCourseHistory(gradeId, classId, new ServiceCallback<CourseInfoAndStateResponse>() {
            @Override
            public void onResult(CourseInfoAndStateResponse resp, Exception ex) {
                List<SCourseInfoAndState> results = new ArrayList<SCourseInfoAndState>();
                // Rows are filled only when handleError returns true and courses is non-null;
                // otherwise an empty list is delivered.
                if (ErrorHandler.handleError(getContext2(), resp, ex)) {
                    if (resp.courses != null) {
                        for (SCourseInfoAndState course : resp.courses) {
                            // until an item is toggled, preselect courses by their class-end state
                            if (finishedOnly != null) {
                                // Trace: finishedOnly true adds courses whose hasClassEnd is
                                // false, and false adds those whose hasClassEnd is true; the
                                // contains check keeps repeated loads from adding duplicates.
                                boolean shouldAdd = finishedOnly == !course.hasClassEnd;
                                if (shouldAdd && !selectedCourses.contains(course)) selectedCourses.add(course);
                            }
                        }
                        results = resp.courses;
                    }
                }
                // Any exception is also passed on, wrapped in a ServiceResult, alongside the
                // results.
                callback.onDataLoaded(results, ex == null ? null : new ServiceResult(ex));
            }
        });
    }

}
