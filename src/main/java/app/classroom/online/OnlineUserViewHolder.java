/*
 * Builds one row of the online-member list and keeps its views in step with one user and the room.
 * inflate creates the holder, looks up its views and stores it as the row's tag. bind and bindUser
 * fill the row from the user and room data and attach click lambdas that capture that user. The
 * lambdas forward to actionListener, and offline users get "off" texts with no listeners. Video
 * and board clicks reach only an ExtendedUserActionListener. The board toggle direction comes from
 * roomPermissions, which only the four-argument bind sets.
 */
package app.classroom.online;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.SV2Room;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import app.helper.NickNameDisplay;
import app.live.OnlineUserQueue;
import app.ui.cell.BaseViewHolder2;
import tracking.ClickTracker;
import resource.SkinViewHelper;
import ui.cell.Cell;

public class OnlineUserViewHolder extends BaseViewHolder2 implements Cell {

    private View divider;
    private TextView nameText;
    private TextView flowerCountText;
    public AutoRelativeLayout nameStatusLayout, videoStatusLayout, micStatusLayout, chatStatusLayout, flowerStatusLayout, boardPaintStatusLayout;
    private AutoRelativeLayout upPlatformStatusLayout, getFlowerStatusLayout;
    public ImageView chatStatusIcon, micStatusIcon;
    private ImageView handStatusIcon, videoStatusIcon, upPlatformStatusIcon, boardPaintStatusIcon;
    private TextView getFlowerStatusOffText, videoStatusOffText, micStatusOffText, chatStatusOffText, handStatusOffText;
    private TextView upPlatformStatusOffText, boardPaintStatusOffText;
    /**
     * Every click handler checks this for null first, so a row bound before setActionListener only
     * records the click.
     */
    public UserActionListener actionListener;
    /**
     * Board-user queue from the last online four-argument bind. onBoardClicked uses membership in
     * it to choose grant or revoke.
     */
    private OnlineUserQueue roomPermissions;

    private void setCameraIcon(boolean bEnabled) {
        SkinViewHelper.setViewBackground(this.videoStatusIcon, bEnabled ? R.drawable.btn_live_members_camera_on : R.drawable.btn_live_members_camera_off);
    }

    private void setPlatformIcon(boolean bEnabled){
        SkinViewHelper.setViewBackground(upPlatformStatusIcon, bEnabled ? R.drawable.btn_live_members_platform_on : R.drawable.btn_live_members_platform_disabled);
    }

    /**
     * The first argument is the cameraEnabled value captured when the mic listener was attached.
     * It is passed on unchanged.
     */
    private void onVideoClicked(boolean micEnabled, SGalmeTecUser e, View v) {

        ClickTracker.onClick(v);

        if (this.actionListener != null && this.actionListener instanceof ExtendedUserActionListener) {
            ((ExtendedUserActionListener) this.actionListener).onVideoToggle(micEnabled, e);
        }
    }

    private void onBoardClicked(SGalmeTecUser e, View v) {

        ClickTracker.onClick(v);

        if (this.actionListener != null && this.actionListener instanceof ExtendedUserActionListener) {
            ((ExtendedUserActionListener) this.actionListener).onBoardToggle(!this.roomPermissions.containsUser(e.txImUserId), e);
        }
    }

    /**
     * Three states: if room-wide hands are disabled, the disabled icon shows whatever the user
     * did. Otherwise the icon is on for a raised hand and off for no hand.
     */
    private void setHandIcon(boolean roomHandEnable, boolean userHandUp){
        int netPic = R.drawable.btn_live_members_hand_disabled;
        if(roomHandEnable){
            netPic = userHandUp? R.drawable.btn_live_members_hand_on : R.drawable.btn_live_members_hand_off;
        }
        SkinViewHelper.setViewBackground(this.handStatusIcon, netPic);
    }

    private void setMicIcon(boolean bEnabled) {
        SkinViewHelper.setViewBackground(this.micStatusIcon, bEnabled ? R.drawable.btn_live_members_microphone_on : R.drawable.btn_live_members_microphone_disabled);
    }

    private void onChatClicked(SGalmeTecUser e, View v) {

        ClickTracker.onClick(v);

        if (this.actionListener != null) {
            // Requests the opposite of the user's current hasSpeak.
            this.actionListener.onChatToggle(!e.hasSpeak, e);
        }
    }

    private void onFlowerClicked(SGalmeTecUser u, View v) {
        ClickTracker.onClick(v);

        if (this.actionListener != null) {
            this.actionListener.onFlowerClick(u);
        }
    }

    private void setChatIcon(boolean micEnabled) {
        SkinViewHelper.setViewBackground(this.chatStatusIcon, micEnabled ? R.drawable.btn_live_members_msg_on : R.drawable.btn_live_members_msg_disabled);
    }

    private void onPlatformClicked(SGalmeTecUser u, View v) {
        ClickTracker.onClick(v);

        if (this.actionListener != null) {
            // Asks for up unless the user's handType is already "speaking".
            this.actionListener.onPlatformToggle(!"speaking".equals(u.handType),u);
        }
    }

