package com.quanevan.tyty.inst.ui.realdialogue;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.FileMessageBody;
import com.easemob.chat.MessageBody;

import java.io.File;
import java.io.IOException;

import app.speech2.ChatMessageItem;

/**
 * Plays the voice of one dialogue message when its bubble is tapped. Only one message plays at a
 * time: a tap on another bubble stops the one playing, and a tap on the playing bubble stops it.
 * The callback hears why a voice stopped.
 */
public class DialoguePlayClickListener implements View.OnClickListener {

    /** Why a voice stopped. */
    public enum PlayStatusType {
        PlayFinish,
        MySelfToPlayStop,
        OtherToPlaystop
    }

    /** Which screen the bubble is in. */
    public enum ChatModulesType {
        DialogueChat
    }

    private static DialoguePlayClickListener current;
    private static MediaPlayer player;
    private static boolean playEnabled = true;

    private final ChatMessageItem item;
    private final ImageView voiceView;
    private final ImageView unreadView;
    private final Activity activity;
    private final ChatModulesType modulesType;
    private DialoguePlayCallback callback;

    public DialoguePlayClickListener(ChatMessageItem item, ImageView voiceView, ImageView unreadView, NewMessageAdapter adapter, Activity activity, ChatModulesType modulesType) {
        this.item = item;
        this.voiceView = voiceView;
        this.unreadView = unreadView;
        this.activity = activity;
        this.modulesType = modulesType;
    }

    public void setCallback(DialoguePlayCallback callback) {
        this.callback = callback;
    }

    public static boolean isPlaying() {
        return player != null && current != null;
    }

    /** While disabled, taps play nothing. */
    public static void setPlayEnabled(boolean enabled) {
        playEnabled = enabled;
    }

    /** Stops the voice playing, if any, and tells its callback status. */
    public static void notifyStatus(PlayStatusType status) {
        if (current != null) {
            current.stop(status);
        }
    }

    @Override
    public void onClick(View v) {
        if (!playEnabled) return;
        if (current == this) {
            stop(PlayStatusType.MySelfToPlayStop);
            return;
        }
        notifyStatus(PlayStatusType.OtherToPlaystop);
        String source = voiceSource();
        if (TextUtils.isEmpty(source)) return;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(source);
            mediaPlayer.setOnCompletionListener(mp -> stop(PlayStatusType.PlayFinish));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            mediaPlayer.release();
            return;
        }
        player = mediaPlayer;
        current = this;
        if (unreadView != null) {
            unreadView.setVisibility(View.GONE);
        }
        if (voiceView != null) {
            voiceView.setSelected(true);
        }
    }

    /** The downloaded file of the message's voice when there is one, else its address. */
    private String voiceSource() {
        MessageBody body = item.getMessage() == null ? null : item.getMessage().getBody();
        if (!(body instanceof FileMessageBody)) return null;
        FileMessageBody fileBody = (FileMessageBody) body;
        if (!TextUtils.isEmpty(fileBody.getLocalUrl()) && new File(fileBody.getLocalUrl()).exists()) {
            return fileBody.getLocalUrl();
        }
        return fileBody.getRemoteUrl();
    }

    private void stop(PlayStatusType status) {
        if (current != this) return;
        if (player != null) {
            player.release();
            player = null;
        }
        current = null;
        if (voiceView != null) {
            voiceView.setSelected(false);
        }
        if (callback != null) {
            callback.onPlayStatusChanged(status);
            callback.onPlayStopped();
        }
    }
}
