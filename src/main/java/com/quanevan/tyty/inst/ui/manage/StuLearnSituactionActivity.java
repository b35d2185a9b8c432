/*
 * Builds a split screen whose left column is a vertical list of tab buttons, each bound to a page,
 * covering a learner's exercises, learning records, achievements, friends, collections and usage
 * records. Which tabs exist, and in what order, depends on the session's user type and on subject
 * configuration flags read from AppBootstrap, so the index of a given tab differs between users.
 * There are two static starters. The features starter swaps to a layout variant, passes a key
 * string that onCreate hands to selectTab, and turns on feature mode. The plain starter opens
 * index 0. Each bind call also carries a string tag such as "diary" or "collection".
 */
package com.quanevan.tyty.inst.ui.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import app.obvarex.ExamResultListFragment;
import app.obvarex.ExamResultsFragment2;
import app.obvarex.ExamTabsFragment;
import app.obvarex.UsageRecordFragment;
import app.handler.Callback;
import app.report.AchievementPage;
import com.quanevan.tyty.common.customView.TabViewHolderBase;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.customView.VerticalScrollButtonsView;
import resource.SkinUtils;
import review.EventCodes;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import ui.contacts.ContactSheetFragment;
import user.select.UserProvider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.mine.MyCollectionPanel;

public class StuLearnSituactionActivity extends SubviewSplitActivity {
    private VerticalScrollButtonsView buttonsView;
    private MyCollectionPanel collectionSubview;
    /**
     * Intent extra key for the friends flag; the same static string is written by startWithFriends
     * and read back in onCreate.
     */
    private static String hasFriendsExtra = ".HasFriends";

    /**
     * Plain entry: only the friends flag is set, so onCreate reads from_my_features as false and
     * opens the first tab added.
     */
    public static void startWithFriends(Activity activity, boolean hasFriends) {
        Intent intent = new Intent(activity, StuLearnSituactionActivity.class);
        intent.putExtra(hasFriendsExtra, hasFriends);
        activity.startActivity(intent);
    }

