package com.quanevan.service.common;

public class BaseResponse extends ServiceResponse {
}
