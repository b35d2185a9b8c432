package com.quanevan.service.common;

public class CallbackHelper {
}
