/*
 * Base class for fragments that show a pull-to-refresh media list with optional title, search and
 * tab headers. onRootViewReady creates the list and passes it to the subclass through
 * bindListView. The search bar and tab menu store a keyword and search type in fields, and each
 * change ends in the subclass's reloadData. The tab menu's titles depend on category; each tab
 * maps to a book type given to loadBookType before reloading. loadMediaList queries the user's
 * media and builds the tab menu once the reply arrives.
 */
package app.select;

import android.view.View;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.MediasResponse;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.RightBaseFragment2;

import ui.header.LegacyHeaderToolbar;
import ui.header.HeaderOneBtnTabbar;

import app.device.SizeUtils;

import app.search2.SearchListener;
import app.search2.SearchBarHelper;

import app.selrotro.TextProvider;

import app.helper.ViewStyleHelper;

import resource.SkinUtils;

/**
 * Subclasses provide the list binding, the book-type filter and the reload; this class only
 * decides when they are called.
 */
public abstract class TabbedMediaListFragment extends RightBaseFragment2 implements SearchListener {
    protected PullToRefreshListView listView;

    protected boolean showSearchHeader;

    /**
     * Passed negated to the search bar, so true here turns the search-type selector off.
     */
    protected boolean filterEnabled;

    /**
     * Chooses the tab set: 0 gives five tabs starting with the book tab, 1 adds an all tab in
     * front of four, 2 has a single tab, and other values add no titles.
     */
    protected int category = 0;

    /**
     * Once markInitialized has set this, setupTitleBar adds nothing. setupTitleBar does not set it
     * itself, so repeated calls add another header each time.
     */
    private boolean headerShown = false;

    protected TextProvider keywordProvider;

    protected eSearchType searchType = eSearchType.book;

    protected String keyword;

    private String title;

    public TabbedMediaListFragment(BaseActivity activity) {
        super(activity);
        // Reads the keyword field each time it is asked, so it follows the latest search without
        // being rebuilt.
        this.keywordProvider = new TextProvider() {
            @Override
            public String getLabel() {
                return keyword;
            }
        };
    }
    public TabbedMediaListFragment(BaseActivity activity, String title) {
        this(activity);
        this.title = title;
    }

    protected void setupTitleBar() {
        if(!headerShown) {
            // A null title falls back to the default string; an empty one is used as given.
            LegacyHeaderToolbar titleBar = new LegacyHeaderToolbar(activity,title==null? SkinUtils.getString(R.string.title_xznr) : title);
            addHeaderView(titleBar);
            if(showSearchHeader) {
                SearchBarHelper searchBarHelper = new SearchBarHelper();
                searchBarHelper.bindSearchBarToView(titleBar, SkinUtils.getString(R.string.title_dig_srkwmc), this);
            }
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        // A one-unit divider, scaled to the screen width.
        listView.setDividerHeight(SizeUtils.scaleWidth(1));
        bindListView(listView);

        // The typeface is applied to the inner list view, not to the pull-to-refresh wrapper.
        ViewStyleHelper.applyTypefaceRecursive(getContext2(), listView.getRefreshableView());
    }

    public abstract void bindListView(PullToRefreshListView listView);

    protected void setupTabMenu(boolean canLoadMore) {
        // With false, no tab bar or search header is added.
        if(canLoadMore) {
            HeaderOneBtnTabbar oneButtonTabbar = new HeaderOneBtnTabbar();
            addHeaderView(oneButtonTabbar);

            final TabMenu tabMenu = oneButtonTabbar.getTabMenu();
            tabMenu.setSubTabPortStyle();

            SearchBarHelper searchBarHelper = new SearchBarHelper();
            searchBarHelper.bindSearchWithTypeSelector(getContext2(), !filterEnabled, oneButtonTabbar.getSearchView(), SkinUtils.getString(R.string.description_qsrkbmc), SkinUtils.getString(R.string.description_qsrkbmc), this, TabbedMediaListFragment.this::onSearchTypeChanged);

            switch (category) {
                case 0:
                    tabMenu .addTitles(SkinUtils.getString(R.string.title_k_ben),SkinUtils.getString(R.string.title_s_pin),SkinUtils.getString(R.string.title_ppt),SkinUtils.getString(R.string.title_y_pin),SkinUtils.getString(R.string.title_sppy));
                    break;
                case 1:
                    tabMenu .addTitles(SkinUtils.getString(R.string.description_q_bu),SkinUtils.getString(R.string.title_k_ben),SkinUtils.getString(R.string.title_s_pin),SkinUtils.getString(R.string.title_ppt),SkinUtils.getString(R.string.title_y_pin));
                    break;
                case 2:
                    tabMenu .addTitles(SkinUtils.getString(R.string.title_sppy));
                    break;
                default:
                    break;
            }

            tabMenu.setOnItemClickListener((View clickedView, final int position)->{
                // The tab is highlighted before the filter changes, and reloadData always runs
                // afterwards, even for positions that map to no type.
                tabMenu.setSelectedIndex(position);
                switch (position) {
                    case 0:
                        if (category == 2) {
                            loadBookType(eBookType.dubbing_video);
                        }else if (category == 1) {
                            loadBookType(eBookType.all);
                        }
                        else {
                            loadBookType(eBookType.book);
                        }
                        break;
                    case 1:
                        if (category == 1) {
                            loadBookType(eBookType.book);
                        }else {
                            loadBookType(eBookType.video);
                        }
                        break;
                    case 2:
                        if (category == 1) {
                            loadBookType(eBookType.video);
                        }else {
                            loadBookType(eBookType.slide);
                        }
                        break;
                    case 3:
                        if (category == 1) {
                            loadBookType(eBookType.slide);
                        }else {
                            loadBookType(eBookType.audio);
                        }
                        break;
                    case 4:
                        if (category == 1) {
                            loadBookType(eBookType.audio);
                        }else {
                            loadBookType(eBookType.dubbing_video);
                        }
                        break;
                    default:
                        break;
                }
                reloadData();
            });
        }
    }

    protected abstract void loadBookType(final eBookType bookType);

    public abstract void reloadData();

    private void onSearchTypeChanged(final eSearchType searchType) {
        // Only stored; the new type takes effect on the next search or reload.
        this.searchType = searchType;
    }

    @Override
    public void onCleared() {
        // Clearing the search resets both the keyword and the type to book before reloading.
        keyword = null;
        searchType = eSearchType.book;
        reloadData();
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
        canLoadMore();
    }

    private boolean canLoadMore() {
        return false;
    }

    @Override
    public void onSearch(String key) {
        // The new keyword reaches the subclass through the field and keywordProvider when
        // reloadData runs.
        keyword = key;
        reloadData();
    }

    public void markInitialized() {
        this.headerShown = true;
    }

    protected void loadMediaList() {
        // The reply's content is not used; the call only delays building the tab menu until the
        // service answers.
        ServiceRegistry.questionService.queryMyMedias(eBookType.all, eMyMediaQueryType.ugc, 0, 19, null, this::onMediaLoaded);
    }

    private void onMediaLoaded(MediasResponse mediasResponse, Exception e) {
        // Runs even when the reply carries an error, so each completed call adds another tab bar.
        setupTabMenu(true);
    }
}
