/*
 * Asks whether a card practice should be set up automatically or by hand. Choosing either side
 * dismisses the dialog and calls CreateCardPracticeActivity.chooseTypeAndLaunch with the stored
 * activity, helper and presenter. That call also gets true for the automatic side or false for the
 * hand side, plus autoMode unchanged. Tapping the outer container only dismisses.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.HomeworkAssignHelper;
import com.quanevan.tyty.inst.ui.homework.CreateCardPracticeActivity;

import app.homework3.TaskSettingActions;
import app.homework3.TaskSettingPresenter2;
import app.helper.ViewStyleHelper;
import tracking.ClickTracker;
import resource.SkinUtils;

public class CardPracticeDialog extends BaseMvpDialog {
    private ColorFiltImageView ivSystem;
    private TextView tvTitle, tvSystem, tvSystem2,tvHand;
    private ColorFiltImageView ivHand;

    /**
     * Holds the TaskSettingActions argument after the constructor casts it. Any implementation
     * other than TaskSettingPresenter2 throws ClassCastException at construction.
     */
    private TaskSettingPresenter2 card;
    private HomeworkAssignHelper practiceType;
    private BaseActivity activity;
    private boolean autoMode;

    public CardPracticeDialog(@NonNull BaseActivity activity,
                              HomeworkAssignHelper practiceType,
                              TaskSettingActions card, boolean autoMode) {
        super(activity);
        this.activity = activity;
        this.card = (TaskSettingPresenter2)card;
        this.practiceType = practiceType;
        this.autoMode = autoMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_card_practice);
        ViewStyleHelper.setupDialogWindowDefault(this);
        // Tapping the container closes the dialog without launching anything.
        findView(R.id.dialog_card_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                dismiss();
            }
        });

        // These locals are background image views and differ from the ivHand field. The local
        // ivHand shadows that field, which is why the field is later reached as this.ivHand.
        ImageView ivAuto = (ImageView)findView(R.id.card_dig_back_iv_auto);
        ImageView ivHand = (ImageView)findView(R.id.card_dig_back_iv_hand);
        ivAuto.setBackground(SkinUtils.getDrawable(R.drawable.dialog_select_practice_type_bg));
        ivHand.setBackground(SkinUtils.getDrawable(R.drawable.dialog_select_practice_type_bg));

        tvTitle = (TextView) findView(R.id.dialog_card_practice_title_tv);
        ivSystem = (ColorFiltImageView) findView(R.id.dialog_card_iv_system);
        this.ivHand = (ColorFiltImageView) findView(R.id.dialog_card_iv_hand);
        tvSystem = (TextView) findView(R.id.dialog_card_tv_system);
        tvSystem2 = (TextView) findView(R.id.dialog_card_tv_system2);
        tvHand = (TextView) findView(R.id.dialog_card_tv_hand);

        // Both autoMode branches dismiss first and then launch with true as the selection flag.
        // autoMode itself is only passed through.
        View.OnClickListener listener_auto = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                    if (autoMode) {
                        dismiss();
                        CreateCardPracticeActivity.chooseTypeAndLaunch(activity, practiceType, card, true, autoMode);
                    }else {
                        dismiss();
                        CreateCardPracticeActivity.chooseTypeAndLaunch(activity, practiceType, card, true, autoMode);
                    }
            }
        };

        // Same as the automatic listener, but it passes false as the selection flag.
        View.OnClickListener listener_hand = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (autoMode) {
                    dismiss();
                    CreateCardPracticeActivity.chooseTypeAndLaunch(activity, practiceType, card, false, autoMode);
                }else {
                    dismiss();
                    CreateCardPracticeActivity.chooseTypeAndLaunch(activity, practiceType, card, false, autoMode);
                }
            }
        };
        tvSystem.setText(SkinUtils.getString(R.string.description_card_dig_set_auto));
        tvHand.setText(SkinUtils.getString(R.string.description_card_dig_set_hand));
        // The image and both automatic labels share one listener, so tapping any of them starts
        // the same launch. On the hand side, its label and image do the same.
        ivSystem.setOnClickListener(listener_auto);
        tvSystem.setOnClickListener(listener_auto);
        tvSystem2.setOnClickListener(listener_auto);

        tvHand.setOnClickListener(listener_hand);
        this.ivHand.setOnClickListener(listener_hand);
    }
}
