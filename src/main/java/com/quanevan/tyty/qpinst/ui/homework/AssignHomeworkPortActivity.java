/*
 * Builds a split-screen homework management page. The left column holds labelled tab buttons
 * inside a NoticeScrollView, each button bound to a subview, and the first tab is selected at
 * start. The pending tab is added first through addPendingTab, which also keeps its AssignSubview
 * in homeworkPresenter. Three more tabs appear only when the ClassHomeworkSubview extra is false,
 * and the library tab is always added last. finish calls releasePresenter, so that subview gets
 * its finishIfChanged call before the activity closes.
 */
package com.quanevan.tyty.qpinst.ui.homework;

import android.os.Bundle;

import com.quanevan.common.app.eLan;
import com.quanevan.service.apppages.model.ePreSetType;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.WorkcellTabFragment;
import com.quanevan.tyty.inst.ui.homework.HomeworkCheckListView;
import com.quanevan.tyty.inst.ui.homework.HomeworkCompletionPage;

import homework.AssignTabFragment;
import homework.AssignSubview;

import resource.SkinUtils;

public class AssignHomeworkPortActivity extends SubviewSplitActivityPort {

    protected AssignSubview homeworkPresenter;
    /**
     * Both are read from the intent in onCreate and stay null when the caller sends no such extra.
     */
    protected String groupId = null;
    protected String groupName = null;

    @Override
    public void finish() {
        releasePresenter();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LSLogUtils.point(ePreSetType.homework.toString());
        showLeftButtonList();

        NoticeScrollView scrollView = (NoticeScrollView) leftLayout.findViewById(R.id.scrollview);

        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");

        // The extra defaults to false, so a caller that leaves it out gets the full set of tabs.
        boolean isStudent = getIntent().getBooleanExtra("ClassHomeworkSubview", false);
        // Added ahead of every other tab.
        addPendingTab(scrollView);
        if (!isStudent) {

            showLabelButton(AppBootstrap.kidsSetting.language == eLan.ch ? scrollView.createSpacerItem(this) : scrollView.createBlankItem(this),
                    SkinUtils.getString(R.string.button_ybzzy),
                    new WorkcellTabFragment(getHostActivity()));

            TabHolder tabHolder = (TabHolder) scrollView.createSpacerItem(this);
            showLabelButton(tabHolder, SkinUtils.getString(R.string.button_dpzy),
                    new HomeworkCheckListView(getHostActivity(), null));
            // Binds the check_task dot type to this tab's reddotOnlyView, so the message centre's
            // dot tracker drives that indicator.
            AppBootstrap.appRuntime.messageCenter.dotTracker.bindView(eDotType.check_task, tabHolder.reddotOnlyView);

            showLabelButton(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_xywcd),
                    new HomeworkCompletionPage(getHostActivity(), this.groupId));

        }

        // The last tab uses a close item unless the language is ch, in which case it uses a spacer
        // like the others.
        showLabelButton(AppBootstrap.kidsSetting.language == eLan.ch ? scrollView.createSpacerItem(this): scrollView.createCloseItem(this),
                SkinUtils.getString(R.string.button_xxzyk),
                new AssignTabFragment(getHostActivity(),
                        groupId,
                        groupName,
                        null));

        setCurrentIndex(0);

        windowHelper.report();

        setPlainTitle(SkinUtils.getString(R.string.title_homewrok_manage));
    }

    /**
     * Overridable. Any override must still assign homeworkPresenter, because releasePresenter
     * calls it without a null check when the activity finishes.
     */
    protected void addPendingTab(NoticeScrollView scrollView){

        showLabelButton(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.button_bzzy),
                homeworkPresenter = new AssignSubview(activity, groupId));
    }

    protected void releasePresenter(){
        homeworkPresenter.finishIfChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
