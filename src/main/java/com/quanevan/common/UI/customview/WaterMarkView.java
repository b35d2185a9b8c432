package com.quanevan.common.UI.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.app.UserConfig;

/**
 * A see-through layer laid over played content when the institution turns the watermark on: the
 * signed-in user's name (or mobile number) repeated in faint slanted rows. It takes no touches.
 */
public class WaterMarkView extends View {

    private static final float ANGLE = -20f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(0x33, 0x80, 0x80, 0x80));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        text = userText();
    }

    private static String userText() {
        UserConfig user = AppRuntime.instance.userConfig;
        if (user == null) {
            return "";
        }
        return !TextUtils.isEmpty(user.userName) ? user.userName : (user.mobile == null ? "" : user.mobile);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float stepX = paint.measureText(text) * 2;
        float stepY = paint.getTextSize() * 6;
        canvas.save();
        canvas.rotate(ANGLE, width / 2f, height / 2f);
        // The rotated rows must still cover the corners, so they start and end outside the view.
        for (float y = -height / 2f; y < height * 1.5f; y += stepY) {
            for (float x = -width / 2f; x < width * 1.5f; x += stepX) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
    }
}
