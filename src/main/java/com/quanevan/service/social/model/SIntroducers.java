package com.quanevan.service.social.model;

import java.util.List;

public class SIntroducers {
    public List<SIntroducers.SIntroducer> list;

    public static class SIntroducer {
        public String introducerId;
        public String introducerName;
        public int serverId;
    }
}
