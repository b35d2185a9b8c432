/*
 * Review display calls: show the reviewer's name, a result text, or a whole review object.
 */
package homework.view;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.social.model.SReview;

public interface ReviewView extends BaseView {
    void showReviewerName(String reviewerName);
    void showReviewResult(String reviewResult);
    void showReview(SReview review);
}
