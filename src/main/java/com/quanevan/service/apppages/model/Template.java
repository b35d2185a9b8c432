package com.quanevan.service.apppages.model;

import java.util.ArrayList;
import java.util.List;

public class Template {
    public boolean hasUsing;
    public String id;
    public String templateType;
    /** The areas of the main page, each with its modules. */
    public List<AreasModel> areas;
    /** The institution name the page shows; set from the signed-in institution. */
    private String instName;

    public String getInstName() {
        return instName;
    }

    public void setInstName(String instName) {
        this.instName = instName;
    }

    /** The modules of every area of the given type, in page order; empty when there is none. */
    public List<SubassemblyBean> getSubassemblyListByAreaType(eAreaType areaType) {
        List<SubassemblyBean> list = new ArrayList<>();
        if (areas != null) {
            for (AreasModel area : areas) {
                if (area != null && area.areaType == areaType && area.subassemblys != null) {
                    list.addAll(area.subassemblys);
                }
            }
        }
        return list;
    }

    /** The first module of any area that opens the given action, or null. */
    public SubassemblyBean getSubassemblyByActionType(eMainItemActionType actionType) {
        if (areas != null) {
            for (AreasModel area : areas) {
                if (area == null || area.subassemblys == null) {
                    continue;
                }
                for (SubassemblyBean bean : area.subassemblys) {
                    if (bean != null && bean.moduleActionType == actionType) {
                        return bean;
                    }
                }
            }
        }
        return null;
    }
}
