/*
 * Builds a three-tab page of live content lists (mine, school, library), each a
 * LiveContentSubview, and routes one shared sort menu and one shared search button to whichever
 * page is current. The field currentContent tracks the selected page: the tab listener updates it,
 * and the sort and search handlers act on it. The sort menu opens a dropdown whose two items set
 * sort mode 0 or 1 on the current page and relabel the menu. initPages must run before any of
 * these handlers, since it creates the controls and pages they use.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;

import app.ui.fragment.TabMenuPageFragment;

import tracking.ClickTracker;

import app.callbacks2.ShareCallback;

import resource.SkinUtils;

public class LiveContentTabsSubview extends TabMenuPageFragment {

    private LiveContentSubview mineContent;
    private LiveContentSubview schoolContent;
    private LiveContentSubview libraryContent;
    /**
     * The page that search and sort actions go to. It starts as mineContent to match the first tab
     * and changes only in the tab listener.
     */
    private LiveContentSubview currentContent;
    private SheetMenuControllerView sortMenu;
    private ColorFiltButton searchButton;

    protected ShareCallback shareCallback;

    public LiveContentTabsSubview(BaseActivity subHost, ShareCallback shareCB) {
        super(subHost);
        shareCallback = shareCB;
    }

    public LiveContentTabsSubview(BaseActivity subHost, ShareCallback shareCB, boolean fullScreen) {
        super(subHost, fullScreen);
        shareCallback = shareCB;
    }

    @Override
    public void initPages() {
        // Both controls are created before the pages because each page receives searchButton in
        // setup.
        sortMenu = createSheetMenu();
        searchButton = createIconButton(R.string.button_s_suo);
        sortMenu.setText(SkinUtils.getString(R.string.button_sort_wjj_time));
        // Tapping the sort control opens the sort dropdown through onSearchClick.
        sortMenu.setOnClickListener(this::onSearchClick);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The search goes to whichever page is current at the moment of the click, not to
                // the page that was current at setup.
                getCurrentSubview().onSearchButtonClick();
            }
        });

        mineContent = new LiveContentSubview(getContext2(), shareCallback, compactMode);
        // Each page gets the same id value "0", its own content type and the shared search button.
        mineContent.setup(String.valueOf(0), LiveContentSubview.eLiveContentType.Mine, searchButton, false);
        schoolContent = new LiveContentSubview(getContext2(), shareCallback, compactMode);
        schoolContent.setup(String.valueOf(0), LiveContentSubview.eLiveContentType.School, searchButton, false);
        libraryContent = new LiveContentSubview(getContext2(), shareCallback, compactMode);
        libraryContent.setup(String.valueOf(0), LiveContentSubview.eLiveContentType.Library, searchButton, false);
        currentContent = mineContent;

        addTab(SkinUtils.getString(R.string.title_living_wdkj), mineContent, compactMode);
        addTab(SkinUtils.getString(R.string.title_living_xxkj), schoolContent, compactMode);
        addTab(SkinUtils.getString(R.string.title_living_kjk), libraryContent, compactMode);

        // Switch the active page; the library tab hides the sort menu
        setTabClickListener(new TabClickListener() {

            @Override
            public void onTabClick(View v, int position) {
                // A position outside 0 to 2 leaves the current page unchanged, but the label
                // refresh and clearSearch below still run.
                switch (position) {
                    case 0:
                        currentContent = mineContent;
                        sortMenu.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        currentContent = schoolContent;
                        sortMenu.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        currentContent = libraryContent;
                        sortMenu.setVisibility(View.GONE);
                        break;
                }
                // The label shows the sort mode the page keeps: 1 is name, 0 (its start) is time.
                sortMenu.setText(SkinUtils.getString(currentContent.getSortMode() == 1
                        ? R.string.button_sort_wjj_name : R.string.button_sort_wjj_time));
                // clearSearch runs on the newly selected page, so it starts each visit without a
                // search applied.
                getCurrentSubview().clearSearch();
            }
        });
    }


    private LiveContentSubview getCurrentSubview() {
        return currentContent;
    }

    private void onSearchClick(View v) {
        ClickTracker.onClick(v);
        showSortMenu();
    }

    private void onSortMenuDismiss() {
        sortMenu.setArrowUp(false);
    }

    /**
     * The dropdown is anchored to sortMenu and dimmed, and it is set to stay open. Closing it
     * calls onSortMenuDismiss, which points the arrow back down.
     */
    private void showSortMenu() {
        SheetMenuDialog.SheetMenuBuilder menuBuilder = new SheetMenuDialog.SheetMenuBuilder();

        menuBuilder.addItem(SkinUtils.getString(R.string.button_sort_wjj_time), v -> onSortByTimeClick(v));
        menuBuilder.addItem(SkinUtils.getString(R.string.button_sort_wjj_name), v -> onSortByNameClick(v));

        menuBuilder.setDismissListener(() -> onSortMenuDismiss());
        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        menuBuilder.setTitleRes(200);
        menuBuilder.setKeepOpen(true);
        menuBuilder.setActivityAndAnchor(getContext2(), sortMenu);

        menuBuilder.buildDropDownDimmed();
    }

    /**
     * Mode 0 (time) is applied to the current page only. The other pages keep their own mode, and
     * the tab listener reads that mode back for the label.
     */
    private void onSortByTimeClick(View v) {
        ClickTracker.onClick(v);
        sortMenu.setText(SkinUtils.getString(R.string.button_sort_wjj_time));
        sortMenu.setArrowUp(false);
        if (getCurrentSubview() != null) {
            getCurrentSubview().setSortMode(0);
        }
    }

    /**
     * Does the same as onSortByTimeClick but with mode 1 (name). If no page is current, the null
     * guard skips the mode change, but the label still updates.
     */
    private void onSortByNameClick(View v) {
        ClickTracker.onClick(v);
        sortMenu.setText(SkinUtils.getString(R.string.button_sort_wjj_name));
        sortMenu.setArrowUp(false);
        if (getCurrentSubview() != null) {
            getCurrentSubview().setSortMode(1);
        }
    }
}
