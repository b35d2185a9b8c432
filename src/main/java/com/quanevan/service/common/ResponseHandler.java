package com.quanevan.service.common;

/**
 * The reply checks of ErrorHandler under the name one caller imports.
 */
public class ResponseHandler extends ErrorHandler {
}
