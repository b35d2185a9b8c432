/*
 * Builds `PagedLoader<Paper>` instances that fetch pages of papers from the share service by a
 * book-type string. Each named factory fixes one type string and delegates to `papersLoader`. That
 * loader's lambda forwards page, size and callback to `getPapersByBookType`. The response then
 * passes through `ResponseChecker.handleError` and reaches the `ListCallback` only when that check
 * returns true.
 */
package app.select;

import android.content.Context;

import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;

import app.session.ListCallback;
import app.session.PagedLoader;

public class PaperSources {

    /**
     * Each factory below differs from the others only in the book-type string it passes to
     * `papersLoader`.
     */
    public static PagedLoader<Paper> clownReadingPapers(Context context) {
        return PaperSources.papersLoader(context, "ClownReadingHouse");
    }

    public static PagedLoader<Paper> bigCatGradingPapers(Context context) {
        return PaperSources.papersLoader(context, "Big_Cat_Grading");
    }

    public static PagedLoader<Paper> bigCatSpellingPapers(Context context) {
        return PaperSources.papersLoader(context, "Big_Cat_Spelling");
    }

    public static PagedLoader<Paper> hmketangBookPapers(Context context) {
        return PaperSources.papersLoader(context, "Hmketang_Book");
    }

    public static PagedLoader<Paper> haiMaKnightPapers(Context context) {
        return PaperSources.papersLoader(context, "HaiMaKnight");
    }

    public static PagedLoader<Paper> haiMaKnightG1Papers(Context context) {
        return PaperSources.papersLoader(context, "HaiMaKnight_G1");
    }

    public static PagedLoader<Paper> childMathematicalPapers(Context context) {
        return PaperSources.papersLoader(context, "Child_Mathematical");
    }

    public static PagedLoader<Paper> nationalGeographicPapers(Context context) {
        return PaperSources.papersLoader(context, "NationalGeographic");
    }

    /**
     * The callback runs only when `handleError` returns true; it then receives `resp.papers`
     * unchanged, with null as its second argument.
     */
    private static void onPapersLoaded(Context context, ListCallback callback, PapersResponse resp, Exception ex) {
        if (ResponseChecker.handleError(context, resp, ex)) {
            callback.onDataLoaded(resp.papers, null);
        }
    }

    /**
     * Only `context` and `bookType` are captured, and no request is made until the loader is
     * invoked. Each invocation issues a fresh request with exactly the page and size it is given,
     * e.g. page 2 with size 20 is sent as 2 and 20, with no offset arithmetic here.
     */
    public static PagedLoader<Paper> papersLoader(Context context, String bookType) {
        return (page, size, callback) -> {
            requestPapers(bookType, context, page, size, callback);
        };
    }

    /**
     * Page and size pass through unchanged, and the service's `resp` and `ex` go straight to
     * `onPapersLoaded`.
     */
    private static void requestPapers(String bookType, Context context, int page, int size, ListCallback callback) {
        ServiceRegistry.shareService.getPapersByBookType(bookType,
                page,
                size,
                (resp, ex) -> {
                    onPapersLoaded(context, callback, resp, ex);
                });
    }
}
