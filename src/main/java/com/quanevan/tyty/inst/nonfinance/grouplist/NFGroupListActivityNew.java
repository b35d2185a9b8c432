/*
 * Screen that lists classes (groups) so the user can browse them, create one, pick one, or assign
 * classes to another user. onCreate reads intent extras and builds one ClassListLoader. It then
 * picks a layout by session role: two tabbed NFManageClasslistSubview pages ("all" and "myself")
 * for institution-mode admins or principals, or a single page for everyone else. Header buttons
 * are created here and handed to the subviews, and currentSubview tracks the page the confirm
 * button acts on. Last, a group-select listener set on the loader decides whether picking a group
 * returns a result to the caller or is handled by ContextGroupSelectListener.
 */
package com.quanevan.tyty.inst.nonfinance.grouplist;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ClassCodeActivity;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.course.courselist.CreateClassNewActivity;
import com.quanevan.tyty.inst.ui.select.group.ContextGroupSelectListener;
import com.quanevan.tyty.inst.ui.select.group.GroupListSource;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.group.RefreshStateListener;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.lecture.LoginRedirector;

import tracking.ClickTracker;

import loader.ClassListLoader;

@Deprecated
public class NFGroupListActivityNew extends HeaderTopMenuActivity implements RefreshStateListener, GroupListSource {

    /**
     * Decides, together with allotUser, whether the header create button is added: it appears when
     * there is no allotUser or this flag is true. onCreate overwrites it from the "KCreateClass"
     * extra, which defaults to false there.
     */
    private boolean createClassMode = true; // 是否可以创建班级，分配班级的时候传false
    /**
     * Read only by finish; when true the caller receives result code 161.
     */
    public boolean hasPendingResult = false;

    /**
     * Created only in the admin/principal tab layout, so it can be null; refreshClassLists and
     * onDestroy check for that.
     */
    private NFManageClasslistSubview allClassSubview;
    /**
     * Created in the tab layout or for a teacher outside select mode; null in every other case.
     */
    private NFManageClasslistSubview myClassSubview;

    private boolean pendingSelection = false;
    /**
     * Comes from the "selectedType" extra. When true no create button is added, and picking a
     * group returns it to the caller.
     */
    private boolean selectMode;
    private boolean showEnjoyButton = true;
    private ColorFiltButton createButton = null;

    /**
     * Exists only when assigning classes to allotUser. It starts unclickable and is toggled by
     * onRefreshStateChanged.
     */
    private ColorFiltButton confirmButton;//班级分配页面的确认按钮

    /**
     * The user passed through start under "allotclass". When set, the loader is limited to this
     * user's id and the subviews receive it as their current user.
     */
    private SUser allotUser;

    private List<SGroupInfo> groupList = new ArrayList<>();
    /**
     * Page that the admin-layout confirm button calls assignGroups on; the tab listener keeps it
     * in step with the visible tab.
     */
    private NFManageClasslistSubview currentSubview;
    /**
     * One loader shared by every subview built in onCreate; it is cleared in onDestroy.
     */
    private ClassListLoader classListPresenter;

    private ColorFiltImageView tipIcon;

    /**
     * Comes from the "kIsShowRedPoint" extra and is handed unchanged to each subview constructor.
     */
    private boolean showRedPoint; //是否显示红点

    /**
     * Callback for the class-creation screen. Both pages reload only when refresh is true; a false
     * flag does nothing.
     */
    private void refreshClassLists(boolean refresh) {
        if (refresh) {
            if (allClassSubview != null) {
                allClassSubview.reload();
            }

            if (myClassSubview != null) {
                myClassSubview.reload();
            }
        }
    }

    /**
     * Writes only the "allotclass" and "KCreateClass" extras. onCreate therefore falls back to
     * selectedType=false, showEnjoyBtn=true and kIsShowRedPoint=false.
     */
    public static void start(BaseActivity activity, SUser user, boolean createClassMode) {
        activity.startActivity(new Intent(activity, NFGroupListActivityNew.class)
                .putExtra("allotclass", user)
                .putExtra("KCreateClass", createClassMode));
    }

