package skin;

import android.view.View;
import android.widget.TextView;

/**
 * Marks views for the skin: their texts, text colours and backgrounds come from resources and
 * follow skin and language changes. Pages (UISubviewBase) implement the three *2/Resource
 * methods; the other names are the ones the views call them by.
 */
public interface MarkLanguageHelper {
    void setTextResource(TextView textView, int stringResId);

    void setTextColor2(TextView textView, int colorResId);

    void setBackground2(View view, int drawableResId);

    default void setText(TextView textView, int stringResId) {
        setTextResource(textView, stringResId);
    }

    default void markText(TextView textView, int stringResId) {
        setTextResource(textView, stringResId);
    }

    default void applyText(TextView textView, int stringResId) {
        setTextResource(textView, stringResId);
    }

    default void applyTextColor(TextView textView, int colorResId) {
        setTextColor2(textView, colorResId);
    }

    default void applyBackground(View view, int drawableResId) {
        setBackground2(view, drawableResId);
    }

    default void applyDrawable(View view, int drawableResId) {
        setBackground2(view, drawableResId);
    }
}
