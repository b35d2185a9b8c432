/*
 * Builds a reading-content picker with one tab per sub-category of a chosen top-level category.
 * onRootViewReady wires the tab bar, search and confirm buttons, then calls loadSubassemblies.
 * That method turns area configuration into categories, selects the first one, and has
 * loadCategories fetch its sub-categories as SharePickerFragment tabs. The category menu opened by
 * getTouchListener swaps the category and rebuilds the tabs. Search state (searchActive, keyword,
 * searchType) applies to the selected tab's list, defaultList, and is reset when the tab or
 * category changes. In share mode, confirm finishes the activity with an intent filled by the
 * LessonCallback.
 */
package app.select;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.callbacks2.LessonCallback;
import app.callbacks2.ShareCallback;
import app.helper.ViewStyleHelper;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eApplyType;
import com.quanevan.service.apppages.model.eAreaType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.SharePickerFragment;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;
import resource.SkinUtils;
import ui.subview.LayoutSubview;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

public class ReadFragment extends LayoutSubview {
    private TabMenu tabMenu;
    private PageTabBar pageAdapter;
    protected ShareCallback service;
    /**
     * Holds only top-level categories that passed the apply-type filter. Menu positions index
     * straight into this list.
     */
    private List<LSCategory> categories;
    private LSCategory selectedCategory;
    private ColorFiltButton searchButton;
    private String keyword;
    private ColorFiltButton confirmButton;
    /**
     * True while a keyword is applied and the search button shows its cancel style. The next
     * search click then clears the search instead of opening a dialog.
     */
    private boolean searchActive;
    private eShowType shareType;
    public List<SShare> selectedShares;
    /**
     * Parallel to categories: entry i is the title of categories.get(i). This is what lets a menu
     * position map back to a category.
     */
    private String[] categoryTitles;
    private LSSheetMenu sheetMenu;
    /**
     * The last menu position chosen, highlighted when the menu is next shown.
     */
    private int selectedIndex;
    /**
     * Set when the menu is requested before sheetMenu exists, together with anchorView.
     * loadSubassemblies shows the menu once it is built.
     */
    private boolean pendingMenu;
    private View anchorView;
    private eSearchType searchType;
    /**
     * Compared by isShareMode. Only the five-argument constructor assigns it, so otherwise it
     * stays null.
     */
    private String source;
    private LessonCallback callback;
    private boolean fromMaterial;
    private boolean dialogStyle;
    /**
     * The list of the previously selected tab. It is kept so that an active search can be cleared
     * from it when another tab is chosen.
     */
    private SharePickerFragment currentList;
    /**
     * The list of the most recently selected tab. Search actions apply to it.
     */
    private SharePickerFragment defaultList;

    /**
     * Uses the normal layout and leaves source and callback null, so this instance is never in
     * share mode.
     */
    public ReadFragment(BaseActivity activity, ShareCallback service, boolean fromMaterial) {
        super(activity, R.layout.fragment_read);
        this.categories = new ArrayList<LSCategory>();
        this.keyword = null;
        this.shareType = eShowType.eNormal;
        this.selectedShares = new ArrayList<SShare>();
        this.searchType = eSearchType.book;
        this.service = service;
        this.fromMaterial = fromMaterial;
    }

