package app.media;

import android.content.Context;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.MediasResponse;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.eBookType;

import app.selrotro.TextProvider;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

/**
 * Pages through the user's own media of one kind (made by the user, favourites or all), of the
 * chosen book type, filtered by the keyword the page shows at the time of each load.
 */
public class MediaLoader implements PagedLoader<SMedia> {

    private final Context context;
    private final eMyMediaQueryType queryType;
    private final TextProvider keywordProvider;
    private eBookType bookType;

    public MediaLoader(Context context, eMyMediaQueryType queryType, eBookType bookType, TextProvider keywordProvider) {
        this.context = context;
        this.queryType = queryType;
        this.bookType = bookType;
        this.keywordProvider = keywordProvider;
    }

    /** The media the user made. */
    public static MediaLoader forUgc(Context context, eBookType bookType, TextProvider keywordProvider) {
        return new MediaLoader(context, eMyMediaQueryType.ugc, bookType, keywordProvider);
    }

    /** The media the user keeps as favourites. */
    public static MediaLoader forFavorites(Context context, eBookType bookType, TextProvider keywordProvider) {
        return new MediaLoader(context, eMyMediaQueryType.favorites, bookType, keywordProvider);
    }

    /** All of the user's media. */
    public static MediaLoader forAll(Context context, eBookType bookType, TextProvider keywordProvider) {
        return new MediaLoader(context, eMyMediaQueryType.all, bookType, keywordProvider);
    }

    /** The next load asks for this book type. */
    public void setBookType(eBookType bookType) {
        this.bookType = bookType;
    }

    /** Loads pageSize items from index start on. */
    @Override
    public void loadPage(int start, int pageSize, ListCallback<SMedia> callback) {
        String keyword = keywordProvider != null ? keywordProvider.getLabel() : null;
        ServiceRegistry.questionService.queryMyMedias(bookType, queryType, start, start + pageSize - 1, keyword,
                (response, ex) -> {
                    if (ErrorHandler.handleError(context, response, ex)) {
                        callback.onDataLoaded(response.medias, null);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(response, ex));
                    }
                });
    }
}
