/*
 * Declares the notifications a doodle listener receives: canvas actions such as clear and undo,
 * pen, size, colour and shape settings, and pixel data delivered together with its Bitmap.
 */
package app.doodle.listener;

import android.graphics.Bitmap;

import com.quanevan.tyty.common.customView.pen.PenManager;
import com.quanevan.tyty.common.ui.doodle.DoodleShape;

public interface DoodleListener {

    void onClear();

    void onUndo();

    void onSizeChanged(int size);

    void onColorChanged(int color);

    void onNameChanged(String name);


    void setPenStyle(PenManager.ePaintType paint);

    void onTextChanged(String penWidth);

    void onStrokeWidthChanged(int strokeWidth);

    void onPixelsReady(int[] pixels, Bitmap bmp);

    void onShapeSelected(DoodleShape selected);
}
