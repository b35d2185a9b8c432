/*
 * Shows a text-entry dialog with a row of color swatches and hands the entered text and chosen
 * color to a listener. setInitialContent is read in onCreate, so it has to be called before the
 * dialog is first shown. Plain text is used as is, while JSON-object text is read into a
 * PositionText whose text field is edited. Confirming with empty input shows a toast. Otherwise
 * the listener gets the raw text or the updated PositionText as a string, plus the selected color.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import app.util.OrientationUtils;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import resource.SkinUtils;
import tracking.ClickTracker;

import org.json.JSONObject;

public class InputTextDialog extends CommonDialog {
    private String initialText;
    private EditText inputText;
    private int maxLines;
    private int selectedColor;
    private OnTextConfirmListener listener;
    /**
     * Non-null only when the initial content parsed as a JSON object; it decides which string form
     * is passed to the listener on confirm.
     */
    private PositionText positionText;

    /**
     * Each entry is parsed with Color.parseColor into an opaque color; the array length also sets
     * the number of swatches and the row's weight sum.
     */
    public static final String[] COLOR_OPTIONS = {
            "#555555",
            "#FFFFFF",
            "#FF1D11",
            "#F9F704",
            "#20DA1D",
            "#1B9BFF",
            "#9204F8",
            "#FC00FF"
    };

    public InputTextDialog(BaseActivity activity) {
        super(activity);
    }

    public void setInitialContent(String s ,int color){
        try {
            // Used only as a check: text that is not a JSON object throws here and falls to the
            // catch. The string is then kept as plain text and positionText is left as it was.
            new JSONObject(s);
            Gson gson = new Gson();
            positionText = gson.fromJson(s,PositionText.class);
            initialText = positionText.text;
            selectedColor = color;
        }catch (Exception e){
            initialText = s;
            selectedColor = color;    
        }
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts picked by the flag must contain the input field and the color container
        // looked up below.
        inflateContent(VersionSwitch.pickIntByFlag(R.layout.dialog_input_text, R.layout.dialog_input_text_port));
        setCloseVisible(false);
        setTitleText(SkinUtils.getString(R.string.title_wzms));//标题
        inputText = (EditText) findViewById(R.id.input_text_tv);//输入框
        inputText.setHint(SkinUtils.getString(R.string.description_qsrms));
        // Must run after inputText is found, because a preselected swatch sets its color on the
        // input.
        buildColorOptions();//颜色选择

        setLeftButtonColor(SkinUtils.getString(R.string.button_q_xiao),
                OrientationUtils.pickByOrientation(R.color.ls_dialog_cancel_color,R.color.ls_new_style_left_button_color_portrait),
                v -> onCloseClick(v)
        );
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), v -> onRootClick(v));
        getLeftButton().setTextColor(SkinUtils.getColor(OrientationUtils.pickByOrientation(R.color.ls_dialog_cancel_color,R.color.ls_new_style_left_button_color_portrait)));

        // The line limit and its watcher apply only when maxLines is positive; at zero the input
        // has no line cap.
        if(maxLines>0){
            inputText.setMaxLines(maxLines);
            inputText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Undo the inserted text once it exceeds the line limit
                    if(inputText.getLineCount() > maxLines) {
                        // Only typed or pasted text (count > 0) is removed, wherever it was
                        // inserted, and the cursor goes back to where the insert began. Calling
                        // setText re-enters this watcher with the shorter text.
                        if (count > 0) {
                            String str = s.toString();
                            StringBuilder strBuilder = new StringBuilder(str);
                            // For example, pasting 10 characters at offset 4 gives start 4 and
                            // count 10. Characters 4 through 13 are deleted and the cursor returns
                            // to 4.
                            strBuilder.delete(start, start + count);
                            inputText.setText(strBuilder);
                            inputText.setSelection(start);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        if(!TextUtils.isEmpty(initialText)){
            inputText.setText(initialText);
        }
    }

    private Drawable createColorCircle(int color) {
        final float[] round = new float[8];
        // With a scaled corner of 25, the oval is 50 scaled units across with a grey outline 3
        // scaled units wide.
        int corner = AppBootstrap.appRuntime.dimenScaler.scaleX(25);
        round[0] = corner;
        round[1] = corner;
        round[2] = corner;
        round[3] = corner;
        round[4] = corner;
        round[5] = corner;
        round[6] = corner;
        round[7] = corner;

        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        circle.setSize(corner * 2, corner * 2);
        circle.setStroke(AppBootstrap.appRuntime.dimenScaler.scaleX(3), Color.parseColor("#c7c7c7"));
        circle.setCornerRadii(round);
        circle.setCornerRadius(corner);
        return circle;
    }

    private void buildColorOptions() {
        final LinearLayout layout = (LinearLayout) findView(R.id.input_text_color_container);//颜色选择容器
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        layout.setClipChildren(false);
        // The weight sum equals the swatch count and each cell gets weight 1. With eight colors,
        // each cell takes one eighth of the row.
        layout.setWeightSum(COLOR_OPTIONS.length);
        for (int i = 0; i < COLOR_OPTIONS.length; i++) {
            LinearLayout colorLayout = new LinearLayout(getActivity());
            colorLayout.setClipChildren(false);
            colorLayout.setGravity(Gravity.CENTER);
            final int color = Color.parseColor(COLOR_OPTIONS[i]);
            final ImageView colorView = new ImageView(getActivity());
            // selectedColor defaults to 0, which matches none of the opaque parsed colors. Without
            // a color from setInitialContent, no swatch starts enlarged and the text keeps its
            // layout color.
            if (selectedColor == color) {
                colorView.setScaleX(1.5f);
                colorView.setScaleY(1.5f);
                inputText.setTextColor(color);
            }

            colorView.setImageDrawable(createColorCircle(color));
            params.width = 0;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.weight = 1;
            colorLayout.setLayoutParams(params);
            params.width = AppBootstrap.appRuntime.dimenScaler.scaleX(30);
            params.height = AppBootstrap.appRuntime.dimenScaler.scaleX(30);
            colorView.setLayoutParams(params);
            colorLayout.addView(colorView);
            layout.addView(colorLayout);
            // Each listener captures its own color and ImageView, so a tap anywhere in a cell
            // selects that cell's swatch.
            colorLayout.setOnClickListener((v) -> {
                onColorSelected(color, colorView, layout, v);//色块点击事件
            });
        }

    }

    private void onColorSelected(int color, ImageView colorView, LinearLayout layout, View v) {
        ClickTracker.onClick(v);
        selectedColor = color;
        inputText.setTextColor(color);
        colorView.setScaleX(1.5f);
        colorView.setScaleY(1.5f);
        // Resets every other swatch to normal size. This relies on each child of the row being a
        // cell whose first child is its swatch, as buildColorOptions builds it.
        for (int i = 0; i < layout.getChildCount(); i++) {
            ViewGroup child = (ViewGroup) layout.getChildAt(i);
            if (!child.getChildAt(0).equals(colorView)) {
                child.getChildAt(0).setScaleX(1);
                child.getChildAt(0).setScaleY(1);
            }
        }
    }


    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    private void onRootClick(View view) {
        ClickTracker.onClick(view);
        // Empty input keeps the dialog open with a toast and nothing reaches the listener.
        if ((inputText.getText() == null || TextUtils.isEmpty(inputText.getText().toString()))) {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_text_description_can_not_be_empty), Toast.LENGTH_SHORT).show();
        } else {
            // Plain initial text is passed on as typed. For JSON content, only the parsed object's
            // text field is replaced before its toString result is passed on.
            if (positionText == null) {
                listener.onConfirm(String.valueOf(inputText.getText()), selectedColor);
            }else {
                positionText.text = String.valueOf(inputText.getText());
                listener.onConfirm(positionText.toString(), selectedColor);
            }
        }
    }

    /**
     * Must be set before a non-empty confirm, since onRootClick calls the listener without a null
     * check.
     */
    public void setListener(OnTextConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnTextConfirmListener {
        void onConfirm(String s, int color);
    }
}
