/*
 * Workcell detail calls: show the form for a task id, group and type, show a submit result, clear
 * the form, set a status with a colour, and show or preview a workcell.
 */
package homework.view;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.eWorkcellType;

public interface WorkcellDetailView extends BaseView {
    void showWorkcellForm(String taskId, String groupName, eWorkcellType workcellType);
    void showSubmitResult(String resultMessage);
    void clearForm();
    void setStatus(boolean isStatus, int parseColor);
    void showWorkcell(SWorkcell workcell);

    void showWorkcellPreview(SWorkcell workcell);
}
