package com.quanevan.service.apppages.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class PictureBgResponse extends ServiceResponse {
    public List<PictureBgResponse.PictureBgBean> background;

    public static class PictureBgBean {
        public String id;
        public String srcOssUrl;
    }
}
