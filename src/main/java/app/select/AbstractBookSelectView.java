/*
 * Builds a content-selection panel: a header with a title, optional search controls and an
 * optional tab strip, above a pull-to-refresh list in the portrait app or a grid otherwise.
 * Loading is left to subclasses through refreshList and setBookType. keyword, searchType and the
 * chosen tab are the shared state subclasses read when they reload. In portrait, search goes
 * through SearchBarHelper with this view as its SearchListener. In landscape, one filter button
 * toggles between opening a keyword dialog and clearing the active keyword; subclasses set
 * searchable and tabIndex before setupTitleBar and initTabMenu build the header from them.
 */
package app.select;

import android.text.TextUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.MediasResponse;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import ui.header.HeaderOneBtnTabbar;

import app.device.SizeUtils;

import app.search2.SearchBarHelper;
import app.search2.SearchListener;

import app.helper.ViewStyleHelper;

import app.selrotro.TextProvider;

import resource.SkinUtils;

import tracking.ClickTracker;

public abstract class AbstractBookSelectView extends RightBaseFragment2 implements SearchListener {
    /**
     * When false, setupTitleBar adds only the title, with no search bar or filter button.
     */
    protected boolean searchable;

    /**
     * Current search text, read by subclasses on reload and through keywordSource; null means no
     * keyword filter.
     */
    protected String keyword;
    /**
     * Every path that clears the keyword puts this back to book.
     */
    protected eSearchType searchType = eSearchType.book;
    protected boolean isHalf;
    /**
     * Chooses which tab titles initTabMenu adds; value 2 gives a single tab, which onTabSelected
     * maps from position 0 to dubbing_video.
     */
    protected int tabIndex = 0;
    protected PullToRefreshAdapterViewBase listView;
    /**
     * Set only by the keyword dialogs; while true in landscape, the next filter-button press
     * clears the keyword instead of opening a dialog.
     */
    private boolean hasKeyword = false;
    /**
     * Once markInited has run, setupTitleBar does nothing; nothing here sets it back to false.
     */
    private boolean inited = false;
    /**
     * Assigned only on landscape paths or through setFilterButton, so it stays null in portrait
     * unless a caller sets it.
     */
    private ColorFiltButton filterButton;
    private String title;

    /**
     * Returns the keyword at call time, so it follows every change and yields null after a clear.
     */
    protected TextProvider keywordSource = new TextProvider() {
        @Override
        public String getLabel() {
            return keyword;
        }
    };

    public AbstractBookSelectView(BaseActivity context, String title, boolean compactMode) {
        super(context, compactMode);
        this.title = title;
    }

    private void onFilterClick(View view) {
        ClickTracker.onClick(view);
        showKeywordInput();
    }

    /**
     * Position maps to book type: 0 book, 1 video, 2 slide, 3 audio, 4 dubbing_video. When
     * tabIndex is 2, the only tab is at position 0 and maps to dubbing_video instead. Any other
     * position keeps the previous type but still reloads.
     */
    private void onTabSelected(TabMenu tabMenu, View v, int selectedIndex) {
        tabMenu.setSelectedIndex(selectedIndex);
        // The filter button exists only outside the portrait app, so its state is refreshed only
        // there.
        if (!AppBootstrap.isPortraitApp()) {
            filterButton.refreshState();
        }

        switch (selectedIndex) {
            case 0:
                if (tabIndex == 2) {
                    setBookType(eBookType.dubbing_video);
                } else {
                    setBookType(eBookType.book);
                }
                break;

            case 1:
                setBookType(eBookType.video);
                break;

            case 2:
                setBookType(eBookType.slide);
                break;

            case 3:
                setBookType(eBookType.audio);
                break;

            case 4:
                setBookType(eBookType.dubbing_video);
                break;
        }

        refreshList();
    }

    /**
     * Requests page 0, size 19, of the user's ugc media of every book type. The response and any
     * exception are not inspected, so the tab menu with the question tab is built on any outcome.
     */
    protected void loadUgcMedias() {
        ServiceRegistry.questionService.getMyMediasWithoutPermission(eBookType.all, eMyMediaQueryType.ugc, 0, 19, null, new ResponseCallback<MediasResponse>() {
            @Override
            public void onResult(MediasResponse response, Exception exception) {
                initTabMenu(true);
            }
        });
    }

    /**
     * Search-bar entry point: unlike the dialog paths, it leaves hasKeyword and the button style
     * alone and accepts empty text.
     */
    @Override
    public void onSearch(String keyword) {
        this.keyword = keyword;
        refreshList();
    }

