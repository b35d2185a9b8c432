/*
 * Shows a group's registration code in a dialog and lets the user copy it, share it or regenerate
 * it. onCreate picks the layout, then initViews looks up the views and starts loadRegCode, then
 * bindListeners wires the buttons. Both loadRegCode and requestRegCode call the service with
 * groupInfo's ID and write the returned code into codeView when the error check passes. Share and
 * copy read the code back from codeView's text rather than from a stored field. Share, copy and
 * refresh events go to the listener given through setListener.
 */
package com.quanevan.tyty.common.customView;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.RegCodeResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import tracking.ClickTracker;
import resource.SkinUtils;

public class ClassSnDialog extends CommonDialog {
    /**
     * Assigned only through setListener. The share button checks it for null; copy and refresh
     * call it once the code is shown.
     */
    private ClassSnListener listener;
    private TextView copyButton;
    /**
     * Its ID is the key for both getRegCode and resetRegCode, so it must be set before onCreate
     * runs.
     */
    private SGroupInfo groupInfo;
    private TextView refreshButton;
    private ImageView closeButton2;
    /**
     * The one place the current code lives. Share and copy take their value from this view's text.
     */
    private TextView codeView;
    private BaseActivity activity;

    private TextView shareButton;

    public interface ClassSnListener {
        void onShare(String invitationCode);

        void onCopy();

        void onRefresh();
    }

    /**
     * Stores the activity both as the owner activity and in a field.
     */
    public ClassSnDialog(BaseActivity activity, SGroupInfo groupInfo) {
        super(activity);
        setOwnerActivity(activity);
        this.activity = activity;
        this.groupInfo = groupInfo;
    }

    /**
     * Dereferences every view field, so it must run after initViews. The onCreate order guarantees
     * this.
     */
    private void bindListeners() {
        closeButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onClose();
            }
        });

        // 重新生成
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // onClose runs before the confirmation opens. Cancelling calls show() to bring
                // this dialog back; confirming calls requestRegCode, whose callback calls show().
                onClose();
                MessageDialog messageDialog = new MessageDialog(getActivity());
                messageDialog.setTitle(R.string.title_t_shi);
                messageDialog.setMessageRes(R.string.message_dig_after_regeneration_system_create_class_code_old_will_expire);
                messageDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View view) {
                        show();
                    }
                });
                messageDialog.addConfirmRes(R.string.button_q_ding, new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestRegCode();
                    }
                });
                messageDialog.show();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    // Passes whatever codeView shows at click time. Before the first fetch
                    // returns, that is the layout's initial text.
                    listener.onShare(codeView.getText().toString());
                }
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The copy and the onCopy notification happen only when the clipboard service is
                // available.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // "Label" is just the clip's description; the clip's content is the displayed
                // code.
                ClipData clip = ClipData.newPlainText("Label", codeView.getText());
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    listener.onCopy();
                }
            }
        });
        // Under this product check the share button is hidden, so onShare is never fired.
        if (AppBootstrap.isProduct17()) {
            shareButton.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        closeButton2 = findViewById(R.id.dialog_class_sn_close_btn);
        codeView = findViewById(R.id.dialog_class_sn_tv);
        refreshButton = findViewById(R.id.dialog_class_sn_refresh_tv);
        shareButton = findViewById(R.id.dialog_class_share_btn);
        // VersionSwitch.pickIntByMode chooses one of two string resources for the share label.
        shareButton.setText(SkinUtils.getString(VersionSwitch.pickIntByMode(R.string.button_yqxyjrbj, R.string.button_qyq)));
        copyButton = findViewById(R.id.tv_copy);

        // The fetch is asynchronous, so the code appears in codeView after the dialog has been
        // built.
        loadRegCode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        // VersionSwitch.pickIntByFlag chooses between the default layout and the _port layout.
        // Both must contain every view id looked up in initViews.
        setContentView(VersionSwitch.pickIntByFlag(R.layout.dialog_class_sn, R.layout.dialog_class_sn_port));

        ViewStyleHelper.setupDialogWindowDefault(this);
        initViews();
        bindListeners();
    }

    /**
     * Asks the service to reset the group's code. The callback calls show() before checking for
     * errors, so the dialog comes back whether or not the reset succeeded. Only on success is the
     * new code written and onRefresh fired.
     */
    private void requestRegCode() {
        ServiceRegistry.bannerService.resetRegCode(groupInfo.getID(), new ResponseCallback<RegCodeResponse>() {
            @Override
            public void onResult(RegCodeResponse response, Exception e) {
                show();

                // The code continues only when handleErrorInActivity returns true; a false return
                // leaves codeView unchanged.
                if (!ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_hqsj))) {
                    return;
                }
                if (null != codeView) {
                    codeView.setText(response.regCode.code);
                    listener.onRefresh();
                }
            }
        });
    }

    /**
     * Same request-and-display path as requestRegCode, but it reads the existing code. It neither
     * re-shows the dialog nor notifies the listener.
     */
    private void loadRegCode() {
        ServiceRegistry.bannerService.getRegCode(groupInfo.getID(), new ResponseCallback<RegCodeResponse>() {
            @Override
            public void onResult(RegCodeResponse response, Exception e) {
                if (!ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.description_hqsj))) {
                    return;
                }
                if (null != codeView) {
                    codeView.setText(response.regCode.code);
                }
            }
        });
    }

    public void setListener(ClassSnListener listener) {
        this.listener = listener;
    }
}
