/*
 * Keeps one process-wide instance that caches the latest remaining-live-time response and gates
 * live features on it. checkLiveTime answers true at once for unlimited accounts or when checking
 * is off, and otherwise hands a LiveTimeCallback to fetchLessonInfo. fetchLessonInfo answers from
 * the cache, or requests the ticket service and caches only an accepted result. openRechargePage
 * opens the recharge page; when that page returns, refreshLessonInfo clears the cache, fetches
 * again and then posts an event.
 */
package app.lecture2;

import android.content.Context;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.SurplusCourseLessonResponse;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;

import resource.SkinUtils;

public class SurplusLessonManager {
    /**
     * Null means the next fetchLessonInfo goes to the service; only refreshLessonInfo clears it
     * and only an accepted fetch sets it.
     */
    private SurplusCourseLessonResponse lessonResponse;

    /**
     * The instance is created when InstanceHolder is first initialized, which the JVM does once.
     */
    public static synchronized SurplusLessonManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private SurplusLessonManager() {}

    private static class InstanceHolder {
        private static final SurplusLessonManager INSTANCE = new SurplusLessonManager();

        static SurplusLessonManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Shortcut with showError and checkLiveTime both true, so the fetch runs unless the account is
     * unlimited and warnings can raise the dialog.
     */
    public void checkLiveTimeSimple(BaseActivity activity, boolean isViewCourse, BooleanFinishListener finish) {
        checkLiveTime(activity, isViewCourse, true, true, finish);
    }

    public void checkLiveTime(BaseActivity activity, boolean isViewCourse, boolean showError, boolean checkLiveTime, BooleanFinishListener finish) {
        // Unlimited accounts skip the fetch; finish may be null on this and the next early path.
        if (AppBootstrap.userSession.isLiveUnlimited()) {
            if (finish != null) finish.onFinish(true);
            return;
        }
        if (!checkLiveTime) {
            if (finish != null) finish.onFinish(true);
            return;
        }

        // LiveTimeCallback receives null when the fetch fails and treats that as permission to
        // continue.
        ResponseCallback surplusCourseLessonResponseResponseCallback = new LiveTimeCallback(this, showError, isViewCourse, activity, finish);
        fetchLessonInfo(activity, surplusCourseLessonResponseResponseCallback);
    }

    // The names other screens call for the same check and fetch.

    public void checkLessonBalance(BaseActivity activity, boolean isViewCourse, boolean showError, boolean checkLiveTime, BooleanFinishListener finish) {
        checkLiveTime(activity, isViewCourse, showError, checkLiveTime, finish);
    }

    public void checkLessons(BaseActivity activity, boolean isViewCourse, boolean showError, boolean checkLiveTime, BooleanFinishListener finish) {
        checkLiveTime(activity, isViewCourse, showError, checkLiveTime, finish);
    }

    public void checkLiveLessonBalance(BaseActivity activity, boolean isViewCourse, BooleanFinishListener finish) {
        checkLiveTimeSimple(activity, isViewCourse, finish);
    }

    public void checkSurplusLesson(BaseActivity activity, boolean isViewCourse, BooleanFinishListener finish) {
        checkLiveTimeSimple(activity, isViewCourse, finish);
    }

    /**
     * Same as fetchLessonInfo; a null callback just fills the cache.
     */
    public void load(Context context, ResponseCallback<SurplusCourseLessonResponse> callback) {
        fetchLessonInfo(context, callback);
    }

    public void fetchLessonInfo(Context context, ResponseCallback<SurplusCourseLessonResponse> callback) {
        // A cache hit answers with a null exception before this method returns, and the service is
        // not called.
        if (lessonResponse != null) {
            if (callback != null) {
                callback.onResult(lessonResponse, null);
            }
            return;
        }

        ResponseCallback<SurplusCourseLessonResponse> methodCallback = new ResponseCallback<SurplusCourseLessonResponse>() {
            @Override
            public void onResult(SurplusCourseLessonResponse response, Exception e) {
                // Only responses that handleResponse accepts are cached and forwarded; otherwise
                // the caller gets null with the original exception.
                if (ErrorHandler.handleResponse(context, response, e, SkinUtils.getString(R.string.message_tst_get_live_time_long), false, true)) {
                    updateLessonCache(SurplusLessonManager.this, response);
                    if (callback != null) callback.onResult(response, e);
                } else {
                    if (callback != null) callback.onResult(null, e);
                }
            }
        };
        // The cache is set only when a result arrives, so calls made before then each start their
        // own request.
        ServiceRegistry.ticketService.getSurplusLiveTime(methodCallback);
    }

    private static void updateLessonCache(SurplusLessonManager surplusLessonManager, SurplusCourseLessonResponse response) {
        surplusLessonManager.lessonResponse = response;
    }

    public void openRechargePage(BaseActivity activity) {
        // The address is the institution's configured live-recharge link plus m, origin and c
        // query parameters, with c set to the institution code.
        String url = AppBootstrap.userSession.institution.instExtendConfig.miniProgramLiveRechargeLink + "?m=1&origin=app&c=" + AppBootstrap.userSession.institution.code;
        MallActivity.startWithUrl(activity, url, "", (result, data) -> {
            // Runs when the page returns: the cache is dropped and refetched, and onRechargeDone
            // posts its event whether that fetch succeeds or fails.
            refreshLessonInfo(activity, SurplusLessonManager::onRechargeDone);
        });
    }

    private static void onRechargeDone(SurplusCourseLessonResponse response, Exception e) {
        // Posts event code 29 with no payload; the response and exception are not read.
        AppBootstrap.appRuntime.eventBus.post(29);
    }

    public void refreshLessonInfo(Context context, ResponseCallback<SurplusCourseLessonResponse> callback) {
        // Unlimited accounts return without clearing the cache or calling back, so onRechargeDone
        // never runs for them.
        if (AppBootstrap.userSession.isLiveUnlimited()) return;

        // Clearing first forces fetchLessonInfo past its cache check.
        lessonResponse = null;
        fetchLessonInfo(context, callback);
    }

}
