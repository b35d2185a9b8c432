/*
 * Subview showing AI help text and a button that opens the AI activity. In the text, a host
 * derived from the OSS base domain is an underlined link that copies that host to the clipboard.
 */
package ui.aichat;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.aisparring.AiActivity;

import app.helper.SpanHelper;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

public class AiChatHelpView extends LayoutSubview {
    private View actionButton;
    private TextView helpText;

    @Override
    protected void onRootViewReady() {
        helpText = findView(R.id.help_tv);
        actionButton = findView(R.id.btn);
        // Computed from the OSS base domain with substringBeforeMatch and "com"; the same value is
        // both the linked text and the copied value.
        final String host = AppUtils.substringBeforeMatch(AppGlobals.serviceUrls.OssBaseDomain, "com");

        String text = String.format(SkinUtils.getString(R.string.description_ai_manager_help), host);
        SpannableString spannableString = SpanHelper.underlineLinks(
                text,
                SkinUtils.getColor(R.color.ls_color_theme),
                new String[]{host},
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        AppUtils.copyToClipboard(getContext2(), host);
                    }
                });

        // LinkMovementMethod is what lets the underlined span receive taps; the transparent
        // highlight hides the tap colour.
        helpText.setMovementMethod(LinkMovementMethod.getInstance());
        helpText.setHighlightColor(SkinUtils.getColor(R.color.transparent));
        helpText.setText(spannableString);
        actionButton.setOnClickListener(this::onActionClick);
    }

    private void onActionClick(View v) {
        // Each click is logged before the AI activity opens.
        ClickTracker.onClick(v);
        AiActivity.launch(getContext2());
    }

    public AiChatHelpView(BaseActivity context) {
        super(context, R.layout.subview_ai_chat_help);
    }
}
