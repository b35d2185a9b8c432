/*
 * Shows a level-test report list for the logged-in user under a header with a title, a button that
 * starts a test, and a dismiss callback that closes the screen. start puts the session user's id
 * in the intent, onCreate reads it back into levelTestId before initView so the list page is built
 * with it, and onDestroy releases the page.
 */
package com.quanevan.tyty.inst.ui.leveltest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import ui.header.HeaderBarTitle;
import ui.header.TabbarCallback;

import resource.SkinUtils;

import tracking.ClickTracker;

import leveltest.LevelTestListPage;

public class LevelTestActivity extends ViewBaseActivity {
    private String levelTestId;
    private LevelTestListPage testView;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, LevelTestActivity.class);
        // The session user's id is the only extra; onCreate reads it back under the same key.
        intent.putExtra("kLevelTest", AppBootstrap.userSession.profile.userId);
        activity.startActivity(intent);
    }

    private void initView() {
        HeaderBarTitle titleBinder = new HeaderBarTitle(SkinUtils.getString(R.string.title_stage_level_test_report));
        setHeaderWithBinder(titleBinder);
        titleBinder.setTitlePaddingLeft();

        titleBinder.addStringButton(R.string.button_go_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Reaches the page through the static accessor; the page is created later in
                // initView, which finishes inside onCreate before any tap can arrive.
                getTestView(LevelTestActivity.this).handleLevelTestClick(false);
            }
        });

        titleBinder.setClickListener(new TabbarCallback() {

            @Override
            public void onDismiss2() {
                finish();
            }
        });
        // The id read from the intent is handed to the page, so the report list belongs to the
        // user who started the screen.
        testView = new LevelTestListPage(getHostActivity(), levelTestId, true);
        testView.createViewIn(createFrameContainer());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        levelTestId = intent.getStringExtra("kLevelTest");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because testView is set only once initView has run.
        if (testView != null) {
            testView.release2();
        }
    }

    static LevelTestListPage getTestView(LevelTestActivity levelTestActivity) {
        return levelTestActivity.testView;
    }
}
