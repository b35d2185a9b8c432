/*
 * Lets the user pick either a live-classroom layout or a color style. Which one depends on whether
 * the layout type given to the constructor is non-null. In layout mode, five radios are tied to
 * eClassLayoutType values through a RadioButtonGroup. In color mode, the first two radio fields
 * are reused for two eClassColorType options. A tap on any registered view checks the matching
 * radio, then returnResult puts both current values into the host activity's result as RESULT_OK
 * and finishes it. The group listeners keep the layoutType and colorType fields up to date.
 */
package com.quanevan.tyty.inst.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import app.version.VersionSwitch;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

import tracking.ClickTracker;

public class SelectRoomLayoutDialog extends LayoutSubview implements View.OnClickListener {

    /**
     * Only created in layout mode; stays null in color mode.
     */
    RadioButtonGroup<eClassLayoutType> layoutGroup;
    /**
     * layoutRadio0 and layoutRadio1 are reassigned in color mode to the color radios, so onClick
     * always checks whichever views the active mode loaded.
     */
    private RadioButton layoutRadio0;
    private RadioButton layoutRadio1;
    private RadioButton layoutRadio2;
    private RadioButton layoutRadio3;
    private RadioButton layoutRadio4;

    /**
     * Only created in color mode.
     */
    RadioButtonGroup<eClassColorType> colorGroup;

    /**
     * Also decides the mode in onRootViewReady; null means color mode. Updated by the layout group
     * listener.
     */
    private eClassLayoutType layoutType;
    private eClassColorType colorType;

    public SelectRoomLayoutDialog(BaseActivity activity, eClassLayoutType layoutType, eClassColorType colorType) {
        // The layout variant is chosen by VersionSwitch. Both variants must hold every id looked
        // up below, since each cast result is used without a null check.
        super(activity, VersionSwitch.pickIntByFlag(R.layout.activity_select_room_layout, R.layout.activity_select_room_layout_port));
        this.layoutType = layoutType;
        this.colorType = colorType;
    }

