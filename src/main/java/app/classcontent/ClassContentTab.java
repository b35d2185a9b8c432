/*
 * Builds a class's content screen: a TabMenu header plus a PageTabBar whose pages are
 * SharePickerFragment lists for books, notes and exam papers, each fed by its own share source.
 * onRootViewReady adds header tabs and pages in the same order and under the same permission and
 * config checks, so header tab i pairs with page i. It then binds the action buttons according to
 * the editable flag and selects the first page. The add, remove and favorite buttons act only on
 * whichever page is currently visible, and the remove button's label follows that page's delete
 * mode. refresh, refreshTabs and release2 pass the call on to every page that still exists.
 */
package app.classcontent;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.common.tools.PermissionManager;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;

import app.permission.Permissions;
import app.util.EventLogger;
import app.version.VersionSwitch;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.listener.ChatStateListener;
import ui.subview.LayoutSubview;
import ui.subview.PageNavigator;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

public class ClassContentTab extends LayoutSubview implements Refreshable {

    PageTabBar tabPager;
    private View bookTabView, noteTabView, examTabView;
    private ColorFiltButton addButton, removeButton;
    private TabMenu tabMenu;

    /**
     * Book and exam pages stay null when their tab is not shown, while the note page is always
     * created in onRootViewReady.
     */
    SharePickerFragment bookTabPage, noteTabPage, examTabPage;

    private PageNavigator listener;
    private ChatStateListener dataListener;
    private EventLogger dataCache;
    /**
     * Defaults to false, so the exam tab stays hidden unless it is enabled.
     */
    private boolean examPaperEnabled = false;

    ActivityResultDispatcher activityListener;
    private SGroupInfo groupInfo;
    /**
     * Chooses the button wiring in onRootViewReady: true uses bindOwnerButtons, false uses
     * bindTeacherButtons.
     */
    private boolean editable;

    public ClassContentTab(BaseActivity activity, ActivityResultDispatcher activityListener, SGroupInfo groupInfo, boolean editable) {
        // VersionSwitch picks one of two layouts; either one must provide every view id looked up
        // in onRootViewReady and the bind methods.
        super(activity, VersionSwitch.pickIntByFlag(R.layout.fragment_class_content_tab, R.layout.fragment_class_content_tab_port));
        this.activityListener = activityListener;
        this.groupInfo = groupInfo;
        this.editable = editable;
    }

    /**
     * Acts on the first visible page in book, note, exam order: it refreshes that page, then sets
     * the remove label to button_q_xiao while the page's actionType is delete, else to
     * button_s_chu. Precondition: noteTabPage must be non-null whenever the book page is absent or
     * hidden, which holds only until release2.
     */
    private void toggleEditMode() {
        if ((bookTabPage != null) && bookTabPage.isRootVisible()) {
            bookTabPage.refresh();
            if (bookTabPage.actionType == PhotoWithActionCell.eActionType.delete) {
                SkinUtils.setText(removeButton, R.string.button_q_xiao);
            } else SkinUtils.setText(removeButton, R.string.button_s_chu);
        } else if (noteTabPage.isRootVisible()) {
            noteTabPage.refresh();
            if (noteTabPage.actionType == PhotoWithActionCell.eActionType.delete) {
                SkinUtils.setText(removeButton, R.string.button_q_xiao);
            } else SkinUtils.setText(removeButton, R.string.button_s_chu);
        } else if (examTabPage != null && examTabPage.isRootVisible()) {
            examTabPage.refresh();
            if (examTabPage.actionType == PhotoWithActionCell.eActionType.delete) {
                SkinUtils.setText(removeButton, R.string.button_q_xiao);
            } else SkinUtils.setText(removeButton, R.string.button_s_chu);
        }
    }

    /**
     * Favorites apply only to the book page; with the note or exam page visible the call does
     * nothing.
     */
    private void addToFavorites() {
        if (bookTabPage != null && bookTabPage.isRootVisible())
            bookTabPage.toggleAddMode();
    }

