/*
 * Final class implementing HomeworkReviewPanel.ReviewHost while declaring no members of its own.
 */
package app.comment;

import com.quanevan.tyty.inst.activity.comment.HomeworkReviewPanel;

public final class NoOpSelectListener implements HomeworkReviewPanel.ReviewHost {
}
