/*
 * Builds a tabbed page of shared creation lists for one crowd scope and user, and routes the
 * header controls to whichever list is showing. The setters and Builder must run before
 * onRootViewReady, which reads crowdScope, title and clickListener to decide which tabs, buttons
 * and header items exist. Each tab pairs a TabMenu view with a ShareListFragment2 registered in a
 * PageTabGroup under a string tag. The page-select listener maps that tag back to a list and
 * stores it in currentShowView. The sort menu and filter button then act only on currentShowView,
 * pushing it the shared timeScope and selection state.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.InstExtendConfig;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eAuditStatusType;
import com.quanevan.service.social.model.eCreateAgcArouterType;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.common.tools.SwitchSubjectControl;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.MediaSourceDialogHelper;

import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabMenuTitleFragment;

import app.share4.AuditShareSource;
import app.share4.CreationActionListener;
import app.share4.ShareFilterListener;
import app.share4.OwnShareSource;
import app.share4.ShareListFragment2;

import app.permission.Permissions;
import app.handler.Callback;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import ui.subview.PageTabGroup;
import ui.subview.UISubviewBase;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

public class WorkShowPage extends RightBaseFragment2 {

    private TabMenu tabMenu;
    /**
     * Set from pagerController.getFirstTitle() during setup, then replaced by the tag of each
     * selected page.
     */
    private String currentViewTag;
    private SheetMenuControllerView sortMenuView;
    private ColorFiltButton filterButton;
    private ColorFiltButton uploadButton;
    private String userId;
    private eCrowdScope crowdScope;
    private String title;
    private LSSheetMenu sheetMenu;
    /**
     * One list per content kind. A field stays null when the subject or role configuration skips
     * its tab, so the refresh task checks for null and the page switch only reads a field whose
     * tab was registered.
     */
    private ShareListFragment2 solventShowView,//解题视频
            bookShowView,//绘本创作
            dubbingShowView, //配音秀场
            unapprovedShowView,   //  未审核视频
            recordShowView,
            allShowView;  //全部创作
    /**
     * The list that receives sort and filter changes. It is replaced in onPageSelected and is null
     * until the first selection in onRootViewReady.
     */
    private CreationActionListener currentShowView;

    /**
     * Shared across tabs: it is kept when switching pages and pushed to each newly selected list.
     * It starts at newest, which matches the initial sort label button_zxzp.
     */
    private eTimeScope timeScope = eTimeScope.newest;
    /**
     * Sort menu labels, in the order of menu positions 0 to 5 used by showSortMenu.
     */
    private static final int zxzpButtonText = R.string.button_zxzp;
    private static final int lszrButtonText = R.string.button_lszr;
    private static final int byzrButtonText = R.string.button_byzr;
    private static final int syzrButtonText = R.string.button_syzr;
    private static final int bzzrButtonText = R.string.button_bzzr;
    private static final int szzrButtonText = R.string.button_szzr;
    /**
     * Titles collected only to count the lists being built. Its size decides whether the combined
     * all-works tab is added.
     */
    private List<String> tabTitles;
    private View.OnClickListener clickListener;
    /**
     * True except during the initial selectAt(0) in onRootViewReady, so the programmatic selection
     * plays no click sound while later tab changes do.
     */
    private boolean initializing = true;
    private PageTabGroup pagerController;
    private SwitchSubjectControl subjectSwitchControl;

    /**
     * userId may be null, since the one-argument Builder passes null; it is handed to every
     * OwnShareSource along with crowdScope. subjectSwitchControl may also be null, in which case
     * no subject-switch title is bound.
     */
    public WorkShowPage(BaseActivity activity, String userId, SwitchSubjectControl subjectSwitchControl) {
        super(activity);
        this.userId = userId;
        this.subjectSwitchControl = subjectSwitchControl;
    }

    /**
     * Shows or hides header controls for the page with the given tag. The unaudited page hides the
     * filter, sort and upload buttons and also becomes currentShowView with the current timeScope.
     * Every other tag shows sort and upload, and shows the filter button only for admin, principal
     * or super-admin sessions in the all scope.
     */
    private void updateViewVisibility(String tag) {
        switch (tag) {
            case "mUnapprovedView":
                currentShowView = unapprovedShowView;
                currentShowView.onTimeScopeChanged(timeScope);

                if (filterButton != null)
                    filterButton.setVisibility(View.GONE);

                if (sortMenuView != null)
                    sortMenuView.setVisibility(View.GONE);

                if (uploadButton != null)
                    uploadButton.setVisibility(View.GONE);

                break;


            default:
                if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isPrincipal() || AppBootstrap.userSession.isSuperAdmin()) {
                    if (crowdScope == eCrowdScope.all)
                        filterButton.setVisibility(View.VISIBLE);
                }

                if (sortMenuView != null)
                    sortMenuView.setVisibility(View.VISIBLE);

                if (uploadButton != null)
                    uploadButton.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * Opens the media source dialog for uploading a new combined creation. The operation type is
     * set per scope: group uploads for a class, all uploads for the school, and other scopes keep
     * what the parameter's constructor set.
     */
    private void onCreateClick(View v) {
        ClickTracker.onClick(v);

        CreateAgcActivity.CreateNewAgcParmeter parmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null, SkinUtils.getString(R.string.title_create_product), false, eAgcType.combined);

        if (crowdScope == eCrowdScope.group) {
            parmeter.createAgcOperationType = eCreateAgcArouterType.teacherUpload_class;
        } else if (crowdScope == eCrowdScope.all) {
            parmeter.createAgcOperationType = eCreateAgcArouterType.teacherUpload_school;
        }

        MediaSourceDialogHelper dialogHelper = new MediaSourceDialogHelper();
        // The dialog title text differs for teacher sessions.
        dialogHelper.showSelectMediaDialog(getContext2(), parmeter,
                SkinUtils.getString(AppBootstrap.userSession.isTeacher() ? R.string.title_select_creation_work_mode_tea :
                        R.string.title_select_creation_work_mode));

    }

    /**
     * Builds a fresh sheet menu on every open, attached to sortMenuView. A chosen position stores
     * a timeScope, shows the matching label and pushes the scope to currentShowView; for example,
     * position 2 sets month and the byzr label. Positions map one-to-one to the label array, so
     * reordering one means reordering the other.
     */
    private void showSortMenu(View v) {
        sheetMenu = new LSSheetMenu(getContext2(), new int[]{zxzpButtonText, lszrButtonText, byzrButtonText, syzrButtonText, bzzrButtonText, szzrButtonText});
        sheetMenu.attachController(sortMenuView);
        sheetMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickTracker.onItemClick(parent, view, position, id);
                AppBootstrap.soundManager.playClick();

                switch (position) {
                    case 0:
                        timeScope = eTimeScope.newest;
                        sortMenuView.setText(SkinUtils.getString(zxzpButtonText));
                        currentShowView.onTimeScopeChanged(timeScope);

                        break;

                    case 1:
                        timeScope = eTimeScope.all;
                        sortMenuView.setText(SkinUtils.getString(lszrButtonText));
                        currentShowView.onTimeScopeChanged(timeScope);

                        break;

                    case 2:
                        timeScope = eTimeScope.month;
                        sortMenuView.setText(SkinUtils.getString(byzrButtonText));
                        currentShowView.onTimeScopeChanged(timeScope);

                        break;

                    case 3:
                        timeScope = eTimeScope.lastMonth;
                        sortMenuView.setText(SkinUtils.getString(syzrButtonText));
                        currentShowView.onTimeScopeChanged(timeScope);

                        break;


                    case 4:
                        timeScope = eTimeScope.week;
                        sortMenuView.setText(SkinUtils.getString(bzzrButtonText));
                        currentShowView.onTimeScopeChanged(timeScope);

                        break;


                    case 5:
                        timeScope = eTimeScope.lastWeek;
                        sortMenuView.setText(SkinUtils.getString(szzrButtonText));
                        currentShowView.onTimeScopeChanged(timeScope);

                        break;

                }
            }
        });

        // Shown at the tapped view with its width and an offset of 5 scaled through scaleX, then
        // the controller's arrow is pointed up.
        sheetMenu.show(v, v.getWidth(), AppBootstrap.appRuntime.dimenScaler.scaleX(5));
        sortMenuView.setArrowUp(true);
    }

    /**
     * Builds the header and the pages. In book-only mode the book page comes first; otherwise the
     * order is all works, recording, creation, dubbing, solutions, then awaiting audit. Each tab
     * view is added to the TabMenu just before its page goes into PageTabGroup, so tab index and
     * page index stay equal for setSelectedIndex.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        TabMenuTitleFragment tabMenuTitleFragment = new TabMenuTitleFragment();
        addHeaderView(tabMenuTitleFragment);

        //是否支持切换学科
        if (!AppBootstrap.isBookOnlyMode()) {
            // The subject name appears as a title with a right arrow only outside book-only mode,
            // when the session allows switching and a control was supplied.
            if (AppBootstrap.userSession.canSwitchSubject() && subjectSwitchControl != null) {
                subjectSwitchControl.bindTextView(tabMenuTitleFragment.createDrawableTitle(0, 0, R.drawable.ls_sort_right_white_arrows, 0));
            }
        }


        // The upload button exists only for admin users in the group or all scope when the subject
        // needs teachers to upload work for students. Otherwise uploadButton stays null, which
        // updateViewVisibility tolerates.
        if (Permissions.isAdminUser() && (crowdScope == eCrowdScope.group || crowdScope == eCrowdScope.all) && AppBootstrap.subjectModelConfig.isNeedTeacherUploadWorkForStu()) {
            uploadButton = tabMenuTitleFragment.createButton(R.string.button_s_chuan);
            bindUploadButton();
        }

        tabTitles = new ArrayList<>();

        tabMenu = tabMenuTitleFragment.getTabMenu();
        tabMenu.setCustomStyle(R.color.ls_new_color_main, R.color.line_white_color, -1, -1);
        ViewGroup container = getFrameContainer();

        pagerController = new PageTabGroup(container);

        //该模式只显示绘本创作列表
        if (AppBootstrap.isBookOnlyMode()) {//绘本创作
            // Book-only mode adds the book list right away, titled with title, so it precedes any
            // all-works tab; tabTitles gets no entry for it.
            ShareFilterListener<SShare> eventHandler = new OwnShareSource(activity, eQueryMeidaType.product);
            eventHandler.setCrowdScope(crowdScope, userId);
            View bookShowTabView = tabMenu.addTabAndGetView(title);
            bookShowView = new ShareListFragment2(getContext2(), eQueryMeidaType.product, crowdScope, eventHandler);
            pagerController.addTitledPage(bookShowTabView, bookShowView, "mBookShowView");

        } else {
            // Outside book-only mode titles are only counted here; the matching pages are built
            // further down, after the all-works decision.
            if (AppBootstrap.subjectModelConfig.hasRecordingWork || AppBootstrap.subjectModelConfig.hasDubbing()) {
                if (AppBootstrap.subjectModelConfig.hasRecordingWork) tabTitles.add(SkinUtils.getString(R.string.title_lyzp));
                tabTitles.add(SkinUtils.getString(R.string.title_czzp));
                if (AppBootstrap.subjectModelConfig.hasDubbing()) tabTitles.add(SkinUtils.getString(R.string.title_dubbing_work));
            } else {
                tabTitles.add(title);
            }
        }

        //根据学科配置是否显示【解题视频】
        if (AppBootstrap.subjectModelConfig.hasSolutions) {
            tabTitles.add(SkinUtils.getString(R.string.title_jtzp));
        }
        tabMenu.updateIndicatorMode();
        // The filter button is always created but starts hidden. It becomes visible only for
        // admin, principal or super-admin sessions in the all scope, and those sessions also count
        // the audit tab when the institution enables works-show audit.
        filterButton = tabMenuTitleFragment.createTextButton(SkinUtils.getString(R.string.button_s_chu));
        filterButton.setVisibility(View.GONE);
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isPrincipal() || AppBootstrap.userSession.isSuperAdmin()) {// USER 不需要显示筛选相应的按钮
            if (crowdScope == eCrowdScope.all) {
                filterButton.setVisibility(View.VISIBLE);
                InstExtendConfig instConfig = AppBootstrap.userSession.institution.instExtendConfig;
                if (instConfig != null && instConfig.hasWorksShowAudit) {
                    tabTitles.add(SkinUtils.getString(R.string.title_wait_audits));
                }
            }
        }

        //分组或者鼓励墙需要显示全部作品列表
        if (tabTitles.size() > 1 && (crowdScope == eCrowdScope.group || crowdScope == eCrowdScope.all || crowdScope == eCrowdScope.friends)) {

            // Reached in a group, all or friends scope only when more than one title was counted,
            // and added before the per-type pages so it leads them. Example: with recording and
            // dubbing enabled and no solutions there are three titles, so this tab is added; with
            // creation alone there is one, so it is not.
            ShareFilterListener<SShare> eventHandler = new OwnShareSource(activity, eQueryMeidaType.all);
            eventHandler.setCrowdScope(crowdScope, userId);
            View allShowTabView = tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_qbzp));
            allShowView = new ShareListFragment2(getContext2(), eQueryMeidaType.all, crowdScope, eventHandler);
            pagerController.addTitledPage(allShowTabView, allShowView, "mAllShowView");
            tabTitles.add(0, SkinUtils.getString(R.string.title_qbzp));
        }

        // The creation list always gets a tab in this branch, with recording before it and dubbing
        // after it when each is enabled.
        if (!AppBootstrap.isBookOnlyMode()) {
            if (AppBootstrap.subjectModelConfig.hasRecordingWork || AppBootstrap.subjectModelConfig.hasDubbing()) {
				if (AppBootstrap.subjectModelConfig.hasRecordingWork) {
					ShareFilterListener<SShare> eventHandler = new OwnShareSource(activity, eQueryMeidaType.story);
					eventHandler.setCrowdScope(crowdScope, userId);
					View listenshowTabView = tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_lyzp));
					recordShowView = new ShareListFragment2(getContext2(), eQueryMeidaType.story, crowdScope, eventHandler);
					pagerController.addTitledPage(listenshowTabView, recordShowView, "mRecordShowView");
				}

				//绘本创作
                ShareFilterListener<SShare> eventHandler = new OwnShareSource(activity, eQueryMeidaType.product);
                eventHandler.setCrowdScope(crowdScope, userId);
                View bookShowTabView = tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_czzp));
                bookShowView = new ShareListFragment2(getContext2(), eQueryMeidaType.product, crowdScope, eventHandler);
                pagerController.addTitledPage(bookShowTabView, bookShowView, "mBookShowView");

				if (AppBootstrap.subjectModelConfig.hasDubbing()) {
					//配音秀场
					ShareFilterListener<SShare> dubbingEventHandler = new OwnShareSource(activity, eQueryMeidaType.dubbing);
					dubbingEventHandler.setCrowdScope(crowdScope, userId);
					View dubbingShowTabView = tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_dubbing_work));
					dubbingShowView = new ShareListFragment2(getContext2(), eQueryMeidaType.dubbing, crowdScope, dubbingEventHandler);
					pagerController.addTitledPage(dubbingShowTabView, dubbingShowView, "mDubbingShowView");
				}
			} else {
                // 没有录音和配音时只显示以标题命名的绘本创作列表
                ShareFilterListener<SShare> eventHandler = new OwnShareSource(activity, eQueryMeidaType.product);
                eventHandler.setCrowdScope(crowdScope, userId);
                View bookShowTabView = tabMenu.addTabAndGetView(title);
                bookShowView = new ShareListFragment2(getContext2(), eQueryMeidaType.product, crowdScope, eventHandler);
                pagerController.addTitledPage(bookShowTabView, bookShowView, "mBookShowView");
            }
        }

        //根据学科配置是否显示【解题视频】
        if (AppBootstrap.subjectModelConfig.hasSolutions) {
            //解题视频
            ShareFilterListener<SShare> eventHandler = new OwnShareSource(activity, eQueryMeidaType.solvent);
            eventHandler.setCrowdScope(crowdScope, userId);
            View solventShowTabView = tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_jtzp));
            solventShowView = new ShareListFragment2(getContext2(), eQueryMeidaType.solvent, crowdScope, eventHandler);
            pagerController.addTitledPage(solventShowTabView, solventShowView, "mSolventShowView");
        }

        // admin 角色在学校视频秀场查看未审核的视频
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isPrincipal() || AppBootstrap.userSession.isSuperAdmin()) {
            if (crowdScope == eCrowdScope.all) {
                InstExtendConfig instConfig = AppBootstrap.userSession.institution.instExtendConfig;
                if (instConfig != null && instConfig.hasWorksShowAudit) {
                    // The audit list draws from AuditShareSource for unaudited items instead of
                    // OwnShareSource. Its tag matches the case that updateViewVisibility treats
                    // specially.
                    AuditShareSource dataSourceExNotify = new AuditShareSource(activity, eAuditStatusType.unaudited, "mUnapprovedView");
                    View approvedTabView = tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_wait_audits));
                    unapprovedShowView = new ShareListFragment2(getContext2(), eQueryMeidaType.unaudited, crowdScope, dataSourceExNotify, true);
                    pagerController.addTitledPage(approvedTabView, unapprovedShowView, "mUnapprovedView");
                }
            }
        }

        // The width uses the longer spinner dimension for English, and the text size uses the
        // radio-button dimension for Chinese and the order font otherwise.
        sortMenuView = tabMenuTitleFragment.createSortMenu(ViewStyleHelper.getDimen(AppBootstrap.kidsSetting.language == eLan.en ? getContext2() : getContext2(), AppBootstrap.kidsSetting.language == eLan.en ? R.dimen.spinner_9_length_w : R.dimen.spinner_7_length_w), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_button_radio : R.dimen.text_order_font);
        sortMenuView.setText(SkinUtils.getString(R.string.button_zxzp));

        if (crowdScope == eCrowdScope.group) {
            // clickListener is read once here, so setClickListener must come before the root view
            // is ready.
            if (AppBootstrap.appRuntime.groupCount > 1) { //圈子数量大于 1个的时候才显示
                View button = tabMenuTitleFragment.createImageButton(R.drawable.ls_close_chat_btn, ViewStyleHelper.getDimen(getContext2(), R.dimen.button_screen_left_right_margin));
                button.setOnClickListener(clickListener);
            }
        }

        currentViewTag = pagerController.getFirstTitle();
        // On each selection the filter is reset to unselected and the previous list is told so.
        // Then currentShowView moves to the new tag's list, which receives the shared timeScope.
        // Tags here must match those given to addTitledPage; an unknown tag leaves currentShowView
        // unchanged.
        pagerController.setListener(new PageTabGroup.PageSelectListener() {
            @Override
            public void onPageSelected(int index, UISubviewBase subview, String tag) {
                currentViewTag = tag;
                if (initializing)
                    AppBootstrap.soundManager.playClick();

                if (filterButton != null) {
                    filterButton.setSelected(false);
                    SkinUtils.setText(filterButton, R.string.button_s_chu);
                }

                // Still the previous list at this point, so its selection mode is cleared before
                // switching.
                if (null != currentShowView) currentShowView.onSelectionChanged(filterButton.selected);
                tabMenu.setSelectedIndex(index);

                updateViewVisibility(tag);

                switch (tag) {
                    case "mAllShowView":
                        currentShowView = allShowView;
                        currentShowView.onTimeScopeChanged(timeScope);
                        break;
                    case "mRecordShowView":
                        currentShowView = recordShowView;
                        currentShowView.onTimeScopeChanged(timeScope);
                        break;
                    case "mBookShowView":
                        currentShowView = bookShowView;
                        currentShowView.onTimeScopeChanged(timeScope);
                        break;
                    case "mDubbingShowView":
                        currentShowView = dubbingShowView;
                        currentShowView.onTimeScopeChanged(timeScope);
                        break;
                    case "mUnapprovedView":
                        currentShowView = unapprovedShowView;
                        currentShowView.onTimeScopeChanged(timeScope);
                        // The audit list also receives the reset filter state.
                        currentShowView.onSelectionChanged(filterButton.selected);
                        break;
                    case "mSolventShowView":
                        currentShowView = solventShowView;
                        currentShowView.onTimeScopeChanged(timeScope);
                        break;
                }
            }
        });
        // Selecting page 0 with initializing false sets currentShowView and control visibility
        // without a click sound. The flag is then restored so later tab taps play it.
        initializing = false;
        pagerController.selectAt(0);
        initializing = true;
        sortMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                AppBootstrap.soundManager.playClick();

                showSortMenu(v);
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Toggles selection mode on the current list; the label reads button_q_xiao while
                // selected and button_s_chu otherwise.
                filterButton.setSelected(!filterButton.selected);
                SkinUtils.setText(filterButton, filterButton.selected == true ? R.string.button_q_xiao : R.string.button_s_chu);
                currentShowView.onSelectionChanged(filterButton.selected);
            }
        });

        // Notification 27 refreshes whichever of the all-works and book grids exist.
        addPendingTask(27, new Callback() {
            @Override
            public void onMessage(int notifyId, Object notifyObject) {
                if (null != allShowView) allShowView.refreshGrid();
                if (null != bookShowView) bookShowView.refreshGrid();
            }
        });


    }

    @Override
    public void release2() {
        // Pages are cleared and the controller is dropped before the base release. The null check
        // makes a second call, or a call before onRootViewReady, skip this step.
        if (null != pagerController) {
            pagerController.clearPages();
            pagerController = null;
        }
        super.release2();
    }

    private void bindUploadButton() {
        uploadButton.setOnClickListener((view -> onCreateClick(view)));
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCrowdScope(eCrowdScope crowdScope) {
        this.crowdScope = crowdScope;
    }

    /**
     * The constructors chain to the three-argument form, so userId and the switch control default
     * to null. build sets the crowd scope on the single fragment made in the constructor and
     * returns it. Title and clickListener still need their setters before the root view is ready.
     */
    public static final class Builder {
        private WorkShowPage fragment;

        public Builder(BaseActivity activity) {
            this(activity, null, null);
        }

        public Builder(BaseActivity activity, String userId) {
            this(activity, userId, null);
        }

        public Builder(BaseActivity activity, String userId, SwitchSubjectControl switchSubjectControl) {
            fragment = new WorkShowPage(activity, userId, switchSubjectControl);
        }

        public WorkShowPage build(eCrowdScope crowdScope) {
            fragment.setCrowdScope(crowdScope);
            return fragment;
        }
    }
}