    /**
     * Uses the same visible-page order as toggleEditMode, but flips the page's delete mode first,
     * so the label read afterwards reflects the new mode: entering delete shows button_q_xiao,
     * leaving it shows button_s_chu.
     */
    private void deleteSelected() {
        if ((bookTabPage != null) && bookTabPage.isRootVisible()) {
            bookTabPage.toggleDeleteMode();
            if (bookTabPage.actionType == PhotoWithActionCell.eActionType.delete) {
                SkinUtils.setText(removeButton, R.string.button_q_xiao);
            } else SkinUtils.setText(removeButton, R.string.button_s_chu);
        } else if (noteTabPage.isRootVisible()) {
            noteTabPage.toggleDeleteMode();
            if (noteTabPage.actionType == PhotoWithActionCell.eActionType.delete) {
                SkinUtils.setText(removeButton, R.string.button_q_xiao);
            } else SkinUtils.setText(removeButton, R.string.button_s_chu);
        } else if (examTabPage != null && examTabPage.isRootVisible()) {
            examTabPage.toggleDeleteMode();
            if (examTabPage.actionType == PhotoWithActionCell.eActionType.delete) {
                SkinUtils.setText(removeButton, R.string.button_q_xiao);
            } else SkinUtils.setText(removeButton, R.string.button_s_chu);
        }
    }

    /**
     * Must be called before onRootViewReady, because the share sources created there receive these
     * values in their constructors.
     */
    public void setDataListeners(PageNavigator listener, ChatStateListener dataListener) {
        this.listener = listener;
        this.dataListener = dataListener;
    }

    public boolean isCreator() {
        // Compares the group creator's user id with the current user; groupInfo and its creator
        // must be non-null or this throws.
        return Permissions.isCurrentUser(groupInfo.creator.userId);
    }

    public boolean canAddBook() {
        return AppBootstrap.userSession.canAddContent();
    }

    private void bindOwnerButtons() {
        // Add and remove buttons are bound only outside the portrait app; in portrait both fields
        // stay null, so the page listener never calls updateActionMode.
        if (!AppBootstrap.isPortraitApp()) {
            addButton = (ColorFiltButton) rootView.findViewById(R.id.class_content_add_btn);
            // GONE rather than INVISIBLE, so the button gives up its layout space when shared-book
            // access is missing.
            addButton.setVisibility(Permissions.hasSharedBooksAccess() ? View.VISIBLE : View.GONE);
            addButton.setOnClickListener(this::onAddClick);

            if (isCreator()) {
                removeButton = (ColorFiltButton) rootView.findViewById(R.id.class_content_remove_btn);
                removeButton.setVisibility(View.VISIBLE);
                removeButton.setOnClickListener(this::onRemoveClick);
            }
        }

        ColorFiltButton favBtn = (ColorFiltButton) rootView.findViewById(R.id.class_content_fav_btn);
        if (Permissions.isNotRestricted()) {
            favBtn.setVisibility(View.VISIBLE);
            setTextResource(favBtn, R.string.button_s_cang);
            favBtn.setOnClickListener(this::onFavClick);
            // Registers a tab touch handler after the generic one set in onRootViewReady; this one
            // also shows or hides the favorite button by tab.
            tabMenu.setOnItemTouchClickLisetner((view, event, index) -> onTabTouch(favBtn, view, event, index), true);
        }
    }

    private void onAddClick(View view) {
        ClickTracker.onClick(view);
        toggleEditMode();
    }

    private void onRemoveClick(View view) {
        ClickTracker.onClick(view);
        deleteSelected();
    }

    private void onFavClick(View view) {
        ClickTracker.onClick(view);
        addToFavorites();
    }

