/*
 * Shows the institution's arranged courses of one lecture type as a paged, pull-to-refresh list
 * with a search bar, a status filter popup and actions on each course. The fragment is both the
 * data source and the cell binder for a PagedListView. loadPage asks the ticket service for a page
 * using the current keyword, lecture type and status filter, and onCoursesLoaded hands the result
 * back through the list's callback. The search callbacks, the filter popup, the course action
 * dialog and two registered task codes each either change the shared keyword or statusFilter state
 * or just call resetAndLoad, so the list is fetched again from the first page. pageHelper is
 * created in onRootViewReady and cleared in release2, so late callbacks check it for null.
 */
package app.course.list;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.eCourseStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.LectureStatusHelper;
import com.quanevan.tyty.inst.ui.course.DeleteCourseDialog;
import com.quanevan.tyty.qpinst.ui.course.progress.CourseDetailActivityPort;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.course.view.CourseProgressHolder;
import app.search2.SearchBarHelper;
import app.search2.SearchListener;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.dialog5.SpinnerPopupWindow;
import app.helper.SpanHelper;
import app.device.SizeUtils;
import app.version.VersionSwitch;
import app.permission.Permissions;
import ui.paging.CellModel;
import ui.paging.PagedListView;
import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * Implements CellModel for the paged list and SearchListener for the embedded search bar, so one
 * instance supplies pages, builds and binds cells, and reacts to search input.
 */
public class CourseListFragment extends RightBaseFragment2 implements CellModel<SArrangedCourse>, SearchListener {
    private PagedListView<SArrangedCourse, ListView> pageHelper;
    /**
     * Labels shown in the filter popup; entry i pairs with filterStatuses[i], so both arrays must
     * keep the same length and order.
     */
    private final String[] filterLabels = new String[]{
            SkinUtils.getString(R.string.description_q_bu),
            SkinUtils.getString(R.string.description_wks), SkinUtils.getString(R.string.description_jxz), SkinUtils.getString(R.string.description_ywj)};
    /**
     * The null first entry means no status filter; for the others selectFilter stores the enum
     * name, so index 2 gives "doing".
     */
    private final eCourseStatus[] filterStatuses = new eCourseStatus[]{
            null,
            eCourseStatus.not_start,
            eCourseStatus.doing,
            eCourseStatus.done};
    private SpinnerPopupWindow filterPopup;

    /**
     * Status name sent with every page request, where null asks for all statuses; set by the
     * constructor and later by selectFilter.
     */
    private String statusFilter = null;
    private boolean canEdit = Permissions.canUseCoreFeature();
    /**
     * null when no search is active; onSearch sets it and onCleared clears it again.
     */
    private String keyword;                         // 搜索关键字

    private eLectureType lectureType;

    public CourseListFragment(BaseActivity context, eLectureType lectureType, String statusFilter) {
        super(context);
        this.lectureType = lectureType;
        this.statusFilter = statusFilter;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Pads the inner list; with clipToPadding turned off below, rows can scroll into the
        // padding rather than being cut at its edge.
        listView.getRefreshableView().setPadding(SizeUtils.scaleHeight(20), SizeUtils.scaleWidth(10),
                SizeUtils.scaleHeight(20), SizeUtils.scaleWidth(20));
        listView.getRefreshableView().setClipToPadding(false);
        listView.setDividerHeight(0);

        // Page size is 20; this fragment is passed twice, so loadPage, createCellView and bindCell
        // all come back to this instance.
        pageHelper = new PagedListView<>(getContext2(), this, this, listView ,20);
        pageHelper.setItemSelectListener(this);
        // Starts loading the first page; the data returns through loadPage's callback into
        // onCoursesLoaded.
        pageHelper.loadNextPage();
        initSearch();
        // Codes 40 and 41 both lead to a full reload; onDeleteResult and onStatusResult post code
        // 40 themselves.
        addPendingTask(40, this::onCourseUpdated);
        addPendingTask(41, this::onCourseRemoved);

        initFilterPopup();

        // Sets the empty-state picture and texts; pickIntByMode chooses one of the two drawables
        // by display mode.
        pageHelper.showHomeworkEmpty(VersionSwitch.pickIntByMode(R.drawable.ls_default_teaching_material_icon,R.drawable.ls_default_teaching_material_icon_portrait),R.string.nodata_message_header_no_course_process_infomation_yet, R.string.nodata_message_content_no_course_process_infomation_yet);

    }

    /**
     * The payload is ignored; the null check covers calls that arrive after release2 has cleared
     * pageHelper.
     */
    private void onCourseUpdated(int resultCode, Object result) {
        if (null != pageHelper) {
            pageHelper.resetAndLoad();
        }
    }

    private void onCourseRemoved(int resultCode, Object result) {
        if (null != pageHelper) {
            pageHelper.resetAndLoad();
        }
    }

