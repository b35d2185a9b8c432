/*
 * Controls the answer-details dialog and a floating icon that stands in for it during a class. The
 * countdown callbacks switch between the two views. The stop callback dismisses and drops the
 * dialog and shows the icon, creating it on first use. Tapping the icon rebuilds the dialog
 * lazily. Finishing inside the dialog calls the AnswerCardPresenter given through setPresenter, so
 * that must be set before a user can finish. setDialogListener asks for confirmation before a new
 * question is started while the icon is still visible.
 */
package answercard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import tracking.ClickTracker;
import resource.SkinUtils;

public class AnswerCardFloatingPresenter implements AnswerCardActions {

    public AnswerCardFloatingPresenter(BaseActivity activity, String roomId, View anchorView, boolean isAssistant, eClassColorType classType) {

        this.activity = activity;
        this.roomId = roomId;
        this.anchorView = anchorView;
        this.isAssistant = isAssistant;
        this.classType = classType;
    }

    private boolean iconShown;
    private AnswerDetailDialog dialog;
    private final BaseActivity activity;
    private final String roomId;
    private final eClassColorType classType;
    private final View anchorView;
    private final boolean isAssistant;
    private AnswerCardPresenter presenter;
    ColorFiltImageView floatingIcon;

    private void onIconClick(View v) {
        ClickTracker.onClick(v);
        showAnswerDialog();
    }

    /**
     * Hides the icon and dismisses the details dialog. It is reached only from the clear
     * confirmation, which opens from inside that dialog, so dialog is non-null here.
     */
    private void onDismissClick(View v) {
        hideIcon();
        dialog.dismiss();
    }

    private void onIconRecoverClick(View v) {
        ClickTracker.onClick(v);
        showAnswerDialog();
    }

    @Override
    public void onReset() {
    }

    /**
     * The toast text depends only on isAssistant. The dialog is marked finished only if one
     * currently exists.
     */
    @Override
    public void onStartCountdown() {
        if (isAssistant) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_assistant_end_answer), Toast.LENGTH_SHORT).show();
        } else {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_teacher_end_answer), Toast.LENGTH_SHORT).show();
        }
        if (dialog != null) {
            dialog.markFinished();
        }
    }

    @Override
    public void onStopCountdown() {
        // The icon is created once and reused. The dialog is dismissed if showing and then set to
        // null, so the next showAnswerDialog builds a new one.
        iconShown = true;
        if (floatingIcon == null) {
            createIcon();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        floatingIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void setDialogListener(BooleanFinishListener listener) {
        // A visible icon means a question is still open, so the user must confirm first. Cancel
        // reports false and confirm reports true. With no icon or a hidden icon, the listener gets
        // true at once.
        if (floatingIcon != null && floatingIcon.getVisibility() == View.VISIBLE) {
            MessageDialog.showStyledDialog(activity, classType,
                    SkinUtils.getString(R.string.message_answer_card_recover_sure),
                    (View v2) -> onRecoverCancel(listener, v2),
                    (View v2) -> onRecoverConfirm(listener, v2));
        } else {
            listener.onFinish(true);
        }
    }

    @Override
    public void showAnswerDialog() {
        // Created on demand and kept until onStopCountdown sets it to null, so repeated calls
        // reuse the same dialog.
        if (dialog == null) {
            dialog = new AnswerDetailDialog(activity, roomId, classType);
            dialog.setListener(new AnswerDetailDialog.AnswerDetailListener() {

                private void onResult(boolean isSucess) {
                    activity.dismissLoading();
                    // The dialog is marked finished only when the end request succeeded. The
                    // loading indicator is dismissed either way.
                    if (isSucess) {
                        dialog.markFinished();
                    }
                }

                @Override
                public void onFinish() {
                    activity.showLoadingOnUi();
                    // Requires setPresenter to have been called. The result comes back through
                    // onResult.
                    presenter.end(this::onResult);
                }

                @Override
                public void exit() {
                    showClearConfirm();
                }
            });
        }
        dialog.show();
    }

    void createIcon() {
        floatingIcon = new ColorFiltImageView(activity);
        SkinUtils.setViewBackgroundDrawable(floatingIcon, R.drawable.bg_circle_gray);
        SkinUtils.setImageResource(floatingIcon, R.drawable.icon_answer_card_collapse);

        // Sizes are passed through the app's scaler. Taking scaleX as identity and the anchor at x
        // 0 with width 1000, the icon lands at x = 1000 - 70 - 15 = 915, so its right edge sits 15
        // pixels inside the anchor's right edge.
        int iconSize = AppBootstrap.appRuntime.dimenScaler.scaleX(70);
        int xMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(15);
        int yMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(200);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconSize, iconSize);
        floatingIcon.setLayoutParams(params);
        // Adds the icon to the activity's content frame, so it floats over the whole screen
        // instead of joining the anchor's parent.
        ViewGroup wrapper = (ViewGroup) activity.findViewById(android.R.id.content);
        wrapper.addView(floatingIcon);

        int[] xy = new int[2];
        anchorView.getLocationInWindow(xy);
        floatingIcon.setX(xy[0] + anchorView.getWidth() - iconSize - xMargin);
        // The same calculation applies vertically, with a bottom gap of 200 scaled units above the
        // anchor's bottom edge.
        floatingIcon.setY(xy[1] + anchorView.getHeight() - iconSize - yMargin);

        floatingIcon.setOnClickListener((View v) -> onIconClick(v));
    }

    public void hideIcon() {
        iconShown = false;
        if (floatingIcon != null) {
            floatingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Takes an icon created elsewhere instead of one from createIcon, and wires its click to
     * reopen the details dialog.
     */
    public void setIcon(ColorFiltImageView floatingIcon) {
        this.floatingIcon = floatingIcon;
        floatingIcon.setOnClickListener((View v) -> onIconRecoverClick(v));
    }

    private void showClearConfirm() {
        // The null first action leaves cancel with no handler; confirm hides the icon and
        // dismisses the dialog.
        MessageDialog.showStyledDialog(activity, classType, SkinUtils.getString(R.string.description_answer_card_clear_sure), null, (View v2) -> onDismissClick(v2));
    }

    private static void onRecoverCancel(BooleanFinishListener listener, View v2) {
        listener.onFinish(false);
    }

    private static void onRecoverConfirm(BooleanFinishListener listener, View v2) {
        listener.onFinish(true);
    }

    public void setPresenter(AnswerCardPresenter presenter) {
        this.presenter = presenter;
    }
}
