/*
 * Shows one SIntendUser record as a header of profile text views and a paged list of editable
 * rows, and saves each row edit to the work service. The record passed to the constructor is drawn
 * at once; the list's single loadPage call then fetches the full detail, replaces intendUser,
 * rebuilds the rows and redraws the header. Tapping a row opens a choice, selection or text
 * dialog. A successful edit request then patches both the matching InfoItem and intendUser and
 * refreshes the list without a reload. Enrollment sources and introducers are fetched at start and
 * kept in fields that the dialogs read later. Row edits find their row by fixed position, so they
 * depend on the order buildInfoItems uses.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.EnrollSourceResponse;
import com.quanevan.service.social.model.IntendUserInfoResponse;
import com.quanevan.service.social.model.IntroducerResponse;
import com.quanevan.service.social.model.SEnrollSource;
import com.quanevan.service.social.model.SIntendUser;
import com.quanevan.service.social.model.SIntroducers;
import com.quanevan.service.social.model.eTarget;
import com.quanevan.service.user.model.AddTracerArgu;
import com.quanevan.service.user.model.EditIntendUserInfoArgu;
import com.quanevan.service.user.model.EditSubjectArgu;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.eIntentionLevel;
import com.quanevan.service.user.model.eTraceState;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.customView.UserInfoDialog;
import com.zhy.autolayout.AutoLinearLayout;

import app.ui.fragment.RightBaseFragment2;
import app.dialog2.SingleChoiceDialog;
import app.dialog2.UserSelectDialog;
import app.coursemodel.CourseItem;
import app.dialog5.SubjectSelectDialog;
import app.session.ListCallback;
import app.session.PagedLoader;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import ui.userinfo.adapter.UserInfoItemHolder;
import ui.listener.RemarkEditDialog;
import resource.SkinUtils;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the data loader and the cell renderer of its own PagedListView, which is why the
 * list is built with this for both roles.
 */
public class IntendUserInfoFragment extends RightBaseFragment2 implements PagedLoader<IntendUserInfoFragment.InfoItem>, CellRenderer<IntendUserInfoFragment.InfoItem> {
    private PagedListView<InfoItem, ListView> pagedListView;
    private SIntendUser intendUser;
    /**
     * Rows in the order buildInfoItems adds them: subject at 0, level at 1, tracer at 2,
     * enrollment source at 3, an optional introducer at 4, and remark last. The success callbacks
     * write to these positions directly.
     */
    private List<InfoItem> infoItems = new ArrayList<>();
    private List<SEnrollSource> enrollSources = new ArrayList<>();
    private List<SIntroducers.SIntroducer> introducers = new ArrayList<>();
    private final List<SingleChoiceDialog.ChoiceItem> traceStateItems = new ArrayList<>();
    private final List<SingleChoiceDialog.ChoiceItem> intentionLevelItems = new ArrayList<>();

    /**
     * The enrollment source picked in the first step of the source dialog, held until the
     * introducer step finishes and both are sent together.
     */
    private UserSelectDialog.UserItem selectedEnrollSource;
    private TextView nicknameView;
    private TextView genderView;
    private TextView nameTitleView;
    private TextView nameView;
    private TextView birthdayTitleView;
    private TextView birthdayView;
    private TextView mobileView;
    private TextView gradeView;
    private TextView schoolView;
    private TextView addressView;
    private TextView ageView;
    private AutoLinearLayout editParentLayout;
    DisguiseImageView photoView;
    PullToRefreshListView pullListView;
    /**
     * Runs the debounced introducer search; its queued callbacks are cleared before each new
     * search is posted.
     */
    private final Handler handler = new Handler();
    /**
     * Rebuilt on each showUserInfo call, and shown only when the user's city is non-empty.
     */
    private String fullAddress;
    private TextView accountTypeView;

    /**
     * One row of the list, matched by key in onItemClick and bindCell. Every row built here uses
     * sortOrder 0.
     */
    public static class InfoItem {
        String key;
        String title;
        String value;
        boolean enabled;
        int sortOrder;
        /**
         * Defaults to false for the five-argument constructor; buildInfoItems and
         * updateIntroducerItem use the six-argument form with true.
         */
        boolean editable = false;

        public InfoItem(String key, String title, String value, boolean enabled, int sortOrder) {
            this.key = key;
            this.title = title;
            this.value = value;
            this.enabled = enabled;
            this.sortOrder = sortOrder;
        }

        /**
         * Runs the five-argument constructor first, so editable is the only field this overload
         * adds.
         */
        public InfoItem(String key, String title, String value, boolean enabled, boolean editable, int sortOrder) {
            this(key, title, value, enabled, sortOrder);
            this.editable = editable;
        }

