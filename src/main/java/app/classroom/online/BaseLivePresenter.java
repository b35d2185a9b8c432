/*
 * Drives the online-members panel of a live classroom. It looks up the panel's views through the
 * activity, skins them and fills the header from the lecture and room state, then renders each
 * member row as the list's cell renderer. Construction runs initViews at once. bindData must
 * follow, since it attaches a ChatMessage member list to the pull-to-refresh list, registers the
 * count and user callbacks and sets up the room toggles. A compact flag, flipped by the arrow, is
 * shared by the header, each row's binding and the panel width, and the list is re-rendered after
 * each flip; subclasses supply the per-user binding and row actions.
 */
package app.classroom.online;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.IdRes;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.ui.common.DragLayout;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.helper.ViewStyleHelper;
import app.live.control.LiveRoomListener;
import app.live.room.LiveRoomState;
import app.util.ToastUtils;
import app.device.SizeUtils;
import resource.SkinViewHelper;
import tracking.ClickTracker;

import callback.BooleanFinishListener;

import ui.paging.CellRenderer;

public abstract class BaseLivePresenter<V extends LiveRoomListener> implements CellRenderer<SGalmeTecUser> {
    private DragLayout dragLayout;
    private ImageView listArrow;
    private PullToRefreshListView onlineList;
    private TextView onlineCountText;
    private TextView nameText;
    private TextView handStatusText;
    private AutoConstraintLayout onlineListTitleCompact;
    private AutoConstraintLayout onlineListTitle;
    private View headOnlineList;
    public BaseActivity activity;
    /**
     * The most recent user reported as not current by the member list's state callback; set in
     * bindData and never cleared here.
     */
    public SGalmeTecUser lastUser;
    /**
     * The user the member list reports as current, kept apart from lastUser so the header row is
     * only rebound for users who are not current.
     */
    public SGalmeTecUser selectedUser;
    LiveRoomState roomState;
    protected PanelVisibilityListener listener;
    /**
     * True until the panel is first made compact; updateDragWidth uses it to restore the panel's
     * position after that first width change only.
     */
    private boolean firstLayout = true;
    View banner;
    /**
     * Starts false, so the panel opens in full layout; toggleCompact flips it, and bindCell and
     * updateDragWidth read it on every pass.
     */
    boolean isCompact;
    /**
     * Stored as the base listener type and cast back to V by getRoomListener.
     */
    LiveRoomListener roomListener;
    AutoLinearLayout assSpeakerStatus;
    AutoLinearLayout assSpeaker;
    AutoLinearLayout hostSpeaker;
    TextView assSpeakerName;
    AutoRelativeLayout flowerBtn;
    AutoRelativeLayout chatStatus;
    AutoRelativeLayout headBoardPaintStatus;
    AutoRelativeLayout handStatus;
    AutoRelativeLayout upPlatformStatus;
    AutoRelativeLayout videoWindowStatus;
    AutoRelativeLayout micStatus;
    ImageView chatEnableIv;
    ImageView handEnableIv;
    ImageView micEnableIv;
    ImageView chatEnableCompactIv;
    ImageView handEnableCompactIv;
    ImageView micEnableCompactIv;
    /** Stand in for the chat and hand toggles until the room is ready; hidden once they show. */
    ImageView chatEnableHiddenIv;
    ImageView handEnableHiddenIv;
    /** The rows holding the room toggles, full and compact. */
    View controlsLayout;
    View compactControlsLayout;
    ImageView assHandIv;
    ImageView assUpPlatformIv;
    ColorFiltImageView bannerCheckbox;
    TextView bannerCheckboxSub;
    AutoLinearLayout bannerSettingContainer;
    TextView bannerTime;
    ColorFiltImageView bannerArrow;

    /**
     * The generic return lets callers assign straight to the view type they need; if the view
     * under that id is of another type, the cast at the caller's assignment throws
     * ClassCastException.
     */
    public <T extends View> T findView(@IdRes int viewId) {
        return activity.findView2(viewId);
    }

    /**
     * initViews runs inside the constructor, so it only has these three fields; a subclass's own
     * fields are not yet initialised when it runs.
     */
    public BaseLivePresenter(BaseActivity activity, LiveRoomState roomState, PanelVisibilityListener listener) {
        this.activity = activity;
        this.roomState = roomState;
        this.listener = listener;
        initViews();
    }

