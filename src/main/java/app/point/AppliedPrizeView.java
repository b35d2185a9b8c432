/*
 * Shows the user's applied prizes in a four-column pull-to-refresh grid. The grid is built once
 * the root view is ready. A PrizeListDataSource, built for the user supplied by the UserProvider,
 * serves as both arguments the paging view takes after the context. The first page is requested at
 * once. release2 releases the data source and the pager before the base class tears down.
 */
package app.point;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SPrize;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.RightBaseFragment2;
import app.rewards.PrizeListDataSource;
import app.util.DefaultIconRes;
import resource.SkinUtils;
import ui.paging.PagedListView;
import user.select.UserProvider;

public class AppliedPrizeView extends RightBaseFragment2 {

    public PullToRefreshGridView prizeGrid;
    protected PagedListView<SPrize, GridView> prizeLoader;

    private PrizeListDataSource applyAdapter;
    private UserProvider dataSource;

    /**
     * The UserProvider is only kept here; its user is read later, when the grid is built in
     * onRootViewReady.
     */
    public AppliedPrizeView(BaseActivity baseActivity, UserProvider dataSource) {
        super(baseActivity);
        this.dataSource = dataSource;
    }

    private void initGrid(){
        prizeGrid = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        // Fixed at four columns in every layout, unlike the awarded-prize grid, which switches
        // between two and four.
        prizeGrid.getRefreshableView().setNumColumns(4);

        applyAdapter = new PrizeListDataSource(getContext2(), dataSource.getProvidedUser());
        // The same adapter is passed twice, so one object both loads pages and renders cells.
        prizeLoader = new PagedListView<SPrize, GridView>(getContext2(), applyAdapter, applyAdapter, prizeGrid, 20);
        prizeLoader.loadNextPage();
        prizeGrid.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Sets the icon and header text shown when no prize comes back; the description is the
        // empty string.
        prizeLoader.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(102), SkinUtils.getString(R.string.nodata_message_header_no_applyed_prize_yet), "");
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        initGrid();
    }

    @Override
    public void release2() {
        // Both fields stay null if the root view never became ready, so each is checked before
        // use.
        if(null != applyAdapter) {
            applyAdapter.release();
        }
        if(null != prizeLoader) {
            prizeLoader.onReady();
        }
        super.release2();
    }
}
