/*
 * Lets a user give the same number of points to every name in a list in one request. The user
 * picks a preset of 5, 10 or 15 or types a number, and the radio group and the text watcher keep
 * the edit field and the preset buttons in step while updateRadioTexts restyles the labels.
 * Confirm checks the number against a range taken from the user session and may ask for a second
 * confirmation above 15. It then builds one reward entry per name and sends them as a batch. The
 * response either closes the dialog with a success toast and a listener callback, or closes it and
 * opens a failure dialog listing the per-entry results.
 */
package app.prize.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.eRewardType;
import com.quanevan.service.social.model.task.BatchPointResponse;
import com.quanevan.service.social.model.task.BatchRewardArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;

import app.version.VersionSwitch;

import resource.SkinUtils;

import app.util.OrientationUtils;
import app.util.ToastUtils;

/**
 * Must be shown so that onCreate runs before any view field is used. The listener can be set at
 * any time before the batch response arrives, because only onBatchResult reads it.
 */
public class BatchGivePointDialog extends CommonDialog {

    /**
     * Maps each preset button to its point value of 5, 10 or 15.
     */
    private RadioButtonGroup<Integer> radioGroup;

    private EditText pointEdit, commentsEdit;

    /**
     * Current point value. onCreate sets it to 10, a preset selection overwrites it, and
     * onConfirmClicked parses it again from the edit field. sendBatchPoints reads it, so the
     * amount sent is the one parsed at the last confirm tap.
     */
    private int points;

    private BatchPointsListener listener;
    /**
     * Recipient names as passed in, each of which becomes one reward entry. A null list is sent as
     * an empty batch.
     */
    private List<String> studentNames;
    /**
     * Holds the isSuccess string of the last entry examined in onBatchResult. It keeps its value
     * from one response to the next.
     */
    private String status;
    /**
     * Rebuilt on each send, so a second confirm does not append to the previous batch.
     */
    private ArrayList<BatchRewardArgu.SRewardArgus> rewardArgus;
    /**
     * The last batch response. onBatchResult reads its entries for the status scan, the listener
     * callback and the failure dialog.
     */
    private BatchPointResponse response;
    private TextView tipView;

    public interface BatchPointsListener {
        void onPointsGiven(int points);
    }

