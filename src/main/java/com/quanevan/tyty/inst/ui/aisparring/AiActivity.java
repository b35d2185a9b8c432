/*
 * Screen that lists AI sparring scenarios under a titled header whose image button opens the
 * practice history list; the scenario list view fills the weighted container below the header.
 */
package com.quanevan.tyty.inst.ui.aisparring;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.aichat.AiScenarioListView;
import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;

public class AiActivity extends ViewBaseActivityPort {
    private AiScenarioListView scenarioListView;

    public static void launch(BaseActivity host) {
        Intent intent = new Intent(host, AiActivity.class);
        host.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The list view is released before super, while the screen is still alive.
        scenarioListView.release2();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String headerTitle = SkinUtils.getString(R.string.title_aidlian);
        HeaderBaseView header = new HeaderBarTitle(headerTitle, true, true);
        setHeaderWithBinder(header);
        header.setTitlePaddingRemoved(true);

        // The button margin is a dimen resource scaled horizontally by the app's dimen scaler.
        header.addTitleImageButton(R.drawable.icon_history_ai_practice_portrait, AppBootstrap.appRuntime.dimenScaler.scaleX(getResources().getDimensionPixelOffset(R.dimen.button_screen_left_right_margin))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                SparringHistoryListActivity.launch(getHostActivity());
            }
        });
        // The list view is built with the host activity and then placed into a weighted frame
        // container.
        scenarioListView = new AiScenarioListView(getHostActivity(), true, true);

        scenarioListView.createViewIn(this.createFrameContainerWeighted());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
