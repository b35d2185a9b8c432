/*
 * Lists dialogue history records page by page and opens a record's detail on tap. The activity is
 * both the loader and the cell renderer for a PagedListView with a page size of 20. The list calls
 * loadPage, which asks the media service for history and hands the productions back through the
 * callback, then creates and binds one DialogueHistoryHolder per row. A separate button fetches
 * levels and, on success, shows a LevelSelectDialog.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.DialogueHistoryResponse;
import com.quanevan.service.ai.model.DialogueProduction;
import com.quanevan.service.ai.model.LevelResponse;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LevelSelectDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;

import ui.cell.ItemSelectListener;
import app.chat2.DialogueHistoryHolder;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import resource.SkinUtils;
import app.session.ListCallback;
import app.session.PagedLoader;
import tracking.ClickTracker;

/**
 * @description: 历史记录选择
 */
public class DialogueHistoryActivity extends BaseActivity implements PagedLoader<DialogueProduction>, CellRenderer<DialogueProduction> {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog_history);
        ((TextView) findView2(R.id.title)).setText(SkinUtils.getString(R.string.button_session_record));
        findView2(R.id.back).setOnClickListener((v -> onBackClick(v)));
        PullToRefreshListView listView = (PullToRefreshListView) findView2(R.id.listview);
        // A colour value of 0 is fully transparent, so tapped rows show no selector highlight.
        listView.getRefreshableView().setSelector(new ColorDrawable(0));
        PagedListView<DialogueProduction, ListView> pagedList = new PagedListView<>(getHostActivity(), this, this, listView, 20);
        pagedList.setItemSelectListener((ItemSelectListener<DialogueProduction>) (position, item) -> onItemClick(position, item));
        findView2(R.id.select_level).setOnClickListener((v -> onLevelSelect(v)));
        pagedList.showEmptyStateTextOnly(R.drawable.ls_talk_history_default,SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share),null,120);
        // The first page is requested only after the loader, renderer, click listener and empty
        // state are all set up.
        pagedList.loadNextPage();



    }

    private boolean onItemClick(int position, DialogueProduction production) {
        // Opens the detail activity with the record id of the tapped production.
        DialogueDetialActivity.start(getHostActivity(), production.recordId);
        return false;
    }

    @Override
    public Class<?> getCellClass() {
        return DialogueHistoryHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        DialogueHistoryHolder holder = new DialogueHistoryHolder();
        return holder.createView(LayoutInflater.from(getHostActivity()), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean cellItemSelected) {

    }

    @Override
    public void bindCell(int position, View cellView, DialogueProduction data) {
        // Expects createView to have stored the holder as the view's tag. The score is cast to
        // int, so an average of 86.9 shows as 86.
        DialogueHistoryHolder holder = (DialogueHistoryHolder) cellView.getTag();
        holder.timeView.setText(DateUtils.dateTimeFormatter.format(data.datecreated));
        holder.topicView.setText(data.scenarioTitle);
        String scoreText = String.valueOf((int) data.average);
        holder.scoreView.setText(scoreText);
        holder.operateView.setText(SkinUtils.getString(R.string.button_c_kan));
    }

    @Override
    public void loadPage(int skip, int take, ListCallback<DialogueProduction> callback) {
        // skip and take come from the paged list and go straight to the service; the reply is
        // routed through onHistoryResult.
        ServiceRegistry.mediaService.getDialogueHistory(skip, take, (response, exception) -> onHistoryResult(callback, response, exception));
    }

    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        finish();
    }

    private void onLevelSelect(View view) {
        ClickTracker.onClick(view);
        AppBootstrap.soundManager.playClickSound();
        ServiceRegistry.mediaService.getLevels((response, exception) -> onLevelResult(response, exception));
    }

    private void onLevelResult(LevelResponse response, Exception exception) {
        // The level list is not passed to the dialog. The response only decides whether the dialog
        // opens.
        if (ErrorHandler.handleResponse(activity, response, exception, "", false, true)) {
            new LevelSelectDialog(DialogueHistoryActivity.this).show();
        }
    }

    private void onHistoryResult(ListCallback<DialogueProduction> callback, DialogueHistoryResponse response, Exception exception) {
        // When handleResponse reports failure, the callback is never called, so the paged list
        // receives nothing for that page. On success, the productions are delivered with null as
        // the second argument.
        if (ErrorHandler.handleResponse(activity, response, exception, SkinUtils.getString(R.string.message_dialogue_get_history), false, true)) {
            callback.onLoaded(response.productions, null);
        }
    }

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, DialogueHistoryActivity.class);
        activity.startActivity(intent);
    }


}
