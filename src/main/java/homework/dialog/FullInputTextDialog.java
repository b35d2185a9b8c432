/*
 * Full-screen dialog for entering a caption, picking its color from an eight-swatch palette and
 * handing the result to PhotoMixBuilder. onCreate reads the text, color and line limit, so
 * setContent and setMaxLines must be called before the dialog is created; hintText and callback
 * are read only at submit time. When a line limit is set, a watcher trims overflowing input and
 * mirrors the text into picEditView. Each swatch tap applies its color to both views. Confirming
 * hides the soft keyboard if it is active, waits, and then submit checks the text and calls
 * PhotoMixBuilder.applyPhotoMix with the container and the current selectedColor.
 */
package homework.dialog;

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
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.PhotoMixBuilder;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.PositionText;
import com.zhy.autolayout.AutoLinearLayout;

import tracking.ClickTracker;

import org.json.JSONObject;

import app.helper.ViewStyleHelper;

import statusbar.StatusBarHelper;

import app.util.ToastUtils;

public class FullInputTextDialog extends BaseMvpDialog {
    /**
     * Palette order fixes the swatch order in the header, and index 1 (#FFFFFF) is the entry
     * createColorDrawable draws with a grey ring. Every entry must be a form that Color.parseColor
     * accepts.
     */
    public static final String COLORS[] = new String[]{"#555555", "#FFFFFF", "#FF1D11", "#F9F704", "#20DA1D", "#1B9BFF", "#9204F8", "#FC00FF"};
    /**
     * Holds an ARGB int and stays 0 until setContent or a swatch tap sets it. A value of 0 matches
     * no palette entry, because each parsed #RRGGBB color is fully opaque, so no swatch color is
     * applied at creation.
     */
    private int selectedColor;

    private EditText inputText;
    private AutoLinearLayout inputContainer;
    private TextView picEditView;
    /**
     * At 0 (the default) or below there is no limit and no TextWatcher, so picEditView is then not
     * kept in sync with the input.
     */
    private int maxLines;

    private boolean pending = false;

    private String text;
    private String hintText;
    private PositionText positionText;

    private PhotoMixBuilder.PhotoMixCallback callback;

    public FullInputTextDialog(BaseActivity activity) {
        super(activity, R.style.common_dialog_full_style);
    }

    public void setContent(String text, int color) {
        // JSON input is detected by trying JSONObject. If it parses, Gson maps it to PositionText
        // and only its text field is kept, so {"text":"Hi"} gives Hi, while plain Hi throws and is
        // kept as is. The color is stored on both paths, but positionText is assigned only on the
        // JSON path.
        try {
            new JSONObject(text);
            positionText = new Gson().fromJson(text, PositionText.class);
            this.text = positionText.text;
            this.selectedColor = color;
        } catch (Exception e) {
            this.text = text;
            this.selectedColor = color;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setTransparent(getWindow());
        StatusBarHelper.setTransparent(getWindow());
        setContentView(R.layout.dialog_full_input_text_port);
        ViewStyleHelper.setupDialogWindowDefault(this);

        // These views must be found before setupColorPicker runs, since it sets their text colors.
        inputText = findViewById(R.id.input_text_tv);
        inputText.setHint(resource.SkinUtils.getString(R.string.description_qsrms));
        inputContainer = findViewById(R.id.full_input_input_container);
        picEditView = findViewById(R.id.full_input_pic_edit);
        setupColorPicker();

        // The left header button closes the dialog without submitting.
        findViewById(R.id.full_input_header_left_btn).setOnClickListener(v -> {
            ClickTracker.onClick(v);
            dismiss();
        });
        findViewById(R.id.full_input_header_right_btn).setOnClickListener(this::onConfirmClick);

        if (maxLines > 0) {
            inputText.setMaxLines(maxLines);
            inputText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Drop the inserted text once it exceeds the line limit
                    if (inputText.getLineCount() > maxLines && count > 0 && start > 0) {
                        // Deleting [start, start+count) removes exactly the inserted run. For
                        // example, with maxLines 2 and text "ab\ncd", typing a newline at position
                        // 5 gives start 5 and count 1, and the text returns to "ab\ncd" with the
                        // cursor at 5. Insertions at position 0 are never trimmed because of the
                        // start > 0 check.
                        String str = s.toString();
                        StringBuilder stringBuilder = new StringBuilder(str);
                        stringBuilder.delete(start, count + start);
                        // setText re-enters onTextChanged with start 0, which the start > 0 guard
                        // skips, so the trim does not recurse.
                        inputText.setText(stringBuilder);
                        inputText.setSelection(start);

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Mirrors every change into picEditView, including the initial text set
                    // further down, because the watcher is registered first.
                    picEditView.setText(s.toString());
                }
            });
        }

