package com.quanevan.service.social.model.remark;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class RecommendRemarkListResponse extends ServiceResponse {
    public List<SRecommendRemark> remarkCategorys;
}
