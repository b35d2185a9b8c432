/*
 * A tab fragment for point exchange with three tabs: exchangeable prizes, exchange order history
 * and awarded prizes. In portrait it also inflates a header that shows total and available points.
 * The header refreshes on POINTS_CHANGED, and the content padding changes with the selected page.
 * The header fields are set only by initView, which initPages calls only in portrait. In
 * landscape, refreshPoints and onPointsChanged are never reached, because the callback is
 * registered only inside initView.
 */
package app.point;

import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.prize.admin.ExchangeableSubview;

import ui.prize.EditPrizePage;
import app.ui.fragment.TabMenuPageFragment;
import app.device.SizeUtils;
import app.helper.SpanHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;
import review.EventCodes;
import ui.subview.UISubviewBase;

public class PointsExchangeView extends TabMenuPageFragment {

    private TextView historyPointsTv, usePointsTv;

    public PointsExchangeView(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * The header layout must be inflated before the two text views are looked up. The first
     * refresh happens before the change callback is registered.
     */
    private void initView() {
        inflateOtherHeader(R.layout.view_left_prize_port);
        historyPointsTv = (TextView) findView3(R.id.history_points_tv);
        usePointsTv = (TextView) findView3(R.id.use_points_tv);

        refreshPoints();

        getContext2().registerCallback(EventCodes.POINTS_CHANGED, this::onPointsChanged);
    }

    private void adjustPadding(String title, UISubviewBase page) {
        // The order history page uses the full width
        if (page instanceof OrderHistoryView) {
            setContentPadding(SizeUtils.scaleHeight(0), 0, SizeUtils.scaleHeight(0), 0);
        } else {
            // Every page except the order history gets 22 scaled padding on each side.
            setContentPadding(SizeUtils.scaleHeight(22), 0, SizeUtils.scaleHeight(22), 0);
        }
    }

    private void refreshPoints() {
        GetAchievementResponse achievement = AppBootstrap.userSession.profile.userAchievement;
        // A null achievement leaves both texts as they are.
        if (achievement != null) {
            String total = String.valueOf(achievement.totalPoints);
            String historyValue = SkinUtils.getString(R.string.description_ljjf_sub) + total;
            historyPointsTv.setText(SpanHelper.colorFirst(historyValue, total, getContext2().getResources().getColor(VersionSwitch.pickIntByMode(R.color.ls_new_color_main, R.color.ls_new_color_green))));
            // Available points are total minus consumed. For example, total 500 and consumed 120
            // gives 380, and the text is the available-points label followed by 380, with the
            // first 380 coloured.
            int ktPoints = AppBootstrap.userSession.profile.userAchievement.totalPoints - AppBootstrap.userSession.profile.userAchievement.consumedPoints;
            String kdValue = SkinUtils.getString(R.string.description_kdjf_sub) + ktPoints;
            usePointsTv.setText(SpanHelper.colorFirst(kdValue, String.valueOf(ktPoints), getContext2().getResources().getColor(VersionSwitch.pickIntByMode(R.color.ls_new_color_main, R.color.ls_new_color_green))));
        }
    }

    private void onPointsChanged(int eventId, Object event) {
        refreshPoints();
    }

    @Override
    public void initPages() {

        // The portrait sub-tab style is set before any tab is added.
        if (AppBootstrap.isPortraitApp()) {
            getTabMenuView().setSubTabPortStyle();
        }
        // In QiPei mode the first tab uses EditPrizePage; otherwise it uses ExchangeableSubview.
        if (AppBootstrap.isQiPei()) {
            addTab(SkinUtils.getString(R.string.button_kdjp), new EditPrizePage(getContext2()));
        } else {
            addTab(SkinUtils.getString(R.string.button_kdjp), new ExchangeableSubview(getContext2()));
        }
        addTab(SkinUtils.getString(R.string.button_djjl), new OrderHistoryView(getContext2()));
        addTab(SkinUtils.getString(R.string.button_ydjp), new AwardedPrizeGridView(getContext2()));
        // Portrait only: the tab bar styling and the page-change padding listener are set up, and
        // then the points header is built.
        if (AppBootstrap.isPortraitApp()) {
            getTabMenuView().setBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
            getTabMenuView().setPadding(SizeUtils.scaleHeight(32),0,SizeUtils.scaleHeight(32),0);
            setPageListener(this::adjustPadding);

            initView();
        }
    }
}
