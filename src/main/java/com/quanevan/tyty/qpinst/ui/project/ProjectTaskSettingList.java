/*
 * Shows a project's task settings as a pull-to-refresh list and also reports the full project
 * detail to a registered callback. The class is its own paged loader and cell renderer:
 * PagedListView asks loadPage for data and hands each row to bindCell. Each load fetches the whole
 * project detail, so all task settings arrive in one response. The callback fires each time a
 * response carries task settings.
 */
package com.quanevan.tyty.qpinst.ui.project;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.ProjectDetailResponse;
import com.quanevan.service.social.model.SProjectTaskSetting;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.RightBaseFragment2;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import projectui.GridHelper;

import app.device.SizeUtils;

import resource.SkinUtils;

public class ProjectTaskSettingList extends RightBaseFragment2 implements PagedLoader<SProjectTaskSetting>, CellRenderer<SProjectTaskSetting> {
    private PagedListView<SProjectTaskSetting, ListView> listView;

    private String workcellId;
    /**
     * Optional. When it is null, responses only feed the list.
     */
    private ProjectDetailActivity_V.DetailCallback callback;

    public ProjectTaskSettingList(BaseActivity activity, String workcellId) {
        super(activity);
        this.workcellId = workcellId;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        PullToRefreshListView taskListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // With clipping to padding turned off, rows can scroll through the padded area, which
        // leaves room below the last row.
        taskListView.getRefreshableView().setPadding(SizeUtils.scaleHeight(32), SizeUtils.scaleWidth(0), SizeUtils.scaleHeight(32), SizeUtils.scaleHeight(150));
        taskListView.getRefreshableView().setClipToPadding(false);

        listView = new PagedListView<>(getContext2(), this, this, taskListView, -1);

        // The first load starts here, once the root view exists.
        listView.loadNextPage();

        listView.showEmptyStateOnlyText(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share));
    }

    public void setCallback(ProjectDetailActivity_V.DetailCallback callback) {
        this.callback = callback;
    }

    /**
     * currentCount and pageSize are not used; every call requests the full detail for workcellId.
     */
    @Override
    public void loadPage(int currentCount, int pageSize, ListCallback<SProjectTaskSetting> listCallback) {
        ServiceRegistry.commentService.getTrainDetail(workcellId, (response, exception) -> handleDetailResponse(listCallback, response, exception));
    }

    private void handleDetailResponse(ListCallback<SProjectTaskSetting> listCallback, ProjectDetailResponse response, Exception exception) {
        // If the error handler accepts the response and it carries task settings, they fill the
        // list and the callback receives the detail. An accepted response without settings gives
        // the list null with no error. A rejected one passes a ServiceResult built from the
        // response and the exception, and the callback is not told.
        if (ErrorHandler.handleErrorInActivity(response, exception, SkinUtils.getString(R.string.description_hqsj))) {
            if (response.workcell != null && response.workcell.taskSettings != null) {
                listCallback.onDataLoaded(response.workcell.taskSettings, null);

                if (callback != null) {
                    callback.onDetailLoaded(true, response.workcell);
                }
                return;
            }
            listCallback.onDataLoaded(null, null);
        } else {
            listCallback.onDataLoaded(null, new ServiceResult(response, exception));
        }
    }

    @Override
    public Class<?> getCellClass() {
        return GridHelper.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new GridHelper().createView(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public void bindCell(int index, View cellView, SProjectTaskSetting elem) {
        // Only views tagged with a GridHelper are bound; any other view is left as it is.
        if (cellView.getTag() instanceof GridHelper) {
            GridHelper helper = (GridHelper) cellView.getTag();
            helper.bind(elem);
        }
    }
}
