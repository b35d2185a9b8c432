/*
 * Lists the courses a given user has purchased in a pull-to-refresh list. The courses load twenty
 * per page from the ticket service, filtered by the current goods source type, and the user's
 * course-period counts are fetched as well. Each cell is a CourseItemViewHolder whose listener
 * callbacks open the finish, refund, switch, period-record and class-binding screens. Finished
 * actions and the subscribed order events refresh the list in place. Audition users get an empty
 * list that cannot load, and no requests or subscriptions are made for them.
 */
package app.obvarex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.order.model.SOrder;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.order.model.eOrderSource;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.CourseListResponse;
import com.quanevan.service.social.model.course.CourseTimesResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SPeriodSearchParam;
import com.quanevan.service.social.model.course.eExceedPeriodStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.courselist.adapter.CourseTimeCardBindCourseAdapter;
import com.quanevan.tyty.inst.ui.course.deal.CourseDetailListActivity;
import com.quanevan.tyty.inst.ui.course.deal.way.finish.FinishCourseActivity;
import com.quanevan.tyty.inst.ui.course.deal.way.refund.CourseRefundActivity;
import com.quanevan.tyty.inst.ui.course.deal.way.switchto.SwitchCourseActivity;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.group.list.Requseter.BindGroupRequester;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.manage.WelveViaActivity;
import com.quanevan.tyty.inst.ui.manage.WelveViaOnlyBeyondActivity;
import com.quanevan.tyty.inst.ui.manage.WelveViaParams;
import com.quanevan.tyty.inst.ui.mine.SelectGroupForBind;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;
import com.quanevan.tyty.qpinst.ui.group.list.GroupListActivityNewPort;

import app.ui.fragment.RightBaseFragment2;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.course.manager.ListDialog;
import app.dialog5.ClassListDialog;
import app.version.VersionSwitch;
import app.device.SizeUtils;
import app.util.ToastUtils;
import resource.SkinUtils;
import tracking.ClickTracker;
import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.List;

import ui.paging.PagedListView;
import ui.paging.CellRenderer;

