/*
 * Shows an exam-paper library: on start it fetches exam categories, builds a sheet menu from them,
 * and loads sub-tabs for the selected category into a TabMenu. For the teaching-material category,
 * one ExercisePaperSubview serves every sub tab. For any other category, each exercise category
 * gets its own page in a PageTabBar. The search button either opens an input dialog or clears an
 * active search, and the keyword goes to whichever list matches the current category.
 * categoryRequestSeq is bumped on every load so that late responses for an earlier category are
 * dropped.
 */
package app.select;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.ExamCategoriesResponse;
import com.quanevan.service.social.model.ExamCategory;
import com.quanevan.service.social.model.ExerciseCategory;
import com.quanevan.service.social.model.ExerciseCategoryResponse;
import com.quanevan.service.social.model.AlnoLioFirstSub;
import com.quanevan.service.social.model.AlnoLioResponse;
import com.quanevan.tyty.common.app.AppHolder;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

import app.callbacks2.ShareCallback;

import ui.subview.LayoutSubview;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

import app.helper.ViewStyleHelper;

/**
 * 试卷库 — 试卷类别筛选 + 搜索
 */
public class ExamPaperFragment extends LayoutSubview {
    /**
     * Passed unchanged into every ExercisePaperSubview this view creates, so all pages report to the
     * same share callback.
     */
    protected ShareCallback host;
    /**
     * Shows the search style while idle and the cancel style while a search is active.
     */
    private ColorFiltButton searchButton;

    /**
     * Only the layout is given here; the views are looked up later in onRootViewReady.
     */
    public ExamPaperFragment(BaseActivity activity, ShareCallback host) {
        super(activity, R.layout.fragment_read);
        this.host = host;
    }

    private TabMenu tabMenu;
    private AutoFrameLayout frameLayout;
    /**
     * Holds one page per exercise sub tab and reports page selection to the listener set in
     * onRootViewReady.
     */
    private PageTabBar listAdapter;
    private String searchKeyword = null;
    /**
     * defaultList is the page last reported as selected; currentList is compared with it to detect
     * a move to another page.
     */
    private ExercisePaperSubview defaultList;
    private ExercisePaperSubview currentList;
    private boolean searching = false;

    /**
     * categories is the raw server list; menuCategories is the filtered list whose indexes match
     * the sheet menu positions.
     */
    private List<ExamCategory> categories = new ArrayList<>();
    private List<ExamCategory> menuCategories = new ArrayList<>();
    /**
     * Each loadCategories call bumps this counter, and each callback compares it with the value it
     * captured.
     */
    private int categoryRequestSeq;

    /**
     * One list shared by all teaching-material sub tabs; it stays null for the other categories.
     */
    private ExercisePaperSubview alnoLioList;
    private List<AlnoLioFirstSub> alnoLioSubs;

    /**
     * The alias is compared without regard to case; a null category or an empty alias gives false.
     */
    private boolean isTeachMaterialCategory() {
        return currentCategory != null && !TextUtils.isEmpty(currentCategory.alias) && "teach_material".equalsIgnoreCase(currentCategory.alias);
    }

    private ExamCategory currentCategory;
    private LSSheetMenu sheetMenu;
    /**
     * A touch that arrives before the sheet menu exists is remembered here along with its anchor
     * view and replayed once categories load.
     */
    private boolean pendingMenuShow;
    private View anchorView;
    /**
     * Position in menuCategories and in the sheet menu; it is updated only when the user picks an
     * item.
     */
    private int selectedCategoryIndex;
    private boolean isPad;

    /**
     * Sends the user's role and subject model as strings; the result arrives in
     * onCategoriesLoaded.
     */
    private void loadCategoriesFromServer() {
        ServiceRegistry.shareService.getExamCategories(AppHolder.userSession.profile.role.toString(), AppHolder.kidsSetting.subjectModel.toString(), (results, exception) -> onCategoriesLoaded(results, exception));
    }

    /**
     * Each failed response schedules exactly one more attempt 5000 ms later, so attempts continue
     * for as long as failures do.
     */
    private void retryLoadCategories() {
        AppHolder.appRuntime.eventBus.postDelayed(() -> loadCategoriesFromServer(), 5000);
    }

