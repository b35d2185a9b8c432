package app.session;

import java.util.LinkedHashMap;
import java.util.Map;

/** The contents the user saved in this session, by content id, with the type they were saved as. */
public class ContentStore {
    private final Map<String, Integer> saved = new LinkedHashMap<>();

    public void save(String contentId, int contentType) {
        if (contentId != null) {
            saved.put(contentId, contentType);
        }
    }

    public void clear() {
        saved.clear();
    }
}