    /**
     * Opens the course detail unless the number field is the string "0"; a group with a non-empty
     * title also passes that title along. The result is always false.
     */
    @Override
    public boolean onItemSelected(int position, SArrangedCourse item) {
        if(!item.number.equals("0")){
            if(item.group!=null && !TextUtils.isEmpty(item.group.title)){
                CourseDetailActivityPort.startWithGroupTitle(getContext2(), String.valueOf(item.id),item.group.title);
            }else{
                CourseDetailActivityPort.start(getContext2(), String.valueOf(item.id));

            }
        }

        return false;
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
    }

    @Override
    public void bindCell(int position, View resultView, SArrangedCourse item) {
        // Only views whose tag is a CourseProgressHolder are filled; any other view is left as it
        // is.
        if (resultView.getTag() instanceof CourseProgressHolder) {
            CourseProgressHolder cell = (CourseProgressHolder) resultView.getTag();
            cell.courseTypeView.setText(lectureType.getTypeName());
            // Both dates use the same DateUtils format and are joined with "~".
            cell.dateRangeView.setText(DateUtils.instance.formatDate(item.startDate, "-", false, false, true) + "~" + DateUtils.instance.formatDate(item.endDate, "-", false, false, true));
            cell.titleView.setText(item.title);
            // Always writes some text, an empty string when there is no group or group title, so a
            // reused cell does not keep an old title.
            cell.targetView.setText(item.group==null || item.group.title==null ? "" : item.group.title);
            cell.memberCountView.setText(String.valueOf(item.studentNumber));
            // Picks the done-count colour: green when doneNumber equals number, the theme colour
            // when it parses above zero, otherwise the assist colour. "10/10" is green, "3/10"
            // theme and "0/10" assist. A doneNumber that is not a number and differs from number
            // throws NumberFormatException, which skips setting the text.
            try {
                int doneNumberColor = R.color.ls_new_color_assist;
                if(!TextUtils.isEmpty(item.doneNumber) && item.doneNumber.equals(item.number)){
                    doneNumberColor = R.color.ls_new_color_green;
                }else if(!TextUtils.isEmpty(item.doneNumber) && Integer.parseInt(item.doneNumber)>0){
                    doneNumberColor = R.color.ls_color_theme;
                }
                // The done count and the total are joined with "/", and the done text and the
                // chosen colour are handed to SpanHelper.colorFirst.
                SpannableString span = SpanHelper.colorFirst(item.doneNumber + "/" + item.number, item.doneNumber, SkinUtils.getColor(doneNumberColor));
                cell.completedView.setText(span);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Exactly 100 percent switches to the second progress drawable; any lower value uses
            // the default one.
            int progress = calcProgressPercent(item);
            cell.progressBar.setProgressDrawable(SkinUtils.getDrawable(progress == 100 ? R.drawable.student_level_progressbartwo_port : R.drawable.student_level_progressbartwo));
            cell.progressBar.setProgress(calcProgressPercent(item));
            cell.statusView.setText(LectureStatusHelper.getCourseStatusText(item.status));
            // The operate view opens the course action dialog, while the container opens the
            // course detail through onItemSelected.
            cell.operateView.setOnClickListener(v->onCourseClick(item, v));
            cell.containerView.setOnClickListener(v->onEnterCourseClick(position, item, v));
        }
    }

    /**
     * 计算课程完成进度百分比
     */
    private int calcProgressPercent(SArrangedCourse item) {
        // Integer division truncates: 7 done of 9 gives 700 / 9 = 77. A total of zero or less, or
        // a non-numeric number or doneNumber, returns 0 instead of failing.
        int percent = 0;
        try {
            int total = Integer.parseInt(item.number);
            if (total > 0) {
                int done = Integer.parseInt(item.doneNumber);
                percent = done * 100 / total;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return percent;
    }

    @Override
    public void loadPage(int start, int pageSize, ListCallback<SArrangedCourse> callback) {
        // Each page request carries the current keyword, lecture type and status filter, so a
        // change to any of them must be followed by resetAndLoad to avoid mixing pages from
        // different queries.
        ServiceRegistry.ticketService.listInstArrangements(AppBootstrap.userSession.institution.id, keyword, lectureType, statusFilter, start, pageSize, (response, e) -> onCoursesLoaded(callback, response, e));
    }

    @Override
    public Class<?> getCellClass() {
        return LeaveRecordViewHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return CourseProgressHolder.buildView(LayoutInflater.from(getContext2()), parent);
    }

    /**
     * Undoes onSearch: the keyword goes back to null and setStateEnabled(true) runs before the
     * reload, whereas onSearch calls setStateEnabled(false) only after starting its reload.
     */
    @Override
    public void onCleared() {
        keyword = null;
        pageHelper.setStateEnabled(true);
        pageHelper.resetAndLoad();
    }

    /**
     * A new keyword restarts paging from the first page with that keyword in every request.
     */
    @Override
    public void onSearch(String keyword) {
        this.keyword = keyword;
        pageHelper.resetAndLoad();
        pageHelper.setStateEnabled(false);
    }

    @Override
    public void release2() {
        // The superclass is released first, then pageHelper gets onReady and is dropped, so the
        // null checks in the result callbacks skip it afterwards.
        super.release2();
        if(null != pageHelper){
            pageHelper.onReady();
            pageHelper = null;
        }
        filterPopup = null;
    }

    private void onCourseClick(SArrangedCourse item, View v) {
        ClickTracker.onClick(v);
        showCourseActionDialog(item);
    }

    private void onEnterCourseClick(int index, SArrangedCourse item, View view) {
        ClickTracker.onClick(view);
        this.onItemSelected(index, item);
    }
    /**
     * A true answer from the dialog calls finishArrangement and goes to onDeleteResult; false
     * calls getArrangement with true and goes to onStatusResult with the same item.
     */
    private void confirmCourseDelete(SArrangedCourse item, boolean action) {
        if (action) {
            ServiceRegistry.ticketService.finishArrangement(String.valueOf(item.id), (result, e) -> onDeleteResult(result, e));
        } else {
            ServiceRegistry.ticketService.getArrangement(String.valueOf(item.id), true, (arrangedCourseResponse, e) -> onStatusResult(item, arrangedCourseResponse, e));
        }
    }

    private void showCourseActionDialog(SArrangedCourse item) {
        DeleteCourseDialog.showDeleteCourseDialog(getContext2(), item.title, isSure -> confirmCourseDelete(item, isSure));
    }

    //将此课程从列表中删除
    private void onStatusResult(SArrangedCourse item, ArrangedCourseResponse response, Exception e) {
        // Only on success is the item removed from the loaded items before the reload. Event code
        // 40 is then posted with no payload after 1000 ms; this is the same number registered with
        // addPendingTask in onRootViewReady.
        if(ErrorHandler.handleResponse(getContext2(),response,e,SkinUtils.getString(R.string.message_sckc),true,true)){
            if (null != pageHelper) {
                pageHelper.getItems().remove(item);
                pageHelper.resetAndLoad();
            }
            AppBootstrap.appRuntime.eventBus.postDelayed(40, null, 1000);
        }
    }

    private void onDeleteResult(ServiceResponse result, Exception e) {

        // On success this reloads the list and posts the same delayed code 40 as onStatusResult;
        // on failure nothing more happens here.
        if(ErrorHandler.handleResponse(getContext2(), result, e, SkinUtils.getString(R.string.message_sckc),true,true)){
            if (null != pageHelper) {
                pageHelper.resetAndLoad();
            }
            AppBootstrap.appRuntime.eventBus.postDelayed(40, null, 1000);
        }
    }

    /**
     * Adds a header fragment and binds an embedded search bar to it with this fragment as
     * listener, so onSearch and onCleared receive its input.
     */
    private void showSearchDialog() {
        HeaderTitleFragment headerTitleFragment = new HeaderTitleFragment();
        addHeaderView(headerTitleFragment);
        new SearchBarHelper().bindEmbeddedSearchBar(headerTitleFragment, true, SkinUtils.getString(R.string.description_qsrkcmcjxss), this);
    }

    private void initSearch() {
        showSearchDialog();
    }


    /**
     * When handleErrorWithMessage returns true, the courses are passed on with no error; otherwise
     * the callback gets null data and a ServiceResult wrapping the exception.
     */
    private void onCoursesLoaded(ListCallback callback, ArrangedCourseResponse response, Exception e){
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_hqsj))) {
            callback.onDataLoaded(response.courses, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(e));
        }
    }

