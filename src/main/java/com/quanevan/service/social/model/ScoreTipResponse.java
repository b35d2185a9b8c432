package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

import java.util.List;

public class ScoreTipResponse extends ServiceResponse {
    public List<SScoreTip> tips;
}
