package app.badge;

import android.view.View;

import com.quanevan.service.media.model.SElement;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eReviewType;
import com.quanevan.service.user.model.SOpus;

/**
 * The review dot of a list cell: shown while a review that a work or an element got (voice, text
 * or marked-up) is not yet read. Reading a review in a review panel marks it read in the one store.
 */
public final class ReviewDots {

    private ReviewDots() {
    }

    private static BaseDotCounter reviews() {
        return ReminderHub.current.storyDots;
    }

    private static boolean unread(String audioReviewId, String textReviewId, String postilCommentId) {
        if (ReminderHub.current == null) {
            return false;
        }
        BaseDotCounter reviews = reviews();
        return reviews.isUnread(audioReviewId, eReviewType.audio)
                || reviews.isUnread(textReviewId, eReviewType.text)
                || reviews.isUnread(postilCommentId, eReviewType.annotations);
    }

    private static void show(View view, boolean unread, int hiddenVisibility) {
        if (view != null) {
            view.setVisibility(unread ? View.VISIBLE : hiddenVisibility);
        }
    }

    public static void bindOpusDots(View view, SOpus opus, boolean showCount) {
        show(view, opus != null && unread(opus.audioReviewId, opus.textReviewId, opus.postilCommentId), View.GONE);
    }

    public static void bindDubbingDots(View view, SOpus opus, boolean showCount) {
        bindOpusDots(view, opus, showCount);
    }

    /** A paper carries no review ids, only the server's flag that it got a review. */
    public static void bindPaperDots(View view, Paper paper, boolean showCount) {
        show(view, paper != null && paper.hasReview(), View.GONE);
    }

    public static void bindRecordDots(View view, SOpus opus, boolean showCount) {
        bindOpusDots(view, opus, showCount);
    }

    public static void bindElement(View view, SElement element) {
        bind(view, element, View.GONE);
    }

    public static void bind(View view, SElement element, int hiddenVisibility) {
        if (element == null || ReminderHub.current == null) {
            show(view, false, hiddenVisibility);
            return;
        }
        // The server flags which of the element's reviews still show a dot.
        show(view, unread(element.audioRedDotShow ? element.audioReviewId : null,
                element.textRedDotShow ? element.textReviewId : null,
                element.postilRedDotShow ? element.postilCommentId : null), hiddenVisibility);
    }

    public static void clearDots(View view) {
        show(view, false, View.GONE);
    }

    public static void clearDubbingDots(View view) {
        clearDots(view);
    }

    public static void clearRecordDots(View view) {
        clearDots(view);
    }

    /** The work is deleted: the dots of its reviews go with it. */
    public static void clearOpusReviews(SOpus opus) {
        if (opus == null || ReminderHub.current == null) {
            return;
        }
        BaseDotCounter reviews = reviews();
        reviews.markRead(opus.audioReviewId, eReviewType.audio);
        reviews.markRead(opus.textReviewId, eReviewType.text);
        reviews.markRead(opus.postilCommentId, eReviewType.annotations);
    }

    /** The element's reviews are taken away: their dots go with them. */
    public static void clearElementReviews(SElement element) {
        if (element == null || ReminderHub.current == null) {
            return;
        }
        BaseDotCounter reviews = reviews();
        reviews.markRead(element.audioReviewId, eReviewType.audio);
        reviews.markRead(element.textReviewId, eReviewType.text);
        reviews.markRead(element.postilCommentId, eReviewType.annotations);
    }
}
