/*
 * Hosts a two-page statistics screen for one DataItem passed in the launching intent: a member
 * page backed by HomeworkListPresenter and a task page backed by DataStatisticsTaskView. The tab
 * layout is built and then hidden, and its tab views serve only as keys that pair each page
 * through showViewWithPage. For serial workcells the formatted request date is appended to the
 * title, which is used by both the header and the first page.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;

import app.homework.list.HomeworkListPresenter;

import resource.SkinUtils;

public class DataStatisticsActivity_V extends SubviewSplitActivityPort {

    private IndicatorTabLayout tabLayout;

    private void initTabs(String[] itemKeys) {
        tabLayout = (IndicatorTabLayout) findView2(R.id.tab_layout);
        int len = itemKeys.length;

        for (int i = 0; i < len; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(itemKeys[i]));
        }

        tabLayout.selectTab(tabLayout.getTabAt(0));

        tabLayout.setVisibility(View.GONE);
    }

    /**
     * The DataItem travels as a Serializable under "assignment_data", the same key onCreate reads
     * back. onCreate dereferences it without a null check, so a DataItem is required.
     */
    public static void start(Context context, DataItem data){
        Intent intent = new Intent(context, DataStatisticsActivity_V.class);
        intent.putExtra("assignment_data", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final DataItem data = (DataItem) getIntent().getSerializableExtra("assignment_data");

        String[] tabTitles = new String[]{
                SkinUtils.getString(R.string.title_member_data),
                SkinUtils.getString(R.string.title_task_data),
        };

        setLeftLayout(R.layout.include_top_tablayout);
        String title = SkinUtils.getString(R.string.title_sjtj);
        if (data.workcellType == eWorkcellType.serial) {
            title += "\uff08" + DateUtils.dateOnlyFormatter.formatDate(data.requestDate, "-", true, true) + "\uff09";
        }

        setPlainTitle(title);
        // This must run before showViewWithPage below, which reads tabLayout and its first two
        // tabs.
        initTabs(tabTitles);

        showViewWithPage(tabLayout.getTabAt(0).view, new HomeworkListPresenter(getHostActivity(), data, title));
        showViewWithPage(tabLayout.getTabAt(1).view, new DataStatisticsTaskView(getHostActivity(), data));

        getSubviewController().setMargins(0, 0,0, 0);
        setClientBackground(R.color.ls_new_color_bg);

        // 设置主页
        setCurrentIndex(1);

        windowHelper.report();
    }

}
