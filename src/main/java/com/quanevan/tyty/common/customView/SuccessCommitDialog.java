/*
 * Result dialog with an optional top image, a message, an optional sub-message and one confirm
 * button. Setters only store values. onCreate inflates the layout, initViews copies the values
 * into the views, and a button click closes the dialog and then calls the listener.
 * showSuccessDialog builds a centred variant with a fixed button text in one call.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import tracking.ClickTracker;

public class SuccessCommitDialog extends CommonDialog {

    private ResultListener listener;
    private ImageView topImageView;
    private Button confirmButton;
    private String message, subMessage;
    private TextView messageView, subMessageView;
    /**
     * A value of -1 keeps the layout's text gravity. Other values apply to both message views.
     */
    private int gravity = -1;

    private String buttonText;
    private int buttonBgRes = R.drawable.bg_btn_login;
    /**
     * Zero means no image is set, and the image view keeps the layout's background.
     */
    private int imageRes;

    public SuccessCommitDialog(BaseActivity context) {
        super(context);
        setOwnerActivity(context);
    }


    private void initViews() {
        topImageView = findViewById(R.id.dialog_top_img);
        messageView = findViewById(R.id.dialog_no_title_message);
        subMessageView = findViewById(R.id.dialog_no_title_message_2);
        confirmButton = findViewById(R.id.dialog_no_title_close_btn);

        // Values must be set before show, because no setter updates the views afterwards.
        messageView.setText(message);

        if (!TextUtils.isEmpty(subMessage)) {
            subMessageView.setVisibility(View.VISIBLE);
            subMessageView.setText(subMessage);
        }

        if (imageRes != 0) {
            topImageView.setBackground(SkinUtils.getDrawable(imageRes));
        }
        // No method in this class changes buttonBgRes.
        SkinUtils.setViewBackground(confirmButton, buttonBgRes);
        // Shows empty text if setButtonText was never called.
        confirmButton.setText(buttonText);

        if (gravity != -1) {
            messageView.setGravity(gravity);
            subMessageView.setGravity(gravity);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_success_commit);
        ViewStyleHelper.setupDialogWindowDefault(this);
        initViews();
        bindClickListener();
    }

    private void bindClickListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The dialog's close handling runs before the listener.
                onClose();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });

    }


    /**
     * Private, so within this class only showSuccessDialog sets the gravity.
     */
    private void setTextGravity(int gravity) {
        this.gravity = gravity;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public void setSubMessage(String subMessage) {
        this.subMessage = subMessage;
    }


    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setButtonText(@StringRes int stringRes) {
        this.buttonText = SkinUtils.getString(stringRes);
    }


    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }


    public static void showSuccessDialog(BaseActivity context, int imgRes, String msg, String sMsg, ResultListener listener) {
        SuccessCommitDialog dialog = new SuccessCommitDialog(context);
        dialog.setImageRes(imgRes);
        dialog.setMessage(msg);
        dialog.setSubMessage(sMsg);
        dialog.setTextGravity(Gravity.CENTER);
        // The button text comes from a fixed string resource, and callers of this helper cannot
        // change it.
        dialog.setButtonText(R.string.button_zdl);
        dialog.setListener(listener);

        dialog.show();
    }


    public interface ResultListener {
        void onClick();
    }
}
