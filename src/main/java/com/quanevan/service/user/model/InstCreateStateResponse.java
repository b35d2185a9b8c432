package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;

public class InstCreateStateResponse extends ServiceResponse {
}
