/*
 * Lets the user pick between two point-read modes, New and Old, shown as two preview images with
 * radio buttons. onRootViewReady seeds the current mode from kidsSetting.isNewReadPoint, shows the
 * container and builds the radio group. Every selection is written to kidsSetting and saved at
 * once. returnResult sends the mode back in the result Intent and finishes the host activity.
 */
package com.quanevan.tyty.inst.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import tracking.ClickTracker;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.SelectRoomLayoutActivity;
import com.zhy.autolayout.AutoLinearLayout;
import resource.SkinUtils;
import ui.subview.LayoutSubview;

public class ReadPointModeSettingSubview extends LayoutSubview implements View.OnClickListener {

    public ReadPointModeSettingSubview(BaseActivity activity) {
        super(activity, R.layout.activity_point_read_setting_layout);
    }

    /**
     * New maps to isNewReadPoint true and Old to false.
     */
    public enum ePointReadType {
        Old, New
    }

    private RadioButton newModeRadio;
    private RadioButton oldModeRadio;
    /**
     * Holds the two radios as one group, with each button tied to its mode.
     */
    RadioButtonGroup<ePointReadType> modeSelector;

    private void setupRoomLayouts() {
        AutoLinearLayout container0 = (AutoLinearLayout) findView3(R.id.room_layout_container_0);
        AutoLinearLayout container1 = (AutoLinearLayout) findView3(R.id.room_layout_container_1);
        container0.setOnClickListener(this);
        container1.setOnClickListener(this);

        RoundImageView image0 = (RoundImageView) findView3(R.id.room_layout_img_0);
        RoundImageView image1 = (RoundImageView) findView3(R.id.room_layout_img_1);
        // Index 0 (container, image, radio) is the New mode and index 1 is the Old mode; onClick
        // depends on this pairing.
        newModeRadio = ((RadioButton) findView3(R.id.room_layout_radio_0));
        oldModeRadio = ((RadioButton) findView3(R.id.room_layout_radio_1));

        modeSelector = new RadioButtonGroup<>();
        modeSelector.addButton(newModeRadio, ePointReadType.New);
        modeSelector.addButton(oldModeRadio, ePointReadType.Old);
        // Saves on every selection, so the setting is already stored before returnResult runs.
        modeSelector.setOnSelectedListener(new RadioButtonGroup.OnSelectedListener<ePointReadType>() {
            @Override
            public void onSelected(ePointReadType type) {
                readPointType = type;
                if (readPointType == ePointReadType.New) {
                    AppBootstrap.kidsSetting.isNewReadPoint = true;
                    AppBootstrap.kidsSetting.save();
                } else if (readPointType == ePointReadType.Old) {
                    AppBootstrap.kidsSetting.isNewReadPoint = false;
                    AppBootstrap.kidsSetting.save();
                }
            }
        });

        SkinUtils.setImageResource(image0, R.drawable.ls_ox_new_pointread_preview1);
        SkinUtils.setImageResource(image1, R.drawable.ls_ox_old_pointread_preview);
        newModeRadio.setText(SkinUtils.getString(R.string.button_pointread_sentence));
        oldModeRadio.setText(SkinUtils.getString(R.string.button_pointread_chapter));

        // readPointType was set in onRootViewReady from a boolean, so exactly one radio starts
        // checked.
        if (readPointType == ePointReadType.New) {
            newModeRadio.setChecked(true);
        } else if (readPointType == ePointReadType.Old) {
            oldModeRadio.setChecked(true);
        }
    }

    /**
     * Null until onRootViewReady, the only place it is read from settings.
     */
    private ePointReadType readPointType;

    @Override
    protected void onRootViewReady() {
        // Must run before setupRoomLayouts, which uses this value for the initial check.
        readPointType = AppBootstrap.kidsSetting.isNewReadPoint ? ePointReadType.New : ePointReadType.Old;
        ((View) findView3(R.id.select_room_color_container)).setVisibility(View.VISIBLE);
        setupRoomLayouts();
    }

    public void returnResult() {
        Intent intent = new Intent();
        // The enum is Serializable, so the Intent stores it under SelectRoomLayoutActivity's key.
        intent.putExtra(SelectRoomLayoutActivity.EXTRA_COLOR_TYPE, readPointType);
        getContext2().setResult(Activity.RESULT_OK, intent);
        getContext2().finish();
    }

    /**
     * A click on either container checks its radio and then returns at once, so choosing a mode
     * also closes the screen.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        int i = v.getId();
        if (i == R.id.room_layout_container_0) {
            newModeRadio.setChecked(true);
        } else if (i == R.id.room_layout_container_1) {
            oldModeRadio.setChecked(true);
        }

        returnResult();
    }
}
