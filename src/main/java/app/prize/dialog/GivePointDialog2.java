/*
 * Full-screen dialog for giving points to one target, chosen from presets of 5, 10 or 15 or typed
 * into a custom field, with an optional comment. selectedPoints is the single value the confirm
 * button sends; it starts at 10 and is written by the radio group listener and by the custom
 * field's text watcher. Confirm rejects zero, asks an admin to confirm any amount over 15, and
 * otherwise calls the reward service directly. A successful response reports the new total to the
 * listener and closes the dialog.
 */
package app.prize.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.eRewardType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.customView.NumberInputWatcher;
import com.quanevan.tyty.inst.R;

import dialog.MessageDialog;

import tracking.ClickTracker;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.util.ToastUtils;
import resource.SkinUtils;

import statusbar.StatusBarHelper;

/**
 * 赠送积分界面
 *
 */
public class GivePointDialog2 extends BaseMvpDialog {

    /**
     * Holds the preset value or the parsed custom text; 0 means no valid amount was chosen and
     * blocks confirm.
     */
    private int selectedPoints;//选择了的积分

    /**
     * Id of the receiver, passed to the reward service on every send.
     */
    private String targetId;

    private Listener listener;

    private EditText commentEdit;
    private EditText customPointEdit;
    /**
     * Maps each radio button to its value; -1 marks the custom option.
     */
    RadioButtonGroup<Integer> pointGroup;

    public GivePointDialog2(BaseActivity context, String targetId) {
        super(context, R.style.FullScreenDialogTheme);
        this.targetId = targetId;
    }

    /**
     * ErrorHandler reports a failure using the given toast text; when it returns false nothing
     * else happens and the dialog stays open for another try.
     */
    private void onPointsSent(GetAchievementResponse response, Exception exception) {
        String message;
        message = SkinUtils.getString(R.string.message_tst_send_integration);
        if (!ErrorHandler.handleResponse(getContext(), response, exception, message, true, true)) {
            return;
        }

        if (listener != null) {
            // Passes the total returned by the server, not the amount just given.
            listener.onPointsGiven(response.totalPoints);
        }
        onClose();
    }

    private void onPointSelected(Integer points) {
        // For the custom option, the current text is read and trimmed, and empty text gives 0; "
        // 20 " becomes 20.
        if (points == -1) {
            String string = customPointEdit.getText().toString().trim();
            selectedPoints = !TextUtils.isEmpty(string) ? Integer.parseInt(string) : 0;
        } else {
            selectedPoints = points;
            // Picking a preset takes focus off the custom field; its text stays as typed but is no
            // longer the value.
            customPointEdit.clearFocus();
        }
    }

    /**
     * Shows the typed length over the limit, such as 12/100 with the limit set in onCreate.
     */
    private void updateCommentsCount(int maxLength, int length) {
        ((TextView) findViewById(R.id.give_point_comments_count)).setText(String.format("%d/%d", length, maxLength));
    }

    /**
     * 关闭对话框
     */
    private void onCloseClicked(View target) {
        ClickTracker.onClick(target);
        dismiss();
    }

    /**
     * 取消赠送积分
     */
    private void onCancelClicked(View target) {
        ClickTracker.onClick(target);
        dismiss();
    }