    @Override
    public void onLeavePage() {
        // Posts event 137 with no payload on the app event bus before the base class handles
        // leaving.
        AppBootstrap.appRuntime.eventBus.sendMessage(137, null);
        super.onLeavePage();
    }

    @Override
    public void onRefreshStateChanged(boolean loadingState) {
        // The loading flag is passed straight through as the confirm button's clickability;
        // without a confirm button this does nothing.
        if (confirmButton != null) {
            confirmButton.setCanClickable(loadingState);
        }
    }

    @Override
    public void finish() {
        // setResult must come before super.finish, or the code would not reach the caller.
        if (hasPendingResult) {
            setResult(161);
        }

        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user who is not logged in closes the screen before any extras are read. Fields keep
        // their defaults, which onDestroy tolerates through its null checks.
        if (!LoginRedirector.ensureLoggedIn(this)) {
            finish();
            return;
        }

        selectMode = getIntent().getBooleanExtra("selectedType", false);
        showEnjoyButton = getIntent().getBooleanExtra("showEnjoyBtn", true);
        showRedPoint = getIntent().getBooleanExtra("kIsShowRedPoint", false);
        allotUser = (SUser) getIntent().getSerializableExtra("allotclass");

        // The second argument is true when the session user is an admin, principal or teacher.
        this.classListPresenter = new ClassListLoader(this,
                AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isPrincipal() || AppBootstrap.userSession.isTeacher());
        if (this.allotUser != null) {
            classListPresenter.setUserId(this.allotUser.userId);
        }

        createClassMode = getIntent().getBooleanExtra("KCreateClass", false);
        ViewGroup currentView;

        // Only institution mode combined with an admin or principal role gets the two-tab layout;
        // teachers and other roles fall to the else branch.
        if (AppBootstrap.userSession.isInstitutionMode() && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isPrincipal())) {
            setTabTitles(SkinUtils.getString(R.string.title_sybj), SkinUtils.getString(R.string.title_wdbj));

            // The hint icon appears only when not assigning for another user. Tapping it opens a
            // one-button MessageDialog with a text about long-pressing in the class list.
            if (allotUser == null) {
                tipIcon = getHeader().addImageButton(R.drawable.ls_class_long_press_tip_icon);

                tipIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        MessageDialog dialog = new MessageDialog(getBaseActivity());
                        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
                        dialog.setSubMessage(SkinUtils.getString(R.string.description_class_list_drag_tip));
                        dialog.addDefaultButton(SkinUtils.getString(R.string.button_zdl), null);
                        dialog.show();
                    }
                });
            }

            if (!selectMode) {
                // Select mode never gets a create button. Otherwise it is added when no user is
                // being assigned, or when creation was explicitly allowed.
                if (allotUser == null || createClassMode) {
                    createButton = getHeader().addTextButton(SkinUtils.getString(R.string.button_c_jian), R.dimen.spinner_2_length_w);

                    createButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            openCreateClassDialog();
                        }
                    });
                }
            }

            // Each page gets its own freshly added header text button, so the header ends up
            // holding one per page.
            allClassSubview = new NFManageClasslistSubview(activity, NFManageClasslistSubview.eClassType.all,
                    classListPresenter, getHeader().addTextButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w),
                    null, showRedPoint, this, this);
            addPage(allClassSubview);

            myClassSubview = new NFManageClasslistSubview(activity, NFManageClasslistSubview.eClassType.myself,
                    classListPresenter, getHeader().addTextButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w),
                    null, showRedPoint, this, this);
            addPage(myClassSubview);

            // Starts on the "all" page, matching switchToPage(0) and the visibility set at the end
            // of this branch.
            currentSubview = allClassSubview;

            allClassSubview.setConfirmButton(getHeader().addTextButton(SkinUtils.getString(R.string.button_shai_xuan), R.dimen.spinner_2_length_w));
            myClassSubview.setConfirmButton(getHeader().addTextButton(SkinUtils.getString(R.string.button_shai_xuan), R.dimen.spinner_2_length_w));

            // Drag sorting is enabled only on the "all" page, and only when not assigning for
            // another user.
            allClassSubview.setSortable(allotUser == null);

            // On a tab change the page root views, each page's createButton, the header create
            // button and the hint icon are switched together. currentSubview is updated so the
            // confirm button acts on the visible page. The header create button and hint icon show
            // only on tab 0.
            getHeader().getTabMenu().setOnItemClickListener(new TabMenuTop.TabItemClickListener() {
                @Override
                public void onItemClick(View view, int index) {
                    if (index == 0) {
                        myClassSubview.getRootView().setVisibility(View.GONE);
                        allClassSubview.getRootView().setVisibility(View.VISIBLE);

                        myClassSubview.createButton.setVisibility(View.GONE);
                        allClassSubview.createButton.setVisibility(View.VISIBLE);

                        currentSubview = allClassSubview;

                        if (createButton != null) {
                            createButton.setVisibility(View.VISIBLE);
                        }

                        if (tipIcon != null) {
                            tipIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        allClassSubview.getRootView().setVisibility(View.GONE);
                        myClassSubview.getRootView().setVisibility(View.VISIBLE);

                        allClassSubview.createButton.setVisibility(View.GONE);
                        myClassSubview.createButton.setVisibility(View.VISIBLE);

                        currentSubview = myClassSubview;

                        if (createButton != null) {
                            createButton.setVisibility(View.GONE);
                        }

                        if (tipIcon != null) {
                            tipIcon.setVisibility(View.GONE);
                        }
                    }

                    switchToPage(index);
                }
            });

            // In assignment mode both pages receive allotUser. The confirm button stays disabled
            // until a refresh-state callback enables it.
            if (allotUser != null) {
                myClassSubview.setCurrentUser(allotUser);
                allClassSubview.setCurrentUser(allotUser);

                confirmButton = getHeader().addTextButton(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        currentSubview.assignGroups();
                    }
                });
                confirmButton.setCanClickable(false);
            }

            // Sets the same visibility the tab-0 handler would, so the first frame shows the "all"
            // page with its own create button.
            switchToPage(0);

            myClassSubview.getRootView().setVisibility(View.GONE);
            allClassSubview.getRootView().setVisibility(View.VISIBLE);

            myClassSubview.createButton.setVisibility(View.GONE);
            allClassSubview.createButton.setVisibility(View.VISIBLE);
        } else {
            // Single-page layout: the subview is placed in one content group instead of being
            // added as a tab page.
            currentView = createContentGroup(SkinUtils.getString(R.string.title_wdbj));

            //给老师分配班级时显示确认按钮
            if (allotUser != null && AppBootstrap.userSession.isTeacher()) {
                // This button calls assignGroups on myClassSubview directly rather than on
                // currentSubview.
                confirmButton = getHeader().addTextButton(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
                confirmButton.setCanClickable(false);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        myClassSubview.assignGroups();
                    }
                });
                confirmButton.setCanClickable(false);
            }

            // A teacher outside select mode gets a page held in myClassSubview and given focus.
            // Every other case gets a local subview with an invitation-code button.
            if (AppBootstrap.userSession.isTeacher() && !selectMode) {
                if (allotUser == null || createClassMode) {
                    createButton = getHeader().addTextButton(SkinUtils.getString(R.string.button_c_jian), R.dimen.spinner_2_length_w);

                    createButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            openCreateClassDialog();
                        }
                    });
                }

                myClassSubview = new NFManageClasslistSubview(activity, NFManageClasslistSubview.eClassType.myself,
                        classListPresenter, getHeader().addTextButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w), null,
                        showRedPoint, this, this);
                if (allotUser != null && AppBootstrap.userSession.isTeacher()) {
                    myClassSubview.setCurrentUser(allotUser);
                }
                myClassSubview.setConfirmButton(getHeader().addTextButton(SkinUtils.getString(R.string.button_shai_xuan), R.dimen.spinner_2_length_w));
                // createViewIn places the page inside the content group. onFocusChanged(true) is
                // called only for this teacher page.
                myClassSubview.createViewIn(currentView);
                myClassSubview.onFocusChanged(true);

                currentSubview = myClassSubview;
            } else {
                // 在班级列表界面显示班级邀请码的按钮
                if (showEnjoyButton) {
                    getHeader().addStringButton(R.string.button_bjyqm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {   //打开班级邀请码页面
                            ClickTracker.onClick(v);
                            ClassCodeActivity.startClassCode(activity);
                        }
                    });
                }

                // This subview lives only in a local variable and currentSubview. Because of that,
                // refreshClassLists and onDestroy never reach it, and null replaces one of its two
                // listener arguments.
                NFManageClasslistSubview mClassSubView = new NFManageClasslistSubview(activity, NFManageClasslistSubview.eClassType.myself,
                        classListPresenter, getHeader().addTextButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w), null,
                        showRedPoint, null, this);
                mClassSubView.setConfirmButton(getHeader().addTextButton(SkinUtils.getString(R.string.button_shai_xuan), R.dimen.spinner_2_length_w));
                mClassSubView.createViewIn(currentView);

                currentSubview = mClassSubView;
            }

            if (AppBootstrap.userSession.isTeacher() && !selectMode) {
                // Switches only when the header reports more than one tab.
                if (getHeader().getTabCount() > 1) {
                    switchToPage(0);
                }
            }
        }

        // 设置返回按钮
        getHeader().setCloseButtonIcon(R.drawable.ls_new_style_back_btn);

        // The loader's select listener is chosen after all pages exist; every subview shares that
        // loader, so the choice applies to all of them.
        if (selectMode) {
            setupSelectMode();
        } else {
            setupDefaultMode();
        }
    }

    @Override
    public void onDestroy() {
        // Subviews are released only after the base class has finished its own teardown, and each
        // is nulled so later callers see null.
        super.onDestroy();

        classListPresenter = null;

        if (myClassSubview != null) {
            myClassSubview.release2();
            myClassSubview = null;
        }

        if (allClassSubview != null) {
            allClassSubview.release2();
            allClassSubview = null;
        }

        release();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();

        return super.onTouchEvent(event);
    }

    private void openCreateClassDialog() {
        // The result callback forwards the create screen's refresh flag straight to
        // refreshClassLists.
        CreateClassNewActivity.startForResult(getBaseActivity(), refresh -> refreshClassLists(refresh));
    }

    private void setupSelectMode() {
        // Picking a single group puts it into the intent as JSON, sets result 160 and closes the
        // screen. Member and multi-list selections go to GroupSelectHelper instead.
        this.classListPresenter.setGroupSelectListener(new GroupSelectListener() {
            @Override
            public void onSelectGroup(SGroupInfo group) {
                Intent intent = new Intent();
                IntentUtils.putJsonExtra(intent, group);
                setResult(160, intent);
                finish();
            }

            @Override
            public void onSelectGroupWithSelectedMembers(SGroupInfo group, UserGroupList selectedUsers) {
                // Here `this` is the anonymous GroupSelectListener, not the activity.
                GroupSelectHelper.dispatchWithMembers(this, group, selectedUsers);
            }

            @Override
            public void onSelectGroupList(List<SGroupInfo> list) {
            }

            @Override
            public void onSelectGroupList(List list, List list2, List list3) {
                GroupSelectHelper.dispatchGroupList(this, list, list2, list3);
            }
        });
    }

    private void setupDefaultMode() {
        // Outside select mode, selections are handled by a ContextGroupSelectListener bound to
        // this activity.
        this.classListPresenter.setGroupSelectListener(new ContextGroupSelectListener(this));
    }

    @Override
    public List<SGroupInfo> getGroupList() {
        // Returns the field itself, not a copy; it starts as an empty list.
        return groupList;
    }
}
