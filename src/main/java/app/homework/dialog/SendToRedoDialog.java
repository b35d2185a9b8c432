/*
 * Dialog that shows a redo reason as text and recorded audio and, for a teacher with a lesson id,
 * lets them send the task back for redo. onCreate finds the views and then calls bindViews, which
 * sets up playback and decides which controls are shown. Audio comes either as a direct path in
 * audioUrl, or from fallbackAudioUrl, which is downloaded first. Recording a new reason goes
 * through PressToSpeakListener and comes back in onRecordFinished, which replaces audioUrl. On
 * confirm, submitRedo uploads any audio before calling redoTask, then notifies ResultListener and
 * dismisses. Without a lesson id the dialog is view-only and confirm only closes it.
 */
package app.homework.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.player.PlaybackInfo;
import app.player.Player;
import app.player.PlayerBinder;
import app.player.PlayerCore;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper;

import download2.ResultCallback;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.helper.ViewStyleHelper;
import app.audio3.PressToSpeakListener;
import app.audio3.RecordingListener;
import app.download3.DownloadResult;

public class SendToRedoDialog extends CommonDialog implements PlayerCore, RecordingListener {

    /**
     * onResult is called after a successful redo request, with the uploaded audio URL or null and
     * the reason text; onRecorded(true) is called each time playback starts.
     */
    public interface ResultListener {
        public void onResult(boolean redo, String audioPath, String result);

        void onRecorded(boolean flag);
    }

    /**
     * An empty or null lessonId makes the dialog view-only: the text is not editable, no recording
     * buttons appear, and confirm only dismisses.
     */
    private String lessonId;
    private String answerText;
    /**
     * The playable path that submitRedo uploads; a download or a new recording replaces it, and
     * the again button clears it to "".
     */
    private String audioUrl;
    /**
     * Downloaded only when audioUrl is empty at bind time; the downloaded local path then becomes
     * audioUrl.
     */
    private String fallbackAudioUrl;
    private String submitTime;
    private String title;

    private ResultListener resultListener;

    /**
     * Null until some audio is available; a new instance is made for each downloaded or recorded
     * file.
     */
    AudioPlayHelper audioPlayer;

    public SendToRedoDialog(BaseActivity activity, String lessonId, String answerText, String fallbackAudioUrl, String audioUrl, String submitTime, ResultListener resultListener) {
        super(activity);
        this.lessonId = lessonId;
        this.answerText = answerText;
        this.audioUrl = audioUrl;
        this.submitTime = submitTime;
        this.fallbackAudioUrl = fallbackAudioUrl;
        this.resultListener = resultListener;
    }

    private TextView messageText;

    private TextView textReasonLabel;
    private TextView audioReasonLabel;

    private EditText reasonEdit;
    private ColorFiltButton redoButton;
    private ColorFiltButton againButton;

