/*
 * Shows a split screen with a single works tab, titled and badged by the subject configuration and
 * the session's user type. When a material library is configured, the tab exists only for
 * institution users; without one it is always added. For institution users, the works, dubbing and
 * solution red-dot trackers are attached to the tab's big dot view. The features entry swaps the
 * layout before super.onCreate and turns on feature mode at the end.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.tyty.common.app.AppBootstrap;
import app.obvarex.MyWorksPage;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.customView.VerticalScrollButtonsView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

public class StudentProductActivity extends SubviewSplitActivity {
    private VerticalScrollButtonsView buttonsView;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, StudentProductActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Unlike start, the caller sets the features flag explicitly; start leaves it absent, so
     * onCreate reads false.
     */
    public static void startFromFeatures(Activity activity, boolean fromFeatures) {
        Intent intent = new Intent(activity, StudentProductActivity.class);
        intent.putExtra("from_my_features", fromFeatures);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean fromMyFeatures = getIntent().getBooleanExtra("from_my_features", false);


        if (fromMyFeatures){
            setSplitLayout(R.layout.activity_split_no_left_base);
        }
        super.onCreate(savedInstanceState);
        setupHeader();

        buttonsView = (VerticalScrollButtonsView) findView2(R.id.scrollview);

        // With a library configured but a non-institution user, no tab is added, yet
        // setCurrentIndex(0) still runs.
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
            if (AppBootstrap.userSession.isInstitutionUser()) {
                MyWorksPage myWorksPage = new MyWorksPage(this, fromMyFeatures);
                TabHolder tabHolder14 = (TabHolder) buttonsView.createSpacerItem(this);
                // In this branch, premium users see the jjzp title only when hasSolutions is set.
                bindStringResButton(tabHolder14, AppBootstrap.subjectModelConfig.hasSolutions && AppBootstrap.userSession.isPremium() ? R.string.button_jjzp : R.string.button_wdzp_work, myWorksPage);
                if (AppBootstrap.userSession.isInstitutionUser()) {
                    AppBootstrap.appRuntime.trackerHelper.worksReddot.showRedDot(tabHolder14.reddotBigView);
                    // Dubbing and solution badges are added only when hasSolutions is off; the
                    // works dot is added in both cases.
                    if (!AppBootstrap.subjectModelConfig.hasSolutions){
                        AppBootstrap.appRuntime.trackerHelper.dubbingReddot.showRedDot(tabHolder14.reddotBigView);
                        AppBootstrap.appRuntime.trackerHelper.solutionReddot.showDotBadge(tabHolder14.reddotBigView);
                    }
                }
            }

        } else {
            // 我的作品
            MyWorksPage myWorksPage = new MyWorksPage(this, fromMyFeatures);
            TabHolder tabHolder14 = (TabHolder) buttonsView.createSpacerItem(this);
            // Premium users get the jjzp title when dubbing is off or solutions are on. For
            // example, premium with dubbing on and solutions off keeps button_wdzp_work, and a
            // non-premium user always keeps it.
            int title = !AppBootstrap.subjectModelConfig.hasDubbing() && AppBootstrap.userSession.isPremium() ? R.string.button_jjzp : R.string.button_wdzp_work;
            if (AppBootstrap.subjectModelConfig.hasSolutions && AppBootstrap.userSession.isPremium()) title = R.string.button_jjzp;
            bindStringResButton(tabHolder14, title, myWorksPage);

            if (AppBootstrap.userSession.isInstitutionUser()) {
                AppBootstrap.appRuntime.trackerHelper.worksReddot.showRedDot(tabHolder14.reddotBigView);
                if (!AppBootstrap.subjectModelConfig.hasSolutions){
                    AppBootstrap.appRuntime.trackerHelper.dubbingReddot.showRedDot(tabHolder14.reddotBigView);
                    AppBootstrap.appRuntime.trackerHelper.solutionReddot.showDotBadge(tabHolder14.reddotBigView);
                }
            }
        }

        setCurrentIndex(0);

        if (fromMyFeatures){
            setFeatureMode(true);
        }
    }
}
