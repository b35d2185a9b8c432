package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class DubbingResponse extends ServiceResponse {
    public SDubbingVideo dubbingVideo;
}
