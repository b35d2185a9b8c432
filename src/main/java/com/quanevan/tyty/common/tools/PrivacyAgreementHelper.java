/*
 * Holds back clicks behind a privacy-agreement checkbox. bind wires up the checkbox and fills the
 * agreement text with two clickable links that open the service or privacy page.
 * interceptIfNotAgreed stops a click and asks for consent until the box is checked. Confirming in
 * that dialog records consent, ticks the box and replays the original click. release drops the
 * activity and link listener, so it belongs at the end of the host's lifecycle.
 */
package com.quanevan.tyty.common.tools;

import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.PrivacyActivity_V2;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltCheckBox;
import com.quanevan.tyty.common.customView.MessageDialog;

import resource.SkinUtils;
import app.helper.SpanHelper;
import tracking.ClickTracker;

/**
 * Blocks actions until the user accepts the agreement, but only while AppBootstrap.isPrivacyDeclined
 * is true.
 */
public class PrivacyAgreementHelper {
    protected View rootView;
    protected ColorFiltCheckBox agreeCheckBox;
    protected TextView agreementTextView;

    private BaseActivity activity;
    /**
     * Read once at construction, so a later change to the flag is not picked up; when no agreement
     * is required, agreed starts true and interceptIfNotAgreed never blocks.
     */
    private boolean agreed = !isAgreementRequired();

    /**
     * Span data equal to the service-use key opens the service policy; any other span opens the
     * privacy agreement.
     */
    SpanHelper.SpanClickListener linkClickListener = new SpanHelper.SpanClickListener() {
        @Override
        public void onSpanClick(View view, String data) {
            if (SkinUtils.getString(R.string.message_server_use_match_key).equals(data)) {
                PrivacyActivity_V2.startServicePolicy(activity, activity.isLoadingAllowed());
            } else {
                PrivacyActivity_V2.startPrivacyAgreement(activity, activity.isLoadingAllowed());
            }
        }
    };

    public PrivacyAgreementHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps agreed in step with the checkbox and swaps the box's background drawable to match its
     * checked state.
     */
    private void onAgreeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ClickTracker.onCheckedChanged(buttonView, isChecked);
        SkinUtils.setViewBackground(agreeCheckBox, isChecked ? R.drawable.ls_need_agree_pravicy_selected : R.drawable.ls_need_agree_pravicy_normal);
        if (isChecked) {
            agreed = true;
        } else {
            agreed = false;
        }
    }

    /**
     * Clickable spans in a TextView receive touches only once LinkMovementMethod is set.
     */
    private void enableLinkMovement() {
        agreementTextView.setGravity(Gravity.LEFT);
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns true when the click was consumed and a consent dialog shown, or false when the
     * caller may go on. On confirm, agreed is set before performClick, so the replayed click
     * passes this check. setChecked also runs onAgreeCheckedChanged once bind has registered it,
     * so agreeCheckBox must already be bound at that point.
     */
    public boolean interceptIfNotAgreed(View clickedView) {
        if (!agreed) {
            new MessageDialog(this.activity).setTitleText(SkinUtils.getString(R.string.title_wxts))
                    .setMessageText(SkinUtils.getString(R.string.description_dialog_agreement_tip))
                    .addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao))
                    .addDefaultButton(SkinUtils.getString(R.string.button_t_yi), new MessageDialog.ClickListener() {
                        @Override
                        public void onClick(View v) {
                            PrivacyAgreementHelper.this.agreed = true;
                            PrivacyAgreementHelper.this.agreeCheckBox.setChecked(true);
                            clickedView.performClick();
                        }
                    }).show();

            return true;
        }

        return false;
    }

    /**
     * Marks both match keys inside the full agreement text as clickable spans in the theme color,
     * handled by the given listener.
     */
    public CharSequence buildAgreementText(SpanHelper.SpanClickListener listener) {
        String wholeAgreement = SkinUtils.getString(R.string.description_login_agreement_tip);
        String matchP = SkinUtils.getString(R.string.message_pravicy_match_key);
        String matchS = SkinUtils.getString(R.string.message_server_use_match_key);
        return SpanHelper.clickableSpans(wholeAgreement, SkinUtils.getColor(R.color.ls_color_theme), listener, matchP, matchS);
    }

    public void bind(View rootView, ColorFiltCheckBox agreeCheckBox, TextView agreementTextView) {
        this.rootView = rootView;
        this.agreeCheckBox = agreeCheckBox;
        this.agreementTextView = agreementTextView;

        // When no agreement is required nothing is wired up, and rootView's visibility is left as
        // it was.
        if (isAgreementRequired()) {
            this.rootView.setVisibility(View.VISIBLE);
            // default false
            this.agreeCheckBox.setChecked(false);
            // Registered after setChecked(false), so that reset does not run
            // onAgreeCheckedChanged.
            this.agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                onAgreeCheckedChanged(buttonView, isChecked);
            });

            this.agreementTextView.setText(buildAgreementText(linkClickListener));
            // Posted, so the gravity and movement method are applied from the UI thread's message
            // queue after the text has been set.
            this.agreementTextView.post(() -> enableLinkMovement());
        }
    }

    public void release() {
        linkClickListener = null;
        activity = null;
    }

    public boolean isAgreementRequired() {
        return AppBootstrap.isPrivacyDeclined;
    }
}
