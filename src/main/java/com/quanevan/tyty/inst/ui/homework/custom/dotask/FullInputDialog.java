/*
 * Collects a piece of text and a colour picked from an eight-swatch palette, then passes the text,
 * colour, extra tag and the input container view to PhotoMixBuilder.applyPhotoMix. Callers set the
 * preset text and colour, extra tag, line limit and callback beforehand. onCreate reads the text
 * and the limit only once, so values set after it do not reach the views. The color field is
 * shared: palette taps overwrite it and submitText reads it. With a positive line limit, a text
 * watcher trims overflow and copies the text into colorLabel. Submission first hides the soft
 * keyboard when the input method is active for the field.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;
import app.util.ToastUtils;
import resource.SkinUtils;

import org.json.JSONObject;

public class FullInputDialog extends BaseMvpDialog {

    private EditText inputText;
    private TextView colorLabel;
    /**
     * Text colour as an ARGB int. It stays 0 until setTextAndColor sets it, is replaced by every
     * swatch tap, and is what applyPhotoMix receives on submit.
     */
    private int color;
    private String extraTag;
    private PhotoMixBuilder.PhotoMixCallback callback;
    /**
     * Line limit, read once in onCreate. A value of 0 or less means no limit, and then no text
     * watcher is attached at all.
     */
    private int maxLines;
    private boolean submitted = false;
    /**
     * Palette order matters. Each entry becomes one equal-width swatch, and index 1 (#FFFFFF) is
     * the one createCircleDrawable outlines in grey.
     */
    public static final String[] COLORS = {"#555555", "#FFFFFF", "#FF1D11", "#F9F704", "#20DA1D", "#1B9BFF", "#9204F8", "#FC00FF"};

    private String text;
    private AutoLinearLayout inputContainer;
    /**
     * Set only when setTextAndColor receives text that parses as JSON. Only its text field is used
     * here.
     */
    private PositionText positionText;

    public FullInputDialog(BaseActivity activity) {
        super(activity, R.style.common_dialog_style);
    }

    /**
     * Adds one clickable slot per COLORS entry to the header. inputText and colorLabel must
     * already be looked up, because a swatch equal to the current colour applies that colour to
     * both while it is built. If no entry matches, both keep the colours from the layout.
     */
    private void buildColorPalette() {
        LinearLayout headerContent = (LinearLayout) findViewById(R.id.full_input_header_content);
        headerContent.setClipChildren(false);
        // A weightSum of 8 with weight 1 per slot splits the header width into eight equal slots.
        headerContent.setWeightSum(COLORS.length);

        // One LayoutParams instance is shared by every slot. Width 0, height -1 (MATCH_PARENT) and
        // weight 1 are set again on each pass before it is applied.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
        for (int i = 0; i < COLORS.length; i++) {
            LinearLayout colorLayout = new LinearLayout(getActivity());
            colorLayout.setClipChildren(false);
            colorLayout.setGravity(Gravity.CENTER);

            ImageView colorView = new ImageView(getActivity());
            int finalColor = Color.parseColor(COLORS[i]);
            if (color == finalColor) {
                inputText.setTextColor(finalColor);
                colorLabel.setTextColor(finalColor);
            }
            colorView.setImageDrawable(createCircleDrawable(finalColor));

            layoutParams.width = 0;
            layoutParams.height = -1;
            layoutParams.weight = 1;
            colorLayout.setLayoutParams(layoutParams);

            // The swatch is 45 units square, scaled by the same runtime scaler that sizes the
            // circle drawable.
            colorView.setLayoutParams(new LinearLayout.LayoutParams(
                    AppBootstrap.appRuntime.dimenScaler.scaleX(45),
                    AppBootstrap.appRuntime.dimenScaler.scaleX(45)));

            colorLayout.addView(colorView);
            headerContent.addView(colorLayout);

            colorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // A tap recolours the input and the label and stores the colour for
                    // submission. finalColor is captured per iteration, so each slot keeps its own
                    // colour.
                    getInputText().setTextColor(finalColor);
                    color = finalColor;
                    colorLabel.setTextColor(finalColor);
                    for (int i = 0; i < headerContent.getChildCount(); i++) {
                        ViewGroup childAt = (ViewGroup) headerContent.getChildAt(i);
                        if (!childAt.getChildAt(0).equals(colorView)) {
                            childAt.getChildAt(0).setScaleX(1f);
                            childAt.getChildAt(0).setScaleY(1f);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns an oval filled with the given colour and a 3-unit stroke. It is sized 2 × radius,
     * where radius is 25 scaled units.
     */
    private Drawable createCircleDrawable(int color) {
        int radius = AppBootstrap.appRuntime.dimenScaler.scaleX(25);
        float[] rids = new float[8];
        rids[0] = radius;
        rids[1] = radius;
        rids[2] = radius;
        rids[3] = radius;
        rids[4] = radius;
        rids[5] = radius;
        rids[6] = radius;
        rids[7] = radius;
        //创建一个GradientDrawable，其实他就是xml中shape对应的类
        GradientDrawable gradientDrawable = new GradientDrawable();
        //设置为圆形
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(color);
        //设置宽高
        gradientDrawable.setSize(radius * 2, radius * 2);

        // White (COLORS[1]) gets a #c7c7c7 stroke, so its outline differs from its fill. For every
        // other colour the stroke equals the fill, so it draws as a solid disc.
        if (color == Color.parseColor(COLORS[1])) {
            gradientDrawable.setStroke(AppBootstrap.appRuntime.dimenScaler.scaleX(3), Color.parseColor("#c7c7c7"));
        } else {
            gradientDrawable.setStroke(AppBootstrap.appRuntime.dimenScaler.scaleX(3), color);
        }

        gradientDrawable.setCornerRadii(rids);
        /*
        * .setCornerRadius（）
            圆角需要的。
            可以很容易的通过这个方法设置四个角
        * */
        gradientDrawable.setCornerRadius(radius);

        return gradientDrawable;
    }

    private void applyAspectSize(int width, int height) {

        int containerWidth = inputContainer.getWidth();
        int containerHeight = inputContainer.getHeight();
        int scaled = containerWidth * height;

        RelativeLayout.LayoutParams layoutParams = null;
        try {
            // 宽度铺满时高度超出容器，则按高度计算宽度
            if (scaled / width > containerHeight) {
                int scaledWidth = width * containerHeight / height;
            }
        } catch (Exception e) {
        }

        layoutParams = new RelativeLayout.LayoutParams(1664, 936);
        inputContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_full_input_text);

        ViewStyleHelper.setupDialogWindowDefault(this);

        // These views must be looked up before buildColorPalette runs, because it writes to
        // inputText and colorLabel.
        inputText = (EditText) findViewById(R.id.input_text_tv);
        inputText.setHint(SkinUtils.getString(R.string.description_qsrms));
        inputContainer = (AutoLinearLayout) findViewById(R.id.full_input_input_container);
        colorLabel = (TextView) findViewById(R.id.full_input_pic_edit);

        buildColorPalette();

        // The left header button closes the dialog without submitting.
        findViewById(R.id.full_input_header_left_btn)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    dismiss();
                }
            });

        ColorFiltButton zhuSubmitButton = (ColorFiltButton) findViewById(R.id.full_input_header_right_btn);
        zhuSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // If the input method is active for the field, the keyboard is hidden first and
                // submission waits 2000 ms behind a loading indicator. Otherwise the text is
                // submitted at once.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive(getInputText())) {
                    getActivity().showLoadingOnUi();
                    imm.hideSoftInputFromWindow(getInputText().getWindowToken(), 0);
                    AppBootstrap.appRuntime.eventBus.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submitText();
                            getActivity().dismissLoading();
                        }
                    }, 2000);
                } else {
                    submitText();
                }
            }
        });

        // The watcher is attached only with a positive limit. Without one, colorLabel is never
        // updated from the input.
        if (maxLines > 0) {
            inputText.setMaxLines(maxLines);
            inputText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    // When the text now exceeds the limit, the just-inserted range
                    // start..start+count is cut out and the cursor moves to the end. Example: with
                    // limit 2, typing a line break at offset 5 gives start 5 and count 1, so
                    // delete(5, 6) restores the previous text. Insertions at offset 0 are left to
                    // afterTextChanged.
                    if (getInputText().getLineCount() > getMaxLines()) {
                        if (count > 0 && start > 0) {
                            String str = sequence.toString();
                            //删除新输入的内容
                            StringBuilder b = new StringBuilder(str);
                            b.delete(start, start + count);
                            getInputText().setText(b);

                            //光标放在末尾
                            getInputText().setSelection(getInputText().getText().length());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Any overflow still left is trimmed one character per pass. With a collapsed
                    // cursor at offset 1 or more and before the end, the character before the
                    // cursor is removed; otherwise the last character is. setText calls this
                    // watcher again, so trimming repeats until the line count fits. Example: "abc"
                    // with the cursor at 3 takes the else branch and becomes "ab".
                    if (getInputText().getLineCount() > getMaxLines()) {
                        String string = editable.toString();
                        int editStart = getInputText().getSelectionStart();
                        String end;
                        if (editStart == getInputText().getSelectionEnd() && editStart < string.length() && editStart >= 1) {
                            end = string.substring(0, editStart - 1) + string.substring(editStart);
                        } else {
                            end = string.substring(0, editable.length() - 1);
                        }
                        getInputText().setText(end);
                        //光标放在末尾
                        getInputText().setSelection(getInputText().getText().length());
                    }
                    // colorLabel mirrors the input after every change, including after trimming.
                    getColorLabel().setText(getInputText().getText().toString());
                }
            });
        }

        // TextUtils.isEmpty also covers null, so a missing or empty preset leaves the field empty
        // and the hint visible.
        if (!TextUtils.isEmpty(text)) {
            inputText.setText(text);
        }

        // Posted so it runs after the container has been laid out, when getWidth and getHeight
        // return measured sizes.
        inputContainer.post(new Runnable() {
            @Override
            public void run() {
                applyAspectSize(1280, 720);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Null or empty text only shows a toast. Otherwise the container view, extra tag, text and
     * current colour go to applyPhotoMix together with the stored callback, which is still null if
     * setCallback was never called.
     */
    private void submitText() {
        if (inputText.getText() != null && !TextUtils.isEmpty(inputText.getText().toString())) {
            PhotoMixBuilder.applyPhotoMix(inputContainer,extraTag,String.valueOf(inputText.getText()),color,callback);
        } else {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_text_description_can_not_be_empty), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must be called before onCreate for the text to appear. A JSON object string is mapped by
     * Gson to PositionText and only its text field is kept; anything that fails to parse is stored
     * as it is. Example: {"text":"Hi"} gives Hi, while plain Hi throws in JSONObject and is stored
     * unchanged. The colour is stored in both branches.
     */
    public void setTextAndColor(String text, int color) {

        try {
            // 仅用于校验是否为 JSON
            new JSONObject(text);
            Gson gson = new Gson();
            positionText = gson.fromJson(text, PositionText.class);

            this.text = positionText.text;
            this.color = color;
        } catch (Exception ex) {
            this.text = text;
            this.color = color;
        }
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    /**
     * Takes effect only if called before onCreate, which reads the limit once.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    private EditText getInputText() {
        return inputText;
    }

    private int getMaxLines() {
        return maxLines;
    }

    private TextView getColorLabel() {
        return colorLabel;
    }

    public void setCallback(PhotoMixBuilder.PhotoMixCallback callback) {
        this.callback = callback;
    }
}
