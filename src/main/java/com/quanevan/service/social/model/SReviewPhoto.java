package com.quanevan.service.social.model;

import java.io.Serializable;

public class SReviewPhoto implements Serializable {
    public String photoUrl;
    public int photoIndex;
}
