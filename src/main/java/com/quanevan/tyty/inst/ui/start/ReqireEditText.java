/*
 * A labelled input row made of an EditText and a required-flag view, inflated from one layout into
 * this LinearLayout. Every constructor chains to the three-argument one, which calls initView. The
 * inner views therefore exist before any setter runs.
 */
package com.quanevan.tyty.inst.ui.start;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

public class ReqireEditText extends LinearLayout {
    public ReqireEditText(Context context) {
        this(context, null);
    }

    /**
     * This field is package-visible, and SignupActivity reads input.getText() directly for its
     * emptiness checks.
     */
    EditText input;
    private View requireFlag;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_signup_input, this);
        requireFlag = findViewById(R.id.item_signup_require_flag_imgv);
        input = findViewById(R.id.item_signup_et);
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }

    public ReqireEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setHint(@StringRes int hint) {
        input.setHint(SkinUtils.getString(hint));
    }

    public ReqireEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shows or hides the required flag, then sets the hint through the string-resource overload.
     */
    public void setHint(@StringRes int hint, boolean requir) {
        setReqired(requir);
        setHint(hint);
    }

    /**
     * Clears focus only on the inner EditText and does not call the LinearLayout implementation.
     */
    @Override
    public void clearFocus() {
        input.clearFocus();
    }

    public String getText() {
        // Returns an empty string instead of null when the EditText holds no Editable.
        return input.getText() != null ? input.getText().toString() : "";
    }

    public void setHintColor(@ColorRes int colorId){
        input.setHintTextColor(SkinUtils.getColor(colorId));
    }

    public void setReqired(boolean required) {
        this.requireFlag.setVisibility(required ? VISIBLE : GONE);
    }
}
