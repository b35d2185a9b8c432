/*
 * Contract for a view that shows group details such as name, title, code, icon, number, role and
 * department. It also takes lists of departments and groups, and reports a group id, group name
 * and group count back to callers.
 */
package app.form;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.department.Department;
import com.quanevan.service.social.model.eGroupRole;

import java.util.List;

public interface GroupFormView {
    void setGroupName(String sGroupName);
    void setGroupTitle(String sGroupTitle);
    void setGroupCode(String sGroupCode);
    void setDepartment(Department department);
    void setDepartments(List<Department> departments);
    void setGroups(List<SGroupInfo> sGroupInfoList);
    String getGroupId();

    void setRole(eGroupRole role);
    int getGroupCount();

    String getGroupName();
    void setGroupIcon(String groupIcon);

    void setGroupNo(String groupNo);
}
