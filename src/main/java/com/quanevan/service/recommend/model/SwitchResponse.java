package com.quanevan.service.recommend.model;

import com.quanevan.service.common.ServiceResponse;

public class SwitchResponse extends ServiceResponse {
}
