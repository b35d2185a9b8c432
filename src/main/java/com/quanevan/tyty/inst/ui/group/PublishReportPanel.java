/*
 * Builds the panel for writing a report with a text of up to 100 characters and a strip of image
 * or video attachments. Picked media are added to the items list, and each change calls
 * binder.refresh, which reloads the strip through loadPage and bindHolder, and then
 * updateAddButton. Thumbnails for videos come from the ImageLoader, which release2 cancels.
 * Tapping an image opens every item in an attachment viewer at that position; tapping a video
 * plays it.
 */
package com.quanevan.tyty.inst.ui.group;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.MediaPickerUtils;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.homework.custom.SelectMediaDialog;

import app.session.ListCallback;
import app.session.PagedLoader;
import ui.subview.LayoutSubview;
import app.widget.ImageLoader;
import resource.SkinUtils;
import ui.paging.ViewHolderBinder;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import app.doodle.DoodleSession;

public class PublishReportPanel extends LayoutSubview implements PagedLoader<PublishReportPanel.MediaItem2>, ViewHolderBinder<PublishReportPanel.MediaItem2, PublishContentCell> {
    RecyclerView recyclerView;
    RecyclerViewBinder binder;
    public EditText inputText;
    TextView countText;
    ColorFiltImageView addButton;
    private ImageLoader uploader;
    /**
     * Holds images and videos in the order added; the first item decides whether more can be
     * added.
     */
    public List<MediaItem2> items = new ArrayList<>();
    /**
     * Left at 0 here, so callers must set it before images can be added beyond the first.
     */
    public int maxCount = 0;

    public PublishReportPanel(BaseActivity context) {
        super(context, R.layout.commit_minors_report);
    }

    @Override
    protected void onRootViewReady() {
        uploader = new ImageLoader();
        recyclerView = (RecyclerView) findView(R.id.publish_h_list);
        inputText = (EditText) findView(R.id.publish_et);
        inputText.setHint("请输入具体举报内容");
        EditTextLimiter textLimiter = EditTextLimiter.forEditText(inputText);
        countText = (TextView) findView(R.id.publish_input_count);
        addButton = (ColorFiltImageView) findView(R.id.publish_content_add);
        binder = new RecyclerViewBinder(getContext2(), recyclerView, null, 2, 5);
        // The panel is both the page loader and the holder binder for the strip; refresh loads the
        // first page from items.
        binder.setup(this, this, -1);
        binder.refresh();

        // The limiter calls updateCount with the maximum first and the current length second.
        textLimiter.setMaxLength(100, this::updateCount);
        addButton.setOnClickListener(this::onAddClicked);
    }


    private void onAddClicked(View v) {
        ClickTracker.onClick(v);
        // Checks the same rule that sets the button's visibility, so the media dialog opens only
        // while another item is allowed.
        if (updateAddButton()) {
            showMediaDialog();
        }
    }

    private void updateCount(int max,int num) {
        // Prints current over maximum, for example "12/100".
        countText.setText(String.format("%d/%d",num, max));
    }

    private void showMediaDialog() {
        SelectMediaDialog dialog = new SelectMediaDialog(getContext2(), SelectMediaDialog.createSingleOptions(false));
        dialog.setDescriptions(SkinUtils.getString(R.string.title_xzmslx)
                , SkinUtils.getString(R.string.description_tplx)
                , null
                , SkinUtils.getString(R.string.description_splx));
        dialog.setSelectListener(result -> onMediaTypeSelected(dialog, result));
        dialog.show();
    }

    private void onMediaTypeSelected(SelectMediaDialog dialog, int result) {
        switch (result) {
            // Choice 0 picks several images from the gallery, passing maxCount, how many items
            // already exist and a per-pick limit of 5.
            case 0:
                MediaPickerUtils.pickImages(getContext2()
                        , maxCount
                        , items.size()
                        , 5
                        , String.format(SkinUtils.getString(R.string.mesage_tst_selected_img_limit_size_enq_s),5)
                        , this::onImagesSelected);
                break;
            case 1:
                // Choice 1 gets a single image, limited to the slots left, maxCount minus the item
                // count.
                MediaPickerUtils.pickImageWithSizeLimit(getContext2(), (maxCount - items.size()), s -> onPhotoPicked(s));
                break;
            case 2:
                MediaPickerUtils.openDrawingBoard(getContext2(), (position, doodleSession) -> onAttachPicked(position, doodleSession));
                break;
            // Only the two video choices close the media dialog themselves before starting.
            case 5:
                dialog.dismiss();
                MediaPickerUtils.recordVideo(getContext2(), s -> onVideoRecorded(s));
                break;
            case 6:
                dialog.dismiss();
                MediaPickerUtils.pickVideo(getContext2(), s -> onVideoPicked(s));
                break;
        }
    }

    private void onImagesSelected(List<String> localPaths) {
        // A null or empty selection leaves the list and the UI unchanged.
        if (localPaths == null || localPaths.isEmpty()) {
            return;
        }
        // All paths are added first so the strip refreshes once for the whole batch.
        for (String path :
                localPaths) {
            items.add(new MediaItem2(path, null));
        }
        binder.refresh();
        updateAddButton();
    }

