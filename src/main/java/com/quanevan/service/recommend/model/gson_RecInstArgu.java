package com.quanevan.service.recommend.model;

public class gson_RecInstArgu {
}
