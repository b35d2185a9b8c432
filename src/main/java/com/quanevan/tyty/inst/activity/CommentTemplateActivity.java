/*
 * Lets the user pick a comment template from a paged list of score tips of the type given in the
 * intent extras, loaded 20 at a time through albumService.getInstScoreTips. Each cell shows the
 * tip's URL-decoded text, and tapping it returns the stored content under "kCommentContent" with
 * RESULT_OK. A header button toggles edit mode, which shows a delete button per cell; deletion
 * sends the tip id to albumService.getScoreTips and, if the result is accepted, reloads the list
 * from the start.
 */
package com.quanevan.tyty.inst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SScoreTip;
import com.quanevan.service.social.model.ScoreTipResponse;
import com.quanevan.service.social.model.eScoreTipType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import java.net.URLDecoder;

import app.device.SizeUtils;
import ui.paging.CellRenderer;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.ui.cell.CommentItemHolder;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.header.HeaderBaseView;
import ui.header.HeaderBarTitle;
import ui.paging.PagedListView;
import app.session.PagedLoader;

public class CommentTemplateActivity extends ViewBaseActivity implements CellRenderer<SScoreTip>, PagedLoader<SScoreTip> {

    private ColorFiltButton toggleButton;
    private boolean editMode;
    private PagedListView<SScoreTip, ListView> listHelper;
    private eScoreTipType commentType;

    /**
     * refresh redraws the visible cells, so bindCell applies the new editMode to each delete
     * button; the label switches between the two strings.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        SkinUtils.setText(toggleButton, editMode ? R.string.button_q_xiao : R.string.button_s_chu);
        listHelper.refresh(); // refresh view
    }

    // common

    private void loadCommentType(Intent intent) {
        // Without extras commentType stays null and is passed to getInstScoreTips unchanged.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            commentType = (eScoreTipType) bundle.getSerializable("commentType");
        }
    }

    private void onToggleClick(View view) {
        ClickTracker.onClick(view);
        toggleEditMode();
    }

    /**
     * Static so the loader lambda carries no extra state. An accepted response hands over
     * response.tips with no error; otherwise the callback gets null data and a ServiceResult
     * wrapping the exception, which may itself be null when the response was rejected.
     */
    private static void deliverTips(ListCallback callback, ScoreTipResponse response, Exception e) {
        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.message_tst_get_comment))) {
            callback.onDataLoaded(response.tips, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(e));
        }
    }

    private void onDeleteResult(ServiceResponse response, Exception e) {
        // Only an accepted result triggers resetAndLoad, which reloads from the first page so the
        // removed tip disappears.
        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.message_tst_delete_comment))) {
            listHelper.resetAndLoad();
        }
    }

    private void onDeleteClick(SScoreTip data, View view) {
        ClickTracker.onClick(view);
        // The tip id alone identifies the item; this::onDeleteResult handles the reply.
        ServiceRegistry.albumService
                .getScoreTips(data.tipId, this::onDeleteResult);
    }

    private void onTipSelected(SScoreTip data, View view) {
        ClickTracker.onClick(view);
        Intent intent = new Intent();
        intent.putExtra("kCommentContent", data.content);
        // The stored content is returned as is, not the URL-decoded text
        // the cell shows.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // user interface

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HeaderBaseView headerBar = new HeaderBarTitle(SkinUtils.getString(R.string.title_pymb));
        setHeaderWithBinder(headerBar);
        headerBar.setCloseButtonIcon(R.drawable.ls_new_style_back_btn);
        // Initially shows the delete label, matching editMode starting as false.
        toggleButton = headerBar.addStyledButton(SkinUtils.getString(R.string.button_s_chu), R.dimen.spinner_2_length_w);
        toggleButton.setOnClickListener(this::onToggleClick);

        // Must run before the first loadPage, which passes commentType to the service.
        loadCommentType(getIntent());

        PullToRefreshListView pullToRefreshListView= (PullToRefreshListView) createPullToRefreshList();

        // The divider dimension is scaled by screen width, and the padding below is scaled by the
        // dimen scaler, so spacing tracks the device size.
        pullToRefreshListView.setDividerHeight(SizeUtils.scaleWidth(getHostActivity().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));

        pullToRefreshListView.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(10),
                AppBootstrap.appRuntime.dimenScaler.scaleX(10),
                AppBootstrap.appRuntime.dimenScaler.scaleX(10),
                AppBootstrap.appRuntime.dimenScaler.scaleX(10)
        );


        // This activity serves as both renderer and loader; 20 is the page size handed to loadPage
        // as count.
        listHelper = new PagedListView<>(getHostActivity(), this, this, pullToRefreshListView, 20);
        listHelper.setRefreshLoaderEnabled(false);
        // With the refresh loader disabled, this first call is what starts loading.
        listHelper.loadNextPage();
    }

    // CellRenderer

    @Override
    public Class<?> getCellClass() {
        return CommentItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return CommentItemHolder.inflate(getLayoutInflater(), parent);
    }

    @Override
    public void bindCell(int position, View cellView, SScoreTip data) {
        // Relies on each cell view carrying its CommentItemHolder as its tag.
        CommentItemHolder holder = (CommentItemHolder) cellView.getTag();
        // Null or empty content, or a decode failure, leaves the cell blank; for example
        // "good%20job" shows as "good job", and a '+' also decodes to a space.
        String content = "";
        try {
            if (!TextUtils.isEmpty(data.content)) {
                content = URLDecoder.decode(data.content, "UTF-8");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        holder.contentText.setText(content);
        holder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind because cell views are reused for other tips, and
        // each lambda must capture the current data.
        holder.deleteButton.setOnClickListener(v -> onDeleteClick(data, v));
        holder.contentText.setOnClickListener(v -> onTipSelected(data, v));
    }

    /**
     * No work is done when a cell changes visibility.
     */
    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    // PagedLoader

    @Override
    public void loadPage(int start, int count, final ListCallback<SScoreTip> callback) {
        // start and count come from the paged list view; the reply is passed to deliverTips, which
        // is static, with the callback captured in the lambda.
        ServiceRegistry.albumService.getInstScoreTips(start, count, commentType, (response, e) -> CommentTemplateActivity.deliverTips(callback, response, e));
    }
}