    /**
     * Called once from onRootViewReady with the grid, only outside the portrait app.
     */
    public abstract void bindGridView(PullToRefreshGridView pullToRefreshGridView);

    /**
     * Portrait counterpart of bindGridView; the default does nothing.
     */
    public void bindListView(PullToRefreshListView pullToRefreshListView) {
    }

    private void onSearchClick(View view) {
        ClickTracker.onClick(view);
        showKeywordInput();
    }

    /**
     * Empty or null input changes nothing, so the dialog closes without a reload. Otherwise the
     * button turns into a cancel button, matching hasKeyword so the next press clears.
     */
    private void onInputKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            hasKeyword = true;
            this.keyword = keyword;
            LiveContentSubview.styleCancelButton(filterButton, compactMode);
            filterButton.refreshState();
            refreshList();
        }
    }

    /**
     * Same steps as onInputKeyword but without the empty check, so an empty string becomes the
     * keyword and sets hasKeyword.
     */
    private void onFilterKeyword(String keyword) {
        hasKeyword = true;
        this.keyword = keyword;
        LiveContentSubview.styleCancelButton(filterButton, compactMode);
        filterButton.refreshState();
        refreshList();
    }

    // Clears an active keyword filter in landscape mode; returns true when one was cleared.
    private boolean clearKeywordFilter() {
        if (!AppBootstrap.isPortraitApp()) {
            if (hasKeyword && null != filterButton) {
                hasKeyword = false;
                this.keyword = null;

                // The type resets together with the keyword, so the next search starts from book.
                searchType = eSearchType.book;
                LiveContentSubview.styleSearchButton(filterButton, compactMode);
                filterButton.refreshState();
                refreshList();

                return true;
            }
        }

        return false;
    }

    /**
     * Resets keyword and type for the search bar but leaves hasKeyword and the filter button style
     * as they are.
     */
    @Override
    public void onCleared() {
        this.keyword = null;
        this.searchType = eSearchType.book;
        refreshList();
    }

    /**
     * Subclasses reload from keyword, searchType and the book type last passed to setBookType.
     */
    public abstract void refreshList();

    /**
     * onTabSelected calls this right before refreshList, so the new type must be stored by the
     * time it returns.
     */
    protected abstract void setBookType(eBookType bookType);

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // The content style follows orientation. The casts below rely on createContentView
        // returning the matching widget: the app's list class in portrait, the library grid
        // otherwise.
        listView = (PullToRefreshAdapterViewBase) createContentView(AppBootstrap.isPortraitApp() ? iRightBaseViewListener.eContentStyle.ePullToRefreshList : iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        if (AppBootstrap.isPortraitApp()) {
            ((PullToRefreshListView) listView).setDividerHeight(SizeUtils.scaleWidth(1));
            bindListView((PullToRefreshListView) listView);
        } else {
            bindGridView((PullToRefreshGridView) listView);
        }
        ViewStyleHelper.applyTypefaceRecursive(getContext2(), listView.getRefreshableView());
    }

    public String getTitle() {
        return this.title;
    }

    public void setFilterButton(ColorFiltButton colorFiltButton) {
        this.filterButton = colorFiltButton;
        this.filterButton.setOnClickListener(view -> onSearchClick(view));
    }

    /**
     * Builds the header once. The title falls back to a default string when none was given, and
     * each call made before markInited adds another header.
     */
    protected void setupTitleBar() {
        if (!inited) {
            HeaderTitleFragment headerTitle = new HeaderTitleFragment(null == title ? SkinUtils.getString(R.string.title_xznr) : title
                    , false, compactMode);
            addHeaderView(headerTitle);

            if (searchable) {
                if (AppBootstrap.isPortraitApp()) {
                    SearchBarHelper bar = new SearchBarHelper();
                    // The portrait search bar sits inside the title view with !isHalf as its
                    // second argument; picking a type only stores searchType, without reloading.
                    bar.bindSearchWithTypeSelector(getContext2(),
                            !this.isHalf,
                            headerTitle.getView(),
                            SkinUtils.getString(R.string.title_dig_srkwmc),
                            SkinUtils.getString(R.string.title_dig_srkwmc),
                            this,
                            type -> this.setSearchTypeFromFilter(type));

                } else {
                    // Landscape uses a text button in the title as the filter button, wired to
                    // showKeywordInput.
                    this.filterButton = headerTitle.addTextButton(SkinUtils.getString(R.string.button_s_suo));
                    setFilterButton(this.filterButton);
                }
            }
        }
    }

    /**
     * Acts as a toggle: with an active landscape keyword it only clears it. Otherwise it opens a
     * dialog whose type picker sets searchType at once, even when the input is then left empty.
     */
    public void showKeywordInput() {
        if (clearKeywordFilter()) {
            return;
        }

        SearchTypeDialog dialog = new SearchTypeDialog(
                getContext2(),
                SkinUtils.getString(R.string.button_s_suo),
                "",
                SkinUtils.getString(R.string.description_qsrkbmc),
                input -> onInputKeyword(input));
        dialog.setSearchTypeListener(type -> setSearchTypeFromInput(type));
        dialog.show();
    }

    /**
     * Same toggle as showKeywordInput, but with a plain input dialog and no type picker; the input
     * goes to onFilterKeyword.
     */
    public void showKeywordDialog() {
        if (clearKeywordFilter()) {
            return;
        }

        new InputDialog(
                getContext2(),
                SkinUtils.getString(R.string.button_s_suo),
                "",
                SkinUtils.getString(R.string.description_qsrkbmc),
                input -> onFilterKeyword(input))
                .show();
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
        // Any focus change, gained or lost, drops an active landscape keyword and reloads.
        clearKeywordFilter();
    }

    /**
     * Does nothing when hasQuestionTab is false; otherwise adds a tab bar header below the headers
     * already present.
     */
    protected void initTabMenu(boolean hasQuestionTab) {
        if (hasQuestionTab) {
            HeaderOneBtnTabbar headerBar = new HeaderOneBtnTabbar(compactMode);
            addHeaderView(headerBar);

            TabMenu tabMenu = headerBar.getTabMenu();

            if (AppBootstrap.isPortraitApp()) {
                tabMenu.setSubTabPortStyle();

                SearchBarHelper bar = new SearchBarHelper();
                bar.bindSearchWithTypeSelector(getContext2(),
                        !this.isHalf,
                        headerBar.getView(),
                        SkinUtils.getString(R.string.title_dig_srkwmc),
                        SkinUtils.getString(R.string.title_dig_srkwmc),
                        this,
                        type -> this.setSearchTypeFromTab(type));

            } else {
                if (compactMode) {
                    tabMenu.setSubTabDialogStyle();
                }

                // The bar's button is cast to ColorFiltButton and replaces any filter button set
                // earlier, now wired to onFilterClick.
                this.filterButton = (ColorFiltButton) headerBar.getButton();
                {
                    // Starts in search style; onInputKeyword switches it to cancel style and
                    // clearKeywordFilter switches it back.
                    LiveContentSubview.styleSearchButton(filterButton, compactMode);

                    this.filterButton.setOnClickListener(view -> onFilterClick(view));
                }
            }

            // Title order must match the positions in onTabSelected. tabIndex 0 gives five tabs, 1
            // gives four without dubbing, and 2 gives only the dubbing tab; other values add none.
            switch (tabIndex) {
                case 0:
                    tabMenu.addTitles(
                            SkinUtils.getString(R.string.title_k_ben),
                            SkinUtils.getString(R.string.title_s_pin),
                            SkinUtils.getString(R.string.title_ppt),
                            SkinUtils.getString(R.string.title_y_pin),
                            SkinUtils.getString(R.string.title_sppy)
                    );
                    break;
                case 1:

                    tabMenu.addTitles(
                            SkinUtils.getString(R.string.title_k_ben),
                            SkinUtils.getString(R.string.title_s_pin),
                            SkinUtils.getString(R.string.title_ppt),
                            SkinUtils.getString(R.string.title_y_pin)
                    );
                    break;

                case 2:
                    tabMenu.addTitles(
                            SkinUtils.getString(R.string.title_sppy)
                    );
                    break;
            }

            tabMenu.setOnItemClickListener((v, position) -> onTabSelected(tabMenu, v, position));
        }
    }

    /**
     * This and the next two setters each just store the type; whichever source fires last wins,
     * and none of them reloads.
     */
    private void setSearchTypeFromTab(eSearchType selectedSearchType) {
        searchType = selectedSearchType;
    }

    private void setSearchTypeFromInput(eSearchType selectedSearchType) {
        searchType = selectedSearchType;
    }

    private void setSearchTypeFromFilter(eSearchType selectedSearchType) {
        searchType = selectedSearchType;
    }

    /**
     * Call after the first setupTitleBar so later calls add no headers.
     */
    public void markInited() {
        inited = true;
    }
}
