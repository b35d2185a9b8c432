package app.session;

import java.util.HashMap;
import java.util.Map;

/** The content type each custom task's content was answered with, by the task's content id. */
public class CustomTaskRecords {
    private final Map<String, Integer> contentTypes = new HashMap<>();

    public void saveContentType(String contentId, int contentType) {
        if (contentId != null) {
            contentTypes.put(contentId, contentType);
        }
    }

    public void clear() {
        contentTypes.clear();
    }
}
