package com.quanevan.service.social.model;

public class SBillDetailItem {
    public String start_date;
    public String end_date;
    public String money;
    public int status;
    public String pay_date;
}
