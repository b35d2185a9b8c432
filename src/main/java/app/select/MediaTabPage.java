/*
 * Builds three MultiSelectSharePage tabs (myWorksTab, mixedWorksTab, historyTab) in
 * onRootViewReady. Each tab reads from its own source, and all of them share the item listener and
 * lesson callback from the constructor. A PageTabGroup links the header TabMenu to the pages. Its
 * selection listener keeps currentTab pointing at the shown page, so refreshCurrentTab acts on
 * that page.
 */
package app.select;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;

import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabMenuTitleFragment;

import app.device.SizeUtils;

import app.callbacks2.LessonCallback;
import app.callbacks2.ShareListCallback;

import ui.subview.PageTabGroup;
import ui.subview.UISubviewBase;

import resource.SkinUtils;

public class MediaTabPage extends RightBaseFragment2 {

    private ShareListCallback itemListener;
    private LessonCallback itemFactory;

    public MediaTabPage(BaseActivity hostActivity, ShareListCallback itemListener, LessonCallback lessonCreator) {
        super(hostActivity);
        this.itemListener = itemListener;
        this.itemFactory = lessonCreator;
    }

    /**
     * All four tab fields stay null until onRootViewReady runs.
     */
    private MultiSelectSharePage myWorksTab;
    private MultiSelectSharePage mixedWorksTab;
    private MultiSelectSharePage historyTab;
    private MultiSelectSharePage currentTab;
    /**
     * The index follows the order of the addPage calls below (0, 1, 2); any other index leaves
     * currentTab unchanged.
     */
    private void onTabSelected(int index, UISubviewBase subview, String title) {
        switch (index) {
            case 0:
                currentTab = myWorksTab;
                break;
            case 1:
                currentTab = mixedWorksTab;
                break;
            case 2:
                currentTab = historyTab;
                break;
        }
    }


    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        TabMenuTitleFragment tabMenuTitleFragment = new TabMenuTitleFragment();
        addHeaderView(tabMenuTitleFragment);
        TabMenu subTabMenu = tabMenuTitleFragment.getTabMenu();
        subTabMenu.setSubTabPortStyle();
        subTabMenu.setPadding(SizeUtils.scaleHeight(32), 0, SizeUtils.scaleHeight(32), 0);

        PageTabGroup subViewGroup = new PageTabGroup(getFrameContainer());
        //创建tab列表项的数据源
        ShareRecordAdapter adapter = new ShareRecordAdapter(getContext2());
        StoryShareSource storyShareSource = new StoryShareSource(getContext2());
        ShareCellAdapter historyAdapter = new ShareCellAdapter(getContext2());

        // Each source object is passed twice, filling two constructor roles of the page.
        myWorksTab = new MultiSelectSharePage(getContext2(), adapter, adapter, itemListener, itemFactory);
        mixedWorksTab = new MultiSelectSharePage(getContext2(), storyShareSource, storyShareSource, itemListener, itemFactory);
        historyTab = new MultiSelectSharePage(getContext2(), historyAdapter, historyAdapter, itemListener, itemFactory);
        // Set directly so that currentTab is valid even if selectAt(0) does not invoke the
        // listener.
        currentTab = myWorksTab;

        subViewGroup.addPage(subTabMenu.addTabAndGetView(SkinUtils.getString(R.string.button_wdzp)), myWorksTab);
        subViewGroup.addPage(subTabMenu.addTabAndGetView(SkinUtils.getString(R.string.button_mxzp)), mixedWorksTab);
        subViewGroup.addPage(subTabMenu.addTabAndGetView(SkinUtils.getString(R.string.button_lsdjj)), historyTab);
        // After setup, this listener is the only thing that moves currentTab.
        subViewGroup.setListener((i, subview, title) -> MediaTabPage.this.onTabSelected(i, subview, title));
        subTabMenu.setClickAnimated();
        subViewGroup.selectAt(0);
    }

    /**
     * Toggles select mode on whichever tab is shown; calling it before onRootViewReady throws a
     * NullPointerException because currentTab is still null.
     */
    public void refreshCurrentTab() {
        currentTab.toggleSelectMode();
    }
}