    private void onCategoriesLoaded(ExamCategoriesResponse results, Exception exception) {
        // On an error, the method retries and returns; an empty or null list returns without
        // building a menu or any tabs.
        if (!ErrorHandler.handleErrorInActivity(results, exception, SkinUtils.getString(R.string.message_tst_hqfl))) {
            retryLoadCategories();
            return;
        }

        if (results.data == null || results.data.size() <= 0)
            return;

        categories = results.data;
        // The first raw entry is used even if the filter below would drop it from the menu.
        currentCategory = categories.get(0);

        // sheetMenu
        List<String> categoryTitles = new ArrayList<>();
        menuCategories = new ArrayList<>();
        // Only entries with a non-empty alias other than "-1" and a non-empty name are kept. For
        // example, [A(alias "x", name "Maths"), B(alias "-1"), C(alias "y", name "")] keeps only
        // A, so menu position 0 maps to A.
        for (int i = 0; i < categories.size(); i++) {
            ExamCategory examCategory = categories.get(i);
            if (examCategory != null && !TextUtils.isEmpty(examCategory.alias) && !"-1".equalsIgnoreCase(examCategory.alias)) {
                if (!TextUtils.isEmpty(examCategory.name)) {
                    categoryTitles.add(examCategory.name);
                    menuCategories.add(examCategory);
                }
            }
        }
        // Once this is set, showSheetMenu stops deferring.
        sheetMenu = new LSSheetMenu(activity, categoryTitles);

        if (pendingMenuShow) {
            pendingMenuShow = false;
            showSheetMenu(anchorView);
        }

        // Loads the sub tabs for currentCategory, which is still the first raw entry at this
        // point.
        loadCategories();
    }

