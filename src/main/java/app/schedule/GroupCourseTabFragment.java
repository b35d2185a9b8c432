/*
 * Builds a group's sub-tab screen with up to three pages: class lesson table, course progress and
 * roll-call records. Each page is added only when its config or permission allows, so tab
 * positions depend on which pages were added. A PageTabBar switches pages, and its listener sets
 * the arrange, delete, leave and roll-call buttons for the page shown. Arranging goes through an
 * access check before the course-progress page opens its scheduling view, and the delete button
 * toggles a shared locked flag that drives keyword search on that page. Lifecycle calls reach the
 * class table only while it is the selected page.
 */
package app.schedule;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.course.list.ArrangedCourseListPage;
import app.course.list.GroupCourseFragment;
import app.course.list.LectureListFragment;
import app.helper.ClickThrottle;
import app.lecture2.SurplusLessonManager;
import app.permission.Permissions;
import app.ui.fragment.RightBaseFragment2;
import app.version.VersionSwitch;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.quanevan.tyty.inst.ui.course.timetable.LeaveLectureListActivity;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.listener.ChatStateListener;
import ui.subview.LayoutSubview;
import ui.subview.PageNavigator;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

/**
 * 班级课程/课节选项卡
 */
public class GroupCourseTabFragment extends LayoutSubview implements View.OnClickListener {
    private TabMenu tabMenu;
    private View courseProgressTab, classTableTab, rollcallTab;

    private PageTabBar tabHolder;
    private CourseLessonPanel classTablePage;
    private RightBaseFragment2 coursePage;
    private LectureListFragment rollcallPage;
    // 默认显示的子页索引
    private int initialTab;

    private ColorFiltButton arrangeButton, deleteButton, leaveButton, rollcallButton;

    /**
     * Read when the course-progress page is built in onRootViewReady, so setCourseListener must be
     * called before then for the page to receive it.
     */
    private ArrangedCourseListPage.ArrangedCourseListener courseListener;
    /**
     * Set by the tab listener; onPause and onStart3 compare it with classTablePage.
     */
    private UISubviewBase selectedPage;

    private ChatStateListener pageCallback;
    private PageNavigator tabCallback;
    /**
     * Flipped only inside refreshLockState, which both the delete button and the tab listener
     * call.
     */
    private boolean locked = false;
    // 班级信息
    private SGroupInfo groupInfo;

    public GroupCourseTabFragment(BaseActivity context2, SGroupInfo groupInfo, int initialTab) {
        // The layout is picked by a version flag, choosing between the default and the portrait
        // group-course layouts.
        super(context2, VersionSwitch.pickIntByFlag(R.layout.fragment_group_course_tab,
                R.layout.fragment_group_course_tab_port));
        this.groupInfo = groupInfo;
        this.initialTab = initialTab;
    }

