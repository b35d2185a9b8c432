/*
 * Shows today's trace records, with the form chosen by the session role. Managers and admins get a
 * TraceTodayAdminList plus a header sheet menu of quick picks, and other users get a TraceMenuPage
 * in a frame container with no menu. The menu is rebuilt from the admin list's quickChosenList
 * each time the anchor is tapped. Picking an entry stores its type as the list's quickSearch
 * argument, calls the list's onStop, and relabels the anchor with the entry's text.
 */
package com.quanevan.tyty.inst.ui.intention.trace;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.QuickChosen;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

import trace.TraceMenuPage;
import trace.TraceTodayAdminList;

public class TraceTodayActivity extends HeaderTopMenuActivity {
    /**
     * Created only in the manager/admin branch, where the menu click handler is also registered,
     * so it is non-null whenever the menu can be opened.
     */
    private TraceTodayAdminList todayManager;
    private SheetMenuControllerView menuController;
    private TraceMenuPage todayListView;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, TraceTodayActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        ViewStyleHelper.applyTypefaceToActivity(this);
    }

    private boolean hasManagePermission() {
        return AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isAdmin();
    }

    /**
     * Unlike the manage screen, the header menu is set up here in the same branch as the content,
     * with no separate top-menu step.
     */
    private void initView() {
        if (hasManagePermission()) {
            String title = SkinUtils.getString(R.string.button_dgj);
            setTabTitles(title);
            todayManager = new TraceTodayAdminList(getHostActivity(), false, true);
            setContentSubview(todayManager);

            menuController = getHeaderView().addRightSheetMenuPadded(false);
            menuController.setText(R.string.description_today_trace);
            menuController.setOnClickListener((View v)->onMenuButtonClick(v));
        } else {
            todayListView = new TraceMenuPage(activity);
            todayListView.createViewIn(createFrameContainer());
        }
    }

    private void onMenuButtonClick(View v){
        ClickTracker.onClick(v);
        showTodayChosenMenu();
    }

    private void showTodayChosenMenu(){
        // A null list is treated as empty, so the sheet still opens, just with no items.
        List<QuickChosen> quickChosenList = todayManager.quickChosenList != null?todayManager.quickChosenList:new ArrayList<>();

        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        for (int i = 0; i < quickChosenList.size(); i++) {
            QuickChosen quickChosen = quickChosenList.get(i);
            // Count suffix in brackets, e.g. title "Today" with count "5" reads "Today(5)"; a null
            // or empty count leaves the bare title.
            String count = TextUtils.isEmpty(quickChosen.count) ? "" : "(" + quickChosen.count + ")";
            builder.addItem(quickChosen.title + count, view -> onQuickChosenClick(quickChosen, count, view));
        }
        builder.setDismissListener(this::onMenuDismissed);
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(250);
        builder.setKeepOpen(true);
        builder.setActivityAndAnchor(getHostActivity(), menuController);
        builder.buildWithOffsets(todayManager.findQuickChosenIndex(), 460);

        // The arrow points up while the sheet is shown; both selection and dismissal turn it back
        // down.
        menuController.setArrowUp(true);
    }

    private void onQuickChosenClick(QuickChosen quickChosen, String count, View sender){
        ClickTracker.onClick(sender);
        applyQuickChosen(quickChosen, count);
    }

    private void applyQuickChosen(QuickChosen quickChosen, String count ){
        String text = quickChosen.title + count;

        // Stored before the list's onStop is called, so that call already sees the new quickSearch
        // value.
        todayManager.traceArgu.quickSearch = quickChosen.type.toString();
        todayManager.onStop();

        menuController.setText(text);
        menuController.setArrowUp(false);
    }

    private void onMenuDismissed(){
        menuController.setArrowUp(false);
    }
}
