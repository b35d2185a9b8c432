/*
 * Shows a paged, pull-to-refresh list of AI pair-exercise scenarios and serves as both the cell
 * model and the selection listener for that list. onRootViewReady wires a PagedListView to this
 * view and starts loading. Each page comes from the media service through loadPage, with disabled
 * scenarios removed. Tapping a scenario opens its introduction screen, and the history button
 * opens the sparring history list.
 */
package ui.aichat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.statusbar.StatusBarSpaceView;
import com.quanevan.service.ai.model.AIScenario;
import com.quanevan.service.ai.model.ScenarioListResponse;
import com.quanevan.service.ai.model.eScenarioType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.aisparring.BriefIntroductionActivity;
import com.quanevan.tyty.inst.ui.aisparring.SparringHistoryListActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Iterator;
import java.util.List;

import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.ServiceResult;

import tracking.ClickTracker;

import resource.SkinUtils;

import scenario.ScenarioItemHolder;

import ui.cell.ItemSelectListener;
import ui.paging.CellModel;
import ui.paging.PagedListView;
import ui.subview.LayoutSubview;

public class AiScenarioListView extends LayoutSubview implements CellModel<AIScenario>, ItemSelectListener<AIScenario> {
    /**
     * Both flags stay false unless the three-argument constructor sets them; they are read only in
     * onRootViewReady.
     */
    private boolean hideTitle;
    private boolean hideStatusBar;
    private View historyButton;
    private PullToRefreshListView listView;
    private AutoRelativeLayout titleLayout;

    public AiScenarioListView(BaseActivity context) {
        super(context, R.layout.subview_ai);
    }

    public AiScenarioListView(BaseActivity context, boolean hideStatusBar, boolean hideTitle) {
        super(context, R.layout.subview_ai);
        this.hideStatusBar = hideStatusBar;
        this.hideTitle = hideTitle;
    }

    @Override
    public Class<?> getCellClass() {
        return ScenarioItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Each row view comes from a fresh ScenarioItemHolder, which bindCell later reads back
        // from the view's tag.
        return new ScenarioItemHolder().createView(LayoutInflater.from(getContext2()), parent);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {
    }

    @Override
    public void loadPage(int offset, int countPerPage, final ListCallback<AIScenario> callback) {
        // Requests the pair-exercise scenario type from the given offset and count. The callback
        // receives either the list or a ServiceResult built from the exception.
        ServiceRegistry.mediaService.getScenarioList(eScenarioType.AiPairExcercise.toString(), offset, countPerPage, new ServiceCallback<ScenarioListResponse>() {
            @Override
            public void onResult(ScenarioListResponse response, Exception exception) {
                if (ErrorHandler.handleResponse(getContext2(), response, exception, "", false, true)) {
                    List<AIScenario> listResult = response.scenarios;
                    if (listResult != null) {
                        // Only enabled scenarios are listed
                        Iterator<AIScenario> iterator = listResult.iterator();
                        while (iterator.hasNext()) {
                            if (!iterator.next().enabled) {
                                // Removal goes through the iterator so the list can be changed
                                // while it is walked; a page may therefore hold fewer than
                                // countPerPage items.
                                iterator.remove();
                            }
                        }
                    }

                    // A handled response whose scenario list is null is still passed on as null,
                    // with no error.
                    callback.onDataLoaded(response.scenarios, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(exception));
                }
            }
        });
    }

    @Override
    protected void onRootViewReady() {
        // GONE is used so the spacer and the title take no layout space.
        if (hideStatusBar) {
            ((StatusBarSpaceView) findView(R.id.status_bar_view)).setVisibility(View.GONE);
        }

        titleLayout = findView(R.id.arl_title);

        if (hideTitle) {
            titleLayout.setVisibility(View.GONE);
        }

        ViewStyleHelper.noopTextViews((TextView) findView(R.id.title));
        historyButton = findView(R.id.history_btn);
        listView = findView(R.id.list);
        historyButton.setOnClickListener(this::onHistoryClick);
        // Built with this view in both of its callback arguments and 20, then given this as its
        // item-select listener and an empty-state icon and text.
        PagedListView<AIScenario, ListView> pagedListView = new PagedListView<>(getContext2(), this, this, listView, 20);
        pagedListView.setItemSelectListener(this);
        pagedListView.showEmptyStateWithDesc(R.drawable.ls_default_qpai_icon, SkinUtils.getString(R.string.description_zwdlcj), null);
        // Starts the first page load.
        pagedListView.loadNextPage();
    }

    private void onHistoryClick(View v) {
        ClickTracker.onClick(v);
        SparringHistoryListActivity.launch(getContext2());
    }

    /**
     * Relies on the view's tag holding its ScenarioItemHolder; the row is bound as not selected.
     */
    @Override
    public void bindCell(int position, View view, AIScenario item) {
        ((ScenarioItemHolder) view.getTag()).bind(position, item, false);
    }

    @Override
    public boolean onItemSelected(int position, AIScenario item) {
        BriefIntroductionActivity.launch(getContext2(), item.id, item.getBriefIntroduction(), item.title);
        return false;
    }
}
