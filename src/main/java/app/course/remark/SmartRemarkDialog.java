/*
 * Runs a dialog where one student's lecture remark is edited and sent: star scores per vdoing
 * item, text of up to 1000 characters with phrases appended from a popup, one recorded audio clip
 * with a seekable player, and a grid of the student's videos and images whose upload can be
 * toggled per item. onCreate calls initViews, which wires the views and then calls loadRemark. If
 * that fetch fails or returns no record, loadDefaultTemplate runs instead and sets
 * loadingTemplate. Either path stores content in remarkData and calls fillContent to refresh every
 * view. dismiss nulls remarkData, so each async callback checks it first, and loadingTemplate
 * later picks the argument shape that submitRemark sends.
 */
package app.course.remark;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.RecyclerView;

import attachment.MediaFile;
import attachment.MediaFileList;

import app.device.SizeUtils;
import app.download3.DownloadResult;
import app.playback.PlayerEventSink;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.util.FileUtils;
import app.util.ToastUtils;

import callback.BooleanFinishListener;
import callback.PairCallback;

import download2.ResultCallback;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.paging.ViewHolderBinder;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.DefaultTemplateResponse;
import com.quanevan.service.social.model.course.LectureRemarkContent;
import com.quanevan.service.social.model.course.LectureRemarkDetailResponse;
import com.quanevan.service.social.model.course.MediaItem;
import com.quanevan.service.social.model.course.SLectureRemarkArgu;
import com.quanevan.service.social.model.course.SLectureRemarkContentArgu;
import com.quanevan.service.social.model.course.SLectureRemarkSubmitResponse;
import com.quanevan.service.social.model.course.SRemarkTemplate;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CustomRatingBar;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.review.PauseablePageRecorder;
import com.quanevan.tyty.inst.ui.course.remark.VdoItemHolder;
import com.quanevan.tyty.inst.ui.course.remark.LectureRemarkDetailDelegate;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper;
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;
import com.quanevan.tyty.inst.ui.homework.custom.PlayAudioListener;
import com.quanevan.tyty.inst.ui.opw.items.SmartRemarkContentImageCell;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SmartRemarkDialog extends CommonDialog implements PlayerEventSink {

    /**
     * Created on the first tap on the content container and reused for later taps; dismiss drops
     * it.
     */
    private RemarkPopup phrasePopup;
    private RecyclerView vdoingRecycle;
    private RecyclerViewBinder<SRemarkTemplate.VdoingsBean, VdoItemHolder> vdoingBinder;
    private EditText contentEdit;
    private TextView contentCount;
    private PauseablePageRecorder recorder;
    /**
     * True from showRecording until resetRecordingUi; canSetRating reads it so the star bars
     * ignore taps while a recording runs.
     */
    private boolean recording;
    /**
     * Frame animation shown as the record image background while recording; dismiss stops it and
     * drops the reference.
     */
    private AnimationDrawable recordAnim;
    private AutoLinearLayout recordPreContainer, recordBtnParent;
    private ImageView recordImg;
    private TextView recordStateTv;
    private TextView recordSaveBtn;
    private TextView recordCancelBtn;
    private AutoLinearLayout recordPlayContainer;
    private ColorFiltButton recordPlayBtn;
    private SeekBar playSeekBar;
    private TextView playTimeTv;
    private TextView totalTimeTv;
    private ColorFiltButton recordDelBtn;
    private RecyclerViewBinder imageBinder;
    /**
     * Backing list for the media grid, rebuilt on every page load of that grid as all video items
     * followed by all image items.
     */
    private List<MediaItem> mediaItems = new ArrayList<>();
    private AutoRelativeLayout contentContainer;
    // 本地播放
    private String audioPath;
    /**
     * Built lazily by refreshAudioPlayer on the first loaded clip and reused with loadAudio for
     * later clips; while it is null, togglePlayback only shows a toast.
     */
    private AudioPlayHelper audioPlayHelper;
    /**
     * Set true when the default template is requested and false when an existing record loads;
     * submitRemark receives it as loadTemplate and uses it to choose between the create-style and
     * update-style request.
     */
    private boolean loadingTemplate;
    /**
     * Supplies the key used to fetch the record, the key and name written into the content, and
     * the media files listed in the grid.
     */
    private MediaFileList student;
    private String lectureId;
    private String templateKey;
    /**
     * Holds the remark content plus its audio, video and image lists for the whole dialog; null
     * after dismiss.
     */
    private LectureRemarkDetailDelegate remarkData;

    /**
     * Only stores the arguments; no request is made until onCreate calls initViews.
     */
    public SmartRemarkDialog(BaseActivity context,
                             String lectureId,
                             String templateKey,
                             MediaFileList student) {
        super(context);
        this.lectureId = lectureId;
        this.templateKey = templateKey;
        this.student = student;
        this.remarkData = new LectureRemarkDetailDelegate();
    }

    private void loadDefaultTemplate(BaseActivity context) {
        loadingTemplate = true;
        // The callback lambda captures context so the response can be handed to ErrorHandler with
        // the activity.
        ServiceRegistry.evaluateService.getDefaultTemplate(templateKey, (result, e) -> onDefaultTemplateLoaded(context, result, e));
    }

    private void onDefaultTemplateLoaded(
            BaseActivity context,
            DefaultTemplateResponse result,
            Exception e
    ) {
        // A response that arrives after dismiss is dropped, because there is no content left to
        // fill.
        if (remarkData == null) {
            return;
        }
        boolean success = ErrorHandler.handleResponse(context, result, e, "", false, true);
        if (success) {
            // The template supplies only the vdoings list; the new content object keeps its
            // default values for every other field until fillContent writes the student and
            // lecture ids.
            LectureRemarkContent remark = new LectureRemarkContent();
            remark.setVdoings(result.template);
            remarkData.setRemarkContent(remark);

            fillContent();
        } else {
            LSLogUtils.d("获取默认模板失败" + e);
        }
    }

    /**
     * Fetches the saved remark for this lecture and student key while the activity shows its
     * loading indicator.
     */
    private void loadRemark(BaseActivity context) {
        context.showLoadingOnUi();
        ServiceRegistry.evaluateService.getEvaluateDetails(lectureId, student.key,
                new ResponseCallback<LectureRemarkDetailResponse>() {
                    @Override
                    public void onResult(LectureRemarkDetailResponse result, Exception e) {
                        // The indicator is dismissed before the dismissed-dialog check, so it is
                        // cleared even when the dialog has already closed.
                        context.dismissLoading();
                        if (remarkData == null) {
                            return;
                        }
                        // A successful response with a null record is treated like a failure, and
                        // both fall back to the default template.
                        if (ErrorHandler.handleResponse(context, result, e, "", false, true) && result.record != null) {
                            loadingTemplate = false;
                            remarkData.setRemarkContent(result.record);
                            fillContent();
                        } else {
                            loadDefaultTemplate(context);
                        }
                    }
                });
    }

    private void initViews() {
        // Init view
        ColorFiltImageView closeBtn0 = findView(R.id.smart_remark_close_btn);
        closeBtn0.setOnClickListener(view -> onCloseClick5(view));

        ColorFiltButton addImgBtn = findView(R.id.remark_video_add_img1);
        addImgBtn.setOnClickListener(view -> onAddImageClick(view));

        vdoingRecycle = findView(R.id.remark_detail_vdoing_recycle);
        vdoingBinder = new RecyclerViewBinder<>(getActivity(), vdoingRecycle, null, 2, 2);
        vdoingBinder.setup(new PagedLoader<SRemarkTemplate.VdoingsBean>() {
            @Override
            public void loadPage(int page, int pageSize, ListCallback<SRemarkTemplate.VdoingsBean> listCallback) {
                // Page and page size are ignored; the whole vdoings list of the current content is
                // delivered, so the list has to be refreshed again after remarkData receives new
                // content.
                listCallback.onDataLoaded(remarkData.getRemarkContent().vdoings, null);
            }
        }, new ViewHolderBinder<SRemarkTemplate.VdoingsBean, VdoItemHolder>() {
            @Override
            public void bindHolder(
                    VdoItemHolder holder,
                    int position,
                    SRemarkTemplate.VdoingsBean model
            ) {
                holder.starBar.setStar(model.score, false);
                holder.desText.setText(model.vdoingTitle);
                // Clickability is re-read on every bind, which is why showRecording and
                // resetRecordingUi call notifyDataChanged to lock or unlock the stars.
                holder.starBar.setClickable(canSetRating());
                holder.starBar.setOnRatingListener(new CustomRatingBar.OnRatingListener() {
                    @Override
                    public void onRating(Object param, int score) {
                        // The score is written into the bound model, which is an element of the
                        // remark content itself, so a later submit sees it without any copy step.
                        model.score = score;
                    }
                });
            }

            @Override
            public VdoItemHolder createHolder(ViewGroup parent, int viewType) {
                return new VdoItemHolder(R.layout.item_vdoing_cell_smart, parent, viewType);
            }
        }, -1);

        contentEdit = findView(R.id.remark_text_edit);
        contentCount = findView(R.id.remark_text_edit_count);

        EditTextLimiter limiter = EditTextLimiter.forEditText(contentEdit);
        // Caps the editor at 1000 characters; the listener fires on each length change.
        limiter.setMaxLength(1000, new EditTextLimiter.CountChangeListener() {
            @Override
            public void onCountChanged(int maxLen, int newLen) {
                // Example: 12 characters typed gives the label "12/1000".
                String content = String.format("%d/%d", newLen, maxLen);
                contentCount.setText(content);
                // Mirrors the text into the content on every change; the null check covers typing
                // before either load has filled remarkData.
                if (remarkData.getRemarkContent() != null) {
                    remarkData.getRemarkContent().content = contentEdit.getText().toString();
                }
            }
        });

        contentContainer = findView(R.id.comment_content_container);
        contentContainer.setOnClickListener(view -> onContentContainerClick(view));
        // 系统录音
        recordPreContainer = findView(R.id.remark_record_pre_container);
        recordBtnParent = findView(R.id.remark_record_btn_parent);
        recordImg = findView(R.id.remark_record_img);
        recordStateTv = findView(R.id.remark_record_state_tv);
        recordSaveBtn = findView(R.id.remark_record_save);
        recordCancelBtn = findView(R.id.remark_record_cancel);
        recordBtnParent.setOnClickListener(view -> onRecordClick(view));
        recordSaveBtn.setOnClickListener(view -> onRecordSaveClick(view));
        recordCancelBtn.setOnClickListener(view -> onRecordCancelClick(view));
        // The cast requires this drawable resource to be an animation drawable; it is fetched once
        // and reused for every recording.
        recordAnim = (AnimationDrawable) SkinUtils.getDrawable(R.drawable.animation_dub_recordbar_record);
        recordPlayContainer = findView(R.id.remark_record_play_container);
        recordPlayBtn = findView(R.id.remark_record_play_btn);
        playSeekBar = findView(R.id.remark_record_play_seek_bar);
        playSeekBar.setEnabled(true);
        playSeekBar.setProgress(0);
        // Progress runs 0 to 100 as a percentage of the clip, which seekAudio turns into
        // milliseconds.
        playSeekBar.setMax(100);
        Drawable thumbDrawable = SkinUtils.getDrawable(R.drawable.ls_listen_thumb);
        playSeekBar.setThumb(thumbDrawable);
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ClickTracker.onStopTrackingTouch(seekBar);
                // Seeking happens only when the finger is lifted, not on each progress change.
                seekAudio(seekBar, seekBar.getProgress());
            }
        });
        playTimeTv = findView(R.id.remark_record_play_time_tv);
        totalTimeTv = findView(R.id.remark_record_total_time_tv);
        recordDelBtn = findView(R.id.remark_record_del_btn);
        recordPlayBtn.setOnClickListener(view -> onPlayClick(view));
        recordDelBtn.setOnClickListener(view -> onDeleteRecordClick(view));
        // 视频
        RecyclerView imageRecycle = findView(R.id.remark_img_recycle);
        imageBinder = new RecyclerViewBinder<>(getActivity(), imageRecycle, null, 2, 5);
        imageBinder.setup(new PagedLoader() {
            @Override
            public void loadPage(int page, int pageSize, ListCallback listCallback) {
                // Clearing first keeps repeated refreshes from duplicating entries. Example: two
                // videos and three images give positions 0 to 1 for the videos and 2 to 4 for the
                // images.
                mediaItems.clear();
                mediaItems.addAll(remarkData.getVideoItems());
                mediaItems.addAll(remarkData.getImageItems());
                listCallback.onDataLoaded(mediaItems, null);
            }
        }, new ViewHolderBinder<MediaItem, SmartRemarkContentImageCell>() {
            @Override
            public void bindHolder(SmartRemarkContentImageCell holder, int p, MediaItem model) {
                String displayUrl = model.mediaUrl;
                // Videos show their thumbnail plus the video icon; any other type shows mediaUrl
                // itself.
                if (model.fileType.equals("video")) {
                    displayUrl = model.thumbnailUrl;
                    holder.videoIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.videoIcon.setVisibility(View.GONE);
                }
                // cancelUpload decides which of the two icons is visible, so exactly one of them
                // shows.
                holder.selectIcon.setVisibility(model.cancelUpload ? View.GONE : View.VISIBLE);
                holder.cancelIcon.setVisibility(model.cancelUpload ? View.VISIBLE : View.GONE);
                // Local paths and remote URLs go through different loaders on the same content
                // observer.
                if (FileUtils.isLocalFile(displayUrl)) {
                    AppBootstrap.contentObserver.displayLocalImage(displayUrl, holder.coverImage, false, false);
                } else {
                    AppBootstrap.contentObserver.loadImage(displayUrl, holder.coverImage);
                }
            }

            @Override
            public SmartRemarkContentImageCell createHolder(ViewGroup parent, int viewType) {
                return new SmartRemarkContentImageCell(parent, viewType);
            }
        }, -1);
        imageBinder.setOnItemClickListener(new RecyclerAdapterBase.OnItemClickListener<MediaItem, SmartRemarkContentImageCell>() {
            @Override
            public void onItemClick(SmartRemarkContentImageCell holder, int position, MediaItem model) {
                // Tapping flips the flag on the model, and notifyDataChanged rebinds so the icons
                // swap.
                model.cancelUpload = !model.cancelUpload;
                imageBinder.notifyDataChanged();
            }
        });
        BaseActivity context = getActivity();
        // The load starts only after every binder and view exists, because fillContent and the
        // callbacks use vdoingBinder, contentEdit and imageBinder.
        loadRemark(context);
    }

    private void onCloseClick5(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    @Override
    public void dismiss() {
        // After the base dismiss, this stops playback and drops the recorder, then nulls
        // remarkData and student so pending network and download callbacks return early.
        super.dismiss();
        stopPlayback();
        releaseRecorder();
        remarkData = null;
        student = null;
        if (recordAnim != null) {
            recordAnim.stop();
        }
        recordAnim = null;
        phrasePopup = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findView call there looks it up.
        setContentView(R.layout.dialog_smart_course_remark_layout);
        initViews();
    }

    private void onAddImageClick(View view) {
        ClickTracker.onClick(view);
        // When emptyVdoing reports true, a toast asks for a score first and nothing is sent.
        if (remarkData.getRemarkContent().emptyVdoing()) {
            String tips = SkinUtils.getString(R.string.message_tst_set_score_first);
            ToastUtils.makeToast(getActivity(), tips, Toast.LENGTH_SHORT).show();
            return;
        }
        // Two steps: remarkData.submit runs first, and only when it succeeds are the edited text
        // applied and submitRemark called; the dialog closes only after that request also
        // succeeds.
        remarkData.submit(getActivity(), new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // remarkData is checked because the dialog may be dismissed while submit is still
                // running.
                if (success && remarkData != null) {
                    String editContent = contentEdit.getText().toString();
                    remarkData.applyContent(editContent);
                    submitRemark(remarkData.getRemarkContent(), loadingTemplate,
                            isSuccess -> dismissOnSuccess(isSuccess)
                    );
                }
            }

            private void dismissOnSuccess(boolean success) {
                if (success) {
                    SmartRemarkDialog.this.dismiss();
                }
            }
        });
    }

    private void onContentContainerClick(View view) {
        ClickTracker.onClick(view);
        showPhrasePopup(view);
    }

    private void onRecordClick(View view) {
        ClickTracker.onClick(view);
        startOrStopRecording();
    }

    private void onRecordSaveClick(View view) {
        ClickTracker.onClick(view);
        // Pauses an active take before the recording is finalized.
        if (recorder.hasContent()) {
            recorder.pauseRecording();
        }
        finishRecording();
    }

    private void onRecordCancelClick(View view) {
        ClickTracker.onClick(view);
        // Drops the recorder without saving; any earlier audioPath and audio items stay as they
        // were.
        releaseRecorder();
        showRecordIdle();
    }

    private void onPlayClick(View view) {
        ClickTracker.onClick(view);
        togglePlayback(getActivity());
    }

    private void onDeleteRecordClick(View view) {
        ClickTracker.onClick(view);
        clearRecord();
    }

    /**
     * Asks the recorder to load its take asynchronously; on success its title becomes audioPath
     * and the remark's audio URL, and the player is rebuilt. The switch to the player panel below
     * happens at once, whatever the load result.
     */
    private void finishRecording() {
        if (recorder != null) {
            recorder.loadWithProgress(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        audioPath = recorder.getTitle();
                        remarkData.setAudioUrl(audioPath);
                        refreshAudioPlayer();
                    }
                }
            });
        }
        recordPreContainer.setVisibility(View.GONE);
        recordPlayContainer.setVisibility(View.VISIBLE);
        showRecordIdle();
    }

    /**
     * Creates the helper with listeners that swap the play button icon and push progress to the
     * UI, or reloads the existing helper with the current audioPath; both paths then show
     * duration, position and progress.
     */
    private void refreshAudioPlayer() {
        if (audioPlayHelper == null) {
            audioPlayHelper = new AudioPlayHelper(new PlayAudioListener() {
                @Override
                public void onPlayStart() {
                    recordPlayBtn.setBackground(SkinUtils.getDrawable(R.drawable.ls_comment_audio_play));
                }

                @Override
                public void onPlayMessage(String message) {
                    // The helper can be gone if the dialog state was reset while messages were
                    // still arriving.
                    if (audioPlayHelper != null) {
                        String time = formatTime(audioPlayHelper.getPosition());
                        updatePlayProgress(time, audioPlayHelper.getProgress());
                    }
                }

                @Override
                public void onPlayEnd(ePlayAudioActionType action) {
                    recordPlayBtn.setBackground(SkinUtils.getDrawable(R.drawable.ls_comment_audio_pause));
                }

                @Override
                public void onPlayStop() {
                }
            }, audioPath);
        } else {
            audioPlayHelper.loadAudio(audioPath);
        }
        String total = formatTime(audioPlayHelper.getDuration());
        String played = formatTime(audioPlayHelper.getPosition());
        updateAudioUi(total, played, audioPlayHelper.getProgress());
    }

    private void showPhrasePopup(View anchor) {
        // Vertical gap under the anchor, scaled from a width of 10 for the device.
        int bottom = SizeUtils.scaleWidth(10);
        if (phrasePopup == null) {
            phrasePopup = new RemarkPopup(getActivity(), new RemarkPopup.RemarkSelectListener() {
                @Override
                public void onRemarkSelected(String message) {
                    appendContent(message);
                }
            });
        }

        // Shifts the popup left by the amount it is wider than the anchor. Example: popup 600 and
        // anchor 400 give -200, so with START gravity the popup's right edge lines up with the
        // anchor's.
        int x_off = -(phrasePopup.popupWidth - anchor.getWidth());
        PopupWindowCompat.showAsDropDown(phrasePopup, anchor, x_off, bottom,
                Gravity.START);
    }

    /**
     * Adds a selected phrase to the end of the current text, but only while the result stays
     * within 1000 characters. Example: 990 existing plus 20 new is 1010, so a toast shows and the
     * text is left unchanged.
     */
    private void appendContent(String text) {
        String content = contentEdit.getText().toString();
        content = content + text;
        if (content.length() > 1000) {
            String tips = SkinUtils.getString(R.string.descrip_zscgxz);
            ToastUtils.makeToast(getActivity(), tips, Toast.LENGTH_SHORT).show();
            return;
        }

        remarkData.getRemarkContent().content = content;
        contentEdit.setText(content);
    }

    /**
     * With loadTemplate true, the request is built from student ids, student id, attend type and
     * the all-remark flag, and the content is added; otherwise it carries hasUpdTemplate and the
     * content is updated. The same flag goes to the service call.
     */
    public void submitRemark(
            LectureRemarkContent remark,
            boolean loadTemplate,
            BooleanFinishListener listener
    ) {
        SLectureRemarkContentArgu content = new SLectureRemarkContentArgu();
        SLectureRemarkArgu remarkArgu;
        if (loadTemplate) {
            remarkArgu = new SLectureRemarkArgu(remark.studentIds, remark.studentId,
                    remark.attendType, remark.isHasAllRemark
            );
            content.addFromContent(remark);
        } else {
            remarkArgu = new SLectureRemarkArgu(remark.hasUpdTemplate);
            content.updateFromContent(remark);
        }
        remarkArgu.setRecord(content);

        ServiceRegistry.evaluateService.submitLectureRemark(remarkArgu, loadTemplate,
                new ResponseCallback<SLectureRemarkSubmitResponse>() {
                    @Override
                    public void onResult(SLectureRemarkSubmitResponse result, Exception e) {
                        // A null result counts as failure without asking the error handler; the
                        // listener is called exactly once for each response.
                        boolean b = result != null && ErrorHandler.handleErrorInActivity(result, e, "");
                        if (b) {
                            listener.onFinish(true);
                        } else {
                            listener.onFinish(false);
                        }
                    }
                });
    }

    public void updatePlayProgress(String elapsed, int progress) {
        playTimeTv.setText(elapsed);
        playSeekBar.setProgress(progress);
    }

    /**
     * While playing this pauses; otherwise it calls rewind on the helper. Without a helper, a
     * download-failure toast is shown.
     */
    public void togglePlayback(BaseActivity context) {
        if (audioPlayHelper != null) {
            if (audioPlayHelper.isPlaying()) {
                audioPlayHelper.pausePlayback();
            } else {
                audioPlayHelper.rewind();
            }
        } else {
            String tips = SkinUtils.getString(R.string.message_tst_download_record_fail);
            ToastUtils.makeToast(context, tips, Toast.LENGTH_SHORT).show();
            LSLogUtils.d("mPlayHelper == null");
        }
    }

    /**
     * The first tap creates a recorder for a new UUID-named file in the app audio directory and
     * starts it. Later taps pause a recorder that has content and show the paused controls, or
     * restart one that has none.
     */
    public void startOrStopRecording() {
        if (recorder == null) {
            showRecording();
            String filename = "audio_" + UUID.randomUUID().toString() +
                    PauseablePageRecorder.fileSuffix;
            String dir = AppBootstrap.appRuntime.audioDir;
            // This local path shadows the field; the field is set only after finishRecording loads
            // the take.
            String audioPath = dir + filename;
            recorder = new PauseablePageRecorder(getActivity(), audioPath, this, false, 1);
            recorder.startRecording(0, null);
        } else {
            if (recorder.hasContent()) {
                recorder.pauseRecording();
                resetRecordingUi();
            } else {
                showRecording();
                recorder.startRecording(0, null);
            }
        }
    }

    /**
     * Turns a 0 to 100 percentage into milliseconds and repositions without autoplay. Example: a
     * 80000 ms clip at progress 25 gives 80000 * 25 / 100 = 20000 ms.
     */
    public void seekAudio(SeekBar seekBar, int progress) {
        if (audioPlayHelper == null) {
            return;
        }
        int total = audioPlayHelper.getDuration();
        int seek = total * progress / 100;
        boolean autoPlay = false;
        audioPlayHelper.configurePlayback(seek, total, autoPlay);
        // The icon follows whether the helper is still playing after the reposition.
        int resId = audioPlayHelper.isPlaying() ?
                R.drawable.ls_comment_audio_play : R.drawable.ls_comment_audio_pause;
        Drawable img = SkinUtils.getDrawable(resId);
        recordPlayBtn.setBackground(img);
    }

    public void updateAudioUi(String total, String played, int progress) {
        totalTimeTv.setText(total);
        playTimeTv.setText(played);
        playSeekBar.setProgress(progress);
    }

    /**
     * Stops playback, empties the remark's audio items, drops the recorder and clears audioPath,
     * then shows the record controls again; the helper itself is kept for reuse.
     */
    public void clearRecord() {
        if (audioPlayHelper != null &&
                audioPlayHelper.isPlaying()) {
            audioPlayHelper.resetPlayback();
        }
        remarkData.getAudioItems().clear();
        releaseRecorder();
        audioPath = "";
        recordPreContainer.setVisibility(View.VISIBLE);
        recordPlayContainer.setVisibility(View.GONE);
    }

    /**
     * Shows the paused state with save and cancel, sets recording to false and rebinds the vdoing
     * list so the stars accept taps again.
     */
    public void resetRecordingUi() {
        recordStateTv.setText(SkinUtils.getString(R.string.button_jxly));
        recordImg.setBackground(SkinUtils.getDrawable(R.drawable.alivc_playstate_play));
        recordAnim.stop();
        recordSaveBtn.setVisibility(View.VISIBLE);
        recordCancelBtn.setVisibility(View.VISIBLE);
        recording = false;
        vdoingBinder.notifyDataChanged();
    }

    public void stopPlayback() {
        if (audioPlayHelper != null && audioPlayHelper.isPlaying()) {
            audioPlayHelper.resetPlayback();
        }
    }

    public void showRecordIdle() {
        recordStateTv.setText(SkinUtils.getString(R.string.button_l_yin));
        recordImg.setBackground(SkinUtils.getDrawable(R.drawable.work_icon_record));
        recordSaveBtn.setVisibility(View.GONE);
        recordCancelBtn.setVisibility(View.GONE);
    }

    /**
     * The recorder's stopPlayback is called only when it has content, but the reference is always
     * dropped, so the next record tap starts a new file.
     */
    public void releaseRecorder() {
        if (recorder != null && recorder.hasContent()) {
            recorder.stopPlayback();
        }
        recorder = null;
    }

    public void showRecording() {
        recordStateTv.setText(SkinUtils.getString(R.string.description_zzly));
        recordImg.setBackground(recordAnim);
        recordAnim.start();
        recordSaveBtn.setVisibility(View.GONE);
        recordCancelBtn.setVisibility(View.GONE);
        recording = true;
        vdoingBinder.notifyDataChanged();
    }

    /**
     * Rounds to the nearest second, then formats as mm:ss without capping minutes. Examples: 59499
     * ms gives "00:59", 59500 ms gives "01:00", 3725000 ms gives "62:05", and -600 ms rounds to -1
     * and gives an empty string.
     */
    public String formatTime(int milliseconds) {
        float sec = milliseconds / 1000f;
        int seconds = Math.round(sec);
        if (seconds < 0) {
            return "";
        }
        if (seconds < 60) {
            return String.format("00:%s", padTwo(seconds));
        }
        int min = seconds / 60;
        int sec2 = seconds % 60;
        return String.format("%s:%s", padTwo(min), padTwo(sec2));
    }

    /**
     * Prefixes a zero below 10, so 5 becomes "05" and 12 stays "12".
     */
    public String padTwo(int number) {
        String s = String.valueOf(number);
        if (number < 10) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * The dialog passes itself to the recorder as the event sink; these callbacks deliberately do
     * nothing.
     */
    @Override
    public void onLoop(boolean autoLoop) {
    }

    @Override
    public void onAutoPlayChanged(boolean playing) {
    }

    @Override
    public void onIndexChanged(int index) {
    }

    @Override
    public void onRepeatChanged(int hintType) {
    }

    /**
     * Star ratings are locked while a recording is in progress.
     */
    public boolean canSetRating() {
        return !recording;
    }

    /**
     * Writes the student key, student name and lecture id into the content, refreshes the vdoing
     * list and the text, and fetches the first audio item for playback. The video and image lists
     * are then rebuilt from the student's media files on every call, replacing whatever the loaded
     * content held.
     */
    public void fillContent() {
        LectureRemarkContent remark = remarkData.getRemarkContent();
        remark.studentId = student.key;
        remark.studentName = student.defaultName;
        remark.lectureId = lectureId;
        vdoingBinder.refresh();
        String content = remarkData.getRemarkContent().content;
        contentEdit.setText(content);
        List<MediaItem> audioItems = remarkData.getAudioItems();
        // Only the first audio item is used; the player panel is shown once its download succeeds.
        if (audioItems.size() > 0) {
            MediaItem item = audioItems.get(0);
            downloadMedia(item.mediaUrl, new PairCallback<Boolean, String>() {
                @Override
                public void onResult(Boolean result, String localPath) {
                    if (result) {
                        audioPath = localPath;
                        refreshAudioPlayer();
                        recordPreContainer.setVisibility(View.GONE);
                        recordPlayContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        List<MediaItem> videoItems = remarkData.getVideoItems();
        List<MediaItem> imageItems = remarkData.getImageItems();
        videoItems.clear();
        imageItems.clear();
        if (student.items != null && student.items.size() > 0) {
            for (MediaFile mediaFile : student.items) {
                // Any type other than exactly "video" becomes an image item built from the file's
                // display path.
                if (mediaFile.type.equals("video")) {
                    videoItems.add(new MediaItem("", mediaFile.coverPath, mediaFile.backupPath, "video"));
                } else {
                    imageItems.add(new MediaItem("", mediaFile.getDisplayPath(), "image"));
                }
            }
        }
        imageBinder.refresh();
    }

    /**
     * Queues the download at priority and forwards the success flag and the result's local path to
     * the callback.
     */
    private void downloadMedia(String url, PairCallback<Boolean, String> callback) {
        AppBootstrap.storageManager.download(url, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean success, DownloadResult result) {
                callback.onResult(success, result.path);
            }
        });
    }
}
