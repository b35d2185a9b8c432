/*
 * Keeps an image view's picture in step with an active flag: active shows normalResId and inactive
 * shows pressedResId, with an optional corner effect drawn at the stored scale. State changes
 * arrive through the listener callback and are applied on the main thread. Subclasses swap the
 * resource pair with updateResIds, which then re-applies the current state.
 */
package app.playback;

import android.view.View;
import android.widget.ImageView;

import app.callback.LoadingListener;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.tools.ViewDrawableUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import resource.SkinUtils;

public class BasePointReadView implements LoadingListener {
    protected boolean active;
    /**
     * An effectId of 0 means no corner effect; any other value is passed with scale to
     * setImageCornerRadius.
     */
    int effectId = 0;//额外特效
    float scale = 1f;
    protected int normalResId;
    protected int pressedResId ;

    protected ImageView imageView;

    public BasePointReadView(ImageView imageView,int normalResId,int pressedResId){
        this.imageView = imageView;
        this.normalResId = normalResId;
        this.pressedResId = pressedResId;
        this.active = false;
        // A new view starts inactive, so it shows pressedResId to match that state.
        SkinUtils.setImageResource(imageView, pressedResId);
        if(effectId != 0){
            ViewDrawableUtils.setImageCornerRadius(imageView,scale,effectId);
        }
    }

    public BasePointReadView(ImageView imageView,int normalResId,int pressedResId,int effectId){
        this(imageView,normalResId,pressedResId);
        this.effectId = effectId;
    }

    @Override
    public void onStateChanged(final boolean active) {
        this.active = active;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if (active){
                    SkinUtils.setImageResource(imageView, normalResId);
                }
                else{
                    SkinUtils.setImageResource(imageView, pressedResId);
                }
                if (effectId != 0){
                    ViewDrawableUtils.setImageCornerRadius(imageView,scale,effectId);
                }
            }
        };
        if (IntentUtils.isMainThread()) {
            runnable.run();
        } else {
            AppBootstrap.appRuntime.mainHandler.post(runnable);
        }
    }

    /**
     * Reapplies the stored active flag so the new ids show at once; because onStateChanged is
     * virtual, a subclass override runs here instead of this class's version.
     */
    protected void updateResIds(int normalResId,int pressedResId){
        this.normalResId = normalResId;
        this.pressedResId = pressedResId;
        this.onStateChanged(active);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setViewEnabled(boolean enabled) {
        imageView.setEnabled(enabled);
    }

    public void setVisible(boolean visible) {
        imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only stored; it takes effect the next time the corner effect is applied.
     */
    public void setScale(float scale){
        this.scale = scale;
    }

    public int getEffectId() {
        return effectId;
    }

    public boolean isActive() {
        return active;
    }
}
