/*
 * Builds the share-works screen: a title bar with a delete toggle button and a
 * latest/most-flowered sort menu, above a tab strip whose pages are ShareListFragment instances.
 * Which tabs exist depends on AppBootstrap's QiPei flag and its subject configuration. The sort
 * choice is kept here in rankType and pushed into the current list on every sort change and every
 * tab switch. The delete toggle acts only on the current list and is turned off on every switch.
 * currentFragment tracks the visible page and is updated from the selected tab's tag.
 */
package app.share4;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eUserShareRankType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;

import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabMenuTitleFragment;

import resource.SkinUtils;

import ui.subview.PageTabGroup;
import ui.subview.UISubviewBase;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

public class ShareTabsFragment extends RightBaseFragment2 {
    private int selectedIndex;
    private PageTabGroup tabHelper;

    /**
     * The list that the delete toggle and the sort menu act on. It starts as the first page.
     */
    private ShareListFragment currentFragment;
    /**
     * One field per possible tab; each stays null when its tab is not created.
     */
    private ShareListFragment allFragment;
    private ShareListFragment recordFragment;
    private ShareListFragment productFragment;
    private ShareListFragment dubbingFragment;
    private ShareListFragment solventFragment;
    /**
     * Shared sort order. Every tab receives it when selected, so all tabs follow the last menu
     * choice.
     */
    private eUserShareRankType rankType = eUserShareRankType.latest;
    private TabMenu tabMenu;
    private List<String> tabTitles;
    private ColorFiltButton filterButton;
    private SheetMenuControllerView sheetMenu;

