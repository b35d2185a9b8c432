package com.quanevan.tyty.inst.ui.word;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.Word;

import java.io.IOException;

/**
 * One word of a word gate: the word, its phonetic, its meaning and the example sentence with its
 * meaning. Tapping the word plays its audio; a new word may start its audio at once.
 */
public class WordDetailView extends LinearLayout {

    private BaseActivity activity;
    private TextView wordText;
    private TextView phoneticText;
    private TextView chineseText;
    private TextView sampleText;
    private TextView sampleChineseText;
    private Word word;
    private MediaPlayer player;

    public WordDetailView(Context context) {
        this(context, null);
    }

    public WordDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        wordText = addText(context);
        phoneticText = addText(context);
        chineseText = addText(context);
        sampleText = addText(context);
        sampleChineseText = addText(context);
        wordText.setOnClickListener(v -> playAudio());
    }

    private TextView addText(Context context) {
        TextView view = new TextView(context);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the word; with autoPlay its audio starts at once. Empty parts are hidden.
     */
    public void setmWord(Word word, boolean autoPlay) {
        stopAudio();
        this.word = word;
        setText(wordText, word.word);
        setText(phoneticText, word.phonetic);
        setText(chineseText, TextUtils.isEmpty(word.chinese) ? word.oneLineChinese : word.chinese);
        setText(sampleText, word.sample);
        setText(sampleChineseText, word.sampleChinese);
        if (autoPlay) {
            playAudio();
        }
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void playAudio() {
        stopAudio();
        if (word == null || TextUtils.isEmpty(word.audio)) {
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> stopAudio());
        try {
            player.setDataSource(word.audio);
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            stopAudio();
        }
    }

    public void stopAudio() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void release() {
        stopAudio();
        word = null;
        activity = null;
    }
}
