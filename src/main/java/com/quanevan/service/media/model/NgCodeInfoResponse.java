package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class NgCodeInfoResponse extends ServiceResponse {
    public boolean paidLectureHasActive;
    public NgActiveCodeInfo activeCodeInfo;
    public eSubType subType;
    public boolean hasActiveContent;
    public String elementName;
}
