/*
 * Runs the host's online-user list for a live classroom: it binds each user row, the selected
 * user's hand and podium buttons, the room-wide chat, mic and hand toggles, and a banner switch
 * with a duration picker. bindData must run first, because it supplies the controller that
 * bindHolder, removeVideoWindow, onVideoToggle and setStreamConfig use. Many actions check
 * isStarUser and then call the room listener asynchronously. On success they refresh icons with
 * updateStatusIcons and show a toast whose text comes from the room flags. Banner state lives in
 * bannerEnabled and reaches the outside only through the toggle and duration listeners.
 */
package app.classroom.online;

import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;
import app.dialog5.LiveBannerSettingPopup;
import app.trtc.RoomMessageCallback;
import app.live.OnlineUserQueue;
import app.live.room.LiveRoomState;
import app.helper.NickNameDisplay;
import app.helper.TimeUtils;
import app.live.o2m.LiveMicView;
import resource.SkinUtils;
import resource.SkinViewHelper;
import tracking.ClickTracker;

import java.util.Map;

/**
 * Serves as the click listener for both control rows and as the action listener that every row
 * holder reports to.
 */
public class LiveUserListPresenter extends BaseLivePresenter<LiveMicView> implements View.OnClickListener, OnlineUserViewHolder.ExtendedUserActionListener {
    /**
     * Set only in bindData, by casting the controller passed there, and null until then.
     */
    private RoomOnlineUserControllerImpl roomController;
    /**
     * Keyed by txImUserId. A true entry passes true as the last argument of bind. It is read only
     * once streamConfig is set, so it must be set before that.
     */
    private Map<String,Boolean> speakingStates;
    /**
     * While this is null, bindHolder takes the plain bindUser path. Once it is set through
     * setStreamConfig, rows are bound with this queue and the speaking flag.
     */
    private OnlineUserQueue streamConfig;

    public LiveUserListPresenter(BaseActivity activity, LiveRoomState roomState, PanelVisibilityListener roomListener) {
        super(activity, roomState, roomListener);
    }

    @Override
    void bindHolder(SGalmeTecUser user, OnlineUserViewHolder onlineUserViewHolder) {
        // The row is bound from the controller's copy of the user when one exists. The passed item
        // is used only when the lookup returns null.
        SGalmeTecUser cacheUser = roomController.getUserById(user.txImUserId);
        if (cacheUser != null) {
            user = cacheUser;
        }
        if (streamConfig == null) {
            onlineUserViewHolder.bindUser(user, roomState.getRoom());
        } else {
           // A user with no entry counts as false. For example, with map {a=true}, user a is bound
           // with true and user b with false.
           if (speakingStates.containsKey(user.txImUserId)
                   && speakingStates.get(user.txImUserId)) {
               onlineUserViewHolder.bind(user, roomState.getRoom(), streamConfig,true);
           } else {
               onlineUserViewHolder.bind(user, roomState.getRoom(), streamConfig,false);
           }
        }

    }

    public void removeVideoWindow(String txImUserId) {
        // The controller's offline handler runs only when the controller already reports the user
        // offline. Otherwise the call does nothing.
        if (roomController.isUserOffline(txImUserId)) {
            roomController.onUserOffline(txImUserId);
        }
    }

