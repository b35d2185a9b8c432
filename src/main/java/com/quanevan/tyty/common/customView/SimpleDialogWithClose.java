/*
 * A dialog with one or two messages, a left and a right button, and a close icon. The setters only
 * store message text, button text ids, text size and listeners. onCreate inflates the layout and
 * then initView copies those stored values into the views, so they must be set before the dialog
 * is first created. After creation, only hideContent and the click listeners act on the views.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.zhy.autolayout.AutoRelativeLayout;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.version.VersionSwitch;

public class SimpleDialogWithClose extends CommonDialog {
    private AutoRelativeLayout contentParent;
    private TextView messageView;
    private TextView message2View;
    private String message, message2;
    private MessageDialog.ClickListener leftListener;
    private MessageDialog.ClickListener rightListener;
    private MessageDialog.ClickListener closeListener;

    private int leftButtonText = R.string.button_q_xiao;
    private int rightButtonText = R.string.button_q_ding;

    /**
     * Field initializers run after the CommonDialog constructor returns, so getContext is already
     * usable here. initView applies this value as a pixel size.
     */
    private int buttonTextSize = ViewStyleHelper.getDimensionPixelSize(getContext(), R.dimen.font_text_t3);


    public SimpleDialogWithClose(BaseActivity activity) {
        super(activity);
        setOwnerActivity(activity);
    }

    private void initView() {
        contentParent = (AutoRelativeLayout) findView(R.id.dialog_content_parent);
        messageView = (TextView) findViewById(R.id.dialog_no_title_message);
        message2View = (TextView) findViewById(R.id.dialog_no_title_message_2);

        // A null or empty message leaves whatever text the layout supplies. The second message
        // view becomes visible only when message2 has text.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        if (!TextUtils.isEmpty(message2)) {
            message2View.setVisibility(View.VISIBLE);
            message2View.setText(message2);
        }

        findView(R.id.bottom_btn_container).setVisibility(View.VISIBLE);
        ColorFiltButton leftButton = (ColorFiltButton)findViewById(R.id.notitle_left_button);
        ColorFiltButton rightButton = (ColorFiltButton)findViewById(R.id.notitle_right_button);
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        ColorFiltImageView closeButton = (ColorFiltImageView) findViewById(R.id.iv_close_btn);
        SkinUtils.setText(leftButton, leftButtonText);
        SkinUtils.setText(rightButton, rightButtonText);

        // Without a left listener the button only dismisses the dialog; with one, dismissing is
        // left to the listener.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (null == leftListener) {
                    dismiss();
                } else {
                    leftListener.onClick(v);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Unlike the left button, this has no default action, so with no right listener a
                // click only reaches ClickTracker.
                if (null != rightListener) {
                    rightListener.onClick(v);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // dismiss has already been called by the time closeListener runs.
                dismiss();
                if (null != closeListener) {
                    closeListener.onClick(v);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // VersionSwitch chooses between two layouts, and either one must contain every id that
        // initView looks up.
        setContentView(VersionSwitch.pickIntByFlag(R.layout.dialog_simple_with_close,R.layout.dialog_simple_with_close_port));

        initView();
    }


    public void setButtonTextSize(int textSize){
        // Only initView reads this value, so a call made after the dialog is created does not
        // resize the buttons.
        if(buttonTextSize != textSize){
            buttonTextSize = textSize;
        }
    }

    public void setLeftListener(MessageDialog.ClickListener listener) {
        leftListener = listener;
    }

    public void setLeftButtonText(int leftButtonText) {
        // 0 is never a valid resource id, so it is ignored and the current text id is kept.
        if (0 != leftButtonText) {
            this.leftButtonText = leftButtonText;
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRightListener(MessageDialog.ClickListener listener) {
        rightListener = listener;
    }

    public void setRightButtonText(int rightButtonText) {
        if (0 != rightButtonText) {
            this.rightButtonText = rightButtonText;
        }
    }

    public void hideContent() {
        // contentParent is assigned in initView, so this must be called after onCreate has run;
        // before that it is null.
        contentParent.setVisibility(View.GONE);
    }
}
