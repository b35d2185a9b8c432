package app.session;

import java.util.LinkedHashMap;
import java.util.Map;

/** The works the user submitted in this session, newest last, with their page counts. */
public class RecentWorks {
    private final Map<String, Integer> pages = new LinkedHashMap<>();

    public void add(String workId, int pageCount) {
        if (workId != null) {
            pages.remove(workId);
            pages.put(workId, pageCount);
        }
    }

    public void clear() {
        pages.clear();
    }
}
