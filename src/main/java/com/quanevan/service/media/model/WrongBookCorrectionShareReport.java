package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

public class WrongBookCorrectionShareReport extends ServiceResponse {
    public String revisedTime;
    public String preUseTime;
    public String totalQuestion;
    public String correctRate;
    public int preScore;
    public String rightCount;
    public String errorCount;
    public String halfCount;
}
