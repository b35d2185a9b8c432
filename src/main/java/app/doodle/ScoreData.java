package app.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.quanevan.tyty.common.ui.doodle.DoodleColor;
import com.quanevan.tyty.common.ui.doodle.DoodleView;

import doodle.DoodleCanvas;

/**
 * A text (a score or a remark) placed on a commented page, centred on its point, one line per
 * line of the text. Only an editable text (the teacher's) can be moved or changed.
 */
public class ScoreData extends DoodleItem2 {
    /** Text height on screen at the fitted scale, in view pixels. */
    private static final float TEXT_SIZE = 28f;

    private String text;
    private final boolean editable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScoreData(DoodleCanvas canvas, String text, DoodleColor color, float scale, float x, float y, boolean editable) {
        super(canvas, -canvas.getDoodleRotation(), x, y);
        this.text = text != null ? text : "";
        this.editable = editable;
        setColor(color);
        setmAlpha(canvas.getmAlpha());
        setMovable(editable);
        setSize(canvas.calculateScale(TEXT_SIZE));
        setScale(scale);
    }

    /** A text as the comment stored it: its colour as ARGB, scale and centre. */
    public static ScoreData create(DoodleCanvas canvas, String text, float scale, int textColor, float x, float y, boolean editable) {
        return new ScoreData(canvas, text, new DoodleColor(textColor), scale, x, y, editable);
    }

    /** A new text at the page's height ratio, centred on the view point (x, y), which the view turns into the picture's pixels. */
    public static ScoreData createWithColor(DoodleView view, String text, DoodleColor color, float x, float y, boolean editable) {
        return new ScoreData(view, text, color, view.getCalculateHeightRatio(), view.toDoodleX(x), view.toDoodleY(y), editable);
    }

    public String getText() {
        return text;
    }

    /** Changes the text and its colour, keeping it centred where it was. */
    public void setText(String text, DoodleColor color) {
        this.text = text != null ? text : "";
        setColor(color);
        setSize(getSize());
    }

    private String[] lines() {
        return TextUtils.isEmpty(text) ? new String[]{""} : text.split("\n");
    }

    private void preparePaint() {
        paint.setTextSize(getSize());
        paint.setStyle(Paint.Style.FILL);
        if (getColor() != null) {
            getColor().config(this, paint);
        }
        paint.setAlpha((int) (getmAlpha() * 2.55f));
    }

    @Override
    protected void updateBounds(RectF rect) {
        // the base class asks for the bounds before this item's fields are set
        if (text == null) {
            rect.setEmpty();
            return;
        }
        preparePaint();
        float width = 0;
        for (String line : lines()) {
            width = Math.max(width, paint.measureText(line));
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        rect.set(0, 0, width, lineHeight * lines().length);
    }

    @Override
    protected void doDraw(Canvas canvas) {
        preparePaint();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float y = -metrics.ascent;
        for (String line : lines()) {
            canvas.drawText(line, 0, y, paint);
            y += lineHeight;
        }
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public boolean isResizable() {
        return editable;
    }

    @Override
    public boolean isRotatable() {
        return editable;
    }
}