    /**
     * Only ACTION_UP counts as a tap. Tab 0 clicks its tab view and shows the favorite button, tab
     * 1 hides it with INVISIBLE so its space is kept, and any other index is ignored.
     */
    private void onTabTouch(ColorFiltButton favBtn, View view, MotionEvent event, int index) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (index) {
                case 0:
                    tabMenu.getTabView(0).callOnClick();
                    favBtn.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tabMenu.getTabView(1).callOnClick();
                    favBtn.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * Teacher mode: the add button needs canAddBook and the remove button needs creator rights,
     * and no favorite button is set up here.
     */
    private void bindTeacherButtons() {
        if (!AppBootstrap.isPortraitApp()) {
            if (canAddBook()) {
                addButton = (ColorFiltButton) rootView.findViewById(R.id.class_content_add_btn);
                addButton.setVisibility(Permissions.hasSharedBooksAccess() ? View.VISIBLE : View.GONE);
                SkinUtils.setText(addButton, R.string.button_t_jia);

                addButton.setOnClickListener(this::onAddTeacherClick);
            }
            if (isCreator()) {
                removeButton = (ColorFiltButton) rootView.findViewById(R.id.class_content_remove_btn);
                removeButton.setVisibility(View.VISIBLE);
                SkinUtils.setText(removeButton, R.string.button_s_chu);

                removeButton.setOnClickListener(this::onRemoveTeacherClick);
            }
        }
    }

    private void onAddTeacherClick(View view) {
        ClickTracker.onClick(view);
        toggleEditMode();
    }

    private void onRemoveTeacherClick(View view) {
        ClickTracker.onClick(view);
        deleteSelected();
    }

    @Override
    protected void onRootViewReady() {
        // The header is built first because tab views and, in owner mode, a second touch handler
        // are attached to it later in this method.
        tabMenu = (TabMenu) rootView.findViewById(R.id.class_content_header_tabs);
        if (AppBootstrap.isPortraitApp()) {
            tabMenu.setSubTabPortStyle();
        }

        if (AppBootstrap.subjectModelConfig.hasClassBookContent && PermissionManager.getInstance().canShowBookTab()) {
            tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_k_ben));
            // getTabView(0) is the book tab because it is the first tab added.
            bookTabView = tabMenu.getTabView(0);
        }

