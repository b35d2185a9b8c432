/*
 * A RadioButton that shows its checked state through opacity. A checked button draws fully opaque
 * and an unchecked one at 70% alpha, applied each time setChecked runs.
 */
package com.quanevan.tyty.common.customView.LoadingDialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class ColorFiltRadioButton extends RadioButton {

    private Bitmap firstBitmap = null, secondBitmap = null;

    /**
     * Passes null attributes to the two-argument constructor, so no XML attributes apply.
     */
    public ColorFiltRadioButton(Context context) {
        this(context, null);
    }

    public ColorFiltRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorFiltRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    private void setCheckedBackground(Bitmap srcBitmap) {

        Bitmap bmp = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888); //创建一个相同大小的图像

        ColorMatrix matrix = new ColorMatrix(); //创建颜色矩阵
        matrix.set(new float[]{1, 0, 0, 0, 50, 0, 1, 0, 0, 50, 0, 0, 1, 0, 50, 0, 0, 0, 1, 0});

        Paint paint = new Paint(); //创建画笔
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));//设置颜色过滤器
        Canvas canvas = new Canvas(bmp); //在画布上绘图
        canvas.drawBitmap(srcBitmap, 0, 0, paint); //绘制图像

        setBackgroundDrawable(new BitmapDrawable(bmp));
    }

    @Override
    public void setChecked(boolean checked) {
        // super runs first so the checked state is set before the alpha. Clicks also reach this
        // method through toggle(), so the alpha follows user selection as well as calls from code.
        super.setChecked(checked);
        if (checked) {
            setAlpha(1f);
        } else {
            setAlpha(0.7f);
        }
    }
}
