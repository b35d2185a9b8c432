/*
 * Shows a frame animation as a view's background while loading is reported, and restores a skinned
 * fallback background when loading ends. Each state change is applied on the main thread: it runs
 * at once when already there, and is otherwise posted to the app's main handler.
 */
package app.playback;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import app.callback.LoadingListener;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import resource.SkinUtils;

public class AnimatedBackgroundBinder implements LoadingListener {

    private View targetView;
    private AnimationDrawable animation;
    private int fallbackResId;
    private boolean selected;
    public AnimatedBackgroundBinder(View targetView, AnimationDrawable animation, int fallbackResId){
        this.targetView = targetView;
        this.animation = animation;
        this.fallbackResId = fallbackResId;
        this.selected = false;
    }
    @Override
    public void onStateChanged(boolean loading) {
        selected = loading;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (loading){
                    targetView.setBackground(animation);
                    animation.start();
                }
                else{
                    // The animation is stopped before its background is replaced, so it does not
                    // keep cycling after the fallback takes its place.
                    animation.stop();
                    SkinUtils.setViewBackground(targetView, fallbackResId);
                }
            }
        };
        // View calls must run on the main thread; from any other thread the change is queued and
        // applied later, in post order.
        if (IntentUtils.isMainThread()) {
            runnable.run();
        } else {
            AppBootstrap.appRuntime.mainHandler.post(runnable);
        }
    }
}
