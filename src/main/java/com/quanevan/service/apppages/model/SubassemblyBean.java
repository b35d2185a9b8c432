package com.quanevan.service.apppages.model;

import com.quanevan.service.social.model.course.eSourceType;

import java.io.Serializable;
import java.util.List;

/**
 * One module (tile) of a home page area: its action, title, icon or card picture and shape.
 */
public class SubassemblyBean implements Serializable {
    public List<SubassemblyTitle> subassemblyTitle;
    public String id;
    public String moduleLinkUrl;
    public boolean hasReadModule;
    public String moduleId;
    public eApplyType moduleApplyType;
    public eSourceType sourceType;
    public String itemTitle;
    public eMainItemActionType moduleActionType;
    public String itemTitle2;
    public eModuleShapeType moduleShapeType;
    public eMainItemActionType actualModuleActionType;
    public boolean emptyBean;
    public String moduleCardPictureUrl;
    public String moduleIconUrl;

    public SubassemblyBean() {
    }

    /** A module the app makes itself (a system module), for the given action. */
    public SubassemblyBean(eMainItemActionType moduleActionType) {
        this.moduleActionType = moduleActionType;
        this.sourceType = eSourceType.system;
    }

    /** An empty place holder of the given shape, to fill a row. */
    public static SubassemblyBean createEmptyBean(eModuleShapeType shapeType) {
        SubassemblyBean bean = new SubassemblyBean();
        bean.emptyBean = true;
        bean.moduleShapeType = shapeType;
        return bean;
    }

    public void setTitleAndIcon(String itemTitle, String moduleIconUrl) {
        this.itemTitle = itemTitle;
        this.moduleIconUrl = moduleIconUrl;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public eMainItemActionType getModuleActionType() {
        return moduleActionType;
    }

    /** The title the module's cell shows: its second title when the template gives one, else its item title. */
    public String getItemTitle2() {
        return itemTitle2 != null && !itemTitle2.isEmpty() ? itemTitle2 : itemTitle;
    }

    public eModuleShapeType getModuleShapeType() {
        return moduleShapeType;
    }

    public void setModuleShapeType(eModuleShapeType moduleShapeType) {
        this.moduleShapeType = moduleShapeType;
    }

    public eMainItemActionType getActualModuleActionType() {
        return actualModuleActionType;
    }

    public boolean isEmptyBean() {
        return emptyBean;
    }

    public String getModuleCardPictureUrl() {
        return moduleCardPictureUrl;
    }

    public String getModuleIconUrl() {
        return moduleIconUrl;
    }

    /** One entry of a module's title list: the first one is the module's shown title. */
    public static class SubassemblyTitle implements Serializable {
        public String title;
    }
}
