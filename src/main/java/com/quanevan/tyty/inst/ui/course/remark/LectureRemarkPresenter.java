/*
 * Drives the screen for writing or viewing a lecture remark: it loads either an existing remark
 * record or a course's default template into the delegate, shows its text, audio, images and
 * video, and submits the edited result to the evaluate service. Images and video come from a
 * picker dialog, and single images pass through a picture-frame screen that needs frame and
 * background lists cached on the app runtime. Audio is recorded with a pauseable recorder and
 * played back through an AudioPlayHelper that reports progress to the subview. isFromRemark, set
 * by whichever load method ran, decides how the submit argument is built and how flowers are sent
 * afterwards. initMediaList must run before refreshContent or any media change, since those use
 * mBinder.
 */
package com.quanevan.tyty.inst.ui.course.remark;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.apppages.model.PictureBgResponse;
import com.quanevan.service.apppages.model.PictureFrameResponse;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.LikeShareResponse;
import com.quanevan.service.social.model.course.DefaultTemplateResponse;
import com.quanevan.service.social.model.course.LectureRemarkContent;
import com.quanevan.service.social.model.course.MediaItem;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureRemarkArgu;
import com.quanevan.service.social.model.course.SLectureRemarkContentArgu;
import com.quanevan.service.social.model.course.SLectureRemarkSubmitResponse;
import com.quanevan.service.social.model.course.SRemarkTemplate;
import com.quanevan.service.social.model.remark.RecommendRemarkDet;
import com.quanevan.service.social.model.remark.SelectedRemarksBean;
import com.quanevan.service.social.model.remark.eCommentType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.MediaPickerUtils;
import com.quanevan.tyty.inst.customView.review.PauseablePageRecorder;
import com.quanevan.tyty.inst.ui.course.remark.recommend.RecommendRemarkActivity;
import com.quanevan.tyty.inst.ui.course.remark.template.SelectRemarkTemplateActivity;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.homework.custom.EvaluateMediaDialog;
import com.quanevan.tyty.inst.ui.homework.custom.ImgMountPreviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.PlayAudioListener;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.PictureFrameActivity;
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;

import callback.BooleanFinishListener;
import callback.PairCallback;

import download2.ResultCallback;

import app.content.PictureFrameResult;
import app.doodle.DoodleSession;
import app.download3.DownloadResult;
import app.playback.PlayerEventSink;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.util.FileUtils;
import app.util.ToastUtils;
import app.widget.ImageLoader;

import resource.SkinUtils;

import display.DensityUtil;

import tracking.ClickTracker;

import ui.paging.ViewHolderBinder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Passes itself as the event sink when toggleRecording creates a recorder; its four sink callbacks
 * do nothing.
 */
public class LectureRemarkPresenter implements PlayerEventSink {

    /**
     * Created on the first successful audio load and reused afterwards; while null,
     * toggleAudioPlayback treats the audio as not downloaded.
     */
    private AudioPlayHelper mPlayHelper;
    /**
     * Replaced by a new recorder each time toggleRecording starts a fresh recording.
     */
    private PauseablePageRecorder mRecorder;
    private LectureRemarkDetailSubview contentView;
    /**
     * Holds the remark content and its audio, image and video lists; the media grid, the section
     * visibility and submission all read from it.
     */
    private LectureRemarkDetailDelegate mManger;
    /**
     * Local path of the audio to play: the recorder's output after a recording, or the downloaded
     * file for an existing remark; clearMedia sets it to empty.
     */
    private String tmpAudioUrl;
    private RecyclerViewBinder mBinder;
    private ImageLoader mResolver;
    /**
     * False after loadRemarkDetail and true after loadSourceRemark; doSubmitRemark uses it to
     * choose between adding and updating.
     */
    private boolean isFromRemark;// 是否来至填写课后评价
    /**
     * Local copies of the lists cached on appRuntime; showPictureFrame opens the frame screen only
     * when both are non-empty.
     */
    private List<PictureBgResponse.PictureBgBean> bgs;
    private List<PictureFrameResponse.PictureFrameBean> pictureFrames;
    /**
     * refreshContent asks it to fill its arguments from the current content.
     */
    LectureRemarkDetailActivity.RemarkParameter params;
    private SLecture lecture;

    /**
     * params.lecture must be set, because both load methods read the lecture's id or
     * sourceCourseId.
     */
    public LectureRemarkPresenter(LectureRemarkDetailSubview contentView, LectureRemarkDetailActivity.RemarkParameter params) {
        this.contentView = contentView;
        mManger = new LectureRemarkDetailDelegate();
        mResolver = new ImageLoader();
        this.params = params;
        lecture = params.lecture;
    }

    /**
     * Counts images and video before adding, so the add placeholder is swapped for the grid only
     * on the first item; audio is not counted. Callers must notify mBinder afterwards.
     */
    private void addMediaItem(MediaItem item) {
        if (mManger.getVideoItems().size() + mManger.getImageItems().size() == 0) {
            contentView.addMediaView.setVisibility(View.GONE);
            contentView.mediaListView.setVisibility(View.VISIBLE);
        }
        mManger.addMediaItem(item);
    }

