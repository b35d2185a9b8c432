/*
 * Punch-card screen calls: showing a rule dialog of a given type, showing or refreshing a card
 * built from a data item, and showing or updating a shared assignment.
 */
package homework.view;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.tyty.inst.ui.books.PunchCardruleDialog;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;

public interface PunchCardView extends BaseView {

    void showRuleDialog(PunchCardruleDialog.PunchCardInfo punchCardInfo, PunchCardruleDialog.Type type);

    void showPunchCard(DataItem item);

    void refreshCard();


    void showShareAssignment(SShareAssignment shareAssignment);

    void updateShare(SShareAssignment share);
}
