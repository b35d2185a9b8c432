package com.quanevan.tyty.qpinst.ui.organizationSchema;

import com.quanevan.service.social.model.eQueryType;
import com.quanevan.tyty.inst.ui.manage.validily.AddToQPInst;

import java.io.Serializable;

/**
 * What the organization picker (SelectOrganizationSchemaActivity_V / _H) shows and lets the user pick; handed to it
 * as the "selectConfig" extra.
 */
public class OrganizationSchemaSelectConfig implements Serializable {

    /** What may be picked: only users, only departments, or both. */
    public enum eSelectType {
        user,
        department,
        all
    }

    public eSelectType selectType = eSelectType.all;
    /** Several items may be picked; false picks one. */
    public boolean isMultSelect = true;
    /** The screen's title; empty shows the picker's own title. */
    public String title;
    /** Which members a department lists. */
    public eQueryType queryType = eQueryType.all;
    /** In department picking, a picked department can still be opened to pick its lower departments. */
    public boolean canSelectLowerDept;
    /** Whether the user may remove the default selections. */
    public boolean canCancelDefaultSelected = true;
    public AddToQPInst.DepartmentItems defaultSelectedDepartments;
    public AddToQPInst.UserItems defaultSelectedUsers;
    /** 1: the picker was opened from the portrait app, 2: from the landscape one. */
    public int exitPortraitConfig;
}
