/*
 * Friend rank page that passes its source, target id, crowd scope and rank type to BaseRankView
 * and starts with the month time scope. FriendRankFragment changes that scope through setTimeScope
 * before each reload.
 */
package app.friends;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.inst.ui.group.rank.BaseRankView;
import com.quanevan.tyty.inst.ui.group.rank.RankPresenter;

public class FriendRankView extends BaseRankView {

    public FriendRankView(BaseActivity context, RankPresenter.eFrom from, String targetId, eCrowdScope scope, eRankType rankType) {
        super(context, from, targetId, scope, rankType);
    }

    @Override
    protected void initSubviews() {
        // Month is set here, so a load before any menu choice uses month, the same default as the
        // fragment's timeScope.
        timeScope = eTimeScope.month;
    }

    @Override
    public void onRootViewReady() {
        super.onRootViewReady();
    }
}
