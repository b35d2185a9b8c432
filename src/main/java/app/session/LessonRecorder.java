package app.session;

import com.quanevan.service.common.model.eContentType;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's own record of what was made and practised in this session: contents
 * created (with their creation type), lessons practised (with the pages done) and attached
 * explanations saved. Kept in memory; a new session starts empty.
 */
public class LessonRecorder {
    private final Map<String, Integer> created = new HashMap<>();
    private final Map<String, Integer> practisedPages = new HashMap<>();
    private final Map<String, eContentType> practisedTypes = new HashMap<>();
    private final Map<String, eContentType> attached = new HashMap<>();

    public void recordCreated(String contentId, int contentType) {
        if (contentId != null) {
            created.put(contentId, contentType);
        }
    }

    public void recordPractised(String lessonId, int pageCount, eContentType contentType) {
        if (lessonId != null) {
            practisedPages.put(lessonId, pageCount);
            practisedTypes.put(lessonId, contentType);
        }
    }

    /** An explanation attached to a content (named by its cover or subtitle). */
    public void recordAttached(String subtitle, int agcContentType, eContentType contentType) {
        if (subtitle != null) {
            attached.put(subtitle, contentType);
        }
    }

    public void clear() {
        created.clear();
        practisedPages.clear();
        practisedTypes.clear();
        attached.clear();
    }
}
