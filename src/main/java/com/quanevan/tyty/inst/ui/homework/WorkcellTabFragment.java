/*
 * Builds a tabbed page of assignment lists: a plan tab always, and a serial tab only when the
 * subject configuration enables serial work. currentList follows the selected tab and receives the
 * search button's filter toggles. The create dialog reads it to decide whether to create or browse
 * plan or serial workcells. Scope menus are added to the lists only when permissions are
 * unrestricted.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eQueryScope;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.dialog.SelectAssignWayDialog2;

import app.ui.fragment.TabMenuPageFragment;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

import resource.SkinUtils;

import app.permission.Permissions;

public class WorkcellTabFragment extends TabMenuPageFragment {
    /**
     * The list of the selected tab. It starts as the plan list and only onTabSelected moves it.
     */
    AssignmentListFragment currentList;
    /**
     * Set only when Permissions.isUnrestricted() is true and null otherwise; serialMenu also
     * requires the serial tab to exist.
     */
    public SheetMenuControllerView planMenu;
    public SheetMenuControllerView serialMenu;
    /**
     * Null when serial work is disabled, and in that case onMenuItemSelected always picks the plan
     * type.
     */
    private AssignmentListFragment serialList;

    public WorkcellTabFragment(BaseActivity _activity) {
        super(_activity);
    }

    @Override
    public void initPages() {
        AssignmentListFragment planList = new AssignmentListFragment(getContext2(), eWorkcellType.plan, eQueryScope.onlyMyself);
        addTab(SkinUtils.getString(R.string.title_stzy), planList);
        setTextResource((TextView) this.getTabMenuView().getTabAt(0), R.string.title_stzy);
        if (AppBootstrap.subjectModelConfig.hasSerialWork)
        {
            addTab(SkinUtils.getString(R.string.description_dklx), serialList = new AssignmentListFragment(getContext2(), eWorkcellType.serial, eQueryScope.onlyMyself));
            setTextResource((TextView) this.getTabMenuView().getTabAt(1), R.string.description_dklx);
        }
        currentList = planList;

        View templateButton = createIconButton(R.string.description_bzrw);
        ColorFiltButton searchButton = createIconButton(R.string.button_s_suo);
        templateButton.setOnClickListener(v -> onTemplateClick(v));
        searchButton.setOnClickListener((v) -> onFilterClick(searchButton, v));

        setTabClickListener((v, index) -> {
            onTabSelected(searchButton, planList, v, index);
        });

        if (Permissions.isUnrestricted()) {
            planList.showDefaultScopeMenu(planMenu = addSheetMenu(planList, ViewStyleHelper.getDimenPixelOffset(getContext2(), R.dimen.spinner_6_length_w)));

            if (serialList != null) {
                serialMenu = addSheetMenu(serialList, ViewStyleHelper.getDimenPixelOffset(getContext2(), R.dimen.spinner_6_length_w));
                serialList.showDefaultScopeMenu(serialMenu);
            }
        }
    }

    private void onFilterClick(ColorFiltButton searchButton, View view) {
        ClickTracker.onClick(view);
        currentList.onFilterButtonToggle(searchButton);
    }

    /**
     * An active filter is toggled off on the outgoing list before the switch, because currentList
     * still points to that list at this point. Any index other than 0 or 1 leaves the selection
     * unchanged.
     */
    private void onTabSelected(ColorFiltButton searchButton, AssignmentListFragment planList, View v, int index) {
        if (searchButton.isSelected()) {
            currentList.onFilterButtonToggle(searchButton);
        }
        if (index == 0) {
            currentList = planList;
        } else if (index == 1) {
            currentList = serialList;
        }
    }

    private void onTemplateClick(View view) {
        ClickTracker.onClick(view);
        showCreateMenu();
    }

    private void showCreateMenu() {
        SelectAssignWayDialog2 dialog = new SelectAssignWayDialog2(getContext2());
        dialog.setListener(index -> onMenuItemSelected(index));
        dialog.show();
    }

    /**
     * Choice 0 creates a new workcell and choice 1 opens the template library with showInLibrary
     * false; both use the serial type when the serial tab is selected and the plan type otherwise.
     */
    private void onMenuItemSelected(int index) {
        eWorkcellType argu = currentList == serialList ? eWorkcellType.serial : eWorkcellType.plan;
        if (index == 0) {
            AssignTaskOverviewActivity.startNew(getContext2(), argu, null);
        } else if (index == 1) {
            TaskTemplateLibraryActivity.startSimple(getContext2(), argu, false);
        }
    }
}
