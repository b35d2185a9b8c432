/*
 * Hosts the homework-management screen as a row of tabs, each bound to its own page view. onCreate
 * reads the group info from the intent and builds the tabs in initView. Without the
 * "ClassHomeworkSubview" flag the screen shows assigned homework, homework awaiting review, my
 * templates and institutional templates, and an optional "selectedTableTag" picks the first tab.
 * With the flag set it shows only the two template tabs. The my-template view is kept in a field
 * so finish can call notifyResultIfChanged on it before the activity closes.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.app.eLan;
import com.quanevan.service.apppages.model.ePreSetType;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ScrollDialogHost;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.customView.TabViewHolderBase;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.homework.AssignHomeworkPortActivity;

import app.version.VersionSwitch;

import resource.SkinUtils;

public class AssignHomeworkActivity extends SubviewSplitActivity {

    /**
     * Assigned only by addMyTemplateTab, which runs on both branches of initView, so it is set
     * once onCreate has completed.
     */
    AssignHomeworkView myTemplateView;


    private SGroupInfo groupInfo;


    /**
     * VersionSwitch chooses between this activity and AssignHomeworkPortActivity. No extras are
     * passed, so initView builds the full tab set with tab 0 selected.
     */
    public static void start(Context context) {
        Class targetClass = VersionSwitch.pickClassByVersion(AssignHomeworkActivity.class, AssignHomeworkPortActivity.class);
        Intent intent = new Intent(context, targetClass);

        context.startActivity(intent);
    }

    /**
     * Uses the same class choice as start, but stores the tag under "selectedTableTag". initView
     * maps that tag to the tab selected first.
     */
    public static void startWithTableTag(Context context, String targetTableTage) {
        Class targetClass = VersionSwitch.pickClassByVersion(AssignHomeworkActivity.class, AssignHomeworkPortActivity.class);
        Intent intent = new Intent(context, targetClass);
        intent.putExtra("selectedTableTag", targetTableTage);
        context.startActivity(intent);
    }


    /**
     * releaseTemplate runs before super.finish, so the template view gets its
     * notifyResultIfChanged call on every finish path.
     */
    @Override
    public void finish() {
        releaseTemplate();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsed before initView because both template pages are built with this group info.
        this.groupInfo = IntentUtils.getJsonExtraByClass(getIntent(), SGroupInfo.class);
        LSLogUtils.point(ePreSetType.homework.toString());
        initView();
    }

    /**
     * Filled from the "groupId" extra in initView before any tab page is built, because both
     * template pages are built with it.
     */
    protected String groupId = null;


    private void initView() {
        setupHeader();

        ScrollDialogHost scrollHost = (ScrollDialogHost) findViewById(R.id.scrollview);

        int currentIndex = 0;
        groupId = this.getIntent().getStringExtra("groupId");
        boolean homeworkSubview = getIntent().getBooleanExtra("ClassHomeworkSubview", false);
        String stringTag = getIntent().getStringExtra("selectedTableTag");


        // Tabs are bound in this order: assigned homework, homework to review, my templates, then
        // institutional templates after the branch. In Chinese a spacer item is used for the first
        // tab, otherwise a blank item.
        if (!homeworkSubview) {
            // 已布置作业
            TabViewHolderBase the = (TabViewHolderBase) (AppBootstrap.kidsSetting.language == eLan.ch ? scrollHost.createSpacerItem(this) : scrollHost.createBlankItem(this));
            bindTextStyled(the, SkinUtils.getString(R.string.button_ybzzy), new WorkcellTabFragment(getHostActivity()));
            // 待批阅作业
            TabHolder th = (TabHolder)scrollHost.createSpacerItem(this);
            bindTextStyled(th, SkinUtils.getString(R.string.button_dpzy), new HomeworkCheckListView(getHostActivity(), null) );
            // The red dot of the review tab follows the check_task dot count from the message
            // center.
            AppBootstrap.appRuntime.messageCenter.dotManager.bindView(eDotType.check_task, th.reddotOnlyView);

            addMyTemplateTab(scrollHost);

            // The tag is matched against fixed names to get an index. For example "taskComments"
            // gives 1, and "publishTask" or "taskCompletion" give 2. An empty or unmatched tag
            // keeps index 0.
            if (!TextUtils.isEmpty(stringTag)) {
                if (stringTag.equals("publishTask")) {
                    currentIndex = 2;
                } else if (stringTag.equals("publishedTasks")) {
                    currentIndex = 0;
                } else if (stringTag.equals("taskCompletion")) {
                    currentIndex = 2;
                } else if (stringTag.equals("taskComments")) {
                    currentIndex = 1;
                } else if (stringTag.equals("operationTemplate")) {
                    currentIndex = 4;
                } else if (stringTag.equals("taskClockIn")) {
                    currentIndex = 5;
                }
            }
        }
        else {
            // In subview mode only the template tabs exist, and currentIndex stays 0.
            addMyTemplateTab(scrollHost);
        }

        // The institutional-template tab is bound last on both paths. The language decides between
        // a spacer item and a close item.
        TabViewHolderBase the = (TabViewHolderBase) (AppBootstrap.kidsSetting.language == eLan.ch ? scrollHost.createSpacerItem(this) : scrollHost.createCloseItem(this));
        bindTextStyled(the, SkinUtils.getString(R.string.institutional_template), new WorkcellSourceSelectPage(getHostActivity(), groupId, groupInfo));

        setCurrentIndex(currentIndex);

        windowHelper.report();
        setTitleText(SkinUtils.getString(R.string.title_homewrok_manage));
    }

    /**
     * Binds the view with the string tag "publishTask", the same name initView accepts as a
     * selected-tab tag.
     */
    protected void addMyTemplateTab(ScrollDialogHost scrollHost) {
        TabViewHolderBase the = (TabViewHolderBase) scrollHost.createSpacerItem(this);
        myTemplateView = new AssignHomeworkView(activity, groupId, groupInfo);
        bindStringTagButton(the, SkinUtils.getString(R.string.my_template), myTemplateView, "publishTask");
    }

    /**
     * Relies on addMyTemplateTab having run, which initView does on both branches.
     */
    protected void releaseTemplate() {
        myTemplateView.notifyResultIfChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
