/*
 * Runs the same attachment-picking flow as SelectAttachActivity, built on ViewBaseActivityPort.
 * launchSelectAttach passes the mixed flag and the list through ViewSelectArgs, and onCreate drops
 * PageVideo items and shows the rest in a two-column grid. onItemClicked toggles selectedAttaches
 * under the mixed-mode rules, and the footer confirm button hands the selection back with
 * RESULT_OK. deliverResult then forwards the returned list to the caller's callback.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;

import callback.ValueCallback2;

import app.device.SizeUtils;
import app.footer.FooterBar;
import app.session.ListCallback;
import app.session.PagedLoader;

import resource.SkinUtils;

import ui.header.HeaderBarTitle;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

public class SelectAttachActivity_V extends ViewBaseActivityPort implements PagedLoader<SAgcAttach>, CellRenderer<SAgcAttach> {
    private List<SAgcAttach> pictureAttaches;
    private PagedListView<SAgcAttach, GridView> gridHelper;
    private List<SAgcAttach> selectedAttaches = new ArrayList<>();

    /**
     * Serves as both the launch arguments and the result payload, written and read by IntentUtils
     * as the same class.
     */
    private static class ViewSelectArgs {
        public boolean mixed;
        public List<SAgcAttach> attaches;

        public ViewSelectArgs(boolean mixed, List<SAgcAttach> attaches) {
            this.mixed = mixed;
            this.attaches = attaches;
        }
    }

    public static void launchSelectAttach(ActivityResultDispatcher resultDispatcher, boolean b, List<SAgcAttach> attaches, ValueCallback2<List<SAgcAttach>> valueCallback) {
        Intent intent = new Intent(resultDispatcher.getActivity(), SelectAttachActivity_V.class);
        ViewSelectArgs viewSelectArgs = new ViewSelectArgs(b, attaches);
        IntentUtils.putJsonExtra(intent, viewSelectArgs);
        resultDispatcher.startForResult(intent, (resultCode, data) -> deliverResult(valueCallback, resultCode, data));
    }

    /**
     * Does nothing unless the result is RESULT_OK with a non-null intent, so cancelling never
     * calls valueCallback.
     */
    private static void deliverResult(ValueCallback2<List<SAgcAttach>> valueCallback, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            ViewSelectArgs viewSelectArgs = IntentUtils.getJsonExtraByClass(data, ViewSelectArgs.class);
            valueCallback.onValue(viewSelectArgs.attaches);
        }
    }

    @Override
    public PullToRefreshGridView createPullToRefreshGrid() {
        // Starts from the base grid and changes its layout to two columns, 20 scaled units of
        // horizontal spacing and the same top padding. setClipToPadding(false) lets items draw
        // into that padding while scrolling.
        PullToRefreshGridView pullToRefreshGrid = super.createPullToRefreshGrid();
        pullToRefreshGrid.getRefreshableView().setHorizontalSpacing(SizeUtils.scaleWidth(20));
        pullToRefreshGrid.getRefreshableView().setNumColumns(2);
        pullToRefreshGrid.getRefreshableView().setPadding(0, SizeUtils.scaleWidth(20), 0, 0);
        pullToRefreshGrid.getRefreshableView().setClipToPadding(false);
        return pullToRefreshGrid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        ViewSelectArgs viewSelectArgs = IntentUtils.getJsonExtraByClass(intent, ViewSelectArgs.class);

        pictureAttaches = new ArrayList<>();
        // A null list gives an empty grid, and videos never reach pictureAttaches.
        if (viewSelectArgs.attaches != null) {
            for (SAgcAttach attach : viewSelectArgs.attaches) {
                if (attach.fileType != eFileType.PageVideo) {
                    pictureAttaches.add(attach);
                }
            }
        }

        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.title_zysc), true));
        FooterBar footer = new FooterBar();
        setBottomWithProvider(footer);
        // The lambda captures viewSelectArgs, so the result keeps the incoming mixed flag.
        footer.addTextButton(SkinUtils.getString(R.string.button_w_cheng)).setOnClickListener(v -> confirmSelection(viewSelectArgs, v));

        setParentBackgroundColor(R.color.ls_new_color_bg);

        PullToRefreshGridView gridView = createPullToRefreshGrid();
        gridHelper = new PagedListView<>(this, this, this, gridView, -1);
        gridHelper.loadNextPage();

        gridHelper.setItemSelectListener((pos, item) -> onItemClicked(viewSelectArgs, pos, item));
    }

    /**
     * In mixed mode with a non-empty selection, videos can only be deselected, and while a video
     * is selected every other item can only be deselected. Without mixed mode, videos are only
     * ever removed. Example: with a video selected, tapping an unselected picture shows the
     * no-picture toast and changes nothing.
     */
    private boolean onItemClicked(ViewSelectArgs viewSelectArgs, int pos, SAgcAttach item) {
        if (viewSelectArgs.mixed) {
            // 既可以选择图片，又可以选择视频
            // 如果一直都没有选择视频的话，则可以选择所有的
            if (selectedAttaches.size() != 0) {
                if (item.fileType == eFileType.PageVideo) {
                    if (selectedAttaches.contains(item)) {
                        selectedAttaches.remove(item);
                        gridHelper.notifyDataChanged();
                    } else {
                        showLongToast(SkinUtils.getString(R.string.message_tst_only_one_media_file_no_video));
                    }
                    return false;
                }
                for (SAgcAttach selectedAttach : selectedAttaches) {
                    if (selectedAttach.fileType == eFileType.PageVideo) {
                        if (selectedAttaches.contains(item)) {
                            selectedAttaches.remove(item);
                            gridHelper.notifyDataChanged();
                        } else {
                            showLongToast(SkinUtils.getString(R.string.message_tst_only_one_media_file_no_pic));
                        }
                        return false;
                    }
                }
            }
        } else {
            // 只能选择图片，不能选择视频
            if (item.fileType == eFileType.PageVideo) {
                if (selectedAttaches.contains(item)) {
                    selectedAttaches.remove(item);
                    gridHelper.notifyDataChanged();
                } else {
                    showLongToast(SkinUtils.getString(R.string.message_tst_only_one_media_file_no_video));
                }
                return false;
            }
        }

        // An allowed tap toggles membership, then the grid refreshes so bindCell redraws the
        // flags.
        if (selectedAttaches.contains(item)) {
            selectedAttaches.remove(item);
        } else {
            selectedAttaches.add(item);
        }
        gridHelper.notifyDataChanged();
        return false;
    }

    private void confirmSelection(ViewSelectArgs viewSelectArgs, View v) {
        ClickTracker.onClick(v);

        Intent intent = new Intent();
        // The result holds the selectedAttaches list itself. setResult comes before finish so the
        // caller receives it.
        ViewSelectArgs result = new ViewSelectArgs(viewSelectArgs.mixed, selectedAttaches);
        IntentUtils.putJsonExtra(intent, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public Class<?> getCellClass() {
        return SelectAttachHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return SelectAttachHolder.create(getLayoutInflater(), parent);
    }

    @Override
    public void bindCell(int position, View cell, SAgcAttach item) {
        // Cells without a SelectAttachHolder tag are skipped. Selected items get the send icon,
        // and videos show their thumbnail with the badge while pictures load contentUrl.
        if (cell.getTag() instanceof SelectAttachHolder) {
            SelectAttachHolder holder = (SelectAttachHolder) cell.getTag();
            if (selectedAttaches.contains(item)) {
                SkinUtils.setViewBackgroundDrawable(holder.flagView, R.drawable.ls_icon_send);
            } else {
                holder.flagView.setBackgroundColor(Color.TRANSPARENT);
            }

            if (item.fileType == eFileType.PageVideo) {
                holder.videoFlagView.setVisibility(View.VISIBLE);
                AppBootstrap.contentObserver.displayImage(item.thumbnailUrl, holder.imageView);
            } else {
                holder.videoFlagView.setVisibility(View.GONE);
                AppBootstrap.contentObserver.displayImage(item.contentUrl, holder.imageView);
            }
        }
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {

    }

    @Override
    public void loadPage(int startIndex, int requiredItemCount, ListCallback<SAgcAttach> listener) {
        // The whole filtered list is delivered at once, whatever start index or count is asked
        // for.
        listener.onDataLoaded(pictureAttaches, null);
    }
}
