package com.quanevan.service.apppages.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class MainManagerResponse extends ServiceResponse {
    public List<MainAreasBean> areasBeanList;
    public List<MainBannerBean> bannerBeanList;
}
