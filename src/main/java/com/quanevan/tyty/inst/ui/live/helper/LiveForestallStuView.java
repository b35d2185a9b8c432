/*
 * Holds the quick-answer popup, a fixed-size window inflated from one layout that holds four
 * containers, and each EViewState makes exactly one of them visible. initViews builds the popup
 * and looks up its views, so every other method needs it to have run first. The post and show
 * methods queue their work with runOnUiThread, so callers on other threads can use them.
 * setPopupShown(true) shows nothing itself: it resets to START and calls the RetryListener, and
 * showPopup does the placing. getParentViewSize reports the anchor view's measured size for
 * positioning.
 */
package com.quanevan.tyty.inst.ui.live.helper;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.live.tools.LiveToolView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.device.SizeUtils;
import resource.SkinViewHelper;

import java.util.HashMap;
import java.util.Map;

public class LiveForestallStuView extends LiveToolView {
    /**
     * Called from setPopupShown(true) once the containers have been reset to START.
     */
    public interface RetryListener {
        void onRetry();
    }

    public enum EViewState {
        START,
        ANSWERING,
        ANSWERED,
        ENDING
    }

    /**
     * Anchor for showAtLocation and the view whose measured size getParentViewSize returns.
     */
    private View parentView;

    // 状态相关view
    private RelativeLayout quickBtnContainer;
    private RelativeLayout countdownContainer;
    private RelativeLayout resultContainer;
    private RelativeLayout answeredContainer;

    // 具体的view控件
    private TextView countdownText;
    private Button quickAnswerButton;
    private ImageView targetUserIcon;
    private TextView usernameText;
    private TextView resultStatusText;
    private TextView answeredMessageText;

    private PopupWindow popupWindow;

    /**
     * Last state set by applyState or setPopupShown.
     */
    private EViewState viewState;
    private final RetryListener callback;

    /**
     * Constructor
     *
     * @param baseActivity  the activity
     * @param retryListener called when the popup is started
     */
    public LiveForestallStuView(BaseActivity baseActivity, RetryListener retryListener) {
        super(baseActivity);
        callback = retryListener;
    }

