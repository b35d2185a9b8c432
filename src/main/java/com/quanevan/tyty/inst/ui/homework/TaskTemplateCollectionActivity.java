/*
 * Hosts one template collection screen. onCreate reads the collection id and title, the workcell
 * type and source, and a JSON-encoded HomeworkAssignHelper from the intent, then builds a header
 * and hosts HomeworkTemplateFragment in a frame container. The header carries a sheet menu and a
 * search button. Menu entries open TaskTemplateManageActivity with an action type. When that
 * screen returns RESULT_OK, the fragment reloads, and for add, move and delete this activity also
 * sets its own result to OK. The search toggle's callback rebuilds the menu, adding or dropping
 * the sort entry.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eWorkcellSource;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.permission.Permissions;
import app.util.ToastUtils;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.header.HeaderBarTitle;

public class TaskTemplateCollectionActivity extends ViewBaseActivity {
    private SheetMenuControllerView sheetMenu;
    private String collectionId;
    private String collectionTitle;
    private eWorkcellType workcellType;
    private eWorkcellSource workcellSource;
    private HomeworkAssignHelper groupParam;
    private SheetMenuPresenter.SheetMenuBuilder sheetMenuController;
    private HomeworkTemplateFragment templateFragment;

    private void setupMenu(HeaderBarTitle bar, final eWorkcellSource workcellSource) {
        // When the menu is skipped, sheetMenu and sheetMenuController stay null, so later
        // refreshMenu calls do nothing through fillMenu's null check.
        if (workcellSource == eWorkcellSource.inst && !Permissions.isTeacherUser()) {
            return;
        }
        sheetMenu = bar.addRightSheetMenu(false, AppBootstrap.appRuntime.dimenScaler.scaleX(10), 0, 0, 0);
        sheetMenuController = new SheetMenuPresenter.SheetMenuBuilder();
        fillMenu(sheetMenuController, sheetMenu, false);

    }

    private void refreshMenu(boolean hasItems) {
        fillMenu(sheetMenuController, sheetMenu, hasItems);
    }

    private void fillMenu(SheetMenuPresenter.SheetMenuBuilder sheetMenuController, SheetMenuControllerView sheetMenu, boolean hasItems) {
        if (sheetMenuController == null || sheetMenu == null) {
            return;
        }

        // The builder is cleared before entries are added, so a rebuild after a search toggle does
        // not duplicate them.
        sheetMenuController.clearItems();
        sheetMenuController.setActionListener(null);

        // This reads the field workcellSource rather than a parameter. The create entry appears
        // only for the mine source.
        if (eWorkcellSource.mine == workcellSource) {
            sheetMenuController.addItem(SkinUtils.getString(R.string.button_create_template), view -> onCreateTemplateClick(view));
        }

        sheetMenuController.addItem(SkinUtils.getString(R.string.button_t_jia), view -> onAddClick(view));
        sheetMenuController.addItem(SkinUtils.getString(R.string.button_move), view -> onMoveClick(view));

        // Sort is offered only when the flag is false. The first build passes false; later builds
        // pass the value reported by the fragment's search toggle.
        if (!hasItems) {
            sheetMenuController.addItem(SkinUtils.getString(R.string.button_p_xu), view -> onSortClick(view));
        }

        sheetMenuController
                .addItem(SkinUtils.getString(R.string.button_s_chu), view -> onDeleteClick(view))
                .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleY(5))
                .setTitleRes(180)
                .setTip(SkinUtils.getString(R.string.button_g_li))
                .setActivityAndAnchor(getHostActivity(), sheetMenu)
                .build();
    }


    private void onCreateTemplateClick(View view) {
        ClickTracker.onClick(view);
        // With no groupParam, the group info is passed as null and the can-assign flag as false.
        EditTaskModelActivity_H.launchForType(getHostActivity(), workcellType, groupParam != null ? groupParam.getGroupInfo() : null, collectionId, groupParam != null && groupParam.isCanAssignTask(), null);
    }

    private void onAddClick(View view) {
        ClickTracker.onClick(view);
        openAction(TaskTemplateManagePresenter.EActionType.ADD);
    }

    private void onMoveClick(View view) {
        ClickTracker.onClick(view);
        // Move and delete need the fragment to report items; otherwise a "no data" toast is shown
        // instead.
        if (hasData()) {
            openAction(TaskTemplateManagePresenter.EActionType.MOVE);
        } else {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.description_no_data));
        }
    }

    private void onSortClick(View view) {
        ClickTracker.onClick(view);
        openAction(TaskTemplateManagePresenter.EActionType.SORT);
    }

    private void onDeleteClick(View view) {
        ClickTracker.onClick(view);
        if (hasData()) {
            openAction(TaskTemplateManagePresenter.EActionType.DELETE);
        } else {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.description_no_data));
        }
    }


    private void onLockClick(View view) {
        ClickTracker.onClick(view);
        if (templateFragment != null) {
            // The callback's flag feeds refreshMenu, so the menu is rebuilt each time search is
            // toggled.
            templateFragment.toggleSearch(hasInnerContent -> {
                refreshMenu(hasInnerContent);
            });
        }
    }

    /**
     * Only MOVE and DELETE pass the fragment's current search text on to the manage screen; ADD
     * and SORT pass null.
     */
    private String resolveActionTargetId(TaskTemplateManagePresenter.EActionType actionType) {
        String searchText = null;
        switch (actionType) {
            case MOVE:
            case DELETE:
                if (templateFragment != null) {
                    searchText = templateFragment.searchText;
                }
                break;
        }
        return searchText;
    }

    private void openAction(TaskTemplateManagePresenter.EActionType actionType) {
        // The lambda captures actionType, so onActionResult knows which action produced the
        // result.
        TaskTemplateManageActivity.startTemplateManage(getHostActivity(), workcellType, workcellSource, actionType, collectionId, collectionTitle, resolveActionTargetId(actionType), (resultCode, data) -> onActionResult(actionType, resultCode, data));
    }

    private void onActionResult(TaskTemplateManagePresenter.EActionType actionType, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancel, change nothing and trigger no reload.
        if (resultCode != android.app.Activity.RESULT_OK) {
            return;
        }

        // SORT falls outside these cases, so a successful sort reloads the list but leaves this
        // activity's result unset.
        switch (actionType) {
            case MOVE:
            case DELETE:
            case ADD:
                setResult(RESULT_OK);
                break;
        }
        templateFragment.reloadData();
    }

    /**
     * The extra keys written here must match those read in onCreate. The enums travel as
     * Serializable extras, and the helper travels as JSON. The callback receives this activity's
     * result when it finishes.
     */
    public static void start(BaseActivity activity, String collectionId, String collectionTitle, eWorkcellType type, eWorkcellSource source, HomeworkAssignHelper helper, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, TaskTemplateCollectionActivity.class);
        intent.putExtra("collectionId", collectionId);
        intent.putExtra("collectionTitle", collectionTitle);
        intent.putExtra("workcellType", type);
        intent.putExtra("workcellSource", source);
        AppUtils.putJsonExtra(intent, helper);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupParam = AppUtils.getJsonExtraByClass(getIntent(), HomeworkAssignHelper.class);

        collectionTitle = getIntent().getStringExtra("collectionTitle");
        HeaderBarTitle bar = new HeaderBarTitle(collectionTitle, true);
        setHeaderWithBinder(bar);
        collectionId = getIntent().getStringExtra("collectionId");
        // Type and source come from the extras bundle and stay null if there are no extras.
        Bundle argsBundle = getIntent().getExtras();
        if (argsBundle != null) {
            workcellType = (eWorkcellType) argsBundle.get("workcellType");
            workcellSource = (eWorkcellSource) argsBundle.get("workcellSource");
        }
        // This must come after workcellSource is read, because setupMenu decides from it whether
        // to add a menu.
        setupMenu(bar, workcellSource);

        //搜索
        ColorFiltButton lockButton = bar.addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_5_length_w);
        lockButton.setOnClickListener(view -> onLockClick(view));

        templateFragment = new HomeworkTemplateFragment(getHostActivity());
        // The fragment receives the search button, so it can work with the same button whose
        // clicks call toggleSearch.
        templateFragment.setup(collectionId, workcellType, workcellSource, lockButton, groupParam);

        FrameLayout fragmentContainerView = createFrameContainer();
        fragmentContainerView.setBackgroundResource(R.drawable.roundrect_10dp_top_white);
        templateFragment.createViewIn(fragmentContainerView);
    }

    /**
     * Returns false whenever the fragment is missing or reports no items.
     */
    private boolean hasData() {
        return templateFragment != null && templateFragment.hasItems();
    }
}
