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
    public static String eShareType;

    public static enum eShareType {

    }
}
