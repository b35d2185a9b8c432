package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class LayoutWorkcellResponse extends ServiceResponse {
    public List<LayoutWorkcellResponse.Infos> infos;

    public List<LayoutWorkcellResponse.Infos> getInfos() {
        return infos;
    }

    public static class Infos {
        public String title;
        public String errorMessage;

        public String getTitle() {
            return title;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
