package solid.ren.skinlibrary.loader;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.LayoutInflaterFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.skin.attr.SkinAttrs;
import app.skin.listener.LocaleUtils;
import app.skin.loader.ResourceLookup;

/**
 * The skin library's inflater factory: views are inflated as usual, and the skinned attributes
 * registered for a view (its background, text color, text or picture, each a resource id) are
 * set from the current skin at once and again on every skin change (applySkin()).
 */
public class SkinInflaterFactory implements LayoutInflaterFactory {

    /** One skinned attribute of one view. */
    private static final class SkinItem {
        final View view;
        final String attrName;
        final int resId;

        SkinItem(View view, String attrName, int resId) {
            this.view = view;
            this.attrName = attrName;
            this.resId = resId;
        }
    }

    private final List<SkinItem> items = new ArrayList<>();
    private boolean skinEnabled;
    private LocaleUtils skinListener;
    private Activity activity;

    public SkinInflaterFactory(boolean skinEnabled, LocaleUtils skinListener) {
        this.skinEnabled = skinEnabled;
        this.skinListener = skinListener;
    }

    /** Views are made by the inflater itself. */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return null;
    }

    /** Sets the activity the views belong to. */
    public void setAppCompatActivity(Activity activity) {
        this.activity = activity;
    }

    /** Turns skinning on or off; when off, attributes are set from the app's own resources. */
    public void setSkinEnabled(boolean skinEnabled) {
        this.skinEnabled = skinEnabled;
    }

    /** Sets the listener of skin changes. */
    public void setSkinChangeListener(LocaleUtils listener) {
        this.skinListener = listener;
    }

    /** Registers a skinned attribute of the view and sets it now. */
    public void dynamicAddSkinEnableView(Context context, View view, String attrName, int resId) {
        if (view == null) {
            return;
        }
        SkinItem item = new SkinItem(view, attrName, resId);
        removeSkinView(view, attrName);
        items.add(item);
        apply(item);
    }

    /** Forgets the view's skinned attributes. */
    public void removeSkinView(View view) {
        for (Iterator<SkinItem> it = items.iterator(); it.hasNext(); ) {
            if (it.next().view == view) {
                it.remove();
            }
        }
    }

    private void removeSkinView(View view, String attrName) {
        for (Iterator<SkinItem> it = items.iterator(); it.hasNext(); ) {
            SkinItem item = it.next();
            if (item.view == view && item.attrName.equals(attrName)) {
                it.remove();
            }
        }
    }

    /** Sets every registered attribute again, from the current skin. */
    public void applySkin() {
        for (SkinItem item : new ArrayList<>(items)) {
            apply(item);
        }
    }

    /** Forgets all views. */
    public void clean() {
        items.clear();
        activity = null;
    }

    private void apply(SkinItem item) {
        ResourceLookup lookup = ResourceLookup.getInstance();
        boolean useSkin = skinEnabled && lookup.getContext() != null;
        Context context = item.view.getContext();
        switch (item.attrName) {
            case SkinAttrs.BACKGROUND:
                item.view.setBackground(useSkin ? lookup.getDrawable(item.resId) : context.getDrawable(item.resId));
                break;
            case SkinAttrs.TEXT_COLOR:
                if (item.view instanceof TextView) {
                    ColorStateList colors = useSkin ? lookup.getColorStateList(item.resId) : context.getColorStateList(item.resId);
                    ((TextView) item.view).setTextColor(colors);
                }
                break;
            case SkinAttrs.TEXT:
                if (item.view instanceof TextView) {
                    ((TextView) item.view).setText(useSkin ? lookup.getString(item.resId) : context.getString(item.resId));
                }
                break;
            case SkinAttrs.SRC:
                if (item.view instanceof ImageView) {
                    ((ImageView) item.view).setImageDrawable(useSkin ? lookup.getDrawable(item.resId) : context.getDrawable(item.resId));
                }
                break;
            default:
                break;
        }
    }
}
