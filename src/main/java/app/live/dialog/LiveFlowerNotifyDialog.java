/*
 * Shows a short-lived popup that tells the user about flowers they received. Each public show
 * method builds a styled multi-line message with NewSpanUtils, shows the dialog, sets the flower
 * background and makes a tap on the container dismiss it. It then places the text through
 * showNotifyLayout and posts a dismiss on the app event bus 2000 ms later. The views and the
 * ConstraintSet are assigned in onCreate, so the show methods call show() before they touch any
 * view.
 */
package app.live.dialog;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.tools.NewSpanUtils;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import tracking.ClickTracker;

public class LiveFlowerNotifyDialog extends CommonDialog {
    private ImageView backgroundImage;
    private TextView messageText;
    private ConstraintLayout container;
    /**
     * Copy of the container's constraints, cloned in onCreate. showNotifyLayout edits this one
     * copy and re-applies it, so connections made by earlier calls carry over to later ones.
     */
    private ConstraintSet constraintSet;

    public LiveFlowerNotifyDialog(BaseActivity baseActivity) {
        super(baseActivity);
    }

    // Anchors the message between the plain or the flower guidelines
    private void showNotifyLayout(boolean withoutFlower) {
        // The container is made visible before the delayed transition starts, so the constraint
        // changes applied below animate inside it at the next layout pass.
        this.container.setVisibility(View.VISIBLE);
        TransitionManager.beginDelayedTransition(this.container);
        this.constraintSet.setVisibility(R.id.lite_live_notify_group, View.VISIBLE);
        // true pins the message between the plain guidelines and false between the flower
        // guidelines. Both TOP and BOTTOM are connected, so the chosen pair bounds the text
        // vertically.
        if (withoutFlower) {
            int messageId = R.id.lite_live_notify_message_txt;
            this.constraintSet.connect(messageId, ConstraintSet.TOP, R.id.guideline_notify_message_top, ConstraintSet.TOP);
            this.constraintSet.connect(messageId, ConstraintSet.BOTTOM, R.id.guideline_notify_message_bottom, ConstraintSet.BOTTOM);
        } else {
            int messageId = R.id.lite_live_notify_message_txt;
            this.constraintSet.connect(messageId, ConstraintSet.TOP, R.id.guideline_notify_message_top_flower, ConstraintSet.TOP);
            this.constraintSet.connect(messageId, ConstraintSet.BOTTOM, R.id.guideline_notify_message_bottom_flower, ConstraintSet.BOTTOM);
        }
        // applyTo writes the edited set back to the container. Without it, the group visibility
        // and the new connections above never reach the views.
        this.constraintSet.applyTo(this.container);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_show_awarad_live);
        this.container = (ConstraintLayout) findView(R.id.lite_live_notify_view_container);
        this.backgroundImage = (ImageView) findView(R.id.lite_live_notify_bg_img);
        this.messageText = (TextView) findView(R.id.lite_live_notify_message_txt);
        ConstraintSet constraintSet = new ConstraintSet();
        this.constraintSet = constraintSet;
        // The snapshot holds the constraints as inflated from dialog_show_awarad_live, and later
        // edits start from them.
        constraintSet.clone(this.container);
    }

    public void dismissIfShowing() {
        // The delayed dismiss can run after the activity is gone or after a tap has already closed
        // the dialog. Both checks make that late call do nothing.
        if (getActivity() != null && isShowing()) {
            dismiss();
        }
    }

    public void showFlowerNotice(String message) {
        int titleSize = ViewStyleHelper.getScaledDimen(AppRuntime.instance.getContext(), R.dimen.text_dialog_title_font);
        int contentSize = ViewStyleHelper.getScaledDimen(AppRuntime.instance.getContext(), R.dimen.text_content_title_font);
        String string = SkinUtils.getString(R.string.message_living_got_flowers);
        // Finds where the message_living_5_flowers text sits inside message_living_got_flowers, so
        // the full string can be split into the part before it, one highlighted character and the
        // rest.
        int indexOf = string.indexOf(SkinUtils.getString(R.string.message_living_5_flowers));
        NewSpanUtils newSpanUtils = new NewSpanUtils();
        // The caller's message always takes the first line. A null or empty message gives an empty
        // first line, so the flower text still starts on the second line.
        newSpanUtils.appendLine(TextUtils.isEmpty(message) ? "" : message).setFontSize(contentSize);
        if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
            newSpanUtils.append(string.substring(0, indexOf)).setFontSize(contentSize);
            // The highlight covers exactly one character. If indexOf is 4, substring(4, 5) is
            // drawn red at title size, [0, 4) and [5, end) stay at content size.
            int countEnd = indexOf + 1;
            newSpanUtils.append(string.substring(indexOf, countEnd)).setFontSize(titleSize).setForegroundColor(SkinUtils.getColor(R.color.ls_color_red));
            newSpanUtils.append(string.substring(countEnd)).setFontSize(contentSize);
        } else {
            newSpanUtils.appendLine(SkinUtils.getString(R.string.message_living_answer_right)).setFontSize(contentSize);
        }
        // The dialog is shown before the background and text are set, because the views are only
        // assigned once onCreate has run.
        show();
        this.backgroundImage.setBackground(SkinUtils.getDrawable(R.drawable.bg_popup_window_flower));
        SpannableStringBuilder builder = newSpanUtils.create();
        this.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                LiveFlowerNotifyDialog.this.dismiss();
            }
        });
        this.messageText.setText(builder);
        showNotifyLayout(false);
        // After 2000 ms the dialog closes itself, unless a tap on the container closed it first.
        AppBootstrap.appRuntime.eventBus.postDelayed(new Runnable() {
            @Override
            public void run() {
                LiveFlowerNotifyDialog.this.dismissIfShowing();
            }
        }, 2000L);
    }

    public void showFlowerReceived(int flowerCount) {
        int titleSize = ViewStyleHelper.getScaledDimen(AppRuntime.instance.getContext(), R.dimen.text_dialog_title_font);
        int contentSize = ViewStyleHelper.getScaledDimen(AppRuntime.instance.getContext(), R.dimen.text_content_title_font);
        NewSpanUtils newSpanUtils = new NewSpanUtils();
        String format = String.format(SkinUtils.getString(R.string.message_living_got_flowers_enq_s), new Object[]{Integer.valueOf(flowerCount)});
        // Locates the decimal form of flowerCount in the formatted text so that only the number
        // gets highlighted.
        int indexOf = format.indexOf(String.valueOf(flowerCount));
        newSpanUtils.appendLine(SkinUtils.getString(R.string.message_living_answer_right)).setFontSize(contentSize);
        if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
            newSpanUtils.append(format.substring(0, indexOf)).setFontSize(contentSize);
            // The highlight is as wide as the number. For flowerCount 12, countEnd is indexOf + 2,
            // so both digits turn red. When achievements are off, only the answer-right line is
            // shown.
            int countEnd = indexOf + String.valueOf(flowerCount).length();
            newSpanUtils.append(format.substring(indexOf, countEnd)).setFontSize(titleSize).setForegroundColor(SkinUtils.getColor(R.color.ls_color_red));
            newSpanUtils.append(format.substring(countEnd)).setFontSize(contentSize);
        }
        show();
        this.backgroundImage.setBackground(SkinUtils.getDrawable(R.drawable.bg_popup_window_flower));
        this.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                LiveFlowerNotifyDialog.this.dismiss();
            }
        });
        this.messageText.setText(newSpanUtils.create());
        showNotifyLayout(false);
        AppBootstrap.appRuntime.eventBus.postDelayed(new Runnable() {
            @Override
            public void run() {
                LiveFlowerNotifyDialog.this.dismissIfShowing();
            }
        }, 2000L);
    }
}
