/*
 * Shows a user's works as tabs under a title header that carries two text buttons, whose actions
 * depend on the current tab. onRootViewReady registers message handlers that refresh the
 * courseware or solution list, builds the tabs from account and subject settings, and selects the
 * first. Selecting a tab stores a route key in selectedTab, and each button press compares it with
 * firstTabIndex, secondTabIndex, 2 and 3 to reach a toggle method for that page. Each toggle reads
 * the button's selected flag before flipping it, so a second press returns the page to its normal
 * mode. release2 releases and clears each child page.
 */
package app.obvarex;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;

import app.handler.Callback;
import tracking.ClickTracker;
import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabMenuTitleFragment;
import resource.SkinUtils;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

public class MyWorksPage extends RightBaseFragment2 {

    private DubbingWorksFragment dubbingPage;
    private OpusGridFragment creationPage;
    private SimpleOpusFragment recordingPage;
    private MyCourseWareTabFragment courseWarePage;
    /**
     * Route key, not a tab position: selectTab sets it from the page type, and the button handlers
     * branch on it.
     */
    private int selectedTab;
    private ColorFiltButton primaryButton;
    private ColorFiltButton secondaryButton;
    private TabMenuTitleFragment pageHeader;
    /**
     * When true, the header gets a back button and the grids use wider or five-column layouts.
     */
    private boolean readOnly;
    private OpusListPage solutionPage;


    public MyWorksPage(BaseActivity context) {
        super(context);
    }

    public MyWorksPage(BaseActivity context, boolean readOnly) {
        super(context);
        this.readOnly = readOnly;
    }

    /**
     * Static, so every instance shares these, and each onRootViewReady overwrites them; they must
     * differ from each other and from 2 and 3 for routing to work.
     */
    private static int firstTabIndex = 0;
    private static int secondTabIndex = 1;
    TabMenu tabMenu;

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // Message ids 64, 68 and 60 all refresh the courseware list and 62 reloads solutions; the
        // null checks cover release2 clearing the pages and solutionPage existing only when
        // solutions are enabled.
        addPendingTask(64, new Callback() {
            @Override
            public void onMessage(int msgId, Object msgData) {
                if (courseWarePage != null) {
                    courseWarePage.refresh();
                }
            }
        });
        addPendingTask(68, new Callback() {
            @Override
            public void onMessage(int msgId, Object msgData) {
                if (courseWarePage != null) {
                    courseWarePage.refresh();
                }
            }
        });

        addPendingTask(60, new Callback() {
            @Override
            public void onMessage(int msgId, Object msgData) {
                if (courseWarePage != null) {
                    courseWarePage.refresh();
                }
            }
        });

        addPendingTask(62, new Callback() {
            @Override
            public void onMessage(int msgId, Object msgData) {
                if (solutionPage != null) {
                    solutionPage.reloadOpuses();
                }
            }
        });

        pageHeader = new TabMenuTitleFragment();
        addHeaderView(pageHeader);

        if (readOnly) {
            showHeaderButton();
        }

        primaryButton = pageHeader.addTextButton(SkinUtils.getString(R.string.button_s_chu));
        secondaryButton = pageHeader.addTextButton(SkinUtils.getString(R.string.button_f_xiang));

