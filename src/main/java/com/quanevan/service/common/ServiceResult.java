package com.quanevan.service.common;

/**
 * The plain answer of a check request: its code and message (ServiceResponse's fields), with no
 * payload. Callers read a code of -2 as a refusal and show the message.
 */
public class ServiceResult extends ServiceResponse {
}
