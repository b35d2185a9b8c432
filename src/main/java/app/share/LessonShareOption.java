/*
 * Share-sheet entry that publishes a lesson or courseware show. For Agc sources it asks the
 * question service for the show detail straight away. For other sources it first resolves a lesson
 * id, loading show details through the cache helper when none was given, and then does the same
 * lookup. ShowDetailsCallback receives the lookup and either syncs the show at once or asks for
 * confirmation in a dialog first, calling back into runShareShow. The sync result goes through the
 * error handler and is logged as an analytics label.
 */
package app.share;

import android.app.Activity;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShowDetails;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.tools.ToolStrings;

import callback.ValueCallback2;
import resource.SkinUtils;

import app.util.EventLogger;

public class LessonShareOption implements ShareItem {
    private String shareTitle;
    private String shareName;

    public String lessonId;
    public eContentType contentType;
    private String showId;
    private String coursewareId;
    private eContentType sourceType;

    /**
     * Leaves shareName null; the other constructor is the only one that sets it.
     */
    public LessonShareOption(String shareTitle, String lessonId, eContentType contentType, String coursewareId, eContentType sourceType, String showId) {
        this.shareTitle = shareTitle;
        this.lessonId = lessonId;
        this.contentType = contentType;
        this.coursewareId = coursewareId;
        this.sourceType = sourceType;
        this.showId = showId;
    }

    public LessonShareOption(String shareTitle, String lessonId, eContentType contentType, String coursewareId, eContentType sourceType, String showId, String shareName) {
        this.shareTitle = shareTitle;
        this.lessonId = lessonId;
        this.contentType = contentType;
        this.showId = showId;
        this.shareName = shareName;
        this.coursewareId = coursewareId;
        this.sourceType = sourceType;
    }

    @Override
    public String title() {
        return shareTitle;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ls_share_to_lesson;
    }

    @Override
    public void share(BaseActivity activity) {
        // Agc sources skip id resolution and use the lessonId given to the constructor as it is.
        if (sourceType == eContentType.Agc) {
            shareByCourseId(activity);
        } else {
            resolveLessonId(activity, new ValueCallback2<String>() {
                @Override
                public void onValue(String _lessonId) {
                    // A null id ends the flow without any message. Otherwise the resolved id
                    // overwrites the lessonId field, so later calls skip the cache lookup.
                    if (_lessonId != null) {
                        lessonId = _lessonId;
                        runShareCourse(LessonShareOption.this, activity);
                    }
                }
            });
        }
    }

    /**
     * Static package-level entry points that let ShowDetailsCallback and ConfirmClickListener run
     * this option's private share steps.
     */
    static void runShareCourse(LessonShareOption option, BaseActivity activity) {
        option.shareByCourseId(activity);
    }

    static void runShareShow(LessonShareOption option, Activity activity) {
        option.shareByShowId(activity);
    }

    /**
     * When lessonId is already set, it is returned synchronously. Otherwise the id is taken from
     * the show details loaded for showId, and null is passed on when those details have no lesson.
     */
    private void resolveLessonId(Activity activity, final ValueCallback2<String > callback) {
        if (lessonId != null) {
            callback.onValue( lessonId);
        } else {
            AppGlobals.cacheHelper.loadShowDetails(showId, SkinUtils.getString(R.string.message_tst_synchronization_course), null, new ValueCallback2<SShowDetails>() {
                @Override
                public void onValue(SShowDetails showDetails) {
                    SSimpleLesson lesson = showDetails.lesson;
                    if (lesson != null) {
                        callback.onValue(lesson.lessonId);
                    } else {
                        callback.onValue(null);
                    }
                }
            });
        }

    }

    private void shareByCourseId(BaseActivity activity) {
        // Looks up the show detail for the lesson. ShowDetailsCallback then decides whether to
        // sync directly or to confirm first.
        ServiceRegistry.questionService.getShowDetail(lessonId, contentType, null, new ShowDetailsCallback( this, activity));
    }

    private void shareByShowId(Activity activity) {
        // Syncs the show by showId. The result, success or failure, is passed to the error handler
        // with the synchronization message. The share is logged under the public-courseware label
        // in every case.
        ServiceRegistry.questionService.syncShow(showId, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception exception) {
                ErrorHandler.handleErrorAndShow(activity, response, exception, SkinUtils.getString(R.string.message_tst_synchronization_course), true);
                EventLogger.create(activity, ToolStrings.shareAnalyticsName).reportLabel(ToolStrings.publicCourseware);

            }
        });
    }
}
