/*
 * Shows a group or class screen: a left column of tabs, each bound to a content page, built from
 * the group info and permissions passed in the intent. launchGroupMain first loads the group's
 * hidden-module settings, then starts whichever activity class the version switch picks, carrying
 * the group info, the tab indices and the settings as JSON. onCreate reads those extras back and
 * finishes at once if there is no group info. It then takes one of two paths: a class layout whose
 * course, material, homework, ranking, moment and chat tabs are each gated by flags, or a plain
 * group layout with one chat tab and rename and delete controls. Callbacks registered in onCreate
 * keep the shared groupInfo current or close the screen, and onDestroy releases the pages it
 * created.
 */
package com.quanevan.tyty.inst.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.tools.PermissionManager;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.content.MusicCourseGroupTabSubview;
import com.quanevan.tyty.inst.ui.group.homework.ClassHomeworkPage;
import com.quanevan.tyty.inst.ui.group.homework.ClassHomeworkSubview;
import com.quanevan.tyty.inst.ui.group.rank.RankPresenter;
import com.quanevan.tyty.inst.ui.group.rank.GroupRankPresenter;
import com.quanevan.tyty.qpinst.ui.group.GroupMainActivityQP;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.course.list.ArrangedCourseListPage;

import callback.PairCallback;

import app.schedule.GroupCourseTabFragment;

import review.EventCodes;

import ui.subview.PageNavigator;

import app.helper.ViewStyleHelper;

import app.classcontent.MomentListFragment;
import app.classcontent.ClassContentTab;

import app.handler.Callback;

import app.ui.fragment.NoHomeworkFragment;

import app.permission.Permissions;

import app.version.VersionSwitch;

import resource.SkinUtils;

import tracking.ClickTracker;

/**
 * Host activity for one group, kept deprecated; the tabs added in onCreate get indices in the
 * order scrollView.addTab is called, and setCurrentIndex relies on that order.
 */
@Deprecated
public class GroupMainActivity extends SubviewSplitActivity {
    /**
     * Intent extra keys shared by launchGroupMain, which writes them, and onCreate, which reads
     * them back; the two sides must use the same keys.
     */
    static String groupInfoKey = "kGroupInfo";
    static String selectTabIndexKey = "kSelectTabIndex";
    static String selectSubTabIndexKey = "kSelectSubTabIndex";
    static String groupHideModuleKey = "kGroupHideModule";

    /**
     * Group shown by this screen, set in onCreate from the intent; the GROUP_INFO_UPDATED callback
     * replaces it, and the event-37 callback updates some of its fields in place.
     */
    private SGroupInfo groupInfo;

    private GroupRankPresenter rankSubview;
    private TextView manageButton;
    private AutoRelativeLayout manageLayoutBottom;

    private GroupCourseTabFragment classInfoPresenter;

    private AutoLinearLayout deleteContainer;
    private AutoLinearLayout editContainer;
    private NoticeScrollView scrollView;
    private TextView groupNameText;
    private GroupManager groupDialog;

    private ListHostFragment groupChatSubview;
    private ClassContentTab alnoLioSubview;
    private ArrangedCourseListPage extraSubview;
    private MomentListFragment classMomentSubview;
    private MusicCourseGroupTabSubview musicCourseSubview;

    /**
     * Navigator that holds the material tab page; it is only created on the class path, so it
     * stays null for plain groups.
     */
    private PageNavigator subviewStock;
    /**
     * Tab to select once the class tabs are built, taken from the intent with a default of 0;
     * selectSubTabIndex is handed to the course tab page.
     */
    private int selectTabIndex = 0;
    private int selectSubTabIndex = 0;

    /**
     * Resets the material tab's navigator; ClassContentTab calls it through setDataListeners, and
     * the null check covers plain groups, where no navigator is created.
     */
    private void resetSubviewStock() {
        if (subviewStock != null) {
            subviewStock.reset();
        }
    }

