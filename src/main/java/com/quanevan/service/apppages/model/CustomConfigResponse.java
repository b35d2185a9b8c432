package com.quanevan.service.apppages.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.service.social.model.course.eSourceType;
import java.util.List;

public class CustomConfigResponse extends ServiceResponse {
    public List<SPointReadItem> items;
    public List<CustomConfigResponse.ModulesBean> modules;
    public String startPageUrl;
    /** What tapping the institution logo does (an eLogoClickType name); "no" turns the logo link off. */
    public String logoClickType;
    /** The page a "custom" logo click opens. */
    public String logoClickUrl;

    public static class ItemsBean {
        public int index;
        public String itemName;
        public String itemIconUrl;
        public eMainItemActionType itemActionType;
        public eMainItemRoleType pageType;
        public eMainItemLocationType itemLocation;
        public String itemCardPhoneUrl;
        public String id;
        public String instId;
        public String itemCardPadUrl;
        public String courseType;
        public String deleted;
        public String move;
        public String hasHide;
        public String imageDefaultId;
        public String defaultIconId;
        public String defaultCardId;
        public String defaultPhoneId;
        public String changeIcon;
        public String changeCover;
        public boolean fakeItemBean;

        public boolean isFakeItemBean() {
            return fakeItemBean;
        }

        /** A placeholder item that stands where the config gives none. */
        public static ItemsBean getFakeItemBean() {
            ItemsBean bean = new ItemsBean();
            bean.fakeItemBean = true;
            return bean;
        }
    }

    public static class ModulesBean {
        public String moduleName;
        public String moduleLogUrl;
        public eApplyType moduleApplyType;
        public String moduleId;
        public String moduleLinkUrl;
        public boolean hasReadModule;
        public eMainItemActionType moduleActionType;
        public eSourceType sourceType;
        public eMainModuleRoleType moduleType;
        public eMainModuleRangeType moduleRangeType;
        public boolean fakeModuleBean;

        public boolean isFakeModuleBean() {
            return fakeModuleBean;
        }

        /** A placeholder module that stands where the config gives none. */
        public static ModulesBean getFakeModuleBean() {
            ModulesBean bean = new ModulesBean();
            bean.fakeModuleBean = true;
            return bean;
        }

        /** A module of the education centre built from one subassembly of the new UI config. */
        public static ModulesBean createEduCenterDataWithNewUiData(SubassemblyBean subassembly, eMainModuleRangeType rangeType) {
            return fromSubassembly(subassembly, rangeType, subassembly.moduleActionType, subassembly.moduleIconUrl);
        }

        /**
         * As createEduCenterDataWithNewUiData, for the V4 layout: the subassembly's actual action
         * type and card picture are taken where it gives them.
         */
        public static ModulesBean createEduCenterDataWithNewUiDataV4(SubassemblyBean subassembly, eMainModuleRangeType rangeType) {
            eMainItemActionType actionType = subassembly.actualModuleActionType != null ? subassembly.actualModuleActionType : subassembly.moduleActionType;
            String picture = subassembly.moduleCardPictureUrl != null && !subassembly.moduleCardPictureUrl.isEmpty() ? subassembly.moduleCardPictureUrl : subassembly.moduleIconUrl;
            return fromSubassembly(subassembly, rangeType, actionType, picture);
        }

        private static ModulesBean fromSubassembly(SubassemblyBean subassembly, eMainModuleRangeType rangeType, eMainItemActionType actionType, String pictureUrl) {
            ModulesBean bean = new ModulesBean();
            bean.moduleName = subassembly.itemTitle;
            bean.moduleLogUrl = pictureUrl;
            bean.moduleApplyType = subassembly.moduleApplyType;
            bean.moduleId = subassembly.moduleId;
            bean.moduleLinkUrl = subassembly.moduleLinkUrl;
            bean.hasReadModule = subassembly.hasReadModule;
            bean.moduleActionType = actionType;
            bean.sourceType = subassembly.sourceType;
            bean.moduleRangeType = rangeType;
            return bean;
        }
    }
}
