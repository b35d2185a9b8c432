/*
 * Mirrors a loading state onto a check box: the box is checked while loading, and a
 * frame-animation background is started or stopped along with it. Work runs on the main thread,
 * directly or posted to the main handler, and a null check box makes every call a no-op.
 */
package app.playback;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;

import app.callback.LoadingListener;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;

public class CheckBoxAnimationBinder implements LoadingListener {

    private CheckBox checkBox;


    public CheckBoxAnimationBinder(CheckBox checkBox){
        this.checkBox = checkBox;
    }
    @Override
    public void onStateChanged(final boolean loading) {
        if (checkBox != null){
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    checkBox.setChecked(loading);
                    Drawable d = checkBox.getBackground();
                    if (d != null){
                        // Backgrounds of any other drawable type are left alone; only the checked
                        // state changes.
                        if (d instanceof AnimationDrawable){
                            if (loading){
                                ((AnimationDrawable)d).start();
                            }
                            else{
                                ((AnimationDrawable)d).stop();
                            }
                        }
                    }
                }
            };
            // Posting keeps the view calls on the main thread.
            if (IntentUtils.isMainThread()) {
                runnable.run();
            } else {
                AppBootstrap.appRuntime.mainHandler.post(runnable);
            }
        }

    }


}
