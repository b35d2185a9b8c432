/*
 * Shows a course group's ranking board that a tab bar switches between rank types, held to a time
 * scope. The constructor starts the base view on the star type. onRootViewReady binds the header
 * and footer views, fills the tabs from the subject config and installs a touch handler that maps
 * a tab position to a rank type and reloads. A custom date range shows a formatted subtitle in the
 * footer. A message-center subscription reloads the board each time its message arrives.
 */
package com.quanevan.tyty.inst.ui.group.rank;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import app.handler.Callback;
import app.handler.CallbackHandle;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

public class GroupRankFragment extends BaseRankView {

    private RelativeLayout bottomLayout;
    private RelativeLayout pullRefreshContainer;

    private List<View> viewList;

    /**
     * Holds the handles returned by message-center registrations made in onRootViewReady; release2
     * empties this list.
     */
    private ArrayList<CallbackHandle> listeners = new ArrayList<>();

    /**
     * The base always receives the star type, so the initial state matches the first tab. courseId
     * is also stored as targetId, besides being handed to the base constructor.
     */
    public GroupRankFragment(BaseActivity activity, RankPresenter.eFrom from, String courseId, eCrowdScope crowdScope) {
        super(activity, from, R.layout.rank_fragment, courseId, crowdScope, eRankType.star);

        viewList = new ArrayList<>(4);
        this.targetId = courseId;
        this.crowdScope = crowdScope;
    }

    @Override
    protected void onCustomRangeChanged(String fromDate, String toDate) {
        super.onCustomRangeChanged(fromDate, toDate);

        // Both ends must be non-empty; if either is missing, the footer and subtitle are hidden
        // instead of showing half a range. The format string receives the start date first and the
        // end date second, each reformatted as yyyy/MM/dd.
        if (!TextUtils.isEmpty(fromDate) && !TextUtils.isEmpty(toDate)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(String.format(SkinUtils.getString(R.string.description_zhi_enq_2s), DateUtils.Companion.formatDate(fromDate, "yyyy/MM/dd"), DateUtils.Companion.formatDate(toDate, "yyyy/MM/dd")));
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRootViewReady() {
        ((ViewGroup)findView3(R.id.header_subview_rank_bar)).setVisibility(View.VISIBLE);
        // The footer, the pull-to-refresh container and subtitleView (inherited, not declared
        // here) are looked up before the base onRootViewReady runs. The footer starts hidden until
        // a custom range is set.
        bottomLayout = (RelativeLayout) findView3(R.id.bottom_layout);
        pullRefreshContainer = (RelativeLayout) findView3(R.id.pulltorefresh_container);
        subtitleView = (TextView) findView3(R.id.bottom_time_range);
        bottomLayout.setVisibility(View.GONE);
        super.onRootViewReady();

        // With achievements enabled, four tabs are added, and positions 0 to 3 in the switch below
        // map them to star, flower, thumb and task in that order.
        if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
            titleTab.addTitles(SkinUtils.getString(R.string.title_xxb), SkinUtils.getString(R.string.title_hhb), SkinUtils.getString(R.string.title_jzb), SkinUtils.getString(R.string.title_wcd));
        } else {
            // Only one tab is shown in this branch, so the type is forced to task and the list is
            // reloaded at once instead of waiting for a tab touch.
            titleTab.addTitles(SkinUtils.getString(R.string.title_wcd));
            rankType = eRankType.task;
            updateForRankType(rankType);
            reload();
        }

        titleTab.setOnItemTouchClickLisetner(new TabMenu.OnItemTouchListener() {
            @Override
            public void onItemTouched(View v, MotionEvent event, int position) {
                int action = event.getAction();
                // Only the finger-up action switches tabs; down and move events fall through, so
                // one tap causes one reload.
                if (action == MotionEvent.ACTION_UP){
                    AppBootstrap.soundManager.playClick();
                    switch (position){
                        case 0: //星星
                            rankType = eRankType.star;
                            if (rankType == eRankType.task && timeScope == eTimeScope.custom) {
                                timeScope = eTimeScope.month;
                                timeSpinner.setText(SkinUtils.getString(R.string.title_b_yue));
                            }
                            break;
                        case 1: // 鲜花
                            rankType = eRankType.flower;
                            if (rankType == eRankType.task && timeScope == eTimeScope.custom) {
                                timeScope = eTimeScope.month;
                                timeSpinner.setText(SkinUtils.getString(R.string.title_b_yue));
                            }
                            break;
                        case 2:
                            rankType = eRankType.thumb;
                            if (rankType == eRankType.task && timeScope == eTimeScope.custom) {
                                timeScope = eTimeScope.month;
                                timeSpinner.setText(SkinUtils.getString(R.string.title_b_yue));
                            }
                            break;
                        case 3: //完成度
                            rankType = eRankType.task;
                            // The task type does not keep a custom time scope: the scope falls
                            // back to month and the spinner label is reset to the month string, so
                            // the spinner and the query agree.
                            if (timeScope == eTimeScope.custom) {
                                timeScope = eTimeScope.month;
                                timeSpinner.setText(SkinUtils.getString(R.string.title_b_yue));
                            }
                            break;
                    }
                    // After the switch, the view is updated for the new type, and the tab's own
                    // click is fired to move the visual selection. Only then is data reloaded with
                    // the new rankType and timeScope.
                    updateForRankType(rankType);
                    titleTab.getTabView(position).callOnClick();
                    reload();
                }
            }
        }, true);

        // 收到 37 号通知时刷新
        listeners.add(AppBootstrap.appRuntime.messageCenter.register(37, new Callback() {
            @Override
            public void onMessage(int messageId, Object message) {
                reload();
            }
        }));
    }

    @Override
    public void release2() {
        super.release2();
        // The base release runs first, then the stored registration handles are dropped from the
        // list.
        listeners.clear();
    }

    @Override
    protected void initSubviews() {
        // Month is the default time scope; the tab handler also falls back to it when the task
        // type meets a custom range.
        timeScope = eTimeScope.month;
    }

}