    private void onTeachingMaterialsLoaded(AlnoLioResponse results, Exception exception) {
        // Hides the loading indicator shown in loadCategories. A failed or empty response falls
        // back to one default tab named after the category.
        getContext2().dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(getContext2(), results, exception, SkinUtils.getString(R.string.message_tst_get_examparper_list))) {
            if (results.data != null && results.data.size() > 0) {
                alnoLioSubs = results.data;
                for (int i = 0; i < alnoLioSubs.size(); i++) {
                    AlnoLioFirstSub sub = alnoLioSubs.get(i);
                    tabMenu.addTabAndGetView(sub.name);
                }
                tabMenu.setSelectedIndex(0);
                // A single list serves every teaching-material sub tab. Switching tabs calls
                // setAlnoLio on it, and onSheetItemSelected clears it so a new category
                // builds a fresh one.
                if (alnoLioList == null) {
                    alnoLioList = new ExercisePaperSubview(activity,true, currentCategory.alias, alnoLioSubs.get(0),host,isPad);
                    alnoLioList.createViewIn(frameLayout);
                }
            } else
                addDefaultCategory(currentCategory.name);
        } else addDefaultCategory(currentCategory.name);
    }

    /**
     * Hides a loading indicator even though only the teaching-material path shows one. Each
     * exercise category gets its own subview and page. Failure or an empty list falls back to one
     * default tab.
     */
    private void onExerciseCategoriesLoaded(ExerciseCategoryResponse results, Exception exception) {
        getContext2().dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(getContext2(), results, exception, SkinUtils.getString(R.string.message_tst_get_examparper_list))) {
            if (results.data != null && results.data.list != null && results.data.list.size() > 0) {
                for (int i = 0; i < results.data.list.size(); i++) {
                    ExerciseCategory exerciseCategory = results.data.list.get(i);
                    ExercisePaperSubview model = new ExercisePaperSubview(activity, currentCategory.alias, exerciseCategory.classifyId,host,isPad);
                    View tab = tabMenu.addTabAndGetView(exerciseCategory.name);
                    // The flag is the tab's position as a decimal string; for example, the third
                    // category gets "2".
                    String flag = String.valueOf(i);
                    listAdapter.addTitledTabWithFlag(tab, model, false, flag);
                }
                tabMenu.setSelectedIndex(0);
                // Selects the first page along with the first tab so the two widgets agree.
                listAdapter.selectAt(0);
            } else addDefaultCategory(currentCategory.name);
        } else addDefaultCategory(currentCategory.name);
    }

    private void onSubTabSwitched(View currentTab, int index) {
        // Only the teaching-material category reacts here. The index from tabMenu is used directly
        // into alnoLioSubs, so the tabs must be in the same order as that list.
        if (isTeachMaterialCategory()) {
            if (alnoLioSubs != null && alnoLioSubs.size() > 0) {
                AlnoLioFirstSub sub = alnoLioSubs.get(index);
                if (sub != null && alnoLioList != null) {
                    alnoLioList.setAlnoLio(currentCategory.alias, sub);
                    // Only the search state and button are reset here; the newly set sub list is
                    // not given a keyword.
                    resetSearch();

                }
            }
        }
    }


    /**
     * Records the click, then either cancels the active search or opens the dialog.
     */
    private void onSearchClicked(View v) {
        ClickTracker.onClick(v);
        onSearchButtonPressed();
    }

    private void showSearchDialog() {
        String tips = SkinUtils.getString(R.string.description_pls_input_exampaper_name);
        // Starts with empty text; the confirmed input goes to startSearch.
        new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", tips, (inputText) -> startSearch(inputText)).show();

    }

    /**
     * position indexes menuCategories, which lines up with the sheet titles. The method removes
     * every tab and page, clears search, drops the teaching list, and reloads for the new
     * category.
     */
    private void onSheetItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ClickTracker.track(parent, view, position, id);
        selectedCategoryIndex = position;
        currentCategory = menuCategories.get(position);
        tabMenu.removeAllViews();
        listAdapter.clearTabs();

        // With currentList null, the first page selected after the reload is adopted without a
        // search reset.
        currentList = null;
        searching = false;
        searchKeyword = null;
        LiveContentSubview.styleSearchButton(searchButton, isPad);
        searchButton.clearColorFilter();

        // Forces onTeachingMaterialsLoaded to build a fresh list for the new category instead of
        // reusing the old one.
        alnoLioList = null;

        loadCategories();
    }

    /**
     * Unlike clearSearchIfActive, this refreshes no list; it only resets the fields and the button
     * style.
     */
    private void resetSearch() {
        searching = false;
        searchKeyword = null;
        LiveContentSubview.styleSearchButton(searchButton, isPad);
        searchButton.clearColorFilter();
    }

    /**
     * Opens the menu when the finger lifts and returns false in every case, so the touch is never
     * consumed.
     */
    private boolean onTouchEvent(View v, MotionEvent event) {
        int eventAction = event.getAction();
        if (eventAction == MotionEvent.ACTION_UP) {
            showSheetMenu(v);
            return false;
        } else if (eventAction == MotionEvent.ACTION_DOWN) {
            return false;
        }
        return false;
    }

    private void startSearch(String value) {
        searching = true;
        searchKeyword = value;
        LiveContentSubview.styleCancelButton(searchButton, isPad);
        searchButton.clearColorFilter();
        // Targets the shared teaching list or the selected page; if that target is still null,
        // refreshList does nothing.
        ExercisePaperSubview model = isTeachMaterialCategory() ? alnoLioList : defaultList;
        refreshList(model);
    }

    private void refreshList(ExercisePaperSubview model) {
        if (model != null) {
            model.setSearchKeyword(searchKeyword);
            model.refreshSearchResults();
        }
    }

    /**
     * Returns true only when a search was active and has now been cleared, so the same button acts
     * as cancel; the matching list is then refreshed with a null keyword.
     */
    private boolean clearSearchIfActive() {
        if (searching && searchButton != null) {
            searching = false;
            searchKeyword = null;
            LiveContentSubview.styleSearchButton(searchButton, isPad);
            searchButton.clearColorFilter();
            ExercisePaperSubview model = isTeachMaterialCategory() ? alnoLioList : defaultList;
            refreshList(model);

            return true;
        }
        return false;
    }

    /**
     * The button toggles: a second press after a search cancels it instead of opening a new
     * dialog.
     */
    private void onSearchButtonPressed() {
        if (clearSearchIfActive())
            return;
        showSearchDialog();
    }

    /**
     * Requires currentCategory to be non-null. If category A is selected (seq 1) and then B (seq
     * 2) before A's response arrives, A's callback sees 1 ≠ 2 and is ignored.
     */
    public void loadCategories() {

        final int requestSeq = ++categoryRequestSeq;
        if ("teach_material".equalsIgnoreCase(currentCategory.alias)) {
            getContext2().showLoadingOnUi();
            ServiceRegistry.shareService.getTeachingMaterials(currentCategory.id, (results, exception) -> {
                if (requestSeq == categoryRequestSeq) onTeachingMaterialsLoaded(results, exception);
            });
        } else {
            ServiceRegistry.shareService.getExerciseCategories(currentCategory.alias, (results, exception) -> {
                if (requestSeq == categoryRequestSeq) onExerciseCategoriesLoaded(results, exception);
            });
        }
    }

    /**
     * Finds the views and wires the listeners before requesting categories, because every callback
     * uses tabMenu, listAdapter and searchButton.
     */
    @Override
    public void onRootViewReady() {
        tabMenu = (TabMenu) findView3(R.id.tab_menu);

        if (isPad) {
            tabMenu.setSubTabDialogStyle();
        }

        frameLayout = (AutoFrameLayout) findView3(R.id.layout_frame);
        listAdapter = new PageTabBar(frameLayout);

        searchButton = (ColorFiltButton) findView3(R.id.cfb_search);
        searchButton.setVisibility(View.VISIBLE);
        LiveContentSubview.styleSearchButton(searchButton, isPad);

        // set defaultList as default one when list changed form current to default
        listAdapter.setPageListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(View view, UISubviewBase fragment) {
                // Every selected page becomes defaultList. Moving to a different page clears an
                // active search's state and button style, so the cancel state never outlives its
                // page.
                defaultList = (ExercisePaperSubview) fragment;
                if (currentList == null)
                    currentList = defaultList;

                if (currentList != defaultList) {
                    if (searching) {
                        resetSearch();
                    }
                    currentList = defaultList;
                }
            }

            @Override
            public void onTabUnselected(View view, UISubviewBase fragment) {

            }
        });
        listAdapter.setTabTextListener(new PageTabBar.TabTextListener() {
            @Override
            public void onTabTextFocused(View tab, String newText) {
                // The text is parsed with Integer.valueOf, so text that is not numeric throws a
                // NumberFormatException.
                tabMenu.setSelectedIndex(Integer.valueOf(newText));
            }

            @Override
            public void onTabTextChanged(View tab, String newText) {
                tabMenu.setSelectedIndex(Integer.valueOf(newText));
            }
        });

        // Tab switches matter only for the teaching-material category; exercise pages are driven
        // by listAdapter.
        tabMenu.setSwitchOnClickListener((currentTab, index) -> onSubTabSwitched(currentTab, index));

        searchButton.setOnClickListener((btn) -> onSearchClicked(btn));

        // to get data
        loadCategoriesFromServer();
    }

    /**
     * This fallback builds a single tab and page named after the category, using whatever
     * classifyId a newly constructed ExerciseCategory carries.
     */
    public void addDefaultCategory(String name) {
        // no categories
        ExerciseCategory exerciseCategory = new ExerciseCategory();
        exerciseCategory.name = name;
        ExercisePaperSubview model = new ExercisePaperSubview(activity, currentCategory.alias, exerciseCategory.classifyId,host, isPad);
        View tab = tabMenu.addTabAndGetView(exerciseCategory.name);
        String flag = String.valueOf(0);
        listAdapter.addTitledTabWithFlag(tab, model, false, flag);
        tabMenu.setSelectedIndex(0);
        listAdapter.selectAt(0);

    }

    /**
     * If categories have not loaded yet, the anchor is stored and the call returns, to be replayed
     * by onCategoriesLoaded.
     */
    public void showSheetMenu(final View v) {
        if (sheetMenu == null) {
            anchorView = v;
            pendingMenuShow = true;
            return;
        }

        int[] wh = ViewStyleHelper.getScreenSize(getContext2());
        int[] location = new int[2];
        v.getLocationInWindow(location);
        sheetMenu.setSelectedIndex(selectedCategoryIndex);

        // The available height runs from the anchor's top down to the bottom of the screen; for
        // example, a screen height of 1920 and an anchor y of 300 give 1620.
        int wantHeight = wh[1] - location[1];
        if (isPad) {
            sheetMenu.prepareForPad();
            sheetMenu.showPadAt(v, wantHeight);
        } else {
            sheetMenu.setStyle(LSSheetMenu.Style.normal);
            sheetMenu.showAt(v, AppHolder.appRuntime.dimenScaler.scaleX(250), 0, 5, true, wantHeight);
        }

        // The listener is set again on every show, after the menu is displayed.
        sheetMenu.setItemSelectedListener(this::onSheetItemSelected);
    }

    /**
     * Lets the host attach the touch handler to the view that anchors the category menu.
     */
    public View.OnTouchListener getTouchListener() {
        return (view, event) -> onTouchEvent(view, event);
    }

}
