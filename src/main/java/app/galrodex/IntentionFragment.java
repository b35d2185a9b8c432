/*
 * Sets up a tabbed page of intention student lists, with header buttons, sheet menus and filter
 * popups for each tab. initPages picks the tabs by role: admins, managers and supervisors get
 * allList, myList, pendingList and deletedList, while other roles get only myList and pendingList,
 * and the remaining fields stay null. The init*Header methods give each existing list a hidden
 * quick button, handed over through setFilterButton, and a menu view that opens a sheet menu. Menu
 * items act on the page that getLayoutHelper() returns, and any tab click resets filters and
 * search state on each existing list through refreshLists.
 */
package app.galrodex;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.user.model.QuickChosen;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.QuickChosenDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.intention.AddIntentionStudentsActivity;
import com.quanevan.tyty.inst.ui.intention.CluePopUtil;
import com.quanevan.tyty.inst.ui.intention.IntentionFilterPopup;
import com.quanevan.tyty.inst.ui.intention.IntentionFilterPopup2;
import com.quanevan.tyty.inst.ui.intention.IntentionStudentListView;
import com.quanevan.tyty.inst.ui.intention.IntentionStudentsView;
import com.quanevan.tyty.inst.ui.intention.RecycleBinClueSwitchPopUtil;

import app.ui.fragment.TabMenuPageFragment;
import app.handler.Callback;
import resource.SkinUtils;
import tracking.ClickTracker;

public class IntentionFragment extends TabMenuPageFragment {

    /**
     * allList is built with true and myList with false, and both are IntentionStudentListView;
     * toggleFilter uses isShowAll() to pick between their popups.
     */
    public IntentionStudentListView allList;
    public IntentionStudentListView myList;
    /**
     * Each filter popup is built around its own list in initPages and stays null when that tab is
     * not created for the role.
     */
    private IntentionFilterPopup allFilter;
    private IntentionFilterPopup myFilter;
    private IntentionFilterPopup2 pendingFilter;
    private RecycleBinClueSwitchPopUtil deletedFilter;
    private RecycleBinStudentList deletedList;
    /**
     * Created first in initPages, because the settings button and the admin-only menu items call
     * show() on it from their click handlers.
     */
    private RuleSettingPopUtil quickFilter;
    public IntentionStudentsView pendingList;

    /**
     * Created lazily by initPendingHeader, each at most once; updateMenuVisibility later decides
     * which of pendingMenu and pendingSettingsButton is shown.
     */
    private ColorFiltButton pendingQuickButton;
    private ColorFiltButton pendingSettingsButton;
    /**
     * Menu anchor views. Each show*Menu method anchors its sheet to the matching one, so a menu
     * can only open after its header has been set up.
     */
    private SheetMenuControllerView allMenu;
    private SheetMenuControllerView myMenu;
    private SheetMenuControllerView pendingMenu;
    private SheetMenuControllerView deletedMenu;

