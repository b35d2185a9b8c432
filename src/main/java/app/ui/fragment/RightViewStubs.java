/*
 * Builds the optional parts of a right-hand panel by inflating ViewStubs in its root view: header
 * rows, a second header, two bottom areas, a content container and the list, grid or recycler
 * view. Header items share one lazily inflated BaseHeaderView, which the first create call brings
 * in and later calls reuse. The helper keeps the header, search button, clear-all button and
 * refresh layout it creates so pages can fetch them, and release drops every reference. Each stub
 * can be inflated only once, since an inflated ViewStub is replaced in the hierarchy and a second
 * lookup by its id finds nothing.
 */
package app.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.SizeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SearchButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.BaseHeaderView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import resource.SkinUtils;

import ui.paging.ListItemHolder;

public class RightViewStubs {

    private BaseActivity activity;
    private View rootView;
    private ColorFiltButton clearAllButton;
    private SearchButton searchButton;
    private BaseHeaderView headerView;
    /**
     * Follows the app's orientation unless the three-argument constructor overrides it. It decides
     * the grid columns and the list divider color and height.
     */
    private boolean portrait = AppBootstrap.isPortraitApp();
    private SmartRefreshLayout smartRefresh;

    public RightViewStubs(BaseActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    public RightViewStubs(BaseActivity activity, View rootView, boolean portrait) {
        this.activity = activity;
        this.rootView = rootView;
        this.portrait = portrait;
    }

    public ColorFiltButton getClearAllButton() {
        return clearAllButton;
    }

    public ViewGroup getListParentView() {
        // Looked up on each call rather than cached.
        return rootView.findViewById(R.id.right_list_parent);
    }

    public BaseHeaderView getHeaderView() {
        return headerView;
    }

    public SearchButton getSearchButton() {
        return searchButton;
    }

    public void addHeaderView(ListItemHolder holder) {
        ViewStub vs = (ViewStub) rootView.findViewById(R.id.header_fbr);
        // The holder's getPosition is used as the layout resource, and the holder receives the
        // inflated view.
        vs.setLayoutResource(holder.getPosition());
        View headerView = vs.inflate();
        holder.setView(headerView);
    }

    public void addHeaderViewWithHeight(ListItemHolder holder, int heightPx) {
        ViewStub vs = (ViewStub) rootView.findViewById(R.id.header_fbr);
        vs.setBackground(null);
        // A ViewStub passes its layout params to the inflated view, so the fixed height carries
        // over; the height is also set on the inflated view's params after inflation.
        vs.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        vs.setLayoutResource(holder.getPosition());
        View headerView = vs.inflate();
        headerView.getLayoutParams().height = heightPx;
        holder.setView(headerView);
    }

    public void addOtherHeaderView(ListItemHolder holder) {
        ViewStub vs = (ViewStub) rootView.findViewById(R.id.other_header_stub);
        vs.setLayoutResource(holder.getPosition());
        View headerView = vs.inflate();
        holder.setView(headerView);
    }

    public void addBottomView(ListItemHolder holder) {
        ViewStub vs = (ViewStub) rootView.findViewById(R.id.bottom_layout);
        vs.setLayoutResource(holder.getPosition());
        View view = vs.inflate();
        holder.setView(view);
    }

    public void addFbrBottomView(ListItemHolder holder) {
        ViewStub vs = (ViewStub) rootView.findViewById(R.id.bottom_layout_fbr);
        vs.setLayoutResource(holder.getPosition());
        View view = vs.inflate();
        holder.setView(view);
    }


    public void setListPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Every side, top and bottom included, is scaled with dimenScaler.scaleX. The cast needs
        // right_list_parent to be an AutoRelativeLayout.
        AutoRelativeLayout listParent = (AutoRelativeLayout) rootView.findViewById(R.id.right_list_parent);
        listParent.setPadding(
                AppBootstrap.appRuntime.dimenScaler.scaleX(paddingLeft),
                AppBootstrap.appRuntime.dimenScaler.scaleX(paddingTop),
                AppBootstrap.appRuntime.dimenScaler.scaleX(paddingRight),
                AppBootstrap.appRuntime.dimenScaler.scaleX(paddingBottom));
    }

    public ViewGroup inflateFrameContainer() {
        ViewStub vs = (ViewStub) rootView.findViewById(R.id.container_stub);
        // Inflates whatever layout the stub declares and returns frame_container from the result.
        vs.inflate();
        return (ViewGroup) rootView.findViewById(R.id.frame_container);
    }

    public ViewStub inflateContainerStub(int layoutResId) {
        ViewStub vs = (ViewStub) rootView.findViewById(R.id.container_stub);
        vs.setLayoutResource(layoutResId);
        vs.inflate();
        // Returns the stub itself, which is detached after inflate, not the inflated view.
        return vs;
    }