    @Override
    protected void onRootViewReady() {
        tabMenu = (TabMenu) rootView.findViewById(R.id.class_content_header_tabs);
        if (AppBootstrap.isPortraitApp()) {
            tabMenu.setSubTabPortStyle();
        }
        // Buttons are found before the tabs are built, since the tab listener that sets their
        // visibility uses them.
        arrangeButton = (ColorFiltButton) rootView.findViewById(R.id.arrange_btn);
        deleteButton = (ColorFiltButton) rootView.findViewById(R.id.del_btn);
        leaveButton = (ColorFiltButton) rootView.findViewById(R.id.leave_btn);
        rollcallButton = (ColorFiltButton) rootView.findViewById(R.id.btn_no_schedule_rollcall);

        ViewGroup tabContainer = (ViewGroup) rootView.findViewById(R.id.class_content_tab_container);
        tabHolder = new PageTabBar(tabContainer);

        {
            // Added first when present, so it is tab 0 and getTabView(0) returns its view.
            if (AppBootstrap.subjectModelConfig.hasClassBookContent) {
                tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_class_table));
                classTableTab = tabMenu.getTabView(0);
                classTablePage = new CourseLessonPanel(activity, groupInfo);
                tabHolder.addPlainTab(classTableTab, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, classTablePage);
            }
        }
        {
            if (!AppBootstrap.userSession.isCourseProgressHidden()) {
                courseProgressTab = tabMenu.addTabAndGetView(SkinUtils.getString(R.string.button_kcjd));
                if (AppBootstrap.isPortraitApp()) {
                    // Portrait apps use GroupCourseFragment; only the ArrangedCourseListPage
                    // variant takes part in scheduling and keyword search below.
                    coursePage = new GroupCourseFragment(getContext2(), groupInfo, courseListener);
                } else {
                    coursePage = new ArrangedCourseListPage(getContext2(), groupInfo, courseListener);
                }
                tabHolder.addPlainTab(courseProgressTab, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, coursePage);
            }
        }
        {
            if (AppBootstrap.userSession.canViewRollcall()) {
                rollcallTab = tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_dmjl));
                // groupInfo.id is read here, so groupInfo must be non-null whenever roll-call
                // viewing is allowed.
                rollcallPage = new LectureListFragment(getContext2(), "all", groupInfo.id);
                tabHolder.addPlainTab(rollcallTab, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, rollcallPage);
            }
        }
        tabHolder.setPageListener(new PageTabBar.PageViewListener() {
                                      @Override
                                      public void onTabSelected(View tabView, UISubviewBase page) {
                                          selectedPage = page;
                                          // On course progress, arrange needs landscape and the
                                          // core feature and delete needs landscape; the early
                                          // return skips the shared hiding at the end.
                                          if (page == coursePage) {
                                              // 课程进度
                                              arrangeButton.setVisibility(AppBootstrap.isPortraitApp() || !Permissions.canUseCoreFeature() ? View.GONE : View.VISIBLE);
                                              deleteButton.setVisibility(AppBootstrap.isPortraitApp() ? View.GONE : View.VISIBLE);
                                              leaveButton.setVisibility(View.GONE);
                                              rollcallButton.setVisibility(View.GONE);
                                              return;
                                          } else if (page == classTablePage) {
                                              // 课节安排
                                              rollcallButton.setVisibility(View.GONE);
                                              if (AppBootstrap.userSession.isStudent() && AppBootstrap.userSession.institution.instExtendConfig.hasLeaveIndependently) {
                                                  leaveButton.setVisibility(View.VISIBLE);
                                              } else {
                                                  leaveButton.setVisibility(View.GONE);
                                              }
                                              // With the core feature, returning here keeps
                                              // arrange visible, and if search was locked when the
                                              // table page reopens, refreshLockState flips it back
                                              // off. Without the feature, the table is paused and
                                              // the shared code below hides arrange and delete.
                                              if (Permissions.canUseCoreFeature()) {
                                                  arrangeButton.setVisibility(AppBootstrap.isPortraitApp() ? View.GONE : View.VISIBLE);
                                                  deleteButton.setVisibility(View.GONE);
                                                  if (locked) {
                                                      refreshLockState();
                                                  }
                                                  return;
                                              } else {
                                                  classTablePage.onPause();
                                              }
                                          } else if (page == rollcallPage) {
                                              // 点名记录
                                              leaveButton.setVisibility(View.GONE);
                                              if (groupInfo != null) {
                                                  // When both student counts show no students the
                                                  // button is hidden; studentCount is updated by event
                                                  // 108 below. With a null groupInfo the button keeps
                                                  // its previous state.
                                                  if ("0".equals(groupInfo.studentCount) && groupInfo.countStudent == 0) {
                                                      rollcallButton.setVisibility(View.GONE);
                                                  } else {
                                                      rollcallButton.setVisibility(Permissions.canUseCoreFeature() ?
                                                              View.VISIBLE : View.GONE);
                                                  }
                                              }
                                          }
                                          // Reached by the roll-call page, by the class table
                                          // without the core feature, and by any other page.
                                          arrangeButton.setVisibility(View.GONE);
                                          deleteButton.setVisibility(View.GONE);
                                      }

                                      @Override
                                      public void onTabUnselected(View tabView, UISubviewBase page) {
                                          if (page == classTablePage) {
                                              classTablePage.onStart3();
                                          }
                                      }
                                  }

        );
        arrangeButton.setOnClickListener(this);
        leaveButton.setOnClickListener(this);

        deleteButton.setOnClickListener(view -> {
            ClickTracker.onClick(view);
            refreshLockState();
        });
        rollcallButton.setOnClickListener(view -> {
            ClickTracker.onClick(view);
            new NoScheduleRollCallDialog(getContext2(), false, groupInfo, null).show();
        });
        // On touch release, stops any playing sound and, for indices 0 to 2, sets the menu index
        // and calls that tab view's click handler; other indices are ignored.
        tabMenu.setOnItemTouchClickLisetner((view, event, index) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                AppBootstrap.soundManager.stop();
                switch (index) {
                    case 0:
                        tabMenu.setSelectedIndex(0);
                        tabMenu.getTabView(0).callOnClick();
                        break;
                    case 1:
                        tabMenu.setSelectedIndex(1);
                        tabMenu.getTabView(1).callOnClick();
                        break;
                    case 2:
                        tabMenu.setSelectedIndex(2);
                        tabMenu.getTabView(2).callOnClick();
                        break;
                }
            }
        }, true);
        // initialTab is a position among the tabs actually added, not a fixed page; setting the
        // same index on the menu and the page bar keeps the highlight and the shown page in step.
        tabMenu.setSelectedIndex(initialTab);
        tabHolder.selectAt(initialTab);
        // Event 108 stores its payload as the student count string, which the roll-call button
        // rule reads on the next tab selection.
        addPendingTask(108, (type, p1) -> {
            if (null != p1) {
                groupInfo.studentCount = String.valueOf(p1);
            }
        });

    }

    @Override
    public void release2() {
        // Child pages are set to null after release, so later onPause, onStart3, clicks and
        // scheduling results skip them.
        super.release2();
        if (null != classTablePage) {
            classTablePage.release2();
            classTablePage = null;
        }
        if (null != coursePage) {
            coursePage.release2();
            coursePage = null;
        }
        if (null != rollcallPage) {
            rollcallPage.release2();
            rollcallPage = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != classTablePage) {
            // Only a selected class table is paused; no other page is forwarded.
            if(selectedPage==classTablePage){
                classTablePage.onPause();
            }
        }
    }

    /**
     * A non-positive time leaves the start date that the ScheduleCourseParam constructor set for
     * the group; isFree is always false on this path.
     */
    private void openScheduleCourse(View sender, long dateMills) {
        ScheduleCourseParam arg = new ScheduleCourseParam(groupInfo);
        if (dateMills > 0) {
            arg.defaultStartDate = dateMills;
        }
        checkAndApplySchedule(sender, false, arg);
    }

    /**
     * Serves arrangeButton and leaveButton, which register this class as their listener; a tap
     * rejected by ClickThrottle is ignored.
     */
    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        if (!ClickThrottle.tryClick()) {
            return;
        }
        if (view.getId() == R.id.arrange_btn) {
            // 课节安排
            if (null != classTablePage) {
                classTablePage.isRootVisible();
            }
            // Arrange proceeds only when a class table exists, and it uses the table's current
            // lecture time as the default start.
            if (null != classTablePage) {
                openScheduleCourse(view, classTablePage.getCurrentLectureTime());
            }
        }
        // 我的请假
        else if (view.getId() == R.id.leave_btn) {
            // Without a class table, the leave list opens with time 0.
            LeaveLectureListActivity.start(getContext2(), groupInfo,
                    classTablePage != null ? classTablePage.getCurrentLectureTime() : 0);
        }
    }

    @Override
    public void onStart3() {
        // As in onPause, the class table is started only when it is the selected page.
        super.onStart3();
        if (null != classTablePage) {
            if(selectedPage==classTablePage){
                classTablePage.onStart3();
            }
        }
    }

    /**
     * 检查并使用页面点击后传入的值，执行后续逻辑
     *
     * @param sender 点击的View
     * @param param  关联的数据
     */
    private void checkAndApplySchedule(View sender, boolean isFree, ScheduleCourseParam param) {
        BaseActivity context = getContext2();
        // The access check answers through a callback, so scheduling continues in
        // applyScheduleResult only once the check replies.
        SurplusLessonManager.getInstance().checkLiveTime(context, true, false, true,
                hasAccess -> applyScheduleResult(sender, isFree, param, hasAccess));
    }

    /**
     * 使用检查结果执行排课后续逻辑
     *
     * @param sender    点击的View
     * @param param     关联的数据
     * @param hasAccess 检查结果
     */
    private void applyScheduleResult(View sender, boolean isFree, ScheduleCourseParam param, boolean hasAccess) {
        // Denied access ends here; with access, only the landscape ArrangedCourseListPage can show
        // the scheduling view, so in portrait nothing opens.
        if (hasAccess) {
            RightBaseFragment2 page = coursePage;
            if (null != page && page instanceof ArrangedCourseListPage) {
                ((ArrangedCourseListPage) page).showSchedule(sender, isFree, param);
            }
        }
    }

    /**
     * 处理是否需要锁定课程搜索的状态刷新回调，传入值对此页面无效
     *
     * @param needLock 是否需要锁定
     */
    private void onRefreshRequested(boolean needLock) {
        // needLock is ignored; every request toggles the lock through refreshLockState.
        refreshLockState();
    }

    // The names the group screens call for this tab's start, stop and release.

    public void onSubviewStart() {
        onStart3();
    }

    public void restart() {
        onStart3();
    }

    public void onSubviewStop() {
        onPause();
    }

    public void stop() {
        onPause();
    }

    public void destroy() {
        release2();
    }

    /**
     * showKeywordSearch gets the value from before the toggle, and the assignment in the condition
     * then flips locked. For example, with locked false, search is called with false, locked
     * becomes true and the button reads button_q_xiao; the next call passes true and switches back
     * to button_s_suo. refreshColorFilter is called after each label change.
     */
    public void refreshLockState() {
        if (coursePage instanceof ArrangedCourseListPage) {
            ((ArrangedCourseListPage) coursePage).showKeywordSearch(locked, this::onRefreshRequested);
        }

        if (locked = !locked) {
            SkinUtils.setText(deleteButton, R.string.button_q_xiao);
        } else {
            SkinUtils.setText(deleteButton, R.string.button_s_suo);
        }
        deleteButton.refreshColorFilter();
    }

    public void setCallbacks(PageNavigator listeners, ChatStateListener callback) {
        this.tabCallback = listeners;
        this.pageCallback = callback;
    }

    public void setCourseListener(ArrangedCourseListPage.ArrangedCourseListener l) {
        this.courseListener = l;
    }

}
