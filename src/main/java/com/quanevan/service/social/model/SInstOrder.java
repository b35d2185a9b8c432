package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;

public class SInstOrder {
    public eOrderStatus orderStatus;
    public String snapshotUrl;
    public String title;
    public String orderId;
    public int points;
    public SUser user;
    public String requestDate;
}
