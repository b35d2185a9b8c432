package pickerview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

/**
 * Base of the pickers shown over the screen: a dimmed full-screen root with the picker's content at
 * its bottom. The root goes into decorView (the activity's content view when none is given), or into
 * a dialog when the context has no activity. Subclasses inflate their layout into contentContainer
 * after init().
 */
public abstract class BasePickerView {

    protected final Context context;
    /** The view group the picker is shown in; null means the activity's content view. */
    protected ViewGroup decorView;
    protected ViewGroup rootView;
    protected ViewGroup contentContainer;
    /** The view that was clicked to show the picker, handed on to the submit listeners. */
    protected View clickView;

    protected int defaultButtonTextColor = android.R.color.holo_blue_dark;
    protected int defaultTitleColor = android.R.color.black;
    protected int defaultTopBarColor = android.R.color.background_light;
    protected int defaultPickerBgColor = android.R.color.white;

    private boolean cyclic;
    private int paddingRes;
    private boolean showing;
    private Dialog dialog;

    public BasePickerView(Context context) {
        this.context = context;
    }

    /** Whether the wheels wrap around; used when the wheels are built. */
    protected void initCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /** A dimension resource for the content's padding; 0 leaves no padding. */
    protected void initPadding(int paddingRes) {
        this.paddingRes = paddingRes;
    }

    /** Builds the root and the content container. */
    protected void init() {
        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(Color.argb(0x60, 0, 0, 0));
        contentContainer = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        rootView.addView(contentContainer, params);
        if (paddingRes != 0) {
            int padding = context.getResources().getDimensionPixelSize(paddingRes);
            contentContainer.setPadding(padding, padding, padding, padding);
        }
    }

    /** A tap on the dimmed root outside the content dismisses a cancelable picker. */
    protected void initEvents() {
        rootView.setOnClickListener(v -> {
            if (isCancelable()) {
                dismiss();
            }
        });
        contentContainer.setClickable(true);
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    public static int resolveColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** Sets the wrapping of every wheel already in the content. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        applyCyclic(contentContainer);
    }

    private void applyCyclic(View view) {
        if (view instanceof NumberPicker) {
            ((NumberPicker) view).setWrapSelectorWheel(cyclic);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyCyclic(group.getChildAt(i));
            }
        }
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public boolean isCancelable() {
        return true;
    }

    /** Shows the picker; with anim the content slides in from the bottom. */
    public void show(boolean anim) {
        if (showing) {
            return;
        }
        showing = true;
        ViewGroup host = decorView;
        if (host == null) {
            Activity activity = findActivity(context);
            if (activity != null) {
                host = activity.findViewById(android.R.id.content);
            }
        }
        if (host != null) {
            host.addView(rootView);
        } else {
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            dialog = new Dialog(context);
            dialog.setContentView(rootView);
            dialog.setCancelable(isCancelable());
            dialog.setOnDismissListener(d -> showing = false);
            dialog.show();
        }
        if (anim) {
            contentContainer.startAnimation(slide(1f, 0f));
        }
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(250);
        return animation;
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