    /**
     * Only one video is allowed; the chosen path goes to resolveVideo, which fetches a thumbnail
     * before the item is added.
     */
    private void selectVideo(BaseActivity baseActivity) {
        if (mManger.getVideoItems().size() != 0) {
            ToastUtils.showToastFor(baseActivity, SkinUtils.getString(R.string.message_only_one_video_support_upload), Toast.LENGTH_SHORT);
            return;
        }
        MediaPickerUtils.pickCameraPhotoDirect(baseActivity, s -> {
            resolveVideo(s);
        });
    }

    /**
     * Builds the helper once and on later calls only loads the new path into it. Progress messages
     * show the remaining time, e.g. duration 65000 ms and position 5000 ms give "01:00". The view
     * is then set up with total length, position and progress.
     */
    private void setupAudioPlayer() {
        if (mPlayHelper == null) {
            mPlayHelper = new AudioPlayHelper(new PlayAudioListener() {
                @Override
                public void onPlayStart() {
                    contentView.setPlaying(true);
                }

                @Override
                public void onPlayStop() {
                }

                @Override
                public void onPlayEnd(ePlayAudioActionType type) {
                    contentView.setPlaying(false);
                }

                @Override
                public void onPlayMessage(String message) {
                    if (mPlayHelper != null) {
                        contentView.updatePlayProgress(formatDuration(mPlayHelper.getDuration() - mPlayHelper.getPosition()), mPlayHelper.getProgress());
                    }
                }
            }, tmpAudioUrl);
        } else {
            mPlayHelper.loadAudio(tmpAudioUrl);
        }
        contentView.initAudioInfo(formatDuration(mPlayHelper.getDuration()), formatDuration(mPlayHelper.getPosition()), mPlayHelper.getProgress());
    }

