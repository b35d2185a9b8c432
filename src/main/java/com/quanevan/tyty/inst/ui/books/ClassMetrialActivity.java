/*
 * Shows one class group's shared materials as paged tabs: two, or three when the subject config
 * has an examination paper. start passes the SGroupInfo as a serializable extra. onCreate builds
 * one SharePickerFragment per tab and adds header buttons according to permission checks. The
 * header buttons always act on currentTab, which the tab-menu listener keeps pointing at the page
 * it switches to. Each tab gets this activity as its refresh callback, and onDestroy releases the
 * tabs.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import app.classcontent.BookShareCell;
import app.classcontent.ExerciseShareCell;
import app.classcontent.Refreshable;
import app.classcontent.SharePickerFragment;
import app.classcontent.ShareCellPresenter;
import app.helper.ViewStyleHelper;
import app.permission.Permissions;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.subview.PageNavigator;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

public class ClassMetrialActivity extends HeaderTopMenuActivity implements Refreshable {
    public static String GROUP_KEY = "kGroup";
    private SharePickerFragment firstTab;
    private SharePickerFragment secondTab;
    private SharePickerFragment thirdTab;
    private SharePickerFragment currentTab;

    private ColorFiltButton addButton;
    private ColorFiltButton takeOutButton;
    private ColorFiltButton collectButton;

    private SGroupInfo groupInfo;

    private boolean collected;
    private boolean takenOut;

    /**
     * The flag and the button label change together; when collectButton was never created, the
     * flag is not touched and stays false.
     */
    private void setCollected(boolean collectButtonSelect) {
        if (null != collectButton) {
            this.collected = collectButtonSelect;
            int txt = collectButtonSelect ? R.string.button_q_xiao : R.string.button_s_cang;
            SkinUtils.setText(collectButton, txt);
        }
    }

    /**
     * Same pattern as setCollected, applied to the take-out button and its flag.
     */
    private void setTakenOut(boolean takeOutButtonSelect) {
        if (null != takeOutButton) {
            this.takenOut = takeOutButtonSelect;
            int txt = takeOutButtonSelect ? R.string.button_q_xiao : R.string.button_s_chu;
            SkinUtils.setText(takeOutButton, txt);
        }
    }

    /**
     * Each listener calls whichever tab currentTab points at when the click happens, not at
     * binding time, so tab switches retarget the buttons without rebinding. A button that was
     * never created gets no listener.
     */
    private void bindButtons() {
        if (null != addButton) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    currentTab.onAddClicked();
                }
            });
        }

        if (null != takeOutButton) {
            takeOutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // Delete mode is toggled on the tab first, then the label flips. Tab clicks
                    // set the flag back to false, so a newly chosen tab starts with the un-toggled
                    // label.
                    currentTab.toggleDeleteMode();
                    setTakenOut(!takenOut);
                }
            });
        }

        if (null != collectButton) {
            collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    currentTab.toggleAddMode();
                    setCollected(!collected);
                }
            });
        }
    }

    /**
     * The group goes in as a Serializable extra under GROUP_KEY, and onCreate casts it back from
     * there.
     */
    public static void start(BaseActivity hostActivity, SGroupInfo groupInfo) {
        Intent it = new Intent(hostActivity, ClassMetrialActivity.class);
        it.putExtra(GROUP_KEY, groupInfo);
        hostActivity.startActivity(it);
    }

    /**
     * Each tab registers this activity through setCallback, so a change in one tab reloads
     * every tab. thirdTab is null when there is no exam paper.
     */
    @Override
    public void refresh() {
        if (null != firstTab)
            firstTab.refreshList();
        if (null != secondTab)
            secondTab.refreshList();
        if (null != thirdTab)
            thirdTab.refreshList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the extra, onCreate returns right after super, so no tabs, buttons or listeners
        // exist; refresh and onDestroy null-check the tabs for this case.
        groupInfo = (SGroupInfo) getIntent().getSerializableExtra(GROUP_KEY);
        if (groupInfo == null)
            return;

        // Title order must match the addPage order below. Index 0 is firstTab, 1 is secondTab, and
        // 2 is thirdTab, which exists only with an examination paper; onItemClick's switch depends
        // on this mapping.
        if(AppBootstrap.subjectModelConfig.hasExaminationPaper()){
            setTabTitles(SkinUtils.getString(R.string.title_k_ben),
                    SkinUtils.getString(R.string.title_k_jian),
                    SkinUtils.getString(R.string.title_exampaper));
        }else {
            setTabTitles(SkinUtils.getString(R.string.title_k_ben),
                    SkinUtils.getString(R.string.title_k_jian));
        }

        // Each right button is created only when its permission check passes; otherwise its field
        // stays null, which is why the setters and bindButtons null-check it.
        if (Permissions.hasSharedBooksAccess()) {
            addButton = getHeader().addRightButton(SkinUtils.getString(R.string.button_t_jia), R.dimen.spinner_2_length_w);
        }

        // Unlike the other two checks, this one depends on the group's creator id.
        if(Permissions.canAccessFeatureN(groupInfo.creator.userId)){
            takeOutButton = getHeader().addRightButton(SkinUtils.getString(R.string.button_s_chu), R.dimen.spinner_2_length_w);
        }

        if(Permissions.isNotRestricted()) {
            collectButton = getHeader().addRightButton(SkinUtils.getString(R.string.button_s_cang), R.dimen.spinner_2_length_w);
        }

        // The first two tabs each get their own PageNavigator, with that tab set as its root view.
        // The exam-paper tab is built without a navigator.
        PageNavigator bookNav = new PageNavigator(this);
        PageNavigator bodyExerciseNav = new PageNavigator(this);

        BookShareCell shareBookCell = new BookShareCell(getHostActivity(), groupInfo.id, groupInfo.title, bookNav,
                null,true);

        ShareCellPresenter cell = new ShareCellPresenter(getHostActivity(), groupInfo.id, groupInfo.title,bodyExerciseNav,null,true);

        bookNav.setRootView(firstTab = new SharePickerFragment(getHostActivity(), groupInfo, shareBookCell,true,null,null,bookNav,null));
        addPage(firstTab);

        bodyExerciseNav.setRootView(secondTab = new SharePickerFragment(getHostActivity(), groupInfo, cell,true,null,null,bodyExerciseNav,null));
        addPage(secondTab);

        if(AppBootstrap.subjectModelConfig.hasExaminationPaper()) {
            ExerciseShareCell exerciseCell = new ExerciseShareCell(getHostActivity(), groupInfo.id, groupInfo.title);

            thirdTab = new SharePickerFragment(getHostActivity(), groupInfo, exerciseCell,true);
            addPage(thirdTab);

            // Each tab registers this activity, so any tab can trigger refresh on all of them.
            thirdTab.setCallback(this);
        }
        firstTab.setCallback(this);
        secondTab.setCallback(this);

        // 第一页
        currentTab = firstTab;
        // currentTab is set along with the first page, because the header buttons dispatch to
        // currentTab before any tab has been clicked.
        switchToPage(0);

        setPageViewListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(View tabItem, UISubviewBase view) {
                // Edit mode is reset both when a page is selected and when it is left, so no page
                // keeps a delete or add mode across a switch.
                if (view instanceof SharePickerFragment) {
                    ((SharePickerFragment) view).resetEditMode();
                }
            }

            @Override
            public void onTabUnselected(View tabItem, UISubviewBase view) {
                if (view instanceof SharePickerFragment) {
                    ((SharePickerFragment) view).resetEditMode();
                }
            }
        });

        getHeader().getTabMenu().setOnItemClickListener(new TabMenuTop.TabItemClickListener() {
            @Override
            public void onItemClick(View target, int position) {
                // Both toggle labels go back to their initial text before the switch, matching the
                // reset of the pages' edit mode.
                setCollected(false);
                setTakenOut(false);
                // A position with no matching case leaves currentTab unchanged, and position 2
                // only exists when three titles were set.
                switch (position) {
                    case 0:
                        currentTab = firstTab;
                        break;
                    case 1:
                        currentTab = secondTab;
                        break;
                    case 2:
                        currentTab = thirdTab;
                        break;
                }
                //只在绘本页展示
                ViewStyleHelper.setVisibleOrHidden(collectButton, position == 0 && Permissions.isNotRestricted());
                switchToPage(position);
            }
        });

        bindButtons();
    }

    @Override
    protected void onDestroy() {
        // Each tab is released and its field cleared, so a later refresh call skips it instead of
        // reaching a released tab.
        super.onDestroy();
        if (null != firstTab) {
            firstTab.release2();
            firstTab = null;
        }
        if (null != secondTab) {
            secondTab.release2();
            secondTab = null;
        }
        if (null != thirdTab) {
            thirdTab.release2();
            thirdTab = null;
        }
    }

}