    /**
     * Fills the header and title rows from the lecture: the teacher's nickname must be present on
     * the lecture, and the assistant row is only shown and re-anchored when the lecture has an
     * assistant.
     */
    void initViews() {
        // Header views are found first, so the name text already shows a zero online count before
        // the rest of the panel is set up.
        findHeaderViews();
        findView(R.id.online_line_view).setBackgroundColor(SkinViewHelper.getColor(R.color.live_user_list_split_line));

        TextView onlineTopDesTv = findView(R.id.online_top_des_tv);
        onlineTopDesTv.setTextColor(SkinViewHelper.getColor(R.color.live_user_list_top_bottom_des_color));

        headOnlineList = findView(R.id.head_online_list);
        onlineListTitle = findView(R.id.online_list_title);
        onlineListTitleCompact = findView(R.id.online_list_title_compact);
        onlineCountText = findView(R.id.live_online_count_tv);
        dragLayout = findView(R.id.live_online_list_layout);
        hostSpeaker = findView(R.id.host_speaker);
        TextView host_onlineListHeaderDescription = findView(R.id.host_speaker_tv_name_des);
        host_onlineListHeaderDescription.setTextColor(SkinViewHelper.getColor(R.color.live_user_list_top_bottom_des_color));
        TextView host_onlineListHeaderName = findView(R.id.host_speaker_tv_name);
        assSpeaker = findView(R.id.ass_speaker);
        assSpeakerStatus = findView(R.id.ass_speaker_status);
        TextView assSpeakerDescriptionTextView = findView(R.id.ass_speakerr_tv_name_des);
        assSpeakerDescriptionTextView.setTextColor(SkinViewHelper.getColor(R.color.live_user_list_top_bottom_des_color));
        assSpeakerName = findView(R.id.ass_speakerr_tv_name);
        assSpeakerName.setTextColor(SkinViewHelper.getColor(R.color.live_user_list_top_bottom_des_color));

        banner = findView(R.id.banner);
        bannerCheckbox = findView(R.id.btn_banner_checkbox);
        bannerCheckboxSub = findView(R.id.btn_banner_checkbox_sub);
        bannerSettingContainer = findView(R.id.btn_banner_setting_container);
        SkinViewHelper.setViewBackground(bannerSettingContainer, R.drawable.btn_live_off_bg);
        bannerTime = findView(R.id.btn_banner_time);
        bannerArrow = findView(R.id.btn_banner_arrow);
        chatEnableIv = findView(R.id.chat_enable_iv);
        handEnableIv = findView(R.id.hand_enable_iv);
        micEnableIv = findView(R.id.mic_enable_iv);
        listArrow = findView(R.id.iv_list_arrow);
        TextView host_onlineListHeaderName_compactDescription = findView(R.id.host_speaker_tv_name_compact_des);
        host_onlineListHeaderName_compactDescription.setTextColor(SkinViewHelper.getColor(R.color.live_user_list_top_bottom_des_color));
        TextView host_onlineListHeaderName_compact = findView(R.id.host_speaker_tv_name_compact);
        host_onlineListHeaderName_compact.setTextColor(SkinViewHelper.getColor(R.color.live_user_list_top_bottom_des_color));
        chatEnableCompactIv = findView(R.id.chat_enable_compact_iv);
        handEnableCompactIv = findView(R.id.hand_enable_compact_iv);
        micEnableCompactIv = findView(R.id.mic_enable_compact_iv);
        chatEnableHiddenIv = findView(R.id.chat_enable_hidden_iv);
        handEnableHiddenIv = findView(R.id.hand_enable_hidden_iv);
        controlsLayout = findView(R.id.online_controls_layout);
        compactControlsLayout = findView(R.id.online_controls_compact_layout);
        assHandIv = findView(R.id.ass_hand_iv);
        assUpPlatformIv = findView(R.id.ass_up_platform_iv);
        onlineList = findView(R.id.recycle_online_list);
        // Both the full and compact titles show the teacher's nickname, so switching layouts never
        // shows a stale name.
        host_onlineListHeaderName_compact.setText(roomState.getLecture().teacher.nickname);
        host_onlineListHeaderName.setText(roomState.getLecture().teacher.nickname);
        findView(R.id.online_bottom_line_view).setBackgroundColor(SkinViewHelper.getColor(R.color.live_user_bottom_split_line));
        findView(R.id.online_bottom_line_view_compact).setBackgroundColor(SkinViewHelper.getColor(R.color.live_user_bottom_split_line));
        // The count text is optional in the layout; while it exists it shows a default placeholder
        // until the first count arrives from the member list.
        if (null != onlineCountText) {
            onlineCountText.setText(String.format(SkinViewHelper.getString(R.string.description_online_person_num_s), SkinViewHelper.getString(R.string.description_live_default)));
        }
        dragLayout.setOutSpaceScale(4.0f);
        ImageFilterView onlineCloseIv = findView(R.id.online_close_iv);
        SkinViewHelper.setImageResource(onlineCloseIv, R.drawable.btn_live_popup_close);
        // The close button logs the click and then hides the panel, which also tells the
        // visibility listener.
        onlineCloseIv.setOnClickListener(this::onCloseClick);

        if (roomState.getLecture().assistant != null) {
            // The constraints are fixed before the assistant row is made visible, so it never
            // shows in its layout-default position.
            updateAssistantLayout();
            assSpeaker.setVisibility(View.VISIBLE);
            assSpeakerName.setText(roomState.getLecture().assistant.nickname);
        }

        // The compact-toggle arrow only appears in full-screen or ready rooms; otherwise it keeps
        // its layout visibility.
        if (roomState.isFullScreen() || roomState.isReady()) {
            listArrow.setVisibility(View.VISIBLE);
        }
        applyTextSizes();
    }


