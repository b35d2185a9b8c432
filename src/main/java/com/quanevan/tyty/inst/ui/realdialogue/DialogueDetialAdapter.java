/*
 * Binds dialogue items into a multi-type list and plays their audio. convert dispatches on the
 * item type to fill a description row, a transition row with a background image, or a message row
 * with avatar, texts, duration and a voice icon. Playback goes through one shared AudioPlayHelper
 * field. Each start and end of playback triggers notifyDataSetChanged, and rebinding the message
 * rows is what starts or stops their icon animations. In continuous mode, binding the row at
 * position with no active player starts it, and a finished item reports its position through
 * onSceneSwitch.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.ai.model.DialogueItemInfo;
import com.quanevan.service.ai.model.SScenario;
import com.quanevan.service.common.model.eCenarioFileType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.ScreenUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper;
import com.quanevan.tyty.inst.ui.homework.custom.PlayAudioListener;
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;

import callback.PairCallback;
import download2.ResultCallback;
import com.bumptech.glide.Glide;
import resource.SkinUtils;
import app.helper.StringUtils2;
import tracking.ClickTracker;
import app.download3.DownloadResult;

import java.util.List;

public class DialogueDetialAdapter extends BaseMultiItemQuickAdapter<DialogueItemInfo, BaseViewHolder> {

    /**
     * Index of the row that continuous playback should start. It is compared with each message
     * row's layout position during binding and in download callbacks.
     */
    private int       position;
    private ePlayType playType = ePlayType.single;
    private final Context context;
    private SceneSwitchListener listener;
    /**
     * The current player, or null when nothing has been started or stopPlayback has cleared it. A
     * null value is one of the conditions for continuous auto-play to begin.
     */
    private AudioPlayHelper     audioPlayer;

    public enum ePlayType {
        single, continuous,
    }

    /**
     * onSceneSwitch receives an item position either when that item finishes playing or when
     * onItemPlay reaches an item marked sceneSwitching. onPlaybackStarted reports whether a user
     * tap started the playback.
     */
    public interface SceneSwitchListener {
        void onSceneSwitch(int position);

        void onPlaybackStarted(boolean fromUser);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setListener(SceneSwitchListener listener) {
        this.listener = listener;
    }

    public DialogueDetialAdapter(Context context, List<DialogueItemInfo> data) {
        super(data);
        this.context = context;
        // 设置cellType
        addItemType(17, R.layout.row_screnario_desc);
        addItemType(11, R.layout.row_received_immortal_chat_voice);
        addItemType(12, R.layout.row_sent_immortal_chat_voice);
        addItemType(15, R.layout.immortal_chat_transition);

    }

    @Override
    protected void convert(BaseViewHolder holder, DialogueItemInfo info) {
        int itemViewType = info.getItemType();
        if (itemViewType == 11 || itemViewType == 12) {
            convertMessage(holder, info);
        } else if (itemViewType == 15) {
            convertTransition(holder, info);
        } else if (itemViewType == 17) {
            convertScenarioDesc(holder, info);
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    private void convertScenarioDesc(BaseViewHolder holder, DialogueItemInfo info) {
        holder.setText(R.id.scenario_desc, StringUtils2.getNotNullString(info.desc));
    }

    private void convertTransition(BaseViewHolder holder, DialogueItemInfo info) {
        // 先设置背景
        ImageView iv_bg = holder.getView(R.id.iv_bg);
        loadScenarioImage(iv_bg, info);
        // 再设置文字过渡信息
        holder.setText(R.id.tv_transition_title, StringUtils2.getNotNullString(info.translate));
    }

    private void convertMessage(BaseViewHolder holder, DialogueItemInfo info) {
        // 先设置背景
        ImageView iv_bg = holder.getView(R.id.iv_bg);
        loadScenarioImage(iv_bg, info);

        // 加载头像
        loadAvatar(info.getPhotourl(), holder.getView(R.id.iv_userhead));

        // 进度
        TextView tv_progress = holder.getView(R.id.tv_length);
        SkinUtils.setTextColor(tv_progress, R.color.ls_color_ai_bule);

        // 消息发送中
        holder.getView(R.id.pb_sending).setVisibility(View.GONE);

        // The frame gets a scaled minimum width. Both text views get a maximum width of the screen
        // width minus a scaled margin, so long lines wrap inside the row.
        FrameLayout fl_line = (FrameLayout) holder.getView(R.id.fl_context);
        fl_line.setMinimumWidth(AppBootstrap.appRuntime.dimenScaler.scaleX(253));
        TextView tv_english_lines = (TextView) holder.getView(R.id.tv_english_lines);
        tv_english_lines.setMaxWidth(ScreenUtils.screenWidth - AppBootstrap.appRuntime.dimenScaler.scaleX(613));
        TextView tv_chinese_lines = (TextView) holder.getView(R.id.tv_chinese_lines);
        tv_chinese_lines.setMaxWidth(ScreenUtils.screenWidth - AppBootstrap.appRuntime.dimenScaler.scaleX(613));
        // 再设置中英文消息
        holder.setText(R.id.tv_english_lines, StringUtils2.getNotNullString(info.getOriginal()));
        holder.setText(R.id.tv_chinese_lines, StringUtils2.getNotNullString(info.getTranslate()));

        // 设置名字
        holder.setText(R.id.tv_name, StringUtils2.getNotNullString(info.getNickname()));
        // 设置点击事件

        holder.getView(R.id.rl_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // A tap passes byUser as true. Tapping the row that is already playing stops it,
                // because playAudio resets the player and returns when the paths match.
                playAudio(holder.getLayoutPosition(), info, true);
            }
        });
        // Rows without a local file start a download when bound. On success, the path is stored on
        // the item, so later binds and playAudio skip the download. The duration is filled only
        // while it is still 0, dividing the measured length by 1000; for example, 7000 gives 7.
        if (info.getAudioLocalUrl()==null){
            //下载音频
            downloadAudio(info.getAudioUrl(), new PairCallback<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String path) {
                    if (success) {
                        info.setAudioLocalUrl(path);
                        if (info.duration==0)
                        info.duration=AppUtils.getMediaDurationSafe(path)/1000;
                        // The layout position is read when the callback runs. Playback starts only
                        // if that position equals position, no player exists, and the mode is
                        // continuous.
                        if (holder.getLayoutPosition()==position&&audioPlayer==null&&playType==ePlayType.continuous) {
                            playAudio(holder.getLayoutPosition(), info, false);
                        }
                    }
                }
            });
        }else {
            if (info.duration==0)
            info.duration=AppUtils.getMediaDurationSafe(info.getAudioLocalUrl())/1000;
            // 自动连续播放
            if (holder.getLayoutPosition()==position&&audioPlayer==null&&playType==ePlayType.continuous) {
                playAudio(holder.getLayoutPosition(), info, false);
            }
        }
        // 如果播放的是当前item则开启动画，否则还原
        AnimationDrawable animationDrawable;
        View        iv_icon = holder.getView(R.id.iv_voice);
        animationDrawable = (AnimationDrawable) iv_icon.getBackground();
        // The icon animates only while the shared player is playing this item's local file. Every
        // other row gets a fresh drawable that is not running, because a recycled holder may still
        // carry an animation from a different item.
        if (audioPlayer!=null&&audioPlayer.getPath().equals(info.getAudioLocalUrl())&&audioPlayer.isPlaying()) {
            if (animationDrawable == null) {
                animationDrawable = (AnimationDrawable) SkinUtils.getDrawable(info.isMine() ? R.drawable.ani_voice_to_icon : R.drawable.ani_voice_from_icon);
                iv_icon.setBackground(animationDrawable);
            }
            animationDrawable.start();
        } else {
            if (animationDrawable!=null&&animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            iv_icon.setBackground((AnimationDrawable) SkinUtils.getDrawable(info.isMine() ? R.drawable.ani_voice_to_icon : R.drawable.ani_voice_from_icon));
        }
        // 设置进度
        holder.setText(R.id.tv_length, AudioPlayHelper.formatDuration(info.getDuration() * 1000));
    }

    /**
     * Switching back to single mode first means a later rebind cannot restart auto-play. The old
     * player is reset and detached from its views before the field is cleared.
     */
    public void stopPlayback() {
        playType = ePlayType.single;
        if (audioPlayer != null) {
            audioPlayer.resetPlayback();
            audioPlayer.detachViews();
            audioPlayer = null;
        }
    }

    /**
     * Positions past the end of the data are ignored. Items flagged sceneSwitching are not played
     * but forwarded to onSceneSwitch; other items play with byUser set to false.
     */
    public void onItemPlay(int menuPosition) {
        if(menuPosition<getData().size())
        if (getData().get(menuPosition).sceneSwitching) {
            if (listener != null) {
                listener.onSceneSwitch(menuPosition);
            }
        } else {
            playAudio(menuPosition,getData().get(menuPosition),false);
        }
    }

    /**
     * With a local file: if a player is currently playing, it is reset and the list rebound, and
     * the method returns when that player already had this path, so selecting the playing item
     * toggles it off. Otherwise a new player is created for the path and started from the
     * beginning. Without a local file, the audio is downloaded first, the path and duration are
     * stored, and playAudio runs again with byUser set to false.
     */
    private void playAudio(final int menuPosition, DialogueItemInfo info, final boolean byUser) {
        if (info.getAudioLocalUrl()!=null) {
            if (audioPlayer != null&&audioPlayer.isPlaying()) {
                audioPlayer.resetPlayback();
                notifyDataSetChanged();
                if (audioPlayer.getPath().equals(info.audioLocalUrl)) {
                    return;
                }
            }
            audioPlayer = new AudioPlayHelper(new PlayAudioListener() {
                @Override
                public void onPlayStart() {
                    if (listener != null) {
                        listener.onPlaybackStarted(byUser);
                    }
                    // The rebind is posted to the main handler so that the list update runs on the
                    // main thread, whichever thread the player calls back on.
                    AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onPlayEnd(ePlayAudioActionType actionType) {
                    // Only an end of type onFinishPlayItem reports onSceneSwitch for this item;
                    // other end types only rebind the list.
                    if (actionType == ePlayAudioActionType.onFinishPlayItem) {
                        if (listener != null) {
                            listener.onSceneSwitch(menuPosition);
                        }
                    }
                    AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onPlayStop() {
                }

                @Override
                public void onPlayMessage(String message) {
                }
            }, info.getAudioLocalUrl());

            audioPlayer.playFromStart();
        } else {
            downloadAudio(info.getAudioUrl(), new PairCallback<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String path) {
                    if (success) {
                        info.setAudioLocalUrl(path);
                        if (info.duration==0)
                        info.duration=AppUtils.getMediaDurationSafe(info.getAudioLocalUrl())/1000;
                        playAudio(menuPosition, info, false);
                    }
                }
            });
        }

    }

    public void setPlayType(ePlayType playType) {
        this.playType = playType;
    }

    public ePlayType getPlayType() {
        return playType;
    }

    private void loadAvatar(String url, ImageView imageView) {
        AppBootstrap.contentObserver.displayAvatar(url, imageView);
    }

    /**
     * Uses the URL of the first image-type resource. The background is hidden when the list is
     * null or empty, holds no image resource, or that resource's URL is empty.
     */
    private void loadScenarioImage(ImageView iv_bg, DialogueItemInfo info) {
        if (info.getScenarioContentResourcesList() == null || info.getScenarioContentResourcesList().size() <= 0) {
            iv_bg.setVisibility(View.GONE);
        } else {
            String bgImageUrl = null;
            for (SScenario.ContentResourcesList resources : info.getScenarioContentResourcesList()) {
                if (resources.getScenarioFileType() == eCenarioFileType.image) {
                    bgImageUrl = resources.getUrl();
                    break;
                }
            }
            if (!TextUtils.isEmpty(bgImageUrl)) {
                iv_bg.setVisibility(View.VISIBLE);
                Glide.with(context).load(bgImageUrl).into(iv_bg);
            } else {
                iv_bg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Queues the download with priority and passes on only the success flag and the result's path
     * to the caller.
     */
    private void downloadAudio(String audioUrl, final PairCallback<Boolean, String> callback) {
        AppBootstrap.storageManager.download(audioUrl, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean success, DownloadResult result) {
                callback.onResult(success, result.path);
            }
        });
    }

}
