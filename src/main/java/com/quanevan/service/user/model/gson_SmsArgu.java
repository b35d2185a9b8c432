/*
 * Nests the phone, SMS type and registration code under the SmsArgu field. The type parameter is
 * stored as smsType.
 */
package com.quanevan.service.user.model;

public class gson_SmsArgu {

    public static class _SmsArgu {
        String phone;
        String smsType;
        String regCode;
    }

    public gson_SmsArgu(String phone, String type, String regCode) {
        SmsArgu = new _SmsArgu();
        SmsArgu.phone = phone;
        SmsArgu.smsType = type;
        SmsArgu.regCode = regCode;
    }

    public _SmsArgu SmsArgu;

}
