package com.quanevan.service.user.model;

public enum eLogoClickType {
    custom,
    no
}
