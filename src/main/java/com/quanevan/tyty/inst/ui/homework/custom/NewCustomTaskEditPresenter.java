/*
 * Presenter behind a custom homework task editor. It keeps one CustomTaskModel with the content
 * being edited and passes view actions (attachments, lessons, video, flags, drawings) to it.
 * refreshPageView copies the model back into the EvaluateView. saveTask checks the view input,
 * copies Verdict media into the model, then creates or updates the content and reports back
 * through a loading listener. The drawing flow has two stages: prepareDrawing resolves the photo
 * and drawing to local paths, then handleDrawResult opens the board and writes changed items back.
 * photoUrlCache is the state shared between these steps.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.service.social.model.evaluatecenter.Verdict;
import com.quanevan.service.social.model.evaluatecenter.VerdictImg;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.brushes.DrawingBoardActivity;

import app.audio3.RecordingListener;
import app.lesson.view.EvaluateView;
import app.doodle.DoodleSession;
import app.download3.DownloadResult;
import app.util.FileUtils;
import app.util.TaskWaiter;

import callback.BoolValueCallback;
import callback.BooleanFinishListener;
import callback.IndexedCallback;
import callback.PairCallback;

import download2.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

public class NewCustomTaskEditPresenter extends BasePresenter<EvaluateView> implements RecordingListener {
    /**
     * Single model that every method reads and changes. Most readers here call getContent()
     * without a null check; only hasUnreadyVideo guards it.
     */
    private CustomTaskModel taskModel = new CustomTaskModel();
    /**
     * Created by bindAudioView and set to null by releaseAudio. toggleAudio dereferences it
     * directly, so bindAudioView must run before toggleAudio.
     */
    private AudioPlayHelper audioRecorder;

    /**
     * Reused for two jobs. thumbUrl and localPath hold the photo and drawing paths handed to the
     * drawing board. url holds the title text last set by refreshPageView, which saveTask compares
     * against to choose between submitOnly and updateTitle.
     */
    private ResourceUrls photoUrlCache = new ResourceUrls();
    /**
     * Page targeted by page-scoped calls. It starts at 0 and nothing here reassigns it. Some calls
     * hardcode page 0 (setPhoto, setTextItem, parts of fillFromVerdict), so both forms hit the
     * same page while this stays 0.
     */
    private int pageIndex = 0;
    /**
     * Selects which view calls refreshPageView makes. setContentType forces it to true; saveTask
     * takes its own parameter of the same name instead of reading this field.
     */
    private boolean customMode;

    // True if a local page or attachment video is not yet flagged by the model.
    private boolean hasUnreadyVideo() {
        // Scans page items first, then attachments. Remote or empty URLs are skipped; only local
        // video files without a model flag count. Example: a PageVideo item with a local path and
        // no flag makes readyExist false, so this returns true and saveTask shows a warning
        // instead of saving.
        SAgcContent content = taskModel.getContent();
        boolean readyExist = true;
        if (content != null && taskModel.getContent().pages != null) {
            for (SContentPage page : taskModel.getContent().pages) {
                if (page.items == null) continue;
                for (SPageItem item : page.items) {
                    if (item.fileType == eFileType.PageVideo && !TextUtils.isEmpty(item.contentUrl) && FileUtils.isLocalFile(item.contentUrl) && !taskModel.isFlagSet(item.contentUrl)) {
                        readyExist = false;
                        // The break exits only the inner loop, so later pages are still scanned,
                        // but nothing sets readyExist back to true.
                        break;
                    }
                }
            }
        }
        // Attachments are checked only when no page video was found; getAttachs() is iterated
        // without a null check.
        if (readyExist) {
            for (SAgcAttach attach : taskModel.getAttachs()) {
                if (attach.fileType == eFileType.PageVideo && !TextUtils.isEmpty(attach.contentUrl) && FileUtils.isLocalFile(attach.contentUrl) && !taskModel.isFlagSet(attach.contentUrl)) {
                    readyExist = false;
                    break;
                }
            }
        }
        return !readyExist;
    }

    private void loadAudio(String audioUrl) {
        // A null URL returns before the view is touched. Otherwise finishPage runs before the
        // download starts, and a failed download is ignored.
        if (audioUrl == null) return;
        getView().finishPage();
        downloadFile(audioUrl, new PairCallback<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String path) {
                if (success) {
                    getView().showError(path);
                }
            }
        });
    }

    /**
     * Enters custom mode and replaces the model content with a fresh one of the given type.
     */
    public void setContentType(eContentType type) {
        this.customMode = true;
        taskModel.resetContent(type);
    }

    public void deleteAudio() {
        // Playback is reset before the PageAudio items are removed, so the helper stops using the
        // audio being deleted.
        if (audioRecorder != null) {
            audioRecorder.resetPlayback();
        }
        taskModel.clearItemsOfType(pageIndex, eFileType.PageAudio);
        getView().hideComment();
    }

    public void removeCurrentItem() {
        // Clears the video and photo items of the current page only.
        taskModel.clearPageVideoAndPhotos(pageIndex);
        getView().hideSaving();
    }

    public void clearVideo() {
        taskModel.clearVideo();
        getView().hideSaving();
    }

    public void prepareDrawing(BaseActivity activity) {
        // The loading indicator shown here is dismissed in the waiter's finish callback below.
        activity.showLoadingOnUi();

        // Two wait handles, one per image. The finish callback fires with the combined result
        // after both handles report.
        TaskWaiter waiter = new TaskWaiter("editPagePhotoKind");
        BooleanFinishListener photoHandle = waiter.newWaitHandle("loadPhoto");
        BooleanFinishListener drawHandle = waiter.newWaitHandle("loadPhotoDraw");

        // Both items are dereferenced right away, so findPageItem must return a non-null item for
        // each type.
        SPageItem photoItem = findPageItem(eFileType.PagePhoto);
        SPageItem drawItem = findPageItem(eFileType.PagePhotoDraw);

        // A remote photo URL is downloaded to a local path first; an empty or already local value
        // is used as it is.
        if (!TextUtils.isEmpty(photoItem.contentUrl) && !FileUtils.isLocalFile(photoItem.contentUrl)) {
            loadImage(photoItem.contentUrl, new PairCallback<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String path) {
                    // A photo path already in the cache wins over the freshly downloaded one.
                    if (TextUtils.isEmpty(photoUrlCache.thumbUrl)) {
                        photoUrlCache.thumbUrl = path;
                    }
                    photoHandle.onFinish(success);
                }
            });
        } else {
            // This branch overwrites the cache every time, with an empty value when the page has
            // no photo, and completes its handle at once with true.
            photoUrlCache.thumbUrl = photoItem.contentUrl;
            photoHandle.onFinish(true);
        }

        // Same resolution as the photo, applied to the drawing layer, which goes into localPath.
        if (!TextUtils.isEmpty(drawItem.contentUrl) && !FileUtils.isLocalFile(findPageItem(eFileType.PagePhotoDraw).contentUrl)) {
            loadImage(drawItem.contentUrl, new PairCallback<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String path) {
                    if (TextUtils.isEmpty(photoUrlCache.localPath)) {
                        photoUrlCache.localPath = path;
                    }
                    drawHandle.onFinish(success);
                }
            });
        } else {
            photoUrlCache.localPath = drawItem.contentUrl;
            drawHandle.onFinish(true);
        }

        waiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // The loading indicator is always dismissed; the board is opened only when both
                // loads report success.
                activity.dismissLoading();
                if (success) {
                    handleDrawResult(activity);
                }
            }
        });
    }

    /**
     * Recording cancel and start need no handling here; only onRecordFinished updates the model.
     */
    @Override
    public void onRecordCancel() {
    }

    @Override
    public void onRecordStart2() {
    }

    @Override
    public void onRecordFinished(String recordFile) {
        // Shows the recorded file path as a toast, then stores that file's media duration as the
        // current page duration.
        getView().showToast(recordFile);
        int dur = AppUtils.getMediaDurationSafe(recordFile);
        taskModel.setPageDuration(pageIndex, dur);
    }

    public String getDescription() {
        // Simple-homework mode formats the description with today's month and day; otherwise a
        // fixed string is used.
        String msg = AppBootstrap.subjectModelConfig.isSimpleHomework()
                ? String.format(SkinUtils.getString(R.string.description_practise_desc_sub), DateUtils.getMonth(), DateUtils.getDay())
                : SkinUtils.getString(R.string.description_czzy);
        return msg;
    }

    public void toggleAudio() {
        // Pauses when playing; otherwise calls rewind rather than resuming from the current
        // position.
        if (audioRecorder.isPlaying()) {
            audioRecorder.pausePlayback();
        } else {
            audioRecorder.rewind();
        }
    }

    public void releaseAudio() {
        if (audioRecorder != null) {
            // Resets only when playing, then drops the helper; a new bindAudioView is needed
            // before toggleAudio works again.
            if (audioRecorder.isPlaying()) {
                audioRecorder.resetPlayback();
            }
            audioRecorder = null;
        }
    }

    public void setLessons(List<SSimpleLesson> simpleLessons) {
        taskModel.addLessonAttaches(simpleLessons);
    }

    public void setPageFile(eFileType type, String fileUrl) {
        taskModel.addAttach(type, fileUrl);
    }

    public void setPageFileWithType(eFileType type, String fileUrl, eContentType contentType, String linkUrl, String imageUrl, String originUrl) {
        taskModel.addPaidAttach(type, fileUrl, contentType, linkUrl, imageUrl, originUrl);
    }

    /**
     * The three trailing flags are passed to addLessonAttach unchanged.
     */
    public void setPageItemFull(eFileType type, String fileUrl, eContentType contentType, String linkUrl, String imageUrl, String originUrl, boolean l, boolean l2, boolean p2p) {
        taskModel.addLessonAttach(type, fileUrl, contentType, linkUrl, imageUrl, originUrl, l, l2, p2p);
    }

    public void removeAsset(SAgcAttach attach) {
        taskModel.removeAsset(attach);
    }

    /**
     * The video or attach at url is being fetched; finishThumbnailLoading ends that.
     */
    public void startThumbnailLoading(String url) {
        taskModel.addLoadingUrl(url);
    }

    public void finishThumbnailLoading(String url) {
        taskModel.removeLoadingUrl(url);
    }

    public void addAttach(SAgcAttach attach) {
        taskModel.addAttach(attach.fileType, attach.contentUrl);
    }

    public void removeAttach(SAgcAttach attach) {
        taskModel.removeAttach(attach);
    }

    public void setVideoUrl(String url) {
        taskModel.setVideoSrcUrl(url);
    }

    public void setVideoThumbnail(String url) {
        taskModel.setVideoThumbnail(url);
    }

    public void setCustomMode(boolean isCustomMode) {
        this.customMode = isCustomMode;
    }

    public void setPageText(String text) {
        // Stores the text through addFlagTrue; no page text item is written here.
        taskModel.addFlagTrue(text);
    }

    public void setPageTitle(String title) {
        // Stores the value through addFlagFalse, the counterpart of setPageText.
        taskModel.addFlagFalse(title);
    }

    public boolean hasUnreadyVideoCheck() {
        // True whenever the content carries an agcVideo, whatever that video's state.
        return taskModel.getContent().agcVideo != null;
    }

    public void setPhoto(eFileType type, String path) {
        // Always writes to page 0, not to pageIndex.
        taskModel.addDeprecatedFlaggedItem(0, type, path, false);
    }

    public void addMixedDrawing(final BaseActivity activity) {
        // Opens the board with an empty session. A non-null result adds the drawn image as a
        // PagePhotoMix attachment and calls onRetry on the view; a null result changes nothing.
        final DoodleSession session = new DoodleSession(null, null);
        DrawingBoardActivity.startDrawing(activity, session, new IndexedCallback<DoodleSession>() {
            @Override
            public void onResult(int index, DoodleSession drawing) {
                if (drawing != null) {
                    taskModel.addAttach(eFileType.PagePhotoMix, drawing.imagePath);
                    getView().onRetry();
                }
            }
        });
    }

    public void addMixedDrawingThen(BaseActivity activity, final BooleanFinishListener onFinish) {
        // Same as addMixedDrawing, but also signals onFinish(true). When the board returns null,
        // onFinish is never called.
        final DoodleSession session = new DoodleSession(null, null);
        DrawingBoardActivity.startDrawing(activity, session, new IndexedCallback<DoodleSession>() {
            @Override
            public void onResult(int index, DoodleSession drawing) {
                if (drawing != null) {
                    taskModel.addAttach(eFileType.PagePhotoMix, drawing.imagePath);
                    getView().onRetry();
                    onFinish.onFinish(true);
                }
            }
        });
    }

    public void clearAll() {
        // Clears only the cover URL; pages, attachments and video stay as they are.
        taskModel.clearCoverUrl();
    }

    /**
     * The pageIndex parameter shadows the field, so the caller picks the page here.
     */
    public void setPageItem(int pageIndex, eFileType type, String title, String imageUrl) {
        taskModel.replaceAttach(pageIndex, type, title, imageUrl);
    }

    public void setPageTextPair(String thumbUrl, String title1) {
        taskModel.setAttachThumbnail(thumbUrl, title1);
    }

    public void setPageMixed(eFileType type1, String src1, eContentType sourceType2, String thumbnail1, eContentType fixType, String fixUrl, String fixUrl2) {
        taskModel.addSourceAttach(type1, src1, sourceType2, thumbnail1, fixType, fixUrl, fixUrl2);
    }

    public void setFinishCallback(BooleanFinishListener onFinish) {
        // The listener is handed to checkLessons, which decides when it fires.
        taskModel.checkLessons(onFinish);
    }

    public List<SAgcAttach> getAttachList() {
        return taskModel.getAttachs();
    }

    public List<SAgcAttach> getAssetList() {
        return taskModel.getAssets();
    }

    public SAgcVideo getAgcVideo() {
        return taskModel.getContent().agcVideo;
    }

    public void openAttachPicker(BaseActivity activity, int pageIndex, int maxItemCount, boolean selectAll) {
        // selectAll picks the attachment list; otherwise the asset list is offered.
        List<SAgcAttach> dataSource = selectAll ? getAttachList() : getAssetList();
        CustomAttachesActivity.MaterialList list = new CustomAttachesActivity.MaterialList();
        if (dataSource != null) {
            for (int i = 0; i < dataSource.size(); ++i) {
                SAgcAttach attach = dataSource.get(i);
                // With a positive limit and non-null list.items, copying stops once the limit is
                // reached, and only the entry whose index equals pageIndex is copied. Example: 5
                // entries, pageIndex 2, limit 3 copies only entry 2. A limit of 0 or less copies
                // every entry.
                if (list.items != null && maxItemCount > 0) {
                    if (list.items.size() >= maxItemCount) {
                        break;
                    }
                    if (i != pageIndex) {
                        continue;
                    }
                }
                CustomAttachesActivity.MaterialItem item = new CustomAttachesActivity.MaterialItem();
                item.url = attach.contentUrl;
                item.coverUrl = attach.thumbnailUrl;
                item.fileType = attach.fileType;
                list.addItem(item);
            }
        }
        // The request code is the page index, so the result can be matched to a page.
        int requestCode = pageIndex;
        // The result callback is empty, so this method does not apply the picker's selection.
        CustomAttachesActivity.launch(activity, requestCode, list, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int requestCode, Intent data) {

            }
        });
    }

    public void bindAudioView(ImageView imvAudio, TextView tvAudioDuration, String audioUrl, @DrawableRes int resPlay, @DrawableRes int resPause) {
        // Each call replaces the helper used by toggleAudio, deleteAudio and releaseAudio.
        audioRecorder = new AudioPlayHelper(imvAudio, tvAudioDuration, audioUrl, resPlay, resPause);
    }

    public void refreshPageView(boolean showDefaultDescription) {
        // Title precedence: the content's own title, then the default description when
        // showDefaultDescription is set, then getDescription().
        String titleText = getDescription();
        if (!TextUtils.isEmpty(taskModel.getContent().title)) {
            titleText = taskModel.getContent().title;
        } else if (showDefaultDescription) {
            titleText = SkinUtils.getString(R.string.description_spzy);
        }
        getView().setTitleText(titleText);
        // The view title is set again below to the page text or an empty string. This first value
        // stays in photoUrlCache.url for saveTask to compare against.
        photoUrlCache.url = titleText;
        Verdict verdict = new Verdict();
        verdict.setContent(taskModel.getContent());
        getView().showVerdict(verdict);

        SAgcVideo video = taskModel.getContent().agcVideo;
        List<SContentPage> pageList = taskModel.getContent().pages;
        if (pageList != null && taskModel.getContent().pages.size() > 0) {
            SPageItem itemText = null, itemAudio = null, itemVideo = null;
            List<SPageItem> photoList = new ArrayList<>();
            // The null check reads page 0's items while the loop reads page pageIndex; the two are
            // the same page while pageIndex is 0.
            ArrayList<SPageItem> itemList = taskModel.getContent().pages.get(0).items;
            if (itemList != null) {
                List<SPageItem> items = taskModel.getContent().pages.get(pageIndex).items;
                for (SPageItem pageItem : items) {
                    // For text, audio and video the last matching item wins. PagePhoto and
                    // PagePhotoMix are kept only when checkValid() passes, and PagePhotoDraw is
                    // always kept. Other types are ignored.
                    switch (pageItem.fileType) {
                        case PageText:
                            itemText = pageItem;
                            break;
                        case PageAudio:
                            itemAudio = pageItem;
                            break;
                        case PageVideo:
                            itemVideo = pageItem;
                            break;
                        case PagePhoto:
                        case PagePhotoMix:
                            if (pageItem.checkValid()) {
                                photoList.add(pageItem);
                            }
                            break;
                        case PagePhotoDraw:
                            photoList.add(pageItem);
                            break;
                    }
                }
            }
            getView().setTitleText(itemText != null ? itemText.content : "");
            // Without an audio item the view is refreshed or cleared depending on mode; otherwise
            // the audio is downloaded for playback.
            if (itemAudio == null) {
                if (customMode) {
                    getView().refreshView();
                } else {
                    getView().clearInput();
                }
            } else {
                loadAudio(itemAudio.contentUrl);
            }
            // The content-level video thumbnail takes precedence over a page video item's
            // thumbnail.
            if (video != null) {
                getView().setScore(video.thumbnailUrl);
            } else if (itemVideo != null) {
                getView().setScore(itemVideo.thumbnailUrl);
            }
            // The photo list is shown only outside custom mode; custom mode always gets resetView.
            if (!customMode && photoList.size() > 0) {
                getView().showPages(photoList);
            } else {
                getView().resetView();
            }
            // No video at either level: custom mode hides the keyboard and saving views, the other
            // mode shows the empty state.
            if (video == null && itemVideo == null) {
                if (customMode) {
                    getView().hideKeyboard();
                    getView().hideSaving();
                } else {
                    getView().showEmpty();
                }
            }
        } else {
            // No pages at all: the page text is blank and only the content-level video can supply
            // a thumbnail.
            getView().setTitleText("");
            if (customMode) {
                getView().refreshView();
            } else {
                getView().clearInput();
            }
            if (video != null) {
                getView().setScore(video.thumbnailUrl);
            } else {
                if (customMode) {
                    getView().hideKeyboard();
                    getView().hideSaving();
                } else {
                    getView().showEmpty();
                }
            }
        }
        // Custom mode always shows the attachment section as populated; otherwise it depends on a
        // non-empty attachs list. The assets check below follows the same rule.
        if (customMode || (taskModel.getContent().attachs != null && taskModel.getContent().attachs.size() != 0)) {
            getView().showSuccess();
        } else {
            getView().showLoadingMore();
        }
        if (customMode || (taskModel.getContent().assets != null && taskModel.getContent().assets.size() != 0)) {
            getView().showSaving();
        } else {
            getView().showKeyboard();
        }
    }

    public void showMedia() {
        // The page video item's contentUrl is read without a null check on the item, so
        // findPageItem is relied on to return one.
        SPageItem photoDraw, photoItem, videoItem;
        photoItem = findPageItem(eFileType.PagePhoto);
        photoDraw = findPageItem(eFileType.PagePhotoDraw);
        videoItem = findPageItem(eFileType.PageVideo);

        SAgcVideo video = taskModel.getContent().agcVideo;
        // Priority: the content-level video, then a page video with a URL, else a dialog with the
        // photo and drawing URLs. Example: no agcVideo and a page video URL of null opens the
        // dialog.
        if (video != null) {
            getView().showNotice(video.getUrl(), video.isTranscodeDone());
        } else {
            if (videoItem.contentUrl != null) {
                getView().showNotice(videoItem.contentUrl, videoItem.isTranscodeDone());
            } else {
                String photoUrlPair = photoItem.contentUrl;
                String photoUrlOrigin = photoDraw.contentUrl;
                getView().showDialog(photoUrlPair, photoUrlOrigin);
            }
        }
    }

    public void saveTask(boolean customMode, final Verdict verdict) {
        final String title = getView().getTitle();
        String courseId = getView().getCourseId();
        // The course id is checked before the title. A whitespace-only value counts as empty, and
        // each failure shows its own warning and stops.
        if (TextUtils.isEmpty(courseId) || TextUtils.isEmpty(courseId.trim())) {
            getView().showWarning(SkinUtils.getString(R.string.message_tst_input_word_describe));
            return;
        }
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
            getView().showWarning(SkinUtils.getString(R.string.message_tst_input_title));
            return;
        }
        if (hasUnreadyVideo()) {
            String msg = SkinUtils.getString(R.string.message_tst_gain_video_again);
            getView().showWarning(msg);
        } else {
            // Verdict media is copied into the model before the course id is written as page 0's
            // text item.
            fillFromVerdict(verdict);

            taskModel.setTextItem(0, courseId);
            final String finalTitle = title;
            // Registered before create or update starts. The content id is read when the callback
            // runs, because new content has an empty id at this point.
            taskModel.setLoadingListener(new BoolValueCallback<String>() {
                @Override
                public void onResult(boolean success, String arg) {
                    if (success) {
                        String contentId = taskModel.getContent().id;
                        getView().showComment(finalTitle, contentId, String.valueOf(taskModel.getTotalDuration()));
                    }
                }
            });
            // An empty id means the content was never created, so it is created with defaults.
            if (TextUtils.isEmpty(taskModel.getContent().id)) {
                taskModel.createWithDefaults(getView().getContext2(), finalTitle, customMode);
            } else {
                // An unchanged title (compared with the one refreshPageView stored) submits
                // without renaming; a different title goes through updateTitle.
                if (photoUrlCache.url.equals(finalTitle)) {
                    taskModel.submitOnly(getView().getContext2(), taskModel.getContent().id);
                } else {
                    taskModel.updateTitle(getView().getContext2(), taskModel.getContent().id, finalTitle);
                }
            }
        }
    }

    public void fillFromVerdict(Verdict verdict) {
        // Only the first audio and first video are used, while every image becomes a photo item.
        // Example: 2 images, no audio and 1 video removes the page audio, replaces page 0's photos
        // with 2 items, and sets the video URL and thumbnail.
        List<VerdictImg> imgList = verdict.getFilesWithType("image");
        List<VerdictImg> soundList = verdict.getFilesWithType("audio");
        List<VerdictImg> videoList = verdict.getFilesWithType("video");
        if (soundList.size() > 0) {
            taskModel.addItem(0, eFileType.PageAudio, soundList.get(0).mediaUrl);
            // The item goes to page 0, but its duration is stored on pageIndex; both name the same
            // page while pageIndex is 0.
            taskModel.setPageDuration(pageIndex, AppUtils.getMediaDurationSafe(soundList.get(0).mediaUrl));
        } else {
            taskModel.clearItemsOfType(pageIndex, eFileType.PageAudio);
        }
        // Existing photos are cleared first, so the page holds only the verdict's images
        // afterwards.
        taskModel.clearPhotoItems(0);
        if (imgList.size() > 0) {
            for (int i = 0; i < imgList.size(); ++i) {
                taskModel.addPageItem(0, imgList.get(i).imgId, eFileType.PagePhoto, imgList.get(i).mediaUrl, true);
            }
        }
        if (videoList.size() > 0) {
            setVideoUrl(videoList.get(0).mediaUrl);
            setVideoThumbnail(videoList.get(0).thumbnailUrl);
        } else {
            taskModel.clearVideo();
        }
    }

    // region Helpers
    private void downloadFile(String audioUrl, final PairCallback<Boolean, String> onFinish) {
        // Queued at priority. The result path is forwarded even when success is false, so callers
        // check success first.
        AppBootstrap.storageManager.download(audioUrl, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean success, DownloadResult res) {
                onFinish.onResult(success, res.path);
            }
        });
    }

    private void loadImage(String imageUrl, final PairCallback<Boolean, String> onFinish) {
        CustomUtils.downloadFileResolved(imageUrl, onFinish);
    }

    private void handleDrawResult(BaseActivity activity) {
        // Opens the board preloaded with the paths prepared in prepareDrawing. A null session on
        // return leaves the cache and model untouched.
        DoodleSession session = new DoodleSession(photoUrlCache.thumbUrl, photoUrlCache.localPath);
        DrawingBoardActivity.startDrawing(activity, session, new IndexedCallback<DoodleSession>() {
            @Override
            public void onResult(int index, DoodleSession session) {
                if (session != null) {
                    // The cache takes the board's paths first; each layer is then compared with
                    // the page's current item to detect a change.
                    photoUrlCache.thumbUrl = session.photoPath;
                    photoUrlCache.localPath = session.drawPath;

                    boolean hasChanged = false;
                    if (!TextUtils.isEmpty(photoUrlCache.thumbUrl)) {
                        // there is a photo, check if changed.
                        if (!photoUrlCache.thumbUrl.equals(findPageItem(eFileType.PagePhoto).contentUrl)) {
                            taskModel.addDeprecatedFlaggedItem(pageIndex, eFileType.PagePhoto, photoUrlCache.thumbUrl, false);
                            hasChanged = true;
                        }
                    } else {
                        // no photo, check if the page still has one.
                        if (!TextUtils.isEmpty(findPageItem(eFileType.PagePhoto).contentUrl)) {
                            // The photo was removed on the board, so the now-empty path is written
                            // over the page's photo item.
                            taskModel.addDeprecatedFlaggedItem(pageIndex, eFileType.PagePhoto, photoUrlCache.thumbUrl, false);
                            hasChanged = true;
                        }
                    }
                    if (!TextUtils.isEmpty(photoUrlCache.localPath)) {
                        // there is a draw, check if changed.
                        if (!photoUrlCache.localPath.equals(findPageItem(eFileType.PagePhotoDraw).contentUrl)) {
                            taskModel.addDeprecatedFlaggedItem(pageIndex, eFileType.PagePhotoDraw, photoUrlCache.localPath, false);
                            hasChanged = true;
                        }
                    } else {
                        // no draw, check if the page still has one.
                        if (!TextUtils.isEmpty(findPageItem(eFileType.PagePhotoDraw).contentUrl)) {
                            // Same as the photo case: the empty drawing path replaces the page's
                            // drawing item.
                            taskModel.addDeprecatedFlaggedItem(pageIndex, eFileType.PagePhotoDraw, photoUrlCache.localPath, false);
                            hasChanged = true;
                        }
                    }
                    if (hasChanged) {
                        // The composite image is written only when at least one layer changed.
                        // Example: same photo but a new drawing writes the drawing and mix items
                        // and updates the view hint.
                        taskModel.addDeprecatedFlaggedItem(pageIndex, eFileType.PagePhotoMix, session.imagePath, false);
                        getView().setHint2(session.imagePath);
                    }
                }
            }
        });
    }
    // endregion

    public void loadContent(SAgcContent content) {
        // Loaded content is always stored as a CustomTask.
        taskModel.setContent(eContentType.CustomTask, content);
    }

    private SPageItem findPageItem(eFileType type) {
        // Always looks in the current pageIndex; used for the photo, drawing and video items.
        return taskModel.findOrCreatePageItem(pageIndex, type);
    }
}
