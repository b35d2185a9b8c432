/*
 * Presents three share grids as tabs (own works, model works and history) under one header with a
 * select-all button and a done button. Each tab is a ShareGridAdapter over its own data source,
 * and all three share the caller's source, the lesson callback and the select-all button.
 * currentTab follows the tab-switch listener, so both header buttons act only on the visible tab,
 * and the select-all label is synced again from that tab's select mode on every switch.
 */
package app.select;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;

import app.callbacks2.LessonCallback;
import app.callbacks2.ShareListCallback;
import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabMenuTitleFragment;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.subview.PageTabGroup;
import ui.subview.UISubviewBase;

public class MaterialTabsSubview extends RightBaseFragment2 {

    private ShareListCallback source;
    private LessonCallback callback;

    private ColorFiltButton selectAllButton;
    private ColorFiltButton doneButton;
    private ShareGridAdapter currentTab;
    private ShareGridAdapter myWorksTab;
    private ShareGridAdapter modelWorksTab;
    private ShareGridAdapter historyTab;

    public MaterialTabsSubview(BaseActivity context, ShareListCallback source, LessonCallback callback) {
        super(context);
        this.source = source;
        this.callback = callback;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        TabMenuTitleFragment tabMenuTitleFragment = new TabMenuTitleFragment();
        addHeaderView(tabMenuTitleFragment);
        selectAllButton = tabMenuTitleFragment.createButton(R.string.button_all_selected);
        doneButton = tabMenuTitleFragment.createButton(R.string.button_w_cheng);
        selectAllButton.setOnClickListener(this::onSelectAllClicked);
        doneButton.setOnClickListener(this::onDoneClicked);

        TabMenu tabMenu = tabMenuTitleFragment.getTabMenu();
        PageTabGroup pageTabGroup = new PageTabGroup(getFrameContainer());

        ShareRecordAdapter myWorks = new ShareRecordAdapter(getContext2());
        // Each source object is passed twice, filling two roles of the adapter.
        myWorksTab = new ShareGridAdapter(getContext2(), myWorks, myWorks, source, callback, selectAllButton);

        StoryShareSource storyShareSource = new StoryShareSource(getContext2());
        modelWorksTab = new ShareGridAdapter(getContext2(), storyShareSource, storyShareSource, source, callback, selectAllButton);

        ShareCellAdapter shareCellAdapter = new ShareCellAdapter(getContext2());
        historyTab = new ShareGridAdapter(getContext2(), shareCellAdapter, shareCellAdapter, source, callback, selectAllButton);

        // Set before any tab is selected, so the header buttons have a target from the start.
        currentTab = myWorksTab;

        // Pages are added in this order, so indices 0, 1 and 2 in onTabChanged map to these three
        // tabs.
        pageTabGroup.addPage(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.button_wdzp))
                , myWorksTab);
        pageTabGroup.addPage(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.button_mxzp))
                , modelWorksTab);
        pageTabGroup.addPage(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.button_lsdjj))
                , historyTab);

        pageTabGroup.setListener(this::onTabChanged);
        tabMenu.setClickAnimated();

        pageTabGroup.selectAt(0);
    }

    private void onTabChanged(int pageIndex, UISubviewBase cell, String menuId) {

        // An index outside 0 to 2 leaves currentTab unchanged.
        switch (pageIndex) {
            case 0:
                currentTab = myWorksTab;
                break;
            case 1:
                currentTab = modelWorksTab;
                break;
            case 2:
                currentTab = historyTab;
                break;
        }

        // The button follows the new tab's own select mode. Switching from a tab in select mode to
        // one that is not resets the label to select all.
        selectAllButton.setSelected(currentTab.selectMode);
        SkinUtils.setText(selectAllButton, currentTab.selectMode ? R.string.button_q_xiao : R.string.button_all_selected);
    }

    private void onSelectAllClicked(View view) {
        ClickTracker.onClick(view);
        // The button flips from its own state while the tab's mode toggles beside it; the two stay
        // aligned because every tab switch copies the tab's mode back onto the button.
        selectAllButton.setSelected(!selectAllButton.selected);
        SkinUtils.setText(selectAllButton, selectAllButton.selected ? R.string.button_q_xiao : R.string.button_all_selected);
        currentTab.toggleSelectMode();
    }

    private void onDoneClicked(View view) {
        ClickTracker.onClick(view);
        // Only the visible tab submits; selections in other tabs are not sent here.
        currentTab.submitAndFinish();
    }
}
