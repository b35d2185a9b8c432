/*
 * Base activity for a media grid picker. onCreate reads its options from intent extras, wires the
 * back, confirm and bottom views, and then calls the registered MediaPickerListener's onDone so a
 * subclass can load media. The subclass fills allImagePaths, folders and largestFolder, then calls
 * setupGrid, which shows those paths in a single-page grid with an optional camera cell first.
 * Tapping an image toggles it in selectedPaths within the size and count limits. Multiple mode
 * renumbers the visible badges, and single mode hands the item to the listener's onResult.
 * finishWithSelection returns selectedPaths as a JSON extra, and setCallback must be called before
 * onCreate.
 */
package com.quanevan.tyty.inst.customView.MedialSelector;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

import ui.cell.ItemSelectListener;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import app.session.ListCallback;
import app.session.PagedLoader;

import app.media3.MediaPickerListener;
import app.media3.MediaSelectorHolder;

import app.media5.MediaFileEntry;

import callback.BooleanFinishListener;

import tracking.ClickTracker;

public class MediaSelectBaseActivity extends BaseActivity {
    private PullToRefreshGridView gridView;
    protected TextView selectedCountView;

    /**
     * Keyed by cell view and updated on every bind, so a recycled view always holds its latest
     * position. refreshSelectedNumbers uses it to redraw badges without rebinding the grid.
     */
    private Map<View, CellInfo> viewToCellInfo = new HashMap<View, CellInfo>();

    protected PagedListView<String, GridView> gridAdapter;
    protected ProgressDialog loadingDialog;


    /**
     * These fields are written by the subclass's scan and read by setupGrid.
     */
    protected List<String> allImagePaths = new ArrayList<String>();
    protected List<MediaFileEntry> folders = new ArrayList<MediaFileEntry>();
    protected HashSet<String> folderPaths = new HashSet<String>();
    int totalImageCount;

    protected File largestFolder;
    protected int maxFolderImageCount;


    /**
     * Built with no looper argument, so it posts to the thread that constructs the activity, which
     * is the main thread.
     */
    protected Handler mainHandler = new Handler();

    private MediaPickerListener selectorCallback;


    /**
     * List order is tap order, and a cell's badge number is its index plus 1.
     */
    protected List<String> selectedPaths = new ArrayList<>();

    //多选，true可多选，false可单选
    private boolean multiple;

    private boolean canShoot;

    // 是否可以裁切
    protected boolean canCrop;

    /**
     * Together with existingFileNum it caps new picks. The default Integer.MAX_VALUE effectively
     * removes the cap.
     */
    protected int maxFileNum;
    protected int existingFileNum;

    protected boolean phoneType;

    /**
     * A value of 0 or less turns off the per-file size check in the tap handler.
     */
    protected int limitSizeMb;

