package app.home.contract;

import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.user.model.SSubject;

import java.util.List;

/**
 * The main screen's home as its home page and the main menu see it (MainActivity, and the home
 * fragment of the portrait build): the assignments, the subject, the mode, the music player and
 * the dots. Its subject view is itself.
 */
public interface AssignmentView extends HasTitleView {
    @Override
    AssignmentView getSubjectView();

    void showAssignments(List<SAssignment> assignments);

    void onSubjectChosen(SSubject subject, String secret);

    void switchSubject(SSubject subject, String secret);

    /**
     * 0 is teach mode, 1 manage mode.
     */
    void onMainModeChanged(int mode);

    void togglePlayer();

    void showPurchaseVideo();

    void refreshSubjectView();

    void refreshBadges();

    /**
     * Shows the count of unread messages on the home page; a home without that badge ignores it.
     */
    default void setUnreadCount(int count) {
    }

    /**
     * Selects the page of the home's page switch (0 the first); a home without a switch ignores it.
     */
    default void setSwitchPosition(int index) {
    }

    /**
     * Called once the home page is laid out: routes the action the screen was started with. The
     * portrait home routes its own action when its intro video ends, so by default nothing is
     * left to do.
     */
    default void checkStartAction() {
    }
}
