/*
 * Manages the audio, image and video attachments of an evaluation conclusion and keeps an
 * EvaluationConclusionView in step with them. The media lists live in an
 * EvaluationConclusionDelegate, so every picker, delete, reload and save goes through it. Audio is
 * recorded with a PauseablePageRecorder and played through one lazily built AudioPlayHelper.
 * Images appear in a RecyclerViewBinder whose loader returns the delegate's image list.
 * initImageList must run before anything that calls recyclerBinder.refresh().
 */
package app.evaluate;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.evaluatecenter.Verdict;
import com.quanevan.service.social.model.evaluatecenter.VerdictImg;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.MediaPickerUtils;
import com.quanevan.tyty.inst.customView.review.PauseablePageRecorder;
import com.quanevan.tyty.inst.ui.course.remark.RemarkContentImageCell;
import com.quanevan.tyty.inst.ui.course.remark.ConfirmDialog;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.homework.custom.PlayAudioListener;
import com.quanevan.tyty.inst.ui.homework.custom.SelectMediaDialog;
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;

import app.playback.PlayerEventSink;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.util.FileUtils;
import app.util.ToastUtils;
import app.widget.ImageLoader;
import app.download3.DownloadResult;

import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;

import download2.ResultCallback;

import java.util.List;
import java.util.UUID;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.paging.ViewHolderBinder;

public class AttachmentPresenter implements PlayerEventSink {


    /**
     * Holds the image, video and audio lists and the bound verdict; picker callbacks append to
     * these lists directly, so the delegate is the single source of truth for what is shown and
     * uploaded.
     */
    private final EvaluationConclusionDelegate attachments;
    /**
     * Assigned only in initImageList and null before that, so refreshImageVisibility-adjacent
     * refresh calls and reloadAttachments rely on initImageList having run first.
     */
    protected RecyclerViewBinder recyclerBinder;

    /**
     * Replaced by a new instance each time toggleRecording starts a fresh recording, and null
     * until the first one.
     */
    private PauseablePageRecorder recorder;
    /**
     * Built once in initPlayHelper and then reused by loading a new path into it, so at most one
     * helper exists per presenter.
     */
    private AudioPlayHelper playHelper;
    private ImageLoader uploader;
    private EvaluationConclusionView pageView;
    /**
     * Path of the current audio: the recorder's title after a recording, the downloaded file after
     * reloadAttachments, or "" after resetAttachments.
     */
    private String audioPath;


    public AttachmentPresenter(EvaluationConclusionView pageView) {
        this.pageView = pageView;
        attachments = new EvaluationConclusionDelegate();
        uploader = new ImageLoader();
    }



    /**
     * Cancel action of the stop-recording dialog: closes it, tells the view recording has started
     * and calls startRecording(0, null) again on the same recorder instead of creating a new one.
     */
    private void onDiscardClick(ConfirmDialog dialog, View view){
        ClickTracker.onClick(view);
        dialog.dismiss();
        pageView.onRecordStarted();
        recorder.startRecording(0, null);

    }


    /**
     * OK action of the stop-recording dialog: pauses only when the recorder holds content, then
     * finalises the take through setupRecorderListener.
     */
    private void onStopRecordClick(ConfirmDialog dialog, View view){
        ClickTracker.onClick(view);
        dialog.dismiss();
        if (recorder.hasContent()) {
            recorder.pauseRecording();
        }
        setupRecorderListener();
    }