    /**
     * Disables nothing itself but re-enables the play button when the download ends, whatever the
     * result. Only a successful download sets audioUrl to the local file, builds the player and
     * switches the buttons to the has-audio state.
     */
    private void downloadAudio(String url){
        getActivity().showLoadingOnUi();
        ResultCallback<DownloadResult> callback = new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean success, DownloadResult result) {
                getActivity().dismissLoading();
                ViewStyleHelper.setViewEnabledState(playAudioButton, true);
                if(success){
                    audioUrl = result.path;
                    audioPlayer = new AudioPlayHelper(playAudioButton, durationView, audioUrl, R.drawable.ls_voice_shape_three, R.drawable.animate_audio_playing_new);
                    updateButtons(true, !TextUtils.isEmpty(lessonId));
                }
            }
        };
        AppBootstrap.storageManager.download(url, eDownloadQuene.priority, null, null, callback);
    }

    /**
     * Example: for a teacher with hasAudio false and hasLesson true, the record button shows while
     * the again button, the play button and the duration are hidden; once audio exists, the again
     * button replaces the record button.
     */
    private void updateButtons(boolean hasAudio, boolean hasLesson){
        redoButton.setVisibility(AppBootstrap.userSession.isTeacher() && !hasAudio && hasLesson ? View.VISIBLE : View.GONE);
        againButton.setVisibility(AppBootstrap.userSession.isTeacher() && hasAudio && hasLesson ? View.VISIBLE : View.GONE);
        playAudioButton.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        durationView.setVisibility(!hasAudio ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRecordFinished(String audioPath) {

        if(TextUtils.isEmpty(audioPath))return;

        audioUrl = audioPath;
        audioPlayer = new AudioPlayHelper(playAudioButton, durationView, audioPath, R.drawable.ls_voice_shape_three, R.drawable.animate_audio_playing_new);
        updateButtons(true, !TextUtils.isEmpty(lessonId));
    }

    /**
     * Needs every view from onCreate to have been found already, because it writes to them
     * directly.
     */
    private void bindViews() {

        if(!TextUtils.isEmpty(answerText)){
            reasonEdit.setText(answerText);
        }
        else{
            // With no answer text, a placeholder string is shown as the hint when there is no
            // lesson id, and an empty hint when there is one.
            reasonEdit.setHint(TextUtils.isEmpty(lessonId) ? SkinUtils.getString(R.string.description_wu): "");
        }



        if (!TextUtils.isEmpty(audioUrl)) {
            audioPlayer = new AudioPlayHelper(playAudioButton, durationView, audioUrl, R.drawable.ls_voice_shape_three, R.drawable.animate_audio_playing_new);
        }
        else if(!TextUtils.isEmpty(fallbackAudioUrl)){
            // Playback stays disabled until downloadAudio finishes and turns the button back on.
            ViewStyleHelper.setViewEnabledState(playAudioButton, false);
            downloadAudio(fallbackAudioUrl);
        }

        playAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // A tap while playing resets playback; otherwise it tells the listener and plays
                // from the beginning. Nothing happens while no player exists.
                if(audioPlayer!=null){
                    if(audioPlayer.isPlaying()){
                        audioPlayer.resetPlayback();
                    }
                    else{
                        if(resultListener!=null)resultListener.onRecorded(true);
                        audioPlayer.playFromStart();
                    }
                }
            }
        });

        // Whether audio is expected is decided by the URLs, not by whether the download has
        // finished yet.
        boolean showRecord = !TextUtils.isEmpty(audioUrl) || !TextUtils.isEmpty(fallbackAudioUrl);
        boolean showText = !TextUtils.isEmpty(lessonId);

        if(AppBootstrap.userSession.isTeacher()) {

            messageText.setVisibility(showText ? View.VISIBLE : View.GONE);
            if(!showText){
                // Removing the key listener makes the reason field read-only when there is no
                // lesson to send back.
                reasonEdit.setKeyListener(null);
            }

                if(!TextUtils.isEmpty(submitTime)) {
                    messageText.setText(DateUtils.dateTimeSecondFormatter.formatDateShort(submitTime));
                }

                againButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // Clearing both URLs means a later confirm sends no audio unless a new
                        // recording is made, and the record button takes the place of the play
                        // button.
                        fallbackAudioUrl = "";
                        audioUrl = "";
                        updateButtons(false, showText);
                    }
                });

                // The dialog is the recording listener here, so a finished recording arrives in
                // onRecordFinished.
                redoButton.setOnTouchListener(new PressToSpeakListener(getActivity(), recordingContainer, recordingHint, micImage, this));

        } else {
            reasonEdit.setKeyListener(null);
        }

        // isRead is true only for a teacher with a lesson, which selects the labels that ask for
        // input rather than the ones that only describe.
        updateReasonLabels((showText && AppBootstrap.userSession.isTeacher()) ? true : false, showRecord);
        updateButtons(showRecord, showText);

    }


    /**
     * The audio label is shown when input is requested or audio exists; both labels switch between
     * prompt text and descriptive text according to isRead.
     */
    private void updateReasonLabels(boolean isRead, boolean showRecord){

        audioReasonLabel.setVisibility( isRead || showRecord ? View.VISIBLE : View.GONE);

        SkinUtils.setText(textReasonLabel,isRead ?
                R.string.description_input_redo_reason : R.string.description_text_reason);

        SkinUtils.setText(audioReasonLabel,isRead ?
                R.string.description_record_redo_reason : R.string.description_audio_reason);
    }


    public void setDialogTitle(String title){
        this.title = title;
    }

    private ImageView playAudioButton;
    private TextView durationView;

    private LinearLayout recordingContainer;
    private TextView recordingHint;
    private ImageView micImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);

        // A title set through setDialogTitle before show replaces the default title.
        setTitleText(TextUtils.isEmpty(title) ?SkinUtils.getString(R.string.title_check_redo_reason) : title);
        inflateContent(R.layout.dialog_send_to_redo);

        ViewStyleHelper.setupDialogWindowDefault(this);

        // Back and outside taps cannot close the dialog, so it closes only through its buttons or
        // a finished submit.
        setCancelable(false);
        setButtonMode(false);

        messageText = (TextView) findView(R.id.send_2_redo_message);

        textReasonLabel = (TextView) findView(R.id.input_text_send_redo_reason_tv);

        audioReasonLabel = (TextView) findView(R.id.input_audio_redo_reason_tv);

        reasonEdit = (EditText) findView(R.id.send_2_redo_reason);

        redoButton = (ColorFiltButton) findView(R.id.set_redo_reason_btn);
        againButton = (ColorFiltButton) findView(R.id.set_redo_reason_again_btn);

        playAudioButton = (ImageView) findView(R.id.redo_play_audio_btn);
        durationView = (TextView) findView(R.id.redo_audio_duration_tv);

        recordingContainer = (LinearLayout) findView(R.id.common_recording_container);
        recordingHint = (TextView) findView(R.id.common_recording_hint);
        micImage = (ImageView) findView(R.id.common_mic_image);

        bindViews();

        // The cancel button exists only for a teacher with a lesson, and it stops playback before
        // closing.
        if(AppBootstrap.userSession.isTeacher() && !TextUtils.isEmpty(lessonId)) {
            setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ClickTracker.onClick(v);
                    if(audioPlayer!=null && audioPlayer.isPlaying()){
                        audioPlayer.resetPlayback();
                    }
                    dismiss();
                }
            });
        }
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                if(audioPlayer!=null && audioPlayer.isPlaying()){
                    audioPlayer.resetPlayback();
                }

                // The reason text is read from the field only at confirm time, so edits up to the
                // last moment are sent.
                if(TextUtils.isEmpty(lessonId)) {
                    dismiss();
                } else {

                    answerText = reasonEdit.getText().toString();
                    submitRedo(audioUrl);
                }
            }
        });
    }



    /**
     * With audio, the file is uploaded under a percent progress dialog and redoTask gets the
     * uploaded URL; if the upload fails, a toast is shown and the dialog stays open. Without
     * audio, redoTask gets null. In both paths the listener is notified and the dialog dismissed
     * only when ErrorHandler.handleResponse returns true.
     */
    private void submitRedo(String audioPath) {



        if(!TextUtils.isEmpty(audioPath)){

            ShowPercentProgress progress = new ShowPercentProgress(getActivity());
            progress.showProgress();
            ServiceRegistry.uploadService.uploadAudio(audioPath, progress.getProgressUpdater(), new ResultCallback<String>() {
                @Override
                public void onResult(boolean success, String uploadedUrl) {
                    progress.dismissProgress();
                    if (success) {
                        ServiceRegistry.commentService.redoTask(lessonId, answerText, uploadedUrl, new ResponseCallback<ServiceResponse>() {
                            @Override
                            public void onResult(ServiceResponse clsAnswerCommentResult, Exception e) {

                                if (ErrorHandler.handleResponse(getActivity(), clsAnswerCommentResult, e, SkinUtils.getString(R.string.message_tst_send_back_redo), true, true)) {

                                    if(resultListener!=null)resultListener.onResult(true, uploadedUrl, answerText);
                                    dismiss();

                                }
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), SkinUtils.getString(R.string.message_tst_upload_audio_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        else {
            ServiceRegistry.commentService.redoTask(lessonId, answerText, null, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception e) {
                    if (ErrorHandler.handleResponse(getActivity(), response, e, SkinUtils.getString(R.string.message_tst_send_back_redo), true, true)) {
                        if(resultListener!=null)resultListener.onResult(true, null, answerText);
                        dismiss();

                    }
                }
            });
        }
    }

    /**
     * Opens the editable form for a lesson: the given audio path is used directly as audioUrl and
     * nothing is downloaded.
     */
    public static void showText(BaseActivity activity, String title, String lessonId, String submitTime, String answer, String audioPath, ResultListener resultListener){
        SendToRedoDialog dialog = new SendToRedoDialog(activity, lessonId, answer, "" ,audioPath , submitTime, resultListener);
        dialog.setDialogTitle(title);
        dialog.show();
    }

    /**
     * Opens the view-only form: the lesson id is null and the audio is downloaded from the
     * fallback path before it can play.
     */
    public static void showAudio(BaseActivity activity, String title, String submitTime, String answerText, String fallbackAudioPath, ResultListener resultListener){
        SendToRedoDialog dialog = new SendToRedoDialog(activity, null, answerText, fallbackAudioPath, "" , submitTime, resultListener);
        dialog.setDialogTitle(title);
        dialog.show();
    }


    /**
     * Player state callbacks are not acted on; attach only registers this dialog with the player
     * through PlayerBinder.
     */
    @Override
    public String getName2() {
        return null;
    }

    @Override
    public void onStateChanged(int i, ePlayerStatus ePlayerStatus, PlaybackInfo playbackInfo) {


    }

    @Override
    public void attach(Player player) {
        PlayerBinder.bind(this, player);
    }

    /**
     * Only a finished recording matters to the dialog; start, cancel and stop events are ignored.
     */
    @Override
    public void onRecordStart2() {
    }

    @Override
    public void onRecordCancel() {
    }

    public void onRecordStop() {

    }

    // The names the review panels call the dialogs above by.



}