    private void onPhotoPicked(String imagePath) {
        addItem(imagePath, null);
    }

    private void addItem(String imagePath, SAgcVideo video) {
        items.add(new MediaItem2(imagePath, video));
        binder.refresh();
        updateAddButton();
    }

    private void onVideoRecorded(String localVideoPath) {
        // The item is added only when the thumbnail callback fires; the callback ignores its
        // boolean and passes the image URL it gets.
        uploader.loadVideoThumb(localVideoPath, (aBoolean, imageUrl) -> {
            addItem(null, new SAgcVideo(localVideoPath, imageUrl));
        });
    }

    private void onVideoPicked(String fileVideoPath) {
        uploader.loadVideoThumb(fileVideoPath, (aBoolean, imageUrl) -> {
            addItem(null, new SAgcVideo(fileVideoPath, imageUrl));
        });
    }

    private static void onAttachmentsReturned(int requestCode, Intent data) {

    }

    private void onAttachPicked(int position, DoodleSession result) {
        if (result != null) {
            addItem(result.imagePath, null);
        }
    }

    @Override
    public void loadPage(int start, int count, ListCallback<MediaItem2> callback) {
        // Always hands over the whole items list, whatever start and count are.
        callback.onDataLoaded(items, null);
    }

    @Override
    public PublishContentCell createHolder(ViewGroup parent, int viewType) {
        return new PublishContentCell(parent,viewType);
    }

    @Override
    public void bindHolder(PublishContentCell cell, int position, MediaItem2 data) {
        // Sets the default picture first so a reused cell never shows an old image while the new
        // one loads.
        SkinUtils.setImageResource(cell.coverImage,R.drawable.ls_book_default_portrait);
        // Videos show their thumbnail URL and images show their local path.
        AppBootstrap.contentObserver.loadWithDefaultOptionsFlags(data.video != null ? data.video.thumbnailUrl : data.content, cell.coverImage, true, false);
        cell.videoIcon.setVisibility(data.video != null ? View.VISIBLE : View.GONE);
        // The position is captured at bind time; each removal refreshes the strip, which binds the
        // cells again with new positions.
        cell.deleteButton.setOnClickListener(v -> onRemoveItem(position, v));
        cell.coverImage.setOnClickListener(v -> onItemClicked(data, position, v));
    }

    /**
     * Every item is turned into a material entry: videos give their URL, thumbnail and PageVideo
     * type, images give their path and PagePhoto type; page is the entry to show first.
     */
    public void openAttachments(BaseActivity context, int page) {
        CustomAttachesActivity.MaterialList materialList = new CustomAttachesActivity.MaterialList();
        if (items != null) {
            for (MediaItem2 item : items) {
                CustomAttachesActivity.MaterialItem materialItem = new CustomAttachesActivity.MaterialItem();
                materialItem.url = item.video != null ? item.video.getUrl() : item.content;
                materialItem.coverUrl = item.video != null ? item.video.thumbnailUrl : null;
                materialItem.fileType = item.video != null ? eFileType.PageVideo : eFileType.PagePhoto;
                materialList.addItem(materialItem);
            }
        }
        CustomAttachesActivity.launchWithBackOption(context, page, true, materialList, (requestCode, resultIntent) -> onAttachmentsReturned(requestCode, resultIntent));
    }

    private void onRemoveItem(int position, View v) {
        ClickTracker.onClick(v);
        items.remove(position);
        binder.refresh();
        updateAddButton();
    }

    private void onItemClicked(MediaItem2 item,int position,View v) {
        ClickTracker.onClick(v);
        if (item.video != null) {
            CustomUtils.openContentSimple(getContext2(), item.video.getUrl(), true);
        } else {
            openAttachments(getContext2(), position);
        }
    }

    private boolean updateAddButton() {
        // Adding is allowed when the list is empty, or when the first item is an image and there
        // are fewer than maxCount items; with maxCount 9 and three images it shows, and once a
        // video is first it hides.
        boolean isAddVisible = (items.isEmpty() || (items.get(0).video == null && items.size() < maxCount));
        addButton.setVisibility(isAddVisible ? View.VISIBLE : View.GONE);
        return isAddVisible;
    }

    @Override
    public void release2() {
        // Pending thumbnail loads are cancelled so their callbacks do not add items after release.
        super.release2();
        if (uploader != null) {
            uploader.cancelAll();
            uploader = null;
        }

        if (binder != null) {
            binder = null;
        }
        if (recyclerView != null) {
            recyclerView = null;
        }
    }

    /**
     * Stores either an image path in content or a video, and bindHolder and openAttachments check
     * video first.
     */
    public static class MediaItem2 {
        public String content;
        public SAgcVideo video;
        public MediaItem2(String imagePath, SAgcVideo video) {
            this.content = imagePath;
            this.video = video;
        }
    }
}
