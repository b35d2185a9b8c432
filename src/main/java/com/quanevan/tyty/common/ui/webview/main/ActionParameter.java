/*
 * Read-only options for a web page action: a title, whether to show it, whether there is an album,
 * an item bean and a module URL. Builder collects values, and build() copies them into a new
 * instance through package-private static setters, so code outside the package can only read the
 * getters. Builder fields that are never set stay false or null.
 */
package com.quanevan.tyty.common.ui.webview.main;

import com.quanevan.service.apppages.model.SubassemblyBean;

import java.io.Serializable;

/**
 * Because this is Serializable, itemsBean must be of a serializable type or null when an instance
 * is serialized, or Java serialization throws NotSerializableException.
 */
public class ActionParameter implements Serializable {

    private boolean showTitle;
    private boolean hasFriends;//是否有 相册
    private String title;
    private SubassemblyBean itemsBean;
    private String ossModuleUrl;

    /**
     * These are static setters with package access, so only code in this package, such as Builder,
     * can change a built instance.
     */
    static void setHasFriends(ActionParameter parameter, boolean hasFriends) {
        parameter.hasFriends = hasFriends;
    }

    static void setItemsBean(ActionParameter parameter, SubassemblyBean itemsBean) {
        parameter.itemsBean = itemsBean;
    }

    static void setOssModuleUrl(ActionParameter parameter, String ossModuleUrl) {
        parameter.ossModuleUrl = ossModuleUrl;
    }

    static void setShowTitle(ActionParameter parameter, boolean showTitle) {
        parameter.showTitle = showTitle;
    }

    static void setTitle(ActionParameter parameter, String title) {
        parameter.title = title;
    }

    public SubassemblyBean getItemsBean() {
        return itemsBean;
    }

    public String getTitle() {
        return title;
    }

    public String getOssModuleUrl() {
        return ossModuleUrl;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean hasFriends() {
        return hasFriends;
    }

    public static final class Builder {
        private boolean showTitle;
        private boolean hasFriends;
        private String title;
        private SubassemblyBean itemsBean;
        private String ossModuleUrl;

        public Builder() {
        }

        public Builder setHasFriends(boolean hasFriends) {
            this.hasFriends = hasFriends;
            return this;
        }

        public Builder setItemsBean(SubassemblyBean itemsBean) {
            this.itemsBean = itemsBean;
            return this;
        }

        public Builder setOssModuleUrl(String ossModuleUrl) {
            this.ossModuleUrl = ossModuleUrl;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Each call creates a fresh instance, so one Builder can produce several independent
         * parameters; they share the same itemsBean reference rather than a copy.
         */
        public ActionParameter build() {
            ActionParameter actionParameter = new ActionParameter();
            ActionParameter.setTitle(actionParameter, title);
            ActionParameter.setOssModuleUrl(actionParameter, ossModuleUrl);
            ActionParameter.setShowTitle(actionParameter, showTitle);
            ActionParameter.setHasFriends(actionParameter, hasFriends);
            ActionParameter.setItemsBean(actionParameter,itemsBean);
            return actionParameter;
        }
    }
}
