/*
 * A list cell that inflates the ranking podium header and fills it with the top three entries and
 * a time-period filter menu. createView inflates the layout and stores a new instance, holding the
 * looked-up views, as the view's tag. bind sets the presenter, shows or hides the menu and fills
 * the middle, left and right slots. bindRanking binds with no presenter, which hides the menu and
 * leaves menu choices inert. A menu choice updates the presenter's time scope and the menu label,
 * then asks the presenter to reload.
 */
package app.rank;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SUserStats;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.group.rank.RankPresenter;

import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.cell.Cell;

import app.ranking.CustomDateDialog;

/**
 * 排行榜头部布局 + 过滤按钮
 */
public class RankHeaderView implements Cell {

    // header view
    private SheetMenuControllerView filterMenu;
    private DisguiseImageView middlePortrait;
    private TextView middleName;
    private TextView middleCompletion;
    private TextView middleRankNo;
    private Group middleGroup;
    private DisguiseImageView leftPortrait;
    private TextView leftName;
    private TextView leftCompletion;
    private TextView leftRankNo;
    private ImageView leftCrown;
    private Group leftGroup;
    private DisguiseImageView rightPortrait;
    private TextView rightName;
    private TextView rightCompletion;
    private TextView rightRankNo;
    private ImageView rightCrown;
    private Group rightGroup;

    // data
    private RankPresenter presenter;

    // custom range
    private boolean customRangeDisabled = true;

    // options
    final String[] periodLabels = new String[]{
            SkinUtils.getString(R.string.button_z_bang),    // all
            SkinUtils.getString(R.string.button_b_yue),     // month
            SkinUtils.getString(R.string.button_s_yue),     // lastMonth
            SkinUtils.getString(R.string.button_b_zhou),    // week
            SkinUtils.getString(R.string.button_s_zhou),    // lastWeek
            SkinUtils.getString(R.string.button_zdy)        // custom
    };

    /**
     * The lookups fill a fresh RankHeaderView, not this one, and that instance is stored as the
     * view's tag. bind and the menu handlers must be called on the tagged instance, since their
     * view fields are set only there.
     */
    private View inflateHeader(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout parameters and the caller adds
        // the view.
        View view = inflater.inflate(R.layout.header_rank_layout, parent, false);
        RankHeaderView helper = new RankHeaderView();
        helper.filterMenu = (SheetMenuControllerView) view.findViewById(R.id.rank_spinner);

        helper.middlePortrait = (DisguiseImageView) view.findViewById(R.id.header_portrait_middle);
        helper.middleName = (TextView) view.findViewById(R.id.header_name_middle);
        helper.middleCompletion = (TextView) view.findViewById(R.id.header_completion_middle);
        helper.middleRankNo = (TextView) view.findViewById(R.id.header_rank_no_middle);
        helper.middleGroup = (Group) view.findViewById(R.id.group_middle);

        helper.leftPortrait = (DisguiseImageView) view.findViewById(R.id.header_portrait_left);
        helper.leftName = (TextView) view.findViewById(R.id.header_name_left);
        helper.leftCompletion = (TextView) view.findViewById(R.id.header_completion_left);
        helper.leftRankNo = (TextView) view.findViewById(R.id.header_rank_no_left);
        helper.leftCrown = (ImageView) view.findViewById(R.id.header_crown_left);
        helper.leftGroup = (Group) view.findViewById(R.id.group_left);

        helper.rightPortrait = (DisguiseImageView) view.findViewById(R.id.header_portrait_right);
        helper.rightName = (TextView) view.findViewById(R.id.header_name_right);
        helper.rightCompletion = (TextView) view.findViewById(R.id.header_completion_right);
        helper.rightRankNo = (TextView) view.findViewById(R.id.header_rank_no_right);
        helper.rightCrown = (ImageView) view.findViewById(R.id.header_crown_right);
        helper.rightGroup = (Group) view.findViewById(R.id.group_right);

        view.setTag(helper);
        return view;
    }

    private String completionText(SUserStats item) {
        // Example: 5 done of 5 total gives 1.0 and shows 100; 2 of 3 gives 0.666… and truncates to
        // 66.
        float percentage = Float.parseFloat(item.task.done) / Float.parseFloat(item.task.total);
        String percentText = String.format(SkinUtils.getString(R.string.description_wcd_end_s), (int) (percentage * 100));
        return percentText + "%";
    }

    private void onAllClick(View v) {
        ClickTracker.onClick(v);
        // Indices follow periodLabels: all 0, month 1, last month 2, week 3, last week 4, custom
        // 5.
        selectPeriod(0, eTimeScope.all);
    }

    private void onMonthClick(View v) {
        ClickTracker.onClick(v);
        selectPeriod(1, eTimeScope.month);
    }

    private void onLastMonthClick(View v) {
        ClickTracker.onClick(v);
        selectPeriod(2, eTimeScope.lastMonth);
    }

    private void onWeekClick(View v) {
        ClickTracker.onClick(v);
        selectPeriod(3, eTimeScope.week);
    }

    private void onLastWeekClick(View v) {
        ClickTracker.onClick(v);
        selectPeriod(4, eTimeScope.lastWeek);
    }


    private void onCustomClick(BaseActivity activity, View v) {
        ClickTracker.onClick(v);
        CustomDateDialog dialog = new CustomDateDialog(activity);
        dialog.setCallback((String beginDateText, String endDateText) -> onCustomRangeChosen(beginDateText, endDateText));
        dialog.show();
    }

