package com.quanevan.service.social.model;

public class gson_CoverPageModleRequest {
    public CoverPageModleRequest CoverPageModleRequest;

    public gson_CoverPageModleRequest(CoverPageModleRequest CoverPageModleRequest) {
        this.CoverPageModleRequest = CoverPageModleRequest;
    }
}
