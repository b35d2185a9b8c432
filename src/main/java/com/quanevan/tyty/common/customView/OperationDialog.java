package com.quanevan.tyty.common.customView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * Asks which of two operations to do: a message above a left and a right button, each with its
 * own listener. The listeners decide whether the dialog closes.
 */
public class OperationDialog extends Dialog {

    private String message;
    private String leftText;
    private String rightText;
    private float buttonTextSize;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    public OperationDialog(Context context) {
        super(context);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLeftButtonText(@StringRes int textRes) {
        this.leftText = getContext().getString(textRes);
    }

    public void setRightButtonText(@StringRes int textRes) {
        this.rightText = getContext().getString(textRes);
    }

    /** The buttons' text size in pixels. */
    public void setButtonTextSize(float size) {
        this.buttonTextSize = size;
    }

    public void setLeftListener(View.OnClickListener listener) {
        this.leftListener = listener;
    }

    public void setRightListener(View.OnClickListener listener) {
        this.rightListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(40, 40, 40, 24);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, 16, 0, 40);
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(createButton(leftText, leftListener, Color.GRAY));
        buttons.addView(createButton(rightText, rightListener, Color.rgb(0x5B, 0xB5, 0xCC)));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private TextView createButton(String text, View.OnClickListener listener, int color) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setPadding(16, 24, 16, 24);
        if (buttonTextSize > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        }
        button.setOnClickListener(listener);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }
}