    private void createPopup() {
        // Width is scaled with scaleHeight and height with scaleWidth; the presenter offsets
        // positions by scaleHeight(220), the same figure as this width.
        int width = SizeUtils.scaleHeight(220);
        int height = SizeUtils.scaleWidth(220);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.live_tool_forestall_answer_stu, null);
        popupWindow = new PopupWindow(activity);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        // Not focusable and not outside-touchable, so touches outside the popup go to the screen
        // beneath and do not dismiss it.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
    }

    private void showPopupAt(int gravity, int x, int y, String additionText) {
        // showAtLocation does nothing while the window is already showing, so it is dismissed
        // first; this lets each call move it to a new spot.
        popupWindow.dismiss();
        popupWindow.showAtLocation(parentView, gravity, x, y);
        // Null or empty text leaves whatever the countdown view showed last.
        if (!TextUtils.isEmpty(additionText)) {
            countdownText.setText(additionText);
        }
    }

    private void showAnsweredMessage() {
        // Joins the answered string and the waiting string with a blank line between them.
        String showText = String.format("%s\n\n%s", SkinViewHelper.getString(R.string.message_answered),
                SkinViewHelper.getString(R.string.message_waiting_for_results));

        answeredMessageText.setText(showText);
    }

    private void showAnsweredUser(String username, String photoUrl) {
        usernameText.setText(username);
        AppBootstrap.contentObserver.displayImage(photoUrl, targetUserIcon, R.drawable.user_head);
        SkinViewHelper.setText(resultStatusText, R.string.message_answered_successfully);
    }

    /**
     * Records the state and updates visibility; it is reached only through postState, so it runs
     * on the UI thread.
     */
    private void applyState(EViewState state) {
        viewState = state;
        updateContainers(state);
    }

    /**
     * Each case shows exactly one container: START the countdown, ANSWERING the quick button,
     * ANSWERED the answered message and ENDING the result.
     */
    private void updateContainers(EViewState stateVisibility) {
        switch (stateVisibility) {
            case START:
                countdownContainer.setVisibility(View.VISIBLE);
                quickBtnContainer.setVisibility(View.GONE);
                resultContainer.setVisibility(View.GONE);
                answeredContainer.setVisibility(View.GONE);
                break;
            case ANSWERING:
                countdownContainer.setVisibility(View.GONE);
                quickBtnContainer.setVisibility(View.VISIBLE);
                resultContainer.setVisibility(View.GONE);
                answeredContainer.setVisibility(View.GONE);
                break;
            case ANSWERED:
                countdownContainer.setVisibility(View.GONE);
                quickBtnContainer.setVisibility(View.GONE);
                resultContainer.setVisibility(View.GONE);
                answeredContainer.setVisibility(View.VISIBLE);
                break;
            case ENDING:
                countdownContainer.setVisibility(View.GONE);
                quickBtnContainer.setVisibility(View.GONE);
                resultContainer.setVisibility(View.VISIBLE);
                answeredContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        // parent view
        parentView = findView(R.id.live_main_contain);

        // popup 本身
        createPopup();

        // state container
        View contentView = popupWindow.getContentView();
        // The popup has to exist before this point, because every view is looked up in its content
        // view.
        countdownContainer = contentView.findViewById(R.id.rl_countdown_time_container);
        quickBtnContainer = contentView.findViewById(R.id.rl_quick_btn_container);
        resultContainer = contentView.findViewById(R.id.rl_result_container);
        answeredContainer = contentView.findViewById(R.id.rl_answered_container);

        // states
        countdownText = contentView.findViewById(R.id.tv_countdown_time);
        quickAnswerButton = contentView.findViewById(R.id.btn_quick_answer);
        targetUserIcon = contentView.findViewById(R.id.iv_target_user_icon);
        usernameText = contentView.findViewById(R.id.tv_username_text);
        resultStatusText = contentView.findViewById(R.id.tv_result_status);
        answeredMessageText = contentView.findViewById(R.id.tv_answered_message);
    }

    public Map<String, String> getParentViewSize() {
        Map<String, String> result = new HashMap<>();

        // The 1080 by 720 defaults apply only when parentView is null; a found view that has not
        // been measured yet reports 0.
        int parentHeight = 720, parentWidth = 1080;
        if (null != parentView) {
            parentHeight = parentView.getMeasuredHeight();
            parentWidth = parentView.getMeasuredWidth();
        }
        // Values are stored as strings under the keys the presenter parses.
        result.put("parentViewWidth", String.valueOf(parentWidth));
        result.put("parentViewHeight", String.valueOf(parentHeight));

        return result;
    }

    /**
     * Needs initViews to have run, since both targets are looked up there.
     */
    public void setClickListener(View.OnClickListener listener) {
        quickAnswerButton.setOnClickListener(listener);
        quickBtnContainer.setOnClickListener(listener);
    }

    /**
     * Showing does nothing when the popup is already visible or no listener was given; otherwise
     * the containers switch to START on the calling thread before the listener runs. Hiding is
     * always posted to the UI thread.
     */
    public void setPopupShown(boolean shown) {
        if (shown) {
            if (isPopupShowing()) {
                return;
            }
            if (null != callback) {
                viewState = EViewState.START;
                updateContainers(viewState);

                callback.onRetry();
            }
        } else {
            activity.runOnUiThread(this::dismissPopup);
        }
    }

    private void showNoOneAnswer() {
        SkinViewHelper.setText(answeredMessageText, R.string.message_no_one_answer);
    }

    private void dismissPopup() {
        popupWindow.dismiss();
    }

    /**
     * Reads the window state directly on the calling thread.
     */
    public boolean isPopupShowing() {
        return popupWindow.isShowing();
    }

    public void showPopup(int gravity, int x, int y, String additionText) {
        activity.runOnUiThread(() -> showPopupAt(gravity, x, y, additionText));
    }

    public void postNoOneAnswer() {
        activity.runOnUiThread(this::showNoOneAnswer);
    }

    public void postAnsweredMessage() {
        activity.runOnUiThread(this::showAnsweredMessage);
    }

    public void postAnsweredUser(String username, String photoUrl) {
        activity.runOnUiThread(() -> showAnsweredUser(username, photoUrl));
    }

    public void postState(EViewState state) {
        activity.runOnUiThread(() -> applyState(state));
    }
}
