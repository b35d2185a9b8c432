package app.home.contract;

import android.widget.TextView;

/**
 * The main screen as its pages see it: the title view, the view that shows the subject, and
 * whether the subject badge is showing.
 */
public interface HasTitleView {
    TextView getTitleView();

    AssignmentView getSubjectView();

    boolean isSubjectVisible();
}
