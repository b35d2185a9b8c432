package app.session;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rule every paged list rests on: one load runs per loader; another screen's list loads beside it. */
@RunWith(RobolectricTestRunner.class)
public class PagedListLoaderTest {

    @Test
    public void oneLoadPerLoaderWhileListsLoadSideBySide() {
        List<ListCallback<String>> classesAsked = new ArrayList<>();
        List<ListCallback<String>> noticesAsked = new ArrayList<>();
        PagedListLoader<String> classes = loader(classesAsked);
        PagedListLoader<String> notices = loader(noticesAsked);

        classes.loadNextPage();
        notices.loadNextPage();
        classes.loadNextPage();
        assertEquals("a second load of the same list waits for the first", 1, classesAsked.size());
        assertEquals("another list loads while the first is in flight", 1, noticesAsked.size());

        classesAsked.get(0).onDataLoaded(List.of("Class 1"), null);
        classes.loadNextPage();
        assertEquals("the list's next page loads once the first is back", 2, classesAsked.size());
    }

    private static PagedListLoader<String> loader(List<ListCallback<String>> asked) {
        PagedListLoader<String> loader = new PagedListLoader<>(10, (editing, selected) -> { }, false,
                (page, pageSize, callback) -> asked.add(callback));
        loader.setShowProgress(false);
        return loader;
    }
}
