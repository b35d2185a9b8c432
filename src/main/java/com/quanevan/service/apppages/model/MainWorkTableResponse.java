package com.quanevan.service.apppages.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class MainWorkTableResponse extends ServiceResponse {
    public List<MainAreasBean> areasBeanList;
    public List<MainDataBean> commonModuleBeans;

    public java.util.List<com.quanevan.service.apppages.model.MainDataBean> getCommonModuleBeans() {
        return commonModuleBeans;
    }
}