    /**
     * Only stores the names. The views are looked up in onCreate, so the view fields stay null
     * until the dialog is shown.
     */
    public BatchGivePointDialog(BaseActivity activity, List<String> studentNames) {
        super(activity);
        this.studentNames = studentNames;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The version flag picks one of two layouts. Both must define every view id looked up
        // below, because each findViewById result is used without a null check.
        inflateContent(VersionSwitch.pickIntByFlag(R.layout.dialog_give_award, R.layout.dialog_give_award_port));
        setCloseVisible(false);

        RadioButton radioBtn5 = findViewById(R.id.give_point_radio_1);
        RadioButton radioBtn10 = findViewById(R.id.give_point_radio_2);
        RadioButton radioBtn15 = findViewById(R.id.give_point_radio_3);
        SkinUtils.setViewBackground(radioBtn5, R.drawable.checkbox_give_point_1);
        SkinUtils.setViewBackground(radioBtn10, R.drawable.checkbox_give_point_2);
        SkinUtils.setViewBackground(radioBtn15, R.drawable.checkbox_give_point_3);

        tipView = findViewById(R.id.tv_tip);

        tipView.setVisibility(View.VISIBLE);

        pointEdit = findViewById(R.id.give_point_custom_point_et);
        //默认选择10
        points = 10;
        // The field starts at 10 to match the checked radio below. The text watcher is attached
        // later, so this setText does not run selectRadioByInput.
        pointEdit.setText(points + "");

        radioBtn5.setChecked(false);
        radioBtn10.setChecked(true);
        radioBtn15.setChecked(false);

        setTitleText(SkinUtils.getString(R.string.title_pljljf));

        // Each preset button is tied to its value, and selecting a button hands that value to the
        // listener below.
        radioGroup = new RadioButtonGroup<>();
        radioGroup.addButton(radioBtn5, 5);
        radioGroup.addButton(radioBtn10, 10);
        radioGroup.addButton(radioBtn15, 15);
        radioGroup.setOnSelectedListener(new RadioButtonGroup.OnSelectedListener<Integer>() {
            @Override
            public void onSelected(Integer newSelectedId) {
                points = newSelectedId;
                // By the time a selection happens, setText fires the text watcher added below,
                // which parses the value again and checks the matching radio before the labels are
                // restyled.
                pointEdit.setText(String.valueOf(points).trim());
                updateRadioTexts(radioBtn5, radioBtn10, radioBtn15, String.valueOf(points).trim());
                //定位到大后面
                pointEdit.setSelection(pointEdit.getText().length());

            }
        });
        // True when large amounts need confirmation or are allowed outright. It is captured once
        // and sets the upper bound of the range that confirm checks.
        boolean isAbled = false;
        if (AppBootstrap.userSession.needsLargePointConfirm() || AppBootstrap.userSession.canGiveLargePoints() == true) {
            isAbled = true;
        }

        TextView showTv = findViewById(R.id.give_point_show_tv);
        showTv.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));

        // Styles the labels with 10 as the selected preset. The string resource is parsed as an
        // int, so it must hold a plain number.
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
                    // Every edit is matched against the presets. Integer.valueOf throws
                    // NumberFormatException for non-numeric text or for a number beyond the int
                    // range such as 3000000000, and the catch keeps that from escaping the
                    // watcher.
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

        // Comments are capped at 100 characters and emoji are rejected. Each length change updates
        // the counter, so 12 characters show as 12/100.
        EditTextLimiter.forEditText(commentsEdit)
                .setAllowEmoji(false) // 不允许表情
                .setMaxLength(100, (maxLength, currentLength) -> {
                    updateCommentCount(maxLength, currentLength);
                });

        setCloseVisible(false);
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), (v) -> onRootClick(v));
        // A copy is needed because isAbled is reassigned above, and a lambda can only capture an
        // effectively final local.
        boolean finalIsAbled1 = isAbled;
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), (v) -> onConfirmClicked(finalIsAbled1, v));


    }

    /**
     * Parses the field and checks the radio for 5, 10 or 15. Any other number unchecks all three
     * through resetRadioButtons, so 7 leaves no preset checked and every label in its unselected
     * style. Empty text changes nothing, and non-numeric text throws from Integer.valueOf, which
     * the watcher catches.
     */
    private void selectRadioByInput(RadioButton radio5, RadioButton radio10, RadioButton radio15) {
        //监听埴满以后匹配相应附加
        String target = pointEdit.getText().toString();
        if (!TextUtils.isEmpty(target) && target != null) {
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
     * Clears all three presets and restyles the labels for target. updateRadioTexts parses target
     * as an int, so it must be numeric.
     */
    private void resetRadioButtons(String target, RadioButton radio5, RadioButton radio10, RadioButton radio15) {
        radio5.setChecked(false);
        radio10.setChecked(false);
        radio15.setChecked(false);

        updateRadioTexts(radio5, radio10, radio15, target.toString().trim());
    }

    /**
     * Each label is built as the preset number plus the unit string, with the number coloured in
     * the theme colour picked by OrientationUtils.pickByOrientation. Then target decides the final
     * style, and it must parse as an int or NumberFormatException is thrown.
     */
    private void updateRadioTexts(RadioButton radioBtn5, RadioButton radioBtn10, RadioButton radioBtn15, String target) {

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
        text5.setSpan(sub5, 1, 2, unSelectColor);

        SpanHelper spanHelper10 = new SpanHelper();
        SpannableString text10 = spanHelper10.colorFirst(sub10, num10, selectColor);
        text10.setSpan(sub10, 2, 3, unSelectColor);

        SpanHelper spanHelper15 = new SpanHelper();
        SpannableString text15 = spanHelper15.colorFirst(sub15, num15, selectColor);
        text15.setSpan(sub15, 2, 3, unSelectColor);

        radioBtn5.setText(text5);
        radioBtn10.setText(text10);
        radioBtn15.setText(text15);

        // The button equal to target gets the plain label with white text, and the other two keep
        // the coloured label with black as the base colour. A target matching no preset, such as
        // 7, leaves all three in the coloured black form.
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
     * Writes current/max into the counter view, so 45 characters show as 45/100.
     */
    private void updateCommentCount(int maxLength, int currentLength) {
        ((TextView) findViewById(R.id.give_point_comments_count)).setText(String.format("%d/%d", currentLength, maxLength));
    }

    /**
     * Records the click and dismisses without sending anything.
     */
    private void onRootClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    /**
     * Cancel action of the large-amount confirmation. It does nothing, so no points are sent.
     */
    private static void ignoreClick(View v) {
    }

    /**
     * An empty field shows a toast and stops. A value below 1 or above the upper bound shows a
     * range message and stops.
     */
    private void onConfirmClicked(boolean isAble, View v) {
        ClickTracker.onClick(v);
        if (TextUtils.isEmpty(pointEdit.getText())) {
            ToastUtils.makeToast(getActivity().getApplicationContext(), SkinUtils.getString(R.string.message_tst_please_select_the_number_of_points),
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        } else {
            // A value that fails to parse, such as one beyond the int range, reaches the catch and
            // gets the same toast as an empty field.
            try {
                int inputPoint = Integer.parseInt(pointEdit.getText().toString().trim());
                // The upper bound is 9999 when isAble is true or the session has the extended
                // range, and 15 otherwise.
                int maxNum = 9999;
                if (!isAble) {
                    if (!AppBootstrap.userSession.hasExtendedPointRange()) {
                        maxNum = 15;
                    }
                }
                // For example, with isAble false, no extended range and an input of 20, maxNum is
                // 15. The message then gives the range 1 to 15 and nothing is sent.
                if (inputPoint < 1 || inputPoint > maxNum) {
                    String message = String.format(SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_input_number_from_to), 1, maxNum);

                    ToastUtils.showLongToast(getContext(), message);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.makeToast(getActivity().getApplicationContext(), SkinUtils.getString(R.string.message_tst_please_select_the_number_of_points),
                        Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        }
        // Parsed again after validation and stored in the field. confirmSend reads this field if
        // the second confirmation is accepted.
        points = Integer.valueOf(pointEdit.getText().toString().trim());
        // The extra confirmation appears only for sessions that need it and only above 15, so 20
        // opens it and 12 sends at once. needsLargePointConfirm also made isAbled true at
        // creation, which let the range check above allow up to 9999.
        if (AppBootstrap.userSession.needsLargePointConfirm()) {
            if (points > 15) {
                // The message embeds the amount and colours its first occurrence in the stress
                // colour. The note tip is formatted and coloured the same way.
                SpannableString messageSpanStr = SpanHelper.colorFirst(
                        String.format(SkinUtils.getString(R.string.message_dig_already_beyond_normal_range_confirm_send_integration), points),
                        String.valueOf(points),
                        SkinUtils.getColor(R.color.text_stress_color));
                String noteTip = String.format(SkinUtils.getString(R.string.message_dig_student_get_max_point_by_flower_start),
                        SkinUtils.getString(R.string.message_alt_prize_content_note_tip_num));
                SpannableString noteTipSpan = SpanHelper.colorFirst(noteTip,
                        SkinUtils.getString(R.string.message_alt_prize_content_note_tip_num),
                        SkinUtils.getColor(R.color.text_stress_color));

                // Sending waits for the confirm button, which calls confirmSend. The cancel button
                // calls ignoreClick, so nothing is sent.
                MessageDialog.showConfirmDialog(getActivity(),
                        SkinUtils.getString(R.string.title_t_shi),
                        messageSpanStr, noteTipSpan,
                        SkinUtils.getString(R.string.button_q_xiao),
                        view -> ignoreClick(view),
                        SkinUtils.getString(R.string.button_q_ding),
                        view -> confirmSend(view));
            } else {
                sendBatchPoints(commentsEdit.getText().toString());
            }
        } else {
            sendBatchPoints(commentsEdit.getText().toString());
        }
    }

    /**
     * Sends with the points stored by onConfirmClicked and the comment text as it stands at this
     * moment.
     */
    private void confirmSend(View v) {
        sendBatchPoints(commentsEdit.getText().toString());
    }

    /**
     * Every entry carries the points reward type and the same value, so three names and 10 points
     * give three entries of 10. The service passes its result to onBatchResult.
     */
    private void sendBatchPoints(String comments) {
        rewardArgus = new ArrayList<>();
        if (studentNames != null) {
            for (int i = 0; i < studentNames.size(); i++) {
                BatchRewardArgu.SRewardArgus argu = new BatchRewardArgu.SRewardArgus(eRewardType.points, studentNames.get(i), points);
                rewardArgus.add(argu);
            }
        }

        ServiceRegistry.socialService.batchGiveReward(comments, rewardArgus, (resp, e) -> onBatchResult(resp, e));
    }

    /**
     * After the loop, status holds the isSuccess of the first entry that is not "true", or of the
     * last entry when all succeed. Values other than "true" and "false" leave the dialog open.
     */
    private void onBatchResult(BatchPointResponse resp, Exception e) {
        // A null response goes to the error handler and stops here, leaving the dialog open.
        if (resp == null) {
            ErrorHandler.handleError(getActivity(), resp, e);
            return;
        }
        response = resp;
        // Scans until the first entry whose isSuccess is not "true". For results true, false, true
        // the loop stops at the second entry and status is "false".
        for (int i = 0; i < response.batchAddRewardInfos.size(); i++) {
            status = response.batchAddRewardInfos.get(i).isSuccess;
            if (!"true".equals(status)) {
                break;
            }
        }
        // On full success the dialog closes and a toast shows. The listener receives the first
        // entry's totalPoints only when handleError also returns true for this response and a
        // listener is set.
        if (status.equals("true")) {
            onClose();
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_batch_send_integration_success), Toast.LENGTH_SHORT).show();
            if (ErrorHandler.handleError(getActivity(), resp, e)) {
                if (listener != null) {
                    listener.onPointsGiven(response.batchAddRewardInfos.get(0).totalPoints);
                }
            }
        } else if (status.equals("false")) {
            // With a failed entry the dialog closes, and the failure dialog gets the whole result
            // list, including the entries that succeeded.
            onClose();
            BatchPointFailureDialog dialog = new BatchPointFailureDialog(getActivity(), response.batchAddRewardInfos);
            dialog.setOwnerActivity(getActivity());
            dialog.show();
        }
    }

    /**
     * Optional. Without a listener, a successful batch still closes the dialog and shows the
     * toast.
     */
    public void setListener(BatchPointsListener listener) {
        this.listener = listener;
    }
}
