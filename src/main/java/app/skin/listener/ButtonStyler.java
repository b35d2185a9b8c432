package app.skin.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Sets skinned texts, colours, backgrounds and images on the views of a screen, so they change
 * with the skin. The screens (SkinBaseFragmentActivity) implement the setSkin* methods; the other
 * names are the ones the views call them by.
 */
public interface ButtonStyler {
    void setSkinBackground(View view, int drawableResId);

    void setSkinTextColor(TextView textView, int colorResId);

    void setSkinText(TextView textView, int stringResId);

    void setSkinImageSrc(ImageView imageView, int drawableResId);

    void setSkinTextById(int viewId, int stringResId);

    default void setText(TextView textView, int stringResId) {
        setSkinText(textView, stringResId);
    }

    default void setText(int viewId, int stringResId) {
        setSkinTextById(viewId, stringResId);
    }

    default void setTextById(int viewId, int stringResId) {
        setSkinTextById(viewId, stringResId);
    }

    default void applyText(TextView textView, int stringResId) {
        setSkinText(textView, stringResId);
    }

    default void applySkin(TextView textView, int stringResId) {
        setSkinText(textView, stringResId);
    }

    default void setTextSkin(TextView textView, int stringResId) {
        setSkinText(textView, stringResId);
    }

    default void styleButton(TextView textView, int stringResId) {
        setSkinText(textView, stringResId);
    }

    default void setTextColor(TextView textView, int colorResId) {
        setSkinTextColor(textView, colorResId);
    }

    default void applyColor(TextView textView, int colorResId) {
        setSkinTextColor(textView, colorResId);
    }

    default void setBackground(View view, int drawableResId) {
        setSkinBackground(view, drawableResId);
    }

    default void applyBackground(View view, int drawableResId) {
        setSkinBackground(view, drawableResId);
    }

    default void setImage(ImageView imageView, int drawableResId) {
        setSkinImageSrc(imageView, drawableResId);
    }

    default void applyImage(ImageView imageView, int drawableResId) {
        setSkinImageSrc(imageView, drawableResId);
    }
}
