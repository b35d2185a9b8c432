package com.quanevan.service.social.model.external;

public enum eExternalType {
    watermelon;
}
