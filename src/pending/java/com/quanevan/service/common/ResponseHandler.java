package com.quanevan.service.common;

public interface ResponseHandler {
}
