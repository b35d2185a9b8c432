/*
 * Displays a fixed list of image URLs as a six-column grid of cached files and lets the user save
 * a chosen set to the device's photo album. Tapping an image outside select mode opens a viewer at
 * that index; the batch download button enters select mode with every image chosen, and confirm
 * saves each chosen file through MediaStore. selectedPositions holds the chosen grid indices,
 * saveResults records each save outcome by index, and bindCell reads both on every refresh to draw
 * the selection icon and the success or failure badge.
 */
package app.assets;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.custom.assets.AssetsVpActivity;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import resource.SkinUtils;

import ui.paging.CellModel;
import ui.paging.PagedListView;

import app.util.FileUriUtils;
import app.util.ToastUtils;

import app.session.ListCallback;

import tracking.ClickTracker;

public class ImageSaveFragment extends RightBaseFragment2 implements CellModel<AssetItem> {
    private PagedListView<AssetItem, GridView> binder;
    private PullToRefreshGridView gridView;
    private boolean selectMode;
    private TextView cancelButton;
    private boolean allSelected;
    private TextView batchDownloadButton;
    /**
     * Built once in the constructor; loadPage hands out this whole list at once.
     */
    private ArrayList<AssetItem> items = new ArrayList<>();
    /**
     * Position to save outcome; a missing entry means no save was tried, so bindCell hides the
     * status row.
     */
    private SparseArray<Boolean> saveResults = new SparseArray<>();
    private TextView deselectAllButton;
    private TextView confirmButton;
    /**
     * Grid indices of the chosen images, in the order they were chosen.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Set when any save in the current batch fails, and reset at each confirm.
     */
    private boolean saveFailed;

    public ImageSaveFragment(BaseActivity baseActivity, ArrayList<String> urls) {
        super(baseActivity);
        if (urls == null || urls.size() == 0) {
            getContext2().finish();
        } else {
            for (String url : urls) {
                // The name is the URL and the path is a cached file named by the full hashCode,
                // which may be negative; for example, a hashCode of -1 produces "-1.png".
                items.add(new AssetItem(url, AppBootstrap.appRuntime.imageCacheDir + url.hashCode() + ".png"));
            }
        }
    }

    @Override
    public View createCellView(ViewGroup parentView) {
        return AssetDownloadViewHolder.createView33(getLayoutInflater2(), parentView);
    }

    @Override
    public Class<?> getCellClass() {
        return AssetDownloadViewHolder.class;
    }

    private void initGrid() {
        gridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // The page size of 20 is passed to the binder, but loadPage below ignores it and returns
        // all items.
        binder = new PagedListView<>(getContext2(), this, this, gridView, 20);
        gridView.getRefreshableView().setNumColumns(6);
        binder.loadNextPage();
    }

    private void initTopBar() {
        HeaderTitleFragment title = new HeaderTitleFragment(SkinUtils.getString(R.string.title_zylb), true);
        addHeaderView(title);
        title.setBackClickListener(this::onBackClick);
        deselectAllButton = title.createTextView(SkinUtils.getString(R.string.button_deselect_all));
        confirmButton = title.createTextView(SkinUtils.getString(R.string.button_q_ding));
        cancelButton = title.createTextView(SkinUtils.getString(R.string.button_q_xiao));
        batchDownloadButton = title.createTextView(SkinUtils.getString(R.string.button_batch_download));
        // Starts outside select mode, so only the batch download button shows.
        setSelectMode(false);
    }

    private void onSelectAllClick(View v) {
        ClickTracker.onClick(v);
        // Entering select mode clears old save badges and chooses every image; selectAll also sets
        // the mode flag and refreshes.
        selectMode = true;
        allSelected = true;
        saveResults.clear();
        deselectAllButton.setText(SkinUtils.getString(R.string.button_deselect_all));
        selectAll();
    }

    private void onDeselectClick(View v) {
        ClickTracker.onClick(v);
        saveResults.clear();
        clearSelection();
        // Cancel drops the selection and badges together, so the grid returns to its plain view.
        setSelectMode(false);
    }

