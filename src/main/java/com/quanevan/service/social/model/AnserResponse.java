package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.SElmAnswer;

public class AnserResponse extends ServiceResponse {
    public SElmAnswer answer;
}