        // The share button is hidden when isQiPeiPortrait() is true, leaving only the delete
        // button.
        secondaryButton.setVisibility(AppBootstrap.isQiPeiPortrait() ? View.GONE : View.VISIBLE);

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                togglePrimaryButton();
            }
        });
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleSecondaryButton();
            }
        });

        tabMenu = pageHeader.getTabMenu();

        ViewGroup container = getFrameContainer();

        PageTabBar tabBar = new PageTabBar(container);

        // All three pages are built even when their tab is not added, so the toggles and release2
        // can reach them.
        creationPage = new OpusGridFragment(getContext2(), false);
        recordingPage = new SimpleOpusFragment(getContext2());
        courseWarePage = new MyCourseWareTabFragment(getContext2());

        if (readOnly) {
            creationPage.setWideGrid(true);
            recordingPage.setFiveColumns(true);
        }

        selectedTab = 0;

        boolean creationFirst = AppBootstrap.subjectModelConfig.isCreationFirst;
        // Only the courseware tab is shown. It maps to firstTabIndex, so with creationFirst true
        // the key is 1, and the primary button routes to the courseware toggle through the
        // isCoursewareOnly check.
        if (AppBootstrap.userSession.isCoursewareOnly()) {
            // tab indices still depend on whether creation works come first
            secondTabIndex = creationFirst ? 0 : 1;
            firstTabIndex = creationFirst ? 1 : 0;
            tabBar.addPlainTab(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_jjzp)), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, courseWarePage);
        } else {
            // The solution tab goes first when enabled and maps to key 3.
            if (AppBootstrap.subjectModelConfig.hasSolutions) {
                solutionPage = new OpusListPage(getContext2(), eQueryOpusParam.all, AppBootstrap.userSession.profile.userId);
                tabBar.addPlainTab(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_jtzp)), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, solutionPage);
            }

            if (AppBootstrap.subjectModelConfig.hasRecordingWork) {
                // Tab order changes here, but the keys stay tied to page type: recording always
                // maps to firstTabIndex and creation to secondTabIndex. With creationFirst,
                // creation sits at position 0 but carries key 0 only because secondTabIndex is set
                // to 0.
                if (creationFirst) {
                    firstTabIndex = 1;
                    secondTabIndex = 0;
                    tabBar.addPlainTab(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_czzp)), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, creationPage);
                    tabBar.addPlainTab(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_lyzp)), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, recordingPage);
                } else {
                    firstTabIndex = 0;
                    secondTabIndex = 1;
                    tabBar.addPlainTab(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.button_lyzp)), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, recordingPage);
                    tabBar.addPlainTab(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_czzp)), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, creationPage);
                }
            } else {
                // Without recording, only creation is shown, and secondTabIndex 0 is its route
                // key.
                firstTabIndex = 1;
                secondTabIndex = 0;
                creationPage.configure(false, false);
                tabBar.addPlainTab(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_czzp_stu)), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, creationPage);
            }
        }

        // The dubbing tab maps to key 2.
        if (AppBootstrap.subjectModelConfig.hasDubbing() && !AppBootstrap.isProduct7Independent()) {
            dubbingPage = new DubbingWorksFragment(getContext2());
            if (readOnly) {
                dubbingPage.setFiveColumns(true);
            }
            tabBar.addPlainTab(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_dubbing_work)), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, dubbingPage);
        }

        // Set before selectAt, so a selection event raised by selectAt reaches selectTab.
        tabBar.setPageSelectListener((s, styledView) -> onTabSelected(s, styledView));

        tabMenu.updateIndicatorMode();
        tabMenu.setClickAnimated();

        tabBar.selectAt(selectedTab);
    }

    /**
     * Any exception is printed, and the page carries on without the back button.
     */
    private void showHeaderButton() {
        try {
            pageHeader.getBackButton().setVisibility(View.VISIBLE);
            pageHeader.getBackButton().setOnClickListener(this::onBackClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        getContext2().finish();
    }

    private void onTabSelected(String tag, UISubviewBase styledView) {
        selectTab(styledView);
    }

    /**
     * Clears both buttons and restores their labels, then resets the new page to its normal mode,
     * so no delete or share mode carries over between tabs.
     */
    private void selectTab(UISubviewBase styledView) {
        primaryButton.setSelected(false);
        secondaryButton.setSelected(false);

        primaryButton.setText(SkinUtils.getString(R.string.button_s_chu));
        secondaryButton.setText(SkinUtils.getString(R.string.button_f_xiang));

        // The menu index is kept only when the page matches none of the known types; every known
        // type overwrites it with its route key.
        selectedTab = tabMenu.getmSelectIndex();
        if (styledView instanceof MyCourseWareTabFragment) {
            selectedTab = firstTabIndex;
            ((MyCourseWareTabFragment) styledView).resetShowType();
        } else if (styledView instanceof SimpleOpusFragment) {
            selectedTab = firstTabIndex;
            ((SimpleOpusFragment) styledView).resetShowMode();
        } else if (styledView instanceof OpusGridFragment) {
            selectedTab = secondTabIndex;
            ((OpusGridFragment) styledView).changeMode(0);

        } else if (styledView instanceof DubbingWorksFragment) {
            selectedTab = 2;
            ((DubbingWorksFragment) styledView).setViewModeAndRefresh(0);
        } else if (styledView instanceof OpusListPage) {
            selectedTab = 3;
            ((OpusListPage) styledView).setQueryType(0);
        }
    }

    /**
     * Reads the flag before togglePrimaryButton flips it: unselected enters mode 1, selected
     * returns to mode 0.
     */
    private void togglePrimaryCreation() {
        if (primaryButton.selectedFlag) {
            creationPage.changeMode(0);
        } else {
            creationPage.changeMode(1);
        }
    }

    /**
     * Unselected enters mode 2 and selected returns to mode 0.
     */
    private void toggleSecondaryCreation() {
        if (secondaryButton.selectedFlag) {
            creationPage.changeMode(0);
        } else {
            creationPage.changeMode(2);
        }

    }

    private void togglePrimaryDubbing() {
        if (primaryButton.selectedFlag) {
            dubbingPage.setViewModeAndRefresh(0);
        } else {
            dubbingPage.setViewModeAndRefresh(1);
        }
    }

    private void toggleSecondaryDubbing() {
        if (secondaryButton.selectedFlag) {
            dubbingPage.setViewModeAndRefresh(0);
        } else {
            dubbingPage.setViewModeAndRefresh(2);
        }

    }

    /**
     * Unselected turns on delete mode and selected resets the display.
     */
    private void togglePrimaryRecording() {
        if (primaryButton.selectedFlag) {
            recordingPage.resetShowMode();
        } else {
            recordingPage.toggleDeleteMode();
        }
    }

    private void toggleSecondaryRecording() {
        if (secondaryButton.selectedFlag) {
            recordingPage.resetShowMode();
        } else {
            recordingPage.toggleShareMode();
        }
    }

    private void toggleSecondaryCourseWare() {
        if (secondaryButton.selectedFlag) {
            courseWarePage.resetShowType();
        } else {
            courseWarePage.toggleShareMode();
        }
    }

    private void togglePrimaryCourseWare() {
        if (primaryButton.selectedFlag) {
            courseWarePage.resetShowType();
        } else {
            courseWarePage.toggleRemoveMode();
        }
    }

    /**
     * Deselects the secondary button first, so only one mode is active. For example, on the
     * creation tab the first press calls changeMode(1) and relabels the button to cancel; the
     * second press calls changeMode(0) and restores the delete label.
     */
    private void togglePrimaryButton() {
        secondaryButton.setSelected(false);
        secondaryButton.setText(SkinUtils.getString(R.string.button_f_xiang));

        if (selectedTab == firstTabIndex) {
            if (AppBootstrap.userSession.isCoursewareOnly()) {
                togglePrimaryCourseWare();
            } else {
                togglePrimaryRecording();
            }
        } else if (selectedTab == secondTabIndex) {
            togglePrimaryCreation();
        } else if (selectedTab == 2) {
            togglePrimaryDubbing();
        } else if (selectedTab ==3) {
            togglePrimarySolution();
        }

        primaryButton.setSelected(!primaryButton.selectedFlag);
        primaryButton.setText(SkinUtils.getString(primaryButton.selectedFlag ? R.string.button_q_xiao : R.string.button_s_chu));
    }

    private void togglePrimarySolution() {
        if (primaryButton.selectedFlag) {
            solutionPage.setQueryType(0);
        } else {
            solutionPage.setQueryType(1);
        }
    }

    /**
     * Mirror of togglePrimaryButton for the share button: it clears the primary button, routes by
     * selectedTab and then flips its own flag and label.
     */
    private void toggleSecondaryButton() {
        primaryButton.setSelected(false);
        primaryButton.setText(SkinUtils.getString(R.string.button_s_chu));
        if (selectedTab == firstTabIndex) {
            if (AppBootstrap.userSession.isCoursewareOnly()) {
                toggleSecondaryCourseWare();
            } else {
                toggleSecondaryRecording();
            }
        } else if (selectedTab == secondTabIndex) {
            toggleSecondaryCreation();
        } else if (selectedTab == 2) {
            toggleSecondaryDubbing();
        }else if (selectedTab == 3) {
            toggleSecondarySolution();
        }

        secondaryButton.setSelected(!secondaryButton.selectedFlag);
        secondaryButton.setText(SkinUtils.getString(secondaryButton.selectedFlag ? R.string.button_q_xiao : R.string.button_f_xiang));
    }

    private void toggleSecondarySolution() {
        if (secondaryButton.selectedFlag) {
            solutionPage.setQueryType(0);
        } else {
            solutionPage.setQueryType(2);
        }
    }

    /**
     * Each page is released and set to null, so the message handlers registered in onRootViewReady
     * skip it afterwards.
     */
    @Override
    public void release2() {
        super.release2();

        if (creationPage != null) {
            creationPage.release2();
            creationPage = null;
        }
        if (dubbingPage != null) {
            dubbingPage.release2();
            dubbingPage = null;
        }
        if (courseWarePage != null) {
            courseWarePage.release2();
            courseWarePage = null;
        }
        if (recordingPage != null) {
            recordingPage.release2();
            recordingPage = null;
        }
        if (solutionPage != null) {
            solutionPage.release2();
            solutionPage = null;
        }
    }
}
