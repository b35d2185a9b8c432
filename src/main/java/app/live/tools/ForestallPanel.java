/*
 * Drives a panel that shows one student's name and head picture, a circular progress bar, and a
 * start button whose text and stored mode change with the panel's state. Each public *OnUi method
 * posts its private counterpart to the activity's UI thread, so callers on other threads should go
 * through those; the remaining setters touch views directly. The panel moves between three
 * layouts: a start layout (resetToStart, on a hide or a fresh show), an answering layout with
 * progress and status, and a result layout. The result layout either shows the answering student
 * (mode 1) or a no-answer message (mode 0). The mode is kept only as the start button's tag.
 */
package app.live.tools;

import android.graphics.Bitmap;
import android.text.SpannableString;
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
import com.quanevan.tyty.inst.customView.CircleProgressBar;
import com.quanevan.tyty.inst.ui.live.ui.common.DragLayout;

import app.device.SizeUtils;

import resource.SkinViewHelper;

import app.helper.SpanHelper;

public class ForestallPanel extends LiveToolView
{
    private DragLayout container;
    private TextView stuNameText;
    private ImageView headImage;
    private TextView closeButton;
    private LinearLayout startBigButton;
    private ImageView innerIconButton;
    private TextView startButtonText;
    private RelativeLayout startSmallButton;
    private ImageView startSmallIcon;
    private CircleProgressBar progressBar;
    private TextView statusText;

    public ForestallPanel(BaseActivity activity)
    {
        super(activity);
    }

    @Override
    protected void initViews() {
        container = findView(R.id.live_forestall_answer_container);
        stuNameText = findView(R.id.tv_forestall_stu_name);
        headImage = findView(R.id.iv_forestall_head_portrait);
        closeButton = findView(R.id.btn_close_panel);
        startBigButton = findView(R.id.ll_start_big_btn);
        innerIconButton = findView(R.id.iv_inner_icon_btn);
        startButtonText = findView(R.id.tv_start_btn_text);
        startSmallButton = findView(R.id.rl_start_small_btn);
        startSmallIcon = findView(R.id.iv_start_small_btn);
        progressBar = findView(R.id.circle_progress_bar);
        statusText = findView(R.id.tv_forestall_status);

        // The progress ring uses the skin's enabled-button colour and a stroke width of 5 scaled
        // by SizeUtils.scaleHeight.
        progressBar.setCircleColor(SkinViewHelper.getColor(R.color.live_btn_enable_color));
        progressBar.setCircleWidth(SizeUtils.scaleHeight(5));

        SkinViewHelper.setTextColor(stuNameText, R.color.live_theme_text_color);
    }

    public void setCloseClickListener(View.OnClickListener clickListener)
    {
        closeButton.setOnClickListener(clickListener);
    }

    public void setStartClickListener(View.OnClickListener clickListener)
    {
        startBigButton.setOnClickListener(clickListener);
    }

    public void setSmallButtonClickListener(View.OnClickListener clickListener){
        // The same listener goes on the icon and on its container, so a tap on either one triggers
        // it.
        startSmallIcon.setOnClickListener(clickListener);
        startSmallButton.setOnClickListener(clickListener);
    }

