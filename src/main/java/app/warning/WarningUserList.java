/*
 * A pull-to-refresh, paged list of users whose warning falls within remainDays, with per-row call,
 * notify and edit actions. requestPage sends each page through loadWarningUsers to either the
 * filtered or the default service call, and loadSearchPage handles search text. Every result comes
 * back through ErrorHandler into the ListCallback. A batch mode keeps selectedUsers in step with
 * each row's isSelected flag and pushes the selected users through WarningInformDialog. The
 * threshold dialog rewrites remainDays and the header text, then reloads. The edit icon loads the
 * user, shows a ValidityDialog and saves the new validity through meetingService.setUserTime.
 */
package app.warning;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SWarningFilter;
import com.quanevan.service.social.model.SWarningInfo;
import com.quanevan.service.social.model.WarningResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.gson_WarnPushArgu.SWarnPushUser;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BatchButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.intention.IntentionDetailActivity;
import com.quanevan.tyty.inst.ui.manage.PullListPage;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityInfo;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;
import com.quanevan.tyty.inst.ui.warn.WarningListActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.DefaultIconRes;
import app.util.ToastUtils;
import app.session.ListCallback;
import resource.SkinUtils;
import app.helper.StringUtils2;
import ui.cell.Cell;
import ui.validity.ValidityDialog;
import tracking.ClickTracker;

public class WarningUserList extends PullListPage<SWarningInfo> {
    private final String classId;
    /**
     * Set to true by onSearch and cleared by onReset. This class never reads it back.
     */
    public boolean dirty = false;
    private SWarningFilter filter;
    /**
     * Sent with every page and search request and shown in the header. applyThreshold replaces it
     * after the threshold dialog.
     */
    private String remainDays;  //预警时间小于该值
    private ColorFiltImageView batchCloseButton;
    private Button ensureButton;
    private Button cancelButton;
    private BatchButton batchButton;
    private TextView thresholdText;
    private TextView leftLabel;
    private ImageView editThresholdButton;

    private boolean batchMode;
    /**
     * One entry per selected userId, since toggleUserSelection removes an existing match before it
     * would add one. It is created in onRootViewReady, so selection and batch code must only run
     * after that.
     */
    private ArrayList<SWarnPushUser> selectedUsers;

    public WarningUserList(BaseActivity baseActivity, String classId, String remainDays) {
        super(baseActivity, R.layout.subview_warning);
        this.classId = classId;
        this.remainDays = remainDays;
    }

    @Override
    protected void onRootViewReady() {
        batchCloseButton = (ColorFiltImageView) findView(R.id.manager_batch_btn_close);
        ensureButton = (Button) findView(R.id.manager_ensure);
        cancelButton = (Button) findView(R.id.manager_cancel);
        batchButton = (BatchButton) findView(R.id.manager_batch_btn);
        thresholdText = (TextView) findView(R.id.manager_warning_threshold);
        leftLabel = (TextView) findView(R.id.tv_left);

        editThresholdButton = (ImageView) findView(R.id.edit_warning_threshold);
        leftLabel.setText(SkinUtils.getString(R.string.description_xyts));
        thresholdText.setText(String.format(SkinUtils.getString(R.string.description_yxq_warn), remainDays));

        selectedUsers = new ArrayList<>();
        initListView(R.id.warning_students_listview, 20);

        listAdapter.setEmptyView(DefaultIconRes.getDefaultIconRes(104), R.string.description_vaild_not_stu_msg, 0);
        // Starts the first page load, which goes through requestPage.
        listAdapter.refresh();

        bindClickListeners();
    }

    @Override
    public void onReset() {
        super.onReset();
        dirty = false;
    }

    public void setFilter(SWarningFilter filter) {
        this.filter = filter;
        // Each change of filter reloads from the start so that loadWarningUsers picks the new
        // filter.
        this.refreshList();
    }

    @Override
    public Class<WarningItemCell> getCellClass() {
        return WarningItemCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new WarningItemCell().createView(getLayoutInflater(), parent);
    }

