/*
 * Hosts the points pages as tabs: increase records, decrease records and, for special users, a
 * points editing page. In portrait it styles the tab bar and inflates a header showing total and
 * available points. That header is filled once at start and again whenever ACHIEVEMENT_CHANGED
 * fires. In landscape there is no points header; instead a rule button opens HelpActivity.
 */
package app.point;

import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.prize.view.HelpActivity;

import app.device.SizeUtils;
import app.helper.SpanHelper;
import app.permission.Permissions;
import app.score.TeacherPointsPage;
import app.ui.fragment.TabMenuPageFragment;
import app.version.VersionSwitch;
import resource.SkinUtils;
import review.EventCodes;
import tracking.ClickTracker;

/**
 * 积分兑换主界面
 *
 */

public class PrizeTabView extends TabMenuPageFragment {
    private PointRecordView decreaseView;
    private PointRecordView2 increaseView;
    /**
     * Both text views are set only in portrait, and refreshPoints runs only from the portrait
     * path, so they are never read while null.
     */
    private TextView historyPointsTv;
    private TextView usePointsTv;


    public PrizeTabView(BaseActivity ctx) {
        super(ctx);
    }

    @Override
    public void initPages() {
        // The order of addTab calls sets the tab order: increase first, decrease second.
        addTab(SkinUtils.getString(R.string.button_record_points_increase), increaseView = new PointRecordView2(getHostActivity()));
        addTab(SkinUtils.getString(R.string.button_record_points_decrease), decreaseView = new PointRecordView(getHostActivity()));
        // The third tab edits the points records of the logged-in user.
        if (Permissions.isSpecialUser()) {
            addTab(SkinUtils.getString(R.string.button_edit_points_record), new TeacherPointsPage(getHostActivity(), AppBootstrap.userSession.profile.userId, false));
        }

        if (AppBootstrap.isPortraitApp()) {
            getTabMenuView().setSubTabPortStyle();
            getTabMenuView().setBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
            getTabMenuView().setPadding(SizeUtils.scaleHeight(22), 0, 0, 0);
            initPortraitView();
        } else {
            createIconButton(R.string.button_point_rule).setOnClickListener(this::onRuleClick);
        }
    }

    private void initPortraitView() {

        inflateOtherHeader(R.layout.view_left_prize_port);
        historyPointsTv = (TextView) findView3(R.id.history_points_tv);
        usePointsTv = (TextView) findView3(R.id.use_points_tv);
        refreshPoints();
        // Keeps the header current whenever the achievement data changes.
        getHostActivity().registerCallback(EventCodes.ACHIEVEMENT_CHANGED, (position, result) -> onPointsChanged(position, result));
    }

    private void onRuleClick(View v) {
        ClickTracker.onClick(v);
        HelpActivity.start(getHostActivity());
    }

    private void onPointsChanged(int position, Object result) {
        refreshPoints();
    }

    /**
     * Reads the cached achievement in the user session and does nothing if there is none.
     * Available points are totalPoints minus consumedPoints; for example, 120 total and 45
     * consumed shows 75. Each label is its prefix plus the number, and the number string is passed
     * to SpanHelper.colorFirst with a color picked per mode.
     */
    private void refreshPoints() {
        GetAchievementResponse gar = AppBootstrap.userSession.profile.userAchievement;
        if (gar != null) {
            String hpStr = String.valueOf(gar.totalPoints);
            String htHint = SkinUtils.getString(R.string.description_ljjf_sub) + hpStr;
            historyPointsTv.setText(SpanHelper.colorFirst(htHint, hpStr, getHostActivity().getResources().getColor(VersionSwitch.pickIntByMode(R.color.ls_new_color_main, R.color.ls_new_color_green))));
            int kdjf = gar.totalPoints - gar.consumedPoints;
            htHint = SkinUtils.getString(R.string.description_kdjf_sub) + kdjf;
            usePointsTv.setText(SpanHelper.colorFirst(htHint, kdjf + "", getHostActivity().getResources().getColor(VersionSwitch.pickIntByMode(R.color.ls_new_color_main, R.color.ls_new_color_green))));
        }
    }
}
