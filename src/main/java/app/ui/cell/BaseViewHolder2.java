package app.ui.cell;

import android.widget.TextView;

/**
 * Base of the list cells that keep their views as fields. Cells that can be selected (or deleted)
 * override setSelectable; the others ignore it.
 */
public abstract class BaseViewHolder2 {

    public void setSelectable(boolean selectable) {
    }

    /** Puts the text in the cell's view. */
    protected void showText(TextView view, String text) {
        view.setText(text);
    }

    /** Puts the number in the cell's view as its decimal text. */
    protected void showNumber(TextView view, int number) {
        view.setText(String.valueOf(number));
    }
}
