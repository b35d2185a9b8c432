/*
 * Handles the clicks from the rows of the online-member list and from the room-wide chat and hand
 * toggle icons, and turns them into requests on the inherited roomListener. Room-level and
 * per-user actions check roomState.isReady and isStarUser first, and answer with a toast when a
 * check fails. Some requests are sent only after the user confirms a dialog. After a room-wide
 * toggle succeeds, updateStatusIcons refreshes the icons. setupControls wires the toggle icons
 * only when the room is ready or full screen, and it syncs the icons in every case.
 */
package app.classroom.online;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;

import app.helper.NickNameDisplay;
import app.helper.TimeUtils;
import app.live.room.LiveRoomState;
import app.sytato.SytaToView;
import app.trtc.RoomMessageCallback;
import callback.BooleanFinishListener;
import tracking.ClickTracker;
import resource.SkinViewHelper;

public class LiveMemberListPresenter extends BaseLivePresenter<SytaToView> implements OnlineUserViewHolder.UserActionListener, View.OnClickListener {

    /**
     * Logs the action it is about to request from the current hasSpeak, then asks for the opposite
     * state. For example, if hasSpeak is true it logs MESSAGE_BAN and passes false to
     * setMessageBan. The loading indicator covers the wait for the callback.
     */
    private void toggleAllChat(){
        LSLogUtils.dLiveTag("LS_CLICK",
                String.format("Time: %s, Click RoomChatEnable in list, Do: %s, TeacherIMId: %s",
                        TimeUtils.formatNowWithMillis(),
                        roomState.getRoom().hasSpeak ? "MESSAGE_BAN" : "MESSAGE_ALLOW",
                        roomState.getHostUser().txImUserId));

        activity.showLoadingOnUi();
        roomListener.setMessageBan(this.activity, !roomState.getRoom().hasSpeak, new BooleanFinishListener() {

            @Override
            public void onFinish(boolean bOk) {
                // Dismissed before the success check, so a failed request also clears the loading
                // state.
                activity.dismissLoading();
                if (bOk) {
                    updateStatusIcons();
                    // hasSpeak is read again inside the callback, so the toast follows whatever
                    // value the room holds once the listener has finished.
                    showToast(SkinViewHelper.getString(roomState.getRoom().hasSpeak ? R.string.description_allow_all_chat_message : R.string.descripiton_mute_all_chat_message));
                } else {
                    showToast(SkinViewHelper.getString(roomState.getRoom().hasSpeak ? R.string.descripiton_ykqqyjy : R.string.description_yqxjy) + SkinViewHelper.getString(R.string.message_tst_fail));
                }
            }
        });

    }

    /**
     * Same request pattern as toggleAllChat, but for hasHand. Non-star users get a toast, and no
     * request is sent for them.
     */
    private void toggleAllHand(){

        LSLogUtils.dLiveTag("LS_CLICK",
                String.format("Time: %s, Click RoomHandEnable in list, Do: %s, TeacherIMId: %s",
                        TimeUtils.formatNowWithMillis(),
                        roomState.getRoom().hasHand ? "HANDS_BAN" : "HANDS_ALLOW",
                        roomState.getHostUser().txImUserId));

        if(isStarUser()){
            activity.showLoadingOnUi();
            roomListener.setHandsBan(activity, !roomState.getRoom().hasHand, new BooleanFinishListener() {

                @Override
                public void onFinish(boolean bOk) {
                    activity.dismissLoading();
                    // On failure the only visible effect is the dismissed loading indicator.
                    if (bOk) {
                        updateStatusIcons();
                        showToast(SkinViewHelper.getString((roomState.getRoom().hasHand ? R.string.description_allow_all_handup : R.string.descripiton_mute_all_handup)));
                    }
                }
            });
        }else{
            showToast(SkinViewHelper.getString(R.string.message_live_not_star));
        }
    }

