package com.quanevan.service.social.model;

public enum eTarget {
    pool,
    tracer;
}