        if (PermissionManager.getInstance().canShowNoteTab()) {
            noteTabView = tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_k_jian));
        }

        if(AppBootstrap.subjectModelConfig.hasExaminationPaper() && examPaperEnabled && PermissionManager.getInstance().canShowExamTab()) {
            examTabView = tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_exampaper));
        }

        dataCache = EventLogger.forContext(getContext2());
        dataCache.reportLabel(ToolStrings.content);


        {
            // The note page is built before the pager and regardless of canShowNoteTab, so
            // noteTabPage is non-null after this method even when the note tab is hidden.
            ShareCellPresenter noteSource = new ShareCellPresenter(activity, groupInfo.id, groupInfo.title, listener, dataListener);
            noteTabPage = new SharePickerFragment(getContext2(), groupInfo, noteSource, false, null, null, listener, new ChatStateListener() {
                @Override
                public void onStateChanged() {
                    // Closing the note page goes back through the navigator when one is set.
                    if (listener != null) {
                        listener.goBack();
                    }
                }
            });
            noteTabPage.setCallback(this);
            // Hands the source a refresh callback created by its own page, linking source and page
            // both ways.
            noteSource.setRefreshCallback(noteTabPage.createRefreshCallback());
        }

        // create multiple pager
        ViewGroup v = (ViewGroup) rootView.findViewById(R.id.class_content_tab_container);
        tabPager = new PageTabBar(v);

        // 课本
        if (AppBootstrap.subjectModelConfig.hasClassBookContent && PermissionManager.getInstance().canShowBookTab()) {
            // Pages are added under the same checks and in the same order as the header tabs, so
            // page i pairs with header tab i.
            BookShareCell bookSource = new BookShareCell(getContext2(), groupInfo.id, groupInfo.title, listener, dataListener);
            bookTabPage = new SharePickerFragment(getContext2(), groupInfo, bookSource, false);
            bookTabPage.setCallback(this);
            tabPager.addPlainTab(bookTabView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, bookTabPage);
        }

        if (PermissionManager.getInstance().canShowNoteTab()) {
            tabPager.addPlainTab(noteTabView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, noteTabPage);
        }

        if(AppBootstrap.subjectModelConfig.hasExaminationPaper() && examPaperEnabled && PermissionManager.getInstance().canShowExamTab()) {
            ExerciseShareCell examSource = new ExerciseShareCell(activity, groupInfo.id, groupInfo.title);
            examTabPage = new SharePickerFragment(getContext2(), groupInfo, examSource, false);
            examTabPage.setCallback(this);
            examSource.setRefreshCallback(examTabPage.createRefreshCallback());
            tabPager.addPlainTab(examTabView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, examTabPage);
        }

        // when the page changes, update its action mode
        tabPager.setPageListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(View v, UISubviewBase page) {
                // Action mode is updated only when both buttons were bound, that is in landscape
                // with the remove button present; in every other setup, switching tabs leaves it
                // untouched.
                if (page instanceof SharePickerFragment && (addButton != null) && (removeButton != null)) {
                    ((SharePickerFragment) page).updateActionMode();
                }
            }

            @Override
            public void onTabUnselected(View v, UISubviewBase page) {
                if (page instanceof SharePickerFragment && (addButton != null) && (removeButton != null)) {
                    ((SharePickerFragment) page).updateActionMode();
                }
            }
        });

        tabMenu.setOnItemTouchClickLisetner(new TabMenu.OnItemTouchListener() {
            @Override
            public void onItemTouched(View view, MotionEvent event, int index) {
                // Each ACTION_UP plays a click sound; indexes 0 to 2 select and click that tab,
                // while a larger index gets only the sound and the label reset.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AppBootstrap.soundManager.playClick();
                    switch (index) {

                        case 0:
                            tabMenu.setSelectedIndex(0);
                            tabMenu.getTabView(0).callOnClick();

                            break;

                        case 1:
                            tabMenu.setSelectedIndex(1);
                            tabMenu.getTabView(1).callOnClick();

                            break;
                        case 2:
                            tabMenu.setSelectedIndex(2);
                            tabMenu.getTabView(2).callOnClick();
                            break;
                    }

                    // Switching tabs resets the remove label to button_s_chu; removeButton is null
                    // in portrait and for non-creators.
                    if (removeButton != null) {
                        SkinUtils.setText(removeButton, R.string.button_s_chu);
                    }
                }
            }
        }, true);

        // Buttons are bound after the generic touch handler, so in owner mode the favorite handler
        // is registered last.
        if (editable) {
            bindOwnerButtons();
        } else {
            bindTeacherButtons();
        }

        // Starts on the first page, whichever tab that turned out to be.
        tabPager.selectAt(0);
    }


    /**
     * Re-applies action mode to every page that exists; pages never created or already released
     * are skipped.
     */
    public void refreshTabs() {

        if (bookTabPage != null) {
            bookTabPage.updateActionMode();
        }

        if (noteTabPage != null) {
            noteTabPage.updateActionMode();
        }

        if (examTabPage != null) {
            examTabPage.updateActionMode();
        }
    }

    @Override
    public void release2() {
        // Releases this view before its pages, then nulls each page so later refresh and
        // refreshTabs calls skip them.
        super.release2();
        if (noteTabPage != null) {
            noteTabPage.release2();
            noteTabPage = null;
        }
        if (bookTabPage != null) {
            bookTabPage.release2();
            bookTabPage = null;
        }

        if (examTabPage != null) {
            examTabPage.release2();
            examTabPage = null;
        }
    }

    @Override
    public void refresh() {
        if (bookTabPage != null) {
            bookTabPage.refreshList();
        }
        if (noteTabPage != null) {
            noteTabPage.refreshList();
        }
        if(examTabPage!=null){
            examTabPage.refreshList();
        }
    }

    /**
     * Has effect only if called before onRootViewReady, the only place the flag is read.
     */
    public void setExamPaperEnabled(boolean examPaperEnabled) {
        this.examPaperEnabled = examPaperEnabled;
    }
}
