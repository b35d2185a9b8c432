/*
 * Review tip calls: enable review, show a count message with a priority, or hide the tip.
 */
package homework.view;

import com.quanevan.common.UI.base.BaseView;

public interface ReviewTipView extends BaseView {
    void setReviewEnabled(boolean isEnabled);
    void showReviewCount(String statusMessage, int priority);
    void hideReviewTip();
}