    private void initLayoutOptions() {
        AutoLinearLayout container0 = (AutoLinearLayout) findView3(R.id.room_layout_container0);
        AutoLinearLayout container1 = (AutoLinearLayout) findView3(R.id.room_layout_container1);
        AutoLinearLayout container2 = (AutoLinearLayout) findView3(R.id.room_layout_container2);
        AutoLinearLayout container3 = (AutoLinearLayout) findView3(R.id.room_layout_container3);
        AutoLinearLayout container4 = (AutoLinearLayout) findView3(R.id.room_layout_container4);
        // Only the containers get click listeners in layout mode, so a tap on the row, not the
        // radio itself, drives selection and closing.
        container0.setOnClickListener(this);
        container1.setOnClickListener(this);
        container2.setOnClickListener(this);
        container3.setOnClickListener(this);
        container4.setOnClickListener(this);

        RoundImageView img0 = (RoundImageView) findView3(R.id.room_layout_img0);
        RoundImageView img1 = (RoundImageView) findView3(R.id.room_layout_img1);
        RoundImageView img2 = (RoundImageView) findView3(R.id.room_layout_img2);
        RoundImageView img3 = (RoundImageView) findView3(R.id.room_layout_img3);
        RoundImageView img4 = (RoundImageView) findView3(R.id.room_layout_img4);
        layoutRadio0 = (RadioButton) findView3(R.id.room_layout_radio0);
        layoutRadio1 = (RadioButton) findView3(R.id.room_layout_radio1);
        layoutRadio2 = (RadioButton) findView3(R.id.room_layout_radio2);
        layoutRadio3 = (RadioButton) findView3(R.id.room_layout_radio3);
        layoutRadio4 = (RadioButton) findView3(R.id.room_layout_radio4);

        // The flag changes which layout type each radio position stands for. With it, positions
        // 0–4 are speaker, around, list, top and video. Without it, video comes first, then
        // speaker, around, list and top.
        if (AppBootstrap.subjectModelConfig.isLiveOpenWhiteboardByDefault()) {
            layoutGroup = new RadioButtonGroup<>();
            layoutGroup.addButton(layoutRadio0, eClassLayoutType.speaker);
            layoutGroup.addButton(layoutRadio1, eClassLayoutType.around);
            layoutGroup.addButton(layoutRadio2, eClassLayoutType.list);
            layoutGroup.addButton(layoutRadio3, eClassLayoutType.top);
            layoutGroup.addButton(layoutRadio4, eClassLayoutType.video);
            layoutGroup.setOnSelectedListener(new RadioButtonGroup.OnSelectedListener<eClassLayoutType>() {
                @Override
                public void onSelected(eClassLayoutType tag) {
                    layoutType = tag;
                }
            });
            // Preselects the radio whose tag equals the incoming layout type.
            layoutGroup.checkTag(layoutType);

            // pickIntByStage chooses between the two drawables; the else branch uses one fixed art
            // drawable per position.
            SkinUtils.setImageResource(img0, VersionSwitch.pickIntByStage(R.drawable.img_live_master_model, R.drawable.img_live_master_model_qp));
            layoutRadio0.setText(SkinUtils.getString(R.string.description_zjms_mode));

            SkinUtils.setImageResource(img1, VersionSwitch.pickIntByStage(R.drawable.img_live_surrounded_by_video, R.drawable.img_live_surrounded_by_video_qp));
            layoutRadio1.setText(SkinUtils.getString(R.string.description_sphrms_mode));

            SkinUtils.setImageResource(img2, VersionSwitch.pickIntByStage(R.drawable.img_live_multiplayer_mode, R.drawable.img_live_multiplayer_mode_qp));
            layoutRadio2.setText(SkinUtils.getString(R.string.description_drlbms_mode));

            SkinUtils.setImageResource(img3, VersionSwitch.pickIntByStage(R.drawable.img_live_video_set_top, R.drawable.img_live_video_set_top_qp));
            layoutRadio3.setText(SkinUtils.getString(R.string.description_spzdms_mode));

            SkinUtils.setImageResource(img4, VersionSwitch.pickIntByStage(R.drawable.img_live_all_video, R.drawable.img_live_all_video_qp));
            layoutRadio4.setText(SkinUtils.getString(R.string.description_qspms_mode));

        } else {
            // Same group setup as above, but with video moved to position 0.
            layoutGroup = new RadioButtonGroup<>();
            layoutGroup.addButton(layoutRadio0, eClassLayoutType.video);
            layoutGroup.addButton(layoutRadio1, eClassLayoutType.speaker);
            layoutGroup.addButton(layoutRadio2, eClassLayoutType.around);
            layoutGroup.addButton(layoutRadio3, eClassLayoutType.list);
            layoutGroup.addButton(layoutRadio4, eClassLayoutType.top);
            layoutGroup.setOnSelectedListener(new RadioButtonGroup.OnSelectedListener<eClassLayoutType>() {
                @Override
                public void onSelected(eClassLayoutType tag) {
                    layoutType = tag;
                }
            });
            layoutGroup.checkTag(layoutType);

            // The images are shifted along with the type mapping, so the all-video art sits on
            // position 0.
            SkinUtils.setImageResource(img0, R.drawable.img_live_all_video_art);
            layoutRadio0.setText(SkinUtils.getString(R.string.description_zjms_mode));

            SkinUtils.setImageResource(img1, R.drawable.img_live_master_model_art);
            layoutRadio1.setText(SkinUtils.getString(R.string.description_sphrms_mode));

            SkinUtils.setImageResource(img2, R.drawable.img_live_surrounded_by_video_art);
            layoutRadio2.setText(SkinUtils.getString(R.string.description_drlbms_mode));

            SkinUtils.setImageResource(img3, R.drawable.img_live_multiplayer_mode_art);
            layoutRadio3.setText(SkinUtils.getString(R.string.description_spzdms_mode));

            SkinUtils.setImageResource(img4, R.drawable.img_live_video_set_top_art);
            layoutRadio4.setText(SkinUtils.getString(R.string.description_qspms_mode));
        }
    }

