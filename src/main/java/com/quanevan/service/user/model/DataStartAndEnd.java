package com.quanevan.service.user.model;

public class DataStartAndEnd {

    public static class Page {
    }
}