    /**
     * Only a successful load takes the recorder's title as the audio path, stores it on the
     * delegate, shows the player and prepares playback; on failure the previous audioPath and
     * player are left untouched.
     */
    private void setupRecorderListener(){
        if (recorder != null) {
            recorder.loadWithProgress(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {

                        audioPath = recorder.getTitle();
                        attachments.setAudioUrl(audioPath);

                        pageView.showPlayContainer(true);

                        initPlayHelper();
                    }
                }
            });
        }
    }

    /**
     * Expects audioPath to be set already; after building or reloading the helper it pushes the
     * total duration, current position and progress to the view so the player shows the new clip
     * at once.
     */
    private void initPlayHelper(){

        if (playHelper == null) {
            playHelper = new AudioPlayHelper(new PlayAudioListener() {
                @Override
                public void onPlayMessage(String msg) {
                    // playHelper is assigned only after the constructor returns, so this guard
                    // covers messages that arrive before the field is set.
                    if (playHelper != null) {
                        pageView.updatePlayProgress(formatDuration(playHelper.getPosition()),
                                 playHelper.getProgress());
                    }
                }

                @Override
                public void onPlayStart() {
                    pageView.updatePlayButton(true);

                }

                @Override
                public void onPlayStop() {

                }

                @Override
                public void onPlayEnd(ePlayAudioActionType actionType) {
                    pageView.updatePlayButton(false);

                }
            }, audioPath);
        } else {
            playHelper.loadAudio(audioPath);
        }

        pageView.setPlayProgress(formatDuration(playHelper.getDuration()),
                                    formatDuration(playHelper.getPosition()),
                                playHelper.getProgress());


    }

    /**
     * Maps a 0–100 seek bar value to milliseconds with integer math, multiplying before dividing:
     * a 90000 ms clip at 25 seeks to 22500 ms. Needs playHelper to exist.
     */
    public void onSeekProgress(SeekBar seekBar, int progress) {

            // progress is a percentage of the total duration
            playHelper.configurePlayback(
                    playHelper.getDuration() * progress / 100,
                    playHelper.getDuration(),
                    false
            );
            pageView.updatePlayButton(playHelper.isPlaying());
    }

    /**
     * Caps images at nine: with 8 images the add button stays visible and true is returned; at 9
     * it is hidden and false is returned.
     */
    public boolean refreshImageVisibility(){
        boolean hasSpace = attachments.getImageFiles().size() < 9;

        pageView.imageAddButton.setVisibility(hasSpace ? View.VISIBLE : View.GONE);
        return hasSpace;
    }

    /**
     * Only one video is allowed, so the add button shows only while the video list is empty.
     */
    public boolean refreshVideoVisibility(){
        boolean hasSpace = attachments.getVideoFiles().size() < 1;

        pageView.videoAddButton.setVisibility(hasSpace ? View.VISIBLE: View.GONE);

        return hasSpace;
    }

    /**
     * Resets the player only while it is playing; a paused or stopped helper is left as it is.
     */
    public void stopPlayback(){
        if (playHelper != null && playHelper.isPlaying()) {
            playHelper.resetPlayback();
        }
    }

    /**
     * expanded selects the lesson option set instead of the empty one, and the third description
     * slot is passed as null.
     */
    protected void showAddMediaDialog(BaseActivity activity, boolean expanded) {

        SelectMediaDialog dialog = new SelectMediaDialog(activity,
                expanded ? SelectMediaDialog.createLessonOptions() : SelectMediaDialog.createEmptyOptions());

        dialog.setDescriptions(
                SkinUtils.getString(R.string.title_xzmslx),
                SkinUtils.getString(R.string.description_tplx),
                null,
                SkinUtils.getString(R.string.description_splx)
        );


        dialog.setSelectListener(new SelectMediaDialog.MediaSelectListener() {

            // indexes 0 and 1 add images, 5 and 6 add a video
            @Override
            public void onClick(int index) {

                switch (index) {
                    case 0:
                        dialog.dismiss();

                        // The current image count is passed so the picker can limit the new
                        // selection to the space left under nine.
                        MediaPickerUtils.pickImages(activity, 9, attachments.getImageFiles().size(), 9,
                                String.format(SkinUtils.getString(R.string.mesage_tst_selected_img_limit_size_enq_s),
                                5),
                                new ValueCallback2<List<String>>() {
                                    @Override
                                    public void onValue(List<String> paths) {
                                        // A null or empty result changes nothing; otherwise each
                                        // path becomes an "image" VerdictImg with an empty first
                                        // argument, then the list is re-read and the add button
                                        // updated.
                                        if (paths != null && paths.size() > 0) {
                                        for (String path : paths) {
                                            attachments.getImageFiles().add(new VerdictImg("", path, "image"));
                                        }
                                            recyclerBinder.refresh();
                                            refreshImageVisibility();
                                        }
                                    }
                });
                        break;

                        case 1:
                            dialog.dismiss();
                            MediaPickerUtils.pickImageWithSizeLimit(activity, 9, new ValueCallback2<String>() {
                                @Override
                                public void onValue(String path){
                                    // Single-image pick: the returned path is appended without a
                                    // null or empty check.
                                    attachments.getImageFiles().add(new VerdictImg("", path, "image"));
                                    recyclerBinder.refresh();
                                    refreshImageVisibility();
                                }
                            });
                        break;

                    case 5:
                        dialog.dismiss();
                        // The captured file is treated as a video: a thumbnail is made from its
                        // path, and the item is appended without checking the success flag.
                        MediaPickerUtils.takePhotoDefault(activity, new ValueCallback2<String>() {
                            @Override
                            public void onValue(String path) {
                                uploader.loadVideoThumb(path, new PairCallback<Boolean, String>() {
                                    @Override
                                    public void onResult(Boolean success, String imgUrl) {

                                        attachments.getVideoFiles().add(new VerdictImg("", path, imgUrl, "video"));
                                        // Shows the thumbnail of the first video in the list; when
                                        // the list was empty before, this is the item just added.
                                        pageView.showVideoThumbnail(attachments.getVideoFiles().get(0).thumbnailUrl);
                                    }
                                });
                            }
                        });

                        break;

                    case 6:
                        dialog.dismiss();
                        // Same flow as case 5, but the file comes from pickCameraPhoto.
                        MediaPickerUtils.pickCameraPhoto(activity, new ValueCallback2<String>() {
                            @Override
                            public void onValue(String path){
                                uploader.loadVideoThumb(path, new PairCallback<Boolean, String>() {
                                    @Override
                                    public void onResult(Boolean success, String imgUrl) {
                                        attachments.getVideoFiles().add(new VerdictImg("", path, imgUrl, "video"));
                                        pageView.showVideoThumbnail(attachments.getVideoFiles().get(0).thumbnailUrl);
                                    }
                                });
                            }
                        });

                        break;
                }

            }
        });

        dialog.show();
    }

    /**
     * The loader ignores page and pageSize and always returns the whole delegate image list
     * without an error, so refresh() simply re-reads that list.
     */
    public void initImageList(BaseActivity activity, RecyclerView recyclerView){
        recyclerBinder = new RecyclerViewBinder<>(activity, recyclerView, null, 1, 1
        );

        recyclerBinder.setup(new PagedLoader() {
            @Override
            public void loadPage(int page, int pageSize, ListCallback callback) {

                callback.onDataLoaded(attachments.getImageFiles(), null);
            }
            }, new ViewHolderBinder<VerdictImg, RemarkContentImageCell>(){

                // Removes the exact item bound to this cell, then re-reads the list and shows the
                // add button again if space has opened.
                private void deleteImage (VerdictImg file, View v){
                    ClickTracker.onClick(v);
                    attachments.getImageFiles().remove(file);
                    recyclerBinder.refresh();
                    refreshImageVisibility();
                }


                private void openImagePage (final int index, View v){
                    ClickTracker.onClick(v);
                    openAttachmentPage(pageView.getBaseActivity(), index);
                }

                @Override
                public RemarkContentImageCell createHolder(ViewGroup viewGroup, int viewType){
                    return new RemarkContentImageCell(viewGroup, viewType, false);}



                @Override
                public void bindHolder(RemarkContentImageCell v, int position, VerdictImg attachment){

                    // The placeholder is set first so a recycled cell never shows the previous
                    // item's image while the new one loads.
                    SkinUtils.setImageResource(v.contentImage, R.drawable.ls_book_default);

                    // Paths just picked on the device are local files, while items from a bound
                    // verdict are remote URLs, so each goes through a different loader call.
                    if (FileUtils.isLocalFile(attachment.mediaUrl)){
                        AppBootstrap.contentObserver.displayLocalImage(attachment.mediaUrl, v.contentImage, false, false);
                    }
                    else {
                        AppBootstrap.contentObserver.displayImage(attachment.mediaUrl, v.contentImage);
                    }
                    // The position is captured at bind time; every list change triggers refresh
                    // and a rebind, so the index stays in step with the list.
                    v.deleteView.setOnClickListener(i-> deleteImage(attachment, i));
                    v.contentImage.setOnClickListener(i-> openImagePage(position,i));
                }


            }, -1);
    }




    /**
     * Opens the attachment viewer at position with every current image as a PagePhoto item; the
     * result callback does nothing.
     */
    public void openAttachmentPage(BaseActivity activity, final int position){
        CustomAttachesActivity.MaterialList materialList = new CustomAttachesActivity.MaterialList();



        if (attachments.getImageFiles() != null){
            for (VerdictImg file : attachments.getImageFiles()){

                CustomAttachesActivity.MaterialItem materialItem = new CustomAttachesActivity.MaterialItem();

                materialItem.url = file.mediaUrl;
                materialItem.fileType = eFileType.PagePhoto;
                materialList.addItem(materialItem);
            }

        }

        CustomAttachesActivity.launch(activity, position, materialList, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {


            }
        });
    }

    /**
     * When playing, this pauses; otherwise it calls rewind. With no helper, which exists only
     * after a recording loaded or an audio download succeeded, it shows the download-failure toast
     * and logs a debug line.
     */
    public void togglePlayback(BaseActivity activity){

        if (playHelper != null) {
            if (playHelper.isPlaying()) {
                playHelper.pausePlayback();
            } else {

                playHelper.rewind();

            }
        }

        else{
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_download_record_fail), Toast.LENGTH_SHORT).show();
                    LSLogUtils.d("mPlayHelper == null");
                }
    }


    /**
     * A second tap while the recorder has content pauses it and asks whether to keep or restart.
     * Otherwise a new recorder starts writing to audioDir + "audio_" + a random UUID + the
     * recorder suffix, so each take gets its own file, and this presenter is passed in as its
     * event sink.
     */
    public void toggleRecording(BaseActivity activity){
        if (recorder != null && recorder.hasContent()) {
            recorder.pauseRecording();
            pageView.onRecordStopped();
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setOnCancelClickListener(v-> onDiscardClick(dialog, v) );
            dialog.setOnOkClickListener(v -> onStopRecordClick(dialog, v));
            dialog.show();



        } else {
            pageView.playSpreadAnimation();
            pageView.onRecordStarted();
            final String filePath = AppBootstrap.appRuntime.audioDir + "audio_" + UUID.randomUUID().toString() + PauseablePageRecorder.fileSuffix;
            recorder = new PauseablePageRecorder(activity, filePath, this,false, 1);
            recorder.startRecording(0, null);
        }
    }

    /**
     * Stops audio before opening the video, and reads the first video entry, so the video list
     * must not be empty.
     */
    public void previewVideo(BaseActivity activity){
        stopPlayback();
        CustomUtils.openContentSimple(activity, attachments.getVideoFiles().get(0).mediaUrl, true);

    }

    /**
     * Clears the audio list and path and hides the player, but keeps the helper so the next
     * initPlayHelper reloads into it.
     */
    public void resetAttachments(){
        if (playHelper != null && playHelper.isPlaying()){
            playHelper.resetPlayback();
        }

        attachments.getAudioFiles().clear();
        audioPath = "";
        pageView.showPlayContainer(false);
    }

    /**
     * Converts milliseconds to mm:ss, rounding to the nearest second. For example, 125600 gives
     * 126 seconds, which is 2 minutes and 6 seconds, so "02:06"; 59400 gives "00:59". Minutes are
     * not folded into hours, so 3725000 gives "62:05", and anything below -500 gives "".
     */
    public String formatDuration(int duration) {
        float secs = Math.round((float)duration / 1000);
        String str = "";
        if(secs < 0) return str;
        if(secs < 60) {
            str = "00:"+padTwoDigits((int)secs);
        } else {
            int u = (int)(secs / 60);
            secs  = secs % 60;
            str = padTwoDigits(u) + ":" + padTwoDigits((int) secs);
        }
        return str;
    }

    /**
     * Pads single digits only: 7 becomes "07", while 12 and 123 stay as they are.
     */
    public String padTwoDigits(int value) {
        String str = String.valueOf(value);
        if(value < 10) {
            str = "0"+str;
        }
        return str;
    }


    /**
     * Rebuilds the UI from the delegate after a verdict is bound. The existing audio is downloaded
     * asynchronously, and the player is prepared only when the download succeeds. The type
     * selection uses counts taken now, without waiting for that download.
     */
    public void reloadAttachments(){
        recyclerBinder.refresh();
        refreshImageVisibility();

        List<VerdictImg> currentAudio = attachments.getAudioFiles();
        if (currentAudio.size() > 0) {
            downloadFile(currentAudio.get(0).mediaUrl, new PairCallback<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String filePath) {
                    if (success) {
                        audioPath = filePath;
                        initPlayHelper();
                    }
                }
            });
        }

        List<VerdictImg> currentVideo = attachments.getVideoFiles();
        if (currentVideo.size() > 0){
            pageView.showVideoThumbnail(currentVideo.get(0).thumbnailUrl);
        }


        List<VerdictImg> currentImages = attachments.getImageFiles();
        pageView.selectAttachmentType(currentAudio.size() > 0, currentImages.size() > 0, currentVideo.size() > 0 ? true: false);
        pageView.updateEditable();
    }

    /**
     * Queues the download at priority and hands the success flag and the downloaded file path to
     * the caller.
     */
    private void downloadFile(String url, PairCallback<Boolean, String> callback) {

        AppBootstrap.storageManager.download(url, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean success, DownloadResult result){
                callback.onResult(success, result.path);
            }

        });

    }

    /**
     * Binding only fills the delegate; the view reflects it once reloadAttachments runs.
     */
    public void addVerdict(Verdict verdict){
        attachments.bindVerdict(verdict);

    }

    public void clearVideos(){
        attachments.getVideoFiles().clear();
    }

    /**
     * On success the uploaded media are written into the verdict before the view submits it; on
     * failure nothing further happens here.
     */
    public void saveVerdict(BaseActivity activity) {


        attachments.uploadAndSubmit(activity, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    attachments.applyMediaToVerdict();
                    pageView.uploadPhotoAndSubmit();


                }
            }
        });
    }

    /**
     * The recorder receives this presenter as its event sink, and these player callbacks are left
     * empty.
     */
    @Override
    public void onRepeatChanged(int state) {

    }

    @Override
    public void onAutoPlayChanged(boolean enabled) {

    }

    @Override
    public void onLoop(boolean enabled) {

    }

    @Override
    public void onIndexChanged(int index) {

    }
}
