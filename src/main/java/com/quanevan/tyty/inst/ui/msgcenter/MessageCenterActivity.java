/*
 * Builds a message center screen with one tab per notice category on a ScrollDialogHost, choosing
 * the tabs from the user's session roles and the subject model style. Each tab gets a page object
 * and a red dot view that is registered with a badge tracker through markShown. When a tab is
 * selected, onSubviewChange matches the button's text against string resources and refreshes that
 * tab's page only if its badge count is above zero. For institution staff with at least one
 * institution, a subject switch control is attached, and each switch reloads the institution
 * notice page. onDestroy releases the page objects and clears their fields.
 */
package com.quanevan.tyty.inst.ui.msgcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.customView.ScrollDialogHost;
import com.quanevan.tyty.common.tools.SwitchSubjectControl;
import com.quanevan.tyty.common.tools.CampusFilterPopup;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import ui.contacts.FriendRequestFragment;
import homework.message.MessageListPage;
import app.obvarex.LeaveReminderPage;
import app.obvarex.MessageListFragment;
import app.obvarex.MomentListPage;
import app.obvarex.NoticeListView;
import app.obvarex.ReminderListPage;
import resource.SkinUtils;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

/**
 * 消息中心页
 *
 */
public class MessageCenterActivity extends SubviewSplitActivity {

    /**
     * Intent key for the boolean that allows the friend request tab; onCreate also requires the
     * institution's hasFriend flag.
     */
    private static String HAS_FRIENDS_EXTRA = ".HasFriends";

    private ScrollDialogHost scrollView;

    // 学校通知
    private NoticeListView instNotice;
    // 班级通知
    private NoticeListView classNotice;
    // 课程提醒
    private LeaveReminderPage courseNotice;
    // 请假提醒
    private ReminderListPage leaveNotice;

    // 机构入驻申请
    private MessageListFragment joinNotice;

    /**
     * Created only for non-staff users outside the attainment and watermelon styles, and only when
     * hasFriends is true.
     */
    private FriendRequestFragment friendRequestNotice;
    // 作业提醒
    private MessageListPage workcellNotice;
    // 其他消息
    private MessageListPage othersNotice;
    // 销售提醒
    private MomentListPage salerNotice;

    /**
     * Stays null unless the user is institution staff with a positive institution count; the
     * NoticeListView pages are given this value as it stands, so they may receive null.
     */
    private SwitchSubjectControl subjectControl;

    /**
     * fromNotice names the tab to open first; onCreate passes it to selectTab instead of opening
     * index 0.
     */
    public static void startFromNotice(BaseActivity activity, String fromNotice, boolean hasFriends) {
        Intent intent = new Intent(activity, MessageCenterActivity.class);
        intent.putExtra("fromnotice", fromNotice);
        intent.putExtra(HAS_FRIENDS_EXTRA, hasFriends);
        activity.startActivity(intent);
    }

    /**
     * Puts no "fromnotice" extra, so onCreate opens the first tab that was created.
     */
    public static void start(BaseActivity activity, boolean hasFriends) {
        Intent intent = new Intent(activity, MessageCenterActivity.class);
        intent.putExtra(HAS_FRIENDS_EXTRA, hasFriends);
        activity.startActivity(intent);
    }

    /**
     * Only the institution notice page depends on the chosen subject, so it alone is reloaded; the
     * filter item is not read.
     */
    private void onSubjectSwitched(CampusFilterPopup.FilterItem filterItem) {
        if (null != instNotice) {
            instNotice.reload();
        }
    }

