/*
 * Hosts a plan template list and a serial template list (HomeworkTemplateFragment2) as tabs and
 * tracks which one is current. initPages builds both pages and adds the serial tab only when the
 * subject config allows serial work. It adds create-folder buttons for teachers and picks the
 * starting tab from serialFirst or workcellType. currentPage is the shared state read by the
 * public query methods and by the search toggle, which expect initPages to have set it.
 * toggleLockState switches the lock button label between its search and cancel texts: it either
 * clears the search and reloads, or opens an input dialog whose non-empty value becomes the search
 * keyword.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eWorkcellSource;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.dialog.CreateEditTemplateFolderDialog;

import app.device.SizeUtils;
import app.permission.Permissions;
import app.ui.fragment.TabMenuPageFragment;

import callback.BooleanFinishListener;

import tracking.ClickTracker;

import resource.SkinUtils;

public class WorkcellSourceSelectPage extends TabMenuPageFragment {

    private String groupId;
    private eWorkcellType workcellType;
    /**
     * When true, the serial tab is selected first and the serial page is made editable.
     */
    private boolean serialFirst = false;
    private SGroupInfo groupInfo;
    private ColorFiltButton lockButton;
    private TaskTemplateLibraryActivity.Callback selectionListener;
    /**
     * Page whose list, search state and type the public getters report; set in initPages and on
     * tab clicks.
     */
    private HomeworkTemplateFragment2 currentPage;

    public WorkcellSourceSelectPage(BaseActivity activity, String groupId, SGroupInfo groupInfo) {
        super(activity);

        this.groupId = groupId;
        this.groupInfo = groupInfo;
    }

    public WorkcellSourceSelectPage(BaseActivity activity, eWorkcellType workcellType, SGroupInfo groupInfo, boolean serialFirst) {
        super(activity);

        this.workcellType = workcellType;
        // A null groupInfo gives a null groupId, which makes initPages skip the group template
        // setup.
        this.groupId = groupInfo != null ? groupInfo.id : null;
        this.groupInfo = groupInfo;
        this.serialFirst = serialFirst;
    }

    @Override
    public void updateTopPadding() {
        // 96 is scaled by screen width before it is applied as the top padding.
        int topPadding = SizeUtils.scaleWidth(96);
        setTopPaddingValue(topPadding);
    }

    private void hideBottomBar() {
        // Used when the requested tab is not present (index -1), so the tab bar is hidden instead
        // of showing a wrong selection.
        titleFragment.getBarView().setVisibility(View.GONE);
    }

    private void onCreateDialogDismissed(final DialogInterface dialogInterface) {
        // Refreshes the current list after a create dialog closes, so a newly made folder appears.
        currentPage.refreshList();
    }

    private void onPlanClicked(final View v) {
        ClickTracker.onClick(v);
        showCreateDialog(eWorkcellType.plan);
    }

    private void onSerialClicked(final View v) {
        ClickTracker.onClick(v);
        showCreateDialog(eWorkcellType.serial);
    }

    private String getSerialTitle() {
        return SkinUtils.getString(R.string.description_dklx);
    }

    private void onPageSelected(final HomeworkTemplateFragment2 planPage,
                                final HomeworkTemplateFragment2 serialPage,
                                final View v, final int index) {
        // Tab 0 is the plan page and any other index is the serial page; this listener is
        // registered only when more than one tab exists.
        currentPage = index == 0 ? planPage : serialPage;

        if (null != lockButton) {
            // The lock button label follows the newly current page's search state.
            SkinUtils.setText(lockButton, currentPage.isSearching() ? R.string.button_q_xiao : R.string.button_s_suo);
        }

        if (null != selectionListener) {
            selectionListener.call();
        }
    }

    public boolean hasSelectedPage() {
        return currentPage != null && currentPage.hasData();
    }

    public boolean hasSelectedPageCreatable() {
        return currentPage != null && currentPage.getHasCollection();
    }

    public boolean isLocked() {
        // Requires currentPage to be set, since it is read without a null check.
        return currentPage.isSearching();
    }

    public void setSelectionListener(TaskTemplateLibraryActivity.Callback selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setLockButton(final ColorFiltButton lockButton) {
        this.lockButton = lockButton;
    }

    private void onLockCodeConfirmed(ColorFiltButton lockButton, BooleanFinishListener listener, String code) {
        // Empty input is ignored, so the label, the keyword and the listener are all left
        // unchanged.
        if (!TextUtils.isEmpty(code)) {
            lockButton.setText(SkinUtils.getString(R.string.button_q_xiao));
            currentPage.applySearchKeyword(code);

            if (null != listener) {
                // true tells the caller that a search is now active.
                listener.onFinish(true);
            }
        }
    }

    private void showCreateDialog(eWorkcellType workcellType) {
        // Folders created here are tagged as inst source, and the dismiss listener refreshes the
        // current list.
        CreateEditTemplateFolderDialog dialog = new CreateEditTemplateFolderDialog(getContext());
        dialog.workcellType = workcellType;
        dialog.workcellSource = eWorkcellSource.inst;
        dialog.setDismissListener(this::onCreateDialogDismissed);
        dialog.show();
    }

    private void showPasswordDialog(InputDialog.ConfirmListener confirmListener) {
        // The search label is the dialog title, the initial text is empty, and the hint asks for a
        // name.
        InputDialog inputDialog = new InputDialog(getContext(),
                SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrzymc), confirmListener);
        inputDialog.show();
    }

    /**
     * Refreshes the current page's list; does nothing when no page is current.
     */
    public void releaseCurrentPage() {
        if (null != currentPage) {
            currentPage.refreshList();
        }
    }

    public String getSelectedName() {
        // The selected name is the current page's search keyword.
        return currentPage.searchKeyword;
    }

    public eWorkcellType getSelectedType() {
        return currentPage.workcellType;
    }

    public void toggleLockState(final ColorFiltButton lockButton, final BooleanFinishListener listener) {
        // When a search is active, pressing the button cancels it: the search label is restored,
        // the list reloaded, and the listener told false.
        if (currentPage.isSearching()) {
            lockButton.setText(SkinUtils.getString(R.string.button_s_suo));
            currentPage.reloadList();

            if (null != listener) {
                listener.onFinish(false);
            }
        } else {
            // Otherwise a dialog collects the keyword, and onLockCodeConfirmed applies it only if
            // it is non-empty.
            showPasswordDialog(code -> onLockCodeConfirmed(lockButton, listener, code));
        }
    }

    @Override
    public void initPages() {
        setDividerVisible(true);

        HomeworkTemplateFragment2 planPage = new HomeworkTemplateFragment2(false, getContext(), groupInfo);

        HomeworkTemplateFragment2 serialPage = new HomeworkTemplateFragment2(true, getContext(), groupInfo);
        // The serial page is editable only when it is the page opened first.
        serialPage.setCanEdit(serialFirst);

        addTab(R.string.title_stzy, planPage);

        // The serial page is always created and may become currentPage even when its tab is not
        // added.
        if (AppBootstrap.subjectModelConfig.hasSerialWork) {
            addTab(getSerialTitle(), serialPage);
        }

        // Both pages get the same title but different messages for group templates, and only when
        // a group is known.
        if (null != groupId) {
            planPage.updateGroupTemplate(groupId,
                    SkinUtils.getString(R.string.title_bzzydbj),
                    SkinUtils.getString(R.string.message_dig_qswcsjwytr));

            serialPage.updateGroupTemplate(groupId,
                    SkinUtils.getString(R.string.title_bzzydbj),
                    SkinUtils.getString(R.string.message_dig_qswcsjwygy));
        }

        // Create-folder buttons are added only for teacher users, one per page, each opening the
        // create dialog for its own type.
        if (Permissions.isTeacherUser()) {
            addCustomView(planPage, SkinUtils.getString(R.string.button_create_template_folder), SkinUtils.getDrawable(R.drawable.ls_icon_add_template_folder))
                    .setOnClickListener(this::onPlanClicked);

            addCustomView(serialPage, SkinUtils.getString(R.string.button_create_template_folder), SkinUtils.getDrawable(R.drawable.ls_icon_add_template_folder))
                    .setOnClickListener(this::onSerialClicked);
        }

        int defaultPageIndex;

        if (serialFirst) {
            // indexOfTab returns -1 when config left out the serial tab, which hides the tab bar.
            defaultPageIndex = indexOfTab(getSerialTitle());

            if (defaultPageIndex == -1) {
                hideBottomBar();
            }

            setDefaultSelectIndex(defaultPageIndex);
            getTabMenuView().selectTab(indexOfTab(getSerialTitle()));

            currentPage = serialPage;
        } else {
            if (workcellType != null) {
                if (workcellType == eWorkcellType.plan) {
                    defaultPageIndex = indexOfTab(SkinUtils.getString(R.string.title_stzy));
                    currentPage = planPage;
                } else if (workcellType == eWorkcellType.serial) {
                    defaultPageIndex = indexOfTab(getSerialTitle());
                    currentPage = serialPage;
                } else {
                    // Any type other than plan or serial falls back to index 0 and leaves
                    // currentPage unassigned.
                    defaultPageIndex = 0;
                }

                if (defaultPageIndex == -1) {
                    hideBottomBar();
                }

                setDefaultSelectIndex(defaultPageIndex);
                if (workcellType == eWorkcellType.plan) {
                    getTabMenuView().selectTab(indexOfTab(SkinUtils.getString(R.string.title_stzy)));
                } else {
                    // Any non-plan type is looked up by the serial title, so it can resolve to -1
                    // when that tab is absent.
                    getTabMenuView().selectTab(indexOfTab(SkinUtils.getString(R.string.description_dklx)));
                }
            } else {
                // With no type given, plan is current; a tab listener is set only with two or more
                // tabs, so with one tab plan stays current.
                currentPage = planPage;

                if (getTabMenuView().getCount() > 1) {
                    setTabClickListener((v, index) -> onPageSelected(planPage, serialPage, v, index));
                }
            }
        }
    }
}
