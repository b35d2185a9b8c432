/*
 * Final class implementing HomeworkReviewPanel.ReviewCallback while declaring no members of its
 * own.
 */
package app.comment;

import com.quanevan.tyty.inst.activity.comment.HomeworkReviewPanel;

public final class NoOpOptionListener implements HomeworkReviewPanel.ReviewCallback {
}
