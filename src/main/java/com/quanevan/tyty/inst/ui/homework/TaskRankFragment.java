/*
 * Task ranking view built on BaseRankView. Every constructor chains to the four-argument one,
 * which always passes eRankType.task; the shorter forms supply a null group and the students crowd
 * scope. The time scope defaults to day. Once the root view is ready, it loads the ranking and
 * reloads it on each event-bus post it registered for, keeping the registration handle until
 * release2.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.ui.group.rank.RankPresenter;

import java.util.ArrayList;

import app.handler.CallbackHandle;
import app.rank.BaseRankView;

public class TaskRankFragment extends BaseRankView {

    private ArrayList<CallbackHandle> callbackHandles = new ArrayList<>();

    public TaskRankFragment(BaseActivity context, RankPresenter.eFrom eFrom) {
        this(context, eFrom, null);
    }

    public TaskRankFragment(BaseActivity context, RankPresenter.eFrom eFrom, SGroupInfo groupInfo) {
        this(context, eFrom, groupInfo, eCrowdScope.students);
    }

    public TaskRankFragment(BaseActivity context, RankPresenter.eFrom eFrom, SGroupInfo groupInfo, eCrowdScope crowdScope) {
        super(context, eFrom, groupInfo, crowdScope, eRankType.task);
    }

    @Override
    public void onRootViewReady() {
        super.onRootViewReady();
        // Set after super.onRootViewReady, so the task type holds whatever the base setup
        // assigned.
        rankType = eRankType.task;
        reload();

        final TaskRankFragment that = this;
        // reload the ranking whenever notification 37 is posted
        callbackHandles.add(AppBootstrap.appRuntime.eventBus.register(37, (i, o) -> that.onRankDataChanged(i, o)));
        hideHeaderDivider();
    }

    /**
     * The event's arguments are ignored; every post triggers a full reload.
     */
    private void onRankDataChanged(int i, Object o) {
        reload();
    }


    @Override
    protected void setDefaultTimeScope() {
        timeScope = eTimeScope.day;
    }

    @Override
    public void release2() {
        // Empties the handle list before the base release runs.
        callbackHandles.clear();
        super.release2();
    }
}