    public void applyModeOnUi(final int mode) {
        // Runs applyMode on the UI thread, which picks the start button text for the mode and
        // stores the mode as the button's tag.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyMode(mode);
            }
        });
    }

    // the current mode is kept as the start button's tag
    public int getMode() {
        // An unset tag reads as mode 0. A set tag is always an Integer boxed by setModeTag(int) in
        // this class, so the cast unboxes it.
        Object tag = startBigButton.getTag();
        if (tag == null) {
            return 0;
        } else {
            return (int) tag;
        }
    }

    private void applyMode(int mode)
    {
        // Modes other than 0, 1 or 2 keep this default text but are still stored as the tag; for
        // example, mode 5 shows the same text as mode 0 while getMode returns 5.
        int textResId = R.string.button_start_random;
        switch (mode)
        {
            case 0:
            {
                textResId = R.string.button_start_random;
            }
            break;
            case 1:
            {
                textResId = R.string.button_sjt;
            }
            break;
            case 2:
            {
                textResId = R.string.button_xjt;
            }
            break;
        }

        setModeTag(mode);
        setStartButtonText(textResId);
    }

    private void setModeTag(Object tag)
    {
        startBigButton.setTag(tag);
    }

    public void setProgressOnUi(final int progress)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setProgress(progress);
            }
        });
    }

    public int getProgressMax()
    {
        return progressBar.getProgressMax();
    }

    private void setProgress(int progress)
    {
        progressBar.setProgress(progress);
    }

    public boolean isPanelShown()
    {
        return container.getVisibility() == View.VISIBLE;
    }

    public void setPanelShownOnUi(final boolean show)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPanelShown(show);
            }
        });
    }

    private void setPanelShown(boolean show)
    {
        // Showing an already visible panel returns early so its current state is not reset.
        // Hiding, or showing a hidden panel, always resets to the start layout.
        if(show && isPanelShown()) {
            return;
        }
        container.setVisibility(show ? View.VISIBLE : View.GONE);
        resetToStart();
    }

    public void setStuName(String stuName) {
        stuNameText.setText(stuName);
    }

    public void setHeadImageRes(@DrawableRes int imageRes){
        SkinViewHelper.setImageResource(headImage, imageRes);
        // postInvalidate requests a redraw and may be called from any thread.
        headImage.postInvalidate();
    }

    public void resetOnUi()
    {
        // Switches to the answering layout through showAnswering; the start layout comes only from
        // resetToStart.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAnswering();
            }
        });
    }
    private void showAnswering(){
        // Answering layout: start and small buttons hidden and disabled, the progress ring and the
        // answering status shown, and the head set to the background image.
        setSmallButtonVisible(false);
        setInnerIconVisible(false);
        setStartButtonVisible(false);
        setStartButtonEnabled(false);
        setSmallButtonEnabled(false);
        setProgressVisible(true);
        setHeadImageRes(R.drawable.tool_live_bg_img);
        setStatusVisible(true);
        setStatusText(R.string.message_answering);
    }

    public void showCountOnUi(final int left, final int total)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCount(left, total);
            }
        });
    }
    private void showCount(int left, int total){
        // For left 3 and total 10 this builds "3/10" and passes "3" to SpanHelper.colorFirst with
        // the enabled-button colour.
        String message = String.format("%s/%s", left, total);
        int color = SkinViewHelper.getColor(R.color.live_btn_enable_color);
        SpannableString span = SpanHelper.colorFirst(message, String.valueOf(left), color);

        stuNameText.setText(span);
    }

    public void showAnswererOnUi(final boolean show, final String userName, final Bitmap head, final String userId)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAnswerer(show, userName, head, userId);
            }
        });
    }
    private void showAnswerer(boolean show, String userName, Bitmap head, String userId)
    {
        if(show) {
            // This posts another UI-thread task, so the name and head are set only after the rest
            // of this method has run.
            setStudentInfoOnUi(userName, head, userId);

            setStartButtonText(R.string.button_sjt);
            setInnerIconVisible(true);
            setSmallButtonVisible(true);
            setSmallButtonEnabled(true);
            setStatusVisible(false);
            // Mode 1 pairs with the button_sjt text set above, the same pairing applyMode uses for
            // mode 1.
            setModeTag(1);
        } else {
            setStartButtonText(R.string.button_live_tool_cxks);
            setSmallButtonVisible(false);
            setSmallButtonEnabled(false);
            setStatusVisible(true);
            setStatusText(R.string.message_no_one_answer);
            setStuName("");
            setModeTag(0);
        }

        // Both outcomes end with the close and start buttons visible and enabled, so the user can
        // act on the result.
        setCloseVisible(true);
        setStartButtonVisible(true);
        setStartButtonEnabled(true);
    }

    public void setStudentInfoOnUi(final String userName, final Bitmap head, final String userId)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStudentInfo(userName, head, userId);
            }
        });
    }

    private void setStudentInfo(String userName, Bitmap head, String userId)
    {
        setStuName(userName);
        setHeadImage(head, userId);
    }

    private void resetToStart()
    {
        // The start layout leaves the progress ring's visibility as it was; only showAnswering and
        // setProgressVisible change it.
        setStartButtonText(R.string.button_start_to_answer);
        // Unlike the other steps, this one is posted, so the progress resets only after the
        // current UI task ends.
        setProgressOnUi(0);
        setStuName("");
        setModeTag(0);
        setHeadImageRes(R.drawable.tool_live_random_header);

        setStartButtonVisible(true);
        setCloseVisible(true);
        setStartButtonEnabled(true);
        setStatusVisible(false);
        setInnerIconVisible(false);
        setSmallButtonVisible(false);
        setSmallButtonEnabled(false);
    }

    public void setCloseVisible(boolean visible)
    {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setStatusVisible(boolean visible)
    {
        statusText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setInnerIconVisible(boolean visible)
    {
        innerIconButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProgressVisible(boolean visible)
    {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setStartButtonVisible(boolean visible)
    {
        startBigButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSmallButtonVisible(boolean visible){
        startSmallButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setStartButtonEnabled(boolean enable)
    {
        startBigButton.setEnabled(enable);
        startBigButton.setClickable(enable);
        // Enabled state, clickability and background are switched together, so the button looks
        // and behaves disabled at the same time.
        startBigButton.setBackground(SkinViewHelper.getDrawable(enable ? R.drawable.live_random_btn_bg : R.drawable.live_random_btn_disabled));
    }

    public void setSmallButtonEnabled(boolean enable){
        startSmallIcon.setEnabled(enable);
        startSmallIcon.setClickable(enable);
        startSmallButton.setEnabled(enable);
        startSmallButton.setClickable(enable);
        // The icon and the container are both disabled because both carry the click listener; only
        // the container's background changes.
        startSmallButton.setBackground(SkinViewHelper.getDrawable(enable ? R.drawable.live_round_btn_bg : R.drawable.live_round_btn_disabled));
    }

    public void setStartButtonText(@StringRes int textResId)
    {
        SkinViewHelper.setText(startButtonText, textResId);
    }

    public void setStatusText(@StringRes int textResId)
    {
        SkinViewHelper.setText(statusText, textResId);
    }

    public void showToast(@StringRes int textResId)
    {
        // The string is resolved through SkinViewHelper before the short toast is built.
        Toast.makeText(activity, SkinViewHelper.getString(textResId), Toast.LENGTH_SHORT).show();
    }


    public void setHeadImage(Bitmap head, String userId) {
        if (head == null) {
            // Without a bitmap, the head is loaded by user id through
            // AppBootstrap.contentObserver, with R.drawable.user_head passed as the fallback
            // image.
            AppBootstrap.contentObserver.displayUserHead(userId, headImage, R.drawable.user_head);
        } else {
            headImage.setImageBitmap(head);
        }
    }

}