        public String getTitle() {
            return title;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public boolean isEditable() {
            return editable;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }


    /**
     * Keeps the user for onRootViewReady; no views exist yet at this point.
     */
    public IntendUserInfoFragment(BaseActivity activity, SIntendUser intendUser) {
        super(activity);

        this.intendUser = intendUser;
    }

    /**
     * Inflates the layout and looks up the header views before the null check, so the views are
     * bound even when there is no user to show. With a null user nothing loads, pagedListView
     * stays null and reload does nothing.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        inflateContainerStub(R.layout.subview_saler_info);
        nicknameView = (TextView) findView3(R.id.user_info_nickname);
        genderView = (TextView) findView3(R.id.user_info_gender);
        nameTitleView = (TextView) findView3(R.id.user_info_name_title);
        nameView = (TextView) findView3(R.id.user_info_name);
        birthdayTitleView = (TextView) findView3(R.id.user_info_birthday_title);
        birthdayView = (TextView) findView3(R.id.user_info_birthday);
        mobileView = (TextView) findView3(R.id.user_info_mobile);
        gradeView = (TextView) findView3(R.id.user_info_grade);
        schoolView = (TextView) findView3(R.id.user_info_school);
        addressView = (TextView) findView3(R.id.user_address);
        ageView = (TextView) findView3(R.id.user_info_age);
        photoView = (DisguiseImageView) findView3(R.id.user_info_photo_imgv);
        editParentLayout = (AutoLinearLayout) findView3(R.id.user_info_edit_parent);
        pullListView = (PullToRefreshListView) findView3(R.id.baseinfo_listview);
        accountTypeView = (TextView) findView3(R.id.user_info_account_type);

        if (intendUser == null) {
            return;
        }

        // The list starts the detail request here. The choice lists and the source and introducer
        // fetches are set up right after it and are needed only once the user opens a dialog.
        initListView();
        initTraceStates();
        initIntentionLevels();
        loadEnrollSources();
        loadIntroducers();

        // Draws the header from the constructor's record while the detail request is still
        // pending. False leaves the account type badge untouched until the server data arrives.
        showUserInfo(intendUser, false);

    }

    private void initListView() {
        // Creating the list and calling loadNextPage starts loadPage, which fills the rows and
        // calls showUserInfo again with the server data.
        pagedListView = new PagedListView<>(getContext2(), this, this, pullListView, -1);
        pagedListView.disablePullAndListeners();
        pagedListView.loadNextPage();
    }

    /**
     * Fills the trace state choices from the eTraceState constants; nothing else in this class
     * reads this list.
     */
    private void initTraceStates() {
        traceStateItems.add(new SingleChoiceDialog.ChoiceItem(eTraceState.TO_TRACE
                .mState, eTraceState.TO_TRACE.mName));
        traceStateItems.add(new SingleChoiceDialog.ChoiceItem(eTraceState.TRACING
                .mState, eTraceState.TRACING.mName));
        traceStateItems.add(new SingleChoiceDialog.ChoiceItem(eTraceState.INVALID
                .mState, eTraceState.INVALID.mName));
        traceStateItems.add(new SingleChoiceDialog.ChoiceItem(eTraceState.APPOINTED
                .mState, eTraceState.APPOINTED.mName));
        traceStateItems.add(new SingleChoiceDialog.ChoiceItem(eTraceState.EXPERIENCED
                .mState, eTraceState.EXPERIENCED.mName));
    }

    /**
     * Fills the intention level choices that showIntentionLevelDialog hands to its dialog.
     */
    private void initIntentionLevels() {

        intentionLevelItems.add(new SingleChoiceDialog.ChoiceItem(eIntentionLevel.HIGH
                .mLevel, eIntentionLevel.HIGH.mName));
        intentionLevelItems.add(new SingleChoiceDialog.ChoiceItem(eIntentionLevel.MEDIUM
                .mLevel, eIntentionLevel.MEDIUM.mName));
        intentionLevelItems.add(new SingleChoiceDialog.ChoiceItem(eIntentionLevel.LOW
                .mLevel, eIntentionLevel.LOW.mName));
        intentionLevelItems.add(new SingleChoiceDialog.ChoiceItem(eIntentionLevel.UNKNOWN
                .mLevel, eIntentionLevel.UNKNOWN.mName));
    }

    private void loadEnrollSources() {
        // A non-empty cached list in AppBootstrap.appRuntime is used without a request. A fetched
        // list is kept only in this fragment.
        EnrollSourceResponse sres = AppBootstrap.appRuntime.enrollSource;

        if (sres != null && sres.data != null && sres.data.size() > 0) {
            this.enrollSources = sres.data;
            return;
        }

        ServiceRegistry.workService.getSourceList(this::onEnrollSourcesLoaded);
    }

    /**
     * Stores the fetched sources only when handleErrorAndShow returns true and data is non-null;
     * otherwise the empty list from the field initializer stays, and the source dialog then
     * returns without opening.
     */
    private void onEnrollSourcesLoaded(EnrollSourceResponse response, Exception e) {
        if (ErrorHandler.handleErrorAndShow(getContext2(), response, e, SkinUtils.getString(R.string.button_xyly), false)) {
            if (response.data == null) {
                return;
            }
            this.enrollSources = response.data;
        }
    }

    private void loadIntroducers() {
        ServiceRegistry.workService.getDefaultIntroducerList(this::onIntroducersLoaded);
    }

    /**
     * Replaces the default introducer list only when both data and data.list are present, so a
     * failed or empty reply keeps the empty initial list and the introducer dialogs return without
     * opening.
     */
    private void onIntroducersLoaded(IntroducerResponse sres, Exception e) {
        if (ErrorHandler.handleErrorAndShow(getContext2(), sres, e, SkinUtils.getString(R.string.description_jsr), false)) {
            if (sres.data == null) {
                return;
            }
            if (sres.data.list != null) {
                this.introducers = sres.data.list;
            }
        }
    }


    /**
     * Fills each header view from the given user, using a shared placeholder string for empty
     * birthday, age, grade, school and city. It is called twice: once with the constructor data
     * and again after the detail loads.
     */
    public void showUserInfo(SIntendUser user, boolean isUpdateAccountType) {
        this.nicknameView.setText(user.studentName);
        if (user.gender == 1) {
            this.genderView.setText(SkinUtils.getString(R.string.button_nan));
        } else if (user.gender == 2) {
            this.genderView.setText(SkinUtils.getString(R.string.button_nv));
        } else {
            this.genderView.setText(SkinUtils.getString(R.string.description_unknown));
        }

        this.nameTitleView.setText(SkinUtils.getString(R.string.description_appzh_sub));
        String realName = user.appAccount;
        // An appAccountStatus of -1 appends an extra string to the account name; any other status
        // shows the name alone.
        String realNameStr = realName + (user.appAccountStatus == -1 ? SkinUtils.getString(R.string.description_work_deleted) : "");
        this.nameView.setText(realNameStr);


        this.birthdayTitleView.setText(SkinUtils.getString(R.string.description_birthday));
        String birthday = TextUtils.isEmpty(user.birthday) ? SkinUtils.getString(R.string.description_wsz) : user.birthday;
        this.birthdayView.setText(birthday);

        // An age of 0 counts as unset. Age 7 shows as "7岁".
        String age = user.age == 0 ? SkinUtils.getString(R.string.description_wsz) : user.age + "岁";
        this.ageView.setText(age);

        // A phone number that fails IntentUtils.isValidPhoneNumber is shown as blank, not as a
        // placeholder.
        String phone = IntentUtils.isValidPhoneNumber(user.phone) ? user.phone : "";
        this.mobileView.setText(phone);

        String gradeDesc = TextUtils.isEmpty(user.gradeDesc) ? SkinUtils.getString(R.string.description_wsz) : user.gradeDesc;
        this.gradeView.setText(gradeDesc);

        String schoolName = TextUtils.isEmpty(user.school) ? SkinUtils.getString(R.string.description_wsz) : user.school;
        this.schoolView.setText(schoolName);

        //拼接完整的住址
        this.fullAddress = TextUtils.isEmpty(user.detailedAddress) ?
                user.province + "-" + user.city + "-" + user.district
                :
                user.province + "-" + user.city + "-" + user.district + "-" + user.detailedAddress;

        // The address is checked by city alone. For province "A", city "B", district "C" and an
        // empty detail, fullAddress is "A-B-C"; with a detail "D" it is "A-B-C-D".
        String address = TextUtils.isEmpty(user.city) ? SkinUtils.getString(R.string.description_wsz) : fullAddress;
        this.addressView.setText(address);

        this.photoView.setSourceUrl(user.avatar);
        photoView.setSourcePercentHeight(1.0f);
        photoView.setBackgroundPercentHeight(0.0f);

        // The badge is shown only when traceType, as a string, equals the FORMALIZED state and
        // AppBootstrap.isCurrentSubjectEnabled() is false. The home school flag picks the orange
        // or the blue style.
        if (isUpdateAccountType) {
            accountTypeView.setVisibility(eTraceState.FORMALIZED.mState.equals(String.valueOf(user.traceType)) &&
                    !AppBootstrap.isCurrentSubjectEnabled()
                    ? View.VISIBLE : View.GONE);
            accountTypeView.setText(user.getAccountType());
            SkinUtils.setViewBackgroundDrawable(accountTypeView, user.ishomeschoolAccount ? R.drawable.edit_box_bg_orange_4px : R.drawable.edit_box_bg_blue_4px);
            SkinUtils.setTextColor(accountTypeView, user.ishomeschoolAccount ? R.color.ls_new_color_yellow : R.color.ls_color_theme);
        }
        // Rebound on every call, so the edit area keeps a single listener after repeated
        // refreshes.
        editParentLayout.setOnClickListener(this::onEditClick);
    }

    /**
     * The dismiss listener is set after show(), and it reloads the detail whatever the dialog
     * changed.
     */
    private void onEditClick(View view) {
        ClickTracker.onClick(view);
        Dialog dialog = new UserInfoDialog(getContext2(), intendUser);
        dialog.show();
        dialog.setOnDismissListener(this::onDialogDismissed);
    }

    /**
     * Fetches the detail again through the list, which rebuilds the rows and the header.
     */
    private void onDialogDismissed(DialogInterface dialogInterface) {
        reload();
    }

    /**
     * Each new cell's holder forwards row taps to onItemClick, so every row, whatever its key,
     * reaches the same dispatcher.
     */
    @Override
    public View createCellView(ViewGroup parent) {
        View itemView = UserInfoItemHolder.createView18(getLayoutInflater2(), parent);
        ((UserInfoItemHolder) itemView.getTag()).setListener(this::onItemClick);
        return itemView;
    }

    /**
     * Sets the edit icon per key. Source and introducer rows hide it for locked sources, the
     * subject row hides it for FORMALIZED users, and the tracer row hides it for users who are
     * neither admin nor staff. A user in the cycle bin overrides all of these by hiding the icon
     * and greying the value.
     */
    @Override
    public void bindCell(final int index, View cell, final InfoItem t) {
        if (cell.getTag() instanceof UserInfoItemHolder) {
            UserInfoItemHolder holder = ((UserInfoItemHolder) cell.getTag());
            holder.bind(index, t, false);
            holder.itemView.setOnClickListener((view) -> onItemActionClick(holder, t, view));
            if ("enrollment_source".equals(t.key) || "introducer".equals(t.key)) {
                holder.iconView.setVisibility(isLockedEnrollSource(intendUser.enrollmentSourceId) ? View.GONE : View.VISIBLE);
            }
            if ("intention_subject".equals(t.key)) {
                // Compares the FORMALIZED state with traceType directly, while showUserInfo
                // compares it with String.valueOf(traceType).
                holder.iconView.setVisibility(eTraceState.FORMALIZED.mState.equals(intendUser.traceType) ? View.GONE : View.VISIBLE);
            }
            if ("tracer".equals(t.key) && !AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isStaff()) {
                holder.iconView.setVisibility(View.GONE);
            }

            if (intendUser.isCycleBin > 0) {
                holder.iconView.setVisibility(View.GONE);
                holder.valueView.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
            }
        }
    }

    // Enrollment sources that can't be changed from this screen
    private boolean isLockedEnrollSource(String id) {
        // String equality against literals means a null id gives false, so a user with no source
        // id counts as unlocked.
        return "1008".equals(id) || "1006".equals(id) || "1005".equals(id) || "1007".equals(id) || "-1".equals(id);
    }

    /**
     * Static, so it reaches the fragment only through the holder's listener that createCellView
     * installed. Without that listener the tap is only tracked.
     */
    private static void onItemActionClick(UserInfoItemHolder userInfoItemHolder, final InfoItem t, View view) {
        ClickTracker.onClick(view);

        if (userInfoItemHolder.listener != null) {
            userInfoItemHolder.listener.onUpdate(t);
        }
    }

    /**
     * Cycle bin users can't edit any row. The tracer case checks the admin or staff role again,
     * because bindCell only hides the icon and the row stays tappable.
     */
    private void onItemClick(InfoItem item) {
        if (intendUser.isCycleBin > 0) {
            return;
        }
        switch (item.getKey()) {
            case "intention_subject":
                showSubjectDialog();
                break;
            case "intention_level":
                showIntentionLevelDialog();
                break;
            case "tracer":
                if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isStaff())
                    showTracerDialog();
                break;
            case "introducer":
                showIntroducerDialog();
                break;
            case "remark":
                showRemarkDialog();
                break;
            case "enrollment_source":
                showEnrollSourceDialog();
                break;
        }
    }

