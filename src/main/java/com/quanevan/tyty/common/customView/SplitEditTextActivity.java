package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The verification-code input: one box per digit. The listener hears each change and, once all
 * the digits are typed, the whole code.
 */
public class SplitEditTextActivity extends AppCompatEditText {

    /** Hears each change of the code and the code once all its digits are typed. */
    public interface OnTextInputListener {
        void onInputComplete(String text);

        void onInputChange(String text, int len);
    }

    /** Hears each change of the code and the code once all its digits are typed. */
    public interface TextInputListener {
        void onTextChanged(String code, int len);

        void onTextComplete(String code);
    }

    /** The digits of a verification code. */
    public static final int CODE_LENGTH = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private OnTextInputListener inputListener;
    private TextInputListener textListener;

    public SplitEditTextActivity(Context context) {
        this(context, null);
    }

    public SplitEditTextActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        setTextColor(Color.TRANSPARENT);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2);
        boxPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onCodeChanged(s.toString());
            }
        });
    }

    public void setOnTextInputListener(OnTextInputListener listener) {
        this.inputListener = listener;
    }

    public void setOnTextInputListener(TextInputListener listener) {
        this.textListener = listener;
    }

    private void onCodeChanged(String code) {
        if (inputListener != null) {
            inputListener.onInputChange(code, code.length());
        }
        if (textListener != null) {
            textListener.onTextChanged(code, code.length());
        }
        if (code.length() == CODE_LENGTH) {
            if (inputListener != null) {
                inputListener.onInputComplete(code);
            }
            if (textListener != null) {
                textListener.onTextComplete(code);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int side = width / (CODE_LENGTH + 1);
        setMeasuredDimension(width, Math.max(getMeasuredHeight(), side));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float gap = width / (CODE_LENGTH * 5f + CODE_LENGTH - 1);
        float side = Math.min(gap * 5, height - 2);
        float left = (width - (side * CODE_LENGTH + gap * (CODE_LENGTH - 1))) / 2;
        float top = (height - side) / 2;
        textPaint.setTextSize(side * 0.6f);
        CharSequence code = getText();
        int length = code == null ? 0 : code.length();
        for (int i = 0; i < CODE_LENGTH; i++) {
            float x = left + i * (side + gap);
            box.set(x, top, x + side, top + side);
            boxPaint.setColor(i == length ? getCurrentHintTextColor() : Color.GRAY);
            canvas.drawRoundRect(box, side / 8, side / 8, boxPaint);
            if (i < length) {
                float baseline = box.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
                canvas.drawText(String.valueOf(code.charAt(i)), box.centerX(), baseline, textPaint);
            }
        }
    }
}