    private void initColorOptions() {
        AutoLinearLayout container0 = (AutoLinearLayout) findView3(R.id.room_layout_container_0);
        AutoLinearLayout container1 = (AutoLinearLayout) findView3(R.id.room_layout_container_1);
        container0.setOnClickListener(this);
        container1.setOnClickListener(this);

        layoutRadio0 = (RadioButton) findView3(R.id.room_layout_radio_0);
        layoutRadio1 = (RadioButton) findView3(R.id.room_layout_radio_1);
        // The radios also route to onClick. Their ids match no branch there, so a direct radio tap
        // goes straight to returnResult.
        layoutRadio0.setOnClickListener(this);
        layoutRadio1.setOnClickListener(this);

        colorGroup = new RadioButtonGroup<>();
        colorGroup.addButton(layoutRadio0, eClassColorType.standard);
        colorGroup.addButton(layoutRadio1, eClassColorType.cartoon);
        // No checkTag call here; preselection is done below with setChecked.
        colorGroup.setOnSelectedListener(new RadioButtonGroup.OnSelectedListener<eClassColorType>() {
            @Override
            public void onSelected(eClassColorType tag) {
                colorType = tag;
            }
        });

        RoundImageView img0 = (RoundImageView) findView3(R.id.room_layout_img_0);
        RoundImageView img1 = (RoundImageView) findView3(R.id.room_layout_img_1);
        SkinUtils.setImageResource(img0, R.drawable.bg_img_live_phone);
        layoutRadio0.setText(SkinUtils.getString(R.string.description_jsps_standard));

        SkinUtils.setImageResource(img1, R.drawable.bg_live_cartoon);
        layoutRadio1.setText(SkinUtils.getString(R.string.description_jsps_cartoon));

        // Checks a radio only for the two known colors; a null colorType leaves both unchecked.
        if (colorType == eClassColorType.standard) {
            layoutRadio0.setChecked(true);
        } else if (colorType == eClassColorType.cartoon) {
            layoutRadio1.setChecked(true);
        }
    }

    @Override
    protected void onRootViewReady() {
        AutoLinearLayout layoutContainer = (AutoLinearLayout) findView3(R.id.select_room_layout_container);
        View colorContainer = findView3(R.id.select_room_color_container);
        // A non-null layout type selects layout mode and hides the color section; otherwise the
        // reverse.
        if (layoutType != null) {
            layoutContainer.setVisibility(View.VISIBLE);
            colorContainer.setVisibility(View.GONE);
            initLayoutOptions();
        } else {
            layoutContainer.setVisibility(View.GONE);
            colorContainer.setVisibility(View.VISIBLE);
            initColorOptions();
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        int id = v.getId();
        // Layout container ids map to radios 0–4, and color container ids to the reused radios
        // 0–1. Every click, matched or not, ends in returnResult, so one tap both selects and
        // closes.
        if (id == R.id.room_layout_container0) {
            layoutRadio0.setChecked(true);
        } else if (id == R.id.room_layout_container1) {
            layoutRadio1.setChecked(true);
        } else if (id == R.id.room_layout_container2) {
            layoutRadio2.setChecked(true);
        } else if (id == R.id.room_layout_container3) {
            layoutRadio3.setChecked(true);
        } else if (id == R.id.room_layout_container4) {
            layoutRadio4.setChecked(true);
        } else if (id == R.id.room_layout_container_0) {
            layoutRadio0.setChecked(true);
        } else if (id == R.id.room_layout_container_1) {
            layoutRadio1.setChecked(true);
        }
        returnResult();
    }

    /**
     * Both enums are put as Serializable extras under keys defined on SelectRoomLayoutActivity.
     * The type from the mode that was not shown is returned as it was passed in, possibly null.
     * The result is set before finish() so the caller receives it.
     */
    public void returnResult() {
        Intent intent = new Intent();
        intent.putExtra(SelectRoomLayoutActivity.EXTRA_CLASS_LAYOUT_TYPE, layoutType);
        intent.putExtra(SelectRoomLayoutActivity.EXTRA_COLOR_TYPE, colorType);
        getContext2().setResult(Activity.RESULT_OK, intent);
        getContext2().finish();
    }
}
