/*
 * Shows the user's creations in an OpusGridFragment, with three header buttons that switch the
 * grid between a default mode (0), a toggle mode (1) and a share mode (2). The toggle and share
 * buttons are mutually exclusive: entering one resets the other's selected state and label. The
 * finish button is shown only in share mode, and only for courseware-role users. The list's
 * callback enables or disables the finish button. A click on the finish button shares the selected
 * opuses, either as a single simple share or as a list.
 */
package com.quanevan.tyty.inst.activity;

import android.os.Bundle;
import android.view.View;

import sharing.ListCallback;

import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;

import java.util.ArrayList;
import java.util.List;

import app.obvarex.OpusGridFragment;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.share.ShareUtils;

import app.helper.ViewStyleHelper;

public class OldCreationActivity extends ViewBaseActivity {
    private OpusGridFragment creationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title string depends on whether the session has the courseware role.
        HeaderBaseView header = new HeaderBarTitle(AppBootstrap.userSession.isCoursewareRole() ? R.string.title_creation_courseware : R.string.title_creative_zone);
        setHeaderWithBinder(header);
        final ColorFiltButton toggleButton = header.addStyledButton(SkinUtils.getString(R.string.button_s_chu),
                R.dimen.spinner_2_length_w);

        final ColorFiltButton finishButton = header.addStyledButton(SkinUtils.getString(R.string.button_q_ding),
                R.dimen.spinner_2_length_w);
        // Hidden at start; only the share button's handler makes it visible again.
        setViewVisible(finishButton, false);

        final ColorFiltButton shareButton = header.addStyledButton(SkinUtils.getString(R.string.button_f_xiang),
                R.dimen.spinner_2_length_w);

        creationList = new OpusGridFragment(this, AppBootstrap.userSession.isCoursewareRole());
        creationList.setSelectionListener(new ListCallback<SOpus>() {
            @Override
            public void onLoaded(boolean ok, List<SOpus> list) {
                // The ok flag from the list callback directly enables or disables the finish
                // button.
                ViewStyleHelper.setViewEnabledState(finishButton, ok);
            }
        });
        creationList.createViewIn(createFrameContainer());

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if (creationList == null) {
                    return;
                }
                List<SOpus> list = creationList.getSelectedOpuses();
                // With nothing selected, the click does nothing.
                if (list == null || list.size() == 0) {
                    return;
                }
                // Example: one opus that is not a courseware group goes through shareOpusSimple.
                // One group, or two or more opuses, are each turned into a ShareParamter built
                // from id, title and contentType, and shared together as a list.
                if (list.size() == 1 && !list.get(0).isCoursewareGroup()) {
                    ShareUtils.shareOpusSimple(getHostActivity(), list.get(0));
                } else {
                    List<ShareParamter> opusList = new ArrayList<>();
                    for (SOpus opus: list) {
                        opusList.add(new ShareParamter(opus.id, opus.title,opus.contentType));
                    }
                    ShareUtils.shareListDefault(getHostActivity(), opusList);
                }
            }
        });

        // Both buttons start unselected, which the toggle handler's selected-state checks rely on.
        shareButton.setSelected(false);
        toggleButton.setSelected(false);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if (creationList == null) {
                    return;
                }
                // 模式 2 为分享，0 为默认
                int mode = creationList.getMode();
                // Flips between share and default. A list in toggle mode (1) also goes to 2, so
                // pressing share while toggling switches straight into share mode.
                mode = mode == 2 ? 0 : 2;

                creationList.changeMode(mode);
                // The mode is read back from the list rather than taken from the local value, so
                // the buttons follow the mode the list actually holds.
                boolean shareMode = (creationList.getMode() == 2);

                SkinUtils.setText(shareButton, shareMode ? R.string.button_q_xiao : R.string.button_f_xiang);
                setViewVisible(toggleButton, !shareMode);
                // The finish button appears only when share mode and the courseware role are both
                // true.
                setViewVisible(finishButton, shareMode && AppBootstrap.userSession.isCoursewareRole());

                // This branch runs only when toggle was selected, so after unselecting, the
                // ternary always resolves to the button_s_chu label.
                if (toggleButton.isSelected()) {
                    toggleButton.setSelected(!toggleButton.isSelected());
                    SkinUtils.setText(toggleButton, toggleButton.isSelected() ? R.string.button_q_xiao : R.string.button_s_chu);
                }
            }
        });

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleButton.setSelected(!toggleButton.isSelected());

                // Entering or leaving toggle mode always resets the share button to its unselected
                // state and label.
                shareButton.setSelected(false);
                SkinUtils.setText(shareButton, R.string.button_f_xiang);

                // 模式 1 为切换，0 为默认
                creationList.changeMode(toggleButton.isSelected() ? 1 : 0);

                if(toggleButton.isSelected()) {
                    SkinUtils.setText(toggleButton, R.string.button_q_xiao);
                }else {
                    SkinUtils.setText(toggleButton, R.string.button_s_chu);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is guarded before release, matching the null checks in the click handlers.
        if (creationList != null) {
            creationList.release2();
        }
    }
}