    private void showSearchDialog() {
        // Unlike the typed dialog, this accepts an empty string as a keyword. The current
        // searchType is kept. It does nothing until a tab is selected and defaultList is
        // assigned.
        new InputDialog(this.getContext2(), SkinUtils.getString(R.string.button_s_suo),
                "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(final String input) {
                if (defaultList == null) {
                    return;
                }
                searchActive = true;
                keyword = input;
                LiveContentSubview.styleCancelButton(searchButton, dialogStyle);
                defaultList.setSearch(keyword, searchType);
                searchButton.refreshColor();
                defaultList.refresh();
            }
        }).show();
    }

    /**
     * Tries the manage, teacher and student read areas in that order and uses the first list that
     * is not null. Items with apply type link, newLink or book are skipped. For example, three
     * configured items whose second is a link give two categories, and the first becomes selected.
     * If nothing survives, selectedCategory stays null, no sub-categories are loaded, and no menu
     * is built.
     */
    private void loadSubassemblies() {
        List<SubassemblyBean> subassemblyLists = AppBootstrap.appRuntime.getNoveltyConfig().template.getSubassemblyListByAreaType(eAreaType.manage_readArea);
        if (subassemblyLists == null) {
            subassemblyLists = AppBootstrap.appRuntime.getNoveltyConfig().template.getSubassemblyListByAreaType(eAreaType.tea_readArea);
        }
        if (subassemblyLists == null) {
            subassemblyLists = AppBootstrap.appRuntime.getNoveltyConfig().template.getSubassemblyListByAreaType(eAreaType.stu_readArea);
        }
        if (subassemblyLists != null && subassemblyLists.size() > 0) {
            for (final SubassemblyBean subassemblyBean : subassemblyLists) {
                final LSCategory lsCategory = new LSCategory();
                lsCategory.title = subassemblyBean.getItemTitle();
                lsCategory.id = subassemblyBean.moduleId;
                final eApplyType moduleApplyType = subassemblyBean.moduleApplyType;
                if (moduleApplyType != eApplyType.link && moduleApplyType != eApplyType.newLink && moduleApplyType != eApplyType.book) {
                    this.categories.add(lsCategory);
                }
            }
            if (this.categories.size() > 0) {
                this.selectedCategory = this.categories.get(0);
                final ArrayList<String> list = new ArrayList<String>();
                for (final LSCategory lsCategory2 : this.categories) {
                    list.add(lsCategory2.title);
                }
                this.categoryTitles = list.toArray(new String[list.size()]);
                // The menu exists only when there is at least one category. Until then, showMenu
                // only records the request.
                this.sheetMenu = new LSSheetMenu(this.activity, this.categoryTitles);
                // A menu requested before the categories were loaded is shown now.
                if (this.pendingMenu) {
                    this.pendingMenu = false;
                    this.showMenu(this.anchorView);
                }
            }
        }
        if (this.selectedCategory != null) {
            this.loadCategories();
        }
    }



    private boolean isShareMode() {
        // The literal is the receiver of equals, so a null source yields false.
        return "eFromPractiseSelect".equals(this.source) || "eFromListenMusic".equals(this.source) || "eFromLetureBooks".equals(this.source);
    }

    /**
     * Returns true only when a search was active. This makes the search button act as a cancel
     * toggle. The search type goes back to book, and the list reloads without a keyword.
     */
    private boolean clearSearch() {
        if (this.searchActive && this.searchButton != null) {
            this.searchActive = false;
            this.keyword = null;
            this.searchType = eSearchType.book;
            LiveContentSubview.styleSearchButton(this.searchButton, this.dialogStyle);
            this.searchButton.refreshColor();
            this.defaultList.setSearch(this.keyword, this.searchType);
            this.defaultList.refresh();
            return true;
        }
        return false;
    }

    private void onSearchClick() {
        if (this.clearSearch()) {
            return;
        }
        // With a material source or a configured material library, a plain keyword dialog is used.
        // Otherwise the dialog also offers a search type.
        if (this.fromMaterial || AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
            this.showSearchDialog();
        } else {
            this.showSearchDialogWithType();
        }
    }

    private void showMenu(final View view) {
        // Without a menu yet, the anchor is stored and the menu is shown later from
        // loadSubassemblies.
        if (this.sheetMenu == null) {
            this.anchorView = view;
            this.pendingMenu = true;
            return;
        }
        final int[] r = ViewStyleHelper.getScreenSize(this.getContext2());
        final int[] array = new int[2];
        view.getLocationInWindow(array);
        this.sheetMenu.setSelectedPosition(this.selectedIndex);
        // The second value from getScreenSize minus the anchor's window y. For example, 1920 and
        // 300 give 1620, which is passed to the menu in both styles.
        final int n = r[1] - array[1];
        if (this.dialogStyle) {
            this.sheetMenu.useDialogStyle();
            this.sheetMenu.showInDialog(view, n);
        } else {
            this.sheetMenu.setStyle(LSSheetMenu.Style.normal);
            // The menu width is 250 scaled by the runtime's horizontal scaler.
            this.sheetMenu.showAt(view, AppBootstrap.appRuntime.dimenScaler.scaleX(250), 0, 5, true, n);
        }
        // The listener is set again on every show. The same menu instance is reused, so the latest
        // listener is the one in effect.
        this.sheetMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int selectedIndex, final long n) {
                ClickTracker.trackItemClick(adapterView, view, selectedIndex, n);
                // Changing category drops every tab and clears currentList. The next tab selection
                // then starts fresh, with no earlier list whose search needs clearing. Search
                // state is reset before the sub-categories are reloaded.
                ReadFragment.this.selectedIndex = selectedIndex;
                ReadFragment.this.selectedCategory = ReadFragment.this.categories.get(selectedIndex);
                ReadFragment.this.tabMenu.removeAllViews();
                ReadFragment.this.pageAdapter.clearTabs();
                ReadFragment.this.currentList = null;
                ReadFragment.this.searchActive = false;
                ReadFragment.this.keyword = null;
                ReadFragment.this.searchType = eSearchType.book;
                LiveContentSubview.styleSearchButton(ReadFragment.this.searchButton, ReadFragment.this.dialogStyle);
                ReadFragment.this.searchButton.refreshColor();
                ReadFragment.this.loadCategories();
            }
        });
    }

    private void showSearchDialogWithType() {
        final SearchTypeDialog searchTypeDialog = new SearchTypeDialog(this.getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(final String input) {
                // An empty keyword is ignored, as is any input before a tab has set defaultList.
                if (!TextUtils.isEmpty(input) && defaultList != null) {
                    searchActive = true;
                    keyword = input;
                    LiveContentSubview.styleCancelButton(searchButton, dialogStyle);
                    searchButton.refreshColor();
                    defaultList.setSearch(keyword, searchType);
                    defaultList.refresh();
                }
            }
        });
        searchTypeDialog.setSearchTypeListener(new SearchTypeDialog.OnSearchTypeChangedListener() {
            @Override
            public void onSearchTypeChanged(final eSearchType searchType) {
                // The chosen type is stored as soon as it changes, so it stays in effect even if
                // no keyword is confirmed.
                ReadFragment.this.searchType = searchType;
            }
        });
        searchTypeDialog.show();
    }

    @Override
    public void onRootViewReady() {
        this.tabMenu = (TabMenu) this.findView3(R.id.tab_menu);
        // Dialog styling is applied to the tab menu before any tabs are added.
        if (this.dialogStyle) {
            this.tabMenu.setSubTabDialogStyle();
        }
        this.pageAdapter = new PageTabBar((ViewGroup) this.findView3(R.id.layout_frame));
        (this.searchButton = (ColorFiltButton) this.findView3(R.id.cfb_search)).setVisibility(View.VISIBLE);
        this.confirmButton = (ColorFiltButton) this.findView3(R.id.cfb_Confirm);
        LiveContentSubview.styleSearchButton(this.searchButton, this.dialogStyle);
        this.pageAdapter.setPageListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(final View view, final UISubviewBase uiSubviewBase) {
                // When the tab changes while a search is active, the previous list's search is
                // cleared and it reloads. The shared search state then resets, so a keyword does
                // not linger on a hidden tab.
                ReadFragment.this.defaultList = (SharePickerFragment) uiSubviewBase;
                if (ReadFragment.this.currentList == null) {
                    ReadFragment.this.currentList = ReadFragment.this.defaultList;
                }
                if (ReadFragment.this.currentList != ReadFragment.this.defaultList && ReadFragment.this.searchActive) {
                    ReadFragment.this.currentList.setSearch(null, eSearchType.book);
                    ReadFragment.this.currentList.refresh();
                    ReadFragment.this.currentList = ReadFragment.this.defaultList;
                    ReadFragment.this.searchActive = false;
                    ReadFragment.this.keyword = null;
                    ReadFragment.this.searchType = eSearchType.book;
                    LiveContentSubview.styleSearchButton(ReadFragment.this.searchButton, ReadFragment.this.dialogStyle);
                    ReadFragment.this.searchButton.refreshColor();
                }
                ReadFragment.this.currentList = ReadFragment.this.defaultList;
            }

            @Override
            public void onTabUnselected(final View view, final UISubviewBase uiSubviewBase) {
            }
        });
        this.pageAdapter.setTabTextListener(new PageTabBar.TabTextListener() {
            @Override
            public void onTabTextFocused(final View view, final String text) {
                // Tabs here are added with flags String.valueOf(i), such as "2", and the text is
                // parsed back into the TabMenu index. Text that is not a number would throw
                // NumberFormatException.
                ReadFragment.this.tabMenu.setSelectedIndex(Integer.valueOf(text));
            }

            @Override
            public void onTabTextChanged(final View view, final String text) {
                ReadFragment.this.tabMenu.setSelectedIndex(Integer.valueOf(text));
            }
        });
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                ClickTracker.onClick(view);
                ReadFragment.this.onSearchClick();
            }
        });
        // Share mode shows the confirm button and sets shareType to eShare. Otherwise the button
        // is hidden and has no click listener.
        if (this.isShareMode()) {
            this.shareType = eShowType.eShare;
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    ClickTracker.onClick(view);
                    ReadFragment.this.finishWithResult();
                }
            });
            this.confirmButton.setVisibility(View.VISIBLE);
        } else {
            this.confirmButton.setVisibility(View.GONE);
        }
        // Runs last because loading can add tabs and show the menu, both of which need the views
        // found above.
        this.loadSubassemblies();
    }

    public void finishWithResult() {
        final Intent intent = new Intent();
        // The callback fills the result intent, and -1 is Activity.RESULT_OK. The confirm button
        // that calls this is visible only in share mode, which needs the source set by the
        // five-argument constructor that also sets callback.
        this.callback.onIntentResult(intent);
        this.getContext2().setResult(-1, intent);
        this.getContext2().finish();
    }

    /**
     * Fallback used when the selected category has no sub-categories or the request fails. It adds
     * one tab titled with the category, with flag "0", and selects it at once.
     */
    public void addCategoryTab(final String title) {
        final LSCategory lsCategory = new LSCategory();
        lsCategory.title = title;
        final SharePickerFragment sharePickerFragment = new SharePickerFragment(this.activity, lsCategory.id, this.service, this.fromMaterial, this.source, this.callback, this.dialogStyle);
        this.pageAdapter.addTitledTabWithFlag(this.tabMenu.addTabAndGetView(lsCategory.title), sharePickerFragment, false, String.valueOf(0));
        this.tabMenu.setSelectedIndex(0);
        this.pageAdapter.selectAt(0);
    }

    /**
     * Uses the dialog layout when dialogStyle is true. Source stays null, so this instance is
     * never in share mode.
     */
    public ReadFragment(BaseActivity activity, ShareCallback service, boolean fromMaterial, boolean dialogStyle) {
        super(activity, dialogStyle ? R.layout.fragment_read_dialog : R.layout.fragment_read);
        this.categories = new ArrayList<LSCategory>();
        this.keyword = null;
        this.shareType = eShowType.eNormal;
        this.selectedShares = new ArrayList<SShare>();
        this.searchType = eSearchType.book;
        this.service = service;
        this.fromMaterial = fromMaterial;
        this.dialogStyle = dialogStyle;
    }

    /**
     * The only constructor that sets source and callback, which share mode and finishWithResult
     * depend on. dialogStyle stays false.
     */
    public ReadFragment(BaseActivity activity, ShareCallback service, boolean fromMaterial, String source, LessonCallback callback) {
        super(activity, R.layout.fragment_read);
        this.categories = new ArrayList<LSCategory>();
        this.keyword = null;
        this.shareType = eShowType.eNormal;
        this.selectedShares = new ArrayList<SShare>();
        this.searchType = eSearchType.book;
        this.service = service;
        this.fromMaterial = fromMaterial;
        this.source = source;
        this.callback = callback;
    }

    public void loadCategories() {
        // Needs a non-null selectedCategory, which both callers check or guarantee. Sub-categories
        // of its id are requested.
        ServiceRegistry.shareService.getCategories(0, 0, this.selectedCategory.id, new ServiceCallback<CategoriesResponse>() {
            @Override
            public void onResult(final CategoriesResponse categoriesResponse, final Exception ex) {
                // The loading indicator is dismissed before the result is examined, on success and
                // on failure alike.
                ReadFragment.this.getContext2().dismissLoading();
                if (ErrorHandler.handleErrorWithMessage(ReadFragment.this.getContext2(), categoriesResponse, ex, SkinUtils.getString(R.string.title_jzkb))) {
                    if (categoriesResponse.categories != null && categoriesResponse.categories.size() > 0) {
                        for (int i = 0; i < categoriesResponse.categories.size(); ++i) {
                            final LSCategory lsCategory = categoriesResponse.categories.get(i);
                            final SharePickerFragment sharePickerFragment = new SharePickerFragment(ReadFragment.this.activity, lsCategory.id, ReadFragment.this.service, ReadFragment.this.fromMaterial, ReadFragment.this.source, ReadFragment.this.callback, ReadFragment.this.dialogStyle);
                            // Each sub-category gets its own SharePickerFragment, and its position
                            // i is stored as the tab's flag. Tab 0 is selected afterwards.
                            ReadFragment.this.pageAdapter.addTitledTabWithFlag(ReadFragment.this.tabMenu.addTabAndGetView(lsCategory.title), sharePickerFragment, false, String.valueOf(i));
                        }
                        ReadFragment.this.tabMenu.setSelectedIndex(0);
                        ReadFragment.this.pageAdapter.selectAt(0);
                    } else {
                        ReadFragment.this.addCategoryTab(ReadFragment.this.selectedCategory.title);
                    }
                } else {
                    ReadFragment.this.addCategoryTab(ReadFragment.this.selectedCategory.title);
                }
            }
        });
    }

    // Opens the category menu when the touch is released.
    public View.OnTouchListener getTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ReadFragment.this.showMenu(view);
                    // Returning false leaves the event unconsumed, so the view's other touch
                    // handling still runs.
                    return false;
                }
                event.getAction();
                return false;
            }
        };
    }

}
