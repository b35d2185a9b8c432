package com.quanevan.service.social.model.course;

public class gson_BatchChangeClassRequest {
    public BatchChangeClassRequest BatchChangeClassRequest;
}