    /**
     * Resets the shared subject control for the MessageCenter action before the base close runs.
     */
    @Override
    protected void onClose() {
        if (null != subjectControl) {
            subjectControl.reset(SwitchSubjectControl.eActionType.MessageCenter);
        }
        super.onClose();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header is set up before any view lookup or tab creation.
        setupHeader();

        String fromNotice = getIntent().getStringExtra("fromnotice");
        // Missing extra defaults to false, so the friend tab appears only when the caller passes
        // true and the session's institution has friends.
        boolean hasFriends = getIntent().getBooleanExtra(HAS_FRIENDS_EXTRA, false) && AppBootstrap.userSession.institution.hasFriend;

        scrollView = (ScrollDialogHost) findViewById(R.id.scrollview);

        // For staff, the sale notice tab titled title_wdtz is created first, so it becomes tab 0.
        // The subject control is attached only when the staff member belongs to at least one
        // institution.
        if (AppBootstrap.userSession.isInstitutionStaff()) {
            TabHolder tabHolder = (TabHolder) scrollView.createBlankItem(this);
            salerNotice = new MomentListPage(getHostActivity(), eMomentType.clue_notice, eTargetType.user);
            bindTextStyled(tabHolder, SkinUtils.getString(R.string.title_wdtz), salerNotice);
            AppBootstrap.appRuntime.trackerHelper.noticeBadges.markShown(eDotType.saler_notice, tabHolder.reddotBigView);
            if (AppBootstrap.userSession.getInstitutionCount() > 0) {
                subjectControl = SwitchSubjectControl.getInstance().attach(getHostActivity(), findView2(R.id.base_view_parentview), SwitchSubjectControl.eActionType.MessageCenter);
                subjectControl.setListener(this::onSubjectSwitched);
            }
        }

        // The institution notice tab is added for non-staff users, or for staff with at least one
        // institution, but never in the attainment style. Its "school_notice" tag is a value that
        // fromNotice can name.
        if ((!AppBootstrap.userSession.isInstitutionStaff() || AppBootstrap.userSession.getInstitutionCount() > 0) && !AppBootstrap.subjectModelConfig.isAttainmentStyle()) {

            TabHolder tabHolder = (TabHolder) scrollView.createBlankItem(this);
            instNotice = new NoticeListView(getHostActivity(), eMomentType.inst_notice, eTargetType.institution, subjectControl);
            bindStringTagButton(tabHolder, SkinUtils.getString(R.string.button_xxtz), instNotice, "school_notice");
            AppBootstrap.appRuntime.trackerHelper.noticeBadges.markShown(eDotType.inst_notice, tabHolder.reddotBigView);
        }


        // In the attainment style, staff get only the title_wdtz tab and non-staff only the
        // title_xstx sale tab, which needs isSalerNoticeVisible. A non-staff, non-saler user
        // therefore gets no tabs before setCurrentIndex(0) runs.
        if (AppBootstrap.subjectModelConfig.isAttainmentStyle() ) {
            if(! AppBootstrap.userSession.isInstitutionStaff()){
                if (isSalerNoticeVisible()) {

                    TabHolder tabHolder = (TabHolder) scrollView.createBlankItem(this);
                    salerNotice = new MomentListPage(getHostActivity(), eMomentType.clue_notice, eTargetType.user);
                    bindTextStyled(tabHolder, SkinUtils.getString(R.string.title_xstx), salerNotice);
                    AppBootstrap.appRuntime.trackerHelper.noticeBadges.markShown(eDotType.saler_notice, tabHolder.reddotBigView);
                }
            }
        } else {

            // In the other styles, the remaining categories are built for non-staff users only, in
            // the order they will appear as tabs.
            if (!AppBootstrap.userSession.isInstitutionStaff()) {

                // The watermelon style drops the class, homework, course and friend tabs; the
                // leave, join, sale and other tabs are still added.
                if (!AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
                    TabHolder tabHolder = (TabHolder) scrollView.createBlankItem(this);
                    classNotice = new NoticeListView(getHostActivity(), eMomentType.class_notice, eTargetType.inst_class, subjectControl);
                    bindStringTagButton(tabHolder, SkinUtils.getString(R.string.button_class_notice), classNotice, "class_Notice");
                    AppBootstrap.appRuntime.trackerHelper.noticeBadges.markShown(eDotType.class_notice, tabHolder.reddotBigView);
                }

                // 作业提醒
                if (!AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
                    TabHolder tabHolder = (TabHolder) scrollView.createBlankItem(this);
                    workcellNotice = new MessageListPage(this, "workcellNotice");
                    bindTextStyled(tabHolder, SkinUtils.getString(R.string.button_zytx), workcellNotice);
                    // The red dot view is registered before clearShown is called on the same
                    // tracker; the friend and other tabs follow the same order.
                    AppBootstrap.appRuntime.trackerHelper.workcellBadges.markShown(tabHolder.reddotBigView);
                    AppBootstrap.appRuntime.trackerHelper.workcellBadges.clearShown();
                }


                // 课程提醒
                if (!AppBootstrap.subjectModelConfig.isWaterMelonStyle()) {
                    TabHolder tabHolder = (TabHolder) scrollView.createBlankItem(this);
                    courseNotice = new LeaveReminderPage(getHostActivity(), "courseNotice");
                    bindTextStyled(tabHolder, SkinUtils.getString(R.string.button_course_reminder), courseNotice);
                    // Three lecture dot types share one red dot view, which is why onSubviewChange
                    // sums their three counts for this tab.
                    AppBootstrap.appRuntime.trackerHelper.noticeBadges.markShown(eDotType.lecture_add, tabHolder.reddotBigView);
                    AppBootstrap.appRuntime.trackerHelper.noticeBadges.markShown(eDotType.lecture_start, tabHolder.reddotBigView);
                    AppBootstrap.appRuntime.trackerHelper.noticeBadges.markShown(eDotType.lecture_done, tabHolder.reddotBigView);
                }

                // 请假提醒
                if (AppBootstrap.userSession.isLeaveAdmin() || AppBootstrap.userSession.isLeaveTeacher()) {
                    TabHolder tabHolder = (TabHolder) scrollView.createBlankItem(this);
                    leaveNotice = new ReminderListPage(getHostActivity(), "leaveNotice");
                    bindTextStyled(tabHolder, SkinUtils.getString(R.string.title_leave_reminder), leaveNotice);
                    AppBootstrap.appRuntime.trackerHelper.noticeBadges.markShown(eDotType.leave_remind, tabHolder.reddotBigView);
                }

                //机构入驻
                if (AppBootstrap.userSession.isSaler() || AppBootstrap.userSession.isJoinAdmin()) {
                    TabHolder tabHolder = (TabHolder) scrollView.createBlankItem(this);
                    joinNotice = new MessageListFragment(this, "applyToJoinNotice");
                    bindTextStyled(tabHolder, SkinUtils.getString(R.string.title_join_remind), joinNotice);
                    AppBootstrap.appRuntime.trackerHelper.noticeBadges.markShown(eDotType.join_inst, tabHolder.reddotBigView);
                }

                // Uses title_xstx, the same title as the attainment branch. That branch and this
                // one never both run, so salerNotice is assigned at most once.
                if (isSalerNoticeVisible()) {

                    TabHolder tabHolder = (TabHolder) scrollView.createBlankItem(this);
                    salerNotice = new MomentListPage(getHostActivity(), eMomentType.clue_notice, eTargetType.user);
                    bindTextStyled(tabHolder, SkinUtils.getString(R.string.title_xstx), salerNotice);
                    AppBootstrap.appRuntime.trackerHelper.noticeBadges.markShown(eDotType.saler_notice, tabHolder.reddotBigView);
                }


                // 亲友请求
                if (hasFriends && (!AppBootstrap.subjectModelConfig.isWaterMelonStyle())) {

                    TabHolder tabHolder = (TabHolder) scrollView.createBlankItem(this);
                    friendRequestNotice = new FriendRequestFragment(getHostActivity());
                    bindTextStyled(tabHolder, SkinUtils.getString(R.string.button_hyqq), friendRequestNotice);
                    // The friend tab's dot is driven by courseBadges, and onSubviewChange checks
                    // that same tracker before it refreshes the friend list.
                    AppBootstrap.appRuntime.trackerHelper.courseBadges.markShown(tabHolder.reddotBigView);
                    AppBootstrap.appRuntime.trackerHelper.courseBadges.clearShown();
                }

                // 其他消息
                TabHolder tabHolder = (TabHolder) scrollView.createBlankItem(this);
                othersNotice = new MessageListPage(this, "othersNotice");
                bindTextStyled(tabHolder, SkinUtils.getString(R.string.button_qtxx), othersNotice);
                AppBootstrap.appRuntime.trackerHelper.otherBadges.markShown(tabHolder.reddotBigView);
                AppBootstrap.appRuntime.trackerHelper.otherBadges.clearShown();
            }
        }


        // An empty or missing fromNotice opens index 0, which is the first tab created above.
        if (TextUtils.isEmpty(fromNotice)) {
            setCurrentIndex(0);
        } else {
            selectTab(fromNotice);
        }

        // The institution notice mark is cleared whether or not that tab was created.
        AppBootstrap.appRuntime.trackerHelper.noticeBadges.clearMark(eDotType.inst_notice);

        // Only selection is handled; onTabSelected hands the tab's view to onSubviewChange.
        getHelper().setPageListener(new PageTabBar.PageViewListener() {

            @Override
            public void onTabSelected(View v, UISubviewBase subview) {
                onSubviewChange(v);
            }

            @Override
            public void onTabUnselected(View v, UISubviewBase subview) {

            }
        });

    }

