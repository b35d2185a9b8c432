/*
 * Holds one dialog button's icon resource, text and click listener, plus the row views ScoreDialog
 * binds to it when the dialog is created.
 */
package score.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import resource.SkinUtils;

public class ScoreOption {
    public @DrawableRes
    int  iconRes;
    public String text;
    public View.OnClickListener clickListener;
    /**
     * Null until ScoreDialog binds a row to this option; applyButtonLayout reads it.
     */
    public View view;
    public TextView textView ;

    /**
     * Resolves the text through SkinUtils at construction, not when the dialog is shown.
     */
    public ScoreOption(@DrawableRes int iconRes, @StringRes int textRes, View.OnClickListener clickListener) {
        this(iconRes, SkinUtils.getString(textRes), clickListener);
    }

    public ScoreOption(@DrawableRes int iconRes, String text, View.OnClickListener clickListener) {
        this.iconRes = iconRes;
        this.text = text;
        this.clickListener = clickListener;
    }
}