    ///////////////////////////////基于Online User的操作//////////////////////////////
    @Override
    public void bindOnlineUser(SGalmeTecUser onlineUser) {
        if (onlineUser != null) {
            // The status area is shown whenever a user is given. The hand and podium listeners are
            // attached only while the room is ready, so in other states the buttons keep whatever
            // listeners they already had.
            assSpeakerStatus.setVisibility(View.VISIBLE);
            if (roomState.isReady()) {
                // A new HandUpClickListener is made on each bind. It holds this presenter and the
                // user for the reject call and the later redraw.
                assHandIv.setOnClickListener(new HandUpClickListener(this,onlineUser));
                assUpPlatformIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // enable is the inverse of the speaking state: a handType of speaking
                        // gives false, and any other value gives true.
                        onPlatformToggle(!TextUtils.equals("speaking",onlineUser.handType),onlineUser);
                    }
                });
            }
            // User info is redrawn even when the listeners were not attached.
            bindUserInfo(onlineUser);
        } else {
            assSpeakerStatus.setVisibility(View.GONE);
        }
    }


    @Override
    void setupControls() {
        // Both the full and compact control rows are shown before the controls are bound.
        controlsLayout.setVisibility(View.VISIBLE);
        compactControlsLayout.setVisibility(View.VISIBLE);
        bindControls();
    }
    //------------------课堂状态-------------------------
    private void toggleAllChatMute() {
        // The log names the action from the current flag, so hasSpeak true logs MESSAGE_BAN and
        // the request then asks for false.
        LSLogUtils.dLiveTag("LS_CLICK",String.format(
                "Time: %s, Click RoomChatEnable in list, Do: %s, TeacherIMId: %s", TimeUtils.formatNowWithMillis(),
                roomState.getRoom().hasSpeak ? "MESSAGE_BAN" : "MESSAGE_ALLOW", roomState.getHostUser().txImUserId));

        // Loading is shown before the request and dismissed first in the callback, whatever the
        // outcome.
        activity.showLoadingOnUi();
        getRoomListener().setMessageBan(activity, roomState.getRoom().hasSpeak ? false : true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                activity.dismissLoading();
                if (success) {
                    updateStatusIcons();
                    // The flag is read after updateStatusIcons(), so the message describes the new
                    // state.
                    showToast(SkinUtils.getString(roomState.getRoom().hasSpeak ? R.string.description_allow_all_chat_message : R.string.descripiton_mute_all_chat_message));
                } else {
                    // On failure, the label is picked from the flag as it stands and the shared
                    // failure suffix is appended.
                    String toast = (roomState.getRoom().hasSpeak ? SkinUtils.getString(R.string.descripiton_ykqqyjy):
                            SkinUtils.getString(R.string.description_yqxjy)) + SkinUtils.getString(R.string.message_tst_fail);
                    showToast(toast);
                }
            }
        });
    }
    private void toggleAllHandMute() {
        LSLogUtils.dLiveTag("LS_CLICK",String.format(
                "Time: %s, Click RoomHandEnable in list, Do: %s, TeacherIMId: %s", TimeUtils.formatNowWithMillis(),
                roomState.getRoom().hasHand ? "HANDS_BAN" : "HANDS_ALLOW", roomState.getHostUser().txImUserId));
        // Only the star user may change room-wide hand raising. Anyone else gets the not-star
        // toast, and no request is sent.
        if (isStarUser()) {
            activity.showLoadingOnUi();
            getRoomListener().setHandsBan(activity, roomState.getRoom().hasHand ? false : true, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    activity.dismissLoading();
                    // Only success gives feedback. On failure, dismissing the loading indicator is
                    // the only visible change.
                    if (success) {
                        updateStatusIcons();
                        showToast(SkinUtils.getString(roomState.getRoom().hasHand ? R.string.description_allow_all_handup : R.string.descripiton_mute_all_handup));
                    }
                }
            });
        } else {
            showToast(SkinUtils.getString(R.string.message_live_not_star));
        }
    }
    private void toggleAllMicMute() {
        LSLogUtils.dLiveTag("LS_CLICK",String.format(
                "Time: %s, Click RoomMicEnable in list, Do: %s, TeacherIMId: %s", TimeUtils.formatNowWithMillis(),
                roomState.getRoom().mute ? "REMOVE_MIC_BAN" : "MIC_BAN", roomState.getHostUser().txImUserId));
        if (isStarUser()) {
            activity.showLoadingOnUi();
            // Unlike the chat and hand toggles, this request takes no activity. It asks for the
            // opposite of the mute flag, so mute false requests true.
            getRoomListener().muteAll(roomState.getRoom().mute ? false : true, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    activity.dismissLoading();
                    if (success) {
                        updateStatusIcons();
                        showToast(SkinUtils.getString(roomState.getRoom().mute ? R.string.message_close_all_stu_mike_already : R.string.message_open_all_stu_mike_already));
                    } else {
                        // Failure follows the chat toggle's pattern: a label picked by the mute
                        // flag, followed by the failure suffix.
                        String toast = (roomState.getRoom().mute ?  SkinUtils.getString(R.string.button_qqkm): SkinUtils.getString(R.string.button_qqjm)) +
                                SkinUtils.getString(R.string.message_tst_fail);
                        showToast(toast);
                    }
                }
            });
        } else {
            showToast(SkinUtils.getString(R.string.message_live_not_star));
        }
    }
    //------------------花，举手-------------------------//
    @Override
    public void onFlowerClick(SGalmeTecUser sGalmeTecUser) {
        if (isStarUser()) {
            // Each click gives a fixed five flowers, and the result is dropped through an empty
            // callback.
            roomListener.giveFlowers(sGalmeTecUser, 5, RoomMessageCallback.emptyFinishCallback());
        } else {
            showToast(SkinUtils.getString(R.string.message_live_not_star));
        }
    }
    @Override
    public void onPaintClick(SGalmeTecUser sGalmeTecUser) {
        // No star or ready check guards removal; the listener's removeUser is called directly.
        roomListener.removeUser(sGalmeTecUser);
    }
    //------------------麦克风，摄像头-------------------------//
    @Override
    public void onPlatformToggle(boolean enable,SGalmeTecUser onlineUser) {
        // Outside the ready state, only full screen gets a toast; any other state ignores the
        // click with no feedback.
        if (roomState.isReady()) {
            if (!isStarUser()) {
                showToast(SkinUtils.getString(R.string.message_live_not_star));
                return;
            }
            // Podium changes need the user to be on mic. The confirmation dialog is reached only
            // after both checks pass.
            if (!getRoomListener().isOnMic(onlineUser)) {
                showToast(SkinUtils.getString(R.string.message_tip_podium_without_video_window));
                return;
            }
            confirmPlatformChange(enable,onlineUser);
        } else if (roomState.isFullScreen()) {
            showToast(SkinUtils.getString(R.string.message_current_support_main_teacher_operation));
        }
    }
    @Override
    public void onVideoToggle(boolean enable, final SGalmeTecUser onlineUser) {
        if (isStarUser()) {
            // The mic check runs after the star check. The mute state is copied into the
            // controller only on success, so a failed request leaves the controller's state
            // unchanged.
            if (!getRoomListener().isOnMic(onlineUser)) {
                showToast(SkinUtils.getString(R.string.message_tip_mike_without_video_window));
                return;
            }
            getRoomListener().muteUser(onlineUser, enable, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        roomController.setMuted(onlineUser.txImUserId, enable);
                    }
                }
            });
        } else {
            showToast(SkinUtils.getString(R.string.message_live_not_star));
        }
    }
    @Override
    public void onBoardToggle(boolean enable,SGalmeTecUser onlineUser) {
        if (roomState.isReady()) {
            if (!isStarUser()) {
                showToast(SkinUtils.getString(R.string.message_live_not_star));
                return;
            }
            // Disabling is refused for the listener's current user, matched by txImUserId. A false
            // enable for that user shows the podium tip and returns without a request.
            if (!enable && getRoomListener().getCurrentUser() != null &&
                    getRoomListener().getCurrentUser().txImUserId.equals(onlineUser.txImUserId)) {
                showToast(SkinUtils.getString(R.string.message_tip_video_window_with_podium));
                return;
            }
            // No completion callback is passed, so success and failure give no feedback here.
            getRoomListener().updateHandState(enable, onlineUser,null);
        } else if (roomState.isFullScreen()) {
            showToast(SkinUtils.getString(R.string.message_current_support_main_teacher_operation));
        }
    }
    @Override
    public void onChatToggle(boolean enable,SGalmeTecUser onlineUser) {
        // No star or ready check applies, so this runs for any user in any room state.
        roomListener.setUserMessageBan(activity, onlineUser, enable, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // The message follows the requested state and is shown only when the request succeeds.
                if (success) {
                    showToast(SkinUtils.getString(enable ? R.string.description_allow_chat_message : R.string.descripiton_mute_chat_message));
                } else {
                    showToast(SkinUtils.getString(R.string.message_tst_fail));
                }
            }
        });
    }
    //------------------点击上下台处理-------------------------//
    private void confirmPlatformChange(boolean enable,SGalmeTecUser onlineUser) {
        // The prompt follows handType, not enable: a speaking user gets the exit prompt and anyone
        // else the invite prompt. With enable derived in bindOnlineUser, the two always agree.
        String message =TextUtils.equals("speaking",onlineUser.handType)?SkinUtils.getString(R.string.message_dig_sure_exit_from_platform):SkinUtils.getString(R.string.message_dig_sure_invite_to_platform);
        // The template's placeholder is filled with the user's display name.
        message = String.format(message, NickNameDisplay.userDisplayName(onlineUser));
        // With no activity, the dialog is skipped and nothing is requested.
        if (activity!=null) {
            MessageDialog.showStyledDialog(activity, roomState.getLecture().classColorType, message, null, new MessageDialog.ClickListener() {
                @Override
                public void onClick(View dlg) {
                    LSLogUtils.dLiveTag("LS_CLICK",String.format(
                            "Time: %s, Click %s in list, TargetUser: %s, TeacherIMId: %s", TimeUtils.formatNowWithMillis(),
                            enable ? "UP_PLATFORM" : "DOWN_PLATFORM", onlineUser.txImUserId, roomState.getHostUser().txImUserId));
                    // Confirming with enable true calls requestSpeak, and false calls inviteUser
                    // with true; neither passes a callback.
                    if (enable) {
                        getRoomListener().requestSpeak(onlineUser, null);
                    } else {
                        getRoomListener().inviteUser(onlineUser, true, null);
                    }
                }
            });
        }
    }
    public void setStreamConfig(OnlineUserQueue streamConfig) {
        this.streamConfig = streamConfig;
        // The same queue is handed to the controller as its priority users. A null value makes
        // bindHolder use bindUser again.
        roomController.setPriorityUsers(streamConfig);
    }

    private void updateBannerIcon(boolean enable){
        // The settings container is clickable only while the banner is enabled, so the duration
        // popup can open only in that state.
        if(enable)
        {
            SkinViewHelper.setViewBackground(bannerCheckbox,R.drawable.btn_live_selected);
            bannerSettingContainer.setClickable(true);
        }
        else
        {
            SkinViewHelper.setViewBackground(bannerCheckbox,R.drawable.btn_live_unselected);
            bannerSettingContainer.setClickable(false);
        }
    }
    private void onCountChanged(int count){
        // The count is shown as text and then forwarded. numberPickListener is called without a
        // null check, so it must be set before a duration is chosen.
        bannerTime.setText(""+count);
        numberPickListener.onDurationSelected(count);
    }

    private void showBannerSettingPopup(View anchorView){
        if (isStarUser()) {
            // The popup is built from the current mic count, and each chosen value goes through
            // onCountChanged.
            LiveBannerSettingPopup popup = new LiveBannerSettingPopup(activity, getRoomListener().getMicCount());
            popup.setListener(count -> onCountChanged(count));
            popup.showAbove(anchorView);
        } else {
            showToast(SkinUtils.getString(R.string.message_live_not_star));
        }
    }

    /**
     * Banner state owned by the presenter. Either checkbox flips it, and updateBannerIcon draws
     * it.
     */
    boolean bannerEnabled = false;
    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        // Each full-row control and its compact twin share one action, so both rows behave alike.
        if (view.getId() == R.id.chat_enable_iv || view.getId() == R.id.chat_enable_compact_iv) {
            toggleAllChatMute();
        } else if (view.getId() == R.id.mic_enable_iv || view.getId() == R.id.mic_enable_compact_iv) {
            toggleAllMicMute();
        } else if (view.getId() == R.id.hand_enable_iv || view.getId() == R.id.hand_enable_compact_iv) {
            toggleAllHandMute();
        }else if(view.getId() == R.id.btn_banner_setting_container){
            showBannerSettingPopup(view);
        }else if(view.getId() == R.id.btn_banner_checkbox || view.getId() == R.id.btn_banner_checkbox_sub){
            // Either checkbox inverts the stored flag: false becomes true, and the listener is
            // told true.
            setBannerEnabled(!bannerEnabled);
        }
    }

    @Override
    public void bindData(ChatMessage controller, BooleanFinishListener callback) {
        // The base class binds first. The cast requires a RoomOnlineUserControllerImpl; any other
        // type throws ClassCastException before the field is set.
        super.bindData(controller, callback);
        this.roomController = (RoomOnlineUserControllerImpl) controller;
    }

    private void bindControls() {
        // All nine controls route to onClick, which tells them apart by view id.
        chatEnableIv.setOnClickListener(this);
        micEnableIv.setOnClickListener(this);
        handEnableIv.setOnClickListener(this);
        chatEnableCompactIv.setOnClickListener(this);
        micEnableCompactIv.setOnClickListener(this);
        handEnableCompactIv.setOnClickListener(this);
        bannerCheckbox.setOnClickListener(this);
        bannerCheckboxSub.setOnClickListener(this);
        bannerSettingContainer.setOnClickListener(this);
        // The selected user's hand icon starts out hidden here.
        assHandIv.setVisibility(View.GONE);
        // The room-wide toggles are made visible only when the room is ready or full screen;
        // otherwise their visibility is left as it is.
        if (roomState.isReady() || roomState.isFullScreen()) {
            chatEnableIv.setVisibility(View.VISIBLE);
            micEnableIv.setVisibility(View.VISIBLE);
            handEnableIv.setVisibility(View.VISIBLE);
            chatEnableCompactIv.setVisibility(View.VISIBLE);
            micEnableCompactIv.setVisibility(View.VISIBLE);
            handEnableCompactIv.setVisibility(View.VISIBLE);
        }
        // The banner row appears only in the ready state.
        banner.setVisibility(roomState.isReady()?View.VISIBLE:View.GONE);
        // updateStatusIcons() runs before the banner icon is drawn from the current flag.
        updateStatusIcons();
        updateBannerIcon(bannerEnabled);
    }

    @Override
    void bindHolderActions(OnlineUserViewHolder onlineUserViewHolder){
        // Row actions such as flower, chat and podium clicks come back to this presenter.
        onlineUserViewHolder.setActionListener(this);
    }

    public void setBannerEnabled(boolean bannerEnabled) {
        this.bannerEnabled = bannerEnabled;
        // The icon is redrawn even without a listener, but the listener call and the log happen
        // only when one is set.
        updateBannerIcon(bannerEnabled);
        if(bannerListener != null){
            bannerListener.onToggle(this.bannerEnabled);
            LSLogUtils.dLiveTag("LS_CLICK","设置轮播开关："+bannerEnabled);
        }
    }

    public void setSpeakingStates(Map<String, Boolean> speakingStates) {
        // The map is stored as given, so later changes the caller makes to it are seen by
        // bindHolder.
        this.speakingStates = speakingStates;
    }
    /**
     * Receives each duration picked in the banner popup, through onCountChanged.
     */
    private LiveBannerSettingPopup.OnDurationSelectListener numberPickListener;
    public void setNumberPickListener(LiveBannerSettingPopup.OnDurationSelectListener listener){
        this.numberPickListener = listener;
    }

    /**
     * Receives the banner flag on every setBannerEnabled call made while a listener is set.
     */
    public interface BannerToggleListener{
        void onToggle(boolean enable);
    }

    private BannerToggleListener bannerListener;

    /**
     * Replaces any earlier listener. Passing null stops notifications and the matching log line.
     */
    public void setBannerListener(BannerToggleListener listener) {
        this.bannerListener = listener;
    }
}
