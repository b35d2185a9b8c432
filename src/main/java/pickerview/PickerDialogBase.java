package pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * Base of the pickers shown as a dialog at the bottom of the screen. When decorView is given, the
 * picker is laid over that view group instead, and the back key and outside taps are handled here.
 * Subclasses call initViews() and then inflate their layout into contentContainer.
 */
public abstract class PickerDialogBase {

    protected final Context context;
    /** When set, the picker is shown over this view group instead of in a dialog. */
    protected ViewGroup decorView;
    protected ViewGroup rootView;
    protected ViewGroup contentContainer;
    /** The view that was clicked to show the picker, handed on to the confirm listener. */
    protected View clickView;

    protected int buttonTextColorRes = android.R.color.holo_blue_dark;
    protected int titleTextColorRes = android.R.color.black;
    protected int topBarBackgroundColorRes = android.R.color.background_light;
    protected int backgroundColorRes = android.R.color.white;

    private boolean outsideCancelable = true;
    private boolean keyBackCancelable = true;
    private int windowStyle;
    private Dialog dialog;
    private Animation inAnim;
    private boolean showing;

    public PickerDialogBase(Context context) {
        this.context = context;
    }

    /** Whether a tap outside the content closes the picker. */
    protected void setOutsideCancelable(boolean cancelable) {
        this.outsideCancelable = cancelable;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    /** A style resource with the dialog window's animations; 0 keeps the default. */
    protected void setWindowStyle(int windowStyle) {
        this.windowStyle = windowStyle;
    }

    /** Whether the back key closes the picker. */
    protected void setKeyBackCancelable(boolean cancelable) {
        this.keyBackCancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /** Whether both the back key and a tap outside the content close the picker. */
    public void setCancelable(boolean cancelable) {
        setOutsideCancelable(cancelable);
        setKeyBackCancelable(cancelable);
    }

    /** Builds the root with the content container at its bottom, and the dialog when no decorView is set. */
    protected void initViews() {
        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer = new FrameLayout(context);
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        rootView.setOnClickListener(v -> {
            if (outsideCancelable) {
                dismiss();
            }
        });
        if (decorView != null) {
            rootView.setBackgroundColor(Color.argb(0x60, 0, 0, 0));
            rootView.setFocusableInTouchMode(true);
            rootView.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && keyBackCancelable) {
                    dismiss();
                    return true;
                }
                return false;
            });
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.setCancelable(keyBackCancelable);
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        dialog.setOnDismissListener(d -> showing = false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (windowStyle != 0) {
                window.setWindowAnimations(windowStyle);
            }
        }
    }

    /** The content slides in from the bottom when shown with animation. */
    protected void initAnim() {
        inAnim = BasePickerView.slide(1f, 0f);
    }

    public View findView(int id) {
        return contentContainer.findViewById(id);
    }

    protected static int resolveColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public boolean isCyclic() {
        return false;
    }

    public void show(boolean anim) {
        if (showing) {
            return;
        }
        showing = true;
        if (dialog != null) {
            dialog.show();
        } else {
            decorView.addView(rootView);
            rootView.requestFocus();
        }
        if (anim && inAnim != null) {
            contentContainer.startAnimation(inAnim);
        }
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
