/*
 * Shows a user's achievement statistics as a six-row table inside a user-bound dialog, with one
 * row per period and a final row for the total. The class is both the loader and the cell renderer
 * for its PagedListView. onRootViewReady adds the optional title and the column headers, creates
 * the list and starts the first load. That load asks the album service for the current user's
 * stats and rebuilds the shared items list, and bindCell reads the size of that list to find the
 * last row. When the error handler returns false, the same six labels are still listed with null
 * stats, so the table keeps its shape.
 */
package ui.listener;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.AchvStatsResponse;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.today.works.AchievementCell;
import app.today.works.AchievementItem;
import app.ui.fragment.HeaderTitleFragment;
import resource.SkinUtils;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import user.select.UserBoundDialog;
import user.select.UserProvider;

import java.util.ArrayList;
import java.util.List;

public class AchievementStatsPage extends UserBoundDialog implements PagedLoader<AchievementItem>, CellRenderer<AchievementItem> {

    /**
     * Rebuilt from scratch on every load. bindCell compares each position against its size to
     * decide which row gets the highlight colour.
     */
    List<AchievementItem> items = new ArrayList<>();
    private PagedListView<AchievementItem, ListView> adapter;
    /**
     * When true, onRootViewReady puts a title header showing header above the column headers.
     */
    private boolean showHeader;
    private String header;
    /**
     * Index i labels the i-th row that loadPage builds. The rows pair with the response's today,
     * thisWeek, lastWeek, thisMonth, lastMonth and total fields, so this order must stay in step
     * with that code.
     */
    private String[] periodNames = new String[]{SkinUtils.getString(R.string.description_j_ri), SkinUtils.getString(R.string.description_b_zhou), SkinUtils.getString(R.string.description_s_zhou), SkinUtils.getString(R.string.title_b_yue), SkinUtils.getString(R.string.description_s_yue), SkinUtils.getString(R.string.title_z_shu)};
    private PullToRefreshListView listView;

    public AchievementStatsPage(BaseActivity activity, UserProvider userBinder) {
        super(activity, userBinder);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        if (showHeader) {
            addHeaderView(new HeaderTitleFragment(header));
        }

        // The column headers are added before the content view is created, so they sit above the
        // list.
        addTimeStatItems();

        listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.eSimpleList);
        // A transparent selector removes the press highlight, so tapping a stats row shows no
        // feedback.
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // This page is passed twice, once as the PagedLoader and once as the CellRenderer, so
        // loadPage and the bind methods below drive this list.
        adapter = new PagedListView<>(getContext2(), this, this, listView, -1);
        // Triggers loadPage below, which fetches the whole table in one request.
        adapter.loadNextPage();

        adapter.showEmptyStateWithDesc(R.drawable.ls_default_notice_icon, SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share), null);
    }

    private void addTimeStatItems() {
        createHeaderText(SkinUtils.getString(R.string.description_s_jian), 1.5f);
        createHeaderText(SkinUtils.getString(R.string.description_xxs), 2);
        createHeaderText(SkinUtils.getString(R.string.description_hhs), 2);
        createHeaderText(SkinUtils.getString(R.string.description_jzs), 2);
    }

    @Override
    public Class<?> getCellClass() {
        return AchievementCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return AchievementCell.inflateCell(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int position, View cell, AchievementItem item) {
        // The view's tag is expected to be the AchievementCell holder, since cells come from
        // createCellView through AchievementCell.inflateCell.
        AchievementCell cell1 = (AchievementCell) cell.getTag();
        cell1.bind(position, item, false);

        // the last row (total) is highlighted
        int textColor = SkinUtils.getColor(R.color.ls_color_gray);
        // After a load, items holds six rows, so only position 5 (the total) gets the theme colour
        // and positions 0 to 4 stay gray.
        if (position == items.size() - 1) {
            textColor = SkinUtils.getColor(R.color.ls_color_theme);
        }

        cell1.starText.setTextColor(textColor);
        cell1.flowerText.setTextColor(textColor);
        cell1.medalText.setTextColor(textColor);
    }

    @Override
    public void setCellVisible(View cellView, boolean visibility) {

    }

    @Override
    public void loadPage(int from, int pageSize, final ListCallback<AchievementItem> callback) {
        ServiceRegistry.albumService.getAchievementStats(currentUser().userId, new ServiceCallback<AchvStatsResponse>() {
            @Override
            public void onResult(AchvStatsResponse result, Exception ex) {
                // Clearing first makes a repeated load, such as a pull to refresh, replace the
                // rows instead of appending six more.
                items.clear();

                if (ErrorHandler.handleErrorWithMessage(getContext2(), result, ex, SkinUtils.getString(R.string.description_hqxxcj))) {
                    items.add(new AchievementItem(getPeriodNames()[0], result.today));
                    items.add(new AchievementItem(getPeriodNames()[1], result.thisWeek));
                    items.add(new AchievementItem(getPeriodNames()[2], result.lastWeek));
                    items.add(new AchievementItem(getPeriodNames()[3], result.thisMonth));
                    items.add(new AchievementItem(getPeriodNames()[4], result.lastMonth));
                    items.add(new AchievementItem(getPeriodNames()[5], result.total));

                    callback.onDataLoaded(items, null);
                } else {
                    // The fallback rows carry the period labels with null stats, so the table
                    // still shows every period.
                    items.add(new AchievementItem(getPeriodNames()[0], null));
                    items.add(new AchievementItem(getPeriodNames()[1], null));
                    items.add(new AchievementItem(getPeriodNames()[2], null));
                    items.add(new AchievementItem(getPeriodNames()[3], null));
                    items.add(new AchievementItem(getPeriodNames()[4], null));
                    items.add(new AchievementItem(getPeriodNames()[5], null));

                    // Both branches report a null error to the pager, so it shows the rows rather
                    // than an error state.
                    callback.onDataLoaded(items, null);
                }
            }
        });
    }

    String[] getPeriodNames() {
        return periodNames;
    }
}
