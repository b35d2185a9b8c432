/*
 * Binds a scenario dialogue's ChatMessageItem rows into four view types: incoming and outgoing
 * voice bubbles (which share one binder), transition cards, and an animated waiting-for-recording
 * row. Voice rows read the EMMessage's voice body for the duration label and show the scenario
 * line with its translation. A tap goes to DialoguePlayClickListener and a long press to the menu
 * listener. An AudioMessageQueue built in the constructor drives automatic playback. Its callbacks
 * and the play callback flip each item's checked flag and refresh the whole list, and binding then
 * starts or stops that row's voice animation from the flag. Outgoing messages whose status is none
 * of SUCCESS, FAIL or INPROGRESS are sent from inside binding, and the send result is posted back
 * to the UI thread.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.EMLog;
import com.quanevan.service.ai.model.SScenario;
import com.quanevan.service.common.model.eCenarioFileType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ScreenUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.AudioMessageQueue;
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;

import java.util.List;

import app.chat2.AudioActionCallback;
import app.device.SizeUtils;
import logging.Logger2;
import menu.MessageMenuListener;
import resource.SkinUtils;
import app.speech2.ChatMessageItem;
import app.helper.StringUtils2;
import tracking.ClickTracker;

public class NewMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageItem, BaseViewHolder> {
    private SScenario scenario;
    private MessageMenuListener menuListener;
    /**
     * Created once, by initAudioQueue in the constructor. Each queued entry carries a position
     * that the callbacks use to index getData(), so the data list must still hold that index when
     * a callback fires.
     */
    private AudioMessageQueue audioQueue;
    private DialogueItemListener itemListener;
    /**
     * convert has cases only for these four type values, so an item reporting any other type is
     * left unbound.
     */
    public NewMessageAdapter(SScenario scenario,List<ChatMessageItem> data, MessageMenuListener menuListener, DialogueItemListener itemListener) {
        super(data);
        this.scenario = scenario;
        this.menuListener = menuListener;
        this.itemListener = itemListener;

        // 11: received voice, 12: sent voice, 15: transition, 16: waiting for recording
        addItemType(11, R.layout.row_received_immortal_chat_voice);
        addItemType(12, R.layout.row_sent_immortal_chat_voice);
        addItemType(15, R.layout.immortal_chat_transition);
        addItemType(16, R.layout.row_wait_immortal_chat_voice);
        initAudioQueue();
    }

    /**
     * Returns null while mContext is unset. The callers only build toast text, and showToast also
     * does nothing without a context.
     */
    private String getString(int resId) {
        if(mContext != null) {
            return mContext.getResources().getString(resId);
        }
        return null;
    }
    @Override
    protected void convert(BaseViewHolder helper, ChatMessageItem item) {
        EMMessage message = item.getMessage();
        SScenario.SContents contents = item.getContents();
        switch (item.getItemType()) {
            // Types 11 and 12 share one binder, which itself branches on message direction and on
            // type 12.
            case 11:
            case 12:
                bindSentVoice(helper, contents, item);
                break;
            case 15:
                bindTransition(helper,contents);
                break;
            case 16:
                bindRecordingItem(helper, item.getText(), item.getHint());
                break;
        }
    }
    /**
     * A transition row shows only an optional background image and the translated text, with a
     * null translation shown as empty.
     */
    private void bindTransition(BaseViewHolder helper,SScenario.SContents contents) {
        ImageView ivBg = (ImageView) helper.getView(R.id.iv_bg);
        loadBackground(ivBg, contents);

        helper.setText(R.id.tv_transition_title, StringUtils2.emptyIfNull(contents.getTranslate()));
    }
    /**
     * Shared setup runs first: background, avatar, duration, text widths, click handlers, play
     * animation and name. Incoming messages then update only the unread dot and the download
     * spinner before returning early. Outgoing messages also get the resend click and a
     * status-driven spinner and error icon.
     */
    private void bindSentVoice(BaseViewHolder helper, SScenario.SContents contents, ChatMessageItem item) {
        EMMessage message = item.getMessage();
        // For voice rows the item's text holds the avatar URL, not message text.
        String url = item.getText();
        ImageView ivBg = (ImageView) helper.getView(R.id.iv_bg);
        loadBackground(ivBg, contents);
        loadAvatar(url, (ImageView) helper.getView(R.id.iv_userhead));
        ProgressBar pbSending = (ProgressBar) helper.getView(R.id.pb_sending);
        pbSending.setIndeterminateDrawable(SkinUtils.getDrawable(R.drawable.progress_loading));
        // Only type 12 rows get the failed-resend icon, and its visibility is decided later by the
        // message status.
        if (item.getItemType() == 12) {
            Drawable progress_loading = SkinUtils.getDrawable(R.drawable.dialogue_msg_state_failed_resend);
            ((ImageView) helper.getView(R.id.msg_status)).setImageDrawable(progress_loading);
        }
        // Voice rows require a VoiceMessageBody here; any other body type fails the cast.
        final VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
        int len = voiceBody.getLength();

        SkinUtils.setTextColor((TextView) helper.getView(R.id.tv_length), R.color.ls_color_ai_bule);
        // A positive length is shown with a trailing double quote, so a length of 5 renders as 5".
        // A length of 0 or below takes the other branch and sets no text.
        if (len > 0) {
            helper.setText(R.id.tv_length, +voiceBody.getLength() + "\"");
            helper.F(R.id.tv_length, true);
        } else {
            helper.F(R.id.tv_length, false);
        }

        // Both line views get the same cap, taken from the current screen width, so the English
        // and Chinese lines wrap at the same width.
        helper.getView(R.id.fl_context).setMinimumWidth(AppBootstrap.appRuntime.dimenScaler.scaleX(253));
        ((TextView) helper.getView(R.id.tv_english_lines)).setMaxWidth(ScreenUtils.screenWidth - AppBootstrap.appRuntime.dimenScaler.scaleX(613));
        ((TextView) helper.getView(R.id.tv_chinese_lines)).setMaxWidth(ScreenUtils.screenWidth - AppBootstrap.appRuntime.dimenScaler.scaleX(613));

        helper.setText(R.id.tv_english_lines, StringUtils2.emptyIfNull(contents.getLanguage()));
        helper.setText(R.id.tv_chinese_lines, StringUtils2.emptyIfNull(contents.getTranslate()));

        // A new listener is built on every bind, so it always refers to this bind's item and icon
        // views.
        DialoguePlayClickListener playClickListener = new DialoguePlayClickListener(item,
                (ImageView) helper.getView(R.id.iv_voice), (ImageView) helper.getView(R.id.iv_unread_voice), this, (Activity) mContext,
                DialoguePlayClickListener.ChatModulesType.DialogueChat);
        playClickListener.setCallback(new DialoguePlayCallback() {
            @Override
            public void onPlayStopped() {
                itemListener.onPlayFinished();
                /**
                 *添加需要在停止后去掉播放的 ChatMessageItem checked
                 * */
                if(audioQueue.peek() != null) {
                    NewMessageAdapter.this.getData().get(audioQueue.peek().getPosition()).setChecked(false);
                }
                audioQueue.pause();
                NewMessageAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onPlayStatusChanged(DialoguePlayClickListener.PlayStatusType playStatusType) {
                itemListener.onPlayStatusChanged(playStatusType);
            }
        });
        helper.getView(R.id.rl_message).setOnClickListener(playClickListener);
        helper.getView(R.id.rl_message).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Subtracting the header count turns the holder's layout position into an index
                // into the data list.
                menuListener.showContextMenu(message, helper.getLayoutPosition() - getHeaderLayoutCount());
                return true;
            }
        });

        // Checked rows reuse the AnimationDrawable the view already holds, or load the
        // direction-specific animation and start it. Unchecked rows stop any running animation and
        // reload the icon.
        ImageView voiceIconView = (ImageView) helper.getView(R.id.iv_voice);
        AnimationDrawable voiceAnimation = voiceIconView.getDrawable() instanceof AnimationDrawable ? (AnimationDrawable) voiceIconView.getDrawable() : null;
        if (item.isChecked()) {
            if (voiceAnimation == null) {
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    SkinUtils.setImageResource(((ImageView) helper.getView(R.id.iv_voice)), R.drawable.ani_voice_from_icon);
                } else {
                    SkinUtils.setImageResource(((ImageView) helper.getView(R.id.iv_voice)), R.drawable.ani_voice_to_icon);
                }
                // The cast relies on both voice icon resources being animation drawables.
                voiceAnimation = (AnimationDrawable) ((ImageView) helper.getView(R.id.iv_voice)).getDrawable();
            }
            voiceAnimation.start();

        } else {
            if (voiceAnimation != null && voiceAnimation.isRunning())
                voiceAnimation.stop();
            if (message.direct == EMMessage.Direct.RECEIVE) {
                SkinUtils.setImageResource(((ImageView) helper.getView(R.id.iv_voice)), R.drawable.ani_voice_from_icon);
            } else {
                SkinUtils.setImageResource(((ImageView) helper.getView(R.id.iv_voice)), R.drawable.ani_voice_to_icon);
            }
        }

        // This id comes from the chat UI library's R class, unlike the app R ids used elsewhere in
        // the row.
        helper.setText(com.easemob.chatui.R.id.tv_name, StringUtils2.emptyIfNull(item.getHint()));

        // Incoming messages stop here. The unread dot follows isListened, and while the message is
        // INPROGRESS a download callback hides the spinner on either success or error.
        if (message.direct == EMMessage.Direct.RECEIVE) {
            if (message.isListened()) {
                helper.getView(R.id.iv_unread_voice).setVisibility(View.INVISIBLE);
            } else {
                helper.getView(R.id.iv_unread_voice).setVisibility(View.VISIBLE);
            }
            EMLog.d(BaseQuickAdapter.TAG, "it is receive msg");
            if (message.status == EMMessage.Status.INPROGRESS) {
                helper.getView(R.id.pb_sending).setVisibility(View.VISIBLE);
                EMLog.d(BaseQuickAdapter.TAG, "!!!! back receive");
                ((FileMessageBody) message.getBody()).setDownloadCallback(new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        // View changes are posted through runOnUi, which drops them when mContext
                        // is null.
                        runOnUi(new Runnable() {

                            @Override
                            public void run() {
                                helper.getView(R.id.pb_sending).setVisibility(View.INVISIBLE);
                            }
                        });

                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                helper.getView(R.id.pb_sending).setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                });
            } else {
                helper.getView(R.id.pb_sending).setVisibility(View.GONE);
            }

            return;
        }

        // The resend click computes the data index the same way as the long-press handler.
        helper.getView(R.id.msg_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClickTracker.onClick(v);
                menuListener.reSendMessage(message, helper.getLayoutPosition() - getHeaderLayoutCount());

            }
        });

        // Any status other than the three handled cases reaches default, which starts sending the
        // message from within binding.
        switch (message.status) {
            case SUCCESS://发送成功
                Logger2.log("SUCCESS_____pb_sending_______GONE");
                helper.getView(R.id.pb_sending).setVisibility(View.GONE);
                helper.getView(R.id.msg_status).setVisibility(View.GONE);
                break;
            case FAIL://发送失败
                Logger2.log("SUCCESS_____pb_sending_______GONE");

                helper.getView(R.id.pb_sending).setVisibility(View.GONE);
                helper.getView(R.id.msg_status).setVisibility(View.VISIBLE);
                break;
            case INPROGRESS://发送中
                Logger2.log("SUCCESS_____pb_sending_______GONE");

                helper.getView(R.id.pb_sending).setVisibility(View.VISIBLE);
                helper.getView(R.id.msg_status).setVisibility(View.GONE);
                break;
            default:
                sendMessage(message, helper);
                break;
        }

    }
    /**
     * Queues the remote URL together with the given position. The callbacks index getData() with
     * that position, so callers must pass a data index, not a layout position that includes
     * headers.
     */
    public void enqueueVoice(EMMessage msg,int position) {
        VoiceMessageBody body = (VoiceMessageBody) msg.getBody();
        String url = body.getRemoteUrl();
        AudioMessageQueue.AudioItem audio = new AudioMessageQueue.AudioItem(url,position);
        audioQueue.enqueue(audio);
    }

    public AudioMessageQueue getAudioQueue() {
        return audioQueue;
    }

    public boolean isPlaying() {
        if(audioQueue != null) {
            return audioQueue.isPlaying();
        }
        return false;
    }
    public void pausePlayback() {
        if(audioQueue != null) {
            audioQueue.pause();
        }
    }
    /**
     * onPlay marks the row checked and onPause clears it, and each then refreshes the whole list
     * so that binding starts or stops that row's animation. onPlay notifies
     * itemListener.onItemStop, onPause notifies onItemStart, and onAudioAction forwards the action
     * unchanged.
     */
    private void initAudioQueue() {
        audioQueue = new AudioMessageQueue(new AudioActionCallback() {
            @Override
            public void onPlay(int pos) {
                Logger2.log("开始自动播放音频的位置" + pos);
                NewMessageAdapter.this.getData().get(pos).setChecked(true);
                itemListener.onItemStop(pos);
                notifyDataSetChanged();
            }

            @Override
            public void onPause(int pos) {
                Logger2.log("结束自动播放音频的位置" + pos);
                itemListener.onItemStart(pos);
                NewMessageAdapter.this.getData().get(pos).setChecked(false);
                notifyDataSetChanged();

            }

            @Override
            public void onAudioAction(int pos, ePlayAudioActionType type) {
                itemListener.onPlayAction(pos,type);
            }
        });
    }
    /**
     * 加载头像
     */
    private void loadAvatar(String userHeadImageUrl, ImageView headImage) {
        AppBootstrap.contentObserver.displayImage(userHeadImageUrl, headImage);
    }
    /**
     * The first resource of image type supplies the URL. A null or empty list, no image resource,
     * or an empty URL hides the view. Visibility is set in every branch because recycled row views
     * may still show a previous row's image.
     */
    private void loadBackground(ImageView bgImageView, SScenario.SContents contents) {
        if (contents.getScenarioContentResourcesList() != null && contents.getScenarioContentResourcesList().size() > 0) {
            String bgUrl = null;
            for (SScenario.ContentResourcesList resource : contents.getScenarioContentResourcesList()) {
                if (resource.getScenarioFileType() == eCenarioFileType.image) {
                    bgUrl = resource.getUrl();
                    break;
                }
            }
            if(!TextUtils.isEmpty(bgUrl)) {
                bgImageView.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(mContext).load(bgUrl).into(bgImageView);
            }else {
                bgImageView.setVisibility(View.GONE);
            }
        }else {
            bgImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 发送消息
     */
    public void sendMessage(final EMMessage message, final BaseViewHolder holder) {
        Logger2.log(message);
        holder.getView(R.id.msg_status).setVisibility(View.GONE);
        holder.getView(R.id.pb_sending).setVisibility(View.VISIBLE);
        Drawable drawable00 = SkinUtils.getDrawable(R.drawable.progress_loading);

        // The spinner drawable is bounded to 50 scaled units on each side before it is attached.
        drawable00.setBounds(0, 0, SizeUtils.scaleHeight(50), SizeUtils.scaleWidth(50));

        ((ProgressBar) holder.getView(R.id.pb_sending)).setIndeterminateDrawable(drawable00);

        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                LSLogUtils.dAli("发送消息成功, msgId:%s, peer：%s", message.getMsgId(), message.getTo());
                handleSendResult(message, holder);
            }
            @Override
            public void onError(int code, String error) {
                LSLogUtils.dAli("发送消息失败, msgId:%s, peer：%s, code:%d, error:%s", message.getMsgId(), message.getTo(), code, error);
                handleSendResult(message, holder);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * Runs on the UI thread, and VIDEO messages get their length label hidden. On SUCCESS the
     * holder goes to itemListener.onItemBind. On FAIL a toast joins the generic send-failure text
     * with a second string chosen by error code: -2001, -2000 or any other code. Every outcome
     * ends with a full refresh.
     */
    private void handleSendResult(final EMMessage message,final BaseViewHolder holder) {
        runOnUi(new Runnable() {
            public void run() {
                if (message.getType() == EMMessage.Type.VIDEO) {
                    holder.getView(R.id.tv_length).setVisibility(View.GONE);
                }

                EMLog.d(BaseQuickAdapter.TAG, "message status : " + message.status);

                if (message.status == EMMessage.Status.SUCCESS) {

                    itemListener.onItemBind(holder);

                } else if (message.status == EMMessage.Status.FAIL) {
                    if (message.getError() == -2001) {
                        showToast(getString(R.string.message_fsxxsb) + getString(R.string.error_send_invalid_content));
                    } else if (message.getError() == -2000) {
                        showToast(getString(R.string.message_fsxxsb) + getString(R.string.error_send_not_in_the_group));
                    } else {
                        showToast(getString(R.string.message_fsxxsb) + getString(R.string.message_qjcwlhshcs));
                    }
                }
                notifyDataSetChanged();
            }
        });

    }
    /**
     * Treats mContext as an Activity. With no context the runnable is dropped and that update
     * never happens.
     */
    private void runOnUi(Runnable runnable) {
        if(mContext != null) {
            ((Activity)mContext).runOnUiThread(runnable);
        }
    }
    private void showToast(String message) {
        if(mContext != null) {
            Toast.makeText(mContext, message,Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 机器人对话已经开始等待录音
     */
    private void bindRecordingItem(BaseViewHolder helper, String url, String hint) {
        loadAvatar(url, (ImageView) helper.getView(R.id.iv_userhead));
        helper.setText(R.id.tv_english_lines, getString(R.string.description_recording));
        helper.setText(R.id.tv_name, StringUtils2.emptyIfNull(hint));
        SkinUtils.setImageResource(((ImageView) helper.getView(R.id.iv_wait)), R.drawable.ani_voice_wait_icon);
        AnimationDrawable drawable = (AnimationDrawable) ((ImageView) helper.getView(R.id.iv_wait)).getDrawable();
        drawable.start();
    }
    /**
     * Empties the queue built in initAudioQueue; no checked flags or views are changed here.
     */
    public void releaseQueue() {
        if(audioQueue != null) {
            audioQueue.clear();
        }
    }
}
