package com.quanevan.service.common;

public class ServiceCommonUtils {
    public static String ticketService;
}
