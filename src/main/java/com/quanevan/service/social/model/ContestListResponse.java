package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ContestListResponse extends ServiceResponse {
    public List<ContestItemBean> lists;
}
