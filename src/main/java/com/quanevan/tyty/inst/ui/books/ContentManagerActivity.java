/*
 * Opens a content-management screen whose header and pages depend on the "from" extra and on the
 * user session. The three start methods fill "from", and optionally "from_title" and a JSON
 * ManagerModuleSubDataResponse. onCreate first requires a login, then takes one of four branches:
 * "regulation", "educationalCentre", "marketCentre", or any other value. Each branch builds one or
 * two ContentModuleGridPage instances from the response and a string key. Two-page layouts pair a
 * TabHeader with a PageTabBar, and a click on a tab selects the page with the same index.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.ManagerModuleSubDataResponse;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.intention.CluePopUtil;

import ui.header.HeaderBarTitle;
import ui.header.TabHeader;
import ui.header.TabbarCallback;

import resource.SkinUtils;

import app.torlelix.DeviceInfo;

import app.lecture.LoginRedirector;

import ui.subview.PageTabBar;

public class ContentManagerActivity extends ViewBaseActivity {

    /**
     * This is the only start method that puts the response into the intent, next to the source key
     * and title.
     */
    public static void startWithResponse(BaseActivity activity, ManagerModuleSubDataResponse response, String from, String fromTitle) {
        Intent intent = new Intent(activity, ContentManagerActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("from_title", fromTitle);
        IntentUtils.putJsonExtra(intent, response);
        activity.startActivity(intent);
    }

    /**
     * The key "teach" matches none of the named branches, so it always takes the final teaching
     * and self-learning branch, with no title or response extra.
     */
    public static void startTeach(BaseActivity activity) {
        Intent intent = new Intent(activity, ContentManagerActivity.class);
        intent.putExtra("from", "teach");
        activity.startActivity(intent);
    }

    /**
     * The title is carried here without a response; in the fallback branch it replaces the header
     * title only when the common main UI is enabled.
     */
    public static void startWithTitle(BaseActivity activity, String from, String fromTitle) {
        Intent intent = new Intent(activity, ContentManagerActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("from_title", fromTitle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The login check runs before any extra is read; if it fails, the activity finishes
        // without building a header or pages.
        if (!LoginRedirector.ensureLoggedIn(this)) {
            finish();
            return;
        }

        String from = getIntent().getStringExtra("from");
        String fromTitle = getIntent().getStringExtra("from_title");

        ManagerModuleSubDataResponse response = IntentUtils.getJsonExtraByClass(getIntent(), ManagerModuleSubDataResponse.class);

        if ("regulation".equals(from)) {
            // Users limited to the educational centre get its single page; all others get two
            // tabs, for the educational and the market centre.
            if(AppBootstrap.userSession.isEduCentreOnly()){
                setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.title_edu_affairs_center)));
                new ContentModuleGridPage(getHostActivity(), false, response, "educationalCentre").createViewIn(createFrameContainer());
            }else {
                // CluePopUtil is initialised in each branch that builds a "marketCentre" page, and
                // before that page is created.
                CluePopUtil.getInstance().init(getHostActivity());
                TabHeader tabHeader = new TabHeader(new String[]{
                        SkinUtils.getString(R.string.title_edu_affairs_center),
                        SkinUtils.getString(R.string.title_sell_center)});
                tabHeader.setTitlePaddingRemoved(true);
                setHeaderWithBinder(tabHeader);
                PageTabBar tabBar = new PageTabBar(createFrameContainer());
                // Tab views are taken from tabHeader by index. Index 0 pairs the edu-affairs title
                // with the "educationalCentre" page, and index 1 pairs the sell-centre title with
                // the "marketCentre" page.
                tabBar.addPlainTab(tabHeader.getTabView(0), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, new ContentModuleGridPage(getHostActivity(), false, response, "educationalCentre"));
                tabBar.addPlainTab(tabHeader.getTabView(1), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, new ContentModuleGridPage(getHostActivity(), false, response, "marketCentre"));
                tabHeader.getTabMenu().setOnItemClickListener(new TabMenuTop.TabItemClickListener() {
                    @Override
                    public void onItemClick(View target, int position) {
                        tabBar.selectAt(position);
                    }
                });
                // The first page is selected explicitly, because adding tabs alone leaves no page
                // selected in the shown code.
                tabBar.selectAt(0);
            }
        } else if ("educationalCentre".equals(from)) {
            setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.title_edu_affairs_center)));
            new ContentModuleGridPage(getHostActivity(), false, response, "educationalCentre").createViewIn(createFrameContainer());
        } else if ("marketCentre".equals(from)) {
            CluePopUtil.getInstance().init(getHostActivity());
            String title = SkinUtils.getString(R.string.title_sell_center);
            // The sell-centre title is replaced only when isQiPei holds and fromTitle is
            // non-empty; an empty or null fromTitle keeps the default.
            if(AppBootstrap.isQiPei()){
                if(!TextUtils.isEmpty(fromTitle)){
                    title = fromTitle;
                }
            }
            setHeaderWithBinder(new HeaderBarTitle(title));
            new ContentModuleGridPage(getHostActivity(), false, response, "marketCentre").createViewIn(createFrameContainer());
        } else {
            // showTab is decided in three steps. It starts as teacher and not merged, is forced
            // false when the user can switch modes and last used manage mode, and under the common
            // main UI is also false for edu-centre-only or school-only users. For example, a
            // teacher with unmerged tabs whose last mode was teach, and with the common UI off,
            // gets the tabs.
            boolean showTab = AppBootstrap.userSession.isTeacher() && !AppBootstrap.subjectModelConfig.isMergeTeaMaterialTab;
            if (AppBootstrap.userSession.canSwitchMainMode() && AppBootstrap.kidsSetting.lastMainMode == eMainMode.manage) {
                showTab = false;
            }
            if(AppBootstrap.isCommonMainUIEnabled()){
                showTab = showTab && !(AppBootstrap.userSession.isEduCentreOnly() || AppBootstrap.userSession.isSchoolOnly());
            }
            if (showTab) {
                TabHeader tabHeader = new TabHeader(new String[]{SkinUtils.getString(R.string.title_school), SkinUtils.getString(R.string.title_mine)});
                tabHeader.setTitlePaddingRemoved(true);
                setHeaderWithBinder(tabHeader);

                PageTabBar tabBar = new PageTabBar(createFrameContainer());
                // Both pages get the same response and key; they differ only in the boolean second
                // argument, which is true for the "mine" tab.
                tabBar.addPlainTab(tabHeader.getTabView(0), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, new ContentModuleGridPage(getHostActivity(), false, response, from));
                tabBar.addPlainTab(tabHeader.getTabView(1), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, new ContentModuleGridPage(getHostActivity(), true, response, from));
                tabHeader.getTabMenu().setOnItemClickListener(new TabMenuTop.TabItemClickListener() {
                    @Override
                    public void onItemClick(View target, int position) {
                        tabBar.selectAt(position);
                    }
                });
                tabBar.selectAt(0);
            } else {
                // The header starts with the self-learning title, and the chain below may replace
                // it. The first match wins: fromTitle under the common UI, then the admin cases,
                // then a teacher title; otherwise the default stays.
                HeaderBarTitle headerTitle = new HeaderBarTitle(SkinUtils.getString(R.string.title_self_learning));
                setHeaderWithBinder(headerTitle);

                if(!TextUtils.isEmpty(fromTitle) && AppBootstrap.isCommonMainUIEnabled()){
                    headerTitle.setTitle(fromTitle);
                } else if(AppBootstrap.userSession.isAdmin()){
                    // For admins, the teach-mode check comes before the merged-tab check. An admin
                    // who can switch modes and last used teach mode gets the teacher reading-area
                    // title even when the tabs are merged.
                    if(AppBootstrap.userSession.canSwitchMainMode() && AppBootstrap.kidsSetting.lastMainMode == eMainMode.teach){
                        headerTitle.setTitle(SkinUtils.getString(R.string.button_main_read_area_tea));
                    } else if(AppBootstrap.subjectModelConfig.isMergeTeaMaterialTab){
                        headerTitle.setTitle(SkinUtils.getString(R.string.button_main_manage_read_area));
                    } else {
                        headerTitle.setTitle(SkinUtils.getString(R.string.title_school));
                    }
                } else if (AppBootstrap.userSession.isTeacher()) {
                    headerTitle.setTitle(SkinUtils.getString(R.string.button_main_read_area_tea));
                }

                headerTitle.setTitlePaddingRemoved(true);
                new ContentModuleGridPage(getHostActivity(), false, response, from).createViewIn(createFrameContainer());
                // Dismissing the header finishes the activity.
                headerTitle.setClickListener(new TabbarCallback() {
                    @Override
                    public void onDismiss2() {
                        finish();
                    }
                });
            }
            //只有小屏设备++++++++++++
            if (DeviceInfo.isPhone(this)) {
                // Runs after either layout of the fallback branch, and only on phone-sized
                // devices.
                View view = LayoutInflater.from(this).inflate(R.layout.activity_select_metrial,null);
                view.setBackgroundResource(R.drawable.ls_course_bg_phone);
            }
            //只有小屏设备-------------
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
