/*
 * Shows a reading-module picker: a sheet menu of module titles anchored to a touched view, and
 * below it a tab strip whose pages are built for the chosen module. `onRootViewReady` filters the
 * module list, creates the sheet menu and loads the first module; picking another entry resets
 * `selectedIndex`, clears the tabs and calls `loadModuleWrapper` again. Most module types map to
 * fixed `PaperFragment` or `PaperGridFragment` tabs built synchronously. The rest fetch categories
 * from the share service and add one `SharePickerFragment` tab per category, with `loadGeneration`
 * discarding responses from superseded loads. The confirm button returns an Intent filled by the
 * `LessonCallback` and finishes the activity.
 */
package app.select;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eApplyType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.SharePickerFragment;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;

import java.util.ArrayList;
import java.util.List;

import app.callbacks2.LessonCallback;
import app.callbacks2.MediaCallback;
import app.callbacks2.ShareCallback;
import app.helper.ViewStyleHelper;
import app.session.PagedLoader;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.subview.LayoutSubview;
import ui.subview.PageNavigator;
import ui.subview.PageTabBar;

/**
 * 阅读模块 左菜单
 */
public class ReadModuleFragment extends LayoutSubview<BaseView, BasePresenter<BaseView>> {

    /**
     * Host activity, used as the Context for every page and loader, for measuring the screen when
     * placing the menu, and for the liveness check.
     */
    private final BaseActivity activity;
    /**
     * The same list object the caller passed in. `onRootViewReady` replaces its contents with the
     * filtered modules, so afterwards its indices line up with `titles` and with `selectedIndex`.
     */
    private List<SubassemblyBean> moduleList;
    // sheetMenu data
    private String[] titles;
    private LSSheetMenu sheetMenu;
    /**
     * Position in the filtered `moduleList`. It starts at 0, so the first load shows the first
     * remaining module, and each sheet-menu pick replaces it.
     */
    private int selectedIndex;
    /**
     * Kept only for a show request made before `sheetMenu` exists; `onRootViewReady` replays that
     * request once.
     */
    private View anchor;

    /**
     * Module currently shown. Each load overwrites it, and category callbacks read it again when
     * their responses arrive.
     */
    private SubassemblyBean currentSenceItem;
    /**
     * `itemListener`, `pageLoader` and `itemCallbackHolder` are only handed to the pages built in
     * `loadModuleWrapper`; nothing in this class calls them directly.
     */
    private final MediaCallback itemListener;
    private final ShareCallback pageLoader;
    private final PageNavigator itemCallbackHolder;
    /**
     * Called from `finishWithResult` and also handed to every `SharePickerFragment` page.
     */
    private LessonCallback callback;

    private String moduleTitle;//模块名，一般一起用
    private boolean showConfirm;// 是否显示确认按钮
    private ColorFiltButton confirmButton;

    /**
     * Selects the dialog layout, the dialog tab style and the dialog presentation of the sheet
     * menu, and is passed on to every page. Only the second constructor can set it.
     */
    private boolean isDialog = false;

    /**
     * Both flags are read only while `onRootViewReady` filters `moduleList`, so changing them
     * after that point does not change the menu.
     */
    private boolean showAttain = false;
    private boolean hideAmuseLearn = false;

    // 菜单尚未创建时记录待显示的请求
    private boolean isLoaded = false;

