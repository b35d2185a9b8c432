/*
 * Shows one tab page for a lead (an intended student) and an action bar whose buttons depend on
 * the signed-in user's role, the lead's trace state and whether the lead is in the recycle bin.
 * Either constructor stores the identity fields. initPages then picks the tab by mode and builds
 * the buttons, each wired to a handler that opens a dialog, calls a service or starts another
 * screen. When a give-up, recover or delete call succeeds, event 99 is posted on the app event bus
 * and the hosting activity closes. The contact button falls back to fetching the user's mobile by
 * id when no lead object was given.
 */
package app.galrodex;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import app.helper.StringUtils2;
import app.ui.fragment.TabMenuPageFragment;
import app.util.ToastUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SIntendUser;
import com.quanevan.service.social.model.eExecType;
import com.quanevan.service.user.eStudentType;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.eTraceState;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.intention.AppointmentAuditionActivity;
import com.quanevan.tyty.inst.ui.intention.IntendTracePanel;
import com.quanevan.tyty.inst.ui.intention.IntentionDetailActivity;
import com.quanevan.tyty.inst.ui.intention.IntendUserInfoFragment;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

public class IntentionFragment2 extends TabMenuPageFragment {

    /**
     * 0 shows the info tab, 1 the trace panel and 2 the follow log; any other value adds no tab.
     */
    private final int mode;
    private final String studentId;
    private String userId;
    /**
     * Trace state text; every comparison puts the constant on the left, so a null value just fails
     * to match.
     */
    private final String traceState;
    private String tracerId;
    private String sourceId;
    /**
     * Null when the id-based constructor is used; the audition, formal, give-up and recycle-bin
     * actions are only wired up when it is set.
     */
    private SIntendUser intendUser;
    private boolean isFormal;
    private IntendUserInfoFragment courseInfoFragment;
    private IntendTracePanel followInfoFragment;
    private FollowLogList followLogFragment;
    private SheetMenuControllerView moreMenu;
    /**
     * Set once the no-tracer warning has been shown, so later audition taps skip the dialog and
     * open booking directly.
     */
    private boolean auditionPromptShown;
    /**
     * Kept so refresh can hide them; they stay null when their init method returns early.
     */
    private ColorFiltButton formalButton;
    private ColorFiltButton auditionButton;

    /**
     * Takes trace state, user id and student id from the lead object; tracerId, sourceId and
     * isFormal keep their defaults of null, null and false.
     */
    public IntentionFragment2(BaseActivity activity, int mode, SIntendUser intendUserInfo) {
        super(activity);
        this.mode = mode;

        this.intendUser = intendUserInfo;
        this.traceState = intendUserInfo.traceType;

        this.userId = intendUserInfo.id;
        this.studentId = intendUserInfo.formastudentId;
    }

    /**
     * Id-based form: intendUser and userId stay null, so the contact button looks up the phone
     * through studentId.
     */
    public IntentionFragment2(BaseActivity activity, int mode, String studentId, String tracerId, String sourceId, String traceState, boolean isFormal) {
        super(activity);
        this.mode = mode;

        this.studentId = studentId;
        this.tracerId = tracerId;
        this.sourceId = sourceId;
        this.traceState = traceState;

        this.isFormal = isFormal;
    }

    @Override
    public void initPages() {

        // Only one tab is added, so only the matching page field is non-null, which is why refresh
        // null-checks each of them.
        switch (mode) {
            case 0:
                courseInfoFragment = new IntendUserInfoFragment(getActivity(), intendUser);
                addTab(SkinUtils.getString(AppBootstrap.isQiPei()?R.string.title_xyxx:R.string.button_xyxx), courseInfoFragment);
                break;
            case 1:
                // Without a lead object the panel is built from the separate ids, and userId is
                // still null in that case.
                followInfoFragment = (intendUser == null) ? (new IntendTracePanel(getActivity(), userId, tracerId, traceState, studentId, isFormal))
                        : (new IntendTracePanel(getActivity(), intendUser, isFormal));
                addTab(SkinUtils.getString(isFormal ? R.string.title_bzxx : R.string.button_follow_info), followInfoFragment);
                break;
            case 2:
                followLogFragment = (intendUser == null) ? (new FollowLogList(getActivity(), studentId))
                        : (new FollowLogList(getActivity(), intendUser));
                addTab(SkinUtils.getString(R.string.button_follow_log), followLogFragment);
                break;
        }

        // The contact and follow buttons are built even without a lead object; the actions below
        // need one.
        initContactButton();

        initFollowButtons();

        // cycleBin
        if (intendUser != null) {
            // Live leads get the audition, formal and give-up actions; binned leads get only a
            // menu offering recover or delete.
            if (!isCycleBinned()) {

                initAuditionButton();

                initFormalButton();
                initGiveUpButton();
            } else {
                // moreMenu must exist before showMoreMenu runs, because the sheet is anchored to
                // it.
                moreMenu = createSheetMenu();
                moreMenu.setText(R.string.button_course_more);
                showMoreMenu();
            }
        }
    }

