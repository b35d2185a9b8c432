/*
 * Holds the filter state used to list shared assignments and turns service responses into calls on
 * the attached PunchCardView. loadAssignments sends the current scope, done status, keyword,
 * status key and workcell type to the share service, so setters must be called before it to take
 * effect. applyKeyword, by contrast, stores the keyword and asks the view to refresh at once. The
 * status key is one of four strings in statusValues and can be reached by tab index or by
 * localized label. The remaining methods fetch serial days or workcell details, save edits or
 * confirm deletion; each checks the result through ErrorHandler before updating the view.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.social.model.AssignedSharesResponse;
import com.quanevan.service.social.model.AssignedWorkcellDetailResponse;
import com.quanevan.service.social.model.SGroupWorkcellArgu;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.SWorkcellDetail;
import com.quanevan.service.social.model.SerialDaysResponse;
import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.service.social.model.eQueryScope;
import com.quanevan.service.social.model.eWorkcellDoneStatus;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.tools.DateFormatter2;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.PunchCardruleDialog;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;

import callback.ValueCallback2;
import callback.PairCallback;

import app.permission.Permissions;

import java.util.List;

import resource.SkinUtils;

import homework.view.PunchCardView;

import app.helper.NickNameDisplay;

import app.session.DeleteConfirm;
import app.session.ServiceResult;

public class InstHomeworkPresenter extends BasePresenter<PunchCardView> {

    /**
     * Defaults to onlyMyself. The one-argument constructor overwrites it with any value, including
     * null, while the two-argument constructor keeps this default when given null.
     */
    public eQueryScope queryScope = eQueryScope.onlyMyself;
    public eWorkcellDoneStatus doneStatus = eWorkcellDoneStatus.all;

    /**
     * A null keyword or status means no keyword filter and no status filter, and is passed to
     * getAssignedShares as null.
     */
    private String keyword = null;
    private String status = null;
    private eWorkcellType workcellType;

    /**
     * The order is fixed, because setStatusIndex, getStatusIndex and toStatusKey all index into
     * this array. Reordering it changes which status each tab index or label selects.
     */
    private final String[] statusValues = new String[]{"publishing", "ongoing", "done", "expired"};
    /**
     * Index 0 holds the same-class label and index 1 holds the only-myself label.
     */
    private final String[] scopeLabels = new String[]{SkinUtils.getString(R.string.description_sameclass),
            SkinUtils.getString(R.string.description_onlymyself)};

    public String scopeLabel = scopeLabels[0];

    public InstHomeworkPresenter(eQueryScope queryScope) {
        this.queryScope = queryScope;
    }

    public InstHomeworkPresenter(eWorkcellType workcellType, eQueryScope queryScope) {
        this.workcellType = workcellType;
        if (queryScope != null) {
            this.queryScope = queryScope;
        }
    }

    /**
     * Serves as the delete-confirmation callback. The card is refreshed only when a change was
     * reported.
     */
    private void refreshWhen(boolean changed) {
        if (changed) {
            getView().refreshCard();
        }
    }

    public void setQueryScope(eQueryScope queryScope) {
        this.queryScope = queryScope;
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void selectStatusLabel(String statusLabel) {
        // A label that matches none of the known strings clears the filter, just as
        // description_q_bu does.
        this.status = toStatusKey(statusLabel);
    }

    // Index 0 means no status filter; 1..4 map onto statusValues.
    public void setStatusIndex(int index) {
        // Any index outside 0 to 4 throws ArrayIndexOutOfBoundsException; for example, 5 reads
        // statusValues[4].
        if (index == 0) {
            status = null;
        } else {
            status = statusValues[index - 1];
        }
    }

    public void setDoneStatus(eWorkcellDoneStatus status) {
        this.doneStatus = status;
    }

    public void setWorkcellType(eWorkcellType workcellType) {
        this.workcellType = workcellType;
    }

    public boolean hasPermission(String biz) {
        // The check short-circuits: when Permissions.isGranted() is true, the session's
        // per-business check is skipped.
        return Permissions.isGranted() || AppBootstrap.userSession.hasPermission(biz);
    }

    /**
     * Builds the card model that addAssignmentItem shows. item.user must be non-null, because both
     * its display name and its userId are read.
     */
    private DataItem toDataItem(SShareAssignment item) {
        String startDate = null;
        // Ongoing items pass a null start date to the constructor, but setStartDate below still
        // stores the real start time for every item.
        if (eWorkcellStatus.ongoing != item.workcellStatus) {
            startDate = item.startDateTime;
        }

        DataItem dataItem =
                new DataItem(item.id, item.title, item.workcellType,
                        item.date, item.endDateTime,
                        startDate,
                        NickNameDisplay.userDisplayName(item.user),item.user.userId,
                        item.completedNum,
                        item.undoneNum)
                        .withMediaId(item.mediaId)
                        .withCoverUrl(item.snapshotUrl)
                        .withDuration(item.totalDays)
                        .withDesc(item.desc);

        dataItem.setHasSupportLateTask(item.hasSupportLateTask);
        dataItem.setStartDate(item.startDateTime);

        // requestDate depends on the status. An expired item uses its end time. A publishing or
        // finished item uses its start time, but only when AppBootstrap.isQiPei() is true. Every
        // other case, such as an ongoing item, uses DateFormatter2's result for the yyyy-MM-dd
        // pattern.
        if (eWorkcellStatus.expired == item.workcellStatus) {
            dataItem.requestDate = item.endDateTime;
        } else {
            if ((eWorkcellStatus.publishing == item.workcellStatus || eWorkcellStatus.finished == item.workcellStatus) && AppBootstrap.isQiPei()) {
                dataItem.requestDate = item.startDateTime;
            } else {
                dataItem.requestDate = DateFormatter2.a("yyyy-MM-dd");
            }
        }

        return dataItem;
    }

    /**
     * Routes by workcell type: serial shows the share assignment, plan and custom go to
     * updateShare, and a null or any other type does nothing.
     */
    public void openAssignment(SShareAssignment item) {
        if (item.workcellType == null) {
            return;
        }
        switch (item.workcellType) {
            case serial:
                getView().showShareAssignment(item);
                break;
            case plan:
            case custom:
                getView().updateShare(item);
                break;
            default:
                break;
        }
    }

    public void loadSerialDays(BaseActivity activity, String courseId, ValueCallback2<Integer> resolve) {
        ServiceRegistry.shareService.getSerialDays(courseId, (response, exception) -> onSerialDaysLoaded(activity, resolve, response, exception));
    }

    /**
     * resolve is called with response.days only when ErrorHandler reports success; otherwise it is
     * never called.
     */
    private static void onSerialDaysLoaded(BaseActivity activity, ValueCallback2<Integer> resolve, SerialDaysResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, exception, SkinUtils.getString(R.string.description_hqxlzyts))) {
            resolve.onValue(response.days);
        }
    }

    public void confirmAndRefresh(BaseActivity activity, SShareAssignment item) {
        DeleteConfirm.confirmDelete(activity, item.id, item.title, changed -> refreshWhen(changed));
    }

    /**
     * Uses the filter fields as they stand at call time. pageIndex and pageSize are passed
     * straight through.
     */
    public void loadAssignments(int pageIndex, int pageSize, PairCallback<List<SShareAssignment>, ServiceResult> pairCallback) {
        ServiceRegistry.shareService.getAssignedShares(
                AppBootstrap.userSession.profile.userId,
                pageIndex,
                pageSize,
                keyword,
                status,
                workcellType,
                queryScope,
                doneStatus,
                (response, exception) -> onSharesLoaded(pairCallback, response, exception));
    }

    /**
     * Makes exactly one callback per response. Success passes the shares with a null second value;
     * failure passes null shares with a ServiceResult wrapping the response and exception. Callers
     * therefore check the second value to tell the outcomes apart.
     */
    private static void onSharesLoaded(PairCallback<List<SShareAssignment>, ServiceResult> pairCallback, AssignedSharesResponse response, Exception exception) {
        if (ErrorHandler.handleErrorInActivity(response, exception, SkinUtils.getString(R.string.description_hqsj))) {
            pairCallback.onResult(response.shares, null);
        } else {
            pairCallback.onResult(null, new ServiceResult(response, exception));
        }
    }

    public void loadWorkcellDetail(BaseActivity activity, String workcellId) {
        // The loading indicator is set up before the request and is dismissed as the first step of
        // the callback, whatever the outcome.
        activity.setLoadingOnUi(false);
        ServiceRegistry.assignService.getAssignedWorkcellDetail(workcellId, (response, exception) -> onWorkcellDetailLoaded(activity, response, exception));
    }

    private void onWorkcellDetailLoaded(BaseActivity activity, AssignedWorkcellDetailResponse response, Exception e) {
        activity.dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.tst_q_qiu))) {
            SWorkcellDetail item = response.workcellDetail;
            // A successful response without a detail ends quietly, with no dialog.
            if (item == null) {
                return;
            }
            // publishTo must hold at least one entry, because its first entry is shown. The last
            // argument counts targets: a person assignment with 3 targets gives 3, while any other
            // assign type gives 1 whatever the list size.
            PunchCardruleDialog.PunchCardInfo info = new PunchCardruleDialog.PunchCardInfo(
                    item.title,
                    item.getDateTimeFormat(true) + "-" + item.getDateTimeFormat(false),
                    item.publishUser.nickname,
                    item.publishUser.photourl,
                    item.publishTo.get(0),
                    item.publishTo.size() > 1,
                    item.snapshoturl,
                    item.workcellType, item.assignType, item.assignType == eAssignType.person ? item.publishTo.size() : 1
            );
            info.setShareEnabled(true);
            getView().showRuleDialog(info, PunchCardruleDialog.Type.teacher);
        }
    }

    /**
     * The request is skipped only when name, start and end are all empty. For example, with only
     * endDate set the save still runs and sends the empty title and startDate as given.
     */
    public void updateAssignment(BaseActivity activity, SShareAssignment item, String name, String startDate, String endDate, boolean hasSupportLateTask) {
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
            return;
        }
        SGroupWorkcellArgu argu = new SGroupWorkcellArgu();
        argu.shareId = item.id;
        argu.startDate = startDate;
        argu.endDate = endDate;
        argu.title = name;
        argu.hasSupportLateTask = hasSupportLateTask;
        ServiceRegistry.assignService.saveGroupWorkcellV3(argu, (response, exception) -> onWorkcellModified(activity, response, exception));
    }

    private void onWorkcellModified(BaseActivity activity, ServiceResponse response, Exception e) {
        // On success the card is refreshed first, and then the confirmation message is shown.
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.description_xgzy))) {
            getView().refreshCard();
            getView().showLongMessage(SkinUtils.getString(R.string.message_tst_assignworkcelltogroup_modifieddatesuccess));
        }
    }

    /**
     * Unlike setKeyword, this refreshes the card immediately so the new keyword takes effect.
     */
    public void applyKeyword(String keyword) {
        this.keyword = keyword;
        getView().refreshCard();
    }

    /**
     * Any non-null keyword counts, even an empty one, so applyKeyword(null) is needed to clear it.
     */
    public boolean hasKeyword() {
        return keyword != null;
    }

    public void addAssignmentItem(BaseActivity activity, SShareAssignment item) {
        // When the official-version guard rejects the launch, no card is built or shown.
        if (!OfficialVersionGuard.enforceOfficialOnLaunch(activity)) {
            return;
        }
        DataItem dataItem = toDataItem(item);
        getView().showPunchCard(dataItem);
    }

    /**
     * Works as the inverse of setStatusIndex. A null, empty or unknown status gives 0; for
     * example, "done" gives 3, and setStatusIndex(3) sets "done" again.
     */
    public int getStatusIndex() {
        if (TextUtils.isEmpty(status)) {
            return 0;
        }
        if (status.equals(statusValues[0])) {
            return 1;
        }
        if (status.equals(statusValues[1])) {
            return 2;
        }
        if (status.equals(statusValues[2])) {
            return 3;
        }
        if (status.equals(statusValues[3])) {
            return 4;
        }
        return 0;
    }

    /**
     * statusLabel must be non-null. Both description_q_bu and any unmatched label give null, which
     * means no status filter.
     */
    public String toStatusKey(String statusLabel) {
        if (statusLabel.equals(SkinUtils.getString(R.string.description_q_bu))) {
            return null;
        } else if (statusLabel.equals(SkinUtils.getString(R.string.description_wks))) {
            return statusValues[0];
        }
        if (statusLabel.equals(SkinUtils.getString(R.string.description_jxz))) {
            return statusValues[1];
        } else if (statusLabel.equals(SkinUtils.getString(R.string.description_ywj))) {
            return statusValues[2];
        }
        if (statusLabel.equals(SkinUtils.getString(R.string.description_ygq))) {
            return statusValues[3];
        } else {
            return null;
        }
    }

    public String getStatus() {
        return this.status;
    }

    public eWorkcellDoneStatus getDoneStatus() {
        return this.doneStatus;
    }

    public eWorkcellType getWorkcellType() {
        return this.workcellType;
    }

}
