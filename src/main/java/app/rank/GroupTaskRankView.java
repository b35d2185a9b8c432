/*
 * Shows a group's task ranking, which defaults to the weekly scope. It reloads once after the base
 * setup and again on each notification from its event bus subscription. release2 empties the
 * subscription list before the base cleanup drops the list and presenter.
 */
package app.rank;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.ui.group.rank.RankPresenter;

import java.util.ArrayList;

import app.handler.CallbackHandle;

/**
 * 班级-任务啊-排行
 */
public class GroupTaskRankView extends BaseRankView {

    private ArrayList<CallbackHandle> subscriptions = new ArrayList<>();

    public GroupTaskRankView(BaseActivity baseActivity, RankPresenter.eFrom from, SGroupInfo info) {
        this(baseActivity, from, info, eCrowdScope.group);
    }

    public GroupTaskRankView(BaseActivity baseActivity, RankPresenter.eFrom from, SGroupInfo info, eCrowdScope _crowdScope) {
        super(baseActivity, from, info, _crowdScope, eRankType.task);
        this.groupInfo = info;
        this.crowdScope = _crowdScope;
    }


    @Override
    public void onRootViewReady() {
        super.onRootViewReady();
        // Reasserts the task type and reloads only after the base has built the presenter, because
        // reload does nothing before that.
        rankType = eRankType.task;
        reload();

        // listen rankingChanged
        subscriptions.add(AppBootstrap.appRuntime.eventBus.subscribe(37, (notificationId, object) -> {
            onRankChanged(notificationId, object);
        }));
        hideHeaderDivider();
    }

    @Override
    protected void setDefaultTimeScope() {
        timeScope = eTimeScope.week;
    }

    private void onRankChanged(int notificaitonId, Object object) {
        reload();
    }

    @Override
    public void release2() {
        // The stored handles are cleared before the base release runs.
        subscriptions.clear();
        super.release2();
    }


}
