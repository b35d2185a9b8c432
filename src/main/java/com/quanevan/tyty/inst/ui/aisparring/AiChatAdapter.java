/*
 * Adapter for an AI chat list that shows received and sent messages (types 11 and 12) and
 * transition titles (type 15), and plays each message's audio. Tapping a message plays its audio
 * through one AudioPlayHelper, downloading it first when no local path is stored; tapping the
 * message that is playing stops it. A separate AudioMessageQueue plays enqueued audio in order and
 * reports back by list position. Both players show playback through each item's selected flag,
 * which bindMessage turns into a running or stopped voice animation, and release frees both
 * players.
 */
package com.quanevan.tyty.inst.ui.aisparring;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.ai.model.SScenario;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.AudioMessageQueue;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper;
import com.quanevan.tyty.inst.ui.homework.custom.PlayAudioListener;
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;

import java.util.List;

import app.chat2.AudioActionCallback;
import app.device.SizeUtils;
import app.download3.DownloadResult;
import app.helper.StringUtils2;
import callback.PairCallback;
import tracking.ClickTracker;
import resource.SkinUtils;
import logging.Logger2;
import scenario.SelectableScenario;

public class AiChatAdapter extends BaseMultiItemQuickAdapter<SelectableScenario, BaseViewHolder> {

    /**
     * Player for the message tapped by hand; a new one is created for every play.
     */
    private AudioPlayHelper audioPlayer;
    /**
     * Queue for automatic playback; its callbacks index getData() by position, so queued positions
     * must be valid list indexes.
     */
    private AudioMessageQueue autoPlayer;

    private AiChatListener listener;

    public AiChatAdapter(Context context, List<SelectableScenario> contentsList, AiChatListener listener) {
        super(contentsList);
        mContext = context;
        // These type numbers must match SelectableScenario.getItemType and the cases in convert.
        addItemType(11, R.layout.item_received_msg);
        addItemType(12, R.layout.item_sent_msg);
        addItemType(15, R.layout.item_transition);
        this.listener = listener;

        initAutoPlayer();
    }


    private void onItemClick(BaseViewHolder holder, SelectableScenario item, View v) {
        ClickTracker.onClick(v);
        // 手动播放音频
        int layoutPosition = holder.getLayoutPosition();
        playAudio(layoutPosition, item);
    }

    private void onAudioDownloaded(SScenario.SContents contents, int position, SelectableScenario item, Boolean isSuccess, String path) {
        // On a failed download nothing is played.
        if (isSuccess) {
            contents.setLanguageAudiolocalPath(path);
            // A zero length is filled from the file and divided by 1000 to store seconds, e.g.
            // 4700 becomes 4 by integer division.
            if (contents.getLen() == 0) {
                contents.setLen(AppUtils.getMediaDurationSafe(contents.getLanguageAudiolocalPath()) / 1000);
            }

            // The local path is now set, so this second call plays instead of downloading again.
            playAudio(position, item);
        }
    }