    /**
     * True when called with no lists, or when any one is null or empty; e.g. (frames=[a], bgs=[])
     * gives true.
     */
    private boolean isAnyEmpty(List... lists) {
        if (lists == null || lists.length == 0) {
            return true;
        }

        for (List list : lists) {
            if (list == null || list.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Dismisses the dialog first, then maps the choice: 0 picks several gallery images, 1 a video,
     * 2 the drawing board, 3 one framed image; any other value does nothing.
     */
    private void handleMediaChoice(EvaluateMediaDialog evaluateMediaDialog, BaseActivity baseActivity, int which) {
        evaluateMediaDialog.dismiss();
        switch (which) {
            case 3: // 单张图片
                pickSingleImage(baseActivity);
                break;
            case 2:
                pickCameraImage(baseActivity);
                break;
            case 1: // 视频
                selectVideo(baseActivity);
                break;
            case 0: // 多张图片
                pickGalleryImages(baseActivity);
                break;
        }
    }

    /**
     * On success a fresh content object carrying the template replaces the delegate's content, and
     * refreshContent rebinds everything, including picture resources. On failure no content is set
     * here; only the add button follows edit mode and picture resources are loaded.
     */
    private void onDefaultTemplateLoaded(BaseActivity baseActivity, DefaultTemplateResponse response, Exception exception) {
        if (ErrorHandler.handleResponse(baseActivity, response, exception, "", false, true)) {
            LectureRemarkContent content = new LectureRemarkContent();
            content.setVdoings(response.template);
            mManger.setRemarkContent(content);
            refreshContent();
        } else {
            LSLogUtils.d("获取默认模板失败" + exception);
            mManger.setShowAddButton(contentView.isEditMode());
            loadPictureResources(false);
        }
    }

    /**
     * The dialog's OK action: pauses the recorder if it holds audio, then finalizes it through
     * bindRecorderFinish.
     */
    private void onRecordDialogStop(ConfirmDialog remarkRecordDialog, View view) {
        ClickTracker.onClick(view);
        remarkRecordDialog.dismiss();
        if (mRecorder.hasContent()) {
            mRecorder.pauseRecording();
        }
        bindRecorderFinish();
    }

    /**
     * The dialog's cancel action: clears the recording view and starts the same recorder again
     * from zero.
     */
    private void onRecordDialogRestart(ConfirmDialog remarkRecordDialog, View view) {
        ClickTracker.onClick(view);
        remarkRecordDialog.dismiss();
        contentView.resetRecordingView();
        mRecorder.startRecording(0, null);
    }

    /**
     * Dismisses the loading shown by loadPictureResources(true), and on success stores the frames
     * both locally and on appRuntime so later screens reuse them.
     */
    private void onPictureFrameLoaded(boolean loading, PictureFrameResponse response, Exception exception) {
        if (loading) {
            contentView.getBaseActivity().dismissLoading();
        }
        if (ErrorHandler.handleError(contentView.getBaseActivity(), response, exception)) {
            pictureFrames = AppBootstrap.appRuntime.pictureFrames = response.pictureFrame;
        }
    }

    /**
     * Stores backgrounds locally and on appRuntime; no loading to dismiss here, since
     * loadPictureResources dismisses it before this request.
     */
    private void onPictureBgLoaded(PictureBgResponse response, Exception exception) {
        if (ErrorHandler.handleError(contentView.getBaseActivity(), response, exception)) {
            bgs = AppBootstrap.appRuntime.pictureBgs = response.background;
        }
    }

    /**
     * Only the first selected path is used, and it is sent through the frame screen rather than
     * added directly.
     */
    private void onImageSelected(List list) {
        if (list != null && list.size() != 0) {
            showPictureFrame((String) list.get(0));
        }
    }

    /**
     * Returns without change when the session is null; otherwise the drawn image's path becomes a
     * new image item.
     */
    private void onImageCaptured(int i, DoodleSession drawingResult) {
        if (drawingResult == null) {
            return;
        }
        addMediaItem(new MediaItem("", drawingResult.imagePath, "image"));
        mBinder.notifyDataChanged();
    }

    /**
     * The list holds path strings; each becomes an image item, followed by a single grid refresh.
     */
    private void onImagesSelected(List list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (String url : (List<String>) list) {
            addMediaItem(new MediaItem("", url, "image"));
        }
        mBinder.notifyDataChanged();
    }

    /**
     * evaluateUser maps a student id to a flower record; entries with an empty key or value are
     * skipped, and each remaining entry gets its own request.
     */
    private void sendFlowersForUsers(SLectureRemarkSubmitResponse response, int flower) {
        Iterator<Map.Entry<String, String>> iterator = response.evaluateUser.entrySet().iterator();
        //一次赠送一个选中用户的鲜花
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String studentId = entry.getKey();
            String flowerRecord = entry.getValue();
            if (!TextUtils.isEmpty(studentId) && !TextUtils.isEmpty(flowerRecord)) {
                sendFlower(studentId, flowerRecord, flower);
            }
        }
    }

    /**
     * Ignored unless the result is OK with data. The framed output becomes the media URL while the
     * source path is kept as originalMediaUrl, and rotation and pluggable unit are copied so the
     * preview can reapply them.
     */
    private void onFrameImageResult(String url, int result, PictureFrameResult fragment) {
        if (result != Activity.RESULT_OK || fragment == null) {
            return;
        }
        MediaItem mediaItem = new MediaItem("", fragment.getContentUrl(), "image");
        mediaItem.rotate = fragment.getRotate();
        mediaItem.pluggableUnit = fragment.getPluggableUnit();
        mediaItem.originalMediaUrl = url;
        addMediaItem(mediaItem);
        mBinder.notifyDataChanged();
    }

    /**
     * Adds the picked video with the thumbnail from the resolver, then refreshes the grid.
     */
    private void onVideoResolved(String url, Boolean bool, String thumbnailUrl) {
        addMediaItem(new MediaItem("", url, thumbnailUrl, "video"));
        mBinder.notifyDataChanged();
    }

    /**
     * Same nine-image limit as the other pickers. It passes fixed counts of 1 and 0 where
     * pickGalleryImages passes 9 and the current image count, and the result goes to the frame
     * screen.
     */
    private void pickSingleImage(BaseActivity baseActivity) {
        if (mManger.getImageItems().size() >= 9) {
            ToastUtils.showToastFor(baseActivity, SkinUtils.getString(R.string.message_only_nine_pic_support_upload), Toast.LENGTH_SHORT);
            return;
        }
        MediaPickerUtils.pickImagesDirect(baseActivity, 1, 0, 1, String.format(SkinUtils.getString(R.string.mesage_tst_selected_img_limit_size_enq_s), 5), list -> {
            onImageSelected(list);
        });
    }

    /**
     * loadWithProgress finalizes the recording; on success the recorder's title is used as the
     * audio path, stored in the delegate, flagged on the view and loaded into the player.
     */
    private void bindRecorderFinish() {
        if (mRecorder != null) {
            mRecorder.loadWithProgress(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        LectureRemarkPresenter.this.tmpAudioUrl = LectureRemarkPresenter.this.mRecorder.getTitle();
                        mManger.setAudioUrl(tmpAudioUrl);
                        contentView.setHasAudio(true);
                        setupAudioPlayer();
                    }
                }
            });
        }
    }

    /**
     * Opens the drawing board, subject to the nine-image limit; the callback's request code is not
     * used.
     */
    private void pickCameraImage(BaseActivity baseActivity) {
        if (mManger.getImageItems().size() >= 9) {
            ToastUtils.showToastFor(baseActivity, SkinUtils.getString(R.string.message_only_nine_pic_support_upload), Toast.LENGTH_SHORT);
            return;
        }

        MediaPickerUtils.openDrawingBoard(baseActivity, (requestCode, drawingResult) -> {
            onImageCaptured(requestCode, drawingResult);
        });
    }

    /**
     * Passes the current image count along with the limit of 9; the picked paths are added
     * directly without framing.
     */
    private void pickGalleryImages(BaseActivity baseActivity) {
        if (mManger.getImageItems().size() >= 9) {
            ToastUtils.showToastFor(baseActivity, SkinUtils.getString(R.string.message_only_nine_pic_support_upload), Toast.LENGTH_SHORT);
            return;
        }

        String message = String.format(SkinUtils.getString(R.string.mesage_tst_selected_img_limit_size_enq_s), 5);
        MediaPickerUtils.pickImagesDirect(baseActivity, 9, mManger.getImageItems().size(), 9, message, imagePaths -> {
            onImagesSelected(imagePaths);
        });
    }

    /**
     * Checked before removing, so a count of 1 means the last image or video is going and the add
     * placeholder returns.
     */
    private void removeMediaItem(MediaItem mediaItem) {
        if (mManger.getVideoItems().size() + mManger.getImageItems().size() == 1) {
            contentView.addMediaView.setVisibility(View.VISIBLE);
            contentView.mediaListView.setVisibility(View.GONE);
        }
        mManger.removeMediaItem(mediaItem);
    }

    /**
     * Does nothing if either id is empty or the count is zero. A true result from
     * handleErrorInActivity is taken as success, as in doSubmitRemark; otherwise the server's
     * message is logged.
     */
    private void sendFlower(final String id, final String courseId, final int count) {

        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(courseId) || count == 0) {
            return;
        }

        ServiceRegistry.shareService.sendFlowers(id, courseId, count, new ResponseCallback<LikeShareResponse>() {
            @Override
            public void onResult(LikeShareResponse likeShareResponse, Exception exception) {
                if (ErrorHandler.handleErrorInActivity(likeShareResponse, exception, "")) {
                    return;
                }
                if (null != likeShareResponse) {
                    LSLogUtils.d("课后评价送红花失败： " + likeShareResponse.message);
                }
            }
        });
    }

    /**
     * Guards against a missing response or user map, then sends flowers from the shared thread
     * pool instead of the calling thread.
     */
    private void sendFlowersAsync(final SLectureRemarkSubmitResponse response, final int flower) {
        if (response == null || response.evaluateUser == null) {
            return;
        }
        AppBootstrap.appRuntime.threadPool.execute(() -> {
            sendFlowersForUsers(response, flower);
        });
    }

    /**
     * If either list is missing, it starts loading them with a loading indicator and returns; the
     * chosen image is not kept, so the pick has to be repeated once the lists arrive.
     */
    private void showPictureFrame(final String sourceImagePath) {
        if (isAnyEmpty(pictureFrames, bgs)) {
            loadPictureResources(true);
            return;
        }
        PictureFrameActivity.launcher.start(contentView.getBaseActivity().getHostActivity2(), sourceImagePath, null, null, true, new ArrayList<>(), pictureFrames, bgs, (reqCode, data) -> {
            onFrameImageResult(sourceImagePath, reqCode, data);
        });
    }


    /**
     * Pauses audio, then on the expected result appends each selected remark to the current text.
     * A combined length over 1000 characters is rejected with a toast and the text is left as it
     * was, e.g. 950 plus 60 characters gives 1010, which is refused.
     */
    public void openRemarkRecommend(BaseActivity baseActivity) {
        pauseAudio();
        RecommendRemarkActivity.start(baseActivity, eCommentType.evaluate, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // result code sent back when recommended remarks were picked
                if (resultCode != 43969) {
                    return;
                }

                SelectedRemarksBean result = AppUtils.getJsonExtraByClass(data, SelectedRemarksBean.class);
                if (result != null && getContent() != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(getContent().content);
                    for (RecommendRemarkDet item : result.remarkList) {
                        sb.append(item.getContent());
                    }
                    String c = sb.toString();
                    if (c.length() > 1000) {
                        ToastUtils.makeToast(baseActivity, SkinUtils.getString(R.string.descrip_zscgxz), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getContent().content = c;
                    contentView.setRemarkText(getContent().content);
                }
            }
        });
    }

    /**
     * Passes the current template id, or empty when there is no content. A chosen template
     * replaces the scoring items and sets hasUpdTemplate, which doSubmitRemark passes on in update
     * mode.
     */
    public void openTemplateSelect(BaseActivity baseActivity) {
        pauseAudio();
        String templateId = getContent() != null ? getContent().templateId : "";
        SelectRemarkTemplateActivity.start(baseActivity, templateId, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // result code sent back when another template was chosen
                if (resultCode == 43970) {
                    SRemarkTemplate result = AppUtils.getJsonExtraByClass(data, SRemarkTemplate.class);
                    if (result != null && getContent() != null) {
                        getContent().setVdoings(result);
                        getContent().hasUpdTemplate = true;
                        contentView.setTemplateTitle(getContent().templateTitle);
                    }
                }
            }
        });
    }

    /**
     * Loads an existing record for this lecture; a failed response or a null record closes the
     * activity instead of showing an empty form.
     */
    public void loadRemarkDetail(final BaseActivity baseActivity, String recordId) {
        isFromRemark = false;
        baseActivity.showLoadingOnUi();
        ServiceRegistry.evaluateService.getEvaluateDetails(String.valueOf(lecture.id), recordId, (response, exception) -> {
            baseActivity.dismissLoading();
            if (ErrorHandler.handleResponse(baseActivity, response, exception, "", false, true) && response.record != null) {
                mManger.setRemarkContent(response.record);
                contentView.bindDetail(response);
                refreshContent();
            } else {
                LSLogUtils.d("获取点评详情失败" + exception);
                baseActivity.finish();
            }
        });
    }

    /**
     * Does nothing when the view is not editable; audio is paused before the dialog opens.
     */
    public void showMediaPicker(BaseActivity baseActivity) {
        if (!contentView.canEdit()) {
            return;
        }
        pauseAudio();
        EvaluateMediaDialog evaluateMediaDialog = new EvaluateMediaDialog(baseActivity);
        evaluateMediaDialog.setListener((position) -> {
            handleMediaChoice(evaluateMediaDialog, baseActivity, position);
        });
        evaluateMediaDialog.show();
    }

    /**
     * Starts create mode; no loading indicator is shown for this request.
     */
    public void loadSourceRemark(final BaseActivity baseActivity) {
        isFromRemark = true;
        ServiceRegistry.evaluateService.getDefaultTemplate(lecture.sourceCourseId, (response, exception) -> {
            onDefaultTemplateLoaded(baseActivity, response, exception);
        });
    }

    /**
     * Five columns with six 9dp gaps; e.g. width 1080 at density 3 gives d = 27 and itemWidth =
     * (1080 - 162) / 5 = 183 after integer division.
     */
    public void initMediaList(BaseActivity baseActivity, RecyclerView recyclerView, int width) {
        int d = DensityUtil.dip2px(baseActivity, 9.0f);
        int colCount = 5;
        int itemWidth = (width - d * 6) / colCount;
        mBinder = new RecyclerViewBinder<>(baseActivity, recyclerView, null, 2, colCount);
        // Ignores paging and returns the delegate's full display list each time, so refreshing the
        // binder re-reads the current media.
        mBinder.setup(new PagedLoader() {
            @Override
            public void loadPage(int page, int pageSize, ListCallback listCallback) {
                listCallback.onDataLoaded(mManger.getDisplayMediaItems(), null);
            }
        }, new ViewHolderBinder<MediaItem, EvaluateImgAndVideoCell>() {

            @Override
            public void bindHolder(EvaluateImgAndVideoCell cell, int position, MediaItem mediaItem) {
                // Resets the image first, since recycled holders may still show a previous
                // picture.
                SkinUtils.setImageResource(cell.contentImage, R.drawable.ls_book_default);

                String thumb;
                if (mediaItem.fileType.equals("video")) {
                    cell.flagView.setVisibility(View.VISIBLE);
                    thumb = mediaItem.thumbnailUrl;
                } else {
                    cell.flagView.setVisibility(View.GONE);
                    thumb = mediaItem.mediaUrl;
                }

                // Items for which isLocalData is true are drawn as the add button, get no delete
                // button and open the picker when tapped.
                if (mediaItem.isLocalData()) {
                    SkinUtils.setImageResource(cell.contentImage, R.drawable.btn_add_pic);
                    cell.contentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    // Local file paths and remote URLs are loaded through different display calls.
                    if (FileUtils.isLocalPath(thumb)) {
                        AppBootstrap.contentObserver.displayFileImage(thumb, cell.contentImage, false, false);
                        cell.contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        AppBootstrap.contentObserver.displayImage(thumb, cell.contentImage);
                        cell.contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
                // Delete is offered only while editing and never on the add entry.
                cell.deleteButton.setVisibility(contentView.canEdit() && !mediaItem.isLocalData() ? View.VISIBLE : View.GONE);
                cell.deleteButton.setOnClickListener(v -> {
                    deleteItem(mediaItem, v);
                });
                cell.contentImage.setOnClickListener(v -> {
                    openPreview(position, mediaItem, v);
                });
            }

            private void deleteItem(MediaItem mediaItem, View v) {
                ClickTracker.onClick(v);
                removeMediaItem(mediaItem);
                mBinder.notifyDataChanged();
            }

            private void openPreview(int position, MediaItem mediaItem, View v) {
                ClickTracker.onClick(v);
                openMediaPreview(contentView.getBaseActivity(), position, mediaItem);
            }

            @Override
            public EvaluateImgAndVideoCell createHolder(ViewGroup viewGroup, int i) {
                // Each cell is sized with the column width computed above.
                return new EvaluateImgAndVideoCell(viewGroup, i, itemWidth);
            }
        }, -1);
    }

    /**
     * Video cells play the video; image cells open a preview built from the image list only. When
     * a video exists the adapter position is lowered by one to index that list, e.g. tapping
     * position 2 with a video opens image index 1.
     */
    public void openMediaPreview(final BaseActivity baseActivity, int position, MediaItem mediaItem) {
        if (mediaItem.isLocalData()) {
            showMediaPicker(baseActivity);
            return;
        }
        if (mediaItem.fileType.equals("video")) {
            playVideo(baseActivity);
        } else {
            CustomAttachesActivity.MaterialList materialList = new CustomAttachesActivity.MaterialList();
            if (mManger.getImageItems() != null) {
                for (MediaItem item : mManger.getImageItems()) {
                    CustomAttachesActivity.MaterialItem materialItem = new CustomAttachesActivity.MaterialItem();
                    materialItem.url = item.mediaUrl;
                    materialItem.name = item.originalMediaUrl;
                    materialItem.fileType = eFileType.PagePhoto;
                    materialItem.units = item.pluggableUnit;
                    materialItem.scale = item.rotate;
                    materialList.addItem(materialItem);
                }
            }
            int offset = 0;
            if (mManger.getVideoItems() != null && mManger.getVideoItems().size() > 0) {
                offset = -1;
            }

            // The second argument is true when the view is not in edit mode.
            ImgMountPreviewActivity.launch(baseActivity, position + offset, !contentView.isEditMode(), materialList, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (resultCode != Activity.RESULT_OK) {
                        return;
                    }

                    // Edits come back in the same order as the image list, so each returned entry
                    // is applied by index to the delegate's image item.
                    CustomAttachesActivity.MaterialList materialList = AppUtils.getJsonExtraByClass(data, CustomAttachesActivity.MaterialList.class);
                    if (materialList != null && materialList.items != null && materialList.items.size() != 0) {
                        for (int j = 0; j < materialList.items.size(); j++) {
                            MediaItem mediaItem = mManger.getImageItems().get(j);
                            CustomAttachesActivity.MaterialItem item = materialList.items.get(j);

                            mediaItem.originalMediaUrl = item.name;
                            mediaItem.pluggableUnit = item.units;
                            mediaItem.mediaUrl = item.url;
                            mediaItem.rotate = item.scale;
                        }

                        mBinder.notifyDataChanged();
                    }

                }
            });
        }
    }

    /**
     * Pauses when playing and otherwise calls rewind. A null helper means no audio was loaded,
     * which is reported as a failed download.
     */
    public void toggleAudioPlayback(BaseActivity baseActivity) {
        if (mPlayHelper != null) {
            if (mPlayHelper.isPlaying()) {
                mPlayHelper.pausePlayback();
            } else {
                mPlayHelper.rewind();
            }
        } else {
            ToastUtils.makeToast(baseActivity, SkinUtils.getString(R.string.message_tst_download_record_fail), Toast.LENGTH_SHORT).show();
            LSLogUtils.d("mPlayHelper == null");
        }
    }

    /**
     * With a recording in progress it pauses and asks whether to finish or start over. Otherwise
     * it creates a new recorder on a new temp file and starts from zero.
     */
    public void toggleRecording(BaseActivity baseActivity) {
        if (mRecorder != null && mRecorder.hasContent()) {
            mRecorder.pauseRecording();
            contentView.onRecordingPaused();
            ConfirmDialog remarkRecordDialog = new ConfirmDialog(baseActivity);
            remarkRecordDialog.setOnCancelClickListener(v -> {
                onRecordDialogRestart(remarkRecordDialog, v);
            });
            remarkRecordDialog.setOnOkClickListener(v -> {
                onRecordDialogStop(remarkRecordDialog, v);
            });
            remarkRecordDialog.show();
        } else {
            contentView.showRecordingView();
            contentView.resetRecordingView();
            // The random UUID gives each recording its own file, so an earlier recording is never
            // overwritten.
            String recordPath = AppBootstrap.appRuntime.tempDir + "audio_" + UUID.randomUUID().toString() + PauseablePageRecorder.fileSuffix;
            mRecorder = new PauseablePageRecorder(baseActivity, recordPath, this, false, 1);
            mRecorder.startRecording(0, null);
        }
    }

    /**
     * Plays the first video; reached only from a video cell, so the list holds one there.
     */
    public void playVideo(BaseActivity baseActivity) {
        pauseAudio();
        CustomUtils.openContentSimple(baseActivity, mManger.getVideoItems().get(0).mediaUrl, true);
    }

    /**
     * Stops playback, clears the list returned by getAudioItems, empties the stored path and marks
     * the view as having no audio.
     */
    public void clearMedia() {
        if (mPlayHelper != null && mPlayHelper.isPlaying()) {
            mPlayHelper.resetPlayback();
        }
        mManger.getAudioItems().clear();
        tmpAudioUrl = "";
        contentView.setHasAudio(false);
    }

    /**
     * Uses the priority queue and reports the success flag with the downloaded file's path.
     */
    private void downloadMedia(String url, PairCallback<Boolean, String> callback) {
        AppBootstrap.storageManager.download(url, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean s, DownloadResult downloadResult) {
                callback.onResult(s, downloadResult.path);
            }
        });
    }

    /**
     * Milliseconds are rounded to seconds: 59499 gives "00:59", 59500 rounds to 60 and gives
     * "01:00", and 3723000 gives "62:03", as minutes are not capped. Negative input gives an empty
     * string.
     */
    public String formatDuration(int position) {
        int second = Math.round((float) position / 1000);
        if (second < 0) {
            return "";
        }
        if (second < 60) {
            return "00:" + padTwoDigits(second);
        } else {
            int minute = (int) second / 60;
            second = second % 60;
            return padTwoDigits(minute) + ":" + padTwoDigits(second);
        }
    }

    /**
     * Pads single digits with a leading zero, e.g. 7 gives "07"; values of 10 or more are
     * unchanged.
     */
    public String padTwoDigits(int n) {
        String s = String.valueOf(n);
        if (n < 10) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * Zero when no content has been loaded.
     */
    public int getEvaluateFlower() {
        if (mManger.getRemarkContent() == null) {
            return 0;
        }
        return mManger.getRemarkContent().evaluateFlower;
    }

    /**
     * Reads the cached lists first and fetches only the missing ones, and only when the subject
     * config allows frame previews. The loading indicator appears only when asked for and a list
     * is missing, and is dismissed in the frame callback or just before the background request.
     */
    public void loadPictureResources(boolean withLoading) {
        pictureFrames = AppBootstrap.appRuntime.pictureFrames;
        bgs = AppBootstrap.appRuntime.pictureBgs;
        if (withLoading && isAnyEmpty(pictureFrames, bgs)) {
            contentView.getBaseActivity().showLoadingOnUi();
        }

        if (isAnyEmpty(pictureFrames) && AppBootstrap.subjectModelConfig.isAllowShowMount4Preview()) {
            ServiceRegistry.videoService.getPictureFrames(0, 0, (response, exception) -> {
                onPictureFrameLoaded(withLoading, response, exception);
            });
        }

        if (isAnyEmpty(bgs) && AppBootstrap.subjectModelConfig.isAllowShowMount4Preview()) {

            if (withLoading) {
                contentView.getBaseActivity().dismissLoading();
            }
            ServiceRegistry.videoService.getBackgrounds(0, 0, (response, exception) -> {
                onPictureBgLoaded(response, exception);
            });
        }
    }

    /**
     * Can be null before a load succeeds, which is why several callers check it.
     */
    public LectureRemarkContent getContent() {
        return mManger.getRemarkContent();
    }

    /**
     * Needs non-null content and an initialized mBinder. After binding the content and list, the
     * first audio item is downloaded and loaded into the player, and section visibility follows
     * which kinds of media and text exist.
     */
    public void refreshContent() {
        params.fillArgu(getContent());
        contentView.bindContent(getContent());
        contentView.setTemplateTitle(getContent().templateTitle);
        contentView.setRemarkText(getContent().content);

        mBinder.refresh();

        List<MediaItem> audioItems = mManger.getAudioItems();
        if (audioItems.size() > 0) {
            downloadMedia(audioItems.get(0).mediaUrl, new PairCallback<Boolean, String>() {
                @Override
                public void onResult(Boolean aBoolean, String s) {
                    if (aBoolean) {
                        tmpAudioUrl = s;
                        setupAudioPlayer();
                    }
                }
            });
        }

        List<MediaItem> videoItems = mManger.getVideoItems();
        List<MediaItem> imageItems = mManger.getImageItems();

        contentView.updateSectionVisibility(audioItems.size() > 0, imageItems.size() > 0, videoItems.size() > 0, !TextUtils.isEmpty(getContent().content));
        contentView.refreshViews();

        loadPictureResources(false);
    }

    /**
     * The PlayerEventSink callbacks are left empty; only the finish callback of bindRecorderFinish
     * is acted on.
     */
    @Override
    public void onRepeatChanged(int duration) {

    }

    @Override
    public void onIndexChanged(int index) {

    }

    /**
     * Turns a 0–100 seek bar value into milliseconds, e.g. duration 80000 at 25 gives 20000; the
     * helper must exist before this is called.
     */
    public void onAudioSeekBarChanged(SeekBar seekBar, int progress) {
        mPlayHelper.configurePlayback(mPlayHelper.getDuration() * progress / 100, mPlayHelper.getDuration(), false);
        contentView.setPlaying(mPlayHelper.isPlaying());
    }

    /**
     * Ignored when no content is loaded.
     */
    public void setEvaluateFlower(int flower) {
        if (mManger.getRemarkContent() == null) {
            return;
        }
        mManger.getRemarkContent().evaluateFlower = flower;
    }

    @Override
    public void onLoop(boolean isLoop) {

    }

    @Override
    public void onAutoPlayChanged(boolean isAutoPlay) {

    }

    /**
     * Three states: editing with no images or video shows the add placeholder, any media shows the
     * grid, and view mode with no media hides the whole section.
     */
    public void refreshMediaViews() {
        contentView.mediaLayout.setVisibility(View.VISIBLE);
        int mediaCount = mManger.getVideoItems().size() + mManger.getImageItems().size();
        if (contentView.isEditMode() && mediaCount == 0) {
            contentView.addMediaView.setVisibility(View.VISIBLE);
            contentView.mediaListView.setVisibility(View.GONE);
        } else if (mediaCount > 0) {
            contentView.addMediaView.setVisibility(View.GONE);
            contentView.mediaListView.setVisibility(View.VISIBLE);
        } else {
            contentView.mediaLayout.setVisibility(View.GONE);
            contentView.addMediaView.setVisibility(View.GONE);
            contentView.mediaListView.setVisibility(View.GONE);
        }

        mManger.setShowAddButton(contentView.isEditMode());
        mBinder.notifyDataChanged();
    }

    /**
     * Same three-way rule as refreshMediaViews, applied to the audio section.
     */
    public void refreshDocumentViews() {
        if (contentView.isEditMode() && mManger.getAudioItems().size() == 0) {
            contentView.addAudioView.setVisibility(View.VISIBLE);
            contentView.audioLayout.setVisibility(View.GONE);
        } else if (mManger.getAudioItems().size() > 0) {
            contentView.addAudioView.setVisibility(View.GONE);
            contentView.audioLayout.setVisibility(View.VISIBLE);
        } else {
            contentView.addAudioView.setVisibility(View.GONE);
            contentView.audioLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Resets rather than pauses, so returning from another screen starts playback afresh.
     */
    public void pauseAudio() {
        if (mPlayHelper != null && mPlayHelper.isPlaying()) {
            mPlayHelper.resetPlayback();
        }
    }


    /**
     * Requires loaded content with scoring items filled; otherwise it toasts and the listener is
     * never called. Only after the delegate's submit succeeds are the flower count and edited
     * content copied from the view and sent.
     */
    public void submitRemark(BaseActivity baseActivity, boolean publish, BooleanFinishListener booleanFinishListener) {
        if (getContent() == null || getContent().emptyVdoing()) {
            ToastUtils.makeToast(baseActivity, SkinUtils.getString(R.string.message_tst_set_score_first), Toast.LENGTH_SHORT).show();
            return;
        }

        mManger.submit(baseActivity, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    setEvaluateFlower(contentView.getEvaluateFlower());
                    mManger.applyContent(contentView.getEditedContent());
                    doSubmitRemark(getContent(), publish, booleanFinishListener);
                }
            }
        });
    }

    /**
     * Create mode builds the argument from the student fields and adds content; edit mode passes
     * hasUpdTemplate and updates content. After a non-null successful response, flowers go to
     * every evaluated user in create mode, or to one student in edit mode when
     * canSendFlowerInEditRemark allows it.
     */
    public void doSubmitRemark(LectureRemarkContent content, boolean publish, BooleanFinishListener finishListener) {
        SLectureRemarkContentArgu contentArgu = new SLectureRemarkContentArgu();
        SLectureRemarkArgu argu;
        if (isFromRemark) {
            argu = new SLectureRemarkArgu(content.studentIds, content.studentId, content.attendType, content.isHasAllRemark);
            contentArgu.addFromContent(content);
        } else {
            argu = new SLectureRemarkArgu(content.hasUpdTemplate);
            contentArgu.updateFromContent(content);
        }
        argu.setRecord(contentArgu);
        ServiceRegistry.evaluateService.submitLectureRemark(argu, publish, new ResponseCallback<SLectureRemarkSubmitResponse>() {
            @Override
            public void onResult(SLectureRemarkSubmitResponse response, Exception exception) {
                if (response != null && ErrorHandler.handleErrorInActivity(response, exception, "")) {
                    if (isFromRemark) {
                        sendFlowersAsync(response, content.evaluateFlower);
                    } else {
                        if (content.canSendFlowerInEditRemark()) {
                            sendFlowerAsync(content.recordId, content.studentId, content.evaluateFlower);
                        }
                    }
                    finishListener.onFinish(true);
                } else {
                    finishListener.onFinish(false);
                }
            }
        });
    }

    /**
     * Runs sendFlower on the shared thread pool with the two ids doSubmitRemark passes: the record
     * id first, then the student id.
     */
    private void sendFlowerAsync(String userId, String userName, int evaluateFlower) {
        AppBootstrap.appRuntime.threadPool.execute(() -> {
            sendFlower(userId, userName, evaluateFlower);
        });
    }

    /**
     * Fetches a thumbnail for the picked video, then adds the video item through onVideoResolved.
     */
    private void resolveVideo(String sourceUrl) {
        mResolver.loadVideoThumb(sourceUrl, (success, thumbnailUrl) -> onVideoResolved(sourceUrl, success, thumbnailUrl));
    }
}
