package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ExchangeGroupResponse extends ServiceResponse {
    public List<NoBuyCourseStudentInfosBean> noBuyCourseStudentInfos;
    public Object studentSuccessNumber;

    public List<NoBuyCourseStudentInfosBean> getNoBuyCourseStudentInfos() {
        return noBuyCourseStudentInfos;
    }

    public Object getStudentSuccessNumber() {
        return studentSuccessNumber;
    }

    public static class NoBuyCourseStudentInfosBean {
        public String nickname;
        public String userId;
    }
}