        // A null or empty text leaves the hint set above in place.
        if (!TextUtils.isEmpty(text)) {
            inputText.setText(text);
        }
        // Posted so it runs after layout, when the container's width and height are measured
        // instead of 0.
        inputContainer.post(() -> resizeContainer(1280, 720));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setupColorPicker() {

        LinearLayout headerContent = (LinearLayout) findView(R.id.full_input_header_content);
        headerContent.setClipChildren(false);

        // A weight sum of 8, with each wrapper at weight 1 and width 0, splits the header into
        // eight equal columns.
        headerContent.setWeightSum(COLORS.length);
        // Used only as a scratch holder; every view receives its own new LayoutParams copied from
        // its values.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
        for (int i = 0; i < COLORS.length; i++) {
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setClipChildren(false);
            layout.setGravity(Gravity.CENTER);
            ImageView imgView = new ImageView(getActivity());
            final int color = Color.parseColor(COLORS[i]);
            // Only the swatch equal to selectedColor applies its color at creation; if none
            // matches, both views keep their layout colors.
            if (selectedColor == color) {
                inputText.setTextColor(color);
                picEditView.setTextColor(color);
            }
            imgView.setImageDrawable(createColorDrawable(color));
            lp.width = 0;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.weight = 1;
            layout.setLayoutParams(new LinearLayout.LayoutParams(lp.width, lp.height, lp.weight));
            // Both sides use the same value, 45 units scaled on the X axis, so the swatch area is
            // square on any screen.
            lp.width = AppBootstrap.appRuntime.dimenScaler.scaleX(45);
            lp.height = AppBootstrap.appRuntime.dimenScaler.scaleX(45);

            imgView.setLayoutParams(new LinearLayout.LayoutParams(lp.width, lp.height, lp.weight));
            layout.addView(imgView);
            headerContent.addView(layout);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    inputText.setTextColor(color);
                    selectedColor = color;
                    picEditView.setTextColor(color);
                    selectedColor = color;
                    // Resets the scale to 1.0 on every swatch except the tapped one, whose scale
                    // is left as it is.
                    for (int childIndex = 0; childIndex < headerContent.getChildCount(); childIndex++) {
                        ViewGroup childView = (ViewGroup) headerContent.getChildAt(childIndex);
                        if (!childView.getChildAt(0).equals(imgView)) {
                            childView.getChildAt(0).setScaleX(1.0f);
                            childView.getChildAt(0).setScaleY(1.0f);
                        }
                    }
                }
            });
        }

    }

    private Drawable createColorDrawable(int color) {
        // A radius of 25 scaled units, which gives a 50-unit oval through setSize.
        int size = AppBootstrap.appRuntime.dimenScaler.scaleX(25);
        float[] rect = new float[]{size, size, size, size, size, size, size, size};
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(color);
        gradientDrawable.setSize(size * 2, size * 2);
        // The white entry gets a #c7c7c7 ring; every other color gets a 3-unit ring that matches
        // its fill.
        if (color == Color.parseColor(COLORS[1])) {
            gradientDrawable.setStroke(AppBootstrap.appRuntime.dimenScaler.scaleX(3), Color.parseColor("#c7c7c7"));
        } else {
            gradientDrawable.setStroke(AppBootstrap.appRuntime.dimenScaler.scaleX(3), color);
        }
        gradientDrawable.setCornerRadii(rect);
        // setCornerRadius replaces the per-corner array set just above with the single radius
        // size.
        gradientDrawable.setCornerRadius(size);
        return gradientDrawable;
    }

    private void onConfirmClick(View view) {
        ClickTracker.onClick(view);
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // In the keyboard branch, a loading indicator is shown, the keyboard is hidden, and submit
        // runs 2000 ms later through eventBus.postDelayed before the indicator is cleared. With no
        // manager, or with the keyboard inactive for inputText, submit runs at once.
        if (null != inputMethodManager && inputMethodManager.isActive(inputText)) {
            getActivity().showLoadingOnUi();
            inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
            AppBootstrap.appRuntime.eventBus.postDelayed(new Runnable() {
                @Override
                public void run() {
                    submit();
                    getActivity().dismissLoading();
                }
            }, 2000);
        } else {
            submit();
        }
    }

    private void resizeContainer(int widthBase, int heightBase) {
        int containerWidth = inputContainer.getWidth();
        int containerHeight = inputContainer.getHeight();
        int scaledWidth = containerWidth * heightBase;
        try {
            if (scaledWidth / widthBase > containerHeight) {
                int containerWidthFull = widthBase * containerHeight / heightBase;
            }
        } catch (Exception e) {
        }
        // The computed fit is not applied; the container always gets a fixed size
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(640, 640);
        // These params take effect only when the container's parent is a RelativeLayout, and 640
        // is in pixels.
        inputContainer.setLayoutParams(lp);
    }

    private void submit() {
        // Empty input shows a toast and returns without calling applyPhotoMix or dismissing the
        // dialog.
        if (inputText.getText() == null || TextUtils.isEmpty(inputText.getText().toString())) {
            ToastUtils.makeToast(getActivity(), resource.SkinUtils.getString(R.string.message_tst_text_description_can_not_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // hintText and callback are passed as last set, and are null if their setters were never
        // called; the dialog stays open after this call.
        PhotoMixBuilder.applyPhotoMix(inputContainer, hintText, String.valueOf(inputText.getText()), selectedColor, callback);
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    /**
     * Must be called before the dialog is created, since onCreate reads the value only once.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setCallback(PhotoMixBuilder.PhotoMixCallback callback) {
        this.callback = callback;
    }
}
