/*
 * Lets the user browse word books through two header drop-down menus and a list page below them.
 * onCreate hides both menus and requests the main menu; its entries, minus the recently kind,
 * become parallel title and kind lists, and the first entry is loaded. Each kind fills the sub
 * menu differently: pep fetches categories once and caches them, extension refetches types each
 * time, and school builds one local type and hides the sub menu. Picks in either menu hand a
 * category or type to a single WordBookListPage that is created on first use.
 */
package com.quanevan.tyty.inst.ui.memorizeWords;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.handler.Callback;
import app.proficient.WordBookListPage;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.WordBookCategory;
import com.quanevan.service.media.model.WordBookCategoryListResponse;
import com.quanevan.service.media.model.WordBookType;
import com.quanevan.service.media.model.WordBookTypesResponse;
import com.quanevan.service.media.model.WordBooksMainMenuResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

public class SelectLessonWordsActivity extends ViewBaseActivity {


    private SheetMenuControllerView mainMenu;
    private SheetMenuControllerView subMenu;
    private WordBookListPage wordBookPopup;
    /**
     * Title last picked in either menu; the index helpers use it to preselect a row, and it stays
     * null until the first pick.
     */
    private String selectedTitle = null;
    private String selectedMainTitle = null;
    /**
     * Compared against pep, extension and school in loadContent; any other value loads nothing.
     */
    private String selectedKind = "";
    /**
     * Parallel to mainMenuKinds: entry i of both lists comes from the same main menu item.
     */
    private List<String> mainMenuTitles = new ArrayList<>();
    private List<String> mainMenuKinds = new ArrayList<>();
    /**
     * Cached pep categories; the extension and school branches empty this list, so the next pep
     * pick fetches it again.
     */
    private List<WordBookCategory> categories = new ArrayList<>();
    private List<WordBookType> types = new ArrayList<>();
    private List<WordBookType> schoolTypes;
    private ColorFiltButton lockButton;
    private boolean fromAddWords;


    /**
     * Each item captures its own index in finalI, since a lambda can only use effectively final
     * locals. Dismissing the menu turns the arrow back up, while the click handler turns it down
     * after opening.
     */
    private void buildMainMenu() {
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        for (int i = 0; i < mainMenuTitles.size(); i++) {
            int finalI = i;
            builder.addItem(mainMenuTitles.get(i), v -> onMainMenuSelected(finalI, v));
        }
        builder.setDismissListener(this::setMainMenuArrowUp);
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(180);
        builder.setActivityAndAnchor(getHostActivity(), mainMenu);
        builder.buildWithGravity(indexOfSelectedMainMenu());
    }

    /**
     * For pep the rows come from categories, for every other kind from types, and each row handler
     * indexes the same list it was built from.
     */
    private void buildSubMenu() {
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        if (selectedKind.equals("pep")) {
            for (int i = 0; i < categories.size(); i++) {
                int j = i;
                builder.addItem(categories.get(i).title, v -> onCategorySelected(j, v));
            }
        } else {
            for (int i = 0; i < types.size(); i++) {
                int j = i;
                builder.addItem(types.get(i).title, v -> onTypeSelected(j, v));
            }
        }
        builder.setDismissListener(this::setSubMenuArrowUp);
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(180);
        builder.setActivityAndAnchor(getHostActivity(), subMenu);
        // The initial position is looked up in the list that the sub menu shows.
        builder.buildSlide(selectedKind.equals("pep") ? indexOfSelectedCategory() : indexOfSelectedType(), 525);
    }

    /**
     * Follows the same matching rule as indexOfSelectedMainMenu, over types.
     */
    private int indexOfSelectedType() {
        int index = 0;
        for (int i = 0; i < types.size(); i++)
            if (types.get(i).title.equals(selectedTitle))
                index = i;
        return index;
    }

    /**
     * After a main menu pick, selectedTitle holds the main title, so this returns 0 unless a
     * category has that same title.
     */
    private int indexOfSelectedCategory() {
        int index = 0;
        for (int i = 0; i < categories.size(); i++)
            if (categories.get(i).title.equals(selectedTitle))
                index = i;
        return index;
    }


    /**
     * Compares with the title last picked in the main menu; returns 0 when nothing matches.
     */
    private int indexOfSelectedMainMenu() {
        int index = 0;
        // The loop does not stop at a match, so with duplicate titles the last matching index is
        // returned; a null selectedMainTitle matches nothing.
        for (int i = 0; i < mainMenuTitles.size(); i++)
            if (mainMenuTitles.get(i).equals(selectedMainTitle))
                index = i;
        return index;
    }


