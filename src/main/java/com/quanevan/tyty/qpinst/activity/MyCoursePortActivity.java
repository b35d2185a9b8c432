/*
 * Shows a split "my courses" hub with three tabs: bookmarked items, the user's books and the
 * user's own classes, each bound to its tab through showViewWithPage. The tab layout is inflated
 * by setLeftLayout before initView, so findView2 can find it. Picking a class opens
 * ClassContentPortActivity, and a BOOKS_CHANGED event refreshes the books page. The starting tab
 * is chosen on the first window focus from an optional serialized UserCenterItem extra.
 */
package com.quanevan.tyty.qpinst.activity;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMineItemActionType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.eClassType;
import com.quanevan.tyty.inst.ui.group.list.GroupListFragment2;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.qpinst.activity.main.mode.UserCenterItem;
import com.quanevan.tyty.qpinst.ui.mine.MyBooksSubviewPort;

import java.util.List;

import app.bookmark.BookmarkListPage;

import resource.SkinUtils;

import review.EventCodes;

import ui.listener.ChatStateListener;

public class MyCoursePortActivity extends SubviewSplitActivityPort implements ChatStateListener {

    /**
     * start never adds this extra, so an activity opened through start has a null userCenterItem
     * and opens on tab 0.
     */
    private static String ITEM_KEY = "item";
    private UserCenterItem userCenterItem;
    private IndicatorTabLayout tabLayout;

    public static void start(BaseActivity hostActivity,ActivityResultDispatcher.ResultCallback callback){
        Intent intent = new Intent(hostActivity, MyCoursePortActivity.class);
        hostActivity.startActivityWithCallback(intent,callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userCenterItem = (UserCenterItem) getIntent().getSerializableExtra(ITEM_KEY);
        setLeftLayout(R.layout.include_top_tablayout);
        initView();
    }

    private void initView()
    {
        // The title order must match the getTabAt(0), (1) and (2) pairings below: bookmarks,
        // books, classes.
        setupTabs(new String[]{SkinUtils.getString(R.string.title_zjxx), SkinUtils.getString(R.string.title_my_collection), SkinUtils.getString(R.string.business_school_title_fbdxzjc)});
        setPlainTitle(SkinUtils.getString(R.string.title_wdkc));
        getSubviewController().setMargins(0, 0, 0, 0);

        showViewWithPage(tabLayout.getTabAt(0).view, new BookmarkListPage(this,null,false));

        MyBooksSubviewPort booksSubviewPort =new MyBooksSubviewPort(this);
        showViewWithPage(tabLayout.getTabAt(1).view,booksSubviewPort);
        // The callback holds this books page, so every BOOKS_CHANGED event refreshes the same
        // instance.
        registerCallback(EventCodes.BOOKS_CHANGED,(requestCode,data)->{
            booksSubviewPort.refreshData();
        });

        GroupListFragment2 groupListFragment2 = new GroupListFragment2(this);
        groupListFragment2.setParams(eClassType.mine, null, new GroupSelectListener() {
            @Override
            public void onSelectGroup(SGroupInfo info) {
                ClassContentPortActivity.start(getHostActivity(),info);
            }

            @Override
            public void onSelectGroupList(List<SGroupInfo> list) {

            }
        });
        showViewWithPage(tabLayout.getTabAt(2).view,groupListFragment2);
    }

    private void setupTabs(String[] titles)
    {
        tabLayout = (IndicatorTabLayout) findView2(R.id.tab_layout);

        for (String title : titles)
        {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        tabLayout.selectTab(tabLayout.getTabAt(0));
    }

    /**
     * A one-shot guard for onWindowFocusChanged. It is set only when a null item picks tab 0 or a
     * FriendsSubview item picks its index. Any other action type leaves it false, so each later
     * focus gain checks again without moving the tab.
     */
    boolean focusHandled = false;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !focusHandled) {
            if (null == userCenterItem) {
                setCurrentIndex(0);
                focusHandled = true;
            } else if (userCenterItem.actionType == eMineItemActionType.FriendsSubview) {
                // userCenterItem.index is used directly as the tab position, so for example an
                // index of 2 opens the classes tab.
                setCurrentIndex(userCenterItem.index);
                focusHandled = true;
            }
        }
    }

    @Override
    public void onStateChanged() {
        // Any chat state change broadcasts a refresh request on the app event bus with null data.
        AppBootstrap.appRuntime.eventBus.dispatch(EventCodes.REFRESH_REQUESTED, null);
    }
}