    private void playAudio(int position, SelectableScenario item) {
        SScenario.SContents contents = item.contents;
        if (contents.getLanguageAudiolocalPath() != null) {

            // Any running audio is stopped first and the whole list refreshed; if it was this same
            // file, the tap only stops it.
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.resetPlayback();
                notifyDataSetChanged();
                if (audioPlayer.getPath().equals(contents.getLanguageAudiolocalPath()))
                    return;
            }
            // The callbacks capture this call's position and item and keep the item selected while
            // it plays, so bindMessage animates it.
            audioPlayer = new AudioPlayHelper(new PlayAudioListener() {
                @Override
                public void onPlayStart() {
                    if (listener != null)
                        listener.onAudioCompleted();

                    item.setSelected(true);
                    notifyItemChanged(position);
                }

                @Override
                public void onPlayEnd(ePlayAudioActionType actionType) {
                    if (listener != null)
                        listener.onAudioStopped();
                    item.setSelected(false);
                    notifyItemChanged(position);
                }

                @Override
                public void onPlayStop() {

                }

                @Override
                public void onPlayMessage(String message) {
                }
            }, contents.getLanguageAudiolocalPath());

            if (!audioPlayer.isPlaying()) {
                audioPlayer.togglePlayback();
                audioPlayer.playFromStart();
            }
        } else {
            // Downloads the remote audio, then comes back through onAudioDownloaded with the same
            // position and item.
            downloadAudio(contents.getLanguageAudio(), (ok, path) -> {
                this.onAudioDownloaded(contents, position, item, ok, path);
            });
        }
    }

    private void updateVoiceAnimation(View voiceView, SelectableScenario item) {
        // The voice view's background must be an AnimationDrawable or null.
        AnimationDrawable animDraw = (AnimationDrawable) voiceView.getBackground();
        if (item.isSelected()) {
            if (animDraw == null) {
                animDraw = (AnimationDrawable) SkinUtils.getDrawable(item.contents.isMine() ? R.drawable.ani_voice_to_icon : R.drawable.ani_voice_from_icon);
                voiceView.setBackground(animDraw);
            }
            animDraw.start();
        } else {
            if (animDraw != null && animDraw.isRunning()) {
                animDraw.stop();
            }
            // A new, unstarted drawable replaces the stopped one so the icon shows its first
            // frame.
            voiceView.setBackground((AnimationDrawable) SkinUtils.getDrawable(item.contents.isMine() ? R.drawable.ani_voice_to_icon : R.drawable.ani_voice_from_icon));
        }
    }


    private void bindMessage(BaseViewHolder holder, SelectableScenario item) {
        SScenario.SContents message = item.contents;
        String name = "";
        // Only the user's own messages get a name; others show an empty name.
        if (message.isMine()) {
            name = StringUtils2.safeText(AppBootstrap.userSession.profile.nickname);
        }
        // Received messages (type 11) use the fixed AI head; sent ones load the user's profile
        // photo, with the name passed along.
        if (item.getItemType() == 11) {
            SkinUtils.setImageResource((ImageView) holder.getView(R.id.iv_userhead), R.drawable.img_user_ai);
        } else {
            loadAvatar((CircleImageView) holder.getView(R.id.iv_userhead), name);
        }
        SkinUtils.setTextColor((TextView) holder.getView(R.id.tv_length), R.color.ls_color_ai_bule);
        holder.getView(R.id.pb_sending).setVisibility(View.GONE);
        // Own messages show the recognised voice content; others show the scenario's language
        // line.
        holder.setText(R.id.tv_english_lines, StringUtils2.safeText(message.isMine() ? message.getVoiceContent() : message.getLanguage()));
        holder.setText(R.id.tv_chinese_lines, StringUtils2.safeText(message.getTranslate()));
        holder.setText(R.id.tv_name, name);
        holder.getView(R.id.line_ll).setMinimumWidth(SizeUtils.scaleHeight(203));
        View voiceView = holder.getView(R.id.iv_voice);
        holder.getView(R.id.rl_message).setOnClickListener(v -> onItemClick(holder, item, v));
        updateVoiceAnimation(voiceView, item);
        // len is kept in seconds, so it is multiplied by 1000 for formatDuration.
        holder.setText(R.id.tv_length, AudioPlayHelper.formatDuration(message.getLen() * 1000));

        // 显示得分
        if (message.isMine()) {
            try {
                // Rounds half up: 4.5 gives 5, 4.49 gives 4; a null or unparseable score throws
                // and shows 0.
                double score = Double.parseDouble(message.getScore());
                int rank = (int) (score + 0.5);
                holder.setText(R.id.tv_score, String.format(SkinUtils.getString(R.string.description_fen_enq_s), String.valueOf(rank)));
            } catch (Exception e) {
                holder.setText(R.id.tv_score, String.format(SkinUtils.getString(R.string.description_fen_enq_s), "0"));
            }
        }
    }

    private void initAutoPlayer() {
        autoPlayer = new AudioMessageQueue(new AudioActionCallback() {
            @Override
            public void onPlay(int position) {
                Logger2.debug("开始自动播放音频的位置" + position);
                // Marks the queued item as playing and refreshes the whole list; the listener is
                // called here without a null check, so auto play needs a listener.
                getData().get(position).setSelected(true);
                listener.onAutoPlayStarted(position);
                notifyDataSetChanged();

            }

            @Override
            public void onPause(int position) {
                Logger2.debug("结束自动播放音频的位置" + position);
                getData().get(position).setSelected(false);
                notifyDataSetChanged();
            }

            @Override
            public void onAudioAction(int position, ePlayAudioActionType playAudioActionType) {
                listener.onPlayActionChanged(position, playAudioActionType);
            }
        }, true);

        // Progress reports overwrite the item's stored length with the value from the queue.
        autoPlayer.setProgressListener((position, length) -> {
            setAudioLength(position, length);
        });
    }

    public void pauseAutoPlay() {
        if (autoPlayer != null) {
            autoPlayer.pause();
        }
    }

    public void release() {
        if (audioPlayer != null) {
            // The manual player is stopped and detached before it is dropped.
            audioPlayer.resetPlayback();
            audioPlayer.detachViews();
            audioPlayer = null;
        }

        if (autoPlayer != null) {
            autoPlayer.release();
            autoPlayer = null;
        }
    }

    public void stopAudio() {
        // Stops only the manual player; queued auto play goes on.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.resetPlayback();
            notifyDataSetChanged();
        }
    }

    /**
     * The queue gets the remote URL, not a local path, plus the list position it reports back in
     * its callbacks; autoPlayer is null after release, so this needs an unreleased adapter.
     */
    public void queueAudio(SScenario.SContents item, int position) {
        String audioUrl = item.getLanguageAudio();
        AudioMessageQueue.AudioItem audioItem = new AudioMessageQueue.AudioItem(audioUrl, position);
        autoPlayer.enqueue(audioItem);
    }

    @Override
    protected void convert(BaseViewHolder holder, SelectableScenario item) {
        switch (item.getItemType()) {
            case 11:
            case 12:
                bindMessage(holder, item);
                break;
            case 15:
                // Transition rows show the translate text as their title.
                bindTransition(holder, item.contents.getTranslate());
                break;
        }
    }


    public interface AiChatListener {
        void onAudioStopped();

        void onAudioCompleted();

        void onPlayActionChanged(int position, ePlayAudioActionType actionType);

        void onAutoPlayStarted(int position);
    }

    private static void invokeCallback(PairCallback<Boolean, String> callback, boolean isOk, DownloadResult result) {
        callback.onResult(isOk, result.path);
    }

    private void setAudioLength(int position, int len) {
        getData().get(position).contents.setLen(len);
    }

    private void bindTransition(BaseViewHolder holder, String s) {
        holder.setText(R.id.tv_transition_title, StringUtils2.safeText(s));
    }

    private void downloadAudio(String url, PairCallback<Boolean, String> callback) {
        // Downloads on the priority queue; the callback gets the success flag and the result's
        // path.
        AppBootstrap.storageManager.download(url, eDownloadQuene.priority, null, null, (isOk, result) -> {
            invokeCallback(callback, isOk, result);
        });
    }

    private void loadAvatar(CircleImageView imageView, String defaultName) {
        // The avatar is always the current user's profile photo, whichever message is bound.
        AppBootstrap.contentObserver.loadImage(AppBootstrap.userSession.profile.photourl, imageView, defaultName);
    }
}