    /**
     * Sets both selectedTitle and selectedMainTitle to the picked title. A kind other than pep,
     * extension or school leaves selectedKind unchanged, so the previous kind is reloaded.
     */
    private void onMainMenuSelected(int index, View view) {
        ClickTracker.onClick(view);
        selectedTitle = mainMenuTitles.get(index);
        selectedMainTitle = selectedTitle;
        mainMenu.setText(selectedTitle);
        if (mainMenuKinds.get(index).equals("pep")) {
            selectedKind = "pep";
        } else if (mainMenuKinds.get(index).equals("extension")) {
            selectedKind = "extension";
        } else if(mainMenuKinds.get(index).equals("school")){
            selectedKind = "school";
        }
        loadKind(selectedKind);
    }

    /**
     * Updates the sub menu label and the list page without reloading categories.
     */
    private void onCategorySelected(int index, View view) {
        ClickTracker.onClick(view);
        selectedTitle = categories.get(index).title;
        subMenu.setText(selectedTitle);
        showCategory(categories.get(index));
    }

    private void onTypeSelected(int index, View view) {
        ClickTracker.onClick(view);
        selectedTitle = types.get(index).title;
        subMenu.setText(selectedTitle);
        showType(types.get(index));
    }


    private void setMainMenuArrowUp() {
        mainMenu.setArrowUp(true);
    }

    private void setSubMenuArrowUp() {
        subMenu.setArrowUp(true);
    }


