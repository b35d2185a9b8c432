/*
 * Caches the views of the live-room screen and offers setters that attach click listeners, swap
 * icons and change visibility. The views are looked up by id through the owning activity. The
 * constructor stores the activity before it calls bindViews, because findView delegates to that
 * activity; every view field stays null until binding runs. Most calls about settings are passed
 * on to the embedded LiveSettingView, and whiteboard tool calls go to the doc control view. Only a
 * few setters check for a missing view, so the others need their ids to exist in the current
 * layout.
 */
package com.quanevan.tyty.inst.ui.live.ui.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IdRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LiveSwitchButtonView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.whiteboard.view.LiveWhiteboardDocControlView;
import com.zhy.autolayout.AutoConstraintLayout;

import resource.SkinViewHelper;

public class LiveRoomViewHolder {
    public AutoConstraintLayout mainContainer;
    public ViewGroup rtcBigContainer;
    public ViewGroup rtcBigContainerView;
    public ImageView onlineBoardDocImage;
    public ImageView chatImage;
    public ImageView settingImage;
    public ViewGroup rtcRightContainer;
    public LiveSettingView settingView;
    public ViewGroup whiteboardArea;
    public ViewGroup whiteboardAttacher;
    public ImageView closeBoardImage;
    public ImageView refreshBoardImage;
    public ViewGroup fullScreenContainer;
    public ViewGroup fullScreenRoom;
    public LiveWhiteboardDocControlView whiteboardDocControlView;
    public ColorFiltImageView quesButton;
    public ViewGroup whiteboardFuncContainer;
    public ImageView onlineImage;
    public View onlinePoint;
    public View onlineChatContainer;
    public View onlineChatPoint;

    public BaseActivity activity;

    public LiveRoomViewHolder(BaseActivity activity) {
        this.activity = activity;
        bindViews();
    }

    /**
     * The flag is passed straight through as the hidden state of the forestall-answer item, so
     * true hides that item. Nothing happens if the doc control view was not found.
     */
    public void setDocControlEnabled(boolean forestall) {
        if(whiteboardDocControlView != null) {
            whiteboardDocControlView.setForestallAnswerHidden(forestall);
        }
    }

    /**
     * The flag is passed through as the hidden state of the random-question item, so true hides
     * it. This is a no-op when the doc control view is absent.
     */
    public void setDocControlSelected(boolean selected) {
        if(whiteboardDocControlView != null) {
            whiteboardDocControlView.setRandomQuestionHidden(selected);
        }
    }

    public void bindViews() {
        mainContainer = findView(R.id.live_main_contain);
        // One lookup fills both big-container fields, so after binding they always refer to the
        // same view.
        rtcBigContainerView = rtcBigContainer = findView(R.id.live_rtc_big_contain);
        onlineBoardDocImage = findView(R.id.live_online_board_doc_image);
        chatImage = findView(R.id.live_chat_image);
        settingImage = findView(R.id.live_setting_image);
        onlineImage = findView(R.id.live_online_image);
        onlinePoint = findView(R.id.live_online_point);
        onlineChatContainer = findView(R.id.live_online_chat_contain);
        onlineChatPoint = findView(R.id.live_online_chat_point);

        rtcRightContainer = findView(R.id.live_rtc_right_contain);
        settingView = findView(R.id.live_rtc_setting);
        whiteboardDocControlView = findView(R.id.live_custom_whiteboard_doc_view);
        whiteboardFuncContainer = findView(R.id.ls_push_white_board_func_container);

        whiteboardArea = findView(R.id.live_whiteboard_area);
        whiteboardAttacher= findView(R.id.lite_rtc_white_board_attacher);
        closeBoardImage = findView(R.id.live_rtc_close_board_img);
        refreshBoardImage = findView(R.id.live_rtc_refresh_board_img);

        fullScreenContainer = findView(R.id.live_fullScreen_container);
        fullScreenRoom = findView(R.id.live_fullScreen_room);
        quesButton = findView(R.id.live_ques_button);

    }

    /**
     * The icon is swapped together with the enabled flag, so the drawn state matches whether taps
     * are accepted.
     */
    public void setChatEnabled(boolean enabled) {
        chatImage.setEnabled(enabled);
        SkinViewHelper.setImage(chatImage, enabled ? R.drawable.btn_live_msg_n : R.drawable.btn_live_msg_disabled);
    }