    /**
     * Each released page field is set to null, so a second pass over these checks skips it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (salerNotice != null) {
            salerNotice.release2();
            salerNotice = null;
        }
        if (instNotice != null) {
            instNotice.release2();
            instNotice = null;
        }
        if (classNotice != null) {
            classNotice.release2();
            classNotice = null;
        }
        if (courseNotice != null) {
            courseNotice.release2();
            courseNotice = null;
        }
        if (friendRequestNotice != null) {
            friendRequestNotice.release2();
            friendRequestNotice = null;
        }
        if (workcellNotice != null) {
            workcellNotice.release2();
            workcellNotice = null;
        }
        if (othersNotice != null) {
            othersNotice.release2();
            othersNotice = null;
        }
    }

    /**
     * Tabs are matched by their visible text, so each branch must use the same string resource
     * that was bound in onCreate. The first equal title wins, and views that are not Buttons are
     * ignored. Both title_wdtz and title_xstx refresh salerNotice. For example, lecture counts of
     * 0, 2 and 0 sum to 2, which is above zero, so the course page is refreshed.
     */
    public void onSubviewChange(View v) {
        if (v instanceof Button) {
            Button button = (Button) v;
            String buttonText = button.getText().toString();
            if (SkinUtils.getString(R.string.title_wdtz).equals(buttonText)) {
                if (AppBootstrap.appRuntime.trackerHelper.noticeBadges.getCount(eDotType.saler_notice) > 0) {
                    if (salerNotice != null) {
                        salerNotice.refresh();
                    }
                }
            } else if (SkinUtils.getString(R.string.button_xxtz).equals(buttonText)) {
                if (AppBootstrap.appRuntime.trackerHelper.noticeBadges.getCount(eDotType.inst_notice) > 0) {
                    if (instNotice != null) {
                        instNotice.reload();
                    }
                }
            } else if (SkinUtils.getString(R.string.button_class_notice).equals(buttonText)) {
                if (AppBootstrap.appRuntime.trackerHelper.noticeBadges.getCount(eDotType.class_notice) > 0) {
                    if (classNotice != null) {
                        classNotice.reload();
                    }
                }
            } else if (SkinUtils.getString(R.string.button_zytx).equals(buttonText)) {
                if (AppBootstrap.appRuntime.trackerHelper.workcellBadges.getCount() > 0) {
                    if (workcellNotice != null) {
                        workcellNotice.refreshListView();
                    }
                }
            } else if (SkinUtils.getString(R.string.button_course_reminder).equals(buttonText)) {
                if (AppBootstrap.appRuntime.trackerHelper.noticeBadges.getCount(eDotType.lecture_add) + AppBootstrap.appRuntime.trackerHelper.noticeBadges.getCount(eDotType.lecture_start) + AppBootstrap.appRuntime.trackerHelper.noticeBadges.getCount(eDotType.lecture_done) > 0) {
                    if (courseNotice != null) {
                        courseNotice.refresh();
                    }
                }
            } else if (SkinUtils.getString(R.string.title_xstx).equals(buttonText)) {
                if (AppBootstrap.appRuntime.trackerHelper.noticeBadges.getCount(eDotType.saler_notice) > 0) {
                    if (salerNotice != null) {
                        salerNotice.refresh();
                    }
                }
            } else if (SkinUtils.getString(R.string.button_hyqq).equals(buttonText)) {
                if (AppBootstrap.appRuntime.trackerHelper.courseBadges.getCount() > 0) {
                    if (friendRequestNotice != null) {
                        friendRequestNotice.refreshList();
                    }
                }
            } else if (SkinUtils.getString(R.string.button_qtxx).equals(buttonText)) {
                if (AppBootstrap.appRuntime.trackerHelper.otherBadges.getCount() > 0) {
                    if (othersNotice != null) {
                        othersNotice.refreshListView();
                    }
                }
            } else if (SkinUtils.getString(R.string.title_join_remind).equals(buttonText)) {
                if (AppBootstrap.appRuntime.trackerHelper.noticeBadges.getCount(eDotType.join_inst) > 0) {
                    if (joinNotice != null) {
                        joinNotice.refreshList();
                    }
                }
            } else if (SkinUtils.getString(R.string.title_leave_reminder).equals(buttonText)) {
                if (AppBootstrap.appRuntime.trackerHelper.noticeBadges.getCount(eDotType.leave_remind) > 0) {
                    if (leaveNotice != null) {
                        leaveNotice.refresh();
                    }
                }
            }
        }
    }

    /**
     * Used by both the attainment and the other branch to decide whether the sale reminder tab
     * appears.
     */
    public boolean isSalerNoticeVisible() {
        return AppBootstrap.userSession.isSaler() || AppBootstrap.userSession.isSalerOnly();
    }
}
