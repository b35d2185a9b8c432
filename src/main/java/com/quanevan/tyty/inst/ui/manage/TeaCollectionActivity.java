/*
 * Builds a split screen of tabs for works, collections and usage records, each bound with a string
 * tag. With a material library, the works tab exists only for institution users; without one it is
 * always added. Its title and red dots depend on premium status and the dubbing and solution
 * flags. The collection tab depends on favourites, or on library sharing for institution users,
 * and reloads on collection-change events. The usage record tab depends on hasBookMark. The first
 * tab added is the one opened, so which one that is depends on the flags.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.tyty.common.app.AppBootstrap;
import app.obvarex.MyWorksPage;
import app.obvarex.UsageRecordFragment;
import app.handler.Callback;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.customView.VerticalScrollButtonsView;
import review.EventCodes;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.mine.MyCollectionPanel;

public class TeaCollectionActivity extends SubviewSplitActivity {
    private VerticalScrollButtonsView buttonsView;
    private MyCollectionPanel collectionSubview;
    private static String identityExtra = ".indentity";

    /**
     * Starts with no extras, so identityExtra is absent from the intent.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TeaCollectionActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        String identityName = getIntent().getStringExtra(identityExtra);
        setupHeader();

        buttonsView = (VerticalScrollButtonsView) findView2(R.id.scrollview);

        // A configured library limits the works tab to institution users; other users get no works
        // tab from this branch.
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
            if (AppBootstrap.userSession.isInstitutionUser()) {
                MyWorksPage myWorksPage = new MyWorksPage(this);
                TabHolder tabHolder14 = (TabHolder) buttonsView.createSpacerItem(this);

                // With a library, the jjzp title needs both hasSolutions and premium.
                bindStringResButtonTag(tabHolder14, AppBootstrap.subjectModelConfig.hasSolutions && AppBootstrap.userSession.isPremium() ? R.string.button_jjzp : R.string.button_wdzp_work, myWorksPage, "my_product");
                if (AppBootstrap.userSession.isInstitutionUser()) {
                    AppBootstrap.appRuntime.trackerHelper.worksReddot.showRedDot(tabHolder14.reddotBigView);
                    // Dubbing and solution badges appear only when hasSolutions is off; the works
                    // dot is shown either way.
                    if (!AppBootstrap.subjectModelConfig.hasSolutions){
                        AppBootstrap.appRuntime.trackerHelper.dubbingReddot.showRedDot(tabHolder14.reddotBigView);
                        AppBootstrap.appRuntime.trackerHelper.solutionReddot.showDotBadge(tabHolder14.reddotBigView);
                    }
                }
            }

        } else {
            // 我的作品
            MyWorksPage myWorksPage = new MyWorksPage(this);
            TabHolder tabHolder14 = (TabHolder) buttonsView.createSpacerItem(this);
            // Without a library, premium users get jjzp if dubbing is off or solutions are on; for
            // example, premium with dubbing on and solutions on gives jjzp.
            int title = !AppBootstrap.subjectModelConfig.hasDubbing() && AppBootstrap.userSession.isPremium() ? R.string.button_jjzp : R.string.button_wdzp_work;
            if (AppBootstrap.subjectModelConfig.hasSolutions && AppBootstrap.userSession.isPremium()) title = R.string.button_jjzp;

            bindStringResButtonTag(tabHolder14, title, myWorksPage, "my_product");
            if (AppBootstrap.userSession.isInstitutionUser()) {
                AppBootstrap.appRuntime.trackerHelper.worksReddot.showRedDot(tabHolder14.reddotBigView);
                if (!AppBootstrap.subjectModelConfig.hasSolutions){
                    AppBootstrap.appRuntime.trackerHelper.dubbingReddot.showRedDot(tabHolder14.reddotBigView);
                    AppBootstrap.appRuntime.trackerHelper.solutionReddot.showDotBadge(tabHolder14.reddotBigView);
                }
            }
        }

        // Favourites alone are enough; otherwise a library, sharing and an institution user are
        // all required.
        if (AppBootstrap.subjectModelConfig.hasFavContent || (AppBootstrap.subjectModelConfig.myMaterialLibrary != null && AppBootstrap.subjectModelConfig.hasShareToOther && AppBootstrap.userSession.isInstitutionUser())) {
            // 我的收藏
            collectionSubview = new MyCollectionPanel(activity);
            TabHolder tabHolder15 = (TabHolder) buttonsView.createSpacerItem(this);

            // The shared-content title appears only when favourites are off, which happens only in
            // the library-sharing case.
            int titleId = AppBootstrap.subjectModelConfig.hasFavContent ? R.string.button_scnr_shou : R.string.button_teacher_share;
            bindStringResButtonTag(tabHolder15, titleId, collectionSubview, "collection");
            AppBootstrap.appRuntime.trackerHelper.favReddot.bindView(tabHolder15.reddotBigView);

            // Each COLLECTION_CHANGED event makes the panel reload its books.
            registerCallback(EventCodes.COLLECTION_CHANGED, new Callback() {
                @Override
                public void onMessage(int requestId, Object extraData) {
                    if (collectionSubview != null)
                        collectionSubview.refreshBooks();

                }
            });
        }

        if (AppBootstrap.subjectModelConfig.hasBookMark) {
            // 阅读申请列表
            UsageRecordFragment usageRecordFragment = new UsageRecordFragment(this);
            // Added last, with no back button on this screen.
            bindStringResButtonTag(buttonsView.createSpacerItem(this), R.string.button_ydsq, usageRecordFragment, "read_book_marks");
        }

        // Opens whichever tab was added first under the current flags.
        setCurrentIndex(0);
    }
}