    /**
     * Returns at once when allList was not created for the user's role, which leaves allMenu null.
     * The quick button starts hidden, is passed to allList through setFilterButton, and calls
     * resetSearch on allList when clicked.
     */
    private void initAllHeader() {
        if (allList == null) {
            return;
        }
        ColorFiltButton allQuickButton = addButton(allList, R.string.button_q_xiao);
        allMenu = addSheetMenuView(allList);
        allQuickButton.setVisibility(View.GONE);
        allList.setFilterButton(allQuickButton);
        allQuickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                allList.resetSearch();
            }
        });
        allMenu.setText(SkinUtils.getString(R.string.button_course_more));
        allMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showAllMenu();
            }
        });
    }

    /**
     * Three cases, by role and the isPublicPondEnabled() flag. A non-admin with the flag off gets
     * nothing, an admin with the flag off gets only a settings button that opens quickFilter, and
     * anyone with the flag on gets a hidden quick button plus a menu view. The null checks make
     * repeat calls from updateMenuVisibility add each view at most once, even if the flag changes
     * between calls.
     */
    private void initPendingHeader() {
        if (pendingList == null) {
            return;
        }
        if (!AppBootstrap.userSession.isAdmin() && !CluePopUtil.isPublicPondEnabled()) {
            return;
        }
        // Only admins reach this branch, since a non-admin with the flag off has already returned
        // above.
        if (AppBootstrap.userSession.isAdmin() && !CluePopUtil.isPublicPondEnabled()) {
            if (pendingSettingsButton == null) {
                pendingSettingsButton = addButton(pendingList, R.string.button_gzsz);
                pendingSettingsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        quickFilter.show();
                    }
                });
            }
        } else {
            // This branch runs whenever the flag is on, for admins and other roles alike.
            if (pendingQuickButton == null) {
                pendingQuickButton = addButton(pendingList, R.string.button_q_xiao);
                pendingQuickButton.setVisibility(View.GONE);
                pendingList.setFilterButton(pendingQuickButton);
                pendingQuickButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // The pending list is cleared with clearSearchFilter, not with the
                        // resetSearch used by the other tabs.
                        pendingList.clearSearchFilter();
                    }
                });
            }
            if (pendingMenu == null) {
                pendingMenu = addSheetMenuView(pendingList);
                pendingMenu.setText(SkinUtils.getString(R.string.button_course_more));
                pendingMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        showPendingMenu();
                    }
                });
            }
        }
    }

    /**
     * Same wiring as initAllHeader but for myList: the quick button calls myList.resetSearch and
     * the menu opens showMineMenu.
     */
    private void initMineHeader() {
        if (myList == null) {
            return;
        }
        ColorFiltButton myQuickButton = addButton(myList, R.string.button_q_xiao);
        myMenu = addSheetMenuView(myList);
        myQuickButton.setVisibility(View.GONE);
        myList.setFilterButton(myQuickButton);
        myQuickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                myList.resetSearch();
            }
        });
        myMenu.setText(SkinUtils.getString(R.string.button_course_more));
        myMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showMineMenu();
            }
        });
    }

    /**
     * Returns early for roles without the deletedList tab. Otherwise it does the same hidden quick
     * button and menu wiring as the other list tabs.
     */
    private void initDeletedHeader() {
        if (deletedList == null) {
            return;
        }
        ColorFiltButton deletedQuickButton = addButton(deletedList, R.string.button_q_xiao);
        deletedMenu = addSheetMenuView(deletedList);
        deletedQuickButton.setVisibility(View.GONE);
        deletedList.setFilterButton(deletedQuickButton);
        deletedQuickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                deletedList.resetSearch();
            }
        });
        deletedMenu.setText(SkinUtils.getString(R.string.button_course_more));
        deletedMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showDeletedMenu();
            }
        });
    }

    public IntentionFragment(BaseActivity activity) {
        super(activity);
    }

    /**
     * Bound to the title image button in initPages. It finishes the whole hosting activity, not
     * just this page.
     */
    private void onBackClicked(View v) {
        ClickTracker.onClick(v);
        getActivity().finish();
    }

    /**
     * Builds the menu anchored to allMenu with its items in this order, the last one present only
     * for admins. The width is 230 for English and 190 for any other language.
     */
    private void showAllMenu() {
        SheetMenuDialog.SheetMenuBuilder menuBuilder = new SheetMenuDialog.SheetMenuBuilder();
        menuBuilder.setActivityAndAnchor(getActivity(), allMenu);
        menuBuilder.setTitle(SkinUtils.getString(R.string.button_course_more));
        menuBuilder.addItem(SkinUtils.getString(R.string.button_t_jia), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                AddIntentionStudentsActivity.startActivityWithoutFastStart(getActivity());
            }
        });
        menuBuilder.addItem(SkinUtils.getString(R.string.button_s_suo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // clearSelection and toggleFilter act on whatever page getLayoutHelper() returns,
                // not on allList directly.
                clearSelection();
            }
        });
        menuBuilder.addItem(SkinUtils.getString(R.string.button_kssx), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showSortSheet();
            }
        });
        menuBuilder.addItem(SkinUtils.getString(R.string.button_shai_xuan), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleFilter();
            }
        });
        if (AppBootstrap.userSession.isAdmin()) {
            menuBuilder.addItem(SkinUtils.getString(R.string.button_gzsz), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    quickFilter.show();
                }
            });
        }
        menuBuilder.setWidth(AppBootstrap.kidsSetting.language == eLan.en ? 230 : 190);
        menuBuilder.build();
    }

    /**
     * With isPublicPondEnabled() on, every role gets the same two items and admins also get the
     * quickFilter item. With the flag off no items are added at all, and updateMenuVisibility
     * hides pendingMenu in that state.
     */
    private void showPendingMenu() {
        SheetMenuDialog.SheetMenuBuilder menuBuilder = new SheetMenuDialog.SheetMenuBuilder();
        menuBuilder.setActivityAndAnchor(getActivity(), pendingMenu);
        menuBuilder.setTitle(SkinUtils.getString(R.string.button_course_more));
        if (AppBootstrap.userSession.isAdmin()) {
            if (CluePopUtil.isPublicPondEnabled()) {
                menuBuilder.addItem(SkinUtils.getString(R.string.button_s_suo), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        clearSelection();
                    }
                });
                menuBuilder.addItem(SkinUtils.getString(R.string.button_shai_xuan), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        toggleFilter();
                    }
                });
                menuBuilder.addItem(SkinUtils.getString(R.string.button_gzsz), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        quickFilter.show();
                    }
                });
            }
        } else {
            if (CluePopUtil.isPublicPondEnabled()) {
                menuBuilder.addItem(SkinUtils.getString(R.string.button_s_suo), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        clearSelection();
                    }
                });
                menuBuilder.addItem(SkinUtils.getString(R.string.button_shai_xuan), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        toggleFilter();
                    }
                });
            }
        }
        menuBuilder.setWidth(AppBootstrap.kidsSetting.language == eLan.en ? 230 : 190);
        menuBuilder.build();
    }

    /**
     * Same items as showAllMenu, without the admin-only entry, and anchored to myMenu.
     */
    private void showMineMenu() {
        SheetMenuDialog.SheetMenuBuilder menuBuilder = new SheetMenuDialog.SheetMenuBuilder();
        menuBuilder.setActivityAndAnchor(getActivity(), myMenu);
        menuBuilder.setTitle(SkinUtils.getString(R.string.button_course_more));
        menuBuilder.addItem(SkinUtils.getString(R.string.button_t_jia), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                AddIntentionStudentsActivity.startActivityWithoutFastStart(getActivity());
            }
        });
        menuBuilder.addItem(SkinUtils.getString(R.string.button_s_suo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                clearSelection();
            }
        });
        menuBuilder.addItem(SkinUtils.getString(R.string.button_kssx), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showSortSheet();
            }
        });
        menuBuilder.addItem(SkinUtils.getString(R.string.button_shai_xuan), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleFilter();
            }
        });
        menuBuilder.setWidth(AppBootstrap.kidsSetting.language == eLan.en ? 230 : 190);
        menuBuilder.build();
    }

    /**
     * Offers only the clearSelection and toggleFilter items, with no add or sort entries.
     */
    private void showDeletedMenu() {
        SheetMenuDialog.SheetMenuBuilder menuBuilder = new SheetMenuDialog.SheetMenuBuilder();
        menuBuilder.setActivityAndAnchor(getActivity(), deletedMenu);
        menuBuilder.setTitle(SkinUtils.getString(R.string.button_course_more));
        menuBuilder.addItem(SkinUtils.getString(R.string.button_s_suo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                clearSelection();
            }
        });
        menuBuilder.addItem(SkinUtils.getString(R.string.button_shai_xuan), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleFilter();
            }
        });
        menuBuilder.setWidth(AppBootstrap.kidsSetting.language == eLan.en ? 230 : 190);
        menuBuilder.build();
    }

    /**
     * Must only be reached while the current page is an IntentionStudentListView, as from the
     * allList and myList menus; on any other page the cast throws ClassCastException. The dialog
     * opens on the list's current selectedIndex.
     */
    private void showSortSheet() {
        IntentionStudentListView list = (IntentionStudentListView) getLayoutHelper();
        QuickChosenDialog sortDialog = new QuickChosenDialog(getActivity(), SkinUtils.getString(R.string.button_kssx));
        sortDialog.setList(list.getQuickChosenList());
        sortDialog.setSelectedPosition(list.selectedIndex);
        sortDialog.setListener(new QuickChosenDialog.OnQuickChosenListener() {
            @Override
            public void onChosen(QuickChosen item, int order) {
                // Picking the position that is already selected does nothing. Otherwise, for
                // example moving from index 0 to 2, selectedIndex becomes 2, searchRemark takes
                // the chosen item's type as a string, and onStop() is called on that list, the
                // same call the activity message callbacks make.
                if (list.selectedIndex != order) {
                    list.selectedIndex = order;
                    list.searchRemark = item.type.toString();
                    list.onStop();
                }
            }
        });
        sortDialog.show();
    }

    /**
     * Runs on every tab click. Each popup that exists is reset first, the deletedList popup
     * through reset() rather than resetFilters(). Then each list has its search flag set to true
     * before its toggle call, whereas clearSelection sets the same flags to false before the same
     * toggles.
     */
    public void refreshLists() {
        if (allFilter != null) {
            allFilter.resetFilters();
        }
        if (myFilter != null) {
            myFilter.resetFilters();
        }
        if (pendingFilter != null) {
            pendingFilter.resetFilters();
        }
        if (deletedFilter != null) {
            deletedFilter.reset();
        }

        if (allList != null) {
            allList.searching = true;
            allList.toggleSearch();
        }
        if (myList != null) {
            myList.searching = true;
            myList.toggleSearch();
        }
        if (pendingList != null) {
            // The pending list uses filterApplied and toggleSearchFilter in place of searching and
            // toggleSearch.
            pendingList.filterApplied = true;
            pendingList.toggleSearchFilter();
        }
        if (deletedList != null) {
            deletedList.searching = true;
            deletedList.toggleSearch();
        }
    }

    /**
     * Chooses a popup from the current page's type, with isShowAll() deciding between allFilter
     * and myFilter for an IntentionStudentListView. There are no null checks here, so the popup
     * for the current page must exist; initPages creates one alongside each tab. A page of any
     * other type does nothing.
     */
    public void toggleFilter() {
        if (getLayoutHelper() instanceof IntentionStudentListView) {
            if (((IntentionStudentListView) getLayoutHelper()).isShowAll()) {
                allFilter.show();
            } else {
                myFilter.show();
            }
        } else if (getLayoutHelper() instanceof IntentionStudentsView) {
            pendingFilter.show();
        } else if (getLayoutHelper() instanceof RecycleBinStudentList) {
            deletedFilter.show();
        }
    }

    /**
     * Same page dispatch as toggleFilter. Each branch sets the page's flag to false and then calls
     * its toggle method, the mirror of refreshLists, which sets true; a page of any other type is
     * left alone.
     */
    public void clearSelection() {
        if (getLayoutHelper() instanceof IntentionStudentListView) {
            ((IntentionStudentListView) getLayoutHelper()).searching = false;
            ((IntentionStudentListView) getLayoutHelper()).toggleSearch();
        } else if (getLayoutHelper() instanceof IntentionStudentsView) {
            ((IntentionStudentsView) getLayoutHelper()).filterApplied = false;
            ((IntentionStudentsView) getLayoutHelper()).toggleSearchFilter();
        } else if (getLayoutHelper() instanceof RecycleBinStudentList) {
            ((RecycleBinStudentList) getLayoutHelper()).searching = false;
            ((RecycleBinStudentList) getLayoutHelper()).toggleSearch();
        }
    }

    @Override
    public void initPages() {
        // quickFilter is built before any header or menu, so their click handlers never see it
        // null.
        quickFilter = new RuleSettingPopUtil(getActivity(), this);
        // The title image button is made visible and turned into a back action through
        // onBackClicked.
        View button = getTitleImageButton();
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(this::onBackClicked);
        String title_all = SkinUtils.getString(R.string.button_qbxs);
        String title_mine = SkinUtils.getString(R.string.button_wdxs);
        String title_pending = SkinUtils.getString(R.string.button_gyc);
        String title_delete = SkinUtils.getString(R.string.button_hsz);

        // The addTab call order sets the tab order. Admins, managers and supervisors get four
        // tabs; other roles get two, and their allList, deletedList, allFilter and deletedFilter
        // stay null.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isSupervisor()) {
            addTab(title_all, allList = new IntentionStudentListView(getActivity(), true));
            addTab(title_mine, myList = new IntentionStudentListView(getActivity(), false));
            addTab(title_pending, pendingList = new IntentionStudentsView(getActivity()));
            addTab(title_delete, deletedList = new RecycleBinStudentList(getActivity()));
            allFilter = new IntentionFilterPopup(getActivity(), allList);
            myFilter = new IntentionFilterPopup(getActivity(), myList);
            pendingFilter = new IntentionFilterPopup2(getActivity(), pendingList);
            deletedFilter = new RecycleBinClueSwitchPopUtil(getActivity(), deletedList);

        } else {
            addTab(title_mine, myList = new IntentionStudentListView(getActivity(), false));
            addTab(title_pending, pendingList = new IntentionStudentsView(getActivity()));
            myFilter = new IntentionFilterPopup(getActivity(), myList);
            pendingFilter = new IntentionFilterPopup2(getActivity(), pendingList);
        }
        // Headers are attached only after all lists exist, and each init method skips any list
        // that was not created.
        initAllHeader();
        initMineHeader();
        initPendingHeader();
        initDeletedHeader();
        // reload the student lists when the activity posts message 94
        getActivity().registerCallback(94, new Callback() {
            @Override
            public void onMessage(int what, Object param) {
                // Only allList and myList get onStop() on this message; pendingList and
                // deletedList do not.
                if (allList != null) {
                    allList.onStop();
                }
                if (myList != null) {
                    myList.onStop();
                }
            }
        });

        // reload the recycle bin when the activity posts message 99
        getActivity().registerCallback(99, new Callback() {
            @Override
            public void onMessage(int msg, Object param) {
                // deletedList is null for roles without the deleted tab, so for them this message
                // has no effect.
                if (deletedList != null) {
                    deletedList.onStop();
                }
            }
        });

        setTabClickListener(new TabClickListener() {
            @Override
            public void onTabClick(View v, int tabIndex) {
                // The tab index is ignored, so a click on any tab runs the full refreshLists.
                refreshLists();
            }
        });
    }

    /**
     * Returns early while pendingList exists but its root is not visible. Otherwise it runs
     * initPendingHeader again to create any view the current flag needs. It then shows pendingMenu
     * and hides pendingSettingsButton when isPublicPondEnabled() is on, and does the reverse when
     * it is off. Example: an admin with the flag off has only the settings button; once the flag
     * turns on, this call adds the quick button and menu, shows the menu and hides the settings
     * button.
     */
    public void updateMenuVisibility() {
        if (pendingList != null && !pendingList.isRootVisible()) {
            return;
        }
        initPendingHeader();
        if (CluePopUtil.isPublicPondEnabled()) {
            if (pendingMenu != null) {
                pendingMenu.setVisibility(View.VISIBLE);
            }
            if (pendingSettingsButton != null) {
                pendingSettingsButton.setVisibility(View.GONE);
            }
        } else {
            if (pendingMenu != null) {
                pendingMenu.setVisibility(View.GONE);
            }
            if (pendingSettingsButton != null) {
                pendingSettingsButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
