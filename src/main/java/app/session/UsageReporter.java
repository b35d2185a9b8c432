package app.session;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.model.user.UsageTracker;

/**
 * Reports how long the signed-in user played a content or a lesson. Agc contents count as
 * videos of that content; lessons count their video time under the lesson's own content type.
 * Durations of 0 are not reported.
 */
public class UsageReporter {
    private final UsageTracker tracker = new UsageTracker();

    /** Play time of an Agc content, by its content id. */
    public void reportContentUsage(String contentId, int duration) {
        if (contentId != null && duration > 0) {
            tracker.addVideoUsage(contentId, duration);
        }
    }

    /** Play time of a lesson (or another resource) under its content type. */
    public void reportLessonUsage(String lessonId, int duration, eContentType contentType) {
        if (lessonId != null && duration > 0) {
            tracker.addVideoUsageTyped(lessonId, duration, contentType);
        }
    }

    public void reportContentPlayTime(String contentId, int duration) {
        reportContentUsage(contentId, duration);
    }

    public void recordAgcUsage(String contentId, int duration) {
        reportContentUsage(contentId, duration);
    }

    public void reportPlayTime(String resourceId, int duration, eContentType contentType) {
        reportLessonUsage(resourceId, duration, contentType);
    }

    public void reportDuration(String lessonId, int duration, eContentType contentType) {
        reportLessonUsage(lessonId, duration, contentType);
    }

    public void recordLessonUsage(String lessonId, int duration, eContentType contentType) {
        reportLessonUsage(lessonId, duration, contentType);
    }
}
