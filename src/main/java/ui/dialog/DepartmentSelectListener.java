/*
 * Callbacks that DepartmentSelectDialog sends for confirm and for each department the user
 * removes.
 */
package ui.dialog;

import com.quanevan.service.social.model.department.Department;
import com.quanevan.tyty.inst.ui.manage.validily.AddToQPInst;

public interface DepartmentSelectListener {
    void onConfirm();
    void onDepartmentRemoved(AddToQPInst.DepartmentItems items, Department removedDepartment);
}