    /**
     * A null list leaves both menus hidden. Entries of kind recently are dropped before the first
     * remaining one is shown and loaded at index 0, so the response needs at least one other
     * entry.
     */
    private void onMainMenuLoaded(WordBooksMainMenuResponse re, Exception exception) {
        if (ErrorHandler.handleResponse(getHostActivity(), re, exception, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
            if (re.wordbookMainMenuList != null) {
                mainMenu.setVisibility(View.VISIBLE);
                for (int i = 0; i < re.wordbookMainMenuList.size(); i++) {
                    if (!re.wordbookMainMenuList.get(i).wordBookMenuType.equals("recently")) {
                        mainMenuTitles.add(re.wordbookMainMenuList.get(i).title);
                        mainMenuKinds.add(re.wordbookMainMenuList.get(i).wordBookMenuType);
                    }
                }
                setMainMenuTitle(mainMenuTitles.get(0));
                selectedKind = mainMenuKinds.get(0);
                loadContent(selectedKind, 0);
            }
        }
    }

    /**
     * Always starts at position 0 of the kind's list.
     */
    private void loadKind(String kind) {
        loadContent(kind, 0);
    }

    /**
     * index picks the sub entry shown first; every caller here passes 0.
     */
    private void loadContent(String kind, int index) {
        if (kind.equals("pep")) {
            subMenu.setVisibility(View.VISIBLE);
            // Categories are fetched only when the cache is empty; when they are already loaded,
            // this branch just shows the sub menu and leaves the list page as it is.
            if (categories == null || categories.size() == 0) {
                ServiceRegistry.shareService.getWordBookCategories("pep", new ServiceCallback<WordBookCategoryListResponse>() {
                    @Override
                    public void onResult(WordBookCategoryListResponse re, Exception e) {
                        if (ErrorHandler.handleError(getHostActivity(), re, e)) {
                            subMenu.setVisibility(View.VISIBLE);
                            if (re.categories != null && re.categories.size() > 0) {
                                categories.addAll(re.categories);
                            }
                            // Skipped when categories holds no entry at index.
                            if (categories.size() > index) {
                                setSubMenuTitle(categories.get(index).title);
                                showCategory(categories.get(index));
                            }
                        }
                    }
                });
            }
        } else if (kind.equals("extension")) {
            subMenu.setVisibility(View.VISIBLE);
            // removeAll with the list itself empties it, dropping the cached pep categories.
            categories.removeAll(categories);
            ServiceRegistry.reportService.loadWordBookTypes((WordBookTypesResponse re, Exception e) -> {
                if (ErrorHandler.handleResponse(mActivity, re, e, SkinUtils.getString(R.string.tst_q_qiu), false, false)) {
                    subMenu.setVisibility(View.VISIBLE);
                    if (re.wordBookTypes != null && re.wordBookTypes.size() > 0) {
                        // A type is shown only when the response holds at least one. types is
                        // replaced by the response.
                        types.clear();
                        types.addAll(re.wordBookTypes);
                        setSubMenuTitle(types.get(index).title);
                        showType(types.get(index));
                    }
                }
            });
        } else if(kind.equals("school")){
            // The school kind has no sub menu: one WordBookType is built locally, and index 0 is
            // the only position its list has.
            categories.removeAll(categories);
            subMenu.setVisibility(View.GONE);
            schoolTypes = new ArrayList<>();
            WordBookType bookType = new WordBookType();
            bookType.title = SkinUtils.getString(R.string.button_word_book_in_school);
            bookType.wordBookType = "school";
            bookType.wordBookCategory = false;
            schoolTypes.add(bookType);
            showType(schoolTypes.get(index));
        }
    }

    /**
     * Sets only the label and arrow; selectedMainTitle is untouched, so the main menu preselects
     * row 0 until the user picks.
     */
    private void setMainMenuTitle(String title) {
        mainMenu.setTextSize(R.dimen.font_text_t4);
        mainMenu.setText(title);
        mainMenu.setArrowUp(true);
    }

    /**
     * Like setMainMenuTitle, it leaves selectedTitle unchanged.
     */
    private void setSubMenuTitle(String title) {
        subMenu.setTextSize(R.dimen.font_text_t4);
        subMenu.setText(title);
        subMenu.setArrowUp(true);
    }


    /**
     * The list page is created once, in a new frame container, with the lockButton and
     * fromAddWords of the first call; later calls only swap its category.
     */
    private void showCategory(WordBookCategory category) {
        if (wordBookPopup == null) {
            wordBookPopup = new WordBookListPage(getHostActivity(), lockButton, fromAddWords);
            wordBookPopup.createViewIn(createFrameContainer());
        }

        wordBookPopup.setCategory(category);
    }

    /**
     * Shares the lazily created page with showCategory and sets a type instead.
     */
    private void showType(WordBookType type) {
        if (wordBookPopup == null) {
            wordBookPopup = new WordBookListPage(getHostActivity(), lockButton, fromAddWords);
            wordBookPopup.createViewIn(createFrameContainer());
        }
        wordBookPopup.setWordBookType(type);
    }

    /**
     * fromAddCiShu is read back as fromAddWords and handed to the list page.
     */
    public static void start(BaseActivity activity, boolean fromAddCiShu) {
        Intent intent = new Intent(activity, SelectLessonWordsActivity.class);
        intent.putExtra("ISFROMADDCISHU", fromAddCiShu);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HeaderBaseView headerBarTitle = new HeaderBarTitle();
        setHeaderWithBinder(headerBarTitle);


        //关闭本页面
        getHostActivity().registerCallback(169, new Callback() {
            @Override
            public void onMessage(int callbackId, Object data) {
                getHostActivity().finish();
            }
        });

        fromAddWords = getIntent().getBooleanExtra("ISFROMADDCISHU", false);

        int rb = AppBootstrap.appRuntime.screenRatio.scale(8);
        mainMenu = headerBarTitle.addLeftSheetMenu(false, rb, 0, 0, 0, 190, R.drawable.bg_button_common_white_transparent, R.drawable.ls_task_share_arrow);
        mainMenu.setBackground(SkinUtils.getDrawable(R.drawable.bg_select_words));

        subMenu = headerBarTitle.addLeftSheetMenu(false, AppBootstrap.appRuntime.screenRatio.scale(8), 0, 0, 0, 190, R.drawable.bg_button_common_white_transparent, R.drawable.ls_task_share_arrow);
        subMenu.setBackground(SkinUtils.getDrawable(R.drawable.bg_select_words));
        lockButton = headerBarTitle.addStringButton(R.string.button_s_suo);
        // Both menus stay hidden until the main menu response arrives; onMainMenuLoaded shows the
        // main menu, and the pep and extension branches show the sub menu.
        mainMenu.setVisibility(View.GONE);
        subMenu.setVisibility(View.GONE);

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The search action reaches the list page only once a category or type has created
                // it.
                if (wordBookPopup != null) {
                    wordBookPopup.onSearchClick();
                }
            }
        });

        ServiceRegistry.reportService.getWordBooksMainMenu((WordBooksMainMenuResponse re, Exception exception) -> {
            onMainMenuLoaded(re, exception);
        });

        // A fresh menu is built on every click, so it lists the current titles and preselects the
        // current one.
        mainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                buildMainMenu();
                mainMenu.setArrowUp(false);
            }
        });

        subMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                buildSubMenu();
                subMenu.setArrowUp(false);
            }
        });
    }

}