public class PurchasedCourseListFragment extends RightBaseFragment2
        implements PagedLoader<SCourseArgu>, CellRenderer<SCourseArgu> {

    /**
     * May be null; notifyFinish reports true through it when set.
     */
    private final BooleanFinishListener finishCallback;
    private PagedListView<SCourseArgu, ListView> pagedList;
    private final SUser user;
    /**
     * Passed unchanged to the course query, so null is sent as null; goodsSourceTypeCode maps null
     * to 0.
     */
    private eGoodsSourceType goodsSourceType;

    public PurchasedCourseListFragment(BaseActivity context, SUser user, BooleanFinishListener finishCallback) {
        super(context);
        this.user = user;
        this.finishCallback = finishCallback;
    }

    private void notifyFinish() {
        if ( finishCallback != null ) {
            finishCallback.onFinish(true);
        }
    }

    /**
     * Opens the class picker chosen by VersionSwitch with a config scoped to this course and user.
     * The picked result returns through onClassSelected.
     */
    private void startBindClass(final SCourseArgu argu) {
        SelectClassConfig config = new SelectClassConfig(false, false, true, user.userId, true);
        config.setCourseArgu(argu);
        config.setPageDataRequesterCreator(BindGroupRequester.createParameter(argu, user, null));
        config.setNoDataMessage(SkinUtils.getString(R.string.description_classlistnotdata));
        config.setmUser(user);
        config.setmCanCreateClass(true);
        config.setHideManagerIv(true);
        Intent i = new Intent(getContext2(), VersionSwitch.pickClassByVersion(GroupListActivityNew.class, GroupListActivityNewPort.class));
        i.putExtra("kSelectClassConfig", config);
        i.putExtra("kActivityLisstenerCreator", SelectGroupForBind.createListenerCreator(argu, user));
        getContext2().startActivityWithCallback(i, (resultCode, data) -> onClassSelected(argu, resultCode, data));
    }

    /**
     * Acts only on RESULT_OK with data and a non-empty group list. It gives the loaded item whose
     * id matches argu.id the groups filtered to that course, then refreshes. If argu.id is null,
     * no item matches, but the refresh still runs.
     */
    private void onClassSelected(SCourseArgu argu, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            GroupsResponse groupsResponse = (GroupsResponse) data.getSerializableExtra("kUserForGroup");
            List<SGroupInfo> groups = groupsResponse.groups;
            if (groups != null && !groups.isEmpty()) {
                for (int i = 0; i < pagedList.getItems().size(); i++) {
                    if (argu.id != null && argu.id.equals(pagedList.getData(i).id)) {
                        pagedList.getData(i).groups = groupsResponse.filterOnlyCourseSelects(argu.id);
                        break;
                    }
                }
                pagedList.onRefresh();
            }
        }
    }

    /**
     * A failure passes a null list and a ServiceResult built from the exception alone. Either way
     * the empty state is recomputed afterwards.
     */
    private void onCourseListLoaded(ListCallback<SCourseArgu> callback, CourseListResponse r, Exception e) {
        if (ErrorHandler.handleErrorWithMessage( getContext2(), r, e, SkinUtils.getString(R.string.description_hqsj))) {
            callback.onDataLoaded(r.courses, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(e));
        }
        updateEmptyState();
    }

    /**
     * Only a successful response reaches onCountsChanged; a failure has already been reported by
     * the error handler and changes nothing else.
     */
    private void onCourseTimesLoaded(CourseTimesResponse r, Exception e) {
        if (ErrorHandler.handleErrorWithMessage( getContext2(), r, e, SkinUtils.getString(R.string.description_hqsj))) {
            onCountsChanged(r.getTotal(), r.getAvailable());
        }
    }

    /**
     * An order whose source is generalClassPeriod only re-requests the period counts. Any other
     * payload, including null, refreshes the list in place and, inside ShowUserInfoActivity, sets
     * RESULT_OK so that screen's caller sees a change.
     */
    private void onOrderUpdated(Object data) {
        if (data instanceof SOrder && ((SOrder) data).orderSource == eOrderSource.generalClassPeriod) {
            requestCourseTimes();
            return;
        }

        if (pagedList != null) {
            pagedList.refreshKeepPosition();
        }
        if (getContext2() instanceof ShowUserInfoActivity) {
            getContext2().setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Audition users have no period counts, so no request is sent.
     */
    private void requestCourseTimes() {
        if (user.isAudition()) {
            return;
        }

        ServiceRegistry.ticketService.getCoursePeriods(user.userId, (r, e) -> onCourseTimesLoaded(r, e));
    }

    private void showCourseActionDialog(final SCourseArgu argu) {
        // Closing the dialog starts class binding for this course; dismissing it refreshes the
        // list only when it reports canFresh.
        new ClassListDialog(getContext2(), argu, user.userId, new ClassListDialog.ClassListCallback() {
            public void onClose() {
                startBindClass(argu);
            }

            public void onDismissed(boolean canFresh) {
                if (canFresh) {
                    pagedList.refreshKeepPosition();
                }
            }
        }).show();
    }

    /**
     * The list is marked checked when the adapter holds at least one course. The method does
     * nothing before the list and its adapter exist.
     */
    private void updateEmptyState() {
        if (pagedList != null && pagedList.getAdapter() != null) {
            pagedList.setStateChecked(pagedList.getAdapter().getCount() > 0);
        }
    }

    /**
     * The tag is the CourseItemViewHolder set when createCellView inflated the view. The detail
     * click listener is replaced on each bind, so it always targets the current item.
     */
    public void bindCell(int position, View cellView, SCourseArgu item) {
        CourseItemViewHolder holder = (CourseItemViewHolder) cellView.getTag();
        holder.bind(position, item, false);
        holder.llDetail.setOnClickListener(v -> openCourseDetail(item, v));
    }

    /**
     * Maps null to 0, course to 1, courseCard to 2 and any other type to 0.
     */
    public int goodsSourceTypeCode() {
        if (goodsSourceType == null) {
            return 0;
        }
        if (eGoodsSourceType.course.equals(goodsSourceType)) {
            return 1;
        }
        if (eGoodsSourceType.courseCard.equals(goodsSourceType)) {
            return 2;
        }
        return 0;
    }

    /**
     * The raw cast requires classOrderPeriods to hold an ArrayList; the detail screen gets those
     * periods with the user.
     */
    private void openCourseDetail(SCourseArgu item, View v) {
        ClickTracker.onClick(v);
        ArrayList periods = (ArrayList) item.classOrderPeriods;
        CourseDetailListActivity.launch(getContext2().getHostActivity2(), periods, user, null);
    }

    protected void onRootViewReady() {
        super.onRootViewReady();

        setContentBackground(R.drawable.top_rec_half_circle_white);
        PullToRefreshListView refreshView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Divider and side padding both use the same 20-unit width scaling, which keeps list gaps
        // and margins equal.
        refreshView.setDividerHeight(SizeUtils.scaleWidth(20));
        refreshView.setPadding(SizeUtils.scaleWidth(20),0, SizeUtils.scaleWidth(20),0);
        pagedList = new PagedListView<SCourseArgu, ListView>(getContext2(), this, this, refreshView, 20);
        pagedList.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_course_costed_infomation_yet), "");

        // Audition users see the empty state with loading turned off. The early return also skips
        // the count request, the finish callback and the event subscriptions.
        if (user.isAudition()) {
            pagedList.setStateChecked(false);
            pagedList.setLoadable(false);
            return;
        }

        // Counts are requested first, then the finish callback fires, then the first page loads.
        // loadPage also notifies for every request with skip 0.
        requestCourseTimes();
        notifyFinish();
        pagedList.loadNextPage();

        // Refresh the list whenever one of these order events arrives
        addPendingTask(101, (s, o) -> onOrderUpdated(o));
        // Every subscribed event passes its payload to onOrderUpdated. A generalClassPeriod order
        // therefore only re-requests counts.
        addPendingTask(103, (s, o) -> onOrderUpdated(o));
        addPendingTask(104, (s, o) -> onOrderUpdated(o));
        addPendingTask(106, (s, o) -> onOrderUpdated(o));
        addPendingTask(116, (s, o) -> onOrderUpdated(o));
    }

    /**
     * After release, pagedList is null, so the null-checked paths in updateEmptyState and
     * onOrderUpdated do nothing.
     */
    public void release2() {
        super.release2();

        if (pagedList != null) {
            pagedList.onReady();
            pagedList = null;
        }
    }

    public Class<?> getCellClass() {
        return CourseItemViewHolder.class;
    }

    public void setCellVisible(View cellView, boolean visible) {

    }

    public View createCellView(ViewGroup container) {
        // isCourseCardEnabled is read when each holder is created, and again inside onCourseMoved
        // at click time.
        CourseItemViewHolder holder = new CourseItemViewHolder(isCourseCardEnabled(), user, new CourseArguListener() {
            public void onCourseMoved(int position, SCourseArgu argu) {
                // The action depends on the position code: 4 lists the card's courses, 2 and 3
                // open the finish screen with true and false, and 0 or 1 with course cards
                // disabled open the beyond-only record. Any other code, or 0 and 1 with cards
                // enabled, opens the full record. For example, position 0 with cards disabled
                // gives false || false, so the beyond-only record opens.
                if (position == 4) {
                    ListDialog.showAdapterList(getContext2(), SkinUtils.getString(R.string.description_course_range), new CourseTimeCardBindCourseAdapter(getContext2(), argu.getCardCourseList()));
                } else if (position == 2) {
                    FinishCourseActivity.launch(getContext2(), true, user.userId, user.getShowName(), argu.id, argu.title, (s, i) -> onFinishCourseResult(s, i));
                } else if (position == 3) {
                    FinishCourseActivity.launch(getContext2(), false, user.userId, user.getShowName(), argu.id, argu.title, (s, i) -> onFinishCourseResult(s, i));
                } else if (position != 0 && position != 1 || isCourseCardEnabled()) {
                    // Both record screens search this user's periods of this course that are still
                    // unhandled.
                    SPeriodSearchParam searchParam = new SPeriodSearchParam();
                    searchParam.setUserId(user.userId);
                    searchParam.setArrangeCourseId(argu.id);
                    searchParam.setArrangeCourseName(argu.title);
                    searchParam.setExceedPeriodStatus(eExceedPeriodStatus.unHandle);
                    WelveViaParams params = new WelveViaParams();
                    params.setOldPage(true);
                    WelveViaActivity.start(getContext2(), user.userId, searchParam, params, (changed) -> onWelveViaChanged(changed));
                } else {
                    openBeyondRecord(position, argu);
                }
            }

            public void openBeyondRecord(int position, SCourseArgu argu) {

                SPeriodSearchParam searchParam = new SPeriodSearchParam();
                searchParam.setUserId(user.userId);
                searchParam.setArrangeCourseId(argu.id);
                searchParam.setArrangeCourseName(argu.title);
                searchParam.setExceedPeriodStatus(eExceedPeriodStatus.unHandle);
                WelveViaOnlyBeyondActivity.launch(getContext2(), user.userId, searchParam);
            }

            // A change refreshes the list in place and posts event 109 so other screens can
            // update.
            private void onWelveViaChanged(boolean changed) {
                if (changed) {
                    pagedList.refreshKeepPosition();
                    AppBootstrap.appRuntime.eventBus.post(109, null);
                }
            }

            private void onFinishCourseResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    pagedList.refreshKeepPosition();
                }
            }

            // With no remaining periods the user only sees a toast. Otherwise each remaining
            // period's courseId is collected in order, duplicates included, and passed to the
            // refund screen with the course goods type.
            public void onCourseChanged(final SCourseArgu argu) {
                List<SCourseArgu.Period> residueNumberList = argu.residueNumberList;
                if (residueNumberList == null || residueNumberList.isEmpty()) {
                    ToastUtils.showToast( getContext2(), SkinUtils.getString(R.string.message_tst_no_remains));
                } else {
                    ArrayList<String> courseIds = new ArrayList<>();
                    for (int i = 0; i < argu.residueNumberList.size(); i++) {
                        courseIds.add(argu.residueNumberList.get(i).courseId);
                    }

                    CourseRefundActivity.Companion.start(getContext2(), user, courseIds, argu.getCourseGoodsType());
                }

            }

            // Starts the same class-binding flow used when the class dialog is closed.
            public void onCourseDeleted(SCourseArgu argu) {
                startBindClass(argu);
            }

            // Switching is offered only when periods remain; otherwise the same no-remains toast
            // shows.
            public void onCourseRemoved(SCourseArgu argu) {
                List<SCourseArgu.Period> residueNumberList = argu.residueNumberList;
                if (residueNumberList == null || residueNumberList.isEmpty()) {
                    ToastUtils.showToast( getContext2(), SkinUtils.getString(R.string.message_tst_no_remains));
                } else {
                    SwitchCourseActivity.Companion.startWithPurchasedCourse(getContext2(), user, argu);
                }
            }

            public void onCourseSelected(SCourseArgu argu) {
                showCourseActionDialog(argu);
            }
        });
        return holder.createView(getLayoutInflater2(), container);
    }

    /**
     * Requires onRootViewReady to have run, since pagedList is used directly; resetAndLoad then
     * reloads from the start with the new filter.
     */
    public void setGoodsSourceType(eGoodsSourceType eGoodsSourceType) {
        this.goodsSourceType = eGoodsSourceType;
        pagedList.resetAndLoad();
    }

    /**
     * A request with skip 0 notifies the finish callback first. For audition users the list is
     * unchecked and the callback is never called, so no page arrives.
     */
    public void loadPage(int skip, int take, ListCallback<SCourseArgu> listCallback) {
        if (skip == 0) {
            notifyFinish();
        }
        if (user.isAudition()) {
            pagedList.setStateChecked(false);
            return;
        }
        ServiceRegistry.ticketService.listPurchasedCourses(this.user.userId, this.goodsSourceType, skip, take, (r, e) -> onCourseListLoaded(listCallback, r, e));
    }

    /**
     * Both count values are ignored; only the empty state is recomputed.
     */
    public void onCountsChanged(String counts, String costCounts) {
        updateEmptyState();
    }


    /**
     * Read from the session on every call, so it follows session changes.
     */
    private boolean isCourseCardEnabled() {
        return AppBootstrap.userSession.isCourseCardEnabled();
    }

}