    @DimenRes
    private int getTextSize(){
        // English UI gets font_text_t6 and any other language font_text_t7; applyTextSizes scales
        // the chosen dimension for the activity.
        return AppBootstrap.kidsSetting.language == eLan.en ? R.dimen.font_text_t6 : R.dimen.font_text_t7;
    }

    /**
     * Sets one scaled pixel size on the header's name and status labels so every column title
     * matches.
     */
    private void applyTextSizes() {
        int textSizeFonts2 = getTextSize();
        TextView tvUserName = findView(R.id.tv_user_name);
        tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, textSizeFonts2));
        TextView ivVideoWindowStatus = findView(R.id.iv_video_window_status);
        ivVideoWindowStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, textSizeFonts2));
        ((TextView) findView(R.id.iv_mic_status)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, textSizeFonts2));
        ((TextView) findView(R.id.iv_head_board_paint_status)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, textSizeFonts2));
        ((TextView) findView(R.id.iv_chat_status)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, textSizeFonts2));
        ((TextView) findView(R.id.tv_flower)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, textSizeFonts2));
        ((TextView) findView(R.id.iv_hand_status)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, textSizeFonts2));
        ((TextView) findView(R.id.iv_up_platform_status)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(activity, textSizeFonts2));
    }

    /**
     * Copies the title row's current constraints, re-anchors only the assistant row and writes
     * them back; applyTo must come after the connects or nothing changes.
     */
    private void updateAssistantLayout() {
        ConstraintSet set = new ConstraintSet();
        set.clone(onlineListTitle);
        // In a ready room that is not a public course, the assistant row sits between the hand
        // toggle and the banner; in every other case its end is pinned to the parent's end.
        if (roomState.isReady()) {
            if (isPublicCourse()) {
                set.connect(assSpeaker.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            } else {
                set.connect(assSpeaker.getId(), ConstraintSet.START, handEnableIv.getId(), ConstraintSet.END);
                set.connect(assSpeaker.getId(), ConstraintSet.END, banner.getId(), ConstraintSet.START);
            }
        } else {
            set.connect(assSpeaker.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        }
        set.applyTo(onlineListTitle);
    }

    /**
     * Looks up the header row's status columns and sets its initial text; the board-paint column
     * only shows in a ready room.
     */
    public void findHeaderViews() {
        handStatusText = findView(R.id.iv_hand_status);
        nameText = findView(R.id.tv_user_name);
        videoWindowStatus = findView(R.id.video_window_status);
        micStatus = findView(R.id.mic_status);
        headBoardPaintStatus = findView(R.id.head_board_paint_status);
        handStatus = findView(R.id.hand_status);
        chatStatus = findView(R.id.chat_status);
        upPlatformStatus = findView(R.id.up_platform_status);
        flowerBtn = findView(R.id.get_flower_btn);
        findView(R.id.head_online_line).setBackgroundColor(SkinViewHelper.getColor(R.color.live_user_list_split_line));

        // The header starts as zero online out of the lecture's sdutentNumber, until the member
        // list reports real counts.
        nameText.setText(String.format(SkinViewHelper.getString(R.string.description_online_count_s), "0", Integer.valueOf(roomState.getLecture().sdutentNumber)));
        headBoardPaintStatus.setVisibility(roomState.isReady() ? View.VISIBLE : View.GONE);
    }

    /**
     * Must be called after construction: it hands this presenter to the member list as the cell
     * renderer, then wires the callbacks that keep the header and counts current.
     */
    public void bindData(ChatMessage chatMessage, BooleanFinishListener callback) {
        // The loading labels' colour (live_user_list_top_bottom_des_color) is the list's
        // ptrHeaderTextColor in the layout: the library sets it from there only.
        chatMessage.bindList(activity, this, onlineList, callback);
        // Rows take no item clicks and get a transparent selector, so tapping a row neither fires
        // a click nor highlights it; row actions come from bindHolderActions.
        onlineList.setOnItemClickListener(null);
        onlineList.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        showHeadOnlineList();
        chatMessage.setUserStateCallback(new ChatMessage.UserStateCallback() {
            @Override
            public void onCountChanged(int onlineCount, int personNum) {
                // Seat rows are not members: with a video seat and an assistant the offset is 2,
                // so onlineCount 10 and personNum 30 give updateOnlineCount(8, 10, 30), showing 8
                // of 30 online and 10 in the count text.
                int videoOffset = chatMessage.hasVideoSeat() ? 1 : 0;
                int assistantOffset = chatMessage.hasAssistant() ? (videoOffset + 1) : videoOffset;
                updateCounts(BaseLivePresenter.this, onlineCount - assistantOffset, onlineCount, personNum);
            }

            @Override
            public void onUserStateChanged(SGalmeTecUser user, boolean isCurrent) {
                // The current user is only remembered; any other user is drawn into the header row
                // and kept as lastUser.
                if (isCurrent) {
                    selectedUser = user;
                } else {
                    bindOnlineUser(user);
                    lastUser = user;
                }
            }

            @Override
            public void onIndexChanged(int index) {

            }

            @Override
            public void onUserUpdated(SGalmeTecUser user) {
                // User updates go to the assistant header row (name, hand and platform icons).
                bindUserInfo(user);
            }
        });

        listArrow.setOnClickListener(v -> onCompactToggleClick(chatMessage, v));
        // Runs last, after the list and callbacks are in place, so subclass toggles see a bound
        // list.
        setupControls();
    }

    /**
     * Passes its three numbers through to updateOnlineCount in the same order.
     */
    static void updateCounts(BaseLivePresenter presenter, int onlineCount, int personNum, int extra) {
        presenter.updateOnlineCount(onlineCount, personNum, extra);
    }

    /**
     * The first value goes into the name text; the third is shown after it only when above zero,
     * otherwise the lecture's sdutentNumber; the second goes to the optional count text.
     */
    private void updateOnlineCount(int onlineCount, int personNum, int extra) {
        nameText.setText(String.format(SkinViewHelper.getString(R.string.description_online_count_s), onlineCount, extra > 0 ? Integer.valueOf(extra) : String.valueOf(roomState.getLecture().sdutentNumber)));
        if (null != onlineCountText) {
            onlineCountText.setText(String.format(SkinViewHelper.getString(R.string.description_online_person_num_s), personNum));
        }
    }

    void showHeadOnlineList() {
        headOnlineList.setVisibility(View.VISIBLE);
    }

    private boolean isPublicCourse() {
        return roomState.getLecture().lectureType == eLectureType.public_course;
    }

    /**
     * Each room flag sets the full and the compact icon together, so both rows agree after any
     * toggle; mute shows the mic as banned.
     */
    public void updateStatusIcons() {
        if (roomState.getRoom().hasSpeak) {
            SkinViewHelper.setViewBackground(chatEnableIv, R.drawable.btn_live_members_full_msg_open);
            SkinViewHelper.setViewBackground(chatEnableCompactIv, R.drawable.btn_live_members_full_msg_open);
        } else {
            SkinViewHelper.setViewBackground(chatEnableIv, R.drawable.btn_live_members_full_msg_ban);
            SkinViewHelper.setViewBackground(chatEnableCompactIv, R.drawable.btn_live_members_full_msg_ban);
        }
        if (roomState.getRoom().hasHand) {
            SkinViewHelper.setViewBackground(handEnableIv, R.drawable.btn_live_members_full_hand_open);
            SkinViewHelper.setViewBackground(handEnableCompactIv, R.drawable.btn_live_members_full_hand_open);
        } else {
            SkinViewHelper.setViewBackground(handEnableIv, R.drawable.btn_live_members_full_hand_ban);
            SkinViewHelper.setViewBackground(handEnableCompactIv, R.drawable.btn_live_members_full_hand_ban);
        }
        if (roomState.getRoom().mute) {
            SkinViewHelper.setViewBackground(micEnableIv, R.drawable.btn_live_members_full_mic_ban);
            SkinViewHelper.setViewBackground(micEnableCompactIv, R.drawable.btn_live_members_full_mic_ban);
        } else {
            SkinViewHelper.setViewBackground(micEnableIv, R.drawable.btn_live_members_full_mic_open);
            SkinViewHelper.setViewBackground(micEnableCompactIv, R.drawable.btn_live_members_full_mic_open);
        }
    }

    /**
     * The header row for a user who is not the current one.
     */
    abstract void bindOnlineUser(SGalmeTecUser user);

    /**
     * The room toggles of the panel, set up once the list is bound; the panels add their click
     * listeners and redraw the icons from the room flags.
     */
    void setupControls() {
        updateStatusIcons();
    }

    /**
     * Room-wide actions are kept to the lecture's main teacher.
     */
    boolean isStarUser() {
        return roomState.isHost();
    }

    /**
     * Flipping to full restores the mic column only outside public courses and the board-paint
     * column only in ready rooms; compact hides both along with the chat and flower columns and
     * swaps the title row.
     */
    private void toggleCompact(ChatMessage chatMessage) {
        if (isCompact) {
            isCompact = false;
            micStatus.setVisibility(isPublicCourse() ? View.GONE : View.VISIBLE);
            headBoardPaintStatus.setVisibility(roomState.isReady() ? View.VISIBLE : View.GONE);
            chatStatus.setVisibility(View.VISIBLE);
            flowerBtn.setVisibility(View.VISIBLE);
            onlineListTitle.setVisibility(View.VISIBLE);
            onlineListTitleCompact.setVisibility(View.GONE);
        } else {
            isCompact = true;
            micStatus.setVisibility(View.GONE);
            headBoardPaintStatus.setVisibility(View.GONE);
            chatStatus.setVisibility(View.GONE);
            flowerBtn.setVisibility(View.GONE);
            onlineListTitle.setVisibility(View.GONE);
            onlineListTitleCompact.setVisibility(View.VISIBLE);
        }
        SkinViewHelper.setImageResource(listArrow, isCompact ? R.drawable.btn_live_members_fold_compact : R.drawable.btn_live_members_fold);
        // Rows are re-rendered so bindCell applies the new compact flag to every visible row.
        chatMessage.notifyChanged();
        // Posted so the width change runs after the visibility changes above are handled, not in
        // the middle of them.
        dragLayout.post(() -> updateDragWidth());
    }

    private void onCompactToggleClick(final ChatMessage chatMessage, final View view) {
        ClickTracker.onClick(view);
        toggleCompact(chatMessage);
    }

    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        hideDragLayout();
    }

    @Override
    public Class<?> getCellClass() {
        return OnlineUserViewHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        OnlineUserViewHolder onlineUserViewHolder = new OnlineUserViewHolder();
        return onlineUserViewHolder.createView(LayoutInflater.from(activity), parent);
    }

    /**
     * Views whose tag is not an OnlineUserViewHolder are left untouched.
     */
    @Override
    public void bindCell(int position, View view, SGalmeTecUser user) {
        if (view.getTag() instanceof OnlineUserViewHolder) {
            OnlineUserViewHolder onlineUserViewHolder = (OnlineUserViewHolder) view.getTag();
            // Row actions are only attached in ready or full-screen rooms.
            if (roomState.isReady() || roomState.isFullScreen()) {
                bindHolderActions(onlineUserViewHolder);
            }
            // Public courses hide the video and mic columns whatever the layout; otherwise the mic
            // column is hidden only in compact layout.
            if (isPublicCourse()) {
                onlineUserViewHolder.videoStatusLayout.setVisibility(View.GONE);
                onlineUserViewHolder.micStatusLayout.setVisibility(View.GONE);
            } else {
                onlineUserViewHolder.videoStatusLayout.setVisibility(View.VISIBLE);
                if (isCompact) {
                    onlineUserViewHolder.micStatusLayout.setVisibility(View.GONE);
                } else {
                    onlineUserViewHolder.micStatusLayout.setVisibility(View.VISIBLE);
                }
            }

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) onlineUserViewHolder.nameStatusLayout.getLayoutParams();
            // Compact layout hides the board-paint, chat and flower columns; the full layout shows
            // board-paint only in a ready room, matching the header.
            if (isCompact) {
                onlineUserViewHolder.boardPaintStatusLayout.setVisibility(View.GONE);
                onlineUserViewHolder.chatStatusLayout.setVisibility(View.GONE);
                onlineUserViewHolder.flowerStatusLayout.setVisibility(View.GONE);
            } else {
                onlineUserViewHolder.boardPaintStatusLayout.setVisibility(roomState.isReady() ? View.VISIBLE : View.GONE);
                onlineUserViewHolder.chatStatusLayout.setVisibility(View.VISIBLE);
                onlineUserViewHolder.flowerStatusLayout.setVisibility(View.VISIBLE);
            }
            // Runs after every visibility is set, so the subclass binding sees the final column
            // layout and can override it.
            bindHolder(user, onlineUserViewHolder);
        }
    }

    boolean hasMic() {
        return roomState.isMicOn();
    }

    /**
     * Called last in bindCell for each row; fills the row from the user.
     */
    abstract void bindHolder(SGalmeTecUser user, OnlineUserViewHolder holder);

    /**
     * Called only when the room is ready or full screen, before the columns are laid out.
     */
    abstract void bindHolderActions(OnlineUserViewHolder holder);

    /**
     * Rows need no work when scrolled in or out of view.
     */
    @Override
    public void setCellVisible(View view, boolean isVisible) {
    }

    /**
     * Flips between visible and gone and reports the resulting visibility, so the listener always
     * gets the state now on screen.
     */
    public void toggleDragLayout() {
        dragLayout.setVisibility(dragLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        listener.onVisibilityChanged(dragLayout.getVisibility());
    }

    /**
     * Reports gone even when the panel was already hidden.
     */
    public void hideDragLayout() {
        dragLayout.setVisibility(View.GONE);
        listener.onVisibilityChanged(View.GONE);
    }

    private void restorePosition(float x, float y) {
        dragLayout.setX(x);
        dragLayout.setY(y);
    }

    /**
     * The new params copy the current ones, so only the width changes: 530 scaled in compact, 900
     * in full.
     */
    private void updateDragWidth() {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(dragLayout.getLayoutParams());
        if (isCompact) {
            layoutParams.width = SizeUtils.scaleHeight(530);
            dragLayout.setLayoutParams(layoutParams);
            // On the first compact switch the panel's x and y are read before the new width is
            // laid out, then written back in a post so it stays where it was.
            if (firstLayout) {
                float curX = dragLayout.getX();
                float curY = dragLayout.getY();
                dragLayout.post(() -> BaseLivePresenter.this.restorePosition(curX, curY));
                firstLayout = false;
            }
        } else {
            layoutParams.width = SizeUtils.scaleHeight(900);
            dragLayout.setLayoutParams(layoutParams);
        }
    }

    void showToast(String message) {
        ToastUtils.showToast(activity, message);
    }

    public void setRoomListener(V resources) {
        roomListener = resources;
    }

    public V getRoomListener() {
        return (V) roomListener;
    }

    public View getDragLayout() {
        return dragLayout;
    }

    /**
     * Receives the panel's new View visibility; these callers send VISIBLE or GONE.
     */
    public interface PanelVisibilityListener {
        void onVisibilityChanged(int launcher);
    }

    void bindUserInfo(SGalmeTecUser user) {
        assSpeakerName.setText(user.nickname);
        // A null handType falls through to the off icons, since the comparisons call equals on the
        // string literal; "up_hand" lights only the hand icon and "speaking" only the platform
        // icon.
        if ("up_hand".equals(user.handType)) {
            SkinViewHelper.setViewBackground(assHandIv, R.drawable.btn_live_members_hand_on);
        } else {
            SkinViewHelper.setViewBackground(assHandIv, R.drawable.btn_live_members_hand_off);
        }
        if ("speaking".equals(user.handType)) {
            SkinViewHelper.setViewBackground(assUpPlatformIv, R.drawable.btn_live_members_platform_on);
        } else {
            SkinViewHelper.setViewBackground(assUpPlatformIv, R.drawable.btn_live_members_platform_disabled);
        }
    }
}
