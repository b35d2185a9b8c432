/*
 * Shows a bar chart of six task-completion percentages and one overall percentage for a single
 * user, fetched asynchronously. onRootViewReady looks up the chart and the total text, adds six
 * bars at zero and shows a zero total, then starts loadStats. The service callback passes the
 * response through refreshStats to fillStatistics, which turns each period's done and total counts
 * into percentages. Bars are set by position, so the order in which they are added in
 * onRootViewReady fixes which period each index shows.
 */
package app.homework.today;

import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.social.model.AchvStatsResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.StatisticsTableView;
import com.quanevan.tyty.inst.ui.homework.AllTasksActivity;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

import app.helper.ViewStyleHelper;

import app.version.VersionSwitch;

public class HomeworkCompletenessView extends LayoutSubview {

    /**
     * Fixed at construction; used both for the stats request and for opening the task list.
     */
    private SUser user;
    private StatisticsTableView statisticsView;
    private TextView totalText;


    public HomeworkCompletenessView(BaseActivity context, SUser user) {
        // VersionSwitch.pickIntByFlag picks one of two layouts, so both must contain the ids
        // looked up in onRootViewReady.
        super(context, VersionSwitch.pickIntByFlag(R.layout.subview_homework_completeness,R.layout.subview_homework_completeness_port));
        this.user = user;
    }


    @Override
    protected void onRootViewReady() {
        // The views are looked up here and loadStats runs only after they are set up, so
        // fillStatistics never finds a null chart or text view.
        statisticsView = (StatisticsTableView) findView3(R.id.work_statistics_view);
        statisticsView.setYTitle(SkinUtils.getString(R.string.description_zywcd));

        // Bars are added in pairs with alternating colours, which gives indices 0 to 5.
        // fillStatistics writes to these indices by number, so adding, removing or reordering a
        // bar here changes which percentage each bar shows.
        statisticsView.addBar(SkinUtils.getString(R.string.description_j_ri), new StatisticsTableView.BarColor(SkinUtils.getColor(R.color.ls_color_theme)), 0);
        statisticsView.addBar(SkinUtils.getString(R.string.description_yesterday), new StatisticsTableView.BarColor(SkinUtils.getColor(R.color.ls_color_task_completion_blue)), 0);

        statisticsView.addBar(SkinUtils.getString(R.string.description_b_zhou), new StatisticsTableView.BarColor(SkinUtils.getColor(R.color.ls_color_theme)), 0);
        statisticsView.addBar(SkinUtils.getString(R.string.description_s_zhou), new StatisticsTableView.BarColor(SkinUtils.getColor(R.color.ls_color_task_completion_blue)), 0);

        statisticsView.addBar(SkinUtils.getString(R.string.description_b_yue), new StatisticsTableView.BarColor(SkinUtils.getColor(R.color.ls_color_theme)), 0);
        statisticsView.addBar(SkinUtils.getString(R.string.description_s_yue), new StatisticsTableView.BarColor(SkinUtils.getColor(R.color.ls_color_task_completion_blue)), 0);


        totalText = (TextView) findView3(R.id.work_total_statistics_tv);
        totalText.setTypeface(ViewStyleHelper.typeface);
        // The total starts at 0 until the response arrives; both here and in fillStatistics the
        // format gets an int.
        totalText.setText(String.format(SkinUtils.getString(R.string.description_z_ji_enqs_d), 0));

        loadStats();
    }

    /**
     * Static forwarder that the anonymous service callback uses to reach the private
     * fillStatistics.
     */
    static void refreshStats(HomeworkCompletenessView view, AchvStatsResponse response) {
        view.fillStatistics(response);
    }


    private void fillStatistics(AchvStatsResponse response) {

        // Each percentage is done * 100f / total, for example 3 of 4 gives 75.0. A zero total is
        // mapped to 0 so the float division never yields NaN or Infinity. Every period object in
        // the response must be non-null.
        float todayPercentage = response.today.taskTotal == 0 ? 0 : (response.today.taskDone * 100f /response.today.taskTotal);
        float yesterdayPercentage = response.yesterday.taskTotal == 0 ? 0 : (response.yesterday.taskDone * 100f / response.yesterday.taskTotal);
        float thisWeekPercentage = response.thisWeek.taskTotal == 0 ? 0 : (response.thisWeek.taskDone * 100f / response.thisWeek.taskTotal);
        float previousWeekPercentage = response.lastWeek.taskTotal == 0 ? 0 : (response.lastWeek.taskDone * 100f / response.lastWeek.taskTotal);
        float thisMonthPercentage = response.thisMonth.taskTotal == 0 ? 0 : (response.thisMonth.taskDone * 100f / response.thisMonth.taskTotal);
        float previousMonthPercentage = response.lastMonth.taskTotal == 0 ? 0 : (response.lastMonth.taskDone * 100f / response.lastMonth.taskTotal);
        float totalPercentage = response.total.taskTotal == 0 ? 0 : (response.total.taskDone * 100f / response.total.taskTotal);

        statisticsView.setBarValue(0, todayPercentage);
        statisticsView.setBarValue(1, yesterdayPercentage);

        statisticsView.setBarValue(2, thisWeekPercentage);
        statisticsView.setBarValue(3, previousWeekPercentage);

        statisticsView.setBarValue(4, thisMonthPercentage);
        statisticsView.setBarValue(5, previousMonthPercentage);


        // The cast truncates, so 2 of 3 (66.67) is shown as 66.
        totalText.setText(String.format(SkinUtils.getString(R.string.description_z_ji_enqs_d), (int) totalPercentage));
    }

    private void loadStats() {
        // Asynchronous, so the chart shows its zero values until onResult runs.
        ServiceRegistry.albumService.getAchievementStats(user.userId, new ServiceCallback<AchvStatsResponse>() {
            @Override
            public void onResult(AchvStatsResponse response, Exception exception) {
                // The stats are filled only when handleErrorWithMessage returns true; on false the
                // chart keeps its previous values.
                if (ResponseChecker.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.description_hqxywcd))) {
                    refreshStats(HomeworkCompletenessView.this, response);
                }
            }
        });

    }

    public void openAllTasks() {
        AllTasksActivity.start(getContext2(), user);
    }

}