    private void initAuditionButton() {
        // Sale mode shows no audition button, which leaves auditionButton null.
        if (AppBootstrap.subjectModelConfig.isSale()) {
            return;
        }
        auditionButton = createIconButton(R.string.button_s_tin);
        auditionButton.setOnClickListener(this::onAuditionClicked);
    }

    private void initFollowButtons() {
        // Both buttons call into followInfoFragment, which is only created in mode 1, hence this
        // mode check.
        if (mode == 1) {
            if (isFormal) {
                createIconButton(R.string.button_tjbzxx).setOnClickListener(this::onFollowInfoClick);
            } else {
                // A non-formal lead gets the follow button only while it is not formalized and not
                // in the recycle bin.
                if (!eTraceState.FORMALIZED.mState.equals(traceState) && !isCycleBinned()) {
                    createIconButton(R.string.button_tjgjxx).setOnClickListener(this::onFollowLogClick);
                }
            }
        }
    }

    private void initContactButton() {
        View contactButton = null;
        // Sale mode creates no contact button, so nothing gets wired.
        if (!AppBootstrap.subjectModelConfig.isSale()) {
            contactButton = createImageButtonFromRes(R.drawable.btn_contact, 15);
        }
        if (contactButton != null) {
            contactButton.setOnClickListener(this::onContactClick);
        }
    }
    private void initFormalButton() {
        if (!canAppendCourse()) {
            return;
        }
        if (!AppBootstrap.subjectModelConfig.isSale()) {
            int buttonTextRes;
            // The label depends on trace state: formalized leads get the append-course text and
            // others the formalize text. Both labels use the same click handler.
            if (eTraceState.FORMALIZED.mState.equals(String.valueOf(intendUser.traceType))) {
                buttonTextRes = R.string.message_append_course;
            } else {
                buttonTextRes = R.string.description_z_zheng;
            }
            formalButton = createIconButton(buttonTextRes);
            formalButton.setSingleLine();
            formalButton.setOnClickListener(this::onFormalClick);
        }
    }

    private void initGiveUpButton() {
        // The give-up button is created only when canGiveUp allows it; otherwise no button
        // appears.
        if (canGiveUp()) {
            createIconButton(R.string.button_f_qi).setOnClickListener(this::onGiveUpClick);
        }
    }

    /**
     * Prefers the info tab's lead when that tab exists and returns one; otherwise returns the
     * constructor object, which may be null.
     */
    public SIntendUser getCurrentUser() {
        if (courseInfoFragment == null) {
            return intendUser;
        } else {
            return courseInfoFragment.getIntendUser() == null ? intendUser : courseInfoFragment.getIntendUser();
        }
    }

    /**
     * No lead object counts as not binned; otherwise any positive isCycleBin value means binned.
     */
    private boolean isCycleBinned() {
        if (intendUser == null) {
            return false;
        } else {
            return intendUser.isCycleBin > 0;
        }
    }