    private void onCustomRangeChosen(String beginDateText, String endDateText) {
        selectPeriod(5, eTimeScope.custom);
    }

    private void selectPeriod(int index, eTimeScope scope) {
        // Without a presenter, as after bindRanking, a choice changes nothing.
        if (presenter == null) {
            return;
        }
        // The scope is set on the presenter, then passed to changeScope along with the presenter's
        // current rank type.
        presenter.timeScope = scope;
        if (index < periodLabels.length) {
            filterMenu.setText(periodLabels[index]);
        }
        presenter.changeScope(presenter.rankType, scope);
    }

    protected void showFilterMenu(BaseActivity activity, RankPresenter presenter) {

        // show
        SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder()
                .setActivityAndAnchor(activity, filterMenu);
        // The initial menu text follows the presenter's current scope, taken from TimeScopeLabels.
        builder.setDefaultText(TimeScopeLabels.labelFor(presenter.timeScope));

        builder.setOffsetY(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .addItem(periodLabels[0], this::onAllClick)
                .addItem(periodLabels[1], this::onMonthClick)
                .addItem(periodLabels[2], this::onLastMonthClick)
                .addItem(periodLabels[3], this::onWeekClick)
                .addItem(periodLabels[4], this::onLastWeekClick);
        if (!customRangeDisabled) {
            builder.addItem(periodLabels[5], v -> onCustomClick(activity, v));
        }
        // The popup anchors to the filter menu with a scaled vertical offset of 5 and an anchor
        // width of 220, and it is shown at once.
        builder.setAnchorWidth(220)
                .showAtDirection(LSPopupContainerPort.eDirection.eBottomRight);
    }


    public void bind(BaseActivity activity, List<SUserStats> list, RankPresenter presenter) {

        this.presenter = presenter;
        // Each bind with a presenter opens the popup immediately.
        if (presenter != null) {
            filterMenu.setVisibility(View.VISIBLE);
            showFilterMenu(activity, presenter);
        } else {
            filterMenu.setVisibility(View.INVISIBLE);
        }

        // An empty or null list leaves the slots as they were.
        if (list == null || list.isEmpty()) {
            return;
        }

        // 前三
        middleGroup.setVisibility(View.VISIBLE);
        SUserStats mi = list.get(0);
        middlePortrait.setSourceUrl(mi.user.photourl, mi.user.getShowName(), R.drawable.circle_first_bg);
        middleName.setText(mi.user.getShowName());
        middleCompletion.setText(completionText(mi));
        middleRankNo.setText(String.valueOf(mi.index));

        SUserStats li = null;
        // For the second entry, a tie with the leader (for example, indices 1 and 1) switches it
        // to the first-place background and shows the crown.
        if (list.size() > 1) { // left have values
            leftGroup.setVisibility(View.VISIBLE);
            li = list.get(1);
            int leftBg = R.drawable.bg_circle_white;
            int leftRankNoBg = R.drawable.circle_second_bg;
            if (li.index == mi.index) {

                leftBg = R.drawable.circle_first_bg;
                leftRankNoBg =  R.drawable.circle_first_bg;
                leftCrown.setVisibility(View.VISIBLE);
            } else {
                leftCrown.setVisibility(View.GONE);
            }
            leftPortrait.setSourceUrl(li.user.photourl, li.user.getShowName(), leftBg);
            leftName.setText(li.user.getShowName());
            leftCompletion.setText(completionText(li));
            leftRankNo.setText(String.valueOf(li.index));
            SkinUtils.setViewBackground(leftRankNo, leftRankNoBg);
        }
        // With fewer than three entries, the left or right group's visibility is not touched.
        if (list.size() > 2) { // right have values
            rightGroup.setVisibility(View.VISIBLE);
            // li is non-null here, because a size above 2 also passed the left check.
            SUserStats ri = list.get(2);
            int rightBg = R.drawable.circle_third_bg;
            int rightRankNoBg = R.drawable.circle_third_bg;
            // Ties are checked against the leader first, then against the second entry. Indices
            // 2,2,2 show a crown; 1,3,3 give second-place styling; 1,2,3 keep the third-place
            // look.
            if (ri.index == mi.index) {

                rightBg = R.drawable.circle_first_bg;
                rightRankNoBg =  R.drawable.circle_first_bg;
                rightCrown.setVisibility(View.VISIBLE);
            } else if (ri.index == li.index) {
                rightBg = R.drawable.bg_circle_white;
                rightRankNoBg =  R.drawable.circle_second_bg;
                rightCrown.setVisibility(View.GONE);
            }else {
                rightCrown.setVisibility(View.GONE);
            }

            rightPortrait.setSourceUrl(ri.user.photourl, ri.user.getShowName(), rightBg);
            rightName.setText(ri.user.getShowName());
            rightCompletion.setText(completionText(ri));
            rightRankNo.setText(String.valueOf(ri.index));
            SkinUtils.setViewBackground(rightRankNo, rightRankNoBg);
        }

    }

    /**
     * Selection and positional binding do nothing; data arrives only through the bind that takes
     * the activity and the list.
     */
    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public void bind(int pos, Object data, boolean selected) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflateHeader(inflater, parent);
    }

    /**
     * Binds without a presenter, so the filter menu is hidden and menu choices are ignored.
     */
    public void bindRanking(BaseActivity activity, List<SUserStats> list) {
        bind(activity, list, null);
    }

}
