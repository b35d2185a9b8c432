/*
 * Shows trace records in one of two forms chosen by the current session's role. Managers and
 * admins get a TraceFilterHost as the content subview plus header controls, and other users get a
 * FollowPage drawn into a frame container with no extra header buttons. onCreate builds the
 * content first and then the header, and both steps use the same role check, so the header
 * handlers exist only when traceManager has been created. The quick-pick sheet menu writes the
 * chosen type into the host's query arguments, calls the host's onStop, and relabels the anchor.
 */
package com.quanevan.tyty.inst.ui.intention.trace;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.QuickChosen;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import app.helper.ViewStyleHelper;

import ui.header.HeaderBaseView;

import resource.SkinUtils;

import tracking.ClickTracker;

import trace.FollowPage;
import trace.TraceFilterHost;

public class TraceManageActivity extends HeaderTopMenuActivity {
    /**
     * Set only for managers and admins and null otherwise, which is why the quick-pick menu checks
     * it before use.
     */
    private TraceFilterHost traceManager;
    /**
     * Anchor of the quick-pick sheet; its arrow points up while the sheet is open and goes down on
     * selection or dismissal.
     */
    private SheetMenuControllerView menuController;
    private FollowPage traceListView;
    private ColorFiltButton lockButton;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, TraceManageActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initTopMenu();
        ViewStyleHelper.applyTypefaceToActivity(this);
    }


    /**
     * True when the session user is a manager or an admin; initView and initTopMenu both call it,
     * so content and header always take the same branch.
     */
    private boolean hasManagePermission() {
        return AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isAdmin();
    }

    private void initTopMenu() {
        if (hasManagePermission()) {
            HeaderBaseView header = getHeaderView();
            menuController = header.addRightSheetMenuPadded(false);
            menuController.setText(R.string.button_q_bu);
            menuController.setOnClickListener((v)->onMenuButtonClick(v));
            header.addStringButton(R.string.button_shai_xuan).setOnClickListener((v)->onFilterButtonClick(v));
            lockButton = header.addStringButton(R.string.button_s_suo);
            lockButton.setOnClickListener((v)->onLockButtonClick(v));
        }
    }

    private void initView() {
        if (hasManagePermission()) {
            String title = SkinUtils.getString(R.string.description_title_gjgl);
            setTabTitles(title);
            traceManager = new TraceFilterHost(getHostActivity(), false, true);
            setContentSubview(traceManager);
        } else {
            traceListView = new FollowPage(activity);
            traceListView.createViewIn(createFrameContainer());
        }
    }

    private void onMenuButtonClick(View v){
        ClickTracker.onClick(v);
        showQuickChosenMenu();
    }

    private void showQuickChosenMenu(){
        // Returns silently when there is no host or the host has no quick-pick list yet, so
        // tapping the anchor then opens nothing.
        if (traceManager == null || traceManager.quickChosenList == null) {
            return;
        }

        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        for (int i = 0; i < traceManager.quickChosenList.size(); i++) {
            QuickChosen quickChosen = traceManager.quickChosenList.get(i);
            // Label suffix, e.g. title "Open" with count "3" reads "Open(3)", while a null or
            // empty count leaves the bare title; the same suffix is reused when the anchor is
            // relabelled.
            String count = TextUtils.isEmpty(quickChosen.count) ? "" : "(" + quickChosen.count + ")";
            builder.addItem(quickChosen.title + count, view -> onQuickChosenClick(quickChosen, count, view));
        }
        builder.setDismissListener(this::onMenuDismissed);
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(300);
        builder.setKeepOpen(true);
        builder.setActivityAndAnchor(getHostActivity(), menuController);
        builder.buildWithOffsets(traceManager.findQuickSearchIndex(), 460);

        menuController.setArrowUp(true);
    }

    private void onQuickChosenClick(QuickChosen quickChosen, String count , View sender){
        ClickTracker.onClick(sender);

        // The type's string form is stored as the host's quickSearch before the host's onStop is
        // called, so that call already sees the new value.
        traceManager.queryArgu.quickSearch = quickChosen.type.toString();
        traceManager.onStop();

        // The anchor shows the picked entry's full label and its arrow is reset, matching what the
        // dismiss listener does.
        menuController.setText(quickChosen.title + count);
        menuController.setArrowUp(false);
    }

    private void onMenuDismissed(){
        menuController.setArrowUp(false);
    }

    private void onFilterButtonClick(View v) {
        ClickTracker.onClick(v);
        filterRecords();
    }

    private void onLockButtonClick(View v){
        ClickTracker.onClick(v);
        lockRecords();
    }
    /**
     * The filter button maps to the host's reloadPresenter and the lock button to the host's
     * onSearchClick.
     */
    private void filterRecords(){
        traceManager.reloadPresenter();
    }

    private void lockRecords(){
        traceManager.onSearchClick();
    }

}