    @Override
    public void bindCell(int position, View cellView, SWarningInfo data) {
        // Only views built by createCellView carry a WarningItemCell tag, and other views are left
        // untouched.
        if (cellView.getTag() instanceof WarningItemCell) {
            WarningItemCell cachedCell = (WarningItemCell) cellView.getTag();
            // The displayed number is 1-based, so position 0 shows "1".
            cachedCell.positionText.setText(String.valueOf(position + 1));
            cachedCell.selectIcon.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
            try {
                // Starts from the "0" text. It switches to the row's value only when that value is
                // present and parses to zero or more: "5" shows 5, while "-3" or an empty value
                // shows 0. A non-numeric value makes parseInt throw, the exception is printed, and
                // the setText call is skipped.
                String tempstr = String.format(SkinUtils.getString(R.string.description_remain_day_enq_s), "0");
                if (!StringUtils2.isEmpty(data.remainDays) && Integer.parseInt(data.remainDays) >= 0) {
                    tempstr = String.format(SkinUtils.getString(R.string.description_remain_day_enq_s), data.remainDays);
                }
                cachedCell.leftDaysText.setText(tempstr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // remindState 0 means the user can still be notified. Any other value shows the
            // disabled icon and colour, and the click handler below returns early.
            cachedCell.notifyButton.setImageResource(data.remindState == 0 ? R.drawable.ls_warning_wx : R.drawable.ls_warning_wx_disable);
            cachedCell.notifyButton.setTextColor(SkinUtils.getColor(data.remindState == 0 ? R.color.ls_color_theme : R.color.text_button_disable_color));
            cachedCell.notifyButton.setVisibility(WarningListActivity.isStyleEnabled() ? View.GONE : View.VISIBLE);

            // Listeners are set again on every bind because recycled views must capture the
            // current row's data, not the row they were first bound to.
            cachedCell.editIcon.setOnClickListener(view -> {
                ClickTracker.onClick(view);
                this.fetchUserInfo(data.userId);
            });
            cachedCell.callButton.setOnClickListener(view -> {
                ClickTracker.onClick(view);
                // Without a valid number it shows a toast and opens no dialer.
                if (!IntentUtils.isValidPhoneNumber(data.mobile)) {
                    ToastUtils.makeToast(getContext(), SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_bind_phoneNum), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + data.mobile));
                startActivity(intent);
            });
            cachedCell.notifyButton.setOnClickListener(view -> {
                ClickTracker.onClick(view);

                if (data.remindState != 0) {
                    return;
                }

                // Builds a single-user push list with the same name rule as WarningItemCell.bind,
                // which prefers the note name. After the dialog's callback the whole list reloads.
                SWarnPushUser warnPushUser = new SWarnPushUser();
                warnPushUser.userId = data.userId;
                warnPushUser.userName = TextUtils.isEmpty(data.nicknameNote) ? data.nickname : data.nicknameNote;
                warnPushUser.remainDays = data.remainDays;
                List<SWarnPushUser> warnPushUsers = new ArrayList<>();
                warnPushUsers.add(warnPushUser);

                WarningInformDialog warningInformDialog = new WarningInformDialog(getContext(), warnPushUsers, false);
                warningInformDialog.setCallback(this::refreshList);
                warningInformDialog.show();

            });

            // Name, state and selection icon are bound last, after the visibility and action setup
            // above.
            cachedCell.bind(data);
        }
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {
        if (cell.getTag() instanceof Cell) {
            Cell tmpCell = (Cell) cell.getTag();
            tmpCell.setSelectable(visible);
        }
    }

    @Override
    public boolean onItemSelected(int position, SWarningInfo warningInfo) {
        if (batchMode) {
            if (warningInfo.remindState != 0) {
                return false;
            }
            toggleUserSelection(warningInfo);
            // Redraws the rows so the selection icon follows the changed isSelected flag.
            listAdapter.notifyDataChanged();
        } else {
            openUserDetail(warningInfo.userType, warningInfo.userId);
        }
        return false;
    }

    @Override
    public void onSearch(String arguString) {
        super.onSearch(arguString);
        dirty = true;
    }

    public void refreshList() {
        this.listAdapter.refresh();
    }

    private void fetchUserInfo(final String userId) {
        ServiceRegistry.userService.getUser(userId, (response, exception) -> WarningUserList.this.onUserInfoLoaded(userId, response, exception));
    }

    private void loadWarningUsers(final int startPos, final int countPerPage, final ListCallback<SWarningInfo> listCallback) {
        // A null or empty filter falls back to the default call with only the group, remainDays
        // and paging values.
        if (filter != null && !filter.isFilterEmpty()) {
            // The filter object is reused, so its group, threshold and paging fields are
            // overwritten on each page request.
            filter.groupId = AppBootstrap.userSession.profile.groupId;
            filter.remainDays = this.remainDays;
            filter.startPos = startPos;
            filter.endPos = countPerPage;
            ServiceRegistry.bannerService.getValidWarnUsers(filter, (response, exception) -> WarningUserList.this.onFilteredUsersFetched(listCallback, response, exception));
        } else {
            ServiceRegistry.bannerService.getValidWarnUsersDefault(AppBootstrap.userSession.profile.groupId, this.remainDays, startPos, countPerPage, (response, exception) -> WarningUserList.this.onCurrentUsersFetched(listCallback, response, exception));
        }
    }

    private void toggleUserSelection(SWarningInfo warningInfo) {
        SWarnPushUser selectedWarnPushUser = null;
        // A linear search by userId, which decides between removing an existing entry and adding a
        // new one.
        for (SWarnPushUser pushUser : selectedUsers) {
            if (pushUser.userId.equals(warningInfo.userId)) {
                selectedWarnPushUser = pushUser;
                break;
            }
        }

        if (selectedWarnPushUser != null) {
            selectedUsers.remove(selectedWarnPushUser);
            warningInfo.isSelected = false;
        } else {
            SWarnPushUser warnPushUser = new SWarnPushUser();
            warnPushUser.userId = warningInfo.userId;
            // Uses the same display-name rule as the row, so the push list shows the names the
            // user sees.
            warnPushUser.userName = TextUtils.isEmpty(warningInfo.nicknameNote) ? warningInfo.nickname : warningInfo.nicknameNote;
            warnPushUser.remainDays = warningInfo.remainDays;
            selectedUsers.add(warnPushUser);
            warningInfo.isSelected = true;
        }
    }

    /**
     * Every batch button, cancel and close goes through here, so entering and leaving batch mode
     * share one place for visibility changes.
     */
    private void toggleBatchMode() {
        batchMode = !batchMode;
        batchButton.setVisibility(batchMode ? View.GONE : View.VISIBLE);

        batchCloseButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
        ensureButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
        cancelButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);

        // Leaving batch mode clears both the push entries and the isSelected flag on every loaded
        // row, so nothing stays selected when batch mode is entered again.
        if (!batchMode) {
            for (SWarnPushUser pushUser : selectedUsers) {
                pushUser.isSelected = false;
            }
            selectedUsers.clear();

            for (SWarningInfo warningInfo : listAdapter.getData()) {
                warningInfo.isSelected = false;
            }
        }
        listAdapter.notifyDataChanged();
    }

    private void openUserDetail(int userType, String userId) {
        // userType 0 opens the user-info screen. Any other value opens the intention detail
        // screen.
        if (userType == 0) {
            ShowUserInfoActivity.launch(getContext(), userId);
        } else {
            IntentionDetailActivity.startWithUserId(getContext(), userId);
        }
    }

    private void bindClickListeners() {
        batchButton.setOnClickListener(view -> onBatchButtonClick(view));

        cancelButton.setOnClickListener(view -> onCancelButtonClick(view));

        batchCloseButton.setOnClickListener(view -> onBatchCloseClick(view));

        /*
          推送按钮点击
         */
        ensureButton.setOnClickListener(view -> onPushClick(view));

        thresholdText.setOnClickListener(view -> onThresholdTextClick(view));

        editThresholdButton.setOnClickListener(view -> onEditThresholdClick(view));
    }

    private void onBatchButtonClick(View view) {
        ClickTracker.onClick(view);
        toggleBatchMode();
    }

    private void onCancelButtonClick(View view) {
        ClickTracker.onClick(view);
        toggleBatchMode();
    }

    private void onBatchCloseClick(View view) {
        ClickTracker.onClick(view);
        toggleBatchMode();
    }

    private void onPushClick(View view) {
        ClickTracker.onClick(view);
        // An empty selection opens no dialog.
        if (selectedUsers.size() == 0) {
            return;
        }
        WarningInformDialog warningInformDialog = new WarningInformDialog(getContext(), selectedUsers, false);
        warningInformDialog.setCallback(() -> refreshAfterDialog());
        warningInformDialog.show();
    }

    private void refreshAfterDialog() {
        // Batch mode is left before reloading so that the selection is cleared together with the
        // old rows.
        if (batchMode) {
            toggleBatchMode();
        }
        refreshList();
    }

    private void onThresholdTextClick(View view) {
        ClickTracker.onClick(view);
        showThresholdDialog();
    }

    private void onEditThresholdClick(View view) {
        ClickTracker.onClick(view);
        showThresholdDialog();
    }

    private void showThresholdDialog() {
        // Both the threshold text and the edit icon arrive here. The dialog starts from the
        // current classId and remainDays.
        WarningThresholdDialog warningThresholdDialog = new WarningThresholdDialog(getContext(),
                this.classId,
                this.remainDays,
                (success, extraInfo, remainDays, type) -> WarningUserList.this.onThresholdDialogResult(success, extraInfo, remainDays, type));
        warningThresholdDialog.show();
    }

    private void onUserInfoLoaded(String userId, GetUserResponse response, Exception exception) {
        // The dialog is shown only when ErrorHandler reports success and the response holds a
        // user.
        if (ErrorHandler.handleErrorAndShow(getContext(), response, exception, SkinUtils.getString(R.string.message_tst_get_user_info), false)) {
            SUser user = response.user;
            if (user != null) {
                ValidityDialog validityDialog = new ValidityDialog(getContext());
                validityDialog.showForValidUser(user, false);
                // The userId and loaded user are captured here so submitValidity can build the
                // request once the user picks a value.
                validityDialog.setListener((choice, role, type, text) -> WarningUserList.this.submitValidity(userId, user, choice, role, type, text));
                validityDialog.show();
            }
        }
    }

    private void submitValidity(final String userId, final SUser user, eChoice choice, eGroupRole role, eValidityType validityType, String timeText) {
        List<String> userList = new ArrayList<>();
        userList.add(userId);

        SUserTimeArgu argument = new SUserTimeArgu(userList);
        ValidityInfo validityInfo = new ValidityInfo();
        // ValidityInfo turns the dialog's choice into either an active-day duration or an end
        // date, using the user's isvalidate flag.
        validityInfo.setValidity(validityType, timeText, user.isvalidate);
        // active_day sends a duration type and length. Every other time type sends the computed
        // end date instead.
        if (validityInfo.timeType == eTimeType.active_day) {
            argument.setActiveDay(validityInfo.durType, validityInfo.duration);
        } else {
            argument.setEndDate(validityInfo.endDate);
        }

        ServiceRegistry.meetingService.setUserTime(argument, (response, exception) -> onValidityUpdated(response, exception));
    }

    private void onValidityUpdated(ServiceResponse response, Exception exception) {
        if (ErrorHandler.handleErrorAndShow(getContext(), response, exception, SkinUtils.getString(R.string.message_tst_set_validity_date), true)) {
            // Reloads the list after a successful save so the row shows the new remaining days.
            listAdapter.refresh();
        }
    }

    private void onCurrentUsersFetched(ListCallback<SWarningInfo> callback, WarningResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(getContext(), response, exception, SkinUtils.getString(R.string.button_title_yxqyj))) {
            // The loaded users go to the pager with null as the second argument. On failure the
            // callback is never called.
            callback.onDataLoaded(response.users, null);
        }
    }