    private void showSheetMenu(View anchor) {
        // Before `onRootViewReady` has run there is no menu to show, so the anchor is stored and
        // `isLoaded` marks the request for replay.
        if (sheetMenu == null) {
            this.anchor = anchor;
            this.isLoaded = true;
            return;
        }

        int[] screen = ViewStyleHelper.getScreenSize(activity);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        sheetMenu.setSelectedIndex(selectedIndex);
        // The offset is the second entry of `getScreenSize` minus the anchor's window y, e.g. 1920
        // - 600 = 1320, and both show styles receive it.
        int offset = screen[1] - location[1];
        if (isDialog) {
            sheetMenu.setDialogStyle();
            sheetMenu.showInDialog(anchor, offset);
        } else {
            sheetMenu.setStyle(LSSheetMenu.Style.normal);
            sheetMenu.showAt(anchor, AppBootstrap.appRuntime.dimenScaler.scaleX(250), 0, 5, true, offset);
        }

        // A new listener is registered on every show, replacing the previous one. A pick clears
        // both the tab views and the pages before reloading, because `loadModuleWrapper` only
        // appends tabs. The reload also bumps `loadGeneration`, so category responses for the old
        // module are dropped.
        sheetMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickTracker.track(parent, view, position, id);
                selectedIndex = position;

                tabMenu.removeAllViews();
                pageTabHost.clearTabs();
                loadModuleWrapper();
            }
        });
    }

    /**
     * The `LessonCallback` gets the empty Intent first, so whatever it adds is what `setResult`
     * delivers; the activity then finishes with `RESULT_OK`.
     */
    public void finishWithResult() {
        Intent localIntent = new Intent();

        callback.onIntentResult(localIntent);
        getContext2().setResult(Activity.RESULT_OK, localIntent);

        getContext2().finish();
    }

    /**
     * Always uses `fragment_read` and leaves `isDialog` false; otherwise it stores its arguments
     * the same way as the dialog-aware constructor.
     */
    public ReadModuleFragment(List<SubassemblyBean> _SenceItemList,
                              boolean _showConfirm,
                              String moduleTitle,
                              BaseActivity activity,
                              MediaCallback _itemListener,
                              ShareCallback _pageLoader,
                              PageNavigator _itemCallbackHolder,
                              LessonCallback callback) {
        super(activity, R.layout.fragment_read);
        this.moduleList = _SenceItemList;
        this.moduleTitle = moduleTitle;
        this.showConfirm = _showConfirm;
        this.activity = activity;
        this.itemListener = _itemListener;
        this.pageLoader = _pageLoader;
        this.itemCallbackHolder = _itemCallbackHolder;
        this.callback = callback;

    }

    /**
     * Lets attainment modules into the menu; without this call they are dropped.
     */
    public void setShowAttain(boolean show) {
        showAttain = show;
    }

    /** The name the picking screens use for {@link #setShowAttain}. */
    public void setShowAttainment(boolean show) {
        setShowAttain(show);
    }

    /**
     * When true, amuseLearn modules are left out of the menu; by default they are kept.
     */
    public void setHideAmuseLearn(boolean hide) {
        hideAmuseLearn = hide;
    }

    public ReadModuleFragment(List<SubassemblyBean> _SenceItemList,
                              boolean _showConfirm,
                              String moduleTitle,
                              BaseActivity activity,
                              MediaCallback _itemListener,
                              ShareCallback _pageLoader,
                              PageNavigator _itemCallbackHolder,
                              LessonCallback callback,
                              boolean isDialog) {
        // The `isDialog` argument picks between the dialog and normal layouts during the super
        // call, before the field itself is assigned.
        super(activity, isDialog ? R.layout.fragment_read_dialog : R.layout.fragment_read);
        this.moduleList = _SenceItemList;
        this.moduleTitle = moduleTitle;
        this.showConfirm = _showConfirm;
        this.activity = activity;
        this.itemListener = _itemListener;
        this.pageLoader = _pageLoader;
        this.itemCallbackHolder = _itemCallbackHolder;
        this.callback = callback;
        this.isDialog = isDialog;
    }

    /**
     * Shared filter button. It is hidden at the start of every load, shown only for amuseLearn,
     * and handed to each `PaperGridFragment` page.
     */
    private ColorFiltButton searchBtn;

    // Incremented on every load so that category responses for an earlier load can be ignored.
    private int loadGeneration = 0;

    /**
     * `tabMenu`, `pageTabHost`, `searchBtn` and `sheetMenu` are all created here, so
     * `loadModuleWrapper` depends on this running first.
     */
    @Override
    public void onRootViewReady() {
        tabMenu = (TabMenu) findView3(R.id.tab_menu);
        if (isDialog) {
            tabMenu.setSubTabDialogStyle();
            tabMenu.setPadding(0, 0, 0, 0);
        }

        searchBtn = (ColorFiltButton) findView3(R.id.cfb_search);
        confirmButton = (ColorFiltButton) findView3(R.id.cfb_Confirm);
        confirmButton.setVisibility(showConfirm ? View.VISIBLE : View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                finishWithResult();
            }
        });

        pageTabHost = new PageTabBar((ViewGroup) findView3(R.id.layout_frame));

        // Tab flags are the decimal tab index, so parsing the text yields the matching `tabMenu`
        // position, e.g. flag "1" selects the second tab.
        pageTabHost.setTabTextListener(new PageTabBar.TabTextListener() {
            @Override
            public void onTabTextFocused(View view, String text) {
                tabMenu.setSelectedIndex(Integer.valueOf(text));
            }

            @Override
            public void onTabTextChanged(View view, String text) {
                tabMenu.setSelectedIndex(Integer.valueOf(text));
            }
        });

        // Link, newLink and book apply types and the oxford reading course are always dropped.
        // amuseLearn is kept unless `hideAmuseLearn` is set, attainment only with `showAttain`,
        // and everything else is kept. Titles and items are appended together so the two lists
        // stay index-aligned.
        List<SubassemblyBean> data = new ArrayList<>();
        List<String> menus = new ArrayList<>();
        for (SubassemblyBean item : moduleList) {
            if (item.moduleApplyType == eApplyType.link || item.moduleApplyType == eApplyType.newLink || item.moduleApplyType == eApplyType.book || item.getModuleActionType() == eMainItemActionType.oxfordInterestingReadingCourse) {
                continue;
            }
            if (item.getModuleActionType() == eMainItemActionType.amuseLearn) {
                if (!hideAmuseLearn) {
                    menus.add(item.getItemTitle());
                    data.add(item);
                }
            } else if (item.getModuleActionType() == eMainItemActionType.attainment) {
                if (showAttain) {
                    menus.add(item.getItemTitle());
                    data.add(item);
                }
            } else {
                menus.add(item.getItemTitle());
                data.add(item);
            }
        }

        titles = menus.toArray(new String[menus.size()]);
        // Rewriting `moduleList` in place keeps sheet-menu positions valid as indices into it, and
        // it also changes the list the caller holds. At least one module must survive the filter,
        // or `moduleList.get(selectedIndex)` in `loadModuleWrapper` throws.
        moduleList.clear();
        moduleList.addAll(data);

        sheetMenu = new LSSheetMenu(activity, titles);
        // A `showSheetMenu` call that arrived before the menu existed left `isLoaded` set. The
        // flag is cleared before the replay so that the call takes the normal show path.
        if (isLoaded) {
            isLoaded = false;
            showSheetMenu(anchor);
        }

        // Loads the module at `selectedIndex`, which is 0 unless a menu pick has already happened.
        loadModuleWrapper();
    }

    /**
     * Appends tabs for the module at `selectedIndex` without removing existing ones; code that
     * switches modules clears `tabMenu` and `pageTabHost` first.
     */
    public void loadModuleWrapper() {
        LiveContentSubview.styleSearchButton(searchBtn, isDialog);
        // Captured before any request so the category callbacks can compare it with
        // `loadGeneration`: after loads 1 and then 2, a late response that captured 1 returns
        // early.
        final int generation = ++loadGeneration;
        searchBtn.setVisibility(View.GONE);
        currentSenceItem = moduleList.get(selectedIndex);

        // Fixed-content modules get one or two `PaperFragment` tabs backed by `PaperSources`
        // loaders, each flagged with its index as a string to match its `tabMenu` position.
        if (currentSenceItem.getModuleActionType() == eMainItemActionType.NGBook) {
            PagedLoader<Paper> loader = PaperSources.nationalGeographicPapers(activity);
            AbstractBookSelectView page0 = new PaperFragment(activity, SkinUtils.getString(R.string.button_gjdlfj), loader, itemListener, pageLoader, itemCallbackHolder, null, isDialog);
            page0.markInited();

            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.button_gjdlfj)), page0, false, String.valueOf(0));
        } else if (currentSenceItem.getModuleActionType() == eMainItemActionType.HaiMaKnight) {
            PagedLoader<Paper> loader = PaperSources.haiMaKnightPapers(activity);
            AbstractBookSelectView page0 = new PaperFragment(activity, SkinUtils.getString(R.string.description_haima_knight_gk), loader, itemListener, pageLoader, itemCallbackHolder, null, isDialog);
            page0.markInited();
            PagedLoader<Paper> loader1 = PaperSources.haiMaKnightG1Papers(activity);
            AbstractBookSelectView page1 = new PaperFragment(activity, SkinUtils.getString(R.string.description_haima_knight_g1), loader1, itemListener, pageLoader, itemCallbackHolder, null, isDialog);
            page1.markInited();

            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.description_haima_knight_gk)), page0, false, String.valueOf(0));
            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.description_haima_knight_g1)), page1, false, String.valueOf(1));
        } else if (currentSenceItem.getModuleActionType() == eMainItemActionType.bigCat) {
            PagedLoader<Paper> loader = PaperSources.bigCatGradingPapers(activity);
            AbstractBookSelectView page0 = new PaperFragment(activity, SkinUtils.getString(R.string.button_big_cat_grading), loader, itemListener, pageLoader, itemCallbackHolder, null, isDialog);
            page0.markInited();
            PagedLoader<Paper> loader1 = PaperSources.bigCatSpellingPapers(activity);
            AbstractBookSelectView page1 = new PaperFragment(activity, SkinUtils.getString(R.string.button_big_cat_spelling), loader1, itemListener, pageLoader, itemCallbackHolder, null, isDialog);
            page1.markInited();

            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.button_big_cat_grading)), page0, false, String.valueOf(0));
            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.button_big_cat_spelling)), page1, false, String.valueOf(1));
        } else if (currentSenceItem.getModuleActionType() == eMainItemActionType.aiReadTogether) {
            PagedLoader<Paper> loader = PaperSources.clownReadingPapers(activity);
            AbstractBookSelectView page0 = new PaperFragment(activity, SkinUtils.getString(R.string.button_ai_read_together), loader, itemListener, pageLoader, itemCallbackHolder, null, isDialog);
            page0.markInited();

            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.button_ai_read_together)), page0, false, String.valueOf(0));
        } else if (currentSenceItem.getModuleActionType() == eMainItemActionType.haiMaCourse) {
            PagedLoader<Paper> loader = PaperSources.hmketangBookPapers(activity);
            AbstractBookSelectView page0 = new PaperFragment(activity, SkinUtils.getString(R.string.button_hmkt), loader, itemListener, pageLoader, itemCallbackHolder, null, isDialog);
            page0.markInited();

            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.button_hmkt)), page0, false, String.valueOf(0));
        } else if (currentSenceItem.getModuleActionType() == eMainItemActionType.amuseLearn) {

            searchBtn.setVisibility(View.VISIBLE);
            PaperGridFragment page0 = new PaperGridFragment(activity, eMainItemActionType.amuseLearn, "", "", true, null, pageLoader, null, isDialog);
            page0.markSetupDone();
            page0.setFilterButton(searchBtn);

            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_amuse_learn)), page0, false, String.valueOf(0));
        }else if (currentSenceItem.getModuleActionType() == eMainItemActionType.loveWithWord) {

            PaperGridFragment page0 = new PaperGridFragment(activity, eMainItemActionType.loveWithWord, "", "", true, null, pageLoader, null, isDialog);
            page0.markSetupDone();
            page0.setFilterButton(searchBtn);
            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.btn_love_with_word)), page0, false, String.valueOf(0));
        } else if (currentSenceItem.getModuleActionType() == eMainItemActionType.attainment) {

            PaperGridFragment page0 = new PaperGridFragment(activity, eMainItemActionType.attainment, "", "", true, null, pageLoader, null, isDialog);
            page0.markSetupDone();
            page0.setFilterButton(searchBtn);

            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_attainment_book)), page0, false, String.valueOf(0));
        } else if (currentSenceItem.getModuleActionType() == eMainItemActionType.LoveWordSyncClassexercises2C) {
            PagedLoader<Paper> loader = PaperSources.papersLoader(activity, "LoveWordSyncClassexercises2C");
            AbstractBookSelectView page0 = new PaperFragment(activity, PaidBookTypeConstant.getPaidBookTypeName("LoveWordSyncClassexercises2C"), loader, itemListener, pageLoader, itemCallbackHolder, null, isDialog);
            page0.markInited();

            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(PaidBookTypeConstant.getPaidBookTypeName("LoveWordSyncClassexercises2C")), page0, false, String.valueOf(0));
        } else if (currentSenceItem.getModuleActionType() == eMainItemActionType.ArtKnowledge) {
            PagedLoader<Paper> loader = PaperSources.papersLoader(activity, "ArtKnowledge");
            AbstractBookSelectView page0 = new PaperFragment(activity, PaidBookTypeConstant.getPaidBookTypeName("ArtKnowledge"), loader, itemListener, pageLoader, itemCallbackHolder, null, isDialog);
            page0.markInited();

            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(PaidBookTypeConstant.getPaidBookTypeName("ArtKnowledge")), page0, false, String.valueOf(0));
        } else if (currentSenceItem.getModuleActionType() == eMainItemActionType.CalligraphyAppreciation) {
            PagedLoader<Paper> loader = PaperSources.papersLoader(activity, "CalligraphyAppreciation");
            AbstractBookSelectView page0 = new PaperFragment(activity, PaidBookTypeConstant.getPaidBookTypeName("CalligraphyAppreciation"), loader, itemListener, pageLoader, itemCallbackHolder, null, isDialog);
            page0.markInited();

            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(PaidBookTypeConstant.getPaidBookTypeName("CalligraphyAppreciation")), page0, false, String.valueOf(0));
        } else if (currentSenceItem.getModuleActionType() == eMainItemActionType.CompanionTraining) {
            PagedLoader<Paper> loader = PaperSources.papersLoader(activity, "CompanionTraining");
            AbstractBookSelectView page0 = new PaperFragment(activity, PaidBookTypeConstant.getPaidBookTypeName("CompanionTraining"), loader, itemListener, pageLoader, itemCallbackHolder, null, isDialog);
            page0.markInited();

            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(PaidBookTypeConstant.getPaidBookTypeName("CompanionTraining")), page0, false, String.valueOf(0));
        } else if (currentSenceItem.getModuleActionType() == eMainItemActionType.SynchronousWord) {
            PagedLoader<Paper> loader = PaperSources.papersLoader(activity, "SynchronousWord");
            AbstractBookSelectView page0 = new PaperFragment(activity, PaidBookTypeConstant.getPaidBookTypeName("SynchronousWord"), loader, itemListener, pageLoader, itemCallbackHolder, null, isDialog);
            page0.markInited();

            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(PaidBookTypeConstant.getPaidBookTypeName("SynchronousWord")), page0, false, String.valueOf(0));
        } else if (currentSenceItem.getModuleActionType() == eMainItemActionType.HardPenCalligraphy) {
            PagedLoader<Paper> loader = PaperSources.papersLoader(activity, "HardPenCalligraphy");
            AbstractBookSelectView page0 = new PaperFragment(activity, PaidBookTypeConstant.getPaidBookTypeName("HardPenCalligraphy"), loader, itemListener, pageLoader, itemCallbackHolder, null, isDialog);
            page0.markInited();

            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(PaidBookTypeConstant.getPaidBookTypeName("HardPenCalligraphy")), page0, false, String.valueOf(0));
        } else if (currentSenceItem.getModuleActionType() == eMainItemActionType.SoftPenCalligraphy) {
            PagedLoader<Paper> loader = PaperSources.papersLoader(activity, "SoftPenCalligraphy");
            AbstractBookSelectView page0 = new PaperFragment(activity, PaidBookTypeConstant.getPaidBookTypeName("SoftPenCalligraphy"), loader, itemListener, pageLoader, itemCallbackHolder, null, isDialog);
            page0.markInited();

            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(PaidBookTypeConstant.getPaidBookTypeName("SoftPenCalligraphy")), page0, false, String.valueOf(0));
        } else if (currentSenceItem.getModuleActionType() == eMainItemActionType.ChineseAndEnglishScripts) {
            PagedLoader<Paper> loader = PaperSources.papersLoader(activity, "ChineseAndEnglishScripts");
            AbstractBookSelectView page0 = new PaperFragment(activity, PaidBookTypeConstant.getPaidBookTypeName("ChineseAndEnglishScripts"), loader, itemListener, pageLoader, itemCallbackHolder, null, isDialog);
            page0.markInited();

            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(PaidBookTypeConstant.getPaidBookTypeName("ChineseAndEnglishScripts")), page0, false, String.valueOf(0));
        } else if (currentSenceItem.getModuleActionType() == eMainItemActionType.DramaAppreciation) {
            PagedLoader<Paper> loader = PaperSources.papersLoader(activity, "DramaAppreciation");
            AbstractBookSelectView page0 = new PaperFragment(activity, PaidBookTypeConstant.getPaidBookTypeName("DramaAppreciation"), loader, itemListener, pageLoader, itemCallbackHolder, null, isDialog);
            page0.markInited();

            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(PaidBookTypeConstant.getPaidBookTypeName("DramaAppreciation")), page0, false, String.valueOf(0));
        } else if (currentSenceItem.getModuleActionType() == eMainItemActionType.DramaGradingTextbooks) {
            PagedLoader<Paper> loader = PaperSources.papersLoader(activity, "DramaGradingTextbooks");
            AbstractBookSelectView page0 = new PaperFragment(activity, PaidBookTypeConstant.getPaidBookTypeName("DramaGradingTextbooks"), loader, itemListener, pageLoader, itemCallbackHolder, null, isDialog);
            page0.markInited();

            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(PaidBookTypeConstant.getPaidBookTypeName("DramaGradingTextbooks")), page0, false, String.valueOf(0));
        }  else if (currentSenceItem.getModuleActionType() == eMainItemActionType.AestheticEduClassroom) {
            PagedLoader<Paper> loader = PaperSources.papersLoader(activity, "AestheticEduClassroom");
            AbstractBookSelectView page0 = new PaperFragment(activity, PaidBookTypeConstant.getPaidBookTypeName("AestheticEduClassroom"), loader, itemListener, pageLoader, itemCallbackHolder, null, isDialog);
            page0.markInited();

            pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(PaidBookTypeConstant.getPaidBookTypeName("AestheticEduClassroom")), page0, false, String.valueOf(0));
        } else {
            // Quality-discipline mode requests quality categories with a null third argument;
            // otherwise categories are requested by the module's `moduleId`.
            if (AppBootstrap.subjectModelConfig.isQualityDiscipline()) {
                ServiceRegistry.shareService.getQualityCategories(0, 0, null, new ResponseCallback<CategoriesResponse>() {
                    @Override
                    public void onResult(CategoriesResponse resp, Exception e) {
                        // A stale response returns before touching the views, so it adds no tabs
                        // to the newer module.
                        if (generation != loadGeneration) {
                            return;
                        }
                        String msg = SkinUtils.getString(R.string.message_tst_hqfl);
                        // Pages are built only when the response passes the check and the activity
                        // is neither finishing nor destroyed; otherwise one fallback tab is added.
                        if (ResponseChecker.handleErrorInActivity(resp, e, msg) && isActivityAlive()) {
                            List<LSCategory> categories = resp.categories;
                            if (categories == null || categories.size() == 0) {
                                // currentSenceItem is read when the response arrives, not when the
                                // request was made. A response for an earlier load is ignored
                                // above.
                                addFallbackTab(currentSenceItem.getItemTitle());
                                return;
                            }
                            // Adds one `SharePickerFragment` per category, flagged with its list
                            // index so that tab text maps back to `tabMenu` positions.
                            for (int i = 0; i < resp.categories.size(); i++) {
                                LSCategory category = resp.categories.get(i);
                                SharePickerFragment page = new SharePickerFragment(activity,
                                        category.id,
                                        pageLoader,
                                        false,
                                        moduleTitle,
                                        callback,
                                        isDialog);
                                pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(category.title),
                                        page,
                                        false,
                                        String.valueOf(i));
                            }
                        } else {
                            addFallbackTab(currentSenceItem.getItemTitle());
                        }

                        // Repeats the selection made at the end of `loadModuleWrapper`, which ran
                        // before these tabs existed.
                        tabMenu.setSelectedIndex(0);
                        pageTabHost.selectAt(0);
                    }
                });
            } else {// 给出定义类型的节点ID
                ServiceRegistry.shareService.getModuleCategories(0, 0, currentSenceItem.moduleId, new ResponseCallback<CategoriesResponse>() {
                    @Override
                    public void onResult(CategoriesResponse resp, Exception e) {
                        // Runs before the generation check, so even a stale response dismisses the
                        // loading indicator.
                        getContext2().dismissLoading();
                        if (generation != loadGeneration) {
                            return;
                        }
                        String msg = SkinUtils.getString(R.string.title_jzkb);
                        // A failed check and an empty category list both end in a single fallback
                        // tab titled with the module's own title.
                        if (ResponseChecker.handleErrorWithMessage(getContext2(), resp, e, msg)) {
                            List<LSCategory> categories = resp.categories;
                            if (categories != null && categories.size() > 0) {
                                for (int i = 0; i < resp.categories.size(); i++) {
                                    LSCategory category = resp.categories.get(i);
                                    SharePickerFragment page = new SharePickerFragment(activity,
                                            category.id,
                                            pageLoader,
                                            false,
                                            moduleTitle,
                                            callback,
                                            isDialog);
                                    pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(category.title),
                                            page,
                                            false,
                                            String.valueOf(i));
                                }
                            } else {
                                addFallbackTab(currentSenceItem.getItemTitle());
                            }
                        } else {
                            addFallbackTab(currentSenceItem.getItemTitle());
                        }

                        tabMenu.setSelectedIndex(0);
                        pageTabHost.selectAt(0);
                    }
                });
            }
        }

        // Selects the first tab of the synchronous branches; the category branches select again
        // once their tabs arrive.
        tabMenu.setSelectedIndex(0);
        pageTabHost.selectAt(0);
    }

    /**
     * Returns false for a null activity or one that is finishing or destroyed; the
     * quality-category callback checks it before adding pages.
     */
    public boolean isActivityAlive() {
        if (activity == null) return false;
        if (activity.isFinishing()) return false;
        if (activity.isDestroyed()) return false;
        return true;
    }

    /**
     * Builds one tab whose `SharePickerFragment` gets a null category id; the `LSCategory` only
     * carries the title to the tab view. Its flag is 0, matching its position as the only tab a
     * load adds on these paths.
     */
    public void addFallbackTab(String title) {
        LSCategory category = new LSCategory();
        category.title = title;
        category.id = null;

        SharePickerFragment page = new SharePickerFragment(activity,
                null,
                pageLoader,
                false,
                moduleTitle,
                callback,
                isDialog);
        pageTabHost.addTitledTabWithFlag(tabMenu.addTabAndGetView(category.title),
                page,
                false,
                String.valueOf(0));
    }

    /**
     * Created in `onRootViewReady`. It holds the pages for the current module and is cleared on
     * each menu pick.
     */
    private PageTabBar pageTabHost;

    /**
     * Tab strip shown with `pageTabHost`; its positions match the numeric flags given to
     * `pageTabHost`.
     */
    private TabMenu tabMenu;

    /**
     * The returned listener opens the sheet menu anchored at the touched view when a touch is
     * released. It always returns false, so the touch is not consumed and the view's own handling
     * still runs.
     */
    public View.OnTouchListener createTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showSheetMenu(v);
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                }
                return false;
            }
        };
    }
}
