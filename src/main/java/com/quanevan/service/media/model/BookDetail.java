package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;

import java.io.Serializable;

public class BookDetail extends ServiceResponse implements Serializable {
    public String detailsContent;
}