    /**
     * 确定赠送积分
     */
    private void onConfirmClicked(View target) {
        ClickTracker.onClick(target);
        // Catches both an empty custom field and a zero value.
        if (selectedPoints <= 0) {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_please_select_the_number_of_points), Toast.LENGTH_SHORT).show();
            return;
        }

        // Only admins above 15 get the confirmation dialog; managers and testers, whose custom
        // field allows up to 9999, send at once like everyone else.
        if (AppBootstrap.userSession.isAdmin() && selectedPoints > 15) {
            showOutOfRangeDialog(selectedPoints);
        } else {
            sendPoints(targetId, selectedPoints, commentEdit.getText().toString());
        }

    }

    private void showOutOfRangeDialog(int numberOfFlowers) {
        // The amount is formatted into the warning and its first occurrence colored, so 20 is
        // highlighted inside the text.
        String msg = String.format(SkinUtils.getString(R.string.description_point_giveaway_outrange), numberOfFlowers);
        SpannableString point = SpanHelper.colorFirst(msg, String.valueOf(numberOfFlowers), SkinUtils.getColor(R.color.text_stress_color));
        // The warning has two layouts, chosen by AppBootstrap.isQiPei; both send the same amount
        // on confirm and do nothing on cancel.
        if (AppBootstrap.isQiPei()) {
            MessageDialog dlg = new MessageDialog(getActivity());
            dlg.setTitle(SkinUtils.getString(R.string.description_point_giveaway));
            dlg.setSpannableMessage(point);

            dlg.setCancelable(true);
            dlg.setCanceledOnTouchOutside(true);
            dlg.addDefaultButton(SkinUtils.getString(R.string.button_q_xiao));
            dlg.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), view -> onOutOfRangeOk(numberOfFlowers, view));
            dlg.show();
        } else {
            // This span colors the tip number inside the alternate layout's title.
            SpannableString title = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.message_dig_student_get_max_point_by_flower_start), SkinUtils.getString(R.string.message_alt_prize_content_note_tip_num)), SkinUtils.getString(R.string.message_alt_prize_content_note_tip_num), SkinUtils.getColor(R.color.text_stress_color));
            MessageDialog.showSpannableDialog(getActivity(), SkinUtils.getString(R.string.title_t_shi), point, title, SkinUtils.getString(R.string.button_q_xiao), GivePointDialog2::onOutOfRangeCancel, SkinUtils.getString(R.string.button_q_ding), v -> onOutOfRangeFallbackOk(numberOfFlowers, v));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_give_award_fullscreen_port);
        Window w = getWindow();
        w.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        w.getDecorView().setPadding(0, 0, 0, 0);
        w.setBackgroundDrawableResource(android.R.color.transparent);
        ViewStyleHelper.setupDialogWindowDefault(this);

        StatusBarHelper.setTransparent(w);
        int color = StatusBarHelper.getStatusBarColor(w);
        if (color == 0) {
            StatusBarHelper.setStatusBarColor(getActivity(), R.color.colorPrimaryDark);
        }

        RadioButton btn_points5 = (RadioButton) findViewById(R.id.give_point_radio_1);
        RadioButton btn_points10 = (RadioButton) findViewById(R.id.give_point_radio_2);
        RadioButton btn_points15 = (RadioButton) findViewById(R.id.give_point_radio_3);
        RadioButton button_points_custom = (RadioButton) findViewById(R.id.give_point_radio_custom);
        button_points_custom.setChecked(false);
        customPointEdit = findViewById(R.id.give_point_custom_point_et);
        //置选中的按钮
        selectedPoints = 10;
        // The text is set before the text watcher is added below, so it does not check the custom
        // button; the 10-point preset starts checked instead.
        customPointEdit.setText("10");
        btn_points5.setChecked(false);
        btn_points10.setChecked(true);
        btn_points15.setChecked(false);

        //选择积分
        pointGroup = new RadioButtonGroup<>();
        pointGroup.addButton(btn_points5, 5);
        pointGroup.addButton(btn_points10, 10);
        pointGroup.addButton(btn_points15, 15);
        pointGroup.addButton(button_points_custom, -1);
        pointGroup.setOnSelectedListener(this::onPointSelected);

        // Admins and managers share the wider custom range set below.
        boolean isAdmin = AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager();

        TextView tvThirdFingerName = findViewById(R.id.give_point_show_tv);
        tvThirdFingerName.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));

        //自定义积分
        customPointEdit.setOnTouchListener((view, motionEvent) -> onCustomRadioTouch(button_points_custom, view, motionEvent));
        // Any edit checks the custom button and recomputes selectedPoints directly, so typing
        // overrides a preset chosen earlier; empty text gives 0.
        customPointEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable et) {
                button_points_custom.setChecked(true);

                if (!TextUtils.isEmpty(et.toString().trim())) {
                    selectedPoints = Integer.parseInt(et.toString().trim());
                } else {
                    selectedPoints = 0;
                }

            }
        });
        NumberInputWatcher watcher = NumberInputWatcher.create(customPointEdit);
        // The custom range is 1 to 9999 for admins, managers and testers and 1 to 15 for everyone
        // else; attachWatcher puts the limits into effect.
        if (isAdmin || AppBootstrap.userSession.isTester()) {
            watcher.setMinValueInt(1).setMaxValueInt(9999);
        } else {
            watcher.setMinValueInt(1).setMaxValueInt(15);
        }
        watcher.attachWatcher();

        commentEdit = (EditText) findViewById(R.id.give_point_comments);
        commentEdit.setHint(SkinUtils.getString(R.string.description_qsrbz));

        // Limits comments to 100 characters, disallows emoji, and calls updateCommentsCount on
        // each change.
        EditTextLimiter.forEditText(commentEdit).setAllowEmoji(false).setMaxLength(100, this::updateCommentsCount);

        findViewById(R.id.common_dialog_close).setOnClickListener(this::onCloseClicked);
        findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelClicked);
        findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClicked);

        TextView tv_suggest_tip = findViewById(R.id.tv_suggest_tip);
        String tip = SkinUtils.getString(R.string.description_point_giveaway_range);
        // Colors the first asterisk in the tip red.
        SpannableString tipSpan = SpanHelper.colorFirst(tip, "*", SkinUtils.getColor(R.color.ls_new_color_red));
        tv_suggest_tip.setText(tipSpan);
    }

    /**
     * Touching the custom field checks its radio button; returning false lets the field still
     * handle the touch and take focus.
     */
    private static boolean onCustomRadioTouch(RadioButton button_points_custom, View view, MotionEvent motionEvent) {
        button_points_custom.setChecked(true);
        return false;
    }

    private void sendPoints(String targetId, int point, String message) {
        ServiceRegistry.albumService.giveReward(eRewardType.points, targetId, point, message, (result, ex) -> onPointsSent(result, ex));
    }

    /**
     * Confirm in the warning sends the amount the warning showed, with the comment read at that
     * moment.
     */
    private void onOutOfRangeOk(int point, View view) {
        sendPoints(targetId, point, commentEdit.getText().toString());
    }

    /**
     * Cancel only closes the warning; the points dialog stays open with its choice.
     */
    private static void onOutOfRangeCancel(View view) {
    }

    /**
     * Same send for the alternate warning layout.
     */
    private void onOutOfRangeFallbackOk(int numberOfFlowers, View view) {
        sendPoints(targetId, numberOfFlowers, commentEdit.getText().toString());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by callers to learn the receiver's new total after a successful gift.
     */
    public interface Listener {
        void onPointsGiven(int totalPoints);
    }
}