    private void onPaintClicked(SGalmeTecUser e, View v) {
        ClickTracker.onClick(v);

        if (this.actionListener != null) {
            this.actionListener.onPaintClick(e);
        }
    }

    private void setPaintIcon(boolean bEnabled) {
        SkinViewHelper.setViewBackground(this.boardPaintStatusIcon, bEnabled ? R.drawable.btn_live_paint_on : R.drawable.btn_live_paint_off);
    }

    /**
     * Detaches exactly the five targets that bindUser sets. Paint is on the icon, not on
     * boardPaintStatusLayout. The mic layout from the four-argument bind is detached too, so a
     * recycled offline row cannot fire an old user's actions.
     */
    private void clearClickListeners() {
        this.videoStatusLayout.setOnClickListener(null);
        this.micStatusLayout.setOnClickListener(null);
        this.chatStatusLayout.setOnClickListener(null);
        this.flowerStatusLayout.setOnClickListener(null);
        this.upPlatformStatusLayout.setOnClickListener(null);
        this.boardPaintStatusIcon.setOnClickListener(null);
    }

    public static View inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        OnlineUserViewHolder h = new OnlineUserViewHolder();
        // The casts below assume the view types declared in item_online_list.
        View v = inflater.inflate(R.layout.item_online_list, parent, attachToRoot);
        h.divider = v.findViewById(R.id.item_user_line);
        h.divider.setBackgroundColor(SkinViewHelper.getColor(R.color.live_user_list_split_line));
        h.nameText = v.findViewById(R.id.tv_item_user_name);
        h.nameStatusLayout = (AutoRelativeLayout) v.findViewById(R.id.item_user_name_status);
        h.videoStatusLayout = (AutoRelativeLayout) v.findViewById(R.id.item_video_window_status);
        h.micStatusLayout = (AutoRelativeLayout) v.findViewById(R.id.item_mic_status);
        h.chatStatusLayout = (AutoRelativeLayout) v.findViewById(R.id.item_chat_status);
        h.flowerStatusLayout = (AutoRelativeLayout) v.findViewById(R.id.item_get_flower_status);
        h.upPlatformStatusLayout = v.findViewById(R.id.item_up_platform_status);

        h.videoStatusIcon = v.findViewById(R.id.iv_video_window_status);
        h.boardPaintStatusIcon = (ImageView) v.findViewById(R.id.iv_item_board_paint_status);
        h.micStatusIcon = (ImageView) v.findViewById(R.id.iv_mic_status);
        h.chatStatusIcon = (ImageView) v.findViewById(R.id.iv_chat_status);
        h.getFlowerStatusLayout = (AutoRelativeLayout) v.findViewById(R.id.get_flower_status);
        h.handStatusIcon = v.findViewById(R.id.iv_hand_status);
        h.upPlatformStatusIcon = (ImageView) v.findViewById(R.id.iv_up_platform_status);

        h.videoStatusOffText = (TextView) v.findViewById(R.id.tv_video_window_status_off);
        h.micStatusOffText = (TextView) v.findViewById(R.id.tv_mic_status_off);
        h.chatStatusOffText = (TextView) v.findViewById(R.id.tv_chat_status_off);
        h.getFlowerStatusOffText = (TextView) v.findViewById(R.id.tv_get_flower_status_off);
        h.handStatusOffText = (TextView) v.findViewById(R.id.tv_hand_status_off);
        h.upPlatformStatusOffText = (TextView) v.findViewById(R.id.tv_up_platform_status_off);

