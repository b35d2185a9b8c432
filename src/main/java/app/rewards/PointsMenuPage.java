/*
 * Builds a four-tab menu for one student: point increases, point decreases, prize orders and
 * applied prizes.
 */
package app.rewards;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.ePointType;
import com.quanevan.tyty.inst.R;

import user.select.UserProvider;

import resource.SkinUtils;

import app.point.AppliedPrizeView;
import app.ui.fragment.TabMenuPageFragment;

public class PointsMenuPage extends TabMenuPageFragment {

    private UserProvider host;
    private String studentId;

    public PointsMenuPage(BaseActivity activity, String userId, UserProvider host) {
        super(activity);
        
        this.host = host;
        this.studentId = userId;
    }

    @Override
    public void initPages() {
        addTab(SkinUtils.getString(R.string.button_record_points_increase), new PointRecordPage(getActivity(), studentId, host, ePointType.plus));
        addTab(SkinUtils.getString(R.string.button_record_points_decrease), new PointRecordPage(getActivity(), studentId, host, ePointType.minus));
        addTab(SkinUtils.getString(R.string.title_djjl), new PrizeOrderListPage(getActivity(), host));
        addTab(SkinUtils.getString(R.string.title_ydjp), new AppliedPrizeView(getActivity(), host));
    }
}
