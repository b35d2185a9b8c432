package com.quanevan.service.social.model;

public class SBillDetailItem {
    public String start_date;
    public String end_date;
    public Object money; // DRAFT type None
    public int status;
    public String pay_date;
}