    /**
     * Maps a popup position to a status through filterStatuses, marks that position as selected
     * and reloads; position 0 clears the filter. The position must be within the four entries.
     */
    private void selectFilter(int index) {
        eCourseStatus status = filterStatuses[index];
        if(status!=null){
            statusFilter = status.name();
        }else{
            statusFilter = null;
        }
        filterPopup.setSelectedIndex(index);
        pageHelper.resetAndLoad();
    }

    /**
     * 初始化全部课程筛选
     */
    private void initFilterPopup() {
        // The rows are filterLabels, so a clicked position indexes filterStatuses directly.
        filterPopup = new SpinnerPopupWindow(getContext2(), AppBootstrap.appRuntime.dimenScaler.scaleX(120), 0, filterLabels);
        filterPopup.setAnimationStyle(0);
        filterPopup.setTextSizeRes(R.dimen.font_text_t5);
        // Each click is tracked before the filter is applied.
        filterPopup.setOnItemClickListener((parent, view, position, id) -> {
            ClickTracker.onItemClick(parent, view, position, id);
            onFilterSelected(parent, view, position, id);
        });
    }

    /**
     * Only the position is used.
     */
    private void onFilterSelected(AdapterView<?> parent, View view, int position, long id) {
        selectFilter(position);
    }
}
