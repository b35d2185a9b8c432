package paging;

import app.session.PagedListLoader;
import app.session.PagedLoader;
import app.session.StateListener;

import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.tyty.common.model.bookview.book.BookModel;

/**
 * Pages through a list of books that the filter (book type and query) selects.
 * supportTextSearch tells the list whether to offer the search box.
 */
public class MediaPager extends PagedListLoader<BookModel> {

    public static class Filter {
        public eBookType bookType;
        public eMyMediaQueryType queryType;
    }

    public final Filter filter;
    public final boolean supportTextSearch;

    public MediaPager(Filter filter, int pageSize, boolean supportTextSearch, StateListener view, PagedLoader<BookModel> source) {
        super(pageSize, view, false, source);
        this.filter = filter;
        this.supportTextSearch = supportTextSearch;
    }
}
