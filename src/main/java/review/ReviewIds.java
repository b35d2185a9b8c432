/*
 * Carries the review ids produced for one reviewed item and copies them onto a matching SElement
 * or SOpus. Matching uses contentId: an element matches through its answer's contentId, and an
 * opus through its own id. Only ids that are not null are copied, so an existing review id on the
 * target is never cleared. The apply methods return true when at least one id was written. The two
 * factories set audioReviewId or textReviewId; postilCommentId is set only by assigning the field
 * directly.
 */
package review;

import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.user.model.SOpus;

/**
 * 评论id结构
 */
public class ReviewIds {
    public String contentId;        // 被评对象id。 opus id, elm answer id,
    public String audioReviewId;    // 获得的音频评论
    public String textReviewId;     // 获得的文字评论
    public String postilCommentId;  // 获得的批注评论（手写）id

    public static ReviewIds ofAudioReview(String contentId, String reviewId) {
        ReviewIds ids = new ReviewIds();
        ids.contentId = contentId;
        ids.audioReviewId = reviewId;
        // The text review id is set to null explicitly, so applying this object writes only the
        // audio review id.
        ids.textReviewId = null;
        return ids;
    }

    private static final String fakeId = "123456";

    /**
     * Takes no review id argument and stores the constant fakeId as the text review id, so
     * applying the result writes that constant.
     */
    public static ReviewIds ofTextReview(String contentId) {
        ReviewIds ids = new ReviewIds();
        ids.contentId = contentId;
        ids.audioReviewId = null;
        ids.textReviewId = fakeId;
        return ids;
    }

    /**
     * Returns false for a null element, a missing answer, or an answer whose contentId is null or
     * different. Example: with only audioReviewId set and a matching answer, only
     * elm.audioReviewId changes and the method returns true.
     */
    public boolean applyToElement(SElement elm) {
        boolean bApplied = false;

        if (elm != null) {
            SElmAnswer answer = elm.answer;
            if (answer != null && answer.contentId != null && answer.contentId.equals(contentId)) {
                if (this.audioReviewId != null) {
                    bApplied = true;
                    elm.audioReviewId = this.audioReviewId;
                }
                if (this.textReviewId != null) {
                    bApplied = true;
                    elm.textReviewId = this.textReviewId;
                }

                if (this.postilCommentId != null) {
                    bApplied = true;
                    elm.postilCommentId = this.postilCommentId;
                }

            }
        }
        return bApplied;
    }

    public boolean applyToOpus(SOpus opus) {
        boolean bApplied = false;

        if (opus != null) {
            // opus.id may be null; equals then returns false and nothing is applied.
            if (contentId.equals(opus.id)) {
                if (this.audioReviewId != null) {
                    bApplied = true;
                    opus.audioReviewId = this.audioReviewId;
                }

                if (this.textReviewId != null) {
                    bApplied = true;
                    opus.textReviewId = this.textReviewId;
                }

                if (this.postilCommentId != null) {
                    bApplied = true;
                    opus.postilCommentId = this.postilCommentId;
                }
            }
        }

        return bApplied;
    }
}
