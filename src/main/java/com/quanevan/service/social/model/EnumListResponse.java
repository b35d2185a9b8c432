package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.model.EnumItemBean;
import com.quanevan.service.user.model.SSubject;
import java.util.List;

public class EnumListResponse extends ServiceResponse {
    public List<EnumItemBean> stageList;
    public List<EnumItemBean> traceWayList;
    public List<EnumItemBean> deleteReasonList;
    public List<EnumItemBean> gradeList;
    public List<SSubject> courses;
}
