/*
 * Shows a group's class materials in tabs: an optional class book tab, followed by courseware and
 * exam paper tabs. start passes the group in the intent, and onCreate reads it and builds the
 * tabs. initView attaches one AlnoLioPage per tab, each with this activity as refresher, so
 * refresh reloads every page that exists. The first time the window gains focus, a starting tab is
 * chosen from the optional user-center item.
 */
package com.quanevan.tyty.qpinst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.alnolio.ClassBookAdapter;
import app.alnolio.ClassExamPaperAdapter;
import app.alnolio.ClassShowAdapter;
import app.alnolio.AlnoLioPage;

import com.quanevan.service.apppages.model.eMineItemActionType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.activity.main.mode.UserCenterItem;

import resource.SkinUtils;

import app.classcontent.Refreshable;

public class ClassContentPortActivity extends SubviewSplitActivityPort implements Refreshable {

    private IndicatorTabLayout tabLayout;
    AlnoLioPage bookPresenter;
    AlnoLioPage examPresenter;
    AlnoLioPage reportPresenter;
    /**
     * Extra keys shared by start and onCreate. start sets only the group key, so the item is
     * present only when some other caller supplies it.
     */
    private static String groupInfoKey = "groupInfo";
    private static String itemKey = "item";
    private UserCenterItem userCenterItem;
    private SGroupInfo groupInfo = null;
    /**
     * Adds tabs in the given order and selects the first. Callers always pass two or three titles,
     * so index 0 exists.
     */
    private void initTabs(String[] tabTitles) {

        tabLayout = (IndicatorTabLayout) findView2(R.id.tab_layout);
        for (String title : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        //default selected
        tabLayout.selectTab(tabLayout.getTabAt(0));

    }

    public static void start(Activity activity, SGroupInfo groupInfo) {
        Intent intent = new Intent(activity, ClassContentPortActivity.class);
        intent.putExtra(groupInfoKey, groupInfo);
        activity.startActivity(intent);
    }
    private void initView() {


        // With class book content the titles are book, courseware, exam paper; without it, the
        // book title is dropped.
        String[] tabTitles = AppBootstrap.subjectModelConfig.hasClassBookContent ?
                new String[]{SkinUtils.getString(R.string.title_k_ben), SkinUtils.getString(R.string.title_k_jian), SkinUtils.getString(R.string.title_exampaper)}
                : new String[]{SkinUtils.getString(R.string.title_k_jian), SkinUtils.getString(R.string.title_exampaper)};
        initTabs(tabTitles);
        getSubviewController().setPadding(0, 0, 0, 0);

        // the courseware tab moves to the front when there is no class book tab
        int coursewareTab = AppBootstrap.subjectModelConfig.hasClassBookContent ? 1 : 0;

        // bookPresenter is created only here, so it stays null when the config has no class book
        // content.
        if (AppBootstrap.subjectModelConfig.hasClassBookContent) {
            ClassBookAdapter adapter = new ClassBookAdapter(getHostActivity(), groupInfo.id, groupInfo.title, null, null, true);
            bookPresenter = new AlnoLioPage(getHostActivity(), groupInfo, adapter, null);
            bookPresenter.setRefresher(this);
            showViewWithPage(tabLayout.getTabAt(0).view, bookPresenter);
        }


        ClassShowAdapter showAdapter = new ClassShowAdapter(this, groupInfo.id, groupInfo.title, null, null, true);
        // This page holds the courseware adapter and is attached to the courseware tab.
        examPresenter = new AlnoLioPage(getHostActivity(), groupInfo, showAdapter, null,null,null,null ,() -> doNothing());
        examPresenter.setRefresher(this);
        // Each adapter gets a listener made by its own page, so changes inside the adapter reach
        // that page.
        showAdapter.setRefreshCallback(examPresenter.createAdapterListener());
        showViewWithPage(tabLayout.getTabAt(coursewareTab).view, examPresenter);

        ClassExamPaperAdapter adapter = new ClassExamPaperAdapter(this, groupInfo.id, groupInfo.title);
        reportPresenter = new AlnoLioPage(getHostActivity(), groupInfo, adapter, null);
        reportPresenter.setRefresher(this);
        adapter.setRefreshCallback(reportPresenter.createAdapterListener());
        // The exam paper tab always follows courseware: index 2 with the book tab, index 1 without
        // it.
        showViewWithPage(tabLayout.getTabAt(coursewareTab + 1).view, reportPresenter);


    }

    @Override
    public void refresh() {

        // bookPresenter is null when there is no class book content, so each page is checked
        // before reloading.
        if(null != bookPresenter) {
            bookPresenter.refreshList();
        }

        if(null != examPresenter) {
            examPresenter.refreshList();
        }

        if(null != reportPresenter) {
            reportPresenter.refreshList();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userCenterItem = (UserCenterItem) getIntent().getSerializableExtra(itemKey);
        setLeftLayout(R.layout.include_top_tablayout);
        setPlainTitle(SkinUtils.getString(R.string.business_school_title_fbdxzjc));
        // groupInfo must be read before initView, which dereferences its id and title for every
        // adapter.
        groupInfo = (SGroupInfo) getIntent().getSerializableExtra(groupInfoKey);
        initView();
    }

    boolean autoSelected = false;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Selection happens at most once. With no item it picks index 0. With an item it uses
        // item.index only for the FriendsSubview action type. For any other type, autoSelected
        // stays false, so this check repeats on every focus gain without selecting anything.
        if (hasFocus && !autoSelected) {
            if (null == userCenterItem) {
                setCurrentIndex(0);
                autoSelected = true;
            } else {
                if (userCenterItem.actionType == eMineItemActionType.FriendsSubview) {
                    setCurrentIndex(userCenterItem.index);
                    autoSelected = true;
                }
            }
        }
    }

    private static void doNothing() {

    }
}
