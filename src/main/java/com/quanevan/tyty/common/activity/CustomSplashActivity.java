/*
 * Shows a splash image and holds it until a minimum delay and any user setup work have all
 * finished, then routes to the next screen. loadSplash registers one wait handle per pending task
 * with a TaskWaiter: the config load and active course check when a user session is available, and
 * always a 1200 ms timer. When the waiter finishes, onSplashDone calls goToMain. goToMain picks
 * the mall, portal, main or home activity from the user session state.
 */
package com.quanevan.tyty.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;

import callback.BooleanFinishListener;

import app.util.TaskWaiter;

public class CustomSplashActivity extends BaseActivity {

    private Handler handler;
    private ImageView splashImage;
    /**
     * Cache lookup value for the splash image, read in onCreate and passed to loadFileOrRemote.
     */
    String splashValue;

    public static void launch(Context context, boolean launchFullSplash) {
        // true opens this activity; false opens CustomSplashActivityPort.
        Intent intent = new Intent(context, launchFullSplash ? CustomSplashActivity.class : CustomSplashActivityPort.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_splash_layout);
        splashImage = (ImageView) findView2(R.id.image);
        // Portrait apps read the portrait start-page key and other apps read the landscape one.
        splashValue = AppBootstrap.kidsSetting.getStringValueByKey(AppBootstrap.isPortraitApp() ? IntentUtils.startPagePortCacheKey : IntentUtils.startPageCacheKey);
        loadSplash();
    }

    public void loadSplash() {
        // The image load starts before the waiter is set up, so the splash shows while the tasks
        // run.
        AppBootstrap.contentObserver.loadFileOrRemote(splashValue, splashImage, 0);

        // 等待所有自定义配置加载完成
        TaskWaiter taskWaiter = new TaskWaiter("WaitAllCustomSplash");

        // Without an available user, only the timer handle is registered, so the splash ends after
        // the delay alone.
        if (AppBootstrap.userSession != null && AppBootstrap.userSession.isUserAvailable()) {
            IntentUtils.initAllConfigs(getHostActivity(), taskWaiter.newWaitHandle("wait-mWaitUpdateCustomConfig"));
            com.quanevan.tyty.common.tools.AppUtils.checkActiveCourse(taskWaiter.newWaitHandle("wait-mWaitCheckActiveCourse"));
        }

        // Created before the delay is posted so the runnable can signal it; this handle gives the
        // splash a minimum of 1200 ms on screen.
        final BooleanFinishListener pageShowListener = taskWaiter.newWaitHandle("wait-pageShow");
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageShowListener.onFinish(true);
            }
        }, 1200L);

        // The finish callback is attached only after every handle above has been registered.
        taskWaiter.setFinishCallback(this::onSplashDone);
    }

    /**
     * The success flag is not consulted; routing happens either way.
     */
    private void onSplashDone(boolean success) {
        goToMain();
    }

    protected void goToMain() {
        if (AppBootstrap.userSession != null && AppBootstrap.userSession.isUserAvailable()) {
            // Advanced members go to the mall routine and skip the subject setup and main screen.
            if (AppBootstrap.userSession.isQualityAdvancedMember()) {
                MallActivity.startSmallRoutine(getHostActivity());
            } else {
                IntentUtils.applySubjectType(getHostActivity(), AppBootstrap.kidsSetting.subjectModel);
                Intent intent;
                // The portal is used only when the user is a portal user and the portal can be
                // shown; otherwise the main activity opens.
                if (AppBootstrap.userSession.isPortalUser() && AppBootstrap.userSession.canShowPortal(getHostActivity())) {
                    intent = new Intent(this, AppBootstrap.appHelper.getPortalActivity());
                } else {
                    intent = new Intent(this, AppBootstrap.appHelper.getMainActivity());
                }
                // Sums products add the "action" extra "seriesCourses" to whichever of the two
                // activities was chosen.
                if (AppBootstrap.isSumsProduct()) {
                    intent.putExtra("action", "seriesCourses");
                }
                startActivity(intent);
            }
        } else {
            // With no available user, the home activity chosen by the skin setting opens.
            startActivity(new Intent(this, AppBootstrap.appHelper.getHomeActivity(isSkinEnabled())));
        }
    }

}
