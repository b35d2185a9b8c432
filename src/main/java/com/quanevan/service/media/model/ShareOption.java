package com.quanevan.service.media.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eShareGroupType;

public class ShareOption {
    public eShareGroupType shareGroupType;
    public String mediaId;
    public eShareType shareType;
    public String destId;
    public eContentType contentType;
    public String index;
    /** Where a share goes: everyone, a product category, a class, a friend, or the institution's courseware. */
    public static enum eShareType {
        all, product_category, group, friend, courseware_inst
    }

    /**
     * A share of a content to one friend or group (destId) that stays out of the receiver's
     * reading area: no folder is given, and it goes first (index "0").
     */
    public static ShareOption createShareOptionNotToReadingArea(String mediaId, eShareType shareType,
                                                               eContentType contentType, String destId) {
        ShareOption option = new ShareOption();
        option.mediaId = mediaId;
        option.shareType = shareType;
        option.contentType = contentType;
        option.destId = destId;
        option.index = "0";
        return option;
    }

    /** A share of a courseware into the institution's (school) courseware store. */
    public static ShareOption createOptionShare2SchoolStore(String mediaId, eContentType contentType) {
        ShareOption option = new ShareOption();
        option.mediaId = mediaId;
        option.shareType = eShareType.courseware_inst;
        option.contentType = contentType;
        option.shareGroupType = eShareGroupType.schoolFolder;
        option.index = "0";
        return option;
    }
}
