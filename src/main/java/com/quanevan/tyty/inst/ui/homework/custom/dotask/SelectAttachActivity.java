/*
 * Lets the user pick attachments from a list handed in at launch and returns the picks to the
 * caller. launchSelectAttach stores the mixed flag and the list in the intent through IntentUtils
 * and registers a result callback. onCreate reads them back, keeps only non-PageVideo items in
 * pictureAttaches and shows them in a four-column grid. Taps toggle items in selectedAttaches
 * under the mixed-mode rules, and bindCell redraws each selection flag from that list. The header
 * confirm button returns the selection in the same SelectArgs shape with RESULT_OK.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import callback.ValueCallback2;

import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;

import resource.SkinUtils;

import ui.cell.ItemSelectListener;
import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

public class SelectAttachActivity extends ViewBaseActivity implements PagedLoader<SAgcAttach>, CellRenderer<SAgcAttach> {
    private List<SAgcAttach> pictureAttaches;
    private PagedListView<SAgcAttach, GridView> gridHelper;
    private List<SAgcAttach> selectedAttaches = new ArrayList<>();

    /**
     * b is stored as the mixed flag. valueCallback runs only when the screen finishes with
     * RESULT_OK and a non-null intent, so backing out skips it.
     */
    public static void launchSelectAttach(ActivityResultDispatcher resultDispatcher, boolean b, List<SAgcAttach> attaches, ValueCallback2<List<SAgcAttach>> valueCallback) {
        Intent intent = new Intent(resultDispatcher.getActivity(), SelectAttachActivity.class);
        SelectArgs selectArgs = new SelectArgs(b, attaches);
        IntentUtils.putJsonExtra(intent, selectArgs);
        resultDispatcher.startForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    SelectArgs selectArgs = IntentUtils.getJsonExtraByClass(data, SelectArgs.class);
                    valueCallback.onValue(selectArgs.attaches);
                }
            }
        });
    }

    @Override
    public PullToRefreshGridView createPullToRefreshGrid() {

        // The padded grid layout is inflated into the base container stub first, so the lookup of
        // gridview_fbr below can find the grid.
        rightListStub = (ViewStub) findView2(R.id.base_view_conteiner_stub);
        rightListStub.setLayoutResource(R.layout.brf_pulltorefresh_gridview_with_padding);
        rightListStub.inflate();

        PullToRefreshGridView pullToRefreshGrid = (PullToRefreshGridView) findView2(R.id.gridview_fbr);
        // The grid uses four columns, with vertical spacing taken from a scaled dimension.
        pullToRefreshGrid.getRefreshableView().setNumColumns(4);
        pullToRefreshGrid.getRefreshableView().setVerticalSpacing(
                ViewStyleHelper.getScaledDimenPx(getHostActivity(), R.dimen.grid_cell_divider_height));
        return pullToRefreshGrid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        SelectArgs selectArgs = IntentUtils.getJsonExtraByClass(intent, SelectArgs.class);

        // Videos are filtered out here, so the grid and loadPage only ever see non-PageVideo
        // items. A null list gives an empty grid.
        pictureAttaches = new ArrayList<>();
        if (selectArgs.attaches != null) {
            for (SAgcAttach attach : selectArgs.attaches) {
                if (attach.fileType != eFileType.PageVideo) {
                    pictureAttaches.add(attach);
                }
            }
        }

        HeaderBaseView headerBaseView = new HeaderBarTitle(SkinUtils.getString(R.string.title_zysc));
        setHeaderWithBinder(headerBaseView);
        // Returns the current selection with the incoming mixed flag, then closes the screen.
        headerBaseView.addStyledButton(SkinUtils.getString(R.string.button_w_cheng), R.dimen.spinner_2_length_w).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                Intent intent = new Intent();
                SelectArgs result = new SelectArgs(selectArgs.mixed, getSelectedAttaches());
                IntentUtils.putJsonExtra(intent, result);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        PullToRefreshGridView gridView = createPullToRefreshGrid();
        // The activity is passed both as the page loader and as the cell renderer for the grid.
        gridHelper = new PagedListView<>(this, this, this, gridView, -1);
        gridHelper.loadNextPage();

        gridHelper.setItemSelectListener(new ItemSelectListener<SAgcAttach>() {
            @Override
            public boolean onItemSelected(int pos, SAgcAttach item) {
                // In mixed mode, once anything is selected, a video can only be deselected. While
                // any selected item is a video, every other item can only be deselected, and a
                // toast is shown instead of adding. An empty selection falls through to the toggle
                // below. Example: with one picture selected, tapping an unselected video shows the
                // no-video toast and changes nothing.
                if (selectArgs.mixed) {
                    // 既可以选择图片，又可以选择视频
                    // 如果一直都没有选择视频的话，则可以选择所有的
                    if (getSelectedAttaches().size() != 0) {
                        if (item.fileType == eFileType.PageVideo) {
                            if (getSelectedAttaches().contains(item)) {
                                getSelectedAttaches().remove(item);
                                getGridHelper().notifyDataChanged();
                            } else {
                                showLongToast(SkinUtils.getString(R.string.message_tst_only_one_media_file_no_video));
                            }
                            return false;
                        }
                        for (SAgcAttach selectedAttach : getSelectedAttaches()) {
                            if (selectedAttach.fileType == eFileType.PageVideo) {
                                if (getSelectedAttaches().contains(item)) {
                                    getSelectedAttaches().remove(item);
                                    getGridHelper().notifyDataChanged();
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
                        if (getSelectedAttaches().contains(item)) {
                            getSelectedAttaches().remove(item);
                            getGridHelper().notifyDataChanged();
                        } else {
                            showLongToast(SkinUtils.getString(R.string.message_tst_only_one_media_file_no_video));
                        }
                        return false;
                    }
                }

                // A tap that passes the rules toggles the item, removing it if present and adding
                // it otherwise, then the grid is redrawn.
                if (getSelectedAttaches().contains(item)) {
                    getSelectedAttaches().remove(item);
                } else {
                    getSelectedAttaches().add(item);
                }
                getGridHelper().notifyDataChanged();
                return false;
            }
        });
    }

    /**
     * Carried through the intent in both directions: the launch sends all attaches, and the result
     * sends only the selection.
     */
    private static class SelectArgs {
        public SelectArgs(boolean mixed, List<SAgcAttach> attaches) {
            this.mixed = mixed;
            this.attaches = attaches;
        }

        public boolean mixed;
        public List<SAgcAttach> attaches;
    }

    private PagedListView<SAgcAttach, GridView> getGridHelper() {
        return gridHelper;
    }

    private List<SAgcAttach> getSelectedAttaches() {
        return selectedAttaches;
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
        // Cells without a SelectAttachHolder tag are left untouched. Selected items show the send
        // icon as the flag background. Videos show their thumbnailUrl with the video badge, and
        // other items show their contentUrl.
        if (cell.getTag() instanceof SelectAttachHolder) {
            SelectAttachHolder holder = (SelectAttachHolder) cell.getTag();
            if (getSelectedAttaches().contains(item)) {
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
        // Ignores startIndex and requiredItemCount and hands over the whole filtered list in one
        // call.
        listener.onDataLoaded(pictureAttaches, null);
    }
}
