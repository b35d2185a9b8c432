/*
 * Lets a user give points to a single target, choosing a preset of 5, 10 or 15 or typing a number.
 * In landscape the preset labels are restyled as the value changes. In portrait a fourth custom
 * button, mapped to -1, shows an input row, and label restyling is skipped. The radio group, the
 * text watcher and onRadioSelected keep the edit field and the presets in step. Confirm checks the
 * number against a range taken from the user session, may ask for a second confirmation above 15,
 * and then sends one reward request. When the response handler accepts the response, the listener
 * is notified and the dialog closes.
 */
package app.prize.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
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
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;

import tracking.ClickTracker;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;

import app.version.VersionSwitch;

import resource.SkinUtils;

import app.util.OrientationUtils;
import app.util.ToastUtils;

/**
 * Must be shown so that onCreate runs before any view field is used. setListener must be called
 * before the response arrives for the callback to fire.
 */
public class GivePointDialog extends CommonDialog {

    /**
     * Maps each preset button to its value, plus -1 for the custom button in portrait.
     */
    RadioButtonGroup<Integer> radioGroup;
    private EditText pointEdit, commentsEdit;
    /**
     * Current point value. A preset selection sets it, the custom button sets it to 10, and
     * onConfirmClicked parses it again from the field. sendPoints receives it from there.
     */
    private int points;

    /**
     * The single recipient passed to giveReward.
     */
    private String targetId;
    private PointsListener listener;

    public interface PointsListener {
        void onPointsGiven(int points);
    }


