/*
 * Rank view for a single group: it passes the group's id and the group crowd scope to
 * GroupRankFragment and logs the rank-list label once per construction; group must be non-null
 * because its id is read.
 */
package com.quanevan.tyty.inst.ui.group.rank;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.tyty.common.tools.ToolStrings;

import app.util.EventLogger;

public class GroupRankPresenter extends GroupRankFragment{
    public GroupRankPresenter(BaseActivity context, RankPresenter.eFrom from, SGroupInfo group, ActivityResultDispatcher dispatcher) {
        super(context, from, group.id, eCrowdScope.group);

        EventLogger.forContext(getContext2()).reportLabel(ToolStrings.rankList);
    }
}
