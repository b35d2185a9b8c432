/*
 * Controls the random pick panel: a picked student's name and head portrait, a main button whose
 * text, icon and tag follow a mode, and a start control. updateState, setPanelVisible,
 * showStudent, stopRandom and showStudentInfo post their work with runOnUiThread and can be called
 * from any thread. The other setters touch views directly, so they need the UI thread. teacherMode
 * decides whether the main button and the close button are shown and whether updateState does
 * anything.
 */
package app.live.tools;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.ui.common.DragLayout;

import resource.SkinViewHelper;

public class RandomPanelView extends LiveToolView {
    private final boolean teacherMode;
    private DragLayout randomContainer;
    private TextView studentName;
    private ImageView headPortrait;
    private TextView closeButton;
    private LinearLayout buttonContainer;
    private ImageView randomIcon;
    private TextView randomText;
    private RelativeLayout startContainer;
    private ImageView startIcon;

    /**
     * teacherMode is set after super(), so it is still false while initViews runs; initViews does
     * not read it.
     */
    public RandomPanelView(BaseActivity activity, boolean teacherMode) {
        super(activity);
        this.teacherMode = teacherMode;
    }

    @Override
    protected void initViews() {
        randomContainer = findView(R.id.live_random_container);
        studentName = findView(R.id.tv_stu_name);
        headPortrait = findView(R.id.iv_head_portrait);
        closeButton = findView(R.id.btn_close_random_panel);
        buttonContainer = findView(R.id.ll_random_btn_container);
        randomIcon = findView(R.id.iv_random_icon);
        randomText = findView(R.id.tv_random_text);
        startContainer = findView(R.id.rl_start_random_container);
        startIcon = findView(R.id.iv_start_random);

        SkinViewHelper.setTextColor(studentName, R.color.live_theme_text_color);
    }

    /**
     * Students never see the main button, so mode changes are ignored outside teacher mode.
     */
    public void updateState(int mode) {
        if (!teacherMode) return;
        activity.runOnUiThread(() -> applyState(mode));
    }

    /**
     * Mode 1 shows the button_sjt text and mode 2 the button_xjt text, both with the platform
     * icon. Any other mode keeps the start text and leaves the icon unchanged. The mode is also
     * stored as the button's tag, so a click handler can read it back.
     */
    private void applyState(int mode) {
        String text = SkinViewHelper.getString(R.string.button_start_random);
        if (mode == 1) {
            text = SkinViewHelper.getString(R.string.button_sjt);
            setIconResource(R.drawable.tool_live_platform);
            setIconVisible(true);
        } else if (mode == 2) {
            text = SkinViewHelper.getString(R.string.button_xjt);
            setIconResource(R.drawable.tool_live_platform);
            setIconVisible(true);
        }
        setButtonTag(mode);
        setButtonText(text);
        setButtonEnabled(true);
    }

    /**
     * The start icon and its container are switched together, and the container's background swaps
     * to the disabled drawable so the state is visible.
     */
    public void setStartEnabled(boolean enable) {
        startIcon.setEnabled(enable);
        startIcon.setClickable(enable);
        startContainer.setEnabled(enable);
        startContainer.setClickable(enable);
        Drawable drawable = SkinViewHelper.getDrawable(enable ? R.drawable.live_round_btn_bg : R.drawable.live_round_btn_disabled);
        startContainer.setBackground(drawable);
    }

    public void setButtonEnabled(boolean enable) {
        buttonContainer.setEnabled(enable);
        buttonContainer.setClickable(enable);
        buttonContainer.setBackground(SkinViewHelper.getDrawable(enable ? R.drawable.live_random_btn_bg : R.drawable.live_random_btn_disabled));
    }

    /**
     * Returns the panel to its initial state: no name, the default header image, the start text
     * with tag 0, the refresh icon, an enabled button and a hidden start control.
     */
    public void resetPanel() {
        setStudentName("");
        setHeadDrawable(SkinViewHelper.getDrawable(R.drawable.tool_live_random_header));
        setButtonText(SkinViewHelper.getString(R.string.button_start_random));
        setButtonTag(0);
        setButtonEnabled(true);
        setIconResource(R.drawable.tool_live_refresh);
        setIconVisible(true);
        setStartVisible(false);
    }

