/*
 * Wraps either a department or a department user as one entry for a multi-type list adapter, and
 * schemaType records which one is set. Each constructor fills one of the two public fields and
 * leaves the other null. isDepartment() then decides which field the key, the count and the item
 * type are read from.
 */
package app.organization;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.social.model.department.Department;
import com.quanevan.service.social.model.department.DepartmentUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.qpinst.ui.organizationSchema.model.eOrganizationSchemaType;

/**
 * 组织结构中的一项，可以是部门或用户；用 eOrganizationSchemaType 区分两者，
 * key 中带上类型，使用户和部门 ID 相同时也不会冲突
 */
public class OrganizationItem implements MultiItemEntity {
    eOrganizationSchemaType schemaType;

    public DepartmentUser departmentUser;
    public Department department;

    public OrganizationItem(Department department) {
        this.department = department;
        this.schemaType = eOrganizationSchemaType.Department;
    }

    public OrganizationItem(DepartmentUser departmentUser) {
        this.departmentUser = departmentUser;
        this.schemaType = eOrganizationSchemaType.User;
    }

    /**
     * Wraps a bare SUser in a new DepartmentUser so that getKey can read
     * departmentUser.user.userId the same way as for other users.
     */
    public OrganizationItem(SUser user) {
        this.schemaType = eOrganizationSchemaType.User;
        this.departmentUser = new DepartmentUser();
        this.departmentUser.user = user;
    }

    public Department getDepartment() {
        return this.department;
    }

    public DepartmentUser getDepartmentUser() {
        return this.departmentUser;
    }

    public boolean isDepartment() {
        return schemaType == eOrganizationSchemaType.Department;
    }

    /**
     * Prefixing the id with the type's toString() keeps keys apart: a department with id 7 and a
     * user with userId 7 produce different prefixes before "_7".
     */
    public String getKey() {
        if (isDepartment()) {
            return String.format("%s_%s", schemaType.toString(), department.id);
        } else {
            return String.format("%s_%s", schemaType.toString(), departmentUser.user.userId);
        }
    }

    public int getCount() {
        if (isDepartment())
            return department.getUserCount();
        else
            return 1;
    }

    @Override
    public int getItemType() {
        return schemaType.getItemType();
    }
}