    public TextView createHeaderText(String name, float widthDp, int paddingLeft, int paddingRight) {
        // The first header call inflates list_header_fbr and caches header_ablist; later calls
        // reuse it. Null comes back only if header_ablist is missing.
        if (headerView == null) {
            ViewStub headerViewByCount = (ViewStub) rootView.findViewById(R.id.list_header_fbr);
            headerViewByCount.inflate();
            headerView = rootView.findViewById(R.id.header_ablist);
        }
        if (headerView != null) {
            return headerView.addTextItem(name, widthDp, paddingLeft, paddingRight);
        }
        return null;
    }

    public TextView createDefaultHeaderText(String name, float widthDp) {
        return createHeaderText(name, widthDp, 0, 0);
    }

    public CustomPullDownButton createDefaultHeaderPullDownButton(String name, float widthDp) {
        return createHeaderPullDownButton(name, widthDp, 0, 0);
    }

    public CustomPullDownButton createHeaderPullDownButton(String name, float widthDp, int paddingLeft, int paddingRight) {
        // Same lazy header set-up as createHeaderText.
        if (headerView == null) {
            ViewStub headerViewByCount = (ViewStub) rootView.findViewById(R.id.list_header_fbr);
            headerViewByCount.inflate();
            headerView = rootView.findViewById(R.id.header_ablist);
        }
        if (headerView != null) {
            return headerView.addPullDownButton(name, widthDp, paddingLeft, paddingRight);
        }
        return null;
    }

    public View createHeaderButton(String name, float widthDp, int paddingLeft, int paddingRight, View.OnClickListener clickListener) {
        if (headerView == null) {
            ViewStub headerViewByCount = (ViewStub) rootView.findViewById(R.id.list_header_fbr);
            headerViewByCount.inflate();
            headerView = rootView.findViewById(R.id.header_ablist);
        }
        if (headerView != null) {
            return headerView.addClickableTextItem(name, widthDp, paddingLeft, paddingRight, clickListener);
        }
        return null;
    }

    public View createHeaderActionButton(String name, float widthDp, int paddingLeft, int paddingRight, View.OnClickListener clickListener) {
        if (headerView == null) {
            ViewStub headerViewByCount = (ViewStub) rootView.findViewById(R.id.list_header_fbr);
            headerViewByCount.inflate();
            headerView = rootView.findViewById(R.id.header_ablist);
        }
        if (headerView != null) {
            return headerView.addClickableImageItem(name, widthDp, paddingLeft, paddingRight, clickListener);
        }
        return null;
    }

    //header 视图
    public void inflateHeader(int resId) {
        // header_fbr is the same stub that addHeaderView and addHeaderViewWithHeight fill.
        ViewStub headerStub = (ViewStub) rootView.findViewById(R.id.header_fbr);
        headerStub.setLayoutResource(resId);
        headerStub.inflate();
    }


    //header 视图
    public void inflateOtherHeader(int resId) {
        ViewStub headerStub = (ViewStub) rootView.findViewById(R.id.other_header_stub);
        headerStub.setLayoutResource(resId);
        headerStub.inflate();
    }

    //底部视图
    public ViewStub inflateBottomLayout(int resId) {
        ViewStub vs = (ViewStub) rootView.findViewById(R.id.bottom_layout);
        vs.setLayoutResource(resId);
        vs.inflate();
        return vs;
    }

    //底部视图
    public ViewStub inflateBottomFbr(int resId) {
        // bottom_layout_fbr is also used by addFbrBottomView.
        ViewStub vs = (ViewStub) rootView.findViewById(R.id.bottom_layout_fbr);
        vs.setLayoutResource(resId);
        vs.inflate();
        return vs;
    }

    public PullToRefreshAdapterViewBase createDefaultContentView(iRightBaseViewListener.eContentStyle contentStyle) {
        // Non-compact form: compactMode is false.
        return createContentView(contentStyle, false);
    }

