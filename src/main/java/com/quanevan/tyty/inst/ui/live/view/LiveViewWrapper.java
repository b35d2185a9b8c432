package com.quanevan.tyty.inst.ui.live.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.inst.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

import app.live.room.LiveRoomState;
import live.stream.UserVideoChecker;
import resource.SkinUtils;

/**
 * One video tile of the live room: the user's video (its first child, which the stream code
 * attaches to), a placeholder shown while there is no video, the user's name, mic state and
 * flower count, and a loading spinner. Taps, double taps and long presses on the tile go to the
 * WrapperClickListener with the user it holds.
 */
public class LiveViewWrapper extends FrameLayout {

    private TXCloudVideoView videoView;
    private TextView placeholderView;
    private TextView nameText;
    private ImageView micIcon;
    private TextView flowerText;
    private TextView timeText;
    private ProgressBar loadingView;

    private SGalmeTecUser holdUser;
    private String txUserId;
    private boolean startStream;
    private boolean userLeave;
    private boolean subStream;
    private boolean justPlaceHolder;
    /** Height over width; 0 lets the parent size the tile (setMath). */
    private float ratio;
    private View firstParent;
    private UserVideoChecker videoChecker;
    private LiveRoomState roomState;
    private WrapperClickListener clickListener;
    private OnClickSendFlowerListener sendFlowerListener;
    private GestureDetector gestureDetector;

    public LiveViewWrapper(Context context) {
        super(context);
        initViews(context);
    }

