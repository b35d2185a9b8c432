/*
 * Builds a personal content hub from tabs in a scroll host, each tab pairing a label with a page.
 * onCreate reads the share, user, group and friend flags from the intent, adds the tabs, sets up
 * the left panel and selects the first tab. Which tabs appear depends on three things: whether
 * this is the own-content view (not shared and no group), the product feature setting, and the
 * signed-in user's role. A BOOKS_CHANGED event refreshes the books page. Closing a shared group
 * view while the books page is editable sets result 162.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.adapter.BookShelfAdapter;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ScrollDialogHost;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import app.bookmark.BookmarkListPage;
import app.obvarex.ArrangedCourseList;
import app.obvarex.CourseHourPanel;
import app.obvarex.HelpDocumentsFragment;
import app.obvarex.MyWorksPage;
import ui.contacts.ContactSheetFragment;
import app.handler.Callback;
import app.report.AchievementPage;
import resource.SkinUtils;
import review.EventCodes;
import user.select.UserProvider;

@Deprecated
public class MineActivity extends SubviewSplitActivity {

    private boolean isShare = false;
    private boolean hasFriend;
    private String userId = null;
    private String groupId = null;
    private String groupName = null;
    /**
     * These pages are shared by the tabs and the close logic. booksSubview is created on every
     * onCreate; the others are created only on some paths and may stay null.
     */
    MyBooksSubview booksSubview;
    MyProductionPanel noteSubview;
    MyWorksPage workSubview;
    HelpDocumentsFragment helpSubview;
    BookmarkListPage applySubview;

    private void readIntentExtras() {
        isShare = getIntent().getBooleanExtra("isShare", false);
        userId = getIntent().getStringExtra("userId");
        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");
        hasFriend = getIntent().getBooleanExtra("hasFriend", false);
    }

    @Override
    public void onClose() {
        // booksSubview is created in onCreate, so it is non-null here once setup has run; result
        // 162 is set only for a shared view of a group.
        if (isShare && groupId != null && booksSubview.editable) {
            setResult(162);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        onClose();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();

        registerCallback(EventCodes.BOOKS_CHANGED, new Callback() {
            @Override
            public void onMessage(int code, Object body) {
                // The callback is registered before booksSubview is assigned, so this null check
                // covers an event that arrives in between.
                if (booksSubview != null) {
                    booksSubview.refreshBooks();
                }
            }
        });

        setupHeader();
        ScrollDialogHost scrollView = (ScrollDialogHost) findView2(R.id.scrollview);
        // This flag is read once. It decides whether the production panel exists and whether the
        // own-content view gets its full tab list or a single books tab.
        boolean isProductFeatureEnabled = AppBootstrap.appSettings.isProductFeatureEnabled();

        booksSubview = new MyBooksSubview(activity);
        booksSubview.setQueryParams(groupId, groupName, isShare, userId);
        if (isProductFeatureEnabled) {
            noteSubview = new MyProductionPanel(this, null, null).setParams(groupId, groupName, isShare);
        }

        // Own-content view: the user is looking neither at shared content nor at a group.
        if (!isShare && groupId == null) {
            if (isProductFeatureEnabled) {
                helpSubview = new HelpDocumentsFragment(this);
                applySubview = new BookmarkListPage(this);
                workSubview = new MyWorksPage(this);

                // Tabs appear in creation order, so in this branch works is index 0, the tab
                // selected at the end of onCreate.
                final TabHolder myWorks = (TabHolder) scrollView.createSpacerItem(this);
                bindTextStyled(myWorks, SkinUtils.getString(R.string.button_wdzp_work), workSubview);
                if (AppBootstrap.userSession.isStudent()) {
                    // For students, the works tab's single red dot view is bound to both the works
                    // tracker and the works review tracker.
                    AppBootstrap.appRuntime.trackerHelper.worksDot.bindView(myWorks.reddotBigView);
                    AppBootstrap.appRuntime.trackerHelper.worksReviewDot.bindView(myWorks.reddotBigView);
                }

                // Teachers get an arranged course list for their own user id and everyone else
                // gets a course hour panel; both use the same tab label.
                if (AppBootstrap.userSession.isTeacher()) {
                    final TabHolder userClass = (TabHolder) scrollView.createSpacerItem(this);
                    bindStringResButton(userClass, R.string.button_wdkc, new ArrangedCourseList(getHostActivity(), AppBootstrap.userSession.profile.userId, SkinUtils.getString(R.string.button_wdkc)));

                } else {
                    final TabHolder userOpenClass = (TabHolder) scrollView.createSpacerItem(this);
                    CourseHourPanel userOpenClassPage = new CourseHourPanel(getHostActivity(), AppBootstrap.userSession.profile.userId);
                    bindStringResButton(userOpenClass, R.string.button_wdkc, userOpenClassPage);
                }

                if (AppBootstrap.userSession.isStudent()) {
                    AchievementPage achievementSubPage = new AchievementPage(this, AppBootstrap.userSession.profile.userId, new UserProvider() {
                        @Override
                        public SUser getProvidedUser() {
                            return AppBootstrap.userSession.profile.toSUser();
                        }
                    });
                    bindTextStyled((TabHolder) scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_xxcj), achievementSubPage);
                }

                if (hasFriend) {
                    // The friends tab is built from its own inflated container instead of a spacer
                    // item, and its arrow image and red dot are looked up in that layout.
                    View containerView = scrollView.inflateView(this, R.layout.container_category_manage);
                    final ImageView mainArrow = (ImageView) containerView.findViewById(R.id.category_manage_arrow);
                    final TabHolder holder = new TabHolder(containerView);
                    final ContactSheetFragment sheetFragment = new ContactSheetFragment(getHostActivity());
                    bindStringResButton(holder, R.string.button_wdpy, sheetFragment);
                    sheetFragment.setListener(new ContactSheetFragment.SheetListener() {
                        @Override
                        public void onToggled(boolean showing) {
                            // The arrow drawable follows the sheet's state: black while the sheet
                            // is showing, white when it is hidden.
                            SkinUtils.setImageResource(mainArrow, showing ? R.drawable.ls_sort_right_black_arrows : R.drawable.ls_sort_right_white_arrows);
                        }
                    });
                    sheetFragment.setAnchorView(containerView);

                    // refresh red dot
                    TextView contactsRedDot = (TextView)containerView.findViewById(R.id.tab_reddot_big);
                    // One red dot text view collects several sources. Each cached group's chat dot
                    // is bound when groups may be shown, the general chat dot when chat is
                    // enabled, and the friend dot when the institution has friends enabled.
                    if(ContactSheetFragment.canShowGroups()){
                        for(SGroupInfo group:AppBootstrap.appRuntime.imageCache.getGroups()){
                            AppBootstrap.appRuntime.trackerHelper.chatDot.bindGroupView(contactsRedDot, group.hxGroupId, false, true);
                        }
                    }
                    if(AppBootstrap.userSession.isChatEnabled()){
                        AppBootstrap.appRuntime.trackerHelper.chatDot.bindView(contactsRedDot);
                    }
                    if(AppBootstrap.userSession.institution.hasFriend){
                        AppBootstrap.appRuntime.trackerHelper.friendDot.attachView(contactsRedDot);
                    }
                }


                final TabHolder book = (TabHolder) scrollView.createSpacerItem(this);
                bindTextStyled(book, SkinUtils.getString(R.string.button_scnr_shou), booksSubview);
                AppBootstrap.appRuntime.trackerHelper.bookDot.attachView(book.reddotBigView);

                // noteSubview is non-null here because this branch runs only when the product
                // feature is enabled, which is when it was created; the tab is skipped when
                // isProduct11 is true.
                if (AppBootstrap.userSession.isTeacher() && !AppBootstrap.isProduct11()) {
                    bindTextStyled((TabHolder) scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_zzjc), noteSubview);
                }
                bindTextStyled((TabHolder) scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_ydsq), applySubview);

                final TabHolder user = (TabHolder) scrollView.createSpacerItem(this);
                bindTextStyled(user, SkinUtils.getString(R.string.button_sybz), helpSubview);
            } else {
                // Without the product feature, the own-content view shows a single books tab under
                // a different label.
                bindTextStyled((TabHolder) scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_yxznr), booksSubview);
            }

        } else {
            bindTextStyled((TabHolder) scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_scnr_shou), booksSubview);
            // Shared or group views show the books tab, plus the production tab if the product
            // feature created it.
            if (noteSubview != null) {
                bindTextStyled((TabHolder) scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_zznr), noteSubview);
            }
        }

        // setupLeftPanel runs after every tab is added, and setCurrentIndex(0) then opens the
        // first tab, whichever branch created it.
        setupLeftPanel();
        setCurrentIndex(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isShare) {
                BookShelfAdapter adapter = booksSubview.adapter;
            }
        }
        return super.onTouchEvent(event);
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

}
