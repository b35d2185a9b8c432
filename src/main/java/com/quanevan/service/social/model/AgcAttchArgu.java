package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;
import java.util.List;

public class AgcAttchArgu {
    public String contentId;
    public eContentType contentType;
    public List<SAgcAttach> attachs;
    public List<String> delAttachIds;
}
