/*
 * Shows one word's detail screen (spelling, phonetic, meaning, photo, sample sentence and
 * translation) and lets the user play its audio and toggle its collected and mastered ("grasp")
 * state through libraryService. onCreate reads the Word and flags from the Intent, initView binds
 * the views and starts both audio downloads, and loadWordStatus asks the server for the current
 * state. updateStateViews writes that state into the shared word field and the button images, and
 * it is the only place that makes the collect and grasp buttons clickable again. Audio files are
 * downloaded through storageManager before playing, and starting one player stops the other. In
 * study mode, marking the word as mastered returns the new state to the caller and closes the
 * screen.
 */
package com.quanevan.tyty.inst.ui.memorizeWords.wordDetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.Word;
import com.quanevan.service.social.model.eWordListType;
import com.quanevan.service.user.model.TodayStudyWordResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper;
import com.quanevan.tyty.inst.ui.homework.custom.NoOpPlayListener;

import app.download3.DownloadResult;
import app.helper.SpanHelper;
import app.helper.StringUtils2;
import app.helper.ViewStyleHelper;
import app.imageload.ImageUtils;
import app.imageload.LoadCallback;
import app.proficient.ProficientTipDialog;
import app.tips.ProficientTipPrefs;
import app.util.ToastUtils;
import callback.PairCallback;
import download2.ResultCallback;
import tracking.ClickTracker;
import resource.SkinUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class WordDetailPreviewActivity extends BaseActivity {

    /**
     * The word being shown. Its hasCollect and hasGrasp flags are changed in place by
     * updateStateViews, and the toggle methods read them to choose between the add and delete
     * requests.
     */
    private Word word;

    // 精熟
    private ColorFiltImageView graspButton;
    private ColorFiltImageView collectButton;

    private TextView wordText;
    private TextView phoneticText;
    private TextView sampleText;

    private ImageView phoneticPlayImage;
    private ImageView lijuPlayImage;

    /**
     * Both players are created lazily on the first successful download of their audio and are
     * reset in onDestroy.
     */
    private AudioPlayHelper phoneticPlayer;
    private AudioPlayHelper sampleAudioPlayer;

    /**
     * Read from the "Study" extra. start never sets that extra, so a screen opened through start
     * always has this false.
     */
    private boolean studyMode;

    /**
     * When true, initView hides the ll_option container.
     */
    protected boolean hideOptionButton;

    /**
     * The key "hindOptionButton" must match the key onCreate reads, or the flag silently falls
     * back to false.
     */
    public static void start(BaseActivity baseActivity, Word word, boolean hideOptionButton) {
        Intent intent = new Intent(baseActivity, WordDetailPreviewActivity.class);
        intent.putExtra("word", word);
        intent.putExtra("hindOptionButton", hideOptionButton);
        baseActivity.startActivity(intent);
    }


    private boolean isStudyMode() {
        return studyMode;
    }

    /**
     * Only the confirm button gets the listener; cancel passes null, and the close button is
     * hidden, so the user must pick one of the two buttons.
     */
    private void showConfirmDialog(String description, MessageDialog.ClickListener clickListener) {
        MessageDialog d = new MessageDialog(this);
        d.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        d.setFixedWidth(true);
        d.setFixedWidthDp(580);
        d.setContentText(description);
        d.addButton(SkinUtils.getString(R.string.button_q_xiao), null);
        d.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), clickListener);
        d.setHideCloseBtn(true);
        d.show();
    }


    /**
     * Shown before marking a word as mastered. A click on the tip dialog dismisses it and then
     * sends the grasp request.
     */
    private void showMarkGraspDialog() {

        final ProficientTipDialog tipDialog = new ProficientTipDialog(this);
        tipDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                tipDialog.dismiss();
                toggleGrasp();
            }
        });
        tipDialog.show();
    }

    /**
     * An empty sample gives an empty span. When tense forms exist, they are passed with the theme
     * color and the detail flag to SpanHelper.styleWordsIgnoreCase; the flag is true while the
     * sample audio plays and false otherwise.
     */
    private SpannableString buildSampleText(boolean detail) {
        if (StringUtils2.isEmpty(word.sample)) {
            return SpannableString.valueOf("");
        } else {
            if (word.tenses != null && word.tenses.length > 0) {
                SpanHelper helper = new SpanHelper();
                return helper.styleWordsIgnoreCase(word.sample, SkinUtils.getColor(R.color.ls_color_theme), detail, word.tenses);
            } else {
                return SpannableString.valueOf(word.sample);
            }
        }
    }

    /**
     * Disables the button until handleCollectResult runs. Removal sends only the word text, while
     * adding sends the whole Word object.
     */
    private void toggleCollect() {
        showLoadingOnUi();
        collectButton.setClickable(false);

        if (word.hasCollect) {
            ServiceRegistry.libraryService.deleteFromCollect(Arrays.asList(word.word), new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse dto, Exception error) {
                    handleCollectResult(dto, error);
                }
            });
        } else {
            ServiceRegistry.libraryService.addToCollect(Arrays.asList(word), new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse dto, Exception error) {
                    handleCollectResult(dto, error);
                }
            });
        }
    }

    /**
     * Same pattern as toggleCollect. In study mode, a successful add skips handleGraspResult and
     * ends the screen instead.
     */
    private void toggleGrasp() {
        showLoadingOnUi();
        graspButton.setClickable(false);

        if (word.hasGrasp) {
            ServiceRegistry.libraryService.deleteFromGrasp(Arrays.asList(word.word), new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse dto, Exception error) {
                    handleGraspResult(dto, error);
                }
            });
        } else {
            ServiceRegistry.libraryService.addToGrasp(Arrays.asList(word), new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse ctrl, Exception e) {
                    if (isStudyMode()) {
                        if (ErrorHandler.handleResponse(null, ctrl, e, "", false, true)) {

                            dismissLoading();;
                            getWord().hasGrasp = true;
                            Intent intent = new Intent();
                            if (getWord() != null) {
                                intent.putExtra("hasCollect", getWord().hasCollect);
                                intent.putExtra("hasGrasp", getWord().hasGrasp);
                            }
                            // Result code 17 tells the caller that the word was marked as
                            // mastered; the extras carry the updated collect and grasp flags.
                            setResult(17, intent);
                            finish();

                        } else {
                            graspButton.setClickable(true);
                            dismissLoading();
                        }
                    } else {
                        handleGraspResult(ctrl, e);
                    }

                }
            });
        }

    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        finish();
    }

    private void onCollectClick(View v) {
        ClickTracker.onClick(v);
        toggleCollect();
    }

    /**
     * An already mastered word asks for confirmation before removal and records in
     * ProficientTipPrefs that this confirmation was shown. Otherwise the mastery tip dialog is
     * shown.
     */
    private void onGraspClick(View v) {
        ClickTracker.onClick(v);
        if (word.hasGrasp) {

            showConfirmDialog(SkinUtils.getString(R.string.tips_qxbjsc), new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    ProficientTipPrefs.getInstance().setCancelShuDialogShown(true);;
                    toggleGrasp();
                }
            });
        } else {

            showMarkGraspDialog();
        }
    }

    private void onPhoneticPlayClick(View v) {
        ClickTracker.onClick(v);
        loadAudio(false);
    }

    /**
     * word.hasCollect still holds the old state here, so it picks the message and is then
     * inverted. For example, with hasCollect false, a successful add shows the "added" text and
     * sets the flag to true. Event 170 with the list type is posted only on success, while the
     * button and the loading view are restored in every case.
     */
    private void handleCollectResult(ServiceResponse ctrl, Exception e) {
        if (ErrorHandler.handleResponse(null, ctrl, e, "", false, true)) {
            String msg = SkinUtils.getString(word.hasCollect ? R.string.description_word_yqxsc : R.string.description_word_ysczscb);
            ToastUtils.showLongToast(this, msg);

            updateStateViews(!word.hasCollect, word.hasGrasp);
            AppBootstrap.appRuntime.eventBus.post(170, eWordListType.lexiconCollect.toString());
        }

        collectButton.setClickable(true);
        dismissLoading();

    }

    /**
     * Mirrors handleCollectResult for the mastered flag and the lexiconGrasp list type.
     */
    private void handleGraspResult(ServiceResponse ctrl, Exception e) {
        if (ErrorHandler.handleResponse(null, ctrl, e, "", false, true)) {
            String msg = SkinUtils.getString(word.hasGrasp ? R.string.description_word_yqxbs : R.string.description_word_dcybs);
            ToastUtils.showLongToast(this, msg);

            updateStateViews(word.hasCollect, !word.hasGrasp);
            AppBootstrap.appRuntime.eventBus.post(170, eWordListType.lexiconGrasp.toString());
        }

        graspButton.setClickable(true);
        dismissLoading();
    }

    /**
     * The player is built once around lijuPlayImage, with a listener attached only at creation.
     * Later calls reset it and load the new path. While playing, the sample text turns to the
     * theme color with detail styling; on stop it returns to black and plain styling.
     */
    private void playSampleAudio(String audioUrl) {
        if (sampleAudioPlayer != null) {
            sampleAudioPlayer.resetPlayback();
        }

        if (sampleAudioPlayer == null) {
            sampleAudioPlayer = new AudioPlayHelper(lijuPlayImage, null, audioUrl,
                    R.drawable.ls_word_gre_play_3, R.drawable.animate_audio_playing_word2);
            sampleAudioPlayer.setListener(new NoOpPlayListener() {
                @Override
                public void onPlayMessage(String msgId) {
                    if (sampleAudioPlayer.isPlaying()) {
                        sampleText.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));

                        SpannableString spannableString = buildSampleText(true);
                        sampleText.setText(spannableString);
                    }
                }

                @Override
                public void onPlayStop() {
                    sampleText.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                    sampleText.setText(buildSampleText(false));
                }
            });
        }

        sampleAudioPlayer.loadAudio(audioUrl);

        if (sampleAudioPlayer != null) {
            sampleAudioPlayer.playFromStart();
        }
    }

    /**
     * Unlike the sample player, the listener here is replaced on every call, so onPlayStop sees
     * the current playSampleAudio value. With true, the end of the word audio starts the sample
     * download and playback, which chains the two clips.
     */
    private void playPhoneticAudio(String audioUrl, boolean playSampleAudio) {
        if (phoneticPlayer != null) {
            phoneticPlayer.resetPlayback();
        }

        if (phoneticPlayer == null) {
            phoneticPlayer = new AudioPlayHelper(phoneticPlayImage, null, audioUrl,
                    R.drawable.ls_word_gre_play_3, R.drawable.animate_audio_playing_word2);
        }

        phoneticPlayer.setListener(new NoOpPlayListener() {
            @Override
            public void onPlayMessage(String msgId) {
                if (phoneticPlayer.isPlaying()) {
                    wordText.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                    phoneticText.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                }
            }

            @Override
            public void onPlayStop() {
                wordText.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                phoneticText.setTextColor(SkinUtils.getColor(R.color.ls_color_light));

                if (playSampleAudio) {
                    loadSampleAudio(true);
                }
            }
        });

        phoneticPlayer.loadAudio(audioUrl);

        if (phoneticPlayer != null) {
            phoneticPlayer.playFromStart();
        }
    }

    /**
     * Stores the state in word when it exists, re-enables both buttons and swaps their images to
     * the selected or unselected drawable.
     */
    private void updateStateViews(boolean hasCollect, boolean hasGrasp) {
        if (word != null) {
            word.hasCollect = hasCollect;
            word.hasGrasp = hasGrasp;
        }

        collectButton.setClickable(true);
        graspButton.setClickable(true);

        collectButton.setImageDrawable(SkinUtils.getDrawable(hasCollect ? R.drawable.ls_word_collect : R.drawable.ls_word_collect_unselected));
        graspButton.setImageDrawable(SkinUtils.getDrawable(hasGrasp ? R.drawable.ls_word_skilled : R.drawable.ls_word_skilled_unselected));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail);

        Intent intent = getIntent();
        word = (Word) intent.getSerializableExtra("word");
        // The key is "Study" here, and "hindOptionButton" below must match start.
        studyMode = intent.getBooleanExtra("Study", false);
        hideOptionButton = intent.getBooleanExtra("hindOptionButton", false);

        // initView runs before loadWordStatus, because updateStateViews needs the button fields
        // that initView assigns.
        initView();
        loadWordStatus();
    }

    @Override
    protected void onDestroy() {
        if (phoneticPlayer != null) {
            phoneticPlayer.resetPlayback();
        }
        if (sampleAudioPlayer != null) {
            sampleAudioPlayer.resetPlayback();
        }
        super.onDestroy();
    }

    protected void initView() {
        // Set before any other view setup, so a hidden option bar is never shown.
        findViewById(R.id.ll_option).setVisibility(hideOptionButton ? View.GONE : View.VISIBLE);

        findViewById(R.id.words_list_back_btn).setOnClickListener(this::onBackClick);

        collectButton = findViewById(R.id.collect_button);
        collectButton.setOnClickListener(this::onCollectClick);

        graspButton = findViewById(R.id.shu_button);
        // The mastered button is hidden when the institution's extended config forbids manual
        // mastering.
        graspButton.setVisibility(AppBootstrap.userSession.institution.instExtendConfig.wordsCannotManualMastered ? View.GONE : View.VISIBLE);

        graspButton.setOnClickListener(this::onGraspClick);

        // setOnClickListener makes a view clickable, so these calls must come after it to keep
        // both buttons disabled until loadWordStatus delivers the state.
        collectButton.setClickable(false);
        graspButton.setClickable(false);


        ViewGroup clLeft = findViewById(R.id.cl_left);
        ViewStyleHelper.setRoundBackground(clLeft,
                SkinUtils.getColor(R.color.ls_color_white),
                AppBootstrap.appRuntime.dimenScaler.scaleX(28));

        ViewStyleHelper.setRoundBackground(findViewById(R.id.ll_right),
                SkinUtils.getColor(R.color.ls_color_white),
                AppBootstrap.appRuntime.dimenScaler.scaleX(28));

        RoundImageView photoImage = findViewById(R.id.photo_image);
        // A missing photo URL gets a rounded placeholder background. A failed load gets the same
        // fallback in onFinish.
        if (TextUtils.isEmpty(word.photourl)) {
            ViewStyleHelper.setRoundBackground(photoImage,
                    SkinUtils.getColor(R.color.ls_color_course_place_text),
                    AppBootstrap.appRuntime.dimenScaler.scaleX(32));
        } else {
            AppBootstrap.contentObserver.loadImage(word.photourl,
                    photoImage,
                    0,
                    new LoadCallback() {
                        @Override
                        public void onLoadStart() {
                            ImageUtils.discard(this);
                        }

                        @Override
                        public void onFinish(boolean s) {
                            if (s == false) {
                                ViewStyleHelper.setRoundBackground(photoImage,
                                        SkinUtils.getColor(R.color.ls_color_course_place_text),
                                        AppBootstrap.appRuntime.dimenScaler.scaleX(32));
                            }
                        }
                    });
        }

        wordText = findViewById(R.id.tv_word);
        wordText.setText(word.word);

        phoneticText = findViewById(R.id.tv_word_phonetic);
        phoneticText.setText(word.phonetic);

        // Posted so the width is read after layout has measured clLeft. For example, if clLeft is
        // 600 px wide and scaleX(132) gives 132, the phonetic text is capped at 468 px.
        clLeft.post(new Runnable() {
            @Override
            public void run() {
                int maxLength = clLeft.getWidth() - AppBootstrap.appRuntime.dimenScaler.scaleX(132);
                phoneticText.setMaxWidth(maxLength);
            }
        });

        TextView paraphraseText = findViewById(R.id.tv_paraphrase_tag);
        paraphraseText.setText(SkinUtils.getString(R.string.description_paraphrase) + ":");

        TextView lijuTagText = findViewById(R.id.tv_li_ju_tag);
        lijuTagText.setText(SkinUtils.getString(R.string.description_l_ju) + ":");

        TextView descriptionText = findViewById(R.id.tv_phonetic);
        descriptionText.setText(word.chinese);

        sampleText = findViewById(R.id.tv_liju);
        sampleText.setText(buildSampleText(false));

        TextView sampleDescriptionText = findViewById(R.id.tv_fanyi);
        sampleDescriptionText.setText(word.sampleChinese);

        phoneticPlayImage = findViewById(R.id.iv_phonetic_play);
        phoneticPlayImage.setOnClickListener(this::onPhoneticPlayClick);

        lijuPlayImage = findViewById(R.id.iv_liju_play);
        lijuPlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                loadSampleAudio(true);
            }
        });

        // On opening, the word audio is downloaded and played, and its end chains into the sample
        // audio. The sample download without play only decides whether the sample play icon stays
        // visible. Both downloads start at once.
        loadAudio(true);
        loadSampleAudio(false);
    }

    /**
     * Shows loading on the host activity, downloads on the priority queue, hides loading, then
     * passes the success flag and the downloaded path to the caller's callback.
     */
    private void downloadAudio(String url, PairCallback<Boolean, String> result){
        if (getHostActivity() != null) {
            getHostActivity().showLoadingOnUi();
        }

        AppBootstrap.storageManager.download(url, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean success, DownloadResult rt) {

                if (getHostActivity() != null) {
                    getHostActivity().dismissLoading();;
                }


                result.onResult(success, rt.path);
            }
        });

    }

    /**
     * Before playing, a running phonetic player is reset and its animation stopped, so only one
     * clip plays at a time. The sample play icon is shown only when the download succeeded,
     * whether or not it plays.
     */
    private void loadSampleAudio(boolean play){
        downloadAudio(word.sampleAudio, new PairCallback<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String path) {
                if (success && play) {
                    if (phoneticPlayer != null) {
                        if (phoneticPlayer.isPlaying()) {
                            phoneticPlayer.resetPlayback();
                            phoneticPlayer.stopAnimation();
                        }
                    }

                    playSampleAudio(path);
                }

                lijuPlayImage.setVisibility(success ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Mirrors loadSampleAudio: it stops a playing sample clip, plays the word audio and passes
     * playSampleAudio on, so the sample plays after it only when the caller asked for that. The
     * icon's visibility follows download success.
     */
    private void loadAudio(boolean playSampleAudio){
        downloadAudio(word.audio, new PairCallback<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String path) {
                if (success) {
                    if (sampleAudioPlayer != null) {
                        if (sampleAudioPlayer.isPlaying()) {
                            sampleAudioPlayer.resetPlayback();
                            sampleAudioPlayer.stopAnimation();
                        }
                    }

                    playPhoneticAudio(path, playSampleAudio);
                }

                phoneticPlayImage.setVisibility(success ? View.VISIBLE : View.GONE);
            }
        });
    }


    /**
     * Does nothing for a missing word or empty word text. The reply is matched by exact text
     * equality against the shown word, and only the first match is applied. On failure or no match
     * the buttons stay unclickable.
     */
    private void loadWordStatus() {
        if (word != null) {


            if (TextUtils.isEmpty(word.word)) {
                return;
            }

            ServiceRegistry.libraryService.queryWords(Arrays.asList(word.word), new ResponseCallback<TodayStudyWordResponse>() {
                @Override
                public void onResult(TodayStudyWordResponse ctrl, Exception e) {
                    if (ErrorHandler.handleResponse(null, ctrl, e, "", false, true)) {
                        if (ctrl.words != null) {
                            for (Word w : ctrl.words) {
                                if (TextUtils.equals(word.word, w.word)) {
                                    updateStateViews(w.hasCollect, w.hasGrasp);
                                    break;
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Read by the study-mode grasp callback to set the mastered flag and fill the result extras.
     */
    public Word getWord() {
        return word;
    }
}
