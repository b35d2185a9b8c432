/*
 * Screen contract, extending BaseView, for configuring a workcell. Implementations display task
 * settings grouped by task type, both editable and as a preview, along with dates, labels, names
 * and messages. They also open selectors for organization schema, users and classes, and handle
 * loading and dismissal.
 */
package task;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.qpinst.ui.organizationSchema.OrganizationSchemaSelectConfig;
import com.quanevan.tyty.qpinst.ui.select.user.SelectUserParameterQP;

import java.util.LinkedHashMap;
import java.util.List;

public interface WorkcellView extends BaseView {
    void refreshData();

    void dismissView();

    void showToast(String message);

    /**
     * A LinkedHashMap keeps task types in insertion order, so settings can be shown in the order
     * the map was filled.
     */
    void showTaskSettings(LinkedHashMap<eTaskType, List<STaskSetting>> taskSettings);

    void showTaskSettingsPreview(LinkedHashMap<eTaskType, List<STaskSetting>> taskSettings);

    void showDateLabel(String tag);

    void showDateRange(String startDate, String endDate);

    void showExplain(String dateValue);

    void showTaskName(String message);

    void hideLoading();

    void showOrganizationSchema(OrganizationSchemaSelectConfig config);

    void showUserSelector(SelectUserParameterQP selectUserParameterQP, String title);

    void showClassConfig(SelectClassConfig selectClassConfig, boolean isPreview);

    /**
     * The factory supplies the GroupSelectListener used by the class selector.
     */
    void showClassSelector(iActivityListenerCreator<GroupSelectListener> listenerFactory, SelectClassConfig selectClassConfig);
}
