/*
 * Builds a vertical tab list of collection-related pages and selects the first one. In attainment
 * style it adds a content-collection tab and a play-history tab. Otherwise it adds a single
 * favourites panel, but only when the subject has favourite content or, for teachers, a material
 * library with sharing enabled. That panel's tab carries the favourites red dot, and the panel is
 * refreshed whenever the collectionChanged event fires.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.customView.VerticalScrollButtonsView;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.mine.MyCollectionPanel;

import resource.SkinUtils;

import app.handler.Callback;

import collect.CollectContentPage;
import collect.PlayHistoryPage;

import review.EventCodes;

/**
 * 收藏和历史页面
 */
public class StuCollectionActivity extends SubviewSplitActivity {

    private VerticalScrollButtonsView scrollButtons;
    private MyCollectionPanel favoriteList;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, StuCollectionActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupHeader();

        scrollButtons = (VerticalScrollButtonsView) findView2(R.id.scrollview);

        if (AppBootstrap.subjectModelConfig.isAttainmentStyle()) {
            //收藏列表
            CollectContentPage collectPage = new CollectContentPage(activity);
            // Each tab holder is a spacer item from the scroll view, cast to TabHolder and bound
            // to its page with a string tag.
            TabHolder tabHolder = (TabHolder) scrollButtons.createSpacerItem(StuCollectionActivity.this);
            bindStringTagButton(tabHolder, SkinUtils.getString( R.string.button_scnr_shou), collectPage, "collection");

            //历史播放
            PlayHistoryPage playHistoryPage = new PlayHistoryPage(activity);
            TabHolder historyHolder = (TabHolder) scrollButtons.createSpacerItem(StuCollectionActivity.this);
            bindStringTagButton(historyHolder, SkinUtils.getString( R.string.description_title_bfls), playHistoryPage, "history_play");
        } else {
            SubjectModelConfig configer = AppBootstrap.subjectModelConfig;
            // Example: hasFavContent false, myMaterialLibrary set, hasShareToOther true and a
            // teacher user give one tab labelled button_teacher_share. hasFavContent true gives
            // button_scnr_shou regardless of role.
            if (configer.hasFavContent || (configer.myMaterialLibrary != null && configer.hasShareToOther && AppBootstrap.userSession.isTeacherRole())) {
                favoriteList = new MyCollectionPanel(activity);
                TabHolder tabHolder = (TabHolder) scrollButtons.createSpacerItem(StuCollectionActivity.this);
                bindStringResButtonTag(tabHolder, AppBootstrap.subjectModelConfig.hasFavContent ? R.string.button_scnr_shou : R.string.button_teacher_share, favoriteList, "collection");

                AppBootstrap.appRuntime.trackerHelper.favReddot.bind(tabHolder.reddotBigView);
                // Each collectionChanged event reloads the panel's books, so the list follows
                // changes announced through that event.
                registerCallback(EventCodes.collectionChanged, new Callback() {
                    @Override
                    public void onMessage(int code, Object value) {
                        if (favoriteList != null)
                            favoriteList.refreshBooks();
                    }
                });
            }
        }

        // Index 0 is the collection tab in both layouts that create tabs.
        setCurrentIndex(0);

    }
}