    /**
     * Allowed only for a non-formalized lead whose tracer is the signed-in user. For example,
     * tracerId "12", session userId "12" and a non-formalized state return true.
     */
    private boolean canGiveUp() {
        if (eTraceState.FORMALIZED.mState.equals(String.valueOf(intendUser.traceType)) ||
                !(AppBootstrap.userSession.profile.userId.equals(intendUser.tracerId))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * There are two rule sets. Admin, agent and guest users are blocked only when the lead is
     * formalized and already has a formal course in their own institution; a null course list, or
     * only other institutions' courses, allows appending. All other users are blocked only when
     * the lead is formalized and its formal course count reaches the number of runtime subjects.
     */
    private boolean canAppendCourse() {
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isAgent() || AppBootstrap.userSession.isGuest()) {
            if (eTraceState.FORMALIZED.mState.equals(String.valueOf(intendUser.traceType))) {
                List<SSubject> courses = intendUser.courses;
                if (courses == null) {
                    return true;
                }
                for (SSubject course : courses) {
                    if (!AppBootstrap.userSession.profile.instId.equals(course.instId)) {
                        continue;
                    }
                    if (eStudentType.formal.equals(course.studentType)) {
                        // 管理员或代理人员，如果学员已经属于自己机构，则不可以再次转正
                        return false;
                    }
                }
            }
            return true;
        } else {
            int formalNum = 0;
            // A null course list counts as zero formal courses.
            for (SSubject course : intendUser.courses == null ? new ArrayList<SSubject>() : intendUser.courses) {
                if (eStudentType.formal.equals(course.studentType)) {
                    formalNum++;
                }
            }
            // Example: with 3 runtime subjects and 2 formal courses, a formalized lead can still
            // append; a third formal course makes formalNum 3 and returns false.
            if (eTraceState.FORMALIZED.mState.equals(String.valueOf(intendUser.traceType)) &&
                    formalNum >= AppBootstrap.appRuntime.subjects.size()) {
                return false;
            } else {
                return true;
            }
        }
    }

    private void handleAuditionAction() {
        // A tracer counts only when the id is non-empty and parses to a positive number, so "0"
        // means no tracer.
        boolean hasTracer = !TextUtils.isEmpty(intendUser.tracerId) && Integer.parseInt(intendUser.tracerId) > 0;
        // The warning appears at most once per fragment; the next tap goes straight to booking, as
        // does the dialog's confirm button.
        if (hasTracer || auditionPromptShown) {
            AppointmentAuditionActivity.start(getActivity(), Integer.parseInt(intendUser.id), intendUser.phone, intendUser.studentName, intendUser.courses);
        } else {
            MessageDialog messageDialog = new MessageDialog(getActivity());
            messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi))
                    .setMessageText(SkinUtils.getString(R.string.message_clue_no_follow_person_tips))
                    .addButton(SkinUtils.getString(R.string.button_q_xiao), null)
                    .addDefaultButton(SkinUtils.getString(R.string.button_q_ding), this::openAppointment);
            messageDialog.show();
            auditionPromptShown = true;
        }
    }

    /**
     * Shared by recover and delete, with isRecovery choosing the label shown by the checker. On
     * success, event 99 is posted before the activity finishes.
     */
    private void showResultAndFinish(boolean isRecovery, ServiceResponse response, Exception error) {
        if (ResponseChecker.handleErrorAndShow(getActivity(), response, error, SkinUtils.getString(isRecovery ? R.string.button_h_yuan : R.string.description_cdsc), true)) {
            AppBootstrap.appRuntime.eventBus.post(99, null);
            getActivity().finish();
        }
    }

    /**
     * The sheet stays open after a choice and is anchored to moreMenu, which initPages creates
     * just before calling this.
     */
    private void showMoreMenu() {
        new SheetMenuDialog.SheetMenuBuilder()
                .addItemRes(R.string.button_h_yuan, this::onRecoverClick)
                .addItemRes(R.string.description_cdsc, this::onDeleteClick)
                .setMenuWidth(150)
                .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleY(5))
                .setKeepOpen(true)
                .setTitle(SkinUtils.getString(R.string.button_course_more))
                .setActivityAndAnchor(getActivity(), moreMenu)
                .build();
        moreMenu.setArrowUp(false);
    }

    /**
     * Hides the formal and audition buttons only when asked and only if they were created, then
     * reloads whichever tab page exists.
     */
    public void refresh(boolean isHideButtons) {
        if (isHideButtons && formalButton != null) {
            formalButton.setVisibility(View.GONE);
        }
        if (isHideButtons && auditionButton != null) {
            auditionButton.setVisibility(View.GONE);
        }
        if (courseInfoFragment != null) {
            courseInfoFragment.reload();
        }
        if (followInfoFragment != null) {
            followInfoFragment.reload();
        }
        if (followLogFragment != null) {
            followLogFragment.reload();
        }
    }

    /**
     * Confirm action of the no-tracer dialog; it does the same booking launch as the direct path.
     */
    private void openAppointment(View view) {
        AppointmentAuditionActivity.start(getActivity(), Integer.parseInt(intendUser.id), intendUser.phone, intendUser.studentName, intendUser.courses);
    }

    private void onFollowInfoClick(View v) {
        ClickTracker.onClick(v);
        followInfoFragment.showAddTrace();
    }

    private void onFollowLogClick(View v) {
        ClickTracker.onClick(v);
        followInfoFragment.onAddFollowClick();
    }

    /**
     * A lead object already carries the phone; otherwise the phone is fetched from the user
     * service first.
     */
    private void onContactClick(View v) {
        ClickTracker.onClick(v);
        if (intendUser != null) {
            callPhoneIfValid(intendUser.phone);
        } else {
            fetchPhoneAndCall();
        }
    }

    private void fetchPhoneAndCall() {
        // userId wins when it is set; if both ids are empty, the tap does nothing.
        String targetUserId = StringUtils2.isEmpty(userId) ? studentId : userId;
        if (!StringUtils2.isEmpty(targetUserId)) {
            ServiceRegistry.userService.getUser(targetUserId, this::onUserInfoFetched);
        }
    }

    private void onUserInfoFetched(GetUserResponse response, Exception error) {
        // Dials only when the checker accepts the response and the response carries a user.
        if (ResponseChecker.handleErrorAndShow(getActivity(), response, error, SkinUtils.getString(R.string.message_tst_get_user_info), false)) {
            if (response.user != null) {
                callPhoneIfValid(response.user.mobile);
            }
        }
    }

    private void onFormalClick(View v) {
        ClickTracker.onClick(v);
        openIntentionDetail();
    }

    private void openIntentionDetail() {
        // Has effect only inside IntentionDetailActivity; in any other host activity the tap does
        // nothing.
        if (getActivity() instanceof IntentionDetailActivity) {
            ((IntentionDetailActivity) getActivity()).openGalrodex();
        }
    }

    private void onGiveUpClick(View v) {
        ClickTracker.onClick(v);
        MessageDialog messageDialog = new MessageDialog(getActivity());
        messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi))
                .setMessageText(SkinUtils.getString(R.string.message_give_up_clue))
                .setMessageGravity(Gravity.CENTER)
                .addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao))
                .addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v1 -> confirmGiveUp(messageDialog, v1))
                .show();
    }

    /**
     * The dialog is dismissed before the call. The request sends a one-item list holding userId,
     * which the first constructor set from the lead's id.
     */
    private void confirmGiveUp(MessageDialog messageDialog, View v1) {
        messageDialog.dismiss();
        List<String> userIds = new ArrayList<>();
        userIds.add(userId);
        ServiceRegistry.workService.giveUp(userIds, this::onGiveUpResult);
    }

    private void onGiveUpResult(ServiceResponse response, Exception error) {
        // On success the activity finishes first and then event 99 is posted, the reverse of the
        // order in showResultAndFinish.
        if (ResponseChecker.handleErrorAndShow(getActivity(), response, error, SkinUtils.getString(R.string.button_f_qi), true)) {
            getActivity().finish();
            AppBootstrap.appRuntime.eventBus.post(99, null);
        }
    }

    private void callPhoneIfValid(String phone) {
        // An invalid number shows a toast instead of opening the dialer.
        if (!IntentUtils.isValidPhoneNumber(phone)) {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_bind_phoneNum), Toast.LENGTH_SHORT).show();
        } else {
            dialPhone(phone);
        }
    }

    private void dialPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
        // call.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + phone));
        startActivity(dialIntent);
    }

    private void onDeleteClick(View v) {
        ClickTracker.onClick(v);
        execRecoverOrDelete(false);
    }

    private void onRecoverClick(View v) {
        ClickTracker.onClick(v);
        execRecoverOrDelete(true);
    }

    private void onAuditionClicked(View v) {
        ClickTracker.onClick(v);
        handleAuditionAction();
    }

    private void execRecoverOrDelete(boolean isRecovery) {
        if (intendUser == null) {
            return;
        }
        // The exec type is sent in its string form with the lead's id as a one-element array; the
        // callback reuses isRecovery to pick the result label.
        String execType = isRecovery ? eExecType.recovery.toString() : eExecType.delete.toString();
        ServiceRegistry.workService.execRecycleBin(execType, new String[]{intendUser.id},
                (response, error) -> showResultAndFinish(isRecovery, response, error));
    }
}
