package com.quanevan.tyty.inst.ui.evaluatecenter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.evaluatecenter.ReportInfo;
import com.quanevan.service.social.model.evaluatecenter.TemplateInfoResponse;
import com.quanevan.service.social.model.evaluatecenter.TemplateListResponse;
import com.quanevan.tyty.inst.R;

import java.util.List;

import callback.ValueCallback2;

/**
 * First step of the evaluation wizard: the enabled report templates. Picking one loads the whole
 * template (its modules and cover) and hands it to the wizard, which builds the other steps from
 * it (in edit mode the wizard decides what a pick changes).
 */
public class SelectTemplatePage extends EvaluateSubView {

    private final ValueCallback2<ReportInfo> selectListener;
    private TemplateAdapter adapter;

    public SelectTemplatePage(BaseActivity activity, boolean isEdit, String title, ValueCallback2<ReportInfo> selectListener) {
        super(activity, R.layout.subview_select_template, title, null);
        this.selectListener = selectListener;
    }

    @Override
    protected void onRootViewReady() {
        RecyclerView recyclerView = findView3(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext2()));
        adapter = new TemplateAdapter(null);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> onTemplateClick(adapter.getItem(position)));
        recyclerView.setAdapter(adapter);
        loadTemplates();
    }

    private void loadTemplates() {
        // enable 1: only templates in use; an empty type lists every kind.
        ServiceRegistry.examService.getTemplateList("", 1, 0, 100, (response, error) -> onTemplatesLoaded(response, error));
    }

    private void onTemplatesLoaded(TemplateListResponse response, Exception error) {
        if (ErrorHandler.handleResponse(getActivity(), response, error, "", false, true)) {
            adapter.setNewData(response.templates);
        }
    }

    private void onTemplateClick(ReportInfo template) {
        if (template == null || template.tmpId == null) {
            return;
        }
        getActivity().showLoadingOnUi();
        ServiceRegistry.examService.getTemplateDetails(Integer.parseInt(template.tmpId), (response, error) -> onTemplateLoaded(response, error));
    }

    private void onTemplateLoaded(TemplateInfoResponse response, Exception error) {
        getActivity().dismissLoading();
        if (ErrorHandler.handleResponse(getActivity(), response, error, "", false, true) && response.reportInfo != null) {
            selectListener.onValue(response.reportInfo);
        }
    }

    private static class TemplateAdapter extends BaseQuickAdapter<ReportInfo, BaseViewHolder> {

        TemplateAdapter(@Nullable List<ReportInfo> data) {
            super(R.layout.cell_select_template, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReportInfo template) {
            helper.setText(R.id.tv_title, template.tmpTitle);
        }
    }
}
