package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class LayoutWorkcellResponse extends ServiceResponse {
    public List<LayoutWorkcellResponse.Infos> infos;

    public List<LayoutWorkcellResponse.Infos> getInfos() {
        return infos;
    }

    public static class Infos {
        public Object title;
        public Object errorMessage;

        public Object getTitle() {
            return title;
        }

        public Object getErrorMessage() {
            return errorMessage;
        }
    }
}