        h.flowerCountText = v.findViewById(R.id.tv_flower_count);
        h.flowerCountText.setTextColor(SkinViewHelper.getColor(R.color.live_user_list_top_bottom_des_color));
        h.flowerCountText.setBackground(SkinViewHelper.getDrawable(R.drawable.item_online_list_send_flower_bg));
        h.boardPaintStatusOffText = (TextView) v.findViewById(R.id.tv_board_paint_status_off);
        h.boardPaintStatusLayout = (AutoRelativeLayout) v.findViewById(R.id.item_board_paint_status);
        // The holder lives on as the view's tag, which is how a recycled row finds it again.
        v.setTag(h);
        return v;
    }

    // Shows either the status icons or the "off" texts; returns true when the user is offline.
    private boolean bindOnlineState(SGalmeTecUser user){
        this.nameText.setText(NickNameDisplay.userDisplayName(user));
        // Online and offline names use different colours, so absence shows even in the name
        // column.
        SkinViewHelper.setTextColor(this.nameText, user.online ? R.color.live_stepout_text_color : R.color.ls_color_light);
        // Each status icon and its matching "off" text below are set as opposites, so exactly one
        // of the pair is visible. The flower column switches its whole layout rather than an icon.
        this.videoStatusIcon.setVisibility((user.online) ? View.VISIBLE : View.GONE);
        this.boardPaintStatusIcon.setVisibility((user.online) ? View.VISIBLE : View.GONE);
        this.micStatusIcon.setVisibility((user.online) ? View.VISIBLE : View.GONE);
        this.chatStatusIcon.setVisibility((user.online) ? View.VISIBLE : View.GONE);
        this.getFlowerStatusLayout.setVisibility((user.online) ? View.VISIBLE : View.GONE);
        this.handStatusIcon.setVisibility((user.online) ? View.VISIBLE : View.GONE);
        this.upPlatformStatusIcon.setVisibility((user.online) ? View.VISIBLE : View.GONE);

        this.videoStatusOffText.setVisibility((!user.online) ? View.VISIBLE : View.GONE);
        this.micStatusOffText.setVisibility((!user.online) ? View.VISIBLE : View.GONE);
        this.chatStatusOffText.setVisibility((!user.online) ? View.VISIBLE : View.GONE);
        this.getFlowerStatusOffText.setVisibility((!user.online) ? View.VISIBLE : View.GONE);
        this.handStatusOffText.setVisibility((!user.online) ? View.VISIBLE : View.GONE);
        this.upPlatformStatusOffText.setVisibility((!user.online) ? View.VISIBLE : View.GONE);
        this.boardPaintStatusOffText.setVisibility((user.online) ? View.GONE : View.VISIBLE);

        return !user.online;
    }

    /**
     * Offline users have their click listeners cleared and return before any icon or roomPermissions
     * is set, so those keep the values from the previous bind of this row.
     */
    public void bind(final SGalmeTecUser user, SV2Room room, OnlineUserQueue boardUsers, boolean cameraEnabled) {
        if(bindOnlineState(user)){
            clearClickListeners();
            return;
        }

        this.roomPermissions = boardUsers;
        // bindUser repeats the online check, then fills the rest. This method only adds the camera
        // and mic state on top.
        bindUser(user,room);
        // The camera icon shows board-queue membership, not cameraEnabled. cameraEnabled drives
        // the mic icon.
        setCameraIcon(this.roomPermissions.containsUser(user.txImUserId));
        setMicIcon(cameraEnabled);
        // The mic layout triggers onVideoClicked, while bindUser gives the video layout
        // onBoardClicked.
        this.micStatusLayout.setOnClickListener(v -> onVideoClicked(cameraEnabled, user, v));
    }

    /**
     * Fills the name, the chat, hand, platform and paint icons and the flower count. It then
     * replaces every row listener with lambdas bound to this user.
     */
    public void bindUser(final SGalmeTecUser user, SV2Room room){
        if(bindOnlineState(user)){
            clearClickListeners();
            return;
        }

        this.nameText.setText(NickNameDisplay.userDisplayName(user));
        setChatIcon(user.hasSpeak);
        // The hand icon needs both the room's hasHand and whether this user's handType is
        // "up_hand".
        setHandIcon(room.hasHand, "up_hand".equals(user.handType));
        setPlatformIcon("speaking".equals(user.handType));
        setPaintIcon(user.drawEnable);

        // INVISIBLE, not GONE, so the flower count keeps its space whether it is shown or hidden.
        if (user.isTeacher() || TextUtils.isEmpty(user.lectureFlower)) {
            this.flowerCountText.setVisibility(View.INVISIBLE);
        } else {
            this.flowerCountText.setText(user.lectureFlower);
            this.flowerCountText.setVisibility(View.VISIBLE);
        }

        // Each rebind replaces these lambdas, so a recycled row always acts on the user it
        // currently shows.
        this.videoStatusLayout.setOnClickListener(v -> OnlineUserViewHolder.this.onBoardClicked(user, v));
        this.chatStatusLayout.setOnClickListener(v -> OnlineUserViewHolder.this.onChatClicked(user, v));
        this.flowerStatusLayout.setOnClickListener(v -> OnlineUserViewHolder.this.onFlowerClicked(user, v));
        this.upPlatformStatusLayout.setOnClickListener(v -> OnlineUserViewHolder.this.onPlatformClicked(user, v));
        this.boardPaintStatusIcon.setOnClickListener(v -> OnlineUserViewHolder.this.onPaintClicked(user, v));
    }


    public void setActionListener(UserActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void bind(int position, Object data, boolean isSelected) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Not attached to parent, so the caller decides where the row is added.
        return inflate(inflater, parent, false);
    }

    @Override
    public void setSelectable(boolean selectable){

    }

    /**
     * The base callbacks every row uses for chat, flower, paint and platform clicks.
     */
    public interface UserActionListener {
        void onFlowerClick(SGalmeTecUser u);

        void onPaintClick(SGalmeTecUser e);

        void onChatToggle(boolean allowChat, SGalmeTecUser user);

        void onPlatformToggle(boolean up, SGalmeTecUser u);
    }

    /**
     * Video and board clicks are delivered only when the registered listener implements this
     * interface. Otherwise those clicks are just recorded.
     */
    public interface ExtendedUserActionListener extends UserActionListener {
        void onVideoToggle(boolean allowVideo, SGalmeTecUser user);
        void onBoardToggle(boolean allowBoard, SGalmeTecUser user);
    }

}