    private void onThresholdDialogResult(boolean success, String extraInfo, String remainDays, String type) {
        // The header and remainDays are updated before the reload, so the reload already queries
        // with the new threshold.
        applyThreshold(remainDays, type);
        listAdapter.refresh();
    }

    private void onFilteredUsersFetched(ListCallback<SWarningInfo> callback, WarningResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(getContext(), response, exception, SkinUtils.getString(R.string.button_title_yxqyj))) {
            callback.onDataLoaded(response.users, null);
        }
    }

    @Override
    protected void requestPage(final int startPos, final int countPerPage, final ListCallback<SWarningInfo> listCallback) {
        loadWarningUsers(startPos, countPerPage, listCallback);
    }

    @Override
    protected void loadSearchPage(String arguString, final int startPos, final int countPerPage, final ListCallback<SWarningInfo> listCallback) {
        // Search always uses this group-wide call with the current remainDays and ignores the
        // filter field.
        ServiceRegistry.bannerService.getValidWarnUsersByGroup(arguString, AppBootstrap.userSession.profile.groupId, this.remainDays, startPos, countPerPage, (response, exception) -> WarningUserList.this.onSearchUsersFetched(listCallback, response, exception));
    }

    private void onSearchUsersFetched(ListCallback<SWarningInfo> callback, WarningResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(getContext(), response, exception, SkinUtils.getString(R.string.button_title_yxqyj))) {
            callback.onDataLoaded(response.users, null);
        }
    }

    private void applyThreshold(String remainDays, String type) {
        this.remainDays = remainDays;
        // The type picks the header text: "validWarn" uses the validity wording and "classWarn"
        // the class-hour wording. Any other type updates remainDays but leaves the header
        // unchanged.
        switch (type) {
            case "validWarn":
                this.thresholdText.setText(String.format(SkinUtils.getString(R.string.description_yxq_warn), remainDays));
                break;
            case "classWarn":
                this.thresholdText.setText(String.format(SkinUtils.getString(R.string.description_ks_warn), remainDays));
                break;
        }
    }

    /**
     * Returns the live filter object, including the group and paging fields that loadWarningUsers
     * wrote into it.
     */
    public SWarningFilter getFilter() {
        return filter;
    }
}
