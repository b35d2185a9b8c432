/*
 * A movable, resizable doodle item that draws one of two annotation bitmaps, chosen by whether the
 * mark is correct. The factories size its width with the canvas's calculateScale(44) and take the
 * height ratio either from the canvas or from the caller. updateBounds derives the height from the
 * bitmap's aspect ratio and fills the source and destination rectangles that doDraw then paints
 * with.
 */
package app.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.ui.doodle.DoodlePen;
import app.doodle.DoodleItem2;
import doodle.DoodleCanvas;
import resource.SkinUtils;

/**
 * 手绘中展示的批注item
 */
public class DoodleMarkItem extends DoodleItem2 {

    private Bitmap mBitmap;
    private RectF mBounds = new RectF();
    private Rect mSrcRect = new Rect();
    private Rect mDstRect = new Rect();
    private Paint mPaint = new Paint();
    boolean correct = false;
    /**
     * The item's rotation is the negative of the canvas rotation at creation, and its opacity is
     * copied from the canvas; rawItemWidth becomes the size that updateBounds scales from.
     */
    public DoodleMarkItem(DoodleCanvas doodleCanvas,
                          boolean correct, float rawItemHeight, float rawItemWidth,
                             float x, float y) {
        super(doodleCanvas, -doodleCanvas.getDoodleRotation(), x, y);

        this.correct = correct;

        setHeightRatio(rawItemHeight);
        setPen(DoodlePen.BITMAP);

        setItemX(x);
        setItemY(y);

        mBitmap = ImageUtils.drawableToBitmap(SkinUtils.getDrawable(correct ? R.drawable.ls_icon_annotation_correct : R.drawable.ls_icon_annotation_incorrect));
        setSize(rawItemWidth);
        setmAlpha(doodleCanvas.getmAlpha());
    }




    //---------------------------------------------------------------------

    @Override
    public void updateBounds(RectF outRect) {
        // With no bitmap, outRect is left untouched and the rectangles keep their last values.
        if (mBitmap == null) {
            return;
        }

        float width = getSize();
        // Height keeps the bitmap's aspect ratio: size 44 on a 100 by 50 bitmap gives 22.
        float height = width * mBitmap.getHeight() / mBitmap.getWidth();

        outRect.set(0,
                0,
                (int) (width),
                (int) (height));

        mSrcRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mDstRect.set(0, 0, (int) (width), (int) (width * mBitmap.getHeight()) / mBitmap.getWidth());
    }


    @Override
    protected void doDraw(Canvas canvas) {
        // Multiplying by 2.55 maps 100 to 255 and 50 to 127, the byte range Paint.setAlpha takes.
        mPaint.setAlpha((int) (getmAlpha() * 2.55f));
        canvas.drawBitmap(mBitmap,mSrcRect, mDstRect, mPaint);
    }


    /**
     * Uses the canvas's own height ratio; createWithHeight differs only in taking the ratio from
     * the caller.
     */
    public static DoodleMarkItem createWithRatio(DoodleCanvas doodleCanvas,
                                                 boolean correct, float x, float y) {

        float itemHeight = doodleCanvas.getCalculateHeightRatio();
        float rawItemWidth = doodleCanvas.calculateScale(44.0F);
        return new DoodleMarkItem(doodleCanvas, correct, itemHeight, rawItemWidth, x, y);

    }

    public static DoodleMarkItem createWithHeight(DoodleCanvas doodleCanvas,
                                                  boolean correct, float rawItemHeight, float x, float y) {
        float rawItemHeight2 = rawItemHeight;
        float rawItemWidth = doodleCanvas.calculateScale(44.0F);
        return new DoodleMarkItem(doodleCanvas, correct, rawItemHeight2, rawItemWidth, x, y);
    }

    @Override
    public void setPosition(float x, float y, boolean anim) {
        super.setPosition(x, y, anim);

    }

    public boolean isCorrect() {
        return correct;
    }

    @Override
    public boolean isFixedSize() {
        return false;
    }

    @Override
    public boolean isMovable() {
        return true;
    }
}