    /**
     * visible is a View visibility constant, or -1 to leave visibility as it is; btn is a drawable
     * resource id, or 0 to keep the current image. Example: (-1, 0) changes nothing, and
     * (View.VISIBLE, 0) shows the button with the image it already has.
     */
    public void setBoardDocState(int visible, int btn) {
        if(onlineBoardDocImage !=null){
            if(visible != -1){
                onlineBoardDocImage.setVisibility(visible);
            }
            if(btn != 0){
                SkinViewHelper.setImage(onlineBoardDocImage, btn);
            }
        }
    }

    /**
     * With a label, the board-doc button is shown with its current image and the answer item
     * follows hasQuestions. Without a label, the button gets the sheet image and is visible only
     * when there are questions; INVISIBLE keeps its layout space. In both cases the timer, dice,
     * random-question and forestall-answer items follow hasQuestions. This method has no null
     * check, so it needs the doc control view to be bound.
     */
    public void updateQuestionItems(boolean hasLabel, boolean hasQuestions) {
        if (hasLabel) {
            setBoardDocState(View.VISIBLE, 0);
            whiteboardDocControlView.setAnswerItemVisible(hasQuestions);
        } else {
            if (hasQuestions)
                setBoardDocState(View.VISIBLE, R.drawable.btn_live_sheet_n);
            else
                setBoardDocState(View.INVISIBLE, R.drawable.btn_live_sheet_n);
        }
        whiteboardDocControlView.setTimerItemVisible(hasQuestions);
        whiteboardDocControlView.setDiceItemVisible(hasQuestions);
        whiteboardDocControlView.setRandomQuestionVisible(hasQuestions);
        whiteboardDocControlView.setForestallAnswerVisible(hasQuestions);
    }

    public void setEnsureListener(LiveSwitchButtonView.OnClickEnsureListener listener) {
        settingView.setEnsureListener(listener);
    }

    /**
     * The result type is inferred from the assignment target, which lets bindViews assign each
     * lookup straight to its own field type.
     */
    public <T extends View> T findView(@IdRes int resId) {
        return activity.findView2(resId);
    }

    public void setChatClickListener(View.OnClickListener onClickListener) {
        chatImage.setOnClickListener(onClickListener);
    }

    public void setEndTime(String endTime) {
        settingView.setEndTime(endTime);
    }

    public void setLeaveListener(LiveSettingView.LeaveListener leaveListener) {
        settingView.setLeaveListener(leaveListener);
    }
    public void setCloseBoardClickListener(View.OnClickListener listener) {
        closeBoardImage.setOnClickListener(listener);
    }

    public void setRefreshBoardClickListener(View.OnClickListener listener) {
        refreshBoardImage.setOnClickListener(listener);
    }

    public void setLeaveClickListener(View.OnClickListener listener) {
        // The leave listener is attached to settingImage, not to a button inside the settings
        // panel.
        settingImage.setOnClickListener(listener);
    }

    public void setOnlineDocClickListener(View.OnClickListener listener) {
        onlineBoardDocImage.setOnClickListener(listener);
    }

    public void setPlayAudioVideoSettingClickListener(View.OnClickListener listener) {
        settingView.setOnPlayAudioVideoSettingListener(listener);
    }

    public void setPlayAudioVideoSettingVisible(int visible) {
        settingView.setOnPlayAudioVideoSettingVisible(visible);
    }

    public void setMicTipIcon(int micTipIcon) {
        // A zero icon id keeps the current online image.
        if(micTipIcon != 0){
            SkinViewHelper.setImage(onlineImage,micTipIcon);
        }
    }

    public void setOnlineChatClickListener(View.OnClickListener listener) {
        // The online-chat listener goes on onlineImage, not on onlineChatContainer.
        onlineImage.setOnClickListener(listener);
    }

    public void setOpenPermissionListener(LiveSettingView.OpenPermissionListener listener) {
        settingView.setOpenPermissionListener(listener);
    }

    public void setSwitchButtonListener(LiveSettingView.SwitchButtonListener switchButtonListener) {
        settingView.setChooseSwitchButton(switchButtonListener);
    }

    public void setSeekHelpClickListener(View.OnClickListener seekHelpOnClickListener) {
        settingView.setSeekHelpOnClickListener(seekHelpOnClickListener);
    }

    public void setSettingVisibility(int visibility) {
        // This goes through LiveSettingView's overridden setVisibility, which can also hide the
        // leave button when the panel is shown after the end time.
        settingView.setVisibility(visibility);
    }

    public void setWhiteboardDocListener(LiveWhiteboardDocControlView.DocControlListener diceItemListener) {
        whiteboardDocControlView.setWhiteboardDocListener(diceItemListener);
    }

    public void showSettingStatus() {
        settingView.showSettingStatus();
    }
}