    /**
     * FORMALIZED users return early. Otherwise every subject in AppBootstrap.appRuntime.subjects
     * becomes a CourseItem, with instId as title and courseName as subtitle, and it is preselected
     * when the user's courses hold that instId.
     */
    private void showSubjectDialog() {
        if (eTraceState.FORMALIZED.mState.equals(intendUser.traceType)) {
            return;
        }
        List<String> instId = new ArrayList<>();
        if (intendUser.courses != null && !intendUser.courses.isEmpty()) {
            for (SSubject sSubject : intendUser.courses) {
                instId.add(sSubject.instId);
            }
        }
        ArrayList<CourseItem> courseItems = new ArrayList<>();
        List<SSubject> subjects = AppBootstrap.appRuntime.subjects;
        for (int i = 0; i < subjects.size(); i++) {
            CourseItem item = new CourseItem();
            item.setSubtitle(subjects.get(i).courseName);
            item.setTitle(subjects.get(i).instId);
            if (instId.contains(item.getTitle())) {
                item.setSelected(true);
            }
            courseItems.add(item);
        }
        new SubjectSelectDialog(getContext2(), courseItems, false, this::onSubjectsSelected).show();
    }

    /**
     * An empty selection is ignored, so this path can't clear all subjects. Picking ids "m" and
     * "p" named "Math" and "Piano" sends "m,p" and later shows "Math,Piano".
     */
    private void onSubjectsSelected(List<CourseItem> courseItems) {
        if (courseItems.isEmpty()) {
            return;
        }
        StringBuilder selectSubjectId = new StringBuilder();
        StringBuilder selectSubject = new StringBuilder();
        List<SSubject> selectSubjectList = new ArrayList<>();

        for (int i = 0; i < courseItems.size(); i++) {
            CourseItem item = courseItems.get(i);
            SSubject subject = new SSubject(getContext2());

            subject.courseName = item.getSubtitle();
            subject.instId = item.getTitle();
            selectSubjectList.add(subject);

            selectSubjectId.append(item.getTitle());
            selectSubject.append(item.getSubtitle());
            if (i != courseItems.size() - 1) {
                selectSubjectId.append(",");
                selectSubject.append(",");
            }
        }
        // Sends the comma-joined instIds with the user's id, name and phone. The display string
        // and the new SSubject list wait in the callback until the server accepts.
        EditSubjectArgu argu = new EditSubjectArgu(intendUser.id, intendUser.studentName, intendUser.phone, selectSubjectId.toString());
        ServiceRegistry.workService.editSubject(argu, (response, e) -> onSubjectsEdited(selectSubject, selectSubjectList, response, e));
    }

