package com.quanevan.service.social.model;

import java.io.Serializable;

public class SReviewArgu implements Serializable {
    public eReviewType reviewType;
}
