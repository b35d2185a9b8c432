/*
 * Creates the pull-to-refresh content area of a right-side page, either a grid or a list, by
 * inflating a layout into a ViewStub of the root layout. createContentView2 picks the grid for
 * ePullToRefreshGrid and the list for every other style. In both cases it finds the search button,
 * keeps it in the protected field and hides it, then returns the inflated view for the caller to
 * fill.
 */
package app.ui.fragment;

import android.view.View;
import android.view.ViewStub;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.SearchButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class SearchListFragment extends RightBaseFragment2 {
    protected SearchButton searchButton;

    public SearchListFragment(BaseActivity context2) {
        super(context2);
    }

    public SearchListFragment(BaseActivity context2, boolean compactMode) {
        super(context2, compactMode);
    }

    /** Shows iconRes on the search button, through the skin. */
    protected void setSearchIcon(SearchButton button, int iconRes) {
        SkinUtils.setImageResource(button, iconRes);
    }

    public PullToRefreshAdapterViewBase createContentView2(iRightBaseViewListener.eContentStyle style) {
        PullToRefreshAdapterViewBase adapterView;
        if (style == iRightBaseViewListener.eContentStyle.ePullToRefreshGrid) {
            // A ViewStub inflates only once and then leaves the hierarchy, so this method is meant
            // to run once per root layout.
            ViewStub gridViewStub = (ViewStub) getRootLayout()
                    .findViewById(R.id.gridview_stub);
            gridViewStub.setLayoutResource(R.layout.base_search_grid_fragment);
            gridViewStub.inflate();
            PullToRefreshGridView gridView = (PullToRefreshGridView) getRootLayout()
                    .findViewById(R.id.base_search_grid_fragment_grid);
            // Column count: 3 in the portrait app; in landscape, 5 in compact mode and 4
            // otherwise. The non-compact branch sets it again by the same rule, so there the
            // result stays 3 or 4.
            gridView.getRefreshableView().setNumColumns(AppBootstrap.isPortraitApp() ? 3 : compactMode ? 5 : 4);
            if (compactMode) {
                // Compact mode hands the grid to RightViewStubs for styling; otherwise the
                // vertical spacing comes from a scaled dimension.
                RightViewStubs.applyGridStyle(gridView.getRefreshableView());
            } else {
                gridView.getRefreshableView().setVerticalSpacing(ViewStyleHelper.getScaledDimenPx(getBaseActivity(), R.dimen.grid_cell_divider_height));
                gridView.getRefreshableView().setNumColumns(AppBootstrap.isPortraitApp() ? 3 : 4);
            }
            searchButton = (SearchButton) getRootLayout().findViewById(R.id.base_search_grid_fragment_search_btn);
            // The button is found and hidden in both branches, so subclasses can always reach it
            // through the field and decide whether to show it.
            searchButton.setVisibility(View.GONE);
            return gridView;
        } else {
            ViewStub listViewStub = (ViewStub) getRootLayout().findViewById(R.id.listview_stub);
            listViewStub.setLayoutResource(R.layout.brf_pulltorefresh_listview);
            listViewStub.inflate();
            adapterView = (PullToRefreshListView) getRootLayout().findViewById(R.id.listview_fbr);

            searchButton = (SearchButton) getRootLayout().findViewById(R.id.base_search_grid_fragment_search_btn);
            searchButton.setVisibility(View.GONE);
            return adapterView;
        }
    }
}
