package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;
import java.util.ArrayList;
import java.util.List;

public class gson_AgcPagesArgu {
    public gson_AgcPagesArgu.AgcPagesArgu AgcPagesArgu = new AgcPagesArgu();

    public static class AgcPagesArgu {
        public String snapshotUrl;
        public List<String> delPageIds;
        public SAgcVideo agcVideo;
        public String contentId;
        public eContentType contentType;
        public ArrayList<Object> pages;
        public String title;
        public SAgcAudio agcAudio;
    }
}
