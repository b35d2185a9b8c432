/*
 * Fills the three-slot podium header and its time-period filter menu for a ranking list. bindViews
 * looks up every header view through the activity, so it must run once the layout holding them is
 * attached, and before bind. bind stores the presenter, shows or hides the filter menu, then fills
 * the middle, left and right slots from the first three entries. A menu choice sets the
 * presenter's time scope, updates the menu text and asks the presenter to reload.
 */
package app.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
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

import app.ranking.CustomDateDialog;

public class RankHeaderHelper {

    // activity
    protected BaseActivity activity;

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
    /**
     * The custom-range menu entry is added only when this is false; nothing shown here clears it.
     */
    private boolean customRangeDisabled = true;
    /**
     * Set from the constructor, it only decides the menu's visibility in bindViews; bind later
     * overrides that visibility.
     */
    private boolean menuVisible = true;

    // options
    final String[] periodLabels = new String[]{
            SkinUtils.getString(R.string.button_z_bang),    // all
            SkinUtils.getString(R.string.button_b_yue),     // month
            SkinUtils.getString(R.string.button_s_yue),     // lastMonth
            SkinUtils.getString(R.string.button_b_zhou),    // week
            SkinUtils.getString(R.string.button_s_zhou),    // lastWeek
            SkinUtils.getString(R.string.button_zdy)        // custom
    };
    // data
    private RankPresenter presenter;

    /**
     * Chains to the two-argument constructor with no presenter; bind supplies one later.
     */
    public RankHeaderHelper(BaseActivity activity, boolean menuVisible) {
        this(activity, null);
        this.menuVisible = menuVisible;
    }

    private String completionText(SUserStats item) {
        // Example: done "3" of total "8" gives 0.375, which truncates to 37 and is formatted into
        // the skin string, followed by "%". Non-numeric counts throw NumberFormatException.
        float percentage = Float.parseFloat(item.task.done) / Float.parseFloat(item.task.total);
        String percentText = String.format(SkinUtils.getString(R.string.description_wcd_end_s), (int) (percentage * 100));
        return percentText + "%";
    }

    private void onAllClick(View v) {
        ClickTracker.onClick(v);
        // Each handler's index matches the order of periodLabels, so the menu text shows the entry
        // that was chosen.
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
        // Choices are ignored until bind has stored a presenter.
        if (presenter == null) {
            return;
        }
        // The scope is written to the presenter before changeScope, so both hold the same value.
        // Indices 0 to 5 all fall within the six labels.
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
        // The popup starts on the label for the presenter's current scope.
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
        // Building ends by showing the popup, so it opens each time bind runs with a presenter.
        builder.setAnchorWidth(220)
                .showAtDirection(LSPopupContainerPort.eDirection.eBottomRight);
    }

    public void bindViews() {
        filterMenu = findView(R.id.rank_spinner);
        filterMenu.setHasInitRotation(false);
        filterMenu.setWhiteBlackStyle(true);
        filterMenu.setArrowAlpha(.5f);
        // A hidden menu is INVISIBLE, so it keeps its space in the layout.
        int filterMenuvisibility = !menuVisible ? View.INVISIBLE : View.VISIBLE;
        filterMenu.setVisibility(filterMenuvisibility);

        middlePortrait = findView(R.id.header_portrait_middle);
        middleName = findView(R.id.header_name_middle);
        middleCompletion = findView(R.id.header_completion_middle);
        middleRankNo = findView(R.id.header_rank_no_middle);
        middleGroup = findView(R.id.group_middle);

        leftPortrait = findView(R.id.header_portrait_left);
        leftName = findView(R.id.header_name_left);
        leftCompletion = findView(R.id.header_completion_left);
        leftRankNo = findView(R.id.header_rank_no_left);
        leftCrown = findView(R.id.header_crown_left);
        leftGroup = findView(R.id.group_left);

        rightPortrait = findView(R.id.header_portrait_right);
        rightName = findView(R.id.header_name_right);
        rightCompletion = findView(R.id.header_completion_right);
        rightRankNo = findView(R.id.header_rank_no_right);
        rightCrown = findView(R.id.header_crown_right);
        rightGroup = findView(R.id.group_right);
    }


    public void bind(BaseActivity activity, List<SUserStats> list, RankPresenter presenter) {

        // A null presenter, as for the day scope, hides the menu and makes later choices no-ops.
        this.presenter = presenter;
        if (presenter != null) {
            filterMenu.setVisibility(View.VISIBLE);
            showFilterMenu(activity, presenter);
        } else {
            filterMenu.setVisibility(View.INVISIBLE);
        }

        // With no entries, the slots keep whatever they showed before.
        if (list == null || list.isEmpty()) {
            return;
        }

        // 前三
        middleGroup.setVisibility(View.VISIBLE);
        // The first entry always goes in the middle, with the first-place background.
        SUserStats mi = list.get(0);
        middlePortrait.setSourceUrl(mi.user.photourl, mi.user.getShowName(), R.drawable.circle_first_bg);
        middleName.setText(mi.user.getShowName());
        middleCompletion.setText(completionText(mi));
        middleRankNo.setText(String.valueOf(mi.index));

        SUserStats li = null;
        // The left slot holds the second entry. It shares first place when its index equals the
        // leader's; for example, indices 1 and 1 give it the first-place background and a crown.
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
        } else {
            // INVISIBLE rather than GONE keeps the podium's layout in place when there is no
            // second entry.
            leftGroup.setVisibility(View.INVISIBLE);
        }
        // li is set here, because a third entry means the left branch above also ran.
        if (list.size() > 2) { // right have values
            rightGroup.setVisibility(View.VISIBLE);
            SUserStats ri = list.get(2);
            int rightBg = R.drawable.circle_third_bg;
            int rightRankNoBg = R.drawable.circle_third_bg;
            // Ties are checked against the leader first, then against the second entry. Indices
            // 1,1,1 crown the right slot; 1,2,2 give it second-place styling; 1,2,3 keep the
            // third-place look.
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
        } else {
            rightGroup.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Stores the activity that findView searches, plus an optional presenter.
     */
    public RankHeaderHelper(BaseActivity activity, RankPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }


    /**
     * Searches the activity's whole view hierarchy, so each id must be unique there. The result is
     * cast to the type the caller assigns it to, and a mismatch fails with ClassCastException.
     */
    public <TYPE extends View> TYPE findView(@IdRes int resId) {
        return this.activity.findViewById(resId);
    }
}