    private void onToggleSelectClick(View v) {
        ClickTracker.onClick(v);
        if (allSelected) {
            // The label is switched to the opposite string before the flag is flipped below.
            deselectAllButton.setText(SkinUtils.getString(R.string.button_all_selected));
            clearSelection();
        } else {
            deselectAllButton.setText(SkinUtils.getString(R.string.button_deselect_all));
            selectAll();
        }
        allSelected = !allSelected;
    }

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        // Select mode ends before saving, so refreshed cells hide their selection icons while
        // badges appear.
        setSelectMode(false);
        saveFailed = false;
        if (selectedPositions.size() != 0) {
            // The batch button and grid stay disabled until onSaveResult sees every chosen index
            // reported; with nothing chosen they stay enabled.
            setButtonsEnabled(false);
        }

        for (int i = 0; i < selectedPositions.size(); i++) {
            int position = selectedPositions.get(i);
            // Each save reports its outcome synchronously through onSaveResult before the next one
            // starts.
            saveImageToAlbum(position);
        }
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        getContext2().finish();
    }

    private void clearSelection() {
        selectedPositions.clear();
        binder.onRefresh();
    }

    private void updateSelectAllState() {
        // Every item chosen counts as all selected; for example 4 of 4 chosen sets allSelected, 3
        // of 4 clears it.
        if (selectedPositions.size() == binder.getItems().size()) {
            deselectAllButton.setText(SkinUtils.getString(R.string.button_deselect_all));
            allSelected = true;
        } else {
            deselectAllButton.setText(SkinUtils.getString(R.string.button_all_selected));
            allSelected = false;
        }
    }

    private void onItemClick(int index, AssetDownloadViewHolder holder, View v) {
        ClickTracker.onClick(v);
        if (!selectMode) {
            AssetsVpActivity.startAtPosition(getContext2(), getImagePaths(), index);
            return;
        }
        if (selectedPositions.contains(index)) {
            // The cast to Integer removes the value, not the element at that position; with [5, 2]
            // and index 2, remove(int) would throw because the list holds only two elements.
            selectedPositions.remove((Integer) index);
            holder.selectIcon.setVisibility(View.INVISIBLE);
        } else {
            selectedPositions.add(index);
            holder.selectIcon.setVisibility(View.VISIBLE);
        }
        updateSelectAllState();
    }

    private void onSaveResult(int position, boolean success) {
        if (!success) {
            saveFailed = true;
        }
        saveResults.put(position, success);
        // The batch is complete once one outcome exists per chosen index; for 3 chosen images the
        // third result clears the selection, re-enables the controls and shows a single toast if
        // any failed.
        if (saveResults.size() == selectedPositions.size()) {
            selectedPositions.clear();
            setButtonsEnabled(true);

            if (saveFailed) {
                ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.save_album_failed), Toast.LENGTH_SHORT).show();
            }
        }
        // Refreshes after each result so bindCell redraws the badges from saveResults.
        binder.onRefresh();
    }

    private void saveImageToAlbum(int position) {
        final String filePath = items.get(position).getPath();

        File file = new File(filePath);
        // The title is the fixed prefix followed by the current clock value, and the description
        // is the same prefix.
        String title = "calligraphy" + AppBootstrap.appSettings.clock.now();
        String description = "calligraphy";

        // A URL whose cached file has not been written counts as a failed save.
        if (!file.exists()) {
            onSaveResult(position, false);
            return;
        }

        try {
            String url = MediaStore.Images.Media.insertImage(getContext2().getContentResolver(), filePath, title, description);
            // insertImage returns the new entry's URI as a string, or null when the insert fails;
            // an empty result is treated as a failure.
            if (!TextUtils.isEmpty(url)) {
                Uri imageUri = Uri.parse(url);
                if (imageUri != null) {
                    // The inserted image's file path is read back and broadcast for media scanning
                    // before success is reported.
                    String imgPath = getImagePath(imageUri, (getContext2().getContentResolver()));
                    getContext2().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            FileUriUtils.getUri(new File(imgPath), getContext2())));
                    onSaveResult(position, true);
                    return;
                }
            }
            onSaveResult(position, false);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            onSaveResult(position, false);
        }
    }

    private void selectAll() {
        // Rebuilt from scratch so earlier choices do not duplicate; for 5 items this holds 0 to 4.
        selectedPositions.clear();
        for (int i = 0; i < binder.getItems().size(); i++) {
            selectedPositions.add(i);
        }
        setSelectMode(true);
        binder.onRefresh();
    }

    /**
     * Called with false while a batch saves and with true once onSaveResult has every outcome.
     */
    private void setButtonsEnabled(boolean f) {
        batchDownloadButton.setEnabled(f);
        gridView.setEnabled(f);
    }

    public static String getImagePath(Uri uri, ContentResolver contentResolver) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Queries only the DATA column of the given content URI and reads it from the first row;
        // the cursor is closed before returning.
        Cursor actualImageCursor = contentResolver.query(uri, proj, null, null, null);
        actualImageCursor.moveToFirst();
        String img_path = actualImageCursor.getString(actualImageCursor.getColumnIndex(proj[0]));
        actualImageCursor.close();
        return img_path;
    }

    private void setSelectMode(boolean f) {
        deselectAllButton.setVisibility(f ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(f ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(f ? View.VISIBLE : View.GONE);
        batchDownloadButton.setVisibility(f ? View.GONE : View.VISIBLE);
        // The three select-mode buttons and the batch button are always shown opposite each other.
        selectMode = f;
    }

    @Override
    public void bindCell(int index, View cellView, AssetItem item) {
        AssetDownloadViewHolder tag = (AssetDownloadViewHolder) cellView.getTag();

        // Passes the source URL and its cache file path to the image loader.
        AppBootstrap.contentObserver.loadImage(item.getName(), item.getPath(), tag.image, null);
        updateItemSelection(tag, index);
        tag.image.setOnClickListener(v -> onItemClick(index, tag, v));
        // The shown number is 1-based: index 0 displays 1.
        tag.indexText.setText("" + (index + 1));
        // Reused cells carry state from earlier items, so the status row is reset here and then
        // hidden, or filled, from saveResults.
        tag.statusLayout.setVisibility(View.VISIBLE);
        if (saveResults.get(index) == null) {
            tag.statusLayout.setVisibility(View.GONE);
        } else if (saveResults.get(index)) {
            SkinUtils.setImageResource(tag.statusIcon, R.drawable.ls_download_success);
            SkinUtils.setText(tag.statusText, R.string.ls_download_successful);
        } else {
            SkinUtils.setImageResource(tag.statusIcon, R.drawable.ls_download_fail);
            SkinUtils.setText(tag.statusText, R.string.ls_download_failed);
        }
    }

    private void updateItemSelection(AssetDownloadViewHolder tag, int index) {
        if (selectedPositions.contains(index) && selectMode) {
            tag.selectIcon.setVisibility(View.VISIBLE);
        } else {
            tag.selectIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean f) {
        if (cellView.getTag() instanceof AssetDownloadViewHolder) {
            AssetDownloadViewHolder holder = (AssetDownloadViewHolder) cellView.getTag();
            holder.setSelectable(f);
        }
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<AssetItem> callback) {
        // The whole list is delivered in one callback; once the binder holds every item, further
        // page requests only hide the loading view.
        if (binder.getItems().size() >= items.size()) {
            hideLoadingView();
        } else {
            callback.onDataLoaded(items, null);
        }
    }

    /**
     * Returns the names, which are the source URLs, not the cached paths, for the viewer.
     */
    private ArrayList<String> getImagePaths() {
        ArrayList<String> pathList = new ArrayList();
        for (AssetItem item : items) {
            pathList.add(item.getName());
        }
        return pathList;
    }

    @Override
    public boolean onItemSelected(int position, AssetItem item) {
        return false;
    }

    private void bindButtons() {
        batchDownloadButton.setOnClickListener(this::onSelectAllClick);
        cancelButton.setOnClickListener(this::onDeselectClick);
        deselectAllButton.setOnClickListener(this::onToggleSelectClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // bindButtons attaches listeners to the buttons initTopBar creates, so it must follow it;
        // initGrid then starts loading.
        initTopBar();
        bindButtons();
        initGrid();
    }
}
