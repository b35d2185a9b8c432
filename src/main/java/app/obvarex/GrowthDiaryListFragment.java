/*
 * Shows growth-diary entries grouped by date in a paged pull-to-refresh list, loaded from the
 * evaluate service. The fragment is both loader and renderer for a PagedListView. Each row is a
 * GrowthDiaryCell that holds an inner RecyclerView of that date's records. loadPage stores the
 * evaluation URL from each successful response so later row binds can pass it to the inner
 * adapter. An optional parent Refreshable is asked to refresh whenever the first page is
 * requested.
 */
package app.obvarex;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.GrowthDiaryGroupDet;
import com.quanevan.service.social.model.course.GrowthDiaryResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.mine.AdapterGrowthDiaryDetList;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import app.session.PagedLoader;
import app.session.ListCallback;
import app.session.ServiceResult;
import resource.SkinUtils;

public class GrowthDiaryListFragment extends RightBaseFragment2 implements PagedLoader<GrowthDiaryGroupDet>, CellRenderer<GrowthDiaryGroupDet> {

    private PagedListView<GrowthDiaryGroupDet, ListView> pager;
    /**
     * When true, onRootViewReady adds no title header. The single-argument constructor leaves it
     * false.
     */
    private boolean readOnly;

    public GrowthDiaryListFragment(BaseActivity context) {
        super(context);
    }

    public GrowthDiaryListFragment(BaseActivity context, boolean readOnly) {
        super(context);
        this.readOnly = readOnly;
    }

    private Refreshable parentRefresher;
    public GrowthDiaryListFragment(BaseActivity context, boolean readOnly,Refreshable refreshable) {
        super(context);
        this.readOnly = readOnly;
        this.parentRefresher = refreshable;
    }

    /**
     * Starts empty and is replaced only by a non-empty evaluateHtmlUrl from a response. Rows bound
     * before the first such response get the empty value.
     */
    private String evaluateUrl = "";

    @Override
    public void bindCell(int position, View cellView, GrowthDiaryGroupDet growthDiaryGroup) {
        // Views whose tag is not a GrowthDiaryCell are left unbound.
        if (cellView.getTag() instanceof GrowthDiaryCell) {
            GrowthDiaryCell cell = (GrowthDiaryCell) cellView.getTag();

            cell.dateView.setText(growthDiaryGroup.categoryDate);

            // Every bind builds a new adapter and layout manager, so a recycled row never keeps
            // the records of the previous date.
            AdapterGrowthDiaryDetList adapter = new AdapterGrowthDiaryDetList(activity,growthDiaryGroup.records,evaluateUrl);
            cell.diaryList.setAdapter(adapter);
            cell.diaryList.setLayoutManager(new LinearLayoutManager(activity));
        }
    }


    @Override
    public Class<?> getCellClass() {
        return GrowthDiaryCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        GrowthDiaryCell cell = new GrowthDiaryCell();
        return cell.createView(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, final ListCallback<GrowthDiaryGroupDet> callback) {
        ServiceRegistry.evaluateService.getGrowthDiary(pageIndex, pageSize, new ServiceCallback<GrowthDiaryResponse>() {
            @Override
            public void onResult(GrowthDiaryResponse response, Exception e) {
                if (ResponseChecker.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString( R.string.message_tst_get) + SkinUtils.getString( R.string.description_czrj))) {
                    // An empty URL in a later page keeps the earlier value instead of clearing it.
                    if(!TextUtils.isEmpty(response.evaluateHtmlUrl)){
                        evaluateUrl = response.evaluateHtmlUrl;
                    }
                    callback.onDataLoaded(response.result, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(e));
                }
            }
        });

        // The parent refresh fires when page 0 is requested, at the same moment as the service
        // call rather than after it returns, so each reset or first load refreshes the parent too.
        if(parentRefresher!=null && pageIndex == 0){
            parentRefresher.refresh();
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        if (!readOnly) {
            this.addHeaderView(new HeaderTitleFragment(SkinUtils.getString( R.string.description_wdczrj)));
        }
        PullToRefreshListView contentView = (PullToRefreshListView) this.createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        contentView.setDividerHeight(0);
        // These padding values are raw pixels, unlike the scaled sizes used elsewhere.
        contentView.setPadding(20,0,20,0);
        pager = new PagedListView<>(getContext2(), this, this, contentView, 20);

        // The empty-state message depends on whether the subject configuration reports quality
        // discipline. Both cases use the same bookmark icon.
        if (AppBootstrap.subjectModelConfig.isQualityDiscipline()) {
            pager.showEmptyStateWithDesc(R.drawable.ls_default_bookmark_icon, SkinUtils.getString(R.string.szjy_message_no_study_reports), "", "");
        } else
            pager.showEmptyStateWithDesc(R.drawable.ls_default_bookmark_icon, SkinUtils.getString( R.string.nodata_message_header_no_content_teacher_share), "", "");

        pager.loadNextPage();
    }
}
