package app.loader;

import android.content.Context;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.inst.R;

import java.util.List;

import app.selrotro.TextProvider;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.SearchTypeProvider;
import loader.AbstractLoader;
import resource.SkinUtils;

/**
 * Pages the user's own papers (self-made content) of one book type. The keyword and the search
 * type are read from their providers at each page, so a search typed later applies to the next
 * load; the book type can be switched with setBookType.
 */
public class PaperDataSourceFactory extends AbstractLoader<PapersResponse, Paper> implements PagedLoader<Paper> {

    private eBookType bookType;
    private final TextProvider keywordProvider;
    private final SearchTypeProvider searchTypeProvider;

    private PaperDataSourceFactory(Context context, eBookType bookType, TextProvider keywordProvider, SearchTypeProvider searchTypeProvider) {
        super(context, SkinUtils.getString(R.string.message_tst_get_book));
        this.bookType = bookType;
        this.keywordProvider = keywordProvider;
        this.searchTypeProvider = searchTypeProvider;
    }

    public static PagedLoader<Paper> create(Context context, eBookType bookType, TextProvider keywordProvider, SearchTypeProvider searchTypeProvider) {
        return new PaperDataSourceFactory(context, bookType, keywordProvider, searchTypeProvider);
    }

    public void setBookType(eBookType bookType) {
        this.bookType = bookType;
    }

    @Override
    public void loadPage(int start, int count, ListCallback<Paper> callback) {
        String keyword = keywordProvider != null ? keywordProvider.getLabel() : null;
        eSearchType searchType = searchTypeProvider != null ? searchTypeProvider.getSearchType() : null;
        ServiceRegistry.questionService.getMinePapers(bookType, start, count, keyword,
                searchType != null ? searchType : eSearchType.book, wrapCallback(callback));
    }

    @Override
    protected List<Paper> parseResponse(PapersResponse response) {
        return response.papers;
    }
}