    /**
     * Writes row 0, the subject row, with comma-joined names. After the next reload
     * getSubjectNames shows the same subjects joined with "/".
     */
    private void onSubjectsEdited(StringBuilder selectSubject, List<SSubject> selectSubjectList, ServiceResponse response, Exception e) {
        if (ErrorHandler.handleErrorAndShow(getContext2(), response, e, SkinUtils.getString(R.string.button_xzyxxk), false)) {
            infoItems.get(0).setValue(selectSubject.toString());
            intendUser.courses = selectSubjectList;
            pagedListView.refreshItems();
            // Posts event 99 on the shared bus with no payload, as onTracerAssigned does after a
            // tracer change.
            AppBootstrap.appRuntime.eventBus.post(99, null);
        }
    }

    /**
     * Preselects a ChoiceItem built from the user's current level id and description, so the
     * dialog can mark the current value before anything is picked.
     */
    private void showIntentionLevelDialog() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext2(), SkinUtils.getString(R.string.description_yxjb),
                2, this::onIntentionLevelSelected);
        dialog.setItems(intentionLevelItems);
        SingleChoiceDialog.ChoiceItem item = new SingleChoiceDialog.ChoiceItem(intendUser.intentionLevel,
                intendUser.intentionLevelDesc);
        dialog.setSelectedItem(item);
        dialog.show();
    }

    private void onIntentionLevelSelected(SingleChoiceDialog singleChoiceDialog, SingleChoiceDialog.ChoiceItem choiceItem) {
        updateIntentionLevel(choiceItem);
    }

    /**
     * Sends only the intention level besides the user's identifying fields; the row changes only
     * when the server accepts.
     */
    private void updateIntentionLevel(SingleChoiceDialog.ChoiceItem choiceItem) {
        EditIntendUserInfoArgu argu = new EditIntendUserInfoArgu(intendUser.id, intendUser.studentName, intendUser.phone);
        argu.intentionLevel = choiceItem.id;
        ServiceRegistry.workService.editIntendUserInfo(argu, (response, e) -> onIntentionLevelUpdated(choiceItem, response, e));

    }

    /**
     * Row 1 is the level row. The cached user gets both the id and the name so the next dialog
     * opens on the new choice.
     */
    private void onIntentionLevelUpdated(SingleChoiceDialog.ChoiceItem choiceItem, ServiceResponse response, Exception e) {
        if (ErrorHandler.handleErrorAndShow(getContext2(), response, e, SkinUtils.getString(R.string.button_xzyxjb), false)) {
            infoItems.get(1).setValue(choiceItem.name);
            intendUser.intentionLevel = choiceItem.id;
            intendUser.intentionLevelDesc = choiceItem.name;
            pagedListView.refreshItems();
        }
    }

    /**
     * Passes assignTracer as the callback for the user chosen in the CluePopUtil tracer list.
     */
    private void showTracerDialog() {
        CluePopUtil.getInstance().showTracers(false, true, getContext2(), this::assignTracer);
    }

    /**
     * Choosing the entry whose name equals CluePopUtil.defaultTracerName targets eTarget.pool; any
     * other choice targets eTarget.tracer. The request carries this one user's id in the array.
     */
    private void assignTracer(UserSelectDialog.UserItem userItem) {
        AddTracerArgu argu = new AddTracerArgu(userItem.id, userItem.account, new String[]{intendUser.id}, CluePopUtil.defaultTracerName.equals(userItem.name) ? eTarget.pool : eTarget.tracer);
        ServiceRegistry.workService.allocateTracer(argu, (response, e) -> onTracerAssigned(userItem, response, e));
    }

    /**
     * Row 2 is the tracer row. On success the new tracer's id and name are cached on the user, and
     * the list is refreshed.
     */
    private void onTracerAssigned(UserSelectDialog.UserItem userItem, ServiceResponse response, Exception e) {

        if (ErrorHandler.handleErrorAndShow(getContext2(), response, e, SkinUtils.getString(R.string.button_feng_pei), false)) {
            infoItems.get(2).setValue(userItem.name);
            intendUser.tracerId = userItem.id;
            intendUser.tracerName = userItem.name;
            pagedListView.refreshItems();
            AppBootstrap.appRuntime.eventBus.post(99, null);
        }
    }

    /**
     * Returns without a dialog for a locked source or when no introducers were loaded. Filtering
     * swaps the dialog's list for server search results.
     */
    private void showIntroducerDialog() {
        if (isLockedEnrollSource(this.intendUser.enrollmentSourceId)) {
            return;
        }
        List<SIntroducers.SIntroducer> data = this.introducers;

        if (data == null || data.isEmpty()) {
            return;
        }

        List<UserSelectDialog.UserItem> users = new ArrayList<>();
        for (SIntroducers.SIntroducer item : data) {
            users.add(new UserSelectDialog.UserItem(item.introducerId, item.introducerName, item.serverId));
        }

        UserSelectDialog dialog = new UserSelectDialog(getContext2(), SkinUtils.getString(R.string.description_xzjsr), true, this::onIntroducerSelected);
        dialog.setUsers(users);
        dialog.setFilterListener((keywords, users1) -> onIntroducerDialogFilter(dialog, keywords, users1));
        if (intendUser != null) {
            UserSelectDialog.UserItem item = new UserSelectDialog.UserItem(this.intendUser.introducerId,
                    intendUser.introducerName);
            dialog.setSelectedUser(item);
        }
        dialog.show();
        // The hint is set after show(), as it is in the second step of the source dialog.
        dialog.setHint(SkinUtils.getString(R.string.description_qsrjsrxm));

    }

    /**
     * Saves the introducer together with the source whose id is "1003", found in the loaded
     * sources. If enrollSources holds no such entry, the loop ends without saving or changing
     * anything.
     */
    private void onIntroducerSelected(UserSelectDialog userSelectDialog, UserSelectDialog.UserItem userItem) {

        for (SEnrollSource sEnrollSource : enrollSources) {
            if ("1003".equals(sEnrollSource.id)) {
                UserSelectDialog.UserItem enrollSourceItem = new UserSelectDialog.UserItem(sEnrollSource.id,
                        sEnrollSource.title);

                // Adds or updates the introducer row at once, before the request below returns.
                updateIntroducerItem(true, userItem);
                updateEnrollSource(enrollSourceItem, userItem);
                return;
            }
        }
    }


    /**
     * Pre-fills the editor with the current remark only when one exists, so an empty remark shows
     * the hint text.
     */
    private void showRemarkDialog() {
        RemarkEditDialog remarkEditDialog = new RemarkEditDialog(getContext2());
        remarkEditDialog.setHintText(SkinUtils.getString(R.string.description_qsrxybzxx));
        if (!TextUtils.isEmpty(intendUser.remark)) {
            remarkEditDialog.setInitialText(intendUser.remark);
        }
        remarkEditDialog.setListener(this::onRemarkEntered);
        remarkEditDialog.show();
    }

    private void onRemarkEntered(View view, String remark) {
        updateRemark(remark);
    }

    /**
     * Sends only the remark besides the identifying fields.
     */
    private void updateRemark(String remark) {
        EditIntendUserInfoArgu argu = new EditIntendUserInfoArgu(intendUser.id, intendUser.studentName, intendUser.phone);
        argu.remark = remark;
        ServiceRegistry.workService.editIntendUserInfo(argu, (response, e) -> onRemarkUpdated(remark, response, e));
    }

    /**
     * The remark is the last row, whether or not the introducer row exists, so size() - 1 finds it
     * with five or six rows.
     */
    private void onRemarkUpdated(String remark, ServiceResponse response, Exception e) {
        if (ErrorHandler.handleErrorAndShow(getContext2(), response, e, SkinUtils.getString(R.string.title_xgbzxx), false)) {
            infoItems.get(infoItems.size() - 1).setValue(remark);
            intendUser.remark = remark;
            pagedListView.refreshItems();
        }
    }

    /**
     * Returns without a dialog when the user's current source is locked or no sources are loaded.
     * Locked sources are also left out of the choices, so none can be picked here.
     */
    private void showEnrollSourceDialog() {
        if (isLockedEnrollSource(this.intendUser.enrollmentSourceId)) {
            return;
        }
        List<SEnrollSource> data = this.enrollSources;

        if (data == null || data.isEmpty()) {
            return;
        }

        List<UserSelectDialog.UserItem> users = new ArrayList<>();
        for (SEnrollSource item : data) {
            if (!isLockedEnrollSource(item.id))
                users.add(new UserSelectDialog.UserItem(item.id, item.title));
        }

        UserSelectDialog dialog = new UserSelectDialog(getContext2(), SkinUtils.getString(R.string.button_xzzsly), false, this::onEnrollSourceSelected);
        dialog.setUsers(users);
        if (intendUser != null) {
            UserSelectDialog.UserItem item = new UserSelectDialog.UserItem(this.intendUser.enrollmentSourceId,
                    intendUser.enrollmentSourceDesc);
            dialog.setSelectedUser(item);
        }
        dialog.show();
    }

    /**
     * One dialog serves two steps, told apart by its title. Under the source title, "1003" turns
     * the dialog into the introducer picker and saves nothing yet. Any other source saves at once
     * and drops the introducer row. Under the introducer title, the stored source and the chosen
     * introducer are saved together.
     */
    private void onEnrollSourceSelected(UserSelectDialog userSelectDialog, UserSelectDialog.UserItem userItem) {

        if (SkinUtils.getString(R.string.button_xzzsly).equals(userSelectDialog.getTitle())) {
            // Source "1003" needs an introducer, so the same dialog switches to the introducer list
            if ("1003".equals(userItem.id)) {
                List<SIntroducers.SIntroducer> data = this.introducers;

                if (data == null || data.isEmpty()) {
                    // With no introducers loaded, picking "1003" saves nothing and changes no row.
                    return;
                }

                // Inserts or resets the introducer row to "-" before any introducer is chosen.
                updateIntroducerItem(true, null);
                this.selectedEnrollSource = userItem;

                List<UserSelectDialog.UserItem> users = new ArrayList<>();
                for (SIntroducers.SIntroducer item : data) {
                    users.add(new UserSelectDialog.UserItem(item.introducerId, item.introducerName, item.serverId));
                }

                userSelectDialog.setUsers(users);
                userSelectDialog.updateTitle(SkinUtils.getString(R.string.description_xzjsr));
                userSelectDialog.setFilterMode(true);
                userSelectDialog.setHint(SkinUtils.getString(R.string.description_qsrjsrxm));
                userSelectDialog.refreshList();
                userSelectDialog.setFilterListener((keywords, users1) -> onEnrollSourceDialogFilter(userSelectDialog, keywords, users1));
                postDelayed2(() -> {
                    userSelectDialog.show();

                }, 100);

            } else {
                // Removes the introducer row if present and saves the source with introducer "0"
                // and server id 0.
                updateIntroducerItem(false, null);
                updateEnrollSource(userItem, null);
            }
        } else if (SkinUtils.getString(R.string.description_xzjsr).equals(userSelectDialog.getTitle())) {
            updateIntroducerItem(true, userItem);
            // Uses the source stored in the first step, which must have run before this step.
            updateEnrollSource(selectedEnrollSource, userItem);
        }
    }

    /**
     * Edits the introducer row by list size: five rows means none exists, so it is inserted at 4
     * ahead of the remark; six means it exists at 4 and is updated. A null item becomes an empty
     * one shown as "-". The cached user's introducer fields change here, before any server reply.
     */
    private void updateIntroducerItem(boolean isShow, UserSelectDialog.UserItem userItem) {
        if (isShow) {

            if (userItem == null) {
                userItem = new UserSelectDialog.UserItem("", "");
            }


            String introducerName = TextUtils.isEmpty(userItem.name) ? "-" : userItem.name;

            if (infoItems.size() == 5) {//显示引荐人信息

                infoItems.add(4, new InfoItem("introducer", SkinUtils.getString(R.string.description_jsr),
                        introducerName, true, true, 0));
            } else if (infoItems.size() == 6) {//更新引荐人信息

                infoItems.get(4).setValue(introducerName);
            }

            intendUser.introducerId = userItem.id;
            intendUser.introducerName = userItem.name;

        } else {
            if (infoItems.size() == 6) {
                infoItems.remove(4);
            }
        }
    }

    /**
     * Same search path as the standalone introducer dialog, for the second step of the source
     * dialog.
     */
    private void onEnrollSourceDialogFilter(UserSelectDialog userSelectDialog, String keywords, List<UserSelectDialog.UserItem> users) {

        scheduleIntroducerSearch(userSelectDialog, keywords, users);
    }

    private void onIntroducerDialogFilter(UserSelectDialog userSelectDialog, String keywords, List<UserSelectDialog.UserItem> users) {
        scheduleIntroducerSearch(userSelectDialog, keywords, users);
    }

    // Debounces the search so only the last keywords typed within 500 ms are sent
    private void scheduleIntroducerSearch(UserSelectDialog userSelectDialog, String keywords, List<UserSelectDialog.UserItem> users) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            searchIntroducers(users, keywords, userSelectDialog);
        }, 500);
    }

    /**
     * Empties the dialog's list before the request, so a failed search leaves it empty until the
     * next search succeeds.
     */
    private void searchIntroducers(List<UserSelectDialog.UserItem> users, String introducerName, UserSelectDialog userSelectDialog) {

        users.clear();

        ServiceRegistry.workService.getIntroducerList(introducerName, (response, e) -> onIntroducersSearched(users, userSelectDialog, response, e));
    }

    /**
     * Fills the cleared list only on success with a non-null result list, then asks the dialog to
     * redraw.
     */
    private void onIntroducersSearched(List<UserSelectDialog.UserItem> users, UserSelectDialog userSelectDialog, IntroducerResponse response, Exception e) {
        if (ErrorHandler.handleErrorAndShow(getContext2(), response, e, SkinUtils.getString(R.string.description_jsr), false)) {
            if (response.data == null || response.data.list == null) {
                return;
            }
            List<UserSelectDialog.UserItem> items = new ArrayList<>();
            for (SIntroducers.SIntroducer item : response.data.list) {
                // Search results carry the server id, like entries from the full introducer list.
                // Choosing one therefore sends that server id as the item's rank.
                items.add(new UserSelectDialog.UserItem(item.introducerId, item.introducerName, item.serverId));
            }
            users.addAll(items);
            userSelectDialog.refreshList();
        }
    }

    /**
     * Without an introducer, introducerId is "0" and serverId is 0; otherwise serverId comes from
     * the item's rank.
     */
    private void updateEnrollSource(UserSelectDialog.UserItem userItem, UserSelectDialog.UserItem userItem1) {

        EditIntendUserInfoArgu argu = new EditIntendUserInfoArgu(intendUser.id, intendUser.studentName, intendUser.phone);
        argu.enrollmentSourceId = userItem.id;
        argu.introducerId = userItem1 == null ? "0" : userItem1.id;
        argu.serverId = userItem1 == null ? 0 : userItem1.rank;

        ServiceRegistry.workService.editIntendUserInfo(argu, (response, e) -> onEnrollSourceUpdated(userItem, response, e));
    }

    /**
     * Row 3 is the source row. setItems is called before refresh because updateIntroducerItem may
     * have added or removed a row, changing the list's length.
     */
    private void onEnrollSourceUpdated(UserSelectDialog.UserItem userItem, ServiceResponse response, Exception e) {
        if (ErrorHandler.handleErrorAndShow(getContext2(), response, e, SkinUtils.getString(R.string.button_xzzsly), false)) {
            infoItems.get(3).setValue(userItem.name);
            intendUser.enrollmentSourceId = userItem.id;
            intendUser.enrollmentSourceDesc = userItem.name;
            pagedListView.setItems(infoItems);
            pagedListView.refreshItems();
        }
    }


    /**
     * Tells the paged list which holder type its cells use; bindCell checks each cell's tag
     * against the same class.
     */
    @Override
    public Class<?> getCellClass() {
        return UserInfoItemHolder.class;
    }

    /**
     * Left empty, so hiding or showing a cell needs no extra work here.
     */
    @Override
    public void setCellVisible(View cell, boolean visible) {

    }

    /**
     * Ignores the offset and size: one detail request builds every row, so each load yields the
     * full list.
     */
    @Override
    public void loadPage(final int pageOffset, final int pageSize, final ListCallback<InfoItem> callback) {
        ServiceRegistry.workService.getIntendUserDetail(String.valueOf(intendUser.id), (list, e) -> onIntendUserInfoLoaded(callback, list, e));
    }

    /**
     * Returns the latest record, which is the server copy once the detail has loaded.
     */
    public SIntendUser getIntendUser() {
        return intendUser;
    }

    /**
     * On success the server record replaces intendUser. The rows are rebuilt from it, the header
     * is redrawn with the account type badge, and only then are the rows handed to the list. A
     * failed load never calls the callback.
     */
    private void onIntendUserInfoLoaded(ListCallback<InfoItem> callback, IntendUserInfoResponse response, Exception e) {
        if (ErrorHandler.handleErrorAndShow(getContext2(), response, e, SkinUtils.getString(R.string.button_yxxy), false)) {
            intendUser = response.data;

            pagedListView.refreshItems();
            buildInfoItems();
            showUserInfo(intendUser, true);
            callback.onDataLoaded(infoItems, null);
        }
    }

    /**
     * Builds the rows in a fixed order on a cleared list. The tracer row is enabled only for admin
     * or staff. The introducer row is added only for sources "1003" and "1008", so the list has
     * five or six rows. Empty values show as "-", except subjects, which can be an empty string.
     */
    private void buildInfoItems() {
        if (intendUser != null) {
            infoItems.clear();
            infoItems.add(new InfoItem("intention_subject", SkinUtils.getString(R.string.button_yxxk), getSubjectNames(),
                    true, true, 0));

            infoItems.add(new InfoItem("intention_level", SkinUtils.getString(R.string.description_yxjb), intendUser.intentionLevelDesc,
                    true, true, 0));
            infoItems.add(new InfoItem("tracer", SkinUtils.getString(R.string.description_gjr), getTracerName(),
                    AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isStaff(), true, 0));

            infoItems.add(new InfoItem("enrollment_source", SkinUtils.getString(R.string.button_xyly),
                    TextUtils.isEmpty(intendUser.enrollmentSourceDesc) ? "-" : intendUser.enrollmentSourceDesc,
                    true, true, 0));


            if ("1003".equals(intendUser.enrollmentSourceId)
                    || "1008".equals(intendUser.enrollmentSourceId)
            ) {

                String introducerName = TextUtils.isEmpty(intendUser.introducerName) ? "-" : intendUser.introducerName;

                infoItems.add(new InfoItem("introducer", SkinUtils.getString(R.string.description_jsr),
                        introducerName, true, true, 0));
            }

            infoItems.add(new InfoItem("remark", SkinUtils.getString(R.string.description_b_zhu),
                    !TextUtils.isEmpty(intendUser.remark) ? intendUser.remark : "-",
                    true, true, 0));
        }
    }

    /**
     * Joins course names with "/", putting no separator after the last one. Courses "Math" and
     * "Art" give "Math/Art"; null or empty courses give "".
     */
    private String getSubjectNames() {
        StringBuilder subjectName = new StringBuilder();
        if (intendUser.courses != null) {
            for (int i = 0; i < intendUser.courses.size(); i++) {
                subjectName.append(intendUser.courses.get(i).courseName);
                if (i != intendUser.courses.size() - 1) {
                    subjectName.append("/");
                }
            }
        }
        return subjectName.toString();
    }

    /**
     * A tracer id of "-2" or "0", or an empty tracer name, all show as "-".
     */
    private String getTracerName() {
        if ("-2".equals(intendUser.tracerId) || "0".equals(intendUser.tracerId) || TextUtils.isEmpty(intendUser.tracerName)) {
            return "-";
        }
        return intendUser.tracerName;
    }

    /**
     * Safe to call before the list exists: without it, as before onRootViewReady or with a null
     * user, nothing happens.
     */
    public void reload() {
        if (pagedListView != null) {
            pagedListView.resetAndLoad();
        }
    }

}