    public ShareTabsFragment(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        TabMenuTitleFragment titleFragment = new TabMenuTitleFragment();
        addHeaderView(titleFragment);
        // This button is also the delete toggle; the click handler below switches its label
        // between this string and the cancel string.
        filterButton = titleFragment.createButton(R.string.button_s_chu);

        // The sort menu is anchored in the title bar, and showSortMenu attaches its items.
        sheetMenu = titleFragment.addSheetMenuWithHeight(getContext2().getResources().getDimensionPixelOffset(R.dimen.spinner_5_length_w));
        showSortMenu();

        tabMenu = titleFragment.getTabMenu();
        tabMenu.setCustomStyle(R.color.ls_new_color_main, R.color.line_white_color, -1, -1);

        ViewGroup contentView = getFrameContainer();

        tabHelper = new PageTabGroup(contentView);

        // The QiPei branch builds a single product tab that loads at once. The other branch builds
        // up to five tabs: all, recording, product, dubbing and solution.
        if (AppBootstrap.isQiPei()){
            tabHelper.addTitledPage(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.button_wdzp_mine)), productFragment = new ShareListFragment(activity,
                    eQueryMeidaType.product, true,SkinUtils.getString(R.string.title_czzp)), "mAgcView");
        }else {
            tabTitles = new ArrayList<>();
            if (AppBootstrap.subjectModelConfig.hasRecordingWork || AppBootstrap.subjectModelConfig.hasDubbing()) {
                if (AppBootstrap.subjectModelConfig.hasRecordingWork)
                    tabTitles.add(SkinUtils.getString(R.string.title_lyzp));
                tabTitles.add(SkinUtils.getString(R.string.title_czzp));
                if (AppBootstrap.subjectModelConfig.hasDubbing())
                    tabTitles.add(SkinUtils.getString(R.string.title_dubbing_work));
            } else {
                tabTitles.add(SkinUtils.getString(R.string.button_wdzp_mine));
            }
            if (AppBootstrap.subjectModelConfig.hasSolutions) tabTitles.add(SkinUtils.getString(R.string.title_jtzp));
            // The all-works tab is added, first, only when at least two specific tabs will follow.
            // For example, recording plus product gives three tabs, with all in front. Its title
            // is inserted at index 0 so tabTitles stays in tab order.
            if (tabTitles.size() > 1) {
                tabTitles.add(0, SkinUtils.getString(R.string.title_qbzp));
                tabHelper.addTitledPage(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_qbzp)), allFragment = new ShareListFragment(activity,
                        eQueryMeidaType.all, true, SkinUtils.getString(R.string.title_qbzp)), "mAllView");
            }

            // autoRefresh is true for the all, recording and mine tabs, so they fetch as soon as
            // they are built. The product tab in this branch, the dubbing tab and the solution tab
            // load only when selected, through setRankType.
            if (AppBootstrap.subjectModelConfig.hasRecordingWork || AppBootstrap.subjectModelConfig.hasDubbing()) {
                if (AppBootstrap.subjectModelConfig.hasRecordingWork) {
                    tabHelper.addTitledPage(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_lyzp)), recordFragment = new ShareListFragment(activity,
                            eQueryMeidaType.story, true, SkinUtils.getString(R.string.title_lyzp)), "mRecordView");
                }
                tabHelper.addTitledPage(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_czzp)), productFragment = new ShareListFragment(activity,
                        eQueryMeidaType.product, false, SkinUtils.getString(R.string.title_czzp)), "mAgcView");
                if (AppBootstrap.subjectModelConfig.hasDubbing()) {
                    tabHelper.addTitledPage(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_dubbing_work)), dubbingFragment = new ShareListFragment(activity,
                            eQueryMeidaType.dubbing, false, SkinUtils.getString(R.string.title_dubbing_work)), "mDubbingSubview");
                }
            } else {
                tabHelper.addTitledPage(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.button_wdzp_mine)), productFragment = new ShareListFragment(activity,
                        eQueryMeidaType.product, true, SkinUtils.getString(R.string.title_czzp_stu)), "mAgcView");
            }
            if (AppBootstrap.subjectModelConfig.hasSolutions) {
                tabHelper.addTitledPage(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_jtzp)), solventFragment = new ShareListFragment(activity,
                        eQueryMeidaType.solvent, false, SkinUtils.getString(R.string.title_jtzp)), "mSovlentSubview");
            }
        }

        // The cast relies on every page added above being a ShareListFragment.
        currentFragment = (ShareListFragment) tabHelper.getFirstPage();
        tabMenu.updateIndicatorMode();
        tabMenu.setClickAnimated();

        // Tab 0 is selected before the listener is attached, so the listener does not run for it.
        // The first page loads through its own autoRefresh instead.
        tabHelper.selectAt(selectedIndex = 0);
        tabHelper.setListener(new PageTabGroup.PageSelectListener() {
            @Override
            public void onPageSelected(int index, UISubviewBase subview, String tag) {
                tabMenu.setSelectedIndex(index);
                selectedIndex = index;

                filterButton.setSelected(false);
                SkinUtils.setText(filterButton, R.string.button_s_chu);
                switch (tag) {
                    case "mRecordView":
                        currentFragment = recordFragment;
                        currentFragment.onLayoutReady();
                        currentFragment.setRankType(rankType);
                        break;
                    case "mAgcView":
                        currentFragment = productFragment;
                        currentFragment.onLayoutReady();
                        currentFragment.setRankType(rankType);
                        break;
                    case "mAllView":
                        currentFragment = allFragment;
                        currentFragment.onLayoutReady();
                        currentFragment.setRankType(rankType);
                        break;
                    case "mDubbingSubview":
                        currentFragment = dubbingFragment;
                        currentFragment.onLayoutReady();
                        currentFragment.setRankType(rankType);
                        break;
                    case "mSovlentSubview":
                        currentFragment = solventFragment;
                        currentFragment.onLayoutReady();
                        currentFragment.setRankType(rankType);
                        break;
                    default:
                        break;
                }
            }
        });

        //responce to click event
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);

                // setSelected is given the inverse of the current checked flag, so the button
                // flips, and the label is then chosen from the new checked state.
                filterButton.setSelected(!filterButton.checked);
                SkinUtils.setText(filterButton, filterButton.checked ? R.string.button_q_xiao : R.string.button_s_chu);

                // The list flips its own deleteMode separately from the button. The two stay in
                // step because a tab switch resets both.
                currentFragment.toggleDeleteMode();
            }
        });

    }

    /**
     * Takes the recording, product and dubbing lists out of delete mode, each only if its tab was
     * created.
     */
    @Override
    public void onLayoutReady() {
        if (recordFragment != null) {
            recordFragment.onLayoutReady();
        }
        if (productFragment != null) {
            productFragment.onLayoutReady();
        }
        if (dubbingFragment != null){
            dubbingFragment.onLayoutReady();
        }
    }

    @Override
    public void release2() {
        super.release2();
        // Clears the tab pages and drops the group, so a second release finds it null and skips
        // this step.
        if (null != tabHelper) {
            tabHelper.clearPages();
            tabHelper = null;
        }
    }

    /**
     * Rebuilds the sort menu from scratch. Each item's handler stores the new order, applies it to
     * the current list, updates the anchor text, and calls showSortMenu again so the menu title
     * shows the new choice.
     */
    private void showSortMenu() {
        final String[] titles = new String[]{
                SkinUtils.getString(R.string.button_z_xing),
                SkinUtils.getString(R.string.button_z_re)
        };
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        builder = builder.setActivityAndAnchor(getContext2(), sheetMenu);
        builder.setTitle(getTitle());
        // The menu offset is 5 units, scaled horizontally for the device.
        builder.setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(5)).addItem(titles[0], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                rankType = eUserShareRankType.latest;
                currentFragment.setRankType(rankType);
                sheetMenu.setText(getTitle());
                showSortMenu();
            }
        }).addItem(titles[1], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                rankType = eUserShareRankType.flower;
                currentFragment.setRankType(rankType);
                sheetMenu.setText(getTitle());
                showSortMenu();
            }
        });
        builder.build();
    }

    /**
     * Maps rankType to its menu label; any value other than latest or flower falls back to the
     * latest label.
     */
    private String getTitle() {
        switch (rankType) {
            case latest:
                return SkinUtils.getString(R.string.button_z_xing);
            case flower:
                return SkinUtils.getString(R.string.button_z_re);
            default:
                return SkinUtils.getString(R.string.button_z_xing);
        }
    }
}