    /**
     * Stores the recipient only. The views are found in onCreate.
     */
    public GivePointDialog(BaseActivity context, String targetId) {
        super(context);
        this.targetId = targetId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(VersionSwitch.pickIntByFlag(R.layout.dialog_give_award, R.layout.dialog_give_award_port));
        RadioButton radioBtn5 = findViewById(R.id.give_point_radio_1);
        RadioButton radioBtn10 = findViewById(R.id.give_point_radio_2);
        RadioButton radioBtn15 = findViewById(R.id.give_point_radio_3);
        // Stays null outside portrait, where the custom button is never looked up.
        RadioButton radioButtonCustom = null;
        View layout_give_point = findViewById(R.id.give_point_layout);
        // In portrait the custom input row starts hidden and the custom button unchecked, so the
        // dialog opens on the 10 preset. In landscape the presets get skin backgrounds instead.
        if (AppBootstrap.isPortraitApp()) {
            radioButtonCustom = findViewById(R.id.give_point_radio_custom);
            layout_give_point.setVisibility(View.GONE);
            radioButtonCustom.setChecked(false);
        } else {
            SkinUtils.setViewBackground(radioBtn5, R.drawable.checkbox_give_point_1);
            SkinUtils.setViewBackground(radioBtn10, R.drawable.checkbox_give_point_2);
            SkinUtils.setViewBackground(radioBtn15, R.drawable.checkbox_give_point_3);
        }

        pointEdit = findViewById(R.id.give_point_custom_point_et);
        //默认选择10
        points = 10;
        // The text watcher is attached later, so this initial 10 does not run selectRadioByInput.
        pointEdit.setText(points + "");

        radioBtn5.setChecked(false);
        radioBtn10.setChecked(true);
        radioBtn15.setChecked(false);

        setTitleText(SkinUtils.getString(R.string.title_jljf));

        radioGroup = new RadioButtonGroup<>();
        radioGroup.addButton(radioBtn5, 5);
        radioGroup.addButton(radioBtn10, 10);
        radioGroup.addButton(radioBtn15, 15);
        // The -1 value marks the custom button, and onRadioSelected tests for it.
        if (AppBootstrap.isPortraitApp() && radioButtonCustom != null) {
            radioGroup.addButton(radioButtonCustom, -1);
        }
        radioGroup.setOnSelectedListener((newSelectedId) -> {
            onRadioSelected(layout_give_point, radioBtn5, radioBtn10, radioBtn15, newSelectedId);
        });
        // This is read once when the dialog is created. Session changes while the dialog is open
        // do not change the upper bound of the confirm check.
        final boolean isAbled = AppBootstrap.userSession.needsLargePointConfirm() || AppBootstrap.userSession.canGiveLargePoints();

        TextView showTv = findViewById(R.id.give_point_show_tv);
        showTv.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));

        // In portrait updateRadioTexts returns at once, so this has no effect. In landscape it
        // styles 10 as the selected preset.
        updateRadioTexts(radioBtn5, radioBtn10, radioBtn15, (SkinUtils.getString(R.string.description_10)));
        pointEdit.setTypeface(ViewStyleHelper.typeface);

        pointEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //实时监听
                try {
                    // Each edit is matched against the presets. The catch absorbs the
                    // NumberFormatException thrown for non-numeric text or for a number beyond the
                    // int range.
                    selectRadioByInput(radioBtn5, radioBtn10, radioBtn15);
                    // When only one character is in the field, the cursor is placed after it.
                    if (pointEdit.getText().length() == 1) {
                        pointEdit.setSelection(pointEdit.getText().length());
                    }
                } catch (Exception e7) {
                    e7.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        commentsEdit = findViewById(R.id.give_point_comments);
        commentsEdit.setHint(SkinUtils.getString(R.string.description_qsrbz));

        // Comments are limited to 100 characters and emoji are rejected. The counter shows
        // current/max, so three characters show as 3/100.
        EditTextLimiter.forEditText(commentsEdit)
                .setAllowEmoji(false) // 不允许表情
                .setMaxLength(100, (maxLength, currentLength) -> {

                    updateCommentCount(maxLength, currentLength);
                });

        setCloseVisible(false);
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), (v) -> onCancelClicked(v));
        // isAbled is final, so the lambda can capture it directly.
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), (v) -> onConfirmClicked(isAbled, v));
    }

    /**
     * 5, 10 or 15 checks the matching preset, except in portrait while the custom input row is
     * shown. Any other number unchecks all three and restyles the
     * labels. Empty text leaves the radios unchanged.
     */
    private void selectRadioByInput(RadioButton radio5, RadioButton radio10, RadioButton radio15) {
        //监听埴满以后匹配相应附加
        String target = pointEdit.getText().toString();
        // Returning here while the row is visible means that typing 10 into the custom row does
        // not check the 10 preset.
        if (AppBootstrap.isPortraitApp() && findViewById(R.id.give_point_layout).getVisibility() == View.VISIBLE) {
            return;
        }
        if(TextUtils.isEmpty(target) == false && target != null){
            // Integer.valueOf throws on non-numeric text, and the text watcher catches it.
            int point = Integer.valueOf(target.toString().trim());
            switch (point) {
                case 5:
                    radio5.setChecked(true);
                    break;
                case 10:
                    radio10.setChecked(true);
                    break;
                case 15:
                    radio15.setChecked(true);
                    break;
                default:
                    resetRadioButtons(target, radio5, radio10, radio15);
                    break;
            }
        }
    }

    /**
     * Unchecks the presets and restyles the labels for target. In landscape updateRadioTexts
     * parses target as an int.
     */
    private void resetRadioButtons(String target, RadioButton radio5, RadioButton radio10, RadioButton radio15) {
        radio5.setChecked(false);
        radio10.setChecked(false);
        radio15.setChecked(false);

        updateRadioTexts(radio5, radio10, radio15, target.toString().trim());
    }

    /**
     * Returns at once in portrait, so the labels keep their layout text there and target is never
     * parsed. In landscape each label is the number plus the unit. The number is coloured in the
     * theme colour picked by orientation, and a span from the end of the number to the end of the
     * label colours the unit black.
     */
    private void updateRadioTexts(RadioButton radioBtn5, RadioButton radioBtn10, RadioButton radioBtn15, String target) {
        if (AppBootstrap.isPortraitApp()) {
            return;
        }

        int selectColor = SkinUtils.getColor(OrientationUtils.pickByOrientation(R.color.ls_color_theme, R.color.ls_new_style_left_button_color_portrait));
        int unSelectColor = SkinUtils.getColor(R.color.ls_color_black);

        String num5 = SkinUtils.getString(R.string.description_5);
        String num10 = SkinUtils.getString(R.string.description_10);
        String num15 = SkinUtils.getString(R.string.description_15);

        String sub5 = num5 + SkinUtils.getString(R.string.description_j_fen);
        String sub10 = num10 + SkinUtils.getString(R.string.description_j_fen);
        String sub15 = num15 + SkinUtils.getString(R.string.description_j_fen);

        SpanHelper spanHelper5 = new SpanHelper();
        SpannableString text5 = spanHelper5.colorFirst(sub5, num5, selectColor);
        // For a one-character number and a two-character unit, this span runs from index 1 to 3
        // and covers only the unit.
        text5.setSpan(new ForegroundColorSpan(unSelectColor), num5.length(), sub5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpanHelper spanHelper10 = new SpanHelper();
        SpannableString text10 = spanHelper10.colorFirst(sub10, num10, selectColor);
        text10.setSpan(new ForegroundColorSpan(unSelectColor), num10.length(), sub10.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpanHelper spanHelper15 = new SpanHelper();
        SpannableString text15 = spanHelper15.colorFirst(sub15, num15, selectColor);
        text15.setSpan(new ForegroundColorSpan(unSelectColor), num15.length(), sub15.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        radioBtn5.setText(text5);
        radioBtn10.setText(text10);
        radioBtn15.setText(text15);

        // The matching preset shows its plain label in white, and the other two show the spanned
        // label in black. Any other value, such as 7, leaves all three in the spanned black form.
        int parseFlag = Integer.parseInt(target.trim());
        switch (parseFlag) {
            case 5:
                radioBtn5.setText(sub5);
                radioBtn5.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
                radioBtn10.setText(text10);
                radioBtn10.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                radioBtn15.setText(text15);
                radioBtn15.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                break;
            case 10:
                radioBtn5.setText(text5);
                radioBtn5.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                radioBtn10.setText(sub10);
                radioBtn10.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
                radioBtn15.setText(text15);
                radioBtn15.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                break;
            case 15:
                radioBtn5.setText(text5);
                radioBtn5.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                radioBtn10.setText(text10);
                radioBtn10.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                radioBtn15.setText(sub15);
                radioBtn15.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
                break;
            default: {
                radioBtn5.setText(text5);
                radioBtn5.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                radioBtn10.setText(text10);
                radioBtn10.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                radioBtn15.setText(text15);
                radioBtn15.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
            }
                break;
        }
    }


    /**
     * In portrait, the custom button (-1) shows the input row and resets points to 10, while a
     * preset hides the row and takes its own value. In landscape the value goes straight into the
     * field, the labels are restyled and the cursor moves to the end.
     */
    private void onRadioSelected(View layout_give_point, RadioButton radio5, RadioButton radio10, RadioButton radio15, Integer newSelectedId) {
        if (AppBootstrap.isPortraitApp()) {
            if (newSelectedId == -1) {
                layout_give_point.setVisibility(View.VISIBLE);
                points = 10;
            } else {
                layout_give_point.setVisibility(View.GONE);
                points = newSelectedId;
            }
            // setText fires the text watcher, which matches the new value against the presets
            // again only while the input row is hidden.
            pointEdit.setText(String.valueOf(points));
        } else {
            points = newSelectedId;
            pointEdit.setText(String.valueOf(points));
            updateRadioTexts(radio5, radio10, radio15, String.valueOf(points));
            pointEdit.setSelection(pointEdit.getText().length());
        }
    }

    /**
     * Writes current/max into the counter view, so 45 characters show as 45/100.
     */
    private void updateCommentCount(int maxLength, int currentLength) {
        ((TextView) findViewById(R.id.give_point_comments_count)).setText(String.format("%d/%d", currentLength, maxLength));
    }

    /**
     * Records the click and dismisses without sending.
     */
    private void onCancelClicked(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    /**
     * An empty field shows a toast and stops. A value below 1 or above the upper bound shows a
     * range message and stops.
     */
    private void onConfirmClicked(boolean isAble, View v) {
        ClickTracker.onClick(v);

        if (TextUtils.isEmpty(pointEdit.getText())) {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_please_select_the_number_of_points), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // A value that fails to parse, such as one beyond the int range, reaches the catch and
            // gets the same toast as an empty field.
            try {
                int inputPoint = Integer.parseInt(pointEdit.getText().toString().trim());
                // The upper bound is 9999 when isAble is true or the session has the extended
                // range. Otherwise it is 15, so the message gives the range 1 to 15.
                int maxNum = 9999;
                if (!isAble) {
                    if (!AppBootstrap.userSession.hasExtendedPointRange()) {
                        maxNum = 15;
                    }
                }
                // For example, with an allowed session an input of 20 passes because the bound is
                // 9999, while 0 is always rejected.
                if( inputPoint < 1 || inputPoint > maxNum ){
                    String message = String.format(SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_input_number_from_to), 1, maxNum);

                    ToastUtils.showLongToast(getContext(), message);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_please_select_the_number_of_points), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Parsed again after validation and stored in the field. confirmSend reads this field if
        // the second confirmation is accepted.
        points = Integer.valueOf(pointEdit.getText().toString().trim());
        // The second confirmation appears only for sessions that need it and only for amounts
        // above 15, so 16 asks first and 15 sends at once.
        if (AppBootstrap.userSession.needsLargePointConfirm()) {
            if (points > 15) {
                // The amount is embedded in the message, and its first occurrence is coloured in
                // the stress colour. The note tip is built the same way.
                SpannableString messageSpanStr = SpanHelper.colorFirst(
                        String.format(SkinUtils.getString(R.string.message_dig_already_beyond_normal_range_confirm_send_integration), points),
                        String.valueOf(points),
                        SkinUtils.getColor(R.color.text_stress_color));
                String noteTip = String.format(SkinUtils.getString(R.string.message_dig_student_get_max_point_by_flower_start),
                        SkinUtils.getString(R.string.message_alt_prize_content_note_tip_num));
                SpannableString noteTipSpan = SpanHelper.colorFirst(noteTip,
                        SkinUtils.getString(R.string.message_alt_prize_content_note_tip_num),
                        SkinUtils.getColor(R.color.text_stress_color));

                // The confirm button calls confirmSend. The cancel button calls ignoreClick, so
                // nothing is sent.
                MessageDialog.showConfirmDialog(getActivity(),
                        SkinUtils.getString(R.string.title_t_shi),
                        messageSpanStr, noteTipSpan,
                        SkinUtils.getString(R.string.button_q_xiao),
                        view -> ignoreClick(view),
                        SkinUtils.getString(R.string.button_q_ding),
                        view -> confirmSend(view));
            } else {
                sendPoints(targetId, points, commentsEdit.getText().toString());
            }
        } else {
            sendPoints(targetId, points, commentsEdit.getText().toString());
        }
    }

    /**
     * Does nothing. The cancel button of the large-amount confirmation is wired to it.
     */
    private static void ignoreClick(View v) { }

    private void confirmSend(View v) {
        sendPoints(targetId, points, commentsEdit.getText().toString());
    }


    /**
     * Sends one request for one target with the validated value, and the response goes to
     * onGiveResult.
     */
    private void sendPoints(String targetId, int points, String comments) {
        ServiceRegistry.socialService.giveReward(eRewardType.points, targetId, points, comments,
                this::onGiveResult);
    }

    /**
     * handleResponse decides success and is given the success message. Only on success is the
     * listener told the response's totalPoints and the dialog closed, so after a failure the
     * dialog stays open for another try.
     */
    private void onGiveResult(GetAchievementResponse resp, Exception e) {
        if (ErrorHandler.handleResponse(getContext(), resp, e,
                SkinUtils.getString(R.string.message_tst_send_integration), true, true)) {
            if (listener != null) {
                listener.onPointsGiven(resp.totalPoints);
            }
            onClose();
        }
    }

    /**
     * Optional. With no listener set, a successful send still closes the dialog.
     */
    public void setListener(PointsListener listener) {
        this.listener = listener;
    }

}
