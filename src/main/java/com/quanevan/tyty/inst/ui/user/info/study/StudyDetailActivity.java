/*
 * Lists a student's per-task usage records in a paged list. start packs the title and query
 * parameter into the intent as JSON extras. onCreate reads them back by class, builds a
 * UsageDetailsSource from them and gives it to a PagedListView that loads pages of 20 rows. The
 * activity also renders the rows: createCellView inflates a StudyDetailCell, and bindCell finds
 * that cell again through the view's tag.
 */
package com.quanevan.tyty.inst.ui.user.info.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.service.social.model.eQueryUsageParam;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import ui.header.HeaderBaseView;
import ui.header.HeaderBarTitle;

import app.today.works.StudyDetailCell;

import app.report.UsageDetailsSource;
import app.report.TaskUsage;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import resource.SkinUtils;

public class StudyDetailActivity extends ViewBaseActivity implements CellRenderer<TaskUsage> {
    private String title;
    private eQueryUsageParam queryParam;

    UsageDetailsSource dataSource;


    public static void start(Activity context, String title, eQueryUsageParam queryParam) {
        final Intent intent = new Intent(context, StudyDetailActivity.class);

        // No key is given for either extra; onCreate reads each back by its class, String and
        // eQueryUsageParam.
        IntentUtils.putJsonExtra(intent, title);
        IntentUtils.putJsonExtra(intent, queryParam);
        context.startActivity(intent);
    }

    @Override
    public void bindCell(int index, View contentView, TaskUsage item) {
        // A view whose tag is not a StudyDetailCell is left unbound.
        if (contentView.getTag() instanceof StudyDetailCell){
            ((StudyDetailCell)contentView.getTag()).bind(index, item, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = IntentUtils.getJsonExtraByClass(getIntent(), String.class);
        queryParam = IntentUtils.getJsonExtraByClass(getIntent(), eQueryUsageParam.class);

        dataSource = new UsageDetailsSource(activityResultHelper, title, queryParam);


        // The header title is read back from the data source rather than from the extra directly.
        HeaderBaseView mHeaderBinder = new HeaderBarTitle(String.format("%s", dataSource.getTitle()));
        setHeaderWithBinder(mHeaderBinder);
        mHeaderBinder.setCloseButtonIcon(R.drawable.ls_new_style_back_btn);

        // Five column headings are added in display order: the first is passed 1.5 and the other
        // four are passed 2.0.
        setHeaderTitle(SkinUtils.getString(R.string.description_l_xing), 1.5f);
        setHeaderTitle(SkinUtils.getString(R.string.description_nrmc), 2.0f);
        setHeaderTitle(SkinUtils.getString(R.string.description_sskb), 2.0f);
        setHeaderTitle(SkinUtils.getString(R.string.description_sysc), 2.0f);
        setHeaderTitle(SkinUtils.getString(R.string.description_xxrq), 2.0f);

        setHeaderStyle(getResources().getDimensionPixelOffset(R.dimen.list_header_h),
                getResources().getDimensionPixelOffset(R.dimen.full_screen_margin_left),
                getResources().getDimensionPixelOffset(R.dimen.full_screen_margin_right),
                0);


        PullToRefreshListView mResourceListView = createPullToRefreshList();
        // Pages hold 20 rows, and this activity is passed as the CellRenderer for every row.
        PagedListView<TaskUsage, ListView> mResCollectListView = new PagedListView<>(getHostActivity(), dataSource, this, mResourceListView, 20);

        mResCollectListView.showEmptyStateWithDesc(R.drawable.ls_default_notice_icon, SkinUtils.getString(R.string.description_notdata_message_weike), null);
        // Pull-to-refresh loading is turned off, so the first page has to be requested explicitly
        // on the next line.
        mResCollectListView.setRefreshLoaderEnabled(false);
        mResCollectListView.loadNextPage();
    }


    @Override
    public Class<?> getCellClass() {
        return StudyDetailCell.class;
    }

    @Override
    public View createCellView(ViewGroup root) {
        return StudyDetailCell.inflateCell(getLayoutInflater(), root);
    }

    /**
     * Empty: visibility changes for cells are ignored.
     */
    @Override
    public void setCellVisible(View contentView, boolean visible) {

    }
}
