package com.quanevan.service.media.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eShareGroupType;

public class ShareOption {
    public eShareGroupType shareGroupType;
    public String mediaId;
    public String shareType;
    public String destId;
    public eContentType contentType;
    public String index;
    /** Where a share goes: everyone, a product category, a class, a friend, or the institution's courseware. */
    public static enum eShareType {
        all, product_category, group, friend, courseware_inst
    }
}
