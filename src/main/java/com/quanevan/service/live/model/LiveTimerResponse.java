package com.quanevan.service.live.model;

import com.quanevan.service.common.ServiceResponse;

public class LiveTimerResponse extends ServiceResponse {
}
