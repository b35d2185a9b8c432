/*
 * Builds the institution's student management screen: a members list and, unless the subject is a
 * special one or the user has the guest role, a second tab with the course-hour view. Header
 * controls are added according to the user's roles. updateViewVisibility shows the member controls
 * in mode 0 and the course controls in mode 1. currentMode and currentManager track the selected
 * tab; switchMode keeps them in step with the page, and openSearch uses currentManager to choose
 * which search screen to launch. A periods check runs at startup, and the member search icon is
 * created only if it succeeds.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.apppages.model.ePreSetType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.social.model.course.UserPeriodsResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import callback.ValueCallback2;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

public class NewStuManageActivity extends HeaderTopMenuActivity {
    private ColorFiltButton addButton;
    private ColorFiltButton filterButton;

    /**
     * Header sheet-menu anchor that shows the active goods-source filter; it is created hidden in
     * initTabViews and shown only in mode 1.
     */
    private SheetMenuControllerView filterMenu;

    private View inviteView;
    private View batchView;

    /**
     * Stays null in the single members-tab layout, so every use of it is guarded.
     */
    private StudentLessonCollectView courseManager;
    private ManageUserList memberManager;

    /**
     * Page behind the selected tab; openSearch opens the member search (type 0) when this is a
     * ManageUserList and the course search (type 1) otherwise.
     */
    private PullListPage currentManager;

    private ColorFiltImageView memberSearchIcon;
    private ColorFiltImageView courseSearchIcon;

    private TextView tipsText;
    private TextView cancelText;

    /**
     * 0 means the members tab and 1 the course tab; only switchMode changes it, so it stays 0 in
     * the single-tab layout.
     */
    private int currentMode;

    /**
     * The three items are added in a fixed order, and the highlighted row comes from
     * courseManager.sourceTypeIndex() when the course page exists.
     */
    private void showFilterMenu() {
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        builder.addItem(SkinUtils.getString(R.string.button_q_bu), v -> onFilterAll(v));
        builder.addItem(SkinUtils.getString(R.string.description_p_o_course_hour), v -> onFilterCourse(v));
        builder.addItem(SkinUtils.getString(R.string.title_generalhour), v -> onFilterCourseCard(v));
        // Dismissing the sheet without choosing an item still turns the anchor's arrow back down.
        builder.setDismissListener(() -> resetArrow());

        builder.setStyle(LSSheetMenu.Style.itemStyle);
        // The title resource depends only on whether the app language is English.
        builder.setTitleRes(AppBootstrap.kidsSetting.language == eLan.en ? 260 : 160);
        builder.setKeepOpen(true);
        builder.setActivityAndAnchor(getHostActivity(), filterMenu);
        if (courseManager != null) {
            builder.setSelectedIndex(courseManager.sourceTypeIndex());
        }
        builder.show();
    }

    private void onAddStudentClick(View view) {
        ClickTracker.onClick(view);
        AddStudentToInstActivity.Companion.start(getHostActivity());
    }

    private void onAddMembersClick(View view) {
        ClickTracker.onClick(view);
        AddMembersActivity.start(getHostActivity());
    }

    /**
     * Runs only after a successful periods load, so memberSearchIcon stays null until then;
     * setVisible tolerates that. The data is not used. The mode is the current tab when the
     * load finishes.
     */
    private void onPeriodsLoaded(UserPeriodsResponse data) {
        initSearchIcon();
        // Reapplying visibility hides the new icon again if the course tab is selected when the
        // load completes.
        updateViewVisibility(currentMode);
    }

    private void onFilterClick(View view) {
        ClickTracker.onClick(view);
        showFilterMenu();
    }

    private void onCourseSearchClick(View view) {
        ClickTracker.onClick(view);
        if (courseManager != null) {
            // The course view receives the icon itself; in the single-tab layout courseManager is
            // null and the tap does nothing.
            courseManager.toggleImageSearch(courseSearchIcon);
        }
    }

    private void onMemberSearchClick(View view) {
        ClickTracker.onClick(view);
        openSearch();
    }

    /**
     * Gate for the periods check: the callback runs only when ErrorHandler.handleErrorWithMessage
     * returns true for this data and error, with R.string.description_hqsj passed as the message.
     */
    private void handleLoadResult(ValueCallback2<UserPeriodsResponse> callback, UserPeriodsResponse data, Exception error) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), data, error, SkinUtils.getString(R.string.description_hqsj))) {
            callback.onValue(data);
        }
    }

    /**
     * All three filter handlers follow the same sequence: relabel the anchor, turn its arrow down,
     * stop any sound, then set the goods source and reload the course list. Without the course
     * page, only the label changes.
     */
    private void onFilterAll(View view) {
        ClickTracker.onClick(view);
        filterMenu.setText(SkinUtils.getString(R.string.button_q_bu));
        filterMenu.setArrowUp(false);
        AppBootstrap.soundManager.stop();
        if (courseManager != null) {
            courseManager.setGoodsSourceType(eGoodsSourceType.all);
            courseManager.refreshListView();
        }
    }

    private void onFilterCourse(View view) {
        ClickTracker.onClick(view);
        filterMenu.setText(SkinUtils.getString(R.string.description_p_o_course_hour));
        filterMenu.setArrowUp(false);
        AppBootstrap.soundManager.stop();
        if (courseManager != null) {
            courseManager.setGoodsSourceType(eGoodsSourceType.course);
            courseManager.refreshListView();
        }
    }

    private void onFilterCourseCard(View view) {
        ClickTracker.onClick(view);
        filterMenu.setText(SkinUtils.getString(R.string.title_generalhour));
        filterMenu.setArrowUp(false);
        AppBootstrap.soundManager.stop();
        if (courseManager != null) {
            courseManager.setGoodsSourceType(eGoodsSourceType.courseCard);
            courseManager.refreshListView();
        }
    }

    /**
     * The cancel text in the title bar and the batch button both call updateCancelVisibility, so a
     * tap on either one toggles member select mode.
     */
    private void onCancelClick(View view) {
        ClickTracker.onClick(view);
        updateCancelVisibility();
    }

    /**
     * Each branch registers a result callback that hides the loading view and refreshes the
     * matching list when the search screen returns, so the list underneath is reloaded.
     */
    private void openSearch() {
        if (currentManager instanceof ManageUserList) {
            NewStuManageSearchActivity.start(getHostActivity(), 0, (requestCode, data) -> {
                if (memberManager != null) {
                    memberManager.hideLoadingView();
                    memberManager.refreshData();
                }
            });
        } else {
            NewStuManageSearchActivity.start(getHostActivity(), 1, (requestCode, data) -> {
                if (courseManager != null) {
                    courseManager.hideLoadingView();
                    courseManager.refreshData();
                }
            });

        }
    }

    /**
     * Example: mode 1 hides addButton, inviteView, batchView and memberSearchIcon and shows
     * filterButton, courseSearchIcon and filterMenu. Controls that were never created stay null,
     * and setVisible skips them.
     */
    private void updateViewVisibility(int mode) {
        setVisible(addButton, mode == 0);
        setVisible(inviteView, mode == 0);
        setVisible(batchView, mode == 0);
        setVisible(filterButton, mode == 1);
        setVisible(memberSearchIcon, mode == 0);
        setVisible(courseSearchIcon, mode == 1);
        setVisible(filterMenu, mode == 1);
    }

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, NewStuManageActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Both branches build the members list for the profile's group. Only the two-tab branch
     * creates the course page and wires the header tab list to onModeItemClick.
     */
    private void initView() {
        if (SubjectModelConfig.isSpecialSubject() || AppBootstrap.userSession.isGuestRole()) {
            memberManager = new ManageUserList(activity, AppBootstrap.userSession.profile.groupId, eManageType.member, false, null);
            showSubview(memberManager);
        } else {
            memberManager = new ManageUserList(activity, AppBootstrap.userSession.profile.groupId, eManageType.member, false, null);
            addPage(memberManager);
            courseManager = new StudentLessonCollectView(NewStuManageActivity.this);
            addPage(courseManager);
            getHeader().getListView().setOnItemClickListener((view, i) -> onModeItemClick(view, i));
        }

        // Starts on members, in step with switchToPage(0).
        currentManager = memberManager;

        initTabViews();
        switchToPage(0);
    }

    private void initAddButton() {
        addButton = getHeader().addStyledButton(SkinUtils.getString( R.string.button_t_jia), R.dimen.spinner_2_length_w);
        addButton.setVisibility(AppBootstrap.userSession.isGuestRole() ? View.GONE : View.VISIBLE);
        addButton.setOnClickListener(view -> onAddStudentClick(view));
    }

    private void initInviteView() {
        inviteView = getHeader().addLongerTextButton(SkinUtils.getString( R.string.description_yq));
        TextView textView = inviteView.findViewById(R.id.big_item_rdt);
        textView.setElevation(0);
        // Binds the item's badge text to the join_inst dot type and refreshes dots right away, so
        // the badge shows the current state as soon as the item is created.
        AppBootstrap.appRuntime.trackerHelper.bindDot(eDotType.join_inst, textView);
        AppBootstrap.appRuntime.trackerHelper.refreshDots();
        ColorFiltButton invite = inviteView.findViewById(R.id.longer_btn);
        // The minimum width is a dimension scaled for the host activity through ViewStyleHelper.
        invite.setMinWidth(ViewStyleHelper.getScaledDimenPx(getHostActivity(), R.dimen.constructure_top_h_thin));
        inviteView.setVisibility(AppBootstrap.userSession.isGuestRole() ? View.GONE : View.VISIBLE);
        invite.setOnClickListener(view -> onAddMembersClick(view));
    }

    private void initBatchButton() {
        batchView = getHeader().addLongerIconView(R.drawable.ls_new_style_batch_btn);
        batchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                updateCancelVisibility();
            }
        });
    }

    private void initTabViews() {
        //特殊账号角色
        if (!AppBootstrap.userSession.isSpecialRole()) {
            // Invite appears only for users who are not special, guest or manager role, and only
            // outside a special subject. The add and batch controls below require only non-special
            // and non-guest.
            if (!SubjectModelConfig.isSpecialSubject() && !AppBootstrap.userSession.isGuestRole() && !AppBootstrap.userSession.isManagerRole()) {
                initInviteView();
            }
        }
        if (!AppBootstrap.userSession.isSpecialRole()&&!AppBootstrap.userSession.isGuestRole()) {
            initAddButton();
            initBatchButton();
        }

        // The tab current when the load finishes decides visibility.
        loadPeriods(data -> onPeriodsLoaded(data));

        // The filter anchor and course search icon are created for every user but start hidden,
        // because the screen opens on the members tab; updateViewVisibility shows them in mode 1.
        filterMenu = getHeader().addRightSheetMenuPadded(false);
        filterMenu.setText(R.string.button_q_bu);
        filterMenu.setOnClickListener(v -> onFilterClick(v));

        filterMenu.setVisibility(View.GONE);

        /*
         * 搜索按钮
         */
        courseSearchIcon = getHeader().addLongerIconView(R.drawable.ls_new_style_search_btn);
        courseSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCourseSearchClick(v);
            }
        });
        courseSearchIcon.setVisibility(View.GONE);
    }

    private void initSearchIcon() {
        memberSearchIcon = getHeader().addLongerIconView(R.drawable.ls_new_style_search_btn);
        memberSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMemberSearchClick(v);
            }
        });
    }

    /**
     * toggleSelectMode receives tipsText, and its boolean result drives the header container's
     * visibility. tipsText is assigned in onCreate before initView, so it exists by the time of
     * any tap.
     */
    private void updateCancelVisibility() {
        boolean canceled = memberManager.toggleSelectMode(tipsText);
        getHeader().setContainerVisible(canceled);
    }

    /**
     * Order matters: the page switches first, then currentMode and currentManager are updated so
     * that openSearch and onPeriodsLoaded see the new tab, and finally the header controls follow.
     */
    private void switchMode(int i) {
        switchToPage(i);
        currentMode = i;
        currentManager = (i == 0 ? memberManager : courseManager);
        updateViewVisibility(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adjust-pan moves the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        LSLogUtils.point(ePreSetType.studentCount.toString());

        //特殊订制或特殊账号，限制权限
        if (SubjectModelConfig.isSpecialSubject() || AppBootstrap.userSession.isGuestRole()) {
            // One title here matches the single showSubview page in initView, and two titles below
            // match its two addPage calls. The two conditions must stay identical.
            setTabTitles(SkinUtils.getString(R.string.title_stu_list));
        } else {
            setTabTitles(SkinUtils.getString(R.string.title_stu_list), SkinUtils.getString(R.string.button_stu_course_lesson));
        }
        // The title layout is inflated before initView so that tipsText and cancelText are ready
        // for updateCancelVisibility.
        View titleLayout = getHeader().inflateTitleLayout(getHostActivity(), R.layout.new_stu_manage_cover_title_layout);
        tipsText = titleLayout.findViewById(R.id.tv_tips);
        cancelText = titleLayout.findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(v -> onCancelClick(v));
        initView();
    }

    private void resetArrow() {
        filterMenu.setArrowUp(false);
    }

    private void onModeItemClick(View view, int position) {
        switchMode(position);
    }

    private void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Asks the ticket service whether the institution's periods are non-zero, keyed by the
     * profile's instId. The result passes through handleLoadResult before it reaches the callback.
     */
    private void loadPeriods(ValueCallback2<UserPeriodsResponse> callback) {
        ServiceRegistry.ticketService.checkPeriodNotZero(AppBootstrap.userSession.profile.instId, (data, error) -> handleLoadResult(callback, data, error));
    }
}
