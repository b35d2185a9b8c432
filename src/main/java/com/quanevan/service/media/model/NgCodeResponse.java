package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class NgCodeResponse extends ServiceResponse {
    public String paidBookType;
    public String contentTitle;
    public String typeTitle;
    public String[] activeCodes;
    public boolean hasBindPaidLecture;
}
