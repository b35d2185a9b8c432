/*
 * Binds scenario rows for a chat-style list: type 11 and 12 rows show a voice message with its
 * text and translation, and type 15 rows show a transition title. Tapping a message plays its
 * local audio through one AudioPlayHelper, which the adapter keeps and replaces for each new clip.
 * The player's start and end callbacks redraw the list, so each row can work out from the player's
 * path and state whether its voice animation should run. A position set from outside makes the
 * user's own row at that position play a one-time Lottie animation.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.ai.model.SScenario;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper;
import com.quanevan.tyty.inst.ui.homework.custom.PlayAudioListener;
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import resource.SkinUtils;
import app.helper.StringUtils2;
import tracking.ClickTracker;

public class TestScenarioAdapter extends BaseMultiItemQuickAdapter<SScenario.SContents, BaseViewHolder> {
    private Context context;
    private AudioPlayHelper audioPlayer;
    /**
     * Layout position that should show the celebration animation; -1 means none, and it is reset
     * to -1 once that row is bound.
     */
    private int playingPosition=-1;

    /**
     * When false, taps on message rows are ignored; setClickEnabled toggles it from outside.
     */
    private boolean clickEnabled=true;
    public TestScenarioAdapter(Context context, List<SScenario.SContents> data) {
        super(data);
        this.context = context;
        addItemType(11, R.layout.row_received_immortal_chat_voice);
        addItemType(12, R.layout.row_sent_immortal_chat_voice);
        addItemType(15, R.layout.immortal_chat_transition);
    }

    @Override
    protected void convert(BaseViewHolder helper,  SScenario.SContents item) {
        // Unknown item types leave the row as inflated.
        switch (item.getItemType()) {
            case 12:
            case 11:
                convertChatMessage(helper, item);
                break;
            case 15:
                convertTransition(helper, item.getTranslate());
                break;
            default:
                break;
        }
    }


    private void convertChatMessage(final BaseViewHolder helper,final SScenario.SContents chatItem) {
        loadAvatar(AppBootstrap.userSession.profile.photourl, ((ImageView) helper.getView(R.id.iv_userhead)));
        TextView voiceLength = helper.getView(R.id.tv_length);
        SkinUtils.setTextColorRes(voiceLength, R.color.ls_color_ai_bule);

        helper.getView(R.id.pb_sending).setVisibility(View.GONE);
        helper.setText(R.id.tv_english_lines, StringUtils2.nullToEmpty(chatItem.getLanguage()));
        helper.setText(R.id.tv_chinese_lines, StringUtils2.nullToEmpty(chatItem.getTranslate()));
        // Only the user's own lines show the user's nickname; the other side's name is left blank.
        helper.setText(R.id.tv_name, chatItem.isMine() ? StringUtils2.nullToEmpty(AppBootstrap.userSession.profile.nickname) : "");
        helper.getView(R.id.rl_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if (clickEnabled) {
                    // Uses the holder's current layout position at tap time, not the position at
                    // bind time.
                    playAudio(helper.getLayoutPosition(), chatItem,true);
                }
            }
        });
        View voiceView = helper.getView(R.id.iv_voice);
        AnimationDrawable animationDrawable = (AnimationDrawable) voiceView.getBackground();
        // The animation runs only on the row whose audio path matches the player's path while it
        // is playing. Every other row stops any running animation and gets a fresh, idle drawable.
        if (audioPlayer != null && audioPlayer.getPath().equals(chatItem.getLanguageAudiolocalPath()) && audioPlayer.isPlaying()) {
            if (animationDrawable == null) {
                animationDrawable = (AnimationDrawable) SkinUtils.getDrawable(chatItem.isMine() ? R.drawable.ani_voice_to_icon : R.drawable.ani_voice_from_icon);
                voiceView.setBackground(animationDrawable);
            }
            animationDrawable.start();
        } else {
            if (animationDrawable != null && animationDrawable.isRunning())
                animationDrawable.stop();
            voiceView.setBackground((AnimationDrawable) SkinUtils.getDrawable(chatItem.isMine() ? R.drawable.ani_voice_to_icon : R.drawable.ani_voice_from_icon));
        }
        // The length is multiplied by 1000 before formatting, so a value of 3 is passed as 3000.
        helper.setText(R.id.tv_length, AudioPlayHelper.formatDuration(chatItem.getLen() * 1000));
        // Clearing playingPosition here makes the animation play on a single bind only; later
        // rebinds of the same row skip it.
        if (chatItem.isMine()&&helper.getLayoutPosition()==playingPosition){
            playingPosition=-1;
            AutoRelativeLayout mLayout=helper.getView(R.id.lottieAnimationView);
            final LottieAnimationView mAnimationView=new LottieAnimationView(context);
            mAnimationView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
            mAnimationView.setRepeatCount(0);
            mAnimationView.setAnimation("talking_great.json");
            mAnimationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    AppBootstrap.soundManager.playEffect();

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mLayout.addView(mAnimationView);
            mAnimationView.playAnimation();
            // After 2000 ms every child of the holder layout is removed, including the animation
            // view added above.
            AppBootstrap.appRuntime.eventBus.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLayout.removeAllViews();
                }
            },2000);
        }



    }


    private void convertTransition(BaseViewHolder helper, String chatItem) {
        helper.setText(R.id.tv_transition_title, StringUtils2.nullToEmpty(chatItem));
    }

    /**
     * Does nothing when the item has no local audio path. A playing clip is always reset first;
     * tapping the same clip that is playing only stops it, while any other clip starts a new
     * player from the beginning.
     */
    private void playAudio(final int position,final SScenario.SContents chatItem,boolean isButtonClick) {
        final String audioFilePath = chatItem.getLanguageAudiolocalPath();
        if (audioFilePath != null) {
            boolean needPlayAudio = true;
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.resetPlayback();
                // a second tap on the playing item only stops it
                if (audioPlayer.getPath().equals(audioFilePath)) {
                    needPlayAudio = false;
                }
            }
            if (needPlayAudio) {
                audioPlayer = new AudioPlayHelper(new PlayAudioListener() {
                    @Override
                    public void onPlayStart() {
                        // The redraw is posted through the event bus rather than called directly
                        // from the player callback.
                        AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });

                    }

                    @Override
                    public void onPlayMessage(String s) {

                    }

                    @Override
                    public void onPlayStop() {

                    }

                    @Override
                    public void onPlayEnd(ePlayAudioActionType playAudioActionType) {
                        // Only an end of type onFinishPlayItem redraws, so rows stop their voice
                        // animation when a clip finishes.
                        if (playAudioActionType == ePlayAudioActionType.onFinishPlayItem) {
                            AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }, audioFilePath);
                audioPlayer.playFromStart();
            }
        }
    }

    public void stopAudio() {

        // Redraws only when something was playing, which clears the running voice animation.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.resetPlayback();
            notifyDataSetChanged();
        }
    }

    private void loadAvatar(String photoUrl, ImageView imageView) {
        AppBootstrap.contentObserver.displayImage(photoUrl, imageView);
    }
    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }
    /**
     * Read during the next bind of that row, so a refresh must follow for the animation to appear.
     */
    public void setPlayingPosition(int postion){
        this.playingPosition=postion;
    }
}