    /**
     * Click handler of the moment tab: records the click, selects the page that was bound under
     * the name "dynamic", then clears this group's moment red dot.
     */
    private void onClassMomentClick(View tabView) {
        ClickTracker.onClick(tabView);
        selectTab("dynamic");
        AppBootstrap.appRuntime.trackerHelper.classMomentReddot.clearMomentReddot(groupInfo.id);
    }


    /**
     * Shows a loading indicator only when the caller is a BaseActivity and the permission manager
     * reports that loading is needed. It then fetches the hidden modules for info.id and starts
     * the activity from the callback, so the screen only opens after that request answers.
     */
    public static void launchGroupMain(Context context, SGroupInfo info, int tabIndex, int selectSubTabIndex) {
        boolean showLoading = PermissionManager.getInstance().needsLoading();
        if (context instanceof BaseActivity && showLoading) {
            ((BaseActivity) context).showLoadingOnUi();
        }
        PermissionManager.getInstance().loadHideModules(info.id, new PairCallback<Boolean, PermissionManager.HideModules>() {
            @Override
            public void onResult(Boolean aBoolean, PermissionManager.HideModules hideModules) {
                // Uses the same captured showLoading value as above, so the dismiss happens only
                // when the indicator was actually shown.
                if (context instanceof BaseActivity && showLoading) {
                    ((BaseActivity) context).dismissLoading();
                }
                // The intent targets whichever of GroupMainActivity_V2 or GroupMainActivityQP the
                // version switch chooses; the extras below are the contract read back in onCreate.
                Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(GroupMainActivity_V2.class, GroupMainActivityQP.class));
                intent.putExtra(groupInfoKey, info);
                intent.putExtra(selectTabIndexKey, tabIndex);
                intent.putExtra(selectSubTabIndexKey, selectSubTabIndex);
                // The hidden modules travel as a JSON string and are parsed back with Gson in
                // onCreate. The activity is started whatever the Boolean result is.
                String hideModuleStr = new Gson().toJson(hideModules);
                intent.putExtra(groupHideModuleKey, hideModuleStr);

                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads every extra before the null check, so a missing group info ends the screen before
        // any view is built.
        groupInfo = (SGroupInfo) getIntent().getSerializableExtra(groupInfoKey);
        selectTabIndex = getIntent().getIntExtra(selectTabIndexKey, 0);
        selectSubTabIndex = getIntent().getIntExtra(selectSubTabIndexKey, 0);

        if (groupInfo == null) {
            finish();
            return;
        }

        // If the extra is missing or empty, hideModule stays null, and every tab below that checks
        // null != hideModule is then left out.
        String hideModuleStr = getIntent().getStringExtra(groupHideModuleKey);
        PermissionManager.HideModules hideModule = null;
        if (!TextUtils.isEmpty(hideModuleStr)) {
            hideModule = new Gson().fromJson(hideModuleStr, PermissionManager.HideModules.class);
        }

        // Reports the window through windowHelper before any layout is set up.
        windowHelper.report();

        // Class groups get the multi-tab class layout; any other group takes the else branch with
        // the plain group layout.
        boolean bJosnClassInfo = groupInfo.isClass();
        if (bJosnClassInfo) {//班级
            setLeftLayout(R.layout.layout_class_info_left);
            scrollView = (NoticeScrollView) findView2(R.id.scrollview);
            ImageView img = (ImageView) findView2(R.id.class_manage_img);
            if (AppBootstrap.userSession.useCallNameIcon()) {
                SkinUtils.setImageResource(img, R.drawable.ls_call_name_icon);
            }
            // Chat is offered only to members who are not guests and whose session allows chat;
            // the flag also changes the bottom bar height and adds the chat tab last.
            boolean bShowChatModule = false;
            if (!groupInfo.amIGuest() && AppBootstrap.userSession.canChat()) {
                bShowChatModule = true;
            }

            manageLayoutBottom = (AutoRelativeLayout) findView2(R.id.class_manage_layout_bottom);
            // The bottom manage bar is visible only to users who may view sale info.
            manageLayoutBottom.setVisibility(AppBootstrap.canViewSaleInfo() ? View.VISIBLE : View.GONE);
            manageButton = (TextView) findView2(R.id.class_manage_btn);

            // Picks between two button labels: the first when the app is QiPei and not a business
            // school, or when a teacher is an institution admin, manager or owner, or an admin of
            // this group; the second otherwise.
            String btnName = SkinUtils.getString((AppBootstrap.isQiPei() && !AppBootstrap.isBusinessSchool())
                    || (AppBootstrap.userSession.isTeacher()
                    && (AppBootstrap.userSession.isInstAdmin() ||
                    AppBootstrap.userSession.isInstManager() ||
                    AppBootstrap.userSession.isInstOwner() ||
                    groupInfo.amIAdmin())) ? R.string.button_bjgl : R.string.button_bjcy);
            manageButton.setText(btnName);
            // Uses the English-specific font dimension when the kids language is English and the
            // normal button font otherwise, both scaled for the host activity.
            manageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getHostActivity(), AppBootstrap.kidsSetting.language == eLan.en ? R.dimen.font_text_px_24 : R.dimen.text_button_normal_font));
            PageNavigator classBase = new PageNavigator(this.getHostActivity());
            classInfoPresenter = new GroupCourseTabFragment(this, groupInfo, selectSubTabIndex);
            // The course page gets its own navigator plus a callback that does nothing.
            classInfoPresenter.setCallbacks(classBase, GroupMainActivity::noOp);

            // The course tab is added only when hidden-module data exists and does not hide the
            // course button.
            if(null != hideModule && !hideModule.hideCourseButton) {
                TabHolder tabHolder3 = (TabHolder) scrollView.addTab(this);
                classBase.pushSubview(classInfoPresenter);
                this.bindTextStyled(tabHolder3, SkinUtils.getString(R.string.button_k_cheng), classBase);
            }
            if (bShowChatModule) {
                // With chat shown, the bottom bar is given full width and a height of 110 scaled
                // along X.
                AutoLinearLayout.LayoutParams params = new AutoLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppBootstrap.appRuntime.dimenScaler.scaleX(110));
                manageLayoutBottom.setLayoutParams(params);
            }

            // One navigator serves the material tab whichever page variant is chosen below.
            subviewStock = new PageNavigator(this);

            if(null != hideModule && !hideModule.hideMaterialTab) {
                // When a personal material library is configured, the music course page is used;
                // otherwise the class content page is used, with exam papers enabled.
                if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {//我的教材
                    MusicCourseGroupTabSubview.Parameter parameter = new MusicCourseGroupTabSubview.Parameter();
                    parameter.mClassGroupInfo = groupInfo;
                    parameter.mSubviewStock = subviewStock;

                    musicCourseSubview = new MusicCourseGroupTabSubview(this, parameter);
                    subviewStock.pushSubview(musicCourseSubview);
                    this.bindTextStyled(scrollView.addTab(this), SkinUtils.getString(R.string.left_title_music_score_and_course), subviewStock);
                } else {
                    alnoLioSubview = new ClassContentTab(this, activityResultHelper, groupInfo, false);
                    // Hands the navigator and a reset callback to the content page so it can push
                    // pages and clear back to its root.
                    alnoLioSubview.setDataListeners(subviewStock, this::resetSubviewStock);
                    alnoLioSubview.setExamPaperEnabled(true);
                    subviewStock.pushSubview(alnoLioSubview);
                    this.bindTextStyled((TabHolder) scrollView.addTab(this), SkinUtils.getString(R.string.button_teaching_material), subviewStock);
                }
            }

            if (AppBootstrap.isQiPei()) {
                //班级作业
                if (AppBootstrap.subjectModelConfig.isSale() || Permissions.canManageClassHomework()) {
                    // Works on a clone with the role forced to group admin, so the class task page
                    // sees admin rights while the shared groupInfo keeps its real role.
                    SGroupInfo groupInfoC = groupInfo.clone();
                    groupInfoC.role = eGroupRole.groupAdmin;
                    ClassHomeworkPage tab = new ClassHomeworkPage(this, groupInfoC, activityResultHelper, ClassHomeworkSubview.eClassHomeWorkType.ClassTask);
                    this.bindTextStyled((TabHolder) scrollView.addTab(this), SkinUtils.getString(R.string.button_bjzy), tab);
                }
                //我的作业
                if (AppBootstrap.subjectModelConfig.isSale() || Permissions.canViewMyHomework()) {
                    // Same cloning, but forced to group member, for the personal homework page.
                    SGroupInfo groupInfoC = groupInfo.clone();
                    groupInfoC.role = eGroupRole.groupMember;
                    ClassHomeworkPage tab = new ClassHomeworkPage(this, groupInfoC, activityResultHelper, ClassHomeworkSubview.eClassHomeWorkType.MyTask);
                    this.bindTextStyled((TabHolder) scrollView.addTab(this), SkinUtils.getString(R.string.button_wdzy), tab);
                }
            } else {
                // Outside QiPei there is one default homework tab, shown only when the
                // hidden-module data allows it.
                if(null != hideModule && !hideModule.hideHomeworkTab) {
                    ClassHomeworkPage tab = new ClassHomeworkPage(this, groupInfo, activityResultHelper, ClassHomeworkSubview.eClassHomeWorkType.DefaultTask);
                    this.bindTextStyled((TabHolder) scrollView.addTab(this), SkinUtils.getString(R.string.button_z_ye), tab);
                }
            }

            if (AppBootstrap.canViewSaleInfo()) {
                // The ranking tab exists only for users allowed to view sale info;
                // openGroupManageActivity reloads it after a successful return.
                rankSubview = new GroupRankPresenter(this, RankPresenter.eFrom.eClass, groupInfo, activityResultHelper);
                this.bindTextStyled((TabHolder) scrollView.addTab(this), SkinUtils.getString(R.string.button_phb), rankSubview);
            }
            if(null != hideModule && !hideModule.hideMomentTab) {
                classMomentSubview = new MomentListFragment(this.getHostActivity(), groupInfo.getID(), eMomentType.class_moment, eTargetType.inst_class);
                // Sets classMoment on the moment list page after construction and before the tab
                // is bound.
                classMomentSubview.classMoment = true;
                TabHolder momentTab = (TabHolder) scrollView.addTab(this);
                TextView reddotBigView = momentTab.reddotBigView;
                // The moment red dot is bound to this tab's big red-dot view, keyed by the group
                // id.
                AppBootstrap.appRuntime.trackerHelper.classMomentReddot.bindMomentReddot(reddotBigView, groupInfo.id, false);
                // Binds the page under the name "dynamic" so that onClassMomentClick can select it
                // by that name.
                this.bindTextButtonNamed(momentTab, SkinUtils.getString(R.string.button_class_moment), "dynamic", classMomentSubview, (v) -> onClassMomentClick(v));

            }

            if (bShowChatModule) {
                TabHolder tabHolder = (TabHolder) scrollView.addTab(this);
                // Chat is keyed by the group's hxGroupId, both for the page and for its red dot.
                groupChatSubview = new ListHostFragment(activity, groupInfo.hxGroupId, SkinUtils.getString(R.string.button_j_liu));
                TextView textView = tabHolder.reddotBigView;
                AppBootstrap.appRuntime.trackerHelper.chatReddot.bindChatReddot(textView, groupInfo.hxGroupId, false, true);
                this.bindTextStyled(tabHolder, SkinUtils.getString(R.string.button_j_liu), groupChatSubview);
            }
            // Selects the requested tab only after all tabs exist; the index counts only the tabs
            // actually added above.
            setCurrentIndex(selectTabIndex);

        } else {
            setLeftLayout(R.layout.layout_group_info_left);
            // Must run after setLeftLayout, because it styles the leftLayout that call just
            // inflated.
            applyGroupStyle();

            scrollView = (NoticeScrollView) findView2(R.id.group_scrollview);
            // The plain group path initialises the tab list itself.
            scrollView.initTabs();

            manageLayoutBottom = (AutoRelativeLayout) findView2(R.id.group_manage_layout_bottom);
            manageButton = (TextView) findView2(R.id.group_manage_btn);

            ImageView img = (ImageView) findView2(R.id.group_manage_img);
            SkinUtils.setImageResource(img, R.drawable.ls_new_style_class_icon);
            groupNameText = (TextView) findView2(R.id.group_name_tv);
            RoundImageView roundImageView = (RoundImageView) findView2(R.id.group_left_snapshot);
            AppBootstrap.contentObserver.displayImage(groupInfo.photoUrl, roundImageView, true);

            manageButton.setText(SkinUtils.getString(R.string.button_cygl));

            groupNameText.setVisibility(View.VISIBLE);
            groupNameText.setText(groupInfo.title);
            ViewStyleHelper.applyTypeface(this, groupNameText);
            // Builds a standalone tab holder for the single chat tab, choosing between two tab
            // layouts by a version flag.
            com.quanevan.tyty.common.customView.TabHolder tabHolder = new TabHolder(com.quanevan.tyty.common.customView.TabHolder.inflateTabView(this, VersionSwitch.pickIntByFlag(R.layout.tab_button_simple, R.layout.tab_button_simple_port)));
            // Rename and delete appear for admins or educators of an ordinary group, or for
            // institution admins or owners when the group is an institution class.
            if (((groupInfo.amIAdmin() || groupInfo.amIGroupEducator()) && groupInfo.groupType == eGroupType.group)
                    || ((AppBootstrap.userSession.isInstAdmin() || AppBootstrap.userSession.isInstOwner()) && groupInfo.groupType == eGroupType.inst_class)
                    ) {
                deleteContainer = (AutoLinearLayout) findViewById(R.id.group_left_delete_container);
                editContainer = (AutoLinearLayout) findViewById(R.id.group_left_edit_container);
                deleteContainer.setVisibility(View.VISIBLE);
                editContainer.setVisibility(View.VISIBLE);
                // The dialog helper is created only here, so onDestroy releases it only when these
                // controls were shown.
                groupDialog = GroupManager.create(activity, SkinUtils.getString(R.string.title_q_zu), groupInfo);
                deleteContainer.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        ClickTracker.onClick(v);
                        groupDialog.showDeleteConfirmDialog(SkinUtils.getString(R.string.message_alt_group_info_delete_group), null);
                    }
                });
                editContainer.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View view) {
                        ClickTracker.onClick(view);
                        // The dialog gets a name limit of 30. The finish listener ignores the
                        // result, and the on-screen title is refreshed by the GROUP_INFO_UPDATED
                        // callback instead.
                        groupDialog.showModifyNameDialog(GroupMainActivity.this.groupInfo, 30, new GroupManager.FinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                            }
                        }, SkinUtils.getString(R.string.description_set_group_name_num_limit));
                    }
                });
            }

            // Guests get no chat page, and the tab view is hidden; members get chat as tab 0.
            if (!groupInfo.amIGuest()) {

                groupChatSubview = new ListHostFragment(activity, groupInfo.hxGroupId, SkinUtils.getString(R.string.button_j_liu));
                this.bindTextStyled(tabHolder, SkinUtils.getString(R.string.button_j_liu), groupChatSubview);
                setCurrentIndex(0);
            } else {
                tabHolder.tabView.setVisibility(View.GONE);
            }

            // Replaces the whole groupInfo with the updated object and refreshes the title text,
            // which exists only on this path.
            registerCallback(EventCodes.GROUP_INFO_UPDATED, new Callback() {
                @Override
                public void onMessage(int code, Object message) {
                    GroupMainActivity.this.groupInfo = (SGroupInfo) message;
                    GroupMainActivity.this.groupNameText.setText(GroupMainActivity.this.groupInfo.title);
                }
            });
        }

        // Both paths assign manageLayoutBottom before this point, so the listener can be set on it
        // directly.
        manageLayoutBottom.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openGroupManageActivity(groupInfo);
            }
        });

        // When the group is deleted, the screen closes itself.
        registerCallback(EventCodes.GROUP_DELETED, new Callback() {
            @Override
            public void onMessage(int code, Object message) {
                closeActivity();
            }
        });

        // For event code 37 carrying an SGroupInfo, copies the student count, the student maximum
        // and the course list into the current groupInfo rather than replacing it; other message
        // types are ignored.
        registerCallback(37, new Callback() {
            @Override
            public void onMessage(int code, Object message) {
                if (message instanceof SGroupInfo) {
                    SGroupInfo m_groupInfo = (SGroupInfo) message;
                    groupInfo.studentCount = m_groupInfo.studentCount;
                    groupInfo.studentMaxCount = m_groupInfo.studentMaxCount;
                    groupInfo.setCourses(m_groupInfo.getCourses());
                }
            }
        });

        // Without any tab, show the empty page instead
        if (getHelper().getTabCount() == 0 && !AppBootstrap.canViewSaleInfo()) {


            // When no tab was added and sale info is hidden, the left column is hidden and the
            // content area shows the empty page, created with the flag true.
            hideLeftLayout();
            NoHomeworkFragment noHomeworkFragment = new NoHomeworkFragment(getHostActivity(), true);
            noHomeworkFragment.createViewIn(contentContainer);
        }
    }

    /** Gives the group info column, just inflated, the app's text style. */
    private void applyGroupStyle() {
        ViewStyleHelper.applyTypefaceRecursive(this, leftLayout);
    }

    @Override
    protected void onDestroy() {
        // Releases each page that was created and nulls the field, so a page that was never built
        // is skipped by its null check.
        super.onDestroy();
        if (groupDialog != null) {
            groupDialog.release();
        }
        if (rankSubview != null) {
            rankSubview.release2();
            rankSubview = null;
        }
        if (groupChatSubview != null) {
            groupChatSubview.release2();
            groupChatSubview = null;
        }
        if (alnoLioSubview != null) {
            alnoLioSubview.release2();
            alnoLioSubview = null;
        }
        if (extraSubview != null) {
            extraSubview.release2();
            extraSubview = null;
        }
        if (classMomentSubview != null) {
            classMomentSubview.release2();
            classMomentSubview = null;
        }
        if (classInfoPresenter != null) {
            classInfoPresenter.release2();
            classInfoPresenter = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (groupChatSubview != null) {
            groupChatSubview.onResume();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (classInfoPresenter != null) {
            classInfoPresenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (groupChatSubview != null) {
            groupChatSubview.onDestroy3();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (groupChatSubview != null) {
            groupChatSubview.onStart3();
        }
        if (classInfoPresenter != null) {
            classInfoPresenter.onStart3();
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On every touch-down, refreshes the class content tabs if that page exists, then lets the
        // superclass handle the event as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (alnoLioSubview != null) {
                alnoLioSubview.refreshTabs();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Empty callback handed to the course page in setCallbacks.
     */
    private static void noOp() {

    }

    private void openGroupManageActivity(SGroupInfo groupInfo) {
        // Opens the manage screen for the given group; when it returns with RESULT_OK, the ranking
        // page, if present, reloads.
        activityResultHelper.startForResult(GroupManageActivity.createIntent(getHostActivity(), groupInfo), new com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    if (rankSubview != null) {
                        rankSubview.reload();
                    }
                }
            }
        });
    }

    /**
     * Opens the group on its first tab and first sub-tab.
     */
    public static void launchGroup(Context context, SGroupInfo groupInfo) {
        launchGroupAtTab(context, groupInfo, 0);
    }

    /**
     * Opens the group on the given tab with the sub-tab set to 0.
     */
    public static void launchGroupAtTab(Context context, SGroupInfo groupInfo, int tabIndex) {
        launchGroupMain(context, groupInfo, tabIndex, 0);
    }

}