    protected String limitMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_selector);

        Intent intent = getIntent();
        multiple = intent.getBooleanExtra("multiable", false);
        canShoot = getIntent().getBooleanExtra("canShoot", false);
        canCrop = getIntent().getBooleanExtra("canCrop", false);
        limitSizeMb = getIntent().getIntExtra(".LimitSize", CameraActivity.getDefaultLimitSize());
        limitMessage = getIntent().getStringExtra(".Message");
        maxFileNum = getIntent().getIntExtra(".MaxFileNum", Integer.MAX_VALUE);
        existingFileNum = getIntent().getIntExtra(".HasFileNum", 0);
        phoneType = getIntent().getBooleanExtra(".mIsPhoneType", false);

        gridView = (PullToRefreshGridView) this.findView2(R.id.selector_gridview);
        selectedCountView = (TextView) findView2(R.id.media_selector_img_nums);
        // Needs setCallback to have been called already. It sets the count label to 0.
        selectorCallback.onStatusChanged(0);

        View btn = findViewById(R.id.media_selectoro_back_btn);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onBackPressed();
            }
        });

        btn = findView2(R.id.media_selector_sure_btn);
        // The confirm button and bottom bar appear only in multiple mode. Single mode finishes
        // through onResult instead.
        btn.setVisibility(this.multiple ? View.VISIBLE : View.GONE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finishWithSelection();
            }
        });

        btn = findView2(R.id.media_selector_bottom);
        btn.setVisibility(this.multiple ? View.VISIBLE : View.GONE);

        // Hands control to the subclass, which is expected to fill the data fields and call
        // setupGrid.
        selectorCallback.onDone();
    }

    protected void setupGrid() {
        // With no largest folder found and no camera cell, there is nothing to show, so a toast is
        // shown and no grid is built.
        if (this.largestFolder == null && !canShoot) {
            ToastUtils.makeToast(getApplicationContext(), SkinUtils.getString(R.string.message_tst_has_no_scan_file), Toast.LENGTH_SHORT).show();
            return;
        }

        List<MediaFileEntry> mFolderNames;
        if (folders == null) {
            mFolderNames = new ArrayList<MediaFileEntry>();
        } else {
            mFolderNames = folders;
        }

        if (mFolderNames.size() == 0 && !canShoot) {
            return;
        }

        gridAdapter = new PagedListView<String, GridView>(getHostActivity(), new PagedLoader<String>() {
            @Override
            public void loadPage(int pageIndex, int pageSize, ListCallback<String> listCallback) {
                // A copy, so that inserting the camera placeholder never changes allImagePaths.
                // All items are delivered in one page whatever pageSize is.
                List<String> datas = new ArrayList<String>(allImagePaths);
                if (canShoot) {
                    // The empty string marks the camera cell at index 0, which shifts every image
                    // one position later.
                    datas.add(0, "");
                }

                listCallback.onDataLoaded(datas, null);
            }
        }, new CellRenderer<String>() {
            @Override
            public View createCellView(ViewGroup viewGroup) {
                return MediaSelectorHolder.create(getLayoutInflater(), viewGroup);
            }

            @Override
            public void setCellVisible(View view, boolean visible) {
            }

            @Override
            public void bindCell(final int position, View itemView, final String item) {
                if (!(itemView.getTag() instanceof MediaSelectorHolder)) {
                    return;
                }
                viewToCellInfo.put(itemView, new CellInfo(itemView, position));
                MediaSelectorHolder vh = (MediaSelectorHolder) itemView.getTag();
                // The camera cell is recognized by position 0 and an empty item, and it never
                // shows a selection badge.
                if (canShoot && position == 0 && TextUtils.isEmpty(item)) {
                    vh.imageView.setTag(item);
                    vh.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    AppBootstrap.contentObserver.displayResImage(vh.imageView, R.drawable.ls_camera, false);
                    vh.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClickTracker.onClick(view);
                            // The camera flow starts through the listener's onCancel only after
                            // both camera and record-audio permissions are granted.
                            PermissionHelper.INSTANCE.requestPermissions(getHostActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        selectorCallback.onCancel();
                                    }
                                }
                            });
                        }
                    });
                    vh.indexView.setVisibility(View.GONE);
                } else {
                    // A placeholder is drawn first, and the listener's onItemClick then loads the
                    // real thumbnail into this cell.
                    SkinUtils.setImageResource(vh.imageView, R.drawable.default_image);
                    vh.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    selectorCallback.onItemClick(position, item, itemView);

                    // The badge shows the 1-based pick order. For example, the third image tapped
                    // shows "3".
                    if (multiple && selectedPaths != null && selectedPaths.contains(item)) {
                        vh.indexView.setText(String.format("%d", selectedPaths.indexOf(item) + 1));
                        vh.indexView.setVisibility(View.VISIBLE);
                    } else {
                        vh.indexView.setText("");
                        vh.indexView.setVisibility(View.INVISIBLE);
                    }
                    vh.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClickTracker.onClick(view);
                            // The file size is compared against limitSizeMb × 1024 × 1024. For
                            // example, a limit of 10 gives a bound of 10485760. An oversize file
                            // shows the caller's message, or the default one.
                            if (limitSizeMb > 0) {
                                long fileMb = FileUtils.getFileSize(new File(item));
                                if (fileMb > 1024 * 1024 * limitSizeMb) {
                                    String message = !TextUtils.isEmpty(limitMessage) ? limitMessage : String.format(SkinUtils.getString(R.string.message_tst_select_video_at_most_suggest_use_shoot_enq_s), limitSizeMb);
                                    showToast6(message);
                                    return;
                                }
                            }

                            if (selectedPaths == null) {
                                selectedPaths = new ArrayList();
                            }
                            // Tapping a selected item removes it. A new pick is refused once
                            // selected plus existing reaches the maximum: with max 9 and existing
                            // 3, a seventh pick is refused because 6+3 ≥ 9.
                            if (selectedPaths.contains(item)) {
                                selectedPaths.remove(item);
                            } else {
                                if (selectedPaths.size() + existingFileNum >= maxFileNum) {
                                    showToast6(String.format(SkinUtils.getString(R.string.message_alt_select_photo_count_limit_enq), maxFileNum));
                                    return;
                                }
                                selectedPaths.add(item);
                            }

                            // Multiple mode only renumbers badges and updates the label. Single
                            // mode passes the tapped item to onResult, which finishes or starts
                            // cropping.
                            if (multiple) {
                                refreshSelectedNumbers();
                                selectorCallback.onStatusChanged(selectedPaths.size());
                            } else {
                                selectorCallback.onResult(activityResultHelper, item);
                            }
                        }
                    });
                }
            }

            @Override
            public Class<?> getCellClass() {
                return MediaSelectorHolder.class;
            }
        }, gridView, -1);

        // Returning false leaves taps to the per-cell click listeners set in bindCell.
        gridAdapter.setItemSelectListener(new ItemSelectListener<String>() {
            @Override
            public boolean onItemSelected(int position, String item) {
                return false;
            }
        });

        // Only one page is ever requested, because the loader already delivers every item.
        gridAdapter.loadNextPage();
    }


    /**
     * 选完预览图
     */
    protected void finishWithSelection() {
        // The JSON extra wraps the live selectedPaths list, and RESULT_OK is set before finishing.
        Intent intent = new Intent();
        SelectedPaths paths = new SelectedPaths();
        paths.paths = selectedPaths;
        IntentUtils.putJsonExtra(intent, paths);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void refreshSelectedNumbers() {
        // Each cached cell's item is read back from the adapter at its stored position, so the
        // camera offset is already accounted for.
        for (CellInfo cellInfo : viewToCellInfo.values()) {
            if (!(cellInfo.view.getTag() instanceof MediaSelectorHolder)) {
                continue;
            }

            MediaSelectorHolder vh = (MediaSelectorHolder) cellInfo.view.getTag();
            if (selectedPaths != null && selectedPaths.contains(gridAdapter.getData(cellInfo.position))) {
                vh.indexView.setText(String.format("%d",
                        selectedPaths.indexOf(gridAdapter.getData(cellInfo.position)) + 1));
                vh.indexView.setVisibility(View.VISIBLE);
            } else {
                vh.indexView.setText("");
                vh.indexView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Must run before onCreate, because onCreate calls the callback straight away.
     */
    protected void setCallback(MediaPickerListener callback) {
        this.selectorCallback = callback;
    }

    /**
     * Pairs a cell view with the position it was last bound to.
     */
    private class CellInfo {
        public View view;
        public int position;

        public CellInfo(View view, int position) {
            this.view = view;
            this.position = position;
        }
    }

    /**
     * Shape of the JSON result that finishWithSelection puts into the intent.
     */
    public class SelectedPaths {
        public List<String> paths;
    }

}