    public LiveViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LiveViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        videoView = new TXCloudVideoView(context);
        videoView.setVisibility(View.GONE);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        placeholderView = new TextView(context);
        placeholderView.setGravity(Gravity.CENTER);
        addView(placeholderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        nameText = new TextView(context);
        nameText.setSingleLine(true);
        nameText.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onUserInfoClick(holdUser);
            }
        });
        addView(nameText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));

        micIcon = new ImageView(context);
        addView(micIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        flowerText = new TextView(context);
        flowerText.setVisibility(View.GONE);
        flowerText.setOnClickListener(v -> {
            if (sendFlowerListener != null) {
                sendFlowerListener.onSendFlower(holdUser);
            }
        });
        addView(flowerText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        timeText = new TextView(context);
        timeText.setVisibility(View.GONE);
        addView(timeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onClick(holdUser);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onToggleFullScreen(holdUser);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onLongClick(holdUser);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // ---- the user ----

    public String getTxUserId() {
        return txUserId;
    }

    public SGalmeTecUser getHoldUser() {
        return holdUser;
    }

    public TXCloudVideoView getTxVideoView() {
        return videoView;
    }

    public void setUser(SGalmeTecUser user) {
        bind(user);
    }

    /**
     * subStream: the tile shows the user's second stream (a shared screen) rather than the camera.
     */
    public void setUser(SGalmeTecUser user, boolean subStream) {
        this.subStream = subStream;
        bind(user);
    }

    /**
     * Rebinds when the user is the one this tile holds, or always when forceRefresh is set.
     */
    public void updateUserState(SGalmeTecUser user, boolean forceRefresh) {
        if (user == null) {
            return;
        }
        if (forceRefresh || TextUtils.equals(user.txImUserId, txUserId)) {
            bind(user);
        }
    }

    public void removeUser(SGalmeTecUser user) {
        if (user != null && TextUtils.equals(user.txImUserId, txUserId)) {
            clearUser();
        }
    }

    /**
     * Keeps the tile for a user whose data has not arrived yet; it shows the placeholder until the
     * user is bound and the stream starts.
     */
    public void setInvalid(String txImUserId) {
        holdUser = null;
        txUserId = txImUserId;
        nameText.setText("");
        z();
    }

    private void bind(SGalmeTecUser user) {
        holdUser = user;
        txUserId = user != null ? user.txImUserId : null;
        nameText.setText(user != null ? user.getShowName() : "");
        placeholderView.setText(user != null && !TextUtils.isEmpty(user.getShowName()) ? user.getShowName().substring(0, 1) : "");
        if (user != null) {
            setMicStatus(!user.isMute);
            setTopFlower(user.lectureFlower);
        }
    }

    private void clearUser() {
        holdUser = null;
        txUserId = null;
        nameText.setText("");
        placeholderView.setText("");
        flowerText.setVisibility(View.GONE);
        startStream = false;
        z();
    }

    public void reset() {
        clearUser();
        hideLoading();
    }

    public void resetVideoView() {
        startStream = false;
        z();
    }

    // ---- the stream ----

    public void setStartStream(boolean startStream) {
        this.startStream = startStream;
    }

    public boolean s() {
        return startStream;
    }

    /**
     * The stream plays in the video view; the first frame arrived or the stream was started.
     */

    /**
     * No video: the placeholder covers the tile.
     */
    public void z() {
        videoView.setVisibility(View.GONE);
        placeholderView.setVisibility(View.VISIBLE);
    }

    public void K() {
        if (justPlaceHolder || userLeave) {
            z();
            return;
        }
        videoView.setVisibility(View.VISIBLE);
        placeholderView.setVisibility(View.GONE);
        hideLoading();
    }

    /**
     * Shows the video again when the stream runs and the user's camera is on, or the tile shows
     * the user's shared screen.
     */
    public void refreshView() {
        boolean cameraOn = subStream || videoChecker == null || txUserId == null || videoChecker.isVideoAvailable(txUserId);
        if (startStream && cameraOn) {
            K();
        } else {
            z();
        }
    }

    /**
     * A tile whose user is shown on the main stage shows the placeholder, in a ready room, instead
     * of playing the same video twice.
     */
    public void setOnMainState(boolean onMain, boolean ready) {
        if (onMain && ready) {
            z();
        } else {
            refreshView();
        }
    }

    /**
     * Readies the tile for the local camera preview, which is bound to its video view next.
     */
    public void prepare() {
        startStream = true;
        K();
    }

    /**
     * The user left the room (or the tile is kept for a user who must not be shown): the
     * placeholder covers the tile.
     */
    public void setUserLeave(boolean userLeave) {
        this.userLeave = userLeave;
        if (userLeave) {
            z();
        }
    }

    public void startPlay(String txImUserId, eLectureType lectureType) {
        txUserId = txImUserId;
        startStream = true;
        K();
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    // ---- state shown on the tile ----

    public void setMicStatus(boolean open) {
        SkinUtils.setImageResource(micIcon, open ? R.drawable.btn_live_members_microphone_on : R.drawable.btn_live_members_microphone_disabled);
    }

    /**
     * The flower count; hidden when there is none.
     */
    public void setTopFlower(String flower) {
        boolean show = !TextUtils.isEmpty(flower) && !"0".equals(flower);
        flowerText.setText(show ? flower : "");
        flowerText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setFlower(String flower, eLectureType lectureType) {
        setTopFlower(flower);
    }

    /**
     * The lesson clock shown on the tile, e.g. "00:00:00".
     */
    public void setTime(String time, eLectureType lectureType) {
        timeText.setText(time);
        timeText.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
    }

    /**
     * Tapping the flower count sends the tile's user a flower.
     */
    public void setOnClickSendFlowerListener(OnClickSendFlowerListener listener) {
        this.sendFlowerListener = listener;
    }

    /**
     * Width:height of the tile, e.g. "4:3"; the height follows the width.
     */
    public void setRatio(String widthToHeight) {
        ratio = 0;
        if (widthToHeight != null) {
            String[] parts = widthToHeight.split(":");
            if (parts.length == 2) {
                try {
                    float w = Float.parseFloat(parts[0].trim());
                    float h = Float.parseFloat(parts[1].trim());
                    if (w > 0 && h > 0) {
                        ratio = h / w;
                    }
                } catch (NumberFormatException e) {
                    ratio = 0;
                }
            }
        }
        requestLayout();
    }

    /**
     * The tile fills what its parent gives it, without a ratio.
     */
    public void setMath() {
        ratio = 0;
        requestLayout();
    }

    /**
     * A tile that only keeps the place of another and never plays video.
     */
    public void setJustPlaceHolder(boolean justPlaceHolder) {
        this.justPlaceHolder = justPlaceHolder;
        if (justPlaceHolder) {
            z();
        }
    }

    public void setVisibleState(int visibility) {
        setVisibility(visibility);
    }

    public void setILiveViewStatus(UserVideoChecker videoChecker) {
        this.videoChecker = videoChecker;
    }

    public void setShareData(LiveRoomState roomState) {
        this.roomState = roomState;
    }

    /**
     * The item this tile belongs to, which mirrors the tile's mic state.
     */
    public View getFirstParent() {
        return firstParent;
    }

    public void setFirstParent(View firstParent) {
        this.firstParent = firstParent;
    }

    public void setWrapperOnClickListener(WrapperClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnClickSendFlowerListener {
        void onSendFlower(SGalmeTecUser user);
    }

    /**
     * What a tap (onClick), long press (onLongClick), double tap (onToggleFullScreen) or a tap on
     * the name (onUserInfoClick) does; listeners give tap and long press under the shorter or the
     * user- names, and whatever they leave out does nothing.
     */
    public interface WrapperClickListener {
        default void onClick(SGalmeTecUser user) {
            onUserClick(user);
        }

        default void onUserClick(SGalmeTecUser user) {
            onWrapperClick(user);
        }

        default void onWrapperClick(SGalmeTecUser user) {
        }

        default void onLongClick(SGalmeTecUser user) {
            onUserLongClick(user);
        }

        default void onUserLongClick(SGalmeTecUser user) {
        }

        default void onToggleFullScreen(SGalmeTecUser user) {
        }

        default void onUserInfoClick(SGalmeTecUser user) {
        }
    }
}
