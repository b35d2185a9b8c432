/*
 * Shows a list of AI pair-exercise scenarios and tracks which ones the user has picked, in single-
 * or multi-select mode. The view acts as its own cell model and selection listener for a
 * PagedListView built once the root layout is ready. That adapter fetches pages through loadPage,
 * which queries the AI service and strips disabled scenarios before handing them back. Selections
 * live in a map keyed by scenario id: onItemSelected updates it, bindCell reads it to draw each
 * row's checked state, and every change is followed by notifyChanged so rows are redrawn.
 */
package com.quanevan.tyty.inst.ui.aisparring;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.AIScenario;
import com.quanevan.service.ai.model.ScenarioListResponse;
import com.quanevan.service.ai.model.eScenarioType;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

import scenario.ScenarioSelectHolder;

import ui.subview.LayoutSubview;

import ui.cell.ItemSelectListener;

import ui.paging.PagedListView;
import ui.paging.CellModel;

import app.session.ListCallback;
import app.session.ServiceResult;

public class AiSparringSelectView extends LayoutSubview implements CellModel<AIScenario>, ItemSelectListener<AIScenario> {
    private PullToRefreshListView listView;
    private PagedListView<AIScenario, ListView> listAdapter;
    private boolean multiSelect;

    /**
     * Keyed by scenario id, so two scenarios sharing an id count as one selection, and the stored
     * object is the one from the latest pick.
     */
    Map<String, AIScenario> selectedScenarios = new HashMap<>();

    public AiSparringSelectView(BaseActivity activity, boolean multiSelect) {
        super(activity, R.layout.subview_ai_select);
        this.multiSelect = multiSelect;
    }

    @Override
    protected void onRootViewReady() {
        listView = (PullToRefreshListView) findView3(R.id.list);
        // Pull gestures are switched off, so new rows arrive only through the adapter's paging.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getRefreshableView().setStateListAnimator(null);
        listView.getRefreshableView().setVerticalScrollBarEnabled(false);

        // This view is passed twice, once as the cell model and once as the page source.
        listAdapter = new PagedListView<>(getContext2(), this, this, listView, 20);
        listAdapter.setItemSelectListener(this);
        listAdapter.showEmptyStateWithDesc(R.drawable.ls_default_qpai_icon, SkinUtils.getString(R.string.description_zwdlcj), null);
        listAdapter.loadNextPage();
    }


    @Override
    public boolean onItemSelected(int i, AIScenario aiScenario) {
        // In single-select mode a new pick replaces the current selection
        if (!multiSelect && selectedScenarios.size() > 0) {
            // Tapping the scenario that is already the sole selection puts it back instead of
            // removing it, so single-select cannot be emptied by tapping. A first pick, made while
            // the map is empty, falls through to the toggle below.
            selectedScenarios.clear();
            selectedScenarios.put(aiScenario.id, aiScenario);
            listAdapter.notifyChanged();
            return false;
        }
        // In multi-select, or on the first single-select pick, a tap toggles membership. For
        // example, picking A, then B, then A again leaves only B selected.
        if (selectedScenarios.containsKey(aiScenario.id)) {
            selectedScenarios.remove(aiScenario.id);
        } else {
            selectedScenarios.put(aiScenario.id, aiScenario);
        }
        listAdapter.notifyChanged();
        return false;
    }

    @Override
    public void bindCell(int index, View cell, AIScenario aiScenario) {
        // Each row is expected to carry a ScenarioSelectHolder in its tag, and the checked flag
        // comes from the shared selection map.
        ScenarioSelectHolder holder = (ScenarioSelectHolder) cell.getTag();
        holder.bind(index, aiScenario, selectedScenarios.containsKey(aiScenario.id));
    }

    @Override
    public Class<?> getCellClass() {
        return scenario.ScenarioItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new ScenarioSelectHolder().createView(LayoutInflater.from(getContext2()), parent);
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {
    }

    @Override
    public void loadPage(int skip, int take, final ListCallback<AIScenario> listCallback) {
        // skip and take come from the paging adapter and go straight to the service, along with
        // the name of the pair-exercise type.
        ServiceRegistry.aiService.getScenarios(eScenarioType.AiPairExcercise.toString(), skip, take, new ServiceCallback<ScenarioListResponse>() {
            @Override
            public void onResult(ScenarioListResponse scenarioListResponse, Exception e) {
                if (ResponseChecker.handleResponse(getContext2(), scenarioListResponse, e, "", false, true)) {
                    List<AIScenario> scenarioList = scenarioListResponse.scenarios;
                    // Only enabled scenarios are offered for selection
                    if (scenarioList != null) {
                        // Removing through the iterator edits the response list in place, so the
                        // list passed on below no longer holds disabled entries. A full page from
                        // the service can therefore show fewer rows.
                        Iterator<AIScenario> iterator = scenarioList.iterator();
                        while (iterator.hasNext()) {
                            AIScenario scenario = iterator.next();
                            if (!scenario.enabled) {
                                iterator.remove();
                            }
                        }
                    }
                    // If the response has no scenarios list, that null is passed on as it is,
                    // without an error.
                    listCallback.onDataLoaded(scenarioListResponse.scenarios, null);
                } else {
                    // A rejected response reports no data and wraps the exception, which may be
                    // null when the response itself was refused.
                    listCallback.onDataLoaded(null, new ServiceResult(e));
                }
            }
        });
    }
}