    /**
     * Features entry: marks the intent so onCreate uses the alternate split layout and feature
     * mode, and carries the key of the tab to open instead of index 0.
     */
    public static void startFromFeatures(Activity activity, String selectTabKey) {
        Intent intent = new Intent(activity, StuLearnSituactionActivity.class);
        intent.putExtra("from_my_features", true);
        intent.putExtra("selectTabKey", selectTabKey);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean fromMyFeatures = getIntent().getBooleanExtra("from_my_features", false);

        // The layout variant is set before super.onCreate runs, so the base class's creation
        // already sees it; ordinary launches keep the default layout.
        if (fromMyFeatures) {
            setSplitLayout(R.layout.activity_split_no_left_base);
        }
        super.onCreate(savedInstanceState);
        setupHeader();

        // Both the caller's flag and the institution's hasFriend must be true; for example, an
        // extra of true with hasFriend false still leaves out the friends tab.
        boolean hasFriends = getIntent().getBooleanExtra(hasFriendsExtra, false) && AppBootstrap.userSession.institution.hasFriend;
        final String selectTabKey = getIntent().getStringExtra("selectTabKey");
        buttonsView = (VerticalScrollButtonsView) findView2(R.id.scrollview);

        // Exercise tabs are only for institution users; with hasMergePagerQuiz set, one merged tab
        // replaces the separate paper and quiz tabs, and otherwise each of those two appears only
        // if its own flag allows.
        if (AppBootstrap.userSession.isInstitutionUser()) {
            if(AppBootstrap.subjectModelConfig.hasMergePagerQuiz){
                // 专题练习
                ExamResultsFragment2 zttest = new ExamResultsFragment2(getHostActivity());
                bindStringResButtonTag(buttonsView.createSpacerItem(this), R.string.title_ztjl, zttest, "history_exercise");
            }else {
                // 我的作业
                if (AppBootstrap.subjectModelConfig.hasExaminationPaper()) {
                    ExamTabsFragment mypaper = new ExamTabsFragment(getHostActivity());
                    bindStringResButtonTag(buttonsView.createSpacerItem(this), R.string.title_my_paper, mypaper, "my_task");
                }
                // 我的练习
                if (AppBootstrap.subjectModelConfig.hasQuiz) {
                    ExamResultListFragment my_exams = new ExamResultListFragment(getHostActivity());
                    bindStringResButtonTag(buttonsView.createSpacerItem(this), R.string.button_to_my_exercises, my_exams, "my_exercise");
                }
            }
        }

        if (AppBootstrap.userSession.isInstitutionUser()) {
            // Learning record list for the signed-in user's own id, limited to lectures with
            // status eLectureStatus.done.
            final ConsumePeriodListView learnDiaryView = new ConsumePeriodListView(getHostActivity(), AppBootstrap.userSession.profile.userId,eLectureStatus.done,null, null, false);
            learnDiaryView.setHasRecords(false);

            TabViewHolderBase tabHolder15 = buttonsView.createSpacerItem(this);
            // Only the features entry turns on the extra action for this list.
            if (fromMyFeatures) {
                learnDiaryView.enableExtraAction();
            }
            bindStringTagButton(tabHolder15, SkinUtils.getString(R.string.button_wqhg), learnDiaryView, "diary");
        }

        // 学习状态
        AchievementPage achievementPage = new AchievementPage(this, AppBootstrap.userSession.profile.userId, fromMyFeatures, new UserProvider() {
            // The provider builds the user from the session profile on each call rather than
            // holding one fixed SUser, so the page gets the profile as it stands when it asks.
            @Override
            public SUser getProvidedUser() {
                return AppBootstrap.userSession.profile.toSUser();
            }
        });
        // This tab is added for every user type, so for a non-institution user it is the first tab
        // and the one opened at index 0.
        bindStringResButtonTag(buttonsView.createSpacerItem(this), R.string.button_xxcj, achievementPage, "study_status");

        // 我的朋友
        if (hasFriends){
            View friendView = buttonsView.inflateView(this, R.layout.container_category_manage);
            final ImageView arrowView = (ImageView) friendView.findViewById(R.id.category_manage_arrow);
            TabHolder tabHolder17 = new TabHolder(friendView);
            final ContactSheetFragment contactSheetFragment = new ContactSheetFragment(getHostActivity());
            bindStringResButtonTag(tabHolder17, R.string.button_wdpy, contactSheetFragment, "my_friends");
            // The arrow swaps between the white and black images as the contact sheet is shown or
            // hidden, so it mirrors the sheet's state.
            contactSheetFragment.setListener(new ContactSheetFragment.SheetListener() {
                @Override
                public void onToggled(boolean visible) {
                    SkinUtils.setImageResource(arrowView,visible ? R.drawable.ls_sort_right_white_arrows : R.drawable.ls_sort_right_black_arrows);
                }
            });
            contactSheetFragment.setAnchorView(friendView);

            TextView tab_reddot_big = (TextView) friendView.findViewById(R.id.tab_reddot_big);
            // Each cached group is offered to the same red-dot view, and afterwards the session's
            // unread flag can light the dot even when no group did.
            if (ContactSheetFragment.canShowGroups()){
                for (SGroupInfo chatGroup : AppBootstrap.appRuntime.imageCache.getGroups()) {
                    AppBootstrap.appRuntime.trackerHelper.chatReddot.showGroupRedDot(tab_reddot_big, chatGroup.hxGroupId, false,true);
                }
            }
            if (AppBootstrap.userSession.hasUnreadMessages()){
                AppBootstrap.appRuntime.trackerHelper.chatReddot.showRedDot(tab_reddot_big);
            }
        }

        // The collection tab appears when favourites are enabled, or for institution users when a
        // material library exists and sharing is on. The title follows hasFavContent, so the
        // shared-content title only shows in the second case.
        if (AppBootstrap.subjectModelConfig.hasFavContent || (AppBootstrap.subjectModelConfig.myMaterialLibrary != null && AppBootstrap.subjectModelConfig.hasShareToOther && AppBootstrap.userSession.isInstitutionUser())) {
            // 我的收藏
            collectionSubview = new MyCollectionPanel(activity, fromMyFeatures);
            TabHolder tabHolder15 = (TabHolder) buttonsView.createSpacerItem(this);
            int titleId = AppBootstrap.subjectModelConfig.hasFavContent ? R.string.button_scnr_shou : R.string.button_teacher_share;
            bindStringResButtonTag(tabHolder15,  titleId, collectionSubview, "collection");
            // Binds the favourites red-dot tracker to this tab's big dot view.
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
            // Only the features entry adds a back button to this page.
            if (fromMyFeatures) {
                usageRecordFragment.enableBackButton();
            }
            bindStringResButtonTag(buttonsView.createSpacerItem(this), R.string.button_ydsq, usageRecordFragment, "read_book_marks");
        }

        // The features entry opens the tab whose key was passed in; any other entry opens index 0,
        // which is whichever tab was added first under the current flags.
        if (fromMyFeatures) {
            selectTab(selectTabKey);
        } else {
            setCurrentIndex(0);
        }

        if (fromMyFeatures) {
            setFeatureMode(true);
        }
    }
}
