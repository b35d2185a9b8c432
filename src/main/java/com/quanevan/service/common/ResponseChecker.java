package com.quanevan.service.common;

/**
 * The reply checks of ErrorHandler under the name that part of the callers import.
 */
public class ResponseChecker extends ErrorHandler {
}
