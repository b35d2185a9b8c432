package com.quanevan.service.media.model.gson;

public class gson_CreateActiveCodeArgu {
}