    private void confirmSytaTo(boolean bAgree, SGalmeTecUser user){
        // The text depends on the user's handType. Any value other than "speaking" picks the
        // invite message, and "speaking" picks the exit message. The user's display name is
        // formatted into it.
        String msg = String.format(SkinViewHelper.getString(!"speaking".equals(user.handType) ? R.string.message_dig_sure_invite_to_platform : R.string.message_dig_sure_exit_from_platform), NickNameDisplay.userDisplayName(user));

        // With no top activity, no dialog is shown and nothing is sent.
        if (AppBootstrap.appSettings.activityManager.getTopActivity() != null) {
            MessageDialog.showStyledDialog(AppBootstrap.appSettings.activityManager.getTopActivity(), roomState.getLecture().classColorType, msg, null, new MessageDialog.ClickListener() {
                @Override
                public void onClick(View v) {
                    LSLogUtils.dLiveTag("LS_CLICK",
                            String.format("Time: %s, Click %s in list, TargetUser: %s, TeacherIMId: %s",
                                    TimeUtils.formatNowWithMillis(),
                                    bAgree ? "LINK_MIC_AGREE" : "LINK_MIC_CLOSE",
                                    user.txImUserId,
                                    roomState.getHostUser().txImUserId));

                    // The agree or close request goes out only from the dialog's confirm click.
                    // Its result is discarded through emptyFinishCallback.
                    if(bAgree){
                        getRoomListener().agreeSytaTo(user, RoomMessageCallback.emptyFinishCallback());
                    }else{
                        getRoomListener().closeSytaTo(user, RoomMessageCallback.emptyFinishCallback());
                    }
                }
            });
        }
    }

    public LiveMemberListPresenter(BaseActivity activity, LiveRoomState roomState, PanelVisibilityListener Listener) {
        super(activity, roomState, Listener);
    }

    @Override
    void bindHolderActions(OnlineUserViewHolder holder) {
        holder.setActionListener(this);
    }

    @Override
    public void bindHolder(SGalmeTecUser e, OnlineUserViewHolder holder) {
        holder.bindUser(e, roomState.getRoom());
    }

    @Override
    public void bindOnlineUser(SGalmeTecUser user) {
        if(null != user){
            assSpeakerStatus.setVisibility(View.VISIBLE);
            // The toggle listener is attached only when the room is ready. Otherwise
            // the platform icon keeps whatever listener it already had.
            if(roomState.isReady()) {
                assUpPlatformIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        // The handType is read when the click happens, not when the listener is
                        // attached. A user who is not "speaking" is asked up, and one who is
                        // "speaking" is asked down.
                        onPlatformToggle(!"speaking".equals(user.handType),user);
                    }
                });
            }
            bindUserInfo(user);
        }else{
            assSpeakerStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPaintClick(SGalmeTecUser user) {
        roomListener.removeUser(user);
    }

    @Override
    public void onChatToggle(boolean allowChat, SGalmeTecUser user) {
        this.roomListener.setUserMessageBan(activity, user, allowChat, new BooleanFinishListener() {

            @Override
            public void onFinish(boolean bOk) {
                showToast(SkinViewHelper.getString((allowChat ? R.string.description_allow_chat_message : R.string.descripiton_mute_chat_message)));
            }
        });
    }

    @Override
    public void onFlowerClick(SGalmeTecUser u) {
        if(isStarUser()){
            // Each click sends a fixed five flowers, and only star users may send them.
            roomListener.giveFlowers(u, 5, RoomMessageCallback.emptyFinishCallback());
        }else{
            showToast(SkinViewHelper.getString(R.string.message_live_not_star));
        }
    }

    @Override
    public void onPlatformToggle(boolean upPlatform, SGalmeTecUser user) {
        if(roomState.isReady()){
            if(isStarUser()){
                confirmSytaTo(upPlatform, user);
            }else{
                showToast(SkinViewHelper.getString(R.string.message_live_not_star));
            }
        }else if(roomState.isFullScreen()){
            showToast(SkinViewHelper.getString(R.string.message_current_support_main_teacher_operation));
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        // The full-size and compact icons share the same two toggles.
        if(v.getId() == R.id.chat_enable_iv || v.getId() == R.id.chat_enable_compact_iv){
            toggleAllChat();
        }else if(v.getId() == R.id.hand_enable_iv || v.getId() == R.id.hand_enable_compact_iv){
            toggleAllHand();
        }
    }

    @Override
    void setupControls() {
        super.setupControls();

        // When neither condition holds, these icons keep the visibility and listeners they already
        // had.
        if(roomState.isReady() || roomState.isFullScreen()){
            chatEnableIv.setOnClickListener(this);
            handEnableIv.setOnClickListener(this);
            chatEnableIv.setVisibility(View.VISIBLE);
            handEnableIv.setVisibility(View.VISIBLE);

            chatEnableHiddenIv.setVisibility(View.GONE);

            chatEnableCompactIv.setOnClickListener(this);
            handEnableCompactIv.setOnClickListener(this);
            chatEnableCompactIv.setVisibility(View.VISIBLE);
            handEnableCompactIv.setVisibility(View.VISIBLE);

            handEnableHiddenIv.setVisibility(View.GONE);
        }
        // Runs whether or not the icons were wired.
        updateStatusIcons();
    }

}
