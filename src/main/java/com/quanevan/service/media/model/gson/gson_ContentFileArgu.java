package com.quanevan.service.media.model.gson;

import com.quanevan.service.common.model.eContentAttributionType;
import com.quanevan.service.common.model.eContentType;

/** The body that reports an uploaded content file: its show, type, status, file and name. */
public class gson_ContentFileArgu {
    public ContentFileArgu ContentFileArgu;

    public static gson_ContentFileArgu createArgu(eContentType contentType, String showId, eContentType contentStatus,
                                                  String fileCode, String contentName, String url,
                                                  eContentAttributionType contentAttribution) {
        gson_ContentFileArgu argu = new gson_ContentFileArgu();
        ContentFileArgu file = new ContentFileArgu();
        file.contentType = contentType;
        file.showId = showId;
        file.contentStatus = contentStatus;
        file.fileCode = fileCode;
        file.contentName = contentName;
        file.url = url;
        file.contentAttribution = contentAttribution;
        argu.ContentFileArgu = file;
        return argu;
    }

    public static class ContentFileArgu {
        public eContentType contentType;
        public String showId;
        public eContentType contentStatus;
        public String fileCode;
        public String contentName;
        public String url;
        public eContentAttributionType contentAttribution;
    }
}