    /**
     * With no bitmap, the portrait is loaded from url through the shared image loader, which is
     * also passed the user_head drawable.
     */
    public void setHeadPortrait(Bitmap headBitmap, String url) {
        if(headBitmap == null) {
            AppBootstrap.contentObserver.displayImage(url, headPortrait, R.drawable.user_head);
        } else {
            headPortrait.setImageBitmap(headBitmap);
        }
    }

    private void setButtonTag(Object tag) {
        buttonContainer.setTag(tag);
    }

    public void setPanelVisible(boolean visible) {
        activity.runOnUiThread(() -> applyVisibility(visible));
    }

    public void setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Showing and hiding both end in resetPanel, so a reopened panel never shows the previous
     * pick.
     */
    private void applyVisibility(boolean visible) {
        randomContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        buttonContainer.setVisibility(teacherMode ? View.VISIBLE : View.GONE);
        setCloseVisible(teacherMode);
        resetPanel();
    }

    public void showToast(@StringRes int resId) {
        Toast.makeText(activity, SkinViewHelper.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public void setIconVisible(boolean visible) {
        randomIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showStudent(String txImUserId, Bitmap headBitmap, String url) {
        activity.runOnUiThread(() -> applyStudentState(txImUserId, headBitmap, url));
    }

    public void setStartVisible(boolean isVisible) {
        startContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The close button is always shown here. In teacher mode an empty id restores the start text
     * and hides the start control, and otherwise shows the student with the platform icon. In both
     * cases the button ends up enabled with tag 1. A student only gets the name and portrait.
     */
    private void applyStudentState(String txImUserId, Bitmap headBitmap, String url) {
        setCloseVisible(true);
        if(teacherMode) {
            String btnText = SkinViewHelper.getString(R.string.button_sjt);
            if(TextUtils.isEmpty(txImUserId)) {
                btnText = SkinViewHelper.getString(R.string.button_start_random);
                setStartVisible(false);
            } else {
                // Already running on the UI thread, so the nested runOnUiThread in showStudentInfo
                // runs at once.
                showStudentInfo(txImUserId, headBitmap, url);
                setIconResource(R.drawable.tool_live_platform);
            }
            setIconVisible(true);
            setButtonText(btnText);
            setButtonEnabled(true);
            setStartEnabled(true);
            setButtonTag(1);
        } else {
            showStudentInfo(txImUserId, headBitmap, url);
        }
    }

    public void stopRandom() {
        activity.runOnUiThread(this::showIdleState);
    }

    /**
     * The busy state while a pick runs: the start control is visible but disabled, and the button
     * is disabled with the icon hidden and the button_live_tool_sjcq text.
     */
    private void showIdleState() {
        setStartVisible(true);
        setIconVisible(false);
        setButtonText(SkinViewHelper.getString(R.string.button_live_tool_sjcq));
        setButtonEnabled(false);
        setStartEnabled(false);
    }

    public void showStudentInfo(String txImUserId, Bitmap headBitmap, String url) {
        activity.runOnUiThread(() -> applyStudentInfo(txImUserId, headBitmap, url));
    }

    private void applyStudentInfo(String txImUserId, Bitmap headBitmap, String url) {
        setStudentName(txImUserId);
        setHeadPortrait(headBitmap, url);
    }

    /**
     * The panel counts as shown only when its container is VISIBLE; GONE and INVISIBLE both count
     * as hidden.
     */
    public boolean isPanelVisible() {
        return randomContainer.getVisibility() == View.VISIBLE;
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setStudentName(String text) {
        studentName.setText(text);
    }

    public void setHeadDrawable(Drawable drawable) {
        headPortrait.setImageDrawable(drawable);
    }

    public void setIconResource(@DrawableRes int resId) {
        SkinViewHelper.setImageResource(randomIcon, resId);
    }

    public void setButtonText(String text) {
        randomText.setText(text);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        buttonContainer.setOnClickListener(listener);
    }

    public void setStartClickListener(View.OnClickListener listener) {
        startIcon.setOnClickListener(listener);
        startContainer.setOnClickListener(listener);
    }
}
