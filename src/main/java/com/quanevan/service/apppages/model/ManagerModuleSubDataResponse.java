package com.quanevan.service.apppages.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ManagerModuleSubDataResponse extends ServiceResponse {
    public List<SubassemblyBean> subassemblys;

    /** The module of the given action, or null. */
    public SubassemblyBean getBeanWithActionType(eMainItemActionType actionType) {
        if (subassemblys != null) {
            for (SubassemblyBean bean : subassemblys) {
                if (bean.moduleActionType == actionType) {
                    return bean;
                }
            }
        }
        return null;
    }
}