    public PullToRefreshAdapterViewBase createContentView(iRightBaseViewListener.eContentStyle contentStyle, boolean compactMode) {
        PullToRefreshAdapterViewBase refreshableView = null;
        // Only the two grid styles take this branch; any other style, null included, builds the
        // list.
        if (contentStyle == iRightBaseViewListener.eContentStyle.ePullToRefreshGrid || contentStyle ==
                iRightBaseViewListener.eContentStyle.eSimpleGrid) {
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.gridview_stub);
            stub.inflate();
            PullToRefreshGridView gridView = (PullToRefreshGridView) rootView.findViewById(R.id.gridview_fbr);
            refreshableView = gridView;
            if (contentStyle == iRightBaseViewListener.eContentStyle.eSimpleGrid) {
                // eSimpleGrid is a grid with pull-to-refresh turned off.
                gridView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            // Spacing comes from the divider dimension; e.g. 10 px gives horizontal scaleX(5) and,
            // in landscape, vertical scaleX(10). Odd values lose the half pixel to integer
            // division.
            int defaultSpaceWidth = activity.getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height);
            if (portrait) {
                // Portrait grids use three columns and set no vertical spacing.
                gridView.getRefreshableView().setNumColumns(3);
                gridView.getRefreshableView().setHorizontalSpacing(AppBootstrap.appRuntime.dimenScaler.scaleX(defaultSpaceWidth / 2));
            } else {
                if (compactMode) {
                    // Compact landscape grids use applyGridStyle instead of the divider spacing.
                    applyGridStyle(gridView.getRefreshableView());
                } else {
                    gridView.getRefreshableView().setVerticalSpacing(AppBootstrap.appRuntime.dimenScaler.scaleX(defaultSpaceWidth));
                    gridView.getRefreshableView().setHorizontalSpacing(AppBootstrap.appRuntime.dimenScaler.scaleX(defaultSpaceWidth / 2));
                }
            }
            gridView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));

            // The grid's search button is found, hidden and skinned; pages can show it through
            // getSearchButton.
            searchButton = (SearchButton) rootView.findViewById(R.id.gridview_search_btn);
            searchButton.setVisibility(View.GONE);
            SkinUtils.setViewBackground(searchButton, R.drawable.ls_new_style_search_btn);
        } else {
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.listview_stub);
            stub.inflate();
            PullToRefreshListView listView = (PullToRefreshListView) rootView.findViewById(R.id.listview_fbr);
            // Portrait lists draw a line-colored divider, landscape lists a transparent one.
            listView.getRefreshableView().setDivider(new ColorDrawable(portrait ? SkinUtils.getColor(R.color
                    .ls_new_color_line) : SkinUtils
                    .getColor(R.color.ls_transparent)));
            // The divider height comes from the portrait or the landscape dimension and is scaled
            // by width.
            int dividerHeight = activity.getResources().getDimensionPixelOffset(portrait ? R.dimen.list_cell_divider_height_port : R.dimen.list_cell_divider_height);
            listView.setDividerHeight(SizeUtils.scaleWidth(dividerHeight));
            refreshableView = listView;
            if (portrait) {
                listView.getRefreshableView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
                // Only portrait lists get an empty footer view.
                listView.getRefreshableView().addFooterView(new View(activity));
            } else {
                listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
            }

            // Only the list branch sets clearAllButton and only the grid branch sets searchButton;
            // the field not set keeps any earlier value.
            clearAllButton = (ColorFiltButton) rootView.findViewById(R.id.clear_all_btn);
        }

        return refreshableView;
    }

    public void release() {
        // After release, every method that reads rootView or activity fails, so the owner must
        // drop this helper as well.
        headerView = null;
        searchButton = null;
        clearAllButton = null;
        smartRefresh = null;
        activity = null;
        rootView = null;
    }

    public RecyclerView createRecyclerView() {
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.recycle_stub);
        stub.inflate();

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        // The refresh layout from the recycler stub is kept for getSmartRefresh.
        smartRefresh = rootView.findViewById(R.id.smart_refresh);

        // Reuses the grid's search button id, so the recycler layout has to contain that view.
        searchButton = (SearchButton) rootView.findViewById(R.id.gridview_search_btn);
        searchButton.setVisibility(View.GONE);
        SkinUtils.setViewBackground(searchButton, R.drawable.ls_new_style_search_btn);
        return recyclerView;
    }

    public SmartRefreshLayout getSmartRefresh() {
        return smartRefresh;
    }

    public static void applyGridStyle(GridView gridView) {
        // Five columns, with spacing of 32 vertical and 26 horizontal and padding of 26 by 32, all
        // scaled with scaleX. With clipToPadding off, items scroll through the padding.
        gridView.setNumColumns(5);
        gridView.setVerticalSpacing(AppBootstrap.appRuntime.dimenScaler.scaleX(32));
        gridView.setHorizontalSpacing(AppBootstrap.appRuntime.dimenScaler.scaleX(26));
        gridView.setClipToPadding(false);
        gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        gridView.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(26), AppBootstrap.appRuntime.dimenScaler.scaleX(32), AppBootstrap.appRuntime.dimenScaler.scaleX(26), AppBootstrap.appRuntime.dimenScaler.scaleX(32));
    }


}
