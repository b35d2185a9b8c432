package com.quanevan.common.app;

public class AppRuntime {
}
