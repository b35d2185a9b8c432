/*
 * View contract for the shared-assignment screens: showing one assignment, its detail, the main
 * list with a lecture summary and groups, a homework item, and a punch-card rule dialog.
 */
package app.homework.ui;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.tyty.inst.ui.books.PunchCardruleDialog;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;
import com.quanevan.tyty.qpinst.activity.main.MainManagerPresenter;

import java.util.List;

public interface ShareAssignmentView extends BaseView {
    void showShareAssignment(SShareAssignment assignment);

    void showMainAssignments(MainManagerPresenter.LectureSummary summary, List<SShareAssignment> assignments, List<SGroupInfo> groups);

    void showShareAssignmentDetail(SShareAssignment assignment);

    void showHomeworkItem(DataItem dataItem);

    void showPunchCardRule(PunchCardruleDialog.PunchCardInfo info, PunchCardruleDialog.Type type);

    /**
     * Default message display routes to the base view's short message.
     */
    default void showMessage(String message) {
        showShortMessage(message);
    }
}
