package com.quanevan.service.social.model;

public enum eResolution {
    HD,
    SD;
}
